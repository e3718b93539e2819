/*
 * Full-screen dialog where the user enters an enamad meta code for their market and submits it.
 * The caller's get_details argument sets how it opens: true fetches the market's details with a
 * GET_DETAILS request and shows the hint views, while false shows the form at once with the hints
 * hidden. Submitting a non-empty code posts it as SEND_ENAMAD_CODE. A reply other than "error"
 * stores enamad_meta_created in the login preferences and opens the step 2_2 dialog. An "error"
 * reply or a network error instead shows a failure sheet whose OK button closes this dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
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
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketRequestStep2_1DialogFragment extends DialogFragment {
    private final String TAG = "MarketRequestStep2_1DF";
    Context mContext;
    VolleyService mVolleyService;
    ScrollView svMarketRequestStep2_1;
    SharedPreferences pref;
    Resources res;
    long currentUserId;
    LinearLayoutCompat llMarketRequestStep_2_1_hint_1;
    ImageView ivMarketRequestStep2_1DialogBack;
    TextView tvMarketRequestStep_2_1_hint_header, tvMarketRequestStep_2_1_hint_2_label, tvMarketRequestStep2_1EnamadType, tvMarketRequestStep2_1EnamadAddress, tvMarketRequestStep2_1EnamadNameEn, tvMarketRequestStep2_1EnamadNameFa;
    EditText etMarketRequestStep2_1EnamadCode;
    Button btMarketRequestStep2_1Submit;
    ArrayList<MarketDetails> marketDetails;
    /**
     * Filled from the first parsed MarketDetails entry in the GET_DETAILS callback, and read only
     * by setDetails.
     */
    private String enamad_type, web_address, market_name_en, web_name_fa;
    /**
     * Taken from the arguments in onCreate. onCreateView branches on it, so it must be set before
     * the view is built.
     */
    boolean get_details;
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the VolleyService is built, because the service receives
        // mResultCallback, which stays null until this assigns it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        Bundle args = getArguments();
        // getArguments() is used directly, so any caller has to supply an arguments Bundle that
        // holds get_details.
        get_details = args.getBoolean("get_details");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_market_request_step_2_1, container, false);
        mContext = getContext();
        SharedPreferences prefs = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        pref = prefs;
        // Kept so showFailed can look up its header, message and button strings later.
        res = getResources();

        // Defaults to -1 when no user_id is stored, and that -1 is sent as "-1" in both requests.
        currentUserId = prefs.getLong("user_id", -1);

        svMarketRequestStep2_1 = rootView.findViewById(R.id.sv_market_request_step_2_1);
        ivMarketRequestStep2_1DialogBack = rootView.findViewById(R.id.iv_market_request_step_2_1_back);
        llMarketRequestStep_2_1_hint_1 = rootView.findViewById(R.id.ll_market_request_step_2_1_hint_1);
        tvMarketRequestStep_2_1_hint_header = rootView.findViewById(R.id.tv_market_request_step_2_1_hint_header);
        tvMarketRequestStep_2_1_hint_2_label = rootView.findViewById(R.id.tv_market_request_step_2_1_hint_2_label);
        tvMarketRequestStep2_1EnamadType = rootView.findViewById(R.id.tv_market_request_step_2_1_enamad_type);
        tvMarketRequestStep2_1EnamadAddress = rootView.findViewById(R.id.tv_market_request_step_2_1_enamad_address);
        tvMarketRequestStep2_1EnamadNameEn = rootView.findViewById(R.id.tv_market_request_step_2_1_enamad_name_en);
        tvMarketRequestStep2_1EnamadNameFa = rootView.findViewById(R.id.tv_market_request_step_2_1_enamad_name_fa);
        etMarketRequestStep2_1EnamadCode = rootView.findViewById(R.id.et_market_request_step_2_1_enamad_code);
        btMarketRequestStep2_1Submit = rootView.findViewById(R.id.bt_market_request_step_2_1_submit);

        ivMarketRequestStep2_1DialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btMarketRequestStep2_1Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMetaTag();
            }
        });

        // In this branch the scroll view keeps its layout visibility until the GET_DETAILS
        // callback reveals it, whether the request succeeds or fails.
        if (get_details){
            getMarketDetails();
            llMarketRequestStep_2_1_hint_1.setVisibility(View.VISIBLE);
            tvMarketRequestStep_2_1_hint_header.setVisibility(View.VISIBLE);
            tvMarketRequestStep_2_1_hint_2_label.setVisibility(View.VISIBLE);
        }
        else {
            // No request is made in this branch, so the scroll view is shown here directly. hint_1
            // becomes GONE and gives up its space, while the header and label become INVISIBLE and
            // keep theirs.
            svMarketRequestStep2_1.setVisibility(View.VISIBLE);
            llMarketRequestStep_2_1_hint_1.setVisibility(View.GONE);
            tvMarketRequestStep_2_1_hint_header.setVisibility(View.INVISIBLE);
            tvMarketRequestStep_2_1_hint_2_label.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }
    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);
        Map<String, String> mapParams;
        mapParams = new HashMap<>();
        mapParams.put("user_id", "" + currentUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shop.example/api/markets/get_details_by_user_id", null, mapParams,"GET_DETAILS");
        new MyErrorController(getContext()).showProgressbar();
    }
    private void setDetails() {
        Log.d(TAG, "setDetails web_name_fa: " + web_name_fa);
        tvMarketRequestStep2_1EnamadType.setText(enamad_type);
        tvMarketRequestStep2_1EnamadAddress.setText(web_address);
        tvMarketRequestStep2_1EnamadNameEn.setText(market_name_en);
        // The Persian name is passed through MyConvertors.enToFa before display, unlike the other
        // three fields, which are set as stored.
        tvMarketRequestStep2_1EnamadNameFa.setText(MyConvertors.enToFa(web_name_fa));
    }
    private void sendMetaTag() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : " + currentUserId);
        // The code is read as typed. Only an exactly empty string is turned away, so a code made
        // only of spaces is still sent.
        String enamadCode = etMarketRequestStep2_1EnamadCode.getText().toString();
        Log.d(TAG, " sendMetaTag enamadCode : " + enamadCode);
        // On empty input nothing is sent, no progress bar appears and the user gets no message.
        if (!enamadCode.equals("")){
            Map<String, String> mapParams;
            mapParams = new HashMap<>();
            mapParams.put("user_id", "" + currentUserId);
            mapParams.put("meta_code", "" + enamadCode);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shop.example/api/markets/rename_enamad_view", null, mapParams,"SEND_ENAMAD_CODE");
            new MyErrorController(getContext()).showProgressbar();
        }

    }

    private void openMarketRequestStep2_2Dialog() {
        MarketRequestStep2_2DialogFragment marketRequestStep2_2DF = new MarketRequestStep2_2DialogFragment();
        marketRequestStep2_2DF.show(requireActivity().getSupportFragmentManager(), "MarketRequestStp2_2DF");
        // Dismissed after the step 2_2 dialog is shown, so only the new step stays on screen.
        dismiss();
    }
    private void showFailed(){
        Log.i(TAG,"showFailed");
        String _header = res.getString(R.string.enamad_meta_creation_failure_header);
        String _msg = res.getString(R.string.enamad_meta_creation_failure_message_line_1);
        // The null arguments are passed as they stand. The OK callback closes this dialog and
        // returns null, because Callable<Void> must return a value.
        MyCustomBottomSheet.showOkWithHeader(mContext,null,null, _header, _msg , res.getString(R.string.ok), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dismiss();
                return null;
            }
        });
    }
    MainActivity.VolleyResult mResultCallback = null;

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response , String volleyTag) {
                Log.i(TAG, "notifySuccess : " + response);


                // Dispatches on the tag given to sendVolleyMultiPartRequest when each request was
                // sent.
                switch (volleyTag){
                    case "SEND_ENAMAD_CODE":
                        new MyErrorController(getContext()).hideProgressbar();
                        // Objects.equals handles a null reply: null does not equal "error", so it
                        // takes the success path.
                        if (!Objects.equals(response, "error")) {
                            pref.edit().putString("market_request_status", "enamad_meta_created").apply();
                            // This dialog is dismissed first, and openMarketRequestStep2_2Dialog
                            // then shows step 2_2 and calls dismiss again.
                            dismiss();
                            openMarketRequestStep2_2Dialog();
                        }
                        else
                            showFailed();
                        break;
                    case "GET_DETAILS":
                        new MyErrorController(getContext()).hideProgressbar();
                        svMarketRequestStep2_1.setVisibility(View.VISIBLE);
                        // A null, empty or "[]" reply is not parsed, and the detail views keep
                        // their layout text.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            enamad_type = marketDetails.get(0).getEnamad_type();
                            web_address = marketDetails.get(0).getWeb_address();
                            market_name_en = marketDetails.get(0).getSub_domain_en();
                            // The prefix and the market code are joined by string concatenation.
                            // For example, prefix "ab" and market code 7 give "ab7", which
                            // setDetails then converts for display.
                            web_name_fa = marketDetails.get(0).getWeb_prefix_fa() + marketDetails.get(0).getMarket_code();
                            setDetails();
                        }
                        break;
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error , String volleyTag){
                Log.i(TAG, "notifyError: "+ error);
                new MyErrorController(getContext()).hideProgressbar();
                // A failed code submission shows the failure sheet. Any other failed request, here
                // GET_DETAILS, reveals the form so the dialog does not stay blank.
                if ("SEND_ENAMAD_CODE".equals(volleyTag))
                    showFailed();
                else
                    svMarketRequestStep2_1.setVisibility(View.VISIBLE);
            }
            // No image requests are made here, so this callback has nothing to do.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
