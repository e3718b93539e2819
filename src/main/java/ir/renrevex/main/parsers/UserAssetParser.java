/*
 * Converts a JSON array of asset records into a list of UserAsset models, in array order. Each
 * element's fields are read with typed getters and copied into the model: id as a long; editable,
 * user_verified and is_portfolio as booleans; price, main_file_cost and the three sale totals as
 * ints; and everything else as strings. As in the other parsers here, the first JSONException
 * stops the loop and is printed. The caller is left with only the models completed before it.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserAsset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAssetParser {

    private static final String TAG_ID = "id";
    private static final String TAG_SUBJECT_EN = "subject_en";
    /**
     * The model's user name comes from the JSON key 'name', and its photo from 'main_photo' below,
     * not from keys matching the setter names. Keep these pairings if either side is renamed.
     */
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_OWNER_ROLE_CODE = "owner_role_code";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    private static final String TAG_IS_PORTFOLIO = "is_portfolio";
    private static final String TAG_PRICE = "price";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_MAIN_FILE = "main_file";
    private static final String TAG_EDITABLE = "editable";
    private static final String TAG_MAIN_FILE_COST = "main_file_cost";
    private static final String TAG_TOTAL_SALE_COUNT = "total_sale_count";
    private static final String TAG_TOTAL_SALE_AMOUNT = "total_sale_amount";
    /**
     * The constant's name is spelled SHRE, but only its string value has to match the server key,
     * and that value is spelled in full.
     */
    private static final String TAG_TOTAL_USER_SHRE_AMOUNT = "total_user_share_amount";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_UPDATED_AGO = "updated_ago";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_STORAGE_FILE_LOCATION = "storage_file_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";

    /**
     * One UserAsset is made per element and added only after all its fields are set. The setters
     * do not follow key-constant order; the order affects only which missing key triggers the
     * exception first, since the partly built model is dropped either way.
     */
    public ArrayList<UserAsset> parseJson(String jsonStr) {
        ArrayList<UserAsset> newList = new ArrayList<UserAsset>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                UserAsset item = new UserAsset();
                item.setId(jsonObject.getLong(TAG_ID));
                item.setStorage_file_location(jsonObject.getString(TAG_STORAGE_FILE_LOCATION));
                item.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                item.setStorage_present_location(jsonObject.getString(TAG_STORAGE_PRESENT_LOCATION));
                item.setStatus(jsonObject.getString(TAG_STATUS));
                item.setStatus_fa(jsonObject.getString(TAG_STATUS_FA));
                item.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                // getBoolean accepts a JSON boolean or the strings 'true' and 'false' in any case.
                // Any other value throws and ends the parse.
                item.setEditable(jsonObject.getBoolean(TAG_EDITABLE));
                item.setPhoto(jsonObject.getString(TAG_PHOTO));
                item.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                item.setHits(jsonObject.getString(TAG_HITS));
                item.setUser_name(jsonObject.getString(TAG_USER_NAME));
                item.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                item.setIs_portfolio(jsonObject.getBoolean(TAG_IS_PORTFOLIO));
                // The price is held as an int, so the server value must be numeric and fit in 32
                // bits.
                item.setPrice(jsonObject.getInt(TAG_PRICE));
                item.setOwner_role_code(jsonObject.getString(TAG_OWNER_ROLE_CODE));
                item.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                item.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                item.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                item.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                item.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                item.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                item.setMain_file(jsonObject.getString(TAG_MAIN_FILE));
                // The cost and the three sale totals are ints too. A total_sale_amount of
                // 3000000000, for example, exceeds 2147483647 and cannot be held exactly.
                item.setMain_file_cost(jsonObject.getInt(TAG_MAIN_FILE_COST));
                item.setTotal_sale_count(jsonObject.getInt(TAG_TOTAL_SALE_COUNT));
                item.setTotal_sale_amount(jsonObject.getInt(TAG_TOTAL_SALE_AMOUNT));
                item.setTotal_user_share_amount(jsonObject.getInt(TAG_TOTAL_USER_SHRE_AMOUNT));
                // Time fields stay as server-formatted strings. No date parsing happens here, so a
                // change in their format cannot make this parser throw.
                item.setUpdated_ago(jsonObject.getString(TAG_UPDATED_AGO));
                item.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                item.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                item.setCreated_at(jsonObject.getString(TAG_CREATED_AT));

                newList.add(item);
            }
        } catch (JSONException e) {
            // The trace is only printed. No error reaches the caller.
            e.printStackTrace();
        }
        // Never null. A bad payload gives an empty list, or only the records before the bad
        // element.
        return newList;
    }

}
