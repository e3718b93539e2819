/*
 * Runs the next step of the market request. It loads the current user's market details, shows the
 * first entry's web address, and waits for the user to confirm. Confirming posts
 * "enamad_logo_appeared" to the server. Only a successful reply stores that status in preferences
 * and replaces this dialog with step 3. As in step 2_2, one VolleyService and one callback carry
 * both requests, told apart by the "GET_DETAILS" and "SET_RESULT" tags. The user id comes from the
 * "loginSharePref" preferences and is -1 when absent.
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

import androidx.annotation.Nullable;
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

public class MarketRequestStep2_3DialogFragment extends DialogFragment {
    ArrayList<MarketDetails> marketDetails;
    ImageView ivMarketRequestStep2_3DialogBack;
    TextView tvMarketRequestStep2_3EnamadWebAddress;
    Button btMarketRequestStep2_3Confirm;
    ScrollView svMarketRequestStep2_3;
    /**
     * Null until a non-empty GET_DETAILS reply arrives; setDetails shows it in the text view.
     */
    private String enamad_web_address;

    private final String TAG = "MarketRequestStep2_3";
    Context mContext;
    SharedPreferences pref;
    long currentUserId;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the callback first matters because VolleyService keeps the callback it is given
        // when it is constructed.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_market_request_step_2_3, container, false);
        mContext = getContext();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Both requests send this id, including -1 when no user is saved.
        currentUserId = pref.getLong("user_id", -1);

        svMarketRequestStep2_3 = v.findViewById(R.id.sv_market_request_step_2_3);
        ivMarketRequestStep2_3DialogBack = v.findViewById(R.id.iv_market_request_step_2_3_back);
        tvMarketRequestStep2_3EnamadWebAddress = v.findViewById(R.id.tv_market_request_step_2_3_enamad_web_address);
        btMarketRequestStep2_3Confirm = v.findViewById(R.id.bt_market_request_step_2_3_confirm);

        ivMarketRequestStep2_3DialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btMarketRequestStep2_3Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sends the request; the move to step 3 happens in the SET_RESULT success
                // branch, so a failed post leaves the user here to press again.
                setRequestStepResult("enamad_logo_appeared");

            }
        });
        // Fetching on every view creation keeps the shown address in step with the server each
        // time the dialog is rebuilt.
        getMarketDetails();
        return v;
    }

    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);
        String getMarketDetailsUrl = "https://market-app.example/api/markets/get_details_by_user_id";
        Map<String, String> getMarketDetailsParams = new HashMap<>();
        getMarketDetailsParams.put("user_id", "" + currentUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, getMarketDetailsUrl, null, getMarketDetailsParams, "GET_DETAILS");
        new MyErrorController(getContext()).showProgressbar();

    }


    private void setDetails() {
        Log.d(TAG, "setDetails");
        tvMarketRequestStep2_3EnamadWebAddress.setText(enamad_web_address);
    }

    /**
     * Unlike step 2_2, the result arrives as a parameter, so no field must be set before the call.
     */
    private void setRequestStepResult(String result) {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : " + currentUserId);

        String setRequestStepResultUrl = "https://market-app.example/api/markets/set_request_step_result";
        Map<String, String> setRequestStepResultParams = new HashMap<>();
        setRequestStepResultParams.put("user_id", currentUserId + "");
        setRequestStepResultParams.put("result", result);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, setRequestStepResultUrl, null, setRequestStepResultParams, "SET_RESULT");
        new MyErrorController(getContext()).showProgressbar();
    }

    private void openMarketRequestStep3Dialog() {
        Log.i(TAG, "openMarketRequestStep3Dialog");
        // The dialog is dismissed before the next one is shown; requireActivity below throws if
        // the fragment is no longer attached.
        dismiss();
        MarketRequestStep3DialogFragment marketRequestStep3DialogFragment = new MarketRequestStep3DialogFragment();
        marketRequestStep3DialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketRequestStp3DF");
    }


    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(MarketRequestStep2_3DialogFragment.this.TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "GET_DETAILS":
                        new MyErrorController(getContext()).hideProgressbar();
                        svMarketRequestStep2_3.setVisibility(View.VISIBLE);
                        // Empty or "[]" replies leave the address text untouched, but the content
                        // was already made visible.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            MarketDetailsParser marketDetailsParser = new MarketDetailsParser();
                            marketDetails = marketDetailsParser.parseJson(response);
                            // Reads only the first parsed entry's web address.
                            enamad_web_address = marketDetails.get(0).getWeb_address();
                            setDetails();
                        }

                        break;
                    case "SET_RESULT":
                        Log.i(MarketRequestStep2_3DialogFragment.this.TAG, "SET_RESULT : " + response);
                        // This literal must match the value sent by the confirm button, since the
                        // reply itself is not read.
                        pref.edit().putString("market_request_status", "enamad_logo_appeared").apply();
                        svMarketRequestStep2_3.setVisibility(View.VISIBLE);
                        new MyErrorController(mContext).hideProgressbar();
                        // The reply can arrive after the dialog has been removed; without this
                        // check, requireActivity inside openMarketRequestStep3Dialog would throw.
                        if (isAdded())
                            openMarketRequestStep3Dialog();
                        break;
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(MarketRequestStep2_3DialogFragment.this.TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                svMarketRequestStep2_3.setVisibility(View.VISIBLE);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

}
