/*
 * Builds StickerCategory models, each an id plus sticker_category and sticker_category_code
 * strings, from a JSON array text. A failure stops the loop, prints the error and keeps earlier
 * categories.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.StickerCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategoryParser {

    private static final String TAG_ID = "id";
    private static final String TAG_STICKER_CATEGORY = "sticker_category";
    /**
     * StickerParser reads the same key, sticker_category_code, for each sticker, so both models
     * carry a value under this key.
     */
    private static final String TAG_STICKER_CATEGORY_CODE = "sticker_category_code";

    public ArrayList<StickerCategory> parseJson(String json) {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                StickerCategory category = new StickerCategory();
                category.setId(object.getLong(TAG_ID));
                category.setSticker_category(object.getString(TAG_STICKER_CATEGORY));
                category.setSticker_category_code(object.getString(TAG_STICKER_CATEGORY_CODE));
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }
}
