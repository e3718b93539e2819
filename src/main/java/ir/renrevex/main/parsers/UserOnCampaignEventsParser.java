/*
 * Reads a JSON array text into UserOnCampaignEvents models, each built from the bookmark_is_active
 * and reported booleans of one element. Elements stay in array order with none filtered. A bad
 * flag throws, and the items parsed before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnCampaignEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnCampaignEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REPORTED = "reported";

    /**
     * The result is never null. Text that is not a JSON array gives an empty list.
     */
    public ArrayList<UserOnCampaignEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnCampaignEvents> item_list = new ArrayList<UserOnCampaignEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnCampaignEvents item = new UserOnCampaignEvents();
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
