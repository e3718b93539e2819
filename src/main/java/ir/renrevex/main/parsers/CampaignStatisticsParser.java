/*
 * Turns a JSON array text of campaign statistics into a list of CampaignStatistics objects, one
 * per element, kept in array order. parseJson builds the array and walks it by index. For each
 * element it fills a fresh object from the fixed keys in the TAG constants, then appends it once
 * every field has been read. The class holds no state beyond those constants, so an instance can
 * be reused and each call returns a new list. Any JSONException ends parsing early, and the list
 * built so far is returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CampaignStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignStatisticsParser {

    // JSON Node names Campaign Statistics
    private static final String TAG_HITS_WARRANTY = "hits_warranty";
    private static final String TAG_HITS_COUNT = "hits_count";
    private static final String TAG_WITHDRAW_PERCENT = "withdraw_percent";
    private static final String TAG_BOOKMARKS_COUNT = "bookmarks_count";
    private static final String TAG_CONTRIBUTION_TOTAL_COUNT = "contributors_total_count";
    private static final String TAG_UPLOADS_TOTAL_COUNT = "uploads_total_count";
    private static final String TAG_UPLOADS_SHOWING_COUNT = "uploads_showing_count";
    private static final String TAG_UPLOADS_SHOWING_AMOUNT = "uploads_showing_amount";
    private static final String TAG_BONUS_PAYMENT_CURRENT_DEBT_AMOUNT = "bonus_payment_current_debt_amount";
    private static final String TAG_ONE_UPLOAD_AMOUNT = "one_upload_amount";
    private static final String TAG_UPLOADS_SHOWING_WITHDRAW_AMOUNT  = "uploads_showing_withdraw_amount";
    private static final String TAG_FINAL_BONUS = "final_bonus";
    private static final String TAG_BONUS_MIN_REAL = "bonus_min_real";
    private static final String TAG_UPLOADS_SALE_COUNT = "uploads_sale_count";
    private static final String TAG_UPLOADS_SALE_AMOUNT  = "uploads_sale_amount";
    private static final String TAG_ALBUM_SALE_COUNT = "album_sale_count";
    private static final String TAG_ALBUM_SALE_AMOUNT = "album_sale_amount";
    private static final String TAG_TOTAL_SALE_COUNT = "total_sale_count";
    private static final String TAG_TOTAL_SALE_AMOUNT  = "total_sale_amount";

    //Method For Get Values
    public ArrayList<CampaignStatistics> parseJson(String campaignJSONStr){
        // The list is created outside the try block so it can still be returned when parsing
        // fails; on bad input the caller gets it empty or partly filled instead of an exception.
        ArrayList<CampaignStatistics> campaignStatisticsList = new ArrayList<CampaignStatistics>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(campaignJSONStr);

            // An input of "[]" skips the loop and yields an empty list.
            for (int i = 0; i < jsonArray.length(); i++){
                // Throws JSONException when element i is not a JSON object, which stops the whole
                // loop, not just this element.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CampaignStatistics campaignStatistics = new CampaignStatistics();

                campaignStatistics.setHits_warranty(jsonObject.getInt(TAG_HITS_WARRANTY));
                campaignStatistics.setHits_count(jsonObject.getInt(TAG_HITS_COUNT));
                // Read as a double and narrowed to float, so precision beyond about seven
                // significant digits is lost; an integer JSON value such as 25 becomes 25.0f.
                campaignStatistics.setWithdraw_percent((float) jsonObject.getDouble(TAG_WITHDRAW_PERCENT));
                campaignStatistics.setBookmarks_count(jsonObject.getInt(TAG_BOOKMARKS_COUNT));
                campaignStatistics.setContributors_total_count(jsonObject.getInt(TAG_CONTRIBUTION_TOTAL_COUNT));
                campaignStatistics.setUploads_total_count(jsonObject.getInt(TAG_UPLOADS_TOTAL_COUNT));
                campaignStatistics.setUploads_showing_count(jsonObject.getInt(TAG_UPLOADS_SHOWING_COUNT));
                // Amount fields are read with getInt, so a fractional JSON number is truncated
                // toward zero; for example, 1500.9 becomes 1500.
                campaignStatistics.setUploads_showing_amount(jsonObject.getInt(TAG_UPLOADS_SHOWING_AMOUNT));
                campaignStatistics.setBonus_payment_current_debt_amount(jsonObject.getInt(TAG_BONUS_PAYMENT_CURRENT_DEBT_AMOUNT));
                campaignStatistics.setOne_upload_amount(jsonObject.getInt(TAG_ONE_UPLOAD_AMOUNT));
                campaignStatistics.setUploads_showing_withdraw_amount(jsonObject.getInt(TAG_UPLOADS_SHOWING_WITHDRAW_AMOUNT));
                campaignStatistics.setFinal_bonus(jsonObject.getInt(TAG_FINAL_BONUS));
                campaignStatistics.setBonus_min_real(jsonObject.getInt(TAG_BONUS_MIN_REAL));
                campaignStatistics.setUploads_sale_count(jsonObject.getInt(TAG_UPLOADS_SALE_COUNT));
                campaignStatistics.setUploads_sale_amount(jsonObject.getInt(TAG_UPLOADS_SALE_AMOUNT));
                campaignStatistics.setAlbum_sale_count(jsonObject.getInt(TAG_ALBUM_SALE_COUNT));
                campaignStatistics.setAlbum_sale_amount(jsonObject.getInt(TAG_ALBUM_SALE_AMOUNT));
                campaignStatistics.setTotal_sale_count(jsonObject.getInt(TAG_TOTAL_SALE_COUNT));
                campaignStatistics.setTotal_sale_amount(jsonObject.getInt(TAG_TOTAL_SALE_AMOUNT));

                // Reached only after all nineteen setters succeed, so a missing or non-numeric key
                // never leaves a half-filled object in the list.
                campaignStatisticsList.add(campaignStatistics);
            }
        }catch (JSONException e) {
            // The trace is printed and the exception swallowed. For example, with three elements
            // where the second lacks "hits_count", the loop stops there and the returned list
            // holds only the first element.
            e.printStackTrace();
        }
        return campaignStatisticsList;
    }

}
