/*
 * Loads another user's profile into a full-screen dialog by sending a chain of POST requests, and
 * every reply comes back to one callback that switches on a tag string. The preferences, privates
 * and viewer-on-target events requests go out first. The privates reply sends the level request,
 * the level reply sends the user-data request, and the user-data reply may send the market-details
 * request. Eight paged lists load alongside, and each one adds its pages to its own accumulating
 * list and rebuilds its adapter. The viewer's role and permission values come from the stored
 * login preferences, and the target's privates decide which info, message and invite controls
 * appear once the required replies are in.
 */
package ir.renrevex.main.dialogs;
import android.app.Dialog;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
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
import ir.renrevex.main.utils.MyDeepLinkController;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyPersonalInfo;
import ir.renrevex.main.utils.MyServerMessageController;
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
 * Full-screen dialog showing the profile of the user given by the "user_id" argument. It has eight
 * horizontally scrolling, page-loaded lists: portfolios, projects, assets, charity campaigns,
 * needs, forums, campaigns and hirings. Each list has its own recycler, layout manager, page
 * counter, saved state, scroll listener, received flag and changed flag.
 *
 * Profile dialog for one target user. Each piece of the profile is fetched with its own POST
 * request, and the page is shown only after checkReceivedData sees all four required responses
 * flagged.
 *
 * Dialog that shows one profile. Every view field below stays null until setupViews binds it, so
 * nothing may touch a view before that call.
 *
 * Profile screen for another user. It holds the drawer of moderator actions (activate, approve,
 * report, block, bookmark) and the invite and message shortcuts. The static fields are shared by
 * all instances, so a newly shown profile overwrites them for any older one.
 *
 * Dialog that shows another user's profile and starts the related actions: share, message, private
 * link, invites, ticket and market view. Every method reads the profile from targetUser.get(0), so
 * that list must hold at least one user before any of them runs.
 *
 * Dialog showing another user's profile. A single Volley callback drives it, and its replies fill
 * the header, the action buttons and up to eight paged horizontal lists.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {
    private final String TAG = "ProfileShowDF";
    //  ================================== basic variables
    Context mContext;
    /**
     * Captured in onCreateView; the report handler, the Manage methods and the title and web setup
     * read their strings through it rather than through mContext.
     */
    Resources res;
    /**
     * Read from the "from" argument in onCreate; in this class it is only logged.
     */
    String from;

    /**
     * Bound in setupViews, so they are null until onCreateView has inflated the layout. Each one
     * receives its own horizontal layout manager in the matching setup method.
     */
    RecyclerView profilePortfoliosRecycler;
    RecyclerView profileProjectsRecycler;
    RecyclerView profileAssetsRecycler;
    RecyclerView profileCharityCampaignsRecycler;
    RecyclerView profileNeedsRecycler;
    RecyclerView profileForumsRecycler;
    RecyclerView profileCampaignsRecycler;
    RecyclerView profileHiringsRecycler;

    /**
     * Each counter holds the zero-based page index last requested for that list, not the one-based
     * value sent to the server. Resending the stored value fetches the same page again.
     *
     * Page counters start at 0. Only a page-0 reply can hide a section for being empty.
     */
    int portfolioCurrentPage;
    int projectCurrentPage;
    int assetCurrentPage;
    int charityCampaignCurrentPage;
    int needCurrentPage;
    int forumCurrentPage;
    int campaignCurrentPage;
    int hiringCurrentPage;

    /**
     * Created in onCreate, before any view exists, and attached in the setup methods. Each
     * recycler needs its own instance because one LinearLayoutManager can be attached to only one
     * RecyclerView at a time.
     */
    LinearLayoutManager portfolioLinearLayoutManager;
    LinearLayoutManager projectLinearLayoutManager;
    LinearLayoutManager assetLinearLayoutManager;
    LinearLayoutManager charityCampaignLinearLayoutManager;
    LinearLayoutManager needLinearLayoutManager;
    LinearLayoutManager forumLinearLayoutManager;
    LinearLayoutManager campaignLinearLayoutManager;
    LinearLayoutManager hiringLinearLayoutManager;

    //  ================================== adapters
    HorizontalProjectsAdapter horizontalProjectsAdapter;
    /**
     * Each adapter is rebuilt as a new instance on every non-empty reply for its list. The
     * portfolio and asset replies both assign horizontalAssetsAdapter, passing "portfolio" or
     * "asset" to tell the two apart.
     */
    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;

    /**
     * Saved from the layout manager just before a new adapter is set and restored right after, so
     * the horizontal scroll position survives the adapter swap on each loaded page.
     */
    Parcelable portfolioRecyclerViewState;
    Parcelable projectRecyclerViewState;
    Parcelable assetRecyclerViewState;
    Parcelable charityCampaignRecyclerViewState;
    Parcelable needRecyclerViewState;
    Parcelable forumRecyclerViewState;
    Parcelable campaignRecyclerViewState;
    Parcelable hiringRecyclerViewState;

    // scroll listeners
    EndlessHorizontalRecyclerViewScrollListener portfolioScrollListener;
    /**
     * Each listener overrides onLoadMore to call its list's fetch method with the page index it
     * receives, which becomes the list's current page counter.
     */
    EndlessHorizontalRecyclerViewScrollListener projectScrollListener;
    EndlessHorizontalRecyclerViewScrollListener assetScrollListener;
    EndlessHorizontalRecyclerViewScrollListener charityCampaignScrollListener;
    EndlessHorizontalRecyclerViewScrollListener needScrollListener;
    EndlessHorizontalRecyclerViewScrollListener forumScrollListener;
    EndlessHorizontalRecyclerViewScrollListener campaignScrollListener;
    EndlessHorizontalRecyclerViewScrollListener hiringScrollListener;

    //  ================================== SharedPreferences
    SharedPreferences pref;

    /**
     * Filled from the level reply for targetUserId. If that reply is "[]", these keep "0", "" and
     * "", and initUserCompany then takes its level-"0" branch for a charity target.
     */
    String currentUserLevel = "0";
    String currentUserLevelUsage = "";
    String getCurrentUserLevelData = "";

    /**
     * These flags are static, so every instance of this dialog shares them and they keep their
     * values after it closes. Opening another profile sees the previous values until something
     * overwrites them.
     *
     * These flags are static, so every instance of this dialog shares them. Whatever the last set
     * values were still applies when the next profile opens, until something overwrites them.
     *
     * Relationship flags between the viewer and the target, copied from the first events entry.
     */
    static boolean operatorReportedByTargetUser;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean targetUserBlockedByOperator;
    /**
     * The profile view is revealed only when all four of these flags are true.
     *
     * Each flag is set to true when its reply arrives.
     */
    boolean target_user_data_received = false;
    boolean target_user_preferences_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_user_events_received = false;
    //  ================================== status flags
    boolean dialog_show_pending = false;
    /**
     * Static, so shared across instances. In this class it is only ever set to false, by the
     * bookmark and block replies. While it is true, the report and block-off clicks do nothing.
     */
    static boolean popupIsLocked;
    /**
     * Mirrors which bookmark button is shown. It is set by the events reply and the bookmark
     * replies, and nothing in this class reads it back.
     */
    static boolean bookmarkIsActive;
    /**
     * Set alongside the block buttons by the events reply and the CONFIRM_BLOCK reply.
     */
    static boolean blockIsActive;
    //  ================================== control variables
    boolean target_user_is_agent;
    /**
     * These three are derived in onCreateView from the stored role_code before any request is
     * sent. Every permission branch below reads them, never the raw code.
     */
    boolean current_user_is_agent;
    boolean current_user_is_master_agent;
    boolean current_user_is_admin;
    //  ================================== market details
    long marketId;
    /**
     * The raw user-data reply, kept unparsed so the contact-info and personal-info sheets can
     * build their own view of it.
     */
    String targetUserDataString;
    //  ================================== target user info
    String targetUserId;
    /**
     * The viewer's role_code from login preferences, "-1" when none is stored. Several Manage
     * methods re-read it from preferences into a local instead of using this field.
     */
    String currentUserRoleCode;
    /**
     * Null until the user-data reply sets it. Every switch on it (setupShowWeb, setupPresentFile,
     * increaseHits) runs only after that reply, because a switch on a null String throws.
     */
    String targetUserRoleCode;
    /**
     * Built in initUserCompany, either from the target's photo file name or from a fallback image
     * named after the target's subject.
     */
    String mainPhotoUrl;
    /**
     * Null until Glide delivers the header photo; the share path reads it, so a share made before
     * the image loads passes null.
     */
    Bitmap mainPhotoBitmap;
    /**
     * Set from the first market-details entry. A value of "2" is one of the two conditions that
     * let setupShowWeb show a web row.
     */
    String marketTypeCode;
    /**
     * Taken from the user-data reply. Market details are fetched only when it equals "approved" or
     * the viewer is admin.
     */
    String marketRequestsStatus;
    /**
     * Role labels put into the refusal message when a click is denied. Each one is set only in the
     * branch that denies, so it stays null for denials that come from other branches.
     */
    String contactInfoExceptedRoles;
    String personalInfoExceptedRoles;
    String messageExceptedRoles;
    boolean privateLinkAllowed;
    /**
     * These default to false and are set only by ManagePersonalInfo, ManageContactInfo and
     * ManageMessageButton. The button click handlers read them to choose between opening the sheet
     * and showing the refusal.
     */
    boolean personalInfoAllowed;
    boolean contactInfoAllowed;
    boolean messageAllowed;

    /**
     * Set true when a list's reply arrives, whether or not it is empty. initRecyclerViewsTitle
     * waits for all eight plus the user data before it writes any title.
     */
    boolean portfolio_data_received = false;
    boolean project_data_received = false;
    boolean asset_data_received = false;
    boolean charity_campaign_data_received = false;
    boolean need_data_received = false;
    boolean forum_data_received = false;
    boolean campaign_data_received = false;
    boolean hiring_data_received = false;

    //  ================================== cached data
    /**
     * These target-user lists are static too, so they are shared across instances and outlive the
     * dialog, unlike the per-instance lists below.
     *
     * Static, so one list is shared by every instance of this dialog. Opening a second profile
     * replaces what the first one reads.
     *
     * These lists are static, so every instance of this dialog shares them. They must be filled
     * before the init and Manage methods run, since each method reads only element 0 and throws on
     * an empty list.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserPreferences> targetUserPreferences;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Only element 0 is read, for the market id and type code.
     */
    ArrayList<MarketDetails> marketDetails;

    /**
     * The page parsed from the most recent reply of each list. It is appended to the matching
     * all-list and has no other use.
     */
    ArrayList<UserAsset> newProfilePortfolios;
    ArrayList<UserProject> newProfileProjects;
    ArrayList<UserAsset> newProfileAssets;
    ArrayList<UserCampaign> newProfileCharityCampaigns;
    ArrayList<UserNeed> newProfileNeeds;
    ArrayList<UserForum> newProfileForums;
    ArrayList<UserCampaign> newProfileCampaigns;
    ArrayList<UserHiring> newProfileHirings;

    //  ================================== data containers
    ArrayList<UserAsset> allProfilePortfolios = new ArrayList<>();
    /**
     * Accumulate every loaded page in arrival order. Each reply hands the whole list to its
     * adapter, so the adapter always shows pages 0 through the current one.
     */
    ArrayList<UserProject> allProfileProjects = new ArrayList<>();
    ArrayList<UserAsset> allProfileAssets = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCharityCampaigns = new ArrayList<>();
    ArrayList<UserNeed> allProfileNeeds = new ArrayList<>();
    ArrayList<UserForum> allProfileForums = new ArrayList<>();
    ArrayList<UserCampaign> allProfileCampaigns = new ArrayList<>();
    ArrayList<UserHiring> allProfileHirings = new ArrayList<>();

    //  ================================== RECYCLERVIEW use variables
    boolean portfolioDataListChanged = false;
    /**
     * Like portfolioDataListChanged above, each flag is set by the adapter's reload callback and
     * tells the next reply to clear the accumulated list before adding. The reply resets it to
     * false.
     */
    boolean projectDataListChanged = false;
    boolean assetDataListChanged = false;
    boolean charityCampaignDataListChanged = false;
    boolean needDataListChanged = false;
    boolean forumDataListChanged = false;
    boolean campaignDataListChanged = false;
    boolean hiringDataListChanged = false;

    // views
    //  ================================== views
    // VIEW ITEMS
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

    /**
     * Visibility and meaning are decided by ManagePersonalInfo and ManageContactInfo, and
     * setupButtonsShape then picks their backgrounds so that the visible ones look like one joined
     * control.
     */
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

    /**
     * Each On/Off pair is kept so that exactly one of the two is visible. The events reply and the
     * bookmark and block replies swap them; the clicks themselves only send requests.
     */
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

    /**
     * Created in onCreate with mResultCallback. Every request in this class goes through it, and
     * its last argument is the tag that notifySuccess and notifyError switch on.
     */
    VolleyService mVolleyService;
    /**
     * Must be assigned by initVolleyCallback before mVolleyService is constructed, because the
     * service is handed whatever reference this field holds at that moment.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Makes the dialog use the full-screen style instead of the default floating dialog theme.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return ir.renrevex.main.R.style.MyFullScreenDialog;
    }

    /**
     * Runs before onCreateView. It prepares the reply callback, the request service, the target id
     * from the arguments and the eight layout managers, all of which onCreateView needs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);

        // Must come before the VolleyService is built: the service is given the field's current
        // value, so reversing the order would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // getArguments() is null when the caller set no arguments, and this line would then throw.
        // The caller must supply "user_id" as a String, and every request uses it.
        targetUserId = getArguments().getString("user_id");
        from = getArguments().getString("from");

        Log.d(TAG, "targetUserId :  " + targetUserId);
        Log.d(TAG, "from :  " + from);

        // mContext is first assigned in onCreateView, which runs after this; the managers are
        // created here so that they exist before the recycler setup methods use them.
        portfolioLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        projectLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        assetLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        charityCampaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        needLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        forumLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        campaignLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        hiringLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Inflates the layout, derives the viewer's role flags, binds the views and listeners, then
     * sends every initial request. It returns the view before any reply arrives, and the progress
     * bar stays on until checkReceivedData or notifyError hides it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        mContext = getContext();
        res = getResources();

        // Hidden again only in checkReceivedData, once all four required replies are in, or in
        // notifyError for a failed initial request.
        new MyErrorController(mContext).showProgressbar();

        Log.i(TAG, "onCreateView progressbar is ON");

        View view = inflater.inflate(ir.renrevex.main.R.layout.dialog_fragment_profile_show, container, false);

        // "loginSharePref" is also the source of user_id, gender_code, verified, the invite
        // counters and the can_send flags read further down.
        pref = requireActivity().getSharedPreferences("loginSharePref",
                Context.MODE_PRIVATE);
        currentUserRoleCode = pref.getString("role_code", "-1");

        // Only role codes "21", "22" and "23", and the "-1" default when no role is stored, count as
        // non-agent. Every other value sets current_user_is_agent to true.
        if (Objects.equals(currentUserRoleCode, "-1") || Objects.equals(currentUserRoleCode, "21")
                || Objects.equals(currentUserRoleCode, "22")
                || Objects.equals(currentUserRoleCode, "23")) {
            current_user_is_agent = false;
        } else {
            current_user_is_agent = true;
        }

        // Only "11" is admin. It also counts as agent above and as master agent below, so an admin
        // passes every agent check too.
        if (Objects.equals(currentUserRoleCode, "11")) {
            current_user_is_admin = true;
        } else {
            current_user_is_admin = false;
        }

        // Example: "52" gives agent true, admin false and master agent false. ManageMessageButton
        // then hides the message row for that viewer, because it has no branch for "52".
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

        // Views must be bound first: setupButtons attaches listeners to the fields that setupViews
        // fills, and the recycler setup methods below use the recycler fields.
        setupViews(view);
        setupButtons();

        // These three start the chain. The privates reply sends the level request, and the level
        // reply sends the user-data request, so the user data is never requested directly from
        // here.
        getTargetUserPreferences();
        getTargetUserPrivates();
        getCurrentUserOnTargetUserEvents();

        // These are reset before the first fetches so that an empty first reply is recognised as
        // page 0 and hides its section.
        portfolioCurrentPage = 0;
        projectCurrentPage = 0;
        assetCurrentPage = 0;
        charityCampaignCurrentPage = 0;
        needCurrentPage = 0;
        forumCurrentPage = 0;
        campaignCurrentPage = 0;
        hiringCurrentPage = 0;

        // Each setup attaches a layout manager and an endless scroll listener. They run before the
        // first fetches so that later pages can load as soon as items appear.
        setupPortfolioRecyclerView();
        setupProjectRecyclerView();
        setupAssetRecyclerView();
        setupCharityCampaignRecyclerView();
        setupNeedRecyclerView();
        setupForumRecyclerView();
        setupCampaignRecyclerView();
        setupHiringRecyclerView();

        // Page 0 of every list is requested immediately, in parallel with the profile chain. Their
        // replies can therefore arrive before the user data, and the section titles wait for both.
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

    /**
     * The eight setup methods share one pattern: attach the list's layout manager, then add an
     * endless listener whose onLoadMore requests the page it is handed.
     */
    private void setupPortfolioRecyclerView() {
        Log.i(TAG, "setupPortfolioRecyclerView");
        Log.i("Endless_Test", "setupPortfolioRecyclerView");
        // A static call on the listener class, not on this list's listener. It runs before each of
        // the eight listeners is created.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profilePortfoliosRecycler.setLayoutManager(portfolioLinearLayoutManager);
        // The page given to onLoadMore goes straight to getProfilePortfolios, which stores it as
        // portfolioCurrentPage and sends page + 1.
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

    /**
     * Same pattern as the portfolio setup, driving getProfileProjects.
     */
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

    /**
     * Same pattern, driving getProfileAssets.
     */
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

    /**
     * Same pattern, driving getProfileCharityCampaigns.
     */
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

    /**
     * Same pattern, driving getProfileNeeds.
     */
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


    /**
     * Same pattern, driving getProfileForums.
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
                Log.d("Endless_Test", "setupForumRecyclerView onLoadMore page : " + page);
                getProfileForums(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileForumsRecycler.addOnScrollListener(forumScrollListener);
    }

    /**
     * Same pattern, driving getProfileCampaigns.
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
                Log.d("Endless_Test", "setupCampaignRecyclerView onLoadMore page : " + page);
                getProfileCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCampaignsRecycler.addOnScrollListener(campaignScrollListener);
    }

    /**
     * Same pattern, driving getProfileHirings.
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
                Log.d("Endless_Test", "setupHiringRecyclerView onLoadMore page : " + page);
                getProfileHirings(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileHiringsRecycler.addOnScrollListener(hiringScrollListener);
    }

    /**
     * Asks for the relationship record between the viewer (operator) and the target. Its reply
     * sets the four static block and report flags and the bookmark and block buttons.
     */
    private void getCurrentUserOnTargetUserEvents(){
        Log.i("ProfileShowDF", "getCurrentUserOnTargetUserEvents");

        Map<String, String> params = new HashMap<>();
        // With no stored user_id, the operator id is sent as "-1".
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/events/get_operator_targetUser_events",
                null, params, "GET_CURRENT_USER_EVENTS" );
    }

    /**
     * The reply fills targetUserPreferences, which the asset, need and project sections and
     * initBookmarks depend on.
     */
    private void getTargetUserPreferences() {
        Log.i("ProfileShowDF", "getTargetUserPreferences");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/user_preferences/get_user_preferences_by_id",
                null, params, "GET_TARGET_USER_PREFERENCES" );
    }

    /**
     * The reply is the privates record whose permission flags the Manage methods read. A non-empty
     * reply also starts the level request.
     */
    private void getTargetUserPrivates() {
        Log.i("ProfileShowDF", "getTargetUserPrivates");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/user_privates/get_user_privates_by_user_id",
                null, params, "GET_TARGET_USER_PRIVATES" );
    }

    /**
     * Sent only from the level reply handler, never directly; its reply is the largest handler in
     * notifySuccess.
     */
    private void getTargetUserData(){
        Log.i("ProfileShowDF", "getTargetUserData");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/users/get_user_by_id",
                null, params, "GET_TARGET_USER_DATA" );
    }

    /**
     * The reply is stored in the currentUserLevel fields even though the request is made for
     * targetUserId.
     */
    private void getTargetUserLevel(){
        Log.i("ProfileShowDF", "getTargetUserLevel");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://backend.example/api/users/get_user_level",null, params, "GET_TARGET_USER_LEVEL");
    }

    /**
     * The index is stored before sending so that the reply handler can tell whether an empty
     * result belongs to the first page.
     */
    private void getProfilePortfolios(int page) {
        Log.i("ProfileShowDF", "getProfilePortfolios page : " + page);
        // This is the only place the counter changes apart from the reload callback, so the
        // counter always holds the last requested index.
        portfolioCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_portfolios_by_user_id",
                null, params, "GET_USER_PORTFOLIOS");
    }

    /**
     * Same paging rule as portfolios: a stored index of 2 is sent as page "3".
     */
    private void getProfileProjects(int page) {
        Log.i("ProfileShowDF", "getProfileProjects page : " + page);
        projectCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/projects/get_profile_projects_by_user_id",
                null, params, "GET_USER_PROJECTS");


    }

    /**
     * Same paging rule; its reply shares the asset parser with portfolios.
     */
    private void getProfileAssets(int page) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + page);
        assetCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_assets_by_user_id",
                null, params, "GET_USER_ASSETS");
    }

    /**
     * Sends the target's id under "user_id", like the other list requests, with the same paging
     * rule.
     */
    private void getProfileCharityCampaigns(int page) {
        Log.i("ProfileShowDF", "getProfileCharityCampaigns page : " + page);

        charityCampaignCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_charity_campaigns_by_messenger_id",
                null, params, "GET_USER_CHARITY_CAMPAIGNS");
    }

    /**
     * Same paging rule for needs.
     */
    private void getProfileNeeds(int page) {
        Log.i("ProfileShowDF", "getProfileNeeds page : " + page);

        needCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/needs/get_profile_needs_by_user_id",
                null, params, "GET_USER_NEEDS");
    }

    /**
     * Same paging rule for forums.
     */
    private void getProfileForums(int page) {
        Log.i("ProfileShowDF", "getProfileForums page : " + page);

        forumCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/forums/get_profile_forums_by_user_id",
                null, params, "GET_USER_FORUMS");
    }

    /**
     * Same paging rule for campaigns.
     */
    private void getProfileCampaigns(int page) {
        Log.i("ProfileShowDF", "getProfileCampaigns page : " + page);

        campaignCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/campaigns/get_profile_campaigns_by_user_id",
                null, params, "GET_USER_CAMPAIGNS");
    }

    /**
     * Same paging rule for hirings.
     */
    private void getProfileHirings(int page) {
        Log.i("ProfileShowDF", "getProfileHirings page : " + page);

        hiringCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/hirings/get_profile_hirings_by_user_id",
                null, params, "GET_USER_HIRINGS");
    }

    /**
     * Sent only from the user-data reply, when the target's market request status is "approved" or
     * the viewer is admin. Without it, marketId stays 0 and no web row is shown.
     */
    private void getMarketDetails() {
        Log.i("ProfileShowDF", "getMarketDetails");
        Log.d("ProfileShowDF", " getMarketDetails user_id : " + targetUserId);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/markets/get_details_by_user_id",
                null, params, "GET_DETAILS");
    }

    /**
     * Each of the four required handlers calls this right after setting its own flag, so the
     * reveal happens on whichever reply lands last, and earlier calls only log.
     */
    private void checkReceivedData(){
        Log.d("ProfileShowDF", "checkReceivedData target_user_preferences_received : " +target_user_preferences_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_privates_received : " +target_user_privates_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_data_received : " +target_user_data_received);
        Log.d("ProfileShowDF", "checkReceivedData user_on_user_events_received : " +user_on_user_events_received);

        // The gate is needed because ManagePersonalInfo, ManageContactInfo, ManageMessageButton
        // and ManageInviteButtons read targetUserPrivates.get(0), and initBookmarks reads
        // targetUserPreferences.get(0).
        if (target_user_preferences_received && target_user_privates_received && target_user_data_received && user_on_user_events_received){
            new MyErrorController(mContext).hideProgressbar();
            Log.d("ProfileShowDF","checkReceivedData progressbar is OFF");

            svProfileShow.setVisibility(View.VISIBLE);

            ManagePersonalInfo();
            ManageContactInfo();
            ManageInviteButtons();
            ManageMessageButton();
            initBookmarks();
        }
    }

    /**
     * Runs only once both the user data and the events reply are handled. It either counts a hit
     * or closes the dialog and shows the block notice.
     */
    private void setupDialogShow(){
        Log.i("ProfileShowDF", "setupDialogShow");
        Log.d("ProfileShowDF", "targetUserBlockedByOperator : " + targetUserBlockedByOperator);
        Log.d("ProfileShowDF", "targetUserReportedByOperator : " + targetUserReportedByOperator);
        Log.d("ProfileShowDF", "operatorBlockedByTargetUser : " + operatorBlockedByTargetUser);
        Log.d("ProfileShowDF", "operatorReportedByTargetUser : " + operatorReportedByTargetUser);

        // && binds tighter than ||, so an agent always gets increaseHits. Example: the target
        // blocked a viewer with role "21", so operatorBlockedByTargetUser is true and the viewer
        // is not an agent, which takes the else branch.
        if(!targetUserBlockedByOperator && !targetUserReportedByOperator && !operatorBlockedByTargetUser && !operatorReportedByTargetUser || current_user_is_agent){
            // increase hits only when no block or report stands between the two users, or the current user is an agent
            increaseHits();

        }else {
            // close the dialog
            dismiss();

            // The four flags are passed through so that the block dialog can tell which side
            // blocked or reported.
            new MyErrorController(mContext).showBlockDialog(
                    targetUserId,
                    false,
                    targetUserBlockedByOperator,
                    targetUserReportedByOperator,
                    operatorBlockedByTargetUser,
                    operatorReportedByTargetUser
            );
        }
    }

    /**
     * Binds every view field and sets the defaults that exist before any reply. Nothing may read a
     * view field before this runs.
     */
    private void setupViews(View view) {
        Log.i("ProfileShowDF", "setupViews");
        svProfileShow = view.findViewById(R.id.sv_profile_show);
        drProfileShow = view.findViewById(R.id.dr_profile_show);
        ivProfileShowMenu = view.findViewById(R.id.iv_profile_show_menu);
        btProfileShowContactInfo = view.findViewById(R.id.bt_profile_show_contact_info);
        btProfileShowPersonalInfo = view.findViewById(R.id.bt_profile_show_personal_info);
        btProfileShowPrivateLink = view.findViewById(R.id.bt_profile_show_private_link);
        //---------- header section
        tvProfileShowUserName = view.findViewById(R.id.tv_profile_show_user_name);
        tvProfileShowUserInquiryId = view.findViewById(R.id.tv_profile_show_user_inquiry_id);
        tvProfileShowCompanyInquiryId = view.findViewById(R.id.tv_profile_show_company_inquiry_id);
        tvProfileShowCompanyName = view.findViewById(R.id.tv_profile_show_company_name);
        tvProfileShowCompanyMelliId = view.findViewById(R.id.tv_profile_show_company_melli_id);
        tvProfileShowCompanyMelliIdColon = view.findViewById(R.id.tv_profile_show_company_melli_id_colon);
        tvProfileShowCompanyMelliIdLabel = view.findViewById(R.id.tv_profile_show_company_melli_id_label);
        tvProfileShowIntroduction = view.findViewById(R.id.tv_profile_show_introduction);
        tvProfileShowBookmarkCount = view.findViewById(R.id.tv_profile_show_bookmark_count);
        tvProfileShowBookmarkUnit = view.findViewById(R.id.tv_profile_show_bookmark_unit);
        tvProfileShowHitsCount = view.findViewById(R.id.tv_profile_show_hits_count);
        tvProfileShowHitsUnit = view.findViewById(R.id.tv_profile_show_hits_unit);
        tvProfileShowDescription = view.findViewById(R.id.tv_profile_show_description);
        tvProfileShowDescriptionMore = view.findViewById(R.id.tv_profile_show_description_more);
        tvProfileShowAssetsTitle = view.findViewById(R.id.tv_profile_show_assets_title);
        tvProfileShowPortfoliosTitle = view.findViewById(R.id.tv_profile_show_portfolios_title);
        tvProfileShowProjectsTitle = view.findViewById(R.id.tv_profile_show_projects_title);
        tvProfileShowHiringsTitle = view.findViewById(R.id.tv_profile_show_hirings_title);
        tvProfileShowNeedsTitle = view.findViewById(R.id.tv_profile_show_needs_title);
        tvProfileShowCampaignsTitle = view.findViewById(R.id.tv_profile_show_campaigns_title);
        tvProfileShowCharityCampaignsTitle = view.findViewById(R.id.tv_profile_show_charity_campaigns_title);
        tvProfileShowForumsTitle = view.findViewById(R.id.tv_profile_show_forums_title);
        tvProfileShowWeb = view.findViewById(R.id.tv_profile_show_web);
        tvProfileShowWebCharity = view.findViewById(R.id.tv_profile_show_web_charity);
        tvProfileShowHasAudio = view.findViewById(R.id.tv_profile_show_has_audio);
        tvProfileShowHasVideo = view.findViewById(R.id.tv_profile_show_has_video);

        //---------- heading section
        ivProfileShowBack = view.findViewById(R.id.iv_profile_show_back);
        sivProfileShowUserMainPhoto = view.findViewById(R.id.siv_profile_show_user_main_photo);
        sivProfileShowCompanyMainPhoto = view.findViewById(R.id.siv_profile_show_company_main_photo);
        ivProfileShowUserVerified = view.findViewById(R.id.iv_profile_show_user_verified);
        ivProfileShowCompanyVerified = view.findViewById(R.id.iv_profile_show_company_verified);

        //---------- floating buttons
        fabProfileShowHelp = view.findViewById(R.id.fab_profile_show_help);
        fabProfileShowCharityHelp = view.findViewById(R.id.fab_profile_show_charity_help);
        fabProfileShowBookmarkIsOn = view.findViewById(R.id.fab_profile_show_bookmark_is_on);
        fabProfileShowBookmarkIsOff = view.findViewById(R.id.fab_profile_show_bookmark_is_off);
        fabProfileShowShare = view.findViewById(R.id.fab_profile_show_share);
        fabProfileShowReport = view.findViewById(R.id.fab_profile_show_report);
        fabProfileShowBlockIsOn = view.findViewById(R.id.fab_profile_show_block_is_on);
        fabProfileShowBlockIsOff = view.findViewById(R.id.fab_profile_show_block_is_off);
        fabProfileShowApprove = view.findViewById(R.id.fab_profile_show_approve);
        fabProfileShowUnApprove = view.findViewById(R.id.fab_profile_show_un_approve);
        fabProfileShowActivate = view.findViewById(R.id.fab_profile_show_activate);
        fabProfileShowDeactivate = view.findViewById(R.id.fab_profile_show_deactivate);
        fabProfileShowHasAudio = view.findViewById(R.id.fab_profile_show_has_audio);
        fabProfileShowHasVideo = view.findViewById(R.id.fab_profile_show_has_video);
        fabProfileShowWeb = view.findViewById(R.id.fab_profile_show_web);
        fabProfileShowWebCharity = view.findViewById(R.id.fab_profile_show_web_charity);
        fabProfileShowHiringInvite = view.findViewById(R.id.fab_profile_show_hiring_invite);
        fabProfileShowProjectInvite = view.findViewById(R.id.fab_profile_show_project_invite);
        fabProfileShowFreelanceAdInvite = view.findViewById(R.id.fab_profile_show_freelance_ad_invite);
        fabProfileShowAssetInvite = view.findViewById(R.id.fab_profile_show_asset_invite);
        fabProfileShowCampaignInvite = view.findViewById(R.id.fab_profile_show_campaign_invite);
        fabProfileShowForumInvite = view.findViewById(R.id.fab_profile_show_forum_invite);
        fabProfileShowMessage = view.findViewById(R.id.fab_profile_show_message);

        //---------- linear layout compat nested section
        llProfileShowUser = view.findViewById(R.id.ll_profile_show_user);
        llProfileShowCompany = view.findViewById(R.id.ll_profile_show_company);
        llProfileShowCharityHelp = view.findViewById(R.id.ll_profile_show_charity_help);
        llProfileShowDescription = view.findViewById(R.id.ll_profile_show_description);
        llProfileShowSubjectsContainer = view.findViewById(R.id.ll_profile_show_subjects_container);
        llProfileShowPortfolios = view.findViewById(R.id.ll_profile_show_portfolios);
        llProfileShowAssets = view.findViewById(R.id.ll_profile_show_assets);
        llProfileShowCharityCampaigns = view.findViewById(R.id.ll_profile_show_charity_campaigns);
        llProfileShowNeeds = view.findViewById(R.id.ll_profile_show_needs);
        llProfileShowProjects = view.findViewById(R.id.ll_profile_show_projects);
        llProfileShowForums = view.findViewById(R.id.ll_profile_show_forums);
        llProfileShowCampaigns = view.findViewById(R.id.ll_profile_show_campaigns);
        llProfileShowHirings = view.findViewById(R.id.ll_profile_show_hirings);
        llProfileShowHiringInvite = view.findViewById(R.id.ll_profile_show_hiring_invite);
        llProfileShowProjectInvite = view.findViewById(R.id.ll_profile_show_project_invite);
        llProfileShowFreelanceAdInvite = view.findViewById(R.id.ll_profile_show_freelance_ad_invite);
        llProfileShowAssetInvite = view.findViewById(R.id.ll_profile_show_asset_invite);
        llProfileShowCampaignInvite = view.findViewById(R.id.ll_profile_show_campaign_invite);
        llProfileShowForumInvite = view.findViewById(R.id.ll_profile_show_forum_invite);
        llProfileShowMessage = view.findViewById(R.id.ll_profile_show_message);
        llProfileShowWeb = view.findViewById(R.id.ll_profile_show_web);
        llProfileShowWebCharity = view.findViewById(R.id.ll_profile_show_web_charity);
        llProfileShowHasAudio = view.findViewById(R.id.ll_profile_show_has_audio);
        llProfileShowHasVideo = view.findViewById(R.id.ll_profile_show_has_video);

        //---------- recyclers
        profilePortfoliosRecycler = view.findViewById(R.id.rv_profile_show_portfolios);
        profileAssetsRecycler = view.findViewById(R.id.rv_profile_show_assets);
        profileCharityCampaignsRecycler = view.findViewById(R.id.rv_profile_show_charity_campaigns);
        profileNeedsRecycler = view.findViewById(R.id.rv_profile_show_needs);
        profileProjectsRecycler = view.findViewById(R.id.rv_profile_show_projects);
        profileForumsRecycler = view.findViewById(R.id.rv_profile_show_forums);
        profileCampaignsRecycler = view.findViewById(R.id.rv_profile_show_campaigns);
        profileHiringsRecycler = view.findViewById(R.id.rv_profile_show_hirings);

        /*------------------------------------------------------------------------------------------------------------
         *  Default Values and necessary Settings
         *-------------------------------------------------------------------------------------------------------------- */
        llProfileShowSubjectsContainer.setVisibility(View.GONE);

        /*------------------------------------------------------------------------------------------------------------
         * Functions for views, lists and methods (need views to be initialized)
         *-------------------------------------------------------------------------------------------------------------- */
        llProfileShowDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scroll the forums list into view
                profileForumsRecycler.getParent().requestChildFocus(profileForumsRecycler,profileForumsRecycler);
            }
        });
    }


    /**
     * Attaches click handlers only. Each action button either opens a confirmation sheet or
     * another dialog, or sends a request whose reply updates the buttons in notifySuccess.
     */
    private void setupButtons() {
        Log.i("ProfileShowDF", "setupButtons");

        // The yes callback sends the activation request; the no callback does nothing. The buttons
        // swap only when the ACTIVATE_USER reply arrives.
        fabProfileShowActivate.setOnClickListener((View view) -> {
            String header = mContext.getResources().getString(R.string.activate_user_header);
            String text = mContext.getResources().getString(R.string.activate_user_message);
            String yesButtonText = mContext.getResources().getString(R.string.yes_fa);
            String noButtonText = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    yesButtonText, noButtonText, () -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/activate_user_by_admin",
                                null, params, "ACTIVATE_USER");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        // Same confirmation shape as activate; the DEACTIVATE_USER reply shows Activate and hides
        // Deactivate.
        fabProfileShowDeactivate.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.deactivate_user_header);
            String text = mContext.getResources().getString(R.string.deactivate_user_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/deactivate_user_by_admin",
                                null, params, "DEACTIVATE_USER");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        // The viewer's own id is sent as agent_user_id, so the server knows which inspector
        // approved. The button swap waits for the APPROVE_PROFILE reply.
        fabProfileShowApprove.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.approve_profile_header);
            String text = mContext.getResources().getString(R.string.approve_profile_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        params.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/approve_profile_by_inspector",
                                null, params, "APPROVE_PROFILE");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        // Mirror of approve; the UN_APPROVE_PROFILE reply shows Approve again.
        fabProfileShowUnApprove.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.unApprove_profile_header);
            String text = mContext.getResources().getString(R.string.unApprove_profile_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        params.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/unApprove_profile_by_inspector",
                                null, params, "UN_APPROVE_PROFILE");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        // The drawer slides in from the left and holds the help, share, report, block and web
        // actions, which each close it first.
        ivProfileShowMenu.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBack clicked");
            drProfileShow.openDrawer(Gravity.LEFT);
        });


        // Closes this dialog without changing any shared flag; the static fields keep their values
        // for the next profile.
        ivProfileShowBack.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBack clicked");
            dismiss();
        });

        // The drawer is closed first so that it is not left open behind the blog dialog.
        fabProfileShowHelp.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openNodeBlogDF("ProfileShowDF");
        });

        // Both the charity help button and its row open the same blog node.
        fabProfileShowCharityHelp.setOnClickListener(view -> {
            openNodeBlogDF("PCHRTYHLP");
        });

        llProfileShowCharityHelp.setOnClickListener(view -> {
            openNodeBlogDF("PCHRTYHLP");
        });


        // A tap on the visible On button cancels the bookmark. The buttons are not swapped here;
        // the CANCEL_BOOKMARK reply does that.
        fabProfileShowBookmarkIsOn.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBookmarkIsOn clicked");
            Map<String, String> params = new HashMap<>();
            params.put("target_id", targetUserId);
            params.put("operator_id", pref.getLong("user_id", -1) + "");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/cancel_user_bookmark", null, params, "CANCEL_BOOKMARK");
        });

        // A tap on the Off button sends the confirm request, and the CONFIRM_BOOKMARK reply swaps
        // the buttons and sets bookmarkIsActive.
        fabProfileShowBookmarkIsOff.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBookmarkIsOff clicked");
            Map<String, String> params = new HashMap<>();
            params.put("target_id", targetUserId);
            params.put("operator_id", pref.getLong("user_id", -1) + "");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/confirm_user_bookmark", null, params, "CONFIRM_BOOKMARK");
        });

        // Opens the image-and-text share dialog built from targetUser.get(0), so it needs the
        // user-data reply to have arrived.
        fabProfileShowShare.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowShare clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openImageTextDF();
        });

        // A target already reported by the viewer only gets an information sheet. Otherwise the
        // ticket dialog opens, and this dialog closes behind it.
        fabProfileShowReport.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowReport clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            // While the static lock is true the tap is ignored, apart from closing the drawer.
            if (!(popupIsLocked)) {
                if (targetUserReportedByOperator) {
                    String header = res.getString(R.string.repeated_report_header);
                    String text = res.getString(R.string.repeated_report_message);
                    String ok_button = res.getString(R.string.ok);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, ok_button, () -> {
                        return null;
                    });
                } else {
                    // The ticket dialog is shown through the activity's fragment manager, so it
                    // stays open after dismiss removes this one.
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        // The controller's callback runs once the block has gone through: it shows a toast and
        // closes the dialog, since a blocked profile is no longer shown.
        fabProfileShowBlockIsOff.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowBlockIsOff clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            if (!(popupIsLocked)) {
                // Long.parseLong on the next call throws for a targetUserId that is not a plain
                // number.
                new MyServerMessageController(mContext, (val) -> {
                    Toast.makeText(mContext, res.getString(R.string.block_is_active),
                            Toast.LENGTH_LONG).show();
                    dismiss();
                }).confirmBlock(Long.parseLong(targetUserId));
            }
        });

        // All four web entry points (two buttons, two rows) open the same market dialog, whichever
        // of the web or charity web rows setupShowWeb made visible.
        fabProfileShowWeb.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        llProfileShowWeb.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        fabProfileShowWebCharity.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        llProfileShowWebCharity.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        // Shows the full description from the parsed user, so it depends on the user-data reply.
        tvProfileShowDescriptionMore.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "tvProfileShowDescriptionMore clicked");
            MyServerMessageController mServerMessageController = new MyServerMessageController(mContext);
            mServerMessageController.showContent(targetUser.get(0).getDescription());
        });

        // When allowed, the sheet receives the raw user JSON. Otherwise a fixed refusal names the
        // roles stored in contactInfoExceptedRoles.
        btProfileShowContactInfo.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "btProfileShowContactInfo clicked");
            Log.d("ProfileShowDF", "btProfileShowContactInfo contactInfoAllowed : " + contactInfoAllowed);

            if (contactInfoAllowed) {
                MyContactInfo contactInfoBS = MyContactInfo.newInstance(targetUserDataString);
                contactInfoBS.show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
            } else {
                // The role label comes from ManageContactInfo, which sets it only in the branch
                // that denied access.
                String message = "این کاربر، به " + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.";
                MyCustomBottomSheet.showOk(mContext, message, "باشه", () -> {
                    return null;
                });
            }
        });

        // Same pattern as contact info, using personalInfoAllowed and personalInfoExceptedRoles.
        btProfileShowPersonalInfo.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "btProfileShowPersonalInfo clicked");
            Log.d("ProfileShowDF", "btProfileShowPersonalInfo personalInfoAllowed : " + personalInfoAllowed);

            if (personalInfoAllowed) {
                MyPersonalInfo personalInfoBS = MyPersonalInfo.newInstance(targetUserDataString);
                personalInfoBS.show(requireActivity().getSupportFragmentManager(), "personalInfoBS");
            } else {
                String message = "این کاربر، به " + personalInfoExceptedRoles + " اجازه دسترسی به مشخصات خود را نداده است.";
                MyCustomBottomSheet.showOk(mContext, message, "باشه", () -> {
                    return null;
                });
            }
        });

        // Admins also count as agents, so the second test is what lets an admin reach
        // initPrivateLink.
        btProfileShowPrivateLink.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowPrivateLink clicked");
            // Agents that are not admins only get a warning
            if((current_user_is_agent) && (!current_user_is_admin)) {
                String warning_message = res.getString(R.string.profile_show_agent_private_link_warning);
                MyCustomBottomSheet.showOk(mContext, warning_message, res.getString(R.string.ok),
                        () -> {
                            return null;
                        });
            } else {
                initPrivateLink();
            }
        });



        // Both the row and its button lead to the same check: a hiring invite proceeds only if the
        // viewer has showing hirings and invite quota left.
        llProfileShowHiringInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowHiringInvite clicked");
            initHiringInvite();
        });

        fabProfileShowHiringInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowHiringInvite clicked");
            initHiringInvite();
        });

        // targetUserRoleCode is null until the user-data reply. ManageInviteButtons applies the
        // same role-"23" rule once the data is in.
        if (Objects.equals(targetUserRoleCode, "23")) {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        // Project invites go through the showing-projects check in initProjectInvite.
        llProfileShowProjectInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowProjectInvite clicked");
            initProjectInvite();
        });

        fabProfileShowProjectInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowProjectInvite clicked");
            initProjectInvite();
        });


        // The freelance ad invite is backed by the viewer's portfolios count and passes
        // "portfolio" as its usage.
        llProfileShowFreelanceAdInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowFreelanceAdInvite clicked");
            initFreelanceAdInvite();
        });

        fabProfileShowFreelanceAdInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowFreelanceAdInvite clicked");
            initFreelanceAdInvite();
        });


        // Asset invites check the showing-assets count first.
        llProfileShowAssetInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowAssetInvite clicked");
            initAssetInvite();
        });

        fabProfileShowAssetInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowAssetInvite clicked");
            initAssetInvite();
        });


        // Campaign invites add the joining and selling campaign counts before checking.
        llProfileShowCampaignInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowCampaignInvite clicked");
            initCampaignInvite();
        });

        fabProfileShowCampaignInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowCampaignInvite clicked");
            initCampaignInvite();
        });


        // Forum invites check the showing-forums count first.
        llProfileShowForumInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowForumInvite clicked");
            initForumInvite();
        });

        fabProfileShowForumInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowForumInvite clicked");
            initForumInvite();
        });


        // Both the row and its button call initMessage, which respects messageAllowed as set by
        // ManageMessageButton.
        llProfileShowMessage.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowMessage clicked");
            initMessage();
        });

        fabProfileShowMessage.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowMessage clicked");
            initMessage();
        });


    }

    /**
     * Builds share text from the target's introduction and a shortened description, then hands it
     * with the id, slug and cached bitmap to the deep-link controller.
     */
    private void openDeepLinkDialog()
    {
        String sheetIntroduction = targetUser.get(0).getIntroduction();

        String targetDescription = targetUser.get(0).getDescription();

        // "-1" marks a missing description, and in that case the introduction alone is shared.
        if (!Objects.equals(targetDescription, "-1")) {

            // Example: a 45-character description is passed to clipText with 30; one of 30
            // characters or fewer is kept whole.
            if (targetDescription.length() > 30)
                targetDescription = MyConvertors.clipText(targetDescription, 30);

            String sheetText = sheetIntroduction + "\n" + "\n" + targetDescription;
            sheetIntroduction = sheetText;
        }

        long targetId = targetUser.get(0).getId();
        String targetTag = "ProfileShowDF";
        String targetSlug = targetUserId;

        // The three URL and encoding exceptions are only printed, so a failed share leaves nothing
        // on screen.
        try {
            new MyDeepLinkController(mContext).
                    initShareIntent(targetTag,sheetIntroduction,targetId+"",targetSlug,mainPhotoBitmap);
        } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share dialog with the target's slug, names, texts and image. The image URL is
     * derived from the photo file name, or a fixed fallback image when there is no photo.
     */
    private void openImageTextDF()
    {
        String slug = targetUser.get(0).getSlug();

        String subjectFa = res.getString(R.string.renrevex_user);
        long targetId = targetUser.get(0).getId();
        String userName = targetUser.get(0).getProfile_name();
        String introduction = targetUser.get(0).getIntroduction();
        String description = targetUser.get(0).getDescription();
        String photo = targetUser.get(0).getPhoto();
        Bundle bundle = new Bundle();
        String targetTag = "ProfileShowDF";
        String imageUrl = "";
        // photo.equals throws if getPhoto returns null; "-1" is the value that selects the
        // fallback image.
        if (!photo.equals("-1")) {
            imageUrl = "https://app-host.example/photos/" +
                    MyConvertors.convertFileNameToUrl(photo) + "/" + photo;
        } else {
            imageUrl = "https://app-host.example/photos/FX/users.png";
        }

        // Always true for profiles, so the share dialog is always told that a web page exists.
        boolean hasWebPage = true;

        // The arguments bundle is filled after show() is called; it is still attached before the
        // dialog's own lifecycle reads it.
        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(),"ImageTextDF");
        bundle.putString("slug",slug);
        bundle.putBoolean("hasWebPage",hasWebPage);
        bundle.putString("subjectFa",subjectFa);
        bundle.putString("userName",userName);
        bundle.putString("introduction",introduction);
        bundle.putString("description",description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag",targetTag);
        bundle.putString("targetId",targetId + "");
        bundle.putString("targetUserId",targetUserId);
        imageTextDialogFragment.setArguments(bundle);

    }

    /**
     * Called after every list reply and after the user data. It only writes titles once all nine
     * flags are true, because the wording depends on the target's role from the user data.
     */
    private void initRecyclerViewsTitle()
    {
        if (target_user_data_received && portfolio_data_received && asset_data_received && charity_campaign_data_received
                && campaign_data_received && hiring_data_received && project_data_received && need_data_received
                && forum_data_received)
        {
            // Company ("22") and charity ("23") targets get the "our" title strings; every other
            // role gets the "my" ones.
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23"))
             {
                 tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_portfolios));
                 tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_market));
                 tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_projects));
                 tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_hirings));
                 tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_needs));
                 tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_forums));
                 tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_campaigns));
                 tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_charity_campaigns));
             }
             else
             {

                 tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_portfolios));
                 tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_market));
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
     * messageAllowed is false until ManageMessageButton runs, so a tap before the reveal shows the
     * refusal.
     */
    private void initMessage()
    {
        Log.d("ProfileShowDF","initMessage messageAllowed : " + messageAllowed);
        if (messageAllowed)
        {
            // Only the "sent" result produces feedback; any other result from the controller is
            // ignored.
            MyServerMessageController myServerMessageController = new MyServerMessageController(mContext, result -> {
                switch (result)
                {
                    case "sent" :
                        Toast.makeText(mContext, "پیام شمااارسال شد", Toast.LENGTH_SHORT).show();
                        break;

                }
            });

            // Long.parseLong throws if targetUserId is not a plain number.
            myServerMessageController.sendMessage(Long.parseLong(targetUserId));
        }
        else
        {
            // messageExceptedRoles is set only in the branches that deny; in other paths it stays
            // null and appears as such in the text.
            final String message = "این کاربر، به " + messageExceptedRoles + " اجازه ارسال پیام خصوصی نداده است.";
            final String buttonName = "باشه";
            MyCustomBottomSheet.showOk(mContext,  message,buttonName,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });
        }

    }

    /**
     * Shows a confirmation sheet and, on confirm, opens the payment dialog for a private link to
     * the target. The token is an empty string and no chat hash is passed.
     */
    private void initPrivateLink()
    {
        final String subjectEn = "ProfileShowDF";
        String chatHash = null, token = "", message = null;
        final String header = res.getString(R.string.private_link_registration_confirm_header);
        final String before = res.getString(R.string.private_link_registration_confirm_before);
        final String body = res.getString(R.string.private_link_registration_confirm);
        final String after = res.getString(R.string.private_link_registration_confirm_after);
        final String via = "privateLinkBS";
        final String confirmButtonName = res.getString(R.string.next);
        final String cancelButtonName = res.getString(R.string.leave);
        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, subjectEn, null,
                null, header, token, before, body, after, via,
                confirmButtonName, cancelButtonName, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The callback only shows a toast once the payment dialog reports a
                        // created link.
                        final PrivateLinkPaymentDialogFragment privateLinkPaymentDialogFragment = new PrivateLinkPaymentDialogFragment(result -> {
                            Toast.makeText(mContext, "لینک ایجاد شد.", Toast.LENGTH_LONG).show();
                        });
                        privateLinkPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(),"PrivateLinkPaymentDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("from",subjectEn);
                        bundle.putString("targetUserId",targetUserId);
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

    /**
     * A stored count of 0, or -1 when the key is missing, means the viewer has no forum to invite
     * into, so a notice is shown instead of the invite list.
     */
    private void initForumInvite()
    {
        int showingForumsCount = pref.getInt("user_showing_forums_count",-1);
        Log.d("ProfileShowDF","initForumInvite showingForumsCount : " + showingForumsCount);

        // -1 is the default passed to getInt, so a missing key counts the same as zero forums.
        if (showingForumsCount == 0 || showingForumsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_forum_header),
                    res.getString(R.string.no_showing_forum_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("forum");
    }

    /**
     * Unlike the other invite checks, both counts default to 0, so a missing key cannot produce -1
     * here.
     */
    private void initCampaignInvite()
    {

        int showingJoiningCampaignsCount = pref.getInt("user_joining_campaigns_count",0);
        int showingSellingCampaignsCount = pref.getInt("user_selling_campaigns_count",0);
        // Example: joining 0 plus selling 2 gives 2, so the invite goes ahead; 0 plus 0 shows the
        // notice.
        int showingCampaignsCount = showingJoiningCampaignsCount + showingSellingCampaignsCount;
        Log.d("ProfileShowDF","initCampaignInvite showingCampaignsCount : " + showingCampaignsCount);

        if (showingCampaignsCount == 0)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_campaign_header),
                    res.getString(R.string.no_showing_campaign_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("campaign");
    }

    /**
     * Same rule as forums, keyed on the showing-assets count.
     */
    private void initAssetInvite()
    {

        int showingAssetsCount = pref.getInt("user_showing_assets_count",-1);
        Log.d("ProfileShowDF","fabProfileShowAssetInvite showingAssetsCount : " + showingAssetsCount);

        if (showingAssetsCount == 0 || showingAssetsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_asset_header),
                    res.getString(R.string.no_showing_asset_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("asset");
    }

    /**
     * The freelance ad invite depends on the portfolios count and opens the invite list with usage
     * "portfolio".
     */
    private void initFreelanceAdInvite()
    {
        int showingPortfoliosCount = pref.getInt("user_showing_portfolios_count",-1);
        Log.d("ProfileShowDF","initPortfolioInvite showingPortfoliosCount : " + showingPortfoliosCount);

        if (showingPortfoliosCount == 0 || showingPortfoliosCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_freelanceAd_header),
                    res.getString(R.string.no_showing_freelanceAd_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("portfolio");
    }

    /**
     * Same rule, keyed on the showing-projects count.
     */
    private void initProjectInvite()
    {
        int showingProjectsCount = pref.getInt("user_showing_projects_count",-1);
        Log.d("ProfileShowDF","initProjectInvite showingProjectsCount : " + showingProjectsCount);

        if (showingProjectsCount == 0 || showingProjectsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_project_header),
                    res.getString(R.string.no_showing_project_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("project");
    }

    /**
     * Same rule, keyed on the showing-hirings count.
     */
    private void initHiringInvite()
    {
        int showingHiringsCount = pref.getInt("user_showing_hirings_count",-1);
        Log.d("ProfileShowDF","initHiringInvite showingHiringsCount : " + showingHiringsCount);

        if (showingHiringsCount == 0 || showingHiringsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_hiring_header),
                    res.getString(R.string.no_showing_hiring_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("hiring");

    }

    /**
     * Checks the viewer's total used invites against the allowance, then either offers to buy more
     * or opens the invite list for this target with the given usage.
     */
    private void setupInviteButtonAction(String usage)
    {
        Log.i("ProfileShowDF","setupInviteButtonAction");
        Log.d("ProfileShowDF","setupInviteButtonAction usage : " + usage);
        Log.d("ProfileShowDF","setupInviteButtonAction targetUserId : " + targetUserId);
        // With no stored allowance the limit is 0, so any total, even 0, reaches the charge
        // warning.
        int maxInvitesAllowed = pref.getInt("user_max_invites_allowed",0);
        int portfolioInvitesCount = pref.getInt("portfolio_invites_count",0);
        int projectInvitesCount = pref.getInt("project_invites_count",0);
        int hiringsInvitesCount = pref.getInt("hiring_invites_count",0);
        int assetsInvitesCount = pref.getInt("asset_invites_count",0);
        int campaignsInvitesCount = pref.getInt("campaign_invites_count",0);
        int forumsInvitesCount = pref.getInt("forum_invites_count",0);

        // All six counters are summed, so invites of every kind draw on one shared allowance.
        int totalInvitesCount = portfolioInvitesCount + projectInvitesCount + hiringsInvitesCount + assetsInvitesCount
                + campaignsInvitesCount + forumsInvitesCount;

        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES maxInvitesAllowed : " + maxInvitesAllowed);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES portfolioInvitesCount : " + portfolioInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES projectInvitesCount : " + projectInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES hiringInvitesCount : " + hiringsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES assetInvitesCount : " + assetsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES campaignInvitesCount : " + campaignsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES forumInvitesCount : " + forumsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES totalInvitesCount : " + totalInvitesCount);

        // Example: allowance 10 and counts 3+2+0+4+1+0 = 10 show the warning; a total of 9 would
        // open the list.
        if (totalInvitesCount >= maxInvitesAllowed)
        {
            showInvitesChargeWarningBS();
        }
        else
        {
            Bundle bundle = new Bundle();
            // The usage string decides which of the viewer's items the invite list offers for this
            // target.
            final InviteListDialogFragment inviteListDialogFragment = new InviteListDialogFragment();
            inviteListDialogFragment.show(requireActivity().getSupportFragmentManager(),"InviteListDF");
            bundle.putString("target_user_id",targetUserId);
            bundle.putString("usage",usage);
            inviteListDialogFragment.setArguments(bundle);
        }
    }

    /**
     * Yes opens the invites-count sheet, where more invites can be obtained; no just closes.
     */
    private void showInvitesChargeWarningBS()
    {
        String message = mContext.getResources().getString(R.string.invites_count_warning_message);
        String positiveButtonText = mContext.getResources().getString(R.string.invites_count_warning_positive_button);
        String negativeButtonText = mContext.getResources().getString(R.string.invites_count_warning_negative_button);
        MyCustomBottomSheet.showYesNo(mContext, message, positiveButtonText, negativeButtonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                BottomSheetDialogFragment bottomSheet = MyInvitesCount.newInstance();
                bottomSheet.show(requireActivity().getSupportFragmentManager(), "invitesCountBS");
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
     * Chooses which of the two web rows, if any, is visible. It runs only from the market-details
     * reply, so without that reply both rows keep their layout defaults.
     */
    private void setupShowWeb()
    {
        Log.d("ProfileShowDF","setupShowWeb marketTypeCode : " + marketTypeCode);
        Log.d("ProfileShowDF","setupShowWeb targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF","setupShowWeb ColorStateList : " + ColorStateList.valueOf(res.getColor(R.color.app_fourth_color)));
        Log.d("ProfileShowDF","setupShowWeb Color : " + res.getColor(R.color.app_fourth_color));

        // Either the market's type code is "2" or the viewer is an agent, in which case the row
        // shows for any type.
        if (Objects.equals(marketTypeCode, "2") || current_user_is_agent)
        {
            // targetUserRoleCode is set in the user-data handler before getMarketDetails is sent,
            // so it is known when this runs.
            switch (targetUserRoleCode)
            {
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
        else {
            llProfileShowWeb.setVisibility(View.GONE);
            llProfileShowWebCharity.setVisibility(View.GONE);
        }
    }

    /**
     * Decides from the present file's extension whether the video or audio row shows, sets their
     * labels by target role, and binds all four controls to play the same file.
     */
    private void setupPresentFile(final String presentFile, String status)
    {
        // "-1" marks a missing or expired present file
        String extension;
        // "-1", an empty string, null and an "expired" status all lead to "-1", which hides both
        // media rows, and so does a name without a dot. Otherwise the extension keeps its dot:
        // "intro.mp4" gives ".mp4".
        if (Objects.equals(status, "expired") || Objects.equals(presentFile, "-1") ||
                Objects.equals(presentFile, "") || presentFile == null || presentFile.lastIndexOf(".") < 0)
            extension = "-1";
        else
            extension = presentFile.substring(presentFile.lastIndexOf("."));

        // The switch below needs targetUserRoleCode, which the user-data handler sets before
        // calling this.
        Log.d("ProfileShowDF","setupPresentFile targetUserRoleCode : " + targetUserRoleCode);

        // Companies ("22") and charities ("23") get one caption for both rows; every other role
        // gets the other caption.
        switch (targetUserRoleCode)
        {
            case  "22" :
            case  "23" :
                tvProfileShowHasAudio.setText("درباره ما");
                tvProfileShowHasVideo.setText("درباره ما");
                break;

            default:
                tvProfileShowHasAudio.setText("درباره من");
                tvProfileShowHasVideo.setText("درباره من");
                break;
        }

        // Only ".mp4" shows the video row and only ".mp3" shows the audio row; any other
        // extension, such as ".ogg", hides both.
        if (!Objects.equals(extension, "-1"))
        {
            if (Objects.equals(extension, ".mp4"))
                llProfileShowHasVideo.setVisibility(View.VISIBLE);
            else
                llProfileShowHasVideo.setVisibility(View.GONE);

            if (Objects.equals(extension, ".mp3"))
                llProfileShowHasAudio.setVisibility(View.VISIBLE);
            else
                llProfileShowHasAudio.setVisibility(View.GONE);
        }
        else
        {
            llProfileShowHasAudio.setVisibility(View.GONE);
            llProfileShowHasVideo.setVisibility(View.GONE);
        }

        // The listeners are attached even when the rows are hidden; a hidden row cannot be tapped,
        // so only the visible one plays.
        llProfileShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        fabProfileShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        llProfileShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });

        fabProfileShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
    }

    /**
     * Builds the media address from a folder derived from the file name plus the name itself, and
     * opens the player dialog with it.
     */
    private void playPresent(String presentFile)
    {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String presentUrl = "https://app-host.example/presents/" + presentPath + "/" + presentFile;
        Log.d("ProfileShowDF","playPresent  presentFile : " + presentFile);
        Log.d("ProfileShowDF","playPresent  presentPath : " + presentPath);
        Log.d("ProfileShowDF","playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        final PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(),"PlayerViewDF");

        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);

    }

    /**
     * The result callback is empty. The bundle carries the origin and the target id so that the
     * ticket is filed against this user.
     */
    private void showTicketDialog()
    {
        Log.i("ProfileShowDF","showTicketDialog");
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> {

        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(),"TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from","ProfileShowDF");
        bundle.putString("target_user_id",targetUserId);
        ticketDialogFragment.setArguments(bundle);
    }

    /**
     * marketId stays 0 when no market-details reply arrived, and is then sent as "0".
     */
    private void openMarketShowDF()
    {
        Bundle bundle = new Bundle();
        MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(result -> {

        });
        marketShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketShowDF");

        bundle.putString("user_id",targetUserId + "");
        bundle.putString("market_id",marketId + "");
        bundle.putString("from","ProfileShowDF");
        marketShowDialogFragment.setArguments(bundle);
    }

    //  ================================== VolleyCallback
    void initVolleyCallback() {
        // Builds the one callback that handles every reply for this dialog, dispatching on
        // tag.
        mResultCallback = new MainActivity.VolleyResult() {
            // Every reply for this dialog lands here. Most cases update views directly, so replies
            // are expected only while the views are bound.
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // tag must match one of these labels exactly; any other label is ignored.
                switch (tag) {

                    // The central handler. It parses the target, applies the access gates that may
                    // close the dialog, fills the header, and finally asks for the block check.
                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // An empty array leaves every flag false, so the reveal and the block
                        // check never run and the progress bar stays.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_data_received");
                            targetUserDataString = response;
                            // Replaces the static list that other instances also read; only
                            // element 0 is used from here on.
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;

                            // Set before anything that switches on the role: the title refresh,
                            // the market-details request and the later helpers all depend on it.
                            targetUserRoleCode = targetUser.get(0).getRole_code();
                            // Usually a no-op here, since the list replies often arrive earlier;
                            // it writes titles only if all eight list flags are already true.
                            initRecyclerViewsTitle();
                            marketRequestsStatus = targetUser.get(0).getMarket_request_status();
                            // Example: status "pending" and an admin viewer still fetches details;
                            // status "pending" and viewer "21" does not.
                            if (Objects.equals(marketRequestsStatus, "approved") || current_user_is_admin) {
                                getMarketDetails();
                            }

                            //  سمت
                            if (Objects.equals(targetUserRoleCode, "21") ||
                                    Objects.equals(targetUserRoleCode, "22") ||
                                    Objects.equals(targetUserRoleCode, "23")) {
                                // The same three codes that make a viewer non-agent also make a
                                // target non-agent.
                                target_user_is_agent = false;
                            } else {
                                target_user_is_agent = true;
                            }

                            // The charity help row is shown only for charity targets and is
                            // explicitly hidden otherwise, since the same layout serves every
                            // role.
                            if (Objects.equals(targetUserRoleCode, "23")) {
                                llProfileShowCharityHelp.setVisibility(View.VISIBLE);
                            } else {
                                llProfileShowCharityHelp.setVisibility(View.GONE);
                            }

                            // Inactive targets are hidden from non-agents, and non-agents may not
                            // view agent profiles; both paths dismiss and open an error page
                            // instead.
                            if ((!targetUser.get(0).getIs_active() && !current_user_is_agent)) {
                                dismiss();
                                new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                            } else if ((target_user_is_agent && !current_user_is_agent)) {
                                dismiss();
                                new MyErrorController(mContext).showNoPermit("no_permit", "ProfileShowDF");
                            } else {
                                // checkReceivedData may reveal the page here, before the header is
                                // filled by the lines after it.
                                checkReceivedData();
                                initUserCompany();

                                //  اکنون که مطمعنم کاربر اکتیو هست
                                //  باید ببینم
                                //  1.    شغل فعلی کاربر بالای اگنت هست یا نه
                                //  2.    کاربر تصویب شده(تایید شده)هست یا نه
                                if ((Objects.equals(currentUserRoleCode, "11")
                                        || Objects.equals(currentUserRoleCode, "51")
                                        || Objects.equals(currentUserRoleCode, "52"))) {
                                    // Only viewers "11", "51" and "52" get approve controls, and
                                    // exactly one of the two buttons shows, matching the target's
                                    // current approval.
                                    if (!(targetUser.get(0).getApproved())) {
                                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                                        fabProfileShowUnApprove.setVisibility(View.GONE);
                                    }
                                    else {
                                        fabProfileShowApprove.setVisibility(View.GONE);
                                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowApprove.setVisibility(View.GONE);
                                    fabProfileShowUnApprove.setVisibility(View.GONE);
                                    if (!(targetUser.get(0).getApproved())) {
                                        // An unapproved target is hidden from viewers who are not
                                        // agents, and the handler stops there.
                                        if (!current_user_is_agent) {
                                            dismiss();
                                            new MyErrorController(mContext).showNoSubjectDetailsPage("user_unapproved", "ProfileShowDF");
                                            break;
                                        }
                                    }
                                }
                                // Only admins get activate and deactivate, again one at a time by
                                // the target's current state.
                                if (current_user_is_admin) {
                                    if (!targetUser.get(0).getIs_active()) {
                                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                                        fabProfileShowDeactivate.setVisibility(View.GONE);
                                    }
                                    else {
                                        fabProfileShowActivate.setVisibility(View.GONE);
                                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowActivate.setVisibility(View.GONE);
                                    fabProfileShowDeactivate.setVisibility(View.GONE);
                                    if (!targetUser.get(0).getIs_active()) {
                                        if (!current_user_is_agent) {
                                            dismiss();
                                            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                                        }
                                    }
                                }

                                // Viewing one's own profile hides report and both block buttons,
                                // since those act on another user.
                                if (pref.getLong("user_id", -1L) == targetUser.get(0).getId()) {
                                    fabProfileShowReport.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                }

                                // The same inquiry id is written into both header variants, since
                                // which of them shows is decided in initUserCompany.
                                tvProfileShowUserInquiryId.setText(targetUser.get(0).getInquiry_id());
                                tvProfileShowCompanyInquiryId.setText(targetUser.get(0).getInquiry_id());

                                // "-1" marks a missing introduction and is shown as empty; other
                                // text has its digits converted with enToFa.
                                if (Objects.equals(targetUser.get(0).getIntroduction(), "-1")) {
                                    tvProfileShowIntroduction.setText("");
                                } else {
                                    tvProfileShowIntroduction.setText(MyConvertors.enToFa(targetUser.get(0).getIntroduction()));
                                }

                                Log.d("GET_TARGET_USER_DATA", "tvProfileShowDescription : " + targetUser.get(0).getDescription());
                                // A present description shows the section with the "more" link
                                // hidden; "-1" hides the whole section.
                                if (!Objects.equals(targetUser.get(0).getDescription(), "-1")) {
                                    llProfileShowDescription.setVisibility(View.VISIBLE);
                                    tvProfileShowDescriptionMore.setVisibility(View.GONE);
                                    tvProfileShowDescription.setText(targetUser.get(0).getDescription());
                                } else {
                                    llProfileShowDescription.setVisibility(View.GONE);
                                }

                                //  الان می خام هیت های اعداد لاتین رابفرستم به متود و در متود تبدیل شه به فارسی و بره جواب بده بهم
                                Log.d("GET_TARGET_USER_DATA", "Hits from sever : " + targetUser.get(0).getHits());
                                // The converter returns the display count at index 0 and its unit
                                // at index 1, written to the two hit views.
                                String[] hits_count_extracted = MyConvertors.getReadableCountUnitFa(targetUser.get(0).getHits(), "");
                                Log.d("GET_TARGET_USER_DATA", "HitsCount : " + hits_count_extracted[0]);
                                Log.d("GET_TARGET_USER_DATA", "HitsUnit : " + hits_count_extracted[1]);
                                tvProfileShowHitsCount.setText(hits_count_extracted[0]);
                                tvProfileShowHitsUnit.setText(hits_count_extracted[1]);
                                String present_file_status = targetUser.get(0).getPresent_file_status();
                                String present_file = targetUser.get(0).getPresent_file();
                                // Passes both the file name and its status, so an "expired" status
                                // hides the media rows even when a file name exists.
                                setupPresentFile(present_file, present_file_status);
                                // setupDialogShow() runs last, after every view above has its
                                // value, once the events reply has set the relationship flags.
                                dialog_show_pending = true;
                                // Whichever of this reply and the events reply lands second calls
                                // setupDialogShow, so it runs once both have been handled.
                                if (user_on_user_events_received) {
                                    setupDialogShow();
                                }
                            }
                        }
                        break;

                    // Swaps the buttons back so that Approve shows again; the reply body is only
                    // logged.
                    case "UN_APPROVE_PROFILE":
                        Log.i("UN_APPROVE_PROFILE", "notifySuccess : " + response);
                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                        fabProfileShowUnApprove.setVisibility(View.GONE);
                        break;

                    // Reverse of the case above: hides Approve and shows Un-approve.
                    case "APPROVE_PROFILE":
                        Log.i("APPROVE_PROFILE", "notifySuccess : " + response);
                        fabProfileShowApprove.setVisibility(View.GONE);
                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                        break;

                    // Either path sets the events flag and calls checkReceivedData, so a target
                    // with no history still lets the page reveal.
                    case "GET_CURRENT_USER_EVENTS":
                        Log.i("GET_CURRENT_USER_EVENTS", "notifySuccess : " + response);
                        // An empty body or "no_match" means there is no event record between the
                        // two users yet.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i("ProfileShowDF", "user_on_user_events_received");
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            // The reveal may run before the static flags below are copied; the
                            // Manage methods do not read those flags.
                            checkReceivedData();

                            // Only element 0 is used; these static flags feed setupDialogShow and
                            // the report handler.
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();

                            Log.d("GET_CURRENT_USER_EVENTS", "bookmark_is_active : " + currentUserOnTargetUserEvents.get(0).getBookmark_is_active());
                            Log.d("GET_CURRENT_USER_EVENTS", "block_is_active : " + currentUserOnTargetUserEvents.get(0).getBlock_is_active());

                            // Exactly one bookmark button shows, matching the stored state.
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

                            // Agents that are not admins get no block buttons at all; everyone
                            // else gets the one matching the current block state.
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
                            //  no events between current user and target user yet
                            fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;

                            fabProfileShowBlockIsOn.setVisibility(View.GONE);
                            fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                            blockIsActive = false;

                            // These flags are static, so without this reset a profile with no
                            // events would inherit the block and report state of the profile
                            // viewed before it.
                            targetUserBlockedByOperator = false;
                            targetUserReportedByOperator = false;
                            operatorBlockedByTargetUser = false;
                            operatorReportedByTargetUser = false;
                            user_on_user_events_received = true;
                            checkReceivedData();
                        }
                        // Runs the block check only if the user-data reply has already marked it
                        // pending; otherwise that handler runs it when it arrives.
                        if (dialog_show_pending) {
                            setupDialogShow();
                        }
                        break;

                    // An empty array leaves target_user_preferences_received false, and the page
                    // then never reveals.
                    case "GET_TARGET_USER_PREFERENCES":
                        Log.i("GET_TARGET_PREFERENCES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_preferences_received");
                            targetUserPreferences = new UserPreferencesParser().parseJson(response);
                            target_user_preferences_received = true;
                            checkReceivedData();

                            Log.d("ProfileShowDF", "showing_assets_count : " + targetUserPreferences.get(0).getShowing_assets_count());
                            // A showing-assets count of 0 hides both the assets and the portfolios
                            // sections, because both lists come from assets.
                            if (targetUserPreferences.get(0).getShowing_assets_count() == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_needs_count : " + targetUserPreferences.get(0).getShowing_needs_count());
                            if (targetUserPreferences.get(0).getShowing_needs_count() == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_projects_count : " + targetUserPreferences.get(0).getShowing_projects_count());
                            if (targetUserPreferences.get(0).getShowing_projects_count() == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // An empty array neither sets the flag nor sends the level request, so the
                    // user data is never requested and the page never reveals.
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_privates_received");
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // This is the step that continues the chain: level, then user data.
                            getTargetUserLevel();
                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;

                    // Pattern shared by the eight list cases: mark the list received, refresh
                    // titles, then either append the new page and rebuild the adapter, or hide the
                    // section when the very first page is empty.
                    case "GET_USER_PORTFOLIOS":
                        Log.i("GET_USER_PORTFOLIOS", "notifySuccess : " + response);
                        // The flag is set before the emptiness check, so an empty list still
                        // counts toward initRecyclerViewsTitle.
                        portfolio_data_received = true;
                        // Every list reply and the user reply refresh the section titles.
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "portfolio_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowPortfolios.setVisibility(View.VISIBLE);
                            // The reload callback refetches page 0 and marks the list changed, so
                            // the next reply replaces the list instead of appending to it.
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "portfolio", targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfilePortfolios(0);
                                portfolioDataListChanged = true;
                                portfolioCurrentPage = 0;
                            });
                            newProfilePortfolios = new UserAssetParser().parseJson(response);
                            // Cleared only after a reload. Normal paging appends, so page 1 adds
                            // to the items of page 0.
                            if (portfolioDataListChanged) {
                                allProfilePortfolios.clear();
                            }
                            allProfilePortfolios.addAll(newProfilePortfolios);
                            // Position is saved before setAdapter and restored after replaceData,
                            // which keeps the user's scroll place as pages are added.
                            portfolioRecyclerViewState = Objects.requireNonNull(profilePortfoliosRecycler.getLayoutManager()).onSaveInstanceState();
                            profilePortfoliosRecycler.setAdapter(horizontalAssetsAdapter);
                            horizontalAssetsAdapter.replaceData(allProfilePortfolios);
                            portfolioDataListChanged = false;
                            profilePortfoliosRecycler.getLayoutManager().onRestoreInstanceState(portfolioRecyclerViewState);
                        } else {
                            // Only an empty first page hides the section. Example: an empty page 3
                            // just ends paging and keeps the items already shown.
                            if (portfolioCurrentPage == 0) {
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // Same flow as portfolios; the adapter is built with "asset" and assigned to
                    // the same adapter field.
                    case "GET_USER_ASSETS":
                        Log.i("GET_USER_ASSETS", "notifySuccess : " + response);
                        asset_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "asset_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowAssets.setVisibility(View.VISIBLE);
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "asset", targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Same flow for needs, with its own adapter, list and changed flag.
                    case "GET_USER_NEEDS":
                        Log.i("GET_USER_NEEDS", "notifySuccess : " + response);
                        need_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "need_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowNeeds.setVisibility(View.VISIBLE);
                            horizontalNeedsAdapter = new HorizontalNeedsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Same flow for projects.
                    case "GET_USER_PROJECTS":
                        Log.i("GET_USER_PROJECTS", "notifySuccess : " + response);
                        project_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "project_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowProjects.setVisibility(View.VISIBLE);
                            horizontalProjectsAdapter = new HorizontalProjectsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Same flow for forums.
                    case "GET_USER_FORUMS":
                        Log.i("GET_USER_FORUMS", "notifySuccess : " + response);
                        forum_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "forum_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowForums.setVisibility(View.VISIBLE);
                            horizontalForumsAdapter = new HorizontalForumsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Same flow for hirings.
                    case "GET_USER_HIRINGS":
                        Log.i("GET_USER_HIRINGS", "notifySuccess : " + response);
                        hiring_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "hiring_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowHirings.setVisibility(View.VISIBLE);
                            horizontalHiringsAdapter = new HorizontalHiringsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Same flow for campaigns.
                    case "GET_USER_CAMPAIGNS":
                        Log.i("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                        campaign_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCampaigns.setVisibility(View.VISIBLE);
                            horizontalCampaignsAdapter = new HorizontalCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileCampaigns(0);
                                campaignDataListChanged = true;
                                campaignCurrentPage = 0;
                            });

                            newProfileCampaigns = new UserCampaignParser().parseJson(response);
                            if (campaignDataListChanged) {
                                allProfileCampaigns.clear();
                            }
                            allProfileCampaigns.addAll(newProfileCampaigns);
                            campaignRecyclerViewState = Objects.requireNonNull(profileCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCampaignsRecycler.setAdapter(horizontalCampaignsAdapter);
                            horizontalCampaignsAdapter.replaceData(allProfileCampaigns);
                            campaignDataListChanged = false;
                            profileCampaignsRecycler.getLayoutManager().onRestoreInstanceState(campaignRecyclerViewState);
                        } else {
                            if (campaignCurrentPage == 0) {
                                llProfileShowCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // Same flow for charity campaigns, which reuse the campaign parser and model.
                    case "GET_USER_CHARITY_CAMPAIGNS":
                        Log.i("GET_CHARITY_CAMPAIGNS", "notifySuccess : " + response);
                        charity_campaign_data_received = true;
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "charity_campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCharityCampaigns.setVisibility(View.VISIBLE);
                            horizontalCharityCampaignsAdapter = new HorizontalCharityCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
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

                    // Sent only after the user data shows an approved market or an admin viewer;
                    // empty or "[]" leaves both web rows at their layout defaults.
                    case "GET_DETAILS":
                        Log.i("GET_DETAILS", "notifySuccess : " + response);
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            // The id is kept for openMarketShowDF and the type code for
                            // setupShowWeb.
                            marketId = marketDetails.get(0).getMarket_id();
                            marketTypeCode = marketDetails.get(0).getType_code();
                            setupShowWeb();
                        }
                        break;

                    // Handled before the user data, which it requests, so the level fields are
                    // ready when initUserCompany reads them.
                    case "GET_TARGET_USER_LEVEL":
                        Log.i("ProfileShowDF", "notifySuccess GET_USER_LEVEL : " + response);
                        // Requested before the body is checked, so a "[]" level reply still
                        // continues the chain, leaving the level defaults in place.
                        getTargetUserData();
                        if (!response.toString().equals("[]")) {
                            ArrayList<UserLevel> myLevels = new UserLevelParser().parseJson(response);
                            currentUserLevelUsage = myLevels.get(0).getUsage();
                            getCurrentUserLevelData = myLevels.get(0).getData();
                            currentUserLevel = myLevels.get(0).getLevel();
                            Log.d("ProfileShowDF", "current_user_level_str : " + response);
                            Log.d("ProfileShowDF", "currentUserLevel : " + currentUserLevel);
                            Log.d("ProfileShowDF", "getCurrentUserLevelData : " + getCurrentUserLevelData);
                            Log.d("ProfileShowDF", "currentUserLevelUsage : " + currentUserLevelUsage);
                        }
                        break;

                    // Reply to the Off-button tap: shows On, hides Off and clears the static popup
                    // lock.
                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;

                    // Reply to the On-button tap: the reverse swap, also clearing the lock.
                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;

                    // Shows the block-on state and clears the lock; nothing in this class sends a
                    // request with this tag.
                    case "CONFIRM_BLOCK":
                        Log.i("CONFIRM_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBlockIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        blockIsActive = true;
                        break;

                    // Only confirms the send with a fixed toast.
                    case "CONFIRM_MESSAGE":
                        Log.i("CONFIRM_MESSAGE", "notifySuccess : " + response);
                        Toast.makeText(mContext, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                        break;
                    // Reply to deactivation: now Activate is offered.
                    case "DEACTIVATE_USER":
                        Log.i("DEACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                        fabProfileShowDeactivate.setVisibility(View.GONE);
                        break;

                    // Reply to activation: now Deactivate is offered.
                    case "ACTIVATE_USER":
                        Log.i("ACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.GONE);
                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors of every request type end here and are logged. A failed request of the
                // initial load also hides the progress bar, dismisses this dialog and opens the
                // error page, as the other Show dialogs do. No button, flag or section is changed.
                Log.i("ProfileShowDF", "notifyError: " + error);
                switch (tag) {
                    case "GET_TARGET_USER_DATA":
                    case "GET_CURRENT_USER_EVENTS":
                    case "GET_TARGET_USER_PREFERENCES":
                    case "GET_TARGET_USER_PRIVATES":
                    case "GET_TARGET_USER_LEVEL":
                        // The progress bar shown in onCreateView is hidden first so that it does
                        // not outlive the dismissed dialog.
                        new MyErrorController(mContext).hideProgressbar();
                        dismiss();
                        new MyErrorController(mContext).showVolleyErrorPage(error, "ProfileShowDF");
                }
            }

            // Empty, because images here are loaded through Glide rather than through the request
            // service.
            @Override
            public void deliverImageResponse(Bitmap picture, String tag) {

            }
        };
    }


    /**
     * Reports a profile view to the server under a subject chosen from the target's role. It is
     * called only from setupDialogShow, after the block and report check.
     */
    private void increaseHits() {
        // the hit subject is the table of the target user's role; plain users by default
        String TABLE_NAME = "users";
        // Codes without a case keep "users". Example: "23" gives "users" and "52" gives
        // "inspectors".
        switch ( targetUserRoleCode ){
            case "21":
                TABLE_NAME = "users";
                break;

            case "11":
                TABLE_NAME = "admin";
                break;

            case "22":
                TABLE_NAME = "companies";
                break;

            case "41":
                TABLE_NAME = "editors";
                break;

            case "42":
                TABLE_NAME = "authors";
                break;

            case "51":
            case "52":
                TABLE_NAME = "inspectors";
                break;

            case "61":
            case "62":
                TABLE_NAME = "technicals";
                break;

            case "71":
            case "72":
                TABLE_NAME = "evaluators";
                break;

            case "81":
            case "82":
                TABLE_NAME = "accountants";
                break;

            case "31":
            case "32":
                TABLE_NAME = "supports";
                break;
        }  //switch

        // The viewer is sent as operator, with "-1" if no user_id is stored.
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id",-1));
        params.put("target_id", targetUserId);
        params.put("subject", TABLE_NAME);


        String REQUEST_TAG = "INCREASE_HITS";
        String url = "https://app.example/api/events/increase_hits";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                url, null, params, REQUEST_TAG);
    }

    /**
     * Shows the target's bookmark count in converted form. It needs the preferences reply, which
     * checkReceivedData guarantees before calling it.
     */
    private void initBookmarks() {
        Log.d("GET_TARGET_USER_DATA", "Bookmarks from sever : " +
                targetUserPreferences.get(0).getProfile_bookmarks_count());
        String[] bookmarksArray =
                MyConvertors.getReadableCountUnitFa("" + targetUserPreferences.get(0).getProfile_bookmarks_count(), "");
        Log.d("GET_TARGET_USER_DATA", "BookmarksCount : " + bookmarksArray[0]);
        Log.d("GET_TARGET_USER_DATA", "BookmarksUnit : " + bookmarksArray[1]);
        tvProfileShowBookmarkCount.setText(bookmarksArray[0]);
        tvProfileShowBookmarkUnit.setText(bookmarksArray[1]);
    }

    /**
     * Sets the window's enter and exit animation once the dialog exists; requireNonNull throws if
     * there is no dialog, as when shown as an embedded fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Chooses the photo address and fills the user or company header, depending on the target's
     * role. For charities it also switches the id row by the level fetched earlier.
     */
    private void initUserCompany() {
        Log.d("ProfileShowDF", "initUserCompany()");

        // A local copy read fresh from the parsed user; it hides the field of the same name within
        // this method.
        String targetUserRoleCode = targetUser.get(0).getRole_code();
        Log.d("ProfileShowDF", "targetUserRoleCode : " + targetUserRoleCode);

        Log.d("ProfileShowDF", "targetUser_ getPhoto : " + targetUser.get(0).getPhoto());
        Log.d("ProfileShowDF", "targetUser_ privates : " + targetUserPrivates);
        Log.d("ProfileShowDF", "targetUser_ getPhoto_details_allowed : " + targetUserPrivates.get(0).getPhoto_details_allowed());
        // The real photo is used only when a photo exists and the privates allow photo details;
        // otherwise the fallback is an image named after the target's subject.
        if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates != null) {
            if(targetUserPrivates.get(0).getPhoto_details_allowed()){
                String fileName = targetUser.get(0).getPhoto();
                String imagePath = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
                mainPhotoUrl = "https://app.example/photos/" + imagePath +"/"+ fileName;
                Log.d("ProfileShowDF", "initUserCompany imagePath : " + imagePath);
                Log.d("ProfileShowDF", "initUserCompany mainPhotoUrl : " + mainPhotoUrl);
            }else{
                mainPhotoUrl = "https://app.example/photos/FX/"+ targetUser.get(0).getSubject_en() + ".png";
            }
        }else{
            mainPhotoUrl = "https://app.example/photos/FX/"+ targetUser.get(0).getSubject_en() + ".png";
        }
        Log.d("ProfileShowDF", "targetUser_ mainPhotoUrl : " + mainPhotoUrl);

        // The company header serves both companies ("22") and charities ("23"); every other role
        // uses the user header.
        if( targetUser.get(0).getRole_code() != null){
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) { // company or charity
                llProfileShowCompany.setVisibility(View.VISIBLE);
                llProfileShowUser.setVisibility(View.GONE);

                tvProfileShowCompanyName.setText(
                        targetUser.get(0).getProfile_name());

                tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                        targetUser.get(0).getCompany_melli_id()));


                // Companies always show their id with the company label and get the company stroke
                // colour.
                if(targetUserRoleCode.equals("22")) { // company
                    tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                            targetUser.get(0).getCompany_melli_id()));
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(
                            res.getColor(R.color.company_color)));
                    tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_company));
                }
                if(targetUserRoleCode.equals("23")) { // charity
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(
                            res.getColor(R.color.charity_color)));
                    // Level "0" shows the charity's id with the charity label; any other level
                    // hides the id and colon and puts the level's data text in the label instead.
                    if(Objects.equals(currentUserLevel, "0")){
                        tvProfileShowCompanyMelliId.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.VISIBLE);

                        tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                                targetUser.get(0).getCompany_melli_id()));
                        tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_charity));

                    }else {
                        tvProfileShowCompanyMelliId.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdLabel.setText(getCurrentUserLevelData);
                    }
                }


                // Loads the bitmap into the company photo and keeps a copy for sharing; centerCrop
                // fits it to the round image view.
                Glide.with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap,
                                                        Transition<? super Bitmap> transition) {
                                sivProfileShowCompanyMainPhoto.setImageBitmap(bitmap);
                                mainPhotoBitmap = bitmap;
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                // The verified badge follows the target's verified flag.
                if (targetUser.get(0).getVerified()) {
                    ivProfileShowCompanyVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowCompanyVerified.setVisibility(View.GONE);
                }
            } else {
                llProfileShowCompany.setVisibility(View.GONE);
                llProfileShowUser.setVisibility(View.VISIBLE);

                Log.d("ProfileShowDF", "checkName target_user_is_agent : " + target_user_is_agent);
                Log.d("ProfileShowDF", "checkName full_name : " + targetUser.get(0).getFull_name());
                Log.d("ProfileShowDF", "checkName profile_name : " + targetUser.get(0).getProfile_name());


                // Agent targets show their full name, and everyone else shows the profile name.
                if (target_user_is_agent) {
                    tvProfileShowUserName.setText(targetUser.get(0).getFull_name());

                } else {
                    tvProfileShowUserName.setText(targetUser.get(0).getProfile_name());
                }


                Glide.with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap,
                                                        Transition<? super Bitmap> transition) {
                                sivProfileShowUserMainPhoto.setImageBitmap(bitmap);
                                mainPhotoBitmap = bitmap;
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

                if (targetUser.get(0).getVerified()) {
                    ivProfileShowUserVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowUserVerified.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Each invite row shows only when the target accepts that kind of invite and the viewer's
     * stored can_send flag allows sending it, with role exclusions for projects and hirings.
     */
    private void ManageInviteButtons() {
        Log.i("ProfileShowDF", "ManageInviteButtons");

        boolean targetUserAllowedFreelanceAdInvite = targetUserPrivates.get(0).getFreelanceAd_invite_allowed();
        boolean targetUserAllowedProjectInvite = targetUserPrivates.get(0).getProject_invite_allowed();
        boolean targetUserAllowedHiringInvite = targetUserPrivates.get(0).getHiring_invite_allowed();
        boolean targetUserAllowedCampaignInvite = targetUserPrivates.get(0).getCampaign_invite_allowed();
        boolean targetUserAllowedAssetInvite = targetUserPrivates.get(0).getAsset_invite_allowed();
        boolean targetUserAllowedForumInvite = targetUserPrivates.get(0).getForum_invite_allowed();

        boolean currentUserCanSendPortfolioInvite = pref.getBoolean("can_send_portfolio_invite",false);
        boolean currentUserCanSendProjectInvite = pref.getBoolean("can_send_project_invite",false);
        boolean currentUserCanSendHiringInvite = pref.getBoolean("can_send_hiring_invite",false);
        boolean currentUserCanSendCampaignInvite = pref.getBoolean("can_send_campaign_invite",false);
        boolean currentUserCanSendAssetInvite = pref.getBoolean("can_send_asset_invite",false);
        boolean currentUserCanSendForumInvite = pref.getBoolean("can_send_forum_invite",false);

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

        // The freelance ad row pairs the target's freelanceAd permission with the viewer's
        // portfolio send flag.
        if (targetUserAllowedFreelanceAdInvite && currentUserCanSendPortfolioInvite)
        {
            llProfileShowFreelanceAdInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
        }

        // Charity targets never get project invites, whatever their permission says.
        if (targetUserAllowedProjectInvite && currentUserCanSendProjectInvite &&
                !Objects.equals(targetUserRoleCode, "23"))
        {
            llProfileShowProjectInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        // Hiring invites are offered only to targets that are neither companies nor charities.
        if (targetUserAllowedHiringInvite && currentUserCanSendHiringInvite &&
                !Objects.equals(targetUserRoleCode, "22") &&
                !Objects.equals(targetUserRoleCode, "23"))
        {
            llProfileShowHiringInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowHiringInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedCampaignInvite && currentUserCanSendCampaignInvite)
        {
            llProfileShowCampaignInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowCampaignInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedAssetInvite && currentUserCanSendAssetInvite)
        {
            llProfileShowAssetInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowAssetInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedForumInvite && currentUserCanSendForumInvite)
        {
            llProfileShowForumInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowForumInvite.setVisibility(View.GONE);
        }

    }

    /**
     * Decides whether the personal-info button shows and whether tapping it opens the data or the
     * refusal. The gender code and the company and charity permissions are read only for logging.
     */
    private void ManagePersonalInfo() {
        Log.i("ProfileShowDF", "ManagePersonalInfo");

        String currentUserRoleCode = pref.getString("role_code","-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
        boolean currentUserVerified = pref.getBoolean("verified",false);

        boolean personalAllowedNotVerifiedUser = targetUserPrivates.get(0).getPersonal_allowed_not_verified_user();
        boolean personalAllowedVerifiedUser = targetUserPrivates.get(0).getPersonal_allowed_verified_user();
        boolean personalAllowedCompany = targetUserPrivates.get(0).getPersonal_allowed_company();
        boolean personalAllowedCharity = targetUserPrivates.get(0).getPersonal_allowed_charity();




        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);

        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);

        Log.d("ProfileShowDF", "personalAllowedNotVerifiedUser : " + personalAllowedNotVerifiedUser);
        Log.d("ProfileShowDF", "personalAllowedVerifiedUser : " + personalAllowedVerifiedUser);
        Log.d("ProfileShowDF", "personalAllowedCompany : " + personalAllowedCompany);
        Log.d("ProfileShowDF", "personalAllowedCharity : " + personalAllowedCharity);





        // Agents always see and may open personal info, whatever the target's privates say.
        if (current_user_is_agent) { // is agent
            btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
            personalInfoAllowed = true;

        } else {
            // Company and charity viewers never get the personal-info button.
            if (Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) { // is company or charity
                btProfileShowPersonalInfo.setVisibility(View.GONE);
                personalInfoAllowed = false;
            }else if (Objects.equals(currentUserRoleCode, "21")) { // is normal user

                // Verified users see the button only if the target allows them; if not, it is
                // hidden and personalInfoAllowed keeps its earlier value.
                if (currentUserVerified) { // verified user
                    if (personalAllowedVerifiedUser) {
                        btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                        personalInfoAllowed = true;

                    } else { // target user does not allow verified users

                        btProfileShowPersonalInfo.setVisibility(View.GONE);
                    }
                } else {
                    // Unverified users always see the button; a denial is explained on tap with
                    // the not-verified label.
                    btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                    if (personalAllowedNotVerifiedUser) {
                        personalInfoAllowed = true;
                    } else { // target user does not allow not verified users
                        personalInfoAllowed = false;
                        personalInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        // Called here and again from ManageContactInfo, so the final shape reflects both buttons'
        // visibility once the second call runs.
        setupButtonsShape();
    }

    /**
     * Like ManagePersonalInfo, except that company and charity viewers do see the contact button,
     * and the target's company and charity permissions decide what a tap does.
     */
    private void ManageContactInfo() {
        Log.i("ProfileShowDF", "ManageContactInfo");

        String currentUserRoleCode = pref.getString("role_code","-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
        boolean currentUserVerified = pref.getBoolean("verified",false);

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


        if (current_user_is_agent) { // is agent
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            contactInfoAllowed = true;

        } else {
            // A company viewer sees the button; if the target denies companies, the refusal names
            // that role.
            if (Objects.equals(currentUserRoleCode, "22")) { //  is company
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCompany) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.companies);
                }
            } else if (Objects.equals(currentUserRoleCode, "23")) { //  is charity
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCharity) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.charities);
                }
            } else if (Objects.equals(currentUserRoleCode, "21")) { //  is normal user

                // Verified users get a hidden button when the target does not allow them, rather
                // than a refusal on tap.
                if (currentUserVerified) { // is  verified user
                    if (contactAllowedVerifiedUser) {
                        btProfileShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;

                    } else { // target user does not allow verified users

                        btProfileShowContactInfo.setVisibility(View.GONE);
                    }
                } else {

                    btProfileShowContactInfo.setVisibility(View.VISIBLE);
                    if (contactAllowedNotVerifiedUser) {
                        contactInfoAllowed = true;
                    } else { // target user does not allow not verified users
                        contactInfoAllowed = false;
                        contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        setupButtonsShape();
    }

    /**
     * Decides whether the message row shows and whether a tap sends or refuses. Master agents
     * always pass, and the other viewers are checked by role code.
     */
    private void ManageMessageButton() {
        Log.i("ProfileShowDF", "ManageMessageButton");
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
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

        // Master agents return early, so the role checks below apply only to other viewers.
        if (current_user_is_master_agent) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            messageAllowed = true;
            return;
        }
        // role code "22": company
        if (Objects.equals(currentUserRoleCode, "22")) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCompany) {
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.companies);
            }
        }
        // role code "23": charity
        else if (Objects.equals(currentUserRoleCode, "23")) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCharity) {
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.charities);
            }
        }
        // role code "21": ordinary user
        else if (Objects.equals(currentUserRoleCode, "21")) {
            if (currentUserVerified) {
                if (messageAllowedVerifiedUser) {
                    llProfileShowMessage.setVisibility(View.VISIBLE);
                    messageAllowed = true;
                } else {
                    llProfileShowMessage.setVisibility(View.GONE);
                }
            } else {
                llProfileShowMessage.setVisibility(View.VISIBLE);
                if (messageAllowedNotVerifiedUser) {
                    messageAllowed = true;
                } else {
                    messageAllowed = false;
                    messageExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }

        }
        else {
            // Any code not handled above, including non-master agents such as "52", hides the
            // message row.
            llProfileShowMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the contact and personal buttons by which are visible, so that two visible buttons
     * form one split control and a lone button gets fully rounded corners.
     */
    public void setupButtonsShape() {
        Log.d("ProfileShowDF", "setupButtonsShape targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowContactInfo = VISIBLE " + " ? " + (btProfileShowContactInfo.getVisibility() == View.VISIBLE));
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowPersonalInfo = VISIBLE " + " ? " + (btProfileShowPersonalInfo.getVisibility() == View.VISIBLE));

        // companies ("22") and charities ("23") only show the contact info button
        if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
            btProfileShowPersonalInfo.setVisibility(View.GONE);
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            return;
        }
//------------------------------------| btProfileShowContactInfo = VISIBLE AND btProfileShowPersonalInfo = VISIBLE
        if (btProfileShowContactInfo.getVisibility() == View.VISIBLE && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE) {
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
            btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.app_first_color));
        }
//------------------------------------| btProfileShowContactInfo = VISIBLE AND btProfileShowPersonalInfo = GONE
        if (btProfileShowContactInfo.getVisibility() == View.VISIBLE && btProfileShowPersonalInfo.getVisibility() == View.GONE) {
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
        }
//------------------------------------| btProfileShowContactInfo = GONE AND btProfileShowPersonalInfo = VISIBLE
        if (btProfileShowContactInfo.getVisibility() == View.GONE && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE) {
            btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.white));
        }
    }

    /**
     * Opens the blog dialog for the given node tag, with this dialog as its origin. The dismiss
     * callback is empty.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(dismiss -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "ProfileShowDF");

        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
