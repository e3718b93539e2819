/*
 * Converts a JSON array of campaign asset objects into CampaignAsset instances, reading
 * thirty-five keys per object and keeping the array order. Each record combines the asset itself
 * (storage locations, files and their sizes, price, texts, status strings and flags) with the
 * details of its user, its beneficiary and its owner, all flattened into one object. Every key is
 * required, so one gap in an element ends parsing at that element. The parser holds no state
 * beyond its constant key names.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CampaignAsset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignAssetParser {
    private static final String TAG_ID ="id";
    private static final String TAG_STORAGE_FILE_LOCATION ="storage_file_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION ="storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION ="storage_present_location";
    private static final String TAG_NAME ="name";
    private static final String TAG_PRICE ="price";
    /**
     * Some constant names differ from their key text: TAG_PHOTO reads "main_photo" and TAG_USER_ID
     * reads "user_identification". Renaming a constant changes nothing in the JSON read, but
     * editing its string does.
     */
    private static final String TAG_PHOTO ="main_photo";
    private static final String TAG_USER_PHOTO ="user_photo";
    private static final String TAG_USER_ID ="user_identification";
    private static final String TAG_USER_ROLE_CODE ="user_role_code";
    private static final String TAG_BENEFICIARY_ID ="beneficiary_id";
    private static final String TAG_USER_NAME ="user_name";
    private static final String TAG_USER_CONTACT_MOBILE ="user_contact_mobile";
    private static final String TAG_USER_PRESENT_FILE ="user_present_file";
    private static final String TAG_USER_INQUIRY_ID ="user_inquiry_id";
    private static final String TAG_USER_INTRODUCTION ="user_introduction";
    private static final String TAG_USER_PRESENT_FILE_STATUS ="user_present_file_status";
    private static final String TAG_USER_IS_VERIFIED ="user_is_verified";
    private static final String TAG_OWNER_ID ="owner_id";
    private static final String TAG_OWNER_NAME ="owner_name";
    private static final String TAG_OWNER_ROLE_CODE ="owner_role_code";
    private static final String TAG_BENEFICIARY_VATABLE ="beneficiary_vatable";
    private static final String TAG_BENEFICIARY_CAN_REQUEST_MARKET ="beneficiary_can_request_market";
    private static final String TAG_MAIN_FILE ="main_file";
    private static final String TAG_MAIN_FILE_SIZE_BYTE ="main_file_size_byte";
    private static final String TAG_PRESENT_FILE ="present_file";
    private static final String TAG_PRESENT_FILE_SIZE_BYTE ="present_file_size_byte";
    private static final String TAG_INTRODUCTION ="introduction";
    private static final String TAG_DESCRIPTION ="description";
    private static final String TAG_SLOGAN ="slogan";
    private static final String TAG_STATUS ="status";
    private static final String TAG_STATUS_FA ="status_fa";
    private static final String TAG_CAMPAIGN_STATUS ="campaign_status";
    private static final String TAG_APPROVED ="approved";
    private static final String TAG_ACCEPTED ="accepted";

    /**
     * As in the other parsers, the catch is outside the loop. With thirty-five required keys, one
     * absent or mistyped value in element i ends parsing, prints the stack trace and returns only
     * assets 0 to i-1. An empty array gives an empty list, never null.
     */
    public ArrayList<CampaignAsset> parseJson(String s) {

        ArrayList<CampaignAsset> campaignAssets = new ArrayList<CampaignAsset>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                CampaignAsset campaignAsset = new CampaignAsset();
                // The setters run in a different order from the constant declarations. This does
                // not change the result, since each call reads its own key, but the first getter
                // that fails decides which exception is printed.
                campaignAsset.setId(jb.getLong(TAG_ID));
                campaignAsset.setStorage_file_location(jb.getString(TAG_STORAGE_FILE_LOCATION));
                campaignAsset.setStorage_photo_location(jb.getString(TAG_STORAGE_PHOTO_LOCATION));
                campaignAsset.setStorage_present_location(jb.getString(TAG_STORAGE_PRESENT_LOCATION));
                // approved, accepted, beneficiary_vatable, user_is_verified and
                // beneficiary_can_request_market go through getBoolean. It accepts JSON true/false
                // or the strings "true"/"false" in any case, while a 1 or 0 throws.
                campaignAsset.setApproved(jb.getBoolean(TAG_APPROVED));
                campaignAsset.setAccepted(jb.getBoolean(TAG_ACCEPTED));
                campaignAsset.setBeneficiary_vatable(jb.getBoolean(TAG_BENEFICIARY_VATABLE));
                campaignAsset.setStatus(jb.getString(TAG_STATUS));
                campaignAsset.setStatus_fa(jb.getString(TAG_STATUS_FA));
                campaignAsset.setCampaign_status(jb.getString(TAG_CAMPAIGN_STATUS));
                campaignAsset.setPhoto(jb.getString(TAG_PHOTO));
                // user_identification is read as long. beneficiary_id and owner_id below use
                // getInt, which in this library narrows a larger number to int through intValue
                // rather than throwing.
                campaignAsset.setUserId(jb.getLong(TAG_USER_ID));
                campaignAsset.setUserRoleCode(jb.getString(TAG_USER_ROLE_CODE));
                campaignAsset.setBeneficiaryId(jb.getInt(TAG_BENEFICIARY_ID));
                campaignAsset.setUserPhoto(jb.getString(TAG_USER_PHOTO));
                campaignAsset.setUserIsVerified(jb.getBoolean(TAG_USER_IS_VERIFIED));
                campaignAsset.setName(jb.getString(TAG_NAME));
                campaignAsset.setUserName(jb.getString(TAG_USER_NAME));
                campaignAsset.setUserInquiryId(jb.getString(TAG_USER_INQUIRY_ID));
                campaignAsset.setUserIntroduction(jb.getString(TAG_USER_INTRODUCTION));
                campaignAsset.setUserContactMobile(jb.getString(TAG_USER_CONTACT_MOBILE));
                campaignAsset.setUserPresentFile(jb.getString(TAG_USER_PRESENT_FILE));
                campaignAsset.setUserPresentFileStatus(jb.getString(TAG_USER_PRESENT_FILE_STATUS));
                campaignAsset.setOwnerId(jb.getInt(TAG_OWNER_ID));
                campaignAsset.setOwnerName(jb.getString(TAG_OWNER_NAME));
                campaignAsset.setOwnerRoleCode(jb.getString(TAG_OWNER_ROLE_CODE));
                campaignAsset.setBeneficiaryCanRequestMarket(jb.getBoolean(TAG_BENEFICIARY_CAN_REQUEST_MARKET));
                campaignAsset.setMain_file(jb.getString(TAG_MAIN_FILE));
                // Both file sizes are read as int here, whereas BlogParagraphParser reads its size
                // as long, so values above 2,147,483,647 bytes do not come through intact.
                campaignAsset.setMain_file_size_byte(jb.getInt(TAG_MAIN_FILE_SIZE_BYTE));
                campaignAsset.setPresent_file(jb.getString(TAG_PRESENT_FILE));
                campaignAsset.setPresent_file_size_byte(jb.getInt(TAG_PRESENT_FILE_SIZE_BYTE));
                // price is read as int as well. Numeric text such as "1500" is converted, while
                // non-numeric text throws and ends the parse.
                campaignAsset.setPrice(jb.getInt(TAG_PRICE));
                campaignAsset.setIntroduction(jb.getString(TAG_INTRODUCTION));
                campaignAsset.setDescription(jb.getString(TAG_DESCRIPTION));
                campaignAsset.setSlogan(jb.getString(TAG_SLOGAN));
                campaignAssets.add(campaignAsset);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return campaignAssets;
    }
}
