/*
 * Reads a JSON array text into UserOnBlogEvents models, taking bookmark_is_active and reported as
 * booleans from each element. All elements are kept, in order. The first missing or non-boolean
 * flag throws, ending the loop with the earlier items kept.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnBlogEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnBlogEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REPORTED = "reported";

    /**
     * Always returns a list. It is empty when the text is not a JSON array.
     */
    public ArrayList<UserOnBlogEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnBlogEvents> item_list = new ArrayList<UserOnBlogEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnBlogEvents item = new UserOnBlogEvents();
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
