/*
 * Converts JSON array text into MainListFilterAttr records holding title, code and showInFilter.
 * On the first JSONException it prints the trace and returns whatever records were built before
 * it.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListFilterAttr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListFilterAttrParser {
    private static final String TAG_TITLE = "title";
    private static final String TAG_CODE = "code";
    private static final String TAG_SHOWINFILTER = "showInFilter";

    public ArrayList<MainListFilterAttr> parseJson(String data) {
        ArrayList<MainListFilterAttr> filterAttrs = new ArrayList<>();
        try {

            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListFilterAttr filterAttr = new MainListFilterAttr();
                filterAttr.setTitle(jsonObject.getString(TAG_TITLE));
                filterAttr.setCode(jsonObject.getString(TAG_CODE));
                // showInFilter is read with getString and stored as text, not as a boolean.
                filterAttr.setShowInFilter(jsonObject.getString(TAG_SHOWINFILTER));
                filterAttrs.add(filterAttr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is empty for "[]" and also for text that is not a JSON array.
        return filterAttrs;
    }
}
