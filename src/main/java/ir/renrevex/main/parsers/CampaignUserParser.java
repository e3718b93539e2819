/*
 * Converts a JSON array text of campaign users into a list of CampaignUser objects in array order.
 * parseJson reads each element with the key names in the TAG constants. It copies thirteen fields
 * into a new CampaignUser and appends it once all reads succeed. A JSONException at any point
 * stops the loop, and the entries collected so far are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CampaignUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignUserParser {

    // JSON Node names Campaign Users
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_PHOTO = "user_photo";
    private static final String TAG_USER_FIRST_NAME = "user_first_name";
    private static final String TAG_USER_IS_VERIFIED = "user_is_verified";
    private static final String TAG_USER_INQUIRY_ID = "user_inquiry_id";
    private static final String TAG_USER_INTRODUCTION = "user_introduction";
    private static final String TAG_USER_CONTACT_MOBILE = "user_contact_mobile";
    private static final String TAG_USER_PRESENT_FILE = "user_present_file";
    private static final String TAG_USER_PRESENT_FILE_STATUS = "user_present_file_status";
    private static final String TAG_CAMPAIGN_STATUS = "campaign_status";
    private static final String TAG_USER_STORAGE_PHOTO_LOCATION = "user_storage_photo_location";
    private static final String TAG_USER_NAME = "user_name";
    private static final String TAG_NAME = "name";

    //Method For Get Values
    public ArrayList<CampaignUser> parseJson(String campaignUserJSONStr){
        // Created outside the try so the method always has a list to return, empty when the input
        // is not a JSON array.
        ArrayList<CampaignUser> campaignUserList = new ArrayList<CampaignUser>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(campaignUserJSONStr);

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CampaignUser campaignUser = new CampaignUser();

                campaignUser.setUser_storage_photo_location(jsonObject.getString(TAG_USER_STORAGE_PHOTO_LOCATION));
                campaignUser.setCampaign_status(jsonObject.getString(TAG_CAMPAIGN_STATUS));
                // The id is read as a long, so values beyond the int range are kept whole.
                campaignUser.setUserId(jsonObject.getLong(TAG_USER_ID));
                campaignUser.setUserPhoto(jsonObject.getString(TAG_USER_PHOTO));
                campaignUser.setUserFirstName(jsonObject.getString(TAG_USER_FIRST_NAME));
                campaignUser.setName(jsonObject.getString(TAG_NAME));
                campaignUser.setUserName(jsonObject.getString(TAG_USER_NAME));
                // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter
                // case; any other value throws and ends parsing.
                campaignUser.setUserIsVerified(jsonObject.getBoolean(TAG_USER_IS_VERIFIED));
                campaignUser.setUserInquiryId(jsonObject.getString(TAG_USER_INQUIRY_ID));
                campaignUser.setUserIntroduction(jsonObject.getString(TAG_USER_INTRODUCTION));
                campaignUser.setUserContactMobile(jsonObject.getString(TAG_USER_CONTACT_MOBILE));
                campaignUser.setUserPresentFile(jsonObject.getString(TAG_USER_PRESENT_FILE));
                campaignUser.setUserPresentFileStatus(jsonObject.getString(TAG_USER_PRESENT_FILE_STATUS));
                // Reached only after every getter above returned. A user missing one key, such as
                // "user_contact_mobile", is not added, and no later user is read either.
                campaignUserList.add(campaignUser);
            }
        }catch (JSONException e) {
            // The failure is printed and swallowed; callers cannot tell a malformed response from
            // an empty one by the return value.
            e.printStackTrace();
        }
        return campaignUserList;
    }

}
