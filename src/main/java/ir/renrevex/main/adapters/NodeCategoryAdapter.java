/*
 * Lists NodeCategory entries as gray category names with a dialog icon, converting each name with
 * MyConvertors.enToFa. Whether a row shows depends on the blog subject code given at construction
 * and on the entry's tag. Each getView call inflates a new row and sets the row layout's
 * visibility explicitly in every branch.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.NodeCategory;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;
import java.util.Objects;

public class NodeCategoryAdapter extends ArrayAdapter<NodeCategory> {

    private final String TAG = "NodeCategoryAdp";
    private final List<NodeCategory> categoryList;
    private final Context context;
    /**
     * Subject code fixed at construction. getView compares it with "100" to decide whether rows
     * tagged "REG" are hidden.
     */
    String blogSubjectCode;

    public NodeCategoryAdapter(Context context, List<NodeCategory> categoryList, String blogSubjectCode) {
        super(context, 0, categoryList);
        this.categoryList = categoryList;
        this.context = context;
        this.blogSubjectCode = blogSubjectCode;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View nodeCategoryView = inflater.inflate(R.layout.dialog_item_node_category, parent, false);

        LinearLayout layout = nodeCategoryView.findViewById(R.id.ll_node_item);
        TextView category = nodeCategoryView.findViewById(R.id.tv_node_item_category);
        ImageView iv_dialog = nodeCategoryView.findViewById(R.id.iv_node_item_dialog);

        NodeCategory currentItem = categoryList.get(position);

        // The dialog icon is made visible on every row, whatever its tag.
        iv_dialog.setVisibility(View.VISIBLE);
        category.setTextColor(Color.GRAY);
        category.setText(MyConvertors.enToFa(currentItem.getCategory()));

        Log.d(TAG, "blogSubjectCode : " + blogSubjectCode);
        Log.d(TAG, "category Tag : " + currentItem.getTag());
        // "REG" categories are hidden outside the blog subject "100"
        if (!Objects.equals(blogSubjectCode, "100")) {

            // Objects.equals accepts a null subject code or tag without throwing. A null code
            // counts as not "100", so "REG" rows are hidden then as well, while a null tag keeps
            // the row visible.
            if (Objects.equals(currentItem.getTag(), "REG")) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Under subject "100" every category is shown, "REG" included.
            layout.setVisibility(View.VISIBLE);
        }

        return nodeCategoryView;
    }
}
