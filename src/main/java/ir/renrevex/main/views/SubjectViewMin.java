/*
 * Smaller compound view that inflates view_subject_min: a label and a circular MaterialButton.
 * Only the background color (white by default), text, icon and icon tint come from XML attributes.
 * The accessors read or change the label and the icon after construction.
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

public class SubjectViewMin extends LinearLayout {

    TextView tvSubject = null;
    LinearLayout layout = null;
    MaterialButton mbCircle = null;
    Context mContext = null;

    /**
     * Inflates nothing, so tvSubject and mbCircle stay null and setText, getText and setIcon
     * cannot be used after this constructor.
     */
    public SubjectViewMin(Context context) {
        super(context);
        mContext = context;
    }

    public SubjectViewMin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubjectViewMin);

        // styleable indices of SubjectViewMin
        int backgroundColor = a.getColor(0, Color.WHITE);

        String text = a.getString(3);

        Drawable icon = a.getDrawable(2);

        ColorStateList iconTint = a.getColorStateList(1);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (LinearLayout) inflater.inflate(R.layout.view_subject_min, this, true);
        tvSubject = layout.findViewById(R.id.tv_subject_min);
        mbCircle = layout.findViewById(R.id.mb_circle_min);

        tvSubject.setText(text);
        mbCircle.setBackgroundColor(backgroundColor);
        mbCircle.setIcon(icon);
        mbCircle.setIconTint(iconTint);

        a.recycle();
    }

    public TextView getTvSubject() {
        return tvSubject;
    }

    public void setTvSubject(TextView tvSubject) {
        this.tvSubject = tvSubject;
    }

    public MaterialButton getMbCircle() {
        return mbCircle;
    }

    public void setMbCircle(MaterialButton mbCircle) {
        this.mbCircle = mbCircle;
    }

    public void setText(String text) {
        tvSubject.setText(text);
    }

    public String getText() {
        // Casts the CharSequence, so it requires the TextView to hold a String instance.
        return (String) tvSubject.getText();
    }

    public void setIcon(int id) {
        // Loads the drawable resource id through the constructor's context resources.
        mbCircle.setIcon(mContext.getResources().getDrawable(id));
    }
}
