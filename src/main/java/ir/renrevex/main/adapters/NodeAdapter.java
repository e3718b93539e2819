/*
 * Shows each Node's location as gray text in a list, converting it with MyConvertors.enToFa before
 * display. getView reads from the list passed to the constructor, which is also handed to
 * ArrayAdapter as its backing data.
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
import ir.renrevex.main.models.Node;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class NodeAdapter extends ArrayAdapter<Node> {

    private final List<Node> nodeList;
    private final Context context;

    public NodeAdapter (Context context, List<Node> nodeList) {
        super(context, 0, nodeList);
        this.nodeList=nodeList;
        this.context=context;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is not used, so every call inflates a new row even when a recycled view is
        // offered.
        View nodeView = inflater.inflate(R.layout.dialog_item_node, parent, false);

        TextView location = nodeView.findViewById(R.id.tv_node_item_location);

        // position indexes nodeList directly, so it must lie within the list's bounds.
        Node currentNode = nodeList.get(position);

        Log.d("NodeAdapter", "position : " + position);
        Log.d("NodeAdapter", "location : " + currentNode.getLocation());

        location.setTextColor(Color.GRAY);
        location.setText(MyConvertors.enToFa(currentNode.getLocation()));

        return nodeView;
    }
}
