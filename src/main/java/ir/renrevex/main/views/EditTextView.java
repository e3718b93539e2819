/*
 * Compound view that inflates view_edit_text into itself and sets up its text, hint, input type,
 * title and hint row from XML attributes. Callers reach the inner views through the getters.
 * Because every instance inflates children with the same ids, the save and restore dispatch is
 * limited to this view, and the children's states are nested in its own state through saveChildren
 * and restoreChildren, which DialogSpinnerView reuses.
 */
package ir.renrevex.main.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.renrevex.main.R;

import java.util.Objects;

public class EditTextView extends LinearLayout {

    LinearLayout layout = null;
    LinearLayoutCompat etvLLMain = null;
    LinearLayoutCompat etvLLContent = null;
    EditText etvEtContent = null;
    TextView etvTvTitle = null;
    CheckBox etvCbCheck = null;
    TextView etvTvHint = null;
    TextView etvTvSubtitle = null;
    TextView etvTvAlert = null;
    ImageView etvIvClear = null;


    Context mContext = null;

    /**
     * Inflates nothing, so every child field and every getter stays null unless the two-argument
     * constructor is used.
     */
    public EditTextView(Context context) {
        super(context);
        mContext = context;
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextView);

        // styleable indices of EditTextView
        String text = a.getString(1);
        String textHint = a.getString(3);
        // Falls back to multi-line plain text when the XML sets no input type.
        int inputType = a.getInt(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        String hint = a.getString(4);
        String title = a.getString(8);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (LinearLayout) inflater.inflate(R.layout.view_edit_text, this, true);
        etvLLMain = layout.findViewById(R.id.etv_ll_main);
        etvLLContent = layout.findViewById(R.id.etv_ll_content);
        etvEtContent = layout.findViewById(R.id.etv_et_content);
        etvTvTitle = layout.findViewById(R.id.etv_tv_title);
        etvCbCheck = layout.findViewById(R.id.etv_cb_check);
        etvTvHint = layout.findViewById(R.id.etv_tv_hint);
        etvIvClear = layout.findViewById(R.id.etv_iv_clear);
        etvTvSubtitle = layout.findViewById(R.id.etv_tv_subtitle);
        etvTvAlert = layout.findViewById(R.id.etv_tv_alert);

        etvEtContent.setText(text);

        etvEtContent.setHint(textHint);
        etvEtContent.setHintTextColor(getResources().getColor(R.color.app_fourth_color));

        etvEtContent.setInputType(inputType);

        etvTvTitle.setText(title);

        // The hint row is hidden only when the attribute is set to an empty string. When the
        // attribute is absent, getString returns null and the row stays visible.
        if (Objects.equals(hint, "")) {
            etvTvHint.setVisibility(View.GONE);
        } else {
            etvTvHint.setText(hint);
        }

        // Every attribute read has to come before recycle, since the TypedArray goes back to a
        // shared pool here.
        a.recycle();
    }


    public EditText getEtvEtContent() {
        return etvEtContent;
    }

    public ImageView getEtvIvClear() {
        return etvIvClear;
    }

    public LinearLayoutCompat getEtvLLContent() {
        return etvLLContent;
    }

    public TextView getEtvTvTitle() {
        return etvTvTitle;
    }

    public TextView getEtvTvHint() {
        return etvTvHint;
    }

    public CheckBox getEtvCbCheck() {
        return etvCbCheck;
    }

    public TextView getEtvTvSubtitle() {
        return etvTvSubtitle;
    }

    public TextView getEtvTvAlert() {
        return etvTvAlert;
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
    }

    // The inflated children have the same ids in every EditTextView, so their states are kept in
    // this view's own state (saved only when it has an id), not in the shared container.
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
        return saveChildren(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(restoreChildren(this, state));
    }

    /** The view's own state with its children's states; DialogSpinnerView keeps its children the same way. */
    static Parcelable saveChildren(ViewGroup view, Parcelable superState) {
        SparseArray<Parcelable> children = new SparseArray<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).saveHierarchyState(children);
        }
        Bundle state = new Bundle();
        state.putParcelable("super", superState);
        state.putSparseParcelableArray("children", children);
        return state;
    }

    /** Restores the children's states that saveChildren kept, and returns the view's own state. */
    static Parcelable restoreChildren(ViewGroup view, Parcelable state) {
        // The cast throws ClassCastException unless the state is the Bundle built by saveChildren.
        Bundle bundle = (Bundle) state;
        SparseArray<Parcelable> children = bundle.getSparseParcelableArray("children");
        // Each child looks up its own subtree by id in the restored array.
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).restoreHierarchyState(children);
        }
        // The super state is handed back to the caller for View's own restore.
        return bundle.getParcelable("super");
    }

}
