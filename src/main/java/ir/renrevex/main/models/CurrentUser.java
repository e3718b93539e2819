/*
 * Holds one user record (identity, names, location, contact, display, flag, counter and timestamp
 * fields) as a mutable bean with no behavior beyond reading and replacing fields. Each field is
 * reached through a paired getter and setter that read or overwrite it directly, with no
 * validation, copying or derived values, so a later read returns exactly what a caller stored.
 * Primitive fields start at 0 or false, while the Boolean, Long and String fields start null until
 * set, so only the nullable ones can show that a value was never supplied. Nothing is
 * synchronized, so sharing one instance across threads needs coordination outside this class.
 */
package ir.renrevex.main.models;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every reference field
 * null and every primitive at its declared or default value until setters run.
 */
public class CurrentUser {
    /**
     * A primitive long, so an instance whose id was never set reads 0 rather than null, and
     * callers cannot tell an unset id from an id of 0.
     */
    private long id;
    private String slug;
    /**
     * Explicitly initialized to false, which matches the primitive default; it is read through
     * is_fake(), which keeps the field's spelling instead of a get or is prefix.
     */
    private boolean is_fake = false;
    private String inquiry_id;
    private String storage_photo_location;
    private String storage_present_location;
    private String security_password;
    private String status;
    /**
     * Both remaining-charge counters are plain ints starting at 0; the setters store any value,
     * including negatives, and nothing here decrements or caps them, so any accounting is done by
     * callers.
     */
    private int user_remaining_charge = 0;
    private int nice_guy_remaining_charge = 0;
    private String subject_en;
    private String melli_code;
    private String sheba;
    private String first_name;
    private String last_name;
    /**
     * full_name, list_name and profile_name are stored strings, not built from first_name and
     * last_name; changing a name part leaves them as they were until they are set too.
     */
    private String full_name;
    private String list_name;
    private String profile_name;
    /**
     * Each code field here sits beside a display field (role_code with role_fa, gender_code with
     * gender, province_code with province, city_code with city), and the two are set
     * independently, so nothing keeps a code and its label in step.
     */
    private String role_code;
    private String role_fa;
    private String gender_code;
    private String gender;
    private String province_code;
    private String province;
    private String city_code;
    private String city;
    /**
     * The birth date is split into three nullable Long parts, each null until set; nothing ties
     * them together, so a day of 31 with a month of 2 is stored as given.
     */
    private Long birth_year;
    private Long birth_month;
    private Long birth_day;
    private String company_name;
    private String charity_name;
    private String company_melli_id;
    private String company_tracking_number;
    private String phone;
    /**
     * These flags are Boolean rather than boolean, so each can be null as well as true or false;
     * unboxing a null one in an if or a boolean assignment throws NullPointerException, so readers
     * should test for null first.
     */
    private Boolean is_active;
    private Boolean approved;
    private Boolean profile_allowed;
    private Boolean list_allowed;
    private Boolean event_allowed;
    private Boolean verified;
    /**
     * Image and sticker fields hold strings only; colors such as sticker_text_color are not parsed
     * or checked for any format here.
     */
    private String photo;
    private String sticker_image_right;
    private String sticker_image_left;
    private String sticker_text;
    private String sticker_text_color;
    private String sticker_back_color;
    private String present_file;
    private String present_file_status;
    /**
     * Kept as a String, so a caller that needs a day count must parse it and handle null or
     * non-numeric text.
     */
    private String present_file_remaining_days;
    /**
     * The four contact phone strings are stored separately and never joined here, so combining
     * contact_phone_code with contact_phone is left to the reader.
     */
    private String contact_mobile;
    private String contact_phone_code;
    private String contact_phone;
    private String contact_phone_local;
    private String email;
    /**
     * A single string; any list or structure encoded inside it is not interpreted by this class.
     */
    private String social_networks;
    private String contact_terms;
    private String introduction;
    private String description;
    /**
     * Stored as text, not a number, so arithmetic on hits needs parsing first.
     */
    private String hits;
    /**
     * These flags are primitive booleans and start false, so an instance that never had them set
     * reads false, unlike the nullable Boolean flags above.
     */
    private boolean can_request_support_login = false;
    private boolean can_request_market = false;
    /**
     * Set independently of can_request_market; changing one does not update the other.
     */
    private String market_request_status;
    private boolean vatable = false;
    /**
     * The three timestamps are plain strings; no parsing happens here and nothing checks that
     * updated_at comes after created_at.
     */
    private String charged_at;
    private String created_at;
    private String updated_at;
    /**
     * The limits start at 0 and accept any int, so a limit of 0 looks the same as one that was
     * never set.
     */
    private int max_ads_allowed = 0;
    private int max_invites_allowed = 0;
    private int max_otps_allowed = 0;
    /**
     * A plain int starting at 0 with no unit attached in this class; the setter stores whatever
     * amount it receives.
     */
    private int verification_payment = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Returns the raw flag; because the name breaks the get/is pattern used elsewhere, search for
     * usages by this exact method name.
     */
    public boolean is_fake() {
        return is_fake;
    }

    public void setIs_fake(boolean is_fake) {
        this.is_fake = is_fake;
    }

    public String getInquiry_id() {
        return inquiry_id;
    }

    public void setInquiry_id(String inquiry_id) {
        this.inquiry_id = inquiry_id;
    }

    public String getStorage_photo_location() {
        return storage_photo_location;
    }

    public void setStorage_photo_location(String storage_photo_location) {
        this.storage_photo_location = storage_photo_location;
    }

    public String getStorage_present_location() {
        return storage_present_location;
    }

    public void setStorage_present_location(String storage_present_location) {
        this.storage_present_location = storage_present_location;
    }

    public String getSecurity_password() {
        return security_password;
    }

    public void setSecurity_password(String security_password) {
        this.security_password = security_password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUser_remaining_charge() {
        return user_remaining_charge;
    }

    /**
     * Stores the value as given with no bounds check; the other setters in this class behave the
     * same way, so any validation belongs to their callers.
     */
    public void setUser_remaining_charge(int user_remaining_charge) {
        this.user_remaining_charge = user_remaining_charge;
    }

    public int getNice_guy_remaining_charge() {
        return nice_guy_remaining_charge;
    }

    public void setNice_guy_remaining_charge(int nice_guy_remaining_charge) {
        this.nice_guy_remaining_charge = nice_guy_remaining_charge;
    }

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    public String getMelli_code() {
        return melli_code;
    }

    public void setMelli_code(String melli_code) {
        this.melli_code = melli_code;
    }

    public String getSheba() {
        return sheba;
    }

    public void setSheba(String sheba) {
        this.sheba = sheba;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Returns the stored value, which may be null even when first_name and last_name are set.
     */
    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getRole_code() {
        return role_code;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public String getRole_fa() {
        return role_fa;
    }

    public void setRole_fa(String role_fa) {
        this.role_fa = role_fa;
    }

    public String getGender_code() {
        return gender_code;
    }

    public void setGender_code(String gender_code) {
        this.gender_code = gender_code;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns a Long that may be null; auto-unboxing it into a long or int throws
     * NullPointerException when the year was never set.
     */
    public Long getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(Long birth_year) {
        this.birth_year = birth_year;
    }

    public Long getBirth_month() {
        return birth_month;
    }

    public void setBirth_month(Long birth_month) {
        this.birth_month = birth_month;
    }

    public Long getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(Long birth_day) {
        this.birth_day = birth_day;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCharity_name() {
        return charity_name;
    }

    public void setCharity_name(String charity_name) {
        this.charity_name = charity_name;
    }

    public String getCompany_melli_id() {
        return company_melli_id;
    }

    public void setCompany_melli_id(String company_melli_id) {
        this.company_melli_id = company_melli_id;
    }

    public String getCompany_tracking_number() {
        return company_tracking_number;
    }

    public void setCompany_tracking_number(String company_tracking_number) {
        this.company_tracking_number = company_tracking_number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * May return null as well as true or false; Boolean.TRUE.equals(getIs_active()) treats null as
     * false without throwing.
     */
    public Boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(Boolean is_active) {
        this.is_active = is_active;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public void setProfile_allowed(Boolean profile_allowed) {
        this.profile_allowed = profile_allowed;
    }

    public Boolean getProfile_allowed() {
        return profile_allowed;
    }

    public Boolean getList_allowed() {
        return list_allowed;
    }

    public void setList_allowed(Boolean list_allowed) {
        this.list_allowed = list_allowed;
    }

    public Boolean getEvent_allowed() {
        return event_allowed;
    }

    public void setEvent_allowed(Boolean event_allowed) {
        this.event_allowed = event_allowed;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSticker_image_right() {
        return sticker_image_right;
    }

    public void setSticker_image_right(String sticker_image_right) {
        this.sticker_image_right = sticker_image_right;
    }

    public String getSticker_image_left() {
        return sticker_image_left;
    }

    public void setSticker_image_left(String sticker_image_left) {
        this.sticker_image_left = sticker_image_left;
    }

    public String getSticker_text() {
        return sticker_text;
    }

    public void setSticker_text(String sticker_text) {
        this.sticker_text = sticker_text;
    }

    public String getSticker_text_color() {
        return sticker_text_color;
    }

    public void setSticker_text_color(String sticker_text_color) {
        this.sticker_text_color = sticker_text_color;
    }

    public String getSticker_back_color() {
        return sticker_back_color;
    }

    public void setSticker_back_color(String sticker_back_color) {
        this.sticker_back_color = sticker_back_color;
    }

    public String getPresent_file() {
        return present_file;
    }

    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }

    public String getPresent_file_status() {
        return present_file_status;
    }

    public void setPresent_file_status(String present_file_status) {
        this.present_file_status = present_file_status;
    }

    public String getPresent_file_remaining_days() {
        return present_file_remaining_days;
    }

    public void setPresent_file_remaining_days(String present_file_remaining_days) {
        this.present_file_remaining_days = present_file_remaining_days;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_phone_code() {
        return contact_phone_code;
    }

    public void setContact_phone_code(String contact_phone_code) {
        this.contact_phone_code = contact_phone_code;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_phone_local() {
        return contact_phone_local;
    }

    public void setContact_phone_local(String contact_phone_local) {
        this.contact_phone_local = contact_phone_local;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSocial_networks() {
        return social_networks;
    }

    public void setSocial_networks(String social_networks) {
        this.social_networks = social_networks;
    }

    public String getContact_terms() {
        return contact_terms;
    }

    public void setContact_terms(String contact_terms) {
        this.contact_terms = contact_terms;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    /**
     * Keeps the field's own name with no get or is prefix, like can_request_market() below, and
     * reads false until its setter is called with true.
     */
    public boolean can_request_support_login() {
        return can_request_support_login;
    }

    public void setCan_request_support_login(boolean can_request_support_login) {
        this.can_request_support_login = can_request_support_login;
    }

    public boolean can_request_market() {
        return can_request_market;
    }

    public void setCan_request_market(boolean can_request_market) {
        this.can_request_market = can_request_market;
    }

    public String getMarket_request_status() {
        return market_request_status;
    }

    public void setMarket_request_status(String market_request_status) {
        this.market_request_status = market_request_status;
    }

    /**
     * Uses the is prefix for the primitive vatable flag, which reads false until setVatable(true)
     * is called.
     */
    public boolean isVatable() {
        return vatable;
    }

    public void setVatable(boolean vatable) {
        this.vatable = vatable;
    }

    public String getCharged_at() {
        return charged_at;
    }

    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getMax_ads_allowed() {
        return max_ads_allowed;
    }

    /**
     * Accepts any int, including negatives; nothing here compares the limit with a count of
     * existing items.
     */
    public void setMax_ads_allowed(int max_ads_allowed) {
        this.max_ads_allowed = max_ads_allowed;
    }

    public int getMax_invites_allowed() {
        return max_invites_allowed;
    }

    public void setMax_invites_allowed(int max_invites_allowed) {
        this.max_invites_allowed = max_invites_allowed;
    }

    public int getMax_otps_allowed() {
        return max_otps_allowed;
    }

    public void setMax_otps_allowed(int max_otps_allowed) {
        this.max_otps_allowed = max_otps_allowed;
    }

    public int getVerification_payment() {
        return verification_payment;
    }

    /**
     * Stores the amount as an int; 0 is both the starting value and a value a caller may set on
     * purpose.
     */
    public void setVerification_payment(int verification_payment) {
        this.verification_payment = verification_payment;
    }
}
