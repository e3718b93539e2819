/*
 * Shows a bottom sheet that summarises a recharge purchase from the fragment arguments, adds VAT
 * taken from shared preferences, and on confirmation sends a multipart payment request. onCreate
 * reads the arguments and builds the Volley callback and service. onCreateView computes
 * total_payment and system_vat, and payment() later sends those two fields. When the server
 * answers, the callback opens the gateway custom tab with the response and reports "success" or
 * "failed" through the Returning callback when one was given.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MyRecharge extends BottomSheetDialogFragment {
    private final String TAG = "MyRecharge";
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    Context mContext;
    String subject_operation, introduction;
    /**
     * total_payment and system_vat are set in onCreateView and read again in payment(), so
     * payment() relies on the view having been created first.
     */
    int count, real_price, discount_percent, discounted_price, system_vat, total_payment;
    /**
     * Stays null when the empty constructor is used; every use below checks for null, so results
     * are then simply not reported.
     */
    Returning returning;
    /**
     * Holds the part of a successful payment response after its last "/".
     */
    String track_id;

    public MyRecharge() {
    }

    public MyRecharge(Returning returning) {

        this.returning = returning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

        // Bundle.getInt gives 0 for a missing key, so an absent price or count shows and is sent
        // as 0.
        subject_operation = getArguments().getString("subject_operation");
        introduction = getArguments().getString("introduction");
        count = getArguments().getInt("count");
        real_price = getArguments().getInt("real_price");
        discount_percent = getArguments().getInt("discount_percent");
        discounted_price = getArguments().getInt("discounted_price");

        Log.d(TAG, "subject_operation : " + subject_operation);
        Log.d(TAG, "introduction : " + introduction);
        Log.d(TAG, "count : " + count);
        Log.d(TAG, "real_price : " + real_price);
        Log.d(TAG, "discount_percent : " + discount_percent);
        Log.d(TAG, "discounted_price : " + discounted_price);

        // The callback must exist before VolleyService is built, because the service receives
        // mResultCallback itself; reversing these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.bottom_sheet_recharge, container, false);

        // pref is kept in a field because payment() reads the user id from it.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        DecimalFormat decimalFormat = new DecimalFormat("#,###");

        // With nothing stored, the VAT percent is 0 and VAT is off, so the total equals the
        // discounted price.
        int system_vat_percent = pref.getInt("vat_percent", 0);
        boolean system_is_vatable = pref.getBoolean("system_is_vatable", false);

        TextView tv_recharge_introduction = v.findViewById(R.id.tv_recharge_introduction);
        TextView tv_recharge_count = v.findViewById(R.id.tv_recharge_count);
        TextView tv_recharge_count_unit = v.findViewById(R.id.tv_recharge_count_unit);
        TextView tv_recharge_real_price = v.findViewById(R.id.tv_recharge_real_price);
        TextView tv_recharge_discount_percent = v.findViewById(R.id.tv_recharge_discount_percent);
        TextView tv_recharge_discounted_price = v.findViewById(R.id.tv_recharge_discounted_price);
        TextView tv_recharge_vat = v.findViewById(R.id.tv_recharge_vat);
        TextView tv_recharge_total_payment = v.findViewById(R.id.tv_recharge_total_payment);

        LinearLayoutCompat ll_recharge_vat = v.findViewById(R.id.ll_recharge_vat);
        Button bt_recharge_payment = v.findViewById(R.id.bt_recharge_payment);
        Button bt_recharge_cancel = v.findViewById(R.id.bt_recharge_cancel);

        total_payment = discounted_price;

        // VAT is taken on the discounted price and truncated by the cast, e.g. 9% of 12345 is
        // 1111.05, which becomes 1111.
        if (system_is_vatable)
            system_vat = (int) ((system_vat_percent / 100.0) * total_payment);
        else system_vat = 0;

        Log.d(TAG, "system_vat :  " + system_vat);

        // The VAT row is shown only for a non-zero VAT, which then raises the total, e.g. 100000 +
        // 9000 = 109000.
        if (system_vat != 0) {
            // Shown amounts are divided by 10 with integer division before grouping, e.g. 9000
            // displays as 900, and enToFa converts the digits.
            tv_recharge_vat.setText(MyConvertors.enToFa(decimalFormat.format(system_vat / 10)));
            ll_recharge_vat.setVisibility(View.VISIBLE);
            total_payment += system_vat;
        } else ll_recharge_vat.setVisibility(View.GONE);

        tv_recharge_introduction.setText(MyConvertors.enToFa(introduction));
        tv_recharge_count.setText(MyConvertors.enToFa("" + count));
        // "%,d" inserts the grouping separator of the default locale, e.g. 250000 / 10 gives
        // 25,000 in an English locale.
        tv_recharge_real_price.setText(MyConvertors.enToFa("" + String.format("%,d", (real_price / 10))));
        tv_recharge_discount_percent.setText(MyConvertors.enToFa("" + discount_percent));
        tv_recharge_discounted_price.setText(MyConvertors.enToFa("" + String.format("%,d", (discounted_price / 10))));
        tv_recharge_total_payment.setText(MyConvertors.enToFa("" + String.format("%,d", (total_payment / 10))));

        // Any other operation leaves the unit text as the layout defines it.
        switch (subject_operation) {
            case "max_ads_recharge":
                tv_recharge_count_unit.setText("بار ثبت آگهی");
                break;
            case "max_invites_recharge":
                tv_recharge_count_unit.setText("بار ارسال دعوت");
                break;
            case "max_otps_recharge":
                tv_recharge_count_unit.setText("بار دریافت رمز");
                break;
        }

        // The sheet closes right after the request is handed to the service; the reply is handled
        // later in mResultCallback.
        bt_recharge_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment();
                dismiss();
            }
        });

        bt_recharge_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * Turns total_payment into three pins with encodePrice and posts the payment form for the
     * logged-in user.
     */
    private void payment() {

        String encoded_price = MyConvertors.encodePrice(total_payment);

        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        // The regex matches a literal hyphen, and the next lines need at least three parts, or
        // indexing throws.
        String[] tokens = encoded_price.split("\\-");

        String pin1 = tokens[0];
        Log.d("encodePrice", "target pin1 : " + pin1);
        String pin2 = tokens[1];
        Log.d("encodePrice", "target pin2 : " + pin2);
        String pin3 = tokens[2];
        Log.d("encodePrice", "target pin3 : " + pin3);

        Map<String, String> map = new HashMap<>();
        // A missing user id is sent as -1, both as payer and as subject.
        map.put("payer_user_id", "" + pref.getLong("user_id", -1));
        map.put("beneficiary_user_id", "0");
        map.put("subject", "users");
        map.put("subject_id", "" + pref.getLong("user_id", -1));
        map.put("subject_operation", subject_operation);
        map.put("operation_count", "" + count);
        // total_payment is already whole, so ceil leaves it as it is, e.g. 109000; it includes the
        // VAT, which is also sent on its own as "bv".
        map.put("amount", "" + (int) Math.ceil(total_payment));
        map.put("pin1", pin1);
        map.put("pin2", pin2);
        map.put("pin3", pin3);
        map.put("bv", "" + (int) Math.ceil(system_vat));
        map.put("uv", "0");
        map.put("creditor_amount", "0");
        map.put("creditor_user_id", "-1");

        // The progress bar shown here is hidden in both notifySuccess and notifyError.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showWaitingProgressbar();
        // The "PAYMENT" tag selects the matching case in notifySuccess.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/accounting/payment", null, map, "PAYMENT");
    }

    //Volley Multi-Part Request Callback!!
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestUrl, String response, String requestType) {

                switch (requestType) {
                    case "PAYMENT":
                        Log.i("MyRecharge", "notifySuccess PAYMENT response : " + response);
                        MyErrorController myErrorController1 = new MyErrorController(mContext);
                        myErrorController1.hideWaitingProgressbar();
                        // For ".../pay/abc123" the track id is "abc123"; a response without "/"
                        // gives lastIndexOf -1, so the whole response is kept.
                        if (!Objects.equals(response, "transaction_request_error"))
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                        // The response is passed to the custom tab in every case. A "success"
                        // result leaves the sheet as it is, while any other result reports
                        // "failed" and dismisses it.
                        MyCustomTab myCustomTab = new MyCustomTab(mContext, response, transaction_result -> {
                            Log.d(TAG, "transaction_result : " + transaction_result);
                            if (Objects.equals(transaction_result, "success")) {
                                if (returning != null) returning.return_value("success");
                            } else {
                                if (returning != null) returning.return_value("failed");
                                dismiss();
                            }
                        });
                        myCustomTab.openGatewayCustomTab();
                        break;
                }
            }

            @Override
            public void notifyError(String requestUrl, VolleyError error, String requestType) {
                // Errors hide the waiting progress bar and return "failed" through returning.
                Log.i("MyRecharge", "notifyError: " + error);
                new MyErrorController(mContext).hideWaitingProgressbar();
                if (returning != null) returning.return_value("failed");
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
