/*
 * Parses server JSON for the signed-in user and for that user's content counters, and writes the
 * first parsed entry of each into the private "loginSharePref" SharedPreferences store, where
 * other code reads them back by key. setCurrentUserDataToPref also records the verified flag in a
 * static field, derives a combined "user_is_nice_guy" flag, logs the stored values and then
 * reports "registered" through the caller's Returning callback. setCurrentUserPreferencesToPref
 * stores integer counts the same way but reports nothing back. Both methods need a Context that is
 * an AppCompatActivity and write nothing when the parser returns null.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.UserPreferencesParser;

import java.util.ArrayList;
import java.util.Objects;

public class MyPreferencesPreparer {

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface UpdateUserDataResult extends Returning {
        void end(String result);

        /**
         * Lets a caller pass an UpdateUserDataResult wherever a Returning is expected, such as the
         * callBack of setCurrentUserDataToPref, and receive "registered" in end.
         */
        @Override
        default void return_value(String result) { end(result); }
    }

    /**
     * Static and shared across the process: it holds the verified flag of the last user stored by
     * setCurrentUserDataToPref and stays false, the Java default, until that method has parsed a
     * user. Unlike the "verified" preference it is not persisted, so it is false again after the
     * process restarts.
     */
    public static boolean current_user_is_verified;

    /**
     * Parses currentUser with CurrentUserParser and copies the first CurrentUser into the store,
     * one key per field. The callback runs only after every write and log, and only when the
     * parser returns a list; on null the method returns and the callback never runs. A non-null
     * list must hold at least one entry, since every read uses get(0).
     */
    public static void setCurrentUserDataToPref(Context context, String currentUser,
                                                Returning callBack) {
        CurrentUserParser currentUserParser = new CurrentUserParser();
        ArrayList<CurrentUser> currentUserList = currentUserParser.parseJson(currentUser);
        // The cast requires context to be an AppCompatActivity, otherwise a ClassCastException is
        // thrown before anything is written. The store name must match the one readers such as
        // MyPrivateContactInfo open.
        SharedPreferences pref = ((AppCompatActivity) context).getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        if (currentUserList != null) {
            // Set before the writes, so the static field reflects this user even if a later step
            // throws.
            current_user_is_verified = currentUserList.get(0).getVerified();
            // True only when the role code is exactly "21", the user is verified, and neither
            // introduction nor photo is the string "-1". For example, role "21", verified,
            // introduction "Hello" and photo "p.jpg" give true; the same user with photo "-1"
            // gives false, as does any other role code. Objects.equals keeps nulls from throwing:
            // a null role yields false, while a null introduction or photo counts as not "-1".
            boolean user_is_nice_guy = Objects.equals(currentUserList.get(0).getRole_code(), "21") && currentUserList.get(0).getVerified()
                    && !Objects.equals(currentUserList.get(0).getIntroduction(), "-1") && !Objects.equals(currentUserList.get(0).getPhoto(), "-1");
            // Each write opens its own editor and applies it; apply updates the in-memory values
            // at once and saves to disk in the background, so the reads further down already see
            // them. putString with a null value removes the key, so a missing string field leaves
            // that key absent rather than keeping an older value.
            pref.edit().putLong("user_id", currentUserList.get(0).getId()).apply();
            pref.edit().putBoolean("is_fake", currentUserList.get(0).is_fake()).apply();
            pref.edit().putString("security_password", currentUserList.get(0).getSecurity_password()).apply();
            pref.edit().putString("user_status", currentUserList.get(0).getStatus()).apply();
            pref.edit().putInt("user_remaining_charge", currentUserList.get(0).getUser_remaining_charge()).apply();
            pref.edit().putInt("nice_guy_remaining_charge", currentUserList.get(0).getNice_guy_remaining_charge()).apply();
            pref.edit().putString("melli_code", currentUserList.get(0).getMelli_code()).apply();
            pref.edit().putString("first_name", currentUserList.get(0).getFirst_name()).apply();
            pref.edit().putString("last_name", currentUserList.get(0).getLast_name()).apply();
            pref.edit().putString("list_name", currentUserList.get(0).getList_name()).apply();
            pref.edit().putLong("birth_year", currentUserList.get(0).getBirth_year()).apply();
            pref.edit().putLong("birth_month", currentUserList.get(0).getBirth_month()).apply();
            pref.edit().putLong("birth_day", currentUserList.get(0).getBirth_day()).apply();
            pref.edit().putString("profile_name", currentUserList.get(0).getProfile_name()).apply();
            pref.edit().putString("introduction", currentUserList.get(0).getIntroduction()).apply();
            pref.edit().putString("description", currentUserList.get(0).getDescription()).apply();
            // Both "name" and "profile_name" receive the profile name, so code reading either key
            // gets the same text.
            pref.edit().putString("name", currentUserList.get(0).getProfile_name()).apply();
            pref.edit().putString("role_code", currentUserList.get(0).getRole_code()).apply();
            pref.edit().putString("gender_code", currentUserList.get(0).getGender_code()).apply();
            pref.edit().putString("profile_photo", currentUserList.get(0).getPhoto()).apply();
            pref.edit().putBoolean("profile_approved", currentUserList.get(0).getApproved()).apply();
            pref.edit().putBoolean("verified", currentUserList.get(0).getVerified()).apply();
            // Stores the flag derived above, so readers need not repeat the four-part test.
            pref.edit().putBoolean("user_is_nice_guy", user_is_nice_guy).apply();
            // The phone is kept under "login_number"; the log below labels it mobile_number.
            pref.edit().putString("login_number", currentUserList.get(0).getPhone()).apply();
            pref.edit().putString("sheba", currentUserList.get(0).getSheba()).apply();
            pref.edit().putBoolean("list_allowed", currentUserList.get(0).getList_allowed()).apply();
            pref.edit().putInt("user_max_ads_allowed", currentUserList.get(0).getMax_ads_allowed()).apply();
            pref.edit().putInt("user_max_invites_allowed", currentUserList.get(0).getMax_invites_allowed()).apply();
            pref.edit().putInt("user_max_otps_allowed", currentUserList.get(0).getMax_otps_allowed()).apply();
            pref.edit().putInt("verification_payment", currentUserList.get(0).getVerification_payment()).apply();
            pref.edit().putBoolean("can_request_market", currentUserList.get(0).can_request_market()).apply();
            pref.edit().putString("market_request_status", currentUserList.get(0).getMarket_request_status()).apply();
            pref.edit().putBoolean("user_is_vatable", currentUserList.get(0).isVatable()).apply();
            pref.edit().putBoolean("can_request_support_login", currentUserList.get(0).can_request_support_login()).apply();
            pref.edit().putBoolean("can_request_market", currentUserList.get(0).can_request_market()).apply();
            pref.edit().putString("company_tracking_number", currentUserList.get(0).getCompany_tracking_number()).apply();

            // Reads keys back under the CURRENT_USER_DATA tag; the second argument is returned
            // only when a key is absent, for instance after a null string removed it, so a logged
            // "-1" can mean the field was missing.
            Log.i("CURRENT_USER_DATA", "user_id : " + pref.getLong("user_id", -1));
            Log.i("CURRENT_USER_DATA", "is_fake : " + pref.getBoolean("is_fake", false));
            Log.i("CURRENT_USER_DATA", "user_status : " + pref.getString("user_status", "-1"));
            Log.i("CURRENT_USER_DATA", "user_remaining_charge : " + pref.getInt("user_remaining_charge", 0));
            Log.i("CURRENT_USER_DATA", "nice_guy_remaining_charge : " + pref.getInt("nice_guy_remaining_charge", 0));
            Log.i("CURRENT_USER_DATA", "melli_code : " + pref.getString("melli_code", "-1"));
            Log.i("CURRENT_USER_DATA", "first_name : " + pref.getString("first_name", "-1"));
            Log.i("CURRENT_USER_DATA", "last_name : " + pref.getString("last_name", "-1"));
            Log.i("CURRENT_USER_DATA", "list_name : " + pref.getString("list_name", "-1"));
            Log.i("CURRENT_USER_DATA", "birth_year : " + pref.getLong("birth_year", -1));
            Log.i("CURRENT_USER_DATA", "birth_month : " + pref.getLong("birth_month", -1));
            Log.i("CURRENT_USER_DATA", "birth_day : " + pref.getLong("birth_day", -1));
            Log.i("CURRENT_USER_DATA", "profile_name : " + pref.getString("profile_name", "-1"));
            Log.i("CURRENT_USER_DATA", "introduction : " + pref.getString("introduction", "-1"));
            Log.i("CURRENT_USER_DATA", "description : " + pref.getString("description", "-1"));
            Log.i("CURRENT_USER_DATA", "name : " + pref.getString("name", "-1"));
            Log.i("CURRENT_USER_DATA", "role_code : " + pref.getString("role_code", "-1"));
            Log.i("CURRENT_USER_DATA", "profile_photo : " + pref.getString("profile_photo", "-1"));
            // An absent boolean logs the default given here, which is true for profile_approved
            // and list_allowed but false for the other flags.
            Log.i("CURRENT_USER_DATA", "profile_approved : " + pref.getBoolean("profile_approved", true));
            Log.i("CURRENT_USER_DATA", "verified : " + pref.getBoolean("verified", false));
            Log.i("CURRENT_USER_DATA", "mobile_number : " + pref.getString("login_number", "-1"));
            Log.i("CURRENT_USER_DATA", "sheba : " + pref.getString("sheba", "-1"));
            Log.i("CURRENT_USER_DATA", "list_allowed : " + pref.getBoolean("list_allowed", true));
            Log.i("CURRENT_USER_DATA", "user_max_ads_allowed : " + pref.getInt("user_max_ads_allowed", 0));
            Log.i("CURRENT_USER_DATA", "user_max_invites_allowed : " + pref.getInt("user_max_invites_allowed", 0));
            Log.i("CURRENT_USER_DATA", "verification_payment : " + pref.getInt("verification_payment", 0));
            Log.i("CURRENT_USER_DATA", "can_request_support_login : " + pref.getBoolean("can_request_support_login", false));
            Log.i("CURRENT_USER_DATA", "can_request_market : " + pref.getBoolean("can_request_market", false));
            Log.i("CURRENT_USER_DATA", "company_tracking_number : " + pref.getString("company_tracking_number", "-1"));
            // The callback receives the literal "registered"; an UpdateUserDataResult passes it to
            // end unchanged.
            callBack.return_value("registered");
        }
    }

    /**
     * Parses userPreferences with UserPreferencesParser and stores the first entry's counters as
     * ints in the same store. It returns no signal, so callers cannot tell whether anything was
     * written; like the user method it needs an AppCompatActivity context, writes nothing on a
     * null list and relies on get(0) finding an entry.
     */
    public static void setCurrentUserPreferencesToPref(Context context, String userPreferences) {
        UserPreferencesParser userPreferencesParser = new UserPreferencesParser();
        ArrayList<UserPreferences> userPreferencesList = userPreferencesParser.parseJson(userPreferences);

        SharedPreferences pref = ((AppCompatActivity) context).getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        if (userPreferencesList != null) {
            // Totals, showing counts, campaign-state counts and invite counts each get their own
            // key; the invite keys carry no user_ prefix, so readers must use them exactly as
            // written here.
            pref.edit().putInt("user_assets_count", userPreferencesList.get(0).getAssets_count()).apply();
            pref.edit().putInt("user_freelance_ads_count", userPreferencesList.get(0).getFreelanceAds_count()).apply();
            pref.edit().putInt("user_projects_count", userPreferencesList.get(0).getProjects_count()).apply();
            pref.edit().putInt("user_hirings_count", userPreferencesList.get(0).getHirings_count()).apply();
            pref.edit().putInt("user_campaigns_count", userPreferencesList.get(0).getCampaigns_count()).apply();
            pref.edit().putInt("user_needs_count", userPreferencesList.get(0).getNeeds_count()).apply();
            pref.edit().putInt("user_blogs_count", userPreferencesList.get(0).getBlogs_count()).apply();
            pref.edit().putInt("user_forums_count", userPreferencesList.get(0).getForums_count()).apply();
            pref.edit().putInt("user_showing_assets_count", userPreferencesList.get(0).getShowing_assets_count()).apply();
            pref.edit().putInt("user_showing_freelance_ads_count", userPreferencesList.get(0).getShowing_freelanceAds_count()).apply();
            pref.edit().putInt("user_showing_projects_count", userPreferencesList.get(0).getShowing_projects_count()).apply();
            pref.edit().putInt("user_showing_hirings_count", userPreferencesList.get(0).getShowing_hirings_count()).apply();
            pref.edit().putInt("user_showing_needs_count", userPreferencesList.get(0).getShowing_needs_count()).apply();
            pref.edit().putInt("user_showing_blogs_count", userPreferencesList.get(0).getShowing_blogs_count()).apply();
            pref.edit().putInt("user_showing_forums_count", userPreferencesList.get(0).getShowing_forums_count()).apply();
            pref.edit().putInt("user_editing_campaigns_count", userPreferencesList.get(0).getEditing_campaigns_count()).apply();
            pref.edit().putInt("user_pending_campaigns_count", userPreferencesList.get(0).getPending_campaigns_count()).apply();
            pref.edit().putInt("user_rejected_campaigns_count", userPreferencesList.get(0).getRejected_campaigns_count()).apply();
            pref.edit().putInt("user_payment_campaigns_count", userPreferencesList.get(0).getPayment_campaigns_count()).apply();
            pref.edit().putInt("user_joining_campaigns_count", userPreferencesList.get(0).getJoining_campaigns_count()).apply();
            pref.edit().putInt("user_selling_campaigns_count", userPreferencesList.get(0).getSelling_campaigns_count()).apply();
            pref.edit().putInt("user_visits_count", userPreferencesList.get(0).getVisits_count()).apply();
            pref.edit().putInt("asset_invites_count", userPreferencesList.get(0).getAsset_invites_count()).apply();
            pref.edit().putInt("freelance_ad_invites_count", userPreferencesList.get(0).getFreelanceAd_invites_count()).apply();
            pref.edit().putInt("project_invites_count", userPreferencesList.get(0).getProject_invites_count()).apply();
            pref.edit().putInt("hiring_invites_count", userPreferencesList.get(0).getHiring_invites_count()).apply();
            pref.edit().putInt("campaign_invites_count", userPreferencesList.get(0).getCampaign_invites_count()).apply();
            pref.edit().putInt("forum_invites_count", userPreferencesList.get(0).getForum_invites_count()).apply();
            // Logs each counter under USER_PREFERENCES; since every key was just written as an
            // int, the -1 default would show only for a key absent from the store.
            Log.i("USER_PREFERENCES", "user_assets_count : " + pref.getInt("user_assets_count", -1));
            Log.i("USER_PREFERENCES", "user_freelance_ads_count : " + pref.getInt("user_freelance_ads_count", -1));
            Log.i("USER_PREFERENCES", "user_projects_count : " + pref.getInt("user_projects_count", -1));
            Log.i("USER_PREFERENCES", "user_hirings_count : " + pref.getInt("user_hirings_count", -1));
            Log.i("USER_PREFERENCES", "user_campaigns_count : " + pref.getInt("user_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_needs_count : " + pref.getInt("user_needs_count", -1));
            Log.i("USER_PREFERENCES", "user_blogs_count : " + pref.getInt("user_blogs_count", -1));
            Log.i("USER_PREFERENCES", "user_forums_count : " + pref.getInt("user_forums_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_assets_count : " + pref.getInt("user_showing_assets_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_freelance_ads_count : " + pref.getInt("user_showing_freelance_ads_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_projects_count : " + pref.getInt("user_showing_projects_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_hirings_count : " + pref.getInt("user_showing_hirings_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_needs_count : " + pref.getInt("user_showing_needs_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_blogs_count : " + pref.getInt("user_showing_blogs_count", -1));
            Log.i("USER_PREFERENCES", "user_showing_forums_count : " + pref.getInt("user_showing_forums_count", -1));
            Log.i("USER_PREFERENCES", "user_editing_campaigns_count : " + pref.getInt("user_editing_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_pending_campaigns_count : " + pref.getInt("user_pending_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_rejected_campaigns_count : " + pref.getInt("user_rejected_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_payment_campaigns_count : " + pref.getInt("user_payment_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_joining_campaigns_count : " + pref.getInt("user_joining_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_selling_campaigns_count : " + pref.getInt("user_selling_campaigns_count", -1));
            Log.i("USER_PREFERENCES", "user_visits_count : " + pref.getInt("user_visits_count", -1));
            Log.i("USER_PREFERENCES", "asset_invites_count : " + pref.getInt("asset_invites_count", -1));
            Log.i("USER_PREFERENCES", "freelance_ad_invites_count : " + pref.getInt("freelance_ad_invites_count", -1));
            Log.i("USER_PREFERENCES", "project_invites_count : " + pref.getInt("project_invites_count", -1));
            Log.i("USER_PREFERENCES", "hiring_invites_count : " + pref.getInt("hiring_invites_count", -1));
            Log.i("USER_PREFERENCES", "campaign_invites_count : " + pref.getInt("campaign_invites_count", -1));
            Log.i("USER_PREFERENCES", "forum_invites_count : " + pref.getInt("forum_invites_count", -1));
        }
    }
}
