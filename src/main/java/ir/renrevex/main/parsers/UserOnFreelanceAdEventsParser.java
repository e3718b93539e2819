/*
 * Reads a JSON array text into UserOnFreelanceAdEvents models, one for each element, from its
 * bookmark_is_active and reported booleans. No element is filtered. The first flag that is missing
 * or not a boolean throws, so only the items before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnFreelanceAdEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnFreelanceAdEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REPORTED = "reported";

    /**
     * Never null. Text that is not a JSON array yields an empty list.
     */
    public ArrayList<UserOnFreelanceAdEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnFreelanceAdEvents> item_list = new ArrayList<UserOnFreelanceAdEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnFreelanceAdEvents item = new UserOnFreelanceAdEvents();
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
