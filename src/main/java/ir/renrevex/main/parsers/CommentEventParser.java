/*
 * Builds a list of CommentEvent objects from a JSON array text, one per element, in array order.
 * parseJson reads sixteen keys from each element using the TAG constants and appends the filled
 * event once every read succeeds. Ids come in as longs, flags as booleans and the remaining fields
 * as strings. A JSONException stops the loop, and the events collected so far are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CommentEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentEventParser {

    // JSON Node names Comment Events
    private static final String TAG_ID = "id";
    private static final String TAG_EVENT_TYPE_CODE = "event_type_code";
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
     * The key read is "confirm", a top-level key of each element beside "data" and "data_comment".
     */
    private static final String TAG_DATA_CONFIRM = "confirm";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AGO = "created_ago";

    //Method For Get Values
    public ArrayList<CommentEvent> parseJson(String eventJSONStr){
        // Kept outside the try so an empty or partial list is still returned after a parsing
        // failure.
        ArrayList<CommentEvent> eventList = new ArrayList<CommentEvent>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(eventJSONStr);

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CommentEvent event = new CommentEvent();

                event.setId(jsonObject.getLong(TAG_ID));
                event.setEvent_type_code(jsonObject.getString(TAG_EVENT_TYPE_CODE));
                // Operator and target ids are all read with getLong, so large ids are not cut to
                // int.
                event.setOperator_id(jsonObject.getLong(TAG_OPERATOR_ID));
                event.setTarget_id(jsonObject.getLong(TAG_TARGET_ID));
                event.setTarget_user_id(jsonObject.getLong(TAG_TARGET_USER_ID));
                event.setOperator_name(jsonObject.getString(TAG_OPERATOR_NAME));
                event.setOperator_image(jsonObject.getString(TAG_OPERATOR_IMAGE));
                // Both hidden flags accept a JSON boolean or "true"/"false" text in any letter
                // case; other values throw.
                event.setOperator_hidden(jsonObject.getBoolean(TAG_OPERATOR_HIDDEN));
                event.setTarget_hidden(jsonObject.getBoolean(TAG_TARGET_HIDDEN));
                event.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                event.setTarget_image(jsonObject.getString(TAG_TARGET_IMAGE));
                event.setData(jsonObject.getString(TAG_DATA));
                event.setData_comment(jsonObject.getString(TAG_DATA_COMMENT));
                event.setConfirm(jsonObject.getBoolean(TAG_DATA_CONFIRM));
                event.setCreated_at_fa(jsonObject.getString(TAG_CREATED_AT_FA));
                event.setCreated_ago(jsonObject.getString(TAG_CREATED_AGO));

                // Only events whose sixteen keys were all read reach the list; a failure midway
                // discards that event and stops the loop.
                eventList.add(event);
            }
        }catch (JSONException e) {
            // Printed and swallowed, so a malformed response produces a shorter or empty list
            // instead of an exception.
            e.printStackTrace();
        }
        return eventList;
    }

}
