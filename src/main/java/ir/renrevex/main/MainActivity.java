package ir.renrevex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;

import ir.renrevex.main.adapters.ExpandableDrawerAdapter;
import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.adapters.NiceGuysAdapter;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.SecureScreenDialogFragment;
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
import ir.renrevex.main.models.UserAccess;
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.EndlessNiceGuysRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyActivityResult;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyHttpManager;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Main screen that hosts the list. It implements the three selection listeners so the freelance,
 * freelance-category and forum-category dialogs can report a choice back here, and that choice
 * triggers the reload.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {

    /**
     * These static strings live as long as the class stays loaded, so they outlast a recreated
     * activity and are shared by every instance.
     */
    public static String currentUserDataStr = null;
    public static String currentSubTitle , freelanceCategories , freelances , userLevelStr = null;
    public static String stickersStr, stickerCategoriesStr;
    public static String bannerSettingStr;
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
    /**
     * Network callbacks carry the request type and URL so one handler can tell apart several
     * requests that are in flight at once.
     */
    public interface VolleyResult {

       void notifySuccess(String requestType,String response,String requestURL) ;
       void notifyError(String requestType,VolleyError error,String requestURL);
       void deliverImageResponse(final Bitmap response, String requestURL);

    }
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

    VolleyService mVolleyService;
    VolleyResult mResultCallback;
    SharedPreferences pref ;
    Context mContext ;
    /**
     * Static, so each new instance replaces the launcher registered by the previous one in
     * onCreate.
     */
    public static MyActivityResult<Intent, ActivityResult> activityLauncher;
    Boolean userIsLoggedIn = false;

    boolean password_checked ;
    static ImageView ivDrawerSupportPhoneIndicator ;
    public static boolean mobile_is_support_device = false ;

    public static String support_device_phone = null ;
    ImageView ivMenu, ivLogo, ivBack, ivSearch, ivFilter, ivClearText, ivFooterIcon , ivDrawerOpenEditProfile
            , ivDrawerShowChargeProfile, ivDrawerVerified ;
    ShapeableImageView sivDrawerUserImage;
    EditText etSearch ;
    TextView tvHeader, tvNoItemFound, tvDrawerLogin, tvDrawerName,tvDrawerPhone,
            tvDrawerInquiryId, tvAppVersion, tvDrawerLogout, tvBanner;
    LinearLayoutCompat llDrawerHeaderProgressbar, llDrawerProfileExpiredAlert, llDrawerProfilePresentAlert
            , llDrawerProfileUnapprovedAlert;
    ProgressBar pbDrawerHeaderProgressbar;
    Parcelable  mainListRecyclerViewState;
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
    boolean freelance_data_received;
    NestedScrollView nsNiceGuys;
    RecyclerView rvNiceGuys;
    EndlessNiceGuysRecyclerViewScrollListener niceGuysScrollListener;

    String currentUserRoleCode;
    boolean current_user_is_verified;
    String registeredSheba;

    // data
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
    Chip cpHelp, cpHunting, cpRemoveFilters, cpSort;
    ChipGroup cg_attr, cg_item;
    HorizontalScrollView svFilterItems, svFilterItemsAttrs;

    Button btNavsMiddle, btShowSubjects, btHideSubjects, btNavsLeft, btNavsRight, btBannerLeft, btBannerRight;
    LinearLayoutCompat llBanner, llFabSubjects, llFabSubjectsReplacement;

    int currentPage;
    Boolean is_first_page = true;

    // nice guys list
    ArrayList<MainListUser>newNiceGuys;

    String currentFreelanceCode;
    long  currentFreelanceId;
    String currentFreelanceCategoryCode, currentForumCategoryCode;
    long currentFreelanceCategoryId, currentForumCategoryId;
    String currentSearchedText;
    String currentSubject;
    String currentSortTextFa, currentSortBy, currentSortDirection ;
    boolean sort_mode_is_on;
    boolean campaignsShowingCountWarningBS_is_open;

    ArrayList<UserLevel> userLevel;
    int maxSyncShowingCampaignsAllowed;
    int maxSyncPendingCampaignsAllowed;
    int userEditingCampaignsCount, userJoiningCampaignsCount, userPaymentCampaignsCount
            , userPendingCampaignsCount, userSellingCampaignsCount;
    public String user_level_usage = null, user_level_status = null;
    ArrayList<CurrentUser> currentUser;
    int currentUserMaxAdsAllowed;
    int currentUserMaxInvitesAllowed;
    int currentUserMaxOtpsAllowed;
    int currentUserAssetsCount, currentUserCampaignsCount, currentUserForumsCount, currentUserFreelanceAdsCount
            , currentUserHiringsCount, currentUserNeedsCount, currentUserProjectsCount
            , currentUserTotalAdsCount, currentUserTotalInvitesCount;
    ArrayList<BannerSetting> bannerSetting;

    ArrayList<MainListFilter> applicableFilters;

    static Boolean filter_is_active = false;
    ArrayList<MainListData> allData = new ArrayList<>(), lastMainListData = new ArrayList<>(), allAds = new ArrayList<>();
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
    HashMap<String, ArrayList<Integer>> methodAndAttrs = new HashMap<>(), selectedItemAndAttrs = new HashMap<>()
            , selectedFilters_itemAndAttrIds;
    ArrayList<String> selectedAttrs;
    MainListFilter selectedFilter;
    Boolean mainList_SwipeRefresh_is_active = false;
    Boolean niceGuys_SwipeRefresh_is_active = false;
    PackageInfo packageInfo = null;
    ArrayList<UserPreferences> userPreferences;
    ArrayList<AppPreferences> appPreferences;
    ArrayList<UserAccess> userAccess;
    int version_code;
    String version_name;

    ArrayList<MainListUser> newCompanies, newCharities, newNonStaff, newUsers;

    // Navigation Drawer
    List<String> listDataHeader;
    HashMap<String, List<String>> drawerListDataChild;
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

    ConstraintLayout clMainListContainer, clFiltersContainer, clNiceGuysContainer;
    // top header
    LinearLayoutCompat llSearch;

    boolean current_user_data_received;
    boolean current_user_access_received;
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
}
