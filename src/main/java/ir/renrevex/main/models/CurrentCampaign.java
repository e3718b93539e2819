/*
 * Holds one campaign record as a mutable bag of values. Its private fields cover identity and
 * storage locations, linked ids, status and codes, user contribution amounts, asset type, text,
 * sales totals, timing strings, bonus, hits and payment flags, and each has a plain getter and
 * setter. No method computes, validates or links one field to another, so any relationship between
 * values, such as a bonus lying between its minimum and maximum, holds only if the code filling
 * the object keeps it. An instance made with the implicit no-argument constructor holds zeros,
 * false and nulls until setters run.
 */
package ir.renrevex.main.models;

public class CurrentCampaign
{
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null, and a check for a
     * missing record cannot tell 0 apart from an id that was never assigned.
     */
    private long id;
    private String slug;
    /**
     * Read back through is_fake() rather than a get- or is-prefixed method, so callers must use
     * that exact name.
     */
    private boolean is_fake;
    private String storage_photo_location;
    private String storage_present_location;

    /**
     * Linked ids are primitive longs like id, so each reads 0 until its setter runs. A ticket id
     * of 0 therefore looks the same as one that was never assigned.
     */
    private long user_id;
    private long blog_id;
    private long album_id;
    private long license_request_ticket_id;
    private long checkout_request_ticket_id;
    /**
     * A free-form String. No method here restricts it to a fixed set of values or keeps it in step
     * with the two payment flags below.
     */
    private String checkout_status;

    /**
     * A boxed Boolean, unlike is_fake, so it has three states: true, false, and null when never
     * set. Unboxing it, as in if (getApproved()), throws NullPointerException when it is null.
     */
    private Boolean approved;
    /**
     * The status strings and the class strings below are independent fields, so setting one does
     * not update any of the others.
     */
    private String status;
    private String status_fa;
    private String status_fa_general;
    private String class_en;
    private String class_fa;
    private String photo;
    private String campaign_type_code;
    private String campaign_goal_code;
    private String user_role_code;

    /**
     * The contribution amounts are int, so they hold values only up to 2,147,483,647, whereas the
     * target and total sale amounts use long. Adding several of them in int arithmetic can wrap
     * past that limit unless they are widened to long first.
     */
    private int user_contribution_payment;
    private int user_contribution_fee;
    private int user_contribution_fee_vat;
    private int user_contribution_vat;

    private String asset_type_code;
    private String asset_type_title;
    private String asset_type_details;

    private String introduction;
    private String description;
    private String present_file;

    /**
     * No progress figure is derived from the total and the target. A caller computing one, for
     * example 250 of 1000 giving 25 percent, must guard against a target of 0 itself.
     */
    private long target_sale_amount;
    private long total_sale_amount;
    /**
     * The sale count is kept apart from total_sale_amount, and nothing here checks that the two
     * agree.
     */
    private int total_sale_count;

    /**
     * Times and day counts are stored as Strings and never parsed here. Any arithmetic on
     * remaining_days needs the caller to parse it, and Integer.parseInt throws
     * NumberFormatException for null or non-numeric text.
     */
    private String charged_ago;
    private String charged_at;
    private String charged_at_fa_short;
    private String remaining_days;
    private String remaining_show_days;

    /**
     * Nothing here refreshes updated_at when another setter runs; it changes only through
     * setUpdated_at.
     */
    private String created_at;
    private String updated_at;

    // bonus
    private int bonus_min;
    private int bonus_max;
    /**
     * Nothing ties current_bonus to the bonus_min to bonus_max range. Calling setBonus_min(10)
     * after setBonus_max(5) is accepted, and so is a current_bonus of 20.
     */
    private int current_bonus;
    private int bonus_fee;
    private int bonus_fee_vat;

    // hits
    private int hits;
    /**
     * The warranty figure is stored as given, with no comparison against hits.
     */
    private int hits_warranty;
    /**
     * Like is_fake, it is read through a method named after the field, download_is_free(), rather
     * than a get- or is-prefixed one.
     */
    private boolean download_is_free;
    /**
     * A stored value, not a computed one. It is not derived from hits and hits_warranty here, and
     * no 0 to 100 bound is applied, so 150 or -5 is kept as set.
     */
    private int hits_percent;

    // payments
    private boolean bonus_payments_done;
    /**
     * Both payment flags are primitive booleans that start false. They are independent of each
     * other and of checkout_status.
     */
    private boolean checkout_payment_done;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean is_fake() {
        return is_fake;
    }

    public void setIs_fake(boolean is_fake) {
        this.is_fake = is_fake;
    }

    public String getStorage_photo_location() {
        return storage_photo_location;
    }

    public void setStorage_photo_location(String storage_photo_location) {
        this.storage_photo_location = storage_photo_location;
    }

    public String getStorage_present_location() {
        return storage_present_location;
    }

    public void setStorage_present_location(String storage_present_location) {
        this.storage_present_location = storage_present_location;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public long getLicense_request_ticket_id() {
        return license_request_ticket_id;
    }

    public void setLicense_request_ticket_id(long license_request_ticket_id) {
        this.license_request_ticket_id = license_request_ticket_id;
    }

    public long getCheckout_request_ticket_id() {
        return checkout_request_ticket_id;
    }

    public void setCheckout_request_ticket_id(long checkout_request_ticket_id) {
        this.checkout_request_ticket_id = checkout_request_ticket_id;
    }

    public String getCheckout_status() {
        return checkout_status;
    }

    public void setCheckout_status(String checkout_status) {
        this.checkout_status = checkout_status;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_fa() {
        return status_fa;
    }

    public void setStatus_fa(String status_fa) {
        this.status_fa = status_fa;
    }

    public String getStatus_fa_general() {
        return status_fa_general;
    }

    public void setStatus_fa_general(String status_fa_general) {
        this.status_fa_general = status_fa_general;
    }

    public String getClass_en() {
        return class_en;
    }

    public void setClass_en(String class_en) {
        this.class_en = class_en;
    }

    public String getClass_fa() {
        return class_fa;
    }

    public void setClass_fa(String class_fa) {
        this.class_fa = class_fa;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCampaign_type_code() {
        return campaign_type_code;
    }

    public void setCampaign_type_code(String campaign_type_code) {
        this.campaign_type_code = campaign_type_code;
    }

    public String getCampaign_goal_code() {
        return campaign_goal_code;
    }

    public void setCampaign_goal_code(String campaign_goal_code) {
        this.campaign_goal_code = campaign_goal_code;
    }

    /**
     * Its matching setter sits further down, after the payment flag accessors, not next to this
     * getter.
     */
    public int getUser_contribution_payment() {
        return user_contribution_payment;
    }

    public String getUser_role_code() {
        return user_role_code;
    }

    public void setUser_role_code(String user_role_code) {
        this.user_role_code = user_role_code;
    }

    public int getBonus_min() {
        return bonus_min;
    }

    public void setBonus_min(int bonus_min) {
        this.bonus_min = bonus_min;
    }

    public int getBonus_max() {
        return bonus_max;
    }

    public void setBonus_max(int bonus_max) {
        this.bonus_max = bonus_max;
    }

    public int getCurrent_bonus() {
        return current_bonus;
    }

    public void setCurrent_bonus(int current_bonus) {
        this.current_bonus = current_bonus;
    }

    public int getBonus_fee() {
        return bonus_fee;
    }

    public void setBonus_fee(int bonus_fee) {
        this.bonus_fee = bonus_fee;
    }

    public int getBonus_fee_vat() {
        return bonus_fee_vat;
    }

    public void setBonus_fee_vat(int bonus_fee_vat) {
        this.bonus_fee_vat = bonus_fee_vat;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits_warranty() {
        return hits_warranty;
    }

    public void setHits_warranty(int hits_warranty) {
        this.hits_warranty = hits_warranty;
    }

    public boolean download_is_free() {
        return download_is_free;
    }

    public void setDownload_is_free(boolean download_is_free) {
        this.download_is_free = download_is_free;
    }

    public int getHits_percent() {
        return hits_percent;
    }

    public void setHits_percent(int hits_percent) {
        this.hits_percent = hits_percent;
    }

    /**
     * Uses a get- prefix even though the value is a primitive boolean, unlike is_fake() and
     * download_is_free().
     */
    public boolean getBonus_payments_done() {
        return bonus_payments_done;
    }

    public void setBonus_payments_done(boolean bonus_payments_done) {
        this.bonus_payments_done = bonus_payments_done;
    }

    public boolean getCheckout_payment_done() {
        return checkout_payment_done;
    }

    public void setCheckout_payment_done(boolean checkout_payment_done) {
        this.checkout_payment_done = checkout_payment_done;
    }

    public void setUser_contribution_payment(int user_contribution_payment) {
        this.user_contribution_payment = user_contribution_payment;
    }

    public int getUser_contribution_vat() {
        return user_contribution_vat;
    }

    public void setUser_contribution_vat(int user_contribution_vat) {
        this.user_contribution_vat = user_contribution_vat;
    }

    public int getUser_contribution_fee() {
        return user_contribution_fee;
    }

    public void setUser_contribution_fee(int user_contribution_fee) {
        this.user_contribution_fee = user_contribution_fee;
    }

    public int getUser_contribution_fee_vat() {
        return user_contribution_fee_vat;
    }

    public void setUser_contribution_fee_vat(int user_contribution_fee_vat) {
        this.user_contribution_fee_vat = user_contribution_fee_vat;
    }

    public String getAsset_type_code() {
        return asset_type_code;
    }

    public void setAsset_type_code(String asset_type_code) {
        this.asset_type_code = asset_type_code;
    }

    public String getAsset_type_title() {
        return asset_type_title;
    }

    public void setAsset_type_title(String asset_type_title) {
        this.asset_type_title = asset_type_title;
    }

    public String getAsset_type_details() {
        return asset_type_details;
    }

    public void setAsset_type_details(String asset_type_details) {
        this.asset_type_details = asset_type_details;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPresent_file() {
        return present_file;
    }

    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }

    public long getTarget_sale_amount() {
        return target_sale_amount;
    }

    public void setTarget_sale_amount(long target_sale_amount) {
        this.target_sale_amount = target_sale_amount;
    }

    public long getTotal_sale_amount() {
        return total_sale_amount;
    }

    public void setTotal_sale_amount(long total_sale_amount) {
        this.total_sale_amount = total_sale_amount;
    }

    public int getTotal_sale_count() {
        return total_sale_count;
    }

    public void setTotal_sale_count(int total_sale_count) {
        this.total_sale_count = total_sale_count;
    }

    public String getCharged_ago() {
        return charged_ago;
    }

    public void setCharged_ago(String charged_ago) {
        this.charged_ago = charged_ago;
    }

    public String getCharged_at() {
        return charged_at;
    }

    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }

    public String getCharged_at_fa_short() {
        return charged_at_fa_short;
    }

    public void setCharged_at_fa_short(String charged_at_fa_short) {
        this.charged_at_fa_short = charged_at_fa_short;
    }

    public String getRemaining_days() {
        return remaining_days;
    }

    public void setRemaining_days(String remaining_days) {
        this.remaining_days = remaining_days;
    }

    public String getRemaining_show_days() {
        return remaining_show_days;
    }

    public void setRemaining_show_days(String remaining_show_days) {
        this.remaining_show_days = remaining_show_days;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
