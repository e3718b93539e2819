/*
 * Links a member to a market as one mutable record, holding the member_id and market_id pair
 * together with market and member attributes in the same object. All fields are private, with
 * plain getters and setters and no logic. Nothing checks that the market fields here match a
 * MarketDetails with the same market_id. Numeric fields start at 0 and Strings at null, and each
 * status code and its _fa text are set separately, as in MarketDetails.
 */
package ir.renrevex.main.models;

public class MemberMarket {
    /**
     * id is separate from member_id and market_id; the class does not require any of the three to
     * be nonzero or unique.
     */
    private long id;
    private long member_id;
    private long market_id;
    private long market_user_id;
    /**
     * status and status_fa are independent fields, so setting one leaves the other as it was.
     */
    private String status;
    private String status_fa;
    private String market_user_name;
    private String market_user_role_code;
    private String market_web_prefix_fa;
    private String market_code;
    private String market_type_code;
    private String market_introduction;
    /**
     * An int like membership_cost in MarketDetails, but the two are independent fields, so
     * updating one object never changes the other.
     */
    private int market_membership_cost;
    /**
     * A plain int with no lower bound, so 0 or a negative count is stored as given; a fresh
     * instance reports 0 days, the same as one set to 0 explicitly.
     */
    private int remaining_membership_days;
    /**
     * Shares its name with the field in MarketDetails but is a separate copy; a change in one
     * object does not show in the other.
     */
    private String market_request_status;
    private String member_name;
    private String member_image;
    private String member_storage_photo_location;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public long getMarket_id() {
        return market_id;
    }

    public void setMarket_id(long market_id) {
        this.market_id = market_id;
    }

    public long getMarket_user_id() {
        return market_user_id;
    }

    public void setMarket_user_id(long market_user_id) {
        this.market_user_id = market_user_id;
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

    public String getMarket_user_name() {
        return market_user_name;
    }

    public void setMarket_user_name(String market_user_name) {
        this.market_user_name = market_user_name;
    }

    public String getMarket_user_role_code() {
        return market_user_role_code;
    }

    public void setMarket_user_role_code(String market_user_role_code) {
        this.market_user_role_code = market_user_role_code;
    }

    public String getMarket_web_prefix_fa() {
        return market_web_prefix_fa;
    }

    public void setMarket_web_prefix_fa(String market_web_prefix_fa) {
        this.market_web_prefix_fa = market_web_prefix_fa;
    }

    public String getMarket_code() {
        return market_code;
    }

    public void setMarket_code(String market_code) {
        this.market_code = market_code;
    }

    public String getMarket_type_code() {
        return market_type_code;
    }

    public void setMarket_type_code(String market_type_code) {
        this.market_type_code = market_type_code;
    }

    public String getMarket_introduction() {
        return market_introduction;
    }

    public void setMarket_introduction(String market_introduction) {
        this.market_introduction = market_introduction;
    }

    public int getMarket_membership_cost() {
        return market_membership_cost;
    }

    public void setMarket_membership_cost(int market_membership_cost) {
        this.market_membership_cost = market_membership_cost;
    }

    public int getRemaining_membership_days() {
        return remaining_membership_days;
    }

    public void setRemaining_membership_days(int remaining_membership_days) {
        this.remaining_membership_days = remaining_membership_days;
    }

    public String getMarket_request_status() {
        return market_request_status;
    }

    public void setMarket_request_status(String market_request_status) {
        this.market_request_status = market_request_status;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_image() {
        return member_image;
    }

    public void setMember_image(String member_image) {
        this.member_image = member_image;
    }

    public String getMember_storage_photo_location() {
        return member_storage_photo_location;
    }

    public void setMember_storage_photo_location(String member_storage_photo_location) {
        this.member_storage_photo_location = member_storage_photo_location;
    }
}
