/*
 * Parses a JSON array text of campaign winners into a list of CampaignWinner objects, one per
 * element, in array order. parseJson looks up seventeen keys from the TAG constants on each
 * element and copies them into a fresh CampaignWinner, which is appended only after all of them
 * are read. Every key is required. The first missing or mistyped value throws JSONException, which
 * ends the loop and returns the winners already collected.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CampaignWinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignWinnerParser {

    // JSON Node names Campaign Winners
    private static final String TAG_ID = "id";
    private static final String TAG_CAMPAIGN_ID = "campaign_id";
    private static final String TAG_WINNER_ID = "winner_id";
    private static final String TAG_WINNER_USER_ID = "winner_user_id";
    private static final String TAG_WINNER_INQUIRY_ID = "winner_inquiry_id";
    private static final String TAG_WINNER_VERIFIED = "winner_verified";
    private static final String TAG_WINNER_FIRST_NAME = "winner_first_name";
    private static final String TAG_WINNER_NAME = "winner_name";
    private static final String TAG_WINNER_STORAGE_PHOTO_LOCATION = "winner_storage_photo_location";
    private static final String TAG_WINNER_PHOTO = "winner_photo";
    private static final String TAG_WINNER_INTRODUCTION = "winner_introduction";
    private static final String TAG_WINNER_CONTACT_MOBILE = "winner_contact_mobile";
    private static final String TAG_WINNER_PRESENT_FILE = "winner_present_file";
    private static final String TAG_WINNER_PRESENT_FILE_STATUS = "winner_present_file_status";
    private static final String TAG_PAYMENT = "payment";
    private static final String TAG_PAYMENT_DONE = "payment_done";
    private static final String TAG_UPDATED_AT_FA = "updated_at_fa";

    //Method For Get Values
    public ArrayList<CampaignWinner> parseJson(String campaignWinnerJSONStr){
        // Declared before the try so a list, possibly empty, is returned even when the input text
        // is not a JSON array.
        ArrayList<CampaignWinner> campaignWinnerList = new ArrayList<CampaignWinner>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(campaignWinnerJSONStr);

            // Elements are read in index order, so the list keeps the server's ordering.
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CampaignWinner campaignWinner = new CampaignWinner();

                // The four id fields are read with getLong, so ids past the int range fit.
                campaignWinner.setId(jsonObject.getLong(TAG_ID));
                campaignWinner.setCampaign_id(jsonObject.getLong(TAG_CAMPAIGN_ID));
                campaignWinner.setWinner_id(jsonObject.getLong(TAG_WINNER_ID));
                campaignWinner.setWinner_user_id(jsonObject.getLong(TAG_WINNER_USER_ID));
                campaignWinner.setWinner_inquiry_id(jsonObject.getString(TAG_WINNER_INQUIRY_ID));
                // Accepts a JSON boolean or the text "true"/"false" in any letter case; anything
                // else throws and aborts the remaining elements.
                campaignWinner.setWinner_verified(jsonObject.getBoolean(TAG_WINNER_VERIFIED));
                campaignWinner.setWinner_first_name(jsonObject.getString(TAG_WINNER_FIRST_NAME));
                campaignWinner.setWinner_name(jsonObject.getString(TAG_WINNER_NAME));
                campaignWinner.setWinner_storage_photo_location(jsonObject.getString(TAG_WINNER_STORAGE_PHOTO_LOCATION));
                campaignWinner.setWinner_photo(jsonObject.getString(TAG_WINNER_PHOTO));
                campaignWinner.setWinner_introduction(jsonObject.getString(TAG_WINNER_INTRODUCTION));
                campaignWinner.setWinner_contact_mobile(jsonObject.getString(TAG_WINNER_CONTACT_MOBILE));
                campaignWinner.setWinner_present_file(jsonObject.getString(TAG_WINNER_PRESENT_FILE));
                campaignWinner.setWinner_present_file_status(jsonObject.getString(TAG_WINNER_PRESENT_FILE_STATUS));
                // Read with getInt, so a fractional payment such as 2500.5 is truncated to 2500.
                campaignWinner.setPayment(jsonObject.getInt(TAG_PAYMENT));
                campaignWinner.setPayment_done(jsonObject.getBoolean(TAG_PAYMENT_DONE));
                // Kept as the raw string from the response; no date parsing is done here.
                campaignWinner.setUpdated_at_fa(jsonObject.getString(TAG_UPDATED_AT_FA));

                // Only fully read winners reach the list. If element 2 of 4 lacks "payment_done",
                // the result holds just element 0 and element 1.
                campaignWinnerList.add(campaignWinner);
            }
        }catch (JSONException e) {
            // The exception is printed and not rethrown, so the method returns normally in every
            // JSONException case.
            e.printStackTrace();
        }
        return campaignWinnerList;
    }

}
