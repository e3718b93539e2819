/*
 * Shows a full-screen dialog where the user enters a charity name, a melli id and a tracking
 * number, then pays an invoice and sends a registration request. Three text watchers write the
 * typed values into shared string fields, using "-1" to mean empty, and call checkNecessaryFields
 * after each edit. That method shows the submit button only when all three fields are filled.
 * Submit opens a MyInvoiceBS priced from values stored in shared preferences. A successful payment
 * calls registration, which posts the fields. The Volley callback built in onCreate then hides the
 * progress bar and shows a success or failure sheet.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CharityRegistrationDialogFragment extends DialogFragment {

    private final String TAG = "CharityRegistrationDF";
    /**
     * Used both as the input length filter and as the denominator of the "typed/max" counter under
     * the name field.
     */
    private final int NAME_MAX_LENGTH = 25;
    /**
     * Caps the melli id input and feeds its counter, the same way NAME_MAX_LENGTH does for the
     * name.
     */
    private final int MELLI_ID_MAX_LENGTH = 11;
    Context mContext;
    Resources res;
    VolleyService mVolleyService;
    SharedPreferences pref;
    long user_id;
    /**
     * The value "-1" means the field is empty; checkNecessaryFields and the watchers compare
     * against this exact string.
     */
    String role_code, charityName = "-1", charityTrackingNumber = "-1", charityMelliId = "-1";
    ImageView ivBack;
    ScrollView svCharityRegistration;
    EditTextView etvCharityName, etvCharityMelliId, etvCharityTrackingNumber;
    Button btSubmit;
    /**
     * Stays null until initVolleyCallback runs, so it must be assigned before VolleyService is
     * constructed with it.
     */
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The callback has to exist before the next line, because VolleyService receives whatever
        // mResultCallback holds at construction time.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_fragment_charity_registration, container, false);
        // The same preferences later supply the price, VAT flag and VAT percent in payment; a
        // missing user_id falls back to -1.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();
        user_id = pref.getLong("user_id", -1L);
        role_code = pref.getString("role_code", "-1");
        Log.d(TAG, "user_id : " + user_id);
        Log.d(TAG, "role_code : " + role_code);

        btSubmit = rootView.findViewById(R.id.bt_charity_registration_submit);
        ivBack = rootView.findViewById(R.id.iv_charity_registration_back);
        etvCharityName = rootView.findViewById(R.id.etv_charity_registration_name);
        etvCharityMelliId = rootView.findViewById(R.id.etv_charity_registration_melli_id);
        etvCharityTrackingNumber = rootView.findViewById(R.id.etv_charity_registration_tracking_number);
        svCharityRegistration = rootView.findViewById(R.id.sv_charity_registration);

        // Starts hidden because all three fields begin as "-1"; only checkNecessaryFields makes it
        // visible.
        btSubmit.setVisibility(View.GONE);
        ivBack.setOnClickListener(view -> dismiss());
        etvCharityName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        etvCharityName.getEtvEtContent().setMaxLines(1);
        etvCharityName.getEtvEtContent().setSingleLine(true);
        etvCharityName.getEtvIvClear().setOnClickListener(view -> etvCharityName.getEtvEtContent().getText().clear());
        etvCharityName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field resets charityName to the "-1" sentinel, which hides the
                // submit button again through checkNecessaryFields.
                if(!etvCharityName.getEtvEtContent().getText().toString().equals("")) {
                    charityName = etvCharityName.getEtvEtContent().getText().toString();
                    Log.d(TAG, "charity_name changed : " + charityName);
                } else {
                    charityName = "-1";
                }
                // Typing "abc" shows "3/25"; the length filter keeps the count from going past 25.
                etvCharityName.getEtvTvSubtitle().setText(editable.length() + "/" +NAME_MAX_LENGTH);

                // Re-checked on every edit, so the button follows the current state of all three
                // fields.
                checkNecessaryFields();
            }
        });
        etvCharityMelliId.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MELLI_ID_MAX_LENGTH)});
        etvCharityMelliId.getEtvEtContent().setMaxLines(1);
        etvCharityMelliId.getEtvEtContent().setSingleLine(true);
        etvCharityMelliId.getEtvIvClear().setOnClickListener(view -> etvCharityMelliId.getEtvEtContent().getText().clear());
        etvCharityMelliId.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!etvCharityMelliId.getEtvEtContent().getText().toString().equals("")) {
                    charityMelliId = etvCharityMelliId.getEtvEtContent().getText().toString();
                } else {
                    charityMelliId = "-1";
                }

                etvCharityMelliId.getEtvTvSubtitle().setText(editable.length() + "/" +MELLI_ID_MAX_LENGTH);

                checkNecessaryFields();
            }
        });
        // Unlike the other two fields, the tracking number has no length filter or counter; it
        // shows a warning text in its alert view instead.
        etvCharityTrackingNumber.getEtvEtContent().setMaxLines(1);
        etvCharityTrackingNumber.getEtvEtContent().setSingleLine(true);
        etvCharityTrackingNumber.getEtvTvAlert().setText(res.getString(R.string.charity_registration_tracking_number_warning));
        etvCharityTrackingNumber.getEtvIvClear().setOnClickListener(view -> etvCharityTrackingNumber.getEtvEtContent().getText().clear());
        etvCharityTrackingNumber.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!etvCharityTrackingNumber.getEtvEtContent().getText().toString().equals("")) {
                    charityTrackingNumber = etvCharityTrackingNumber.getEtvEtContent().getText().toString();
                } else {
                    charityTrackingNumber = "-1";
                }

                checkNecessaryFields();
            }
        });

        btSubmit.setOnClickListener(view -> {
            Log.d(TAG, "charityName : " + charityName);
            Log.d(TAG, "charityMelliId : " + charityMelliId);
            Log.d(TAG, "charityTrackingNumber : " + charityTrackingNumber);

            // Hiding the button before opening the invoice stops a second tap while this one is in
            // progress. It reappears only after another edit runs checkNecessaryFields.
            btSubmit.setVisibility(View.GONE);
            payment();
        });

        return rootView;
    }

    /**
     * Makes the submit button visible only when none of the three fields holds "-1"; any empty
     * field hides it.
     */
    private void checkNecessaryFields() {
        if(!Objects.equals(charityName, "-1") && !Objects.equals(charityMelliId, "-1")
            && !Objects.equals(charityTrackingNumber, "-1")) {
            btSubmit.setVisibility(View.VISIBLE);
        } else {
            btSubmit.setVisibility(View.GONE);
        }
    }

    private void payment() {
        // If these keys were never stored, the cost is 150000, VAT is off and the percent is 0, so
        // the price equals the base cost.
        int priceWithoutTax = pref.getInt("charity_registration_cost", 150000);
        boolean vatable = pref.getBoolean("system_is_vatable", false);
        int vatPercent = pref.getInt("vat_percent", 0);
        String pinCode = "charity_registration", mainTable = "users", invoiceTitle, invoiceDescription;
        int singlePrice = 0, isUrgent = 0, vat = 0, price = 0;
        long postId = 0L;

        invoiceTitle = mContext.getResources().getString(R.string.charity_registration);
        invoiceDescription = mContext.getResources().getString(R.string.charity_registration_invoice_description);

        // The VAT is truncated by the int cast. For example, 9 percent of 150000 gives 13500 and a
        // total of 163500, while 7 percent of 150001 gives 10500.07, which becomes 10500.
        if(vatable) {
            vat = (int) ((vatPercent / 100.0) * priceWithoutTax);
        }

        price = priceWithoutTax + vat;

        // Arguments are positional: the two -1L values and the zero singlePrice, isUrgent and
        // postId are passed as they are. The lambda receives the payment outcome as a string.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, invoiceTitle, invoiceDescription, mainTable,
                pinCode, vat, isUrgent, postId, -1L, user_id,
                -1L, price, singlePrice, priceWithoutTax,
                vatPercent, paymentResult -> {
                    Log.i(TAG, "payment result : " + paymentResult);

                    // "failed" and "canceled" show a failure sheet. "error" shows nothing here.
                    // Any other result counts as a successful payment and starts registration.
                    if(Objects.equals(paymentResult, "failed") || Objects.equals(paymentResult, "canceled") || Objects.equals(paymentResult, "error")) {
                        if(!Objects.equals(paymentResult, "error")) {
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, invoiceTitle,
                                    mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok),
                                    () -> null);
                        }
                    } else {
                        registration();
                    }
                });

        myInvoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");
    }

    private void registration() {
        Log.d(TAG, "registration");

        // All values are sent as strings, and user_id is turned into text by concatenation. The
        // other fields are read here after payment, so they hold whatever the watchers last
        // stored.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");
        params.put("charity_melli_id", charityMelliId);
        params.put("charity_tracking_number", charityTrackingNumber);
        params.put("charity_name", charityName);
        // The "REGISTRATION" tag is returned to the callback as requestType, which selects the
        // matching branch in notifySuccess.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/charity_registration_request", null, params,
                "REGISTRATION");

        // The progress bar shown here is hidden by a separate MyErrorController instance in
        // notifySuccess or notifyError.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String url, final String response, String requestType) {
                String title, message;

                // Only the "REGISTRATION" request type is handled; responses tagged with anything
                // else are ignored.
                switch (requestType) {
                    case "REGISTRATION":
                        Log.i("REGISTRATION", "notifySuccess : " + response);

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();

                        // A response body of exactly "error" only hides the progress bar and
                        // leaves the dialog open with no message.
                        if (!response.equals("error")) {
                            title = getResources().getString(R.string.registration_payment_succeeded_header);
                            message = getResources().getString(R.string.registration_payment_succeeded_message);

                            // Confirming the success sheet dismisses this whole dialog; the lambda
                            // returns null because the sheet's action must return a value.
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, title, message,
                                    res.getString(R.string.ok), () -> {
                                        dismiss();

                                        return null;
                                    });
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String url, VolleyError error, String responseType) {

                // Any failed request, whatever its tag, hides the progress bar and shows the same
                // failure sheet titled with the charity registration string.
                Log.i(TAG, "notifyError: " + error);

                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.hideProgressbar();

                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, res.getString(R.string.charity_registration),
                        res.getString(R.string.showcase_promote_failed_message), res.getString(R.string.ok),
                        () -> null);
            }

            // This dialog sends no image requests, so image responses are ignored.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the enter and exit animation on the dialog window; requireNonNull throws if the
        // fragment has no dialog at this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
