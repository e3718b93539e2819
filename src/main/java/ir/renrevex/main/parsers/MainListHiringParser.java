/*
 * Reads JSON array text into MainListHiring records, one per element in array order. Each required
 * key is copied through a setter, and the user_verified key is mapped to the employer-verified
 * flag. Parsing runs in one try block, so the first JSONException prints its trace and leaves only
 * the records completed before it.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListHiring;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListHiringParser {

    /**
     * All listed keys are read with throwing getters, so each must be present in every element.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";

    public ArrayList<MainListHiring> parseJson(String data) {

        ArrayList<MainListHiring> mainListHirings = new ArrayList<>();
        try {

            // Input that is not a JSON array yields an empty list through the catch below.
            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListHiring mainListHiring = new MainListHiring();

                // Ids are longs. Numeric strings are converted, and other text throws.
                mainListHiring.setId(jsonObject.getLong(TAG_ID));
                mainListHiring.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                mainListHiring.setUser_id(jsonObject.getLong(TAG_USER_ID));
                mainListHiring.setSubject(jsonObject.getString(TAG_SUBJECT));
                mainListHiring.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                mainListHiring.setName(jsonObject.getString(TAG_NAME));
                // The JSON key is user_verified, but the value is stored as the employer-verified
                // flag.
                mainListHiring.setEmployer_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                mainListHiring.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                // The image comes from the main_photo key.
                mainListHiring.setImage(jsonObject.getString(TAG_IMAGE));
                mainListHiring.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                mainListHiring.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                mainListHiring.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                mainListHiring.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                mainListHiring.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                mainListHiring.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                mainListHiring.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                mainListHiring.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                // Added only after every setter ran, so a failing element never appears in the
                // list.
                mainListHirings.add(mainListHiring);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This can be partial. For example, if element 1 of three has a text user_verified such as
        // "yes", only element 0 is returned.
        return mainListHirings;
    }
}
