/*
 * Gathers the settings and status of one market in a single mutable object, with each private
 * field read and written through its own accessor and no logic between them. Several values appear
 * in two forms, such as market_request_status and market_request_status_fa, and nothing links a
 * code field to its _fa text, so a caller that changes one must set the other itself. Amounts are
 * split across types: membership_cost and market_settings_last_payment are int, while the gateway
 * test payment amount is a String, so only the int values can be used in arithmetic without
 * parsing. A fresh instance has 0 for the numbers, false for both flags and null for the Strings.
 */
package ir.renrevex.main.models;

public class MarketDetails {
    /**
     * market_id is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long market_id;
    private String market_user_name;
    private String market_user_inquiry_id;
    private String market_user_role_code;
    private String enamad_type;
    private String web_address;
    private String sub_domain_en;
    private String web_prefix_fa;
    /**
     * These three String fields are stored exactly as given; the class checks no format or length
     * on them.
     */
    private String fake_user_one_phone;
    private String fake_user_two_phone;
    private String fake_user_otp;
    private String enamad_code;
    private String gateway_operator;
    /**
     * Held as text, not a number, so any numeric use needs parsing by the caller, and a value that
     * is not a number is accepted here unchanged.
     */
    private String market_gateway_test_payment_amount;
    private String type_code;
    private String market_type_fa;
    private String membership_status_fa;
    private boolean can_request_market;
    /**
     * This field and its _fa counterpart below have separate setters, and neither updates the
     * other.
     */
    private String market_request_status;
    private String market_request_status_fa;
    /**
     * These status texts are plain strings with no matching code field here; paused and
     * can_request_market are neither derived from them nor kept in step with them.
     */
    private String web_showing_status_fa;
    private String list_showing_status_fa;
    private String gateway_connection_status_fa;
    private String market_code;
    private String introduction;
    private String description;
    /**
     * membership_cost and market_settings_last_payment are int, so they hold values up to
     * 2147483647 and also accept negatives; the setters do no range check, and int arithmetic past
     * that limit wraps around, for example 2147483647 + 1 gives -2147483648.
     */
    private int membership_cost;
    private int market_settings_last_payment;
    private boolean paused;

    public long getMarket_id() {
        return market_id;
    }

    public void setMarket_id(long market_id) {
        this.market_id = market_id;
    }

    public String getMarket_user_name() {
        return market_user_name;
    }

    public void setMarket_user_name(String market_user_name) {
        this.market_user_name = market_user_name;
    }

    public String getMarket_user_inquiry_id() {
        return market_user_inquiry_id;
    }

    public void setMarket_user_inquiry_id(String market_user_inquiry_id) {
        this.market_user_inquiry_id = market_user_inquiry_id;
    }

    public String getMarket_user_role_code() {
        return market_user_role_code;
    }

    public void setMarket_user_role_code(String market_user_role_code) {
        this.market_user_role_code = market_user_role_code;
    }

    public String getEnamad_type() {
        return enamad_type;
    }

    public void setEnamad_type(String enamad_type) {
        this.enamad_type = enamad_type;
    }

    public String getWeb_address() {
        return web_address;
    }

    public void setWeb_address(String web_address) {
        this.web_address = web_address;
    }

    public String getSub_domain_en() {
        return sub_domain_en;
    }

    public void setSub_domain_en(String sub_domain_en) {
        this.sub_domain_en = sub_domain_en;
    }

    public String getWeb_prefix_fa() {
        return web_prefix_fa;
    }

    public void setWeb_prefix_fa(String web_prefix_fa) {
        this.web_prefix_fa = web_prefix_fa;
    }

    public String getFake_user_one_phone() {
        return fake_user_one_phone;
    }

    public void setFake_user_one_phone(String fake_user_one_phone) {
        this.fake_user_one_phone = fake_user_one_phone;
    }

    public String getFake_user_two_phone() {
        return fake_user_two_phone;
    }

    public void setFake_user_two_phone(String fake_user_two_phone) {
        this.fake_user_two_phone = fake_user_two_phone;
    }

    public String getFake_user_otp() {
        return fake_user_otp;
    }

    public void setFake_user_otp(String fake_user_otp) {
        this.fake_user_otp = fake_user_otp;
    }

    public String getEnamad_code() {
        return enamad_code;
    }

    public void setEnamad_code(String enamad_code) {
        this.enamad_code = enamad_code;
    }

    public String getGateway_operator() {
        return gateway_operator;
    }

    public void setGateway_operator(String gateway_operator) {
        this.gateway_operator = gateway_operator;
    }

    public String getMarket_gateway_test_payment_amount() {
        return market_gateway_test_payment_amount;
    }

    public void setMarket_gateway_test_payment_amount(String market_gateway_test_payment_amount) {
        this.market_gateway_test_payment_amount = market_gateway_test_payment_amount;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getMarket_type_fa() {
        return market_type_fa;
    }

    public void setMarket_type_fa(String market_type_fa) {
        this.market_type_fa = market_type_fa;
    }

    public String getMembership_status_fa() {
        return membership_status_fa;
    }

    public void setMembership_status_fa(String membership_status_fa) {
        this.membership_status_fa = membership_status_fa;
    }

    /**
     * Called as can_request_market(), with no get or is prefix, while the setter is
     * setCan_request_market; callers must use these two names.
     */
    public boolean can_request_market() {
        return can_request_market;
    }

    public void setCan_request_market(boolean can_request_market) {
        this.can_request_market = can_request_market;
    }

    public String getMarket_request_status() {
        return market_request_status;
    }

    public void setMarket_request_status(String market_request_status) {
        this.market_request_status = market_request_status;
    }

    public String getMarket_request_status_fa() {
        return market_request_status_fa;
    }

    public void setMarket_request_status_fa(String market_request_status_fa) {
        this.market_request_status_fa = market_request_status_fa;
    }

    public String getWeb_showing_status_fa() {
        return web_showing_status_fa;
    }

    public void setWeb_showing_status_fa(String web_showing_status_fa) {
        this.web_showing_status_fa = web_showing_status_fa;
    }

    public String getList_showing_status_fa() {
        return list_showing_status_fa;
    }

    public void setList_showing_status_fa(String list_showing_status_fa) {
        this.list_showing_status_fa = list_showing_status_fa;
    }

    public String getGateway_connection_status_fa() {
        return gateway_connection_status_fa;
    }

    public void setGateway_connection_status_fa(String gateway_connection_status_fa) {
        this.gateway_connection_status_fa = gateway_connection_status_fa;
    }

    public String getMarket_code() {
        return market_code;
    }

    public void setMarket_code(String market_code) {
        this.market_code = market_code;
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

    public int getMembership_cost() {
        return membership_cost;
    }

    public void setMembership_cost(int membership_cost) {
        this.membership_cost = membership_cost;
    }

    public int getMarket_settings_last_payment() {
        return market_settings_last_payment;
    }

    public void setMarket_settings_last_payment(int market_settings_last_payment) {
        this.market_settings_last_payment = market_settings_last_payment;
    }

    /**
     * Uses the is prefix, unlike the get-prefixed boolean getters in the list models; it returns
     * false until setPaused(true) is called.
     */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
