/*
 * Holds one market record: ids, role code, texts, request status, bookmark count, domain and
 * prefix strings, market and type codes, membership cost and member count, and timestamps. Each of
 * these sits behind a plain getter and setter with no checks or computation. Its counts are int,
 * unlike the String counters in the hiring model.
 */
package ir.renrevex.main.models;

public class CurrentMarket
{
    /**
     * Both ids are primitive longs that read 0 until set.
     */
    private long id;
    private long user_id;
    private String market_user_role_code;
    private String introduction;
    private String description;
    /**
     * A free-form status String. No allowed values are enforced and no other field is updated with
     * it.
     */
    private String market_request_status;

    /**
     * Starts at 0, and setBookmarks accepts any int, including a negative one.
     */
    private int bookmarks;

    private String sob_domain_en;
    private String web_prefix_fa;

    private String market_code;
    private String type_code;
    /**
     * The cost is not linked to members_count. A total such as 5000 times 300 members, giving
     * 1,500,000, must be computed by the caller, and a product above 2,147,483,647 wraps in int
     * arithmetic unless it is widened to long.
     */
    private int membership_cost;
    private int members_count;

    /**
     * Timestamps are stored as Strings and are not parsed or refreshed by any setter here.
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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getMarket_user_role_code() {
        return market_user_role_code;
    }

    public void setMarket_user_role_code(String market_user_role_code) {
        this.market_user_role_code = market_user_role_code;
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

    public String getMarket_request_status() {
        return market_request_status;
    }

    public void setMarket_request_status(String market_request_status) {
        this.market_request_status = market_request_status;
    }

    public int getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(int bookmarks) {
        this.bookmarks = bookmarks;
    }

    public String getSob_domain_en() {
        return sob_domain_en;
    }

    public void setSob_domain_en(String sob_domain_en) {
        this.sob_domain_en = sob_domain_en;
    }

    public String getWeb_prefix_fa() {
        return web_prefix_fa;
    }

    public void setWeb_prefix_fa(String web_prefix_fa) {
        this.web_prefix_fa = web_prefix_fa;
    }

    public String getMarket_code() {
        return market_code;
    }

    public void setMarket_code(String market_code) {
        this.market_code = market_code;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public int getMembership_cost() {
        return membership_cost;
    }

    public void setMembership_cost(int membership_cost) {
        this.membership_cost = membership_cost;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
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

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
