/*
 * Converts a JSON array text into NodeBlog models, reading an id, a user id, a subject code and an
 * introduction from each element. Parsing stops at the first bad element, and the items parsed
 * before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.NodeBlog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeBlogParser {

    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_BLOG_SUBJECT_CODE = "blog_subject_code";
    private static final String TAG_INTRODUCTION = "introduction";

    public ArrayList<NodeBlog> parseJson(String json) {
        ArrayList<NodeBlog> nodes = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                NodeBlog node = new NodeBlog();
                node.setId(object.getLong(TAG_ID));
                // The plain response keys user_id and introduction map onto the model's
                // blog_-prefixed fields.
                node.setBlog_user_id(object.getLong(TAG_USER_ID));
                node.setBlog_subject_code(object.getString(TAG_BLOG_SUBJECT_CODE));
                node.setBlog_introduction(object.getString(TAG_INTRODUCTION));
                nodes.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: an empty array or text that is not a JSON array yields an empty list.
        return nodes;
    }
}
