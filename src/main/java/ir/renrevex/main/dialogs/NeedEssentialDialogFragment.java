/*
 * A full-screen dialog collects three inputs: a short introduction, an asset type picked in a
 * second dialog, and a budget or a checked "no budget" box. It then passes them on to
 * NeedFurtherDialogFragment. Each input's listener stores its value in a String field, using "-1"
 * for unset, and then calls checkAndShowSubmitButton, which shows Submit only when all three
 * inputs are settled. onCreate needs its arguments Bundle to exist, because it reads from it
 * without a null check. onCreateView wires the listeners, and onActivityResult receives the picked
 * asset type.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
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

public class NeedEssentialDialogFragment extends DialogFragment {

    private final String TAG = "NeedEssentialDF";

    Context mContext;
    Resources res;
    SharedPreferences pref;
    InputMethodManager imm;

    Button btNeedEssentialSubmit, btNeedEssentialCancel;
    FloatingActionButton fabNeedEssentialHelp;
    DialogSpinnerView dsvNeedEssentialAssetType;
    EditTextView etvNeedEssentialIntroduction, etvNeedEssentialBudget;

    private final int INTRODUCTION_MAX_LENGTH = 50;
    private final int INTRODUCTION_MAX_LINES = 2;

    private final int ASSET_TYPE_DIALOG_REQUEST_CODE = 120;

    /**
     * Every input field starts as "-1", the marker that checkAndShowSubmitButton and Submit treat
     * as unset; selectedAssetTypeCode starts null and is only copied into assetTypeCode once a
     * pick arrives.
     */
    String assetTypes, selectedAssetTypeCode, selectedAssetTypeTitle, introduction = "-1", budget = "-1",
            assetTypeCode = "-1", stickerCategoriesStr, stickersStr;

    boolean registeringIsFree = false;

    Returning returning;

    public NeedEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * A fragment recreated by the framework goes through this no-argument constructor, so
     * returning stays null in that case.
     */
    public NeedEssentialDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is read under "registeringIsFree" here but forwarded under
        // "registering_is_free" on Submit, so the two dialogs use different keys for it.
        registeringIsFree = getArguments().getBoolean("registeringIsFree");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_need_essential, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The asset type list comes from shared preferences, falling back to a single space when
        // missing, and is handed unchanged to the asset type picker.
        assetTypes = pref.getString("assetTypes", " ");

        // With back and outside-touch cancel turned off, the dismiss() calls from Cancel or from
        // the follow-up dialog's "close" result are what close this dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabNeedEssentialHelp = v.findViewById(R.id.fab_need_essential_help);

        dsvNeedEssentialAssetType = v.findViewById(R.id.dsv_need_essential_asset_type);
        etvNeedEssentialIntroduction = v.findViewById(R.id.etv_need_essential_introduction);
        etvNeedEssentialBudget = v.findViewById(R.id.etv_need_essential_budget);

        btNeedEssentialSubmit = v.findViewById(R.id.bt_need_essential_submit);
        btNeedEssentialCancel = v.findViewById(R.id.bt_need_essential_cancel);

        // Submit starts hidden and Cancel gets the fully rounded background;
        // checkAndShowSubmitButton swaps Cancel to the rounded_right drawable whenever Submit
        // becomes visible.
        btNeedEssentialSubmit.setVisibility(View.GONE);
        btNeedEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        fabNeedEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("NeedEssentialDF");
            }
        });

        //intro etv state
        etvNeedEssentialIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        // The length filter caps the introduction at 50 characters, and EditTextLinesLimiter is
        // given a limit of 2 lines.
        etvNeedEssentialIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvNeedEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));

        etvNeedEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvNeedEssentialIntroduction.getEtvEtContent().getText().clear();
                etvNeedEssentialIntroduction.getEtvTvSubtitle().setText("");

                introduction = "-1";

                checkAndShowSubmitButton();
            }
        });

        etvNeedEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etvNeedEssentialIntroduction.getEtvTvAlert().setText("");

                etvNeedEssentialIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // Only the empty string counts as unset: typing "ab" stores "ab" and shows "2/50",
                // while a string of spaces still counts as a filled introduction.
                if (!etvNeedEssentialIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction = etvNeedEssentialIntroduction.getEtvEtContent().getText().toString();
                }else {
                    introduction = "-1";
                }

                etvNeedEssentialIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);

                checkAndShowSubmitButton();
            }
        });

        dsvNeedEssentialAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog();
            }
        });
        // The wrapper and its inner field both open the picker, so a tap on either one shows it.
        dsvNeedEssentialAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog();
            }
        });
        // This watcher only resets the alert styling; assetTypeCode itself is set in
        // onActivityResult when a pick comes back.
        dsvNeedEssentialAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvNeedEssentialAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvNeedEssentialAssetType.getDsvTvAlert().setText("");
            }
        });

        // Only digits can be typed, which keeps the text parseable by the Long.parseLong calls on
        // Submit.
        etvNeedEssentialBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvNeedEssentialBudget.getEtvEtContent().setTextSize(16);
        etvNeedEssentialBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvNeedEssentialBudget.getEtvCbCheck().setVisibility(View.VISIBLE);

        etvNeedEssentialBudget.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imm.hideSoftInputFromWindow(etvNeedEssentialBudget.getEtvEtContent().getWindowToken(), 0);

                // When checked, the box means "no budget": the text is cleared and the input is
                // hidden, and budget "-1" then passes the check because the box is ticked. When
                // unchecked, the field reappears but budget stays "-1" until digits are typed, so
                // Submit hides again.
                if (etvNeedEssentialBudget.getEtvCbCheck().isChecked()){
                    etvNeedEssentialBudget.getEtvEtContent().getText().clear();
                    etvNeedEssentialBudget.getEtvLLContent().setVisibility(View.GONE);
                    etvNeedEssentialBudget.getEtvTvAlert().setVisibility(View.GONE);
                    etvNeedEssentialBudget.getEtvTvHint().setVisibility(View.GONE);

                    budget = "-1";
                }else {
                    etvNeedEssentialBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvNeedEssentialBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                }

                checkAndShowSubmitButton();
            }
        });

        etvNeedEssentialBudget.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the budget watcher, which resets budget to "-1" and
                // rechecks Submit; only the subtitle is blanked here.
                etvNeedEssentialBudget.getEtvEtContent().getText().clear();
                etvNeedEssentialBudget.getEtvTvSubtitle().setText("");
            }
        });

        etvNeedEssentialBudget.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Every touch wipes the budget, so editing always starts from an empty field.
                // Returning false lets the EditText still take focus and handle the touch.
                etvNeedEssentialBudget.getEtvEtContent().getText().clear();
                etvNeedEssentialBudget.getEtvTvAlert().setText("");
                etvNeedEssentialBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                budget = "-1";

                return false;
            }
        });

        etvNeedEssentialBudget.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change builds a NumberTextWatcherForThousand and calls its static
                // setup(). budget is then read from the static getResultValue(), and Submit later
                // runs it through Long.parseLong, so it has to be a plain digit string.
                new NumberTextWatcherForThousand(this, etvNeedEssentialBudget.getEtvEtContent());
                NumberTextWatcherForThousand.setup();

                if (!etvNeedEssentialBudget.getEtvEtContent().getText().toString().equals("")) {
                    budget = NumberTextWatcherForThousand.getResultValue();
                }else {
                    budget = "-1";
                }

                checkAndShowSubmitButton();
                Log.d("afterTextChanged","budget : " + budget);
            }
        });

        btNeedEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btNeedEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG,"on submit :  introduction : " + introduction);
                Log.d(TAG,"on submit :  asset_type_code : " + assetTypeCode);
                // With budget "-1", as when the no-budget box is ticked, this log shows -10.
                Log.d(TAG,"on submit :  budget : " + Long.parseLong(budget) * 10);

                // A "close" result from the follow-up dialog closes this dialog too; any other
                // result is ignored.
                NeedFurtherDialogFragment needFurtherDialogFragment = new NeedFurtherDialogFragment(new Returning() {
                    @Override
                    public void return_value(String result) {
                        if (result.equals("close")){
                            dismiss();
                        }
                    }
                });
                // setArguments runs just after show(). Because the show transaction commits
                // asynchronously, the Bundle is attached before the new fragment's onCreate reads
                // it.
                needFurtherDialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedFurtherDF");

                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putString("introduction", introduction);
                bundle.putString("asset_type_code", assetTypeCode);
                // A set budget is multiplied by 10 before forwarding, e.g. typed 1,500 stored as
                // "1500" goes out as "15000"; the unset value goes out as "-1".
                if (!Objects.equals(budget, "-1")) {
                    bundle.putString("budget", "" + Long.parseLong(budget) * 10);
                }else {
                    bundle.putString("budget", "" + Integer.parseInt(budget));
                }
                needFurtherDialogFragment.setArguments(bundle);
            }
        });

        return v;
    }

    /**
     * The picker gets this fragment as its target with request code 120, so its choice comes back
     * through onActivityResult below.
     */
    private void showAssetTypeDialog() {
        AssetTypeDialogFragment myDialogFragment = new AssetTypeDialogFragment();

        myDialogFragment.setTargetFragment(NeedEssentialDialogFragment.this, ASSET_TYPE_DIALOG_REQUEST_CODE);
        myDialogFragment.show(requireActivity().getSupportFragmentManager(), "editAssetType");

        // As with the follow-up dialog, arguments are attached right after show(); "from" tells
        // the picker which dialog opened it.
        Bundle bundleEditAssetType = new Bundle();
        bundleEditAssetType.putString("assetTypes", assetTypes);
        bundleEditAssetType.putString("from", "NeedEssentialDF");

        Log.d(TAG, "assetTypes: " + assetTypes);

        myDialogFragment.setArguments(bundleEditAssetType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is dereferenced without a null check. The stored selection changes only when the
        // result carries both the code and the title; otherwise it stays as it was.
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedAssetTypeCode") && data.getExtras().containsKey("selectedAssetTypeTitle")) {
                selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
                selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");

                // Setting the title fires the asset watcher, which clears any alert styling on the
                // picker.
                dsvNeedEssentialAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);

                Log.d("requestAssetUpdate","selectedAssetTypeCode : " + selectedAssetTypeCode);
                // assetTypeCode is the field the Submit check and the outgoing Bundle use;
                // selectedAssetTypeCode is only logged.
                assetTypeCode = selectedAssetTypeCode;

                checkAndShowSubmitButton();
            }
        }
    }

    private void checkAndShowSubmitButton() {
        Log.i(TAG,"checkAndShowSubmitButton");
        Log.d(TAG,"checkAndShowSubmitButton introduction : " + introduction);
        Log.d(TAG,"checkAndShowSubmitButton selectedAssetTypeCode : " + selectedAssetTypeCode);
        Log.d(TAG,"checkAndShowSubmitButton budget : " + budget);
        Log.d(TAG,"checkAndShowSubmitButton etvNeedEssentialBudget isChecked : " + etvNeedEssentialBudget.getEtvCbCheck().isChecked());

        // Submit shows when the introduction is set, an asset type is picked, and either a budget
        // is entered or the no-budget box is ticked. For example, intro "ab", code "3", budget
        // "-1" with the box unchecked keeps Submit hidden, while ticking the box shows it.
        if (!Objects.equals(introduction, "-1")
                && !Objects.equals(assetTypeCode, "-1")
                && ( ! Objects.equals(budget, "-1")
                    || (Objects.equals(budget, "-1") && etvNeedEssentialBudget.getEtvCbCheck().isChecked()))) {
                btNeedEssentialSubmit.setVisibility(View.VISIBLE);
                btNeedEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
        } else {
            btNeedEssentialSubmit.setVisibility(View.GONE);
            btNeedEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window animation is set here, after the dialog and its window exist, rather than in
        // onCreateView.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;        //style id
    }

    /**
     * Opens the help dialog for the given node tag; its result callback does nothing, so nothing
     * here reacts to how the help dialog closes.
     */
    private void openNodeBlogDF (String tag) {
        Returning returning = new Returning() {
            @Override
            public void return_value(String result) {
            }
        };

        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(returning);
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        bundle.putString("node_tag", tag);
        bundle.putString("from", "NeedEssentialDF");

        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
