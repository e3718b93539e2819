/*
 * Parses a JSON array of blog records into UserBlog models, filtering elements on their
 * introduction text before any model is built. Kept elements get both ids as longs, the banner and
 * notification counts as ints, the verified and active-banner flags as booleans, and the remaining
 * keys as strings. The five sticker fields are filled with a fixed literal instead of being read
 * from JSON. A JSONException on any element stops the loop, and the method returns the models
 * already collected.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserBlog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBlogParser {

    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_BLOG_SUBJECT_CODE = "blog_subject_code";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_USER_PROFILE_NAME = "profile_name";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_IS_ACTIVE_BANNER = "is_active_banner";
    private static final String TAG_BANNER_COUNT = "banner_count";
    private static final String TAG_LAST_BANNER_AT_FA = "last_banner_at_fa";
    private static final String TAG_NOTIFICATION_COUNT = "notification_count";
    private static final String TAG_LAST_NOTIFICATION_AT_FA = "last_notification_at_fa";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";

    /**
     * The filter reads 'introduction' with getString before deciding to skip, so even a skipped
     * element must contain that key. If it is absent, the throw discards the rest of the array,
     * not just that element. Example: for three elements whose first introduction is '-1' and the
     * other two are complete, the result has two entries.
     */
    public ArrayList<UserBlog> parseJson(String jsonStr) {
        ArrayList<UserBlog> newList = new ArrayList<UserBlog>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element throws here, before the introduction check, and ends the
                // parse.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // entries whose introduction is "-1" are skipped
                if (!jsonObject.getString(TAG_INTRODUCTION).equals("-1")) {
                    // Built only for kept elements, so list positions stop matching array
                    // positions once any element is skipped.
                    UserBlog item = new UserBlog();
                    item.setId(jsonObject.getLong(TAG_ID));
                    item.setUser_id(jsonObject.getLong(TAG_USER_ID));
                    item.setStatus(jsonObject.getString(TAG_STATUS));
                    item.setStatus_fa(jsonObject.getString(TAG_STATUS_FA));
                    item.setPhoto(jsonObject.getString(TAG_PHOTO));
                    item.setBlog_subject_code(jsonObject.getString(TAG_BLOG_SUBJECT_CODE));
                    item.setSubject(jsonObject.getString(TAG_SUBJECT));
                    item.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                    // Read a second time. At this point the value is known not to be '-1'.
                    item.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                    item.setHits(jsonObject.getString(TAG_HITS));
                    item.setBookmarks(jsonObject.getString(TAG_BOOKMARKS));
                    item.setUser_name(jsonObject.getString(TAG_USER_NAME));
                    item.setUser_profile_name(jsonObject.getString(TAG_USER_PROFILE_NAME));
                    item.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                    // blogs carry no sticker
                    item.setSticker_image_right("-1");
                    item.setSticker_image_left("-1");
                    item.setSticker_text("-1");
                    item.setSticker_text_color("-1");
                    item.setSticker_back_color("-1");
                    item.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                    // The banner and notification counts use getInt, while their '_fa' companions
                    // stay plain strings.
                    item.setIs_active_banner(jsonObject.getBoolean(TAG_IS_ACTIVE_BANNER));
                    item.setBanner_count(jsonObject.getInt(TAG_BANNER_COUNT));
                    item.setLast_banner_at_fa(jsonObject.getString(TAG_LAST_BANNER_AT_FA));
                    item.setNotification_count(jsonObject.getInt(TAG_NOTIFICATION_COUNT));
                    item.setLast_notification_at_fa(jsonObject.getString(TAG_LAST_NOTIFICATION_AT_FA));
                    item.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    item.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    item.setCreated_at(jsonObject.getString(TAG_CREATED_AT));
                    // Only kept, fully set models reach the list.
                    newList.add(item);
                }
            }
        } catch (JSONException e) {
            // Printed only. The caller gets the models collected before the failing element and no
            // sign that parsing stopped early.
            e.printStackTrace();
        }
        // Never null, and empty when the text is not a JSON array or every element was filtered
        // out.
        return newList;
    }

}
