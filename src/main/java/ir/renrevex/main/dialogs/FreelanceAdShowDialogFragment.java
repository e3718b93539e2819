/*
 * Displays one freelance ad in a full-screen dialog and loads everything it shows from the server
 * with POST requests sent through one VolleyService. onCreateView requests the owner's data, the
 * owner's privacy settings, the operator's events on the ad and on the owner, the approved
 * comments and the first page of the owner's other ads; the ad itself is requested only after the
 * owner's data arrives. A single callback built in initVolleyCallback routes each reply by its tag
 * string, fills the parsed lists and sets one received flag per reply. checkReceivedData reveals
 * the page and applies the contact-info rules only once the five required flags are all true.
 * Replies that find an inactive owner, a non-showing ad or a block send non-agents to an error or
 * block page through setupDialogShow.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import ir.renrevex.main.adapters.FreelanceAdShowCommentAdapter;
import ir.renrevex.main.adapters.HorizontalFreelanceAdsAdapter;
import ir.renrevex.main.models.CurrentFreelanceAd;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.FreelanceAdEvent;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.models.UserOnFreelanceAdEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentFreelanceAdParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.FreelanceAdEventParser;
import ir.renrevex.main.parsers.UserFreelanceAdParser;
import ir.renrevex.main.parsers.UserOnFreelanceAdEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Arguments holding user_id and freelanceAd_id must be set before onCreate reads them. Several
 * fields are static, so every instance shares their values and they outlive one showing, which is
 * why onCreateView and setupRecyclerView reset some of them first.
 */
public class FreelanceAdShowDialogFragment extends DialogFragment {

    /**
     * Besides logging, this tag is passed to the error pages and to the help dialog as the origin
     * of the request.
     */
    private final String TAG = "FreelanceAdShowDF";
    /**
     * Each flag is set by the handler of its reply. checkReceivedData tests every flag here except
     * other_freelanceAd_data_received, so the other-ads list never holds back the page.
     */
    boolean freelanceAd_data_received = false, other_freelanceAd_data_received = false,
            target_user_data_received = false, target_user_privates_received = false, user_on_freelanceAd_events_received = false,
            user_on_user_events_received = false;
    /**
     * Filled by the ad-data reply. Every reader uses only element 0, so code that reads it must
     * run after that reply has been parsed.
     */
    static ArrayList<CurrentFreelanceAd> currentFreelanceAd;
    /**
     * allFreelanceAdFreelanceAds collects every page of the owner's other ads in arrival order,
     * while newFreelanceAdFreelanceAds holds only the page parsed last.
     */
    ArrayList<UserFreelanceAd> allFreelanceAdFreelanceAds = new ArrayList<>(), newFreelanceAdFreelanceAds;
    /**
     * Filled by the owner-data reply and read at element 0 by the photo, profile, share and
     * inactive-owner logic.
     */
    static ArrayList<CurrentUser> targetUser;
    ArrayList<FreelanceAdEvent> freelanceAdComments;
    /**
     * Filled by the reply to the operator's events on this ad; element 0 supplies the bookmark
     * state and the reported flag.
     */
    static ArrayList<UserOnFreelanceAdEvents> currentUserOnFreelanceAdEvents;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Filled by the privacy-settings reply; element 0 decides whether the owner's photo is shown
     * and who may see the contact info.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    /**
     * contactInfoAllowed is decided in ManageContactInfo and read by the contact button. When
     * dataListChanged is true, the next other-ads reply clears the collected list before adding to
     * it.
     */
    boolean contactInfoAllowed, dataListChanged = false;
    /**
     * targetUserDataString keeps the raw owner JSON so it can be handed unchanged to the
     * contact-info sheet.
     */
    String currentUserRoleCode, targetUserDataString;
    String currentUserId, targetUserId, freelanceAdId, from;
    /**
     * -1 means no portfolio has been read yet; setupPortfolio treats both -1 and 0 as having no
     * portfolio.
     */
    long portfolioId = -1;
    /**
     * Derived once from the stored role code in onCreateView; current_user_is_agent lets the
     * operator past the inactive, not-showing and block redirects.
     */
    boolean current_user_is_agent, current_user_is_admin, current_user_is_inspector, current_user_is_support,
            can_see_user_ads;
    NestedScrollView svFreelanceAdShow;
    DrawerLayout drFreelanceAdShow;
    /**
     * Reported flag taken from the operator's events on this ad; setupDialogShow counts it only
     * when the reason is user_blocked.
     */
    boolean targetReported;
    /**
     * Static bookmark state mirrored from the replies; it is only written in this code, and the
     * visible bookmark button is what the user acts on.
     */
    static boolean bookmarkIsActive;
    static boolean popupIsLocked;
    /**
     * Relationship between operator and owner, taken from the user-to-user events reply. blocked()
     * and setupDialogShow read these static flags, so they are cleared on every onCreateView
     * before the reply can set them.
     */
    static boolean targetUserReportedByOperator, targetUserBlockedByOperator, operatorBlockedByTargetUser,
            operatorReportedByTargetUser;
    EndlessHorizontalRecyclerViewScrollListener freelanceAdFreelanceAdsScrollListener;
    HorizontalFreelanceAdsAdapter freelanceAdShowFreelanceAdAdapter;
    FreelanceAdShowCommentAdapter freelanceAdShowCommentAdapter;
    /**
     * Scroll state of the other-ads list, saved before a new adapter is set and restored after it,
     * so loading a page keeps the position.
     */
    Parcelable freelanceAdFreelanceAdsRecyclerViewState;
    LinearLayoutManager freelanceAdFreelanceAdsLinearLayoutManager;
    LinearLayoutCompat llFreelanceAdShowUser, llFreelanceAdShowButtonsContainer, llFreelanceAdShow,
            llFreelanceAdShowDescription, llFreelanceAdShowFreelanceAds, llFreelanceAdShowComments,
            llFreelanceAdShowHasPortfolio, llFreelanceAdShowHasAudio, llFreelanceAdShowHasVideo,
            llFreelanceAdShowCommentProgressbar, llFreelanceAdShowComment;
    RecyclerView rvFreelanceAdFreelanceAdsRecycler, rvFreelanceAdCommentsRecycler;
    Button btFreelanceAdShowDownloadPresentFile, btFreelanceAdShowContactInfo, btFreelanceAdShowCommentSubmit;
    ImageView ivFreelanceAdShowCommentClear, ivFreelanceAdShowMenu, ivFreelanceAdShowBack, sivFreelanceAdShowMainPhoto,
            sivFreelanceAdShowUserPhoto;
    TextView tvFreelanceAdShowCommentAlert, tvFreelanceAdShowFakeHint, tvFreelanceAdShowUserName,
            tvFreelanceAdShowIntroduction, tvFreelanceAdShowDescription, tvFreelanceAdShowDescriptionMore,
            tvFreelanceAdShowBookmarkCount, tvFreelanceAdShowFreelanceAds, tvFreelanceAdShowPresentSize,
            tvFreelanceAdShowPresentSizeUnit, tvFreelanceAdShowBookmarkUnit, tvFreelanceAdShowHitsCount, tvFreelanceAdShowHitsUnit,
            tvFreelanceAdShowCommentsCount, tvFreelanceAdShowCommentsUnit;
    FloatingActionButton fabFreelanceAdShowHelp, fabFreelanceAdShowBookmarkIsOff, fabFreelanceAdShowBookmarkIsOn,
            fabFreelanceAdShowShare, fabFreelanceAdShowReport, fabFreelanceAdShowApprove, fabFreelanceAdShowUnApprove,
            fabFreelanceAdShowHasAudio, fabFreelanceAdShowHasVideo, fabFreelanceAdShowHasPortfolio;
    EditText etFreelanceAdShowComment;
    Resources res;
    /**
     * comment and mainPhotoUrl use "-1" for nothing entered or nothing loaded; message_user names
     * the group refused contact and is set only with a refusal.
     */
    String message_user, comment = "-1", mainPhotoUrl = "-1";
    Context mContext;
    /**
     * Assigned in initVolleyCallback; onCreate passes it to VolleyService, so every request from
     * this fragment reports back to this one object.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    SharedPreferences pref;
    Bitmap mainPhotoBitmap;

    /**
     * Supplies the full-screen style, so the dialog covers the whole window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");

        // The callback has to exist before the service is built, because the service receives the
        // field's current value; reversing the two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // getArguments() must not be null here. A missing key yields a null string that is later
        // put into the request parameters unchanged.
        targetUserId = getArguments().getString("user_id");
        freelanceAdId = getArguments().getString("freelanceAd_id");
        from = getArguments().getString("from");

        Log.d("freelanceAd_GET_args", "userId :  " + targetUserId);
        Log.d("freelanceAd_GET_args", "freelanceAdId :  " + freelanceAdId);
        Log.d("freelanceAd_GET_args", "from :  " + from);

        // Horizontal manager for the other-ads list, created once per fragment and attached in
        // setupRecyclerView; the paging listener is built around this same instance.
        freelanceAdFreelanceAdsLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        // Context and resources are cached here for the reply handlers and click listeners that
        // run later.
        mContext = getContext();
        res = getResources();
        // The progress bar stays up until checkReceivedData sees every required reply; if one of
        // those replies never satisfies its handler, it stays up.
        new MyErrorController(mContext).showProgressbar();

        View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_show, container, false);

        // A missing user_id reads as -1, so currentUserId becomes "-1", which increaseHits treats
        // as no signed-in operator.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = "" + pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);

        // Agent means any stored role code other than 21, 22, 23 and the -1 default. For example
        // "11" counts as both agent and admin, "51" as agent and inspector, and "22" or a missing
        // code as neither.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22")
                && !Objects.equals(currentUserRoleCode, "23") && !Objects.equals(currentUserRoleCode, "-1");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51")
                || Objects.equals(currentUserRoleCode, "52");
        current_user_is_support = Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "32");

        // Views must be bound before setupButtons attaches listeners to them, and before any reply
        // handler can touch them.
        setupViews(view);
        setupButtons();

        // The static relation flags are cleared before any reply can test them.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // The five requests are sent one after another without waiting, so replies can arrive in
        // any order; each handler therefore checks the received flags instead of relying on order.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getFreelanceAdComments();
        getCurrentUserOnTargetUserEvents();

        // Page indexes start at zero here; getFreelanceAdFreelanceAds sends index + 1 to the
        // server.
        currentPage = 0;
        setupRecyclerView();
        getFreelanceAdFreelanceAds(currentPage);

        // Cleared for each new showing so that one redirect page can open again; the flag is
        // static and would otherwise still block it after an earlier showing.
        error_page_is_on = false;

        return view;
    }

    /**
     * Index of the last page requested. The other-ads handler reads it to decide whether an empty
     * reply means the user has no other ads at all.
     */
    int currentPage;

    /**
     * Attaches the shared horizontal manager and an endless-scroll listener whose onLoadMore
     * requests the page index it is given.
     */
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("Endless_Test", "setupRecyclerView");

        // resetState is static, so the listener's paging state is cleared here before a new
        // listener starts counting from the first page.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvFreelanceAdFreelanceAdsRecycler.setLayoutManager(freelanceAdFreelanceAdsLinearLayoutManager);

        freelanceAdFreelanceAdsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(freelanceAdFreelanceAdsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                // Triggered only when new data needs to be appended to the list
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                // The listener's page index is passed on unchanged; the server-side page number is
                // derived inside getFreelanceAdFreelanceAds.
                getFreelanceAdFreelanceAds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        rvFreelanceAdFreelanceAdsRecycler.addOnScrollListener(freelanceAdFreelanceAdsScrollListener);
    }

    /**
     * Requests the operator's events on this ad, keyed by operator id and ad id. The reply sets
     * the bookmark buttons and targetReported.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG, "getCurrentUserOnTargetEvents");

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("operator_id", "" + pref.getLong("user_id", -1));
        mParams.put("target_id", freelanceAdId);
        String url = "https://app.example/api/events/get_operator_freelanceAd_events";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    /**
     * Requests the events between the operator and the ad's owner. The reply fills the four static
     * block and report flags and may redirect to the block page.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("operator_id", "" + pref.getLong("user_id", -1));
        mParams.put("target_id", targetUserId);
        String url = "https://app.example/api/events/get_operator_targetUser_events";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * Requests the owner's privacy settings by user id. They decide the owner photo and the
     * contact-info rules in ManageContactInfo.
     */
    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");

        Map<String, String> mParams = new HashMap<String, String>();

        mParams.put("id", targetUserId);
        String url = "https://app.example/api/user_privates/get_user_privates_by_user_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Requests the owner's record by id. The handler for this reply is the only caller of
     * getFreelanceAdData.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", targetUserId);

        String url = "https://app.example/api/users/get_user_by_id";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_TARGET_USER_DATA");
    }

    /**
     * Runs only after the owner's data has been accepted, so an inactive owner seen by a non-agent
     * stops loading before the ad is fetched.
     */
    private void getFreelanceAdData() {
        Log.i(TAG, "getFreelanceAdData");
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", freelanceAdId);

        String url = "https://app.example/api/freelanceAds/get_freelanceAd_by_id";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_FREELANCE_AD_DATA");
    }

    /**
     * Needs the ad reply to be parsed first; it shows the fake-ad notice when the ad is marked
     * fake and hides it otherwise.
     */
    private void checkFakeHint() {
        boolean is_fake = currentFreelanceAd.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : " + is_fake);
        if (is_fake) {
            tvFreelanceAdShowFakeHint.setVisibility(View.VISIBLE);
        } else {
            tvFreelanceAdShowFakeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Every required handler calls this after setting its flag, so whichever reply arrives last
     * makes the test pass. ManageContactInfo can read element 0 of targetUserPrivates here,
     * because the privates flag is set only after that list has been parsed.
     */
    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");

        if (freelanceAd_data_received &&
                target_user_data_received &&
                target_user_privates_received &&
                user_on_freelanceAd_events_received && user_on_user_events_received) {
            svFreelanceAdShow.setVisibility(View.VISIBLE);
            Log.i(TAG, "checkReceivedData hideProgressbar");
            new MyErrorController(mContext).hideProgressbar();

            ManageContactInfo();
        }
    }

    /**
     * Static, so it is shared by all instances; while true, setupDialogShow opens no further error
     * or block page.
     */
    static boolean error_page_is_on;

    /**
     * Handles three reason strings and ignores any other one. Each accepted reason dismisses this
     * dialog, opens one page and sets error_page_is_on. Agents pass every case except that
     * user_blocked needs a non-agent. Example: reason user_blocked, operatorBlockedByTargetUser
     * true, a non-agent and no page open yet gives dismiss and then the block dialog.
     */
    private void setupDialogShow(String reason) {
        Log.i(TAG, "setupDialogShow");

        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " + ((targetReported || targetUserBlockedByOperator || targetUserReportedByOperator
                || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent));

        if (Objects.equals(reason, "user_inactive") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            // The ad's own status string is handed to the error page as its subject, so the page
            // reflects why the ad is not shown.
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentFreelanceAd.get(0).getStatus(), TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") && !error_page_is_on &&
                (targetReported || targetUserBlockedByOperator || targetUserReportedByOperator
                        || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent) {
            dismiss();
            new MyErrorController(mContext).showBlockDialog(targetUserId, targetReported, targetUserBlockedByOperator,
                    targetUserReportedByOperator, operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }
    }

    /**
     * Binds every view used by the listeners and reply handlers; it must run before setupButtons.
     */
    private void setupViews(View view) {
        Log.i(TAG, "setupViews");

        svFreelanceAdShow = view.findViewById(R.id.sv_freelance_ad_show);
        drFreelanceAdShow = view.findViewById(R.id.dr_freelance_ad_show);
        ivFreelanceAdShowMenu = view.findViewById(R.id.iv_freelance_ad_show_menu);
        btFreelanceAdShowContactInfo = view.findViewById(R.id.bt_freelance_ad_show_contact_info);
        btFreelanceAdShowCommentSubmit = view.findViewById(R.id.bt_freelance_ad_show_comment_submit);
        tvFreelanceAdShowFakeHint = view.findViewById(R.id.tv_freelance_ad_show_fake_hint);

        tvFreelanceAdShowUserName = view.findViewById(R.id.tv_freelance_ad_show_user_name);
        tvFreelanceAdShowIntroduction = view.findViewById(R.id.tv_freelance_ad_show_introduction);

        tvFreelanceAdShowBookmarkCount = view.findViewById(R.id.tv_freelance_ad_show_bookmark_count);
        tvFreelanceAdShowBookmarkUnit = view.findViewById(R.id.tv_freelance_ad_show_bookmark_unit);
        tvFreelanceAdShowHitsCount = view.findViewById(R.id.tv_freelance_ad_show_hits_count);
        tvFreelanceAdShowHitsUnit = view.findViewById(R.id.tv_freelance_ad_show_hits_unit);
        tvFreelanceAdShowCommentsCount = view.findViewById(R.id.tv_freelance_ad_show_comments_count);
        tvFreelanceAdShowCommentsUnit = view.findViewById(R.id.tv_freelance_ad_show_comments_unit);

        tvFreelanceAdShowDescription = view.findViewById(R.id.tv_freelance_ad_show_description);
        tvFreelanceAdShowDescriptionMore = view.findViewById(R.id.tv_freelance_ad_show_description_more);
        llFreelanceAdShowComment = view.findViewById(R.id.ll_freelance_ad_show_comment);
        etFreelanceAdShowComment = view.findViewById(R.id.et_freelance_ad_show_comment);
        tvFreelanceAdShowCommentAlert = view.findViewById(R.id.tv_freelance_ad_show_comment_alert);
        llFreelanceAdShowCommentProgressbar = view.findViewById(R.id.ll_freelance_ad_show_comment_progressbar);

        ivFreelanceAdShowBack = view.findViewById(R.id.iv_freelance_ad_show_back);
        sivFreelanceAdShowMainPhoto = view.findViewById(R.id.siv_freelance_ad_show_main_photo);
        sivFreelanceAdShowUserPhoto = view.findViewById(R.id.siv_freelance_ad_show_user_photo);

        fabFreelanceAdShowHelp = view.findViewById(R.id.fab_freelance_ad_show_help);
        fabFreelanceAdShowBookmarkIsOn = view.findViewById(R.id.fab_freelance_ad_show_bookmark_is_on);
        fabFreelanceAdShowBookmarkIsOff = view.findViewById(R.id.fab_freelance_ad_show_bookmark_is_off);
        fabFreelanceAdShowShare = view.findViewById(R.id.fab_freelance_ad_show_share);
        fabFreelanceAdShowReport = view.findViewById(R.id.fab_freelance_ad_show_report);
        fabFreelanceAdShowApprove = view.findViewById(R.id.fab_freelance_ad_show_approve);
        fabFreelanceAdShowUnApprove = view.findViewById(R.id.fab_freelance_ad_show_un_approve);
        fabFreelanceAdShowHasAudio = view.findViewById(R.id.fab_freelance_ad_show_has_audio);
        fabFreelanceAdShowHasVideo = view.findViewById(R.id.fab_freelance_ad_show_has_video);
        fabFreelanceAdShowHasPortfolio = view.findViewById(R.id.fab_freelance_ad_show_has_portfolio);
        ivFreelanceAdShowCommentClear = view.findViewById(R.id.iv_freelance_ad_show_comment_clear);

        llFreelanceAdShow = view.findViewById(R.id.ll_freelance_ad_show);
        llFreelanceAdShowUser = view.findViewById(R.id.ll_freelance_ad_show_user);
        llFreelanceAdShowDescription = view.findViewById(R.id.ll_freelance_ad_show_description);
        llFreelanceAdShowButtonsContainer = view.findViewById(R.id.ll_freelance_ad_show_buttons_container);
        llFreelanceAdShowFreelanceAds = view.findViewById(R.id.ll_freelance_ad_show_freelance_ads);
        llFreelanceAdShowComments = view.findViewById(R.id.ll_freelance_ad_show_comments);
        llFreelanceAdShowHasPortfolio = view.findViewById(R.id.ll_freelance_ad_show_has_portfolio);
        llFreelanceAdShowHasAudio = view.findViewById(R.id.ll_freelance_ad_show_has_audio);
        llFreelanceAdShowHasVideo = view.findViewById(R.id.ll_freelance_ad_show_has_video);

        rvFreelanceAdFreelanceAdsRecycler = view.findViewById(R.id.rv_freelance_ad_show_freelance_ads);
        rvFreelanceAdCommentsRecycler = view.findViewById(R.id.rv_freelance_ad_show_comments);
        // Contact info stays disabled until ManageContactInfo runs, so it cannot be pressed before
        // the privacy settings are known.
        btFreelanceAdShowContactInfo.setEnabled(false);

    }

    /**
     * Attaches all static listeners. The media play listeners are attached later in
     * setupPresentFile because they need the file name from the ad reply.
     */
    private void setupButtons() {
        Log.i(TAG, "setupButtons");

        ivFreelanceAdShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivFreelanceAdShowMenu clicked");

                // The action menu lives in a drawer that opens from the left edge; the help, share
                // and report buttons close the same drawer before acting.
                drFreelanceAdShow.openDrawer(Gravity.LEFT);
            }
        });

        ivFreelanceAdShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fabFreelanceAdShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drFreelanceAdShow.closeDrawer(Gravity.LEFT, true);
                // The help dialog receives this fragment's tag as the node whose entries it should
                // show.
                openNodeBlogDF(TAG);
            }
        });

        // Pressing the bookmark-on button asks the server to cancel the bookmark. The buttons swap
        // only when the CANCEL_BOOKMARK reply arrives, not on the click itself.
        fabFreelanceAdShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("target_id", freelanceAdId);
                mParams.put("operator_id", "" + pref.getLong("user_id", -1));

                String url = "https://app.example/api/events/cancel_freelanceAd_bookmark";

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                        null, mParams, "CANCEL_BOOKMARK");
            }
        });

        // Mirror of the cancel case: the buttons swap when the CONFIRM_BOOKMARK reply arrives.
        fabFreelanceAdShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("target_id", freelanceAdId);
                mParams.put("operator_id", "" + pref.getLong("user_id", -1));

                String url = "https://app.example/api/events/confirm_freelanceAd_bookmark";

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                        null, mParams, "CONFIRM_BOOKMARK");
            }
        });

        // Sharing reads the ad and owner lists, so it depends on both replies having been parsed.
        fabFreelanceAdShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " SHARING_TEST fabFreelanceAdShowShare clicked  mainPhotoBitmap : " + mainPhotoBitmap);
                drFreelanceAdShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });

        fabFreelanceAdShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drFreelanceAdShow.closeDrawer(Gravity.LEFT, true);

                // An operator who has already reported this owner gets a notice and no second
                // report form.
                if (targetUserReportedByOperator) {
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });
                } else {
                    // The ticket dialog is shown on the activity's fragment manager before this
                    // one is dismissed, so it stays open after this dialog closes.
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        // Opens the full description in the server-message viewer; the ad handler hides this link
        // when it shows a description.
        tvFreelanceAdShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServerMessageController msc = new MyServerMessageController(mContext);
                msc.showContent(currentFreelanceAd.get(0).getDescription());
            }
        });

        // Only owners whose role code is 21, 22 or 23 open a profile dialog; for every other code
        // the click does nothing.
        llFreelanceAdShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mainArgs = new Bundle();
                switch (targetUser.get(0).getRole_code()) {
                    case "21":
                    case "22":
                    case "23": {
                        ProfileShowDialogFragment profileShowDF = new ProfileShowDialogFragment();

                        profileShowDF.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");

                        mainArgs.putString("user_id", targetUserId);
                        mainArgs.putString("from", "freelanceAdShow");
                        profileShowDF.setArguments(mainArgs);
                        break;
                    }
                }
            }
        });

        sivFreelanceAdShowMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the ad reply arrives this passes the "-1" default rather than a URL.
                MyImageUtils.showPhotoFullFitByUrl(mContext, mainPhotoUrl);
            }
        });

        // When allowed, the contact sheet gets the owner's raw JSON; otherwise a notice is built
        // by joining fixed text with message_user, the group ManageContactInfo recorded as
        // refused.
        btFreelanceAdShowContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactInfoAllowed) {
                    MyContactInfo
                            .newInstance(targetUserDataString)
                            .show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
                } else {
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + message_user + " اجازه دسترسی به اطلاعات تماس خود را نداده است.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }

            }
        });

        // Every edit clears the alert and the red border. It stores the text in comment, or "-1"
        // when the field is empty, and the submit button checks that value.
        TextWatcher editTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvFreelanceAdShowCommentAlert.setText("");
                llFreelanceAdShowComment.setBackground(res.getDrawable(R.drawable.border_simple_black));
                if (!etFreelanceAdShowComment.getText().toString().equals("")) {
                    comment = etFreelanceAdShowComment.getText().toString();
                } else {
                    comment = "-1";
                }
            }
        };
        etFreelanceAdShowComment.addTextChangedListener(editTextWatcher);

        ivFreelanceAdShowCommentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etFreelanceAdShowComment.setText("");
            }
        });

        // Blocks are checked first and show their own notice. An empty comment then shows the
        // alert with a red border, and only a non-empty one is sent.
        btFreelanceAdShowCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blocked()) {
                    if (Objects.equals(comment, "") || Objects.equals(comment, "-1")) {
                        Log.d(TAG, "after if - comment : " + comment);
                        tvFreelanceAdShowCommentAlert.setText("لطفا پیامتان را بنویسید");
                        llFreelanceAdShowComment.setBackground(res.getDrawable(R.drawable.border_simple_red));
                    } else {
                        requestCreateEvent();
                    }

                }
            }
        });

        // Approval asks for confirmation first; only the yes callback sends the request, and the
        // no callback does nothing.
        fabFreelanceAdShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.approve_page_header);
                String message = mContext.getResources().getString(R.string.approve_page_message);
                String yes = mContext.getResources().getString(R.string.yes_fa);
                String no = mContext.getResources().getString(R.string.no_fa);

                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, yes, no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mParams = new HashMap<String, String>();
                                mParams.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                mParams.put("freelanceAd_id", freelanceAdId);
                                mParams.put("target_user_id", targetUserId);

                                String url = "https://app.example/api/freelanceAds/approve_freelanceAd_by_inspector";
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                                        null, mParams, "APPROVE_FREELANCE_AD");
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

        // Same confirmation flow as approval, but the request also carries the ad's introduction,
        // read from the parsed ad at click time.
        fabFreelanceAdShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.unApprove_page_header);
                String message = mContext.getResources().getString(R.string.unApprove_page_message);
                String yes = mContext.getResources().getString(R.string.yes_fa);
                String no = mContext.getResources().getString(R.string.no_fa);

                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, yes, no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mParams = new HashMap<String, String>();
                                mParams.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                mParams.put("freelanceAd_id", freelanceAdId);
                                mParams.put("target_user_id", targetUserId);
                                mParams.put("introduction", currentFreelanceAd.get(0).getIntroduction());

                                String url = "https://app.example/api/freelanceAds/unApprove_freelanceAd_by_inspector";
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                                        null, mParams, "UN_APPROVE_FREELANCE_AD");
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

        // Both the portfolio row and its round button open the same portfolio dialog.
        llFreelanceAdShowHasPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortfolioShowDF();
            }
        });

        fabFreelanceAdShowHasPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortfolioShowDF();
            }
        });

    }

    /**
     * Checks three of the four relation flags in a fixed order and shows the notice for the first
     * that is true. Example: targetUserBlockedByOperator false and operatorBlockedByTargetUser
     * true show the operator-blocked message and return true. operatorReportedByTargetUser is not
     * checked here.
     */
    public boolean blocked() {
        String header = res.getString(R.string.not_allowed_sending);
        if (targetUserBlockedByOperator) {
            String message = res.getString(R.string.target_blocked_by_operator_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    return null;
                }
            });
            return true;
        } else if (operatorBlockedByTargetUser) {
            String message = res.getString(R.string.operator_blocked_by_target_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    return null;
                }
            });
            return true;
        } else if (targetUserReportedByOperator) {
            String message = res.getString(R.string.target_reported_by_operator);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    return null;
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the fields that ImageTextDialogFragment shares from the parsed ad and owner. A
     * photo of "-1" falls back to the fixed default ad image.
     */
    private void openImageTextDF() {
        String targetTag = "FreelanceAdShowDF";

        String subjectFa = res.getString(R.string.freelance_ad_);
        String freelanceAdSlug = currentFreelanceAd.get(0).getSlug();
        // This local shadows the field of the same name and is taken from the parsed ad's numeric
        // id, not from the arguments.
        String freelanceAdId = "" + currentFreelanceAd.get(0).getId();
        String userName = targetUser.get(0).getProfile_name();
        String introduction = currentFreelanceAd.get(0).getIntroduction();
        String description = currentFreelanceAd.get(0).getDescription();
        String imageUrl;
        String photoName = currentFreelanceAd.get(0).getPhoto();

        Bundle mainArgs = new Bundle();

        if (!photoName.equals("-1")) {
            // The folder part of the photo URL comes from convertFileNameToUrl, applied to the
            // photo name, and the name itself is then added after it.
            String photoFolderName = MyConvertors.convertFileNameToUrl(photoName);
            imageUrl = "https://app.example/photos/" + photoFolderName + "/" + photoName;
        } else {
            imageUrl = "https://app.example/photos/FX/freelanceAds.png";
        }

        ImageTextDialogFragment mDialog = new ImageTextDialogFragment(mContext);
        mDialog.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");

        mainArgs.putString("slug", freelanceAdSlug);
        mainArgs.putBoolean("hasWebPage", true);
        mainArgs.putString("subjectFa", subjectFa);
        mainArgs.putString("userName", userName);
        mainArgs.putString("introduction", introduction);
        mainArgs.putString("description", description);
        mainArgs.putString("imageUrl", imageUrl);
        mainArgs.putString("targetTag", targetTag);
        mainArgs.putString("targetId", freelanceAdId);
        mainArgs.putString("targetUserId", targetUserId);
        mDialog.setArguments(mainArgs);
    }

    /**
     * Sends the EditText's current text as the comment and hides the submit button behind a
     * progress bar until the SET_COMMENT reply restores it.
     */
    private void requestCreateEvent() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("operator_id", "" + pref.getLong("user_id", -1));
        mParams.put("target_id", freelanceAdId);
        mParams.put("data", "" + etFreelanceAdShowComment.getText());

        String url = "https://app.example/api/events/freelanceAd_comment_set_comment";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "SET_COMMENT");

        btFreelanceAdShowCommentSubmit.setVisibility(View.GONE);
        llFreelanceAdShowCommentProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the zero-based index in currentPage and sends index + 1 as the server page. For
     * example, the first request sends page "1" and the listener's page 2 sends "3".
     */
    private void getFreelanceAdFreelanceAds(int page) {
        Log.i(TAG, "getFreelanceAdFreelanceAds page : " + page);
        currentPage = page;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("user_id", targetUserId);
        mParams.put("freelanceAd_id", freelanceAdId);
        mParams.put("page", "" + (page + 1));

        String url = "https://app.example/api/freelanceAds/get_other_freelanceAds_by_id";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_OTHER_FREELANCE_ADS_DATA");
    }

    /**
     * Requests only the approved comments for this ad; each reply replaces the whole comment list.
     */
    private void getFreelanceAdComments() {
        Log.i(TAG, "getFreelanceAdComments");
        Log.d(TAG, "getFreelanceAdComments freelanceAdId : " + freelanceAdId);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("target_id", freelanceAdId);

        String url = "https://app.example/api/events/get_approved_freelanceAd_comments_by_target_id";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                null, mParams, "GET_APPROVED_COMMENTS");
    }

    /**
     * The ticket dialog gets an empty result callback, and its arguments name this dialog as the
     * source together with the ad and owner ids.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        TicketDialogFragment ticketDf = new TicketDialogFragment(result -> {

        });
        ticketDf.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle mainArgs = new Bundle();
        mainArgs.putString("from", "FreelanceAdShowDF");
        mainArgs.putString("target_id", freelanceAdId);
        mainArgs.putString("target_user_id", targetUserId);
        ticketDf.setArguments(mainArgs);
    }

    /**
     * Takes the extension from the last dot onward, including the dot. "intro.mp4" gives ".mp4",
     * which shows the video row and hides the audio row; "a.b.mp3" gives ".mp3". A name with no
     * dot, "", "-1" or null gives "-1", which hides both rows.
     */
    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");

        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);

        String presentFileExtension;

        // The null test comes before lastIndexOf, and both equals checks are null-tolerant, so a
        // null name never reaches a method call.
        if (Objects.equals(presentFile, "-1") || Objects.equals(presentFile, "") || presentFile == null
                || presentFile.lastIndexOf(".") < 0) {
            presentFileExtension = "-1";
        } else {
            presentFileExtension = presentFile.substring(presentFile.lastIndexOf("."));
        }

        Log.d(TAG, "setupPresentFile presentFileExtension : " + presentFileExtension);

        if (!Objects.equals(presentFileExtension, "-1")) {

            // The comparison is exact and case-sensitive, so ".MP4" hides both rows.
            if (Objects.equals(presentFileExtension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                llFreelanceAdShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                llFreelanceAdShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension, ".mp3")) {
                llFreelanceAdShowHasAudio.setVisibility(View.VISIBLE);
            } else {
                llFreelanceAdShowHasAudio.setVisibility(View.GONE);
            }

        } else {
            llFreelanceAdShowHasAudio.setVisibility(View.GONE);
            llFreelanceAdShowHasVideo.setVisibility(View.GONE);
        }

        // All four listeners are attached whatever the extension is, and each plays the same file;
        // visibility alone decides which rows can be pressed.
        llFreelanceAdShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
        fabFreelanceAdShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        llFreelanceAdShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        fabFreelanceAdShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

    }

    /**
     * Builds the media URL as https, then the host, then /presents/, then the folder from
     * convertFileNameToUrl, then / and the file name. Only a null storage location falls back to
     * the stored default host; an empty string is used as it is.
     */
    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String storage_present_location = currentFreelanceAd.get(0).getStorage_present_location();
        String presentBaseUrl = "https://" + (storage_present_location == null ? pref.getString("default_storage_location", "app.example") : storage_present_location) + "/presents/";
        String presentUrl = presentBaseUrl + presentPath + "/" + presentFile;

        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);

        Bundle mainArgs = new Bundle();

        // The player is shown first and its media URL argument is set right after on the same
        // instance.
        PlayerViewDialogFragment playerViewDF = new PlayerViewDialogFragment();
        playerViewDF.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");

        mainArgs.putString("mediaUrl", presentUrl);
        playerViewDF.setArguments(mainArgs);

    }

    /**
     * A portfolio id of -1 or 0 hides the portfolio row; any other value shows it.
     */
    private void setupPortfolio() {
        if (portfolioId == -1 || portfolioId == 0) {
            llFreelanceAdShowHasPortfolio.setVisibility(View.GONE);
        } else {
            llFreelanceAdShowHasPortfolio.setVisibility(View.VISIBLE);
        }
    }

    private void openPortfolioShowDF() {
        AssetShowDialogFragment assetShowDF = new AssetShowDialogFragment();
        assetShowDF.show(requireActivity().getSupportFragmentManager(), "AssetShowDF");

        Bundle mainArgs = new Bundle();
        // The asset dialog takes the portfolio id as a string, so the long is turned into text
        // here.
        mainArgs.putString("asset_id", "" + portfolioId);
        mainArgs.putString("user_id", targetUserId);
        mainArgs.putString("from", "FreelanceAdShowDF");
        assetShowDF.setArguments(mainArgs);
    }

    /**
     * Builds the one callback that every request from this fragment reports to. notifySuccess
     * switches on the tag each request was sent with; tags with no case, such as INCREASE_HITS,
     * fall through without any action.
     */
    void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                switch (tag) {
                    case "GET_TARGET_USER_DATA": {
                        Log.i(tag, "notifySuccess : " + response);
                        // An empty list means no such user; the flag stays false, so
                        // checkReceivedData cannot pass and the progress bar stays up.
                        if (!response.equals("[]")) {
                            targetUserDataString = response;
                            CurrentUserParser currentUserParser = new CurrentUserParser();
                            targetUser = currentUserParser.parseJson(targetUserDataString);

                            target_user_data_received = true;
                            Log.i(TAG, "user_data_received");

                            // An inactive owner seen by a non-agent ends here with the error page;
                            // the ad is then never requested.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                setupDialogShow("user_inactive");
                            } else {

                                // The ad is requested right after this line, so the ad flag is
                                // still false on this call and this check cannot yet pass.
                                checkReceivedData();

                                getFreelanceAdData();

                                // Operators viewing their own ad get no report button.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    fabFreelanceAdShowReport.setVisibility(View.GONE);
                                }

                                Log.d(tag, "getPhoto != -1 : " + (!targetUser.get(0).getPhoto().equals("-1")));
                                // A thumbnail request at 5% size is shown while the full photo
                                // loads.
                                RequestBuilder<Drawable> thumbnailRequest = Glide
                                        .with(mContext)
                                        .asDrawable()
                                        .sizeMultiplier(0.05f);

                                tvFreelanceAdShowUserName.setText(targetUser.get(0).getProfile_name());

                                String userPhotoUrl;

                                // The real photo is used only if the owner has one, the privacy
                                // settings have been parsed and they allow photo details;
                                // otherwise the role's default image is used. If the settings
                                // arrive later, their handler loads the real photo.
                                if ((!targetUser.get(0).getPhoto().equals("-1")) && (targetUserPrivates != null)) {
                                    if (target_user_privates_received) {
                                        if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                            userPhotoUrl = targetUserPhotoUrl();

                                            Log.d(tag, "userUrl : " + userPhotoUrl);

                                        } else {
                                            userPhotoUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                        }
                                    } else {
                                        userPhotoUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    }
                                } else {
                                    userPhotoUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                }

                                // Both requests use the same URL and are resized to 150 by 150
                                // before center-cropping, with every form cached on disk.
                                Glide
                                        .with(mContext)
                                        .load(userPhotoUrl)
                                        .thumbnail(thumbnailRequest.load(userPhotoUrl))
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivFreelanceAdShowUserPhoto);

                                Log.d(tag, "Role_code : " + targetUser.get(0).getRole_code());
                            }
                        } else {
                            Log.d(tag, "response = [] ");
                        }


                        break;
                    }
                    // Settings reply. An empty list leaves the flag false, so the page stays
                    // behind the progress bar.
                    case "GET_TARGET_USER_PRIVATES": {
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i(TAG, "target_user_privates_received");
                            CurrentUserPrivatesParser currentUserPrivatesParser = new CurrentUserPrivatesParser();
                            targetUserPrivates = currentUserPrivatesParser.parseJson(response);

                            target_user_privates_received = true;

                            checkReceivedData();

                            // The user data may have arrived first and shown the default photo.
                            if (target_user_data_received && !targetUser.get(0).getPhoto().equals("-1")
                                    && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                loadTargetUserPhoto();
                            }

                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;
                    }
                    // An empty list or the text "error" is ignored and leaves
                    // freelanceAd_data_received false.
                    case "GET_FREELANCE_AD_DATA": {
                        Log.i("GET_FREELANCE_AD_DATA", "notifySuccess : " + response);
                        if (!response.equals("[]") && !response.equals("error")) {
                            CurrentFreelanceAdParser currentFreelanceAdParser = new CurrentFreelanceAdParser();
                            currentFreelanceAd = currentFreelanceAdParser.parseJson(response);

                            Log.i(TAG, "freelanceAd_data_received");
                            freelanceAd_data_received = true;

                            checkReceivedData();
                            // Runs after currentFreelanceAd has been assigned above, which
                            // checkFakeHint relies on.
                            checkFakeHint();

                            // Any status other than showing goes to setupDialogShow, which
                            // redirects only non-agents. Hits are counted, and the ad layout is
                            // made visible, only for a showing ad.
                            if (!Objects.equals(currentFreelanceAd.get(0).getStatus(), "showing")) {
                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");
                            } else {
                                llFreelanceAdShow.setVisibility(View.VISIBLE);
                                increaseHits();
                            }

                            // Photo URL: https, then the host, then /photos/, then the folder,
                            // then / and the name. A storage location that is null, empty or the
                            // text "null" is replaced by the stored default host.
                            if (!currentFreelanceAd.get(0).getPhoto().equals("-1")) {
                                String mainPhotoName = currentFreelanceAd.get(0).getPhoto();
                                String imagePath = MyConvertors.convertFileNameToUrl(currentFreelanceAd.get(0).getPhoto());
                                String storage_photo_location = currentFreelanceAd.get(0).getStorage_photo_location();
                                String photoBaseUrl = "https://" + ((storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null")) ? pref.getString("default_storage_location", "app.example") : storage_photo_location) + "/photos/";
                                mainPhotoUrl = photoBaseUrl + imagePath + "/" + mainPhotoName;

                                Log.d(tag, "main photo imagePath : " + imagePath);
                                Log.d(tag, "mainPhotoUrl : " + mainPhotoUrl);
                            } else {
                                // With no ad photo the default image is chosen, unless the owner
                                // data has arrived with a null role code; in that case
                                // mainPhotoUrl keeps its earlier value.
                                if(!target_user_data_received){
                                    mainPhotoUrl = "https://app.example/photos/FX/freelanceAds.png";
                                }else{
                                    if(targetUser.get(0).getRole_code() != null){
                                        mainPhotoUrl = "https://app.example/photos/FX/freelanceAds.png";
                                    }
                                }
                            }

                            // Loaded as a Bitmap into a custom target so that the decoded image is
                            // kept in mainPhotoBitmap as well as set on the view.
                            Glide
                                    .with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            sivFreelanceAdShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }
                                    });

                            // The introduction is cut by clipText at 53 and then passed through
                            // enToFa before it is displayed.
                            tvFreelanceAdShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentFreelanceAd.get(0).getIntroduction(), 53)));

                            Log.d(tag, "tvFreelanceAdShowDescription : " + currentFreelanceAd.get(0).getDescription());

                            // "-1" means the ad has no description and hides the whole section;
                            // otherwise the full text is set here and the more link is hidden.
                            if (!Objects.equals(currentFreelanceAd.get(0).getDescription(), "-1")) {
                                llFreelanceAdShowDescription.setVisibility(View.VISIBLE);
                                tvFreelanceAdShowDescriptionMore.setVisibility(View.GONE);
                                tvFreelanceAdShowDescription.setText(currentFreelanceAd.get(0).getDescription());
                            } else {
                                llFreelanceAdShowDescription.setVisibility(View.GONE);
                            }

                            Log.d(tag, "Bookmarks from sever : " + currentFreelanceAd.get(0).getBookmarks());
                            // getReadableCountUnitFa returns a pair in which index 0 is the count
                            // text and index 1 the unit text; comments pass "item" as the second
                            // argument where bookmarks and hits pass "".
                            String[] bookmarksText = MyConvertors.getReadableCountUnitFa(currentFreelanceAd.get(0).getBookmarks(), "");

                            Log.d(tag, "BookmarksCount : " + bookmarksText[0]);
                            Log.d(tag, "BookmarksUnit : " + bookmarksText[1]);
                            tvFreelanceAdShowBookmarkCount.setText(bookmarksText[0]);
                            tvFreelanceAdShowBookmarkUnit.setText(bookmarksText[1]);

                            Log.d(tag, "Hits from sever : " + currentFreelanceAd.get(0).getHits());
                            String[] hitsText = MyConvertors.getReadableCountUnitFa(currentFreelanceAd.get(0).getHits(), "");

                            Log.d(tag, "HitsCount : " + hitsText[0]);
                            Log.d(tag, "HitsUnit : " + hitsText[1]);
                            tvFreelanceAdShowHitsCount.setText(hitsText[0]);
                            tvFreelanceAdShowHitsUnit.setText(hitsText[1]);

                            Log.d(tag, "Comments from sever : " + currentFreelanceAd.get(0).getComments());
                            String[] commentsText = MyConvertors.getReadableCountUnitFa(currentFreelanceAd.get(0).getComments(), "item");

                            Log.d(tag, "CommentsCount : " + commentsText[0]);
                            Log.d(tag, "CommentsUnit : " + commentsText[1]);
                            tvFreelanceAdShowCommentsCount.setText(commentsText[0]);
                            tvFreelanceAdShowCommentsUnit.setText(commentsText[1]);

                            Log.d(tag, "User_id : " + currentFreelanceAd.get(0).getUser_id());
                            Log.d(tag, "roleCode : " + currentUserRoleCode);

                            Log.d(tag, "status : " + currentFreelanceAd.get(0).getStatus());

                            String presentFile = currentFreelanceAd.get(0).getPresent_file();
                            setupPresentFile(presentFile);

                            // The portfolio id has to be stored before setupPortfolio reads it to
                            // decide visibility.
                            portfolioId = currentFreelanceAd.get(0).getPortfolio_id();
                            setupPortfolio();

                            // Admins and inspectors see Approve for a rejected ad and Unapprove
                            // for any other status; everyone else sees neither.
                            if (current_user_is_admin || current_user_is_inspector) {
                                if (Objects.equals(currentFreelanceAd.get(0).getStatus(), "rejected")) {
                                    fabFreelanceAdShowApprove.setVisibility(View.VISIBLE);
                                    fabFreelanceAdShowUnApprove.setVisibility(View.GONE);
                                } else {
                                    fabFreelanceAdShowApprove.setVisibility(View.GONE);
                                    fabFreelanceAdShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabFreelanceAdShowApprove.setVisibility(View.GONE);
                                fabFreelanceAdShowUnApprove.setVisibility(View.GONE);
                            }

                        }
                        break;
                    }
                    // A null, empty or no_match reply still marks the events as received, so
                    // loading can finish, and shows the bookmark as off.
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS": {
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        if ((response != null) && !response.equals("") && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_hiring_events_received");

                            UserOnFreelanceAdEventsParser userOnFreelanceAdEventsParser = new UserOnFreelanceAdEventsParser();
                            currentUserOnFreelanceAdEvents = userOnFreelanceAdEventsParser.parseJson(response);

                            user_on_freelanceAd_events_received = true;

                            checkReceivedData();

                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnFreelanceAdEvents.get(0).getBookmark_is_active());
                            if (currentUserOnFreelanceAdEvents.get(0).getBookmark_is_active()) {
                                fabFreelanceAdShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabFreelanceAdShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabFreelanceAdShowBookmarkIsOn.setVisibility(View.GONE);
                                fabFreelanceAdShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }

                            // Read only from the first event entry; without a match,
                            // targetReported keeps its current value.
                            targetReported = currentUserOnFreelanceAdEvents.get(0).getReported();
                        } else {
                            user_on_freelanceAd_events_received = true;
                            checkReceivedData();
                            fabFreelanceAdShowBookmarkIsOn.setVisibility(View.GONE);
                            fabFreelanceAdShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }

                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);

                        break;
                    }
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS": {
                        // Any usable reply overwrites all four static relation flags. A no_match
                        // reply leaves them at the false values set in onCreateView.
                        if ((response != null) && !response.equals("") && !response.equals("no_match")) {

                            UserOnUserEventsParser userOnUserEventsParser = new UserOnUserEventsParser();
                            currentUserOnTargetUserEvents = userOnUserEventsParser.parseJson(response);
                            user_on_user_events_received = true;

                            Log.i(TAG, "user_on_user_events_received");

                            checkReceivedData();

                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the ad stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");
                        } else {
                            user_on_user_events_received = true;
                            checkReceivedData();
                        }
                        break;
                    }
                    // The reply body is not inspected; any success shows the bookmark as on, and
                    // the cancel case below is the mirror image.
                    case "CONFIRM_BOOKMARK": {
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabFreelanceAdShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabFreelanceAdShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;
                    }
                    case "CANCEL_BOOKMARK": {
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabFreelanceAdShowBookmarkIsOn.setVisibility(View.GONE);
                        fabFreelanceAdShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;
                    }
                    // Each page reply builds a new adapter. Its callback reloads page 0 and sets
                    // dataListChanged, so the next reply replaces the list. Example: pages of 5
                    // and 5 rows give 10 rows in total.
                    case "GET_OTHER_FREELANCE_ADS_DATA": {
                        Log.i("GET_OTHER_FREELANCE_ADS", "notifySuccess : " + response);
                        if (!Objects.equals(response, "[]")) {

                            Log.i(TAG, "other_hiring_data_received");

                            freelanceAdShowFreelanceAdAdapter = new HorizontalFreelanceAdsAdapter(getContext(), targetUserId, new ArrayList<>(), result -> {
                                getFreelanceAdFreelanceAds(0);
                                dataListChanged = true;
                                currentPage = 0;
                            });

                            UserFreelanceAdParser userFreelanceAdParser = new UserFreelanceAdParser();
                            newFreelanceAdFreelanceAds = userFreelanceAdParser.parseJson(response);

                            // Set only by the adapter callback, so a reload after a change starts
                            // from an empty list instead of appending duplicates.
                            if (dataListChanged) {
                                allFreelanceAdFreelanceAds.clear();
                            }
                            allFreelanceAdFreelanceAds.addAll(newFreelanceAdFreelanceAds);

                            Log.d("Endless_Test", "notifySuccess newFreelanceAdFreelanceAds.size : " + newFreelanceAdFreelanceAds.size());
                            Log.d("Endless_Test", "notifySuccess allFreelanceAdFreelanceAds.size : " + allFreelanceAdFreelanceAds.size());
                            // The layout state is saved before setAdapter and restored after
                            // replaceData, so adding a page keeps the scroll position.
                            freelanceAdFreelanceAdsRecyclerViewState = rvFreelanceAdFreelanceAdsRecycler.getLayoutManager().onSaveInstanceState();
                            rvFreelanceAdFreelanceAdsRecycler.setAdapter(freelanceAdShowFreelanceAdAdapter);
                            freelanceAdShowFreelanceAdAdapter.replaceData(allFreelanceAdFreelanceAds);
                            dataListChanged = false;

                            rvFreelanceAdFreelanceAdsRecycler.getLayoutManager().onRestoreInstanceState(freelanceAdFreelanceAdsRecyclerViewState);

                        } else {
                            Log.d("GET_OTHER_FREELANCE_ADS", "response = [] ");
                            // An empty first page hides the whole section; an empty later page
                            // only ends paging and leaves the loaded rows.
                            if (currentPage == 0) {
                                llFreelanceAdShowFreelanceAds.setVisibility(View.GONE);
                            }
                        }


                        break;
                    }
                    // Restores the submit button and clears the field, and through the text
                    // watcher that also resets comment to "-1"; a notice then tells the user the
                    // comment was received.
                    case "SET_COMMENT": {
                        Log.i("SET_COMMENT", "notifySuccess : " + response);
                        btFreelanceAdShowCommentSubmit.setVisibility(View.VISIBLE);
                        llFreelanceAdShowCommentProgressbar.setVisibility(View.GONE);
                        etFreelanceAdShowComment.setText("");
                        String header = res.getString(R.string.received_comment_header);
                        String message = res.getString(R.string.received_comment_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        });
                        break;
                    }
                    // Each reply builds a fresh vertical adapter; an empty list hides the comment
                    // list.
                    case "GET_APPROVED_COMMENTS": {
                        Log.i("GET_APPROVED_COMMENTS", "notifySuccess : " + response);

                        if (!Objects.equals(response, "[]")) {

                            freelanceAdShowCommentAdapter = new FreelanceAdShowCommentAdapter(getContext(), new ArrayList<>());
                            rvFreelanceAdCommentsRecycler.setVisibility(View.VISIBLE);
                            rvFreelanceAdCommentsRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                            rvFreelanceAdCommentsRecycler.setAdapter(freelanceAdShowCommentAdapter);

                            FreelanceAdEventParser freelanceAdEventParser = new FreelanceAdEventParser();
                            freelanceAdComments = freelanceAdEventParser.parseJson(response);

                            Log.d("GET_APPROVED_COMMENTS", "freelanceAd comments count : " + freelanceAdComments.size());

                            freelanceAdShowCommentAdapter.replaceData(freelanceAdComments);

                        } else {

                            rvFreelanceAdCommentsRecycler.setVisibility(View.GONE);

                        }
                        break;
                    }
                    // A no_match reply leaves the buttons as they were; any other reply swaps to
                    // Unapprove.
                    case "APPROVE_FREELANCE_AD": {
                        if (!response.equals("no_match")) {

                            fabFreelanceAdShowApprove.setVisibility(View.GONE);
                            fabFreelanceAdShowUnApprove.setVisibility(View.VISIBLE);

                        }

                        break;
                    }
                    // Mirror of approval: any reply other than no_match brings back the Approve
                    // button.
                    case "UN_APPROVE_FREELANCE_AD": {
                        if (!response.equals("no_match")) {

                            fabFreelanceAdShowApprove.setVisibility(View.VISIBLE);
                            fabFreelanceAdShowUnApprove.setVisibility(View.GONE);

                        }

                        break;
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

            // notifyError does not look at the tag, so a failure of any request here, bookmarks
            // and hits included, closes the dialog and opens the network error page.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                MyErrorController errorController = new MyErrorController(mContext);
                errorController.showVolleyErrorPage(error, TAG);
            }
        };
    }

    // The owner's photo URL, built for both the GET_TARGET_USER_DATA handler and the late
    // GET_TARGET_USER_PRIVATES load below.
    private String targetUserPhotoUrl() {
        // Example: a storage location of "", null or the text "null" uses the stored
        // default_storage_location, or the built-in default host if that preference is missing;
        // any other value becomes the host itself.
        String imageName = targetUser.get(0).getPhoto();
        String imagePath = MyConvertors.convertFileNameToUrl(imageName);
        String storage_photo_location = targetUser.get(0).getStorage_photo_location();
        String photoBaseUrl = "https://" + ((storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null")) ? pref.getString("default_storage_location", "app.example") : storage_photo_location) + "/photos/";
        return photoBaseUrl + imagePath + "/" + imageName;
    }

    /**
     * Loads the owner's photo without a thumbnail, at the same 150 by 150 size as the first load,
     * replacing the default image.
     */
    private void loadTargetUserPhoto() {
        Glide
                .with(mContext)
                .load(targetUserPhotoUrl())
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivFreelanceAdShowUserPhoto);
    }

    /**
     * Sent only when an operator is signed in and is not the owner. The check compares the id
     * strings exactly, so "42" matches only "42".
     */
    private void increaseHits() {
        if (!Objects.equals(currentUserId, "-1") && !Objects.equals(currentUserId, targetUserId)) {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("operator_id", "" + pref.getLong("user_id", -1));
            mParams.put("target_id", freelanceAdId);
            mParams.put("subject", "freelanceAds");

            String url = "https://app.example/api/events/increase_hits";

            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url,
                    null, mParams, "INCREASE_HITS");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // getDialog() must be non-null here or requireNonNull throws; the animation style is
        // applied to the dialog window's attributes.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Enables the contact button and decides from the operator's role code whether it is shown and
     * whether pressing it opens the contact sheet. A role code outside every case leaves the
     * button's visibility and contactInfoAllowed as they were.
     */
    private void ManageContactInfo() {
        Log.i(TAG, "ManageContactInfo");

        btFreelanceAdShowContactInfo.setEnabled(true);

        // This local re-reads the role code from preferences and shadows the field of the same
        // name.
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);

        // The privacy lists have been parsed by now, because checkReceivedData calls this only
        // after the privates flag has been set.
        boolean contactAllowedNotVerifiedUser = targetUserPrivates.get(0).getContact_allowed_not_verified_user();
        boolean contactAllowedVerifiedUser = targetUserPrivates.get(0).getContact_allowed_verified_user();
        boolean contactAllowedCompany = targetUserPrivates.get(0).getContact_allowed_company();
        boolean contactAllowedCharity = targetUserPrivates.get(0).getContact_allowed_charity();

        Log.d(TAG, "currentUserId : " + pref.getLong("user_id", -1));
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "currentUserRoleCode : " + currentUserRoleCode);
        Log.d(TAG, "currentUserGenderCode : " + currentUserGenderCode);
        Log.d(TAG, "currentUserVerified : " + currentUserVerified);
        Log.d(TAG, "contactAllowedNotVerifiedUser : " + contactAllowedNotVerifiedUser);
        Log.d(TAG, "contactAllowedVerifiedUser : " + contactAllowedVerifiedUser);
        Log.d(TAG, "contactAllowedCompany : " + contactAllowedCompany);
        Log.d(TAG, "contactAllowedCharity : " + contactAllowedCharity);

        switch (currentUserRoleCode) {
            case "11":
            case "31":
            case "32":
            case "41":
            case "42":
            case "51":
            case "52":
            case "61":
            case "62":
            case "71":
            case "72":
                // agents has super powers
                btFreelanceAdShowContactInfo.setVisibility(View.VISIBLE);
                contactInfoAllowed = true;
                break;
            case "21":
                // A verified operator with role 21 sees the button only if verified users are
                // allowed; when they are not, the button is hidden and contactInfoAllowed is left
                // unchanged.
                if (currentUserVerified) {
                    if (contactAllowedVerifiedUser) {
                        btFreelanceAdShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;
                    } else {
                        btFreelanceAdShowContactInfo.setVisibility(View.GONE);
                    }
                } else {
                    // An unverified operator with role 21 always sees the button; a refusal shows
                    // the notice when pressed instead of hiding the button.
                    btFreelanceAdShowContactInfo.setVisibility(View.VISIBLE);

                    if (contactAllowedNotVerifiedUser) {
                        contactInfoAllowed = true;
                    } else {
                        contactInfoAllowed = false;
                        message_user = "کاربرانی که احراز هویت نشده اند";
                    }
                }
                break;
            // Role 22 follows the company permission and role 23 the charity permission; both keep
            // the button visible and record the group name for a refusal.
            case "22":
                btFreelanceAdShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCompany) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    message_user = "شرکت ها";
                }
                break;
            case "23":
                btFreelanceAdShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCharity) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    message_user = "خیریه ها";
                }
                break;
        }
    }

    /**
     * Opens the help blog dialog with an empty result callback, passing the node tag and this
     * dialog as the source.
     */
    private void openNodeBlogDF(String node_tag) {

        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeFreelanceAdDF");

        Bundle mainArgs = new Bundle();
        mainArgs.putString("node_tag", node_tag);
        mainArgs.putString("from", "FreelanceAdShowDF");
        nodeBlogsDialogFragment.setArguments(mainArgs);

    }
}
