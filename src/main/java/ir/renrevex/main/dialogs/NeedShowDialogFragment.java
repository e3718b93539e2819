/*
 * Shows one need posted by a user in a full-screen dialog, with its photo, texts, counters, owner
 * card, an optional media file and a sideways list of the owner's other needs. On view creation it
 * reads the viewer's id and role from shared preferences. It then sends four requests together
 * (owner profile, owner privacy settings, viewer events on the need, viewer events on the owner)
 * plus the first page of other needs, and the need itself is requested only from the owner-profile
 * reply. Every reply comes back through one callback that switches on its tag, stores parsed lists
 * in static fields and raises per-reply flags; the content is revealed once checkReceivedData
 * finds five of them set. For viewers who are not agents, an inactive owner, a need not in showing
 * status or a block between the two users closes the dialog and opens an error page, and any
 * failed request closes it and shows the Volley error page.
 */
package ir.renrevex.main.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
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
import ir.renrevex.main.adapters.HorizontalNeedsAdapter;
import ir.renrevex.main.models.CurrentNeed;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.models.UserOnNeedEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentNeedParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserNeedParser;
import ir.renrevex.main.parsers.UserOnNeedEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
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

/**
 * Per-dialog state lives in instance fields, but the parsed models and the relation, bookmark and
 * error-page flags are static, so a new instance starts with whatever an earlier one left there.
 * onCreateView resets only the four relation flags and error_page_is_on.
 */
public class NeedShowDialogFragment extends DialogFragment {
    private final String TAG = "NeedShowDF";

    // Variables
    boolean contactInfoAllowed;
    /**
     * Taken from the reported flag of the viewer's first event on this need. When that reply is
     * empty or no_match it keeps its previous value, false for a new instance. It only counts
     * toward the user_blocked redirect in setupDialogShow.
     */
    boolean targetReported;
    boolean can_see_user_ads;
    boolean current_user_is_agent, current_user_is_admin, current_user_is_inspector, current_user_is_support;

    /* events_received controllers */
    boolean need_data_received = false;
    boolean other_need_data_received = false;
    boolean target_user_data_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_need_events_received = false;
    boolean user_on_user_events_received = false;

    /* user_blocked variables */
    static boolean bookmarkIsActive;
    /**
     * Static, so these outlive a single dialog. popupIsLocked is set to false by the two bookmark
     * reply handlers in this class, and bookmarkIsActive mirrors which bookmark button is visible;
     * neither is reset on view creation. The four relation flags below are filled from the
     * viewer-on-owner events reply.
     */
    static boolean popupIsLocked;
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;
    /**
     * Latch for setupDialogShow: once an error page or block dialog has been opened it turns true
     * and suppresses further ones, so two checks that fail close together open a single page.
     * Cleared at the end of onCreateView.
     */
    static boolean error_page_is_on;

    // Strings
    String needId, targetUserId, targetUserDataString, contactInfoExceptedRoles, from;
    /**
     * currentUserId is the stored user id as text, "-1" when no id is stored; increaseHits
     * compares it with targetUserId as strings.
     */
    String currentUserId, currentUserRoleCode;

    // Contexts
    Context mContext;
    Resources res;

    // View objects
    ScrollView svNeedShow;
    DrawerLayout drNeedShow;
    ImageView ivNeedShowBack, ivNeedShowMenu, sivNeedShowMainPhoto, sivNeedShowUserPhoto;
    TextView tvNeedShowUserName, tvNeedShowIntroduction, tvNeedShowBudget;
    TextView tvNeedShowBookmarkCount, tvNeedShowBookmarkUnit, tvNeedShowHitsCount, tvNeedShowHitsUnit;
    TextView tvNeedShowDescription, tvNeedShowDescriptionMore, tvNeedShowFileType, tvNeedShowFakeHint;
    FloatingActionButton fabNeedShowHelp, fabNeedShowBookmarkIsOn, fabNeedShowBookmarkIsOff, fabNeedShowShare, fabNeedShowReport;
    FloatingActionButton fabNeedShowApprove, fabNeedShowUnApprove;
    FloatingActionButton fabNeedShowHasAudio, fabNeedShowHasVideo;

    LinearLayoutCompat llNeedShow;
    LinearLayoutCompat llNeedShowNeeds, llNeedShowHasAudio, llNeedShowHasVideo;
    LinearLayoutCompat llNeedShowUser;
    LinearLayoutCompat llNeedShowDescription;
    LinearLayoutCompat llNeedShowButtonsContainer;

    Button btNeedShowAssetInvite, btNeedShowPrivateLink;

    RecyclerView rvNeedNeedsRecycler;

    // Adapters
    HorizontalNeedsAdapter needShowNeedAdapter;

    //Endless adapters
    EndlessHorizontalRecyclerViewScrollListener needNeedsScrollListener;
    /**
     * Built once in onCreate and reused by setupRecyclerView for the list and for its
     * endless-scroll listener. The saved state below is read from it and written back around each
     * adapter swap.
     */
    LinearLayoutManager needNeedsLinearLayoutManager;
    Parcelable needNeedsRecyclerViewState;
    ArrayList<UserNeed> newNeedNeeds;
    /**
     * Every page of other needs received so far, appended in arrival order and handed whole to the
     * adapter after each page; it is cleared only when dataListChanged is set.
     */
    ArrayList<UserNeed> allNeedNeeds = new ArrayList<>();
    /**
     * Set by the adapter's status callback so the next successful page reply replaces the list
     * instead of appending to it; that reply clears it again.
     */
    boolean dataListChanged = false;
    /**
     * Zero-based page last requested. The empty-reply branch uses it to hide the whole section
     * only when the first page comes back empty.
     */
    int currentPage;

    // Model objects
    static ArrayList<CurrentUser> targetUser;
    /**
     * Parsed replies are kept in static lists and read through get(0), so any reader assumes the
     * matching reply has arrived with at least one entry. targetUserPrivates becomes null on an
     * empty privacy reply, and currentUserOnNeedEvents becomes null on an empty or no_match events
     * reply.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<CurrentNeed> currentNeed;
    static ArrayList<UserOnNeedEvents> currentUserOnNeedEvents;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;

    // Shared_preferences
    SharedPreferences pref;

    // Bitmaps
    Bitmap mainPhotoBitmap;

    /**
     * Applies the full-screen dialog style to the window this fragment creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Reads the three arguments and wires the Volley service before any view exists. The arguments
     * bundle must be present; otherwise getArguments() returns null and the first getString
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        // The callback has to exist before the service is built, because the service receives the
        // mResultCallback reference at construction and that field is null until
        // initVolleyCallback runs.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // user_id names the owner of the need and need_id the need shown; both feed most of the
        // requests below.
        targetUserId = getArguments().getString("user_id");
        needId = getArguments().getString("need_id");
        from = getArguments().getString("from");
        Log.d("need_GET_args", "userId :  " + targetUserId);
        Log.d("need_GET_args", "needId :  " + needId);
        Log.d("need_GET_args", "from :  " + from);
        needNeedsLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
    }

    /**
     * Builds the view, reads the viewer's login data, wires the buttons and starts the initial
     * requests. The scroll content is made visible only later, by checkReceivedData.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        mContext = getContext();
        res = getResources();

        /* showing progressbar */
        MyErrorController myErrorController = new MyErrorController(mContext);
        // The bar is hidden again by checkReceivedData once all five of its flags are true.
        myErrorController.showProgressbar();

        /* initialize the dialogFragment */
        View view = inflater.inflate(R.layout.dialog_fragment_need_show, container, false);

        /* initialize SharePref objects to get information from SharedPref */
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Prefixing an empty string turns the stored long into text, so a missing id becomes "-1".
        currentUserId = "" + pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);

        // Any role code other than 21, 22 and 23 counts as agent, except the "-1" default
        // stored for a missing role. The admin, inspector and support flags are narrower subsets
        // on top of that.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") && !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52");
        current_user_is_support = Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "32");

        /* initialize the views*/
        setupViews(view);
        // Reads pref and the bound views, so it has to come after the preference read and after
        // setupViews.
        setupButtons();

        /* getting data from the server */
        // The static relation flags are cleared before any reply can test them.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // The four lookups go out together and may answer in any order, and each handler sets its
        // own flag. getNeedData is not called here; the owner-profile handler sends it.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();

        // get needs of the target user  from the server
        currentPage = 0;
        // The list and its scroll listener are configured before the first page is requested, so
        // that reply lands in a RecyclerView that already has its layout manager.
        setupRecyclerView();
        getNeedNeeds(0);

        // Set after the requests go out. Their replies arrive later through the callback, so
        // setupDialogShow sees false when it first runs.
        error_page_is_on = false;

        return view;
    }

    /**
     * The listener class's static resetState runs before a new listener is made. Each onLoadMore
     * page number goes straight to getNeedNeeds, which records it as currentPage and sends it one
     * higher.
     */
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("Endless_Test", "setupRecyclerView");

        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvNeedNeedsRecycler.setLayoutManager(needNeedsLinearLayoutManager);
        needNeedsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(needNeedsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                getNeedNeeds(page);
            }
        };
        rvNeedNeedsRecycler.addOnScrollListener(needNeedsScrollListener);
    }

    /**
     * Sends the need id as target_id. The reply drives the bookmark buttons and targetReported.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG, "getCurrentUserEvents");
        Map<String, String> mParam = new HashMap<>();
        mParam.put("operator_id", pref.getLong("user_id", -1) + "");
        mParam.put("target_id", needId);

        String url = "https://service.example/api/events/get_operator_need_events";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    /**
     * Same request shape as the need events, but target_id is the owner's user id. The reply fills
     * the four static relation flags and can trigger the block redirect.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");
        Log.d(TAG, "getCurrentUserOnTargetUserEvents operator_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, "getCurrentUserOnTargetUserEvents target_id : " + targetUserId);
        Map<String, String> mParam = new HashMap<>();
        mParam.put("operator_id", pref.getLong("user_id", -1) + "");
        mParam.put("target_id", targetUserId);

        String url = "https://service.example/api/events/get_operator_targetUser_events";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * Fetches the owner's privacy settings by user id. The reply decides whether the real owner
     * photo may replace the role's default image.
     */
    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");
        Map<String, String> mParam = new HashMap<>();
        mParam.put("id", targetUserId);

        String url = "https://service.example/api/user_privates/get_user_privates_by_user_id";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Fetches the owner's profile. Its handler checks whether the owner is active, and only then
     * calls getNeedData.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");
        Map<String, String> mParam = new HashMap<>();
        mParam.put("id", targetUserId);

        String url = "https://service.example/api/users/get_user_by_id";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_TARGET_USER_DATA");
    }
    
    /**
     * Called only from the owner-profile handler, so the need handler can read targetUser without
     * checking it.
     */
    private void getNeedData() {
        Log.i(TAG, "getNeedData");
        Map<String, String> mParam = new HashMap<>();
        mParam.put("id", needId);

        String url = "https://service.example/api/needs/get_need_by_id";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_NEED_DATA");
    }

    /**
     * Sends the owner id, the current need id and the page. Every reply uses the same tag, so
     * pages are merged in the order they arrive.
     */
    private void getNeedNeeds(int page) {
        Log.i(TAG, "getNeedNeeds page : " + page);
        currentPage = page;
        Map<String, String> mParam = new HashMap<>();
        mParam.put("user_id", targetUserId);
        mParam.put("need_id", needId);
        // Pages are zero-based here and one-based in the request. The first call, getNeedNeeds(0),
        // sends "1", and an onLoadMore for page 2 sends "3".
        mParam.put("page", (page + 1) + "");

        String url =
                "https://service.example/api/needs/get_other_needs_by_id";

        // Call for volley request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "GET_OTHER_NEEDS_DATA");
    }

    /**
     * Reads currentNeed, so it runs only after the need reply has been parsed. A fake need shows
     * the hint; any other value hides it.
     */
    private void checkFakeHint() {
        boolean is_fake = currentNeed.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : " + is_fake);
        if (is_fake)
            tvNeedShowFakeHint.setVisibility(View.VISIBLE);
        else
            tvNeedShowFakeHint.setVisibility(View.GONE);
    }

    /**
     * Called from each reply handler. Once the content is visible, later calls only repeat the
     * same hide and show.
     */
    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");
        // The content stays hidden until all five flags are true. other_need_data_received is not
        // part of this check. need_data_received can only become true after the target user
        // answered and was active or the viewer is an agent, because getNeedData is only sent
        // from that branch. An empty or no_match answer to either events request still sets its
        // flag.
        if (need_data_received && target_user_data_received && target_user_privates_received
                && user_on_need_events_received && user_on_user_events_received) {
            Log.i(TAG, "checkReceivedData hideProgressbar");
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.hideProgressbar();
            svNeedShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses one of three redirects by reason string. Each one dismisses this dialog first, opens
     * an error page or the block dialog, and sets error_page_is_on. An unknown reason does
     * nothing, and so does any reason when the viewer is an agent, so agents keep seeing the need.
     */
    private void setupDialogShow(String reason) {
        Log.d(TAG, "TARGET_REPORT_TEST setupDialogShow targetReported : " + targetReported);
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "setupDialogShow error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "setupDialogShow reason : " + reason);
        Log.d(TAG, "setupDialogShow targetReported : " + targetReported);
        Log.d(TAG, "setupDialogShow user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "targetUserBlockedByOperator : " + targetUserBlockedByOperator);
        Log.d(TAG, "targetUserReportedByOperator : " + targetUserReportedByOperator);
        Log.d(TAG, "operatorBlockedByTargetUser : " + operatorBlockedByTargetUser);
        Log.d(TAG, "operatorReportedByTargetUser : " + operatorReportedByTargetUser);
        Log.d(TAG, "setupDialogShow block conditions : " + (((targetReported || targetUserBlockedByOperator || targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent)));

        if (Objects.equals(reason, "user_inactive") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "NeedShowDF");
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            // Passes the need's own status to the error page, so this branch depends on
            // currentNeed being set.
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentNeed.get(0).getStatus(), "NeedShowDF");
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") && !error_page_is_on && (targetReported || targetUserBlockedByOperator || targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent) {
            dismiss();
            new MyErrorController(mContext).showBlockDialog(targetUserId, targetReported, targetUserBlockedByOperator, targetUserReportedByOperator, operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }

    }

    /**
     * Binds each view field to its id in the inflated layout. This must run before setupButtons
     * and before any reply handler touches a view.
     */
    private void setupViews(View view) {
        Log.i(TAG, "setupViews");

        /* setup other views */
        svNeedShow = view.findViewById(R.id.sv_need_show);
        drNeedShow = view.findViewById(R.id.dr_need_show);
        ivNeedShowMenu = view.findViewById(R.id.iv_need_show_menu);
        btNeedShowAssetInvite = view.findViewById(R.id.bt_need_show_asset_invite);
        btNeedShowPrivateLink = view.findViewById(R.id.bt_need_show_private_link);
        tvNeedShowFakeHint = view.findViewById(R.id.tv_need_show_fake_hint);
        tvNeedShowUserName = view.findViewById(R.id.tv_need_show_user_name);
        tvNeedShowIntroduction = view.findViewById(R.id.tv_need_show_introduction);
        tvNeedShowBudget = view.findViewById(R.id.tv_need_show_budget);
        tvNeedShowBookmarkCount = view.findViewById(R.id.tv_need_show_bookmark_count);
        tvNeedShowBookmarkUnit = view.findViewById(R.id.tv_need_show_bookmark_unit);
        tvNeedShowHitsCount = view.findViewById(R.id.tv_need_show_hits_count);
        tvNeedShowHitsUnit = view.findViewById(R.id.tv_need_show_hits_unit);
        tvNeedShowFileType = view.findViewById(R.id.tv_need_show_file_type);
        tvNeedShowDescription = view.findViewById(R.id.tv_need_show_description);
        tvNeedShowDescriptionMore = view.findViewById(R.id.tv_need_show_description_more);
        ivNeedShowBack = view.findViewById(R.id.iv_need_show_back);
        sivNeedShowMainPhoto = view.findViewById(R.id.siv_need_show_main_photo);
        sivNeedShowUserPhoto = view.findViewById(R.id.siv_need_show_user_photo);
        fabNeedShowHelp = view.findViewById(R.id.fab_need_show_help);
        fabNeedShowBookmarkIsOn = view.findViewById(R.id.fab_need_show_bookmark_is_on);
        fabNeedShowBookmarkIsOff = view.findViewById(R.id.fab_need_show_bookmark_is_off);
        fabNeedShowShare = view.findViewById(R.id.fab_need_show_share);
        fabNeedShowReport = view.findViewById(R.id.fab_need_show_report);
        fabNeedShowApprove = view.findViewById(R.id.fab_need_show_approve);
        fabNeedShowUnApprove = view.findViewById(R.id.fab_need_show_un_approve);
        fabNeedShowHasAudio = view.findViewById(R.id.fab_need_show_has_audio);
        fabNeedShowHasVideo = view.findViewById(R.id.fab_need_show_has_video);
        llNeedShow = view.findViewById(R.id.ll_need_show);
        llNeedShowUser = view.findViewById(R.id.ll_need_show_user);
        llNeedShowDescription = view.findViewById(R.id.ll_need_show_description);
        llNeedShowButtonsContainer = view.findViewById(R.id.ll_need_show_buttons_container);
        llNeedShowNeeds = view.findViewById(R.id.ll_need_show_needs);
        llNeedShowHasAudio = view.findViewById(R.id.ll_need_show_has_audio);
        llNeedShowHasVideo = view.findViewById(R.id.ll_need_show_has_video);

        rvNeedNeedsRecycler = view.findViewById(R.id.rv_need_show_needs);

    }

    /**
     * Wires the click handlers once, at view creation. Several of them read currentNeed or
     * targetUser, so they depend on the matching reply having arrived before the tap.
     */
    private void setupButtons() {
        Log.d(TAG, "Showing_assets_count : " + pref.getInt("user_showing_assets_count", 0));
        // With no assets to show, the invite button is hidden and the private-link button gets one
        // rounded background. Otherwise the invite button is shown and the private-link button
        // takes the other rounded background.
        if (pref.getInt("user_showing_assets_count", 0) == 0) {
            btNeedShowAssetInvite.setVisibility(View.GONE);
            btNeedShowPrivateLink.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
        } else {
            btNeedShowAssetInvite.setVisibility(View.VISIBLE);
            btNeedShowPrivateLink.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));}

        // ivNeedShowMenu menu button
        ivNeedShowMenu.setOnClickListener(v -> {
            Log.i(TAG, "ivNeedShowMenu clicked");
            drNeedShow.openDrawer(Gravity.LEFT);
        });

        // ivNeedShowBack close button
        ivNeedShowBack.setOnClickListener(v -> dismiss());

        // fab_need_show_help button
        fabNeedShowHelp.setOnClickListener(view -> {
                // Each drawer action closes the drawer with animation before opening its dialog.
                drNeedShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF("NeedShowDF");
        });

        // fabNeedShowBookmarkIsOn button
        fabNeedShowBookmarkIsOn.setOnClickListener(view -> {
            // Cancelling and confirming send the same need and viewer ids to two endpoints. The
            // visible button changes only when the reply arrives, in the CANCEL_BOOKMARK or
            // CONFIRM_BOOKMARK case.
            Map<String, String> mParam = new HashMap<>();
            mParam.put("target_id", needId);
            mParam.put("operator_id", pref.getLong("user_id", -1) + "");

            String url =
                    "https://service.example/api/events/cancel_need_bookmark";
            // Call for volley request
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "CANCEL_BOOKMARK");
        });

        // fab_need_show_bookmark button
        fabNeedShowBookmarkIsOff.setOnClickListener(view -> {
                Map<String, String> mParam = new HashMap<>();
                mParam.put("target_id", needId);
                mParam.put("operator_id", pref.getLong("user_id", -1) + "");

                String url =
                        "https://service.example/api/events/confirm_need_bookmark";
                // Call for volley request
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "CONFIRM_BOOKMARK");
            });

        // fabNeedShowShare button
        fabNeedShowShare.setOnClickListener(view -> {
            drNeedShow.closeDrawer(Gravity.LEFT, true);
            openImageTextDF();
            });
        // fabNeedShowReport button
        fabNeedShowReport.setOnClickListener(view -> {
                drNeedShow.closeDrawer(Gravity.LEFT, true);
                // If the viewer has already reported the owner, a notice is shown and the dialog
                // stays open. Otherwise the ticket dialog opens and this one closes.
                if (targetUserReportedByOperator) {
                    String repeated_report_header = res.getString(R.string.repeated_report_header);
                    String repeated_report_message = res.getString(R.string.repeated_report_message);
                    String ok_button_message = res.getString(R.string.ok);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, repeated_report_header, repeated_report_message, ok_button_message, () -> null);

                } else {
                    showTicketDialog();
                    NeedShowDialogFragment.this.dismiss();
                }
        });

        // tvNeedShowDescriptionMore button
        tvNeedShowDescriptionMore.setOnClickListener(
            v -> {
                Log.i(TAG, "tvNeedShowDescriptionMore clicked");
                MyServerMessageController serverMessageController = new MyServerMessageController(mContext);
                // Shows the loaded need's full description through the server message controller.
                serverMessageController.showContent(currentNeed.get(0).getDescription());
            });

        // btNeedShowAssetInvite button
        btNeedShowAssetInvite.setOnClickListener(
            v -> {
                    openInviteListDialog();
                });

        // ll_need_show_user linear layout
        llNeedShowUser.setOnClickListener(
            v -> {
                Bundle bundle = new Bundle();
                // Only an owner with role code 21, 22 or 23 opens a profile dialog; for any other
                // code the tap does nothing.
                switch (targetUser.get(0).getRole_code()) {
                    case "21":
                    case "22":
                    case "23": {
                        // open profile show fragment
                        ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                        // show only schedules the fragment transaction, so arguments set on the
                        // next lines still reach the dialog before it is created. Every child
                        // dialog in this class is opened in this show-then-setArguments order.
                        profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");

                        // send args to the bundle then send to profile_show fragment
                        bundle.putString("user_id", targetUserId);
                        bundle.putString("from", "needShow");
                        profileShowDialogFragment.setArguments(bundle);
                        break;
                    }
                }
            });

        // btNeedShowPrivateLink button
        btNeedShowPrivateLink.setOnClickListener(
            v -> {
                Log.i(TAG, "btNeedShowContactInfo clicked");
                // Non-agents and admins get the private-link flow; other agent roles only see a
                // warning.
                if (!current_user_is_agent || current_user_is_admin) {
                    initPrivateLink();
                } else {
                    String warning_message = res.getString(R.string.profile_show_agent_private_link_warning);
                    MyCustomBottomSheet.showOk(mContext, warning_message, res.getString(R.string.ok), () -> null);
                }
            });

        // fabNeedShowApprove button
        fabNeedShowApprove.setOnClickListener(v -> {
            String header_message = mContext.getResources().getString(R.string.approve_page_header);
            String message = mContext.getResources().getString(R.string.approve_page_message);
            String yesButtonText = mContext.getResources().getString(R.string.yes_fa);
            String noButtonText = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header_message, message, yesButtonText, noButtonText,
                    () -> {
                        // Runs only after the viewer confirms. The reply case swaps the approve
                        // and unapprove buttons unless the server answered no_match.
                        Map<String, String> mParam = new HashMap<>();
                        mParam.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        mParam.put("need_id", needId);
                        mParam.put("target_user_id", targetUserId);

                        String url =
                                "https://service.example/api/needs/approve_need_by_inspector";
                        // Call for volley request
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "APPROVE_NEED");
                        return null;
                    },
                    () -> null);
        });

        // fabNeedShowUnApprove button
        fabNeedShowUnApprove.setOnClickListener(v -> {
            String header_message = mContext.getResources().getString(R.string.unApprove_page_header);
            String message = mContext.getResources().getString(R.string.unApprove_page_message);
            String yesButtonText = mContext.getResources().getString(R.string.yes_fa);
            String noButtonText = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header_message, message, yesButtonText, noButtonText,
                    () -> {
                        Map<String, String> mParam = new HashMap<>();
                        mParam.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        mParam.put("need_id", needId);
                        mParam.put("target_user_id", targetUserId);
                        // Unlike approval, unapproval also sends the need's introduction, read
                        // from currentNeed when the viewer confirms.
                        mParam.put("introduction", currentNeed.get(0).getIntroduction());

                        String url =
                                "https://service.example/api/needs/unApprove_need_by_inspector";
                        // Call for volley request
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "UN_APPROVE_NEED");
                        return null;
                    },
                    () -> null);
        });
    }

    /**
     * Collects share data from currentNeed and targetUser, so both replies must have arrived. The
     * image URL is built on the fixed service host, not from the need's storage location.
     */
    private void openImageTextDF() {
        String subjectFa = res.getString(R.string.need);
        String slug = currentNeed.get(0).getSlug();
        String targetId = "" + currentNeed.get(0).getId();
        String userName = targetUser.get(0).getProfile_name();
        String introduction = currentNeed.get(0).getIntroduction();
        String description = currentNeed.get(0).getDescription();
        String photo = currentNeed.get(0).getPhoto();

        Bundle bundle = new Bundle();
        String imageUrl;
        // A photo of "-1" means none and selects the default need image. Otherwise the URL is the
        // photos prefix, then the path convertFileNameToUrl derives from the file name, a slash
        // and the file name.
        if (!photo.equals("-1")) {
            String imagePath = MyConvertors.convertFileNameToUrl(photo);
            // prefix Url
            String prefixUrlMain = "https://service.example/photos/";

            imageUrl = prefixUrlMain + imagePath + "/" + photo;
        } else {
            imageUrl = "https://service.example/photos/FX/needs.png";
        }

        // ImageTextDF show and setArguments
        ImageTextDialogFragment imageTextDF = new ImageTextDialogFragment(mContext);   // ImageTextDF is a DialogFragment
        imageTextDF.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");

        // send args to the bundle then send to ImageTextDF
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", subjectFa);
        bundle.putString("userName", userName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag", "NeedShowDF");
        bundle.putString("targetId", targetId);
        bundle.putString("targetUserId", targetUserId);

        imageTextDF.setArguments(bundle);
    }

    /**
     * Asks the viewer to confirm private-link registration in a bottom sheet, passing the
     * PRIVATELINKREG flag. Yes opens the payment dialog for the owner, whose result only shows a
     * toast; no does nothing.
     */
    private void initPrivateLink() {
        String header = res.getString(R.string.private_link_registration_confirm_header);
        String beforeIcon = res.getString(R.string.private_link_registration_confirm_before);
        String nearIcon = res.getString(R.string.private_link_registration_confirm);
        String afterIcon = res.getString(R.string.private_link_registration_confirm_after);
        String PrivateLinkRegistrationFlag = "PRIVATELINKREG";
        String nextButtonText = res.getString(R.string.next);
        String leaveButtonText = res.getString(R.string.leave);

        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, "NeedShowDF", null, null, header, "", beforeIcon, nearIcon, afterIcon, PrivateLinkRegistrationFlag, nextButtonText, leaveButtonText,
                /* YES Callable */  () -> {
                    PrivateLinkPaymentDialogFragment privateLinkPaymentDialogFragment = new PrivateLinkPaymentDialogFragment(result -> {
                        Toast.makeText(mContext, "لینک ایجاد شد.", Toast.LENGTH_LONG).show();
                    });
                    privateLinkPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkPaymentDF");

                    Bundle bundle = new Bundle();
                    bundle.putString("from", "NeedShowDF");
                    bundle.putString("targetUserId", targetUserId);
                    privateLinkPaymentDialogFragment.setArguments(bundle);
                    return null;
                },
                /* NO Callable */  () -> null);
    }

    /**
     * Opens the invite list for the owner with usage set to asset. Its button is hidden when the
     * viewer's showing-assets count is zero.
     */
    private void openInviteListDialog() {
        Bundle bundle = new Bundle();

        // open invite list fragment
        InviteListDialogFragment inviteListDialogFragment = new InviteListDialogFragment();
        inviteListDialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedShow");
        bundle.putString("target_user_id", targetUserId);
        bundle.putString("usage", "asset");
        inviteListDialogFragment.setArguments(bundle);
    }

    /**
     * Opens a ticket about this need and its owner. The result callback is empty, and the calling
     * handler dismisses this dialog right after.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> {});
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");

        Bundle bundle = new Bundle();
        bundle.putString("from", "NeedShowDF");
        bundle.putString("target_id", needId);
        bundle.putString("target_user_id", targetUserId);
        ticketDialogFragment.setArguments(bundle);
    }

    /**
     * Shows the video row for an .mp4 file and the audio row for an .mp3 file, hiding both for
     * anything else. It then wires all four play controls to the same file.
     */
    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);
        // Null input is handled because Objects.equals accepts null and the explicit null test
        // comes before lastIndexOf in the short-circuit chain.
        String presentFileExtension;
        // detect present_file extension
        if (Objects.equals(presentFile, "-1") || Objects.equals(presentFile, "") || (presentFile == null)
                || presentFile.lastIndexOf(".") < 0)
            presentFileExtension = "-1";
        else {
            // The extension keeps its leading dot, so "clip.mp4" gives ".mp4". A name without any
            // dot counts as no present file. The matching below is
            // case-sensitive, so ".MP4" hides both rows.
            int i = presentFile.lastIndexOf(".");
            presentFileExtension = presentFile.substring(i);
        }
        Log.d(TAG, "setupPresentFile presentFileExtension : " + presentFileExtension);
        if (!Objects.equals(presentFileExtension, "-1")) {
            if (Objects.equals(presentFileExtension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                llNeedShowHasVideo.setVisibility(View.VISIBLE);
            } else llNeedShowHasVideo.setVisibility(View.GONE);
            if (Objects.equals(presentFileExtension, ".mp3"))
                llNeedShowHasAudio.setVisibility(View.VISIBLE);
            else
                llNeedShowHasAudio.setVisibility(View.GONE);
        } else {
            llNeedShowHasAudio.setVisibility(View.GONE);
            llNeedShowHasVideo.setVisibility(View.GONE);
        }

        // play present file
        llNeedShowHasAudio.setOnClickListener(v -> playPresent(presentFile));

        // These listeners are attached even when their rows are hidden, and each passes the same
        // file to playPresent.
        llNeedShowHasVideo.setOnClickListener(v -> playPresent(presentFile));

        fabNeedShowHasAudio.setOnClickListener(v -> playPresent(presentFile));

        fabNeedShowHasVideo.setOnClickListener(v -> playPresent(presentFile));

    }

    /**
     * Builds the media URL from the storage host, then the presents folder, the path from
     * convertFileNameToUrl and the file name. It then opens the player dialog with that URL as
     * mediaUrl.
     */
    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String storage_present_location = currentNeed.get(0).getStorage_present_location();
        // Only a null present location falls back to the saved default_storage_location, and that
        // to the fixed service host.
        String storage_location =
            (storage_present_location != null) ? storage_present_location : pref.getString("default_storage_location", "service.example");

        String prefixUrlPresent = "https://" + storage_location + "/presents/";
        String presentUrl = prefixUrlPresent + presentPath + "/" + presentFile;

        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();

        // showing playerViewDialogFragment
        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");

        // send bundles to playerViewDialogFragment
        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);
    }

    /* ================================================================================= */
    /* ================       Volley set VolleyResult Callback          ================ */
    /* ================================================================================= */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Replies from mVolleyService reach the callback object above it, which stays null until
     * initVolleyCallback assigns it in onCreate.
     */
    VolleyService mVolleyService;

    /**
     * Creates the single callback for every request sent from this dialog. notifySuccess
     * dispatches on the tag given with each request, notifyError treats every tag alike, and a tag
     * without a case, such as INCREASE_HITS, has no effect on success.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_NEED_DATA": {
                        Log.i("GET_NEED_DATA", "notifySuccess : " + response);
                        // A reply of "[]" or "error" leaves need_data_received false, so
                        // checkReceivedData never reveals the content and the progress bar stays
                        // up.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "need_data_received");
                            CurrentNeedParser needParser = new CurrentNeedParser();
                            currentNeed = needParser.parseJson(response);
                            need_data_received = true;
                            // The flag is raised and checked before the status test, so the scroll
                            // view can become visible even when the redirect below then dismisses
                            // the dialog.
                            checkReceivedData();
                            checkFakeHint();

                            // Only a need in showing status makes llNeedShow visible and counts a
                            // hit. Any other status asks setupDialogShow for a redirect, which
                            // applies to non-agents only.
                            if (!Objects.equals(currentNeed.get(0).getStatus(), "showing")) {
                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");
                            } else {
                                llNeedShow.setVisibility(View.VISIBLE);
                                increaseHits();
                            }

                            // get required data from currentSubject
                            String imagePath;
                            String imageUrl , distantStorageLocation;
                            String prefixUrlMain;

                            // With a photo file, the URL uses the need's own storage host. A null,
                            // empty or "null" location falls back to the saved default host, and
                            // that to the fixed service host.
                            if (!currentNeed.get(0).getPhoto().equals("-1")) {
                                imageUrl = currentNeed.get(0).getPhoto();
                                imagePath = MyConvertors.convertFileNameToUrl(currentNeed.get(0).getPhoto());
                                // prefix Url
                                distantStorageLocation = currentNeed.get(0).getStorage_photo_location();
                                String storage_location;
                                if (distantStorageLocation == null || distantStorageLocation.equals("") || distantStorageLocation.equals("null"))
                                    storage_location = pref.getString("default_storage_location", "service.example");
                                else
                                    storage_location = distantStorageLocation;
                                prefixUrlMain = "https://" + storage_location + "/photos/";

                                imageUrl = prefixUrlMain + imagePath + "/" + imageUrl;
                                Log.d("GET_NEED_DATA", "main photo imagePath : " + imagePath);
                                Log.d("GET_NEED_DATA", "mainPhotoUrl : " + imageUrl);
                            } else {
                                // Without a photo, the default need image is used when the owner's
                                // role code is set; otherwise "-1" is passed to Glide as the
                                // model.
                                if (targetUser.get(0).getRole_code() != null) {    // not null info
                                    // prefix Url
                                    prefixUrlMain = "https://service.example/photos/FX/needs.png";
                                    imageUrl = prefixUrlMain;
                                } else {
                                    imageUrl = "-1";
                                }
                            }

                            // Loads a center-cropped bitmap through a custom target, so the bitmap
                            // is kept in mainPhotoBitmap as well as shown. Clearing the load
                            // leaves the view as it is.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivNeedShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });

                            /* set introduction info */
                            tvNeedShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentNeed.get(0).getIntroduction(), 53)));

                            /* set description info */
                            Log.d("GET_NEED_DATA", "tvNeedShowDescription : " + currentNeed.get(0).getDescription());
                            // A description of "-1" hides the whole description block. Any other
                            // text is shown in full, and the more link is hidden.
                            if (!Objects.equals(currentNeed.get(0).getDescription(), "-1")) {
                                llNeedShowDescription.setVisibility(View.VISIBLE);
                                tvNeedShowDescriptionMore.setVisibility(View.GONE);
                                tvNeedShowDescription.setText(currentNeed.get(0).getDescription());

                            } else {
                                llNeedShowDescription.setVisibility(View.GONE);
                            }

                            /* set bookmarks info */
                            Log.d("GET_NEED_DATA", "Bookmarks from sever : " + currentNeed.get(0).getBookmarks());
                            // getReadableCountUnitFa returns the number text at index 0 and the
                            // unit text at index 1; hits below are read the same way.
                            String[] bookmarks = MyConvertors.getReadableCountUnitFa(currentNeed.get(0).getBookmarks(), "");
                            Log.d("GET_NEED_DATA", "BookmarksCount : " + bookmarks[0]);
                            Log.d("GET_NEED_DATA", "BookmarksUnit : " + bookmarks[1]);
                            tvNeedShowBookmarkCount.setText(bookmarks[0]);
                            tvNeedShowBookmarkUnit.setText(bookmarks[1]);

                            /* set hits info */
                            Log.d("GET_NEED_DATA", "Hits from sever : " + currentNeed.get(0).getHits());
                            String[] hits = MyConvertors.getReadableCountUnitFa(currentNeed.get(0).getHits(), "");
                            Log.d("GET_NEED_DATA", "HitsCount : " + hits[0]);
                            Log.d("GET_NEED_DATA", "HitsUnit : " + hits[1]);
                            tvNeedShowHitsCount.setText(hits[0]);
                            tvNeedShowHitsUnit.setText(hits[1]);

                            /* set file type info from sever */
                            Log.d("GET_NEED_DATA", "file type from sever : " + currentNeed.get(0).getAsset_type_title());
                            tvNeedShowFileType.setText(currentNeed.get(0).getAsset_type_title());

                            /* set budget info from sever */
                            Log.d("GET_NEED_DATA", "need budget : " + currentNeed.get(0).getBudget());
                            String budget;
                            // A budget of "-1" shows a fixed label instead of an amount.
                            if (Objects.equals(currentNeed.get(0).getBudget(), "-1")) {
                                tvNeedShowBudget.setText("توافقی");
                            } else {
                                // parseLong throws NumberFormatException on a non-numeric budget.
                                // Only "-1" is handled separately.
                                long budget_money = Long.parseLong(currentNeed.get(0).getBudget());
                                // Integer division by ten, grouping with the default locale's
                                // separator, then the toman string. For example, "1500005" becomes
                                // "150,000" followed by the unit, and enToFa then runs on the
                                // whole text.
                                budget = String.format("%,d", budget_money / 10) + " " + res.getString(R.string.toman);
                                tvNeedShowBudget.setText(MyConvertors.enToFa(budget));
                            }

                        /* setup present file info */
                        String present_file = currentNeed.get(0).getPresent_file();
                        // Still inside the non-empty-reply branch despite the indentation, so an
                        // empty need reply also leaves the media rows and approve buttons
                        // untouched.
                        setupPresentFile(present_file);

                        /* setup check agent button */
                        if (current_user_is_admin || current_user_is_inspector) {
                            // Admins and inspectors see approve for a rejected need and unapprove
                            // for any other status; other viewers see neither button.
                            if (Objects.equals(currentNeed.get(0).getStatus(), "rejected")) {
                                fabNeedShowApprove.setVisibility(View.VISIBLE);
                                fabNeedShowUnApprove.setVisibility(View.GONE);
                            } else {
                                fabNeedShowApprove.setVisibility(View.GONE);
                                fabNeedShowUnApprove.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fabNeedShowApprove.setVisibility(View.GONE);
                            fabNeedShowUnApprove.setVisibility(View.GONE);
                        }
                        }
                        break;
                    }

                    case "GET_TARGET_USER_DATA": {
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // An empty reply leaves target_user_data_received false and never sends
                        // the need request, so the content stays hidden.
                        if (!response.toString().equals("[]")) {
                            targetUserDataString = response;
                            CurrentUserParser ownerUserParser = new CurrentUserParser();
                            // Replaces the static targetUser list that the need handler, the share
                            // action and the owner card tap read.
                            targetUser = ownerUserParser.parseJson(response);
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");
                            /* checking target_user status */
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                // showing error page for inactive user; agents go on to load the need
                                setupDialogShow("user_inactive");
                            } else {
                                checkReceivedData();
                                // The need request is sent only from here, so the need is loaded
                                // only after the target user is known and active, or the viewer
                                // is an agent. The GET_NEED_DATA handler relies on this: its
                                // default-photo branch reads targetUser.get(0) without its own
                                // check. For a non-agent, an inactive user takes the branch above
                                // instead and never triggers this request.
                                getNeedData();
                                // An owner viewing their own need gets no report button. The
                                // stored viewer id is compared with the parsed owner id as
                                // numbers.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) { /* checking current_user_id for owner profileShow access */
                                    fabNeedShowReport.setVisibility(View.GONE);
                                }
                                String imageUrl;
                                // A pass at 0.05 of the size of the same URL serves as the
                                // thumbnail while the 150 by 150 load completes.
                                RequestBuilder<Drawable> request = Glide.with(mContext)
                                        .asDrawable()
                                        .sizeMultiplier(0.05f);

                                tvNeedShowUserName.setText(targetUser.get(0).getProfile_name());
                                // checking userPhoto and set
                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + (!targetUser.get(0).getPhoto().equals("-1")));
                                // The real photo is used only when the user has one, the privates
                                // have already arrived, and they allow photo details. Otherwise
                                // the role's default image is used. If the user response arrives
                                // before the privates, the privates handler loads the photo.
                                if (!targetUser.get(0).getPhoto().equals("-1") && (targetUserPrivates != null)) {
                                    // targetUserPrivates is static and can still hold a list from
                                    // an earlier dialog, so the instance flag
                                    // target_user_privates_received is also required before its
                                    // photo permission is used.
                                    if (target_user_privates_received) {
                                        if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                            imageUrl = targetUserPhotoUrl();
                                            Log.d("GET_TARGET_USER_DATA", "userUrl : " + imageUrl);
                                        } else {
                                            imageUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                        }
                                    } else {
                                        imageUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    }
                                } else {
                                    imageUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                }
                                // setup image
                                Glide.with(mContext)
                                        .load(imageUrl)
                                        .thumbnail(request.load(imageUrl))
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivNeedShowUserPhoto);
                                Log.d("GET_TARGET_USER_DATA", "Role_code : " + targetUser.get(0).getRole_code());
                            }
                        } else {
                            Log.d("GET_TARGET_USER_DATA", "response = [] ");
                        }
                        break;
                    }

                    case "GET_TARGET_USER_PRIVATES": {
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        // A non-empty reply is parsed and counted as received, and it may replace
                        // a default owner photo the profile handler has already set.
                        if (!response.equals("[]")) {
                            Log.i(TAG, "target_user_privates_received");
                            CurrentUserPrivatesParser userPrivatesParser = new CurrentUserPrivatesParser();
                            targetUserPrivates = userPrivatesParser.parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // the user data may have arrived first and shown the default photo
                            if (target_user_data_received && (targetUser.get(0).getIs_active() || current_user_is_agent) && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                // Repeats the profile handler's rules, including the
                                // active-or-agent test, so the real photo appears here only when
                                // that handler would have shown it had the settings arrived first.
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivNeedShowUserPhoto);
                            }
                        } else {
                            Log.d("GET_USER_PRIVATES", "response = [] ");
                            // An empty privacy reply still counts as received, so missing settings
                            // do not keep the content hidden; the owner then keeps the default
                            // photo.
                            targetUserPrivates = null;
                            target_user_privates_received = true;
                            checkReceivedData();
                        }
                        break;
                    }

                    case "GET_CURRENT_USER_ON_TARGET_EVENTS": {
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        // A null, empty or no_match reply counts as received with no events, and
                        // the viewer sees the bookmark-off button.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_need_events_received");
                            UserOnNeedEventsParser onNeedEventsParser = new UserOnNeedEventsParser();
                            currentUserOnNeedEvents = onNeedEventsParser.parseJson(response);
                            user_on_need_events_received = true;
                            checkReceivedData();
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnNeedEvents.get(0).getBookmark_is_active());
                            // Only the first event entry is read. Its bookmark flag picks which of
                            // the two bookmark buttons is visible and sets the static
                            // bookmarkIsActive to match.
                            if (currentUserOnNeedEvents.get(0).getBookmark_is_active()) {
                                fabNeedShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabNeedShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabNeedShowBookmarkIsOn.setVisibility(View.GONE);
                                fabNeedShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                        } else {
                            Log.d("USER_ON_TARGET_EVENTS", "response = null OR no_match ");
                            user_on_need_events_received = true;
                            checkReceivedData();
                            currentUserOnNeedEvents = null;
                            fabNeedShowBookmarkIsOn.setVisibility(View.GONE);
                            fabNeedShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }

                        Log.d(TAG, "TARGET_REPORT_TEST  USER_ON_TARGET_EVENTS targetReported : " + targetReported);

                        // events may be missing when the server answered no_match
                        if (currentUserOnNeedEvents != null && !currentUserOnNeedEvents.isEmpty())
                            targetReported = currentUserOnNeedEvents.get(0).getReported();
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        break;
                    }

                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS": {
                        Log.i("USER_ON_USER_EVENTS", "notifySuccess : " + response);
                        // Counted as received before the body is examined, so an empty or no_match
                        // reply still lets the content appear and leaves the four relation flags
                        // false, as set in onCreateView.
                        user_on_user_events_received = true;
                        Log.i(TAG, "user_on_user_events_received");
                        checkReceivedData();
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            UserOnUserEventsParser onUserEventsParser = new UserOnUserEventsParser();
                            currentUserOnTargetUserEvents = onUserEventsParser.parseJson(response);
                            // All four relation flags come from the first entry of the parsed
                            // list.
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the need stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");
                        }
                        break;
                    }

                    case "GET_OTHER_NEEDS_DATA": {
                        Log.i("GET_OTHER_NEEDS_DATA", "notifySuccess : " + response);
                        if (!Objects.equals(response, "[]")) {
                            Log.i(TAG, "other_need_data_received");
                            // A new adapter is built for each page; it starts empty and is then
                            // given the full accumulated list. Its status callback reloads page
                            // zero and marks the list for replacement.
                            needShowNeedAdapter = new HorizontalNeedsAdapter(getContext(), targetUserId, new ArrayList<>(), statusChanged -> {
                                getNeedNeeds(0);
                                dataListChanged = true;
                                currentPage = 0;
                            });
                            UserNeedParser needNeedParser = new UserNeedParser();
                            newNeedNeeds = needNeedParser.parseJson(response);

                            // After a status change, the next page reply replaces the list, so it
                            // then holds only the freshly fetched first page.
                            if (dataListChanged)
                                allNeedNeeds.clear();

                            allNeedNeeds.addAll(newNeedNeeds);

                            Log.d("Endless_Test", "notifySuccess newNeedNeeds.size : " + newNeedNeeds.size());
                            Log.d("Endless_Test", "notifySuccess allNeedNeeds.size : " + allNeedNeeds.size());

                            // Save the RecyclerView state
                            needNeedsRecyclerViewState = Objects.requireNonNull(rvNeedNeedsRecycler.getLayoutManager()).onSaveInstanceState();

                            // The layout state saved just above is restored after the new adapter
                            // receives its data, which keeps the scroll position when a later page
                            // is merged.
                            rvNeedNeedsRecycler.setAdapter(needShowNeedAdapter);
                            needShowNeedAdapter.replaceData(allNeedNeeds);
                            dataListChanged = false;

                            // Restore the RecyclerView state
                            rvNeedNeedsRecycler.getLayoutManager().onRestoreInstanceState(needNeedsRecyclerViewState);
                        } else {
                            Log.d("GET_OTHER_NEEDS_DATA", "response = [] ");
                            // An empty first page hides the whole other-needs section. An empty
                            // later page changes nothing on screen.
                            if (currentPage == 0)
                                llNeedShowNeeds.setVisibility(View.GONE);
                        }
                        break;
                    }

                    case "CONFIRM_BOOKMARK": {
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabNeedShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabNeedShowBookmarkIsOff.setVisibility(View.GONE);
                        // The reply body is not examined: any successful answer switches the
                        // buttons to the bookmarked state.
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;
                    }

                    case "CANCEL_BOOKMARK": {
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabNeedShowBookmarkIsOn.setVisibility(View.GONE);
                        fabNeedShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;
                    }

                    case "APPROVE_NEED": {
                        // A no_match reply leaves the buttons as they were; any other text counts
                        // as success.
                        if (!response.equals("no_match")) {
                            fabNeedShowApprove.setVisibility(View.GONE);
                            fabNeedShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    case "UN_APPROVE_NEED": {
                        if (!response.equals("no_match")) {
                            fabNeedShowApprove.setVisibility(View.VISIBLE);
                            fabNeedShowUnApprove.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Any failed request closes this dialog and shows the Volley error page, from the
                // initial loads to a hit count or a bookmark; the tag is not consulted.
                Log.d("NeedShowDF", "notifyError: " + error);
                dismiss();
                Log.d("NeedShowDF", "notifyError showVolleyErrorPage command");
                new MyErrorController(mContext).showVolleyErrorPage(error, "NeedShowDF");
            }

            @Override
            public void deliverImageResponse(Bitmap imageBitmap, String tag) {

            }
        };
    }

    // The owner's photo URL, used by the GET_TARGET_USER_DATA handler and by the
    // GET_TARGET_USER_PRIVATES handler when the privates arrive after the user data.
    private String targetUserPhotoUrl() {
        // Builds the owner photo URL the same way as the need photo. The storage host comes from
        // storage_photo_location, falling back on null, empty or "null" to the saved default; then
        // come the photos folder, the path from convertFileNameToUrl and the file name.
        String imagePath;
        String imageUrl = targetUser.get(0).getPhoto();
        // detect image path
        imagePath = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
        // prefix Url
        String distantStorageLocation = targetUser.get(0).getStorage_photo_location();
        String storage_location;
        if (distantStorageLocation == null || distantStorageLocation.equals("") || distantStorageLocation.equals("null"))
            storage_location = pref.getString("default_storage_location", "service.example");
        else
            storage_location = distantStorageLocation;

        String prefixUrl = "https://" + storage_location + "/photos/";
        return prefixUrl + imagePath + "/" + imageUrl;
    }

    /**
     * Counts a view of this need for signed-in viewers other than the owner; a currentUserId of
     * "-1" means no stored login. The callback has no case for this tag, so only a failure has a
     * visible effect.
     */
    private void increaseHits() {
        // checking current_user is logged in and is not the account owner
        if (!Objects.equals(currentUserId, "-1") && !Objects.equals(currentUserId, targetUserId)) {
            Map<String, String> mParam = new HashMap<>();
            mParam.put("operator_id", pref.getLong("user_id", -1) + "");
            mParam.put("target_id", needId);
            mParam.put("subject", "needs");

            String url =
                    "https://service.example/api/events/increase_hits";
            // Call for volley request
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mParam, "INCREASE_HITS");
        }
    }

    /**
     * Sets the enter and exit animation on the dialog window; getDialog() must be non-null at this
     * point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Shows text in a plain AlertDialog built from its own layout. The window background is made
     * transparent, so only the layout's own drawing shows.
     */
    private void showContentDialog(String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View layoutView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_message_show_content, null);
        builder.setView(layoutView);
        TextView tvDialogMessageShowContent = layoutView.findViewById(R.id.tv_dialog_message_show_content);
        tvDialogMessageShowContent.setText(description);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Decides from the viewer's role and verification whether the owner's privacy settings allow
     * contact details. It stores the answer in contactInfoAllowed and a label for the excluded
     * group in contactInfoExceptedRoles, and adjusts the private-link and invite buttons. It reads
     * targetUserPrivates.get(0), so the privacy reply must have arrived non-empty.
     */
    private void ManageContactInfo() {
        Log.i(TAG, "ManageContactInfo");
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode =  pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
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

        // Roles in the first group get access outright, and 21, 22 and 23 depend on the matching
        // setting. Any other code, including the "-1" default, leaves contactInfoAllowed
        // unchanged.
        switch (currentUserRoleCode) {
            case "11": // admin
            case "31": // support
            case "32": // support
            case "41":
            case "42":
            case "51": // inspector
            case "52": // inspector
            case "61":
            case "62":
            case "71":
            case "72":
                contactInfoAllowed = true;
                break;

            case "21": // simple user
                if (!currentUserVerified) {  // current user is not verified
                    // setup view
                    btNeedShowPrivateLink.setVisibility(View.VISIBLE);

                    // get contactAllowed data from targetUser
                    if (contactAllowedNotVerifiedUser)
                        contactInfoAllowed = true;
                    else {
                        contactInfoAllowed = false;
                        contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                } else {  // current user is verified
                    // get contactAllowed data from targetUser
                    if (contactAllowedVerifiedUser) {
                        // setup view
                        btNeedShowPrivateLink.setVisibility(View.VISIBLE);

                        contactInfoAllowed = true;
                    } else {
                        // A verified viewer the owner does not accept loses the private-link
                        // button, and the invite button takes the rounded background;
                        // contactInfoAllowed is not changed in this branch.
                        btNeedShowPrivateLink.setVisibility(View.GONE);
                        btNeedShowAssetInvite
                                .setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
                    }


                }
                break;

            case "22":  // company
                // setup view
                btNeedShowPrivateLink.setVisibility(View.VISIBLE);

                // get contactAllowed data from targetUser
                if (contactAllowedCompany)
                    contactInfoAllowed = true;
                else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.companies);
                }
                break;

            case "23":  // charity
                // setup view
                btNeedShowPrivateLink.setVisibility(View.VISIBLE);

                // get contactAllowed data from targetUser
                if (contactAllowedCharity)
                    contactInfoAllowed = true;
                else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.charities);
                }
                break;


        }
    }

    /**
     * Opens the help blog dialog with the given node tag and from set to NeedShowDF; its result
     * callback is empty.
     */
    private void openNodeBlogDF(String tag) {
        // showing nodeBlogDF
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {});
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        // send bundles to nodeBlogsDialogFragment
        bundle.putString("node_tag", tag);
        bundle.putString("from", "NeedShowDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
