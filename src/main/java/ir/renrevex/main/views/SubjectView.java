/*
 * Compound view that inflates view_subject into itself: a label plus a circular MaterialButton.
 * Colors, icon, text size and sizes come from XML attributes, with defaults of white background,
 * black 12sp text, a 24dp icon and a 40dp circle. The getters expose both inner views. setText
 * writes to whichever TextView the field currently references.
 */
package ir.renrevex.main.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;

public class SubjectView extends LinearLayout {

    TextView tvSubject = null;
    LinearLayout layout = null;
    MaterialButton mbCircle = null;
    Context mContext = null;

    public SubjectView(Context context) {
        super(context);
        mContext = context;
    }

    public SubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubjectView);

        // styleable indices of SubjectView
        int backgroundColor = a.getColor(0, Color.WHITE);

        // The default of 12sp is turned into pixels with scaledDensity so that it has the same
        // unit as getDimensionPixelSize.
        int textSize = a.getDimensionPixelSize(8,
                (int) (12 * mContext.getResources().getDisplayMetrics().scaledDensity));

        int textColor = a.getColor(7,
                Color.BLACK);

        ColorStateList iconStrokeColor = a.getColorStateList(2);

        String text = a.getString(6);

        Drawable icon = a.getDrawable(4);

        ColorStateList iconTint = a.getColorStateList(3);

        // The default icon size of 24dp and the default circle size of 40dp are converted with
        // MyConvertors.convertDpToPixel.
        int iconSize = a.getDimensionPixelSize(5, MyConvertors.convertDpToPixel(24F, getContext()));

        int circleSize = a.getDimensionPixelSize(1, MyConvertors.convertDpToPixel(40F, getContext()));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (LinearLayout) inflater.inflate(R.layout.view_subject, this, true);
        tvSubject = layout.findViewById(R.id.sbv_tv_subject);
        mbCircle = layout.findViewById(R.id.sbv_mb_circle);

        tvSubject.setText(text);
        // setTextSize expects sp, so the pixel size is divided back by scaledDensity. At a
        // scaledDensity of 2, the default of 24px returns to 12sp.
        tvSubject.setTextSize(textSize / mContext.getResources().getDisplayMetrics().scaledDensity);
        tvSubject.setTextColor(textColor);
        mbCircle.setBackgroundColor(backgroundColor);
        mbCircle.setStrokeColor(iconStrokeColor);
        mbCircle.setIcon(icon);
        mbCircle.setIconTint(iconTint);
        mbCircle.setIconSize(iconSize);
        // The layout params exist because the view was inflated with attachToRoot true. They are
        // changed before the first layout pass, so the new size applies without a requestLayout
        // call.
        mbCircle.getLayoutParams().width = circleSize;
        mbCircle.getLayoutParams().height = circleSize;

        a.recycle();
    }

    public TextView getTvSubject() {
        return tvSubject;
    }

    /**
     * Only replaces the field reference; the view in the layout is unchanged, and later setText
     * calls go to the new TextView.
     */
    public void setTvSubject(TextView tvSubject) {
        this.tvSubject = tvSubject;
    }

    public MaterialButton getMbCircle() {
        return mbCircle;
    }

    public void setMbCircle(MaterialButton mbCircle) {
        this.mbCircle = mbCircle;
    }

    public void setText(String text){
        tvSubject.setText(text);
    }
}
