/*
 * Maps a JSON array text onto Node models, each carrying an id, a category id, a location and a
 * tag, in array order. Errors are printed, not thrown, and they end parsing early.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Node;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeParser {

    private static final String TAG_ID = "id";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_TAG = "tag";

    public ArrayList<Node> parseJson(String json) {
        ArrayList<Node> categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Node category = new Node();
                category.setId(object.getLong(TAG_ID));
                // category_id is read as a long, so a missing or non-numeric value fails this
                // element and ends the loop with earlier nodes kept.
                category.setCategory_id(object.getLong(TAG_CATEGORY_ID));
                category.setLocation(object.getString(TAG_LOCATION));
                category.setTag(object.getString(TAG_TAG));
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }
}
