/*
 * Turns a JSON array text from the server into a list of MemberMarket models, one per element
 * object, by reading a fixed set of keys with org.json's throwing getters. parseJson is the only
 * entry point and draws on the key constants. The parser holds no state, so one instance can be
 * reused across calls. A malformed response does not throw: the error is printed and whatever was
 * collected before it is returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MemberMarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberMarketParser {

    /**
     * Keys expected in every element object. Each is read with a getter that throws when the key
     * is absent, so all eighteen must be present for an element to be kept.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_MARKET_ID = "market_id";
    private static final String TAG_MARKET_USER_ID = "market_user_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_MARKET_USER_NAME = "market_user_name";
    private static final String TAG_MARKET_USER_ROLE_CODE = "market_user_role_code";
    private static final String TAG_MARKET_WEB_PREFIX_FA = "market_web_prefix_fa";
    private static final String TAG_MARKET_CODE = "market_code";
    private static final String TAG_MARKET_TYPE_CODE = "market_type_code";
    private static final String TAG_MARKET_INTRODUCTION = "market_introduction";
    private static final String TAG_MARKET_MEMBERSHIP_COST = "market_membership_cost";
    private static final String TAG_REMAINING_MEMBERSHIP_DAYS = "remaining_membership_days";
    private static final String TAG_MARKET_REQUEST_STATUS = "market_request_status";
    private static final String TAG_MEMBER_NAME = "member_name";
    private static final String TAG_MEMBER_IMAGE = "member_image";
    private static final String TAG_MEMBER_STORAGE_PHOTO_LOCATION = "member_storage_photo_location";

    public ArrayList<MemberMarket> parseJson(String json) {
        ArrayList<MemberMarket> members = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                MemberMarket user = new MemberMarket();
                user.setId(object.getLong(TAG_ID));
                // The response key user_id fills the model's member id; the model has no separate
                // user field set here.
                user.setMember_id(object.getLong(TAG_USER_ID));
                user.setMarket_id(object.getLong(TAG_MARKET_ID));
                user.setMarket_user_id(object.getLong(TAG_MARKET_USER_ID));
                user.setStatus(object.getString(TAG_STATUS));
                user.setStatus_fa(object.getString(TAG_STATUS_FA));
                user.setMarket_user_name(object.getString(TAG_MARKET_USER_NAME));
                user.setMarket_user_role_code(object.getString(TAG_MARKET_USER_ROLE_CODE));
                user.setMarket_web_prefix_fa(object.getString(TAG_MARKET_WEB_PREFIX_FA));
                user.setMarket_code(object.getString(TAG_MARKET_CODE));
                user.setMarket_type_code(object.getString(TAG_MARKET_TYPE_CODE));
                user.setMarket_introduction(object.getString(TAG_MARKET_INTRODUCTION));
                // Cost and remaining days are read with getInt, so each must be convertible to a
                // number or the element fails and parsing stops.
                user.setMarket_membership_cost(object.getInt(TAG_MARKET_MEMBERSHIP_COST));
                user.setRemaining_membership_days(object.getInt(TAG_REMAINING_MEMBERSHIP_DAYS));
                user.setMarket_request_status(object.getString(TAG_MARKET_REQUEST_STATUS));
                user.setMember_name(object.getString(TAG_MEMBER_NAME));
                user.setMember_image(object.getString(TAG_MEMBER_IMAGE));
                user.setMember_storage_photo_location(object.getString(TAG_MEMBER_STORAGE_PHOTO_LOCATION));

                // The model is added only after every field has been read, so an element that
                // fails partway is dropped rather than added half-filled.
                members.add(user);
            }
        } catch (JSONException e) {
            // The catch wraps the whole loop, so one bad element ends parsing and earlier elements
            // stay in the list. For example, a failure at index 2 of 5 returns elements 0 and 1.
            e.printStackTrace();
        }
        return members;
    }
}
