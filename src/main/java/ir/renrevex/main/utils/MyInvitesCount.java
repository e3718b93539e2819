/*
 * Bottom sheet that reports how many invites the user has used against an allowed maximum.
 * onCreateView reads six per-type permission flags, six per-type counts and the maximum from the
 * loginSharePref preferences, and shows every count. It keeps visible and sums only the types the
 * user may send, then shows the remaining charge clamped at zero. The increase-charge button
 * dismisses this sheet and opens RechargePacksDialogFragment for a max-invites recharge; the
 * details button toggles the breakdown container.
 */
package ir.renrevex.main.utils;

import static android.content.Context.MODE_PRIVATE;
import static ir.renrevex.main.utils.MyConvertors.enToFa;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class MyInvitesCount extends BottomSheetDialogFragment {

    private final String TAG = "MyInvitesCount";
    SharedPreferences pref;
    Context mContext;
    /**
     * Both are recomputed on each onCreateView, and no other method in this class reads them.
     */
    int totalInvitesCount, remainedCharge;

    public MyInvitesCount() {

    }

    /**
     * Takes no arguments, because the sheet reads all its data from preferences when its view is
     * created.
     */
    public static MyInvitesCount newInstance() {
        return new MyInvitesCount();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the bottom sheet theme
        // applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_invites_count, container, false);
        // Preferences are read on each view creation, so a reopened sheet shows the stored values
        // of that moment; requireActivity throws IllegalStateException if the fragment is not
        // attached.
        this.pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);
        mContext = getContext();

        // A missing flag defaults to false, so that invite type is hidden and left out of the
        // total.
        boolean can_send_freelanceAd_invite = pref.getBoolean("can_send_freelanceAd_invite", false);
        boolean can_send_project_invite = pref.getBoolean("can_send_project_invite", false);
        boolean can_send_hiring_invite = pref.getBoolean("can_send_hiring_invite", false);
        boolean can_send_campaign_invite = pref.getBoolean("can_send_campaign_invite", false);
        boolean can_send_asset_invite = pref.getBoolean("can_send_asset_invite", false);
        boolean can_send_forum_invite = pref.getBoolean("can_send_forum_invite", false);

        // A missing maximum defaults to 0, which makes the remaining charge display 0 whatever the
        // counts are.
        int user_max_invites_allowed = pref.getInt("user_max_invites_allowed", 0);

        int freelanceAd_invites_count = pref.getInt("freelance_ad_invites_count", 0);
        int project_invites_count = pref.getInt("project_invites_count", 0);
        int hiring_invites_count = pref.getInt("hiring_invites_count", 0);
        int asset_invites_count = pref.getInt("asset_invites_count", 0);
        int campaign_invites_count = pref.getInt("campaign_invites_count", 0);
        int forum_invites_count = pref.getInt("forum_invites_count", 0);

        TextView tv_ads_max_inviteCount = view.findViewById(R.id.tv_ic_max_ads_allowed);
        TextView tv_freelanceAd_inviteCount = view.findViewById(R.id.tv_ic_freelance_ad_invites_count);
        TextView tv_project_inviteCount = view.findViewById(R.id.tv_ic_project_invites_count);
        TextView tv_hiring_inviteCount = view.findViewById(R.id.tv_ic_hiring_invites_count);
        TextView tv_asset_inviteCount = view.findViewById(R.id.tv_ic_asset_invites_count);
        TextView tv_campaign_inviteCount = view.findViewById(R.id.tv_ic_campaign_invites_count);
        TextView tv_forum_inviteCount = view.findViewById(R.id.tv_ic_forum_invites_count);

        TextView tv_total_sum = view.findViewById(R.id.tv_ic_total_sum);

        TextView tv_total_InvitesCount = view.findViewById(R.id.tv_ic_total_invites_count);
        TextView tv_remained_charged = view.findViewById(R.id.tv_ic_remained_charged);

        Button bt_increase_charge = view.findViewById(R.id.bt_ic_increase_charge);
        Button bt_show_details = view.findViewById(R.id.bt_ic_show_details);

        LinearLayoutCompat ll_details_container = view.findViewById(R.id.ll_ic_details_container);
        LinearLayoutCompat ll_freelanceAd_inviteCount_container = view.findViewById(R.id.ll_ic_freelance_ad_invites_count);
        LinearLayoutCompat ll_project_inviteCount_container = view.findViewById(R.id.ll_ic_project_invites_count);
        LinearLayoutCompat ll_hiring_inviteCount_container = view.findViewById(R.id.ll_ic_hiring_invites_count);
        LinearLayoutCompat ll_asset_inviteCount_container = view.findViewById(R.id.ll_ic_asset_invites_count);
        LinearLayoutCompat ll_campaign_inviteCount_container = view.findViewById(R.id.ll_ic_campaign_invites_count);
        LinearLayoutCompat ll_forum_inviteCount_container = view.findViewById(R.id.ll_ic_forum_invites_count);

        // Each count text is filled even for types whose rows are hidden below.
        tv_ads_max_inviteCount.setText(enToFa("" + user_max_invites_allowed));
        tv_freelanceAd_inviteCount.setText(enToFa("" + freelanceAd_invites_count));
        tv_project_inviteCount.setText(enToFa("" + project_invites_count));
        tv_hiring_inviteCount.setText(enToFa("" + hiring_invites_count));
        tv_asset_inviteCount.setText(enToFa("" + asset_invites_count));
        tv_campaign_inviteCount.setText(enToFa("" + campaign_invites_count));
        tv_forum_inviteCount.setText(enToFa("" + forum_invites_count));

        // Only invite types the user is allowed to send are shown and summed
        totalInvitesCount = 0;
        if (can_send_freelanceAd_invite) {
            ll_freelanceAd_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += freelanceAd_invites_count;
        } else {
            ll_freelanceAd_inviteCount_container.setVisibility(View.GONE);
        }
        if (can_send_project_invite) {
            ll_project_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += project_invites_count;
        } else {
            ll_project_inviteCount_container.setVisibility(View.GONE);
        }
        if (can_send_hiring_invite) {
            ll_hiring_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += hiring_invites_count;
        } else {
            ll_hiring_inviteCount_container.setVisibility(View.GONE);
        }
        if (can_send_campaign_invite) {
            ll_campaign_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += campaign_invites_count;
        } else {
            ll_campaign_inviteCount_container.setVisibility(View.GONE);
        }
        if (can_send_asset_invite) {
            ll_asset_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += asset_invites_count;
        } else {
            ll_asset_inviteCount_container.setVisibility(View.GONE);
        }
        if (can_send_forum_invite) {
            ll_forum_inviteCount_container.setVisibility(View.VISIBLE);
            totalInvitesCount += forum_invites_count;
        } else {
            ll_forum_inviteCount_container.setVisibility(View.GONE);
        }

        // Example: maximum 10, project 3 and forum 4 allowed, hiring 5 not allowed, gives total 7
        // and remaining 3. If the allowed counts sum to 12, remaining is -2, and the branch below
        // shows 0 instead.
        remainedCharge = user_max_invites_allowed - totalInvitesCount;

        tv_ads_max_inviteCount.setText(enToFa("" + user_max_invites_allowed));
        tv_total_InvitesCount.setText(enToFa("" + totalInvitesCount));

        // The same sum of allowed types fills both the total-invites view and the total-sum view.
        tv_total_sum.setText(enToFa("" +  totalInvitesCount));
        if (remainedCharge > 0) {
            tv_remained_charged.setText(enToFa("" + remainedCharge));
        } else {
            tv_remained_charged.setText(enToFa("" + 0));
        }

        // The sheet is dismissed before the recharge dialog opens, and that dialog is shown
        // through the activity's fragment manager rather than this fragment's.
        bt_increase_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                openRechargePacksDF();
            }
        });

        // Toggles only the details container between visible and gone; the per-type row
        // visibilities set above are left as they are.
        bt_show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_details_container.getVisibility() == View.VISIBLE) {
                    ll_details_container.setVisibility(View.GONE);
                } else {
                    ll_details_container.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Shows the recharge dialog under the tag RechargePacksDF and gives it a subject_operation
     * argument of max_invites_recharge.
     */
    private void openRechargePacksDF() {
        RechargePacksDialogFragment rechargePacksDF = new RechargePacksDialogFragment();
        rechargePacksDF.show(requireActivity().getSupportFragmentManager(), "RechargePacksDF");

        Bundle bundle = new Bundle();
        bundle.putString("subject_operation", "max_invites_recharge");
        rechargePacksDF.setArguments(bundle);
    }

}
