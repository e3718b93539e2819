/*
 * Turns the text of a JSON array into a list of UserPreferences records, one per array element,
 * each holding an id and a long run of integer counters. parseJson is the only entry point and
 * keeps nothing between calls apart from the fixed key constants, so one instance can be reused.
 * For each element it builds a fresh UserPreferences and fills every field through its setter from
 * a fixed key. It appends the record only after all reads succeed. Any JSONException stops parsing
 * and the list gathered so far is returned, so callers see a failure only as a shorter or empty
 * list.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferencesParser {

    /**
     * No setup is needed before calling parseJson; the constructor takes no arguments and sets
     * nothing.
     */
    public UserPreferencesParser(){

    }

    //json keys
    private static final String TAG_ID = "id";
    /**
     * Each key below must match the incoming JSON field name exactly, including case, because a
     * missing key makes getInt throw and ends the whole parse. These first keys are plain per-type
     * counters.
     */
    private static final String TAG_ASSETS_COUNT = "assets_count";
    private static final String TAG_PROJECTS_COUNT = "projects_count";
    private static final String TAG_HIRINGS_COUNT = "hirings_count";
    private static final String TAG_FREELANCE_ADS_COUNT = "freelance_ads_count";
    private static final String TAG_CAMPAIGNS_COUNT = "campaigns_count";
    private static final String TAG_CAMPAIGN_UPLOADS_COUNT = "campaign_uploads_count";
    private static final String TAG_NEEDS_COUNT = "needs_count";
    private static final String TAG_BLOGS_COUNT = "blogs_count";
    private static final String TAG_FORUMS_COUNT = "forums_count";

    /**
     * The showing_ keys pair with the plain counters above for assets, projects, hirings,
     * freelance ads, needs, blogs and forums; campaigns and campaign uploads have no showing_ key
     * here.
     */
    private static final String TAG_SHOWING_ASSETS_COUNT = "showing_assets_count";
    private static final String TAG_SHOWING_PROJECTS_COUNT = "showing_projects_count";
    private static final String TAG_SHOWING_HIRINGS_COUNT = "showing_hirings_count";
    private static final String TAG_SHOWING_FREELANCE_ADS_COUNT = "showing_freelance_ads_count";
    private static final String TAG_SHOWING_NEEDS_COUNT = "showing_needs_count";
    private static final String TAG_SHOWING_BLOGS_COUNT = "showing_blogs_count";
    private static final String TAG_SHOWING_FORUMS_COUNT = "showing_forums_count";

    /**
     * Six campaign counters, each read into its own setter; nothing checks that they add up to
     * campaigns_count or to any other value.
     */
    private static final String TAG_EDITING_CAMPAIGNS_COUNT = "editing_campaigns_count";
    private static final String TAG_PENDING_CAMPAIGNS_COUNT = "pending_campaigns_count";
    private static final String TAG_REJECTED_CAMPAIGNS_COUNT = "rejected_campaigns_count";
    private static final String TAG_PAYMENT_CAMPAIGNS_COUNT = "payment_campaigns_count";
    private static final String TAG_JOINING_CAMPAIGNS_COUNT = "joining_campaigns_count";
    private static final String TAG_SELLING_CAMPAIGNS_COUNT = "selling_campaigns_count";

    /**
     * Four standalone counters with no paired output_ or input_ keys.
     */
    private static final String TAG_VISITS_COUNT = "visits_count";
    private static final String TAG_OUTPUT_BOOKMARKS_COUNT = "output_bookmarks_count";
    private static final String TAG_PROFILE_BOOKMARKS_COUNT = "profile_bookmarks_count";
    private static final String TAG_FREELANCE_AD_COMMENTS_COUNT = "freelance_ad_comments_count";

    /**
     * Messages, proposals and hiring requests follow a three-key pattern: an output_ count, an
     * input_ count and an input_..._no_seen count. No relation between them is checked, so a
     * no_seen value larger than its input value is stored as given.
     */
    private static final String TAG_OUTPUT_MESSAGES_COUNT = "output_messages_count";
    private static final String TAG_INPUT_MESSAGES_COUNT = "input_messages_count";
    private static final String TAG_INPUT_MESSAGES_NO_SEEN_COUNT = "input_messages_no_seen_count";

    private static final String TAG_OUTPUT_PROPOSALS_COUNT = "output_proposals_count";
    private static final String TAG_INPUT_PROPOSALS_COUNT = "input_proposals_count";
    private static final String TAG_INPUT_PROPOSALS_NO_SEEN_COUNT = "input_proposals_no_seen_count";

    private static final String TAG_OUTPUT_HIRING_REQUESTS_COUNT = "output_hiring_requests_count";
    private static final String TAG_INPUT_HIRING_REQUESTS_COUNT = "input_hiring_requests_count";
    private static final String TAG_INPUT_HIRING_REQUESTS_NO_SEEN_COUNT = "input_hiring_requests_no_seen_count";

    /**
     * Each invite kind from here through the forum group uses four keys: a plain total, an
     * output_, an input_ and an input_..._no_seen count. The plain total is read on its own and is
     * never computed from output plus input.
     */
    private static final String TAG_FREELANCE_AD_INVITES_COUNT = "freelance_ad_invites_count";
    private static final String TAG_OUTPUT_FREELANCE_AD_INVITES_COUNT = "output_freelance_ad_invites_count";
    private static final String TAG_INPUT_FREELANCE_AD_INVITES_COUNT = "input_freelance_ad_invites_count";
    private static final String TAG_INPUT_FREELANCE_AD_INVITES_NO_SEEN_COUNT = "input_freelance_ad_invites_no_seen_count";

    private static final String TAG_PROJECT_INVITES_COUNT = "project_invites_count";
    private static final String TAG_OUTPUT_PROJECT_INVITES_COUNT = "output_project_invites_count";
    private static final String TAG_INPUT_PROJECT_INVITES_COUNT = "input_project_invites_count";
    private static final String TAG_INPUT_PROJECT_INVITES_NO_SEEN_COUNT = "input_project_invites_no_seen_count";

    private static final String TAG_HIRING_INVITES_COUNT = "hiring_invites_count";
    private static final String TAG_OUTPUT_HIRING_INVITES_COUNT = "output_hiring_invites_count";
    private static final String TAG_INPUT_HIRING_INVITES_COUNT = "input_hiring_invites_count";
    private static final String TAG_INPUT_HIRING_INVITES_NO_SEEN_COUNT = "input_hiring_invites_no_seen_count";

    private static final String TAG_CAMPAIGN_INVITES_COUNT = "campaign_invites_count";
    private static final String TAG_OUTPUT_CAMPAIGN_INVITES_COUNT = "output_campaign_invites_count";
    private static final String TAG_INPUT_CAMPAIGN_INVITES_COUNT = "input_campaign_invites_count";
    private static final String TAG_INPUT_CAMPAIGN_INVITES_NO_SEEN_COUNT = "input_campaign_invites_no_seen_count";

    private static final String TAG_ASSET_INVITES_COUNT = "asset_invites_count";
    private static final String TAG_OUTPUT_ASSET_INVITES_COUNT = "output_asset_invites_count";
    private static final String TAG_INPUT_ASSET_INVITES_COUNT = "input_asset_invites_count";
    private static final String TAG_INPUT_ASSET_INVITES_NO_SEEN_COUNT = "input_asset_invites_no_seen_count";

    private static final String TAG_FORUM_INVITES_COUNT = "forum_invites_count";
    private static final String TAG_OUTPUT_FORUM_INVITES_COUNT = "output_forum_invites_count";
    private static final String TAG_INPUT_FORUM_INVITES_COUNT = "input_forum_invites_count";
    private static final String TAG_INPUT_FORUM_INVITES_NO_SEEN_COUNT = "input_forum_invites_no_seen_count";

    /**
     * Private links use the three-key pattern, with no plain total key.
     */
    private static final String TAG_OUTPUT_PRIVATE_LINKS_COUNT = "output_private_links_count";
    private static final String TAG_INPUT_PRIVATE_LINKS_COUNT = "input_private_links_count";
    private static final String TAG_INPUT_PRIVATE_LINKS_NO_SEEN_COUNT = "input_private_links_no_seen_count";

    /**
     * sales_count is the last key read for each element, so an element lacking only this key still
     * fails after every other field has been set.
     */
    private static final String TAG_BLOCKS_COUNT = "blocks_count";
    private static final String TAG_BUYS_COUNT = "buys_count";
    private static final String TAG_SALES_COUNT = "sales_count";


    /**
     * Expects json to be a JSON array whose elements are all objects carrying every key above. For
     * example, given an array of three objects where the second lacks sales_count, the first is
     * added, the second throws at its last getInt, and the method returns a list of size one; the
     * third element is never read. Text that is not a JSON array returns an empty list, the same
     * result as an empty array.
     */
    public ArrayList<UserPreferences> parseJson(String json) {

        // Created outside the try so it is returned whether or not parsing fails; the method never
        // returns null.
        ArrayList<UserPreferences> userPreferences = new ArrayList<>();
        try {
            // Throws JSONException when the text is not a well-formed JSON array, which jumps
            // straight to the catch with the list still empty.
            JSONArray jsonArray = new JSONArray(json);

            // looping through All property
            for (int i = 0; i < jsonArray.length(); i++) {
                //putting each property in different objects
                JSONObject object = jsonArray.getJSONObject(i);

                // A new object per element, so no two records share fields; if a later read
                // throws, this half-filled object is dropped because add runs only after the last
                // setter.
                UserPreferences userPreference = new UserPreferences();

                // getLong throws when id is missing or cannot be read as a number, which ends the
                // loop like any other failed key.
                userPreference.setId(object.getLong(TAG_ID));
                // Every getInt below throws JSONException when its key is absent or its value
                // cannot be converted to an int, so a single bad or missing counter discards this
                // element and all later ones.
                userPreference.setAssets_count(object.getInt(TAG_ASSETS_COUNT));
                // The call order differs from the constant order in places, freelance ads before
                // projects. Each call reads its own key, so the order only decides which missing
                // key makes the parse stop first.
                userPreference.setFreelanceAds_count(object.getInt(TAG_FREELANCE_ADS_COUNT));
                userPreference.setProjects_count(object.getInt(TAG_PROJECTS_COUNT));
                userPreference.setHirings_count(object.getInt(TAG_HIRINGS_COUNT));
                userPreference.setCampaigns_count(object.getInt(TAG_CAMPAIGNS_COUNT));
                userPreference.setCampaign_uploads_count(object.getInt(TAG_CAMPAIGN_UPLOADS_COUNT));
                userPreference.setNeeds_count(object.getInt(TAG_NEEDS_COUNT));
                userPreference.setBlogs_count(object.getInt(TAG_BLOGS_COUNT));
                userPreference.setForums_count(object.getInt(TAG_FORUMS_COUNT));

                userPreference.setShowing_assets_count(object.getInt(TAG_SHOWING_ASSETS_COUNT));
                userPreference.setShowing_freelanceAds_count(object.getInt(TAG_SHOWING_FREELANCE_ADS_COUNT));
                userPreference.setShowing_projects_count(object.getInt(TAG_SHOWING_PROJECTS_COUNT));
                userPreference.setShowing_hirings_count(object.getInt(TAG_SHOWING_HIRINGS_COUNT));
                userPreference.setShowing_needs_count(object.getInt(TAG_SHOWING_NEEDS_COUNT));
                userPreference.setShowing_blogs_count(object.getInt(TAG_SHOWING_BLOGS_COUNT));
                userPreference.setShowing_forums_count(object.getInt(TAG_SHOWING_FORUMS_COUNT));

                userPreference.setEditing_campaigns_count(object.getInt(TAG_EDITING_CAMPAIGNS_COUNT));
                userPreference.setPending_campaigns_count(object.getInt(TAG_PENDING_CAMPAIGNS_COUNT));
                userPreference.setRejected_campaigns_count(object.getInt(TAG_REJECTED_CAMPAIGNS_COUNT));
                userPreference.setPayment_campaigns_count(object.getInt(TAG_PAYMENT_CAMPAIGNS_COUNT));
                userPreference.setJoining_campaigns_count(object.getInt(TAG_JOINING_CAMPAIGNS_COUNT));
                userPreference.setSelling_campaigns_count(object.getInt(TAG_SELLING_CAMPAIGNS_COUNT));

                userPreference.setVisits_count(object.getInt(TAG_VISITS_COUNT));
                userPreference.setOutput_bookmarks_count(object.getInt(TAG_OUTPUT_BOOKMARKS_COUNT));
                userPreference.setProfile_bookmarks_count(object.getInt(TAG_PROFILE_BOOKMARKS_COUNT));
                userPreference.setFreelanceAd_comments_count(object.getInt(TAG_FREELANCE_AD_COMMENTS_COUNT));

                userPreference.setOutput_messages_count(object.getInt(TAG_OUTPUT_MESSAGES_COUNT));
                userPreference.setInput_messages_count(object.getInt(TAG_INPUT_MESSAGES_COUNT));
                userPreference.setInput_messages_no_seen_count(object.getInt(TAG_INPUT_MESSAGES_NO_SEEN_COUNT));

                userPreference.setOutput_proposals_count(object.getInt(TAG_OUTPUT_PROPOSALS_COUNT));
                userPreference.setInput_proposals_count(object.getInt(TAG_INPUT_PROPOSALS_COUNT));
                userPreference.setInput_proposals_no_seen_count(object.getInt(TAG_INPUT_PROPOSALS_NO_SEEN_COUNT));

                userPreference.setOutput_hiring_requests_count(object.getInt(TAG_OUTPUT_HIRING_REQUESTS_COUNT));
                userPreference.setInput_hiring_requests_count(object.getInt(TAG_INPUT_HIRING_REQUESTS_COUNT));
                userPreference.setInput_hiring_requests_no_seen_count(object.getInt(TAG_INPUT_HIRING_REQUESTS_NO_SEEN_COUNT));

                // Each invite kind is copied in the same four steps: total, output, input, then
                // no_seen.
                userPreference.setFreelanceAd_invites_count(object.getInt(TAG_FREELANCE_AD_INVITES_COUNT));
                userPreference.setOutput_freelanceAd_invites_count(object.getInt(TAG_OUTPUT_FREELANCE_AD_INVITES_COUNT));
                userPreference.setInput_freelanceAd_invites_count(object.getInt(TAG_INPUT_FREELANCE_AD_INVITES_COUNT));
                userPreference.setInput_freelanceAd_invites_no_seen_count(object.getInt(TAG_INPUT_FREELANCE_AD_INVITES_NO_SEEN_COUNT));

                userPreference.setProject_invites_count(object.getInt(TAG_PROJECT_INVITES_COUNT));
                userPreference.setOutput_project_invites_count(object.getInt(TAG_OUTPUT_PROJECT_INVITES_COUNT));
                userPreference.setInput_project_invites_count(object.getInt(TAG_INPUT_PROJECT_INVITES_COUNT));
                userPreference.setInput_project_invites_no_seen_count(object.getInt(TAG_INPUT_PROJECT_INVITES_NO_SEEN_COUNT));

                userPreference.setHiring_invites_count(object.getInt(TAG_HIRING_INVITES_COUNT));
                userPreference.setOutput_hiring_invites_count(object.getInt(TAG_OUTPUT_HIRING_INVITES_COUNT));
                userPreference.setInput_hiring_invites_count(object.getInt(TAG_INPUT_HIRING_INVITES_COUNT));
                userPreference.setInput_hiring_invites_no_seen_count(object.getInt(TAG_INPUT_HIRING_INVITES_NO_SEEN_COUNT));

                userPreference.setCampaign_invites_count(object.getInt(TAG_CAMPAIGN_INVITES_COUNT));
                userPreference.setOutput_campaign_invites_count(object.getInt(TAG_OUTPUT_CAMPAIGN_INVITES_COUNT));
                userPreference.setInput_campaign_invites_count(object.getInt(TAG_INPUT_CAMPAIGN_INVITES_COUNT));
                userPreference.setInput_campaign_invites_no_seen_count(object.getInt(TAG_INPUT_CAMPAIGN_INVITES_NO_SEEN_COUNT));

                userPreference.setAsset_invites_count(object.getInt(TAG_ASSET_INVITES_COUNT));
                userPreference.setOutput_asset_invites_count(object.getInt(TAG_OUTPUT_ASSET_INVITES_COUNT));
                userPreference.setInput_asset_invites_count(object.getInt(TAG_INPUT_ASSET_INVITES_COUNT));
                userPreference.setInput_asset_invites_no_seen_count(object.getInt(TAG_INPUT_ASSET_INVITES_NO_SEEN_COUNT));

                userPreference.setForum_invites_count(object.getInt(TAG_FORUM_INVITES_COUNT));
                userPreference.setOutput_forum_invites_count(object.getInt(TAG_OUTPUT_FORUM_INVITES_COUNT));
                userPreference.setInput_forum_invites_count(object.getInt(TAG_INPUT_FORUM_INVITES_COUNT));
                userPreference.setInput_forum_invites_no_seen_count(object.getInt(TAG_INPUT_FORUM_INVITES_NO_SEEN_COUNT));

                userPreference.setOutput_private_links_count(object.getInt(TAG_OUTPUT_PRIVATE_LINKS_COUNT));
                userPreference.setInput_private_links_count(object.getInt(TAG_INPUT_PRIVATE_LINKS_COUNT));
                userPreference.setInput_private_links_no_seen_count(object.getInt(TAG_INPUT_PRIVATE_LINKS_NO_SEEN_COUNT));

                userPreference.setBlocks_count(object.getInt(TAG_BLOCKS_COUNT));
                userPreference.setBuys_count(object.getInt(TAG_BUYS_COUNT));
                userPreference.setSales_count(object.getInt(TAG_SALES_COUNT));

                // adding preferences to result list
                userPreferences.add(userPreference);
            }
        } catch (JSONException e) {
            // Only prints the stack trace; the exception is not rethrown, and exceptions other
            // than JSONException are not caught here and reach the caller.
            e.printStackTrace();
        }
        // Holds the elements that were fully parsed before any failure, in array order.
        return userPreferences;
    }
}
