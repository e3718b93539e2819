/*
 * Holds one record as a set of mutable fields, with one getter and one setter per field whose
 * names copy the field names, underscores included. Each setter stores its argument as given, with
 * no validation, trimming or null check, and no method reads or changes more than one field.
 * Fields may therefore be set in any order, and an unset field keeps its Java default. Most
 * values, counts and timestamps included, are kept as text. The class defines no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
package ir.renrevex.main.models;

public class UserNeed {

    /**
     * id is a primitive long, so an instance whose setId was never called reports 0 rather than
     * null.
     */
    private long id;

    private String storage_photo_location;
    private String storage_present_location;

    private String asset_type_code;
    private String asset_type_title;
    private String status;
    private String status_fa;
    private String subject_en;
    /**
     * editable is a Boolean wrapper that starts as null, so it has three states; unboxing it in a
     * condition before it is set throws NullPointerException.
     */
    private Boolean editable;
    private String photo;
    private String introduction;
    /**
     * hits is held as a String, so counts must be parsed before adding or sorting them; compared
     * as text, "10" comes before "9".
     */
    private String hits;

    private String user_name;
    /**
     * Unlike editable, user_verified is a primitive boolean: it defaults to false and can never be
     * null, so an unset value looks the same as an explicit false.
     */
    private boolean user_verified;

    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String present_file;

    /**
     * charged_ago, charged_at and created_at are plain strings. Nothing here parses or checks
     * their format, so a caller that orders records by time must parse these values first.
     */
    private String charged_ago;
    private String charged_at;
    private String created_at;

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

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    /**
     * Returns the wrapper as stored, which is null when no value was set.
     */
    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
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

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns the primitive, so unlike getEditable it never yields null.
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
}
