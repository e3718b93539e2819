/*
 * Runs a full-screen dialog that collects three things for a new project: a freelance category
 * picked in a nested dialog, a short introduction, and either a budget or a checked "no budget"
 * box. The arguments read in onCreate are kept and passed on to the category picker and to the
 * next dialog. Each input's listener updates the shared fields introduction, budget and
 * selectedFreelanceId, which use "-1" or -1 to mean empty, and then calls
 * checkAndShowSubmitButton. Submit opens ProjectFurtherDialogFragment with these values and closes
 * this dialog when that one answers "close".
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.Objects;

public class ProjectEssentialDialogFragment extends DialogFragment {

    private final String TAG = "ProjectEssentialDF";
    /**
     * Caps the introduction at 50 characters; it is also the denominator of the "n/50" counter
     * shown under the field.
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Passed to setTargetFragment in showFreelanceCategoryDialog and matched again in
     * onActivityResult to recognise the picker's result.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;


    Context mContext;
    Resources res;
    SharedPreferences pref;
    InputMethodManager imm;

    FloatingActionButton fabProjectEssentialHelp;
    DialogSpinnerView dsvFreelance;
    EditTextView etvProjectEssentialIntroduction, etvProjectEssentialBudget;
    Button btProjectEssentialCancel, btProjectEssentialSubmit;

    Returning returning;

    //DialogFragment arguments
    boolean registeringIsFree;
    /**
     * Received as arguments and passed on to the child dialogs as they are; this class does not
     * parse them.
     */
    String stickerCategoriesStr, stickersStr, freelanceCategories, freelances, subject;

    //values
    String introduction = "-1", budget = "-1";
    /**
     * Stays -1 until onActivityResult receives a selection from the category picker.
     */
    long selectedFreelanceId = -1;
    String selectedFreelanceTitle;

    public ProjectEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * The framework recreates fragments through the no-argument constructor, and then returning
     * stays null.
     */
    public ProjectEssentialDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the dialog has to be shown with a bundle. Missing
        // keys give false or null rather than failing.
        registeringIsFree = getArguments().getBoolean("registeringIsFree");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");

        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "subject : " + subject);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_project_essential, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With cancelling off, back presses and taps outside do nothing. Only Cancel or a "close"
        // answer from the next dialog dismisses it.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabProjectEssentialHelp = rootView.findViewById(R.id.fab_project_essential_help);
        dsvFreelance = rootView.findViewById(R.id.dsv_project_essential_freelance);
        etvProjectEssentialIntroduction = rootView.findViewById(R.id.etv_project_essential_introduction);
        etvProjectEssentialBudget = rootView.findViewById(R.id.etv_project_essential_budget);
        btProjectEssentialSubmit = rootView.findViewById(R.id.bt_project_essential_submit);
        btProjectEssentialCancel = rootView.findViewById(R.id.bt_project_essential_cancel);

        // Submit starts hidden, and Cancel gets the fully rounded background to stand alone.
        // checkAndShowSubmitButton switches it to the right-rounded shape when both buttons are
        // visible.
        btProjectEssentialSubmit.setVisibility(View.GONE);
        btProjectEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));


        fabProjectEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("ProjectEssentialDF");
            }
        });

        dsvFreelance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });

        // The inner text field gets the same listener as the outer view, so a tap on either region
        // opens the picker.
        dsvFreelance.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });

        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also runs when onActivityResult sets the chosen title in code, so picking a
                // category clears any earlier error border and alert.
                dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvFreelance.getDsvTvAlert().setText("");
            }
        });



        // LengthFilter limits characters to INTRODUCTION_MAX_LENGTH, and EditTextLinesLimiter
        // limits line breaks to INTRODUCTION_MAX_LINES.
        etvProjectEssentialIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvProjectEssentialIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvProjectEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));

        etvProjectEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() fires the watcher below at once, which writes "0/50" and resets
                // introduction. The next line then blanks the counter, so it ends up empty rather
                // than showing 0/50.
                etvProjectEssentialIntroduction.getEtvEtContent().getText().clear();
                etvProjectEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });

        etvProjectEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                etvProjectEssentialIntroduction.getEtvTvAlert().setText("");
                etvProjectEssentialIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // Text is not trimmed, so a field holding only spaces counts as an entered
                // introduction.
                if (!etvProjectEssentialIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction = etvProjectEssentialIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction = "-1";
                }
                // For example, 12 typed characters show "12/50".
                etvProjectEssentialIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);

                checkAndShowSubmitButton();
            }
        });

        etvProjectEssentialBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvProjectEssentialBudget.getEtvEtContent().setTextSize(16);
        etvProjectEssentialBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvProjectEssentialBudget.getEtvCbCheck().setVisibility(View.VISIBLE);
        // The checkbox means "no budget". When checked, the field is cleared and hidden and budget
        // is set to "-1", which checkAndShowSubmitButton accepts while the box stays checked.
        // Unchecking shows the field and hint again, but budget stays "-1" until digits are typed.
        etvProjectEssentialBudget.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first, because the field it was typing into may be hidden
                // next.
                imm.hideSoftInputFromWindow(etvProjectEssentialBudget.getEtvEtContent().getWindowToken(), 0);

                if (etvProjectEssentialBudget.getEtvCbCheck().isChecked()) {
                    etvProjectEssentialBudget.getEtvEtContent().getText().clear();
                    etvProjectEssentialBudget.getEtvLLContent().setVisibility(View.GONE);
                    etvProjectEssentialBudget.getEtvTvAlert().setVisibility(View.GONE);
                    etvProjectEssentialBudget.getEtvTvHint().setVisibility(View.GONE);

                    budget = "-1";
                } else {
                    etvProjectEssentialBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvProjectEssentialBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                }
                checkAndShowSubmitButton();
            }
        });

        etvProjectEssentialBudget.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the text. The watcher then sets budget back to "-1".
                etvProjectEssentialBudget.getEtvEtContent().getText().clear();
                etvProjectEssentialBudget.getEtvTvSubtitle().setText("");
            }
        });

        etvProjectEssentialBudget.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs on every touch event of the field, including down, move and up, so touching
                // the budget always starts it again from empty.
                etvProjectEssentialBudget.getEtvEtContent().getText().clear();
                etvProjectEssentialBudget.getEtvTvAlert().setText("");
                etvProjectEssentialBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                budget = "-1";

                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard behave as usual.
                return false;
            }
        });

        etvProjectEssentialBudget.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new NumberTextWatcherForThousand is built on every change, and setup() and
                // getResultValue() are called through the class. The budget read next therefore
                // comes from that class's state after this call.
                new NumberTextWatcherForThousand(this, etvProjectEssentialBudget.getEtvEtContent());
                NumberTextWatcherForThousand.setup();

                if (!etvProjectEssentialBudget.getEtvEtContent().getText().toString().equals("")) {
                    budget = NumberTextWatcherForThousand.getResultValue();
                } else {
                    budget = "-1";
                }

                checkAndShowSubmitButton();

                Log.d("afterTextChanged", "budget : " + budget);
            }
        });

        btProjectEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btProjectEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                // When budget is "-1" this logs -10.
                Log.d(TAG, "on submit :  budget : " + Long.parseLong(budget) * 10);
                Log.d(TAG, "on submit :  selectedFreelanceId : " + selectedFreelanceId);

                ProjectFurtherDialogFragment projectFurtherDialogFragment = new ProjectFurtherDialogFragment(new Returning() {
                    @Override
                    public void return_value(String response) {
                        // Only the answer "close" dismisses this dialog, so finishing the next
                        // step closes both. Any other answer leaves this one open for more edits.
                        if (response.equals("close")) {
                            dismiss();
                        }
                    }
                });
                projectFurtherDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProjectFurtherDF");
                // The bundle is attached after show(). show() only commits a fragment transaction,
                // so the arguments are in place before the new fragment's onCreate runs.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putString("introduction", introduction);

                // An entered budget is multiplied by 10 before it is sent, so 5000 becomes
                // "50000". The "-1" value is sent unscaled as "-1".
                if (!Objects.equals(budget, "-1")) {
                    bundle.putString("budget", "" + Long.parseLong(budget) * 10);
                } else {
                    bundle.putString("budget", "" + Integer.parseInt(budget));
                }
                // Sent as a decimal string, for example an id of 7 becomes "7".
                bundle.putString("freelance_id", "" + selectedFreelanceId);

                projectFurtherDialogFragment.setArguments(bundle);
            }
        });


        return rootView;
    }


    /**
     * The picker receives the category and freelance strings, the subject, and a usage of
     * "create". Its choice comes back through onActivityResult because this fragment is set as its
     * target with CATEGORY_DIALOG_REQUEST_CODE.
     */
    private void showFreelanceCategoryDialog() {
        FreelanceCategoryDialogFragment freelanceCategoryDialogFragment = new FreelanceCategoryDialogFragment();
        freelanceCategoryDialogFragment.setTargetFragment(ProjectEssentialDialogFragment.this, CATEGORY_DIALOG_REQUEST_CODE);
        freelanceCategoryDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceDF");
        Bundle bundle = new Bundle();
        bundle.putString("freelanceCategories", freelanceCategories);
        bundle.putString("freelances", freelances);
        bundle.putString("subject", subject);
        bundle.putString("usage", "create");
        freelanceCategoryDialogFragment.setArguments(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CATEGORY_DIALOG_REQUEST_CODE) {
            // A selection is taken only when both keys are present; otherwise the earlier choice
            // is kept. resultCode is not checked, and data and its extras must not be null.
            if (data.getExtras().containsKey("selectedFreelanceId") && data.getExtras().containsKey("selectedFreelanceTitle")) {
                selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
                selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");
                dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
                checkAndShowSubmitButton();

            }

        }
    }

    private void checkAndShowSubmitButton() {
        Log.i(TAG, "checkAndShowSubmitButton");
        Log.d(TAG, "checkAndShowSubmitButton introduction : " + introduction);

        // Submit shows only when an introduction is entered, a budget is entered or the no-budget
        // box is checked, and a category is picked. For example, intro "Logo" with the box checked
        // and id 3 shows it. Unchecking the box while the budget field is empty hides it again.
        if (!Objects.equals(introduction, "-1") && (!Objects.equals(budget, "-1") || (Objects.equals(budget, "-1") && etvProjectEssentialBudget.getEtvCbCheck().isChecked()))
                && selectedFreelanceId != -1) {
            btProjectEssentialSubmit.setVisibility(View.VISIBLE);
            btProjectEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
        } else {
            btProjectEssentialSubmit.setVisibility(View.GONE);
            btProjectEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window can take the enter and exit animation
        // style.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
    }

    /**
     * Opens the help dialog for the given tag and ignores its answer. "from" names this dialog as
     * the caller.
     */
    private void openNodeBlogDF(String tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String response) {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", tag);
        bundle.putString("from", "ProjectEssentialDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }


}
