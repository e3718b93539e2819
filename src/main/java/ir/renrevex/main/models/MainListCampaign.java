/*
 * Carries one list entry as mutable state: two long fields, one boolean and fifteen strings, each
 * exposed through a matching get/set pair with no other logic. No constructor is declared, so a
 * new instance has id and user_id at 0, user_verified false and every string null until set.
 * Setters store the argument as given, so null clears a field. Its fields match those of
 * MainListFreelanceAd plus class_en, but the two types share no supertype, so one cannot be passed
 * where the other is expected.
 */
package ir.renrevex.main.models;

public class MainListCampaign {

    private long id;
    /**
     * storage_photo_location is kept as plain text, separate from image; setting one never changes
     * the other.
     */
    private String storage_photo_location;
    private long user_id;
    private boolean user_verified;
    private String subject;
    private String subject_en;
    /**
     * class_en is free text; no allowed values are checked, so any string, null or empty included,
     * is kept as is.
     */
    private String class_en;
    private String name;
    private String image;
    /**
     * The sticker strings are independent of one another; color values are stored without any
     * format check.
     */
    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String introduction;
    private String present_file;
    /**
     * charged_at and charged_ago are preformatted strings; the class performs no date parsing or
     * arithmetic on them.
     */
    private String charged_at;
    private String charged_ago;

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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * The boolean reader uses the get prefix, so callers use getUser_verified.
     */
    public boolean getUser_verified() {
        return user_verified;
    }

    public void setUser_verified(boolean user_verified) {
        this.user_verified = user_verified;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public String getClass_en() {
        return class_en;
    }

    public void setClass_en(String class_en) {
        this.class_en = class_en;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
}
