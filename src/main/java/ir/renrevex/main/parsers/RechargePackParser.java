/*
 * Parses a JSON array text into RechargePack models. Each holds an id, an operation subject, a
 * code, an introduction, a count, a discount percent, a visibility flag and two color strings.
 * Each element is read in full before it is appended, and the first error ends parsing with
 * earlier packs kept.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.RechargePack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargePackParser {

    private static final String TAG_ID = "id";
    private static final String TAG_SUBJECT_OPERATION = "subject_operation";
    private static final String TAG_CODE = "code";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_COUNT = "count";
    private static final String TAG_DISCOUNT_PERCENT = "discount_percent";
    private static final String TAG_VISIBLE = "visible";
    private static final String TAG_DISCOUNT_COLOR = "discount_color";
    private static final String TAG_CONTENT_COLOR = "content_color";

    public ArrayList<RechargePack> parseJson(String json) {
        ArrayList<RechargePack> rechargePacks = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                RechargePack rechargePack = new RechargePack();
                rechargePack.setId(object.getLong(TAG_ID));
                rechargePack.setSubject_operation(object.getString(TAG_SUBJECT_OPERATION));
                rechargePack.setCode(object.getString(TAG_CODE));
                rechargePack.setIntroduction(object.getString(TAG_INTRODUCTION));
                // count and discount_percent are read with getInt; the percent is stored as given,
                // with no range check against 0 to 100.
                rechargePack.setCount(object.getInt(TAG_COUNT));
                rechargePack.setDiscount_percent(object.getInt(TAG_DISCOUNT_PERCENT));
                // Packs whose visible value is false are still parsed and added; this method does
                // not filter them.
                rechargePack.setVisible(object.getBoolean(TAG_VISIBLE));
                // Colors are kept as raw strings and are not parsed or checked here.
                rechargePack.setDiscount_color(object.getString(TAG_DISCOUNT_COLOR));
                rechargePack.setContent_color(object.getString(TAG_CONTENT_COLOR));

                rechargePacks.add(rechargePack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rechargePacks;
    }
}
