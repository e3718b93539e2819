/*
 * Holds a set of campaign figures: sale counts and amounts overall, for albums and for uploads,
 * bonus and debt amounts, upload and contributor counts, bookmarks, hits and a withdraw percent.
 * The class only stores them. Each setter overwrites one field and each getter returns it. No
 * field is summed or derived from another: setting album_sale_count to 3 and uploads_sale_count to
 * 4 leaves total_sale_count at whatever was last set, which is 0 by default. Keeping totals and
 * parts consistent is up to whoever fills the object.
 */
package ir.renrevex.main.models;

public class CampaignStatistics {

    /**
     * Every count and amount is an int, so each can hold at most 2,147,483,647. Caller arithmetic
     * that goes past that wraps to a negative number before it reaches these setters.
     */
    private int total_sale_count;
    private int total_sale_amount;
    private int album_sale_count;
    private int album_sale_amount;
    private int uploads_sale_count;
    private int uploads_sale_amount;
    /**
     * bonus_min_real and final_bonus are independent. Nothing here makes final_bonus at least
     * bonus_min_real or ties either one to the sale amounts.
     */
    private int bonus_min_real;
    private int final_bonus;
    private int uploads_showing_withdraw_amount;
    private int one_upload_amount;
    /**
     * Like the other int fields, this amount starts at 0, so an unset value cannot be told apart
     * from one set to 0.
     */
    private int bonus_payment_current_debt_amount;
    private int uploads_showing_amount;
    /**
     * The showing counts and amounts are stored apart from uploads_total_count. Nothing here keeps
     * uploads_showing_count at or below the total.
     */
    private int uploads_showing_count;
    private int uploads_total_count;
    private int contributors_total_count;
    private int bookmarks_count;
    /**
     * This is the only float field. A float keeps about seven significant decimal digits, so 0.1
     * is stored as roughly 0.100000001. No scale is defined here, so whether 50 or 0.5 stands for
     * one half is left to callers.
     */
    private float withdraw_percent;
    private int hits_count;
    /**
     * hits_warranty and hits_count are separate ints. Nothing here compares them or updates one
     * when the other changes.
     */
    private int hits_warranty;


    public int getHits_warranty() {
        return hits_warranty;
    }
    public void setHits_warranty(int hits_warranty) {
        this.hits_warranty = hits_warranty;
    }


    public int getHits_count() {
        return hits_count;
    }
    public void setHits_count(int hits_count) {
        this.hits_count = hits_count;
    }
    public float getWithdraw_percent() {
        return withdraw_percent;
    }
    public void setWithdraw_percent(float withdraw_percent) {
        this.withdraw_percent = withdraw_percent;
    }
    public int getBookmarks_count() {
        return bookmarks_count;
    }
    public void setBookmarks_count(int bookmarks_count) {
        this.bookmarks_count = bookmarks_count;
    }
    public int getContributors_total_count() {
        return contributors_total_count;
    }
    public void setContributors_total_count(int contributors_total_count) {
        this.contributors_total_count = contributors_total_count;
    }
    public int getUploads_total_count() {
        return uploads_total_count;
    }
    public void setUploads_total_count(int uploads_total_count) {
        this.uploads_total_count = uploads_total_count;
    }
    public int getUploads_showing_count() {
        return uploads_showing_count;
    }
    public void setUploads_showing_count(int uploads_showing_count) {
        this.uploads_showing_count = uploads_showing_count;
    }
    public int getUploads_showing_amount() {
        return uploads_showing_amount;
    }
    public void setUploads_showing_amount(int uploads_showing_amount) {
        this.uploads_showing_amount = uploads_showing_amount;
    }
    public int getBonus_payment_current_debt_amount() {
        return bonus_payment_current_debt_amount;
    }
    public void setBonus_payment_current_debt_amount(int bonus_payment_current_debt_amount) {
        this.bonus_payment_current_debt_amount = bonus_payment_current_debt_amount;
    }
    public int getOne_upload_amount() {
        return one_upload_amount;
    }
    public void setOne_upload_amount(int one_upload_amount) {
        this.one_upload_amount = one_upload_amount;
    }
    public int getUploads_showing_withdraw_amount() {
        return uploads_showing_withdraw_amount;
    }
    public void setUploads_showing_withdraw_amount(int uploads_showing_withdraw_amount) {
        this.uploads_showing_withdraw_amount = uploads_showing_withdraw_amount;
    }
    public int getFinal_bonus() {
        return final_bonus;
    }
    public void setFinal_bonus(int final_bonus) {
        this.final_bonus = final_bonus;
    }
    public int getBonus_min_real() {
        return bonus_min_real;
    }
    public void setBonus_min_real(int bonus_min_real) {
        this.bonus_min_real = bonus_min_real;
    }
    public int getUploads_sale_count() {
        return uploads_sale_count;
    }
    public void setUploads_sale_count(int uploads_sale_count) {
        this.uploads_sale_count = uploads_sale_count;
    }
    public int getUploads_sale_amount() {
        return uploads_sale_amount;
    }
    public void setUploads_sale_amount(int uploads_sale_amount) {
        this.uploads_sale_amount = uploads_sale_amount;
    }
    public int getAlbum_sale_count() {
        return album_sale_count;
    }
    public void setAlbum_sale_count(int album_sale_count) {
        this.album_sale_count = album_sale_count;
    }
    public int getAlbum_sale_amount() {
        return album_sale_amount;
    }
    public void setAlbum_sale_amount(int album_sale_amount) {
        this.album_sale_amount = album_sale_amount;
    }
    public int getTotal_sale_count() {
        return total_sale_count;
    }
    public void setTotal_sale_count(int total_sale_count) {
        this.total_sale_count = total_sale_count;
    }
    public int getTotal_sale_amount() {
        return total_sale_amount;
    }
    public void setTotal_sale_amount(int total_sale_amount) {
        this.total_sale_amount = total_sale_amount;
    }
}
