/*
 * Builds CurrentUser models from the text of a JSON array, one for each element, copying about
 * seventy keys into the model's setters. Each key is read with a getter of a fixed type: a few are
 * longs or ints, about ten are booleans, and the rest are strings. An element is added only after
 * every key has been read. The first JSONException, whether from malformed text, a missing key or
 * a value of the wrong type, ends the parse, and the users gathered so far are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.CurrentUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserParser {

	/**
	 * Every constant below is a key that each user element must carry, whatever its role_code.
	 * Removing a key from the server response without removing its setter call makes every user
	 * fail to parse.
	 */
	private static final String TAG_ID = "id";
	private static final String TAG_SLUG = "slug";
	private static final String TAG_INQUIRY_ID = "inquiry_id";
    private static final String TAG_IS_FAKE = "is_fake";
    private static final String TAG_STORAGE_PHOTO_LOCATION = "storage_photo_location";
    private static final String TAG_STORAGE_PRESENT_LOCATION = "storage_present_location";
	/**
	 * Read below as a plain string like the other text fields; the parser does not change it.
	 */
	private static final String TAG_SECURITY_PASSWORD = "security_password";
    private static final String TAG_STATUS = "status";
    /**
     * Both remaining-charge values are read with getInt, so they must fit the int range, unlike
     * id, which is read as a long.
     */
    private static final String TAG_USER_REMAINING_CHARGE = "user_remaining_charge";
	private static final String TAG_NICE_GUY_REMAINING_CHARGE = "nice_guy_remaining_charge";
    private static final String TAG_SUBJECT_EN = "subject_en";
    private static final String TAG_MELLI_CODE = "melli_code";
    private static final String TAG_SHEBA = "sheba";
    private static final String TAG_FIRST_NAME = "first_name";
    private static final String TAG_LAST_NAME = "last_name";
    private static final String TAG_FULL_NAME = "full_name";
    private static final String TAG_LIST_NAME = "list_name";
    private static final String TAG_PROFILE_NAME = "profile_name";
    private static final String TAG_ROLE_CODE = "role_code";
    private static final String TAG_ROLE_FA = "role_fa";
    private static final String TAG_GENDER_CODE = "gender_code";
    private static final String TAG_GENDER = "gender";
    private static final String TAG_CITY_CODE = "city_code";
    private static final String TAG_CITY = "city";
    private static final String TAG_PROVINCE_CODE = "province_code";
    private static final String TAG_PROVINCE = "province";
    /**
     * The birth date parts are read as three separate longs, not as one date string, so any
     * combining or checking of a date happens elsewhere.
     */
    private static final String TAG_BIRTH_YEAR = "birth_year";
    private static final String TAG_BIRTH_MONTH = "birth_month";
    private static final String TAG_BIRTH_DAY = "birth_day";
    private static final String TAG_COMPANY_NAME = "company_name";
    private static final String TAG_CHARITY_NAME = "charity_name";
    private static final String TAG_COMPANY_MELLI_ID = "company_melli_id";
    private static final String TAG_COMPANY_TRACKING_NUMBER = "company_tracking_number";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_IS_ACTIVE = "is_active";
	private static final String TAG_APPROVED = "approved";
    private static final String TAG_PROFILE_ALLOWED = "profile_allowed";
    private static final String TAG_LIST_ALLOWED = "list_allowed";
	private static final String TAG_EVENT_ALLOWED = "event_allowed";
    private static final String TAG_VERIFIED = "verified";
    private static final String TAG_PHOTO = "photo";
    private static final String TAG_STICKER_IMAGE_RIGHT = "sticker_image_right";
    private static final String TAG_STICKER_IMAGE_LEFT = "sticker_image_left";
    private static final String TAG_STICKER_TEXT = "sticker_text";
    private static final String TAG_STICKER_TEXT_COLOR = "sticker_text_color";
    private static final String TAG_STICKER_BACK_COLOR = "sticker_back_color";
    private static final String TAG_PRESENT_FILE = "present_file";
    private static final String TAG_PRESENT_FILE_STATUS = "present_file_status";
    private static final String TAG_PRESENT_FILE_REMAINING_DAYS = "present_file_remaining_days";
    private static final String TAG_CONTACT_MOBILE = "contact_mobile";
    private static final String TAG_CONTACT_PHONE_CODE = "contact_phone_code";
    private static final String TAG_CONTACT_PHONE = "contact_phone";
    private static final String TAG_CONTACT_PHONE_LOCAL = "contact_phone_local";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_SOCIAL_NETWORKS = "social_networks";
    private static final String TAG_CONTACT_TERMS = "contact_terms";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_HITS = "hits";
    private static final String TAG_CAN_REQUEST_SUPPORT_LOGIN = "can_request_support_login";
    private static final String TAG_CAN_REQUEST_MARKET = "can_request_market";
    private static final String TAG_MARKET_REQUEST_STATUS = "market_request_status";
    private static final String TAG_VATABLE = "vatable";
    private static final String TAG_CHARGED_AT = "charged_at";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";
    /**
     * The three max_*_allowed limits and verification_payment are read with getInt.
     */
    private static final String TAG_MAX_ADS_ALLOWED = "max_ads_allowed";
	private static final String TAG_MAX_INVITES_ALLOWED = "max_invites_allowed";
	private static final String TAG_MAX_OTPS_ALLOWED = "max_otps_allowed";
    private static final String TAG_VERIFICATION_PAYMENT = "verification_payment";


	/**
	 * Returns an empty list for "[]", for text that is not a JSON array, or when the first element
	 * fails. If the third of five users lacks "sheba", the first two are returned and the rest are
	 * dropped.
	 */
	public ArrayList<CurrentUser> parseJson(String data) {

		ArrayList<CurrentUser> users = new ArrayList<CurrentUser>();

		try {

			JSONArray jArr = new JSONArray(data);

			for (int i = 0; i < jArr.length(); i++) {

				JSONObject c = jArr.getJSONObject(i);

				CurrentUser cu = new CurrentUser();

                // The setters run in a fixed order, and the first key that is missing or of the
                // wrong type throws before the user is added. The order of these lines does not
                // change which users are kept, only which failing key is reported in the trace.
                cu.setId(c.getLong(TAG_ID));
                cu.setSlug(c.getString(TAG_SLUG));
                cu.setIs_fake(c.getBoolean(TAG_IS_FAKE));
                // inquiry_id is read as a string, unlike id, so a numeric value from the server
                // must still be readable as a string here.
                cu.setInquiry_id(c.getString(TAG_INQUIRY_ID));
                cu.setStorage_photo_location(c.getString(TAG_STORAGE_PHOTO_LOCATION));
                cu.setStorage_present_location(c.getString(TAG_STORAGE_PRESENT_LOCATION));
                cu.setSecurity_password(c.getString(TAG_SECURITY_PASSWORD));
                cu.setStatus(c.getString(TAG_STATUS));
                // getInt is used for both charge values. A value outside the range getInt accepts
                // throws and ends the parse.
                cu.setUser_remaining_charge(c.getInt(TAG_USER_REMAINING_CHARGE));
				cu.setNice_guy_remaining_charge(c.getInt(TAG_NICE_GUY_REMAINING_CHARGE));
                cu.setSubject_en(c.getString(TAG_SUBJECT_EN));
                cu.setMelli_code(c.getString(TAG_MELLI_CODE));
                cu.setSheba(c.getString(TAG_SHEBA));
                cu.setFirst_name(c.getString(TAG_FIRST_NAME));
                cu.setLast_name(c.getString(TAG_LAST_NAME));
                cu.setFull_name(c.getString(TAG_FULL_NAME));
				// list_name and profile_name are read beside first_name, last_name and full_name;
				// the parser derives none of these from the others, so each must come from the
				// server.
				cu.setList_name(c.getString(TAG_LIST_NAME));
								cu.setProfile_name(c.getString(TAG_PROFILE_NAME));
                cu.setRole_code(c.getString(TAG_ROLE_CODE));
                cu.setRole_fa(c.getString(TAG_ROLE_FA));
                cu.setGender_code(c.getString(TAG_GENDER_CODE));
                cu.setGender(c.getString(TAG_GENDER));
                cu.setCity_code(c.getString(TAG_CITY_CODE));
                cu.setCity(c.getString(TAG_CITY));
                cu.setProvince_code(c.getString(TAG_PROVINCE_CODE));
                cu.setProvince(c.getString(TAG_PROVINCE));
                // All three birth fields must be present and numeric, even for a user whose other
                // fields are company or charity fields.
                cu.setBirth_year(c.getLong(TAG_BIRTH_YEAR));
                cu.setBirth_month(c.getLong(TAG_BIRTH_MONTH));
                cu.setBirth_day(c.getLong(TAG_BIRTH_DAY));
								// The company and charity keys are read for every user as strings,
								// so each element must include them.
								cu.setCompany_name(c.getString(TAG_COMPANY_NAME));
								cu.setCharity_name(c.getString(TAG_CHARITY_NAME));
								cu.setCompany_melli_id(c.getString(TAG_COMPANY_MELLI_ID));
								cu.setCompany_tracking_number(c.getString(TAG_COMPANY_TRACKING_NUMBER));
                cu.setPhone(c.getString(TAG_PHONE));
                // From here on, is_active, approved, the three *_allowed flags and verified are
                // read with getBoolean, so each must hold a JSON boolean or a value getBoolean
                // accepts.
                cu.setIs_active(c.getBoolean(TAG_IS_ACTIVE));
                cu.setApproved(c.getBoolean(TAG_APPROVED));
                cu.setProfile_allowed(c.getBoolean(TAG_PROFILE_ALLOWED));
                cu.setList_allowed(c.getBoolean(TAG_LIST_ALLOWED));
				cu.setEvent_allowed(c.getBoolean(TAG_EVENT_ALLOWED));
                cu.setVerified(c.getBoolean(TAG_VERIFIED));
                // photo and the sticker images, text and colors are all kept as strings; no colour
                // or URL is parsed here.
                cu.setPhoto(c.getString(TAG_PHOTO));
                cu.setSticker_image_right(c.getString(TAG_STICKER_IMAGE_RIGHT));
                cu.setSticker_image_left(c.getString(TAG_STICKER_IMAGE_LEFT));
                cu.setSticker_text(c.getString(TAG_STICKER_TEXT));
                cu.setSticker_text_color(c.getString(TAG_STICKER_TEXT_COLOR));
                cu.setSticker_back_color(c.getString(TAG_STICKER_BACK_COLOR));
                cu.setPresent_file(c.getString(TAG_PRESENT_FILE));
                cu.setPresent_file_status(c.getString(TAG_PRESENT_FILE_STATUS));
                // present_file_remaining_days is read as a string, not a number, so any arithmetic
                // on it must convert it first.
                cu.setPresent_file_remaining_days(c.getString(TAG_PRESENT_FILE_REMAINING_DAYS));
                cu.setContact_mobile(c.getString(TAG_CONTACT_MOBILE));
                cu.setContact_phone_code(c.getString(TAG_CONTACT_PHONE_CODE));
                cu.setContact_phone(c.getString(TAG_CONTACT_PHONE));
                cu.setContact_phone_local(c.getString(TAG_CONTACT_PHONE_LOCAL));
                cu.setEmail(c.getString(TAG_EMAIL));
                cu.setSocial_networks(c.getString(TAG_SOCIAL_NETWORKS));
                cu.setContact_terms(c.getString(TAG_CONTACT_TERMS));
                cu.setIntroduction(c.getString(TAG_INTRODUCTION));
                cu.setDescription(c.getString(TAG_DESCRIPTION));
                // hits is kept as a string, as it is in the need and project parsers.
                cu.setHits(c.getString(TAG_HITS));
                // The two can_request flags and vatable are booleans, while market_request_status
                // beside them is a string.
                cu.setCan_request_support_login(c.getBoolean(TAG_CAN_REQUEST_SUPPORT_LOGIN));
                cu.setCan_request_market(c.getBoolean(TAG_CAN_REQUEST_MARKET));
                cu.setMarket_request_status(c.getString(TAG_MARKET_REQUEST_STATUS));
                cu.setVatable(c.getBoolean(TAG_VATABLE));
                cu.setCharged_at(c.getString(TAG_CHARGED_AT));
                cu.setCreated_at(c.getString(TAG_CREATED_AT));
                cu.setUpdated_at(c.getString(TAG_UPDATED_AT));
				// The three limits are ints; together with verification_payment below they are the
				// last keys read, so a failure here still discards the user after all the setters
				// above have run.
				cu.setMax_ads_allowed(c.getInt(TAG_MAX_ADS_ALLOWED));
				cu.setMax_invites_allowed(c.getInt(TAG_MAX_INVITES_ALLOWED));
				cu.setMax_otps_allowed(c.getInt(TAG_MAX_OTPS_ALLOWED));
                cu.setVerification_payment(c.getInt(TAG_VERIFICATION_PAYMENT));

				// A user is added only after all of its keys were read, so each model in the list
				// is fully filled.
				users.add(cu);

			}
		} catch (JSONException e) {
			// The single catch outside the loop stops parsing at the first bad element; the trace
			// is the only record of the cause.
			e.printStackTrace();
		}

		return users;

	}

}
