/*
 * Carries three independent Boolean flags with plain getters and setters. Each flag stays null
 * until its setter is called, and each setter changes only its own field. A caller that unboxes an
 * unset flag in a condition gets a NullPointerException, so it must check for null first or read
 * null as false.
 */
package ir.renrevex.main.models;

public class UserOnAssetEvents {

    private Boolean bookmark_is_active;
    private Boolean reported;
    private Boolean copyright_reported;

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

    public Boolean getCopyright_reported() {
        return copyright_reported;
    }

    public void setCopyright_reported(Boolean copyright_reported) {
        this.copyright_reported = copyright_reported;
    }
}
