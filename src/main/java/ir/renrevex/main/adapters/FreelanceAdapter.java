/*
 * Renders each Freelance entry of a list as a dialog row, choosing the row's look from the entry's
 * code and the usage string given at construction. Entries with code "0" are styled as a filter
 * placeholder or hidden in create mode. Every other entry shows its text in grey after conversion
 * by MyConvertors.enToFa.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.Freelance;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class FreelanceAdapter extends ArrayAdapter<Freelance> {
    private final List<Freelance> freelanceList;
    private final Context context;
    private final String subject;
    private final String usage;
    public FreelanceAdapter(Context context, List<Freelance> freelanceList, String subject, String usage){
        super(context, 0, freelanceList);
        this.freelanceList = freelanceList;
        this.context = context;
        this.subject = subject;
        this.usage = usage;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_item_freelance, parent,false);
        TextView tvFreelance = view.findViewById(R.id.tv_freelance);
        Freelance freelance = freelanceList.get(position);
        Log.d("FreelanceAdapter","position : "+position);
        Log.d("FreelanceAdapter","text : "+freelance.getFreelance());
        // Code "0" marks the placeholder entry. With usage "filter" it stays visible in the accent
        // colour and keeps the layout's own text, with "create" its text view is gone, and any
        // other usage leaves the row as inflated.
        if(freelance.getFreelance_code().equals("0")){
            switch (usage){
                case "filter":
                    tvFreelance.setVisibility(View.VISIBLE);
                    tvFreelance.setTextColor(context.getResources().getColor(R.color.app_first_color));
                    break;
                case "create":
                    tvFreelance.setVisibility(View.GONE);
                    break;
            }

        }else{
            tvFreelance.setTextColor(context.getResources().getColor(R.color.app_medium_grey_color));
            tvFreelance.setText(MyConvertors.enToFa(freelance.getFreelance()));
        }

        return view;
    }
}
