package ir.renrevex.main;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.volley.Request;
import com.google.android.material.chip.Chip;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.models.MainListHiring;
import ir.renrevex.main.models.MainListNeed;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.models.MainListUser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.Map;

/**
 * Main screen that switches between the home subjects view and one subject's list, and receives
 * choices from the freelance, freelance category and forum category dialogs.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {

    String currentSubject;    // The subject, e.g. niceGuys , hirings , projects , freelanceAds , forums , companies , charities , non_staff , users , assets , markets , blogs , campaigns , needs , unapproved_ads
    boolean filter_data_received;
    String currentSearchedText;


    // Json response
    ArrayList<MainListData> allData;
    ArrayList<MainListData> allAds;
    ArrayList<MainListUser> allUsers;
    ArrayList<MainListUser> allCompanies;
    ArrayList<MainListUser> allCharities;
    ArrayList<MainListUser> allNonStaff;
    ArrayList<MainListFreelanceAd> allFreelanceAds;
    ArrayList<MainListProject> allProjects;
    ArrayList<MainListHiring> allHirings;
    ArrayList<MainListAsset> allAssets;
    ArrayList<MainListCampaign> allCampaigns;
    ArrayList<MainListNeed> allNeeds;
    ArrayList<MainListBlog> allBlogs;


    // UI Elements
    ImageView ivMenu,ivBack;
    EditText etSearch;
    TextView tvHeader;


    // Layout elements
    ConstraintLayout clNiceGuysContainer, clMainListContainer, clFiltersContainer;
    LinearLayoutCompat llBanner, llFabSubjects;


    // Filter Container elements
    Chip cpSort, cpRemoveFilters, cpHunting,cpHelp;


    // Volley
    VolleyService mVolleyService;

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


}
