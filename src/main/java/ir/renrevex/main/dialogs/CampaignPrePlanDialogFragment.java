/*
 * Shows a full-screen, non-cancelable preview of what a bonus campaign will cost before the user
 * commits to it. Campaign inputs come from fragment arguments in onCreate, while rates, VAT flags,
 * role code and winner count come from the "loginSharePref" shared preferences in onCreateView.
 * setDefaultConditions derives the total and minimum bonus and then calls showBonusConditions,
 * which computes the organizer's up-front bonus payment and the per-participant contribution split
 * between organizer and system, each with optional VAT. These results stay in int fields that the
 * submit handler later packs into a bundle for CampaignEssentialDialogFragment, and this dialog
 * dismisses itself when that one reports "close".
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
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.Objects;

public class CampaignPrePlanDialogFragment extends DialogFragment {

    private final String TAG = "CampaignPrePlanDF";

    FloatingActionButton fabCampaignPrePlanHelp;
    ScrollView svCampaignPrePlan;
    LinearLayoutCompat llCampaignPrePlanHelp , llCampaignPrePlanBonusConditions, llCampaignPrePlanBonusFee , llCampaignPrePlanBonusFeeVat;
    TextView tvCampaignPrePlanExpiringDate, tvCampaignPrePlanWinnersCount, tvCampaignPrePlanBonusMaxPerWinner, tvCampaignPrePlanBonusMin, tvCampaignPrePlanHitsWarranty, tvCampaignPrePlanBonusFee , tvCampaignPrePlanBonusFeeVat, tvCampaignPrePlanBonusPayment, tvCampaignPrePlanContributionMinCount , tvCampaignPrePlanUserContributionPayment, tvCampaignPrePlanUserContributionPaymentOrganizerShare;
    Button btCampaignPrePlanSubmit, btCampaignPrePlanCancel;

    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;


    /**
     * The two VAT flags are independent: systemIsVatable adds VAT to the system's bonus fee and
     * contribution fee, and organizerIsVatable adds VAT only to the organizer's contribution
     * share.
     */
    boolean registeringIsFree=true, downloadIsFree, organizerIsVatable, systemIsVatable;
    String from, stickerCategoriesStr, stickersStr , expiring_date_fa, currentUserRoleCode, user_level;
    /**
     * Money values are ints in units one tenth of a toman, since every display divides by 10
     * before adding the toman label; percents are whole numbers out of 100. The VAT fields start
     * at 0 and keep that value when the matching vatable flag is false.
     */
    int userShareBonus_max =0, userShareBonus_min=0, bonus_max_per_winner=0, contributionMinCount, hitsWarranty, systemShareContributionPerUser, systemSharePreBonus=0, userContributionTotalPaymentAndVat=0, systemShareBonusPercent , vatPercent, winnersCount=0 , bonus_min_percent=0,transactionWagePercent, systemTotalShareContribution, organizerTotalShareContribution, systemShareContributionVat=0, organizerShareContributionVat=0, systemSharePreBonusVat=0, systemShareContributionNotVat, userContributionTotalVat, organizerBonusPrePayment, organizerShareContributionNotVat, organizerProfitStartingPoint, systemPerOrganizerShareContributionPercent, systemShareContributionPercent, charityOffPercent ;

    /**
     * The fragment manager uses this no-argument constructor when it re-creates the dialog, and in
     * that case returning stays null.
     */
    public CampaignPrePlanDialogFragment() {
    }

    public CampaignPrePlanDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so callers must set arguments before the
        // fragment is created; missing int or boolean keys read as 0 or false.
        Bundle bundle = getArguments();
        from = bundle.getString("from");
        stickerCategoriesStr = bundle.getString("sticker_categories_str");
        stickersStr = bundle.getString("stickers_str");
        bonus_max_per_winner = bundle.getInt("bonus_max_per_winner");
        contributionMinCount = bundle.getInt("contribution_min_count");
        hitsWarranty = bundle.getInt("hits_warranty");
        downloadIsFree = bundle.getBoolean("download_is_free");
        expiring_date_fa=bundle.getString("expiring_date_fa");
        user_level = bundle.getString("user_level");


        Log.d(TAG, "onCreate from : " + from);
        Log.d(TAG, "onCreate bonus_max_per_winner : " + bonus_max_per_winner);
        Log.d(TAG, "onCreate contributionMinCount : " + contributionMinCount);
        Log.d(TAG, "onCreate hitsWarranty : " + hitsWarranty);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_campaign_pre_plan, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Every rate and flag falls back to 0 or false, so a missing key drops that fee or VAT
        // part from the totals instead of failing. The role code falls back to "-1", which never
        // takes the "23" branches.
        systemShareContributionPercent = pref.getInt("campaign_contribution_fee_percent", 0);
        systemShareContributionPerUser = pref.getInt("campaign_contribution_fee_per_user", 0);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        organizerIsVatable = pref.getBoolean("user_is_vatable", false);
        currentUserRoleCode = pref.getString("role_code", "-1");
        winnersCount = pref.getInt("campaign_lottery_winners_count", 0);
        bonus_min_percent = pref.getInt("campaign_bonus_min_percent", 0);
        transactionWagePercent = pref.getInt("transaction_wage_percent", 0);
        systemShareBonusPercent = pref.getInt("campaign_bonus_fee_percent", 0);
        charityOffPercent = pref.getInt("charity_off_percent", 0);


        // Back presses and outside taps cannot close the dialog; it closes through the cancel
        // button or through the chained dialog's "close" message.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);


        fabCampaignPrePlanHelp = view.findViewById(R.id.fab_campaign_pre_plan_help);
        svCampaignPrePlan = view.findViewById(R.id.sv_campaign_pre_plan);
        tvCampaignPrePlanExpiringDate = view.findViewById(R.id.tv_campaign_pre_plan_expiring_date);
        llCampaignPrePlanHelp = view.findViewById(R.id.ll_campaign_pre_plan_help);
        llCampaignPrePlanBonusConditions = view.findViewById(R.id.ll_campaign_pre_plan_bonus_conditions);
        llCampaignPrePlanBonusFee = view.findViewById(R.id.ll_campaign_pre_plan_bonus_fee);
        llCampaignPrePlanBonusFeeVat = view.findViewById(R.id.ll_campaign_pre_plan_bonus_fee_vat);

        tvCampaignPrePlanBonusFee = view.findViewById(R.id.tv_campaign_pre_plan_bonus_fee);
        tvCampaignPrePlanBonusFeeVat = view.findViewById(R.id.tv_campaign_pre_plan_bonus_fee_vat);
        tvCampaignPrePlanBonusPayment = view.findViewById(R.id.tv_campaign_pre_plan_bonus_payment);
        tvCampaignPrePlanUserContributionPayment = view.findViewById(R.id.tv_campaign_pre_plan_user_contribution_payment);
        tvCampaignPrePlanUserContributionPaymentOrganizerShare = view.findViewById(R.id.tv_campaign_pre_plan_user_contribution_payment_organizer_share);
        tvCampaignPrePlanContributionMinCount = view.findViewById(R.id.tv_campaign_pre_plan_contribution_min_count);
        tvCampaignPrePlanHitsWarranty = view.findViewById(R.id.tv_campaign_pre_plan_hits_warranty);
        tvCampaignPrePlanBonusMaxPerWinner = view.findViewById(R.id.tv_campaign_pre_plan_bonus_max_per_winner);
        tvCampaignPrePlanBonusMin = view.findViewById(R.id.tv_campaign_pre_plan_bonus_min);
        tvCampaignPrePlanWinnersCount = view.findViewById(R.id.tv_campaign_pre_plan_winners_count);
        btCampaignPrePlanSubmit = view.findViewById(R.id.bt_campaign_pre_plan_submit);
        btCampaignPrePlanCancel = view.findViewById(R.id.bt_campaign_pre_plan_cancel);


        // The help row and the floating button open the same help dialog, with the same node tag.
        llCampaignPrePlanHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("CampaignPrePlanDF");
            }
        });

        fabCampaignPrePlanHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("CampaignPrePlanDF");
            }
        });



        btCampaignPrePlanCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btCampaignPrePlanSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG , "on submit :  download_is_free : " + downloadIsFree);
                Log.d(TAG , "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG , "on submit :  from : " + from);
                Log.d(TAG , "on submit :  bonus_max : " + userShareBonus_max );
                Log.d(TAG , "on submit :  bonus_min : " + userShareBonus_min );
                Log.d(TAG , "on submit :  bonusFee : " + systemSharePreBonus );
                Log.d(TAG , "on submit :  userContributionPayment : " + userContributionTotalPaymentAndVat );
                Log.d(TAG , "on submit :  userContributionVat : " + userContributionTotalVat );
                Log.d(TAG , "on submit :  hitsWarranty : " + hitsWarranty );
                Log.d(TAG , "on submit :  user_level : " + user_level );

                // The callback dismisses this preview only on "close"; any other message leaves it
                // open under the next dialog.
                CampaignEssentialDialogFragment campaignEssentialDialogFragment = new CampaignEssentialDialogFragment(message -> {
                    if (message.equals("close")){
                        dismiss();
                    }
                });
                campaignEssentialDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignEssentialDF");



                // These values were computed once by showBonusConditions while the view was built,
                // so they reflect the preferences as they were then, not at the moment submit is
                // tapped.
                Bundle bundle = new Bundle();
                bundle.putString("from", "CampaignPrePlanDF");
                bundle.putBoolean("download_is_free", downloadIsFree);
                bundle.putBoolean("registering_is_free", true);
                bundle.putString("campaign_type", "bonus_campaign");
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putInt("bonus_max", userShareBonus_max );
                bundle.putInt("bonus_min", userShareBonus_min );
                bundle.putInt("bonus_fee", (int) Math.ceil(systemSharePreBonus) );
                bundle.putInt("bonus_fee_vat", (int) Math.ceil(systemSharePreBonusVat) );
                bundle.putInt("user_contribution_payment", userContributionTotalPaymentAndVat );
                bundle.putInt("user_contribution_vat", userContributionTotalVat );
                bundle.putInt("user_contribution_fee", (int) Math.ceil(systemShareContributionNotVat) );
                bundle.putInt("user_contribution_fee_vat", (int) Math.ceil(systemShareContributionVat) );
                bundle.putInt("hits_warranty", hitsWarranty);
                bundle.putString("user_level" , user_level);

                campaignEssentialDialogFragment.setArguments(bundle);
            }
        });


        // This call must come after the view lookups and preference reads, because it writes to
        // those views and computes from those fields.
        setDefaultConditions();


        return view;
    }


    private void  setDefaultConditions(){
        Log.d(TAG , "setDefaultConditions winnersCount : " + winnersCount);
        Log.d(TAG , "setDefaultConditions bonus_max_per_winner : " + bonus_max_per_winner);
        Log.d(TAG , "setDefaultConditions contributionMinCount : " + contributionMinCount);
        Log.d(TAG , "setDefaultConditions hitsWarranty : " + hitsWarranty);

        tvCampaignPrePlanExpiringDate.setText(MyConvertors.enToFa(expiring_date_fa));
        tvCampaignPrePlanWinnersCount.setText(MyConvertors.enToFa(winnersCount + " " + res.getString(R.string.person)));
        // The per-winner amount is shown divided by 10 with no toman suffix, unlike the minimum
        // bonus below.
        tvCampaignPrePlanBonusMaxPerWinner.setText(MyConvertors.enToFa(String.format("%,d", bonus_max_per_winner / 10)));
        // Example: 1,000,000 per winner and 3 winners give a maximum of 3,000,000, and with
        // bonus_min_percent 40 the minimum is 1,200,000. The long cast keeps the percent product
        // from overflowing int before the division, but the maximum itself is a plain int product.
        userShareBonus_max = bonus_max_per_winner * winnersCount ;
        userShareBonus_min = (int) ((long) userShareBonus_max * bonus_min_percent / 100);
        tvCampaignPrePlanBonusMin.setText(MyConvertors.enToFa(String.format("%,d",userShareBonus_min / 10)+" " + res.getString(R.string.toman)));
        Log.d(TAG , "setDefaultConditions bonus_min_percent : " + bonus_min_percent);
        Log.d(TAG , "setDefaultConditions userShareBonus_max : " + userShareBonus_max);
        Log.d(TAG , "setDefaultConditions userShareBonus_min : " + userShareBonus_min);
        tvCampaignPrePlanContributionMinCount.setText(MyConvertors.enToFa(String.format("%,d",contributionMinCount)));
        tvCampaignPrePlanHitsWarranty.setText(MyConvertors.enToFa(String.format("%,d",hitsWarranty)));

        showBonusConditions();
    }


    private void  showBonusConditions(){

        // The conditions block is made visible before its fields are filled.
        llCampaignPrePlanBonusConditions.setVisibility(View.VISIBLE);

        // Converts a share of the gross total into a markup on the organizer's net share:
        // p*100/(100-p). With p = 20 the markup is 25, since an organizer share of 100 plus 25
        // gives 125, of which 25 is 20%. The result is truncated, so p = 15 gives 17 rather than
        // 17.6. At p = 100 the double division gives infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        systemPerOrganizerShareContributionPercent = (int) ((systemShareContributionPercent * 100d)/(100d - ((double) systemShareContributionPercent)));

        // charityOffPercent works as the share that is kept of both fee parts, and each part is
        // truncated on its own. Example: minimum bonus 1,200,000, bonus fee 10%, 50 contributions
        // at 2,000, and charityOffPercent 50 give 50,000 + 60,000 = 110,000.
        if (Objects.equals(currentUserRoleCode, "23")){ // role code 23 gets the charity discount
            double charityOffPercentD = (double)charityOffPercent/100d;
            double systemShareBonusPercentD = (double)systemShareBonusPercent/100d;
            double userShareBonusMinD = (double)userShareBonus_min;
            double systemSharePreBonusDD = userShareBonusMinD*systemShareBonusPercentD ;
            double systemSharePreBonusD = systemSharePreBonusDD * charityOffPercentD;
            systemSharePreBonus = (int)((contributionMinCount ) * systemShareContributionPerUser * charityOffPercentD) + (int)systemSharePreBonusD;
        }
        else {
            // Bonus fee on the minimum bonus plus a fixed fee per required contribution. With the
            // same example inputs: 120,000 + 100,000 = 220,000.
            systemSharePreBonus = ((int)((double)userShareBonus_min*((double)systemShareBonusPercent/100d))) + ((contributionMinCount ) * systemShareContributionPerUser);
        }


        // With vatPercent 9, a fee of 220,000 gets 19,800 of VAT. This is truncated to int.
        if (systemIsVatable){
            systemSharePreBonusVat = (int)((double)systemSharePreBonus*((double)vatPercent/100d));
        }

        // The organizer breaks even once contributions cover the full maximum bonus, the system
        // fee and its VAT, plus the transaction wage. Example: (3,000,000 + 220,000 + 19,800) with
        // a 1% wage gives about 3,272,198.
        organizerProfitStartingPoint = (int)((double)(userShareBonus_max + systemSharePreBonus + systemSharePreBonusVat)*(((double)transactionWagePercent/100d)+1d)) ;
        // What the organizer pays up front is based on the minimum bonus, not the maximum:
        // 1,200,000 + 220,000 + 19,800 = 1,439,800, shown as 143,980 toman.
        organizerBonusPrePayment = userShareBonus_min + systemSharePreBonus + systemSharePreBonusVat ;

        // Spreads the break-even amount over the required contributions: 3,272,198 / 50 truncates
        // to 65,443. A contributionMinCount of 0 makes the double division infinite, and the cast
        // turns that into Integer.MAX_VALUE.
        organizerShareContributionNotVat = (int)((double)organizerProfitStartingPoint/(double)contributionMinCount);


        // Like the bonus fee, the system's contribution fee is scaled by the charity share before
        // truncation, and VAT is then charged on the reduced fee.
        if (Objects.equals(currentUserRoleCode, "23")){ // role code 23 gets the charity discount
            double charityOffPercentD = (double)charityOffPercent/100d;
            double systemShareContributionPercentD = (double)systemPerOrganizerShareContributionPercent/100d;
            double systemOrgShareD = (double) organizerShareContributionNotVat ;
            double systemShareContributionNotVatD = systemOrgShareD*systemShareContributionPercentD ;
            systemShareContributionNotVat = (int)(systemShareContributionNotVatD * charityOffPercentD);

            if (systemIsVatable){
                systemShareContributionVat = (int)((double)systemShareContributionNotVat * ((double)vatPercent/100d));
            }
        }
        else {
            // The system fee is added on top of the organizer share, using the markup percent from
            // above: 65,443 at 25% truncates to 16,360, and 9% VAT on that truncates to 1,472.
            systemShareContributionNotVat = (int)((double)organizerShareContributionNotVat*((double)systemPerOrganizerShareContributionPercent/100d));
            if (systemIsVatable){
                systemShareContributionVat = (int)((double)systemShareContributionNotVat*((double)vatPercent/100d));
            }
        }








        // The organizer's VAT is charged on its net share: 65,443 at 9% truncates to 5,889.
        if (organizerIsVatable){
            organizerShareContributionVat = (int)((double)organizerShareContributionNotVat*((double)vatPercent/100d));
        }



        // Continuing the example: total VAT is 5,889 + 1,472 = 7,361, the organizer total is
        // 71,332, the system total is 17,832, and each participant pays 89,164.
        userContributionTotalVat = organizerShareContributionVat + systemShareContributionVat;

        organizerTotalShareContribution = organizerShareContributionNotVat + organizerShareContributionVat;
        systemTotalShareContribution = systemShareContributionNotVat + systemShareContributionVat;

        userContributionTotalPaymentAndVat = organizerTotalShareContribution + systemTotalShareContribution;


        // The organizer-share line shows only the organizer's part of the per-participant payment
        // shown on the line above.
        tvCampaignPrePlanBonusPayment.setText(MyConvertors.enToFa(String.format("%,d", organizerBonusPrePayment / 10) + " " + res.getString(R.string.toman)));
        tvCampaignPrePlanUserContributionPayment.setText(MyConvertors.enToFa(String.format("%,d", userContributionTotalPaymentAndVat / 10) + " " + res.getString(R.string.toman)));
        tvCampaignPrePlanUserContributionPaymentOrganizerShare.setText(MyConvertors.enToFa(String.format("%,d", organizerTotalShareContribution / 10) + " " + res.getString(R.string.toman)));


        Log.d(TAG , "showBonusConditions userShareBonus_max : " + userShareBonus_max);
        Log.d(TAG , "showBonusConditions userShareBonus_min : " + userShareBonus_min);
        Log.d(TAG , "showBonusConditions systemShareBonusPercent : " + systemShareBonusPercent);
        Log.d(TAG , "showBonusConditions contributionMinCount : " + contributionMinCount);
        Log.d(TAG , "showBonusConditions systemShareContributionPerUser : " + systemShareContributionPerUser);
        Log.d(TAG , "showBonusConditions charityOffPercent : " + charityOffPercent);
        Log.d(TAG , "showBonusConditions systemSharePreBonus : " + systemSharePreBonus);
        Log.d(TAG , "showBonusConditions systemSharePreBonusVat : " + systemSharePreBonusVat);

        Log.d(TAG , "showBonusConditions transactionWagePercent : " + transactionWagePercent);
        Log.d(TAG , "showBonusConditions organizerProfitStartingPoint : " + organizerProfitStartingPoint);

        Log.d(TAG , "showBonusConditions organizerShareContribution : " + organizerShareContributionNotVat);
        Log.d(TAG , "showBonusConditions organizerShareContributionVat : " + organizerShareContributionVat);
        Log.d(TAG , "showBonusConditions organizerTotalShareContribution : " + organizerTotalShareContribution);
        Log.d(TAG , "showBonusConditions systemShareContributionPercent : " + systemShareContributionPercent);
        Log.d(TAG , "showBonusConditions systemPerOrganizerShareContributionPercent : " + systemPerOrganizerShareContributionPercent);
        Log.d(TAG , "showBonusConditions systemShareContributionNotVat : " + systemShareContributionNotVat);
        Log.d(TAG , "showBonusConditions systemShareContributionVat : " + systemShareContributionVat);
        Log.d(TAG , "showBonusConditions systemTotalShareContribution : " + systemTotalShareContribution);
        Log.d(TAG , "showBonusConditions userContributionTotalVat : " + userContributionTotalVat);


        Log.d(TAG , "showBonusConditions userContributionTotalPaymentAndVat : " + userContributionTotalPaymentAndVat);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog and its window exist, which is why the animation is set here
        // rather than in onCreate.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    /**
     * Opens the help dialog for the given node tag and records this dialog as the caller; the help
     * dialog's callback does nothing.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(message -> {});
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");


        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "CampaignPrePlanDF");

        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
