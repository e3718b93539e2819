/*
 * Shows a full-screen dialog with the market details fetched for the stored user id, and lets the
 * user pause or resume that market. onCreate builds the Volley callback and service. onCreateView
 * wires the back, web and pause/unpause controls, then posts a GET_DETAILS request. The shared
 * callback copies the first parsed record into private fields, and setDetails pushes those fields
 * into the views. Pause and unpause post the stored market_id, and on success they trigger a new
 * GET_DETAILS so the buttons and status texts follow the server's state.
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

/**
 * Keeps the last fetched market record as plain fields. Until the first non-empty GET_DETAILS
 * reply they keep their defaults (null, false or 0), so any handler that reads them earlier sees
 * those defaults.
 */
public class MarketDetailsDialogFragment extends DialogFragment {

    private final String TAG = "MarketDetailsDF";

    Context mContext;
    Resources res;
    VolleyService mVolleyService;
    /**
     * Created in initVolleyCallback and handed to VolleyService in onCreate, so it is null only
     * before onCreate runs.
     */
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    /**
     * Login user id read from preferences, or -1 when no id was saved; it is sent as text, so a
     * missing id goes out as "-1".
     */
    long currentUserId;

    /**
     * Result of the last GET_DETAILS parse; only the element at index 0 is ever read.
     */
    ArrayList<MarketDetails> marketDetails;

    ScrollView svMarketDetails;
    ImageView ivMarketDetailsDialogBack;
    LinearLayoutCompat llMarketBanner;
    FloatingActionButton fabMarketShowWeb;

    TextView tvMarketMarketCode, tvMarketMarketRequestStatusFa;
    TextView tvMarketWebShowingFa, tvMarketListShowingFa;
    TextView tvMarketGatewayConnectionFa, tvMarketMembershipStatusFa;
    private String membership_status_fa;

    Button btMarketPause, btMarketUnpause;

    TextView tvMarketEnamadType, tvMarketEnamadAddress;
    TextView tvMarketEnamadNameEn, tvMarketEnamadNameFa;

    TextView tvMarketBannerFake1Phone, tvMarketBannerFake1Password;
    TextView tvMarketBannerFake2Phone, tvMarketBannerFake2Password;

    TextView tvMarketGatewayOperator, tvMarketGatewayName;


    private String web_address;
    private String market_code;
    private String market_request_status_fa;
    private String market_request_status;
    private String web_showing_status_fa;
    private String list_showing_status_fa;
    /**
     * Combined with market_request_status equal to "approved" in setDetails to decide whether
     * either pause button may appear.
     */
    private boolean can_request_market;
    private String gateway_connection_status_fa;

    private String enamad_type;
    private String market_name_en;
    private String web_name_fa;
    /**
     * Compared with "23" in setDetails to choose between hiding the banner and filling it.
     */
    private String market_user_role_code;

    private String fake_user_1_phone;
    private String fake_user_1_password;
    private String fake_user_2_phone;
    private String fake_user_2_password;


    private String gateway_operators;

    /**
     * Picks which of the two buttons is visible once the market is approved and can_request_market
     * is true.
     */
    private boolean market_paused;

    /**
     * Id sent by pause_market and unpause_market; it stays 0 until a non-empty GET_DETAILS reply
     * sets it.
     */
    long market_id;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback has to exist before VolleyService is constructed, because the service
        // receives the reference at that point; swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_fragment_market_details, container, false);
        mContext = getContext();
        // requireActivity throws if the fragment is not attached, so this must run while the view
        // is being created for a live activity.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = mContext.getResources();


        // With no saved id the default -1 is used, and getMarketDetails later sends it as the
        // string "-1".
        currentUserId = pref.getLong("user_id", -1);

        svMarketDetails = root.findViewById(R.id.sv_market_details);
        ivMarketDetailsDialogBack = root.findViewById(R.id.iv_market_details_back);
        llMarketBanner = root.findViewById(R.id.ll_market_banner);

        fabMarketShowWeb = root.findViewById(R.id.fab_market_show_web);

        tvMarketMarketCode = root.findViewById(R.id.tv_market_market_code);
        tvMarketMarketRequestStatusFa = root.findViewById(R.id.tv_market_market_request_status_fa);
        tvMarketWebShowingFa = root.findViewById(R.id.tv_market_web_showing_status_fa);

        tvMarketListShowingFa = root.findViewById(R.id.tv_market_list_showing_status_fa);
        tvMarketGatewayConnectionFa = root.findViewById(R.id.tv_market_gateway_connection_status_fa);

        tvMarketMembershipStatusFa = root.findViewById(R.id.tv_market_membership_status_fa);

        btMarketPause = root.findViewById(R.id.bt_market_pause);
        btMarketUnpause = root.findViewById(R.id.bt_market_unpause);

        tvMarketEnamadType = root.findViewById(R.id.tv_market_enamad_type);
        tvMarketEnamadAddress = root.findViewById(R.id.tv_market_enamad_address);
        tvMarketEnamadNameEn = root.findViewById(R.id.tv_market_enamad_name_en);
        tvMarketEnamadNameFa = root.findViewById(R.id.tv_market_enamad_name_fa);

        tvMarketBannerFake1Phone = root.findViewById(R.id.tv_market_banner_fake_1_phone);
        tvMarketBannerFake1Password = root.findViewById(R.id.tv_market_banner_fake_1_password);
        tvMarketBannerFake2Phone = root.findViewById(R.id.tv_market_banner_fake_2_phone);
        tvMarketBannerFake2Password = root.findViewById(R.id.tv_market_banner_fake_2_password);

        tvMarketGatewayOperator = root.findViewById(R.id.tv_market_gateway_operator);
        tvMarketGatewayName = root.findViewById(R.id.tv_market_gateway_name);


        ivMarketDetailsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        fabMarketShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // web_address stays null until details load, so taps before the first successful
                // reply do nothing.
                if (web_address == null) {
                    return;
                }
                String webUrl = "https://" + web_address;
                openWeb(webUrl);
            }
        });


        btMarketPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause goes through a two-step confirmation bottom sheet; the first callable runs
                // pause_market and the second does nothing and returns null.
                MyCustomBottomSheet.showTwoConfirmedYesNoWithHeader(mContext, TAG,
                        null, null,
                        res.getString(R.string.market_pause_confirm_header), null, "",
                        res.getString(R.string.market_pause_confirm_1),
                        res.getString(R.string.market_pause_confirm_1_after),
                        "MarketPauseBS", "",
                        res.getString(R.string.market_pause_confirm_2),
                        res.getString(R.string.market_pause_confirm_2_after),
                        "AT_MARKET_REQUEST",
                        res.getString(R.string.next), res.getString(R.string.leave),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                pause_market();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        btMarketUnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unpause sends its request straight away, with no confirmation step.
                unpause_market();
            }
        });

        // Details are requested every time the view is created, so a recreated view fetches them
        // again.
        getMarketDetails();


        return root;
    }

    private void openWeb(String webUrl) {
        Log.i(TAG, "openWeb webUrl : " + webUrl);
        // The URL reaches the web dialog through its arguments bundle under the "webUrl" key.
        Bundle bundle = new Bundle();
        WebViewDialogFragment webViewDialogFragment = new WebViewDialogFragment();
        webViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "WebViewFragment");
        bundle.putString("webUrl", webUrl);
        webViewDialogFragment.setArguments(bundle);
    }

    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);
        Map<String, String> params = new HashMap<String, String>();
        // Request params are strings, so the long id is concatenated into decimal text; for
        // example 42 becomes "42".
        params.put("user_id", "" + currentUserId);
        // The "GET_DETAILS" tag is what routes the reply to the matching case in notifySuccess and
        // notifyError.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://market-api.example/api/markets/get_details_by_user_id", null, params, "GET_DETAILS");
        // The progress bar is hidden when GET_DETAILS succeeds or fails.
        MyErrorController myErrorController = new MyErrorController(getContext());
        myErrorController.showProgressbar();
    }

    /**
     * Sends market_id as text. market_paused is not changed locally; the UI updates only after the
     * PAUSE_MARKET success triggers a new GET_DETAILS.
     */
    private void pause_market() {
        Log.i(TAG, "pause_market()");
        Map<String, String> params = new HashMap<String, String>();
        params.put("market_id", "" + market_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://market-api.example/api/markets/pause_market_by_id", null, params, "PAUSE_MARKET");
    }

    /**
     * Mirrors pause_market with its own endpoint; its "UNPAUSE_MARKET" success also triggers a new
     * GET_DETAILS.
     */
    private void unpause_market() {
        Log.i(TAG, "unpause_market()");
        Map<String, String> params = new HashMap<String, String>();
        params.put("market_id", "" + market_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://market-api.example/api/markets/unPause_market_by_id", null, params, "UNPAUSE_MARKET");
    }


    private void setDetails() {
        Log.d(TAG, "setDetails web_name_fa: " + web_name_fa);
        // Buttons appear only for an approved market that can be requested. For example,
        // "approved" with can_request_market false hides both buttons, and a null status hides
        // both because Objects.equals accepts null.
        if (Objects.equals(market_request_status, "approved") && can_request_market) {
            if (market_paused) {
                btMarketUnpause.setVisibility(View.VISIBLE);
                btMarketPause.setVisibility(View.GONE);
            } else {
                btMarketUnpause.setVisibility(View.GONE);
                btMarketPause.setVisibility(View.VISIBLE);
            }
        } else {
            btMarketUnpause.setVisibility(View.GONE);
            btMarketPause.setVisibility(View.GONE);
        }
        tvMarketMarketCode.setText(MyConvertors.enToFa(market_code));
        tvMarketMembershipStatusFa.setText(membership_status_fa);
        tvMarketMarketRequestStatusFa.setText(market_request_status_fa);
        tvMarketWebShowingFa.setText(web_showing_status_fa);
        tvMarketListShowingFa.setText(list_showing_status_fa);
        tvMarketGatewayConnectionFa.setText(gateway_connection_status_fa);

        tvMarketEnamadType.setText(enamad_type);
        // The address line shows the same web_address value that the floating button opens.
        tvMarketEnamadAddress.setText(web_address);
        tvMarketEnamadNameEn.setText(market_name_en);
        tvMarketEnamadNameFa.setText(MyConvertors.enToFa(web_name_fa));

        // Operator and gateway name are set here and again with the same values in the banner
        // branch, so they are filled whether or not the banner is shown.
        tvMarketGatewayOperator.setText(MyConvertors.enToFa(gateway_operators));
        tvMarketGatewayName.setText(MyConvertors.enToFa(web_name_fa));



        // A role code of "23" hides the whole banner. Any other value, null included, shows the
        // banner and fills the two phone and password pairs.
        if(Objects.equals(market_user_role_code, "23")){
            llMarketBanner.setVisibility(View.GONE);
        }else{
            llMarketBanner.setVisibility(View.VISIBLE);
            tvMarketBannerFake1Phone.setText(MyConvertors.enToFa(fake_user_1_phone));
            tvMarketBannerFake1Password.setText(MyConvertors.enToFa(fake_user_1_password));
            tvMarketBannerFake2Phone.setText(MyConvertors.enToFa(fake_user_2_phone));
            tvMarketBannerFake2Password.setText(MyConvertors.enToFa(fake_user_2_password));

            tvMarketGatewayOperator.setText(MyConvertors.enToFa(gateway_operators));
            tvMarketGatewayName.setText(MyConvertors.enToFa(web_name_fa));
        }
    }


    /**
     * volleyresult
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);

                switch (tag) {
                    case "GET_DETAILS":
                        MyErrorController myErrorController = new MyErrorController(getContext());
                        myErrorController.hideProgressbar();


                        // The scroll view is made visible even for an empty reply, which then
                        // leaves the layout showing whatever its views already hold.
                        svMarketDetails.setVisibility(View.VISIBLE);
                        // A null, empty or "[]" reply leaves every field and view unchanged,
                        // including market_id.
                        if (response == null || response.equals("") || response.equals("[]")) {

                        } else {
                            // Only the first parsed record is read into the fields below.
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            market_id = marketDetails.get(0).getMarket_id();
                            market_code = marketDetails.get(0).getMarket_code();
                            membership_status_fa = marketDetails.get(0).getMembership_status_fa();
                            can_request_market = marketDetails.get(0).can_request_market();
                            market_request_status = marketDetails.get(0).getMarket_request_status();
                            market_request_status_fa = marketDetails.get(0).getMarket_request_status_fa();
                            web_showing_status_fa = marketDetails.get(0).getWeb_showing_status_fa();
                            list_showing_status_fa = marketDetails.get(0).getList_showing_status_fa();
                            gateway_connection_status_fa = marketDetails.get(0).getGateway_connection_status_fa();

                            enamad_type = marketDetails.get(0).getEnamad_type();
                            web_address = marketDetails.get(0).getWeb_address();
                            market_name_en = marketDetails.get(0).getSub_domain_en();
                            // The Persian name is the prefix with the market code appended; for
                            // example prefix "P" and code "105" give "P105", which is shown in
                            // both name views.
                            web_name_fa =  marketDetails.get(0).getWeb_prefix_fa() + marketDetails.get(0).getMarket_code();

                            fake_user_1_phone = marketDetails.get(0).getFake_user_one_phone();
                            // Both password fields take the same getFake_user_otp value from the
                            // record.
                            fake_user_1_password = marketDetails.get(0).getFake_user_otp();
                            fake_user_2_phone = marketDetails.get(0).getFake_user_two_phone();
                            fake_user_2_password = marketDetails.get(0).getFake_user_otp();

                            gateway_operators = marketDetails.get(0).getGateway_operator();

                            market_user_role_code = marketDetails.get(0).getMarket_user_role_code();

                            // setDetails runs only after every field has been copied, because it
                            // reads all of them.
                            market_paused = marketDetails.get(0).isPaused();
                            setDetails();
                        }
                        break;
                    case "PAUSE_MARKET":
                    // Both outcomes refetch the details, which re-runs setDetails and flips which
                    // button is visible. The progress bar is shown again while that fetch is
                    // running.
                    case "UNPAUSE_MARKET":
                        getMarketDetails();
                        break;

                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors for every tag are logged and nothing is retried. A GET_DETAILS error
                // also hides the progress bar.
                Log.i(TAG, "notifyError: " + error);
                // The constant-first equals keeps a null tag from throwing here.
                if ("GET_DETAILS".equals(tag)) {
                    new MyErrorController(getContext()).hideProgressbar();
                }
            }

            // This dialog sends no image requests through this callback, so image responses are
            // ignored.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
