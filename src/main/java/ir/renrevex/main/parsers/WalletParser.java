/*
 * Turns the text of a JSON array into a list of Wallet entries, one per element, copying fixed
 * keys into setters. Each entry is added only after all of its keys are read. The first
 * JSONException stops the loop, and the entries already added are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Wallet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletParser {
    public WalletParser(){

    }

    //json keys
    private static final String TAG_ID = "id";
    private static final String TAG_TRANSACTION_ID = "transaction_id";
    private static final String TAG_CHECKOUT_ID = "checkout_id";
    private static final String TAG_TRACKING_CODE = "tracking_code";
    private static final String TAG_TYPE = "type";
    private static final String TAG_TYPE_FA = "type_fa";
    private static final String TAG_SHOWING_STATUS = "showing_status";
    private static final String TAG_SHOWING_STATUS_FA = "showing_status_fa";
    /**
     * The constant name says showing, but the JSON key it reads is plain amount.
     */
    private static final String TAG_SHOWING_AMOUNT = "amount";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_UPDATED_AT_FA = "updated_at_fa";
    private static final String TAG_UPDATED_AT_FA_MEDIUM = "updated_at_fa_medium";
    private static final String TAG_UPDATED_AT_FA_SHORT = "updated_at_fa_short";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_OPERATION = "subject_operation";



    /**
     * An input that is not a JSON array, or whose first element is not an object, returns an empty
     * list.
     */
    public ArrayList<Wallet> parseJson(String json){
        ArrayList<Wallet> wallets = new ArrayList<Wallet>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            // looping through All property
            for (int i = 0; i < jsonArray.length(); i++) {
                //putting each property in different objects
                JSONObject object = jsonArray.getJSONObject(i);

                Wallet wallet = new Wallet();

                wallet.setId(object.getLong(TAG_ID));
                // transaction_id is read as long while checkout_id and tracking_code are read as
                // strings, so the ids are not handled as the same kind of value.
                wallet.setTransaction_id(object.getLong(TAG_TRANSACTION_ID));
                wallet.setCheckout_id(object.getString(TAG_CHECKOUT_ID));
                wallet.setTracking_code(object.getString(TAG_TRACKING_CODE));
                wallet.setType(object.getString(TAG_TYPE));
                wallet.setType_fa(object.getString(TAG_TYPE_FA));
                wallet.setShowing_status(object.getString(TAG_SHOWING_STATUS));
                wallet.setShowing_status_fa(object.getString(TAG_SHOWING_STATUS_FA));
                // amount is read with getInt, so a missing amount throws and drops this entry and
                // all later ones.
                wallet.setAmount(object.getInt(TAG_SHOWING_AMOUNT));
                wallet.setDescription(object.getString(TAG_DESCRIPTION));
                wallet.setUpdated_at_fa(object.getString(TAG_UPDATED_AT_FA));
                wallet.setUpdated_at_fa_medium(object.getString(TAG_UPDATED_AT_FA_MEDIUM));
                wallet.setUpdated_at_fa_short(object.getString(TAG_UPDATED_AT_FA_SHORT));
                wallet.setSubject(object.getString(TAG_SUBJECT));
                wallet.setSubject_operation(object.getString(TAG_SUBJECT_OPERATION));

                // adding wallet entry to result list
                wallets.add(wallet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Holds the fully parsed entries in array order; it is never null.
        return wallets;
    }
}
