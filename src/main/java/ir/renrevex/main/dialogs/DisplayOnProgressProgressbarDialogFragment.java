package ir.renrevex.main.dialogs;

import ir.renrevex.main.R;

/**
 * Horizontal running bar with a loading line, shown by
 * MyErrorController.showOnProgressProgressbar under the tag "MyOnProgressProgressBar".
 */
public class DisplayOnProgressProgressbarDialogFragment extends DisplayProgressbarDialogFragment {
    public DisplayOnProgressProgressbarDialogFragment() {
        super(R.layout.dialog_fragment_display_on_progress_progressbar);
    }
}
