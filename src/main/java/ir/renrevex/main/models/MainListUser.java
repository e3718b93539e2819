/*
 * Holds one entry of a user list as a mutable bean: every field is private and reached only
 * through a matching getter and setter that store or return the value as given. Unlike
 * MainListNeed and MainListProject, it has no user_id, name or subject. Instead it carries its own
 * verified flag, an inquiry_id, a list_name, a contact_mobile and a present_file_status beside
 * present_file. Strings start as null, id at 0 and verified at false, and nothing ties related
 * fields together, so whoever fills the object must keep them consistent.
 */
package ir.renrevex.main.models;

public class MainListUser {
    private long id;
    /**
     * inquiry_id is text while id is a long; the two are separate values, and neither setter
     * touches the other.
     */
    private String inquiry_id;
    private String charged_at;
    private String charged_ago;
    /**
     * Unlike the user_verified field in the sibling list models, this flag is named verified, so
     * its accessors are getVerified and setVerified.
     */
    private boolean verified;
    private String introduction;
    private String subject_en;
    private String list_name;
    private String image;
    /**
     * Stored exactly as passed in; the setter checks no format or length.
     */
    private String contact_mobile;
    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;
    private String present_file;
    /**
     * present_file_status is set independently of present_file, so the class never clears or
     * updates the status when the file changes, and a null file with a non-null status is
     * possible.
     */
    private String present_file_status;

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

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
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

    public String getPresent_file_status() {
        return present_file_status;
    }

    public void setPresent_file_status(String present_file_status) {
        this.present_file_status = present_file_status;
    }
}
