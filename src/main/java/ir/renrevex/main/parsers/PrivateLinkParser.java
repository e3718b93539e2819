/*
 * Converts a JSON array text into PrivateLink models. Each model describes an origin user, a
 * target user and a payer, together with files, an amount, state flags, status texts and display
 * data for each party. parseJson reads every key with org.json's throwing getters, mixing longs,
 * ints, strings and booleans, and then appends the filled model. No state is kept between calls. A
 * missing key or a mistyped value ends the loop, prints the error and returns the models finished
 * so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.PrivateLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLinkParser {

    /**
     * Keys each element must carry. All forty-one are required, since each getter throws when its
     * key is absent.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_TRACKING_CODE = "tracking_code";
    private static final String TAG_ORIGIN_USER_ID = "origin_user_id";
    private static final String TAG_TARGET_USER_ID = "target_user_id";
    private static final String TAG_PAYER_USER_ID = "payer_user_id";
    private static final String TAG_STORAGE_FILE_LOCATION = "storage_file_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_EXPIRING_DAYS = "expiring_days";
    private static final String TAG_AMOUNT = "amount";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_REPLY = "reply";
    private static final String TAG_MAIN_FILE = "main_file";
    private static final String TAG_MAIN_FILE_SIZE_BYTE = "main_file_size_byte";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_SIZE_BYTE = "present_file_size_byte";
    private static final String TAG_DOWNLOAD_IS_FREE = "download_is_free";
    private static final String TAG_ORIGIN_HIDDEN = "origin_hidden";
    private static final String TAG_TARGET_HIDDEN = "target_hidden";
    private static final String TAG_TARGET_SEEN = "target_seen";
    private static final String TAG_REJECTED = "rejected";
    private static final String TAG_PAYMENT_DONE = "payment_done";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_REJECTED_AT_FA = "rejected_at_fa";
    private static final String TAG_REPLIED_AT_FA = "replied_at_fa";
    private static final String TAG_PAYED_AT_FA = "payed_at_fa";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_ORIGIN_USER_NAME = "origin_user_name";
    private static final String TAG_TARGET_USER_NAME = "target_user_name";
    private static final String TAG_PAYER_USER_NAME = "payer_user_name";
    private static final String TAG_ORIGIN_USER_PHOTO = "origin_user_photo";
    private static final String TAG_TARGET_USER_PHOTO = "target_user_photo";
    private static final String TAG_PAYER_USER_PHOTO = "payer_user_photo";
    private static final String TAG_ORIGIN_USER_ROLE_CODE = "origin_user_role_code";
    private static final String TAG_TARGET_USER_ROLE_CODE = "target_user_role_code";
    private static final String TAG_PAYER_USER_ROLE_CODE = "payer_user_role_code";
    private static final String TAG_ORIGIN_USER_VERIFIED = "origin_user_verified";
    private static final String TAG_TARGET_USER_VERIFIED = "target_user_verified";
    private static final String TAG_ORIGIN_USER_MARKET_REQUEST_STATUS = "origin_user_market_request_status";
    private static final String TAG_ORIGIN_USER_CAN_REQUEST_MARKET = "origin_user_can_request_market";

    public ArrayList<PrivateLink> parseJson(String json) {
        ArrayList<PrivateLink> links = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                PrivateLink link = new PrivateLink();
                link.setId(object.getLong(TAG_ID));
                link.setTracking_code(object.getString(TAG_TRACKING_CODE));
                // The three party ids are read as longs; a JSON null or a missing value in any of
                // them fails the element.
                link.setOrigin_user_id(object.getLong(TAG_ORIGIN_USER_ID));
                link.setTarget_user_id(object.getLong(TAG_TARGET_USER_ID));
                link.setPayer_user_id(object.getLong(TAG_PAYER_USER_ID));
                link.setStorage_file_location(object.getString(TAG_STORAGE_FILE_LOCATION));
                link.setStorage_present_location(object.getString(TAG_STORAGE_PRESENT_LOCATION));
                // Expiring days and amount go through getInt, so each must be a number or a
                // numeric string.
                link.setExpiring_days(object.getInt(TAG_EXPIRING_DAYS));
                link.setAmount(object.getInt(TAG_AMOUNT));
                link.setIntroduction(object.getString(TAG_INTRODUCTION));
                link.setMessage(object.getString(TAG_MESSAGE));
                link.setReply(object.getString(TAG_REPLY));
                link.setMain_file(object.getString(TAG_MAIN_FILE));
                // Both byte sizes pass through int, which caps what can be represented at
                // 2,147,483,647 bytes.
                link.setMain_file_size_byte(object.getInt(TAG_MAIN_FILE_SIZE_BYTE));
                link.setPresent_file(object.getString(TAG_PRESENT_FILE));
                link.setPresent_file_size_byte(object.getInt(TAG_PRESENT_FILE_SIZE_BYTE));
                // Six state flags follow, read with getBoolean. It accepts JSON booleans or the
                // strings true and false, and throws on anything else, such as 0 or 1.
                link.setDownload_is_free(object.getBoolean(TAG_DOWNLOAD_IS_FREE));
                link.setOrigin_hidden(object.getBoolean(TAG_ORIGIN_HIDDEN));
                link.setTarget_hidden(object.getBoolean(TAG_TARGET_HIDDEN));
                link.setTarget_seen(object.getBoolean(TAG_TARGET_SEEN));
                link.setRejected(object.getBoolean(TAG_REJECTED));
                link.setPayment_done(object.getBoolean(TAG_PAYMENT_DONE));
                // status and status_fa are stored side by side, followed by four _fa timestamp
                // strings; all of them are required.
                link.setStatus(object.getString(TAG_STATUS));
                link.setStatus_fa(object.getString(TAG_STATUS_FA));
                link.setRejected_at_fa(object.getString(TAG_REJECTED_AT_FA));
                link.setReplied_at_fa(object.getString(TAG_REPLIED_AT_FA));
                link.setPayed_at_fa(object.getString(TAG_PAYED_AT_FA));
                link.setCreated_at_fa(object.getString(TAG_CREATED_AT_FA));
                // Names, photos and role codes are read for each party in the same origin, target,
                // payer order as the ids.
                link.setOrigin_user_name(object.getString(TAG_ORIGIN_USER_NAME));
                link.setTarget_user_name(object.getString(TAG_TARGET_USER_NAME));
                link.setPayer_user_name(object.getString(TAG_PAYER_USER_NAME));
                link.setOrigin_user_photo(object.getString(TAG_ORIGIN_USER_PHOTO));
                link.setTarget_user_photo(object.getString(TAG_TARGET_USER_PHOTO));
                link.setPayer_user_photo(object.getString(TAG_PAYER_USER_PHOTO));
                link.setOrigin_user_role_code(object.getString(TAG_ORIGIN_USER_ROLE_CODE));
                link.setTarget_user_role_code(object.getString(TAG_TARGET_USER_ROLE_CODE));
                link.setPayer_user_role_code(object.getString(TAG_PAYER_USER_ROLE_CODE));
                // Verification flags are read only for origin and target, and the market fields
                // only for the origin user.
                link.setOrigin_user_verified(object.getBoolean(TAG_ORIGIN_USER_VERIFIED));
                link.setTarget_user_verified(object.getBoolean(TAG_TARGET_USER_VERIFIED));
                link.setOrigin_user_market_request_status(object.getString(TAG_ORIGIN_USER_MARKET_REQUEST_STATUS));
                link.setOrigin_user_can_request_market(object.getBoolean(TAG_ORIGIN_USER_CAN_REQUEST_MARKET));

                // The link is added only once every key has been read, so a half-filled link never
                // reaches the list.
                links.add(link);
            }
        } catch (JSONException e) {
            // Parsing stops at the first failure, and links from earlier elements are still
            // returned. The caller gets no signal of this beyond the printed stack trace.
            e.printStackTrace();
        }
        return links;
    }
}
