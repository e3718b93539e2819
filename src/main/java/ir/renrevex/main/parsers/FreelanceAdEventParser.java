/*
 * Parses a JSON array string into FreelanceAdEvent objects. It reads the same fifteen keys as
 * ForumEventParser: ids, operator and target details, two visibility flags, data text, a confirm
 * flag and two time strings. parseJson is the only entry point. It reads each element fully before
 * building the model, so partly read elements never appear. A JSONException ends parsing early,
 * and the events already built are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.FreelanceAdEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreelanceAdEventParser {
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
     * The key is "confirm", not "data_confirm", despite the constant's name.
     */
    private static final String TAG_DATA_CONFIRM = "confirm";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AGO = "created_ago";


    public FreelanceAdEventParser() {
    }

    /**
     * Returns a new list per call, in array order. Example: given "[{...}, 5]", the first object
     * becomes an event, getJSONObject throws on the number 5, and the list holds one item.
     */
    public ArrayList<FreelanceAdEvent> parseJson(String JsonString) {
        ArrayList<FreelanceAdEvent> FreelanceAdEvents = new ArrayList<FreelanceAdEvent>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                // Throws if the element at i is not a JSON object, and that ends the loop for all
                // later elements too.
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                long operator_id = jObj.getLong(TAG_OPERATOR_ID);
                long target_id = jObj.getLong(TAG_TARGET_ID);
                long target_user_id = jObj.getLong(TAG_TARGET_USER_ID);
                String operator_name = jObj.getString(TAG_OPERATOR_NAME);
                String operator_image = jObj.getString(TAG_OPERATOR_IMAGE);
                boolean operator_hidden = jObj.getBoolean(TAG_OPERATOR_HIDDEN);
                boolean target_hidden = jObj.getBoolean(TAG_TARGET_HIDDEN);
                String introduction = jObj.getString(TAG_INTRODUCTION);
                String target_image = jObj.getString(TAG_TARGET_IMAGE);
                String data = jObj.getString(TAG_DATA);
                String data_comment = jObj.getString(TAG_DATA_COMMENT);
                // getBoolean accepts true/false or the matching strings in any case. Other values
                // end the parse at this element.
                boolean confirm = jObj.getBoolean(TAG_DATA_CONFIRM);
                String created_at_fa = jObj.getString(TAG_CREATED_AT_FA);
                String created_ago = jObj.getString(TAG_CREATED_AGO);


                FreelanceAdEvent freelanceAdEvent = new FreelanceAdEvent();
                freelanceAdEvent.setId(id);
                freelanceAdEvent.setOperator_id(operator_id);
                freelanceAdEvent.setTarget_id(target_id);
                freelanceAdEvent.setTarget_user_id(target_user_id);
                freelanceAdEvent.setOperator_name(operator_name);
                freelanceAdEvent.setOperator_image(operator_image);
                freelanceAdEvent.setOperator_hidden(operator_hidden);
                freelanceAdEvent.setTarget_hidden(target_hidden);
                freelanceAdEvent.setIntroduction(introduction);
                freelanceAdEvent.setTarget_image(target_image);
                freelanceAdEvent.setData(data);
                freelanceAdEvent.setData_comment(data_comment);
                freelanceAdEvent.setConfirm(confirm);
                freelanceAdEvent.setCreated_at_fa(created_at_fa);
                freelanceAdEvent.setCreated_ago(created_ago);

                // Adding event to list
                FreelanceAdEvents.add(freelanceAdEvent);
            }
        } catch (JSONException e) {
            // The stack trace is printed and the failure is absorbed, so callers only see a
            // shorter list.
            e.printStackTrace();
        }

        // The list may be complete, partial or empty. Nothing tells the caller which.
        return FreelanceAdEvents;
    }
}
