/*
 * Converts the text of a JSON array into a list of CurrentFreelanceAd models, one for each
 * element, in array order. parseJson creates a new model for each element and fills it through its
 * setters with the typed org.json getters. Every key is required. The first JSONException is
 * caught and printed, and the models finished before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentFreelanceAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentFreelanceAdParser {
    /**
     * Key names looked up in each freelance ad object. A key that is absent from an element makes
     * that element fail.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_IS_FAKE="is_fake";
    private static final String TAG_STORAGE_PRESENT_LOCATION="storage_present_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION="storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_FREELANCE_ID = "freelance_id";
    private static final String TAG_FREELANCE_TITLE = "freelance_title";
    private static final String TAG_PORTFOLIO_ID = "portfolio_id";
    private static final String TAG_STATUS = "status";

    private static final String TAG_PHOTO="main_photo";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_SIZE_BYTE = "present_file_size_byte";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_HITS = "hits";
    private static final String TAG_COMMENTS = "comments";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";


    /**
     * Returns a new, non-null list. Example: if the second of three elements lacks "portfolio_id",
     * getLong throws, and the list returned holds only the first ad. "[]" or text that is not an
     * array gives an empty list.
     */
    public ArrayList<CurrentFreelanceAd> parseJson(String jsonResponse) {

        ArrayList<CurrentFreelanceAd> currentFreelanceAdArrayList = new ArrayList<>();
        try {

            JSONArray jsonArrayCurrentFreelanceAds = new JSONArray(jsonResponse);
            for(int i = 0; i<jsonArrayCurrentFreelanceAds.length(); i++) {
                JSONObject jsonObjectCurrentFreelanceAd = jsonArrayCurrentFreelanceAds.getJSONObject(i);
                CurrentFreelanceAd currentFreelanceAd = new CurrentFreelanceAd();

                // Identifiers are read with getLong, while status, title and text fields use
                // getString.
                currentFreelanceAd.setId(jsonObjectCurrentFreelanceAd.getLong(TAG_ID));

                currentFreelanceAd.setSlug(jsonObjectCurrentFreelanceAd.getString(TAG_SLUG));
                currentFreelanceAd.setIs_fake(jsonObjectCurrentFreelanceAd.getBoolean(TAG_IS_FAKE));
                currentFreelanceAd.setStorage_photo_location(jsonObjectCurrentFreelanceAd.getString(TAG_STORAGE_PHOTO_LOCATION));
                currentFreelanceAd.setStorage_present_location(jsonObjectCurrentFreelanceAd.getString(TAG_STORAGE_PRESENT_LOCATION));
                currentFreelanceAd.setUser_id(jsonObjectCurrentFreelanceAd.getLong(TAG_USER_ID));
                currentFreelanceAd.setFreelance_id(jsonObjectCurrentFreelanceAd.getLong(TAG_FREELANCE_ID));
                currentFreelanceAd.setFreelance_title(jsonObjectCurrentFreelanceAd.getString(TAG_FREELANCE_TITLE));
                // Links the ad to a portfolio by id. Like freelance_id above it, the value must be
                // readable as a number, or the parse stops.
                currentFreelanceAd.setPortfolio_id(jsonObjectCurrentFreelanceAd.getLong(TAG_PORTFOLIO_ID));
                currentFreelanceAd.setStatus(jsonObjectCurrentFreelanceAd.getString(TAG_STATUS));
                currentFreelanceAd.setPhoto(jsonObjectCurrentFreelanceAd.getString(TAG_PHOTO));
                currentFreelanceAd.setPresent_file(jsonObjectCurrentFreelanceAd.getString(TAG_PRESENT_FILE));
                // The present file size is the one numeric field here stored as an int, so it
                // holds at most 2,147,483,647 bytes.
                currentFreelanceAd.setPresent_file_size_byte(jsonObjectCurrentFreelanceAd.getInt(TAG_PRESENT_FILE_SIZE_BYTE));
                currentFreelanceAd.setIntroduction(jsonObjectCurrentFreelanceAd.getString(TAG_INTRODUCTION));
                currentFreelanceAd.setDescription(jsonObjectCurrentFreelanceAd.getString(TAG_DESCRIPTION));
                // bookmarks, hits and comments are read as text with getString, unlike the size
                // above.
                currentFreelanceAd.setBookmarks(jsonObjectCurrentFreelanceAd.getString(TAG_BOOKMARKS));
                currentFreelanceAd.setHits(jsonObjectCurrentFreelanceAd.getString(TAG_HITS));
                currentFreelanceAd.setComments(jsonObjectCurrentFreelanceAd.getString(TAG_COMMENTS));
                currentFreelanceAd.setCharged_at(jsonObjectCurrentFreelanceAd.getString(TAG_CHARGED_AT));
                currentFreelanceAd.setCreated_at(jsonObjectCurrentFreelanceAd.getString(TAG_CREATED_AT));
                currentFreelanceAd.setUpdated_at(jsonObjectCurrentFreelanceAd.getString(TAG_UPDATED_AT));



                // Added only after every field is set, so an ad that fails partway is not in the
                // list.
                currentFreelanceAdArrayList.add(currentFreelanceAd);
            }

        } catch (JSONException e) {
            // Printed and swallowed. Callers see only a shorter or empty list.
            e.printStackTrace();
        }
        return currentFreelanceAdArrayList;
    }
}
