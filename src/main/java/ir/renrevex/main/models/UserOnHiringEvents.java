/*
 * Carries three independent Boolean flags with plain accessors. None starts as false: each is null
 * until set, and setting one leaves the others untouched.
 */
package ir.renrevex.main.models;

public class UserOnHiringEvents {

    private Boolean bookmark_is_active;
    /**
     * request_sent is kept apart from reported, so both may be true at once; nothing here enforces
     * any relation between them.
     */
    private Boolean request_sent;
    private Boolean reported;

    public Boolean getBookmark_is_active() {
        return bookmark_is_active;
    }

    public void setBookmark_is_active(Boolean bookmark_is_active) {
        this.bookmark_is_active = bookmark_is_active;
    }

    public Boolean getRequest_sent() {
        return request_sent;
    }

    public void setRequest_sent(Boolean request_sent) {
        this.request_sent = request_sent;
    }

    public Boolean getReported() {
        return reported;
    }

    public void setReported(Boolean reported) {
        this.reported = reported;
    }
}
