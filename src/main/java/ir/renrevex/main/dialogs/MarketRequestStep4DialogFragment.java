/*
 * Runs the fourth step of a market request as a full-screen dialog. When the view is created it
 * requests the market details for the stored user id. The first record supplies the gateway
 * operator and web address shown on screen, plus the market id and the test payment amount kept
 * for later. The test button opens a MyInvoiceBS sheet for that amount. A result other than
 * "failed", "canceled" or "error" POSTs "gateway_ok" as the step result and offers to continue to
 * the approval dialog. Both requests share one callback, which tells them apart by the tags
 * "GET_DETAILS" and "SET_RESULT".
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketRequestStep4DialogFragment extends DialogFragment {
    private final String TAG = "MarketRequestStep4";

    Context mContext;
    /**
     * Cast from the context in onCreateView. test_payment uses it to get the fragment manager, so
     * the host must be an AppCompatActivity.
     */
    AppCompatActivity activity;
    SharedPreferences pref;
    Resources res;
    VolleyService mVolleyService;

    ScrollView svMarketRequestStep4;
    ImageView ivMarketRequestStep4DialogBack;
    TextView tvMarketRequestStep4GatewayOperators, tvMarketRequestStep4EnamadWebAddress;
    Button btMarketRequestStep4Test;

    ArrayList<MarketDetails> marketDetails;
    private String gateway_operators, enamad_web_address;

    long currentUserId;
    long market_id;
    /**
     * Stays null until GET_DETAILS succeeds with data, and test_payment does nothing while it is
     * null.
     */
    String market_gateway_test_payment_amount;

    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is constructed, because the service keeps
        // the reference it receives.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_market_request_step_4, container, false);
        mContext = getContext();
        activity = (AppCompatActivity) mContext;
        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);
        res = getResources();
        // A missing user_id yields -1, which is then sent as "-1" in both requests.
        currentUserId = pref.getLong("user_id", -1);

        svMarketRequestStep4 = view.findViewById(R.id.sv_market_request_step_4);
        ivMarketRequestStep4DialogBack = view.findViewById(R.id.iv_market_request_step_4_back);
        tvMarketRequestStep4GatewayOperators = view.findViewById(R.id.tv_market_request_step_4_gateway_operators);
        tvMarketRequestStep4EnamadWebAddress = view.findViewById(R.id.tv_market_request_step_4_enamad_web_address);
        btMarketRequestStep4Test = view.findViewById(R.id.bt_market_request_step_4_test);


        ivMarketRequestStep4DialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btMarketRequestStep4Test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                test_payment();
            }
        });

        // The details request is sent again every time the view is created.
        getMarketDetails();

        return view;
    }

    private void getMarketDetails(){
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : "+currentUserId);
        String API = "https://api.market-app.example/api/markets/get_details_by_user_id";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ""+currentUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, API, null, params, "GET_DETAILS");
        new MyErrorController(getContext()).showProgressbar();
    }

    private void setDetails() {
        Log.d(TAG, "setDetails");
        tvMarketRequestStep4GatewayOperators.setText(gateway_operators);
        tvMarketRequestStep4EnamadWebAddress.setText(enamad_web_address);
    }

    /**
     * A tap before the details arrive, or after an empty details reply, returns here without
     * effect. Otherwise the button is hidden until the invoice sheet reports a result, which
     * prevents a second launch.
     */
    private void test_payment() {
        Log.i(TAG, "test_payment market_gateway_test_payment_amount : " + market_gateway_test_payment_amount);
        if (market_gateway_test_payment_amount == null) {
            return;
        }
        btMarketRequestStep4Test.setVisibility(View.GONE);

        String title = this.mContext.getResources().getString(R.string.market_request_step_4_test_payment_header);
        String message = this.mContext.getResources().getString(R.string.market_request_step_4_test_payment_message);
        Context mContext = this.mContext;
        Long user_id = currentUserId;
        Long selectedPlaceId = -1L;
        Long picked_id = market_id;
        // Both amounts parse the same string, so "5000" gives 5000 for each. A non-numeric value
        // makes parseInt throw NumberFormatException.
        int paymentAmount = Integer.parseInt(market_gateway_test_payment_amount);
        int netAmount = Integer.parseInt(market_gateway_test_payment_amount);
        // The button is restored for every result code first. Then any code other than the three
        // listed ones, including null, counts as success. For example, "canceled" only restores
        // the button, while "failed" also shows a sheet.
        Returning returning = resultCode -> {
            Log.i(TAG, "payment result : " + resultCode);
            btMarketRequestStep4Test.setVisibility(View.VISIBLE);
            if(!(Objects.equals(resultCode, "failed") || Objects.equals(resultCode, "canceled") || Objects.equals(resultCode, "error"))){
                setRequestStepResult();
                showSuccess();
            } else if (Objects.equals(resultCode, "failed")){
                btMarketRequestStep4Test.setVisibility(View.VISIBLE);
                String promote_failed_message = mContext.getResources().getString(R.string.showcase_promote_failed_message);
                MyCustomBottomSheet.showOkWithHeader(
                        mContext,
                        null,
                        null,
                        title,
                        promote_failed_message,
                        mContext.getResources().getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        }
                );
            } else if(Objects.equals(resultCode, "error")){
                btMarketRequestStep4Test.setVisibility(View.VISIBLE);
            }
        };
        // picked_id carries market_id, and selectedPlaceId (-1) fills two argument positions. The
        // sheet reports back only through the returning callback.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, title, message, "markets", "market_gateway_test", 0, 0, user_id, selectedPlaceId, picked_id, selectedPlaceId, paymentAmount, 0, netAmount, 0, returning);
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Records "gateway_ok" as this step's server-side result. The reply comes back under the
     * "SET_RESULT" tag.
     */
    private void setRequestStepResult() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : "+currentUserId);
        String API = "https://api.market-app.example/api/markets/set_request_step_result";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ""+currentUserId);
        params.put("result", "gateway_ok");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, API, null, params, "SET_RESULT");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Called right after the result request is sent, without waiting for its reply. "Continue"
     * opens the approval dialog and then dismisses this one, and "try later" only dismisses.
     */
    private void showSuccess() {
        Log.i(TAG, "showSuccess");

        String headerMessage = res.getString(R.string.market_request_step_4_success_header);
        String message = res.getString(R.string.market_request_step_4_success_message_line_1) + "\n" +
                res.getString(R.string.market_request_step_4_success_message_line_2);

        MyCustomBottomSheet.showYesNoWithHeader(
                mContext,
                null,
                null,
                headerMessage,
                message,
                res.getString(R.string.continue_anyway),
                res.getString(R.string.try_later),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openMarketActivationDF();
                        dismiss();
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
    }

    private void openMarketActivationDF() {
        MarketApprovalDialogFragment marketApprovalDF = new MarketApprovalDialogFragment();
        marketApprovalDF.show(requireActivity().getSupportFragmentManager(), "MarketActivationDF");
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag){
                Log.i(TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "GET_DETAILS":
                        // The progress bar is hidden and the content revealed on any successful
                        // reply, even an empty one.
                        new MyErrorController(getContext()).hideProgressbar();
                        svMarketRequestStep4.setVisibility(View.VISIBLE);

                        // Empty and "[]" replies are skipped, which leaves the fields unset and
                        // the test button inert. Otherwise only the first parsed record is used.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            MarketDetailsParser marketDetailsParser = new MarketDetailsParser();
                            marketDetails = marketDetailsParser.parseJson(response);

                            market_id = marketDetails.get(0).getMarket_id();
                            gateway_operators = marketDetails.get(0).getGateway_operator();
                            enamad_web_address = marketDetails.get(0).getWeb_address();
                            market_gateway_test_payment_amount = marketDetails.get(0).getMarket_gateway_test_payment_amount();

                            setDetails();
                        }
                        break;

                    case "SET_RESULT":
                        Log.i(TAG, "SET_RESULT : " + response);

                        // The reply body is never inspected: any successful delivery stores
                        // "gateway_ok" locally.
                        pref.edit().putString("market_request_status", "gateway_ok").apply();
                        svMarketRequestStep4.setVisibility(View.VISIBLE);
                        new MyErrorController(mContext).hideProgressbar();
                        break;
                }
            }
            @Override
            public void notifyError(String method, VolleyError error, String tag){
                Log.i(TAG, "notifyError: " + error);
                // Errors only hide the progress bar and reveal the content. No message is shown,
                // and the fields keep their previous values.
                new MyErrorController(getContext()).hideProgressbar();
                svMarketRequestStep4.setVisibility(View.VISIBLE);
            }
            @Override
            public void deliverImageResponse(Bitmap bitmapRenreVex, String type) {
            }
        };
    }
}
