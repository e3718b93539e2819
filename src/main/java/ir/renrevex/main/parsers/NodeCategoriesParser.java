/*
 * Builds a list of NodeCategory models, each holding an id, a category and a tag, from a JSON
 * array text. A missing key or a wrong type ends parsing; the error is printed and the earlier
 * entries are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.NodeCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeCategoriesParser {

    private static final String TAG_ID = "id";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_TAG = "tag";

    public ArrayList<NodeCategory> parseJson(String json) {
        ArrayList<NodeCategory> categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Elements are appended in array order, so the list keeps the order the array had.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                NodeCategory category = new NodeCategory();
                category.setId(object.getLong(TAG_ID));
                category.setCategory(object.getString(TAG_CATEGORY));
                category.setTag(object.getString(TAG_TAG));
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }
}
