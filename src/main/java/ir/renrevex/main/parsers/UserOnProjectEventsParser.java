/*
 * Reads a JSON array text into UserOnProjectEvents models, taking three booleans from each
 * element: bookmark_is_active, proposal_sent and reported. Every element is kept, in order. The
 * first missing or non-boolean flag throws and ends the loop, keeping the items before it.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnProjectEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnProjectEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_PROPOSAL_SENT = "proposal_sent";
    private static final String TAG_REPORTED = "reported";

    /**
     * Always returns a list. With two elements where the first lacks proposal_sent, the list comes
     * back empty.
     */
    public ArrayList<UserOnProjectEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnProjectEvents> item_list = new ArrayList<UserOnProjectEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnProjectEvents item = new UserOnProjectEvents();
                item.setBookmark_is_active(obj.getBoolean(TAG_BOOKMARK_IS_ACTIVE));
                item.setProposal_sent(obj.getBoolean(TAG_PROPOSAL_SENT));
                item.setReported(obj.getBoolean(TAG_REPORTED));
                item_list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item_list;
    }

}
