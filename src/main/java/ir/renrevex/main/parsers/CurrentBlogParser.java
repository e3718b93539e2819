/*
 * Converts a JSON array text of blog posts into a list of CurrentBlog objects in array order.
 * parseJson reads twenty-four keys from each element through the TAG constants. Only the id and
 * user_id are read as longs; every other field, flags and counts included, is read as a string.
 * Each filled CurrentBlog is appended after its last read. The first JSONException ends the loop,
 * and the posts gathered before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentBlog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentBlogParser {

    // JSON Node names Blog
    private static final String TAG_ID = "id";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_USER_ID = "user_id";
    /**
     * The user name comes from the plain "name" key, not a "user_"-prefixed one.
     */
    private static final String TAG_USER_NAME = "name";
    /**
     * The profile name is read from "profile_name".
     */
    private static final String TAG_USER_PROFILE_NAME = "profile_name";
    private static final String TAG_USER_PHOTO = "user_photo";
    private static final String TAG_NOTE = "note";
    private static final String TAG_APPROVED = "approved";
    private static final String TAG_SHOW_IN_ADS = "show_in_ads";
    private static final String TAG_SHOW_IN_WEB = "show_in_web";
    private static final String TAG_SHOW_PHOTO_IN_DETAILS = "show_photo_in_details";
    private static final String TAG_STATUS = "status";
    /**
     * The photo field is taken from the "main_photo" key.
     */
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_BLOG_SUBJECT_CODE = "blog_subject_code";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_HITS = "hits";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";

    //Method For Get Values
    public ArrayList<CurrentBlog> parseJson(String blogJSONStr){
        // Declared before the try so a list, possibly empty, can be returned after a parsing
        // failure.
        ArrayList<CurrentBlog> currentBlogList = new ArrayList<CurrentBlog>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(blogJSONStr);

            // Elements are handled in index order, which the result list preserves.
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CurrentBlog currentBlog = new CurrentBlog();

                // The blog id and user_id use getLong, so ids beyond the int range survive.
                currentBlog.setId(jsonObject.getLong(TAG_ID));
                currentBlog.setSlug(jsonObject.getString(TAG_SLUG));
                currentBlog.setUser_id(jsonObject.getLong(TAG_USER_ID));
                currentBlog.setUser_name(jsonObject.getString(TAG_USER_NAME));
                currentBlog.setUser_profile_name(jsonObject.getString(TAG_USER_PROFILE_NAME));
                currentBlog.setUser_photo(jsonObject.getString(TAG_USER_PHOTO));
                currentBlog.setNote(jsonObject.getString(TAG_NOTE));
                // Approval is kept as a string, so code using it compares text, not a boolean.
                currentBlog.setApproved(jsonObject.getString(TAG_APPROVED));
                // The three display flags are also stored as strings, like approved above.
                currentBlog.setShow_in_ads(jsonObject.getString(TAG_SHOW_IN_ADS));
                currentBlog.setShow_in_web(jsonObject.getString(TAG_SHOW_IN_WEB));
                currentBlog.setShow_photo_in_details(jsonObject.getString(TAG_SHOW_PHOTO_IN_DETAILS));
                currentBlog.setStatus(jsonObject.getString(TAG_STATUS));
                currentBlog.setPhoto(jsonObject.getString(TAG_PHOTO));
                currentBlog.setSubject(jsonObject.getString(TAG_SUBJECT));
                currentBlog.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                currentBlog.setBlog_subject_code(jsonObject.getString(TAG_BLOG_SUBJECT_CODE));
                currentBlog.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                currentBlog.setDescription(jsonObject.getString(TAG_DESCRIPTION));
                // Hits and bookmarks are stored as strings, so numeric use needs parsing.
                currentBlog.setHits(jsonObject.getString(TAG_HITS));
                currentBlog.setBookmarks(jsonObject.getString(TAG_BOOKMARKS));
                currentBlog.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                currentBlog.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                currentBlog.setCreated_at(jsonObject.getString(TAG_CREATED_AT));
                currentBlog.setUpdated_at(jsonObject.getString(TAG_UPDATED_AT));

                // Added only after all twenty-four reads succeed. A post missing "present_file" is
                // dropped, and parsing stops there.
                currentBlogList.add(currentBlog);
            }
        }catch (JSONException e) {
            // Printed and not rethrown, so malformed input yields a shorter or empty list with no
            // signal in the return value.
            e.printStackTrace();
        }
        return currentBlogList;
    }

}
