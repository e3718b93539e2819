/*
 * Holds a flat set of app-wide settings as plain mutable fields: update readiness and download
 * locations, service switches, prices and costs, percentages, size limits, day counts and edit
 * deadlines. Each field has one getter and one setter that copy the value in or out with no
 * checks, and one setter also widens an int to long. No method reads or changes any field but its
 * own, so an instance can be filled in any order, or only partly, and any field left unset keeps
 * Java's default of 0, false or null. Switch-like settings are held as text and are not
 * interpreted here, and min, max and default values are never checked against each other.
 */
package ir.renrevex.main.models;

/**
 * Instances come from the implicit no-argument constructor. Equality is Object's identity
 * comparison, so two instances with identical values are not equal under equals. Nothing is
 * synchronized, so an instance filled on one thread and read on another depends on the caller's
 * own hand-off for visibility. Each accessor name capitalizes only the first letter of its field
 * name, so standard JavaBeans introspection derives property names that match the field names, for
 * example welcome_blog_id.
 */
public class AppPreferences {
    /**
     * Blog ids are primitive longs, so an id that was never set reads as 0, and this class cannot
     * tell that apart from an id that really is 0.
     */
    private long welcome_blog_id;
    private long boot_dialog_blog_id;
    /**
     * Stored exactly as given and null until set; no path checks or normalization happen here.
     */
    private String default_storage_location;
    /**
     * The header and the message body are separate fields, so setting one leaves the other
     * unchanged, including a null left over from before.
     */
    private String app_controller_message_header;
    private String app_controller_message;
    /**
     * Declared long, but its setter takes an int that is widened on assignment. A value stored
     * through the setter therefore lies between -2147483648 and 2147483647 seconds, and the upper
     * bound is about 68 years.
     */
    private long login_token_expiring_seconds;
    /**
     * Availability switches are Strings, not booleans, and this class never parses them. An unset
     * switch is null, so calling a method such as equals on the returned value throws
     * NullPointerException, while a constant placed on the left of equals simply gives false.
     */
    private String ticket_service_is_available;
    private String phone_service_is_available;
    /**
     * Another text switch with the same null-until-set behaviour as the availability fields above.
     */
    private String app_services_stopped;

    /**
     * Held as text, so ordering by String.compareTo is lexical: "10" sorts before "9". A numeric
     * comparison needs the value parsed first, and that throws NumberFormatException if the text
     * is not a number.
     */
    private String app_last_version_code;
    /**
     * Free text with no allowed set of values enforced here.
     */
    private String app_update_priority;
    /**
     * The readiness flags and the download URLs below form four flag and URL pairs that are not
     * linked. Marking a channel ready does not require its URL to be set, and the reverse holds
     * too.
     */
    private String google_update_ready;
    private String bazaar_update_ready;
    private String myket_update_ready;
    private String manual_update_ready;
    /**
     * URLs are kept as raw Strings and are not parsed or validated, so malformed text is accepted
     * as is.
     */
    private String google_update_url;
    private String bazaar_update_url;
    private String myket_update_url;
    private String manual_update_url;
    /**
     * Unlike the int byte limits further down, this size is a long. An int holds at most
     * 2147483647 bytes (just under 2 GiB), and a long removes that cap.
     */
    private long manual_update_file_size_byte;

    /**
     * This flag and vat_percent are independent fields. Turning the flag off leaves the stored
     * percentage as it was, and the percentage is never applied anywhere in this class.
     */
    private boolean system_is_vatable;
    /**
     * A whole-number percentage, so 9 is stored as 9 and 9.5 cannot be held. Applied in int
     * arithmetic, 1000 * 9 / 100 gives 90, while 1005 * 9 / 100 gives 90 as well, because 90.45 is
     * truncated.
     */
    private int vat_percent;
    /**
     * Defaults to false until set, so a reader cannot tell "not sent" apart from an explicit
     * false.
     */
    private boolean sellers_pay_tax;

    /**
     * The price bounds are not checked against each other. Setting min to 500 after max is 100 is
     * accepted, and both values are stored unchanged.
     */
    private int asset_price_min;
    private int asset_price_max;
    /**
     * Every edit deadline is text with no format checks here. Any date or duration parsing, and
     * any error it raises, happens where the value is read.
     */
    private String asset_edit_deadline;
    private String campaign_edit_deadline;
    private String need_edit_deadline;
    private String hiring_edit_deadline;
    private String project_edit_deadline;
    /**
     * This field alone uses a camelCase segment (freelanceAd) where its siblings use underscores,
     * and its accessors follow it. A search for freelance_ad will miss this deadline but will find
     * freelance_ad_promote_cost and the related present-file switch.
     */
    private String freelanceAd_edit_deadline;
    /**
     * A page size that is 0 until set. Dividing a record count by it before it is set throws
     * ArithmeticException in int arithmetic.
     */
    private int events_records_count_per_page;
    /**
     * The campaign day counts are separate ints. No order is enforced, for example between
     * campaign_min_days and campaign_expiring_days.
     */
    private int campaign_min_days;
    private int campaign_expiring_days;
    private int campaign_show_expiring_days;
    private int campaign_min_assets;
    /**
     * The two sync caps for showing and pending campaigns are stored side by side and do not
     * constrain each other.
     */
    private int max_sync_showing_campaigns_allowed;
    private int max_sync_pending_campaigns_allowed;
    /**
     * A length limit as an int. Nothing is clipped here; the class only stores the number.
     */
    private int clipped_content_max_length;
    /**
     * The byte-size limits are ints, so the largest limit they can hold is 2147483647. A 100 MB
     * limit (104857600) fits, but 3 GiB (3221225472) does not and cannot be passed to these
     * setters.
     */
    private int asset_file_max_size_byte;
    private int present_file_max_size_byte;
    private int user_present_file_max_size_byte;
    private int blog_present_file_max_size_byte;
    /**
     * The present-file costs are stored without any link to the byte limits above. Changing a size
     * limit does not change a cost.
     */
    private int present_file_cost;
    private int user_present_file_cost;
    /**
     * Named as a factor, but this class never multiplies by it. It is returned exactly as stored,
     * and 0 when unset.
     */
    private int profile_present_cost_factor;
    private int user_present_file_expiring_days;
    /**
     * The per-item register costs are independent ints, one per kind of content, with no shared
     * base value.
     */
    private int one_asset_register_cost;
    private int one_campaign_evaluating_cost;
    private int one_campaign_asset_register_cost;
    /**
     * A count that is 0 until set. Nothing here keeps it at or above 1.
     */
    private int campaign_lottery_winners_count;
    /**
     * Part of a min, max and default triple whose other members are declared further down. The
     * class does not keep min <= default <= max, so any combination can be stored.
     */
    private int campaign_hits_warranty_min;
    /**
     * The bonus settings pair a fee percent with bounds (max_min, max_max) on the bonus maximum
     * and a default for it. As with the other triples, the default is not clamped into [max_min,
     * max_max].
     */
    private int campaign_bonus_fee_percent;
    private int campaign_bonus_max_min;
    private int campaign_bonus_max_max;
    private int campaign_bonus_max_default;
    /**
     * A whole-number percent, so a fractional share cannot be expressed.
     */
    private int campaign_bonus_min_percent;
    private int campaign_hits_warranty_max;
    private int campaign_hits_warranty_default;
    /**
     * Contribution count min, max and default form another unchecked triple. For example, min 5,
     * max 3 and default 10 would all be stored as given.
     */
    private int campaign_contribution_count_min;
    private int campaign_contribution_count_max;
    private int campaign_contribution_count_default;
    /**
     * A percentage fee and a fixed per-user fee are kept side by side. This class neither chooses
     * between them nor combines them.
     */
    private int campaign_contribution_fee_percent;
    private int campaign_contribution_fee_per_user;
    private int charity_off_percent;
    /**
     * Declared among the register costs, but its accessors sit with the other private-link
     * accessors further down.
     */
    private int private_link_cost_fix_amount;
    private int one_freelance_ad_register_cost;
    private int one_project_register_cost;
    private int one_hiring_register_cost;
    private int one_need_register_cost;
    private int one_forum_register_cost;
    /**
     * The three _in_table costs are plain ints like the other costs. The suffix carries no
     * behaviour in this class.
     */
    private int one_ad_register_cost_in_table;
    private int one_invite_register_cost_in_table;
    private int one_otp_cost_in_table;
    /**
     * The verification costs are independent ints, so the combined sheba_melli cost is not derived
     * from the two single costs.
     */
    private int melli_code_verification_cost;
    private int sheba_verification_cost;
    private int sheba_melli_verification_cost;
    /**
     * Company and charity registration costs are separate fields with no shared value.
     */
    private int company_registration_cost;
    private int charity_registration_cost;

    /**
     * One promote cost per kind of entity, each stored independently and 0 when unset.
     */
    private int asset_promote_cost;
    private int normal_user_promote_cost;
    private int nice_guy_promote_cost;
    private int freelance_ad_promote_cost;
    private int project_promote_cost;
    private int hiring_promote_cost;
    private int need_promote_cost;
    private int forum_promote_cost;

    /**
     * A whole-number percentage like vat_percent. With int arithmetic, 2 percent of 250 computes
     * as 250 * 2 / 100 = 5.
     */
    private int transaction_wage_percent;
    /**
     * The checkout period is free text and is not parsed here, while the minimum amount beside it
     * is an int.
     */
    private String wallet_auto_checkout_period;
    private int wallet_auto_checkout_min_amount;

    /**
     * The market-request switch is text, and its inactivation message is stored whatever the
     * switch says. A message can be present while requests are active.
     */
    private String market_request_is_active;
    private String market_request_inactivation_message;
    private int market_request_cost;
    /**
     * The single and multi approval costs are unrelated fields; neither is computed from the
     * other.
     */
    private int market_approval_cost_single;
    private int market_approval_cost_multi;
    /**
     * Membership cost bounds are not checked against each other, or against the promote costs that
     * follow.
     */
    private int market_membership_cost_min;
    private int market_membership_cost_max;
    private int market_promote_cost;
    private int market_member_promote_cost;
    private int market_membership_expiring_days;
    /**
     * A membership percentage and a fixed amount are held side by side for market settings. How
     * they combine is not decided here.
     */
    private int market_settings_cost_membership_percent;
    private int market_settings_cost_fix_amount;

    /**
     * The private-link amount bounds are declared max first, then min. They are not checked
     * against each other.
     */
    private int private_link_amount_max;
    private int private_link_amount_min;
    /**
     * Private-link byte limits are ints, with the same 2147483647-byte cap as the other int size
     * fields.
     */
    private int private_link_main_file_max_size_byte;
    private int private_link_present_file_max_size_byte;
    /**
     * The expiry days max, min and default form another triple that is not checked for order.
     */
    private int private_link_expiring_days_max;
    private int private_link_expiring_days_min;
    private int private_link_expiring_days_default;

    /**
     * The charity campaign bounds are longs, so they can exceed the int cap of 2147483647. For
     * example, 5000000000 can be stored here but not in any of the int price fields.
     */
    private long charity_campaign_asset_price_min;
    private long charity_campaign_asset_price_max;
    private long charity_campaign_target_sale_amount_min;
    private long charity_campaign_target_sale_amount_max;

    /**
     * One text switch per kind of present file, each independent of the matching byte limit and
     * cost. A null here means the value was never set.
     */
    private String profile_present_file_service_is_available;
    private String asset_present_file_service_is_available;
    private String freelance_ad_present_file_service_is_available;
    private String project_present_file_service_is_available;
    private String hiring_present_file_service_is_available;
    private String need_present_file_service_is_available;
    private String forum_present_file_service_is_available;
    private String campaign_present_file_service_is_available;
    private String blog_present_file_service_is_available;
    private String private_link_present_file_service_is_available;

    /**
     * A text switch with the same parsing and null behaviour as the other availability fields.
     */
    private String campaign_hunting_is_available;
    /**
     * Stored as text only. The class does nothing with it, and no cache is cleared here.
     */
    private String clear_glide_cache_code;

    /**
     * Accessors start here and follow their fields in a looser order. Pairs are not always
     * adjacent, so search by name.
     */
    public String getDefault_storage_location() {
        return default_storage_location;
    }

    public void setDefault_storage_location(String default_storage_location) {
        this.default_storage_location = default_storage_location;
    }

    public String getApp_services_stopped() {
        return app_services_stopped;
    }

    public void setApp_services_stopped(String app_services_stopped) {
        this.app_services_stopped = app_services_stopped;
    }

    public long getBoot_dialog_blog_id() {
        return boot_dialog_blog_id;
    }

    public void setBoot_dialog_blog_id(long boot_dialog_blog_id) {
        this.boot_dialog_blog_id = boot_dialog_blog_id;
    }

    public long getWelcome_blog_id() {
        return welcome_blog_id;
    }

    public void setWelcome_blog_id(long welcome_blog_id) {
        this.welcome_blog_id = welcome_blog_id;
    }

    public String getTicket_service_is_available() {
        return ticket_service_is_available;
    }

    public void setTicket_service_is_available(String ticket_service_is_available) {
        this.ticket_service_is_available = ticket_service_is_available;
    }

    public String getPhone_service_is_available() {
        return phone_service_is_available;
    }

    public void setPhone_service_is_available(String phone_service_is_available) {
        this.phone_service_is_available = phone_service_is_available;
    }

    public String getApp_controller_message_header() {
        return app_controller_message_header;
    }

    public void setApp_controller_message_header(String app_controller_message_header) {
        this.app_controller_message_header = app_controller_message_header;
    }

    public String getApp_controller_message() {
        return app_controller_message;
    }

    public void setApp_controller_message(String app_controller_message) {
        this.app_controller_message = app_controller_message;
    }

    public String getApp_last_version_code() {
        return app_last_version_code;
    }

    public void setApp_last_version_code(String app_last_version_code) {
        this.app_last_version_code = app_last_version_code;
    }

    public String getApp_update_priority() {
        return app_update_priority;
    }

    public void setApp_update_priority(String app_update_priority) {
        this.app_update_priority = app_update_priority;
    }

    public String getGoogle_update_ready() {
        return google_update_ready;
    }

    public void setGoogle_update_ready(String google_update_ready) {
        this.google_update_ready = google_update_ready;
    }

    public String getBazaar_update_ready() {
        return bazaar_update_ready;
    }

    public void setBazaar_update_ready(String bazaar_update_ready) {
        this.bazaar_update_ready = bazaar_update_ready;
    }

    public String getMyket_update_ready() {
        return myket_update_ready;
    }

    public void setMyket_update_ready(String myket_update_ready) {
        this.myket_update_ready = myket_update_ready;
    }

    public String getManual_update_ready() {
        return manual_update_ready;
    }

    public void setManual_update_ready(String manual_update_ready) {
        this.manual_update_ready = manual_update_ready;
    }

    public String getGoogle_update_url() {
        return google_update_url;
    }

    public void setGoogle_update_url(String google_update_url) {
        this.google_update_url = google_update_url;
    }

    public String getBazaar_update_url() {
        return bazaar_update_url;
    }

    public void setBazaar_update_url(String bazaar_update_url) {
        this.bazaar_update_url = bazaar_update_url;
    }

    public String getMyket_update_url() {
        return myket_update_url;
    }

    public void setMyket_update_url(String myket_update_url) {
        this.myket_update_url = myket_update_url;
    }

    public String getManual_update_url() {
        return manual_update_url;
    }

    public void setManual_update_url(String manual_update_url) {
        this.manual_update_url = manual_update_url;
    }

    public long getManual_update_file_size_byte() {
        return manual_update_file_size_byte;
    }

    public void setManual_update_file_size_byte(long manual_update_file_size_byte) {
        this.manual_update_file_size_byte = manual_update_file_size_byte;
    }

    public long getLogin_token_expiring_seconds() {
        return login_token_expiring_seconds;
    }

    /**
     * The int parameter is widened to long on assignment, so the stored value equals the argument
     * exactly. Its range, however, is that of int, not of the field's long.
     */
    public void setLogin_token_expiring_seconds(int login_token_expiring_seconds) {
        this.login_token_expiring_seconds = login_token_expiring_seconds;
    }

    /**
     * Boolean accessors use the get prefix, not is. JavaBeans introspection still reports them as
     * readable properties, because a get-style getter is accepted for any type.
     */
    public boolean getSystem_is_vatable() {
        return system_is_vatable;
    }

    public void setSystem_is_vatable(boolean system_is_vatable) {
        this.system_is_vatable = system_is_vatable;
    }

    public int getVat_percent() {
        return vat_percent;
    }

    public void setVat_percent(int vat_percent) {
        this.vat_percent = vat_percent;
    }

    public boolean getSellers_pay_tax() {
        return sellers_pay_tax;
    }

    public void setSellers_pay_tax(boolean sellers_pay_tax) {
        this.sellers_pay_tax = sellers_pay_tax;
    }

    /**
     * A price bound read alone says nothing about its partner. A caller checking a price against
     * it needs both min and max.
     */
    public int getAsset_price_min() {
        return asset_price_min;
    }

    public void setAsset_price_min(int asset_price_min) {
        this.asset_price_min = asset_price_min;
    }

    public int getAsset_price_max() {
        return asset_price_max;
    }

    public void setAsset_price_max(int asset_price_max) {
        this.asset_price_max = asset_price_max;
    }

    /**
     * The accessor name keeps the camelCase of its field, so the JavaBeans property is
     * freelanceAd_edit_deadline.
     */
    public String getFreelanceAd_edit_deadline() {
        return freelanceAd_edit_deadline;
    }

    public void setFreelanceAd_edit_deadline(String freelanceAd_edit_deadline) {
        this.freelanceAd_edit_deadline = freelanceAd_edit_deadline;
    }

    public String getProject_edit_deadline() {
        return project_edit_deadline;
    }

    public void setProject_edit_deadline(String project_edit_deadline) {
        this.project_edit_deadline = project_edit_deadline;
    }

    public String getHiring_edit_deadline() {
        return hiring_edit_deadline;
    }

    public void setHiring_edit_deadline(String hiring_edit_deadline) {
        this.hiring_edit_deadline = hiring_edit_deadline;
    }

    public String getAsset_edit_deadline() {
        return asset_edit_deadline;
    }

    public void setAsset_edit_deadline(String asset_edit_deadline) {
        this.asset_edit_deadline = asset_edit_deadline;
    }

    public String getCampaign_edit_deadline() {
        return campaign_edit_deadline;
    }

    public void setCampaign_edit_deadline(String campaign_edit_deadline) {
        this.campaign_edit_deadline = campaign_edit_deadline;
    }

    public String getNeed_edit_deadline() {
        return need_edit_deadline;
    }

    public void setNeed_edit_deadline(String need_edit_deadline) {
        this.need_edit_deadline = need_edit_deadline;
    }

    /**
     * Returns 0 if never set, so using the value as a page size or divisor needs a guard for that
     * case.
     */
    public int getEvents_records_count_per_page() {
        return events_records_count_per_page;
    }

    public void setEvents_records_count_per_page(int events_records_count_per_page) {
        this.events_records_count_per_page = events_records_count_per_page;
    }

    public int getCampaign_min_days() {
        return campaign_min_days;
    }

    public void setCampaign_min_days(int campaign_min_days) {
        this.campaign_min_days = campaign_min_days;
    }

    public int getCampaign_expiring_days() {
        return campaign_expiring_days;
    }

    public void setCampaign_expiring_days(int campaign_expiring_days) {
        this.campaign_expiring_days = campaign_expiring_days;
    }

    public int getCampaign_show_expiring_days() {
        return campaign_show_expiring_days;
    }

    public void setCampaign_show_expiring_days(int campaign_show_expiring_days) {
        this.campaign_show_expiring_days = campaign_show_expiring_days;
    }

    public int getCampaign_min_assets() {
        return campaign_min_assets;
    }

    public void setCampaign_min_assets(int campaign_min_assets) {
        this.campaign_min_assets = campaign_min_assets;
    }

    public int getMax_sync_showing_campaigns_allowed() {
        return max_sync_showing_campaigns_allowed;
    }

    public void setMax_sync_showing_campaigns_allowed(int max_sync_showing_campaigns_allowed) {
        this.max_sync_showing_campaigns_allowed = max_sync_showing_campaigns_allowed;
    }

    public int getMax_sync_pending_campaigns_allowed() {
        return max_sync_pending_campaigns_allowed;
    }

    public void setMax_sync_pending_campaigns_allowed(int max_sync_pending_campaigns_allowed) {
        this.max_sync_pending_campaigns_allowed = max_sync_pending_campaigns_allowed;
    }

    /**
     * Returns the stored limit unchanged; no clipping happens in this class.
     */
    public int getClipped_content_max_length() {
        return clipped_content_max_length;
    }

    public void setClipped_content_max_length(int clipped_content_max_length) {
        this.clipped_content_max_length = clipped_content_max_length;
    }

    /**
     * The return type is int, so the largest limit this getter can report is 2147483647 bytes.
     */
    public int getAsset_file_max_size_byte() {
        return asset_file_max_size_byte;
    }

    public void setAsset_file_max_size_byte(int asset_file_max_size_byte) {
        this.asset_file_max_size_byte = asset_file_max_size_byte;
    }

    public int getPresent_file_max_size_byte() {
        return present_file_max_size_byte;
    }

    public void setPresent_file_max_size_byte(int present_file_max_size_byte) {
        this.present_file_max_size_byte = present_file_max_size_byte;
    }

    public int getUser_present_file_max_size_byte() {
        return user_present_file_max_size_byte;
    }

    public void setUser_present_file_max_size_byte(int user_present_file_max_size_byte) {
        this.user_present_file_max_size_byte = user_present_file_max_size_byte;
    }

    public int getBlog_present_file_max_size_byte() {
        return blog_present_file_max_size_byte;
    }

    public void setBlog_present_file_max_size_byte(int blog_present_file_max_size_byte) {
        this.blog_present_file_max_size_byte = blog_present_file_max_size_byte;
    }

    public int getPresent_file_cost() {
        return present_file_cost;
    }

    public void setPresent_file_cost(int present_file_cost) {
        this.present_file_cost = present_file_cost;
    }

    public int getUser_present_file_cost() {
        return user_present_file_cost;
    }

    public void setUser_present_file_cost(int user_present_file_cost) {
        this.user_present_file_cost = user_present_file_cost;
    }

    /**
     * Returned as stored. Any multiplication using it, and any int overflow from that, happens
     * outside this class.
     */
    public int getProfile_present_cost_factor() {
        return profile_present_cost_factor;
    }

    public void setProfile_present_cost_factor(int profile_present_cost_factor) {
        this.profile_present_cost_factor = profile_present_cost_factor;
    }

    public int getUser_present_file_expiring_days() {
        return user_present_file_expiring_days;
    }

    public void setUser_present_file_expiring_days(int user_present_file_expiring_days) {
        this.user_present_file_expiring_days = user_present_file_expiring_days;
    }

    public int getOne_asset_register_cost() {
        return one_asset_register_cost;
    }

    public void setOne_asset_register_cost(int one_asset_register_cost) {
        this.one_asset_register_cost = one_asset_register_cost;
    }

    public int getOne_campaign_evaluating_cost() {
        return one_campaign_evaluating_cost;
    }

    public void setOne_campaign_evaluating_cost(int one_campaign_evaluating_cost) {
        this.one_campaign_evaluating_cost = one_campaign_evaluating_cost;
    }

    public int getOne_campaign_asset_register_cost() {
        return one_campaign_asset_register_cost;
    }

    public void setOne_campaign_asset_register_cost(int one_campaign_asset_register_cost) {
        this.one_campaign_asset_register_cost = one_campaign_asset_register_cost;
    }

    /**
     * This setter sits apart from its getter further down, and the hits-warranty-min getter below
     * is likewise separated from its setter.
     */
    public void setCampaign_lottery_winners_count(int campaign_lottery_winners_count) {
        this.campaign_lottery_winners_count = campaign_lottery_winners_count;
    }

    public int getCampaign_hits_warranty_min() {
        return campaign_hits_warranty_min;
    }

    /**
     * Returns a whole-number percentage and does no rounding or scaling.
     */
    public int getCampaign_bonus_fee_percent() {
        return campaign_bonus_fee_percent;
    }

    public void setCampaign_bonus_fee_percent(int campaign_bonus_fee_percent) {
        this.campaign_bonus_fee_percent = campaign_bonus_fee_percent;
    }

    public int getCampaign_bonus_max_min() {
        return campaign_bonus_max_min;
    }

    public void setCampaign_bonus_max_min(int campaign_bonus_max_min) {
        this.campaign_bonus_max_min = campaign_bonus_max_min;
    }

    public int getCampaign_bonus_max_max() {
        return campaign_bonus_max_max;
    }

    public void setCampaign_bonus_max_max(int campaign_bonus_max_max) {
        this.campaign_bonus_max_max = campaign_bonus_max_max;
    }

    /**
     * The default is returned even if it falls outside the bounds returned by the two getters
     * above.
     */
    public int getCampaign_bonus_max_default() {
        return campaign_bonus_max_default;
    }

    public void setCampaign_bonus_max_default(int campaign_bonus_max_default) {
        this.campaign_bonus_max_default = campaign_bonus_max_default;
    }

    public int getCampaign_bonus_min_percent() {
        return campaign_bonus_min_percent;
    }

    public void setCampaign_bonus_min_percent(int campaign_bonus_min_percent) {
        this.campaign_bonus_min_percent = campaign_bonus_min_percent;
    }

    public int getCampaign_lottery_winners_count() {
        return campaign_lottery_winners_count;
    }

    public void setCampaign_hits_warranty_min(int campaign_hits_warranty_min) {
        this.campaign_hits_warranty_min = campaign_hits_warranty_min;
    }

    public int getCampaign_hits_warranty_max() {
        return campaign_hits_warranty_max;
    }

    public void setCampaign_hits_warranty_max(int campaign_hits_warranty_max) {
        this.campaign_hits_warranty_max = campaign_hits_warranty_max;
    }

    public int getCampaign_hits_warranty_default() {
        return campaign_hits_warranty_default;
    }

    public void setCampaign_hits_warranty_default(int campaign_hits_warranty_default) {
        this.campaign_hits_warranty_default = campaign_hits_warranty_default;
    }

    public int getCampaign_contribution_count_min() {
        return campaign_contribution_count_min;
    }

    public void setCampaign_contribution_count_min(int campaign_contribution_count_min) {
        this.campaign_contribution_count_min = campaign_contribution_count_min;
    }

    public int getCampaign_contribution_count_max() {
        return campaign_contribution_count_max;
    }

    public void setCampaign_contribution_count_max(int campaign_contribution_count_max) {
        this.campaign_contribution_count_max = campaign_contribution_count_max;
    }

    /**
     * Returns the stored default with no clamping to the contribution count min or max.
     */
    public int getCampaign_contribution_count_default() {
        return campaign_contribution_count_default;
    }

    public void setCampaign_contribution_count_default(int campaign_contribution_count_default) {
        this.campaign_contribution_count_default = campaign_contribution_count_default;
    }

    public int getCampaign_contribution_fee_percent() {
        return campaign_contribution_fee_percent;
    }

    public void setCampaign_contribution_fee_percent(int campaign_contribution_fee_percent) {
        this.campaign_contribution_fee_percent = campaign_contribution_fee_percent;
    }

    public int getCampaign_contribution_fee_per_user() {
        return campaign_contribution_fee_per_user;
    }

    public void setCampaign_contribution_fee_per_user(int campaign_contribution_fee_per_user) {
        this.campaign_contribution_fee_per_user = campaign_contribution_fee_per_user;
    }

    public int getCharity_off_percent() {
        return charity_off_percent;
    }

    public void setCharity_off_percent(int charity_off_percent) {
        this.charity_off_percent = charity_off_percent;
    }

    /**
     * A whole-number percentage returned as stored, just like the VAT percentage.
     */
    public int getTransaction_wage_percent() {
        return transaction_wage_percent;
    }

    public void setTransaction_wage_percent(int transaction_wage_percent) {
        this.transaction_wage_percent = transaction_wage_percent;
    }

    public int getOne_freelance_ad_register_cost() {
        return one_freelance_ad_register_cost;
    }

    public void setOne_freelance_ad_register_cost(int one_freelance_ad_register_cost) {
        this.one_freelance_ad_register_cost = one_freelance_ad_register_cost;
    }

    public int getOne_project_register_cost() {
        return one_project_register_cost;
    }

    public void setOne_project_register_cost(int one_project_register_cost) {
        this.one_project_register_cost = one_project_register_cost;
    }

    public int getOne_hiring_register_cost() {
        return one_hiring_register_cost;
    }

    public void setOne_hiring_register_cost(int one_hiring_register_cost) {
        this.one_hiring_register_cost = one_hiring_register_cost;
    }

    public int getOne_need_register_cost() {
        return one_need_register_cost;
    }

    public void setOne_need_register_cost(int one_need_register_cost) {
        this.one_need_register_cost = one_need_register_cost;
    }

    public int getOne_forum_register_cost() {
        return one_forum_register_cost;
    }

    public void setOne_forum_register_cost(int one_forum_register_cost) {
        this.one_forum_register_cost = one_forum_register_cost;
    }

    /**
     * Plain accessor for a cost that is 0 until set.
     */
    public int getOne_ad_register_cost_in_table() {
        return one_ad_register_cost_in_table;
    }

    public void setOne_ad_register_cost_in_table(int one_ad_register_cost_in_table) {
        this.one_ad_register_cost_in_table = one_ad_register_cost_in_table;
    }

    public int getOne_invite_register_cost_in_table() {
        return one_invite_register_cost_in_table;
    }

    public void setOne_invite_register_cost_in_table(int one_invite_register_cost_in_table) {
        this.one_invite_register_cost_in_table = one_invite_register_cost_in_table;
    }

    public int getOne_otp_cost_in_table() {
        return one_otp_cost_in_table;
    }

    public void setOne_otp_cost_in_table(int one_otp_cost_in_table) {
        this.one_otp_cost_in_table = one_otp_cost_in_table;
    }

    public int getNormal_user_promote_cost() {
        return normal_user_promote_cost;
    }

    public void setNormal_user_promote_cost(int normal_user_promote_cost) {
        this.normal_user_promote_cost = normal_user_promote_cost;
    }

    public int getNice_guy_promote_cost() {
        return nice_guy_promote_cost;
    }

    public void setNice_guy_promote_cost(int nice_guy_promote_cost) {
        this.nice_guy_promote_cost = nice_guy_promote_cost;
    }

    public int getAsset_promote_cost() {
        return asset_promote_cost;
    }

    public void setAsset_promote_cost(int asset_promote_cost) {
        this.asset_promote_cost = asset_promote_cost;
    }

    public int getFreelance_ad_promote_cost() {
        return freelance_ad_promote_cost;
    }

    public void setFreelance_ad_promote_cost(int freelance_ad_promote_cost) {
        this.freelance_ad_promote_cost = freelance_ad_promote_cost;
    }

    public int getProject_promote_cost() {
        return project_promote_cost;
    }

    public void setProject_promote_cost(int project_promote_cost) {
        this.project_promote_cost = project_promote_cost;
    }

    public int getHiring_promote_cost() {
        return hiring_promote_cost;
    }

    public void setHiring_promote_cost(int hiring_promote_cost) {
        this.hiring_promote_cost = hiring_promote_cost;
    }

    public int getNeed_promote_cost() {
        return need_promote_cost;
    }

    public void setNeed_promote_cost(int need_promote_cost) {
        this.need_promote_cost = need_promote_cost;
    }

    public int getForum_promote_cost() {
        return forum_promote_cost;
    }

    public void setForum_promote_cost(int forum_promote_cost) {
        this.forum_promote_cost = forum_promote_cost;
    }

    /**
     * The verification-cost accessors return independent values; none is computed from another.
     */
    public int getMelli_code_verification_cost() {
        return melli_code_verification_cost;
    }

    public void setMelli_code_verification_cost(int melli_code_verification_cost) {
        this.melli_code_verification_cost = melli_code_verification_cost;
    }

    public int getSheba_verification_cost() {
        return sheba_verification_cost;
    }

    public void setSheba_verification_cost(int sheba_verification_cost) {
        this.sheba_verification_cost = sheba_verification_cost;
    }

    public int getSheba_melli_verification_cost() {
        return sheba_melli_verification_cost;
    }

    public void setSheba_melli_verification_cost(int sheba_melli_verification_cost) {
        this.sheba_melli_verification_cost = sheba_melli_verification_cost;
    }

    public int getCompany_registration_cost() {
        return company_registration_cost;
    }

    public void setCompany_registration_cost(int company_registration_cost) {
        this.company_registration_cost = company_registration_cost;
    }

    public int getCharity_registration_cost() {
        return charity_registration_cost;
    }

    public void setCharity_registration_cost(int charity_registration_cost) {
        this.charity_registration_cost = charity_registration_cost;
    }

    /**
     * Returns the raw period text, or null if it was never set.
     */
    public String getWallet_auto_checkout_period() {
        return wallet_auto_checkout_period;
    }

    public void setWallet_auto_checkout_period(String wallet_auto_checkout_period) {
        this.wallet_auto_checkout_period = wallet_auto_checkout_period;
    }

    public int getWallet_auto_checkout_min_amount() {
        return wallet_auto_checkout_min_amount;
    }

    public void setWallet_auto_checkout_min_amount(int wallet_auto_checkout_min_amount) {
        this.wallet_auto_checkout_min_amount = wallet_auto_checkout_min_amount;
    }

    /**
     * Returns the switch text as stored, and null if unset, so callers should compare it with the
     * constant on the left.
     */
    public String getMarket_request_is_active() {
        return market_request_is_active;
    }

    public void setMarket_request_is_active(String market_request_is_active) {
        this.market_request_is_active = market_request_is_active;
    }

    /**
     * The message is returned whether or not the market-request switch marks requests as inactive.
     */
    public String getMarket_request_inactivation_message() {
        return market_request_inactivation_message;
    }

    public void setMarket_request_inactivation_message(String market_request_inactivation_message) {
        this.market_request_inactivation_message = market_request_inactivation_message;
    }

    public int getMarket_request_cost() {
        return market_request_cost;
    }

    public void setMarket_request_cost(int market_request_cost) {
        this.market_request_cost = market_request_cost;
    }

    public int getMarket_approval_cost_single() {
        return market_approval_cost_single;
    }

    public void setMarket_approval_cost_single(int market_approval_cost_single) {
        this.market_approval_cost_single = market_approval_cost_single;
    }

    public int getMarket_approval_cost_multi() {
        return market_approval_cost_multi;
    }

    public void setMarket_approval_cost_multi(int market_approval_cost_multi) {
        this.market_approval_cost_multi = market_approval_cost_multi;
    }

    public int getMarket_membership_cost_min() {
        return market_membership_cost_min;
    }

    public void setMarket_membership_cost_min(int market_membership_cost_min) {
        this.market_membership_cost_min = market_membership_cost_min;
    }

    public int getMarket_membership_cost_max() {
        return market_membership_cost_max;
    }

    public void setMarket_membership_cost_max(int market_membership_cost_max) {
        this.market_membership_cost_max = market_membership_cost_max;
    }

    public int getMarket_promote_cost() {
        return market_promote_cost;
    }

    public void setMarket_promote_cost(int market_promote_cost) {
        this.market_promote_cost = market_promote_cost;
    }

    public int getMarket_member_promote_cost() {
        return market_member_promote_cost;
    }

    public void setMarket_member_promote_cost(int market_member_promote_cost) {
        this.market_member_promote_cost = market_member_promote_cost;
    }

    public int getMarket_membership_expiring_days() {
        return market_membership_expiring_days;
    }

    public void setMarket_membership_expiring_days(int market_membership_expiring_days) {
        this.market_membership_expiring_days = market_membership_expiring_days;
    }

    public int getMarket_settings_cost_membership_percent() {
        return market_settings_cost_membership_percent;
    }

    public void setMarket_settings_cost_membership_percent(int market_settings_cost_membership_percent) {
        this.market_settings_cost_membership_percent = market_settings_cost_membership_percent;
    }

    /**
     * The fixed amount is independent of the membership percentage returned above.
     */
    public int getMarket_settings_cost_fix_amount() {
        return market_settings_cost_fix_amount;
    }

    public void setMarket_settings_cost_fix_amount(int market_settings_cost_fix_amount) {
        this.market_settings_cost_fix_amount = market_settings_cost_fix_amount;
    }

    /**
     * Accessors for the private-link fixed cost, which is declared among the register costs.
     */
    public int getPrivate_link_cost_fix_amount() {
        return private_link_cost_fix_amount;
    }

    public void setPrivate_link_cost_fix_amount(int private_link_cost_fix_amount) {
        this.private_link_cost_fix_amount = private_link_cost_fix_amount;
    }

    public int getPrivate_link_main_file_max_size_byte() {
        return private_link_main_file_max_size_byte;
    }

    public void setPrivate_link_main_file_max_size_byte(int private_link_main_file_max_size_byte) {
        this.private_link_main_file_max_size_byte = private_link_main_file_max_size_byte;
    }

    public int getPrivate_link_present_file_max_size_byte() {
        return private_link_present_file_max_size_byte;
    }

    public void setPrivate_link_present_file_max_size_byte(int private_link_present_file_max_size_byte) {
        this.private_link_present_file_max_size_byte = private_link_present_file_max_size_byte;
    }

    public int getPrivate_link_amount_max() {
        return private_link_amount_max;
    }

    public void setPrivate_link_amount_max(int private_link_amount_max) {
        this.private_link_amount_max = private_link_amount_max;
    }

    public int getPrivate_link_amount_min() {
        return private_link_amount_min;
    }

    public void setPrivate_link_amount_min(int private_link_amount_min) {
        this.private_link_amount_min = private_link_amount_min;
    }

    /**
     * Expiry-day bounds are returned as stored, and a max below the min is possible.
     */
    public int getPrivate_link_expiring_days_max() {
        return private_link_expiring_days_max;
    }

    public void setPrivate_link_expiring_days_max(int private_link_expiring_days_max) {
        this.private_link_expiring_days_max = private_link_expiring_days_max;
    }

    public int getPrivate_link_expiring_days_min() {
        return private_link_expiring_days_min;
    }

    public void setPrivate_link_expiring_days_min(int private_link_expiring_days_min) {
        this.private_link_expiring_days_min = private_link_expiring_days_min;
    }

    /**
     * The default is not clamped into the min and max returned by the neighbouring getters.
     */
    public int getPrivate_link_expiring_days_default() {
        return private_link_expiring_days_default;
    }

    public void setPrivate_link_expiring_days_default(int private_link_expiring_days_default) {
        this.private_link_expiring_days_default = private_link_expiring_days_default;
    }

    /**
     * The long getters for charity campaigns are the only price bounds that can return values
     * above 2147483647.
     */
    public long getCharity_campaign_asset_price_min() {
        return charity_campaign_asset_price_min;
    }

    public void setCharity_campaign_asset_price_min(long charity_campaign_asset_price_min) {
        this.charity_campaign_asset_price_min = charity_campaign_asset_price_min;
    }

    public long getCharity_campaign_asset_price_max() {
        return charity_campaign_asset_price_max;
    }

    public void setCharity_campaign_asset_price_max(long charity_campaign_asset_price_max) {
        this.charity_campaign_asset_price_max = charity_campaign_asset_price_max;
    }

    public long getCharity_campaign_target_sale_amount_min() {
        return charity_campaign_target_sale_amount_min;
    }

    public void setCharity_campaign_target_sale_amount_min(long charity_campaign_target_sale_amount_min) {
        this.charity_campaign_target_sale_amount_min = charity_campaign_target_sale_amount_min;
    }

    public long getCharity_campaign_target_sale_amount_max() {
        return charity_campaign_target_sale_amount_max;
    }

    public void setCharity_campaign_target_sale_amount_max(long charity_campaign_target_sale_amount_max) {
        this.charity_campaign_target_sale_amount_max = charity_campaign_target_sale_amount_max;
    }

    /**
     * Each present-file switch getter returns raw text or null, and nothing here parses it.
     */
    public String getProfile_present_file_service_is_available() {
        return profile_present_file_service_is_available;
    }

    public void setProfile_present_file_service_is_available(String profile_present_file_service_is_available) {
        this.profile_present_file_service_is_available = profile_present_file_service_is_available;
    }

    public String getAsset_present_file_service_is_available() {
        return asset_present_file_service_is_available;
    }

    public void setAsset_present_file_service_is_available(String asset_present_file_service_is_available) {
        this.asset_present_file_service_is_available = asset_present_file_service_is_available;
    }

    public String getFreelance_ad_present_file_service_is_available() {
        return freelance_ad_present_file_service_is_available;
    }

    public void setFreelance_ad_present_file_service_is_available(String freelance_ad_present_file_service_is_available) {
        this.freelance_ad_present_file_service_is_available = freelance_ad_present_file_service_is_available;
    }

    public String getProject_present_file_service_is_available() {
        return project_present_file_service_is_available;
    }

    public void setProject_present_file_service_is_available(String project_present_file_service_is_available) {
        this.project_present_file_service_is_available = project_present_file_service_is_available;
    }

    public String getHiring_present_file_service_is_available() {
        return hiring_present_file_service_is_available;
    }

    public void setHiring_present_file_service_is_available(String hiring_present_file_service_is_available) {
        this.hiring_present_file_service_is_available = hiring_present_file_service_is_available;
    }

    public String getNeed_present_file_service_is_available() {
        return need_present_file_service_is_available;
    }

    public void setNeed_present_file_service_is_available(String need_present_file_service_is_available) {
        this.need_present_file_service_is_available = need_present_file_service_is_available;
    }

    public String getForum_present_file_service_is_available() {
        return forum_present_file_service_is_available;
    }

    public void setForum_present_file_service_is_available(String forum_present_file_service_is_available) {
        this.forum_present_file_service_is_available = forum_present_file_service_is_available;
    }

    public String getCampaign_present_file_service_is_available() {
        return campaign_present_file_service_is_available;
    }

    public void setCampaign_present_file_service_is_available(String campaign_present_file_service_is_available) {
        this.campaign_present_file_service_is_available = campaign_present_file_service_is_available;
    }

    public String getBlog_present_file_service_is_available() {
        return blog_present_file_service_is_available;
    }

    public void setBlog_present_file_service_is_available(String blog_present_file_service_is_available) {
        this.blog_present_file_service_is_available = blog_present_file_service_is_available;
    }

    public String getPrivate_link_present_file_service_is_available() {
        return private_link_present_file_service_is_available;
    }

    public void setPrivate_link_present_file_service_is_available(String private_link_present_file_service_is_available) {
        this.private_link_present_file_service_is_available = private_link_present_file_service_is_available;
    }

    /**
     * Returns the raw switch text, and null until set.
     */
    public String getCampaign_hunting_is_available() {
        return campaign_hunting_is_available;
    }

    public void setCampaign_hunting_is_available(String campaign_hunting_is_available) {
        this.campaign_hunting_is_available = campaign_hunting_is_available;
    }

    /**
     * Returns the stored text unchanged, and null if it was never set.
     */
    public String getClear_glide_cache_code() {
        return clear_glide_cache_code;
    }

    /**
     * Assigns the code as given, and null is accepted as well.
     */
    public void setClear_glide_cache_code(String clear_glide_cache_code) {
        this.clear_glide_cache_code = clear_glide_cache_code;
    }
}
