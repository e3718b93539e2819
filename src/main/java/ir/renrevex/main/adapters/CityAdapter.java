/*
 * Fills a dropdown or list with city names, using one plain grey text row per `City` from the list
 * given at construction.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.City;

import java.util.List;

public class CityAdapter extends ArrayAdapter<City>  {

    private final List<City> cityList;
    private final Context context;

    public CityAdapter(Context context, List<City> cityList) {
        super(context,0, cityList);
        this.cityList=cityList;
        this.context=context;
        Log.d("CityAdapter", "cityList count: " + cityList.size());
    }


    /**
     * A new row is inflated on every call, and `convertView` is never reused. Each row shows only
     * `getCity()` in grey, and `position` indexes the same list handed to the `ArrayAdapter` base.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View customView=mInflater.inflate(R.layout.dialog_item_city,parent,false);

        TextView tvText=customView.findViewById(R.id.tv_city);
        City city=cityList.get(position);
        Log.d("CityAdapter", "position : " + position);
        Log.d("CityAdapter", "text : " + city.getCity());
        tvText.setTextColor(Color.GRAY);
        tvText.setText(city.getCity());
        return customView;
    }
}
