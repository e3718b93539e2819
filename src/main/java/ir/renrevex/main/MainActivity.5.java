package ir.renrevex.main;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import ir.renrevex.main.adapters.ExpandableDrawerAdapter;
import ir.renrevex.main.dialogs.DocumentsDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkOriginDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkTargetDialogFragment;
import ir.renrevex.main.dialogs.ProfileDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.StaffDialogFragment;
import ir.renrevex.main.dialogs.UserAssetsDialogFragment;
import ir.renrevex.main.dialogs.UserBlogsDialogFragment;
import ir.renrevex.main.dialogs.UserCampaignsDialogFragment;
import ir.renrevex.main.dialogs.UserCommentsDialogFragment;
import ir.renrevex.main.dialogs.UserEventsDialogFragment;
import ir.renrevex.main.dialogs.UserForumsDialogFragment;
import ir.renrevex.main.dialogs.UserFreelanceAdsDialogFragment;
import ir.renrevex.main.dialogs.UserGatewayDialogFragment;
import ir.renrevex.main.dialogs.UserHiringsDialogFragment;
import ir.renrevex.main.dialogs.UserNeedsDialogFragment;
import ir.renrevex.main.dialogs.UserPrivatesDialogFragment;
import ir.renrevex.main.dialogs.UserProjectsDialogFragment;
import ir.renrevex.main.dialogs.VerificationDialogFragment;
import ir.renrevex.main.dialogs.WalletStatisticsDialogFragment;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.UserAccess;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.utils.MyAdsCount;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyOtpsCount;
import ir.renrevex.main.utils.MyShowcaseBS;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the navigation drawer and listens for results from the freelance, freelance-category and
 * forum-category dialogs. The drawer is an ExpandableListView whose group and child positions are
 * hard-wired into the click switch below.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener{

    ExpandableListView expandableListView;
    ExpandableDrawerAdapter expandableDrawerAdapter;
    List<String> listDataHeader;
    /**
     * Keyed by the header text itself, not by position. Groups whose headers read the same share a
     * single entry in this map.
     */
    HashMap<String, List<String>> drawerListDataChild;
    SharedPreferences pref;

    String currentUserRoleCode;
    boolean current_user_is_verified;
    String registeredSheba;

    String assetEditDeadline;
    String freelanceAdEditDeadline;
    String projectEditDeadline;
    String hiringEditDeadline;
    String campaignEditDeadline;
    String needEditDeadline;

    /**
     * Position of the group expanded last. Nothing here sets it to -1, so it starts at the int
     * default of 0.
     */
    int lastExpandedPosition;

    /**
     * Static, so every instance shares the values assigned last. They are passed on unchanged as
     * bundle extras to the showcase and user-listing dialogs.
     */
    public static String stickerCategoriesStr;
    public static String stickersStr;
    public static String freelanceCategories;
    public static String freelances;
    ArrayList<UserPreferences> userPreferences;
    ArrayList<CurrentUser> currentUser;
    ArrayList<UserAccess> userAccess;
    boolean canEditFreelanceAd;
    boolean canEditProject;
    boolean canEditHiring;
    boolean canEditAsset;
    boolean canEditCampaign;
    boolean canEditNeed;
    boolean canEditForum;

    /**
     * These limits fall back to 0 when the preference is missing.
     */
    int currentUserMaxAdsAllowed;
    int currentUserMaxInvitesAllowed;
    int currentUserMaxOtpsAllowed;

    /**
     * Reloaded on every group click. A count is forced to 0 when editing of that kind is off, so
     * it adds nothing to currentUserTotalAdsCount.
     */
    int currentUserAssetsCount;
    int currentUserFreelanceAdsCount;
    int currentUserProjectsCount;
    int currentUserHiringsCount;
    int currentUserCampaignsCount;
    int userEditingCampaignsCount;
    int userPendingCampaignsCount;
    int userPaymentCampaignsCount;
    int userJoiningCampaignsCount;
    int userSellingCampaignsCount;

    /**
     * These two limits and the campaign counters above fall back to 1, not 0, when missing from
     * prefs.
     */
    int maxSyncShowingCampaignsAllowed;
    int maxSyncPendingCampaignsAllowed;

    int currentUserNeedsCount;
    int currentUserForumsCount;
    int currentUserTotalAdsCount;

    /**
     * Cleared on every group click.
     */
    boolean campaignsShowingCountWarningBS_is_open;
    /**
     * Boxed Boolean. It stays null until one of the unapproved-ads entries sets it to true.
     */
    Boolean is_first_page;

    /**
     * Rebuilds the drawer from scratch: reads flags and limits from prefs, creates a new adapter
     * over new header and child collections, attaches all listeners, then fills the collections.
     * Before calling, pref, expandableListView and userPreferences must be set. userPreferences
     * must hold at least one element, because get(0) is read unguarded further down.
     */
    private void prepareDrawerListData() {
        Log.i("MainActivity","ivMenu prepareDrawerListData");

        // "-1" is the value seen when no role or sheba has been stored.
        currentUserRoleCode = pref.getString("role_code","-1");
        current_user_is_verified = pref.getBoolean("verified", false);
        registeredSheba = pref.getString("sheba","-1");

        // The edit flags are read only here, when the drawer is built. The group-click handler
        // uses these values, so a flag changed in prefs later has no effect on the counts until
        // this method runs again.
        canEditFreelanceAd = pref.getBoolean("can_edit_freelance_ad", false);
        canEditProject = pref.getBoolean("can_edit_project", false);
        canEditHiring = pref.getBoolean("can_edit_hiring", false);
        canEditAsset = pref.getBoolean("can_edit_asset", false);
        canEditNeed = pref.getBoolean("can_edit_need", false);
        canEditCampaign = pref.getBoolean("can_edit_campaign", false);
        canEditForum = pref.getBoolean("can_edit_forum", false);

        currentUserMaxAdsAllowed = pref.getInt("user_max_ads_allowed", 0);
        currentUserMaxInvitesAllowed = pref.getInt("user_max_invites_allowed", 0);
        currentUserMaxOtpsAllowed = pref.getInt("user_max_otps_allowed", 0);

        // Each deadline falls back to the localized some_hours text when the preference is
        // missing.
        assetEditDeadline = pref.getString("asset_edit_deadline", getResources().getString(R.string.some_hours));
        freelanceAdEditDeadline = pref.getString("freelance_ad_edit_deadline", getResources().getString(R.string.some_hours));
        projectEditDeadline = pref.getString("project_edit_deadline", getResources().getString(R.string.some_hours));
        hiringEditDeadline = pref.getString("hiring_edit_deadline", getResources().getString(R.string.some_hours));
        campaignEditDeadline = pref.getString("campaign_edit_deadline", getResources().getString(R.string.some_hours));
        needEditDeadline = pref.getString("need_edit_deadline", getResources().getString(R.string.some_hours));

        // New collections on every call. Any earlier adapter keeps its own, older collections.
        listDataHeader = new ArrayList<>();
        drawerListDataChild = new HashMap<>();

        // The header list and child map are still empty here and are filled at the end of this
        // method. The drawer shows entries only because the adapter is handed these same
        // collection objects.
        expandableDrawerAdapter = new ExpandableDrawerAdapter(this, listDataHeader, drawerListDataChild, currentUser, userPreferences,userAccess);

        expandableListView.setAdapter(expandableDrawerAdapter);

        // Runs before the group toggles. It refreshes the per-kind ad counts and campaign counters
        // that the child-click branches read.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                Log.i("MainActivity","expandableListView group clicked");
                Log.d("expandable_GroupClick","groupPosition : " + groupPosition );
                Log.d("expandable_GroupClick","id : " + id );

                // Reset whenever any group header is tapped.
                campaignsShowingCountWarningBS_is_open = false;

                // Each count is taken from prefs only when the matching can_edit flag read at
                // build time is true. Otherwise it is 0.
                if (canEditAsset) {
                    currentUserAssetsCount = pref.getInt("user_assets_count", 0);
                } else {
                    currentUserAssetsCount = 0;
                }
                if (canEditFreelanceAd) {
                    currentUserFreelanceAdsCount = pref.getInt("user_freelance_ads_count", 0);
                } else {
                    currentUserFreelanceAdsCount = 0;
                }

                if (canEditProject) {
                    currentUserProjectsCount = pref.getInt("user_projects_count", 0);
                } else {
                    currentUserProjectsCount = 0;
                }
                if (canEditHiring) {
                    currentUserHiringsCount = pref.getInt("user_hirings_count", 0);
                } else {
                    currentUserHiringsCount = 0;
                }
                if (canEditNeed) {
                    currentUserNeedsCount = pref.getInt("user_needs_count", 0);
                } else {
                    currentUserNeedsCount = 0;
                }
                if (canEditCampaign) {
                    currentUserCampaignsCount = pref.getInt("user_campaigns_count", 0);
                } else {
                    currentUserCampaignsCount = 0;
                }
                if (canEditForum) {
                    currentUserForumsCount = pref.getInt("user_forums_count", 0);
                } else {
                    currentUserForumsCount = 0;
                }

                Log.d("expandable_GroupClick","currentUserAssetsCount in pref : " + pref.getInt("user_assets_count",0));
                Log.d("expandable_GroupClick","currentUserAssetsCount in real : " + currentUserAssetsCount );

                Log.d("expandable_GroupClick","currentUserFreelanceAdsCount in pref : " + pref.getInt("user_freelance_ads_count",0));
                Log.d("expandable_GroupClick","currentUserFreelanceAdsCount in real : " + currentUserFreelanceAdsCount );

                Log.d("expandable_GroupClick","currentUserProjectsCount in pref : " + pref.getInt("user_projects_count",0));
                Log.d("expandable_GroupClick","currentUserProjectsCount in real : " + currentUserProjectsCount );

                Log.d("expandable_GroupClick","currentUserHiringsCount in pref : " + pref.getInt("user_hirings_count",0));
                Log.d("expandable_GroupClick","currentUserHiringsCount in real : " + currentUserHiringsCount );

                Log.d("expandable_GroupClick","currentUserNeedsCount in pref : " + pref.getInt("user_needs_count",0));
                Log.d("expandable_GroupClick","currentUserNeedsCount in real : " + currentUserNeedsCount );

                Log.d("expandable_GroupClick","currentUserForumsCount in pref : " + pref.getInt("user_forums_count",0));
                Log.d("expandable_GroupClick","currentUserForumsCount in real : " + currentUserForumsCount );

                Log.d("expandable_GroupClick","currentUserCampaignsCount in pref : " + pref.getInt("user_campaigns_count",0));
                Log.d("expandable_GroupClick","currentUserCampaignsCount in real : " + currentUserCampaignsCount );

                Log.d("expandable_GroupClick","max_sync_showing_campaigns_allowed in pref : " + pref.getInt("max_sync_showing_campaigns_allowed",1));
                Log.d("expandable_GroupClick","user_joining_campaigns_count in pref : " + pref.getInt("user_joining_campaigns_count",1));
                Log.d("expandable_GroupClick","user_selling_campaigns_count in pref : " + pref.getInt("user_selling_campaigns_count",1));

                // Campaigns are left out of this total. Example: assets 2, freelance ads 1,
                // projects 0, hirings 0, needs 3, forums 1 gives 7, whatever user_campaigns_count
                // holds. With canEditAsset false the assets term becomes 0 and the total is 5.
                currentUserTotalAdsCount = currentUserAssetsCount + currentUserFreelanceAdsCount + currentUserProjectsCount + currentUserHiringsCount + currentUserNeedsCount + currentUserForumsCount;

                // A missing key reads as 1 for every one of these campaign values.
                userEditingCampaignsCount = pref.getInt("user_editing_campaigns_count",1);
                userPendingCampaignsCount = pref.getInt("user_pending_campaigns_count",1);
                userPaymentCampaignsCount = pref.getInt("user_payment_campaigns_count",1);
                userJoiningCampaignsCount = pref.getInt("user_joining_campaigns_count",1);
                userSellingCampaignsCount = pref.getInt("user_selling_campaigns_count",1);
                maxSyncShowingCampaignsAllowed = pref.getInt("max_sync_showing_campaigns_allowed",1);
                maxSyncPendingCampaignsAllowed = pref.getInt("max_sync_pending_campaigns_allowed",1);

                // Returning false leaves the click unhandled, so the list still expands or
                // collapses the group itself.
                return false;
            }
        });



        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // keep only one group expanded at a time
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                // Remembered so that the next group to open collapses this one.
                lastExpandedPosition = groupPosition;

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        // Dispatches on raw positions. Every groupPosition and childPosition case must follow the
        // order in which listDataHeader and the child lists are filled at the end of this method.
        // Reordering or inserting a string there shifts which action runs.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Log.i("MainActivity","expandableListView child clicked");
                Log.d("expandable ChildClick","groupPosition : " + groupPosition );
                Log.d("expandable ChildClick","childPosition : " + childPosition );
                Log.d("expandable ChildClick","id : " + id );

                Log.d("expandable ChildClick","currentUserTotalAdsCount : " +  currentUserTotalAdsCount );
                Log.d("expandable ChildClick","currentUserMaxAdsAllowed : " + currentUserMaxAdsAllowed );

                TextView tv_drawer_item_group = (TextView) expandableDrawerAdapter.getGroupView(groupPosition, true, null, null).findViewById(R.id.tv_drawer_item_group);

                // One bundle per click. Only the branch that runs fills it and passes it to its
                // dialog.
                Bundle bundle = new Bundle();
                // Group indices 0 to 18 follow the order of the listDataHeader.add calls.
                switch(groupPosition){

                    // Groups 0, 1 and 2 have the same header and the same eight children, so they
                    // share one set of actions.
                    case 0: //فردی
                    case 1: //فردی
                    case 2: //فردی
                        switch (childPosition) {
                            case 0://نمایشگاه
                                MyShowcaseBS myShowcaseBS = new MyShowcaseBS(MainActivity.this, true,stickerCategoriesStr,stickersStr);
                                myShowcaseBS.show(getSupportFragmentManager(),"MyShowcaseBS");
                                break;

                            case 1://ارتقاء
                                // Every branch except the showcase sheet at child 0 closes the
                                // drawer before opening its target.
                                closeDrawerSmoothly();
                                MyShowcaseBS myShowcaseBS_1 = new MyShowcaseBS(MainActivity.this, false,stickerCategoriesStr,stickersStr);
                                myShowcaseBS_1.showUserPromoteBS();
                                break;
                            case 2:// پروفایل عمومی من
                                closeDrawerSmoothly();

                                ProfileShowDialogFragment profileShowDF = new ProfileShowDialogFragment();
                                profileShowDF.show(getSupportFragmentManager(), "ProfileShowDF");

                                // show() only schedules the fragment transaction. Arguments set
                                // right after it, in the same callback, are therefore in place
                                // before the dialog is created. Moving setArguments into a later
                                // callback breaks this. The stored id is a long, so a missing id
                                // arrives as the string "-1".
                                bundle.putString("user_id", ""+pref.getLong("user_id", -1));
                                bundle.putString("from", "MainActivity");
                                profileShowDF.setArguments(bundle);
                                break;

                            case 3: //ویراش پروفایل عمومی
                                closeDrawerSmoothly();

                                ProfileDialogFragment profileDF = new ProfileDialogFragment();
                                profileDF.show(getSupportFragmentManager(), "ProfileDF");

                                bundle.putString("stickersStr", stickersStr);
                                bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
                                profileDF.setArguments(bundle);


                                break;
                            case 4: //حریم شخصی
                                closeDrawerSmoothly();
                                UserPrivatesDialogFragment userPrivatesDF = new UserPrivatesDialogFragment();
                                userPrivatesDF.show(getSupportFragmentManager(), "UserPrivatesDF");
                                break;
                            case 5: //احراز هویت
                                closeDrawerSmoothly();
                                // The verification result is ignored here.
                                VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {});
                                verificationDF.show(getSupportFragmentManager(), "verificationDF");

                                // usage selects what the verification dialog asks for.
                                bundle.putString("usage", "melli");
                                verificationDF.setArguments(bundle);

                                break;

                            case 6: //ثبت شرکت
                                closeDrawerSmoothly();
                                // Both registration checks receive a fixed kind string, "company"
                                // or "charity".
                                checkCompanyRegistrationConditions("company");

                                break;
                            case 7: //ثبت موسسه خیریه
                                closeDrawerSmoothly();
                                checkCharityRegistrationConditions("charity");

                                break;
                        }
                        break;


                    // Child order follows stickersChild3: campaign, freelance ad, project, hiring,
                    // asset, free asset, need, forum, blog.
                    case 3: //ثبت آگهی
                        switch (childPosition) {
                            case 0: //پویش
                                // These values come from the last group click. Without a group
                                // click since the drawer was built, currentUserTotalAdsCount is
                                // still 0.
                                Log.d("campaign_test","register_campaign clicked  currentUserTotalAdsCount : " + currentUserTotalAdsCount);
                                Log.d("campaign_test","register_campaign clicked  currentUserMaxAdsAllowed : " + currentUserMaxAdsAllowed);
                                Log.d("campaign_test","register_campaign clicked  user_joining_campaigns_count : " + pref.getInt("user_joining_campaigns_count",1));
                                Log.d("campaign_test","register_campaign clicked  max_sync_showing_campaigns_allowed : " + pref.getInt("max_sync_showing_campaigns_allowed",1));
                                Log.d("campaign_test","register_campaign clicked  current_user_is_verified : " + current_user_is_verified);
                                Log.d("campaign_test","register_campaign clicked  currentUserTotalAdsCount < currentUserMaxAdsAllowed : " + (currentUserTotalAdsCount < currentUserMaxAdsAllowed));
                                Log.d("campaign_test","register_campaign clicked  currentUserRoleCode : " + currentUserRoleCode);

                                closeDrawerSmoothly();
                                // Campaign and asset registration first go through a market check.
                                // The other ad kinds register directly.
                                checkMarketForCampaignRegistering();
                                break;
                            case 1: //پروژه آزاد
                                closeDrawerSmoothly();
                                registerFreelanceAd();
                                break;
                            case 2: //پروژه
                                closeDrawerSmoothly();
                                registerProject();
                                break;
                            case 3: //درخواست استخدام
                                closeDrawerSmoothly();
                                registerHiring();
                                break;
                            case 4: //اموال
                                closeDrawerSmoothly();
                                checkMarketForAssetRegistering();
                                break;
                            case 5: //ارزش افزوده
                                closeDrawerSmoothly();
                                registerFreeAsset();
                                break;
                            case 6: //اسروکار
                                closeDrawerSmoothly();
                                registerNeed();
                                break;
                            case 7: //تالار
                                closeDrawerSmoothly();
                                registerForum();
                                break;
                            case 8: //یادداشت
                                closeDrawerSmoothly();
                                openBlogDF();
                                break;
                        }
                        break;

                    // Child order follows stickersChild4. Each list dialog receives the category,
                    // freelance and sticker strings it needs, plus "from" set to this activity.
                    case 4: //آگهی های من
                        switch (childPosition) {
                            case 0://پویش ها
                                closeDrawerSmoothly();
                                UserCampaignsDialogFragment userCampaignsDF = new UserCampaignsDialogFragment();
                                userCampaignsDF.show(getSupportFragmentManager(), "UserCampaignsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userCampaignsDF.setArguments(bundle);

                                break;
                            case 1: //پروژه های آزاد
                                closeDrawerSmoothly();
                                UserFreelanceAdsDialogFragment userFreelanceAdsDF = new UserFreelanceAdsDialogFragment();
                                userFreelanceAdsDF.show(getSupportFragmentManager(), "UserFreelanceAdsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userFreelanceAdsDF.setArguments(bundle);

                                break;
                            case 2: //پروژه های من
                                closeDrawerSmoothly();
                                UserProjectsDialogFragment userProjectsDF = new UserProjectsDialogFragment();
                                userProjectsDF.show(getSupportFragmentManager(), "UserProjectsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userProjectsDF.setArguments(bundle);

                                break;
                            case 3: //درخواست استخدام های من
                                closeDrawerSmoothly();
                                UserHiringsDialogFragment userHiringsDF = new UserHiringsDialogFragment();
                                userHiringsDF.show(getSupportFragmentManager(), "UserHiringsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                bundle.putString("freelances",freelances);
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userHiringsDF.setArguments(bundle);

                                break;
                            case 4: //اموال من
                                closeDrawerSmoothly();
                                UserAssetsDialogFragment userAssetsDF = new UserAssetsDialogFragment();
                                userAssetsDF.show(getSupportFragmentManager(), "UserAssetsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userAssetsDF.setArguments(bundle);

                                break;
                            case 5: //اسروکار های من
                                closeDrawerSmoothly();
                                UserNeedsDialogFragment userNeedsDF = new UserNeedsDialogFragment();
                                userNeedsDF.show(getSupportFragmentManager(), "UserNeedsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("stickersStr",stickersStr);
                                bundle.putString("stickerCategoriesStr",stickerCategoriesStr);
                                userNeedsDF.setArguments(bundle);

                                break;
                            case 6: //تالار های من
                                closeDrawerSmoothly();
                                UserForumsDialogFragment userForumsDF = new UserForumsDialogFragment();
                                userForumsDF.show(getSupportFragmentManager(), "UserForumsFragment");

                                bundle.putString("from", "MainActivity");
                                bundle.putString("freelanceCategories",freelanceCategories);
                                userForumsDF.setArguments(bundle);

                                break;
                            case 7: //یادداشت های من
                                closeDrawerSmoothly();
                                UserBlogsDialogFragment userBlogsDF = new UserBlogsDialogFragment();
                                userBlogsDF.show(getSupportFragmentManager(), "UserBlogsFragment");

                                bundle.putString("from", "MainActivity");
                                userBlogsDF.setArguments(bundle);

                                break;
                        }
                        break;


                    // Child order follows marketChild.
                    case 5: //بازار
                        switch (childPosition) {
                            case 0: //درخواست عضویت جدید
                                closeDrawerSmoothly();
                                getMarketRequestPermit();

                                break;

                            case 1: //ادامه درخواست عضویت جدید
                                closeDrawerSmoothly();
                                initMarketRequestContinue();
                                break;

                            case 2: //مشخصات بازار من
                                closeDrawerSmoothly();
                                openMarketDetailsDF();
                                break;

                            case 3: //تایید عضویت ها
                                closeDrawerSmoothly();
                                openMarketApprovalDF();
                                break;

                            case 4: //راهکار عضویت
                                closeDrawerSmoothly();
                                openMarketSettingsDF();
                                break;

                            case 5: //عضویت های من
                                closeDrawerSmoothly();
                                openMemberMarketsDF();
                                break;

                            case 6: //بازار های توصیه شده به من
                                closeDrawerSmoothly();
                                openUserMarketsDF();
                                break;
                        }
                        break;

                    // Every inbox entry except the private links opens UserEventsDialogFragment.
                    // The usage string picks the listing, and the input_ prefix marks received
                    // items. Child order follows stickersChild5.
                    case 6: //صندوق ورودی
                        switch (childPosition) {
                            case 0://پیام ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_message");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1://درخواست پروژه آزاد
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_freelanceAd_invites");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2://درخواست پروژه
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_project_invites");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 3://درخواست استخدام
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_hiring_invites");
                                userEventsDF_3.setArguments(bundle);
                                break;

                            case 4://درخواست پویش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_4 = new UserEventsDialogFragment();
                                userEventsDF_4.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_campaign_invites");
                                userEventsDF_4.setArguments(bundle);
                                break;

                            case 5://درخواست اموال
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_5 = new UserEventsDialogFragment();
                                userEventsDF_5.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_asset_invites");
                                userEventsDF_5.setArguments(bundle);
                                break;

                            case 6://درخواست تالار
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_6 = new UserEventsDialogFragment();
                                userEventsDF_6.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_forum_invites");
                                userEventsDF_6.setArguments(bundle);
                                break;

                            case 7://پروپوزال ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_7 = new UserEventsDialogFragment();
                                userEventsDF_7.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_proposal");
                                userEventsDF_7.setArguments(bundle);
                                break;

                            case 8://مستند ورودی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_8 = new UserEventsDialogFragment();
                                userEventsDF_8.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "input_request");
                                userEventsDF_8.setArguments(bundle);
                                break;

                            // Private links use their own dialog, not the events listing.
                            case 9://لینک خصوصی ورودی
                                closeDrawerSmoothly();
                                PrivateLinkTargetDialogFragment privateLinkReceiverDF = new PrivateLinkTargetDialogFragment();
                                privateLinkReceiverDF.show(getSupportFragmentManager(), "PrivateLinkReceiverDF");

                                bundle.putString("from", "MainActivity");
                                privateLinkReceiverDF.setArguments(bundle);
                                break;
                        }
                        break;


                    // The outbox mirrors the inbox positions with output_ usage strings. Child
                    // order follows stickersChild6.
                    case 7: //صندوق خروجی
                        switch (childPosition) {
                            case 0://پیام خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_message");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1://درخواست پروژه آزاد
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_freelanceAd_invites");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2://درخواست پروژه
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_project_invites");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 3://درخواست استخدام
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_hiring_invites");
                                userEventsDF_3.setArguments(bundle);
                                break;

                            case 4://درخواست پویش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_4 = new UserEventsDialogFragment();
                                userEventsDF_4.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_campaign_invites");
                                userEventsDF_4.setArguments(bundle);
                                break;

                            case 5://درخواست اموال
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_5 = new UserEventsDialogFragment();
                                userEventsDF_5.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_asset_invites");
                                userEventsDF_5.setArguments(bundle);
                                break;

                            case 6://درخواست تالار
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_6 = new UserEventsDialogFragment();
                                userEventsDF_6.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_forum_invites");
                                userEventsDF_6.setArguments(bundle);
                                break;

                            case 7://پروپوزال خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_7 = new UserEventsDialogFragment();
                                userEventsDF_7.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_proposal");
                                userEventsDF_7.setArguments(bundle);
                                break;

                            case 8://مستند خروجی
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_8 = new UserEventsDialogFragment();
                                userEventsDF_8.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "output_request");
                                userEventsDF_8.setArguments(bundle);
                                break;

                            case 9://لینک خصوصی خروجی
                                closeDrawerSmoothly();
                                PrivateLinkOriginDialogFragment privateLinkOriginDF = new PrivateLinkOriginDialogFragment();
                                privateLinkOriginDF.show(getSupportFragmentManager(), "PrivateLinkOriginDF");

                                bundle.putString("from", "MainActivity");
                                privateLinkOriginDF.setArguments(bundle);
                                break;

                        }
                        break;


                    // Child order follows stickersChild7. The ad, invite and OTP counts open
                    // bottom sheets created by newInstance().
                    case 8: // شارژ من
                        switch (childPosition) {
                            case 0://شارژ من بر اساس آگهی های من
                                closeDrawerSmoothly();
                                MyAdsCount myAdsCount_1 = MyAdsCount.newInstance();
                                myAdsCount_1.show(getSupportFragmentManager(),"adsCountBS");
                                break;
                            case 1: //شارژ من بر اساس دعوت های من
                                closeDrawerSmoothly();
                                MyInvitesCount myInvitesCount = MyInvitesCount.newInstance();
                                myInvitesCount.show(getSupportFragmentManager(),"invitesCountBS");
                                break;

                            case 2: //شارژ من بر اساس مهمان نوازی
                                closeDrawerSmoothly();
                                // Same showcase sheet as the profile groups, built with false,
                                // then asked for its status sheet.
                                MyShowcaseBS myShowcaseBS_1 = new MyShowcaseBS(MainActivity.this, false,stickerCategoriesStr,stickersStr);
                                myShowcaseBS_1.showShowcaseStatusBS();
                                break;

                            case 3: //رمزهای یکبار مصرف من
                                closeDrawerSmoothly();
                                MyOtpsCount myOtpsCount = MyOtpsCount.newInstance();
                                myOtpsCount.show(getSupportFragmentManager(),"otpsCountBS");
                                break;
                        }
                        break;
                    case 9: // وضعیت مالی من
                        switch (childPosition) {
                            case 0://درگاه های من
                                closeDrawerSmoothly();
                                // The gateway dialog's result is ignored here.
                                UserGatewayDialogFragment userGatewaysDF = new UserGatewayDialogFragment(result -> {});
                                userGatewaysDF.show(getSupportFragmentManager(), "UserGatewayDF");
                                break;
                            case 1: //کیف پول من
                                closeDrawerSmoothly();
                                WalletStatisticsDialogFragment walletStatisticsDF = new WalletStatisticsDialogFragment();
                                walletStatisticsDF.show(getSupportFragmentManager(), "WalletStatisticsDF");
                                break;
                            case 2: //خرید
                                closeDrawerSmoothly();
                                // Purchases and sales reuse the events listing with usage "buy" or
                                // "sale".
                                UserEventsDialogFragment userEventsDF2 = new UserEventsDialogFragment();
                                userEventsDF2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "buy");
                                userEventsDF2.setArguments(bundle);
                                break;
                            case 3: //فروش
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF3 = new UserEventsDialogFragment();
                                userEventsDF3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "sale");
                                userEventsDF3.setArguments(bundle);
                                break;
                        }
                        break;

                    // Child order follows stickersChild9.
                    case 10: //فعالیت‌های من
                        switch (childPosition) {
                            case 0://بازدید
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF = new UserEventsDialogFragment();
                                userEventsDF.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "visit");
                                userEventsDF.setArguments(bundle);
                                break;
                            case 1: //نشان شده
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_1 = new UserEventsDialogFragment();
                                userEventsDF_1.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "bookmark");
                                userEventsDF_1.setArguments(bundle);
                                break;

                            case 2: //نظرهای من
                                closeDrawerSmoothly();
                                UserCommentsDialogFragment userCommentsF = new UserCommentsDialogFragment();
                                userCommentsF.show(getSupportFragmentManager(), "UserCommentsFragment");
                                break;

                            case 3: //منتشر شده ها
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_2 = new UserEventsDialogFragment();
                                userEventsDF_2.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "campaign_upload");
                                userEventsDF_2.setArguments(bundle);
                                break;

                            case 4: //مسدودی ها
                                closeDrawerSmoothly();
                                UserEventsDialogFragment userEventsDF_3 = new UserEventsDialogFragment();
                                userEventsDF_3.show(getSupportFragmentManager(), "UserEventsFragment");

                                bundle.putString("usage", "block");
                                userEventsDF_3.setArguments(bundle);
                                break;

                        }
                        break;

                    // Child order follows stickersChild10. About-us and regulations both open
                    // DocumentsDialogFragment and differ only in document_tag.
                    case 11: //مرکز پشتیبانی
                        switch (childPosition) {
                            case 0:// تیکت
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;
                            case 1: //راه های تماس
                                closeDrawerSmoothly();
                                openAppPhonesDF();

                                break;

                            case 2: //راهنمای سایت
                                closeDrawerSmoothly();
                                openNodeBlogDF("ExpListHlps");

                                break;

                            case 3: //پرسش های متداول
                                closeDrawerSmoothly();
                                openNodeDF("FAQ");

                                break;

                            case 4: //درباره ما
                                closeDrawerSmoothly();
                                DocumentsDialogFragment documentsF = new DocumentsDialogFragment();
                                documentsF.show(getSupportFragmentManager(), "DocumentsFragment");

                                bundle.putString("document_tag", "ABT");
                                bundle.putString("attached_tag", "");
                                documentsF.setArguments(bundle);

                                break;

                            case 5: //مقررات
                                closeDrawerSmoothly();
                                DocumentsDialogFragment documentsF2 = new DocumentsDialogFragment();
                                documentsF2.show(getSupportFragmentManager(), "DocumentsFragment");

                                bundle.putString("document_tag", "REG");
                                bundle.putString("attached_tag", "");
                                documentsF2.setArguments(bundle);

                                break;

                            case 6: //رویه ها
                                closeDrawerSmoothly();
                                openNodeDF("ROT");
                                break;

                        }
                        break;

                    // Staff sections 12 to 17 share a pattern: statistics, a StaffDialogFragment
                    // whose usage names the section, personal tickets, section-wide tickets, then
                    // ticket search. Position 12 follows stickersChild11.
                    case 12: //بخش پشتیبانی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار پشتیبانی
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان پشتیبانی
                                closeDrawerSmoothly();
                                StaffDialogFragment supportStaffDF = new StaffDialogFragment();
                                supportStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "support_staff");
                                supportStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_support_tickets");
                                break;

                            case 4: //جستجوی تیکت
                                closeDrawerSmoothly();
                                // Opens a bottom sheet that asks for a ticket tracking code. The
                                // last two arguments are fixed to "MainActivity" and
                                // "search_ticket".
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");

                                break;

                            case 5: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                // Set before loading so the listing is treated as starting from
                                // its first page, which is also why 0 is passed.
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);

                                break;

                            case 6: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;

                        }
                        break;

                    case 13: //بخش کارشناسی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار کارشناسان
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان کارشناسی
                                closeDrawerSmoothly();
                                StaffDialogFragment inspectionStaffDF = new StaffDialogFragment();
                                inspectionStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "inspection_staff");
                                inspectionStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_inspection_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                            case 5: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);

                                break;

                            case 6: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;

                        }
                        break;

                    case 14: //بخش ارزیابی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار ارزیابان
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان ارزیابی
                                closeDrawerSmoothly();
                                StaffDialogFragment evaluationStaffDF = new StaffDialogFragment();
                                evaluationStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "evaluation_staff");
                                evaluationStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_evaluation_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    // The technical section's list, stickersChild14, has no personal-tickets
                    // entry. Its section-wide tickets are at position 2 and search at 3, one lower
                    // than in the support, inspection and evaluation sections.
                    case 15: //بخش فنی
                        switch (childPosition) {
                            case 0://نمایشگاه آمار فنی
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان فنی
                                closeDrawerSmoothly();
                                StaffDialogFragment technicalStaffDF = new StaffDialogFragment();
                                technicalStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "technical_staff");
                                technicalStaffDF.setArguments(bundle);
                                break;

                            case 2: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_technical_tickets");
                                break;

                            case 3: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    // The editorial section's list, stickersChild15, also has only four entries,
                    // laid out like the technical section's.
                    case 16: //بخش تحریریه
                        switch (childPosition) {
                            case 0://نمایشگاه آمار تحریریه
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان تحریریه
                                closeDrawerSmoothly();
                                StaffDialogFragment editorialStaffDF = new StaffDialogFragment();
                                editorialStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "editorial_staff");
                                editorialStaffDF.setArguments(bundle);
                                break;

                            case 2: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_editorial_tickets");
                                break;

                            case 3: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                        }
                        break;

                    case 17: //بخش حسابداری
                        switch (childPosition) {
                            case 0://نمایشگاه آمار حسابداران
                                closeDrawerSmoothly();
                                openTicketsStatisticsDF();
                                break;

                            case 1://کارکنان حسابداری
                                closeDrawerSmoothly();
                                StaffDialogFragment accountingStaffDF = new StaffDialogFragment();
                                accountingStaffDF.show(getSupportFragmentManager(), "StaffDF");

                                bundle.putString("usage", "accounting_staff");
                                accountingStaffDF.setArguments(bundle);
                                break;

                            case 2://تیکت های اختصاصی
                                closeDrawerSmoothly();
                                openUserTicketsDF("my_tickets");
                                break;

                            case 3: // بقیه تیکت ها
                                closeDrawerSmoothly();
                                openUserTicketsDF("all_accounting_tickets");
                                break;

                            case 4: // جستجوی تیکت
                                closeDrawerSmoothly();
                                MyCustomBottomSheet.getDataWithHeader(MainActivity.this,null,null,
                                        "جستجوی تیکت","کد پیگیری تیکت را وارد کنید :",
                                        "جستجو","انصراف","MainActivity","search_ticket");
                                break;

                            // Only the accounting section has the two payment entries, at
                            // positions 5 and 6 of stickersChild16.
                            case 5: // پرداخت جدید
                               closeDrawerSmoothly();
                               openPrivateLinkPayerNewDF();
                                break;

                            case 6: // پرداختهای انجام شده
                                closeDrawerSmoothly();
                                openPrivateLinkPaymentDoneDF();
                                break;
                        }
                        break;

                    // The admin section follows stickersChild17. Staff and tickets open bottom
                    // sheets, not the per-section dialogs.
                    case 18: //بخش مدیریت
                        switch (childPosition) {
                            case 0://کارکنان
                                closeDrawerSmoothly();
                                openAdminStaffBottomSheet();
                                break;

                            case 1://تیکت ها
                                closeDrawerSmoothly();
                                openAdminTicketsBottomSheet();
                                break;

                            case 2: // آگهی های تایید نشده
                                closeDrawerSmoothly();
                                is_first_page = true;
                                loadUnapprovedAdsFromApi(0);
                                break;

                            case 3: // درخواست ورود
                                closeDrawerSmoothly();
                                openSupportLoginRequestDF();
                                break;
                        }
                        break;
                }
                // Returning false leaves the child click unhandled by this listener.
                return false;
            }
        });


        // Counts are formatted for the "fa" locale, so the digits in the labels follow that
        // locale.
        NumberFormat nf2 = NumberFormat.getInstance(new Locale("fa"));

        // Each unseen count becomes a label suffix "  ( n )". A zero count gives an empty suffix,
        // so the label shows no brackets. Example: 12 unseen messages turns the message label into
        // its text plus "  ( 12 )" in fa digits.
        String inputMessagesCount = (userPreferences.get(0).getInput_messages_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_messages_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_proposals_no_seen_count : " +userPreferences.get(0).getInput_proposals_no_seen_count() );
        String inputProposalsCount = (userPreferences.get(0).getInput_proposals_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_proposals_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_hiring_requests_no_seen_count : " +userPreferences.get(0).getInput_hiring_requests_no_seen_count() );
        String inputHiringRequestsCount = (userPreferences.get(0).getInput_hiring_requests_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_hiring_requests_no_seen_count()) + " )";
        String inputAssetInvitesCount = (userPreferences.get(0).getInput_asset_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_asset_invites_no_seen_count()) + " )";
        String inputFreelanceAdInvitesCount = (userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()) + " )";
        String inputProjectInvitesCount = (userPreferences.get(0).getInput_project_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_project_invites_no_seen_count()) + " )";
        String inputHiringInvitesCount = (userPreferences.get(0).getInput_hiring_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_hiring_invites_no_seen_count()) + " )";
        String inputCampaignInvitesCount = (userPreferences.get(0).getInput_campaign_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_campaign_invites_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_forum_invites_no_seen_count : " +userPreferences.get(0).getInput_forum_invites_no_seen_count() );
        String inputForumInvitesCount = (userPreferences.get(0).getInput_forum_invites_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_forum_invites_no_seen_count()) + " )";
        Log.d("MainActivity","drawer -  getInput_private_links_no_seen_count : " +userPreferences.get(0).getInput_private_links_no_seen_count() );
        String inputPrivateLinksCount = (userPreferences.get(0).getInput_private_links_no_seen_count()==0)? "" : "  ( " + nf2.format(userPreferences.get(0).getInput_private_links_no_seen_count()) + " )";
        // Sum of all ten unseen inbox counts, shown on the inbox header. Example: 3 messages, 2
        // proposals and 1 private link with the rest 0 gives 6.
        int grandTotal = userPreferences.get(0).getInput_messages_no_seen_count() +
                userPreferences.get(0).getInput_proposals_no_seen_count() +
                userPreferences.get(0).getInput_hiring_requests_no_seen_count() +
                userPreferences.get(0).getInput_asset_invites_no_seen_count() +
                userPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()+
                userPreferences.get(0).getInput_project_invites_no_seen_count() +
                userPreferences.get(0).getInput_hiring_invites_no_seen_count() +
                userPreferences.get(0).getInput_campaign_invites_no_seen_count() +
                userPreferences.get(0).getInput_forum_invites_no_seen_count() +
                userPreferences.get(0).getInput_private_links_no_seen_count();
        // A zero total leaves the inbox header without a suffix.
        String grandTotalStr = (grandTotal==0)? "" : "  ( " + nf2.format(grandTotal) + " )";


        Resources r = getResources();

        // add parent
        listDataHeader.add(r.getString(R.string.my_profile));
        // The first three headers are the same string. Because drawerListDataChild is keyed by
        // header text, these three groups end up with one shared map entry.
        listDataHeader.add(r.getString(R.string.my_profile));
        listDataHeader.add(r.getString(R.string.my_profile));
        listDataHeader.add(r.getString(R.string.register_ads));
        listDataHeader.add(r.getString(R.string.my_ads));
        listDataHeader.add(r.getString(R.string.market));
        // The inbox header includes the unseen total, so its map key changes whenever the total
        // changes. It is looked up below by position, not by a fixed string.
        listDataHeader.add(r.getString(R.string.inbox) + grandTotalStr);
        listDataHeader.add(r.getString(R.string.outbox));
        listDataHeader.add(r.getString(R.string.charge));
        listDataHeader.add(r.getString(R.string.my_fund));
        listDataHeader.add(r.getString(R.string.my_activities));
        listDataHeader.add(r.getString(R.string.support));
        listDataHeader.add(r.getString(R.string.support_section));

        // Headers from here to admin map to click cases 13 to 18 in this order.
        listDataHeader.add(r.getString(R.string.inspection_section));
        listDataHeader.add(r.getString(R.string.evaluation_section));
        listDataHeader.add(r.getString(R.string.technical_section));
        listDataHeader.add(r.getString(R.string.editorial_section));
        listDataHeader.add(r.getString(R.string.accounting_section));
        listDataHeader.add(r.getString(R.string.admin));

        // add child
        List<String> stickersChild0 = new ArrayList<>();
        // Order must match the cases under groups 0 to 2 in onChildClick: showcase, promote,
        // public profile, edit profile, privacy, verification, company, charity.
        stickersChild0.add(r.getString(R.string.my_showcase_conditions));
        stickersChild0.add(r.getString(R.string.promote));
        stickersChild0.add(r.getString(R.string.preview_profile));
        stickersChild0.add(r.getString(R.string.edit_profile));
        stickersChild0.add(r.getString(R.string.profile_privates));
        stickersChild0.add(r.getString(R.string.verification));
        stickersChild0.add(r.getString(R.string.company_registration));
        stickersChild0.add(r.getString(R.string.charity_registration));

        // Must stay identical to stickersChild0. The shared header means the map keeps only the
        // list stored last for that key.
        List<String> stickersChild1 = new ArrayList<>();
        stickersChild1.add(r.getString(R.string.my_showcase_conditions));
        stickersChild1.add(r.getString(R.string.promote));
        stickersChild1.add(r.getString(R.string.preview_profile));
        stickersChild1.add(r.getString(R.string.edit_profile));
        stickersChild1.add(r.getString(R.string.profile_privates));
        stickersChild1.add(r.getString(R.string.verification));
        stickersChild1.add(r.getString(R.string.company_registration));
        stickersChild1.add(r.getString(R.string.charity_registration));

        List<String> stickersChild2 = new ArrayList<>();
        stickersChild2.add(r.getString(R.string.my_showcase_conditions));
        stickersChild2.add(r.getString(R.string.promote));
        stickersChild2.add(r.getString(R.string.preview_profile));
        stickersChild2.add(r.getString(R.string.edit_profile));
        stickersChild2.add(r.getString(R.string.profile_privates));
        stickersChild2.add(r.getString(R.string.verification));
        stickersChild2.add(r.getString(R.string.company_registration));
        stickersChild2.add(r.getString(R.string.charity_registration));

        List<String> stickersChild3 = new ArrayList<>();
        stickersChild3.add(r.getString(R.string.campaign));
        stickersChild3.add(r.getString(R.string.freelanceAd));
        stickersChild3.add(r.getString(R.string.project));
        stickersChild3.add(r.getString(R.string.hiring_));
        stickersChild3.add(r.getString(R.string.asset));
        stickersChild3.add(r.getString(R.string.free_asset));
        stickersChild3.add(r.getString(R.string.need));
        stickersChild3.add(r.getString(R.string.forum));
        stickersChild3.add(r.getString(R.string.blog));

        List<String> stickersChild4 = new ArrayList<>();
        stickersChild4.add(r.getString(R.string.my_campaigns_));
        stickersChild4.add(r.getString(R.string.my_freelanceAds_));
        stickersChild4.add(r.getString(R.string.my_projects_));
        stickersChild4.add(r.getString(R.string.my_hirings_));
        stickersChild4.add(r.getString(R.string.my_assets_));
        stickersChild4.add(r.getString(R.string.my_needs_));
        stickersChild4.add(r.getString(R.string.my_forums_));
        stickersChild4.add(r.getString(R.string.blog));

        //بازار
        List<String> marketChild = new ArrayList<>();

        // Order must match case 5 of onChildClick.
        marketChild.add(r.getString(R.string.web_and_market_request));
        marketChild.add(r.getString(R.string.market_request_continue));
        marketChild.add(r.getString(R.string.my_market_details));
        marketChild.add(r.getString(R.string.market_approval));
        marketChild.add(r.getString(R.string.membership_settings));
        marketChild.add(r.getString(R.string.my_memberships));
        marketChild.add(r.getString(R.string.my_recommended));

        List<String> stickersChild5 = new ArrayList<>();
        // Suffixes attach to the labels in this order, which must match the input usages in case
        // 6. Proposals sit at 7 and hiring requests at 8.
        stickersChild5.add(r.getString(R.string.message) + inputMessagesCount);
        stickersChild5.add(r.getString(R.string.freelanceAd_invite) + inputFreelanceAdInvitesCount);
        stickersChild5.add(r.getString(R.string.project_invite) + inputProjectInvitesCount);
        stickersChild5.add(r.getString(R.string.hiring_invite) + inputHiringInvitesCount);
        stickersChild5.add(r.getString(R.string.campaign_invite) + inputCampaignInvitesCount);
        stickersChild5.add(r.getString(R.string.asset_invite) + inputAssetInvitesCount);
        stickersChild5.add(r.getString(R.string.forum_invite) + inputForumInvitesCount);
        stickersChild5.add(r.getString(R.string.project_proposal) + inputProposalsCount);
        stickersChild5.add(r.getString(R.string.hiring_request) + inputHiringRequestsCount);
        stickersChild5.add(r.getString(R.string.private_link) + inputPrivateLinksCount);

        List<String> stickersChild6 = new ArrayList<>();
        // Outbox labels carry no counts.
        stickersChild6.add(r.getString(R.string.message));
        stickersChild6.add(r.getString(R.string.freelanceAd_invite));
        stickersChild6.add(r.getString(R.string.project_invite));
        stickersChild6.add(r.getString(R.string.hiring_invite));
        stickersChild6.add(r.getString(R.string.campaign_invite));
        stickersChild6.add(r.getString(R.string.asset_invite));
        stickersChild6.add(r.getString(R.string.forum_invite));
        stickersChild6.add(r.getString(R.string.project_proposal));
        stickersChild6.add(r.getString(R.string.hiring_request));
        stickersChild6.add(r.getString(R.string.private_link));

        List<String> stickersChild7 = new ArrayList<>();
        stickersChild7.add(r.getString(R.string.my_charge_for_ads));
        stickersChild7.add(r.getString(R.string.my_charge_for_invites));
        stickersChild7.add(r.getString(R.string.my_charge_for_nice_guy));
        stickersChild7.add(r.getString(R.string.get_otp));

        List<String> stickersChild8 = new ArrayList<>();
        stickersChild8.add(r.getString(R.string.my_gateway));
        stickersChild8.add(r.getString(R.string.my_wallet));
        stickersChild8.add(r.getString(R.string.my_buys));
        stickersChild8.add(r.getString(R.string.my_sales));

        List<String> stickersChild9 = new ArrayList<>();
        stickersChild9.add(r.getString(R.string.my_visits));
        stickersChild9.add(r.getString(R.string.my_bookmarks));
        stickersChild9.add(r.getString(R.string.my_comments));
        stickersChild9.add(r.getString(R.string.my_campaign_uploads));
        stickersChild9.add(r.getString(R.string.my_blocks));

        List<String> stickersChild10 = new ArrayList<>();
        stickersChild10.add(r.getString(R.string.ticket));
        stickersChild10.add(r.getString(R.string.call));
        stickersChild10.add(r.getString(R.string.help));
        stickersChild10.add(r.getString(R.string.faq));
        stickersChild10.add(r.getString(R.string.about_us));
        stickersChild10.add(r.getString(R.string.regulations));
        stickersChild10.add(r.getString(R.string.routines));

        // stickersChild11 to stickersChild16 serve click groups 12 to 17. Their lengths differ, so
        // each section's positions must be checked against its own case block.
        List<String> stickersChild11 = new ArrayList<>();
        stickersChild11.add(r.getString(R.string.statistics));
        stickersChild11.add(r.getString(R.string.staff));
        stickersChild11.add(r.getString(R.string.my_tickets));
        stickersChild11.add(r.getString(R.string.all_support_tickets));
        stickersChild11.add(r.getString(R.string.search_ticket));
        stickersChild11.add(r.getString(R.string.unapproved_ads));
        stickersChild11.add(r.getString(R.string.login_request));

        List<String> stickersChild12 = new ArrayList<>();
        stickersChild12.add(r.getString(R.string.statistics));
        stickersChild12.add(r.getString(R.string.staff));
        stickersChild12.add(r.getString(R.string.my_tickets));
        stickersChild12.add(r.getString(R.string.all_inspection_tickets));
        stickersChild12.add(r.getString(R.string.search_ticket));
        stickersChild12.add(r.getString(R.string.unapproved_ads));
        stickersChild12.add(r.getString(R.string.login_request));

        List<String> stickersChild13 = new ArrayList<>();
        stickersChild13.add(r.getString(R.string.statistics));
        stickersChild13.add(r.getString(R.string.staff));
        stickersChild13.add(r.getString(R.string.my_tickets));
        stickersChild13.add(r.getString(R.string.all_evaluation_tickets));
        stickersChild13.add(r.getString(R.string.search_ticket));

        // Four entries with no my_tickets, matching case 15.
        List<String> stickersChild14 = new ArrayList<>();
        stickersChild14.add(r.getString(R.string.statistics));
        stickersChild14.add(r.getString(R.string.staff));
        stickersChild14.add(r.getString(R.string.all_technical_tickets));
        stickersChild14.add(r.getString(R.string.search_ticket));

        List<String> stickersChild15 = new ArrayList<>();
        stickersChild15.add(r.getString(R.string.statistics));
        stickersChild15.add(r.getString(R.string.staff));
        stickersChild15.add(r.getString(R.string.all_editorial_tickets));
        stickersChild15.add(r.getString(R.string.search_ticket));

        List<String> stickersChild16 = new ArrayList<>();
        stickersChild16.add(r.getString(R.string.statistics));
        stickersChild16.add(r.getString(R.string.staff));
        stickersChild16.add(r.getString(R.string.my_tickets));
        stickersChild16.add(r.getString(R.string.all_accounting_tickets));
        stickersChild16.add(r.getString(R.string.search_ticket));
        stickersChild16.add(r.getString(R.string.new_payment));
        stickersChild16.add(r.getString(R.string.payment_done_list));

        List<String> stickersChild17 = new ArrayList<>();
        stickersChild17.add(r.getString(R.string.staff));
        stickersChild17.add(r.getString(R.string.tickets));
        stickersChild17.add(r.getString(R.string.unapproved_ads));
        stickersChild17.add(r.getString(R.string.login_request));


        // The first three puts share one key, so the entry ends up holding stickersChild2. This is
        // harmless only while the three lists stay equal.
        drawerListDataChild.put(listDataHeader.get(0), stickersChild0);
        drawerListDataChild.put(listDataHeader.get(1), stickersChild1);
        drawerListDataChild.put(listDataHeader.get(2), stickersChild2);
        drawerListDataChild.put(listDataHeader.get(3), stickersChild3);
        drawerListDataChild.put(listDataHeader.get(4), stickersChild4);
        drawerListDataChild.put(listDataHeader.get(5), marketChild);
        // The key here is the inbox header including its count suffix.
        drawerListDataChild.put(listDataHeader.get(6), stickersChild5);
        drawerListDataChild.put(listDataHeader.get(7), stickersChild6);
        drawerListDataChild.put(listDataHeader.get(8), stickersChild7);
        drawerListDataChild.put(listDataHeader.get(9), stickersChild8);
        drawerListDataChild.put(listDataHeader.get(10), stickersChild9);
        drawerListDataChild.put(listDataHeader.get(11), stickersChild10);
        drawerListDataChild.put(listDataHeader.get(12), stickersChild11);
        drawerListDataChild.put(listDataHeader.get(13), stickersChild12);
        drawerListDataChild.put(listDataHeader.get(14), stickersChild13);
        drawerListDataChild.put(listDataHeader.get(15), stickersChild14);
        drawerListDataChild.put(listDataHeader.get(16), stickersChild15);
        drawerListDataChild.put(listDataHeader.get(17), stickersChild16);
        drawerListDataChild.put(listDataHeader.get(18), stickersChild17);

    }

}
