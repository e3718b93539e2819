/*
 * Reads a JSON array of filter definitions into MainListFilter records with item code, method,
 * item and attrs. A JSONException ends the loop, and the records built so far are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListFilterParser {
    private static final String TAG_ITEM_CODE = "item_code";
    private static final String TAG_METHOD = "method";
    private static final String TAG_ITEM = "item";
    private static final String TAG_ATTRS = "attrs";

    public ArrayList<MainListFilter> parseJson(String data) {
        ArrayList<MainListFilter> filters = new ArrayList<>();
        try {

            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListFilter filter = new MainListFilter();
                filter.setItemCode(jsonObject.getString(TAG_ITEM_CODE));
                filter.setMethod(jsonObject.getString(TAG_METHOD));
                filter.setItem(jsonObject.getString(TAG_ITEM));
                // attrs is kept as one string. It is not split into MainListFilterAttr records
                // here.
                filter.setAttrs(jsonObject.getString(TAG_ATTRS));
                filters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list may be partial if a later element lacks one of the four keys.
        return filters;
    }
}
