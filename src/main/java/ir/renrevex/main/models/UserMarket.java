/*
 * Holds one market record as plain mutable state: operator, target and target user ids, an
 * introduction, a target user name, a prefix string, a market code and an int membership cost.
 * Each field is read and overwritten directly by its get/set pair without checks.
 */
package ir.renrevex.main.models;

public class UserMarket {
    private long id;
    /**
     * The three ids are independent longs, each 0 until set.
     */
    private long operator_id;
    private long target_id;
    private long target_user_id;
    private String introduction;
    private String target_user_name;
    private String web_prefix_fa;
    private String market_code;
    /**
     * membership_cost is an int with no range check, so negative values are stored as given, and
     * totals above 2,147,483,647 overflow if they are summed in an int.
     */
    private int membership_cost;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(long operator_id) {
        this.operator_id = operator_id;
    }

    public long getTarget_id() {
        return target_id;
    }

    public void setTarget_id(long target_id) {
        this.target_id = target_id;
    }

    public long getTarget_user_id() {
        return target_user_id;
    }

    public void setTarget_user_id(long target_user_id) {
        this.target_user_id = target_user_id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTarget_user_name() {
        return target_user_name;
    }

    public void setTarget_user_name(String target_user_name) {
        this.target_user_name = target_user_name;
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

    public int getMembership_cost() {
        return membership_cost;
    }

    public void setMembership_cost(int membership_cost) {
        this.membership_cost = membership_cost;
    }
}
