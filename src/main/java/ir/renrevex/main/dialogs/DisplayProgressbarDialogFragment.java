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
 * Plain spinner shown by MyErrorController.showProgressbar under the tag "MyProgressBar". It blocks touches on the screen
 * beneath until MyErrorController dismisses it; the back key still closes it. The other Display*Progress* dialogs are
 * this one with their own layout.
 */
public class DisplayProgressbarDialogFragment extends DialogFragment {
    private final String TAG = "DisplayProgressbar";

    public DisplayProgressbarDialogFragment() {
        this(R.layout.dialog_fragment_display_progressbar);
    }

    DisplayProgressbarDialogFragment(int layout) {
        super(layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }
}
