/*
 * Holds one blog post's detail: id and slug, the author's id, name, profile name and photo, a
 * note, approval and visibility values, status, photo, the subject in two forms, the subject code,
 * text, counters, a present file and timestamps. Setters store values unchanged and getters return
 * them as stored. Unlike CurrentAsset and CurrentForum, approval is a String here.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CurrentBlogParser; only the accessors the app calls.
 */
public class CurrentBlog {
    private long id;
    private String slug;
    /**
     * user_id stays 0 until setUser_id is called.
     */
    private long user_id;
    /**
     * user_name and user_profile_name are two separate Strings for the author.
     */
    private String user_name;
    private String user_profile_name;
    private String user_photo;
    /**
     * note is a free String separate from introduction and description.
     */
    private String note;
    /**
     * approved, show_in_ads, show_in_web and show_photo_in_details are Strings rather than
     * booleans, so callers compare text and must handle null when a value was never set.
     */
    private String approved;
    private String show_in_ads;
    private String show_in_web;
    private String show_photo_in_details;
    /**
     * status is free text held apart from the approved String.
     */
    private String status;
    private String photo;
    /**
     * subject and subject_en are set independently, so either can be null while the other is
     * filled.
     */
    private String subject;
    private String subject_en;
    /**
     * Same name and type as the code held by BlogSubject.
     */
    private String blog_subject_code;
    /**
     * introduction and description are stored as given; nothing here trims them or limits their
     * length.
     */
    private String introduction;
    private String description;
    /**
     * hits and bookmarks are Strings, not numbers.
     */
    private String hits;
    private String bookmarks;
    /**
     * present_file is a String with no size field beside it, unlike BlogParagraph and
     * CurrentAsset.
     */
    private String present_file;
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
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getUser_profile_name() {
        return user_profile_name;
    }
    public void setUser_profile_name(String user_profile_name) {
        this.user_profile_name = user_profile_name;
    }
    public String getUser_photo() {
        return user_photo;
    }
    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getApproved() {
        return approved;
    }
    public void setApproved(String approved) {
        this.approved = approved;
    }
    public String getShow_in_ads() {
        return show_in_ads;
    }
    public void setShow_in_ads(String show_in_ads) {
        this.show_in_ads = show_in_ads;
    }
    public String getShow_in_web() {
        return show_in_web;
    }
    public void setShow_in_web(String show_in_web) {
        this.show_in_web = show_in_web;
    }
    public String getShow_photo_in_details() {
        return show_photo_in_details;
    }
    public void setShow_photo_in_details(String show_photo_in_details) {
        this.show_photo_in_details = show_photo_in_details;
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
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject_en() {
        return subject_en;
    }
    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }
    public String getBlog_subject_code() {
        return blog_subject_code;
    }
    public void setBlog_subject_code(String blog_subject_code) {
        this.blog_subject_code = blog_subject_code;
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
    public void setHits(String hits) {
        this.hits = hits;
    }
    public void setBookmarks(String bookmarks) {
        this.bookmarks = bookmarks;
    }
    public String getPresent_file() {
        return present_file;
    }
    public void setPresent_file(String present_file) {
        this.present_file = present_file;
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
