/*
 * Converts a JSON array text into Sticker models. Each has an id, sticker and category codes, a
 * price, text, left and right images and two colors. Elements are read in order, each in full
 * before it is added; the first bad element stops parsing, and earlier stickers are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Sticker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerParser {

    private static final String TAG_ID = "id";
    /**
     * These constant names are shorter than their keys: TAG_CODE reads sticker_code and
     * TAG_CATEGORY_CODE reads sticker_category_code.
     */
    private static final String TAG_CODE = "sticker_code";
    private static final String TAG_CATEGORY_CODE = "sticker_category_code";
    private static final String TAG_PRICE = "price";
    private static final String TAG_TEXT = "text";
    private static final String TAG_IMAGE_RIGHT = "image_right";
    private static final String TAG_IMAGE_LEFT = "image_left";
    private static final String TAG_BACK_COLOR = "back_color";
    private static final String TAG_TEXT_COLOR = "text_color";

    public ArrayList<Sticker> parseJson(String json) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Sticker sticker = new Sticker();
                sticker.setId(object.getLong(TAG_ID));
                sticker.setSticker_code(object.getString(TAG_CODE));
                sticker.setSticker_category_code(object.getString(TAG_CATEGORY_CODE));
                // price goes through getInt, so a missing or non-numeric price drops this sticker
                // and all later ones.
                sticker.setPrice(object.getInt(TAG_PRICE));
                sticker.setText(object.getString(TAG_TEXT));
                sticker.setImage_right(object.getString(TAG_IMAGE_RIGHT));
                sticker.setImage_left(object.getString(TAG_IMAGE_LEFT));
                sticker.setBack_color(object.getString(TAG_BACK_COLOR));
                sticker.setText_color(object.getString(TAG_TEXT_COLOR));
                stickers.add(sticker);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stickers;
    }
}
