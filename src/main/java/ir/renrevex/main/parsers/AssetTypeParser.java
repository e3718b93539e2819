/*
 * Converts a JSON array of asset type objects into AssetType instances in array order, reading
 * nine keys named by the TAG_ constants. All the work happens in one parseJson call, and the class
 * holds no other state, so the same instance can be reused.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.AssetType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetTypeParser {
    private static final String TAG_ID ="id";
    private static final String TAG_ASSET_TYPE = "asset_type";
    private static final String TAG_ASSET_TYPE_DETAILS = "asset_type_details";
    private static final String TAG_DISPLAY_LOCATION_TAGS = "display_location_tags";
    private static final String TAG_ASSET_TYPE_MIME_TYPES = "asset_type_mime_types";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_ASSET_CAMPAIGN_PRICE = "asset_campaign_price";
    private static final String TAG_ASSET_TYPE_EXTENSIONS = "asset_type_extensions";
    private static final String TAG_SHOW_IN_CAMPAIGN = "show_in_campaign";

    /**
     * Every key is read with a strict getter. A missing key, or an asset_campaign_price or
     * show_in_campaign value that cannot be converted to int or boolean, throws JSONException.
     * Because the catch sits outside the loop, parsing stops there and the assets read before it
     * are still returned.
     */
    public ArrayList<AssetType> parseJson(String s) {

        ArrayList<AssetType> assetTypes = new ArrayList<AssetType>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                AssetType assetType = new AssetType();
                assetType.setId(jb.getLong(TAG_ID));
                assetType.setAsset_type(jb.getString(TAG_ASSET_TYPE));
                assetType.setAsset_type_details(jb.getString(TAG_ASSET_TYPE_DETAILS));
                assetType.setAsset_type_extensions(jb.getString(TAG_ASSET_TYPE_EXTENSIONS));
                assetType.setAsset_type_mime_types(jb.getString(TAG_ASSET_TYPE_MIME_TYPES));
                assetType.setDisplay_location_tags(jb.getString(TAG_DISPLAY_LOCATION_TAGS));
                assetType.setAsset_type_code(jb.getString(TAG_ASSET_TYPE_CODE));
                assetType.setAsset_campaign_price(jb.getInt(TAG_ASSET_CAMPAIGN_PRICE));
                assetType.setShow_in_campaign(jb.getBoolean(TAG_SHOW_IN_CAMPAIGN));

                // The add comes after all nine setters, so an element that fails partway through
                // never enters the list half-filled.
                assetTypes.add(assetType);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assetTypes;
    }
}
