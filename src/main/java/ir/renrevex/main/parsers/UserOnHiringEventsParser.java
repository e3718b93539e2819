/*
 * Reads a JSON array text into UserOnHiringEvents models, taking three booleans from each element:
 * bookmark_is_active, request_sent and reported. Every element is kept, in array order. The first
 * bad flag throws, ending the loop with the earlier items kept.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnHiringEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnHiringEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REQUEST_SENT = "request_sent";
    private static final String TAG_REPORTED = "reported";

    /**
     * Always returns a list. With three elements where the second lacks request_sent, it holds
     * just the first.
     */
    public ArrayList<UserOnHiringEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnHiringEvents> item_list = new ArrayList<UserOnHiringEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnHiringEvents item = new UserOnHiringEvents();
                item.setBookmark_is_active(obj.getBoolean(TAG_BOOKMARK_IS_ACTIVE));
                item.setRequest_sent(obj.getBoolean(TAG_REQUEST_SENT));
                item.setReported(obj.getBoolean(TAG_REPORTED));
                item_list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item_list;
    }

}
