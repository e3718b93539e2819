/*
 * Parses a JSON array string into MainListProject objects, one per array element, reading each
 * field under a fixed key and storing it as read. Any JSONException ends the whole loop and is
 * printed, and the projects parsed before it are returned. It can be raised by malformed text, a
 * non-object element, a missing key or a value that cannot be coerced. Callers therefore get a
 * partial or empty list rather than an exception. The resulting list matches the input of
 * projectToData in MainListObjectToDataConvertor.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListProjectParser {

    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_INTRODUCTION = "introduction";
    /**
     * The project image is read from the "main_photo" key, while MainListUserParser reads "image".
     */
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";

    /**
     * getLong, getString and getBoolean are the throwing accessors, so every key above must be
     * present in every element. getString turns numbers or booleans into text rather than failing.
     */
    public ArrayList<MainListProject> parseJson(String jsonArray){
        ArrayList<MainListProject> mainListProjectArrayList = new ArrayList<>();
        try
        {
            JSONArray jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject jObject = jArray.getJSONObject(i);
                MainListProject mainListProject = new MainListProject();

                mainListProject.setId(jObject.getLong(TAG_ID));
                mainListProject.setStorage_photo_location(jObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                mainListProject.setUser_id(jObject.getLong(TAG_USER_ID));
                // subject and subject_en are stored here, but projectToData later overwrites them
                // with "" and "projects".
                mainListProject.setSubject(jObject.getString(TAG_SUBJECT));
                mainListProject.setSubject_en(jObject.getString(TAG_SUBJECT_EN));
                mainListProject.setIntroduction(jObject.getString(TAG_INTRODUCTION));
                mainListProject.setName(jObject.getString(TAG_NAME));
                mainListProject.setUser_verified(jObject.getBoolean(TAG_USER_VERIFIED));
                mainListProject.setImage(jObject.getString(TAG_IMAGE));
                mainListProject.setSticker_image_right(jObject.getString(TAG_STICKER_IMAGE_RIGHT));
                mainListProject.setSticker_image_left(jObject.getString(TAG_STICKER_IMAGE_LEFT));
                mainListProject.setSticker_text(jObject.getString(TAG_STICKER_TEXT));
                mainListProject.setSticker_text_color(jObject.getString(TAG_STICKER_TEXT_COLOR));
                mainListProject.setSticker_back_color(jObject.getString(TAG_STICKER_BACK_COLOR));
                mainListProject.setPresent_file(jObject.getString(TAG_PRESENT_FILE));
                mainListProject.setCharged_at(jObject.getString(TAG_CHARGED_AT));
                mainListProject.setCharged_ago(jObject.getString(TAG_CHARGED_AGO));

                mainListProjectArrayList.add(mainListProject);
            }
        }
        catch (JSONException e)
        {
            // The catch sits outside the loop, so one bad element discards itself and every later
            // element while earlier ones stay in the list.
            e.printStackTrace();
        }
        return mainListProjectArrayList;
    }
}
