/*
 * Lets a user type a 24-digit sheba number, shows the stored one with an invoice of the
 * verification cost plus any VAT, and sends the number to the server for checking. onCreate builds
 * the Volley callback and service. onCreateView then reads the cost, VAT settings, user id and
 * stored sheba from the loginSharePref preferences and calls checkNecessaryFields to fill the
 * invoice. A full-length entry reveals the submit button, whose confirmation sheet calls
 * requestShebaVerification. Every server reply comes back through one callback switched on the
 * request tag, and a successful check reloads user data so the shown sheba refreshes.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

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

public class Deprecated_Zibal_ShebaVerificationDialogFragment extends DialogFragment {

    private final String TAG = "ShebaVerificationDF";
    /**
     * The input filter caps the entry at this length, and only an entry of exactly this length
     * shows the submit button and invoice.
     */
    private final int SHEBA_MAX_LENGTH = 24;
    ScrollView svVerification;
    EditTextView etvSheba;
    ImageView ivBack;
    TextView tvCurrentSheba, tvShebaVerificationCost, tvVat, tvTotalPayment;
    LinearLayoutCompat llInvoice, llShebaVerificationCost, llVat;
    View vInvoice;
    Button btSubmit;
    Resources res;
    Context mContext;
    InputMethodManager imm;
    String currentSheba;
    SharedPreferences pref;
    long user_id;
    VolleyService mVolleyService;
    /**
     * payment_done becomes true only when the gateway tab reports success; while it is true, the
     * back button asks before closing.
     */
    boolean systemIsVatable, payment_done = false;
    int vatPercent;
    String track_id = "-1";
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * Amounts are kept undivided here; every display divides them by 10 before adding the toman
     * label.
     */
    int shebaVerificationCost = 0, totalPayment = 0, systemVat = 0;
    /**
     * The value "-1" marks that nothing has been entered, and checkNecessaryFields hides the
     * submit button while it holds.
     */
    String sheba = "-1";
    /**
     * Assigned in initVolleyCallback, which must run before the VolleyService is built with this
     * value.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Returns a full-screen dialog style instead of the default floating dialog window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before the service is constructed, because the service receives
        // the field's current value, which is null until initVolleyCallback runs.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_sheba_verification, container, false);
        // The defaults below (-1, "-1", 0, false) stand for missing preferences. An unknown user
        // id is therefore sent as -1, and a missing sheba shows the nothing-registered text.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();


        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        user_id = pref.getLong("user_id", -1);

        currentSheba = pref.getString("sheba", "-1");
        shebaVerificationCost = pref.getInt("sheba_verification_cost", 0);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        svVerification = v.findViewById(R.id.sv_sheba_verification);
        btSubmit = v.findViewById(R.id.bt_sheba_verification_submit);
        ivBack = v.findViewById(R.id.iv_sheba_verification_back);
        tvCurrentSheba = v.findViewById(R.id.tv_sheba_verification_current_sheba);
        etvSheba = v.findViewById(R.id.etv_sheba_verification_sheba);
        llInvoice = v.findViewById(R.id.ll_sheba_verification_Invoice);
        llShebaVerificationCost = v.findViewById(R.id.ll_sheba_verification_cost);
        llVat = v.findViewById(R.id.ll_sheba_verification_vat);
        tvShebaVerificationCost = v.findViewById(R.id.tv_sheba_verification_cost);
        tvVat = v.findViewById(R.id.tv_sheba_verification_vat);
        tvTotalPayment = v.findViewById(R.id.tv_sheba_verification_total_payment);
        vInvoice = v.findViewById(R.id.v_sheba_verification_invoice);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the dialog either closes or shows the warning
                // sheet.
                imm.hideSoftInputFromWindow(etvSheba.getWindowToken(), 0);

                // After a successful payment, leaving asks for confirmation. The continue action
                // does nothing and keeps the dialog open, while the exit action dismisses it.
                if (payment_done) {
                    String header = res.getString(R.string.after_payment_exit_warning_header);
                    String message = res.getString(R.string.after_payment_exit_warning_message_line_1) + "\n" + res.getString(R.string.after_payment_exit_warning_message_line_2);
                    MyCustomBottomSheet.showYesNoWithHeader(
                            getContext(),
                            null,
                            null,
                            header,
                            message,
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


        // The length filter, single-line mode and number-only input together limit the entry to at
        // most 24 characters typed on a numeric keyboard.
        etvSheba.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(SHEBA_MAX_LENGTH)});
        etvSheba.getEtvEtContent().setMaxLines(1);
        etvSheba.getEtvEtContent().setSingleLine(true);
        etvSheba.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvSheba.getEtvEtContent().getText().clear();
            }
        });
        etvSheba.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvSheba.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The handler reads the whole field on every change, so sheba holds each partial
                // entry; only an empty field resets it to "-1".
                String text = etvSheba.getEtvEtContent().getText().toString();
                if (!text.equals("")) {
                    sheba = etvSheba.getEtvEtContent().getText().toString();

                    // Only exactly 24 characters show the submit button and invoice and close the
                    // keyboard. For example, deleting one digit from a full entry hides them
                    // again, while sheba keeps the 23-digit value.
                    if (sheba.length() == SHEBA_MAX_LENGTH) {
                        btSubmit.setVisibility(View.VISIBLE);
                        llInvoice.setVisibility(View.VISIBLE);
                        imm.hideSoftInputFromWindow(etvSheba.getWindowToken(), 0);
                    } else {
                        btSubmit.setVisibility(View.GONE);
                        llInvoice.setVisibility(View.GONE);
                    }
                } else {

                    sheba = "-1";
                    btSubmit.setVisibility(View.GONE);
                    llInvoice.setVisibility(View.GONE);
                }
                // The subtitle counts the characters against the cap, for example "17/24".
                etvSheba.getEtvTvSubtitle().setText(editable.length() + "/" + SHEBA_MAX_LENGTH);
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String header = mContext.getResources().getString(R.string.verification_payment_hint_header);
                String message = mContext.getResources().getString(R.string.verification_payment_hint_message);
                String confirmText = mContext.getResources().getString(R.string.next_and_pay);
                String cancelText = mContext.getResources().getString(R.string.return_back);

                // Confirming the hint sheet sends the verification request; cancelling does
                // nothing and leaves the dialog as it was.
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        null,
                        null,
                        header,
                        message,
                        confirmText,
                        cancelText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                requestShebaVerification();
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


        // This call comes after every view is found, because it writes to the invoice rows, the
        // text views and the submit button.
        checkNecessaryFields();
        return v;
    }

    /**
     * Because "-1" is the preference default, having no stored number shows the nothing-registered
     * text. Otherwise the number is shown as returned by MyConvertors.splitString with 3 and a
     * space.
     */
    private void setCurrentSheba() {
        if (Objects.equals(currentSheba, "-1")) {
            tvCurrentSheba.setText(res.getString(R.string.nothing_registered));
        } else {
            tvCurrentSheba.setText(MyConvertors.splitString(currentSheba, 3, " "));
        }
    }

    /**
     * Fills the current sheba and the invoice from the preference values, then sets the submit
     * button's visibility from whether a number has been entered.
     */
    private void checkNecessaryFields() {
        setCurrentSheba();

        // totalPayment restarts at the base cost on each call, so recomputing never adds VAT
        // twice.
        totalPayment = shebaVerificationCost;

        if (systemIsVatable) {
            // VAT is the percentage of the cost, truncated by the int cast; for example, 9 percent
            // of 50005 gives 4500.45, which is stored as 4500.
            systemVat = (int) ((vatPercent / 100.0) * shebaVerificationCost);

        } else {
            systemVat = 0;

        }

        // The cost and VAT rows appear only when VAT is nonzero. A vatable system with 0 percent,
        // or a cost too small to reach 1 after truncation (9 percent of 10 gives 0.9, which
        // becomes 0), shows just the total.
        if (systemVat != 0) {

            llShebaVerificationCost.setVisibility(View.VISIBLE);
            llVat.setVisibility(View.VISIBLE);
            vInvoice.setVisibility(View.VISIBLE);

            // Amounts are divided by 10 with integer division before the toman label and digit
            // conversion. For example, a cost of 50000 and VAT of 4500 show as 5,000 and 450, and
            // a VAT of 4505 would also show as 450.
            tvShebaVerificationCost.setText(MyConvertors.enToFa(String.format("%,d", shebaVerificationCost / 10) + " " + res.getString(R.string.toman)));
            tvVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            // In the example above, the total becomes 54500 and is displayed as 5,450 toman.
            totalPayment += systemVat;

        } else {
            llShebaVerificationCost.setVisibility(View.GONE);
            llVat.setVisibility(View.GONE);
            vInvoice.setVisibility(View.GONE);

        }
        tvTotalPayment.setText(MyConvertors.enToFa(String.format("%,d", totalPayment / 10) + " " + res.getString(R.string.toman)));

        // sheba is still "-1" on the first call, so the button starts hidden until the text
        // watcher sees a full entry.
        btSubmit.setVisibility(Objects.equals(sheba, "-1") ? View.GONE : View.VISIBLE);
        Log.d(TAG, "checkNecessaryFields systemIsVatable :  " + systemIsVatable);
        Log.d(TAG, "checkNecessaryFields vatPercent :  " + vatPercent);
        Log.d(TAG, "checkNecessaryFields shebaVerificationCost :  " + shebaVerificationCost);
        Log.d(TAG, "checkNecessaryFields systemVat :  " + systemVat);
        Log.d(TAG, "checkNecessaryFields totalPayment :  " + totalPayment);

    }


    private void payment() {

        String encodedPrice = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encodedPrice);

        String pin1, pin2, pin3;
        String[] pins = encodedPrice.split("\\-");

        pin1 = pins[0];
        pin2 = pins[1];
        pin3 = pins[2];

        Log.d("encodePrice", "target pin1 : " + pin1);
        Log.d("encodePrice", "target pin2 : " + pin2);
        Log.d("encodePrice", "target pin3 : " + pin3);

        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id", "" + 0);
        params.put("subject", "users");
        params.put("subject_id", "" + pref.getLong("user_id", -1));
        params.put("subject_operation", "sheba_verification");
        params.put("amount", "" + (int) Math.ceil(totalPayment));
        params.put("pin1", pin1);
        params.put("pin2", pin2);
        params.put("pin3", pin3);
        params.put("bv", "" + (int) Math.ceil(systemVat));
        params.put("uv", "" + 0);
        params.put("creditor_amount", "" + 0);
        params.put("creditor_user_id", "-1");

        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showWaitingProgressbar();

        mVolleyService.sendVolleyMultiPartRequest(1, "https://app-server.example/api/accounting/payment", null, params, "PAYMENT");

    }

    /**
     * Posts the user id and the entered number under the tag VERIFY; the reply is handled in the
     * VERIFY branch of the callback.
     */
    private void requestShebaVerification() {
        Log.d(TAG, "requestProfileUpdate");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + user_id);
        params.put("sheba", "" + sheba);

        mVolleyService.sendVolleyMultiPartRequest(1, "https://app-server.example/api/users/verify_sheba_validity", null, params, "VERIFY");

    }

    /**
     * Requests the user's record by id under the tag GET_CURRENT_USER_DATA; this runs after a
     * successful check so the stored sheba is reloaded.
     */
    private void getCurrentUserData() {
        Log.i(TAG, "getCurrentUserData" );
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + user_id);

        mVolleyService.sendVolleyMultiPartRequest(1, "https://app-server.example/api/users/get_user_by_id", null, params, "GET_CURRENT_USER_DATA");
    }

    void initVolleyCallback() {

        // One callback serves every request this dialog sends, so each reply is routed by the tag
        // passed to sendVolleyMultiPartRequest.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String requestTag) {
                switch (requestTag) {
                    case "GET_CURRENT_USER_DATA":
                        Log.i("GET_CURRENT_USER_DATA", "notifySuccess : " + response);

                        // A reply of an empty JSON array is skipped. Otherwise the user data is
                        // written to preferences, and the completion callback re-reads the sheba
                        // and redraws the current-sheba text.
                        if (!response.equals("[]")) {
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext,
                                    response,
                                    o -> {
                                        currentSheba = pref.getString("sheba", "-1");
                                        setCurrentSheba();
                                    });
                        }
                        break;

                    case "VERIFY":
                        Log.i("VERIFY", "notifySuccess : " + response);

                        // The submit button is shown again whatever the outcome.
                        btSubmit.setVisibility(View.VISIBLE);
                        String header = null;
                        // Known result codes replace the header and message with localized text;
                        // any other reply is shown as it is, with no header.
                        String message = response;
                        switch (response) {
                            case "sheba_succeeded":
                                header = getResources().getString(R.string.verification_succeeded_response_header);
                                message = getResources().getString(R.string.verification_sheba_succeeded_response_message);

                                // A successful check also fetches the user record, so the stored
                                // sheba and its text are reloaded from the server.
                                getCurrentUserData();

                                break;

                            case "sheba_rejected":
                                header = getResources().getString(R.string.verification_name_rejected_response_header);
                                message = getResources().getString(R.string.verification_sheba_rejected_response_message);
                                break;
                        }


                        // Pressing OK closes the whole dialog, whether the result was success,
                        // rejection or an unrecognized reply.
                        MyCustomBottomSheet.showOkWithHeader(
                                mContext,
                                null,
                                null,
                                header,
                                message,
                                res.getString(R.string.ok),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        dismiss();
                                        return null;
                                    }
                                });

                        break;

                    case "PAYMENT":
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideWaitingProgressbar();

                        // Any reply other than transaction_request_error is treated as a gateway
                        // address. Its last path segment is kept as track_id and the address opens
                        // in a custom tab. If the tab reports "success", the callback sets
                        // payment_done and sends the verification request; otherwise it brings the
                        // submit button back.
                        if (!Objects.equals(response, "transaction_request_error")) {
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            new MyCustomTab(
                                    mContext,
                                    response,
                                    result -> {
                                        Log.i(TAG, "notifySuccess transaction result : " + result);

                                        if (Objects.equals(result, "success")) {

                                            Toast.makeText(mContext, res.getString(R.string.payment_succeeded_wait_for_response), Toast.LENGTH_LONG).show();
                                            payment_done = true;
                                            requestShebaVerification();
                                        } else {
                                            btSubmit.setVisibility(View.VISIBLE);
                                        }

                                    })
                                    .openGatewayCustomTab();

                        } else
                            btSubmit.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Failures for every tag are only logged here.
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set Fade animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
