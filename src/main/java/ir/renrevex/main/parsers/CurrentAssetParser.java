/*
 * Parses a JSON array text of assets into a list of CurrentAsset objects, one per element, in
 * array order. parseJson walks the array by index. It reads forty keys, named by the TAG
 * constants, from each element and sets them on a fresh CurrentAsset, appending it only after the
 * last read. Every key is required, and each is read with a fixed getter type. The first missing
 * or unconvertible value raises JSONException, which ends the loop and returns the assets
 * collected before it.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentAsset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentAssetParser {

    // JSON Node names Asset
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_BENEFICIARY_ID = "beneficiary_id";
    private static final String TAG_OWNER_ID = "owner_id";
    private static final String TAG_OWNER_ROLE_CODE = "owner_role_code";
    private static final String TAG_OWNER_NAME = "owner_name";
    private static final String TAG_OWNER_PHOTO = "owner_photo";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_IS_FAKE = "is_fake";
    private static final String TAG_SHOP_ID = "shop_id";
    private static final String TAG_BENEFICIARY_VATABLE = "beneficiary_vatable";
    private static final String TAG_USER_MARKET_REQUEST_STATUS = "user_market_request_status";
    private static final String TAG_IS_PORTFOLIO = "is_portfolio";
    private static final String TAG_APPROVED = "approved";
    private static final String TAG_STATUS = "status";
    /**
     * The photo field is filled from the "main_photo" key.
     */
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_ASSET_TYPE_TITLE = "asset_type_title";
    private static final String TAG_CAMPAIGN_TITLE = "campaign_title";
    private static final String TAG_CAMPAIGN_PHOTO = "campaign_photo";
    private static final String TAG_MAIN_FILE = "main_file";
    private static final String TAG_MAIN_FILE_SIZE_BYTE = "main_file_size_byte";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_SIZE_BYTE = "present_file_size_byte";
    private static final String TAG_PRICE = "price";
    private static final String TAG_NAME = "name";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_SLOGAN = "slogan";
    private static final String TAG_TOTAL_SALE_COUNT = "total_sale_count";
    private static final String TAG_LIKES_COUNT = "likes_count";
    private static final String TAG_DISLIKES_COUNT = "dislikes_count";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_HITS = "hits";
    private static final String TAG_STORAGE_FILE_LOCATION = "storage_file_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";

    //Method For Get Values
    public ArrayList<CurrentAsset> parseJson(String assetJSONStr){
        // Created before the try so the method can return it, empty or partial, when the input is
        // not a valid JSON array.
        ArrayList<CurrentAsset> currentAssetList = new ArrayList<CurrentAsset>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(assetJSONStr);

            // Index order is kept, so the result mirrors the order of the response.
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CurrentAsset currentAsset = new CurrentAsset();

                // The asset id, like user_id, owner_id and shop_id below, is read as a long.
                currentAsset.setId(jsonObject.getLong(TAG_ID));
                currentAsset.setSlug(jsonObject.getString(TAG_SLUG));
                // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter
                // case; any other value throws and stops parsing.
                currentAsset.setIs_fake(jsonObject.getBoolean(TAG_IS_FAKE));
                currentAsset.setStorage_file_location(jsonObject.getString(TAG_STORAGE_FILE_LOCATION));
                currentAsset.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                currentAsset.setStorage_present_location(jsonObject.getString(TAG_STORAGE_PRESENT_LOCATION));
                currentAsset.setUser_id(jsonObject.getLong(TAG_USER_ID));
                currentAsset.setOwner_id(jsonObject.getLong(TAG_OWNER_ID));
                currentAsset.setOwner_role_code(jsonObject.getString(TAG_OWNER_ROLE_CODE));
                // Read with getInt, unlike the other ids, so the setter receives an int.
                currentAsset.setBeneficiary_id(jsonObject.getInt(TAG_BENEFICIARY_ID));
                currentAsset.setBeneficiary_vatable(jsonObject.getBoolean(TAG_BENEFICIARY_VATABLE));
                currentAsset.setShop_id(jsonObject.getLong(TAG_SHOP_ID));
                currentAsset.setIs_portfolio(jsonObject.getBoolean(TAG_IS_PORTFOLIO));
                currentAsset.setApproved(jsonObject.getBoolean(TAG_APPROVED));
                currentAsset.setStatus(jsonObject.getString(TAG_STATUS));
                currentAsset.setPhoto(jsonObject.getString(TAG_PHOTO));
                currentAsset.setAsset_type_code(jsonObject.getString(TAG_ASSET_TYPE_CODE));
                currentAsset.setAsset_type_title(jsonObject.getString(TAG_ASSET_TYPE_TITLE));
                currentAsset.setMain_file(jsonObject.getString(TAG_MAIN_FILE));
                // Both file sizes are read with getInt, and a fractional number is truncated
                // toward zero.
                currentAsset.setMain_file_size_byte(jsonObject.getInt(TAG_MAIN_FILE_SIZE_BYTE));
                currentAsset.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                currentAsset.setPresent_file_size_byte(jsonObject.getInt(TAG_PRESENT_FILE_SIZE_BYTE));
                // A price such as 990.5 becomes 990 through getInt truncation.
                currentAsset.setPrice(jsonObject.getInt(TAG_PRICE));
                currentAsset.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                currentAsset.setDescription(jsonObject.getString(TAG_DESCRIPTION));
                currentAsset.setSlogan(jsonObject.getString(TAG_SLOGAN));
                // Sale, like, dislike, bookmark and hit counts are stored as strings, not numbers,
                // so any arithmetic on them needs a parse step.
                currentAsset.setTotalSaleCount(jsonObject.getString(TAG_TOTAL_SALE_COUNT));
                currentAsset.setLikesCount(jsonObject.getString(TAG_LIKES_COUNT));
                currentAsset.setDislikesCount(jsonObject.getString(TAG_DISLIKES_COUNT));
                currentAsset.setBookmarks(jsonObject.getString(TAG_BOOKMARKS));
                currentAsset.setHits(jsonObject.getString(TAG_HITS));
                currentAsset.setName(jsonObject.getString(TAG_NAME));
                currentAsset.setUser_market_request_status(jsonObject.getString(TAG_USER_MARKET_REQUEST_STATUS));
                currentAsset.setOwner_name(jsonObject.getString(TAG_OWNER_NAME));
                currentAsset.setOwner_photo(jsonObject.getString(TAG_OWNER_PHOTO));
                currentAsset.setCampaign_title(jsonObject.getString(TAG_CAMPAIGN_TITLE));
                currentAsset.setCampaign_photo(jsonObject.getString(TAG_CAMPAIGN_PHOTO));
                // The three timestamps are kept as raw strings, with no date parsing here.
                currentAsset.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                currentAsset.setCreated_at(jsonObject.getString(TAG_CREATED_AT));
                currentAsset.setUpdated_at(jsonObject.getString(TAG_UPDATED_AT));

                // Reached only when all forty reads succeed, so no partly filled asset enters the
                // list. For example, if element 1 of 3 lacks "slogan", only element 0 is returned.
                currentAssetList.add(currentAsset);
            }
        }catch (JSONException e) {
            // The exception is printed and swallowed; the return value alone cannot show whether
            // parsing stopped early.
            e.printStackTrace();
        }
        return currentAssetList;
    }

}
