/*
 * Turns a JSON array text into a list of AppPhones, one per array element in array order. It
 * copies six keys from each object using the TAG_ constants and keeps no state between calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.AppPhones;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPhonesParser {
    private static final String TAG_ID ="id";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_PHONE_CODE = "phone_code";
    private static final String TAG_TITLE = "title";
    private static final String TAG_WORKING_HOURS = "working_hours";
    private static final String TAG_DESCRIPTION = "description";

    /**
     * Never returns null, and "[]" gives an empty list. Parsing stops at the first element i that
     * lacks a key or holds an unconvertible value: the JSONException ends the loop and is printed,
     * and the list keeps only elements 0 to i-1. For example, with three objects where the second
     * lacks "title", the result has one entry.
     */
    public ArrayList<AppPhones> parseJson(String s) {

        ArrayList<AppPhones> appPhones = new ArrayList<AppPhones>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                AppPhones appPhone = new AppPhones();
                appPhone.setId(jb.getLong(TAG_ID));
                appPhone.setPhone(jb.getString(TAG_PHONE));
                appPhone.setPhone_code(jb.getString(TAG_PHONE_CODE));
                appPhone.setTitle(jb.getString(TAG_TITLE));
                appPhone.setWorking_hours(jb.getString(TAG_WORKING_HOURS));
                appPhone.setDescription(jb.getString(TAG_DESCRIPTION));
                appPhones.add(appPhone);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appPhones;
    }
}
