/*
 * Describes one paragraph of a blog: its photo, its text, an optional present file with its byte
 * size, and optional links to an in-app page and to a web address. Fields are set one by one
 * through setters that store values unchanged, and getters return them as stored, so an unset
 * String comes back null and an unset number comes back 0.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by BlogParagraphParser; only the accessors the app calls.
 */
public class BlogParagraph {
    private long id;
    private long blog_id;
    private String main_photo;
    /**
     * The boolean reader is named full_fit_enabled(), without a get or is prefix, so bean-style
     * lookups by property name won't find it.
     */
    private boolean full_fit_enabled;
    /**
     * direction is a free String; no set of allowed values is enforced.
     */
    private String direction;
    private String introduction;
    private String description;
    private String present_file;
    /**
     * Held as long, so sizes past the int limit of 2,147,483,647 bytes fit here, unlike the int
     * size fields in CurrentAsset.
     */
    private long present_file_size_byte;
    /**
     * linked_page_id and linked_page_user_id stay 0 when no page link is set, and the page
     * subject, label and introduction beside them stay null in that case.
     */
    private long linked_page_id;
    private long linked_page_user_id;
    private String linked_page_subject;
    private String linked_page_label;
    private String linked_page_introduction;
    /**
     * The web link fields are independent of the page link fields; a paragraph may carry either,
     * both or neither, since nothing here enforces a choice.
     */
    private String linked_web_url;
    private String linked_web_label;
    private String linked_web_title;
    /**
     * Timestamps are kept as raw Strings; nothing here parses or orders them.
     */
    private String created_at;
    private String updated_at;

    /**
     * Returns 0 for a paragraph whose id was never set.
     */
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }
    public String getMain_photo() {
        return main_photo;
    }
    public void setMain_photo(String main_photo) {
        this.main_photo = main_photo;
    }
    public boolean full_fit_enabled() {
        return full_fit_enabled;
    }
    public void setFull_fit_enabled(boolean full_fit_enabled) {
        this.full_fit_enabled = full_fit_enabled;
    }
    public String getDirection() {
        return direction;
    }
    public void setDirection(String direction) {
        this.direction = direction;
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
    public String getPresent_file() {
        return present_file;
    }
    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }
    public long getPresent_file_size_byte() {
        return present_file_size_byte;
    }
    public void setPresent_file_size_byte(long present_file_size_byte) {
        this.present_file_size_byte = present_file_size_byte;
    }
    public long getLinked_page_id() {
        return linked_page_id;
    }
    public void setLinked_page_id(long linked_page_id) {
        this.linked_page_id = linked_page_id;
    }
    public long getLinked_page_user_id() {
        return linked_page_user_id;
    }
    public void setLinked_page_user_id(long linked_page_user_id) {
        this.linked_page_user_id = linked_page_user_id;
    }
    public String getLinked_page_subject() {
        return linked_page_subject;
    }
    public void setLinked_page_subject(String linked_page_subject) {
        this.linked_page_subject = linked_page_subject;
    }
    public String getLinked_page_label() {
        return linked_page_label;
    }
    public void setLinked_page_label(String linked_page_label) {
        this.linked_page_label = linked_page_label;
    }
    public String getLinked_page_introduction() {
        return linked_page_introduction;
    }
    public void setLinked_page_introduction(String linked_page_introduction) {
        this.linked_page_introduction = linked_page_introduction;
    }
    public String getLinked_web_url() {
        return linked_web_url;
    }
    public void setLinked_web_url(String linked_web_url) {
        this.linked_web_url = linked_web_url;
    }
    public String getLinked_web_label() {
        return linked_web_label;
    }
    public void setLinked_web_label(String linked_web_label) {
        this.linked_web_label = linked_web_label;
    }
    public String getLinked_web_title() {
        return linked_web_title;
    }
    public void setLinked_web_title(String linked_web_title) {
        this.linked_web_title = linked_web_title;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
