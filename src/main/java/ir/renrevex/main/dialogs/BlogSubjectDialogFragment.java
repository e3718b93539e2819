/*
 * Lets the user pick one blog subject from a list passed in as a JSON string argument, and returns
 * the choice to the fragment that opened this dialog. onCreate parses the string into BlogSubject
 * items, and onCreateView shows them in a ListView. A tap sends the chosen code and title back
 * through the target fragment's onActivityResult, and the dialog then dismisses itself.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.BlogSubjectAdapter;
import ir.renrevex.main.models.BlogSubject;
import ir.renrevex.main.parsers.BlogSubjectParser;

import java.util.ArrayList;
import java.util.Objects;

public class BlogSubjectDialogFragment extends DialogFragment {

    private final String TAG = "BlogSubjectDialog";
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }
    String blogSubjects, selectedBlogSubjectCode, selectedBlogSubject;
    ArrayList<BlogSubject> blogSubjectList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "blogSubjects" key must hold the JSON text that BlogSubjectParser reads; with no
        // arguments, getArguments() is null and this line throws.
        blogSubjects = getArguments().getString("blogSubjects");
        Log.d(TAG, "blogSubjects: " + blogSubjects);
        blogSubjectList = new BlogSubjectParser().parseJson(blogSubjects);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_blog_subject, container, false);

        ListView blogSubjectListView = view.findViewById(R.id.lv_blog_subjects);
        BlogSubjectAdapter blogSubjectAdapter = new BlogSubjectAdapter(getContext(), blogSubjectList);
        blogSubjectListView.setAdapter(blogSubjectAdapter);

        ImageView ivBlogSubjectBack = view.findViewById(R.id.iv_blogSubject_DialogBack);
        ivBlogSubjectBack.setOnClickListener(v -> dismiss());

        blogSubjectListView.setOnItemClickListener((adapterView, view12, i, l) -> {
            // The cast depends on the adapter returning BlogSubject objects from
            // getItemAtPosition.
            BlogSubject blogSubject = (BlogSubject) blogSubjectListView.getItemAtPosition(i);
            Log.d(TAG, "selectedBlogSubject code: " + blogSubject.getBlog_subject_code());
            Log.d(TAG, "selectedBlogSubject title: " + blogSubject.getBlog_subject());

            selectedBlogSubjectCode = blogSubject.getBlog_subject_code();
            selectedBlogSubject = blogSubject.getBlog_subject();
            Bundle selectedBlogSubjectBundle = new Bundle();
            selectedBlogSubjectBundle.putString("selectedBlogSubjectCode", selectedBlogSubjectCode);
            selectedBlogSubjectBundle.putString("selectedBlogSubject", selectedBlogSubject);

            Intent returnIntent = new Intent().putExtras(selectedBlogSubjectBundle);
            // The result is delivered by calling the target's onActivityResult directly with
            // RESULT_OK. requireNonNull throws if the caller set no target fragment.
            Objects.requireNonNull(getTargetFragment()).
                    onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);

            // Runs only after the result has been handed to the target, so the caller has the
            // selection before this dialog closes.
            dismiss();
        });

        return view;
    }

}
