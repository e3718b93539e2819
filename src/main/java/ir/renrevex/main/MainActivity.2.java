package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import ir.renrevex.main.dialogs.DocumentsDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.UserAssetsDialogFragment;
import ir.renrevex.main.dialogs.UserBlogsDialogFragment;
import ir.renrevex.main.dialogs.UserCampaignsDialogFragment;
import ir.renrevex.main.dialogs.UserCommentsDialogFragment;
import ir.renrevex.main.dialogs.UserEventsDialogFragment;
import ir.renrevex.main.dialogs.UserForumsDialogFragment;
import ir.renrevex.main.dialogs.UserFreelanceAdsDialogFragment;
import ir.renrevex.main.dialogs.UserHiringsDialogFragment;
import ir.renrevex.main.dialogs.UserNeedsDialogFragment;
import ir.renrevex.main.dialogs.UserProjectsDialogFragment;
import ir.renrevex.main.utils.AppSignatureHelper;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.volley.VolleyService;
import java.util.Objects;

/**
 * Main screen with the list, filter bar, drawer and floating subject buttons. It implements the
 * freelance and category dialog listeners so those dialogs can hand their results back here.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener,
        FreelanceCategoryDialogFragment.FreelanceCategoryListener,
        ForumCategoryDialogFragment.ForumCategoryListener {

    /**
     * Read when the drawer opens, so it has to be assigned before the drawer can first open.
     */
    SharedPreferences pref;

    NavigationView nvDrawer;
    RecyclerView rvMainList, rvNiceGuys;
    NestedScrollView nsNiceGuys;
    EditText etSearch;
    ImageView ivBack, ivClearText, ivFilter, ivMenu, ivFooterIcon, ivLogo,
            ivSearch, ivDrawerVerified, ivDrawerOpenEditProfile, ivDrawerShowChargeProfile;
    ShapeableImageView sivDrawerUserImage;
    /**
     * Static, so each call to setupViews repoints it at the views of the newest instance.
     */
    static ImageView ivDrawerSupportPhoneIndicator;
    HorizontalScrollView svFilterItemsAttrs, svFilterItems;
    LinearLayoutCompat llSearch, llBanner, llDrawerHeaderProgressbar, llFabSubjects, llFabSubjectsReplacement,
            llDrawerProfilePresentAlert, llDrawerProfileUnapprovedAlert, llDrawerProfileExpiredAlert;
    /**
     * Public static like ivDrawerSupportPhoneIndicator; after setupViews it refers to the chip of
     * the last set-up instance.
     */
    public static Chip cpUpdate;
    Chip cpRemoveFilters, cpSort, cpHunting, cpHelp;
    TextView tvHeader, tvAppVersion, tvNoItemFound,
            tvDrawerLogin, tvDrawerLogout, tvDrawerInquiryId, tvDrawerName, tvDrawerPhone;
    ProgressBar pbDrawerHeaderProgressbar;
    ExpandableListView expandableListView;
    Button btShowSubjects, btHideSubjects, btNavsRight, btNavsMiddle, btNavsLeft, btBannerRight, btBannerLeft;
    FloatingActionButton fabFreelanceAd, fabNonStaff, fabMarket, fabProject, fabHiring, fabBlog, fabNeed, fabCampaign, fabAsset, fabForums;
    SwipeRefreshLayout srMainList, srNiceGuys;
    ConstraintLayout clFiltersContainer, clMainListContainer, clNiceGuysContainer;
    DrawerLayout drawerLayout;
    Toolbar toolbar;

    Context mContext;
    VolleyService mVolleyService;
    VolleyResult mResultCallback;

    int version_code;
    String version_name;
    PackageInfo packageInfo;

    /**
     * A Boolean object, not a primitive. It is re-read from the "userIsLoggedIn" preference on
     * every drawer open, and setupFirebaseClickAction unboxes it, so it must already hold a value
     * there.
     */
    Boolean userIsLoggedIn;

    /**
     * Binds every view field and sets the initial state. Uses mContext through showLogo, so
     * mContext has to be assigned before this runs.
     */
    private void setupViews() {
        Log.i("MainActivity", "setupViews");

        clFiltersContainer = (ConstraintLayout) findViewById(R.id.cl_filters_container);
        clMainListContainer = (ConstraintLayout) findViewById(R.id.cl_main_list_container);
        clNiceGuysContainer = findViewById(R.id.cl_nice_guys_container);
        cpRemoveFilters = (Chip) findViewById(R.id.cp_remove_filters);
        cpSort = (Chip) findViewById(R.id.cp_sort);
        cpHunting = findViewById(R.id.cp_hunting);
        cpUpdate = findViewById(R.id.cp_update);
        cpHelp = findViewById(R.id.cp_help);
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        pbDrawerHeaderProgressbar = findViewById(R.id.pb_drawer_header_progressbar);
        llDrawerHeaderProgressbar = findViewById(R.id.ll_drawer_header_progressbar);
        etSearch = (EditText) findViewById(R.id.et_search);
        expandableListView = (ExpandableListView) findViewById(R.id.elv_navigation_drawer_list_container);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivClearText = (ImageView) findViewById(R.id.iv_clear_text);
        ivDrawerVerified = (ImageView) findViewById(R.id.iv_drawer_verified);
        sivDrawerUserImage = findViewById(R.id.siv_drawer_user_image);
        ivFooterIcon = (ImageView) findViewById(R.id.iv_footer_icon);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        llSearch = (LinearLayoutCompat) findViewById(R.id.ll_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivDrawerSupportPhoneIndicator = findViewById(R.id.iv_drawer_support_phone_indicator);
        ivDrawerOpenEditProfile = findViewById(R.id.iv_drawer_open_edit_profile);
        ivDrawerShowChargeProfile = findViewById(R.id.iv_drawer_show_charge_profile);
        llDrawerProfilePresentAlert = findViewById(R.id.ll_drawer_profile_present_alert);
        llDrawerProfileUnapprovedAlert = findViewById(R.id.ll_drawer_profile_unapproved_alert);
        llDrawerProfileExpiredAlert = findViewById(R.id.ll_drawer_profile_expired_alert);
        nvDrawer = (NavigationView) findViewById(R.id.nv_drawer);
        rvMainList = (RecyclerView) findViewById(R.id.rv_main_list);
        rvNiceGuys = findViewById(R.id.rv_nice_guys);
        nsNiceGuys = findViewById(R.id.ns_nice_guys);
        btShowSubjects = (Button) findViewById(R.id.bt_show_subjects);
        btHideSubjects = (Button) findViewById(R.id.bt_hide_subjects);
        btNavsRight = (Button) findViewById(R.id.bt_navs_right);
        btNavsMiddle = (Button) findViewById(R.id.bt_navs_middle);
        btNavsLeft = (Button) findViewById(R.id.bt_navs_left);
        btBannerRight = (Button) findViewById(R.id.bt_banner_right);
        btBannerLeft = (Button) findViewById(R.id.bt_banner_left);
        fabAsset = (FloatingActionButton) findViewById(R.id.fab_asset);
        fabNonStaff = (FloatingActionButton) findViewById(R.id.fab_non_staff);
        fabForums = findViewById(R.id.fab_forums);
        fabHiring = (FloatingActionButton) findViewById(R.id.fab_hiring);
        fabProject = (FloatingActionButton) findViewById(R.id.fab_project);
        fabFreelanceAd = (FloatingActionButton) findViewById(R.id.fab_freelanceAd);
        fabMarket = (FloatingActionButton) findViewById(R.id.fab_market);
        fabCampaign = (FloatingActionButton) findViewById(R.id.fab_campaign);
        fabNeed = (FloatingActionButton) findViewById(R.id.fab_need);
        fabBlog = (FloatingActionButton) findViewById(R.id.fab_blog);
        svFilterItemsAttrs = (HorizontalScrollView) findViewById(R.id.sv_filter_items_attrs);
        svFilterItems = (HorizontalScrollView) findViewById(R.id.sv_filter_items);
        srMainList = (SwipeRefreshLayout) findViewById(R.id.sr_main_list);
        srNiceGuys = findViewById(R.id.sr_nice_guys);
        llBanner = (LinearLayoutCompat) findViewById(R.id.ll_banner);
        llFabSubjects = (LinearLayoutCompat) findViewById(R.id.ll_fab_subjects);
        llFabSubjectsReplacement = (LinearLayoutCompat) findViewById(R.id.ll_fab_subjects_replacement);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvDrawerLogin = (TextView) findViewById(R.id.tv_drawer_login);
        tvDrawerLogout = (TextView) findViewById(R.id.tv_drawer_logout);
        tvDrawerInquiryId = (TextView) findViewById(R.id.tv_drawer_inquiry_id);
        tvDrawerName = (TextView) findViewById(R.id.tv_drawer_name);
        tvDrawerPhone = (TextView) findViewById(R.id.tv_drawer_phone);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        tvNoItemFound = (TextView) findViewById(R.id.tv_no_item_found);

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
                .thumbnail(thumbnailRequest)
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
                            // Shown with no arguments, unlike the other deactivation cases.
                            new ProfileShowDialogFragment().show(getSupportFragmentManager(), "ProfileShowDF");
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

}
