/*
 * Turns the text of a JSON array into a list of CurrentMarket models, one for each element, in
 * array order. parseJson fills a new model through its setters, reading every key as required. The
 * first JSONException is caught and printed, and the markets completed before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentMarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentMarketParser {
    /**
     * Key names read from each market object. Unlike the other parsers, there are no slug, photo
     * or storage keys.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";

    private static final String TAG_MARKET_USER_ROLE_CODE = "market_user_role_code";
    private static final String TAG_MARKET_REQUEST_STATUS = "market_request_status";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_MEMBERS_COUNT = "members_count";
    private static final String TAG_SUB_DOMAIN_EN = "sub_domain_en";
    private static final String TAG_WEB_PREFIX_FA = "web_prefix_fa";
    private static final String TAG_MARKET_CODE="market_code";
    private static final String TAG_TYPE_CODE = "type_code";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";
    private static final String TAG_MEMBERSHIP_COST = "membership_cost";


    /**
     * Returns a new, non-null list. It is empty for "[]" or for text that is not a JSON array, and
     * shorter than the array when an element fails.
     */
    public ArrayList<CurrentMarket> parseJson(String jsonResponse) {

        ArrayList<CurrentMarket> currentMarketArrayList = new ArrayList<>();
        try {

            JSONArray jsonArrayCurrentMarkets = new JSONArray(jsonResponse);
            for(int i = 0; i<jsonArrayCurrentMarkets.length(); i++) {
                JSONObject jsonObjectCurrentMarket = jsonArrayCurrentMarkets.getJSONObject(i);
                CurrentMarket currentMarket = new CurrentMarket();
                currentMarket.setId(jsonObjectCurrentMarket.getLong(TAG_ID));
                currentMarket.setUser_id(jsonObjectCurrentMarket.getLong(TAG_USER_ID));
                currentMarket.setMarket_user_role_code(jsonObjectCurrentMarket.getString(TAG_MARKET_USER_ROLE_CODE));
                currentMarket.setIntroduction(jsonObjectCurrentMarket.getString(TAG_INTRODUCTION));
                currentMarket.setDescription(jsonObjectCurrentMarket.getString(TAG_DESCRIPTION));
                currentMarket.setMarket_request_status(jsonObjectCurrentMarket.getString(TAG_MARKET_REQUEST_STATUS));
                // bookmarks is read with getInt, as are members_count and membership_cost below. A
                // value that cannot be read as a number ends the parse.
                currentMarket.setBookmarks(jsonObjectCurrentMarket.getInt(TAG_BOOKMARKS));
                // The sub_domain_en value is passed to setSob_domain_en.
                currentMarket.setSob_domain_en(jsonObjectCurrentMarket.getString(TAG_SUB_DOMAIN_EN));
                currentMarket.setWeb_prefix_fa(jsonObjectCurrentMarket.getString(TAG_WEB_PREFIX_FA));
                currentMarket.setMarket_code(jsonObjectCurrentMarket.getString(TAG_MARKET_CODE));
                currentMarket.setType_code(jsonObjectCurrentMarket.getString(TAG_TYPE_CODE));
                // membership_cost is an int, so it is limited to the int range.
                currentMarket.setMembership_cost(jsonObjectCurrentMarket.getInt(TAG_MEMBERSHIP_COST));
                currentMarket.setMembers_count(jsonObjectCurrentMarket.getInt(TAG_MEMBERS_COUNT));
                currentMarket.setCharged_at(jsonObjectCurrentMarket.getString(TAG_CHARGED_AT));
                currentMarket.setCreated_at(jsonObjectCurrentMarket.getString(TAG_CREATED_AT));
                currentMarket.setUpdated_at(jsonObjectCurrentMarket.getString(TAG_UPDATED_AT));




                // Reached only when every key above was read, so a failing market is never
                // half-added.
                currentMarketArrayList.add(currentMarket);
            }

        } catch (JSONException e) {
            // Swallowed after printing. Callers see only the list size.
            e.printStackTrace();
        }
        return currentMarketArrayList;
    }
}
