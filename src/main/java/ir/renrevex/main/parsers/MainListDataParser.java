/*
 * Builds a list of MainListData records from JSON array text, one record per array element, by
 * copying each object's keys into the record's setters. Conversion stops at the first
 * JSONException: records finished before it stay in the list, later elements are dropped, and the
 * stack trace is printed. Malformed text therefore returns an empty list, the same as "[]", so a
 * caller cannot tell a parse failure from no data.
 */
package ir.renrevex.main.parsers;

import android.util.Log;

import ir.renrevex.main.models.MainListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListDataParser {
    private final String TAG;
    /**
     * Key names must match the JSON exactly, because every get call below throws when its key is
     * absent.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_MAIN_PHOTO = "main_photo";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";

    public MainListDataParser() {
        TAG = "MainListDataParser";
    }

    public ArrayList<MainListData> parseJson(String data) {
        ArrayList<MainListData> mainListDatas = new ArrayList<>();
        try {

            // A top-level object or invalid text throws here, before anything is added.
            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListData mainListData = new MainListData();
                // getLong takes a JSON number or a numeric string. A missing or mistyped key on
                // this or any later line throws and stops the remaining elements.
                mainListData.setId(jsonObject.getLong(TAG_ID));
                mainListData.setUser_id(jsonObject.getLong(TAG_USER_ID));
                mainListData.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                mainListData.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                mainListData.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                mainListData.setSubject(jsonObject.getString(TAG_SUBJECT));
                mainListData.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                mainListData.setImage(jsonObject.getString(TAG_MAIN_PHOTO));
                mainListData.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                mainListData.setName(jsonObject.getString(TAG_NAME));
                mainListData.setVerified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                mainListData.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                mainListData.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                mainListData.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                mainListData.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                mainListData.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                mainListData.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                // Reads subject_en a second time, so the debug line shows that key rather than
                // subject.
                Log.d(TAG, "subject : "+jsonObject.getString(TAG_SUBJECT_EN));
                // A record is added only after all of its fields were read, so no half-filled
                // record enters the list.
                mainListDatas.add(mainListData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, if the third of five elements lacks charged_ago, only the first two records
        // are returned.
        return mainListDatas;
    }
}
