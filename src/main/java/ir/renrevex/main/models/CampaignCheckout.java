/*
 * Records one checkout line of a campaign for one agent: the agent's id, name and photo, the
 * payment amount, whether it is done, a sheba String and an update time, each stored and read back
 * unchanged.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CampaignCheckoutParser; only the accessors the app calls.
 */
public class CampaignCheckout {
    private long id;
    private long campaign_id;
    private long agent_id;
    private String agent_name;
    private String agent_photo;
    /**
     * payment is an int, so amounts are limited to 2,147,483,647; a value held as long has to be
     * narrowed before it can be passed to setPayment.
     */
    private int payment;
    private boolean payment_done;
    private String checkout_sheba;
    /**
     * updated_at_fa is a ready-made String returned as stored; nothing here formats or converts
     * it.
     */
    private String updated_at_fa;

    public void setId(long id) {
        this.id = id;
    }
    public void setCampaign_id(long campaign_id) {
        this.campaign_id = campaign_id;
    }
    public long getAgent_id() {
        return agent_id;
    }
    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
    }
    public String getAgent_name() {
        return agent_name;
    }
    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }
    public String getAgent_photo() {
        return agent_photo;
    }
    public void setAgent_photo(String agent_photo) {
        this.agent_photo = agent_photo;
    }
    public int getPayment() {
        return payment;
    }
    public void setPayment(int payment) {
        this.payment = payment;
    }
    public void setPayment_done(boolean payment_done) {
        this.payment_done = payment_done;
    }
    public String getCheckout_sheba() {
        return checkout_sheba;
    }
    public void setCheckout_sheba(String checkout_sheba) {
        this.checkout_sheba = checkout_sheba;
    }
    public String getUpdated_at_fa() {
        return updated_at_fa;
    }
    public void setUpdated_at_fa(String updated_at_fa) {
        this.updated_at_fa = updated_at_fa;
    }

}
