/*
 * Holds one EditText and its TextWatcher in static fields and reformats the field's number with
 * thousands commas. Each constructor call overwrites both static fields, so setup, getResultValue
 * and the watcher all act on the most recently registered pair. setup detaches the watcher before
 * it rewrites the text and reattaches it afterwards, so its own setText calls never re-enter the
 * watcher. getResultValue and trimCommaOfString strip the commas again.
 */
package ir.renrevex.main.utils;

import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand {
    public static TextWatcher textWatcher;
    public static EditText editText;

    public NumberTextWatcherForThousand(TextWatcher textWatcher, EditText editText) {
        NumberTextWatcherForThousand.textWatcher = textWatcher;
        NumberTextWatcherForThousand.editText = editText;
    }

    public static void setup() {
        try {
            editText.removeTextChangedListener(textWatcher);
            String value = editText.getText().toString();
            if (value != null && !value.equals("")) {
                // A leading "." is turned into "0.".
                if (value.startsWith(".")) {
                    editText.setText("0.");
                }
                // A leading zero that is not followed by "." clears the field, so "05" becomes "".
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    editText.setText("");

                }

                // Reads the text again after the rewrites above and removes the old commas before
                // regrouping.
                String str = editText.getText().toString().replaceAll(",", "");
                if (!value.equals(""))
                    editText.setText(getDecimalFormattedString(str));
                // Moves the cursor to the end, because setText would otherwise reset it.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(textWatcher);
        } catch (Exception ex) {
            ex.printStackTrace();
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Groups the integer digits in threes from the right. For example, "1234567.89" splits into
     * "1234567" and "89" and returns "1,234,567.89". "1234." gives a single token, so its trailing
     * dot is kept and the result is "1,234.".
     */
    public static String getDecimalFormattedString(String value) {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String integerPart = value;
        String fractionPart = "";
        if (lst.countTokens() > 1) {
            integerPart = lst.nextToken();
            fractionPart = lst.nextToken();
        }
        String formatted = "";
        int i = 0;
        int j = -1 + integerPart.length();
        if (integerPart.charAt(-1 + integerPart.length()) == '.') {
            j--;
            formatted = ".";
        }
        int k = j;
        while (k >= 0) {
            if (i == 3) {
                formatted = ',' + formatted;
                i = 0;
            }
            formatted = integerPart.charAt(k) + formatted;
            i++;
            k--;
        }
        if (fractionPart.length() > 0)
            formatted = formatted + '.' + fractionPart;
        return formatted;
    }

    public static String trimCommaOfString(String string) {
        return string.contains(",") ? string.replace(",", "") : string;
    }

    public static String getResultValue() {
        String value = editText.getText().toString();
        return value.contains(",") ? value.replace(",", "") : value;
    }
}
