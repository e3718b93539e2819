/*
 * Collects a company's name, national ID and tracking number in a full-screen dialog, charges a
 * registration fee through an invoice bottom sheet and, if payment succeeds, posts the three
 * values with the stored user ID as a multipart request. Each field's text watcher copies its text
 * into a string field, storing "-1" when the field is empty, and then calls checkNecessaryFields,
 * which shows the submit button only when all three fields hold text. The Volley callback is built
 * in onCreate before the service that receives it. For requests tagged "REGISTRATION" it hides the
 * progress bar and shows the outcome.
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
import java.util.concurrent.Callable;

public class CompanyRegistrationDialogFragment extends DialogFragment {

    private final String TAG = "CompanyRegistrationDF";
    /**
     * Caps the name input through a LengthFilter and is the denominator of the "n/25" counter
     * under the field.
     */
    private final int NAME_MAX_LENGTH = 25;
    /**
     * Caps the national ID input the same way and forms its "n/11" counter.
     */
    private final int MELLI_ID_MAX_LENGTH = 11;
    EditTextView etvCompanyName,etvCompanyMelliId,etvCompanyTrackingNumber;
    ImageView ivBack;
    Button btSubmit;
    ScrollView svCompanyRegistration;
    Context mContext;
    SharedPreferences pref;
    Resources res;
    /**
     * Stays null until initVolleyCallback assigns it, which onCreate does before building
     * mVolleyService.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Read from the "loginSharePref" store in onCreateView; it is -1 when nothing is stored, and
     * it is sent as text such as "-1" in the registration request.
     */
    long user_id;
    /**
     * Each company value holds "-1" while its field is empty. checkNecessaryFields relies on this
     * marker, so typing exactly "-1" counts as leaving the field empty.
     */
    String role_code,companyName="-1",companyTrackingNumber="-1",companyMelliId="-1";


    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        // The full-screen style makes the dialog cover the whole activity rather than float as a
        // small window.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before the service is constructed, because the field's current
        // reference is what gets passed in; swapping these two lines would hand the service null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_company_registration, container, false);

        // Same store the login flow reads from; the user ID and role code both fall back to -1
        // markers when missing.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        mContext = getContext();
        res = getResources();
        user_id = pref.getLong("user_id",-1);
        role_code = pref.getString("role_code","-1");

        Log.d(TAG,"user_id : "+user_id);
        Log.d(TAG,"role_code : "+role_code);

        btSubmit = v.findViewById(R.id.bt_company_registration_submit);
        ivBack = v.findViewById(R.id.iv_company_registration_back);
        etvCompanyName = v.findViewById(R.id.etv_company_registration_name);
        etvCompanyMelliId = v.findViewById(R.id.etv_company_registration_melli_id);
        etvCompanyTrackingNumber = v.findViewById(R.id.etv_company_registration_tracking_number);
        svCompanyRegistration = v.findViewById(R.id.sv_company_registration);

        // Hidden from the start because all three fields begin empty; the text watchers toggle it
        // through checkNecessaryFields.
        btSubmit.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The filter rejects input past 25 characters, so the counter below never reads more than
        // 25/25.
        etvCompanyName.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        etvCompanyName.getEtvEtContent().setMaxLines(1);
        etvCompanyName.getEtvEtContent().setSingleLine(true);
        etvCompanyName.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which resets companyName to "-1" and hides the
                // submit button.
                etvCompanyName.getEtvEtContent().getText().clear();
            }
        });
        etvCompanyName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text maps back to "-1" so that checkNecessaryFields hides the button
                // again.
                if (!etvCompanyName.getEtvEtContent().getText().toString().equals("")) {
                    companyName = etvCompanyName.getEtvEtContent().getText().toString();
                    Log.d(TAG,"company_name changed : "+companyName);
                } else {
                    companyName = "-1";
                }
                // Typing "Acme" gives the counter "4/25".
                etvCompanyName.getEtvTvSubtitle().setText(s.length() + "/" + NAME_MAX_LENGTH);
                checkNecessaryFields();
            }
        });


        etvCompanyMelliId.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(MELLI_ID_MAX_LENGTH)});
        etvCompanyMelliId.getEtvEtContent().setMaxLines(1);
        etvCompanyMelliId.getEtvEtContent().setSingleLine(true);
        etvCompanyMelliId.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvCompanyMelliId.getEtvEtContent().getText().clear();
            }
        });
        etvCompanyMelliId.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same empty-to-"-1" rule as the name field; the ID is stored as text without any
                // digit check.
                if (!etvCompanyMelliId.getEtvEtContent().getText().toString().equals("")) {
                    companyMelliId = etvCompanyMelliId.getEtvEtContent().getText().toString();
                } else {
                    companyMelliId = "-1";
                }
                // Ten typed characters show as "10/11".
                etvCompanyMelliId.getEtvTvSubtitle().setText(s.length() + "/" + MELLI_ID_MAX_LENGTH);
                checkNecessaryFields();
            }
        });


        etvCompanyTrackingNumber.getEtvEtContent().setMaxLines(1);
        etvCompanyTrackingNumber.getEtvEtContent().setSingleLine(true);
        // Unlike the other two fields, this one gets no length filter and no counter, only a fixed
        // warning line.
        etvCompanyTrackingNumber.getEtvTvAlert().setText(res.getString(R.string.company_registration_tracking_number_warning));
        etvCompanyTrackingNumber.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvCompanyTrackingNumber.getEtvEtContent().getText().clear();
            }
        });
        etvCompanyTrackingNumber.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etvCompanyTrackingNumber.getEtvEtContent().getText().toString().equals("")) {
                    companyTrackingNumber = etvCompanyTrackingNumber.getEtvEtContent().getText().toString();
                } else {
                    companyTrackingNumber = "-1";
                }
                // Re-checks all three fields on each change, so filling this last field can be
                // what reveals the submit button.
                checkNecessaryFields();
            }
        });


        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"companyName : "+companyName);
                Log.d(TAG,"companyMelliId : "+companyMelliId);
                Log.d(TAG,"companyTrackingNumber : "+companyTrackingNumber);
                // Hiding the button blocks a second tap while the invoice is open. It returns only
                // when some field's text changes and checkNecessaryFields runs again.
                btSubmit.setVisibility(View.GONE);
                payment();
            }
        });


        return v;
    }

    /**
     * Shows the submit button only when none of the three values equals the "-1" empty marker;
     * otherwise it hides the button.
     */
    private void checkNecessaryFields() {
        if (Objects.equals(companyName, "-1")
                || Objects.equals(companyMelliId, "-1")
                || Objects.equals(companyTrackingNumber, "-1")) {
            btSubmit.setVisibility(View.GONE);
        } else {
            btSubmit.setVisibility(View.VISIBLE);
        }
    }

    private void payment() {

        // The price, VAT flag and percent come from shared preferences. If they are absent, the
        // price is 150000 and no VAT is added.
        int price = pref.getInt("company_registration_cost",150000);
        boolean is_vatable = pref.getBoolean("system_is_vatable",false);
        int vat_percent = pref.getInt("vat_percent",0);

        String header = mContext.getResources().getString(R.string.company_registration);
        String invoice_description = mContext.getResources().getString(R.string.company_registration_invoice_description);


        int vat_cost = 0;
        if (is_vatable){
            // With price 150000 and vat_percent 9, this is 0.09 × 150000 = 13500. The int cast
            // drops any fraction, so 9% of 150001 also gives 13500.
            vat_cost = (int) (vat_percent / 100.0 * price);
        }

        // For the example above the total is 163500, and this total is what the invoice sheet is
        // given.
        int total = (price + vat_cost);

        // The invoice sheet receives the total, base price, VAT cost and percent, and reports back
        // through the lambda with a result string.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext,
                header,
                invoice_description,
                "users",
                "company_registration",
                vat_cost,0,
                0L,-1L,
                user_id,-1L,
                total,0,price,vat_percent,
                result -> {
                    Log.i(TAG,"payment result : "+result);
                    // Any result other than "failed", "canceled" or "error" counts as paid and
                    // starts registration; a null result also takes this path.
                    if (!Objects.equals(result, "failed")
                            && !Objects.equals(result, "canceled")
                            && !Objects.equals(result, "error")){
                        registration();
                    }else if (!Objects.equals(result, "error")){
                        Context mContext1 = mContext;
                        MyCustomBottomSheet.showOkWithHeader(
                                mContext1,
                                null,
                                null,
                                header ,
                                mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                mContext.getResources().getString(R.string.ok),
                                new Callable<Void>() {

                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }

                                });
                    }
                });
        // The sheet is attached to the activity's fragment manager, so it can outlive this
        // dialog's own view.
        myInvoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");

    }

    private void registration() {
        Log.d(TAG,"registration");

        // These parameters are built from the stored values, which are never "-1" here because
        // submit was only reachable with all fields filled.
        Map<String, String> orderParams = new HashMap<>();
        orderParams.put("user_id", ""+ user_id);
        orderParams.put("company_melli_id", companyMelliId);
        orderParams.put("company_tracking_number", companyTrackingNumber);
        orderParams.put("company_name", companyName);

        // The "REGISTRATION" tag is what routes the response to the matching branch in the
        // callback built by initVolleyCallback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/company_registration_request", null, orderParams, "REGISTRATION");
        // The progress bar is shown after the request is queued. Both notifySuccess and
        // notifyError hide it for this tag.
        new MyErrorController(mContext).showProgressbar();
    }

    void initVolleyCallback() {
        // Builds the listener that VolleyService reports to; only the "REGISTRATION" tag is
        // handled, and image responses are ignored.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                switch (tag) {
                    case "REGISTRATION":
                        Log.i(tag,"notifySuccess : "+response);
                        new MyErrorController(mContext).hideProgressbar();
                        // A body of exactly "error" still hides the progress bar but shows no
                        // message, so the dialog stays open for another try.
                        if (!response.equals("error")) {
                            String header = getResources().getString(R.string.registration_payment_succeeded_header);
                            String message = getResources().getString(R.string.registration_payment_succeeded_message);
                            MyCustomBottomSheet.showOkWithHeader(
                                    mContext,
                                    null,
                                    null,
                                    header ,
                                    message,
                                    res.getString(R.string.ok),
                                    new Callable<Void>() {

                                        @Override
                                        public Void call() throws Exception {
                                            // Closing the confirmation sheet also closes this
                                            // registration dialog.
                                            dismiss();
                                            return null;
                                        }

                                    });
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error,String tag) {
                Log.i(TAG, "notifyError: " + error);
                // A network failure shows the same failure message used for a declined payment,
                // and the dialog stays open.
                if (Objects.equals(tag, "REGISTRATION")) {
                    new MyErrorController(mContext).hideProgressbar();
                    MyCustomBottomSheet.showOkWithHeader(
                            mContext,
                            null,
                            null,
                            res.getString(R.string.company_registration),
                            res.getString(R.string.showcase_promote_failed_message),
                            res.getString(R.string.ok),
                            new Callable<Void>() {

                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }

                            });
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap,String type) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Sets the window's enter and exit animation; requireNonNull throws if the fragment is not
        // showing a dialog at this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
