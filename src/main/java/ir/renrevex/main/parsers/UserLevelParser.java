/*
 * Turns a JSON array text into a list of UserLevel models, reading id as a long and level, usage,
 * data, status and expiring_date_fa as strings. Every element is kept, in array order. The first
 * JSONException stops the loop, and the items added before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserLevel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelParser {

    private static final String TAG_ID = "id";
    private static final String TAG_LEVEL = "level";
    private static final String TAG_USAGE = "usage";
    private static final String TAG_DATA = "data";
    private static final String TAG_STATUS = "status";
    private static final String TAG_EXPIRING_DATE_FA = "expiring_date_fa";

    /**
     * A missing key in any element drops that element and all later ones. Text that is not a JSON
     * array gives an empty list.
     */
    public ArrayList<UserLevel> parseJson(String jsonArrayString) {
        ArrayList<UserLevel> item_list = new ArrayList<UserLevel>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserLevel item = new UserLevel();
                item.setId(obj.getLong(TAG_ID));
                item.setLevel(obj.getString(TAG_LEVEL));
                item.setUsage(obj.getString(TAG_USAGE));
                item.setData(obj.getString(TAG_DATA));
                item.setStatus(obj.getString(TAG_STATUS));
                item.setExpiring_date_fa(obj.getString(TAG_EXPIRING_DATE_FA));
                item_list.add(item);
            }
        } catch (JSONException e) {
            // Printed rather than rethrown, so the caller still receives the list as it stood when
            // parsing stopped.
            e.printStackTrace();
        }

        return item_list;
    }

}
