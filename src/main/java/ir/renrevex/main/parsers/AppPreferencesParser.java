/*
 * Turns a JSON array of preference records into a list of AppPreferences objects. The class keeps
 * no state besides the key constants, and each constant names one JSON field. parseJson builds one
 * AppPreferences per array element by reading every key with the strict org.json getters and
 * passing each value to the matching setter. A record joins the list only after all its keys have
 * been read, so each element is taken whole or not at all. Any JSONException stops the whole
 * parse, and the returned list holds only the records finished before the failure.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable fields, so one instance can be reused, and each parseJson call builds a new
 * list of its own.
 */
public class AppPreferencesParser {

    /**
     * The string values here are the exact, case-sensitive JSON keys the parser looks up. The
     * constant names are only labels, and a few differ from their key, so a rename must change the
     * string, not the name. In this group the two blog ids are read as long and the rest are
     * stored as raw strings.
     */
    private static final String TAG_DEFAULT_STORAGE_LOCATION = "default_storage_location";
    private static final String TAG_APP_SERVICES_STOPPED = "app_services_stopped";
    private static final String TAG_BOOT_DIALOG_BLOG_ID = "boot_dialog_blog_id";
    private static final String TAG_WELCOME_BLOG_ID = "welcome_blog_id";
    private static final String TAG_TICKET_SERVICE_IS_AVAILABLE = "ticket_service_is_available";
    private static final String TAG_PHONE_SERVICE_IS_AVAILABLE = "phone_service_is_available";

    /**
     * For the update group, the message, header, version code, priority, the four ready flags and
     * the four URLs are all kept as strings with no conversion. Only the manual update file size
     * is read as a long.
     */
    private static final String TAG_APP_CONTROLLER_MESSAGE = "app_controller_message";
    private static final String TAG_APP_LAST_VERSION_CODE = "app_last_version_code";
    private static final String TAG_APP_CONTROLLER_MESSAGE_HEADER = "app_controller_message_header";
    private static final String APP_UPDATE_PRIORITY = "app_update_priority";
    private static final String GOOGLE_UPDATE_READY = "google_update_ready";
    private static final String BAZAAR_UPDATE_READY = "bazaar_update_ready";
    private static final String MYKET_UPDATE_READY = "myket_update_ready";
    private static final String MANUAL_UPDATE_READY = "manual_update_ready";
    private static final String GOOGLE_UPDATE_URL = "google_update_url";
    private static final String BAZAAR_UPDATE_URL = "bazaar_update_url";
    private static final String MYKET_UPDATE_URL = "myket_update_url";
    private static final String MANUAL_UPDATE_URL = "manual_update_url";
    private static final String MANUAL_UPDATE_FILE_SIZE_BYTE = "manual_update_file_size_byte";

    /**
     * These keys are read near the end of parseJson rather than in declaration order. Where a read
     * happens does not change the result, because a record is kept only after every key succeeds.
     * The cache code stays a string, the token lifetime and VAT percent are ints, and the two tax
     * flags become booleans.
     */
    private static final String TAG_CLEAR_GLIDE_CACHE_CODE = "clear_glide_cache_code";
    private static final String TAG_LOGIN_TOKEN_EXPIRING_SECONDS = "login_token_expiring_seconds";
    private static final String TAG_SYSTEM_IS_VATABLE = "system_is_vatable";
    private static final String TAG_VAT_PERCENT = "vat_percent";
    private static final String TAG_SELLERS_PAY_TAX = "sellers_pay_tax";

    /**
     * Edit deadlines are copied as strings, so their unit or format is left entirely to whatever
     * reads AppPreferences.
     */
    private static final String TAG_FREELANCE_AD_EDIT_DEADLINE = "freelance_ad_edit_deadline";
    private static final String TAG_PROJECT_EDIT_DEADLINE = "project_edit_deadline";
    private static final String TAG_HIRING_EDIT_DEADLINE = "hiring_edit_deadline";
    private static final String TAG_ASSET_EDIT_DEADLINE = "asset_edit_deadline";
    private static final String TAG_CAMPAIGN_EDIT_DEADLINE = "campaign_edit_deadline";
    private static final String TAG_NEED_EDIT_DEADLINE = "need_edit_deadline";

    /**
     * The constant name says EVENT but the key is events_records_count_per_page, so the JSON must
     * use that exact string; it is read with getInt.
     */
    private static final String TAG_EVENT_RECORDS_COUNT_PER_PAGE = "events_records_count_per_page";

    /**
     * Campaign duration and size limits are each read with getInt, so a missing key or a value
     * that cannot be read as a number rejects the whole record.
     */
    private static final String TAG_CAMPAIGN_MIN_DAYS = "campaign_min_days";
    private static final String TAG_CAMPAIGN_MIN_ASSETS = "campaign_min_assets";
    private static final String TAG_CAMPAIGN_EXPIRING_DAYS = "campaign_expiring_days";
    private static final String TAG_CAMPAIGN_SHOW_EXPIRING_DAYS = "campaign_show_expiring_days";

    /**
     * Per-sync campaign caps are read as ints, like the rest of the numeric limits.
     */
    private static final String TAG_MAX_SYNC_SHOWING_CAMPAIGNS_ALLOWED = "max_sync_showing_campaigns_allowed";
    private static final String TAG_MAX_SYNC_PENDING_CAMPAIGNS_ALLOWED = "max_sync_pending_campaigns_allowed";

    private static final String TAG_CLIPPED_CONTENT_MAX_LENGTH = "clipped_content_max_length";

    /**
     * Upload size limits in bytes are read with getInt and handed to int setters, unlike
     * manual_update_file_size_byte which uses getLong. These limits therefore top out at
     * 2,147,483,647 bytes, about 2 GiB.
     */
    private static final String TAG_ASSET_FILE_MAX_SIZE_BYTE = "asset_file_max_size_byte";
    private static final String TAG_PRESENT_FILE_MAX_SIZE_BYTE = "present_file_max_size_byte";
    private static final String TAG_USER_PRESENT_FILE_MAX_SIZE_BYTE = "user_present_file_max_size_byte";
    private static final String TAG_BLOG_PRESENT_FILE_MAX_SIZE_BYTE = "blog_present_file_max_size_byte";

    /**
     * The key carries a one_ prefix that the constant name leaves out; the same holds for the
     * other register-cost and evaluating-cost constants below.
     */
    private static final String TAG_ASSET_REGISTER_COST = "one_asset_register_cost";
    private static final String TAG_ASSET_PRICE_MAX = "asset_price_max";
    private static final String TAG_ASSET_PRICE_MIN = "asset_price_min";

    /**
     * Campaign pricing, bonus, hit-warranty and contribution settings are all read as ints.
     * Several come as min, max and default triples, and the parser stores each as given without
     * checking that min is below max or that the default lies between them.
     */
    private static final String TAG_CAMPAIGN_EVALUATING_COST = "one_campaign_evaluating_cost";
    private static final String TAG_CAMPAIGN_ASSET_REGISTER_COST = "one_campaign_asset_register_cost";
    private static final String TAG_CAMPAIGN_LOTTERY_WINNERS_COUNT = "campaign_lottery_winners_count";
    private static final String TAG_CAMPAIGN_BONUS_FEE_PERCENT = "campaign_bonus_fee_percent";
    private static final String TAG_CAMPAIGN_BONUS_MAX_MIN = "campaign_bonus_max_min";
    private static final String TAG_CAMPAIGN_BONUS_MAX_MAX = "campaign_bonus_max_max";
    private static final String TAG_CAMPAIGN_BONUS_MIN_PERCENT = "campaign_bonus_min_percent";
    private static final String TAG_CAMPAIGN_BONUS_MAX_DEFAULT = "campaign_bonus_max_default";
    private static final String TAG_CAMPAIGN_HITS_WARRANTY_MIN = "campaign_hits_warranty_min";
    private static final String TAG_CAMPAIGN_HITS_WARRANTY_MAX = "campaign_hits_warranty_max";
    private static final String TAG_CAMPAIGN_HITS_WARRANTY_DEFAULT = "campaign_hits_warranty_default";
    private static final String TAG_CAMPAIGN_CONTRIBUTION_COUNT_MIN = "campaign_contribution_count_min";
    private static final String TAG_CAMPAIGN_CONTRIBUTION_COUNT_MAX = "campaign_contribution_count_max";
    private static final String TAG_CAMPAIGN_CONTRIBUTION_COUNT_DEFAULT = "campaign_contribution_count_default";
    private static final String TAG_CAMPAIGN_CONTRIBUTION_FEE_PERCENT = "campaign_contribution_fee_percent";
    private static final String TAG_CAMPAIGN_CONTRIBUTION_FEE_PER_USER = "campaign_contribution_fee_per_user";
    private static final String TAG_CHARITY_OFF_PERCENT = "charity_off_percent";

    /**
     * A single int percentage with no range check, so a value above 100 or below 0 is stored
     * unchanged.
     */
    private static final String TAG_TRANSACTION_WAGE_PERCENT = "transaction_wage_percent";

    /**
     * Register costs per listing type, read as ints and keyed with the one_ prefix.
     */
    private static final String TAG_FREELANCE_AD_REGISTER_COST = "one_freelance_ad_register_cost";
    private static final String TAG_PROJECT_REGISTER_COST = "one_project_register_cost";
    private static final String TAG_HIRING_REGISTER_COST = "one_hiring_register_cost";
    private static final String TAG_NEED_REGISTER_COST = "one_need_register_cost";
    private static final String TAG_FORUM_REGISTER_COST = "one_forum_register_cost";

    /**
     * Costs keyed with an _in_table suffix, read with getInt like the other costs.
     */
    private static final String TAG_AD_REGISTER_COST_IN_TABLE = "one_ad_register_cost_in_table";
    private static final String TAG_INVITE_REGISTER_COST_IN_TABLE = "one_invite_register_cost_in_table";
    private static final String TAG_OTP_COST_IN_TABLE = "one_otp_cost_in_table";

    /**
     * These four values are read in a different order than declared here, which changes nothing
     * since each read is independent.
     */
    private static final String TAG_USER_PRESENT_FILE_COST = "user_present_file_cost";
    private static final String TAG_PROFILE_PRESENT_COST_FACTOR = "profile_present_cost_factor";
    private static final String TAG_PRESENT_FILE_COST = "present_file_cost";
    private static final String TAG_USER_PRESENT_FILE_EXPIRING_DAYS = "user_present_file_expiring_days";

    /**
     * Promotion costs per entity type, one int each; any of them missing rejects the record.
     */
    private static final String TAG_NORMAL_USER_PROMOTE_COST = "normal_user_promote_cost";
    private static final String TAG_NICE_GUY_PROMOTE_COST = "nice_guy_promote_cost";
    private static final String TAG_ASSET_PROMOTE_COST = "asset_promote_cost";
    private static final String TAG_FREELANCE_AD_PROMOTE_COST = "freelance_ad_promote_cost";
    private static final String TAG_PROJECT_PROMOTE_COST = "project_promote_cost";
    private static final String TAG_HIRING_PROMOTE_COST = "hiring_promote_cost";
    private static final String TAG_NEED_PROMOTE_COST = "need_promote_cost";
    private static final String TAG_FORUM_PROMOTE_COST = "forum_promote_cost";

    /**
     * Verification and registration costs, each read as an int.
     */
    private static final String TAG_MELLI_CODE_VERIFICATION_COST = "melli_code_verification_cost";
    private static final String TAG_SHEBA_VERIFICATION_COST = "sheba_verification_cost";
    private static final String TAG_SHEBA_MELLI_VERIFICATION_COST = "sheba_melli_verification_cost";
    private static final String TAG_COMPANY_REGISTRATION_COST = "company_registration_cost";
    private static final String TAG_CHARITY_REGISTRATION_COST = "charity_registration_cost";

    /**
     * The checkout period stays a string while the minimum amount is an int.
     */
    private static final String TAG_WALLET_AUTO_CHECKOUT_PERIOD = "wallet_auto_checkout_period";
    private static final String TAG_WALLET_AUTO_CHECKOUT_MIN_AMOUNT = "wallet_auto_checkout_min_amount";

    /**
     * For the market keys, the active flag and inactivation message are strings, while the costs,
     * limits and expiring days are ints. The settings-percent constant uses singular SETTING while
     * its key is market_settings_..., so match JSON fields by the key string.
     */
    private static final String TAG_MARKET_REQUEST_IS_ACTIVE = "market_request_is_active";
    private static final String TAG_MARKET_REQUEST_INACTIVATION_MESSAGE = "market_request_inactivation_message";
    private static final String TAG_MARKET_REQUEST_COST = "market_request_cost";
    private static final String TAG_MARKET_APPROVAL_COST_SINGLE = "market_approval_cost_single";
    private static final String TAG_MARKET_APPROVAL_COST_MULTI = "market_approval_cost_multi";
    private static final String TAG_MARKET_MEMBERSHIP_COST_MIN = "market_membership_cost_min";
    private static final String TAG_MARKET_MEMBERSHIP_COST_MAX = "market_membership_cost_max";
    private static final String TAG_MARKET_PROMOTE_COST = "market_promote_cost";
    private static final String TAG_MARKET_MEMBER_PROMOTE_COST = "market_member_promote_cost";
    private static final String TAG_MARKET_MEMBERSHIP_EXPIRING_DAYS = "market_membership_expiring_days";
    private static final String TAG_MARKET_SETTING_COST_MEMBERSHIP_PERCENT = "market_settings_cost_membership_percent";
    private static final String TAG_MARKET_SETTING_COST_FIX_AMOUNT = "market_settings_cost_fix_amount";

    /**
     * For private links, the main-file size constant omits MAX but its key is
     * private_link_main_file_max_size_byte, and both file sizes go through getInt. Amount and
     * expiring-day bounds are stored as read, with no check that min is at most default and
     * default at most max.
     */
    private static final String TAG_PRIVATE_LINK_COST_FIX_AMOUNT = "private_link_cost_fix_amount";
    private static final String TAG_PRIVATE_LINK_MAIN_FILE_SIZE_BYTE = "private_link_main_file_max_size_byte";
    private static final String TAG_PRIVATE_LINK_PRESENT_FILE_SIZE_BYTE = "private_link_present_file_max_size_byte";
    private static final String TAG_PRIVATE_LINK_AMOUNT_MAX = "private_link_amount_max";
    private static final String TAG_PRIVATE_LINK_AMOUNT_MIN = "private_link_amount_min";
    private static final String TAG_PRIVATE_LINK_EXPIRING_DAYS_MAX = "private_link_expiring_days_max";
    private static final String TAG_PRIVATE_LINK_EXPIRING_DAYS_MIN = "private_link_expiring_days_min";
    private static final String TAG_PRIVATE_LINK_EXPIRING_DAYS_DEFAULT = "private_link_expiring_days_default";

    /**
     * Charity campaign prices and target sale amounts are the only money values read with getLong,
     * so they can exceed the int range that asset_price_min and asset_price_max are held to. A
     * target of 3,000,000,000 fits here but not in an int.
     */
    private static final String TAG_CHARITY_CAMPAIGN_ASSET_PRICE_MIN = "charity_campaign_asset_price_min";
    private static final String TAG_CHARITY_CAMPAIGN_ASSET_PRICE_MAX = "charity_campaign_asset_price_max";
    private static final String TAG_CHARITY_CAMPAIGN_TARGET_SALE_AMOUNT_MIN = "charity_campaign_target_sale_amount_min";
    private static final String TAG_CHARITY_CAMPAIGN_TARGET_SALE_AMOUNT_MAX = "charity_campaign_target_sale_amount_max";

    /**
     * Service-availability flags, here and below, are stored as the raw strings from JSON. Unlike
     * system_is_vatable and sellers_pay_tax they are not turned into booleans, so callers must
     * compare the text themselves.
     */
    private static final String TAG_PROFILE_PRESENT_FILE_SERVICE_IS_AVAILABLE = "profile_present_file_service_is_available";

    private static final String TAG_ASSET_PRESENT_FILE_SERVICE_IS_AVAILABLE = "asset_present_file_service_is_available";
    private static final String TAG_FREELANCE_AD_PRESENT_FILE_SERVICE_IS_AVAILABLE = "freelance_ad_present_file_service_is_available";
    private static final String TAG_PROJECT_PRESENT_FILE_SERVICE_IS_AVAILABLE = "project_present_file_service_is_available";
    private static final String TAG_HIRING_PRESENT_FILE_SERVICE_IS_AVAILABLE = "hiring_present_file_service_is_available";
    private static final String TAG_NEED_PRESENT_FILE_SERVICE_IS_AVAILABLE = "need_present_file_service_is_available";
    private static final String TAG_FORUM_PRESENT_FILE_SERVICE_IS_AVAILABLE = "forum_present_file_service_is_available";
    private static final String TAG_CAMPAIGN_PRESENT_FILE_SERVICE_IS_AVAILABLE = "campaign_present_file_service_is_available";
    private static final String TAG_BLOG_PRESENT_FILE_SERVICE_IS_AVAILABLE = "blog_present_file_service_is_available";
    private static final String TAG_PRIVATE_LINK_PRESENT_FILE_SERVICE_IS_AVAILABLE = "private_link_present_file_service_is_available";

    /**
     * Kept as a string like the availability flags above.
     */
    private static final String TAG_CAMPAIGN_HUNTING_IS_AVAILABLE = "campaign_hunting_is_available";

    /**
     * Expects strJson to hold a top-level JSON array whose elements are objects carrying every key
     * above. Returns one AppPreferences per element in array order, and an empty array gives an
     * empty list. It never returns null and does not rethrow JSONException, so callers see a parse
     * failure only as a shorter or empty list.
     */
    public ArrayList<AppPreferences> parseJson(String strJson) {

        // Created before the try so the catch path can still return whatever was filled in.
        ArrayList<AppPreferences> preferencesList = new ArrayList<>();

        try {

            // Parses the whole text up front. A syntax error, or a top-level object instead of an
            // array, throws here before any record is built, and the method returns an empty list.
            JSONArray mainArray = new JSONArray(strJson);

            for (int i = 0; i < mainArray.length(); i++) {

                // getJSONObject throws if the element is not an object, for example a bare number.
                // That stops the loop and drops this and every later element.
                JSONObject jsonObject = mainArray.getJSONObject(i);

                // A fresh object per element, filled by the reads below; it reaches the list only
                // at the end of the iteration.
                AppPreferences appPreferences = new AppPreferences();
                // Each get call throws JSONException when its key is absent or the value cannot be
                // converted to the requested type, so one bad field abandons this record and the
                // rest of the array.
                appPreferences.setDefault_storage_location(jsonObject.getString(TAG_DEFAULT_STORAGE_LOCATION));
                appPreferences.setApp_services_stopped(jsonObject.getString(TAG_APP_SERVICES_STOPPED));
                // Blog ids use getLong, so ids beyond the int range are kept intact.
                appPreferences.setBoot_dialog_blog_id(jsonObject.getLong(TAG_BOOT_DIALOG_BLOG_ID));
                appPreferences.setWelcome_blog_id(jsonObject.getLong(TAG_WELCOME_BLOG_ID));
                appPreferences.setTicket_service_is_available(jsonObject.getString(TAG_TICKET_SERVICE_IS_AVAILABLE));
                appPreferences.setPhone_service_is_available(jsonObject.getString(TAG_PHONE_SERVICE_IS_AVAILABLE));

                // Strings are stored exactly as getString returns them, with no trimming or
                // validation, so an empty string is kept as an empty string.
                appPreferences.setApp_controller_message_header(jsonObject.getString(TAG_APP_CONTROLLER_MESSAGE_HEADER));
                appPreferences.setApp_controller_message(jsonObject.getString(TAG_APP_CONTROLLER_MESSAGE));
                appPreferences.setApp_last_version_code(jsonObject.getString(TAG_APP_LAST_VERSION_CODE));
                appPreferences.setApp_update_priority(jsonObject.getString(APP_UPDATE_PRIORITY));
                appPreferences.setGoogle_update_ready(jsonObject.getString(GOOGLE_UPDATE_READY));
                appPreferences.setBazaar_update_ready(jsonObject.getString(BAZAAR_UPDATE_READY));
                appPreferences.setMyket_update_ready(jsonObject.getString(MYKET_UPDATE_READY));
                appPreferences.setManual_update_ready(jsonObject.getString(MANUAL_UPDATE_READY));
                appPreferences.setGoogle_update_url(jsonObject.getString(GOOGLE_UPDATE_URL));
                appPreferences.setBazaar_update_url(jsonObject.getString(BAZAAR_UPDATE_URL));
                appPreferences.setMyket_update_url(jsonObject.getString(MYKET_UPDATE_URL));
                appPreferences.setManual_update_url(jsonObject.getString(MANUAL_UPDATE_URL));
                // The only size in this block read as a long; the upload limits further down use
                // getInt.
                appPreferences.setManual_update_file_size_byte(jsonObject.getLong(MANUAL_UPDATE_FILE_SIZE_BYTE));

                // Token lifetime in seconds as an int. An int reaches 2,147,483,647 seconds,
                // roughly 68 years, so its range does not limit realistic lifetimes.
                appPreferences.setLogin_token_expiring_seconds(jsonObject.getInt(TAG_LOGIN_TOKEN_EXPIRING_SECONDS));
                appPreferences.setVat_percent(jsonObject.getInt(TAG_VAT_PERCENT));

                appPreferences.setFreelanceAd_edit_deadline(jsonObject.getString(TAG_FREELANCE_AD_EDIT_DEADLINE));
                appPreferences.setProject_edit_deadline(jsonObject.getString(TAG_PROJECT_EDIT_DEADLINE));
                appPreferences.setHiring_edit_deadline(jsonObject.getString(TAG_HIRING_EDIT_DEADLINE));
                appPreferences.setAsset_edit_deadline(jsonObject.getString(TAG_ASSET_EDIT_DEADLINE));
                appPreferences.setCampaign_edit_deadline(jsonObject.getString(TAG_CAMPAIGN_EDIT_DEADLINE));
                appPreferences.setNeed_edit_deadline(jsonObject.getString(TAG_NEED_EDIT_DEADLINE));
                appPreferences.setEvents_records_count_per_page(jsonObject.getInt(TAG_EVENT_RECORDS_COUNT_PER_PAGE));

                appPreferences.setCampaign_min_days(jsonObject.getInt(TAG_CAMPAIGN_MIN_DAYS));
                appPreferences.setCampaign_min_assets(jsonObject.getInt(TAG_CAMPAIGN_MIN_ASSETS));
                appPreferences.setCampaign_expiring_days(jsonObject.getInt(TAG_CAMPAIGN_EXPIRING_DAYS));
                appPreferences.setCampaign_show_expiring_days(jsonObject.getInt(TAG_CAMPAIGN_SHOW_EXPIRING_DAYS));
                appPreferences.setMax_sync_showing_campaigns_allowed(jsonObject.getInt(TAG_MAX_SYNC_SHOWING_CAMPAIGNS_ALLOWED));
                appPreferences.setMax_sync_pending_campaigns_allowed(jsonObject.getInt(TAG_MAX_SYNC_PENDING_CAMPAIGNS_ALLOWED));

                appPreferences.setClipped_content_max_length(jsonObject.getInt(TAG_CLIPPED_CONTENT_MAX_LENGTH));

                appPreferences.setAsset_file_max_size_byte(jsonObject.getInt(TAG_ASSET_FILE_MAX_SIZE_BYTE));
                appPreferences.setPresent_file_max_size_byte(jsonObject.getInt(TAG_PRESENT_FILE_MAX_SIZE_BYTE));
                appPreferences.setUser_present_file_max_size_byte(jsonObject.getInt(TAG_USER_PRESENT_FILE_MAX_SIZE_BYTE));
                appPreferences.setBlog_present_file_max_size_byte(jsonObject.getInt(TAG_BLOG_PRESENT_FILE_MAX_SIZE_BYTE));

                appPreferences.setPresent_file_cost(jsonObject.getInt(TAG_PRESENT_FILE_COST));
                appPreferences.setUser_present_file_cost(jsonObject.getInt(TAG_USER_PRESENT_FILE_COST));
                appPreferences.setProfile_present_cost_factor(jsonObject.getInt(TAG_PROFILE_PRESENT_COST_FACTOR));
                appPreferences.setUser_present_file_expiring_days(jsonObject.getInt(TAG_USER_PRESENT_FILE_EXPIRING_DAYS));

                appPreferences.setOne_asset_register_cost(jsonObject.getInt(TAG_ASSET_REGISTER_COST));
                appPreferences.setAsset_price_max(jsonObject.getInt(TAG_ASSET_PRICE_MAX));
                appPreferences.setAsset_price_min(jsonObject.getInt(TAG_ASSET_PRICE_MIN));

                appPreferences.setOne_campaign_evaluating_cost(jsonObject.getInt(TAG_CAMPAIGN_EVALUATING_COST));
                appPreferences.setOne_campaign_asset_register_cost(jsonObject.getInt(TAG_CAMPAIGN_ASSET_REGISTER_COST));
                appPreferences.setCampaign_lottery_winners_count(jsonObject.getInt(TAG_CAMPAIGN_LOTTERY_WINNERS_COUNT));
                appPreferences.setCampaign_bonus_fee_percent(jsonObject.getInt(TAG_CAMPAIGN_BONUS_FEE_PERCENT));
                appPreferences.setCampaign_bonus_max_min(jsonObject.getInt(TAG_CAMPAIGN_BONUS_MAX_MIN));
                appPreferences.setCampaign_bonus_max_max(jsonObject.getInt(TAG_CAMPAIGN_BONUS_MAX_MAX));
                appPreferences.setCampaign_bonus_max_default(jsonObject.getInt(TAG_CAMPAIGN_BONUS_MAX_DEFAULT));
                appPreferences.setCampaign_bonus_min_percent(jsonObject.getInt(TAG_CAMPAIGN_BONUS_MIN_PERCENT));
                // The hit-warranty and contribution-count triples are stored with no cross-check;
                // for example, min 10, max 5 and default 20 would all be accepted.
                appPreferences.setCampaign_hits_warranty_min(jsonObject.getInt(TAG_CAMPAIGN_HITS_WARRANTY_MIN));
                appPreferences.setCampaign_hits_warranty_max(jsonObject.getInt(TAG_CAMPAIGN_HITS_WARRANTY_MAX));
                appPreferences.setCampaign_hits_warranty_default(jsonObject.getInt(TAG_CAMPAIGN_HITS_WARRANTY_DEFAULT));
                appPreferences.setCampaign_contribution_count_min(jsonObject.getInt(TAG_CAMPAIGN_CONTRIBUTION_COUNT_MIN));
                appPreferences.setCampaign_contribution_count_max(jsonObject.getInt(TAG_CAMPAIGN_CONTRIBUTION_COUNT_MAX));
                appPreferences.setCampaign_contribution_count_default(jsonObject.getInt(TAG_CAMPAIGN_CONTRIBUTION_COUNT_DEFAULT));
                appPreferences.setCampaign_contribution_fee_percent(jsonObject.getInt(TAG_CAMPAIGN_CONTRIBUTION_FEE_PERCENT));
                appPreferences.setCampaign_contribution_fee_per_user(jsonObject.getInt(TAG_CAMPAIGN_CONTRIBUTION_FEE_PER_USER));
                appPreferences.setCharity_off_percent(jsonObject.getInt(TAG_CHARITY_OFF_PERCENT));

                appPreferences.setTransaction_wage_percent(jsonObject.getInt(TAG_TRANSACTION_WAGE_PERCENT));

                appPreferences.setOne_freelance_ad_register_cost(jsonObject.getInt(TAG_FREELANCE_AD_REGISTER_COST));
                appPreferences.setOne_project_register_cost(jsonObject.getInt(TAG_PROJECT_REGISTER_COST));
                appPreferences.setOne_hiring_register_cost(jsonObject.getInt(TAG_HIRING_REGISTER_COST));
                appPreferences.setOne_need_register_cost(jsonObject.getInt(TAG_NEED_REGISTER_COST));
                appPreferences.setOne_forum_register_cost(jsonObject.getInt(TAG_FORUM_REGISTER_COST));

                appPreferences.setOne_ad_register_cost_in_table(jsonObject.getInt(TAG_AD_REGISTER_COST_IN_TABLE));
                appPreferences.setOne_invite_register_cost_in_table(jsonObject.getInt(TAG_INVITE_REGISTER_COST_IN_TABLE));
                appPreferences.setOne_otp_cost_in_table(jsonObject.getInt(TAG_OTP_COST_IN_TABLE));

                appPreferences.setNormal_user_promote_cost(jsonObject.getInt(TAG_NORMAL_USER_PROMOTE_COST));
                appPreferences.setNice_guy_promote_cost(jsonObject.getInt(TAG_NICE_GUY_PROMOTE_COST));
                appPreferences.setAsset_promote_cost(jsonObject.getInt(TAG_ASSET_PROMOTE_COST));
                appPreferences.setFreelance_ad_promote_cost(jsonObject.getInt(TAG_FREELANCE_AD_PROMOTE_COST));
                appPreferences.setProject_promote_cost(jsonObject.getInt(TAG_PROJECT_PROMOTE_COST));
                appPreferences.setHiring_promote_cost(jsonObject.getInt(TAG_HIRING_PROMOTE_COST));
                appPreferences.setNeed_promote_cost(jsonObject.getInt(TAG_NEED_PROMOTE_COST));
                appPreferences.setForum_promote_cost(jsonObject.getInt(TAG_FORUM_PROMOTE_COST));

                appPreferences.setMelli_code_verification_cost(jsonObject.getInt(TAG_MELLI_CODE_VERIFICATION_COST));
                appPreferences.setSheba_verification_cost(jsonObject.getInt(TAG_SHEBA_VERIFICATION_COST));
                appPreferences.setSheba_melli_verification_cost(jsonObject.getInt(TAG_SHEBA_MELLI_VERIFICATION_COST));
                appPreferences.setCompany_registration_cost(jsonObject.getInt(TAG_COMPANY_REGISTRATION_COST));
                appPreferences.setCharity_registration_cost(jsonObject.getInt(TAG_CHARITY_REGISTRATION_COST));

                appPreferences.setWallet_auto_checkout_period(jsonObject.getString(TAG_WALLET_AUTO_CHECKOUT_PERIOD));
                appPreferences.setWallet_auto_checkout_min_amount(jsonObject.getInt(TAG_WALLET_AUTO_CHECKOUT_MIN_AMOUNT));

                appPreferences.setMarket_request_is_active(jsonObject.getString(TAG_MARKET_REQUEST_IS_ACTIVE));
                appPreferences.setMarket_request_inactivation_message(jsonObject.getString(TAG_MARKET_REQUEST_INACTIVATION_MESSAGE));
                appPreferences.setMarket_request_cost(jsonObject.getInt(TAG_MARKET_REQUEST_COST));
                appPreferences.setMarket_approval_cost_single(jsonObject.getInt(TAG_MARKET_APPROVAL_COST_SINGLE));
                appPreferences.setMarket_approval_cost_multi(jsonObject.getInt(TAG_MARKET_APPROVAL_COST_MULTI));
                appPreferences.setMarket_membership_cost_min(jsonObject.getInt(TAG_MARKET_MEMBERSHIP_COST_MIN));
                appPreferences.setMarket_membership_cost_max(jsonObject.getInt(TAG_MARKET_MEMBERSHIP_COST_MAX));
                appPreferences.setMarket_promote_cost(jsonObject.getInt(TAG_MARKET_PROMOTE_COST));
                appPreferences.setMarket_member_promote_cost(jsonObject.getInt(TAG_MARKET_MEMBER_PROMOTE_COST));
                appPreferences.setMarket_membership_expiring_days(jsonObject.getInt(TAG_MARKET_MEMBERSHIP_EXPIRING_DAYS));
                appPreferences.setMarket_settings_cost_membership_percent(jsonObject.getInt(TAG_MARKET_SETTING_COST_MEMBERSHIP_PERCENT));
                appPreferences.setMarket_settings_cost_fix_amount(jsonObject.getInt(TAG_MARKET_SETTING_COST_FIX_AMOUNT));

                appPreferences.setPrivate_link_cost_fix_amount(jsonObject.getInt(TAG_PRIVATE_LINK_COST_FIX_AMOUNT));
                appPreferences.setPrivate_link_main_file_max_size_byte(jsonObject.getInt(TAG_PRIVATE_LINK_MAIN_FILE_SIZE_BYTE));
                appPreferences.setPrivate_link_present_file_max_size_byte(jsonObject.getInt(TAG_PRIVATE_LINK_PRESENT_FILE_SIZE_BYTE));
                appPreferences.setPrivate_link_amount_max(jsonObject.getInt(TAG_PRIVATE_LINK_AMOUNT_MAX));
                appPreferences.setPrivate_link_amount_min(jsonObject.getInt(TAG_PRIVATE_LINK_AMOUNT_MIN));
                appPreferences.setPrivate_link_expiring_days_max(jsonObject.getInt(TAG_PRIVATE_LINK_EXPIRING_DAYS_MAX));
                appPreferences.setPrivate_link_expiring_days_min(jsonObject.getInt(TAG_PRIVATE_LINK_EXPIRING_DAYS_MIN));
                appPreferences.setPrivate_link_expiring_days_default(jsonObject.getInt(TAG_PRIVATE_LINK_EXPIRING_DAYS_DEFAULT));

                // These four go through getLong, matching the long range noted at their constants.
                appPreferences.setCharity_campaign_asset_price_min(jsonObject.getLong(TAG_CHARITY_CAMPAIGN_ASSET_PRICE_MIN));
                appPreferences.setCharity_campaign_asset_price_max(jsonObject.getLong(TAG_CHARITY_CAMPAIGN_ASSET_PRICE_MAX));
                appPreferences.setCharity_campaign_target_sale_amount_min(jsonObject.getLong(TAG_CHARITY_CAMPAIGN_TARGET_SALE_AMOUNT_MIN));
                appPreferences.setCharity_campaign_target_sale_amount_max(jsonObject.getLong(TAG_CHARITY_CAMPAIGN_TARGET_SALE_AMOUNT_MAX));

                appPreferences.setProfile_present_file_service_is_available(jsonObject.getString(TAG_PROFILE_PRESENT_FILE_SERVICE_IS_AVAILABLE));

                appPreferences.setAsset_present_file_service_is_available(jsonObject.getString(TAG_ASSET_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setFreelance_ad_present_file_service_is_available(jsonObject.getString(TAG_FREELANCE_AD_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setProject_present_file_service_is_available(jsonObject.getString(TAG_PROJECT_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setHiring_present_file_service_is_available(jsonObject.getString(TAG_HIRING_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setNeed_present_file_service_is_available(jsonObject.getString(TAG_NEED_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setForum_present_file_service_is_available(jsonObject.getString(TAG_FORUM_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setCampaign_present_file_service_is_available(jsonObject.getString(TAG_CAMPAIGN_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setBlog_present_file_service_is_available(jsonObject.getString(TAG_BLOG_PRESENT_FILE_SERVICE_IS_AVAILABLE));
                appPreferences.setPrivate_link_present_file_service_is_available(jsonObject.getString(TAG_PRIVATE_LINK_PRESENT_FILE_SERVICE_IS_AVAILABLE));

                appPreferences.setCampaign_hunting_is_available(jsonObject.getString(TAG_CAMPAIGN_HUNTING_IS_AVAILABLE));

                // Like every other key this one is mandatory, so a record lacking it rejects the
                // whole element even though the value is kept only as text.
                appPreferences.setClear_glide_cache_code(jsonObject.getString(TAG_CLEAR_GLIDE_CACHE_CODE));

                // Converts the text flag to a boolean by exact comparison with "1". "1" gives
                // true, while "0", "true", " 1" or an empty string give false. getString still
                // throws if the key is absent, so absence is an error rather than false.
                appPreferences.setSystem_is_vatable(jsonObject.getString(TAG_SYSTEM_IS_VATABLE).equals("1"));
                // Same rule: only the exact string "1" sets sellers_pay_tax to true.
                appPreferences.setSellers_pay_tax(jsonObject.getString(TAG_SELLERS_PAY_TAX).equals("1"));

                // Added only after every read above succeeded, which keeps partly filled objects
                // out of the list.
                preferencesList.add(appPreferences);

            }

        } catch (JSONException e) {
            // The exception is printed and swallowed, and the loop does not resume. With three
            // elements where the second lacks vat_percent, the result holds just the first.
            e.printStackTrace();
        }

        // Always a non-null list, possibly empty or cut short by a failure.
        return preferencesList;
    }

}
