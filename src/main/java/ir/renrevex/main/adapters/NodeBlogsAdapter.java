/*
 * Lists NodeBlog entries as gray introduction text, shortening long introductions before
 * converting them with MyConvertors.enToFa. Each getView call inflates a new row and reads the
 * entry from the list given to the constructor.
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
import ir.renrevex.main.models.NodeBlog;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class NodeBlogsAdapter extends ArrayAdapter<NodeBlog> {

    private final List<NodeBlog> blogList;
    private final Context context;

    public NodeBlogsAdapter(Context context, List<NodeBlog> blogList) {
        super(context, 0, blogList);
        this.blogList = blogList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View nodeView = inflater.inflate(R.layout.dialog_item_node_blogs, parent, false);

        TextView location = nodeView.findViewById(R.id.tv_node_blogs_item_introduction);

        NodeBlog currentNode = blogList.get(position);

        Log.d("NodeBlogAdapter", "position : " + position);
        Log.d("NodeBlogAdapter", "introduction : " + currentNode.getBlog_introduction());

        location.setTextColor(Color.GRAY);

        String blogIntroduction = currentNode.getBlog_introduction();

        String introduction;

        // Texts longer than 53 characters are cut to their first 50 plus " ... ". For example, a
        // 60-character introduction shows 50 characters and the marker. A text of 51 to 53
        // characters appears whole, since only longer ones are shortened.
        if (blogIntroduction.length() > 53) {
            introduction = blogIntroduction.substring(0, 50) + " ... ";
        }else {
            introduction = blogIntroduction;
        }

        location.setText(MyConvertors.enToFa(introduction));

        return nodeView;
    }
}
