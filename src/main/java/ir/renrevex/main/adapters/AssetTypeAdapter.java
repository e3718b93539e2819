package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.renrevex.main.R;
import ir.renrevex.main.models.AssetType;

import java.util.List;

//=== جاوا کد Adapter مربوط به LISt Item ===
// یک کلاس برای خواندن محتویات همان لیت آیتم با آداپتور
public class AssetTypeAdapter extends ArrayAdapter<AssetType> {

    private final List<AssetType> assetTypeList;
    private final Context context;

    String from;

    /**
     * from is the display-location tag for this list. Items whose tags do not contain it are
     * hidden in getView.
     */
    public AssetTypeAdapter(Context context, List<AssetType> assetTypeList, String from) {
        super(context, 0, assetTypeList);
        this.assetTypeList = assetTypeList;
        this.from = from;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dialog_item_asset_type, parent, false);

        // برای مشاهده فیلدهای موجود در دیالوگ Widget ، مراجعه کنید به
        //  "res - layout - dialog_item_asset_type"
        LinearLayoutCompat layout=rowView.findViewById(R.id.ll_asset_type);
        View divider=rowView.findViewById(R.id.v_asset_type_divider);
        TextView assetType=rowView.findViewById(R.id.tv_asset_type);

        AssetType p=assetTypeList.get(position);

        // آیتم هایی که برای این محل نمایش تعریف نشده اند مخفی میشوند
        if (!p.getDisplay_location_tags().contains(from)) {
            // Both the content layout and the divider are hidden, but the inflated row is still
            // returned, so it keeps its position in the list.
            layout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else {

            assetType.setTextColor(Color.GRAY);
            assetType.setText(p.getAsset_type_details());
        }

        return rowView;
    }
}
