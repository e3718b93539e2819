/*
 * Holds one node: a numeric id, the id of its category, and a location string and a tag string.
 * Each value is stored as given.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by NodeParser; only the accessors the app calls.
 */
public class Node {
    private long id;
    /**
     * The category id is a primitive long, so a node whose category was never set carries 0.
     */
    private long category_id;
    private String location;
    private String tag;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

}
