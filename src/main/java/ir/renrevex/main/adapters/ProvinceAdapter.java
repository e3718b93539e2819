/*
 * Fills a dropdown or list with province names, each row showing the name in gray next to a
 * visible arrow icon.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.renrevex.main.R;
import ir.renrevex.main.models.Province;

import java.util.List;

public class ProvinceAdapter extends ArrayAdapter<Province> {
    private final Context context;
    private final List<Province> provinceList;

    public ProvinceAdapter(Context context, List<Province> provinceList) {
        super(context, 0, provinceList);
        this.provinceList = provinceList;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call because convertView is ignored. Nothing carries over
        // between rows, at the cost of an inflation per row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dialog_item_province, parent, false);
        TextView iProvince = rowView.findViewById(R.id.tv_province);
        ImageView arrowImageView = rowView.findViewById(R.id.iv_show_city_dialog);
        // The position must be inside provinceList, which is also the list handed to the
        // ArrayAdapter superclass.
        Province p = provinceList.get(position);
        arrowImageView.setVisibility(View.VISIBLE);
        iProvince.setTextColor(Color.GRAY);
        iProvince.setText(p.getProvince());
        return rowView;
    }
}
