package ir.renrevex.main;

import android.content.SharedPreferences;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.AppPreferences;
import ir.renrevex.main.utils.MyAppController;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Screen that also receives callbacks from the freelance, freelance category and forum category
 * dialogs. The part shown copies server-provided app settings into local preferences, then starts
 * the app service check and the boot dialog.
 */
public class MainActivity extends AppCompatActivity implements
        FreelanceDialogFragment.FreelanceListener,
        FreelanceCategoryDialogFragment.FreelanceCategoryListener,
        ForumCategoryDialogFragment.ForumCategoryListener {


    /**
     * Server settings list. Only the element at index 0 is ever read. A null list makes
     * initAppPreferences do nothing, but an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    ArrayList<AppPreferences> appPreferences;

    // Shared Preferences
    SharedPreferences pref;
    /**
     * Passed to MyAppController as a decimal string, so 57 becomes "57".
     */
    int version_code;

    /**
     * Mirrors the first settings entry into pref, one key per field, then runs the app service
     * check and opens the boot dialog. While appPreferences is null nothing is written, checked or
     * shown. Each key is committed by its own apply(). If any getter throws partway through, the
     * keys before it keep their new values and the rest keep their old ones.
     */
    private void initAppPreferences() {
        Log.i("MainActivity", "initAppPreferences");
        if (appPreferences != null) {
            Log.d("MainActivity", "GLIDE_CACHE_TEST initAppPreferences clear_glide_cache_code SERVER : " + appPreferences.get(0).getClear_glide_cache_code());
            // A missing stored code reads as "0". On first run, any server code other than "0",
            // including null, therefore counts as different and raises the flag.
            Log.d("MainActivity", "GLIDE_CACHE_TEST initAppPreferences clear_glide_cache_code PREF : " + pref.getString("clear_glide_cache_code", "0"));
            // Flag the Glide cache for clearing when the server's cache code differs from the stored one
            if (!Objects.equals(appPreferences.get(0).getClear_glide_cache_code(), pref.getString("clear_glide_cache_code", "0"))) {
                // This method only ever sets the flag to true and never resets it. Once raised, it
                // stays true across runs until something else clears it.
                pref.edit().putBoolean("clear_glide_cache", true).apply();
            }
            // Logged after the comparison, so it shows this run's result combined with any value
            // left from earlier runs.
            Log.d("MainActivity", "initAppPreferences clear_glide_cache : " + pref.getBoolean("clear_glide_cache", false));
            // The key names and put types here are the contract with every reader of pref. A later
            // getInt on a key stored with putString throws ClassCastException, and a renamed key
            // silently returns the reader's default. If a getter returns null, putString with null
            // removes the key instead of storing a value.
            pref.edit().putString("default_storage_location", appPreferences.get(0).getDefault_storage_location()).apply();
            pref.edit().putString("app_services_stopped", appPreferences.get(0).getApp_services_stopped()).apply();
            // The blog ids are stored as long and must be read with getLong. The same holds for
            // manual_update_file_size_byte, login_token_expiring_seconds and the charity campaign
            // amounts further down.
            pref.edit().putLong("boot_dialog_blog_id", appPreferences.get(0).getBoot_dialog_blog_id()).apply();
            pref.edit().putLong("welcome_blog_id", appPreferences.get(0).getWelcome_blog_id()).apply();
            pref.edit().putString("ticket_service_is_available", appPreferences.get(0).getTicket_service_is_available()).apply();
            pref.edit().putString("phone_service_is_available", appPreferences.get(0).getPhone_service_is_available()).apply();
            pref.edit().putString("app_controller_message_header", appPreferences.get(0).getApp_controller_message_header()).apply();
            pref.edit().putString("app_controller_message", appPreferences.get(0).getApp_controller_message()).apply();
            pref.edit().putString("app_last_version_code", appPreferences.get(0).getApp_last_version_code()).apply();
            pref.edit().putString("app_update_priority", appPreferences.get(0).getApp_update_priority()).apply();
            pref.edit().putString("google_update_ready", appPreferences.get(0).getGoogle_update_ready()).apply();
            pref.edit().putString("bazaar_update_ready", appPreferences.get(0).getBazaar_update_ready()).apply();
            pref.edit().putString("myket_update_ready", appPreferences.get(0).getMyket_update_ready()).apply();
            pref.edit().putString("manual_update_ready", appPreferences.get(0).getManual_update_ready()).apply();
            pref.edit().putString("google_update_url", appPreferences.get(0).getGoogle_update_url()).apply();
            pref.edit().putString("bazaar_update_url", appPreferences.get(0).getBazaar_update_url()).apply();
            pref.edit().putString("myket_update_url", appPreferences.get(0).getMyket_update_url()).apply();
            pref.edit().putString("manual_update_url", appPreferences.get(0).getManual_update_url()).apply();
            pref.edit().putLong("manual_update_file_size_byte", appPreferences.get(0).getManual_update_file_size_byte()).apply();
            pref.edit().putLong("login_token_expiring_seconds", appPreferences.get(0).getLogin_token_expiring_seconds()).apply();
            // These two switches are booleans, while most other switches here, such as
            // ticket_service_is_available, are strings. Read each one with its own type.
            pref.edit().putBoolean("system_is_vatable", appPreferences.get(0).getSystem_is_vatable()).apply();
            pref.edit().putInt("vat_percent", appPreferences.get(0).getVat_percent()).apply();
            pref.edit().putBoolean("sellers_pay_tax", appPreferences.get(0).getSellers_pay_tax()).apply();
            pref.edit().putString("asset_edit_deadline", appPreferences.get(0).getAsset_edit_deadline()).apply();
            pref.edit().putString("freelance_ad_edit_deadline", appPreferences.get(0).getFreelanceAd_edit_deadline()).apply();
            pref.edit().putString("project_edit_deadline", appPreferences.get(0).getProject_edit_deadline()).apply();
            pref.edit().putString("hiring_edit_deadline", appPreferences.get(0).getHiring_edit_deadline()).apply();
            pref.edit().putString("campaign_edit_deadline", appPreferences.get(0).getCampaign_edit_deadline()).apply();
            pref.edit().putString("need_edit_deadline", appPreferences.get(0).getNeed_edit_deadline()).apply();
            pref.edit().putInt("events_records_count_per_page", appPreferences.get(0).getEvents_records_count_per_page()).apply();
            pref.edit().putInt("campaign_min_days", appPreferences.get(0).getCampaign_min_days()).apply();
            pref.edit().putInt("campaign_min_assets", appPreferences.get(0).getCampaign_min_assets()).apply();
            pref.edit().putInt("campaign_expiring_days", appPreferences.get(0).getCampaign_expiring_days()).apply();
            pref.edit().putInt("campaign_show_expiring_days", appPreferences.get(0).getCampaign_show_expiring_days()).apply();
            pref.edit().putInt("max_sync_showing_campaigns_allowed", appPreferences.get(0).getMax_sync_showing_campaigns_allowed()).apply();
            pref.edit().putInt("max_sync_pending_campaigns_allowed", appPreferences.get(0).getMax_sync_pending_campaigns_allowed()).apply();
            // This key is camelCase, unlike its neighbours. Readers must use
            // "clippedContentMaxLength" exactly.
            pref.edit().putInt("clippedContentMaxLength", appPreferences.get(0).getClipped_content_max_length()).apply();
            pref.edit().putInt("asset_file_max_size_byte", appPreferences.get(0).getAsset_file_max_size_byte()).apply();
            pref.edit().putInt("present_file_max_size_byte", appPreferences.get(0).getPresent_file_max_size_byte()).apply();
            pref.edit().putInt("user_present_file_max_size_byte", appPreferences.get(0).getUser_present_file_max_size_byte()).apply();
            pref.edit().putInt("blog_present_file_max_size_byte", appPreferences.get(0).getBlog_present_file_max_size_byte()).apply();
            pref.edit().putInt("present_file_cost", appPreferences.get(0).getPresent_file_cost()).apply();
            pref.edit().putInt("user_present_file_cost", appPreferences.get(0).getUser_present_file_cost()).apply();
            pref.edit().putInt("profile_present_cost_factor", appPreferences.get(0).getProfile_present_cost_factor()).apply();
            pref.edit().putInt("user_present_file_expiring_days", appPreferences.get(0).getUser_present_file_expiring_days()).apply();
            pref.edit().putInt("one_asset_register_cost", appPreferences.get(0).getOne_asset_register_cost()).apply();
            pref.edit().putInt("asset_price_max", appPreferences.get(0).getAsset_price_max()).apply();
            pref.edit().putInt("asset_price_min", appPreferences.get(0).getAsset_price_min()).apply();
            pref.edit().putInt("one_campaign_evaluating_cost", appPreferences.get(0).getOne_campaign_evaluating_cost()).apply();
            pref.edit().putInt("one_campaign_asset_register_cost", appPreferences.get(0).getOne_campaign_asset_register_cost()).apply();
            pref.edit().putInt("campaign_lottery_winners_count", appPreferences.get(0).getCampaign_lottery_winners_count()).apply();
            pref.edit().putInt("campaign_bonus_fee_percent", appPreferences.get(0).getCampaign_bonus_fee_percent()).apply();
            pref.edit().putInt("campaign_bonus_max_min", appPreferences.get(0).getCampaign_bonus_max_min()).apply();
            pref.edit().putInt("campaign_bonus_max_max", appPreferences.get(0).getCampaign_bonus_max_max()).apply();
            pref.edit().putInt("campaign_bonus_max_default", appPreferences.get(0).getCampaign_bonus_max_default()).apply();
            pref.edit().putInt("campaign_bonus_min_percent", appPreferences.get(0).getCampaign_bonus_min_percent()).apply();
            pref.edit().putInt("campaign_hits_warranty_min", appPreferences.get(0).getCampaign_hits_warranty_min()).apply();
            pref.edit().putInt("campaign_hits_warranty_max", appPreferences.get(0).getCampaign_hits_warranty_max()).apply();
            pref.edit().putInt("campaign_hits_warranty_default", appPreferences.get(0).getCampaign_hits_warranty_default()).apply();
            pref.edit().putInt("campaign_contribution_count_min", appPreferences.get(0).getCampaign_contribution_count_min()).apply();
            pref.edit().putInt("campaign_contribution_count_max", appPreferences.get(0).getCampaign_contribution_count_max()).apply();
            pref.edit().putInt("campaign_contribution_count_default", appPreferences.get(0).getCampaign_contribution_count_default()).apply();
            pref.edit().putInt("campaign_contribution_fee_percent", appPreferences.get(0).getCampaign_contribution_fee_percent()).apply();
            pref.edit().putInt("campaign_contribution_fee_per_user", appPreferences.get(0).getCampaign_contribution_fee_per_user()).apply();
            pref.edit().putInt("charity_off_percent", appPreferences.get(0).getCharity_off_percent()).apply();
            pref.edit().putInt("transaction_wage_percent", appPreferences.get(0).getTransaction_wage_percent()).apply();
            pref.edit().putInt("one_freelance_ad_register_cost", appPreferences.get(0).getOne_freelance_ad_register_cost()).apply();
            pref.edit().putInt("one_project_register_cost", appPreferences.get(0).getOne_project_register_cost()).apply();
            pref.edit().putInt("one_hiring_register_cost", appPreferences.get(0).getOne_hiring_register_cost()).apply();
            pref.edit().putInt("one_need_register_cost", appPreferences.get(0).getOne_need_register_cost()).apply();
            pref.edit().putInt("one_forum_register_cost", appPreferences.get(0).getOne_forum_register_cost()).apply();
            pref.edit().putInt("one_ad_register_cost_in_table", appPreferences.get(0).getOne_ad_register_cost_in_table()).apply();
            pref.edit().putInt("one_invite_register_cost_in_table", appPreferences.get(0).getOne_invite_register_cost_in_table()).apply();
            pref.edit().putInt("one_otp_cost_in_table", appPreferences.get(0).getOne_otp_cost_in_table()).apply();
            pref.edit().putInt("normal_user_promote_cost", appPreferences.get(0).getNormal_user_promote_cost()).apply();
            pref.edit().putInt("nice_guy_promote_cost", appPreferences.get(0).getNice_guy_promote_cost()).apply();
            pref.edit().putInt("asset_promote_cost", appPreferences.get(0).getAsset_promote_cost()).apply();
            pref.edit().putInt("freelance_ad_promote_cost", appPreferences.get(0).getFreelance_ad_promote_cost()).apply();
            pref.edit().putInt("project_promote_cost", appPreferences.get(0).getProject_promote_cost()).apply();
            pref.edit().putInt("hiring_promote_cost", appPreferences.get(0).getHiring_promote_cost()).apply();
            pref.edit().putInt("need_promote_cost", appPreferences.get(0).getNeed_promote_cost()).apply();
            pref.edit().putInt("forum_promote_cost", appPreferences.get(0).getForum_promote_cost()).apply();
            pref.edit().putInt("melli_code_verification_cost", appPreferences.get(0).getMelli_code_verification_cost()).apply();
            pref.edit().putInt("sheba_verification_cost", appPreferences.get(0).getSheba_verification_cost()).apply();
            pref.edit().putInt("sheba_melli_verification_cost", appPreferences.get(0).getSheba_melli_verification_cost()).apply();
            pref.edit().putInt("company_registration_cost", appPreferences.get(0).getCompany_registration_cost()).apply();
            pref.edit().putInt("charity_registration_cost", appPreferences.get(0).getCharity_registration_cost()).apply();
            pref.edit().putString("wallet_auto_checkout_period", appPreferences.get(0).getWallet_auto_checkout_period()).apply();
            pref.edit().putInt("wallet_auto_checkout_min_amount", appPreferences.get(0).getWallet_auto_checkout_min_amount()).apply();
            pref.edit().putString("market_request_is_active", appPreferences.get(0).getMarket_request_is_active()).apply();
            pref.edit().putString("market_request_inactivation_message", appPreferences.get(0).getMarket_request_inactivation_message()).apply();
            pref.edit().putInt("market_request_cost", appPreferences.get(0).getMarket_request_cost()).apply();
            pref.edit().putInt("market_approval_cost_single", appPreferences.get(0).getMarket_approval_cost_single()).apply();
            pref.edit().putInt("market_approval_cost_multi", appPreferences.get(0).getMarket_approval_cost_multi()).apply();
            pref.edit().putInt("market_membership_cost_min", appPreferences.get(0).getMarket_membership_cost_min()).apply();
            pref.edit().putInt("market_membership_cost_max", appPreferences.get(0).getMarket_membership_cost_max()).apply();
            pref.edit().putInt("market_promote_cost", appPreferences.get(0).getMarket_promote_cost()).apply();
            pref.edit().putInt("market_member_promote_cost", appPreferences.get(0).getMarket_member_promote_cost()).apply();
            pref.edit().putInt("market_membership_expiring_days", appPreferences.get(0).getMarket_membership_expiring_days()).apply();
            pref.edit().putInt("market_settings_cost_membership_percent", appPreferences.get(0).getMarket_settings_cost_membership_percent()).apply();
            pref.edit().putInt("market_settings_cost_fix_amount", appPreferences.get(0).getMarket_settings_cost_fix_amount()).apply();
            pref.edit().putInt("private_link_cost_fix_amount", appPreferences.get(0).getPrivate_link_cost_fix_amount()).apply();
            pref.edit().putInt("private_link_main_file_max_size_byte", appPreferences.get(0).getPrivate_link_main_file_max_size_byte()).apply();
            pref.edit().putInt("private_link_present_file_max_size_byte", appPreferences.get(0).getPrivate_link_present_file_max_size_byte()).apply();
            pref.edit().putInt("private_link_amount_max", appPreferences.get(0).getPrivate_link_amount_max()).apply();
            pref.edit().putInt("private_link_amount_min", appPreferences.get(0).getPrivate_link_amount_min()).apply();
            pref.edit().putInt("private_link_expiring_days_max", appPreferences.get(0).getPrivate_link_expiring_days_max()).apply();
            pref.edit().putInt("private_link_expiring_days_min", appPreferences.get(0).getPrivate_link_expiring_days_min()).apply();
            pref.edit().putInt("private_link_expiring_days_default", appPreferences.get(0).getPrivate_link_expiring_days_default()).apply();
            // Charity campaign prices and targets are stored as long, while the other prices, such
            // as asset_price_max, are int. Using the wrong getter on these keys throws
            // ClassCastException.
            pref.edit().putLong("charity_campaign_asset_price_min", appPreferences.get(0).getCharity_campaign_asset_price_min()).apply();
            pref.edit().putLong("charity_campaign_asset_price_max", appPreferences.get(0).getCharity_campaign_asset_price_max()).apply();
            pref.edit().putLong("charity_campaign_target_sale_amount_min", appPreferences.get(0).getCharity_campaign_target_sale_amount_min()).apply();
            pref.edit().putLong("charity_campaign_target_sale_amount_max", appPreferences.get(0).getCharity_campaign_target_sale_amount_max()).apply();
            pref.edit().putString("profile_present_file_service_is_available", appPreferences.get(0).getProfile_present_file_service_is_available()).apply();
            pref.edit().putString("asset_present_file_service_is_available", appPreferences.get(0).getAsset_present_file_service_is_available()).apply();
            pref.edit().putString("freelance_ad_present_file_service_is_available", appPreferences.get(0).getFreelance_ad_present_file_service_is_available()).apply();
            pref.edit().putString("project_present_file_service_is_available", appPreferences.get(0).getProject_present_file_service_is_available()).apply();
            pref.edit().putString("hiring_present_file_service_is_available", appPreferences.get(0).getHiring_present_file_service_is_available()).apply();
            pref.edit().putString("need_present_file_service_is_available", appPreferences.get(0).getNeed_present_file_service_is_available()).apply();
            pref.edit().putString("forum_present_file_service_is_available", appPreferences.get(0).getForum_present_file_service_is_available()).apply();
            pref.edit().putString("campaign_present_file_service_is_available", appPreferences.get(0).getCampaign_present_file_service_is_available()).apply();
            pref.edit().putString("blog_present_file_service_is_available", appPreferences.get(0).getBlog_present_file_service_is_available()).apply();
            pref.edit().putString("private_link_present_file_service_is_available", appPreferences.get(0).getPrivate_link_present_file_service_is_available()).apply();
            pref.edit().putString("campaign_hunting_is_available", appPreferences.get(0).getCampaign_hunting_is_available()).apply();
            // Must stay after the comparison at the top. If it ran earlier, the stored code would
            // always equal the server code and the clear flag would never be raised. For example,
            // with "3" stored and "4" from the server, the flag is raised and "4" is stored, so
            // the next start with "4" raises nothing new.
            pref.edit().putString("clear_glide_cache_code", appPreferences.get(0).getClear_glide_cache_code()).apply();

            Log.d("MainActivity", "update_test : initAppPreferences()");
            // Runs after every key above is applied. apply() updates the in-memory preferences at
            // once, so anything reading pref from here on sees the new server values, even before
            // the disk write finishes.
            new MyAppController(this,version_code+"").checkAppService();
            // Read-back for logging only. A key missing from pref logs the default given on that
            // line rather than a server value.
            Log.i("APP_PREFERENCES", "default_storage_location : " + pref.getString("default_storage_location", "base"));
            Log.i("APP_PREFERENCES", "app_services_stopped : " + pref.getString("app_services_stopped", "no"));
            Log.i("APP_PREFERENCES", "boot_dialog_blog_id : " + pref.getLong("boot_dialog_blog_id", -1));
            Log.i("APP_PREFERENCES", "welcome_blog_id : " + pref.getLong("welcome_blog_id", -1));
            Log.i("APP_PREFERENCES", "phone_service_is_available : " + pref.getString("phone_service_is_available", "no"));
            Log.i("APP_PREFERENCES", "ticket_service_is_available : " + pref.getString("ticket_service_is_available", "no"));
            Log.i("APP_PREFERENCES", "app_controller_message_header : " + pref.getString("app_controller_message_header", " "));
            Log.i("APP_PREFERENCES", "app_controller_message : " + pref.getString("app_controller_message", " "));
            Log.i("APP_PREFERENCES", "app_last_version_code : " + pref.getString("app_last_version_code", "-1"));
            Log.i("APP_PREFERENCES", "app_update_priority : " + pref.getString("app_update_priority", "-1"));
            Log.i("APP_PREFERENCES", "google_update_ready : " + pref.getString("google_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "bazaar_update_ready : " + pref.getString("bazaar_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "myket_update_ready : " + pref.getString("myket_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_ready : " + pref.getString("manual_update_ready", "-1"));
            Log.i("APP_PREFERENCES", "google_update_url : " + pref.getString("google_update_url", "-1"));
            Log.i("APP_PREFERENCES", "bazaar_update_url : " + pref.getString("bazaar_update_url", "-1"));
            Log.i("APP_PREFERENCES", "myket_update_url : " + pref.getString("myket_update_url", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_url : " + pref.getString("manual_update_url", "-1"));
            Log.i("APP_PREFERENCES", "manual_update_file_size_byte : " + pref.getLong("manual_update_file_size_byte", 0));
            Log.i("APP_PREFERENCES", "login_token_expiring_seconds : " + pref.getLong("login_token_expiring_seconds", 0));
            Log.i("APP_PREFERENCES", "system_is_vatable : " + pref.getBoolean("system_is_vatable", false));
            Log.i("APP_PREFERENCES", "asset_edit_deadline : " + pref.getString("asset_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "sellers_pay_tax : " + pref.getBoolean("sellers_pay_tax", false));
            Log.i("APP_PREFERENCES", "freelance_ad_edit_deadline : " + pref.getString("freelance_ad_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "project_edit_deadline : " + pref.getString("project_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "hiring_edit_deadline : " + pref.getString("hiring_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "campaign_edit_deadline : " + pref.getString("campaign_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "need_edit_deadline : " + pref.getString("need_edit_deadline", "-1"));
            Log.i("APP_PREFERENCES", "events_records_count_per_page : " + pref.getInt("events_records_count_per_page", 1));
            Log.i("APP_PREFERENCES", "campaign_min_days : " + pref.getInt("campaign_min_days", 1));
            Log.i("APP_PREFERENCES", "campaign_min_assets : " + pref.getInt("campaign_min_assets", 1));
            Log.i("APP_PREFERENCES", "campaign_expiring_days : " + pref.getInt("campaign_expiring_days", 1));
            Log.i("APP_PREFERENCES", "campaign_show_expiring_days : " + pref.getInt("campaign_show_expiring_days", 1));
            Log.i("APP_PREFERENCES", "max_sync_showing_campaigns_allowed : " + pref.getInt("max_sync_showing_campaigns_allowed", 1));
            Log.i("APP_PREFERENCES", "max_sync_pending_campaigns_allowed : " + pref.getInt("max_sync_pending_campaigns_allowed", 1));
            Log.i("APP_PREFERENCES", "assetPresentFileSizePercent : " + pref.getFloat("assetPresentFileSizePercent", -1));
            Log.i("APP_PREFERENCES", "clippedContentMaxLength : " + pref.getInt("clippedContentMaxLength", -1));
            Log.i("APP_PREFERENCES", "asset_file_max_size_byte : " + pref.getInt("asset_file_max_size_byte", -1));
            Log.i("APP_PREFERENCES", "present_file_max_size_byte : " + pref.getInt("present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "blog_present_file_max_size_byte : " + pref.getInt("blog_present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "present_file_cost : " + pref.getInt("present_file_cost", 0));
            Log.i("APP_PREFERENCES", "user_present_file_expiring_days : " + pref.getInt("user_present_file_expiring_days", 0));
            Log.i("APP_PREFERENCES", "one_asset_register_cost : " + pref.getInt("one_asset_register_cost", 0));
            Log.i("APP_PREFERENCES", "max_asset_price : " + pref.getInt("max_asset_price", 0));
            Log.i("APP_PREFERENCES", "one_campaign_evaluating_cost : " + pref.getInt("one_campaign_evaluating_cost", 0));
            Log.i("APP_PREFERENCES", "one_campaign_asset_register_cost : " + pref.getInt("one_campaign_asset_register_cost", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_fee_percent : " + pref.getInt("campaign_bonus_fee_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_lottery_winners_count : " + pref.getInt("campaign_lottery_winners_count", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_min : " + pref.getInt("campaign_bonus_max_min", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_max : " + pref.getInt("campaign_bonus_max_max", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_max_default : " + pref.getInt("campaign_bonus_max_default", 0));
            Log.i("APP_PREFERENCES", "campaign_bonus_min_percent : " + pref.getInt("campaign_bonus_min_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_min : " + pref.getInt("campaign_hits_warranty_min", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_max : " + pref.getInt("campaign_hits_warranty_max", 0));
            Log.i("APP_PREFERENCES", "campaign_hits_warranty_default : " + pref.getInt("campaign_hits_warranty_default", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_min : " + pref.getInt("campaign_contribution_count_min", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_max : " + pref.getInt("campaign_contribution_count_max", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_count_default : " + pref.getInt("campaign_contribution_count_default", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_fee_percent : " + pref.getInt("campaign_contribution_fee_percent", 0));
            Log.i("APP_PREFERENCES", "campaign_contribution_fee_per_user : " + pref.getInt("campaign_contribution_fee_per_user", 0));
            Log.i("APP_PREFERENCES", "charity_off_percent : " + pref.getInt("charity_off_percent", 0));
            Log.i("APP_PREFERENCES", "transaction_wage_percent : " + pref.getInt("transaction_wage_percent", 0));
            Log.i("APP_PREFERENCES", "one_freelance_ad_register_cost : " + pref.getInt("one_freelance_ad_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_project_register_cost : " + pref.getInt("one_project_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_hiring_register_cost : " + pref.getInt("one_hiring_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_need_register_cost : " + pref.getInt("one_need_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_forum_register_cost : " + pref.getInt("one_forum_register_cost", 0));
            Log.i("APP_PREFERENCES", "one_ad_register_cost_in_table : " + pref.getInt("one_ad_register_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "one_invite_register_cost_in_table : " + pref.getInt("one_invite_register_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "one_otp_cost_in_table : " + pref.getInt("one_otp_cost_in_table", 0));
            Log.i("APP_PREFERENCES", "normal_user_promote_cost : " + pref.getInt("normal_user_promote_cost", 0));
            Log.i("APP_PREFERENCES", "nice_guy_promote_cost : " + pref.getInt("nice_guy_promote_cost", 0));
            Log.i("APP_PREFERENCES", "asset_promote_cost : " + pref.getInt("asset_promote_cost", 0));
            Log.i("APP_PREFERENCES", "freelance_ad_promote_cost : " + pref.getInt("freelance_ad_promote_cost", 0));
            Log.i("APP_PREFERENCES", "project_promote_cost : " + pref.getInt("project_promote_cost", 0));
            Log.i("APP_PREFERENCES", "hiring_promote_cost : " + pref.getInt("hiring_promote_cost", 0));
            Log.i("APP_PREFERENCES", "need_promote_cost : " + pref.getInt("need_promote_cost", 0));
            Log.i("APP_PREFERENCES", "forum_promote_cost : " + pref.getInt("forum_promote_cost", 0));
            Log.i("APP_PREFERENCES", "melli_code_verification_cost : " + pref.getInt("melli_code_verification_cost", 0));
            Log.i("APP_PREFERENCES", "sheba_verification_cost : " + pref.getInt("sheba_verification_cost", 0));
            Log.i("APP_PREFERENCES", "sheba_melli_verification_cost : " + pref.getInt("sheba_melli_verification_cost", 0));
            Log.i("APP_PREFERENCES", "market_request_is_active : " + pref.getString("market_request_is_active", "no"));
            Log.i("APP_PREFERENCES", "market_request_cost : " + pref.getInt("market_request_cost", 0));
            Log.i("APP_PREFERENCES", "company_registration_cost : " + pref.getInt("company_registration_cost", 0));
            Log.i("APP_PREFERENCES", "charity_registration_cost : " + pref.getInt("charity_registration_cost", 0));
            Log.i("APP_PREFERENCES", "wallet_auto_checkout_period : " + pref.getString("wallet_auto_checkout_period", " "));
            Log.i("APP_PREFERENCES", "wallet_auto_checkout_min_amount : " + pref.getInt("wallet_auto_checkout_min_amount", 0));
            Log.i("APP_PREFERENCES", "market_approval_cost_single : " + pref.getInt("market_approval_cost_single", 0));
            Log.i("APP_PREFERENCES", "market_approval_cost_multi : " + pref.getInt("market_approval_cost_multi", 0));
            Log.i("APP_PREFERENCES", "market_membership_cost_min : " + pref.getInt("market_membership_cost_min", 0));
            Log.i("APP_PREFERENCES", "market_membership_cost_max : " + pref.getInt("market_membership_cost_max", 0));
            Log.i("APP_PREFERENCES", "market_promote_cost : " + pref.getInt("market_promote_cost", 0));
            Log.i("APP_PREFERENCES", "market_member_promote_cost : " + pref.getInt("market_member_promote_cost", 0));
            Log.i("APP_PREFERENCES", "market_membership_expiring_days : " + pref.getInt("market_membership_expiring_days", 0));
            Log.i("APP_PREFERENCES", "market_settings_cost_membership_percent : " + pref.getInt("market_settings_cost_membership_percent", 0));
            Log.i("APP_PREFERENCES", "market_settings_cost_fix_amount : " + pref.getInt("market_settings_cost_fix_amount", 0));
            Log.i("APP_PREFERENCES", "private_link_cost_fix_amount : " + pref.getInt("private_link_cost_fix_amount", 0));
            Log.i("APP_PREFERENCES", "private_link_main_file_max_size_byte : " + pref.getInt("private_link_main_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "private_link_present_file_max_size_byte : " + pref.getInt("private_link_present_file_max_size_byte", 0));
            Log.i("APP_PREFERENCES", "private_link_amount_max : " + pref.getInt("private_link_amount_max", 0));
            Log.i("APP_PREFERENCES", "private_link_amount_min : " + pref.getInt("private_link_amount_min", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_max : " + pref.getInt("private_link_expiring_days_max", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_min : " + pref.getInt("private_link_expiring_days_min", 0));
            Log.i("APP_PREFERENCES", "private_link_expiring_days_default : " + pref.getInt("private_link_expiring_days_default", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_asset_price_min : " + pref.getLong("charity_campaign_asset_price_min", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_asset_price_max : " + pref.getLong("charity_campaign_asset_price_max", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_target_sale_amount_min : " + pref.getLong("charity_campaign_target_sale_amount_min", 0));
            Log.i("APP_PREFERENCES", "charity_campaign_target_sale_amount_max : " + pref.getLong("charity_campaign_target_sale_amount_max", 0));
            Log.i("APP_PREFERENCES", "profile_present_file_service_is_available : " + pref.getString("profile_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "asset_present_file_service_is_available : " + pref.getString("asset_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "freelance_ad_present_file_service_is_available : " + pref.getString("freelance_ad_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "project_present_file_service_is_available : " + pref.getString("project_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "hiring_present_file_service_is_available : " + pref.getString("hiring_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "need_present_file_service_is_available : " + pref.getString("need_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "forum_present_file_service_is_available : " + pref.getString("forum_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "campaign_present_file_service_is_available : " + pref.getString("campaign_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "blog_present_file_service_is_available : " + pref.getString("blog_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "private_link_present_file_service_is_available : " + pref.getString("private_link_present_file_service_is_available", "-1"));
            Log.i("APP_PREFERENCES", "assets_fix_image : " + pref.getString("assets_fix_image", "assets.png"));
            Log.i("APP_PREFERENCES", "campaign_hunting_is_available : " + pref.getString("campaign_hunting_is_available", "-1"));

            // Opened last, after the settings are stored and the service check has run, and only
            // when appPreferences is non-null.
            openBootDialog();
        }
    }

}
