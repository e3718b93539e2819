/*
 * Turns the text of a JSON array into a list of UserProject records, one per element, by reading
 * fixed keys with getLong, getString and getBoolean and passing each value to a setter. parseJson
 * builds a fresh UserProject per element and adds it only after every key has been read. A
 * JSONException from any element ends the loop, and the projects already added are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProjectParser {
    public UserProjectParser(){
    }

    //json keys
    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_FREELANCE_ID = "freelance_id";
    private static final String TAG_FREELANCE_TITLE = "freelance_title";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_EDITABLE = "editable";
    private static final String TAG_PHOTO= "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    /**
     * The user name comes from the plain key name and the photo from main_photo, so these two
     * constant names do not match their JSON keys.
     */
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED= "user_verified";
    private static final String TAG_STICKER_IMAGE_RIGHT= "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR= "sticker_back_color";
    private static final String TAG_PRESENT_FILE= "present_file";
    private static final String TAG_CREATED_AT= "created_at";


    /**
     * Expects an array of objects that carry every key above. If element k lacks any key or holds
     * a value of the wrong kind, elements 0 through k-1 are returned and the rest are skipped.
     * Text that is not a JSON array yields an empty list.
     */
    public ArrayList<UserProject> parseJson(String json){
        ArrayList<UserProject> userProjects = new ArrayList<UserProject>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            // looping through All property
            for (int i = 0; i < jsonArray.length(); i++) {
                //putting each propery in different objects
                JSONObject object = jsonArray.getJSONObject(i);

                UserProject userProject = new UserProject();

                // id and freelance_id are read as long; a missing key or a value that cannot be
                // read as a number throws and drops this element.
                userProject.setId(object.getLong(TAG_ID));
                userProject.setStorage_photo_location(object.getString(TAG_STORAGE_PHOTO_LOCATION));
                userProject.setStorage_present_location(object.getString(TAG_STORAGE_PRESENT_LOCATION));
                userProject.setFreelance_id(object.getLong(TAG_FREELANCE_ID));
                userProject.setFreelance_title(object.getString(TAG_FREELANCE_TITLE));
                userProject.setStatus(object.getString(TAG_STATUS));
                userProject.setStatus_fa(object.getString(TAG_STATUS_FA));
                userProject.setSubject_en(object.getString(TAG_SUBJECT_EN));
                // getBoolean accepts a JSON boolean or the strings true and false in any letter
                // case; any other value, such as 1, throws.
                userProject.setEditable(object.getBoolean(TAG_EDITABLE));
                userProject.setPhoto(object.getString(TAG_PHOTO));
                userProject.setIntroduction(object.getString(TAG_INTRODUCTION));
                // hits is read with getString and stored as text, not as a number.
                userProject.setHits(object.getString(TAG_HITS));
                userProject.setUser_name(object.getString(TAG_USER_NAME));
                userProject.setUser_verified(object.getBoolean(TAG_USER_VERIFIED));
                userProject.setSticker_image_right(object.getString(TAG_STICKER_IMAGE_RIGHT));
                userProject.setSticker_image_left(object.getString(TAG_STICKER_IMAGE_LEFT));
                userProject.setSticker_text(object.getString(TAG_STICKER_TEXT));
                userProject.setCharged_at(object.getString(TAG_CHARGED_AT));
                userProject.setCharged_ago(object.getString(TAG_CHARGED_AGO));
                userProject.setSticker_text_color(object.getString(TAG_STICKER_TEXT_COLOR));
                userProject.setSticker_back_color(object.getString(TAG_STICKER_BACK_COLOR));
                userProject.setPresent_file(object.getString(TAG_PRESENT_FILE));
                userProject.setCharged_ago(object.getString(TAG_CHARGED_AGO));
                userProject.setCharged_at(object.getString(TAG_CHARGED_AT));
                userProject.setCreated_at(object.getString(TAG_CREATED_AT));

                // adding project to result list
                userProjects.add(userProject);
            }
        } catch (JSONException e) {
            // Only prints the stack trace; callers cannot tell a failed parse from a short array.
            e.printStackTrace();
        }
        return userProjects;
    }
}
