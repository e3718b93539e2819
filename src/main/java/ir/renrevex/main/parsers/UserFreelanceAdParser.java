package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserFreelanceAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds UserFreelanceAd objects from a JSON array, dropping elements whose introduction is "-1".
 */
public class UserFreelanceAdParser {

    private static final String TAG_ID = "id";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
    private static final String TAG_FREELANCE_ID = "freelance_id";
    private static final String TAG_FREELANCE_TITLE = "freelance_title";
    private static final String TAG_PORTFOLIO_ID = "portfolio_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_STATUS_FA = "status_fa";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_EDITABLE = "editable";
    private static final String TAG_PHOTO = "main_photo";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_HITS = "hits";
    private static final String TAG_USER_NAME = "name";
    private static final String TAG_USER_VERIFIED = "user_verified";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AGO = "charged_ago";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";

    /**
     * Never returns null. An empty array or unparseable input gives an empty list.
     */
    public ArrayList<UserFreelanceAd> parseJson(String jsonStr){


        ArrayList<UserFreelanceAd> freelance_ad_s = new ArrayList<>();

        try{
            JSONArray jsonArray = new JSONArray(jsonStr);

            for(int i=0; i<jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The skip check requires "introduction" on every element. Without it, the
                // JSONException ends the loop for all later elements too.
                if(jsonObject.getString(TAG_INTRODUCTION).equals("-1")){

                }else{
                    UserFreelanceAd ad = new UserFreelanceAd();

                    ad.setId(jsonObject.getLong(TAG_ID));
                    ad.setStorage_photo_location(jsonObject.getString(TAG_STORAGE_PHOTO_LOCATION));
                    ad.setStorage_present_location(jsonObject.getString(TAG_STORAGE_PRESENT_LOCATION));
                    // freelance_id and portfolio_id are read as long and must be numbers or
                    // numeric strings. A JSON null throws.
                    ad.setFreelance_id(jsonObject.getLong(TAG_FREELANCE_ID));
                    ad.setFreelance_title(jsonObject.getString(TAG_FREELANCE_TITLE));
                    ad.setPortfolio_id(jsonObject.getLong(TAG_PORTFOLIO_ID));
                    ad.setStatus(jsonObject.getString(TAG_STATUS));
                    ad.setStatus_fa(jsonObject.getString(TAG_STATUS_FA));
                    ad.setSubject_en(jsonObject.getString(TAG_SUBJECT_EN));
                    // editable must be a JSON boolean or the string "true" or "false" in any case.
                    // Anything else ends parsing.
                    ad.setEditable(jsonObject.getBoolean(TAG_EDITABLE));
                    ad.setPhoto(jsonObject.getString(TAG_PHOTO));
                    ad.setIntroduction(jsonObject.getString(TAG_INTRODUCTION));
                    ad.setHits(jsonObject.getString(TAG_HITS));
                    ad.setUser_name(jsonObject.getString(TAG_USER_NAME));
                    ad.setUser_verified(jsonObject.getBoolean(TAG_USER_VERIFIED));
                    ad.setSticker_image_right(jsonObject.getString(TAG_STICKER_IMAGE_RIGHT));
                    ad.setSticker_image_left(jsonObject.getString(TAG_STICKER_IMAGE_LEFT));
                    ad.setSticker_text(jsonObject.getString(TAG_STICKER_TEXT));
                    ad.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    ad.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    ad.setSticker_text_color(jsonObject.getString(TAG_STICKER_TEXT_COLOR));
                    ad.setSticker_back_color(jsonObject.getString(TAG_STICKER_BACK_COLOR));
                    ad.setPresent_file(jsonObject.getString(TAG_PRESENT_FILE));
                    ad.setCharged_ago(jsonObject.getString(TAG_CHARGED_AGO));
                    ad.setCharged_at(jsonObject.getString(TAG_CHARGED_AT));
                    ad.setCreated_at(jsonObject.getString(TAG_CREATED_AT));
                    freelance_ad_s.add(ad);
                }


            }

        }
        catch (JSONException e){
            // Parsing stops at the first bad element. The returned list holds only the ads parsed
            // before it, and the caller is not told.
            e.printStackTrace();
        }

        return freelance_ad_s;

    }
}
