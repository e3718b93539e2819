/*
 * Carries one list entry as mutable state: two long fields, one boolean and seventeen strings,
 * each reached through its own get/set pair with no other logic. With no constructor declared, a
 * new instance has id and user_id at 0, verified false and every string null. Setters store their
 * argument unchanged, null included, and never touch another field. Unlike the other list types
 * here, its boolean is verified with an isVerified reader, and it adds inquiry_id, contact_mobile
 * and present_status.
 */
package ir.renrevex.main.models;

public class MainListData {

    private long id;
    /**
     * inquiry_id is a String while id is a long, so the two are kept independently and are never
     * converted into each other here.
     */
    private String inquiry_id;
    private String storage_photo_location;
    private long user_id;
    /**
     * verified is read through isVerified, not a get-prefixed name, so code written against
     * getUser_verified on the other list types will not compile against this one.
     */
    private boolean verified;
    private String subject;
    private String subject_en;
    private String name;
    private String introduction;
    private String image;
    /**
     * contact_mobile is stored as raw text with no format, length or null check.
     */
    private String contact_mobile;
    /**
     * The sticker strings are independent; colors are stored as text and not validated.
     */
    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String present_file;
    /**
     * present_status is free text alongside present_file; nothing ties a status value to whether
     * present_file is set.
     */
    private String present_status;
    /**
     * charged_at and charged_ago are both preformatted strings, stored and returned exactly as
     * set.
     */
    private String charged_at;
    private String charged_ago;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInquiry_id() {
        return inquiry_id;
    }

    public void setInquiry_id(String inquiry_id) {
        this.inquiry_id = inquiry_id;
    }


    public String getStorage_photo_location() {
        return storage_photo_location;
    }

    public void setStorage_photo_location(String storage_photo_location) {
        this.storage_photo_location = storage_photo_location;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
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

    public String getPresent_status() {
        return present_status;
    }

    public void setPresent_status(String present_status) {
        this.present_status = present_status;
    }

    public String getCharged_at() {
        return charged_at;
    }

    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }

    public String getCharged_ago() {
        return charged_ago;
    }

    public void setCharged_ago(String charged_ago) {
        this.charged_ago = charged_ago;
    }
}
