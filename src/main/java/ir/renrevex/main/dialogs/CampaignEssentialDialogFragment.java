/*
 * Collects the first step of a campaign (introduction, description, asset type and, in one mode, a
 * target sale amount) in a full-screen dialog that cannot be cancelled, then opens
 * CampaignFurtherDialogFragment with these values. onCreate reads the mode string "from" and the
 * bonus and fee figures from the arguments. When "from" equals "MainActivity", those figures are
 * zeroed and the campaign type is fixed to "no_bonus_campaign"; otherwise they are copied from the
 * arguments. onCreateView wires listeners that each update a field and then call
 * checkAndShowSubmitButton, which shows submit only when every required value is set. Submit
 * forwards all values in a new Bundle, and a "close" result from the next dialog is passed to the
 * caller's Returning before this dialog dismisses itself.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyAssetUtils;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.Objects;
import java.util.concurrent.Callable;

public class CampaignEssentialDialogFragment extends DialogFragment
{

    /**
     * Used as the log tag and also sent as node_tag to the help dialog through
     * openNodeBlogDF(TAG), so changing it changes the node_tag value that dialog receives.
     */
    private final String TAG = "CampaignEssentialDF";

    Context mContext;
    Resources res;
    SharedPreferences pref;
    FloatingActionButton fabCampaignEssentialHelp;
    DialogSpinnerView dsvAssetType;
    EditTextView etvCampaignEssentialIntroduction, etvCampaignEssentialDescription, etvCampaignEssentialTargetSaleAmount;
    Button btCampaignEssentialSubmit, btCampaignEssentialBack;
    InputMethodManager imm;


    /**
     * Enforced on the introduction through an InputFilter.LengthFilter, and shown as the
     * denominator of the character counter, as in "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Passed to EditTextLinesLimiter, which is attached as an extra text watcher on the
     * introduction field.
     */
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * AssetTypeDialogFragment gets this fragment as its target with this code, and
     * onActivityResult accepts a result only when the request code matches.
     */
    private final int ASSET_TYPE_DIALOG_REQUEST_CODE = 120;
    String user_level, from, campaignType;
    Returning returning;
    /**
     * "-1" marks a field as not entered. checkAndShowSubmitButton hides submit while introduction,
     * description or assetTypeCode still equals "-1", and each clear button resets its field back
     * to "-1". assetTypes is the raw string read from shared preferences and is handed unchanged
     * to the asset type dialog.
     */
    String introduction = "-1", description = "-1", assetTypeCode = "-1",assetTypes ;
    String selectedAssetTypeCode, selectedAssetTypeTitle;
    String stickerCategoriesStr, stickersStr;
    /**
     * Read from the arguments in both modes and only forwarded to the next dialog under the same
     * key.
     */
    boolean registeringIsFree = false ;
    /**
     * Bonus, fee and contribution figures: all zero in "MainActivity" mode, otherwise read from
     * the arguments, and forwarded unchanged as ints under the same keys on submit.
     */
    int
            bonus_min = 0,
            bonus_max = 0,
            bonusFee = 0,
            bonusFeeVat = 0,
            userContributionPayment = 0,
            userContributionVat = 0,
            userContributionFee = 0,
            userContributionFeeVat = 0,
            hitsWarranty = 0;

    boolean
            downloadIsFree = false;
    /**
     * targetSaleAmount is held at one tenth of the scale used by the preferences and is multiplied
     * by ten again on submit. The min and max are the preference values divided by ten with
     * integer division, so a stored 15 becomes 1.
     */
    long
            targetSaleAmount = 0,
            target_sale_amount_min = 0,
            target_sale_amount_max = 0;

    /**
     * The given Returning receives "close" when the next dialog finishes the flow. The no-argument
     * constructor leaves it null, which is why submit checks for null before calling it.
     */
    public  CampaignEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Leaves returning null; the submit callback skips notifying the caller in that case.
     */
    public CampaignEssentialDialogFragment() {
    }

    /**
     * Every instance uses the full-screen dialog style regardless of mode.
     */
    @Override
    public int getTheme()
    {
        Log.i(TAG, "getTheme method" );
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments must be set before this fragment is created, because getArguments() returns
        // null when none were set and this line would then throw.
        from = getArguments().getString("from");

        // "MainActivity" mode fixes the campaign as "no_bonus_campaign" with user level "0" and
        // zeroes every bonus and fee figure. Any other value of "from", including null, takes the
        // else branch.
        if (Objects.equals(from, "MainActivity"))
        {
            downloadIsFree = false;
            user_level = "0";
            campaignType = "no_bonus_campaign";
            bonus_min = 0;
            bonus_max = 0;
            bonusFee = 0;
            bonusFeeVat = 0;
            userContributionPayment = 0;
            userContributionVat = 0;
            userContributionFee = 0;
            userContributionFeeVat = 0;
            hitsWarranty = 0;
        }
        else {

            // Keys missing from the Bundle give the Bundle defaults (false, null or 0), and those
            // defaults are forwarded as they are.
            downloadIsFree = getArguments().getBoolean("download_is_free") ;
            user_level = getArguments().getString("user_level") ;
            campaignType = getArguments().getString("campaign_type") ;
            bonus_min = getArguments().getInt("bonus_min") ;
            bonus_max = getArguments().getInt("bonus_max") ;
            bonusFee = getArguments().getInt("bonus_fee") ;
            bonusFeeVat = getArguments().getInt("bonus_fee_vat") ;
            userContributionPayment = getArguments().getInt("user_contribution_payment") ;
            userContributionVat = getArguments().getInt("user_contribution_vat") ;
            userContributionFee = getArguments().getInt("user_contribution_fee") ;
            userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat");
            hitsWarranty = getArguments().getInt("hits_warranty");
        }

        // These three values are read the same way in both modes.
        registeringIsFree = getArguments().getBoolean("registering_is_free") ;
        stickerCategoriesStr = getArguments().getString("sticker_categories_str") ;
        stickersStr = getArguments().getString("stickers_str") ;

        Log.d(TAG, "from : "+ from);
        Log.d(TAG, "onCreate :  user_level : "+ user_level);
        Log.d(TAG, "registeringIsFree : "+ registeringIsFree);
        Log.d(TAG, "onCreate :  campaignType : "+ campaignType);
        Log.d(TAG, "onCreate :  bonus_min : "+ bonus_min);
        Log.d(TAG, "onCreate :  bonus_max : "+ bonus_max);
        Log.d(TAG, "onCreate :  bonusFee : "+ bonusFee);
        Log.d(TAG, "onCreate :  userContributionPayment : "+ userContributionPayment);
        Log.d(TAG, "onCreate :  userContributionVat : "+ userContributionVat);
        Log.d(TAG, "onCreate :  userContributionFee : "+ userContributionFee);
        Log.d(TAG, "onCreate :  userContributionFeeVat : "+ userContributionFeeVat);
        Log.d(TAG, "onCreate :  hitsWarranty : "+ hitsWarranty);
        Log.d(TAG, "onCreate :  downloadIsFree : "+ downloadIsFree);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container; the DialogFragment places the returned view
        // in its dialog.
        View view = inflater.inflate(R.layout.dialog_fragment_campaign_essential, container, false);

        mContext = getContext() ;
        res = getResources();
        // The input method manager is needed by the target amount checkbox to hide and force-show
        // the keyboard.
        imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // If no asset types have been stored, the single-space default is passed to the asset type
        // dialog instead.
        assetTypes = pref.getString("assetTypes", " ");
        // Both limits are read in tenths, for example a stored 5000000 gives a maximum of 500000,
        // which is what the hint shows and what typed input is compared against.
        target_sale_amount_max = pref.getLong("charity_campaign_target_sale_amount_max", 0)/10;
        target_sale_amount_min = pref.getLong("charity_campaign_target_sale_amount_min", 0)/10;

        // This must run after mContext is assigned, because MyAssetUtils is built from it. In
        // "MainActivity" mode it presets the audio asset type code, so the hidden asset selector
        // never needs a value there.
        modifyAssetTypeCode();
        Log.d(TAG, "target_sale_amount_max : "+ target_sale_amount_max );

        // Back presses and outside touches do not close this dialog, so it closes through the back
        // button or a "close" result from the next step.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The help button opens the node blog dialog for this screen's tag.
        fabCampaignEssentialHelp = view.findViewById(R.id.fab_campaign_essential_help);

        dsvAssetType = view.findViewById(R.id.dsv_campaign_essential_asset_type);

        etvCampaignEssentialIntroduction = view.findViewById(R.id.etv_campaign_essential_introduction);
        etvCampaignEssentialDescription = view.findViewById(R.id.etv_campaign_essential_description);
        etvCampaignEssentialTargetSaleAmount = view.findViewById(R.id.etv_campaign_essential_target_sale_amount);

        btCampaignEssentialSubmit = view.findViewById(R.id.bt_campaign_essential_submit);
        btCampaignEssentialBack = view.findViewById(R.id.bt_campaign_essential_cancel);

        fabCampaignEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends TAG as the node tag so the help dialog can select content for this screen.
                openNodeBlogDF(TAG);
            }
        });



        // Target sale amount is only asked when opened from MainActivity
        // =======================================


        if (Objects.equals(from, "MainActivity"))
        {
            // Only "MainActivity" mode asks for an amount. In the other mode targetSaleAmount
            // stays 0, so checkAndShowSubmitButton can show submit there only when campaignType
            // equals "bonus_campaign".
            etvCampaignEssentialTargetSaleAmount.setVisibility(View.VISIBLE);

        }
        else {

            etvCampaignEssentialTargetSaleAmount.setVisibility(View.GONE);

        }



        // etvCampaignEssentialTargetSaleAmount
        // ===============================================

        String hint = res.getString(R.string.campaign_essential_target_sale_amount_hint_line_1)+ "\n" +
                res.getString(R.string.campaign_essential_target_sale_amount_hint_line_2)+ " "+
                MyConvertors.enToFa(""+ String.format("%,d", target_sale_amount_min)) + " " + res.getString(R.string.toman)+ "\n" +
                res.getString(R.string.campaign_essential_target_sale_amount_hint_line_3)+ " "+
                MyConvertors.enToFa(""+ String.format("%,d", target_sale_amount_max)) + " " + res.getString(R.string.toman);

        // The hint lists the min and max with thousands separators before enToFa converts them,
        // for example 100000 becomes "100,000".
        etvCampaignEssentialTargetSaleAmount.getEtvTvHint().setText(hint);

        // Numeric keyboard only; the commas that appear come from the thousand formatter and are
        // removed again before parsing.
        etvCampaignEssentialTargetSaleAmount.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvCampaignEssentialTargetSaleAmount.getEtvEtContent().setTextSize(16);
        etvCampaignEssentialTargetSaleAmount.getEtvEtContent().setGravity(Gravity.CENTER);

        // Checking the box means no target amount is entered: the text, hint and alert are cleared
        // and hidden, and the amount is reset. Unchecking shows the input again and forces the
        // keyboard open.
        etvCampaignEssentialTargetSaleAmount.getEtvCbCheck().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden first in both branches; the unchecked branch then reopens
                // it after focusing the field.
                imm.hideSoftInputFromWindow(etvCampaignEssentialTargetSaleAmount.getEtvEtContent().getWindowToken(), 0);
                if (etvCampaignEssentialTargetSaleAmount.getEtvCbCheck().isChecked())
                {
                    // Clearing fires the amount text watcher, which recomputes the amount from the
                    // empty text and re-evaluates the submit button.
                    etvCampaignEssentialTargetSaleAmount.getEtvEtContent().getText().clear();
                    etvCampaignEssentialTargetSaleAmount.getEtvLLContent().setVisibility(View.GONE);
                    etvCampaignEssentialTargetSaleAmount.getEtvTvAlert().setText("");
                    etvCampaignEssentialTargetSaleAmount.getEtvTvHint().setVisibility(View.GONE);
                    // Reset here as well, so the amount is 0 even if the watcher left another
                    // value.
                    targetSaleAmount = 0;
                }
                else
                {
                    etvCampaignEssentialTargetSaleAmount.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvCampaignEssentialTargetSaleAmount.getEtvTvHint().setVisibility(View.VISIBLE);
                    etvCampaignEssentialTargetSaleAmount.getEtvEtContent().requestFocus();
                    // The field was just made visible and focused, so the keyboard is forced open
                    // for typing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

            }
        });

        // etvCampaignEssentialTargetSaleAmount clear text button
        // =========================================================
        etvCampaignEssentialTargetSaleAmount.getEtvIvClear().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing triggers the text watcher too; the explicit reset and check below keep
                // the state consistent after the subtitle and alert are blanked.
                etvCampaignEssentialTargetSaleAmount.getEtvEtContent().getText().clear();
                etvCampaignEssentialTargetSaleAmount.getEtvTvSubtitle().setText("");
                etvCampaignEssentialTargetSaleAmount.getEtvTvAlert().setText("");

                // Clearing zeroes the amount and re-evaluates submit visibility.
                targetSaleAmount = 0;
                checkAndShowSubmitButton();
            }
        });


        // edittext change listener THOUSAND NUMBER
        etvCampaignEssentialTargetSaleAmount.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0. Otherwise commas are stripped before parsing, so
                // "12,345" parses as 12345.
                long p_price = 0;

                if (!s.toString().equals("")) {
                    p_price = Long.parseLong(s.toString().replaceAll(",", ""));
                }

                Log.d(TAG, "etvPrivateLinkPaymentAmount afterTextChanged p_price : "+ p_price );
                // Values up to the maximum are reformatted and stored; values above it are cut
                // back by one digit in the else branch.
                if (p_price <= target_sale_amount_max) {
                    // The formatter is built around this watcher and the amount EditText, and its
                    // formatted result is read back through the static getResultValue().
                    final NumberTextWatcherForThousand numbertextwatcher = new NumberTextWatcherForThousand
                            (this, etvCampaignEssentialTargetSaleAmount.getEtvEtContent());
                    numbertextwatcher.setup();

                    if (!(etvCampaignEssentialTargetSaleAmount.getEtvEtContent().getText().toString()).equals("")) {

                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : "+ NumberTextWatcherForThousand.getResultValue() );

                        // The stored amount comes from the formatter's result string, not from
                        // p_price, so it reflects the text after formatting.
                        targetSaleAmount = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());
                    } else {

                        targetSaleAmount = 0;
                    }
                }
                else
                {
                    // Over the maximum: drop the last typed digit
                    etvCampaignEssentialTargetSaleAmount.getEtvEtContent().setText(""+ p_price/10);
                    targetSaleAmount = (int) (p_price/10);
                }
                // Every change to the amount re-evaluates whether submit may be shown.
                checkAndShowSubmitButton();
            }
        });

        // asset type
        // ========================================================
        if (Objects.equals(from, "MainActivity"))
        {
            // Hidden in "MainActivity" mode because modifyAssetTypeCode has already set the audio
            // asset type code.
            dsvAssetType.setVisibility(View.GONE);
        }
        else {

            dsvAssetType.setVisibility(View.VISIBLE);
        }
        // Both the outer view and its inner text field open the picker, so a tap on either part
        // works.
        dsvAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });

        dsvAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });

        // Fires when onActivityResult writes the chosen title, clearing any alert and resetting
        // the field's border.
        dsvAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                dsvAssetType.getDsvLLContent().setBackground(getResources()
                        .getDrawable(R.drawable.border_simple_black));
                dsvAssetType.getDsvTvAlert().setText("");
            }
        });


        // etvCampaignEssentialIntroduction
        // ===============================================

        etvCampaignEssentialIntroduction.getEtvEtContent()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        // The line limiter is a second watcher on the same field as the length filter, capping the
        // text at INTRODUCTION_MAX_LINES lines.
        etvCampaignEssentialIntroduction.getEtvEtContent()
                .addTextChangedListener(new EditTextLinesLimiter(
                        etvCampaignEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));

        // Clearing resets the counter subtitle and marks the introduction as not entered, which
        // hides submit again.
        etvCampaignEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                etvCampaignEssentialIntroduction.getEtvEtContent().getText().clear();
                etvCampaignEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });


        // etvCampaignEssentialIntroduction add listener
        // ======================================================

        etvCampaignEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Any edit restores the plain black border on the field.
                etvCampaignEssentialIntroduction.getEtvLLContent().setBackground(getResources()
                        .getDrawable(R.drawable.border_simple_black));

                // Empty text stores the "-1" marker rather than an empty string, because
                // checkAndShowSubmitButton tests only for "-1".
                if (!(etvCampaignEssentialIntroduction.getEtvEtContent().getText().toString()).equals(""))
                {
                    introduction = etvCampaignEssentialIntroduction.getEtvEtContent().getText().toString();
                }
                else
                {
                    introduction = "-1";

                }

                // Shows the live count against the limit, for example 12 characters gives "12/50".
                etvCampaignEssentialIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);

                checkAndShowSubmitButton();
            }



        });




        // EditTextView_description
        // ===============================================

        // etvCampaignEssentialDescription clear button
        // =================================================
        etvCampaignEssentialDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Clearing marks the description as not entered and hides submit through the check
                // below.
                etvCampaignEssentialDescription.getEtvEtContent().getText().clear();
                etvCampaignEssentialDescription.getEtvTvSubtitle().setText("");
                description = "-1";
                checkAndShowSubmitButton();

            }
        });

        // etvCampaignEssentialDescription add listener
        // ===============================================

        etvCampaignEssentialDescription.getEtvEtContent().addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Same pattern as the introduction: restore the border, store the text or "-1",
                // then re-check submit. The description has no length or line limit here.
                etvCampaignEssentialDescription.getEtvLLContent().setBackground(getResources()
                        .getDrawable(R.drawable.border_simple_black));

                if (!(etvCampaignEssentialDescription.getEtvEtContent().getText().toString()).equals("")) {
                    description = etvCampaignEssentialDescription.getEtvEtContent().getText().toString();
                }
                else {
                    description = "-1";

                }

                checkAndShowSubmitButton();

            }


         });

        // btCampaignEssentialBack and btCampaignEssentialSubmit
        // ==========================================================
        btCampaignEssentialBack.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        // Submit starts hidden, and the back button starts with the drawable that
        // checkAndShowSubmitButton uses while submit is hidden.
        btCampaignEssentialBack.setText(res.getString(R.string.leave));
        btCampaignEssentialSubmit.setVisibility(View.GONE);


        // The back label is "leave" in "MainActivity" mode and "previous" otherwise, which
        // overrides the text set just above.
        if (Objects.equals(from, "MainActivity"))
        {
            btCampaignEssentialBack.setText(res.getString(R.string.leave));
        }
        else {

            btCampaignEssentialBack.setText(res.getString(R.string.previous));
        }

        // Back dismisses this dialog without calling returning, so the caller gets no result.
        btCampaignEssentialBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    dismiss();

            }
        });


        btCampaignEssentialSubmit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // The minimum applies only to "no_bonus_campaign". With a minimum of 10000 and an
                // entered 5000, the bottom sheet warns and the dialog stays open.
                if (Objects.equals(campaignType, "no_bonus_campaign")
                        && targetSaleAmount < target_sale_amount_min)
                {
                    // The OK callback returns null and does nothing else, so the sheet only closes
                    // and the user can correct the amount.
                    MyCustomBottomSheet.showOk(
                            mContext,
                            res.getString(R.string.campaign_essential_target_sale_min_amount_warning)
                                    + " "+ MyConvertors.enToFa(""+ String.format("%,d", target_sale_amount_min))
                                    + " " + res.getString(R.string.toman),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
                else
                {
                    Log.d(TAG, "on submit :  registeringIsFree : "+ registeringIsFree);

                    Log.d(TAG, "on submit :  campaign_type : "+ campaignType);
                    Log.d(TAG, "on submit :  bonus_min : "+ bonus_min);
                    Log.d(TAG, "on submit :  bonus_max : "+ bonus_max);
                    Log.d(TAG, "on submit :  bonusFee : "+ bonusFee);
                    Log.d(TAG, "on submit :  bonusFeeVat : "+ bonusFeeVat);
                    Log.d(TAG, "on submit :  userContributionPayment : "+ userContributionPayment);
                    Log.d(TAG, "on submit :  userContributionVat : "+ userContributionVat);
                    Log.d(TAG, "on submit :  userContributionFee : "+ userContributionFee);
                    Log.d(TAG, "on submit :  userContributionFeeVat : "+ userContributionFeeVat);
                    Log.d(TAG, "on submit :  hitsWarranty : "+ hitsWarranty);
                    Log.d(TAG, "on submit :  user_level : "+ user_level);
                    Log.d(TAG, "on submit :  downloadIsFree : "+ downloadIsFree);

                    Log.d(TAG, "on submit :  introduction : "+ introduction);
                    Log.d(TAG, "on submit :  description : "+ description);
                    Log.d(TAG, "on submit :  assetTypeCode : "+ assetTypeCode);

                    Log.d(TAG, "on submit :  targetSaleAmount : "+ targetSaleAmount);


                    CampaignFurtherDialogFragment campaignFurtherDialogFragment;
                    // The next dialog reports back through this callback, and only the "close"
                    // result is acted on: the caller is told, then this dialog dismisses.
                    campaignFurtherDialogFragment = new CampaignFurtherDialogFragment(new Returning()
                    {
                        @Override
                        public void return_value(String result) {
                            if(result.equals("close")){

                                if (returning != null) {
                                    returning.return_value("close");
                                }
                                dismiss();
                            }
                        }
                    });

                    // show() commits a fragment transaction that runs later, so arguments set
                    // right afterwards in the same block still reach the new dialog before it
                    // reads them.
                    campaignFurtherDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignFurtherDF");
                    Bundle furtherBundle = new Bundle();
                    furtherBundle.putBoolean("registering_is_free", registeringIsFree);
                    furtherBundle.putString("campaign_type", campaignType);
                    furtherBundle.putString("sticker_categories_str", stickerCategoriesStr);
                    furtherBundle.putString("stickers_str", stickersStr);
                    furtherBundle.putInt("bonus_min", bonus_min);
                    furtherBundle.putInt("bonus_max", bonus_max);
                    furtherBundle.putInt("bonus_fee", bonusFee);
                    furtherBundle.putInt("bonus_fee_vat", bonusFeeVat);
                    furtherBundle.putInt("user_contribution_payment", userContributionPayment);
                    furtherBundle.putInt("user_contribution_vat", userContributionVat);
                    furtherBundle.putInt("user_contribution_fee", userContributionFee);
                    furtherBundle.putInt("user_contribution_fee_vat", userContributionFeeVat);
                    furtherBundle.putInt("hits_warranty", hitsWarranty);
                    furtherBundle.putString("user_level", user_level);
                    furtherBundle.putBoolean("download_is_free", downloadIsFree);
                    // Introduction and description may still be "-1" only if submit was shown
                    // without them, which checkAndShowSubmitButton prevents.
                    furtherBundle.putString("introduction", introduction);
                    furtherBundle.putString("description", description);
                    // Passed as a string built by concatenation.
                    furtherBundle.putString("asset_type_code", ""+ assetTypeCode);
                    // Scaled back up by ten, for example an entered 25000 is sent as 250000. In
                    // the mode without an amount field it is 0.
                    furtherBundle.putLong("target_sale_amount", targetSaleAmount*10);
                    campaignFurtherDialogFragment.setArguments(furtherBundle);
                }

            }

        });

        return view ;
    }

    /**
     * Only "MainActivity" mode gets a preset code; the other mode keeps "-1" until an asset type
     * is picked.
     */
    private void modifyAssetTypeCode() {
        if (Objects.equals(from, "MainActivity"))
        {
            assetTypeCode = new MyAssetUtils(mContext).getAudioAssetTypeCode();
        }

    }

    /**
     * Opens the asset type picker, giving it the stored asset type list and this fragment as its
     * target, so the picker's result arrives in onActivityResult. Arguments are attached after
     * show() in the same way as for the next campaign dialog.
     */
    private void showAssetTypeDialog()
    {
        AssetTypeDialogFragment assetTypeDialogFragment = new AssetTypeDialogFragment();
        assetTypeDialogFragment.setTargetFragment(this, ASSET_TYPE_DIALOG_REQUEST_CODE);
        assetTypeDialogFragment.show(requireActivity().getSupportFragmentManager(), "editAssetType");
        Bundle bundle = new Bundle();
        bundle.putString("assetTypes", assetTypes);
        bundle.putString("from","CampaignEssentialDF");
        Log.d(TAG, "assetTypes: " + assetTypes);
        assetTypeDialogFragment.setArguments(bundle);

    }

    /**
     * Accepts the result only for the asset type request code and only when both the code and the
     * title extras are present; the title is displayed and the code is used for submit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE &&
                data.getExtras().containsKey("selectedAssetTypeCode") &&
                data.getExtras().containsKey("selectedAssetTypeTitle"))
        {
            selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
            selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");

            // Setting the title also fires the asset field's text watcher, which clears its alert.
            dsvAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);
            Log.d("requestCampaignUpdate", "selectedAssetTypeCode : " +
                    selectedAssetTypeCode);
            // Replacing the "-1" marker here is what lets submit appear in the non-"MainActivity"
            // mode.
            assetTypeCode = selectedAssetTypeCode;
            checkAndShowSubmitButton();
        }
    }


    // Check and Show SubmitButton
    //=========================================================================

    private void checkAndShowSubmitButton()
    {
        // Submit stays hidden while any text field is "-1", while the asset type is "-1", or while
        // the amount is 0 and the type is not "bonus_campaign". For example, with both texts
        // filled, an asset code set and "no_bonus_campaign", submit appears once the amount is
        // non-zero. Whether it meets the minimum is checked only on click.
        Log.i(TAG, "checkAndShowSubmitButton" );
        Log.d(TAG, "checkAndShowSubmitButton introduction : "+ introduction );

        if (Objects.equals(introduction, "-1")
                || Objects.equals(description, "-1")
                || Objects.equals(assetTypeCode, "-1")
                || (targetSaleAmount == 0 && !Objects.equals(campaignType, "bonus_campaign"))
        )
        {
            btCampaignEssentialSubmit.setVisibility(View.GONE);
            // The back button's drawable switches between the two rounded variants depending on
            // whether submit is visible next to it.
            btCampaignEssentialBack.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
        }
        else
        {
            btCampaignEssentialSubmit.setVisibility(View.VISIBLE);
            btCampaignEssentialBack.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog is created, which is why the animation is set
        // here rather than in onCreate.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

    /**
     * Opens the help dialog for the given tag, identifying this screen as the caller; as with the
     * other dialogs, arguments are attached after show().
     */
    private void openNodeBlogDF(String node_tag){
        NodeBlogsDialogFragment nodeBlogsDialogFragment;
        // The help dialog's result is ignored.
        nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result)
            {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "CampaignEssentialDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
