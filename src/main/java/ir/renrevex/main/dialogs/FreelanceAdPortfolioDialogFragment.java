/*
 * Full-screen step of a freelance ad flow that lets the user optionally link one of their
 * portfolios before moving on to the invoice. onCreate reads the ad state from the argument
 * bundle, and the submit button passes that state, plus selectedPortfolioId, to a
 * FreelanceAdInvoiceDialogFragment. The portfolio picker reports its choice as "id|introduction",
 * which fills the linked-page text and shows a clear icon; clearing resets the id to -1. When the
 * invoice step reports "close", this dialog forwards "close" to its own callback and dismisses
 * itself, so the whole chain closes together.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.Objects;

public class FreelanceAdPortfolioDialogFragment extends DialogFragment {

    /**
     * Callback from the caller, used only to pass on "close"; it stays null when the no-argument
     * constructor is used, so the invoice callback checks it before calling.
     */
    Returning returning;
    private final String TAG = "FreelanceAdPortfolioDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;


    FloatingActionButton fabFreelanceAdPortfolioHelp;
    ScrollView svFreelanceAdPortfolio;
    Button btFreelanceAdPortfolioSubmit;
    Button btFreelanceAdPortfolioBack;
    Button btFreelanceAdPortfolioChooseLinkedPage;
    TextView tvFreelanceAdPortfolioLinkedPageIntroduction;
    ImageView ivFreelanceAdPortfolioLinkedPageIntroductionClear;

    boolean registeringIsFree = false;
    String freelanceId;
    String introduction;
    String bitmapPathString;
    String description;
    String presentFileUriString;
    int presentFileCost;
    int stickerCost;
    String stickerDataString;
    /**
     * These -1 defaults last only until onCreate, which overwrites them with Bundle.getInt and so
     * gets 0 when a colour key is absent.
     */
    int stickerTextColor = -1;
    int stickerBackColor = -1;

    /**
     * -1 means no portfolio is linked; submit sends it as "portfolio_id" unchanged in that case.
     */
    long selectedPortfolioId = -1;
    /**
     * Kept alongside the id but only its clipped form is shown; the full text is not sent on
     * submit.
     */
    String selectedPortfolioIntroduction;


    /**
     * Leaves returning null, so this dialog can still close itself but informs no caller.
     */
    public FreelanceAdPortfolioDialogFragment() {
    }

    public FreelanceAdPortfolioDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // Gives the dialog a full-screen style rather than the default floating window.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created, or getArguments() is null here;
        // any missing key yields Bundle's default of false, 0 or null.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");
        stickerCost = getArguments().getInt("sticker_cost");
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_portfolio, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Back press and outside touches cannot close the dialog, so it ends only through the Back
        // button or a "close" from the invoice step.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view) {
        fabFreelanceAdPortfolioHelp = view.findViewById(R.id.fab_freelance_ad_portfolio_help);
        svFreelanceAdPortfolio = view.findViewById(R.id.sv_freelance_ad_sticker);
        btFreelanceAdPortfolioSubmit = view.findViewById(R.id.bt_freelance_ad_portfolio_submit);
        btFreelanceAdPortfolioBack = view.findViewById(R.id.bt_freelance_ad_portfolio_back);
        btFreelanceAdPortfolioChooseLinkedPage = view.findViewById(R.id.bt_freelance_ad_portfolio_choose_linked_page);
        tvFreelanceAdPortfolioLinkedPageIntroduction = view.findViewById(R.id.tv_freelance_ad_portfolio_linked_page_introduction);
        ivFreelanceAdPortfolioLinkedPageIntroductionClear = view.findViewById(R.id.iv_freelance_ad_portfolio_linked_page_introduction_clear);

        fabFreelanceAdPortfolioHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("FreelanceAdPortfolioDF");
            }
        });

        btFreelanceAdPortfolioChooseLinkedPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPortfoliosDF();
            }
        });

        ivFreelanceAdPortfolioLinkedPageIntroductionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "etvBlogParagraphIntroduction onClick");
                // Resets the selection so that submit sends -1; the text view stays visible but
                // empty, and only the clear icon is hidden until a new pick shows it again.
                tvFreelanceAdPortfolioLinkedPageIntroduction.setText("");
                selectedPortfolioId = -1;
                ivFreelanceAdPortfolioLinkedPageIntroductionClear.setVisibility(View.GONE);
            }
        });

        btFreelanceAdPortfolioSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  stickerCost : " + stickerCost);
                Log.d(TAG, "on submit :  stickerDataString : " + stickerDataString);
                Log.d(TAG, "on submit :  stickerTextColor : " + stickerTextColor);
                Log.d(TAG, "on submit :  stickerBackColor : " + stickerBackColor);
                Log.d(TAG, "on submit :  selectedPortfolioId : " + selectedPortfolioId);

                // Only the exact value "close" is acted on; any other result leaves this dialog
                // open beneath the invoice so the user can return to it.
                FreelanceAdInvoiceDialogFragment freelanceAdInvoiceDialogFragment = new FreelanceAdInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String value) {
                        if (value.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            // Dismissed after notifying the caller, so the outer step learns of
                            // the close while this step is still showing.
                            FreelanceAdPortfolioDialogFragment.this.dismiss();
                        }
                    }
                });
                freelanceAdInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceAdInvoiceDF");
                // Keys here mirror those read in onCreate, plus "portfolio_id",
                // so the invoice step gets the full ad state.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("introduction", introduction);
                bundle.putString("freelance_id", freelanceId);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("description", description);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                bundle.putInt("sticker_cost", stickerCost);
                bundle.putString("sticker_data_string", stickerDataString);
                bundle.putInt("sticker_text_color", stickerTextColor);
                bundle.putInt("sticker_back_color", stickerBackColor);
                // Stored as a long; for example, after picking "42|My page" this is 42, and after
                // a clear it is -1 again.
                bundle.putLong("portfolio_id", selectedPortfolioId);
                freelanceAdInvoiceDialogFragment.setArguments(bundle);

            }
        });

        btFreelanceAdPortfolioBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain dismiss without calling returning, so the previous step stays open and is
                // not told anything.
                dismiss();
            }
        });
    }


    private void openUserPortfoliosDF() {
        UserPortfoliosDialogFragment userPortfoliosDialogFragment = new UserPortfoliosDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {
                Log.d(TAG, "openUserPortfoliosDF() - from UserPortfoliosDialogFragment - result  : " + value);
                // Empty and null results, for example when the picker closes without a choice,
                // leave any earlier selection and its display untouched.
                if (!Objects.equals(value, "") && value != null) {
                    // result format: "<portfolioId>|<introduction>"
                    String[] resultArray = value.split("\\|");
                    // An id part that is not a number makes parseLong throw NumberFormatException,
                    // and a result with no "|" has no second element to read on the next line.
                    selectedPortfolioId = Long.parseLong(resultArray[0]);
                    // Only the piece up to the next pipe is kept, so "7|a|b" yields the
                    // introduction "a".
                    selectedPortfolioIntroduction = resultArray[1];
                    // Display is limited to 50 via clipText, while the unclipped text is kept in
                    // selectedPortfolioIntroduction.
                    tvFreelanceAdPortfolioLinkedPageIntroduction.setText(MyConvertors.clipText(selectedPortfolioIntroduction, 50));
                    // Made visible explicitly in case it was hidden; clearing alone never hides
                    // it.
                    tvFreelanceAdPortfolioLinkedPageIntroduction.setVisibility(View.VISIBLE);
                    ivFreelanceAdPortfolioLinkedPageIntroductionClear.setVisibility(View.VISIBLE);
                }
            }
        });
        userPortfoliosDialogFragment.show(requireActivity().getSupportFragmentManager(), "userPortfolioDF");
    }

    /**
     * The help dialog gets this step's name as "node_tag" and this class's TAG as "from"; its
     * callback ignores whatever it returns.
     */
    private void openNodeBlogDF( String from) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {
            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", from);
        // TAG differs from the node tag passed in only when a caller gives another name; the help
        // button passes the same string.
        bundle.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
