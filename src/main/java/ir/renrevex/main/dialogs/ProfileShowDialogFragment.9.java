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

public class ProfileShowDialogFragment extends DialogFragment {

    Context mContext;
    SharedPreferences pref;
    Resources res;
    String targetUserId, targetUserRoleCode;
    Button btProfileShowContactInfo, btProfileShowPersonalInfo;
    LinearLayoutCompat llProfileShowMessage;
    boolean  contactInfoAllowed, messageAllowed,
            current_user_is_master_agent, //مدیر ارشد
            current_user_is_agent //مسئول یا مدیر
            ;
    String contactInfoExceptedRoles, messageExceptedRoles;
    /**
     * Static, so every instance shares this list. Both Manage methods read only element 0, and an
     * empty list throws IndexOutOfBoundsException there.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;



    /**
     * Agents see contact info whatever the target's settings are. Other users are checked by role
     * code: 21 regular, 22 company, 23 charity. For any other code, including the "-1" default,
     * neither the button's visibility nor contactInfoAllowed is changed here.
     */
    private void ManageContactInfo (){
        Log.i("ProfileShowDF", "ManageContactInfo");

            String currentUserRoleCode = pref.getString("role_code", "-1");
            String currentUserGenderCode = pref.getString("gender_code", "-1");
            boolean currentUserVerified = pref.getBoolean("verified", false);
            boolean contactAllowedNotVerifiedUser = targetUserPrivates.get(0).getContact_allowed_not_verified_user();
            boolean contactAllowedVerifiedUser = targetUserPrivates.get(0).getContact_allowed_verified_user();
            boolean contactAllowedCompany = targetUserPrivates.get(0).getContact_allowed_company();
            boolean contactAllowedCharity = targetUserPrivates.get(0).getContact_allowed_charity();

            Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
            Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
            Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
            Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
            Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
            Log.d("ProfileShowDF", "contactAllowedNotVerifiedUser : " + contactAllowedNotVerifiedUser);
            Log.d("ProfileShowDF", "contactAllowedVerifiedUser : " + contactAllowedVerifiedUser);
            Log.d("ProfileShowDF", "contactAllowedCompany : " + contactAllowedCompany);
            Log.d("ProfileShowDF", "contactAllowedCharity : " + contactAllowedCharity);

        //مسئول یا مدیر
        if (current_user_is_agent){
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            contactInfoAllowed = true;
        }

        //کاربر عادی
        else if (Objects.equals(currentUserRoleCode, "21")){
            if (currentUserVerified){//کار بر احراز شده
                if (contactAllowedVerifiedUser){
                        btProfileShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;
                } else btProfileShowContactInfo.setVisibility(View.GONE);
            } else {//کاربر احراز نشده
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedNotVerifiedUser){
                        contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }
        }

        //شرکت
        else if (Objects.equals(currentUserRoleCode, "22")){
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            if (contactAllowedCompany){
                contactInfoAllowed = true;
            } else {
                contactInfoAllowed = false;
                contactInfoExceptedRoles = res.getString(R.string.companies);
            }
        }

        //موسسه خیریه
        else if (Objects.equals(currentUserRoleCode, "23")){
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            if (contactAllowedCharity){
                contactInfoAllowed = true;
            } else {
                contactInfoAllowed = false;
                contactInfoExceptedRoles = res.getString(R.string.charities);
            }
        }

        // Runs last because setupButtonsShape picks shapes from the visibilities set above.
        // Calling it earlier would style the buttons for their old state.
        setupButtonsShape();

    }////////// fun ManageContactInfo

    /**
     * Only the master agent bypasses the target's message settings. A regular agent falls through
     * to the role-code checks. Unlike the contact method, an unmatched role code hides the message
     * row.
     */
    private void ManageMessageButton (){
        Log.i("ProfileShowDF", "ManageMessageButton");

        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);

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

        //مدیر ارشد
        if (current_user_is_master_agent){
            llProfileShowMessage.setVisibility(View.VISIBLE);
            messageAllowed = true;
        }

        //شرکت
        else if (Objects.equals(currentUserRoleCode, "22")){
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCompany){
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.companies);
            }
        }

        //موسسه خیریه
        else if (Objects.equals(currentUserRoleCode, "23")){
            llProfileShowMessage.setVisibility(View.VISIBLE);
            if (messageAllowedCharity){
                messageAllowed = true;
            } else {
                messageAllowed = false;
                messageExceptedRoles = res.getString(R.string.charities);
            }
        }

        //کاربر عادی
        else if (Objects.equals(currentUserRoleCode, "21")){
            if (currentUserVerified){//کار بر احراز شده
                if (messageAllowedVerifiedUser){
                        llProfileShowMessage.setVisibility(View.VISIBLE);
                        messageAllowed = true;
                } else llProfileShowMessage.setVisibility(View.GONE);
            } else {//کاربر احراز نشده
                llProfileShowMessage.setVisibility(View.VISIBLE);
                if (messageAllowedNotVerifiedUser){
                        messageAllowed = true;
                } else {
                    messageAllowed = false;
                    messageExceptedRoles = res.getString(R.string.not_verified_users);
                }
            }
        } else llProfileShowMessage.setVisibility(View.GONE);

    }////////// fun ManageMessageButton

    /**
     * Companies and charities (target roles 22 and 23) never show personal info, so contact
     * becomes one fully rounded button. Otherwise the buttons form a left/right pair when both are
     * visible, or a single rounded button when only one is.
     */
    public void setupButtonsShape (){
        Log.d("ProfileShowDF", "setupButtonsShape targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowContactInfo = VISIBLE  ? " +
                (btProfileShowContactInfo.getVisibility() == View.VISIBLE));
        Log.d("ProfileShowDF", "setupButtonsShape btProfileShowPersonalInfo = VISIBLE  ? " +
                (btProfileShowPersonalInfo.getVisibility() == View.VISIBLE));

        if (Objects.equals(targetUserRoleCode, "22") ||
                Objects.equals(targetUserRoleCode, "23")){
            btProfileShowPersonalInfo.setVisibility(View.GONE);

            btProfileShowContactInfo.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
            btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
        }

        else {
            // Only VISIBLE and GONE are matched. If either button is INVISIBLE, or both are GONE,
            // no branch runs and the earlier styling stays.
            if (btProfileShowContactInfo.getVisibility() == View.VISIBLE
                    && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE){
                btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
                btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_white_border_first_rounded_right_10));

                btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
                btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.app_first_color));
            }

            if (btProfileShowContactInfo.getVisibility() == View.VISIBLE
                    && btProfileShowPersonalInfo.getVisibility() == View.GONE){
                btProfileShowContactInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_10));
                btProfileShowContactInfo.setTextColor(res.getColor(R.color.white));
            }

            if (btProfileShowContactInfo.getVisibility() == View.GONE
                    && btProfileShowPersonalInfo.getVisibility() == View.VISIBLE){
                btProfileShowPersonalInfo.setBackground(ContextCompat.getDrawable(
                        mContext, R.drawable.button_solid_first_border_first_rounded_10));
                btProfileShowPersonalInfo.setTextColor(res.getColor(R.color.white));
            }
        }
    }////////// fun setupButtonsShape

    /**
     * The result callback is empty, so nothing comes back from the blog dialog.
     */
    private void openNodeBlogDF(String nodeTag) {
        /* Create an instance of NodeBlogsDialogFragment */
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(text -> {
        });
        // show() commits its transaction asynchronously, so the arguments set below are already
        // attached when the dialog is created.
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        /* Pass the node tag as an argument to NodeBlogsDialogFragment */
        Bundle args = new Bundle();
        args.putString("node_tag", nodeTag);
        // "from" tells the blog dialog which screen opened it.
        args.putString("from", "ProfileShowDF");
        nodeBlogsDialogFragment.setArguments(args);
    }////////// fun openNodeBlogDF
}
