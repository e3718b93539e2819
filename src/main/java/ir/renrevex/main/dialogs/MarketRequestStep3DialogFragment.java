/*
 * Runs the third step of a market request as a full-screen dialog. The step collects a tax code, a
 * sheba value and a vatable yes/no flag, and the submit button appears only while the confirm
 * checkbox is ticked. Submitting either warns about empty input or shows a summary sheet, and
 * approving that sheet POSTs the data through VolleyService with the tag "SET_TAX_DATA". The
 * callback built in onCreate reads the reply. An exact "ok" records "tax_done" in preferences and
 * hands over to the step 4 dialog, and any other reply is shown as a warning.
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketRequestStep3DialogFragment extends DialogFragment {
    /**
     * Used as the log tag and also as the node_tag that both help views pass to the blog dialog.
     */
    private final String TAG = "MarketRequestStep3DF";

    Context mContext;
    SharedPreferences pref;
    Resources res;
    VolleyService mVolleyService;
    long currentUserId;

    ScrollView svMarketRequestStep3;
    ImageView ivMarketRequestStep3DialogBack;
    CheckBox cbMarketRequestStep3Confirm, cbMarketRequestStep3VatableStatus;
    EditText etMarketRequestStep3TaxCode, etMarketRequestStep3Sheba;
    Button btMarketRequestStep3Submit;

    /**
     * vatable_status starts as "yes" and changes only when the checkbox listener fires. tax_code
     * and sheba stay null until their fields are first edited, and the submit check treats null
     * the same as empty.
     */
    private String vatable_status = "yes", tax_code, sheba;

    LinearLayoutCompat llMarketRequestStep3VatableHelp;
    FloatingActionButton fabMarketRequestStep3VatableHelp;

    /**
     * Stays null until initVolleyCallback runs, and VolleyService receives whatever value it holds
     * at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must be built before the service is created: with the order swapped,
        // VolleyService would get null and no reply could reach this dialog.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_market_request_step_3, container, false);
        mContext = getContext();
        // Reads the login preferences file. A missing user_id yields -1, and setTaxData sends that
        // value unchanged as "-1".
        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);
        res = getResources();
        currentUserId = pref.getLong("user_id", -1);

        svMarketRequestStep3 = view.findViewById(R.id.sv_market_request_step_3);
        ivMarketRequestStep3DialogBack = view.findViewById(R.id.iv_market_request_step_3_back);
        cbMarketRequestStep3Confirm = view.findViewById(R.id.cb_market_request_step_3_confirm);
        cbMarketRequestStep3VatableStatus = view.findViewById(R.id.cb_market_request_step_3_vatable_stataus);
        etMarketRequestStep3TaxCode = view.findViewById(R.id.et_market_request_step_3_tax_code);
        etMarketRequestStep3Sheba = view.findViewById(R.id.et_market_request_step_3_sheba);
        btMarketRequestStep3Submit = view.findViewById(R.id.bt_market_request_step_3_submit);
        llMarketRequestStep3VatableHelp = view.findViewById(R.id.ll_market_request_step_3_vatable_help);
        fabMarketRequestStep3VatableHelp = view.findViewById(R.id.fab_market_request_step_3_vatable_help);

        ivMarketRequestStep3DialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Ties submission to the confirmation. The button is GONE, not just invisible, while the
        // box is unchecked, so no tap can reach the submit handler.
        cbMarketRequestStep3Confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    btMarketRequestStep3Submit.setVisibility(View.VISIBLE);
                } else {
                    btMarketRequestStep3Submit.setVisibility(View.GONE);
                }
            }
        });

        // The only place the checkbox state becomes the "yes"/"no" string sent to the server.
        cbMarketRequestStep3VatableStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    vatable_status = "yes";
                } else {
                    vatable_status = "no";
                }
            }
        });

        etMarketRequestStep3TaxCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the full field text after every edit. Clearing the field leaves "" rather
                // than null, which the submit check also rejects.
                tax_code = etMarketRequestStep3TaxCode.getText().toString();
            }
        });

        etMarketRequestStep3Sheba.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                sheba = etMarketRequestStep3Sheba.getText().toString();
            }
        });

        btMarketRequestStep3Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects both never-typed (null) and cleared ("") values. Text made only of
                // spaces is not empty here and passes through.
                if (tax_code==null || tax_code.equals("") || sheba==null || sheba.equals("")) {
                    MyCustomBottomSheet.showOkWithHeader(
                            mContext,
                            null,
                            null,
                            res.getString(R.string.market_request_step_3_empty_data_warning_header),
                            res.getString(R.string.market_request_step_3_empty_data_warning_message),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    return null;
                                }
                            }
                    );
                } else {
                    String taxStatus;
                    // Picks one of two resource lines for the summary based on the current flag,
                    // so the sheet shows the state that will actually be sent.
                    if (Objects.equals(vatable_status, "yes")) {
                        taxStatus = res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_5_1);
                    } else {
                        taxStatus = res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_5_2);
                    }
                    String confirmMessage = res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_1) +
                            res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_2) +
                            res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_3) + "\n\n" +
                            res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_4) + "\n\n" +
                            taxStatus + "\n\n" +
                            res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_6) + "\n" +
                            tax_code + "\n\n" +
                            res.getString(R.string.market_request_step_3_empty_data_confirm_message_line_7) + "\n" +
                            sheba;
                    MyCustomBottomSheet.showYesNoWithHeader(
                            mContext,
                            null,
                            null,
                            res.getString(R.string.market_request_step_3_empty_data_confirm_header),
                            MyConvertors.enToFa(confirmMessage),
                            res.getString(R.string.market_request_step_3_empty_data_confirm_button),
                            res.getString(R.string.return_back),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // Only the confirm button submits. The return-back callback
                                    // below does nothing, which leaves the form as it was for
                                    // editing.
                                    setTaxData();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    return null;
                                }
                            }
                    );
                }
            }
        });

        llMarketRequestStep3VatableHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both help views open the same blog dialog keyed by this dialog's TAG.
                openNodeBlogDF(TAG);
            }
        });
        fabMarketRequestStep3VatableHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF(TAG);
            }
        });

        return view;
    }

    /**
     * Sends user_id as a decimal string along with the three form values. The reply is routed by
     * the "SET_TAX_DATA" tag to notifySuccess or notifyError, and both of those hide the progress
     * bar shown here.
     */
    private void setTaxData() {
        Log.i(TAG, "sendMetaTag");
        Log.d(TAG, " sendMetaTag user_id : "+currentUserId);
        String API = "https://api.market-app.example/api/markets/set_tax_data";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ""+currentUserId);
        params.put("tax_code", tax_code);
        params.put("tax_sheba", sheba);
        params.put("vatable_status", vatable_status);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, API, null, params, "SET_TAX_DATA");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * The next step is shown before this dialog dismisses itself, so the flow moves straight from
     * step 3 to step 4.
     */
    private void openMarketRequestStep4Dialog() {
        Log.i(TAG, "openMarketRequestStep4Dialog");
        MarketRequestStep4DialogFragment marketRequestStep4DF = new MarketRequestStep4DialogFragment();
        marketRequestStep4DF.show(requireActivity().getSupportFragmentManager(), "MarketRequestStep4DF");
        dismiss();
    }

    /**
     * Shows the text under a generic warning header with a single OK button whose callback does
     * nothing.
     */
    private void showError(String message) {

        MyCustomBottomSheet.showOkWithHeader(
                mContext,
                null,
                null,
                res.getString(R.string.warning),
                message,
                res.getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        return null;
                    }
                }
        );

    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag){
                Log.i(TAG, "notifySuccess : " + response);
                // Only the "SET_TAX_DATA" tag is handled, and replies carrying any other tag are
                // ignored.
                switch (tag) {
                    case "SET_TAX_DATA":
                        Log.i(TAG, "SET_TAX_DATA : " + response);
                        new MyErrorController(mContext).hideProgressbar();

                        // The reply must equal "ok" exactly. Any other body, including an empty
                        // one, is shown to the user as the error text.
                        if (Objects.equals(response, "ok")) {
                            // apply() writes in the background, and "tax_done" marks this step as
                            // finished for code that reads market_request_status.
                            pref.edit().putString("market_request_status", "tax_done").apply();
                            openMarketRequestStep4Dialog();
                        } else {
                            showError(response);
                        }
                        break;
                }
            }
            @Override
            public void notifyError(String method, VolleyError error, String tag){
                // Every transport or server error shows the same generic failure message, and the
                // input stays in place so the user can submit again.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                showError(res.getString(R.string.action_failed));
            }
            @Override
            public void deliverImageResponse(Bitmap bitmapRenreVex, String type) {
            }
        };
    }

    /**
     * The blog dialog gets a no-op return callback, and its arguments carry node_tag plus "from"
     * set to this dialog's name.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(returnValue -> {});
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundleFrag = new Bundle();
        bundleFrag.putString("node_tag", nodeTag);
        bundleFrag.putString("from", "MarketRequestStep3DF");
        nodeBlogDF.setArguments(bundleFrag);
    }
}
