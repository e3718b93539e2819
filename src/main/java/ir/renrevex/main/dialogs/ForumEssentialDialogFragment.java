/*
 * A full-screen dialog collects the first part of a forum entry: a category, a short introduction
 * and a description. onCreate reads the free-registration flag, sticker strings and category list
 * from the arguments. onCreateView wires the views so that each text change or category pick
 * updates shared fields, where "-1" marks an empty value, and then calls checkAndShowSubmitButton.
 * The category comes from ForumCategoryDialogFragment through the target-fragment link into
 * onActivityResult. Submit opens ForumFurtherDialogFragment with the gathered values plus the
 * forwarded sticker strings, and this dialog dismisses itself when that one reports "close".
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.Objects;

public class ForumEssentialDialogFragment extends DialogFragment {

    private final String TAG = "ForumEssentialDF";
    /**
     * Enforced by a LengthFilter, so input stops at 50 characters; the counter subtitle reads, for
     * example, "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Line cap handed to EditTextLinesLimiter for the introduction field.
     */
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Request code that ties the category dialog's result to onActivityResult; both places must
     * use this same constant.
     */
    private final int FORUM_CATEGORY_DIALOG_REQUEST_CODE = 220;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    FloatingActionButton fabForumEssentialHelp;
    DialogSpinnerView dsvCategory;
    EditTextView etvForumEssentialIntroduction, etvForumEssentialDescription;
    Button btForumEssentialSubmit, btForumEssentialCancel;
    /**
     * Read from the "registeringIsFree" argument and forwarded unchanged under the different key
     * "registering_is_free".
     */
    boolean registeringIsFree = false;
    /**
     * Like stickersStr, only carried through from this dialog's arguments to the next dialog's.
     */
    String stickerCategoriesStr;
    String stickersStr;
    /**
     * Category list passed as-is to the category chooser.
     */
    String categories;
    String selectedCategoryId;
    String selectedCategoryTitle;
    /**
     * "-1" is the "not filled" sentinel that checkAndShowSubmitButton tests, so an emptied field
     * must go back to "-1", not "".
     */
    String introduction = "-1";
    String description = "-1";
    Returning returning;

    /**
     * Android recreates fragments through the no-argument constructor, in which case returning
     * stays null.
     */
    public ForumEssentialDialogFragment() {
        selectedCategoryId = "-1";
    }

    public ForumEssentialDialogFragment(Returning returning) {
        this.returning = returning;
        selectedCategoryId = "-1";
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so callers have to set arguments before the
        // fragment is created.
        registeringIsFree = getArguments().getBoolean("registeringIsFree");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        categories = getArguments().getString("categories");
        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  stickerCategoriesStr : " + stickerCategoriesStr);
        Log.d(TAG, "onCreate :  stickersStr : " + stickersStr);
        Log.d(TAG, "categories : " + categories);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        View v = layoutInflater.inflate(R.layout.dialog_fragment_forum_essential, container, false);
        mContext = getContext();
        res = getResources();
        pref = Objects.requireNonNull(requireActivity()).getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Back press and outside touches do not close the dialog; only Cancel or a "close" result
        // from the next dialog dismiss it.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        fabForumEssentialHelp = v.findViewById(R.id.fab_forum_essential_help);
        dsvCategory = v.findViewById(R.id.dsv_forum_essential_category);
        etvForumEssentialIntroduction = v.findViewById(R.id.etv_forum_essential_introduction);
        etvForumEssentialDescription = v.findViewById(R.id.etv_forum_essential_description);
        btForumEssentialSubmit = v.findViewById(R.id.bt_forum_essential_submit);
        btForumEssentialCancel = v.findViewById(R.id.bt_forum_essential_cancel);

        // Submit starts hidden because all three values begin as "-1"; Cancel gets the drawable
        // used when it stands alone.
        btForumEssentialSubmit.setVisibility(View.GONE);
        btForumEssentialCancel.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_white_border_first_rounded_10));
        // --------  handle help button
        fabForumEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF(TAG);
            }
        });
        // --------  handle category spinner
        dsvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });
        // The inner text field can take the click itself, so it opens the chooser as well as the
        // outer spinner view.
        dsvCategory.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });
        dsvCategory.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int sStart, int sCount, int sAfter) { }

            @Override
            public void onTextChanged(CharSequence s, int sStart, int sBefore, int sCount) { ; }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when onActivityResult writes the chosen title, clearing any alert border
                // and message.
                dsvCategory.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvCategory.getDsvTvAlert().setText("");
            }
        });
        // --------  handle introduction EditTextView
        etvForumEssentialIntroduction.getEtvEtContent().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)
        });
        // Together with the length filter, this bounds the introduction to 50 characters and two
        // lines.
        etvForumEssentialIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvForumEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        etvForumEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() runs the watcher below synchronously, which sets introduction to "-1"
                // and writes "0/50"; the next line then blanks the counter.
                etvForumEssentialIntroduction.getEtvEtContent().getText().clear();
                etvForumEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });
        etvForumEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int sStart, int sCount, int sAfter) { }

            @Override
            public void onTextChanged(CharSequence s, int sStart, int sBefore, int sCount) { ; }

            @Override
            public void afterTextChanged(Editable s) {
                etvForumEssentialIntroduction.getEtvTvAlert().setText("");
                etvForumEssentialIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                // Any non-empty text, even a single space, counts as filled; empty text resets the
                // sentinel.
                if (!etvForumEssentialIntroduction.getEtvEtContent().getText().toString().equals(""))
                    introduction = etvForumEssentialIntroduction.getEtvEtContent().getText().toString();
                else
                    introduction = "-1";
                // Counter uses the Editable's length, e.g. typing "Hello" shows "5/50".
                etvForumEssentialIntroduction.getEtvTvSubtitle().setText((s.length() + "/" + INTRODUCTION_MAX_LENGTH));
                checkAndShowSubmitButton();
            }
        });
        // --------  handle description EditTextView
        etvForumEssentialDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the description watcher, which resets description to "-1" and
                // hides Submit again.
                etvForumEssentialDescription.getEtvEtContent().getText().clear();
                etvForumEssentialDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvForumEssentialDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int sStart, int sCount, int sAfter) { }

            @Override
            public void onTextChanged(CharSequence s, int sStart, int sBefore, int sCount) { ; }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the introduction: non-empty text is stored, empty text becomes
                // "-1".
                if (!etvForumEssentialDescription.getEtvEtContent().getText().toString().equals(""))
                    description = etvForumEssentialDescription.getEtvEtContent().getText().toString();
                else
                    description = "-1";
                checkAndShowSubmitButton();
            }
        });

        //  ---- handle buttons
        btForumEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btForumEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  selectedCategoryId : " + selectedCategoryId);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  description : " + description);

                // When the follow-up dialog reports "close", this dialog dismisses too, so both
                // leave the screen together.
                ForumFurtherDialogFragment forumFurtherDialogFragment = new ForumFurtherDialogFragment(result -> {
                    if (result.equals("close")) {
                        dismiss();
                    }
                });
                forumFurtherDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumFurtherDF");
                // show() commits its transaction asynchronously, so arguments set right after it
                // are in place before the new fragment's onCreate reads them.
                Bundle bundleForum = new Bundle();
                bundleForum.putBoolean("registering_is_free", registeringIsFree);
                bundleForum.putString("sticker_categories_str", stickerCategoriesStr);
                bundleForum.putString("stickers_str", stickersStr);
                // Prefixing with "" stores a String even if the value were null, as the text
                // "null".
                bundleForum.putString("category_id", ("" + selectedCategoryId));
                bundleForum.putString("category_title", ("" + selectedCategoryTitle));
                bundleForum.putString("introduction", introduction);
                bundleForum.putString("description", description);
                forumFurtherDialogFragment.setArguments(bundleForum);
            }
        });
        return v;
    }

    private void showCategoryDialog() {
        // The target-fragment link is what routes the chooser's result back into onActivityResult
        // with FORUM_CATEGORY_DIALOG_REQUEST_CODE.
        ForumCategoryDialogFragment forumCategoryDialogFragment = new ForumCategoryDialogFragment();
        forumCategoryDialogFragment.setTargetFragment(this, FORUM_CATEGORY_DIALOG_REQUEST_CODE);
        forumCategoryDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumCategoryDF");
        Bundle bundleForum = new Bundle();
        bundleForum.putString("categories", categories);
        bundleForum.putString("from", TAG);
        // The chooser receives the category list, this dialog's tag as "from", and "create" as its
        // usage.
        bundleForum.putString("usage", "create");
        forumCategoryDialogFragment.setArguments(bundleForum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is taken only when it carries both the id and title keys; data and its extras
        // must be non-null here.
        if (requestCode == FORUM_CATEGORY_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedCategoryId") && data.getExtras().containsKey("selectedCategoryTitle")) {
            selectedCategoryId = data.getExtras().getString("selectedCategoryId");
            selectedCategoryTitle = data.getExtras().getString("selectedCategoryTitle");
            Log.d(TAG, "onActivityResult :  selectedCategoryId : " + selectedCategoryId);
            Log.d(TAG, "onActivityResult :  selectedCategoryTitle : " + selectedCategoryTitle);
            // Setting the title fires the spinner's text watcher, which clears the category alert.
            dsvCategory.getDsvEtContent().setText(selectedCategoryTitle);
            checkAndShowSubmitButton();
        }
    }

    /**
     * Submit appears only when introduction, category id and description all differ from "-1";
     * e.g. category chosen, introduction "Hi", description empty keeps it hidden.
     */
    private void checkAndShowSubmitButton() {
        Log.i(TAG, "checkAndShowSubmitButton");
        Log.d(TAG, "checkAndShowSubmitButton introduction : " + introduction);
        if (!Objects.equals(introduction, "-1") && !Objects.equals(selectedCategoryId, "-1") && !Objects.equals(description, "-1")) {
            btForumEssentialSubmit.setVisibility(View.VISIBLE);
            // With Submit visible, Cancel switches to the "_right_" rounded drawable; the else
            // branch restores the original one.
            btForumEssentialCancel.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_white_border_first_rounded_right_10));
        } else {
            btForumEssentialSubmit.setVisibility(View.GONE);
            btForumEssentialCancel.setBackground(ContextCompat.getDrawable(mContext,R.drawable.button_solid_white_border_first_rounded_10));
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        //  display animation for this dialog appearance
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help dialog with this dialog's TAG as "node_tag" and "from"; its result callback
     * does nothing.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(
                returning -> {
                }
        );
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundleNodeBlog = new Bundle();
        bundleNodeBlog.putString("node_tag", nodeTag);
        bundleNodeBlog.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(bundleNodeBlog);
    }
}
