/*
 * Maps a JSON array text of cities into a list of City objects in array order, reading an id as a
 * long and three string fields per element. A JSONException on any element stops the loop, and the
 * cities parsed before it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser {

    // JSON Node names Cities
    private static final String TAG_ID = "id";
    private static final String TAG_PROVINCE_CODE = "province_code";
    private static final String TAG_CITY = "city";
    private static final String TAG_CITY_CODE = "city_code";

    //Method For Get Values
    public ArrayList<City> parseJson(String cityJSONStr){
        ArrayList<City> cityList = new ArrayList<City>();

        try {
            // Creating JSONArray from String
            JSONArray jsonArray = new JSONArray(cityJSONStr);

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                City city = new City();

                city.setId(jsonObject.getLong(TAG_ID));
                city.setProvince_code(jsonObject.getString(TAG_PROVINCE_CODE));
                city.setCity(jsonObject.getString(TAG_CITY));
                city.setCity_code(jsonObject.getString(TAG_CITY_CODE));

                // Appended only after all four keys were read, so a city missing "city_code" is
                // dropped along with every city after it.
                cityList.add(city);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

}
