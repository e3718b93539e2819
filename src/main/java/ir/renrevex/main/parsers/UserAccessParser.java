/*
 * Turns a JSON array text of per-role permission records into a list of UserAccess models, one
 * model per array element and in array order. parseJson is the only entry point. It reads each
 * element's id as a long and every other key, including role and each permission flag, as a
 * string, passing the value unchanged to the matching setter. The TAG_ constants hold the exact
 * JSON key spellings and are the only place those keys are named, so a renamed server key needs
 * changing only there. The class keeps no mutable state, so one instance can be reused for any
 * number of calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserAccess;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every field is a compile-time key constant, so the result of parseJson depends only
 * on its argument.
 */
public class UserAccessParser {

    /**
     * Each key constant is passed to one getter in parseJson. A key missing from any element makes
     * that lookup throw, which ends parsing of the whole remaining array.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_ROLE = "role";
    private static final String TAG_PASSWORD_REQUIRED = "password_required";
    private static final String TAG_EDIT_PROFILE = "edit_profile";
    private static final String TAG_EDIT_PRIVATES = "edit_privates";
    private static final String TAG_REQUEST_COMPANY_REGISTRATION = "request_company_registration";
    private static final String TAG_REQUEST_CHARITY_REGISTRATION = "request_charity_registration";
    private static final String TAG_REGISTER_ADS = "register_ads";
    private static final String TAG_EDIT_FREELANCE_AD = "edit_freelance_ad";
    private static final String TAG_EDIT_PROJECT = "edit_project";
    private static final String TAG_EDIT_HIRING = "edit_hiring";
    private static final String TAG_EDIT_ASSET = "edit_asset";
    private static final String TAG_EDIT_PORTFOLIO = "edit_portfolio";
    private static final String TAG_ATTACH_PORTFOLIO = "attach_portfolio";
    private static final String TAG_EDIT_CAMPAIGN = "edit_campaign";
    private static final String TAG_EDIT_BLOG = "edit_blog";
    private static final String TAG_EDIT_NEED = "edit_need";
    private static final String TAG_EDIT_FORUM = "edit_forum";
    private static final String TAG_SEE_MY_ADS = "see_my_ads";
    private static final String TAG_SEE_MY_FREELANCE_ADS = "see_my_freelance_ads";
    private static final String TAG_SEE_MY_PROJECTS = "see_my_projects";
    private static final String TAG_SEE_MY_HIRINGS = "see_my_hirings";
    private static final String TAG_SEE_MY_ASSETS = "see_my_assets";
    private static final String TAG_SEE_MY_CAMPAIGNS = "see_my_campaigns";
    private static final String TAG_SEE_MY_NEEDS = "see_my_needs";
    private static final String TAG_SEE_MY_BLOGS = "see_my_blogs";
    private static final String TAG_SEE_MY_FORUMS = "see_my_forums";
    /**
     * This key mixes camel case ('freelanceAd') with underscores, unlike its neighbours. Key
     * lookup is an exact, case-sensitive match, so normalising it to 'send_freelance_ad_invite'
     * would make getString throw for every element.
     */
    private static final String TAG_SEND_FREELANCE_AD_INVITE = "send_freelanceAd_invite";
    private static final String TAG_SEND_PROJECT_INVITE = "send_project_invite";
    private static final String TAG_SEND_HIRING_INVITE = "send_hiring_invite";
    private static final String TAG_SEND_CAMPAIGN_INVITE = "send_campaign_invite";
    private static final String TAG_SEND_ASSET_INVITE = "send_asset_invite";
    private static final String TAG_SEND_FORUM_INVITE = "send_forum_invite";
    private static final String TAG_SEND_PRIVATE_LINK = "send_private_link";
    private static final String TAG_SEND_PROJECT_PROPOSAL = "send_project_proposal";
    private static final String TAG_SEND_HIRING_REQUEST = "send_hiring_request";
    /**
     * Same mixed spelling as the send key above, and the same rule applies: the string must match
     * the server's key character for character.
     */
    private static final String TAG_SEE_FREELANCE_AD_INVITE = "see_freelanceAd_invite";
    private static final String TAG_SEE_PROJECT_INVITE = "see_project_invite";
    private static final String TAG_SEE_HIRING_INVITE = "see_hiring_invite";
    private static final String TAG_SEE_CAMPAIGN_INVITE = "see_campaign_invite";
    private static final String TAG_SEE_ASSET_INVITE = "see_asset_invite";
    private static final String TAG_SEE_FORUM_INVITE = "see_forum_invite";
    private static final String TAG_SEE_PRIVATE_LINK = "see_private_link";
    private static final String TAG_SEE_PROJECT_PROPOSAL = "see_project_proposal";
    private static final String TAG_SEE_HIRING_REQUEST = "see_hiring_request";
    private static final String TAG_SEE_MY_FUND = "see_my_fund";
    private static final String TAG_SEE_MY_BUYS = "see_my_buys";
    private static final String TAG_SEE_MY_SALES = "see_my_sales";
    private static final String TAG_SEE_MY_CAMPAIGN_UPLOADS = "see_my_campaign_uploads";
    private static final String TAG_UPLOAD_TO_CAMPAIGN = "upload_to_campaign";
    private static final String TAG_SEE_MY_CHARGE = "see_my_charge";
    private static final String TAG_SEE_FAQ = "see_faq";
    private static final String TAG_SEE_HELP = "see_help";
    private static final String TAG_SEE_REGULATIONS = "see_regulations";
    private static final String TAG_SEE_ROUTINES = "see_routines";
    private static final String TAG_SEE_USER_ADS = "see_user_ads";
    private static final String TAG_GET_PENDING_TICKET = "get_pending_ticket";
    private static final String TAG_SEARCH_TICKETS = "search_tickets";
    private static final String TAG_SET_BANNER = "set_banner";
    private static final String TAG_SEND_NOTIFICATION = "send_notification";
    private static final String TAG_BYPASS_UNAVAILABLE_PRESENT_FILE_SERVICE = "bypass_unavailable_present_file_service";

    /**
     * Walks the array by index, creating one UserAccess per element and adding it only after all
     * 61 setters have run, so a half-filled model never enters the list. Any JSONException (text
     * that is not an array, a non-object element, a missing key, or a non-numeric id) is caught
     * below and not rethrown, and the method returns the models completed before it. Example: for
     * a three-element array whose second element lacks 'see_faq', the result holds only the first
     * element. Text that is not a JSON array yields an empty list, which the caller cannot tell
     * apart from the result for '[]'.
     */
    public ArrayList<UserAccess> parseJson(String jsonStr) {
        // Created before the try so that the catch path still has a non-null list to return.
        ArrayList<UserAccess> newUserAccessArrayList = new ArrayList<UserAccess>();
        try {
            // Throws JSONException if the text is not a JSON array, for instance an object
            // '{...}'. Control then goes straight to the catch with the list still empty.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if the element is not an object, for instance a number or
                // JSON null, so the loop ends at this index.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A fresh model for each element, so no list entry shares state with another.
                UserAccess newUserAccess = new UserAccess();
                // getLong takes a JSON number or a numeric string. A missing or non-numeric id
                // throws before any other field is read.
                newUserAccess.setId(jsonObject.getLong(TAG_ID));
                // From here on, every value is read with getString and stored as text. The flags
                // are not converted to booleans, so any interpretation of the flag text is left to
                // code that reads the model.
                newUserAccess.setRole(jsonObject.getString(TAG_ROLE));
                newUserAccess.setPassword_required(jsonObject.getString(TAG_PASSWORD_REQUIRED));
                newUserAccess.setEdit_profile(jsonObject.getString(TAG_EDIT_PROFILE));
                newUserAccess.setEdit_privates(jsonObject.getString(TAG_EDIT_PRIVATES));
                newUserAccess.setRequest_company_registration(jsonObject.getString(TAG_REQUEST_COMPANY_REGISTRATION));
                newUserAccess.setRequest_charity_registration(jsonObject.getString(TAG_REQUEST_CHARITY_REGISTRATION));
                newUserAccess.setRegister_ads(jsonObject.getString(TAG_REGISTER_ADS));
                newUserAccess.setEdit_freelance_ad(jsonObject.getString(TAG_EDIT_FREELANCE_AD));
                newUserAccess.setEdit_project(jsonObject.getString(TAG_EDIT_PROJECT));
                newUserAccess.setEdit_hiring(jsonObject.getString(TAG_EDIT_HIRING));
                newUserAccess.setEdit_asset(jsonObject.getString(TAG_EDIT_ASSET));
                newUserAccess.setEdit_portfolio(jsonObject.getString(TAG_EDIT_PORTFOLIO));
                newUserAccess.setAttach_portfolio(jsonObject.getString(TAG_ATTACH_PORTFOLIO));
                newUserAccess.setEdit_campaign(jsonObject.getString(TAG_EDIT_CAMPAIGN));
                newUserAccess.setEdit_blog(jsonObject.getString(TAG_EDIT_BLOG));
                newUserAccess.setEdit_need(jsonObject.getString(TAG_EDIT_NEED));
                newUserAccess.setEdit_forum(jsonObject.getString(TAG_EDIT_FORUM));
                newUserAccess.setSee_my_ads(jsonObject.getString(TAG_SEE_MY_ADS));
                newUserAccess.setSee_my_freelance_ads(jsonObject.getString(TAG_SEE_MY_FREELANCE_ADS));
                newUserAccess.setSee_my_projects(jsonObject.getString(TAG_SEE_MY_PROJECTS));
                newUserAccess.setSee_my_hirings(jsonObject.getString(TAG_SEE_MY_HIRINGS));
                newUserAccess.setSee_my_assets(jsonObject.getString(TAG_SEE_MY_ASSETS));
                newUserAccess.setSee_my_campaigns(jsonObject.getString(TAG_SEE_MY_CAMPAIGNS));
                newUserAccess.setSee_my_needs(jsonObject.getString(TAG_SEE_MY_NEEDS));
                newUserAccess.setSee_my_blogs(jsonObject.getString(TAG_SEE_MY_BLOGS));
                newUserAccess.setSee_my_forums(jsonObject.getString(TAG_SEE_MY_FORUMS));
                newUserAccess.setSend_freelanceAd_invite(jsonObject.getString(TAG_SEND_FREELANCE_AD_INVITE));
                newUserAccess.setSend_project_invite(jsonObject.getString(TAG_SEND_PROJECT_INVITE));
                newUserAccess.setSend_hiring_invite(jsonObject.getString(TAG_SEND_HIRING_INVITE));
                newUserAccess.setSend_campaign_invite(jsonObject.getString(TAG_SEND_CAMPAIGN_INVITE));
                newUserAccess.setSend_asset_invite(jsonObject.getString(TAG_SEND_ASSET_INVITE));
                newUserAccess.setSend_forum_invite(jsonObject.getString(TAG_SEND_FORUM_INVITE));
                newUserAccess.setSend_private_link(jsonObject.getString(TAG_SEND_PRIVATE_LINK));
                newUserAccess.setSend_project_proposal(jsonObject.getString(TAG_SEND_PROJECT_PROPOSAL));
                newUserAccess.setSend_hiring_request(jsonObject.getString(TAG_SEND_HIRING_REQUEST));
                newUserAccess.setSee_freelanceAd_invite(jsonObject.getString(TAG_SEE_FREELANCE_AD_INVITE));
                newUserAccess.setSee_project_invite(jsonObject.getString(TAG_SEE_PROJECT_INVITE));
                newUserAccess.setSee_hiring_invite(jsonObject.getString(TAG_SEE_HIRING_INVITE));
                newUserAccess.setSee_campaign_invite(jsonObject.getString(TAG_SEE_CAMPAIGN_INVITE));
                newUserAccess.setSee_asset_invite(jsonObject.getString(TAG_SEE_ASSET_INVITE));
                newUserAccess.setSee_forum_invite(jsonObject.getString(TAG_SEE_FORUM_INVITE));
                newUserAccess.setSee_private_link(jsonObject.getString(TAG_SEE_PRIVATE_LINK));
                newUserAccess.setSee_project_proposal(jsonObject.getString(TAG_SEE_PROJECT_PROPOSAL));
                newUserAccess.setSee_hiring_request(jsonObject.getString(TAG_SEE_HIRING_REQUEST));
                newUserAccess.setSee_my_fund(jsonObject.getString(TAG_SEE_MY_FUND));
                newUserAccess.setSee_my_buys(jsonObject.getString(TAG_SEE_MY_BUYS));
                newUserAccess.setSee_my_sales(jsonObject.getString(TAG_SEE_MY_SALES));
                newUserAccess.setSee_my_campaign_uploads(jsonObject.getString(TAG_SEE_MY_CAMPAIGN_UPLOADS));
                newUserAccess.setUpload_to_campaign(jsonObject.getString(TAG_UPLOAD_TO_CAMPAIGN));
                newUserAccess.setSee_my_charge(jsonObject.getString(TAG_SEE_MY_CHARGE));
                newUserAccess.setSee_faq(jsonObject.getString(TAG_SEE_FAQ));
                newUserAccess.setSee_help(jsonObject.getString(TAG_SEE_HELP));
                newUserAccess.setSee_regulations(jsonObject.getString(TAG_SEE_REGULATIONS));
                newUserAccess.setSee_routines(jsonObject.getString(TAG_SEE_ROUTINES));
                newUserAccess.setSee_user_ads(jsonObject.getString(TAG_SEE_USER_ADS));
                newUserAccess.setGet_pending_ticket(jsonObject.getString(TAG_GET_PENDING_TICKET));
                newUserAccess.setSearch_tickets(jsonObject.getString(TAG_SEARCH_TICKETS));
                newUserAccess.setSet_banner(jsonObject.getString(TAG_SET_BANNER));
                newUserAccess.setSend_notification(jsonObject.getString(TAG_SEND_NOTIFICATION));
                // If this last lookup throws, the otherwise complete model is still dropped,
                // because the add below is never reached.
                newUserAccess.setBypass_unavailable_present_file_service(jsonObject.getString(TAG_BYPASS_UNAVAILABLE_PRESENT_FILE_SERVICE));
                // Adding only after every setter has run keeps the rule that each list entry has
                // all its fields taken from the same JSON object.
                newUserAccessArrayList.add(newUserAccess);
            }
        } catch (JSONException e) {
            // The error is only printed to standard error. The caller gets no exception, just the
            // list built so far.
            e.printStackTrace();
        }
        // Never null. It holds every element, the elements parsed before the first failure, or
        // nothing.
        return newUserAccessArrayList;
    }

}
