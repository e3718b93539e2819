/*
 * Holds one freelance entry: an id, a category id, a title string and a code string, each stored
 * and returned unchanged.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by FreelanceParser; only the accessors the app calls.
 */
public class Freelance {
    private long id;
    /**
     * This is a boxed Long, unlike the primitive id, so it can hold null. Unboxing a null value
     * into a long throws a NullPointerException.
     */
    private Long categoryId;
    private String freelance;
    private String freelance_code;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public Long getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }
    public String getFreelance() {
        return freelance;
    }
    public void setFreelance(String freelance) {
        this.freelance = freelance;
    }
    public String getFreelance_code() {
        return freelance_code;
    }
    public void setFreelance_code(String freelance_code) {
        this.freelance_code = freelance_code;
    }

}
