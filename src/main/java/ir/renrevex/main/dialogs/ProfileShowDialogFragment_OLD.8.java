package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUserPrivates;
import java.util.ArrayList;
import java.util.Objects;

public class ProfileShowDialogFragment_OLD extends DialogFragment {
    boolean messageAllowed, current_user_is_master_agent;
    String targetUserRoleCode, messageExceptedRoles, targetUserId;
    SharedPreferences pref;
    Resources res;
    Context mContext;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;

    Button btProfileShowPersonalInfo;
    Button btProfileShowContactInfo;

    LinearLayoutCompat llProfileShowMessage;

    private void ManageMessageButton() {
        Log.i("ProfileShowDF", "ManageMessageButton");
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
        // Only the first entry of targetUserPrivates is read; an empty or null list throws here,
        // before any visibility is set.
        boolean messageAllowedNotVerifiedUser = targetUserPrivates.get(0).getMessage_allowed_not_verified_user();
        boolean messageAllowedVerifiedUser = targetUserPrivates.get(0).getMessage_allowed_verified_user();
        boolean messageAllowedCompany = targetUserPrivates.get(0).getMessage_allowed_company();
        boolean messageAllowedCharity = targetUserPrivates.get(0).getMessage_allowed_charity();

        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
        Log.d("ProfileShowDF", "messageAllowedNotVerifiedUser : " + messageAllowedNotVerifiedUser);
        Log.d("ProfileShowDF", "messageAllowedVerifiedUser : " + messageAllowedVerifiedUser);
        Log.d("ProfileShowDF", "messageAllowedCompany : " + messageAllowedCompany);
        Log.d("ProfileShowDF", "messageAllowedCharity : " + messageAllowedCharity);

        // A master agent skips every role and privacy check, so the target's settings never hide
        // the message row for them.
        if (current_user_is_master_agent) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            messageAllowed = true;
            return;
        }
        // role code "22": company
        if (Objects.equals(currentUserRoleCode, "22")) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCompany) {
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.companies);
            }
        }
        // role code "23": charity
        else if (Objects.equals(currentUserRoleCode, "23")) {
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCharity) {
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.charities);
            }
        }
        // role code "21": ordinary user
        else if (Objects.equals(currentUserRoleCode, "21")) {
            // A verified ordinary user who is refused gets the row hidden and messageAllowed left
            // at its previous value, unlike the other refusals.
            if (currentUserVerified) {
                if (messageAllowedVerifiedUser) {
                    llProfileShowMessage.setVisibility(View.VISIBLE);
                    messageAllowed = true;
                } else {
                    llProfileShowMessage.setVisibility(View.GONE);
                }
            } else {
                llProfileShowMessage.setVisibility(View.VISIBLE);
                if (messageAllowedNotVerifiedUser) {
                    messageAllowed = true;
                } else {
                    messageAllowed = false;
                    messageExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }

        }
        else {
            llProfileShowMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the buttons' current visibility, so it must run after it is set. If both are GONE, or
     * either is INVISIBLE, no branch matches and no style is applied.
     */
    public void setupButtonsShape() {
        Log.d("ProfileShowDF", "setupButtonsShape targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowContactInfo = VISIBLE " + " ? " + (btProfileShowContactInfo.getVisibility() == View.VISIBLE));
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowPersonalInfo = VISIBLE " + " ? " + (btProfileShowPersonalInfo.getVisibility() == View.VISIBLE));

        // companies ("22") and charities ("23") only show the contact info button
        if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
            btProfileShowPersonalInfo.setVisibility(View.GONE);
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            return;
        }
//------------------------------------| btProfileShowContactInfo = VISIBLE AND btProfileShowPersonalInfo = VISIBLE
        if (btProfileShowContactInfo.getVisibility() == View.VISIBLE && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE) {
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
            btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.app_first_color));
        }
//------------------------------------| btProfileShowContactInfo = VISIBLE AND btProfileShowPersonalInfo = GONE
        if (btProfileShowContactInfo.getVisibility() == View.VISIBLE && btProfileShowPersonalInfo.getVisibility() == View.GONE) {
            btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
        }
//------------------------------------| btProfileShowContactInfo = GONE AND btProfileShowPersonalInfo = VISIBLE
        if (btProfileShowContactInfo.getVisibility() == View.GONE && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE) {
            btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.white));
        }
    }

    /**
     * The dismiss callback does nothing. The arguments are set after show(), which only schedules
     * the transaction, so the bundle is in place before the fragment starts.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(dismiss -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "ProfileShowDF");

        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
