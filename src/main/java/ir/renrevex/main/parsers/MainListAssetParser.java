/*
 * Converts a JSON array string into MainListAsset objects, reading nineteen keys per element: ids,
 * subject texts, owner flags, timing strings, sticker text, colours and images, the main photo, a
 * present file and a storage location. parseJson is the only entry point. It reads every key of an
 * element before building its model, then appends it. A JSONException in any element ends the
 * loop, and the assets finished before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListAsset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListAssetParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_UPDATED_AGO = "updated_ago";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_INTRODUCTION = "introduction";
    /**
     * The image field is read from key "main_photo", not "image".
     */
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";

    public MainListAssetParser() {
    }

    /**
     * Keeps array order and returns a fresh list per call. Example: for three assets where the
     * third has "user_verified":1, getBoolean rejects the number, and the caller gets the first
     * two assets.
     */
    public ArrayList<MainListAsset> parseJson(String JsonString) {
        ArrayList<MainListAsset> MainListAssets = new ArrayList<MainListAsset>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                long user_id = jObj.getLong(TAG_USER_ID);
                String subject = jObj.getString(TAG_SUBJECT);
                String subject_en = jObj.getString(TAG_SUBJECT_EN);
                String name = jObj.getString(TAG_NAME);
                // Only JSON true/false or the strings "true"/"false" are accepted. A number such
                // as 1 throws.
                boolean user_verified = jObj.getBoolean(TAG_USER_VERIFIED);
                String asset_type_code = jObj.getString(TAG_ASSET_TYPE_CODE);
                // charged_at, charged_ago and updated_ago stay as raw strings, so any formatting
                // or "ago" text comes from the server as is.
                String charged_at = jObj.getString(TAG_CHARGED_AT);
                String charged_ago = jObj.getString(TAG_CHARGED_AGO);
                String updated_ago = jObj.getString(TAG_UPDATED_AGO);
                String sticker_text = jObj.getString(TAG_STICKER_TEXT);
                // Colours are read with getString and stored as text. No colour parsing happens
                // here, so bad values pass through unchecked.
                String sticker_text_color = jObj.getString(TAG_STICKER_TEXT_COLOR);
                String sticker_back_color = jObj.getString(TAG_STICKER_BACK_COLOR);
                String introduction = jObj.getString(TAG_INTRODUCTION);
                String image = jObj.getString(TAG_IMAGE);
                String sticker_image_right = jObj.getString(TAG_STICKER_IMAGE_RIGHT);
                String sticker_image_left = jObj.getString(TAG_STICKER_IMAGE_LEFT);
                String present_file = jObj.getString(TAG_PRESENT_FILE);
                String storage_photo_location = jObj.getString(TAG_STORAGE_PHOTO_LOCATION);


                MainListAsset mainListAsset = new MainListAsset();
                mainListAsset.setId(id);
                mainListAsset.setStorage_photo_location(storage_photo_location);
                mainListAsset.setUser_id(user_id);
                mainListAsset.setSubject(subject);
                mainListAsset.setSubject_en(subject_en);
                mainListAsset.setName(name);
                mainListAsset.setAsset_type_code(asset_type_code);
                mainListAsset.setUser_verified(user_verified);
                mainListAsset.setIntroduction(introduction);
                mainListAsset.setImage(image);
                mainListAsset.setSticker_image_right(sticker_image_right);
                mainListAsset.setSticker_image_left(sticker_image_left);
                mainListAsset.setSticker_text(sticker_text);
                mainListAsset.setCharged_at(charged_at);
                mainListAsset.setCharged_ago(charged_ago);
                mainListAsset.setUpdated_ago(updated_ago);
                mainListAsset.setSticker_text_color(sticker_text_color);
                mainListAsset.setSticker_back_color(sticker_back_color);
                mainListAsset.setPresent_file(present_file);

                // Adding asset to list
                MainListAssets.add(mainListAsset);
            }
        } catch (JSONException e) {
            // Printed only. Flow continues to the return, and the exception does not reach the
            // caller.
            e.printStackTrace();
        }

        // An empty list can mean an empty array, text that is not an array, or a failure on the
        // first element.
        return MainListAssets;
    }
}
