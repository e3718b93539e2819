/*
 * Parses a JSON array string into MainListUser objects, one per element, copying each field from a
 * fixed key. The resulting list matches the input of userToData, which later drops users whose
 * introduction is "-1" and maps list_name to the row name. The first JSONException ends parsing
 * and is printed. The users read before it are returned, and for text that is not a JSON array the
 * list is empty.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListUserParser {

    private static final String TAG_ID = "id";
    /**
     * inquiry_id is stored as text. getString coerces a numeric JSON value instead of throwing.
     */
    private static final String TAG_INQUIRY_ID = "inquiry_id";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_VERIFIED = "verified";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_LIST_NAME = "list_name";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_CONTACT_MOBILE = "contact_mobile";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_STATUS = "present_file_status";

    public ArrayList<MainListUser> parseJson(String jsonArray){
        ArrayList<MainListUser> mainListUserArrayList = new ArrayList<>();
        try
        {
            JSONArray jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject jObject = jArray.getJSONObject(i);
                MainListUser mainListUser = new MainListUser();

                // id is read as a long, so a non-numeric value throws and ends parsing at this
                // element.
                mainListUser.setId(jObject.getLong(TAG_ID));
                mainListUser.setInquiry_id(jObject.getString(TAG_INQUIRY_ID));
                mainListUser.setCharged_at(jObject.getString(TAG_CHARGED_AT));
                mainListUser.setCharged_ago(jObject.getString(TAG_CHARGED_AGO));
                mainListUser.setVerified(jObject.getBoolean(TAG_VERIFIED));
                // A "-1" introduction is kept here; filtering happens only in the converter.
                mainListUser.setIntroduction(jObject.getString(TAG_INTRODUCTION));
                mainListUser.setSubject_en(jObject.getString(TAG_SUBJECT_EN));
                mainListUser.setList_name(jObject.getString(TAG_LIST_NAME));
                mainListUser.setImage(jObject.getString(TAG_IMAGE));
                mainListUser.setContact_mobile(jObject.getString(TAG_CONTACT_MOBILE));
                mainListUser.setSticker_image_right(jObject.getString(TAG_STICKER_IMAGE_RIGHT));
                mainListUser.setSticker_image_left(jObject.getString(TAG_STICKER_IMAGE_LEFT));
                mainListUser.setSticker_text(jObject.getString(TAG_STICKER_TEXT));
                mainListUser.setSticker_text_color(jObject.getString(TAG_STICKER_TEXT_COLOR));
                mainListUser.setSticker_back_color(jObject.getString(TAG_STICKER_BACK_COLOR));
                mainListUser.setPresent_file(jObject.getString(TAG_PRESENT_FILE));
                // present_file_status is the value userToData copies into the row's
                // present_status.
                mainListUser.setPresent_file_status(jObject.getString(TAG_PRESENT_FILE_STATUS));

                mainListUserArrayList.add(mainListUser);
            }
        }
        catch (JSONException e)
        {
            // Parsing stops at the first failure. Users added before it remain in the returned
            // list, and the failing one and all later ones are lost.
            e.printStackTrace();
        }
        return mainListUserArrayList;
    }
}
