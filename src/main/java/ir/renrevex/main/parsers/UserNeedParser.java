/*
 * Turns a JSON array text into a list of UserNeed models, one for each element whose
 * "introduction" string is not "-1". Each kept element is read field by field using the TAG_ keys,
 * with asset_type_code and asset_type_title in the slots that other parsers use for freelance
 * fields. The loop runs inside one try block, so the first JSONException ends parsing and the list
 * built so far is returned. The parser holds no state between calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserNeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNeedParser {

    /**
     * JSON key names that parseJson reads. Changing one changes which server field fills the
     * matching setter, and an absent key makes its org.json getter throw.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_ASSET_TYPE_TITLE = "asset_type_title";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_EDITABLE = "editable";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CREATED_AT = "created_at";

    /**
     * Returns a new list, never null, in array order with filtered elements left out. It is empty
     * when the text is not a JSON array.
     */
    public ArrayList<UserNeed> parseJson(String jsonArrayString) {
        ArrayList<UserNeed> item_list = new ArrayList<UserNeed>();
        try {
            // Malformed text fails here, before any element exists, so the catch returns an empty
            // list.
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Drops an element whose introduction is exactly "-1". For example, for
                // [{"introduction":"-1",...},{"introduction":"Need X",...}], only the second
                // element yields an item. A missing introduction key throws and ends the loop.
                if (!obj.getString(TAG_INTRODUCTION).equals("-1")) {
                    UserNeed item = new UserNeed();
                    // From here on, every key is required. One missing or unconvertible value
                    // throws before the add, discarding this element and skipping every later one.
                    item.setId(obj.getLong(TAG_ID));
                    item.setStorage_photo_location(obj.getString(TAG_STORAGE_PHOTO_LOCATION));
                    item.setStorage_present_location(obj.getString(TAG_STORAGE_PRESENT_LOCATION));
                    // asset_type_code is read as a string, unlike the long freelance_id that the
                    // hiring parser reads at this point.
                    item.setAsset_type_code(obj.getString(TAG_ASSET_TYPE_CODE));
                    item.setAsset_type_title(obj.getString(TAG_ASSET_TYPE_TITLE));
                    item.setStatus(obj.getString(TAG_STATUS));
                    item.setStatus_fa(obj.getString(TAG_STATUS_FA));
                    item.setSubject_en(obj.getString(TAG_SUBJECT_EN));
                    // editable and user_verified use getBoolean. The remaining non-id fields, hits
                    // included, are taken as text.
                    item.setEditable(obj.getBoolean(TAG_EDITABLE));
                    item.setPhoto(obj.getString(TAG_PHOTO));
                    item.setIntroduction(obj.getString(TAG_INTRODUCTION));
                    item.setHits(obj.getString(TAG_HITS));
                    item.setUser_name(obj.getString(TAG_USER_NAME));
                    item.setUser_verified(obj.getBoolean(TAG_USER_VERIFIED));
                    item.setSticker_image_right(obj.getString(TAG_STICKER_IMAGE_RIGHT));
                    item.setSticker_image_left(obj.getString(TAG_STICKER_IMAGE_LEFT));
                    item.setSticker_text(obj.getString(TAG_STICKER_TEXT));
                    item.setCharged_at(obj.getString(TAG_CHARGED_AT));
                    item.setCharged_ago(obj.getString(TAG_CHARGED_AGO));
                    item.setSticker_text_color(obj.getString(TAG_STICKER_TEXT_COLOR));
                    item.setSticker_back_color(obj.getString(TAG_STICKER_BACK_COLOR));
                    item.setPresent_file(obj.getString(TAG_PRESENT_FILE));
                    item.setCharged_ago(obj.getString(TAG_CHARGED_AGO));
                    item.setCharged_at(obj.getString(TAG_CHARGED_AT));
                    item.setCreated_at(obj.getString(TAG_CREATED_AT));
                    // Only fully read models are added, so the list never holds a partly set item.
                    item_list.add(item);
                }
            }
        } catch (JSONException e) {
            // The exception is printed and swallowed. With four elements where the third lacks
            // "created_at", the caller gets a list of two.
            e.printStackTrace();
        }

        return item_list;
    }

}
