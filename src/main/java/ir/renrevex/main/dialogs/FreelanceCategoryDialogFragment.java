/*
 * Full-screen dialog that lists freelance categories parsed from a JSON argument and sets its
 * title by subject. Going back, or picking a category with code "0", reports straight to the host
 * activity through FreelanceCategoryListener and closes the dialog. Any other category opens
 * FreelanceDialogFragment with this dialog as its target fragment. That dialog's results come back
 * through onActivityResult. In create usage, it passes the chosen freelance id and title on to
 * this dialog's own target fragment, and it closes the dialog when the extras ask for it.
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
import ir.renrevex.main.adapters.FreelanceCategoryAdapter;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.parsers.FreelanceCategoriesParser;

import java.util.ArrayList;
import java.util.Objects;

public class FreelanceCategoryDialogFragment extends DialogFragment {

    private final String TAG = "FreelanceCategoryDF";
    /**
     * Given to the child dialog as its target request code. onActivityResult only logs the
     * incoming code and does not branch on it.
     */
    private final int FREELANCE_DIALOG_REQUEST_CODE = 110;
    long selectedCategoryId;
    String selectedCategoryCode, freelanceCategories, freelances, subject, usage;
    ArrayList<FreelanceCategory> freelanceCategoryList;
    long selectedFreelanceId;
    String selectedFreelanceTitle;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        freelanceCategories = getArguments().getString("freelanceCategories");
        Log.i(TAG, "onCreate freelanceCategories : " + freelanceCategories);
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");
        usage = getArguments().getString("usage");

        FreelanceCategoriesParser freelanceCategoriesParser = new FreelanceCategoriesParser();
        // Parsed once in onCreate; the adapter in onCreateView reuses this list.
        freelanceCategoryList = freelanceCategoriesParser.parseJson(freelanceCategories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_fragment_freelance_category, container, false);

        FreelanceCategoryAdapter freelanceCategoryAdapter = new FreelanceCategoryAdapter(getContext(),
                freelanceCategoryList, subject, usage);

        ListView categoryListView = root.findViewById(R.id.lv_categories);
        categoryListView.setAdapter(freelanceCategoryAdapter);
        ImageView backButton = root.findViewById(R.id.iv_categoryDialogBack);
        TextView freelanceCategoriesTitle = root.findViewById(R.id.tv_freelance_category_title);
        // A String switch needs a non-null subject. Any subject other than these three keeps the
        // layout's own title text.
        switch (subject) {
            case "projects":
                freelanceCategoriesTitle.setText(getResources().getString(R.string.freelance_category_project));
                break;
            case "hirings":
                freelanceCategoriesTitle.setText(getResources().getString(R.string.freelance_category_hiring));
                break;
            case "freelanceAds":
                freelanceCategoriesTitle.setText(getResources().getString(R.string.freelance_category_freelanceAd));
                break;
            default: break;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FreelanceCategoryListener) getActivity()).onFreelanceCategorySelecting(null, null, null);
                dismiss();
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FreelanceCategory selectedCategory = (FreelanceCategory) categoryListView.getItemAtPosition(position);

                Log.d(TAG, "selectedCategory id: " + selectedCategory.getId());
                Log.d(TAG, "selectedCategory code: " + selectedCategory.getCategory_code());
                Log.d(TAG, "selectedCategory title: " + selectedCategory.getCategory());

                selectedCategoryId = selectedCategory.getId();
                selectedCategoryCode = selectedCategory.getCategory_code();

                // Code "0" needs no freelance sub-choice, so the subject, id and code go straight
                // to the activity.
                if (selectedCategoryCode.equals("0")) {
                    ((FreelanceCategoryListener) getActivity())
                            .onFreelanceCategorySelecting(subject, selectedCategoryId, selectedCategoryCode);
                    dismiss();
                }
                else {
                    FreelanceDialogFragment newFreelanceDialog = new FreelanceDialogFragment();
                    // Setting the target routes the child dialog's result back into this
                    // fragment's onActivityResult.
                    newFreelanceDialog.setTargetFragment(FreelanceCategoryDialogFragment.this, FREELANCE_DIALOG_REQUEST_CODE);
                    newFreelanceDialog.show(requireActivity().getSupportFragmentManager(), "editFreelanceFragment");
                    Bundle args = new Bundle();
                    args.putString("freelanceCategories", freelanceCategories);
                    args.putString("freelances", freelances);
                    args.putString("subject", subject);
                    args.putString("usage", usage);
                    args.putString("selectedCategory", selectedCategory.getCategory());
                    args.putString("selectedCategoryCode", selectedCategory.getCategory_code());
                    args.putLong("selectedCategoryId", selectedCategory.getId());
                    // The arguments are set after show(). The show transaction runs later, so they
                    // are in place before the child is created.
                    newFreelanceDialog.setArguments(args);
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode: " + requestCode);
        // Forwarding happens only in create usage and only when the extras hold
        // selectedFreelanceId. It requires whoever opened this dialog to have set a target
        // fragment.
        if (Objects.equals(usage, "create")) {
            if (data.getExtras().containsKey("selectedFreelanceId")) {
                selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
                selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");

                Bundle args = new Bundle();
                args.putLong("selectedFreelanceId", selectedFreelanceId);
                args.putString("selectedFreelanceTitle", selectedFreelanceTitle);

                Intent dataIntent = new Intent().putExtras(args);
                Log.d(TAG, "getTargetFragment: " + getTargetFragment());
                Log.d(TAG, "getTargetRequestCode: " + getTargetRequestCode());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, dataIntent);
            }
        }
        // The close check runs in every usage, after any forwarding, so a single result can both
        // forward a choice and close this dialog.
        if (data.getExtras().containsKey("close")) {
            if (data.getExtras().getBoolean("close")) { dismiss(); }
        }
    }

    /**
     * Implemented by the host activity; it receives either a direct category choice or all nulls
     * on back.
     */
    public interface FreelanceCategoryListener {
        void onFreelanceCategorySelecting(String subject, Long selectedCategoryId, String selectedCategoryCode);
    }

}
