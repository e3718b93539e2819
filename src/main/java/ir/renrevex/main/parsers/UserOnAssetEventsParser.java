package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnAssetEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnAssetEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_REPORTED = "reported";
    private static final String TAG_COPYRIGHT_REPORTED = "copyright_reported";

    /**
     * Never returns null. Text that is not a JSON array yields an empty list.
     */
    public ArrayList<UserOnAssetEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnAssetEvents> item_list = new ArrayList<UserOnAssetEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnAssetEvents item = new UserOnAssetEvents();
                item.setBookmark_is_active(obj.getBoolean(TAG_BOOKMARK_IS_ACTIVE));
                item.setReported(obj.getBoolean(TAG_REPORTED));
                item.setCopyright_reported(obj.getBoolean(TAG_COPYRIGHT_REPORTED));
                // Added only after all three getBoolean reads succeed.
                item_list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item_list;
    }

}
