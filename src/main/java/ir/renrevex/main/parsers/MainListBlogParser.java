/*
 * Reads a JSON array string into MainListBlog objects, taking eleven keys from each element.
 * Sticker fields are filled with a fixed "-1" instead of payload values. No storage photo location
 * is set. parseJson is the only entry point, and a JSONException ends parsing with the blogs
 * already built returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListBlog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListBlogParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_INTRODUCTION = "introduction";
    /**
     * As in the other list parsers, the image comes from key "main_photo".
     */
    private static final String TAG_IMAGE = "main_photo";
    private static final String TAG_PRESENT_FILE = "present_file";

    public MainListBlogParser() {
    }

    /**
     * Output follows array order. Example: if the second of two objects lacks "present_file", only
     * the first blog is returned, because the add happens after all reads.
     */
    public ArrayList<MainListBlog> parseJson(String JsonString) {
        ArrayList<MainListBlog> MainListBlogs = new ArrayList<MainListBlog>();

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
                // user_verified must be a boolean or the string "true"/"false", or the parse stops
                // at this blog.
                boolean user_verified = jObj.getBoolean(TAG_USER_VERIFIED);
                String charged_at = jObj.getString(TAG_CHARGED_AT);
                String charged_ago = jObj.getString(TAG_CHARGED_AGO);
                String introduction = jObj.getString(TAG_INTRODUCTION);
                String image = jObj.getString(TAG_IMAGE);
                String present_file = jObj.getString(TAG_PRESENT_FILE);


                MainListBlog mainListBlog = new MainListBlog();
                mainListBlog.setId(id);
                mainListBlog.setUser_id(user_id);
                mainListBlog.setSubject(subject);
                mainListBlog.setSubject_en(subject_en);
                mainListBlog.setName(name);
                mainListBlog.setUser_verified(user_verified);
                mainListBlog.setIntroduction(introduction);
                mainListBlog.setImage(image);
                // Blogs carry no stickers
                mainListBlog.setSticker_image_right("-1");
                mainListBlog.setSticker_image_left("-1");
                mainListBlog.setSticker_text("-1");
                // The colour fields get the same "-1" string as the images and text, so all five
                // sticker fields read "-1" whatever the payload holds.
                mainListBlog.setSticker_text_color("-1");
                mainListBlog.setSticker_back_color("-1");
                mainListBlog.setPresent_file(present_file);
                mainListBlog.setCharged_at(charged_at);
                mainListBlog.setCharged_ago(charged_ago);

                // Adding blog to list
                MainListBlogs.add(mainListBlog);
            }
        } catch (JSONException e) {
            // The trace is printed and the partial list is still returned.
            e.printStackTrace();
        }

        return MainListBlogs;
    }
}
