/*
 * Holds one asset's full detail: id and slug, storage locations, owner and beneficiary, approval
 * and status, main and present files with sizes, price, text, counters, campaign data and
 * timestamps. Each setter stores its argument unchanged and each getter returns the stored value,
 * so fields never set read back as null, 0 or false. Several counters are kept as Strings, not
 * numbers.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CurrentAssetParser; only the accessors the app calls.
 */
public class CurrentAsset {
    /**
     * id and slug are independent; setting one leaves the other unchanged.
     */
    private long id;
    private String slug;
    /**
     * is_fake is read through is_fake(), while is_portfolio uses getIs_portfolio() and
     * beneficiary_vatable uses isBeneficiary_vatable(), so the three boolean readers follow
     * different naming patterns.
     */
    private boolean is_fake;
    /**
     * The three storage locations are kept apart from photo, main_file and present_file; nothing
     * here joins a location with a file name.
     */
    private String storage_file_location;
    private String storage_photo_location;
    private String storage_present_location;
    private long user_id;
    /**
     * user_id and owner_id are separate longs; both default to 0 and nothing here requires them to
     * match.
     */
    private long owner_id;
    private String owner_role_code;
    /**
     * beneficiary_id is an int while the other ids are long, so values above 2,147,483,647 don't
     * fit.
     */
    private int beneficiary_id;
    private boolean beneficiary_vatable;
    /**
     * shop_id stays 0 when no shop was set.
     */
    private long shop_id;
    private boolean is_portfolio;
    private boolean approved;
    /**
     * status is free text; nothing here ties it to approved or to is_portfolio.
     */
    private String status;
    private String photo;
    /**
     * The asset type is held both as a code and as a display title, each set separately, so the
     * two can disagree if only one is updated.
     */
    private String asset_type_code;
    private String asset_type_title;
    private String main_file;
    /**
     * Byte sizes are int, capping them at 2,147,483,647 bytes, just under 2 GiB; BlogParagraph
     * keeps its present_file_size_byte as long instead.
     */
    private int main_file_size_byte;
    private String present_file;
    private int present_file_size_byte;
    /**
     * price is a plain int with no unit attached here; an unset price reads as 0, the same as a
     * price set to 0.
     */
    private int price;
    /**
     * introduction, description and slogan are plain Strings stored as given, possibly null.
     */
    private String introduction;
    private String description;
    private String slogan;
    /**
     * totalSaleCount, likesCount, dislikesCount, bookmarks and hits are Strings, so callers must
     * parse them to do arithmetic and must handle null or non-numeric text themselves.
     */
    private String totalSaleCount;
    private String likesCount;
    private String dislikesCount;
    private String bookmarks;
    private String hits;
    private String name;
    /**
     * user_market_request_status is a String kept separate from status; nothing here limits its
     * values.
     */
    private String user_market_request_status;
    /**
     * owner_name and owner_photo describe the owner apart from owner_id; nothing here keeps them
     * in step.
     */
    private String owner_name;
    private String owner_photo;
    /**
     * campaign_title and campaign_photo stay null for an asset with no campaign data set.
     */
    private String campaign_title;
    private String campaign_photo;
    /**
     * charged_at, created_at and updated_at are raw Strings, stored without parsing.
     */
    private String charged_at;
    private String created_at;
    private String updated_at;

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
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public long getOwner_id() {
        return owner_id;
    }
    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }
    public String getOwner_role_code() {
        return owner_role_code;
    }
    public void setOwner_role_code(String owner_role_code) {
        this.owner_role_code = owner_role_code;
    }
    public int getBeneficiary_id() {
        return beneficiary_id;
    }
    /**
     * Takes an int, so a beneficiary id held as long must be cast before the call and wraps if it
     * lies outside the int range.
     */
    public void setBeneficiary_id(int beneficiary_id) {
        this.beneficiary_id = beneficiary_id;
    }
    public boolean isBeneficiary_vatable() {
        return beneficiary_vatable;
    }
    public void setBeneficiary_vatable(boolean beneficiary_vatable) {
        this.beneficiary_vatable = beneficiary_vatable;
    }
    public long getShop_id() {
        return shop_id;
    }
    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }
    public boolean getIs_portfolio() {
        return is_portfolio;
    }
    public void setIs_portfolio(boolean is_portfolio) {
        this.is_portfolio = is_portfolio;
    }
    public void setApproved(boolean approved) {
        this.approved = approved;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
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
    public String getMain_file() {
        return main_file;
    }
    public void setMain_file(String main_file) {
        this.main_file = main_file;
    }
    public int getMain_file_size_byte() {
        return main_file_size_byte;
    }
    public void setMain_file_size_byte(int main_file_size_byte) {
        this.main_file_size_byte = main_file_size_byte;
    }
    public String getPresent_file() {
        return present_file;
    }
    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }
    public int getPresent_file_size_byte() {
        return present_file_size_byte;
    }
    public void setPresent_file_size_byte(int present_file_size_byte) {
        this.present_file_size_byte = present_file_size_byte;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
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
    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
    public String getTotalSaleCount() {
        return totalSaleCount;
    }
    public void setTotalSaleCount(String totalSaleCount) {
        this.totalSaleCount = totalSaleCount;
    }
    public String getLikesCount() {
        return likesCount;
    }
    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }
    public String getDislikesCount() {
        return dislikesCount;
    }
    public void setDislikesCount(String dislikesCount) {
        this.dislikesCount = dislikesCount;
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
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUser_market_request_status() {
        return user_market_request_status;
    }
    public void setUser_market_request_status(String user_market_request_status) {
        this.user_market_request_status = user_market_request_status;
    }
    public String getOwner_name() {
        return owner_name;
    }
    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }
    public void setOwner_photo(String owner_photo) {
        this.owner_photo = owner_photo;
    }
    public void setCampaign_title(String campaign_title) {
        this.campaign_title = campaign_title;
    }
    public String getCampaign_photo() {
        return campaign_photo;
    }
    public void setCampaign_photo(String campaign_photo) {
        this.campaign_photo = campaign_photo;
    }
    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
