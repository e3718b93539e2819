/*
 * Shows one market in a full-screen dialog. It reads the user_id and market_id arguments, sends
 * several Volley POST requests from onCreateView, and handles every reply in one VolleyResult
 * callback that switches on the request tag. The progress overlay is hidden and the scroll view
 * revealed only after checkReceivedData sees all five received flags set. The market request
 * itself is sent only from the target-user reply handler. An inactive owner, an unapproved market
 * or a block dismisses the dialog through setupDialogShow, guarded by the static error_page_is_on
 * flag. Membership, bookmark and approval buttons send further requests whose replies adjust
 * counts and button visibility.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.MarketMembersAdapter;
import ir.renrevex.main.models.CurrentMarket;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.MemberMarket;
import ir.renrevex.main.models.UserOnMarketEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentMarketParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.MemberMarketParser;
import ir.renrevex.main.parsers.UserOnMarketEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyDeepLinkController;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Extends DialogFragment and shows its content with the full-screen style returned by getTheme.
 * Nearly all state lives in fields that the reply handlers fill in. Several of those fields are
 * static, so every instance of this class shares them, and a new dialog can read values left by an
 * earlier one until its own replies overwrite them.
 */
public class MarketShowDialogFragment extends DialogFragment {
    /**
     * Used as the log tag, and also passed as the caller name to the share helper and the confirm
     * sheet. The help button passes it as the help node tag.
     */
    private final String TAG = "MarketShowDF";
    Context  mContext;
    DrawerLayout drMarketShow;

    ImageView  ivMarketShowBack, ivMarketShowMenu, sivMarketShowUserPhoto;
    Button btMarketShowWeb, btMarketConfirmMembership, btMarketCancelMembership;
    LinearLayoutCompat  llMarketShow, llMarketShowUser, llMarketShowDescription, llMarketShowButtonsContainer,
            llMarketShowConfirmMembershipProgressbar , llMarketShowCancelMembershipProgressbar , llMarketShowMembers,
            llMarketShowCharityHelp;

    TextView tvMarketShowBookmarkCount, tvMarketShowBookmarkUnit,
            tvMarketShowMembersCount, tvMarketShowMembersCountUnit,
            tvMarketShowMembershipCost, tvMarketShowMembershipCostUnit,
            tvMarketShowImage, tvMarketShowUserName, tvMarketShowIntroduction, tvMarketShowMembersTitle,
            tvMarketShowDescription, tvMarketShowDescriptionMore;
    FloatingActionButton
            fabMarketShowBookmarkIsOn, fabMarketShowBookmarkIsOff, fabMarketShowShare,
            fabMarketShowCharityHelp, fabMarketShowWeb, fabMarketShowReport,
            fabMarketShowApprove, fabMarketShowUnApprove, fabMarketShowHelp;
    NestedScrollView  svMarketShow;
    HorizontalScrollView svMarketShowDataContainer;
    Resources res;

    /**
     * Opened on the "loginSharePref" file in onCreateView. It is read again in many request
     * builders to get the signed-in user_id, so it must be set before any request method runs.
     */
    SharedPreferences pref;

    /**
     * Derived only from the stored role_code in onCreateView. agent is true for every code except
     * "-1", "21", "22" and "23", so a missing role (stored as "-1") is not an agent.
     */
    boolean current_user_is_agent , current_user_is_admin , current_user_is_inspector , current_user_is_support;
    boolean marketUserIsVatable;
    /**
     * Read from the preferences with a default of 0. Used only as the day count in the invoice
     * message built by payment.
     */
    int membershipExpiringDays;
    String currentUserRoleCode;

    RecyclerView rvMarketShowMembers;
    LinearLayoutManager marketMembersLinearLayoutManager;
    /**
     * Zero-based index of the last members page requested; getMarketMembers turns it into the
     * server page number. The empty-reply handler checks it against 0 to decide whether the whole
     * members section should be hidden.
     */
    int currentPage;
    /**
     * The vertical list's endless-scroll listener. Its onLoadMore hands the page number straight
     * to getMarketMembers.
     */
    EndlessMainListRecyclerViewScrollListener marketMembersScrollListener;
    MarketMembersAdapter marketMembersAdapter;

    /**
     * Static, so it is shared by every instance. It is set once an error or block page has been
     * shown, so later replies in the same load do not dismiss again and stack a second page.
     * onCreateView clears it right after queuing its requests.
     */
    static boolean error_page_is_on;

    String webPrefixFa;
    /**
     * Taken from the first element of the market-events reply. It is left at its previous value
     * when that reply is empty or "no_match".
     */
    boolean targetReported;
    /**
     * Cleared in onCreateView and then filled from the user-on-user events reply. setupDialogShow
     * and the report button read them. Because they are static, they also hold the last values
     * seen by any instance.
     */
    static boolean targetUserReportedByOperator , targetUserBlockedByOperator,
            operatorReportedByTargetUser , operatorBlockedByTargetUser;
    /**
     * Written as false by both bookmark reply handlers; nothing in this class reads it.
     */
    static boolean popupIsLocked;

    Returning returning;
    /**
     * The five "received" flags gate checkReceivedData. The two "changed" flags are set by
     * membership and bookmark replies and tell the back button which refresh signals to send to
     * the caller.
     */
    boolean market_data_received = false, target_user_data_received =false , target_user_privates_received =false , user_on_market_events_received =false , user_on_user_events_received =false, membership_data_list_changed =false,
            bookmark_data_list_changed=false ;
    /**
     * When true, the next GET_MARKET_MEMBERS reply clears the accumulated list before it appends.
     * That reply handler resets it to false.
     */
    boolean dataListChanged;

    /**
     * Built in onCreate with mResultCallback, so every request sent through it reports to the one
     * callback created by initVolleyCallback.
     */
    VolleyService mVolleyService;
    /**
     * Parser output for the market reply. Every reader uses element 0, so the reply must hold at
     * least one market before any button that reads it is pressed.
     */
    static ArrayList<CurrentMarket> currentMarket;
    /**
     * Holds only the page most recently parsed; allMarketMembers keeps the running list across
     * pages.
     */
    ArrayList<MemberMarket> newMarketMembers;

    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserOnMarketEvents> currentUserOnMarketEvents;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    /**
     * Must be assigned before VolleyService is built in onCreate, because the service receives
     * this reference at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Ids are kept as strings for request parameters. currentUserId comes from the stored long, so
     * it becomes "-1" when no user is stored.
     */
    String targetUserId, marketId, currentUserId , marketTypeCode , marketCode , targetUserDataString ;
    String membershipStatus;
    /**
     * membershipCost comes from the market reply. marketUserVat and totalPayment are computed in
     * payment, and bookmarksCount and membersCount are adjusted locally after bookmark and
     * membership replies.
     */
    int   vatPercent , marketUserVat , totalPayment , bookmarksCount , membersCount ,
            membershipCost ;

    /**
     * Layout manager state saved just before setAdapter and restored just after it, so swapping in
     * a new adapter keeps the scroll position.
     */
    Parcelable marketMembersRecyclerViewState;
    /**
     * Accumulates members across pages and is handed to the adapter whole on every reply.
     */
    ArrayList<MemberMarket> allMarketMembers = new ArrayList<>();
    static boolean bookmarkIsActive;

    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Role code of the market's user, taken from the market reply. The value "23" switches the
     * button labels and the warning, invoice and support texts to their support variants.
     */
    String marketUserRoleCode;

    /**
     * The Returning receives "refresh_membership_list" or "refresh_bookmark_list" when the dialog
     * is closed with the back button.
     */
    public MarketShowDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Leaves returning null; the back button checks for null before signalling.
     */
    public MarketShowDialogFragment() {
    }

    /**
     * Supplies the full-screen dialog style that DialogFragment applies when it creates the
     * dialog.
     */
    @Override
    public int getTheme() {

        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Builds the callback first, because the VolleyService constructed next needs it. The
     * arguments must already be set and must carry "user_id" and "market_id"; with no arguments
     * bundle, getArguments() returns null and the calls here throw.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        // A vertical, non-reversed layout manager, created once and attached to the members list
        // by setupRecyclerView.
        marketMembersLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);


        targetUserId = getArguments().getString("user_id");
        marketId = getArguments().getString("market_id");

        Log.d(TAG, "onCreate userId :  " + targetUserId);
        Log.d(TAG, "onCreate marketId :  " + marketId);

    }



    /**
     * Order matters here. The context, progress overlay and views are set up before any request is
     * sent, because the reply handlers write to these views and fields. The static relation flags
     * are cleared before the events request that fills them goes out.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        mContext = getContext();
        res = getResources();


        MyErrorController myErrorController = new MyErrorController(mContext);
        // The overlay stays up until checkReceivedData sees all five data replies.
        myErrorController.showProgressbar();


        View view = inflater.inflate(R.layout.dialog_fragment_market_show,container,false);


        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The stored id is a long; with no stored id the default -1 gives the string "-1".
        currentUserId =  pref.getLong("user_id", -1)+"";
        currentUserRoleCode = pref.getString("role_code", "-1");
        marketUserIsVatable = pref.getBoolean("user_is_vatable", false);
        membershipExpiringDays = pref.getInt("market_membership_expiring_days", 0);

        // Worked cases: role_code "11" makes the user both agent and admin; "51" makes the user
        // agent and inspector; "22" gives no role flag at all.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") && !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11") ;
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52") ;
        current_user_is_support = Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "32") ;

        setupViews(view);
        setupButtons();

        // The static relation flags are cleared before any reply can test them.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // Five requests go out at once here, and their replies can arrive in any order. The
        // market-data request is not among them; it follows from the target-user reply.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();
        getMembershipStatus();
        // Cleared after the requests are queued; the reply handlers set it when they show an error
        // page.
        error_page_is_on = false;

        // Page 0 is requested first, which getMarketMembers sends to the server as page 1.
        currentPage = 0;
        setupRecyclerView();
        getMarketMembers(currentPage);
        return view;

    }

    /**
     * Resets the shared state of EndlessHorizontalRecyclerViewScrollListener, then attaches a
     * fresh vertical endless listener. Each time the listener asks for more, it requests that page
     * of members.
     */
    private void setupRecyclerView() {

        Log.i(TAG, "setupRecyclerView" );
        Log.i("Endless_Test", "setupRecyclerView" );
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvMarketShowMembers.setLayoutManager(marketMembersLinearLayoutManager);
        marketMembersScrollListener = new EndlessMainListRecyclerViewScrollListener(marketMembersLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore" );
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                getMarketMembers(page);

            }
        };
        rvMarketShowMembers.addOnScrollListener(marketMembersScrollListener);

    }

    /**
     * Asks for the signed-in user's events on this market; the reply sets the bookmark buttons and
     * targetReported. With no stored user, the operator id sent is "-1".
     */
    private void getCurrentUserOnTargetEvents(){

        Log.i(TAG, "getCurrentUserEvents");
        Map<String, String> params = new HashMap<String, String>();
        params.put("operator_id", pref.getLong("user_id", -1)+"");
        params.put("target_id", marketId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/events/get_operator_market_events",
                null, params, "GET_CURRENT_USER_ON_TARGET_EVENTS");

    }
    /**
     * Asks for events between the signed-in user and the market's owner. The reply fills the four
     * static relation flags and may route to the block page.
     */
    private void getCurrentUserOnTargetUserEvents(){

        Log.i(TAG, "getCurrentUserOnTargetUserEvents");
        Map<String, String> params = new HashMap<String, String>();
        params.put("operator_id", pref.getLong("user_id", -1)+"");
        params.put("target_id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/events/get_operator_targetUser_events",
                null, params, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");

    }
    /**
     * Asks for the owner's privacy settings. The reply decides whether the owner's real photo may
     * be shown.
     */
    private void getTargetUserPrivates() {

        Log.i(TAG, "getTargetUserPrivates");

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/user_privates/get_user_privates_by_user_id",
                null, params, "GET_TARGET_USER_PRIVATES");
    }
    /**
     * Asks for the owner's profile. Its reply handler is the only place that sends the market
     * request, so the market loads only when this reply is non-empty and the owner is active or
     * the viewer is an agent.
     */
    private void getTargetUserData() {

        Log.i(TAG, "getTargetUserData");

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/users/get_user_by_id",
                null, params, "GET_TARGET_USER_DATA");
    }
    // The owner's photo URL, for the GET_TARGET_USER_DATA handler and for the
    // GET_TARGET_USER_PRIVATES handler when the privates arrive after the user data.
    private String targetUserPhotoUrl() {
        // Reads targetUser element 0, so it needs a parsed, non-empty owner list. The address is
        // built as https, the storage location, a photos segment, the converted file path, and
        // then the raw file name.
        String photo = targetUser.get(0).getPhoto();
        String imagePath = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
        String storagePhotoLocation = targetUser.get(0).getStorage_photo_location();
        // An empty, null or literal "null" storage location falls back to the
        // default_storage_location preference.
        if (storagePhotoLocation == null || storagePhotoLocation.equals("") || storagePhotoLocation.equals("null")){
            storagePhotoLocation = pref.getString("default_storage_location", "shopsite.example");
        }
        String imageBaseUrl = "https://" + storagePhotoLocation + "/photos/";
        return imageBaseUrl + imagePath + "/" +  photo;
    }
    /**
     * Called only from the GET_TARGET_USER_DATA handler after the owner passes the active check.
     */
    private void getMarketData() {

        Log.i(TAG, "getMarketData marketId : " + marketId );

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", marketId);


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/markets/get_market_by_id",
                null, params, "GET_MARKET_DATA");
    }
    /**
     * The reply must be exactly "confirm", "cancel" or "no_match" to change the membership
     * buttons.
     */
    private void getMembershipStatus() {

        Log.i(TAG, "getMembershipStatus");

        Map<String, String> params = new HashMap<String, String>();
        params.put("market_id", marketId);
        params.put("user_id",pref.getLong("user_id", -1)+"" );


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/market_members/get_membership_status",
                null, params, "GET_MEMBERSHIP_STATUS");


    }
    /**
     * Stores the page before sending, so that an empty reply can tell whether the first page was
     * empty.
     */
    private void getMarketMembers(int page)  {

        Log.i(TAG, "GET_MARKET_MEMBERS page : " + page);

        currentPage = page;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", targetUserId);
        params.put("market_id", marketId);
        // server pages start at 1
        params.put("page", (page+1)+"");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/market_members/get_all_members_by_market_id",
                null, params, "GET_MARKET_MEMBERS");
    }

    /**
     * Reveals the button container and shows the button that fits membershipStatus: cancel for
     * "confirm", confirm for "cancel" or "no_match". Any other value leaves both buttons as they
     * were. A null membershipStatus makes the switch throw NullPointerException, so a status must
     * have been stored first.
     */
    private void initMembershipButton() {
        llMarketShowButtonsContainer.setVisibility(View.VISIBLE);
        switch (membershipStatus) {
            case "confirm":
                btMarketConfirmMembership.setVisibility(View.GONE);
                btMarketCancelMembership.setVisibility(View.VISIBLE);
                llMarketShowConfirmMembershipProgressbar.setVisibility(View.GONE);
                llMarketShowCancelMembershipProgressbar.setVisibility(View.GONE);
                break;
            case "cancel":
            case "no_match":
                btMarketConfirmMembership.setVisibility(View.VISIBLE);
                btMarketCancelMembership.setVisibility(View.GONE);
                llMarketShowConfirmMembershipProgressbar.setVisibility(View.GONE);
                llMarketShowCancelMembershipProgressbar.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Every data reply handler calls this. Only when the market, owner, privates, market-events
     * and user-events flags are all true does it hide the overlay and show the scroll view. An
     * empty market or owner reply leaves its flag false, so the overlay stays up.
     */
    private void checkReceivedData(){

        Log.i(TAG, "checkReceivedData");
        if (market_data_received && target_user_data_received && target_user_privates_received && user_on_market_events_received && user_on_user_events_received){
            Log.i(TAG, "checkReceivedData hideProgressbar");
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.hideProgressbar();
            svMarketShow.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Handles three reasons. "user_inactive" and "unapproved_status" need a non-agent viewer.
     * "user_blocked" also needs at least one report or block flag set. Each branch dismisses this
     * dialog before opening the matching page and then sets error_page_is_on, so only the first
     * reason that fires in a load takes effect.
     */
    private void setupDialogShow(String reason) {

        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "targetUserBlockedByOperator : " + targetUserBlockedByOperator);
        Log.d(TAG, "targetUserReportedByOperator : " + targetUserReportedByOperator);
        Log.d(TAG, "operatorBlockedByTargetUser : " + operatorBlockedByTargetUser);
        Log.d(TAG, "operatorReportedByTargetUser : " + operatorReportedByTargetUser);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " + ((targetReported || targetUserBlockedByOperator || targetUserReportedByOperator ||
                operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent));

        if (Objects.equals(reason, "user_inactive") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showNoSubjectDetailsPage("user_inactive", "MarketShowDF");
            error_page_is_on = true;
        } else if (Objects.equals(reason, "unapproved_status") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            // The page key is the market's own request status string, read from currentMarket
            // element 0.
            myErrorController.showNoSubjectDetailsPage(currentMarket.get(0).getMarket_request_status(), "MarketShowDF");
            error_page_is_on = true;

        } else if (
                Objects.equals(reason, "user_blocked")
                        &&
                        !error_page_is_on &&
                        (targetReported || targetUserBlockedByOperator || targetUserReportedByOperator ||
                                operatorBlockedByTargetUser || operatorReportedByTargetUser) &&
                        !current_user_is_agent) {
            dismiss();
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showBlockDialog(targetUserId, targetReported, targetUserBlockedByOperator, targetUserReportedByOperator,
                    operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }
    }

    /**
     * Must run before setupButtons and before any reply arrives, since both attach to or write to
     * these fields.
     */
    private void setupViews(View view) {

        Log.i(TAG, "setupViews");
        svMarketShow = view.findViewById(R.id.sv_market_show);
        drMarketShow = view.findViewById(R.id.dr_market_show);
        rvMarketShowMembers = view.findViewById(R.id.rv_market_show_members);


        ivMarketShowMenu = view.findViewById(R.id.iv_market_show_menu);
        btMarketShowWeb = view.findViewById(R.id.bt_market_show_web);
        btMarketConfirmMembership = view.findViewById(R.id.bt_market_show_confirm_membership);
        btMarketCancelMembership = view.findViewById(R.id.bt_market_show_cancel_membership);
        tvMarketShowImage = view.findViewById(R.id.tv_market_show_image);
        tvMarketShowUserName = view.findViewById(R.id.tv_market_show_user_name);
        tvMarketShowIntroduction = view.findViewById(R.id.tv_market_show_introduction);
        tvMarketShowMembersTitle = view.findViewById(R.id.tv_market_show_members_title);
        tvMarketShowBookmarkCount = view.findViewById(R.id.tv_market_show_bookmark_count);
        tvMarketShowBookmarkUnit = view.findViewById(R.id.tv_market_show_bookmark_unit);
        tvMarketShowMembersCount = view.findViewById(R.id.tv_market_show_members_count);
        tvMarketShowMembersCountUnit = view.findViewById(R.id.tv_market_show_members_count_unit);
        tvMarketShowMembershipCost = view.findViewById(R.id.tv_market_show_membership_cost);
        tvMarketShowMembershipCostUnit = view.findViewById(R.id.tv_market_show_membership_cost_unit);

        tvMarketShowDescription = view.findViewById(R.id.tv_market_show_description);
        tvMarketShowDescriptionMore = view.findViewById(R.id.tv_market_show_description_more);

        ivMarketShowBack = view.findViewById(R.id.iv_market_show_back);
        sivMarketShowUserPhoto = view.findViewById(R.id.siv_market_show_user_photo);

        fabMarketShowHelp = view.findViewById(R.id.fab_market_show_help);
        fabMarketShowCharityHelp = view.findViewById(R.id.fab_market_show_charity_help);
        fabMarketShowBookmarkIsOn = view.findViewById(R.id.fab_market_show_bookmark_is_on);
        fabMarketShowBookmarkIsOff = view.findViewById(R.id.fab_market_show_bookmark_is_off);
        fabMarketShowShare = view.findViewById(R.id.fab_market_show_share);
        fabMarketShowWeb = view.findViewById(R.id.fab_market_show_web);
        fabMarketShowReport = view.findViewById(R.id.fab_market_show_report);
        fabMarketShowApprove = view.findViewById(R.id.fab_market_show_approve);
        fabMarketShowUnApprove = view.findViewById(R.id.fab_market_show_un_approve);

        llMarketShow = view.findViewById(R.id.ll_market_show);
        llMarketShowUser = view.findViewById(R.id.ll_market_show_user);
        llMarketShowDescription = view.findViewById(R.id.ll_market_show_description);
        llMarketShowButtonsContainer = view.findViewById(R.id.ll_market_show_buttons_container);
        llMarketShowConfirmMembershipProgressbar = view.findViewById(R.id.ll_market_show_confirm_membership_progressbar);
        llMarketShowCancelMembershipProgressbar = view.findViewById(R.id.ll_market_show_cancel_membership_progressbar);
        llMarketShowMembers = view.findViewById(R.id.ll_market_show_members);
        llMarketShowCharityHelp = view.findViewById(R.id.ll_market_show_charity_help);

        svMarketShowDataContainer = view.findViewById(R.id.sv_market_show_data_container);


    }

    /**
     * Wires every click handler. Most handlers only send a request or open a sheet; the visible
     * results are applied later by the matching reply handler in initVolleyCallback.
     */
    private void setupButtons() {

        Log.i(TAG, "setupButtons");
        ivMarketShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivMarketShowMenu clicked");
                // The menu opens the drawer from the left edge; several drawer actions below close
                // it again before they act.
                drMarketShow.openDrawer(Gravity.LEFT);
            }
        });

        ivMarketShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivMarketShowBack clicked");
                // Both signals can be sent in one click, membership first, and then the dialog
                // closes.
                if (membership_data_list_changed && returning != null){
                    returning.return_value("refresh_membership_list");
                }
                if (bookmark_data_list_changed && returning != null){
                    returning.return_value("refresh_bookmark_list");
                }
                dismiss();
            }
        });
        // Closes the drawer with animation, then opens the help node named by TAG.
        fabMarketShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drMarketShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF(TAG);
            }
        });
        // The "on" button is the one shown while a bookmark exists, so pressing it posts a cancel.
        // The CANCEL_BOOKMARK reply swaps the buttons and lowers the count.
        fabMarketShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivMarketShowBookmarkIsOn clicked");

                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", marketId);
                params.put("operator_id", pref.getLong("user_id", -1)+"");

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/events/cancel_market_bookmark",
                        null, params, "CANCEL_BOOKMARK");

            }
        });

        // Pressing the "off" button posts a bookmark. The CONFIRM_BOOKMARK reply swaps the buttons
        // and raises the count.
        fabMarketShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivMarketShowBookmarkIsOff clicked");

                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", marketId);
                params.put("operator_id",pref.getLong("user_id", -1)+"");

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/events/confirm_market_bookmark",
                        null, params, "CONFIRM_BOOKMARK");

            }
        });

        // The share text is the introduction plus, when the description is not "-1", two newlines
        // and the description. A description longer than 30 characters is passed through clipText
        // with a limit of 30. URL or encoding exceptions from the deep-link helper are printed and
        // no share sheet follows.
        fabMarketShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drMarketShow.closeDrawer(Gravity.LEFT, true);
                String postText = currentMarket.get(0).getIntroduction();
                String postDescription = currentMarket.get(0).getDescription();
                if(!Objects.equals(postDescription, "-1")){
                    if (postDescription.length() > 30){

                        postText = postText + "\n\n" + MyConvertors.clipText(postDescription, 30);
                    }else {
                        postText = postText + "\n\n" + postDescription;
                    }
                }
                try {
                    new MyDeepLinkController(mContext).initShareIntent(TAG, postText, currentMarket.get(0).getId()+"", targetUserId, null);
                } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        // Opens an https address whose host starts with the market's sob_domain_en value, shown in
        // an in-app web dialog. This reads currentMarket element 0, so the market reply must have
        // arrived.
        btMarketShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String site = "https://" + currentMarket.get(0).getSob_domain_en() + ".shopsite.example";
                openWeb(site);
            }
        });

        // An operator who has already reported the owner gets a repeated-report notice and stays
        // here. Otherwise the ticket dialog opens and this dialog is dismissed.
        fabMarketShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drMarketShow.closeDrawer(Gravity.LEFT, true);
                if (targetUserReportedByOperator){
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    String okText = res.getString(R.string.ok);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                                    message, okText, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );

                }else{
                    showTicketDialog();
                    dismiss();

                }

            }
        });

        // The charity FAB and the charity row both open the same help node.
        fabMarketShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("MCHRTYHLP");
            }
        });
        llMarketShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("MCHRTYHLP");
            }
        });

        // Shows the full market description in the server-message viewer.
        tvMarketShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "tvMarketShowDescriptionMore clicked");
                MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
                myServerMessageController.showContent(currentMarket.get(0).getDescription());

            }
        });

        // Opens the owner's profile only when the owner's role code is "21", "22" or "23"; for any
        // other code the tap does nothing. This reads targetUser element 0, so the owner reply
        // must have arrived.
        llMarketShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"llMarketShowUser clicked");
                Log.d(TAG,"llMarketShowUser currentUser role_code : " + targetUser.get(0).getRole_code());
                Log.d(TAG,"llMarketShowUser currentUser user_id : " + targetUserId);

                ProfileShowDialogFragment profileShowDialogFragment;

                Bundle bundle = new Bundle();

                switch (targetUser.get(0).getRole_code()) {
                    case "21":
                    case "22":
                    case "23":

                        Log.i(TAG, "ProfileShowDialogFragment called");
                        profileShowDialogFragment = new ProfileShowDialogFragment();
                        profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");

                        bundle.putString("user_id", targetUserId);
                        bundle.putString("from", "MarketShowDF");
                        profileShowDialogFragment.setArguments(bundle);
                        break;
                }
            }
        });


        // An owner pressing join on their own market gets a warning instead, with support wording
        // when the market role is "23". Otherwise a sheet with two confirmations appears, and its
        // positive callback starts payment.
        btMarketConfirmMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"btMarketConfirmMembership clicked");

                if (Objects.equals(currentUserId, targetUserId)) {

                    String header, message;
                    if (Objects.equals(marketUserRoleCode, "23")) {
                        header = mContext.getResources().getString(R.string.market_support_owner_warning_header);
                        message = mContext.getResources().getString(R.string.market_support_owner_warning_message);

                    } else {
                        header = mContext.getResources().getString(R.string.market_membership_owner_warning_header);
                        message = mContext.getResources().getString(R.string.market_membership_owner_warning_message);

                    }
                    String okText = mContext.getResources().getString(R.string.ok);


                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message, okText, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );

                    return;
                }

                MyCustomBottomSheet.showTwoConfirmedYesNoWithHeader(mContext, TAG, null, null, res.getString(R.string.market_membership_bs_title),
                        res.getString(R.string.market_membership_bs_message), res.getString(R.string.market_first_request_bs_confirm_1_before), res.getString(R.string.market_membership_bs_confirm_1), res.getString(R.string.market_first_request_bs_confirm_1_after), "MarketMembershipConfirm",
                        res.getString(R.string.market_first_request_bs_confirm_2_before), res.getString(R.string.market_membership_bs_confirm_2), res.getString(R.string.market_membership_bs_confirm_2_after), "AT_MARKET_REQUEST",
                        res.getString(R.string.next), res.getString(R.string.leave),

                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                payment();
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
        });
        // Builds a warning from two resource parts around the market's prefix and code, with
        // digits converted by enToFa. Confirming hides the cancel button, shows its progress bar
        // and sends the cancel request.
        btMarketCancelMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"btMarketCancelMembership clicked");

                String header, message;
                if (Objects.equals(marketUserRoleCode, "23")) {
                    header = mContext.getResources().getString(R.string.market_support_cancel_warning_header);
                    message = mContext.getResources().getString(R.string.market_support_cancel_warning_message_1) + " "
                            + webPrefixFa
                            + marketCode + " "
                            + mContext.getResources().getString(R.string.market_support_cancel_warning_message_2);

                } else {
                    header = mContext.getResources().getString(R.string.market_membership_cancel_warning_header);
                    message = mContext.getResources().getString(R.string.market_membership_cancel_warning_message_1) + " "
                            + webPrefixFa
                            + marketCode + " "
                            + mContext.getResources().getString(R.string.market_membership_cancel_warning_message_2);

                }


                String yesText = mContext.getResources().getString(R.string.confirm);
                String noText = mContext.getResources().getString(R.string.coming_back);

                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext, null, null, header,
                        (MyConvertors.enToFa(message)),
                        yesText, noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                btMarketCancelMembership.setVisibility(View.GONE);
                                llMarketShowCancelMembershipProgressbar.setVisibility(View.VISIBLE);

                                cancelMembership();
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

        // Both choices post the market and agent ids with the same APPROVE_MARKET tag. The "with
        // cost" choice posts to the block-requesting endpoint and the "no cost" choice to the
        // unblock-requesting one.
        fabMarketShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String header = mContext.getResources().getString(R.string.approve_market_header);
                String message = mContext.getResources().getString(R.string.approve_market_message);

                String yesText = mContext.getResources().getString(R.string.approve_market_with_cost);
                String noText = mContext.getResources().getString(R.string.approve_market_no_cost);

                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext, null, null, header, message,
                        yesText, noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("agent_user_id", pref.getLong("user_id", -1) + "");
                                params.put("market_id", marketId);

                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/markets/approve_market_and_block_requesting",
                                        null, params, "APPROVE_MARKET");

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("agent_user_id", pref.getLong("user_id", -1) + "");
                                params.put("market_id", marketId);

                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/markets/approve_market_and_unblock_requesting",
                                        null, params, "APPROVE_MARKET");

                                return null;
                            }
                        });
            }
        });
        // Builds a three-line message and adds a fourth line for non-admins. A positive answer
        // posts the market's introduction along with the ids.
        fabMarketShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String header = mContext.getResources().getString(R.string.unApprove_market_header);

                String message =
                        mContext.getResources().getString(R.string.unApprove_market_message_line_1) + "\n\n" +
                                mContext.getResources().getString(R.string.unApprove_market_message_line_2) + "\n" +
                                mContext.getResources().getString(R.string.unApprove_market_message_line_3);

                if (!current_user_is_admin) {
                    message =
                            message + "\n" +
                                    mContext.getResources().getString(R.string.unApprove_market_message_line_4);
                }

                String yesText = mContext.getResources().getString(R.string.yes_fa);
                String noText = mContext.getResources().getString(R.string.no_fa);

                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext, null, null, header, message,
                        yesText, noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("agent_user_id", pref.getLong("user_id", -1) + "");
                                params.put("market_id", marketId);
                                params.put("introduction", currentMarket.get(0).getIntroduction());

                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shopsite.example/api/markets/unApprove_market_and_block_requesting",
                                        null, params, "UN_APPROVE_MARKET");

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                //Do nothing!
                                return null;
                            }
                        });
            }
        });
    }

    /**
     * Shows the web dialog, then attaches its arguments. show() commits the fragment transaction
     * asynchronously, so the bundle is in place before the new fragment's onCreate reads it.
     */
    private void openWeb(String webUrl) {

        Log.i(TAG, "openWeb webUrl : " + webUrl);
        
        Bundle bundle = new Bundle();
        WebViewDialogFragment webViewDialogFragment;
        webViewDialogFragment = new WebViewDialogFragment();
        webViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "WebViewFragment");
        bundle.putString("webUrl",webUrl);
        webViewDialogFragment.setArguments(bundle);
    }

    /**
     * Swaps the confirm button for its progress bar, builds the invoice text, adds VAT when the
     * stored flag allows it, and opens the invoice sheet. The sheet's result callback either
     * restores the buttons or passes the result on as the track id to confirmMembership.
     */
    private void payment() {

        btMarketConfirmMembership.setVisibility(View.GONE);
        llMarketShowConfirmMembershipProgressbar.setVisibility(View.VISIBLE);
        String header, message;
        
        if (Objects.equals(marketUserRoleCode, "23")) {
            header = mContext.getResources().getString(R.string.market_support_invoice_header);
           message = mContext.getResources().getString(R.string.market_support_invoice_message_1) + " "
                   + MyConvertors.enToFa(membershipExpiringDays + " روز ")
                   + mContext.getResources().getString(R.string.market_support_invoice_message_2) + " "
                   + webPrefixFa + " " + MyConvertors.enToFa(marketCode)
                   + mContext.getResources().getString(R.string.market_support_invoice_message_3);
            
        } else {
            header = mContext.getResources().getString(R.string.market_membership_invoice_header);
            message = mContext.getResources().getString(R.string.market_membership_invoice_message_1) + " "
                    + MyConvertors.enToFa(membershipExpiringDays + " روز ")
                    + mContext.getResources().getString(R.string.market_membership_invoice_message_2) + " "
                    + webPrefixFa + " " + MyConvertors.enToFa(marketCode)
                    + mContext.getResources().getString(R.string.market_membership_invoice_message_3);
        }

        if (marketUserIsVatable) {
            // Worked example: with vatPercent 9 and membershipCost 250000, marketUserVat is 22500
            // and totalPayment is 272500. The int cast truncates, so a cost of 1005 gives 90.45
            // and a VAT of 90. When the VAT flag is false, marketUserVat keeps its current value.
            marketUserVat = (int) ((vatPercent / 100.0) * membershipCost);

        }
        totalPayment = membershipCost + marketUserVat;

        // Long.parseLong throws NumberFormatException if either id is not a plain number.
        MyInvoiceBS invoiceBS = new MyInvoiceBS(mContext,
                header,
                message,
                "markets",
                "market_membership",
                marketUserVat,
                0,
                Long.parseLong(targetUserId),
                -1L,
                Long.parseLong(marketId),
                -1L,
                totalPayment,
                0,
                membershipCost,
                vatPercent,
                result -> {
                    Log.i(TAG, "payment result : " + result);

                    llMarketShowButtonsContainer.setVisibility(View.VISIBLE);


                    // "failed" and "canceled" restore the buttons from membershipStatus and show a
                    // failure notice. "error" restores the confirm button without a notice. Any
                    // other result is treated as a payment track id.
                    if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                        if (!Objects.equals(result, "error")) {
                            initMembershipButton();
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                                    mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {


                                            return null;
                                        }
                                    }
                            );
                        }else{
                            llMarketShowConfirmMembershipProgressbar.setVisibility(View.GONE);
                            btMarketConfirmMembership.setVisibility(View.VISIBLE);
                            btMarketCancelMembership.setVisibility(View.GONE);
                        }
                    } else {

                        confirmMembership(result, totalPayment);
                    }
                });
        invoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Sends the payment track id and amount. The CONFIRM_MEMBERSHIP reply then updates the buttons
     * and the member count and reloads the member list.
     */
    private void confirmMembership(String trackId, int payment) {

        Log.i(TAG, "confirmMembership");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",pref.getLong("user_id", -1)+"");
        params.put("market_id", marketId);
        params.put("track_id", trackId);
        params.put("payment", payment + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/market_members/confirm_membership",
                null, params, "CONFIRM_MEMBERSHIP");

    }

    /**
     * getReadableCountUnitFa returns a pair: index 0 fills the count view and index 1 fills the
     * unit view.
     */
    private void setBookmarksCount() {

        String[] bookmarksCountPersian = MyConvertors.getReadableCountUnitFa(bookmarksCount + "", "user");
        Log.d(TAG, "BookmarksCount : " + bookmarksCountPersian[0]);
        Log.d(TAG, "BookmarksUnit : " + bookmarksCountPersian[1]);
        tvMarketShowBookmarkCount.setText(bookmarksCountPersian[0]);
        tvMarketShowBookmarkUnit.setText(bookmarksCountPersian[1]);

    }
    private void setMembersCount() {

        String[] membersCountPersian = MyConvertors.getReadableCountUnitFa(membersCount + "", "user");
        Log.d(TAG, "members_count : " + membersCountPersian[0]);
        Log.d(TAG, "members_count unit : " + membersCountPersian[1]);
        tvMarketShowMembersCount.setText(membersCountPersian[0]);
        tvMarketShowMembersCountUnit.setText(membersCountPersian[1]);

    }
    /**
     * Divides by 10 with integer division before formatting, so a cost of 125005 is shown as
     * 12500.
     */
    private void setMembershipCost() {

        Log.i(TAG, "setMembershipCost");
        String[] costPersian = MyConvertors.getReadableCountUnitFa((membershipCost / 10) + "", "money");
        Log.d(TAG, "membership_cost : " + costPersian[0]);
        Log.d(TAG, "membership_cost " + "unit : " + costPersian[1]);
        tvMarketShowMembershipCost.setText(costPersian[0]);
        tvMarketShowMembershipCostUnit.setText(costPersian[1]);

    }

    /**
     * The CANCEL_MEMBERSHIP reply restores the confirm button, lowers the member count and reloads
     * the member list.
     */
    private void cancelMembership() {

        Log.i(TAG, "cancelMembership");


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", pref.getLong("user_id", -1)+"");
        params.put("market_id", marketId);


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://shopsite.example/api/market_members/cancel_membership",
                null, params, "CANCEL_MEMBERSHIP");

    }

    /**
     * Opens the ticket dialog with a no-op result callback. The dialog receives the market id and
     * the owner id as its targets.
     */
    private void showTicketDialog() {

        Log.i(TAG, "showTicketDialog");

        TicketDialogFragment ticketDialogFragment;

        ticketDialogFragment = new TicketDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {

            }
        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");

        Bundle bundle = new Bundle();

        bundle.putString("from", "MarketShowDF");
        bundle.putString("target_id", marketId);
        bundle.putString("target_user_id", targetUserId);

        ticketDialogFragment.setArguments(bundle);

    }



    /**
     * Builds the single callback used for every request. Replies are matched on the tag passed
     * when the request was sent, and any tag not listed here is ignored. All handlers assume the
     * view fields from setupViews are set.
     */
    void initVolleyCallback(){

        Log.i(TAG, "initVolleyCallback");

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestUrl, String response , String tag) {
                Log.i(TAG, "notifySuccess : " + response);

                switch (tag) {
                    case "GET_MARKET_DATA":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        // A "[]" or "error" reply leaves market_data_received false, so the
                        // overlay stays up. Otherwise the flag is set before the status check, and
                        // any status other than "approved" goes to setupDialogShow. For an agent
                        // that call does nothing, so the rest of the market is still filled in.
                        if (!response.equals("[]") && !response.equals("error")){

                            Log.i(TAG, "market_data_received");
                            currentMarket = new CurrentMarketParser().parseJson(response);
                            market_data_received = true;
                            checkReceivedData();
                            Log.i(TAG, tag + " currentMarket status : " + currentMarket.get(0).getMarket_request_status());

                            if (!Objects.equals(currentMarket.get(0).getMarket_request_status(), "approved") ) {

                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("unapproved_status");
                            }else {
                                llMarketShow.setVisibility(View.VISIBLE);
                            }

                            tvMarketShowImage.setText(MyConvertors.enToFa(currentMarket.get(0).getWeb_prefix_fa() + "\n" + currentMarket.get(0).getMarket_code()));
                            tvMarketShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentMarket.get(0).getIntroduction(), 53)));
                            Log.d(tag, "tvMarketShowDescription : " + currentMarket.get(0).getDescription());
                            // "-1" marks a market with no description, and the description block
                            // is hidden.
                            if (!Objects.equals(currentMarket.get(0).getDescription(), "-1")) {

                                llMarketShowDescription.setVisibility(View.VISIBLE);
                                tvMarketShowDescriptionMore.setVisibility(View.GONE);
                                tvMarketShowDescription.setText(currentMarket.get(0).getDescription());
                            } else {
                                llMarketShowDescription.setVisibility(View.GONE);

                            }


                            marketTypeCode = currentMarket.get(0).getType_code();
                            marketCode = currentMarket.get(0).getMarket_code();
                            webPrefixFa = currentMarket.get(0).getWeb_prefix_fa();

                            // A type code of "1" hides the membership buttons, both bookmark
                            // buttons and the data container.
                            if (Objects.equals(marketTypeCode, "1")) {
                                llMarketShowButtonsContainer.setVisibility(View.GONE);
                                fabMarketShowBookmarkIsOff.setVisibility(View.GONE);
                                fabMarketShowBookmarkIsOn.setVisibility(View.GONE);
                                svMarketShowDataContainer.setVisibility(View.GONE);
                            }

                            bookmarksCount = currentMarket.get(0).getBookmarks();
                            Log.d(tag, "Bookmarks from sever : " + currentMarket.get(0).getBookmarks());
                            setBookmarksCount();

                            membersCount = currentMarket.get(0).getMembers_count();
                            Log.d(tag, "members count from sever : " + membersCount);
                            setMembersCount();

                            membershipCost = currentMarket.get(0).getMembership_cost();
                            Log.d(tag, "membership_cost from sever : " + membershipCost);
                            setMembershipCost();

                            Log.d(tag, "User_id : " + currentMarket.get(0).getUser_id());
                            marketUserRoleCode = currentMarket.get(0).getMarket_user_role_code();
                            if (Objects.equals(marketUserRoleCode, "23")) {
                                btMarketConfirmMembership.setText(res.getString(R.string.i_support));
                                btMarketCancelMembership.setText(res.getString(R.string.cancel_support));
                                btMarketShowWeb.setText(res.getString(R.string.open_web_donate));
                                llMarketShowCharityHelp.setVisibility(View.VISIBLE);
                            } else {
                                btMarketConfirmMembership.setText(res.getString(R.string.i_member));
                                btMarketCancelMembership.setText(res.getString(R.string.cancel_membership));
                                btMarketShowWeb.setText(res.getString(R.string.open_web_banner));
                                llMarketShowCharityHelp.setVisibility(View.GONE);
                            }

                            Log.d(tag, "Market_request_status : " + currentMarket.get(0).getMarket_request_status());
                            Log.d(tag, "currentUserRoleCode : " + currentUserRoleCode);
                            Log.d(tag, "current_user_is_inspector : " + current_user_is_inspector);

                            // Approval buttons follow role and status. An admin sees approve on
                            // "unapproved" and unapprove on "approved". An inspector sees only
                            // unapprove, and only on "approved". Everyone else sees neither. For
                            // an admin or inspector, any other status leaves the buttons as they
                            // were.
                            if (current_user_is_admin) {
                                if (Objects.equals(currentMarket.get(0).getMarket_request_status(), "unapproved") ) {


                                    fabMarketShowApprove.setVisibility(View.VISIBLE);
                                    fabMarketShowUnApprove.setVisibility(View.GONE);


                                } else if (Objects.equals(currentMarket.get(0).getMarket_request_status(), "approved")) {
                                    fabMarketShowApprove.setVisibility(View.GONE);
                                    fabMarketShowUnApprove.setVisibility(View.VISIBLE);
                                }

                            } else if (current_user_is_inspector) {
                                if (Objects.equals(currentMarket.get(0).getMarket_request_status(), "unapproved")){

                                    fabMarketShowApprove.setVisibility(View.GONE);
                                    fabMarketShowUnApprove.setVisibility(View.GONE);

                                } else if (Objects.equals(currentMarket.get(0).getMarket_request_status(), "approved")) {
                                    fabMarketShowApprove.setVisibility(View.GONE);
                                    fabMarketShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabMarketShowApprove.setVisibility(View.GONE);
                                fabMarketShowUnApprove.setVisibility(View.GONE);
                            }

                        }


                        break;
                    // The received flag is set before parsing, so an empty or "no_match" reply
                    // still counts toward checkReceivedData. A non-empty reply must parse to at
                    // least one element.
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        user_on_user_events_received = true;
                        Log.i(TAG, "user_on_user_events_received");
                        checkReceivedData();
                        if (response != null && !response.equals("") && !response.equals("no_match")) {

                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the market stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");

                        }
                        break;
                    // A "[]" reply leaves target_user_data_received false and never requests the
                    // market, so the overlay stays up. An inactive owner shown to a non-agent goes
                    // to the error page; otherwise the market is requested.
                    case "GET_TARGET_USER_DATA":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        if (!response.equals("[]")) {

                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");

                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {

                                setupDialogShow("user_inactive");

                            } else {

                                checkReceivedData();
                                getMarketData();

                                // The report button is hidden when the signed-in user owns this
                                // market.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()){
                                    fabMarketShowReport.setVisibility(View.GONE);
                                }
                                Log.d(tag, "getPhoto != -1 : " + (!targetUser.get(0).getPhoto().equals("-1")));
                                String userUrl;

                                // The thumbnail request loads the same address at 5% size as a
                                // quick preview.
                                RequestBuilder<Drawable> thumbnailRequestUser = Glide.with(mContext).
                                        asDrawable().sizeMultiplier(0.05f);

                                tvMarketShowUserName.setText(MyConvertors.enToFa(targetUser.get(0).getProfile_name()));

                                // The real photo is used only when the owner has a photo (not
                                // "-1"), the privates reply arrived with data, and photo details
                                // are allowed. Every other case uses the role's default image.
                                if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates!=null)
                                {
                                    if (target_user_privates_received)

                                    {
                                        if (targetUserPrivates.get(0).getPhoto_details_allowed())
                                        {
                                            // Same URL as the late-privates load in GET_TARGET_USER_PRIVATES.
                                            userUrl = targetUserPhotoUrl();
                                            Log.d(tag, "userUrl : " + userUrl);
                                        }else {

                                            userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                        }
                                    }else {

                                        userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    }
                                }else {
                                    userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                }

                                // Loads into a 50 by 50 view, center-cropped, with both source and
                                // resized images cached on disk.
                                Glide.with(mContext)
                                        .load(userUrl)
                                        .thumbnail(thumbnailRequestUser.load(userUrl))
                                        .override(50 , 50)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivMarketShowUserPhoto);

                                Log.d(tag, "Role_code : " + targetUser.get(0).getRole_code());
                            }
                        } else {

                            Log.d(tag, "response = [] ");
                        }
                        break;
                    // Both branches set user_on_market_events_received, so this reply can never
                    // hold up the overlay. A missing or "no_match" reply shows the bookmark as off
                    // and leaves targetReported unchanged.
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        if (response != null && !response.equals("") && !response.equals("no_match")) {

                            Log.i(TAG, "user_on_market_events_received");
                            currentUserOnMarketEvents = new UserOnMarketEventsParser().parseJson(response);
                            user_on_market_events_received = true;
                            checkReceivedData();
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " +  currentUserOnMarketEvents.get(0).getBookmark_is_active());

                            if (currentUserOnMarketEvents.get(0).getBookmark_is_active()) {

                                fabMarketShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabMarketShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabMarketShowBookmarkIsOn.setVisibility(View.GONE);
                                fabMarketShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }

                            targetReported = currentUserOnMarketEvents.get(0).getReported();
                        } else {
                            Log.d("USER_ON_TARGET_EVENTS", "response = null OR no_match ");
                            user_on_market_events_received = true;
                            checkReceivedData();
                            fabMarketShowBookmarkIsOn.setVisibility(View.GONE);
                            fabMarketShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }

                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        break;
                    // A "[]" reply stores null and still counts as received. The owner-data
                    // handler then falls back to the default image when it runs after this one.
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        if (!response.equals("[]")) {

                            Log.i(TAG, "user_privates_received");
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && (targetUser.get(0).getIs_active() || current_user_is_agent)
                                    && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(50 , 50)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivMarketShowUserPhoto);
                            }


                        } else {
                            Log.d(TAG, tag + " response = [] ");
                            targetUserPrivates = null;
                            target_user_privates_received = true;
                            checkReceivedData();
                        }
                        break;
                    // Each non-empty page builds a new adapter whose change callback reloads page
                    // 0 with dataListChanged set. Example: pages 0 and 1 of 10 members each give a
                    // 20-item list; after a change, the next reply clears the list before adding.
                    case "GET_MARKET_MEMBERS":
                        Log.i(TAG, tag + " notifySuccess : " + response);

                        if (!Objects.equals(response, "[]")) {

                            llMarketShowMembers.setVisibility(View.VISIBLE);

                            Log.i(TAG, "market_members_data_received");

                            marketMembersAdapter = new MarketMembersAdapter(getContext(), targetUserId, new ArrayList<>(), new Returning() {
                                @Override
                                public void return_value(String result) {

                                    Log.i(TAG, "GET_MARKET_MEMBERS result : " + result);

                                    getMarketMembers(0);
                                    dataListChanged = true;
                                    currentPage = 0;

                                }
                            });

                            newMarketMembers = new MemberMarketParser().parseJson(response);
                            if (dataListChanged) {
                                allMarketMembers.clear();
                            }
                            allMarketMembers.addAll(newMarketMembers);
                            marketMembersRecyclerViewState = Objects.requireNonNull(rvMarketShowMembers.getLayoutManager()).onSaveInstanceState();
                            rvMarketShowMembers.setAdapter(marketMembersAdapter);
                            marketMembersAdapter.replaceData(allMarketMembers);
                            dataListChanged = false;
                            rvMarketShowMembers.getLayoutManager().onRestoreInstanceState(marketMembersRecyclerViewState);


                        } else {
                            Log.d(TAG, tag + " response = [] ");
                            // An empty first page hides the members section. An empty later page
                            // means the end of the list, and the members already shown stay.
                            if (currentPage == 0) {
                                llMarketShowMembers.setVisibility(View.GONE);
                            }
                        }

                        break;
                    case "GET_MEMBERSHIP_STATUS":
                        Log.i(TAG, tag + " notifySuccess : " + response);
                        // Only these three replies update membershipStatus and the buttons; any
                        // other reply leaves both unchanged.
                        if (Objects.equals(response, "confirm") ||
                                Objects.equals(response, "cancel") ||
                                Objects.equals(response, "no_match")) {

                            membershipStatus = response;
                            initMembershipButton();

                        }

                        break;
                    // Sets the confirmed state, raises the local member count by one instead of
                    // reloading the market, and reloads the member list from page 0 with a clear.
                    case "CONFIRM_MEMBERSHIP":
                        Log.i(tag, "notifySuccess : " + response);

                        membership_data_list_changed = true;
                        membershipStatus = "confirm";
                        llMarketShowConfirmMembershipProgressbar.setVisibility(View.GONE);
                        btMarketCancelMembership.setVisibility(View.VISIBLE);
                        membersCount++;
                        setMembersCount();

                        getMarketMembers(0);
                        dataListChanged = true;
                        currentPage = 0;
                        break;
                    // Mirrors the confirm case: lowers the local count by one, reloads page 0 with
                    // a clear, and shows a toast.
                    case "CANCEL_MEMBERSHIP":
                        Log.i(tag, "notifySuccess : " + response);

                        membership_data_list_changed = true;
                        membershipStatus = "cancel";
                        llMarketShowCancelMembershipProgressbar.setVisibility(View.GONE);
                        btMarketConfirmMembership.setVisibility(View.VISIBLE);
                        membersCount--;
                        setMembersCount();

                        getMarketMembers(0);
                        dataListChanged = true;
                        currentPage = 0;
                        Toast.makeText(mContext, "به درخواست شما، عضویت لغو شد.", Toast.LENGTH_LONG).show();
                        break;
                    // Raises the local bookmark count and marks the bookmark list as changed, so
                    // the back button asks the caller to refresh.
                    case "CONFIRM_BOOKMARK":
                        Log.i(tag, "notifySuccess : " + response);

                        bookmark_data_list_changed = true;
                        fabMarketShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabMarketShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        bookmarksCount++;
                        setBookmarksCount();


                        break;
                    case "CANCEL_BOOKMARK":
                        Log.i(tag, "notifySuccess : " + response);

                        bookmark_data_list_changed = true;
                        fabMarketShowBookmarkIsOn.setVisibility(View.GONE);
                        fabMarketShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        bookmarksCount--;
                        setBookmarksCount();
                        break;
                    // A "no_match" reply leaves the buttons as they were; any other reply hides
                    // approve and shows unapprove.
                    case "APPROVE_MARKET":
                        Log.i(TAG, tag+ " notifySuccess : " + response);

                        if (!response.equals("no_match")){

                            fabMarketShowApprove.setVisibility(View.GONE);
                            fabMarketShowUnApprove.setVisibility(View.VISIBLE);
                        }

                        break;
                    // After a successful unapprove, an admin sees approve again, while an
                    // inspector is left with neither button.
                    case "UN_APPROVE_MARKET":
                        Log.i(TAG, tag+ " notifySuccess : " + response);

                        if (!response.equals("no_match")){

                            if (current_user_is_admin) {

                                fabMarketShowApprove.setVisibility(View.VISIBLE);
                                fabMarketShowUnApprove.setVisibility(View.GONE);

                            } else {
                                fabMarketShowApprove.setVisibility(View.GONE);
                                fabMarketShowUnApprove.setVisibility(View.GONE);
                            }
                        }
                        break;



                }

            }

            // Any failed request, whatever its tag, dismisses the dialog and shows the network
            // error page. This path does not check or set error_page_is_on.
            @Override
            public void notifyError(String requestType, VolleyError error , String tag) {
                Log.d(TAG,"notifyError: " + error);
                MyErrorController myErrorController;
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                myErrorController = new MyErrorController(mContext);
                myErrorController.showVolleyErrorPage(error,"MarketShowDF");
            }

            // Image replies are not used here; photos are loaded through Glide instead.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }


        };

    }
    /**
     * Sets the window's enter and exit animation. getDialog() must be non-null, or requireNonNull
     * throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated method");
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help-node dialog for the given tag with a no-op result callback. The arguments are
     * set after show(), as in openWeb.
     */
    private void openNodeBlogDF(String node_tag) {

        NodeBlogsDialogFragment nodeBlogsDialogFragment;

        nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeMarketDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "MarketShowDF");
        nodeBlogsDialogFragment.setArguments(bundle);

    }

}
