/*
 * Turns a JSON array of checkout objects into CampaignCheckout records in array order. The id,
 * campaign_id and agent_id are read as long, payment as int and payment_done as a boolean, while
 * the agent name and photo, checkout_sheba and updated_at_fa are read as text.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CampaignCheckout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignCheckoutParser {
    private static final String TAG_ID ="id";
    private static final String TAG_CAMPAIGN_ID = "campaign_id";
    private static final String TAG_AGENT_ID = "agent_id";
    private static final String TAG_AGENT_NAME = "agent_name";
    private static final String TAG_AGENT_PHOTO = "agent_photo";
    private static final String TAG_PAYMENT = "payment";
    private static final String TAG_PAYMENT_DONE = "payment_done";
    private static final String TAG_CHECKOUT_SHEBA = "checkout_sheba";
    private static final String TAG_UPDATED_AT_FA = "updated_at_fa";

    /**
     * Keeps no state and never returns null. Malformed text, or any element missing one of the
     * nine keys, makes the outer catch print the trace and return the checkouts read before it.
     */
    public ArrayList<CampaignCheckout> parseJson(String s) {

        ArrayList<CampaignCheckout> campaignCheckouts = new ArrayList<CampaignCheckout>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                CampaignCheckout campaignCheckout = new CampaignCheckout();
                campaignCheckout.setId(jb.getLong(TAG_ID));
                campaignCheckout.setCampaign_id(jb.getLong(TAG_CAMPAIGN_ID));
                campaignCheckout.setAgent_id(jb.getLong(TAG_AGENT_ID));
                campaignCheckout.setAgent_name(jb.getString(TAG_AGENT_NAME));
                campaignCheckout.setAgent_photo(jb.getString(TAG_AGENT_PHOTO));
                campaignCheckout.setPayment(jb.getInt(TAG_PAYMENT));
                // payment_done goes through getBoolean, so JSON true/false or the strings
                // "true"/"false" are accepted. A 1 or 0 throws and ends the parse.
                campaignCheckout.setPayment_done(jb.getBoolean(TAG_PAYMENT_DONE));
                // checkout_sheba and updated_at_fa are copied as raw text, with no format or
                // length check here.
                campaignCheckout.setCheckout_sheba(jb.getString(TAG_CHECKOUT_SHEBA));
                campaignCheckout.setUpdated_at_fa(jb.getString(TAG_UPDATED_AT_FA));

                campaignCheckouts.add(campaignCheckout);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return campaignCheckouts;
    }
}
