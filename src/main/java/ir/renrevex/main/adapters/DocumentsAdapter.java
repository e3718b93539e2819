/*
 * Renders one formatted text block per `Document`, driven by fields on each document. A "BRK" tag
 * shows a divider line. The tab count sets padding, and colour and size names map to app colours
 * and sp sizes. The alignment code sets gravity. Any numbering and separator are prefixed to the
 * text, and the joined string goes through `MyConvertors.enToFa`.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.Document;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;
import java.util.Objects;

public class DocumentsAdapter extends ArrayAdapter<Document>  {

    private final List<Document> documentList;
    private final Context context;
    private final String TAG ="DocumentsAdp";

    public DocumentsAdapter(Context context, List<Document> documentList) {
        super(context,0, documentList);
        this.documentList=documentList;
        this.context=context;
    }


    /**
     * A fresh view is inflated per row and `convertView` is ignored. Each call therefore restyles
     * a clean layout, and no style set for one document carries into another row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView=inflater.inflate(R.layout.dialog_item_document,parent,false);


        TextView tvText=customView.findViewById(R.id.tv_doc_text);
        View vLine=customView.findViewById(R.id.v_doc_line);

        Document document = documentList.get(position);

        String attached_tag = document.getAttached_tag();
        String color = document.getColor();                     //orangered-dodgerblue
        String fontSize = document.getFont_size();              //small-medium-large-x-large
        String alignCode = document.getBootstrap_class();       //text-center, justify-content-center, justify-content-end
        // Each tab level adds 40 pixels of right padding; for example, a tab count of 2 gives 80.
        int tabs = ( document.getTabs_count() )*40;

        String numbering = document.getNumbering();
        String numberingSeparator = document.getNumbering_separator();
        String numberingSpace="  ";
        String separatorSpace="  ";


        if ( Objects.equals(attached_tag, "BRK" )) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }

        tvText.setPadding(0,0,tabs,0);

        // Only these two colour names are mapped; any other value keeps the layout's text colour.
        if (Objects.equals(color, "orangered")) {
            tvText.setTextColor( getContext().getResources().getColor(R.color.app_fourth_color));
        } else if (Objects.equals(color, "dodgerblue")) {
            tvText.setTextColor( getContext().getResources().getColor(R.color.app_first_color));
        }

        // The strings "null" and "NULL" count as absent, just like null or empty. Dropping the
        // number also drops its two-space gap.
        if ( (numbering==null) || (numbering.equals("")) || (numbering.equals("null")) || (numbering.equals("NULL")) ) {
            numbering="";
            numberingSpace="";
        }
        if ( (numberingSeparator==null) || (numberingSeparator.equals("")) || (numberingSeparator.equals("null")) || (numberingSeparator.equals("NULL")) ) {
            numberingSeparator="";
            separatorSpace="";
        }

        // Sizes map to 18, 14, 12 and 11 sp; unknown names fall back to 14, the same as "large".
        switch (fontSize) {
            case "x-large":
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                break;
            case "large":
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                break;
            case "medium":
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                break;
            case "small":
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                break;
            default:
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                break;
        }

        // Centre and end are the only mapped codes; any other value keeps the layout's gravity.
        switch (alignCode) {
            case "text-center":
            case "justify-content-center":
                tvText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                break;
            case "justify-content-end":
                tvText.setGravity(Gravity.END);
                break;
        }

        // For example, numbering "1", separator ")" and text "abc" give "1  )  abc" before
        // conversion. With both parts absent, only the text remains.
        tvText.setText( MyConvertors.enToFa(numbering  + numberingSpace + numberingSeparator + separatorSpace + document.getText()));

        return customView;
    }
}
