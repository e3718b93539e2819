/*
 * Trims an EditText after each edit so its layout shows at most maxLines lines, deleting
 * everything past the end of the last allowed line.
 */
package ir.renrevex.main.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class EditTextLinesLimiter implements TextWatcher {
    private final String TAG = "EditTextLinesLimiter";
    private EditText editText;
    private int maxLines;

    public EditTextLinesLimiter(EditText editText, int maxLines) {
        this.editText = editText;
        this.maxLines = maxLines;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        Log.d(TAG, " afterTextChanged editText.getLineCount :  " + editText.getLineCount());
        Log.d(TAG, " afterTextChanged editText.getSelectionStart :  " + editText.getSelectionStart());
        Log.d(TAG, " afterTextChanged maxLines :  " + maxLines);

        if (editText.getLineCount() > maxLines) {
            // Deleting text fires afterTextChanged again, so the listener is detached during the
            // edit and reattached in finally even if the delete throws.
            editText.removeTextChangedListener(this);

            try {
                int lineEndIndex;
                int trimLineCount = editText.getLineCount() - maxLines;
                if (trimLineCount > 0) {
                    // getLineEnd counts the newline that ends the line. With maxLines 2 and
                    // "a\nb\nc" it returns 4, the '\n' at 3 is stepped back over, and delete(3, 5)
                    // leaves "a\nb".
                    lineEndIndex = editText.getLayout().getLineEnd(maxLines - 1);
                    if (lineEndIndex > 0 && s.charAt(lineEndIndex - 1) == '\n') {
                        lineEndIndex--;
                    }
                    s.delete(lineEndIndex, s.length());
                }
            } finally {
                editText.addTextChangedListener(this);
            }

        }
    }
}
