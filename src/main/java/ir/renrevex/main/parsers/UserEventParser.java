/*
 * Converts a JSON array text into a list of UserEvent objects, one per array element, by reading a
 * fixed set of keys and passing each value to the matching setter. Unlike the campaign parser, it
 * applies no filter: each element that parses fully is kept. A JSONException from the array parse
 * or from any key lookup stops the loop, is caught and printed, and the method still returns the
 * events completed so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless, so parseJson may be called repeatedly on one instance.
 */
public class UserEventParser {

    /**
     * Each TAG_ constant names a key required in every event object; a mismatch with the server's
     * field names makes the strict getters below throw.
     */
    private static final String TAG_ID = "id";

    private static final String TAG_OPERATOR_ID = "operator_id";
    private static final String TAG_TARGET_ID = "target_id";
    private static final String TAG_TARGET_USER_ID = "target_user_id";

    private static final String TAG_OPERATOR_NAME = "operator_name";
    private static final String TAG_TARGET_USER_NAME = "target_user_name";
    private static final String TAG_TARGET_USER_ROLE_CODE = "target_user_role_code";

    private static final String TAG_TARGET_SEEN = "target_seen";
    private static final String TAG_OPERATOR_HIDDEN = "operator_hidden";
    private static final String TAG_TARGET_HIDDEN = "target_hidden";

    private static final String TAG_DATA = "data";
    private static final String TAG_DATA_COMMENT = "data_comment";

    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";

    private static final String TAG_OPERATOR_IMAGE = "operator_image";
    private static final String TAG_TARGET_IMAGE = "target_image";
    private static final String TAG_TARGET_IMAGE_LOCATION = "target_image_location";
    private static final String TAG_OPERATOR_ASSET_IMAGE = "operator_asset_image";
    /**
     * The freelance-ad keys are written with underscores here but feed setters spelled with
     * freelanceAd, so renaming either side needs both kept in step.
     */
    private static final String TAG_OPERATOR_FREELANCE_AD_IMAGE = "operator_freelance_ad_image";
    private static final String TAG_OPERATOR_PROJECT_IMAGE = "operator_project_image";
    private static final String TAG_OPERATOR_HIRING_IMAGE = "operator_hiring_image";
    private static final String TAG_OPERATOR_CAMPAIGN_IMAGE = "operator_campaign_image";
    private static final String TAG_OPERATOR_FORUM_IMAGE = "operator_forum_image";

    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_OPERATOR_ASSET_INTRODUCTION = "operator_asset_introduction";
    private static final String TAG_OPERATOR_FREELANCE_AD_INTRODUCTION = "operator_freelance_ad_introduction";
    private static final String TAG_OPERATOR_PROJECT_INTRODUCTION = "operator_project_introduction";
    private static final String TAG_OPERATOR_HIRING_INTRODUCTION = "operator_hiring_introduction";
    private static final String TAG_OPERATOR_CAMPAIGN_INTRODUCTION = "operator_campaign_introduction";
    private static final String TAG_OPERATOR_FORUM_INTRODUCTION = "operator_forum_introduction";
    private static final String TAG_OPERATOR_VERIFIED = "operator_verified";

    private static final String TAG_TARGET_USER_VERIFIED = "target_user_verified";

    private static final String TAG_UPDATED_TIME = "updated_time";
    private static final String TAG_UPDATED_AT_FA = "updated_at_fa";
    private static final String TAG_CREATED_TIME = "created_time";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";


    /**
     * Output order matches the array order; an empty array yields an empty list, never null.
     */
    public ArrayList<UserEvent> parseJson(String jsonStr){


        // Declared before the try so events parsed before a failure survive into the return value.
        ArrayList<UserEvent> userEvent_s = new ArrayList<>();

        try{
            // Non-array input, for example a JSON object, throws here and results in an empty
            // list.
            JSONArray jsonArray = new JSONArray(jsonStr);

            for(int i=0; i<jsonArray.length(); i++){

                // A non-object element throws and ends parsing of this and all later elements.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                UserEvent userEvent = new UserEvent();

                // The id getters throw when a key is missing or not numeric, aborting the
                // remaining elements as well.
                userEvent.setId(jsonObject.getLong(TAG_ID));
                userEvent.setOperator_id(jsonObject.getLong(TAG_OPERATOR_ID));
                userEvent.setTarget_id(jsonObject.getLong(TAG_TARGET_ID));
                userEvent.setTarget_user_id(jsonObject.getLong(TAG_TARGET_USER_ID));
                userEvent.setOperator_name(jsonObject.getString(TAG_OPERATOR_NAME));
                userEvent.setTarget_user_name(jsonObject.getString(TAG_TARGET_USER_NAME));
                userEvent.setTarget_user_role_code(jsonObject.getString(TAG_TARGET_USER_ROLE_CODE));
                // org.json accepts true/false or the strings "true"/"false" for these flags; any
                // other value throws.
                userEvent.setTarget_seen(jsonObject.getBoolean(TAG_TARGET_SEEN));
                userEvent.setOperator_hidden(jsonObject.getBoolean(TAG_OPERATOR_HIDDEN));
                userEvent.setTarget_hidden(jsonObject.getBoolean(TAG_TARGET_HIDDEN));
                // data and data_comment are read as plain strings; any nested structure they may
                // contain is not parsed here.
                userEvent.setData(jsonObject.getString(TAG_DATA));
                userEvent.setData_comment(jsonObject.getString(TAG_DATA_COMMENT));
                userEvent.setSubject(jsonObject.getString(TAG_SUBJECT));
                userEvent.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                userEvent.setOperator_image(jsonObject.getString(TAG_OPERATOR_IMAGE));
                userEvent.setTarget_image(jsonObject.getString(TAG_TARGET_IMAGE));
                userEvent.setTarget_image_location(jsonObject.getString(TAG_TARGET_IMAGE_LOCATION));
                userEvent.setOperator_asset_image(jsonObject.getString(TAG_OPERATOR_ASSET_IMAGE));
                userEvent.setOperator_freelanceAd_image(jsonObject.getString(TAG_OPERATOR_FREELANCE_AD_IMAGE));
                userEvent.setOperator_project_image(jsonObject.getString(TAG_OPERATOR_PROJECT_IMAGE));
                userEvent.setOperator_hiring_image(jsonObject.getString(TAG_OPERATOR_HIRING_IMAGE));
                userEvent.setOperator_campaign_image(jsonObject.getString(TAG_OPERATOR_CAMPAIGN_IMAGE));
                userEvent.setOperator_forum_image(jsonObject.getString(TAG_OPERATOR_FORUM_IMAGE));
                userEvent.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                userEvent.setOperator_asset_introduction(jsonObject.getString(TAG_OPERATOR_ASSET_INTRODUCTION));
                userEvent.setOperator_freelanceAd_introduction(jsonObject.getString(TAG_OPERATOR_FREELANCE_AD_INTRODUCTION));
                userEvent.setOperator_project_introduction(jsonObject.getString(TAG_OPERATOR_PROJECT_INTRODUCTION));
                userEvent.setOperator_hiring_introduction(jsonObject.getString(TAG_OPERATOR_HIRING_INTRODUCTION));
                userEvent.setOperator_campaign_introduction(jsonObject.getString(TAG_OPERATOR_CAMPAIGN_INTRODUCTION));
                userEvent.setOperator_forum_introduction(jsonObject.getString(TAG_OPERATOR_FORUM_INTRODUCTION));
                userEvent.setOperator_verified(jsonObject.getBoolean(TAG_OPERATOR_VERIFIED));
                userEvent.setTarget_user_verified(jsonObject.getBoolean(TAG_TARGET_USER_VERIFIED));
                // Times are stored as received, without conversion to a date type, so their format
                // is whatever the server sends.
                userEvent.setUpdated_time(jsonObject.getString(TAG_UPDATED_TIME));
                userEvent.setUpdated_at_fa(jsonObject.getString(TAG_UPDATED_AT_FA));
                userEvent.setCreated_time(jsonObject.getString(TAG_CREATED_TIME));
                userEvent.setCreated_at_fa(jsonObject.getString(TAG_CREATED_AT_FA));

                // Added only after all fields were set, so an event that fails midway is never in
                // the list.
                userEvent_s.add(userEvent);
            }

        }
        catch (JSONException e){
            // The error is printed, not rethrown, so callers see only a possibly shortened list.
            e.printStackTrace();
        }
        // Holds every event finished before the first failure, or all of them when none failed.
        return userEvent_s;

    }
}
