/*
 * Shows an update prompt the user cannot cancel. Its header, message and two button flags come
 * from the argument bundle in onCreate. onCreateView picks one of four button arrangements from
 * the two flags, choosing a background that fits whether one or two buttons are shown. The
 * positive button opens MyAppUpdate through the host activity's fragment manager under the tag
 * "MyAppUpdateBS". The negative button closes the whole task, so declining leaves the app.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyAppUpdate;

import java.util.Objects;

public class DisplayUpdateDialogFragment extends DialogFragment {

    private final String TAG = "DisplayUpdateDialog";
    TextView tvHeader,tvMessage;
    LinearLayoutCompat llButtons;
    Button btPositive,btNegative;
    Context mContext;
    /**
     * Both flags default to false when the key is missing, which falls through to the no-buttons
     * branch.
     */
    boolean showPositiveButton, showNegativeButton;
    String header,message;

    public DisplayUpdateDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        header = getArguments().getString("header");
        message = getArguments().getString("message");
        showPositiveButton= getArguments().getBoolean("showPositiveButton");
        showNegativeButton= getArguments().getBoolean("showNegativeButton");

        // Logs the argument values exactly as received, before any layout exists.
        Log.d(TAG, "update_test : onCreate() header : "+header);
        Log.d(TAG, "update_test : onCreate() message : "+message);
        Log.d(TAG, "update_test : onCreate() showPositiveButton : "+showPositiveButton);
        Log.d(TAG, "update_test : onCreate() showNegativeButton : "+showNegativeButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_display_update, container, false);
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        mContext = getContext();

        tvHeader = view.findViewById(R.id.tv_display_update_header);
        tvMessage = view.findViewById(R.id.tv_display_update_message);
        btPositive = view.findViewById(R.id.bt_display_update_positive);
        btNegative = view.findViewById(R.id.bt_display_update_negative);
        llButtons = view.findViewById(R.id.ll_display_update_buttons);

        // Show/Hide buttons
        if (showPositiveButton && showNegativeButton){
            llButtons.setVisibility(View.VISIBLE);
            btPositive.setVisibility(View.VISIBLE);
            btNegative.setVisibility(View.VISIBLE);

            // Each button of the pair gets a background drawn for its own side, left or right, of
            // the shared row.
            btPositive.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_first_border_first_rounded_left_10));
            btNegative.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_white_border_first_rounded_right_10));

        }else if (showPositiveButton) {
            llButtons.setVisibility(View.VISIBLE);
            btPositive.setVisibility(View.VISIBLE);
            btNegative.setVisibility(View.GONE);

            btPositive.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_first_border_first_rounded_10));

        }else if (showNegativeButton){
            llButtons.setVisibility(View.VISIBLE);
            btPositive.setVisibility(View.GONE);
            btNegative.setVisibility(View.VISIBLE);

            btNegative.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_white_border_first_rounded_10));

        }else{
            // Only the container is hidden here; the buttons keep their layout visibility, but
            // none of them can be seen.
            llButtons.setVisibility(View.GONE);
        }

        tvHeader.setText(header);
        tvMessage.setText(message);

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MyAppUpdate is built on every tap. It is shown through the host's fragment
                // manager, so mContext must be a FragmentActivity or the cast fails.
                MyAppUpdate myAppUpdate = new MyAppUpdate(mContext);
                myAppUpdate.show(((FragmentActivity)mContext).getSupportFragmentManager(),"MyAppUpdateBS");
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAndRemoveTask finishes the activity and removes its task from the
                // recent-apps list.
                requireActivity().finishAndRemoveTask();
            }
        });

        return view;
    }

    @Override
    public int getTheme() {
        // Uses the same window style as the error dialog.
        return R.style.MyErrorPage;
    }

}
