/*
 * Converts JSON array text into MainListMarket records with ids, subject text, name, introduction,
 * web prefix, market code, membership cost and charge times. Unlike the other list parsers here,
 * it reads no photo or sticker keys. The first JSONException ends parsing, prints the trace and
 * leaves the records built so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListMarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListMarketParser {

    /**
     * Each of these twelve keys is required in every element.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_NAME = "name";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_MARKET_CODE = "market_code";
    private static final String TAG_WEB_PREFIX_FA = "web_prefix_fa";
    private static final String TAG_MEMBERSHIP_COST = "membership_cost";

    @SuppressWarnings("unused")
	public ArrayList<MainListMarket> parseJson(String data) {
        ArrayList<MainListMarket> markets = new ArrayList<>();
        try {

            // Text that is not a JSON array throws here and produces an empty list.
            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListMarket market = new MainListMarket();
                market.setId(jsonObject.getLong(TAG_ID));
                market.setUser_id(jsonObject.getLong(TAG_USER_ID));
                market.setSubject(jsonObject.getString(TAG_SUBJECT));
                market.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                market.setName(jsonObject.getString(TAG_NAME));
                market.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                market.setWeb_prefix_fa(jsonObject.getString(TAG_WEB_PREFIX_FA));
                market.setMarket_code(jsonObject.getString(TAG_MARKET_CODE));
                // getInt accepts a number or a numeric string and drops any fraction, so 12.7 is
                // stored as 12.
                market.setMembership_cost(jsonObject.getInt(TAG_MEMBERSHIP_COST));
                market.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                market.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));

                // Added only after all eleven setters succeed.
                markets.add(market);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty list for "[]" and otherwise the records parsed before any failure.
        return markets;
    }
}
