package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import ir.renrevex.main.dialogs.AppPhonesDialogFragment;
import ir.renrevex.main.dialogs.AssetEssentialDialogFragment;
import ir.renrevex.main.dialogs.BlogDialogFragment;
import ir.renrevex.main.dialogs.CampaignEssentialDialogFragment;
import ir.renrevex.main.dialogs.CampaignPlanDialogFragment;
import ir.renrevex.main.dialogs.CampaignPrePlanDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.ForumEssentialDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.NeedEssentialDialogFragment;
import ir.renrevex.main.dialogs.NodeBlogsDialogFragment;
import ir.renrevex.main.dialogs.NodeDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkPayerNewDialogFragment;
import ir.renrevex.main.dialogs.PrivateLinkPaymentDoneDialogFragment;
import ir.renrevex.main.dialogs.RechargePacksDialogFragment;
import ir.renrevex.main.dialogs.StaffDialogFragment;
import ir.renrevex.main.dialogs.SupportLoginRequestDialogFragment;
import ir.renrevex.main.dialogs.TicketsStatisticsDialogFragment;
import ir.renrevex.main.dialogs.UserTicketsDialogFragment;
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Hosts the main screen's dialog flows and receives results from the freelance, freelance-category
 * and forum-category dialogs. Each opener calls show() and then setArguments(). show() only queues
 * the fragment transaction, so the bundle is attached before the dialog is created; nothing
 * between the two calls may run pending transactions.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {
    public String user_level_status, user_level_usage;
    Context mContext;
    VolleyService mVolleyService;
    SharedPreferences pref;
    /**
     * Static, so these strings are shared by every instance of the activity. They are handed
     * unchanged to each dialog that needs stickers or categories.
     */
    public static String stickerCategoriesStr, stickersStr, freelanceCategories, freelances;
    String currentUserRoleCode;
    /**
     * Inputs to registerCampaign(): each count is compared against one of the two max... limits.
     */
    int userJoiningCampaignsCount, userEditingCampaignsCount, userPendingCampaignsCount, userPaymentCampaignsCount, maxSyncShowingCampaignsAllowed, maxSyncPendingCampaignsAllowed;
    /**
     * Only the first element is read, in showCampaignTypesBS(), when the pre-plan level is active.
     * That path requires the list to be non-empty.
     */
    ArrayList<UserLevel> userLevel;

    //-------------------------------------------------------------------------------------
    private void openAssetEssentialDF(boolean registeringIsFree, boolean priceIsFree) {
        // The result callback is empty, so nothing on this screen reacts when the dialog returns.
        // registeringIsFree and priceIsFree are independent: the "free_asset" path passes (false,
        // true).
        AssetEssentialDialogFragment df = new AssetEssentialDialogFragment(result -> {

        });
        // setArguments() must stay directly after show(), before anything that executes pending
        // transactions. Otherwise the dialog may be created without its bundle.
        df.show(getSupportFragmentManager(), "AssetEssentialDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "mainActivity");
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        bundle.putBoolean("priceIsFree", priceIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    /**
     * The bundle key here is "registeringIsFree" (camel case). The campaign dialogs use
     * "registering_is_free" instead, and each key has to match what its own dialog reads.
     */
    private void openNeedEssentialDF(boolean registeringIsFree) {
        NeedEssentialDialogFragment df = new NeedEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "NeedDF");
        Bundle bundle = new Bundle();
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openForumEssentialDF(boolean registeringIsFree) {
        ForumEssentialDialogFragment df = new ForumEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "ForumDF");
        Bundle bundle = new Bundle();
        bundle.putBoolean("registeringIsFree", registeringIsFree);
        // Forum posts are categorised with the freelance category list, under the key
        // "categories".
        bundle.putString("categories", freelanceCategories);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openBlogDF() {
        BlogDialogFragment df = new BlogDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "BlogDF");
        Bundle bundle = new Bundle();
        bundle.putLong("blog_id", 0);
        bundle.putString("from", "mainActivity");
        df.setArguments(bundle);
    }

    /**
     * The two menu entries differ only in downloadIsFree: the freelance campaign passes true, the
     * asset campaign passes false. Both register for free.
     */
    private void openCampaignPlanDF(boolean downloadIsFree, boolean registeringIsFree) {
        Log.d("campaign_test", "openCampaignPlanDF  registeringIsFree : " + registeringIsFree);
        CampaignPlanDialogFragment df = new CampaignPlanDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "CampaignPlanDF");
        Bundle bundle = new Bundle();
        bundle.putLong("campaign_id", -1);
        bundle.putBoolean("download_is_free", downloadIsFree);
        bundle.putBoolean("registering_is_free", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void openCampaignEssentialDF(boolean registeringIsFree) {
        Log.d("campaign_test", "openCampaignEssentialDF  registeringIsFree : " + registeringIsFree);
        CampaignEssentialDialogFragment df = new CampaignEssentialDialogFragment(result -> {

        });
        df.show(getSupportFragmentManager(), "CampaignEssentialDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "MainActivity");
        bundle.putBoolean("registering_is_free", registeringIsFree);
        bundle.putString("sticker_categories_str", stickerCategoriesStr);
        bundle.putString("stickers_str", stickersStr);
        df.setArguments(bundle);
    }

    private void showCampaignTypesBS() {
        Log.d("MainActivity", "showCampaignTypesBS user_level_status : " + user_level_status);
        Log.d("MainActivity", "showCampaignTypesBS user_level_usage : " + user_level_usage);
        // Objects.equals keeps this check null-safe, since either level field may be unset. Only
        // an active "campaign_pre_plan" level skips the type chooser.
        if (Objects.equals(user_level_usage, "campaign_pre_plan") && Objects.equals(user_level_status, "active")) {
            String user_level_expiring_date_fa = userLevel.get(0).getExpiring_date_fa();
            String user_level_data = userLevel.get(0).getData();
            // split() takes a regex, so the pipe is escaped. An unescaped "|" would split between
            // every character. The data is expected as four pipe-separated fields, for example
            // "500|10|2000|yes". That gives bonus_max_per_winner 500, contribution_min_count 10,
            // hits_warranty 2000 and download_is_free true. Fewer than four fields throws
            // ArrayIndexOutOfBoundsException.
            String[] user_level_data_parts = user_level_data.split("\\|");
            // The first three fields must be plain integers, otherwise Integer.parseInt throws
            // NumberFormatException.
            int bonus_max_per_winner = Integer.parseInt(user_level_data_parts[0]);
            int contribution_min_count = Integer.parseInt(user_level_data_parts[1]);
            int hits_warranty = Integer.parseInt(user_level_data_parts[2]);
            // Only the exact lowercase "yes" counts as true. Anything else, including "Yes", gives
            // false.
            boolean download_is_free = Objects.equals(user_level_data_parts[3], "yes");
            Log.d("MainActivity", "showCampaignTypesBS user_level_expiring_date_fa : " + user_level_expiring_date_fa);
            Log.d("MainActivity", "showCampaignTypesBS bonus_max_per_winner : " + bonus_max_per_winner);
            Log.d("MainActivity", "showCampaignTypesBS contribution_min_count : " + contribution_min_count);
            Log.d("MainActivity", "showCampaignTypesBS hits_warranty : " + hits_warranty);
            Log.d("MainActivity", "showCampaignTypesBS download_is_free : " + download_is_free);
            CampaignPrePlanDialogFragment df = new CampaignPrePlanDialogFragment(result -> {

            });
            df.show(getSupportFragmentManager(), "CampaignPrePlanDF");
            Bundle bundle = new Bundle();
            bundle.putString("from", "MainActivity");
            bundle.putString("sticker_categories_str", stickerCategoriesStr);
            bundle.putString("stickers_str", stickersStr);
            bundle.putInt("bonus_max_per_winner", bonus_max_per_winner);
            bundle.putInt("contribution_min_count", contribution_min_count);
            bundle.putInt("hits_warranty", hits_warranty);
            bundle.putBoolean("download_is_free", download_is_free);
            bundle.putString("expiring_date_fa", user_level_expiring_date_fa);
            bundle.putString("user_level", user_level_usage);
            df.setArguments(bundle);
        } else {
            String headerStr = mContext.getResources().getString(R.string.choose_campaign_type_header);
            String typeFreeStr = mContext.getResources().getString(R.string.charity_campaign);
            String typeFreelanceStr = mContext.getResources().getString(R.string.freelance_campaign);
            String typeAssetStr = mContext.getResources().getString(R.string.asset_campaign);
            String typeHmpaignStr = mContext.getResources().getString(R.string.compare_campaigns);
            String leaveStr = mContext.getResources().getString(R.string.leave);
            // The role code "23" bypasses the chooser and goes straight to the campaign essential
            // dialog with free registration. currentUserRoleCode must be non-null here, because
            // equals() is called on it.
            if (currentUserRoleCode.equals("23")) {
                openCampaignEssentialDF(true);
            } else {
                // The choices are, in order: freelance campaign, asset campaign, compare
                // campaigns, leave. The callbacks below follow that order, and the last one does
                // nothing. The null after the header means the sheet gets no second text.
                MyCustomBottomSheet.showThreeChoiceYesNo(this, headerStr, null, typeFreelanceStr, typeAssetStr, typeHmpaignStr, leaveStr, null, new Callable<Void>() {
                    public Void call() {
                        openCampaignPlanDF(true, true);
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        openCampaignPlanDF(false, true);
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        // "Compare campaigns" opens the blog list for the node tag "HLPCAMPS"
                        // rather than a campaign form.
                        openNodeBlogDF("HLPCAMPS");
                        return null;
                    }
                }, new Callable<Void>() {
                    public Void call() {
                        return null;
                    }
                });
            }
        }
    }

    /**
     * The progress bar is shown before the POST is sent. The request has no parameters and is
     * labelled "HUNTING_COUNT".
     */
    private void getHuntingCampaignsCount() {
        new MyErrorController(MainActivity.this).showProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app.example/api/campaigns/get_hunting_campaigns_count", null, null, "HUNTING_COUNT");
    }

    private void showCampaignsShowingCountWarningBS() {
        Log.d("campaign_test", "showCampaignsShowingCountWarningBS");
        String headerStr = getResources().getString(R.string.campaign_showing_count_warning_header);
        // The limit shown in the message is read from preferences, defaulting to 1 when the key is
        // missing. numEnToNumFaStr converts it for display.
        String messageStr = getResources().getString(R.string.campaign_showing_count_warning_message_part_1) + " " + MyConvertors.numEnToNumFaStr("" + pref.getInt("max_sync_showing_campaigns_allowed", 1)) + " " + getResources().getString(R.string.campaign_showing_count_warning_message_part_2);
        String okBtnStr = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(MainActivity.this, null, null, headerStr, messageStr, okBtnStr, new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
    }

    private void showCampaignsPendingCountWarningBS() {
        Log.d("campaign_test", "showCampaignsPendingCountWarningBS");
        String headerStr = getResources().getString(R.string.campaign_pending_count_warning_header);
        String messageStr = getResources().getString(R.string.campaign_pending_count_warning_message_part_1) + " " + MyConvertors.numEnToNumFaStr("" + pref.getInt("max_sync_pending_campaigns_allowed", 1)) + " " + getResources().getString(R.string.campaign_pending_count_warning_message_part_2);
        String okBtnStr = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(MainActivity.this, null, null, headerStr, messageStr, okBtnStr, new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
    }

    /**
     * Gatekeeper for starting a new campaign. The showing limit is checked first, so the pending
     * warning appears only once the joining count is below its limit. Only when both checks pass
     * is the type chooser shown.
     */
    private void registerCampaign() {
        Log.d("MainActivity", "registerCampaign()   maxSyncShowingCampaignsAllowed : " + maxSyncShowingCampaignsAllowed);
        Log.d("MainActivity", "registerCampaign()   userJoiningCampaignsCount : " + userJoiningCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   ------------------------------------");
        Log.d("MainActivity", "registerCampaign()   maxSyncPendingCampaignsAllowed : " + maxSyncPendingCampaignsAllowed);
        Log.d("MainActivity", "registerCampaign()   userEditingCampaignsCount : " + userEditingCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   userPendingCampaignsCount : " + userPendingCampaignsCount);
        Log.d("MainActivity", "registerCampaign()   userPaymentCampaignsCount : " + userPaymentCampaignsCount);
        // ">=" means reaching the limit already blocks a new campaign. For example, a limit of 3
        // with 3 joining campaigns shows the warning.
        if (userJoiningCampaignsCount >= maxSyncShowingCampaignsAllowed) {
            showCampaignsShowingCountWarningBS();
        } else if (userEditingCampaignsCount >= maxSyncPendingCampaignsAllowed || userPendingCampaignsCount >= maxSyncPendingCampaignsAllowed || userPaymentCampaignsCount >= maxSyncPendingCampaignsAllowed) {
            showCampaignsPendingCountWarningBS();
        } else {
            showCampaignTypesBS();
        }
    }

    //---------------------------------------------------------------------------------------
    boolean freelance_category_data_received, freelance_data_received;

    /**
     * Does nothing unless both the category data and the freelance data have arrived and the
     * category string is non-null. There is no message when it is skipped.
     */
    private void showFreelanceCategoryDialog(String subject) {
        Log.i("MainActivity", "showFreelanceCategoryDialog");
        if (freelance_category_data_received && freelance_data_received) {
            if (freelanceCategories != null) {
                FreelanceCategoryDialogFragment df = new FreelanceCategoryDialogFragment();
                df.show(getSupportFragmentManager(), "FreelanceCategoryFragment");
                Bundle args = new Bundle();
                args.putString("freelanceCategories", freelanceCategories);
                args.putString("freelances", freelances);
                args.putString("subject", subject);
                args.putString("usage", "filter");
                df.setArguments(args);
            }
        }
    }

    private void showForumCategoryDialog() {
        Log.i("MainActivity", "showForumCategoryDialog");
        Log.d("MainActivity", "showForumCategoryDialog ");
        // Needs only the category flag, because the forum dialog is given just the category list.
        if (freelance_category_data_received) {
            if (freelanceCategories != null) {
                ForumCategoryDialogFragment df = new ForumCategoryDialogFragment();
                df.show(getSupportFragmentManager(), "ForumCategoryFragment");
                Bundle bundle = new Bundle();
                bundle.putString("categories", freelanceCategories);
                bundle.putString("from", "MainActivity");
                bundle.putString("usage", "filter");
                df.setArguments(bundle);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    private void showAdsChargeWarningBS(String subject) {
        // Offers recharge packs. If the user declines, the requested flow continues with
        // registration not free. An unmatched subject does nothing, and a null subject throws in
        // the switch.
        Log.d("campaign_test", "showAdsChargeWarningBS  subject : " + subject);
        Log.d("campaign_test", "showAdsChargeWarningBS  currentUserRoleCode : " + currentUserRoleCode);
        String messageStr = mContext.getResources().getString(R.string.ads_count_warning_message);
        String buyStr = mContext.getResources().getString(R.string.ads_count_warning_positive_button);
        String cancelStr = mContext.getResources().getString(R.string.ads_count_warning_negative_button);
        MyCustomBottomSheet.showYesNoSmallFontButtons(this, messageStr, buyStr, cancelStr, new Callable<Void>() {
            public Void call() {
                openRechargePacksDF();
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                switch (subject) {
                    case "campaign":
                        showCampaignTypesBS();
                        break;
                    // "free_asset" keeps the price free but not the registration. "asset" makes
                    // both not free.
                    case "free_asset":
                        openAssetEssentialDF(false, true);
                        break;
                    case "asset":
                        openAssetEssentialDF(false, false);
                        break;
                    case "freelanceAd":
                        openFreelanceAdEssentialDF(false);
                        break;
                    case "hiring":
                        openHiringEssentialDF(false);
                        break;
                    case "project":
                        openProjectEssentialDF(false);
                        break;
                    case "need":
                        openNeedEssentialDF(false);
                        break;
                    case "forum":
                        openForumEssentialDF(false);
                        break;
                }
                return null;
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    private void openSupportLoginRequestDF() {
        SupportLoginRequestDialogFragment df = new SupportLoginRequestDialogFragment();
        df.show(getSupportFragmentManager(), "SupportLoginRequestDF");
    }

    /**
     * The fixed "subject_operation" value "max_ads_recharge" selects the ads-count recharge packs.
     */
    private void openRechargePacksDF() {
        RechargePacksDialogFragment dfRechargePacks = new RechargePacksDialogFragment();
        dfRechargePacks.show(getSupportFragmentManager(), "RechargePacksDF");
        Bundle bundle = new Bundle();
        bundle.putString("subject_operation", "max_ads_recharge");
        dfRechargePacks.setArguments(bundle);
    }

    //-------------------------------------------------------------------------------------------------
    public void openNodeDF(String selectedCategoryTag) {
        Log.d("MainActivity", "openNodeDF selectedCategoryTag : " + selectedCategoryTag);

        NodeDialogFragment df = new NodeDialogFragment(result -> {
            Log.d("MainActivity", "openNodeDF result : " + result);
        });
        df.show(getSupportFragmentManager(), "NodeDF");
        Bundle bundle = new Bundle();
        bundle.putString("selectedCategoryTag", selectedCategoryTag);
        bundle.putString("from", "MainActivity");
        df.setArguments(bundle);
    }

    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment dfNodeBlogs = new NodeBlogsDialogFragment(result -> {

        });
        dfNodeBlogs.show(getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "MainActivity");
        dfNodeBlogs.setArguments(bundle);
    }

    //--------------------------------------------------------------------
    public void openTicketsStatisticsDF() {
        Log.i("MainActivity", "openTicketsStatisticsDF");
        TicketsStatisticsDialogFragment df = new TicketsStatisticsDialogFragment();
        df.show(getSupportFragmentManager(), "TicketsStatisticsDF");
    }

    public void openUserTicketsDF(String usage) {
        Log.i("MainActivity", "openTicketDF");
        UserTicketsDialogFragment df = new UserTicketsDialogFragment();
        df.show(getSupportFragmentManager(), "UserTicketsDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        args.putString("usage", usage);
        df.setArguments(args);
    }

    //--------------------------------------------------------------------
    public void openPrivateLinkPayerNewDF() {
        Log.i("MainActivity", "openPrivateLinkPayerNewDF");
        PrivateLinkPayerNewDialogFragment df = new PrivateLinkPayerNewDialogFragment();
        df.show(getSupportFragmentManager(), "PrivateLinkPayerNewDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    public void openPrivateLinkPaymentDoneDF() {
        Log.i("MainActivity", "openPrivateLinkPaymentDoneListDF");
        PrivateLinkPaymentDoneDialogFragment df = new PrivateLinkPaymentDoneDialogFragment();
        df.show(getSupportFragmentManager(), "PrivateLinkPaymentDoneDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    //--------------------------------------------------------------------
    public void openAppPhonesDF() {
        Log.i("MainActivity", "openAppPhonesDF");
        AppPhonesDialogFragment df = new AppPhonesDialogFragment();
        df.show(getSupportFragmentManager(), "AppPhonesDF");
        Bundle args = new Bundle();
        args.putString("from", "MainActivity");
        df.setArguments(args);
    }

    //-----------------------------------------------------------------
    private void openAdminStaffBottomSheet() {
        // Shows a staff chooser with seven sections. The remaining three of the ten text slots and
        // their callbacks are null.
        Log.i("MainActivity", "openAdminTicketsBottomSheet()");
        String staffStr = mContext.getResources().getString(R.string.staff);
        String allStaffStr = mContext.getResources().getString(R.string.all_staff);
        String supportStr = mContext.getResources().getString(R.string.support_section);
        String inspectionStr = mContext.getResources().getString(R.string.inspection_section);
        String evaluationStr = mContext.getResources().getString(R.string.evaluation_section);
        String accountingStr = mContext.getResources().getString(R.string.accounting_section);
        String technicalStr = mContext.getResources().getString(R.string.technical_section);
        String editorialStr = mContext.getResources().getString(R.string.editorial_section);
        // One dialog and one bundle are shared by all seven callbacks. Each choice writes its own
        // "usage" value before attaching the bundle.
        StaffDialogFragment dfStaff = new StaffDialogFragment();
        Bundle args = new Bundle();
        // The callbacks follow the label order: all staff, support, inspection, evaluation,
        // accounting, technical, editorial.
        MyCustomBottomSheet.showTenChoiceTexts(MainActivity.this, staffStr, allStaffStr, supportStr, inspectionStr, evaluationStr, accountingStr, technicalStr, editorialStr, null, null, null, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "all_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "support_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "inspection_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "evaluation_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "accounting_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "technical_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            public Void call() {
                dfStaff.show(getSupportFragmentManager(), "StaffDF");
                args.putString("usage", "editorial_staff");
                dfStaff.setArguments(args);
                return null;
            }
        }, null, null, null);
    }
}
