/*
 * Parses a JSON array string into MarketDetails objects, one per element, copying every field from
 * a fixed key. The element's "id" is stored as market_id, can_request_market and paused are
 * booleans, membership_cost and market_settings_last_payment are ints, and all other values are
 * kept as text. Each key must be present in every element because only throwing accessors are
 * used. The first JSONException ends the loop and is printed, and the method returns the markets
 * read before it. It returns an empty list when the input is not a JSON array of objects.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.MarketDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketDetailsParser {

    /**
     * Key names in the JSON objects. Each one is read exactly once per element in parseJson.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_MARKET_USER_NAME = "market_user_name";
    private static final String TAG_MARKET_USER_INQUIRY_ID = "market_user_inquiry_id";
    private static final String TAG_MARKET_USER_ROLE_CODE = "market_user_role_code";
    private static final String TAG_ENAMAD_TYPE = "enamad_type";
    private static final String TAG_WEB_ADDRESS = "web_address";
    private static final String TAG_SUB_DOMAIN_EN = "sub_domain_en";
    private static final String TAG_MARKET_CODE = "market_code";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_WEB_PREFIX_FA = "web_prefix_fa";
    private static final String TAG_FAKE_USER_ONE_PHONE = "fake_user_one_phone";
    private static final String TAG_FAKE_USER_TWO_PHONE = "fake_user_two_phone";
    private static final String TAG_FAKE_USER_OTP = "fake_user_otp";
    private static final String TAG_ENAMAD_CODE = "enamad_code";
    private static final String TAG_GATEWAY_OPERATOR = "gateway_operator";
    /**
     * Stored through getString, so a numeric amount in the JSON is kept as its text form.
     */
    private static final String TAG_MARKET_GATEWAY_TEST_PAYMENT_AMOUNT = "market_gateway_test_payment_amount";
    private static final String TAG_TYPE_CODE = "type_code";
    private static final String TAG_MARKET_TYPE_FA = "market_type_fa";
    private static final String TAG_CAN_REQUEST_MARKET = "can_request_market";
    private static final String TAG_MARKET_REQUEST_STATUS = "market_request_status";
    private static final String TAG_MARKET_REQUEST_STATUS_FA = "market_request_status_fa";
    private static final String TAG_MEMBERSHIP_STATUS_FA = "membership_status_fa";
    private static final String TAG_WEB_SHOWING_STATUS_FA = "web_showing_status_fa";
    private static final String TAG_LIST_SHOWING_STATUS_FA = "list_showing_status_fa";
    private static final String TAG_GATEWAY_CONNECTION_STATUS_FA = "gateway_connection_status_fa";
    private static final String TAG_MEMBERSHIP_COST = "membership_cost";
    private static final String TAG_PAUSED = "paused";
    private static final String TAG_MARKET_SETTINGS_LAST_PAYMENT = "market_settings_last_payment";

    /**
     * Works like the other parsers in this package. The setters below are called in a fixed order,
     * but each reads its own key, so the order only decides which missing key is reported first.
     */
    public ArrayList<MarketDetails> parseJson(String jsonArray){
        ArrayList<MarketDetails> marketDetailsArrayList = new ArrayList<>();
        try
        {
            JSONArray jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject jObject = jArray.getJSONObject(i);
                MarketDetails marketDetails = new MarketDetails();

                // The JSON "id" key fills market_id, not a field named id.
                marketDetails.setMarket_id(jObject.getLong(TAG_ID));
                marketDetails.setMarket_user_name(jObject.getString(TAG_MARKET_USER_NAME));
                marketDetails.setMarket_user_inquiry_id(jObject.getString(TAG_MARKET_USER_INQUIRY_ID));
                marketDetails.setMarket_user_role_code(jObject.getString(TAG_MARKET_USER_ROLE_CODE));
                marketDetails.setEnamad_type(jObject.getString(TAG_ENAMAD_TYPE));
                marketDetails.setWeb_address(jObject.getString(TAG_WEB_ADDRESS));
                marketDetails.setSub_domain_en(jObject.getString(TAG_SUB_DOMAIN_EN));
                marketDetails.setMarket_code(jObject.getString(TAG_MARKET_CODE));
                marketDetails.setDescription(jObject.getString(TAG_DESCRIPTION));
                marketDetails.setIntroduction(jObject.getString(TAG_INTRODUCTION));
                marketDetails.setWeb_prefix_fa(jObject.getString(TAG_WEB_PREFIX_FA));
                marketDetails.setFake_user_one_phone(jObject.getString(TAG_FAKE_USER_ONE_PHONE));
                marketDetails.setFake_user_two_phone(jObject.getString(TAG_FAKE_USER_TWO_PHONE));
                marketDetails.setFake_user_otp(jObject.getString(TAG_FAKE_USER_OTP));
                marketDetails.setEnamad_code(jObject.getString(TAG_ENAMAD_CODE));
                marketDetails.setGateway_operator(jObject.getString(TAG_GATEWAY_OPERATOR));
                // The test payment amount stays a string even if the JSON holds a number, since
                // getString coerces it.
                marketDetails.setMarket_gateway_test_payment_amount(jObject.getString(TAG_MARKET_GATEWAY_TEST_PAYMENT_AMOUNT));
                marketDetails.setType_code(jObject.getString(TAG_TYPE_CODE));
                marketDetails.setMarket_type_fa(jObject.getString(TAG_MARKET_TYPE_FA));
                marketDetails.setMembership_status_fa(jObject.getString(TAG_MEMBERSHIP_STATUS_FA));
                // getBoolean throws for values that cannot be read as a boolean, which stops
                // parsing of this and every later market.
                marketDetails.setCan_request_market(jObject.getBoolean(TAG_CAN_REQUEST_MARKET));
                marketDetails.setMarket_request_status(jObject.getString(TAG_MARKET_REQUEST_STATUS));
                marketDetails.setMarket_request_status_fa(jObject.getString(TAG_MARKET_REQUEST_STATUS_FA));
                marketDetails.setWeb_showing_status_fa(jObject.getString(TAG_WEB_SHOWING_STATUS_FA));
                marketDetails.setList_showing_status_fa(jObject.getString(TAG_LIST_SHOWING_STATUS_FA));
                marketDetails.setGateway_connection_status_fa(jObject.getString(TAG_GATEWAY_CONNECTION_STATUS_FA));
                // getInt coerces numeric JSON values, so a fractional cost is truncated to an int.
                // Text that is not numeric throws and ends parsing.
                marketDetails.setMembership_cost(jObject.getInt(TAG_MEMBERSHIP_COST));
                marketDetails.setPaused(jObject.getBoolean(TAG_PAUSED));
                // market_settings_last_payment is read as an int in the same way as
                // membership_cost.
                marketDetails.setMarket_settings_last_payment(jObject.getInt(TAG_MARKET_SETTINGS_LAST_PAYMENT));

                marketDetailsArrayList.add(marketDetails);
            }
        }
        catch (JSONException e)
        {
            // Printed and swallowed. The caller cannot tell a partial list from a complete one
            // except by comparing its size with the array length.
            e.printStackTrace();
        }
        return marketDetailsArrayList;
    }
}
