/*
 * Bottom sheet that sums the user's editable ad counts and compares them with their ads allowance.
 * onCreateView reads the allowance, resets totalAdsCount, then calls showTypeCount once per ad
 * type; each call shows or hides that type's row and adds its count to the field. Only after all
 * six calls does it fill the allowance, total and remaining texts. The increase button closes the
 * sheet and opens the recharge packs dialog, and the details button shows or hides the per-type
 * rows.
 */
package ir.renrevex.main.utils;

import static android.content.Context.MODE_PRIVATE;
import static ir.renrevex.main.utils.MyConvertors.enToFa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.RechargePacksDialogFragment;

/**
 * Bottom sheet listing the user's registered ads per type against their ads allowance, all read
 * from "loginSharePref". Like MainActivity's quota check, a type counts only when the user may
 * edit it.
 */
public class MyAdsCount extends BottomSheetDialogFragment {

    SharedPreferences pref;
    /**
     * Filled only by showTypeCount, so it must be reset to zero before the six calls, or a
     * recreated view would count each type twice.
     */
    int totalAdsCount;

    public MyAdsCount() {

    }

    public static MyAdsCount newInstance() {
        return new MyAdsCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_ads_count, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);

        // A user with no stored allowance gets 0, so the remaining count shows 0.
        int user_max_ads_allowed = pref.getInt("user_max_ads_allowed", 0);

        // Each row: the can_edit flag, the count key, the row container and its count view.
        totalAdsCount = 0;
        showTypeCount(view, "can_edit_asset", "user_assets_count", R.id.ll_ac_asset_ads_count, R.id.tv_ac_asset_ads_count);
        showTypeCount(view, "can_edit_freelance_ad", "user_freelance_ads_count", R.id.ll_ac_freelance_ad_ads_count, R.id.tv_ac_freelance_ad_ads_count);
        showTypeCount(view, "can_edit_project", "user_projects_count", R.id.ll_ac_project_ads_count, R.id.tv_ac_project_ads_count);
        showTypeCount(view, "can_edit_hiring", "user_hirings_count", R.id.ll_ac_hiring_ads_count, R.id.tv_ac_hiring_ads_count);
        showTypeCount(view, "can_edit_need", "user_needs_count", R.id.ll_ac_need_ads_count, R.id.tv_ac_need_ads_count);
        showTypeCount(view, "can_edit_forum", "user_forums_count", R.id.ll_ac_forum_ads_count, R.id.tv_ac_forum_ads_count);

        TextView tv_max_ads_allowed = view.findViewById(R.id.tv_ac_max_ads_allowed);
        TextView tv_total_ads_count = view.findViewById(R.id.tv_ac_total_ads_count);
        TextView tv_remained_charged = view.findViewById(R.id.tv_ac_remained_charged);
        Button bt_increase_charge = view.findViewById(R.id.bt_ac_increase_charge);
        Button bt_show_details = view.findViewById(R.id.bt_ac_show_details);
        LinearLayoutCompat ll_details_container = view.findViewById(R.id.ll_ac_details_container);

        // These texts come after every showTypeCount call, since totalAdsCount is complete only
        // then.
        tv_max_ads_allowed.setText(enToFa("" + user_max_ads_allowed));
        tv_total_ads_count.setText(enToFa("" + totalAdsCount));
        // Clamped at zero, e.g. allowance 5 with 7 counted ads shows 0, while allowance 10 with 7
        // shows 3.
        tv_remained_charged.setText(enToFa("" + Math.max(user_max_ads_allowed - totalAdsCount, 0)));

        bt_increase_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The recharge dialog is shown through the activity's fragment manager, so it does
                // not depend on this sheet, which is being dismissed.
                openRechargePacksDF();
            }
        });

        bt_show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
                ll_details_container.setVisibility(ll_details_container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * Shows the type's row and adds its count to the total only when the user may edit that type.
     */
    private void showTypeCount(View view, String canEditKey, String countKey, int containerId, int countId) {
        // Missing keys read as 0 and false, so a type that was never stored stays hidden and adds
        // nothing to the total.
        int count = pref.getInt(countKey, 0);
        boolean canEdit = pref.getBoolean(canEditKey, false);
        ((TextView) view.findViewById(countId)).setText(enToFa("" + count));
        view.findViewById(containerId).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        if (canEdit) {
            totalAdsCount += count;
        }
    }

    private void openRechargePacksDF() {
        RechargePacksDialogFragment rechargePacksDF = new RechargePacksDialogFragment();
        rechargePacksDF.show(requireActivity().getSupportFragmentManager(), "RechargePacksDF");

        Bundle bundle = new Bundle();
        // The recharge dialog reads this value to know it is recharging the ads allowance.
        bundle.putString("subject_operation", "max_ads_recharge");
        rechargePacksDF.setArguments(bundle);
    }

}
