/*
 * Turns the text of a JSON array into a list of WalletStatistics records, one per element. Each
 * record gets six integer amounts and five string fields read from fixed keys. A record is added
 * only after all of its keys are read, and the first JSONException ends parsing with the records
 * gathered so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.WalletStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletStatisticsParser {
    public WalletStatisticsParser(){

    }

    //json keys
    private static final String TAG_WAITING_AMOUNT = "waiting_amount";
    private static final String TAG_WITHDRAWABLE_AMOUNT = "withdrawable_amount";
    private static final String TAG_PENDING_AMOUNT = "pending_amount";
    private static final String TAG_MANUAL_CHECKOUT_MIN_AMOUNT = "manual_checkout_min_amount";
    private static final String TAG_SETTLED_AMOUNT = "settled_amount";
    private static final String TAG_LAST_SETTLED_AMOUNT = "last_settled_amount";
    private static final String TAG_LAST_SETTLED_DATE = "last_settled_date";
    private static final String TAG_LAST_SETTLED_DATE_SHORT = "last_settled_date_short";
    private static final String TAG_LAST_SETTLED_ID = "last_settled_id";
    /**
     * This flag is read with getString and stored as text, not as a boolean.
     */
    private static final String TAG_USER_CAN_REQUEST_CHECKOUT = "user_can_request_checkout";
    private static final String TAG_DESCRIPTIONS_STR = "descriptions_str";


    /**
     * Returns one record per array element. An empty array and text that is not a JSON array both
     * give an empty list, so callers must check the size before taking index 0.
     */
    public ArrayList<WalletStatistics> parseJson(String json){
        ArrayList<WalletStatistics> walletStatistics = new ArrayList<WalletStatistics>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            // looping through All property
            for (int i = 0; i < jsonArray.length(); i++) {
                //putting each property in different objects
                JSONObject object = jsonArray.getJSONObject(i);

                WalletStatistics walletStatistic = new WalletStatistics();

                // Every amount uses getInt; a missing key or a value that cannot be read as an int
                // throws and drops this record and the ones after it.
                walletStatistic.setWaiting_amount(object.getInt(TAG_WAITING_AMOUNT));
                walletStatistic.setWithdrawable_amount(object.getInt(TAG_WITHDRAWABLE_AMOUNT));
                walletStatistic.setPending_amount(object.getInt(TAG_PENDING_AMOUNT));
                walletStatistic.setManual_checkout_min_amount(object.getInt(TAG_MANUAL_CHECKOUT_MIN_AMOUNT));
                walletStatistic.setSettled_amount(object.getInt(TAG_SETTLED_AMOUNT));
                walletStatistic.setLast_settled_amount(object.getInt(TAG_LAST_SETTLED_AMOUNT));
                walletStatistic.setLast_settled_date(object.getString(TAG_LAST_SETTLED_DATE));
                walletStatistic.setLast_settled_date_short(object.getString(TAG_LAST_SETTLED_DATE_SHORT));
                // last_settled_id is read as a string, not as a number.
                walletStatistic.setLast_settled_id(object.getString(TAG_LAST_SETTLED_ID));
                walletStatistic.setUser_can_request_checkout(object.getString(TAG_USER_CAN_REQUEST_CHECKOUT));
                walletStatistic.setDescriptions_str(object.getString(TAG_DESCRIPTIONS_STR));

                // adding statistics to result list
                walletStatistics.add(walletStatistic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Holds the records parsed before any failure, in array order.
        return walletStatistics;
    }
}
