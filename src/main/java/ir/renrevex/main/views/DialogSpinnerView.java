/*
 * Compound view that inflates view_dialog_spinner into itself and fills its text field, hint and
 * title from XML attributes. Callers reach the inner views through the getters. State saving is
 * redirected so that each instance's children are stored inside its own state, using the helpers
 * shared with EditTextView.
 */
package ir.renrevex.main.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.renrevex.main.R;

import java.util.Objects;

public class DialogSpinnerView extends LinearLayout {

    LinearLayout layout = null;
    LinearLayoutCompat dsvLLMain = null;
    LinearLayoutCompat dsvLLContent = null;
    EditText dsvEtContent = null;
    TextView dsvTvTitle = null;
    TextView dsvTvHint = null;
    TextView dsvTvSubtitle = null;
    TextView dsvTvAlert = null;
    ImageView dsvIvShow = null;


    Context mContext = null;

    /**
     * Inflates nothing, so every child field and every getter stays null unless the two-argument
     * constructor is used.
     */
    public DialogSpinnerView(Context context) {
        super(context);
        mContext = context;
    }

    public DialogSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogSpinnerView);

        // styleable indices of DialogSpinnerView
        String text = a.getString(0);
        String textHint = a.getString(2);
        String hint = a.getString(4);
        String title = a.getString(7);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (LinearLayout) inflater.inflate(R.layout.view_dialog_spinner, this, true);
        dsvLLMain = layout.findViewById(R.id.dsv_ll_main);
        dsvLLContent = layout.findViewById(R.id.dsv_ll_content);
        dsvEtContent = layout.findViewById(R.id.dsv_et_content);
        dsvTvTitle = layout.findViewById(R.id.dsv_tv_title);
        dsvTvHint = layout.findViewById(R.id.dsv_tv_hint);
        dsvIvShow = layout.findViewById(R.id.dsv_iv_show);
        dsvTvSubtitle = layout.findViewById(R.id.dsv_tv_subtitle);
        dsvTvAlert = layout.findViewById(R.id.dsv_tv_alert);

        dsvEtContent.setText(text);

        dsvEtContent.setHint(textHint);
        dsvEtContent.setHintTextColor(getResources().getColor(R.color.HintTextColor1));

        dsvTvTitle.setText(title);

        // The hint row is hidden only when the attribute is set to an empty string. When the
        // attribute is absent, getString returns null and the row stays visible.
        if (Objects.equals(hint, "")) {
            dsvTvHint.setVisibility(View.GONE);
        } else {
            dsvTvHint.setText(hint);
        }

        // Every attribute read has to come before recycle, since the TypedArray goes back to a
        // shared pool here.
        a.recycle();
    }


    public EditText getDsvEtContent() {
        return dsvEtContent;
    }

    public ImageView getDsvIvShow() {
        return dsvIvShow;
    }

    public LinearLayoutCompat getDsvLLContent() {
        return dsvLLContent;
    }

    public TextView getDsvTvTitle() {
        return dsvTvTitle;
    }

    public TextView getDsvTvSubtitle() {
        return dsvTvSubtitle;
    }

    public TextView getDsvTvAlert() {
        return dsvTvAlert;
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
    }

    // The inflated children have the same ids in every DialogSpinnerView, so their states are kept
    // in this view's own state (saved only when it has an id), not in the shared container.
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The Bundle built by saveChildren holds the super state together with the children's
        // states.
        return EditTextView.saveChildren(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // restoreChildren casts the state to Bundle, so it expects exactly what
        // onSaveInstanceState produced.
        super.onRestoreInstanceState(EditTextView.restoreChildren(this, state));
    }

}
