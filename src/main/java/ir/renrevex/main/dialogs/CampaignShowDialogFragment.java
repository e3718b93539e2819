/*
 * Shows one campaign in a full-screen dialog, loading it through a chain of tagged Volley requests
 * whose replies all arrive in the callback built by initVolleyCallback. onCreateView starts two
 * branches: contributors page 0, and the owner's private data. The privates reply requests the
 * owner profile and the viewer's campaign events. The profile reply requests the campaign, and the
 * campaign reply requests statistics and, when allowed, a hit increment and the winners. Six
 * received flags gate checkReceivedData, which hides the progress bar and fills the hint boxes
 * once all are set. Role flags and market status read from preferences decide which actions the
 * viewer gets.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.CampaignShowUserAdapter;
import ir.renrevex.main.adapters.CampaignShowWinnerAdapter;
import ir.renrevex.main.models.AssetType;
import ir.renrevex.main.models.CampaignStatistics;
import ir.renrevex.main.models.CampaignUser;
import ir.renrevex.main.models.CampaignWinner;
import ir.renrevex.main.models.CurrentCampaign;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserOnCampaignEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.AssetTypeParser;
import ir.renrevex.main.parsers.CampaignStatisticsParser;
import ir.renrevex.main.parsers.CampaignUserParser;
import ir.renrevex.main.parsers.CampaignWinnerParser;
import ir.renrevex.main.parsers.CurrentCampaignParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserOnCampaignEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Fields are filled in stages: arguments in onCreate, preferences and role flags in onCreateView,
 * then server data as each tagged reply arrives. Code that reads a field must therefore run after
 * the reply that sets it. Several lists and flags are static, so they are shared by every instance
 * of this dialog and keep their values after it is dismissed.
 */
public class CampaignShowDialogFragment extends DialogFragment {

    /**
     * TAG is both the log tag and the caller identifier put into child dialog bundles and passed
     * to MyErrorController and MyCustomBottomSheet. Renaming it changes what those receivers get
     * as from, targetTag or node tag.
     */
    private final String TAG = "CampaignShowDF";
    //constants
    private final double BONUS_BAR_WIDTH_RATIO = 0.7;
    /**
     * Fractions of the screen width given to the longest bar. BONUS_BAR_WIDTH_RATIO above sizes
     * the bonus bars in initBonusShow, and this one sizes the sale bars in initTargetSaleShow.
     */
    private final double SALE_BAR_WIDTH_RATIO = 0.9;
    Context mContext;
    /**
     * res is null until onCreateView assigns it. The click and reply handlers that read it can
     * only run after that point.
     */
    Resources res; // used for access to strings
    //data getting variables (booleans for data received)
    boolean campaign_data_received = false;
    /**
     * Together with campaign_data_received above, these six flags start false and are set by their
     * matching reply handlers. checkReceivedData goes ahead only when all six are true. None is
     * reset in this class, so a repeated reply, such as a second campaign reply after hunting,
     * reruns the reveal steps in checkReceivedData.
     */
    boolean target_user_data_received = false;
    boolean campaign_users_data_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_campaign_events_received = false;
    boolean user_on_user_events_received = false;
    //endless recycler view for users
    ArrayList<CampaignUser> allCampaignUsers = new ArrayList<>();
    /**
     * allCampaignUsers above keeps every page received so far and is the list handed to the
     * adapter. newCampaignUsers holds only the last parsed page before it is appended.
     */
    ArrayList<CampaignUser> newCampaignUsers;
    CampaignShowUserAdapter campaignShowUserAdapter;
    ArrayList<CampaignWinner> campaignWinners;
    CampaignShowWinnerAdapter campaignShowWinnerAdapter;
    /**
     * When true, the next non-empty contributors page replaces allCampaignUsers instead of
     * extending it. The users handler sets it back to false after each such page.
     */
    boolean dataListChanged = false;
    long currentUserId;
    /**
     * Starts as the user_id argument and is used for the owner-privates and owner-profile
     * requests. The campaign reply then overwrites it with the owner id stored on the campaign
     * record.
     */
    long campaignUserId;
    String campaignTypeCode;
    String campaignIntroduction;
    String campaignClassEn;
    String campaignClassFa;
    String campaignId;
    String campaignStatus;
    /**
     * Holds the sentinel "-1" until the campaign reply builds the photo address. Both the photo
     * click handler and the Glide load read it.
     */
    String mainPhotoUrl = "-1";
    String campaignUserName;
    String campaignUserPhoto;
    String campaignUserSheba;
    String currentUserRoleCode;
    String campaignUserRoleCode;
    boolean campaignUserIsVatable;
    boolean downloadIsFree;
    String from;
    String previewMode;
    long blogId;
    long albumId;
    String assetTypeCode;
    String assetTypesStr;
    String userDataString;
    ArrayList<AssetType> assetTypesList;
    static boolean popupIsLocked;
    /**
     * Static, so shared across instances. bookmarkIsActive mirrors which of the two bookmark
     * buttons is shown. error_page_is_on stops setupDialogShow from opening a second error or
     * block page until onCreateView resets it.
     */
    static boolean bookmarkIsActive;
    static boolean error_page_is_on;
    /**
     * Zero-based page index of the contributors list. getCampaignUsers sends currentPage + 1 to
     * the server. The users handler uses currentPage == 0 to tell an empty first page from an
     * empty later one.
     */
    int currentPage;
    /**
     * Static block and report flags for the viewer and owner pair, filled from the user-on-user
     * events reply. They persist across instances, and an empty or no_match reply leaves the
     * earlier values in place.
     */
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;
    /**
     * True when the viewer's campaign events record says this campaign was reported. It is one of
     * the block conditions checked in setupDialogShow, but it never triggers that call by itself.
     */
    boolean targetReported;
    /**
     * Role flags computed once in onCreateView from the stored role code, and one code can set
     * several of them. current_user_is_agent suppresses all three redirects in setupDialogShow and
     * also blocks hunting.
     */
    boolean current_user_is_agent;
    boolean current_user_is_admin;
    boolean current_user_is_inspector;
    boolean current_user_is_accountant;
    boolean current_user_is_support;
    boolean current_user_is_evaluator;
    boolean current_user_is_verified;
    /**
     * Kept as the raw preference string. Only the exact value "yes" enables hunting; any other
     * value, including the default "no", disables it.
     */
    String campaign_hunting_is_available;
    boolean can_see_user_ads;
    Bitmap mainPhotoBitmap;
    /**
     * Diagram inputs come from two replies. uploads_sale_count, uploads_sale_amount, bonus_final
     * and bonus_min_real come from the statistics reply. target_sale_amount, total_sale_amount,
     * total_sale_count, bonus_min, bonus_max and bonus_current come from the campaign reply.
     */
    int uploads_sale_amount;
    long target_sale_amount;
    int total_sale_count;
    long total_sale_amount;
    int uploads_sale_count;
    int bonus_min;
    int bonus_max;
    int bonus_min_real;
    int bonus_current;
    int bonus_final;
    /**
     * Both come from the campaign reply; hitsWarranty is shown under the bonus bars in
     * initBonusShow.
     */
    int hits;
    int hitsWarranty;
    /**
     * Contribution amounts copied from the campaign reply and forwarded unchanged to the upload
     * dialog in openAssetFileUploadDialog.
     */
    int userContributionPayment;
    int userContributionVat;
    int userContributionFee;
    int userContributionFeeVat;
    boolean checkoutPaymentDone;
    int bonusWinnersCount;
    int campaignUserUploadsShowingAmount;
    /**
     * Ticket ids from the campaign reply, sent with the license and checkout evaluation requests.
     * Both stay 0 until that reply arrives.
     */
    long licenseRequestTicketId;
    long checkoutRequestTicketId;
    int assetCampaignPrice;
    /**
     * Static parsed replies, of which the code reads only element 0. currentCampaign is also read
     * by several click handlers (share, unapprove, evaluation, description), so those handlers
     * depend on the campaign reply having been parsed.
     */
    static ArrayList<UserOnCampaignEvents> currentUserOnCampaignEvents;
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<CampaignStatistics> campaignStatistics;
    static ArrayList<CurrentCampaign> currentCampaign;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    //components
    SharedPreferences pref;
    /**
     * View references are null until setupViews runs in onCreateView. setupButtons and every
     * handler that touches a view must run after it.
     */
    ScrollView svCampaignShow;
    DrawerLayout drCampaignShow;

    FloatingActionButton fabCampaignShowHelp, fabCampaignShowBookmarkIsOn, fabCampaignShowBookmarkIsOff, fabCampaignShowApprove, fabCampaignShowUnApprove, fabCampaignShowShare, fabCampaignShowReport, fabCampaignShowLicenseEvaluating, fabCampaignShowCheckoutEvaluating, fabCampaignShowHasAudio, fabCampaignShowHasVideo;

    LinearLayoutCompat llCampaignShow, llCampaignShowVisit, llCampaignShowCharity,
            llCampaignShowTargetSale, llCampaignShowBonus, llCampaignShowHitsWarranty,
            llCampaignShowUsersTitle, llCampaignShowWinnersTitle, llCampaignShowFirstButtonsContainer,
                    llCampaignShowSecondButtonsContainer, llCampaignShowDescription, llCampaignShowUpload,
            llCampaignShowInvite, llCampaignShowUsers, llCampaignShowWinners, llCampaignShowAssets, llCampaignShowUploadProgressbar,
            llCampaignShowHasAudio, llCampaignShowHasVideo;

    CardView cvCampaignShowDataSale;
    View vCampaignShowDataSale;

    ImageView ivCampaignShowMenu, ivCampaignShowBack, sivCampaignShowMainPhoto;

    Chip cpCampaignShowClass, cpCampaignShowHunt;
    Button btCampaignShowVisit, btCampaignShowUpload, btCampaignShowBlog, btCampaignShowBuyAlbum;
    TextView tvCampaignShowBonusWinnersCount, tvCampaignShowFakeHint, tvCampaignShowIntroduction, tvCampaignShowChargedAt, tvCampaignShowRemainingDays, tvCampaignShowPreHint, tvCampaignShowInvite, tvCampaignShowInviteButton,
            tvCampaignShowHintHeader, tvCampaignShowHintContent, tvCampaignShowUsersTitle, tvCampaignShowDataUsersCount, tvCampaignShowSaleLabel, tvCampaignShowSaleCount, tvCampaignShowSaleUnit, tvCampaignShowBookmarkCount, tvCampaignShowBookmarkUnit, tvCampaignShowHitsCount, tvCampaignShowHitsUnit, tvCampaignShowUsersCount, tvCampaignShowUsersUnit;
    TextView tvCampaignShowUserName, tvCampaignShowAssetType, tvCampaignShowBonusPerWinnerMin, tvCampaignShowBonusPerWinnerMax, tvCampaignShowBonusPerWinnerCurrent, tvCampaignShowBonusPerWinnerMinBar, tvCampaignShowBonusPerWinnerMaxBar, tvCampaignShowBonusPerWinnerCurrentBar, tvCampaignShowHitsWarranty;
    TextView tvCampaignShowTargetSale, tvCampaignShowTotalSale, tvCampaignShowTargetSaleBar, tvCampaignShowTotalSaleBar, tvCampaignShowDescription, tvCampaignShowDescriptionMore;


    /**
     * campaignUsersRecycler pages horizontally with the endless scroll listener.
     * campaignWinnersRecycler gets a new horizontal layout manager each time the winners reply
     * arrives.
     */
    RecyclerView campaignUsersRecycler, campaignWinnersRecycler, campaignAssetsRecycler;

    //define linearLayoutManager and scrollListener for recyclerView
    LinearLayoutManager campaignUsersLinearLayoutManager;
    /**
     * Built in setupRecyclerView around campaignUsersLinearLayoutManager. Its onLoadMore passes
     * the page number it is given to getCampaignUsers.
     */
    EndlessHorizontalRecyclerViewScrollListener campaignUsersScrollListener;
    //campaignUsersRecyclerViewState to restore and save state
    Parcelable campaignUsersRecyclerViewState;

    /**
     * The only request sender in this dialog. It is constructed in onCreate with mResultCallback,
     * so every reply, success or error, lands in the callback built by initVolleyCallback.
     */
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback;


    /**
     * Returns the full-screen dialog style used when the dialog window is created.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    /**
     * Order matters here: initVolleyCallback must run before the VolleyService is built, because
     * the service receives mResultCallback at construction and would otherwise get null. The
     * caller must set the user_id, campaign_id, preview_mode and from arguments before this runs;
     * getLong gives 0 when user_id is absent. The contributors layout manager is created once here
     * and reused by setupRecyclerView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // get and set arguments
        campaignUserId = getArguments().getLong("user_id");
        campaignId = getArguments().getString("campaign_id");
        previewMode = getArguments().getString("preview_mode");
        from = getArguments().getString("from");
        Log.d(TAG, "userId :  " + campaignUserId);
        Log.d(TAG, "campaignId :  " + campaignId);
        Log.d(TAG, "from :  " + from);

        //setup linearLayoutManager to recyclerView
        campaignUsersLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
    }


    /**
     * Reads the viewer's id, role code and settings from the loginSharePref preferences and
     * derives the role flags. It then binds views and listeners and starts two independent request
     * branches: the owner-privates chain and contributors page 0. The progress bar shown first is
     * hidden only by checkReceivedData, once all six replies have marked themselves received.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        // mContext and res are first assigned here, so any helper that uses them must run from
        // this point on.
        mContext = getContext();
        res = getResources();

        //show progressbar
        new MyErrorController(mContext).showProgressbar();
        Log.i(TAG, "onCreateView progressbar is on");

        //inflate the layout
        View mView = inflater.inflate(R.layout.dialog_fragment_campaign_show, container, false);
        Log.i(TAG, "onCreateView layout inflated");

        //initialize sharedPreferences
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // The defaults mean "not stored": -1 for ids and counts, "-1" for the role code, and a
        // single space for the asset types JSON handed to AssetTypeParser.
        bonusWinnersCount = pref.getInt("campaign_lottery_winners_count", -1);
        currentUserId = pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);
        assetTypesStr = pref.getString("assetTypes", " ");
        assetTypesList = new AssetTypeParser().parseJson(assetTypesStr);

        // Any stored role code other than "-1", "21", "22" or "23" counts as an agent, so the
        // specific flags below overlap with it. For example, role "11" is both agent and admin,
        // while a missing role ("-1") is neither.
        current_user_is_agent =
                !Objects.equals(currentUserRoleCode, "-1") &&
                !Objects.equals(currentUserRoleCode, "21") &&
                        !Objects.equals(currentUserRoleCode, "22") &&
                        !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin =
                Objects.equals(currentUserRoleCode, "11");
        // Each specific role matches one or two exact codes. An agent code that is not listed
        // below sets only current_user_is_agent.
        current_user_is_inspector =
                Objects.equals(currentUserRoleCode, "51") ||
                        Objects.equals(currentUserRoleCode, "52");
        current_user_is_evaluator =
                Objects.equals(currentUserRoleCode, "71") ||
                        Objects.equals(currentUserRoleCode, "72");
        current_user_is_accountant =
                Objects.equals(currentUserRoleCode, "81") ||
                        Objects.equals(currentUserRoleCode, "82");
        current_user_is_support =
                Objects.equals(currentUserRoleCode, "31") ||
                        Objects.equals(currentUserRoleCode, "32");

        current_user_is_verified = pref.getBoolean("verified", false);
        campaign_hunting_is_available = pref.getString("campaign_hunting_is_available", "no");

        //setup views
        setupViews(mView);

        //setup buttons
        setupButtons();

        //get target user privates (then target user data and campaign data)
        getTargetUserPrivates();

        //setup recycler view and get first page of campaign_users
        currentPage = 0;
        // setupRecyclerView attaches the layout manager and scroll listener before page 0 is
        // requested, so the first users reply finds them in place when it sets the adapter.
        setupRecyclerView();
        getCampaignUsers(currentPage);

        // The flag is static, so a value left true by an earlier instance is cleared here for this
        // one.
        error_page_is_on = false;

        return mView;
    }


    /**
     * Attaches a new endless listener each time it runs. addOnScrollListener adds a listener
     * rather than replacing one, so running this twice on the same view would leave two listeners
     * requesting pages.
     */
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("Endless_Test", "setupRecyclerView");
        //reset the stored paging state of the endless listener
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        //set scrollListener (remember the current page)
        campaignUsersScrollListener =
                new EndlessHorizontalRecyclerViewScrollListener(campaignUsersLinearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                        Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);

                        // page comes from the listener's own counter. getCampaignUsers stores it
                        // in currentPage before sending, so the users handler sees the page that
                        // was requested last.
                        getCampaignUsers(page);
                    }
                };

        campaignUsersRecycler.setLayoutManager(campaignUsersLinearLayoutManager);
        campaignUsersRecycler.addOnScrollListener(campaignUsersScrollListener);

    }

    /**
     * Second link of the privates chain, sent from the privates reply. Its reply sets the bookmark
     * buttons and targetReported, marks user_on_campaign_events_received, then sends
     * getCurrentUserOnTargetUserEvents. The operator id is the stored user id, so a viewer with no
     * stored id sends -1.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG, "getCurrentUserEvents");
        //get current user on target campaign status (reported? bookmarked? ...)
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", campaignId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/get_operator_campaign_events", null, params, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    /**
     * Last link of that chain. Its reply sets the four static block and report flags and calls
     * setupDialogShow with user_blocked when either side has blocked the other. campaignUserId is
     * read at send time, so it holds the argument value or the owner id, depending on whether the
     * campaign reply came first.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");
        //get current user on target user events (blocked? reported?)
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", "" + campaignUserId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/get_operator_targetUser_events", null, params, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * Start of the load chain. Only a reply other than "[]" continues it, by requesting the owner
     * profile and the viewer's campaign events. On "[]" nothing more is sent and
     * target_user_privates_received stays false.
     */
    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");
        //get campaign user privates
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + campaignUserId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/user_privates/get_user_privates_by_user_id", null, params, "GET_TARGET_USER_PRIVATES");
    }


    /**
     * Fetches the owner's profile. Its reply either redirects for an inactive owner, or stores the
     * owner's name, photo and tax flag and then requests the campaign.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");

        //get target user data
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + campaignUserId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_user_by_id", null, params, "GET_TARGET_USER_DATA");

    }

    /**
     * Refreshes the viewer's own profile before any upload check, so initUploadButton reads
     * current permission and market values from preferences. The upload button is swapped for a
     * progress row here, and the GET_CURRENT_USER_DATA handler swaps them back after preferences
     * are rewritten. It uses the same lookup as getTargetUserData but a different tag.
     */
    private void getCurrentUserData() {
        Log.i(TAG, "getCurrentUserData");
        //get current user new data and set preferences
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + pref.getLong("user_id", -1));
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_user_by_id", null, params, "GET_CURRENT_USER_DATA");

        btCampaignShowUpload.setVisibility(View.GONE);
        llCampaignShowUploadProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Sent from the owner-profile reply and again after a successful hunt. Each reply reparses the
     * campaign and rebuilds the whole campaign section, which includes sending a new statistics
     * request.
     */
    private void getCampaignData() {
        //get campaign data
        Log.i(TAG, "getCampaignData");
        Map<String, String> params = new HashMap<>();
        params.put("id", campaignId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/get_campaign_by_id", null, params, "GET_CAMPAIGN_DATA");
    }

    /**
     * Example: the first call passes 0, so currentPage becomes 0 and the server receives page "1".
     * The listener's next page, 1, is sent as "2".
     */
    private void getCampaignUsers(int page) {
        Log.i(TAG, "getCampaignUsers page : " + page);
        currentPage = page;
        //get campaign users by campaign id
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", campaignId);
        params.put("page", "" + (currentPage + 1));
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/assets/get_campaign_users_by_campaign_id", null, params, "GET_USERS_DATA");
    }

    /**
     * Statistics need values from the campaign reply (campaignClassEn, bonus_max,
     * target_sale_amount), so they are first requested from that reply. The upload, assets,
     * contributor and winner dialogs request them again when they end, which redraws the diagrams
     * and counters.
     */
    private void getStatistics() {
        //get campaign statistics (to calculate bonus current ...)
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", "" + campaignId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/get_statistics_by_id", null, params, "GET_STATISTICS");
    }

    /**
     * Sent only when the campaign record says bonus payments are done, and again after a
     * successful hunt. The reply fills the winners row.
     */
    private void getCampaignWinners(){

        //get campaign winners to show them in RecyclerView
        Log.i(TAG, "GET_CAMPAIGN_DATA getCampaignWinners()");
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", "" + campaignId);
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaign_winners/get_winners_by_campaign_id", null, params, "GET_WINNERS_DATA");

    }

    /**
     * Gate for revealing the content: all six received flags must be true. It is called from each
     * reply that sets a flag, so whichever reply arrives last does the reveal. Because
     * campaign_data_received is one of the six, campaignClassEn is already set when initHintBox
     * and initInviteBox switch on it.
     */
    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");
        //check all data received
        if (campaign_data_received && target_user_data_received && campaign_users_data_received
                        && target_user_privates_received && user_on_campaign_events_received && user_on_user_events_received) {
            Log.i(TAG, "checkReceivedData hideProgressbar");
            //hide progressbar
            new MyErrorController(mContext).hideProgressbar();

            svCampaignShow.setVisibility(View.VISIBLE);
            //init hint box
            initHintBox();
            //init invite box
            initInviteBox();
        }
    }


    /**
     * Picks at most one redirect per call, in this order: inactive owner, hidden campaign status,
     * then block. Each redirect dismisses this dialog and opens a page through MyErrorController,
     * and error_page_is_on stops later calls from opening another. Agents never get a redirect,
     * and limited preview mode also skips the hidden-status page.
     */
    private void setupDialogShow(String reason) {
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " +
                (
                        ((targetReported ||
                                targetUserBlockedByOperator ||
                                targetUserReportedByOperator ||
                                operatorBlockedByTargetUser ||
                                operatorReportedByTargetUser
                        ) && !current_user_is_agent)
                )
        );
        //agents skip the inactive user, showing status and block controls
        if (Objects.equals(reason, "user_inactive") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") && !current_user_is_agent && !error_page_is_on && !Objects.equals(previewMode, "limited")) {
            dismiss();
            // The campaign status itself is passed as the page reason; the only statuses that lead
            // here are "unapproved" and "show_expired".
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentCampaign.get(0).getStatus(), TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") && !error_page_is_on
                && (targetReported
                || targetUserBlockedByOperator
                || targetUserReportedByOperator
                || operatorBlockedByTargetUser
                || operatorReportedByTargetUser
        ) && !current_user_is_agent) {
            // Report flags are part of the condition, but this reason is only sent when a block
            // flag is set, so a report alone never reaches this branch.
            dismiss();
            //show block dialog
            new MyErrorController(mContext).showBlockDialog("" + campaignUserId, targetReported, targetUserBlockedByOperator, targetUserReportedByOperator, operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }

        //user should not upload to campaign (limited)
        if (Objects.equals(previewMode, "limited")) {
            // Applied on every call, whatever reason was passed. The upload button stays visible
            // but is disabled.
            ivCampaignShowMenu.setVisibility(View.GONE);
            btCampaignShowVisit.setVisibility(View.GONE);
            btCampaignShowUpload.setEnabled(false);
        }
    }



    /**
     * Binds every view field by id. It must run before setupButtons and before any reply handler,
     * because both dereference these fields directly.
     */
    private void setupViews(View mView) {
        Log.i(TAG, "setupViews");

        svCampaignShow = mView.findViewById(R.id.sv_campaign_show);
        drCampaignShow = mView.findViewById(R.id.dr_campaign_show);

        ivCampaignShowMenu = mView.findViewById(R.id.iv_campaign_show_menu);
        btCampaignShowVisit = mView.findViewById(R.id.bt_campaign_show_visit);
        btCampaignShowUpload = mView.findViewById(R.id.bt_campaign_show_upload);
        btCampaignShowBuyAlbum = mView.findViewById(R.id.bt_campaign_show_buy_album);
        btCampaignShowBlog = mView.findViewById(R.id.bt_campaign_show_blog);
        cpCampaignShowClass = mView.findViewById(R.id.cp_campaign_show_class);
        cpCampaignShowHunt = mView.findViewById(R.id.cp_campaign_show_hunt);

        tvCampaignShowBonusWinnersCount = mView.findViewById(R.id.tv_campaign_show_bonus_winners_count);
        tvCampaignShowFakeHint = mView.findViewById(R.id.tv_campaign_show_fake_hint);
        tvCampaignShowIntroduction = mView.findViewById(R.id.tv_campaign_show_introduction);
        tvCampaignShowChargedAt = mView.findViewById(R.id.tv_campaign_show_charged_at);
        tvCampaignShowRemainingDays = mView.findViewById(R.id.tv_campaign_show_remaining_days);
        tvCampaignShowPreHint = mView.findViewById(R.id.tv_campaign_show_pre_hint);
        tvCampaignShowInvite = mView.findViewById(R.id.tv_campaign_show_invite);
        tvCampaignShowInviteButton = mView.findViewById(R.id.tv_campaign_show_invite_button);
        tvCampaignShowHintHeader = mView.findViewById(R.id.tv_campaign_show_hint_header);
        tvCampaignShowHintContent = mView.findViewById(R.id.tv_campaign_show_hint_content);
        tvCampaignShowUsersTitle = mView.findViewById(R.id.tv_campaign_show_users_title);
        tvCampaignShowDataUsersCount = mView.findViewById(R.id.tv_campaign_show_data_users_count);
        tvCampaignShowSaleLabel = mView.findViewById(R.id.tv_campaign_show_sale_label);
        tvCampaignShowSaleCount = mView.findViewById(R.id.tv_campaign_show_sale_count);
        tvCampaignShowSaleUnit = mView.findViewById(R.id.tv_campaign_show_sale_unit);
        tvCampaignShowBookmarkCount = mView.findViewById(R.id.tv_campaign_show_bookmark_count);
        tvCampaignShowBookmarkUnit = mView.findViewById(R.id.tv_campaign_show_bookmark_unit);
        tvCampaignShowHitsCount = mView.findViewById(R.id.tv_campaign_show_hits_count);
        tvCampaignShowHitsUnit = mView.findViewById(R.id.tv_campaign_show_hits_unit);
        tvCampaignShowUsersCount = mView.findViewById(R.id.tv_campaign_show_users_count);
        tvCampaignShowUsersUnit = mView.findViewById(R.id.tv_campaign_show_users_unit);
        tvCampaignShowUserName = mView.findViewById(R.id.tv_campaign_show_user_name);
        tvCampaignShowAssetType = mView.findViewById(R.id.tv_campaign_show_asset_type);
        tvCampaignShowBonusPerWinnerMin = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_min);
        tvCampaignShowBonusPerWinnerMax = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_max);
        tvCampaignShowBonusPerWinnerCurrent = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_current);
        tvCampaignShowBonusPerWinnerMinBar = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_min_bar);
        tvCampaignShowBonusPerWinnerMaxBar = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_max_bar);
        tvCampaignShowBonusPerWinnerCurrentBar = mView.findViewById(R.id.tv_campaign_show_bonus_per_winner_current_bar);
        tvCampaignShowHitsWarranty = mView.findViewById(R.id.tv_campaign_show_hits_warranty);
        tvCampaignShowTargetSale = mView.findViewById(R.id.tv_campaign_show_target_sale);
        tvCampaignShowTotalSale = mView.findViewById(R.id.tv_campaign_show_total_sale);
        tvCampaignShowTargetSaleBar = mView.findViewById(R.id.tv_campaign_show_target_sale_bar);
        tvCampaignShowTotalSaleBar = mView.findViewById(R.id.tv_campaign_show_total_sale_bar);
        tvCampaignShowDescription = mView.findViewById(R.id.tv_campaign_show_description);
        tvCampaignShowDescriptionMore = mView.findViewById(R.id.tv_campaign_show_description_more);

        ivCampaignShowBack = mView.findViewById(R.id.iv_campaign_show_back);
        sivCampaignShowMainPhoto = mView.findViewById(R.id.siv_campaign_show_main_photo);

        fabCampaignShowHelp = mView.findViewById(R.id.fab_campaign_show_help);
        fabCampaignShowBookmarkIsOn = mView.findViewById(R.id.fab_campaign_show_bookmark_is_on);
        fabCampaignShowBookmarkIsOff = mView.findViewById(R.id.fab_campaign_show_bookmark_is_off);
        fabCampaignShowShare = mView.findViewById(R.id.fab_campaign_show_share);
        fabCampaignShowReport = mView.findViewById(R.id.fab_campaign_show_report);
        fabCampaignShowApprove = mView.findViewById(R.id.fab_campaign_show_approve);
        fabCampaignShowUnApprove = mView.findViewById(R.id.fab_campaign_show_un_approve);
        fabCampaignShowLicenseEvaluating = mView.findViewById(R.id.fab_campaign_show_license_evaluating);
        fabCampaignShowCheckoutEvaluating = mView.findViewById(R.id.fab_campaign_show_checkout_evaluating);
        fabCampaignShowHasAudio = mView.findViewById(R.id.fab_campaign_show_has_audio);
        fabCampaignShowHasVideo = mView.findViewById(R.id.fab_campaign_show_has_video);

        llCampaignShowVisit = mView.findViewById(R.id.ll_campaign_show_visit);
        llCampaignShowUsersTitle = mView.findViewById(R.id.ll_campaign_show_users_title);
        llCampaignShowWinnersTitle = mView.findViewById(R.id.ll_campaign_show_winners_title);
        llCampaignShow = mView.findViewById(R.id.ll_campaign_show);
        llCampaignShowCharity = mView.findViewById(R.id.ll_campaign_show_charity);
        llCampaignShowBonus = mView.findViewById(R.id.ll_campaign_show_bonus);
        llCampaignShowTargetSale = mView.findViewById(R.id.ll_campaign_show_target_sale);
        llCampaignShowHitsWarranty = mView.findViewById(R.id.ll_campaign_show_hits_warranty);
        llCampaignShowDescription = mView.findViewById(R.id.ll_campaign_show_description);
        llCampaignShowUpload = mView.findViewById(R.id.ll_campaign_show_upload);
        llCampaignShowFirstButtonsContainer = mView.findViewById(R.id.ll_campaign_show_first_buttons_container);
        llCampaignShowSecondButtonsContainer = mView.findViewById(R.id.ll_campaign_show_second_buttons_container);
        llCampaignShowInvite = mView.findViewById(R.id.ll_campaign_show_invite);
        llCampaignShowUsers = mView.findViewById(R.id.ll_campaign_show_users);
        llCampaignShowWinners = mView.findViewById(R.id.ll_campaign_show_winners);
        llCampaignShowAssets = mView.findViewById(R.id.ll_campaign_show_assets);
        llCampaignShowUploadProgressbar = mView.findViewById(R.id.ll_campaign_show_upload_progressbar);
        llCampaignShowHasAudio = mView.findViewById(R.id.ll_campaign_show_has_audio);
        llCampaignShowHasVideo = mView.findViewById(R.id.ll_campaign_show_has_video);
        cvCampaignShowDataSale = mView.findViewById(R.id.cv_campaign_show_data_sale);
        vCampaignShowDataSale = mView.findViewById(R.id.v_campaign_show_data_sale);
        campaignUsersRecycler = mView.findViewById(R.id.rv_campaign_show_users);
        campaignWinnersRecycler = mView.findViewById(R.id.rv_campaign_show_winners);
        campaignAssetsRecycler = mView.findViewById(R.id.rv_campaign_show_assets);
    }


    /**
     * Only attaches listeners; no request is sent until a control is clicked. Many handlers read
     * currentCampaign or campaignClassEn, which the campaign reply sets, so they rely on the
     * content being revealed only after that reply.
     */
    private void setupButtons() {
        Log.i(TAG, "setupButtons");
        ivCampaignShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivBlogShowMenu clicked");
                // to open menu
                drCampaignShow.openDrawer(Gravity.LEFT);
            }
        });


        // The charity row opens the owner's profile, using campaignUserId as it stands at click
        // time.
        llCampaignShowCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCampaignOwnerShowDialog();
            }
        });

        ivCampaignShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Help closes the drawer first, then opens the node blog with TAG as its node tag, the
        // same call the class chip makes.
        fabCampaignShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drCampaignShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF(TAG);
            }
        });


        // The two bookmark buttons are alternatives, and one is visible at a time. A click only
        // sends the request. The visibility swap and the bookmarkIsActive change happen later, in
        // the CONFIRM_BOOKMARK and CANCEL_BOOKMARK handlers.
        fabCampaignShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel bookmark(bookmarkEventTag = false)
                Map<String, String> params = new HashMap<>();
                params.put("target_id", campaignId);
                params.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService
                        .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/cancel_campaign_bookmark", null, params, "CANCEL_BOOKMARK");
            }
        });

        fabCampaignShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //bookmark(bookmarkEventTag = true)
                Map<String, String> params = new HashMap<>();
                params.put("target_id", campaignId);
                params.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService
                        .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/confirm_campaign_bookmark", null, params, "CONFIRM_BOOKMARK");
            }
        });

        fabCampaignShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drCampaignShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });

        // Report opens the ticket dialog, unless the user-on-user events show that the viewer has
        // already reported the owner. This dialog is dismissed right after the ticket dialog is
        // shown.
        fabCampaignShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drCampaignShow.closeDrawer(Gravity.LEFT, true);
                if (targetUserReportedByOperator) {
                    //current user has just reported this user
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    //warn user
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        btCampaignShowVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCampaignAssetsShowDialog();
            }
        });

        tvCampaignShowInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvCampaignShowInviteMessengersButton clicked");
                openMoreDetailsDialog();
            }
        });

        tvCampaignShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyServerMessageController(mContext).showContent(currentCampaign.get(0).getDescription());
            }
        });

        // Upload does not check permissions itself. It refreshes the viewer's data first, and the
        // GET_CURRENT_USER_DATA handler calls initUploadButton once preferences have been updated.
        btCampaignShowUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get current user settings at first
                getCurrentUserData();
            }
        });


        btCampaignShowBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCampaignBlogShowDialog();
            }
        });

        btCampaignShowBuyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCampaignAlbumShowDialog();
            }
        });

        cpCampaignShowClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open node docs
                openNodeBlogDF(TAG);
            }
        });

        // With any availability value other than "yes" the click does nothing. Otherwise the owner
        // and any agent get a warning, and every other viewer goes through checkMarketForHunting.
        cpCampaignShowHunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Objects.equals(campaign_hunting_is_available, "yes")) {
                    //campaign owner and agents cant hunt
                    if ((currentUserId != campaignUserId) && !current_user_is_agent)
                        checkMarketForHunting();
                    else {
                        //campaign user cant join campaign or hunt for bonus
                        String header = mContext.getResources().getString(R.string.campaign_hunting_warning_header);
                        String message = mContext.getResources().getString(R.string.campaign_hunting_warning_message);
                        String okText = mContext.getResources().getString(R.string.ok);
                        //warn user
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, okText, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    }
                }
            }
        });


        sivCampaignShowMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageUtils.showPhotoFullFitByUrl(mContext, mainPhotoUrl);
            }
        });



        // Approve and unapprove both need a yes in the bottom sheet before posting. Their replies
        // swap the two buttons unless the server answers no_match. Unapprove also sends the
        // campaign introduction, read from currentCampaign when the viewer confirms.
        fabCampaignShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.approve_page_header);
                String message = mContext.getResources().getString(R.string.approve_page_message);
                String yesText = mContext.getResources().getString(R.string.yes_fa);
                String noText = mContext.getResources().getString(R.string.no_fa);

                //warn inspector to confirm approval
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, yesText, noText, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //approve Campaign by inspector
                        Map<String, String> params = new HashMap<>();
                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                        params.put("campaign_id", campaignId);
                        params.put("target_user_id", "" + campaignUserId);
                        mVolleyService
                                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/approve_campaign_by_inspector", null, params, "APPROVE_CAMPAIGN");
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

        fabCampaignShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.unApprove_page_header);
                String message = mContext.getResources().getString(R.string.unApprove_page_message);
                String yesText = mContext.getResources().getString(R.string.yes_fa);
                String noText = mContext.getResources().getString(R.string.no_fa);

                //warn inspector to confirm un approval
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, yesText, noText, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //un approve Campaign by inspector
                        Map<String, String> params = new HashMap<>();
                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                        params.put("campaign_id", campaignId);
                        params.put("target_user_id", "" + campaignUserId);
                        params.put("introduction", currentCampaign.get(0).getIntroduction());
                        mVolleyService
                                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/unApprove_campaign_by_inspector", null, params, "UN_APPROVE_CAMPAIGN");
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

        // The first callback confirms and posts to one of two endpoints chosen by campaign type;
        // the second posts a rejection. Each asks for its own confirmation first. Both send the
        // ticket id from the campaign reply under the LICENSE_EVALUATE tag, so either success
        // hides this button.
        fabCampaignShowLicenseEvaluating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("campaign_test", "showCampaignTypesBS");
                String first = mContext.getResources().getString(R.string.campaign_evaluating);
                String second = mContext.getResources().getString(R.string.campaign_evaluating_payment);
                String third = mContext.getResources().getString(R.string.campaign_evaluating_rejected);
                String header = mContext.getResources().getString(R.string.campaign_license_header);
                String message = mContext.getResources().getString(R.string.campaign_license_message);
                String leave = mContext.getResources().getString(R.string.leave);

                MyCustomBottomSheet.showTwoChoiceTexts(mContext, first, second, third, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                                mContext.getResources().getString(R.string.confirm), leave, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        Log.d(TAG, "fabCampaignShowLicenseEvaluating confirmed  Campaign_type_code: " + currentCampaign.get(0).getCampaign_type_code());

                                        //evaluating
                                        Map<String, String> params = new HashMap<>();
                                        params.put("campaign_id", campaignId);
                                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                        params.put("agent_role_code", pref.getString("role_code", "-1"));
                                        params.put("license_request_ticket_id", "" + licenseRequestTicketId);
                                        //select url according to the campaign type code
                                        String url = Objects.equals(currentCampaign.get(0).getCampaign_type_code(), "1") ?
                                                "https://service.example/api/campaigns/bonus_payment_free" :
                                                "https://service.example/api/campaigns/set_campaign_license_status_to_payment";
                                        // Type code "1" selects the free bonus-payment endpoint;
                                        // any other code, including null, selects the
                                        // move-to-payment endpoint.
                                        mVolleyService
                                                .sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "LICENSE_EVALUATE");
                                        return null;
                                    }
                                }, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                                mContext.getResources().getString(R.string.no_confirm), leave, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        //rejected
                                        Map<String, String> params = new HashMap<>();
                                        params.put("campaign_id", campaignId);
                                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                        params.put("agent_role_code", pref.getString("role_code", "-1"));
                                        params.put("license_request_ticket_id", "" + licenseRequestTicketId);
                                        mVolleyService
                                                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/set_campaign_license_status_to_rejected", null, params, "LICENSE_EVALUATE");
                                        return null;
                                    }
                                }, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        return null;
                    }
                });
            }
        });


        // Same two-callback pattern as license evaluation, but using the checkout ticket id and
        // the CHECKOUT_EVALUATE tag. The confirming path has a single endpoint whatever the
        // campaign type.
        fabCampaignShowCheckoutEvaluating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "fabCampaignShowCheckoutEvaluating clicked campaignId: "+campaignId);
                Log.d(TAG, "fabCampaignShowCheckoutEvaluating clicked campaignUserId: "+campaignUserId);
                Log.d(TAG, "fabCampaignShowCheckoutEvaluating clicked checkoutRequestTicketId: "+checkoutRequestTicketId);

                String first = mContext.getResources().getString(R.string.campaign_checkout_evaluating);
                String second = mContext.getResources().getString(R.string.campaign_checkout_evaluating_payment);
                String third = mContext.getResources().getString(R.string.campaign_checkout_evaluating_rejected);
                String header = mContext.getResources().getString(R.string.campaign_checkout_header);
                String message = mContext.getResources().getString(R.string.campaign_checkout_message);
                String leave = mContext.getResources().getString(R.string.leave);

                MyCustomBottomSheet.showTwoChoiceTexts(mContext, first, second, third, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                                mContext.getResources().getString(R.string.confirm), leave, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        Log.d(TAG, "fabCampaignShowCheckoutEvaluating confirmed  Campaign_type_code: " + currentCampaign.get(0).getCampaign_type_code());

                                        //evaluating
                                        Map<String, String> params = new HashMap<>();
                                        params.put("campaign_id", campaignId);
                                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                        params.put("agent_role_code", pref.getString("role_code", "-1"));
                                        params.put("checkout_request_ticket_id", "" + checkoutRequestTicketId);
                                        mVolleyService
                                                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/checkout", null, params, "CHECKOUT_EVALUATE");
                                        return null;
                                    }
                                }, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                                mContext.getResources().getString(R.string.no_confirm), leave, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        //rejected
                                        Map<String, String> params = new HashMap<>();
                                        params.put("campaign_id", campaignId);
                                        params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                        params.put("agent_role_code", pref.getString("role_code", "-1"));
                                        params.put("checkout_request_ticket_id", "" + checkoutRequestTicketId);
                                        mVolleyService
                                                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/set_campaign_checkout_status_to_rejected", null, params, "CHECKOUT_EVALUATE");
                                        return null;
                                    }
                                }, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        return null;
                    }
                });
            }
        });

    }

    /**
     * Fills the share dialog's bundle with the campaign's slug, texts and image. A photo value of
     * "-1" means no photo and selects the default campaigns image. Otherwise the image path is the
     * file name run through MyConvertors.convertFileNameToUrl, followed by the name itself.
     */
    private void openImageTextDF() {
        //open image text dialog fragment
        //set share url
        String subjectFa = res.getString(R.string.campaign_);
        String slug = currentCampaign.get(0).getSlug();
        String  id = currentCampaign.get(0).getId()+"";
        String introduction = currentCampaign.get(0).getIntroduction();
        String description = currentCampaign.get(0).getDescription();
        String photo = currentCampaign.get(0).getPhoto();

        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        // show() only schedules the fragment transaction, so a bundle attached a few lines later
        // is in place before the new dialog's onCreate reads it. Every child dialog opened here
        // follows the same order.
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        Bundle bundle = new Bundle();

        String imageUrl = photo.equals("-1") ?
                "https://service.example/photos/FX/campaigns.png" :
                "https://service.example/photos/" + MyConvertors.convertFileNameToUrl(photo) + "/" + photo;
        //SEND_DATA_TO_IMAGE_TEXT_DF
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", subjectFa);
        bundle.putString("userName", campaignUserName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag", TAG);
        bundle.putString("targetId", id);
        bundle.putString("targetUserId", ""+campaignUserId);
        imageTextDialogFragment.setArguments(bundle);
    }

    /**
     * Runs after the viewer's preferences are refreshed, with checks in this order: the owner
     * cannot join, the can_upload_to_campaign preference must be true, then the campaign class
     * picks the path. Freelance and asset classes go through market checks, and charity opens the
     * upload dialog directly.
     */
    private void initUploadButton() {
        Log.i(TAG, "initUploadButton");
        Log.d(TAG, "initUploadButton user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, "initUploadButton campaignClassEn : " + campaignClassEn);

        // campaignUserId holds the owner id from the campaign record by now, because the campaign
        // reply replaced the argument value.
        if (pref.getLong("user_id", -1) == campaignUserId) {
            //campaign creator could not request to join this campaign
            MyCustomBottomSheet.showOk(mContext
                    , res.getString(R.string.campaign_show_upload_owner_not_allowed_message)
                    , res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        } else if (!pref.getBoolean("can_upload_to_campaign", false)) {
            //current user could not request to join campaigns
            MyCustomBottomSheet.showOk(mContext
                    , res.getString(R.string.campaign_show_upload_not_allowed_message)
                    , res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        } else {
            //user requirements are ok, continue according to the campaign class
            switch (campaignClassEn) {
                case "freelanceAd":
                    //check market and request status and show warning
                    // if necessary
                    checkMarketForFreelanceCampaignUploading();
                    break;
                case "asset":
                    //check market and request status and show warning
                    // if necessary
                    checkMarketForAssetCampaignUploading();
                    break;
                case "charity":
                    openAssetFileUploadDialog();
            }
        }
    }


    /**
     * is_fake comes from the campaign record. The hint is shown for fake campaigns and hidden
     * otherwise, so a campaign reload updates it.
     */
    private void checkFakeHint(){
        boolean is_fake = currentCampaign.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : "+is_fake);
        if (is_fake){
            tvCampaignShowFakeHint.setVisibility(View.VISIBLE);
        }else {
            tvCampaignShowFakeHint.setVisibility(View.GONE);
        }
    }
    /**
     * Asset uploads need an approved market. With permission and approved status, the upload
     * opens. No permission shows a support notice, unapproved offers the approval dialog, and the
     * seven in-progress statuses show an incomplete notice. An empty or "-1" status offers to
     * start a market request. Example: permission true and status "tax_done" gives the incomplete
     * notice and no upload. Any other status shows nothing.
     */
    private void checkMarketForAssetCampaignUploading() {
        Log.i(TAG, "checkMarketForAssetCampaignUploading()");
        Log.i(TAG, "checkMarketForAssetCampaignUploading() market_request_status : " + pref.getString("market_request_status", "-1"));
        String warningMessage;
        String warningHeader;
        boolean canRequestMarket = pref.getBoolean("can_request_market", false);
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        String okText = getResources().getString(R.string.ok);

        if (canRequestMarket && marketRequestStatus.equals("approved"))
            //show asset upload dialog
            openAssetFileUploadDialog();
        else if (!canRequestMarket) {
            warningHeader = getResources().getString(R.string.asset_registration_can_not_request_market_warning_header);
            warningMessage = getResources().getString(R.string.asset_registration_can_not_request_market_warning_message);
            //warn user to talk with support
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, warningHeader, warningMessage, okText, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        } else {
            // Reached only with permission and a status other than approved.
            switch (marketRequestStatus) {
                case "unapproved":
                    //warn user to get approval
                    warningHeader = getResources().getString(R.string.asset_registration_unapproved_market_warning_header);
                    warningMessage = getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_2);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, getResources().getString(R.string.market_approval), getResources().getString(R.string.try_later), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //show MarketApprovalDF
                            openMarketApprovalDF();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "enamad_meta_created":
                case "enamad_failed":
                case "tax_done":
                case "enamad_logo_appeared":
                case "web_created":
                case "gateway_ok":
                case "enamad_approved":
                    //warn user that incompleted
                    warningHeader = getResources().getString(R.string.asset_registration_uncompleted_market_warning_header);
                    warningMessage = getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_2);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, warningHeader, warningMessage, okText, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "":
                case "-1":
                    //warn user that has not any request
                    warningHeader = getResources().getString(R.string.asset_registration_no_market_request_warning_header);
                    warningMessage = getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_2);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, getResources().getString(R.string.market_request), getResources().getString(R.string.try_later), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //check market request permit
                            getMarketRequestPermit();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            }
        }
    }

    /**
     * Checks the on/off switch stored in preferences before asking the server for capacity.
     * Anything but "yes", including the default "no", shows the stored inactivation message, which
     * defaults to empty. Otherwise the capacity reply continues in the GET_MARKET_REQUEST_CAPACITY
     * handler.
     */
    private void getMarketRequestPermit() {
        Log.i(TAG, "getMarketRequestPermit");
        String is_active = pref.getString("market_request_is_active", "no");
        String inactive_message = pref.getString("market_request_inactivation_message", "");
        if (!is_active.equals("yes")) {
            //Market activation is currently deactive(get from server)
            String header = getResources().getString(R.string.market_license_inactive_header);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, inactive_message, getResources().getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        } else {
            //check capacity
            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + pref.getLong("user_id", -1));
            mVolleyService
                    .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/markets/get_market_request_capacity", null, params, "GET_MARKET_REQUEST_CAPACITY");
        }
    }

    /**
     * Reached only when capacity is not full. It reads the in-memory verified flag, which
     * showVerificationWarningBS can set to true, so a later attempt in the same dialog goes
     * straight to the first request sheet.
     */
    private void checkMarketRequestConditions() {
        //check if user needs verification
        if (current_user_is_verified)
            //show MarketFirstRequestDF
            showMarketFirstRequestBS();
        else
            showVerificationWarningBS();
    }

    private void showMarketFirstRequestBS() {
        //show first request dialog fragment
        Resources res = getResources();
        // The local res above shadows the field. The seven lines are joined with newlines into one
        // body. The two confirmation texts and the AT_MARKET_REQUEST key go to the bottom sheet,
        // and confirming opens step 1 of the market request.
        String title = res.getString(R.string.market_first_request_bs_title);
        String message_1 = res.getString(R.string.market_first_request_bs_message_line_1) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_2) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_3) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_4) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_5) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_6) + "\n" +
                res.getString(R.string.market_first_request_bs_message_line_7);
        String message_2_text_before = res.getString(R.string.market_first_request_bs_confirm_1_before);
        String message_2_text = res.getString(R.string.market_first_request_bs_confirm_1);
        String message_2_text_after = res.getString(R.string.market_first_request_bs_confirm_1_after);
        String message_3_text_before = res.getString(R.string.market_first_request_bs_confirm_2_before);
        String message_3_text = res.getString(R.string.market_first_request_bs_confirm_2);
        String message_3_text_after = res.getString(R.string.market_first_request_bs_confirm_2_after);
        String already_confirmed_key = "AT_MARKET_REQUEST";
        String yesText = res.getString(R.string.next);
        String noText = res.getString(R.string.leave);

        MyCustomBottomSheet.showTwoConfirmedYesNoWithHeader(mContext, TAG, null, null, title, message_1, message_2_text_before, message_2_text, message_2_text_after, "MarketFirstRequestBS",
                message_3_text_before, message_3_text, message_3_text_after, already_confirmed_key, yesText, noText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                openMarketRequestStep1DF();
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.verification_warning_header);
        String message_1 = getResources().getString(R.string.verification_warning_message_1);
        String message_2 = getResources().getString(R.string.verification_warning_message_2);

        String message = message_1 + "\n" + message_2;

        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, getResources().getString(R.string.verification), getResources().getString(R.string.leave), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //open fragment
                Bundle bundle = new Bundle();
                // The verification dialog is opened with usage "melli" and reports back through
                // end. Only the result "verified" sets current_user_is_verified, and no preference
                // is written here.
                VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(new VerificationDialogFragment.VerificationDialogResult() {
                    @Override
                    public void end(String result) {
                        if (result.equals("verified"))
                            current_user_is_verified = true;
                    }
                });
                verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                bundle.putString("usage", "melli");
                verificationDialogFragment.setArguments(bundle);
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    /**
     * Unlike asset uploads, every non-approved case here still lets the user continue to the
     * upload dialog after a warning. Approved status with permission opens it directly. No
     * permission, unapproved, the seven in-progress statuses, and an empty or "-1" status each
     * show a warning with continue and leave. Any other status shows nothing.
     */
    private void checkMarketForFreelanceCampaignUploading() {
        Log.i(TAG, "checkMarketForFreelanceCampaignUploading()");
        Log.i(TAG, "checkMarketForFreelanceCampaignUploading() market_request_status : " + pref.getString("market_request_status", "-1"));
        String warningMessage;
        String warningHeader;
        boolean canRequestMarket = pref.getBoolean("can_request_market", false);
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        String continueText = getResources().getString(R.string.continue_anyway);
        String leaveText = getResources().getString(R.string.leave);

        if (canRequestMarket && marketRequestStatus.equals("approved"))
            //show asset upload dialog
            openAssetFileUploadDialog();
        else if (!canRequestMarket) {
            warningHeader = getResources().getString(R.string.freelance_campaign_uploading_can_not_request_market_warning_header);
            warningMessage = getResources().getString(R.string.freelance_campaign_uploading_can_not_request_market_warning_message);
            //warn user to request market
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, continueText, leaveText, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    //open file upload dialog
                    openAssetFileUploadDialog();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        } else {
            switch (marketRequestStatus) {
                case "unapproved":
                    //warn user that unapproved so he/she may have problem with payments and others
                    warningHeader = getResources().getString(R.string.freelance_campaign_uploading_unapproved_market_warning_header);
                    warningMessage = getResources().getString(R.string.freelance_campaign_uploading_unapproved_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_unapproved_market_warning_message_line_2) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_unapproved_market_warning_message_line_3);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, continueText, leaveText, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //open file upload dialog
                            openAssetFileUploadDialog();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "enamad_meta_created":
                case "enamad_failed":
                case "tax_done":
                case "enamad_logo_appeared":
                case "web_created":
                case "gateway_ok":
                case "enamad_approved":
                    //warn user that incompleted
                    warningHeader = getResources().getString(R.string.freelance_campaign_uploading_uncompleted_market_warning_header);
                    warningMessage = getResources().getString(R.string.freelance_campaign_uploading_uncompleted_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_uncompleted_market_warning_message_line_2) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_uncompleted_market_warning_message_line_3);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, continueText, leaveText, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //open file upload dialog
                            openAssetFileUploadDialog();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "":
                case "-1":
                    //warn user that has not any request
                    warningHeader = getResources().getString(R.string.freelance_campaign_uploading_no_market_request_warning_header);
                    warningMessage = getResources().getString(R.string.freelance_campaign_uploading_no_market_request_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_no_market_request_warning_message_line_2) + "\n"
                            + getResources().getString(R.string.freelance_campaign_uploading_no_market_request_warning_message_line_3);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, continueText, leaveText, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //open file upload dialog
                            openAssetFileUploadDialog();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });

            }
        }
    }

    private void openCampaignOwnerShowDialog() {
        Log.i(TAG, "openCampaignCharityShowDialog");
        ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
        profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
        Bundle bundle = new Bundle();
        // The owner id is sent as a string, and from is set to campaignShowDF.
        bundle.putString("user_id", "" + campaignUserId);
        bundle.putString("from", "campaignShowDF");
        profileShowDialogFragment.setArguments(bundle);
    }

    /**
     * Builds the help message for the campaign class; an unrecognised class leaves message null.
     * The first button only closes the sheet. The second opens the node blog with a class-specific
     * help tag, or with a null tag for any other class.
     */
    private void openMoreDetailsDialog() {
        String okText = getResources().getString(R.string.ok);
        String moreText = getResources().getString(R.string.more_helps);
        String message = null;
        String header = getResources().getString(R.string.campaign_uploading_hint_header);
        //create message according to campaign class
        switch (campaignClassEn) {
            case "freelanceAd":
                message = getResources().getString(R.string.freelance_campaign_uploading_hint_message_line_1) + "\n" +
                        getResources().getString(R.string.freelance_campaign_uploading_hint_message_line_2) + "\n" +
                        getResources().getString(R.string.freelance_campaign_uploading_hint_message_line_3) + "\n" +
                        getResources().getString(R.string.freelance_campaign_uploading_hint_message_line_4);
                break;
            case "asset":
                message = getResources().getString(R.string.asset_campaign_uploading_hint_message_line_1) + "\n" +
                        getResources().getString(R.string.asset_campaign_uploading_hint_message_line_2) + "\n" +
                        getResources().getString(R.string.asset_campaign_uploading_hint_message_line_3) + "\n" +
                        getResources().getString(R.string.asset_campaign_uploading_hint_message_line_4);
                break;
            case "charity":
                message = getResources().getString(R.string.charity_campaign_uploading_hint_message_line_1) + "\n" +
                        getResources().getString(R.string.charity_campaign_uploading_hint_message_line_2) + "\n" +
                        getResources().getString(R.string.charity_campaign_uploading_hint_message_line_3) + "\n" +
                        getResources().getString(R.string.charity_campaign_uploading_hint_message_line_4) + "\n" +
                        getResources().getString(R.string.charity_campaign_uploading_hint_message_line_5);
        }
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, okText, moreText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String nodeTag = null;
                switch (campaignClassEn){
                    case "freelanceAd":
                        nodeTag = "HLPINVFRLNCAMP";
                        break;
                    case "asset":
                        nodeTag = "HLPINVASSTRCAMP";
                        break;
                    case "charity":
                        nodeTag = "HLPINVCHRTCAMP";
                        break;
                }
                openNodeBlogDF(nodeTag);
                return null;
            }
        });
    }

    /**
     * Every upload path ends here. The viewer first confirms having read the instructions, and the
     * CampaignContributionREG key is passed to the bottom sheet with the texts. On confirm, the
     * upload dialog gets the campaign, owner and contribution values as they stand at that moment.
     * Its end callback requests fresh statistics so counts and diagrams show the new upload.
     */
    private void openAssetFileUploadDialog() {
        Log.i(TAG, "openAssetFileUploadDialog");
        //warn user to confirm he/she has read the instructions
        String message_1 = res.getString(R.string.campaign_show_upload_confirm_header);
        String message_2 = res.getString(R.string.campaign_show_upload_confirm_message);
        String message_3_text_before = res.getString(R.string.campaign_show_upload_before_confirm);
        String message_3_text = res.getString(R.string.campaign_show_upload_confirm);
        String message_3_text_after = res.getString(R.string.campaign_show_upload_after_confirm);
        String already_confirmed_key = "CampaignContributionREG";
        String yesText = res.getString(R.string.next);
        String noText = res.getString(R.string.leave);

        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, TAG, null, null, message_1, message_2, message_3_text_before, message_3_text, message_3_text_after, already_confirmed_key, yesText, noText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AssetFileUploadDialogFragment assetFileUploadDialogFragment = new AssetFileUploadDialogFragment(new AssetFileUploadDialogFragment.AssetFileUploadDialogResult() {
                    @Override
                    public void end(String result) {
                        //get new data in order to show the updated(new uploads) data
                        getStatistics();
                    }
                });
                assetFileUploadDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowFragment");
                Bundle bundle = new Bundle();
                bundle.putString("campaign_id", campaignId);
                bundle.putString("campaign_user_id", "" + campaignUserId);
                bundle.putString("campaign_user_role_code", campaignUserRoleCode);
                bundle.putBoolean("campaign_user_is_vatable", campaignUserIsVatable);
                bundle.putString("campaign_type_code", campaignTypeCode);
                bundle.putString("campaign_introduction", campaignIntroduction);
                bundle.putString("asset_type_code", assetTypeCode);
                bundle.putInt("user_contribution_payment", userContributionPayment);
                bundle.putInt("user_contribution_vat", userContributionVat);
                bundle.putInt("user_contribution_fee", userContributionFee);
                bundle.putInt("user_contribution_fee_vat", userContributionFeeVat);
                bundle.putBoolean("download_is_free", downloadIsFree);
                bundle.putString("from", TAG);
                assetFileUploadDialogFragment.setArguments(bundle);
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    /**
     * Opens the contributors' assets for this campaign and album and reloads statistics when that
     * dialog ends. albumId is 0 until the campaign reply sets it.
     */
    private void openCampaignAssetsShowDialog() {
        Log.i(TAG, "openCampaignAssetsShowDialog");
        CampaignAssetsShowDialogFragment campaignAssetsShowDialogFragment = new CampaignAssetsShowDialogFragment(new CampaignAssetsShowDialogFragment.CampaignAssetsShowDialogResult() {
            @Override
            public void end(String result) {
                //get new data in order to show the updated(new uploads) data
                getStatistics();
            }
        });
        campaignAssetsShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowFragment");
        Bundle bundle = new Bundle();
        bundle.putString("campaign_id", campaignId);
        bundle.putString("album_id", "" + albumId);
        campaignAssetsShowDialogFragment.setArguments(bundle);
    }


    /**
     * blogId is 0 when the campaign has no blog, and in that case the campaign reply hides this
     * button.
     */
    private void openCampaignBlogShowDialog() {
        Log.i(TAG, "openCampaignReportShowDialog");
        BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
        blogShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogShowFragment");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "" + campaignUserId);
        bundle.putString("blog_id", "" + blogId);
        bundle.putString("from", "CampaignShow");
        blogShowDialogFragment.setArguments(bundle);
    }

    /**
     * albumId is 0 when there is no album, and in that case the campaign reply hides this button.
     */
    private void openCampaignAlbumShowDialog() {
        Log.i(TAG, "openCampaignAlbumShowDialog");
        AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
        assetShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetShowFragment");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "" + campaignUserId);
        bundle.putString("asset_id", "" + albumId);
        bundle.putString("from", "CampaignShow");
        assetShowDialogFragment.setArguments(bundle);
    }

    /**
     * Hunting follows the asset-upload rules. Only permission plus approved status proceeds,
     * through huntCampaign; every other case shows the same kind of notices with hunting texts.
     * Any status outside the listed cases shows nothing.
     */
    private void checkMarketForHunting() {
        String warningMessage;
        String warningHeader;
        boolean canRequestMarket = pref.getBoolean("can_request_market", false);
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        String okText = getResources().getString(R.string.ok);

        if (canRequestMarket && marketRequestStatus.equals("approved"))
            //hunt campaign for bonus
            huntCampaign();
        else if (!canRequestMarket) {
            warningHeader = getResources().getString(R.string.campaign_hunting_can_not_request_market_warning_header);
            warningMessage = getResources().getString(R.string.campaign_hunting_can_not_request_market_warning_message);
            //warn user to talk with support
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, warningHeader, warningMessage, okText, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        } else {
            switch (marketRequestStatus) {
                case "unapproved":
                    //warn user to get approval
                    warningHeader = getResources().getString(R.string.campaign_hunting_unapproved_market_warning_header);
                     warningMessage = getResources().getString(R.string.campaign_hunting_unapproved_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.campaign_hunting_unapproved_market_warning_message_line_2);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, getResources().getString(R.string.market_approval), getResources().getString(R.string.try_later), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //show MarketApprovalDF
                            openMarketApprovalDF();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "enamad_meta_created":
                case "enamad_failed":
                case "tax_done":
                case "enamad_logo_appeared":
                case "web_created":
                case "gateway_ok":
                case "enamad_approved":
                    //warn user that incompleted
                    warningHeader = getResources().getString(R.string.campaign_hunting_uncompleted_market_warning_header);
                    warningMessage = getResources().getString(R.string.campaign_hunting_uncompleted_market_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.campaign_hunting_uncompleted_market_warning_message_line_2);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, warningHeader, warningMessage, okText, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    break;
                case "":
                case "-1":
                    //warn user that has not any request
                    warningHeader = getResources().getString(R.string.campaign_hunting_no_market_request_warning_header);
                    warningMessage = getResources().getString(R.string.campaign_hunting_no_market_request_warning_message_line_1) + "\n"
                            + getResources().getString(R.string.campaign_hunting_no_market_request_warning_message_line_2);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warningHeader, warningMessage, getResources().getString(R.string.market_request), getResources().getString(R.string.try_later), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //check market request permit
                            getMarketRequestPermit();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            }
        }
    }

    private void openMarketRequestStep1DF() {
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        Bundle bundle = new Bundle();
        boolean registering_is_free = false;
        // registering_is_free is true only for the stored status creation_payment_done; every
        // other status, including the default "-1", sends false.
        switch (marketRequestStatus) {
            case "creation_payment_done":
                registering_is_free = true;
                break;
        }
        MarketRequestStep1DialogFragment fragment = new MarketRequestStep1DialogFragment();
        fragment.show(requireActivity().getSupportFragmentManager(), "MarketRequestStp1DF");

        bundle.putBoolean("registering_is_free", registering_is_free);
        fragment.setArguments(bundle);
    }



    private void openMarketApprovalDF() {
        MarketApprovalDialogFragment marketActivationDialogFragment = new MarketApprovalDialogFragment();
        marketActivationDialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketActivationDF");
    }


    private void huntCampaign() {
        //hunt campaign for its bonus
        Map<String, String> params = new HashMap<>();
        params.put("hunter_user_id", "" + pref.getLong("user_id", -1));
        params.put("campaign_id", campaignId);
        //show progressbar
        new MyErrorController(mContext).showProgressbar();
        // The progress bar is shown just before posting, and the HUNT handler hides it whatever
        // the answer. The stored user id is sent as the hunter.
        mVolleyService
                .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaign_winners/hunt_campaign", null, params, "HUNT");
    }

    /**
     * Opens a ticket about this campaign and its owner. The result callback is empty, so nothing
     * here reacts when the ticket dialog ends.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(new TicketDialogFragment.TicketDialogResult() {
            @Override
            public void end(String result) {

            }
        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("target_id", campaignId);
        bundle.putString("target_user_id", "" + campaignUserId);
        ticketDialogFragment.setArguments(bundle);
    }

    /**
     * Called from checkReceivedData once all data is in. A non-empty contributors list shows the
     * visit row and sets the hint box, titles and button texts for the class. An empty list hides
     * the visit controls and shows a pre-hint with the join label. Charity uses messenger wording
     * and the other two classes use member wording.
     */
    private void initHintBox() {
        String pre_hint = null;
        String hint = null;
        String box_header = null;
        String charge_text = null;
        if (allCampaignUsers.size() > 0) {
            llCampaignShowVisit.setVisibility(View.VISIBLE);
            btCampaignShowVisit.setVisibility(View.VISIBLE);
            tvCampaignShowPreHint.setVisibility(View.GONE);

            switch (campaignClassEn) {
                case "freelanceAd":
                    box_header = res.getString(R.string.campaign_show_hint_box_freelance_header);
                    hint = res.getString(R.string.campaign_show_hint_box_freelance_content);
                    charge_text = res.getString(R.string.campaign_show_hint_box_freelance_button);
                    tvCampaignShowUsersTitle.setText(R.string.campaign_contributors_);
                    tvCampaignShowDataUsersCount.setText(R.string.contributors);
                    btCampaignShowUpload.setText(R.string.become_campaign_member);
                    break;
                case "asset":
                    box_header = res.getString(R.string.campaign_show_hint_box_asset_header);
                    hint = res.getString(R.string.campaign_show_hint_box_asset_content);
                    charge_text = res.getString(R.string.campaign_show_hint_box_asset_button);
                    tvCampaignShowUsersTitle.setText(R.string.campaign_contributors_);
                    tvCampaignShowDataUsersCount.setText(R.string.contributors);
                    btCampaignShowUpload.setText(R.string.become_campaign_member);
                    break;
                case "charity":
                    box_header = res.getString(R.string.campaign_show_hint_box_charity_header);
                    hint = res.getString(R.string.campaign_show_hint_box_charity_content);
                    charge_text = res.getString(R.string.campaign_show_hint_box_charity_button);
                    tvCampaignShowUsersTitle.setText(R.string.campaign_messengers_);
                    tvCampaignShowDataUsersCount.setText(R.string.messengers);
                    btCampaignShowUpload.setText(R.string.become_campaign_messenger);
            }
            tvCampaignShowHintHeader.setText(box_header);
            tvCampaignShowHintContent.setText(hint);
            btCampaignShowVisit.setText(charge_text);
        } else {
            llCampaignShowVisit.setVisibility(View.GONE);
            btCampaignShowVisit.setVisibility(View.GONE);
            tvCampaignShowPreHint.setVisibility(View.VISIBLE);

            switch (campaignClassEn) {
                case "freelanceAd":
                    pre_hint = res.getString(R.string.campaign_show_freelance_pre_hint);
                    charge_text = res.getString(R.string.become_campaign_member);
                    break;
                case "asset":
                    pre_hint = res.getString(R.string.campaign_show_asset_pre_hint);
                    charge_text = res.getString(R.string.become_campaign_member);
                    break;
                case "charity":
                    pre_hint = res.getString(R.string.campaign_show_charity_pre_hint);
                    charge_text = res.getString(R.string.become_campaign_messenger);
            }
            tvCampaignShowPreHint.setText(pre_hint);
            btCampaignShowUpload.setText(charge_text);
        }
    }

    /**
     * Sets the invite text for the class. Whether the invite box is visible is decided in the
     * campaign reply.
     */
    private void initInviteBox() {
        String message = null;
        switch (campaignClassEn) {
            case "freelanceAd":
                message = res.getString(R.string.freelance_campaign_uploading_invite_messenger);
                break;
            case "asset":
                message = res.getString(R.string.asset_campaign_uploading_invite_messenger);
                break;
            case "charity":
                message = res.getString(R.string.charity_campaign_uploading_invite_messenger);
        }

        tvCampaignShowInvite.setText(message);
    }

    /**
     * Charity campaigns get the target-versus-sales bars and every other class gets the bonus
     * bars. It is called from the statistics reply, after both the campaign and statistics values
     * are set.
     */
    private void initDiagramShow() {
        Log.d(TAG, "initDiagramShow() campaignClassEn : " + campaignClassEn);
        if (Objects.equals(campaignClassEn, "charity"))
            //charity diagrams
            initTargetSaleShow();
        else
            //other classes diagrams
            initBonusShow();
    }

    private void initBonusShow() {
        Log.d(TAG, "initBonusShow()");
        llCampaignShowTargetSale.setVisibility(View.GONE);
        llCampaignShowBonus.setVisibility(View.VISIBLE);
        llCampaignShowHitsWarranty.setVisibility(View.VISIBLE);
        int bonus_bar_width_unit_dp;
        int bonus_max_ratio;
        int bonus_final_ratio;
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Screen width in dp: widthPixels divided by density.
        float dp = metrics.widthPixels / metrics.density;
        // The unit is the dp width of one bonus_min_real step, sized so the larger of bonus_max
        // and bonus_final fits in 70% of the width. Example: 1080 px at density 3 is 360 dp, which
        // leaves 252 dp. With bonus_max 500,000, bonus_final 300,000 and bonus_min_real 100,000,
        // the larger ratio is 5, so the unit is (int) 50.4 = 50 dp.
        if (bonus_max > bonus_final) {
            bonus_bar_width_unit_dp = (int) ((dp * BONUS_BAR_WIDTH_RATIO) / (bonus_max / (double) bonus_min_real));
        } else {
            bonus_bar_width_unit_dp = (int) ((dp * BONUS_BAR_WIDTH_RATIO) / (bonus_final / (double) bonus_min_real));
        }
        // Adding 0.5 before truncating rounds each ratio to the nearest whole number, so every bar
        // is a whole multiple of the unit. In the example 5.0 gives 5 and 3.0 gives 3; 2.4 would
        // give 2 and 2.5 would give 3.
        bonus_max_ratio = (int) ((bonus_max / (float) bonus_min_real) + 0.5f);
        bonus_final_ratio = (int) ((bonus_final / (float) bonus_min_real) + 0.5f);


        Log.d(TAG, "initHeader dpWidth : " + dp);
        Log.d(TAG, "initHeader bonus_bar_width_unit_dp : " + bonus_bar_width_unit_dp);
        Log.d(TAG, "initHeader bonus_max_ratio : " + bonus_max_ratio);
        Log.d(TAG, "initHeader bonus_final_ratio : " + bonus_final_ratio);

        // set bonus_bars width
        tvCampaignShowBonusPerWinnerMinBar.getLayoutParams().width = (int) (bonus_bar_width_unit_dp * metrics.density);
        // Widths are converted back to pixels by multiplying by density. With a 50 dp unit and
        // density 3, the min bar is 150 px, the max bar 750 px and the current bar 450 px.
        tvCampaignShowBonusPerWinnerMaxBar.getLayoutParams().width = (int) (bonus_bar_width_unit_dp * bonus_max_ratio * metrics.density);
        tvCampaignShowBonusPerWinnerCurrentBar.getLayoutParams().width = (int) (bonus_bar_width_unit_dp * bonus_final_ratio * metrics.density);
        // Each shown amount is the stored value divided by 10 as a long, grouped by %,d and passed
        // through MyConvertors.enToFa; 100,000 becomes 10,000 before that conversion.
        tvCampaignShowBonusPerWinnerMin.setText(MyConvertors.enToFa(String.format("%,d", bonus_min_real / 10L)));
        tvCampaignShowBonusPerWinnerMax.setText(MyConvertors.enToFa(String.format("%,d", bonus_max / 10L)));
        tvCampaignShowBonusPerWinnerCurrent.setText(MyConvertors.enToFa(String.format("%,d", bonus_final / 10L)));
        tvCampaignShowBonusWinnersCount.setText(MyConvertors.enToFa(bonusWinnersCount + " "
                + res.getString(R.string.person)));
        tvCampaignShowHitsWarranty.setText(MyConvertors.enToFa(String.format("%,d", (long) hitsWarranty) + " " + res.getString(R.string.hits)));
    }

    /**
     * Compares the target with uploads_sale_amount from the statistics reply, not with
     * total_sale_amount from the campaign reply. The larger of the two gets 90% of the screen
     * width and the other is scaled against it.
     */
    private void initTargetSaleShow() {
        Log.d(TAG, "initTargetSaleShow()");
        llCampaignShowTargetSale.setVisibility(View.VISIBLE);
        llCampaignShowBonus.setVisibility(View.GONE);
        llCampaignShowHitsWarranty.setVisibility(View.GONE);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float dp = metrics.widthPixels / metrics.density;
        // Multiplying dp by density gives pixels again, so this is 90% of widthPixels: 1080 px
        // gives 972 px.
        int dp_new_total = (int) (dp * metrics.density * SALE_BAR_WIDTH_RATIO);
        Log.d(TAG, "initTargetSaleShow()   target_sale_amount : " + target_sale_amount);
        Log.d(TAG, "initTargetSaleShow()   total_sale_amount : " + total_sale_amount);
        Log.d(TAG, "initTargetSaleShow()   uploads_sale_amount : " + uploads_sale_amount);

        // Example at 972 px: target 2,000,000 and sales 500,000 give 4 > 1, so the target bar is
        // 972 px and the sales bar is (int)(972 * 0.25) + 1 = 244 px. Target 1,000,000 and sales
        // 1,500,000 take the else branch: target 648 px, sales 973 px. With a positive target and
        // zero sales, the float quotient is infinite, the first branch runs, and the sales bar is
        // 1 px.
        if ((float) target_sale_amount / uploads_sale_amount > 1) {
            tvCampaignShowTargetSaleBar.getLayoutParams().width = dp_new_total;
            tvCampaignShowTotalSaleBar.getLayoutParams().width = (int) (dp_new_total * ((float) uploads_sale_amount / target_sale_amount)) + 1;
        } else {
            tvCampaignShowTargetSaleBar.getLayoutParams().width = (int) (dp_new_total * ((float) target_sale_amount / uploads_sale_amount));
            tvCampaignShowTotalSaleBar.getLayoutParams().width = dp_new_total + 1;
        }


        // set sale amounts
        tvCampaignShowTargetSale.setText(MyConvertors.enToFa(String.format("%,d", target_sale_amount / 10L)));
        // Uses the same divide-by-10 and enToFa formatting as the bonus labels.
        tvCampaignShowTotalSale.setText(MyConvertors.enToFa(String.format("%,d", uploads_sale_amount / 10L)));
    }

    /**
     * Counts a hit only for a viewer with a stored id (not -1) who is not the owner, and only
     * while the status is not bonus_hunting, hunted or show_expired. Objects.equals here boxes
     * both ids and compares their values.
     */
    private void increaseHits() {
        if (currentUserId != -1 && !Objects.equals(currentUserId, campaignUserId) &&
                !Objects.equals(campaignStatus, "bonus_hunting") && !Objects.equals(campaignStatus, "hunted")
                && !Objects.equals(campaignStatus, "show_expired")) {
            //INCREASE CAMPAIGN HITS
            Map<String, String> params = new HashMap<>();
            params.put("operator_id", "" + pref.getLong("user_id", -1));
            params.put("target_id", campaignId);
            params.put("subject", "campaigns");
            mVolleyService
                    .sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/increase_hits", null, params, "INCREASE_HITS");
        }

    }

    /**
     * Sets the window animation style once the dialog exists; requireNonNull throws if getDialog()
     * returns null at this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    //show present file buttons according to its format and set their click listeners
    private void setupPresentFile(String presentFile){
        // The extension is the text from the last dot onward, dot included, so "intro.mp4" gives
        // ".mp4". Matching is exact and case-sensitive: ".mp4" shows the video row and ".mp3" the
        // audio row. Any other extension, a name without a dot, an empty name, "-1" or null hides
        // both rows.
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : "+ presentFile);
        String extension = null;
        if (!Objects.equals(presentFile, "") && !Objects.equals(presentFile, "-1") && presentFile != null && presentFile.lastIndexOf(".") >= 0)
            extension = presentFile.substring(presentFile.lastIndexOf("."));
        if (extension == null)
            extension = "-1";
        Log.d(TAG, "setupPresentFile presentFileExtension : "+ extension);

        if (!Objects.equals(extension, "-1")){
            if (Objects.equals(extension, ".mp4")){
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                llCampaignShowHasVideo.setVisibility(View.VISIBLE);
            }else {
                llCampaignShowHasVideo.setVisibility(View.GONE);
            }

            if (Objects.equals(extension, ".mp3")){
                llCampaignShowHasAudio.setVisibility(View.VISIBLE);
            }else {
                llCampaignShowHasAudio.setVisibility(View.GONE);
            }
        }else {
            llCampaignShowHasAudio.setVisibility(View.GONE);
            llCampaignShowHasVideo.setVisibility(View.GONE);
        }

        // Listeners go on both rows and both floating buttons even when they are hidden, and all
        // four play the same file through playPresent.
        llCampaignShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        llCampaignShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        fabCampaignShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });

        fabCampaignShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });



    }

    /**
     * Builds the media address from the campaign's present storage host, then the converted path,
     * then the file name, and passes it to the player dialog as mediaUrl. It falls back to the
     * default_storage_location preference only when the host is null.
     */
    private void playPresent(String presentFile){
        Log.i(TAG, "playPresent");
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String user_storage_location = currentCampaign.get(0).getStorage_present_location();
        String presentBaseUrl = "https://" + (user_storage_location == null ? pref.getString("default_storage_location", "service.example") : user_storage_location) + "/presents/";
        String presentUrl = presentBaseUrl + presentPath + "/" + presentFile;
        Log.d(TAG, "playPresent  presentFile : "+presentFile);
        Log.d(TAG, "playPresent  presentPath : "+presentPath);
        Log.d(TAG, "playPresent  presentUrl : "+presentUrl);
        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);
    }



    /**
     * Opens the node blog list for a tag. Callers pass either TAG or a help tag from
     * openMoreDetailsDialog, and the result callback does nothing.
     */
    private void openNodeBlogDF(String nodeTag){
        Log.d(TAG, "openNodeBlogDF nodeTag : "+nodeTag);
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new NodeBlogsDialogFragment.NodeBlogsDialogResult() {
            @Override
            public void end(String result) {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(bundle);
    }



    void initVolleyCallback() {
        // Every reply arrives here keyed by the tag string each request passes as its last
        // argument, and a tag with no case is ignored. Handlers drive the loading chain by sending
        // the next request from inside the previous reply, and they write the shared fields and
        // static lists that click handlers read later.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String extra, String response, String requestType) {
                Log.i(TAG, "initVolleyCallback notifySuccess returnKey : " + requestType);

                switch (requestType) {
                    // The received flag is set and checked before the body is examined. An empty
                    // or no_match reply therefore still counts as received and only skips the flag
                    // update.
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        Log.i("USER_ON_TARGET_USER", "notifySuccess : " + response);
                        Log.i(TAG, "user_on_user_events_received");
                        user_on_user_events_received = true;
                        checkReceivedData();
                        //set reported flags
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            // Only element 0 of the parsed list is read.
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the campaign stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");
                        }

                        break;
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        // Both branches mark the events as received, and a missing record shows
                        // the bookmark-off button. targetReported is computed after the branch and
                        // is false when there is no record. Either way the chain then sends the
                        // user-on-user events request.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_hiring_events_received");
                            user_on_campaign_events_received = true;
                            checkReceivedData();

                            currentUserOnCampaignEvents = new UserOnCampaignEventsParser().parseJson(response);
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnCampaignEvents.get(0).getBookmark_is_active());
                            if (currentUserOnCampaignEvents.get(0).getBookmark_is_active()) {
                                fabCampaignShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabCampaignShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabCampaignShowBookmarkIsOn.setVisibility(View.GONE);
                                fabCampaignShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                        } else {
                            user_on_campaign_events_received = true;
                            checkReceivedData();
                            currentUserOnCampaignEvents = null;
                            fabCampaignShowBookmarkIsOn.setVisibility(View.GONE);
                            fabCampaignShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }

                        //set reported flag
                        targetReported = currentUserOnCampaignEvents != null && currentUserOnCampaignEvents.get(0).getReported();
                        //CURRENT USER ON TARGET USER EVENTS
                        getCurrentUserOnTargetUserEvents();
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        break;
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i(TAG, "target_user_privates_received");
                            //get target user privates
                            target_user_privates_received = true;
                            checkReceivedData();
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);

                            //get target user data
                            getTargetUserData();
                            //get current user events on this campaign
                            getCurrentUserOnTargetEvents();
                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }

                        break;

                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // userDataString keeps the raw owner JSON. The received flag is set before
                        // the inactive check. In the inactive branch, which agents skip, neither
                        // checkReceivedData nor getCampaignData runs, and setupDialogShow handles
                        // the page instead.
                        if (!response.toString().equals("[]")) {
                            CampaignShowDialogFragment.this.userDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            //get target user newData
                            target_user_data_received = true;
                            Log.i(TAG, "user_data_received");
                            campaignUserRoleCode = targetUser.get(0).getRole_code();

                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                //user is inactive
                                setupDialogShow("user_inactive");
                            } else {
                                campaignUserName = targetUser.get(0).getFull_name();
                                campaignUserPhoto = targetUser.get(0).getPhoto();
                                campaignUserSheba = targetUser.get(0).getSheba();
                                campaignUserIsVatable = targetUser.get(0).isVatable();

                                //check receivedData
                                checkReceivedData();
                                //GET CAMPAIGN DATA
                                getCampaignData();

                                //campaign owner could not report own campaign
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId())
                                    fabCampaignShowReport.setVisibility(View.GONE);

                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + !targetUser.get(0).getPhoto().equals("-1"));

                                tvCampaignShowUserName.setText(targetUser.get(0).getProfile_name());
                            }

                        }
                        break;

                    case "GET_STATISTICS":
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i("GET_STATISTICS", "notifySuccess : " + response);
                            campaignStatistics = new CampaignStatisticsParser().parseJson(response);
                            //set statistics
                            bonus_final = campaignStatistics.get(0).getFinal_bonus();
                            // bonus_final and bonus_min_real are stored before initDiagramShow
                            // runs, and uploads_sale_amount a few lines below also comes before
                            // it. The diagram also reads bonus_max and target_sale_amount, which
                            // came from the campaign reply.
                            bonus_min_real = campaignStatistics.get(0).getBonus_min_real();
                            int bookmarks_count = campaignStatistics.get(0).getBookmarks_count();
                            int hits_count = campaignStatistics.get(0).getHits_count();
                            int contributors_total_count = campaignStatistics.get(0).getContributors_total_count();
                            int uploads_showing_count = campaignStatistics.get(0).getUploads_showing_count();
                            uploads_sale_count = campaignStatistics.get(0).getUploads_sale_count();
                            uploads_sale_amount = campaignStatistics.get(0).getUploads_sale_amount();
                            Log.d(TAG, "GET_STATISTICS bonus_final : " + bonus_final);

                            //init diagram show
                            initDiagramShow();

                            // An uploads_showing_count of 0 hides the visit controls, even if the
                            // contributors list had shown them.
                            campaignUserUploadsShowingAmount = campaignStatistics.get(0).getUploads_showing_amount();

                            //set uploads count and users count
                            Log.i(TAG, "contributors_total_count : " + contributors_total_count);
                            // getReadableCountUnitFa returns the number text at index 0 and the
                            // unit at index 1, and they go into separate views.
                            String[] contributors_total_count_title_set = MyConvertors.getReadableCountUnitFa(contributors_total_count + "", "user");
                            tvCampaignShowUsersCount.setText(contributors_total_count_title_set[0]);
                            tvCampaignShowUsersUnit.setText(contributors_total_count_title_set[1]);
                            //if user has not any uploads anymore should remove visit button
                            if (uploads_showing_count == 0) {
                                llCampaignShowVisit.setVisibility(View.GONE);
                                btCampaignShowVisit.setVisibility(View.GONE);
                            }
                            // downloadIsFree switches the sale label between download and sale
                            // wording. The sale card shows its count only while the campaign
                            // status is joining; in any other status the card and its divider are
                            // hidden.
                            if (downloadIsFree){
                                tvCampaignShowSaleLabel.setText(res.getString(R.string.download));
                            }else {
                                tvCampaignShowSaleLabel.setText(res.getString(R.string.sale));
                            }
                            if (Objects.equals(currentCampaign.get(0).getStatus(), "joining")) {
                                String[] converted_uploads_sale_count = MyConvertors.getReadableCountUnitFa(uploads_sale_count + "", "");
                                tvCampaignShowSaleCount.setText(converted_uploads_sale_count[0]);
                                tvCampaignShowSaleUnit.setText(converted_uploads_sale_count[1]);
                            } else {
                                cvCampaignShowDataSale.setVisibility(View.GONE);
                                vCampaignShowDataSale.setVisibility(View.GONE);
                            }
                            String[] unitBookmarksCount = MyConvertors.getReadableCountUnitFa(bookmarks_count + "", "");
                            tvCampaignShowBookmarkCount.setText(unitBookmarksCount[0]);
                            tvCampaignShowBookmarkUnit.setText(unitBookmarksCount[1]);
                            String[] unitHitsCount = MyConvertors.getReadableCountUnitFa(hits_count + "", "user");
                            tvCampaignShowHitsCount.setText(unitHitsCount[0]);
                            tvCampaignShowHitsUnit.setText(unitHitsCount[1]);
                        }
                        break;

                    case "GET_CAMPAIGN_DATA":
                        Log.i("GET_CAMPAIGN_DATA", "notifySuccess : " + response);
                        // "[]" and "error" replies are ignored entirely, leaving
                        // campaign_data_received false. Otherwise element 0 supplies every
                        // campaign field before checkReceivedData runs, so the hint and invite
                        // boxes see the class already set.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "campaign_data_received");
                            //parse campaign data
                            currentCampaign = new CurrentCampaignParser().parseJson(response);
                            // The ticket ids are cached here for the evaluation buttons, and
                            // campaignUserId below is replaced by the owner id from the record.
                            licenseRequestTicketId = currentCampaign.get(0).getLicense_request_ticket_id();
                            checkoutRequestTicketId = currentCampaign.get(0).getCheckout_request_ticket_id();
                            //get needed data
                            campaignUserId = currentCampaign.get(0).getUser_id();
                            campaignTypeCode = currentCampaign.get(0).getCampaign_type_code();
                            campaignIntroduction = currentCampaign.get(0).getIntroduction();
                            campaignClassEn = currentCampaign.get(0).getClass_en();
                            campaignClassFa = currentCampaign.get(0).getClass_fa();

                            cpCampaignShowClass.setText(campaignClassFa);
                            downloadIsFree = currentCampaign.get(0).download_is_free();
                            campaignStatus = currentCampaign.get(0).getStatus();
                            assetTypeCode = currentCampaign.get(0).getAsset_type_code();
                            bonus_min = currentCampaign.get(0).getBonus_min();
                            bonus_max = currentCampaign.get(0).getBonus_max();
                            bonus_current = currentCampaign.get(0).getCurrent_bonus();
                            userContributionPayment = currentCampaign.get(0).getUser_contribution_payment();
                            userContributionVat = currentCampaign.get(0).getUser_contribution_vat();
                            userContributionFee = currentCampaign.get(0).getUser_contribution_fee();
                            userContributionFeeVat = currentCampaign.get(0).getUser_contribution_fee_vat();
                            checkoutPaymentDone = currentCampaign.get(0).getCheckout_payment_done();
                            hits = currentCampaign.get(0).getHits();
                            hitsWarranty = currentCampaign.get(0).getHits_warranty();
                            target_sale_amount = currentCampaign.get(0).getTarget_sale_amount();
                            total_sale_amount = currentCampaign.get(0).getTotal_sale_amount();
                            total_sale_count = currentCampaign.get(0).getTotal_sale_count();
                            campaign_data_received = true;
                            checkReceivedData();

                            // Statistics are requested only now, because initDiagramShow needs the
                            // campaign values just stored.
                            checkFakeHint();
                            //get campaign statistics
                            getStatistics();

                            //check is showing status
                            if (Objects.equals(campaignStatus, "unapproved") || Objects.equals(campaignStatus, "show_expired")) {
                                // unapproved and show_expired campaigns go to setupDialogShow,
                                // which redirects non-agents outside limited preview. In every
                                // other status the main layout is made visible and a hit may be
                                // counted.
                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");
                            } else {
                                llCampaignShow.setVisibility(View.VISIBLE);

                                //increase campaign hits if current user is not the target user
                                increaseHits();
                            }

                            // A blog or album id of 0 means there is none: that button is hidden
                            // and the other button's background is replaced. The same checks are
                            // repeated in the selling branch below.
                            blogId = currentCampaign.get(0).getBlog_id();
                            if (blogId == 0) {
                                btCampaignShowBlog.setVisibility(View.GONE);
                                btCampaignShowBuyAlbum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
                            }
                            albumId = currentCampaign.get(0).getAlbum_id();
                            if (albumId == 0) {
                                btCampaignShowBuyAlbum.setVisibility(View.GONE);
                                btCampaignShowBlog.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
                            }
                            Log.d(TAG, "status :  " + currentCampaign.get(0).getStatus());
                            Log.d(TAG, "Blog_id :  " + currentCampaign.get(0).getBlog_id());
                            Log.d(TAG, "Album_id :  " + currentCampaign.get(0).getAlbum_id());

                            Log.i(TAG, "GET_CAMPAIGN_DATA  Bonus_payments_done : " + currentCampaign.get(0).getBonus_payments_done());
                            //get campaign winners if bonuses are paid
                            if (currentCampaign.get(0).getBonus_payments_done()){
                                // Winners are requested only once the record reports that bonus
                                // payments are done.
                                getCampaignWinners();
                            }

                            // Button layout by status: the selling and checkout statuses show the
                            // second container. bonus_hunting and hunted hide both containers and
                            // set up the hunt chip. Any other status shows the first container and
                            // the invite box and hides the chip.
                            if (Objects.equals(campaignStatus, "selling") ||
                                    Objects.equals(campaignStatus, "checkout_pending") ||
                                    Objects.equals(campaignStatus, "checkout_rejected") ||
                                    Objects.equals(campaignStatus, "checkout_payment") ||
                                    Objects.equals(campaignStatus, "checkout_payment_done")
                            ) {
                                llCampaignShowFirstButtonsContainer.setVisibility(View.GONE);
                                llCampaignShowSecondButtonsContainer.setVisibility(View.VISIBLE);
                                cpCampaignShowHunt.setVisibility(View.GONE);

                                if (currentCampaign.get(0).getBlog_id() == 0) {
                                    btCampaignShowBlog.setVisibility(View.GONE);
                                    btCampaignShowBuyAlbum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
                                }

                                if (currentCampaign.get(0).getAlbum_id() == 0) {
                                    btCampaignShowBuyAlbum.setVisibility(View.GONE);
                                    btCampaignShowBlog.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
                                }
                            } else if (Objects.equals(campaignStatus, "bonus_hunting") || Objects.equals(campaignStatus, "hunted")) {
                                llCampaignShowFirstButtonsContainer.setVisibility(View.GONE);
                                llCampaignShowSecondButtonsContainer.setVisibility(View.GONE);
                                // A hunted campaign gets a recoloured, disabled chip. For
                                // bonus_hunting, the chip shows the record's status text when
                                // hunting is available, or a fixed text otherwise.
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "hunted")) {
                                    //campaign is already hunted
                                    cpCampaignShowHunt.setChipBackgroundColor(ColorStateList.valueOf(res.getColor(R.color.app_white_grey_color)));
                                    cpCampaignShowHunt.setChipStrokeColor(ColorStateList.valueOf(res.getColor(R.color.app_first_color)));
                                    cpCampaignShowHunt.setTextColor(res.getColor(R.color.app_first_color));
                                    cpCampaignShowHunt.setEnabled(false);
                                }else if (Objects.equals(campaign_hunting_is_available, "yes")) {
                                    cpCampaignShowHunt.setVisibility(View.VISIBLE);
                                    cpCampaignShowHunt.setText(currentCampaign.get(0).getStatus_fa());
                                } else {
                                    cpCampaignShowHunt.setVisibility(View.VISIBLE);
                                    cpCampaignShowHunt.setText(res.getString(R.string.campaign_hunting_cp_text_when_hunting_is_unavailable));
                                }
                            } else {
                                llCampaignShowFirstButtonsContainer.setVisibility(View.VISIBLE);

                                if (Objects.equals(currentCampaign.get(0).getCampaign_type_code(), "1")) {

                                    llCampaignShowInvite.setVisibility(View.VISIBLE);
                                } else {

                                    llCampaignShowInvite.setVisibility(View.VISIBLE);
                                }
                                llCampaignShowSecondButtonsContainer.setVisibility(View.GONE);
                                cpCampaignShowHunt.setVisibility(View.GONE);
                            }




                            // A photo other than "-1" builds the address from the storage host,
                            // then the converted path and file name. The host falls back to the
                            // default_storage_location preference when it is null, empty or the
                            // text "null". With no photo and an owner role code present, the
                            // default campaigns image is used; otherwise mainPhotoUrl keeps its
                            // earlier value.
                            if (!currentCampaign.get(0).getPhoto().equals("-1")) {
                                String imagePath = MyConvertors.convertFileNameToUrl(currentCampaign.get(0).getPhoto());
                                String photoName = currentCampaign.get(0).getPhoto();
                                String user_storage_location = currentCampaign.get(0).getStorage_photo_location();
                                String photoBaseUrl = "https://" + (user_storage_location == null || user_storage_location.equals("") || user_storage_location.equals("null") ? pref.getString("default_storage_location", "service.example") : user_storage_location) + "/photos/";
                                mainPhotoUrl = photoBaseUrl + imagePath + "/" + photoName;
                                Log.d("GET_CAMPAIGN_DATA", "main photo imagePath : " + imagePath);
                                Log.d("GET_CAMPAIGN_DATA", "mainPhotoUrl : " + mainPhotoUrl);
                            }else if (targetUser.get(0).getRole_code() != null){
                                mainPhotoUrl = "https://service.example/photos/FX/campaigns.png";
                            }

                            //load photo by glide
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        // Clearing does nothing, so the last bitmap stays in the
                                        // view. A ready bitmap is both shown and kept in
                                        // mainPhotoBitmap.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivCampaignShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }
                                    });


                            // The introduction is cut by MyConvertors.clipText with a limit of 53
                            // before digit conversion. Type code "1" shows the remaining show
                            // days, and every other type the remaining days.
                            tvCampaignShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentCampaign.get(0).getIntroduction(), 53)));
                            tvCampaignShowAssetType.setText(currentCampaign.get(0).getAsset_type_details());
                            tvCampaignShowChargedAt.setText(currentCampaign.get(0).getCharged_at_fa_short());
                            if (Objects.equals(currentCampaign.get(0).getCampaign_type_code(), "1")) {
                                tvCampaignShowRemainingDays.setText(MyConvertors.enToFa(currentCampaign.get(0).getRemaining_show_days()));
                            } else {
                                tvCampaignShowRemainingDays.setText(MyConvertors.enToFa(currentCampaign.get(0).getRemaining_days()));
                            }

                            Log.d("GET_CAMPAIGN_DATA", "tvCampaignShowDescription : " + currentCampaign.get(0).getDescription());
                            // A description of "-1" means none and hides the description row;
                            // otherwise it is shown in full and the more link is hidden.
                            if (!Objects.equals(currentCampaign.get(0).getDescription(), "-1")) {
                                llCampaignShowDescription.setVisibility(View.VISIBLE);
                                tvCampaignShowDescriptionMore.setVisibility(View.GONE);
                                tvCampaignShowDescription.setText(currentCampaign.get(0).getDescription());
                            } else {
                                llCampaignShowDescription.setVisibility(View.GONE);
                            }


                            //fill present file if exist and create related events
                            String present_file = currentCampaign.get(0).getPresent_file();
                            // Runs on every campaign reply, reattaching the media listeners with
                            // the current file name.
                            setupPresentFile(present_file);

                            //MARKET ACTIVATION OPERATIONS
                            //check inspector to approve/unApprove Campaign
                            if (current_user_is_admin || current_user_is_inspector) {
                                // Admins and inspectors get approve for an unapproved campaign.
                                // They get unapprove for a joining campaign or any campaign whose
                                // checkout status is not "-1". In other statuses both buttons keep
                                // their earlier visibility, and everyone else has both hidden.
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "unapproved")) {
                                    fabCampaignShowApprove.setVisibility(View.VISIBLE);
                                    fabCampaignShowUnApprove.setVisibility(View.GONE);
                                } else if (Objects.equals(currentCampaign.get(0).getStatus(), "joining") || !Objects.equals(currentCampaign.get(0).getCheckout_status(), "-1")) {
                                    fabCampaignShowApprove.setVisibility(View.GONE);
                                    fabCampaignShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabCampaignShowApprove.setVisibility(View.GONE);
                                fabCampaignShowUnApprove.setVisibility(View.GONE);
                            }
                            //MARKET ACTIVATION OPERATIONS
                            //show fab for license evaluation and checkout evaluation
                            if (current_user_is_admin || current_user_is_evaluator) {
                                //license
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "license_pending")) {
                                    // Admins and evaluators see each evaluation button only in its
                                    // pending status: license_pending for license and
                                    // checkout_pending for checkout.
                                    fabCampaignShowLicenseEvaluating.setVisibility(View.VISIBLE);
                                } else {
                                    fabCampaignShowLicenseEvaluating.setVisibility(View.GONE);
                                }

                                //checkout
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "checkout_pending")) {
                                    fabCampaignShowCheckoutEvaluating.setVisibility(View.VISIBLE);
                                } else {
                                    fabCampaignShowCheckoutEvaluating.setVisibility(View.GONE);
                                }
                            } else {
                                fabCampaignShowLicenseEvaluating.setVisibility(View.GONE);
                                fabCampaignShowCheckoutEvaluating.setVisibility(View.GONE);
                            }
                            //MARKET ACTIVATION OPERATIONS
                            //payments if user is admin or accountant
                            if (current_user_is_admin || current_user_is_accountant) {
                                //license payment
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "selling")) {

                                } else if (Objects.equals(currentCampaign.get(0).getCheckout_status(), "-1")) {

                                }
                                //checkout payment
                                if (Objects.equals(currentCampaign.get(0).getStatus(), "checkout_payment")) {

                                } else if (Objects.equals(currentCampaign.get(0).getCheckout_status(), "-1")) {

                                }
                            }
                        }

                        break;

                    // Hit replies are only logged.
                    case "INCREASE_HITS":
                        // handle result of INCREASE_HITS
                        Log.d("INCREASE_HITS", "response : " + response);
                        break;
                    case "GET_CURRENT_USER_DATA":
                        Log.i("GET_CURRENT_USER_DATA", "notifySuccess : " + response);
                        // On a non-empty reply the viewer's data is written to preferences. The
                        // upload button comes back and initUploadButton runs only in the
                        // completion callback, so the checks read the new values.
                        if (!response.equals("[]")) {
                            //set new data to preferences
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, new MyPreferencesPreparer.UpdateUserDataResult() {
                                @Override
                                public void end(String result) {
                                    //show upload button
                                    btCampaignShowUpload.setVisibility(View.VISIBLE);
                                    llCampaignShowUploadProgressbar.setVisibility(View.GONE);
                                    //init upload button
                                    initUploadButton();
                                }
                            });
                        }
                        break;

                    case "GET_USERS_DATA":
                        Log.i("GET_USERS_DATA", "notifySuccess : " + response);
                        Log.i(TAG, "notifySuccess : " + response);
                        // Any non-null reply marks the contributors as received and runs
                        // checkReceivedData before the page is parsed and added. If this reply
                        // completes the set, the hint box is built from the list as it was before
                        // this page. The visibility block below then sets the visit controls from
                        // the updated list.
                        if (response != null) {
                            campaign_users_data_received = true;
                            Log.i(TAG, "other_users_data_received");
                            Log.i("Endless_Test", "other_users_data_received");
                            checkReceivedData();
                        }
                        // Each non-empty page gets a new adapter built with an empty list, which
                        // then receives the whole accumulated list through replaceData. The layout
                        // manager state is saved before setAdapter and restored after it, so the
                        // row keeps its scroll position instead of jumping back to the start.
                        if (!Objects.equals(response, "[]")) {
                            llCampaignShowUsers.setVisibility(View.VISIBLE);

                            //set adapter and set recyclerView.adapter
                            campaignShowUserAdapter = new CampaignShowUserAdapter(getContext(), campaignId, "" + albumId,
                                    new ArrayList<>(),
                                    pref.getString("default_storage_location", "service.example"),
                                    new CampaignShowUserAdapter.CampaignShowUserAdapterResult() {
                                        @Override
                                        public void end(String result) {
                                            //get new data in order to show the updated(new uploads) data
                                            getStatistics();
                                        }
                                    });

                            newCampaignUsers = new CampaignUserParser().parseJson(response);

                            if (dataListChanged)
                                allCampaignUsers.clear();

                            allCampaignUsers.addAll(newCampaignUsers);

                            Log.d("Endless_Test", "notifySuccess newCampaignUsers.size : " + newCampaignUsers.size());
                            Log.d("Endless_Test", "notifySuccess allCampaignUsers.size : " + allCampaignUsers.size());

                            campaignUsersRecyclerViewState = Objects.requireNonNull(campaignUsersRecycler.getLayoutManager()).onSaveInstanceState();
                            campaignUsersRecycler.setAdapter(campaignShowUserAdapter);
                            campaignShowUserAdapter.replaceData(allCampaignUsers);
                            dataListChanged = false;
                            campaignUsersRecycler.getLayoutManager().onRestoreInstanceState(campaignUsersRecyclerViewState);

                            Log.d(TAG, "GET_USERS_DATA    allCampaignUsers.size : " + allCampaignUsers.size());


                            if (allCampaignUsers.size() == 0) {
                                llCampaignShowVisit.setVisibility(View.GONE);
                                btCampaignShowVisit.setVisibility(View.GONE);
                                llCampaignShowUsers.setVisibility(View.GONE);

                            } else {
                                llCampaignShowVisit.setVisibility(View.VISIBLE);
                                btCampaignShowVisit.setVisibility(View.VISIBLE);
                                llCampaignShowUsers.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // An empty page 0 hides the contributors row. An empty later page
                            // marks the end of the list and leaves what is shown unchanged.
                            if (currentPage == 0)
                                llCampaignShowUsers.setVisibility(View.GONE);
                        }
                        break;

                    case "LICENSE_EVALUATE":
                        Log.d("LICENSE_EVALUATE", "response : " + response);

                        // Any answer other than no_match, from either evaluation path, hides the
                        // button. The campaign is not reloaded here, so the other status-driven
                        // views keep their earlier state.
                        if (!response.equals("no_match"))
                            fabCampaignShowLicenseEvaluating.setVisibility(View.GONE);
                        break;

                    case "CHECKOUT_EVALUATE":
                        Log.d("CHECKOUT_EVALUATE", "response : " + response);
                        if (!response.equals("no_match"))
                            fabCampaignShowCheckoutEvaluating.setVisibility(View.GONE);
                        break;

                    // Winners get a new horizontal layout manager and adapter on every non-empty
                    // reply, and the list is replaced rather than appended. A "[]" reply leaves
                    // the row as it was.
                    case "GET_WINNERS_DATA":
                        Log.i("GET_WINNERS_DATA", "notifySuccess : " + response);
                        Log.i(TAG, "notifySuccess : " + response);
                        if (!Objects.equals(response, "[]")) {
                            llCampaignShowWinners.setVisibility(View.VISIBLE);
                            //set adapter and set recyclerView.adapter
                            campaignShowWinnerAdapter = new CampaignShowWinnerAdapter(getContext(), campaignId, "" + albumId,
                                    campaignUserId, campaignStatus,
                                    new ArrayList<>(),
                                    pref.getString("default_storage_location", "service.example"),
                                    new CampaignShowWinnerAdapter.CampaignShowWinnerAdapterResult() {
                                        @Override
                                        public void end(String result) {
                                            //get new data in order to show the updated(new uploads) data
                                            getStatistics();
                                        }
                                    });

                            campaignWinners = new CampaignWinnerParser().parseJson(response);

                            campaignWinnersRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                            campaignWinnersRecycler.setAdapter(campaignShowWinnerAdapter);
                            campaignShowWinnerAdapter.replaceData(campaignWinners);
                        }
                        break;
                    // The swap follows the new state: after approval only unapprove is offered,
                    // and after unapproval only approve. A no_match answer leaves both buttons as
                    // they were.
                    case "APPROVE_CAMPAIGN":
                        if (!response.equals("no_match")) {
                            fabCampaignShowApprove.setVisibility(View.GONE);
                            fabCampaignShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "UN_APPROVE_CAMPAIGN":
                        if (!response.equals("no_match")) {
                            fabCampaignShowApprove.setVisibility(View.VISIBLE);
                            fabCampaignShowUnApprove.setVisibility(View.GONE);
                        }
                        break;

                    case "GET_MARKET_REQUEST_CAPACITY":
                        Log.i(TAG, "notifySuccess GET_MARKET_REQUEST_CAPACITY response :" + response);

                        // Only the exact answer capacity_completed stops the request; any other
                        // answer goes on to the verification check.
                        if (Objects.equals(response, "capacity_completed")) {
                            //show not have any capacity message
                            String header = getResources().getString(R.string.market_request_complete_capacity_header);
                            String message = getResources().getString(R.string.market_request_complete_capacity_message);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        } else
                            checkMarketRequestConditions();

                        break;

                    // The reply body is not checked, so the buttons swap on any successful reply.
                    case "CONFIRM_BOOKMARK":
                        //set bookmarkIsActive = true
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabCampaignShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabCampaignShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;

                    case "CANCEL_BOOKMARK":
                        //set bookmarkIsActive = false
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabCampaignShowBookmarkIsOn.setVisibility(View.GONE);
                        fabCampaignShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;

                    // The progress bar from huntCampaign is hidden first. Only the exact answer
                    // done reloads the campaign and winners and hides the chip; the reload runs
                    // the full campaign handler again. Any other answer shows a retry message.
                    case "HUNT":
                        Log.d("HUNT", "response : " + response);
                        //hide progressbar
                        new MyErrorController(mContext).hideProgressbar();
                        if (Objects.equals(response, "done")) {
                            //update campaign data
                            getCampaignData();
                            getCampaignWinners();
                            //refresh view and remove hunt cp

                            cpCampaignShowHunt.setVisibility(View.GONE);

                            //show done message
                            String header = res.getString(R.string.campaign_hunt_done_header);
                            String message = res.getString(R.string.campaign_hunt_done_message);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        } else {
                            //show try again message
                            String header = res.getString(R.string.campaign_hunt_error_header);
                            String message = res.getString(R.string.campaign_hunt_error_message);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        }

                        break;
                }
            }

            // Any failed request, including a hit increment or a bookmark toggle, dismisses this
            // whole dialog and shows the Volley error page; requestType is not consulted.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                //dismiss dialog
                CampaignShowDialogFragment.this.dismiss();
                //show volley error page
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
            }

            // Image replies are not used by this dialog.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }


}
