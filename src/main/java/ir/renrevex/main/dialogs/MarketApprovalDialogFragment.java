/*
 * Shows a full-screen dialog where a user confirms and pays for market approval. On creation it
 * posts the user id to fetch the user's market details, and the first returned record's type code
 * picks the single or multi cost from shared preferences, which is shown in toman. Ticking the
 * confirm box reveals the pay button, which opens an invoice sheet with the cost plus optional
 * VAT. A successful payment posts an approved step result, and that response stores the approved
 * status locally and offers to open market settings. Both requests report back through one
 * callback that dispatches on the request tag.
 */
package ir.renrevex.main.dialogs;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketApprovalDialogFragment extends DialogFragment {

    private final String TAG = "MarketApprovalDF";

    Resources res;
    VolleyService mVolleyService;
    Button btMarketApproval, btMarketApprovalMarketDetails;
    Context mContext;
    SharedPreferences pref;
    ArrayList<MarketDetails> marketDetails;
    ImageView ivMarketApprovalDialogBack;
    AppCompatActivity activity;
    ScrollView svMarketApproval;

    /**
     * Stays null until initVolleyCallback runs; the VolleyService is handed this reference when it
     * is built.
     */
    MainActivity.VolleyResult mResultCallback = null;
    long currentUserId;
    String market_type_code;
    /**
     * systemVat starts at 0 and stays 0 unless the system is vatable, so totalPayment then equals
     * the bare cost.
     */
    int market_approval_cost, market_approval_cost_single, market_approval_cost_multi,
            systemVat = 0, vatPercent, totalPayment;
    boolean systemIsVatable;

    public MarketApprovalDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Makes the dialog use the full-screen style instead of the default dialog frame.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the VolleyService is constructed, otherwise the service would receive a
        // null callback and responses would have nowhere to go.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    CheckBox cbMarketApprovalConfirm;
    TextView tvMarketApprovalPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_market_approval, container, false);
        mContext = getContext();
        // The host context is cast to AppCompatActivity because payment needs its support fragment
        // manager to show the invoice sheet.
        activity = (AppCompatActivity) mContext;
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();

        // Falls back to -1 when no user id is stored, and that value is still sent to the server
        // as is.
        currentUserId = pref.getLong("user_id", -1);
        // Built-in defaults apply when the preferences hold no costs: 1,000,000 for a single
        // market and 2,000,000 for a multi market.
        market_approval_cost_single = pref.getInt("market_approval_cost_single", 1000000);
        market_approval_cost_multi = pref.getInt("market_approval_cost_multi", 2000000);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        vatPercent = pref.getInt("vat_percent", 0);

        svMarketApproval = v.findViewById(R.id.sv_market_approval);
        ivMarketApprovalDialogBack = v.findViewById(R.id.iv_market_approval_back);
        cbMarketApprovalConfirm = v.findViewById(R.id.cb_market_approval_confirm);
        btMarketApproval = v.findViewById(R.id.bt_market_approval);
        btMarketApprovalMarketDetails = v.findViewById(R.id.bt_market_approval_market_details);
        tvMarketApprovalPrice = v.findViewById(R.id.tv_market_approval_price);

        ivMarketApprovalDialogBack.setOnClickListener(view -> dismiss());

        // The pay button is visible only while the confirmation box is ticked; unticking hides it
        // again.
        cbMarketApprovalConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                btMarketApproval.setVisibility(View.VISIBLE);
            else
                btMarketApproval.setVisibility(View.GONE);
        });

        // Hiding the button first stops a second tap from opening another invoice while one is in
        // progress; it is shown again only when payment fails or is canceled.
        btMarketApproval.setOnClickListener(view -> {
            btMarketApproval.setVisibility(View.GONE);
            payment();
        });

        btMarketApprovalMarketDetails.setOnClickListener(view -> openMarketDetailsDF());

        // The details request is sent on every view creation, so the price is filled in
        // asynchronously once GET_DETAILS returns.
        getMarketDetails();

        return v;
    }

    private void openMarketDetailsDF() {
        MarketDetailsDialogFragment marketDetailsDF = new MarketDetailsDialogFragment();
        marketDetailsDF.show(requireActivity().getSupportFragmentManager(), "marketDetailsDF");
    }

    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails " + "user_id : " + currentUserId);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(currentUserId));

        // The "GET_DETAILS" tag is what notifySuccess and notifyError switch on to route the
        // response.
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST, "https://api.example/api/markets/get_details_by_user_id", null, params, "GET_DETAILS");

        // The progress bar shown here is hidden in both the success and error branches of the
        // callback.
        new MyErrorController(getContext()).showProgressbar();
    }

    private void setDetails() {
        Log.d(TAG, "setDetails");

        // Only type codes "1" and "2" assign a cost; any other code leaves market_approval_cost at
        // its previous value.
        switch (market_type_code) {
            case "1" -> market_approval_cost = market_approval_cost_single;
            case "2" -> market_approval_cost = market_approval_cost_multi;
        }

        // Integer division by 10 turns the stored amount into toman, e.g. 1,000,000 becomes
        // 100000, formatted as "100,000" before the toman label.
        String costWithToman = decimalFormat.format(market_approval_cost / 10) + "   " + res.getString(R.string.toman);
        // Converts the digits to Persian numerals for display.
        costWithToman = MyConvertors.enToFa(costWithToman);
        tvMarketApprovalPrice.setText(costWithToman);
    }

    private void payment() {
        String invoiceHeader = mContext.getResources().getString(R.string.market_approval_invoice_header);
        String invoiceMessage = mContext.getResources().getString(R.string.market_approval_invoice_message);

        // Example: vatPercent 9 and cost 1,000,000 give 9 / 100.0 * 1,000,000 = 90,000, cast to
        // int, so totalPayment becomes 1,090,000.
        if (systemIsVatable)
            systemVat = (int) (vatPercent / 100.0 * market_approval_cost);

        totalPayment = market_approval_cost + systemVat;

        new MyInvoiceBS(mContext, invoiceHeader, invoiceMessage, "markets", "market_approval",
                systemVat, 0, 0L, -1L, -1L, -1L, totalPayment,
                0, market_approval_cost, vatPercent, result -> {
            Log.i(TAG, "payment result : " + result);
            // Any result other than "failed", "canceled" or "error" is treated as a successful
            // payment and triggers the approval request.
            if (!Objects.equals(result, "failed")
                    && !Objects.equals(result, "canceled")
                    && !Objects.equals(result, "error")) {
                setRequestStepResult();
            } else if (!Objects.equals(result, "error")) {
                btMarketApproval.setVisibility(View.VISIBLE);
                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, invoiceHeader,
                        mContext.getResources().getString(R.string.showcase_promote_failed_message),
                        mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // do nothing
                                return null;
                            }
                        });
            }
        }).show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    private void setRequestStepResult() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag " + "user_id : " + currentUserId);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(currentUserId));
        // The result is always sent as "approved", since this request is only made after a
        // successful payment.
        params.put("result", "approved");

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST, "https://api.example/api/markets/set_request_step_result", null, params, "SET_RESULT");

        // Hidden again in the SET_RESULT branch or in notifyError.
        new MyErrorController(getContext()).showProgressbar();
    }

    private void showSuccess() {
        Log.i(TAG, "showSuccess");
        String header = res.getString(R.string.market_approval_success_header);
        String message = res.getString(R.string.market_approval_success_message_line_1) + "\n" +
                res.getString(R.string.market_approval_success_message_line_4) + "\n";

        // "Continue anyway" opens market settings and then closes this dialog; "exit" only closes
        // it.
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                res.getString(R.string.continue_anyway), res.getString(R.string.exit),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openMarketSettingsDF();
                        dismiss();
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dismiss();
                        return null;
                    }
                });
    }

    private void openMarketSettingsDF() {
        Log.i(TAG, "openMarketSettingsDF");
        MarketSettingsDialogFragment marketSettingsTypeDF = new MarketSettingsDialogFragment();
        marketSettingsTypeDF.show(requireActivity().getSupportFragmentManager(), "MarketSettingsTypeDF");
    }

    //method to initialize the MainActivity.VolleyResult declared above
    void initVolleyCallback() {
        // One callback serves both requests, so each branch must match the tag passed to
        // sendVolleyMultiPartRequest.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "GET_DETAILS" -> {
                        new MyErrorController(mContext).hideProgressbar();
                        svMarketApproval.setVisibility(View.VISIBLE);

                        // An empty body or "[]" leaves the price unset; otherwise only the first
                        // parsed record's type code is used.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            market_type_code = marketDetails.get(0).getType_code();
                            setDetails();
                        }
                    }
                    case "SET_RESULT" -> {
                        Log.i(TAG, "SET_RESULT : " + response);
                        // Persists the approved status under "market_request_status" in the same
                        // login preferences before the success sheet is shown.
                        pref.edit().putString("market_request_status", "approved").apply();
                        svMarketApproval.setVisibility(View.VISIBLE);

                        new MyErrorController(mContext).hideProgressbar();
                        showSuccess();
                    }
                }
            }

            @Override
            public void notifyError(String url, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // On any request error the user can retry with "ok" or leave with "exit", which
                // dismisses the dialog.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                        res.getString(R.string.market_approval_invoice_header), res.getString(R.string.action_failed),
                        res.getString(R.string.ok), res.getString(R.string.exit),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // A failed SET_RESULT retries the approval post, and any other tag
                                // re-fetches the market details.
                                if ("SET_RESULT".equals(tag))
                                    setRequestStepResult();
                                else
                                    getMarketDetails();
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                dismiss();
                                return null;
                            }
                        });
            }

            // Bitmap responses are not handled in this dialog.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

    /**
     * Being an instance field, it is initialized at construction, so it is ready before setDetails
     * runs even though it is declared last.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
}
