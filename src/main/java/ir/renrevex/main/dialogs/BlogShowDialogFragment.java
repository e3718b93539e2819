/*
 * Shows one blog post in a fullscreen dialog, loading its data through a series of POST requests
 * sent by a VolleyService. Every reply comes back to one callback that switches on a tag string.
 * onCreateView fires four requests together: the owner's privates, the owner's user record, the
 * viewer's events on the blog and the viewer's events on the owner. The owner's record then
 * triggers the blog request, and the blog reply triggers the paragraphs request. Each handler sets
 * one of six received flags and calls checkReceivedData, which hides the progress bar and reveals
 * the scroll view once all six are set; blocked relations or a non-display status can instead
 * dismiss the dialog and open an error or block page.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.BlogParagraphsAdapter;
import ir.renrevex.main.models.BlogParagraph;
import ir.renrevex.main.models.CurrentBlog;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserOnBlogEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.BlogParagraphParser;
import ir.renrevex.main.parsers.CurrentBlogParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserOnBlogEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Expects an arguments Bundle carrying "user_id" (the blog owner), "blog_id" and "from". onCreate
 * reads them, and every request and bundle this class builds passes those values on.
 */
public class BlogShowDialogFragment extends DialogFragment {
    /**
     * Used both as the log tag and as the origin name passed to the error controller, the
     * paragraphs adapter, the ticket dialog and the node-blogs dialog.
     */
    private final String TAG = "BlogShowDF";
    NestedScrollView svBlogShow;
    DrawerLayout drBlogShow;
    ImageView ivBlogShowMenu;
    TextView tvBlogShowUserName;
    TextView tvBlogShowIntroduction;
    TextView tvBlogShowDescription;
    ImageView ivBlogShowBack;
    ImageView sivBlogShowMainPhoto;
    ImageView sivBlogShowUserPhoto;
    FloatingActionButton fabBlogShowHelp;
    FloatingActionButton fabBlogShowBookmarkIsOn;
    FloatingActionButton fabBlogShowBookmarkIsOff;
    FloatingActionButton fabBlogShowShare;
    FloatingActionButton fabBlogShowReport;
    FloatingActionButton fabBlogShowApprove;
    FloatingActionButton fabBlogShowUnApprove;
    FloatingActionButton fabBlogShowHasAudio;
    FloatingActionButton fabBlogShowHasVideo;
    RecyclerView rvBlogShowParagraphsRecycler;
    LinearLayoutCompat llBlogShowHasPresent;
    LinearLayoutCompat llBlogShow;
    LinearLayoutCompat llBlogShowUser;
    Context mContext;
    SharedPreferences pref;
    Resources res;
    Bitmap mainPhotoBitmap;
    String blogId;
    String from;
    String targetUserId;
    String targetUserRoleCode;
    String currentUserId;
    String currentUserRoleCode;
    /**
     * These parsed server replies are static, so they are shared by every instance and outlive the
     * dialog; handlers read only element 0 of each list. onCreateView resets only
     * targetUserPrivates, and the other lists keep their last values until a new reply replaces
     * them.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserOnBlogEvents> currentUserOnBlogEvents;
    static ArrayList<CurrentBlog> currentBlog;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Holds the parsed paragraphs of the current blog; it is filled only by the
     * GET_BLOG_PARAGRAPHS reply and handed to the adapter.
     */
    ArrayList<BlogParagraph> blogShowParagraphs;
    VolleyService mVolleyService;
    BlogParagraphsAdapter blogShowParagraphsAdapter;
    /**
     * One flag per startup reply. checkReceivedData requires all six to be true, so any reply that
     * never sets its flag keeps the progress bar on screen.
     */
    boolean blog_data_received = false;
    boolean blog_paragraphs_received = false;
    boolean target_user_data_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_blog_events_received = false;
    boolean user_on_user_events_received = false;
    /**
     * Mirrors which bookmark button is showing. It is set by the viewer-on-blog events reply and
     * by both bookmark replies.
     */
    static boolean bookmarkIsActive;
    String mainPhotoUrl;
    static boolean popupIsLocked;
    boolean can_see_user_ads;
    String blogSubjectCode;
    /**
     * Static guard that lets setupDialogShow open at most one error or block page. It is set when
     * a page opens and cleared at the end of onCreateView.
     */
    static boolean error_page_is_on;
    /**
     * These four relation flags come from the first element of the viewer-on-owner events reply.
     * onCreateView clears them before any request is sent, so a viewer with no events keeps all
     * four false.
     */
    static boolean targetUserReportedByOperator;
    static boolean targetUserBlockedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;
    /**
     * These role flags are derived once in onCreateView from the stored role code. The admin and
     * inspector flags let the viewer pass every check in setupDialogShow.
     */
    boolean current_user_is_agent;
    boolean current_user_is_admin;
    boolean current_user_is_evaluator;
    boolean current_user_is_inspector;
    /**
     * Comes from the viewer-on-blog events reply. It is one of the five conditions that allow the
     * block page, and it is passed on to showBlockDialog.
     */
    boolean targetReported;
    /**
     * Set when the owner record arrives. It is true for every role code except "21", "22" and
     * "23". Unlike current_user_is_agent, a "-1" or null role code counts as true here, and a true
     * value keeps the real owner photo from loading.
     */
    boolean target_user_is_agent;
    ScrollView svBlogParagraphs;
    /**
     * Built by initVolleyCallback. The VolleyService receives this reference in its constructor,
     * so the callback must exist before the service is created.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * input comes through the arguments Bundle instead.
     */
    public BlogShowDialogFragment() {
    }

    @Override
    public int getTheme() {
        // Fullscreen theme for this dialog.
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the VolleyService line, because the service stores whatever
        // mResultCallback holds at construction time. With the two lines swapped, the service
        // would be built with null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

            // getArguments() returns null when no Bundle was set, and this line would then throw.
            // The three values may still be null individually if their keys are absent.
            targetUserId = getArguments().getString("user_id");
            blogId = getArguments().getString("blog_id");
            from = getArguments().getString("from");

            Log.d("blog_GET_args", "blogId :  " + blogId);
            Log.d("blog_GET_args", "targetUserId :  " + targetUserId);
            Log.d("blog_GET_args", "from :  " + from);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        // Kept for later use, because Glide loads, error controllers and bottom sheets in the
        // reply handlers all run after this method returns.
        mContext = getContext();
        res = getResources();
        MyErrorController myErrorController = new MyErrorController(mContext);
        // The progress bar stays up until checkReceivedData sees all six received flags. Error
        // paths dismiss the dialog and open another page instead.
        myErrorController.showProgressbar();

        View view = inflater.inflate(R.layout.dialog_fragment_blog_show,
                container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The long id is turned into a string, with -1 when no user is stored. For example, a
        // stored 42 gives "42", and increaseHits compares that string to targetUserId. A value of
        // "-1" counts as not logged in.
        currentUserId = "" +pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);

        // True for every role code except "21", "22" and "23", and the "-1" default used when no role
        // is stored.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") && !Objects.equals(currentUserRoleCode, "23");
        // Admin is role "11", inspector is "51" or "52", and evaluator is "71" or "72". Only the
        // admin and inspector flags change what this dialog allows.
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52");
        current_user_is_evaluator = Objects.equals(currentUserRoleCode, "71") || Objects.equals(currentUserRoleCode, "72");

    // setupViews must run before setupButtons, because the listeners are attached to the fields it
    // fills; otherwise the setOnClickListener calls would hit null.
    setupViews(view);

    setupButtons();

    // Cleared because the field is static. The owner-data handler treats null as privates not yet
    // parsed and falls back to the default photo, and the privates handler then loads the real
    // photo if allowed.
    targetUserPrivates = null;
    // The static relation flags are cleared before any reply can test them.
    targetUserBlockedByOperator = false;
    targetUserReportedByOperator = false;
    operatorBlockedByTargetUser = false;
    operatorReportedByTargetUser = false;
    // The four requests run concurrently and their replies can arrive in any order. For this
    // reason the privates handler checks target_user_data_received, and the owner-data handler
    // checks targetUserPrivates for null.
    getTargetUserPrivates();

    getTargetUserData();

    getCurrentUserOnTargetEvents();

    getCurrentUserOnTargetUserEvents();

    // Cleared last, because the static flag may still be true from a page opened by an earlier
    // instance of this dialog.
    error_page_is_on = false;
        return view;
    }

    /**
     * Sends the viewer id, or "-1" when none is stored, and the blog id. The
     * GET_CURRENT_USER_ON_TARGET_EVENTS handler turns the reply into the bookmark buttons and
     * targetReported.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.d("USER_ON_TARGET_EVENTS", "operator_id : " + pref.getLong("user_id", -1));
        Log.d("USER_ON_TARGET_EVENTS", "target_id : " + blogId);
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", blogId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/events/get_operator_blog_events", null, params, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }


    /**
     * Asks for the events between the viewer and the blog owner. The reply fills the four static
     * relation flags, and a block among them leads to the block page.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/events/get_operator_targetUser_events", null, params, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * The reply decides whether the owner's real photo may be shown, through
     * getPhoto_details_allowed on element 0.
     */
    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/user_privates/get_user_privates_by_user_id", null, params, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * The reply is the first step of the chain: it checks the owner is active, sets the owner
     * fields, and is the only caller of getBlogData.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/users/get_user_by_id", null, params, "GET_TARGET_USER_DATA");
    }

    /**
     * Called only after the owner record has been parsed and has passed the active check. Because
     * of that, the GET_BLOG_DATA handler can read targetUser.
     */
    private void getBlogData() {
        Log.i(TAG, "getBlogData");
        Map<String, String> params = new HashMap<>();
        params.put("id", blogId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/blogs/get_blog_by_id", null, params, "GET_BLOG_DATA");
    }


    /**
     * Called only from the GET_BLOG_DATA handler, before that handler parses the blog itself.
     */
    private void getBlogParagraphs() {
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", blogId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/blog_paragraphs/get_all_blog_paragraphs_by_blog_id", null, params, "GET_BLOG_PARAGRAPHS");
    }

    /**
     * Called after each received flag is set and does nothing until the last of the six arrives.
     * For example, if the paragraphs reply comes last, its call is the one that hides the progress
     * bar and shows svBlogShow.
     */
    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");
        if (blog_data_received &&
            blog_paragraphs_received &&
            target_user_data_received &&
            target_user_privates_received &&
            user_on_blog_events_received &&
            user_on_user_events_received) {
            Log.i(TAG, "checkReceivedData hideProgressbar");
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.hideProgressbar();
            svBlogShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes one of three reasons: "user_inactive", "not_showing_status" or "user_blocked"; any
     * other string does nothing. Admins and inspectors are never sent away. Each branch dismisses
     * this dialog, opens one page and sets error_page_is_on, so a second reason arriving later
     * opens nothing. For example, a role "21" viewer of an inactive owner gets the user_inactive
     * page.
     */
    private void setupDialogShow(String reason) {
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " + ((targetReported || targetUserBlockedByOperator || targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_admin && !current_user_is_inspector));
        if ( Objects.equals(reason, "user_inactive") && !current_user_is_admin && !current_user_is_inspector && !error_page_is_on) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showNoSubjectDetailsPage("user_inactive", TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") && !current_user_is_admin && !current_user_is_inspector && !error_page_is_on) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            // The blog's own status string, for example "rejected", is handed over as the page
            // reason, so currentBlog must already be parsed here.
            myErrorController.showNoSubjectDetailsPage(currentBlog.get(0).getStatus(), TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") && !error_page_is_on && (targetReported || targetUserBlockedByOperator || targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_admin && !current_user_is_inspector) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showBlockDialog(targetUserId, targetReported, targetUserBlockedByOperator, targetUserReportedByOperator, operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }
    }

    /**
     * Binds every widget field from the inflated layout. A missing id would leave its field null,
     * and the later calls on that field would throw.
     */
    private void setupViews(View view) {
        svBlogShow = view.findViewById(R.id.sv_blog_show);
        drBlogShow = view.findViewById(R.id.dr_blog_show);
        ivBlogShowMenu = view.findViewById(R.id.iv_blog_show_menu);
        tvBlogShowUserName = view.findViewById(R.id.tv_blog_show_user_name);
        tvBlogShowIntroduction = view.findViewById(R.id.tv_blog_show_introduction);
        tvBlogShowDescription = view.findViewById(R.id.tv_blog_show_description);
        ivBlogShowBack = view.findViewById(R.id.iv_blog_show_back);
        sivBlogShowMainPhoto = view.findViewById(R.id.siv_blog_show_main_photo);
        sivBlogShowUserPhoto = view.findViewById(R.id.siv_blog_show_user_photo);
        fabBlogShowHelp = view.findViewById(R.id.fab_blog_show_help);
        fabBlogShowBookmarkIsOn = view.findViewById(R.id.fab_blog_show_bookmark_is_on);
        fabBlogShowBookmarkIsOff = view.findViewById(R.id.fab_blog_show_bookmark_is_off);
        fabBlogShowShare = view.findViewById(R.id.fab_blog_show_share);
        fabBlogShowReport = view.findViewById(R.id.fab_blog_show_report);
        fabBlogShowApprove = view.findViewById(R.id.fab_blog_show_approve);
        fabBlogShowUnApprove = view.findViewById(R.id.fab_blog_show_un_approve);
        llBlogShowHasPresent = view.findViewById(R.id.ll_blog_show_has_present);
        fabBlogShowHasAudio = view.findViewById(R.id.fab_blog_show_has_audio);
        fabBlogShowHasVideo = view.findViewById(R.id.fab_blog_show_has_video);
        llBlogShow = view.findViewById(R.id.ll_blog_show);
        llBlogShowUser = view.findViewById(R.id.ll_blog_show_user);
        rvBlogShowParagraphsRecycler = view.findViewById(R.id.rv_blog_show_paragraphs);
    }

    /**
     * The listeners read fields such as currentBlog, targetUser and mainPhotoUrl at click time.
     * They therefore depend on the replies that fill those fields having arrived.
     */
    private void setupButtons() {
        ivBlogShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivBlogShowMenu clicked");
                // The drawer opens from the left edge. The help, share and report buttons close it
                // before opening their own dialogs.
                drBlogShow.openDrawer(Gravity.LEFT);
            }
        });

        ivBlogShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fabBlogShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drBlogShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF(TAG);
            }
        });

        // The "is on" button shows while the blog is bookmarked, so tapping it cancels the
        // bookmark. The buttons only swap when the CANCEL_BOOKMARK reply arrives.
        fabBlogShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("target_id", blogId);
                params.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/events/cancel_blog_bookmark", null, params, "CANCEL_BOOKMARK");
            }
        });

        // The counterpart of the button above: it confirms a bookmark, and the buttons swap in the
        // CONFIRM_BOOKMARK handler.
        fabBlogShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("target_id", blogId);
                params.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/events/confirm_blog_bookmark", null, params, "CONFIRM_BOOKMARK");
            }
        });

        fabBlogShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drBlogShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });

        fabBlogShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drBlogShow.closeDrawer(Gravity.LEFT, true);
                // This tests the user-to-user report flag, not targetReported. A viewer who has
                // already reported the owner gets an OK notice that does nothing when closed.
                // Anyone else gets the ticket dialog, and this dialog closes.
                if (targetUserReportedByOperator) {
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext,
                            null,
                            null,
                            header,
                            message,
                            res.getString( R.string.ok),
                            new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    // The ticket dialog is shown before dismiss, while this fragment is still
                    // attached and requireActivity can still return the activity.
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        llBlogShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an owner with role code "23" opens the profile dialog; for any other role
                // the tap does nothing. This throws if targetUser has not been parsed yet.
                if (Objects.equals(targetUser.get(0).getRole_code(), "23")) {
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "blogShowDF");
                    profileShowDialogFragment.setArguments(bundle);
                }
            }
        });

        sivBlogShowMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainPhotoUrl stays null until the GET_BLOG_DATA handler sets it, either to the
                // blog's photo or to the default blog image.
                MyImageUtils.showPhotoFullFitByUrl(mContext, mainPhotoUrl);
            }
        });

        // The viewer confirms in a yes/no sheet. "Yes" sends the approve request with the viewer
        // as agent_user_id, and the APPROVE_BLOG handler swaps the buttons; "no" does nothing.
        fabBlogShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.approve_page_header);
                String message = mContext.getResources().getString(R.string.approve_page_message);
                String yesText = mContext.getResources().getString(R.string.yes_fa);
                String noText = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null,
                        null,
                        header,
                        message,
                        yesText,
                        noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                params.put("blog_id", blogId);
                                params.put("target_user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/blogs/approve_blog_by_inspector", null, params, "APPROVE_BLOG");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        fabBlogShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.unApprove_page_header);
                String message = "";
                // Admins and non-admins see different confirmation texts. The request sent on
                // "yes" is the same for both.
                if (current_user_is_admin) {
                    message = mContext.getResources().getString(R.string.unApprove_page_message);
                } else {
                    message = mContext.getResources().getString(R.string.unApprove_blog_message_for_not_admin);
                }
                String yesText = mContext.getResources().getString(R.string.yes_fa);
                String noText = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null,
                        null,
                        header,
                        message,
                        yesText,
                        noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                params.put("blog_id", blogId);
                                params.put("target_user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/unApprove_blog_by_inspector", null, params, "UN_APPROVE_BLOG");
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
    }

    /**
     * Collects what the share dialog needs from currentBlog and targetUser, so both must be parsed
     * before the share button is tapped.
     */
    private void openImageTextDF() {
        String subjectFa = res.getString(R.string.blog_);
        String slug = currentBlog.get(0).getSlug();
        String targetId = "" + currentBlog.get(0).getId();
        String list_name = targetUser.get(0).getList_name();
        String introduction = currentBlog.get(0).getIntroduction();
        String description = currentBlog.get(0).getDescription();
        String photo = currentBlog.get(0).getPhoto();
        Bundle bundle = new Bundle();

        // A photo name of "-1" means the blog has no photo, and then the shared default blog image
        // is used. Otherwise the URL is the photos base, then the folder from
        // convertFileNameToUrl, then the name. A null photo would throw here.
        String imageUrl = !photo.equals("-1") ? "https://app.example/photos/"
                + MyConvertors.convertFileNameToUrl(photo) + "/" + photo :
                "https://app.example/photos/FX/blogs.png";

        // show_in_web is a string, so only the exact value "true" enables the web page; "false",
        // null or any other value gives false.
        boolean showInWeb = Objects.equals(currentBlog.get(0).getShow_in_web(), "true");
        Log.d(TAG, "openImageTextDF show_in_web : " + currentBlog.get(0).getShow_in_web());
        ImageTextDialogFragment imageTextDF = new ImageTextDialogFragment(mContext);
        imageTextDF.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", showInWeb);
        bundle.putString("subjectFa", subjectFa);
        bundle.putString("userName", list_name);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag", "BlogShowDF");
        bundle.putString("targetId", targetId);
        bundle.putString("targetUserId", targetUserId);
        imageTextDF.setArguments(bundle);
    }

    /**
     * The ticket result callback is empty. The bundle names this dialog as the origin and the blog
     * and its owner as the targets.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        TicketDialogFragment ticketDF = new TicketDialogFragment(result -> {
        });
        ticketDF.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("target_id", blogId);
        bundle.putString("target_user_id", targetUserId);
        ticketDF.setArguments(bundle);
    }

    /**
     * Called from the GET_BLOG_DATA handler with the blog's present file name. It sets which play
     * button shows and wires both buttons to the same file.
     */
    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);

        String presentFileExtension = "-1";
        // The extension is taken from the last dot. For example, "f12.mp4" gives ".mp4", which
        // shows the video button, and "f12.mp3" shows the audio button. "-1", "" or null hides the
        // whole present row, and so does a name without a dot.
        if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0) {
            presentFileExtension = presentFile.substring(presentFile.lastIndexOf("."));
        }
        Log.d(TAG, "setupPresentFile presentFileExtension : " + presentFileExtension);

        // A file with any other extension keeps the present row visible but hides both buttons;
        // for example, "f12.wav" does this. The comparisons are case-sensitive, so ".MP4" is
        // treated the same way.
        if (!Objects.equals(presentFileExtension, "-1")) {
            if (Objects.equals(presentFileExtension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                fabBlogShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                fabBlogShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension, ".mp3")) {
                fabBlogShowHasAudio.setVisibility(View.VISIBLE);
            } else {
                fabBlogShowHasAudio.setVisibility(View.GONE);
            }
        } else {
            llBlogShowHasPresent.setVisibility(View.GONE);
        }

        // Both listeners are attached even when their buttons are hidden, and both play the same
        // file.
        fabBlogShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        fabBlogShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
    }

    /**
     * Builds the media URL as the presents base, then the folder from convertFileNameToUrl, then
     * the file name. It passes that URL to the player dialog as "mediaUrl".
     */
    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String presentUrl = "https://app.example/presents/" + presentPath + "/" + presentFile;
        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);
        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDF = new PlayerViewDialogFragment();
        playerViewDF.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDF.setArguments(bundle);
    }

    // The owner's (target user's) photo URL. Both GET_TARGET_USER_DATA and, when the privates
    // arrive after the user data, GET_TARGET_USER_PRIVATES load the photo from it.
    private String targetUserPhotoUrl() {
        String imageName = targetUser.get(0).getPhoto();
        String imagePath = MyConvertors.convertFileNameToUrl(imageName);
        return "https://app.example/photos/" + imagePath + "/" + imageName;
    }

    /**
     * One callback serves every request tag. Tags with no case, such as INCREASE_HITS, are ignored
     * on success. Any error, whatever its tag, dismisses this dialog and opens the network error
     * page.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String volleyTag) {
                switch (volleyTag) {
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        // A "[]" reply means the owner has no privates record. The field is then
                        // set to null, and the owner photo stays at the role default.
                        if (!response.equals("[]")) {
                            Log.i(TAG, "user_privates_received");
                            // The flag and the check run before the reply is parsed, so the
                            // progress bar can be hidden even when parsing or the photo load below
                            // fails.
                            target_user_privates_received = true;
                            checkReceivedData();
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && targetUser.get(0).getIs_active() && !target_user_is_agent
                                    && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                // Uses the same 150 by 150 size and centre crop as the owner-data
                                // handler, so a late privates reply replaces the default photo
                                // with a matching one.
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivBlogShowUserPhoto);
                            }
                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                            targetUserPrivates = null;
                            target_user_privates_received = true;
                            checkReceivedData();
                        }
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        Log.i(TAG, "user_on_user_events_received");
                        // The flag is set before the reply is examined. An empty reply or a
                        // no_match reply still counts as received.
                        user_on_user_events_received = true;
                        checkReceivedData();
                        // An empty or "no_match" reply means there are no user-to-user events. The
                        // flag is still set, and the four relation flags stay false.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                        }
                        // Only a block redirects; after a report the blog stays open and its
                        // report button shows the repeated-report notice.
                        if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                            setupDialogShow("user_blocked");
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        // An empty reply or a no_match reply means the viewer has no events on
                        // this blog. The else branch covers that case.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_hiring_events_received");
                            user_on_blog_events_received = true;
                            checkReceivedData();
                            currentUserOnBlogEvents = new UserOnBlogEventsParser().parseJson(response);
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnBlogEvents.get(0).getBookmark_is_active());
                            // Exactly one of the two bookmark buttons is visible after this
                            // branch, and the choice matches bookmarkIsActive.
                            if (currentUserOnBlogEvents.get(0).getBookmark_is_active()) {
                                fabBlogShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabBlogShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabBlogShowBookmarkIsOn.setVisibility(View.GONE);
                                fabBlogShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                            targetReported = currentUserOnBlogEvents.get(0).getReported();
                        } else {
                            // no events on this blog yet: nothing bookmarked or reported
                            user_on_blog_events_received = true;
                            checkReceivedData();
                            fabBlogShowBookmarkIsOn.setVisibility(View.GONE);
                            fabBlogShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                            targetReported = false;
                        }
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        break;
                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        // The reply body is not inspected, so any successful reply flips the
                        // buttons to "not bookmarked".
                        fabBlogShowBookmarkIsOn.setVisibility(View.GONE);
                        fabBlogShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;
                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabBlogShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabBlogShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;
                    case "GET_BLOG_DATA":
                        Log.i("GET_BLOG_DATA", "notifySuccess : " + response);
                        // A "[]" or "error" reply leaves blog_data_received false and requests no
                        // paragraphs, so checkReceivedData cannot complete.
                        if (!response.equals("[]") && !response.equals("error")) {
                        Log.i(TAG, "blog_data_received");
                        blog_data_received = true;
                        checkReceivedData();
                        // The paragraphs request is sent before this reply is parsed. The rest of
                        // the handler runs while that request is pending.
                        getBlogParagraphs();
                        currentBlog = new CurrentBlogParser().parseJson(response);

                            // Only the two "show" statuses reveal the content row and count a hit.
                            // Any other status, such as "rejected", goes to setupDialogShow, which
                            // opens the status page for anyone other than an admin or inspector.
                            if (Objects.equals(currentBlog.get(0).getStatus(), "show_in_ads") || Objects.equals(currentBlog.get(0).getStatus(), "not_show_in_ads") ) {
                                llBlogShow.setVisibility(View.VISIBLE);
                                increaseHits();
                            } else {
                                setupDialogShow("not_showing_status");
                            }

                            Log.d("GET_BLOG_DATA", "main_photo from server : " + currentBlog.get(0).getPhoto());
                            // The photo row appears only when show_photo_in_details is the exact
                            // string "true"; for anything else it is hidden.
                            if (Objects.equals(currentBlog.get(0).getShow_photo_in_details(), "true" )) {
                                sivBlogShowMainPhoto.setVisibility(View.VISIBLE);
                                // set main photo
                                if (!currentBlog.get(0).getPhoto().equals("-1")) {
                            Log.d("GET_BLOG_DATA", "main_photo from server != -1");
                            String imageName = currentBlog.get(0).getPhoto();
                            String imagePath = MyConvertors.convertFileNameToUrl(currentBlog.get(0).getPhoto());
                            mainPhotoUrl = "https://app.example/photos/" + imagePath + "/" + imageName;
                            Log.d("GET_BLOG_DATA", "main photo imagePath : " + imagePath);
                            Log.d("GET_BLOG_DATA", "mainPhotoUrl : " + mainPhotoUrl);
                            // The image is loaded as a Bitmap into a CustomTarget. This lets the
                            // bitmap be kept in mainPhotoBitmap as well as shown.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivBlogShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        } else {
                            // A blog without a photo gets the default blog image unless the
                            // owner's role code is "23" or null, and then the photo row is hidden.
                            // targetUser is always parsed here, because this request is only sent
                            // after it.
                            if (targetUser.get(0).getRole_code() != null && !Objects.equals(targetUser.get(0).getRole_code(), "23")) {
                                mainPhotoUrl = "https://app.example/photos/"
                                        + "FX" + "/" + "blogs.png";
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(mainPhotoUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                sivBlogShowMainPhoto.setImageBitmap(resource);
                                                mainPhotoBitmap = resource;
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        });
                            } else {
                                sivBlogShowMainPhoto.setVisibility(View.GONE);
                            }

                        }
                            } else {
                                sivBlogShowMainPhoto.setVisibility(View.GONE);
                            }

                        Log.d("GET_BLOG_DATA", "Introduction from sever : " + currentBlog.get(0).getIntroduction());
                        // An introduction of "-1" hides the field. Otherwise the text is clipped
                        // by clipText with 53 before it is shown.
                        if (Objects.equals(currentBlog.get(0).getIntroduction(), "-1")) {
                            tvBlogShowIntroduction.setVisibility(View.GONE);
                        } else {
                            tvBlogShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentBlog.get(0).getIntroduction(), 53)));
                        }

                        Log.d("GET_BLOG_DATA", "Description from sever : " + currentBlog.get(0).getDescription());
                        if (Objects.equals(currentBlog.get(0).getDescription(), "-1")) {
                            tvBlogShowDescription.setVisibility(View.GONE);
                        } else {
                            tvBlogShowDescription.setText(currentBlog.get(0).getDescription());
                        }

                        blogSubjectCode = currentBlog.get(0).getBlog_subject_code();
                        Log.d("GET_BLOG_DATA", "blogSubjectCode : " + blogSubjectCode);
                        // This runs after the photo handling, so for subject codes "3", "100" and
                        // "200" it overrides the photo visibility chosen above. Code "100"
                        // additionally hides the drawer menu.
                        if (Objects.equals(blogSubjectCode, "3") || Objects.equals(blogSubjectCode, "100") || Objects.equals(blogSubjectCode, "200")) {
                            sivBlogShowMainPhoto.setVisibility(View.GONE);
                            fabBlogShowReport.setVisibility(View.GONE);
                            llBlogShowUser.setVisibility(View.GONE);
                        }

                        if (Objects.equals(blogSubjectCode, "100")) {
                            ivBlogShowMenu.setVisibility(View.GONE);
                        }

                        String present_file = currentBlog.get(0).getPresent_file();
                        setupPresentFile(present_file);

                        Log.d("GET_BLOG_DATA", "current_user_is_admin : " + current_user_is_admin);
                        Log.d("GET_BLOG_DATA", "current_user_is_inspector : " + current_user_is_inspector);
                        Log.d("GET_BLOG_DATA", "current_user_is_evaluator : " + current_user_is_evaluator);
                        Log.d("GET_BLOG_DATA", "blog subject : " + currentBlog.get(0).getSubject());
                        Log.d("GET_BLOG_DATA", "blog subject en : " + currentBlog.get(0).getSubject_en());
                        Log.d("GET_BLOG_DATA", "blog subject code : " + currentBlog.get(0).getBlog_subject_code());
                        Log.d("GET_BLOG_DATA", "blog status : " + currentBlog.get(0).getStatus());

                        // An admin sees "approve" only on a rejected blog and "unapprove" on any
                        // other status. An inspector sees only "unapprove", and only on subject
                        // "900" blogs that are not rejected. Everyone else sees neither button.
                        if (current_user_is_admin) {
                            if (Objects.equals(currentBlog.get(0).getStatus(), "rejected")) {
                                fabBlogShowApprove.setVisibility(View.VISIBLE);
                                fabBlogShowUnApprove.setVisibility(View.GONE);
                            } else {
                                fabBlogShowApprove.setVisibility(View.GONE);
                                fabBlogShowUnApprove.setVisibility(View.VISIBLE);
                            }

                        } else if (current_user_is_inspector && Objects.equals(currentBlog.get(0).getBlog_subject_code(), "900")) {
                            fabBlogShowApprove.setVisibility(View.GONE);
                            if (Objects.equals(currentBlog.get(0).getStatus(), "rejected")) {
                                fabBlogShowUnApprove.setVisibility(View.GONE);
                            } else {
                                fabBlogShowUnApprove.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fabBlogShowApprove.setVisibility(View.GONE);
                            fabBlogShowUnApprove.setVisibility(View.GONE);
                        }
                        }
                        break;
                    case "GET_BLOG_PARAGRAPHS":
                        Log.i("GET_BLOG_PARAGRAPHS", "notifySuccess : " + response);
                        // The flag is set before parsing. A new adapter and layout manager are
                        // created on each reply, starting from an empty list that replaceData then
                        // fills.
                        blog_paragraphs_received = true;
                        checkReceivedData();
                        blogShowParagraphsAdapter = new BlogParagraphsAdapter(mContext,
                                new ArrayList<BlogParagraph>(),
                                TAG,
                                Long.parseLong(blogId),
                                blogSubjectCode,
                                result -> {});
                        rvBlogShowParagraphsRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                        rvBlogShowParagraphsRecycler.setAdapter(blogShowParagraphsAdapter);
                        blogShowParagraphs = new BlogParagraphParser().parseJson(response);
                        blogShowParagraphsAdapter.replaceData(blogShowParagraphs);
                        break;
                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            // targetUser is assigned before getBlogData is sent, which is what
                            // lets the GET_BLOG_DATA handler read the owner's role code.
                            targetUser = new CurrentUserParser().parseJson(response);
                            // The flag is set before the active check. For an inactive owner shown
                            // to an ordinary viewer, checkReceivedData is not called here.
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");
                            // For an inactive target user the blog data is never requested; the
                            // viewer gets the error page. Admins and inspectors, whom setupDialogShow
                            // lets through, get the blog loaded as for an active user.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_admin && !current_user_is_inspector) {
                                setupDialogShow("user_inactive");
                            } else {
                                checkReceivedData();
                                getBlogData();
                                targetUserRoleCode = targetUser.get(0).getRole_code();
                                target_user_is_agent = !Objects.equals(targetUserRoleCode, "21") && !Objects.equals(targetUserRoleCode, "22") && !Objects.equals(targetUserRoleCode, "23");
                                Log.d("GET_TARGET_USER_DATA", "targetUserRoleCode : " + targetUserRoleCode);
                                Log.d("GET_TARGET_USER_DATA", "target_user_is_agent : " + target_user_is_agent);
                                // When the viewer owns the blog, the report button is hidden,
                                // because the stored id equals the owner's id.
                                if (pref.getLong("user_id",-1) == targetUser.get(0).getId()) {
                                    fabBlogShowReport.setVisibility(View.GONE);
                                }

                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + !targetUser.get(0).getPhoto().equals("-1"));
                                // A copy of the same image at 5% size loads first as a
                                // low-resolution placeholder.
                                RequestBuilder<Drawable> thumbnail = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                                tvBlogShowUserName.setText(targetUser.get(0).getList_name());
                                String userUrl = "";
                                // The real profile photo is used only when a photo is set, the
                                // privates response has been parsed, the target does not count as
                                // an agent, and the privates allow photo details. Every other case
                                // gets the default photo for the role code. Privates that arrive
                                // later load the photo in their own handler.
                                if (!targetUser.get(0).getPhoto().equals("-1") && (targetUserPrivates != null) && !target_user_is_agent) {

                                        if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                            userUrl = targetUserPhotoUrl();
                                            Log.d("GET_TARGET_USER_DATA", "userUrl : " + userUrl);
                                            Log.d("GET_TARGET_USER_DATA", "target user id: " + targetUser.get(0).getId());
                                        } else {
                                            userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                        }

                                } else {
                                    userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    Log.d("GET_TARGET_USER_DATA", "subject en : " + targetUser.get(0).getSubject_en());
                                    Log.d("GET_TARGET_USER_DATA", "userUrl : " + userUrl);
                                    Log.d("GET_TARGET_USER_DATA", "target user id: " + targetUser.get(0).getId());
                                }
                                Glide.with(mContext)
                                        .load(userUrl)
                                        .thumbnail(thumbnail.load(userUrl))
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivBlogShowUserPhoto);
                                Log.d("GET_TARGET_USER_DATA", "Role_code : " + targetUser.get(0).getRole_code());

                            }
                        }
                        break;
                    case "UN_APPROVE_BLOG":
                        // A no_match reply leaves the buttons unchanged. On any other reply, an
                        // admin gets the approve button back and an inspector gets neither button.
                        if (!response.equals("no_match")) {
                            if (current_user_is_admin) {
                                fabBlogShowApprove.setVisibility(View.VISIBLE);
                            } else {
                                fabBlogShowApprove.setVisibility(View.GONE);
                            }
                            fabBlogShowUnApprove.setVisibility(View.GONE);
                        }
                        break;
                    case "APPROVE_BLOG":
                        // A no_match reply changes nothing; any other reply swaps the buttons to
                        // show "unapprove".
                        if (!response.equals("no_match")) {
                            fabBlogShowApprove.setVisibility(View.GONE);
                            fabBlogShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String volleyTag) {
                Log.d(TAG, "notifyError: " + error);
                // Any failed request closes the dialog, including the bookmark, approve and hits
                // requests. The error page is then opened with this dialog's tag.
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String volleyTag) {
            }
        };
    }

    /**
     * A hit is counted only for a logged-in viewer ("-1" means none) who is not the owner; the two
     * ids are compared as strings. For example, viewer "42" on a blog owned by "42" counts
     * nothing.
     */
    private void increaseHits() {
        if (!Objects.equals(currentUserId, "-1") && !Objects.equals(currentUserId, targetUserId)) {
            Map<String, String> params = new HashMap<>();
            params.put("operator_id", "" +pref.getLong("user_id",-1));
            params.put("target_id", blogId);
            params.put("subject", "blogs");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/events/increase_hits",
                    null, params, "INCREASE_HITS");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // requireNonNull throws if the fragment has no dialog. When one exists, its window gets
        // the DialogAnimation style for showing and hiding.
        Objects.requireNonNull(dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the node-blogs dialog with this dialog's TAG as node_tag and an empty result callback.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {});
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "BlogShowDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
