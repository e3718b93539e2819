/*
 * Plain mutable holder for a wallet's balance figures and last-settlement details. Each getter
 * returns the field unchanged and each setter stores its argument as given, with no validation or
 * conversion. Nothing links the amounts to each other: withdrawable, waiting, pending and settled
 * values are not checked against any total, and last_settled_amount is not compared with
 * settled_amount, so whoever fills the object decides what they mean.
 */
package ir.renrevex.main.models;

public class WalletStatistics {
    /**
     * The six amounts are int fields. An instance that has been created but not filled reports 0
     * for each, so a zero cannot be told apart from a value that was never set.
     */
    private int withdrawable_amount ;
    private int waiting_amount ;
    private int manual_checkout_min_amount;
    private int pending_amount;
    private int settled_amount;
    private int last_settled_amount;
    /**
     * The five String fields stay null until they are set. user_can_request_checkout and both date
     * fields are kept as plain text, not as a boolean or a date, so callers must interpret their
     * contents themselves.
     */
    private String last_settled_date;
    private String last_settled_date_short;
    private String last_settled_id;
    private String user_can_request_checkout;
    private String descriptions_str;

    public int getWaiting_amount() {
        return waiting_amount;
    }

    public void setWaiting_amount(int waiting_amount) {
        this.waiting_amount = waiting_amount;
    }

    public int getWithdrawable_amount() {
        return withdrawable_amount;
    }

    public void setWithdrawable_amount(int withdrawable_amount) {
        this.withdrawable_amount = withdrawable_amount;
    }

    public int getManual_checkout_min_amount() {
        return manual_checkout_min_amount;
    }

    public void setManual_checkout_min_amount(int manual_checkout_min_amount) {
        this.manual_checkout_min_amount = manual_checkout_min_amount;
    }

    public int getPending_amount() {
        return pending_amount;
    }

    public void setPending_amount(int pending_amount) {
        this.pending_amount = pending_amount;
    }

    public int getSettled_amount() {
        return settled_amount;
    }

    public void setSettled_amount(int settled_amount) {
        this.settled_amount = settled_amount;
    }

    public int getLast_settled_amount() {
        return last_settled_amount;
    }

    public void setLast_settled_amount(int last_settled_amount) {
        this.last_settled_amount = last_settled_amount;
    }

    public String getLast_settled_date() {
        return last_settled_date;
    }

    public void setLast_settled_date(String last_settled_date) {
        this.last_settled_date = last_settled_date;
    }

    public String getLast_settled_date_short() {
        return last_settled_date_short;
    }

    public void setLast_settled_date_short(String last_settled_date_short) {
        this.last_settled_date_short = last_settled_date_short;
    }

    public String getLast_settled_id() {
        return last_settled_id;
    }

    public void setLast_settled_id(String last_settled_id) {
        this.last_settled_id = last_settled_id;
    }

    public String getUser_can_request_checkout() {
        return user_can_request_checkout;
    }

    public void setUser_can_request_checkout(String user_can_request_checkout) {
        this.user_can_request_checkout = user_can_request_checkout;
    }

    public String getDescriptions_str() {
        return descriptions_str;
    }

    public void setDescriptions_str(String descriptions_str) {
        this.descriptions_str = descriptions_str;
    }
}
