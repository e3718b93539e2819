/*
 * Shows another user's profile in a full-screen dialog, and handles every request and action on it
 * through one Volley callback that branches on the request tag. onCreateView reads the viewer's
 * role from shared preferences, binds views and click handlers, then sends the preferences,
 * privates and events requests and page 0 of nine horizontal lists. The privates response sends
 * the level request, and the level response sends the user-data request, so user data is always
 * parsed after the target's privacy flags. checkReceivedData reveals the profile once preferences,
 * privates, events and user data have all been handled; the personal, contact, invite and message
 * controls are then gated by those flags and the viewer's role. Each list appends server pages as
 * its endless scroll listener asks for them, and the static fields hold the target user and the
 * relation flags shared by every instance of this dialog.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.parsers.UserCampaignParser;
import ir.renrevex.main.parsers.UserForumParser;
import ir.renrevex.main.parsers.UserFreelanceAdParser;
import ir.renrevex.main.parsers.UserHiringParser;
import ir.renrevex.main.parsers.UserLevelParser;
import ir.renrevex.main.parsers.UserNeedParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.parsers.UserPreferencesParser;
import ir.renrevex.main.parsers.UserProjectParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyPersonalInfo;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Full-screen dialog that shows another user's profile. It fetches the user's preferences,
 * privates and current-user-on-target events, plus nine paged horizontal lists (portfolios,
 * freelance ads, projects, assets, charity campaigns, needs, forums, campaigns, hirings).
 *
 * Dialog that shows another user's profile. It waits for four initial requests before revealing
 * the profile, and it pages eight horizontal lists from the server as the user scrolls.
 *
 * Dialog that shows a profile. It only keeps references to its views. Every field is
 * package-private and stays null until setupViews has run on the inflated layout.
 *
 * Dialog that shows another user's profile. A left-hand drawer holds the actions on that user.
 * Every button is wired in setupButtons(), and most rows have a floating-button twin that runs the
 * same action.
 *
 * Dialog that shows another user's profile and runs the actions offered on it: blocking, private
 * messages, private links and invites. The block and report flags and targetUser are static, so
 * every instance of this dialog shares them and they keep the last values set until something sets
 * them again.
 *
 * Dialog that shows another user's profile, with viewer-dependent actions: approve, activate,
 * bookmark, block and report. Fields marked static are shared by every instance of this class.
 * They keep their values after the dialog is dismissed, and the next profile opened overwrites
 * them.
 *
 * Dialog showing another user's profile. It switches between a company/charity layout and a user
 * layout, shows invite rows allowed by both sides, gates the personal-info button, and shows the
 * bookmark count.
 */
public class ProfileShowDialogFragment extends DialogFragment {

    private final String TAG = "ProfileShowDF";
    // *********************************** Context Types
    Context mContext;
    /*UI*/
    Resources res;
    /**
     * The private "loginSharePref" file holds the viewer's session. It supplies user_id,
     * role_code, gender_code, verified, the invite permission booleans and the per-type invite and
     * showing counts read by the gating and invite methods.
     */
    SharedPreferences pref;
    /**
     * Sends every request of this dialog. It is built in onCreate with mResultCallback, so each
     * response comes back through the switch in initVolleyCallback, keyed by the tag passed as the
     * last argument of sendVolleyMultiPartRequest.
     */
    VolleyService mVolleyService;
    /**
     * The viewer's role code as stored in preferences, or "-1" when none is stored. onCreateView
     * derives the agent, admin and master-agent flags from it, and the user-data response also
     * tests it directly for the approve buttons.
     */
    String currentUserRoleCode;
    // *********************************** Strings
    String targetUserId, targetUserDataString, targetUserRoleCode;
    String from;
    /**
     * These start false on each new instance, and no response has been received yet when
     * onCreateView sends its requests.
     *
     * Each flag marks that one of the four responses checkReceivedData() waits for has arrived.
     * The level request has no flag, so it never holds the profile back.
     *
     * Each of these is set when its response has been parsed, always before checkReceivedData
     * runs, so the check sees the newest flag.
     */
    boolean target_user_data_received = false;
    boolean target_user_preferences_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_user_events_received = false;
    /**
     * These lists and the flags below are static, so every instance of this dialog shares them and
     * they keep their values after it closes.
     *
     * Static and shared. The description "more" handler reads element 0, so this list must hold at
     * least one user before that text can be tapped.
     *
     * These lists are static, so they are shared by every instance of this dialog. Only index 0 is
     * read as the target user.
     */
    static ArrayList<CurrentUser> targetUser;
    /**
     * The target's parsed preferences. Only element 0 is read: by initBookmarks for the bookmark
     * count, and by the preferences response to hide sections whose showing counts are zero. It is
     * assigned only when that response is not "[]".
     */
    static ArrayList<UserPreferences> targetUserPreferences;
    /**
     * The target's privacy flags, read at element 0 by every Manage* method and by
     * initUserCompany. It is assigned before the level request is sent, because only the privates
     * response sends it, and the user-data request is sent only from the level response.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    /**
     * The relation record between the viewer and the target. Element 0 supplies the bookmark,
     * block and report states when the events response is a real record rather than an empty or
     * "no_match" reply.
     */
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Holds the last bitmap Glide delivered for the main photo, whichever of the user or company
     * layouts it was loaded into.
     */
    Bitmap mainPhotoBitmap;
    /**
     * Set by initUserCompany. It is a subject-based default image under the photos/FX folder
     * unless the target has a photo and its privates allow photo details, in which case it is the
     * photo's own path.
     */
    String mainPhotoUrl;
    /**
     * The results of the Manage* methods, read by the matching click handlers at click time. A
     * branch that doesn't assign a flag leaves its earlier value, which is false on a new
     * instance, so a click before the profile is revealed takes the refusal path.
     */
    boolean personalInfoAllowed, contactInfoAllowed, messageAllowed, privateLinkAllowed;
    /**
     * The name of the group a refusal message mentions. It is filled only on branches that keep a
     * button visible but not allowed, for example an unverified user, a company or a charity, and
     * the click handler joins it into its refusal sentence.
     */
    String personalInfoExceptedRoles, contactInfoExceptedRoles, messageExceptedRoles;
    // *********************************** flags
    /**
     * Static, so these states outlive one dialog. The events response sets them, and so do the
     * bookmark and block success cases below.
     *
     * Static and shared across instances. onCreateView clears the four relation flags, so an
     * empty or "no_match" events response leaves them false.
     */
    static boolean bookmarkIsActive, targetUserBlockedByOperator, operatorBlockedByTargetUser, targetUserReportedByOperator, operatorReportedByTargetUser, blockIsActive;
    /**
     * While true, the report and block buttons ignore clicks. This class only clears it, in the
     * bookmark and block success handlers. Because it is static, a value set anywhere persists
     * across instances of this dialog.
     */
    static boolean popupIsLocked;

    /**
     * One received flag per list. Each starts false until its data arrives.
     *
     * One flag per data request. initRecyclerViewsTitle() sets titles only when all ten are true,
     * so the titles stay unset until the last response has arrived.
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

    /**
     * Items gathered across pages for each list. Every non-empty page response appends here, and
     * the whole list is then handed to the adapter. Portfolios and assets share the UserAsset type
     * but have separate lists and separate requests.
     */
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
     * Items parsed from the most recent page of each list only. Each handler appends them to its
     * matching all* list right after parsing.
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

    /**
     * Each list has four fields. They are a horizontal layout manager built in onCreate, the
     * endless scroll listener from its setup method, the scroll state saved around each adapter
     * swap, and the zero-based page last requested. The same pattern repeats for all nine lists
     * below.
     */
    LinearLayoutManager portfolioLinearLayoutManager;
    EndlessHorizontalRecyclerViewScrollListener portfolioScrollListener;
    /**
     * Saved from the layout manager just before setAdapter and restored after replaceData. Without
     * the restore, each appended page would put the list back at its first item.
     */
    Parcelable portfolioRecyclerViewState;
    /**
     * A zero-based page number. getProfilePortfolios stores it and sends it plus one, so page 0
     * goes out as "1". An empty response while this is still 0 hides the whole portfolio section.
     */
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
     * An adapter callback sets these after it requests page 0 again. The next response for that
     * list then clears the gathered items instead of appending to them, and the flag is cleared
     * once replaceData has run.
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

    /**
     * The first three are derived from the viewer's stored role in onCreateView, and the last from
     * the target's role in the user-data response. Role codes 21, 22 and 23 count as non-agents on
     * both sides, and so does a missing viewer role.
     */
    boolean current_user_is_agent, current_user_is_admin, current_user_is_master_agent, target_user_is_agent;

    /**
     * The target's level values from the level response. They keep "0" and empty strings when that
     * response is "[]". initUserCompany shows a charity's ID only at level "0"; at any other level
     * it puts the level data string into the label instead.
     */
    String currentUserLevel = "0", currentUserLevelUsage = "", getCurrentUserLevelData = "";

    /*VIEWS*/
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
    // ************************************ Views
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
    /**
     * These are filled by the GET_DETAILS response. marketId is passed to
     * MarketShowDialogFragment, and marketTypeCode decides which web rows setupShowWeb shows.
     */
    ArrayList<MarketDetails> marketDetails;
    String marketTypeCode;
    /**
     * The target's market request status, taken from the user data. The market details request is
     * sent only when this is "approved" or the viewer is an admin.
     */
    String marketRequestsStatus;
    /**
     * Stays 0 until a non-empty details response is parsed, so a web button used before then
     * passes "0" as market_id.
     */
    long marketId;

    RecyclerView profilePortfoliosRecycler, profileFreelanceAdsRecycler, profileProjectsRecycler, profileAssetsRecycler, profileNeedsRecycler,
            profileCharityCampaignsRecycler, profileForumsRecycler, profileCampaignsRecycler, profileHiringsRecycler;

    /**
     * The assets and portfolios lists share this field. Each of their responses stores a fresh
     * adapter here, so it refers to whichever of the two lists was handled last.
     */
    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalProjectsAdapter horizontalProjectsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;
    HorizontalFreelanceAdsAdapter horizontalFreelanceAdsAdapter;

    /**
     * initVolleyCallback builds this, and onCreate runs it before constructing mVolleyService,
     * because the service receives this reference at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;

    public ProfileShowDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the full-screen style that DialogFragment applies when it creates its dialog, so the
     * profile covers the whole window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Order matters here: the callback must exist before VolleyService is constructed. The
     * arguments must be non-null and carry "user_id", which is the target id in every request this
     * dialog sends. The layout managers are created once per fragment instance and attached to
     * their recyclers in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // A dialog shown without an arguments Bundle fails at this call, since getArguments() is
        // dereferenced directly.
        targetUserId = getArguments().getString("user_id");
        from = getArguments().getString("from");
        Log.d(TAG, "targetUserId :  " + targetUserId);
        Log.d(TAG, "from :  " + from);

        // Each list gets its own horizontal, non-reversed layout manager, because a LayoutManager
        // can be attached to only one RecyclerView.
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

    /**
     * Runs the start-up sequence. It shows the global progress bar, inflates the layout, derives
     * the viewer's role flags, binds views and listeners, and clears the relation flags. It then
     * sends the first profile requests and page 0 of every list; the profile itself stays hidden
     * until checkReceivedData reveals it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        // mContext is first assigned here, so the toasts, bottom sheets and Glide loads that use
        // it all depend on onCreateView having run.
        mContext = getContext();
        res = getResources();
        new MyErrorController(mContext).showProgressbar();
        Log.i(TAG, "onCreateView progressbar is ON");

        View view = inflater.inflate(R.layout.dialog_fragment_profile_show, container, false);

        // The "-1" default marks a viewer with no stored role; the agent test below treats it like
        // the non-agent roles 21, 22 and 23.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserRoleCode = pref.getString("role_code", "-1");
        // Every role except 21, 22 and 23 counts as an agent, except the "-1" fallback used when
        // no role is stored.
        if (Objects.equals(currentUserRoleCode, "-1") || Objects.equals(currentUserRoleCode, "21") || Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) {
            current_user_is_agent = false;
        } else {
            current_user_is_agent = true;
        }
        // Only role 11 is admin. Admins are also agents, and several rules below test "agent and
        // not admin" together. For example, role 11 gives agent true and admin true, while role 32
        // gives agent true, admin false and master false.
        if (Objects.equals(currentUserRoleCode, "11")) {
            current_user_is_admin = true;
        } else {
            current_user_is_admin = false;
        }
        // The master-agent roles are 11, 31, 41, 51, 61 and 71. Role 32, for instance, is an agent
        // but not a master agent, so ManageMessageButton hides the message row from it.
        if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "41")
                || Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "61") || Objects.equals(currentUserRoleCode, "71")) {
            current_user_is_master_agent = true;
        } else {
            current_user_is_master_agent = false;
        }

        // setupViews must run before setupButtons and the recycler setups, because both
        // dereference the view fields it assigns.
        setupViews(view);
        setupButtons();

        // These static flags may still hold another profile's values from an earlier dialog.
        // Clearing them lets blocked() permit actions until this target's events response sets the
        // real values.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // These calls only send requests; their responses are handled later in the callback. The
        // privates response then sends the level request, and the level response sends the
        // user-data request, which is the last piece checkReceivedData waits for.
        getTargetUserPreferences();
        getTargetUserPrivates();
        getCurrentUserOnTargetUserEvents();


        // All nine pages start at 0. An empty reply while a page is still 0 hides that list's
        // section.
        portfolioCurrentPage = 0;
        freelanceAdCurrentPage = 0;
        projectCurrentPage = 0;
        assetCurrentPage = 0;
        charityCampaignCurrentPage = 0;
        needCurrentPage = 0;
        forumCurrentPage = 0;
        campaignCurrentPage = 0;
        hiringCurrentPage = 0;

        // Each setup calls the listener class's static resetState() before creating its own
        // listener, and attaches the layout manager built in onCreate.
        setupPortfolioRecyclerView();
        setupFreelanceAdRecyclerView();
        setupProjectRecyclerView();
        setupAssetRecyclerView();
        setupCharityCampaignRecyclerView();
        setupNeedRecyclerView();
        setupForumRecyclerView();
        setupCampaignRecyclerView();
        setupHiringRecyclerView();

        // All nine first-page requests go out together. Each response marks its received flag, and
        // initRecyclerViewsTitle sets the section titles only once the user data and all nine
        // lists have arrived.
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

    /**
     * Attaches the portfolio layout manager and an endless listener whose onLoadMore passes its
     * page number to getProfilePortfolios, which stores it and requests the next page from the
     * server. The other eight setup methods follow this same pattern for their own lists.
     */
    private void setupPortfolioRecyclerView() {
        Log.i(TAG, "setupPortfolioRecyclerView");
        Log.i("Endless_Test", "setupPortfolioRecyclerView");
        // resetState is called on the class, not on a particular listener, so it runs before this
        // list's listener exists.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profilePortfoliosRecycler.setLayoutManager(portfolioLinearLayoutManager);
        portfolioScrollListener = new EndlessHorizontalRecyclerViewScrollListener(portfolioLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                Log.i("Endless_Test", "setupPortfolioRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupPortfolioRecyclerView onLoadMore page : " + page);
                // The listener supplies the page number. For example, page 2 is stored as
                // portfolioCurrentPage 2 and requested from the server as page "3".
                getProfilePortfolios(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profilePortfoliosRecycler.addOnScrollListener(portfolioScrollListener);
    }

    /**
     * Same pattern for freelance ads: the layout manager and listener are attached, and onLoadMore
     * feeds getProfileFreelanceAds.
     */
    private void setupFreelanceAdRecyclerView() {
        Log.i("ProfileShowDF", "setupFreelanceAdRecyclerView");
        Log.i("Endless_Test", "setupFreelanceAdRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileFreelanceAdsRecycler.setLayoutManager(freelanceAdLinearLayoutManager);
        freelanceAdScrollListener = new EndlessHorizontalRecyclerViewScrollListener(freelanceAdLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupFreelanceAdRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupFreelanceAdRecyclerView onLoadMore page : " +  page);
                getProfileFreelanceAds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileFreelanceAdsRecycler.addOnScrollListener(freelanceAdScrollListener);

    }

    /**
     * Same pattern for projects: the listener's page number goes to getProfileProjects.
     */
    private void setupProjectRecyclerView() {
        Log.i("ProfileShowDF", "setupProjectRecyclerView");
        Log.i("Endless_Test", "setupProjectRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileProjectsRecycler.setLayoutManager(projectLinearLayoutManager);
        projectScrollListener = new EndlessHorizontalRecyclerViewScrollListener(projectLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupProjectRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupProjectRecyclerView onLoadMore page : " +  page);
                getProfileProjects(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileProjectsRecycler.addOnScrollListener(projectScrollListener);

    }

    /**
     * Same pattern for assets, whose onLoadMore calls getProfileAssets; portfolios use the same
     * item type through a different request.
     */
    private void setupAssetRecyclerView() {
        Log.i("ProfileShowDF", "setupAssetRecyclerView");
        Log.i("Endless_Test", "setupAssetRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileAssetsRecycler.setLayoutManager(assetLinearLayoutManager);
        assetScrollListener = new EndlessHorizontalRecyclerViewScrollListener(assetLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupAssetRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupAssetRecyclerView onLoadMore page : " +  page);
                getProfileAssets(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileAssetsRecycler.addOnScrollListener(assetScrollListener);

    }

    /**
     * Same pattern for charity campaigns: onLoadMore calls getProfileCharityCampaigns with the
     * listener's page.
     */
    private void setupCharityCampaignRecyclerView() {
        Log.i("ProfileShowDF", "setupCharityCampaignRecyclerView");
        Log.i("Endless_Test", "setupCharityCampaignRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileCharityCampaignsRecycler.setLayoutManager(charityCampaignLinearLayoutManager);
        charityCampaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(charityCampaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore page : " +  page);
                getProfileCharityCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCharityCampaignsRecycler.addOnScrollListener(charityCampaignScrollListener);

    }

    /**
     * Same pattern for needs: onLoadMore calls getProfileNeeds.
     */
    private void setupNeedRecyclerView() {
        Log.i("ProfileShowDF", "setupNeedRecyclerView");
        Log.i("Endless_Test", "setupNeedRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileNeedsRecycler.setLayoutManager(needLinearLayoutManager);
        needScrollListener = new EndlessHorizontalRecyclerViewScrollListener(needLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupNeedRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupNeedRecyclerView onLoadMore page : " +  page);
                getProfileNeeds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileNeedsRecycler.addOnScrollListener(needScrollListener);

    }

    /**
     * Same pattern for forums: onLoadMore calls getProfileForums. The description container's
     * click handler also scrolls toward this recycler.
     */
    private void setupForumRecyclerView() {
        Log.i("ProfileShowDF", "setupForumRecyclerView");
        Log.i("Endless_Test", "setupForumRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileForumsRecycler.setLayoutManager(forumLinearLayoutManager);
        forumScrollListener = new EndlessHorizontalRecyclerViewScrollListener(forumLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupForumRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupForumRecyclerView onLoadMore page : " +  page);
                getProfileForums(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileForumsRecycler.addOnScrollListener(forumScrollListener);

    }

    /**
     * Same pattern for campaigns: onLoadMore calls getProfileCampaigns.
     */
    private void setupCampaignRecyclerView() {
        Log.i("ProfileShowDF", "setupCampaignRecyclerView");
        Log.i("Endless_Test", "setupCampaignRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileCampaignsRecycler.setLayoutManager(campaignLinearLayoutManager);
        campaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(campaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCampaignRecyclerView onLoadMore page : " +  page);
                getProfileCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCampaignsRecycler.addOnScrollListener(campaignScrollListener);

    }

    /**
     * Same pattern for hirings: onLoadMore calls getProfileHirings.
     */
    private void setupHiringRecyclerView() {
        Log.i("ProfileShowDF", "setupHiringRecyclerView");
        Log.i("Endless_Test", "setupHiringRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileHiringsRecycler.setLayoutManager(hiringLinearLayoutManager);
        hiringScrollListener = new EndlessHorizontalRecyclerViewScrollListener(hiringLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupHiringRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupHiringRecyclerView onLoadMore page : " +  page);
                getProfileHirings(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileHiringsRecycler.addOnScrollListener(hiringScrollListener);

    }

    /**
     * Asks for the relation between the viewer and the target. operator_id is the stored user_id,
     * or "-1" when none is stored. The GET_CURRENT_USER_EVENTS response fills the static block,
     * report and bookmark states and shows the matching toggle buttons.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i("ProfileShowDF", "getCurrentUserOnTargetUserEvents");
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/events/get_operator_targetUser_events")
                , null
                ,params
                , "GET_CURRENT_USER_EVENTS");
    }

    /**
     * Fetches the target's preferences by id. A non-empty response marks one of the four flags
     * checkReceivedData needs, supplies the bookmark count, and hides list sections whose showing
     * counts are zero.
     */
    private void getTargetUserPreferences() {
        Log.i("ProfileShowDF", "getTargetUserPreferences");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/user_preferences/get_user_preferences_by_id")
                , null
                ,params
                , "GET_TARGET_USER_PREFERENCES");
    }

    /**
     * Fetches the target's privacy flags. Only a non-empty reply sends the level request, so a
     * "[]" reply leaves the level and user-data requests unsent and the progress bar up.
     */
    private void getTargetUserPrivates() {
        Log.i("ProfileShowDF", "getTargetUserPrivates");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/user_privates/get_user_privates_by_user_id")
                , null
                ,params
                , "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Called only from the level response handler. User data therefore arrives after the privates
     * have been parsed, which initUserCompany and the Manage* methods rely on when they read
     * targetUserPrivates.
     */
    private void getTargetUserData() {
        Log.i("ProfileShowDF", "getTargetUserData");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/users/get_user_by_id")
                , null
                ,params
                , "GET_TARGET_USER_DATA");
    }

    /**
     * Sent from the privates response. Its handler sends the user-data request, so the profile
     * can't be revealed until this request has succeeded; an error on it goes to the profile error
     * path in notifyError.
     */
    private void getTargetUserLevel() {
        Log.i("ProfileShowDF", "getTargetUserLevel");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/users/get_user_level")
                , null
                ,params
                , "GET_TARGET_USER_LEVEL");
    }

    /**
     * The parameter shadows the field, so "this." stores it. The page goes out one-based: 0
     * becomes "1" and 4 becomes "5". The response handler reads the stored field to decide whether
     * an empty reply hides the section.
     */
    private void getProfilePortfolios(int portfolioCurrentPage) {
        Log.i("ProfileShowDF", "getProfilePortfolios page : " + portfolioCurrentPage);
        this.portfolioCurrentPage = portfolioCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (portfolioCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_portfolios_by_user_id")
                , null
                ,params
                , "GET_USER_PORTFOLIOS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_FREELANCE_ADS handler
     * appends the result to the freelance-ad list.
     */
    private void getProfileFreelanceAds(int freelanceAdCurrentPage) {
        Log.i("ProfileShowDF", "getProfileFreelanceAds page : " + freelanceAdCurrentPage);
        this.freelanceAdCurrentPage = freelanceAdCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (freelanceAdCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/freelanceAds/get_profile_freelanceAds_by_user_id")
                , null
                ,params
                , "GET_USER_FREELANCE_ADS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_PROJECTS handler appends
     * the result to the project list.
     */
    private void getProfileProjects(int projectCurrentPage) {
        Log.i("ProfileShowDF", "getProfileProjects page : " + projectCurrentPage);
        this.projectCurrentPage = projectCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (projectCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/projects/get_profile_projects_by_user_id")
                , null
                ,params
                , "GET_USER_PROJECTS");
    }

    /**
     * Stores the zero-based page and requests it one-based. Its response builds the asset adapter
     * in the field the portfolio list also uses.
     */
    private void getProfileAssets(int assetCurrentPage) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + assetCurrentPage);
        this.assetCurrentPage = assetCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (assetCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_assets_by_user_id")
                , null
                ,params
                , "GET_USER_ASSETS");
    }

    /**
     * Stores the zero-based page and sends it one-based with the target id as user_id. The
     * response is parsed with the same campaign parser as ordinary campaigns.
     */
    private void getProfileCharityCampaigns(int charityCampaignCurrentPage) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + charityCampaignCurrentPage);
        this.charityCampaignCurrentPage = charityCampaignCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (charityCampaignCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_charity_campaigns_by_messenger_id")
                , null
                ,params
                , "GET_USER_CHARITY_CAMPAIGNS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_NEEDS handler appends the
     * result to the need list.
     */
    private void getProfileNeeds(int needCurrentPage) {
        Log.i("ProfileShowDF", "getProfileNeeds page : " + needCurrentPage);
        this.needCurrentPage = needCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (needCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/needs/get_profile_needs_by_user_id")
                , null
                ,params
                , "GET_USER_NEEDS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_FORUMS handler appends
     * the result to the forum list.
     */
    private void getProfileForums(int forumCurrentPage) {
        Log.i("ProfileShowDF", "getProfileForums page : " + forumCurrentPage);
        this.forumCurrentPage = forumCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (forumCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/forums/get_profile_forums_by_user_id")
                , null
                ,params
                , "GET_USER_FORUMS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_CAMPAIGNS handler appends
     * the result to the campaign list.
     */
    private void getProfileCampaigns(int campaignCurrentPage) {
        Log.i("ProfileShowDF", "getProfileCampaigns page : " + campaignCurrentPage);
        this.campaignCurrentPage = campaignCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (campaignCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/campaigns/get_profile_campaigns_by_user_id")
                , null
                ,params
                , "GET_USER_CAMPAIGNS");
    }

    /**
     * Stores the zero-based page and requests it one-based. The GET_USER_HIRINGS handler appends
     * the result to the hiring list.
     */
    private void getProfileHirings(int hiringCurrentPage) {
        Log.i("ProfileShowDF", "getProfileHirings page : " + hiringCurrentPage);
        this.hiringCurrentPage = hiringCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (hiringCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/hirings/get_profile_hirings_by_user_id")
                , null
                ,params
                , "GET_USER_HIRINGS");
    }

    /**
     * Sent from the user-data response only when the market request status is "approved" or the
     * viewer is an admin. Its response sets marketId and marketTypeCode and then calls
     * setupShowWeb, so when it isn't sent the web rows keep their layout visibility.
     */
    private void getMarketDetails() {

        Log.i("ProfileShowDF", "getMarketDetails");
        Log.d("ProfileShowDF", " getMarketDetails user_id : " + targetUserId);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/markets/get_details_by_user_id", null, params, "GET_DETAILS");
    }

    // Shows the profile only once all four initial responses have arrived.
    private void checkReceivedData() {
        Log.d("ProfileShowDF", "checkReceivedData target_user_preferences_received : " + target_user_preferences_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_privates_received : " + target_user_privates_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_data_received : " + target_user_data_received);
        Log.d("ProfileShowDF", "checkReceivedData user_on_user_events_received : " + user_on_user_events_received);

        if (target_user_preferences_received
                && target_user_privates_received
                && target_user_data_received
                && user_on_user_events_received) {
            // The progress bar comes down here, or in notifyError when an initial request fails;
            // otherwise it stays up while any of the four responses is missing.
            new MyErrorController(mContext).hideProgressbar();
            Log.d("ProfileShowDF", "checkReceivedData progressbar is OFF");
            // svProfileShow is made visible here and nowhere else in this class. Each of the four
            // responses calls this method once, so normally only the last of them passes the check
            // and the steps below run once per opened profile.
            svProfileShow.setVisibility(View.VISIBLE);
            // ManagePersonalInfo runs before ManageContactInfo, so the setupButtonsShape call at
            // the end of the latter sees both buttons' final visibility.
            ManagePersonalInfo();
            ManageContactInfo();
            ManageInviteButtons();
            ManageMessageButton();
            // initBookmarks reads targetUserPreferences at element 0. The preferences flag in the
            // condition guarantees that list was parsed from a non-empty reply.
            initBookmarks();
            // increaseHits reads targetUserRoleCode, which the user-data response assigns before
            // it sets its flag, so the role is known by the time the hit is sent.
            increaseHits();
        }

    }

    /**
     * Binds every view field from the inflated layout; all later methods depend on these lookups.
     * It also hides the subjects container at the start, and the first non-empty list response
     * shows it again.
     */
    private void setupViews (View v) {

        Log.i("ProfileShowDF", "setupViews");

        /*VIEWS*/
        svProfileShow = v.findViewById (R.id.sv_profile_show);
        drProfileShow = v.findViewById (R.id.dr_profile_show);
        ivProfileShowMenu = v.findViewById (R.id.iv_profile_show_menu);

        btProfileShowContactInfo = v.findViewById (R.id.bt_profile_show_contact_info);
        btProfileShowPersonalInfo = v.findViewById (R.id.bt_profile_show_personal_info);
        btProfileShowPrivateLink = v.findViewById (R.id.bt_profile_show_private_link);

        tvProfileShowUserName = v.findViewById (R.id.tv_profile_show_user_name);
        tvProfileShowUserInquiryId = v.findViewById (R.id.tv_profile_show_user_inquiry_id);
        tvProfileShowCompanyInquiryId = v.findViewById (R.id.tv_profile_show_company_inquiry_id);

        tvProfileShowCompanyName = v.findViewById (R.id.tv_profile_show_company_name);
        tvProfileShowCompanyMelliId = v.findViewById (R.id.tv_profile_show_company_melli_id);
        tvProfileShowCompanyMelliIdColon = v.findViewById (R.id.tv_profile_show_company_melli_id_colon);
        tvProfileShowCompanyMelliIdLabel = v.findViewById (R.id.tv_profile_show_company_melli_id_label);

        tvProfileShowIntroduction = v.findViewById (R.id.tv_profile_show_introduction);

        tvProfileShowBookmarkCount = v.findViewById (R.id.tv_profile_show_bookmark_count);
        tvProfileShowBookmarkUnit = v.findViewById (R.id.tv_profile_show_bookmark_unit);

        tvProfileShowHitsCount = v.findViewById (R.id.tv_profile_show_hits_count);
        tvProfileShowHitsUnit = v.findViewById (R.id.tv_profile_show_hits_unit);

        tvProfileShowDescription = v.findViewById (R.id.tv_profile_show_description);
        tvProfileShowDescriptionMore = v.findViewById (R.id.tv_profile_show_description_more);

        tvProfileShowAssetsTitle = v.findViewById (R.id.tv_profile_show_assets_title);
        tvProfileShowPortfoliosTitle = v.findViewById (R.id.tv_profile_show_portfolios_title);
        tvProfileShowProjectsTitle = v.findViewById (R.id.tv_profile_show_projects_title);
        tvProfileShowFreelanceAdsTitle = v.findViewById (R.id.tv_profile_show_freelanceAds_title);
        tvProfileShowHiringsTitle = v.findViewById (R.id.tv_profile_show_hirings_title);
        tvProfileShowNeedsTitle = v.findViewById (R.id.tv_profile_show_needs_title);
        tvProfileShowCampaignsTitle = v.findViewById (R.id.tv_profile_show_campaigns_title);
        tvProfileShowCharityCampaignsTitle = v.findViewById (R.id.tv_profile_show_charity_campaigns_title);
        tvProfileShowForumsTitle = v.findViewById (R.id.tv_profile_show_forums_title);

        tvProfileShowWeb = v.findViewById (R.id.tv_profile_show_web);
        tvProfileShowWebCharity = v.findViewById (R.id.tv_profile_show_web_charity);
        tvProfileShowHasAudio = v.findViewById (R.id.tv_profile_show_has_audio);
        tvProfileShowHasVideo = v.findViewById (R.id.tv_profile_show_has_video);

        ivProfileShowBack = v.findViewById (R.id.iv_profile_show_back);

        sivProfileShowUserMainPhoto = v.findViewById (R.id.siv_profile_show_user_main_photo);
        sivProfileShowCompanyMainPhoto = v.findViewById (R.id.siv_profile_show_company_main_photo);

        ivProfileShowUserVerified = v.findViewById (R.id.iv_profile_show_user_verified);
        ivProfileShowCompanyVerified = v.findViewById (R.id.iv_profile_show_company_verified);

        fabProfileShowHelp = v.findViewById (R.id.fab_profile_show_help);
        fabProfileShowCharityHelp = v.findViewById (R.id.fab_profile_show_charity_help);

        fabProfileShowBookmarkIsOn = v.findViewById (R.id.fab_profile_show_bookmark_is_on);
        fabProfileShowBookmarkIsOff = v.findViewById (R.id.fab_profile_show_bookmark_is_off);

        fabProfileShowShare = v.findViewById (R.id.fab_profile_show_share);
        fabProfileShowReport = v.findViewById (R.id.fab_profile_show_report);

        fabProfileShowBlockIsOn = v.findViewById (R.id.fab_profile_show_block_is_on);
        fabProfileShowBlockIsOff = v.findViewById (R.id.fab_profile_show_block_is_off);

        fabProfileShowApprove = v.findViewById (R.id.fab_profile_show_approve);
        fabProfileShowUnApprove = v.findViewById (R.id.fab_profile_show_un_approve);

        fabProfileShowActivate = v.findViewById (R.id.fab_profile_show_activate);
        fabProfileShowDeactivate = v.findViewById (R.id.fab_profile_show_deactivate);

        fabProfileShowHasAudio = v.findViewById (R.id.fab_profile_show_has_audio);
        fabProfileShowHasVideo = v.findViewById (R.id.fab_profile_show_has_video);

        fabProfileShowWeb = v.findViewById (R.id.fab_profile_show_web);
        fabProfileShowWebCharity = v.findViewById (R.id.fab_profile_show_web_charity);

        fabProfileShowHiringInvite = v.findViewById (R.id.fab_profile_show_hiring_invite);
        fabProfileShowProjectInvite = v.findViewById (R.id.fab_profile_show_project_invite);
        fabProfileShowFreelanceAdInvite = v.findViewById (R.id.fab_profile_show_freelance_ad_invite);
        fabProfileShowAssetInvite = v.findViewById (R.id.fab_profile_show_asset_invite);
        fabProfileShowCampaignInvite = v.findViewById (R.id.fab_profile_show_campaign_invite);
        fabProfileShowForumInvite = v.findViewById (R.id.fab_profile_show_forum_invite);
        fabProfileShowMessage = v.findViewById (R.id.fab_profile_show_message);

        llProfileShowUser = v.findViewById (R.id.ll_profile_show_user);
        llProfileShowCompany = v.findViewById (R.id.ll_profile_show_company);
        llProfileShowCharityHelp = v.findViewById (R.id.ll_profile_show_charity_help);

        llProfileShowDescription = v.findViewById (R.id.ll_profile_show_description);

        llProfileShowSubjectsContainer = v.findViewById (R.id.ll_profile_show_subjects_container);

        llProfileShowPortfolios = v.findViewById (R.id.ll_profile_show_portfolios);
        llProfileShowAssets = v.findViewById (R.id.ll_profile_show_assets);
        llProfileShowCharityCampaigns = v.findViewById (R.id.ll_profile_show_charity_campaigns);
        llProfileShowNeeds = v.findViewById (R.id.ll_profile_show_needs);
        llProfileShowFreelanceAds = v.findViewById (R.id.ll_profile_show_freelanceAds);
        llProfileShowProjects = v.findViewById (R.id.ll_profile_show_projects);
        llProfileShowForums = v.findViewById (R.id.ll_profile_show_forums);
        llProfileShowCampaigns = v.findViewById (R.id.ll_profile_show_campaigns);
        llProfileShowHirings = v.findViewById (R.id.ll_profile_show_hirings);

        llProfileShowHiringInvite = v.findViewById (R.id.ll_profile_show_hiring_invite);
        llProfileShowProjectInvite = v.findViewById (R.id.ll_profile_show_project_invite);
        llProfileShowFreelanceAdInvite = v.findViewById (R.id.ll_profile_show_freelance_ad_invite);
        llProfileShowAssetInvite = v.findViewById (R.id.ll_profile_show_asset_invite);
        llProfileShowCampaignInvite = v.findViewById (R.id.ll_profile_show_campaign_invite);
        llProfileShowForumInvite = v.findViewById (R.id.ll_profile_show_forum_invite);
        llProfileShowMessage = v.findViewById (R.id.ll_profile_show_message);

        llProfileShowWeb = v.findViewById (R.id.ll_profile_show_web);
        llProfileShowWebCharity = v.findViewById (R.id.ll_profile_show_web_charity);

        llProfileShowHasAudio = v.findViewById (R.id.ll_profile_show_has_audio);
        llProfileShowHasVideo = v.findViewById (R.id.ll_profile_show_has_video);

        profilePortfoliosRecycler = v.findViewById (R.id.rv_profile_show_portfolios);
        profileAssetsRecycler = v.findViewById (R.id.rv_profile_show_assets);
        profileCharityCampaignsRecycler = v.findViewById (R.id.rv_profile_show_charity_campaigns);
        profileNeedsRecycler = v.findViewById (R.id.rv_profile_show_needs);
        profileFreelanceAdsRecycler = v.findViewById (R.id.rv_profile_show_freelanceAds);
        profileProjectsRecycler = v.findViewById (R.id.rv_profile_show_projects);
        profileForumsRecycler = v.findViewById (R.id.rv_profile_show_forums);
        profileCampaignsRecycler = v.findViewById (R.id.rv_profile_show_campaigns);
        profileHiringsRecycler = v.findViewById (R.id.rv_profile_show_hirings);

        /*INITIALIZE*/
        llProfileShowSubjectsContainer.setVisibility (View.GONE);

        /*ONCLICK*/
        llProfileShowDescription.setOnClickListener (new View.OnClickListener () {@Override public void onClick (View view) {
            // Tapping the description asks the forums recycler's parent to take that recycler as
            // its focused child. The request passes up the view hierarchy, which lets an enclosing
            // scroll container bring the forums list into view.
            profileForumsRecycler.getParent ().requestChildFocus (profileForumsRecycler, profileForumsRecycler);
        }});
    }

    /**
     * Wires each click handler once per view creation. The handlers read flags, targetUser and
     * marketId when they are clicked, so their behaviour follows whichever responses have arrived
     * by then.
     */
    private void setupButtons() {
        Log.i("ProfileShowDF","setupButtons");

        // Visible only to admins, as set in the user-data response. Yes sends the activation
        // request with the target id and No does nothing. A successful ACTIVATE_USER response
        // swaps this button for Deactivate; a failure is only logged.
        fabProfileShowActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activate_user_header = mContext.getResources().getString(R.string.activate_user_header);
                String activate_user_message = mContext.getResources().getString(R.string.activate_user_message);
                String activate_user_yes = mContext.getResources().getString(R.string.yes_fa);
                String activate_user_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, activate_user_header, activate_user_message, activate_user_yes, activate_user_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/activate_user_by_admin", null, NewParams, "ACTIVATE_USER");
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

        // The counterpart of Activate: after confirmation it sends the deactivation request, and a
        // successful response brings the Activate button back.
        fabProfileShowDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deactivate_user_header = mContext.getResources().getString(R.string.deactivate_user_header);
                String deactivate_user_message = mContext.getResources().getString(R.string.deactivate_user_message);
                String deactivate_user_yes = mContext.getResources().getString(R.string.yes_fa);
                String deactivate_user_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, deactivate_user_header, deactivate_user_message, deactivate_user_yes, deactivate_user_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/deactivate_user_by_admin", null, NewParams, "DEACTIVATE_USER");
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

        // Shown to roles 11, 51 and 52 when the target isn't approved. The request also carries
        // the viewer's id as agent_user_id, which is "-1" when none is stored. A successful
        // response swaps in the Unapprove button.
        fabProfileShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approve_profile_header = mContext.getResources().getString(R.string.approve_profile_header);
                String approve_profile_message = mContext.getResources().getString(R.string.approve_profile_message);
                String approve_profile_yes = mContext.getResources().getString(R.string.yes_fa);
                String approve_profile_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, approve_profile_header, approve_profile_message, approve_profile_yes, approve_profile_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("agent_user_id", ((pref.getLong("user_id", -1)) + ""));
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/approve_profile_by_inspector", null, NewParams, "APPROVE_PROFILE");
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

        // Mirrors Approve with the un-approve request and the same two parameters. A successful
        // response shows the Approve button again.
        fabProfileShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unApprove_profile_header = mContext.getResources().getString(R.string.unApprove_profile_header);
                String unApprove_profile_message = mContext.getResources().getString(R.string.unApprove_profile_message);
                String unApprove_profile_yes = mContext.getResources().getString(R.string.yes_fa);
                String unApprove_profile_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, unApprove_profile_header, unApprove_profile_message, unApprove_profile_yes, unApprove_profile_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("agent_user_id", ((pref.getLong("user_id", -1)) + ""));
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/unApprove_profile_by_inspector", null, NewParams, "UN_APPROVE_PROFILE");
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

        // Opens the left drawer that holds the action buttons. Most action handlers below close it
        // again before acting.
        ivProfileShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBack clicked");
                drProfileShow.openDrawer(Gravity.LEFT);
            }
        });

        // Closes only this dialog; a request still in flight can deliver its response to the
        // callback afterwards.
        ivProfileShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBack clicked");
                dismiss();
            }
        });

        // Closes the drawer, then opens the help blog with this dialog's own tag as the node tag.
        fabProfileShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openNodeBlogDF("ProfileShowDF");
            }
        });

        // Opens the blog with a separate node tag. The row holding this button is shown only for
        // charity targets (role 23).
        fabProfileShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("PCHRTYHLP");
            }
        });

        // The charity help row does the same as its floating button.
        llProfileShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("PCHRTYHLP");
            }
        });

        // The "on" button cancels the bookmark and the "off" button confirms it. Visibility flips
        // only when the response succeeds, so a failed request leaves the button as it was. The
        // events response decides which of the two is shown first.
        fabProfileShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBookmarkIsOn clicked");
                Map<String, String> NewParams;
                NewParams = new HashMap<>();
                NewParams.put("target_id", targetUserId);
                NewParams.put("operator_id", ((pref.getLong("user_id", -1)) + ""));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/cancel_user_bookmark", null, NewParams, "CANCEL_BOOKMARK");
            }
        });

        // Sends the confirm request. The CONFIRM_BOOKMARK response then shows the "on" button and
        // sets the static bookmarkIsActive flag.
        fabProfileShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBookmarkIsOff clicked");
                Map<String, String> NewParams;
                NewParams = new HashMap<>();
                NewParams.put("target_id", targetUserId);
                NewParams.put("operator_id", ((pref.getLong("user_id", -1)) + ""));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/confirm_user_bookmark", null, NewParams, "CONFIRM_BOOKMARK");
            }
        });

        // Closes the drawer and builds the share dialog from targetUser element 0. Because
        // targetUser is static, it holds the user loaded most recently by any instance of this
        // dialog.
        fabProfileShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowShare clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openImageTextDF();
            }
        });

        fabProfileShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowReport clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                // While popupIsLocked is true, the drawer still closes but nothing else happens.
                if (!popupIsLocked) {
                    // targetUserReportedByOperator comes from the events response, so a second
                    // report of the same user only shows an information sheet.
                    if (targetUserReportedByOperator) {
                        String headerString = res.getString(R.string.repeated_report_header);
                        String messageString = res.getString(R.string.repeated_report_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerString,
                                messageString, res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                    } else {
                        // The ticket dialog is shown before this dialog is dismissed, and its
                        // arguments carry this target's id.
                        showTicketDialog();
                        dismiss();
                    }
                }
            }
        });

        // Blocking is sent without a confirmation sheet. The CONFIRM_BLOCK response shows the "on"
        // button and sets targetUserBlockedByOperator.
        fabProfileShowBlockIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowBlockIsOff clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                if (!popupIsLocked) {
                    confirmBlock();
                }
            }
        });

        // Removes the block. The CANCEL_BLOCK response clears targetUserBlockedByOperator, so
        // blocked() permits actions again right away.
        fabProfileShowBlockIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowBlockIsOff clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                if (!popupIsLocked) {
                    cancelBlock();
                }
            }
        });

        // All four web handlers (plain and charity, floating button and row) open the same market
        // dialog. setupShowWeb decides which rows show; the charity floating button doesn't close
        // the drawer first.
        fabProfileShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        llProfileShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        fabProfileShowWebCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        llProfileShowWebCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        tvProfileShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","tvProfileShowDescriptionMore clicked");
                MyServerMessageController mServerMessageController = new MyServerMessageController(mContext);
                // Reads targetUser element 0, so it needs the user-data response to have been
                // parsed. In that response the "more" link is hidden whenever a description is
                // present.
                mServerMessageController.showContent(targetUser.get(0).getDescription());
            }
        });

        btProfileShowContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","btProfileShowContactInfo clicked");
                Log.d("ProfileShowDF","btProfileShowContactInfo contactInfoAllowed : " + contactInfoAllowed);
                // contactInfoAllowed stays false until ManageContactInfo sets it. When allowed,
                // the sheet gets the raw user JSON string kept from the user-data response;
                // otherwise the refusal sentence names contactInfoExceptedRoles.
                if (contactInfoAllowed) {
                    MyContactInfo.newInstance(targetUserDataString).show(requireActivity().getSupportFragmentManager(), "contactInfoBS");

                } else {
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        });

        btProfileShowPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","btProfileShowPersonalInfo clicked");
                Log.d("ProfileShowDF","btProfileShowPersonalInfo personalInfoAllowed : " + personalInfoAllowed);
                // Mirrors the contact button. It uses personalInfoAllowed from ManagePersonalInfo,
                // the same raw user JSON, and personalInfoExceptedRoles in the refusal sentence.
                if (personalInfoAllowed) {
                    MyPersonalInfo.newInstance(targetUserDataString).show(requireActivity().getSupportFragmentManager(), "personalInfoBS");

                } else {
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + personalInfoExceptedRoles + " اجازه دسترسی به مشخصات خود را نداده است.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        });

        btProfileShowPrivateLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowPrivateLink clicked");
                // Agents other than the admin always get a warning sheet. Everyone else goes
                // through blocked(), which shows its own sheet when it refuses.
                if (current_user_is_agent && ! current_user_is_admin) {
                    String profile_show_agent_private_link_warning = res.getString(R.string.profile_show_agent_private_link_warning);
                    MyCustomBottomSheet.showOk(mContext, profile_show_agent_private_link_warning, res.getString(R.string.ok),new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else if (!blocked()) {
                    initPrivateLink();
                }
            }
        });

        // Each invite and message action has a row and a floating twin with identical handlers.
        // Both check blocked() first, and then the init* method checks the viewer's own content
        // counts.
        llProfileShowHiringInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowHiringInvite clicked");
                if (!blocked()) {
                    initHiringInvite();
                }
            }
        });

        fabProfileShowHiringInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowHiringInvite clicked");
                if (!blocked()) {
                    initHiringInvite();
                }
            }
        });

        // targetUserRoleCode is assigned only in the user-data response, and ManageInviteButtons
        // applies the same role-23 rule to this row once both privates and user data are in.
        if (Objects.equals(targetUserRoleCode, "23")) {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        llProfileShowProjectInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowProjectInvite clicked");
                if (!blocked()) {
                    initProjectInvite();
                }
            }
        });

        fabProfileShowProjectInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowProjectInvite clicked");
                if (!blocked()) {
                    initProjectInvite();
                }
            }
        });

        llProfileShowFreelanceAdInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowFreelanceAdInvite clicked");
                if (!blocked()) {
                    initFreelanceAdInvite();
                }
            }
        });

        fabProfileShowFreelanceAdInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowFreelanceAdInvite clicked");
                if (!blocked()) {
                    initFreelanceAdInvite();
                }
            }
        });

        llProfileShowAssetInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowAssetInvite clicked");
                if (!blocked()) {
                    initAssetInvite();
                }
            }
        });

        fabProfileShowAssetInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowAssetInvite clicked");
                if (!blocked()) {
                    initAssetInvite();
                }
            }
        });

        llProfileShowCampaignInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowCampaignInvite clicked");
                if (!blocked()) {
                    initCampaignInvite();
                }
            }
        });

        fabProfileShowCampaignInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowCampaignInvite clicked");
                if (!blocked()) {
                    initCampaignInvite();
                }
            }
        });

        llProfileShowForumInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowForumInvite clicked");
                if (!blocked()) {
                    initForumInvite();
                }
            }
        });

        fabProfileShowForumInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowForumInvite clicked");
                if (!blocked()) {
                    initForumInvite();
                }
            }
        });

        llProfileShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowMessage clicked");
                if (!blocked()) {
                    initMessage();
                }
            }
        });

        fabProfileShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowMessage clicked");
                if (!blocked()) {
                    initMessage();
                }
            }
        });
    }


    /**
     * Sends operator and target ids; the success handler updates the buttons and the static flag
     * that blocked() reads.
     */
    private void confirmBlock() {
        Map<String, String> mPostEvents = new HashMap<>();
        mPostEvents.put("operator_id", pref.getLong("user_id", -1) + "");
        mPostEvents.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/confirm_block", null, mPostEvents, "CONFIRM_BLOCK");
    }

    /**
     * The same parameters as confirmBlock, sent to the cancel request.
     */
    private void cancelBlock() {
        Map<String, String> mPostEvents = new HashMap<>();
        mPostEvents.put("operator_id", pref.getLong("user_id", -1) + "");
        mPostEvents.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/cancel_block", null, mPostEvents, "CANCEL_BLOCK");
    }

    /**
     * Checks the reasons in a fixed order and reports only the first that applies: the viewer
     * blocked the target, the target blocked the viewer, the viewer reported the target. For
     * example, with both block flags true only the first message appears. It returns true when the
     * caller must not continue; operatorReportedByTargetUser isn't checked.
     */
    public boolean blocked() {
        String header = res.getString(R.string.not_allowed_sending);
        if (targetUserBlockedByOperator) {
            String message = res.getString(R.string.target_blocked_by_operator_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        } else if (operatorBlockedByTargetUser) {
            String message = res.getString(R.string.operator_blocked_by_target_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        } else if (targetUserReportedByOperator) {
            String message = res.getString(R.string.target_reported_by_operator);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Builds the share dialog's arguments from targetUser element 0. A photo of "-1" gives the
     * default users image; any other name becomes a URL from the converted folder path plus the
     * file name.
     */
    private void openImageTextDF() {
        String subjectFa = res.getString(R.string.renrevex_user);
        String slug = targetUser.get(0).getSlug();
        String id = targetUser.get(0).getId() + "";
        String profileName = targetUser.get(0).getProfile_name();
        String introduction = targetUser.get(0).getIntroduction();
        String description = targetUser.get(0).getDescription();
        String photo = targetUser.get(0).getPhoto();
        Bundle bundle = new Bundle();
        String photoUrl = "";
        if (!photo.equals("-1"))
            photoUrl = "https://service.example/photos/" + MyConvertors.convertFileNameToUrl(photo) + "/" + photo;
        else
            photoUrl = "https://service.example/photos/FX/users.png";

        // The arguments are attached right after show(). Because show() commits its transaction
        // asynchronously, they are in place before the new dialog's lifecycle reads them; the same
        // ordering is used for every dialog this class opens.
        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", subjectFa);
        bundle.putString("userName", profileName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", photoUrl);
        bundle.putString("targetTag", "ProfileShowDF");
        bundle.putString("targetId", id);
        bundle.putString("targetUserId", targetUserId);
        imageTextDialogFragment.setArguments(bundle);
    }

    // ********************************* Text Setup
    private void initRecyclerViewsTitle() {
        // Runs after every callback, and once more in the portfolio case, but does nothing until
        // the user data and all nine list flags are true. Targets with role 22 or 23 get the "our"
        // title strings and all others the "my" strings. Every later callback sets the same titles
        // again.
        if (target_user_data_received && portfolio_data_received && asset_data_received &&
                charity_campaign_data_received && campaign_data_received && hiring_data_received &&
                freelanceAd_data_received && project_data_received && need_data_received &&
                forum_data_received) {
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_portfolios));
                tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_market));
                tvProfileShowFreelanceAdsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_freelanceAds));
                tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_projects));
                tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_hirings));
                tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_needs));
                tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_forums));
                tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_campaigns));
                tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_charity_campaigns));
            } else {
                tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_portfolios));
                tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_market));
                tvProfileShowFreelanceAdsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_freelanceAds));
                tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_projects));
                tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_hirings));
                tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_needs));
                tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_forums));
                tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_campaigns));
                tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_charity_campaigns));
            }
        }
    }

    /**
     * When allowed, the target id is parsed as a long, so targetUserId must be numeric or
     * parseLong throws. The result callback toasts only when the controller answers "sent". When
     * not allowed, a refusal sheet naming messageExceptedRoles is shown.
     */
    private void initMessage() {
        Log.d("ProfileShowDF", "initMessage messageAllowed : " + messageAllowed);
        if (messageAllowed)
            new MyServerMessageController(mContext, response -> {
                if (response.equals("sent"))
                    Toast.makeText(mContext, "پیام شماارسال شد", Toast.LENGTH_SHORT).show();
            }).sendMessage(Long.parseLong(targetUserId));
        else MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + messageExceptedRoles + " اجازه" +
                        " ارسال پیام خصوصی نداده است.", "باشه", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    /**
     * Shows a confirmation sheet. Its "next" action opens PrivateLinkPaymentDialogFragment with
     * this dialog as "from" and the target id, and that dialog's result callback shows a toast.
     * Leaving does nothing.
     */
    private void initPrivateLink() {
        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, "ProfileShowDF", null, null,
                res.getString(R.string.private_link_registration_confirm_header), "",
                res.getString(R.string.private_link_registration_confirm_before),
                res.getString(R.string.private_link_registration_confirm),
                res.getString(R.string.private_link_registration_confirm_after),
                "privateLinkBS", res.getString(R.string.next), res.getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        PrivateLinkPaymentDialogFragment privateLinkPaymentDialogFragment =
                                new PrivateLinkPaymentDialogFragment(result -> Toast.makeText(mContext, "لینک ایجاد شد.", Toast.LENGTH_LONG).show());
                        privateLinkPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkPaymentDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "ProfileShowDF");
                        bundle.putString("targetUserId", targetUserId);
                        privateLinkPaymentDialogFragment.setArguments(bundle);
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    // *********************************** Invites
    private void initForumInvite() {
        int showingForumsCount = pref.getInt("user_showing_forums_count", -1);
        Log.d("ProfileShowDF", "initForumInvite showingForumsCount : " + showingForumsCount);
        // A missing count (-1) and 0 both mean the viewer has no forum to invite to. For example,
        // 3 continues to setupInviteButtonAction("forum"), and 0 shows the no-forum sheet.
        if (showingForumsCount != 0 && showingForumsCount != -1) {
            setupInviteButtonAction("forum");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_forum_header),
                    res.getString(R.string.no_showing_forum_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initCampaignInvite() {
        // Missing keys count as 0 here, unlike the other invite checks. For example, 0 joining
        // plus 2 selling gives 2 and continues, while 0 plus 0 shows the no-campaign sheet.
        int campaignsShowingCount = pref.getInt("user_joining_campaigns_count", 0) +
                pref.getInt("user_selling_campaigns_count", 0);
        Log.d("ProfileShowDF", "initCampaignInvite showingCampaignsCount : " + campaignsShowingCount);
        if (campaignsShowingCount != 0) {
            setupInviteButtonAction("campaign");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_campaign_header),
                    res.getString(R.string.no_showing_campaign_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initAssetInvite() {
        int showingAssetsCount = pref.getInt("user_showing_assets_count", -1);
        Log.d("ProfileShowDF", "fabProfileShowAssetInvite showingAssetsCount : " + showingAssetsCount);
        // The same rule as the forum check: -1 or 0 shown assets means there is nothing to invite
        // to, and anything else continues with usage "asset".
        if (showingAssetsCount != 0 && showingAssetsCount != -1) {
            setupInviteButtonAction("asset");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_asset_header),
                    res.getString(R.string.no_showing_asset_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initFreelanceAdInvite() {
        int showingPortfoliosCount = pref.getInt("user_showing_freelance_ads_count", -1);
        Log.d("ProfileShowDF", "initPortfolioInvite showingPortfoliosCount : " + showingPortfoliosCount);
        // Reads the freelance-ad showing count; -1 or 0 shows the no-freelance-ad sheet, and any
        // other value continues with usage "freelanceAd".
        if (showingPortfoliosCount != 0 && showingPortfoliosCount != -1) {
            setupInviteButtonAction("freelanceAd");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_freelanceAd_header),
                    res.getString(R.string.no_showing_freelanceAd_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initProjectInvite() {
        int showingProjectsCount = pref.getInt("user_showing_projects_count", -1);
        Log.d("ProfileShowDF", "initProjectInvite showingProjectsCount : " + showingProjectsCount);
        // Reads the project showing count; -1 or 0 shows the no-project sheet, and any other value
        // continues with usage "project".
        if (showingProjectsCount != 0 && showingProjectsCount != -1) {
            setupInviteButtonAction("project");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_project_header),
                    res.getString(R.string.no_showing_project_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initHiringInvite() {
        int showingHiringsCount = pref.getInt("user_showing_hirings_count", -1);
        Log.d("ProfileShowDF", "initHiringInvite showingHiringsCount : " + showingHiringsCount);
        // Reads the hiring showing count; -1 or 0 shows the no-hiring sheet, and any other value
        // continues with usage "hiring".
        if (showingHiringsCount != 0 && showingHiringsCount != -1) {
            setupInviteButtonAction("hiring");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_hiring_header),
                    res.getString(R.string.no_showing_hiring_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    /**
     * Sums the viewer's six stored invite counts and compares the total with the stored maximum.
     * For example, with a maximum of 10 and counts 3, 2, 0, 1, 4 and 0, the total is 10, so the
     * charge warning appears; with a total of 9 the invite list opens for this target and usage.
     */
    private void setupInviteButtonAction(String usage) {
        Log.i("ProfileShowDF", "setupInviteButtonAction");
        Log.d("ProfileShowDF", "setupInviteButtonAction usage : " + usage);
        Log.d("ProfileShowDF", "setupInviteButtonAction targetUserId : " + targetUserId);
        int maxInvitesAllowedPref = pref.getInt("user_max_invites_allowed", 0);
        int portfolioInvitesCountPref = pref.getInt("freelance_ad_invites_count", 0);
        int projectInvitesCountPref = pref.getInt("project_invites_count", 0);
        int hiringInvitesCountPref = pref.getInt("hiring_invites_count", 0);
        int assetInvitesCountPref = pref.getInt("asset_invites_count", 0);
        int campaignInvitesCountPref = pref.getInt("campaign_invites_count", 0);
        int forumInvitesCountPref = pref.getInt("forum_invites_count", 0);
        int totalInvitesCount = portfolioInvitesCountPref + projectInvitesCountPref +
                hiringInvitesCountPref + assetInvitesCountPref + campaignInvitesCountPref +
                forumInvitesCountPref;

        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES maxInvitesAllowed : " + maxInvitesAllowedPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES portfolioInvitesCount : " + portfolioInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES projectInvitesCount : " + projectInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES hiringInvitesCount : " + hiringInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES assetInvitesCount : " + assetInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES campaignInvitesCount : " + campaignInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES forumInvitesCount : " + forumInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES totalInvitesCount : " + totalInvitesCount);

        // A missing maximum defaults to 0, so any total reaches it and the warning is shown on
        // every invite.
        if (totalInvitesCount >= maxInvitesAllowedPref) showInvitesChargeWarningBS();
        else {
            Bundle bundle = new Bundle();
            InviteListDialogFragment inviteListDialogFragment = new InviteListDialogFragment();
            inviteListDialogFragment.show(requireActivity().getSupportFragmentManager(), "InviteListDF");
            bundle.putString("target_user_id", targetUserId);
            bundle.putString("usage", usage);
            inviteListDialogFragment.setArguments(bundle);
        }
    }

    /**
     * The yes action opens the MyInvitesCount sheet, and no does nothing.
     */
    private void showInvitesChargeWarningBS() {
        String message = mContext.getResources().getString(R.string.invites_count_warning_message);
        String positiveButtonText = mContext.getResources().getString(R.string.invites_count_warning_positive_button);
        String negativeButtonText = mContext.getResources().getString(R.string.invites_count_warning_negative_button);
        MyCustomBottomSheet.showYesNo(mContext, message, positiveButtonText, negativeButtonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MyInvitesCount.newInstance().show(requireActivity().getSupportFragmentManager(), "invitesCountBS");
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    private void setupShowWeb(){
        Log.d("ProfileShowDF", "setupShowWeb marketTypeCode : "+marketTypeCode );
        Log.d("ProfileShowDF", "setupShowWeb targetUserRoleCode : "+targetUserRoleCode );
        Log.d("ProfileShowDF", "setupShowWeb ColorStateList : "+ColorStateList.valueOf(res.getColor(R.color.app_fourth_color)) );
        Log.d("ProfileShowDF", "setupShowWeb Color : "+res.getColor(R.color.app_fourth_color) );
        // Rows are hidden only when the market type isn't "2" and the viewer isn't an agent;
        // agents always reach the role switch. For example, type "1" with viewer 21 hides both
        // rows, while type "2" with target 23 shows only the charity row.
        if (!Objects.equals(marketTypeCode, "2")&& !current_user_is_agent) {
            llProfileShowWeb.setVisibility(View.GONE);
            llProfileShowWebCharity.setVisibility(View.GONE);
        }else {
            // Role 22 and any other non-charity role show the plain row with different texts. Role
            // 23 shows the charity row, whose own text isn't changed here.
            switch (targetUserRoleCode){
                case "22" :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.our_web));
                    break;
                case "23" :
                    llProfileShowWeb.setVisibility(View.GONE);
                    llProfileShowWebCharity.setVisibility(View.VISIBLE);
                    break;
                default :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.my_web));
                    break;
            }
        }
    }

    private void setupPresentFile(String presentFile , String presentStatus){
        String presentFileExtension="-1";
        // A present file counts only when the status is not "expired" and the name is neither
        // "-1", empty nor null, and contains a '.'.
        if (!Objects.equals(presentStatus, "expired") && !Objects.equals(presentFile, "-1")&& !Objects.equals(presentFile, "") && presentFile!=null && presentFile.lastIndexOf(".")>=0){
            // The extension is everything from the last dot onward. For example, "intro.mp4" gives
            // ".mp4" and "a.b.mp3" gives ".mp3". A name without a dot, or the status "expired",
            // keeps the "-1" marker.
            presentFileExtension=presentFile.substring(presentFile.lastIndexOf("."));
        }
        Log.d("ProfileShowDF", "setupPresentFile targetUserRoleCode : "+targetUserRoleCode );
        // Role 22 and 23 targets get one label on both rows and everyone else another. Both labels
        // are set even when the rows end up hidden.
        switch (targetUserRoleCode){
            case "22" :
            case "23" :
                tvProfileShowHasAudio.setText("درباره ما");
                tvProfileShowHasVideo.setText("درباره ما");
                break;
            default :
                tvProfileShowHasAudio.setText("درباره من");
                tvProfileShowHasVideo.setText("درباره من");
                break;
        }

        // The match is exact and case-sensitive: ".mp4" shows only the video row, ".mp3" only the
        // audio row, and ".MP4" or ".wav" show neither.
        if (!Objects.equals(presentFileExtension, "-1")){

            if (Objects.equals(presentFileExtension, ".mp4")) {
                llProfileShowHasVideo.setVisibility(View.VISIBLE);
            }else {
                llProfileShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension, ".mp3")) {
                llProfileShowHasAudio.setVisibility(View.VISIBLE);
            }else {
                llProfileShowHasAudio.setVisibility(View.GONE);
            }

        }else{
            llProfileShowHasAudio.setVisibility(View.GONE);
            llProfileShowHasVideo.setVisibility(View.GONE);
        }

        // Click handlers are attached even when the rows are hidden, and they capture presentFile
        // as it was passed in.
        llProfileShowHasAudio.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        fabProfileShowHasAudio.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        llProfileShowHasVideo.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        fabProfileShowHasVideo.setOnClickListener(view -> {
            playPresent(presentFile);

        });
    }

    /**
     * Builds the media URL from the folder path that MyConvertors derives from the file name,
     * followed by the file name itself. The URL is passed to the player dialog as "mediaUrl".
     */
    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);

        String presentUrl = "https://app.example/presents/" + presentPath + "/" + presentFile;

        Log.d("ProfileShowDF", "playPresent  presentFile : " + presentFile);
        Log.d("ProfileShowDF", "playPresent  presentPath : " + presentPath);
        Log.d("ProfileShowDF", "playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDF = new PlayerViewDialogFragment();
        playerViewDF.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDF.setArguments(bundle);
    }

    /**
     * Opens the ticket dialog with an empty result callback, passing this dialog as "from" and the
     * target id. The report handler dismisses this dialog right after calling it.
     */
    private void showTicketDialog() {
        Log.i("ProfileShowDF","showTicketDialog");
        TicketDialogFragment ticketDF = new TicketDialogFragment(value -> {
        });
        ticketDF.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "ProfileShowDF");
        bundle.putString("target_user_id", targetUserId);
        ticketDF.setArguments(bundle);
    }

    /**
     * Passes the target id and marketId as strings; marketId is "0" until the details response has
     * been parsed.
     */
    private void openMarketShowDF() {
        Bundle bundle = new Bundle();
        MarketShowDialogFragment marketShowDF = new MarketShowDialogFragment(value -> {
        });
        marketShowDF.show(requireActivity().getSupportFragmentManager(), "MarketShowDF");
        bundle.putString("user_id", "" + targetUserId);
        bundle.putString("market_id", "" + marketId);
        bundle.putString("from", "ProfileShowDF");
        marketShowDF.setArguments(bundle);
    }



    //------------------------------------------------------------------------------------------------------------
    void initVolleyCallback() {
        // One callback serves every request made by this dialog, and `requestTag` picks the handler.
        // Failures only reach notifyError, which logs them, so a failed request leaves buttons,
        // flags and lists as they were; a failed initial request also closes the profile.
        mResultCallback = new MainActivity.VolleyResult() {
            // Dispatches on requestTag. Every branch ends with break, so initRecyclerViewsTitle
            // below runs after every response, including the early break for an unapproved target.
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                switch (requestTag) {

                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // A "[]" reply is ignored, so target_user_data_received stays false and
                        // the profile is never revealed.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_data_received");
                            // The raw JSON is kept for the contact and personal-info sheets, which
                            // are given the string rather than the parsed user.
                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            //-----------------------------------------
                            targetUserRoleCode = targetUser.get(0).getRole_code();
                            // Both values come from element 0; the role drives the agent test, the
                            // charity row, layouts, titles and hits subject, and the status gates
                            // the market details request.
                            marketRequestsStatus = targetUser.get(0).getMarket_request_status();
                            //-----------------------------------------
                            if (Objects.equals(marketRequestsStatus, "approved") || current_user_is_admin) {
                                // The market details request is sent only for an "approved" market
                                // request or an admin viewer. Without it, setupShowWeb never runs
                                // and marketId stays 0.
                                getMarketDetails();
                            }
                            //-----------------------------------------
                            if (Objects.equals(targetUserRoleCode, "21") || Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                                // Mirrors the viewer rule without the "-1" case: only 21, 22 and
                                // 23 are non-agents. For example, a target with role 32 is an
                                // agent, so a viewer with role 21 is sent to the no-permit page
                                // below.
                                target_user_is_agent = false;
                            } else {
                                target_user_is_agent = true;
                            }
                            //-----------------------------------------
                            if (Objects.equals(targetUserRoleCode, "23")) {
                                // The charity help row is shown only for role 23 targets and
                                // hidden for everyone else.
                                llProfileShowCharityHelp.setVisibility(View.VISIBLE);
                            } else {
                                llProfileShowCharityHelp.setVisibility(View.GONE);
                            }
                            //------------------------------------------
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                dismiss();
                                new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                            } else if (target_user_is_agent && !current_user_is_agent) {
                                dismiss();
                                new MyErrorController(mContext).showNoPermit("no_permit", "ProfileShowDF");
                            } else {
                                //-----------------------------------------
                                initUserCompany();
                                //------------- bind-UI-data -----------------
                                /*approve*/
                                if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52")) {
                                    // Roles 11, 51 and 52 see exactly one of Approve or Unapprove,
                                    // chosen by the target's approved flag.
                                    if (!targetUser.get(0).getApproved()) {
                                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                                        fabProfileShowUnApprove.setVisibility(View.GONE);
                                    } else {
                                        fabProfileShowApprove.setVisibility(View.GONE);
                                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Other viewers see neither button, and a non-agent viewing an
                                    // unapproved target is sent away.
                                    fabProfileShowApprove.setVisibility(View.GONE);
                                    fabProfileShowUnApprove.setVisibility(View.GONE);
                                    if (!targetUser.get(0).getApproved() && !current_user_is_agent) {
                                        // Resetting the flag and breaking out of the switch skips
                                        // checkReceivedData and all binding below, so the
                                        // dismissed dialog neither reveals the profile nor counts
                                        // a hit.
                                        target_user_data_received = false;
                                        dismiss();
                                        new MyErrorController(mContext).showNoSubjectDetailsPage("user_unapproved", "ProfileShowDF");
                                        break;
                                    }
                                }
                                //-----------------------------------------
                                checkReceivedData();
                                //-----------------------------------------
                                /*activate*/
                                if (current_user_is_admin) {
                                    // Only admins see Activate or Deactivate, chosen by the
                                    // target's is_active flag.
                                    if (!targetUser.get(0).getIs_active()) {
                                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                                        fabProfileShowDeactivate.setVisibility(View.GONE);
                                    } else {
                                        fabProfileShowActivate.setVisibility(View.GONE);
                                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowActivate.setVisibility(View.GONE);
                                    fabProfileShowDeactivate.setVisibility(View.GONE);
                                    if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                        dismiss();
                                        new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                                    }
                                }
                                /*report*/
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    // On the viewer's own profile, comparing the stored user_id
                                    // with the target's id, the report and both block buttons are
                                    // hidden.
                                    fabProfileShowReport.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                }
                                //-----------------------------------------
                                tvProfileShowUserInquiryId.setText(targetUser.get(0).getInquiry_id());
                                tvProfileShowCompanyInquiryId.setText(targetUser.get(0).getInquiry_id());
                                // "-1" means no introduction. Any other text goes through enToFa
                                // before display.
                                if (Objects.equals(targetUser.get(0).getIntroduction(), "-1")) {
                                    tvProfileShowIntroduction.setText("");
                                } else {
                                    tvProfileShowIntroduction.setText(MyConvertors.enToFa(targetUser.get(0).getIntroduction()));
                                }

                                Log.d("GET_TARGET_USER_DATA", "tvProfileShowDescription : " + targetUser.get(0).getDescription());
                                if (!Objects.equals(targetUser.get(0).getDescription(), "-1")) {
                                    // When a description exists it is shown whole and the "more"
                                    // link is hidden; "-1" hides the description container
                                    // instead.
                                    llProfileShowDescription.setVisibility(View.VISIBLE);
                                    tvProfileShowDescriptionMore.setVisibility(View.GONE);
                                    tvProfileShowDescription.setText(targetUser.get(0).getDescription());
                                } else {
                                    llProfileShowDescription.setVisibility(View.GONE);
                                }

                                Log.d("GET_TARGET_USER_DATA", "Hits from sever : " + targetUser.get(0).getHits());
                                // The converter returns a readable count in element 0 and its unit
                                // in element 1, which fill the two hit views.
                                String[] hitsCountSeparated = MyConvertors.getReadableCountUnitFa(targetUser.get(0).getHits(), "");
                                Log.d("GET_TARGET_USER_DATA", "HitsCount : " + hitsCountSeparated[0]);
                                Log.d("GET_TARGET_USER_DATA", "HitsUnit : " + hitsCountSeparated[1]);
                                tvProfileShowHitsCount.setText(hitsCountSeparated[0]);
                                tvProfileShowHitsUnit.setText(hitsCountSeparated[1]);

                                String status = targetUser.get(0).getPresent_file_status();
                                String file = targetUser.get(0).getPresent_file();
                                // The present file and its status decide whether the audio or
                                // video row appears and which file those rows play.
                                setupPresentFile(file, status);

                            }
                        }
                        break;

                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        // On "[]" only a log line is written: the flag stays false and the level
                        // request isn't sent.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_privates_received");
                            // Privates are parsed and flagged before checkReceivedData, and the
                            // level request follows; the user-data request comes from the level
                            // response.
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            //-----------------------------------------------
                            checkReceivedData();
                            //-----------------------------------------------
                            getTargetUserLevel();
                        }
                        else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;

                    case "GET_TARGET_USER_PREFERENCES":
                        Log.i("GET_TARGET_PREFERENCES", "notifySuccess : " + response);
                        // On "[]" the flag stays false, so checkReceivedData never passes and the
                        // profile stays hidden.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_preferences_received");
                            targetUserPreferences = new UserPreferencesParser().parseJson(response);
                            target_user_preferences_received = true;
                            //-----------------------------------------------
                            checkReceivedData();
                            //-----------------------------------------------
                            Log.d("ProfileShowDF", "showing_assets_count : " + targetUserPreferences.get(0).getShowing_assets_count());
                            // A zero asset count hides both the assets and portfolios sections;
                            // needs, freelance ads and projects each use their own count. The list
                            // handlers set the same sections visible when a non-empty page
                            // arrives, so whichever response is handled later decides.
                            if (targetUserPreferences.get(0).getShowing_assets_count() == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_needs_count : " + targetUserPreferences.get(0).getShowing_needs_count());
                            if (targetUserPreferences.get(0).getShowing_needs_count() == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_freelanceAads_count : " + targetUserPreferences.get(0).getShowing_freelanceAds_count());
                            if (targetUserPreferences.get(0).getShowing_freelanceAds_count() == 0) {
                                llProfileShowFreelanceAds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_projects_count : " + targetUserPreferences.get(0).getShowing_projects_count());
                            if (targetUserPreferences.get(0).getShowing_projects_count() == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                            //-----------------------------------------------
                        }
                        break;

                    case "GET_CURRENT_USER_EVENTS":
                        Log.i("GET_CURRENT_USER_EVENTS", "notifySuccess : " + response);
                        // A null, empty or "no_match" response is taken as no relation between the
                        // two users. Both toggles then show their off state and both flags become
                        // false, and the report and blocked-by flags stay false.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            // A real record marks the flag and calls checkReceivedData before the
                            // relation flags are read. The Manage* methods that call may run don't
                            // read those flags; blocked() and the report handler read them when
                            // clicked.
                            Log.i("ProfileShowDF", "user_on_user_events_received");
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            //-----------------------------------------
                            checkReceivedData();
                            //-----------------------------------------
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            Log.d("GET_CURRENT_USER_EVENTS", "bookmark_is_active : " + currentUserOnTargetUserEvents.get(0).getBookmark_is_active());
                            Log.d("GET_CURRENT_USER_EVENTS", "block_is_active : " + currentUserOnTargetUserEvents.get(0).getBlock_is_active());
                            // Exactly one of the two bookmark buttons is shown, and the static
                            // flag mirrors it.
                            if (currentUserOnTargetUserEvents.get(0).getBookmark_is_active()) {
                                Log.d("GET_CURRENT_USER_EVENTS", "bookmark is active ");
                                fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                Log.d("GET_CURRENT_USER_EVENTS", "bookmark is NOT active ");
                                fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                                fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                            // Non-admin agents see neither block button; everyone else sees
                            // exactly one, matching block_is_active.
                            if (current_user_is_agent && !current_user_is_admin) {
                                fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                fabProfileShowBlockIsOff.setVisibility(View.GONE);
                            } else {
                                if (currentUserOnTargetUserEvents.get(0).getBlock_is_active()) {
                                    Log.d("GET_CURRENT_USER_EVENTS", "block is active ");
                                    fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    blockIsActive = true;
                                } else {
                                    Log.d("GET_CURRENT_USER_EVENTS", "block is NOT active ");
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                                    blockIsActive = false;
                                }
                            }
                        } else {
                            // The no-relation reply still counts as received, so it can complete
                            // the four-way check before the toggles are reset.
                            user_on_user_events_received = true;
                            checkReceivedData();
                            fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                            fabProfileShowBlockIsOn.setVisibility(View.GONE);
                            fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                            blockIsActive = false;
                        }
                        break;

                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        // Handles success only: the "on" button shows, popupIsLocked is cleared
                        // and the static flag is set. The shown bookmark count isn't changed.
                        fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;

                        break;

                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        // The reverse of the confirm case: the "off" button shows and
                        // bookmarkIsActive is cleared.
                        fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;

                        break;

                    case "APPROVE_PROFILE":
                        Log.i("APPROVE_PROFILE", "notifySuccess : " + response);
                        // Swaps the approve pair; the targetUser data stays as originally parsed.
                        fabProfileShowApprove.setVisibility(View.GONE);
                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);

                        break;

                    case "UN_APPROVE_PROFILE":
                        Log.i("UN_APPROVE_PROFILE", "notifySuccess : " + response);
                        // Brings Approve back and hides Unapprove.
                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                        fabProfileShowUnApprove.setVisibility(View.GONE);

                        break;

                    case "ACTIVATE_USER":
                        Log.i("ACTIVATE_USER", "notifySuccess : " + response);
                        // Shows Deactivate in place of Activate; targetUser's is_active stays as
                        // originally parsed.
                        fabProfileShowActivate.setVisibility(View.GONE);
                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);

                        break;

                    case "DEACTIVATE_USER":
                        Log.i("DEACTIVATE_USER", "notifySuccess : " + response);
                        // Shows Activate in place of Deactivate.
                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                        fabProfileShowDeactivate.setVisibility(View.GONE);

                        break;

                    case "CONFIRM_BLOCK":
                        Log.i("CONFIRM_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBlockIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        blockIsActive = true;
                        // Setting this static flag makes blocked() refuse actions right away,
                        // without a new events response.
                        targetUserBlockedByOperator = true;
                        Toast.makeText(mContext, res.getString(R.string.block_is_active), Toast.LENGTH_LONG).show();

                        break;

                    case "CANCEL_BLOCK":
                        Log.i("CANCEL_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.GONE);
                        fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        blockIsActive = false;
                        // Clearing the flag lets blocked() permit actions again, unless another
                        // block or report reason is still set.
                        targetUserBlockedByOperator = false;
                        Toast.makeText(mContext, res.getString(R.string.block_removed), Toast.LENGTH_LONG).show();
                        break;

                    case "CONFIRM_MESSAGE":
                        Log.i("CONFIRM_MESSAGE", "notifySuccess : " + response);
                        // Shows a fixed Persian toast confirming that the message was sent.
                        Toast.makeText(mContext, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                        break;

                    case "GET_TARGET_USER_LEVEL":
                        Log.i("ProfileShowDF", "notifySuccess GET_USER_LEVEL : " + response);
                        // The user-data request is sent before parsing, even on "[]", in which
                        // case the level fields keep their defaults ("0" and empty).
                        getTargetUserData();
                        if (!response.toString().equals("[]")) {
                            ArrayList<UserLevel> myLevels = new UserLevelParser().parseJson(response);
                            // Only element 0 is used, giving the usage, data and level strings
                            // that initUserCompany reads for charity targets.
                            currentUserLevelUsage = myLevels.get(0).getUsage();
                            getCurrentUserLevelData = myLevels.get(0).getData();
                            currentUserLevel = myLevels.get(0).getLevel();
                            Log.d("ProfileShowDF", "current_user_level_str : " + response);
                            Log.d("ProfileShowDF", "currentUserLevel : " + currentUserLevel);
                            Log.d("ProfileShowDF", "getCurrentUserLevelData : " + getCurrentUserLevelData);
                            Log.d("ProfileShowDF", "currentUserLevelUsage : " + currentUserLevelUsage);
                        }
                        break;
                    //-------------------------------------------------------------------------------------------
                    case "GET_USER_CAMPAIGNS":
                        // The list cases share one pattern. The flag is marked first. A non-empty
                        // page shows the subjects container and the section, builds a fresh
                        // adapter, appends the page (or replaces the list after a reload) and
                        // swaps the adapter while keeping scroll position. An empty page hides the
                        // section only when it is page 0.
                        Log.i("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                        campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCampaigns.setVisibility(View.VISIBLE);
                            // A new adapter is built for every page with an empty list and then
                            // receives the whole gathered list through replaceData. Its callback
                            // requests page 0 again and marks the list as changed.
                            horizontalCampaignsAdapter = new HorizontalCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileCampaigns(0);
                                campaignDataListChanged = true;
                                campaignCurrentPage = 0;
                            });
                            newProfileCampaigns = new UserCampaignParser().parseJson(response);
                            // For example, after two pages of 10 items a reload sets the flag, and
                            // the next reply clears the 20 items so that only its own remain.
                            if (campaignDataListChanged) {
                                allProfileCampaigns.clear();
                            }
                            allProfileCampaigns.addAll(newProfileCampaigns);
                            // Saving before setAdapter and restoring after replaceData keeps the
                            // horizontal scroll offset across the adapter swap.
                            campaignRecyclerViewState = Objects.requireNonNull(profileCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCampaignsRecycler.setAdapter(horizontalCampaignsAdapter);
                            horizontalCampaignsAdapter.replaceData(allProfileCampaigns);
                            campaignDataListChanged = false;
                            profileCampaignsRecycler.getLayoutManager().onRestoreInstanceState(campaignRecyclerViewState);
                        } else {
                            // An empty later page, such as the third page of a two-page list,
                            // keeps the items already shown. Only an empty first page hides the
                            // section.
                            if (campaignCurrentPage == 0) {
                                llProfileShowCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_CHARITY_CAMPAIGNS":
                        Log.i("GET_CHARITY_CAMPAIGNS", "notifySuccess : " + response);
                        // Same pattern for charity campaigns. Items are parsed with the campaign
                        // parser and kept apart from ordinary campaigns.
                        charity_campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "charity_campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCharityCampaigns.setVisibility(View.VISIBLE);
                            horizontalCharityCampaignsAdapter = new HorizontalCharityCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileCharityCampaigns(0);
                                charityCampaignDataListChanged = true;
                                charityCampaignCurrentPage = 0;
                            });
                            newProfileCharityCampaigns = new UserCampaignParser().parseJson(response);
                            if (charityCampaignDataListChanged) {
                                allProfileCharityCampaigns.clear();
                            }
                            allProfileCharityCampaigns.addAll(newProfileCharityCampaigns);
                            charityCampaignRecyclerViewState = Objects.requireNonNull(profileCharityCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCharityCampaignsRecycler.setAdapter(horizontalCharityCampaignsAdapter);
                            horizontalCharityCampaignsAdapter.replaceData(allProfileCharityCampaigns);
                            charityCampaignDataListChanged = false;
                            profileCharityCampaignsRecycler.getLayoutManager().onRestoreInstanceState(charityCampaignRecyclerViewState);
                        } else {
                            if (charityCampaignCurrentPage == 0) {
                                llProfileShowCharityCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_ASSETS":
                        Log.i("GET_USER_ASSETS", "notifySuccess : " + response);
                        // Same pattern for assets. The adapter is built with usage "asset" into
                        // the field the portfolio case also assigns.
                        asset_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "asset_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowAssets.setVisibility(View.VISIBLE);
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "asset", targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileAssets(0);
                                assetDataListChanged = true;
                                assetCurrentPage = 0;
                            });
                            newProfileAssets = new UserAssetParser().parseJson(response);
                            if (assetDataListChanged) {
                                allProfileAssets.clear();
                            }
                            allProfileAssets.addAll(newProfileAssets);
                            assetRecyclerViewState = Objects.requireNonNull(profileAssetsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileAssetsRecycler.setAdapter(horizontalAssetsAdapter);
                            horizontalAssetsAdapter.replaceData(allProfileAssets);
                            assetDataListChanged = false;
                            profileAssetsRecycler.getLayoutManager().onRestoreInstanceState(assetRecyclerViewState);
                        } else {
                            if (assetCurrentPage == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_PORTFOLIOS":
                        Log.i("GET_USER_PORTFOLIOS", "notifySuccess : " + response);
                        // Same pattern for portfolios, which also call initRecyclerViewsTitle here
                        // in addition to the call after the switch. The adapter gets usage
                        // "portfolio" and shares the asset adapter field.
                        portfolio_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "portfolio_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowPortfolios.setVisibility(View.VISIBLE);
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "portfolio",targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfilePortfolios(0);
                                portfolioDataListChanged = true;
                                portfolioCurrentPage = 0;
                            });
                            newProfilePortfolios = new UserAssetParser().parseJson(response);
                            if (portfolioDataListChanged) {
                                allProfilePortfolios.clear();
                            }
                            allProfilePortfolios.addAll(newProfilePortfolios);
                            portfolioRecyclerViewState = Objects.requireNonNull(profilePortfoliosRecycler.getLayoutManager()).onSaveInstanceState();
                            profilePortfoliosRecycler.setAdapter(horizontalAssetsAdapter);
                            horizontalAssetsAdapter.replaceData(allProfilePortfolios);
                            portfolioDataListChanged = false;
                            profilePortfoliosRecycler.getLayoutManager().onRestoreInstanceState(portfolioRecyclerViewState);
                        } else {
                            if (portfolioCurrentPage == 0) {
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_HIRINGS":
                        Log.i("GET_USER_HIRINGS", "notifySuccess : " + response);
                        // Same pattern for hirings: the section and the subjects container show on
                        // a non-empty page, and the section hides on an empty page 0.
                        hiring_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "hiring_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowHirings.setVisibility(View.VISIBLE);
                            horizontalHiringsAdapter = new HorizontalHiringsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileHirings(0);
                                hiringDataListChanged = true;
                                hiringCurrentPage = 0;
                            });
                            newProfileHirings = new UserHiringParser().parseJson(response);
                            if (hiringDataListChanged) {
                                allProfileHirings.clear();
                            }
                            allProfileHirings.addAll(newProfileHirings);
                            hiringRecyclerViewState = Objects.requireNonNull(profileHiringsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileHiringsRecycler.setAdapter(horizontalHiringsAdapter);
                            horizontalHiringsAdapter.replaceData(allProfileHirings);
                            hiringDataListChanged = false;
                            profileHiringsRecycler.getLayoutManager().onRestoreInstanceState(hiringRecyclerViewState);
                        } else {
                            if (hiringCurrentPage == 0) {
                                llProfileShowHirings.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_NEEDS":
                        Log.i("GET_USER_NEEDS", "notifySuccess : " + response);
                        // Same pattern for needs. This section can also be hidden by a zero
                        // showing_needs_count in the preferences response.
                        need_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "need_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowNeeds.setVisibility(View.VISIBLE);
                            horizontalNeedsAdapter = new HorizontalNeedsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileNeeds(0);
                                needDataListChanged = true;
                                needCurrentPage = 0;
                            });
                            newProfileNeeds = new UserNeedParser().parseJson(response);
                            if (needDataListChanged) {
                                allProfileNeeds.clear();
                            }
                            allProfileNeeds.addAll(newProfileNeeds);
                            needRecyclerViewState = Objects.requireNonNull(profileNeedsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileNeedsRecycler.setAdapter(horizontalNeedsAdapter);
                            horizontalNeedsAdapter.replaceData(allProfileNeeds);
                            needDataListChanged = false;
                            profileNeedsRecycler.getLayoutManager().onRestoreInstanceState(needRecyclerViewState);
                        } else {
                            if (needCurrentPage == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_FORUMS":
                        Log.i("GET_USER_FORUMS", "notifySuccess : " + response);
                        // Same pattern for forums: pages are gathered in allProfileForums behind a
                        // fresh forum adapter.
                        forum_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "forum_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowForums.setVisibility(View.VISIBLE);
                            horizontalForumsAdapter = new HorizontalForumsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileForums(0);
                                forumDataListChanged = true;
                                forumCurrentPage = 0;
                            });
                            newProfileForums = new UserForumParser().parseJson(response);
                            if (forumDataListChanged) {
                                allProfileForums.clear();
                            }
                            allProfileForums.addAll(newProfileForums);
                            forumRecyclerViewState = Objects.requireNonNull(profileForumsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileForumsRecycler.setAdapter(horizontalForumsAdapter);
                            horizontalForumsAdapter.replaceData(allProfileForums);
                            forumDataListChanged = false;
                            profileForumsRecycler.getLayoutManager().onRestoreInstanceState(forumRecyclerViewState);
                        } else {
                            if (forumCurrentPage == 0) {
                                llProfileShowForums.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_FREELANCE_ADS":
                        Log.i("GET_USER_FREELANCE_ADS", "notifySuccess : " + response);
                        // Same pattern for freelance ads, which the preferences response can also
                        // hide through showing_freelanceAds_count.
                        freelanceAd_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "freelanceAd_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowFreelanceAds.setVisibility(View.VISIBLE);
                            horizontalFreelanceAdsAdapter = new HorizontalFreelanceAdsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileFreelanceAds(0);
                                freelanceAdDataListChanged = true;
                                freelanceAdCurrentPage = 0;
                            });
                            newProfileFreelanceAds = new UserFreelanceAdParser().parseJson(response);
                            if (freelanceAdDataListChanged) {
                                allProfileFreelanceAds.clear();
                            }
                            allProfileFreelanceAds.addAll(newProfileFreelanceAds);
                            freelanceAdRecyclerViewState = Objects.requireNonNull(profileFreelanceAdsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileFreelanceAdsRecycler.setAdapter(horizontalFreelanceAdsAdapter);
                            horizontalFreelanceAdsAdapter.replaceData(allProfileFreelanceAds);
                            freelanceAdDataListChanged = false;
                            profileFreelanceAdsRecycler.getLayoutManager().onRestoreInstanceState(freelanceAdRecyclerViewState);
                        } else {
                            if (freelanceAdCurrentPage == 0) {
                                llProfileShowFreelanceAds.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_PROJECTS":
                        Log.i("GET_USER_PROJECTS", "notifySuccess : " + response);
                        // Same pattern for projects, which the preferences response can also hide
                        // through showing_projects_count.
                        project_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "project_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowProjects.setVisibility(View.VISIBLE);
                            horizontalProjectsAdapter = new HorizontalProjectsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileProjects(0);
                                projectDataListChanged = true;
                                projectCurrentPage = 0;
                            });
                            newProfileProjects = new UserProjectParser().parseJson(response);
                            if (projectDataListChanged) {
                                allProfileProjects.clear();
                            }
                            allProfileProjects.addAll(newProfileProjects);
                            projectRecyclerViewState = Objects.requireNonNull(profileProjectsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileProjectsRecycler.setAdapter(horizontalProjectsAdapter);
                            horizontalProjectsAdapter.replaceData(allProfileProjects);
                            projectDataListChanged = false;
                            profileProjectsRecycler.getLayoutManager().onRestoreInstanceState(projectRecyclerViewState);
                        } else {
                            if (projectCurrentPage == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_DETAILS":
                        Log.i("GET_DETAILS", "notifySuccess : " + response);
                        // Null, empty or "[]" replies are ignored, leaving marketId at 0 and the
                        // web rows as laid out. Otherwise element 0 supplies the id and type
                        // before setupShowWeb runs.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            marketId = marketDetails.get(0).getMarket_id();
                            marketTypeCode = marketDetails.get(0).getType_code();
                            setupShowWeb();
                        }

                        break;
                }
                // Runs after every success case; it sets titles only once the user data and all
                // nine lists are in.
                initRecyclerViewsTitle();
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Errors for every request tag end here and are logged. No flag is reset and no
                // button changes, which includes popupIsLocked. An error on a request the profile
                // waits for also hides the progress bar shown in onCreateView, dismisses this
                // dialog and opens the error page, as the other Show dialogs do.
                Log.i("ProfileShowDF", "notifyError: " + error);
                // Five tags count as profile-critical, including level and user data, because the
                // profile can't appear without them. List, action and market-detail failures are
                // only logged.
                if (Objects.equals(requestTag, "GET_TARGET_USER_PREFERENCES") || Objects.equals(requestTag, "GET_TARGET_USER_PRIVATES")
                        || Objects.equals(requestTag, "GET_CURRENT_USER_EVENTS") || Objects.equals(requestTag, "GET_TARGET_USER_LEVEL")
                        || Objects.equals(requestTag, "GET_TARGET_USER_DATA")) {
                    new MyErrorController(mContext).hideProgressbar();
                    dismiss();
                    new MyErrorController(mContext).showVolleyErrorPage(error, "ProfileShowDF");
                }
            }

            // Image responses aren't used by this dialog, so the method is empty.
            @Override
            public void deliverImageResponse(Bitmap response, String requestTag) {

            }
        };
    }

    //-------------------------------------------------------------------------------------------------

    private void increaseHits() {
        // Maps the target's role code to the subject name the hits request expects, defaulting to
        // "users". For example, "52" becomes "inspectors", and codes not listed, such as "23",
        // keep "users".
        String targetUserRoleCodeForIncreaseHits = "users";
        switch (targetUserRoleCode) {
            case "11": // admin
                targetUserRoleCodeForIncreaseHits = "admin";
                break;
            case "21": // users
                targetUserRoleCodeForIncreaseHits = "users";
                break;
            case "22": // companies
                targetUserRoleCodeForIncreaseHits = "companies";
                break;
            case "31": // supports
                targetUserRoleCodeForIncreaseHits = "supports";
                break;
            case "32": // supports
                targetUserRoleCodeForIncreaseHits = "supports";
                break;
            case "51": // inspectors
                targetUserRoleCodeForIncreaseHits = "inspectors";
                break;
            case "52": // inspectors
                targetUserRoleCodeForIncreaseHits = "inspectors";
                break;
            case "61": // technicals
                targetUserRoleCodeForIncreaseHits = "technicals";
                break;
            case "62": // technicals
                targetUserRoleCodeForIncreaseHits = "technicals";
                break;
            case "71": // evaluators
                targetUserRoleCodeForIncreaseHits = "evaluators";
                break;
            case "72": // evaluators
                targetUserRoleCodeForIncreaseHits = "evaluators";
                break;
            case "81": // accountants
                targetUserRoleCodeForIncreaseHits = "accountants";
                break;
            case "82": // accountants
                targetUserRoleCodeForIncreaseHits = "accountants";
                break;
            case "41": // editors
                targetUserRoleCodeForIncreaseHits = "editors";
                break;
            case "42": // authors
                targetUserRoleCodeForIncreaseHits = "authors";
                break;
        }
        //-- Increase Hits for Target User ----------------------------------------------------------------------------//
        Map<String, String> map = new HashMap<>();
        // operator_id is the viewer's stored id, or "-1" when none is stored. The INCREASE_HITS
        // response has no case in the callback, so the displayed hit count isn't refreshed.
        map.put("operator_id", "" + pref.getLong("user_id", -1));
        map.put("target_id", targetUserId);
        map.put("subject", targetUserRoleCodeForIncreaseHits);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/increase_hits", null, map, "INCREASE_HITS");
        //-------------------------------------------------------------------------------------------------------------//
    }

    /**
     * Turns the target's profile bookmark count into a readable count and unit pair and writes
     * both views. checkReceivedData calls it only after preferences are parsed.
     */
    private void initBookmarks() {
        Log.d("GET_TARGET_USER_DATA", "Bookmarks from sever : " + targetUserPreferences.get(0).getProfile_bookmarks_count());
        String[] bookmarksCountUnit = MyConvertors.getReadableCountUnitFa("" + targetUserPreferences.get(0).getProfile_bookmarks_count(), "");
        Log.d("GET_TARGET_USER_DATA", "BookmarksCount : " + bookmarksCountUnit[0]);
        Log.d("GET_TARGET_USER_DATA", "BookmarksUnit : " + bookmarksCountUnit[1]);
        tvProfileShowBookmarkCount.setText(bookmarksCountUnit[0]);
        tvProfileShowBookmarkUnit.setText(bookmarksCountUnit[1]);
    }

    /**
     * Sets the enter and exit animation style on the dialog window. getDialog() must return a
     * dialog here, which it does for a dialog shown through show().
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialog enter/exit animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Chooses the main photo URL, then fills either the company/charity layout or the user layout
     * according to role, loads the photo with Glide and sets the verified badge. It is called from
     * the user-data response once the access gates have passed.
     */
    private void initUserCompany() {
        Log.d("ProfileShowDF", "initUserCompany()");
        // This local shadows the field but is read from the same element, so both hold the same
        // role.
        String targetUserRoleCode = targetUser.get(0).getRole_code();
        Log.d("ProfileShowDF", "targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "targetUser_ getPhoto : " + targetUser.get(0).getPhoto());
        Log.d("ProfileShowDF", "targetUser_ privates : " + targetUserPrivates);
        Log.d("ProfileShowDF", "targetUser_ getPhoto_details_allowed : " + targetUserPrivates.get(0).getPhoto_details_allowed());
        // A photo of "-1" gives the subject default; for example, a subject_en of "users" gives
        // users.png under photos/FX. A real photo is used only when the privates allow photo
        // details.
        if (targetUser.get(0).getPhoto().equals("-1") || targetUserPrivates == null) {
            mainPhotoUrl = "https://app.example/photos/FX/" + targetUser.get(0).getSubject_en() + ".png";
        } else {
            if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                String target_user_photo_name = targetUser.get(0).getPhoto();
                String target_user_photo_folder_relative_path = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
                mainPhotoUrl = "https://app.example/photos/" + target_user_photo_folder_relative_path + "/" + target_user_photo_name;
                Log.d("ProfileShowDF", "initUserCompany imagePath : " + target_user_photo_folder_relative_path);
                Log.d("ProfileShowDF", "initUserCompany mainPhotoUrl : " + mainPhotoUrl);
            } else {
                mainPhotoUrl = "https://app.example/photos/FX/" + targetUser.get(0).getSubject_en() + ".png";
            }
        }
        Log.d("ProfileShowDF", "targetUser_ mainPhotoUrl : " + mainPhotoUrl);
        // With a null role neither layout is touched, so both keep their layout visibility.
        if (targetUser.get(0).getRole_code() != null) {
            // company or charity
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                // Roles 22 and 23 share the company layout; name and national ID are set first,
                // and the branches below adjust the stroke colour and label.
                llProfileShowCompany.setVisibility(View.VISIBLE);
                llProfileShowUser.setVisibility(View.GONE);
                tvProfileShowCompanyName.setText(targetUser.get(0).getProfile_name());
                tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                // company
                if (targetUserRoleCode.equals("22")) {
                    // Company targets get the company stroke colour and the company label for the
                    // ID.
                    tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(res.getColor(R.color.company_color)));
                    tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_company));
                }
                // charity
                if (targetUserRoleCode.equals("23")) {
                    // Charities show their ID only at level "0". For example, with level "2" the
                    // ID and colon are hidden and the label shows the level data string instead.
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(res.getColor(R.color.charity_color)));
                    if (Objects.equals(currentUserLevel, "0")) {
                        tvProfileShowCompanyMelliId.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                        tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_charity));
                    } else {
                        tvProfileShowCompanyMelliId.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdLabel.setText(getCurrentUserLevelData);
                    }
                }
                // main photo
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap fills the company photo and is also kept in
                                // mainPhotoBitmap.
                                sivProfileShowCompanyMainPhoto.setImageBitmap(resource);
                                mainPhotoBitmap = resource;
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
                //-- Verified ---------------------------------------------------------------//
                if (targetUser.get(0).getVerified()) {
                    // The verified badge follows the target's verified flag in the company layout.
                    ivProfileShowCompanyVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowCompanyVerified.setVisibility(View.GONE);
                }
            } else {
                // user
                llProfileShowCompany.setVisibility(View.GONE);
                // Non-company, non-charity roles use the user layout.
                llProfileShowUser.setVisibility(View.VISIBLE);
                Log.d("ProfileShowDF", "checkName target_user_is_agent : " + target_user_is_agent);
                Log.d("ProfileShowDF", "checkName full_name : " + targetUser.get(0).getFull_name());
                Log.d("ProfileShowDF", "checkName profile_name : " + targetUser.get(0).getProfile_name());
                // name ---------------------------------------//
                if (target_user_is_agent) {
                    // Agent targets are shown by full name, other users by profile name.
                    tvProfileShowUserName.setText(targetUser.get(0).getFull_name());
                } else {
                    tvProfileShowUserName.setText(targetUser.get(0).getProfile_name());
                }
                // Photo --------------------------------------//
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap fills the user photo and is also kept in
                                // mainPhotoBitmap.
                                sivProfileShowUserMainPhoto.setImageBitmap(resource);
                                mainPhotoBitmap = resource;
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
                //-- Verified ---------------------------------------------------------------//
                if (targetUser.get(0).getVerified()) {
                    // The verified badge follows the target's verified flag in the user layout.
                    ivProfileShowUserVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowUserVerified.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each invite row is visible only when the target allows that invite type and the viewer's
     * stored permission is true; both values default to hidden. Project invites are also withheld
     * from charities, and hiring invites from companies and charities.
     */
    private void ManageInviteButtons() {
        Log.i("ProfileShowDF", "ManageInviteButtons");
        boolean targetUserAllowedFreelanceAdInvite = targetUserPrivates.get(0).getFreelanceAd_invite_allowed();
        boolean targetUserAllowedProjectInvite = targetUserPrivates.get(0).getProject_invite_allowed();
        boolean targetUserAllowedHiringInvite = targetUserPrivates.get(0).getHiring_invite_allowed();
        boolean targetUserAllowedCampaignInvite = targetUserPrivates.get(0).getCampaign_invite_allowed();
        boolean targetUserAllowedAssetInvite = targetUserPrivates.get(0).getAsset_invite_allowed();
        boolean targetUserAllowedForumInvite = targetUserPrivates.get(0).getForum_invite_allowed();
        // The viewer's freelance-ad permission is read into the variable named for portfolios; it
        // gates the freelance-ad row.
        boolean currentUserCanSendPortfolioInvite = pref.getBoolean("can_send_freelanceAd_invite", false);
        boolean currentUserCanSendProjectInvite = pref.getBoolean("can_send_project_invite", false);
        boolean currentUserCanSendHiringInvite = pref.getBoolean("can_send_hiring_invite", false);
        boolean currentUserCanSendCampaignInvite = pref.getBoolean("can_send_campaign_invite", false);
        boolean currentUserCanSendAssetInvite = pref.getBoolean("can_send_asset_invite", false);
        boolean currentUserCanSendForumInvite = pref.getBoolean("can_send_forum_invite", false);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedFreelanceAdInvite : " + targetUserAllowedFreelanceAdInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedProjectInvite : " + targetUserAllowedProjectInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedHiringInvite : " + targetUserAllowedHiringInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedCampaignInvite : " + targetUserAllowedCampaignInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedAssetInvite : " + targetUserAllowedAssetInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedForumInvite : " + targetUserAllowedForumInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendPortfolioInvite : " + currentUserCanSendPortfolioInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendProjectInvite : " + currentUserCanSendProjectInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendHiringInvite : " + currentUserCanSendHiringInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendCampaignInvite : " + currentUserCanSendCampaignInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendAssetInvite : " + currentUserCanSendAssetInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendForumInvite : " + currentUserCanSendForumInvite);

        // FreelanceAd settings //********************************************
        if (targetUserAllowedFreelanceAdInvite) {
            if (currentUserCanSendPortfolioInvite) {
                llProfileShowFreelanceAdInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
        }
        // Project settings //********************************************
        if (targetUserAllowedProjectInvite) {
            // For example, a charity target (role 23) that allows project invites still gets no
            // project row.
            if (currentUserCanSendProjectInvite && !Objects.equals(targetUserRoleCode, "23")) {
                llProfileShowProjectInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowProjectInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }
        // Hiring settings //********************************************
        if (targetUserAllowedHiringInvite) {
            // For example, a company target that allows hiring invites, viewed by someone allowed
            // to send them, still gets no hiring row.
            if (currentUserCanSendHiringInvite && !Objects.equals(targetUserRoleCode, "22") && !Objects.equals(targetUserRoleCode, "23")) {
                llProfileShowHiringInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowHiringInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowHiringInvite.setVisibility(View.GONE);
        }
        // Campaign settings //********************************************
        if (targetUserAllowedCampaignInvite) {
            if (currentUserCanSendCampaignInvite) {
                llProfileShowCampaignInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowCampaignInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowCampaignInvite.setVisibility(View.GONE);
        }
        // Asset settings //********************************************
        if (targetUserAllowedAssetInvite) {
            if (currentUserCanSendAssetInvite) {
                llProfileShowAssetInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowAssetInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowAssetInvite.setVisibility(View.GONE);
        }
        // Forum settings //********************************************
        if (targetUserAllowedForumInvite) {
            if (currentUserCanSendForumInvite) {
                llProfileShowForumInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowForumInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowForumInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the personal-info button shows and whether a click is allowed. Agents always
     * may; companies and charities never see it; an ordinary user sees it according to
     * verification and the target's settings. Any other role leaves the button and flag untouched.
     */
    private void ManagePersonalInfo() {
        Log.i("ProfileShowDF", "ManagePersonalInfo");
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
        boolean targetUserAllowedPersonalInfoNotVerifiedUsers = targetUserPrivates.get(0).getPersonal_allowed_not_verified_user();
        boolean targetUserAllowedPersonalInfoVerifiedUsers = targetUserPrivates.get(0).getPersonal_allowed_verified_user();
        boolean targetUserAllowedPersonalInfoCompanies = targetUserPrivates.get(0).getPersonal_allowed_company();
        boolean targetUserAllowedPersonalInfoCharities = targetUserPrivates.get(0).getPersonal_allowed_charity();
        // ----------------------------
        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
        Log.d("ProfileShowDF", "personalAllowedNotVerifiedUser : " + targetUserAllowedPersonalInfoNotVerifiedUsers);
        Log.d("ProfileShowDF", "personalAllowedVerifiedUser : " + targetUserAllowedPersonalInfoVerifiedUsers);
        Log.d("ProfileShowDF", "personalAllowedCompany : " + targetUserAllowedPersonalInfoCompanies);
        Log.d("ProfileShowDF", "personalAllowedCharity : " + targetUserAllowedPersonalInfoCharities);
        // ----------------------------
        if (current_user_is_agent) {
            // agent
            btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
            // Every agent, admin included, is allowed regardless of the target's settings.
            personalInfoAllowed = true;
        } else {
            //----------------------------------------------------------------------------------------------------//
            if (Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) {
                //-----------------------------------------------------------------------------------
                // companies, charities
                //-----------------------------------------------------------------------------------
                btProfileShowPersonalInfo.setVisibility(View.GONE);
                // Company and charity viewers never get personal info; the button is hidden
                // outright.
                personalInfoAllowed = false;
                //-----------------------------------------------------------------------------------
            } else if (Objects.equals(currentUserRoleCode, "21")) {
                //-----------------------------------------------------------------------------------
                // users
                //-----------------------------------------------------------------------------------
                // verified -----------------------------------------------------------------//
                if (currentUserVerified) {
                    // allowed verified user -------------------------------//
                    if (targetUserAllowedPersonalInfoVerifiedUsers) {
                        // allowed verified users
                        btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                        // A verified viewer needs the target's verified-user permission.
                        personalInfoAllowed = true;
                    } else {
                        // Without it the button is hidden, and personalInfoAllowed keeps its
                        // earlier value.
                        btProfileShowPersonalInfo.setVisibility(View.GONE);
                    }
                } else {
                    // not verified user ------------------------------//
                    btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                    // An unverified viewer always sees the button; a click then either opens the
                    // sheet or explains the refusal.
                    if (targetUserAllowedPersonalInfoNotVerifiedUsers) {
                        // allowed not-verified users
                        personalInfoAllowed = true;
                    } else {
                        personalInfoAllowed = false;
                        // The refusal names unverified users as the excepted group.
                        personalInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        // Called again at the end of ManageContactInfo; that later call sees both buttons' final
        // visibility.
        setupButtonsShape();
    }



    /**
     * Gates the contact button by viewer role. Agents always may; verified users need the
     * verified-user permission and are hidden otherwise; unverified users, companies and charities
     * see the button, and their permission flag decides whether a click opens or refuses. A
     * missing role ("-1") changes nothing.
     */
    private void ManageContactInfo (){
        Log.i("ProfileShowDF", "ManageContactInfo");

            String currentUserRoleCode = pref.getString("role_code", "-1");
            String currentUserGenderCode = pref.getString("gender_code", "-1");
            boolean currentUserVerified = pref.getBoolean("verified", false);
            boolean contactAllowedNotVerifiedUser = targetUserPrivates.get(0).getContact_allowed_not_verified_user();
            boolean contactAllowedVerifiedUser = targetUserPrivates.get(0).getContact_allowed_verified_user();
            boolean contactAllowedCompany = targetUserPrivates.get(0).getContact_allowed_company();
            boolean contactAllowedCharity = targetUserPrivates.get(0).getContact_allowed_charity();

            Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
            Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
            Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
            Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
            Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
            Log.d("ProfileShowDF", "contactAllowedNotVerifiedUser : " + contactAllowedNotVerifiedUser);
            Log.d("ProfileShowDF", "contactAllowedVerifiedUser : " + contactAllowedVerifiedUser);
            Log.d("ProfileShowDF", "contactAllowedCompany : " + contactAllowedCompany);
            Log.d("ProfileShowDF", "contactAllowedCharity : " + contactAllowedCharity);

        //مسئول یا مدیر
        if (current_user_is_agent){
            // Every agent sees and may use contact info.
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            contactInfoAllowed = true;
        }

        //کاربر عادی
        else if (Objects.equals(currentUserRoleCode, "21")){
            // Verified users see the button only when the target allows verified users; otherwise
            // it is hidden.
            if (currentUserVerified){//کار بر احراز شده
                if (contactAllowedVerifiedUser){
                        btProfileShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;
                } else btProfileShowContactInfo.setVisibility(View.GONE);
            } else {//کاربر احراز نشده
                // Unverified users always see the button; a refusal names unverified users.
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedNotVerifiedUser){
                        contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }
        }

        //شرکت
        else if (Objects.equals(currentUserRoleCode, "22")){
            // Companies always see the button, and their permission decides the click; a refusal
            // names companies.
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            if (contactAllowedCompany){
                contactInfoAllowed = true;
            } else {
                contactInfoAllowed = false;
                contactInfoExceptedRoles = res.getString(R.string.companies);
            }
        }

        //موسسه خیریه
        else if (Objects.equals(currentUserRoleCode, "23")){
            // Charities follow the company rule with the charity permission and name.
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            if (contactAllowedCharity){
                contactInfoAllowed = true;
            } else {
                contactInfoAllowed = false;
                contactInfoExceptedRoles = res.getString(R.string.charities);
            }
        }

        // Shapes both buttons now that personal and contact visibility are both final.
        setupButtonsShape();

    }////////// fun ManageContactInfo

    /**
     * Gates the message row. Master agents always may; companies and charities see it with their
     * permission deciding; verified users need the verified-user permission and unverified users
     * always see it. Every other role, including non-master agents and "-1", has the row hidden.
     */
    private void ManageMessageButton (){
        Log.i("ProfileShowDF", "ManageMessageButton");

        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);

        boolean messageAllowedNotVerifiedUser = targetUserPrivates.get(0).getMessage_allowed_not_verified_user();
        boolean messageAllowedVerifiedUser = targetUserPrivates.get(0).getMessage_allowed_verified_user();
        boolean messageAllowedCompany = targetUserPrivates.get(0).getMessage_allowed_company();
        boolean messageAllowedCharity = targetUserPrivates.get(0).getMessage_allowed_charity();

        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
        Log.d("ProfileShowDF", "messageAllowedNotVerifiedUser : " + messageAllowedNotVerifiedUser);
        Log.d("ProfileShowDF", "messageAllowedVerifiedUser : " + messageAllowedVerifiedUser);
        Log.d("ProfileShowDF", "messageAllowedCompany : " + messageAllowedCompany);
        Log.d("ProfileShowDF", "messageAllowedCharity : " + messageAllowedCharity);

        //مدیر ارشد
        if (current_user_is_master_agent){
            // Master agents see the row and may always message.
            llProfileShowMessage.setVisibility(View.VISIBLE);
            messageAllowed = true;
        }

        //شرکت
        else if (Objects.equals(currentUserRoleCode, "22")){
            // Companies see the row, and the company permission decides; a refusal names
            // companies.
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCompany){
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.companies);
            }
        }

        //موسسه خیریه
        else if (Objects.equals(currentUserRoleCode, "23")){
            // Charities follow the company rule with the charity permission and name.
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCharity){
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.charities);
            }
        }

        //کاربر عادی
        else if (Objects.equals(currentUserRoleCode, "21")){
            // Verified users see the row only with the verified-user permission; otherwise it is
            // hidden.
            if (currentUserVerified){//کار بر احراز شده
                if (messageAllowedVerifiedUser){
                        llProfileShowMessage.setVisibility(View.VISIBLE);
                        messageAllowed = true;
                } else llProfileShowMessage.setVisibility(View.GONE);
            } else {//کاربر احراز نشده
                // Unverified users always see the row; a refusal names unverified users.
                llProfileShowMessage.setVisibility(View.VISIBLE);
                if (messageAllowedNotVerifiedUser){
                        messageAllowed = true;
                } else {
                    messageAllowed = false;
                    messageExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }
        } else llProfileShowMessage.setVisibility(View.GONE);

    }////////// fun ManageMessageButton

    /**
     * Chooses backgrounds and text colours from the buttons' current visibility. Companies and
     * charities lose the personal button and get one fully rounded contact button. Two visible
     * buttons become left and right halves, and one visible button becomes fully rounded.
     * INVISIBLE, or both hidden, leaves the shapes unchanged.
     */
    public void setupButtonsShape (){
        Log.d("ProfileShowDF", "setupButtonsShape targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowContactInfo = VISIBLE  ? " +
                (btProfileShowContactInfo.getVisibility() == View.VISIBLE));
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowPersonalInfo = VISIBLE  ? " +
                (btProfileShowPersonalInfo.getVisibility() == View.VISIBLE));

        if (Objects.equals(targetUserRoleCode, "22") ||
                Objects.equals(targetUserRoleCode, "23")){
            // This hides personal info for company and charity targets even when
            // ManagePersonalInfo made it visible for an agent.
            btProfileShowPersonalInfo.setVisibility(View.GONE);

            btProfileShowContactInfo.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
        }

        else {
            if (btProfileShowContactInfo.getVisibility() == View.VISIBLE
                    && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE){
                btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
                btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_white_border_first_rounded_right_10));

                btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
                btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.app_first_color));
            }

            if (btProfileShowContactInfo.getVisibility() == View.VISIBLE
                    && btProfileShowPersonalInfo.getVisibility() == View.GONE){
                btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_10));
                btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            }

            if (btProfileShowContactInfo.getVisibility() == View.GONE
                    && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE){
                btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_10));
                btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.white));
            }
        }
    }////////// fun setupButtonsShape

    /**
     * Opens the blog dialog with an empty result callback, passing the node tag and this dialog as
     * "from". Callers use either this dialog's own tag or the charity help tag.
     */
    private void openNodeBlogDF(String nodeTag) {
        /* Create an instance of NodeBlogsDialogFragment */
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(text -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        /* Pass the node tag as an argument to NodeBlogsDialogFragment */
        Bundle args = new Bundle();
        args.putString("node_tag", nodeTag);
        args.putString("from", "ProfileShowDF");
        nodeBlogsDialogFragment.setArguments(args);
    }////////// fun openNodeBlogDF
}
