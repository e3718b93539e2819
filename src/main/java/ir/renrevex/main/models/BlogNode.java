/*
 * Carries one blog node's id, category, tag, location and list flag as plain fields; each setter
 * stores its argument as given, with no validation.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by BlogNodeParser; only the accessors the app calls.
 */
public class BlogNode {
    private long id;
    private long category_id;
    private String tag;
    private String location;
    /**
     * Defaults to false until setShow_in_list is called.
     */
    private boolean show_in_list;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setShow_in_list(boolean show_in_list) {
        this.show_in_list = show_in_list;
    }

}
