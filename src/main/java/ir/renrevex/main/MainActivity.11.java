package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.VolleyError;
import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.adapters.NiceGuysAdapter;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.AppPreferences;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFilter;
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
import ir.renrevex.main.parsers.AppPreferencesParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.MainListAssetParser;
import ir.renrevex.main.parsers.MainListBlogParser;
import ir.renrevex.main.parsers.MainListCampaignParser;
import ir.renrevex.main.parsers.MainListDataParser;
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
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * This activity shows the main list and the nice-guys grid. It answers the freelance,
 * freelance-category and forum-category dialogs. Every server reply reaches it through the
 * VolleyResult callback built in initVolleyCallback.
 */
public class MainActivity extends AppCompatActivity implements
        FreelanceDialogFragment.FreelanceListener,
        FreelanceCategoryDialogFragment.FreelanceCategoryListener,
        ForumCategoryDialogFragment.ForumCategoryListener
{

    //region ========================= Variables ==================================
    public static String stickersStr;
    /**
     * These fields are static, so they are shared by every MainActivity instance and keep their
     * values after this one is destroyed.
     */
    public static String freelanceCategories;
    public static String freelances;
    public static String stickerCategoriesStr;
    /**
     * Holds the raw current-user reply text, set only when that reply is non-empty.
     */
    public static String currentUserDataStr;
    public static String currentSubTitle;
    /**
     * Raw text of the last non-empty level reply. The same text is also stored in preferences.
     */
    public static String userLevelStr;
    ConstraintLayout clFiltersContainer;
    ImageView ivMenu;

    LinearLayoutCompat llDrawerHeaderProgressbar;
    LinearLayoutCompat llSearch;
    /**
     * Static list of rows from the latest page. Every subject handler overwrites it before
     * merging.
     */
    static ArrayList<MainListData> newData;

    ArrayList<MainListData> allData;
    ArrayList<MainListUser> allNiceGuys;
    ArrayList<MainListUser> allUsers;
    ArrayList<MainListUser> allCompanies;
    ArrayList<MainListUser> allCharities;
    ArrayList<MainListUser> allNonStaff;
    ArrayList<MainListData> allAds;
    ArrayList<MainListUser> newUsers;
    ArrayList<MainListForum> newForums;
    ArrayList<MainListBlog> newBlogs;
    ArrayList<MainListNeed> allNeeds;
    ArrayList<MainListNeed> newNeeds;
    ArrayList<MainListData> newAds;
    ArrayList<MainListUser> newCompanies;
    ArrayList<MainListUser> newCharities;
    ArrayList<MainListUser> newNonStaff;
    ArrayList<MainListUser> newNiceGuys;
    ArrayList<MainListFreelanceAd> newFreeLanceAds;
    ArrayList<MainListProject> newProjects;
    ArrayList<MainListHiring> newHirings;
    ArrayList<MainListAsset> newAssets;
    ArrayList<MainListCampaign> newCampaigns;
    ArrayList<MainListFilter> applicableFilters;
    /**
     * Set only by a non-empty access reply. Never reset in this callback.
     */
    boolean current_user_access_received;
    public String user_level_usage;
    public String user_level_status;
    NiceGuysAdapter niceGuysAdapter;
    Boolean unapproved_ads_requested;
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
    boolean forum_data_received;
    boolean blog_data_received;
    boolean market_data_received;
    boolean filter_data_received;
    boolean freelance_category_data_received;
    boolean freelance_data_received;
    boolean asset_type_data_received;
    boolean blog_subject_data_received;
    boolean current_user_data_received;
    /**
     * Static and false at start. Empty-list handling and scroll restoring both depend on it.
     */
    static Boolean filter_is_active = false;

    ArrayList<MainListMarket> newMarkets;
    ArrayList<MainListMarket> allMarkets;
    ArrayList<MainListForum> allForums;
    ArrayList<MainListBlog> allBlogs;
    ArrayList<MainListCampaign> allCampaigns;
    ArrayList<MainListAsset> allAssets;
    ArrayList<MainListHiring> allHirings;
    ArrayList<MainListProject> allProjects;
    ArrayList<MainListFreelanceAd> allFreelanceAds;
    NestedScrollView nsNiceGuys;

    ArrayList<CurrentUser> currentUser;
    ArrayList<AppPreferences> appPreferences;
    ArrayList<UserLevel> userLevel;

    Context mContext;
    MainListAdapter mainListAdapter;
    RecyclerView rvMainList;
    RecyclerView rvNiceGuys;
    TextView tvHeader;
    TextView tvNoItemFound;
    TextView tvDrawerLogin;
    TextView tvDrawerLogout;
    TextView tvDrawerInquiryId;
    SharedPreferences pref;

    /**
     * Scroll state saved just before each setAdapter call and restored after it.
     */
    Parcelable mainListRecyclerViewState;

    /**
     * When set, the next non-empty market reply replaces the list instead of appending, and the
     * flag is cleared.
     */
    boolean sort_mode_is_on;
    /**
     * Callback contract for server requests. notifySuccess and notifyError carry returnKey, which
     * selects the handling branch. deliverImageResponse carries a decoded bitmap or an error text.
     */
    public interface VolleyResult{
        void notifySuccess(String requestType,String response, String returnKey);
        void deliverImageResponse(Bitmap bitmapResponse, String error);
        void notifyError(String error, VolleyError e, String returnKey);
    }
    ExpandableListView expandableListView;
    ArrayList<UserAccess> userAccess;
    ArrayList<UserPreferences> userPreferences;
    VolleyResult mResultCallback;
    String currentForumCategoryCode;
    DrawerLayout drawerLayout;
    String currentSubject;
    SwipeRefreshLayout srMainList;
    SwipeRefreshLayout srNiceGuys;

    /**
     * These Boolean wrappers are unboxed in if tests, so they must be assigned before the first
     * reply arrives or a NullPointerException follows.
     */
    Boolean mainList_SwipeRefresh_is_active;
    Boolean niceGuys_SwipeRefresh_is_active;
    /**
     * Read only when unapproved ads were requested. It decides whether the ads page replaces or
     * extends the list.
     */
    Boolean is_first_page;
    /**
     * Kept in step with the "userIsLoggedIn" preference by the logout branches.
     */
    Boolean userIsLoggedIn;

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

                            // newData points at the same list object as newAds. Nothing is copied.
                            newData = newAds;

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
            public void deliverImageResponse(Bitmap response, String error) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String returnKey) {
                Log.d("MainActivity", "notifyError: "+returnKey);

                // Every failure, whatever its returnKey, goes to the same main-list error page.
                // The key is passed along so that page can tell requests apart. requestType is not
                // used here.
                new MyErrorController(MainActivity.this).showMainListVolleyErrorPage(error, returnKey);
            }
        };

    }

    //endregion
}
