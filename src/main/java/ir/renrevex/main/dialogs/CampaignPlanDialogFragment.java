/*
 * Shows a full-screen, non-cancelable dialog where a campaign organizer sets three sliders: the
 * maximum bonus per winner, the minimum contribution count and the hits warranty. Rates, limits
 * and defaults are read from the "loginSharePref" preferences in onCreateView. showBonusConditions
 * turns the current bonus and count into the fee, VAT and per-contributor payment figures, keeps
 * them in fields and shows them. It runs once at setup and again after every move of the bonus or
 * count slider. Submit opens CampaignEssentialDialogFragment with those cached figures in its
 * arguments, and this dialog dismisses itself when that dialog returns "close".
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.Objects;

public class CampaignPlanDialogFragment extends DialogFragment {
    private final String TAG = "CampaignPlanDF";

    Context mContext;
    Resources res;
    /**
     * downloadIsFree and registeringIsFree come from the fragment arguments and are only passed on
     * at submit. The two vatable flags decide whether VAT is added to the system's share and to
     * the organizer's share.
     */
    boolean downloadIsFree = false, registeringIsFree = false, organizerIsVatable, systemIsVatable;
    String from, stickerCategoriesStr, stickersStr, currentUserRoleCode;
    Returning returning;
    ArrayList<UserLevel> userLevel;

    SeekBar sbCampaignPlanBonus, sbCampaignPlanContributionMinCount, sbCampaignPlanHitsWarranty;
    LinearLayoutCompat llCampaignPlanHelp, llCampaignPlanBonusConditions, llCampaignPlanBonusFee, llCampaignPlanBonusFeeVat;
    TextView tvCampaignPlanBonusMaxPerWinner, tvCampaignPlanBonusMin, tvCampaignPlanBonusPayment, tvCampaignPlanUserContributionPayment, tvCampaignPlanUserContributionPaymentOrganizerShare, tvCampaignPlanContributionMinCount, tvCampaignPlanHitsWarranty, tvCampaignPlanWinnersCount, tvCampaignPlanBonusFee, tvCampaignPlanBonusFeeVat, tvCampaignPlanMinCount;
    Button btCampaignPlanSubmit, btCampaignPlanCancel;
    /**
     * Every money field here is in a unit ten times smaller than the toman shown on screen, so
     * each one is divided by 10 before display. Apart from the slider-driven inputs, these fields
     * cache the last results of showBonusConditions, which the submit handler reads.
     */
    int winnersCount = 0, bonus_min_percent, contributionMinCount, hitsWarranty, userShareBonus_max = 0, userShareBonus_min = 0, bonus_max_per_winner, vatPercent, systemShareBonusPercent, systemShareContributionPercent, systemShareContributionPerUser, organizerProfitStartingPoint, organizerShareContributionNotVat, transactionWagePercent, charityOffPercent, systemSharePreBonus = 0, systemSharePreBonusVat, organizerBonusPrePayment, organizerShareContributionVat, systemShareContributionNotVat, systemShareContributionVat, systemTotalShareContribution, organizerTotalShareContribution, userContributionTotalPaymentNotVat, userContributionTotalVat, userContributionTotalPaymentAndVat, systemPerOrganizerShareContributionPercent;

    ScrollView svCampaignPlan;
    FloatingActionButton fabCampaignPlanHelp;
    SharedPreferences pref;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment; an instance
     * created this way has a null returning callback.
     */
    public CampaignPlanDialogFragment() {
    }

    public CampaignPlanDialogFragment(Returning _returning) {
        this.returning = _returning;
    }

    /**
     * Applies the full-screen dialog style instead of the default dialog theme.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // The caller must set arguments before the dialog is shown, because getArguments() is used
        // here without a null check. A missing boolean key reads as false and a missing string key
        // as null.
        downloadIsFree = getArguments().getBoolean("download_is_free");
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        from = getArguments().getString("from");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "from : " + from);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_campaign_plan, container, false);
        mContext = getContext();
        res = getResources();
        // Every numeric setting falls back to 0 when its key is absent. The role code falls back
        // to "-1", which never matches the "23" role branch in showBonusConditions.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        systemShareContributionPercent = pref.getInt("campaign_contribution_fee_percent", 0);
        systemShareContributionPerUser = pref.getInt("campaign_contribution_fee_per_user", 0);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        organizerIsVatable = pref.getBoolean("user_is_vatable", false);
        currentUserRoleCode = pref.getString("role_code", "-1");
        winnersCount = pref.getInt("campaign_lottery_winners_count", 0);
        transactionWagePercent = pref.getInt("transaction_wage_percent", 0);
        systemShareBonusPercent = pref.getInt("campaign_bonus_fee_percent", 0);
        charityOffPercent = pref.getInt("charity_off_percent", 0);
        // With both flags off, the back key and touches outside the dialog do nothing. The dialog
        // then closes only through the Cancel button or the "close" result from the follow-up
        // dialog. getDialog() is non-null here because the fragment is shown as a dialog, and its
        // Dialog is created before onCreateView.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabCampaignPlanHelp = v.findViewById(R.id.fab_campaign_plan_help);
        sbCampaignPlanContributionMinCount = v.findViewById(R.id.sb_campaign_plan_contribution_min_count);
        sbCampaignPlanHitsWarranty = v.findViewById(R.id.sb_campaign_plan_hits_warranty);
        sbCampaignPlanBonus = v.findViewById(R.id.sb_campaign_plan_bonus);
        svCampaignPlan = v.findViewById(R.id.sv_campaign_plan);
        llCampaignPlanHelp = v.findViewById(R.id.ll_campaign_plan_help);
        llCampaignPlanBonusConditions = v.findViewById(R.id.ll_campaign_plan_bonus_conditions);
        llCampaignPlanBonusFee = v.findViewById(R.id.ll_campaign_plan_bonus_fee);
        llCampaignPlanBonusFeeVat = v.findViewById(R.id.ll_campaign_plan_bonus_fee_vat);
        tvCampaignPlanBonusFee = v.findViewById(R.id.tv_campaign_plan_bonus_fee);
        tvCampaignPlanBonusFeeVat = v.findViewById(R.id.tv_campaign_plan_bonus_fee_vat);
        tvCampaignPlanBonusPayment = v.findViewById(R.id.tv_campaign_plan_bonus_payment);
        tvCampaignPlanUserContributionPayment = v.findViewById(R.id.tv_campaign_plan_user_contribution_payment);
        tvCampaignPlanUserContributionPaymentOrganizerShare = v.findViewById(R.id.tv_campaign_plan_user_contribution_payment_organizer_share);
        tvCampaignPlanContributionMinCount = v.findViewById(R.id.tv_campaign_plan_contribution_min_count);
        tvCampaignPlanHitsWarranty = v.findViewById(R.id.tv_campaign_plan_hits_warranty);
        tvCampaignPlanBonusMaxPerWinner = v.findViewById(R.id.tv_campaign_plan_bonus_max_per_winner);
        tvCampaignPlanBonusMin = v.findViewById(R.id.tv_campaign_plan_bonus_min);
        tvCampaignPlanWinnersCount = v.findViewById(R.id.tv_campaign_plan_winners_count);
        btCampaignPlanSubmit = v.findViewById(R.id.bt_campaign_plan_submit);
        btCampaignPlanCancel = v.findViewById(R.id.bt_campaign_plan_cancel);

        // The help row and the floating help button both open the same help dialog with the same
        // tag.
        llCampaignPlanHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("CampaignPlanDF");
            }
        });
        fabCampaignPlanHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("CampaignPlanDF");
            }
        });

        int bonus_max_min = pref.getInt("campaign_bonus_max_min", 0);
        int bonus_max_max = pref.getInt("campaign_bonus_max_max", 0);
        int bonus_max_default = pref.getInt("campaign_bonus_max_default", 0);
        bonus_min_percent = pref.getInt("campaign_bonus_min_percent", 0);
        // The starting values must be in place before the first showBonusConditions call, which
        // reads them. Example: a default of 5,000,000 per winner with 10 winners gives a maximum
        // of 50,000,000.
        bonus_max_per_winner = bonus_max_default;
        userShareBonus_max = bonus_max_per_winner * winnersCount;
        userShareBonus_max_vat = (int) ((vatPercent / 100.0) * userShareBonus_max);
        // Casting to long before the multiply keeps the product from overflowing int. Example:
        // 50,000,000 × 60 is 3,000,000,000, which is past the int limit, and dividing by 100 gives
        // a minimum of 30,000,000.
        userShareBonus_min = (int) ((long) userShareBonus_max * bonus_min_percent / 100);
        contributionMinCount = pref.getInt("campaign_contribution_count_default", 0);

        showBonusConditions();

        Log.i(TAG, "bonus_max : " + userShareBonus_max);
        Log.i(TAG, "bonus_max_min : " + bonus_max_min);
        Log.i(TAG, "bonus_max_max : " + bonus_max_max);
        Log.i(TAG, "bonus_max_default : " + bonus_max_default);

        tvCampaignPlanWinnersCount.setText(MyConvertors.enToFa(winnersCount + " " + res.getString(R.string.person)));
        tvCampaignPlanBonusMaxPerWinner.setText(MyConvertors.enToFa("" + String.format("%,d", bonus_max_per_winner / 10)));
        tvCampaignPlanBonusMin.setText(MyConvertors.enToFa(String.format("%,d", userShareBonus_min / 10) + " " + res.getString(R.string.toman)));
        // The slider works in offsets from bonus_max_min, so its range is max minus min. setMax
        // must run before setProgress, because progress is clamped to the current max.
        sbCampaignPlanBonus.setMax(bonus_max_max - bonus_max_min);
        // This call runs before the listener is attached, so it does not fire onProgressChanged;
        // the initial figures come from the values set above.
        sbCampaignPlanBonus.setProgress(bonus_max_default - bonus_max_min);
        sbCampaignPlanBonus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // snap the progress to steps of 5,000,000
                i = Math.round(i / 5000000) * 5000000;
                // If the snapped value differs, setProgress calls this listener again with a
                // multiple of 5,000,000, which snaps to itself, so the nested calls stop. The
                // integer division drops the remainder; for example, 7,300,000 becomes 5,000,000.
                seekBar.setProgress(i);
                // Progress 0 maps to bonus_max_min. Any other snapped step maps to bonus_max_min
                // plus the progress.
                if (i == 0)
                    bonus_max_per_winner = bonus_max_min;
                else
                    bonus_max_per_winner = bonus_max_min + i;
                tvCampaignPlanBonusMaxPerWinner.setText(MyConvertors.enToFa("" + String.format("%,d", (bonus_max_per_winner / 10))));

                // The total bonus and its minimum are recomputed from the new per-winner value
                // before showBonusConditions reads them. Example: 10,000,000 × 10 winners =
                // 100,000,000, and at 60 percent the minimum is 60,000,000.
                userShareBonus_max = bonus_max_per_winner * winnersCount;
                userShareBonus_min = (int) ((double) userShareBonus_max * bonus_min_percent / 100.0);
                Log.d(TAG, "onProgressChanged :  bonus_min_percent : " + bonus_min_percent);
                Log.d(TAG, "onProgressChanged :  userShareBonus_max : " + userShareBonus_max);
                Log.d(TAG, "onProgressChanged :  userShareBonus_min : " + userShareBonus_min);
                tvCampaignPlanBonusMin.setText(MyConvertors.enToFa(String.format("%,d", userShareBonus_min / 10) + " " + res.getString(R.string.toman)));
                showBonusConditions();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        int contributionCount_min = pref.getInt("campaign_contribution_count_min", 0);
        int contributionCount_max = pref.getInt("campaign_contribution_count_max", 0);
        int contributionCount_default = pref.getInt("campaign_contribution_count_default", 0);
        tvCampaignPlanContributionMinCount.setText(MyConvertors.enToFa("" + String.format("%,d", contributionCount_default)));
        // Like the bonus slider, this slider stores an offset from contributionCount_min, which is
        // added back when a value is read.
        sbCampaignPlanContributionMinCount.setMax(contributionCount_max - contributionCount_min);
        sbCampaignPlanContributionMinCount.setProgress(contributionCount_default - contributionCount_min);
        sbCampaignPlanContributionMinCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The offset is reduced to a multiple of 100 by integer division, so 250 becomes
                // 200. setProgress then triggers one nested call with the snapped value.
                i = Math.round(i / 100) * 100;
                seekBar.setProgress(i);
                tvCampaignPlanContributionMinCount.setText(MyConvertors.enToFa("" + String.format("%,d", contributionCount_min + i)));
                // The contribution count divides the organizer's starting amount in
                // showBonusConditions, so the fee figures are refreshed right after it changes.
                contributionMinCount = contributionCount_min + i;
                showBonusConditions();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // hitsWarranty starts at the preference default, and the slider then replaces it with min
        // + offset.
        hitsWarranty = pref.getInt("campaign_hits_warranty_default", 0);
        int hitsWarranty_min = pref.getInt("campaign_hits_warranty_min", 0);
        int hitsWarranty_max = pref.getInt("campaign_hits_warranty_max", 0);
        int hitsWarranty_default = pref.getInt("campaign_hits_warranty_default", 0);
        tvCampaignPlanHitsWarranty.setText(MyConvertors.enToFa("" + String.format("%,d", hitsWarranty_default)));
        sbCampaignPlanHitsWarranty.setMax(hitsWarranty_max - hitsWarranty_min);
        sbCampaignPlanHitsWarranty.setProgress(hitsWarranty_default - hitsWarranty_min);
        sbCampaignPlanHitsWarranty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                i = Math.round(i / 100) * 100;
                seekBar.setProgress(i);
                tvCampaignPlanHitsWarranty.setText(MyConvertors.enToFa("" + String.format("%,d", hitsWarranty_min + i)));
                // The hits warranty does not enter any fee calculation, so this listener does not
                // call showBonusConditions.
                hitsWarranty = hitsWarranty_min + i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        btCampaignPlanCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btCampaignPlanSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  bonus_max : " + userShareBonus_max);
                Log.d(TAG, "on submit :  bonus_min : " + userShareBonus_min);
                Log.d(TAG, "on submit :  bonusFee : " + systemSharePreBonus);
                Log.d(TAG, "on submit :  userContributionPayment : " + userContributionTotalPaymentAndVat);
                Log.d(TAG, "on submit :  userContributionVat : " + userContributionTotalVat);
                Log.d(TAG, "on submit :  hitsWarranty : " + hitsWarranty);
                Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);


                // When the follow-up dialog reports "close", this plan dialog is dismissed too, so
                // both close together.
                CampaignEssentialDialogFragment myCampaignEssentialDF = new CampaignEssentialDialogFragment(new Returning() {
                    @Override
                    public void return_value(String result) {
                        if (result.equals("close")) {
                            dismiss();
                        }
                    }
                });
                myCampaignEssentialDF.show(requireActivity().getSupportFragmentManager(), "CampaignEssentialDF");

                // All money values are taken from the fields cached by the last
                // showBonusConditions run, so they match what is currently on screen. The campaign
                // type is always "bonus_campaign" and the user level is always "0".
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("campaign_type", "bonus_campaign");
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putInt("bonus_max", userShareBonus_max);
                bundle.putInt("bonus_min", userShareBonus_min);
                bundle.putInt("bonus_fee", (int) Math.ceil(systemSharePreBonus));
                bundle.putInt("bonus_fee_vat", (int) Math.ceil(systemSharePreBonusVat));
                bundle.putInt("user_contribution_payment", userContributionTotalPaymentAndVat);
                bundle.putInt("user_contribution_vat", userContributionTotalVat);
                bundle.putInt("user_contribution_fee",  (int) Math.ceil(systemShareContributionNotVat));
                bundle.putInt("user_contribution_fee_vat",  (int) Math.ceil(systemShareContributionVat));
                bundle.putInt("hits_warranty", hitsWarranty);
                bundle.putString("user_level", "0");
                bundle.putBoolean("download_is_free", downloadIsFree);
                myCampaignEssentialDF.setArguments(bundle);
            }
        });

        return v;
    }

    int userShareBonus_max_vat;
    /**
     * Derives, in order: the system's fee charged before the bonus, its VAT, the organizer's
     * starting amount, that amount's per-contributor share, the system's per-contributor cut with
     * VAT, and the total each contributor pays. Each result is written to a field and the labels
     * are refreshed. Every step reads results of earlier steps, so the order must stay as it is.
     */
    private void showBonusConditions() {
        llCampaignPlanBonusConditions.setVisibility(View.VISIBLE);
        // Restates the system's percent of the whole contribution as a percent of the organizer's
        // part. Example: 20 percent gives 100 × 20 / 80 = 25. The math is done in doubles, so a
        // setting of 100 divides by zero and the cast gives Integer.MAX_VALUE.
        systemPerOrganizerShareContributionPercent = (int) (100.0 * systemShareContributionPercent / (100 - systemShareContributionPercent));
        // For role "23", both parts of the pre-bonus fee are scaled by charityOffPercent. Example:
        // 50 halves the fee, and 0, which is also the default, makes it zero.
        if (Objects.equals(currentUserRoleCode, "23")) {
            systemSharePreBonus = (int) (systemShareBonusPercent / 100.0 * userShareBonus_min * (charityOffPercent / 100.0))
                    + (int) (contributionMinCount * systemShareContributionPerUser * (charityOffPercent / 100.0));
        } else {
            // The fee is the bonus percent of the minimum bonus plus a per-user fee for each
            // expected contributor. Example: 5 percent of 10,000,000 is 500,000, and 1,000
            // contributors × 100 is 100,000, for a total of 600,000.
            systemSharePreBonus = (int) (systemShareBonusPercent / 100.0 * userShareBonus_min) + (contributionMinCount * systemShareContributionPerUser);
        }

        // If the system is not vatable, this field is never assigned and stays 0.
        if (systemIsVatable)
            systemSharePreBonusVat = (int) (vatPercent / 100.0 * systemSharePreBonus);
        // The organizer's starting amount covers the full maximum bonus plus the pre-bonus fee and
        // its VAT, grossed up by the transaction wage percent. Example: with 50,000,000, 600,000,
        // 54,000 and 2 percent, the result is 50,654,000 × 1.02 = 51,667,080.
        organizerProfitStartingPoint = (int) ((userShareBonus_max + systemSharePreBonus + systemSharePreBonusVat) * (1.0 + (transactionWagePercent / 100.0)));
        // The prepayment uses the minimum bonus, while the starting amount above uses the maximum
        // bonus.
        organizerBonusPrePayment = userShareBonus_min + systemSharePreBonus + systemSharePreBonusVat;
        // Spreads the starting amount over the minimum contributor count. Example: 51,667,080 /
        // 1,000 gives 51,667. This is double division, so a count of 0 gives Infinity and the cast
        // yields Integer.MAX_VALUE instead of throwing.
        organizerShareContributionNotVat = (int) ((double) organizerProfitStartingPoint / contributionMinCount);

        if (Objects.equals(currentUserRoleCode, "23")) {
            systemShareContributionNotVat = (int) (systemPerOrganizerShareContributionPercent / 100.0 * organizerShareContributionNotVat * (charityOffPercent / 100.0));
            // In the "23" branch the VAT is taken on a base that already carries the charity
            // factor.
            if (systemIsVatable)
                systemShareContributionVat = (int) (vatPercent / 100.0 * systemShareContributionNotVat);
        }else {
            // The system's cut per contributor is the converted percent applied to the organizer's
            // share. Example: 25 percent of 51,667 is 12,916, and at 9 percent VAT that is 1,162
            // more.
            systemShareContributionNotVat = (int) (systemPerOrganizerShareContributionPercent / 100.0 * organizerShareContributionNotVat);
            if (systemIsVatable)
                systemShareContributionVat = (int) (vatPercent / 100.0 * systemShareContributionNotVat);
        }
        // Organizer VAT is only assigned when the organizer is vatable; otherwise it keeps its
        // initial 0.
        if (organizerIsVatable)
            organizerShareContributionVat = (int) ((vatPercent / 100.0) * organizerShareContributionNotVat);
        userContributionTotalVat = organizerShareContributionVat + systemShareContributionVat;

        organizerTotalShareContribution = organizerShareContributionNotVat + organizerShareContributionVat;
        systemTotalShareContribution = systemShareContributionNotVat + systemShareContributionVat;

        // The amount each contributor pays is the organizer's share and the system's share, each
        // with its own VAT. Example: 51,667 + 12,916 + 1,162 = 65,745 when the organizer is not
        // vatable.
        userContributionTotalPaymentAndVat = organizerTotalShareContribution + systemTotalShareContribution;

        // The fee and fee-VAT rows are hidden when their value is zero, for example when the
        // system is not vatable or the charity factor makes the fee zero.
        if (systemSharePreBonus == 0)
            llCampaignPlanBonusFee.setVisibility(View.GONE);
        else {
            llCampaignPlanBonusFee.setVisibility(View.VISIBLE);
            tvCampaignPlanBonusFee.setText(MyConvertors.enToFa(String.format("%,d", systemSharePreBonus / 10) + " " + res.getString(R.string.toman)));
        }
        if (systemSharePreBonusVat == 0)
            llCampaignPlanBonusFeeVat.setVisibility(View.GONE);
        else {
            llCampaignPlanBonusFeeVat.setVisibility(View.VISIBLE);
            tvCampaignPlanBonusFeeVat.setText(MyConvertors.enToFa(String.format("%,d", systemSharePreBonusVat / 10) + " " + res.getString(R.string.toman)));
        }
        tvCampaignPlanBonusPayment.setText(MyConvertors.enToFa(String.format("%,d", organizerBonusPrePayment / 10) + " " + res.getString(R.string.toman)));
        tvCampaignPlanUserContributionPayment.setText(MyConvertors.enToFa(String.format("%,d", userContributionTotalPaymentAndVat / 10) + " " + res.getString(R.string.toman)));
        tvCampaignPlanUserContributionPaymentOrganizerShare.setText(MyConvertors.enToFa(String.format("%,d", organizerTotalShareContribution / 10) + " " + res.getString(R.string.toman)));

        Log.d(TAG, "showBonusConditions organizerIsVatable : " + organizerIsVatable);
        Log.d(TAG, "showBonusConditions userShareBonus_max : " + userShareBonus_max);
        Log.d(TAG, "showBonusConditions userShareBonus_min : " + userShareBonus_min);
        Log.d(TAG, "showBonusConditions winnersCount : " + winnersCount);
        Log.d(TAG, "showBonusConditions bonus_max_per_winner : " + bonus_max_per_winner);
        Log.d(TAG, "showBonusConditions systemShareBonusPercent : " + systemShareBonusPercent);
        Log.d(TAG, "showBonusConditions contributionMinCount : " + contributionMinCount);
        Log.d(TAG, "showBonusConditions systemShareContributionPerUser : " + systemShareContributionPerUser);
        Log.d(TAG, "showBonusConditions charityOffPercent : " + charityOffPercent);
        Log.d(TAG, "showBonusConditions systemSharePreBonus : " + systemSharePreBonus);
        Log.d(TAG, "showBonusConditions systemSharePreBonusVat : " + systemSharePreBonusVat);
        Log.d(TAG, "showBonusConditions transactionWagePercent : " + transactionWagePercent);
        Log.d(TAG, "showBonusConditions organizerProfitStartingPoint : " + organizerProfitStartingPoint);
        Log.d(TAG, "showBonusConditions organizerShareContribution : " + organizerShareContributionNotVat);
        Log.d(TAG, "showBonusConditions organizerShareContributionVat : " + organizerShareContributionVat);
        Log.d(TAG, "showBonusConditions organizerTotalShareContribution : " + organizerTotalShareContribution);
        Log.d(TAG, "showBonusConditions systemShareContributionPercent : " + systemShareContributionPercent);
        Log.d(TAG, "showBonusConditions systemPerOrganizerShareContributionPercent  : " + systemPerOrganizerShareContributionPercent);
        Log.d(TAG, "showBonusConditions organizerShareContributionNotVat  : " + organizerShareContributionNotVat);
        Log.d(TAG, "showBonusConditions systemShareContributionNotVat : " + systemShareContributionNotVat);
        Log.d(TAG, "showBonusConditions systemShareContributionVat : " + systemShareContributionVat);
        Log.d(TAG, "showBonusConditions systemTotalShareContribution : " + systemTotalShareContribution);
        Log.d(TAG, "showBonusConditions userContributionTotalVat : " + userContributionTotalVat);
        Log.d(TAG, "showBonusConditions userContributionTotalPaymentAndVat : " + userContributionTotalPaymentAndVat);
        Log.d(TAG, "showBonusConditions organizerBonusPrePayment : " + organizerBonusPrePayment);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The exit and enter animations are set here because the dialog's window exists by the
        // time the activity is created.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
    }

    /**
     * Opens the help dialog for the given node tag and marks this dialog as the source. The result
     * callback does nothing, so closing the help dialog leaves this dialog as it is.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {
            }
        });
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "CampaignPlanDF");
        nodeBlogDF.setArguments(bundle);
    }

}
