package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Province;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one Province per element of a JSON array. On a JSONException it returns the provinces
 * parsed before the failing element.
 */
public class ProvinceParser {

    // JSON Node names Provinces
    private static final String TAG_ID = "id";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_PROVINCE_CODE = "province_code";

    //Method For Get Values
    public ArrayList<Province> parseJson(String provinceJSONStr){
        ArrayList<Province> provinceList = new ArrayList<Province>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(provinceJSONStr);

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Province province = new Province();

                province.setId(jsonObject.getLong(TAG_ID));
                province.setProvince(jsonObject.getString(TAG_PROVINCE));
                province.setProvince_code(jsonObject.getString(TAG_PROVINCE_CODE));

                provinceList.add(province);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return provinceList;
    }

}
