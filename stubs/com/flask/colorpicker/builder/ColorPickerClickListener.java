// Stand-in for the QuadFlask-style colour picker library (package com.flask.colorpicker): the
// positive button's listener; allColors holds just the picked colour here.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
