/*
 * A bottom sheet that shows the signed-in user's current OTP and how many OTPs they may still set,
 * and lets them request a new one or open the recharge packs. onCreate builds the Volley callback
 * before it creates VolleyService, and onCreateView binds the views and sends the GET_OTP request.
 * Both responses come back through one callback object, which routes them by the function tag
 * passed with each request. The parsed first record fills maxOtpsAllowed and currentOtp, which the
 * set-new-OTP button then reads to decide whether to send SET_OTP or show a warning.
 */
package ir.renrevex.main.utils;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.RechargePacksDialogFragment;
import ir.renrevex.main.models.Otp;
import ir.renrevex.main.parsers.OtpParser;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MyOtpsCount extends BottomSheetDialogFragment
{

    private final String TAG = "MyOtpsCount";

    ImageView ivHeaderImage;
    LinearLayoutCompat llContent, llProgressbar;
    TextView tvCurrentOtp, tvMaxOtpsAllowed;
    Button btIncreaseCharge, btSetNewOtp;
    ProgressBar pbHeaderProgressbar;

    SharedPreferences pref;
    /**
     * Filled from the "user_id" preference and defaults to -1 when none is stored; it is sent to
     * the server as-is, so a missing login goes out as "-1".
     */
    long currentUserId;

    Resources res;

    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, and VolleyService receives it at construction
     * time.
     */
    MainActivity.VolleyResult mResultCallback = null;

    // Otp details
    int maxOtpsAllowed;
    /**
     * Holds the OTP from the last response; after GET_OTP, a server value of "-1" is replaced by
     * the do_not_have string.
     */
    String currentOtp;
    ArrayList<Otp> otpDetails;

    Context mContext;

    public static MyOtpsCount newInstance()
    {
        return new MyOtpsCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

        // This call must come before the VolleyService constructor below, or the service would be
        // built with a null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bottom_sheet_otps_count, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();

        res = getResources();
        // -1 is the fallback when the preference has no user id.
        currentUserId = pref.getLong("user_id", -1);

        // Set other dialog items
        ivHeaderImage = view.findViewById(R.id.iv_oc_header_image);
        llContent = view.findViewById(R.id.ll_oc_content);
        tvCurrentOtp = view.findViewById(R.id.tv_oc_current_otp);
        tvMaxOtpsAllowed = view.findViewById(R.id.tv_oc_max_otps_allowed);
        btSetNewOtp = view.findViewById(R.id.bt_oc_set_new_otp);
        btIncreaseCharge = view.findViewById(R.id.bt_oc_increase_charge);
        llProgressbar = view.findViewById(R.id.ll_oc_progressbar);
        pbHeaderProgressbar = view.findViewById(R.id.pb_oc_header_progressbar);

        // On a fresh instance maxOtpsAllowed is still 0 here, so the sheet shows 0 plus the suffix
        // until the GET_OTP response overwrites this text.
        tvMaxOtpsAllowed.setText(
                MyConvertors.enToFa(maxOtpsAllowed + " " + "عدد "));

        btIncreaseCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sheet closes before the recharge sheet opens, so the two sheets are never
                // shown together.
                dismiss(); // close current bottomSheetDialogFragment
                openRechargePacksDF();
            }
        });

        btSetNewOtp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A limit of 0 means no charge is left, so the user gets a warning sheet and no
                // request is sent; because the field starts at 0, a tap before GET_OTP returns
                // also lands here.
                if (maxOtpsAllowed == 0)
                {
                    String headerTxt = res.getString(R.string.no_otp_charge_warning_header);
                    String messageTxt = res.getString(R.string.no_otp_charge_warning_message);
                    MyCustomBottomSheet.showOkWithHeader(
                            mContext,
                            null,
                            null,
                            headerTxt,
                            messageTxt,
                            res.getString(R.string.ok),
                            new Callable<Void>()
                            {
                                @Override
                                public Void call()
                                {
                                    // The OK action has nothing further to do, so the callback
                                    // just returns null.
                                    return null;
                                }
                            });
                }
                else
                {
                    setNewOtp();
                }
            }
        });

        getCurrentOtp(); // get user current OTP from web service

        return view;
    }

    private void openRechargePacksDF()
    {
        RechargePacksDialogFragment rechargePacksDialogFragment = new RechargePacksDialogFragment();
        rechargePacksDialogFragment.show(requireActivity().getSupportFragmentManager(), "RechargePacksDF");

        Bundle bundle = new Bundle();
        // The "subject_operation" argument set to "max_otps_recharge" tells the recharge dialog
        // which kind of recharge it is offering.
        bundle.putString("subject_operation", "max_otps_recharge");
        rechargePacksDialogFragment.setArguments(bundle);
    }

    private void getCurrentOtp()
    {
        Log.i(TAG, "getOtp" );

        Map<String, String> lParams = new HashMap<>();
        // The id is sent as its decimal string; for example, 42 becomes "42".
        lParams.put("user_id", "" + currentUserId);

        String functionAddress = "https://app.example/api/users/get_current_otp";

        // The "GET_OTP" tag must match the case labels in notifySuccess and notifyError, or the
        // response would be ignored.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, functionAddress,
                null, lParams, "GET_OTP");
    }

    private void setNewOtp()
    {
        Log.i(TAG, "setNewOtp" );

        Map<String, String> lParams = new HashMap<>();
        lParams.put("user_id", "" + currentUserId);

        String functionAddress = "https://app.example/api/users/set_new_otp";

        // Sent with the "SET_OTP" tag; the button hides and the progress bar shows right after the
        // request is queued.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, functionAddress,
                null, lParams, "SET_OTP");

        // Show the progressBar to show the progress of set new OTP
        btSetNewOtp.setVisibility(View.GONE);
        // The button and progress bar are swapped back by the SET_OTP success or error callback.
        llProgressbar.setVisibility(View.VISIBLE);
    }

    // This method is used to manage and treat web service response
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            // if answer was ok
            @Override
            public void notifySuccess(String requestType, String response, String functionTag)
            {
                Log.i(TAG, "notifySuccess : " + response);

                // Any tag other than the two handled below falls through without touching the
                // views.
                switch (functionTag)
                {

                    case "GET_OTP":
                        // Show the content
                        llContent.setVisibility(View.VISIBLE);

                        // Hide the progressbar
                        pbHeaderProgressbar.setVisibility(View.GONE);
                        ivHeaderImage.setVisibility(View.VISIBLE);

                        // Only the first parsed record is read; both the limit and the OTP come
                        // from it.
                        otpDetails = new OtpParser().parseJson(response);
                        maxOtpsAllowed = otpDetails.get(0).getMax_otps_allowed();
                        currentOtp = otpDetails.get(0).getOtp();

                        // The server marks "no OTP yet" with "-1"; for example, a response OTP of
                        // "-1" is displayed as the do_not_have string rather than as a number.
                        if (Objects.equals(currentOtp, "-1"))
                            currentOtp = res.getString(R.string.do_not_have);

                        // Put the values into views
                        tvCurrentOtp.setText(MyConvertors.enToFa(currentOtp));
                        // The number is converted on its own and the localized count word is
                        // appended after a space, so a limit of 3 shows as the converted "3", then
                        // a space, then the count string.
                        tvMaxOtpsAllowed.setText(MyConvertors.enToFa(String.valueOf(maxOtpsAllowed))
                                + " " + res.getString(R.string.count)); // Puts the max OTPs allowed.
                        break;

                    case "SET_OTP":
                        // Hide the progressbar
                        llProgressbar.setVisibility(View.GONE);
                        btSetNewOtp.setVisibility(View.VISIBLE);

                        // This path reparses the response the same way as GET_OTP but applies no
                        // "-1" substitution, so the OTP is shown as returned.
                        otpDetails = new OtpParser().parseJson(response);
                        maxOtpsAllowed = otpDetails.get(0).getMax_otps_allowed();
                        currentOtp = otpDetails.get(0).getOtp();

                        // Put the values into views
                        tvCurrentOtp.setText(MyConvertors.enToFa(currentOtp));
                        tvMaxOtpsAllowed.setText(MyConvertors.enToFa(String.valueOf(maxOtpsAllowed))
                                + " " + res.getString(R.string.count)); // Puts the max OTPs allowed.
                        break;
                }
            }

            public void deliverImageResponse(Bitmap response, String functionTag) {

            }

            // if answer was an error
            @Override
            public void notifyError(String requestType, VolleyError error, String functionTag) {

                // Errors hide the progress bar of the failed request; the content stays as it was.
                Log.i(TAG , "notifyError: "+error);
                // Each failure hides only the spinner that belongs to its request; Objects.equals
                // also lets a null tag pass without throwing.
                if (Objects.equals(functionTag, "GET_OTP")) {
                    pbHeaderProgressbar.setVisibility(View.GONE);
                    ivHeaderImage.setVisibility(View.VISIBLE);
                } else if (Objects.equals(functionTag, "SET_OTP")) {
                    llProgressbar.setVisibility(View.GONE);
                    btSetNewOtp.setVisibility(View.VISIBLE);
                }
            }
        };

    }
}
