package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MainListMarket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds MainListMarket items. No photo, sticker or verified keys are read here, but every key
 * listed below is required.
 */
public class MainListMarketParser {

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
        ArrayList<MainListMarket> remoteRequestLists = new ArrayList<>();
        try {

            JSONArray jArray = new JSONArray(data);

            for(int i=0;i<jArray.length();i++){
                JSONObject jsonObject = jArray.getJSONObject(i);

                MainListMarket remoteRequestList = new MainListMarket();
                remoteRequestList.setId(jsonObject.getLong(TAG_ID));
                remoteRequestList.setUser_id(jsonObject.getLong(TAG_USER_ID));
                remoteRequestList.setSubject(jsonObject.getString(TAG_SUBJECT));
                remoteRequestList.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                remoteRequestList.setName(jsonObject.getString(TAG_NAME));
                remoteRequestList.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                remoteRequestList.setWeb_prefix_fa(jsonObject.getString(TAG_WEB_PREFIX_FA));
                remoteRequestList.setMarket_code(jsonObject.getString(TAG_MARKET_CODE));
                // membership_cost must be numeric, or a string holding a number. A fractional
                // value is cut to its integer part.
                remoteRequestList.setMembership_cost(jsonObject.getInt(TAG_MEMBERSHIP_COST));
                remoteRequestList.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                remoteRequestList.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));

                // Added after all reads succeed, so a failing element is never half added.
                remoteRequestLists.add(remoteRequestList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return remoteRequestLists;
    }
}
