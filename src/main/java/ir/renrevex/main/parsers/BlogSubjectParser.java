package ir.renrevex.main.parsers;

import ir.renrevex.main.models.BlogSubject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogSubjectParser {
    private static final String TAG_ID ="id";
    private static final String TAG_BLOG_SUBJECT = "blog_subject";
    private static final String TAG_BLOG_SUBJECT_CODE = "blog_subject_code";

    /**
     * Turns a JSON array into BlogSubject items. id, blog_subject and blog_subject_code are all
     * required. A missing one stops the loop, and only earlier subjects are returned. Malformed
     * JSON yields an empty list.
     */
    public ArrayList<BlogSubject> parseJson(String s) {

        ArrayList<BlogSubject> blogSubjects = new ArrayList<BlogSubject>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                BlogSubject blogSubject = new BlogSubject();
                blogSubject.setId(jb.getLong(TAG_ID));
                blogSubject.setBlog_subject(jb.getString(TAG_BLOG_SUBJECT));
                blogSubject.setBlog_subject_code(jb.getString(TAG_BLOG_SUBJECT_CODE));
                blogSubjects.add(blogSubject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogSubjects;
    }
}
