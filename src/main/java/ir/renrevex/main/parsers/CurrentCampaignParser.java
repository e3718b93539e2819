/*
 * Turns the text of a JSON array of campaign records into a list of CurrentCampaign models, one
 * for each element, in array order. The key-name constants below feed parseJson. It creates a new
 * model for each element and copies every field into it through a setter, using the typed org.json
 * getters. Any JSONException is caught and printed, whether it comes from malformed text or from
 * one missing or mistyped key. The method then returns the models it finished before the failure,
 * so callers get a possibly shorter list instead of an exception. No state is kept between calls
 * beyond these constants.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentCampaign;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentCampaignParser {
    /**
     * These are the JSON key names looked up in each campaign object. Every key that parseJson
     * reads is required, because the get* methods throw when a key is absent instead of returning
     * a default.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_IS_FAKE="is_fake";
    private static final String TAG_STORAGE_PRESENT_LOCATION="storage_present_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION="storage_photo_location";
    private static final String TAG_USER_ROLE_CODE="user_role_code";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_BLOG_ID = "blog_id";
    private static final String TAG_ALBUM_ID = "album_id";
    private static final String TAG_LICENSE_REQUEST_TICKET_ID = "license_request_ticket_id";
    private static final String TAG_CHECKOUT_REQUEST_TICKET_ID = "checkout_request_ticket_id";
    private static final String TAG_CHECKOUT_STATUS = "checkout_status";
    private static final String TAG_APPROVED = "approved";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_STATUS_FA_GENERAL = "status_fa_general";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CLASS_FA = "class_fa";
    private static final String TAG_CLASS_EN = "class_en";
    private static final String TAG_PHOTO="main_photo";
    private static final String TAG_CAMPAIGN_TYPE_CODE = "campaign_type_code";
    private static final String TAG_BONUS_MIN ="bonus_min";
    private static final String TAG_BONUS_MAX = "bonus_max";
    private static final String TAG_CURRENT_BONUS = "current_bonus";
    private static final String TAG_BONUS_FEE= "bonus_fee";
    private static final String TAG_HITS = "hits";
    private static final String TAG_HITS_WARRANTY="hits_warranty";
    private static final String TAG_DOWNLOAD_IS_FREE = "download_is_free";
    private static final String TAG_HITS_PERCENT= "hits_percent";
    private static final String TAG_BONUS_FEE_VAT="bonus_fee_vat";
    private static final String TAG_BONUS_PAYMENTS_DONE = "bonus_payments_done";
    private static final String TAG_CHECKOUT_PAYMENT_DONE = "checkout_payment_done";
    private static final String TAG_USER_CONTRIBUTION_PAYMENT = "user_contribution_payment";
    private static final String TAG_USER_CONTRIBUTION_VAT = "user_contribution_vat";
    private static final String TAG_USER_CONTRIBUTION_FEE = "user_contribution_fee";
    private static final String TAG_USER_CONTRIBUTION_FEE_VAT = "user_contribution_fee_vat";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_ASSET_TYPE_TITLE = "asset_type_title";
    private static final String TAG_ASSET_TYPE_DETAILS = "asset_type_details";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_TARGET_SALE_AMOUNT = "target_sale_amount";
    private static final String TAG_TOTAL_SALE_AMOUNT = "total_sale_amount";
    private static final String TAG_TOTAL_SALE_COUNT = "total_sale_count";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT_FA_SHORT = "charged_at_fa_short";
    private static final String TAG_REMAINING_DAYS = "remaining_days";
    private static final String TAG_REMAINING_SHOW_DAYS= "remaining_show_days";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";


    /**
     * Returns a new list on each call, never null. Example: given [{full campaign}, {same but
     * without "slug"}, {full campaign}], the first object is added. Then getString(TAG_SLUG)
     * throws on the second, the catch prints the trace, and a list of size one is returned; the
     * third object is never read. "[]" gives an empty list. Text that is not a JSON array fails in
     * the constructor and also gives an empty list.
     */
    public ArrayList<CurrentCampaign> parseJson(String jsonResponse) {

        // Created before the try so that the catch path can still return it with the elements
        // already added.
        ArrayList<CurrentCampaign> currentCampaignArrayList = new ArrayList<>();
        try {

            // Throws JSONException when the text does not parse as a JSON array, for example when
            // it is a single JSON object, and control jumps straight to the catch.
            JSONArray jsonArrayCurrentCampaigns = new JSONArray(jsonResponse);
            for(int i = 0; i<jsonArrayCurrentCampaigns.length(); i++) {
                // getJSONObject throws if the element at this index is not an object, such as a
                // bare number or string, and that ends the loop here.
                JSONObject jsonObjectCurrentCampaign = jsonArrayCurrentCampaigns.getJSONObject(i);
                // A new model for each element, so no field values carry over from the previous
                // record.
                CurrentCampaign currentCampaign = new CurrentCampaign();

                // The id, user, blog, album and both ticket ids are read with getLong. A missing
                // key, or a value that cannot be read as a number, ends the whole parse, not just
                // this field.
                currentCampaign.setId(jsonObjectCurrentCampaign.getLong(TAG_ID));
                currentCampaign.setSlug(jsonObjectCurrentCampaign.getString(TAG_SLUG));
                // is_fake, approved, download_is_free and the two payment-done flags go through
                // getBoolean, which throws when the value cannot be read as a boolean.
                currentCampaign.setIs_fake(jsonObjectCurrentCampaign.getBoolean(TAG_IS_FAKE));
                currentCampaign.setStorage_photo_location(jsonObjectCurrentCampaign.getString(TAG_STORAGE_PHOTO_LOCATION));
                currentCampaign.setStorage_present_location(jsonObjectCurrentCampaign.getString(TAG_STORAGE_PRESENT_LOCATION));
                currentCampaign.setUser_role_code(jsonObjectCurrentCampaign.getString(TAG_USER_ROLE_CODE));
                currentCampaign.setUser_id(jsonObjectCurrentCampaign.getLong(TAG_USER_ID));
                currentCampaign.setBlog_id(jsonObjectCurrentCampaign.getLong(TAG_BLOG_ID));
                currentCampaign.setAlbum_id(jsonObjectCurrentCampaign.getLong(TAG_ALBUM_ID));
                currentCampaign.setLicense_request_ticket_id(jsonObjectCurrentCampaign.getLong(TAG_LICENSE_REQUEST_TICKET_ID));
                currentCampaign.setCheckout_request_ticket_id(jsonObjectCurrentCampaign.getLong(TAG_CHECKOUT_REQUEST_TICKET_ID));
                currentCampaign.setCheckout_status(jsonObjectCurrentCampaign.getString(TAG_CHECKOUT_STATUS));
                currentCampaign.setApproved(jsonObjectCurrentCampaign.getBoolean(TAG_APPROVED));
                currentCampaign.setStatus(jsonObjectCurrentCampaign.getString(TAG_STATUS));
                currentCampaign.setStatus_fa(jsonObjectCurrentCampaign.getString(TAG_STATUS_FA));
                currentCampaign.setStatus_fa_general(jsonObjectCurrentCampaign.getString(TAG_STATUS_FA_GENERAL));
                currentCampaign.setClass_en(jsonObjectCurrentCampaign.getString(TAG_CLASS_EN));
                currentCampaign.setClass_fa(jsonObjectCurrentCampaign.getString(TAG_CLASS_FA));
                currentCampaign.setPhoto(jsonObjectCurrentCampaign.getString(TAG_PHOTO));
                currentCampaign.setCampaign_type_code(jsonObjectCurrentCampaign.getString(TAG_CAMPAIGN_TYPE_CODE));
                // The bonus, hits, fee, VAT and user contribution figures are read as int. The
                // target and total sale amounts further down use getLong.
                currentCampaign.setBonus_min(jsonObjectCurrentCampaign.getInt(TAG_BONUS_MIN));
                currentCampaign.setBonus_max(jsonObjectCurrentCampaign.getInt(TAG_BONUS_MAX));
                currentCampaign.setCurrent_bonus(jsonObjectCurrentCampaign.getInt(TAG_CURRENT_BONUS));
                currentCampaign.setBonus_fee(jsonObjectCurrentCampaign.getInt(TAG_BONUS_FEE));
                currentCampaign.setHits(jsonObjectCurrentCampaign.getInt(TAG_HITS));
                currentCampaign.setHits_warranty(jsonObjectCurrentCampaign.getInt(TAG_HITS_WARRANTY));
                currentCampaign.setDownload_is_free(jsonObjectCurrentCampaign.getBoolean(TAG_DOWNLOAD_IS_FREE));
                currentCampaign.setHits_percent(jsonObjectCurrentCampaign.getInt(TAG_HITS_PERCENT));
                currentCampaign.setBonus_fee_vat(jsonObjectCurrentCampaign.getInt(TAG_BONUS_FEE_VAT));
                currentCampaign.setBonus_payments_done(jsonObjectCurrentCampaign.getBoolean(TAG_BONUS_PAYMENTS_DONE));
                currentCampaign.setCheckout_payment_done(jsonObjectCurrentCampaign.getBoolean(TAG_CHECKOUT_PAYMENT_DONE));
                currentCampaign.setUser_contribution_payment(jsonObjectCurrentCampaign.getInt(TAG_USER_CONTRIBUTION_PAYMENT));
                currentCampaign.setUser_contribution_vat(jsonObjectCurrentCampaign.getInt(TAG_USER_CONTRIBUTION_VAT));
                currentCampaign.setUser_contribution_fee(jsonObjectCurrentCampaign.getInt(TAG_USER_CONTRIBUTION_FEE));
                currentCampaign.setUser_contribution_fee_vat(jsonObjectCurrentCampaign.getInt(TAG_USER_CONTRIBUTION_FEE_VAT));
                currentCampaign.setAsset_type_code(jsonObjectCurrentCampaign.getString(TAG_ASSET_TYPE_CODE));
                currentCampaign.setAsset_type_title(jsonObjectCurrentCampaign.getString(TAG_ASSET_TYPE_TITLE));
                currentCampaign.setAsset_type_details(jsonObjectCurrentCampaign.getString(TAG_ASSET_TYPE_DETAILS));
                currentCampaign.setIntroduction(jsonObjectCurrentCampaign.getString(TAG_INTRODUCTION));
                currentCampaign.setDescription(jsonObjectCurrentCampaign.getString(TAG_DESCRIPTION));
                currentCampaign.setPresent_file(jsonObjectCurrentCampaign.getString(TAG_PRESENT_FILE));
                // The sale amounts come through getLong, so values beyond the int range are kept
                // whole. The sale count just below is an int.
                currentCampaign.setTarget_sale_amount(jsonObjectCurrentCampaign.getLong(TAG_TARGET_SALE_AMOUNT));
                currentCampaign.setTotal_sale_amount(jsonObjectCurrentCampaign.getLong(TAG_TOTAL_SALE_AMOUNT));
                currentCampaign.setTotal_sale_count(jsonObjectCurrentCampaign.getInt(TAG_TOTAL_SALE_COUNT));
                // The time and day fields, including remaining_days and remaining_show_days, are
                // taken as text with getString and stored as they arrive. No date or number
                // conversion happens in this parser.
                currentCampaign.setCharged_ago(jsonObjectCurrentCampaign.getString(TAG_CHARGED_AGO));
                currentCampaign.setCharged_at(jsonObjectCurrentCampaign.getString(TAG_CHARGED_AT));
                currentCampaign.setCharged_at_fa_short(jsonObjectCurrentCampaign.getString(TAG_CHARGED_AT_FA_SHORT));
                currentCampaign.setRemaining_days(jsonObjectCurrentCampaign.getString(TAG_REMAINING_DAYS));
                currentCampaign.setRemaining_show_days(jsonObjectCurrentCampaign.getString(TAG_REMAINING_SHOW_DAYS));
                currentCampaign.setCharged_at(jsonObjectCurrentCampaign.getString(TAG_CHARGED_AT));
                currentCampaign.setCreated_at(jsonObjectCurrentCampaign.getString(TAG_CREATED_AT));
                currentCampaign.setUpdated_at(jsonObjectCurrentCampaign.getString(TAG_UPDATED_AT));

                // The model is added only after every field is set, so the list never holds a
                // half-filled model. A throw on any earlier field drops this record and every
                // record after it.
                currentCampaignArrayList.add(currentCampaign);
            }

        } catch (JSONException e) {
            // The failure is only printed to standard error. The caller can tell a failed parse
            // from a short or empty result only by the list size.
            e.printStackTrace();
        }
        // Reached on both the normal path and the exception path.
        return currentCampaignArrayList;
    }
}
