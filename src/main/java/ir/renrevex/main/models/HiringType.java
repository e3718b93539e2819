/*
 * Holds one hiring type: a numeric id, its display text and its code. The setters store values
 * unchecked, and an unset id reads as 0.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by HiringTypeParser; only the accessors the app calls.
 */
public class HiringType {
    private long id;
    private String hiring_type;
    private String hiring_type_code;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getHiring_type() {
        return hiring_type;
    }
    public void setHiring_type(String hiring_type) {
        this.hiring_type = hiring_type;
    }
    public String getHiring_type_code() {
        return hiring_type_code;
    }
    public void setHiring_type_code(String hiring_type_code) {
        this.hiring_type_code = hiring_type_code;
    }

}
