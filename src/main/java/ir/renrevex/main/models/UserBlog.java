/*
 * Carries one blog record as a mutable bean whose accessors only read or store each field, with no
 * checks or computed values. It repeats the sticker, present_file, charged and created fields that
 * the asset and campaign records in this package also declare. They are declared again here rather
 * than inherited from a shared base type, so a change to one record does not reach the others.
 * equals is not overridden, so records compare by identity.
 */
package ir.renrevex.main.models;

public class UserBlog {
    private long id;
    /**
     * user_id is a primitive long, so an owner that was never set reads as 0.
     */
    private long user_id;
    private String status;
    private String status_fa;
    private String photo;
    private String blog_subject_code;
    /**
     * subject and subject_en are two separate strings; setting one never changes the other.
     */
    private String subject;
    private String subject_en;
    private String introduction;
    /**
     * bookmarks and hits are strings, so counts arrive as text and callers must parse them. The
     * setters store null or any text as given.
     */
    private String bookmarks;
    private String hits;
    private String user_name;
    private String user_profile_name;
    /**
     * user_verified and is_active_banner are primitive booleans that read false until set.
     */
    private boolean user_verified;

    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String present_file;

    private boolean is_active_banner;
    /**
     * banner_count and notification_count are ints that default to 0, and nothing ties them to
     * their last_*_at_fa dates. A count of 0 can therefore sit beside a non-null date, or a
     * positive count beside a null one.
     */
    private int banner_count;
    /**
     * The _fa dates are kept as display strings and are not parsed or compared here.
     */
    private String last_banner_at_fa;

    private int notification_count;
    private String last_notification_at_fa;

    /**
     * charged_at and created_at are strings with no date type or ordering check, so any text,
     * including null, is stored.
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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBlog_subject_code() {
        return blog_subject_code;
    }

    public void setBlog_subject_code(String blog_subject_code) {
        this.blog_subject_code = blog_subject_code;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(String bookmarks) {
        this.bookmarks = bookmarks;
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

    public String getUser_profile_name() {
        return user_profile_name;
    }

    public void setUser_profile_name(String user_profile_name) {
        this.user_profile_name = user_profile_name;
    }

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
     * The read accessor for is_active_banner has no get or is prefix, so callers must use
     * is_active_banner() by that exact name. The matching write accessor is setIs_active_banner.
     */
    public boolean is_active_banner() {
        return is_active_banner;
    }

    public void setIs_active_banner(boolean is_active_banner) {
        this.is_active_banner = is_active_banner;
    }

    public int getBanner_count() {
        return banner_count;
    }

    public void setBanner_count(int banner_count) {
        this.banner_count = banner_count;
    }

    public String getLast_banner_at_fa() {
        return last_banner_at_fa;
    }

    public void setLast_banner_at_fa(String last_banner_at_fa) {
        this.last_banner_at_fa = last_banner_at_fa;
    }

    /**
     * Returns the stored count only; it is not recomputed from any list of notifications.
     */
    public int getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }

    public String getLast_notification_at_fa() {
        return last_notification_at_fa;
    }

    public void setLast_notification_at_fa(String last_notification_at_fa) {
        this.last_notification_at_fa = last_notification_at_fa;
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
