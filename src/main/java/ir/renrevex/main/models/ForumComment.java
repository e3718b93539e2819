/*
 * Holds one comment in a forum thread: the ids of the comment, its forum and its author, the
 * author's name and photo, and the text. It also holds an optional link to another page or to a
 * web address, an approved flag, and creation and update timestamps. Values pass through the
 * setters and getters unchanged. Unset ids read as 0, and unset strings read as null.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by ForumCommentParser; only the accessors the app calls.
 */
public class ForumComment {
    private long id;
    /**
     * The forum id is a primitive long, so a value that was never set reads as 0.
     */
    private long forum_id;
    private long user_id;
    private String user_name;
    private String user_photo;
    private String description;
    /**
     * The linked page id and the linked page's user id are primitive longs. A comment with no
     * linked page therefore carries 0 here, not null.
     */
    private long linked_page_id;
    private long linked_page_user_id;
    private String linked_page_subject;
    private String linked_page_introduction;
    /**
     * The web URL is stored as a plain string, and nothing here checks its form.
     */
    private String linked_web_url;
    private boolean approved;
    /**
     * created_at_fa and created_at are independent strings. Nothing here derives one from the
     * other, so each keeps only what its own setter received.
     */
    private String created_at_fa;
    private String created_at;
    private String updated_at;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setForum_id(long forum_id) {
        this.forum_id = forum_id;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getUser_photo() {
        return user_photo;
    }
    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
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
    public void setApproved(boolean approved) {
        this.approved = approved;
    }
    public String getCreated_at_fa() {
        return created_at_fa;
    }
    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
