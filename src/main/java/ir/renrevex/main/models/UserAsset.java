/*
 * Holds one asset record as a mutable bean: each private field has one get/set pair that reads or
 * stores it unchanged, with no validation, conversion or derived values. Fields use snake_case
 * names, and the accessors repeat those names after get or set. Any code that maps data onto this
 * class by property name therefore has to use those exact spellings. equals and hashCode are not
 * overridden, so two instances with the same id are still unequal under equals.
 */
package ir.renrevex.main.models;

public class UserAsset {
    /**
     * id is a primitive long, so an instance that was never given one reports 0 rather than null.
     */
    private long id;
    /**
     * The three storage_*_location strings are stored apart from photo, present_file and
     * main_file; nothing here links a file name to its location or checks that both are set.
     */
    private String storage_file_location;
    private String storage_photo_location;
    private String storage_present_location;
    private String status;
    private String status_fa;
    private String subject_en;
    private String photo;
    private String introduction;
    /**
     * hits is held as text here, not as a number. Callers that compare or add hit counts must
     * parse it themselves, and setHits stores null or non-numeric text as given.
     */
    private String hits;
    private String user_name;
    /**
     * user_verified and is_portfolio are primitive booleans that read false until set, so an unset
     * flag cannot be told apart from false.
     */
    private boolean user_verified;

    private boolean is_portfolio;
    /**
     * price, main_file_cost and the three sale totals are int. Unset values read 0, negative
     * values are stored as given, and the range ends at 2,147,483,647, so a larger amount cannot
     * be held.
     */
    private int price;
    private String owner_role_code;

    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;

    private String present_file;
    private String main_file;
    private int main_file_cost;

    /**
     * The *_ago and *_at values are plain strings; nothing here parses them as dates or keeps
     * charged_at and created_at in time order.
     */
    private String updated_ago;

    private String charged_ago;
    private String charged_at;
    private String created_at;

    /**
     * editable is a boxed Boolean, unlike the other flags, so it has three states: null when never
     * set, true and false. Unboxing getEditable() into a boolean throws NullPointerException while
     * it is null.
     */
    private Boolean editable;

    /**
     * The sale totals are independent fields: nothing checks that total_user_share_amount is at
     * most total_sale_amount, or that a count of 0 comes with an amount of 0.
     */
    private int total_sale_count;
    private int total_sale_amount;
    private int total_user_share_amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStorage_file_location() {
        return storage_file_location;
    }

    public void setStorage_file_location(String storage_file_location) {
        this.storage_file_location = storage_file_location;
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
     * Returns the boxed value exactly as held, which may be null.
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
     * The read accessor uses a get prefix even though the field is a primitive boolean, so callers
     * look for getUser_verified rather than an is-prefixed name.
     */
    public boolean getUser_verified() {
        return user_verified;
    }

    public void setUser_verified(boolean user_verified) {
        this.user_verified = user_verified;
    }

    public boolean getIs_portfolio() {
        return is_portfolio;
    }

    public void setIs_portfolio(boolean is_portfolio) {
        this.is_portfolio = is_portfolio;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOwner_role_code() {
        return owner_role_code;
    }

    public void setOwner_role_code(String owner_role_code) {
        this.owner_role_code = owner_role_code;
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

    public String getMain_file() {
        return main_file;
    }

    public void setMain_file(String main_file) {
        this.main_file = main_file;
    }

    /**
     * Read separately from price; the class does not derive one from the other, so both must be
     * set on their own.
     */
    public int getMain_file_cost() {
        return main_file_cost;
    }

    public void setMain_file_cost(int main_file_cost) {
        this.main_file_cost = main_file_cost;
    }

    public int getTotal_sale_count() {
        return total_sale_count;
    }

    public void setTotal_sale_count(int total_sale_count) {
        this.total_sale_count = total_sale_count;
    }

    public int getTotal_sale_amount() {
        return total_sale_amount;
    }

    public void setTotal_sale_amount(int total_sale_amount) {
        this.total_sale_amount = total_sale_amount;
    }

    public int getTotal_user_share_amount() {
        return total_user_share_amount;
    }

    public void setTotal_user_share_amount(int total_user_share_amount) {
        this.total_user_share_amount = total_user_share_amount;
    }

    public String getUpdated_ago() {
        return updated_ago;
    }

    public void setUpdated_ago(String updated_ago) {
        this.updated_ago = updated_ago;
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
