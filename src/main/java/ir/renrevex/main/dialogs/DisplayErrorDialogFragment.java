/*
 * Shows a full-screen error page that the user cannot cancel. The code, header, title and three
 * visibility flags come from the argument bundle: onCreate reads them into fields and onCreateView
 * applies them, so arguments must be set before the fragment is added. The Wi-Fi and mobile-data
 * icons open system settings through MyIntentHelper. Restart relaunches the host activity's class
 * and finishes the current instance, while close only dismisses. Each time the dialog resumes, it
 * removes any progress dialog tagged "MyProgressBar" so a spinner does not stay on top of the
 * error.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyIntentHelper;

import java.util.Objects;

public class DisplayErrorDialogFragment extends DialogFragment {

    private final String TAG = "DisplayErrorDialog";
    TextView tvCode,tvHeader,tvTitle;
    LinearLayoutCompat llConnectionButtons;
    ImageView ivWifi,ivMobileData;
    Button btRestart,btClose;
    Context mContext;
    /**
     * Read with Bundle.getBoolean, so a missing key gives false and hides that control.
     */
    boolean showConnectionButtons,showRestartButton,showCloseButton;
    String code,header,title;

    public DisplayErrorDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first one, so a progress dialog shown again in
        // between is also removed.
        hideProgressbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        code = getArguments().getString("code");
        header = getArguments().getString("header");
        title = getArguments().getString("title");
        showConnectionButtons= getArguments().getBoolean("showConnectionButtons");
        showRestartButton= getArguments().getBoolean("showRestartButton");
        showCloseButton= getArguments().getBoolean("showCloseButton");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_display_error, container, false);
        // Back presses and outside touches cannot close the dialog, so only the close or restart
        // button can. If both are hidden, the page stays until other code dismisses it.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Kept in a field so the settings listeners below can use it.
        mContext=getContext();

        tvCode =view.findViewById(R.id.tv_display_error_header_code);
        tvHeader =view.findViewById(R.id.tv_display_error_header);
        tvTitle =view.findViewById(R.id.tv_display_error_title);

        llConnectionButtons = view.findViewById(R.id.ll_display_error_buttons);
        ivWifi = view.findViewById(R.id.iv_display_error_wifi);
        ivMobileData = view.findViewById(R.id.iv_display_error_mobile_data);
        btRestart = view.findViewById(R.id.bt_display_error_restart);
        btClose = view.findViewById(R.id.bt_display_error_close);

        // GONE rather than INVISIBLE, so hidden controls take no space in the layout.
        if (showConnectionButtons){llConnectionButtons.setVisibility(View.VISIBLE);}else{llConnectionButtons.setVisibility(View.GONE);}
        if (showRestartButton){btRestart.setVisibility(View.VISIBLE);}else{btRestart.setVisibility(View.GONE);}
        if (showCloseButton){btClose.setVisibility(View.VISIBLE);}else{btClose.setVisibility(View.GONE);}

        // The prefix and the code are joined first and then passed to MyConvertors.enToFa
        // together, so the whole label is converted as one string.
        tvCode.setText(MyConvertors.enToFa("کد : " + code));
        tvHeader.setText(header);
        tvTitle.setText(title);

        ivWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntentHelper.openWiFiSettingsScreen(mContext);
            }
        });

        ivMobileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntentHelper.openDataUsageScreen(mContext);
            }
        });

        btRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the activity is replaced.
                dismiss();
                //Get activity for restart activity
                Activity activity = (MainActivity) getActivity();
                Intent intent = new Intent();
                // The intent targets the host's runtime class, so startActivity creates a fresh
                // instance of the same screen, and finish() then removes the old one, which acts
                // as a restart.
                intent.setClass(activity, activity.getClass());
                activity.startActivity(intent);
                activity.finish();
            }
        });

        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public int getTheme() {
        // Overriding getTheme applies this style to the dialog window.
        return R.style.MyErrorPage;
    }

    private void hideProgressbar(){
        // The lookup uses the activity's fragment manager and the tag "MyProgressBar".
        // requireActivity throws if the fragment is detached, and the cast expects a
        // DialogFragment under that tag.
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("MyProgressBar");
        if (prev != null) {
            DialogFragment dialogFragment = (DialogFragment) prev;
            dialogFragment.dismiss();
        }
    }
}
