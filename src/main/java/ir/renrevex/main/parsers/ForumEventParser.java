/*
 * Converts a JSON array string into ForumEvent objects by reading fifteen keys per element: who
 * acted, on what target, visibility flags, text and timing strings. All keys are private constants
 * and parseJson is the single entry point; it creates a new list on every call and holds no
 * instance state. A JSONException halts the loop, and the events parsed before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.ForumEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumEventParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_OPERATOR_ID = "operator_id";
    private static final String TAG_TARGET_ID = "target_id";
    private static final String TAG_TARGET_USER_ID = "target_user_id";
    private static final String TAG_OPERATOR_NAME = "operator_name";
    private static final String TAG_OPERATOR_IMAGE = "operator_image";
    private static final String TAG_OPERATOR_HIDDEN = "operator_hidden";
    private static final String TAG_TARGET_HIDDEN = "target_hidden";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_TARGET_IMAGE = "target_image";
    private static final String TAG_DATA = "data";
    private static final String TAG_DATA_COMMENT = "data_comment";
    /**
     * The constant is named for data, but the key is plain "confirm". The server must send it
     * under that name.
     */
    private static final String TAG_DATA_CONFIRM = "confirm";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AGO = "created_ago";

    public ForumEventParser() {
    }

    /**
     * Walks the array from index 0 upward, so the list keeps the server's order. Example: in a
     * two-element array whose first object has "operator_hidden":"yes", getBoolean throws on
     * element 0 and an empty list is returned, even if element 1 is valid.
     */
    public ArrayList<ForumEvent> parseJson(String JsonString) {
        ArrayList<ForumEvent> ForumEvents = new ArrayList<ForumEvent>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                long operator_id = jObj.getLong(TAG_OPERATOR_ID);
                long target_id = jObj.getLong(TAG_TARGET_ID);
                long target_user_id = jObj.getLong(TAG_TARGET_USER_ID);
                String operator_name = jObj.getString(TAG_OPERATOR_NAME);
                String operator_image = jObj.getString(TAG_OPERATOR_IMAGE);
                // The two hidden flags and confirm must be booleans, or the strings
                // "true"/"false", or the parse stops here.
                boolean operator_hidden = jObj.getBoolean(TAG_OPERATOR_HIDDEN);
                boolean target_hidden = jObj.getBoolean(TAG_TARGET_HIDDEN);
                String introduction = jObj.getString(TAG_INTRODUCTION);
                String target_image = jObj.getString(TAG_TARGET_IMAGE);
                // data and data_comment are kept as plain strings. Nothing here parses them
                // further.
                String data = jObj.getString(TAG_DATA);
                String data_comment = jObj.getString(TAG_DATA_COMMENT);
                boolean confirm = jObj.getBoolean(TAG_DATA_CONFIRM);
                String created_at_fa = jObj.getString(TAG_CREATED_AT_FA);
                String created_ago = jObj.getString(TAG_CREATED_AGO);


                ForumEvent forumEvent = new ForumEvent();
                forumEvent.setId(id);
                forumEvent.setOperator_id(operator_id);
                forumEvent.setTarget_id(target_id);
                forumEvent.setTarget_user_id(target_user_id);
                forumEvent.setOperator_name(operator_name);
                forumEvent.setOperator_image(operator_image);
                forumEvent.setOperator_hidden(operator_hidden);
                forumEvent.setTarget_hidden(target_hidden);
                forumEvent.setIntroduction(introduction);
                forumEvent.setTarget_image(target_image);
                forumEvent.setData(data);
                forumEvent.setData_comment(data_comment);
                forumEvent.setConfirm(confirm);
                forumEvent.setCreated_at_fa(created_at_fa);
                forumEvent.setCreated_ago(created_ago);

                // Adding event to list
                ForumEvents.add(forumEvent);
            }
        } catch (JSONException e) {
            // Only printed. The method still returns the partial list, so an empty result can mean
            // either an empty array or a failure on the first element.
            e.printStackTrace();
        }

        return ForumEvents;
    }
}
