/*
 * Holds one phone entry as mutable fields, each set through its own setter with no checks, so a
 * String never set reads back as null.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by AppPhonesParser; only the accessors the app calls.
 */
public class AppPhones {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String phone;
    /**
     * phone_code is kept apart from phone as its own String; nothing here joins or validates the
     * two.
     */
    private String phone_code;
    private String title;
    private String working_hours;
    private String description;

    public void setId(long id) {
        this.id = id;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone_code() {
        return phone_code;
    }
    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getWorking_hours() {
        return working_hours;
    }
    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

}
