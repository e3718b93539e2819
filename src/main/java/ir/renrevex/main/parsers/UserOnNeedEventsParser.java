/*
 * Reads a JSON array text into UserOnNeedEvents models, taking bookmark_is_active and reported as
 * booleans from each element. All elements are kept, in order. The first bad flag throws, ending
 * the loop with only the earlier items returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnNeedEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnNeedEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REPORTED = "reported";

    /**
     * Never returns null. Text that is not a JSON array gives an empty list.
     */
    public ArrayList<UserOnNeedEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnNeedEvents> item_list = new ArrayList<UserOnNeedEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnNeedEvents item = new UserOnNeedEvents();
                item.setBookmark_is_active(obj.getBoolean(TAG_BOOKMARK_IS_ACTIVE));
                item.setReported(obj.getBoolean(TAG_REPORTED));
                item_list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item_list;
    }

}
