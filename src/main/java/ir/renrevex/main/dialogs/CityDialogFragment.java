/*
 * Shows a full-screen list of the cities in one province and reports the city the user picks.
 * onCreate parses the city JSON passed in the arguments, and onCreateView narrows that list to the
 * selected province code with filterCitiesForDialog and shows it in a ListView. A tap sends the
 * chosen city's name and code back by calling the target fragment's onActivityResult directly,
 * with the target request code and RESULT_OK, and closes the dialog.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.CityAdapter;
import ir.renrevex.main.models.City;
import ir.renrevex.main.parsers.CityParser;

import java.util.ArrayList;
import java.util.Objects;

public class CityDialogFragment extends DialogFragment {

    private final String TAG = "CityDialog";

    /**
     * provinces and cities hold JSON text from the arguments; selectedCity and selectedCityCode
     * are filled only when a city is tapped.
     */
    String provinces, selectedProvince, selectedProvinceCode, cities, selectedCity, selectedCityCode;
    Long selectedProvinceId;
    ArrayList<City> cityList;


    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    //when fragment call for constructing
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provinces = getArguments().getString("provinces");
        selectedProvince = getArguments().getString("selectedProvince");
        selectedProvinceCode = getArguments().getString("selectedProvinceCode");
        selectedProvinceId = getArguments().getLong("selectedProvinceId");
        cities = getArguments().getString("cities");
        Log.d(TAG,"cities : "+cities);
        CityParser cityParser = new CityParser();
        // cityList holds every city from the JSON; filtering happens later in onCreateView and
        // does not change it.
        cityList = cityParser.parseJson(cities);
        Log.d(TAG,"cityList count: "+ cityList.size());

    }

    //on dialog creation
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_city, container, false);

        ListView lvCities = rootView.findViewById(R.id.lv_cities);

        Log.d("filterCities", "selectedProvinceCode BEFORE: "+ selectedProvinceCode);
        Log.d("filterCities", "cityList size BEFORE: "+ cityList.size());

        ArrayList<City> filteredCities = filterCitiesForDialog(cityList, selectedProvinceCode);

        Log.d("filterCities", "filteredCities size AFTER: "+ filteredCities.size());

        Log.d("filterCities", "getContext: "+ getContext());
        CityAdapter arrayAdapter = new CityAdapter(getContext(), filteredCities);
        Log.d("filterCities", "arrayAdapter: "+ arrayAdapter);
        Log.d("filterCities", "cityListView: "+ lvCities);

        lvCities.setAdapter(arrayAdapter);

        ImageView ivCityDialogBack = rootView.findViewById(R.id.iv_cityDialogBack);
        ivCityDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {

                // The item comes from the adapter of the filtered list, so pos indexes
                // filteredCities, not cityList.
                City selectedCity = (City) lvCities.getItemAtPosition(pos);
                Log.d("showCityDialog", "id : "+selectedCity.getId());
                Log.d("showCityDialog", "City : "+selectedCity.getCity());
                Log.d("showCityDialog", "City code : "+selectedCity.getCity_code());

                dismiss();


                selectedCityCode = selectedCity.getCity_code();
                CityDialogFragment.this.selectedCity = selectedCity.getCity();


                /////////////////////////////////////////////////////

                final Bundle bundle = new Bundle();
                // The result carries close set to true plus the city name and code under the keys
                // selectedCity and selectedCityCode.
                bundle.putBoolean("close", true);
                bundle.putString("selectedCity", CityDialogFragment.this.selectedCity);
                bundle.putString("selectedCityCode", selectedCityCode);
                Intent data = new Intent().putExtras(bundle);
                // Throws NullPointerException if no target fragment was set, so the caller must
                // set one before showing the dialog.
                Objects.requireNonNull(getTargetFragment()).onActivityResult(
                        getTargetRequestCode(),Activity.RESULT_OK, data);

                CityDialogFragment.this.dismiss();


                /////////////////////////////////////////////////////

            }
        });



        return rootView;
    }

    /**
     * Returns a new list holding only the cities whose province code equals provinceCode, in their
     * original order; mainCities itself keeps all its entries because removals happen on a shallow
     * clone. Walking from the last index down means a removal never shifts an element that is
     * still to be checked. For example, province codes [A, B, A] with provinceCode A leave the
     * first and third cities.
     */
    public ArrayList<City> filterCitiesForDialog(ArrayList<City> mainCities , String provinceCode){

        ArrayList<City> secondaryCities = new ArrayList<>();
        secondaryCities = (ArrayList)  mainCities.clone();


        Log.d("filterCities", "filteredCities size DURING: "+ secondaryCities.size());
        Log.d("filterCities", "selectedProvinceCode DURING: "+ provinceCode);


        for (int i = secondaryCities.size() -1; i >= 0; i--) {
            City city = secondaryCities.get(i);
            Log.d("filterCities", "city DURING: "+ city.getCity());
            Log.d("filterCities", "city.getProvinceId DURING: "+ city.getProvince_code());

            if (!city.getProvince_code().equals(provinceCode)){
                secondaryCities.remove(city);
            }
        }


        return secondaryCities;


    }

    /**
     * Callback shape that carries the chosen province (name, code, id and list) together with the
     * chosen city (id, name, code and the City object).
     */
    public interface CityListener{
        void onCitySelecting(String provinceName, String provinceCode, Long provinceID, String provinceList,
                             Long cityId, String cityName, String cityCode, City selectedCity);
    }

}
