// Stand-in for the QuadFlask-style colour picker library (package com.flask.colorpicker), which no
// reachable registry serves. Written from this app's calls only: a view drawing density x density
// round swatches (a row of greys, then every hue from pale to dark); a tap picks one, rings it and
// tells the OnColorSelectedListener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    // FLOWER is the only type the app asks for; it is drawn as the swatch grid above.
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int[] colors;
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorPickerView(Context context) {
        super(context);
        setDensity(density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        int n = this.density;
        colors = new int[n * n];
        for (int c = 0; c < n; c++) {
            int grey = 255 * (n - 1 - c) / (n - 1);
            colors[c] = Color.rgb(grey, grey, grey);
            for (int r = 1; r < n; r++) {
                float f = r / (float) (n - 1);
                float[] hsv = {360f * c / n, f <= 0.5f ? f * 2 : 1, f <= 0.5f ? 1 : 1 - (f - 0.5f) * 1.6f};
                colors[r * n + c] = Color.HSVToColor(hsv);
            }
        }
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) density;
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % density + 0.5f) * cell, cy = (i / density + 0.5f) * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, cell * 0.38f, paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.08f);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(cx, cy, cell * 0.45f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) density;
            int c = Math.min(density - 1, Math.max(0, (int) (event.getX() / cell)));
            int r = Math.min(density - 1, Math.max(0, (int) (event.getY() / cell)));
            selectedColor = colors[r * density + c];
            invalidate();
            if (onColorSelectedListener != null) onColorSelectedListener.onColorSelected(selectedColor);
        }
        return true;
    }
}
