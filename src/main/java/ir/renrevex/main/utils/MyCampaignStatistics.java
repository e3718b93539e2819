/*
 * Shows one campaign's statistics in a bottom sheet. newInstance stores the values in static
 * fields and mirrors them in the fragment arguments. onCreate restores the statics from those
 * arguments only when the parsed list is null, then sets the sheet style. onCreateView inflates
 * the layout, reads the role code and campaign minimum assets from "loginSharePref", and takes
 * every figure from the first parsed CampaignStatistics entry. It chooses which rows are visible
 * from the campaign status, checkout status, type code and role, then fills the texts. Counts and
 * amounts are grouped and passed through MyConvertors.enToFa, and amounts are divided by 10 first.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.models.CampaignStatistics;
import ir.renrevex.main.parsers.CampaignStatisticsParser;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Bottom sheet that shows one campaign's statistics. The data is handed over through static fields
 * filled by newInstance, and kept in the arguments so that a sheet the system re-creates refills them.
 */
public class MyCampaignStatistics extends BottomSheetDialogFragment {
    private final String TAG = "MyCampaignStatisticsBS";
    /**
     * Read from preferences in onCreateView; holds "-1" when no role is stored, which hides the
     * upload sale rows.
     */
    String currentUserRoleCode;
    /**
     * Shown in tv_cs_min_assets; holds -1 when the key is missing.
     */
    int campaignMinAssets;

    /**
     * Assigned only in onCreateView through requireActivity, so it is null until the view has been
     * created.
     */
    SharedPreferences pref;

    /**
     * These are static, so every instance shows whatever the most recent newInstance call stored.
     * newInstance must run before the sheet is shown; onCreate refills them from the arguments when
     * they were lost.
     */
    static ArrayList<CampaignStatistics> mCampaignStatistics;

    /**
     * Campaign values set by newInstance. onCreateView picks row visibility and texts from them.
     */
    static String campaignTypeCode;
    static String campaignStatus;
    static String campaignCheckoutStatus;
    static int bonusMin;
    static int bonusMax;
    static int currentBonus;
    static int remainingDays;
    static String chargedAt;
    static String expiringDate;
    static String showExpiringDate;

    /**
     * The empty public constructor lets the framework re-create the fragment. After that, only the
     * arguments Bundle still carries the data.
     */
    public MyCampaignStatistics() {
    }

    /**
     * campaignStatistics is raw JSON for CampaignStatisticsParser. The raw string, not the parsed
     * list, goes into the arguments so that onCreate can parse it again.
     */
    public static MyCampaignStatistics newInstance(String campaignStatistics,
                                                   String campaignType,
                                                   String campStatus,String checkoutStatus,
                                                   int minBonus, int maxBonus,
                                                   int currBonus, int remDays,
                                                   String charAt,String EXDate,String shEXDate) {
        Log.d("MyCampaignStatistics", "newInstance - campaignStatisticsString : " + campaignStatistics);

        campaignTypeCode = campaignType;
        campaignStatus = campStatus;
        campaignCheckoutStatus = checkoutStatus;
        bonusMin = minBonus;
        bonusMax = maxBonus;
        currentBonus = currBonus;
        remainingDays = remDays;
        chargedAt = charAt;
        expiringDate = EXDate;
        showExpiringDate = shEXDate;

        mCampaignStatistics = new CampaignStatisticsParser().parseJson(campaignStatistics);
        MyCampaignStatistics fragment = new MyCampaignStatistics();
        // Each key here must match the key read in onCreate. A mismatched key restores null or 0
        // instead of the value.
        Bundle args = new Bundle();
        args.putString("campaignStatistics", campaignStatistics);
        args.putString("campaignType", campaignType);
        args.putString("campStatus", campStatus);
        args.putString("checkoutStatus", checkoutStatus);
        args.putInt("minBonus", minBonus);
        args.putInt("maxBonus", maxBonus);
        args.putInt("currBonus", currBonus);
        args.putInt("remDays", remDays);
        args.putString("charAt", charAt);
        args.putString("EXDate", EXDate);
        args.putString("shEXDate", shEXDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // mCampaignStatistics is the only test for whether the statics were lost, for example in a
        // new process. Without it or the arguments the list stays null, so the sheet needs
        // newInstance or saved arguments before its view is built.
        if (mCampaignStatistics == null && args != null) {
            campaignTypeCode = args.getString("campaignType");
            campaignStatus = args.getString("campStatus");
            campaignCheckoutStatus = args.getString("checkoutStatus");
            bonusMin = args.getInt("minBonus");
            bonusMax = args.getInt("maxBonus");
            currentBonus = args.getInt("currBonus");
            remainingDays = args.getInt("remDays");
            chargedAt = args.getString("charAt");
            expiringDate = args.getString("EXDate");
            showExpiringDate = args.getString("shEXDate");
            mCampaignStatistics = new CampaignStatisticsParser().parseJson(args.getString("campaignStatistics"));
        }
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_campaign_statistics, container, false);

        TextView tv_cs_charged_at = v.findViewById(R.id.tv_cs_charged_at);
        TextView tv_cs_expiring_date = v.findViewById(R.id.tv_cs_expiring_date);
        TextView tv_cs_remaining_days = v.findViewById(R.id.tv_cs_remaining_days);
        TextView tv_cs_min_assets = v.findViewById(R.id.tv_cs_min_assets);
        TextView tv_cs_hits_warranty = v.findViewById(R.id.tv_cs_hits_warranty);
        TextView tv_cs_hits = v.findViewById(R.id.tv_cs_hits);
        TextView tv_cs_hits_warranty_percent = v.findViewById(R.id.tv_cs_hits_warranty_percent);

        TextView tv_cs_contributors_total_count = v.findViewById(R.id.tv_cs_contributors_total_count);
        TextView tv_cs_uploads_total_count = v.findViewById(R.id.tv_cs_uploads_total_count);
        TextView tv_cs_uploads_showing_count = v.findViewById(R.id.tv_cs_uploads_showing_count);
        TextView tv_cs_bonus_payment_debt = v.findViewById(R.id.tv_cs_bonus_payment_debt);


        TextView tv_cs_uploads_showing_amount = v.findViewById(R.id.tv_cs_uploads_showing_amount);
        TextView tv_cs_one_upload_amount = v.findViewById(R.id.tv_cs_one_upload_amount);
        TextView tv_cs_uploads_showing_withdraw_amount = v.findViewById(R.id.tv_cs_uploads_showing_withdraw_amount);

        TextView tv_cs_uploads_sale_count = v.findViewById(R.id.tv_cs_uploads_sale_count);
        TextView tv_cs_uploads_sale_amount = v.findViewById(R.id.tv_cs_uploads_sale_amount);

        TextView tv_cs_album_sale_count = v.findViewById(R.id.tv_cs_album_sale_count);
        TextView tv_cs_album_sale_amount = v.findViewById(R.id.tv_cs_album_sale_amount);

        LinearLayoutCompat ll_cs_album_sale_count = v.findViewById(R.id.ll_cs_album_sale_count);
        LinearLayoutCompat ll_cs_album_sale_amount = v.findViewById(R.id.ll_cs_album_sale_amount);
        LinearLayoutCompat ll_cs_bonus_payment_debt = v.findViewById(R.id.ll_cs_bonus_payment_debt);

        LinearLayoutCompat ll_cs_selling_condition = v.findViewById(R.id.ll_cs_selling_condition);

        LinearLayoutCompat ll_cs_hits_container = v.findViewById(R.id.ll_cs_hits_container);
        LinearLayoutCompat ll_cs_uploads_showing_amount = v.findViewById(R.id.ll_cs_uploads_showing_amount);
        LinearLayoutCompat ll_cs_one_upload_amount = v.findViewById(R.id.ll_cs_one_upload_amount);
        LinearLayoutCompat ll_cs_uploads_showing_withdraw_amount = v.findViewById(R.id.ll_cs_uploads_showing_withdraw_amount);

        LinearLayoutCompat ll_cs_uploads_sale_count = v.findViewById(R.id.ll_cs_uploads_sale_count);
        LinearLayoutCompat ll_cs_uploads_sale_amount = v.findViewById(R.id.ll_cs_uploads_sale_amount);

        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserRoleCode = pref.getString("role_code", "-1");
        campaignMinAssets = pref.getInt("campaign_min_assets", -1);

        Log.d(TAG, "test_date campaignStatus :  " + campaignStatus);
        Log.d(TAG, "test_date campaignTypeCode :  " + campaignTypeCode);
        Log.d(TAG, "test_date expiringDate :  " + expiringDate);
        Log.d(TAG, "test_date showExpiringDate :  " + showExpiringDate);

        // Only element 0 is read. The parsed list must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException.
        int hits_warranty = mCampaignStatistics.get(0).getHits_warranty();
        int hits_count = mCampaignStatistics.get(0).getHits_count();
        float withdraw_percent = mCampaignStatistics.get(0).getWithdraw_percent();
        int contributors_total_count = mCampaignStatistics.get(0).getContributors_total_count();
        int uploads_total_count = mCampaignStatistics.get(0).getUploads_total_count();
        int uploads_showing_count = mCampaignStatistics.get(0).getUploads_showing_count();
        int uploads_showing_amount = mCampaignStatistics.get(0).getUploads_showing_amount();
        int bonus_payment_current_debt_amount = mCampaignStatistics.get(0).getBonus_payment_current_debt_amount();
        int one_upload_amount = mCampaignStatistics.get(0).getOne_upload_amount();
        int uploads_showing_withdraw_amount = mCampaignStatistics.get(0).getUploads_showing_withdraw_amount();
        int uploads_sale_count = mCampaignStatistics.get(0).getUploads_sale_count();
        int uploads_sale_amount = mCampaignStatistics.get(0).getUploads_sale_amount();
        int asset_sale_count = mCampaignStatistics.get(0).getAlbum_sale_count();
        int asset_sale_amount = mCampaignStatistics.get(0).getAlbum_sale_amount();

        Log.d(TAG, "onCreateView: amount : " + uploads_showing_amount);
        Log.d(TAG, "onCreateView: withdraw percent : " + withdraw_percent);
        Log.d(TAG, "onCreateView: withdraw amount : " + uploads_showing_withdraw_amount);

        // Concatenating with "" turns the int into its decimal text, so an unset value is shown as
        // -1.
        tv_cs_min_assets.setText(MyConvertors.enToFa("" + campaignMinAssets));
        tv_cs_charged_at.setText(MyConvertors.enToFa(chargedAt));

        // The album sale rows show for any of the seven listed statuses. They also show whenever
        // the checkout status is anything other than "-1", including null.
        if(Objects.equals(campaignStatus, "selling") || Objects.equals(campaignStatus, "finished") ||
                Objects.equals(campaignStatus, "unapproved") || Objects.equals(campaignStatus, "hunted") ||
                Objects.equals(campaignStatus, "finisher_bonus_hunting") || Objects.equals(campaignStatus, "full_bonus_hunting") ||
                Objects.equals(campaignStatus, "some_bonus_hunting") || !Objects.equals(campaignCheckoutStatus, "-1")) {
            ll_cs_album_sale_count.setVisibility(View.VISIBLE);
            ll_cs_album_sale_amount.setVisibility(View.VISIBLE);
        }
        else {
            ll_cs_album_sale_count.setVisibility(View.GONE);
            ll_cs_album_sale_amount.setVisibility(View.GONE);
        }

        // Type code "1" hides the hits container, the three upload amount rows and the debt row.
        // It shows the selling-condition row unless the status is "selling", and it displays
        // showExpiringDate. Any other code shows those rows, hides the selling condition and
        // displays expiringDate.
        if(Objects.equals(campaignTypeCode, "1")) {
            ll_cs_hits_container.setVisibility(View.GONE);
            if(Objects.equals(campaignStatus, "selling")) {
                ll_cs_selling_condition.setVisibility(View.GONE);
            } else {
                ll_cs_selling_condition.setVisibility(View.VISIBLE);
            }
            ll_cs_uploads_showing_amount.setVisibility(View.GONE);
            ll_cs_one_upload_amount.setVisibility(View.GONE);
            ll_cs_uploads_showing_withdraw_amount.setVisibility(View.GONE);
            ll_cs_bonus_payment_debt.setVisibility(View.GONE);

            tv_cs_expiring_date.setText(MyConvertors.enToFa(showExpiringDate));

        } else {
            ll_cs_hits_container.setVisibility(View.VISIBLE);
            ll_cs_selling_condition.setVisibility(View.GONE);
            ll_cs_uploads_showing_amount.setVisibility(View.VISIBLE);

            // The per-upload amount row appears only when there is at least one upload.
            if(uploads_total_count > 0) {
                ll_cs_one_upload_amount.setVisibility(View.VISIBLE);
            } else {
                ll_cs_one_upload_amount.setVisibility(View.GONE);
            }

            ll_cs_uploads_showing_withdraw_amount.setVisibility(View.VISIBLE);
            ll_cs_bonus_payment_debt.setVisibility(View.VISIBLE);

            tv_cs_expiring_date.setText(MyConvertors.enToFa(expiringDate));

        }

        // The upload sale rows are shown only for role code "23"; any other code, including the
        // "-1" default, hides them.
        if(Objects.equals(currentUserRoleCode, "23")) {
            ll_cs_uploads_sale_count.setVisibility(View.VISIBLE);
            ll_cs_uploads_sale_amount.setVisibility(View.VISIBLE);
        } else {
            ll_cs_uploads_sale_count.setVisibility(View.GONE);
            ll_cs_uploads_sale_amount.setVisibility(View.GONE);
        }

        // %,d groups digits with the default locale's separator, so 12345 becomes "12,345" in an
        // English locale, before the unit string is appended.
        tv_cs_hits_warranty.setText(MyConvertors.enToFa
                (String.format("%,d", hits_warranty) + " " + getResources().getString(R.string.person)));
        tv_cs_hits.setText(MyConvertors.enToFa
                (String.format("%,d", hits_count) + " " + getResources().getString(R.string.person)));

        // withdraw_percent is a fraction, so 0.25 becomes 25.
        float withdraw_percentx100 = withdraw_percent*100;
        // Both branches print a whole number. A value with a fraction, such as 12.5, goes through
        // "%.0f", which rounds half up to "13" with no grouping. An exact value, such as 25.0, is
        // cast to long and grouped.
        if(withdraw_percentx100%1 != 0f) {
            tv_cs_hits_warranty_percent.setText(MyConvertors.enToFa
                    (String.format("%.0f", withdraw_percentx100) + " " +
                            getResources().getString(R.string.percent)));
        } else {
            tv_cs_hits_warranty_percent.setText(MyConvertors.enToFa
                    (String.format("%,d", (long)withdraw_percentx100) + " " +
                            getResources().getString(R.string.percent)));
        }

        tv_cs_remaining_days.setText(MyConvertors.enToFa
                (String.format("%,d", (long) remainingDays) + " " + getResources().getString(R.string.day)));

        tv_cs_contributors_total_count.setText(MyConvertors.enToFa
                (String.format("%,d", (long) contributors_total_count) + " " + getResources().getString(R.string.person)));


        tv_cs_uploads_total_count.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_total_count) + " " + getResources().getString(R.string.unit)));
        tv_cs_uploads_showing_count.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_showing_count) + " " + getResources().getString(R.string.unit)));

        // The cast binds before the division, so this is long division that truncates: 123459
        // becomes 12345 and is shown as "12,345" followed by the toman string.
        tv_cs_bonus_payment_debt.setText(MyConvertors.enToFa
                (String.format("%,d", (long) bonus_payment_current_debt_amount/10) + " " + getResources().getString(R.string.toman)));

        tv_cs_uploads_showing_amount.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_showing_amount/10) + " " + getResources().getString(R.string.toman)));

        tv_cs_one_upload_amount.setText(MyConvertors.enToFa
                (String.format("%,d", (long) one_upload_amount/10) + " " + getResources().getString(R.string.toman)));

        // Negative withdraw amounts are shown as 0 rather than as a negative figure.
        uploads_showing_withdraw_amount = (uploads_showing_withdraw_amount<0) ? 0 : uploads_showing_withdraw_amount;

        tv_cs_uploads_showing_withdraw_amount.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_showing_withdraw_amount/10) + " " + getResources().getString(R.string.toman)));

        tv_cs_uploads_sale_count.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_sale_count) + " " + getResources().getString(R.string.unit)));

        tv_cs_uploads_sale_amount.setText(MyConvertors.enToFa
                (String.format("%,d", (long) uploads_sale_amount/10) + " " + getResources().getString(R.string.toman)));

        tv_cs_album_sale_count.setText(MyConvertors.enToFa
                (String.format("%,d", (long) asset_sale_count) + " " + getResources().getString(R.string.unit)));

        // The album sale texts, like all the texts above, are filled even when their rows were
        // hidden earlier, so row visibility alone decides what the user sees.
        tv_cs_album_sale_amount.setText(MyConvertors.enToFa
                (String.format("%,d", (long) asset_sale_amount/10) + " " + getResources().getString(R.string.toman)));

        return v;
    }

}
