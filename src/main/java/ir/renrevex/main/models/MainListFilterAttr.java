/*
 * Holds one filter attribute as three strings: a title, a code and a showInFilter value, each
 * stored and returned unchanged.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by MainListFilterAttrParser; only the accessors the app calls.
 */
public class MainListFilterAttr {
    private String title;
    private String code;
    /**
     * showInFilter is a String, not a boolean, so callers test its text rather than a true or
     * false value.
     */
    private String showInFilter;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getShowInFilter() {
        return showInFilter;
    }
    public void setShowInFilter(String showInFilter) {
        this.showInFilter = showInFilter;
    }

}
