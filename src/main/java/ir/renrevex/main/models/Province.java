package ir.renrevex.main.models;

/**
 * Plain holder filled by ProvinceParser (keys as in CityParser); only the accessors the app calls.
 */
public class Province {
    private long id;
    private String province;
    private String province_code;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public String getProvince_code() {
        return province_code;
    }
    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

}
