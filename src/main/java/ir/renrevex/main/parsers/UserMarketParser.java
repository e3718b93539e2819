/*
 * Turns a JSON array text into a list of UserMarket models. It skips elements whose "introduction"
 * is "-1" and reads the four id fields as longs and membership_cost as an int. One try block
 * covers the loop, so the first JSONException ends parsing and leaves the items collected so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserMarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMarketParser {

    private static final String TAG_ID = "id";
    private static final String TAG_OPERATOR_ID = "operator_id";
    private static final String TAG_TARGET_ID = "target_id";
    private static final String TAG_TARGET_USER_ID = "target_user_id";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_TARGET_USER_NAME = "target_user_name";
    private static final String TAG_WEB_PREFIX_FA = "web_prefix_fa";
    private static final String TAG_MARKET_CODE = "market_code";
    /**
     * The only key read with getInt, so its value must fit an int rather than a long.
     */
    private static final String TAG_MEMBERSHIP_COST = "membership_cost";

    /**
     * Returns a new, non-null list in array order. It is empty when the text is not a JSON array.
     */
    public ArrayList<UserMarket> parseJson(String jsonArrayString) {
        ArrayList<UserMarket> item_list = new ArrayList<UserMarket>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Elements with introduction "-1" are filtered out before any other key is read. A
                // missing introduction throws and stops the loop.
                if (!obj.getString(TAG_INTRODUCTION).equals("-1")) {
                    UserMarket item = new UserMarket();
                    item.setId(obj.getLong(TAG_ID));
                    item.setOperator_id(obj.getLong(TAG_OPERATOR_ID));
                    item.setTarget_id(obj.getLong(TAG_TARGET_ID));
                    item.setTarget_user_id(obj.getLong(TAG_TARGET_USER_ID));
                    item.setIntroduction(obj.getString(TAG_INTRODUCTION));
                    item.setTarget_user_name(obj.getString(TAG_TARGET_USER_NAME));
                    item.setWeb_prefix_fa(obj.getString(TAG_WEB_PREFIX_FA));
                    item.setMarket_code(obj.getString(TAG_MARKET_CODE));
                    item.setMembership_cost(obj.getInt(TAG_MEMBERSHIP_COST));
                    // Reached only when all nine reads succeed, so an element with any bad field
                    // is never added.
                    item_list.add(item);
                }
            }
        } catch (JSONException e) {
            // With three elements where the second lacks market_code, the returned list holds only
            // the first.
            e.printStackTrace();
        }

        return item_list;
    }

}
