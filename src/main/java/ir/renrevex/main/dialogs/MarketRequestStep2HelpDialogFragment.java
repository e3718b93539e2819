/*
 * Full-screen dialog that shows the stored enamad code and web address of the current user's
 * market and records the user's verdict on them. In onCreate it builds a VolleyService around the
 * callback made by initVolleyCallback, so that callback must exist first. onCreateView then reads
 * the user id from the login preferences and sends a GET_DETAILS request, and its reply fills the
 * two text views. Each action button posts a result with a SET_RESULT request and moves to the
 * next step dialog at once. When that reply arrives, the callback copies the same result into the
 * market_request_status preference.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarketRequestStep2HelpDialogFragment extends DialogFragment {
    private final String TAG = "MarketRequestStep2Help";
    Context mContext;
    VolleyService mVolleyService;
    ScrollView svMarketRequestStep2Help;
    SharedPreferences pref;
    long currentUserId;
    ImageView ivMarketRequestStep2HelpDialogBack;
    TextView tvMarketRequestStep2HelpEnamadCode, tvMarketRequestStep2HelpEnamadWebAddress;
    Button btMarketRequestStep2HelpPositive, btMarketRequestStep2HelpChangeEnamadCode;
    ArrayList<MarketDetails> marketDetails;
    private String enamad_code , enamad_web_address;
    /**
     * Set by the clicked button just before setRequestStepResult runs. The SET_RESULT callback
     * reads it again to store in preferences, so it has to keep the same value between sending the
     * request and getting the reply.
     */
    String user_claimed_result;
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        // Overridden so every instance opens with the full-screen dialog style instead of the
        // default dialog theme.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the VolleyService is built, because the service is given
        // mResultCallback, which stays null until initVolleyCallback assigns it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_market_request_step_2_help, container, false);
        mContext = getContext();
        SharedPreferences prefs = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        pref = prefs;
        // Falls back to -1 when no user_id is stored, and that -1 is then sent as the string "-1"
        // in every request parameter map.
        currentUserId = prefs.getLong("user_id", -1);

        svMarketRequestStep2Help = rootView.findViewById(R.id.sv_market_request_step_2_help);
        ivMarketRequestStep2HelpDialogBack = rootView.findViewById(R.id.iv_market_request_step_2_help_back);
        tvMarketRequestStep2HelpEnamadCode = rootView.findViewById(R.id.tv_market_request_step_2_help_enamad_code);
        tvMarketRequestStep2HelpEnamadWebAddress = rootView.findViewById(R.id.tv_market_request_step_2_help_enamad_web_address);
        btMarketRequestStep2HelpPositive = rootView.findViewById(R.id.bt_market_request_step_2_help_positive);
        btMarketRequestStep2HelpChangeEnamadCode = rootView.findViewById(R.id.bt_market_request_step_2_help_change_enamad_code);

        ivMarketRequestStep2HelpDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btMarketRequestStep2HelpPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user confirms the shown code, so the approved result is posted and the flow
                // goes on to the step 2_3 dialog without waiting for the server's reply.
                user_claimed_result = "enamad_approved";
                setRequestStepResult();
                openMarketRequestStep2_3DF();
            }
        });

        btMarketRequestStep2HelpChangeEnamadCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user rejects the code, so the failed result is posted and the flow goes back
                // to step 2_1, where a new code can be entered.
                user_claimed_result = "enamad_failed";
                setRequestStepResult();
                openMarketRequestsStep2_1DF();
            }
        });
        // Details are requested on each view creation. The callback reveals the scroll view
        // whether this request succeeds or fails.
        getMarketDetails();
        return rootView;
    }
    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);
        Map<String, String> mapParams;
        mapParams = new HashMap<>();
        mapParams.put("user_id", "" + currentUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shop.example/api/markets/get_details_by_user_id", null, mapParams,"GET_DETAILS");
        // The progress bar is shown after the request is queued. Every branch of the callback for
        // these tags hides it again.
        new MyErrorController(getContext()).showProgressbar();
    }

    private void setDetails() {
        Log.d(TAG, "setDetails");
        // Called only after a non-empty reply has been parsed, so the views keep their layout text
        // when the server returns nothing.
        tvMarketRequestStep2HelpEnamadCode.setText(enamad_code);
        tvMarketRequestStep2HelpEnamadWebAddress.setText(enamad_web_address);
    }
    private void setRequestStepResult() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : " + currentUserId);
        Map<String, String> mapParams;
        mapParams = new HashMap<>();
        mapParams.put("user_id", "" + currentUserId);
        mapParams.put("result", user_claimed_result);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://shop.example/api/markets/set_request_step_result", null, mapParams,"SET_RESULT");
        new MyErrorController(getContext()).showProgressbar();
    }

    private void openMarketRequestStep2_3DF() {
        Log.i(TAG,"openMarketRequestStep3Dialog");
        MarketRequestStep2_3DialogFragment marketRequestStep2_3DF = new MarketRequestStep2_3DialogFragment();
        marketRequestStep2_3DF.show(requireActivity().getSupportFragmentManager(), "MarketRequestStep2_3DF");
        // Dismissed after the next dialog is shown, so only the new step stays on screen.
        dismiss();
    }
    private void openMarketRequestsStep2_1DF() {
        Bundle args = new Bundle();
        MarketRequestStep2_1DialogFragment marketRequestStep2_1DF = new MarketRequestStep2_1DialogFragment();
        marketRequestStep2_1DF.show(requireActivity().getSupportFragmentManager(), "MarketRequestStp2_1DF");
        // get_details set to false makes step 2_1 skip its own details request and open straight
        // on the code form, with its hint views hidden.
        args.putBoolean("get_details", false);
        marketRequestStep2_1DF.setArguments(args);
        dismiss();
    }

    /**
     * Stays null until initVolleyCallback runs in onCreate.
     */
    MainActivity.VolleyResult mResultCallback = null;

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response , String volleyTag) {
                Log.i(TAG, "notifySuccess : " + response);


                // Dispatches on the tag passed to sendVolleyMultiPartRequest when each request was
                // sent.
                switch (volleyTag){
                    case "GET_DETAILS":
                        new MyErrorController(getContext()).hideProgressbar();
                        svMarketRequestStep2Help.setVisibility(View.VISIBLE);
                        // A null, empty or "[]" reply is not parsed. Otherwise only the first
                        // parsed MarketDetails entry supplies the code and web address.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            enamad_code = marketDetails.get(0).getEnamad_code();
                            enamad_web_address = marketDetails.get(0).getWeb_address();
                            setDetails();
                        }
                        break;
                    case "SET_RESULT":
                        Log.i(TAG, "SET_RESULT : " + response);
                        // Writes the same value that was posted. This runs only on a successful
                        // reply, so a failed SET_RESULT leaves the stored status unchanged.
                        pref.edit().putString("market_request_status", user_claimed_result).apply();
                        new MyErrorController(mContext).hideProgressbar();
                        break;
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error , String volleyTag){
                Log.i(TAG, "notifyError: "+ error);
                new MyErrorController(mContext).hideProgressbar();
                // Only a GET_DETAILS failure reveals the scroll view. A SET_RESULT failure only
                // hides the progress bar, because this dialog has already moved on.
                if ("GET_DETAILS".equals(volleyTag)) {
                    svMarketRequestStep2Help.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
