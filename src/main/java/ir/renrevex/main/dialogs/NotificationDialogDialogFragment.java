/*
 * Shows the text from the "message" argument in a bottom-sheet-styled dialog that can only be left
 * through its exit button. Back presses and outside taps are turned off in onCreateView, and the
 * exit button reports "closed" to the caller's Returning, when one was given, before dismissing.
 */
package ir.renrevex.main.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.Returning;

public class NotificationDialogDialogFragment extends DialogFragment {

    private final String TAG = "NotificationDialogDF";
    String message;
    TextView tv_notification_dialog_message;
    Button bt_notification_dialog_exit;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.BottomSheetDialogStyle;
    }

    Returning returning;

    public NotificationDialogDialogFragment() {
    }

    public NotificationDialogDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate; the arguments must carry "message" before the fragment is
        // created.
        message = getArguments().getString("message");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_fragment_notification_dialog, container, false);
        // With both cancel paths off, the exit button is the only way out, so Returning always
        // hears "closed" when the user leaves.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        tv_notification_dialog_message = v.findViewById(R.id.tv_notification_dialog_message);
        bt_notification_dialog_exit = v.findViewById(R.id.bt_notification_dialog_exit);
        tv_notification_dialog_message.setText(message);

        bt_notification_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor without arguments leaves returning null, and then the dialog
                // just closes.
                if (returning != null) returning.return_value("closed");
                dismiss();
            }
        });
        return v;
    }
}
