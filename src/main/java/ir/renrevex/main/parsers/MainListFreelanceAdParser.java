/*
 * Turns JSON array text into MainListFreelanceAd records. The loop walks the array in order, and
 * each element's required keys are copied into a new record through its setters. It uses the same
 * key set as the forum and hiring lists. A missing key, a wrong type or invalid JSON raises a
 * JSONException that is caught once outside the loop. The trace is printed, and the list holds
 * only the elements converted before the error.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListFreelanceAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListFreelanceAdParser {

    /**
     * Key constants: the JSON must carry all seventeen, because none are read with optional
     * getters.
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
     * The image value comes from the main_photo key.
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

    public ArrayList<MainListFreelanceAd> parseJson(String data) {

        ArrayList<MainListFreelanceAd> mainListFreelanceAds = new ArrayList<>();
        try {

            // Throws at once if the text is not a JSON array. Nothing has been added at that
            // point, so the result is empty.
            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                // A non-object element, such as a number, throws and ends the loop at that index.
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListFreelanceAd mainListFreelanceAd = new MainListFreelanceAd();

                mainListFreelanceAd.setId(jsonObject.getLong(TAG_ID));
                mainListFreelanceAd.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                mainListFreelanceAd.setUser_id(jsonObject.getLong(TAG_USER_ID));
                mainListFreelanceAd.setSubject(jsonObject.getString(TAG_SUBJECT));
                mainListFreelanceAd.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                mainListFreelanceAd.setName(jsonObject.getString(TAG_NAME));
                // A boolean, or the text "true" or "false", is required; any other value aborts
                // parsing.
                mainListFreelanceAd.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                mainListFreelanceAd.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                mainListFreelanceAd.setImage(jsonObject.getString(TAG_IMAGE));
                mainListFreelanceAd.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                mainListFreelanceAd.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                mainListFreelanceAd.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                mainListFreelanceAd.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                mainListFreelanceAd.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                mainListFreelanceAd.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                mainListFreelanceAd.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                mainListFreelanceAd.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                // Appended only once every field has been read successfully.
                mainListFreelanceAds.add(mainListFreelanceAd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, if the fourth element has no sticker_text, the first three ads are returned
        // and the rest are lost.
        return mainListFreelanceAds;
    }
}
