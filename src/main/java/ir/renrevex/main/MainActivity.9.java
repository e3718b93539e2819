package ir.renrevex.main;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.Freelance;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListMarket;
import ir.renrevex.main.models.MainListNeed;
import ir.renrevex.main.models.MainListUser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements FreelanceDialogFragment.FreelanceListener,
                    FreelanceCategoryDialogFragment.FreelanceCategoryListener,
                    ForumCategoryDialogFragment.ForumCategoryListener {

    String currentSubject, currentSearchedText, currentSortBy, currentSortDirection,currentSortTextFa;
    Boolean unapproved_ads_requested;

    SharedPreferences pref;
    VolleyService mVolleyService;


    /**
     * Builds and sends one list request for currentSubject. p is the zero-based page and is sent
     * one-based, so p=0 goes out as page "1" and p=2 as page "3". p=0 also shows the progress bar
     * and, outside niceGuys, empties the adapter, so only page 0 starts a fresh list.
     */
    private void loadDataFromApi(int p) {
        Log.i("loadDataFromApi()","PAGE : " + p);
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
            if (p==0){mainListAdapter.removeAllData();}
        }

        //show progressbar if p==0
        if (p==0){
            MyErrorController err1 = new MyErrorController(MainActivity.this);
            err1.showProgressbar();
            Log.i("check_progressbar","loadDataFromApi"+"   PAGE:" + p + "   progressbar is ON");
            Log.i("loadDataFromApi()","loadDataFromApi"+"   PAGE:" + p + "   progressbar is ON");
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
        postMap.put("page", "" + (p+1));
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
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/ads/get_unapproved_ads", null, postMap, "GET_NEW_ADS");
                Log.d("check_progressbar","loadDataFromApi"+"   sendVolleyMultiPartRequest requested");
                break;
            }
            case "blogs":
            {
                blog_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/blogs/get_all_blogs", null, postMap, "GET_NEW_BLOGS");
                Log.i("check_loading_more","-- ASSET REQUEST SENT --    get_blogs");
                break;
            }
            case "needs":
            {
                // needs and markets clear their received flag only on page 0. The other subjects
                // clear it on every page, and niceGuys has no flag.
                if (p==0) {need_data_received = false;}
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/needs/get_all_needs", null, postMap, "GET_NEW_NEEDS");
                Log.i("check_loading_more","-- ASSET REQUEST SENT --    get_needs");
                break;
            }
            case "niceGuys":
            {
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/get_all_nice_guys", null, postMap, "GET_NEW_NICE_GUYS");
                Log.i("check_loading_more","-- USER REQUEST SENT --    get_niceGuys");
                Log.i("loadDataFromApi()","-- USER REQUEST SENT --    get_niceGuys");
                break;
            }
            case "users":
            {
                user_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/get_all_users", null, postMap, "GET_NEW_USERS");
                Log.i("check_loading_more","-- USER REQUEST SENT --    get_users");
                break;
            }
            case "markets":
            {
                // The sort keys are added only for markets, after the shared map is built, so no
                // other subject sends them.
                if (p==0) {market_data_received=false;}
                postMap.put("sortBy", currentSortBy);
                postMap.put("sortDirection", currentSortDirection);
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/markets/get_all_markets", null, postMap, "GET_NEW_MARKETS");
                Log.i("check_loading_more","-- MARKET REQUEST SENT --    get_markets");
                break;
            }
            case "non_staff":
            {
                non_staff_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/get_all_non_staff", null, postMap, "GET_NEW_NON_STAFF");
                Log.i("check_loading_more","-- NON_STAFF REQUEST SENT --    get_non_staff");
                break;
            }
            case "companies":
            {
                company_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/get_all_companies", null, postMap, "GET_NEW_COMPANIES");
                Log.i("check_loading_more","-- COMPANY REQUEST SENT --    get_companies");
                break;
            }
            case "campaigns":
            {
                campaign_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/campaigns/get_all_campaigns", null, postMap, "GET_NEW_CAMPAIGNS");
                Log.i("check_loading_more","-- CAMPAIGN REQUEST SENT --    get_campaigns");
                break;
            }
            case "assets":
            {
                asset_data_received = false;
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/assets/get_all_assets", null, postMap, "GET_NEW_ASSETS");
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
                    mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/hirings/get_all_hirings", null, postMap, "GET_NEW_HIRINGS");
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
                    mVolleyService.sendVolleyMultiPartRequest(1, url, null, postMap, "GET_NEW_HIRINGS");
                }
                break;
            }
            case "freelanceAds":
            {
                freelance_ad_data_received = false;

                if (currentFreelanceCategoryCode.equals("0")){
                    mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/freelanceAds/get_all_freelanceAds", null, postMap, "GET_NEW_FREELANCE_ADS");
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
                    mVolleyService.sendVolleyMultiPartRequest(1, url, null, postMap, "GET_NEW_FREELANCE_ADS");
                }
                break;
            }
            case "projects":
            {
                project_data_received = false;
                Log.i("check_project","currentFreelanceCategoryCode : " + currentFreelanceCategoryCode);
                Log.i("check_project","currentFreelanceCode : " + currentFreelanceCode);

                if (currentFreelanceCategoryCode.equals("0")){
                    mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/projects/get_all_projects", null, postMap, "GET_NEW_PROJECTS");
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
                    mVolleyService.sendVolleyMultiPartRequest(1, url, null, postMap, "GET_NEW_PROJECTS");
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
                mVolleyService.sendVolleyMultiPartRequest(1, url, null, postMap, "GET_NEW_FORUMS");
                break;
            }
        }
    }

    /**
     * Fetches one page of unapproved ads. currentSubject is set first so that later pages
     * requested through loadDataFromApi reach its "unapproved_ads" case. Both paths tag the
     * request "GET_NEW_ADS". Unlike loadDataFromApi, page 0 here does not empty the adapter.
     */
    private void loadUnapprovedAdsFromApi(int p) {
        Log.i("loadUnapprovedAds","currentSearchedText : " + currentSearchedText);
        Log.i("loadUnapprovedAds","currentSubject : " + currentSubject);
        unapproved_ads_requested = true;
        currentSubject="unapproved_ads";
        if (p==0) {
            MyErrorController err1 = new MyErrorController(MainActivity.this);
            err1.showProgressbar();
            Log.i("check_progressbar","loadUnapprovedAdsFromApi"+"   PAGE:" + p + "   progressbar is ON");
        }

        String selectedItemAndAttrs_json = new Gson().toJson(selectedItemAndAttrs);

        //post_map ############################################################
        Map<String, String> postMap = new HashMap<>();
        postMap.put("role_code", pref.getString("role_code", "-1"));
        postMap.put("page", "" + (p+1));
        postMap.put("selected_item_and_attrs", selectedItemAndAttrs_json);
        if (currentSearchedText != null) {postMap.put("searched_text", currentSearchedText);}

        //SEND REQUEST ##############################################################
        ads_data_received=false;
        mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/ads/get_unapproved_ads", null, postMap, "GET_NEW_ADS");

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
     * Serialized to JSON on every list request. Each key maps to a list of integers.
     */
    HashMap<String, ArrayList<Integer>> selectedItemAndAttrs;

    /**
     * These ids go out as decimal strings, for example 42 becomes "42".
     */
    long currentForumCategoryId, currentFreelanceCategoryId, currentFreelanceId;

    /**
     * Each flag is cleared just before its subject's list request is sent.
     */
    boolean ads_data_received, user_data_received, company_data_received, non_staff_data_received,
            freelance_ad_data_received, project_data_received, hiring_data_received,
            asset_data_received, campaign_data_received, need_data_received, blog_data_received,
            forum_data_received, market_data_received;

    /**
     * The code "0" means no filter at that level. These fields must be non-null whenever their
     * subject is requested.
     */
    String currentForumCategoryCode, currentFreelanceCategoryCode, currentFreelanceCode;

    // lists
    ArrayList<MainListUser> allUsers, allCompanies, allCharities, allNonStaff;
    ArrayList<MainListCampaign> allCampaigns;
    ArrayList<MainListBlog> allBlogs;
    ArrayList<MainListNeed> allNeeds;
    ArrayList<MainListAsset> allAssets;
    ArrayList<MainListMarket> allMarkets;

    MainListAdapter mainListAdapter;

    LinearLayoutCompat llBanner;
    ConstraintLayout clMainListContainer, clNiceGuysContainer;
    LinearLayoutCompat llFabSubjectsReplacement, llFabSubjects;
    Button btShowSubjects;
    ImageView ivBack, ivMenu;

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

}
