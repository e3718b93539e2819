/*
 * Shows each blog subject as a gray row in a list. getView ignores convertView, so every call
 * inflates a new row from dialog_item_blog_subject, looks up the subject at that position in the
 * list passed to the constructor, and shows it after MyConvertors.enToFa.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.renrevex.main.R;
import ir.renrevex.main.models.BlogSubject;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;

public class BlogSubjectAdapter extends ArrayAdapter<BlogSubject> {

    private final Context context;
    /**
     * The same list object is also given to the ArrayAdapter base, so getView and the base count
     * read the same entries.
     */
    private final List<BlogSubject> BlogSubjectList;


    public BlogSubjectAdapter(Context context, List<BlogSubject> blogSubjects) {
        super(context, 0, blogSubjects);
        this.BlogSubjectList = blogSubjects;
        this.context = context;
    }


    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // No row is reused: a new layout is inflated for each position on every call, with parent
        // only supplying layout params (attach is false).
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dialog_item_blog_subject, parent, false);
        TextView tv_blog_subject = rowView.findViewById(R.id.tv_blog_subject);  //BlogSubject textView
        final BlogSubject blogSubject = BlogSubjectList.get(position);

        tv_blog_subject.setTextColor(Color.GRAY);
        // The raw subject is converted with MyConvertors.enToFa before display, and the text color
        // is reset to gray on each row.
        tv_blog_subject.setText(MyConvertors.enToFa(blogSubject.getBlog_subject()));
        return rowView;
    }
}
