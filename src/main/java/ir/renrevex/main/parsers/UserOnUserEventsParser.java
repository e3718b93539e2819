/*
 * Reads a JSON array text into UserOnUserEvents models, taking five boolean flags from each
 * element. The flags describe bookmark and block state and reports in both directions between an
 * operator and a target. Elements are kept in array order with none filtered. The first missing or
 * non-boolean flag throws and ends parsing, so the earlier items are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserOnUserEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOnUserEventsParser {

    private static final String TAG_BOOKMARK_IS_ACTIVE = "bookmark_is_active";
    private static final String TAG_BLOCK_IS_ACTIVE = "block_is_active";
    /**
     * The three directional keys keep operator and target apart: one flag covers the target
     * reported by the operator, and the other two cover the operator blocked or reported by the
     * target.
     */
    private static final String TAG_TARGET_REPORTED_BY_OPERATOR = "target_reported_by_operator";
    private static final String TAG_OPERATOR_BLOCKED_BY_TARGET = "operator_blocked_by_target";
    private static final String TAG_OPERATOR_REPORTED_BY_TARGET = "operator_reported_by_target";

    /**
     * Returns a non-null list that is empty when the text is not a JSON array. An element is added
     * only after all five reads succeed.
     */
    public ArrayList<UserOnUserEvents> parseJson(String jsonArrayString) {
        ArrayList<UserOnUserEvents> item_list = new ArrayList<UserOnUserEvents>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserOnUserEvents item = new UserOnUserEvents();
                item.setBookmark_is_active(obj.getBoolean(TAG_BOOKMARK_IS_ACTIVE));
                item.setBlock_is_active(obj.getBoolean(TAG_BLOCK_IS_ACTIVE));
                item.setTarget_reported_by_operator(obj.getBoolean(TAG_TARGET_REPORTED_BY_OPERATOR));
                item.setOperator_blocked_by_target(obj.getBoolean(TAG_OPERATOR_BLOCKED_BY_TARGET));
                item.setOperator_reported_by_target(obj.getBoolean(TAG_OPERATOR_REPORTED_BY_TARGET));
                item_list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item_list;
    }

}
