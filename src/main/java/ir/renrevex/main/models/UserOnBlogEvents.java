/*
 * Carries two independent Boolean flags, bookmark_is_active and reported. Each stays null until
 * its setter runs, so a caller must handle null before unboxing one.
 */
package ir.renrevex.main.models;

public class UserOnBlogEvents {

    private Boolean bookmark_is_active;
    private Boolean reported;

    public Boolean getBookmark_is_active() {
        return bookmark_is_active;
    }

    public void setBookmark_is_active(Boolean bookmark_is_active) {
        this.bookmark_is_active = bookmark_is_active;
    }

    public Boolean getReported() {
        return reported;
    }

    public void setReported(Boolean reported) {
        this.reported = reported;
    }
}
