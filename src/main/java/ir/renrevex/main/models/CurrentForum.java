/*
 * Holds one forum's detail: id, slug, a fake flag, storage locations for photo and present file,
 * the owner's id, approval, category, text, status, counters and timestamps. Values go in through
 * setters and come back unchanged through getters, so unset fields read as null, 0 or false.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CurrentForumParser; only the accessors the app calls.
 */
public class CurrentForum {
    private long id;
    private String slug;
    /**
     * is_fake is read through is_fake() rather than a method with a get or is prefix.
     */
    private boolean is_fake;
    /**
     * Storage locations are held apart from photo and present_file; nothing here combines them.
     */
    private String storage_photo_location;
    private String storage_present_location;
    /**
     * user_id stays 0 until setUser_id is called.
     */
    private long user_id;
    /**
     * approved is a boolean here, unlike the String approved of CurrentBlog.
     */
    private boolean approved;
    /**
     * category_id stays 0 when not set.
     */
    private long category_id;
    private String photo;
    /**
     * present_file has no size field here, unlike CurrentFreelanceAd and CurrentAsset.
     */
    private String present_file;
    /**
     * introduction and description are separate Strings, each possibly null.
     */
    private String introduction;
    private String description;
    /**
     * status is free text and nothing in this class ties it to approved.
     */
    private String status;
    /**
     * bookmarks, hits, members_count and comments_count are Strings, so any arithmetic needs
     * parsing and a null check first.
     */
    private String bookmarks;
    private String hits;
    private String members_count;
    private String comments_count;
    /**
     * Timestamps are raw Strings, stored without parsing.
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
    public void setApproved(boolean approved) {
        this.approved = approved;
    }
    public void setCategory_id(long category_id) {
        this.category_id = category_id;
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
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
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
    public String getMembers_count() {
        return members_count;
    }
    public void setMembers_count(String members_count) {
        this.members_count = members_count;
    }
    public String getComments_count() {
        return comments_count;
    }
    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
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
