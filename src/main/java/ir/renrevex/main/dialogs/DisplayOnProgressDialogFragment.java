package ir.renrevex.main.dialogs;

import ir.renrevex.main.R;

/**
 * Small spinner with a processing line, shown by MyErrorController.showOnProgress under the tag
 * "MyOnProgress" while a value such as a cost is computed.
 */
public class DisplayOnProgressDialogFragment extends DisplayProgressbarDialogFragment {
    public DisplayOnProgressDialogFragment() {
        super(R.layout.dialog_fragment_display_on_progress);
    }
}
