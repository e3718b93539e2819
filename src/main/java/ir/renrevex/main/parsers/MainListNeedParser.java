/*
 * Builds MainListNeed records from JSON array text, one per element. It reads the same fields as
 * the forum list except subject_en, which it neither declares nor reads. A single try surrounds
 * the loop, so the first missing key, wrong type or non-array input stops conversion. The trace is
 * printed, and only the records completed before the error remain in the list.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListNeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListNeedParser {
    /**
     * All sixteen keys must appear in each element; none are read optionally.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_INTRODUCTION = "introduction";
    /**
     * TAG_IMAGE refers to the main_photo key.
     */
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";

    public ArrayList<MainListNeed> parseJson(String data) {
        ArrayList<MainListNeed> needs = new ArrayList<>();
        try {

            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListNeed need = new MainListNeed();
                // getLong accepts a JSON number or numeric text, and anything else throws.
                need.setId(jsonObject.getLong(TAG_ID));
                need.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                need.setUser_id(jsonObject.getLong(TAG_USER_ID));
                need.setSubject(jsonObject.getString(TAG_SUBJECT));
                need.setName(jsonObject.getString(TAG_NAME));
                // user_verified must be boolean-like ("true" or "false"), or conversion stops.
                need.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                need.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                need.setImage(jsonObject.getString(TAG_IMAGE));
                need.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                need.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                need.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                need.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                need.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                need.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                need.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                need.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));

                // Appended last, so an element that fails partway through leaves no record behind.
                needs.add(need);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, if the second of four elements has no charged_ago, a one-record list is
        // returned.
        return needs;
    }
}
