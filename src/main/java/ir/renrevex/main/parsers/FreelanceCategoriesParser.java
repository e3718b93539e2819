/*
 * Reads a JSON array string into FreelanceCategory objects, taking id, category and category_code
 * from each element. On a JSONException, parsing stops and the categories read so far are
 * returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.FreelanceCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreelanceCategoriesParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_CATEGORY_CODE = "category_code";

    public FreelanceCategoriesParser() {
    }

    /**
     * Example: "[{\"id\":1,\"category\":\"A\",\"category_code\":\"a\"}]" gives one category with
     * id 1. An element missing category_code stops the loop there.
     */
    public ArrayList<FreelanceCategory> parseJson(String JsonString) {
        ArrayList<FreelanceCategory> FreelanceCategorys = new ArrayList<FreelanceCategory>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                String category = jObj.getString(TAG_CATEGORY);
                String category_code = jObj.getString(TAG_CATEGORY_CODE);


                FreelanceCategory freelanceCategory = new FreelanceCategory();
                freelanceCategory.setId(id);
                freelanceCategory.setCategory(category);
                freelanceCategory.setCategory_code(category_code);

                // Adding category to list
                FreelanceCategorys.add(freelanceCategory);
            }
        } catch (JSONException e) {
            // Printed and swallowed. The return below still runs.
            e.printStackTrace();
        }

        return FreelanceCategorys;
    }
}
