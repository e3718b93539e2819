/*
 * Converts a JSON array string into MainListCampaign objects, reading eighteen keys per element:
 * owner and subject data, a class_en string, verification flag, charge timing strings, sticker
 * text, colours and images, the main photo, a present file and a storage location. parseJson is
 * the single entry point. It reads all keys of an element before constructing and appending its
 * model. A JSONException stops the walk early, and the campaigns already parsed are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListCampaign;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListCampaignParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    /**
     * class_en is read only by this parser among the three main-list parsers, and it is required
     * on every element.
     */
    private static final String TAG_CLASS_EN = "class_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";


    public MainListCampaignParser() {
    }

    /**
     * Returns a new list per call in array order. Example: "[{...complete...},{...no
     * class_en...},{...complete...}]" returns one campaign, because getString throws on element 1
     * and element 2 is never reached.
     */
    public ArrayList<MainListCampaign> parseJson(String JsonString) {
        ArrayList<MainListCampaign> MainListCampaignes = new ArrayList<MainListCampaign>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                long user_id = jObj.getLong(TAG_USER_ID);
                String subject = jObj.getString(TAG_SUBJECT);
                String subject_en = jObj.getString(TAG_SUBJECT_EN);
                String class_en = jObj.getString(TAG_CLASS_EN);
                String name = jObj.getString(TAG_NAME);
                // A non-boolean such as 0 throws here. Only true/false or their string forms are
                // accepted.
                boolean user_verified = jObj.getBoolean(TAG_USER_VERIFIED);
                String charged_at = jObj.getString(TAG_CHARGED_AT);
                String charged_ago = jObj.getString(TAG_CHARGED_AGO);
                String sticker_text = jObj.getString(TAG_STICKER_TEXT);
                String sticker_text_color = jObj.getString(TAG_STICKER_TEXT_COLOR);
                String sticker_back_color = jObj.getString(TAG_STICKER_BACK_COLOR);
                String introduction = jObj.getString(TAG_INTRODUCTION);
                String image = jObj.getString(TAG_IMAGE);
                String sticker_image_right = jObj.getString(TAG_STICKER_IMAGE_RIGHT);
                String sticker_image_left = jObj.getString(TAG_STICKER_IMAGE_LEFT);
                String present_file = jObj.getString(TAG_PRESENT_FILE);
                // storage_photo_location is required. Its absence ends parsing just as a missing
                // subject would.
                String storage_photo_location = jObj.getString(TAG_STORAGE_PHOTO_LOCATION);


                MainListCampaign mainListCampaign = new MainListCampaign();
                mainListCampaign.setId(id);
                mainListCampaign.setStorage_photo_location(storage_photo_location);
                mainListCampaign.setUser_id(user_id);
                mainListCampaign.setName(name);
                mainListCampaign.setSubject(subject);
                mainListCampaign.setSubject_en(subject_en);
                mainListCampaign.setClass_en(class_en);
                mainListCampaign.setUser_verified(user_verified);
                mainListCampaign.setIntroduction(introduction);
                mainListCampaign.setImage(image);
                mainListCampaign.setSticker_image_right(sticker_image_right);
                mainListCampaign.setSticker_image_left(sticker_image_left);
                mainListCampaign.setSticker_text(sticker_text);
                mainListCampaign.setSticker_text_color(sticker_text_color);
                mainListCampaign.setSticker_back_color(sticker_back_color);
                mainListCampaign.setPresent_file(present_file);
                mainListCampaign.setCharged_at(charged_at);
                mainListCampaign.setCharged_ago(charged_ago);

                // Adding campaign to list
                MainListCampaignes.add(mainListCampaign);
            }
        } catch (JSONException e) {
            // The exception is printed and not rethrown, so a malformed payload looks like a short
            // list to the caller.
            e.printStackTrace();
        }

        // The list holds only complete campaigns: possibly all, some or none of the array.
        return MainListCampaignes;
    }
}
