/*
 * Turns a JSON array text into a list of UserCampaign objects, one per array element, by copying a
 * fixed set of named keys into setters. Elements whose introduction value is exactly "-1" are left
 * out of the result. Every key is read with a strict getter, so one missing or unconvertible value
 * raises JSONException, which ends the whole loop. The exception is caught and printed, and the
 * entries built before that point are still returned, so the caller receives a shortened list
 * rather than an error.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserCampaign;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, so one instance can be reused for any number of parseJson calls.
 */
public class UserCampaignParser {

    /**
     * Each TAG_ constant is a key expected in every campaign object; the key text must match the
     * server's field names exactly, because every lookup below fails on a missing key.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_BLOG_ID = "blog_id";
    private static final String TAG_ALBUM_ID = "album_id";
    private static final String TAG_CAMPAIGN_TYPE_CODE = "campaign_type_code";
    private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
    private static final String TAG_BONUS_MIN = "bonus_min";
    private static final String TAG_BONUS_MAX = "bonus_max";
    private static final String TAG_CURRENT_BONUS = "current_bonus";
    private static final String TAG_BONUS_FEE = "bonus_fee";
    private static final String TAG_BONUS_FEE_VAT = "bonus_fee_vat";
    private static final String TAG_HITS = "hits";
    private static final String TAG_HITS_WARRANTY = "hits_warranty";
    private static final String TAG_HITS_PERCENT = "hits_percent";
    private static final String TAG_CHECKOUT_PAYMENT_DONE = "checkout_payment_done";
    private static final String TAG_CHECKOUT_STATUS = "checkout_status";
    private static final String TAG_REMAINING_DAYS = "remaining_days";
    private static final String TAG_REMAINING_CHECKOUT_DAYS = "remaining_checkout_days";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_STATUS_BLOG = "status_blog";
    private static final String TAG_STATUS_BLOG_FA = "status_blog_fa";
    private static final String TAG_STATUS_ALBUM = "status_album";
    private static final String TAG_STATUS_ALBUM_FA = "status_album_fa";
    private static final String TAG_UPLOADS_TOTAL_COUNT = "uploads_total_count";
    private static final String TAG_UPLOADS_SHOWING_COUNT = "uploads_showing_count";
    private static final String TAG_CAMPAIGN_LIFE_DAYS = "campaign_life_days";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT_FA = "charged_at_fa";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_EXPIRING_DATE_FA = "expiring_date_fa";
    private static final String TAG_SHOW_EXPIRING_DATE_FA = "show_expiring_date_fa";

    /**
     * Result order follows the array order, minus skipped elements; an empty array "[]" yields an
     * empty list, not null.
     */
    public ArrayList<UserCampaign> parseJson(String jsonStr){


        // Created outside the try block so that, when parsing fails partway, the campaigns already
        // added can still be returned after the catch.
        ArrayList<UserCampaign> UserCampaign_s = new ArrayList<>();

        try{
            // Throws JSONException when the text is not a JSON array (for example a JSON object or
            // an error page), which lands in the catch and gives an empty list.
            JSONArray jsonArray = new JSONArray(jsonStr);

            for(int i=0; i<jsonArray.length(); i++){

                // Throws if the element at i is not an object, such as a bare number, aborting the
                // rest of the array.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Elements with introduction "-1" are skipped without reading any other key, so
                // such an element may lack every other field and still cause no error; for example
                // [{A},{introduction:"-1"},{C}] gives a two-item list. If the introduction key
                // itself is missing, getString throws and parsing stops here.
                if(jsonObject.getString(TAG_INTRODUCTION).equals("-1")){

                }else{
                    // A fresh object per element, so no values carry over from one campaign to the
                    // next.
                    UserCampaign userCampaign = new UserCampaign();

                    // getLong, getInt and getBoolean throw when the key is absent or its value
                    // cannot be converted, so a single bad field aborts this element and all later
                    // ones.
                    userCampaign.setId(jsonObject.getLong(TAG_ID));
                    userCampaign.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                    userCampaign.setStorage_present_location(jsonObject.getString(TAG_STORAGE_PRESENT_LOCATION));
                    userCampaign.setUser_id(jsonObject.getLong(TAG_USER_ID));
                    userCampaign.setBlog_id(jsonObject.getLong(TAG_BLOG_ID));
                    userCampaign.setAlbum_id(jsonObject.getLong(TAG_ALBUM_ID));
                    userCampaign.setCampaign_type_code(jsonObject.getString(TAG_CAMPAIGN_TYPE_CODE));
                    userCampaign.setAsset_type_code(jsonObject.getString(TAG_ASSET_TYPE_CODE));
                    // The bonus, fee and hits values are read as int, so a fractional or very
                    // large number in the JSON is converted by org.json rather than rejected when
                    // it is numeric.
                    userCampaign.setBonus_min(jsonObject.getInt(TAG_BONUS_MIN));
                    userCampaign.setBonus_max(jsonObject.getInt(TAG_BONUS_MAX));
                    userCampaign.setCurrent_bonus(jsonObject.getInt(TAG_CURRENT_BONUS));
                    userCampaign.setBonus_fee(jsonObject.getInt(TAG_BONUS_FEE));
                    userCampaign.setBonus_fee_vat(jsonObject.getInt(TAG_BONUS_FEE_VAT));
                    userCampaign.setHits(jsonObject.getInt(TAG_HITS));
                    userCampaign.setHits_warranty(jsonObject.getInt(TAG_HITS_WARRANTY));
                    userCampaign.setHits_percent(jsonObject.getInt(TAG_HITS_PERCENT));
                    // Uses org.json's boolean conversion, which takes JSON true/false or the
                    // strings "true"/"false" in any case; other values throw.
                    userCampaign.setCheckout_payment_done(jsonObject.getBoolean(TAG_CHECKOUT_PAYMENT_DONE));
                    userCampaign.setCheckout_status(jsonObject.getString(TAG_CHECKOUT_STATUS));
                    userCampaign.setRemaining_days(jsonObject.getInt(TAG_REMAINING_DAYS));
                    userCampaign.setRemaining_checkout_days(jsonObject.getInt(TAG_REMAINING_CHECKOUT_DAYS));
                    userCampaign.setStatus(jsonObject.getString(TAG_STATUS));
                    userCampaign.setStatus_fa(jsonObject.getString(TAG_STATUS_FA));
                    userCampaign.setStatus_blog(jsonObject.getString(TAG_STATUS_BLOG));
                    userCampaign.setStatus_blog_fa(jsonObject.getString(TAG_STATUS_BLOG_FA));
                    userCampaign.setStatus_album(jsonObject.getString(TAG_STATUS_ALBUM));
                    userCampaign.setStatus_album_fa(jsonObject.getString(TAG_STATUS_ALBUM_FA));
                    userCampaign.setUploads_total_count(jsonObject.getInt(TAG_UPLOADS_TOTAL_COUNT));
                    userCampaign.setUploads_showing_count(jsonObject.getInt(TAG_UPLOADS_SHOWING_COUNT));
                    userCampaign.setCampaign_life_days(jsonObject.getInt(TAG_CAMPAIGN_LIFE_DAYS));
                    userCampaign.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                    userCampaign.setPhoto(jsonObject.getString(TAG_PHOTO));
                    // Read a second time here; every stored campaign therefore has an introduction
                    // other than "-1".
                    userCampaign.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                    userCampaign.setUser_name(jsonObject.getString(TAG_USER_NAME));
                    userCampaign.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                    userCampaign.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                    userCampaign.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                    userCampaign.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                    userCampaign.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                    userCampaign.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                    userCampaign.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                    userCampaign.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    userCampaign.setCharged_at_fa(jsonObject.getString(TAG_CHARGED_AT_FA));
                    userCampaign.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    userCampaign.setCreated_at(jsonObject.getString(TAG_CREATED_AT));
                    userCampaign.setCreated_at_fa(jsonObject.getString(TAG_CREATED_AT_FA));
                    userCampaign.setExpiring_date_fa(jsonObject.getString(TAG_EXPIRING_DATE_FA));
                    userCampaign.setShow_expiring_date_fa(jsonObject.getString(TAG_SHOW_EXPIRING_DATE_FA));
                    // Added only after every field was read, so the list never holds a half-filled
                    // campaign.
                    UserCampaign_s.add(userCampaign);
                }


            }

        }
        catch (JSONException e){
            // Failures are only printed; the caller cannot tell a short list caused by an error
            // from a genuinely short array.
            e.printStackTrace();
        }

        // Returns every campaign completed before any failure, possibly an empty list.
        return UserCampaign_s;

    }
}
