/*
 * Shows the details of one wallet transaction in a bottom sheet. A caller builds the sheet with
 * newInstance, which packs eleven values into a Bundle. onCreate copies those values into fields
 * and applies the sheet style. onCreateView inflates the layout and writes the fields into its
 * text views, converting the tracking code and the formatted amount with MyConvertors.enToFa.
 * Because the data travels in the arguments, it survives the framework rebuilding the fragment.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;

/**
 * Bottom sheet that shows the details of one wallet entry. Its values come from the fragment
 * arguments that newInstance fills and onCreate reads.
 */
public class MyWalletDetails extends BottomSheetDialogFragment {
    private final String TAG = "MyWalletDetailsBS";

    /**
     * Each instance has its own copy, read from its arguments in onCreate, also when the system
     * rebuilds the sheet through the empty constructor.
     */
    String from_parent, checkoutId, trackingCode, type, status, status_fa, date_short, date,
            description, subject_introduction;
    /**
     * Holds 0 when the arguments are missing or lack the "amount" key, because getInt falls back
     * to 0.
     */
    int amount;

    /**
     * Assigned in onCreateView from the private "loginSharePref" preferences file.
     */
    SharedPreferences pref;

    /**
     * The framework recreates fragments through this public no-argument constructor, so the data
     * must come from the arguments and not from constructor parameters.
     */
    public MyWalletDetails() {
    }

    /**
     * Stores the values in the arguments, which onCreate reads back before onCreateView uses them.
     */
    public static MyWalletDetails newInstance(String from_parent, String checkoutId, String trackingCode, String type,
                                              String status, String status_fa, String date_short, String date,
                                              int amount, String description, String subject_introduction) {

        Log.d("MyWalletDetails", "newInstance - trackingCode : " + trackingCode);

        MyWalletDetails fragment = new MyWalletDetails();
        Bundle args = new Bundle();
        args.putString("from_parent", from_parent);
        args.putString("checkoutId", checkoutId);
        args.putString("trackingCode", trackingCode);
        args.putString("type", type);
        args.putString("status", status);
        args.putString("status_fa", status_fa);
        args.putString("date_short", date_short);
        args.putString("date", date);
        args.putInt("amount", amount);
        args.putString("description", description);
        args.putString("subject_introduction", subject_introduction);
        // Arguments have to be set before the fragment is added to a FragmentManager; the fragment
        // is returned right after this call, so that order holds.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, every string field stays null and amount stays 0, so the sheet opens
        // with empty texts and a zero amount.
        if (args != null) {
            from_parent = args.getString("from_parent");
            checkoutId = args.getString("checkoutId");
            trackingCode = args.getString("trackingCode");
            type = args.getString("type");
            status = args.getString("status");
            status_fa = args.getString("status_fa");
            date_short = args.getString("date_short");
            date = args.getString("date");
            amount = args.getInt("amount");
            description = args.getString("description");
            subject_introduction = args.getString("subject_introduction");
        }
        // DialogFragment applies the style when it builds its dialog, so setStyle has to run here,
        // before onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View v = inflater.inflate(R.layout.bottom_sheet_wallet_details, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        Log.d(TAG, "onCreateView: checkoutId : " + checkoutId);
        Log.d(TAG, "onCreateView: trackingCode : " + trackingCode);
        Log.d(TAG, "onCreateView: type : " + type);
        Log.d(TAG, "onCreateView: status : " + status);
        Log.d(TAG, "onCreateView: status_fa : " + status_fa);
        Log.d(TAG, "onCreateView: date : " + date);
        Log.d(TAG, "onCreateView: amount : " + amount);
        Log.d(TAG, "onCreateView: description : " + description);
        Log.d(TAG, "onCreateView: subject_introduction : " + subject_introduction);

        TextView tvTrackingCode = v.findViewById(R.id.tv_wd_tracking_code);
        TextView tvType = v.findViewById(R.id.tv_wd_type);
        TextView tvStatus = v.findViewById(R.id.tv_wd_status);
        TextView tvDate = v.findViewById(R.id.tv_wd_date);
        TextView tvAmount = v.findViewById(R.id.tv_wd_amount);
        TextView tvDescription = v.findViewById(R.id.tv_wd_description);
        TextView tvSubjectIntroduction = v.findViewById(R.id.tv_wd_subject_introduction);

        tvTrackingCode.setText(MyConvertors.enToFa(trackingCode));
        tvType.setText(type);
        // The status row shows the status_fa text; the raw status value is only logged above.
        tvStatus.setText(status_fa);
        tvDate.setText(date);
        // Groups digits with the default locale's separator and then appends the rial label. For
        // example, 1500000 becomes "1,500,000" followed by the label in an English-style locale,
        // and the whole string then passes through enToFa.
        tvAmount.setText(MyConvertors.enToFa(String.format("%,d", (long) amount) + " " + getResources().getString(R.string.rial)));
        tvDescription.setText(description);
        tvSubjectIntroduction.setText(subject_introduction);

        return v;
    }
}
