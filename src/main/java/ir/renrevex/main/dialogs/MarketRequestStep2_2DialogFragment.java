/*
 * Runs one full-screen step of a market request for the user whose id is saved in the
 * "loginSharePref" preferences. When its view is built it fetches that user's market details and
 * shows the first entry's enamad code. The user then answers with one of two buttons. Each answer
 * is posted to the server and opens the next dialog: step 2_3 for "enamad_approved", or the help
 * dialog for "enamad_failed". Both requests go through one VolleyService, and the shared callback
 * tells the replies apart by tag ("GET_DETAILS" or "SET_RESULT"). Every request shows a progress
 * bar, which the callback hides.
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

public class MarketRequestStep2_2DialogFragment extends DialogFragment {
    /**
     * Stays null until a non-empty GET_DETAILS reply is parsed, and setDetails copies it into the
     * text view.
     */
    private String enamad_code;
    ArrayList<MarketDetails> marketDetails;
    ImageView ivMarketRequestStep2_2DialogBack;
    TextView tvMarketRequestStep2_2EnamadCode;
    Button btMarketRequestStep2_2Positive;
    Button btMarketRequestStep2_2Negative;
    ScrollView svMarketRequestStep2_2;

    private final String TAG = "MarketRequestStep2_2DF";
    Context mContext;
    SharedPreferences pref;
    /**
     * Holds -1 when no "user_id" is saved, and that value is still sent as "-1" in both requests.
     */
    long currentUserId;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Set by a button handler just before setRequestStepResult sends it. The SET_RESULT callback
     * later writes this same field to preferences, so a second click before the reply arrives
     * changes what gets stored.
     */
    private String user_claimed_result;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is built, because the service receives
        // mResultCallback at construction and would otherwise hold null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_market_request_step_2_2, container, false);
        // The callback uses mContext to hide the progress bar, so replies rely on this being
        // assigned before any request is sent.
        mContext = getContext();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = pref.getLong("user_id", -1);

        svMarketRequestStep2_2 = v.findViewById(R.id.sv_market_request_step_2_2);
        ivMarketRequestStep2_2DialogBack = v.findViewById(R.id.iv_market_request_step_2_2_back);
        tvMarketRequestStep2_2EnamadCode = v.findViewById(R.id.tv_market_request_step_2_2_enamad_code);
        btMarketRequestStep2_2Positive = v.findViewById(R.id.bt_market_request_step_2_2_positive);
        btMarketRequestStep2_2Negative = v.findViewById(R.id.bt_market_request_step_2_2_negative);

        ivMarketRequestStep2_2DialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btMarketRequestStep2_2Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next dialog opens at once, without waiting for the server's reply; the
                // status reaches preferences only if SET_RESULT succeeds.
                user_claimed_result = "enamad_approved";
                setRequestStepResult();
                openMarketRequestStep2_3Dialog();
                dismiss();
            }
        });

        btMarketRequestStep2_2Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_claimed_result = "enamad_failed";
                setRequestStepResult();
                openMarketRequestStep2_HelpDialog();
                dismiss();
            }
        });

        // Runs each time the view is created, so rebuilding the view fetches the details again.
        getMarketDetails();
        return v;
    }

    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);
        String getMarketDetailsUrl = "https://market-app.example/api/markets/get_details_by_user_id";
        Map<String, String> getMarketDetailsParams = new HashMap<>();
        // Concatenation turns the long id into a string, e.g. 42 becomes "42".
        getMarketDetailsParams.put("user_id", "" + currentUserId);
        // The "GET_DETAILS" tag is what notifySuccess switches on to route this reply.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, getMarketDetailsUrl, null, getMarketDetailsParams, "GET_DETAILS");
        // Each send shows its own progress bar, which every callback branch hides again.
        new MyErrorController(getContext()).showProgressbar();

    }


    private void setDetails() {
        Log.d(TAG, "setDetails");
        tvMarketRequestStep2_2EnamadCode.setText(enamad_code);
    }

    /**
     * The log text says "sendMetaTag", but this call posts the user id and the claimed result
     * under the "SET_RESULT" tag.
     */
    private void setRequestStepResult() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : " + currentUserId);

        String setRequestStepResultUrl = "https://market-app.example/api/markets/set_request_step_result";
        Map<String, String> setRequestStepResultParams = new HashMap<>();
        setRequestStepResultParams.put("user_id", currentUserId + "");
        setRequestStepResultParams.put("result", user_claimed_result);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, setRequestStepResultUrl, null, setRequestStepResultParams, "SET_RESULT");
        new MyErrorController(getContext()).showProgressbar();
    }

    private void openMarketRequestStep2_3Dialog() {
        Log.i(TAG, "openMarketRequestStep2_3Dialog");
        MarketRequestStep2_3DialogFragment marketRequestStep2_3DialogFragment = new MarketRequestStep2_3DialogFragment();
        // The tag string names this dialog in the activity's fragment manager; this method and its
        // caller both call dismiss.
        marketRequestStep2_3DialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketRequestStep2_3DF");
        dismiss();
    }

    private void openMarketRequestStep2_HelpDialog() {
        MarketRequestStep2HelpDialogFragment marketRequestStep2HelpDialogFragment = new MarketRequestStep2HelpDialogFragment();
        marketRequestStep2HelpDialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketRequestStep2HelpDF");
        dismiss();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(MarketRequestStep2_2DialogFragment.this.TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "GET_DETAILS":
                        new MyErrorController(mContext).hideProgressbar();
                        svMarketRequestStep2_2.setVisibility(View.VISIBLE);
                        // An empty body or "[]" skips parsing, which leaves the code text
                        // unchanged; the content is still made visible above.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            MarketDetailsParser marketDetailsParser = new MarketDetailsParser();
                            marketDetails = marketDetailsParser.parseJson(response);
                            // Only the first parsed entry is read, e.g. with two markets for the
                            // user only the first one's code is shown.
                            enamad_code = marketDetails.get(0).getEnamad_code();

                            setDetails();
                        }

                        break;
                    case "SET_RESULT":
                        new MyErrorController(mContext).hideProgressbar();
                        // The status is stored only after the server accepts the result; on error
                        // nothing is written.
                        pref.edit().putString("market_request_status", user_claimed_result).apply();
                        svMarketRequestStep2_2.setVisibility(View.VISIBLE);

                        Log.i(MarketRequestStep2_2DialogFragment.this.TAG, "SET_RESULT : " + response);
                        break;
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(MarketRequestStep2_2DialogFragment.this.TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                svMarketRequestStep2_2.setVisibility(View.VISIBLE);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

}
