/*
 * Loads the signed-in user's market details from the server and shows them as a license card in a
 * full-screen dialog. onCreate builds the Volley callback first and then the VolleyService that
 * delivers results to it. onCreateView binds the views, reads the user id from the login
 * preferences and sends a POST tagged "GET_DETAILS" while a progress bar is shown. The callback
 * hides the progress bar, parses the reply into fields and calls setLicense, which copies those
 * fields into the text views.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarketLicenseDialogFragment extends DialogFragment {
    private final String TAG = "MarketLicenseDF";
    Context mContext;
    SharedPreferences pref;
    Resources res;
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; VolleyService receives this reference when it is
     * constructed.
     */
    MainActivity.VolleyResult mResultCallback = null;

    ScrollView svMarketLicense;
    ImageView ivMarketLicenseDialogBack;
    TextView tvMarketLicenseUserName , tvMarketLicenseInquiryId , tvMarketLicenseSubDomainEn
            , tvMarketLicenseWebAddress, tvMarketLicenseWebNameFa, tvMarketLicenseWebNameEn;
    Button btMarketLicenseRegulations;

    private String market_user_name, market_user_inquiry_id, sub_domain_en, web_address, web_name_fa, web_name_en;
    ArrayList<MarketDetails> marketDetails;
    long currentUserId, market_id;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must be built before the service, or the service would be created with a
        // null callback and no result would reach this dialog.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_market_license, container, false);

        mContext = this.getContext();
        // A missing "user_id" yields -1, and that value is still sent to the server as the string
        // "-1".
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = mContext.getResources();
        currentUserId = pref.getLong("user_id", -1);

        svMarketLicense = rootView.findViewById(R.id.sv_market_license);

        ivMarketLicenseDialogBack = rootView.findViewById(R.id.iv_market_license_back);
        tvMarketLicenseUserName = rootView.findViewById(R.id.tv_market_license_user_name);
        tvMarketLicenseInquiryId = rootView.findViewById(R.id.tv_market_license_inquiry_id);
        tvMarketLicenseSubDomainEn = rootView.findViewById(R.id.tv_market_license_sub_domain_en);
        tvMarketLicenseWebAddress = rootView.findViewById(R.id.tv_market_license_web_address);
        tvMarketLicenseWebNameFa = rootView.findViewById(R.id.tv_market_license_web_name_fa);
        tvMarketLicenseWebNameEn= rootView.findViewById(R.id.tv_market_license_web_name_en);
        btMarketLicenseRegulations = rootView.findViewById(R.id.bt_market_license_regulations);

        ivMarketLicenseDialogBack.setOnClickListener(v -> dismiss());
        btMarketLicenseRegulations.setOnClickListener(v -> {
        });

        // The request is sent on each view creation, so a recreated view fetches the details
        // again.
        getMarketDetails();

        return rootView;
    }

    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);

        String mURL = "https://market.example/api/markets/get_details_by_user_id";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("user_id", currentUserId+"");
        // The "GET_DETAILS" tag is what notifySuccess switches on; no headers are passed.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, mURL, null, mParams, "GET_DETAILS");
        // The progress bar stays up until notifySuccess or notifyError hides it.
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Reads only the fields set in notifySuccess, so it has to run after they are assigned.
     */
    private void setLicense(){
        Log.d(TAG, "setLicense web_name_fa: " + web_name_fa);
        tvMarketLicenseUserName.setText(market_user_name);
        tvMarketLicenseInquiryId.setText(market_user_inquiry_id);
        tvMarketLicenseSubDomainEn.setText(sub_domain_en);
        tvMarketLicenseWebAddress.setText(web_address);
        tvMarketLicenseWebNameFa.setText(MyConvertors.enToFa(web_name_fa));
        tvMarketLicenseWebNameEn.setText(web_name_en);
    }
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                // Replies carrying any other tag fall through the switch and are ignored.
                switch (tag) {
                    case "GET_DETAILS":
                        new MyErrorController(getContext()).hideProgressbar();
                        // The scroll view is shown even when the reply is empty, leaving the
                        // layout without server data.
                        svMarketLicense.setVisibility(View.VISIBLE);

                        // An empty string or the JSON text "[]" is not parsed, so the fields and
                        // views keep their previous values.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            MarketDetailsParser marketDetailsParser = new MarketDetailsParser();
                            marketDetails = marketDetailsParser.parseJson(response);

                            // Only the first parsed entry is read; any further entries are
                            // ignored.
                            market_id = marketDetails.get(0).getMarket_id();
                            market_user_name = marketDetails.get(0).getMarket_user_role_code();
                            market_user_inquiry_id = marketDetails.get(0).getMarket_user_inquiry_id();
                            sub_domain_en = marketDetails.get(0).getSub_domain_en();
                            web_address = marketDetails.get(0).getWeb_address();
                            // The Persian name is the web prefix followed by the market code, e.g.
                            // prefix "A" and code "12" give "A12", which setLicense then passes
                            // through MyConvertors.enToFa.
                            web_name_fa = marketDetails.get(0).getWeb_prefix_fa() + marketDetails.get(0).getMarket_code();
                            // The English web name reuses the sub-domain value.
                            web_name_en = marketDetails.get(0).getSub_domain_en();

                            setLicense();
                        }
                        break;
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // On failure only the progress bar is hidden; the scroll view is not made visible.
                new MyErrorController(getContext()).hideProgressbar();
            }
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
