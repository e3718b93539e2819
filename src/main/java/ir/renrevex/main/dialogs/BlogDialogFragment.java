/*
 * Full-screen dialog for registering a new blog post or editing an existing one, chosen by whether
 * the blog id argument is 0. In edit mode it fetches the post over Volley, fills the widgets, and
 * keeps each editable value as a before/after pair of strings (or bitmaps). blogNecessaryChanged
 * compares these pairs to decide whether Submit appears and whether leaving needs confirmation.
 * Submit sends one multipart update carrying the picked main photo; after that succeeds, a newly
 * picked present file is uploaded through Retrofit with a progress bar. The role code and the from
 * argument decide which sections are visible, and the photo, subject and file pickers all report
 * back through onActivityResult.
 */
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentBlog;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.parsers.CurrentBlogParser;
import ir.renrevex.main.retrofit.RetrofitService;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * All editing state lives in fields shared by the listeners, both network callbacks and
 * onActivityResult. Each change handler writes an _after field and then usually calls
 * checkChanges. A new editable value therefore needs a before/after pair, a term in
 * blogNecessaryChanged and a parameter in requestBlogUpdate.
 */
public class BlogDialogFragment extends DialogFragment {

    private final String TAG = "BlogDF";
    /**
     * Request code given to the subject picker through setTargetFragment; onActivityResult uses it
     * to pick the subject branch. It must stay distinct from PICK_FILE_RESULT_CODE so the two
     * branches never both run for one result.
     */
    private final int BLOG_SUBJECT_DIALOG_REQUEST_CODE = 420;
    /**
     * Read when the LengthFilter is installed in onCreateView and on every counter update.
     * Changing it after the view exists would change the counter text but not the filter already
     * in place.
     */
    private int INTRODUCTION_MAX_LENGTH = 50;
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Request code for the system file chooser; the PICK_FILE branch of onActivityResult runs only
     * when this code arrives together with RESULT_OK.
     */
    private final int PICK_FILE_RESULT_CODE = 410;

    RetrofitService mRetrofitService;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    MainActivity.RetrofitResult mRetrofitResultCallback = null;

    SharedPreferences pref;
    Resources res;
    /**
     * blogId 0 selects register mode; after a successful update it is replaced by the id the
     * server returns, so a following file upload targets the new post. campaignId is read only
     * when from is "UserCampaignAdp" and otherwise stays 0.
     */
    long blogId, campaignId;
    String usage, from, role_code, blogPhotoUrl = "-1",
            blogSubjects, selectedBlogSubject;
    /**
     * Text pairs use "-1" as the marker for an empty or absent value. The _before side is set only
     * from loaded server data and the _after side follows the widgets, so equal pairs mean the
     * field is unchanged.
     */
    String note_before = "-1", note_after = "-1";
    String blog_subject_code_before = "-1", blog_subject_code_after = "-1";
    String introduction_before = "-1", previousText = "", introduction_after = "-1";
    String description_before = "-1", description_after = "-1";
    String present_file_before = "-1", present_file_after = "-1";
    /**
     * Click handlers write "0" or "1" into these flags, while a load stores the server's string
     * and checks the boxes against "true". blogNecessaryChanged compares the strings exactly as
     * stored.
     */
    String show_in_ads_before = "0", show_in_ads_after = "0";
    String show_in_web_before = "0", show_in_web_after = "0";
    String approved_before = "0", approved_after = "0";
    String show_photo_in_details_before = "0", show_photo_in_details_after = "0";
    String selectedBlogSubjectCode, authorDataString = "-1";
    /**
     * Becomes true after any successful save, photo delete or upload; from then on the back arrow
     * closes without the unsaved-changes prompt.
     */
    boolean dataRegistered = false;
    Returning returning;
    /**
     * Static, so the last loaded post is shared by every instance of this fragment. It holds the
     * parsed GET_BLOG_DATA response, and only its first element is read, including by playPresent.
     */
    static ArrayList<CurrentBlog> currentBlog;
    Context mContext;

    // blog main photo
    ImageView ivBlogChangeMainPhoto, ivBlogDeleteMainPhoto;
    /**
     * Compressed photo picked in this session, sent as the file part of the update; it is null
     * when nothing was picked or after removal. bitmap_before and bitmap_after are compared by
     * reference: a server load sets both to the same object, so only a new pick or a removal makes
     * them differ.
     */
    Bitmap bitmap = null;
    Bitmap bitmap_before, bitmap_after;

    // present file
    long selectedPresentFileSize = 0;
    /**
     * Present file from the chooser. Its size in bytes feeds both the size check and the upload
     * progress text. URI, name and size are rolled back to the last accepted pick when a new one
     * is rejected.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    String selectedPresentFileName = "-1";
    /**
     * Limit in bytes read from preferences. It is -1 when the key is absent, and then every file
     * whose size is 0 or more fails the size check.
     */
    int presentFileMaxSizeByte;
    String selectedPresentFileMimeType = "-1";

    // widgets
    ScrollView svBlog;
    ImageView
            ivBlogBack, sivBlogMainPhoto, sivBlogUserPhoto,
            ivBlogDeleteFile;
    TextView
            tvBlogTitle, tvBlogId, tvBlogUserName,
            tvBlogFileUploading, tvBlogProgressPercentage,
            tvBlogPresentFileMaxSize, tvBlogPresentFileName;
    LinearLayoutCompat
            llBlogDetails, llBlogUser, llBlogChooseFile, llBlogApproved,
            llBlogAddPresentFileContainer, llBlogPresentButtonsContainer,
            llBlogAdvancedSettings, llBlogAdvancedSettingsMore, llBlogPresentFileMaxSize,
            llBlogMainPhotoContainer;
    Button btBlogChooseFile, btBlogSubmit, btBlogUploadFile;
    ProgressBar pbBlogPresentProgressBar;
    FloatingActionButton
            fabBlogRemovePresentFab, fabBlogHasVideo,
            fabBlogHasAudio, fabBlogParagraphs;
    FrameLayout flBlogPresentProgressBar;
    SwitchCompat swBlogApproved;
    CheckBox cbBlogShowInAds, cbBlogShowInWeb, cbBlogPhotoShowInDetails;
    EditTextView etvBlogNote, etvBlogIntroduction, etvBlogDescription;
    DialogSpinnerView dsvBlogSubject;

    /**
     * No-argument constructor that lets the framework recreate the fragment. A recreated instance
     * has returning null, which is why every use of it is null-guarded.
     */
    public BlogDialogFragment() {
    }

    /**
     * returning receives "refresh" when back closes without a prompt and a refresh message from
     * dismissDialogs. When from is "BlogDF", the upload button hands it the picked file URI
     * instead of uploading.
     */
    public BlogDialogFragment(Returning _returning) {
        returning = _returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing "blog_id" reads as 0 and puts the dialog
        // into register mode.
        blogId = getArguments().getLong("blog_id");
        from = getArguments().getString("from");
        if (Objects.equals(from, "UserCampaignAdp")) {
            campaignId = getArguments().getLong("campaign_id");
        }
        if (blogId == 0) {
            usage = "register";
        } else {
            usage = "edit";
        }
        Log.d("BlogDialogFragment", "blog_id in argument : " + blogId);
        Log.d("BlogDialogFragment", "usage in argument : " + usage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup runs in a fixed order: read preferences, bind widgets, apply the mode and role
        // visibility rules, wire the listeners, create the Volley service and, in edit mode, start
        // the fetch. Later visibility blocks override earlier ones, and GET_BLOG_DATA applies
        // several of these rules again once data arrives.
        View view = inflater.inflate(R.layout.dialog_fragment_blog, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();
        role_code = pref.getString("role_code", "-1");
        blogSubjects = pref.getString("blogSubjects", " ");
        // blogSubjects is passed unchanged to the subject picker. The size limit feeds both the
        // label under the chooser and the check in onActivityResult.
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);

        svBlog = view.findViewById(R.id.sv_blog);
        ivBlogBack = view.findViewById(R.id.iv_blog_back);
        tvBlogTitle = view.findViewById(R.id.tv_blog_title);
        tvBlogId = view.findViewById(R.id.tv_blog_id);
        llBlogDetails = view.findViewById(R.id.ll_blog_details);
        llBlogApproved = view.findViewById(R.id.ll_blog_approved);
        swBlogApproved = view.findViewById(R.id.sw_blog_approved);
        llBlogUser = view.findViewById(R.id.ll_blog_user);
        tvBlogUserName = view.findViewById(R.id.tv_blog_user_name);
        sivBlogUserPhoto = view.findViewById(R.id.siv_blog_user_photo);
        etvBlogNote = view.findViewById(R.id.etv_blog_note);
        llBlogAdvancedSettings = view.findViewById(R.id.ll_blog_advanced_settings);

        cbBlogShowInAds = view.findViewById(R.id.cb_blog_show_in_ads);
        cbBlogShowInWeb = view.findViewById(R.id.cb_blog_show_in_web);
        cbBlogPhotoShowInDetails = view.findViewById(R.id.cb_blog_photo_show_in_details);
        llBlogAdvancedSettingsMore = view.findViewById(R.id.ll_blog_advanced_settings_more);

        llBlogMainPhotoContainer = view.findViewById(R.id.ll_blog_main_photo_container);
        sivBlogMainPhoto = view.findViewById(R.id.siv_blog_main_photo);
        ivBlogChangeMainPhoto = view.findViewById(R.id.iv_blog_change_main_photo);
        ivBlogDeleteMainPhoto = view.findViewById(R.id.iv_blog_delete_main_photo);
        fabBlogParagraphs = view.findViewById(R.id.fab_blog_paragraphs);
        fabBlogHasAudio = view.findViewById(R.id.fab_blog_has_audio);
        fabBlogHasVideo = view.findViewById(R.id.fab_blog_has_video);
        dsvBlogSubject = view.findViewById(R.id.dsv_blog_subject);
        etvBlogIntroduction = view.findViewById(R.id.etv_blog_introduction);
        etvBlogDescription = view.findViewById(R.id.etv_blog_description);
        llBlogAddPresentFileContainer = view.findViewById(R.id.ll_blog_add_present_file_container);
        llBlogPresentButtonsContainer = view.findViewById(R.id.ll_blog_present_buttons_container);
        llBlogChooseFile = view.findViewById(R.id.ll_blog_choose_file);
        btBlogChooseFile = view.findViewById(R.id.bt_blog_choose_file);
        ivBlogDeleteFile = view.findViewById(R.id.iv_blog_delete_file);
        llBlogPresentFileMaxSize = view.findViewById(R.id.ll_blog_present_file_max_size);
        tvBlogPresentFileMaxSize = view.findViewById(R.id.tv_blog_present_file_max_size);
        tvBlogPresentFileName = view.findViewById(R.id.tv_blog_present_file_name);
        btBlogUploadFile = view.findViewById(R.id.bt_blog_upload_file);
        flBlogPresentProgressBar = view.findViewById(R.id.fl_blog_present_progressbar);
        pbBlogPresentProgressBar = view.findViewById(R.id.pb_blog_present_progressbar);
        tvBlogFileUploading = view.findViewById(R.id.tv_blog_file_uploading);
        tvBlogProgressPercentage = view.findViewById(R.id.tv_blog_progress_percentage);
        fabBlogRemovePresentFab = view.findViewById(R.id.fab_blog_remove_present_fab);
        fabBlogHasAudio = view.findViewById(R.id.fab_blog_has_audio);
        fabBlogHasVideo = view.findViewById(R.id.fab_blog_has_video);
        btBlogSubmit = view.findViewById(R.id.bt_blog_submit);

        // For role "23" or a campaign opener, the subject, paragraphs, approval, note and details
        // are hidden and the subject code is fixed to "900". The display flags are set equal on
        // both sides, with ads and photo-in-details on and web off, so these defaults never count
        // as a change.
        if (Objects.equals(role_code, "23")
                || Objects.equals(from, "UserCampaignAdp")) {

            fabBlogParagraphs.setVisibility(View.GONE);
            dsvBlogSubject.setVisibility(View.GONE);
            swBlogApproved.setVisibility(View.GONE);
            llBlogAdvancedSettingsMore.setVisibility(View.GONE);
            etvBlogDescription.getEtvTvHint().setVisibility(View.GONE);
            blog_subject_code_after = "900";
            tvBlogTitle.setVisibility(View.GONE);
            tvBlogId.setVisibility(View.GONE);
            etvBlogNote.setVisibility(View.GONE);
            llBlogDetails.setVisibility(View.GONE);


            show_in_ads_before = "1";
            show_in_ads_after = "1";
            show_in_web_before = "0";
            show_in_web_after = "0";

            show_photo_in_details_before = "1";
            show_photo_in_details_after = "1";
        }

        // Register mode starts with Submit hidden. checkChanges reveals it once a tracked value
        // moves away from its initial state, e.g. typing an introduction moves introduction_after
        // off "-1".
        if (Objects.equals(usage, "register")) {
            ivBlogChangeMainPhoto.setVisibility(View.VISIBLE);
            ivBlogDeleteMainPhoto.setVisibility(View.GONE);
            fabBlogParagraphs.setVisibility(View.GONE);
            llBlogApproved.setVisibility(View.GONE);
            llBlogAdvancedSettingsMore.setVisibility(View.GONE);
            llBlogUser.setVisibility(View.GONE);
            btBlogSubmit.setVisibility(View.GONE);
        } else {
            btBlogSubmit.setVisibility(View.VISIBLE);
            if (Objects.equals(role_code, "11")
                    || Objects.equals(role_code, "41")) {

                llBlogUser.setVisibility(View.VISIBLE);
            } else {
                llBlogUser.setVisibility(View.GONE);
            }
        }
        // Runs after the restricted block above, so for roles "11" and "41" the details row is
        // shown again even when that block hid it.
        if (Objects.equals(role_code, "11")
                || Objects.equals(role_code, "41")) {

            llBlogDetails.setVisibility(View.VISIBLE);
        } else {
            llBlogDetails.setVisibility(View.GONE);
        }
        // Applied last for the author row: in edit mode it is visible for every role unless the
        // dialog came from a campaign, overriding the role choice just above.
        if (Objects.equals(usage, "edit") && !Objects.equals(from, "UserCampaignAdp")) {
            llBlogUser.setVisibility(View.VISIBLE);
        }

        // The note is visible to roles "11", "41" and "42" outside campaigns. GET_BLOG_DATA
        // repeats this rule and also decides whether the note is editable.
        if ((Objects.equals(role_code, "11")
                || Objects.equals(role_code, "41")
                || Objects.equals(role_code, "42"))
                && !Objects.equals(from, "UserCampaignAdp")) {
            etvBlogNote.setVisibility(View.VISIBLE);
        } else {
            etvBlogNote.setVisibility(View.GONE);
        }

        Log.i(TAG, "blog_photo: " + blogPhotoUrl);
        // blogPhotoUrl still holds its initial "-1" here because only a blog load sets it, so this
        // always shows the change icon; the Glide callback swaps the icons once a photo arrives.
        if (Objects.equals(blogPhotoUrl, "-1") || blogPhotoUrl == null) {

            ivBlogChangeMainPhoto.setVisibility(View.VISIBLE);
            ivBlogDeleteMainPhoto.setVisibility(View.GONE);
        } else {

            ivBlogChangeMainPhoto.setVisibility(View.GONE);
            ivBlogDeleteMainPhoto.setVisibility(View.VISIBLE);
        }

        ivBlogBack.setOnClickListener(view1 -> {
            Log.d("BlogDF", "ivBlogBack clicked - usage : " + usage);
            Log.d("BlogDF", "ivBlogBack clicked - blogNecessaryChanged() : " + blogNecessaryChanged());
            Log.d("BlogDF", "ivBlogBack clicked - dataRegistered : " + dataRegistered);
            // The prompt appears only in edit mode when some pair differs and nothing has been
            // saved yet. Its yes action dismisses without notifying returning, while the direct
            // path asks the opener to refresh first.
            if (Objects.equals(usage, "edit") && blogNecessaryChanged() && !dataRegistered) {

                MyCustomBottomSheet.showYesNo(
                        getContext(),
                        "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟",
                        "بله",
                        "خیر",
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                dismiss();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {

                if (returning != null) returning.return_value("refresh");
                dismiss();
            }
        });

        // Approval is sent to the server at once rather than with Submit. Advanced settings are
        // hidden immediately on unapprove and shown again only after APPROVE_BLOG succeeds.
        swBlogApproved.setOnClickListener(view1 -> {
            if (swBlogApproved.isChecked()) {

                // approve blog
                approveBlog();
            } else {

                // unApprove blog
                unApproveBlog();
                llBlogAdvancedSettings.setVisibility(View.GONE);
            }
        });

        // Each display checkbox writes "1" or "0" into its _after field and then lets checkChanges
        // decide whether Submit should appear.
        cbBlogShowInAds.setOnClickListener(view1 -> {
            if (cbBlogShowInAds.isChecked()) {

                show_in_ads_after = "1";
            } else {

                show_in_ads_after = "0";
            }
            checkChanges();
        });

        cbBlogShowInWeb.setOnClickListener(view1 -> {
            if (cbBlogShowInWeb.isChecked()) {

                show_in_web_after = "1";
            } else {

                show_in_web_after = "0";
            }
            checkChanges();
        });

        cbBlogPhotoShowInDetails.setOnClickListener(view1 -> {
            if (cbBlogPhotoShowInDetails.isChecked()) {

                show_photo_in_details_after = "1";
            } else {

                show_photo_in_details_after = "0";
            }
            checkChanges();
        });

        sivBlogMainPhoto.setOnClickListener(view1 -> {
            Log.d("BlogDF", "sivBlogMainPhoto onClick blogPhotoUrl : " + blogPhotoUrl);
            Log.d("BlogDF", "sivBlogMainPhoto onClick bitmap == null : " + (bitmap == null));
            // Full view opens only for a photo picked in this session. A photo loaded from the
            // server sets bitmap_before and bitmap_after but leaves bitmap null, so tapping it
            // does nothing.
            if (bitmap != null) {

                MyImageUtils.showPhotoFullFit(mContext, sivBlogMainPhoto);
            }
        });

        etvBlogNote.getEtvEtContent().setTextIsSelectable(true);
        etvBlogNote.getEtvLLContent().setMinimumHeight((int) res.getDimension(R.dimen.large_wide));
        // The note is tracked through note_after alone. Neither this clear action nor the note
        // watcher calls checkChanges, so a note edit does not reveal Submit by itself.
        etvBlogNote.getEtvIvClear().setOnClickListener(view1 -> {
            Log.i(TAG, "etvBlogDescription onClick");
            etvBlogNote.getEtvEtContent().getText().clear();
            etvBlogNote.getEtvTvSubtitle().setText("");
            note_after = "-1";
        });

        etvBlogNote.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "etvBlogNote afterTextChanged");
                // Empty text maps to "-1", so a cleared note matches a note_before of "-1" and is
                // sent to the server as "-1".
                if (!etvBlogNote.getEtvEtContent().getText().toString().equals("")) {
                    note_after = etvBlogNote.getEtvEtContent().getText().toString();
                } else {
                    note_after = "-1";
                }
            }
        });

        llBlogAdvancedSettingsMore.setOnClickListener(view1 -> {
            showBlogNodesDialog();
        });

        // The spinner and its inner text field both open the same subject picker.
        dsvBlogSubject.setOnClickListener(view1 -> {
            showBlogSubjectDialog();
        });
        dsvBlogSubject.getDsvEtContent().setOnClickListener(view1 -> {
            showBlogSubjectDialog();
        });
        // Any text change in the subject field, including one made by a pick or a load, clears the
        // red border and the alert that Submit validation set.
        dsvBlogSubject.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "dsvBlogSubject afterTextChanged");
                dsvBlogSubject.getDsvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_black));
                dsvBlogSubject.getDsvTvAlert().setText("");
                checkChanges();
            }
        });

        etvBlogIntroduction.getEtvEtContent().setTextIsSelectable(true);
        // Length is capped at INTRODUCTION_MAX_LENGTH characters by the filter, and lines at
        // INTRODUCTION_MAX_LINES by EditTextLinesLimiter. Two watchers are attached to this field
        // and run in the order they were added.
        etvBlogIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvBlogIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvBlogIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        etvBlogIntroduction.getEtvIvClear().setOnClickListener(view1 -> {
            Log.i(TAG, "etvBlogIntroduction onClick");
            etvBlogIntroduction.getEtvEtContent().getText().clear();
            etvBlogIntroduction.getEtvTvSubtitle().setText("");
            introduction_after = "-1";
            checkChanges();
        });
        etvBlogIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "etvBlogIntroduction afterTextChanged");
                etvBlogIntroduction.getEtvTvAlert().setText("");
                etvBlogIntroduction.getEtvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_black));

                // Empty text becomes "-1". Clearing a loaded introduction therefore differs from
                // introduction_before, while a field that was empty on load and stays empty does
                // not.
                if (!etvBlogIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction_after = etvBlogIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction_after = "-1";
                }
                checkChanges();

                // Counter shows current length over the cap, e.g. 12 characters gives "12/50" with
                // the default cap.
                etvBlogIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });

        etvBlogDescription.getEtvEtContent().setTextIsSelectable(true);
        etvBlogDescription.getEtvLLContent().setMinimumHeight((int) res.getDimension(R.dimen.large_wide));
        etvBlogDescription.getEtvIvClear().setOnClickListener(view1 -> {
            Log.i(TAG, "etvBlogDescription onClick");
            etvBlogDescription.getEtvEtContent().getText().clear();
            etvBlogDescription.getEtvTvSubtitle().setText("");
            description_after = "-1";
            checkChanges();
        });

        etvBlogDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "etvBlogDescription afterTextChanged");
                // Same "-1" marker as the other text fields; clearing the description is a change
                // only when description_before held text.
                if (!etvBlogDescription.getEtvEtContent().getText().toString().equals("")) {
                    description_after = etvBlogDescription.getEtvEtContent().getText().toString();
                } else {
                    description_after = "-1";
                }

                checkChanges();
            }
        });

        btBlogUploadFile.setOnClickListener(view1 -> {
            Log.i(TAG, "btAddPresentUploadFile clicked");
            // When from is "BlogDF", the picked file URI goes back to the opener instead of being
            // uploaded, so selectedPresentFileUri must be set by then. Otherwise the file is
            // uploaded directly for the current blogId.
            if (Objects.equals(from, "BlogDF")) {

                if (returning != null) returning.return_value(selectedPresentFileUri.toString());
            } else {

                try {
                    requestFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        btBlogSubmit.setOnClickListener(view1 -> {
            Log.d("BlogDF", "bitmap : " + bitmap);
            Log.d("BlogDF", "from : " + from);
            Log.d("BlogDF", "dsvBlogSubject : " + dsvBlogSubject.getDsvEtContent().getText().toString());
            Log.d("BlogDF", "preventSubmitConditions : " +
                    ((!Objects.equals(from, "UserCampaignAdp") && dsvBlogSubject.getDsvEtContent().getText().toString().equals("")
                            || etvBlogIntroduction.getEtvEtContent().getText().toString().equals(""))));
            // A subject is required except for campaign posts, and an introduction is always
            // required. Because && binds tighter than ||, this reads (not campaign and no subject)
            // or no introduction. Each failing field gets its own red border and alert, and
            // nothing is sent.
            if ((!Objects.equals(from, "UserCampaignAdp") && dsvBlogSubject.getDsvEtContent().getText().toString().equals("")
                    || etvBlogIntroduction.getEtvEtContent().getText().toString().equals(""))) {

                if (!Objects.equals(from, "UserCampaignAdp") && dsvBlogSubject.getDsvEtContent().getText().toString().equals("")) {
                    dsvBlogSubject.getDsvTvAlert().setText("لطفا دسته بندی را انتخاب کنید.");
                    dsvBlogSubject.getDsvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_red));
                }

                if (etvBlogIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    etvBlogIntroduction.getEtvTvAlert().setText("لطفا عنوان مطلب را مشخص کنید.");
                    etvBlogIntroduction.getEtvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_red));
                    etvBlogIntroduction.getEtvTvSubtitle().setText("");
                }
                return;
            } else {

                // The update goes out first; the photo delete below is sent right after it without
                // waiting for its response.
                requestBlogUpdate();
            }

            // A photo deletion is requested only when a loaded photo existed and has been cleared
            // locally. This check runs only when the validation branch has passed.
            boolean bitmap_changed = bitmap_after == null && bitmap_before != null;
            Log.d("btSubmit", "bitmap changed : " + bitmap_changed);
            Log.d("check_bitmap", "bitmap_after : " + bitmap_after);
            Log.d("check_bitmap", "bitmap_before : " + bitmap_before);
            Log.d("check_bitmap", "bitmap changed : " + bitmap_changed);
            if (bitmap_changed) {
                requestDeletePhoto();
            }
        });

        ivBlogChangeMainPhoto.setOnClickListener(view1 -> {
            changeBlogMainPhoto();
        });
        ivBlogDeleteMainPhoto.setOnClickListener(view1 -> {
            removeBlogMainPhoto();
        });

        // Integer division truncates to whole mebibytes before formatting, e.g. 15,000,000 bytes
        // gives 14 and shows "14 MB"; a missing limit of -1 gives "0 MB".
        tvBlogPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / 1048576)) + " MB");
        btBlogChooseFile.setOnClickListener(view1 -> {
            choosePresentFile();
        });

        // Dropping a local pick resets every selection field to its empty value and
        // present_file_after to "-1". If present_file_before was also "-1", the file no longer
        // counts as a change.
        ivBlogDeleteFile.setOnClickListener(view12 -> {
            Log.i(TAG, "ivBlogDeleteFile onClick");
            tvBlogPresentFileName.setText("");
            ivBlogDeleteFile.setVisibility(View.GONE);
            fabBlogRemovePresentFab.setVisibility(View.GONE);
            fabBlogHasVideo.setVisibility(View.GONE);
            fabBlogHasAudio.setVisibility(View.GONE);

            // reset for storing new picked file
            selectedPresentFileUri = null;
            selectedPresentFilePath = "-1";
            selectedPresentFileSize = 0;
            selectedPresentFileName = "-1";
            present_file_after = "-1";
            checkChanges();
        });

        // The callback must exist before VolleyService is constructed, because the service
        // receives the field's current value at that moment.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // In edit mode the scroll view is revealed only when GET_BLOG_DATA succeeds; register mode
        // has nothing to load and shows it now.
        if (Objects.equals(usage, "edit")) {
            getBlogData();
        } else {
            svBlog.setVisibility(View.VISIBLE);
        }

        // Same ordering rule as for Volley: the Retrofit callback has to be built before the
        // service that takes it.
        initRetrofitCallback();

        // retrofit
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(),
                percentage -> {
                    // percentage arrives as a whole-number string; uploaded bytes are estimated
                    // from it, e.g. "40" of a 5,000,000-byte file gives 2,000,000. Multiplying
                    // before dividing in long arithmetic keeps that estimate exact to the byte.
                    Log.i(TAG, "file uploading percentage  : " + percentage);
                    // show loading percentage
                    long uploaded = Long.parseLong(percentage) * selectedPresentFileSize / 100;
                    pbBlogPresentProgressBar.setProgress(Integer.parseInt(percentage));
                    tvBlogProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploaded, selectedPresentFileSize));
                });
        // Tapping the progress area cancels the upload and restores the chooser and buttons.
        // Submit is shown again and the standalone upload button is hidden.
        flBlogPresentProgressBar.setOnClickListener(view1 -> {
            Log.i(TAG, "flAssetInvoiceProgressBar clicked");
            mRetrofitService.retrofitCancelUploadRequest();
            llBlogAddPresentFileContainer.setVisibility(View.VISIBLE);
            llBlogPresentButtonsContainer.setVisibility(View.VISIBLE);
            flBlogPresentProgressBar.setVisibility(View.GONE);
            tvBlogProgressPercentage.setVisibility(View.INVISIBLE);
            btBlogSubmit.setVisibility(View.VISIBLE);
            btBlogUploadFile.setVisibility(View.GONE);
            tvBlogFileUploading.setVisibility(View.INVISIBLE);
        });

        // The audio and video buttons share playPresent, which picks a local or a server source.
        fabBlogHasAudio.setOnClickListener(view1 -> {
            playPresent();
        });

        fabBlogHasVideo.setOnClickListener(view1 -> {
            playPresent();
        });

        fabBlogRemovePresentFab.setOnClickListener(view12 -> {
            removePresentFile();
        });

        fabBlogParagraphs.setOnClickListener(view1 -> {
            showBlogParagraphsDialog();
        });

        llBlogUser.setOnClickListener(view1 -> {
            if (!Objects.equals(authorDataString, "-1")) {
                // The contact sheet opens only once GET_AUTHOR_DATA has stored a response; before
                // that, taps do nothing.
                MyContactInfo.newInstance(authorDataString).show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
            }
        });

        return view;
    }

    /**
     * Posts the author's id to the user lookup endpoint. The raw response is kept in
     * authorDataString and later handed to the contact sheet.
     */
    private void getAuthorData(String user_id) {
        Log.i(TAG, "getAuthorData");

        String url = "https://app.example/api/users/get_user_by_id";
        Map<String, String> params = new HashMap<>();
        params.put("id", user_id + "");

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,
                "GET_AUTHOR_DATA");
    }

    /**
     * Removal is local only: present_file_after "-1" makes the next update send has_present_file
     * "no". The name label and the picked URI are left as they are.
     */
    private void removePresentFile() {
        fabBlogHasAudio.setVisibility(View.GONE);
        fabBlogHasVideo.setVisibility(View.GONE);
        fabBlogRemovePresentFab.setVisibility(View.GONE);
        llBlogChooseFile.setVisibility(View.VISIBLE);
        llBlogPresentFileMaxSize.setVisibility(View.VISIBLE);

        // info to send in retrofit
        present_file_after = "-1"; // for remove

        checkChanges();
    }

    /**
     * Sends the approval request immediately and shows the global progress bar, which the
     * APPROVE_BLOG callback or notifyError hides.
     */
    private void approveBlog() {
        // send url via volley
        String url = "https://app.example/api/blogs/approve_blog_by_id";
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", blogId + "");
        // send blog_id via volley

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,
                "APPROVE_BLOG");

        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Mirror of approveBlog with the unapprove endpoint and the UN_APPROVE_BLOG tag.
     */
    private void unApproveBlog() {
        // send url via volley
        String url = "https://app.example/api/blogs/unApprove_blog_by_id";
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", blogId + "");
        // send blog_id via volley
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,
                "UN_APPROVE_BLOG");

        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Re-fetches the whole post and refills the form. It is called on open and after successful
     * delete, edit and present-file responses. The guard makes it a no-op in register mode, so a
     * post saved from register mode is not reloaded.
     */
    private void getBlogData() {
        Log.i(TAG, "getBlogData()");
        Log.i("check_blog_progressbar", "getBlogData()");

        if (Objects.equals(usage, "edit")) {

            Log.d("check_blog_progressbar", "getBlogData() showProgressbar");
            new MyErrorController(mContext).showProgressbar();

            // send url via volley
            String url = "https://app.example/api/blogs/get_blog_by_id";
            Map<String, String> params = new HashMap<>();
            params.put("id", blogId + "");
            // send blog_id via volley

            mVolleyService.sendVolleyMultiPartRequest(
                    Request.Method.POST,
                    url,
                    null,
                    params,
                    "GET_BLOG_DATA");
        }
    }

    /**
     * Arguments are attached right after show; this works because show commits its transaction
     * asynchronously, before the new dialog runs its own lifecycle.
     */
    private void showBlogParagraphsDialog() {
        Log.i(TAG, "showBlogParagraphsDialog");

        Log.d(TAG, "showBlogParagraphsDialog blogId : " + blogId);
        Bundle dataBundle = new Bundle();
        BlogParagraphsShowDialogFragment blogParagraphsShowDialogFragment = new BlogParagraphsShowDialogFragment();
        blogParagraphsShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogParagraphsDF");

        dataBundle.putString("blog_id", blogId + "");
        dataBundle.putString("blog_subject_code", blog_subject_code_after);
        blogParagraphsShowDialogFragment.setArguments(dataBundle);
    }

    /**
     * Same pattern as the paragraphs dialog: blog id and current subject code are attached as
     * string arguments right after show.
     */
    private void showBlogNodesDialog() {
        Log.i(TAG, "showBlogNodesDialog");

        Log.d(TAG, "showBlogNodesDialog blogId : " + blogId);
        Bundle dataBundle = new Bundle();
        BlogNodesShowDialogFragment blogNodesShowDialogFragment = new BlogNodesShowDialogFragment();
        blogNodesShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogNodesDF");

        dataBundle.putString("blog_id", blogId + "");
        dataBundle.putString("blog_subject_code", blog_subject_code_after + "");
        blogNodesShowDialogFragment.setArguments(dataBundle);
    }

    /**
     * This fragment is registered as target with BLOG_SUBJECT_DIALOG_REQUEST_CODE, so the chosen
     * subject returns through onActivityResult.
     */
    private void showBlogSubjectDialog() {
        Log.i(TAG, "showBlogSubjectDialog");

        Bundle dataBundle = new Bundle();
        BlogSubjectDialogFragment blogSubjectDialogFragment = new BlogSubjectDialogFragment();
        blogSubjectDialogFragment.setTargetFragment(BlogDialogFragment.this, BLOG_SUBJECT_DIALOG_REQUEST_CODE);
        blogSubjectDialogFragment.show(requireActivity().getSupportFragmentManager(), "editBlogSubject");

        dataBundle.putString("blogSubjects", blogSubjects);
        Log.d(TAG, "blogSubjects : " + blogSubjects);
        blogSubjectDialogFragment.setArguments(dataBundle);
    }

    /**
     * Accepts any type here; the MIME type, extension and size checks happen when the result
     * returns.
     */
    public void choosePresentFile() {
        Log.i(TAG, "choosePresentFile");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // to filter which file types should be allowed through
        intent.setType("*/*");
        startActivityForResult(
                Intent.createChooser(intent, res.getString(R.string.choose)),
                PICK_FILE_RESULT_CODE);
    }

    /**
     * Builds one multipart update from the _after values and attaches the session bitmap as the
     * file part when one was picked. has_present_file is derived from present_file_after, e.g.
     * "-1" gives "no". The file itself is uploaded only after AFTER_EDIT_BLOG succeeds.
     */
    private void requestBlogUpdate() {
        Log.i(TAG, "requestBlogUpdate()");
        Log.d("check_blog_progressbar", "requestBlogUpdate()");
        Log.d(TAG, "requestBlogUpdate note_after : " + note_after);
        // requestBlogUpdate
        // send url via volley
        String url = "https://app.example/api/blogs/update";
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", blogId + "");
        // A missing stored user id is sent as "-1".
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("role_code", pref.getString("role_code", "-1"));
        params.put("show_in_ads", show_in_ads_after);
        params.put("show_in_web", show_in_web_after);
        params.put("show_photo_in_details", show_photo_in_details_after);
        params.put("note", note_after);

        params.put("introduction", introduction_after);
        params.put("description", description_after);
        if (Objects.equals(present_file_after, "-1")) {
            params.put("has_present_file", "no");
        } else {
            params.put("has_present_file", "yes");
        }
        // Campaign posts always send subject "900" with their campaign id; other posts send "-1"
        // as the campaign id and the chosen subject code.
        if (Objects.equals(from, "UserCampaignAdp")) {
            params.put("campaign_id", campaignId + "");
            params.put("blog_subject_code", "900");
        } else {
            params.put("campaign_id", "-1");
            params.put("blog_subject_code", blog_subject_code_after + "");
        }
        // send blog_id via volley

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                bitmap,
                params,
                "AFTER_EDIT_BLOG");

        Log.d("check_blog_progressbar", "requestBlogUpdate() showProgressbar");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Asks the server to drop the main photo of blogId; DELETE_BLOG_MAIN_PHOTO then resets the
     * image and reloads the post.
     */
    private void requestDeletePhoto() {
        Log.i(TAG, "requestDeletePhoto");
        // request to server for deleting photo
        // send url via volley
        String url = "https://app.example/api/blogs/delete_main_photo";
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", blogId + "");
        // send blog_id via volley

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,
                "DELETE_BLOG_MAIN_PHOTO");

        Log.d("check_blog_progressbar", "requestDeletePhoto() showProgressbar");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Uploads the picked URI with its file name and the current blogId; after a register-mode
     * save, blogId already holds the new id. The layout switches to the progress view until
     * UPLOAD_PRESENT_FILE succeeds or the user taps cancel.
     */
    private void requestFileUpload() throws URISyntaxException {
        Log.i(TAG, " requestFileUpload()");
        Log.d("check_blog_progressbar", " requestFileUpload()");
        Log.d(TAG, "requestFileUpload :  from : " + from);
        Log.d(TAG, "requestFileUpload :  blogId : " + blogId);
        Map<String, String> params = new HashMap<>();
        params.put("file_name", selectedPresentFileName);
        params.put("blog_id", blogId + "");

        //send selectedFileUri
        String url = "https://app.example/api/blogs/update_present_file";
        mRetrofitService.retrofitUploadFile(
                mContext,
                url,
                selectedPresentFileUri,
                params,
                "UPLOAD_PRESENT_FILE");

        tvBlogFileUploading.setVisibility(View.VISIBLE);
        llBlogAddPresentFileContainer.setVisibility(View.INVISIBLE);
        llBlogPresentButtonsContainer.setVisibility(View.GONE);
        flBlogPresentProgressBar.setVisibility(View.VISIBLE);
        tvBlogProgressPercentage.setVisibility(View.VISIBLE);
    }

    private void playPresent() {
        Log.i(TAG, "playPresent");

        String mediaUrl;
        // The local URI is played only when a newly picked file differs from the loaded one. In
        // every other case the server URL is built from currentBlog, which must already be loaded.
        if (!Objects.equals(present_file_after, present_file_before)
                && !Objects.equals(present_file_after, "-1")) {

            mediaUrl = selectedPresentFileUri.toString();
        } else {

            // The server path is built from a folder name derived from the file name, followed by
            // the file name itself.
            mediaUrl = "https://app.example/presents/"
                    + MyConvertors.convertFileNameToUrl(currentBlog.get(0).getPresent_file())
                    + "/"
                    + currentBlog.get(0).getPresent_file();
        }

        // The chosen source goes to the player dialog as the "mediaUrl" argument, attached right
        // after show.
        Bundle dataBundle = new Bundle();
        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");

        dataBundle.putString("mediaUrl", mediaUrl);
        playerViewDialogFragment.setArguments(dataBundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // FishBun album result
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Log.i(TAG, "onActivityResult FISHBUN");
            ArrayList<Uri> paths;
            // Only the first path is read, since the picker is limited to exactly one image.
            paths = data.getParcelableArrayListExtra("intent_path");

            Log.d(TAG, "onActivityResult paths : " + paths);
            Log.d(TAG, "onActivityResult path : " + paths.get(0));
            String bitmapPathString = String.valueOf(paths.get(0));
            Uri selectedImageUri = Uri.parse(bitmapPathString);
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension keeps its dot, e.g. "photo.jpg" gives ".jpg"; a name without a dot
            // gives "".
            int extensionDotIndex = selectedImageName.lastIndexOf(".");
            String selectedImageExtension = extensionDotIndex >= 0 ? selectedImageName.substring(extensionDotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);
            // Each extension needs its matching MIME type: .jpg and .jpeg image/jpeg, .png
            // image/png and .bmp image/bmp.
            boolean selectedImageMimeTypeCondition =
                    ((Objects.equals(selectedImageMimeType, "image/jpeg")
                            && (Objects.equals(selectedImageExtension, ".jpg")
                            || Objects.equals(selectedImageExtension, ".jpeg")))
                            || (Objects.equals(selectedImageMimeType, "image/png")
                            && Objects.equals(selectedImageExtension, ".png"))
                            || (Objects.equals(selectedImageMimeType, "image/bmp")
                            && Objects.equals(selectedImageExtension, ".bmp")));

            Log.d(TAG, " bitmapPathString : " + bitmapPathString);
            Log.d(TAG, " selectedImageUri : " + selectedImageUri);
            Log.d(TAG, " selectedImageName : " + selectedImageName);
            Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : " + selectedImageMimeTypeCondition);

            // e.g. "cover.png" reported as image/jpeg fails the match and only shows a warning,
            // leaving the current photo as it is.
            if (!selectedImageMimeTypeCondition) {

                MyCustomBottomSheet.showOk(
                        mContext,
                        res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {

                // An unreadable stream or undecodable data returns early, so a failed pick never
                // replaces the current photo.
                Bitmap decodedBitmap = null;
                try {
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                }
                if (decodedBitmap == null) {
                    return;
                }
                bitmap = decodedBitmap;

                Log.i(TAG, "screen density : " + res.getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");

                // Compressed before display and upload. The same object becomes bitmap_after, so
                // it differs by reference from bitmap_before and counts as a change.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                sivBlogMainPhoto.setImageBitmap(bitmap);
                bitmap_after = bitmap;

                checkChanges();
                ivBlogChangeMainPhoto.setVisibility(View.GONE);
                ivBlogDeleteMainPhoto.setVisibility(View.VISIBLE);

                Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * res.getDisplayMetrics().density + " px");
            }
        }

        if (requestCode == BLOG_SUBJECT_DIALOG_REQUEST_CODE) {
            Log.i(TAG, "onActivityResult BLOG_SUBJECT");
            // Nothing changes unless the result extras contain both the subject code and its
            // display name.
            if (data.getExtras().containsKey("selectedBlogSubjectCode") && data.getExtras().containsKey("selectedBlogSubject")) {

                selectedBlogSubjectCode = data.getExtras().getString("selectedBlogSubjectCode");
                selectedBlogSubject = data.getExtras().getString("selectedBlogSubject");
                dsvBlogSubject.getDsvEtContent().setText(selectedBlogSubject);

                Log.d("requestBlogUpdate", "selectedBlogTypeCode : " + selectedBlogSubjectCode);
                blog_subject_code_after = selectedBlogSubjectCode;
                // The subject code must be stored before arrangePageBySubjectCode, which reads
                // blog_subject_code_after to decide the layout.
                arrangePageBySubjectCode();
                checkChanges();
            }
        }

        // present_file_after is set only once the type and size checks below pass, so a rejected
        // file does not count as a change.
        if (requestCode == PICK_FILE_RESULT_CODE  && resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "onActivityResult PICK_FILE");
            // Get the Uri of the selected file
            Uri acceptedUri = selectedPresentFileUri;
            String acceptedName = selectedPresentFileName;
            long acceptedSize = selectedPresentFileSize;
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            // Get the path
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An unreadable size becomes Long.MAX_VALUE so the size check below rejects the
                // file.
                selectedPresentFileSize = Long.MAX_VALUE;
            }
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            int lastIndexOfDot = selectedPresentFileName.lastIndexOf(".");
            // The dot count and last dot position only decide whether the extension hint is added
            // to the warning.
            int countOfDot = StringUtils.countMatches(selectedPresentFileName, ".");
            boolean video_condition = selectedPresentFileName.endsWith(".mp4");
            boolean audio_condition = selectedPresentFileName.endsWith(".mp3");

            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            // Accepted pairs are video/mp4 or audio/mp4 with a ".mp4" name, and audio/mpeg with a
            // ".mp3" name. For example, "clip.mp4" reported as video/mp4 passes, while
            // "clip.mp4.mp3" reported as video/mp4 fails and gets the extension hint because it
            // has two dots.
            boolean file_mime_type_is_valid =
                    (Objects.equals(selectedPresentFileMimeType, "video/mp4") && video_condition)
                            ||
                            (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && video_condition)
                            ||
                            (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && audio_condition);
            if (!file_mime_type_is_valid) {

                String warning_mime_type_line = res.getString(R.string.warning_file_type);
                if (lastIndexOfDot == -1 || countOfDot > 1) {
                    // there is no file extension or more than one dot
                    warning_mime_type_line = warning_mime_type_line
                            + "\n"
                            + res.getString(R.string.warning_file_extension);
                }

                // Rolls back URI, name and size so the earlier accepted pick stays selected.
                selectedPresentFileUri = acceptedUri;
                selectedPresentFileName = acceptedName;
                selectedPresentFileSize = acceptedSize;
                MyCustomBottomSheet.showOk(
                        mContext,
                        warning_mime_type_line,
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else if (selectedPresentFileSize > presentFileMaxSizeByte) {

                selectedPresentFileUri = acceptedUri;
                selectedPresentFileName = acceptedName;
                selectedPresentFileSize = acceptedSize;
                MyCustomBottomSheet.showOk(
                        mContext,
                        res.getString(R.string.warning_file_size),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {

                // Shown in whole kilobytes after integer division, e.g. 2,500,000 bytes gives 2441
                // kB.
                tvBlogPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024)) + " kB )");
                ivBlogDeleteFile.setVisibility(View.VISIBLE);
                fabBlogRemovePresentFab.setVisibility(View.GONE);

                // info to send in retrofit
                present_file_after = selectedPresentFileName;

                // Play buttons follow the name's extension: ".mp4" shows video and ".mp3" shows
                // audio.
                if (video_condition) {
                    fabBlogHasVideo.setVisibility(View.VISIBLE);
                } else {
                    fabBlogHasVideo.setVisibility(View.GONE);
                }

                if (audio_condition) {
                    fabBlogHasAudio.setVisibility(View.VISIBLE);
                } else {
                    fabBlogHasAudio.setVisibility(View.GONE);
                }

                checkChanges();
            }
        }
    }

    /**
     * Subject "100" drops the photo and present file locally, turns off the ads and web flags and
     * hides their sections. Any other subject only makes the sections visible again and restores
     * nothing that was dropped.
     */
    private void arrangePageBySubjectCode() {
        if (Objects.equals(blog_subject_code_after, "100")) {
            bitmap_after = null;
            removeBlogMainPhoto();
            llBlogMainPhotoContainer.setVisibility(View.GONE);

            show_in_ads_after = "0";
            show_in_web_after = "0";
            cbBlogPhotoShowInDetails.setVisibility(View.GONE);

            removePresentFile();
            llBlogAddPresentFileContainer.setVisibility(View.GONE);
        } else {
            llBlogMainPhotoContainer.setVisibility(View.VISIBLE);
            cbBlogPhotoShowInDetails.setVisibility(View.VISIBLE);
            llBlogAddPresentFileContainer.setVisibility(View.VISIBLE);
        }
    }

    void initVolleyCallback() {
        // One handler for every Volley request in this fragment, dispatched by the tag given when
        // sending; an unknown tag is ignored. notifyError only hides the progress bar, whatever
        // request failed.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                switch (requestTag) {
                    case "GET_BLOG_DATA": {
                        Log.i("GET_BLOG_DATA", "notifySuccess : " + response);
                        Log.d("check_blog_progressbar", "GET_BLOG_DATA notifySuccess : hideProgressbar command");
                        new MyErrorController(mContext).hideProgressbar();
                        svBlog.setVisibility(View.VISIBLE);

                        // A response of "[]" means no post was found; the form keeps its current
                        // values.
                        if (!response.toString().equals("[]")) {

                            // The parsed list is stored statically, and only its first element is
                            // read below.
                            currentBlog = new CurrentBlogParser().parseJson(response);

                            tvBlogId.setText(currentBlog.get(0).getId() + "");

                            // presentFile
                            Log.d("GET_BLOG_DATA", "presentFile : " + currentBlog.get(0).getPresent_file());
                            String present_file = currentBlog.get(0).getPresent_file();

                            // info to send in retrofit
                            present_file_before = present_file;
                            present_file_after = present_file;

                            // A present file exists when the value is not null, "" or "-1". In
                            // that case the remove and play buttons replace the chooser.
                            if (!Objects.equals(present_file, "-1")
                                    && !Objects.equals(present_file, "")
                                    && present_file != null) {

                                tvBlogPresentFileName.setText("");
                                // The extension keeps its dot, e.g. "talk.mp3" gives ".mp3". A name
                                // without a dot counts as no present file.
                                String file_extension = present_file.lastIndexOf(".") < 0 ? "-1" : present_file.substring(present_file.lastIndexOf("."));
                                if (!Objects.equals(file_extension, "-1")) {

                                    fabBlogRemovePresentFab.setVisibility(View.VISIBLE);
                                    llBlogChooseFile.setVisibility(View.GONE);
                                    llBlogPresentFileMaxSize.setVisibility(View.GONE);

                                    if (Objects.equals(file_extension, ".mp4")) {
                                        fabBlogHasVideo.setVisibility(View.VISIBLE);
                                    } else {
                                        fabBlogHasVideo.setVisibility(View.GONE);
                                    }

                                    if (Objects.equals(file_extension, ".mp3")) {
                                        fabBlogHasAudio.setVisibility(View.VISIBLE);
                                    } else {
                                        fabBlogHasAudio.setVisibility(View.GONE);
                                    }

                                } else {

                                    fabBlogRemovePresentFab.setVisibility(View.GONE);
                                    llBlogChooseFile.setVisibility(View.VISIBLE);
                                    llBlogPresentFileMaxSize.setVisibility(View.VISIBLE);
                                }
                            }

                            // note
                            Log.d("GET_BLOG_DATA", "note : " + currentBlog.get(0).getNote());
                            // Each loaded text value goes into both _before and _after, so a fresh
                            // load counts as unchanged. A server value of "-1" leaves both fields
                            // as they were.
                            if (!currentBlog.get(0).getNote().equals("-1")) {
                                note_before = currentBlog.get(0).getNote();
                                note_after = note_before;
                                etvBlogNote.getEtvEtContent().setText(currentBlog.get(0).getNote());
                            } else {
                                etvBlogNote.getEtvEtContent().setText("");
                            }

                            // note cases
                            if ((Objects.equals(role_code, "11")
                                    || Objects.equals(role_code, "41")
                                    || Objects.equals(role_code, "42"))
                                    && !Objects.equals(from, "UserCampaignAdp")) {

                                etvBlogNote.setVisibility(View.VISIBLE);
                                // The note stays editable only for its own author and only when
                                // the post's status is not "rejected"; everyone else sees it
                                // read-only.
                                if (currentBlog.get(0).getUser_id() == pref.getLong("user_id", -1)
                                        && !Objects.equals(currentBlog.get(0).getStatus(), "rejected")) {

                                    etvBlogNote.getEtvIvClear().setVisibility(View.VISIBLE);
                                    etvBlogNote.getEtvEtContent().setEnabled(true);
                                } else {

                                    etvBlogNote.getEtvIvClear().setVisibility(View.GONE);
                                    etvBlogNote.getEtvEtContent().setEnabled(false);
                                }
                            } else {
                                etvBlogNote.setVisibility(View.GONE);
                            }

                            // introduction
                            Log.d("GET_BLOG_DATA", "introduction : " + currentBlog.get(0).getIntroduction());
                            if (!currentBlog.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentBlog.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvBlogIntroduction.getEtvEtContent().setText(currentBlog.get(0).getIntroduction());
                            } else {
                                etvBlogIntroduction.getEtvEtContent().setText("");
                            }

                            // description
                            Log.d("GET_BLOG_DATA", "description : " + currentBlog.get(0).getDescription());
                            if (!currentBlog.get(0).getDescription().equals("-1")) {
                                description_before = currentBlog.get(0).getDescription();
                                description_after = description_before;
                                etvBlogDescription.getEtvEtContent().setText(currentBlog.get(0).getDescription());
                            } else {
                                etvBlogDescription.getEtvEtContent().setText("");
                            }

                            //blog photo
                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                                    .asDrawable()
                                    .sizeMultiplier(0.05f);
                            Log.d("check_bitmap", "photo : " + currentBlog.get(0).getPhoto());
                            if (!currentBlog.get(0).getPhoto().equals("-1")) {

                                Log.d("GET_BLOG_DATA", "main photo url : "
                                        + MyConvertors.convertFileNameToUrl(currentBlog.get(0).getPhoto())
                                        + "/"
                                        + currentBlog.get(0).getPhoto());
                                String photo = currentBlog.get(0).getPhoto();
                                String folderPath = MyConvertors.convertFileNameToUrl(currentBlog.get(0).getPhoto());
                                blogPhotoUrl = "https://app.example/photos/" + folderPath + "/" + photo;
                                // Loaded at 150x150 and cropped. The ready bitmap becomes both
                                // bitmap_before and bitmap_after, so a loaded photo is not a
                                // change, and a later removal makes bitmap_after null.
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(blogPhotoUrl)
                                        .override(150, 150) // resizing
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                                sivBlogMainPhoto.setImageBitmap(resource);
                                                bitmap_before = resource;
                                                bitmap_after = resource;
                                                ivBlogChangeMainPhoto.setVisibility(View.GONE);
                                                ivBlogDeleteMainPhoto.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });

                            } else {
                                // Without a photo both bitmaps are null, so removing does nothing
                                // and picking one is a change.
                                bitmap_before = null;
                                bitmap_after = null;

                                ivBlogChangeMainPhoto.setVisibility(View.VISIBLE);
                                ivBlogDeleteMainPhoto.setVisibility(View.GONE);
                            }

                            //user
                            if (!Objects.equals(role_code, "23")
                                    && !Objects.equals(from, "UserCampaignAdp")) {

                                long user_id = currentBlog.get(0).getUser_id();
                                getAuthorData(user_id + "");

                                String user_photo = currentBlog.get(0).getUser_photo();
                                Log.d("GET_BLOG_DATA", "user photo  : " + user_photo);
                                String userPhotoUrl = null;
                                if (user_photo.equals("-1") || user_photo.equals("")) {

                                    if (Objects.equals(role_code, "11")) {
                                        userPhotoUrl = "https://app.example/photos/FX/admin.png";
                                    } else if (Objects.equals(role_code, "41")) {
                                        userPhotoUrl = "https://app.example/photos/FX/editors.png";
                                    } else if (Objects.equals(role_code, "42")) {
                                        userPhotoUrl = "https://app.example/photos/FX/authors.png";
                                    }
                                } else {
                                    userPhotoUrl = "https://app.example/photos/"
                                            + MyConvertors.convertFileNameToUrl(currentBlog.get(0).getUser_photo())
                                            + "/" + user_photo;
                                }

                                Log.d("GET_BLOG_DATA", "userPhotoUrl : " + userPhotoUrl);
                                Glide.with(mContext)
                                        .load(userPhotoUrl)
                                        .thumbnail(thumbnailRequest.load(userPhotoUrl))
                                        .override(50, 50) // resizing
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivBlogUserPhoto);

                                String username = currentBlog.get(0).getUser_profile_name();
                                tvBlogUserName.setText(username);
                            }

                            //blog type
                            Log.d("GET_BLOG_DATA", "subject_code : " + currentBlog.get(0).getBlog_subject_code());
                            // The loaded subject code fills both sides of the pair and then sets
                            // the visible sections through arrangePageBySubjectCode.
                            if (!Objects.equals(currentBlog.get(0).getBlog_subject_code(), "-1")) {
                                blog_subject_code_before = currentBlog.get(0).getBlog_subject_code();
                                Log.d("GET_BLOG_DATA", "blog_subject_code_before : " + blog_subject_code_before);
                                blog_subject_code_after = blog_subject_code_before;
                                dsvBlogSubject.getDsvEtContent().setText(currentBlog.get(0).getSubject());

                                arrangePageBySubjectCode();
                            } else {
                                dsvBlogSubject.getDsvEtContent().setText("");
                            }

                            //approved
                            Log.d("GET_BLOG_DATA", "approved string: " + currentBlog.get(0).getApproved());
                            Log.d("GET_BLOG_DATA", "approved boolean: " + Objects.equals(approved_before, "true"));
                            // Approval and display flags are stored exactly as received, and the
                            // widgets are checked only when the value equals "true".
                            approved_before = currentBlog.get(0).getApproved();
                            approved_after = approved_before;
                            swBlogApproved.setChecked(Objects.equals(approved_before, "true"));

                            // display options
                            Log.d("GET_BLOG_DATA", "show_in_ads : " + currentBlog.get(0).getShow_in_ads());
                            show_in_ads_before = currentBlog.get(0).getShow_in_ads();
                            show_in_ads_after = show_in_ads_before;
                            cbBlogShowInAds.setChecked(Objects.equals(show_in_ads_before, "true"));
                            Log.d("GET_BLOG_DATA", "show_in_web : " + currentBlog.get(0).getShow_in_web());
                            show_in_web_before = currentBlog.get(0).getShow_in_web();
                            show_in_web_after = show_in_web_before;
                            cbBlogShowInWeb.setChecked(Objects.equals(show_in_web_before, "true"));
                            Log.d("GET_BLOG_DATA", "show_photo_in_details : " + currentBlog.get(0).getShow_photo_in_details());
                            show_photo_in_details_before = currentBlog.get(0).getShow_photo_in_details();
                            show_photo_in_details_after = show_photo_in_details_before;
                            cbBlogPhotoShowInDetails.setChecked(Objects.equals(show_photo_in_details_before, "true"));

                            // Advanced settings are shown only to roles "11", "41" and "23", and
                            // only for an approved post.
                            if ((Objects.equals(role_code, "11")
                                    || Objects.equals(role_code, "41")
                                    || Objects.equals(role_code, "23"))
                                    && Objects.equals(approved_before, "true")) {

                                llBlogAdvancedSettings.setVisibility(View.VISIBLE);
                            } else {
                                llBlogAdvancedSettings.setVisibility(View.GONE);
                            }

                            // The restricted layout is applied again after load. The subject code
                            // is forced to "900" even though blog_subject_code_before holds the
                            // loaded code, so the pair differs unless the loaded code was "900".
                            if (Objects.equals(role_code, "23")
                                    || Objects.equals(from, "UserCampaignAdp")) {
                                fabBlogParagraphs.setVisibility(View.GONE);
                                dsvBlogSubject.setVisibility(View.GONE);
                                llBlogApproved.setVisibility(View.GONE);
                                llBlogAdvancedSettingsMore.setVisibility(View.GONE);
                                etvBlogDescription.getEtvTvHint().setVisibility(View.GONE);
                                blog_subject_code_after = "900";
                            }
                        }
                        break;
                    }
                    case "DELETE_BLOG_MAIN_PHOTO": {
                        Log.i("DELETE_BLOG_PHOTO", "notifySuccess : " + response);
                        // Responses are plain strings; "error" marks a server-side failure and
                        // anything else is treated as success.
                        if (!response.equals("error")) {
                            sivBlogMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            blogPhotoUrl = "-1";
                            ivBlogChangeMainPhoto.setVisibility(View.VISIBLE);
                            ivBlogDeleteMainPhoto.setVisibility(View.GONE);
                            Toast.makeText(mContext, res.getString(R.string.data_registered), Toast.LENGTH_SHORT).show();
                            dataRegistered = true;

                            // Reloads so the before/after pairs reflect the post without its
                            // photo.
                            getBlogData();
                        }
                        break;
                    }
                    case "AFTER_EDIT_BLOG": {
                        Log.i("BlogDF", "AFTER_EDIT_BLOG notifySuccess : " + response);
                        Log.d("check_blog_progressbar", "AFTER_EDIT_BLOG notifySuccess  ");
                        if (!response.equals("error")) {

                            if (Objects.equals(usage, "register")) {
                                Toast.makeText(mContext, res.getString(R.string.register_done), Toast.LENGTH_SHORT).show();
                            } else if (Objects.equals(usage, "edit")) {
                                Toast.makeText(mContext, res.getString(R.string.data_registered), Toast.LENGTH_SHORT).show();
                            }
                            dataRegistered = true;
                            // The success body is the post id as text, and Long.parseLong throws
                            // on a non-numeric body. In register mode this gives the new post the
                            // id used by the upload that follows.
                            blogId = Long.parseLong(response);

                            Log.d("check_blog_progressbar", "AFTER_EDIT_BLOG present_file_after : " + present_file_after);
                            Log.d(TAG, "AFTER_EDIT_BLOG present_file_after : " + present_file_after);
                            // No upload is needed when the file is unchanged or removed: campaign
                            // saves close the dialog, while others reload and reveal the edit-only
                            // controls. Otherwise the picked file is uploaded, and the post-save
                            // steps run from UPLOAD_PRESENT_FILE.
                            if (present_file_after.equals(present_file_before)
                                    || present_file_after.equals("-1")) {

                                if (Objects.equals(from, "UserCampaignAdp")) {
                                    Log.d("check_blog_progressbar", "AFTER_EDIT_BLOG notifySuccess dismissDialogs command ");
                                    Log.d("returning_test", "AFTER_EDIT_BLOG notifySuccess dismissDialogs command ");
                                    dismissDialogs();
                                } else {
                                    Log.d("check_blog_progressbar", "AFTER_EDIT_BLOG notifySuccess getBlogData command ");
                                    new MyErrorController(mContext).hideProgressbar();
                                    getBlogData();
                                    arrangePageAfterUpdate();
                                }
                            } else {
                                try {

                                    Log.d("check_blog_progressbar", "AFTER_EDIT_BLOG notifySuccess requestFileUpload command ");
                                    new MyErrorController(mContext).hideProgressbar();
                                    Log.d("returning_test", "AFTER_EDIT_BLOG notifySuccess requestFileUpload command ");
                                    requestFileUpload();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    case "DELETE_PRESENT_FILE": {
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        // Counts as a save, so back no longer prompts, and reloads the post.
                        dataRegistered = true;
                        getBlogData();
                        break;
                    }
                    case "UN_APPROVE_BLOG": {
                        Log.d(TAG, "notifySuccess UN APPROVE BLOG ");
                        new MyErrorController(getContext()).hideProgressbar();
                        llBlogAdvancedSettings.setVisibility(View.GONE);
                        break;
                    }
                    // Advanced settings follow the approval state only after the server confirms
                    // it.
                    case "APPROVE_BLOG": {
                        Log.d(TAG, "notifySuccess APPROVE BLOG ");
                        new MyErrorController(getContext()).hideProgressbar();
                        llBlogAdvancedSettings.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "GET_AUTHOR_DATA":
                        // The raw response is kept unparsed; the contact sheet receives it as it
                        // is.
                        BlogDialogFragment.this.authorDataString = response;
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String from) {

            }
        };
    }

    void initRetrofitCallback() {
        // Only the UPLOAD_PRESENT_FILE tag is handled. An unsuccessful HTTP response leaves the
        // progress view showing, and only a successful one restores the layout and counts as
        // saved.
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String requestTag) {
                switch (requestTag) {
                    case "UPLOAD_PRESENT_FILE": {
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");
                        if (response.isSuccessful()) {
                            Log.i("check_blog_progressbar", " UPLOAD_PRESENT_FILE notifySuccess : uploading present file completed");
                            flBlogPresentProgressBar.setVisibility(View.GONE);
                            tvBlogProgressPercentage.setVisibility(View.INVISIBLE);
                            tvBlogFileUploading.setVisibility(View.INVISIBLE);
                            llBlogAddPresentFileContainer.setVisibility(View.VISIBLE);
                            llBlogPresentButtonsContainer.setVisibility(View.VISIBLE);

                            Toast.makeText(mContext, res.getString(R.string.file_registered), Toast.LENGTH_SHORT).show();

                            dataRegistered = true;

                            if (Objects.equals(from, "UserCampaignAdp")) {
                                Log.d("check_blog_progressbar", "UPLOAD_PRESENT_FILE notifySuccess dismissDialogs command ");
                                Log.d("returning_test", "UPLOAD_PRESENT_FILE notifySuccess dismissDialogs command ");
                                dismissDialogs();
                            } else {
                                arrangePageAfterUpdate();
                            }
                        }

                        break;
                    }
                }
            }

            @Override
            public void notifyFailure(Throwable t) {
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());
                if (Objects.equals(t.getMessage(), "timeout")) {
                    // connection timed out or very weak
                    String error_title = res.getString(R.string.upload_failure);
                    String error_msg = res.getString(R.string.check_internet_speed);

                    MyCustomBottomSheet.showOkWithHeader(
                            mContext,
                            null,
                            null,
                            error_title,
                            error_msg,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            }
        };
    }

    /**
     * Reveals the paragraphs, approval and advanced-settings controls that register mode hid, once
     * a save or upload has succeeded.
     */
    private void arrangePageAfterUpdate() {
        fabBlogParagraphs.setVisibility(View.VISIBLE);
        llBlogApproved.setVisibility(View.VISIBLE);
        llBlogAdvancedSettingsMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The dialog window exists by this point, so its enter and exit animation style can be set
        // here.
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Only ever reveals Submit and never hides it; it does nothing while the standalone upload
     * button is visible. Reverting a change therefore leaves Submit shown.
     */
    public void checkChanges() {
        if (blogNecessaryChanged()
                && btBlogUploadFile.getVisibility() == View.GONE) {

            btBlogSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the introduction or the subject code still holds the "-1" empty marker.
     */
    public Boolean blogNecessaryIsEmpty() {
        return introduction_after.equals("-1") || blog_subject_code_after.equals("-1");
    }

    /**
     * Compares each tracked pair: strings by value and bitmaps by reference, and any difference
     * returns true. introduction, description and present_file call equals on the _after side, so
     * those fields must never be null.
     */
    public Boolean blogNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "blog_subject_code not changed: " + Objects.equals(blog_subject_code_after, blog_subject_code_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "present_file not changed : " + Objects.equals(present_file_after, present_file_before));

        Log.d("NecessaryChanged", "introduction_before: " + introduction_before);
        Log.d("NecessaryChanged", "introduction_after: " + introduction_after);
        Log.d("NecessaryChanged", "description_before: " + description_before);
        Log.d("NecessaryChanged", "description_after: " + description_after);
        Log.d("NecessaryChanged", "blog_subject_code_before: " + blog_subject_code_before);
        Log.d("NecessaryChanged", "blog_subject_code_after: " + blog_subject_code_after);
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);
        Log.d("NecessaryChanged", "present_file_after: " + present_file_after);
        Log.d("NecessaryChanged", "present_file_before: " + present_file_before);
        Log.d("NecessaryChanged", "show_in_ads_after: " + show_in_ads_after);
        Log.d("NecessaryChanged", "show_in_ads_before: " + show_in_ads_before);
        Log.d("NecessaryChanged", "show_in_web_after: " + show_in_web_after);
        Log.d("NecessaryChanged", "show_in_web_before: " + show_in_web_before);
        Log.d("NecessaryChanged", "show_photo_in_details_after: " + show_photo_in_details_after);
        Log.d("NecessaryChanged", "show_photo_in_details_before: " + show_photo_in_details_before);
        Log.d("NecessaryChanged", "note_before: " + note_before);
        Log.d("NecessaryChanged", "note_after: " + note_after);

        return !introduction_after.equals(introduction_before)
                || !description_after.equals(description_before)
                || !Objects.equals(blog_subject_code_after, blog_subject_code_before)
                || bitmap_after != bitmap_before
                || !present_file_after.equals(present_file_before)
                || !Objects.equals(show_in_ads_after, show_in_ads_before)
                || !Objects.equals(show_in_web_after, show_in_web_before)
                || !Objects.equals(note_after, note_before)
                || !Objects.equals(show_photo_in_details_after, show_photo_in_details_before);
    }

    // methods of blog photo
    public void changeBlogMainPhoto() {
        // Opens FishBun for exactly one image, with the camera allowed and GIFs excluded. The pick
        // returns through onActivityResult under FishBun's request code, where type and extension
        // are checked again.
        FishBun.with(BlogDialogFragment.this)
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
     * Clears the photo locally only. The server delete is sent on Submit when bitmap_before was
     * set, and clearing bitmap also drops the file part of the next update.
     */
    public void removeBlogMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivBlogMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        blogPhotoUrl = "-1";
        ivBlogChangeMainPhoto.setVisibility(View.VISIBLE);
        ivBlogDeleteMainPhoto.setVisibility(View.GONE);
        checkChanges();
    }

    /**
     * Closes this dialog first, then sends the refresh message to the opener when one was
     * supplied.
     */
    public void dismissDialogs() {
        Log.i("returning_test", "BlogDF  dismissDialogs()  send_returning");
        dismiss();
        if (returning != null) returning.return_value("first step: hey adapter! refresh userBlogDialog after me!");
    }
}
