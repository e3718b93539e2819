package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserForum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds UserForum objects from a JSON array, one per element whose introduction is not "-1".
 */
public class UserForumParser {

    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_ID = "id";

    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";

    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_CATEGORY_TITLE = "category_title";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";

    /**
     * Never returns null. An empty array, or input that is not a JSON array, gives an empty list.
     */
    public ArrayList<UserForum> parseJson(String jsonStr){


        ArrayList<UserForum> UserForum_s = new ArrayList<>();

        try{
            JSONArray jsonArray = new JSONArray(jsonStr);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An introduction of "-1" marks an element to drop. Because this read comes first,
                // an element without "introduction" ends parsing instead of being skipped.
                if(jsonObject.getString(TAG_INTRODUCTION).equals("-1")){

                }else{
                    UserForum userForum = new UserForum();

                    userForum.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                    userForum.setStorage_present_location(jsonObject.getString(TAG_STORAGE_PRESENT_LOCATION));
                    userForum.setId(jsonObject.getLong(TAG_ID));
                    userForum.setCategory_id(jsonObject.getLong(TAG_CATEGORY_ID));
                    userForum.setCategory_title(jsonObject.getString(TAG_CATEGORY_TITLE));
                    userForum.setStatus(jsonObject.getString(TAG_STATUS));
                    userForum.setStatus_fa(jsonObject.getString(TAG_STATUS_FA));
                    userForum.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                    userForum.setPhoto(jsonObject.getString(TAG_PHOTO));
                    userForum.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                    // Hits is stored as a string here, though the campaign parser reads the same
                    // key as an int.
                    userForum.setHits(jsonObject.getString(TAG_HITS));
                    userForum.setUser_name(jsonObject.getString(TAG_USER_NAME));
                    userForum.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                    userForum.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                    userForum.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                    userForum.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                    userForum.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    userForum.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    userForum.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                    userForum.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                    userForum.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                    userForum.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    userForum.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    userForum.setCreated_at(jsonObject.getString(TAG_CREATED_AT));

                    UserForum_s.add(userForum);
                }


            }

        }
        catch (JSONException e){
            // A missing key or wrong type in any element stops the loop. Elements before it are
            // returned and the rest are lost without notice to the caller.
            e.printStackTrace();
        }

        return UserForum_s;

    }
}
