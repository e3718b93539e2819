/*
 * Shows a full-screen picker of the freelances in one category and reports the user's choice back
 * to its host. onCreate reads the category, subject, usage and a JSON list from the arguments and
 * parses that list once. onCreateView filters the list down to the selected category, fills the
 * list view and titles the dialog by subject. A tap on an item is sent to the host activity
 * through FreelanceListener and, as an Intent result, to the target fragment, so the activity must
 * implement that interface and a target fragment must be set.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.FreelanceAdapter;
import ir.renrevex.main.models.Freelance;
import ir.renrevex.main.parsers.FreelanceParser;

import java.util.ArrayList;
import java.util.Objects;

public class FreelanceDialogFragment extends DialogFragment {
    private final String TAG = "FreelanceDF";

    String freelanceCategories;
    String selectedCategory;
    String selectedCategoryCode;
    Long selectedCategoryId;
    String freelances;
    String subject;
    String usage;

    String selectedFreelanceCode;
    /**
     * Unlike selectedCategoryId this is a primitive, so it is boxed when passed to the listener's
     * Long parameter.
     */
    long selectedFreelanceId;
    String selectedFreelanceTitle;

    ArrayList<Freelance> freelanceList;
    
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        freelanceCategories = getArguments().getString("freelanceCategories");
        selectedCategory = getArguments().getString("selectedCategory");
        selectedCategoryCode = getArguments().getString("selectedCategoryCode");
        // Bundle.getLong returns 0 when the key is absent, so a missing id becomes 0 and, after
        // the filter, usually yields an empty list.
        selectedCategoryId = getArguments().getLong("selectedCategoryId");
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");
        usage = getArguments().getString("usage");

        // Parsed once per fragment instance; onCreateView only filters this list and never parses
        // again.
        freelanceList = new FreelanceParser().parseJson(freelances);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.dialog_fragment_freelance, container, false);
        
        
        ImageView ivFreelanceDf =  view.findViewById(R.id.iv_freelanceDialogBack);
        TextView tvTitle =  view.findViewById(R.id.tv_freelance_title);
        final ListView freelanceListView = view.findViewById(R.id.lv_freelances);

        // Filtering runs on each view creation against the full parsed list, so freelanceList
        // itself keeps every category.
        ArrayList<Freelance> filteredFreelanceList = filterFreelancesForDialog(freelanceList, selectedCategoryId);
        Log.d("filterFreelances", "filteredFreelances AFTER: " + filteredFreelanceList.size() );

        Log.d("filterFreelances", "getContext: " + getContext() );
        FreelanceAdapter arrayAdapter = new FreelanceAdapter(getContext(), filteredFreelanceList, subject, usage);
        Log.d("filterFreelances", "arrayAdapter: " + arrayAdapter );
        Log.d("filterFreelances", "freelanceListView: " + freelanceListView );

        freelanceListView.setAdapter(arrayAdapter);

        // A switch on a null String throws NullPointerException, so "subject" must be present in
        // the arguments; any other value leaves the title text as the layout sets it.
        switch (subject) {
            case "freelanceAds":
                tvTitle.setText(getResources().getString(R.string.freelanceAd) + " " + getResources().getString(R.string.colon) + " " + selectedCategory);
                break;

            case "projects":
                tvTitle.setText(getResources().getString(R.string.project_) + " " + getResources().getString(R.string.colon) + " " + selectedCategory);
                break;
                
            case "hirings":
                tvTitle.setText(getResources().getString(R.string.freelance_df_title_hiring) + " " + getResources().getString(R.string.colon) + " " + selectedCategory);
                break;

        }
        
        ivFreelanceDf.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                ((FreelanceListener) getActivity()).onFreelanceSelecting(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null, null);
                dismiss();
            }
        });

        freelanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the list view, so it indexes the filtered list held by the
                // adapter, not freelanceList.
                Freelance freelance = (Freelance) freelanceListView.getItemAtPosition(position);
                Log.d("showFreelanceDialog", "id : " + freelance.getId());
                Log.d("showFreelanceDialog", "Freelance : " + freelance.getFreelance());
                Log.d("showFreelanceDialog", "Freelance code : " + freelance.getFreelance_code());
                dismiss();
                selectedFreelanceId = freelance.getId();
                selectedFreelanceCode = freelance.getFreelance_code();
                selectedFreelanceTitle = freelance.getFreelance();

                ((FreelanceListener) getActivity()).onFreelanceSelecting(
                        usage,
                        subject,
                        selectedCategoryId,
                        selectedCategoryCode,
                        selectedFreelanceId,
                        selectedFreelanceCode,
                        selectedFreelanceTitle, freelance);

                Bundle bundle = new Bundle();
                bundle.putBoolean("close", true);
                bundle.putString("selectedFreelanceTitle", selectedFreelanceTitle);
                bundle.putLong("selectedFreelanceId", selectedFreelanceId);
                Intent intent = new Intent().putExtras(bundle);
                Log.d("showFreelanceDialog", "getTargetFragment : " + getTargetFragment());
                Log.d("showFreelanceDialog", "getTargetRequestCode : " + getTargetRequestCode());

                // Throws NullPointerException if no target fragment was set, after the activity
                // has already been notified.
                Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                dismiss();
            }
        });

        
        return view;
    }

    // keeps only the freelances that belong to the selected category
    public ArrayList<Freelance> filterFreelancesForDialog(ArrayList<Freelance> _freelances, Long _selectedCategoryId) {
        // clone copies the list but not the Freelance objects in it, so removing entries from the
        // copy leaves the caller's list intact.
        ArrayList filteredFreelances = new ArrayList();
        filteredFreelances = (ArrayList) _freelances.clone();
        // The loop runs backwards so each removal shifts only indices already visited; for
        // example, with category ids [3, 5, 3] and 3 selected, index 2 is kept, index 1 removed,
        // index 0 kept, giving [3, 3].
        for(int i = filteredFreelances.size() - 1; i >= 0; i--) {
            Freelance freelance = (Freelance) filteredFreelances.get(i);
            // Long.equals compares values, so distinct boxed Longs with the same number match,
            // while an id of another type never does.
            if(!freelance.getCategoryId().equals(_selectedCategoryId)) {
                filteredFreelances.remove(freelance);
            }

        }

        return filteredFreelances;
    }


    /**
     * The single callback for both outcomes: a back press sends all nulls, and an item tap sends
     * the chosen category and freelance.
     */
    public interface FreelanceListener {
        void onFreelanceSelecting(
                String usage,
                String subject,
                Long selectedCategoryId,
                String selectedCategoryCode,
                Long selectedFreelanceId,
                String selectedFreelanceCode,
                String selectedFreelanceTitle,
                Freelance freelance);
    }

}
