/*
 * Holds one node category: a numeric id, a category title and a tag. All three are stored and
 * returned unchanged.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by NodeCategoriesParser; only the accessors the app calls.
 */
public class NodeCategory {
    private long id;
    private String category;
    private String tag;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

}
