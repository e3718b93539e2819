/*
 * Renders FreelanceCategory entries as dialog rows with an icon and a label, styling each row by
 * its category code, the usage mode and the subject given at construction. A code of "0" marks the
 * all-categories placeholder. In filter mode its label is fixed and, as a side effect of drawing
 * it, MainActivity.currentSubTitle is set to a subject-specific title; in create mode it is
 * hidden. Other entries show the icon and their name converted by MyConvertors.enToFa.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class FreelanceCategoryAdapter extends ArrayAdapter<FreelanceCategory> {
    private final List<FreelanceCategory> categoryList;
    private final Context context;
    private final String subject;
    private final String usage;
    public FreelanceCategoryAdapter(Context context, List<FreelanceCategory> categoryList, String subject, String usage){
        super(context, 0, categoryList);
        this.categoryList = categoryList;
        this.context = context;
        this.subject = subject;
        this.usage = usage;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_item_freelance_category, parent,false);
        TextView tvCategory = view.findViewById(R.id.tv_show_node_category);
        ImageView ivFreelanceIcon = view.findViewById(R.id.iv_show_freelance_dialog);
        FreelanceCategory freelance = categoryList.get(position);
        // The placeholder never shows the icon, whatever the usage.
        if(freelance.getCategory_code().equals("0")){
            ivFreelanceIcon.setVisibility(View.GONE);
            switch (usage){
                case "filter":
                    tvCategory.setVisibility(View.VISIBLE);
                    tvCategory.setTextColor(context.getResources().getColor(R.color.app_first_color));
                    // Writes the shared static MainActivity.currentSubTitle every time the
                    // placeholder row is drawn, so the most recent draw decides it. A subject
                    // other than the three listed leaves both the label and the subtitle
                    // untouched.
                    switch (subject){
                        case "freelanceAds":
                            tvCategory.setText("همه دسته ها");
                            MainActivity.currentSubTitle = "همه آگهی ها";
                            break;
                        case "projects":
                            tvCategory.setText("همه دسته ها");
                            MainActivity.currentSubTitle = "همه پروژه ها";
                            break;
                        case "hirings":
                            tvCategory.setText("همه دسته ها");
                            MainActivity.currentSubTitle = "همه استخدام ها";
                            break;
                    }
                    break;
                // In create mode only the text view is gone; the row itself is still returned and
                // keeps its place in the list.
                case "create":
                    tvCategory.setVisibility(View.GONE);
                    break;
            }

        }else{
            ivFreelanceIcon.setVisibility(View.VISIBLE);
            tvCategory.setTextColor(context.getResources().getColor(R.color.app_medium_grey_color));
            tvCategory.setText(MyConvertors.enToFa(freelance.getCategory()));
        }

        return view;
    }
}
