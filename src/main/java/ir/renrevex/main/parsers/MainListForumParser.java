/*
 * Converts JSON array text into MainListForum records, one per element, copying ids, subject text,
 * author name, verification flag, photo, sticker and charge fields. The whole loop sits in a
 * single try, so the first bad element ends parsing. Records already added are returned, and the
 * trace is printed. Each call starts a new list and shares no state with other calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListForum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListForumParser {
    /**
     * Every key here is required, because each one is read with a throwing get call.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_INTRODUCTION = "introduction";
    /**
     * TAG_IMAGE points at the main_photo key and feeds setImage.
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

    public ArrayList<MainListForum> parseJson(String data) {
        ArrayList<MainListForum> forums = new ArrayList<>();
        try {

            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListForum forum = new MainListForum();
                // id and user_id are read as longs. A numeric string is accepted, and non-numeric
                // text throws.
                forum.setId(jsonObject.getLong(TAG_ID));
                forum.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                forum.setUser_id(jsonObject.getLong(TAG_USER_ID));
                forum.setSubject(jsonObject.getString(TAG_SUBJECT));
                forum.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                forum.setName(jsonObject.getString(TAG_NAME));
                // user_verified must be a boolean or the text "true" or "false", otherwise parsing
                // stops here.
                forum.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                forum.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                forum.setImage(jsonObject.getString(TAG_IMAGE));
                forum.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                forum.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                forum.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                forum.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                forum.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                forum.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                forum.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                forum.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                // Adding happens last, so a record that throws partway through is discarded.
                forums.add(forum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty list for "[]" and for non-array input. Otherwise it returns the records
        // made before any failure.
        return forums;
    }
}
