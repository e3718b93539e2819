/*
 * Holds one freelance category: a numeric id, its title and its code. Each is stored and returned
 * unchanged, and an unset id reads as 0.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by FreelanceCategoriesParser; only the accessors the app calls.
 */
public class FreelanceCategory {
    private long id;
    private String category;
    private String category_code;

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
    public String getCategory_code() {
        return category_code;
    }
    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

}
