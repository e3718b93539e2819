/*
 * A full-screen dialog collects a first name, a last name, a melli code and a birth date picked
 * digit by digit, then charges a cost and sends the data off for verification. At creation, stored
 * preferences decide whether the mobile step is already done: if so, the registered melli code is
 * shown and reused and the cost is zero; otherwise the code field is shown and the cost comes from
 * preferences. Each input listener writes its value into a string field, with "-1" meaning missing
 * or invalid, and then calls checkNecessaryFields, which shows the cost and the submit button only
 * when no field is "-1". Submitting starts a chain through one shared Volley callback: a payment
 * request, then on a non-"error" reply the verification request, whose reply refreshes stored user
 * data, closes the dialog and shows a result sheet.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The dialog keeps all form state in plain fields of this instance, which the listeners set up in
 * onCreateView and the Volley callback built in initVolleyCallback both read and write.
 */
public class MobileAndNameVerificationDialogFragment extends DialogFragment {

    /**
     * Tag used for this class's own log lines; the popup helpers log under a separate tag of their
     * own.
     */
    private final String TAG = "MNVerificationDF";

    /**
     * These limits feed the InputFilter length caps and the "n/max" counters under each field; a
     * melli code counts as complete only at exactly MELLI_CODE_MAX_LENGTH characters.
     */
    private final int USER_NAME_MAX_LENGTH = 25, MELLI_CODE_MAX_LENGTH = 10;
    Context mContext;
    Resources res;
    InputMethodManager imm;
    SharedPreferences pref;
    /**
     * The registered_birth_* values are read from preferences and logged, but the registered
     * birth-date row is hidden unconditionally in onCreateView.
     */
    long user_id, registered_birth_year, registered_birth_month, registered_birth_day;
    /**
     * "-1" is the sentinel for "not yet valid" in every request-bound field; checkNecessaryFields
     * compares each one against it, so a real value must never be "-1".
     */
    String role_code, first_name = "-1", last_name = "-1", birth_year = "-1", birth_month = "-1", birth_day = "-1", registered_melli_code, melli_code = "-1";
    /**
     * "_" is the placeholder a digit TextView shows before a choice; each date part stays "-1"
     * until both of its digit fields hold something other than "_".
     */
    String birth_year_first_digit = "_", birth_year_second_digit = "_", birth_month_first_digit = "_"
            , birth_month_second_digit = "_", birth_day_first_digit = "_", birth_day_second_digit = "_";
    /**
     * totalCost is fixed once in onCreateView: 0 when already verified, otherwise
     * mobileVerificationCost. It is the amount shown to the user and sent as verification_cost.
     */
    int mobileVerificationCost = 0, totalCost = 0, verificationPayment = 0;
    /**
     * verified is loaded from preferences and chooses which UI branch onCreateView builds;
     * usesRealName is never assigned here.
     */
    boolean verified, usesRealName;
    Button btSubmit;
    TextView tvYear1300, tvYearFirstDigit, tvYearSecondDigit, tvMonthFirstDigit, tvMonthSecondDigit,
            tvDayFirstDigit, tvDaySecondDigit, tvRegisteredMelliCode, tvRegisteredBirthDate,
            tvMobileVerificationCost, tvMobileVerificationDone, tvNameVerificationCost, tvTotalCost;
    EditTextView etvFirstName, etvLastName, etvMelliCode;
    ImageView ivBack;
    ScrollView svVerification;
    LinearLayoutCompat llBirthDate, llTotalCost, llRegisteredBirthDate, llRegisteredData;

    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; onCreate must build it before constructing
     * VolleyService, which receives this reference.
     */
    MainActivity.VolleyResult mResultCallback = null;

    public MobileAndNameVerificationDialogFragment() {
    }

    /**
     * Applies R.style.MyFullScreenDialog as this dialog's theme; the log line is the only side
     * effect.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Order matters: initVolleyCallback must run first so VolleyService is constructed with a
     * non-null result callback; swapping the two lines would pass null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    /**
     * Loads user state from preferences, binds every view, picks the verified or unverified
     * layout, and wires a watcher or click listener on each input so that any change re-runs
     * checkNecessaryFields.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_fragment_mobile_and_name_verification, container, false);

        // Every user value below comes from this preferences file, with "-1", -1 or 0 as fallbacks
        // when a key is absent.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = this.getContext();
        res = this.getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        verified = pref.getBoolean("verified", false);
        user_id = pref.getLong("user_id", -1);
        role_code = pref.getString("role_code", "-1");
        // The verification cost is an int read from preferences; if the key is missing it is 0, so
        // an unverified user would see and pay a total of 0.
        mobileVerificationCost = pref.getInt("melli_code_verification_cost", 0);
        verificationPayment = pref.getInt("verification_payment", 0);
        registered_melli_code = pref.getString("melli_code", "-1");
        registered_birth_year = pref.getLong("birth_year", -1);
        registered_birth_month = pref.getLong("birth_month", -1);
        registered_birth_day = pref.getLong("birth_day", -1);

        Log.d(TAG, "verified : " + verified);
        Log.d(TAG, "user_id : " + user_id);
        Log.d(TAG, "role_code : " + role_code);
        Log.d(TAG, "mobileVerificationCost : " + mobileVerificationCost);
        Log.d(TAG, "registered_melli_code : " + registered_melli_code);
        Log.d(TAG, "registered_birth_year : " + registered_birth_year);
        Log.d(TAG, "registered_birth_month : " + registered_birth_month);
        Log.d(TAG, "registered_birth_day : " + registered_birth_day);

        btSubmit = view.findViewById(R.id.bt_mn_verification_submit);
        ivBack = view.findViewById(R.id.iv_mn_verification_back);
        tvMobileVerificationCost = view.findViewById(R.id.tv_mn_verification_hints_mobile_cost);
        tvMobileVerificationDone = view.findViewById(R.id.tv_mn_verification_hints_mobile_done);
        tvNameVerificationCost = view.findViewById(R.id.tv_mn_verification_hints_name_cost);
        llRegisteredData = view.findViewById(R.id.ll_mn_verification_registered_data);
        llRegisteredBirthDate = view.findViewById(R.id.ll_mn_verification_registered_birth_date);
        tvRegisteredMelliCode = view.findViewById(R.id.tv_mn_verification_registered_melli_code);
        tvRegisteredBirthDate = view.findViewById(R.id.tv_mn_verification_registered_birth_date);
        etvFirstName = view.findViewById(R.id.etv_mn_verification_first_name);
        etvLastName = view.findViewById(R.id.etv_mn_verification_last_name);
        etvMelliCode = view.findViewById(R.id.etv_mn_verification_melli_code);
        llBirthDate = view.findViewById(R.id.ll_mn_verification_birth_date);
        tvYear1300 = view.findViewById(R.id.tv_mn_verification_year_1300);
        tvYearFirstDigit = view.findViewById(R.id.tv_mn_verification_year_first_digit);
        tvYearSecondDigit = view.findViewById(R.id.tv_mn_verification_year_second_digit);
        tvMonthFirstDigit = view.findViewById(R.id.tv_mn_verification_month_first_digit);
        tvMonthSecondDigit = view.findViewById(R.id.tv_mn_verification_month_second_digit);
        tvDayFirstDigit = view.findViewById(R.id.tv_mn_verification_day_first_digit);
        tvDaySecondDigit = view.findViewById(R.id.tv_mn_verification_day_second_digit);
        tvTotalCost = view.findViewById(R.id.tv_mn_verification_total_cost);
        llTotalCost = view.findViewById(R.id.ll_mn_verification_total_cost);
        svVerification = view.findViewById(R.id.sv_mn_verification);

        // The registered birth-date row is hidden in both branches below; only the registered
        // melli code is ever shown.
        llRegisteredBirthDate.setVisibility(View.GONE);

        // "%,d" inserts grouping separators in the default locale (under an English locale 15000
        // becomes "15,000"), and enToFa then converts the digits before the currency word is
        // appended.
        tvMobileVerificationCost.setText(MyConvertors.enToFa(String.format("%,d", mobileVerificationCost) + " " + res.getString(R.string.toman)));
        // Already verified: the melli code input is hidden, so its watcher never fires, and
        // melli_code is preset to the stored value so the completeness check can still pass. If
        // that stored value was missing it stays "-1", and submit never appears.
        if (verified) {
            tvMobileVerificationCost.setVisibility(View.GONE);
            tvMobileVerificationDone.setVisibility(View.VISIBLE);
            totalCost = 0;
            llRegisteredData.setVisibility(View.VISIBLE);
            tvRegisteredMelliCode.setText(MyConvertors.convertNumberEnToDistinctNumberFa(registered_melli_code));
            etvMelliCode.setVisibility(View.GONE);
            melli_code = registered_melli_code;
        } else {
            tvMobileVerificationCost.setVisibility(View.VISIBLE);
            tvMobileVerificationDone.setVisibility(View.GONE);
            totalCost = mobileVerificationCost;
            llRegisteredData.setVisibility(View.GONE);
            etvMelliCode.setVisibility(View.VISIBLE);
        }

        // The back arrow only closes the dialog; no input is saved or sent.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Clearing the text fires the watcher below with an empty string, which resets first_name
        // to "-1" and hides submit.
        etvFirstName.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvFirstName.getEtvEtContent().getText().clear();
            }
        });
        // The length filter caps input at 25 characters, so the "n/25" counter never goes past its
        // maximum.
        etvFirstName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)});
        etvFirstName.getEtvEtContent().setMaxLines(1);
        etvFirstName.getEtvEtContent().setSingleLine(true);
        etvFirstName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty field maps to the "-1" sentinel rather than "", because
            // checkNecessaryFields tests only for "-1".
            @Override
            public void afterTextChanged(Editable s) {
                if (!etvFirstName.getEtvEtContent().getText().toString().equals("")) {
                    first_name = etvFirstName.getEtvEtContent().getText().toString();
                    Log.d(TAG, "first_name changed : " + first_name);
                } else {
                    first_name = "-1";
                }
                // Updates the counter from the edited text's length; for example, "Ali" shows
                // "3/25".
                etvFirstName.getEtvTvSubtitle().setText(s.length() + "/" + USER_NAME_MAX_LENGTH);
                checkNecessaryFields();
            }
        });

        // The last-name field mirrors the first-name field: clear, 25-character cap, single line,
        // "-1" when empty.
        etvLastName.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvLastName.getEtvEtContent().getText().clear();
            }
        });
        etvLastName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)});
        etvLastName.getEtvEtContent().setMaxLines(1);
        etvLastName.getEtvEtContent().setSingleLine(true);
        etvLastName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etvLastName.getEtvEtContent().getText().toString().equals("")) {
                    last_name = etvLastName.getEtvEtContent().getText().toString();
                } else {
                    last_name = "-1";
                }
                etvLastName.getEtvTvSubtitle().setText(s.length() + "/" + USER_NAME_MAX_LENGTH);
                checkNecessaryFields();
            }
        });

        // The melli code field is capped at 10 characters and, set just below, limited to numeric
        // input.
        etvMelliCode.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MELLI_CODE_MAX_LENGTH)});
        etvMelliCode.getEtvEtContent().setMaxLines(1);
        etvMelliCode.getEtvEtContent().setSingleLine(true);
        etvMelliCode.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvMelliCode.getEtvEtContent().getText().clear();
            }
        });
        // TYPE_CLASS_NUMBER brings up a numeric keyboard; the length check in the watcher is what
        // decides whether the code is complete.
        etvMelliCode.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvMelliCode.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A partial code is treated as missing. Typing "12345" leaves melli_code at "-1";
                // only the tenth digit sets it to the full text.
                if (!etvMelliCode.getEtvEtContent().getText().toString().equals("")) {
                    melli_code = etvMelliCode.getEtvEtContent().getText().toString();
                    // Reaching full length also hides the soft keyboard, since no further input is
                    // accepted.
                    if (melli_code.length() == MELLI_CODE_MAX_LENGTH) {
                        imm.hideSoftInputFromWindow(etvMelliCode.getWindowToken(), 0);
                    } else {
                        melli_code = "-1";
                    }
                } else {
                    melli_code = "-1";
                }
                etvMelliCode.getEtvTvSubtitle().setText(s.length() + "/" + MELLI_CODE_MAX_LENGTH);
                checkNecessaryFields();
            }
        });

        // Each digit TextView's watcher fires when a popup choice sets its text, so validation and
        // state updates happen here rather than in the popup click handlers.
        tvYearFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_year_first_digit = tvYearFirstDigit.getText().toString();
                Log.d(TAG, "birth_year_first_digit : " + birth_year_first_digit);
                // Both year digits must be chosen; while either is still "_", birth_year stays
                // "-1".
                if (birth_year_second_digit.equals("_") || birth_year_first_digit.equals("_")) {
                    birth_year = "-1";
                } else {
                    // The year is the literal "13" followed by the second-digit view and then the
                    // first-digit view. For example, second digit "7" and first digit "5" give
                    // "1375".
                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                }
                checkNecessaryFields();
            }
        });
        // Tapping either year digit opens the same 0–9 style popup anchored to the tapped view,
        // and the chosen tag is written into that view.
        tvYearFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateYearDigitsPopupWindow(view);
            }
        });
        // This watcher mirrors the other year digit and rebuilds birth_year from both saved
        // digits, so the order in which the digits are picked does not matter.
        tvYearSecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_year_second_digit = tvYearSecondDigit.getText().toString();
                Log.d(TAG, "birth_year_second_digit : " + birth_year_second_digit);
                if (birth_year_second_digit.equals("_") || birth_year_first_digit.equals("_")) {
                    birth_year = "-1";
                } else {
                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                }
                checkNecessaryFields();
            }
        });
        tvYearSecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateYearDigitsPopupWindow(view);
            }
        });
        // The month is the second-digit view followed by the first-digit view and must fall
        // between 1 and 12 inclusive.
        tvMonthFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_month_first_digit = tvMonthFirstDigit.getText().toString();
                Log.d(TAG, "birth_month_first_digit : " + birth_month_first_digit);
                if (birth_month_second_digit.equals("_") || birth_month_first_digit.equals("_")) {
                    birth_month = "-1";
                } else {
                    // Parsing the two-character string rejects 00 and anything above 12. For
                    // example, second "1" and first "3" give 13, which is rejected; second "0" and
                    // first "9" give 9, which is accepted as "09".
                    if (Integer.parseInt(birth_month_second_digit + birth_month_first_digit) > 12
                            || Integer.parseInt(birth_month_second_digit + birth_month_first_digit) == 0) {
                        // Resetting the text to "_" fires this same watcher again; that nested
                        // pass sees "_" and takes the "-1" branch, so the recursion ends after one
                        // level. Only the digit just changed is cleared.
                        tvMonthFirstDigit.setText("_");
                        birth_month_first_digit = "_";
                        birth_month = "-1";
                    } else
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                }
                checkNecessaryFields();
            }
        });
        tvMonthFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateMonthFirstDigitPopupWindow(view);
            }
        });
        // Same month validation, but here an invalid combination clears the second-digit view
        // instead, so whichever digit was changed last is the one undone.
        tvMonthSecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_month_second_digit = tvMonthSecondDigit.getText().toString();
                Log.d(TAG, "birth_month_second_digit : " + birth_month_second_digit);
                if (birth_month_second_digit.equals("_") || birth_month_first_digit.equals("_")) {
                    birth_month = "-1";
                } else {
                    // Here "1" + "5" gives 15, which is over 12, so the second digit reverts to
                    // "_" and birth_month returns to "-1".
                    if (Integer.parseInt(birth_month_second_digit + birth_month_first_digit) > 12
                            || Integer.parseInt(birth_month_second_digit + birth_month_first_digit) == 0) {
                        tvMonthSecondDigit.setText("_");
                        birth_month_second_digit = "_";
                        birth_month = "-1";
                    } else
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                }
                checkNecessaryFields();
            }
        });
        tvMonthSecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateMonthSecondDigitPopupWindow(view);
            }
        });
        // The day works like the month with an upper bound of 31; it is not checked against the
        // chosen month, so 31 is accepted for any month.
        tvDayFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_day_first_digit = tvDayFirstDigit.getText().toString();
                Log.d(TAG, "birth_day_first_digit : " + birth_day_first_digit);
                if (birth_day_second_digit.equals("_") || birth_day_first_digit.equals("_")) {
                    birth_day = "-1";
                } else {
                    // For example, second "3" and first "2" give 32 and are rejected; "0" and "0"
                    // give 0 and are rejected; "2" and "8" give "28" and are accepted.
                    if (Integer.parseInt(birth_day_second_digit + birth_day_first_digit) > 31
                            || Integer.parseInt(birth_day_second_digit + birth_day_first_digit) == 0) {
                        tvDayFirstDigit.setText("_");
                        birth_day_first_digit = "_";
                        birth_day = "-1";
                    } else
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                }
                checkNecessaryFields();
            }
        });
        tvDayFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateDayFirstDigitPopupWindow(view);
            }
        });
        // The day second-digit watcher clears its own view on an invalid pair, just as the
        // first-digit watcher does.
        tvDaySecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_day_second_digit = tvDaySecondDigit.getText().toString();
                Log.d(TAG, "birth_day_second_digit : " + birth_day_second_digit);
                if (birth_day_second_digit.equals("_") || birth_day_first_digit.equals("_")) {
                    birth_day = "-1";
                } else {
                    if (Integer.parseInt(birth_day_second_digit + birth_day_first_digit) > 31
                            || Integer.parseInt(birth_day_second_digit + birth_day_first_digit) == 0) {
                        tvDaySecondDigit.setText("_");
                        birth_day_second_digit = "_";
                        birth_day = "-1";
                    } else
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                }
                checkNecessaryFields();
            }
        });
        tvDaySecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateDaySecondDigitPopupWindow(view);
            }
        });
        // Submit is visible only after checkNecessaryFields has seen every field valid; a tap
        // first asks for confirmation in a yes/no bottom sheet.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hint_header = MobileAndNameVerificationDialogFragment.this.mContext.getResources().getString(R.string.verification_payment_hint_header);
                String hint_message = MobileAndNameVerificationDialogFragment.this.mContext.getResources().getString(R.string.verification_payment_hint_message);
                String button_yes = MobileAndNameVerificationDialogFragment.this.mContext.getResources().getString(R.string.next_and_pay);
                String button_no = MobileAndNameVerificationDialogFragment.this.mContext.getResources().getString(R.string.return_back);
                // The yes callable starts the payment request, which on success goes on to the
                // verification request; the no callable returns null and leaves the form as it is.
                MyCustomBottomSheet.showYesNoWithHeader(MobileAndNameVerificationDialogFragment.this.mContext, null, null,
                        hint_header, hint_message, button_yes, button_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                verificationPayment();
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
        return view;
    }

    /**
     * Called by every input watcher, this method recomputes visibility from the six sentinel
     * fields each time instead of tracking changes incrementally.
     */
    private void checkNecessaryFields() {
        Log.d(TAG, "first_name : " + first_name);
        Log.d(TAG, "last_name : " + last_name);
        Log.d(TAG, "melli_code : " + melli_code);
        Log.d(TAG, "birth_year : " + birth_year);
        Log.d(TAG, "birth_month : " + birth_month);
        Log.d(TAG, "birth_day : " + birth_day);
        // Any single "-1" hides the total and the submit button. INVISIBLE keeps the total row's
        // space in the layout, while GONE removes the button's space.
        if (Objects.equals(first_name, "-1") ||
                Objects.equals(last_name, "-1") ||
                Objects.equals(melli_code, "-1") ||
                Objects.equals(birth_year, "-1") ||
                Objects.equals(birth_month, "-1") ||
                Objects.equals(birth_day, "-1")) {
            llTotalCost.setVisibility(View.INVISIBLE);
            btSubmit.setVisibility(View.GONE);
        } else {
            // The cast to long keeps "%,d" formatting the same as the header cost line; totalCost
            // itself never changes after onCreateView.
            tvTotalCost.setText(MyConvertors.enToFa(String.format("%,d", (long) totalCost) + " " + res.getString(R.string.toman)));
            llTotalCost.setVisibility(View.VISIBLE);
            btSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the user id and totalCost; the "PAYMENT" label routes the reply to the PAYMENT branch
     * of the callback, which triggers requestVerification.
     */
    private void verificationPayment() {
        Log.d(TAG, "verificationPayment");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id + "");
        // When the user is already verified, totalCost is 0, so a zero amount is sent.
        params.put("verification_cost", totalCost + "");
        String url = "https://app.example/api/users/verification_payment";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "PAYMENT");
    }

    /**
     * Sends all six form values as strings. It is only reached from the PAYMENT success branch,
     * after the form has passed checkNecessaryFields.
     */
    private void requestVerification() {
        Log.d(TAG, "requestProfileUpdate");
        Map<String, String> params = new HashMap<String, String>();
        // mobile_verification is always "yes", whatever the verified flag holds.
        params.put("mobile_verification", "yes");
        params.put("user_id", user_id + "");
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("melli_code", melli_code);
        params.put("birth_year", birth_year);
        params.put("birth_month", birth_month);
        params.put("birth_day", birth_day);
        String url = "https://app.example/api/users/verify_mobile_and_name";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "VERIFY");
    }

    /**
     * Builds a new popup on each tap from the digit layout, shows it just above the tapped view,
     * and wires each option so that a click copies the option's tag into that view and closes the
     * popup.
     */
    private void initiateYearDigitsPopupWindow(View refTextView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu_real_digits, null);
        // The popup is 100 pixels wide and as tall as its content; setting a background drawable
        // together with setOutsideTouchable lets a touch outside close it.
        PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);

        LinearLayoutCompat llPopupDigit = popupView.findViewById(R.id.ll_popup_digit);
        int childCount = llPopupDigit.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + childCount);

        // The vertical offset grows with the number of options so that the list opens upward over
        // the anchor; for example, 10 children give a y offset of -400 pixels and an x offset of
        // -20.
        dropDown.showAsDropDown(refTextView, -20, -40 * childCount);
        // Scrolls the form to its bottom while the popup is shown.
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);
        final TextView[] tvDigits = new TextView[childCount];
        // A one-element array holds the target view so that the anonymous click listeners can
        // reach it.
        final TextView[] finalTvYear = new TextView[1];
        finalTvYear[0] = (TextView) refTextView;
        for (int i = 0; i < childCount; i++) {
            // Option ids are looked up by name, so the layout must contain tv_popup_digit_0 up to
            // tv_popup_digit_(childCount-1), one per child of the list.
            int resID = getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName());
            tvDigits[i] = popupView.findViewById(resID);
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option's tag, not its visible text, becomes the digit. Setting it fires
                    // the target view's TextWatcher, which validates the value and updates the
                    // birth-date fields.
                    finalTvYear[0].setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * The month first digit uses the same general digit layout as the year; an impossible month is
     * caught afterwards by the watcher, not by the popup.
     */
    private void initiateMonthFirstDigitPopupWindow(View refTextView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu_real_digits, null);
        final PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);

        LinearLayoutCompat llPopupDigit = popupView.findViewById(R.id.ll_popup_digit);
        int childCount = llPopupDigit.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + childCount);

        dropDown.showAsDropDown(refTextView, -20, -40 * childCount);
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);
        TextView[] tvDigits = new TextView[childCount];
        final TextView[] finalTvMonth = new TextView[1];
        finalTvMonth[0] = (TextView) refTextView;
        for (int i = 0; i < childCount; i++) {
            int resID = getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName());
            tvDigits[i] = popupView.findViewById(resID);
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalTvMonth[0].setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * The month second digit has its own layout, with option ids named tv_popup_month_0 upward
     * inside ll_popup_month.
     */
    private void initiateMonthSecondDigitPopupWindow(View refTextView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this list comes from a separate layout, its child count, and so its upward
        // offset, can differ from the general digit popup.
        View popupView = inflater.inflate(R.layout.popup_menu_month_second_digits, null);
        final PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat llPopupMonth = popupView.findViewById(R.id.ll_popup_month);
        int childCount = llPopupMonth.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + childCount);
        dropDown.showAsDropDown(refTextView, -20, -40 * childCount);
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);
        TextView[] tvDigits = new TextView[childCount];
        final TextView[] finalTvMonth = new TextView[1];
        finalTvMonth[0] = (TextView) refTextView;
        for (int i = 0; i < childCount; i++) {
            // As in the other popups, each index from 0 to childCount-1 must have a matching
            // tv_popup_month_ id in that layout.
            int resID = getResources().getIdentifier("tv_popup_month_" + i, "id", mContext.getPackageName());
            tvDigits[i] = popupView.findViewById(resID);
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalTvMonth[0].setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * The day first digit reuses the general digit popup; the watcher rejects values such as 00 or
     * anything over 31.
     */
    private void initiateDayFirstDigitPopupWindow(View refTextView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu_real_digits, null);
        final PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);

        LinearLayoutCompat llPopupDigit = popupView.findViewById(R.id.ll_popup_digit);
        int childCount = llPopupDigit.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + childCount);

        dropDown.showAsDropDown(refTextView, -20, -40 * childCount);
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);
        final TextView[] tvDigits = new TextView[childCount];
        final TextView[] finalTvDay = new TextView[1];
        finalTvDay[0] = (TextView) refTextView;
        for (int i = 0; i < childCount; i++) {
            int resID = getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName());
            tvDigits[i] = popupView.findViewById(resID);
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalTvDay[0].setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * The day second digit uses its own layout, with ids tv_popup_day_0 upward inside
     * ll_popup_day.
     */
    private void initiateDaySecondDigitPopupWindow(View refTextView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Its options come only from this layout; the day watcher still rechecks the combined
        // value against 31.
        View popupView = inflater.inflate(R.layout.popup_menu_days_second_digits, null);
        PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat llPopupDay = popupView.findViewById(R.id.ll_popup_day);
        int childCount = llPopupDay.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + childCount);
        dropDown.showAsDropDown(refTextView, -20, -40 * childCount);
        svVerification.fullScroll(ScrollView.FOCUS_DOWN);
        final TextView[] tvDigits = new TextView[childCount];
        final TextView[] finalTvDay = new TextView[1];
        finalTvDay[0] = (TextView) refTextView;
        for (int i = 0; i < childCount; i++) {
            int resID = getResources().getIdentifier("tv_popup_day_" + i, "id", mContext.getPackageName());
            tvDigits[i] = popupView.findViewById(resID);
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalTvDay[0].setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Asks for the current user's record after a verification reply; the GET_CURRENT_USER_DATA
     * branch of the callback stores that record in preferences.
     */
    private void getCurrentUserData() {
        Log.i(TAG, "getCurrentUserData");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", user_id + "");
        String url = "https://app.example/api/users/get_user_by_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_CURRENT_USER_DATA");
    }

    /**
     * Builds the single callback shared by all three requests; it switches on requestType using
     * the labels VERIFY, PAYMENT and GET_CURRENT_USER_DATA, which are also the labels this class
     * passes when sending requests.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String requestType) {
                // Order of the chain: a PAYMENT reply starts VERIFY, and a VERIFY reply starts
                // GET_CURRENT_USER_DATA and closes the dialog.
                switch (requestType) {
                    case "VERIFY":
                        Log.i("VERIFY", "notifySuccess : " + response);
                        String hint_header, hint_message;
                        // The stored user data is refreshed before the reply is examined, so the
                        // local profile is reloaded whatever the verification outcome was.
                        getCurrentUserData();
                        // Each known reply string picks a header and message pair; "succeeded" and
                        // "name_succeeded" share the success header but carry different messages.
                        switch (response) {
                            case "succeeded":
                                hint_header = getResources().getString(R.string.verification_succeeded_response_header);
                                hint_message = getResources().getString(R.string.verification_succeeded_response_message);
                                break;
                            case "mobile_succeeded_name_rejected":
                                hint_header = getResources().getString(R.string.verification_name_rejected_response_header);
                                hint_message = getResources().getString(R.string.verification_mobile_succeeded_name_rejected_response_message);
                                break;
                            case "name_succeeded":
                                hint_header = getResources().getString(R.string.verification_succeeded_response_header);
                                hint_message = getResources().getString(R.string.verification_name_succeeded_response_message);
                                break;
                            case "name_rejected":
                                hint_header = getResources().getString(R.string.verification_name_rejected_response_header);
                                hint_message = getResources().getString(R.string.verification_name_rejected_response_message);
                                break;
                            case "rejected":
                                hint_header = getResources().getString(R.string.verification_rejected_response_header);
                                hint_message = getResources().getString(R.string.verification_rejected_response_message);
                                break;
                            // An unrecognised reply leaves both texts null, and the sheet below is
                            // still shown with those nulls.
                            default:
                                hint_header = null;
                                hint_message = null;
                                break;
                        }
                        // The dialog closes before the result sheet appears; the sheet and the
                        // later user-data reply use the mContext captured in onCreateView, not the
                        // dismissed fragment's views.
                        dismiss();
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                hint_header, hint_message, res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        break;
                    // Any reply other than the exact string "error" counts as paid: a toast is
                    // shown and the verification request is sent straight away.
                    case "PAYMENT":
                        Log.i("PAYMENT", "notifySuccess : " + response);
                        // An "error" reply does nothing visible; the form stays open and submit
                        // can be tapped again.
                        if (!response.equals("error")) {
                            Toast.makeText(mContext, res.getString(R.string.payment_succeeded), Toast.LENGTH_SHORT).show();
                            requestVerification();
                        }
                        break;
                    // The reply "[]" is treated as no record and skipped; anything else is handed
                    // to MyPreferencesPreparer, with an empty completion lambda.
                    case "GET_CURRENT_USER_DATA":
                        Log.i("GET_CURRENT_USER_DATA", "notifySuccess : " + response);
                        // The comparison is an exact string match, so "[]" with spaces or other
                        // padding would still be passed on.
                        if (!response.toString().equals("[]"))
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, result -> {
                            });
                        break;
                }
            }

            // A technical-failure sheet is shown only when tag is PAYMENT or VERIFY; a failure of
            // the user-data refresh is only logged. The check uses tag, not requestType.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Because VERIFY errors also land here, a failed verification after a successful
                // payment shows this generic sheet and leaves the dialog open.
                if (Objects.equals(tag, "PAYMENT") || Objects.equals(tag, "VERIFY")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            res.getString(R.string.technical_failed_header), res.getString(R.string.technical_failed_message),
                            res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            }

            // No image requests are made from this dialog, so this callback has nothing to handle.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    /**
     * Runs after the dialog exists, so its window is ready for animation settings.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws if no dialog is attached, for example when the fragment is not
        // shown as a dialog; otherwise R.style.DialogAnimation is set on the window's attributes.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
