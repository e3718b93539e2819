/*
 * Holds one hiring record: identity and storage locations, owner and linked freelance id and
 * title, job location, employee gender and age criteria, hiring type, approval and status, text
 * and media, counters and timestamps. Each getter and setter returns or stores its field
 * unchanged, with no validation or derived values. Unlike the campaign model, the counters
 * bookmarks, hits and requests and the age bounds are kept as Strings, so any numeric use needs
 * parsing by the caller.
 */
package ir.renrevex.main.models;

public class CurrentHiring
{
    /**
     * Primitive longs, so an id or user_id that was never set reads as 0.
     */
    private long id;
    private String slug;
    /**
     * Read through is_fake(), the same non-prefixed accessor name the campaign model uses.
     */
    private boolean is_fake;
    private String storage_photo_location;
    private String storage_present_location;

    private long user_id;
    /**
     * The freelance id and the freelance title are set separately, and nothing here checks that
     * the title belongs to that id.
     */
    private long freelance_id;
    private String freelance_title;
    /**
     * The city code, the city name and the province are separate Strings, so changing the code
     * does not update the names, and the reverse is also true.
     */
    private String job_city_code;
    private String job_city;
    private String job_province;

    private String employee_gender_code;
    /**
     * Age bounds are Strings with no ordering check, so a lower of "40" with an upper of "30" is
     * stored as given. Compared as text, "9" ranks above "10", so parse the values before
     * comparing them.
     */
    private String employee_age_lower;
    private String employee_age_upper;
    private String employee_age_range_code;

    private String hiring_type_code;
    private String hiring_type_title;

    /**
     * A boxed Boolean that reads null until set. Unboxing it in a condition throws
     * NullPointerException in that state.
     */
    private Boolean approved;
    private String status;

    private String photo;
    private String introduction;
    private String description;
    private String bookmarks;
    /**
     * Counters held as text, for example "12". Integer.parseInt("12") yields 12, while null or an
     * empty string makes it throw NumberFormatException.
     */
    private String hits;
    private String requests;
    private String present_file;
    /**
     * Charge and record times are plain Strings, never parsed or updated automatically here.
     */
    private String charged_at;

    private String created_at;
    private String updated_at;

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

    public boolean is_fake() {
        return is_fake;
    }

    public void setIs_fake(boolean is_fake) {
        this.is_fake = is_fake;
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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getFreelance_id() {
        return freelance_id;
    }

    public void setFreelance_id(long freelance_id) {
        this.freelance_id = freelance_id;
    }

    public String getFreelance_title() {
        return freelance_title;
    }

    public void setFreelance_title(String freelance_title) {
        this.freelance_title = freelance_title;
    }

    /**
     * In this class the setter is declared before its getter; the order does not affect behaviour.
     */
    public void setJob_city_code(String job_city_code) {
        this.job_city_code = job_city_code;
    }

    public String getJob_city_code() {
        return job_city_code;
    }

    public String getJob_city() {
        return job_city;
    }

    public void setJob_city(String job_city) {
        this.job_city = job_city;
    }

    public String getJob_province() {
        return job_province;
    }

    public void setJob_province(String job_province) {
        this.job_province = job_province;
    }

    public String getEmployee_gender_code() {
        return employee_gender_code;
    }

    public void setEmployee_gender_code(String employee_gender_code) {
        this.employee_gender_code = employee_gender_code;
    }

    public String getEmployee_age_lower() {
        return employee_age_lower;
    }

    public void setEmployee_age_lower(String employee_age_lower) {
        this.employee_age_lower = employee_age_lower;
    }

    public String getEmployee_age_upper() {
        return employee_age_upper;
    }

    public void setEmployee_age_upper(String employee_age_upper) {
        this.employee_age_upper = employee_age_upper;
    }

    public String getEmployee_age_range_code() {
        return employee_age_range_code;
    }

    public void setEmployee_age_range_code(String employee_age_range_code) {
        this.employee_age_range_code = employee_age_range_code;
    }

    public String getHiring_type_code() {
        return hiring_type_code;
    }

    public void setHiring_type_code(String hiring_type_code) {
        this.hiring_type_code = hiring_type_code;
    }

    public String getHiring_type_title() {
        return hiring_type_title;
    }

    public void setHiring_type_title(String hiring_type_title) {
        this.hiring_type_title = hiring_type_title;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(String bookmarks) {
        this.bookmarks = bookmarks;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getRequests() {
        return requests;
    }

    public void setRequests(String requests) {
        this.requests = requests;
    }

    public String getPresent_file() {
        return present_file;
    }

    public void setPresent_file(String present_file) {
        this.present_file = present_file;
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
}
