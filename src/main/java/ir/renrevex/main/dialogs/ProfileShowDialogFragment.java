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
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.HorizontalAssetsAdapter;
import ir.renrevex.main.adapters.HorizontalCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalCharityCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalForumsAdapter;
import ir.renrevex.main.adapters.HorizontalFreelanceAdsAdapter;
import ir.renrevex.main.adapters.HorizontalHiringsAdapter;
import ir.renrevex.main.adapters.HorizontalNeedsAdapter;
import ir.renrevex.main.adapters.HorizontalProjectsAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.models.UserFreelanceAd;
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
 * Full-screen dialog that shows another user's profile. It fetches the user's preferences,
 * privates and current-user-on-target events, plus nine paged horizontal lists (portfolios,
 * freelance ads, projects, assets, charity campaigns, needs, forums, campaigns, hirings).
 */
public class ProfileShowDialogFragment extends DialogFragment {

    private final String TAG = "ProfileShowDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    VolleyService mVolleyService;
    String currentUserRoleCode;
    String targetUserId, targetUserDataString, targetUserRoleCode;
    String from;
    /**
     * These start false on each new instance, and no response has been received yet when
     * onCreateView sends its requests.
     */
    boolean target_user_data_received = false;
    boolean target_user_preferences_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_user_events_received = false;
    /**
     * These lists and the flags below are static, so every instance of this dialog shares them and
     * they keep their values after it closes.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserPreferences> targetUserPreferences;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    Bitmap mainPhotoBitmap;
    String mainPhotoUrl;
    boolean personalInfoAllowed, contactInfoAllowed, messageAllowed, privateLinkAllowed;
    String personalInfoExceptedRoles, contactInfoExceptedRoles, messageExceptedRoles;
    static boolean bookmarkIsActive, targetUserBlockedByOperator, operatorBlockedByTargetUser, targetUserReportedByOperator, operatorReportedByTargetUser, blockIsActive;
    static boolean popupIsLocked;

    /**
     * One received flag per list. Each starts false until its data arrives.
     */
    boolean portfolio_data_received = false;
    boolean freelanceAd_data_received = false;
    boolean project_data_received = false;
    boolean asset_data_received = false;
    boolean charity_campaign_data_received = false;
    boolean need_data_received = false;
    boolean forum_data_received = false;
    boolean campaign_data_received = false;
    boolean hiring_data_received = false;

    ArrayList<UserAsset> allProfilePortfolios = new ArrayList<>();
    ArrayList<UserFreelanceAd> allProfileFreelanceAds = new ArrayList<>();
    ArrayList<UserProject> allProfileProjects = new ArrayList<>();
    ArrayList<UserAsset> allProfileAssets = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCharityCampaigns = new ArrayList<>();
    ArrayList<UserNeed> allProfileNeeds = new ArrayList<>();
    ArrayList<UserForum> allProfileForums = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCampaigns = new ArrayList<>();
    ArrayList<UserHiring> allProfileHirings = new ArrayList<>();

    /**
     * These hold only the latest page of each list, while the allProfile lists above hold
     * everything collected so far.
     */
    ArrayList<UserAsset> newProfilePortfolios;
    ArrayList<UserFreelanceAd> newProfileFreelanceAds;
    ArrayList<UserProject> newProfileProjects;
    ArrayList<UserAsset> newProfileAssets;
    ArrayList<UserCampaign> newProfileCharityCampaigns;
    ArrayList<UserNeed> newProfileNeeds;
    ArrayList<UserForum> newProfileForums;
    ArrayList<UserCampaign> newProfileCampaigns;
    ArrayList<UserHiring> newProfileHirings;

    LinearLayoutManager portfolioLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener portfolioScrollListener;
    Parcelable portfolioRecyclerViewState;
    int portfolioCurrentPage;
    LinearLayoutManager freelanceAdLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener freelanceAdScrollListener;
    Parcelable freelanceAdRecyclerViewState;
    int freelanceAdCurrentPage;
    LinearLayoutManager projectLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener projectScrollListener;
    Parcelable projectRecyclerViewState;
    int projectCurrentPage;
    LinearLayoutManager assetLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener assetScrollListener;
    Parcelable assetRecyclerViewState;
    int assetCurrentPage;
    LinearLayoutManager charityCampaignLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener charityCampaignScrollListener;
    Parcelable charityCampaignRecyclerViewState;
    int charityCampaignCurrentPage;
    LinearLayoutManager needLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener needScrollListener;
    Parcelable needRecyclerViewState;
    int needCurrentPage;
    LinearLayoutManager forumLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener forumScrollListener;
    Parcelable forumRecyclerViewState;
    int forumCurrentPage;
    LinearLayoutManager campaignLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener campaignScrollListener;
    Parcelable campaignRecyclerViewState;
    int campaignCurrentPage;
    LinearLayoutManager hiringLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener hiringScrollListener;
    Parcelable hiringRecyclerViewState;
    int hiringCurrentPage;

    /**
     * A changed flag per list. Each starts false.
     */
    boolean portfolioDataListChanged = false;
    boolean freelanceAdDataListChanged = false;
    boolean projectDataListChanged = false;
    boolean assetDataListChanged = false;
    boolean charityCampaignDataListChanged = false;
    boolean needDataListChanged = false;
    boolean forumDataListChanged = false;
    boolean campaignDataListChanged = false;
    boolean hiringDataListChanged = false;

    boolean current_user_is_agent, current_user_is_admin, current_user_is_master_agent, target_user_is_agent;

    /**
     * Level data defaults to "0" and empty strings until it is fetched.
     */
    String currentUserLevel = "0", currentUserLevelUsage = "", getCurrentUserLevelData = "";

    DrawerLayout drProfileShow;
    ScrollView svProfileShow;
    LinearLayoutCompat llProfileShowPortfolios, llProfileShowFreelanceAds, llProfileShowProjects, llProfileShowAssets, llProfileShowCharityCampaigns,
            llProfileShowNeeds, llProfileShowForums, llProfileShowCampaigns, llProfileShowHirings,
            llProfileShowUser, llProfileShowCompany,
            llProfileShowWeb,
            llProfileShowDescription, llProfileShowSubjectsContainer, llProfileShowHasVideo,
            llProfileShowHasAudio, llProfileShowMessage, llProfileShowPrivateLink, llProfileShowWebCharity,
            llProfileShowCharityHelp, llProfileShowFreelanceAdInvite, llProfileShowProjectInvite,
            llProfileShowAssetInvite, llProfileShowForumInvite, llProfileShowCampaignInvite,
            llProfileShowHiringInvite;
    TextView tvProfileShowPortfoliosTitle, tvProfileShowFreelanceAdsTitle, tvProfileShowProjectsTitle, tvProfileShowAssetsTitle, tvProfileShowCharityCampaignsTitle,
            tvProfileShowNeedsTitle, tvProfileShowForumsTitle, tvProfileShowCampaignsTitle, tvProfileShowHiringsTitle;
    ImageView ivProfileShowBack, ivProfileShowMenu, ivProfileShowUserVerified, ivProfileShowCompanyVerified;
    ShapeableImageView sivProfileShowUserMainPhoto, sivProfileShowCompanyMainPhoto;
    TextView tvProfileShowUserName, tvProfileShowUserInquiryId, tvProfileShowCompanyName, tvProfileShowCompanyMelliId, tvProfileShowCompanyMelliIdLabel, tvProfileShowCompanyMelliIdColon,
            tvProfileShowCompanyInquiryId, tvProfileShowWeb, tvProfileShowWebCharity, tvProfileShowIntroduction,
            tvProfileShowDescription, tvProfileShowDescriptionMore, tvProfileShowHasVideo, tvProfileShowHasAudio,
            tvProfileShowBookmarkUnit, tvProfileShowBookmarkCount, tvProfileShowHitsUnit, tvProfileShowHitsCount, tvProfileShowCommentHint;
    Button btProfileShowPersonalInfo, btProfileShowContactInfo, btProfileShowPrivateLink;
    FloatingActionButton fabProfileShowWeb, fabProfileShowWebCharity,
            fabProfileShowHelp, fabProfileShowCharityHelp,
            fabProfileShowFreelanceAdInvite, fabProfileShowProjectInvite, fabProfileShowAssetInvite, fabProfileShowForumInvite, fabProfileShowCampaignInvite, fabProfileShowHiringInvite,
            fabProfileShowHasVideo, fabProfileShowHasAudio, fabProfileShowMessage, fabProfileShowShare, fabProfileShowPrivateLink,
            fabProfileShowBookmarkIsOn, fabProfileShowBookmarkIsOff, fabProfileShowBlockIsOn, fabProfileShowBlockIsOff,
            fabProfileShowReport, fabProfileShowApprove, fabProfileShowUnApprove, fabProfileShowActivate, fabProfileShowDeactivate;
    ArrayList<MarketDetails> marketDetails;
    String marketTypeCode;
    String marketRequestsStatus;
    long marketId;

    RecyclerView profilePortfoliosRecycler, profileFreelanceAdsRecycler, profileProjectsRecycler, profileAssetsRecycler, profileNeedsRecycler,
            profileCharityCampaignsRecycler, profileForumsRecycler, profileCampaignsRecycler, profileHiringsRecycler;

    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalProjectsAdapter horizontalProjectsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;
    HorizontalFreelanceAdsAdapter horizontalFreelanceAdsAdapter;

    /**
     * This stays null until initVolleyCallback() assigns it in onCreate.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * The framework recreates fragments through this constructor, so inputs must be passed through
     * the arguments Bundle ("user_id", "from").
     */
    public ProfileShowDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // This makes the dialog use the full-screen style instead of the default dialog theme.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        // initVolleyCallback() has to run first, because mResultCallback is handed to the
        // VolleyService constructor here and would still be null otherwise.
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // getArguments() must be non-null. A missing "user_id" or "from" key leaves that field
        // null.
        targetUserId = getArguments().getString("user_id");
        from = getArguments().getString("from");
        Log.d(TAG, "targetUserId :  " + targetUserId);
        Log.d(TAG, "from :  " + from);

        // All nine managers are horizontal and not reversed. Each RecyclerView needs its own
        // manager, because a LayoutManager can serve only one RecyclerView.
        portfolioLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        freelanceAdLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        projectLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        assetLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        charityCampaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        needLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        forumLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        campaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        hiringLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is not used; the view inflated below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        mContext = getContext();
        res = getResources();
        // The progress bar is shown before the layout is inflated and before any request below is
        // sent.
        new MyErrorController(mContext).showProgressbar();
        Log.i(TAG, "onCreateView progressbar is ON");

        View view = inflater.inflate(R.layout.dialog_fragment_profile_show, container, false);

        // The current user's role is read from the same preferences file as the login data.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // "-1" is the fallback when the login preferences hold no role code.
        currentUserRoleCode = pref.getString("role_code", "-1");
        // Every role except 21, 22 and 23 counts as an agent, including the "-1" fallback used
        // when no role is stored.
        if (Objects.equals(currentUserRoleCode, "21") || Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) {
            current_user_is_agent = false;
        } else {
            current_user_is_agent = true;
        }
        if (Objects.equals(currentUserRoleCode, "11")) {
            current_user_is_admin = true;
        } else {
            current_user_is_admin = false;
        }
        // Role 11 is in this list too, so an admin is always also a master agent.
        if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "41")
                || Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "61") || Objects.equals(currentUserRoleCode, "71")) {
            current_user_is_master_agent = true;
        } else {
            current_user_is_master_agent = false;
        }

        setupViews(view);
        setupButtons();

        // These three requests are sent before the nine list requests and do not depend on them.
        getTargetUserPreferences();
        getTargetUserPrivates();
        getCurrentUserOnTargetUserEvents();


        // Paging for all nine lists restarts from page 0 each time the view is created.
        portfolioCurrentPage = 0;
        freelanceAdCurrentPage = 0;
        projectCurrentPage = 0;
        assetCurrentPage = 0;
        charityCampaignCurrentPage = 0;
        needCurrentPage = 0;
        forumCurrentPage = 0;
        campaignCurrentPage = 0;
        hiringCurrentPage = 0;

        // Each setup method uses its RecyclerView field, so setupViews(view) must have run before
        // these calls. Each manager and listener is attached before its first page is requested
        // below.
        setupPortfolioRecyclerView();
        setupFreelanceAdRecyclerView();
        setupProjectRecyclerView();
        setupAssetRecyclerView();
        setupCharityCampaignRecyclerView();
        setupNeedRecyclerView();
        setupForumRecyclerView();
        setupCampaignRecyclerView();
        setupHiringRecyclerView();

        // Page 0 is requested directly; later pages come only from onLoadMore.
        getProfilePortfolios(0);
        getProfileFreelanceAds(0);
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
        // resetState is called on the class, not on a listener, so it can only reset static state
        // shared by every endless listener. It runs again at the start of each setup method.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profilePortfoliosRecycler.setLayoutManager(portfolioLinearLayoutManager);
        // Each instance is bound to portfolioLinearLayoutManager, so it reads scroll position only
        // from the portfolio list.
        portfolioScrollListener = new EndlessHorizontalRecyclerViewScrollListener(portfolioLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                Log.i("Endless_Test", "setupPortfolioRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupPortfolioRecyclerView onLoadMore page : " + page);
                // The page number from the scroll listener is passed through as is, so it
                // continues from the page 0 that onCreateView loads itself.
                getProfilePortfolios(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profilePortfoliosRecycler.addOnScrollListener(portfolioScrollListener);
    }
}
