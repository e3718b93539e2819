/*
 * Lets the user pick how many days a private link stays valid, then passes that choice with every
 * value it received to PrivateLinkInvoiceDialogFragment. onCreate copies the link details from the
 * arguments, onCreateView bounds the NumberPicker with limits stored in loginSharePref and tracks
 * its value in expiringDays, and the submit button builds the arguments bundle for the invoice
 * dialog. When the invoice reports "close", this dialog forwards "close" to its own Returning
 * listener, if it has one, and dismisses itself, so the chain closes from the last dialog
 * backwards.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.Returning;

import java.util.Objects;

public class PrivateLinkTimingDialogFragment extends DialogFragment {
    private final String TAG = "PrivateLinkTimingDF";

    String from;// from received from fragment bundle

    long targetUserId;
    int amount;
    String introduction;

    String mainFileUriString;
    int mainFileCost;
    boolean downloadIsFree;
    String message;
    String presentFileUriString;
    int presentFileCost;

    SharedPreferences pref;

    //private link duration variables
    int expiringDaysMax, expiringDaysMin, expiringDaysDefault;
    /**
     * Days sent to the invoice dialog; it starts at the default so submitting without touching the
     * picker still sends that default.
     */
    int expiringDays;

    Context mContext;
    Resources res;

    Button btPrivateLinkTimingSubmit, btPrivateLinkTimingBack;
    NumberPicker npPrivateLinkTiming;
    InputMethodManager imm;
    Returning returning;

    /**
     * Leaves returning null, which is why the close path checks it before forwarding.
     */
    public PrivateLinkTimingDialogFragment() {
    }

    /**
     * Receives the listener told when the flow behind this dialog closes; it is kept only in this
     * field, not in the arguments bundle.
     */
    public PrivateLinkTimingDialogFragment(Returning fragment) {
        returning = fragment;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return (R.style.MyFullScreenDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the dialog must be shown with a bundle;
        // missing keys read as 0 or false for numbers and booleans and as null for strings.
        from = getArguments().getString("from");
        targetUserId = getArguments().getLong("targetUserId");
        amount = getArguments().getInt("amount");
        introduction = getArguments().getString("introduction");
        mainFileUriString = getArguments().getString("mainFileUriString");
        mainFileCost = getArguments().getInt("mainFileCost");
        downloadIsFree = getArguments().getBoolean("downloadIsFree");
        message = getArguments().getString("message");
        presentFileUriString = getArguments().getString("presentFileUriString");
        presentFileCost = getArguments().getInt("presentFileCost");

        Log.d(TAG, "from : " + from);
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "amount : " + amount);
        Log.d(TAG, "introduction : " + introduction);
        Log.d(TAG, "mainFileUriString : " + mainFileUriString);
        Log.d(TAG, "mainFileCost : " + mainFileCost);
        Log.d(TAG, "downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "message : " + message);
        Log.d(TAG, "presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "presentFileCost : " + presentFileCost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_privatte_link_timing, container, false);

        mContext = getContext();
        res = getResources();

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        expiringDaysMax = pref.getInt("private_link_expiring_days_max", 0);
        expiringDaysMin = pref.getInt("private_link_expiring_days_min", 0);
        expiringDaysDefault = pref.getInt("private_link_expiring_days_default", 0);
        Log.d(TAG, "expiringDaysMax : " + expiringDaysMax);
        Log.d(TAG, "expiringDaysMin : " + expiringDaysMin);
        Log.d(TAG, "expiringDaysDefault : " + expiringDaysDefault);

        //prevent any outside touch in the dialog
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        npPrivateLinkTiming = view.findViewById(R.id.np_private_link_timing);
        btPrivateLinkTimingSubmit = view.findViewById(R.id.bt_private_link_timing_submit);
        btPrivateLinkTimingBack = view.findViewById(R.id.bt_private_link_timing_back);

        // The minimum is set before the maximum and the value last, so the default is applied
        // against the full range read from preferences.
        npPrivateLinkTiming.setMinValue(expiringDaysMin);
        npPrivateLinkTiming.setMaxValue(expiringDaysMax);
        npPrivateLinkTiming.setValue(expiringDaysDefault);
        expiringDays = expiringDaysDefault;

        npPrivateLinkTiming.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Reads the picker itself rather than the new-value argument; after a change both
                // give the same number.
                expiringDays = npPrivateLinkTiming.getValue();
            }
        });

        btPrivateLinkTimingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only this dialog; unlike the close path from the invoice, the
                // Returning listener is not told.
                PrivateLinkTimingDialogFragment.this.dismiss();
            }
        });

        btPrivateLinkTimingSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  targetUserId : " + targetUserId);
                Log.d(TAG, "on submit :  amount : " + amount);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
                Log.d(TAG, "on submit :  mainFileCost : " + mainFileCost);
                Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);
                Log.d(TAG, "on submit :  message : " + message);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  expiringDays : " + expiringDays);

                // The invoice dialog reports back through this anonymous Returning; only "close"
                // is acted on, and any other result keeps this dialog open.
                PrivateLinkInvoiceDialogFragment privateLinkInvoiceDialogFragment = new PrivateLinkInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String result) {
                        if (result.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            PrivateLinkTimingDialogFragment.this.dismiss();
                        }
                    }
                });
                // show() commits its transaction asynchronously, so the bundle attached just after
                // it is in place before the invoice dialog's onCreate reads its arguments.
                privateLinkInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkInvoiceDF");
                // Carries every received value under the same keys, plus expiringDays, so the
                // invoice dialog gets the full link description in one bundle.
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putLong("targetUserId", targetUserId);
                bundle.putInt("amount", amount);
                bundle.putString("introduction", introduction);
                bundle.putString("mainFileUriString", mainFileUriString);
                bundle.putInt("mainFileCost", mainFileCost);
                bundle.putBoolean("downloadIsFree", downloadIsFree);
                bundle.putString("message", message);
                bundle.putString("presentFileUriString", presentFileUriString);
                bundle.putInt("presentFileCost", presentFileCost);
                bundle.putInt("expiringDays", expiringDays);
                privateLinkInvoiceDialogFragment.setArguments(bundle);

            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the dialog exists and sets its window's animation style for showing and
        // closing.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
