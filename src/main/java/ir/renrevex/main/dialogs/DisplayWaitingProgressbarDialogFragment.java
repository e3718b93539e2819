package ir.renrevex.main.dialogs;

import ir.renrevex.main.R;

/**
 * Spinner with a please-wait line, shown by MyErrorController.showWaitingProgressbar under the
 * tag "MyWaitingProgressBar" while a payment or gateway call runs.
 */
public class DisplayWaitingProgressbarDialogFragment extends DisplayProgressbarDialogFragment {
    public DisplayWaitingProgressbarDialogFragment() {
        super(R.layout.dialog_fragment_display_waiting_progressbar);
    }
}
