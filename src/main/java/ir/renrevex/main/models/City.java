/*
 * Holds one city with its id, name, code and the code of its province, as mutable fields filled by
 * setters.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by CityParser; only the accessors the app calls.
 */
public class City {
    private long id;
    /**
     * Links to a province by its province_code String rather than by a numeric id.
     */
    private String province_code;
    private String city;
    private String city_code;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getProvince_code() {
        return province_code;
    }
    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getCity_code() {
        return city_code;
    }
    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

}
