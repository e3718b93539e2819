// Stand-in for the QuadFlask-style colour picker library (package com.flask.colorpicker): told of
// each swatch the user taps.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
