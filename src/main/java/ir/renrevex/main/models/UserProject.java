/*
 * Carries one project listing's data as mutable fields: ids, storage locations, titles, status in
 * two forms, display texts, sticker styling and several time strings. Each accessor reads or
 * overwrites one field with no conversion or check. Values such as hits and created_at are held as
 * strings, so any arithmetic or date parsing happens in callers.
 */
package ir.renrevex.main.models;

public class UserProject {
    private long id;
    /**
     * The storage location strings and the photo and present_file names are stored separately. The
     * class never joins a location and a name into one path.
     */
    private String storage_photo_location;
    private String storage_present_location;
    private long freelance_id;
    private String freelance_title;
    /**
     * status and status_fa are set independently. Changing status leaves status_fa as it was until
     * its own setter runs.
     */
    private String status;
    private String status_fa;
    private String subject_en;
    /**
     * A boxed Boolean that starts as null, whereas user_verified is a primitive boolean that
     * starts as false. Unboxing a null editable, as in if (p.getEditable()), throws
     * NullPointerException.
     */
    private Boolean editable;
    private String photo;
    private String introduction;
    /**
     * hits is a String, so "12" + 1 gives "121" in Java. It must be parsed before any counting.
     */
    private String hits;
    private String user_name;
    private boolean user_verified;
    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;
    private String present_file;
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

    public long getFreelance_id() {
        return freelance_id;
    }

    public void setFreelance_id(long freelance_id) {
        this.freelance_id = freelance_id;
    }

    public String getFreelance_title() {
        return freelance_title;
    }

    public void setFreelance_title(String freelance_title) {
        this.freelance_title = freelance_title;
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
     * Can return null, true or false; null means the field was never set.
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
     * Uses the get prefix on a primitive boolean and returns false until set.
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

    /**
     * charged_ago and charged_at are independent strings; neither is computed from the other or
     * from created_at.
     */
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
