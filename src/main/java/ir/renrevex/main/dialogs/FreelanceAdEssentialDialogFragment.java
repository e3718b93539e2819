/*
 * Runs a full-screen dialog that collects the essential fields of a freelance ad: a category,
 * picked in a child category dialog, and a short introduction text. onCreate reads the caller's
 * arguments, and onCreateView wires the listeners. The chosen category comes back through
 * onActivityResult, and the introduction comes from a text watcher. Each of these paths calls
 * checkAndShowSubmitButton, which reveals Submit only when both values have left their "-1"
 * sentinel. Submit opens the further-details dialog with the collected values and closes this
 * dialog when that one reports "close".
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.Objects;

public class FreelanceAdEssentialDialogFragment extends DialogFragment {
    private final String TAG = "FreelanceAdEssentialDF";
    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    FloatingActionButton fabFreelanceAdEssentialHelp;
    DialogSpinnerView dsvFreelance;
    EditTextView etvFreelanceAdEssentialIntroduction;
    Button btFreelanceAdEssentialSubmit;
    Button btFreelanceAdEssentialCancel;
    /**
     * Caps the introduction through a LengthFilter and is also the denominator of the counter
     * subtitle, e.g. 12 typed characters show "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Passed to EditTextLinesLimiter so the introduction cannot grow past two lines.
     */
    private final int INTRODUCTION_MAX_LINES = 2;

    /**
     * Matched in onActivityResult to recognise results from the category dialog, which has this
     * fragment set as its target.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;

    /**
     * Passed on unchanged to child dialogs: the first three go to the category dialog and the
     * sticker strings go to the further-details dialog.
     */
    String freelanceCategories;
    String freelances;
    String subject;
    String stickerCategoriesStr;
    String stickersStr;

    public FreelanceAdEssentialDialogFragment() {
    }

    public FreelanceAdEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * DialogFragment uses this style when it builds the dialog, which makes it full screen.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method" );
        return R.style.MyFullScreenDialog;
    }

    /**
     * Sentinels: introduction "-1" means no text, and selectedFreelanceId -1 means no category
     * chosen; checkAndShowSubmitButton tests both.
     */
    boolean registeringIsFree = false;
    String introduction = "-1";
    long selectedFreelanceId = -1;
    String selectedFreelanceTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the caller must set a bundle before this
        // fragment is created; the key read here is "registeringIsFree", but it is forwarded under
        // "registering_is_free".
        registeringIsFree = getArguments().getBoolean("registeringIsFree");
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG,"registeringIsFree : "+ registeringIsFree);
        Log.d(TAG,"subject : "+ subject);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_essential, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // With cancelling disabled, back presses and outside taps do nothing, so the dialog closes
        // only through Cancel or a "close" result from the further-details dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabFreelanceAdEssentialHelp = view.findViewById(R.id.fab_freelance_ad_essential_help);
        dsvFreelance = view.findViewById(R.id.dsv_freelance_ad_essential_freelance);
        etvFreelanceAdEssentialIntroduction = view.findViewById(R.id.etv_freelance_ad_essential_introduction);


        btFreelanceAdEssentialSubmit = view.findViewById(R.id.bt_freelance_ad_essential_submit);
        btFreelanceAdEssentialCancel = view.findViewById(R.id.bt_freelance_ad_essential_cancel);

        // Submit starts hidden because both sentinels are unset, and Cancel takes the fully
        // rounded background; checkAndShowSubmitButton swaps Cancel to the right-rounded shape
        // when Submit appears beside it.
        btFreelanceAdEssentialSubmit.setVisibility(View.GONE);
        btFreelanceAdEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        fabFreelanceAdEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("FreelanceAdEssentialDF");
            }
        });

        dsvFreelance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });
        // The inner edit text also opens the picker so that taps landing on it, rather than on the
        // outer view, still reach the category dialog.
        dsvFreelance.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });


        // Clears any error styling whenever the category text changes, including the programmatic
        // setText in onActivityResult.
        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                //reset background of ll_content to normal state
                dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                //reset text of tv_alert of dsv
                dsvFreelance.getDsvTvAlert().setText("");

            }
        });


        // LengthFilter truncates anything beyond 50 characters, pasted text included.
        etvFreelanceAdEssentialIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvFreelanceAdEssentialIntroduction.getEtvEtContent().addTextChangedListener(
                new EditTextLinesLimiter(etvFreelanceAdEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        etvFreelanceAdEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text first fires the introduction watcher, which sets introduction
                // to "-1" and the subtitle to "0/50"; the next line then blanks the subtitle.
                etvFreelanceAdEssentialIntroduction.getEtvEtContent().getText().clear();
                etvFreelanceAdEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });

        etvFreelanceAdEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //reset tv_alert of etv
                etvFreelanceAdEssentialIntroduction.getEtvTvAlert().setText("");
                //reset background of ll_content to normal state
                etvFreelanceAdEssentialIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // Any non-empty text counts as an introduction, so whitespace-only input also
                // makes Submit visible.
                if (!etvFreelanceAdEssentialIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction = etvFreelanceAdEssentialIntroduction.getEtvEtContent().getText().toString();
                }else {
                    introduction = "-1";
                }

                //set text of tv_subtitle of etv with below format
                etvFreelanceAdEssentialIntroduction.getEtvTvSubtitle().setText(
                        editable.length() + "/" + INTRODUCTION_MAX_LENGTH);

                checkAndShowSubmitButton();
            }
        });

        btFreelanceAdEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btFreelanceAdEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "on submit :  registeringIsFree : "+ registeringIsFree);
                Log.d(TAG, "on submit :  introduction : "+ introduction);
                Log.d(TAG, "on submit :  selectedFreelanceId : "+ selectedFreelanceId);

                // Only the result "close" dismisses this dialog; any other result leaves the user
                // back here with the values intact.
                FreelanceAdFurtherDialogFragment freelanceAdFurtherDialogFragment = new FreelanceAdFurtherDialogFragment((Returning) result -> {

                    if (result.equals("close")) {
                        dismiss();
                    }
                });
                // show() commits its transaction asynchronously, so the arguments set just below
                // are in place before the new fragment's onCreate reads them; the same
                // show-then-setArguments order is used in the other dialog helpers.
                freelanceAdFurtherDialogFragment.show(
                        requireActivity().getSupportFragmentManager(), "FreelanceAdFurtherDF");
                //initiate and add arguments of freelanceAdFurtherDialogFragment
                Bundle bundleFreelanceAdFurtherDialogFragment = new Bundle();
                bundleFreelanceAdFurtherDialogFragment.putBoolean("registering_is_free", registeringIsFree);
                bundleFreelanceAdFurtherDialogFragment.putString("sticker_categories_str", stickerCategoriesStr);
                bundleFreelanceAdFurtherDialogFragment.putString("stickers_str", stickersStr);
                bundleFreelanceAdFurtherDialogFragment.putString("introduction",introduction);
                // The id travels as a string; Submit is visible only when the id is not -1, so a
                // value such as "7" is sent.
                bundleFreelanceAdFurtherDialogFragment.putString("freelance_id",""+selectedFreelanceId);

                freelanceAdFurtherDialogFragment.setArguments(bundleFreelanceAdFurtherDialogFragment);


            }
        });
        return view;
    }

    private void showFreelanceCategoryDialog() {
        FreelanceCategoryDialogFragment freelanceCategoryDialogFragment = new FreelanceCategoryDialogFragment();
        // The target fragment and request code route the child's result back into onActivityResult
        // here.
        freelanceCategoryDialogFragment.setTargetFragment(this, CATEGORY_DIALOG_REQUEST_CODE);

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
        // A result is applied only for this request code and only when both keys are present;
        // resultCode is not checked.
        if (requestCode == CATEGORY_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedFreelanceId") &&
                data.getExtras().containsKey("selectedFreelanceTitle")) {
            selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
            selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");
            // Setting the title fires the category text watcher, which resets the alert state
            // before the button check runs.
            dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
            checkAndShowSubmitButton();
        }
    }

    private void checkAndShowSubmitButton() {
        Log.i(TAG, "checkAndShowSubmitButton" );
        Log.d(TAG, "checkAndShowSubmitButton introduction : "+ introduction);
        // For example, introduction "Hi" with id 7 shows Submit, while the same text with id -1
        // hides it again.
        if (Objects.equals(introduction, "-1") || selectedFreelanceId == -1) {
            btFreelanceAdEssentialSubmit.setVisibility(View.GONE);
            btFreelanceAdEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        }else {
            btFreelanceAdEssentialSubmit.setVisibility(View.VISIBLE);
            btFreelanceAdEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));

        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //initialize animation style of dialog
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }
    /**
     * Opens the help dialog for the given tag and ignores its callback; "from" always names this
     * dialog, whatever tag is passed.
     */
    private void openNodeBlogDF(String tag) {

        NodeBlogsDialogFragment nodeBlogDetailDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {

            }
        });
        nodeBlogDetailDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", tag);
        bundle.putString("from", "FreelanceAdEssentialDF");
        nodeBlogDetailDialogFragment.setArguments(bundle);
    }
}
