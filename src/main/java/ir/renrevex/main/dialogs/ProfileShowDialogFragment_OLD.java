package ir.renrevex.main.dialogs;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.adapters.HorizontalAssetsAdapter;
import ir.renrevex.main.adapters.HorizontalCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalCharityCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalForumsAdapter;
import ir.renrevex.main.adapters.HorizontalHiringsAdapter;
import ir.renrevex.main.adapters.HorizontalNeedsAdapter;
import ir.renrevex.main.adapters.HorizontalProjectsAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Full-screen dialog showing the profile of the user given by the "user_id" argument. It has eight
 * horizontally scrolling, page-loaded lists: portfolios, projects, assets, charity campaigns,
 * needs, forums, campaigns and hirings. Each list has its own recycler, layout manager, page
 * counter, saved state, scroll listener, received flag and changed flag.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {
    private final String TAG = "ProfileShowDF";
    Context mContext;
    Resources res;
    String from;

    RecyclerView profilePortfoliosRecycler;
    RecyclerView profileProjectsRecycler;
    RecyclerView profileAssetsRecycler;
    RecyclerView profileCharityCampaignsRecycler;
    RecyclerView profileNeedsRecycler;
    RecyclerView profileForumsRecycler;
    RecyclerView profileCampaignsRecycler;
    RecyclerView profileHiringsRecycler;

    int portfolioCurrentPage;
    int projectCurrentPage;
    int assetCurrentPage;
    int charityCampaignCurrentPage;
    int needCurrentPage;
    int forumCurrentPage;
    int campaignCurrentPage;
    int hiringCurrentPage;

    LinearLayoutManager portfolioLinearLayoutManager;
    LinearLayoutManager projectLinearLayoutManager;
    LinearLayoutManager assetLinearLayoutManager;
    LinearLayoutManager charityCampaignLinearLayoutManager;
    LinearLayoutManager needLinearLayoutManager;
    LinearLayoutManager forumLinearLayoutManager;
    LinearLayoutManager campaignLinearLayoutManager;
    LinearLayoutManager hiringLinearLayoutManager;

    HorizontalProjectsAdapter horizontalProjectsAdapter;
    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;

    Parcelable portfolioRecyclerViewState;
    Parcelable projectRecyclerViewState;
    Parcelable assetRecyclerViewState;
    Parcelable charityCampaignRecyclerViewState;
    Parcelable needRecyclerViewState;
    Parcelable forumRecyclerViewState;
    Parcelable campaignRecyclerViewState;
    Parcelable hiringRecyclerViewState;

    EndlessHorizontalRecyclerViewScrollListener portfolioScrollListener;
    EndlessHorizontalRecyclerViewScrollListener projectScrollListener;
    EndlessHorizontalRecyclerViewScrollListener assetScrollListener;
    EndlessHorizontalRecyclerViewScrollListener charityCampaignScrollListener;
    EndlessHorizontalRecyclerViewScrollListener needScrollListener;
    EndlessHorizontalRecyclerViewScrollListener forumScrollListener;
    EndlessHorizontalRecyclerViewScrollListener campaignScrollListener;
    EndlessHorizontalRecyclerViewScrollListener hiringScrollListener;

    SharedPreferences pref;

    String currentUserLevel = "0";
    String currentUserLevelUsage = "";
    String getCurrentUserLevelData = "";

    /**
     * These flags are static, so every instance of this dialog shares them and they keep their
     * values after it closes. Opening another profile sees the previous values until something
     * overwrites them.
     */
    static boolean operatorReportedByTargetUser;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean targetUserBlockedByOperator;
    boolean target_user_data_received = false;
    boolean target_user_preferences_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_user_events_received = false;
    static boolean popupIsLocked;
    static boolean bookmarkIsActive;
    static boolean blockIsActive;
    boolean target_user_is_agent;
    boolean current_user_is_agent;
    boolean current_user_is_master_agent;
    boolean current_user_is_admin;
    long marketId;
    String targetUserDataString;
    String targetUserId;
    String currentUserRoleCode;
    String targetUserRoleCode;
    String mainPhotoUrl;
    Bitmap mainPhotoBitmap;
    String marketTypeCode;
    String marketRequestsStatus;
    String contactInfoExceptedRoles;
    String personalInfoExceptedRoles;
    String messageExceptedRoles;
    boolean privateLinkAllowed;
    boolean personalInfoAllowed;
    boolean contactInfoAllowed;
    boolean messageAllowed;

    boolean portfolio_data_received = false;
    boolean project_data_received = false;
    boolean asset_data_received = false;
    boolean charity_campaign_data_received = false;
    boolean need_data_received = false;
    boolean forum_data_received = false;
    boolean campaign_data_received = false;
    boolean hiring_data_received = false;

    /**
     * These target-user lists are static too, so they are shared across instances and outlive the
     * dialog, unlike the per-instance lists below.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserPreferences> targetUserPreferences;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    ArrayList<MarketDetails> marketDetails;

    ArrayList<UserAsset> newProfilePortfolios;
    ArrayList<UserProject> newProfileProjects;
    ArrayList<UserAsset> newProfileAssets;
    ArrayList<UserCampaign> newProfileCharityCampaigns;
    ArrayList<UserNeed> newProfileNeeds;
    ArrayList<UserForum> newProfileForums;
    ArrayList<UserCampaign> newProfileCampaigns;
    ArrayList<UserHiring> newProfileHirings;

    /**
     * These lists start empty, unlike the new* lists above, which stay null until assigned.
     */
    ArrayList<UserAsset> allProfilePortfolios = new ArrayList<>();
    ArrayList<UserProject> allProfileProjects = new ArrayList<>();
    ArrayList<UserAsset> allProfileAssets = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCharityCampaigns = new ArrayList<>();
    ArrayList<UserNeed> allProfileNeeds = new ArrayList<>();
    ArrayList<UserForum> allProfileForums = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCampaigns = new ArrayList<>();
    ArrayList<UserHiring> allProfileHirings = new ArrayList<>();

    boolean portfolioDataListChanged = false;
    boolean projectDataListChanged = false;
    boolean assetDataListChanged = false;
    boolean charityCampaignDataListChanged = false;
    boolean needDataListChanged = false;
    boolean forumDataListChanged = false;
    boolean campaignDataListChanged = false;
    boolean hiringDataListChanged = false;

    // views
    ScrollView svProfileShow;
    ShapeableImageView sivProfileShowCompanyMainPhoto;
    ShapeableImageView sivProfileShowUserMainPhoto;
    TextView tvProfileShowUserName;
    ImageView ivProfileShowUserVerified;
    TextView tvProfileShowCompanyName;
    ImageView ivProfileShowCompanyVerified;
    TextView tvProfileShowCompanyMelliIdLabel;
    TextView tvProfileShowCompanyMelliIdColon;
    TextView tvProfileShowCompanyMelliId;
    TextView tvProfileShowIntroduction;
    TextView tvProfileShowBookmarkCount;
    TextView tvProfileShowBookmarkUnit;
    TextView tvProfileShowHitsCount;
    TextView tvProfileShowHitsUnit;
    LinearLayoutCompat llProfileShowHasVideo;
    FloatingActionButton fabProfileShowHasVideo;
    TextView tvProfileShowHasVideo;
    LinearLayoutCompat llProfileShowHasAudio;
    FloatingActionButton fabProfileShowHasAudio;
    TextView tvProfileShowHasAudio;
    TextView tvProfileShowWeb;
    TextView tvProfileShowWebCharity;
    TextView tvProfileShowUserInquiryId;
    TextView tvProfileShowCompanyInquiryId;
    TextView tvProfileShowDescription;
    TextView tvProfileShowDescriptionMore;

    Button btProfileShowPrivateLink;
    Button btProfileShowPersonalInfo;
    Button btProfileShowContactInfo;

    LinearLayoutCompat llProfileShowSubjectsContainer;
    ImageView ivProfileShowBack;
    ImageView ivProfileShowMenu;
    DrawerLayout drProfileShow;
    FloatingActionButton fabProfileShowHelp;
    FloatingActionButton fabProfileShowShare;

    FloatingActionButton fabProfileShowReport;

    FloatingActionButton fabProfileShowCharityHelp;

    FloatingActionButton fabProfileShowProjectInvite;

    FloatingActionButton fabProfileShowAssetInvite;
    FloatingActionButton fabProfileShowCampaignInvite;
    FloatingActionButton fabProfileShowForumInvite;
    FloatingActionButton fabProfileShowHiringInvite;
    FloatingActionButton fabProfileShowFreelanceAdInvite;

    FloatingActionButton fabProfileShowBookmarkIsOn;
    FloatingActionButton fabProfileShowBlockIsOn;

    FloatingActionButton fabProfileShowBookmarkIsOff;
    FloatingActionButton fabProfileShowBlockIsOff;
    FloatingActionButton fabProfileShowWeb;
    FloatingActionButton fabProfileShowWebCharity;

    FloatingActionButton fabProfileShowMessage;
    FloatingActionButton fabProfileShowPrivateLink;
    FloatingActionButton fabProfileShowApprove;
    FloatingActionButton fabProfileShowUnApprove;
    FloatingActionButton fabProfileShowDeactivate;
    FloatingActionButton fabProfileShowActivate;

    LinearLayoutCompat llProfileShowUser;
    LinearLayoutCompat llProfileShowCompany;
    LinearLayoutCompat llProfileShowDescription;
    LinearLayoutCompat llProfileShowWeb;
    LinearLayoutCompat llProfileShowWebCharity;
    LinearLayoutCompat llProfileShowMessage;
    LinearLayoutCompat llProfileShowPrivateLink;
    LinearLayoutCompat llProfileShowPortfolios;
    LinearLayoutCompat llProfileShowProjects;
    LinearLayoutCompat llProfileShowAssets;
    LinearLayoutCompat llProfileShowCharityCampaigns;
    LinearLayoutCompat llProfileShowCharityHelp;
    LinearLayoutCompat llProfileShowNeeds;
    LinearLayoutCompat llProfileShowForums;
    LinearLayoutCompat llProfileShowCampaigns;
    LinearLayoutCompat llProfileShowHirings;
    LinearLayoutCompat llProfileShowProjectInvite;
    LinearLayoutCompat llProfileShowAssetInvite;
    LinearLayoutCompat llProfileShowCampaignInvite;
    LinearLayoutCompat llProfileShowForumInvite;
    LinearLayoutCompat llProfileShowHiringInvite;
    LinearLayoutCompat llProfileShowFreelanceAdInvite;

    TextView tvProfileShowPortfoliosTitle;
    TextView tvProfileShowProjectsTitle;
    TextView tvProfileShowAssetsTitle;
    TextView tvProfileShowCharityCampaignsTitle;
    TextView tvProfileShowNeedsTitle;
    TextView tvProfileShowForumsTitle;
    TextView tvProfileShowCampaignsTitle;
    TextView tvProfileShowHiringsTitle;

    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return ir.renrevex.main.R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);

        // initVolleyCallback must run before the VolleyService is built, because the constructor
        // receives the current value of mResultCallback. Swapping the two lines would hand the
        // service null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // An arguments bundle is required; if getArguments() returns null, this line throws. A
        // missing "user_id" or "from" key reads as null.
        targetUserId = getArguments().getString("user_id");
        from = getArguments().getString("from");

        Log.d(TAG, "targetUserId :  " + targetUserId);
        Log.d(TAG, "from :  " + from);

        // Each list gets its own horizontal layout manager because a RecyclerView rejects a layout
        // manager that is already attached to another RecyclerView.
        portfolioLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        projectLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        assetLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        charityCampaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        needLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        forumLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        campaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        hiringLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        mContext = getContext();
        res = getResources();

        // The progress bar is shown before inflation and before any request starts, so it covers
        // the whole initial load.
        new MyErrorController(mContext).showProgressbar();

        Log.i(TAG, "onCreateView progressbar is ON");

        View view = inflater.inflate(ir.renrevex.main.R.layout.dialog_fragment_profile_show, container, false);

        // The current user's role comes from the login preferences. The role checks below treat a
        // missing role_code as "-1".
        pref = requireActivity().getSharedPreferences("loginSharePref",
                Context.MODE_PRIVATE);
        currentUserRoleCode = pref.getString("role_code", "-1");

        // Only role codes "21", "22" and "23" count as non-agent. Every other value, including the
        // "-1" default when no role is stored, sets current_user_is_agent to true.
        if (Objects.equals(currentUserRoleCode, "21")
                || Objects.equals(currentUserRoleCode, "22")
                || Objects.equals(currentUserRoleCode, "23")) {
            current_user_is_agent = false;
        } else {
            current_user_is_agent = true;
        }

        if (Objects.equals(currentUserRoleCode, "11")) {
            current_user_is_admin = true;
        } else {
            current_user_is_admin = false;
        }

        // The master-agent set includes "11", so an admin is always a master agent as well.
        if (Objects.equals(currentUserRoleCode, "11")
                || Objects.equals(currentUserRoleCode, "31")
                || Objects.equals(currentUserRoleCode, "41")
                || Objects.equals(currentUserRoleCode, "51")
                || Objects.equals(currentUserRoleCode, "61")
                || Objects.equals(currentUserRoleCode, "71")) {

            current_user_is_master_agent = true;
        } else {
            current_user_is_master_agent = false;
        }

        // setupViews runs first because the recycler setup methods below call methods on the
        // recycler fields, which must already hold views.
        setupViews(view);
        setupButtons();

        getTargetUserPreferences();
        getTargetUserPrivates();
        getCurrentUserOnTargetUserEvents();

        // Every list starts from page 0. Later page numbers come only from the scroll listeners.
        portfolioCurrentPage = 0;
        projectCurrentPage = 0;
        assetCurrentPage = 0;
        charityCampaignCurrentPage = 0;
        needCurrentPage = 0;
        forumCurrentPage = 0;
        campaignCurrentPage = 0;
        hiringCurrentPage = 0;

        setupPortfolioRecyclerView();
        setupProjectRecyclerView();
        setupAssetRecyclerView();
        setupCharityCampaignRecyclerView();
        setupNeedRecyclerView();
        setupForumRecyclerView();
        setupCampaignRecyclerView();
        setupHiringRecyclerView();

        // The scroll listeners only request pages through onLoadMore, so page 0 of every list is
        // fetched here explicitly.
        getProfilePortfolios(0);
        getProfileProjects(0);
        getProfileAssets(0);
        getProfileCharityCampaigns(0);
        getProfileNeeds(0);
        getProfileForums(0);
        getProfileCampaigns(0);
        getProfileHirings(0);

        return view;
    }

    private void setupPortfolioRecyclerView() {
        Log.i(TAG, "setupPortfolioRecyclerView");
        Log.i("Endless_Test", "setupPortfolioRecyclerView");
        // resetState is called on the class, not on the listener built below, so it acts on state
        // shared by every EndlessHorizontalRecyclerViewScrollListener. Each setup method repeats
        // the call before creating its own listener.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profilePortfoliosRecycler.setLayoutManager(portfolioLinearLayoutManager);
        // onLoadMore passes the page number computed by the listener straight to
        // getProfilePortfolios. The project, asset, charity campaign and need setups follow the
        // same pattern with their own fetch method.
        portfolioScrollListener = new EndlessHorizontalRecyclerViewScrollListener(portfolioLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupPortfolioRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupPortfolioRecyclerView onLoadMore page : " + page);
                getProfilePortfolios(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profilePortfoliosRecycler.addOnScrollListener(portfolioScrollListener);
    }

    private void setupProjectRecyclerView() {
        Log.i(TAG, "setupProjectRecyclerView");
        Log.i("Endless_Test", "setupProjectRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileProjectsRecycler.setLayoutManager(projectLinearLayoutManager);
        projectScrollListener = new EndlessHorizontalRecyclerViewScrollListener(projectLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupProjectRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupProjectRecyclerView onLoadMore page : " + page);
                getProfileProjects(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileProjectsRecycler.addOnScrollListener(projectScrollListener);
    }

    private void setupAssetRecyclerView() {
        Log.i(TAG, "setupAssetRecyclerView");
        Log.i("Endless_Test", "setupAssetRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileAssetsRecycler.setLayoutManager(assetLinearLayoutManager);
        assetScrollListener = new EndlessHorizontalRecyclerViewScrollListener(assetLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupAssetRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupAssetRecyclerView onLoadMore page : " + page);
                getProfileAssets(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileAssetsRecycler.addOnScrollListener(assetScrollListener);
    }

    private void setupCharityCampaignRecyclerView() {
        Log.i(TAG, "setupCharityCampaignRecyclerView");
        Log.i("Endless_Test", "setupCharityCampaignRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileCharityCampaignsRecycler.setLayoutManager(charityCampaignLinearLayoutManager);

        charityCampaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(charityCampaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore page : " + page);
                getProfileCharityCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCharityCampaignsRecycler.addOnScrollListener(charityCampaignScrollListener);
    }

    private void setupNeedRecyclerView() {
        Log.i(TAG, "setupNeedRecyclerView");
        Log.i("Endless_Test", "setupNeedRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileNeedsRecycler.setLayoutManager(needLinearLayoutManager);
        needScrollListener = new EndlessHorizontalRecyclerViewScrollListener(needLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupNeedRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupNeedRecyclerView onLoadMore page : " + page);
                getProfileNeeds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileNeedsRecycler.addOnScrollListener(needScrollListener);
    }

}
