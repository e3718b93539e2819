/*
 * Runs a full-screen form that verifies a user's melli code and birth date, a sheba, or both, and
 * charges a fee before it sends the details. The "usage" argument and the stored verified flag
 * pick one of three modes. The mode decides which inputs show, which cost applies, which operation
 * label goes with the payment and which fields are sent. Each edit updates shared string fields
 * and calls checkNecessaryFields, which shows the invoice and submit button once the form is
 * complete. Submitting starts a chain of tagged requests: PAYMENT, then VERIFY after the gateway
 * reports success, then GET_CURRENT_USER_DATA, which yields "verified" or "refused".
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyCustomTab;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Expects an arguments bundle holding a "usage" string; onCreate reads getArguments() without a
 * null check, so showing it without arguments throws a NullPointerException.
 */
public class VerificationDialogFragment extends DialogFragment {

    private final String TAG = "VerificationDF";

    // vars
    private final int MELLI_CODE_MAX_LENGTH = 10;
    /**
     * A field counts as complete only at exactly its limit: 10 characters for the melli code and
     * 24 for the sheba. The input filters stop typing at those lengths.
     */
    private final int SHEBA_MAX_LENGTH = 24;
    /**
     * Text fields hold "-1" until entered or valid, and digit fields hold "_" until a digit is
     * chosen. Because "-1" has length 2, it never passes the length checks in
     * checkNecessaryFields.
     */
    String usage, sheba = "-1", melli_code= "-1", birth_year = "-1", birth_month = "-1", birth_day = "-1",
            birth_year_first_digit = "_", birth_year_second_digit = "_",
            birth_month_first_digit = "_", birth_month_second_digit = "_",
            birth_day_first_digit = "_", birth_day_second_digit = "_",
            currentSheba;
    /**
     * Groups thousands for the VAT line only; the cost and total lines use String.format("%,d")
     * instead.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * Costs are read from preferences in their stored unit. checkNecessaryFields divides them by
     * 10 only for display, while payment() sends totalPayment undivided.
     */
    int melliVerificationCost = 0, shebaVerificationCost = 0, shebaMelliVerificationCost = 0
            , verificationCost = 0, totalPayment = 0, systemVat = 0, vatPercent;
    /**
     * user_is_verified and systemIsVatable are read once in onCreateView, so later preference
     * changes don't switch the mode of an open form.
     */
    boolean payment_done = false, user_is_verified, systemIsVatable;
    /**
     * Receives the final "verified" or "refused". It is null after the no-argument constructor,
     * and each call site checks for that.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface VerificationDialogResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    /**
     * Cut from the payment reply and sent with the verification request, which ties the two
     * requests together.
     */
    String track_id = "-1";
    long user_id;

    Resources res;
    Context mContext;
    SharedPreferences pref;
    InputMethodManager imm;

    /**
     * Must be assigned before VolleyService is built, because the service is handed whatever
     * reference this field holds at that moment.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    // widgets
    ScrollView svVerification;
    ImageView ivBack;
    TextView tvVerificationTitle, tvVerificationHintLine2, tvYear1300,
            tvYearFirstDigit, tvYearSecondDigit, tvMonthFirstDigit, tvMonthSecondDigit,
            tvDayFirstDigit, tvDaySecondDigit, tvCurrentSheba, tvVerificationCost,
            tvVat, tvTotalPayment;
    LinearLayoutCompat llVerification, llShebaMelliVerificationHint, llMelliVerificationWarning,
            llVerificationHint, llCurrentSheba, llBirthDate, llInvoice,
            llVerificationCost, llVat;
    EditTextView etvSheba, etvMelliCode;
    View vInvoice;
    Button btSubmit;

    /**
     * The framework uses this constructor when it re-creates the fragment; returning then stays
     * null and no result is delivered.
     */
    public VerificationDialogFragment() {
    }

    public VerificationDialogFragment(Returning returning) {

        this.returning = returning;
    }

    // Shows the dialog full screen
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVolleyCallback has to run first. Otherwise mResultCallback is still null when it is
        // passed in, and the service would get no listener.
        initVolleyCallback(); mVolleyService = new VolleyService(mResultCallback, getContext());

        // Only "melli" and "sheba" select a mode. Any other value matches no branch, so the cost
        // stays 0 and the invoice and submit button never appear.
        usage = getArguments().getString("usage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_verification, container, false);

        // Login data, costs and VAT settings all come from this store. Missing keys fall back to
        // -1, false, "-1" or 0 as given below.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext(); res = getResources();
        imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));

        user_id = pref.getLong("user_id", -1);
        user_is_verified = pref.getBoolean("verified", false);
        currentSheba = pref.getString("sheba", "-1");
        melliVerificationCost = pref.getInt("melli_code_verification_cost", 0);
        shebaVerificationCost = pref.getInt("sheba_verification_cost", 0);
        shebaMelliVerificationCost = pref.getInt("sheba_melli_verification_cost", 0);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        // widgets declaration
        svVerification = v.findViewById(R.id.sv_verification);
        ivBack = v.findViewById(R.id.iv_verification_back);
        tvVerificationTitle = v.findViewById(R.id.tv_verification_title);
        llVerification = v.findViewById(R.id.ll_verification);
        llShebaMelliVerificationHint = v.findViewById(R.id.ll_sheba_melli_verification_hint);
        llMelliVerificationWarning = v.findViewById(R.id.ll_melli_verification_warning);
        llVerificationHint = v.findViewById(R.id.ll_verification_hint);
        tvVerificationHintLine2 = v.findViewById(R.id.tv_verification_hint_line_2);
        llCurrentSheba = v.findViewById(R.id.ll_verification_current_sheba);
        etvSheba = v.findViewById(R.id.etv_verification_sheba);
        etvMelliCode = v.findViewById(R.id.etv_verification_melli_code);
        llBirthDate = v.findViewById(R.id.ll_verification_birth_date);
        tvYear1300 = v.findViewById(R.id.tv_verification_year_1300);
        tvYearFirstDigit = v.findViewById(R.id.tv_verification_year_first_digit);
        tvYearSecondDigit = v.findViewById(R.id.tv_verification_year_second_digit);
        tvMonthFirstDigit = v.findViewById(R.id.tv_verification_month_first_digit);
        tvMonthSecondDigit = v.findViewById(R.id.tv_verification_month_second_digit);
        tvDayFirstDigit = v.findViewById(R.id.tv_verification_day_first_digit);
        tvDaySecondDigit = v.findViewById(R.id.tv_verification_day_second_digit);
        tvCurrentSheba = v.findViewById(R.id.tv_verification_current_sheba);
        llInvoice = v.findViewById(R.id.ll_verification_Invoice);
        llVerificationCost = v.findViewById(R.id.ll_verification_cost);
        llVat = v.findViewById(R.id.ll_verification_vat);
        tvVerificationCost = v.findViewById(R.id.tv_verification_cost);
        tvVat = v.findViewById(R.id.tv_verification_vat);
        tvTotalPayment = v.findViewById(R.id.tv_verification_total_payment);
        vInvoice = v.findViewById(R.id.v_verification_invoice);
        btSubmit = v.findViewById(R.id.bt_verification_submit);

        // Fills the current-sheba line early; setNecessaryHints calls it again in both sheba
        // modes.
        setCurrentSheba();

        // widgets onClicks & listeners
        // exit button
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All views in the dialog share one window token, so the keyboard hides whichever
                // field had focus.
                imm.hideSoftInputFromWindow(etvSheba.getWindowToken(), 0);
                dismiss();
            }
        });

        // etvSheba
        etvSheba.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(SHEBA_MAX_LENGTH)});
        // Together with the length filter above, this keeps the sheba to a single line of at most
        // 24 numeric characters, the exact length the completeness check requires.
        etvSheba.getEtvEtContent().setMaxLines(1); etvSheba.getEtvEtContent().setSingleLine(true);
        etvSheba.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing fires afterTextChanged with empty text, which resets sheba to "-1" and
                // hides the invoice again.
                etvSheba.getEtvEtContent().getText().clear();

                // Forces the keyboard open so the user can retype straight away.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        etvSheba.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvSheba.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies the field into sheba on every edit and reruns the completeness check. At full
            // length, focus jumps to the melli-code field if it is visible, which only happens for
            // an unverified user in sheba mode; otherwise the keyboard closes.
            @Override
            public void afterTextChanged(Editable s) {

                // check etvSheba text & length
                if (!etvSheba.getEtvEtContent().getText().toString().equals("")) {

                    sheba = etvSheba.getEtvEtContent().getText().toString();
                    if (sheba.length() == SHEBA_MAX_LENGTH) {

                        if (etvMelliCode.getVisibility() == View.VISIBLE) {
                            etvMelliCode.requestFocus();
                        }
                        else {
                            imm.hideSoftInputFromWindow(etvSheba.getWindowToken(), 0);
                        }
                    }
                }
                else {
                    sheba = "-1";
                }

                // Shows typed length over the limit, for example 12/24.
                etvSheba.getEtvTvSubtitle().setText(s.length() + "/" + SHEBA_MAX_LENGTH);

                checkNecessaryFields();
            }
        });

        // etvMelliCode
        etvMelliCode.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MELLI_CODE_MAX_LENGTH)});
        etvMelliCode.getEtvEtContent().setMaxLines(1); etvMelliCode.getEtvEtContent().setSingleLine(true);
        etvMelliCode.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etvMelliCode.getEtvEtContent().getText().clear();

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        etvMelliCode.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvMelliCode.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Follows the same pattern as the sheba watcher. No field follows this one, so a full
            // 10-digit code only closes the keyboard.
            @Override
            public void afterTextChanged(Editable s) {

                // check etvMelliCode text & length
                if (!etvMelliCode.getEtvEtContent().getText().toString().equals("")) {

                    melli_code = etvMelliCode.getEtvEtContent().getText().toString();
                    if (melli_code.length() == MELLI_CODE_MAX_LENGTH) {
                        imm.hideSoftInputFromWindow(etvMelliCode.getWindowToken(), 0);
                    }
                }
                else {
                    melli_code = "-1";
                }

                etvMelliCode.getEtvTvSubtitle().setText(s.length() + "/" + MELLI_CODE_MAX_LENGTH);

                checkNecessaryFields();
            }
        });

        // birth dates TextViews
        tvYearFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Year digits come only from the popups. The year is complete once both digits are
            // chosen; for example, tens "6" and units "5" give "1365".
            @Override
            public void afterTextChanged(Editable s) {

                birth_year_first_digit = tvYearFirstDigit.getText().toString();
                Log.d(TAG, "birth_year_first_digit : " + birth_year_first_digit);
                if (!birth_year_second_digit.equals("_")
                        && !birth_year_first_digit.equals("_")) {

                    // The field named second digit is the tens place and the first digit is the
                    // units, so the string reads "13", then tens, then units.
                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                }
                else {
                    birth_year = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvYearFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateYearDigitsPopupWindow(v);
            }
        });
        tvYearSecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Counterpart of the watcher above for the tens digit; whichever digit is picked last
            // completes the year.
            @Override
            public void afterTextChanged(Editable s) {

                birth_year_second_digit = tvYearSecondDigit.getText().toString();
                Log.d(TAG, "birth_year_second_digit : " + birth_year_second_digit);
                if (!birth_year_second_digit.equals("_")
                        && !birth_year_first_digit.equals("_")) {

                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                }
                else {
                    birth_year = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvYearSecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateYearDigitsPopupWindow(v);
            }
        });
        tvMonthFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The month is tens plus units. A value of 00 or above 12 clears the digit just
            // picked; for example, tens 1 and units 3 give 13, so the units digit returns to "_".
            @Override
            public void afterTextChanged(Editable s) {

                birth_month_first_digit = tvMonthFirstDigit.getText().toString();
                Log.d(TAG, "birth_month_first_digit : " + birth_month_first_digit);
                if (!birth_month_second_digit.equals("_")
                        && !birth_month_first_digit.equals("_")) {

                    if (Integer.parseInt(birth_month_second_digit + birth_month_first_digit) > 12
                        || Integer.parseInt(birth_month_second_digit + birth_month_first_digit) == 0) {
                        // This setText re-enters this watcher with "_". That inner call sets
                        // birth_month to "-1" and reruns the check, and the two lines below then
                        // repeat the same state.
                        tvMonthFirstDigit.setText("_");
                        birth_month_first_digit = "_";
                        birth_month = "-1";
                    }
                    else {
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                    }
                }
                else {

                    birth_month = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvMonthFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateMonthFirstDigitPopupWindow(v);
            }
        });
        tvMonthSecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Applies the same rule from the tens side: picking tens 1 while the units digit
                // is 5 gives 15, so the tens digit is cleared instead.
                birth_month_second_digit = tvMonthSecondDigit.getText().toString();
                Log.d(TAG, "birth_month_second_digit : " + birth_month_second_digit);
                if (!birth_month_second_digit.equals("_")
                        && !birth_month_first_digit.equals("_")) {

                    if (Integer.parseInt(birth_month_second_digit + birth_month_first_digit) > 12
                            || Integer.parseInt(birth_month_second_digit + birth_month_first_digit) == 0) {
                        tvMonthSecondDigit.setText("_");
                        birth_month_second_digit = "_";
                        birth_month = "-1";
                    }
                    else {
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                    }
                }
                else {

                    birth_month = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvMonthSecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateMonthSecondDigitPopupWindow(v);
            }
        });
        tvDayFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The day is tens plus units and is accepted from 01 to 31 whatever the month. A value
            // of 00, or 32 and above, clears the digit just chosen.
            @Override
            public void afterTextChanged(Editable s) {

                birth_day_first_digit = tvDayFirstDigit.getText().toString();
                Log.d(TAG, "birth_day_first_digit : " + birth_day_first_digit);
                if (!birth_day_second_digit.equals("_")
                        && !birth_day_first_digit.equals("_")) {

                    if (Integer.parseInt(birth_day_second_digit + birth_day_first_digit) > 31
                            || Integer.parseInt(birth_day_second_digit + birth_day_first_digit) == 0) {
                        // As with months, setText re-enters this watcher, which sets birth_day to
                        // "-1" before the lines below set it again.
                        tvDayFirstDigit.setText("_");
                        birth_day_first_digit = "_";
                        birth_day = "-1";
                    }
                    else {
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                    }
                }
                else {

                    birth_day = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvDayFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateDayFirstDigitPopupWindow(v);
            }
        });
        tvDaySecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Tens-digit counterpart of the day check; for example, tens 3 with units 5 gives
                // 35, so the tens digit is cleared.
                birth_day_second_digit = tvDaySecondDigit.getText().toString();
                Log.d(TAG, "birth_day_second_digit : " + birth_day_second_digit);
                if (!birth_day_second_digit.equals("_")
                        && !birth_day_first_digit.equals("_")) {

                    if (Integer.parseInt(birth_day_second_digit + birth_day_first_digit) > 31
                            || Integer.parseInt(birth_day_second_digit + birth_day_first_digit) == 0) {
                        tvDaySecondDigit.setText("_");
                        birth_day_second_digit = "_";
                        birth_day = "-1";
                    }
                    else {
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                    }
                }
                else {

                    birth_day = "-1";
                }

                checkNecessaryFields();
            }
        });
        tvDaySecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateDaySecondDigitPopupWindow(v);
            }
        });

        // btSubmit
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Payment starts only after the user confirms in the bottom sheet. The second
                // Callable handles the decline and does nothing.
                String hintTitle = mContext.getResources().getString(R.string.verification_payment_hint_header)
                        , hintMessage = mContext.getResources().getString(R.string.verification_payment_hint_message);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null
                        , hintTitle, hintMessage
                        , mContext.getResources().getString(R.string.next_and_pay), mContext.getResources().getString(R.string.return_back)
                        , new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                // Hiding the button prevents a second submission while the payment
                                // runs. The failure paths and a non-success gateway result show it
                                // again.
                                btSubmit.setVisibility(View.GONE);

                                payment();

                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        setNecessaryHints();

        // Runs after setNecessaryHints so the invoice uses the cost that call chose. Before any
        // input every field is unset, so this hides the invoice and the button.
        checkNecessaryFields();


        return v;
    }

    /**
     * A stored "-1" means no sheba is on record. Otherwise the number is shown after passing
     * through MyConvertors.splitString with 3 and a space.
     */
    private void setCurrentSheba() {

        if (Objects.equals(currentSheba, "-1")) {
            tvCurrentSheba.setText(res.getString(R.string.nothing_registered));
        }
        else {
            tvCurrentSheba.setText(MyConvertors.splitString(currentSheba, 3, " "));
        }
    }

    /**
     * Opens a drop-down of digit items by the tapped digit box; each item's tag becomes that box's
     * text. Setting the text fires the box's TextWatcher, which updates the date fields. Items are
     * looked up by the ids tv_popup_digit_0 to tv_popup_digit_(n-1), one for each child of
     * ll_popup_digit.
     */
    private void initiateYearDigitsPopupWindow(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_menu_real_digits, null);
        // Uses a fixed width of 100 px; touching outside the popup dismisses it.
        final PopupWindow dropDown = new PopupWindow(view, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.ll_popup_digit);
        final int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        // The negative y offset of 40 per item moves the popup up from its anchor; for example, 10
        // items give -400.
        dropDown.showAsDropDown(v, -20, (-40 * numberOfItems));

        // Scrolls the form to its end while the popup is open.
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);

        TextView[] textViews = new TextView[numberOfItems];
        final TextView tvView = (TextView) v;
        for (int position = 0; position < numberOfItems; position++) {

            // getIdentifier returns 0 for an unknown name, so every child index needs a matching
            // id, or the setOnClickListener call below throws.
            textViews[position] = view.findViewById(getResources().getIdentifier("tv_popup_digit_" + position, "id", mContext.getPackageName()));

            textViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Works like the year popup and uses the same digit layout, here for the month's units digit.
     * Range checks happen in the month watcher, not here.
     */
    private void initiateMonthFirstDigitPopupWindow(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_menu_real_digits, null);
        final PopupWindow dropDown = new PopupWindow(view, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.ll_popup_digit);
        final int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        dropDown.showAsDropDown(v, -20, (-40 * numberOfItems));

        svVerification.fullScroll(ScrollView.FOCUS_DOWN);

        TextView[] textViews = new TextView[numberOfItems];
        final TextView tvView = (TextView) v;
        for (int position = 0; position < numberOfItems; position++) {

            textViews[position] = view.findViewById(getResources().getIdentifier("tv_popup_digit_" + position, "id", mContext.getPackageName()));

            textViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Works like the other popups but uses the month-tens layout, whose items are found as
     * tv_popup_month_0 onward inside ll_popup_month.
     */
    private void initiateMonthSecondDigitPopupWindow(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_menu_month_second_digits, null);
        final PopupWindow dropDown = new PopupWindow(view, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.ll_popup_month);
        final int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        dropDown.showAsDropDown(v, -20, (-40 * numberOfItems));

        svVerification.fullScroll(ScrollView.FOCUS_DOWN);

        TextView[] textViews = new TextView[numberOfItems];
        final TextView tvView = (TextView) v;
        for (int position = 0; position < numberOfItems; position++) {

            textViews[position] = view.findViewById(getResources().getIdentifier("tv_popup_month_" + position, "id", mContext.getPackageName()));

            textViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Picks the day's units digit from the same digit layout as the year popup.
     */
    private void initiateDayFirstDigitPopupWindow(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_menu_real_digits, null);
        final PopupWindow dropDown = new PopupWindow(view, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.ll_popup_digit);
        final int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        dropDown.showAsDropDown(v, -20, (-40 * numberOfItems));

        svVerification.fullScroll(ScrollView.FOCUS_DOWN);

        TextView[] textViews = new TextView[numberOfItems];
        final TextView tvView = (TextView) v;
        for (int position = 0; position < numberOfItems; position++) {

            textViews[position] = view.findViewById(getResources().getIdentifier("tv_popup_digit_" + position, "id", mContext.getPackageName()));

            textViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Picks the day's tens digit from the day layout, with items tv_popup_day_0 onward inside
     * ll_popup_day.
     */
    private void initiateDaySecondDigitPopupWindow(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_menu_days_second_digits, null);
        final PopupWindow dropDown = new PopupWindow(view, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.ll_popup_day);
        final int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        dropDown.showAsDropDown(v, -20, (-40 * numberOfItems));

        svVerification.fullScroll(ScrollView.FOCUS_DOWN);

        TextView[] textViews = new TextView[numberOfItems];
        final TextView tvView = (TextView) v;
        for (int position = 0; position < numberOfItems; position++) {

            textViews[position] = view.findViewById(getResources().getIdentifier("tv_popup_day_" + position, "id", mContext.getPackageName()));

            textViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Shapes the form for one of three exclusive modes and sets verificationCost. In melli mode
     * the sheba input is hidden. In sheba mode for a verified user, the melli code and birth date
     * are hidden and the sheba cost applies. In sheba mode for an unverified user, every input
     * stays and the combined cost applies.
     */
    private void setNecessaryHints() {

        if (Objects.equals(usage, "melli")) {

            tvVerificationTitle.setText(res.getString(R.string.verification));
            llShebaMelliVerificationHint.setVisibility(View.GONE);
            llCurrentSheba.setVisibility(View.GONE);
            tvVerificationHintLine2.setText(res.getString(R.string.verification_hint_line_2_melli));
            etvSheba.setVisibility(View.GONE);
            verificationCost = melliVerificationCost;
        }

        if (Objects.equals(usage, "sheba")
            && user_is_verified) {

            tvVerificationTitle.setText(res.getString(R.string.sheba_register_or_edit));
            llShebaMelliVerificationHint.setVisibility(View.GONE);
            llMelliVerificationWarning.setVisibility(View.GONE);
            tvVerificationHintLine2.setText(res.getString(R.string.verification_hint_line_2_sheba));
            etvMelliCode.setVisibility(View.GONE);
            llBirthDate.setVisibility(View.GONE);
            setCurrentSheba();
            verificationCost = shebaVerificationCost;
        }

        if (Objects.equals(usage, "sheba")
                && !user_is_verified) {

            tvVerificationTitle.setText(res.getString(R.string.sheba_register_or_edit));
            tvVerificationHintLine2.setText(res.getString(R.string.verification_hint_line_2_melli_sheba));
            setCurrentSheba();
            verificationCost = shebaMelliVerificationCost;
        }
    }

    /**
     * Picks the required fields for the mode, then shows or hides the invoice and submit button.
     * When the form is complete, it recomputes totalPayment and systemVat, which payment() reads
     * later.
     */
    private void checkNecessaryFields() {

        boolean melliShowCondition = melli_code.length() == MELLI_CODE_MAX_LENGTH
                    && !Objects.equals(birth_year, "-1")
                    && !Objects.equals(birth_month, "-1")
                    && !Objects.equals(birth_day, "-1")
                , shebaShowCondition = sheba.length() == SHEBA_MAX_LENGTH
                    , showConditions = false;

        if (Objects.equals(usage, "melli")) {

            showConditions = melliShowCondition;
        }

        if (Objects.equals(usage, "sheba")
                && user_is_verified) {

            showConditions = shebaShowCondition;
        }

        if (Objects.equals(usage, "sheba")
                && !user_is_verified) {

            showConditions = melliShowCondition && shebaShowCondition;
        }

        if (showConditions) {

            llInvoice.setVisibility(View.VISIBLE);
            btSubmit.setVisibility(View.VISIBLE);

            // Starts from the mode's cost; VAT is added only below, and only when it is not zero.
            totalPayment = verificationCost;

            if (systemIsVatable) {

                // VAT is truncated to an int. For example, a cost of 50000 at 9 percent gives
                // 4500, so totalPayment becomes 54500 and the total line shows 5450.
                systemVat = (int) (totalPayment * (vatPercent / 100.0));
            }
            else {

                systemVat = 0;
            }

            // A zero VAT hides the cost and VAT rows and leaves only the total. This happens when
            // the system is not vatable or when truncation rounds the VAT down; for example, a
            // cost of 10 at 9 percent gives 0.
            if (systemVat != 0) {

                llVerificationCost.setVisibility(View.VISIBLE);
                llVat.setVisibility(View.VISIBLE);
                vInvoice.setVisibility(View.VISIBLE);

                // Integer division by 10 for display drops the last digit, so a cost of 50005
                // shows as 5000; the text then goes through MyConvertors.enToFa.
                tvVerificationCost.setText(MyConvertors.enToFa(String.format("%,d", verificationCost / 10) + " " + res.getString(R.string.toman)));
                tvVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));

                totalPayment += systemVat;
            }
            else {

                llVerificationCost.setVisibility(View.GONE);
                llVat.setVisibility(View.GONE);
                vInvoice.setVisibility(View.GONE);
            }

            tvTotalPayment.setText(MyConvertors.enToFa(String.format("%,d", totalPayment / 10) + " " + res.getString(R.string.toman)));
        }
        else {

            llInvoice.setVisibility(View.GONE);
            btSubmit.setVisibility(View.GONE);
        }

        Log.d(TAG, "checkNecessaryFields usage :  " + usage);
        Log.d(TAG, "checkNecessaryFields melliShowConditions :  " + melliShowCondition);
        Log.d(TAG, "checkNecessaryFields shebaShowCondition :  " + shebaShowCondition);
        Log.d(TAG, "checkNecessaryFields showConditions :  " + showConditions);
    }

    /**
     * Builds the payment request. The operation label follows the same three modes, the amount is
     * totalPayment including VAT, and the encoded price supplies the three pins.
     */
    private void payment() {

        // 1- create subject
        String temp_encoded_username_password = "";
        if (Objects.equals(usage, "melli")) {

            temp_encoded_username_password = "melli_verification";
        }
        if (Objects.equals(usage, "sheba")
            && user_is_verified) {

            temp_encoded_username_password = "sheba_verification";
        }
        if (Objects.equals(usage, "sheba")
            && !user_is_verified) {

            temp_encoded_username_password = "melli_sheba_verification";
        }
        String encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encoded_price);
        // The encoded price must split on "-" into at least three parts, or reading price_pins[2]
        // throws ArrayIndexOutOfBoundsException.
        String[] price_pins = encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + price_pins[0]);
        Log.d("encodePrice", "target pin2 : " + price_pins[1]);
        Log.d("encodePrice", "target pin3 : " + price_pins[2]);

        // 2- get payment link
        Map<String, String> paymentParams = new HashMap<>();
        // Payer and subject read user_id from preferences again rather than from the field; with
        // no stored login, both are "-1".
        paymentParams.put("payer_user_id", pref.getLong("user_id", -1) +"");
        paymentParams.put("beneficiary_user_id", "0");
        paymentParams.put("subject", "users");
        paymentParams.put("subject_id", pref.getLong("user_id", -1) +"");
        paymentParams.put("subject_operation", temp_encoded_username_password);
        // totalPayment is already an int, so Math.ceil leaves it unchanged; bv carries the VAT
        // part of that amount.
        paymentParams.put("amount", (int) Math.ceil(totalPayment) +"");
        paymentParams.put("pin1", price_pins[0]);
        paymentParams.put("pin2", price_pins[1]);
        paymentParams.put("pin3", price_pins[2]);
        paymentParams.put("bv", (int) Math.ceil(systemVat) +"");
        paymentParams.put("uv", 0 +"");
        paymentParams.put("creditor_amount", "0");
        paymentParams.put("creditor_user_id", "-1");
        MyErrorController myErrorController = new MyErrorController(mContext);
        // The PAYMENT case in initVolleyCallback hides this progress bar on both success and
        // error.
        myErrorController.showWaitingProgressbar();
        // The "PAYMENT" tag sends the reply to the matching case in initVolleyCallback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/payment", null, paymentParams, "PAYMENT");
    }

    /**
     * Sends the entered details together with track_id, which by now holds the id cut from the
     * payment reply. Fields and endpoint follow the same three modes as setNecessaryHints.
     */
    private void requestVerification() {

        Log.d(TAG, "requestProfileUpdate");
        Map<String, String> verificationParams = new HashMap<>();
        verificationParams.put("user_id", "" + user_id);
        verificationParams.put("track_id", track_id);

        String verification_url = "";
        if (Objects.equals(usage, "melli")) {

            verificationParams.put("melli_code", melli_code);
            verificationParams.put("birth_year", birth_year);
            verificationParams.put("birth_month", birth_month);
            verificationParams.put("birth_day", birth_day);

            verification_url = "https://service.example/api/users/verify_melli";
        }
        if (Objects.equals(usage, "sheba")
                && user_is_verified) {

            verificationParams.put("sheba", sheba);

            verification_url = "https://service.example/api/users/verify_sheba";
        }
        if (Objects.equals(usage, "sheba")
                && !user_is_verified) {

            verificationParams.put("melli_code", melli_code);
            verificationParams.put("birth_year", birth_year);
            verificationParams.put("birth_month", birth_month);
            verificationParams.put("birth_day", birth_day);
            verificationParams.put("sheba", sheba);

            verification_url = "https://service.example/api/users/verify_melli_sheba";
        }

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, verification_url,null, verificationParams, "VERIFY");
    }

    /**
     * Reloads the user's record after a verification reply; the GET_CURRENT_USER_DATA case turns
     * the refreshed verified flag into the result.
     */
    private void getCurrentUserData() {

        Log.i(TAG, "getCurrentUserData");

        Map<String, String> userParams = new HashMap<>();
        userParams.put("id", user_id + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_user_by_id", null, userParams, "GET_CURRENT_USER_DATA");
    }

    /**
     * A single listener handles every request from this fragment and dispatches on volleyTag.
     * deliverImageResponse is left empty because no request here asks for an image.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String volleyTag) {

                switch (volleyTag) {
                    case "GET_CURRENT_USER_DATA": {
                        Log.i("GET_CURRENT_USER_DATA", "notifySuccess : " + response);

                        // A "[]" reply means no user came back; then nothing is stored and
                        // returning is not called.
                        if (!response.equals("[]")) {

                            // The lambda refreshes the current-sheba line. The verified flag is
                            // read right after this call, so the result reflects what preferences
                            // hold at that point.
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, o -> setCurrentSheba());

                            if (pref.getBoolean("verified", false)) {

                                if (returning != null) returning.return_value("verified");
                            }
                            else {

                                if (returning != null) returning.return_value("refused");
                            }
                        }
                        break;
                    }
                    case "PAYMENT": {

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideWaitingProgressbar();

                        // Any reply without "transaction_request_error" is treated as the gateway
                        // address, and the text after its last "/" is kept as track_id; a reply
                        // ending in "/784" gives "784". With no "/", lastIndexOf returns -1 and
                        // the whole reply becomes track_id.
                        if (!response.contains("transaction_request_error")) {

                            track_id = response.substring(response.lastIndexOf("/") + 1);

                            // 3- go to gateway
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, transaction_result -> {

                                Log.i(TAG, "notifySuccess transaction result : " + transaction_result);

                                // Only the exact result "success" moves on to verification; any
                                // other result restores the submit button so the user can pay
                                // again.
                                if (Objects.equals(transaction_result, "success")) {

                                    payment_done = true;
                                    requestVerification();
                                }
                                else {
                                    btSubmit.setVisibility(View.VISIBLE);
                                }
                            });
                            myCustomTab.openGatewayCustomTab();
                        }
                        else {

                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null
                                    , mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message)
                                    , mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });

                            // On a payment request error, the button is restored and the dialog
                            // then closes behind the message sheet.
                            btSubmit.setVisibility(View.VISIBLE);

                            dismiss();
                        }
                        break;
                    }
                    case "VERIFY": {
                        Log.i("VERIFY", "notifySuccess : " + response);

                        // The reply text itself becomes the message. Pressing OK closes the
                        // dialog, but the user-data refresh below starts at once without waiting
                        // for OK.
                        btSubmit.setVisibility(View.VISIBLE);

                        String title = "";
                        if (Objects.equals(usage, "melli")) {
                            title = res.getString(R.string.verification);
                        }
                        else {
                            title = res.getString(R.string.sheba_verification);
                        }
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, title, response, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                dismiss();

                                return null;
                            }
                        });

                        // The reply to this request produces the final "verified" or "refused"
                        // result.
                        getCurrentUserData();
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String volleyTag) {
                Log.i(TAG, "notifyError: " + error);

                // Only PAYMENT and VERIFY errors are shown to the user. A failed
                // GET_CURRENT_USER_DATA is only logged, so returning is not called in that case.
                if (Objects.equals(volleyTag, "PAYMENT") || Objects.equals(volleyTag, "VERIFY")) {

                    MyErrorController myErrorController = new MyErrorController(mContext);
                    myErrorController.hideWaitingProgressbar();

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null
                            , mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message)
                            , mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                    // Only a payment error restores the button; after a verification error it
                    // stays hidden.
                    if (Objects.equals(volleyTag, "PAYMENT")) {
                        btSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String volleyTag) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // Sets the window's enter and exit animation. requireNonNull throws when the fragment has
        // no dialog, which happens when it is shown as a plain embedded fragment.
        Objects.requireNonNull(dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
