/*
 * Fills a list or spinner with HiringType entries, inflating one grey text row per item that shows
 * the type's label unchanged.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.HiringType;

import java.util.List;

public class HiringTypeAdapter extends ArrayAdapter<HiringType> {
    private final List<HiringType> typeList;
    private final Context context;
    public HiringTypeAdapter(Context context, List<HiringType> typeList){
        super(context, 0, typeList);
        this.typeList = typeList;
        this.context = context;
        Log.d("TypeAdapter","typeList count: "+typeList.size());
    }
    /**
     * Each call inflates its own row from dialog_item_hiring_type and reads the entry at position
     * from typeList, which throws if position is out of range. Every type is drawn the same way,
     * with no special code for a placeholder entry.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_item_hiring_type, parent,false);
        TextView tvHiringType = view.findViewById(R.id.tv_item_hiring_type);
        HiringType type = typeList.get(position);
        Log.d("TypeAdapter","position : "+position);
        Log.d("TypeAdapter","type : "+type.getHiring_type());
        tvHiringType.setTextColor(Color.GRAY);
        tvHiringType.setText(type.getHiring_type());
        return view;
    }
}
