package ir.renrevex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import ir.renrevex.main.adapters.ExpandableDrawerAdapter;
import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.adapters.NiceGuysAdapter;
import ir.renrevex.main.dialogs.AppPhonesDialogFragment;
import ir.renrevex.main.dialogs.AssetEssentialDialogFragment;
import ir.renrevex.main.dialogs.BlogDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.BootDialogDialogFragment;
import ir.renrevex.main.dialogs.CampaignEssentialDialogFragment;
import ir.renrevex.main.dialogs.CampaignPlanDialogFragment;
import ir.renrevex.main.dialogs.CampaignPrePlanDialogFragment;
import ir.renrevex.main.dialogs.CharityRegistrationDialogFragment;
import ir.renrevex.main.dialogs.CompanyRegistrationDialogFragment;
import ir.renrevex.main.dialogs.DocumentsDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.ForumEssentialDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdEssentialDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.HiringEssentialDialogFragment;
import ir.renrevex.main.dialogs.ImageTextDialogFragment;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.MarketApprovalDialogFragment;
import ir.renrevex.main.dialogs.MarketDetailsDialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep1DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2HelpDialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_1DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_2DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_3DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep3DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep4DialogFragment;
import ir.renrevex.main.dialogs.MarketSettingsDialogFragment;
import ir.renrevex.main.dialogs.MemberMarketsDialogFragment;
import ir.renrevex.main.dialogs.NeedEssentialDialogFragment;
import ir.renrevex.main.dialogs.NodeBlogsDialogFragment;
import ir.renrevex.main.dialogs.NodeDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkOriginDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkPayerNewDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkPaymentDoneDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkTargetDialogFragment;
import ir.renrevex.main.dialogs.ProfileDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectEssentialDialogFragment;
import ir.renrevex.main.dialogs.RechargePacksDialogFragment;
import ir.renrevex.main.dialogs.SecureScreenDialogFragment;
import ir.renrevex.main.dialogs.StaffDialogFragment;
import ir.renrevex.main.dialogs.SupportLoginRequestDialogFragment;
import ir.renrevex.main.dialogs.TicketsStatisticsDialogFragment;
import ir.renrevex.main.dialogs.UserAssetsDialogFragment;
import ir.renrevex.main.dialogs.UserBlogsDialogFragment;
import ir.renrevex.main.dialogs.UserCampaignsDialogFragment;
import ir.renrevex.main.dialogs.UserCommentsDialogFragment;
import ir.renrevex.main.dialogs.UserEventsDialogFragment;
import ir.renrevex.main.dialogs.UserForumsDialogFragment;
import ir.renrevex.main.dialogs.UserFreelanceAdsDialogFragment;
import ir.renrevex.main.dialogs.UserGatewayDialogFragment;
import ir.renrevex.main.dialogs.UserHiringsDialogFragment;
import ir.renrevex.main.dialogs.UserMarketsDialogFragment;
import ir.renrevex.main.dialogs.UserNeedsDialogFragment;
import ir.renrevex.main.dialogs.UserPrivatesDialogFragment;
import ir.renrevex.main.dialogs.UserProjectsDialogFragment;
import ir.renrevex.main.dialogs.UserTicketsDialogFragment;
import ir.renrevex.main.dialogs.VerificationDialogFragment;
import ir.renrevex.main.dialogs.WalletStatisticsDialogFragment;
import ir.renrevex.main.models.AppPreferences;
import ir.renrevex.main.models.BannerSetting;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.Freelance;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFilter;
import ir.renrevex.main.models.MainListFilterAttr;
import ir.renrevex.main.models.MainListForum;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.models.MainListHiring;
import ir.renrevex.main.models.MainListMarket;
import ir.renrevex.main.models.MainListNeed;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.models.MainListUser;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.models.UserAccess;
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.parsers.AppPreferencesParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.MainListAssetParser;
import ir.renrevex.main.parsers.MainListBlogParser;
import ir.renrevex.main.parsers.MainListCampaignParser;
import ir.renrevex.main.parsers.MainListDataParser;
import ir.renrevex.main.parsers.MainListFilterAttrParser;
import ir.renrevex.main.parsers.MainListFilterParser;
import ir.renrevex.main.parsers.MainListForumParser;
import ir.renrevex.main.parsers.MainListFreelanceAdParser;
import ir.renrevex.main.parsers.MainListHiringParser;
import ir.renrevex.main.parsers.MainListMarketParser;
import ir.renrevex.main.parsers.MainListNeedParser;
import ir.renrevex.main.parsers.MainListObjectToDataConvertor;
import ir.renrevex.main.parsers.MainListProjectParser;
import ir.renrevex.main.parsers.MainListUserParser;
import ir.renrevex.main.parsers.UserAccessParser;
import ir.renrevex.main.parsers.UserLevelParser;
import ir.renrevex.main.parsers.UserPreferencesParser;
import ir.renrevex.main.utils.AppSignatureHelper;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.EndlessNiceGuysRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyActivityResult;
import ir.renrevex.main.utils.MyAdsCount;
import ir.renrevex.main.utils.MyAppController;
import ir.renrevex.main.utils.MyAppUpdate;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyHttpManager;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyOtpsCount;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.utils.MyShowcaseBS;
import ir.renrevex.main.utils.MySortBS;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Main screen that hosts the list. It implements the three selection listeners so the freelance,
 * freelance-category and forum-category dialogs can report a choice back here, and that choice
 * triggers the reload.
 *
 * Main screen with the list, filter bar, drawer and floating subject buttons. It implements the
 * freelance and category dialog listeners so those dialogs can hand their results back here.
 *
 * Main screen. It holds the current subject, search text and sort state for the main list, and it
 * receives results from the freelance-category, forum-category and freelance dialogs through the
 * listener interfaces it implements.
 *
 * Hosts the main list and the nice-guys grid, and receives the callbacks of the freelance,
 * freelance category and forum category dialogs.
 *
 * Hosts the navigation drawer and listens for results from the freelance, freelance-category and
 * forum-category dialogs. The drawer is an ExpandableListView whose group and child positions are
 * hard-wired into the click switch below.
 *
 * Hosts the registration flows for ads, markets, campaigns, charities and companies. Each flow
 * checks quota, verification or market state held in this activity and in SharedPreferences, then
 * opens a dialog fragment or a bottom sheet.
 *
 * Hosts the main screen's dialog flows and receives results from the freelance, freelance-category
 * and forum-category dialogs. Each opener calls show() and then setArguments(). show() only queues
 * the fragment transaction, so the bundle is attached before the dialog is created; nothing
 * between the two calls may run pending transactions.
 *
 * Hosts the right-side drawer with the user header and menu list. It also receives callbacks from
 * the freelance and forum category dialogs.
 *
 * Main screen that switches between the home subjects view and one subject's list, and receives
 * choices from the freelance, freelance category and forum category dialogs.
 *
 * This activity shows the main list and the nice-guys grid. It answers the freelance,
 * freelance-category and forum-category dialogs. Every server reply reaches it through the
 * VolleyResult callback built in initVolleyCallback.
 *
 * Each dialog listener interface implemented here lets the freelance, freelance-category and
 * forum-category dialogs report back to this activity.
 *
 * Screen that also receives callbacks from the freelance, freelance category and forum category
 * dialogs. The part shown copies server-provided app settings into local preferences, then starts
 * the app service check and the boot dialog.
 *
 * Main screen: stores the user's access flags in preferences, resets user data, and builds the
 * filter chip rows for the main list. It also receives callbacks from the freelance and category
 * dialogs.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {

    //region ========================= Variables ==================================
    /**
     * These static strings live as long as the class stays loaded, so they outlast a recreated
     * activity and are shared by every instance.
     *
     * Holds the raw current-user reply text, set only when that reply is non-empty.
     */
    public static String currentUserDataStr = null;
    /**
     * These fields are static, so they are shared by every MainActivity instance and keep their
     * values after this one is destroyed.
     *
     * Raw text of the last non-empty level reply. The same text is also stored in preferences.
     */
    public static String currentSubTitle , freelanceCategories , freelances , userLevelStr = null;
    /**
     * Static, so every instance shares the values assigned last. They are passed on unchanged as
     * bundle extras to the showcase and user-listing dialogs.
     *
     * These are static, so every instance of this activity shares them. They stay null until
     * something assigns them, and they are passed as-is into the essential dialogs' arguments.
     *
     * Static, so these strings are shared by every instance of the activity. They are handed
     * unchanged to each dialog that needs stickers or categories.
     */
    public static String stickersStr, stickerCategoriesStr;
    public static String bannerSettingStr;
    /**
     * Public static like ivDrawerSupportPhoneIndicator; after setupViews it refers to the chip of
     * the last set-up instance.
     */
    public static Chip cpUpdate;
    public static final String ASSET_BASE_URL = "https://app.example/assets/";
    public static final String PHOTO_BASE_URL = "https://app.example/photos/";
    /**
     * Resolves to PHOTO_BASE_URL + "FX/", i.e. a subfolder of the photo base.
     */
    public static final String PHOTO_FIX_URL = PHOTO_BASE_URL + "FX/";
    public static final String FTP_URL = "https://dnl.app.example/";
    public static final String COMMON_URL = "https://app.example/";
    /**
     * API endpoints hang off COMMON_URL, so changing COMMON_URL also moves this,
     * HIRING_REQUEST_FILE_BASE_URL and STICKER_BASE_URL.
     */
    public static final String BASE_URL = COMMON_URL + "api/";
    public static final String VIDEO_BASE_URL = "https://app.example/videos/";
    public static final String PRESENT_BASE_URL = "https://app.example/presents/";
    public static final String HIRING_REQUEST_FILE_BASE_URL = COMMON_URL + "hiring_requests/";
    public static final String STICKER_BASE_URL = COMMON_URL + "stickers/";
    private final String TAG = "MainActivity";

    @Override
    public void onFreelanceCategorySelecting(String currentSubject, Long categoryId,String currentFreelanceCategoryCode) {
        Log.i(TAG,"onFreelanceCategorySelecting interface") ;
        if (currentFreelanceCategoryCode != null)
            this.currentFreelanceCategoryCode = currentFreelanceCategoryCode;
        if (categoryId != null)
            this.currentFreelanceCategoryId = categoryId ;
        Log.d(TAG,"onFreelanceCategorySelecting interface currentSubject : " + this.currentSubject) ;
        Log.d(TAG,"onFreelanceCategorySelecting interface currentFreelanceCategoryCode : " + this.currentFreelanceCategoryCode) ;
        Log.d(TAG,"onFreelanceCategorySelecting interface selectedCategoryId : " + categoryId) ;
        if (currentSubject != null) {
            cpHelp.setVisibility(View.GONE);
            this.currentSubject = currentSubject ;
            showHeader(this.currentSubject);
            // Filters are keyed by subject plus "_default", e.g. "projects" gives
            // "projects_default". The list then reloads from page 0.
            loadAllFiltersFromApi(this.currentSubject + "_default", null);
            loadDataFromApi(0);
        }
        else
            cpHelp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFreelanceSelecting(String action, String currentSubject, Long categoryId, String currentFreelanceCategoryCode, Long freelanceId, String currentFreelanceCode, String currentSubTitle, Freelance freelance) {

        Log.i(TAG,"onFreelanceSelecting interface") ;
        if (Objects.equals(action, "filter")) {
            if (currentFreelanceCategoryCode != null)
                this.currentFreelanceCategoryCode = currentFreelanceCategoryCode;
            if (categoryId != null)
                this.currentFreelanceCategoryId = categoryId;
            if (freelanceId != null)
                this.currentFreelanceId = freelanceId;
            if (currentFreelanceCode != null)
                this.currentFreelanceCode = currentFreelanceCode;
            if (currentSubTitle != null)
                MainActivity.currentSubTitle = currentSubTitle;
            // Code "0" means all groups. A null subtitle keeps the previous static value, and the
            // suffix is appended to whatever that value is.
            if (this.currentFreelanceCode.equals("0"))
                MainActivity.currentSubTitle = MainActivity.currentSubTitle + " (همه گروه ها) ";
            if (currentSubject != null) {
                cpHelp.setVisibility(View.GONE);
                this.currentSubject = currentSubject;
                // Only these three subjects trigger a load. Any other non-null subject is stored
                // and hides the help chip but loads nothing.
                switch (currentSubject) {
                    case "freelanceAds":
                        loadSelectedFreelanceAdsFromApi(freelance);
                        break;
                    case "projects":
                        loadSelectedProjectsFromApi(freelance);
                        break;
                    case "hirings":
                        loadSelectedHiringsFromApi(freelance);
                        break;
                }
            } else
                cpHelp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForumCategorySelecting(Long categoryId, String currentForumCategoryCode, String currentSubTitle, FreelanceCategory freelanceCategory) {
        Log.i(TAG,"onForumCategorySelecting interface") ;
        currentSubject = "forums";
        if (categoryId != null)
            this.currentForumCategoryId = categoryId ;
        if (currentSubTitle != null)
            MainActivity.currentSubTitle = currentSubTitle ;
        if (currentForumCategoryCode != null) {
            cpHelp.setVisibility(View.GONE);
            this.currentForumCategoryCode = currentForumCategoryCode ;
            // Code "0" means all forums. It shows the fixed subtitle and takes the generic
            // default-filter path from page 0. Any other code loads the chosen category.
            if (currentForumCategoryCode.equals("0")) {
                MainActivity.currentSubTitle = "همه تالارها" ;
                showHeader(this.currentSubject);
                loadAllFiltersFromApi("forums_default", null);
                loadDataFromApi(0);
            } else {
                loadSelectedForumsFromApi(freelanceCategory);
            }
        } else
            cpHelp.setVisibility(View.VISIBLE);
    }

    // Volley
    VolleyService mVolleyService;
    VolleyResult mResultCallback;
    // Shared Preferences
    /**
     * Read when the drawer opens, so it has to be assigned before the drawer can first open.
     */
    SharedPreferences pref ;
    Context mContext ;
    /**
     * Static, so each new instance replaces the launcher registered by the previous one in
     * onCreate.
     */
    public static MyActivityResult<Intent, ActivityResult> activityLauncher;
    /**
     * A Boolean object, not a primitive. It is re-read from the "userIsLoggedIn" preference on
     * every drawer open, and setupFirebaseClickAction unboxes it, so it must already hold a value
     * there.
     *
     * Kept in step with the "userIsLoggedIn" preference by the logout branches.
     */
    Boolean userIsLoggedIn = false;

    boolean password_checked ;
    /**
     * Static, so each call to setupViews repoints it at the views of the newest instance.
     *
     * Static, so it is shared by all instances of this activity.
     */
    static ImageView ivDrawerSupportPhoneIndicator ;
    public static boolean mobile_is_support_device = false ;

    public static String support_device_phone = null ;
    // UI Elements
    ImageView ivMenu, ivLogo, ivBack, ivSearch, ivFilter, ivClearText, ivFooterIcon , ivDrawerOpenEditProfile
            , ivDrawerShowChargeProfile, ivDrawerVerified ;
    ShapeableImageView sivDrawerUserImage;
    EditText etSearch ;
    //drawer main buttons
    TextView tvHeader, tvNoItemFound, tvDrawerLogin, tvDrawerName,tvDrawerPhone,
            tvDrawerInquiryId, tvAppVersion, tvDrawerLogout, tvBanner;
    LinearLayoutCompat llDrawerHeaderProgressbar, llDrawerProfileExpiredAlert, llDrawerProfilePresentAlert
            , llDrawerProfileUnapprovedAlert;
    ProgressBar pbDrawerHeaderProgressbar;
    /**
     * Scroll state saved just before each setAdapter call and restored after it.
     */
    Parcelable  mainListRecyclerViewState;
    /**
     * Position of the group expanded last. Nothing here sets it to -1, so it starts at the int
     * default of 0.
     *
     * -1 means no group is expanded.
     */
    int lastExpandedPosition = -1;
    Toolbar toolbar ;
    FloatingActionButton fabNonStaff, fabProject, fabAsset, fabCampaign, fabHiring
            , fabFreelanceAd, fabNeed, fabBlog, fabForums, fabMarket;
    DrawerLayout drawerLayout ;
    NavigationView nvDrawer ;
    String campaignEditDeadline, assetEditDeadline, needEditDeadline
            , projectEditDeadline, hiringEditDeadline , freelanceAdEditDeadline;
    boolean canEditCampaign, canEditAsset, canEditProject, canEditHiring , canEditFreelanceAd
            , canEditNeed, canEditForum;
    // assets
    boolean asset_type_data_received;
    // blog
    boolean blog_subject_data_received;
    //---------------------------------------------------------------------------------------
    /**
     * Hiring, project and freelance ads need both of these flags set. While either is false, those
     * register methods return without opening anything or telling the user.
     */
    boolean freelance_data_received;
    NestedScrollView nsNiceGuys;
    RecyclerView rvNiceGuys;
    EndlessNiceGuysRecyclerViewScrollListener niceGuysScrollListener;

    String currentUserRoleCode;
    boolean current_user_is_verified;
    String registeredSheba;

    // data
    /**
     * Static list of rows from the latest page. Every subject handler overwrites it before
     * merging.
     */
    static ArrayList<MainListData> newData;
    ArrayList<MainListData> newAds;
    ArrayList<MainListAsset> newAssets;
    ArrayList<MainListBlog> newBlogs;
    ArrayList<MainListCampaign> newCampaigns;
    ArrayList<MainListForum> newForums;
    ArrayList<MainListFreelanceAd> newFreeLanceAds;
    ArrayList<MainListHiring> newHirings;
    ArrayList<MainListMarket> newMarkets;
    ArrayList<MainListNeed> newNeeds;
    ArrayList<MainListProject> newProjects;
    // Filter Container elements
    Chip cpHelp, cpHunting, cpRemoveFilters, cpSort;
    ChipGroup cg_attr, cg_item;
    HorizontalScrollView svFilterItems, svFilterItemsAttrs;

    Button btNavsMiddle, btShowSubjects, btHideSubjects, btNavsLeft, btNavsRight, btBannerLeft, btBannerRight;
    LinearLayoutCompat llBanner, llFabSubjects, llFabSubjectsReplacement;

    int currentPage;
    /**
     * Boxed Boolean. It stays null until one of the unapproved-ads entries sets it to true.
     *
     * Read only when unapproved ads were requested. It decides whether the ads page replaces or
     * extends the list.
     */
    Boolean is_first_page = true;

    // nice guys list
    ArrayList<MainListUser>newNiceGuys;

    /**
     * The code "0" means no filter at that level. These fields must be non-null whenever their
     * subject is requested.
     */
    String currentFreelanceCode;
    /**
     * These ids go out as decimal strings, for example 42 becomes "42".
     */
    long  currentFreelanceId;
    String currentFreelanceCategoryCode, currentForumCategoryCode;
    long currentFreelanceCategoryId, currentForumCategoryId;
    String currentSearchedText;
    /**
     * Chooses which subject flag ends the loading state in checkReceivedSubjectData, so it must
     * hold one of the exact, case-sensitive labels there, such as "freelanceAds" or "non_staff".
     */
    String currentSubject;
    String currentSortTextFa, currentSortBy, currentSortDirection ;
    /**
     * When set, the next non-empty market reply replaces the list instead of appending, and the
     * flag is cleared.
     */
    boolean sort_mode_is_on;
    /**
     * Cleared on every group click.
     */
    boolean campaignsShowingCountWarningBS_is_open;

    /**
     * Only the first element is read, in showCampaignTypesBS(), when the pre-plan level is active.
     * That path requires the list to be non-empty.
     */
    ArrayList<UserLevel> userLevel;
    /**
     * These two limits and the campaign counters above fall back to 1, not 0, when missing from
     * prefs.
     */
    int maxSyncShowingCampaignsAllowed;
    int maxSyncPendingCampaignsAllowed;
    /**
     * Inputs to registerCampaign(): each count is compared against one of the two max... limits.
     */
    int userEditingCampaignsCount, userJoiningCampaignsCount, userPaymentCampaignsCount
            , userPendingCampaignsCount, userSellingCampaignsCount;
    public String user_level_usage = null, user_level_status = null;
    /**
     * Only the first entry is ever read, in initDrawerForCurrentUser.
     */
    ArrayList<CurrentUser> currentUser;
    /**
     * These limits fall back to 0 when the preference is missing.
     */
    int currentUserMaxAdsAllowed;
    int currentUserMaxInvitesAllowed;
    int currentUserMaxOtpsAllowed;
    /**
     * Reloaded on every group click. A count is forced to 0 when editing of that kind is off, so
     * it adds nothing to currentUserTotalAdsCount.
     *
     * The quota check everywhere is a strict total < max. For example, 3 < 5 opens the form, but 5
     * < 5 shows the charge warning. With both counts at their initial 0, every ad registration
     * goes to the charge warning.
     */
    int currentUserAssetsCount, currentUserCampaignsCount, currentUserForumsCount, currentUserFreelanceAdsCount
            , currentUserHiringsCount, currentUserNeedsCount, currentUserProjectsCount
            , currentUserTotalAdsCount, currentUserTotalInvitesCount;
    ArrayList<BannerSetting> bannerSetting;

    ArrayList<MainListFilter> applicableFilters;

    /**
     * Static and false at start. Empty-list handling and scroll restoring both depend on it.
     *
     * Static, so the value is shared by every instance of this activity.
     *
     * Static, so the flag is shared by every instance of this activity and keeps its value across
     * activity recreation while the process lives.
     */
    static Boolean filter_is_active = false;
    // Json response
    ArrayList<MainListData> allData = new ArrayList<>(), lastMainListData = new ArrayList<>(), allAds = new ArrayList<>();
    // lists
    ArrayList<MainListUser> allUsers = new ArrayList<>(), allCompanies = new ArrayList<>()
            , allCharities = new ArrayList<>(), allNonStaff = new ArrayList<>(), allNiceGuys = new ArrayList<>();
    ArrayList<MainListFreelanceAd> allFreelanceAds = new ArrayList<>();
    ArrayList<MainListProject> allProjects = new ArrayList<>();
    ArrayList<MainListHiring> allHirings = new ArrayList<>();
    ArrayList<MainListAsset> allAssets = new ArrayList<>();
    ArrayList<MainListCampaign> allCampaigns = new ArrayList<>();
    ArrayList<MainListNeed> allNeeds = new ArrayList<>();
    ArrayList<MainListBlog> allBlogs = new ArrayList<>();
    ArrayList<MainListForum> allForums = new ArrayList<>();
    ArrayList<MainListMarket> allMarkets = new ArrayList<>();
    ArrayList<MainListFilterAttr> selectedFilter_attrs;
    /**
     * Filter method to the checked attribute ids, filled from the attribute chip listener.
     *
     * Serialized to JSON on every list request. Each key maps to a list of integers.
     *
     * Item code to the chip ids checked under it, including 0 for "all". Used to re-check chips
     * when an item is reopened.
     */
    HashMap<String, ArrayList<Integer>> methodAndAttrs = new HashMap<>(), selectedItemAndAttrs = new HashMap<>()
            , selectedFilters_itemAndAttrIds;
    ArrayList<String> selectedAttrs;
    MainListFilter selectedFilter;
    /**
     * These Boolean wrappers are unboxed in if tests, so they must be assigned before the first
     * reply arrives or a NullPointerException follows.
     */
    Boolean mainList_SwipeRefresh_is_active = false;
    Boolean niceGuys_SwipeRefresh_is_active = false;
    PackageInfo packageInfo = null;
    ArrayList<UserPreferences> userPreferences;
    /**
     * Server settings list. Only the element at index 0 is ever read. A null list makes
     * initAppPreferences do nothing, but an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    ArrayList<AppPreferences> appPreferences;
    ArrayList<UserAccess> userAccess;
    /**
     * Passed to MyAppController as a decimal string, so 57 becomes "57".
     */
    int version_code;
    String version_name;

    ArrayList<MainListUser> newCompanies, newCharities, newNonStaff, newUsers;

    // Navigation Drawer
    List<String> listDataHeader;
    /**
     * Keyed by the header text itself, not by position. Groups whose headers read the same share a
     * single entry in this map.
     */
    HashMap<String, List<String>> drawerListDataChild;
    //expandable listview
    ExpandableListView expandableListView;
    ExpandableDrawerAdapter expandableDrawerAdapter;

    Boolean unapproved_ads_requested = false;

    // recyclerView
    RecyclerView rvMainList;
    // swipeRefresh
    SwipeRefreshLayout srMainList, srNiceGuys;
    // adapter
    MainListAdapter mainListAdapter = new MainListAdapter(this, new ArrayList<>(), currentSubject, "mainList");
    NiceGuysAdapter niceGuysAdapter = new NiceGuysAdapter(MainActivity.this, new ArrayList<>());
    // scroller listener
    EndlessMainListRecyclerViewScrollListener mainListScrollListener;

    // Layout elements
    ConstraintLayout clMainListContainer, clFiltersContainer, clNiceGuysContainer;
    // top header
    LinearLayoutCompat llSearch;

    boolean current_user_data_received;
    /**
     * Set only by a non-empty access reply. Never reset in this callback.
     */
    boolean current_user_access_received;
    /**
     * Each flag is cleared just before its subject's list request is sent.
     *
     * Each flag records whether one data set has arrived. As fields they start false, so the
     * progress bar stays up until something sets them.
     */
    boolean ads_data_received;
    boolean user_data_received;
    boolean company_data_received;
    boolean charity_data_received;
    boolean non_staff_data_received;
    boolean freelance_ad_data_received;
    boolean project_data_received;
    boolean hiring_data_received;
    boolean asset_data_received;
    boolean campaign_data_received;
    boolean need_data_received;
    boolean blog_data_received;
    boolean forum_data_received;
    boolean market_data_received;
    boolean filter_data_received;
    boolean freelance_category_data_received;

    // back key: on the home list ask before exiting, otherwise step back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit prompt appears only on the home list: the back arrow is hidden and there is
            // no subject or the subject is "niceGuys". Everywhere else, back steps back through
            // ivBackFunctions.
            if (ivBack.getVisibility() != View.VISIBLE && ( currentSubject == null || currentSubject.equals("niceGuys"))) {
                MyCustomBottomSheet.showYesNoWithHeader(MainActivity.this
                        , null, null, null, getResources().getString(R.string.chichi_exit_)
                        , getResources().getString(R.string.yes_fa), getResources().getString(R.string.no_fa)
                        , (Callable<Void>) () -> {
                            // System.exit ends the whole process, not just this activity.
                            System.exit(0);
                            return null;
                        }, (Callable<Void>) () -> null);
                // Returning true consumes the key so the default back handling does not also
                // finish the activity.
                return true;
            } else
                ivBackFunctions();
            // Back is consumed in both branches.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate resets this flag to false. So the resume that follows a fresh creation shows no
        // lock screen unless the flag is set again in between.
        boolean password_required = pref.getBoolean("password_required", false);
        Log.i(TAG, "onResume password_required : " + password_required);
        if (password_required) {
            // The tag lookup stops repeated resumes from stacking a second lock dialog on top of
            // one that is already showing. password_checked is set only when a dialog is actually
            // shown.
            if (getSupportFragmentManager().findFragmentByTag("SecureScreenDF") == null) {
                new SecureScreenDialogFragment().show(getSupportFragmentManager(), "SecureScreenDF");
                password_checked = true;
            }
        }

        try {
            packageInfo = getApplicationContext().getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package should always succeed. If it fails, the checked
            // exception is rethrown unchecked and the activity crashes.
            throw new RuntimeException(e);
        }

        version_code = packageInfo.versionCode;
        version_name = packageInfo.versionName;
        Log.i(TAG, "onResume method");
        Log.i(TAG, "onResume version_code : " + version_code);
        Log.i(TAG, "onResume version_name : " + version_name);

        // Read again on every resume so values written while the activity was paused take effect.
        // "-1" is the default when a key is absent.
        userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);
        currentUserRoleCode = pref.getString("role_code", "-1");
        current_user_is_verified = pref.getBoolean("verified", false);
        registeredSheba = pref.getString("sheba", "-1");
        Log.i(TAG, "onResume sheba : " + registeredSheba);
        Log.d(TAG, "onResume method MyHttpManager.isOnline : " + MyHttpManager.isOnline(MainActivity.this));
        // When offline, the error page is shown but the rest of onResume has already run.
        if (!MyHttpManager.isOnline(MainActivity.this)) {
            new MyErrorController(MainActivity.this).showConnectionErrorPage();
            Log.i(TAG, "onResume method showConnectionErrorPage command");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        Log.d("check_progressbar", "onCreate begins");
        // The layout must be inflated before setupViews and the later setup calls look up their
        // views.
        setContentView(R.layout.activity_main);
        Log.d("check_progressbar", "onCreate setContentView done");
        // Private preference file. The same file is read in onResume for the login, role,
        // verification and password flags.
        pref = getSharedPreferences("loginSharePref", MODE_PRIVATE);
        Log.d("check_progressbar", "onCreate getSharedPreferences done");
        // Clears any lock request left from an earlier run, so starting the activity anew never
        // opens on the password screen.
        pref.edit().putBoolean("password_required", false).apply();
        userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);
        mContext = getApplicationContext();
        Log.d("check_progressbar", "onCreate getApplicationContext done");
        activityLauncher = MyActivityResult.registerActivityForResult(this);
        Log.d("check_progressbar", "onCreate setupViews requested");
        // Views are set up first. The network client is created next, before the calls that follow
        // it.
        setupViews();
        Log.d("check_progressbar", "onCreate setupVolley requested");
        setupVolley();
        setupFirebaseClickAction();
        getHashCodeForSmsRetrieving();
        getAppPreferences();
        setupDrawerHeaderButtons();
        setupHeaderContainer();
        setupNiceGuysRecyclerView();
        setupMainListRecyclerView();
        setupDeepLink();
    }

    /**
     * Binds every view field and sets the initial state. Uses mContext through showLogo, so
     * mContext has to be assigned before this runs.
     */
    private void setupViews() {
        Log.i("MainActivity", "setupViews");

        clFiltersContainer = findViewById(R.id.cl_filters_container);
        clMainListContainer = findViewById(R.id.cl_main_list_container);
        clNiceGuysContainer = findViewById(R.id.cl_nice_guys_container);
        cpRemoveFilters = findViewById(R.id.cp_remove_filters);
        cpSort = findViewById(R.id.cp_sort);
        cpHunting = findViewById(R.id.cp_hunting);
        cpUpdate = findViewById(R.id.cp_update);
        cpHelp = findViewById(R.id.cp_help);
        drawerLayout = findViewById(R.id.my_drawer_layout);
        pbDrawerHeaderProgressbar = findViewById(R.id.pb_drawer_header_progressbar);
        llDrawerHeaderProgressbar = findViewById(R.id.ll_drawer_header_progressbar);
        etSearch = findViewById(R.id.et_search);
        expandableListView = findViewById(R.id.elv_navigation_drawer_list_container);
        ivBack = findViewById(R.id.iv_back);
        ivClearText = findViewById(R.id.iv_clear_text);
        ivDrawerVerified = findViewById(R.id.iv_drawer_verified);
        sivDrawerUserImage = findViewById(R.id.siv_drawer_user_image);
        ivFooterIcon = findViewById(R.id.iv_footer_icon);
        ivFilter = findViewById(R.id.iv_filter);
        ivMenu = findViewById(R.id.iv_menu);
        ivLogo = findViewById(R.id.iv_logo);
        llSearch = findViewById(R.id.ll_search);
        ivSearch = findViewById(R.id.iv_search);
        ivDrawerSupportPhoneIndicator = findViewById(R.id.iv_drawer_support_phone_indicator);
        ivDrawerOpenEditProfile = findViewById(R.id.iv_drawer_open_edit_profile);
        ivDrawerShowChargeProfile = findViewById(R.id.iv_drawer_show_charge_profile);
        llDrawerProfilePresentAlert = findViewById(R.id.ll_drawer_profile_present_alert);
        llDrawerProfileUnapprovedAlert = findViewById(R.id.ll_drawer_profile_unapproved_alert);
        llDrawerProfileExpiredAlert = findViewById(R.id.ll_drawer_profile_expired_alert);
        nvDrawer = findViewById(R.id.nv_drawer);
        rvMainList = findViewById(R.id.rv_main_list);
        rvNiceGuys = findViewById(R.id.rv_nice_guys);
        nsNiceGuys = findViewById(R.id.ns_nice_guys);
        btShowSubjects = findViewById(R.id.bt_show_subjects);
        btHideSubjects = findViewById(R.id.bt_hide_subjects);
        btNavsRight = findViewById(R.id.bt_navs_right);
        btNavsMiddle = findViewById(R.id.bt_navs_middle);
        btNavsLeft = findViewById(R.id.bt_navs_left);
        btBannerRight = findViewById(R.id.bt_banner_right);
        btBannerLeft = findViewById(R.id.bt_banner_left);
        fabAsset = findViewById(R.id.fab_asset);
        fabNonStaff = findViewById(R.id.fab_non_staff);
        fabForums = findViewById(R.id.fab_forums);
        fabHiring = findViewById(R.id.fab_hiring);
        fabProject = findViewById(R.id.fab_project);
        fabFreelanceAd = findViewById(R.id.fab_freelanceAd);
        fabMarket = findViewById(R.id.fab_market);
        fabCampaign = findViewById(R.id.fab_campaign);
        fabNeed = findViewById(R.id.fab_need);
        fabBlog = findViewById(R.id.fab_blog);
        svFilterItemsAttrs = findViewById(R.id.sv_filter_items_attrs);
        svFilterItems = findViewById(R.id.sv_filter_items);
        srMainList = findViewById(R.id.sr_main_list);
        srNiceGuys = findViewById(R.id.sr_nice_guys);
        llBanner = findViewById(R.id.ll_banner);
        llFabSubjects = findViewById(R.id.ll_fab_subjects);
        llFabSubjectsReplacement = findViewById(R.id.ll_fab_subjects_replacement);
        toolbar = findViewById(R.id.toolbar);
        tvDrawerLogin = findViewById(R.id.tv_drawer_login);
        tvDrawerLogout = findViewById(R.id.tv_drawer_logout);
        tvDrawerInquiryId = findViewById(R.id.tv_drawer_inquiry_id);
        tvDrawerName = findViewById(R.id.tv_drawer_name);
        tvDrawerPhone = findViewById(R.id.tv_drawer_phone);
        tvHeader = findViewById(R.id.tv_header);
        tvAppVersion = findViewById(R.id.tv_app_version);
        tvNoItemFound = findViewById(R.id.tv_no_item_found);

        // Starts with the subject buttons expanded: "hide" is offered, "show" and the placeholder
        // row are gone.
        btShowSubjects.setVisibility(View.GONE);
        btHideSubjects.setVisibility(View.VISIBLE);
        llFabSubjectsReplacement.setVisibility(View.GONE);
        showLogo();
        setupDrawerFooter();

        // Registered last because it needs drawerLayout and llDrawerHeaderProgressbar from above.
        checkDrawerState();
    }

    /**
     * Plays the banner as an animated GIF in ivLogo.
     */
    private void showLogo() {
        Glide
                .with(mContext)
                .asGif()
                .load("https://app-server.example/photos/LT/BANNER/banner_gif.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivLogo);
    }

    /**
     * Only onDrawerOpened changes state; the other callbacks just log.
     */
    private void checkDrawerState() {
        drawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerOpened(@NonNull View view) {
                        Log.i("MainActivity", "checkDrawerState onDrawerOpened");
                        // Refreshes the cached login flag from preferences, defaulting to logged
                        // out when the key is absent.
                        userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);
                        // Hides the header spinner only for logged-out users; for logged-in users
                        // its visibility is left as it was.
                        if (!userIsLoggedIn) llDrawerHeaderProgressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDrawerSlide(@NonNull View view, float v) {

                    }

                    @Override
                    public void onDrawerClosed(@NonNull View view) {
                        Log.i("MainActivity", "checkDrawerState onDrawerOpened");

                    }

                    @Override
                    public void onDrawerStateChanged(int i) {
                        Log.i("MainActivity", "checkDrawerState onDrawerOpened i : " + i);

                    }
                }
        );
    }

    /**
     * Fills the drawer footer with the app version and an icon that opens the documents dialog.
     */
    private void setupDrawerFooter() {
        try {
            // Asks for this app's own package, so NameNotFoundException is not expected. If it
            // happens anyway, it is rethrown unchecked and ends the activity.
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        version_code = packageInfo.versionCode;
        version_name = packageInfo.versionName;
        // The version name passes through MyConvertors.enToFa before display; version_code is kept
        // in a field but not shown.
        tvAppVersion.setText(MyConvertors.enToFa(version_name));
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(.05f);
        // The icon is decoded at 45x45 and center-cropped. DiskCacheStrategy.ALL keeps both the
        // downloaded data and the resized result on disk, unlike the banner, which is never
        // cached.
        Glide.with(this)
                .load("https://app-server.example/photos/FX/app_logo.png")
                .thumbnail(thumbnailRequest.load("https://app-server.example/photos/FX/app_logo.png"))
                .override(45, 45)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(ivFooterIcon);
        ivFooterIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the documents dialog with document_tag "ABT" and an empty
                        // attached_tag.
                        Bundle bundle = new Bundle();
                        DocumentsDialogFragment documentsDialogFragment = new DocumentsDialogFragment();
                        documentsDialogFragment.show(getSupportFragmentManager(), "DocumentsFragment");
                        bundle.putString("document_tag", "ABT");
                        bundle.putString("attached_tag", "");
                        documentsDialogFragment.setArguments(bundle);
                    }
                }
        );
    }

    /**
     * Builds the shared VolleyService and requests the startup data, each request with its own
     * tag, then the nice-guys list.
     */
    private void setupVolley() {
        Log.i("MainActivity", "setupVolley");
        Log.d("check_progressbar", "setupVolley begins");

        // VolleyService is built from mResultCallback, so the callback has to be set before the
        // constructor call.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/freelance_categories", null, null, "GET_FREELANCE_CATEGORIES");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/freelances", null, null, "GET_FREELANCES");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/asset_types", null, null, "GET_ASSET_TYPES");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/blog_subjects", null, null, "GET_BLOG_SUBJECTS");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-server.example/api/stickers", null, null, "GET_STICKERS");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/sticker_categories", null, null, "GET_STICKER_CATEGORIES");

        Log.d("check_progressbar", "setupVolley : load NiceGuys requested");
        loadAllNiceGuysFromApi();
    }

    /**
     * Handles a tap on a push notification. Its intent carries an "action_key" extra that decides
     * which dialog opens.
     */
    private void setupFirebaseClickAction() {
        Log.i("MainActivity", "setupFirebaseClickAction");
        Log.d("Firebase", "action : " + getIntent().getAction());
        // One bundle for every branch; each case puts only the key its dialog reads.
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("action_key")) {
            // Logged-out users get the login dialog whatever the key is; the requested action is
            // not kept for later.
            if (userIsLoggedIn) {
                String action_key_field = getIntent().getStringExtra("action_key");
                // Created up front and shown only by the invite, message, proposal and request
                // cases, which differ only in the "usage" argument.
                UserEventsDialogFragment userMessagesDialogFragment = new UserEventsDialogFragment();
                Log.d("MainActivity", "setupFirebaseClickAction action_key : " + action_key_field);
                // Either a plain action key or "subject|id|extraId"
                String[] parts = action_key_field.split("\\|");
                String action_key = parts[0];
                String uniqueId = parts.length > 1 ? parts[1] : "";
                String extra = parts.length > 2 ? parts[2] : "";
                // Without an id, the whole extra is matched against the plain keys. With an id,
                // only the part before the first "|" is matched. A key that fits no case opens
                // nothing.
                if (Objects.equals(uniqueId, "") || uniqueId == null)
                    switch (action_key_field) {
                        case "asset_deactivated":
                        {
                            UserAssetsDialogFragment userAssetsDialogFragment = new UserAssetsDialogFragment();
                            userAssetsDialogFragment.show(getSupportFragmentManager(), "UserAssetsDF");
                            bundle.putString("from", "MainActivity");
                            userAssetsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "asset_invites":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_asset_invites");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "blog_deactivated":
                        {
                            UserBlogsDialogFragment userBlogsDialogFragment = new UserBlogsDialogFragment();
                            userBlogsDialogFragment.show(getSupportFragmentManager(), "UserBlogsDF");
                            bundle.putString("from", "MainActivity");
                            userBlogsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "campaign_deactivated":

                        {
                            UserCampaignsDialogFragment userCampaignsDialogFragment = new UserCampaignsDialogFragment();
                            userCampaignsDialogFragment.show(getSupportFragmentManager(), "UserCampaignsDF");
                            bundle.putString("from", "MainActivity");
                            userCampaignsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "campaign_invites":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_campaign_invites");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "comment_reply":
                            UserCommentsDialogFragment userCommentsDialogFragment = new UserCommentsDialogFragment();
                            userCommentsDialogFragment.show(getSupportFragmentManager(), "UserCommentsDF");
                            break;
                        case "forum_deactivated":
                        {
                            UserForumsDialogFragment userForumsDialogFragment = new UserForumsDialogFragment();
                            userForumsDialogFragment.show(getSupportFragmentManager(), "UserForumsDF");
                            bundle.putString("from", "MainActivity");
                            userForumsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "freelanceAd_deactivated":
                        {
                            UserFreelanceAdsDialogFragment userFreelanceAdsDialogFragment = new UserFreelanceAdsDialogFragment();
                            userFreelanceAdsDialogFragment.show(getSupportFragmentManager(), "UserFreelanceAdsDF");
                            bundle.putString("from", "MainActivity");
                            userFreelanceAdsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "freelanceAd_invites":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_freelanceAd_invites");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "hiring_deactivated":
                        {
                            UserHiringsDialogFragment userHiringsDialogFragment = new UserHiringsDialogFragment();
                            userHiringsDialogFragment.show(getSupportFragmentManager(), "UserHiringsDF");
                            bundle.putString("from", "MainActivity");
                            userHiringsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "hiring_invites":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_hiring_invites");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "logout":
                            // setupVolley (re)creates mVolleyService and resends all startup
                            // requests; it must run before the logout request below, which needs
                            // that service.
                            setupVolley();
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app-server.example/api/login/logout", null, null, "LOGOUT");
                            break;
                        case "messages":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_message");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "need_deactivated":
                        {
                            UserNeedsDialogFragment userNeedsDialogFragment = new UserNeedsDialogFragment();
                            userNeedsDialogFragment.show(getSupportFragmentManager(), "UserNeedsDF");
                            bundle.putString("from", "MainActivity");
                            userNeedsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "profile_deactivated":
                            // Shown with only the user_id argument (no "from"), unlike the other deactivation cases.
                            ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                            profileShowDialogFragment.show(getSupportFragmentManager(), "ProfileShowDF");
                            bundle.putString("user_id", "" + pref.getLong("user_id", -1));
                            profileShowDialogFragment.setArguments(bundle);
                            break;
                        case "project_deactivated":
                        {
                            UserProjectsDialogFragment userProjectsDialogFragment = new UserProjectsDialogFragment();
                            userProjectsDialogFragment.show(getSupportFragmentManager(), "UserProjectsDF");
                            bundle.putString("from", "MainActivity");
                            userProjectsDialogFragment.setArguments(bundle);
                        }
                        break;
                        case "project_invites":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_project_invites");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "proposals":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_proposal");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;
                        case "requests":
                            userMessagesDialogFragment.show(getSupportFragmentManager(), "UserEventsDF");
                            bundle.putString("usage", "input_request");
                            userMessagesDialogFragment.setArguments(bundle);
                            break;

                    }
                else
                    switch (action_key) {
                        case "blogs":
                            // Both the id and the extra must be numeric. parseLong throws
                            // NumberFormatException otherwise, and also when the third part is
                            // missing and extra is "".
                            openBlogShowDF(Long.parseLong(uniqueId), Long.parseLong(extra));
                            break;

                    }

            } else {
                Log.d("MainActivity", "setupFirebaseClickAction : openLoginDF");
                new LoginDialogFragment().show(getSupportFragmentManager(), "requestCodeDF");

            }

        } else Log.i("MainActivity", "setupFirebaseClickAction : no action_key found in Intent");
    }


    /**
     * Writes the hashes from AppSignatureHelper to the error log; the result is not used further
     * here.
     */
    private void getHashCodeForSmsRetrieving() {
        Log.i("MainActivity", "getHashCodeForSmsRetrieving");
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        Log.e("MainActivity", "HASH CODE: " + appSignatureHelper.getAppSignatures());
    }

    private void getAppPreferences() {

        Log.i("MainActivity", "getAppPreferences");

        String response_mode = "GET_APP_PREFERENCES";

        // POST with no file or string parameters. The result comes back through the VolleyService
        // callback under GET_APP_PREFERENCES.
        String url = "https://app.example/api/app_preferences";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, null, response_mode);
    }

    private void setupDrawerHeaderButtons() {

        Log.i("MainActivity", "setupDrawerHeaderButtons");

        tvDrawerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "tvDrawerLogin clicked");

                closeDrawerSmoothly();

                Log.d("MainActivity", "setupDrawerHeaderButtons : openLoginDF");

                LoginDialogFragment alert = new LoginDialogFragment();
                alert.show(getSupportFragmentManager(), "requestCodeFragment");
            }
        });

        tvDrawerLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "tvDrawerLogout clicked");

                closeDrawerImmediately();

                // The drawer is closed at once, not animated, so the confirmation sheet is not
                // covered by a closing drawer.
                MyCustomBottomSheet.showYesNo(MainActivity.this,
                        getResources().getString(R.string.logout_confirm),
                        getResources().getString(R.string.yes_fa),
                        getResources().getString(R.string.no_fa),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                logout();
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

        llDrawerProfilePresentAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "llDrawerProfileAlert clicked");

                Bundle mBundle = new Bundle();

                closeDrawerSmoothly();

                // show() only schedules the fragment transaction. The arguments set a few lines
                // later are therefore in place before the dialog is created. Moving setArguments
                // after anything that runs the transaction would break this.
                ProfileDialogFragment alert = new ProfileDialogFragment();
                alert.show(getSupportFragmentManager(), "editProfileFragment");

                // The static sticker strings are passed as they are at click time and may still be
                // null.
                mBundle.putString("stickersStr", stickersStr);
                mBundle.putString("stickerCategoriesStr", stickerCategoriesStr);

                alert.setArguments(mBundle);
            }
        });

        llDrawerProfileExpiredAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "شارژ نمایش", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logout() {

        String response_mode = "LOGOUT";

        Map<String, String> stringParams = new HashMap<>();
        // When nothing is stored, the request sends user_id "-1" and device_phone "-1" instead of
        // leaving the fields out.
        stringParams.put("user_id", pref.getLong("user_id", -1) + "");
        stringParams.put("device_phone", pref.getString("device_phone", "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/login/logout", null, stringParams, response_mode);

        // The menu is hidden as soon as the request is sent. It does not wait for the server
        // response.
        ivMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Same endpoint and parameters as logout(). Only the response mode differs, so the response
     * handler can tell a forced logout from a user one. The menu is not hidden here.
     */
    private void force_logout() {
        String response_mode = "FORCE_LOGOUT";

        Map<String, String> stringParams = new HashMap<>();
        stringParams.put("user_id", pref.getLong("user_id", -1) + "");
        stringParams.put("device_phone", pref.getString("device_phone", "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/login/logout", null, stringParams, response_mode);
    }

    private void setupHeaderContainer() {

        Log.i("MainActivity", "setupHeaderContainer");

        // The action bar is set only when a toolbar was found, so a layout without one does not
        // fail here.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MainActivity", "ivMenu clicked");

                openDrawerAndSetData();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBackFunctions();
            }
        });

        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "ivClearText clicked");

                etSearch.getText().clear();
                // etSearch.getText().clear() fires onTextChanged first, which sets this field to
                // an empty encoded string. This assignment runs after it and leaves null, so a
                // cleared box means "no search" rather than a search for "".
                currentSearchedText = null;


                // Both the list and the endless-scroll state are reset before loading page 0.
                // Otherwise new results would be appended to the old ones, or paging would resume
                // at a later offset.
                allData = new ArrayList<>();
                EndlessMainListRecyclerViewScrollListener.resetState();
                loadDataFromApi(0);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "ivSearch clicked");

                loadSearchedTextResultFromApi();
            }
        });

        etSearch.setHintTextColor(ContextCompat.getColor(this, R.color.HintTextColor));

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press starts one search and not two.
                // Returning true consumes the key, so no newline reaches the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            loadSearchedTextResultFromApi();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text hides the clear icon. The spaces are still stored below as
                // the search text.
                if (s.toString().trim().length() == 0) {
                    ivClearText.setVisibility(View.GONE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                currentSearchedText = etSearch.getText().toString();
                try {
                    // The stored search text is already percent-encoded as UTF-8, so it must not
                    // be encoded again when it goes into a URL. If encoding throws, the raw text
                    // stays in the field.
                    currentSearchedText = URLEncoder.encode(currentSearchedText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cpUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDrawerSmoothly();

                MyAppUpdate myAppUpdate = new MyAppUpdate(MainActivity.this);
                myAppUpdate.show(getSupportFragmentManager(), "MyAppUpdateBS");
            }
        });

        cpHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNodeBlogDF("ExpListHlps");

            }
        });

        cpRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MainActivity", "cpRemoveFilters clicked");

                // Filters are cleared before page 0 is reloaded, so the reload uses the unfiltered
                // state.
                removeAllFilters();
                loadDataFromApi(0);
                cpRemoveFilters.setVisibility(View.GONE);

                // A missing preference counts as "no". The hunting chip is shown only for the
                // campaigns subject when the server has enabled it.
                String isAvailable = pref.getString("campaign_hunting_is_available", "no");
                if (Objects.equals(currentSubject, "campaigns") && isAvailable.equals("yes")) {
                    cpHunting.setVisibility(View.VISIBLE);
                }else{
                    cpHunting.setVisibility(View.GONE);
                }
            }
        });

        // These defaults must match the first sort-by and direction options of the sort sheet, or
        // the chip text would not match the state shown when the sheet opens.
        currentSortBy = "bookmarks";
        currentSortDirection = "descending";
        currentSortTextFa = getResources().getString(R.string.sorting_bs_sort_by_header) + " " + getResources().getString(R.string.sorting_bs_sort_by_1) + " - " + getResources().getString(R.string.sorting_bs_sort_direction_1);

        // The sort chip starts hidden. Only fabMarket shows it, and every other subject button
        // hides it again.
        cpSort.setVisibility(View.GONE);

        cpSort.setText(currentSortTextFa);

        cpSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "cpSort clicked");

                // The flag is set before the sheet opens and is never cleared here.
                sort_mode_is_on = true;

                MySortBS sortBS = MySortBS.newInstance(currentSortBy, currentSortDirection, sortResult -> {
                    // result format: sortBy|sortDirection|sortTextFa
                    String[] splitedSort = sortResult.split("\\|");

                    currentSortBy = splitedSort[0];
                    currentSortDirection = splitedSort[1];
                    currentSortTextFa = splitedSort[2];

                    cpSort.setText(currentSortTextFa);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortBy : " + currentSortBy);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortDirection : " + currentSortDirection);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortTextFa : " + currentSortTextFa);

                    // The sort chip is only made visible by the markets button, so a sort always
                    // reloads markets. The subject is set before loadDataFromApi(0) so that call
                    // uses it.
                    currentSubject = "markets";

                    llBanner.setVisibility(View.GONE);
                    llFabSubjects.setVisibility(View.GONE);
                    cpHelp.setVisibility(View.GONE);

                    loadDataFromApi(0);

                });
                sortBS.show(getSupportFragmentManager(), "contactInfoBS");
            }
        });

        cpHunting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHuntingCampaignsCount();
            }
        });

        btShowSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFabSubjects.setVisibility(View.VISIBLE);
                llFabSubjectsReplacement.setVisibility(View.GONE);
                btShowSubjects.setVisibility(View.GONE);
                btHideSubjects.setVisibility(View.VISIBLE);
            }
        });

        btHideSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFabSubjects.setVisibility(View.GONE);
                llFabSubjectsReplacement.setVisibility(View.VISIBLE);
                btShowSubjects.setVisibility(View.VISIBLE);
                btHideSubjects.setVisibility(View.GONE);
            }
        });

        btNavsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userIsLoggedIn is a boxed Boolean. If it is still null when a button is tapped,
                // unboxing throws, so it must be assigned before these buttons are usable. The
                // same applies to the four buttons below.
                if (userIsLoggedIn) {
                    registerNeed();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsRight : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btNavsMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerFreeAsset();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsMiddle : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btNavsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerFreelanceAd();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsLeft : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btBannerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerHiring();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btBannerRight : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btBannerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerProject();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btBannerLeft : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        fabFreelanceAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjFreelanceAd clicked");

                // Category-based subjects keep the banner and subject buttons visible. The list
                // loads only after a category is picked in the dialog.
                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("freelanceAds");
            }
        });

        fabProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjProject clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("projects");
            }
        });

        fabHiring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjHiring clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("hirings");
            }
        });

        fabAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjAsset clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllAssetsFromApi();
            }
        });

        fabMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjMarkets clicked");

                ivLogo.setVisibility(View.GONE);
                cpSort.setVisibility(View.VISIBLE);


                initFabMarketClicked();
            }
        });

        fabNonStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjNonStaff clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);
                cpHunting.setVisibility(View.GONE);

                removeAllFilters();

                loadAllNonStaffFromApi();
            }
        });

        fabForums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjCharities clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showForumCategoryDialog();
            }
        });

        fabCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjCampaign clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                // No subject check is needed here because this button always switches to
                // campaigns.
                String isAvailable = pref.getString("campaign_hunting_is_available", "no");
                if (isAvailable.equals("yes")) {
                    cpHunting.setVisibility(View.VISIBLE);
                }else{
                    cpHunting.setVisibility(View.GONE);
                }

                removeAllFilters();

                loadAllCampaignsFromApi();
            }
        });

        fabNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjNeed clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllNeedsFromApi();
            }
        });

        fabBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjBlog clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllBlogsFromApi();
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Restores the logo and search bar, hides the empty-result message, clears filters and reloads
     * the default list.
     */
    private void ivBackFunctions() {
        Log.d("check_progressbar", "ivBack clicked");

        ivLogo.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);
        tvNoItemFound.setVisibility(View.GONE);

        Log.d("check_progressbar", "ivBack restartLoadingAds requested");

        removeAllFilters();

        rePresentNiceGuys();
    }

    /**
     * Same layout reset as the other list-only subjects. The logo and sort chip are set by the
     * caller before this runs.
     */
    private void initFabMarketClicked() {

        Log.d("MainActivity", "GET_NEW_MARKETS initFabMarketClicked");

        llBanner.setVisibility(View.GONE);
        llFabSubjects.setVisibility(View.GONE);
        cpHelp.setVisibility(View.GONE);

        removeAllFilters();

        loadAllMarketsFromApi();
    }

    private void showHuntingCampaignsBS(int countBack) {

        String mHeader = getResources().getString(R.string.campaign_hunting_bs_header);
        String mMessagePart1 = getResources().getString(R.string.campaign_hunting_bs_message_part_1);
        String mMessagePart2 = getResources().getString(R.string.campaign_hunting_bs_message_part_2);
        String mMessageLine2 = getResources().getString(R.string.campaign_hunting_bs_message_line_2);
        String mMessageNoHunting = getResources().getString(R.string.campaign_hunting_bs_message_no_hunting);

        // The count is shown with MyConvertors.enToFa digits. A count of 0 replaces the whole
        // message with the no-hunting text.
        String count = countBack + "";
        count = MyConvertors.enToFa(count);

        String msg = mMessageNoHunting;
        if (countBack != 0) {
            msg = mMessagePart1 + "      " + count + "  " + mMessagePart2 + "\n" + "\n" + mMessageLine2;
        }

        String buttonPositiveText = getResources().getString(R.string.campaign_hunting_bs_yes_button);
        String buttonNegativeText = getResources().getString(R.string.campaign_hunting_bs_no_button);

        // Only the positive button does something: it opens the help post. The negative callable
        // just lets the sheet close.
        MyCustomBottomSheet.showYesNoWithHeader(MainActivity.this, null, null, mHeader, msg, buttonPositiveText, buttonNegativeText,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        openNodeBlogDF("HUNTHLP");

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

    private void openBlogShowDF(long currentBlogId, long publisherUserId) {

        Bundle mBundle = new Bundle();

        BlogShowDialogFragment blogShowDF = new BlogShowDialogFragment();
        // show() only schedules the transaction, so the bundle attached below still arrives before
        // the dialog is created.
        blogShowDF.show(getSupportFragmentManager(), "BlogShowDF");

        // The ids are passed as strings, not longs, so the dialog must read them with getString.
        mBundle.putString("blog_id", currentBlogId + "");
        mBundle.putString("user_id", publisherUserId + "");
        mBundle.putString("from", "MainActivity");

        blogShowDF.setArguments(mBundle);

    }





    private void setupMainListRecyclerView(){

        Log.i("MainActivity" , "setupMainListRecyclerView");
        Log.i("loadDataFromApi" , "setupMainListRecyclerView");

        final LinearLayoutManager mWaterfallLayoutManager = new LinearLayoutManager(this);
        // The reset is a static call on the class. It runs before the new listener is built and
        // attached, so no paging or loading state from an earlier setup carries over.
        EndlessMainListRecyclerViewScrollListener.resetState();

//set layout manager to main list recyclerview
        rvMainList.setLayoutManager(mWaterfallLayoutManager);

        //to manage scroll at recyclerview and to start new API call when scrolled to bottom
        mainListScrollListener = new EndlessMainListRecyclerViewScrollListener(mWaterfallLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Triggered only when new data needs to be appended to the list
                Log.i("MainActivity" , "setupRecyclerView onLoadMore");
                // Every page reached by scrolling is marked as a later page. Only the paths that
                // set this flag back to true can mark a first page again.
                is_first_page=false;
                currentPage = page;
                // The unapproved flag decides which endpoint later pages come from. A
                // pull-to-refresh on either list sets it back to false, so paging after a refresh
                // follows the normal data.
                if(unapproved_ads_requested){
                    loadUnapprovedAdsFromApi(page);
                }else {
                    // This branch does not set currentSubject. It pages whatever subject was set
                    // last, and the nice-guys handlers overwrite that with "niceGuys".
                    loadDataFromApi(page);
                }

            }
        };
        // Adds the scroll listener to RecyclerView
        rvMainList.addOnScrollListener(mainListScrollListener);
        setupMainListSwipeContainer();

    }

    private void setupNiceGuysRecyclerView(){ Log.i("MainActivity" , "setupNiceGuysRecyclerView");
        Log.i("loadDataFromApi" , "setupNiceGuysRecyclerView");

        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(mContext , 3);
        EndlessNiceGuysRecyclerViewScrollListener.resetState();
//set layout manager to nice guys recyclerview
        rvNiceGuys.setLayoutManager(manager);

        //to manage scroll at recyclerview and to start new API call when scrolled to bottom
        niceGuysScrollListener = new EndlessNiceGuysRecyclerViewScrollListener(manager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Triggered only when new data needs to be appended to the list
                Log.i("MainActivity" , "setupNiceGuysRecyclerView onLoadMore");
                Log.i("loadDataFromApi" , "setupNiceGuysRecyclerView onLoadMore");

                is_first_page=false;
                // currentSubject is shared with the main list, so it is set again on every load
                // and not only at setup.
                currentSubject = "niceGuys";
                loadDataFromApi(page);

            }
        };
        // Adds the scroll listener to RecyclerView
        rvNiceGuys.addOnScrollListener(niceGuysScrollListener);
        setupNiceGuysSwipeContainer();

    }


    public void setupMainListSwipeContainer(){

        Log.i("MainActivity" , "setupMainListSwipeContainer");

        Log.i("loadDataFromApi" , "setupMainListSwipeContainer");

        srMainList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i("MainActivity" , "setupMainListSwipeContainer onRefresh");

                // The loading flag is cleared on the class before page 0 is requested again, so a
                // load that was still pending cannot block the reload.
                EndlessMainListRecyclerViewScrollListener.setLoading(false);
                loadDataFromApi(0);
                // The flag is set only after the reload request has been issued.
                mainList_SwipeRefresh_is_active=true;
                unapproved_ads_requested = false;

            }
        });

// Configure the refreshing colors
        srMainList.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    public void setupNiceGuysSwipeContainer(){

        Log.i("MainActivity" , "setupNiceGuysSwipeContainer");
        Log.i("loadDataFromApi" , "setupNiceGuysSwipeContainer");



        srNiceGuys.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i("MainActivity" , "setupNiceGuysSwipeContainer onRefresh");
                Log.i("loadDataFromApi" , "setupNiceGuysSwipeContainer onRefresh");

                EndlessNiceGuysRecyclerViewScrollListener.setLoading(false);
                // The subject must be set before the call, because loadDataFromApi reads the
                // shared field.
                currentSubject = "niceGuys";
                loadDataFromApi(0);
                niceGuys_SwipeRefresh_is_active=true;
                unapproved_ads_requested = false;

            }
        });

// Configure the refreshing colors
        srNiceGuys.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    private void setupDeepLink(){
        Log.i("MainActivity" , "DeepLInkTest: intent: "+getIntent());
        Log.i("MainActivity" , "DeepLInkTest: intent action: "+getIntent().getAction());
        Log.i("MainActivity" , "DeepLInkTest: intent data: "+getIntent().getData());

        // A switch on a null String throws NullPointerException, so the action is checked first.
        // Deep links are ignored when the user is not logged in.
        if( userIsLoggedIn && getIntent().getAction() != null ){
            switch (getIntent().getAction()){
                case Intent.ACTION_VIEW:
                    if(getIntent().getData()!=null){
                        Uri uri = getIntent().getData();

                        uri.getPathSegments();
                        // This is null when the URI has no key parameter, and null is then passed
                        // to show.
                        String key = uri.getQueryParameter("key");
                        new ImageTextDialogFragment(this).show(key);
                    }

                    break;
            }
        }

    }


    private void getCurrentUserAccess() {
        Log.i("MainActivity" , "ivMenu getUserAccess");

        Log.d("getUserAccess" , " role_code : "+pref.getString("role_code" , "-1"));

        Map<String, String> params = new HashMap<String, String>();
        // A missing role code is sent as the text "-1", not left out.
        params.put("role_code" , ""+pref.getString("role_code" , "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/roles/get_access_by_role_code",null,params,"GET_USER_ACCESS");

    }



    private void getCurrentUserLevel() {
        Log.i("MainActivity" , "getUserLevel");

        Map<String, String> params = new HashMap<String, String>();
        // The long id is turned into text, so 42 is sent as "42". A missing id is sent as "-1".
        params.put("user_id" , ""+pref.getLong("user_id", -1) );

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/users/get_user_level",null,params,"GET_USER_LEVEL");

    }

    private void setupDrawerHeader(){

        Log.i("MainActivity" , "ivMenu setupDrawerHeader");
        Log.i("MainActivity" , " login_test setupDrawerHeader");


        // The three checks run before the preferences below are read.
        initDrawerForCurrentUser();

        checkInListPresentablity();
        checkUserExpired();
        checkUserUnapproved();
        // With no stored value the user counts as presentable, so the alert stays hidden.
        boolean userIsPresentableInList = pref.getBoolean("userIsPresentableInList" , true);
        // The default "-1" matches neither "expired" nor "rejected". A missing status therefore
        // shows neither alert.
        boolean userIsExpired = (pref.getString("user_status", "-1").equals("expired"));
        boolean userIsUnapproved = (pref.getString("user_status", "-1").equals("rejected"));
        Log.d("setupDrawerHeader" , "user_status : "+pref.getString("user_status", "-1"));
        Log.d("setupDrawerHeader" , "userIsExpired : "+userIsExpired);
        Log.d("setupDrawerHeader" , "userIsLoggedIn : "+userIsLoggedIn);
        Log.d("setupDrawerHeader" , "userIsPresentableInList : "+userIsPresentableInList);

        // The logged-out branch hides the expandable list, but the logged-in branch never makes it
        // visible again.
        if(userIsLoggedIn) {

            tvDrawerLogin.setVisibility(View.GONE);
            tvDrawerLogout.setVisibility(View.VISIBLE);
            if(userIsPresentableInList)
                llDrawerProfilePresentAlert.setVisibility(View.GONE);
            else
                llDrawerProfilePresentAlert.setVisibility(View.VISIBLE);
            if(userIsExpired)
                llDrawerProfileExpiredAlert.setVisibility(View.VISIBLE);
            else
                llDrawerProfileExpiredAlert.setVisibility(View.GONE);

            if(userIsUnapproved)
                llDrawerProfileUnapprovedAlert.setVisibility(View.VISIBLE);
            else
                llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);



        } else {
            llDrawerProfilePresentAlert.setVisibility(View.GONE);
            llDrawerProfileExpiredAlert.setVisibility(View.GONE);
            llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
            tvDrawerLogin.setVisibility(View.VISIBLE);
            tvDrawerLogout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);

        }


    }

    private void getCurrentUserPreferences() {

        Log.i("MainActivity" , "ivMenu getCurrentUserPreferences");

        Log.d("MainActivity" , "getCurrentUserPreferences id : "+pref.getLong("user_id" , -1));


        Map<String, String> params = new HashMap<String, String>();
        // This endpoint takes the user id under "id", while the user-level request sends it under
        // "user_id".
        params.put("id" , ""+pref.getLong("user_id", -1) );
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/user_preferences/get_user_preferences_by_id",null,params,"GET_CURRENT_USER_PREFERENCES");

        Log.i("MainActivity" , "getting current user preferences started.");

    }

    private void getCurrentUserData() {

        Log.i("MainActivity" , "ivMenu getCurrentUserData");

        Log.d("getUserData" , " current user_id : "+pref.getLong("user_id" , -1));
        // The flag is cleared before every request, so a true value left from an earlier call does
        // not remain.
        current_user_data_received=false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id" , ""+pref.getLong("user_id", -1) );
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/users/get_user_by_id",null,params,"GET_CURRENT_USER_DATA");


    }

    /**
     * Rebuilds the drawer from scratch: reads flags and limits from prefs, creates a new adapter
     * over new header and child collections, attaches all listeners, then fills the collections.
     * Before calling, pref, expandableListView and userPreferences must be set. userPreferences
     * must hold at least one element, because get(0) is read unguarded further down.
     */
    private void prepareDrawerListData() {
        Log.i("MainActivity","ivMenu prepareDrawerListData");

        // "-1" is the value seen when no role or sheba has been stored.
        currentUserRoleCode = pref.getString("role_code","-1");
        current_user_is_verified = pref.getBoolean("verified", false);
        registeredSheba = pref.getString("sheba","-1");

        // The edit flags are read only here, when the drawer is built. The group-click handler
        // uses these values, so a flag changed in prefs later has no effect on the counts until
        // this method runs again.
        canEditFreelanceAd = pref.getBoolean("can_edit_freelance_ad", false);
        canEditProject = pref.getBoolean("can_edit_project", false);
        canEditHiring = pref.getBoolean("can_edit_hiring", false);
        canEditAsset = pref.getBoolean("can_edit_asset", false);
        canEditNeed = pref.getBoolean("can_edit_need", false);
        canEditCampaign = pref.getBoolean("can_edit_campaign", false);
        canEditForum = pref.getBoolean("can_edit_forum", false);

        currentUserMaxAdsAllowed = pref.getInt("user_max_ads_allowed", 0);
        currentUserMaxInvitesAllowed = pref.getInt("user_max_invites_allowed", 0);
        currentUserMaxOtpsAllowed = pref.getInt("user_max_otps_allowed", 0);

        // Each deadline falls back to the localized some_hours text when the preference is
        // missing.
        assetEditDeadline = pref.getString("asset_edit_deadline", getResources().getString(R.string.some_hours));
        freelanceAdEditDeadline = pref.getString("freelance_ad_edit_deadline", getResources().getString(R.string.some_hours));
        projectEditDeadline = pref.getString("project_edit_deadline", getResources().getString(R.string.some_hours));
        hiringEditDeadline = pref.getString("hiring_edit_deadline", getResources().getString(R.string.some_hours));
        campaignEditDeadline = pref.getString("campaign_edit_deadline", getResources().getString(R.string.some_hours));
        needEditDeadline = pref.getString("need_edit_deadline", getResources().getString(R.string.some_hours));

        // New collections on every call. Any earlier adapter keeps its own, older collections.
        listDataHeader = new ArrayList<>();
        drawerListDataChild = new HashMap<>();

        // The header list and child map are still empty here and are filled at the end of this
        // method. The drawer shows entries only because the adapter is handed these same
        // collection objects.
        expandableDrawerAdapter = new ExpandableDrawerAdapter(this, listDataHeader, drawerListDataChild, currentUser, userPreferences,userAccess);

        expandableListView.setAdapter(expandableDrawerAdapter);

        // Runs before the group toggles. It refreshes the per-kind ad counts and campaign counters
        // that the child-click branches read.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                Log.i("MainActivity","expandableListView group clicked");
                Log.d("expandable_GroupClick","groupPosition : " + groupPosition );
                Log.d("expandable_GroupClick","id : " + id );

                // Reset whenever any group header is tapped.
                campaignsShowingCountWarningBS_is_open = false;

                // Each count is taken from prefs only when the matching can_edit flag read at
                // build time is true. Otherwise it is 0.
                if (canEditAsset) {
                    currentUserAssetsCount = pref.getInt("user_assets_count", 0);
                } else {
                    currentUserAssetsCount = 0;
                }
                if (canEditFreelanceAd) {
                    currentUserFreelanceAdsCount = pref.getInt("user_freelance_ads_count", 0);
                } else {
                    currentUserFreelanceAdsCount = 0;
                }

                if (canEditProject) {
                    currentUserProjectsCount = pref.getInt("user_projects_count", 0);
                } else {
                    currentUserProjectsCount = 0;
                }
                if (canEditHiring) {
                    currentUserHiringsCount = pref.getInt("user_hirings_count", 0);
                } else {
                    currentUserHiringsCount = 0;
                }
                if (canEditNeed) {
                    currentUserNeedsCount = pref.getInt("user_needs_count", 0);
                } else {
                    currentUserNeedsCount = 0;
                }
                if (canEditCampaign) {
                    currentUserCampaignsCount = pref.getInt("user_campaigns_count", 0);
                } else {
                    currentUserCampaignsCount = 0;
                }
                if (canEditForum) {
                    currentUserForumsCount = pref.getInt("user_forums_count", 0);
                } else {
                    currentUserForumsCount = 0;
                }

                Log.d("expandable_GroupClick","currentUserAssetsCount in pref : " + pref.getInt("user_assets_count",0));
                Log.d("expandable_GroupClick","currentUserAssetsCount in real : " + currentUserAssetsCount );

                Log.d("expandable_GroupClick","currentUserFreelanceAdsCount in pref : " + pref.getInt("user_freelance_ads_count",0));
                Log.d("expandable_GroupClick","currentUserFreelanceAdsCount in real : " + currentUserFreelanceAdsCount );

                Log.d("expandable_GroupClick","currentUserProjectsCount in pref : " + pref.getInt("user_projects_count",0));
                Log.d("expandable_GroupClick","currentUserProjectsCount in real : " + currentUserProjectsCount );

                Log.d("expandable_GroupClick","currentUserHiringsCount in pref : " + pref.getInt("user_hirings_count",0));
                Log.d("expandable_GroupClick","currentUserHiringsCount in real : " + currentUserHiringsCount );

                Log.d("expandable_GroupClick","currentUserNeedsCount in pref : " + pref.getInt("user_needs_count",0));
                Log.d("expandable_GroupClick","currentUserNeedsCount in real : " + currentUserNeedsCount );

                Log.d("expandable_GroupClick","currentUserForumsCount in pref : " + pref.getInt("user_forums_count",0));
                Log.d("expandable_GroupClick","currentUserForumsCount in real : " + currentUserForumsCount );

                Log.d("expandable_GroupClick","currentUserCampaignsCount in pref : " + pref.getInt("user_campaigns_count",0));
                Log.d("expandable_GroupClick","currentUserCampaignsCount in real : " + currentUserCampaignsCount );

                Log.d("expandable_GroupClick","max_sync_showing_campaigns_allowed in pref : " + pref.getInt("max_sync_showing_campaigns_allowed",1));
                Log.d("expandable_GroupClick","user_joining_campaigns_count in pref : " + pref.getInt("user_joining_campaigns_count",1));
                Log.d("expandable_GroupClick","user_selling_campaigns_count in pref : " + pref.getInt("user_selling_campaigns_count",1));

                // Campaigns are left out of this total. Example: assets 2, freelance ads 1,
                // projects 0, hirings 0, needs 3, forums 1 gives 7, whatever user_campaigns_count
                // holds. With canEditAsset false the assets term becomes 0 and the total is 5.
                currentUserTotalAdsCount = currentUserAssetsCount + currentUserFreelanceAdsCount + currentUserProjectsCount + currentUserHiringsCount + currentUserNeedsCount + currentUserForumsCount;

                // A missing key reads as 1 for every one of these campaign values.
                userEditingCampaignsCount = pref.getInt("user_editing_campaigns_count",1);
                userPendingCampaignsCount = pref.getInt("user_pending_campaigns_count",1);
                userPaymentCampaignsCount = pref.getInt("user_payment_campaigns_count",1);
                userJoiningCampaignsCount = pref.getInt("user_joining_campaigns_count",1);
                userSellingCampaignsCount = pref.getInt("user_selling_campaigns_count",1);
                maxSyncShowingCampaignsAllowed = pref.getInt("max_sync_showing_campaigns_allowed",1);
                maxSyncPendingCampaignsAllowed = pref.getInt("max_sync_pending_campaigns_allowed",1);

                // Returning false leaves the click unhandled, so the list still expands or
                // collapses the group itself.
                return false;
            }
        });



        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // keep only one group expanded at a time
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                // Remembered so that the next group to open collapses this one.
                lastExpandedPosition = groupPosition;

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        // Dispatches on raw positions. Every groupPosition and childPosition case must follow the
        // order in which listDataHeader and the child lists are filled at the end of this method.
        // Reordering or inserting a string there shifts which action runs.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Log.i("MainActivity","expandableListView child clicked");
                Log.d("expandable ChildClick","groupPosition : " + groupPosition );
                Log.d("expandable ChildClick","childPosition : " + childPosition );
                Log.d("expandable ChildClick","id : " + id );

                Log.d("expandable ChildClick","currentUserTotalAdsCount : " +  currentUserTotalAdsCount );
                Log.d("expandable ChildClick","currentUserMaxAdsAllowed : " + currentUserMaxAdsAllowed );

                TextView tv_drawer_item_group = expandableDrawerAdapter.getGroupView(groupPosition, true, null, null).findViewById(R.id.tv_drawer_item_group);

                // One bundle per click. Only the branch that runs fills it and passes it to its
                // dialog.
                Bundle bundle = new Bundle();
                // Group indices 0 to 18 follow the order of the listDataHeader.add calls.
                switch(groupPosition){

                    // Groups 0, 1 and 2 have the same header and the same eight children, so they
                    // share one set of actions.
                    case 0: //فردی
                    case 1: //فردی
                    case 2: //فردی
                        switch (childPosition) {
                            case 0://نمایشگاه
                                MyShowcaseBS myShowcaseBS = new MyShowcaseBS(MainActivity.this, true,stickerCategoriesStr,stickersStr);
                                myShowcaseBS.show(getSupportFragmentManager(),"MyShowcaseBS");
                                break;

                            case 1://ارتقاء
                                // Every branch except the showcase sheet at child 0 closes the
                                // drawer before opening its target.
                                closeDrawerSmoothly();
                                MyShowcaseBS promoteShowcaseBS = new MyShowcaseBS(MainActivity.this, false,stickerCategoriesStr,stickersStr);
                                promoteShowcaseBS.showUserPromoteBS();
                                break;
                            case 2:// پروفایل عمومی من
                                closeDrawerSmoothly();

                                ProfileShowDialogFragment profileShowDF = new ProfileShowDialogFragment();
                                profileShowDF.show(getSupportFragmentManager(), "ProfileShowDF");

                                // show() only schedules the fragment transaction. Arguments set
                                // right after it, in the same callback, are therefore in place
                                // before the dialog is created. Moving setArguments into a later
                                // callback breaks this. The stored id is a long, so a missing id
                                // arrives as the string "-1".
                                bundle.putString("user_id", ""+pref.getLong("user_id", -1));
                                bundle.putString("from", "MainActivity");
                                profileShowDF.setArguments(bundle);
                                break;

                            case 3: //ویراش پروفایل عمومی
                                closeDrawerSmoothly();

                                ProfileDialogFragment profileDF = new ProfileDialogFragment();
                                profileDF.show(getSupportFragmentManager(), "ProfileDF");

                                bundle.putString("stickersStr", stickersStr);
                                bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
                                profileDF.setArguments(bundle);


                                break;
                            case 4: //حریم شخصی
                                closeDrawerSmoothly();
                                UserPrivatesDialogFragment userPrivatesDF = new UserPrivatesDialogFragment();
                                userPrivatesDF.show(getSupportFragmentManager(), "UserPrivatesDF");
                                break;
                            case 5: //احراز هویت
                                closeDrawerSmoothly();
                                // The verification result is ignored here.
                                VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {});
                                verificationDF.show(getSupportFragmentManager(), "verificationDF");

                                // usage selects what the verification dialog asks for.
                                bundle.putString("usage", "melli");
                                verificationDF.setArguments(bundle);

                                break;

                            case 6: //ثبت شرکت
                                closeDrawerSmoothly();
                                // Both registration checks receive a fixed kind string, "company"
                                // or "charity".
                                checkCompanyRegistrationConditions("company");

                                break;
                            case 7: //ثبت موسسه خیریه
                                closeDrawerSmoothly();
                                checkCharityRegistrationConditions("charity");

                                break;
                        }
                        break;


                    // Child order follows drawerChild3: campaign, freelance ad, project, hiring,
                    // asset, free asset, need, forum, blog.
                    case 3: //ثبت آگهی
                        switch (childPosition) {
                            case 0: //پویش
                                // These values come from the last group click. Without a group
                                // click since the drawer was built, currentUserTotalAdsCount is
                                // still 0.
                                Log.d("campaign_test","register_campaign clicked  currentUserTotalAdsCount : " + currentUserTotalAdsCount);
                                Log.d("campaign_test","register_campaign clicked  currentUserMaxAdsAllowed : " + currentUserMaxAdsAllowed);
                                Log.d("campaign_test","register_campaign clicked  user_joining_campaigns_count : " + pref.getInt("user_joining_campaigns_count",1));
                                Log.d("campaign_test","register_campaign clicked  max_sync_showing_campaigns_allowed : " + pref.getInt("max_sync_showing_campaigns_allowed",1));
                                Log.d("campaign_test","register_campaign clicked  current_user_is_verified : " + current_user_is_verified);
                                Log.d("campaign_test","register_campaign clicked  currentUserTotalAdsCount < currentUserMaxAdsAllowed : " + (currentUserTotalAdsCount < currentUserMaxAdsAllowed));
                                Log.d("campaign_test","register_campaign clicked  currentUserRoleCode : " + currentUserRoleCode);

                                closeDrawerSmoothly();
                                // Campaign and asset registration first go through a market check.
                                // The other ad kinds register directly.
                                checkMarketForCampaignRegistering();
                                break;
                            case 1: //پروژه آزاد
                                closeDrawerSmoothly();
                                registerFreelanceAd();
                                break;
                            case 2: //پروژه
                                closeDrawerSmoothly();
                                registerProject();
                                break;
                            case 3: //درخواست استخدام
                                closeDrawerSmoothly();
                                registerHiring();
                                break;
                            case 4: //اموال
                                closeDrawerSmoothly();
                                checkMarketForAssetRegistering();
                                break;
                            case 5: //ارزش افزوده
                                closeDrawerSmoothly();
                                registerFreeAsset();
                                break;
                            case 6: //اسروکار
                                closeDrawerSmoothly();
                                registerNeed();
                                break;
                            case 7: //تالار
                                closeDrawerSmoothly();
                                registerForum();
                                break;
                            case 8: //یادداشت
                                closeDrawerSmoothly();
                                openBlogDF();
                                break;
                        }
                        break;

                    // Child order follows drawerChild4. Each list dialog receives the category,
                    // freelance and sticker strings it needs, plus "from" set to this activity.
                    case 4: //آگهی های من
                        switch (childPosition) {
                            case 0://پویش ها
                                closeDrawerSmoothly();
                                UserCampaignsDialogFragment userCampaignsDF = new UserCampaignsDialogFragment();
                                userCampaignsDF.show(getSupportFragmentManager(), "UserCampaignsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userCampaignsDF.setArguments(bundle);

                                break;
                            case 1: //پروژه های آزاد
                                closeDrawerSmoothly();
                                UserFreelanceAdsDialogFragment userFreelanceAdsDF = new UserFreelanceAdsDialogFragment();
                                userFreelanceAdsDF.show(getSupportFragmentManager(), "UserFreelanceAdsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userFreelanceAdsDF.setArguments(bundle);

                                break;
                            case 2: //پروژه های من
                                closeDrawerSmoothly();
                                UserProjectsDialogFragment userProjectsDF = new UserProjectsDialogFragment();
                                userProjectsDF.show(getSupportFragmentManager(), "UserProjectsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userProjectsDF.setArguments(bundle);

                                break;
                            case 3: //درخواست استخدام های من
                                closeDrawerSmoothly();
                                UserHiringsDialogFragment userHiringsDF = new UserHiringsDialogFragment();
                                userHiringsDF.show(getSupportFragmentManager(), "UserHiringsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userHiringsDF.setArguments(bundle);

                                break;
                            case 4: //اموال من
                                closeDrawerSmoothly();
                                UserAssetsDialogFragment userAssetsDF = new UserAssetsDialogFragment();
                                userAssetsDF.show(getSupportFragmentManager(), "UserAssetsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userAssetsDF.setArguments(bundle);

                                break;
                            case 5: //اسروکار های من
                                closeDrawerSmoothly();
                                UserNeedsDialogFragment userNeedsDF = new UserNeedsDialogFragment();
                                userNeedsDF.show(getSupportFragmentManager(), "UserNeedsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userNeedsDF.setArguments(bundle);

                                break;
                            case 6: //تالار های من
                                closeDrawerSmoothly();
                                UserForumsDialogFragment userForumsDF = new UserForumsDialogFragment();
                                userForumsDF.show(getSupportFragmentManager(), "UserForumsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                userForumsDF.setArguments(bundle);

                                break;
                            case 7: //یادداشت های من
                                closeDrawerSmoothly();
                                UserBlogsDialogFragment userBlogsDF = new UserBlogsDialogFragment();
                                userBlogsDF.show(getSupportFragmentManager(), "UserBlogsFragment");

                                bundle.putString("from", "MainActivity");
                                userBlogsDF.setArguments(bundle);

                                break;
                        }
                        break;


                    // Child order follows marketChild.
                    case 5: //بازار
                        switch (childPosition) {
                            case 0: //درخواست عضویت جدید
                                closeDrawerSmoothly();
                                getMarketRequestPermit();

                                break;

                            case 1: //ادامه درخواست عضویت جدید
                                closeDrawerSmoothly();
                                initMarketRequestContinue();
                                break;

                            case 2: //مشخصات بازار من
                                closeDrawerSmoothly();
                                openMarketDetailsDF();
                                break;

                            case 3: //تایید عضویت ها
                                closeDrawerSmoothly();
                                openMarketApprovalDF();
                                break;

                            case 4: //راهکار عضویت
                                closeDrawerSmoothly();
                                openMarketSettingsDF();
                                break;

                            case 5: //عضویت های من
                                closeDrawerSmoothly();
                                openMemberMarketsDF();
                                break;

                            case 6: //بازار های توصیه شده به من
                                closeDrawerSmoothly();
                                openUserMarketsDF();
                                break;
                        }
                        break;

                    // Every inbox entry except the private links opens UserEventsDialogFragment.
                    // The usage string picks the listing, and the input_ prefix marks received
                    // items. Child order follows drawerChild5.
                    case 6: //صندوق ورودی
                        switch (childPosition) {
                            case 0://پیام ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_message");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1://درخواست پروژه آزاد
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_freelanceAd_invites");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2://درخواست پروژه
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_project_invites");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 3://درخواست استخدام
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_hiring_invites");
                                userEventsDF_3.setArguments(bundle);
                                break;

                            case 4://درخواست پویش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_4 = new UserEventsDialogFragment();
                                userEventsDF_4.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_campaign_invites");
                                userEventsDF_4.setArguments(bundle);
                                break;

                            case 5://درخواست اموال
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_5 = new UserEventsDialogFragment();
                                userEventsDF_5.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_asset_invites");
                                userEventsDF_5.setArguments(bundle);
                                break;

                            case 6://درخواست تالار
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_6 = new UserEventsDialogFragment();
                                userEventsDF_6.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_forum_invites");
                                userEventsDF_6.setArguments(bundle);
                                break;

                            case 7://پروپوزال ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_7 = new UserEventsDialogFragment();
                                userEventsDF_7.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_proposal");
                                userEventsDF_7.setArguments(bundle);
                                break;

                            case 8://مستند ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_8 = new UserEventsDialogFragment();
                                userEventsDF_8.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_request");
                                userEventsDF_8.setArguments(bundle);
                                break;

                            // Private links use their own dialog, not the events listing.
                            case 9://لینک خصوصی ورودی
                                closeDrawerSmoothly();
                                PrivateLinkTargetDialogFragment privateLinkReceiverDF = new PrivateLinkTargetDialogFragment();
                                privateLinkReceiverDF.show(getSupportFragmentManager(), "PrivateLinkReceiverDF");

                                bundle.putString("from", "MainActivity");
                                privateLinkReceiverDF.setArguments(bundle);
                                break;
                        }
                        break;


                    // The outbox mirrors the inbox positions with output_ usage strings. Child
                    // order follows drawerChild6.
                    case 7: //صندوق خروجی
                        switch (childPosition) {
                            case 0://پیام خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_message");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1://درخواست پروژه آزاد
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_freelanceAd_invites");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2://درخواست پروژه
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_project_invites");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 3://درخواست استخدام
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_hiring_invites");
                                userEventsDF_3.setArguments(bundle);
                                break;

                            case 4://درخواست پویش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_4 = new UserEventsDialogFragment();
                                userEventsDF_4.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_campaign_invites");
                                userEventsDF_4.setArguments(bundle);
                                break;

                            case 5://درخواست اموال
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_5 = new UserEventsDialogFragment();
                                userEventsDF_5.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_asset_invites");
                                userEventsDF_5.setArguments(bundle);
                                break;

                            case 6://درخواست تالار
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_6 = new UserEventsDialogFragment();
                                userEventsDF_6.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_forum_invites");
                                userEventsDF_6.setArguments(bundle);
                                break;

                            case 7://پروپوزال خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_7 = new UserEventsDialogFragment();
                                userEventsDF_7.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_proposal");
                                userEventsDF_7.setArguments(bundle);
                                break;

                            case 8://مستند خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_8 = new UserEventsDialogFragment();
                                userEventsDF_8.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_request");
                                userEventsDF_8.setArguments(bundle);
                                break;

                            case 9://لینک خصوصی خروجی
                                closeDrawerSmoothly();
                                PrivateLinkOriginDialogFragment privateLinkOriginDF = new PrivateLinkOriginDialogFragment();
                                privateLinkOriginDF.show(getSupportFragmentManager(), "PrivateLinkOriginDF");

                                bundle.putString("from", "MainActivity");
                                privateLinkOriginDF.setArguments(bundle);
                                break;

                        }
                        break;


                    // Child order follows drawerChild7. The ad, invite and OTP counts open
                    // bottom sheets created by newInstance().
                    case 8: // شارژ من
                        switch (childPosition) {
                            case 0://شارژ من بر اساس آگهی های من
                                closeDrawerSmoothly();
                                MyAdsCount myAdsCount = MyAdsCount.newInstance();
                                myAdsCount.show(getSupportFragmentManager(),"adsCountBS");
                                break;
                            case 1: //شارژ من بر اساس دعوت های من
                                closeDrawerSmoothly();
                                MyInvitesCount myInvitesCount = MyInvitesCount.newInstance();
                                myInvitesCount.show(getSupportFragmentManager(),"invitesCountBS");
                                break;

                            case 2: //شارژ من بر اساس مهمان نوازی
                                closeDrawerSmoothly();
                                // Same showcase sheet as the profile groups, built with false,
                                // then asked for its status sheet.
                                MyShowcaseBS myShowcaseBS = new MyShowcaseBS(MainActivity.this, false,stickerCategoriesStr,stickersStr);
                                myShowcaseBS.showShowcaseStatusBS();
                                break;

                            case 3: //رمزهای یکبار مصرف من
                                closeDrawerSmoothly();
                                MyOtpsCount myOtpsCount = MyOtpsCount.newInstance();
                                myOtpsCount.show(getSupportFragmentManager(),"otpsCountBS");
                                break;
                        }
                        break;
                    case 9: // وضعیت مالی من
                        switch (childPosition) {
                            case 0://درگاه های من
                                closeDrawerSmoothly();
                                // The gateway dialog's result is ignored here.
                                UserGatewayDialogFragment userGatewaysDF = new UserGatewayDialogFragment(result -> {});
                                userGatewaysDF.show(getSupportFragmentManager(), "UserGatewayDF");
                                break;
                            case 1: //کیف پول من
                                closeDrawerSmoothly();
                                WalletStatisticsDialogFragment walletStatisticsDF = new WalletStatisticsDialogFragment();
                                walletStatisticsDF.show(getSupportFragmentManager(), "WalletStatisticsDF");
                                break;
                            case 2: //خرید
                                closeDrawerSmoothly();
                                // Purchases and sales reuse the events listing with usage "buy" or
                                // "sale".
                                UserEventsDialogFragment userEventsDF2 = new UserEventsDialogFragment();
                                userEventsDF2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "buy");
                                userEventsDF2.setArguments(bundle);
                                break;
                            case 3: //فروش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF3 = new UserEventsDialogFragment();
                                userEventsDF3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "sale");
                                userEventsDF3.setArguments(bundle);
                                break;
                        }
                        break;

                    // Child order follows drawerChild9.
                    case 10: //فعالیت‌های من
                        switch (childPosition) {
                            case 0://بازدید
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "visit");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1: //نشان شده
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "bookmark");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2: //نظرهای من
                                closeDrawerSmoothly();
                                UserCommentsDialogFragment userCommentsF = new UserCommentsDialogFragment();
                                userCommentsF.show(getSupportFragmentManager(), "UserCommentsFragment");
                                break;

                            case 3: //منتشر شده ها
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "campaign_upload");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 4: //مسدودی ها
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "block");
                                userEventsDF_3.setArguments(bundle);
                                break;

                        }
                        break;

                    // Child order follows drawerChild10. About-us and regulations both open
                    // DocumentsDialogFragment and differ only in document_tag.
                    case 11: //مرکز پشتیبانی
                        switch (childPosition) {
                            case 0:// تیکت
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;
                            case 1: //راه های تماس
                                closeDrawerSmoothly();
                                openAppPhonesDF();

                                break;

                            case 2: //راهنمای سایت
                                closeDrawerSmoothly();
                                openNodeBlogDF("ExpListHlps");

                                break;

                            case 3: //پرسش های متداول
                                closeDrawerSmoothly();
                                openNodeDF("FAQ");

                                break;

                            case 4: //درباره ما
                                closeDrawerSmoothly();
                                DocumentsDialogFragment documentsF = new DocumentsDialogFragment();
                                documentsF.show(getSupportFragmentManager(), "DocumentsFragment");

                                bundle.putString("document_tag", "ABT");
                                bundle.putString("attached_tag", "");
                                documentsF.setArguments(bundle);

                                break;

                            case 5: //مقررات
                                closeDrawerSmoothly();
                                DocumentsDialogFragment documentsF2 = new DocumentsDialogFragment();
                                documentsF2.show(getSupportFragmentManager(), "DocumentsFragment");

                                bundle.putString("document_tag", "REG");
                                bundle.putString("attached_tag", "");
                                documentsF2.setArguments(bundle);

                                break;

                            case 6: //رویه ها
                                closeDrawerSmoothly();
                                openNodeDF("ROT");
                                break;

                        }
                        break;

                    // Staff sections 12 to 17 share a pattern: statistics, a StaffDialogFragment
                    // whose usage names the section, personal tickets, section-wide tickets, then
                    // ticket search. Position 12 follows drawerChild11.
                    case 12: //بخش پشتیبانی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار پشتیبانی
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان پشتیبانی
                                closeDrawerSmoothly();
                                StaffDialogFragment supportStaffDF = new StaffDialogFragment();
                                supportStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "support_staff");
                                supportStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_support_tickets");
                                break;

                            case 4: //جستجوی تیکت
                                closeDrawerSmoothly();
                                // Opens a bottom sheet that asks for a ticket tracking code. The
                                // last two arguments are fixed to "MainActivity" and
                                // "search_ticket".
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");

                                break;

                            case 5: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                // Set before loading so the listing is treated as starting from
                                // its first page, which is also why 0 is passed.
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);

                                break;

                            case 6: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;

                        }
                        break;

                    case 13: //بخش کارشناسی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار کارشناسان
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان کارشناسی
                                closeDrawerSmoothly();
                                StaffDialogFragment inspectionStaffDF = new StaffDialogFragment();
                                inspectionStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "inspection_staff");
                                inspectionStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_inspection_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                            case 5: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);

                                break;

                            case 6: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;

                        }
                        break;

                    case 14: //بخش ارزیابی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار ارزیابان
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان ارزیابی
                                closeDrawerSmoothly();
                                StaffDialogFragment evaluationStaffDF = new StaffDialogFragment();
                                evaluationStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "evaluation_staff");
                                evaluationStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_evaluation_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    // The technical section's list, drawerChild14, has no personal-tickets
                    // entry. Its section-wide tickets are at position 2 and search at 3, one lower
                    // than in the support, inspection and evaluation sections.
                    case 15: //بخش فنی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار فنی
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان فنی
                                closeDrawerSmoothly();
                                StaffDialogFragment technicalStaffDF = new StaffDialogFragment();
                                technicalStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "technical_staff");
                                technicalStaffDF.setArguments(bundle);
                                break;

                            case 2: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_technical_tickets");
                                break;

                            case 3: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    // The editorial section's list, drawerChild15, also has only four entries,
                    // laid out like the technical section's.
                    case 16: //بخش تحریریه
                        switch (childPosition) {
                            case 0://نمایشگاه آمار تحریریه
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان تحریریه
                                closeDrawerSmoothly();
                                StaffDialogFragment editorialStaffDF = new StaffDialogFragment();
                                editorialStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "editorial_staff");
                                editorialStaffDF.setArguments(bundle);
                                break;

                            case 2: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_editorial_tickets");
                                break;

                            case 3: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    case 17: //بخش حسابداری
                        switch (childPosition) {
                            case 0://نمایشگاه آمار حسابداران
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان حسابداری
                                closeDrawerSmoothly();
                                StaffDialogFragment accountingStaffDF = new StaffDialogFragment();
                                accountingStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "accounting_staff");
                                accountingStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_accounting_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                            // Only the accounting section has the two payment entries, at
                            // positions 5 and 6 of drawerChild16.
                            case 5: // پرداخت جدید
                               closeDrawerSmoothly();
                               openPrivateLinkPayerNewDF();
                                break;

                            case 6: // پرداختهای انجام شده
                                closeDrawerSmoothly();
                                openPrivateLinkPaymentDoneDF();
                                break;
                        }
                        break;

                    // The admin section follows drawerChild17. Staff and tickets open bottom
                    // sheets, not the per-section dialogs.
                    case 18: //بخش مدیریت
                        switch (childPosition) {
                            case 0://کارکنان
                                closeDrawerSmoothly();
                                openAdminStaffBottomSheet();
                                break;

                            case 1://تیکت ها
                                closeDrawerSmoothly();
                                openAdminTicketsBottomSheet();
                                break;

                            case 2: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);
                                break;

                            case 3: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;
                        }
                        break;
                }
                // Returning false leaves the child click unhandled by this listener.
                return false;
            }
        });


        // Counts are formatted for the "fa" locale, so the digits in the labels follow that
        // locale.
        NumberFormat faNumberFormat = NumberFormat.getInstance(new Locale("fa"));

        // Each unseen count becomes a label suffix "  ( n )". A zero count gives an empty suffix,
        // so the label shows no brackets. Example: 12 unseen messages turns the message label into
        // its text plus "  ( 12 )" in fa digits.
        String inputMessagesCount = (userPreferences.get(0).getInput_messages_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_messages_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_proposals_no_seen_count : " +userPreferences.get(0).getInput_proposals_no_seen_count() );
        String inputProposalsCount = (userPreferences.get(0).getInput_proposals_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_proposals_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_hiring_requests_no_seen_count : " +userPreferences.get(0).getInput_hiring_requests_no_seen_count() );
        String inputHiringRequestsCount = (userPreferences.get(0).getInput_hiring_requests_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_hiring_requests_no_seen_count()) + " )";
        String inputAssetInvitesCount = (userPreferences.get(0).getInput_asset_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_asset_invites_no_seen_count()) + " )";
        String inputFreelanceAdInvitesCount = (userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()) + " )";
        String inputProjectInvitesCount = (userPreferences.get(0).getInput_project_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_project_invites_no_seen_count()) + " )";
        String inputHiringInvitesCount = (userPreferences.get(0).getInput_hiring_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_hiring_invites_no_seen_count()) + " )";
        String inputCampaignInvitesCount = (userPreferences.get(0).getInput_campaign_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_campaign_invites_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_forum_invites_no_seen_count : " +userPreferences.get(0).getInput_forum_invites_no_seen_count() );
        String inputForumInvitesCount = (userPreferences.get(0).getInput_forum_invites_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_forum_invites_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_private_links_no_seen_count : " +userPreferences.get(0).getInput_private_links_no_seen_count() );
        String inputPrivateLinksCount = (userPreferences.get(0).getInput_private_links_no_seen_count()==0)? "" : "  ( " + faNumberFormat.format(userPreferences.get(0).getInput_private_links_no_seen_count()) + " )";
        // Sum of all ten unseen inbox counts, shown on the inbox header. Example: 3 messages, 2
        // proposals and 1 private link with the rest 0 gives 6.
        int grandTotal = userPreferences.get(0).getInput_messages_no_seen_count() +
                userPreferences.get(0).getInput_proposals_no_seen_count() +
                userPreferences.get(0).getInput_hiring_requests_no_seen_count() +
                userPreferences.get(0).getInput_asset_invites_no_seen_count() +
                userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()+
                userPreferences.get(0).getInput_project_invites_no_seen_count() +
                userPreferences.get(0).getInput_hiring_invites_no_seen_count() +
                userPreferences.get(0).getInput_campaign_invites_no_seen_count() +
                userPreferences.get(0).getInput_forum_invites_no_seen_count() +
                userPreferences.get(0).getInput_private_links_no_seen_count();
        // A zero total leaves the inbox header without a suffix.
        String grandTotalStr = (grandTotal==0)? "" : "  ( " + faNumberFormat.format(grandTotal) + " )";


        Resources r = getResources();

        // add parent
        listDataHeader.add(r.getString(R.string.my_profile));
        // The first three headers are the same string. Because drawerListDataChild is keyed by
        // header text, these three groups end up with one shared map entry.
        listDataHeader.add(r.getString(R.string.my_profile));
        listDataHeader.add(r.getString(R.string.my_profile));
        listDataHeader.add(r.getString(R.string.register_ads));
        listDataHeader.add(r.getString(R.string.my_ads));
        listDataHeader.add(r.getString(R.string.market));
        // The inbox header includes the unseen total, so its map key changes whenever the total
        // changes. It is looked up below by position, not by a fixed string.
        listDataHeader.add(r.getString(R.string.inbox) + grandTotalStr);
        listDataHeader.add(r.getString(R.string.outbox));
        listDataHeader.add(r.getString(R.string.charge));
        listDataHeader.add(r.getString(R.string.my_fund));
        listDataHeader.add(r.getString(R.string.my_activities));
        listDataHeader.add(r.getString(R.string.support));
        listDataHeader.add(r.getString(R.string.support_section));

        // Headers from here to admin map to click cases 13 to 18 in this order.
        listDataHeader.add(r.getString(R.string.inspection_section));
        listDataHeader.add(r.getString(R.string.evaluation_section));
        listDataHeader.add(r.getString(R.string.technical_section));
        listDataHeader.add(r.getString(R.string.editorial_section));
        listDataHeader.add(r.getString(R.string.accounting_section));
        listDataHeader.add(r.getString(R.string.admin));

        // add child
        List<String> drawerChild0 = new ArrayList<>();
        // Order must match the cases under groups 0 to 2 in onChildClick: showcase, promote,
        // public profile, edit profile, privacy, verification, company, charity.
        drawerChild0.add(r.getString(R.string.my_showcase_conditions));
        drawerChild0.add(r.getString(R.string.promote));
        drawerChild0.add(r.getString(R.string.preview_profile));
        drawerChild0.add(r.getString(R.string.edit_profile));
        drawerChild0.add(r.getString(R.string.profile_privates));
        drawerChild0.add(r.getString(R.string.verification));
        drawerChild0.add(r.getString(R.string.company_registration));
        drawerChild0.add(r.getString(R.string.charity_registration));

        // Must stay identical to drawerChild0. The shared header means the map keeps only the
        // list stored last for that key.
        List<String> drawerChild1 = new ArrayList<>();
        drawerChild1.add(r.getString(R.string.my_showcase_conditions));
        drawerChild1.add(r.getString(R.string.promote));
        drawerChild1.add(r.getString(R.string.preview_profile));
        drawerChild1.add(r.getString(R.string.edit_profile));
        drawerChild1.add(r.getString(R.string.profile_privates));
        drawerChild1.add(r.getString(R.string.verification));
        drawerChild1.add(r.getString(R.string.company_registration));
        drawerChild1.add(r.getString(R.string.charity_registration));

        List<String> drawerChild2 = new ArrayList<>();
        drawerChild2.add(r.getString(R.string.my_showcase_conditions));
        drawerChild2.add(r.getString(R.string.promote));
        drawerChild2.add(r.getString(R.string.preview_profile));
        drawerChild2.add(r.getString(R.string.edit_profile));
        drawerChild2.add(r.getString(R.string.profile_privates));
        drawerChild2.add(r.getString(R.string.verification));
        drawerChild2.add(r.getString(R.string.company_registration));
        drawerChild2.add(r.getString(R.string.charity_registration));

        List<String> drawerChild3 = new ArrayList<>();
        drawerChild3.add(r.getString(R.string.campaign));
        drawerChild3.add(r.getString(R.string.freelanceAd));
        drawerChild3.add(r.getString(R.string.project));
        drawerChild3.add(r.getString(R.string.hiring_));
        drawerChild3.add(r.getString(R.string.asset));
        drawerChild3.add(r.getString(R.string.free_asset));
        drawerChild3.add(r.getString(R.string.need));
        drawerChild3.add(r.getString(R.string.forum));
        drawerChild3.add(r.getString(R.string.blog));

        List<String> drawerChild4 = new ArrayList<>();
        drawerChild4.add(r.getString(R.string.my_campaigns_));
        drawerChild4.add(r.getString(R.string.my_freelanceAds_));
        drawerChild4.add(r.getString(R.string.my_projects_));
        drawerChild4.add(r.getString(R.string.my_hirings_));
        drawerChild4.add(r.getString(R.string.my_assets_));
        drawerChild4.add(r.getString(R.string.my_needs_));
        drawerChild4.add(r.getString(R.string.my_forums_));
        drawerChild4.add(r.getString(R.string.blog));

        //بازار
        List<String> marketChild = new ArrayList<>();

        // Order must match case 5 of onChildClick.
        marketChild.add(r.getString(R.string.web_and_market_request));
        marketChild.add(r.getString(R.string.market_request_continue));
        marketChild.add(r.getString(R.string.my_market_details));
        marketChild.add(r.getString(R.string.market_approval));
        marketChild.add(r.getString(R.string.membership_settings));
        marketChild.add(r.getString(R.string.my_memberships));
        marketChild.add(r.getString(R.string.my_recommended));

        List<String> drawerChild5 = new ArrayList<>();
        // Suffixes attach to the labels in this order, which must match the input usages in case
        // 6. Proposals sit at 7 and hiring requests at 8.
        drawerChild5.add(r.getString(R.string.message) + inputMessagesCount);
        drawerChild5.add(r.getString(R.string.freelanceAd_invite) + inputFreelanceAdInvitesCount);
        drawerChild5.add(r.getString(R.string.project_invite) + inputProjectInvitesCount);
        drawerChild5.add(r.getString(R.string.hiring_invite) + inputHiringInvitesCount);
        drawerChild5.add(r.getString(R.string.campaign_invite) + inputCampaignInvitesCount);
        drawerChild5.add(r.getString(R.string.asset_invite) + inputAssetInvitesCount);
        drawerChild5.add(r.getString(R.string.forum_invite) + inputForumInvitesCount);
        drawerChild5.add(r.getString(R.string.project_proposal) + inputProposalsCount);
        drawerChild5.add(r.getString(R.string.hiring_request) + inputHiringRequestsCount);
        drawerChild5.add(r.getString(R.string.private_link) + inputPrivateLinksCount);

        List<String> drawerChild6 = new ArrayList<>();
        // Outbox labels carry no counts.
        drawerChild6.add(r.getString(R.string.message));
        drawerChild6.add(r.getString(R.string.freelanceAd_invite));
        drawerChild6.add(r.getString(R.string.project_invite));
        drawerChild6.add(r.getString(R.string.hiring_invite));
        drawerChild6.add(r.getString(R.string.campaign_invite));
        drawerChild6.add(r.getString(R.string.asset_invite));
        drawerChild6.add(r.getString(R.string.forum_invite));
        drawerChild6.add(r.getString(R.string.project_proposal));
        drawerChild6.add(r.getString(R.string.hiring_request));
        drawerChild6.add(r.getString(R.string.private_link));

        List<String> drawerChild7 = new ArrayList<>();
        drawerChild7.add(r.getString(R.string.my_charge_for_ads));
        drawerChild7.add(r.getString(R.string.my_charge_for_invites));
        drawerChild7.add(r.getString(R.string.my_charge_for_nice_guy));
        drawerChild7.add(r.getString(R.string.get_otp));

        List<String> drawerChild8 = new ArrayList<>();
        drawerChild8.add(r.getString(R.string.my_gateway));
        drawerChild8.add(r.getString(R.string.my_wallet));
        drawerChild8.add(r.getString(R.string.my_buys));
        drawerChild8.add(r.getString(R.string.my_sales));

        List<String> drawerChild9 = new ArrayList<>();
        drawerChild9.add(r.getString(R.string.my_visits));
        drawerChild9.add(r.getString(R.string.my_bookmarks));
        drawerChild9.add(r.getString(R.string.my_comments));
        drawerChild9.add(r.getString(R.string.my_campaign_uploads));
        drawerChild9.add(r.getString(R.string.my_blocks));

        List<String> drawerChild10 = new ArrayList<>();
        drawerChild10.add(r.getString(R.string.ticket));
        drawerChild10.add(r.getString(R.string.call));
        drawerChild10.add(r.getString(R.string.help));
        drawerChild10.add(r.getString(R.string.faq));
        drawerChild10.add(r.getString(R.string.about_us));
        drawerChild10.add(r.getString(R.string.regulations));
        drawerChild10.add(r.getString(R.string.routines));

        // drawerChild11 to drawerChild16 serve click groups 12 to 17. Their lengths differ, so
        // each section's positions must be checked against its own case block.
        List<String> drawerChild11 = new ArrayList<>();
        drawerChild11.add(r.getString(R.string.statistics));
        drawerChild11.add(r.getString(R.string.staff));
        drawerChild11.add(r.getString(R.string.my_tickets));
        drawerChild11.add(r.getString(R.string.all_support_tickets));
        drawerChild11.add(r.getString(R.string.search_ticket));
        drawerChild11.add(r.getString(R.string.unapproved_ads));
        drawerChild11.add(r.getString(R.string.login_request));

        List<String> drawerChild12 = new ArrayList<>();
        drawerChild12.add(r.getString(R.string.statistics));
        drawerChild12.add(r.getString(R.string.staff));
        drawerChild12.add(r.getString(R.string.my_tickets));
        drawerChild12.add(r.getString(R.string.all_inspection_tickets));
        drawerChild12.add(r.getString(R.string.search_ticket));
        drawerChild12.add(r.getString(R.string.unapproved_ads));
        drawerChild12.add(r.getString(R.string.login_request));

        List<String> drawerChild13 = new ArrayList<>();
        drawerChild13.add(r.getString(R.string.statistics));
        drawerChild13.add(r.getString(R.string.staff));
        drawerChild13.add(r.getString(R.string.my_tickets));
        drawerChild13.add(r.getString(R.string.all_evaluation_tickets));
        drawerChild13.add(r.getString(R.string.search_ticket));

        // Four entries with no my_tickets, matching case 15.
        List<String> drawerChild14 = new ArrayList<>();
        drawerChild14.add(r.getString(R.string.statistics));
        drawerChild14.add(r.getString(R.string.staff));
        drawerChild14.add(r.getString(R.string.all_technical_tickets));
        drawerChild14.add(r.getString(R.string.search_ticket));

        List<String> drawerChild15 = new ArrayList<>();
        drawerChild15.add(r.getString(R.string.statistics));
        drawerChild15.add(r.getString(R.string.staff));
        drawerChild15.add(r.getString(R.string.all_editorial_tickets));
        drawerChild15.add(r.getString(R.string.search_ticket));

        List<String> drawerChild16 = new ArrayList<>();
        drawerChild16.add(r.getString(R.string.statistics));
        drawerChild16.add(r.getString(R.string.staff));
        drawerChild16.add(r.getString(R.string.my_tickets));
        drawerChild16.add(r.getString(R.string.all_accounting_tickets));
        drawerChild16.add(r.getString(R.string.search_ticket));
        drawerChild16.add(r.getString(R.string.new_payment));
        drawerChild16.add(r.getString(R.string.payment_done_list));

        List<String> drawerChild17 = new ArrayList<>();
        drawerChild17.add(r.getString(R.string.staff));
        drawerChild17.add(r.getString(R.string.tickets));
        drawerChild17.add(r.getString(R.string.unapproved_ads));
        drawerChild17.add(r.getString(R.string.login_request));


        // The first three puts share one key, so the entry ends up holding drawerChild2. This is
        // harmless only while the three lists stay equal.
        drawerListDataChild.put(listDataHeader.get(0), drawerChild0);
        drawerListDataChild.put(listDataHeader.get(1), drawerChild1);
        drawerListDataChild.put(listDataHeader.get(2), drawerChild2);
        drawerListDataChild.put(listDataHeader.get(3), drawerChild3);
        drawerListDataChild.put(listDataHeader.get(4), drawerChild4);
        drawerListDataChild.put(listDataHeader.get(5), marketChild);
        // The key here is the inbox header including its count suffix.
        drawerListDataChild.put(listDataHeader.get(6), drawerChild5);
        drawerListDataChild.put(listDataHeader.get(7), drawerChild6);
        drawerListDataChild.put(listDataHeader.get(8), drawerChild7);
        drawerListDataChild.put(listDataHeader.get(9), drawerChild8);
        drawerListDataChild.put(listDataHeader.get(10), drawerChild9);
        drawerListDataChild.put(listDataHeader.get(11), drawerChild10);
        drawerListDataChild.put(listDataHeader.get(12), drawerChild11);
        drawerListDataChild.put(listDataHeader.get(13), drawerChild12);
        drawerListDataChild.put(listDataHeader.get(14), drawerChild13);
        drawerListDataChild.put(listDataHeader.get(15), drawerChild14);
        drawerListDataChild.put(listDataHeader.get(16), drawerChild15);
        drawerListDataChild.put(listDataHeader.get(17), drawerChild16);
        drawerListDataChild.put(listDataHeader.get(18), drawerChild17);

    }

    //---------------------------------------- adverts registration part---------------------------------------------------------
    private void registerForum() {
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openForumEssentialDF(true);
        else
            showAdsChargeWarningBS("forum");
    }

    private void registerNeed(){
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openNeedEssentialDF(true);
        else
            showAdsChargeWarningBS("need");
    }

    private void registerFreeAsset() {
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openAssetEssentialDF(true, true);
        else
            showAdsChargeWarningBS("free_asset");
    }

    private void registerHiring(){
        // If the freelance data has not arrived yet, this silently does nothing. The quota check
        // is not reached.
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openHiringEssentialDF(true);
            else
                showAdsChargeWarningBS("hiring");
        }
    }

    private void registerProject(){
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openProjectEssentialDF(true);
            else
                showAdsChargeWarningBS("project");
        }
    }

    private void registerFreelanceAd(){
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openFreelanceAdEssentialDF(true);
            else
                showAdsChargeWarningBS("freelanceAd");
        }
    }

    /**
     * The order of checks matters. First, a licensed user with an "approved" request may register.
     * Next, an unlicensed user is refused whatever the status is. Only a licensed user whose
     * request is not approved reaches the switch. In the switch, a status with no case (for
     * example "creation_payment_done") shows nothing.
     */
    private void checkMarketForAssetRegistering() {
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        // "-1" is the value when no market request status is stored. The switch below treats it
        // the same as an empty string.
        String market_request_status = pref.getString("market_request_status", "-1");
        String ok = getResources().getString(R.string.ok);
        // The asset form is opened with false as its second argument here. registerFreeAsset
        // passes true for the same slot.
        if (market_is_licensed && market_request_status.equals("approved")) {
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openAssetEssentialDF(true, false);
            else
                showAdsChargeWarningBS("asset");
        } else if (!market_is_licensed) {
            // Information only: the OK callback just closes the sheet.
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.asset_registration_can_not_request_market_warning_header),
                    getResources().getString(R.string.asset_registration_can_not_request_market_warning_message),
                    ok,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else
            switch (market_request_status) {
                // These are the in-progress market request states. The user is told to finish the
                // request first, and no action is offered.
                case "web_created":
                case "enamad_meta_created":
                case "enamad_logo_appeared":
                case "gateway_ok":
                case "enamad_approved":
                case "enamad_failed":
                case "tax_done":
                    MyCustomBottomSheet.showOkWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_uncompleted_market_warning_header),
                            getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_2),
                            ok,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                // An empty status and the missing-key default are both treated as "no market
                // request yet".
                case "":
                case "-1":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_no_market_request_warning_header),
                            getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_2),
                            getResources().getString(R.string.market_request),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // The positive button goes through getMarketRequestPermit,
                                    // which checks the license and the activity flag again before
                                    // calling the backend.
                                    getMarketRequestPermit();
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
                    break;
                // The request exists but is not approved, so the positive button opens the
                // approval dialog rather than a new request.
                case "unapproved":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_unapproved_market_warning_header),
                            getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_2),
                            getResources().getString(R.string.market_approval),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    openMarketApprovalDF();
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
                    break;
            }
    }

    /**
     * This mirrors checkMarketForAssetRegistering with campaign texts. One difference: an approved
     * market goes straight to registerCampaign, and no ad quota check is made here.
     */
    private void checkMarketForCampaignRegistering() {
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        String market_request_status = pref.getString("market_request_status", "-1");
        String ok = getResources().getString(R.string.ok);
        if (market_is_licensed && market_request_status.equals("approved"))
            registerCampaign();
        else if (!market_is_licensed) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.campaign_registration_can_not_request_market_warning_header),
                    getResources().getString(R.string.campaign_registration_can_not_request_market_warning_message),
                    ok,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else
            switch (market_request_status) {
                // These are the same in-progress states as in the asset check. Keep both lists in
                // step when a status is added.
                case "web_created":
                case "enamad_meta_created":
                case "enamad_logo_appeared":
                case "gateway_ok":
                case "enamad_approved":
                case "enamad_failed":
                case "tax_done":
                    MyCustomBottomSheet.showOkWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_uncompleted_market_warning_header),
                            getResources().getString(R.string.campaign_registration_uncompleted_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_uncompleted_market_warning_message_line_2),
                            ok,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                case "":
                case "-1":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_no_market_request_warning_header),
                            getResources().getString(R.string.campaign_registration_no_market_request_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_no_market_request_warning_message_line_2),
                            getResources().getString(R.string.market_request),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    getMarketRequestPermit();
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
                    break;
                case "unapproved":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_unapproved_market_warning_header),
                            getResources().getString(R.string.campaign_registration_unapproved_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_unapproved_market_warning_message_line_2),
                            getResources().getString(R.string.market_approval),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    openMarketApprovalDF();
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
                    break;
            }
    }

    //------------------------------------------ verification part ---------------------------------
    private void showVerificationWarningBS() {
        MyCustomBottomSheet.showYesNoWithHeader(
                MainActivity.this, null, null,
                getResources().getString(R.string.verification_warning_header),
                getResources().getString(R.string.verification_warning_message_1) + "\n"
                        + getResources().getString(R.string.verification_warning_message_2),
                getResources().getString(R.string.verification),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle args = new Bundle();
                        // The flag is set only when the result is exactly "verified". Any other
                        // result leaves the user unverified, so the next attempt shows this
                        // warning again.
                        VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {
                            if (result.equals("verified"))
                                current_user_is_verified = true;
                        });
                        // setArguments comes after show(). This relies on show() committing its
                        // transaction asynchronously, so the arguments are already in place when
                        // the dialog is created. Keep both calls in the same synchronous run.
                        verificationDF.show(getSupportFragmentManager(), "verificationDF");
                        // The verification dialog is opened in the "melli" usage mode.
                        args.putString("usage", "melli");
                        verificationDF.setArguments(args);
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

    //------------------------------------ charity registration ------------------------------------
    private void checkCharityRegistrationConditions(String type) {
        // Charity registration is blocked as soon as any market request status is stored. Only the
        // missing-key default "-1" counts as no request. An empty string here shows the market
        // warning, unlike in the asset and campaign switches.
        if(!pref.getString("market_request_status", "-1").equals("-1"))
            showCharityRegistrationMarketWarningBS();
        else{
            if (current_user_is_verified) {
                // Charity shares the profile-change warning with company registration. The type
                // string decides which form opens after the user confirms.
                showCompanyRegistrationWarningBS(type);
            } else {
                showVerificationWarningBS();
            }
        }
    }

    private void showCharityRegistrationMarketWarningBS() {
        Log.d("campaign_test", "showCampaignsShowingCountWarningBS");
        MyCustomBottomSheet.showOkWithHeader(
                MainActivity.this, null, null,
                getResources().getString(R.string.charity_registration_market_warning_header),
                getResources().getString(R.string.charity_registration_market_warning_message),
                getResources().getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    /**
     * Company registration has no market check. Only verification is required.
     */
    private void checkCompanyRegistrationConditions(String type) {
        if (current_user_is_verified) {
            showCompanyRegistrationWarningBS(type);
        } else {
            showVerificationWarningBS();
        }
    }

    private void showCompanyRegistrationWarningBS(String type) {
        // The same warning drawable is passed for both drawable slots of the bottom sheet.
        Drawable warningIcon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        MyCustomBottomSheet.showYesNoWithHeader(
                MainActivity.this, warningIcon, warningIcon,
                getResources().getString(R.string.registration_profile_change_warning_header),
                getResources().getString(R.string.registration_profile_change_warning_message_1) + "\n"
                        + getResources().getString(R.string.registration_profile_change_warning_message_2),
                getResources().getString(R.string.continue_anyway),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // After confirmation, only "company" and "charity" open a form. Any other
                        // type closes the sheet with no effect.
                        switch (type) {
                            case "company":
                                CompanyRegistrationDialogFragment companyRegistrationDF = new CompanyRegistrationDialogFragment();
                                companyRegistrationDF.show(getSupportFragmentManager(), "CompanyRegistrationDF");
                                break;
                            case "charity":
                                CharityRegistrationDialogFragment charityRegistrationDF = new CharityRegistrationDialogFragment();
                                charityRegistrationDF.show(getSupportFragmentManager(), "CharityRegistrationDF");
                                break;
                        }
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

    //------------------------------ markets part ----------------------------------------
    //------------------------------- Request ------------------------------------------
    private void getMarketRequestPermit() {
        // Three outcomes are possible. Without a license, the user sees a fixed refusal. With a
        // license that is not marked "yes" (a missing key counts as "no"), the user sees the
        // stored inactivation message. Otherwise the backend is asked for the market request
        // capacity.
        Log.i("MainActivity", "getMarketRequestPermit");
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        String market_license_is_active = pref.getString("market_request_is_active", "no");
        String market_license_inactivation_message = pref.getString("market_request_inactivation_message", "");
        if (!market_is_licensed) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.market_request_can_not_header),
                    getResources().getString(R.string.market_request_can_not_message),
                    getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else if (!market_license_is_active.equals("yes")) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.market_license_inactive_header),
                    market_license_inactivation_message,
                    getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else {
            //call backend ...
            Map<String, String> key_val = new HashMap<>();
            // -1 is used when no user id is stored.
            long id = pref.getLong("user_id", -1);
            // The id is sent as decimal text, for example 42 becomes "42", and a missing id
            // becomes "-1".
            key_val.put("user_id", "" + id);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                                      "https://backend.example/api/markets/get_market_request_capacity",
                                                      null, key_val, "GET_MARKET_REQUEST_CAPACITY");
        }
    }

    /**
     * A market request requires a verified user. Unverified users get the verification sheet
     * instead of the request explanation.
     */
    private void checkMarketRequestConditions() {
        if (current_user_is_verified) {
            showMarketFirstRequestBS();
        } else {
            showVerificationWarningBS();
        }
    }

    private void showMarketFirstRequestBS() {
        String first_line = getResources().getString(R.string.market_first_request_bs_message_line_1);
        // Every line after the first is prefixed with "\n", so the seven resource lines are joined
        // by six line breaks with no trailing newline.
        String second_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_2);
        String third_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_3);
        String forth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_4);
        String fifth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_5);
        String sixth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_6);
        String seventh_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_7);
        final String confirmation_message = first_line + second_line + third_line + forth_line + fifth_line + sixth_line + seventh_line;
        // The user has to tick two separate confirmations before "next" is enabled. Each
        // confirmation is given its own key string.
        MyCustomBottomSheet.showTwoConfirmedYesNoWithHeader(
                MainActivity.this, "MainActivity", null, null,
                getResources().getString(R.string.market_first_request_bs_title),
                confirmation_message,
                getResources().getString(R.string.market_first_request_bs_confirm_1_before),
                getResources().getString(R.string.market_first_request_bs_confirm_1),
                getResources().getString(R.string.market_first_request_bs_confirm_1_after),
                "MarketFirstRequestBS",
                getResources().getString(R.string.market_first_request_bs_confirm_2_before),
                getResources().getString(R.string.market_first_request_bs_confirm_2),
                getResources().getString(R.string.market_first_request_bs_confirm_2_after),
                "AT_MARKET_REQUEST",
                getResources().getString(R.string.next),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    // Only the positive button goes on to step 1 of the market request.
                    @Override
                    public Void call() throws Exception {
                        openMarketRequestStep1DF();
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

    /**
     * This resumes an unfinished market request at the step that matches the stored status.
     * Statuses with no case (for example "-1", "approved" or "unapproved") open nothing.
     */
    private void initMarketRequestContinue() {
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        Log.d("MainActivity", "initMarketRequestContinue marketRequestStatus : " + marketRequestStatus);
        switch (marketRequestStatus) {
            // A failed enamad status goes to the help dialog, not back to a numbered step.
            case "enamad_failed":
                openMarketRequestStep2HelpDF();
                break;
            // The status-to-step mapping is: web_created to 2_1, enamad_meta_created to 2_2,
            // enamad_approved to 2_3, enamad_logo_appeared to 3, and tax_done to 4.
            case "web_created":
                openMarketRequestStep2_1DF();
                break;
            case "enamad_approved":
                openMarketRequestStep2_3DF();
                break;
            case "enamad_meta_created":
                openMarketRequestStep2_2DF();
                break;
            case "enamad_logo_appeared":
                openMarketRequestStep3DF();
                break;
            case "tax_done":
                openMarketRequestStep4DF();
                break;
        }
    }

    private void openMarketRequestStep1DF() {
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        // registering is free only once the creation payment is done
        boolean payment = marketRequestStatus.equals("creation_payment_done");
        Bundle arg = new Bundle();
        MarketRequestStep1DialogFragment marketRequestStp1DF = new MarketRequestStep1DialogFragment();
        marketRequestStp1DF.show(getSupportFragmentManager(), "MarketRequestStp1DF");

        // This dialog uses the key "registering_is_free", while the essential ad dialogs use
        // "registeringIsFree". Rename a key only together with the dialog that reads it.
        arg.putBoolean("registering_is_free", payment);
        marketRequestStp1DF.setArguments(arg);
    }

    private void openMarketRequestStep2_1DF() {
        // Step 2_1 is always opened with get_details set to true from this activity.
        boolean get_details = true;
        Bundle arg = new Bundle();
        MarketRequestStep2_1DialogFragment marketRequestStp2_1DF = new MarketRequestStep2_1DialogFragment();
        marketRequestStp2_1DF.show(getSupportFragmentManager(), "MarketRequestStp2_1DF");

        arg.putBoolean("get_details", get_details);
        marketRequestStp2_1DF.setArguments(arg);
    }

    private void openMarketRequestStep2_2DF() {
        MarketRequestStep2_2DialogFragment marketRequestStp2_2DF = new MarketRequestStep2_2DialogFragment();
        marketRequestStp2_2DF.show(getSupportFragmentManager(), "MarketRequestStp2_2DF");

    }

    private void openMarketRequestStep2HelpDF() {
        MarketRequestStep2HelpDialogFragment marketRequestStp2helpDF = new MarketRequestStep2HelpDialogFragment();
        marketRequestStp2helpDF.show(getSupportFragmentManager(), "MarketRequestStp2helpDF");
    }

    private void openMarketRequestStep2_3DF() {
        MarketRequestStep2_3DialogFragment marketRequestStep2_3DF = new MarketRequestStep2_3DialogFragment();
        marketRequestStep2_3DF.show(getSupportFragmentManager(), "MarketRequestStep2_3DF");
    }

    private void openMarketRequestStep3DF() {
        MarketRequestStep3DialogFragment marketRequestStep3DF = new MarketRequestStep3DialogFragment();
        marketRequestStep3DF.show(getSupportFragmentManager(), "MarketRequestStep3DF");
    }

    private void openMarketRequestStep4DF() {
        MarketRequestStep4DialogFragment marketRequestStep4DF = new MarketRequestStep4DialogFragment();
        marketRequestStep4DF.show(getSupportFragmentManager(), "MarketRequestStep4DF");
    }

    //------------------------- market approval
    private void openMarketApprovalDF() {
        MarketApprovalDialogFragment marketApproveDialog = new MarketApprovalDialogFragment();
        // The fragment tag "MarketActivationDF" does not follow the class name. Any lookup by tag
        // has to use this exact string.
        marketApproveDialog.show(getSupportFragmentManager(), "MarketActivationDF");
    }

    private void openMarketSettingsDF() {
        MarketSettingsDialogFragment marketSettingsTypeDF = new MarketSettingsDialogFragment();
        marketSettingsTypeDF.show(getSupportFragmentManager(), "MarketSettingsTypeDF");
    }

    private void openMemberMarketsDF() {
        MemberMarketsDialogFragment memberMarketsDF = new MemberMarketsDialogFragment();
        memberMarketsDF.show(getSupportFragmentManager(), "MemberMarketsDF");
    }

    private void openUserMarketsDF() {
        UserMarketsDialogFragment userMarketsDF = new UserMarketsDialogFragment();
        userMarketsDF.show(getSupportFragmentManager(), "UserMarketsDF");
    }

    //------------------- market details
    private void openMarketDetailsDF() {
        MarketDetailsDialogFragment marketDetailsDF = new MarketDetailsDialogFragment();
        marketDetailsDF.show(getSupportFragmentManager(), "marketDetailsDF");
    }

    //----------------------------------------- freelance part -------------------------------------
    private void openFreelanceAdEssentialDF(boolean free_registering) {
        // The result callback is empty, so nothing in this activity reacts when the dialog
        // finishes.
        FreelanceAdEssentialDialogFragment freelanceAdEssentialDF = new FreelanceAdEssentialDialogFragment(result -> {
        });
        freelanceAdEssentialDF.show(getSupportFragmentManager(), "FreelanceAdEssentialDF");
        Bundle args = new Bundle();
        // registeringIsFree is whatever the caller passed. The register methods pass true only
        // when the user is under the ad quota.
        args.putBoolean("registeringIsFree", free_registering);
        // The freelance strings are non-null only after the data has been assigned. The register
        // methods gate on the received flags, but nothing here checks them.
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "freelanceAds");
        // The sticker strings are not covered by the received flags, so they may still be null
        // when the form opens.
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        freelanceAdEssentialDF.setArguments(args);
    }

    private void openProjectEssentialDF(boolean free_registering) {
        // The project and hiring forms take the same arguments as the freelance ad form. They
        // differ only in the subject value: "projects" here, "hirings" for hiring and
        // "freelanceAds" for freelance ads.
        ProjectEssentialDialogFragment projectEssentialDF = new ProjectEssentialDialogFragment(result -> {});
        projectEssentialDF.show(getSupportFragmentManager(), "ProjectEssentialDF");
        Bundle args = new Bundle();
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "projects");
        args.putBoolean("registeringIsFree", free_registering);
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        projectEssentialDF.setArguments(args);
    }

    private void openHiringEssentialDF(boolean free_registering) {
        HiringEssentialDialogFragment hiringEssentialDF = new HiringEssentialDialogFragment(result -> {});
        hiringEssentialDF.show(getSupportFragmentManager(), "HiringEssentialDF");
        Bundle args = new Bundle();
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "hirings");
        args.putBoolean("registeringIsFree", free_registering);
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        hiringEssentialDF.setArguments(args);
    }

    //-------------------------------------------------------------------------------------
    private void openAssetEssentialDF(boolean registeringIsFree, boolean priceIsFree) {
        // The result callback is empty, so nothing on this screen reacts when the dialog returns.
        // registeringIsFree and priceIsFree are independent: the "free_asset" path passes (false,
        // true).
        AssetEssentialDialogFragment df = new AssetEssentialDialogFragment(result -> {

        });
        // setArguments() must stay directly after show(), before anything that executes pending
        // transactions. Otherwise the dialog may be created without its bundle.
        df.show(getSupportFragmentManager(), "AssetEssentialDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "mainActivity");
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        bundle.putBoolean("priceIsFree", priceIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    /**
     * The bundle key here is "registeringIsFree" (camel case). The campaign dialogs use
     * "registering_is_free" instead, and each key has to match what its own dialog reads.
     */
    private void openNeedEssentialDF(boolean registeringIsFree) {
        NeedEssentialDialogFragment df = new NeedEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "NeedDF");
        Bundle bundle = new Bundle();
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openForumEssentialDF(boolean registeringIsFree) {
        ForumEssentialDialogFragment df = new ForumEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "ForumDF");
        Bundle bundle = new Bundle();
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        // Forum posts are categorised with the freelance category list, under the key
        // "categories".
        bundle.putString("categories", freelanceCategories);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openBlogDF() {
        BlogDialogFragment df = new BlogDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "BlogDF");
        Bundle bundle = new Bundle();
        bundle.putLong("blog_id", 0);
        bundle.putString("from", "mainActivity");
        df.setArguments(bundle);
    }

    /**
     * The two menu entries differ only in downloadIsFree: the freelance campaign passes true, the
     * asset campaign passes false. Both register for free.
     */
    private void openCampaignPlanDF(boolean downloadIsFree, boolean registeringIsFree) {
        Log.d("campaign_test", "openCampaignPlanDF  registeringIsFree : " + registeringIsFree);
        CampaignPlanDialogFragment df = new CampaignPlanDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "CampaignPlanDF");
        Bundle bundle = new Bundle();
        bundle.putLong("campaign_id", -1);
        bundle.putBoolean("download_is_free", downloadIsFree);
        bundle.putBoolean("registering_is_free", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openCampaignEssentialDF(boolean registeringIsFree) {
        Log.d("campaign_test", "openCampaignEssentialDF  registeringIsFree : " + registeringIsFree);
        CampaignEssentialDialogFragment df = new CampaignEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "CampaignEssentialDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "MainActivity");
        bundle.putBoolean("registering_is_free", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void showCampaignTypesBS() {
        Log.d("MainActivity", "showCampaignTypesBS user_level_status : " + user_level_status);
        Log.d("MainActivity", "showCampaignTypesBS user_level_usage : " + user_level_usage);
        // Objects.equals keeps this check null-safe, since either level field may be unset. Only
        // an active "campaign_pre_plan" level skips the type chooser.
        if (Objects.equals(user_level_usage, "campaign_pre_plan") && Objects.equals(user_level_status, "active")) {
            String user_level_expiring_date_fa = userLevel.get(0).getExpiring_date_fa();
            String user_level_data = userLevel.get(0).getData();
            // split() takes a regex, so the pipe is escaped. An unescaped "|" would split between
            // every character. The data is expected as four pipe-separated fields, for example
            // "500|10|2000|yes". That gives bonus_max_per_winner 500, contribution_min_count 10,
            // hits_warranty 2000 and download_is_free true. Fewer than four fields throws
            // ArrayIndexOutOfBoundsException.
            String[] user_level_data_parts = user_level_data.split("\\|");
            // The first three fields must be plain integers, otherwise Integer.parseInt throws
            // NumberFormatException.
            int bonus_max_per_winner = Integer.parseInt(user_level_data_parts[0]);
            int contribution_min_count = Integer.parseInt(user_level_data_parts[1]);
            int hits_warranty = Integer.parseInt(user_level_data_parts[2]);
            // Only the exact lowercase "yes" counts as true. Anything else, including "Yes", gives
            // false.
            boolean download_is_free = Objects.equals(user_level_data_parts[3], "yes");
            Log.d("MainActivity", "showCampaignTypesBS user_level_expiring_date_fa : " + user_level_expiring_date_fa);
            Log.d("MainActivity", "showCampaignTypesBS bonus_max_per_winner : " + bonus_max_per_winner);
            Log.d("MainActivity", "showCampaignTypesBS contribution_min_count : " + contribution_min_count);
            Log.d("MainActivity", "showCampaignTypesBS hits_warranty : " + hits_warranty);
            Log.d("MainActivity", "showCampaignTypesBS download_is_free : " + download_is_free);
            CampaignPrePlanDialogFragment df = new CampaignPrePlanDialogFragment(result -> {

            });
            df.show(getSupportFragmentManager(), "CampaignPrePlanDF");
            Bundle bundle = new Bundle();
            bundle.putString("from", "MainActivity");
            bundle.putString("sticker_categories_str", stickerCategoriesStr);
            bundle.putString("stickers_str", stickersStr);
            bundle.putInt("bonus_max_per_winner", bonus_max_per_winner);
            bundle.putInt("contribution_min_count", contribution_min_count);
            bundle.putInt("hits_warranty", hits_warranty);
            bundle.putBoolean("download_is_free", download_is_free);
            bundle.putString("expiring_date_fa", user_level_expiring_date_fa);
            bundle.putString("user_level", user_level_usage);
            df.setArguments(bundle);
        } else {
            String headerStr = mContext.getResources().getString(R.string.choose_campaign_type_header);
            String typeFreeStr = mContext.getResources().getString(R.string.charity_campaign);
            String typeFreelanceStr = mContext.getResources().getString(R.string.freelance_campaign);
            String typeAssetStr = mContext.getResources().getString(R.string.asset_campaign);
            String compareCampaignsStr = mContext.getResources().getString(R.string.compare_campaigns);
            String leaveStr = mContext.getResources().getString(R.string.leave);
            // The role code "23" bypasses the chooser and goes straight to the campaign essential
            // dialog with free registration. currentUserRoleCode must be non-null here, because
            // equals() is called on it.
            if (currentUserRoleCode.equals("23")) {
                openCampaignEssentialDF(true);
            } else {
                // The choices are, in order: freelance campaign, asset campaign, compare
                // campaigns, leave. The callbacks below follow that order, and the last one does
                // nothing. The null after the header means the sheet gets no second text.
                MyCustomBottomSheet.showThreeChoiceYesNo(this, headerStr, null, typeFreelanceStr, typeAssetStr, compareCampaignsStr, leaveStr, null, new Callable<Void>() {
                    public Void call() {
                        openCampaignPlanDF(true, true);
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        openCampaignPlanDF(false, true);
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        // "Compare campaigns" opens the blog list for the node tag "HLPCAMPS"
                        // rather than a campaign form.
                        openNodeBlogDF("HLPCAMPS");
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        return null;
                    }
                });
            }
        }
    }

    /**
     * The progress bar is shown before the POST is sent. The request has no parameters and is
     * labelled "HUNTING_COUNT".
     */
    private void getHuntingCampaignsCount() {
        new MyErrorController(MainActivity.this).showProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app.example/api/campaigns/get_hunting_campaigns_count", null, null, "HUNTING_COUNT");
    }

    private void showCampaignsShowingCountWarningBS() {
        Log.d("campaign_test", "showCampaignsShowingCountWarningBS");
        String headerStr = getResources().getString(R.string.campaign_showing_count_warning_header);
        // The limit shown in the message is read from preferences, defaulting to 1 when the key is
        // missing. numEnToNumFaStr converts it for display.
        String messageStr = getResources().getString(R.string.campaign_showing_count_warning_message_part_1) + " " + MyConvertors.numEnToNumFaStr("" + pref.getInt("max_sync_showing_campaigns_allowed", 1)) + " " + getResources().getString(R.string.campaign_showing_count_warning_message_part_2);
        String okBtnStr = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(MainActivity.this, null, null, headerStr, messageStr, okBtnStr, new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
    }

    private void showCampaignsPendingCountWarningBS() {
        Log.d("campaign_test", "showCampaignsPendingCountWarningBS");
        String headerStr = getResources().getString(R.string.campaign_pending_count_warning_header);
        String messageStr = getResources().getString(R.string.campaign_pending_count_warning_message_part_1) + " " + MyConvertors.numEnToNumFaStr("" + pref.getInt("max_sync_pending_campaigns_allowed", 1)) + " " + getResources().getString(R.string.campaign_pending_count_warning_message_part_2);
        String okBtnStr = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(MainActivity.this, null, null, headerStr, messageStr, okBtnStr, new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
    }

    /**
     * Gatekeeper for starting a new campaign. The showing limit is checked first, so the pending
     * warning appears only once the joining count is below its limit. Only when both checks pass
     * is the type chooser shown.
     */
    private void registerCampaign() {
        Log.d("MainActivity", "registerCampaign()   maxSyncShowingCampaignsAllowed : " + maxSyncShowingCampaignsAllowed);
        Log.d("MainActivity", "registerCampaign()   userJoiningCampaignsCount : " + userJoiningCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   ------------------------------------");
        Log.d("MainActivity", "registerCampaign()   maxSyncPendingCampaignsAllowed : " + maxSyncPendingCampaignsAllowed);
        Log.d("MainActivity", "registerCampaign()   userEditingCampaignsCount : " + userEditingCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   userPendingCampaignsCount : " + userPendingCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   userPaymentCampaignsCount : " + userPaymentCampaignsCount);
        // ">=" means reaching the limit already blocks a new campaign. For example, a limit of 3
        // with 3 joining campaigns shows the warning.
        if (userJoiningCampaignsCount >= maxSyncShowingCampaignsAllowed) {
            showCampaignsShowingCountWarningBS();
        } else if (userEditingCampaignsCount >= maxSyncPendingCampaignsAllowed || userPendingCampaignsCount >= maxSyncPendingCampaignsAllowed || userPaymentCampaignsCount >= maxSyncPendingCampaignsAllowed) {
            showCampaignsPendingCountWarningBS();
        } else {
            showCampaignTypesBS();
        }
    }

    /**
     * Does nothing unless both the category data and the freelance data have arrived and the
     * category string is non-null. There is no message when it is skipped.
     */
    private void showFreelanceCategoryDialog(String subject) {
        Log.i("MainActivity", "showFreelanceCategoryDialog");
        if (freelance_category_data_received && freelance_data_received) {
            if (freelanceCategories != null) {
                FreelanceCategoryDialogFragment df = new FreelanceCategoryDialogFragment();
                df.show(getSupportFragmentManager(), "FreelanceCategoryFragment");
                Bundle args = new Bundle();
                args.putString("freelanceCategories", freelanceCategories);
                args.putString("freelances", freelances);
                args.putString("subject", subject);
                args.putString("usage", "filter");
                df.setArguments(args);
            }
        }
    }

    private void showForumCategoryDialog() {
        Log.i("MainActivity", "showForumCategoryDialog");
        Log.d("MainActivity", "showForumCategoryDialog ");
        // Needs only the category flag, because the forum dialog is given just the category list.
        if (freelance_category_data_received) {
            if (freelanceCategories != null) {
                ForumCategoryDialogFragment df = new ForumCategoryDialogFragment();
                df.show(getSupportFragmentManager(), "ForumCategoryFragment");
                Bundle bundle = new Bundle();
                bundle.putString("categories", freelanceCategories);
                bundle.putString("from", "MainActivity");
                bundle.putString("usage", "filter");
                df.setArguments(bundle);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    private void showAdsChargeWarningBS(String subject) {
        // Offers recharge packs. If the user declines, the requested flow continues with
        // registration not free. An unmatched subject does nothing, and a null subject throws in
        // the switch.
        Log.d("campaign_test", "showAdsChargeWarningBS  subject : " + subject);
        Log.d("campaign_test", "showAdsChargeWarningBS  currentUserRoleCode : " + currentUserRoleCode);
        String messageStr = mContext.getResources().getString(R.string.ads_count_warning_message);
        String buyStr = mContext.getResources().getString(R.string.ads_count_warning_positive_button);
        String cancelStr = mContext.getResources().getString(R.string.ads_count_warning_negative_button);
        MyCustomBottomSheet.showYesNoSmallFontButtons(this, messageStr, buyStr, cancelStr, new Callable<Void>() {
            public Void call() {
                openRechargePacksDF();
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                switch (subject) {
                    case "campaign":
                        showCampaignTypesBS();
                        break;
                    // "free_asset" keeps the price free but not the registration. "asset" makes
                    // both not free.
                    case "free_asset":
                        openAssetEssentialDF(false, true);
                        break;
                    case "asset":
                        openAssetEssentialDF(false, false);
                        break;
                    case "freelanceAd":
                        openFreelanceAdEssentialDF(false);
                        break;
                    case "hiring":
                        openHiringEssentialDF(false);
                        break;
                    case "project":
                        openProjectEssentialDF(false);
                        break;
                    case "need":
                        openNeedEssentialDF(false);
                        break;
                    case "forum":
                        openForumEssentialDF(false);
                        break;
                }
                return null;
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    private void openSupportLoginRequestDF() {
        SupportLoginRequestDialogFragment df = new SupportLoginRequestDialogFragment();
        df.show(getSupportFragmentManager(), "SupportLoginRequestDF");
    }

    /**
     * The fixed "subject_operation" value "max_ads_recharge" selects the ads-count recharge packs.
     */
    private void openRechargePacksDF() {
        RechargePacksDialogFragment dfRechargePacks = new RechargePacksDialogFragment();
        dfRechargePacks.show(getSupportFragmentManager(), "RechargePacksDF");
        Bundle bundle = new Bundle();
        bundle.putString("subject_operation", "max_ads_recharge");
        dfRechargePacks.setArguments(bundle);
    }

    //-------------------------------------------------------------------------------------------------
    public void openNodeDF(String selectedCategoryTag) {
        Log.d("MainActivity", "openNodeDF selectedCategoryTag : " + selectedCategoryTag);

        NodeDialogFragment df = new NodeDialogFragment(result -> {
            Log.d("MainActivity", "openNodeDF result : " + result);
        });
        df.show(getSupportFragmentManager(), "NodeDF");
        Bundle bundle = new Bundle();
        bundle.putString("selectedCategoryTag", selectedCategoryTag);
        bundle.putString("from", "MainActivity");
        df.setArguments(bundle);
    }

    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment dfNodeBlogs = new NodeBlogsDialogFragment(result -> {

        });
        dfNodeBlogs.show(getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "MainActivity");
        dfNodeBlogs.setArguments(bundle);
    }

    //--------------------------------------------------------------------
    public void openTicketsStatisticsDF() {
        Log.i("MainActivity", "openTicketsStatisticsDF");
        TicketsStatisticsDialogFragment df = new TicketsStatisticsDialogFragment();
        df.show(getSupportFragmentManager(), "TicketsStatisticsDF");
    }

    public void openUserTicketsDF(String usage) {
        Log.i("MainActivity", "openTicketDF");
        UserTicketsDialogFragment df = new UserTicketsDialogFragment();
        df.show(getSupportFragmentManager(), "UserTicketsDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        args.putString("usage", usage);
        df.setArguments(args);
    }

    //--------------------------------------------------------------------
    public void openPrivateLinkPayerNewDF() {
        Log.i("MainActivity", "openPrivateLinkPayerNewDF");
        PrivateLinkPayerNewDialogFragment df = new PrivateLinkPayerNewDialogFragment();
        df.show(getSupportFragmentManager(), "PrivateLinkPayerNewDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    public void openPrivateLinkPaymentDoneDF() {
        Log.i("MainActivity", "openPrivateLinkPaymentDoneListDF");
        PrivateLinkPaymentDoneDialogFragment df = new PrivateLinkPaymentDoneDialogFragment();
        df.show(getSupportFragmentManager(), "PrivateLinkPaymentDoneDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    //--------------------------------------------------------------------
    public void openAppPhonesDF() {
        Log.i("MainActivity", "openAppPhonesDF");
        AppPhonesDialogFragment df = new AppPhonesDialogFragment();
        df.show(getSupportFragmentManager(), "AppPhonesDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    //-----------------------------------------------------------------
    private void openAdminStaffBottomSheet() {
        // Shows a staff chooser with seven sections. The remaining three of the ten text slots and
        // their callbacks are null.
        Log.i("MainActivity", "openAdminTicketsBottomSheet()");
        String staffStr = mContext.getResources().getString(R.string.staff);
        String allStaffStr = mContext.getResources().getString(R.string.all_staff);
        String supportStr = mContext.getResources().getString(R.string.support_section);
        String inspectionStr = mContext.getResources().getString(R.string.inspection_section);
        String evaluationStr = mContext.getResources().getString(R.string.evaluation_section);
        String accountingStr = mContext.getResources().getString(R.string.accounting_section);
        String technicalStr = mContext.getResources().getString(R.string.technical_section);
        String editorialStr = mContext.getResources().getString(R.string.editorial_section);
        // One dialog and one bundle are shared by all seven callbacks. Each choice writes its own
        // "usage" value before attaching the bundle.
        StaffDialogFragment dfStaff = new StaffDialogFragment();
        Bundle args = new Bundle();
        // The callbacks follow the label order: all staff, support, inspection, evaluation,
        // accounting, technical, editorial.
        MyCustomBottomSheet.showTenChoiceTexts(MainActivity.this, staffStr, allStaffStr, supportStr, inspectionStr, evaluationStr, accountingStr, technicalStr, editorialStr, null, null, null, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "all_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "support_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "inspection_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "evaluation_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "accounting_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "technical_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "editorial_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, null, null, null);
    }

    private void openAdminTicketsBottomSheet() {
        Log.i("MainActivity", "openAdminTicketsBottomSheet()");

        // The ten callables run in the same order as the ten labels after the title: statistics
        // first, ticket search last. Reordering either list without the other opens the wrong
        // view.
        MyCustomBottomSheet.showTenChoiceTexts(
                MainActivity.this,
                mContext.getResources().getString(R.string.tickets),
                mContext.getResources().getString(R.string.statistics),
                mContext.getResources().getString(R.string.my_tickets),
                mContext.getResources().getString(R.string.all_tickets),
                mContext.getResources().getString(R.string.all_support_tickets),
                mContext.getResources().getString(R.string.all_inspection_tickets),
                mContext.getResources().getString(R.string.all_evaluation_tickets),
                mContext.getResources().getString(R.string.all_accounting_tickets),
                mContext.getResources().getString(R.string.all_technical_tickets),
                mContext.getResources().getString(R.string.all_editorial_tickets),
                mContext.getResources().getString(R.string.search_ticket),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openTicketsStatisticsDF();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("my_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The "all tickets" label opens the "all_admin_tickets" key, not a key
                        // named after the label.
                        openUserTicketsDF("all_admin_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_support_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_inspection_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_evaluation_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_accounting_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_technical_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_editorial_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The null arguments and the "MainActivity" / "search_ticket" tags are
                        // passed on with the entered tracking code, so the tags must match
                        // whatever handles that result.
                        MyCustomBottomSheet.getDataWithHeader(
                                MainActivity.this,
                                null, null,
                                "جستجوی تیکت",
                                "کد پیگیری تیکت را وارد کنید :",
                                "جستجو",
                                "انصراف",
                                "MainActivity",
                                "search_ticket");
                        return null;
                    }
                });
    }

    public void closeDrawerImmediately() {
        Log.i("MainActivity", "closeDrawerImmediately");
        // Closes without animation. Unlike closeDrawerSmoothly, there is no check for -1 here.
        expandableListView.collapseGroup(lastExpandedPosition);
        drawerLayout.closeDrawer(Gravity.RIGHT, false);
    }

    public void closeDrawerSmoothly() {
        Log.i("MainActivity", "closeDrawerSmoothly");
        Log.d("MainActivity", "closeDrawerSmoothly lastExpandedPosition : " + lastExpandedPosition);
        // Skips the collapse when no group is expanded.
        if (lastExpandedPosition != -1) {
            expandableListView.collapseGroup(lastExpandedPosition);
        }
        drawerLayout.closeDrawer(Gravity.RIGHT, true);
    }

    public void openDrawerAndSetData() {
        Log.i("MainActivity", "ivMenu openDrawerAndSetData userIsLoggedIn : " + userIsLoggedIn);
        // The flag is re-read from preferences on every open. The log line above still prints the
        // value from the previous open.
        userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);

        // The menu list is hidden while the header is prepared, and this method never shows it
        // again.
        expandableListView.setVisibility(View.GONE);

        Log.d("MainActivity", "drawer user_is_logged_in : " + userIsLoggedIn);

        if (!userIsLoggedIn) {
            llDrawerHeaderProgressbar.setVisibility(View.GONE);
            tvDrawerLogin.setVisibility(View.VISIBLE);
        } else {
            getCurrentUserPreferences();
            llDrawerHeaderProgressbar.setVisibility(View.VISIBLE);
        }
        openDrawer();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void setTvDrawerName(String name) {
        Log.i("MainActivity", "setTvDrawerName name :" + name);
        tvDrawerName.setText(name);
    }

    public void setTvDrawerInquiryId(String inquiryId) {
        Log.i("MainActivity", "setTvDrawerInquiryId inquiryId :" + inquiryId);
        tvDrawerInquiryId.setVisibility(View.VISIBLE);
        // Needs currentUser to hold at least one entry. Fake users get the inquiry id as given;
        // others get it through distinctDigits.
        if (currentUser.get(0).is_fake())
            tvDrawerInquiryId.setText(inquiryId);
        else
            tvDrawerInquiryId.setText(MyConvertors.distinctDigits(inquiryId));
    }

    public void setTvDrawerPhone(String phone) {
        Log.i("MainActivity", "setTvDrawerPhone");
        tvDrawerPhone.setText(MyConvertors.convertNumberEnToDistinctNumberFa(phone));
    }

    /**
     * Static, so it touches the view stored by whichever instance last assigned the field. It
     * throws if none has.
     */
    public static void setDrawerSupportPhoneIndicatorOn() {
        ivDrawerSupportPhoneIndicator.setVisibility(View.VISIBLE);
    }

    public void setImageForDrawer() {
        Log.i("MainActivity", "setImageForDrawer");

        Log.i("setImageForDrawer", "profile_photo pref.getString : " + pref.getString("profile_photo", ""));

        // "-1" marks a user without a photo. A missing key reads as "", not "-1", so a request is
        // still built with an empty file name.
        if (!pref.getString("profile_photo", "").equals("-1")) {
            String imageUrl = "https://app-host.example/photos/"
                    + MyConvertors.convertFileNameToUrl(pref.getString("profile_photo", ""))
                    + "/" + pref.getString("profile_photo", "");

            Log.i("setImageForDrawer", "imageUrl : " + imageUrl);

            ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    sivDrawerUserImage.setVisibility(View.VISIBLE);
                    sivDrawerUserImage.setImageBitmap(response);
                }
            }, 100, 100, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error is only logged, and the image view keeps whatever
                    // visibility and bitmap it already had.
                    Log.d("setImageForDrawer", "Volley Error : \n" + error.getMessage());
                }
            });

            // Queued with the application context, so the request does not hold this activity as
            // its context.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(imageRequest);
        } else {
            sivDrawerUserImage.setVisibility(View.VISIBLE);
            // Only role codes "21" and "22" get a placeholder. Any other role leaves the view
            // visible with its previous image.
            switch (pref.getString("role_code", "-1")) {
                case "21":
                    sivDrawerUserImage.setImageResource(R.drawable.ic_user_outline_grey_15);
                    break;

                case "22":
                    sivDrawerUserImage.setImageResource(R.drawable.ic_company_grey_8);
                    break;
            }
        }
    }

    /**
     * Needs currentUser to hold at least one entry.
     */
    public void setVerifiedSymbol() {
        if (currentUser.get(0).getVerified())
            ivDrawerVerified.setVisibility(View.VISIBLE);
        else
            ivDrawerVerified.setVisibility(View.GONE);
    }

    /**
     * Clears the header for a logged-out state. The login text and the menu list are left as they
     * are.
     */
    public void emptyDrawerHeader() {
        Log.i("MainActivity", "emptyDrawerHeader");
        setTvDrawerName("");
        setTvDrawerPhone("");
        tvDrawerInquiryId.setVisibility(View.GONE);
        llDrawerHeaderProgressbar.setVisibility(View.GONE);
        llDrawerProfilePresentAlert.setVisibility(View.GONE);
        llDrawerProfileExpiredAlert.setVisibility(View.GONE);
        llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
        sivDrawerUserImage.setVisibility(View.GONE);
        ivDrawerVerified.setVisibility(View.GONE);
    }

    // A user without an introduction cannot be presented in the list; show the alert then
    private void checkInListPresentablity() {
        Log.i("MainActivity", "ivMenu login_test checkInListPresentablity");
        Log.i("MainActivity", "checkInListPresentablity");
        Log.d("InListPresentablity", "introduction : " + pref.getString("introduction", ""));
        Log.d("InListPresentablity", "list_allowed : " + pref.getBoolean("list_allowed", false));
        // The alert shows only when introduction is exactly "-1" and list_allowed is true or
        // absent. A missing introduction reads as "", so that user is stored as presentable.
        if (pref.getString("introduction", "").equals("-1") && pref.getBoolean("list_allowed", true)) {
            pref.edit().putBoolean("userIsPresentableInList", false).apply();
            llDrawerProfilePresentAlert.setVisibility(View.VISIBLE);
        } else {
            pref.edit().putBoolean("userIsPresentableInList", true).apply();
            llDrawerProfilePresentAlert.setVisibility(View.GONE);
        }
    }

    private void checkUserExpired() {
        Log.i("MainActivity", "ivMenu login_test checkUserExpired");
        Log.i("MainActivity", "checkUserExpired");
        // A missing user_status reads as "-1" and hides the alert.
        if (pref.getString("user_status", "-1").equals("expired"))
            llDrawerProfileExpiredAlert.setVisibility(View.VISIBLE);
        else
            llDrawerProfileExpiredAlert.setVisibility(View.GONE);
    }

    private void checkUserUnapproved() {
        Log.i("MainActivity", "ivMenu login_test checkUserUnapproved");
        Log.i("MainActivity", "checkUserUnapproved");
        // Only the "rejected" status counts as unapproved.
        if (pref.getString("user_status", "-1").equals("rejected"))
            llDrawerProfileUnapprovedAlert.setVisibility(View.VISIBLE);
        else
            llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
    }


    /**
     * Builds and sends one list request for currentSubject. page is zero-based and is sent
     * one-based, so page=0 goes out as "1" and page=2 as "3". page=0 also shows the progress bar
     * and, outside niceGuys, empties the adapter, so only page 0 starts a fresh list.
     */
    private void loadDataFromApi(int page) {
        Log.i("loadDataFromApi()","PAGE : " + page);
        Log.i("loadDataFromApi()","currentSubject : " + currentSubject);
        Log.i("MainActivity","GET_NEW_MARKETS loadDataFromApi() currentSubject : " + currentSubject);
        Log.i("loadDataFromApi()","currentSearchedText : " + currentSearchedText);
        Log.i("loadDataFromApi()","selectedItemAndAttrs : " + selectedItemAndAttrs);
        Log.i("MainActivity","loadDataFromApi()   currentSubject : " + currentSubject);

        //show data layout
        if (Objects.equals(currentSubject, "niceGuys")) {
            clMainListContainer.setVisibility(View.GONE);
            clNiceGuysContainer.setVisibility(View.VISIBLE);
            llBanner.setVisibility(View.VISIBLE);
            if (btShowSubjects.getVisibility() == View.VISIBLE){
                llFabSubjects.setVisibility(View.GONE);
                llFabSubjectsReplacement.setVisibility(View.VISIBLE);
            } else {
                llFabSubjects.setVisibility(View.VISIBLE);
            }
        } else {
            clMainListContainer.setVisibility(View.VISIBLE);
            clNiceGuysContainer.setVisibility(View.GONE);
            llBanner.setVisibility(View.GONE);
            llFabSubjects.setVisibility(View.GONE);
            if (page==0){mainListAdapter.removeAllData();}
        }

        //show progressbar if page==0
        if (page==0){
            MyErrorController myErrorController = new MyErrorController(MainActivity.this);
            myErrorController.showProgressbar();
            Log.i("check_progressbar","loadDataFromApi"+"   PAGE:" + page + "   progressbar is ON");
            Log.i("loadDataFromApi()","loadDataFromApi"+"   PAGE:" + page + "   progressbar is ON");
        }

        Log.i("check_loading_more","-- LOADING DATA --     current subject :  " + currentSubject);
        // "-1" is the role code sent when none has been stored.
        String role_code = pref.getString("role_code", "-1");
        Log.d("check_loading_more", "role_code :  " + role_code);
        // The whole attribute map is sent as one JSON string, so an empty map goes out as "{}".
        String selectedItemAndAttrs_json = new Gson().toJson(selectedItemAndAttrs);
        Log.i("loadDataFromApi()","selectedItemAndAttrs_json = {} " + selectedItemAndAttrs_json.equals("{}"));
        //post_map ############################################################
        Map<String, String> postMap = new HashMap<>();
        postMap.put("role_code", role_code);
        postMap.put("page", "" + (page+1));
        postMap.put("selected_item_and_attrs", selectedItemAndAttrs_json);
        // searched_text is left out entirely, not sent as empty, when there is no search.
        if (currentSearchedText != null) {postMap.put("searched_text", currentSearchedText);}
        Log.d("check_loading_more", "selected_item_and_attrs: " + selectedItemAndAttrs_json);
        Log.d("check_loading_more", "postMap: " + postMap);
        Log.d("check_loading_more", "currentSubject: " + currentSubject);
        Log.d("check_progressbar","loadDataFromApi"+"   postMap created");

        //SEND REQUEST ##############################################################

        switch (currentSubject){
            case "unapproved_ads":
            {
                ads_data_received=false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/ads/get_unapproved_ads", null, postMap, "GET_NEW_ADS");
                Log.d("check_progressbar","loadDataFromApi"+"   sendVolleyMultiPartRequest requested");
                break;
            }
            case "blogs":
            {
                blog_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/blogs/get_all_blogs", null, postMap, "GET_NEW_BLOGS");
                Log.i("check_loading_more","-- ASSET REQUEST SENT --    get_blogs");
                break;
            }
            case "needs":
            {
                // needs and markets clear their received flag only on page 0. The other subjects
                // clear it on every page, and niceGuys has no flag.
                if (page==0) {need_data_received = false;}
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/get_all_needs", null, postMap, "GET_NEW_NEEDS");
                Log.i("check_loading_more","-- ASSET REQUEST SENT --    get_needs");
                break;
            }
            case "niceGuys":
            {
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_all_nice_guys", null, postMap, "GET_NEW_NICE_GUYS");
                Log.i("check_loading_more","-- USER REQUEST SENT --    get_niceGuys");
                Log.i("loadDataFromApi()","-- USER REQUEST SENT --    get_niceGuys");
                break;
            }
            case "users":
            {
                user_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_all_users", null, postMap, "GET_NEW_USERS");
                Log.i("check_loading_more","-- USER REQUEST SENT --    get_users");
                break;
            }
            case "markets":
            {
                // The sort keys are added only for markets, after the shared map is built, so no
                // other subject sends them.
                if (page==0) {market_data_received=false;}
                postMap.put("sortBy", currentSortBy);
                postMap.put("sortDirection", currentSortDirection);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/markets/get_all_markets", null, postMap, "GET_NEW_MARKETS");
                Log.i("check_loading_more","-- MARKET REQUEST SENT --    get_markets");
                break;
            }
            case "non_staff":
            {
                non_staff_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_all_non_staff", null, postMap, "GET_NEW_NON_STAFF");
                Log.i("check_loading_more","-- NON_STAFF REQUEST SENT --    get_non_staff");
                break;
            }
            case "companies":
            {
                company_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_all_companies", null, postMap, "GET_NEW_COMPANIES");
                Log.i("check_loading_more","-- COMPANY REQUEST SENT --    get_companies");
                break;
            }
            case "campaigns":
            {
                campaign_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/get_all_campaigns", null, postMap, "GET_NEW_CAMPAIGNS");
                Log.i("check_loading_more","-- CAMPAIGN REQUEST SENT --    get_campaigns");
                break;
            }
            case "assets":
            {
                asset_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/assets/get_all_assets", null, postMap, "GET_NEW_ASSETS");
                Log.i("check_loading_more","-- ASSET REQUEST SENT --    get_assets");
                break;
            }
            case "hirings":
            {
                hiring_data_received = false;

                // The hirings, freelanceAds and projects branches share one rule. A category code
                // of "0" means everything, and a freelance code of "0" means the whole category.
                // Any other freelance code narrows the request to one freelance by id and code.
                // Both code fields must be non-null here.
                if (currentFreelanceCategoryCode.equals("0")){
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/hirings/get_all_hirings", null, postMap, "GET_NEW_HIRINGS");
                } else {
                    String url;
                    if (currentFreelanceCode.equals("0")){
                        postMap.put("freelance_category_id" , ""+currentFreelanceCategoryId);
                        url = "https://service.example/api/hirings/get_all_hirings_in_category";
                    } else {
                        postMap.put("freelance_id" , ""+currentFreelanceId);
                        postMap.put("freelance_code" , ""+currentFreelanceCode);
                        url = "https://service.example/api/hirings/get_hirings_by_freelanceId";
                    }
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, postMap, "GET_NEW_HIRINGS");
                }
                break;
            }
            case "freelanceAds":
            {
                freelance_ad_data_received = false;

                if (currentFreelanceCategoryCode.equals("0")){
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/freelanceAds/get_all_freelanceAds", null, postMap, "GET_NEW_FREELANCE_ADS");
                    Log.i("check_loading_more","-- FREELANCE AD REQUEST SENT --    get_all_freelanceAds");
                } else {
                    String url;
                    if (currentFreelanceCode.equals("0")){
                        postMap.put("freelance_category_id" , ""+currentFreelanceCategoryId);
                        url = "https://service.example/api/freelanceAds/get_all_freelanceAds_in_category";
                        Log.i("check_loading_more","-- FREELANCE AD REQUEST SENT --    get_all_freelanceAds_in_category");
                        Log.d("check_loading_more","currentFreelanceCategoryId : "+currentFreelanceCategoryId);
                    } else {
                        postMap.put("freelance_id" , ""+currentFreelanceId);
                        postMap.put("freelance_code" , ""+currentFreelanceCode);
                        url = "https://service.example/api/freelanceAds/get_freelanceAds_by_freelanceId";
                        Log.i("check_loading_more","-- FREELANCE AD REQUEST SENT --    get_freelanceAds_by_freelanceId");
                        Log.d("check_loading_more","currentFreelanceId : "+currentFreelanceId);
                        Log.d("check_loading_more","currentFreelanceCode : "+currentFreelanceCode);
                    }
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, postMap, "GET_NEW_FREELANCE_ADS");
                }
                break;
            }
            case "projects":
            {
                project_data_received = false;
                Log.i("check_project","currentFreelanceCategoryCode : " + currentFreelanceCategoryCode);
                Log.i("check_project","currentFreelanceCode : " + currentFreelanceCode);

                if (currentFreelanceCategoryCode.equals("0")){
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/projects/get_all_projects", null, postMap, "GET_NEW_PROJECTS");
                } else {
                    String url;
                    if (currentFreelanceCode.equals("0")){
                        postMap.put("freelance_category_id" , ""+currentFreelanceCategoryId);
                        url = "https://service.example/api/projects/get_all_projects_in_category";
                    } else {
                        postMap.put("freelance_id" , ""+currentFreelanceId);
                        postMap.put("freelance_code" , ""+currentFreelanceCode);
                        url = "https://service.example/api/projects/get_projects_by_freelanceId";
                    }
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, postMap, "GET_NEW_PROJECTS");
                }
                break;
            }
            case "forums":
            {
                forum_data_received = false;
                String url;
                if (currentForumCategoryCode.equals("0")){
                    url = "https://service.example/api/forums/get_all_forums";
                } else {
                    url = "https://service.example/api/forums/get_all_forums_in_category";
                }
                // category_id is sent even when the code is "0" and the unfiltered endpoint is
                // used.
                postMap.put("category_id" , ""+currentForumCategoryId);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, postMap, "GET_NEW_FORUMS");
                break;
            }
        }
    }

    /**
     * Fetches one page of unapproved ads. currentSubject is set first so that later pages
     * requested through loadDataFromApi reach its "unapproved_ads" case. Both paths tag the
     * request "GET_NEW_ADS". Unlike loadDataFromApi, page 0 here does not empty the adapter.
     */
    private void loadUnapprovedAdsFromApi(int page) {
        Log.i("loadUnapprovedAds","currentSearchedText : " + currentSearchedText);
        Log.i("loadUnapprovedAds","currentSubject : " + currentSubject);
        unapproved_ads_requested = true;
        currentSubject="unapproved_ads";
        if (page==0) {
            MyErrorController myErrorController = new MyErrorController(MainActivity.this);
            myErrorController.showProgressbar();
            Log.i("check_progressbar","loadUnapprovedAdsFromApi"+"   PAGE:" + page + "   progressbar is ON");
        }

        String selectedItemAndAttrs_json = new Gson().toJson(selectedItemAndAttrs);

        //post_map ############################################################
        Map<String, String> postMap = new HashMap<>();
        postMap.put("role_code", pref.getString("role_code", "-1"));
        postMap.put("page", "" + (page+1));
        postMap.put("selected_item_and_attrs", selectedItemAndAttrs_json);
        if (currentSearchedText != null) {postMap.put("searched_text", currentSearchedText);}

        //SEND REQUEST ##############################################################
        ads_data_received=false;
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/ads/get_unapproved_ads", null, postMap, "GET_NEW_ADS");

        clMainListContainer.setVisibility(View.VISIBLE);
        clNiceGuysContainer.setVisibility(View.GONE);
        llFabSubjects.setVisibility(View.GONE);
        // Both FAB layouts are hidden, and the back icon replaces the menu icon, while unapproved
        // ads are shown.
        llFabSubjectsReplacement.setVisibility(View.GONE);
        llBanner.setVisibility(View.GONE);

        ivBack.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.GONE);
    }

    /**
     * The pattern below is shared by the other loadAll*FromApi methods. The header is always
     * switched. Data is fetched only when the cached list is empty or when niceGuys is showing,
     * because niceGuys uses its own container and the main list must be brought back. Filters are
     * always reloaded. When no fetch happens, currentSubject keeps its previous value.
     */
    private void loadAllAssetsFromApi() {
        Log.i("MainActivity","loadAllAssetsFromApi");
        showHeader("assets");
        Log.d("MainActivity","loadAllAssetsFromApi()   allAssets.size: " + allAssets.size());
        Log.d("MainActivity","loadAllAssetsFromApi()   currentSubject: " + currentSubject);
        if (allAssets.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "assets";
            Log.d("MainActivity","loadAllAssetsFromApi()   loadDataFromApi requested");
            loadDataFromApi(0);
        }
        Log.d("MainActivity","loadAllAssetsFromApi()   loadAllFiltersFromApi requested");
        loadAllFiltersFromApi("assets",null);
    }

    private void loadAllUsersFromApi() {
        Log.i("MainActivity","loadAllUsersFromApi");
        showHeader("users");
        Log.i("checkDataSize","allUsers.size: " + allUsers.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);

        if (allUsers.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "users";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("users",null);
    }

    private void loadAllCompaniesFromApi() {
        Log.i("MainActivity","loadAllCompaniesFromApi");
        showHeader("companies");
        Log.i("checkDataSize","allCompanies.size: " + allCompanies.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allCompanies.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "companies";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("companies",null);
    }

    private void loadAllNonStaffFromApi() {
        Log.i("MainActivity","loadAllNonStaffFromApi");
        showHeader("non_staff");
        Log.i("checkDataSize","allNonStaff.size: " + allNonStaff.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allNonStaff.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "non_staff";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("non_staff",null);
    }

    /**
     * The reload check for forums uses the size of allCharities.
     */
    private void loadAllForumsFromApi() {
        Log.i("MainActivity","loadAllCharitiesFromApi");
        showHeader("forums");
        Log.i("checkDataSize","allCharities.size: " + allCharities.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allCharities.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "forums";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("forums",null);
    }

    private void loadAllMarketsFromApi() {
        Log.i("MainActivity","loadAllMarketsFromApi");
        Log.d("MainActivity","GET_NEW_MARKETS loadAllMarketsFromApi currentSortBy : " + currentSortBy);
        Log.d("MainActivity","GET_NEW_MARKETS loadAllMarketsFromApi currentSortDirection : " + currentSortDirection);
        Log.d("MainActivity","GET_NEW_MARKETS loadAllMarketsFromApi currentSortTextFa : " + currentSortTextFa);

        showHeader("markets");
        Log.i("MainActivity","GET_NEW_MARKETS loadAllMarketsFromApi allMarkets.size: " + allMarkets.size());
        Log.i("MainActivity","GET_NEW_MARKETS loadAllMarketsFromApi currentSubject: " + currentSubject);
        if (allMarkets.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "markets";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("markets",null);
    }

    private void loadAllCampaignsFromApi() {
        Log.i("MainActivity","loadAllCampaignsFromApi");
        showHeader("campaigns");
        Log.i("checkDataSize","allCampaigns.size: " + allCampaigns.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allCampaigns.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "campaigns";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("campaigns",null);
    }

    private void loadAllNeedsFromApi() {
        Log.i("MainActivity","loadAllNeedsFromApi");
        showHeader("needs");
        Log.i("checkDataSize","allNeeds.size: " + allNeeds.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allNeeds.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "needs";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("needs",null);
    }

    private void loadAllBlogsFromApi() {
        Log.i("MainActivity","loadAllBlogsFromApi");
        showHeader("blogs");
        Log.i("checkDataSize","allBlogs.size: " + allBlogs.size());
        Log.i("checkDataSize","currentSubject: " + currentSubject);
        if (allBlogs.size() == 0 || currentSubject.equals("niceGuys")) {
            currentSubject = "blogs";
            loadDataFromApi(0);
        }
        loadAllFiltersFromApi("blogs",null);
    }

    /**
     * Unlike the other loaders, this one sets no header and loads no filters. It fetches only when
     * allUsers is empty, so with users cached, currentSubject stays unchanged.
     */
    private void loadAllNiceGuysFromApi() {
        Log.i("MainActivity","loadAllNiceGuysFromApi");
        if (allUsers.size() == 0) {
            currentSubject = "niceGuys";
            loadDataFromApi(0);
        }
    }

    /**
     * This does not set currentSubject, so the data request goes wherever currentSubject already
     * points. The freelance code in this map reaches only the filter request. The data request
     * reads the currentFreelance* fields instead. Page 0 is always reloaded, whatever is cached.
     */
    private void loadSelectedFreelanceAdsFromApi(Freelance selectedFreelance) {
        Log.i("MainActivity","loadSelectedFreelanceAdsFromApi");

        showHeader("freelanceAds");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("freelance_code", ""+selectedFreelance.getFreelance_code());
        loadAllFiltersFromApi("freelanceAds", postMap);
        loadDataFromApi(0);

    }

    /**
     * Same flow as loadSelectedFreelanceAdsFromApi: currentSubject is not set, and only the filter
     * request gets this freelance code.
     */
    private void loadSelectedProjectsFromApi(Freelance selectedFreelance) {
        Log.i("MainActivity","loadSelectedProjectsFromApi");
        showHeader("projects");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("freelance_code", ""+selectedFreelance.getFreelance_code());
        loadAllFiltersFromApi("projects", postMap);
        loadDataFromApi(0);
    }

    /**
     * Same flow as loadSelectedFreelanceAdsFromApi: currentSubject is not set, and only the filter
     * request gets this freelance code.
     */
    private void loadSelectedHiringsFromApi(Freelance selectedFreelance) {
        Log.i("MainActivity","loadSelectedHiringsFromApi");
        showHeader("hirings");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("freelance_code", ""+selectedFreelance.getFreelance_code());
        loadAllFiltersFromApi("hirings", postMap);
        loadDataFromApi(0);
    }

    /**
     * The category code here goes only to the filter request. The data request uses
     * currentForumCategoryCode and currentForumCategoryId, and it goes wherever currentSubject
     * already points.
     */
    private void loadSelectedForumsFromApi(FreelanceCategory selectedCategory) {
        Log.i("MainActivity","loadSelectedForumsFromApi");
        Log.d("MainActivity","loadSelectedForumsFromApi selectedCategory : " + selectedCategory);
        Log.d("MainActivity","loadSelectedForumsFromApi selectedCategory_code : " + selectedCategory.getCategory_code());
        showHeader("forums");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("category_code", ""+selectedCategory.getCategory_code());
        loadAllFiltersFromApi("forums", postMap);
        loadDataFromApi(0);
    }

    /**
     * Posts the filter request for a subject, tagged "GET_FILTERS". Subjects ending in "_default"
     * ask for default filters. The plain hirings, projects, freelanceAds and forums ask for the
     * selected ones.
     */
    private void loadAllFiltersFromApi(String subject, Map<String, String> input) {
        Log.i("MainActivity", "loadAllFiltersFromApi");
        Log.i("GET_FILTERS", "getting All Filters - subject : " + subject);

        // SPECIFYING THE API URL
        String api_url=null;
        // A null subject throws NullPointerException. A subject with no case here, such as
        // "niceGuys" or "unapproved_ads", leaves api_url null, and null is still passed to the
        // request.
        switch (subject) {
            case "hirings":
                api_url = "https://api.example/api/hiring_filters/get_selected_filters";
                break;
            case "hirings_default":
                api_url = "https://api.example/api/hiring_filters/get_default_filters";
                break;
            case "freelanceAds_default":
                api_url = "https://api.example/api/freelanceAd_filters/get_default_filters";
                break;
            case "projects_default":
                api_url = "https://api.example/api/project_filters/get_default_filters";
                break;
            case "forums_default":
                api_url = "https://api.example/api/forum_filters/get_default_filters";
                break;
            case "projects":
                api_url = "https://api.example/api/project_filters/get_selected_filters";
                break;
            case "freelanceAds":
                api_url = "https://api.example/api/freelanceAd_filters/get_selected_filters";
                break;
            case "forums":
                api_url = "https://api.example/api/forum_filters/get_selected_filters";
                break;
            case "charities":
                api_url = "https://api.example/api/charity_filters";
                break;
            case "campaigns":
                api_url = "https://api.example/api/campaign_filters";
                break;
            case "companies":
                api_url = "https://api.example/api/company_filters";
                break;
            case "markets":
                api_url = "https://api.example/api/market_filters";
                break;
            case "assets":
                api_url = "https://api.example/api/asset_filters";
                break;
            case "blogs":
                api_url = "https://api.example/api/blog_filters";
                break;
            case "needs":
                api_url = "https://api.example/api/need_filters";
                break;
            case "non_staff":
                api_url = "https://api.example/api/non_staff_filters";
                break;
            case "users":
                api_url = "https://api.example/api/user_filters";
                break;
        }
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, api_url, null, input, "GET_FILTERS");
        // Cleared only after the request is queued, so callers can tell when a fresh filter
        // response has arrived.
        filter_data_received = false;
    }

    /**
     * Starts a new search for currentSubject, throwing away loaded pages and starting again from
     * page 0.
     */
    public void loadSearchedTextResultFromApi() {
        Log.i("MainActivity", "loadSearchedDataFromApi");

        // get the searched text
        currentSearchedText = etSearch.getText().toString();

        allData = new ArrayList<>();
        // currentSubject must not be null here, or the switch throws. Only the list for the
        // current subject is replaced. Lists for other subjects keep their data. Subjects with no
        // case, such as forums and markets, reset allData only.
        switch (currentSubject) {
            case "unapproved_ads":
                allAds = new ArrayList<>();
                break;
            case "hirings":
                allHirings = new ArrayList<>();
                break;
            case "projects":
                allProjects = new ArrayList<>();
                break;
            case "freelanceAds":
                allFreelanceAds = new ArrayList<>();
                break;
            case "charities":
                allCharities = new ArrayList<>();
                break;
            case "campaigns":
                allCampaigns = new ArrayList<>();
                break;
            case "companies":
                allCompanies = new ArrayList<>();
                break;
            case "assets":
                allAssets = new ArrayList<>();
                break;
            case "blogs":
                allBlogs = new ArrayList<>();
                break;
            case "needs":
                allNeeds = new ArrayList<>();
                break;
            case "non_staff":
                allNonStaff = new ArrayList<>();
                break;
            case "users":
                allUsers = new ArrayList<>();
                break;
        }

        // Resetting here, before page 0 is requested, keeps paging from carrying on from the
        // previous result's position.
        EndlessMainListRecyclerViewScrollListener.resetState(); // reset the recycler view scroll listener
        loadDataFromApi(0); // load the first page of data
    }


    /**
     * Returns to the home view. It clears the search so that a later subject load is not filtered
     * by old text.
     */
    private void rePresentNiceGuys() {
        Log.i("MainActivity", "rePresentNiceGuys");

        // empty search text
        etSearch.getText().clear();
        // Set to null rather than an empty string, matching the "no search" state.
        currentSearchedText = null;

        // prepare for nice guys
        allData = new ArrayList<>();
        EndlessMainListRecyclerViewScrollListener.resetState(); // reset the recycler view scroll listener
        // showSubjects runs before the subject and header are set. It already hides the filters
        // container, so the later GONE only repeats that.
        showSubjects();
        currentSubject = "niceGuys";
        tvHeader.setText(getResources().getString(R.string.home));
        clNiceGuysContainer.setVisibility(View.VISIBLE);
        clMainListContainer.setVisibility(View.GONE);
        clFiltersContainer.setVisibility(View.GONE);
    }


    /**
     * Home layout: banner, subject buttons, menu and help chip are shown. Sort, remove-filters and
     * hunting chips, filters and back are hidden. showHeader reverses most of this.
     */
    public void showSubjects() {
        Log.i("MainActivity", "showSubjects");
        llBanner.setVisibility(View.VISIBLE);
        llFabSubjects.setVisibility(View.VISIBLE);
        tvHeader.setText(getResources().getString(R.string.home));
        cpSort.setVisibility(View.GONE);
        cpRemoveFilters.setVisibility(View.GONE);
        cpHunting.setVisibility(View.GONE);
        cpHelp.setVisibility(View.VISIBLE);
        clFiltersContainer.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Subject layout: filters and back are shown, banner, subject buttons and menu are hidden.
     * Sort, remove-filters, hunting and help chips are left as they were.
     */
    public void showHeader(String subject) {
        Log.i("MainActivity", "showHeader");
        Log.d("MainActivity", "showHeader()   current subject : " + subject);
        llBanner.setVisibility(View.GONE);
        llFabSubjects.setVisibility(View.GONE);
        Log.d("MainActivity", "check_clFilter showHeader()");
        clFiltersContainer.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.GONE);
        // Subjects with no case, such as charities, niceGuys and unapproved_ads, keep the previous
        // header text. A null subject throws.
        switch (subject) {
            case "users":
                tvHeader.setText(getResources().getString(R.string.users));
                break;
            case "non_staff":
                tvHeader.setText(getResources().getString(R.string.non_staff));
                break;
            case "assets":
                tvHeader.setText(getResources().getString(R.string.asset_subject));
                break;
            case "blogs":
                tvHeader.setText(getResources().getString(R.string.blog_subject));
                break;
            case "needs":
                tvHeader.setText(getResources().getString(R.string.need));
                break;
            case "projects":
                tvHeader.setText(getResources().getString(R.string.project_));
                break;
            case "hirings":
                tvHeader.setText(getResources().getString(R.string.hiring));
                break;
            case "freelanceAds":
                tvHeader.setText(getResources().getString(R.string.freelanceAd));
                break;
            case "forums":
                tvHeader.setText(getResources().getString(R.string.forum_subject));
                break;
            case "markets":
                tvHeader.setText(getResources().getString(R.string.market_subject));
                break;
            case "campaigns":
                tvHeader.setText(getResources().getString(R.string.campaign_));
                break;
            case "companies":
                tvHeader.setText(getResources().getString(R.string.companies));
                break;
        }
    }

    //endregion

    //region ========================= VolleyCallback ==================================

    private void initVolleyCallback(){

        // One callback instance serves every request. The switch works on returnKey, not
        // requestType, so two requests that share a returnKey are handled the same way.
        mResultCallback = new VolleyResult() {
            @Override
            public void notifySuccess(String requestType,String response, String returnKey) {
                // Every "[]" test below compares the exact two-character text. A reply with spaces
                // or a trailing newline around the brackets is not treated as empty and goes on to
                // the parser.
                switch (returnKey) {

                    case "LOGOUT":

                        Log.i("MainActivity", "logout request result received from server");

                        Log.i("notifySuccess", "LOGOUT");
                        // The logged-out flag is saved before any UI work, so it holds even if a
                        // later step fails.
                        pref.edit().putBoolean("userIsLoggedIn", false).apply();

                        userIsLoggedIn = false;
                        tvDrawerLogin.setVisibility(View.VISIBLE);
                        tvDrawerLogout.setVisibility(View.GONE);
                        tvDrawerInquiryId.setVisibility(View.GONE);

                        // Only "logged_out" shows the success message and the menu icon. Any other
                        // reply still logs the user out on this device.
                        if(response.equals("logged_out")){

                            Toast.makeText(MainActivity.this, getResources().getString(R.string.logout_success_message), Toast.LENGTH_SHORT).show();
                            ivMenu.setVisibility(View.VISIBLE);
                        }

                        Log.d("LOGOUT", "notifySuccess - LOGOUT: "+response);
                        // The drawer header is emptied and the access list hidden before the
                        // drawer closes, then user and app preferences are cleared.
                        emptyDrawerHeader();
                        expandableListView.setVisibility(View.GONE);
                        closeDrawerImmediately();
                        clearCurrentUserPref();
                        clearAppPreferences();

                        break;

                    case "FORCE_LOGOUT":

                        Log.i("MainActivity", "logout request result received from server");

                        Log.i("notifySuccess", "FORCE_LOGOUT");
                        // A forced logout resets the flag and the login/logout items like a normal
                        // logout, but it clears only the current-user preferences. App preferences
                        // stay.
                        pref.edit().putBoolean("userIsLoggedIn", false).apply();
                        userIsLoggedIn = false;
                        // The drawer closes from the right edge, with animation.
                        drawerLayout.closeDrawer(Gravity.RIGHT, true);
                        tvDrawerLogin.setVisibility(View.VISIBLE);
                        tvDrawerLogout.setVisibility(View.GONE);

                        // The message and menu icon appear only when the reply is "1".
                        if(response.equals("1")){

                            Toast.makeText(MainActivity.this, getResources().getString(R.string.force_logout_success_message), Toast.LENGTH_SHORT).show();
                            ivMenu.setVisibility(View.VISIBLE);
                        }

                        clearCurrentUserPref();

                        break;

                    case "GET_USER_ACCESS":

                        Log.d("","ivMenu GET_USER_ACCESS notifySuccess : "+response);
                        // An access reply of "[]" leaves the drawer list as it was and keeps the
                        // header progress bar on.
                        if(!response.toString().equals("[]")) {

                            current_user_access_received = true;

                            expandableListView.setVisibility(View.VISIBLE);
                            // userAccess is assigned before the drawer data and header are built,
                            // and the header progress bar is hidden only after all of them.
                            userAccess = new UserAccessParser().parseJson(response);
                            initCurrentUserAccess();
                            prepareDrawerListData();
                            setupDrawerHeader();
                            llDrawerHeaderProgressbar.setVisibility(View.GONE);

                        }

                        break;

                    case "USER_PROMOTE":
                        Log.i("notifySuccess", "USER_PROMOTE");

                        // A confirmation sheet appears only for the reply "charged". Its OK action
                        // does nothing. Any other reply shows nothing.
                        if(Objects.equals(response, "charged")) MyCustomBottomSheet.showOk(MainActivity.this, getResources().getString(R.string.request_done), getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

                        break;

                    case "GET_MARKET_REQUEST_CAPACITY":
                        Log.i("notifySuccess", "GET_MARKET_REQUEST_CAPACITY response : " + response);
                        if (response.equals("capacity_completed")) MyCustomBottomSheet.showOkWithHeader(MainActivity.this, null, null,
                                getResources().getString(R.string.market_request_complete_capacity_header),
                                getResources().getString(R.string.market_request_complete_capacity_message),
                                getResources().getString(R.string.ok), () -> null);
                        else checkMarketRequestConditions();
                        break;

                    case "HUNTING_COUNT":
                        Log.i("HUNTING_COUNT", "response : "+response);
                        // The progress bar is hidden before the count is parsed.
                        new MyErrorController(MainActivity.this).hideProgressbar();
                        // The reply must be plain decimal integer text. Anything else, including
                        // "[]", makes Integer.parseInt throw NumberFormatException before the
                        // sheet is shown.
                        showHuntingCampaignsBS(Integer.parseInt(response));
                        break;

                    case "GET_CURRENT_USER_DATA":
                        Log.i("MainActivity", "current user data received from server");

                        Log.i("notifySuccess", "GET_CURRENT_USER_DATA");

                        Log.d("GET_CURRENT_USER_DATA", "ivMenu notifySuccess : "+response);
                        // Only a non-empty reply is handled. For "[]" nothing changes, and access
                        // and level are not requested.
                        if(!response.equals("[]")) {
                            current_user_data_received = true;

                            currentUserDataStr = response;
                            currentUser = new CurrentUserParser().parseJson(response);

                            // Only the first row is read, because the parser returns a list. A
                            // non-empty reply is assumed to yield at least one user; an empty
                            // parsed list would make get(0) throw.
                            if(currentUser.get(0).getIs_active()){

                                // The user data is saved to preferences only for an active
                                // account, and only then are access and level requested.
                                MyPreferencesPreparer.setCurrentUserDataToPref(MainActivity.this, response, result -> {});

                                Log.i("GET_CURRENT_USER_DATA", " currentUser id : "+currentUser.get(0).getId());
                                Log.i("GET_CURRENT_USER_DATA", " currentUser photo : "+currentUser.get(0).getPhoto());

                                // Access and level are requested one after the other. Their
                                // replies can arrive in either order and are handled
                                // independently.
                                getCurrentUserAccess();
                                getCurrentUserLevel();
                            }
                            else {

                                // An inactive account is logged out on the device. The flag and
                                // the UI are reset, the drawer is opened with its header emptied,
                                // and both the user and the app preferences are cleared.
                                pref.edit().putBoolean("userIsLoggedIn", false).apply();
                                userIsLoggedIn = false;
                                tvDrawerLogin.setVisibility(View.VISIBLE);
                                tvDrawerLogout.setVisibility(View.GONE);
                                expandableListView.setVisibility(View.GONE);

                                emptyDrawerHeader();
                                openDrawerAndSetData();
                                clearCurrentUserPref();
                                clearAppPreferences();
                                // The progress bar is turned off here because this branch ends the
                                // chain and no later step will hide it.
                                new MyErrorController(MainActivity.this).hideProgressbar();
                                Log.d("check_progressbar", "notifySuccess   GET_CURRENT_USER_DATA  progressbar is OFF");
                            }
                        }

                        break;

                    case "GET_CURRENT_USER_PREFERENCES":

                        Log.i("MainActivity", "current user preferences received from server");

                        Log.i("notifySuccess", "GET_CURRENT_USER_PREFERENCES");

                            Log.d("GET_USER_PREFERENCES", "ivMenu notifySuccess : "+response);
                        // Two special replies stop the chain. "user_preference_error" forces a
                        // logout. "[]" is only logged, and current user data is then never
                        // requested.
                        if(!response.equals("[]") && !response.equals("user_preference_error")) {
                            userPreferences = new UserPreferencesParser().parseJson(response);

                            // The raw reply is written to preferences as well as parsed, so the
                            // stored copy matches what was just parsed.
                            MyPreferencesPreparer.setCurrentUserPreferencesToPref(MainActivity.this, response);

                            getCurrentUserData();
                        }
                        else {
                            if(response.equals("user_preference_error")) {
                                force_logout();
                            }
                            else Log.v("GET_USER_PREFERENCES", "empty_user_preferences_response : "+response);
                        }

                        break;

                    case "GET_APP_PREFERENCES":

                        Log.i("MainActivity", "app preferences received from server");

                            Log.d("GET_APP_PREFERENCES", "notifySuccess : "+response);
                        // Start of the session chain: app preferences lead to user preferences,
                        // which lead to current user data, which leads to access and level. A "[]"
                        // at any step stops the chain there.
                        if(!response.equals("[]")) {
                            appPreferences = new AppPreferencesParser().parseJson(response);

                            // App preferences are applied before the user preferences are
                            // requested, so they are in place when the user step runs.
                            initAppPreferences();

                            getCurrentUserPreferences();
                        }

                        break;

                    case "GET_USER_LEVEL":

                        Log.i("MainActivity", "notifySuccess GET_USER_LEVEL : "+response);

                        // Only a non-empty level reply replaces the stored level. After "[]" the
                        // previous userLevelStr, preference value and usage/status fields stay in
                        // place.
                        if(!response.toString().equals("[]")) {

                            userLevelStr = response;

                            // The raw level text is kept under "user_level_str" in addition to the
                            // static field, so it survives past this instance.
                            pref.edit().putString("user_level_str", userLevelStr).apply();

                            userLevel = new UserLevelParser().parseJson(response);

                            // Usage and status come from the first level row only.
                            user_level_usage = userLevel.get(0).getUsage();
                            user_level_status = userLevel.get(0).getStatus();

                        }

                        break;

                    case "GET_ASSET_TYPES":

                        Log.i("MainActivity", "asset types data received from server");

                        Log.i("notifySuccess", "GET_ASSET_TYPES");

                        Log.d("GET_ASSET_TYPES", "notifySuccess - RESPONSE: "+response);

                        // The received flag is set only for a non-empty reply.
                        if(!response.equals("[]")) {

                            asset_type_data_received = true;
                        }

                        // The preference is written even for "[]", so an empty reply replaces the
                        // stored asset types.
                        pref.edit().putString("assetTypes", response).apply();
                        Log.d("GET_ASSET_TYPES", "notifySuccess - ASSET_TYPES: "+pref.getString("assetTypes", " "));

                        break;

                    case "GET_BLOG_SUBJECTS":

                        Log.i("MainActivity", "blog subjects data received from server");

                        Log.i("notifySuccess", "GET_BLOG_SUBJECTS");

                        Log.d("GET_BLOG_SUBJECTS", "notifySuccess - RESPONSE: "+response);

                        if(!response.equals("[]")) {

                            blog_subject_data_received = true;
                        }

                        // As with asset types, an empty reply still overwrites the stored blog
                        // subjects. Only the flag depends on it being non-empty.
                        pref.edit().putString("blogSubjects", response).apply();
                        Log.d("GET_BLOG_SUBJECTS", "notifySuccess - ASSET_TYPES: "+pref.getString("blogSubjects", " "));

                        break;

                    case "GET_STICKER_CATEGORIES":

                        Log.d("GET_STICKER_CATEGORIES", "notifySuccess - RESPONSE: "+response);

                        // Stickers and sticker categories are replaced only by a non-empty reply.
                        // After "[]" the previous static value stays.
                        if(!response.equals("[]")) {

                            stickerCategoriesStr = response;
                        }

                        break;

                    case "GET_STICKERS":

                        Log.d("GET_STICKERS", "notifySuccess - RESPONSE: "+response);

                        if(!response.equals("[]")) {

                            stickersStr = response;
                        }

                        break;

                    case "GET_FREELANCE_CATEGORIES":

                        Log.i("MainActivity", "freelance categories data received from server");

                        Log.i("notifySuccess", "GET_FREELANCE_CATEGORIES");

                        // The flag needs a non-empty reply, but the static field below is set
                        // either way, so "[]" replaces earlier categories.
                        if(!response.equals("[]")) {

                            freelance_category_data_received = true;
                        }

                        freelanceCategories = response;

                        break;

                    case "GET_FREELANCES":

                        Log.i("MainActivity", "freelances data received from server");

                        Log.i("notifySuccess", "GET_FREELANCES");

                        if(!response.equals("[]")) {

                            freelance_data_received = true;
                        }

                        Log.d("GET_FREELANCES", "notifySuccess - FREELANCES: "+response);

                        // Freelances are stored whatever the reply, including "[]". Only
                        // freelance_data_received depends on it being non-empty.
                        freelances = response;

                        break;

                    case "GET_NEW_ADS":

                        Log.i("MainActivity", "new ads data received from server");

                        Log.i("notifySuccess", "GET_NEW_ADS");

                        Log.d("GET_NEW_ADS", "notifySuccess - ADS : "+response);

                        Log.d("GET_NEW_ADS", "notifySuccess - swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                        Log.d("GET_NEW_ADS", "notifySuccess - unapproved_ads_requested: "+unapproved_ads_requested);

                        // An empty first page of ads shows the no-ads page and hides the list.
                        // Unlike the other subjects, this test does not look at isLoading(), so
                        // "[]" on page 0 counts as empty even while the scroll listener is
                        // loading. On any later page "[]" falls through to the merge below and
                        // appends nothing.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0){

                            new MyErrorController(MainActivity.this).showNoAdsDataPage();
                            rvMainList.setVisibility(View.GONE);
                        }
                        else {

                            ads_data_received = true;
                            Log.d("GET_NEW_ADS", "notifySuccess - ads_data_received");

                            // checkReceivedMainListData runs on every non-empty ads reply, before
                            // the reply is parsed.
                            checkReceivedMainListData();
                            rvMainList.setVisibility(View.VISIBLE);
                            newAds = new MainListDataParser().parseJson(response);
                            Log.d("GET_NEW_ADS", "notifySuccess - newAds created");

                            // newData is its own copy of newAds, so allAds and allData stay two lists.
                            newData = new ArrayList<>(newAds);

                            // The merge has three outcomes. A swipe refresh replaces the whole
                            // list and clears its flag. With unapproved ads requested, the first
                            // page replaces the list and later pages append. Otherwise every page
                            // appends. For example, after a refresh returns 10 ads, the next
                            // scroll page with 10 more gives 20 rows.
                            if(mainList_SwipeRefresh_is_active){

                                allAds = newAds;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else {

                                if(unapproved_ads_requested){

                                    // is_first_page is read only when unapproved ads were
                                    // requested. It decides between replacing and appending.
                                    if(is_first_page){

                                        allAds = newAds;
                                        allData = newData;
                                    }
                                    else{

                                        allAds.addAll(newAds);
                                        allData.addAll(newData);
                                    }
                                }
                                else{

                                    allAds.addAll(newAds);
                                    allData.addAll(newData);
                                }
                            }

                            Log.d("GET_NEW_ADS", "notifySuccess - allAds and allData created");
                            Log.d("GET_NEW_ADS", "notifySuccess - allAds.size : "+allAds.size());

                            // The layout manager's state is saved before setAdapter, which resets
                            // the list, and is restored after the data is replaced. Moving
                            // setAdapter above this line would lose the scroll position that is
                            // saved here.
                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_ADS", "notifySuccess - recyclerViewState created");
                            Log.d("GET_NEW_ADS", "notifySuccess -  currentSubject :  "+currentSubject);
                            // The same adapter object is set again on every page, and replaceData
                            // then gives it the whole collected list, not just the new page.
                            rvMainList.setAdapter(mainListAdapter);
                            Log.d("GET_NEW_ADS", "notifySuccess - recyclerView.setAdapter");
                            Log.i("GET_NEW_ADS", "notifySuccess - recyclerView.setAdapter: OK");
                            mainListAdapter.replaceData(allData);

                            Log.d("GET_NEW_ADS", "notifySuccess : mainListAdapter.replaceData(allData)");

                            Log.i("GET_NEW_ADS", "notifySuccess - mainListAdapter.replaceData: OK");

                            // Scroll state is restored unless a filter is active and this is page
                            // 0. A newly filtered first page therefore starts at the top, while
                            // pages loaded by scrolling keep the user's place. For example, filter
                            // on and page 0 skips the restore; filter on and page 3 restores it.
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_ADS", "notifySuccess -  recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            Log.d("GET_NEW_ADS", "notifySuccess - recyclerViewState restored");

                            // The refresh spinner stops only on the non-empty path. The empty
                            // first-page path above leaves it as it is.
                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_ADS", "notifySuccess - swipeContainer.setRefreshing: OK");
                            Log.d("GET_NEW_ADS", "notifySuccess - swipeContainer.setRefreshing done");
                        }

                        break;

                    case "GET_NEW_FORUMS":

                        Log.d("GET_NEW_FORUMS", "notifySuccess - FORUMS: "+response);

                        // The no-items view is shown only for an empty first page that no scroll
                        // load is waiting on. An empty later page (for example page 4 returning
                        // "[]") goes to the else branch, appends nothing and only stops the
                        // refresh spinner.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();

                            rvMainList.setVisibility(View.GONE);

                            // Filters and search are hidden only when no filter is active. A
                            // filter that matches nothing still leaves its chips on screen, so it
                            // can be changed or cleared.
                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else {
                            // checkReceivedSubjectData runs only on the first non-empty forum
                            // response. Later pages and refreshes skip it because the flag is
                            // already set.
                            if(!forum_data_received){

                                forum_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            // The filter bar is never shown for the niceGuys subject, even when
                            // this list has data.
                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Forum rows are converted to the shared MainListData form, so one
                            // adapter can show every subject.
                            newForums = new MainListForumParser().parseJson(response);
                            newData = new MainListObjectToDataConvertor().forumToData(newForums);

                            Log.d("GET_NEW_FORUMS", "newForumsAdsCount: "+newForums.size());
                            Log.d("GET_NEW_FORUMS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);

                            // A swipe refresh replaces both lists and clears the flag. Otherwise
                            // the page is appended to both. For example, 20 forums plus a page of
                            // 10 gives 30 rows.
                            if(mainList_SwipeRefresh_is_active){

                                allForums = newForums;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allForums.addAll(newForums);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_FORUMS", "allDataCount: "+allData.size());

                            // Forums use the same save, set adapter, replace and restore order as
                            // ads, so the scroll position survives a new page.
                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();

                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);

                            mainListAdapter.replaceData(allData);

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            srMainList.setRefreshing(false);

                            // Category code "0" gets the forum label in front of the subtitle. Any
                            // other code shows the subtitle alone.
                            if (Objects.equals(currentForumCategoryCode, "0")) {

                                tvHeader.setText(getResources().getString(R.string.forum) + "  :  " + currentSubTitle);
                            } else {
                                tvHeader.setText(currentSubTitle);
                            }
                        }

                        break;

                    case "GET_NEW_BLOGS":

                        Log.i("MainActivity", "new blogs data received from server");

                        Log.i("notifySuccess", "GET_NEW_BLOGS");

                        Log.d("GET_NEW_BLOGS", "notifySuccess - BLOGS: "+response);

                        // For blogs an empty first page shows the no-items view even while a
                        // scroll load is running, because isLoading() is not checked.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_BLOGS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Only the first non-empty blog response reports the subject as
                            // received.
                            if(!blog_data_received){

                                blog_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newBlogs = new MainListBlogParser().parseJson(response);
                            Log.d("GET_NEW_BLOGS", "newBlogs != null: "+(newBlogs != null));
                            Log.d("GET_NEW_BLOGS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().blogToData(newBlogs);
                            Log.d("GET_NEW_BLOGS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_BLOGS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_BLOGS", "newBlogsCount: "+newBlogs.size());
                            Log.d("GET_NEW_BLOGS", "NEW_BLOGS after response from server: "+newBlogs.size());

                            // Refresh replaces and any other response appends, as for the other
                            // subjects.
                            if(mainList_SwipeRefresh_is_active){

                                allBlogs = newBlogs;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allBlogs.addAll(newBlogs);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_BLOGS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_BLOGS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_BLOGS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_BLOGS", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_BLOGS", "mainListAdapter.replaceData: OK");
                            // Same rule as above: a filtered first page starts at the top, and any
                            // other page keeps the scroll position.
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_BLOGS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_BLOGS", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_MARKETS":

                        Log.i("MainActivity", "new markets data received from server");

                        Log.i("notifySuccess", "GET_NEW_MARKETS");

                        Log.d("GET_NEW_MARKETS", "notifySuccess - response : "+response);

                        // Markets need an empty reply, page 0 and no load in progress before the
                        // no-items view is shown.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_MARKETS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else {
                            // The received flag is set once, then checkReceivedSubjectData runs.
                            if(!market_data_received){

                                market_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newMarkets = new MainListMarketParser().parseJson(response);
                            Log.d("GET_NEW_MARKETS", "newMarkets != null: "+(newMarkets != null));
                            Log.d("GET_NEW_MARKETS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().marketToData(newMarkets);
                            Log.d("GET_NEW_MARKETS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_MARKETS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_MARKETS", "newMarketsCount: "+newMarkets.size());
                            Log.d("GET_NEW_MARKETS", "NEW_MARKETS after response from server: "+newMarkets.size());

                            if(mainList_SwipeRefresh_is_active){

                                allMarkets = newMarkets;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else if(sort_mode_is_on && newMarkets.size() != 0){

                                // In sort mode a non-empty result replaces the market list and
                                // turns sort mode off. If the sorted result is empty, the flag
                                // stays on and the page is appended, adding nothing, so the next
                                // non-empty page will still replace the list.
                                allMarkets = newMarkets;
                                allData = newData;
                                sort_mode_is_on = false;
                            }
                            else{

                                // Default path: the market page is appended to both lists.
                                allMarkets.addAll(newMarkets);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_MARKETS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_MARKETS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_MARKETS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_MARKETS", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_MARKETS", "mainListAdapter.replaceData: OK");
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_MARKETS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_MARKETS", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_NEEDS":

                        Log.i("MainActivity", "new needs data received from server");

                        Log.i("notifySuccess", "GET_NEW_NEEDS");

                        Log.d("GET_NEW_NEEDS", "notifySuccess - response : "+response);

                        Log.d("GET_NEW_NEEDS", "notifySuccess - Endless CurrentPage : "+EndlessMainListRecyclerViewScrollListener.getCurrentPage());
                        Log.d("GET_NEW_NEEDS", "notifySuccess - Endless is Loading : "+EndlessMainListRecyclerViewScrollListener.isLoading());
                        Log.d("GET_NEW_NEEDS", "notifySuccess - filter_is_active : "+filter_is_active);

                        // Needs show the empty view only for "[]" on page 0 with no load in
                        // progress.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()) {

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_NEEDS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            // First non-empty needs reply only: set the flag and check subject
                            // data.
                            if(!need_data_received){

                                need_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newNeeds = new MainListNeedParser().parseJson(response);
                            Log.d("GET_NEW_NEEDS", "newNeeds != null: "+(newNeeds != null));
                            Log.d("GET_NEW_NEEDS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().needToData(newNeeds);
                            Log.d("GET_NEW_NEEDS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_NEEDS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_NEEDS", "newNeedsCount: "+newNeeds.size());
                            Log.d("GET_NEW_NEEDS", "NEW_NEEDS after response from server: "+newNeeds.size());

                            // A swipe refresh replaces the needs and clears its flag. Any other
                            // response appends.
                            if(mainList_SwipeRefresh_is_active){

                                allNeeds = newNeeds;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allNeeds.addAll(newNeeds);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_NEEDS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_NEEDS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_NEEDS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_NEEDS", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_NEEDS", "mainListAdapter.replaceData: OK");

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_NEEDS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_NEEDS", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_NICE_GUYS":

                        Log.i("MainActivity", "new nice guys data received from server");

                        Log.i("notifySuccess", "GET_NEW_NICE_GUYS");

                        Log.d( "GET_NEW_NICE_GUYS", "notifySuccess - USERS: "+response);

                        Log.d("check_loading_more", "notifySuccess returnKey: "+returnKey);

                        new MyErrorController(MainActivity.this).hideProgressbar();

                        // The progress bar is hidden before the empty test, so it goes off for
                        // both outcomes of this response. An empty first page hides only
                        // rvNiceGuys; nsNiceGuys is left as it was.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            Log.d("check_progressbar", "notifySuccess   GET_NEW_NICE_GUYS  progressbar is OFF");
                            Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  progressbar is OFF");

                            rvNiceGuys.setVisibility(View.GONE);
                        }
                        else {

                            // The scroll container is made visible before the grid is filled.
                            nsNiceGuys.setVisibility(View.VISIBLE);

                            newNiceGuys = new MainListUserParser().parseJson(response);
                            newData = new MainListObjectToDataConvertor().userToData(newNiceGuys);

                            // Nice guys use their own swipe flag and refresh view, separate from
                            // the main list. A refresh replaces the collected users and any other
                            // response appends to them.
                            if(niceGuys_SwipeRefresh_is_active){

                                Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  niceGuys_SwipeRefresh is active");

                                allNiceGuys = newNiceGuys;
                                allData = newData;
                                niceGuys_SwipeRefresh_is_active = false;
                            }
                            else{
                                Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  niceGuys_SwipeRefresh is NOT active");

                                allNiceGuys.addAll(newNiceGuys);
                                allData.addAll(newData);
                            }

                            rvNiceGuys.setAdapter(niceGuysAdapter);
                            Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  rvNiceGuys.setAdapter");

                            // A new three-column GridLayoutManager is set on every response. No
                            // saved state is restored for this grid.
                            rvNiceGuys.setLayoutManager(new GridLayoutManager(mContext, 3));
                            Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  rvNiceGuys.setLayoutManager");

                            Log.i("GET_NEW_NICE_GUYS", "recyclerView.setAdapter: OK");

                            // The grid adapter always gets the full collected list, not only the
                            // new page.
                            niceGuysAdapter.replaceData(allData);
                            Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  niceGuysAdapter.replaceData");
                            Log.i("GET_NEW_NICE_GUYS", "mainListAdapter.replaceData: OK");

                            srNiceGuys.setRefreshing(false);
                            Log.d("loadDataFromApi", "notifySuccess   GET_NEW_NICE_GUYS  srNiceGuys.setRefreshing");

                            Log.i("GET_NEW_NICE_GUYS", "swipeContainer.setRefreshing: OK");

                            // The logo is shown only after a non-empty nice-guys reply.
                            showLogo();
                        }

                        break;

                    case "GET_NEW_USERS":

                        Log.i("MainActivity", "new users data received from server");

                        Log.i("notifySuccess", "GET_NEW_USERS");

                        Log.d( "GET_NEW_USERS" , "notifySuccess - USERS: "+response);

                        // Users follow the same empty-page rule: "[]", page 0 and no load in
                        // progress.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_USERS  progressbar is OFF");
                            Log.d("loadDataFromApi", "notifySuccess GET_NEW_USERS  response = []  => progressbar is OFF");
                            Log.d("loadDataFromApi", "notifySuccess GET_NEW_USERS  response = []  => rvMainList is GONE");
                            Log.d("loadDataFromApi", "notifySuccess GET_NEW_USERS  response = []  => tvNoItemFound is VISIBLE");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{

                            Log.d("loadDataFromApi", "notifySuccess GET_NEW_USERS  response != []");

                            // First non-empty users reply only: set the flag and check subject
                            // data.
                            if(!user_data_received){

                                user_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Users, companies, charities and non-staff all use the same user
                            // parser and userToData conversion. They differ only in which list
                            // they fill.
                            newUsers = new MainListUserParser().parseJson(response);
                            Log.d("GET_NEW_USERS", "newUsers != null: "+(newUsers != null));
                            Log.d("GET_NEW_USERS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().userToData(newUsers);
                            Log.d("GET_NEW_USERS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_USERS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_USERS", "newUsersCount: "+newUsers.size());
                            Log.d("GET_NEW_USERS", "NEW_USERS after response from server: "+newUsers.size());

                            // A refresh replaces allUsers and allData, and a later page appends to
                            // both.
                            if(mainList_SwipeRefresh_is_active){

                                allUsers = newUsers;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{
                                Log.d("loadDataFromApi", "notifySuccess GET_NEW_USERS  response != []  and mainList_SwipeRefresh is NOT active");

                                allUsers.addAll(newUsers);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_USERS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_USERS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_USERS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_USERS", "recyclerView.setAdapter: OK");
                            Log.i("loadDataFromApi", " GET_NEW_USERS recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_USERS", "mainListAdapter.replaceData: OK");
                            Log.i("loadDataFromApi", "GET_NEW_USERS mainListAdapter.replaceData: OK");

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_USERS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");
                            Log.i("loadDataFromApi", "GET_NEW_USERS recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_USERS", "swipeContainer.setRefreshing: OK");
                            Log.i("loadDataFromApi", "GET_NEW_USERS swipeContainer.setRefreshing: OK");
                        }
                        break;

                    case "GET_NEW_COMPANIES":

                        Log.i("MainActivity", "new companies data received from server");

                        Log.i("notifySuccess", "GET_NEW_COMPANIES");

                        Log.d( "GET_NEW_COMPANIES" , "notifySuccess - COMPANIES: "+response);

                        // Companies show the no-items view only for an empty first page with no
                        // load in progress.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_COMPANIES  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            // Subject data is checked only on the first non-empty companies reply.
                            if(!company_data_received){

                                company_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newCompanies = new MainListUserParser().parseJson(response);
                            Log.d("check_loading_more", "newUsers != null: "+(newCompanies != null));
                            Log.d("GET_NEW_COMPANIES", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().userToData(newCompanies);
                            Log.d("DataCount", "AnAttrIsNotZero: "+filter_is_active);
                            Log.d("check_loading_more", "newCompaniesCount: "+newCompanies.size());
                            Log.d("check_loading_more", "NEW_COMPANIES after response from server: "+newCompanies.size());

                            // A refresh replaces companies and any other response appends.
                            if(mainList_SwipeRefresh_is_active){

                                allCompanies = newCompanies;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allCompanies.addAll(newCompanies);
                                allData.addAll(newData);
                            }

                            Log.d("check_loading_more", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_COMPANIES", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("check_loading_more", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("check_loading_more", "mainListAdapter.replaceData: OK");
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("check_loading_more", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("check_loading_more", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_CHARITIES":

                        Log.i("MainActivity", "new charities data received from server");

                        Log.i("notifySuccess", "GET_NEW_CHARITIES");

                        Log.d( "GET_NEW_CHARITIES", "notifySuccess - CHARITIES: "+response);

                        // Charities follow the same empty-page rule as companies.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_CHARITIES  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            if(!charity_data_received){

                                charity_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Charities are parsed as users and converted with userToData.
                            newCharities = new MainListUserParser().parseJson(response);
                            Log.d("check_loading_more", "newUsers != null: "+(newCharities != null));
                            Log.d("GET_NEW_CHARITIES", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().userToData(newCharities);
                            Log.d("DataCount", "AnAttrIsNotZero: "+filter_is_active);
                            Log.d("check_loading_more", "newCharitiesCount: "+newCharities.size());
                            Log.d("check_loading_more", "NEW_CHARITIES after response from server: "+newCharities.size());

                            // A refresh replaces and any other page appends.
                            if(mainList_SwipeRefresh_is_active){

                                allCharities = newCharities;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allCharities.addAll(newCharities);
                                allData.addAll(newData);
                            }

                            Log.d("check_loading_more", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_CHARITIES", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("check_loading_more", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("check_loading_more", "mainListAdapter.replaceData: OK");
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("check_loading_more", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("check_loading_more", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_NON_STAFF":

                        Log.i("MainActivity", "new non_staff data received from server");

                        Log.i("notifySuccess", "GET_NEW_NON_STAFF");

                        Log.d( "GET_NEW_NON_STAFF", "notifySuccess - NON_STAFF: "+response);

                        // For non-staff the empty first page hides the progress bar and shows the
                        // no-items view.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{

                            Log.d("loadDataFromApi", "notifySuccess GET_NEW_NON_STAFF  response != []");

                            if(!non_staff_data_received){

                                non_staff_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Non-staff rows are parsed as users, like companies and charities.
                            newNonStaff = new MainListUserParser().parseJson(response);
                            Log.d("GET_NEW_NON_STAFF", "newUsers != null: "+(newNonStaff != null));
                            Log.d("GET_NEW_NON_STAFF", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().userToData(newNonStaff);
                            Log.d("GET_NEW_NON_STAFF", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_NON_STAFF", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_NON_STAFF", "newUsersCount: "+newNonStaff.size());
                            Log.d("GET_NEW_NON_STAFF", "NEW_NON_STAFF after response from server: "+newNonStaff.size());

                            if(mainList_SwipeRefresh_is_active){

                                allNonStaff = newNonStaff;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{
                                Log.d("loadDataFromApi", "notifySuccess GET_NEW_NON_STAFF  response != []  and mainList_SwipeRefresh is NOT active");

                                allNonStaff.addAll(newNonStaff);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_NON_STAFF", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_NON_STAFF", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_NON_STAFF", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_NON_STAFF", "recyclerView.setAdapter: OK");
                            Log.i("loadDataFromApi", " GET_NEW_USERS recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_NON_STAFF", "mainListAdapter.replaceData: OK");
                            Log.i("loadDataFromApi", "GET_NEW_NON_STAFF mainListAdapter.replaceData: OK");

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_NON_STAFF", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");
                            Log.i("loadDataFromApi", "GET_NEW_NON_STAFF recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_NON_STAFF", "swipeContainer.setRefreshing: OK");
                            Log.i("loadDataFromApi", "GET_NEW_NON_STAFF swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_FREELANCE_ADS":

                        Log.i("MainActivity", "new freelance_ads data received from server");

                        Log.i("notifySuccess", "GET_NEW_FREELANCE_ADS");

                        Log.d("GET_NEW_FREELANCE_ADS", "notifySuccess - FREELANCE_ADS: "+response);

                        Log.d("GET_NEW_FREELANCE_ADS", "filter_data_received : "+filter_data_received);

                        // Freelance ads use the same empty-page rule as the other subjects.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_FREELANCE_ADS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            if(!freelance_ad_data_received){

                                freelance_ad_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Parsed into freelance-ad objects, then converted to the shared row
                            // form.
                            newFreeLanceAds = new MainListFreelanceAdParser().parseJson(response);

                            newData = new MainListObjectToDataConvertor().freelanceAdToData(newFreeLanceAds);

                            Log.d("GET_NEW_FREELANCE_ADS", "newFreelancesAdsCount: "+newFreeLanceAds.size());
                            Log.d("GET_NEW_FREELANCE_ADS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);

                            if(mainList_SwipeRefresh_is_active){

                                allFreelanceAds = newFreeLanceAds;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allFreelanceAds.addAll(newFreeLanceAds);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_FREELANCE_ADS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            mainListAdapter.replaceData(allData);

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            srMainList.setRefreshing(false);

                            // The header is set on every non-empty freelance-ads page: the
                            // freelance-ad label, then the current subtitle.
                            tvHeader.setText(getResources().getString(R.string.freelanceAd) + "  :  " + currentSubTitle);
                        }

                        break;

                    case "GET_NEW_PROJECTS":

                        Log.i("MainActivity", "new projects data received from server");

                        Log.i("notifySuccess", "GET_NEW_PROJECTS");

                        Log.d("GET_NEW_PROJECTS", "notifySuccess - PROJECTS: "+response);

                        Log.d("GET_NEW_PROJECTS", "filter_data_received : "+filter_data_received);

                        // Projects show the no-items view only for an empty first page with no
                        // load in progress.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_PROJECTS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            if(!project_data_received){

                                project_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newProjects = new MainListProjectParser().parseJson(response);

                            newData = new MainListObjectToDataConvertor().projectToData(newProjects);

                            Log.d("GET_NEW_PROJECTS", "newProjectsCount: "+newProjects.size());

                            // A refresh replaces projects and any other page appends.
                            if(mainList_SwipeRefresh_is_active){

                                allProjects = newProjects;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allProjects.addAll(newProjects);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_PROJECTS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            Log.d("GET_NEW_PROJECTS", "filter_is_active :  "+filter_is_active);
                            Log.d("GET_NEW_PROJECTS", "getCurrentPage() :  "+EndlessMainListRecyclerViewScrollListener.getCurrentPage());
                            rvMainList.setAdapter(mainListAdapter);
                            mainListAdapter.replaceData(allData);

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            srMainList.setRefreshing(false);

                            // The header for projects is the project label plus the current
                            // subtitle, set on every non-empty page.
                            tvHeader.setText(getResources().getString(R.string.project_) + "  :  " + currentSubTitle);
                        }

                        break;

                    case "GET_NEW_HIRINGS":

                        Log.i("MainActivity", "new hirings data received from server");

                        Log.i("notifySuccess", "GET_NEW_HIRINGS");

                        Log.d("GET_NEW_HIRINGS", "notifySuccess - HIRINGS: "+response);

                        Log.d("GET_NEW_HIRINGS", "filter_data_received : "+filter_data_received);

                        // Hirings: an empty first page hides the list. Filters and search stay
                        // visible if a filter is active.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("MainActivity", "check_clFilter   GET_NEW_HIRINGS   response=[]   filter_is_active :"+filter_is_active);

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            if(!hiring_data_received){

                                hiring_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newHirings = new MainListHiringParser().parseJson(response);

                            newData = new MainListObjectToDataConvertor().hiringToData(newHirings);

                            Log.d("GET_NEW_HIRINGS", "newHiringsCount: "+newHirings.size());

                            if(mainList_SwipeRefresh_is_active){

                                allHirings = newHirings;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allHirings.addAll(newHirings);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_HIRINGS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("removeAllData", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            mainListAdapter.replaceData(allData);

                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            srMainList.setRefreshing(false);

                            // The header for hirings is the hiring label plus the current
                            // subtitle.
                            tvHeader.setText(getResources().getString(R.string.hiring) + "  :  " + currentSubTitle);
                        }

                        break;

                    case "GET_NEW_ASSETS":

                        Log.i("MainActivity", "new assets data received from server");

                        Log.i("notifySuccess", "GET_NEW_ASSETS");

                        Log.d("GET_NEW_ASSETS", "notifySuccess_response: "+response);
                        Log.d("GET_NEW_ASSETS", "notifySuccess - ASSETS current page: "+EndlessMainListRecyclerViewScrollListener.getCurrentPage());

                        // Assets follow the same empty first-page rule.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_ASSETS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            // First non-empty assets reply only: set the flag and check subject
                            // data.
                            if(!asset_data_received){

                                asset_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            // Assets are parsed and then converted to the shared row form.
                            newAssets = new MainListAssetParser().parseJson(response);
                            Log.d("GET_NEW_ASSETS", "newAssets != null: "+(newAssets != null));
                            Log.d("GET_NEW_ASSETS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().assetToData(newAssets);
                            Log.d("GET_NEW_ASSETS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_ASSETS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_ASSETS", "newAssetsCount: "+newAssets.size());
                            Log.d("GET_NEW_ASSETS", "NEW_ASSETS after response from server: "+newAssets.size());

                            if(mainList_SwipeRefresh_is_active){

                                allAssets = newAssets;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allAssets.addAll(newAssets);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_ASSETS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_ASSETS", "allDataCount: "+allData.size());

                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_ASSETS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_ASSETS", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_ASSETS", "mainListAdapter.replaceData: OK");
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_ASSETS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_ASSETS", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_NEW_CAMPAIGNS":

                        Log.i("MainActivity", "new campaigns data received from server");

                        Log.i("notifySuccess", "GET_NEW_CAMPAIGNS");

                        Log.d("GET_NEW_CAMPAIGNS", "notifySuccess - CAMPAIGNS: "+response);

                        // Campaigns show the no-items view only for "[]" on page 0 with no load in
                        // progress.
                        if(response.equals("[]") && EndlessMainListRecyclerViewScrollListener.getCurrentPage() == 0 && !EndlessMainListRecyclerViewScrollListener.isLoading()){

                            new MyErrorController(MainActivity.this).hideProgressbar();
                            Log.d("check_progressbar", "notifySuccess   GET_NEW_CAMPAIGNS  progressbar is OFF");

                            rvMainList.setVisibility(View.GONE);

                            if(!filter_is_active){
                                clFiltersContainer.setVisibility(View.GONE);
                                llSearch.setVisibility(View.INVISIBLE);
                            }

                            tvNoItemFound.setVisibility(View.VISIBLE);
                        }
                        else{
                            // First non-empty campaigns reply only: set the flag and check subject
                            // data.
                            if(!campaign_data_received){

                                campaign_data_received = true;
                                checkReceivedSubjectData();
                            }

                            rvMainList.setVisibility(View.VISIBLE);

                            if(!Objects.equals(currentSubject, "niceGuys")){

                                clFiltersContainer.setVisibility(View.VISIBLE);
                            }

                            llSearch.setVisibility(View.VISIBLE);
                            tvNoItemFound.setVisibility(View.GONE);

                            newCampaigns = new MainListCampaignParser().parseJson(response);
                            Log.d("GET_NEW_CAMPAIGNS", "newCampaigns != null: "+(newCampaigns != null));
                            Log.d("GET_NEW_CAMPAIGNS", "filter_data_received: "+filter_data_received);

                            newData = new MainListObjectToDataConvertor().campaignToData(newCampaigns);
                            Log.d("GET_NEW_CAMPAIGNS", "filter_is_active: "+filter_is_active);
                            Log.d("GET_NEW_CAMPAIGNS", "swipeRefresh_is_active: "+mainList_SwipeRefresh_is_active);
                            Log.d("GET_NEW_CAMPAIGNS", "newCampaignsCount: "+newCampaigns.size());
                            Log.d("GET_NEW_CAMPAIGNS", "NEW_CAMPAIGNS after response from server: "+newCampaigns.size());

                            // A refresh replaces campaigns and any other page appends.
                            if(mainList_SwipeRefresh_is_active){

                                allCampaigns = newCampaigns;
                                allData = newData;
                                mainList_SwipeRefresh_is_active = false;
                            }
                            else{

                                allCampaigns.addAll(newCampaigns);
                                allData.addAll(newData);
                            }

                            Log.d("GET_NEW_CAMPAIGNS", "ALL_DATA after response from server: "+allData.size());
                            Log.d("GET_NEW_CAMPAIGNS", "allDataCount: "+allData.size());


                            mainListRecyclerViewState = Objects.requireNonNull(rvMainList.getLayoutManager()).onSaveInstanceState();
                            Log.d("GET_NEW_CAMPAIGNS", "currentSubject :  "+currentSubject);
                            rvMainList.setAdapter(mainListAdapter);
                            Log.i("GET_NEW_CAMPAIGNS", "recyclerView.setAdapter: OK");

                            mainListAdapter.replaceData(allData);
                            Log.i("GET_NEW_CAMPAIGNS", "mainListAdapter.replaceData: OK");
                            if(!filter_is_active || EndlessMainListRecyclerViewScrollListener.getCurrentPage() != 0)
                                rvMainList.getLayoutManager().onRestoreInstanceState(mainListRecyclerViewState);

                            Log.i("GET_NEW_CAMPAIGNS", "recyclerView.getLayoutManager().onRestoreInstanceState: OK");

                            srMainList.setRefreshing(false);

                            Log.i("GET_NEW_CAMPAIGNS", "swipeContainer.setRefreshing: OK");
                        }

                        break;

                    case "GET_FILTERS":

                        Log.i("MainActivity", "filters data received from server");

                        Log.i("notifySuccess", "GET_FILTERS");

                        // The filters reply is parsed before it is logged and before the null test
                        // below.
                        applicableFilters = new MainListFilterParser().parseJson(response);

                        Log.d("GET_FILTERS", "notifySuccess - FILTERS: "+response);

                        Log.d("GET_FILTERS", "applicableFilters size: "+applicableFilters.size());

                        // If parsing gives a list, even an empty one, filters count as received,
                        // the subject check runs, and the chips are rebuilt.
                        if(applicableFilters!=null){

                            filter_data_received = true;
                            checkReceivedSubjectData();
                            Log.i("GET_FILTERS", "filter_data_received");
                            // The chips are rebuilt from applicableFilters on every filters reply,
                            // so earlier chips are replaced.
                            arrangeAllFilterChips();
                        }

                        break;

                    // Unknown return keys are ignored without logging or any UI change.
                    default:
                        break;
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d("MainActivity", "notifyError: "+tag);

                // Every failure, whatever its tag, goes to the same main-list error page.
                // The key is passed along so that page can tell requests apart. requestType is not
                // used here.
                new MyErrorController(MainActivity.this).showMainListVolleyErrorPage(error, tag);
            }
        };

    }

    //endregion

    /**
     * Hides the progress bar once the main list data is in. The current-user flags are logged but
     * do not affect the result.
     */
    private void checkReceivedMainListData(){
        Log.d("MainActivity", "checkMainListData currentSubject : "+currentSubject);
        Log.d("MainActivity", "checkMainListData current_user_data_received : "+current_user_data_received);
        Log.d("MainActivity", "checkMainListData ads_data_received : "+ ads_data_received);
        Log.d("MainActivity", "checkMainListData current_user_access_received : "+ current_user_access_received);

        // the ads data alone decides when the main list content is shown
        if ( ads_data_received ) {
            new MyErrorController(this).hideProgressbar();
            Log.d("check_progressbar", "checkReceivedMainListData " + " ads_data_received " + " progressbar is OFF");
            Log.i("MainActivity", "checkMainListData" + " hideProgressbar command");
        }
    }

    /**
     * Hides the progress bar only when the filter data and the data for the current subject have
     * both arrived. Called with only one of them, it does nothing, so it has to be called again
     * after the other one arrives.
     */
    private void checkReceivedSubjectData(){

        Log.d("MainActivity", "checkSubjectData currentSubject : " + currentSubject);
        Log.d("MainActivity", "checkSubjectData filter_data_received : " + filter_data_received);
        Log.d("MainActivity", "checkSubjectData non_staff_data_received : " + non_staff_data_received);
        Log.d("MainActivity", "checkSubjectData freelance_ad_data_received : " + freelance_ad_data_received);
        Log.d("MainActivity", "checkSubjectData project_data_received : " + project_data_received);
        Log.d("MainActivity", "checkSubjectData hiring_data_received : " + hiring_data_received);
        Log.d("MainActivity", "checkSubjectData asset_data_received : " + asset_data_received);
        Log.d("MainActivity", "checkSubjectData campaign_data_received : " + campaign_data_received);
        Log.d("MainActivity", "checkSubjectData need_data_received : " + need_data_received);
        Log.d("MainActivity", "checkSubjectData blog_data_received : " + blog_data_received);
        Log.d("MainActivity", "checkSubjectData forum_data_received : " + forum_data_received);
        Log.d("MainActivity", "checkSubjectData market_data_received : " + market_data_received);

        // Without filter data no subject can end loading, even if its own data is already in.
        if ( filter_data_received ) {

            // A switch on a String throws NullPointerException when currentSubject is null, so it
            // must be set before filter data counts as received. A subject that matches no label
            // leaves the progress bar showing, because there is no default branch.
            switch ( currentSubject ) {
                // The "users" case checks user_data_received, which is not among the flags logged
                // above.
                case "users":
                    if (user_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " user_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "non_staff":
                    if (non_staff_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " non_staff_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "companies":
                    if (company_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " company_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "charities":
                    if (charity_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " charity_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "markets":
                    if (market_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " market_data_received " + " progressbar is OFF");
                        Log.d("GET_NEW_MARKETS", "checkReceivedSubjectData "+ " market_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "blogs":
                    if (blog_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " blog_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "forums":
                    if (forum_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " forum_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "needs":
                    if (need_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " need_data_received " + " progressbar is OFF");
                        Log.d("GET_NEW_NEEDS", "checkReceivedSubjectData "+ " " + " need_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "campaigns":
                    if (campaign_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " campaign_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "assets":
                    if (asset_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " asset_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "projects":
                    if (project_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " project_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "hirings":
                    if (hiring_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " hiring_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                // This label is camelCase while the others use lower case with underscores, so a
                // value such as "freelance_ads" matches nothing.
                case "freelanceAds":
                    if (freelance_ad_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " freelance_ad_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
            }}

    }

    /**
     * Needs currentUser to be non-null and non-empty: get(0) throws IndexOutOfBoundsException on
     * an empty list. Only the first user fills the drawer.
     */
    private void initDrawerForCurrentUser(){
        Log.i("MainActivity", "ivMenu login_test initAppPreferences");
        //drawer Inquiry ID TextView
        setTvDrawerInquiryId(currentUser.get(0).getInquiry_id());
        //drawer phone TextView
        setTvDrawerPhone(currentUser.get(0).getPhone());
        setTvDrawerName(currentUser.get(0).getFull_name());
        setImageForDrawer();
        setVerifiedSymbol();
    }

    /**
     * Mirrors the first settings entry into pref, one key per field, then runs the app service
     * check and opens the boot dialog. While appPreferences is null nothing is written, checked or
     * shown. Each key is committed by its own apply(). If any getter throws partway through, the
     * keys before it keep their new values and the rest keep their old ones.
     */
    private void initAppPreferences() {
        Log.i("MainActivity", "initAppPreferences");
        if (appPreferences != null) {
            Log.d("MainActivity", "GLIDE_CACHE_TEST initAppPreferences clear_glide_cache_code SERVER : " + appPreferences.get(0).getClear_glide_cache_code());
            // A missing stored code reads as "0". On first run, any server code other than "0",
            // including null, therefore counts as different and raises the flag.
            Log.d("MainActivity", "GLIDE_CACHE_TEST initAppPreferences clear_glide_cache_code PREF : " + pref.getString("clear_glide_cache_code", "0"));
            // Flag the Glide cache for clearing when the server's cache code differs from the stored one
            if (!Objects.equals(appPreferences.get(0).getClear_glide_cache_code(), pref.getString("clear_glide_cache_code", "0"))) {
                // This method only ever sets the flag to true and never resets it. Once raised, it
                // stays true across runs until something else clears it.
                pref.edit().putBoolean("clear_glide_cache", true).apply();
            }
            // Logged after the comparison, so it shows this run's result combined with any value
            // left from earlier runs.
            Log.d("MainActivity", "initAppPreferences clear_glide_cache : " + pref.getBoolean("clear_glide_cache", false));
            // The key names and put types here are the contract with every reader of pref. A later
            // getInt on a key stored with putString throws ClassCastException, and a renamed key
            // silently returns the reader's default. If a getter returns null, putString with null
            // removes the key instead of storing a value.
            pref.edit().putString("default_storage_location", appPreferences.get(0).getDefault_storage_location()).apply();
            pref.edit().putString("app_services_stopped", appPreferences.get(0).getApp_services_stopped()).apply();
            // The blog ids are stored as long and must be read with getLong. The same holds for
            // manual_update_file_size_byte, login_token_expiring_seconds and the charity campaign
            // amounts further down.
            pref.edit().putLong("boot_dialog_blog_id", appPreferences.get(0).getBoot_dialog_blog_id()).apply();
            pref.edit().putLong("welcome_blog_id", appPreferences.get(0).getWelcome_blog_id()).apply();
            pref.edit().putString("ticket_service_is_available", appPreferences.get(0).getTicket_service_is_available()).apply();
            pref.edit().putString("phone_service_is_available", appPreferences.get(0).getPhone_service_is_available()).apply();
            pref.edit().putString("app_controller_message_header", appPreferences.get(0).getApp_controller_message_header()).apply();
            pref.edit().putString("app_controller_message", appPreferences.get(0).getApp_controller_message()).apply();
            pref.edit().putString("app_last_version_code", appPreferences.get(0).getApp_last_version_code()).apply();
            pref.edit().putString("app_update_priority", appPreferences.get(0).getApp_update_priority()).apply();
            pref.edit().putString("google_update_ready", appPreferences.get(0).getGoogle_update_ready()).apply();
            pref.edit().putString("bazaar_update_ready", appPreferences.get(0).getBazaar_update_ready()).apply();
            pref.edit().putString("myket_update_ready", appPreferences.get(0).getMyket_update_ready()).apply();
            pref.edit().putString("manual_update_ready", appPreferences.get(0).getManual_update_ready()).apply();
            pref.edit().putString("google_update_url", appPreferences.get(0).getGoogle_update_url()).apply();
            pref.edit().putString("bazaar_update_url", appPreferences.get(0).getBazaar_update_url()).apply();
            pref.edit().putString("myket_update_url", appPreferences.get(0).getMyket_update_url()).apply();
            pref.edit().putString("manual_update_url", appPreferences.get(0).getManual_update_url()).apply();
            pref.edit().putLong("manual_update_file_size_byte", appPreferences.get(0).getManual_update_file_size_byte()).apply();
            pref.edit().putLong("login_token_expiring_seconds", appPreferences.get(0).getLogin_token_expiring_seconds()).apply();
            // These two switches are booleans, while most other switches here, such as
            // ticket_service_is_available, are strings. Read each one with its own type.
            pref.edit().putBoolean("system_is_vatable", appPreferences.get(0).getSystem_is_vatable()).apply();
            pref.edit().putInt("vat_percent", appPreferences.get(0).getVat_percent()).apply();
            pref.edit().putBoolean("sellers_pay_tax", appPreferences.get(0).getSellers_pay_tax()).apply();
            pref.edit().putString("asset_edit_deadline", appPreferences.get(0).getAsset_edit_deadline()).apply();
            pref.edit().putString("freelance_ad_edit_deadline", appPreferences.get(0).getFreelanceAd_edit_deadline()).apply();
            pref.edit().putString("project_edit_deadline", appPreferences.get(0).getProject_edit_deadline()).apply();
            pref.edit().putString("hiring_edit_deadline", appPreferences.get(0).getHiring_edit_deadline()).apply();
            pref.edit().putString("campaign_edit_deadline", appPreferences.get(0).getCampaign_edit_deadline()).apply();
            pref.edit().putString("need_edit_deadline", appPreferences.get(0).getNeed_edit_deadline()).apply();
            pref.edit().putInt("events_records_count_per_page", appPreferences.get(0).getEvents_records_count_per_page()).apply();
            pref.edit().putInt("campaign_min_days", appPreferences.get(0).getCampaign_min_days()).apply();
            pref.edit().putInt("campaign_min_assets", appPreferences.get(0).getCampaign_min_assets()).apply();
            pref.edit().putInt("campaign_expiring_days", appPreferences.get(0).getCampaign_expiring_days()).apply();
            pref.edit().putInt("campaign_show_expiring_days", appPreferences.get(0).getCampaign_show_expiring_days()).apply();
            pref.edit().putInt("max_sync_showing_campaigns_allowed", appPreferences.get(0).getMax_sync_showing_campaigns_allowed()).apply();
            pref.edit().putInt("max_sync_pending_campaigns_allowed", appPreferences.get(0).getMax_sync_pending_campaigns_allowed()).apply();
            // This key is camelCase, unlike its neighbours. Readers must use
            // "clippedContentMaxLength" exactly.
            pref.edit().putInt("clippedContentMaxLength", appPreferences.get(0).getClipped_content_max_length()).apply();
            pref.edit().putInt("asset_file_max_size_byte", appPreferences.get(0).getAsset_file_max_size_byte()).apply();
            pref.edit().putInt("present_file_max_size_byte", appPreferences.get(0).getPresent_file_max_size_byte()).apply();
            pref.edit().putInt("user_present_file_max_size_byte", appPreferences.get(0).getUser_present_file_max_size_byte()).apply();
            pref.edit().putInt("blog_present_file_max_size_byte", appPreferences.get(0).getBlog_present_file_max_size_byte()).apply();
            pref.edit().putInt("present_file_cost", appPreferences.get(0).getPresent_file_cost()).apply();
            pref.edit().putInt("user_present_file_cost", appPreferences.get(0).getUser_present_file_cost()).apply();
            pref.edit().putInt("profile_present_cost_factor", appPreferences.get(0).getProfile_present_cost_factor()).apply();
            pref.edit().putInt("user_present_file_expiring_days", appPreferences.get(0).getUser_present_file_expiring_days()).apply();
            pref.edit().putInt("one_asset_register_cost", appPreferences.get(0).getOne_asset_register_cost()).apply();
            pref.edit().putInt("asset_price_max", appPreferences.get(0).getAsset_price_max()).apply();
            pref.edit().putInt("asset_price_min", appPreferences.get(0).getAsset_price_min()).apply();
            pref.edit().putInt("one_campaign_evaluating_cost", appPreferences.get(0).getOne_campaign_evaluating_cost()).apply();
            pref.edit().putInt("one_campaign_asset_register_cost", appPreferences.get(0).getOne_campaign_asset_register_cost()).apply();
            pref.edit().putInt("campaign_lottery_winners_count", appPreferences.get(0).getCampaign_lottery_winners_count()).apply();
            pref.edit().putInt("campaign_bonus_fee_percent", appPreferences.get(0).getCampaign_bonus_fee_percent()).apply();
            pref.edit().putInt("campaign_bonus_max_min", appPreferences.get(0).getCampaign_bonus_max_min()).apply();
            pref.edit().putInt("campaign_bonus_max_max", appPreferences.get(0).getCampaign_bonus_max_max()).apply();
            pref.edit().putInt("campaign_bonus_max_default", appPreferences.get(0).getCampaign_bonus_max_default()).apply();
            pref.edit().putInt("campaign_bonus_min_percent", appPreferences.get(0).getCampaign_bonus_min_percent()).apply();
            pref.edit().putInt("campaign_hits_warranty_min", appPreferences.get(0).getCampaign_hits_warranty_min()).apply();
            pref.edit().putInt("campaign_hits_warranty_max", appPreferences.get(0).getCampaign_hits_warranty_max()).apply();
            pref.edit().putInt("campaign_hits_warranty_default", appPreferences.get(0).getCampaign_hits_warranty_default()).apply();
            pref.edit().putInt("campaign_contribution_count_min", appPreferences.get(0).getCampaign_contribution_count_min()).apply();
            pref.edit().putInt("campaign_contribution_count_max", appPreferences.get(0).getCampaign_contribution_count_max()).apply();
            pref.edit().putInt("campaign_contribution_count_default", appPreferences.get(0).getCampaign_contribution_count_default()).apply();
            pref.edit().putInt("campaign_contribution_fee_percent", appPreferences.get(0).getCampaign_contribution_fee_percent()).apply();
            pref.edit().putInt("campaign_contribution_fee_per_user", appPreferences.get(0).getCampaign_contribution_fee_per_user()).apply();
            pref.edit().putInt("charity_off_percent", appPreferences.get(0).getCharity_off_percent()).apply();
            pref.edit().putInt("transaction_wage_percent", appPreferences.get(0).getTransaction_wage_percent()).apply();
            pref.edit().putInt("one_freelance_ad_register_cost", appPreferences.get(0).getOne_freelance_ad_register_cost()).apply();
            pref.edit().putInt("one_project_register_cost", appPreferences.get(0).getOne_project_register_cost()).apply();
            pref.edit().putInt("one_hiring_register_cost", appPreferences.get(0).getOne_hiring_register_cost()).apply();
            pref.edit().putInt("one_need_register_cost", appPreferences.get(0).getOne_need_register_cost()).apply();
            pref.edit().putInt("one_forum_register_cost", appPreferences.get(0).getOne_forum_register_cost()).apply();
            pref.edit().putInt("one_ad_register_cost_in_table", appPreferences.get(0).getOne_ad_register_cost_in_table()).apply();
            pref.edit().putInt("one_invite_register_cost_in_table", appPreferences.get(0).getOne_invite_register_cost_in_table()).apply();
            pref.edit().putInt("one_otp_cost_in_table", appPreferences.get(0).getOne_otp_cost_in_table()).apply();
            pref.edit().putInt("normal_user_promote_cost", appPreferences.get(0).getNormal_user_promote_cost()).apply();
            pref.edit().putInt("nice_guy_promote_cost", appPreferences.get(0).getNice_guy_promote_cost()).apply();
            pref.edit().putInt("asset_promote_cost", appPreferences.get(0).getAsset_promote_cost()).apply();
            pref.edit().putInt("freelance_ad_promote_cost", appPreferences.get(0).getFreelance_ad_promote_cost()).apply();
            pref.edit().putInt("project_promote_cost", appPreferences.get(0).getProject_promote_cost()).apply();
            pref.edit().putInt("hiring_promote_cost", appPreferences.get(0).getHiring_promote_cost()).apply();
            pref.edit().putInt("need_promote_cost", appPreferences.get(0).getNeed_promote_cost()).apply();
            pref.edit().putInt("forum_promote_cost", appPreferences.get(0).getForum_promote_cost()).apply();
            pref.edit().putInt("melli_code_verification_cost", appPreferences.get(0).getMelli_code_verification_cost()).apply();
            pref.edit().putInt("sheba_verification_cost", appPreferences.get(0).getSheba_verification_cost()).apply();
            pref.edit().putInt("sheba_melli_verification_cost", appPreferences.get(0).getSheba_melli_verification_cost()).apply();
            pref.edit().putInt("company_registration_cost", appPreferences.get(0).getCompany_registration_cost()).apply();
            pref.edit().putInt("charity_registration_cost", appPreferences.get(0).getCharity_registration_cost()).apply();
            pref.edit().putString("wallet_auto_checkout_period", appPreferences.get(0).getWallet_auto_checkout_period()).apply();
            pref.edit().putInt("wallet_auto_checkout_min_amount", appPreferences.get(0).getWallet_auto_checkout_min_amount()).apply();
            pref.edit().putString("market_request_is_active", appPreferences.get(0).getMarket_request_is_active()).apply();
            pref.edit().putString("market_request_inactivation_message", appPreferences.get(0).getMarket_request_inactivation_message()).apply();
            pref.edit().putInt("market_request_cost", appPreferences.get(0).getMarket_request_cost()).apply();
            pref.edit().putInt("market_approval_cost_single", appPreferences.get(0).getMarket_approval_cost_single()).apply();
            pref.edit().putInt("market_approval_cost_multi", appPreferences.get(0).getMarket_approval_cost_multi()).apply();
            pref.edit().putInt("market_membership_cost_min", appPreferences.get(0).getMarket_membership_cost_min()).apply();
            pref.edit().putInt("market_membership_cost_max", appPreferences.get(0).getMarket_membership_cost_max()).apply();
            pref.edit().putInt("market_promote_cost", appPreferences.get(0).getMarket_promote_cost()).apply();
            pref.edit().putInt("market_member_promote_cost", appPreferences.get(0).getMarket_member_promote_cost()).apply();
            pref.edit().putInt("market_membership_expiring_days", appPreferences.get(0).getMarket_membership_expiring_days()).apply();
            pref.edit().putInt("market_settings_cost_membership_percent", appPreferences.get(0).getMarket_settings_cost_membership_percent()).apply();
            pref.edit().putInt("market_settings_cost_fix_amount", appPreferences.get(0).getMarket_settings_cost_fix_amount()).apply();
            pref.edit().putInt("private_link_cost_fix_amount", appPreferences.get(0).getPrivate_link_cost_fix_amount()).apply();
            pref.edit().putInt("private_link_main_file_max_size_byte", appPreferences.get(0).getPrivate_link_main_file_max_size_byte()).apply();
            pref.edit().putInt("private_link_present_file_max_size_byte", appPreferences.get(0).getPrivate_link_present_file_max_size_byte()).apply();
            pref.edit().putInt("private_link_amount_max", appPreferences.get(0).getPrivate_link_amount_max()).apply();
            pref.edit().putInt("private_link_amount_min", appPreferences.get(0).getPrivate_link_amount_min()).apply();
            pref.edit().putInt("private_link_expiring_days_max", appPreferences.get(0).getPrivate_link_expiring_days_max()).apply();
            pref.edit().putInt("private_link_expiring_days_min", appPreferences.get(0).getPrivate_link_expiring_days_min()).apply();
            pref.edit().putInt("private_link_expiring_days_default", appPreferences.get(0).getPrivate_link_expiring_days_default()).apply();
            // Charity campaign prices and targets are stored as long, while the other prices, such
            // as asset_price_max, are int. Using the wrong getter on these keys throws
            // ClassCastException.
            pref.edit().putLong("charity_campaign_asset_price_min", appPreferences.get(0).getCharity_campaign_asset_price_min()).apply();
            pref.edit().putLong("charity_campaign_asset_price_max", appPreferences.get(0).getCharity_campaign_asset_price_max()).apply();
            pref.edit().putLong("charity_campaign_target_sale_amount_min", appPreferences.get(0).getCharity_campaign_target_sale_amount_min()).apply();
            pref.edit().putLong("charity_campaign_target_sale_amount_max", appPreferences.get(0).getCharity_campaign_target_sale_amount_max()).apply();
            pref.edit().putString("profile_present_file_service_is_available", appPreferences.get(0).getProfile_present_file_service_is_available()).apply();
            pref.edit().putString("asset_present_file_service_is_available", appPreferences.get(0).getAsset_present_file_service_is_available()).apply();
            pref.edit().putString("freelance_ad_present_file_service_is_available", appPreferences.get(0).getFreelance_ad_present_file_service_is_available()).apply();
            pref.edit().putString("project_present_file_service_is_available", appPreferences.get(0).getProject_present_file_service_is_available()).apply();
            pref.edit().putString("hiring_present_file_service_is_available", appPreferences.get(0).getHiring_present_file_service_is_available()).apply();
            pref.edit().putString("need_present_file_service_is_available", appPreferences.get(0).getNeed_present_file_service_is_available()).apply();
            pref.edit().putString("forum_present_file_service_is_available", appPreferences.get(0).getForum_present_file_service_is_available()).apply();
            pref.edit().putString("campaign_present_file_service_is_available", appPreferences.get(0).getCampaign_present_file_service_is_available()).apply();
            pref.edit().putString("blog_present_file_service_is_available", appPreferences.get(0).getBlog_present_file_service_is_available()).apply();
            pref.edit().putString("private_link_present_file_service_is_available", appPreferences.get(0).getPrivate_link_present_file_service_is_available()).apply();
            pref.edit().putString("campaign_hunting_is_available", appPreferences.get(0).getCampaign_hunting_is_available()).apply();
            // Must stay after the comparison at the top. If it ran earlier, the stored code would
            // always equal the server code and the clear flag would never be raised. For example,
            // with "3" stored and "4" from the server, the flag is raised and "4" is stored, so
            // the next start with "4" raises nothing new.
            pref.edit().putString("clear_glide_cache_code", appPreferences.get(0).getClear_glide_cache_code()).apply();

            Log.d("MainActivity", "update_test : initAppPreferences()");
            // Runs after every key above is applied. apply() updates the in-memory preferences at
            // once, so anything reading pref from here on sees the new server values, even before
            // the disk write finishes.
            new MyAppController(this,version_code+"").checkAppService();
            // Read-back for logging only. A key missing from pref logs the default given on that
            // line rather than a server value.
            Log.i("APP_PREFERENCES", "default_storage_location : " + pref.getString("default_storage_location", "base"));
            Log.i("APP_PREFERENCES", "app_services_stopped : " + pref.getString("app_services_stopped", "no"));
            Log.i("APP_PREFERENCES", "boot_dialog_blog_id : " + pref.getLong("boot_dialog_blog_id", -1));
            Log.i("APP_PREFERENCES", "welcome_blog_id : " + pref.getLong("welcome_blog_id", -1));
            Log.i("APP_PREFERENCES", "phone_service_is_available : " + pref.getString("phone_service_is_available", "no"));
            Log.i("APP_PREFERENCES", "ticket_service_is_available : " + pref.getString("ticket_service_is_available", "no"));
            Log.i("APP_PREFERENCES", "app_controller_message_header : " + pref.getString("app_controller_message_header", " "));
            Log.i("APP_PREFERENCES", "app_controller_message : " + pref.getString("app_controller_message", " "));
            Log.i("APP_PREFERENCES", "app_last_version_code : " + pref.getString("app_last_version_code", "-1"));
            Log.i("APP_PREFERENCES", "app_update_priority : " + pref.getString("app_update_priority", "-1"));
            Log.i("APP_PREFERENCES", "google_update_ready : " + pref.getString("google_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "bazaar_update_ready : " + pref.getString("bazaar_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "myket_update_ready : " + pref.getString("myket_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_ready : " + pref.getString("manual_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "google_update_url : " + pref.getString("google_update_url", "-1"));
            Log.i("APP_PREFERENCES", "bazaar_update_url : " + pref.getString("bazaar_update_url", "-1"));
            Log.i("APP_PREFERENCES", "myket_update_url : " + pref.getString("myket_update_url", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_url : " + pref.getString("manual_update_url", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_file_size_byte : " + pref.getLong("manual_update_file_size_byte", 0));
            Log.i("APP_PREFERENCES", "login_token_expiring_seconds : " + pref.getLong("login_token_expiring_seconds", 0));
            Log.i("APP_PREFERENCES", "system_is_vatable : " + pref.getBoolean("system_is_vatable", false));
            Log.i("APP_PREFERENCES", "asset_edit_deadline : " + pref.getString("asset_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "sellers_pay_tax : " + pref.getBoolean("sellers_pay_tax", false));
            Log.i("APP_PREFERENCES", "freelance_ad_edit_deadline : " + pref.getString("freelance_ad_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "project_edit_deadline : " + pref.getString("project_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "hiring_edit_deadline : " + pref.getString("hiring_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "campaign_edit_deadline : " + pref.getString("campaign_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "need_edit_deadline : " + pref.getString("need_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "events_records_count_per_page : " + pref.getInt("events_records_count_per_page", 1));
            Log.i("APP_PREFERENCES", "campaign_min_days : " + pref.getInt("campaign_min_days", 1));
            Log.i("APP_PREFERENCES", "campaign_min_assets : " + pref.getInt("campaign_min_assets", 1));
            Log.i("APP_PREFERENCES", "campaign_expiring_days : " + pref.getInt("campaign_expiring_days", 1));
            Log.i("APP_PREFERENCES", "campaign_show_expiring_days : " + pref.getInt("campaign_show_expiring_days", 1));
            Log.i("APP_PREFERENCES", "max_sync_showing_campaigns_allowed : " + pref.getInt("max_sync_showing_campaigns_allowed", 1));
            Log.i("APP_PREFERENCES", "max_sync_pending_campaigns_allowed : " + pref.getInt("max_sync_pending_campaigns_allowed", 1));
            Log.i("APP_PREFERENCES", "assetPresentFileSizePercent : " + pref.getFloat("assetPresentFileSizePercent", -1));
            Log.i("APP_PREFERENCES", "clippedContentMaxLength : " + pref.getInt("clippedContentMaxLength", -1));
            Log.i("APP_PREFERENCES", "asset_file_max_size_byte : " + pref.getInt("asset_file_max_size_byte", -1));
            Log.i("APP_PREFERENCES", "present_file_max_size_byte : " + pref.getInt("present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "blog_present_file_max_size_byte : " + pref.getInt("blog_present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "present_file_cost : " + pref.getInt("present_file_cost", 0));
            Log.i("APP_PREFERENCES", "user_present_file_expiring_days : " + pref.getInt("user_present_file_expiring_days", 0));
            Log.i("APP_PREFERENCES", "one_asset_register_cost : " + pref.getInt("one_asset_register_cost", 0));
            Log.i("APP_PREFERENCES", "max_asset_price : " + pref.getInt("asset_price_max", 0));
            Log.i("APP_PREFERENCES", "one_campaign_evaluating_cost : " + pref.getInt("one_campaign_evaluating_cost", 0));
            Log.i("APP_PREFERENCES", "one_campaign_asset_register_cost : " + pref.getInt("one_campaign_asset_register_cost", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_fee_percent : " + pref.getInt("campaign_bonus_fee_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_lottery_winners_count : " + pref.getInt("campaign_lottery_winners_count", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_min : " + pref.getInt("campaign_bonus_max_min", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_max : " + pref.getInt("campaign_bonus_max_max", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_default : " + pref.getInt("campaign_bonus_max_default", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_min_percent : " + pref.getInt("campaign_bonus_min_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_min : " + pref.getInt("campaign_hits_warranty_min", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_max : " + pref.getInt("campaign_hits_warranty_max", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_default : " + pref.getInt("campaign_hits_warranty_default", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_min : " + pref.getInt("campaign_contribution_count_min", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_max : " + pref.getInt("campaign_contribution_count_max", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_default : " + pref.getInt("campaign_contribution_count_default", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_fee_percent : " + pref.getInt("campaign_contribution_fee_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_fee_per_user : " + pref.getInt("campaign_contribution_fee_per_user", 0));
            Log.i("APP_PREFERENCES", "charity_off_percent : " + pref.getInt("charity_off_percent", 0));
            Log.i("APP_PREFERENCES", "transaction_wage_percent : " + pref.getInt("transaction_wage_percent", 0));
            Log.i("APP_PREFERENCES", "one_freelance_ad_register_cost : " + pref.getInt("one_freelance_ad_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_project_register_cost : " + pref.getInt("one_project_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_hiring_register_cost : " + pref.getInt("one_hiring_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_need_register_cost : " + pref.getInt("one_need_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_forum_register_cost : " + pref.getInt("one_forum_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_ad_register_cost_in_table : " + pref.getInt("one_ad_register_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "one_invite_register_cost_in_table : " + pref.getInt("one_invite_register_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "one_otp_cost_in_table : " + pref.getInt("one_otp_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "normal_user_promote_cost : " + pref.getInt("normal_user_promote_cost", 0));
            Log.i("APP_PREFERENCES", "nice_guy_promote_cost : " + pref.getInt("nice_guy_promote_cost", 0));
            Log.i("APP_PREFERENCES", "asset_promote_cost : " + pref.getInt("asset_promote_cost", 0));
            Log.i("APP_PREFERENCES", "freelance_ad_promote_cost : " + pref.getInt("freelance_ad_promote_cost", 0));
            Log.i("APP_PREFERENCES", "project_promote_cost : " + pref.getInt("project_promote_cost", 0));
            Log.i("APP_PREFERENCES", "hiring_promote_cost : " + pref.getInt("hiring_promote_cost", 0));
            Log.i("APP_PREFERENCES", "need_promote_cost : " + pref.getInt("need_promote_cost", 0));
            Log.i("APP_PREFERENCES", "forum_promote_cost : " + pref.getInt("forum_promote_cost", 0));
            Log.i("APP_PREFERENCES", "melli_code_verification_cost : " + pref.getInt("melli_code_verification_cost", 0));
            Log.i("APP_PREFERENCES", "sheba_verification_cost : " + pref.getInt("sheba_verification_cost", 0));
            Log.i("APP_PREFERENCES", "sheba_melli_verification_cost : " + pref.getInt("sheba_melli_verification_cost", 0));
            Log.i("APP_PREFERENCES", "market_request_is_active : " + pref.getString("market_request_is_active", "no"));
            Log.i("APP_PREFERENCES", "market_request_cost : " + pref.getInt("market_request_cost", 0));
            Log.i("APP_PREFERENCES", "company_registration_cost : " + pref.getInt("company_registration_cost", 0));
            Log.i("APP_PREFERENCES", "charity_registration_cost : " + pref.getInt("charity_registration_cost", 0));
            Log.i("APP_PREFERENCES", "wallet_auto_checkout_period : " + pref.getString("wallet_auto_checkout_period", " "));
            Log.i("APP_PREFERENCES", "wallet_auto_checkout_min_amount : " + pref.getInt("wallet_auto_checkout_min_amount", 0));
            Log.i("APP_PREFERENCES", "market_approval_cost_single : " + pref.getInt("market_approval_cost_single", 0));
            Log.i("APP_PREFERENCES", "market_approval_cost_multi : " + pref.getInt("market_approval_cost_multi", 0));
            Log.i("APP_PREFERENCES", "market_membership_cost_min : " + pref.getInt("market_membership_cost_min", 0));
            Log.i("APP_PREFERENCES", "market_membership_cost_max : " + pref.getInt("market_membership_cost_max", 0));
            Log.i("APP_PREFERENCES", "market_promote_cost : " + pref.getInt("market_promote_cost", 0));
            Log.i("APP_PREFERENCES", "market_member_promote_cost : " + pref.getInt("market_member_promote_cost", 0));
            Log.i("APP_PREFERENCES", "market_membership_expiring_days : " + pref.getInt("market_membership_expiring_days", 0));
            Log.i("APP_PREFERENCES", "market_settings_cost_membership_percent : " + pref.getInt("market_settings_cost_membership_percent", 0));
            Log.i("APP_PREFERENCES", "market_settings_cost_fix_amount : " + pref.getInt("market_settings_cost_fix_amount", 0));
            Log.i("APP_PREFERENCES", "private_link_cost_fix_amount : " + pref.getInt("private_link_cost_fix_amount", 0));
            Log.i("APP_PREFERENCES", "private_link_main_file_max_size_byte : " + pref.getInt("private_link_main_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "private_link_present_file_max_size_byte : " + pref.getInt("private_link_present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "private_link_amount_max : " + pref.getInt("private_link_amount_max", 0));
            Log.i("APP_PREFERENCES", "private_link_amount_min : " + pref.getInt("private_link_amount_min", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_max : " + pref.getInt("private_link_expiring_days_max", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_min : " + pref.getInt("private_link_expiring_days_min", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_default : " + pref.getInt("private_link_expiring_days_default", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_asset_price_min : " + pref.getLong("charity_campaign_asset_price_min", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_asset_price_max : " + pref.getLong("charity_campaign_asset_price_max", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_target_sale_amount_min : " + pref.getLong("charity_campaign_target_sale_amount_min", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_target_sale_amount_max : " + pref.getLong("charity_campaign_target_sale_amount_max", 0));
            Log.i("APP_PREFERENCES", "profile_present_file_service_is_available : " + pref.getString("profile_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "asset_present_file_service_is_available : " + pref.getString("asset_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "freelance_ad_present_file_service_is_available : " + pref.getString("freelance_ad_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "project_present_file_service_is_available : " + pref.getString("project_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "hiring_present_file_service_is_available : " + pref.getString("hiring_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "need_present_file_service_is_available : " + pref.getString("need_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "forum_present_file_service_is_available : " + pref.getString("forum_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "campaign_present_file_service_is_available : " + pref.getString("campaign_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "blog_present_file_service_is_available : " + pref.getString("blog_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "private_link_present_file_service_is_available : " + pref.getString("private_link_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "assets_fix_image : " + pref.getString("assets_fix_image", "assets.png"));
            Log.i("APP_PREFERENCES", "campaign_hunting_is_available : " + pref.getString("campaign_hunting_is_available", "-1"));

            // Opened last, after the settings are stored and the service check has run, and only
            // when appPreferences is non-null.
            openBootDialog();
        }
    }


    public void openBootDialog() {
        long boot_dialog_blog_id = pref.getLong("boot_dialog_blog_id", -1);
        long do_not_show_boot_dialog_blog_id = pref.getLong("do_not_show_boot_dialog_blog_id", -1);
        Log.d("bootDialog", "userIsLoggedIn : " + userIsLoggedIn);
        Log.d("bootDialog", "boot_dialog_blog_id : " + boot_dialog_blog_id);
        Log.d("bootDialog", "do_not_show_boot_dialog_blog_id : " + do_not_show_boot_dialog_blog_id);
        // Shown only for a logged-in user when a blog id is stored (-1 means none) and it differs
        // from the id the user chose not to see again. userIsLoggedIn must be set before this
        // runs.
        if (userIsLoggedIn && boot_dialog_blog_id != -1 && boot_dialog_blog_id != do_not_show_boot_dialog_blog_id) {
            // The tag lookup keeps repeated calls from stacking a second dialog.
            if (getSupportFragmentManager().findFragmentByTag("BootDialogDF") == null) {
                BootDialogDialogFragment bootDialogDF = new BootDialogDialogFragment();
                bootDialogDF.show(getSupportFragmentManager(), "BootDialogDF");
                Bundle args = new Bundle();
                args.putLong("blogId", boot_dialog_blog_id);
                bootDialogDF.setArguments(args);
            }
        }
    }

    private void initCurrentUserAccess() {
        Log.d("MainActivity", "ivMenu  initCurrentUserAccess ");
        if (userAccess != null) {
            // Only the first UserAccess entry is used, so a non-null list must not be empty.
            // Unlike the other flags, this one is evaluated with true instead of
            // current_user_is_verified.
            pref.edit().putBoolean("password_required", userAccess.get(0).is_password_required(true)).apply();
            pref.edit().putBoolean("can_edit_profile", userAccess.get(0).can_edit_profile(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_privates", userAccess.get(0).can_edit_privates(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_request_company_registration", userAccess.get(0).can_request_company_registration(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_request_charity_registration", userAccess.get(0).can_request_charity_registration(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_freelance_ad", userAccess.get(0).can_edit_freelance_ad(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_project", userAccess.get(0).can_edit_project(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_hiring", userAccess.get(0).can_edit_hiring(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_asset", userAccess.get(0).can_edit_asset(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_portfolio", userAccess.get(0).can_edit_portfolio(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_attach_portfolio", userAccess.get(0).can_attach_portfolio(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_campaign", userAccess.get(0).can_edit_campaign(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_forum", userAccess.get(0).can_edit_forum(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_blog", userAccess.get(0).can_edit_blog(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_need", userAccess.get(0).can_edit_need(current_user_is_verified)).apply();

            // Each permission is written under its own key for other screens to read. Some keys
            // differ from the method names ("can_can_see_my_assets", "see_my_campaign_uploads"),
            // and readers must use the key exactly as written.
            pref.edit().putBoolean("can_see_my_ads", userAccess.get(0).can_see_my_ads(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_freelance_ads", userAccess.get(0).can_see_my_freelance_ads(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_projects", userAccess.get(0).can_see_my_projects(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_hirings", userAccess.get(0).can_see_my_hirings(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_needs", userAccess.get(0).can_see_my_needs(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_can_see_my_assets", userAccess.get(0).can_see_my_assets(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_campaigns", userAccess.get(0).can_see_my_campaigns(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_blogs", userAccess.get(0).can_see_my_blogs(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_send_freelanceAd_invite", userAccess.get(0).can_send_freelanceAd_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_project_invite", userAccess.get(0).can_send_project_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_hiring_invite", userAccess.get(0).can_send_hiring_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_campaign_invite", userAccess.get(0).can_send_campaign_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_asset_invite", userAccess.get(0).can_send_asset_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_forum_invite", userAccess.get(0).can_send_forum_invite(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_freelanceAd_invite", userAccess.get(0).can_see_freelanceAd_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_project_invite", userAccess.get(0).can_see_project_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_hiring_invite", userAccess.get(0).can_see_hiring_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_campaign_invite", userAccess.get(0).can_see_campaign_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_asset_invite", userAccess.get(0).can_see_asset_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_forum_invite", userAccess.get(0).can_see_forum_invite(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_send_project_proposal", userAccess.get(0).can_send_project_proposal(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_hiring_request", userAccess.get(0).can_send_hiring_request(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_project_proposal", userAccess.get(0).can_see_project_proposal(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_hiring_request", userAccess.get(0).can_see_hiring_request(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_upload_to_campaign", userAccess.get(0).can_upload_to_campaign(current_user_is_verified)).apply();
            pref.edit().putBoolean("see_my_campaign_uploads", userAccess.get(0).can_see_my_campaign_uploads(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_my_charge", userAccess.get(0).can_see_my_charge(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_fund", userAccess.get(0).can_see_my_fund(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_buys", userAccess.get(0).can_see_my_buys(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_sales", userAccess.get(0).can_see_my_sales(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_faq", userAccess.get(0).can_see_faq(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_help", userAccess.get(0).can_see_help(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_regulations", userAccess.get(0).can_see_regulations(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_routines", userAccess.get(0).can_see_routines(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_see_user_ads", userAccess.get(0).can_see_user_ads(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_get_pending_ticket", userAccess.get(0).can_get_pending_ticket(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_search_tickets", userAccess.get(0).can_search_tickets(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_set_banner", userAccess.get(0).can_set_banner(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_notification", userAccess.get(0).can_send_notification(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_bypass_unavailable_present_file_service", userAccess.get(0).can_bypass_unavailable_present_file_service(current_user_is_verified)).apply();


            // The flag is read back from the value just written. password_checked keeps the secure
            // screen from opening again on later calls in this instance.
            if (pref.getBoolean("password_required", false) && !password_checked) {
                new SecureScreenDialogFragment().show(getSupportFragmentManager(), "SecureScreenDF");
                password_checked = true;
            }
            Log.i("USER_ACCESS", "can_bypass_unavailable_present_file_service : " + pref.getBoolean("can_bypass_unavailable_present_file_service", false));

        }
    }


    //            clear userStuffs:
    private void clearAppPreferences() {
        Log.i("MainActivity", "clearAppPreferences");
        // Deadlines are stored as strings, so "-1" is written as text.
        pref.edit().putString("asset_edit_deadline", "-1").apply();
        pref.edit().putString("freelance_ad_edit_deadline", "-1").apply();
        pref.edit().putString("project_edit_deadline", "-1").apply();
        pref.edit().putString("hiring_edit_deadline", "-1").apply();
        pref.edit().putString("campaign_edit_deadline", "-1").apply();
        pref.edit().putString("need_edit_deadline", "-1").apply();

        pref.edit().putFloat("assetPresentFileSizePercent", 0).apply();
    }

    private void clearCurrentUserPref() {
        Log.i("MainActivity", "clearCurrentUserPref");
        // -1 matches the "no user" default that readers of user_id expect. The -1 limits below
        // follow the same convention.
        pref.edit().putLong("user_id", -1).apply();
        pref.edit().putString("first_name", "").apply();
        pref.edit().putString("last_name", "").apply();
        pref.edit().putString("introduction", "").apply();
        pref.edit().putString("description", "").apply();
        pref.edit().putString("name", "").apply();
        pref.edit().putString("role_code", "").apply();
        // level is stored as a string, so it resets to "0" rather than an int.
        pref.edit().putString("level", "0").apply();

        pref.edit().putString("profile_photo", "").apply();
        pref.edit().putBoolean("profile_approved", false).apply();
        pref.edit().putBoolean("verified", false).apply();
        pref.edit().putBoolean("list_allowed", false).apply();
        pref.edit().putInt("user_assets_count", 0).apply();
        pref.edit().putInt("user_freelance_ads_count", 0).apply();
        pref.edit().putInt("user_projects_count", 0).apply();
        pref.edit().putInt("user_hirings_count", 0).apply();
        pref.edit().putInt("user_campaigns_count", 0).apply();
        pref.edit().putInt("user_needs_count", 0).apply();
        pref.edit().putInt("user_visits_count", 0).apply();
        pref.edit().putInt("user_max_ads_allowed", -1).apply();
        pref.edit().putInt("user_max_invites_allowed", -1).apply();
        pref.edit().putInt("user_max_otps_allowed", -1).apply();

        pref.edit().putBoolean("userIsPresentableInList", false).apply();
        pref.edit().putBoolean("userIsLoggedIn", false).apply();
        // Clears the field as well as the preference, so openBootDialog stops showing the dialog
        // without a reload.
        userIsLoggedIn = false;

    }


    //   Filter Methods
    private void arrangeAllFilterChips() {
        Log.i("MainActivity", "arrangeAllFilterChips");
        Log.i("MainActivity", "GET_NEW_MARKETS arrangeAllFilterChips");
        // Rebuilt on every call, so attribute selections saved for earlier chips are dropped.
        selectedFilters_itemAndAttrIds = new HashMap<String, ArrayList<Integer>>();
            cg_item = new ChipGroup(this);
            if (applicableFilters != null) {
                for (MainListFilter filters : applicableFilters) {
                    final String applicableFilter_item = filters.getItemCode();
                    String applicableFilter_method = filters.getMethod();
                    String applicableFilter_itemTitle = filters.getItem();
                    Log.i("GET_FILTERS", "applicableFilter_itemTitle: " + applicableFilter_itemTitle);

                        Chip chip_item = (Chip) getLayoutInflater().inflate(R.layout.filter_item_chip, cg_item, false);
                        // The item row allows one checked chip at a time. Setting this per
                        // iteration is harmless since the value never changes.
                        cg_item.setSingleSelection(true);
                        cg_item.setChipSpacingHorizontal(10);
                        chip_item.setText(applicableFilter_itemTitle);

                        chip_item.setTag(applicableFilter_item);

                        chip_item.setChipIconResource(R.drawable.ic_baseline_check_10);
                        chip_item.setCheckable(true);

                        cg_item.addView(chip_item);
                        // HorizontalScrollView accepts only one child, so the old group is removed
                        // before cg_item is added. This repeats per filter, leaving the group with
                        // all chips attached.
                        svFilterItems.removeAllViews();
                        svFilterItems.addView(cg_item);


                        chip_item.setOnClickListener(new View.OnClickListener() {
                            // position and id of the "all" attribute chip, kept between clicks
                            int chip_attr_all_index = 0;
                            int chip_attr_all_id = 0;

                            @Override
                            public void onClick(View view) {
                                // Keeps a click on an already selected item chip from deselecting
                                // it.
                                if (!chip_item.isChecked()) {
                                    chip_item.setChecked(true);
                                }
                                String applicableFilter_item = view.getTag().toString();
                                // The last filter with a matching code wins. If none matches,
                                // selectedFilter keeps its previous value.
                                for (MainListFilter filter : applicableFilters) {
                                    if (filter.getItemCode().equals(applicableFilter_item)) {
                                        selectedFilter = filter;//new applicable filter that is selected
                                    }
                                }

                                // Attributes arrive as a JSON string inside the filter and are
                                // parsed fresh on every click, so chips are rebuilt each time.
                                String applicableFilter_HiddenAttrs = selectedFilter.getAttrs();
                                svFilterItemsAttrs.removeAllViews();

                                selectedFilter_attrs = new MainListFilterAttrParser().parseJson(applicableFilter_HiddenAttrs);


                                cg_attr = new ChipGroup(MainActivity.this);
                                cg_attr.setChipSpacingHorizontal(10);

                                for (MainListFilterAttr filterAttr : selectedFilter_attrs) {
                                    final String applicableFilterAttr_itemTitle = filterAttr.getTitle();
                                    final String applicableFilterAttr_item = filterAttr.getCode();
                                    // Both showInFilter and the attribute code must parse as int,
                                    // or parseInt throws NumberFormatException.
                                    final int can_show_title_filter = Integer.parseInt(filterAttr.getShowInFilter());

                                    Chip chip_attr = (Chip) getLayoutInflater().inflate(R.layout.filter_item_chip, null, false);
                                    chip_attr.setChipIconResource(R.drawable.ic_baseline_check_10);
                                    chip_attr.setCheckable(true);
                                    chip_attr.setText(applicableFilterAttr_itemTitle);
                                    chip_attr.setTag(applicableFilterAttr_item);
                                    // Attribute codes double as view ids through parseInt, so
                                    // every code must be a numeric string. Code "0" is the "all"
                                    // chip, and the listeners below treat id 0 as "no attribute
                                    // filter".
                                    chip_attr.setId(Integer.parseInt(applicableFilterAttr_item));
                                    chip_attr.setCheckedIconVisible(true);
                                    chip_attr.setCheckedIconTintResource(R.color.ChipCheckedIcon);

                                    // Chips with showInFilter other than 1 are built but never
                                    // added, so they cannot be checked or restored.
                                    if (can_show_title_filter == 1) {
                                        cg_attr.addView(chip_attr);
                                        svFilterItemsAttrs.removeAllViews();
                                        svFilterItemsAttrs.addView(cg_attr);
                                    }
                                    // "All" starts checked only while the item chip's icon is
                                    // hidden. The icon is the marker for "this item has an active
                                    // attribute selection".
                                    if (applicableFilterAttr_item.equals("0") & !chip_item.isChipIconVisible()) {
                                        chip_attr.setChecked(true);
                                        // This assumes the "0" chip was added to cg_attr above;
                                        // getParent() returns null for a chip whose showInFilter
                                        // is not 1.
                                        chip_attr_all_index = ((ChipGroup) chip_attr.getParent()).indexOfChild(chip_attr);
                                        chip_attr_all_id = chip_attr.getId();
                                    } else {
                                        chip_attr.setChecked(false);
                                    }

                                    // Until the "0" chip has been seen, chip_attr_all_index is
                                    // still 0, so listeners created in earlier iterations capture
                                    // whatever chip is first in the group.
                                    Chip chip_attr_all = (Chip) cg_attr.getChildAt(chip_attr_all_index);//this is "همهٔ موارد" chip

                                    String filter_item_code = chip_item.getTag().toString();
                                    // Re-checks the chips saved the last time this item was used,
                                    // so reopening an item shows its earlier choice. The saved
                                    // list includes 0, so "all" is restored too.
                                    ArrayList<Integer> various_selected_attrs = selectedFilters_itemAndAttrIds.get(filter_item_code);
                                    if (various_selected_attrs != null) {
                                        int n = various_selected_attrs.size();
                                        for (int i = 0; i < n; i++) {
                                            for (int a = 0; a < cg_attr.getChildCount(); a++) {
                                                Chip chip_checked = (Chip) cg_attr.getChildAt(a);
                                                if (chip_checked.getId() == various_selected_attrs.get(i))
                                                    chip_checked.setChecked(true);
                                            }
                                        }
                                    }

                                    selectedAttrs = new ArrayList<>();
                                    chip_attr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {


                                            // Read after the click has already toggled the chip,
                                            // so the list is the new checked state.
                                            List<Integer> selected_chip_ids = cg_attr.getCheckedChipIds();
                                            // Any checked chip other than "all" unchecks "all".
                                            // Unchecking the last chip leaves the list empty and
                                            // falls back to "all".
                                            if ((selected_chip_ids.size() > 0) & view.getId() != chip_attr_all_id) {
                                                chip_attr_all.setChecked(false);
                                            } else {
                                                Log.i("chip_attr_all", "2");
                                                chip_attr_all.setChecked(true);

                                            }
                                            // Clicking "all" while other chips are checked wipes
                                            // them and marks the item as unfiltered.
                                            if ((selected_chip_ids.size() > 0) & view.getId() == chip_attr_all_id) {
                                                cg_attr.clearCheck();
                                                chip_attr_all.setChecked(true);
                                                chip_item.setChipIconVisible(false);
                                                chip_item.setChecked(false);
                                            }
                                            if ((selected_chip_ids.size() > 0) & view.getId() != chip_attr_all_id) {
                                                chip_item.setChipIconVisible(true);
                                                chip_item.setChecked(true);
                                            } else {
                                                chip_item.setChipIconVisible(false);
                                                chip_item.setChecked(false);

                                            }
                                            selected_chip_ids = cg_attr.getCheckedChipIds();
                                            List<Integer> selected_chip_ids_after = new ArrayList<>();
                                            // Only non-zero ids count as a real attribute filter.
                                            // The item's entry is overwritten with the growing
                                            // list, and a checked 0 removes the item from
                                            // selectedItemAndAttrs. selectedItemAndAttrs must be
                                            // initialised before any chip is clicked.
                                            for (int i = 0; i < selected_chip_ids.size(); i++) {
                                                if (selected_chip_ids.get(i) != 0) {
                                                    selected_chip_ids_after.add(selected_chip_ids.get(i));
                                                    selectedItemAndAttrs.put(chip_item.getTag().toString(), (ArrayList<Integer>) selected_chip_ids_after);
                                                } else {
                                                    Iterator<Map.Entry<String, ArrayList<Integer>>> it = selectedItemAndAttrs.entrySet().iterator();
                                                    while (it.hasNext()) {
                                                        Map.Entry<String, ArrayList<Integer>> pair = it.next();
                                                        if (pair.getKey().equals(chip_item.getTag().toString())) it.remove();
                                                    }
                                                }
                                            }
                                            Log.i("GET_FILTERS", "selected_chip_ids_after: " + selected_chip_ids);
                                            // Stores the full checked list, including 0, for
                                            // restoring chips when the item is clicked again.
                                            selectedFilters_itemAndAttrIds.put(chip_item.getTag().toString(), (ArrayList<Integer>) selected_chip_ids);
                                            // Keyed by method rather than item code, so items
                                            // sharing a method share one entry and the last click
                                            // wins. methodAndAttrs must be non-null here.
                                            methodAndAttrs.put(applicableFilter_method, (ArrayList<Integer>) selected_chip_ids);


                                            Log.d("arrangefilter", "ChildCount(): " + cg_item.getChildCount());
                                            // Counts item chips whose icon is visible. Zero means
                                            // no filter is active anywhere, which decides whether
                                            // the remove-filters chip shows.
                                            int counter = 0;
                                            for (int i = 0; i < cg_item.getChildCount(); i++) {
                                                Chip chip = (Chip) cg_item.getChildAt(i);
                                                if (chip.isChipIconVisible()) counter++;
                                            }
                                            if (counter == 0) {
                                                filter_is_active = false;
                                                cpRemoveFilters.setVisibility(View.GONE);
                                                String hunting_pref = pref.getString("campaign_hunting_is_available", "no");
                                                // The hunting chip appears only with no active
                                                // filter, on the "campaigns" subject, and when the
                                                // preference is exactly "yes".
                                                if (Objects.equals(currentSubject, "campaigns") && hunting_pref.equals("yes")) {
                                                    cpHunting.setVisibility(View.VISIBLE);
                                                } else {
                                                    cpHunting.setVisibility(View.GONE);
                                                }
                                            } else {
                                                filter_is_active = true;
                                                cpRemoveFilters.setVisibility(View.VISIBLE);
                                                cpHunting.setVisibility(View.GONE);
                                                // The scroll is delayed so the chips added in this
                                                // pass have been laid out. An immediate fullScroll
                                                // would use the old content width.
                                                svFilterItems.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        svFilterItems.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                                    }
                                                }, 100L);
                                            }

                                            Log.d("arrangefilter", "counter: " + counter);
                                            Log.d("arrangefilter", "filter_is_active: " + filter_is_active);

                                            // The list and the endless-scroll state are cleared
                                            // before reloading from 0, so pages loaded under the
                                            // old filter are not appended to.
                                            allData = new ArrayList<>();
                                            EndlessMainListRecyclerViewScrollListener.resetState();

                                            loadDataFromApi(0);
                                        }
                                    });
                                }
                                // Delayed for the same reason as the item row: the new attribute
                                // group must be laid out before scrolling to its right end.
                                svFilterItemsAttrs.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        svFilterItemsAttrs.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                    }
                                }, 100L);
                            }
                        });

                    }
                // Scrolls the item row to its right end once all item chips have been laid out.
                svFilterItems.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        svFilterItems.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100L);

                }
    }

  private void removeAllFilters() {
    Log.i("MainActivity", "removeAllFilters");
    Log.i("MainActivity", "GET_NEW_MARKETS removeAllFilters");
    svFilterItems.removeAllViews();
    svFilterItemsAttrs.removeAllViews();
    arrangeAllFilterChips();
    filter_is_active = false;
    // The lists are replaced with new empty ones rather than cleared, so any other reference to
    // the previous lists keeps its old contents.
    allUsers = new ArrayList<>();
    allCompanies = new ArrayList<>();
    allFreelanceAds = new ArrayList<>();
    allProjects = new ArrayList<>();
    allHirings = new ArrayList<>();
    allData = new ArrayList<>();
    selectedItemAndAttrs = new HashMap<>();
    etSearch.getText().clear();
    // Set to null, not to the empty string the field was just cleared to.
    currentSearchedText = null;
    rvMainList.smoothScrollToPosition(0);
    EndlessMainListRecyclerViewScrollListener.resetState();
  }


  private void localizeToPersian() {
    Log.i("MainActivity", "localizeToPersian");
    Locale locale = new Locale("fa");
    // Locale.setDefault changes the default for the whole process, so number and date formatting
    // follow it as well as resources.
    Locale.setDefault(locale);
    Configuration config = new Configuration();

    // Configuration.setLocale is used from API 24 (N); older versions assign the locale field
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(locale);
    } else {
      config.locale = locale;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      createConfigurationContext(config);
    }
    // Apply the Persian locale to the base context's resources
    getBaseContext().getResources().updateConfiguration(
      config,
      getBaseContext().getResources().getDisplayMetrics()
    );
  }


  public interface RetrofitResult {
    void notifySuccess(retrofit2.Response<RetrofitUploadFileResponse> result, String requestCode);

    void notifyFailure(Throwable t);
  }

  /**
   * Every callback carries the tag; text responses and errors also carry requestType.
   *
   * Network callbacks carry the request type and URL so one handler can tell apart several
   * requests that are in flight at once.
   *
   * Callback contract for server requests. notifySuccess and notifyError carry returnKey, which
   * selects the handling branch. deliverImageResponse carries a decoded bitmap or an error text.
   */
  public interface VolleyResult {
    void notifySuccess(String requestType, String response, String tag);

    void notifyError(String requestType, VolleyError error, String tag);

    void deliverImageResponse(Bitmap bitmap, String tag);
  }
}
