/*
 * Holds one wallet entry as mutable fields: numeric ids, reference strings, type and status each
 * paired with an _fa field, an int amount, a description, three updated_at_fa strings and two
 * subject strings. The accessors read or overwrite single fields with no conversion, and no field
 * is derived from another.
 */
package ir.renrevex.main.models;

public class Wallet {
    private long id;
    /**
     * transaction_id is a long that defaults to 0, while checkout_id and tracking_code are strings
     * that default to null, so an unset value reads differently for each.
     */
    private long transaction_id;
    private String checkout_id;
    private String tracking_code;
    private String type;
    private String type_fa;
    private String showing_status;
    private String showing_status_fa;

    /**
     * An int amount holds from -2,147,483,648 to 2,147,483,647. No sign check is made, so
     * setAmount(-500) is stored as -500.
     */
    private int amount;
    private String description;
    /**
     * The three updated_at_fa strings are set one at a time. Updating one leaves the other two
     * unchanged.
     */
    private String updated_at_fa;
    private String updated_at_fa_medium;
    private String updated_at_fa_short;

    private String subject;
    private String subject_operation;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(long transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getCheckout_id() {
        return checkout_id;
    }

    public void setCheckout_id(String checkout_id) {
        this.checkout_id = checkout_id;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_fa() {
        return type_fa;
    }

    public void setType_fa(String type_fa) {
        this.type_fa = type_fa;
    }

    public String getShowing_status() {
        return showing_status;
    }

    public void setShowing_status(String showing_status) {
        this.showing_status = showing_status;
    }

    public String getShowing_status_fa() {
        return showing_status_fa;
    }

    public void setShowing_status_fa(String showing_status_fa) {
        this.showing_status_fa = showing_status_fa;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdated_at_fa() {
        return updated_at_fa;
    }

    public void setUpdated_at_fa(String updated_at_fa) {
        this.updated_at_fa = updated_at_fa;
    }

    public String getUpdated_at_fa_medium() {
        return updated_at_fa_medium;
    }

    public void setUpdated_at_fa_medium(String updated_at_fa_medium) {
        this.updated_at_fa_medium = updated_at_fa_medium;
    }

    public String getUpdated_at_fa_short() {
        return updated_at_fa_short;
    }

    public void setUpdated_at_fa_short(String updated_at_fa_short) {
        this.updated_at_fa_short = updated_at_fa_short;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * subject_operation is stored independently of subject; setting one never clears the other.
     */
    public String getSubject_operation() {
        return subject_operation;
    }

    public void setSubject_operation(String subject_operation) {
        this.subject_operation = subject_operation;
    }
}
