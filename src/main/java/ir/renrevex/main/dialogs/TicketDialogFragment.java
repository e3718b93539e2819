package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * State lives in package-private fields that onCreate and onCreateView fill and that the listeners
 * and the Volley callback read later. With the no-argument constructor, returning stays null, so a
 * successful send is not reported to any caller.
 */
public class TicketDialogFragment extends DialogFragment {

    /**
     * Used for log lines and also passed as the "from" argument and the fragment tag of dialogs
     * opened from here, so changing it changes what those dialogs receive.
     */
    private final String TAG = "TicketDF";

    /**
     * Bound in onCreateView; the listeners and callbacks below assume the views exist, so they
     * must not run before the view is created.
     */
    Button btSubmit;
    TextView tvTicketHeader, tvTicketDescriptionTitle, tvTicketDescriptionAlert;
    EditTextView etvTicketIntroduction;
    EditText etTicketDescriptionContent;
    ImageView ivTicketDescriptionClear, ivTicketBack, ivTicketAttachmentAdd, ivTicketAttachmentRemove;
    ImageView sivTicketAttachment;
    LinearLayoutCompat llTicketDescriptionContent, llTicketAttachment;
    LinearLayoutCompat llTicketAttachmentAdd, llTicketLinkAdd;
    LinearLayoutCompat llTicketConfirm;
    CheckBox cbTicketConfirm;
    TextView tvTicketConfirm;
    String confirm_node_tag;

    InputMethodManager imm;

    LinearLayoutCompat llTicketLink;
    TextView tvTicketLink;
    ImageView ivTicketLinkAdd, ivTicketLinkRemove;

    /**
     * Built by initVolleyCallback in onCreate and passed to VolleyService at construction, so it
     * must exist before the service is created.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    Resources res;
    /**
     * Receives "ok" after the ticket child is created or when dismissDialogs is called; it may be
     * null, and every use checks for that.
     */
    Returning returning;

    /** Same as Returning; the result is passed on as true only when it is "ok". */
    public interface MyCallBack extends Returning {
        void sentTicket(Boolean isItSent);

        /**
         * Example: "ok" gives sentTicket(true); "error" or null gives false, because
         * "ok".equals(null) is false.
         */
        @Override
        default void return_value(String result) { sentTicket("ok".equals(result)); }
    }

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface TicketDialogResult extends Returning {
        /**
         * Implementations get the raw string, for example "ok" after a successful send.
         */
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    /**
     * Given to the bookmarks dialog through setTargetFragment and compared in onActivityResult to
     * recognise a returned link.
     */
    private final int BOOKMARKS_DIALOG_REQUEST_CODE = 110;
    /**
     * Caps the title field through a LengthFilter. The counter in the title watcher writes "/30"
     * as literal text, so both must change together.
     */
    private final int INTRODUCTION_MAX_LENGTH = 30;

    SharedPreferences pref;
    Context mContext;

    /**
     * The "-1" defaults mean "not set". The submit check treats "-1" and "" alike as empty, and
     * the four linked_page values are sent as "-1" when no bookmark was chosen. usage, targetId,
     * targetUserId and targetSubject stay null for UserTicketsDF.
     */
    String from, introduction = "-1", description = "-1",
            targetId, targetUserId, targetSubject,

            usage, ticket_id, role_code,
            linked_page_id = "-1", linked_page_user_id = "-1",
            linked_page_subject = "-1", linked_page_introduction = "-1";
    /**
     * Compressed attachment chosen in the picker; null means no attachment, and it is passed as
     * the image part of the child request.
     */
    private Bitmap bitmap = null;

    /**
     * Public no-argument constructor, as fragment re-creation needs; returning stays null here.
     */
    public TicketDialogFragment() {
    }

    public TicketDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback must exist before the VolleyService is constructed, because the service
        // keeps the reference it is given.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // Arguments must contain a non-null "from". A null bundle fails on getString, and a switch
        // on a null String throws NullPointerException.
        from = getArguments().getString("from");
        Log.d(TAG, "onCreate from :  " + from);
        // Each known source sets usage, the target ids and the subject string later sent to the
        // server. An unknown "from" matches no case and leaves them all null.
        switch (from) {
            // A support ticket has no target, so no further arguments are read.
            case "UserTicketsDF":

                break;
            case "AssetShowDF":
                usage = getArguments().getString("usage");
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "assets";
                break;
            case "ProjectShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "projects";
                break;
            case "ProfileShowDF":
                usage = "report";
                // A reported profile has no separate item id, so both ids take target_user_id; for
                // example, user "12" gives targetId "12" and targetUserId "12".
                targetId = targetUserId = getArguments().getString("target_user_id");
                targetSubject = "users";
                break;
            case "MarketShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "markets";
                break;
            case "NeedShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "needs";
                break;
            case "FreelanceAdShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "freelanceAds";
                break;
            case "ForumShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "forums";
                break;
            case "HiringShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "hirings";
                break;
            case "CampaignShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "campaigns";
                break;
            case "BlogShowDF":
                usage = "report";
                targetId = getArguments().getString("target_id");
                targetUserId = getArguments().getString("target_user_id");
                targetSubject = "blogs";
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        View root_view = inflater.inflate(R.layout.dialog_fragment_ticket, container, false);

        // Login preferences supply user_id and role_code, which go into every request and decide
        // whether the success sheet appears.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Snapshot used only after the child reply to decide on showSuccess;
        // requestCreateTicketChild reads role_code from preferences again.
        role_code = pref.getString("role_code", "-1");

        btSubmit = root_view.findViewById(R.id.bt_ticket_submit);
        cbTicketConfirm = root_view.findViewById(R.id.cb_ticket_confirm);
        llTicketConfirm = root_view.findViewById(R.id.ll_ticket_confirm);
        tvTicketConfirm = root_view.findViewById(R.id.tv_ticket_confirm);
        tvTicketHeader = root_view.findViewById(R.id.tv_ticket_header);
        tvTicketDescriptionTitle = root_view.findViewById(R.id.tv_ticket_description_title);
        etvTicketIntroduction = root_view.findViewById(R.id.etv_ticket_introduction);
        llTicketDescriptionContent = root_view.findViewById(R.id.ll_ticket_description_content);
        etTicketDescriptionContent = root_view.findViewById(R.id.et_ticket_description_content);
        ivTicketDescriptionClear = root_view.findViewById(R.id.iv_ticket_description_clear);
        tvTicketDescriptionAlert = root_view.findViewById(R.id.tv_ticket_description_alert);
        ivTicketBack = root_view.findViewById(R.id.iv_ticket_back);
        llTicketAttachment = root_view.findViewById(R.id.ll_ticket_attachment);
        sivTicketAttachment = root_view.findViewById(R.id.siv_ticket_attachment);
        tvTicketLink = root_view.findViewById(R.id.tv_ticket_link);
        llTicketAttachmentAdd = root_view.findViewById(R.id.ll_ticket_attachment_add);
        ivTicketAttachmentAdd = root_view.findViewById(R.id.iv_ticket_attachment_add);
        ivTicketAttachmentRemove = root_view.findViewById(R.id.iv_ticket_attachment_remove);
        llTicketLink = root_view.findViewById(R.id.ll_ticket_link);
        llTicketLinkAdd = root_view.findViewById(R.id.ll_ticket_link_add);
        ivTicketLinkAdd = root_view.findViewById(R.id.iv_ticket_link_add);
        ivTicketLinkRemove = root_view.findViewById(R.id.iv_ticket_link_remove);

        Log.d(TAG, "onCreateView from :  " + from);
        switch (from) {
            case "UserTicketsDF":
                tvTicketHeader.setText(res.getString(R.string.support_ticket_header));
                etvTicketIntroduction.setVisibility(View.VISIBLE);
                tvTicketDescriptionTitle.setText(res.getString(R.string.support_ticket_description_title));
                btSubmit.setVisibility(View.VISIBLE);
                llTicketConfirm.setVisibility(View.GONE);
                break;
            case "AssetShowDF":
                btSubmit.setVisibility(View.GONE);
                llTicketConfirm.setVisibility(View.VISIBLE);
                switch (usage) {
                    case "report":
                        tvTicketHeader.setText(res.getString(R.string.report_ticket_header));
                        etvTicketIntroduction.setVisibility(View.GONE);
                        tvTicketDescriptionTitle.setText(res.getString(R.string.report_ticket_description_title));
                        tvTicketConfirm.setText(res.getString(R.string.report_regulation));
                        confirm_node_tag = "reportDLG";
                        break;
                    case "copyright":
                        tvTicketHeader.setText(res.getString(R.string.copyright_ticket_header));
                        etvTicketIntroduction.setVisibility(View.GONE);
                        tvTicketDescriptionTitle.setText(res.getString(R.string.copyright_ticket_description_title));
                        tvTicketConfirm.setText(res.getString(R.string.copyright_regulation));
                        confirm_node_tag = "copyrightDLG";
                        break;
                }
                break;

            case "ProjectShowDF":
            case "ProfileShowDF":
            case "MarketShowDF":
            case "NeedShowDF":
            case "FreelanceAdShowDF":
            case "ForumShowDF":
            case "HiringShowDF":
            case "CampaignShowDF":
            case "BlogShowDF":

                btSubmit.setVisibility(View.GONE);
                Log.d(TAG, "onCreateView   btSubmit.setVisibility(View.GONE)");

                llTicketConfirm.setVisibility(View.VISIBLE);

                tvTicketHeader.setText(res.getString(R.string.report_ticket_header));
                etvTicketIntroduction.setVisibility(View.GONE);
                tvTicketDescriptionTitle.setText(res.getString(R.string.report_ticket_description_title));
                tvTicketConfirm.setText(res.getString(R.string.report_regulation));
                confirm_node_tag = "reportDLG";

                break;
        }

        etvTicketIntroduction.getEtvLLContent().setMinimumHeight((int) res.getDimension(R.dimen.medium_wide));

        // Attachment and link previews start hidden with their add rows visible; onActivityResult
        // reveals the previews when something is chosen.
        llTicketAttachmentAdd.setVisibility(View.VISIBLE);
        llTicketAttachment.setVisibility(View.GONE);

        llTicketLinkAdd.setVisibility(View.VISIBLE);
        llTicketLink.setVisibility(View.GONE);

        ivTicketBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an unsent message asks for confirmation; a title alone or an attachment
                // alone closes straight away. The "no" action returns null and leaves the dialog
                // open.
                if (description != null && !description.equals("-1") && !description.equals("")) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز پیام را ارسال نکرده اید. خارج می شوید؟", "بله", "خیر",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dismiss();
                                    return null;
                                }
                            }, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    return null;
                                }
                            });
                } else {
                    dismiss();
                }
            }
        });

        // The LengthFilter cuts typed and pasted text alike at 30 characters.
        etvTicketIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvTicketIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher below, which sets introduction to "-1" and the
                // counter to "0/30"; the next line then blanks the counter, so it ends empty.
                etvTicketIntroduction.getEtvEtContent().getText().clear();
                etvTicketIntroduction.getEtvTvSubtitle().setText("");
            }
        });
        etvTicketIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit removes an earlier validation alert and restores the black border.
                etvTicketIntroduction.getEtvTvAlert().setText("");
                etvTicketIntroduction.getEtvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_black));

                // Example: typing "Login" stores "Login" and shows "5/30"; deleting every
                // character stores "-1" again.
                if (!etvTicketIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction = etvTicketIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction = "-1";
                }
                etvTicketIntroduction.getEtvTvSubtitle().setText(editable.length() + "/30");
            }
        });

        etTicketDescriptionContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing hides the message alert set by a failed submit and restores the normal
                // border.
                tvTicketDescriptionAlert.setText("");
                tvTicketDescriptionAlert.setVisibility(View.GONE);
                llTicketDescriptionContent.setBackground(res.getDrawable(R.drawable.border_simple_black));

                // An empty message is stored as "-1", which both the back button and the submit
                // check read as "no message".
                if (!etTicketDescriptionContent.getText().toString().equals("")) {
                    description = etTicketDescriptionContent.getText().toString();
                } else {
                    description = "-1";
                }
            }
        });

        ivTicketDescriptionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either call leaves the field empty, and the watcher then resets description to
                // "-1".
                etTicketDescriptionContent.getText().clear();
                etTicketDescriptionContent.setText("");
            }
        });

        cbTicketConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbTicketConfirm.isChecked()) {
                    btSubmit.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(etTicketDescriptionContent.getWindowToken(), 0);
                    Log.d(TAG, "cbTicketConfirm   btSubmit.setVisibility(View.VISIBLE)");
                } else {
                    btSubmit.setVisibility(View.GONE);
                    imm.toggleSoftInputFromWindow(etTicketDescriptionContent.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                    Log.d(TAG, "cbTicketConfirm   btSubmit.setVisibility(View.GONE)");
                }
            }
        });

        // Tapping the rules text opens the rules list for confirm_node_tag.
        tvTicketConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "introduction : " + introduction);
                Log.d(TAG, "description : " + description);
                Log.d(TAG, "bitmap : " + bitmap);

                // اگر همه خانه ها پر بودند
                if ((!introduction.equals("") && !introduction.equals("-1") ||
                        !Objects.equals(from, "UserTicketsDF")) &&
                        !description.equals("") && !description.equals("-1")) {
                    int position;
                    switch (from) {
                        case "AssetShowDF":
                            position = 1;
                            break;
                        case "ProjectShowDF":
                            position = 2;
                            break;
                        case "ProfileShowDF":
                            position = 3;
                            break;
                        case "MarketShowDF":
                            position = 4;
                            break;
                        case "NeedShowDF":
                            position = 5;
                            break;
                        case "FreelanceAdShowDF":
                            position = 6;
                            break;
                        case "ForumShowDF":
                            position = 7;
                            break;
                        case "HiringShowDF":
                            position = 8;
                            break;
                        case "CampaignShowDF":
                            position = 9;
                            break;
                        case "BlogShowDF":
                            position = 10;
                            break;
                        case "UserTicketsDF":
                            position = 0;
                            break;
                        default:
                            position = -1;
                            break;
                    }
                    switch (position) {
                        case 0:

                            requestCreateSupportTicket();

                            break;

                        case 1:

                            switch (usage) {
                                case "report":
                                    requestCreateReportTicket();
                                    break;
                                case "copyright":
                                    requestCreateCopyrightTicket();
                                    break;
                            }

                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:

                            requestCreateReportTicket();

                            break;
                    }
                } else {
                    // Each empty field gets its own alert and red border; the text watchers clear
                    // them on the next edit.
                    if (Objects.equals(introduction, "") || Objects.equals(introduction, "-1")) {
                        etvTicketIntroduction.getEtvTvAlert().setText("لطفا یک عنوان برای پیامتان بنویسید");
                        etvTicketIntroduction.getEtvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_red));
                        etvTicketIntroduction.getEtvTvSubtitle().setText("");
                    }
                    if (Objects.equals(description, "") || Objects.equals(description, "-1")) {
                        tvTicketDescriptionAlert.setVisibility(View.VISIBLE);
                        tvTicketDescriptionAlert.setText("لطفا پیامتان را بنویسید");
                        llTicketDescriptionContent.setBackground(res.getDrawable(R.drawable.border_simple_red));
                    }
                }
            }
        });

        ivTicketAttachmentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAttachment();
            }
        });

        ivTicketAttachmentRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAttachment();
            }
        });

        sivTicketAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyImageUtils.showPhotoFullFit(mContext, sivTicketAttachment);
            }
        });

        llTicketLinkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookmarkListDialog();
            }
        });
        ivTicketLinkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookmarkListDialog();
            }
        });
        ivTicketLinkRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivTicketChildrenLinkRemove onClick");
                removeLink();
            }
        });
        tvTicketLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Objects.equals(linked_page_introduction, "-1")) {
                    openLinkedPage(linked_page_subject, linked_page_id, linked_page_user_id);
                }
            }
        });

        return root_view;
    }

    /**
     * First step of a support ticket: only the user id and title are sent, with no image. The
     * CREATE_TICKET tag makes notifySuccess continue with the child request.
     */
    private void requestCreateSupportTicket() {
        Log.d(TAG, "requestCreateSupportTicket");
        Log.d(TAG, " requestCreateSupportTicket user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, " requestCreateSupportTicket introduction : " + introduction);

        Map<String, String> datumMap = new HashMap<>();
        // The stored long becomes text, for example 42 becomes "42", or "-1" when no user id is
        // stored.
        datumMap.put("user_id", pref.getLong("user_id", -1) + "");
        datumMap.put("introduction", introduction);

        String url = "https://ticketing.example/api/tickets/create_support_ticket";
        // The null argument is the image; the picked bitmap is only uploaded with the child
        // request.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, datumMap, "CREATE_TICKET");

        Log.d(TAG, "requestCreateSupportTicket progressbar is ON");
        MyErrorController myErrorController = new MyErrorController(mContext);
        // The progress bar stays on across both requests. It is hidden on a "[]" reply, on the
        // child reply or on a request error.
        myErrorController.showProgressbar();
    }

    private void requestCreateCopyrightTicket() {
        Log.d(TAG, "requestCreateCopyrightTicket");
        Log.d(TAG, " requestCreateCopyrightTicket user_id : " + pref.getLong("user_id", -1));

        Map<String, String> datumMap = new HashMap<>();
        datumMap.put("user_id", pref.getLong("user_id", -1) + "");
        datumMap.put("asset_id", targetId);
        datumMap.put("asset_user_id", targetUserId);

        String url = "https://ticketing.example/api/tickets/create_copyright_ticket";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, datumMap, "CREATE_TICKET");

        Log.d(TAG, "requestCreateCopyrightTicket progressbar is ON");
        // The progress bar is shown through a new MyErrorController; the callback hides it through
        // another new instance.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    /**
     * Report variant of the first step: it sends the target id, owner id and subject, for example
     * "blogs" for BlogShowDF. It reuses the CREATE_TICKET tag, so the same callback path creates
     * the child.
     */
    private void requestCreateReportTicket() {
        Log.d(TAG, "requestCreateReportTicket");
        Log.d(TAG, " requestCreateReportTicket user_id : " + pref.getLong("user_id", -1));

        Map<String, String> datumMap = new HashMap<>();
        datumMap.put("user_id", pref.getLong("user_id", -1) + "");
        datumMap.put("target_id", targetId);
        datumMap.put("target_user_id", targetUserId);
        datumMap.put("target_subject", targetSubject);

        String url = "https://ticketing.example/api/tickets/create_report_ticket";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, datumMap, "CREATE_TICKET");

        Log.d(TAG, "requestCreateReportTicket progressbar is ON");
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    /**
     * Second step, run from notifySuccess once ticket_id holds the first reply. It sends the
     * message, the four link fields ("-1" each when no bookmark) and bitmap as the image part;
     * role_code is read from preferences again here.
     */
    private void requestCreateTicketChild() {
        Log.d(TAG, "requestCreateTicketChild");
        Log.d(TAG, " requestCreateTicketChild ticket_id : " + ticket_id);
        Log.d(TAG, " requestCreateTicketChild user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, " requestCreateTicketChild role_code : " + pref.getString("role_code", "-1"));
        Log.d(TAG, " requestCreateTicket description : " + description);

        Map<String, String> datumMap = new HashMap<>();
        datumMap.put("ticket_id", ticket_id);
        datumMap.put("user_id", pref.getLong("user_id", -1) + "");
        datumMap.put("role_code", pref.getString("role_code", "-1"));
        datumMap.put("description", description);
        datumMap.put("linked_page_id", linked_page_id);
        datumMap.put("linked_page_user_id", linked_page_user_id);
        datumMap.put("linked_page_subject", linked_page_subject);
        datumMap.put("linked_page_introduction", linked_page_introduction);

        String url = "https://ticketing.example/api/ticket_children/create";
        // The CREATE_TICKET_CHILD tag routes the reply to the branch that closes the dialog or
        // shows a failure toast.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, bitmap, datumMap, "CREATE_TICKET_CHILD");
    }

    /**
     * Opens the FishBun album picker for exactly one image (min and max count 1), camera allowed
     * and GIFs excluded; it closes itself at the limit. The result returns through
     * onActivityResult with FISHBUN_REQUEST_CODE.
     */
    public void addAttachment() {
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(res.getColor(R.color.app_first_color),
                        res.getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(res.getColor(R.color.white))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("انتخاب کنید")
                .setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * setTargetFragment lets the bookmarks dialog send its pick to this fragment's
     * onActivityResult with request code 110.
     */
    private void openBookmarkListDialog() {
        UserBookmarksDialogFragment userBookmarksDialogFragment = new UserBookmarksDialogFragment();
        userBookmarksDialogFragment.setTargetFragment(this, BOOKMARKS_DIALOG_REQUEST_CODE);
        userBookmarksDialogFragment.show(requireActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((Objects.equals(usage, "copyright") || Objects.equals(usage, "report")) &&
                (!usage.equals("copyright") || !cbTicketConfirm.isChecked()) &&
                (!usage.equals("report") || !cbTicketConfirm.isChecked())) {
        } else {
            btSubmit.setVisibility(View.VISIBLE);
        }
        // result of the FishBun album picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker allows one image, so only the first URI is read.
            ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : " + paths);
            Log.d(TAG, "onActivityResult path : " + paths.get(0));
            try {
                // decodeStream returns null for data it can't decode, which the null check below
                // turns into a cleared attachment.
                InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(String.valueOf(paths.get(0))));
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
            // A failed open or decode clears the attachment and returns before any preview is
            // shown.
            if (bitmap == null) {
                removeAttachment();
                return;
            }
            // These logs only compare sizes before and after compression; they don't change the
            // result.
            Log.i(TAG, "screen density : " + res.getDisplayMetrics().density + " dpi ");
            Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
            Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
            Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * res.getDisplayMetrics().density + " px");

            // The compressed bitmap replaces the original, so the preview and the upload both use
            // it.
            bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);

            sivTicketAttachment.setImageBitmap(bitmap);
            // The add row stays visible, so picking again replaces the current attachment.
            llTicketAttachment.setVisibility(View.VISIBLE);

            Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
            Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
            Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * res.getDisplayMetrics().density + " px");
        }
        // A bookmark is taken only when all four linked_page keys are present; otherwise the
        // earlier link values stay as they were.
        if (requestCode == BOOKMARKS_DIALOG_REQUEST_CODE && data.getExtras().containsKey("linked_page_id") &&
                data.getExtras().containsKey("linked_page_user_id") && data.getExtras().containsKey("linked_page_subject") &&
                data.getExtras().containsKey("linked_page_introduction")) {
            linked_page_id = data.getExtras().getString("linked_page_id");
            linked_page_user_id = data.getExtras().getString("linked_page_user_id");
            linked_page_subject = data.getExtras().getString("linked_page_subject");
            linked_page_introduction = data.getExtras().getString("linked_page_introduction");

            // Only the preview is shortened to 30; the full introduction is kept and sent with the
            // child request.
            tvTicketLink.setText(MyConvertors.clipText(linked_page_introduction, 30));
            llTicketLink.setVisibility(View.VISIBLE);

            Log.d(TAG, "linked_page_id : " + linked_page_id);
            Log.d(TAG, "linked_page_user_id : " + linked_page_user_id);
            Log.d(TAG, "linked_page_subject : " + linked_page_subject);
            Log.d(TAG, "linked_page_introduction : " + linked_page_introduction);
        }
    }

    /**
     * With bitmap null the child request carries no image; this also runs after a failed decode.
     */
    public void removeAttachment() {
        bitmap = null;
        llTicketAttachmentAdd.setVisibility(View.VISIBLE);
        llTicketAttachment.setVisibility(View.GONE);
    }

    /**
     * Resets all four link fields to "-1", so the child request sends "-1" values and tapping the
     * link text does nothing.
     */
    private void removeLink() {
        tvTicketLink.setText("");

        linked_page_introduction = "-1";
        linked_page_id = "-1";
        linked_page_user_id = "-1";
        linked_page_subject = "-1";

        llTicketLinkAdd.setVisibility(View.VISIBLE);
        llTicketLink.setVisibility(View.GONE);
    }

    /**
     * Opens the show dialog that matches the bookmark subject. "users", "companies" and
     * "charities" all open a profile using id as the user id; subjects with no case, such as
     * "markets" or "forums", open nothing.
     */
    private void openLinkedPage(String subject, String id, String user_id) {
        Bundle bundle = new Bundle();
        switch (subject) {
            case "projects":

                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                projectShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProjectShowDF");
                bundle.putString("user_id", user_id);
                bundle.putString("project_id", id);
                bundle.putString("from", TAG);
                projectShowDialogFragment.setArguments(bundle);

                break;
            case "users":
            case "companies":
            case "charities":

                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowDF");
                bundle.putString("user_id", id);
                bundle.putString("from", "blogShow");
                profileShowDialogFragment.setArguments(bundle);

                break;
            case "assets":

                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                assetShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetShowDF");
                bundle.putString("user_id", user_id);
                bundle.putString("asset_id", id);
                bundle.putString("from", TAG);
                assetShowDialogFragment.setArguments(bundle);

                break;
            case "hirings":

                HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();
                hiringShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringShowDF");
                bundle.putString("user_id", user_id);
                bundle.putString("hiring_id", id);
                bundle.putString("from", TAG);
                hiringShowDialogFragment.setArguments(bundle);

                break;
            case "freelanceAds":

                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                freelanceAdShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceAdShowDF");
                bundle.putString("user_id", user_id);
                bundle.putString("freelanceAd_id", id);
                bundle.putString("from", TAG);
                freelanceAdShowDialogFragment.setArguments(bundle);

                break;
            case "campaigns":

                CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();
                campaignShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowDF");
                // The campaign dialog takes user_id as a long; Long.parseLong throws
                // NumberFormatException on non-numeric text.
                bundle.putLong("user_id", Long.parseLong(user_id));
                bundle.putString("campaign_id", id);
                bundle.putString("preview_mode", "normal");
                bundle.putString("from", TAG);
                campaignShowDialogFragment.setArguments(bundle);

                break;
            case "needs":

                NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                needShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedShowFDF");
                bundle.putString("user_id", user_id);
                bundle.putString("need_id", id);
                bundle.putString("from", TAG);
                needShowDialogFragment.setArguments(bundle);

                break;
            case "blogs":

                BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
                blogShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogShowDF");
                bundle.putString("user_id", user_id);
                bundle.putString("need_id", id);
                bundle.putString("from", TAG);
                blogShowDialogFragment.setArguments(bundle);

                break;
        }
    }

    void initVolleyCallback() {
        // One callback serves both steps, and the tag tells the create reply from the child reply.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "CREATE_TICKET":

                        Log.i("CREATE_TICKET", "notifySuccess : " + response);

                        // Any reply other than "[]" is stored as the ticket id, for example "57",
                        // and triggers the child request. A "[]" reply ends the flow, with only
                        // the progress bar hidden and the dialog left open.
                        if (!response.toString().equals("[]")) {
                            ticket_id = response;
                            requestCreateTicketChild();
                        } else {
                            Log.d(TAG, "notifySuccess response == []    progressbar is OFF");
                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideProgressbar();
                        }

                        break;
                    case "CREATE_TICKET_CHILD":

                        Log.i("CREATE_TICKET_CHILD", "notifySuccess : " + response);

                        // Any response other than the literal "error" counts as success. Only then
                        // is the dialog dismissed and "ok" passed back to the caller. The progress
                        // bar opened by the request methods is hidden either way.
                        if (!response.equals("error")) {
                            Log.d(TAG, "CREATE_TICKET_CHILD notifySuccess progressbar is OFF");
                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideProgressbar();

                            // The dialog closes before "ok" is reported; showSuccess then runs on
                            // the mContext kept from onCreateView.
                            dismiss();
                            if (returning != null) returning.return_value("ok");

                            // The success sheet appears only for role codes "21", "22" or "23" as
                            // read when the view was created; other roles see nothing after the
                            // dialog closes.
                            if (Objects.equals(role_code, "21") || Objects.equals(role_code, "22") || Objects.equals(role_code, "23")) {
                                showSuccess();
                            }
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged, the progress bar is hidden and the dialog stays open.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap image, String tag) {

            }
        };
    }


    /**
     * Chooses the header and message by source and usage. An unlisted source or usage leaves both
     * as empty strings, and the sheet still shows.
     */
    private void showSuccess() {

        Log.d(TAG, "showSuccess from : " + from);
        Log.d(TAG, "showSuccess usage : " + usage);

        Drawable icon = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String header = "", message = "";

        switch (from) {
            case "AssetShowDF":
                switch (usage) {
                    case "report":

                        header = res.getString(R.string.after_report_ticket_created_header);
                        message = res.getString(R.string.after_report_ticket_created_message);

                        break;
                    case "copyright":

                        header = res.getString(R.string.after_copyright_ticket_created_header);
                        message = res.getString(R.string.after_copyright_ticket_created_message);

                        break;
                }
                break;

            case "ProjectShowDF":
            case "ProfileShowDF":
            case "MarketShowDF":
            case "NeedShowDF":
            case "FreelanceAdShowDF":
            case "ForumShowDF":
            case "HiringShowDF":
            case "CampaignShowDF":
            case "BlogShowDF":

                header = res.getString(R.string.after_report_ticket_created_header);
                message = res.getString(R.string.after_report_ticket_created_message);

                break;

            case "UserTicketsDF":

                header = res.getString(R.string.after_ticket_child_created_header);
                message = res.getString(R.string.after_ticket_child_created_message);
                break;
        }

        // The OK action only closes the sheet.
        MyCustomBottomSheet.showOkWithHeader(mContext, icon, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Closes the dialog and reports "ok" without sending anything, so the caller gets the same
     * value as after a real send.
     */
    public void dismissDialogs() {
        dismiss();
        if (returning != null) returning.return_value("ok");
    }

    /**
     * Shows the rules list for the current ticket kind. Its callback ignores the value, so nothing
     * comes back to this dialog.
     */
    private void openNodeBlogDF() {

        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", confirm_node_tag);
        bundle.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
