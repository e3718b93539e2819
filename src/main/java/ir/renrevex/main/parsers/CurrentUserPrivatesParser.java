/*
 * Builds CurrentUserPrivates models from the text of a JSON array, one for each element. Each
 * model holds a user_id and twenty-three boolean privacy flags. Every key is read in turn and the
 * model is added only after all of them succeed. The first JSONException ends the parse and
 * returns the models built so far.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentUserPrivates;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserPrivatesParser {

    /**
     * user_id is the only key read as a number; all the other constants name keys read with
     * getBoolean.
     */
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_VITRIN_ALLOWED = "vitrin_allowed";
    private static final String TAG_NAME_LIST_ALLOWED = "name_list_allowed";
    private static final String TAG_PHOTO_LIST_ALLOWED = "photo_list_allowed";
    private static final String TAG_NAME_DETAILS_ALLOWED = "name_details_allowed";
    private static final String TAG_PHOTO_DETAILS_ALLOWED = "photo_details_allowed";
    /**
     * The six *_invite_allowed keys use constants without "INVITE" in their names. The freelance
     * key feeds setFreelanceAd_invite_allowed, so renaming a key string does not need a change to
     * the matching setter name.
     */
    private static final String TAG_FREELANCE_AD_ALLOWED = "freelance_ad_invite_allowed";
    private static final String TAG_PROJECT_ALLOWED = "project_invite_allowed";
    private static final String TAG_HIRING_ALLOWED = "hiring_invite_allowed";
    private static final String TAG_CAMPAIGN_ALLOWED = "campaign_invite_allowed";
    private static final String TAG_ASSET_ALLOWED = "asset_invite_allowed";
    private static final String TAG_FORUM_ALLOWED = "forum_invite_allowed";
    /**
     * The contact, personal and message groups each repeat the same four audiences: not verified
     * user, verified user, company and charity. That gives twelve flags, each read separately.
     */
    private static final String TAG_CONTACT_ALLOWED_NOT_VERIFIED_USER = "contact_allowed_not_verified_user";
    private static final String TAG_CONTACT_ALLOWED_VERIFIED_USER = "contact_allowed_verified_user";
    private static final String TAG_CONTACT_ALLOWED_COMPANY = "contact_allowed_company";
    private static final String TAG_CONTACT_ALLOWED_CHARITY = "contact_allowed_charity";
    private static final String TAG_PERSONAL_ALLOWED_NOT_VERIFIED_USER = "personal_allowed_not_verified_user";
    private static final String TAG_PERSONAL_ALLOWED_VERIFIED_USER = "personal_allowed_verified_user";
    private static final String TAG_PERSONAL_ALLOWED_COMPANY = "personal_allowed_company";
    private static final String TAG_PERSONAL_ALLOWED_CHARITY = "personal_allowed_charity";
    private static final String TAG_MESSAGE_ALLOWED_NOT_VERIFIED_USER = "message_allowed_not_verified_user";
    private static final String TAG_MESSAGE_ALLOWED_VERIFIED_USER = "message_allowed_verified_user";
    private static final String TAG_MESSAGE_ALLOWED_COMPANY = "message_allowed_company";
    private static final String TAG_MESSAGE_ALLOWED_CHARITY = "message_allowed_charity";


    /**
     * Returns an empty list for "[]", for text that is not a JSON array, or when the first element
     * fails. With two elements where the second lacks "message_allowed_charity", only the first is
     * returned.
     */
    public ArrayList<CurrentUserPrivates> parseJson(String data) {

        ArrayList<CurrentUserPrivates> privates = new ArrayList<CurrentUserPrivates>();

        try {

            JSONArray jArr = new JSONArray(data);

            for (int i = 0; i < jArr.length(); i++) {

                JSONObject c = jArr.getJSONObject(i);

                CurrentUserPrivates cu = new CurrentUserPrivates();

                // user_id is read as a long. It is the only link between these flags and a user,
                // and the parser does not check it against any other list.
                cu.setUser_id(c.getLong(TAG_USER_ID));
                // Each flag must be present and readable by getBoolean; a single missing flag
                // discards the whole element and every element after it.
                cu.setVitrin_allowed(c.getBoolean(TAG_VITRIN_ALLOWED));
                cu.setName_list_allowed(c.getBoolean(TAG_NAME_LIST_ALLOWED));
                cu.setPhoto_list_allowed(c.getBoolean(TAG_PHOTO_LIST_ALLOWED));
                cu.setName_details_allowed(c.getBoolean(TAG_NAME_DETAILS_ALLOWED));
                cu.setPhoto_details_allowed(c.getBoolean(TAG_PHOTO_DETAILS_ALLOWED));
                cu.setFreelanceAd_invite_allowed(c.getBoolean(TAG_FREELANCE_AD_ALLOWED));
                cu.setProject_invite_allowed(c.getBoolean(TAG_PROJECT_ALLOWED));
                cu.setHiring_invite_allowed(c.getBoolean(TAG_HIRING_ALLOWED));
                cu.setCampaign_invite_allowed(c.getBoolean(TAG_CAMPAIGN_ALLOWED));
                cu.setAsset_invite_allowed(c.getBoolean(TAG_ASSET_ALLOWED));
                cu.setForum_invite_allowed(c.getBoolean(TAG_FORUM_ALLOWED));
                // The twelve audience flags are copied one to one; the parser does not combine
                // them, so a check such as "may a company message this user" reads the matching
                // single flag.
                cu.setContact_allowed_not_verified_user(c.getBoolean(TAG_CONTACT_ALLOWED_NOT_VERIFIED_USER));
                cu.setContact_allowed_verified_user(c.getBoolean(TAG_CONTACT_ALLOWED_VERIFIED_USER));
                cu.setContact_allowed_company(c.getBoolean(TAG_CONTACT_ALLOWED_COMPANY));
                cu.setContact_allowed_charity(c.getBoolean(TAG_CONTACT_ALLOWED_CHARITY));
                cu.setPersonal_allowed_not_verified_user(c.getBoolean(TAG_PERSONAL_ALLOWED_NOT_VERIFIED_USER));
                cu.setPersonal_allowed_verified_user(c.getBoolean(TAG_PERSONAL_ALLOWED_VERIFIED_USER));
                cu.setPersonal_allowed_company(c.getBoolean(TAG_PERSONAL_ALLOWED_COMPANY));
                cu.setPersonal_allowed_charity(c.getBoolean(TAG_PERSONAL_ALLOWED_CHARITY));
                cu.setMessage_allowed_not_verified_user(c.getBoolean(TAG_MESSAGE_ALLOWED_NOT_VERIFIED_USER));
                cu.setMessage_allowed_verified_user(c.getBoolean(TAG_MESSAGE_ALLOWED_VERIFIED_USER));
                cu.setMessage_allowed_company(c.getBoolean(TAG_MESSAGE_ALLOWED_COMPANY));
                cu.setMessage_allowed_charity(c.getBoolean(TAG_MESSAGE_ALLOWED_CHARITY));

                // Added only after all twenty-four keys were read, so no model in the list is
                // partly filled.
                privates.add(cu);

            }
        } catch (JSONException e) {
            // Caught outside the loop, so parsing stops at the first failure and the caller sees
            // only a shorter list.
            e.printStackTrace();
        }

        // The same list object is returned whether parsing finished or stopped early.
        return privates;

    }

}
