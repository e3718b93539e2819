/*
 * Converts the text of a JSON array into CurrentProject models, one for each element, reading each
 * field by the key constants declared below. As with the other parsers here, a project is added
 * only after all of its fields have been read, and a JSONException from any element stops the
 * parse and returns the projects collected so far. For each project it also writes two debug log
 * lines that compare the raw freelance_id with the value the model returns.
 */
package ir.renrevex.main.parsers;

import android.util.Log;

import ir.renrevex.main.models.CurrentProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentProjectParser {

	/**
	 * These constants are the JSON keys every project element must contain. An element that lacks
	 * any one of them, or holds a value that cannot be read as the type requested below, makes the
	 * parse stop.
	 */
	private static final String TAG_ID = "id";
	 private static final String TAG_SLUG = "slug";
	 private static final String TAG_IS_FAKE = "is_fake";
	 private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
	 private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
	 	private static final String TAG_USER_ID = "user_id";
	private static final String TAG_FREELANCE_ID = "freelance_id";
	private static final String TAG_FREELANCE_TITLE = "freelance_title";
	private static final String TAG_STATUS = "status";
	private static final String TAG_PHOTO = "main_photo";
	private static final String TAG_INTRODUCTION = "introduction";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_BUDGET = "budget";
	private static final String TAG_BOOKMARKS = "bookmarks";
	private static final String TAG_HITS = "hits";
	private static final String TAG_PROPOSALS = "proposals";
	private static final String TAG_PRESENT_FILE = "present_file";
	private static final String TAG_CHARGED_AT = "charged_at";
	private static final String TAG_CREATED_AT = "created_at";
	private static final String TAG_UPDATED_AT = "updated_at";

	/**
	 * Returns an empty list for "[]", for text that is not a JSON array, or when the first element
	 * fails; otherwise it returns the elements in array order, up to the first one that cannot be
	 * parsed.
	 */
	public ArrayList<CurrentProject> parseJson(String data) {

		ArrayList<CurrentProject> projects = new ArrayList<CurrentProject>();

		try {

			JSONArray jArr = new JSONArray(data);

			for (int i = 0; i < jArr.length(); i++) {

				JSONObject c = jArr.getJSONObject(i);

				CurrentProject cp = new CurrentProject();

				// id, user_id and freelance_id are read as longs, and is_fake is the only boolean;
				// budget, bookmarks, hits and proposals stay strings, as does every remaining
				// field.
				cp.setId(c.getLong(TAG_ID));

				 cp.setSlug(c.getString(TAG_SLUG));
				 cp.setIs_fake(c.getBoolean(TAG_IS_FAKE));
				 cp.setStorage_photo_location(c
				 .getString(TAG_STORAGE_PHOTO_LOCATION));
				 cp.setStorage_present_location(c
				 .getString(TAG_STORAGE_PRESENT_LOCATION));

				 cp.setUser_id(c.getLong(TAG_USER_ID));
				cp.setFreelance_id(c.getLong(TAG_FREELANCE_ID));
				cp.setFreelance_title(c.getString(TAG_FREELANCE_TITLE));
				cp.setStatus(c.getString(TAG_STATUS));
				cp.setPhoto(c.getString(TAG_PHOTO));
				cp.setIntroduction(c.getString(TAG_INTRODUCTION));
				cp.setDescription(c.getString(TAG_DESCRIPTION));
				cp.setBudget(c.getString(TAG_BUDGET));
				cp.setBookmarks(c.getString(TAG_BOOKMARKS));
				cp.setHits(c.getString(TAG_HITS));
				cp.setProposals(c.getString(TAG_PROPOSALS));
				cp.setPresent_file(c.getString(TAG_PRESENT_FILE));
				cp.setCharged_at(c.getString(TAG_CHARGED_AT));
				cp.setCreated_at(c.getString(TAG_CREATED_AT));
				cp.setUpdated_at(c.getString(TAG_UPDATED_AT));
				
				// freelance_id is read from the JSON a second time so the log shows the server
				// value next to the getter's result. Both lines run only after every setter above
				// has succeeded, once for each project.
				Log.d("current_project_parser", "freelance_id from server: "+c.getLong(TAG_FREELANCE_ID));
				Log.d("current_project_parser", "freelance_id after parse: "+cp.getFreelance_id());

				// Adding only after the log lines means a project whose freelance_id cannot be
				// read is never added.
				projects.add(cp);

			}
		} catch (JSONException e) {
			// Caught outside the loop, so the failing element and everything after it are skipped,
			// and only the printed stack trace records why.
			e.printStackTrace();
		}

		return projects;

	}

}
