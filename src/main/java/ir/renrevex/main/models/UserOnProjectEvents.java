/*
 * Carries three independent Boolean flags with plain accessors. Each is null until set, so a
 * caller must handle null before unboxing one.
 */
package ir.renrevex.main.models;

public class UserOnProjectEvents {

    private Boolean bookmark_is_active;
    /**
     * proposal_sent and reported are separate fields with no link between them, so any combination
     * of values, null included, can be stored.
     */
    private Boolean proposal_sent;
    private Boolean reported;

    public Boolean getBookmark_is_active() {
        return bookmark_is_active;
    }

    public void setBookmark_is_active(Boolean bookmark_is_active) {
        this.bookmark_is_active = bookmark_is_active;
    }

    public Boolean getProposal_sent() {
        return proposal_sent;
    }

    public void setProposal_sent(Boolean proposal_sent) {
        this.proposal_sent = proposal_sent;
    }

    public Boolean getReported() {
        return reported;
    }

    public void setReported(Boolean reported) {
        this.reported = reported;
    }
}
