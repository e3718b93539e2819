/*
 * Reads a JSON array string into HiringType objects, taking id, hiring_type and code from each
 * element. Parsing stops at the first JSONException, and earlier elements are kept.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.HiringType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiringTypeParser {
    // Json Tags
    private static final String TAG_ID = "id";
    private static final String TAG_HIRING_TYPE = "hiring_type";
    /**
     * The code is read from the bare key "code", while the model field is hiring_type_code.
     */
    private static final String TAG_HIRING_TYPE_CODE = "code";

    public HiringTypeParser() {
    }

    /**
     * Example: "[{\"id\":2,\"hiring_type\":\"x\"}]" lacks "code", so getString throws and an empty
     * list is returned.
     */
    public ArrayList<HiringType> parseJson(String JsonString) {
        ArrayList<HiringType> HiringTypes = new ArrayList<HiringType>();

        try {
            JSONArray jArray = new JSONArray(JsonString);

            for (int i=0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);


                // Store each json item in variable
                long id = jObj.getLong(TAG_ID);
                String hiring_type = jObj.getString(TAG_HIRING_TYPE);
                String hiring_type_code = jObj.getString(TAG_HIRING_TYPE_CODE);


                HiringType hiringType = new HiringType();
                hiringType.setId(id);
                hiringType.setHiring_type(hiring_type);
                hiringType.setHiring_type_code(hiring_type_code);

                // Adding hiring type to list
                HiringTypes.add(hiringType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HiringTypes;
    }
}
