/*
 * Builds a list of CurrentForum models from the text of a JSON array, copying each element's keys
 * into a new model through its setters, in array order. parseJson follows the same pattern as the
 * campaign parser: every key is required, and a JSONException is caught and printed. The models
 * completed before a failure are returned instead of an exception.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentForum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentForumParser {
    /**
     * Key names read from each forum object; each one is required by the get* calls in parseJson.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_IS_FAKE="is_fake";
    private static final String TAG_STORAGE_PRESENT_LOCATION="storage_present_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION="storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_APPROVED = "approved";
    private static final String TAG_STATUS = "status";

    private static final String TAG_PHOTO="main_photo";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_HITS = "hits";
    private static final String TAG_MEMBERS_COUNT = "members_count";
    private static final String TAG_COMMENTS_COUNT = "comments_count";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";


    /**
     * Returns a new, non-null list. It is empty for "[]" or for text that is not a JSON array, and
     * shorter than the array when a later element fails.
     */
    public ArrayList<CurrentForum> parseJson(String jsonResponse) {

        ArrayList<CurrentForum> currentForumArrayList = new ArrayList<>();
        try {

            JSONArray jsonArrayCurrentForums = new JSONArray(jsonResponse);
            for(int i = 0; i<jsonArrayCurrentForums.length(); i++) {
                JSONObject jsonObjectCurrentForum = jsonArrayCurrentForums.getJSONObject(i);
                CurrentForum currentForum = new CurrentForum();

                // The forum, user and category ids use getLong. A missing key here stops this
                // element and all the remaining ones.
                currentForum.setId(jsonObjectCurrentForum.getLong(TAG_ID));

                currentForum.setSlug(jsonObjectCurrentForum.getString(TAG_SLUG));
                currentForum.setIs_fake(jsonObjectCurrentForum.getBoolean(TAG_IS_FAKE));
                currentForum.setStorage_photo_location(jsonObjectCurrentForum.getString(TAG_STORAGE_PHOTO_LOCATION));
                currentForum.setStorage_present_location(jsonObjectCurrentForum.getString(TAG_STORAGE_PRESENT_LOCATION));
                currentForum.setUser_id(jsonObjectCurrentForum.getLong(TAG_USER_ID));
                 currentForum.setApproved(jsonObjectCurrentForum.getBoolean(TAG_APPROVED));
                currentForum.setCategory_id(jsonObjectCurrentForum.getLong(TAG_CATEGORY_ID));
                currentForum.setPhoto(jsonObjectCurrentForum.getString(TAG_PHOTO));
                currentForum.setPresent_file(jsonObjectCurrentForum.getString(TAG_PRESENT_FILE));
                currentForum.setIntroduction(jsonObjectCurrentForum.getString(TAG_INTRODUCTION));
                currentForum.setDescription(jsonObjectCurrentForum.getString(TAG_DESCRIPTION));
                currentForum.setStatus(jsonObjectCurrentForum.getString(TAG_STATUS));
                // bookmarks, hits, members_count and comments_count are read with getString, so
                // the model holds them as text. Android's org.json returns a numeric value's text
                // from getString. CurrentMarketParser reads its bookmarks and members_count as int
                // instead.
                currentForum.setBookmarks(jsonObjectCurrentForum.getString(TAG_BOOKMARKS));
                currentForum.setHits(jsonObjectCurrentForum.getString(TAG_HITS));
                currentForum.setMembers_count(jsonObjectCurrentForum.getString(TAG_MEMBERS_COUNT));
                currentForum.setComments_count(jsonObjectCurrentForum.getString(TAG_COMMENTS_COUNT));
                currentForum.setCharged_at(jsonObjectCurrentForum.getString(TAG_CHARGED_AT));
                currentForum.setCreated_at(jsonObjectCurrentForum.getString(TAG_CREATED_AT));
                currentForum.setUpdated_at(jsonObjectCurrentForum.getString(TAG_UPDATED_AT));



                // Reached only when all twenty keys above were read without a throw.
                currentForumArrayList.add(currentForum);
            }

        } catch (JSONException e) {
            // Parsing stops at the first bad element. Later elements are skipped, not retried.
            e.printStackTrace();
        }
        return currentForumArrayList;
    }
}
