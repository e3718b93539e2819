/*
 * Lists forum categories in two modes set by `usage`. In "filter" mode the category with code "0"
 * shows as a fixed all-forums label in the app's first colour, and other categories get a prefix
 * before their name. In "create" mode the code "0" entry's text is hidden, and other categories
 * show their plain name. Non-zero entries are drawn in medium grey and their names go through
 * `MyConvertors.enToFa`.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class ForumCategoryAdapter extends ArrayAdapter<FreelanceCategory> {

    private final String TAG ="ForumCategoryAdp";

    /**
     * Expected to be "filter" or "create". Any other value leaves the code "0" entry's text as
     * inflated and sets no text on the other entries.
     */
    String usage; // filter & create
    private final List<FreelanceCategory> forumCategoryList;
    private final Context context;




    public ForumCategoryAdapter(Context context, List<FreelanceCategory> forumCategoryList, String usage) {
        super(context,0, forumCategoryList);
        this.forumCategoryList = forumCategoryList;
        this.usage = usage;
        this.context = context;
    }


    /**
     * A new row is inflated on every call, so visibility set for code "0" in "create" mode does
     * not leak into other rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View customView=mInflater.inflate(R.layout.dialog_item_forum_category,parent,false);

        TextView tvText=customView.findViewById(R.id.tv_forum_category);
        FreelanceCategory category =forumCategoryList.get(position);
        Log.d(TAG, "usage: " + usage);
        Log.d(TAG, "category_code: " + category.getCategory_code());


        if ( category.getCategory_code().equals("0") ) {
            switch (usage) {
                case "filter":
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText("همه تالار ها");
                    tvText.setTextColor(context.getResources().getColor(R.color.app_first_color));
                    break;
                case "create":
                    tvText.setVisibility(View.GONE);
                    break;
            }
        } else {
            tvText.setTextColor(context.getResources().getColor(R.color.app_medium_grey_color));
            switch (usage) {
                case "filter":
                    tvText.setText(" تالار های " + MyConvertors.enToFa(category.getCategory()));
                    break;
                case "create":
                    tvText.setText(MyConvertors.enToFa(category.getCategory()));
                    break;
            }
        }


        return customView;
    }
}
