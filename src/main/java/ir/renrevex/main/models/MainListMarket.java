/*
 * Holds one market entry for the main list. It has the entry id and its owner's user id, subject
 * text in two forms, a name and an introduction, a web prefix and a market code, a membership
 * cost, and two charge-time strings. The setters store values unchecked. The getters return them
 * as stored, or as 0 or null when they were never set.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by MainListMarketParser; only the accessors the app calls.
 */
public class MainListMarket {
    /**
     * The id and user_id are primitive longs, so an unset value reads as 0.
     */
    private long id;
    private long user_id;
    private String subject;
    private String subject_en;
    private String name;
    private String introduction;
    private String web_prefix_fa;
    private String market_code;
    /**
     * The membership cost is an int, with no range check, so any value the setter receives is
     * kept, including a negative one.
     */
    private int membership_cost;
    /**
     * charged_at and charged_ago are separate strings. Nothing here computes one from the other.
     */
    private String charged_at;
    private String charged_ago;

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
    public void setSubject(String subject) {
        this.subject = subject;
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
    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }
    public void setCharged_ago(String charged_ago) {
        this.charged_ago = charged_ago;
    }

}
