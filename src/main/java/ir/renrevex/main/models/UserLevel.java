/*
 * Holds one user level record: an id, and level, usage, data, status and expiring-date strings.
 * Each is stored and returned as given, with no parsing or validation.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by UserLevelParser; only the accessors the app calls.
 */
public class UserLevel {
    private long id;
    private String level;
    /**
     * The usage and data values are opaque strings. Any numbers inside them must be parsed by the
     * caller.
     */
    private String usage;
    private String data;
    private String status;
    /**
     * The expiring date is kept as the display string it was set with, not as a parsed date.
     */
    private String expiring_date_fa;

    public void setId(long id) {
        this.id = id;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getUsage() {
        return usage;
    }
    public void setUsage(String usage) {
        this.usage = usage;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getExpiring_date_fa() {
        return expiring_date_fa;
    }
    public void setExpiring_date_fa(String expiring_date_fa) {
        this.expiring_date_fa = expiring_date_fa;
    }

}
