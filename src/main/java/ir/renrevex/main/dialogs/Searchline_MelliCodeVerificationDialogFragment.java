/*
 * Runs a full-screen dialog that collects a 10-digit melli code and a birth date, charges a fee,
 * and then completes the check with a one-time password. The code field and six digit pickers fill
 * string fields whose "-1" sentinels drive checkNecessaryFields, which shows the invoice and the
 * pay button only when all four values are set. Paying posts to a payment endpoint through
 * VolleyService, and the callback built in initVolleyCallback opens the returned gateway page and
 * keeps its last path segment as track_id. After the gateway reports success, the identity data
 * goes out with that track_id, and a "succeeded" reply reveals the password section. Submitting
 * the password sends it with the same track_id; the reply closes the dialog, shows the outcome and
 * reloads the user's stored data, and every reply is routed back to its step by a string tag.
 */
package ir.renrevex.main.dialogs;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * State is kept in instance fields shared by the view listeners, the popup handlers and the Volley
 * callback. Nothing here writes it to the saved-instance Bundle, so it lives only as long as this
 * instance.
 */
public class Searchline_MelliCodeVerificationDialogFragment extends DialogFragment
{
    private final String TAG = "MelliCodeVerificationDF";

    /**
     * Caps the code field through the LengthFilter and is the exact length the watcher accepts.
     * The counter label set in afterTextChanged writes a literal "/10", so it does not follow this
     * value.
     */
    private final int MELLI_CODE_MAX_LENGTH = 10;

    /**
     * Set to true only after the gateway reports "success". From then on the back arrow asks
     * before closing instead of dismissing at once.
     */
    boolean payment_done = false;
    Context mContext;
    InputMethodManager imm;
    Resources res;
    ImageView ivBack;
    LinearLayoutCompat llHints;
    LinearLayoutCompat llSend;
    LinearLayoutCompat llSendData;
    LinearLayoutCompat llSendOpt;
    CheckBox cbConfirm;
    Button btSubmitData;
    Button btSubmitOpt;
    EditTextView etvMelliCode;
    EditText etOpt;

    LinearLayoutCompat llBirthDate;

    TextView tvYear1300;
    TextView tvYearFirstDigit;
    TextView tvYearSecondDigit;

    TextView tvMonthFirstDigit;
    TextView tvMonthSecondDigit;

    TextView tvDayFirstDigit;
    TextView tvDaySecondDigit;

    LinearLayoutCompat llInvoice;
    LinearLayoutCompat llVerificationCost;
    LinearLayoutCompat llVat;
    TextView tvVerificationCost;
    TextView tvVat;
    TextView tvTotalPayment;
    View vInvoice;

    TextView tvMobileNumber;

    /**
     * Each of these four holds "-1" until its input is complete and valid. checkNecessaryFields
     * treats "-1" as not entered, and the same strings are sent as request parameters by
     * requestVerification.
     */
    String melli_code = "-1";
    String birth_year = "-1";
    String birth_month = "-1";
    String birth_day = "-1";
    /**
     * Mirrors the current text of each digit TextView, with "_" meaning no digit chosen. The
     * watchers compare against "_" before combining a tens/units pair, so Integer.parseInt never
     * sees the placeholder.
     */
    String birth_year_first_digit = "_";
    String birth_year_second_digit = "_";
    String birth_month_first_digit = "_";
    String birth_month_second_digit = "_";
    String birth_day_first_digit = "_";
    String birth_day_second_digit = "_";

    ScrollView svVerification;

    SharedPreferences pref;
    long user_id;
    String role_code;
    String mobile_number;
    /**
     * Stays "-1" until a gateway URL arrives in a PAYMENT reply. After that it holds the URL's
     * last path segment and is sent with both the identity data and the one-time password.
     */
    String track_id = "-1";

    // declaring Volley things
    VolleyService mVolleyService;
    /**
     * Receives every reply and error for requests sent through mVolleyService, dispatched on the
     * tag string passed with each request.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Groups thousands for the VAT line only. The cost and total lines use String.format("%,d")
     * instead.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * Prices are whole numbers read from preferences in onCreateView. Each figure shown on screen
     * is divided by 10 before the toman label is appended.
     */
    int melliCodeVerificationCost = 0;
    int totalPayment = 0;
    int verificationPayment = 0;

    /**
     * systemIsVatable and vatPercent come from preferences. systemVat is recomputed from them on
     * every checkNecessaryFields call and is also sent as the bv parameter with the payment.
     */
    boolean systemIsVatable;
    int vatPercent;
    int systemVat = 0;


    /**
     * Supplies the full-screen style that DialogFragment applies to the dialog it creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the service is built: mResultCallback starts as null, and VolleyService
        // receives whatever value it holds at construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_melli_code_verification, container, false);

        // User id, role, login number and pricing are all read from this preferences file. Missing
        // keys fall back to -1, "-1", 0 or false, so a missing cost key yields an invoice total of
        // zero.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        user_id = pref.getLong("user_id", -1);
        role_code = pref.getString("role_code", "-1");
        mobile_number = pref.getString("login_number", "-1");
        melliCodeVerificationCost = pref.getInt("melli_code_verification_cost", 0);
        verificationPayment = pref.getInt("verification_payment", 0);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        Log.d(TAG, "user_id : " + user_id);
        Log.d(TAG, "role_code : " + role_code);

        Log.d(TAG, "melliCodeVerificationCost : " + melliCodeVerificationCost);
        Log.d(TAG, "verificationPayment : " + verificationPayment);

        ivBack = view.findViewById(R.id.iv_melli_code_verification_back);
        llHints = view.findViewById(R.id.ll_melli_code_verifications_hints);
        llSend = view.findViewById(R.id.ll_melli_code_verification_send);
        llSendData = view.findViewById(R.id.ll_melli_code_verification_send_data);
        llSendOpt = view.findViewById(R.id.ll_melli_code_verification_send_opt);
        cbConfirm = view.findViewById(R.id.cb_melli_code_verification_confirm);
        btSubmitData = view.findViewById(R.id.bt_melli_code_verification_submit_data);
        btSubmitOpt = view.findViewById(R.id.bt_melli_code_verification_submit_opt);
        etvMelliCode = view.findViewById(R.id.etv_melli_code_verification_melli_code);
        etOpt = view.findViewById(R.id.et_melli_code_verification_opt);

        llBirthDate = view.findViewById(R.id.ll_melli_code_verification_birth_date);

        tvYear1300 = view.findViewById(R.id.tv_melli_code_verification_year_1300);
        tvYearFirstDigit = view.findViewById(R.id.tv_melli_code_verification_year_first_digit);
        tvYearSecondDigit = view.findViewById(R.id.tv_melli_code_verification_year_second_digit);

        tvMonthFirstDigit = view.findViewById(R.id.tv_melli_code_verification_month_first_digit);
        tvMonthSecondDigit = view.findViewById(R.id.tv_melli_code_verification_month_second_digit);

        tvDayFirstDigit = view.findViewById(R.id.tv_melli_code_verification_day_first_digit);
        tvDaySecondDigit = view.findViewById(R.id.tv_melli_code_verification_day_second_digit);

        llInvoice = view.findViewById(R.id.ll_melli_code_verification_Invoice);
        llVerificationCost = view.findViewById(R.id.ll_melli_code_verification_cost);
        llVat = view.findViewById(R.id.ll_melli_code_verification_vat);
        tvVerificationCost = view.findViewById(R.id.tv_melli_code_verification_cost);
        tvVat = view.findViewById(R.id.tv_melli_code_verification_vat);
        tvTotalPayment = view.findViewById(R.id.tv_melli_code_verification_total_payment);

        vInvoice = view.findViewById(R.id.v_melli_code_verification_invoice);

        tvMobileNumber = view.findViewById(R.id.ll_melli_code_verification_send_opt_mobile_number);

        svVerification = view.findViewById(R.id.sv_melli_code_verification);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard on both paths, so it is not left open over the warning sheet
                // or after the dialog closes.
                imm.hideSoftInputFromWindow(etOpt.getWindowToken(), 0);
                // Before payment the dialog closes at once. After payment, the first (continue)
                // callback does nothing, so the user stays here, and only the second (exit)
                // callback dismisses the dialog.
                if(payment_done) {
                    String after_payment_exit_warning_header = res.getString(R.string.after_payment_exit_warning_header);
                    String after_payment_exit_warning_message_line_1 = res.getString(R.string.after_payment_exit_warning_message_line_1) + "\n";
                    String after_payment_exit_warning_message_line_2 = res.getString(R.string.after_payment_exit_warning_message_line_2);

                    String dialog_message = after_payment_exit_warning_message_line_1 + after_payment_exit_warning_message_line_2;

                    MyCustomBottomSheet.showYesNoWithHeader(
                            getContext(),
                            null,
                            null,
                            after_payment_exit_warning_header,
                            dialog_message,
                            res.getString(R.string.continue_action),
                            res.getString(R.string.exit),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dismiss();
                                    return null;
                                }
                            }
                    );
                } else {
                    dismiss();
                }
            }
        });

        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box swaps the hints for the data-entry section and forces the
                // keyboard up for the code field. Unticking restores the hints and hides the
                // keyboard.
                if(isChecked) {
                    cbConfirm.setVisibility(View.GONE);
                    llHints.setVisibility(View.GONE);
                    llSend.setVisibility(View.VISIBLE);
                    imm.toggleSoftInputFromWindow(etvMelliCode.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                } else {
                    cbConfirm.setVisibility(View.VISIBLE);
                    llHints.setVisibility(View.VISIBLE);
                    llSend.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(etvMelliCode.getWindowToken(), 0);
                }
            }
        });

        // The code box accepts at most MELLI_CODE_MAX_LENGTH characters, on one line, with a
        // numeric keyboard.
        etvMelliCode.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(MELLI_CODE_MAX_LENGTH)});
        etvMelliCode.getEtvEtContent().setMaxLines(1);
        etvMelliCode.getEtvEtContent().setSingleLine(true);
        etvMelliCode.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below, which resets melli_code to "-1"
                // and, through checkNecessaryFields, hides the invoice.
                etvMelliCode.getEtvEtContent().getText().clear();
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

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field or leaving it short of 10 digits puts melli_code back to "-1",
                // so the invoice is hidden again.
                if (!etvMelliCode.getEtvEtContent().getText().toString().equals("")) {
                    melli_code = etvMelliCode.getEtvEtContent().getText().toString();
                    // Exactly 10 digits is the only accepted length. At that point the keyboard is
                    // dropped because the filter takes no more input.
                    if(melli_code.length() == MELLI_CODE_MAX_LENGTH) {
                        imm.hideSoftInputFromWindow(etvMelliCode.getWindowToken(), 0);
                    } else {
                        melli_code = "-1";
                    }
                } else {
                    melli_code = "-1";
                }
                // Shows the typed length against the maximum, for example "7/10" after seven
                // digits.
                etvMelliCode.getEtvTvSubtitle().setText(editable.length() + "/10");

                checkNecessaryFields();
            }
        });

        tvYearFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The year is accepted as soon as both digits are set, with no range check.
                birth_year_first_digit = tvYearFirstDigit.getText().toString();
                Log.d(TAG, "birth_year_first_digit : " + birth_year_first_digit);
                if (!birth_year_second_digit.equals("_") && !birth_year_first_digit.equals("_")) {
                    // tvYearSecondDigit supplies the tens and tvYearFirstDigit the units after a
                    // fixed "13". For example, second "6" and first "5" give "1365".
                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                } else {
                    birth_year = "-1";
                }
                checkNecessaryFields();
            }
        });

        // The popup writes the chosen digit into this TextView, which fires the watcher above.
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

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the same rule as the units watcher, so the year is rebuilt whichever digit
                // is chosen last.
                birth_year_second_digit = tvYearSecondDigit.getText().toString();
                Log.d(TAG, "birth_year_second_digit : " + birth_year_second_digit);
                if (!birth_year_second_digit.equals("_") && !birth_year_first_digit.equals("_")) {
                    birth_year = "13" + birth_year_second_digit + birth_year_first_digit;
                } else {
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

            @Override
            public void afterTextChanged(Editable editable) {
                birth_month_first_digit = tvMonthFirstDigit.getText().toString();

                Log.d(TAG, "birth_month_first_digit : " + birth_month_first_digit);
                // Example: tens "1" and units "5" parse to 15, which is rejected below. Tens "0"
                // and units "9" parse to 9, and birth_month keeps the concatenated string "09",
                // not the int.
                if (!birth_month_second_digit.equals("_") && !birth_month_first_digit.equals("_")) {
                    int birth_month_int = Integer.parseInt(birth_month_second_digit + birth_month_first_digit);
                    // Only zero and values above 12 are rejected. Resetting this digit to "_" fires
                    // this watcher again; that pass sees "_" and leaves birth_month at "-1".
                    if(birth_month_int > 12 || birth_month_int == 0) {
                        tvMonthFirstDigit.setText("_");
                        birth_month_first_digit = "_";
                        birth_month = "-1";
                    } else {
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                    }
                } else {
                    birth_month = "-1";
                }
                checkNecessaryFields();
            }
        });

        // The units popup offers the same digit list as the year popups, so the month limit is
        // enforced only by the watchers.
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
            public void afterTextChanged(Editable editable) {
                birth_month_second_digit = tvMonthSecondDigit.getText().toString();

                Log.d(TAG, "birth_month_second_digit : " + birth_month_second_digit);
                if (!birth_month_second_digit.equals("_") && !birth_month_first_digit.equals("_")) {
                    // This uses the same tens-then-units order as the first-digit watcher. On zero
                    // or a value above 12, this watcher clears its own digit, the second one, and
                    // leaves the first digit as it is.
                    int birth_month_int = Integer.parseInt(birth_month_second_digit + birth_month_first_digit);
                    if(birth_month_int > 12 || birth_month_int == 0) {
                        // Example: with units "5" already set, picking tens "1" gives 15. The tens
                        // digit goes back to "_" and the units "5" stays.
                        tvMonthSecondDigit.setText("_");
                        birth_month_second_digit = "_";
                        birth_month = "-1";
                    } else {
                        birth_month = birth_month_second_digit + birth_month_first_digit;
                    }
                } else {
                    birth_month = "-1";
                }
                checkNecessaryFields();
            }
        });

        // The tens digit has its own popup layout, read in initiateMonthSecondDigitPopupWindow.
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

            @Override
            public void afterTextChanged(Editable editable) {
                birth_day_first_digit = tvDayFirstDigit.getText().toString();

                Log.d(TAG, "birth_day_first_digit : " + birth_day_first_digit);
                // Days follow the month pattern with a limit of 31 and no check against the chosen
                // month. Tens "3" with units "2" gives 32 and resets this units digit, while "3"
                // and "1" give "31" for any month.
                if (!birth_day_second_digit.equals("_") && !birth_day_first_digit.equals("_")) {
                    int birth_day_int = Integer.parseInt(birth_day_second_digit + birth_day_first_digit);
                    if(birth_day_int > 31 || birth_day_int == 0) {
                        tvDayFirstDigit.setText("_");
                        birth_day_first_digit = "_";
                        birth_day = "-1";
                    } else {
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                    }
                } else {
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
            public void afterTextChanged(Editable editable) {
                birth_day_second_digit = tvDaySecondDigit.getText().toString();

                Log.d(TAG, "birth_day_second_digit : " + birth_day_second_digit);
                // birth_day keeps the two-character string, so tens "0" and units "5" store "05".
                if (!birth_day_second_digit.equals("_") && !birth_day_first_digit.equals("_")) {
                    int birth_day_int = Integer.parseInt(birth_day_second_digit + birth_day_first_digit);
                    // On zero or a value above 31, this watcher clears the second digit, and the
                    // re-fired watcher sets birth_day back to "-1".
                    if(birth_day_int > 31 || birth_day_int == 0) {
                        tvDaySecondDigit.setText("_");
                        birth_day_second_digit = "_";
                        birth_day = "-1";
                    } else {
                        birth_day = birth_day_second_digit + birth_day_first_digit;
                    }
                } else {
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

        // Shows the login number read from preferences, or "-1" when the key is absent, after
        // passing it through MyConvertors.enToFa.
        tvMobileNumber.setText(MyConvertors.enToFa(mobile_number));

        btSubmitData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hint_header = mContext.getResources().getString(R.string.mobile_verification_payment_hint_header);
                String hint_message = mContext.getResources().getString(R.string.mobile_verification_payment_hint_message);
                String positive_btn_text = mContext.getResources().getString(R.string.next_and_pay);
                String negative_btn_text = mContext.getResources().getString(R.string.return_back);

                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        null,
                        null,
                        hint_header,
                        hint_message,
                        positive_btn_text,
                        negative_btn_text,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Hiding the pay button before payment() blocks a second press
                                // while the request runs. It is shown again on a
                                // transaction_request_error reply, on any SEND_DATA reply, on a
                                // PAYMENT or SEND_DATA error, or when an input watcher reruns
                                // checkNecessaryFields with all fields set.
                                btSubmitData.setVisibility(View.GONE);
                                payment();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        }
                );
            }
        });

        btSubmitOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the keyboard so the confirmation sheet is not covered.
                imm.hideSoftInputFromWindow(etOpt.getWindowToken(), 0);
                String hint_header = mContext.getResources().getString(R.string.mobile_verification_opt_send_hint_header);
                String hint_message = mContext.getResources().getString(R.string.mobile_verification_opt_send_hint_message);
                String positive_btn_text = mContext.getResources().getString(R.string.submit);
                String negative_btn_text = mContext.getResources().getString(R.string.return_back);

                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        null,
                        null,
                        hint_header,
                        hint_message,
                        positive_btn_text,
                        negative_btn_text,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The same guard applies to the password button: a SEND_OTP reply
                                // or error shows it again.
                                btSubmitOpt.setVisibility(View.GONE);
                                register_data();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        }
                );
            }
        });

        return view;
    }
    /**
     * Called by every input watcher, so the invoice is recomputed from the preference-loaded
     * prices each time any field changes or resets.
     */
    private void checkNecessaryFields() {
        Log.d(TAG, "checkNecessaryFields melli_code : " + melli_code);
        Log.d(TAG, "checkNecessaryFields birth_year : " + birth_year);
        Log.d(TAG, "checkNecessaryFields birth_month : " + birth_month);
        Log.d(TAG, "checkNecessaryFields birth_day : " + birth_day);

        // "-1" is the sentinel for "not entered" in all four fields. The invoice and the pay
        // button appear only when every field differs from it. A national code counts as entered
        // only at its full 10 digits.
        if (
                !Objects.equals(melli_code, "-1")
                && !Objects.equals(birth_year, "-1")
                && !Objects.equals(birth_month, "-1")
                && !Objects.equals(birth_day, "-1")
        ) {

            // Total payment starts from the melli code verification cost
            totalPayment = melliCodeVerificationCost;

            // Example: cost 500000 with vatPercent 9 gives (9 / 100.0) * 500000 = 45000 after the
            // int cast. When systemIsVatable is false, or vatPercent is 0, the VAT is 0.
            if(systemIsVatable) {
                systemVat = (int) ((vatPercent / 100.0) * totalPayment);
            } else {
                systemVat = 0;
            }
            // With zero VAT, the cost row, the VAT row and the separator are hidden, and only the
            // total is shown, which then equals the cost.
            if(systemVat != 0) {
                llVerificationCost.setVisibility(View.VISIBLE);
                llVat.setVisibility(View.VISIBLE);
                vInvoice.setVisibility(View.VISIBLE);
                // Continuing the example, cost 500000 shows as 50,000 and VAT 45000 as 4,500. Both
                // use integer division, so a VAT of 45009 would also show as 4,500.
                tvVerificationCost.setText(MyConvertors.enToFa(String.format("%,d", melliCodeVerificationCost / 10L) + " " + res.getString(R.string.toman)));
                tvVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat/10) + "   " + res.getString(R.string.toman)));
                // totalPayment gains the VAT only here, after the rows are filled. The example
                // total is therefore 545000, shown as 54,500.
                totalPayment += systemVat;
            } else {
                llVerificationCost.setVisibility(View.GONE);
                llVat.setVisibility(View.GONE);
                vInvoice.setVisibility(View.GONE);
            }
            // The total is always written, with or without VAT, before the invoice and the pay
            // button are shown.
            tvTotalPayment.setText(MyConvertors.enToFa(String.format("%,d", totalPayment / 10L) + " " + res.getString(R.string.toman)));
            llInvoice.setVisibility(View.VISIBLE);
            btSubmitData.setVisibility(View.VISIBLE);

            Log.d(TAG, "checkNecessaryFields systemIsVatable :  " + systemIsVatable);
            Log.d(TAG, "checkNecessaryFields vatPercent :  " + vatPercent);
            Log.d(TAG, "checkNecessaryFields melliCodeVerificationCost :  " + melliCodeVerificationCost);
            Log.d(TAG, "checkNecessaryFields systemVat :  " + systemVat);
            Log.d(TAG, "checkNecessaryFields totalPayment :  " + totalPayment);

        } else {
            // Any incomplete field hides the invoice and the pay button, even if they were shown
            // before.
            llInvoice.setVisibility(View.GONE);
            btSubmitData.setVisibility(View.GONE);
        }

    }
    /**
     * Charges the totalPayment left by the last checkNecessaryFields run. This is only reachable
     * from the pay button, which is shown only when that run found all fields set.
     */
    private void payment() {
        String encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        // The split expects MyConvertors.encodePrice to return at least three hyphen-separated
        // parts. Reading encoded_pins[2] throws if fewer come back.
        String[] encoded_pins = encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + encoded_pins[0]);
        Log.d("encodePrice", "target pin2 : " + encoded_pins[1]);
        Log.d("encodePrice", "target pin3 : " + encoded_pins[2]);

        Map<String, String> params = new HashMap<>();
        // The payer and the subject are both the stored user id, read again from preferences
        // rather than from the user_id field. The beneficiary is fixed at "0".
        params.put("payer_user_id", "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id", "0");
        params.put("subject", "users");
        params.put("subject_id", "" + pref.getLong("user_id", -1));
        params.put("subject_operation", "verification");
        // amount carries the full total including VAT, and bv carries the VAT part alone. uv,
        // creditor_amount and creditor_user_id are sent as fixed values.
        params.put("amount", "" +  (int) Math.ceil(totalPayment));
        params.put("pin1", encoded_pins[0]);
        params.put("pin2", encoded_pins[1]);
        params.put("pin3", encoded_pins[2]);
        params.put("bv", "" +  (int) Math.ceil(systemVat));
        params.put("uv", "0");
        params.put("creditor_amount", "0");
        params.put("creditor_user_id", "-1");

        MyErrorController myErrorController = new MyErrorController(mContext);
        // The reply comes back to the callback under the PAYMENT tag.
        myErrorController.showWaitingProgressbar();

        // The progress bar shown above is hidden in the PAYMENT success branch of the
        // callback and in notifyError for PAYMENT.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/accounting/payment", null, params,"PAYMENT");
    }
    /**
     * Called only from the gateway-success lambda, after track_id has been taken from the payment
     * reply. Its reply comes back under the SEND_DATA tag.
     */
    private void requestVerification() {
        Log.d(TAG, "requestVerification");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + user_id);
        // The date parts go out as the strings built by the watchers, for example "1365", "09" and
        // "05".
        params.put("melli_code", melli_code);
        params.put("birth_year", birth_year);
        params.put("birth_month", birth_month);
        params.put("birth_day", birth_day);
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/verify_mobile_send_opt", null, params,"SEND_DATA");
    }
    /**
     * Holds the password text read at send time by register_data.
     */
    String otp;

    private void register_data() {
        Log.d(TAG, "register_data");

        Map<String, String> params = new HashMap<>();

        // The box is read with no length or empty check, so an empty box is sent as an empty
        // string.
        otp = etOpt.getText().toString();

        params.put("user_id", "" + user_id);
        params.put("otp", "" + otp);
        params.put("track_id", track_id);

        // The reply comes back under the SEND_OTP tag, together with the same track_id used for
        // SEND_DATA.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/verify_mobile_get_data", null, params,"SEND_OTP");
    }

    /**
     * Shows a digit list under the tapped TextView and writes the tapped item's tag into it. Both
     * year digits use this method and this layout.
     */
    private void initiateYearDigitsPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =  inflater.inflate(R.layout.popup_menu_real_digits, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));

        // lets taps outside the popup also dismiss it
        popupWindow.setOutsideTouchable(true);
        LinearLayoutCompat llMain = popupView.findViewById(R.id.ll_popup_digit);
        int numberOfItems = llMain.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " +numberOfItems);
        // Offsets are relative to the anchor's bottom-left corner. If the layout has 10 children,
        // the popup is raised 400 px and shifted 20 px left.
        popupWindow.showAsDropDown(v, -20, -40 * numberOfItems);

        // Scrolls the form to its bottom each time a picker opens.
        svVerification.fullScroll(View.FOCUS_DOWN);

        TextView[] tvDigits = new TextView[numberOfItems];

        TextView tvView = (TextView) v;
        for (int i = 0; i < numberOfItems; i++) {
            // Child i must have the id tv_popup_digit_i. getIdentifier returns 0 for an unknown
            // name, findViewById then returns null and setOnClickListener throws, so the ids and
            // the child count must stay in step.
            tvDigits[i] = popupView.findViewById(getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName()));
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value comes from the item's tag, not its visible text, so every item
                    // needs a tag. Setting the anchor's text fires that TextView's watcher, which
                    // validates the pair.
                    tvView.setText(v.getTag().toString());
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Matches initiateYearDigitsPopupWindow line for line, with the same digit layout, for the
     * month units digit.
     */
    private void initiateMonthFirstDigitPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =  inflater.inflate(R.layout.popup_menu_real_digits, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));

        // lets taps outside the popup also dismiss it
        popupWindow.setOutsideTouchable(true);
        LinearLayoutCompat llMain = popupView.findViewById(R.id.ll_popup_digit);
        int numberOfItems = llMain.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " +numberOfItems);
        popupWindow.showAsDropDown(v, -20, -40 * numberOfItems);

        svVerification.fullScroll(View.FOCUS_DOWN);

        TextView[] tvDigits = new TextView[numberOfItems];

        TextView tvView = (TextView) v;
        for (int i = 0; i < numberOfItems; i++) {
            tvDigits[i] = popupView.findViewById(getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName()));
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Uses its own layout, whose container is ll_popup_month and whose items are tv_popup_month_i,
     * for the month tens digit. The same id and tag rules as the year popup apply.
     */
    private void initiateMonthSecondDigitPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =  inflater.inflate(R.layout.popup_menu_month_second_digits, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));

        // lets taps outside the popup also dismiss it
        popupWindow.setOutsideTouchable(true);
        LinearLayoutCompat llMain = popupView.findViewById(R.id.ll_popup_month);
        int numberOfItems = llMain.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " +numberOfItems);
        popupWindow.showAsDropDown(v, -20, -40 * numberOfItems);

        svVerification.fullScroll(View.FOCUS_DOWN);

        TextView[] tvDigits = new TextView[numberOfItems];

        TextView tvView = (TextView) v;
        for (int i = 0; i < numberOfItems; i++) {
            tvDigits[i] = popupView.findViewById(getResources().getIdentifier("tv_popup_month_" + i, "id", mContext.getPackageName()));
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Matches initiateYearDigitsPopupWindow line for line, with the same digit layout, for the day
     * units digit.
     */
    private void initiateDayFirstDigitPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =  inflater.inflate(R.layout.popup_menu_real_digits, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));

        // lets taps outside the popup also dismiss it
        popupWindow.setOutsideTouchable(true);
        LinearLayoutCompat llMain = popupView.findViewById(R.id.ll_popup_digit);
        int numberOfItems = llMain.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " +numberOfItems);
        popupWindow.showAsDropDown(v, -20, -40 * numberOfItems);

        svVerification.fullScroll(View.FOCUS_DOWN);

        TextView[] tvDigits = new TextView[numberOfItems];

        TextView tvView = (TextView) v;
        for (int i = 0; i < numberOfItems; i++) {
            tvDigits[i] = popupView.findViewById(getResources().getIdentifier("tv_popup_digit_" + i, "id", mContext.getPackageName()));
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Uses its own layout, with ll_popup_day and tv_popup_day_i ids, for the day tens digit. The
     * same id and tag rules apply.
     */
    private void initiateDaySecondDigitPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =  inflater.inflate(R.layout.popup_menu_days_second_digits, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));

        // lets taps outside the popup also dismiss it
        popupWindow.setOutsideTouchable(true);
        LinearLayoutCompat llMain = popupView.findViewById(R.id.ll_popup_day);
        int numberOfItems = llMain.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " +numberOfItems);
        popupWindow.showAsDropDown(v, -20, -40 * numberOfItems);

        svVerification.fullScroll(View.FOCUS_DOWN);

        TextView[] tvDigits = new TextView[numberOfItems];

        TextView tvView = (TextView) v;
        for (int i = 0; i < numberOfItems; i++) {
            tvDigits[i] = popupView.findViewById(getResources().getIdentifier("tv_popup_day_" + i, "id", mContext.getPackageName()));
            tvDigits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Sent after every SEND_OTP reply. Its result, under GET_CURRENT_USER_DATA, refreshes the
     * stored user data.
     */
    private void getCurrentUserData() {
        Log.i(TAG, "getCurrentUserData");

        Map<String, String> params = new HashMap<>();
        params.put("id", "" + user_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/get_user_by_id", null, params,"GET_CURRENT_USER_DATA");
    }

    // include common volley transaction callback
    void initVolleyCallback () {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }

            @Override
            public void notifySuccess(String url, String response, String tag) {
                switch (tag) {

                    // Only the request from payment() shows the progress bar, so this branch hides
                    // it before reading the reply.
                    case "PAYMENT":
                        MyErrorController myErrorController_payment = new MyErrorController(mContext);
                        myErrorController_payment.hideWaitingProgressbar();

                        // Any reply other than the literal "transaction_request_error" is taken as
                        // the gateway URL.
                        if(!Objects.equals(response, "transaction_request_error")) {
                            // Example: a reply ending in "/pay/ab12" sets track_id to "ab12". A
                            // reply with no slash gives lastIndexOf -1, so the whole reply becomes
                            // track_id.
                            track_id = response.substring(response.lastIndexOf("/") + 1);

                            MyCustomTab myCustomTab = new MyCustomTab(
                                    mContext,
                                    response,
                                    result -> {
                                        Log.i(TAG, "notifySuccess transaction result : " + result);
                                        // Only the result "success" moves on, and payment_done is
                                        // set first so the back arrow warns from then on. Any
                                        // other result leaves the pay button as it is and sends
                                        // nothing further.
                                        if(Objects.equals(result, "success")) {
                                            Toast.makeText(mContext, res.getString(R.string.payment_succeeded_wait_for_response), Toast.LENGTH_LONG).show();
                                            payment_done = true;
                                            requestVerification();
                                        }
                                    });
                            myCustomTab.openGatewayCustomTab();
                            break;
                        } else {
                            // Shows the pay button again so the user can retry after an error
                            // reply.
                            btSubmitData.setVisibility(View.VISIBLE);
                            break;
                        }

                    case "SEND_DATA":
                        Log.i(TAG, "SEND_DATA notifySuccess : " + response);
                        // The pay button is shown again for every SEND_DATA reply, before the
                        // reply is examined. Replies other than "succeeded" and "rejected" change
                        // nothing else.
                        btSubmitData.setVisibility(View.VISIBLE);
                        switch (response) {
                            case "succeeded":
                                // Swaps the data section for the password section and puts the
                                // keyboard on the password box.
                                llSendData.setVisibility(View.GONE);
                                llSendOpt.setVisibility(View.VISIBLE);
                                etOpt.requestFocus();
                                imm.toggleSoftInputFromWindow(etOpt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                break;
                            case "rejected":
                                String hint_header = getResources().getString(R.string.mobile_verification_rejected_header);
                                String hint_message_line_1 = getResources().getString(R.string.mobile_verification_rejected_message_line_1) + "\n";
                                String hint_message_line_2 = getResources().getString(R.string.mobile_verification_rejected_message_line_2);
                                String hint_message = hint_message_line_1 + hint_message_line_2;
                                // After a rejection, the only button on the sheet dismisses the
                                // whole dialog.
                                MyCustomBottomSheet.showOkWithHeader(
                                        mContext,
                                        null,
                                        null,
                                        hint_header,
                                        hint_message,
                                        res.getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                dismiss();
                                                return null;
                                            }
                                        }
                                );
                                break;
                        }
                        break;

                    case "SEND_OTP":
                        Log.i(TAG, "SEND_OTP notifySuccess : " + response);
                        btSubmitOpt.setVisibility(View.VISIBLE);

                        // The dialog is dismissed before the outcome sheet is built, so the sheet
                        // is given mContext captured in onCreateView. Its OK callback calls
                        // dismiss again.
                        dismiss();

                        String hint_header = null;
                        String hint_message = null;

                        switch (response) {
                            case "registered":
                                hint_header = getResources().getString(R.string.mobile_verification_succeeded_header);
                                hint_message = getResources().getString(R.string.mobile_verification_succeeded_message);
                                break;
                            case "otp_no_match":
                                hint_header = getResources().getString(R.string.mobile_verification_opt_no_match_header);
                                hint_message = getResources().getString(R.string.mobile_verification_opt_no_match_message);
                                break;
                            case "dead":
                                hint_header = getResources().getString(R.string.mobile_verification_user_dead_header);
                                hint_message = getResources().getString(R.string.mobile_verification_user_dead_message);
                                break;
                            // Replies outside the three known ones get a fixed header and message
                            // written inline instead of taken from string resources.
                            default:
                                hint_header = "خطا";
                                hint_message = "خطای سیستمی";
                                break;
                        }

                        MyCustomBottomSheet.showOkWithHeader(
                                mContext,
                                null,
                                null,
                                hint_header,
                                hint_message,
                                res.getString(R.string.ok),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        dismiss();
                                        return null;
                                    }
                                }
                        );

                        // The user data is fetched for every SEND_OTP reply, whatever its value.
                        getCurrentUserData();
                        break;

                    case "GET_CURRENT_USER_DATA":
                        Log.i(TAG, "GET_CURRENT_USER_DATA notifySuccess : " + response);

                        // A reply of "[]" leaves preferences untouched. The empty lambda ignores
                        // the completion result of the store.
                        if (!response.toString().equals("[]")) {
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, result -> {});
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String url, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only the PAYMENT request shows the progress bar, so only its error hides it.
                if (Objects.equals(tag, "PAYMENT")) {
                    new MyErrorController(mContext).hideWaitingProgressbar();
                }
                // Each error restores the button hidden for its request. GET_CURRENT_USER_DATA
                // errors are only logged.
                if (Objects.equals(tag, "PAYMENT") || Objects.equals(tag, "SEND_DATA")) {
                    btSubmitData.setVisibility(View.VISIBLE);
                } else if (Objects.equals(tag, "SEND_OTP")) {
                    btSubmitOpt.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireNonNull throws if the fragment has no dialog at this point. The animation style
        // is set on the window's attributes object.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }
}
