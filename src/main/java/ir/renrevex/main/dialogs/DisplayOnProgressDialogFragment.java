package ir.renrevex.main.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;

import java.util.Objects;

/**
 * Small spinner with a processing line, shown by MyErrorController.showOnProgress under the tag
 * "MyOnProgress" while a value such as a cost is computed. It blocks touches on the screen
 * beneath until MyErrorController dismisses it; the back key still closes it.
 */
public class DisplayOnProgressDialogFragment extends DialogFragment {
    private final String TAG = "DisplayOnProgress";

    public DisplayOnProgressDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialog_fragment_display_on_progress, container, false);
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }
}
