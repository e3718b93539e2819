/*
 * Takes the user through the first step of requesting a market: it shows the request price,
 * collects payment unless registration is free, and registers the request with the server.
 * onCreate reads the "registering_is_free" argument, and onCreateView reads the cost and VAT
 * settings from the login preferences, shows the price and wires the buttons. The payment button
 * hides the buttons and either registers at once with the reference "-1" or opens an invoice sheet
 * whose result decides between restoring the buttons and registering with the returned reference.
 * The Volley callback handles the "REGISTER_MARKET_REQUEST" reply by saving a status and showing a
 * success sheet that leads to further dialogs, or by showing a failure sheet.
 */
package ir.renrevex.main.dialogs;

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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketRequestStep1DialogFragment extends DialogFragment {
    private final String TAG = "MarketRequestStep1DF";

    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * Groups thousands with commas, e.g. 125000 is formatted as "125,000".
     */
    java.text.DecimalFormat decimalFormat = new DecimalFormat("#,###");
    Resources res;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    ScrollView svMarketRequestStep1;
    LinearLayoutCompat llMarketRequestStep1ButtonsContainer;
    TextView tvMarketRequestStep1Price, tvMarketRequestStep1Progressing;
    Button btMarketRequestStep1Payment, btMarketRequestStep1Exit;

    /**
     * Read from the arguments in onCreate; a missing key gives false, which sends the payment
     * button to the invoice path.
     */
    boolean registeringIsFree;
    /**
     * systemVat starts at 0 and is overwritten only when the system is VAT-able, so the total
     * equals the cost otherwise.
     */
    int market_request_cost, systemVat = 0, vatPercent, totalPayment;
    boolean systemIsVatable;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must return a Bundle here; a dialog shown without arguments throws a
        // NullPointerException.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_market_request_step_1, container, false);
        mContext = this.getContext();
        // The cast requires the host context to be an AppCompatActivity, whose fragment manager is
        // used later to show the other dialogs and sheets.
        activity = (AppCompatActivity) mContext;
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Cost, VAT flag and VAT percent come from the login preferences, defaulting to 0, false
        // and 0 when absent.
        market_request_cost = pref.getInt("market_request_cost", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        vatPercent = pref.getInt("vat_percent", 0);

        svMarketRequestStep1 = rootView.findViewById(R.id.sv_market_request_step_1);
        llMarketRequestStep1ButtonsContainer = rootView.findViewById(R.id.ll_market_request_step_1_buttons_container);
        btMarketRequestStep1Payment = rootView.findViewById(R.id.bt_market_request_step_1_payment);
        btMarketRequestStep1Exit = rootView.findViewById(R.id.bt_market_request_step_1_exit);
        tvMarketRequestStep1Price = rootView.findViewById(R.id.tv_market_request_step_1_price);
        tvMarketRequestStep1Progressing = rootView.findViewById(R.id.tv_market_request_step_1_progressing);

        // The stored cost is divided by 10 with integer division before formatting, e.g. 1250005
        // becomes 125000, shown as "125,000" followed by the toman label after
        // MyConvertors.enToFa.
        tvMarketRequestStep1Price.setText(MyConvertors.enToFa(decimalFormat.format(market_request_cost / 10) + "   " + res.getString(R.string.toman)));

        btMarketRequestStep1Payment.setOnClickListener(v -> {
            // The buttons are hidden so the request cannot be started twice; every failure path
            // sets them visible again.
            llMarketRequestStep1ButtonsContainer.setVisibility(View.GONE);

           if(registeringIsFree) registerMarketRequest("-1"); // -1 means it was registered without payment
           else payment();
        });
        btMarketRequestStep1Exit.setOnClickListener(v -> dismiss());

        // The callback is created before VolleyService because the service is constructed with the
        // current callback reference.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        svMarketRequestStep1.setVisibility(View.VISIBLE);

        return rootView;
    }

    private void payment() {
        String header = mContext.getResources().getString(R.string.market_request_invoice_header);
        String message = mContext.getResources().getString(R.string.market_request_invoice_message);

        if(systemIsVatable) {
            // Percent is turned into a fraction with floating-point division, e.g. 9 becomes 0.09,
            // and the product is truncated to int: 0.09 × 1000000 gives a VAT of 90000 and a total
            // of 1090000.
            double calculatedVat = vatPercent / 100.0;
            systemVat = (int)(calculatedVat*market_request_cost);
        }
        totalPayment = market_request_cost + systemVat;

        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(
                mContext, header, message,
                "markets", "market_creation", systemVat,
                0, 0, -1, -1, -1, totalPayment, 0,
                market_request_cost, vatPercent,
                result -> {
                    Log.i(TAG, "payment result : " + result);

                    // "failed", "canceled" and "error" are the results treated as unsuccessful;
                    // any other string is taken as the payment reference.
                    if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                        // Only "failed" and "canceled" get a message sheet; "error" just restores
                        // the buttons and hides the progress text.
                        if(!Objects.equals(result, "error")){
                            llMarketRequestStep1ButtonsContainer.setVisibility(View.VISIBLE);
                            tvMarketRequestStep1Progressing.setVisibility(View.GONE);

                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                    header, mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                    mContext.getResources().getString(R.string.ok), () -> {
                                        return null;
                                    });
                        }
                        else {
                            llMarketRequestStep1ButtonsContainer.setVisibility(View.VISIBLE);
                            tvMarketRequestStep1Progressing.setVisibility(View.GONE);
                        }
                    }
                    else {
                        tvMarketRequestStep1Progressing.setVisibility(View.VISIBLE);
                        // The invoice result is passed on as the "track_id" of the registration
                        // request.
                        registerMarketRequest(result);
                    }
                });
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    private void registerMarketRequest(String payment_ref_id) {
        // Missing preferences are sent as "-1" for both the user id and the role code.
        long user_id = pref.getLong("user_id", -1);
        String role_code = pref.getString("role_code", "-1");

        String mURL = "https://market.example/api/markets/register_request_view";
        Bitmap mHeaders = null;
        Map<String, String> mParams = new HashMap<>();
        mParams.put("user_id", user_id+"");
        mParams.put("role_code", role_code+"");
        mParams.put("track_id", payment_ref_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, mURL, mHeaders, mParams, "REGISTER_MARKET_REQUEST");
        // The progress bar is hidden again in both notifySuccess and notifyError for this tag.
        new MyErrorController(mContext).showProgressbar();
    }

    private void showSuccess(String web_name) {
        Log.i(TAG, "showSuccess");
        // This dialog is dismissed first; the sheet is then built with the context and resources
        // held in the fields.
        dismiss();

        String continueBtnTxt = res.getString(R.string.continue_anyway);
        String enamadBtnTxt = res.getString(R.string.enamad_help);
        String url = "https://" + web_name + ".market.example";
        String urlDescription = res.getString(R.string.market_request_success_web_label) + "  " + url;
        String urlMoreDetails = res.getString(R.string.market_request_success_link_label);
        String header = res.getString(R.string.market_request_success_header);
        String message = res.getString(R.string.market_request_success_message_line_1) + "\n";
        message += res.getString(R.string.market_request_success_message_line_2) + "\n";
        message += res.getString(R.string.market_request_success_message_line_3) + "\n";
        message += res.getString(R.string.market_request_success_message_line_4) + "\n";
        message += res.getString(R.string.market_request_success_message_line_5) + "\n";
        message += res.getString(R.string.market_request_success_message_line_6) + "\n";
        message += res.getString(R.string.market_request_success_message_line_7) + "\n";
        message += res.getString(R.string.market_request_success_message_line_8);
        // The three callbacks open the market details dialog, the step 2.1 dialog, and the blog
        // dialog with this class's TAG as its node tag.
        MyCustomBottomSheet.showYesNoWithUrl(mContext, null, null, header, message, url, urlDescription, urlMoreDetails,
                continueBtnTxt, enamadBtnTxt, () -> {
                    openMarketDetailsDF();
                    return null;
                }, () -> {
                    openMarketRequestsStep2_1DF();
                    return null;
                }, () -> {
                openNodeBlogDF(TAG);
                return null;
                });
    }

    private void showFailed() {
        Log.i(TAG, "showFailed");
        String header = res.getString(R.string.market_request_failure_header);
        String message = res.getString(R.string.market_request_failure_message_line_1) + "\n";
        message += res.getString(R.string.market_request_failure_message_line_2);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message ,
                res.getString(R.string.ok), () -> {
                    // Closing the failure sheet also closes this dialog, so the user has to reopen
                    // it to try again.
                    dismiss();
                    return null;
                });
    }

    /**
     * The given id is stored as "node_tag", and "from" records that this dialog opened the blog
     * dialog.
     */
    private void openNodeBlogDF(String nodeBlogId) {
        NodeBlogsDialogFragment nodeBlogsDF = new NodeBlogsDialogFragment(result -> {

        });

        nodeBlogsDF.show(activity.getSupportFragmentManager(), TAG);
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeBlogId);
        bundle.putString("from", TAG);
        nodeBlogsDF.setArguments(bundle);

        dismiss();
    }

    private void openMarketDetailsDF() {
        Log.i(TAG, "openMarketDetailsDF");
        MarketDetailsDialogFragment marketDetailsDF = new MarketDetailsDialogFragment();
        marketDetailsDF.show(activity.getSupportFragmentManager(), "marketDetailsDF");
    }

    private void openMarketRequestsStep2_1DF() {
        Bundle bundle = new Bundle();
        MarketRequestStep2_1DialogFragment marketRequestStp2_1DF = new MarketRequestStep2_1DialogFragment();
        marketRequestStp2_1DF.show(activity.getSupportFragmentManager(), "MarketRequestStp2_1DF");
        // "get_details" set to true is passed to the step 2.1 dialog through its arguments.
        bundle.putBoolean("get_details", true);
        marketRequestStp2_1DF.setArguments(bundle);

        dismiss();
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "REGISTER_MARKET_REQUEST":
                        Log.d(TAG, "notifySuccess REGISTER_MARKET_REQUEST response : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        llMarketRequestStep1ButtonsContainer.setVisibility(View.VISIBLE);
                        tvMarketRequestStep1Progressing.setVisibility(View.GONE);

                        // Any reply other than the literal "error" counts as success and is
                        // treated as the created web name.
                        if (!Objects.equals(response, "error")) {
                            // Records that the market request reached the "web_created" state, so
                            // later screens can read it from the login preferences.
                            pref.edit().putString("market_request_status", "web_created").apply();
                            showSuccess(response);
                        }
                        else showFailed();
                    break;
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only errors for the registration request are handled; other tags are ignored.
                if (Objects.equals(tag, "REGISTER_MARKET_REQUEST")) {
                    new MyErrorController(mContext).hideProgressbar();
                    llMarketRequestStep1ButtonsContainer.setVisibility(View.VISIBLE);
                    tvMarketRequestStep1Progressing.setVisibility(View.GONE);
                    showFailed();
                }
            }
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window's enter and exit animation; requireNonNull throws if the fragment
        // has no dialog at this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
