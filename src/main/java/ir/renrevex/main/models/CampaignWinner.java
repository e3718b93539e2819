/*
 * Records one winner of a campaign: the record's own id and the campaign id, the winner's identity
 * and profile details, a payment amount, a payment-done flag and an update time string. Values are
 * stored and returned as given. Nothing here links payment to payment_done or checks that any of
 * the ids refer to each other.
 */
package ir.renrevex.main.models;

public class CampaignWinner {

    /**
     * id, campaign_id, winner_id and winner_user_id are four separate longs that all start at 0.
     * Setting one never fills another, so a caller must set each one it needs.
     */
    private long id;
    private long campaign_id;
    //winner
    private long winner_id;
    /**
     * The winner profile fields resemble those of CampaignUser under winner_ names, but they are
     * stored independently of any CampaignUser object.
     */
    private long winner_user_id;
    private String winner_inquiry_id;
    /**
     * This flag starts false and changes only through setWinner_verified.
     */
    private boolean winner_verified;
    private String winner_first_name;
    private String winner_name;
    /**
     * The storage photo location and winner_photo are separate Strings. Updating one does not
     * change the other.
     */
    private String winner_storage_photo_location;
    private String winner_photo;
    private String winner_introduction;
    private String winner_contact_mobile;
    private String winner_present_file;
    private String winner_present_file_status;

    /**
     * The payment amount is an int with no sign check and defaults to 0. It is independent of
     * payment_done, so a nonzero payment with payment_done false, or the reverse, is stored
     * without complaint.
     */
    private int payment;
    private boolean payment_done;
    /**
     * This is a preformatted String. Nothing here parses it or ties it to a date type, so it stays
     * as set.
     */
    private String updated_at_fa;


    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getCampaign_id() {
        return campaign_id;
    }
    public void setCampaign_id(long campaign_id) {
        this.campaign_id = campaign_id;
    }
    public long getWinner_id() {
        return winner_id;
    }
    public void setWinner_id(long winner_id) {
        this.winner_id = winner_id;
    }
    public long getWinner_user_id() {
        return winner_user_id;
    }
    public void setWinner_user_id(long winner_user_id) {
        this.winner_user_id = winner_user_id;
    }
    public String getWinner_inquiry_id() {
        return winner_inquiry_id;
    }
    public void setWinner_inquiry_id(String winner_inquiry_id) {
        this.winner_inquiry_id = winner_inquiry_id;
    }
    public boolean getWinner_verified() {
        return winner_verified;
    }
    public void setWinner_verified(boolean winner_verified) {
        this.winner_verified = winner_verified;
    }
    public String getWinner_first_name() {
        return winner_first_name;
    }
    public void setWinner_first_name(String winner_first_name) {
        this.winner_first_name = winner_first_name;
    }
    public String getWinner_name() {
        return winner_name;
    }
    public void setWinner_name(String winner_name) {
        this.winner_name = winner_name;
    }
    public String getWinner_storage_photo_location() {
        return winner_storage_photo_location;
    }
    public void setWinner_storage_photo_location(String winner_storage_photo_location) {
        this.winner_storage_photo_location = winner_storage_photo_location;
    }
    public String getWinner_photo() {
        return winner_photo;
    }
    public void setWinner_photo(String winner_photo) {
        this.winner_photo = winner_photo;
    }
    public String getWinner_introduction() {
        return winner_introduction;
    }
    public void setWinner_introduction(String winner_introduction) {
        this.winner_introduction = winner_introduction;
    }
    public String getWinner_contact_mobile() {
        return winner_contact_mobile;
    }
    public void setWinner_contact_mobile(String winner_contact_mobile) {
        this.winner_contact_mobile = winner_contact_mobile;
    }
    public String getWinner_present_file() {
        return winner_present_file;
    }
    public void setWinner_present_file(String winner_present_file) {
        this.winner_present_file = winner_present_file;
    }
    public String getWinner_present_file_status() {
        return winner_present_file_status;
    }
    public void setWinner_present_file_status(String winner_present_file_status) {
        this.winner_present_file_status = winner_present_file_status;
    }
    public int getPayment() {
        return payment;
    }
    public void setPayment(int payment) {
        this.payment = payment;
    }
    /**
     * The read accessor is payment_done(), with no get or is prefix, unlike the other accessors in
     * this class. Code that finds properties by JavaBeans getter names pairs setPayment_done with
     * no getter and so sees this flag as write-only.
     */
    public boolean payment_done() {
        return payment_done;
    }
    public void setPayment_done(boolean payment_done) {
        this.payment_done = payment_done;
    }
    public String getUpdated_at_fa() {
        return updated_at_fa;
    }
    public void setUpdated_at_fa(String updated_at_fa) {
        this.updated_at_fa = updated_at_fa;
    }




}
