/*
 * Builds a list of BlogNode from a JSON array, one node per object. id and category_id are read as
 * long, tag and location as text, and show_in_list as a boolean.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.BlogNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogNodeParser {
    private static final String TAG_ID ="id";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_TAG = "tag";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_SHOW_IN_LIST = "show_in_list";

    /**
     * The first element with a missing key or an unconvertible value stops the loop through the
     * outer catch. Nodes already added are returned, and the failing one is left out.
     */
    public ArrayList<BlogNode> parseJson(String s) {

        ArrayList<BlogNode> blogNodes = new ArrayList<BlogNode>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                BlogNode blogNode = new BlogNode();
                blogNode.setId(jb.getLong(TAG_ID));
                blogNode.setCategory_id(jb.getLong(TAG_CATEGORY_ID));
                blogNode.setTag(jb.getString(TAG_TAG));
                blogNode.setLocation(jb.getString(TAG_LOCATION));
                blogNode.setShow_in_list(jb.getBoolean(TAG_SHOW_IN_LIST));
                blogNodes.add(blogNode);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogNodes;
    }
}
