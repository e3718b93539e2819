/*
 * Holds one campaign record as a mutable bean. It carries the ids of the user, blog and album the
 * campaign refers to, along with bonus and fee amounts, hit counts and checkout state. It also
 * keeps separate statuses for the campaign, its album and its blog, plus date display strings.
 * Every accessor reads or stores one field as given, and nothing here computes or checks an
 * amount, percentage, day count or status. Any consistency among them has to come from whatever
 * fills the object. equals is not overridden, so two instances with the same id are unequal under
 * equals.
 */
package ir.renrevex.main.models;

public class UserCampaign {
    private long id;
    private long user_id;
    /**
     * blog_id and album_id are primitive longs that default to 0. Nothing here requires exactly
     * one of them to be set, so both may be 0 or both non-zero.
     */
    private long blog_id;
    private long album_id;
    /**
     * campaign_type_code and asset_type_code are free strings; no set of allowed codes is checked
     * here.
     */
    private String campaign_type_code;
    private String asset_type_code;
    /**
     * The class does not enforce bonus_min <= current_bonus <= bonus_max. For example, bonus_min
     * 100, bonus_max 50 and current_bonus 200 are all stored and returned as given.
     */
    private int bonus_min;
    private int bonus_max;
    private int current_bonus;
    /**
     * bonus_fee and bonus_fee_vat are separate ints, and the VAT is not derived from the fee here.
     * A caller that wants both together adds them itself, for example 1000 + 90 = 1090.
     */
    private int bonus_fee;
    private int bonus_fee_vat;
    /**
     * Unlike the asset and blog records, hits here is an int. hits_warranty and hits_percent are
     * stored beside it rather than computed from it. getHits_percent returns whatever was last
     * set, and no 0 to 100 range is enforced.
     */
    private int hits;
    private int hits_warranty;
    private int hits_percent;
    private boolean checkout_payment_done;
    /**
     * checkout_status is a string kept apart from checkout_payment_done, so setting one does not
     * update the other.
     */
    private String checkout_status;
    /**
     * remaining_days and remaining_checkout_days are plain ints that are not counted down here.
     * They keep the value last set, and negative values are accepted.
     */
    private int remaining_days;
    private int remaining_checkout_days;
    /**
     * Three status pairs are held side by side: the campaign's own, the album's and the blog's.
     * Each pair has a code and a _fa display string, and setting any one of the six leaves the
     * rest unchanged.
     */
    private String status;
    private String status_fa;
    private String status_album;
    private String status_album_fa;
    private String status_blog;
    private String status_blog_fa;

    /**
     * uploads_showing_count is not checked against uploads_total_count, so a showing count above
     * the total is stored as given.
     */
    private int uploads_total_count;
    private int uploads_showing_count;
    /**
     * campaign_life_days is independent of remaining_days; nothing here ensures the remaining
     * count is within the life span.
     */
    private int campaign_life_days;
    private String subject_en;
    private String photo;
    private String introduction;
    private String user_name;
    private boolean user_verified;
    private String storage_photo_location;
    private String storage_present_location;

    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String present_file;

    /**
     * The date values are strings, several with a _fa display form. charged_at and charged_at_fa
     * are independent fields, as are created_at and created_at_fa, so setting one member of a pair
     * leaves the other unchanged.
     */
    private String charged_ago;
    private String charged_at_fa;
    private String charged_at;
    private String created_at;
    private String created_at_fa;
    private String expiring_date_fa;
    /**
     * show_expiring_date_fa and expiring_date_fa are two separate strings; neither is derived from
     * the other.
     */
    private String show_expiring_date_fa;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCampaign_type_code() {
        return campaign_type_code;
    }

    public void setCampaign_type_code(String campaign_type_code) {
        this.campaign_type_code = campaign_type_code;
    }

    public String getAsset_type_code() {
        return asset_type_code;
    }

    public void setAsset_type_code(String asset_type_code) {
        this.asset_type_code = asset_type_code;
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

    public int getBonus_fee_vat() {
        return bonus_fee_vat;
    }

    public void setBonus_fee_vat(int bonus_fee_vat) {
        this.bonus_fee_vat = bonus_fee_vat;
    }

    public void setBonus_fee(int bonus_fee) {
        this.bonus_fee = bonus_fee;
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

    public int getHits_percent() {
        return hits_percent;
    }

    public void setHits_percent(int hits_percent) {
        this.hits_percent = hits_percent;
    }

    /**
     * This boolean is read through checkout_payment_done(), with no get or is prefix, so callers
     * must use that exact name. The matching write accessor is setCheckout_payment_done.
     */
    public boolean checkout_payment_done() {
        return checkout_payment_done;
    }

    public void setCheckout_payment_done(boolean checkout_payment_done) {
        this.checkout_payment_done = checkout_payment_done;
    }

    public String getCheckout_status() {
        return checkout_status;
    }

    public void setCheckout_status(String checkout_status) {
        this.checkout_status = checkout_status;
    }

    public int getRemaining_days() {
        return remaining_days;
    }

    public void setRemaining_days(int remaining_days) {
        this.remaining_days = remaining_days;
    }

    public int getRemaining_checkout_days() {
        return remaining_checkout_days;
    }

    public void setRemaining_checkout_days(int remaining_checkout_days) {
        this.remaining_checkout_days = remaining_checkout_days;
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

    public String getStatus_blog() {
        return status_blog;
    }

    public void setStatus_blog(String status_blog) {
        this.status_blog = status_blog;
    }

    public String getStatus_blog_fa() {
        return status_blog_fa;
    }

    public void setStatus_blog_fa(String status_blog_fa) {
        this.status_blog_fa = status_blog_fa;
    }

    public String getStatus_album_fa() {
        return status_album_fa;
    }

    public String getStatus_album() {
        return status_album;
    }

    public void setStatus_album(String status_album) {
        this.status_album = status_album;
    }

    public void setStatus_album_fa(String status_album_fa) {
        this.status_album_fa = status_album_fa;
    }

    public int getUploads_total_count() {
        return uploads_total_count;
    }

    public void setUploads_total_count(int uploads_total_count) {
        this.uploads_total_count = uploads_total_count;
    }

    public int getUploads_showing_count() {
        return uploads_showing_count;
    }

    public void setUploads_showing_count(int uploads_showing_count) {
        this.uploads_showing_count = uploads_showing_count;
    }

    public int getCampaign_life_days() {
        return campaign_life_days;
    }

    public void setCampaign_life_days(int campaign_life_days) {
        this.campaign_life_days = campaign_life_days;
    }

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Reads the primitive flag, which is false until set.
     */
    public boolean getUser_verified() {
        return user_verified;
    }

    public void setUser_verified(boolean user_verified) {
        this.user_verified = user_verified;
    }

    public String getSticker_image_right() {
        return sticker_image_right;
    }

    public void setSticker_image_right(String sticker_image_right) {
        this.sticker_image_right = sticker_image_right;
    }

    public String getSticker_image_left() {
        return sticker_image_left;
    }

    public void setSticker_image_left(String sticker_image_left) {
        this.sticker_image_left = sticker_image_left;
    }

    public String getSticker_text() {
        return sticker_text;
    }

    public void setSticker_text(String sticker_text) {
        this.sticker_text = sticker_text;
    }

    public String getSticker_text_color() {
        return sticker_text_color;
    }

    public void setSticker_text_color(String sticker_text_color) {
        this.sticker_text_color = sticker_text_color;
    }

    public String getSticker_back_color() {
        return sticker_back_color;
    }

    public void setSticker_back_color(String sticker_back_color) {
        this.sticker_back_color = sticker_back_color;
    }

    public String getPresent_file() {
        return present_file;
    }

    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }

    public String getCharged_ago() {
        return charged_ago;
    }

    public void setCharged_ago(String charged_ago) {
        this.charged_ago = charged_ago;
    }

    public String getCharged_at_fa() {
        return charged_at_fa;
    }

    public void setCharged_at_fa(String charged_at_fa) {
        this.charged_at_fa = charged_at_fa;
    }

    public String getCharged_at() {
        return charged_at;
    }

    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at_fa() {
        return created_at_fa;
    }

    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }

    public String getExpiring_date_fa() {
        return expiring_date_fa;
    }

    public void setExpiring_date_fa(String expiring_date_fa) {
        this.expiring_date_fa = expiring_date_fa;
    }

    public String getShow_expiring_date_fa() {
        return show_expiring_date_fa;
    }

    public void setShow_expiring_date_fa(String show_expiring_date_fa) {
        this.show_expiring_date_fa = show_expiring_date_fa;
    }

}
