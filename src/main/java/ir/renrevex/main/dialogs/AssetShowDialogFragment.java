/*
 * Shows one asset in a full-screen dialog that the back key cannot cancel. It reads user_id,
 * asset_id and from from its arguments, sends POST requests through VolleyService, and fills its
 * views as replies arrive in one notifySuccess switch keyed by the request tag. The asset request
 * waits for the target user reply, and the asset reply in turn requests campaign data and
 * freelance ads. Six received flags let checkReceivedData reveal the content only when all are
 * set. Buttons then drive bookmarking, reporting, approval, payment through MyInvoiceBS and file
 * download with PRDownloader, whose id and track id live in fields.
 */
package ir.renrevex.main.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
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
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.HorizontalAssetsAdapter;
import ir.renrevex.main.adapters.HorizontalFreelanceAdsAdapter;
import ir.renrevex.main.models.CurrentAsset;
import ir.renrevex.main.models.CurrentCampaign;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.models.UserOnAssetEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentAssetParser;
import ir.renrevex.main.parsers.CurrentCampaignParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.parsers.UserFreelanceAdParser;
import ir.renrevex.main.parsers.UserOnAssetEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Many fields below are static, so every instance of this dialog shares them. A second asset
 * dialog opened while one is alive overwrites currentAsset, targetUser, the block and report flags
 * and error_page_is_on for both, and each dialog's click handlers then read the newest values.
 */
public class AssetShowDialogFragment extends DialogFragment {

    private final String TAG = "AssetShowDF";

    Context mContext;
    static boolean popupIsLocked;
    /**
     * Static guard so that at most one error page or block dialog is raised per dialog:
     * setupDialogShow sets it once it redirects, and onCreateView clears it because the static
     * value would otherwise carry over from an earlier dialog.
     */
    static boolean error_page_is_on;
    Resources res;
    /**
     * A public no-argument constructor lets the fragment manager rebuild this dialog; all inputs
     * come from the arguments bundle rather than constructor parameters.
     */
    public AssetShowDialogFragment(){
    }

    /**
     * DialogFragment builds its dialog with the theme returned here, which gives the full-screen
     * style instead of the default dialog frame.
     */
    @Override
    public int getTheme() {
        Log.i("AssetShowDF","getTheme method");
        return R.style.MyFullScreenDialog;
    }
    /**
     * The "from" argument names the opening screen; payment uses it to choose payment_for and the
     * campaign id, and sendDownloadFailedToServer sends it as the tag.
     */
    String from;
    /**
     * Absolute path of the public Downloads directory, refreshed at the start of each downloadFile
     * call and passed to PRDownloader as the target folder.
     */
    String path;
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it, and onCreate builds the VolleyService from
     * it right after.
     */
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before VolleyService is built on the next line: the service receives the
        // current value of mResultCallback, and passing it any earlier would hand over null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback , getContext());
        // The arguments bundle must hold these keys by the time onCreate runs. The dialogs opened
        // from this class call show() before setArguments(), which works because the fragment
        // transaction commits later than both calls.
        targetUserId = getArguments().getString("user_id");
        assetId = getArguments().getString("asset_id");
        from = getArguments().getString("from");
        Log.d(TAG,"asset_GET_args userId :  " + targetUserId);
        Log.d(TAG,"asset_GET_args assetId :  " + assetId);
        Log.d(TAG,"asset_GET_args from :  " + from);

        // Both managers lay out horizontally without reversal; they are made once here and
        // attached to their RecyclerViews by the two setup methods.
        assetAssetsLinearLayoutManager = new LinearLayoutManager(mContext ,LinearLayoutManager.HORIZONTAL, false);
        assetFreelanceAdsLinearLayoutManager = new LinearLayoutManager(mContext ,LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Mirrors which bookmark button is showing: true while the filled one is visible. The events
     * reply and the two bookmark replies set it.
     */
    static boolean bookmarkIsActive;
    ImageView sivAssetShowMainPhoto;
    ImageView sivAssetShowUserPhoto;
    ImageView sivAssetShowCampaignPhoto;
    ImageView sivAssetShowCharityPhoto;
    SharedPreferences pref;
    /**
     * Owner id copied from the asset reply. Payment instead passes targetBeneficiaryId, the
     * asset's beneficiary, to the invoice.
     */
    long targetOwnerId;
    long targetBeneficiaryId;

    TextView tvAssetShowFileExtension;
    TextView tvAssetShowFileSize;
    TextView tvAssetShowFileSizeUnit;

    FrameLayout flAssetShowDownloadProgressBar;
    TextView tvAssetShowProgressPercentage;
    ProgressBar pbAssetShowDownloadProgressBar;
    /**
     * PRDownloader id of the current download. downloadFile compares its status to RUNNING or
     * PAUSED to pause or resume instead of starting over; cancel and error reset it to 0.
     */
    int downloadID;
    /**
     * Name the file is saved under in Downloads, regenerated on each downloadFile call and shown
     * in the completion message.
     */
    String storedFileName;

    /**
     * Filled by the campaign reply. A status of "joining" shows the buttons and the owner hint;
     * any other status hides the buttons and shows assetCampaignStatusFaGeneral instead.
     */
    String assetCampaignTypeCode;
    String assetCampaignStatus;
    String assetCampaignStatusFaGeneral;

    boolean can_see_user_ads;
    boolean current_user_is_agent;
    boolean current_user_is_admin;
    boolean current_user_is_inspector;
    boolean current_user_is_support;
    /**
     * Relation flags between the logged-in operator and the target user, set by the user-on-user
     * events reply; setupDialogShow reads all four to decide on the block dialog.
     */
    static boolean operatorBlockedByTargetUser;
    static boolean targetUserBlockedByOperator;
    static boolean operatorReportedByTargetUser;
    static boolean targetUserReportedByOperator;
    String targetUserRoleCode;
    /**
     * Parsed target-user reply; only element 0 is read. Callers of element 0 rely on the user
     * reply having arrived.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<CurrentAsset> currentAsset;
    static ArrayList<UserOnAssetEvents> currentUserOnAssetEvents;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    ArrayList<CurrentCampaign> assetCampaign;
    /**
     * True when the asset owner's role code is "23". It moves pricing to a user-entered amount for
     * non-album assets and changes the invoice text and button labels.
     */
    boolean assetOwnerIsCharity = false;
    /**
     * True when the campaign's album id equals this asset's id. Album assets keep the fixed price
     * even with a charity owner.
     */
    boolean asset_is_album = false;
    boolean isPortfolio;

    /**
     * targetUserId comes from the arguments; targetUserDataString keeps the raw JSON of the user
     * reply.
     */
    String targetUserId, targetUserDataString;
    /**
     * Logged-in user id as text, built from a long preference whose default is -1, so "-1" means
     * nobody is logged in.
     */
    String currentUserId;
    String currentUserRoleCode;
    String assetId;

    //boolean flag for first launch
    boolean asset_data_received ;
    /**
     * checkReceivedData tests six of these flags; other_asset_data_received is not among them, so
     * the other-assets list never delays showing the content.
     */
    boolean campaign_data_received ;
    boolean other_asset_data_received;
    boolean target_user_data_received;
    boolean target_user_privates_received ;
    boolean user_on_asset_events_received;
    boolean user_on_user_events_received;

    /**
     * targetReported and targetCopyrightReported come from the asset events reply and make the
     * report buttons show a repeat message. targetUserCanRequestMarket comes from the user reply
     * and gates paid downloads.
     */
    boolean targetReported;
    boolean targetCopyrightReported;
    boolean targetUserCanRequestMarket;

    /**
     * Kept hidden until checkReceivedData sees all six flags set, while a progress bar covers the
     * screen.
     */
    ScrollView svAssetShow;
    HorizontalScrollView svAssetShowDataContainer;
    DrawerLayout drAssetShow;
    LinearLayoutCompat llAssetShow;
    LinearLayoutCompat llAssetShowUser;
    LinearLayoutCompat llAssetShowCampaignOwnerHint;
    LinearLayoutCompat llAssetShowCampaign;
    LinearLayoutCompat llAssetShowCampaignStatus;
    LinearLayoutCompat llAssetShowDescription;
    LinearLayoutCompat llAssetShowButtonsContainer;
    LinearLayoutCompat llAssetShowAssets;
    LinearLayoutCompat llAssetShowFreelanceAds;
    LinearLayoutCompat llAssetShowHasAudio;
    LinearLayoutCompat llAssetShowHasVideo;
    LinearLayoutCompat llAssetShowCharity;
    CardView cvAssetShowCampaign;
    CardView cvAssetShowDataSale;
    CardView cvAssetShowDataPresentSize;
    ImageView ivAssetShowMenu;
    ImageView ivAssetShowBack;
    Button btAssetShowDownloadMainFile;
    Button btAssetShowLikeDislike;
    FloatingActionButton fabAssetShowHelp;
    FloatingActionButton fabAssetShowBookmarkIsOn;
    FloatingActionButton fabAssetShowBookmarkIsOff;
    FloatingActionButton fabAssetShowShare;
    FloatingActionButton fabAssetShowReport;
    FloatingActionButton fabAssetShowCopyRight;
    FloatingActionButton fabAssetShowApprove;
    FloatingActionButton fabAssetShowUnApprove;
    FloatingActionButton fabAssetShowHasAudio;
    FloatingActionButton fabAssetShowHasVideo;
    RecyclerView rvAssetAssetsRecycler;
    RecyclerView rvAssetFreelanceAdsRecycler;

    TextView tvAssetShowUserName;
    TextView tvAssetShowIntroduction;
    TextView tvAssetShowPrice;
    TextView tvAssetShowSaleLabel;
    TextView tvAssetShowSaleCount;
    TextView tvAssetShowSaleUnit;
    TextView tvAssetShowLikeCount;
    TextView tvAssetShowLikeUnit;
    TextView tvAssetShowDislikeCount;
    TextView tvAssetShowDislikeUnit;
    TextView tvAssetShowBookmarkCount;
    TextView tvAssetShowBookmarkUnit;
    TextView tvAssetShowHitsCount;
    TextView tvAssetShowHitsUnit;
    TextView tvAssetShowFileType;
    TextView tvAssetShowCampaignOwnerName;
    TextView tvAssetShowCampaignIntroduction;
    TextView tvAssetShowCampaignOwnerHint;
    TextView tvAssetShowCampaignStatus;
    TextView tvAssetShowDescription;
    TextView tvAssetShowDescriptionMore;
    TextView tvAssetShowCharityName;
    TextView tvAssetShowPresentTypeHint;
    TextView tvAssetShowFakeHint;
    Bitmap mainPhotoBitmap;
    /**
     * "-1" until the asset reply builds a URL; clicking the main photo before then passes "-1" to
     * the full-screen viewer.
     */
    String mainPhotoUrl = "-1";



    //asset assets RecyclerView vars
    HorizontalAssetsAdapter assetShowAssetAdapter;
    /**
     * newAssetAssets holds only the latest page; allAssetAssets accumulates pages. When
     * assetAssetsDataListChanged is set, the next reply clears the accumulated list first, so a
     * reload from page 0 replaces rather than appends.
     */
    ArrayList<UserAsset> newAssetAssets;
    ArrayList<UserAsset> allAssetAssets = new ArrayList<UserAsset>();
    boolean assetAssetsDataListChanged = false;
    /**
     * Zero-based page index of the last request; the request sends page + 1. The empty-reply
     * branch hides the section only when this is 0.
     */
    int currentAssetAssetsPage;
    EndlessHorizontalRecyclerViewScrollListener assetAssetsScrollListener;
    LinearLayoutManager assetAssetsLinearLayoutManager;
    /**
     * Scroll position saved before a new adapter is set and restored after, so appending a page
     * keeps the list where the user left it.
     */
    Parcelable assetAssetsRecyclerViewState;

    //asset freelanceAds RecyclerView vars
    HorizontalFreelanceAdsAdapter assetShowFreelanceAdAdapter;
    /**
     * Same paging scheme as the other-assets list above, for the portfolio's freelance ads: page 0
     * is requested as "1", and a changed flag makes the next reply replace the list.
     */
    ArrayList<UserFreelanceAd> newAssetFreelanceAds;
    ArrayList<UserFreelanceAd> allAssetFreelanceAds = new ArrayList<UserFreelanceAd>();
    boolean assetFreelanceAdsDataListChanged = false;
    int currentAssetFreelanceAdsPage;
    EndlessHorizontalRecyclerViewScrollListener assetFreelanceAdsScrollListener;
    LinearLayoutManager assetFreelanceAdsLinearLayoutManager;
    Parcelable assetFreelanceAdsRecyclerViewState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG,"onCreateView method");
        // With cancel turned off, the back key and outside touches do not close the dialog; it
        // closes only through dismiss calls, such as the back icon or an error redirect.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        mContext  = getContext();
        res = getResources();
        // Covers the screen while the requests below run; checkReceivedData hides it once all six
        // replies are in. If one never sets its flag, it stays up.
        new MyErrorController(mContext).showProgressbar();
        Log.i("checkReceivedData","onCreateView progressbar is ON");
        View view = inflater.inflate(R.layout.dialog_fragment_asset_show, container, false);

        //read the stored login preferences
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserRoleCode = pref.getString("role_code","-1");
        currentUserId = pref.getLong("user_id", -1) + "";
        can_see_user_ads = pref.getBoolean("can_see_user_ads",false);
        // Any role code other than "21", "22" or "23" counts as an agent here, except the "-1"
        // default used when no role is stored.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21")
                &&  !Objects.equals(currentUserRoleCode, "22")
                &&  !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51")
                || Objects.equals(currentUserRoleCode, "52");
        current_user_is_support = Objects.equals(currentUserRoleCode, "31")
                || Objects.equals(currentUserRoleCode, "32");

        // Views must be looked up before initButtons, because every listener is attached to a
        // field that setupViews fills.
        setupViews(view);
        initButtons();

        //sv_asset_show stays invisible until all database data is received
        targetUserPrivates = null;
        // These four requests go out together and their replies can arrive in either order. That
        // is why the privates handler loads the owner photo itself when the user data came first.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();


        // Other assets of the target user are fetched at once and independently of the asset
        // reply; their list is not part of the readiness check.
        currentAssetAssetsPage = 0;
        setupAssetAssetsRecyclerView();
        getAssetAssets(0);

        // PRDownloader must be initialized with a context before downloadFile can start or query
        // downloads.
        PRDownloader.initialize(mContext);
        // Reset here because the static value may still be true from an earlier dialog, which
        // would suppress every redirect in this one.
        error_page_is_on = false;
        return view;
    }


    private void setupAssetAssetsRecyclerView(){
        Log.i(TAG,"setupAssetAssetsRecyclerView");
        // resetState is static, so it clears the shared paging state of the endless listeners.
        // setupAssetFreelanceAdsRecyclerView calls it again when an asset is a portfolio.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvAssetAssetsRecycler.setLayoutManager(assetAssetsLinearLayoutManager);
        // The listener reports the next zero-based page as the user scrolls toward the end, and
        // getAssetAssets sends it one-based.
        assetAssetsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(assetAssetsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getAssetAssets(page);
            }
        };
        rvAssetAssetsRecycler.addOnScrollListener(assetAssetsScrollListener);
    }

    private void setupAssetFreelanceAdsRecyclerView(){
        Log.i(TAG,"setupAssetFreelanceAdsRecyclerView");
        // This second static reset happens after the other-assets list was set up, since it runs
        // from the asset reply, so it clears the shared paging state that list was using as well.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvAssetFreelanceAdsRecycler.setLayoutManager(assetFreelanceAdsLinearLayoutManager);
        assetFreelanceAdsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(assetFreelanceAdsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d("AssetShowDF","setupAssetFreelanceAdsRecyclerView onLoadMore page : " + page);
                getAssetFreelanceAds(page);
            }
        };
        rvAssetFreelanceAdsRecycler.addOnScrollListener(assetFreelanceAdsScrollListener);
    }

    /**
     * Asks for the operator's events on this asset. The reply sets the bookmark buttons and the
     * two asset report flags. Without a login the operator id is sent as "-1".
     */
    private void getCurrentUserOnTargetEvents(){
        Log.i(TAG,"getCurrentUserEvents");
        Map<String, String> map = new HashMap<>();
        map.put("operator_id",(pref.getLong("user_id", -1)+""));
        map.put("target_id",assetId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/events/get_operator_asset_events", null, map, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    /**
     * Same request for the operator's relation to the target user. The reply fills the block and
     * report flags and may raise the block dialog.
     */
    private void getCurrentUserOnTargetUserEvents(){
        Log.i(TAG,"getCurrentUserOnTargetUserEvents");
        Map<String, String> map = new HashMap<>();
        map.put("operator_id",(pref.getLong("user_id", -1)+""));
        map.put("target_id",targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/events/get_operator_targetUser_events", null, map, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * Requests the target user's privacy settings, keyed by the user id argument. Only the
     * photo_details_allowed setting is read from the reply, to decide whether the real photo is
     * shown.
     */
    private void getTargetUserPrivates(){
        Log.i(TAG,"getCurrentUserPrivates");
        Map<String, String> map = new HashMap<>();
        map.put("id",targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/user_privates/get_user_privates_by_user_id", null, map, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Requests the target user record. Its reply also starts the asset request, so every later
     * step depends on it.
     */
    private void getTargetUserData(){
        Log.i(TAG,"getTargetUserData");
        Map<String, String> map = new HashMap<>();
        map.put("id",targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/users/get_user_by_id", null, map, "GET_TARGET_USER_DATA");
    }
    /**
     * Sent only from the user-data reply, never from onCreateView directly.
     */
    private void getAssetData(){
        Log.i(TAG,"getAssetData");
        Map<String, String> map = new HashMap<>();
        map.put("id",assetId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/get_asset_by_id", null, map, "GET_ASSET_DATA");
    }
    /**
     * shop_id is the asset's campaign id; 0 means no campaign and this request is skipped.
     */
    private void getCampaignData(long shop_id){
        Log.i(TAG,"getCampaignData");
        Map<String, String> map = new HashMap<>();
        map.put("id",""+shop_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/campaigns/get_campaign_by_id", null, map, "GET_CAMPAIGN_DATA");
    }

    private void getAssetFreelanceAds(int page){
        Log.i(TAG,"getAssetFreelanceAds page : " + page);
        // The page is stored before the request so the reply can tell an empty first page, which
        // hides the section, from an empty later page.
        currentAssetFreelanceAdsPage = page;
        Map<String, String> map = new HashMap<>();
        map.put("portfolio_id",assetId);
        map.put("page",""+(page+1));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/freelanceAds/get_all_showing_freelanceAds_by_portfolio_id", null, map, "GET_FREELANCE_ADS");
    }
    private void getAssetAssets(int page){
        Log.i(TAG,"getAssetAssets page : " + page);
        currentAssetAssetsPage = page;
        Map<String, String> map = new HashMap<>();
        map.put("user_id",targetUserId);
        map.put("asset_id",assetId);
        map.put("page",""+(page+1));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/get_other_assets_by_id", null, map, "GET_OTHER_ASSETS_DATA");
    }

    private void checkReceivedData() {
        // Runs after each flag is set and does nothing until all six are true. Once they are,
        // every later call shows the content and hides the progress bar again. A missing asset,
        // campaign, user or privates reply keeps the screen covered.
        if (asset_data_received
                && campaign_data_received
                && target_user_data_received
                && target_user_privates_received
                && user_on_asset_events_received
                && user_on_user_events_received) {
            svAssetShow.setVisibility(View.VISIBLE);
            new MyErrorController(mContext).hideProgressbar();
        }
    }

    private void checkFakeHint() {
        // Reads element 0 of the parsed asset, so this may only run from the asset reply.
        boolean is_fake = currentAsset.get(0).is_fake();
        Log.d(TAG,"checkFakeHint  is_fake : " +is_fake);
        if (is_fake){
         tvAssetShowFakeHint.setVisibility(View.VISIBLE);
        } else {
            tvAssetShowFakeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the exit for a reason string. Each branch needs error_page_is_on to be false, and each
     * dismisses this dialog before opening the replacement, so at most one page is raised. The
     * first two branches skip agents. Example: reason "user_blocked" with
     * targetUserBlockedByOperator true and role "21" shows the block dialog, but for role "11"
     * nothing happens and the asset stays open.
     */
    private void setupDialogShow(String reason){
        Log.i(TAG,"setupDialogShow");

        Log.d(TAG,"error_page_is_on : "+ error_page_is_on);
        Log.d(TAG,"reason : "+ reason);
        Log.d(TAG,"targetReported : "+ targetReported);
        Log.d(TAG,"user_is_agent : "+ current_user_is_agent);
        Log.d(TAG,"block conditions : "+ (( targetReported
                || targetUserBlockedByOperator
                || targetUserReportedByOperator
                || operatorBlockedByTargetUser
                || operatorReportedByTargetUser) && !current_user_is_agent));

        // Inactive target user for a non-agent: the generic no-details page with the
        // "user_inactive" subject.
        if (Objects.equals(reason, "user_inactive")
                && !current_user_is_agent
                && !error_page_is_on
        ) {

            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive","AssetShowDF");
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status")
                && !current_user_is_agent
                && !error_page_is_on
        ) {
            // The asset's own status string becomes the subject of the error page, so it must be
            // set by the asset reply before this branch runs.
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentAsset.get(0).getStatus(),"AssetShowDF");
            error_page_is_on = true;
        }
        else if (Objects.equals(reason, "user_blocked")
                && !error_page_is_on
                &&  (( targetReported
                        || targetUserBlockedByOperator
                        || targetUserReportedByOperator
                        || operatorBlockedByTargetUser
                        || operatorReportedByTargetUser) && !current_user_is_agent
                )
            ) {
            // The block dialog receives the user id and all five flags so it can explain which
            // side blocked or reported.
            dismiss();
            new MyErrorController(mContext).showBlockDialog(
                    targetUserId,
                    targetReported,
                    targetUserBlockedByOperator,
                    targetUserReportedByOperator,
                    operatorBlockedByTargetUser,
                    operatorReportedByTargetUser
            );
            error_page_is_on = true;
        }

  
    }

    private void setupViews(View view) {
        // Only lookups into the inflated layout; any field not assigned here stays null.
        svAssetShow = view.findViewById(R.id.sv_asset_show);
        svAssetShowDataContainer = view.findViewById(R.id.sv_asset_show_data_container);
        drAssetShow = view.findViewById(R.id.dr_asset_show);
        ivAssetShowMenu = view.findViewById(R.id.iv_asset_show_menu);
        btAssetShowDownloadMainFile = view.findViewById(R.id.bt_asset_show_download_main_file);
        btAssetShowLikeDislike = view.findViewById(R.id.bt_asset_show_like_dislike);
        tvAssetShowFakeHint = view.findViewById(R.id.tv_asset_show_fake_hint);
        tvAssetShowUserName = view.findViewById(R.id.tv_asset_show_user_name);
        tvAssetShowIntroduction = view.findViewById(R.id.tv_asset_show_introduction);
        tvAssetShowPrice = view.findViewById(R.id.tv_asset_show_price);
        tvAssetShowSaleLabel = view.findViewById(R.id.tv_asset_show_sale_label);
        tvAssetShowSaleCount = view.findViewById(R.id.tv_asset_show_sale_count);
        tvAssetShowSaleUnit = view.findViewById(R.id.tv_asset_show_sale_unit);
        tvAssetShowLikeCount = view.findViewById(R.id.tv_asset_show_like_count);
        tvAssetShowLikeUnit = view.findViewById(R.id.tv_asset_show_like_unit);
        tvAssetShowDislikeCount = view.findViewById(R.id.tv_asset_show_dislike_count);
        tvAssetShowDislikeUnit = view.findViewById(R.id.tv_asset_show_dislike_unit);
        tvAssetShowBookmarkCount = view.findViewById(R.id.tv_asset_show_bookmark_count);
        tvAssetShowBookmarkUnit = view.findViewById(R.id.tv_asset_show_bookmark_unit);
        tvAssetShowHitsCount = view.findViewById(R.id.tv_asset_show_hits_count);
        tvAssetShowHitsUnit = view.findViewById(R.id.tv_asset_show_hits_unit);
        tvAssetShowFileType = view.findViewById(R.id.tv_asset_show_file_type);
        tvAssetShowFileExtension = view.findViewById(R.id.tv_asset_show_file_extension);
        tvAssetShowFileSize = view.findViewById(R.id.tv_asset_show_file_size);
        tvAssetShowFileSizeUnit = view.findViewById(R.id.tv_asset_show_file_size_unit);
        tvAssetShowCampaignOwnerName = view.findViewById(R.id.tv_asset_show_campaign_owner_name);
        tvAssetShowCampaignIntroduction = view.findViewById(R.id.tv_asset_show_campaign_introduction);
        tvAssetShowCampaignStatus = view.findViewById(R.id.tv_asset_show_campaign_status);
        tvAssetShowDescription = view.findViewById(R.id.tv_asset_show_description);
        tvAssetShowDescriptionMore = view.findViewById(R.id.tv_asset_show_description_more);
        tvAssetShowProgressPercentage = view.findViewById(R.id.tv_asset_show_progress_percentage);
        pbAssetShowDownloadProgressBar = view.findViewById(R.id.pb_asset_show_download_progressbar);
        flAssetShowDownloadProgressBar = view.findViewById(R.id.fl_asset_show_download_progressbar);
        ivAssetShowBack = view.findViewById(R.id.iv_asset_show_back);
        sivAssetShowMainPhoto = view.findViewById(R.id.siv_asset_show_main_photo);
        sivAssetShowUserPhoto = view.findViewById(R.id.siv_asset_show_user_photo);
        sivAssetShowCampaignPhoto = view.findViewById(R.id.siv_asset_show_campaign_photo);
        fabAssetShowHelp = view.findViewById(R.id.fab_asset_show_help);
        fabAssetShowBookmarkIsOn = view.findViewById(R.id.fab_asset_show_bookmark_is_on);
        fabAssetShowBookmarkIsOff = view.findViewById(R.id.fab_asset_show_bookmark_is_off);
        fabAssetShowShare = view.findViewById(R.id.fab_asset_show_share);
        fabAssetShowReport = view.findViewById(R.id.fab_asset_show_report);
        fabAssetShowCopyRight = view.findViewById(R.id.fab_asset_show_copyright);
        fabAssetShowApprove = view.findViewById(R.id.fab_asset_show_approve);
        fabAssetShowUnApprove = view.findViewById(R.id.fab_asset_show_un_approve);
        fabAssetShowHasAudio = view.findViewById(R.id.fab_asset_show_has_audio);
        fabAssetShowHasVideo = view.findViewById(R.id.fab_asset_show_has_video);
        llAssetShow = view.findViewById(R.id.ll_asset_show);
        llAssetShowUser = view.findViewById(R.id.ll_asset_show_user);
        llAssetShowCampaignOwnerHint = view.findViewById(R.id.ll_asset_show_campaign_owner_hint);
        llAssetShowCampaign = view.findViewById(R.id.ll_asset_show_campaign);
        llAssetShowCampaignStatus = view.findViewById(R.id.ll_asset_show_campaign_status);
        llAssetShowDescription = view.findViewById(R.id.ll_asset_show_description);
        llAssetShowButtonsContainer = view.findViewById(R.id.ll_asset_show_buttons_container);
        llAssetShowAssets = view.findViewById(R.id.ll_asset_show_assets);
        llAssetShowFreelanceAds = view.findViewById(R.id.ll_asset_show_freelance_ads);
        llAssetShowHasAudio = view.findViewById(R.id.ll_asset_show_has_audio);
        llAssetShowHasVideo = view.findViewById(R.id.ll_asset_show_has_video);
        cvAssetShowCampaign = view.findViewById(R.id.cv_asset_show_campaign);
        cvAssetShowDataSale = view.findViewById(R.id.cv_asset_show_data_sale);
        vAssetShowDataSale = view.findViewById(R.id.v_asset_show_data_sale);
        rvAssetAssetsRecycler = view.findViewById(R.id.rv_asset_show_assets);
        rvAssetFreelanceAdsRecycler = view.findViewById(R.id.rv_asset_show_freelance_ads);
    }

    private void initButtons(){

        // Listeners are attached before any reply arrives. They read currentAsset, targetUser and
        // the flags at click time, so they see whatever the latest replies stored.
        ivAssetShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"ivAssetShowMenu clicked");
                // The menu drawer slides in from the left edge; the drawer buttons below close it
                // again before acting.
                drAssetShow.openDrawer(Gravity.LEFT);
            }
        });

        ivAssetShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon is the normal way out. downloadFile hides it while a download runs
                // and restores it on completion, cancel or error.
                dismiss();
            }
        });

        fabAssetShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drAssetShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF("AssetShowDF");
            }
        });

        // The filled bookmark cancels the bookmark and the empty one confirms it. The buttons swap
        // only in the CANCEL_BOOKMARK and CONFIRM_BOOKMARK replies, so a failed request leaves
        // them as they were.
        fabAssetShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap<>();
                map.put("target_id",assetId);
                map.put("operator_id",(pref.getLong("user_id", -1)+""));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/events/cancel_asset_bookmark", null, map, "CANCEL_BOOKMARK");
            }
        });

        fabAssetShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap<>();
                map.put("target_id",assetId);
                map.put("operator_id",(pref.getLong("user_id", -1)+""));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/events/confirm_asset_bookmark", null, map, "CONFIRM_BOOKMARK");
            }
        });

        fabAssetShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drAssetShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });

        fabAssetShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drAssetShow.closeDrawer(Gravity.LEFT, true);
                // A second report of the same asset only shows a notice; targetReported comes from
                // the asset events reply.
                if (targetReported) {
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext,null,null,header,message,res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    // The ticket dialog is shown through the activity's fragment manager, so it
                    // stays after this dialog dismisses itself on the next line.
                    showTicketDialog("report");
                    dismiss();
                }
            }
        });

        if ((current_user_is_agent && !current_user_is_admin)) {
            fabAssetShowCopyRight.setVisibility(View.GONE);
        } else {
            fabAssetShowCopyRight.setVisibility(View.VISIBLE);
        }

        fabAssetShowCopyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"ivHiringShowMenu clicked");
                Log.d(TAG,"ivHiringShowMenu popupIsLocked : " + popupIsLocked);

                drAssetShow.closeDrawer(Gravity.LEFT, true);

                if (targetCopyrightReported) {
                    String header = res.getString(R.string.repeated_copyright_report_header);
                    String message = res.getString(R.string.repeated_copyright_report_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext,null,null,header,message,res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else if (!popupIsLocked){
                    showTicketDialog("copyright");
                    dismiss();
                }
            }
        });

        tvAssetShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full description; the inline description view shows the same text.
                new MyServerMessageController(mContext).showContent(currentAsset.get(0).getDescription());
            }
        });

        llAssetShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // targetUserRoleCode comes from the user reply. Only roles "21", "22" and "23"
                // open a profile; every other role makes the tap do nothing.
                switch (targetUserRoleCode) {
                    case "21":
                    case "22":
                    case "23":
                        ProfileShowDialogFragment dialogFragment = new ProfileShowDialogFragment();
                        dialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
                        args.putString("user_id", targetUserId);
                        args.putString("from", "assetShow");
                        dialogFragment.setArguments(args);
                        break;
                    default:
                        break; }
            }
        });

        sivAssetShowMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows mainPhotoUrl at full size; it is "-1" until the asset reply has built the
                // URL.
                MyImageUtils.showPhotoFullFitByUrl(mContext,mainPhotoUrl);
            }
        });

        // Approve asks for confirmation first and sends the request only on yes. The buttons swap
        // in the APPROVE_ASSET reply, not here.
        fabAssetShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.approve_page_header);
                String message = mContext.getResources().getString(R.string.approve_page_message);
                String yes = mContext.getResources().getString(R.string.yes_fa);
                String no = mContext.getResources().getString(R.string.no_fa);

                MyCustomBottomSheet.showYesNoWithHeader(mContext,null,null,header,message,yes,no, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Map map = new HashMap<>();
                        map.put("agent_user_id",""+(pref.getLong("user_id", -1)));
                        map.put("asset_id",assetId);
                        map.put("target_user_id",targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/approve_asset_by_inspector", null, map, "APPROVE_ASSET");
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

        // The un-approve request also carries the asset's introduction text, read from the loaded
        // asset when yes is pressed.
        fabAssetShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String header = mContext.getResources().getString(R.string.unApprove_page_header);
                String message = mContext.getResources().getString(R.string.unApprove_page_message);
                String yes = mContext.getResources().getString(R.string.yes_fa);
                String no = mContext.getResources().getString(R.string.no_fa);

                MyCustomBottomSheet.showYesNoWithHeader(mContext,null,null,header,message,yes,no, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Map map = new HashMap<>();
                        map.put("agent_user_id",""+(pref.getLong("user_id", -1)));
                        map.put("asset_id",assetId);
                        map.put("target_user_id",targetUserId);
                        map.put("introduction",currentAsset.get(0).getIntroduction());
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/unApprove_asset_by_inspector", null, map, "UN_APPROVE_ASSET");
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

        btAssetShowDownloadMainFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free assets download at once. Paid ones must pass the market check on the target
                // user, then an ownership check, then go either to the charity price dialog or
                // straight to payment. Example: price 500000 with a charity owner and a non-album
                // asset opens openGetPaymentDF; the same price for another owner calls
                // payment(500000).
                if (currentAsset.get(0).getPrice() == 0) {
                    downloadFile();
                } else {
                    if (!targetUserCanRequestMarket) {
                        String warning = res.getString(R.string.asset_show_market_request_warning);
                        MyCustomBottomSheet.showOk(mContext, warning, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else if (currentAsset.get(0).getOwner_id() == Long.parseLong(currentUserId)
                            || currentAsset.get(0).getUser_id() == Long.parseLong(currentUserId)) {
                        String warning = res.getString(R.string.asset_show_owner_download_warning);
                        MyCustomBottomSheet.showOk(mContext, warning, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else {
                        Log.d(TAG, "btAssetShowDownloadMainFile clicked  assetOwnerIsCharity : " + assetOwnerIsCharity);
                        Log.d(TAG, "btAssetShowDownloadMainFile clicked  asset_is_album : " + asset_is_album);
                        Log.d(TAG, "btAssetShowDownloadMainFile clicked  price : " + currentAsset.get(0).getPrice());
                        // A charity owner's single asset takes a price chosen by the buyer; album
                        // assets and other owners use the stored price.
                        if (assetOwnerIsCharity && !asset_is_album) {
                            //show pop up to get price
                            openGetPaymentDF();
                        } else {
                            payment(currentAsset.get(0).getPrice());
                        }
                    }
                }
            }
        });

        btAssetShowLikeDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owners and uploaders cannot like or dislike their own asset; anyone else gets
                // the events dialog.
                if (currentAsset.get(0).getOwner_id() == Long.parseLong(currentUserId)
                        || currentAsset.get(0).getUser_id() == Long.parseLong(currentUserId)) {
                    String warning = res.getString(R.string.asset_show_owner_like_dislike_warning);
                    MyCustomBottomSheet.showOk(mContext, warning, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    openEventDF();
                }
            }


        });

    }

    private void openImageTextDF() {
        String subjectFa = res.getString(R.string.asset_);
        // Builds the share payload from the loaded asset and the target user, so both replies must
        // have arrived before the share button is used.
        String slug = currentAsset.get(0).getSlug();
        String targetId = currentAsset.get(0).getId() + "";
        String userName = targetUser.get(0).getProfile_name();
        String introduction = currentAsset.get(0).getIntroduction();
        String description = currentAsset.get(0).getDescription();
        String photo = currentAsset.get(0).getPhoto();

        Bundle args = new Bundle();
        String imageUrl;
        // Photo "-1" means the asset has no photo, and a fixed generic image is shared instead.
        if (!photo.equals("-1")) {
            imageUrl = "https://assetshop.example/photos/" + MyConvertors.convertFileNameToUrl(photo) + "/" + photo;
        } else {
            imageUrl = "https://assetshop.example/photos/FX/assets.png";
        }
        // The dialog is shown before its arguments are set, which works because the show
        // transaction commits later and the arguments are in place by then.
        ImageTextDialogFragment dialogFragment = new ImageTextDialogFragment(mContext);
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        args.putString("slug", slug);
        args.putBoolean("hasWebPage", true);
        args.putString("subjectFa", subjectFa);
        args.putString("userName", userName);
        args.putString("introduction", introduction);
        args.putString("description", description);
        args.putString("imageUrl", imageUrl);
        args.putString("targetTag", "AssetShowDF");
        args.putString("targetId", targetId);
        args.putString("targetUserId", targetUserId);


        dialogFragment.setArguments(args);
    }


    /**
     * Called from the campaign reply only when the asset is not the campaign's album. It fills the
     * campaign card and wires its three click targets.
     */
    private void initCampaignBox() {
        Log.d(TAG, "initCampaignBox()");
        cvAssetShowCampaign.setVisibility(View.VISIBLE);
        tvAssetShowCampaignOwnerName.setText(currentAsset.get(0).getOwner_name());
        tvAssetShowCampaignIntroduction.setText(assetCampaign.get(0).getIntroduction());

        // A 5% size request of the same URL is shown as a thumbnail while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        //set up campaign photo
        String photo;
        String photoUrl;
        // A null or "-1" campaign photo falls back to a fixed campaign image. Here only a null
        // storage location falls back to the default_storage_location preference, while the owner
        // and main photo code also treat "" and "null" that way.
        if (currentAsset.get(0).getCampaign_photo() != null
                && !currentAsset.get(0).getCampaign_photo().equals("-1")) {
            photo = currentAsset.get(0).getCampaign_photo();
            String urlArrangement = MyConvertors.convertFileNameToUrl(currentAsset.get(0).getCampaign_photo());
            String storageUrlBase = currentAsset.get(0).getStorage_photo_location();
            if (storageUrlBase == null) {
                storageUrlBase = pref.getString("default_storage_location", "assetshop.example");
            }
            String finalStorageUrlBase = "https://" + storageUrlBase + "/photos/";
            photoUrl =  finalStorageUrlBase + urlArrangement + "/" + photo;
        } else {
            photoUrl = "https://assetshop.example/photos/FX/campaigns.png";
        }

        Glide.with(mContext)
                .load(photoUrl)
                .thumbnail(thumbnailRequest.load(photoUrl))
                .override(100, 100)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivAssetShowCampaignPhoto);
        //set up campaign photo
        Log.d(TAG, "initCampaignBox assetCampaignStatus : " + assetCampaignStatus);
        // For a joining campaign the status row is hidden and the owner hint appears only for a
        // charity owner. Any other status hides the hint and shows the campaign's general status
        // text.
        if (Objects.equals(assetCampaignStatus, "joining")
        ) {
            if (assetOwnerIsCharity) {
                llAssetShowCampaignOwnerHint.setVisibility(View.VISIBLE);
            }
            llAssetShowCampaignStatus.setVisibility(View.GONE);
        } else {
            llAssetShowCampaignOwnerHint.setVisibility(View.GONE);

            llAssetShowCampaignStatus.setVisibility(View.VISIBLE);
            tvAssetShowCampaignStatus.setText(assetCampaignStatusFaGeneral);
        }

        tvAssetShowCampaignOwnerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner name opens the owner's profile, keyed by owner_id rather than by the
                // target user.
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
                Bundle args = new Bundle();
                args.putString("user_id", currentAsset.get(0).getOwner_id() + "");
                args.putString("from", "assetShowDF");
                profileShowDialogFragment.setArguments(args); } });

        tvAssetShowCampaignIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Both the introduction and the photo open the campaign view with the owner id and
                // the asset's shop id as campaign_id.
                CampaignShowDialogFragment dialogFragment = new CampaignShowDialogFragment();
                dialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowFragment");
                args.putLong("user_id", currentAsset.get(0).getOwner_id());
                args.putString("campaign_id", currentAsset.get(0).getShop_id() + "");
                args.putString("preview_mode", "normal");
                args.putString("from", "assetShow");
                dialogFragment.setArguments(args); } });

        sivAssetShowCampaignPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                CampaignShowDialogFragment dialogFragment = new CampaignShowDialogFragment();
                dialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignShowFragment");
                args.putLong("user_id", currentAsset.get(0).getOwner_id());
                args.putString("campaign_id", currentAsset.get(0).getShop_id() + "");
                args.putString("preview_mode", "normal");
                args.putString("from", "assetShow");
                dialogFragment.setArguments(args);
            } });
    }

    private  void initPriceBox(){
        Log.d(TAG, "initPriceBox()");

        // Charity non-album assets show a free-price label. Otherwise price 0 shows the download
        // labels, with a variant for portfolios, and other prices are divided by 10 and grouped in
        // thousands. Example: price 1250000 becomes "125,000" before enToFa converts its digits.
        if (assetOwnerIsCharity && !asset_is_album) {
            tvAssetShowSaleLabel.setText("فروش");
            tvAssetShowPrice.setText("قیمت : آزاد");
        } else {
            if (currentAsset.get(0).getPrice() == 0) {
                tvAssetShowSaleLabel.setText("دانلود");
                if (currentAsset.get(0).getIs_portfolio()) {
                    tvAssetShowPrice.setText("رایگان ( نمونه کار )");
                } else {
                    tvAssetShowPrice.setText("رایگان");
                }
            } else {
                tvAssetShowSaleLabel.setText("فروش");
                tvAssetShowPrice.setText(MyConvertors.enToFa(String.format("%,d", currentAsset.get(0).getPrice() / 10) + " " + "تومان "));
            }
        }

    }

    private void arrangeDownloadButton() {
        Log.d(TAG, "arrangeDownloadButton");
        // Label depends on price alone: any non-zero price gets the purchase label.
        // reArrangeDownloadButton can change it once campaign data arrives.
        if (currentAsset.get(0).getPrice() != 0) {
            btAssetShowDownloadMainFile.setText("خرید");
        } else {
            btAssetShowDownloadMainFile.setText("دانلود");
        }
    }

    private void reArrangeDownloadButton() {
        Log.d(TAG, "reArrangeDownloadButton assetCampaignStatus : " + assetCampaignStatus);
            // Inside a campaign the buttons show only while the status is "joining". A charity
            // owner gets the purchase label even at price 0, because such assets take a
            // buyer-chosen price.
            if (Objects.equals(assetCampaignStatus, "joining")) {
                llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                if (currentAsset.get(0).getPrice() == 0 && !assetOwnerIsCharity) {
                    btAssetShowDownloadMainFile.setText("دانلود");
                } else {
                    btAssetShowDownloadMainFile.setText("خرید");
                }
            } else {
                llAssetShowButtonsContainer.setVisibility(View.GONE);
            }
    }


    private void openGetPaymentDF() {
        // The price limits are stored in base units and divided by 10 for entry; the defaults give
        // a range of 30000 to 30000000. The confirmed amount is multiplied by 10 again before
        // payment.
        int charityMinPrice = (int) (pref.getLong("charity_campaign_asset_price_min", 300000L) / 10);
        int charityMaxPrice = (int) (pref.getLong("charity_campaign_asset_price_max", 300000000L) / 10);

        // A one-element array lets the anonymous listeners below change the chosen price, because
        // a captured local has to be effectively final.
        final int[] new_price = {0};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = AssetShowDialogFragment.this.requireActivity().getLayoutInflater();
        View alertView = layoutInflater.inflate(R.layout.dialog_message_get_price, null);
        dialogBuilder.setView(alertView);

        EditTextView etvPrice = alertView.findViewById(R.id.etv_mgp_price);
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);


        TextView tvPaymentHeader = alertView.findViewById(R.id.tv_mgp_header);
        TextView tvPaymentMessage = alertView.findViewById(R.id.tv_mgp_message);
        Button btPaymentConfirm = alertView.findViewById(R.id.bt_mgp_confirm);
        Button btPaymentLeave = alertView.findViewById(R.id.bt_mgp_leave);
        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background lets the custom layout draw its own shape.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        String message = res.getString(R.string.asset_show_get_price_message_line_1)
                + "\n\n" + res.getString(R.string.asset_show_get_price_message_line_2)
                + "\n\n" + res.getString(R.string.asset_show_get_price_message_line_3)
                + " " + MyConvertors.enToFa(String.format("%,d", charityMinPrice))
                + " " + res.getString(R.string.toman);

        tvPaymentMessage.setText(message);
        tvPaymentHeader.setText(res.getString(R.string.asset_show_get_price_header));

        btPaymentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero amount below the minimum shows a notice, and so does one above the
                // maximum. Otherwise the dialog closes and payment gets the amount times 10.
                // Example: 50000 entered with the default limits calls payment(500000). An empty
                // field leaves 0, which passes both checks and reaches payment(0).
                if (new_price[0] != 0 && new_price[0] < charityMinPrice) {
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.asset_essential_min_price)
                                    + " " + MyConvertors.enToFa(String.format("%,d", charityMinPrice))
                                    + " " + res.getString(R.string.toman), res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }); } else if (new_price[0] > charityMaxPrice) {
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.asset_essential_max_price)
                            + " " + MyConvertors.enToFa(charityMaxPrice + "") + " " + res.getString(R.string.toman), res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    alertDialog.dismiss();
                    payment(new_price[0] * 10);
                } }  });

        btPaymentLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }});

        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvPrice.getEtvEtContent().setTextSize(16f);
        etvPrice.getEtvEtContent().setGravity(Gravity.CENTER);
        etvPrice.getEtvCbCheck().setVisibility(View.GONE);

        // Clearing the field resets the subtitle, alert and stored price to 0 together.
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvSubtitle().setText("");
                etvPrice.getEtvTvAlert().setText("");
                new_price[0] = 0;
            }
        });

        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Commas are removed before parsing, so a grouped entry such as "45,000" reads as
                // 45000; an empty field counts as 0.
                long p_price = 0;
                if (!s.toString().equals("")) {
                    p_price = Long.parseLong(s.toString().replaceAll(",",""));
                }
                Log.d(TAG, "etvAssetEssentialPrice afterTextChanged p_price : "+ p_price);
                // Within the maximum, the thousands watcher formats the field and its result
                // becomes the price. Above it, the text is cut to a tenth, which fires this
                // watcher again. Example with the default maximum: 300000001 is replaced by
                // 30000000, which then passes as the maximum itself.
                if (p_price <= charityMaxPrice) {
                    new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                    NumberTextWatcherForThousand.setup();
                    if (!(etvPrice.getEtvEtContent().getText().toString().equals(""))) {
                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : "+ NumberTextWatcherForThousand.getResultValue());
                        new_price[0] = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());

                    } else {
                        new_price[0] = 0;
                    }
                } else {
                    etvPrice.getEtvEtContent().setText((p_price / 10) + "");
                    new_price[0] = (int) (p_price / 10);
                }
            }
        });
    }

    private void payment(int price) {
        Log.d(TAG,"payment() : "+ price);
        // The buttons stay hidden while the invoice is open, and the invoice callback shows them
        // again.
        llAssetShowButtonsContainer.setVisibility(View.GONE);

        String title = mContext.getResources().getString(R.string.buy);
        String description;
        if (assetOwnerIsCharity) {
            description = mContext.getResources().getString(R.string.asset_show_invoice_description_charity);
        } else {
            description = mContext.getResources().getString(R.string.asset_show_invoice_description);
        }
        String payment_for;
        // VAT applies only when the asset's beneficiary is vatable and is truncated to int.
        // Example: vat_percent 9 and price 500000 give 45000 VAT and a total of 545000; without
        // VAT the total equals the price.
        int vat_percent = pref.getInt("vat_percent",0);
        int op_vat_price = 0;
        if (currentAsset.get(0).isBeneficiary_vatable()){
            op_vat_price = (int) (((double)vat_percent/100)* price);
        }
        int op_total_price = price + op_vat_price;
        long orbited_entity_id = -1;
        // The opening screen picks the payment category. Campaign asset screens give
        // "campaign_assets" and campaign screens give "campaign_albums", both with the asset's
        // shop id. Any other screen gives "assets" with the entity id left at -1.
        if (Objects.equals(from, "campaignAssetsShow") || Objects.equals(from, "campaignUserAssetsShow")) {
            orbited_entity_id = currentAsset.get(0).getShop_id();
            payment_for = "campaign_assets";
        } else if (Objects.equals(from, "userCampaigns") || Objects.equals(from, "CampaignShow")) {
            orbited_entity_id = currentAsset.get(0).getShop_id();
            payment_for = "campaign_albums";
        } else {
            payment_for = "assets";
        }

        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, title, description,
                payment_for, "buy", op_vat_price, 0,
                targetBeneficiaryId, -1L, Long.valueOf(assetId),
                orbited_entity_id,
                op_total_price, 0, price, vat_percent,

                track_id_based_status -> {
                    // The callback gets a status or a track id. "failed", "canceled" and "error"
                    // restore the buttons, and only the first two show a message. Any other value
                    // is kept as the track id and starts the download.
                    Log.i(TAG, "payment result : " + track_id_based_status);
                    llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                    if (Objects.equals(track_id_based_status,"failed")
                            || Objects.equals(track_id_based_status,"canceled")
                            || Objects.equals(track_id_based_status,"error")) {
                        if (!Objects.equals(track_id_based_status,"error")) {
                            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,title,
                                    res.getString(R.string.showcase_promote_failed_message),res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        }
                    }else {
                            // The track id is reused by buy() and by the failure report, so it
                            // must be stored before downloadFile runs.
                            download_track_id= track_id_based_status;
                            downloadFile();
                            llAssetShowButtonsContainer.setVisibility(View.GONE);
                    }
                });
        myInvoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");

    }

    /**
     * Only the payment callback assigns this, so a free download sends whatever value an earlier
     * payment left, or null when there was none.
     */
    String download_track_id;

    private void downloadFile() {
        Log.i(TAG, "downloadFile ");
        // The file goes into the shared Downloads folder under a fresh name: a fixed prefix, a
        // random number below 100,000,000 and the source extension. Example: "report.final.pdf"
        // keeps ".pdf" from its last dot.
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String main_file_name = currentAsset.get(0).getMain_file();
        String extension = main_file_name.substring(main_file_name.lastIndexOf("."));
        Random random = new Random();
        storedFileName = "assetshop_" + random.nextInt(100000000) + extension;
        String urlArrangement = MyConvertors.convertFileNameToUrl(main_file_name);
        // The storage host comes from the asset, or from the default_storage_location preference
        // when it is null; the URL is the host, "/assets/", the converted path and the file name.
        String storageUrlBase = currentAsset.get(0).getStorage_file_location();
        if (storageUrlBase == null) {
            storageUrlBase = pref.getString("default_storage_location", "assetshop.example");
        }
        String finalStorageUrlBase = "https://" + storageUrlBase + "/assets/";
        String file_url =  finalStorageUrlBase + urlArrangement + "/" + main_file_name;
        Log.d(TAG, "downloadFile  file_url : " + file_url);
        // The progress frame replaces the buttons before the status checks, so a pause or resume
        // also leaves the progress visible.
        llAssetShowButtonsContainer.setVisibility(View.GONE);
        flAssetShowDownloadProgressBar.setVisibility(View.VISIBLE);
        tvAssetShowProgressPercentage.setVisibility(View.VISIBLE);

        Log.d(TAG, "Status.RUNNING : " + Status.RUNNING);
        // A call while a download is running pauses it, and a call while it is paused resumes it;
        // only otherwise does a new download start. Cancel and error set downloadID to 0 so the
        // next call starts fresh.
        if (Status.RUNNING == PRDownloader.getStatus(downloadID)) {
            PRDownloader.pause(downloadID);
            return;
        }
        Log.d(TAG, "Status.PAUSED : " + Status.PAUSED);
        if (Status.PAUSED == PRDownloader.getStatus(downloadID)) {
            PRDownloader.resume(downloadID);
            return;
        }

        downloadID = PRDownloader.download(file_url, path, storedFileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.i(TAG, "onStartOrResume ");
                        // The back icon is hidden while data flows, so the dialog cannot be closed
                        // mid-download.
                        ivAssetShowBack.setVisibility(View.GONE);
                        pbAssetShowDownloadProgressBar.setIndeterminate(false);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG, "onCancel ");

                        // A cancelled paid download is reported to the server, whose reply shows
                        // the outcome. A free one shows a toast. Both then restore the buttons,
                        // reset the bar and clear downloadID.
                        if (currentAsset.get(0).getPrice() != 0) {
                            sendDownloadFailedToServer("cancel");
                        } else {
                            Toast.makeText(mContext, "به درخواست شما، دانلود لغو شد.", Toast.LENGTH_LONG).show();
                        }

                        llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                        flAssetShowDownloadProgressBar.setVisibility(View.GONE);
                        tvAssetShowProgressPercentage.setVisibility(View.GONE);
                        ivAssetShowBack.setVisibility(View.VISIBLE);
                        downloadID = 0;
                        pbAssetShowDownloadProgressBar.setProgress(0);
                        tvAssetShowProgressPercentage.setText("");
                        pbAssetShowDownloadProgressBar.setIndeterminate(false);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Log.i(TAG, "onProgress size from database : " + currentAsset.get(0).getMain_file_size_byte());
                        Log.i(TAG, "onProgress size from url : " + progress.totalBytes);
                        // The percentage uses the size stored with the asset rather than the byte
                        // count the server reports. Example: 1,250,000 of 5,000,000 bytes gives
                        // 25.
                        long fileSize = currentAsset.get(0).getMain_file_size_byte();
                        long progressPercent = progress.currentBytes * 100 / fileSize;
                        pbAssetShowDownloadProgressBar.setProgress((int) progressPercent);
                        String progressLine = MyFileUtils.getProgressDisplayLine(progress.currentBytes, fileSize);
                        tvAssetShowProgressPercentage.setText(progressLine);
                        pbAssetShowDownloadProgressBar.setIndeterminate(false);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i(TAG, "onDownloadComplete ");
                        llAssetShowButtonsContainer.setVisibility(View.VISIBLE);

                        Log.d(TAG, "onDownloadComplete assetOwnerIsCharity : " + assetOwnerIsCharity);
                        Log.d(TAG, "onDownloadComplete price : " + currentAsset.get(0).getPrice());

                        // Completion records the sale. A charity non-album asset at price 0 and
                        // every paid asset go through buy(); other free assets go through
                        // free_buy(). Example: price 0 on a charity album goes to free_buy.
                        if (assetOwnerIsCharity && currentAsset.get(0).getPrice() == 0 && !asset_is_album) {
                            buy();
                        } else if (currentAsset.get(0).getPrice() != 0) {
                            buy();
                        } else if (currentAsset.get(0).getPrice() == 0) {
                            free_buy();
                        }

                        llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                        flAssetShowDownloadProgressBar.setVisibility(View.GONE);
                        tvAssetShowProgressPercentage.setVisibility(View.GONE);
                        ivAssetShowBack.setVisibility(View.VISIBLE);

                        String completedMessage =res.getString(R.string.asset_show_download_completed_message_line_1)
                                + "\n" + storedFileName
                                + "\n" + res.getString(R.string.asset_show_download_completed_message_line_2)
                                + "\n" + res.getString(R.string.asset_show_download_completed_message_line_3)
                                + "\n" + res.getString(R.string.asset_show_download_completed_message_line_4)
                                + "\n" + res.getString(R.string.asset_show_download_completed_message_line_5) ;

                        // The only button of the completion sheet opens the Downloads folder.
                        MyCustomBottomSheet.showOk(mContext, completedMessage, res.getString(R.string.show_file_location), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                MyFileUtils.openDownloadFolder(mContext);
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i(TAG, "onError isServerError : " + error.isServerError());
                        Log.i(TAG, "onError isConnectionError : " + error.isConnectionError());
                        Log.i(TAG, "onError ResponseCode : " + error.getResponseCode());

                        // Every error resets the bar, the id and the buttons. Only server errors
                        // are then reported, as "technical" for paid assets or with a toast for
                        // free ones; connection errors just end silently.
                        tvAssetShowProgressPercentage.setText("0");
                        pbAssetShowDownloadProgressBar.setProgress(0);
                        downloadID = 0;
                        pbAssetShowDownloadProgressBar.setIndeterminate(false);

                        llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                        flAssetShowDownloadProgressBar.setVisibility(View.GONE);
                        tvAssetShowProgressPercentage.setVisibility(View.GONE);
                        ivAssetShowBack.setVisibility(View.VISIBLE);


                        if (error.isServerError()) {
                            if (currentAsset.get(0).getPrice() != 0) {
                                sendDownloadFailedToServer("technical");
                            } else {
                                Toast.makeText(mContext, "به علت اشکال فنی، دانلود لغو شد.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        // Tapping the progress pauses first and then asks. Yes cancels, which runs the cancel
        // listener above, and no resumes. Each downloadFile call replaces this listener with one
        // for the current id.
        flAssetShowDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRDownloader.pause(downloadID);
                String message = res.getString(R.string.download_cancel_question);
                String warning = res.getString(R.string.cancel_money_return_warning);

                if (currentAsset.get(0).getPrice() != 0) {
                    message = message + "\n" + warning;
                }

                MyCustomBottomSheet.showYesNo(mContext, message, res.getString(R.string.cancel_download),
                        res.getString(R.string.continue_download), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                PRDownloader.cancel(downloadID);
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                PRDownloader.resume(downloadID);
                                return null;
                            }
                        }
                );
            }
        });
    }

    private void sendDownloadFailedToServer(String category) {
        String route = null;
        // The category picks the reply tag, so "cancel" and "technical" show different notices;
        // any other category leaves the route null.
        if (Objects.equals(category, "cancel")) {
            route = "OPERATION_FAILED_CANCEL";
        } else if (Objects.equals(category, "technical")) {
            route = "OPERATION_FAILED_TECHNICAL";
        }

        String final_from;
        if (!Objects.equals(from, "AssetShowDF")) {
            final_from = from;
        } else {
            final_from ="AssetShowDF";
        }

        // The server gets the payment track id, the opening screen as tag, a fixed source and the
        // category as reason.
        Map map = new HashMap<>();
        map.put("track_id", download_track_id);
        map.put("tag", final_from);
        map.put("source", "downloading_file");
        map.put("reason", category);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/accounting/operation_failed", null, map, route);
    }

    private void buy() {
        // Records a paid or charity sale with its track id; the BUY_ASSET reply bumps the
        // displayed sale count.
        Map map = new HashMap<>();
        map.put("track_id", download_track_id);
        map.put("user_id", (pref.getLong("user_id", -1) + ""));
        map.put("asset_id", assetId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/buy", null, map, "BUY_ASSET");
    }

    private void free_buy() {
        Log.d(TAG, "free_buy()");
        // Records a free download without a track id and shares its reply handling with BUY_ASSET.
        Map map = new HashMap<>();
        map.put("user_id", (pref.getLong("user_id", -1) + ""));
        map.put("asset_id", assetId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/assets/free_buy", null, map, "FREE_BUY_ASSET");
    }

    private void showTicketDialog(String usage) {
        Log.i(TAG,"showTicketDialog");

        // The ticket result is ignored; the dialog gets its target ids through arguments set after
        // show.
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(text -> {
        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");

        Bundle args = new Bundle();
        args.putString("from", "AssetShowDF");
        args.putString("usage", usage);
        args.putString("target_id", assetId);
        args.putString("target_user_id", targetUserId);
        ticketDialogFragment.setArguments(args);
    }

    View vAssetShowDataSale;
    View vAssetShowPresentSizeDivider;

    private void setupPresentFile() {
        Log.i(TAG,"showPresentFile() presentFileExists");

        // The present file name is read once, and all four play listeners below capture this
        // value.
        String presentFileName = currentAsset.get(0).getPresent_file();
        String presentFileExtension = "-1";
        // "-1", empty, null and a name without a dot all mean no present file. Only an exact
        // ".mp4" or ".mp3" shows a play row, and the match is case-sensitive.
        if (!Objects.equals(presentFileName, "-1")
                && !Objects.equals(presentFileName, "")
                && presentFileName != null
                && presentFileName.lastIndexOf(".") >= 0
        ) {
            presentFileExtension = presentFileName.substring(presentFileName.lastIndexOf("."));
        }
        Log.d(TAG,"showPresentFile presentFileExists presentFileExtension : "+ presentFileExtension);

        // Example: "demo.mp3" shows only the audio row, and "clip.mp4" shows only the video row;
        // any other extension hides both.
        if (!Objects.equals(presentFileExtension, "-1")) {
            if ((Objects.equals(presentFileExtension, ".mp4"))) {
                Log.d(TAG,"showPresentFile presentFileExists presentFileExtension = .mp4");
                llAssetShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                llAssetShowHasVideo.setVisibility(View.GONE);
            }

            if ((Objects.equals(presentFileExtension, ".mp3"))) {
                llAssetShowHasAudio.setVisibility(View.VISIBLE);
            }
            else {
                llAssetShowHasAudio.setVisibility(View.GONE);
            }
        } else {
            llAssetShowHasAudio.setVisibility(View.GONE);
            llAssetShowHasVideo.setVisibility(View.GONE);
        }

        llAssetShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFileName);
            }
        });

        llAssetShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFileName);
            }
        });

        // The floating audio and video buttons play the same file as the rows, regardless of which
        // row is visible.
        fabAssetShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFileName);
            }
        });

        fabAssetShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFileName);
            }
        });

    }

    private void playPresent(String presentFileName){
        String urlArrangement = MyConvertors.convertFileNameToUrl(presentFileName);
        // Media URL: the present storage host, or the default_storage_location preference when it
        // is null, then "/presents/", the converted path and the file name; it is handed to the
        // player dialog as mediaUrl.
        String storageUrlBase = currentAsset.get(0).getStorage_present_location();
        if (storageUrlBase == null) {
            storageUrlBase = pref.getString("default_storage_location", "assetshop.example");
        }
        String finalStorageUrlBase = "https://" + storageUrlBase + "/presents/";
        String presentUrl =  finalStorageUrlBase + urlArrangement + "/" + presentFileName;

        Log.d(TAG,"playPresent  presentFile : " + presentFileName);
        Log.d(TAG,"playPresent  presentPath : " + urlArrangement);
        Log.d(TAG,"playPresent  presentUrl : "  + presentUrl);


        Bundle args = new Bundle();
        PlayerViewDialogFragment dialogFragment = new PlayerViewDialogFragment();
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        args.putString("mediaUrl", presentUrl);
        dialogFragment.setArguments(args);

    }

    // The owner's (target user's) photo URL. Both GET_TARGET_USER_DATA and, when the privates
    // arrive after the user data, GET_TARGET_USER_PRIVATES load the photo from it. A storage
    // location that is null, "" or "null" falls back to the default_storage_location pref.
    private String targetUserPhotoUrl() {
        // Callers check the photo against "-1" before calling, so a set photo name is expected
        // here.
        String photo = targetUser.get(0).getPhoto();
        String urlArrangement = MyConvertors.convertFileNameToUrl(photo);
        String storageUrlBase = targetUser.get(0).getStorage_photo_location();
        if (storageUrlBase == null || storageUrlBase.equals("") || storageUrlBase.equals("null")) {
            storageUrlBase = pref.getString("default_storage_location", "assetshop.example");
        }
        String finalStorageUrlBase = "https://" + storageUrlBase + "/photos/";
        return finalStorageUrlBase + urlArrangement + "/" + photo;
    }

    private void openEventDF() {
        Bundle args = new Bundle();
        // The events dialog opens with usage "buy" and no other arguments.
        UserEventsDialogFragment dialogFragment = new UserEventsDialogFragment();
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "UserEventsFragment");
        args.putString("usage", "buy");
        dialogFragment.setArguments(args);
    }

    void initVolleyCallback() {
        // One callback serves every request sent by mVolleyService in this dialog, so each new
        // request needs its own tag and case in this switch.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                // A shared 5% thumbnail builder for the photo loads in this handler.
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);

                // The switch is on the tag passed to the request.
                switch (tag) {
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        Log.i("checkReceivedData", "notifySuccess : GET_CURRENT_USER_ON_TARGET_EVENTS");
                        // "", "no_match" or null means no events: the bookmark shows as off and
                        // nothing is reported.
                        if (response != null
                                && !response.equals("")
                                && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_asset_events_received");
                            // Any non-empty reply other than "no_match" is parsed, and only
                            // element 0 is read; the flag is set before the buttons are updated.
                            currentUserOnAssetEvents = new UserOnAssetEventsParser().parseJson(response);
                            user_on_asset_events_received = true;
                            checkReceivedData();
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnAssetEvents.get(0).getBookmark_is_active());
                            if (currentUserOnAssetEvents.get(0).getBookmark_is_active()) {
                                fabAssetShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabAssetShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabAssetShowBookmarkIsOn.setVisibility(View.GONE);
                                fabAssetShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                            targetReported = currentUserOnAssetEvents.get(0).getReported();
                            targetCopyrightReported = currentUserOnAssetEvents.get(0).getCopyright_reported();
                        } else {
                            user_on_asset_events_received = true;
                            checkReceivedData();
                            targetReported = false;
                            targetCopyrightReported = false;
                            fabAssetShowBookmarkIsOn.setVisibility(View.GONE);
                            fabAssetShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        Log.d("USER_ON_TARGET_EVENTS", "copyright reported : " + targetCopyrightReported);
                        break;

                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        Log.i("ON_TARGET_USER_EVENTS", "notifySuccess : " + response);
                        Log.i("checkReceivedData", "notifySuccess : GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
                        // On "no_match" there is no relation: the four flags are cleared.
                        if (response != null
                                && !response.equals("")
                                && !response.equals("no_match")) {

                            // The reply is parsed and element 0 supplies all four relation flags.
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            Log.i(TAG, "user_on_user_events_received");
                            checkReceivedData();
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the asset stays open, e.g. for a
                            // copyright claim.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser) {
                                setupDialogShow("user_blocked");
                            }
                        } else {
                            user_on_user_events_received = true;
                            checkReceivedData();
                            targetUserBlockedByOperator = false;
                            targetUserReportedByOperator = false;
                            operatorBlockedByTargetUser = false;
                            operatorReportedByTargetUser = false;
                        }
                        break;

                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        Log.i("checkReceivedData", "notifySuccess : GET_TARGET_USER_PRIVATES");
                        // An empty list leaves target_user_privates_received false, so
                        // checkReceivedData never reveals the content.
                        if (!response.equals("[]")) {
                            Log.i(TAG, "target_user_privates_received");
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && (targetUser.get(0).getIs_active() || current_user_is_agent)
                                    && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                // Loaded at 20x20 without a thumbnail; this replaces the role
                                // default set earlier by the user-data branch.
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(20, 20)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivAssetShowUserPhoto);
                            }
                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;



                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        Log.i("checkReceivedData", "notifySuccess : GET_TARGET_USER_DATA");

                        // An empty list leaves the user flag false and never requests the asset,
                        // so the screen stays covered.
                        if (!response.equals("[]")) {
                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            targetUserRoleCode = targetUser.get(0).getRole_code();
                            targetUserCanRequestMarket = targetUser.get(0).can_request_market();
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");
                            // An inactive target user redirects non-agents to an error page.
                            // Agents go on to load the asset.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                setupDialogShow("user_inactive");
                            } else {
                                checkReceivedData();
                                // Asset data is requested only from here, after an active target
                                // user has been received. That is why the asset branch can read
                                // targetUserRoleCode. The asset reply in turn requests campaign
                                // data and freelance ads, so the chain runs user, then asset, then
                                // campaign or ads. For a non-agent with an inactive user the asset
                                // is never requested, and asset_data_received stays false.
                                getAssetData();
                                // Viewing one's own profile hides both report buttons. Example: a
                                // stored user_id of 17 with a target id of 17 hides them.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    fabAssetShowReport.setVisibility(View.GONE);
                                    fabAssetShowCopyRight.setVisibility(View.GONE);
                                }

                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + (!targetUser.get(0).getPhoto().equals("-1")));
                                tvAssetShowUserName.setText(targetUser.get(0).getProfile_name());

                                //set up user photo
                                String photoUrl;
                                // The real photo is used only when one is set, the privates are
                                // loaded and they allow photo details. Otherwise the role default
                                // from MyImageUtils.changePhotoByDefault is used. Privates that
                                // arrive later load the photo in their own handler.
                                if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates != null) {
                                    if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                        photoUrl = targetUserPhotoUrl();
                                        Log.d("GET_TARGET_USER_DATA", "userUrl userUrl : " + photoUrl);
                                    } else {
                                        photoUrl = MyImageUtils.changePhotoByDefault(targetUserRoleCode);
                                    }
                                } else {
                                    photoUrl = MyImageUtils.changePhotoByDefault(targetUserRoleCode);
                                }

                                Glide.with(mContext)
                                        .load(photoUrl)
                                        .thumbnail(thumbnailRequest.load(photoUrl))
                                        .override(20, 20)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivAssetShowUserPhoto);
                                //set up user photo
                            }
                        } else {
                            Log.d("GET_TARGET_USER_DATA", "response = [] ");
                        }
                        break;

                    case "GET_ASSET_DATA":
                        Log.i("GET_ASSET_DATA", "notifySuccess : " + response);
                        // An empty list or "error" leaves asset_data_received false and changes
                        // nothing on screen.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "asset_data_received");
                            currentAsset = new CurrentAssetParser().parseJson(response);
                            asset_data_received = true;
                            assetOwnerIsCharity = Objects.equals(currentAsset.get(0).getOwner_role_code(), "23");

                            Log.d(TAG, "asset_check GET_ASSET_DATA  Owner_role_code : " + currentAsset.get(0).getOwner_role_code());
                            Log.d(TAG, "asset_check GET_ASSET_DATA  assetOwnerIsCharity : " + assetOwnerIsCharity);
                            Log.d(TAG, "asset_check GET_ASSET_DATA  price : " + currentAsset.get(0).getPrice());

                            // The buttons show as soon as the asset is in; reArrangeDownloadButton
                            // may hide them later for campaigns that are not joining.
                            llAssetShowButtonsContainer.setVisibility(View.VISIBLE);
                            checkFakeHint();
                            arrangeDownloadButton();
                            targetOwnerId = currentAsset.get(0).getOwner_id();

                            targetBeneficiaryId = currentAsset.get(0).getBeneficiary_id();
                            long shop_id = currentAsset.get(0).getShop_id();

                            isPortfolio = currentAsset.get(0).getIs_portfolio();
                            Log.d(TAG, "asset_check GET_ASSET_DATA  isPortfolio : " + isPortfolio);

                            // Only portfolios load freelance ads, starting from page 0 with fresh
                            // paging state; other assets hide that section.
                            if (isPortfolio) {
                                currentAssetFreelanceAdsPage = 0;
                                setupAssetFreelanceAdsRecyclerView();
                                getAssetFreelanceAds(0);
                            } else {
                                llAssetShowFreelanceAds.setVisibility(View.GONE);
                            }

                            // Shop id 0 means no campaign, so the campaign flag is set here and
                            // the price box is filled now. Otherwise the campaign reply fills it,
                            // the other-assets row is hidden and the owner hint follows role "23".
                            if (shop_id == 0) {
                                campaign_data_received = true;
                                checkReceivedData();
                                asset_is_album = false;
                                initPriceBox();
                            } else {
                                getCampaignData(shop_id);
                                llAssetShowAssets.setVisibility(View.GONE);

                                Log.i("GET_ASSETS_DATA", "owner_role_code : " + currentAsset.get(0).getOwner_role_code());

                                if (Objects.equals(currentAsset.get(0).getOwner_role_code(), "23")) {
                                    llAssetShowCampaignOwnerHint.setVisibility(View.VISIBLE);
                                } else {
                                    llAssetShowCampaignOwnerHint.setVisibility(View.GONE);
                                }
                            }

                            Log.d("GET_ASSET_DATA", "Status : " + currentAsset.get(0).getStatus());
                            // A status other than "showing" sends non-agents to the error page.
                            // Agents stay, but llAssetShow is made visible and hits are counted
                            // only for showing assets.
                            if (!Objects.equals(currentAsset.get(0).getStatus(), "showing")) {
                                Log.d("GET_ASSET_DATA", "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");
                            } else {
                                llAssetShow.setVisibility(View.VISIBLE);
                                increaseHits();
                            }


                            // A set photo builds a URL on the storage host, falling back to the
                            // preference when the location is null, "" or "null". A "-1" photo
                            // uses the generic image only when the user reply has set
                            // targetUserRoleCode.
                            if (!currentAsset.get(0).getPhoto().equals("-1")) {
                                String photoName = currentAsset.get(0).getPhoto();
                                String urlArrangement = MyConvertors.convertFileNameToUrl(currentAsset.get(0).getPhoto());
                                String storageUrlBase = currentAsset.get(0).getStorage_photo_location();
                                if (storageUrlBase == null || storageUrlBase.equals("") || storageUrlBase.equals("null")) {
                                    storageUrlBase = pref.getString("default_storage_location", "assetshop.example");
                                }
                                String finalStorageUrlBase = "https://" + storageUrlBase + "/photos/";
                                mainPhotoUrl = finalStorageUrlBase + urlArrangement + "/" + photoName;
                            } else if (targetUserRoleCode != null) {
                                mainPhotoUrl = "https://assetshop.example/photos/FX/assets.png";
                            }

                            // Loaded as a bitmap into a custom target, so the image is kept in
                            // mainPhotoBitmap as well as shown.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivAssetShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });

                            // The introduction is clipped with a limit of 53 before its digits are
                            // converted.
                            tvAssetShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentAsset.get(0).getIntroduction(), 53)));

                            // A description of "-1" hides the whole block; otherwise the full text
                            // shows and the "more" link stays hidden.
                            if (!Objects.equals(currentAsset.get(0).getDescription(), "-1")) {
                                llAssetShowDescription.setVisibility(View.VISIBLE);
                                tvAssetShowDescriptionMore.setVisibility(View.GONE);
                                tvAssetShowDescription.setText(currentAsset.get(0).getDescription());
                            } else {
                                llAssetShowDescription.setVisibility(View.GONE);
                            }

                            // getReadableCountUnitFa returns the number text at index 0 and its
                            // unit at index 1. Likes and dislikes pass "user" as the second
                            // argument, and the other counts pass "".
                            String[] readableCountUnitFa;
                            Log.d("GET_ASSET_DATA", "totalSales from sever : " + currentAsset.get(0).getTotalSaleCount());
                            readableCountUnitFa = MyConvertors.getReadableCountUnitFa(currentAsset.get(0).getTotalSaleCount(), "");
                            Log.d("GET_ASSET_DATA", "totalSalesCount : " + readableCountUnitFa[0]);
                            Log.d("GET_ASSET_DATA", "totalSalesUnit : " + readableCountUnitFa[1]);
                            tvAssetShowSaleCount.setText(readableCountUnitFa[0]);
                            tvAssetShowSaleUnit.setText(readableCountUnitFa[1]);

                            Log.d("GET_ASSET_DATA", "Likes from sever : " + currentAsset.get(0).getLikesCount());
                            readableCountUnitFa = MyConvertors.getReadableCountUnitFa(currentAsset.get(0).getLikesCount(), "user");
                            Log.d("GET_ASSET_DATA", "LikesCount : " + readableCountUnitFa[0]);
                            Log.d("GET_ASSET_DATA", "LikesUnit : " + readableCountUnitFa[1]);
                            tvAssetShowLikeCount.setText(readableCountUnitFa[0]);
                            tvAssetShowLikeUnit.setText(readableCountUnitFa[1]);

                            Log.d("GET_ASSET_DATA", "Likes from sever : " + currentAsset.get(0).getDislikesCount());
                            readableCountUnitFa = MyConvertors.getReadableCountUnitFa(currentAsset.get(0).getDislikesCount(), "user");
                            Log.d("GET_ASSET_DATA", "dislikesCount : " + readableCountUnitFa[0]);
                            Log.d("GET_ASSET_DATA", "DisikesUnit : " + readableCountUnitFa[1]);
                            tvAssetShowDislikeCount.setText(readableCountUnitFa[0]);
                            tvAssetShowDislikeUnit.setText(readableCountUnitFa[1]);

                            Log.d("GET_ASSET_DATA", "Bookmarks from sever : " + currentAsset.get(0).getBookmarks());
                            readableCountUnitFa = MyConvertors.getReadableCountUnitFa(currentAsset.get(0).getBookmarks(), "");
                            Log.d("GET_ASSET_DATA", "BookmarksCount : " + readableCountUnitFa[0]);
                            Log.d("GET_ASSET_DATA", "BookmarksUnit : " + readableCountUnitFa[1]);
                            tvAssetShowBookmarkCount.setText(readableCountUnitFa[0]);
                            tvAssetShowBookmarkUnit.setText(readableCountUnitFa[1]);

                            Log.d("GET_ASSET_DATA", "Hits from sever : " + currentAsset.get(0).getHits());
                            readableCountUnitFa = MyConvertors.getReadableCountUnitFa(currentAsset.get(0).getHits(), "");
                            Log.d("GET_ASSET_DATA", "HitsCount : " + readableCountUnitFa[0]);
                            Log.d("GET_ASSET_DATA", "HitsUnit : " + readableCountUnitFa[1]);
                            tvAssetShowHitsCount.setText(readableCountUnitFa[0]);
                            tvAssetShowHitsUnit.setText(readableCountUnitFa[1]);


                            Log.d("GET_ASSET_DATA", "present file : " + currentAsset.get(0).getPresent_file());
                            Log.d("GET_ASSET_DATA", "present file size: " + currentAsset.get(0).getPresent_file_size_byte());
                            setupPresentFile();



                            // With a main file of "-1" the file type, size and extension keep
                            // their layout defaults. Example: "pack.rar" shows "rar" as the
                            // extension.
                            if (!Objects.equals(currentAsset.get(0).getMain_file(), "-1")) {
                                tvAssetShowFileType.setText(currentAsset.get(0).getAsset_type_title());
                                Log.d("GET_ASSET_DATA", "main file size : " + currentAsset.get(0).getMain_file_size_byte());
                                String[] fileSize = MyConvertors.getReadableByteUnitFa(currentAsset.get(0).getMain_file_size_byte());
                                Log.d("GET_ASSET_DATA", "fileSize : " + fileSize[0]);
                                Log.d("GET_ASSET_DATA", "fileSizeUnit : " + fileSize[1]);
                                tvAssetShowFileSize.setText(fileSize[0]);
                                tvAssetShowFileSizeUnit.setText(fileSize[1]);
                                tvAssetShowFileExtension.setText((currentAsset.get(0).getMain_file().substring(currentAsset.get(0).getMain_file().lastIndexOf("."))).replace(".", ""));
                            }
                            Log.d("GET_ASSET_DATA", "User_id : " + currentAsset.get(0).getUser_id());
                            Log.d("GET_ASSET_DATA", "Owner_id : " + currentAsset.get(0).getOwner_id());

                            // Admins and inspectors see one review button: approve for a rejected
                            // asset and un-approve for any other status. Everyone else sees
                            // neither.
                            if (current_user_is_admin || current_user_is_inspector) {
                                if (Objects.equals(currentAsset.get(0).getStatus(), "rejected")) {
                                    fabAssetShowApprove.setVisibility(View.VISIBLE);
                                    fabAssetShowUnApprove.setVisibility(View.GONE);
                                } else {
                                    fabAssetShowApprove.setVisibility(View.GONE);
                                    fabAssetShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabAssetShowApprove.setVisibility(View.GONE);
                                fabAssetShowUnApprove.setVisibility(View.GONE);
                            }
                            // Scrolls the stats strip to its right end once all values are set.
                            svAssetShowDataContainer.fullScroll(View.FOCUS_RIGHT);
                        }

                        break;

                    case "GET_FREELANCE_ADS":
                        Log.i("GET_FREELANCE_ADS", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i(TAG, "asset_freelanceAds_data_received");

                            // The adapter is rebuilt for every page. Its callback requests page 0
                            // again and marks the list changed, so the next reply replaces the
                            // accumulated ads instead of appending.
                            assetShowFreelanceAdAdapter = new HorizontalFreelanceAdsAdapter(getContext(), targetUserId, new ArrayList<>(), result -> {
                                getAssetFreelanceAds(0);
                                assetFreelanceAdsDataListChanged = true;
                                currentAssetFreelanceAdsPage = 0;
                            });

                            newAssetFreelanceAds = new UserFreelanceAdParser().parseJson(response);

                            if (assetFreelanceAdsDataListChanged) {
                                allAssetFreelanceAds.clear();
                            }
                            allAssetFreelanceAds.addAll(newAssetFreelanceAds);
                            // The layout manager state is saved before the new adapter is set and
                            // restored after the data is replaced, so the user's position survives
                            // the swap.
                            assetFreelanceAdsRecyclerViewState = rvAssetFreelanceAdsRecycler.getLayoutManager().onSaveInstanceState();

                            rvAssetFreelanceAdsRecycler.setAdapter(assetShowFreelanceAdAdapter);
                            assetShowFreelanceAdAdapter.replaceData(allAssetFreelanceAds);
                            assetFreelanceAdsDataListChanged = false;
                            rvAssetFreelanceAdsRecycler.getLayoutManager().onRestoreInstanceState(assetFreelanceAdsRecyclerViewState);

                        } else {
                            // An empty first page hides the section; an empty later page only ends
                            // the paging.
                            if (currentAssetFreelanceAdsPage == 0) {
                                llAssetShowFreelanceAds.setVisibility(View.GONE);
                            }
                        }
                        break;




                    //when a paid download is canceled
                    case "OPERATION_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_CANCEL : " + response);
                        // Reply to a cancelled paid download: shows the refusal notice.
                        String rf_cancel = res.getString(R.string.cancel_download_refused_inform);
                        MyCustomBottomSheet.showOk(mContext, rf_cancel, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

                        break;

                    //when a paid download fails on the server side
                    case "OPERATION_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_TECHNICAL : " + response);
                        // Reply to a failed paid download: shows the technical failure notice.
                        String rf_technical_cancel = res.getString(R.string.technical_download_refused_inform);
                        String sending_money_result = res.getString(R.string.technical_money_return_inform);

                        MyCustomBottomSheet.showOk(mContext, rf_technical_cancel, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                        break;




                    case "GET_OTHER_ASSETS_DATA":
                        Log.i("GET_OTHER_ASSETS", "notifySuccess : " + response);
                        if (!Objects.equals(response, "[]")) {
                            Log.i(TAG, "other_asset_data_received");
                            // Same replace-or-append scheme as the freelance ads, for the target
                            // user's other assets.
                            assetShowAssetAdapter = new HorizontalAssetsAdapter(getContext(), "asset", targetUserId, new ArrayList<>(), result -> {
                                getAssetAssets(0);
                                assetAssetsDataListChanged = true;
                                currentAssetAssetsPage = 0;
                            });

                            newAssetAssets = new UserAssetParser().parseJson(response);

                            if (assetAssetsDataListChanged) {
                                allAssetAssets.clear();
                            }
                            allAssetAssets.addAll(newAssetAssets);
                            assetAssetsRecyclerViewState = rvAssetAssetsRecycler.getLayoutManager().onSaveInstanceState();

                            rvAssetAssetsRecycler.setAdapter(assetShowAssetAdapter);
                            assetShowAssetAdapter.replaceData(allAssetAssets);
                            assetAssetsDataListChanged = false;
                            rvAssetAssetsRecycler.getLayoutManager().onRestoreInstanceState(assetAssetsRecyclerViewState);
                        } else {
                            Log.d("GET_OTHER_ASSETS", "response = [] ");
                            if (currentAssetAssetsPage == 0) {
                                llAssetShowAssets.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "BUY_ASSET":
                    case "FREE_BUY_ASSET":
                        Log.i("BUY_ASSET", "notifySuccess : " + response);
                        // The displayed sale count becomes the stored count plus one, and only the
                        // number view changes. Example: "41" is shown as the readable form of 42.
                        String[] readableCountUnitFa = MyConvertors.getReadableCountUnitFa(( Integer.parseInt(currentAsset.get(0).getTotalSaleCount()) + 1) + "", "");
                        tvAssetShowSaleCount.setText(readableCountUnitFa[0]);
                        break;


                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        // The bookmark replies swap the two buttons and clear popupIsLocked
                        // whatever the response text is.
                        fabAssetShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabAssetShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;

                        break;

                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabAssetShowBookmarkIsOn.setVisibility(View.GONE);
                        fabAssetShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;

                    case "GET_CAMPAIGN_DATA":
                        Log.i("GET_CAMPAIGN_DATA", "notifySuccess : " + response);
                        // An empty list or "error" leaves campaign_data_received false, so the
                        // content stays hidden.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "campaign_data_received");
                            assetCampaign = new CurrentCampaignParser().parseJson(response);
                            assetCampaignTypeCode = assetCampaign.get(0).getCampaign_type_code();
                            assetCampaignStatus = assetCampaign.get(0).getStatus();
                            assetCampaignStatusFaGeneral = assetCampaign.get(0).getStatus_fa_general();

                            long album_id = assetCampaign.get(0).getAlbum_id();

                            // The campaign card and button rearranging run only when the asset is
                            // not the campaign's album; the price box is filled in both cases,
                            // after asset_is_album is known.
                            if (currentAsset.get(0).getId() != album_id) {
                                asset_is_album = false;
                                initCampaignBox();
                                reArrangeDownloadButton();
                            } else {
                                asset_is_album = true;
                            }

                            Log.d(TAG, "asset_check GET_CAMPAIGN_DATA  asset_is_album : " + asset_is_album);
                            initPriceBox();

                            campaign_data_received = true;
                            checkReceivedData();
                        }

                        break;

                    case "APPROVE_ASSET":
                        // Any reply other than "no_match" counts as success and swaps the review
                        // buttons.
                        if (!response.equals("no_match")) {
                            fabAssetShowApprove.setVisibility(View.GONE);
                            fabAssetShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "UN_APPROVE_ASSET":
                        if (!response.equals("no_match")) {
                            fabAssetShowApprove.setVisibility(View.VISIBLE);
                            fabAssetShowUnApprove.setVisibility(View.GONE);
                        }
                        break;



                    case "INCREASE_HITS":
                        // Only logged; hits on screen keep the value from the asset reply.
                        Log.i(TAG, "notifySuccess INCREASE_HITS : " + response);
                        break;
                }

            }


            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                new MyErrorController(mContext).showVolleyErrorPage(error, "AssetShowDF");
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    private void increaseHits() {
        Log.i(TAG, "increaseHits");
        Log.d(TAG, "increaseHits operator_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, "increaseHits target_id : " + assetId);
        // Hits are counted only for a logged-in operator who is not the target user. Example: id
        // "17" viewing target "17" sends nothing.
        if (!Objects.equals(currentUserId, "-1")
                && !Objects.equals(currentUserId, targetUserId)) {
            Map map = new HashMap<>();
            map.put("operator_id",(pref.getLong("user_id", -1)+""));
            map.put("target_id",assetId);
            map.put("subject","assets");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://assetshop.example/api/events/increase_hits", null, map, "INCREASE_HITS");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its enter and exit animation can be set here.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    private void openNodeBlogDF(String node_tag) {
        // Opens help articles for the given node tag, marked as opened from this dialog; the
        // result callback is empty.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(text -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", node_tag);
        args.putString("from", "AssetShowDF");
        nodeBlogsDialogFragment.setArguments(args);

    }
}
