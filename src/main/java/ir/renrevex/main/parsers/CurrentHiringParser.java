/*
 * Builds a list of CurrentHiring models from the text of a JSON array, filling a new model for
 * each element through its setters, in array order. parseJson reads every key with a required get*
 * call. It catches the first JSONException, prints it, and returns the hirings completed before
 * it. For each parsed element it also writes two debug lines to the Android log under the tag
 * "current_hiring_parser". One line shows freelance_id as read from the JSON and the other shows
 * it as read back from the model.
 */
package ir.renrevex.main.parsers;

import android.util.Log;

import ir.renrevex.main.models.CurrentHiring;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentHiringParser {
    /**
     * Key names for each hiring object, covering job location, employee age and gender, hiring
     * type and request counts as well as the shared id, storage and text keys.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_SLUG = "slug";
    private static final String TAG_IS_FAKE="is_fake";
    private static final String TAG_STORAGE_PRESENT_LOCATION="storage_present_location";
    private static final String TAG_STORAGE_PHOTO_LOCATION="storage_photo_location";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_FREELANCE_ID = "freelance_id";
    private static final String TAG_FREELANCE_TITLE = "freelance_title";
    private static final String TAG_APPROVED = "approved";
    private static final String TAG_STATUS = "status";

    private static final String TAG_PHOTO="main_photo";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_HITS = "hits";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";
    private static final String TAG_JOB_CITY_CODE = "job_city_code";
    private static final String TAG_JOB_CITY= "job_city";
    private static final String TAG_JOB_PROVINCE = "job_province";
    private static final String TAG_EMPLOYEE_GENDER_CODE = "employee_gender_code";
    private static final String TAG_EMPLOYEE_AGE_LOWER = "employee_age_lower";
    private static final String TAG_EMPLOYEE_AGE_UPPER = "employee_age_upper";
    private static final String TAG_EMPLOYEE_AGE_RANGE_CODE = "employee_age_range_code";
    private static final String TAG_HIRING_TYPE_CODE = "hiring_type_code";
    private static final String TAG_HIRING_TYPE_TITLE= "hiring_type_title";
    private static final String TAG_REQUESTS = "requests";


    /**
     * Returns a new, non-null list. It is empty for "[]" or for non-array text, and cut short at
     * the first element that throws.
     */
    public ArrayList<CurrentHiring> parseJson(String jsonResponse) {

        ArrayList<CurrentHiring> currentHiringArrayList = new ArrayList<>();
        try {

            JSONArray jsonArrayCurrentHirings = new JSONArray(jsonResponse);
            for(int i = 0; i<jsonArrayCurrentHirings.length(); i++) {
                JSONObject jsonObjectCurrentHiring = jsonArrayCurrentHirings.getJSONObject(i);
                CurrentHiring currentHiring = new CurrentHiring();

                // The hiring, user and freelance ids use getLong. A missing key here ends the loop
                // for this and all later elements.
                currentHiring.setId(jsonObjectCurrentHiring.getLong(TAG_ID));

                currentHiring.setSlug(jsonObjectCurrentHiring.getString(TAG_SLUG));
                currentHiring.setIs_fake(jsonObjectCurrentHiring.getBoolean(TAG_IS_FAKE));
                currentHiring.setStorage_photo_location(jsonObjectCurrentHiring.getString(TAG_STORAGE_PHOTO_LOCATION));
                currentHiring.setStorage_present_location(jsonObjectCurrentHiring.getString(TAG_STORAGE_PRESENT_LOCATION));
                currentHiring.setUser_id(jsonObjectCurrentHiring.getLong(TAG_USER_ID));
                currentHiring.setFreelance_id(jsonObjectCurrentHiring.getLong(TAG_FREELANCE_ID));
                currentHiring.setFreelance_title(jsonObjectCurrentHiring.getString(TAG_FREELANCE_TITLE));
                 // The job city code, city, province and gender code are kept as text exactly as
                 // received.
                 currentHiring.setJob_city_code(jsonObjectCurrentHiring.getString(TAG_JOB_CITY_CODE));
                currentHiring.setJob_city(jsonObjectCurrentHiring.getString(TAG_JOB_CITY));
                currentHiring.setJob_province(jsonObjectCurrentHiring.getString(TAG_JOB_PROVINCE));
                currentHiring.setEmployee_gender_code(jsonObjectCurrentHiring.getString(TAG_EMPLOYEE_GENDER_CODE));
                // The lower and upper age bounds are read as strings. No numeric check or
                // lower-not-above-upper check is made here.
                currentHiring.setEmployee_age_lower(jsonObjectCurrentHiring.getString(TAG_EMPLOYEE_AGE_LOWER));
                currentHiring.setEmployee_age_upper(jsonObjectCurrentHiring.getString(TAG_EMPLOYEE_AGE_UPPER));
                currentHiring.setEmployee_age_range_code(jsonObjectCurrentHiring.getString(TAG_EMPLOYEE_AGE_RANGE_CODE));
                currentHiring.setHiring_type_code(jsonObjectCurrentHiring.getString(TAG_HIRING_TYPE_CODE));
                currentHiring.setHiring_type_title(jsonObjectCurrentHiring.getString(TAG_HIRING_TYPE_TITLE));
                // approved must be readable as a boolean, or getBoolean throws.
                currentHiring.setApproved(jsonObjectCurrentHiring.getBoolean(TAG_APPROVED));
                currentHiring.setStatus(jsonObjectCurrentHiring.getString(TAG_STATUS));
                currentHiring.setPhoto(jsonObjectCurrentHiring.getString(TAG_PHOTO));
                currentHiring.setIntroduction(jsonObjectCurrentHiring.getString(TAG_INTRODUCTION));
                currentHiring.setDescription(jsonObjectCurrentHiring.getString(TAG_DESCRIPTION));
                currentHiring.setBookmarks(jsonObjectCurrentHiring.getString(TAG_BOOKMARKS));
                currentHiring.setHits(jsonObjectCurrentHiring.getString(TAG_HITS));
                currentHiring.setRequests(jsonObjectCurrentHiring.getString(TAG_REQUESTS));
                currentHiring.setPresent_file(jsonObjectCurrentHiring.getString(TAG_PRESENT_FILE));
                currentHiring.setCharged_at(jsonObjectCurrentHiring.getString(TAG_CHARGED_AT));
                currentHiring.setCreated_at(jsonObjectCurrentHiring.getString(TAG_CREATED_AT));
                currentHiring.setUpdated_at(jsonObjectCurrentHiring.getString(TAG_UPDATED_AT));

                // Reads freelance_id from the JSON a second time for the debug line. It cannot
                // throw here, because the same getLong on the same object already succeeded above.
                Log.d("current_hiring_parser", "freelance_id from server: " + jsonObjectCurrentHiring.getLong(TAG_FREELANCE_ID));
                // Logs the value read back through the getter. Side by side with the previous
                // line, it shows whether the model kept freelance_id unchanged.
                Log.d("current_hiring_parser", "freelance_id after parse: " + currentHiring.getFreelance_id());

                // Added after the two log lines, so each element in the list has been logged.
                currentHiringArrayList.add(currentHiring);
            }

        } catch (JSONException e) {
            // Only printed. The caller gets the partial list with no sign of the failure.
            e.printStackTrace();
        }
        return currentHiringArrayList;
    }
}
