/*
 * Bottom sheet that shows an invoice and, on confirmation, starts an online payment. The full
 * constructor stores every amount and id in the fragment arguments, and onCreate reads them back,
 * so a sheet rebuilt through the empty constructor shows the same invoice. In that case onAttach
 * supplies the context, preferences and VolleyService. The pay button dismisses the sheet and
 * posts a multipart PAYMENT request. The callback either reports an error, or opens the returned
 * gateway URL in a custom tab and maps the tab's result to a value sent to returning; cancel sends
 * canceled.
 */
package ir.renrevex.main.utils;

import static android.content.Context.MODE_PRIVATE;
import static ir.renrevex.main.utils.MyConvertors.encodePrice;
import static ir.renrevex.main.utils.MyConvertors.enToFa;
import static java.lang.Math.ceil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MyInvoiceBS extends BottomSheetDialogFragment {

    Context mContext;
    AppCompatActivity activity;
    /**
     * track_id is set only from a PAYMENT response without error markers, and it is what a
     * successful transaction reports back.
     */
    String header, description, subject, subject_operation, track_id;
    /**
     * Boxed, but filled from args.getLong, which returns 0 for a missing key, so none is null
     * after onCreate.
     */
    Long beneficiary_user_id, creditor_user_id, subject_id, subject_parent_id;
    Resources res;
    int total_amount, creditor_amount, price, vat_percent, beneficiary_vat, creditor_vat, total_vat;
    SharedPreferences pref;
    /**
     * Not kept in the arguments, so a sheet rebuilt by the system has a null returning, and each
     * report is skipped by its null check.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface PaymentResultCallbacks extends Returning {
        void sendPaymentResult(String result);

        @Override
        default void return_value(String result) { sendPaymentResult(result); }
    }

    private final String TAG = "MyInvoiceBS";
    private VolleyService mVolleyService;
    /**
     * initVolleyCallback must run before the VolleyService is built, or the service would receive
     * null as its callback.
     */
    MainActivity.VolleyResult mResultCallback = null;


    /**
     * Used when the system recreates the fragment; onAttach and onCreate then fill the fields.
     */
    public MyInvoiceBS() {
    }

    /**
     * The context must be an AppCompatActivity, because it is cast for the preferences and
     * dialogs. The values go into the arguments, so a recreated sheet shows the same invoice.
     */
    public MyInvoiceBS(Context target_context, String header, String description, String subject,
                       String subject_operation, int beneficiary_vat, int creditor_vat, long beneficiary_user_id,
                       long creditor_user_id, long subject_id, long subject_parent_id, int total_amount,
                       int creditor_amount, int price, int vat_percent, Returning returning) {

        Log.d(TAG, "MyInvoiceBS");

        mContext = target_context;
        activity = (AppCompatActivity) target_context;
        res = target_context.getResources();
        // Set here because onAttach skips its own setup when mContext is already set, and
        // payment() reads the user id from these preferences.
        pref = activity.getSharedPreferences("loginSharePref", MODE_PRIVATE);

        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("description", description);
        args.putString("subject", subject);
        args.putString("subject_operation", subject_operation);
        args.putLong("beneficiary_user_id", beneficiary_user_id);
        args.putLong("creditor_user_id", creditor_user_id);
        args.putLong("subject_id", subject_id);
        args.putLong("subject_parent_id", subject_parent_id);
        args.putInt("total_amount", total_amount);
        args.putInt("creditor_amount", creditor_amount);
        args.putInt("price", price);
        args.putInt("vat_percent", vat_percent);
        args.putInt("beneficiary_vat", beneficiary_vat);
        args.putInt("creditor_vat", creditor_vat);
        setArguments(args);
        this.returning = returning;

		initVolleyCallback();
		mVolleyService = new VolleyService(mResultCallback, target_context);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet recreated by the system has no constructor context, so it takes its host's.
        if (mContext == null) {
            mContext = context;
            activity = (AppCompatActivity) context;
            res = context.getResources();
            pref = activity.getSharedPreferences("loginSharePref", MODE_PRIVATE);
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

        // requireArguments throws IllegalStateException when no arguments were set on this
        // fragment.
        Bundle args = requireArguments();
        header = args.getString("header");
        description = args.getString("description");
        subject = args.getString("subject");
        subject_operation = args.getString("subject_operation");
        beneficiary_user_id = args.getLong("beneficiary_user_id");
        creditor_user_id = args.getLong("creditor_user_id");
        subject_id = args.getLong("subject_id");
        subject_parent_id = args.getLong("subject_parent_id");
        total_amount = args.getInt("total_amount");
        creditor_amount = args.getInt("creditor_amount");
        price = args.getInt("price");
        vat_percent = args.getInt("vat_percent");
        beneficiary_vat = args.getInt("beneficiary_vat");
        creditor_vat = args.getInt("creditor_vat");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        Dialog dialog = getDialog();
        // Back press and outside touches cannot close the sheet, so only its two buttons dismiss
        // it.
        Objects.requireNonNull(dialog);
        dialog.setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.bottom_sheet_invoice, container, false);

        LinearLayoutCompat ll_details = view.findViewById(R.id.ll_bsi_details);

        TextView tv_header = view.findViewById(R.id.tv_bsi_header);
        TextView tv_description = view.findViewById(R.id.tv_bsi_description);
        TextView tv_price = view.findViewById(R.id.tv_bsi_price);
        TextView tv_vat = view.findViewById(R.id.tv_bsi_vat);
        TextView tv_total_sum = view.findViewById(R.id.tv_bsi_total_amount);

        Button bt_positive = view.findViewById(R.id.bt_bsi_positive);
        Button bt_negative = view.findViewById(R.id.bt_bsi_negative);
        tv_header.setText(header);
        tv_description.setText(description);
        // With no VAT on either side, the price and VAT rows are hidden and only the total is
        // shown.
        total_vat = beneficiary_vat + creditor_vat;
        if (total_vat == 0) {
            ll_details.setVisibility(View.GONE);
        } else {
            // Integer division by 10, then thousands grouping in the default locale: price 125000
            // with VATs 6000 + 5250 shows 12,500 and 1,125, and any last-digit remainder is
            // dropped.
            tv_price.setText(enToFa("" + String.format("%,d", price / 10)));
            tv_vat.setText(enToFa("" + String.format("%,d", total_vat / 10)));
        }
        tv_total_sum.setText(enToFa("" + String.format("%,d", total_amount / 10)));

        bt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first does not stop the payment: payment() runs right after, and its
                // callback is held by mVolleyService.
                dismiss();
                payment();
            }
        });

        bt_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends canceled only when a receiver was given; the sheet then closes without any
                // request.
                if (returning != null) returning.return_value("canceled");
                dismiss();
            }
        });

        return view;
    }

    /**
     * Builds and posts the whole invoice: the payer id from preferences (-1 if absent), the ids,
     * amounts and VATs, and three pins derived from total_amount.
     */
    private void payment() {

        String encoded_price = encodePrice(total_amount);
        // The encoded price holds three pins separated by '-'
        String[] target_pins = encoded_price.split("\\-");

        Log.d(TAG, "payment  vat_percent : " + vat_percent);
        Log.d(TAG, "payment  beneficiary_vat : " + beneficiary_vat);
        Log.d(TAG, "payment  creditor_vat : " + creditor_vat);
        Log.d(TAG, "payment  payer_user_id : " + pref.getLong("user_id", -1L));
        Log.d(TAG, "payment  beneficiary_user_id : " + beneficiary_user_id);
        Log.d(TAG, "payment  subject : " + subject);
        Log.d(TAG, "payment  subject_id : " + subject_id);
        Log.d(TAG, "payment  subject_operation : " + subject_operation);
        Log.d(TAG, "payment  total_amount : " + total_amount);
        Log.d(TAG, "payment  vat_percent : " + vat_percent);

        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", "" + pref.getLong("user_id", -1L));
        params.put("beneficiary_user_id", "" + beneficiary_user_id);
        params.put("subject", subject);
        params.put("subject_id", "" + subject_id);
        params.put("subject_operation", subject_operation);
        // ceil on an int value returns the same number, so each of these lines sends the stored
        // int unchanged.
        params.put("amount", "" + (int) ceil(total_amount));
        // If the split yields fewer than three parts, these indexes throw
        // ArrayIndexOutOfBoundsException and no request is sent.
        params.put("pin1", target_pins[0]);
        params.put("pin2", target_pins[1]);
        params.put("pin3", target_pins[2]);
        params.put("bv", "" + (int) ceil(beneficiary_vat));
        params.put("uv", "" + (int) ceil(creditor_vat));
        params.put("creditor_amount", "" + (int) ceil(creditor_amount));
        // The ids come in as primitive longs, so none is ever sent as "null".
        params.put("creditor_user_id", "" + creditor_user_id);
        params.put("subject_parent_id", "" + subject_parent_id);

        // The progress bar stays up until the PAYMENT response reaches notifySuccess or notifyError.
        new MyErrorController(mContext).showWaitingProgressbar();
        // The last argument, PAYMENT, is the tag that notifySuccess switches on.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/accounting/payment", null, params, "PAYMENT");
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestKey, String response, String tag) {
                // Only the PAYMENT tag is handled, and any other tag does nothing; a null tag
                // would throw NullPointerException in the switch.
                switch (tag) {
                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                        Log.d("encodePrice", "response : " + response);

                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // An empty body, or either error marker anywhere in the text, means the
                        // transaction was not registered: returning gets error and an
                        // informational OK sheet is shown.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")) {
                            if (returning != null) returning.return_value("error");
                            String header = res.getString(R.string.technical_registering_inform_header);
                            String message = res.getString(R.string.technical_registering_inform_message);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        } else {
                            // The response is the gateway URL; its last path segment is the track id
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            // The gateway URL opens in a custom tab. A URL ending in /ABC123 gives
                            // track id ABC123, and a response with no '/' becomes the id as a
                            // whole; the id is reported only when the tab's result is success.
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, new MyCustomTab.CallBack() {
                                @Override
                                public void onCallBackTransactionResult(String transaction_result) {
                                    Log.i(TAG, "notifySuccess transaction result : " + transaction_result);
                                    if (Objects.equals(transaction_result, "success")) {
                                        if (returning != null) returning.return_value(track_id);
                                        dismiss();
                                    } else {
                                        if (Objects.equals(response, "security_error")) {
                                            MyCustomBottomSheet.showOk(mContext, "به علت خطای امنیتی، عملیات متوقف شد", "باشه", new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    return null;
                                                }
                                            });
                                        } else {
                                            // Any other result reports failed and dismisses the
                                            // sheet.
                                            if (returning != null) returning.return_value("failed");
                                            dismiss();
                                        }
                                    }
                                }
                            });
                            myCustomTab.openGatewayCustomTab();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestKey, VolleyError error, String tag) {
                // A network or server error hides the progress bar and reports failed, and no
                // message is shown to the user.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideWaitingProgressbar();
                if (returning != null) returning.return_value("failed");
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

}
