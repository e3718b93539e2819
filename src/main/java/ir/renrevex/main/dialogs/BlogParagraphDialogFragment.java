/*
 * Presents a full-screen form that creates or edits one blog paragraph. The form holds
 * introduction and description text, a writing direction, a full-fit flag, a main photo, a linked
 * bookmarked page, a linked web address and one mp3 or mp4 present file. In edit mode a Volley
 * request loads the paragraph, and its handler seeds each paired *_before and *_after field; the
 * view listeners then rewrite only the *_after side, so blogParagraphNecessaryChanged can compare
 * the pairs when the user backs out. Submit sends the *_after values and any newly picked bitmap
 * in one multipart update. Its success handler stores the returned paragraph id and, when a new
 * present file is pending, starts a Retrofit upload for that id; the finishing paths report a
 * string through Returning and dismiss the dialog.
 */
package ir.renrevex.main.dialogs;

import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import ir.renrevex.main.models.BlogParagraph;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.parsers.BlogParagraphParser;
import ir.renrevex.main.retrofit.RetrofitService;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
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
 * Expects the arguments "blog_id", "blog_paragraph_id", "from" and "blog_subject_code", which
 * onCreate reads through getArguments(), so the bundle has to be attached before the fragment is
 * created. Results go back through the Returning given to the second constructor; with the
 * no-argument constructor returning stays null and every report is skipped.
 */
public class BlogParagraphDialogFragment extends DialogFragment {
    private final String TAG = "BlogParagraphDF";
    private final int INTRODUCTION_MAX_LENGTH = 40;
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Holds the rows parsed from the load response, of which every reader uses only row 0. Because
     * the field is static, all instances of this class share it, and it keeps the last loaded
     * paragraph after a dialog closes; playPresent reads it when no new file was picked in this
     * session.
     */
    static ArrayList<BlogParagraph> blogParagraph;
    long blogParagraphId;
    long blogId;
    String blogSubjectCode;
    Resources res;
    Context mContext;
    /**
     * Request codes that let onActivityResult tell the bookmark dialog result from the file
     * chooser result; photo picks arrive under FishBun.FISHBUN_REQUEST_CODE instead.
     */
    private final int BOOKMARKS_DIALOG_REQUEST_CODE = 110;
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Holds "register" when the paragraph id argument is 0 and "edit" otherwise; it decides
     * whether data is loaded and whether leaving asks for confirmation.
     */
    String usage;
    String from;
    SharedPreferences pref;
    /**
     * Remote address of the loaded main photo, or "-1" when there is none or it has been removed;
     * a tap on the photo opens it full size only while this is set.
     */
    String blogParagraphPhotoUrl = "-1";
    /**
     * Upper bound in bytes for a present file, read from shared preferences. It is -1 when the key
     * is absent, and since a file size is never below zero, every picked file then exceeds it and
     * is rejected.
     */
    int blogPresentFileMaxSizeByte;
    /**
     * Each *_before field keeps the value loaded from the server and each *_after field the value
     * now in the form. String fields use "-1" for empty, both as their starting value and whenever
     * a text field is emptied, so an untouched register form compares equal on both sides while
     * emptying a loaded field counts as a change. For example, a loaded introduction "Intro" that
     * the user deletes leaves introduction_after at "-1", which differs from "Intro".
     */
    boolean full_fit_enabled_before = false;
    boolean full_fit_enabled_after = false;
    String direction_before = "-1";
    String direction_after = "-1";
    String introduction_before = "-1";
    String introduction_after = "-1";
    String description_before = "-1";
    String description_after = "-1";
    String present_file_before = "-1";
    String present_file_after = "-1";
    /**
     * Byte sizes of the loaded and the accepted present file. After a successful update the upload
     * starts only when these two differ, so in register mode, where the before value stays 0, any
     * accepted file triggers it; the check compares sizes, not file names.
     */
    long present_file_size_before = 0 ;
    long present_file_size_after = 0 ;
    String linked_page_id_before = "-1";
    String linked_page_id_after = "-1";
    String linked_page_user_id_before = "-1";
    String linked_page_user_id_after = "-1";
    String linked_page_subject_before = "-1";
    String linked_page_subject_after = "-1";
    String linked_page_label_before = "-1";
    String linked_page_label_after = "-1";
    String linked_page_introduction_before = "-1";
    String linked_page_introduction_after = "-1";
    String linked_web_url_before = "-1";
    String linked_web_url_after = "-1";
    String linked_web_label_before = "-1";
    String linked_web_label_after = "-1";
    String linked_web_title_before = "-1";
    String linked_web_title_after = "-1";
    /**
     * Describes the file picked in this session. When a pick is rejected, onActivityResult puts
     * back the previous uri, name and size, so those three keep describing the last accepted file
     * or the empty state.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1";
    String selectedPresentFileMimeType = "-1";
    /**
     * bitmap_before is the photo as loaded and bitmap_after the photo now shown. They are compared
     * by reference, so the load handler gives both the same Glide bitmap and only a new pick or a
     * removal makes them differ. The private bitmap is the compressed picked image sent with the
     * update; a loaded photo never goes into it, so an unchanged photo is not uploaded again.
     */
    Bitmap bitmap_after;
    Bitmap bitmap_before;
    private Bitmap bitmap = null;
    /**
     * The callback objects are built by initVolleyCallback and initRetrofitCallback before each
     * service is constructed, because each service receives its callback at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    RetrofitService mRetrofitService;
    Returning returning;
    ScrollView svBlogParagraph;
    ImageView ivBlogParagraphBack;
    LinearLayoutCompat llBlogParagraphPhotosContainer;
    LinearLayoutCompat llBlogParagraphMainPhotoContainer;
    ImageView sivBlogParagraphMainPhoto;
    ImageView ivBlogParagraphChangeMainPhoto;
    ImageView ivBlogParagraphDeleteMainPhoto;
    CheckBox cbBlogParagraphFullFitEnabled;
    LinearLayoutCompat llBlogParagraphSelectDirection;
    RadioGroup rgBlogParagraphSelectDirection;
    RadioButton rbBlogParagraphSelectDirectionRtl;
    RadioButton rbBlogParagraphSelectDirectionLtr;
    FloatingActionButton fabBlogParagraphHasAudio;
    FloatingActionButton fabBlogParagraphHasVideo;
    EditTextView etvBlogParagraphIntroduction;
    EditTextView etvBlogParagraphDescription;
    LinearLayoutCompat llBlogParagraphLinkedPage;
    Button btBlogParagraphChooseLinkedPage;
    ImageView ivBlogParagraphLinkedPageIntroductionClear;
    TextView tvBlogParagraphLinkedPageIntroduction;
    EditTextView etvBlogParagraphLinkedPageLabel;
    LinearLayoutCompat llBlogParagraphLinkedWeb;
    EditTextView etvBlogParagraphLinkedWebUrl;
    EditTextView etvBlogParagraphLinkedWebLabel;
    EditTextView etvBlogParagraphLinkedWebTitle;
    LinearLayoutCompat llBlogParagraphAddPresentFileContainer;
    LinearLayoutCompat llBlogParagraphPresentButtonsContainer;
    LinearLayoutCompat llBlogParagraphChooseFile;
    Button btBlogParagraphChooseFile;
    ImageView ivBlogParagraphDeleteFile;
    LinearLayoutCompat llBlogParagraphPresentFileMaxSize;
    TextView tvBlogParagraphPresentFileMaxSize;
    TextView tvBlogParagraphPresentFileName;
    Button btBlogParagraphUploadFile;
    FrameLayout flBlogParagraphPresentProgressBar;
    ProgressBar pbBlogParagraphPresentProgressBar;
    TextView tvBlogParagraphFileUploading;
    TextView tvBlogParagraphProgressPercentage;
    FloatingActionButton fabBlogParagraphRemovePresentFab;
    Button btBlogParagraphSubmit;

    public BlogParagraphDialogFragment() {
    }

    /**
     * Keeps the receiver of result strings such as "blog_paragraph_created",
     * "blog_paragraph_changed" and "ok".
     */
    public BlogParagraphDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Gives this fragment's dialog the full-screen style resource.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Reads the arguments and derives usage: a paragraph id of 0 means nothing exists yet, so the
     * form registers a new paragraph, while any other id opens that paragraph for editing.
     * getArguments() has to return a bundle here or the first read throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blogId = getArguments().getLong("blog_id");
        blogParagraphId = getArguments().getLong("blog_paragraph_id");
        from = getArguments().getString("from");
        blogSubjectCode = getArguments().getString("blog_subject_code");
        if (blogParagraphId == 0) {
            usage = "register";
        } else {
            usage = "edit";
        }
        Log.d(TAG, "blog_id in argument : " + blogId);
        Log.d(TAG, "blog_paragraph_id in argument : " + blogParagraphId);
        Log.d(TAG, "blogSubjectCode in argument : " + blogSubjectCode);
        Log.d(TAG, "usage in argument : " + usage);
    }

    /**
     * Inflates the layout, binds the views, wires the listeners that keep the *_after fields in
     * step with the form and creates both network services. In edit mode it then starts the load
     * and the scroll view becomes visible only when the load answers; in register mode the scroll
     * view is shown at once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_blog_paragraph, container, false);
        // The maximum file size is read from the "loginSharePref" preferences file rather than
        // from the arguments.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();
        blogPresentFileMaxSizeByte = pref.getInt("blog_present_file_max_size_byte", -1);
        svBlogParagraph = view.findViewById(R.id.sv_blog_paragraph);
        ivBlogParagraphBack = view.findViewById(R.id.iv_blog_paragraph_back);
        llBlogParagraphPhotosContainer = view.findViewById(R.id.ll_blog_paragraph_photos_container);
        llBlogParagraphMainPhotoContainer = view.findViewById(R.id.ll_blog_paragraph_main_photo_container);
        sivBlogParagraphMainPhoto = view.findViewById(R.id.siv_blog_paragraph_main_photo);
        ivBlogParagraphChangeMainPhoto = view.findViewById(R.id.iv_blog_paragraph_change_main_photo);
        ivBlogParagraphDeleteMainPhoto = view.findViewById(R.id.iv_blog_paragraph_delete_main_photo);
        cbBlogParagraphFullFitEnabled = view.findViewById(R.id.cb_blog_paragraph_full_fit_enabled);
        llBlogParagraphSelectDirection = view.findViewById(R.id.ll_blog_paragraph_select_direction);
        rgBlogParagraphSelectDirection = view.findViewById(R.id.rg_blog_paragraph_select_direction);
        rbBlogParagraphSelectDirectionRtl = view.findViewById(R.id.rb_blog_paragraph_select_direction_rtl);
        rbBlogParagraphSelectDirectionLtr = view.findViewById(R.id.rb_blog_paragraph_select_direction_ltr);
        fabBlogParagraphHasAudio = view.findViewById(R.id.fab_blog_paragraph_has_audio);
        fabBlogParagraphHasVideo = view.findViewById(R.id.fab_blog_paragraph_has_video);
        etvBlogParagraphIntroduction = view.findViewById(R.id.etv_blog_paragraph_introduction);
        etvBlogParagraphDescription = view.findViewById(R.id.etv_blog_paragraph_description);
        llBlogParagraphLinkedPage = view.findViewById(R.id.ll_blog_paragraph_linked_page);
        btBlogParagraphChooseLinkedPage = view.findViewById(R.id.bt_blog_paragraph_choose_linked_page);
        ivBlogParagraphLinkedPageIntroductionClear = view.findViewById(R.id.iv_blog_paragraph_linked_page_introduction_clear);
        tvBlogParagraphLinkedPageIntroduction = view.findViewById(R.id.tv_blog_paragraph_linked_page_introduction);
        etvBlogParagraphLinkedPageLabel = view.findViewById(R.id.etv_blog_paragraph_linked_page_label);
        llBlogParagraphLinkedWeb = view.findViewById(R.id.ll_blog_paragraph_linked_web);
        etvBlogParagraphLinkedWebUrl = view.findViewById(R.id.etv_blog_paragraph_linked_web_url);
        etvBlogParagraphLinkedWebLabel = view.findViewById(R.id.etv_blog_paragraph_linked_web_label);
        etvBlogParagraphLinkedWebTitle = view.findViewById(R.id.etv_blog_paragraph_linked_web_title);
        llBlogParagraphAddPresentFileContainer = view.findViewById(R.id.ll_blog_paragraph_add_present_file_container);
        llBlogParagraphPresentButtonsContainer = view.findViewById(R.id.ll_blog_paragraph_present_buttons_container);
        llBlogParagraphChooseFile = view.findViewById(R.id.ll_blog_paragraph_choose_file);
        btBlogParagraphChooseFile = view.findViewById(R.id.bt_blog_paragraph_choose_file);
        ivBlogParagraphDeleteFile = view.findViewById(R.id.iv_blog_paragraph_delete_file);
        llBlogParagraphPresentFileMaxSize = view.findViewById(R.id.ll_blog_paragraph_present_file_max_size);
        tvBlogParagraphPresentFileMaxSize = view.findViewById(R.id.tv_blog_paragraph_present_file_max_size);
        tvBlogParagraphPresentFileName = view.findViewById(R.id.tv_blog_paragraph_present_file_name);
        btBlogParagraphUploadFile = view.findViewById(R.id.bt_blog_paragraph_upload_file);
        flBlogParagraphPresentProgressBar = view.findViewById(R.id.fl_blog_paragraph_present_progressbar);
        pbBlogParagraphPresentProgressBar = view.findViewById(R.id.pb_blog_paragraph_present_progressbar);
        tvBlogParagraphFileUploading = view.findViewById(R.id.tv_blog_paragraph_file_uploading);
        tvBlogParagraphProgressPercentage = view.findViewById(R.id.tv_blog_paragraph_progress_percentage);
        fabBlogParagraphRemovePresentFab = view.findViewById(R.id.fab_blog_paragraph_remove_present_fab);
        fabBlogParagraphHasAudio = view.findViewById(R.id.fab_blog_paragraph_has_audio);
        fabBlogParagraphHasVideo = view.findViewById(R.id.fab_blog_paragraph_has_video);
        btBlogParagraphSubmit = view.findViewById(R.id.bt_blog_paragraph_submit);

        // A new paragraph has no photo yet, so only the add-photo icon is offered.
        if (Objects.equals(usage, "register")) {
            ivBlogParagraphChangeMainPhoto.setVisibility(View.VISIBLE);
            ivBlogParagraphDeleteMainPhoto.setVisibility(View.GONE);
        }
        Log.i(TAG, "blog_paragraph_photo: " + blogParagraphPhotoUrl);
        if (Objects.equals(blogParagraphPhotoUrl, "-1") || blogParagraphPhotoUrl == null) {
            ivBlogParagraphChangeMainPhoto.setVisibility(View.VISIBLE);
            ivBlogParagraphDeleteMainPhoto.setVisibility(View.GONE);
        } else {
            ivBlogParagraphChangeMainPhoto.setVisibility(View.GONE);
            ivBlogParagraphDeleteMainPhoto.setVisibility(View.VISIBLE);
        }
        // Subject code "100" reduces the form to the text fields: the photo, direction, present
        // file and both link sections are hidden, and present_file_after is reset to "-1" so the
        // update reports has_present_file as "no".
        if (Objects.equals(blogSubjectCode, "100")) {
            llBlogParagraphPhotosContainer.setVisibility(View.GONE);
            llBlogParagraphSelectDirection.setVisibility(View.GONE);
            llBlogParagraphAddPresentFileContainer.setVisibility(View.GONE);
            llBlogParagraphLinkedPage.setVisibility(View.GONE);
            llBlogParagraphLinkedWeb.setVisibility(View.GONE);
            present_file_after = "-1";
        } else {
            llBlogParagraphPhotosContainer.setVisibility(View.VISIBLE);
            llBlogParagraphSelectDirection.setVisibility(View.VISIBLE);
            llBlogParagraphAddPresentFileContainer.setVisibility(View.VISIBLE);
            llBlogParagraphLinkedPage.setVisibility(View.VISIBLE);
            llBlogParagraphLinkedWeb.setVisibility(View.VISIBLE);
        }
        // Leaving an edited paragraph with pending changes asks for confirmation; the first
        // callable dismisses the dialog and the second keeps it open. In register mode, or when
        // nothing differs from the loaded values, the dialog closes at once.
        ivBlogParagraphBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Objects.equals(usage, "edit") && blogParagraphNecessaryChanged()) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر",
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
                    dismiss();
                }
            }
        });
        // The checkbox state is copied into full_fit_enabled_after for the change check only; the
        // update request reads the checkbox itself.
        cbBlogParagraphFullFitEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                full_fit_enabled_after = cbBlogParagraphFullFitEnabled.isChecked();
            }
        });
        sivBlogParagraphMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Objects.equals(blogParagraphPhotoUrl, "-1") && blogParagraphPhotoUrl != null) {
                    MyImageUtils.showPhotoFullFitByUrl(mContext, blogParagraphPhotoUrl);
                }
            }
        });
        // Every checked change, including the setChecked calls made while loading, rewrites
        // direction_after, so right after a load it matches direction_before. Until one of the
        // buttons is checked, direction_after stays "-1" and is sent that way.
        rgBlogParagraphSelectDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("NecessaryChanged", "rgBlogParagraphSelectDirection onCheckedChanged  rbBlogParagraphSelectDirectionRtl.isChecked() : " +  rbBlogParagraphSelectDirectionRtl.isChecked());
                if (rbBlogParagraphSelectDirectionRtl.isChecked()) {
                    direction_after = "rtl";
                } else {
                    direction_after = "ltr";
                }
            }
        });
        // The length filter caps the introduction at INTRODUCTION_MAX_LENGTH characters and
        // EditTextLinesLimiter caps it at INTRODUCTION_MAX_LINES lines.
        etvBlogParagraphIntroduction.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvBlogParagraphIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvBlogParagraphIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        // Clearing the text also fires the watcher registered below, which stores the same "-1"
        // sentinel; the subtitle counter is blanked here.
        etvBlogParagraphIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "etvBlogParagraphIntroduction onClick");
                etvBlogParagraphIntroduction.getEtvEtContent().getText().clear();
                etvBlogParagraphIntroduction.getEtvTvSubtitle().setText("");
                introduction_after = "-1";
            }
        });
        // After each edit the alert text and the error border are reset, introduction_after takes
        // the text or "-1" when it is empty, and the subtitle shows a counter such as "12/40" for
        // twelve characters.
        etvBlogParagraphIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "etvBlogParagraphIntroduction afterTextChanged");
                etvBlogParagraphIntroduction.getEtvTvAlert().setText("");
                etvBlogParagraphIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                if (!etvBlogParagraphIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction_after = etvBlogParagraphIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction_after = "-1";
                }
                etvBlogParagraphIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });
        // The description box only gets a minimum height from a dimension resource; it has no
        // length filter, line limit or counter.
        etvBlogParagraphDescription.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));
        etvBlogParagraphDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "etvBlogParagraphDescription onClick");
                etvBlogParagraphDescription.getEtvEtContent().getText().clear();
                etvBlogParagraphDescription.getEtvTvSubtitle().setText("");
                description_after = "-1";
            }
        });
        // Keeps description_after in step with the box, storing "-1" when the text is empty.
        etvBlogParagraphDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG, "etvBlogParagraphDescription afterTextChanged");
                if (!etvBlogParagraphDescription.getEtvEtContent().getText().toString().equals("")) {
                    description_after = etvBlogParagraphDescription.getEtvEtContent().getText().toString();
                } else {
                    description_after = "-1";
                }
            }
        });
        // The label typed for the linked page; its watcher feeds linked_page_label_after with the
        // same empty-to-"-1" rule, and clearing the text fires that watcher.
        etvBlogParagraphLinkedPageLabel.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphLinkedPageLabel.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvBlogParagraphLinkedPageLabel.getEtvEtContent().getText().clear();
                etvBlogParagraphLinkedPageLabel.getEtvTvSubtitle().setText("");
            }
        });
        etvBlogParagraphLinkedPageLabel.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvBlogParagraphLinkedPageLabel.getEtvEtContent().getText().toString().equals("")) {
                    linked_page_label_after = etvBlogParagraphLinkedPageLabel.getEtvEtContent().getText().toString();
                } else {
                    linked_page_label_after = "-1";
                }
            }
        });
        // The page picked in the bookmark list comes back through onActivityResult under
        // BOOKMARKS_DIALOG_REQUEST_CODE.
        btBlogParagraphChooseLinkedPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookmarkListDialog();
            }
        });
        // Removing the linked page resets its id, user id, subject, introduction and label on the
        // *_after side, so the update sends "-1" for each and the change check sees the id differ
        // from a loaded page.
        ivBlogParagraphLinkedPageIntroductionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "etvBlogParagraphIntroduction onClick");
                tvBlogParagraphLinkedPageIntroduction.setText("");
                linked_page_introduction_after = "-1";
                linked_page_id_after = "-1";
                linked_page_user_id_after = "-1";
                linked_page_subject_after = "-1";
                linked_page_label_after = "-1";
                ivBlogParagraphLinkedPageIntroductionClear.setVisibility(View.GONE);
            }
        });
        // Each of the three web link fields feeds one *_after field; clearing a field's text fires
        // its watcher, which stores "-1".
        etvBlogParagraphLinkedWebUrl.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphLinkedWebUrl.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvBlogParagraphLinkedWebUrl.getEtvEtContent().getText().clear();
                etvBlogParagraphLinkedWebUrl.getEtvTvSubtitle().setText("");
            }
        });
        etvBlogParagraphLinkedWebUrl.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvBlogParagraphLinkedWebUrl.getEtvEtContent().getText().toString().equals("")) {
                    linked_web_url_after = etvBlogParagraphLinkedWebUrl.getEtvEtContent().getText().toString();
                } else {
                    linked_web_url_after = "-1";
                }
            }
        });
        etvBlogParagraphLinkedWebLabel.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphLinkedWebLabel.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvBlogParagraphLinkedWebLabel.getEtvEtContent().getText().clear();
                etvBlogParagraphLinkedWebLabel.getEtvTvSubtitle().setText("");
            }
        });
        etvBlogParagraphLinkedWebLabel.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvBlogParagraphLinkedWebLabel.getEtvEtContent().getText().toString().equals("")) {
                    linked_web_label_after = etvBlogParagraphLinkedWebLabel.getEtvEtContent().getText().toString();
                } else {
                    linked_web_label_after = "-1";
                }
            }
        });
        etvBlogParagraphLinkedWebTitle.getEtvEtContent().setTextIsSelectable(true);
        etvBlogParagraphLinkedWebTitle.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvBlogParagraphLinkedWebTitle.getEtvEtContent().getText().clear();
                etvBlogParagraphLinkedWebTitle.getEtvTvSubtitle().setText("");
            }
        });
        etvBlogParagraphLinkedWebTitle.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvBlogParagraphLinkedWebTitle.getEtvEtContent().getText().toString().equals("")) {
                    linked_web_title_after = etvBlogParagraphLinkedWebTitle.getEtvEtContent().getText().toString();
                } else {
                    linked_web_title_after = "-1";
                }
            }
        });
        // The upload sends the current blogParagraphId, which in register mode stays 0 until an
        // update has returned an id. requestFileUpload declares URISyntaxException, and here it is
        // only printed.
        btBlogParagraphUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "btAddPresentUploadFile clicked");
                try {
                    requestFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        // The update request goes out first; when a loaded photo was removed in this session, a
        // separate delete request follows. The two are sent without waiting for each other, and
        // both success handlers can dismiss the dialog.
        btBlogParagraphSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "bitmap : " + String.valueOf(bitmap));
                Log.d(TAG, "etvBlogParagraphIntroduction.getEtvEtContent().getText().toString() == null : " + etvBlogParagraphIntroduction.getEtvEtContent().getText().toString().equals(""));
                requestBlogParagraphUpdate();
                Log.d("btSubmit", "bitmap_after : " + bitmap_after);
                Log.d("btSubmit", "bitmap_before : " + bitmap_before);
                Log.d("btSubmit", "bitmap changed : " + (bitmap_after == null && bitmap_before != null));
                if (bitmap_after == null && bitmap_before != null) {
                    requestDeletePhoto();
                }
            }
        });
        // Picking or removing a photo changes only local state; the server learns of it at submit,
        // through the bitmap sent with the update or through requestDeletePhoto.
        ivBlogParagraphChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBlogParagraphMainPhoto();
            }
        });
        ivBlogParagraphDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBlogParagraphMainPhoto();
            }
        });
        // Shows the limit in whole megabytes; the integer division truncates before the float
        // cast, so 15728640 bytes shows "15 MB", 5500000 bytes shows "5 MB" and the -1 default
        // shows "0 MB".
        tvBlogParagraphPresentFileMaxSize.setText(String.format("%.0f", ((float) (blogPresentFileMaxSizeByte / 1048576))) + " MB");
        btBlogParagraphChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePresentFile();
            }
        });
        ivBlogParagraphDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivBlogParagraphDeleteFile onClick");
                removePresentFile();
            }
        });
        // The callback has to exist before VolleyService is constructed, and the service has to
        // exist before getBlogParagraphData sends the load.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        /*** get blog paragraph data  ***/
        if (Objects.equals(usage, "edit")) {
            getBlogParagraphData();
        } else {
            svBlogParagraph.setVisibility(View.VISIBLE);
        }
        // ---------Retrofit--------------------------------------------------------------------------------------------
        initRetrofitCallback();
        // The progress listener gets the percentage as a string and derives the uploaded byte
        // count from the selected file's size: 40 percent of a 5000000-byte file gives 2000000
        // bytes. The product is computed in long arithmetic before dividing by 100.
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), (percentage -> {
            Log.i(TAG, "file uploading percentage  : " + percentage);
            long totalSize = selectedPresentFileSize;
            long uploaded = (Long.parseLong(percentage) * totalSize) / 100;
            pbBlogParagraphPresentProgressBar.setProgress(Integer.parseInt(percentage));
            tvBlogParagraphProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploaded, totalSize));
        }));
        // ----------------------------------------------------------------cancel the request----------------------------------------------------
        flBlogParagraphPresentProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "flAssetInvoiceProgressBar clicked");
                mRetrofitService.retrofitCancelUploadRequest();
                showUploadRetry();
            }
        });
        // Both play buttons open the same player; playPresent chooses between the file picked in
        // this session and the stored server file.
        fabBlogParagraphHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent();
            }
        });
        fabBlogParagraphHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent();
            }
        });
        // Dropping the loaded present file only sets present_file_after to "-1" and shows the
        // chooser again; the next update then reports has_present_file as "no".
        fabBlogParagraphRemovePresentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabBlogParagraphHasAudio.setVisibility(View.GONE);
                fabBlogParagraphHasVideo.setVisibility(View.GONE);
                fabBlogParagraphRemovePresentFab.setVisibility(View.GONE);
                llBlogParagraphChooseFile.setVisibility(View.VISIBLE);
                llBlogParagraphPresentFileMaxSize.setVisibility(View.VISIBLE);
                present_file_after = "-1";
            }
        });
        return view;
    }

    /**
     * Forgets the file picked in this session and hides its name and play buttons. With
     * present_file_after back at "-1", the upload after a successful update does not start.
     */
    private void removePresentFile() {
        tvBlogParagraphPresentFileName.setText("");
        ivBlogParagraphDeleteFile.setVisibility(View.GONE);
        fabBlogParagraphRemovePresentFab.setVisibility(View.GONE);
        fabBlogParagraphHasVideo.setVisibility(View.GONE);
        fabBlogParagraphHasAudio.setVisibility(View.GONE);
        selectedPresentFileUri = null;
        selectedPresentFilePath = "-1";
        selectedPresentFileSize = 0;
        selectedPresentFileName = "-1";
        present_file_after = "-1";
    }

    // ------Get blog paragraph data--------------------------------------------------------------
    private void getBlogParagraphData() {
        Log.i(TAG, "getBlogParagraphData");
        if (Objects.equals(usage, "edit")) {
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + blogParagraphId);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://blog-app.example/api/blog_paragraphs/get_blog_paragraph_by_id", null, params, "GET_BLOG_PARAGRAPH_DATA");
            new MyErrorController(mContext).showProgressbar();
        }
    }

    /**
     * The bookmark dialog gets this fragment as its target with BOOKMARKS_DIALOG_REQUEST_CODE,
     * which is how its result reaches onActivityResult here.
     */
    private void openBookmarkListDialog() {
        UserBookmarksDialogFragment userBookmarksDialogFragment = new UserBookmarksDialogFragment();
        userBookmarksDialogFragment.setTargetFragment(BlogParagraphDialogFragment.this, BOOKMARKS_DIALOG_REQUEST_CODE);
        userBookmarksDialogFragment.show(requireActivity().getSupportFragmentManager(),"BlogParagraphDF");
    }

    /**
     * Opens the system chooser for any openable content type; the mp3 and mp4 checks run only
     * after the pick, in onActivityResult.
     */
    public void choosePresentFile() {
        Log.i(TAG, "choosePresentFile");
        Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.setType("*/*");
        startActivityForResult(Intent.createChooser(chooseFileIntent, res.getString(R.string.choose)), PICK_FILE_RESULT_CODE);
    }

    // ----- Blog paragraph request----------------------------------------------------------------------------------------------------------------------------------------
    private void requestBlogParagraphUpdate() {
        Log.i(TAG, "requestBlogParagraphUpdate");
        Log.d(TAG, "requestBlogParagraphUpdate   blogParagraphId : " + blogParagraphId);
        Log.d(TAG, "requestBlogParagraphUpdate   blogId : " + blogId);
        Log.d(TAG, "requestBlogParagraphUpdate   direction_after : " + direction_after);
        Log.d(TAG, "requestBlogParagraphUpdate   introduction_after : " + introduction_after);
        Log.d(TAG, "requestBlogParagraphUpdate   description_after : " + description_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_page_id_after : " + linked_page_id_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_page_user_id_after : " + linked_page_user_id_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_page_subject_after : " + linked_page_subject_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_page_label_after : " + linked_page_label_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_page_introduction_after : " + linked_page_introduction_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_web_url_after : " + linked_web_url_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_web_label_after : " + linked_web_label_after);
        Log.d(TAG, "requestBlogParagraphUpdate   linked_web_title_after : " + linked_web_title_after);
        Log.d(TAG, "requestBlogParagraphUpdate   full_fit_enabled : " + cbBlogParagraphFullFitEnabled.isChecked());
        Log.d(TAG, "requestBlogParagraphUpdate   present_file_after : " + present_file_after);
        Map<String, String> params = new HashMap<>();
        params.put("blog_paragraph_id", blogParagraphId + "");
        params.put("blog_id", blogId + "");
        params.put("direction", direction_after);
        params.put("introduction", introduction_after);
        params.put("description", description_after);
        params.put("linked_page_id", linked_page_id_after);
        params.put("linked_page_user_id", linked_page_user_id_after);
        params.put("linked_page_subject", linked_page_subject_after);
        params.put("linked_page_label", linked_page_label_after);
        params.put("linked_page_introduction", linked_page_introduction_after);
        params.put("linked_web_url", linked_web_url_after);
        params.put("linked_web_label", linked_web_label_after);
        params.put("linked_web_title", linked_web_title_after);
        if (cbBlogParagraphFullFitEnabled.isChecked()) {
            params.put("full_fit_enabled", "1");
        } else {
            params.put("full_fit_enabled", "0");
        }
        if (Objects.equals(present_file_after, "-1")) {
            params.put("has_present_file", "no");
        } else {
            params.put("has_present_file", "yes");
        }
        // bitmap is non-null only after a photo was picked in this session and not removed
        // afterwards.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://blog-app.example/api/blog_paragraphs/update", bitmap, params, "AFTER_EDIT_BLOG_PARAGRAPH");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Asks the server to drop the stored main photo; unlike the other Volley requests here, it
     * does not show the progress bar.
     */
    private void requestDeletePhoto() {
        Log.i(TAG, "requestDeletePhoto");
        Map<String, String> params = new HashMap<>();
        params.put("blog_paragraph_id", blogParagraphId + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://blog-app.example/api/blog_paragraphs/delete_main_photo", null, params, "DELETE_BLOG_PARAGRAPH_MAIN_PHOTO");
    }

    /**
     * Uploads the selected file with its name and the current paragraph id, then replaces the file
     * section with the progress frame. The listener passed to RetrofitService in onCreateView
     * drives the bar, and the outcome arrives in the callbacks built by initRetrofitCallback.
     */
    private void requestFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestFileUpload");
        Log.d(TAG, "requestFileUpload :  from : " + from);
        Log.d(TAG, "requestFileUpload :  blog_paragraphId : " + blogParagraphId);
        Map<String, String> params = new HashMap<>();
        params.put("file_name", selectedPresentFileName);
        params.put("blog_paragraph_id", blogParagraphId + "");
        mRetrofitService.retrofitUploadFile(mContext, "https://blog-app.example/api/blog_paragraphs/update_present_file", selectedPresentFileUri, params, "UPLOAD_PRESENT_FILE");
        tvBlogParagraphFileUploading.setVisibility(View.VISIBLE);
        // INVISIBLE hides the file section's controls while keeping its space in the layout.
        llBlogParagraphAddPresentFileContainer.setVisibility(View.INVISIBLE);
        llBlogParagraphPresentButtonsContainer.setVisibility(View.GONE);
        flBlogParagraphPresentProgressBar.setVisibility(View.VISIBLE);
        tvBlogParagraphProgressPercentage.setVisibility(View.VISIBLE);

        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * After a cancelled or failed upload: hides the progress views and offers the upload again.
     */
    private void showUploadRetry() {
        llBlogParagraphAddPresentFileContainer.setVisibility(View.VISIBLE);
        llBlogParagraphPresentButtonsContainer.setVisibility(View.VISIBLE);
        flBlogParagraphPresentProgressBar.setVisibility(View.GONE);
        tvBlogParagraphProgressPercentage.setVisibility(View.INVISIBLE);
        btBlogParagraphSubmit.setVisibility(View.GONE);
        btBlogParagraphUploadFile.setVisibility(View.VISIBLE);
        tvBlogParagraphFileUploading.setVisibility(View.INVISIBLE);
    }

    /**
     * A file picked in this session plays from its local URI.
     * Otherwise the server URL is built from the first row of blogParagraph, which only edit mode
     * loads.
     */
    private void playPresent() {
        Log.i(TAG, "playPresent");
        String mediaUrl;
        if (selectedPresentFileUri != null && !Objects.equals(present_file_after, "-1")) {
            mediaUrl = selectedPresentFileUri.toString();
        } else {
            // The server path is built from MyConvertors.convertFileNameToUrl applied to the
            // stored name, followed by the name itself; the load handler builds photo addresses
            // the same way.
            mediaUrl = "https://blog-app.example/presents/" + MyConvertors.convertFileNameToUrl(blogParagraph.get(0).getPresent_file()) + "/" + blogParagraph.get(0).getPresent_file();
        }
        Bundle args = new Bundle();
        DialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        args.putString("mediaUrl", mediaUrl);
        playerViewDialogFragment.setArguments(args);
    }

    /**
     * Handles three results in turn: a FishBun photo pick, the bookmark dialog and the file
     * chooser. Each branch tests its own request code; the photo and file branches also require
     * RESULT_OK, the bookmark branch does not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // FishBun album result
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            Log.i(TAG, "onActivityResult FISHBUN");
            // The album allows exactly one image, so only the first path is read.
            ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : " + paths);
            Log.d(TAG, "onActivityResult path : " + paths.get(0));
            String bitmapPathString = String.valueOf(paths.get(0));
            Uri selectedImageUri = Uri.parse(bitmapPathString);
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension keeps its dot and is empty when the name has none: "photo.jpeg" gives
            // ".jpeg".
            int extensionDotIndex = selectedImageName.lastIndexOf(".");
            String selectedImageExtension = extensionDotIndex >= 0 ? selectedImageName.substring(extensionDotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);
            // Accepts image/jpeg with ".jpg" or ".jpeg", image/png with ".png", and image/bmp
            // with ".bmp". The comparisons are case-sensitive, so "photo.JPG" is rejected.
            boolean imageTypeCondition = (Objects.equals(selectedImageMimeType, "image/jpeg") && (Objects.equals(selectedImageExtension, ".jpg") ||
                    Objects.equals(selectedImageExtension, ".jpeg"))) ||
                    (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png")) ||
                    (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"));
            Log.d(TAG, " bitmapPathString : " + bitmapPathString);
            Log.d(TAG, " selectedImageUri : " + selectedImageUri);
            Log.d(TAG, " selectedImageName : " + selectedImageName);
            Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);
            if (!imageTypeCondition) {
                MyCustomBottomSheet.showOk(mContext,
                        res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {
                // An IOException or data that BitmapFactory cannot decode leaves decodedBitmap
                // null, and the early return keeps the previous photo and state.
                Bitmap decodedBitmap = null;
                try {
                    InputStream ims = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                    decodedBitmap = BitmapFactory.decodeStream(ims);
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (decodedBitmap == null) {
                    return;
                }
                bitmap = decodedBitmap;
                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + (bitmap.getAllocationByteCount() / 1000) + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                // The compressed result replaces bitmap, is shown and becomes bitmap_after, so
                // both the change check and the next update see the new photo.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                sivBlogParagraphMainPhoto.setImageBitmap(bitmap);
                bitmap_after = bitmap;
                ivBlogParagraphChangeMainPhoto.setVisibility(View.GONE);
                ivBlogParagraphDeleteMainPhoto.setVisibility(View.VISIBLE);
                Log.i(TAG, "bitmap size after compression : " + (bitmap.getAllocationByteCount() / 1000) + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");

            }
        }
        // The page values are taken only when all four keys are present; the label is not part of
        // the result and keeps whatever the label field holds. The introduction is shown clipped
        // by MyConvertors.clipText with a limit of 30.
        if (requestCode == BOOKMARKS_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("linked_page_id")
                    && data.getExtras().containsKey("linked_page_user_id")
                    && data.getExtras().containsKey("linked_page_subject")
                    && data.getExtras().containsKey("linked_page_introduction")) {
                linked_page_id_after = data.getExtras().getString("linked_page_id");
                linked_page_user_id_after = data.getExtras().getString("linked_page_user_id");
                linked_page_subject_after = data.getExtras().getString("linked_page_subject");
                linked_page_introduction_after = data.getExtras().getString("linked_page_introduction");
                tvBlogParagraphLinkedPageIntroduction.setText(MyConvertors.clipText(linked_page_introduction_after, 30));
                tvBlogParagraphLinkedPageIntroduction.setVisibility(View.VISIBLE);
                ivBlogParagraphLinkedPageIntroductionClear.setVisibility(View.VISIBLE);
                Log.d(TAG, "linked_page_id_after : " + linked_page_id_after);
                Log.d(TAG, "linked_page_user_id_after : " + linked_page_user_id_after);
                Log.d(TAG, "linked_page_subject_after : " + linked_page_subject_after);
                Log.d(TAG, "linked_page_introduction_after : " + linked_page_introduction_after);
            }
        }
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == RESULT_OK) {
            Log.i(TAG, "onActivityResult PICK_FILE");
            // The accepted uri, name and size are saved before the new pick overwrites them, so a
            // rejected file can be undone below.
            Uri acceptedUri = selectedPresentFileUri;
            String acceptedName = selectedPresentFileName;
            long acceptedSize = selectedPresentFileSize;
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // When the size cannot be read it becomes Long.MAX_VALUE, so a file whose type
                // passes still fails the size check.
                selectedPresentFileSize = Long.MAX_VALUE;
            }
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            int lastIndexOfDot = selectedPresentFileName.lastIndexOf(".");
            // The dot count feeds the extra extension warning: a name with no dot, such as "clip",
            // or with two dots, such as "clip.mp4.txt", adds it.
            int countMatchesOfDot = StringUtils.countMatches(selectedPresentFileName, ".");
            boolean isMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean isMp4 = selectedPresentFileName.endsWith(".mp4");
            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            // A file is accepted only when its reported type and its ending agree: video/mp4 or
            // audio/mp4 with ".mp4", or audio/mpeg with ".mp3". endsWith is case-sensitive, so
            // "song.MP3" fails even when reported as audio/mpeg.
            boolean fileMimeTypeIsValid = (Objects.equals(selectedPresentFileMimeType, "video/mp4") && isMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && isMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && isMp3);
            if (!fileMimeTypeIsValid) {
                String message = res.getString(R.string.warning_file_type);
                if (lastIndexOfDot == -1 || countMatchesOfDot > 1) {
                    message = message + "\n" + res.getString(R.string.warning_file_extension);
                }
                selectedPresentFileUri = acceptedUri;
                selectedPresentFileName = acceptedName;
                selectedPresentFileSize = acceptedSize;
                MyCustomBottomSheet.showOk(mContext,
                        message,
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else if (selectedPresentFileSize > blogPresentFileMaxSizeByte) {
                selectedPresentFileUri = acceptedUri;
                selectedPresentFileName = acceptedName;
                selectedPresentFileSize = acceptedSize;
                MyCustomBottomSheet.showOk(mContext,
                        res.getString(R.string.warning_file_size),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {
                // An accepted file sets present_file_after and present_file_size_after, which
                // makes the update send has_present_file "yes" and, when the size differs from the
                // loaded one, starts the upload afterwards. The label shows kilobytes by integer
                // division: 2500000 bytes shows "2441 kB".
                present_file_after = selectedPresentFileName;
                present_file_size_after = selectedPresentFileSize;
                tvBlogParagraphPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", ((float) (selectedPresentFileSize / 1024))) + " kB )");
                ivBlogParagraphDeleteFile.setVisibility(View.VISIBLE);
                fabBlogParagraphRemovePresentFab.setVisibility(View.GONE);
                if (isMp4) {
                    fabBlogParagraphHasVideo.setVisibility(View.VISIBLE);
                } else {
                    fabBlogParagraphHasVideo.setVisibility(View.GONE);
                }
                if (isMp3) {
                    fabBlogParagraphHasAudio.setVisibility(View.VISIBLE);
                } else {
                    fabBlogParagraphHasAudio.setVisibility(View.GONE);
                }
            }
        }
    }

    // ---------------------VolleyCallback--------------------------------------------------------------------------------------
    void initVolleyCallback() {
        // Dispatches Volley results by the tag given when each request was sent.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_BLOG_PARAGRAPH_DATA":
                        Log.i("GET_BLOG_PARAGRAPH_DATA", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        svBlogParagraph.setVisibility(View.VISIBLE);
                        // A reply of "[]" leaves the form visible but empty, with every *_before
                        // and *_after field at its starting value.
                        if (!response.toString().equals("[]")) {
                            blogParagraph = new BlogParagraphParser().parseJson(response);
                            {
                                Log.d("GET_BLOG_PARAGRAPH_DATA", "fullFitEnabled : " + blogParagraph.get(0).full_fit_enabled());
                                boolean fullFitEnabled = blogParagraph.get(0).full_fit_enabled();
                                full_fit_enabled_before = fullFitEnabled;
                                full_fit_enabled_after = fullFitEnabled;
                                cbBlogParagraphFullFitEnabled.setChecked(fullFitEnabled);
                            }
                            {
                                Log.d("GET_BLOG_PARAGRAPH_DATA", "direction : " + blogParagraph.get(0).getDirection());
                                String direction = blogParagraph.get(0).getDirection();
                                // A direction other than "rtl" or "ltr" leaves the radio buttons
                                // untouched and both direction fields at "-1".
                                if (Objects.equals(direction, "rtl")) {
                                    rbBlogParagraphSelectDirectionRtl.setChecked(true);
                                    rbBlogParagraphSelectDirectionLtr.setChecked(false);
                                    direction_before = "rtl";
                                    direction_after = "rtl";
                                } else if (Objects.equals(direction, "ltr")) {
                                    rbBlogParagraphSelectDirectionRtl.setChecked(false);
                                    rbBlogParagraphSelectDirectionLtr.setChecked(true);
                                    direction_before = "ltr";
                                    direction_after = "ltr";
                                }
                            }
                            {
                                Log.d("GET_BLOG_PARAGRAPH_DATA", "presentFile : " + blogParagraph.get(0).getPresent_file());
                                String presentFile = blogParagraph.get(0).getPresent_file();
                                // The before and after sides get the same server values, so
                                // picking nothing keeps the file unchanged for both the change
                                // check and the upload size test.
                                Long fileSize = blogParagraph.get(0).getPresent_file_size_byte();
                                present_file_before = presentFile;
                                present_file_after = presentFile;
                                present_file_size_before = fileSize;
                                present_file_size_after = fileSize;
                                // A stored name with an extension hides the chooser and shows the
                                // remove button and the play button that matches ".mp4" or ".mp3";
                                // a name without a dot shows the chooser instead.
                                if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null) {
                                    tvBlogParagraphPresentFileName.setText("");
                                    String fileExtension = presentFile.lastIndexOf(".") < 0 ? "-1" : presentFile.substring(presentFile.lastIndexOf("."));
                                    if (!Objects.equals(fileExtension, "-1")) {
                                        fabBlogParagraphRemovePresentFab.setVisibility(View.VISIBLE);
                                        llBlogParagraphChooseFile.setVisibility(View.GONE);
                                        llBlogParagraphPresentFileMaxSize.setVisibility(View.GONE);
                                        if (Objects.equals(fileExtension, ".mp4")) {
                                            fabBlogParagraphHasVideo.setVisibility(View.VISIBLE);
                                        } else {
                                            fabBlogParagraphHasVideo.setVisibility(View.GONE);
                                        }
                                        if (Objects.equals(fileExtension, ".mp3")) {
                                            fabBlogParagraphHasAudio.setVisibility(View.VISIBLE);
                                        } else {
                                            fabBlogParagraphHasAudio.setVisibility(View.GONE);
                                        }
                                    } else {
                                        fabBlogParagraphRemovePresentFab.setVisibility(View.GONE);
                                        llBlogParagraphChooseFile.setVisibility(View.VISIBLE);
                                        llBlogParagraphPresentFileMaxSize.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            {
                                Log.d("GET_BLOG_PARAGRAPH_DATA", "introduction : " + blogParagraph.get(0).getIntroduction());
                                // A server value of "-1" means no introduction: the field is
                                // emptied and both introduction fields keep "-1". setText fires
                                // the watcher, which writes the same text back into
                                // introduction_after.
                                if (!blogParagraph.get(0).getIntroduction().equals("-1")) {
                                    introduction_before = blogParagraph.get(0).getIntroduction();
                                    introduction_after = introduction_before;
                                    etvBlogParagraphIntroduction.getEtvEtContent().setText(blogParagraph.get(0).getIntroduction());
                                } else {
                                    etvBlogParagraphIntroduction.getEtvEtContent().setText("");
                                }
                            }
                            {
                                Log.d("GET_BLOG_PARAGRAPH_DATA", "description : " + blogParagraph.get(0).getDescription());
                                if (!blogParagraph.get(0).getDescription().equals("-1")) {
                                    description_before = blogParagraph.get(0).getDescription();
                                    description_after = description_before;
                                    etvBlogParagraphDescription.getEtvEtContent().setText(blogParagraph.get(0).getDescription());
                                } else {
                                    etvBlogParagraphDescription.getEtvEtContent().setText("");
                                }
                            }
                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                            if (!blogParagraph.get(0).getMain_photo().equals("-1")) {
                                String photoName = blogParagraph.get(0).getMain_photo();
                                String photoNameFixed = MyConvertors.convertFileNameToUrl(blogParagraph.get(0).getMain_photo());
                                // Remembering the address lets a tap on the photo open it full
                                // size.
                                blogParagraphPhotoUrl = "https://blog-app.example/photos/" + photoNameFixed + "/" + photoName;
                                // Loads a 150 by 150 center-cropped copy, cached on disk. Until it
                                // arrives both bitmap fields stay null and still compare equal;
                                // when it arrives both get the same object, so the loaded photo
                                // alone never counts as a change.
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(blogParagraphPhotoUrl)
                                        .override(150, 150) //target size in pixels, resize the image to these dimensions
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                sivBlogParagraphMainPhoto.setImageBitmap(resource);
                                                BlogParagraphDialogFragment.this.bitmap_before = resource;
                                                bitmap_after = resource;
                                                ivBlogParagraphChangeMainPhoto.setVisibility(View.GONE);
                                                ivBlogParagraphDeleteMainPhoto.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });
                            } else {
                                // Without a stored photo both bitmap fields are null, so removing
                                // nothing never triggers requestDeletePhoto at submit.
                                bitmap_before = null;
                                bitmap_after = null;
                                ivBlogParagraphChangeMainPhoto.setVisibility(View.VISIBLE);
                                ivBlogParagraphDeleteMainPhoto.setVisibility(View.GONE);
                            }
                            {
                                // The linked page fields are loaded only when its introduction is
                                // not "-1"; the numeric ids are turned into strings by
                                // concatenation so they compare with the string values returned by
                                // the bookmark dialog.
                                if (!blogParagraph.get(0).getLinked_page_introduction().equals("-1")) {
                                    linked_page_introduction_before = blogParagraph.get(0).getLinked_page_introduction();
                                    linked_page_id_before = blogParagraph.get(0).getLinked_page_id() + "";
                                    linked_page_user_id_before = blogParagraph.get(0).getLinked_page_user_id() + "";
                                    linked_page_subject_before = blogParagraph.get(0).getLinked_page_subject();

                                    linked_page_introduction_after = linked_page_introduction_before;
                                    linked_page_id_after = linked_page_id_before;
                                    linked_page_user_id_after = linked_page_user_id_before;
                                    linked_page_subject_after = linked_page_subject_before;
                                    tvBlogParagraphLinkedPageIntroduction.setText(MyConvertors.clipText(blogParagraph.get(0).getLinked_page_introduction(), 30));
                                    ivBlogParagraphLinkedPageIntroductionClear.setVisibility(View.VISIBLE);
                                } else {
                                    tvBlogParagraphLinkedPageIntroduction.setText("");
                                    ivBlogParagraphLinkedPageIntroductionClear.setVisibility(View.GONE);
                                }
                                // The label is loaded on its own test, independently of the linked
                                // page itself.
                                if (!blogParagraph.get(0).getLinked_page_label().equals("-1")) {
                                    linked_page_label_before = blogParagraph.get(0).getLinked_page_label();
                                    linked_page_label_after = linked_page_label_before;
                                    etvBlogParagraphLinkedPageLabel.getEtvEtContent().setText(blogParagraph.get(0).getLinked_page_label());
                                } else {
                                    etvBlogParagraphLinkedPageLabel.getEtvEtContent().setText("");
                                }
                            }
                            {
                                // Each web field is loaded on its own "-1" test; setText fires
                                // each watcher, which keeps the *_after side equal to the loaded
                                // value.
                                if (!blogParagraph.get(0).getLinked_web_url().equals("-1")) {
                                    linked_web_url_before = blogParagraph.get(0).getLinked_web_url();
                                    linked_web_url_after = linked_web_url_before;
                                    etvBlogParagraphLinkedWebUrl.getEtvEtContent().setText(blogParagraph.get(0).getLinked_web_url());
                                } else {
                                    etvBlogParagraphLinkedWebUrl.getEtvEtContent().setText("");
                                }
                                if (!blogParagraph.get(0).getLinked_web_label().equals("-1")) {
                                    linked_web_label_before = blogParagraph.get(0).getLinked_web_label();
                                    linked_web_label_after = linked_web_label_before;
                                    etvBlogParagraphLinkedWebLabel.getEtvEtContent().setText(blogParagraph.get(0).getLinked_web_label());
                                } else {
                                    etvBlogParagraphLinkedWebLabel.getEtvEtContent().setText("");
                                }
                                if (!blogParagraph.get(0).getLinked_web_title().equals("-1")) {
                                    linked_web_title_before = blogParagraph.get(0).getLinked_web_title();
                                    linked_web_title_after = linked_web_title_before;
                                    etvBlogParagraphLinkedWebTitle.getEtvEtContent().setText(blogParagraph.get(0).getLinked_web_title());
                                } else {
                                    etvBlogParagraphLinkedWebTitle.getEtvEtContent().setText("");
                                }
                            }
                        }
                        break;
                    // A reply of "error" hides the progress bar and leaves the dialog open; any
                    // other reply has to be the numeric paragraph id, which Long.parseLong stores
                    // so a following upload targets it, including a newly registered paragraph.
                    case "AFTER_EDIT_BLOG_PARAGRAPH": {
                        Log.i("AFTER_EDIT_PARAGRAPH", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        if (!response.equals("error")) {
                            blogParagraphId = Long.parseLong(response);
                            Log.d("AFTER_EDIT_PARAGRAPH", "present_file_after : " + present_file_after);
                            // The upload starts only when a file is set and its size differs from
                            // the loaded size; otherwise the handler reports
                            // "blog_paragraph_created", in edit mode as well, and dismissDialogs
                            // adds "ok".
                            if (present_file_size_after != present_file_size_before && !present_file_after.equals("-1")) {
                                try {
                                    requestFileUpload();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (returning != null) returning.return_value("blog_paragraph_created");
                                dismissDialogs();
                            }
                        }
                        break;
                    }
                    // On success the photo returns to the placeholder, the address becomes "-1",
                    // and the dialog reports "blog_paragraph_changed" and closes.
                    case "DELETE_BLOG_PARAGRAPH_MAIN_PHOTO": {
                        Log.i("DELETE_PARAGRAPH_PHOTO", "notifySuccess : " + response);
                        if (!response.equals("error")) {
                            sivBlogParagraphMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            blogParagraphPhotoUrl = "-1";
                            ivBlogParagraphChangeMainPhoto.setVisibility(View.VISIBLE);
                            ivBlogParagraphDeleteMainPhoto.setVisibility(View.GONE);
                            if (returning != null) returning.return_value("blog_paragraph_changed");
                            dismissDialogs();
                        }
                        break;
                    }
                    // Hides the progress bar, reports "blog_paragraph_changed" and closes the
                    // dialog.
                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        if (returning != null) returning.return_value("blog_paragraph_changed");
                        dismissDialogs();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged, the form is shown and a message is displayed.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                svBlogParagraph.setVisibility(View.VISIBLE);
                MyCustomBottomSheet.showOk(mContext,
                        res.getString(R.string.check_internet_speed),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    // -------------Retrofit----------------------------------------------------------------------------------------------
    void initRetrofitCallback() {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {

            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag) {
                switch (tag) {
                    case "UPLOAD_PRESENT_FILE":
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ")" + " (code = " + response.code() + ")" + " (message = " + response.message() + ")");
                        if (response.isSuccessful()) {
                            Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");
                            new MyErrorController(mContext).hideProgressbar();
                            flBlogParagraphPresentProgressBar.setVisibility(View.GONE);
                            tvBlogParagraphProgressPercentage.setVisibility(View.INVISIBLE);
                            tvBlogParagraphFileUploading.setVisibility(View.INVISIBLE);
                            llBlogParagraphAddPresentFileContainer.setVisibility(View.VISIBLE);
                            llBlogParagraphPresentButtonsContainer.setVisibility(View.VISIBLE);
                            if (returning != null) returning.return_value("blog_paragraph_changed");
                            dismissDialogs();
                        }
                        break;
                }
            }

            @Override
            public void notifyFailure(Throwable t) {
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());
                new MyErrorController(mContext).hideProgressbar();
                showUploadRetry();
                // Only a failure whose message is "timeout" shows a message to the user; other
                // failures show none.
                if (Objects.equals(t.getMessage(), "timeout")) {
                    String headerMessage = res.getString(R.string.upload_failure);
                    String bodyMessage = res.getString(R.string.check_internet_speed);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerMessage, bodyMessage, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        };
    }

    // --------Dialog Animation--------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Returns true when the direction, full-fit flag, introduction, description, photo reference,
     * linked page id or label, any web field or the present file name differs from the loaded
     * value. The linked page user id, subject and introduction are not compared, but both the
     * bookmark result and the clear button change them together with the id. The present file uses
     * Objects.equals because the server value may be null.
     */
    public Boolean blogParagraphNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "present_file not changed : " + Objects.equals(present_file_after, present_file_before));
        Log.d("NecessaryChanged", "direction_before: " + direction_before );
        Log.d("NecessaryChanged", "direction_after: " + direction_after);
        Log.d("NecessaryChanged", "full_fit_enabled_before: " + full_fit_enabled_after);
        Log.d("NecessaryChanged", "introduction_before: " + introduction_before );
        Log.d("NecessaryChanged", "introduction_after: " + introduction_after);
        Log.d("NecessaryChanged", "description_before: " + description_before );
        Log.d("NecessaryChanged", "description_after: " + description_after);
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " +  bitmap_before);
        Log.d("NecessaryChanged", "linked_page_id_before: " +  linked_page_id_before);
        Log.d("NecessaryChanged", "linked_page_id_after: " +  linked_page_id_after);
        Log.d("NecessaryChanged", "linked_page_label_before: " +  linked_page_label_before);
        Log.d("NecessaryChanged", "linked_page_label_after: " +  linked_page_label_after);
        Log.d("NecessaryChanged", "linked_web_url_before: " +  linked_web_url_before);
        Log.d("NecessaryChanged", "linked_web_url_after: " + linked_web_url_after);
        Log.d("NecessaryChanged", "linked_web_label_before: " +  linked_web_label_before);
        Log.d("NecessaryChanged", "linked_web_label_after: " +  linked_web_label_after);
        Log.d("NecessaryChanged", "linked_web_title_before: " +  linked_web_title_before);
        Log.d("NecessaryChanged", "linked_web_title_after: " +  linked_web_title_after);
        Log.d("NecessaryChanged", "present_file_after: " + present_file_after);
        Log.d("NecessaryChanged", "present_file_before: " + present_file_before);
        return (!direction_after.equals(direction_before) || full_fit_enabled_after != full_fit_enabled_before
                || !introduction_after.equals(introduction_before) || !description_after.equals(description_before)
                || (bitmap_after != bitmap_before)
                || !linked_page_id_after.equals(linked_page_id_before) || !linked_page_label_after.equals(linked_page_label_before)
                || !linked_web_url_after.equals(linked_web_url_before) || !linked_web_label_after.equals(linked_web_label_before) || !linked_web_title_after.equals(linked_web_title_before)
                || !(Objects.equals(present_file_after, present_file_before)));
    }

    /**
     * Starts the album from this fragment, so the result returns to onActivityResult under
     * FishBun.FISHBUN_REQUEST_CODE. Exactly one image can be chosen, the camera is offered, GIFs
     * are excluded and the picker closes once the limit is reached.
     */
    public void changeBlogParagraphMainPhoto() {
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true) // use image preview feature
                .setMaxCount(1) // set max count of selectable picture
                .setMinCount(1) // set min count of selectable picture
                .setPickerSpanCount(3) // set the number of images in a row
                .setActionBarColor(res.getColor(R.color.app_first_color), res.getColor(R.color.app_first_color), false) // actionbar color
                .setActionBarTitleColor(res.getColor(R.color.white)) // action bar title color
                .setAlbumSpanCount(2, 4) //Cell number of vertical / horizontal screen in albums
                .setButtonInAlbumActivity(true) // show the select button in the album activity
                .setCamera(true) // show the camera
                .setReachLimitAutomaticClose(true) // close automatically when the limit is reached
                .setAllViewTitle("انتخاب کنید") // title of the all-images view
                .setActionBarTitle("انتخاب کنید") // action bar title
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")  // alert shown when the selection limit is reached
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true) // open the all-images view directly
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * Clears the photo locally only. At submit a null bitmap_after with a non-null bitmap_before
     * sends requestDeletePhoto; if no photo had been loaded, only the update goes out, with a null
     * bitmap.
     */
    public void removeBlogParagraphMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivBlogParagraphMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        blogParagraphPhotoUrl = "-1";
        ivBlogParagraphChangeMainPhoto.setVisibility(View.VISIBLE);
        ivBlogParagraphDeleteMainPhoto.setVisibility(View.GONE);
    }

    /**
     * Dismisses first and then reports "ok", so a handler that reports its own value before
     * calling this makes Returning receive two strings in a row, for example
     * "blog_paragraph_changed" followed by "ok".
     */
    public void dismissDialogs() {
        dismiss();
        if (returning != null) returning.return_value("ok");
    }
}
