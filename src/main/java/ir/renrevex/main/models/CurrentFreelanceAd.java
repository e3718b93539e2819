/*
 * Holds one freelance ad's detail: id, slug, a fake flag, storage locations, the owner's id, a
 * freelance id and title, a portfolio id, status, photo, a present file with its size, text,
 * counters and timestamps. Setters store values unchanged and getters return them as stored, so
 * unset fields read as null, 0 or false.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CurrentFreelanceAdParser; only the accessors the app calls.
 */
public class CurrentFreelanceAd {
    private long id;
    private String slug;
    /**
     * is_fake is read through is_fake(), as in CurrentAsset and CurrentForum.
     */
    private boolean is_fake;
    /**
     * Storage locations are kept apart from photo and present_file; nothing here joins them.
     */
    private String storage_photo_location;
    private String storage_present_location;
    /**
     * user_id stays 0 until setUser_id is called.
     */
    private long user_id;
    /**
     * freelance_id and freelance_title are set separately, so the title is not looked up from the
     * id here.
     */
    private long freelance_id;
    private String freelance_title;
    /**
     * portfolio_id is 0 when no portfolio was set.
     */
    private long portfolio_id;
    /**
     * status is free text with no set of values enforced here.
     */
    private String status;
    private String photo;
    private String present_file;
    /**
     * present_file_size_byte is an int, so sizes above 2,147,483,647 bytes don't fit.
     */
    private int present_file_size_byte;
    /**
     * introduction and description are stored as given and may be null.
     */
    private String introduction;
    private String description;
    /**
     * bookmarks, hits and comments are Strings; comments is a single String here, not a
     * collection.
     */
    private String bookmarks;
    private String hits;
    private String comments;
    /**
     * Timestamps are raw Strings.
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
    public long getPortfolio_id() {
        return portfolio_id;
    }
    public void setPortfolio_id(long portfolio_id) {
        this.portfolio_id = portfolio_id;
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
    public String getPresent_file() {
        return present_file;
    }
    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }
    /**
     * Takes an int, so a byte count held as long must be narrowed before the call.
     */
    public void setPresent_file_size_byte(int present_file_size_byte) {
        this.present_file_size_byte = present_file_size_byte;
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
    public String getComments() {
        return comments;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    public void setCharged_at(String charged_at) {
        this.charged_at = charged_at;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
