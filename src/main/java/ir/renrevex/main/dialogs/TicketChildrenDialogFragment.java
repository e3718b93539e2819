/*
 * Shows one support ticket's message thread in a full-screen dialog and lets the signed-in user
 * reply with text, one image and one bookmarked page, and run ticket actions whose buttons depend
 * on the stored role code, the ticket's subject code and its status. onCreate copies ticket fields
 * from the arguments according to the "from" value. onCreateView then reads the role from shared
 * preferences, binds views, sets each action's visibility through the initFAB methods, wires the
 * listeners and calls getData, which asks the server for the thread or for the next pending
 * ticket. Every server call goes through VolleyService with a process tag, and the single
 * mResultCallback switches on that tag to parse replies, update the shared fields and UI, and
 * dismiss the dialog or report "ok" through the Returning callback. Reply state (description, the
 * linked_page_ fields and bitmap) is gathered by listeners and onActivityResult and sent together
 * by requestCreateTicketChild.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.TicketChildrenAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.Ticket;
import ir.renrevex.main.models.TicketChild;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.TicketChildParser;
import ir.renrevex.main.parsers.TicketParser;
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
 * Dialog fragment whose fields are the shared state of the screen. onCreate or the GET_NEW_TICKET
 * reply fills the ticket fields, the initFAB methods read them to show or hide actions, and the
 * request methods read them to build POST parameters. The visibility methods compare status and
 * subjectCode with literal strings, so while those fields are still null, as in a dialog opened
 * with from set to UserTicketsDF before its pending ticket arrives, every test falls to its
 * default branch.
 */
public class TicketChildrenDialogFragment extends DialogFragment {

    TextView tvTicketChildrenTrackingCode, tvTicketChildrenIntroduction,
            tvTicketChildrenDescriptionAlert, tvTicketChildrenLink;

    ImageView ivTicketChildrenBack, ivTicketChildrenDescriptionClear, ivTicketChildrenLinkAdd,
            ivTicketChildrenLinkRemove, sivTicketChildrenAttachment, ivTicketChildrenAttachmentAdd, ivTicketChildrenAttachmentRemove;

    /**
     * Each header action has a wrapping layout and a floating button that share one click handler;
     * the initFAB methods only toggle the layout's visibility, so hiding the layout hides its
     * button too.
     */
    LinearLayoutCompat llTicketChildrenTrackingCode, llTicketChildrenHeaderButtons,
            llTicketChildrenAddSubjectCode, llTicketChildrenDocumentVerification,
            llTicketChildrenReferral, llTicketChildrenClose,
            llTicketChildrenGetReference, llTicketChildrenOpenRelatedPage, llTicketChildrenDescription,
            llTicketChildrenSurvey, llTicketChildrenAssessment,
            llTicketChildrenGetUserComment, llTicketChildrenLink, llTicketChildrenAttachment,
            llTicketChildrenDescriptionContent, llTicketChildrenHeader;

    EditText etTicketChildrenDescriptionContent;

    Button btTicketChildrenSubmit;

    RecyclerView rvTicketChildrenRecycler;

    FloatingActionButton fabTicketChildrenAddSubjectCode, fabTicketChildrenDocumentVerification,
            fabTicketChildrenReferral, fabTicketChildrenClose,
            fabTicketChildrenGetReference, fabTicketChildrenOpenRelatedPage,
            fabTicketChildrenSurvey, fabTicketChildrenAssessment, fabTicketChildrenGetUserComment;

    /**
     * Login preferences. onCreateView copies user_id and role_code into currentUserId and
     * current_user_role_code once, while the request methods read them again at send time; in both
     * places the defaults are -1 and "-1" when nothing is stored.
     */
    SharedPreferences pref;
    /**
     * from selects which argument set onCreate reads and which load getData starts. status,
     * subject and subjectCode are compared as strings, and a subjectCode of "-1" is what
     * initFABAddSubjectCode and initFABAssessment test for a ticket that has no subject code yet.
     */
    String current_user_role_code, from, status, subject, subjectCode, supportComment;

    LinearLayoutCompat llTicketChildrenAttachmentAdd, llTicketChildrenLinkAdd;

    CardView cvTicketChildrenSurvey;

    /**
     * Rebuilt on every GET_TICKET_CHILDREN reply, with a refresh callback that reloads the same
     * parent ticket.
     */
    TicketChildrenAdapter ticketChildrenAdapter;
    /**
     * Thread entries parsed from the latest GET_TICKET_CHILDREN reply and handed to the adapter
     * through replaceData.
     */
    ArrayList<TicketChild> ticketChildren;
    /**
     * Pending-ticket list parsed from a GET_NEW_TICKET reply; only its first entry is read.
     */
    ArrayList<Ticket> newTicket;
    /**
     * Ticket owner's record parsed in the GET_TICKET_USER_DATA handler; verifyRegistrationDocument
     * reads only index 0, so this list must be filled and non-empty before that method runs.
     */
    ArrayList<CurrentUser> ticketUser;
    /**
     * User survey scores taken from the arguments; showUserComment turns -1, 0 and 1 into text and
     * leaves "-" for any other value.
     */
    int timingScore, friendlyScore, reasonableScore, solvingScore;
    /**
     * Ids stay 0 when no argument or reply sets them. initFABSurvey treats agentUserId 0 as no
     * assigned agent, initFABOpenRelatedPage requires a non-zero referralSourceId in its staff
     * branch, and openLinkedPage treats the string "0" as no page.
     */
    long ticketId, ticketUserId, agentUserId, currentUserId,
            referralSourceId, referralUserId;
    /**
     * Text fields use "-1" for no value: description is "-1" while the reply box is empty, and the
     * four linked_page_ fields are "-1" while no bookmark is attached, which is exactly what
     * requestCreateTicketChild sends in that case.
     */
    String introduction, trackingCode,userComment, referralSubject, linked_page_id, linked_page_user_id,
            linked_page_subject, linked_page_introduction,
            description, usage;
    /**
     * The referral flags are passed to TicketChildrenAdapter; the user_is_ flags are derived from
     * the role code in onCreateView and only decide which seen-marker request is sent.
     */
    boolean referredToInspection, referredToEvaluation, referredToTechnical, referredToEditorial,
            referredToAccounting, userScoreRegistered, supervisorScoreRegistered,
            user_is_agent, user_is_technical_supervisor, user_is_technical_employee,
            user_is_editor, user_is_author;
    /**
     * Compressed image picked for the reply, or null for none. It is sent as the multipart image
     * of the create request and also of the registration rejection request.
     */
    private Bitmap bitmap;
    Resources res;
    /**
     * Opener's callback. It is null when the fragment is built through the no-argument
     * constructor, so every return_value call in this class is guarded by a null check.
     */
    Returning returning;
    VolleyService mVolleyService;
    /**
     * Result listener handed to VolleyService; initVolleyCallback must assign it before the
     * service is constructed in onCreate.
     */
    MainActivity.VolleyResult mResultCallback;
    private final String TAG = "TicketChildrenDF";
    Context mContext;
    /**
     * Request code given to the bookmarks dialog through setTargetFragment and matched in
     * onActivityResult. It has to differ from FishBun.FISHBUN_REQUEST_CODE, otherwise both
     * branches there would run for the same result.
     */
    private final int BOOKMARKS_DIALOG_REQUEST_CODE = 110;

    /**
     * Address loaded in WebViewDialogFragment by the verification sheet's web button, right after
     * the melli id is copied to the clipboard.
     */
    public final String RRK_URL = "https://www.rrk.ir/";
    public final String SSAA_URL = "https://ilenc.ssaa.ir/";

    /**
     * No-argument constructor: all fields keep Java defaults (null strings, 0 ids, false flags,
     * null returning) instead of the "-1" markers, which is why the display checks in onCreateView
     * test for null as well as for "-1".
     */
    public TicketChildrenDialogFragment() {
    }

    /**
     * Sets the "-1" markers for the text and link fields, clears the referral flags and the
     * attachment, and keeps the callback that the back button and the finished actions notify with
     * "ok".
     */
    public TicketChildrenDialogFragment(Returning returning) {
        this.trackingCode = "-1";
        this.introduction = "-1";
        this.referredToInspection = false;
        this.referredToEvaluation = false;
        this.referredToTechnical = false;
        this.referredToEditorial = false;
        this.referredToAccounting = false;
        this.linked_page_id = "-1";
        this.linked_page_user_id= "-1";
        this.linked_page_subject = "-1";
        this.linked_page_introduction = "-1";
        this.description = "-1";
        this.usage = "-1";
        this.bitmap = null;
        this.returning = returning;
    }


    /**
     * Applies the full-screen dialog style to the dialog this fragment creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    /**
     * Reads the arguments according to the origin. For UserTicketsAdp the whole ticket is read,
     * for TicketChildrenDF only the referral source and usage, and for UserTicketsDF nothing
     * beyond from and tracking_code, because that ticket arrives later in the GET_NEW_TICKET
     * reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before VolleyService is constructed on the next line, otherwise the service
        // would be handed a null listener and no reply would reach the switch in
        // initVolleyCallback.
        this.initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // getArguments() is dereferenced without a check, so the arguments must be set before
        // onCreate; getReferenceTicket does this right after show(), before the fragment is
        // created.
        from = getArguments().getString("from");
        trackingCode = getArguments().getString("tracking_code");
        Log.d(TAG, "onCreate from :  " + from);
        // Opened from the ticket list adapter: copies the ticket, its referral data, its referral
        // flags and the user's scores. Keys absent from the bundle yield 0, false or null, which
        // the visibility tests then treat as unset.
        if (Objects.equals(from, "UserTicketsAdp")) {
            ticketId = getArguments().getLong("ticket_id");
            ticketUserId = getArguments().getLong("ticket_user_id");
            agentUserId = getArguments().getLong("agent_user_id");
            introduction = getArguments().getString("introduction");
            status = getArguments().getString("status");
            userScoreRegistered = getArguments().getBoolean("user_score_registered");
            supervisorScoreRegistered = getArguments().getBoolean("supervisor_score_registered");
            supportComment = getArguments().getString("support_comment");
            subject = getArguments().getString("subject");
            subjectCode = getArguments().getString("subject_code");
            referredToInspection = getArguments().getBoolean("referred_to_inspection");
            referredToEvaluation = getArguments().getBoolean("referred_to_evaluation");
            referredToTechnical = getArguments().getBoolean("referred_to_technical");
            referredToEditorial = getArguments().getBoolean("referred_to_editorial");
            referredToAccounting = getArguments().getBoolean("referred_to_accounting");
            referralSourceId = getArguments().getLong("referral_source_id");
            referralUserId = getArguments().getLong("referral_user_id");
            referralSubject = getArguments().getString("referral_subject");
            timingScore = getArguments().getInt("timing_score");
            friendlyScore = getArguments().getInt("friendly_score");
            reasonableScore = getArguments().getInt("reasonable_score");
            solvingScore = getArguments().getInt("solving_score");
            userComment = getArguments().getString("user_comment");
            // usage feeds the header test in onCreateView and the reply-box test in
            // initDescriptionAndSubmit; the list and search values hide both.
            usage = getArguments().getString("usage");
            Log.d(TAG, "onCreate from :  " + from);
            Log.d(TAG, "onCreate usage :  " + usage);
            Log.d(TAG, "onCreate referralSourceId :  " + referralSourceId);
            Log.d(TAG, "onCreate referralUserId :  " + referralUserId);
            Log.d(TAG, "onCreate referralSubject :  " + referralSubject);
            Log.d(TAG, "onCreate ticketUserId :  " + ticketUserId);
            Log.d(TAG, "onCreate trackingCode :  " + trackingCode);
        } else if (Objects.equals(from, "TicketChildrenDF")) {
            referralSourceId = getArguments().getLong("referral_source_id");
            usage = getArguments().getString("usage");
            Log.d(TAG, "onCreate from :  " + from);
            Log.d(TAG, "onCreate referralSourceId :  " + referralSourceId);
            Log.d(TAG, "onCreate usage :  " + usage);
        }
    }

    /**
     * Builds the view, reads the stored user, decides the visibility of every action, wires all
     * listeners and finally starts the data load; getData runs last so the views it and its
     * replies touch are already bound.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.dialog_fragment_ticket_children, container, false);
        // Same preferences file as the request methods; currentUserId becomes -1 and the role code
        // "-1" when the user is not stored.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();
        mContext = getContext();
        currentUserId = pref.getLong("user_id", -1);
        current_user_role_code = pref.getString("role_code", "-1");
        // Only role codes 21, 22 and 23 clear user_is_agent; every other code, including the
        // default "-1", sets it, so for example code 32 counts as an agent here.
        if (current_user_role_code.equals("21") || current_user_role_code.equals("22") || current_user_role_code.equals("23"))
            user_is_agent = false;
        else
            user_is_agent = true;
        // Each flag is true for exactly one role code; they are only used to widen the agent
        // seen-marker condition below.
        user_is_technical_supervisor = current_user_role_code.equals("61");
        user_is_technical_employee = current_user_role_code.equals("62");
        user_is_editor = current_user_role_code.equals("41");
        user_is_author = current_user_role_code.equals("42");
        llTicketChildrenTrackingCode = mView.findViewById(R.id.ll_ticket_children_tracking_code);
        tvTicketChildrenTrackingCode = mView.findViewById(R.id.tv_ticket_children_tracking_code);
        tvTicketChildrenIntroduction = mView.findViewById(R.id.tv_ticket_children_introduction);
        rvTicketChildrenRecycler = mView.findViewById(R.id.rv_ticket_children);
        ivTicketChildrenBack = mView.findViewById(R.id.iv_ticket_children_back);
        llTicketChildrenHeaderButtons = mView.findViewById(R.id.ll_ticket_children_header_buttons);
        llTicketChildrenClose = mView.findViewById(R.id.ll_ticket_children_close);
        fabTicketChildrenClose = mView.findViewById(R.id.fab_ticket_children_close);
        llTicketChildrenReferral = mView.findViewById(R.id.ll_ticket_children_referral);
        fabTicketChildrenReferral = mView.findViewById(R.id.fab_ticket_children_referral);
        llTicketChildrenGetReference = mView.findViewById(R.id.ll_ticket_children_get_reference);
        fabTicketChildrenGetReference = mView.findViewById(R.id.fab_ticket_children_get_reference);
        llTicketChildrenOpenRelatedPage = mView.findViewById(R.id.ll_ticket_children_open_related_page);
        fabTicketChildrenOpenRelatedPage = mView.findViewById(R.id.fab_ticket_children_open_related_page);
        btTicketChildrenSubmit = mView.findViewById(R.id.bt_ticket_children_submit);
        llTicketChildrenDescription = mView.findViewById(R.id.ll_ticket_children_description);
        llTicketChildrenDescriptionContent = mView.findViewById(R.id.ll_ticket_children_description_content);
        etTicketChildrenDescriptionContent = mView.findViewById(R.id.et_ticket_children_description_content);
        ivTicketChildrenDescriptionClear = mView.findViewById(R.id.iv_ticket_children_description_clear);
        tvTicketChildrenDescriptionAlert = mView.findViewById(R.id.tv_ticket_children_description_alert);
        tvTicketChildrenLink = mView.findViewById(R.id.tv_ticket_children_link);
        llTicketChildrenAttachment = mView.findViewById(R.id.ll_ticket_children_attachment);
        sivTicketChildrenAttachment = mView.findViewById(R.id.siv_ticket_children_attachment);
        llTicketChildrenAttachmentAdd = mView.findViewById(R.id.ll_ticket_children_attachment_add);
        ivTicketChildrenAttachmentAdd = mView.findViewById(R.id.iv_ticket_children_attachment_add);
        ivTicketChildrenAttachmentRemove = mView.findViewById(R.id.iv_ticket_children_attachment_remove);
        llTicketChildrenLink = mView.findViewById(R.id.ll_ticket_children_link);
        llTicketChildrenLinkAdd = mView.findViewById(R.id.ll_ticket_children_link_add);
        ivTicketChildrenLinkAdd = mView.findViewById(R.id.iv_ticket_children_link_add);
        ivTicketChildrenLinkRemove = mView.findViewById(R.id.iv_ticket_children_link_remove);
        cvTicketChildrenSurvey = mView.findViewById(R.id.cv_ticket_children_survey);
        llTicketChildrenSurvey = mView.findViewById(R.id.ll_ticket_children_survey);
        fabTicketChildrenSurvey = mView.findViewById(R.id.fab_ticket_children_survey);
        llTicketChildrenAddSubjectCode = mView.findViewById(R.id.ll_ticket_children_add_subject_code);
        fabTicketChildrenAddSubjectCode = mView.findViewById(R.id.fab_ticket_children_add_subject_code);
        llTicketChildrenDocumentVerification = mView.findViewById(R.id.ll_ticket_children_document_verification);
        fabTicketChildrenDocumentVerification = mView.findViewById(R.id.fab_ticket_children_document_verification);
        llTicketChildrenAssessment = mView.findViewById(R.id.ll_ticket_children_assessment);
        fabTicketChildrenAssessment = mView.findViewById(R.id.fab_ticket_children_assessment);
        llTicketChildrenGetUserComment = mView.findViewById(R.id.ll_ticket_children_get_user_comment);
        fabTicketChildrenGetUserComment = mView.findViewById(R.id.fab_ticket_children_get_user_comment);
        Log.d("agentSeen_test", "onCreateView  currentUserId :  " + currentUserId);
        Log.d("agentSeen_test", "onCreateView  agentUserId :  " + agentUserId);
        // Marks the ticket as seen. An agent-flagged user opening from the list sends the agent
        // marker when assigned, or when subject 21 is opened by role 61 or 62, or subject 61 by
        // role 41 or 42; in every other case the ticket's owner sends the user marker. Example:
        // role 62 opening a subject 21 ticket assigned to someone else still sends
        // updateAgentSeen.
        if (Objects.equals(from, "UserTicketsAdp") && user_is_agent) {
            if (currentUserId == agentUserId ||
                    (Objects.equals(subjectCode, "21") && (user_is_technical_supervisor || user_is_technical_employee)) ||
                    (Objects.equals(subjectCode, "61") && (user_is_editor || user_is_author)))
                updateAgentSeen();
        } else if (currentUserId == ticketUserId)
            updateUserSeen();
        // A nested reference view hides the header buttons, the introduction and the tracking code
        // row.
        if (Objects.equals(from, "TicketChildrenDF")) {
            llTicketChildrenHeaderButtons.setVisibility(View.GONE);
            tvTicketChildrenIntroduction.setVisibility(View.GONE);
            llTicketChildrenTrackingCode.setVisibility(View.GONE);
        }
        // These methods read status, subjectCode and the role. For a UserTicketsDF dialog the
        // ticket fields are still null here, and the GET_NEW_TICKET handler reruns the referral,
        // reference, related-page and reply-box methods once the ticket is known; the others are
        // not rerun.
        this.initFABClose();
        this.initFABAddSubjectCode();
        this.initFABReferral();
        this.initFABAssessment();
        this.initFABGetUserComment();
        Log.d("initFABGetReference", "onCreateView()");
        this.initFABGetReference();
        Log.d("initFABOpenRelatedPage", "onCreateView()");
        this.initFABOpenRelatedPage();
        this.initFABSurvey();
        this.initFABDocumentVerification();
        this.initDescriptionAndSubmit();
        Log.d("check_registration", "onCreateView status : " + status);
        // Starts the registration check automatically for subject 71 or 72 when the role is 11, 71
        // or 72 and the status is neither registered nor rejected; the owner record fetched here
        // leads to verifyRegistrationDocument in the GET_TICKET_USER_DATA handler, subject to that
        // handler's own role test.
        if ((Objects.equals(subjectCode, "71") || Objects.equals(subjectCode, "72")) &&
                (Objects.equals(current_user_role_code, "11") || Objects.equals(current_user_role_code, "71") || Objects.equals(current_user_role_code, "72")) &&
                !Objects.equals(status, "registered") && !Objects.equals(status, "rejected")) {
            Log.d("check_registration", "getTicketUserData  from onCreateView conditions status : " + status);
            getTicketUserData();
        }
        // Objects.equals accepts null without throwing, so the order of these tests does not
        // matter; the code is shown after MyConvertors.enToFa, and the markers "-1", empty and
        // null leave the view as laid out.
        if (!Objects.equals(this.trackingCode, "-1") && !Objects.equals(this.trackingCode, "") && this.trackingCode != null)
            tvTicketChildrenTrackingCode.setText(MyConvertors.enToFa(this.trackingCode));
        // The introduction is shortened through MyConvertors.clipText with 60; the same three
        // markers leave the view unchanged.
        if (!Objects.equals(this.introduction, "-1") && !Objects.equals(this.introduction, "") && this.introduction != null) {
            tvTicketChildrenIntroduction.setText(MyConvertors.clipText(this.introduction, 60));
        }
        // The attachment preview starts hidden with the add icon visible, the same state
        // removeAttachment restores.
        ivTicketChildrenAttachmentAdd.setVisibility(View.VISIBLE);
        llTicketChildrenAttachment.setVisibility(View.GONE);
        // Final header state for every instance, applied after the nested-instance hide above: the
        // listed list and search usages hide the header buttons, and any other usage value,
        // including null, shows them.
        if (Objects.equals(usage, "all_support_tickets") || Objects.equals(usage, "all_inspection_tickets") ||
                Objects.equals(usage, "all_evaluation_tickets") || Objects.equals(usage, "all_technical_tickets") ||
                Objects.equals(usage, "all_edition_tickets") || Objects.equals(usage, "search_ticket"))
            llTicketChildrenHeaderButtons.setVisibility(View.GONE);
        else
            llTicketChildrenHeaderButtons.setVisibility(View.VISIBLE);

        // Each edit clears the empty-message alert and restores the black border that the submit
        // check may have turned red; description mirrors the text and falls back to "-1" whenever
        // the box becomes empty.
        etTicketChildrenDescriptionContent.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                tvTicketChildrenDescriptionAlert.setText("");
                llTicketChildrenDescriptionContent.setBackground(res.getDrawable(R.drawable.border_simple_black));
                if (!etTicketChildrenDescriptionContent.getText().toString().equals("")) {
                    description = etTicketChildrenDescriptionContent.getText().toString();
                } else
                    description = "-1";

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Clearing the text fires afterTextChanged, which sets description back to "-1".
        ivTicketChildrenDescriptionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTicketChildrenDescriptionContent.getText().clear();
                etTicketChildrenDescriptionContent.setText("");
            }
        });

        // Refuses empty replies: a description of "" or "-1" shows a Persian prompt and a red
        // border on the box, and anything else is sent through requestCreateTicketChild.
        btTicketChildrenSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "before if - description : " + description);
                if (Objects.equals(description, "") || Objects.equals(description, "-1")) {
                    Log.d(TAG, "after if - description : " + description);
                    tvTicketChildrenDescriptionAlert.setText("لطفا پیامتان را بنویسید");
                    llTicketChildrenDescriptionContent.setBackground(res.getDrawable(R.drawable.border_simple_red));
                } else
                    requestCreateTicketChild();
            }
        });

        // Both the add row and its icon open the FishBun picker; the picked image comes back in
        // onActivityResult.
        llTicketChildrenAttachmentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttachment();
            }
        });

        ivTicketChildrenAttachmentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttachment();
            }
        });

        // Drops the picked bitmap so the next reply is sent without an image.
        ivTicketChildrenAttachmentRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachment();
            }
        });

        // Row and icon both open the bookmark list; the chosen page arrives in onActivityResult
        // under BOOKMARKS_DIALOG_REQUEST_CODE.
        llTicketChildrenLinkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookmarkListDialog();
            }
        });

        ivTicketChildrenLinkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookmarkListDialog();
            }
        });

        // Resets all four link fields to "-1" so a later reply sends no link, and swaps the link
        // row back for the add row.
        ivTicketChildrenLinkRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivTicketChildrenLinkRemove onClick");
                tvTicketChildrenLink.setText("");
                linked_page_introduction = "-1";
                linked_page_id = "-1";
                linked_page_user_id = "-1";
                linked_page_subject = "-1";
                llTicketChildrenLinkAdd.setVisibility(View.VISIBLE);
                llTicketChildrenLink.setVisibility(View.GONE);
            }
        });

        // Opens the attached page only once a bookmark has been chosen, that is when
        // linked_page_introduction is no longer "-1".
        tvTicketChildrenLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Objects.equals(linked_page_introduction, "-1"))
                    openLinkedPage(linked_page_subject, linked_page_id, linked_page_user_id);
            }
        });

        // Shows the attachment preview in full through MyImageUtils.showPhotoFullFit.
        sivTicketChildrenAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageUtils.showPhotoFullFit(mContext, sivTicketChildrenAttachment);
            }
        });

        // Reports "ok" to the opener, when there is one, before dismissing.
        ivTicketChildrenBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returning != null) returning.return_value("ok");
                dismiss();
            }
        });

        // Row and button both start closeTicket, which picks its prompt from the subject code.
        llTicketChildrenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTicket();
            }
        });

        fabTicketChildrenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTicket();
            }
        });

        // Row and button both start referTicket, which offers the destination sections.
        llTicketChildrenReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referTicket();
            }
        });

        fabTicketChildrenReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referTicket();
            }
        });

        // Row and button both open the survey dialog, whose callback hides the survey card.
        llTicketChildrenSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketSurveyDF();
            }
        });

        fabTicketChildrenSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketSurveyDF();
            }
        });

        // Row and button both open TicketResultDialogFragment to set the ticket's subject code.
        llTicketChildrenAddSubjectCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketResultDF();
            }
        });

        fabTicketChildrenAddSubjectCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketResultDF();
            }
        });

        // Row and button both fetch the ticket owner's record; the reply opens the verification
        // sheet only if the role test in the GET_TICKET_USER_DATA handler passes.
        llTicketChildrenDocumentVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("check_registration", "getTicketUserData  from onCreateView llTicketChildrenDocumentVerification clicked");
                getTicketUserData();
            }
        });

        fabTicketChildrenDocumentVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("check_registration", "getTicketUserData  from onCreateView fabTicketChildrenDocumentVerification clicked");
                getTicketUserData();
            }
        });

        // Row and button both open the supervisor assessment dialog.
        llTicketChildrenAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketAssessmentDF();
            }
        });

        fabTicketChildrenAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTicketAssessmentDF();
            }
        });

        // Row and button both open the referral source ticket in a nested instance of this dialog.
        llTicketChildrenGetReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReferenceTicket();
            }
        });

        fabTicketChildrenGetReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReferenceTicket();
            }
        });

        // Opens the referral's page. The ids are turned into strings, so an unset referralSourceId
        // becomes "0" and openLinkedPage only shows its no-page toast. Example: referralSubject
        // "projects", source 12 and user 5 open ProjectShowDialogFragment with project_id "12" and
        // user_id "5".
        llTicketChildrenOpenRelatedPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkedPage(referralSubject, "" + referralSourceId, referralUserId + "");
            }
        });

        fabTicketChildrenOpenRelatedPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkedPage(referralSubject, "" + referralSourceId, referralUserId + "");
            }
        });

        // Row and button both show the user's scores and comment in a bottom sheet.
        llTicketChildrenGetUserComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserComment();
            }
        });

        fabTicketChildrenGetUserComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserComment();
            }
        });

        // Started last so the listeners and the visibility are all in place before any reply
        // arrives.
        this.getData();

        return mView;
    }


    /**
     * Hides the reply box and submit button when any listed condition holds: a nested view, a list
     * or search usage, get_reference, a closed ticket, subject 53, 71 to 74, 81 or 82, or role 11,
     * 31, 41, 51, 61, 62, 71 or 81. Example: role 21 on an open subject 50 ticket opened from the
     * list with an unlisted usage matches none, so the box is shown.
     */
    private void initDescriptionAndSubmit() {
        Log.d("initDescription", "usage : " + usage);
        Log.d("initDescription", "status : " + status);
        Log.d("initDescription", "subjectCode : " + subjectCode);
        Log.d("initDescription", "role_code : " + current_user_role_code);
        if (Objects.equals(from, "TicketChildrenDF") || Objects.equals(usage, "all_support_tickets") ||
                Objects.equals(usage, "all_inspection_tickets") ||
                Objects.equals(usage, "all_evaluation_tickets") || Objects.equals(usage, "all_technical_tickets") ||
                Objects.equals(usage, "all_edition_tickets") || Objects.equals(usage, "search_ticket") ||
                Objects.equals(usage, "get_reference") || Objects.equals(status, "closed") ||
                Objects.equals(subjectCode, "53") ||
                Objects.equals(subjectCode, "71") || Objects.equals(subjectCode, "72") ||
                Objects.equals(subjectCode, "73") || Objects.equals(subjectCode, "74") ||
                Objects.equals(subjectCode, "81") || Objects.equals(subjectCode, "82") ||
                Objects.equals(current_user_role_code, "11") ||
                Objects.equals(current_user_role_code, "31") || Objects.equals(current_user_role_code, "41") ||
                Objects.equals(current_user_role_code, "51") || Objects.equals(current_user_role_code, "61") ||
                Objects.equals(current_user_role_code, "62") || Objects.equals(current_user_role_code, "71") ||
                Objects.equals(current_user_role_code, "81")
        ) {
            llTicketChildrenDescription.setVisibility(View.GONE);
            btTicketChildrenSubmit.setVisibility(View.GONE);
        } else {
            llTicketChildrenDescription.setVisibility(View.VISIBLE);
            btTicketChildrenSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls the survey card rather than a row: it is shown only for roles 21, 22 and 23 when an
     * agent is assigned (agentUserId not 0), the user has not scored yet and the subject code is
     * outside 51 to 53, 71 to 75 and 80 to 82. agentUserId is read only for UserTicketsAdp and
     * this method is not rerun later, so other origins always hide the card.
     */
    private void initFABSurvey() {
        Log.d("initFABSurvey", "role_code : " + current_user_role_code);
        Log.d("initFABSurvey", "subjectCode : " + subjectCode);
        if ((Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") || Objects.equals(current_user_role_code, "23")) && agentUserId != 0L &&
                !Objects.equals(subjectCode, "51") && !Objects.equals(subjectCode, "52") &&
                !Objects.equals(subjectCode, "53") && !Objects.equals(subjectCode, "71") &&
                !Objects.equals(subjectCode, "72") && !Objects.equals(subjectCode, "73") &&
                !Objects.equals(subjectCode, "74") && !Objects.equals(subjectCode, "75") &&
                !Objects.equals(subjectCode, "80") && !Objects.equals(subjectCode, "81") &&
                !Objects.equals(subjectCode, "82") &&
                !userScoreRegistered
        )
            cvTicketChildrenSurvey.setVisibility(View.VISIBLE);
        else
            cvTicketChildrenSurvey.setVisibility(View.GONE);
    }

    /**
     * First branch: roles 11, 51, 52, 61, 62, 71, 72, 81 or 82 outside a nested view, with a
     * non-zero referral source and subject 52, 53, 73, 74, 81 or 82. Second branch: roles 21 to 23
     * on an unclosed subject 52 ticket, whatever the referral source. Example: role 22 on an open
     * subject 52 ticket sees the row even with referralSourceId 0, and a tap then shows the
     * no-page toast.
     */
    private void initFABOpenRelatedPage() {
        Log.d("initFABOpenRelatedPage", "role_code : " + current_user_role_code);
        Log.d("initFABOpenRelatedPage", "status : " + status);
        Log.d("initFABOpenRelatedPage", "subjectCode : " + subjectCode);
        Log.d("initFABOpenRelatedPage", "referralSourceId : " + referralSourceId);

        if ((Objects.equals(current_user_role_code, "11") || Objects.equals(current_user_role_code, "51") ||
                Objects.equals(current_user_role_code, "52") || Objects.equals(current_user_role_code, "61") ||
                Objects.equals(current_user_role_code, "62") || Objects.equals(current_user_role_code, "71") ||
                Objects.equals(current_user_role_code, "72") || Objects.equals(current_user_role_code, "81") ||
                Objects.equals(current_user_role_code, "82")) &&
                !Objects.equals(from, "TicketChildrenDF") && referralSourceId != 0L &&
                (Objects.equals(subjectCode, "52") || Objects.equals(subjectCode, "53") ||
                        Objects.equals(subjectCode, "73") || Objects.equals(subjectCode, "74") || Objects.equals(subjectCode, "81") ||
                Objects.equals(subjectCode, "82"))
        ) llTicketChildrenOpenRelatedPage.setVisibility(View.VISIBLE);
        else if ((Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") ||
                Objects.equals(current_user_role_code, "23")) &&
                !Objects.equals(status, "closed") && Objects.equals(subjectCode, "52")) {
            llTicketChildrenOpenRelatedPage.setVisibility(View.VISIBLE);
        } else {
            llTicketChildrenOpenRelatedPage.setVisibility(View.GONE);
        }
    }

    /**
     * Shown for the listed roles outside a nested view when the subject code is 50, 70 or 80; a
     * tap opens the referral source's thread in a nested dialog.
     */
    private void initFABGetReference() {
        Log.d(TAG, "initFABGetReference role_code : " + current_user_role_code);
        Log.d(TAG, "initFABGetReference from : " + from);
        Log.d(TAG, "initFABGetReference subjectCode : " + subjectCode);
        Log.d(TAG, "initFABGetReference referredToInspection : " + referredToInspection);
        Log.d(TAG, "initFABGetReference referredToEvaluation : " + referredToEvaluation);

        if ((Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") ||
                Objects.equals(current_user_role_code, "23") || Objects.equals(current_user_role_code, "11") ||
                Objects.equals(current_user_role_code, "51") || Objects.equals(current_user_role_code, "52") ||
                Objects.equals(current_user_role_code, "71") || Objects.equals(current_user_role_code, "72") ||
                Objects.equals(current_user_role_code, "81") || Objects.equals(current_user_role_code, "82")) &&
                !Objects.equals(from, "TicketChildrenDF") &&
                (Objects.equals(subjectCode, "50") || Objects.equals(subjectCode, "70") || Objects.equals(subjectCode, "80"))
        ) {
            llTicketChildrenGetReference.setVisibility(View.VISIBLE);
         } else
            llTicketChildrenGetReference.setVisibility(View.GONE);
    }

    /**
     * Shown to roles 11 and 31 once the user has scored the ticket, so there is a comment to show.
     */
    private void initFABGetUserComment() {
        if ((Objects.equals(current_user_role_code, "11") || Objects.equals(current_user_role_code, "31")) &&
                userScoreRegistered
        ) llTicketChildrenGetUserComment.setVisibility(View.VISIBLE);
        else
            llTicketChildrenGetUserComment.setVisibility(View.GONE);
    }

    /**
     * Shown to roles 11 and 31 on a closed ticket that already has a subject code and has no
     * supervisor score yet.
     */
    private void initFABAssessment() {
        if ((Objects.equals(current_user_role_code, "11") || Objects.equals(current_user_role_code, "31")) &&
                Objects.equals(status, "closed") &&
                !Objects.equals(subjectCode, "-1") &&
                !supervisorScoreRegistered
        ) llTicketChildrenAssessment.setVisibility(View.VISIBLE);
        else
            llTicketChildrenAssessment.setVisibility(View.GONE);
    }

    /**
     * Only role 32 on an open ticket may refer it.
     */
    private void initFABReferral() {
        Log.d("initFABReferral", "role_code : " + current_user_role_code);
        Log.d("initFABReferral", "status : " + status);
        if (Objects.equals(current_user_role_code, "32") && Objects.equals(status, "open"))
            llTicketChildrenReferral.setVisibility(View.VISIBLE);
        else
            llTicketChildrenReferral.setVisibility(View.GONE);
    }

    /**
     * Role 32 sets a subject code on a closed ticket whose code is still "-1"; the result dialog's
     * callback then dismisses this dialog.
     */
    private void initFABAddSubjectCode() {
        if (Objects.equals(current_user_role_code, "32") && Objects.equals(status, "closed") && Objects.equals(subjectCode, "-1"))
            llTicketChildrenAddSubjectCode.setVisibility(View.VISIBLE);
        else
            llTicketChildrenAddSubjectCode.setVisibility(View.GONE);
    }

    /**
     * Closed tickets and nested views never show close. Otherwise roles 11, 32, 51, 52, 71, 72, 81
     * and 82 may close anything but subjects 71 to 74, 81 and 82, and roles 21 to 23 additionally
     * not 53 or 75. Example: role 11 on subject 53 sees the row, role 21 on subject 53 does not,
     * and a role in neither list, such as 41, never does.
     */
    private void initFABClose() {
        Log.d("initFABClose", "role_code : " + current_user_role_code);
        Log.d("initFABClose", "status : " + status);
        Log.d("initFABClose", "subjectCode : " + subjectCode);
        if (Objects.equals(status, "closed") || Objects.equals(from, "TicketChildrenDF"))
            llTicketChildrenClose.setVisibility(View.GONE);
        else {
            if ((Objects.equals(current_user_role_code, "11") || Objects.equals(current_user_role_code, "32") ||
                    Objects.equals(current_user_role_code, "51") || Objects.equals(current_user_role_code, "52") ||
                    Objects.equals(current_user_role_code, "71") || Objects.equals(current_user_role_code, "72") ||
                    Objects.equals(current_user_role_code, "81") || Objects.equals(current_user_role_code, "82")) &&
                    !Objects.equals(subjectCode, "71") && !Objects.equals(subjectCode, "72") &&
                    !Objects.equals(subjectCode, "73") && !Objects.equals(subjectCode, "74") &&
                    !Objects.equals(subjectCode, "81") && !Objects.equals(subjectCode, "82")
            ) llTicketChildrenClose.setVisibility(View.VISIBLE);
            else if ((Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") ||
                    Objects.equals(current_user_role_code, "23")) &&
                    !Objects.equals(subjectCode, "53") &&
                    !Objects.equals(subjectCode, "71") && !Objects.equals(subjectCode, "72") &&
                    !Objects.equals(subjectCode, "73") && !Objects.equals(subjectCode, "74") &&
                    !Objects.equals(subjectCode, "75") &&
                    !Objects.equals(subjectCode, "81") && !Objects.equals(subjectCode, "82")
            )
                llTicketChildrenClose.setVisibility(View.VISIBLE);
            else
                llTicketChildrenClose.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden for roles 21, 22, 23 and 32 and for every subject other than 71 and 72; for example
     * role 71 on subject 72 shows it, while role 32 on subject 72 does not.
     */
    private void initFABDocumentVerification() {
        if ((Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") ||
                Objects.equals(current_user_role_code, "23") || Objects.equals(current_user_role_code, "32"))
                ||
                (!Objects.equals(subjectCode, "71") && !Objects.equals(subjectCode, "72"))
        )
            llTicketChildrenDocumentVerification.setVisibility(View.GONE);
        else
            llTicketChildrenDocumentVerification.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the progress bar, which the matching reply handler or notifyError hides, then loads by
     * origin: the list ticket's thread, the referral source's thread for a nested view, or the
     * next pending ticket for UserTicketsDF.
     */
    private void getData() {
        Log.i(TAG, "getData");
        Log.d(TAG, "getData from : " + from);
        Log.d(TAG, "getData referralSourceId : " + referralSourceId);
        new MyErrorController(mContext).showProgressbar();
        if (Objects.equals(from, "UserTicketsAdp")) {
            this.getTicketChildren(ticketId + "");
        } else if (Objects.equals(from, "TicketChildrenDF")) {
            Log.d(TAG, "getData TAG = TicketChildrenDF referralSourceId : " + referralSourceId);
            this.getTicketChildren(referralSourceId + "");
        } else if (Objects.equals(from, "UserTicketsDF")) {
            this.getNewTicket();
        }
    }

    /**
     * Both seen markers post only the ticket id and share the UPDATE_TICKET_SEEN tag, whose reply
     * is only logged.
     */
    private void updateAgentSeen() {
        Log.i(TAG, "updateAgentSeen");
        Log.d("agentSeen_test", "updateAgentSeen");
        Map<String, String> params = new HashMap<>();
        params.put("ticket_id", "" + ticketId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/update_agent_seen", null, params, "UPDATE_TICKET_SEEN");
    }

    private void updateUserSeen() {
        Log.i(TAG, "updateUserSeen");
        Map<String, String> params = new HashMap<>();
        params.put("ticket_id", "" + ticketId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/update_user_seen", null, params, "UPDATE_TICKET_SEEN");
    }

    /**
     * Chooses the pending-ticket endpoint by role: 32, then 51 or 52, 71 or 72, 81 or 82, and 11
     * each have their own; for any other role url stays null and is passed on unchanged. The reply
     * is handled under GET_NEW_TICKET.
     */
    private void getNewTicket() {
        Log.i(TAG, "getNewTicket");
        String url = null;
        if (Objects.equals(current_user_role_code, "32")) {
            url = "https://app.example/api/tickets/get_last_pending_ticket_for_support_employee";
        } else if (Objects.equals(current_user_role_code, "51") || Objects.equals(current_user_role_code, "52"))
            url = "https://app.example/api/tickets/get_last_pending_ticket_for_inspector";
        else if (Objects.equals(current_user_role_code, "71") || Objects.equals(current_user_role_code, "72"))
            url = "https://app.example/api/tickets/get_last_pending_ticket_for_evaluator";
        else if (Objects.equals(current_user_role_code, "81") || Objects.equals(current_user_role_code, "82"))
            url = "https://app.example/api/tickets/get_last_pending_ticket_for_accountant";
        else if (Objects.equals(current_user_role_code, "11"))
            url = "https://app.example/api/tickets/get_last_pending_ticket_for_admin";
        Map<String, String> params = new HashMap<>();
        // User id and role are read from the preferences at send time rather than from the copied
        // fields.
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", "" + pref.getString("role_code", "-1"));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_NEW_TICKET");
    }

    /**
     * Opens another instance of this dialog with from set to TAG, which equals "TicketChildrenDF",
     * so that instance reads only referral_source_id and usage and shows the referral source's
     * thread. Example: referralSourceId 57 opens a header-less view of ticket 57's children. Its
     * callback ignores the result.
     */
    private void getReferenceTicket(){
        Log.d(TAG, "getReferenceTicket referralSourceId : "+ referralSourceId);
        Log.d(TAG, "getReferenceTicket trackingCode : "+ trackingCode);
        TicketChildrenDialogFragment dialogFragment
                = new TicketChildrenDialogFragment(result -> {

        });
        // Arguments are attached after show(); the new fragment reads them in its own onCreate,
        // which runs once the show transaction executes.
        dialogFragment.show(requireActivity().getSupportFragmentManager(), TAG);
        Bundle mBundle = new Bundle();
        mBundle.putString("from", TAG);
        mBundle.putLong("referral_source_id", referralSourceId);
        mBundle.putString("tracking_code", trackingCode);
        mBundle.putString("usage", "get_reference");
        dialogFragment.setArguments(mBundle);
    }

    /**
     * Posts the parent id together with the current role code; the reply rebuilds the adapter in
     * the GET_TICKET_CHILDREN handler.
     */
    private void getTicketChildren(String parentId) {
        Log.i(TAG, "getTicketChildren");
        Map<String, String> params = new HashMap<>();
        params.put("role_code", current_user_role_code);
        params.put("ticket_id", "" + parentId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/ticket_children/get_all_ticket_children_by_ticket_id", null, params, "GET_TICKET_CHILDREN");
    }

    /**
     * Three close flows chosen by subject: subject 52 opened by an agent-flagged role must pick a
     * result code, subject 53 gets a report-specific confirmation, and everything else, including
     * subject 52 for roles 21 to 23, gets the generic confirmation. Each flow ends in a
     * CLOSE_TICKET reply, which dismisses this dialog and notifies the opener.
     */
    private void closeTicket() {
        Log.i(TAG, "closeTicket");
        if (Objects.equals(subjectCode, "52") && user_is_agent) {
            // One map shared by the three choices; each choice overwrites result_code before
            // sending, so only the tapped choice's code goes out.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + pref.getLong("user_id", -1));
            params.put("role_code", "" + pref.getString("role_code", "-1"));
            params.put("ticket_id", "" + ticketId);
            String register_result_before_closing_header = mContext.getResources().getString(R.string.register_result_before_closing);
            String no_attachment = mContext.getResources().getString(R.string.no_attachment);
            String not_enough_attachment = mContext.getResources().getString(R.string.not_enough_attachment);
            String asset_rejected = mContext.getResources().getString(R.string.asset_rejected);
            // Choice order is asset_rejected, no_attachment, not_enough_attachment, matching the
            // order of the three callbacks below.
            MyCustomBottomSheet.showThreeChoiceTexts(mContext,
                    register_result_before_closing_header,
                    asset_rejected,
                    no_attachment,
                    not_enough_attachment,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Log.i(TAG, "result choice1 : asset_rejected");
                            params.put("result_code", "asset_rejected");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/close_ticket_and_push_result", null, params, "CLOSE_TICKET");
                            return null;
                        }
                    },
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Log.i(TAG, "result choice2 : no_attachment");
                            params.put("result_code", "no_attachment");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/close_ticket_and_push_result", null, params, "CLOSE_TICKET");
                            return null;
                        }
                    },
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Log.i(TAG, "result choice3 : not_enough_attachment");
                            params.put("result_code", "not_enough_attachment");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/close_ticket_and_push_result", null, params, "CLOSE_TICKET");
                            return null;
                        }
                    }
            );
        } else if (Objects.equals(subjectCode, "53")) {
            Drawable warning_img = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
            String warning_header = mContext.getResources().getString(R.string.close_report_ticket_warning_header);
            String warning_text_end = mContext.getResources().getString(R.string.close_report_ticket_warning_message);
            String positive_text = mContext.getResources().getString(R.string.close_ticket);
            String negative_text = mContext.getResources().getString(R.string.leave);

            MyCustomBottomSheet.showYesNoWithHeader(mContext, warning_img, null,
                    warning_header,
                    warning_text_end,
                    positive_text,
                    negative_text,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", "" + pref.getLong("user_id", -1));
                            params.put("role_code", "" + pref.getString("role_code", "-1"));
                            params.put("ticket_id", "" + ticketId);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/close_ticket", null, params, "CLOSE_TICKET");
                            return null;
                        }
                    },
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else {
            Drawable warning_img = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
            String warning_header = mContext.getResources().getString(R.string.close_ticket_warning_header);
            String warning_text_end = mContext.getResources().getString(R.string.close_ticket_warning_message);
            String positive_text = mContext.getResources().getString(R.string.close_ticket);
            String negative_text = mContext.getResources().getString(R.string.leave);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, warning_img, null,
                    warning_header,
                    warning_text_end,
                    positive_text,
                    negative_text,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", "" + pref.getLong("user_id", -1));
                            params.put("role_code", "" + pref.getString("role_code", "-1"));
                            params.put("ticket_id", "" + ticketId);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/tickets/close_ticket", null, params, "CLOSE_TICKET");
                            // Unlike the subject 53 branch, this confirmation also shows the
                            // progress bar after sending; the CLOSE_TICKET handler hides it.
                            new MyErrorController(mContext).showProgressbar();
                            return null;
                        }
                    },
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );

        }
    }

    /**
     * Offers five destinations in a ten-slot chooser whose unused labels and callbacks are null.
     * Each choice posts the same ticket id, user, role and introduction to its own referral
     * endpoint under REFER_TICKET and shows the progress bar, and the reply dismisses this dialog.
     */
    private void referTicket() {
        Log.i(TAG, "referTicket");
        Log.d(TAG, "referTicket ticket_id : " + ticketId);
        Log.d(TAG, "referTicket user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, "referTicket role_code : " + pref.getString("role_code", "-1"));
        Log.d(TAG, "referTicket introduction : " + introduction);

        String refer_to_header = mContext.getResources().getString(R.string.refer_to);
        String refer_to_1= mContext.getResources().getString(R.string.inspection_section_complaint);
        String refer_to_2= mContext.getResources().getString(R.string.technical_section);
        String refer_to_3= mContext.getResources().getString(R.string.evaluation_section);
        String refer_to_4= mContext.getResources().getString(R.string.editorial_section);
        String refer_to_5= mContext.getResources().getString(R.string.accounting_section);
        // Label order inspection, technical, evaluation, editorial, accounting matches the order
        // of the callbacks below.
        MyCustomBottomSheet.showTenChoiceTexts(mContext,
                refer_to_header,
                refer_to_1, refer_to_2, refer_to_3, refer_to_4, refer_to_5,
                null, null, null, null,null,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.i(TAG, "referTicket choice1 : refer_ticket_to_inspection");
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket_id", "" + ticketId);
                        params.put("user_id", "" + pref.getLong("user_id", -1));
                        params.put("role_code", "" + pref.getString("role_code", "-1"));
                        params.put("introduction", introduction);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/tickets/refer_ticket_to_inspection", null, params, "REFER_TICKET");
                        new MyErrorController(mContext).showProgressbar();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.i(TAG, "referTicket choice2 : refer_ticket_to_technical");
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket_id", "" + ticketId);
                        params.put("user_id", "" + pref.getLong("user_id", -1));
                        params.put("role_code", "" + pref.getString("role_code", "-1"));
                        params.put("introduction", introduction);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/tickets/refer_ticket_to_technical", null, params, "REFER_TICKET");
                        new MyErrorController(mContext).showProgressbar();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.i(TAG, "referTicket choice3 : refer_ticket_to_evaluator");
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket_id", "" + ticketId);
                        params.put("user_id", "" + pref.getLong("user_id", -1));
                        params.put("role_code", "" + pref.getString("role_code", "-1"));
                        params.put("introduction", introduction);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/tickets/refer_ticket_to_evaluation", null, params, "REFER_TICKET");
                        new MyErrorController(mContext).showProgressbar();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.i(TAG, "referTicket choice4 : refer_ticket_to_editorial");
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket_id", "" + ticketId);
                        params.put("user_id", "" + pref.getLong("user_id", -1));
                        params.put("role_code", "" + pref.getString("role_code", "-1"));
                        params.put("introduction", introduction);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/tickets/refer_ticket_to_editorial", null, params, "REFER_TICKET");
                        new MyErrorController(mContext).showProgressbar();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.i(TAG, "referTicket choice5 : refer_ticket_to_accounting");
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket_id", "" + ticketId);
                        params.put("user_id", "" + pref.getLong("user_id", -1));
                        params.put("role_code", "" + pref.getString("role_code", "-1"));
                        params.put("introduction", introduction);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/tickets/refer_ticket_to_accounting", null, params, "REFER_TICKET");
                        new MyErrorController(mContext).showProgressbar();
                        return null;
                    }
                },
                null, null, null, null, null);
    }

    /**
     * Sends the reply as a multipart POST: description, the four link fields ("-1" each when no
     * bookmark is attached) and the picked bitmap, which is null without an attachment. The submit
     * listener only calls this when description is neither empty nor "-1".
     */
    private void requestCreateTicketChild() {
        Log.d(TAG, "requestCreateTicketChild");
        Log.d(TAG, " requestCreateTicketChild ticket_id : " + ticketId);
        Log.d(TAG, " requestCreateTicketChild user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, " requestCreateTicketChild role_code : " + pref.getString("role_code", "-1"));
        Log.d(TAG, " requestCreateTicket description : " + description);
        Map<String, String> params = new HashMap<>();
        // ticket_id is ticketId, which is 0 in a nested view; the reply box is hidden there, so
        // this path is not reached from it.
        params.put("ticket_id", ticketId + "");
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("role_code", pref.getString("role_code", "-1"));
        params.put("description", description);
        params.put("linked_page_id", linked_page_id);
        params.put("linked_page_user_id", linked_page_user_id);
        params.put("linked_page_subject", linked_page_subject);
        params.put("linked_page_introduction", linked_page_introduction);
        // The CREATE_TICKET_CHILD reply hides the progress bar and, unless it reads "error",
        // notifies and dismisses; notifyError only hides the bar and leaves the typed reply in
        // place.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/ticket_children/create", bitmap, params, "CREATE_TICKET_CHILD");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Starts FishBun's album picker for exactly one image (minimum and maximum 1), with camera
     * allowed and GIFs excluded; since it is started with this fragment, the result comes back to
     * this fragment's onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
     */
    public void addAttachment() {
            FishBun.with(this)
                    .setImageAdapter(new CoilAdapter())
                    .setIsUseDetailView(true)
                    .setMaxCount(1)
                    .setMinCount(1)
                    .setPickerSpanCount(3)
                    .setActionBarColor(res.getColor(R.color.app_first_color), res.getColor(R.color.app_first_color), false)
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
     * Uses the target-fragment mechanism so the bookmarks dialog can hand the chosen page back
     * through onActivityResult, where BOOKMARKS_DIALOG_REQUEST_CODE is matched.
     */
    private void openBookmarkListDialog() {
        UserBookmarksDialogFragment dialogFragment
                = new UserBookmarksDialogFragment();
        dialogFragment.setTargetFragment(TicketChildrenDialogFragment.this, BOOKMARKS_DIALOG_REQUEST_CODE);
        dialogFragment.show(requireActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Handles two results. The picker result decodes the first returned uri, resets the attachment
     * when decoding fails, and otherwise compresses and previews the image. The bookmark result
     * stores the four link fields only when all four keys are present, then shows the shortened
     * introduction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the FishBun album picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // FishBun returns the picked uris under intent_path; with a maximum count of 1
                    // only index 0 is used.
                    ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
                    Log.d(TAG, "onActivityResult paths : " + paths);
                    Log.d(TAG, "onActivityResult path : " + paths.get(0));
                    try {
                        // Reads the picked image through the content resolver and decodes it; an
                        // IOException leaves bitmap null.
                        InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(String.valueOf(paths.get(0))));
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    // decodeStream returns null for data it cannot decode; that case and an
                    // IOException both end in removeAttachment, so the preview stays hidden and
                    // nothing is sent.
                    if (bitmap == null) {
                        removeAttachment();
                        return;
                    }
                    //dpi stands for dot per inch
                    Log.i(TAG, "screen density : " + res.getDisplayMetrics().density + " dpi ");
                    Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                    Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                    Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                    // Replaces the decoded bitmap with the result of
                    // MyImageUtils.compressBitmap(bitmap, 300, 100); the compressed bitmap is what
                    // the preview shows and what the create request sends.
                    bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                    sivTicketChildrenAttachment.setImageBitmap(bitmap);
                    llTicketChildrenAttachment.setVisibility(View.VISIBLE);
                    Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                    Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                    Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                }
            }
        }
        // Values are taken only when all four keys are present, so a partial result leaves the
        // previous link untouched.
        if (requestCode == BOOKMARKS_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("linked_page_id") &&
                    data.getExtras().containsKey("linked_page_user_id") &&
                    data.getExtras().containsKey("linked_page_subject") &&
                    data.getExtras().containsKey("linked_page_introduction")) {
                linked_page_id = data.getExtras().getString("linked_page_id");
                linked_page_user_id = data.getExtras().getString("linked_page_user_id");
                linked_page_subject = data.getExtras().getString("linked_page_subject");
                linked_page_introduction = data.getExtras().getString("linked_page_introduction");
                // The link row shows the introduction shortened through clipText with 30.
                tvTicketChildrenLink.setText(MyConvertors.clipText(linked_page_introduction, 30));
                llTicketChildrenLink.setVisibility(View.VISIBLE);
                Log.d(TAG, "linked_page_id : " + linked_page_id);
                Log.d(TAG, "linked_page_user_id : " + linked_page_user_id);
                Log.d(TAG, "linked_page_subject : " + linked_page_subject);
                Log.d(TAG, "linked_page_introduction : " + linked_page_introduction);
            }
        }
    }

    /**
     * Clears the image and restores the add icon with the preview hidden; also used when decoding
     * a picked image fails.
     */
    public void removeAttachment() {
        bitmap = null;
        ivTicketChildrenAttachmentAdd.setVisibility(View.VISIBLE);
        llTicketChildrenAttachment.setVisibility(View.GONE);
    }

    /**
     * Confirmation shown to roles 21 to 23 after a reply is created and this dialog has dismissed;
     * its OK callback does nothing.
     */
    private void showSuccess() {
        Drawable agent_img = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String after_ticket_child_created_header = res.getString(R.string.after_ticket_child_created_header);
        String after_ticket_child_created_message = res.getString(R.string.after_ticket_child_created_message);
        String after_ticket_child_created_ok_text = res.getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(mContext,
                agent_img,
                null,
                after_ticket_child_created_header,
                after_ticket_child_created_message,
                after_ticket_child_created_ok_text,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    /**
     * Shown after the dialog dismisses itself because the server reported no pending ticket; its
     * OK callback does nothing.
     */
    private void showNoPendingTicket() {
        Drawable agent_img = res.getDrawable(R.drawable.app_ic_no_ticket_first_color_24);
        String after_ticket_child_created_header = res.getString(R.string.no_ticket_header);
        String after_ticket_child_created_message = res.getString(R.string.no_ticket_message);
        String after_ticket_child_created_ok_text = res.getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(mContext,
                agent_img,
                null,
                after_ticket_child_created_header,
                after_ticket_child_created_message,
                after_ticket_child_created_ok_text,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    /**
     * The survey dialog's callback hides the survey card in this instance; ticket id and
     * introduction are attached after show(), as in the other openers.
     */
    private void openTicketSurveyDF() {
        Bundle mBundle = new Bundle();
        TicketSurveyDialogFragment dialogFragment
                = new TicketSurveyDialogFragment(result -> {
                    cvTicketChildrenSurvey.setVisibility(View.GONE);
        });
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketSurveyDF");
        Log.d(TAG, "openTicketSurveyDF ticketId : " + ticketId);
        Log.d(TAG, "openTicketSurveyDF introduction : " + introduction);
        mBundle.putLong("ticket_id", ticketId);
        mBundle.putString("introduction", introduction);
        dialogFragment.setArguments(mBundle);
    }

    /**
     * Once a result is set, the add-code row becomes invisible, this dialog dismisses and the
     * opener is notified with "ok".
     */
    private void openTicketResultDF() {
        Bundle mBundle = new Bundle();
        TicketResultDialogFragment dialogFragment
                = new TicketResultDialogFragment(result -> {
            Log.d(TAG, "openTicketResultDF result : " + result);
            llTicketChildrenAddSubjectCode.setVisibility(View.INVISIBLE);
            dismiss();
            if (returning != null) returning.return_value("ok");
        });
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketResultDF");
        mBundle.putLong("ticket_id", ticketId);
        mBundle.putString("introduction", introduction);
        dialogFragment.setArguments(mBundle);
    }

    /**
     * Fetches the ticket owner's record by ticketUserId; the GET_TICKET_USER_DATA handler parses
     * it into ticketUser and may then open verifyRegistrationDocument.
     */
    private void getTicketUserData() {
        Log.i(TAG, "getUserData");
        Log.d("check_registration", "getTicketUserData  ticketUserId : " + ticketUserId);
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + ticketUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/get_user_by_id", null, params, "GET_TICKET_USER_DATA");
    }

    /**
     * Shows the registration check sheet for the ticket owner, built from ticketUser index 0.
     * Accept posts a company or charity registration chosen by subject, reject opens
     * rejectRegistration, and the web button copies the melli id and opens RRK_URL in a web view.
     */
    private void verifyRegistrationDocument() {
        Log.d(TAG, "verifyRegistrationDocument");
        // Index 0 must exist; the GET_TICKET_USER_DATA handler only parses replies other than "[]"
        // before calling here, and rejectRegistration's back button reuses the list already
        // loaded.
        String role_code = ticketUser.get(0).getRole_code();
        long user_id = ticketUser.get(0).getId();
        long evaluator_id = pref.getLong("user_id", -1);
        String evaluator_role_code = pref.getString("role_code", "-1");
        String company_name = ticketUser.get(0).getCompany_name();
        String charity_name = ticketUser.get(0).getCharity_name();
        String charity_melli_id = ticketUser.get(0).getCompany_melli_id();
        String tracking_number = ticketUser.get(0).getCompany_tracking_number();
        Log.d("check_registration", " verifyRegistrationDocument  subjectCode : " + subjectCode);
        Log.d("check_registration", " verifyRegistrationDocument  ticketUserRoleCode : " + role_code);
        Log.d("check_registration", " verifyRegistrationDocument  ticketUserId : " + user_id);
        Log.d("check_registration", " verifyRegistrationDocument  evaluatorUserId : " + evaluator_id);
        Log.d("check_registration", " verifyRegistrationDocument  evaluatorRoleCode : " + evaluator_role_code);
        Log.d("check_registration", " verifyRegistrationDocument  company_name : " + company_name);
        Log.d("check_registration", " verifyRegistrationDocument  melli_id : " + charity_melli_id);
        Log.d("check_registration", " verifyRegistrationDocument  tracking_number : " + tracking_number);
        Log.d("check_registration", " verifyRegistrationDocument  ticketUser : " + ticketUser);
        // The name shown and sent depends on the subject: 71 uses the company name, 72 keeps the
        // charity name, and any other subject shows null. The melli id comes from
        // getCompany_melli_id for both subjects.
        if(Objects.equals(subjectCode, "71"))
            charity_name = company_name;
        else if(!Objects.equals(subjectCode, "72"))
            charity_name = null;
        final BottomSheetDialog bsDialog = new BottomSheetDialog(mContext);
        bsDialog.setContentView(R.layout.bottom_sheet_document_verifiction);
        bsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView ivBsClose = bsDialog.findViewById(R.id.iv_bs_close);
        final TextView tvBsName = bsDialog.findViewById(R.id.tv_bs_name);
        final TextView tvBsMelliId = bsDialog.findViewById(R.id.tv_bs_melli_id);
        final TextView tvBsTrackingNumber = bsDialog.findViewById(R.id.tv_bs_racking_number);
        final FloatingActionButton fabBsWebView = bsDialog.findViewById(R.id.fab_bs_web_view);
        final Button btBsPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        final Button btBsNegative = bsDialog.findViewById(R.id.bt_bs_negative);
        tvBsName.setText(charity_name);
        tvBsMelliId.setText(MyConvertors.enToFa(charity_melli_id));
        tvBsTrackingNumber.setText(MyConvertors.enToFa(tracking_number));
        ivBsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
            }
        });
        // charity_name is reassigned above and so cannot be captured by the anonymous listener;
        // these final copies can. charity_melli_id is never reassigned, so the web button captures
        // it directly.
        String finalCharity_melli_id = charity_melli_id;
        String finalCharity_name = charity_name;
        btBsPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //connect to api for accepting registration request
                bsDialog.dismiss();
                // Both the sheet and this dialog close before the request is sent; the REGISTER
                // reply later shows its confirmation through mContext.
                dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("evaluator_user_id",evaluator_id+"");
                params.put("evaluator_role_code",evaluator_role_code);
                params.put("ticket_id",ticketId+"");
                String registering_url=null;
                // Subject 71 sends company_ keys and 72 sends charity_ keys; for any other subject
                // registering_url stays null and is passed on unchanged.
                if(Objects.equals(subjectCode, "71")){
                    params.put("company_id",user_id+"");
                    params.put("company_melli_id", finalCharity_melli_id);
                    params.put("company_name", company_name);
                    registering_url= "https://app.example/api/users/register_company";
                }
                else if(Objects.equals(subjectCode, "72")){
                    params.put("charity_id",user_id+"");
                    params.put("charity_melli_id", finalCharity_melli_id);
                    params.put("charity_name", finalCharity_name);
                    registering_url= "https://app.example/api/users/register_charity";
                }
                Log.d(TAG, "verifyRegistrationDocument ticketUserRoleCode : " + role_code);
                Log.d(TAG, "verifyRegistrationDocument registering_url : " + registering_url);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,registering_url , null, params, "REGISTER");
            }
        });
        btBsNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //connect to api for rejecting registration request
                bsDialog.dismiss();
                // Rejecting also closes this dialog, then asks for a reason in a new sheet.
                dismiss();
                rejectRegistration();
            }
        });
        fabBsWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the melli id first, then opens RRK_URL in WebViewDialogFragment with the
                // address attached after show().
                copyToClipboard(charity_melli_id);
                Bundle mBundle = new Bundle();
                final WebViewDialogFragment webViewFragment = new WebViewDialogFragment();
                webViewFragment.show(requireActivity().getSupportFragmentManager(), "WebViewFragment");
                mBundle.putString("webUrl", RRK_URL);
                webViewFragment.setArguments(mBundle);
            }
        });
        bsDialog.show();

    }

    /**
     * Below HONEYCOMB the text is set directly on the clipboard; later versions set a plain-text
     * ClipData labelled "Copied Text".
     */
    private void copyToClipboard(String melli_id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(melli_id);
        } else {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", melli_id);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Asks for a rejection reason code and optional free text, then posts the rejection.
     * One-element arrays let the inner listeners change reason_code and reason, since captured
     * locals must be effectively final.
     */
    private void rejectRegistration(){
        Log.i(TAG,"rejectRegistration");
        // reason_code stays null until a radio button is checked, and the submit button ignores
        // taps while it is null; reason stays empty unless the other-reason text dialog is
        // confirmed.
        String[] reason_code = {null};
        String[] reason = {""};
        long evaluator_user_id = pref.getLong("user_id", -1);
        String evaluator_role_code = pref.getString("role_code", "-1");

        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(R.layout.bottom_sheet_registering_rejection_reasons);

        TextView tvMessage = dialog.findViewById(R.id.tv_bs_message);
        RadioGroup rgChoices = dialog.findViewById(R.id.rg_bs_choices);
        RadioButton rbChoice1 = dialog.findViewById(R.id.rb_bs_choice_1);
        RadioButton rbChoice2 = dialog.findViewById(R.id.rb_bs_choice_2);
        RadioButton rbChoice3 = dialog.findViewById(R.id.rb_bs_choice_3);
        RadioButton rbChoice4 = dialog.findViewById(R.id.rb_bs_choice_4);
        RadioButton rbChoice5 = dialog.findViewById(R.id.rb_bs_choice_5);
        Button btPositive = dialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = dialog.findViewById(R.id.bt_bs_negative);

        String rejecting_reason_header = res.getString(R.string.rejecting_reason);
        String rejecting_reason_1 = res.getString(R.string.wrong_melli_id);
        String rejecting_reason_2 = res.getString(R.string.wrong_company_name);
        String rejecting_reason_3 = res.getString(R.string.wrong_tracking_number);
        String rejecting_reason_4 = res.getString(R.string.wrong_user_name);
        String rejecting_reason_5 = res.getString(R.string.other_reason);
        String btPositiveText = res.getString(R.string.submit);
        String btNegativeText = res.getString(R.string.leave);

        // Each label row is hidden when its string is null and shown with its text otherwise.
        if(rejecting_reason_header==null)
            tvMessage.setVisibility(View.GONE);
        else
        tvMessage.setText(rejecting_reason_header);
        if(rejecting_reason_1==null)
            rbChoice1.setVisibility(View.GONE);
        else {
            rbChoice1.setVisibility(View.VISIBLE);
            rbChoice1.setText(rejecting_reason_1);
        }
        if(rejecting_reason_2==null)
            rbChoice2.setVisibility(View.GONE);
        else {
            rbChoice2.setVisibility(View.VISIBLE);
            rbChoice2.setText(rejecting_reason_2);
        }
        if(rejecting_reason_3==null)
            rbChoice3.setVisibility(View.GONE);
        else {
            rbChoice3.setVisibility(View.VISIBLE);
            rbChoice3.setText(rejecting_reason_3);
        }
        if(rejecting_reason_4==null)
            rbChoice4.setVisibility(View.GONE);
        else {
            rbChoice4.setVisibility(View.VISIBLE);
            rbChoice4.setText(rejecting_reason_4);
        }
        if(rejecting_reason_5==null)
            rbChoice5.setVisibility(View.GONE);
        else {
            rbChoice5.setVisibility(View.VISIBLE);
            rbChoice5.setText(rejecting_reason_5);
        }

        rgChoices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to the reason code sent to the server; the fifth also opens a
                // text dialog for a free-form reason.
                switch (checkedId){
                    case R.id.rb_bs_choice_1:
                        reason_code[0] = "wrong_melli_id";
                        break;
                    case R.id.rb_bs_choice_2:
                        reason_code[0] = "wrong_company_name";
                        break;
                    case R.id.rb_bs_choice_3:
                        reason_code[0] = "wrong_tracking_number";
                        break;
                    case R.id.rb_bs_choice_4:
                        reason_code[0] = "wrong_user_name";
                        break;
                    case R.id.rb_bs_choice_5:
                        reason_code[0] = "other_reason";
                        // mContext is cast to AppCompatActivity to inflate the text dialog, so
                        // this fragment must be attached to such an activity.
                        AppCompatActivity activity = (AppCompatActivity) mContext;
                        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_message_get_text, null);
                        alert.setView(dialogView);
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        final EditTextView etvText = dialogView.findViewById(R.id.etv_get_text);
                        final Button btGetTextPositive = dialogView.findViewById(R.id.bt_get_text_positive);
                        final Button btGetTextNegative = dialogView.findViewById(R.id.bt_get_text_negative);
                        final String[] returnedText = new String[1];
                        etvText.getEtvTvTitle().setText(res.getString(R.string.other_reason));
                        btGetTextPositive.setText(res.getString(R.string.confirm));
                        btGetTextNegative.setText(res.getString(R.string.cancel));
                        etvText.getEtvEtContent().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // returnedText follows the typed text on every change; it is
                                // copied into reason only when confirm is tapped, and cancel
                                // resets reason to empty.
                                returnedText[0] = etvText.getEtvEtContent().getText().toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        btGetTextPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                reason[0] = returnedText[0];
                            }
                        });
                        btGetTextNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                reason[0] = "";
                            }
                        });
                        // These logs run as soon as the text dialog is shown, before anything is
                        // typed.
                        Log.d(TAG, "rejectRegistration returnedText[0] : "+returnedText[0]);
                        Log.d(TAG, "rejectRegistration reason[0] : "+reason[0]);
                        break;
                }
            }
        });
        btPositive.setText(btPositiveText);
        btNegative.setText(btNegativeText);

        // Posts the ticket owner, ticket, evaluator and reason under REJECT_REGISTRATION, with
        // bitmap as the image part (null unless one was picked in this dialog), then closes the
        // sheet and this dialog.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reason_code[0] == null)
                    return;
                Log.d(TAG,"rejectRegistration on btPositive ticketUserId : "+ticketUserId);
                Log.d(TAG,"rejectRegistration on btPositive ticketId : "+ticketId);
                Log.d(TAG,"rejectRegistration on btPositive evaluatorUserId : "+evaluator_user_id);
                Log.d(TAG,"rejectRegistration on btPositive evaluatorRoleCode : "+evaluator_role_code);
                Log.d(TAG,"rejectRegistration on btPositive reasonCode[0] : "+reason_code[0]);
                Log.d(TAG,"rejectRegistration on btPositive reason[0] : "+reason[0]);
                Map<String, String> params = new HashMap<>();
                params.put("ticket_user_id","" + ticketUserId);
                params.put("ticket_id","" + ticketId);
                params.put("evaluator_user_id","" + evaluator_user_id);
                params.put("evaluator_role_code",evaluator_role_code);
                params.put("reason_code",reason_code[0]);
                params.put("reason", reason[0]);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/users/reject_registration_request",bitmap,params,"REJECT_REGISTRATION");
                dialog.dismiss();
                dismiss();
            }
        });

        // Going back closes the reason sheet and reopens the verification sheet from the
        // ticketUser already loaded.
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.d("check_registration", " btNegative  subjectCode :clicked");
                verifyRegistrationDocument();
            }
        });
        dialog.show();
    }

    private String getTextFromDialog(){
        AppCompatActivity activity = (AppCompatActivity) mContext;
        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_message_get_text, null);
        alert.setView(dialogView);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        final EditTextView etvText = dialogView.findViewById(R.id.etv_get_text);
        final Button btGetTextPositive = dialogView.findViewById(R.id.bt_get_text_positive);
        final Button btGetTextNegative = dialogView.findViewById(R.id.bt_get_text_negative);
        final String[] returnedText = new String[1];
        etvText.getEtvTvTitle().setText(res.getString(R.string.other_reason));
        btGetTextPositive.setText(res.getString(R.string.confirm));
        btGetTextNegative.setText(res.getString(R.string.cancel));
        btGetTextPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                returnedText[0] = etvText.getEtvEtContent().getText().toString();
                }
        });
        btGetTextNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    alertDialog.dismiss();
                    returnedText[0] = "";
            }
        });
        Log.d(TAG, "getTextFromDialog returnedText[0] : "+returnedText[0]);
        return returnedText[0];
    }

    /**
     * Passes ticket id, introduction, support comment and subject; once the assessment reports
     * back, this dialog dismisses and notifies the opener.
     */
    private void openTicketAssessmentDF() {
        Bundle mBundle = new Bundle();
        TicketAssessmentDialogFragment dialogFragment
                = new TicketAssessmentDialogFragment(result -> {
            dismiss();
            if (returning != null) returning.return_value("ok");
        });
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketAssessmentDF");
        mBundle.putLong("ticket_id", ticketId);
        mBundle.putString("introduction", introduction);
        mBundle.putString("support_comment", supportComment);
        mBundle.putString("subject", subject);
        dialogFragment.setArguments(mBundle);
    }

    /**
     * Turns each score into text: -1 bad, 0 no_mind, 1 good, and "-" for any other value. A score
     * absent from the arguments reads as 0 and so shows no_mind, while a score of 2 shows "-". A
     * userComment of "-1" or null is shown as empty.
     */
    private void showUserComment() {
        String timing_score_text = "-";
        String friendly_score_text = "-";
        String reasonable_score_text = "-";
        String solving_score_text = "-";
        switch (timingScore) {
            case -1:
                timing_score_text = res.getString(R.string.bad);
                break;
            case 0:
                timing_score_text = res.getString(R.string.no_mind);
                break;
            case 1:
                timing_score_text = res.getString(R.string.good);
                break;
        }
        switch (friendlyScore) {
            case -1:
                friendly_score_text = res.getString(R.string.bad);
                break;
            case 0:
                friendly_score_text = res.getString(R.string.no_mind);
                break;
            case 1:
                friendly_score_text = res.getString(R.string.good);
                break;
        }
        switch (reasonableScore) {
            case -1:
                reasonable_score_text = res.getString(R.string.bad);
                break;
            case 0:
                reasonable_score_text = res.getString(R.string.no_mind);
                break;
            case 1:
                reasonable_score_text = res.getString(R.string.good);
                break;
        }
        switch (solvingScore) {
            case -1:
                solving_score_text = res.getString(R.string.bad);
                break;
            case 0:
                solving_score_text = res.getString(R.string.no_mind);
                break;
            case 1:
                solving_score_text = res.getString(R.string.good);
                break;
        }
        String final_user_comment = "";
        if(!Objects.equals(userComment, "-1") && userComment != null)
            final_user_comment = userComment;
        MyCustomBottomSheet.showTicketUserComment(mContext,
                timing_score_text,
                friendly_score_text,
                reasonable_score_text,
                solving_score_text,
                final_user_comment);
    }

    /**
     * Treats the ids "0", "-1", "" and null as no page and only shows a toast. Otherwise opens the
     * show dialog matching the subject string; an unknown subject opens nothing, and
     * linked_page_subject must not be null here, since switching on a null string throws
     * NullPointerException.
     */
    private void openLinkedPage(String linked_page_subject, String linked_page_id, String linked_page_user_id) {
        Log.d(TAG, "openLinkedPage linkedPageSubject :  "+linked_page_subject);
        Log.d(TAG, "openLinkedPage linkedPageId :  "+linked_page_id);
        Log.d(TAG, "openLinkedPage linkedPageUserId :  "+linked_page_user_id);
        if (Objects.equals(linked_page_id, "0") || Objects.equals(linked_page_id, "-1") || Objects.equals(linked_page_id, "") || linked_page_id == null) {
            Toast.makeText(mContext, res.getString(R.string.no_linked_page), Toast.LENGTH_LONG).show();
        } else {
            Bundle mBundle = new Bundle();
            switch (linked_page_subject) {
                case "assets": {
                            AssetShowDialogFragment dialogFragment
                                    = new AssetShowDialogFragment();
                            dialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetShowDF");
                            mBundle.putString("user_id", linked_page_user_id);
                            mBundle.putString("asset_id", linked_page_id);
                            mBundle.putString("from", "TicketChildrenDF");
                            dialogFragment.setArguments(mBundle);
                        break;
                }
                // Companies, like users and charities below, open ProfileShowDialogFragment with
                // the page id itself as user_id.
                case "companies": {
                            ProfileShowDialogFragment dialogFragment
                                    = new ProfileShowDialogFragment();
                            dialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowDF");
                            mBundle.putString("user_id", linked_page_id);
                            mBundle.putString("from", "blogShowDF");
                            dialogFragment.setArguments(mBundle);
                    break;
                }
                case "projects": {
                            ProjectShowDialogFragment dialogFragment
                                    = new ProjectShowDialogFragment();
                            dialogFragment.show(requireActivity().getSupportFragmentManager(), "ProjectShowDF");
                            mBundle.putString("user_id", linked_page_user_id);
                            mBundle.putString("project_id", linked_page_id);
                            mBundle.putString("from", "TicketChildrenDF");
                            dialogFragment.setArguments(mBundle);
                    break;
                }
                case "freelanceAds": {
                            FreelanceAdShowDialogFragment dialogFragment = new FreelanceAdShowDialogFragment();
                            dialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceAdShowDF");
                            mBundle.putString("user_id", linked_page_user_id);
                            mBundle.putString("freelanceAd_id", linked_page_id);
                            mBundle.putString("from", "TicketChildrenDF");
                            dialogFragment.setArguments(mBundle);
                    break;
                }
                case "campaigns": {
                        CampaignShowDialogFragment dialogFragment
                                = new CampaignShowDialogFragment();
                        dialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowDF");
                        // Campaigns take the user id as a long, so linked_page_user_id must parse
                        // as a number here or Long.parseLong throws.
                        mBundle.putLong("user_id", Long.parseLong(linked_page_user_id));
                        mBundle.putString("campaign_id", linked_page_id);
                        mBundle.putString("preview_mode", "normal");
                        mBundle.putString("from", "TicketChildrenDF");
                        dialogFragment.setArguments(mBundle);
                    break;
                }
                case "blogs": {
                            BlogShowDialogFragment dialogFragment = new BlogShowDialogFragment();
                            dialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogShowDF");
                            mBundle.putString("user_id", linked_page_user_id);
                            mBundle.putString("need_id", linked_page_id);
                            mBundle.putString("from", "TicketChildrenDF");
                            dialogFragment.setArguments(mBundle);
                    break;
                }
                case "needs": {
                    NeedShowDialogFragment dialogFragment = new NeedShowDialogFragment();
                    dialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedShowFDF");
                    mBundle.putString("user_id", linked_page_user_id);
                    mBundle.putString("need_id", linked_page_id);
                    mBundle.putString("from", "TicketChildrenDF");
                    dialogFragment.setArguments(mBundle);
                    break;
                }
                case "hirings": {
                    HiringShowDialogFragment dialogFragment = new HiringShowDialogFragment();
                    dialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringShowDF");
                    mBundle.putString("user_id", linked_page_user_id);
                    mBundle.putString("hiring_id", linked_page_id);
                    mBundle.putString("from", "TicketChildrenDF");
                    dialogFragment.setArguments(mBundle);
                    break;
                }
                // Users and charities share the profile branch used for companies.
                case "users":case "charities":
                   {
                    ProfileShowDialogFragment dialogFragment = new ProfileShowDialogFragment();
                    dialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowDF");
                    mBundle.putString("user_id", linked_page_id);
                    mBundle.putString("from", "blogShowDF");
                    dialogFragment.setArguments(mBundle);
                    break;
                }
            }
        }
    }

    /**
     * Builds the single listener for every request this dialog sends; notifySuccess dispatches on
     * the process tag passed to sendVolleyMultiPartRequest, and tags with no case are ignored.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String whichProcess) {
                switch (whichProcess) {
                    case "GET_TICKET_CHILDREN":
                        Log.i("GET_TICKET_CHILDREN", "notifySuccess : " + response);
                        Log.i("GET_TICKET_CHILDREN", "notifySuccess ticket status: " + status);
                        new MyErrorController(mContext).hideProgressbar();
                        // The adapter is rebuilt with an empty list and the current ticket state
                        // on every reply, then filled with the parsed children. Its refresh
                        // callback reloads the same parent: referralSourceId in a nested view,
                        // ticketId otherwise, so ticket 40 reloads 40.
                        ticketChildrenAdapter = new TicketChildrenAdapter(
                                getContext(),
                                new ArrayList<TicketChild>(),
                                ticketId,
                                status,
                                referredToInspection,
                                referredToEvaluation,
                                referredToTechnical,
                                referredToEditorial,
                                result -> getTicketChildren((Objects.equals(from, "TicketChildrenDF") ? referralSourceId : ticketId) + ""));
                        rvTicketChildrenRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                        rvTicketChildrenRecycler.setAdapter(ticketChildrenAdapter);
                        ticketChildren = new TicketChildParser().parseJson(response);
                        ticketChildrenAdapter.replaceData(ticketChildren);
                        break;
                    case "GET_NEW_TICKET":
                        Log.i("GET_NEW_TICKET", "notifySuccess : " + response);
                        // A reply of "[]" skips the whole block, "no_pending_ticket" dismisses and
                        // shows the empty notice, and any other reply is parsed as the
                        // pending-ticket list whose first entry becomes this dialog's ticket.
                        if (!Objects.equals(response, "[]")) {
                            new MyErrorController(mContext).hideProgressbar();
                            if (!Objects.equals(response, "no_pending_ticket")) {
                                newTicket = new TicketParser().parseJson(response);
                                // Copies the ticket into the shared fields that the visibility
                                // methods and request builders read.
                                ticketId = newTicket.get(0).getId();
                                ticketUserId = newTicket.get(0).getUser_id();
                                introduction = newTicket.get(0).getIntroduction();
                                trackingCode = newTicket.get(0).getTracking_code();
                                referralSourceId = newTicket.get(0).getReferral_source_id();
                                referralUserId = newTicket.get(0).getReferral_user_id();
                                referralSubject = newTicket.get(0).getReferral_subject();
                                subjectCode = newTicket.get(0).getTicket_subject_code();
                                status = newTicket.get(0).getStatus();
                                referredToInspection = newTicket.get(0).referred_to_inspection();
                                referredToEvaluation = newTicket.get(0).referred_to_evaluation();
                                referredToTechnical = newTicket.get(0).referred_to_technical();
                                referredToEditorial = newTicket.get(0).referred_to_editorial();
                                Log.d(TAG, "GET_NEW_TICKET ticketId : " + ticketId);
                                Log.d(TAG, "GET_NEW_TICKET introduction : " + introduction);
                                Log.d(TAG, "GET_NEW_TICKET referralSourceId : " + referralSourceId);
                                Log.d(TAG, "GET_NEW_TICKET referralUserId : " + referralUserId);
                                Log.d(TAG, "GET_NEW_TICKET subjectCode : " + subjectCode);
                                Log.d(TAG, "GET_NEW_TICKET status : " + status);
                                // Loads the new ticket's thread and reruns the visibility methods
                                // now that status and subjectCode are known; close is forced
                                // visible here and hidden again below for subjects 71 and 72.
                                getTicketChildren(ticketId + "");
                                llTicketChildrenClose.setVisibility(View.VISIBLE);
                                initFABReferral();
                                Log.d("initFABGetReference", "GET_NEW_TICKET");
                                initFABGetReference();
                                Log.d("initFABOpenRelatedPage", "GET_NEW_TICKET");
                                initFABOpenRelatedPage();
                                initDescriptionAndSubmit();
                                Log.d(TAG, "GET_NEW_TICKET role_code : " + current_user_role_code);
                                Log.d(TAG, "GET_NEW_TICKET from : " + from);
                                Log.d(TAG, "GET_NEW_TICKET trackingCode : " + trackingCode);
                                // Within subjects 52 and 53 only 53 hides the reply box; 71 and 72
                                // hide close and the reply box and start the registration check.
                                // Example: subject 72 for role 71 hides the reply box and fetches
                                // the owner record, whose reply opens the verification sheet.
                                if (Objects.equals(subjectCode, "52") || Objects.equals(subjectCode, "53")) {
                                    if (!Objects.equals(subjectCode, "52")) {
                                        llTicketChildrenDescription.setVisibility(View.GONE);
                                        btTicketChildrenSubmit.setVisibility(View.GONE);
                                    }
                                } else if (Objects.equals(subjectCode, "71") || Objects.equals(subjectCode, "72")) {
                                    llTicketChildrenClose.setVisibility(View.GONE);
                                    llTicketChildrenDescription.setVisibility(View.GONE);
                                    btTicketChildrenSubmit.setVisibility(View.GONE);
                                    Log.d("check_registration", "getTicketUserData  from GET_NEW_TICKET");
                                    getTicketUserData();
                                }

                                if (!Objects.equals(trackingCode, "-1") && !Objects.equals(trackingCode, "") && trackingCode != null)
                                    tvTicketChildrenTrackingCode.setText(MyConvertors.enToFa(trackingCode));
                                if (!Objects.equals(introduction, "-1") && !Objects.equals(introduction, "") && introduction != null)
                                    tvTicketChildrenIntroduction.setText(MyConvertors.clipText(introduction, 60));

                            } else {
                                dismiss();
                                showNoPendingTicket();
                            }
                        }
                        break;
                    case "UPDATE_TICKET_SEEN":
                        Log.i("UPDATE_TICKET_SEEN", "notifySuccess : " + response);
                        break;
                    case "GET_TICKET_USER_DATA":
                        Log.i("GET_TICKET_USER_DATA", "notifySuccess : " + response);
                        // The sheet opens for role 72 only when this user is the assigned agent,
                        // always for roles 71 and 11, and for any role when no agent is assigned.
                        // In a UserTicketsDF dialog agentUserId is never set and stays 0, so there
                        // the sheet always opens. Example: role 72 with agentUserId 9 and
                        // currentUserId 4 gets no sheet.
                        if (!response.equals("[]")) {
                            Log.d("GET_TICKET_USER_DATA", "agentUserId : " + agentUserId);
                            ticketUser = new CurrentUserParser().parseJson(response);
                            Log.d("check_registration", " GET_TICKET_USER_DATA  subjectCode : " + subjectCode);
                            Log.d("check_registration", " GET_TICKET_USER_DATA  agentUserId : " + agentUserId);
                            Log.d("check_registration", " GET_TICKET_USER_DATA  currentUserId : " + currentUserId);
                            Log.d("check_registration", " GET_TICKET_USER_DATA  current_user_role_code : " + current_user_role_code);
                            if (
                                    (Objects.equals(current_user_role_code, "72") && currentUserId == agentUserId) ||
                                            Objects.equals(current_user_role_code, "71") ||
                                            Objects.equals(current_user_role_code, "11") ||
                                            agentUserId == 0L
                            ) {
                                verifyRegistrationDocument();
                            }
                        }
                        break;
                    // Accept and reject share one confirmation whose OK notifies the opener; this
                    // dialog was already dismissed when the request was sent.
                    case "REGISTER":
                    case "REJECT_REGISTRATION":
                        Log.i("REGISTRATION", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            MyCustomBottomSheet.showOk(mContext,
                                    res.getString(R.string.evaluation_submitted),
                                    res.getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            if (returning != null) returning.return_value("ok");
                                            return null;
                                        }
                                    }
                            );
                        }
                        break;
                    case "CREATE_TICKET_CHILD":
                        Log.i("CREATE_TICKET_CHILD", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // A reply of "error" keeps the dialog open with the progress bar hidden;
                        // any other reply notifies, dismisses and, for roles 21 to 23, shows the
                        // success sheet.
                        if (!response.equals("error")) {
                            if (returning != null) returning.return_value("ok");
                            dismiss();
                            if (Objects.equals(current_user_role_code, "21") || Objects.equals(current_user_role_code, "22") || Objects.equals(current_user_role_code, "23")) {
                                showSuccess();
                            }
                        }
                        break;
                    // Close and refer replies both hide the progress bar, dismiss and notify the
                    // opener.
                    case "CLOSE_TICKET":
                        Log.i("CLOSE_TICKET", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        dismiss();
                        if (returning != null) returning.return_value("ok");
                        break;
                    case "REFER_TICKET":
                        Log.i("REFER_TICKET", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        dismiss();
                        if (returning != null) returning.return_value("ok");
                        break;
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String whichProcess) {
            }

            // Errors only log and hide the progress bar; the dialog and any typed reply stay as
            // they were.
            @Override
            public void notifyError(String requestType, VolleyError error, String whichProcess) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }
        };
    }

    /**
     * Sets the dialog window's animation style; requireNonNull throws if the fragment has no
     * dialog at this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
