/*
 * Supplies rows for a list of ticket subjects: each row is a newly inflated item layout whose text
 * view shows the subject passed through MyConvertors.enToFa, in gray.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.TicketSubject;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class TicketSubjectAdapter extends ArrayAdapter<TicketSubject> {
    private final Context context;
    private final List<TicketSubject> TicketSubjectList;

    public TicketSubjectAdapter(Context context, List<TicketSubject> TicketSubjectList) {
        super(context, 0, TicketSubjectList);
        this.TicketSubjectList = TicketSubjectList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a fresh row. Resource id 0 goes to
        // the super constructor because rows are built here, and the list held here is the same
        // object passed to it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dialog_item_ticket_subject, parent, false);
        TextView spinItem = rowView.findViewById(R.id.tv_ticket_subject);
        TicketSubject data = TicketSubjectList.get(position);
        spinItem.setTextColor(Color.GRAY);
        spinItem.setText(MyConvertors.enToFa(data.getTicket_subject()));
        return rowView;
    }
}
