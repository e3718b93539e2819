/*
 * Turns the text of a JSON array into a list of CurrentNeed models, one for each element, by
 * reading every key named in the constants below and passing it to the matching setter. Each
 * element is read in full before it is added to the list. The first JSONException, from any
 * element, ends the whole parse, and the needs added up to that point are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentNeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentNeedParser {

	/**
	 * Each constant is the exact JSON key read from every element; changing a value changes which
	 * key is looked up, and an element that lacks any of these keys cannot be parsed.
	 */
	private static final String TAG_ID = "id";
	private static final String TAG_SLUG = "slug";
	private static final String TAG_IS_FAKE = "is_fake";
	private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
	private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
	private static final String TAG_ASSET_TYPE_CODE = "asset_type_code";
	private static final String TAG_ASSET_TYPE_TITLE = "asset_type_title";
	private static final String TAG_ASSET_TYPE_DETAILS = "asset_type_details";
	private static final String TAG_APPROVED = "approved";
	private static final String TAG_STATUS = "status";
	private static final String TAG_PHOTO = "main_photo";
	private static final String TAG_INTRODUCTION = "introduction";
	private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BUDGET = "budget";
    private static final String TAG_BOOKMARKS = "bookmarks";
    private static final String TAG_HITS = "hits";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";

	/**
	 * The result is empty when the text is "[]", when it is not a JSON array, or when the first
	 * element fails. For example, with three elements where the second has no "slug", only the
	 * first is returned.
	 */
	public ArrayList<CurrentNeed> parseJson(String data) {

		ArrayList<CurrentNeed> needs = new ArrayList<CurrentNeed>();

		try {

			JSONArray jArr = new JSONArray(data);

			for (int i = 0; i < jArr.length(); i++) {

				// getJSONObject throws if the element at i is not an object, which also ends the
				// loop.
				JSONObject c = jArr.getJSONObject(i);

				CurrentNeed cn = new CurrentNeed();

				// id is the only long here, and is_fake and approved are the only booleans; every
				// other field, including budget, bookmarks and hits, is kept as a string.
				cn.setId(c.getLong(TAG_ID));
				cn.setSlug(c.getString(TAG_SLUG));
				cn.setIs_fake(c.getBoolean(TAG_IS_FAKE));
				cn.setStorage_photo_location(c
						.getString(TAG_STORAGE_PHOTO_LOCATION));
				cn.setStorage_present_location(c
						.getString(TAG_STORAGE_PRESENT_LOCATION));
				cn.setAsset_type_code(c.getString(TAG_ASSET_TYPE_CODE));
				cn.setAsset_type_title(c.getString(TAG_ASSET_TYPE_TITLE));
				cn.setAsset_type_details(c.getString(TAG_ASSET_TYPE_DETAILS));
				cn.setApproved(c.getBoolean(TAG_APPROVED));
				cn.setStatus(c.getString(TAG_STATUS));
				cn.setPhoto(c.getString(TAG_PHOTO));
				cn.setIntroduction(c.getString(TAG_INTRODUCTION));
				cn.setDescription(c.getString(TAG_DESCRIPTION));
                cn.setBudget(c.getString(TAG_BUDGET));
                cn.setBookmarks(c.getString(TAG_BOOKMARKS));
                cn.setHits(c.getString(TAG_HITS));
                cn.setPresent_file(c.getString(TAG_PRESENT_FILE));
				cn.setCharged_at(c.getString(TAG_CHARGED_AT));
				cn.setCreated_at(c.getString(TAG_CREATED_AT));
				cn.setUpdated_at(c.getString(TAG_UPDATED_AT));

				// A need is added only after all of its setters have run, so the list never holds
				// a partly filled model.
				needs.add(cn);

			}
		} catch (JSONException e) {
			// The catch sits outside the loop, so one bad element also drops all the elements
			// after it; the caller gets no signal other than this stack trace and a shorter list.
			e.printStackTrace();
		}

		return needs;

	}

}
