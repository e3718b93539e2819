/*
 * Holds one reply within a ticket. It has the ids of the reply, its ticket and its author, the
 * author's role code, the text, and an attachment string. It also holds an optional link to
 * another page and its author, and creation timestamps in two forms plus an update time. The
 * setters store values unchecked, and an unset id reads as 0.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by TicketChildParser; only the accessors the app calls.
 */
public class TicketChild {
    private long id;
    /**
     * The ticket id and user id are primitive longs, so they read as 0 when they were never set.
     */
    private long ticket_id;
    private long user_id;
    /**
     * The role code is stored as a plain string, which lets callers compare it with the text of a
     * known role.
     */
    private String user_role_code;
    private String description;
    /**
     * The attachment is a plain string, and it stays null when no attachment was set.
     */
    private String attachment;
    /**
     * The linked page ids are primitive longs. A reply with no linked page therefore holds 0 here,
     * not null.
     */
    private long linked_page_id;
    private long linked_page_user_id;
    private String linked_page_subject;
    private String linked_page_introduction;
    /**
     * created_at_fa and created_at are set separately. Nothing here derives one from the other.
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
    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public String getUser_role_code() {
        return user_role_code;
    }
    public void setUser_role_code(String user_role_code) {
        this.user_role_code = user_role_code;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getAttachment() {
        return attachment;
    }
    public void setAttachment(String attachment) {
        this.attachment = attachment;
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
