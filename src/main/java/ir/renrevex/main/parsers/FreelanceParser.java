/*
 * Reads a JSON array string into Freelance objects, taking id, category_id, freelance and
 * freelance_code from each element. A JSONException stops the loop, and the freelances already
 * built are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Freelance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreelanceParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_FREELANCE = "freelance";
    private static final String TAG_FREELANCE_CODE = "freelance_code";
    private static final String TAG_CATEGORY_ID = "category_id";

    public FreelanceParser() {
    }

    /**
     * Output order follows array order. "[]" yields an empty list, and non-array text also yields
     * an empty list after the exception is printed.
     */
    public ArrayList<Freelance> parseJson(String JsonString) {
        ArrayList<Freelance> Freelances = new ArrayList<Freelance>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                // category_id must be numeric for getLong. It is stored through setCategoryId, the
                // one camel-case setter here.
                long category_id = jObj.getLong(TAG_CATEGORY_ID);
                String freelance = jObj.getString(TAG_FREELANCE);
                String freelance_code = jObj.getString(TAG_FREELANCE_CODE);


                // Named freelance1 because freelance already holds the string read above.
                Freelance freelance1 = new Freelance();
                freelance1.setId(id);
                freelance1.setCategoryId(category_id);
                freelance1.setFreelance(freelance);
                freelance1.setFreelance_code(freelance_code);

                // Adding freelance to list
                Freelances.add(freelance1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Freelances;
    }
}
