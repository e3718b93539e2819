package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ProfileShowDialogFragment_OLD extends DialogFragment {

    LinearLayoutCompat llProfileShowUser;
    ImageView ivProfileShowUserVerified;
    ShapeableImageView sivProfileShowUserMainPhoto;
    TextView tvProfileShowUserName;

    LinearLayoutCompat llProfileShowCompany;
    ImageView ivProfileShowCompanyVerified;
    ShapeableImageView sivProfileShowCompanyMainPhoto;
    TextView tvProfileShowCompanyMelliId;
    TextView tvProfileShowCompanyMelliIdColon;
    TextView tvProfileShowCompanyMelliIdLabel;
    TextView tvProfileShowCompanyName;


    TextView tvProfileShowBookmarkCount;
    TextView tvProfileShowBookmarkUnit;

    LinearLayoutCompat llProfileShowFreelanceAdInvite;
    LinearLayoutCompat llProfileShowProjectInvite;
    LinearLayoutCompat llProfileShowHiringInvite;
    LinearLayoutCompat llProfileShowCampaignInvite;
    LinearLayoutCompat llProfileShowAssetInvite;
    LinearLayoutCompat llProfileShowForumInvite;


    Button btProfileShowPersonalInfo;
    Button btProfileShowContactInfo;


    String currentUserLevel;
    String getCurrentUserLevelData;


    /**
     * These lists are static, so every instance of this dialog shares them. They must be filled
     * before the init and Manage methods run, since each method reads only element 0 and throws on
     * an empty list.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserPreferences> targetUserPreferences;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;


    String targetUserId;
    String targetUserRoleCode ;

    /**
     * current_user_is_agent makes the personal and contact buttons visible and allowed, whatever
     * the target's settings. target_user_is_agent picks the full name over the profile name.
     */
    boolean current_user_is_agent;
    boolean target_user_is_agent;


    /**
     * The Manage methods set these flags. The ExceptedRoles strings hold the label of the viewer
     * group that was refused, and are set only on the branches that refuse while still showing the
     * button.
     */
    boolean personalInfoAllowed;
    String personalInfoExceptedRoles;
    boolean contactInfoAllowed;
    String contactInfoExceptedRoles;

    SharedPreferences pref;
    Context mContext;
    Resources res;

    VolleyService mVolleyService;
    String mainPhotoUrl;
    Bitmap mainPhotoBitmap;


    /**
     * Records a profile view of the target user. The subject is the table of the target's role: 11
     * maps to admin, 21 to users, 22 to companies, 41 to editors, 42 to authors, and each pair
     * 31/32, 51/52, 61/62, 71/72 and 81/82 shares one table. Any other code keeps the default of
     * users. targetUserRoleCode must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void increaseHits() {
        // the hit subject is the table of the target user's role; plain users by default
        String TABLE_NAME = "users";
        switch ( targetUserRoleCode ){
            case "21":
                TABLE_NAME = "users";
                break;

            case "11":
                TABLE_NAME = "admin";
                break;

            case "22":
                TABLE_NAME = "companies";
                break;

            case "41":
                TABLE_NAME = "editors";
                break;

            case "42":
                TABLE_NAME = "authors";
                break;

            case "51":
            case "52":
                TABLE_NAME = "inspectors";
                break;

            case "61":
            case "62":
                TABLE_NAME = "technicals";
                break;

            case "71":
            case "72":
                TABLE_NAME = "evaluators";
                break;

            case "81":
            case "82":
                TABLE_NAME = "accountants";
                break;

            case "31":
            case "32":
                TABLE_NAME = "supports";
                break;
        }  //switch

        Map<String, String> params = new HashMap<>();
        // When no user_id is stored, the operator id is sent as the string "-1".
        params.put("operator_id", "" + pref.getLong("user_id",-1));
        params.put("target_id", targetUserId);
        params.put("subject", TABLE_NAME);


        String REQUEST_TAG = "INCREASE_HITS";
        String urlJsonObj = "https://app.example/api/events/increase_hits";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                urlJsonObj, null, params, REQUEST_TAG);
    }

    /**
     * Shows the target's bookmark count as a readable number plus a separate unit. The converter
     * returns the number at index 0 and the unit text at index 1. targetUserPreferences must hold
     * at least one element.
     */
    private void initBookmarks() {
        Log.d("GET_TARGET_USER_DATA", "Bookmarks from sever : " +
                targetUserPreferences.get(0).getProfile_bookmarks_count());
        String[] bookmarksArray =
                MyConvertors.getReadableCountUnitFa("" + targetUserPreferences.get(0).getProfile_bookmarks_count(), "");
        Log.d("GET_TARGET_USER_DATA", "BookmarksCount : " + bookmarksArray[0]);
        Log.d("GET_TARGET_USER_DATA", "BookmarksUnit : " + bookmarksArray[1]);
        tvProfileShowBookmarkCount.setText(bookmarksArray[0]);
        tvProfileShowBookmarkUnit.setText(bookmarksArray[1]);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window only exists once the dialog is created, so the animation style is set here.
        // requireNonNull throws if this fragment is not shown as a dialog.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Picks the main photo URL, then shows exactly one of the company layout or the user layout
     * and fills it. Role codes 22 and 23 get the company layout, and every other non-null code
     * gets the user layout. When getRole_code() is null, neither layout's visibility is changed.
     */
    private void initUserCompany() {
        Log.d("ProfileShowDF", "initUserCompany()");

        // This role code is read from the loaded user record and drives the layout choice below.
        String targetUserRoleCode = targetUser.get(0).getRole_code();
        Log.d("ProfileShowDF", "targetUserRoleCode : " + targetUserRoleCode);

        Log.d("ProfileShowDF", "targetUser_ getPhoto : " + targetUser.get(0).getPhoto());
        Log.d("ProfileShowDF", "targetUser_ privates : " + targetUserPrivates);
        Log.d("ProfileShowDF", "targetUser_ getPhoto_details_allowed : " + targetUserPrivates.get(0).getPhoto_details_allowed());
        // A stored photo of "-1" means there is no photo. The real photo is used only when a photo
        // exists, the privates list is present and photo details are allowed. Otherwise the URL
        // falls back to a per-subject PNG, photos/FX/<subject_en>.png.
        if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates != null) {
            if(targetUserPrivates.get(0).getPhoto_details_allowed()){
                String fileName = targetUser.get(0).getPhoto();
                String imagePath = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
                // The URL is the photos root, then the folder returned by convertFileNameToUrl,
                // then the file name itself.
                mainPhotoUrl = "https://app.example/photos/" + imagePath +"/"+ fileName;
                Log.d("ProfileShowDF", "initUserCompany imagePath : " + imagePath);
                Log.d("ProfileShowDF", "initUserCompany mainPhotoUrl : " + mainPhotoUrl);
            }else{
                mainPhotoUrl = "https://app.example/photos/FX/"+ targetUser.get(0).getSubject_en() + ".png";
            }
        }else{
            mainPhotoUrl = "https://app.example/photos/FX/"+ targetUser.get(0).getSubject_en() + ".png";
        }
        Log.d("ProfileShowDF", "targetUser_ mainPhotoUrl : " + mainPhotoUrl);

        if( targetUser.get(0).getRole_code() != null){
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) { // company or charity
                llProfileShowCompany.setVisibility(View.VISIBLE);
                llProfileShowUser.setVisibility(View.GONE);

                tvProfileShowCompanyName.setText(
                        targetUser.get(0).getProfile_name());

                tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                        targetUser.get(0).getCompany_melli_id()));


                if(targetUserRoleCode.equals("22")) { // company
                    tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                            targetUser.get(0).getCompany_melli_id()));
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(
                            res.getColor(R.color.company_color)));
                    tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_company));
                }
                if(targetUserRoleCode.equals("23")) { // charity
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(
                            res.getColor(R.color.charity_color)));
                    // Only a current user level of "0" shows the charity's melli id and its colon.
                    // Any other level hides both and puts getCurrentUserLevelData into the label
                    // instead.
                    if(Objects.equals(currentUserLevel, "0")){
                        tvProfileShowCompanyMelliId.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.VISIBLE);

                        tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(
                                targetUser.get(0).getCompany_melli_id()));
                        tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_charity));

                    }else {
                        tvProfileShowCompanyMelliId.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdLabel.setText(getCurrentUserLevelData);
                    }
                }


                // Glide loads the bitmap asynchronously, so mainPhotoBitmap stays at its previous
                // value until onResourceReady runs. The disk cache keeps both the original and the
                // transformed image.
                Glide.with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap,
                                                        Transition<? super Bitmap> transition) {
                                sivProfileShowCompanyMainPhoto.setImageBitmap(bitmap);
                                mainPhotoBitmap = bitmap;
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                // The verified badge follows getVerified() and is set on both branches, so a
                // reused view never keeps a stale badge.
                if (targetUser.get(0).getVerified()) {
                    ivProfileShowCompanyVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowCompanyVerified.setVisibility(View.GONE);
                }
            } else {
                llProfileShowCompany.setVisibility(View.GONE);
                llProfileShowUser.setVisibility(View.VISIBLE);

                Log.d("ProfileShowDF", "checkName target_user_is_agent : " + target_user_is_agent);
                Log.d("ProfileShowDF", "checkName full_name : " + targetUser.get(0).getFull_name());
                Log.d("ProfileShowDF", "checkName profile_name : " + targetUser.get(0).getProfile_name());


                // Agents are shown by full name, and everyone else by profile name.
                if (target_user_is_agent) {
                    tvProfileShowUserName.setText(targetUser.get(0).getFull_name());

                } else {
                    tvProfileShowUserName.setText(targetUser.get(0).getProfile_name());
                }


                // This load works like the company load above, but targets the user photo view.
                Glide.with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap,
                                                        Transition<? super Bitmap> transition) {
                                sivProfileShowUserMainPhoto.setImageBitmap(bitmap);
                                mainPhotoBitmap = bitmap;
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

                if (targetUser.get(0).getVerified()) {
                    ivProfileShowUserVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowUserVerified.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Each invite row is visible only when the target allows that invite and the current user
     * holds the matching capability in preferences. A capability key that is missing reads as
     * false, so its row is hidden.
     */
    private void ManageInviteButtons() {
        Log.i("ProfileShowDF", "ManageInviteButtons");

        boolean targetUserAllowedFreelanceAdInvite = targetUserPrivates.get(0).getFreelanceAd_invite_allowed();
        boolean targetUserAllowedProjectInvite = targetUserPrivates.get(0).getProject_invite_allowed();
        boolean targetUserAllowedHiringInvite = targetUserPrivates.get(0).getHiring_invite_allowed();
        boolean targetUserAllowedCampaignInvite = targetUserPrivates.get(0).getCampaign_invite_allowed();
        boolean targetUserAllowedAssetInvite = targetUserPrivates.get(0).getAsset_invite_allowed();
        boolean targetUserAllowedForumInvite = targetUserPrivates.get(0).getForum_invite_allowed();

        boolean currentUserCanSendPortfolioInvite = pref.getBoolean("can_send_portfolio_invite",false);
        boolean currentUserCanSendProjectInvite = pref.getBoolean("can_send_project_invite",false);
        boolean currentUserCanSendHiringInvite = pref.getBoolean("can_send_hiring_invite",false);
        boolean currentUserCanSendCampaignInvite = pref.getBoolean("can_send_campaign_invite",false);
        boolean currentUserCanSendAssetInvite = pref.getBoolean("can_send_asset_invite",false);
        boolean currentUserCanSendForumInvite = pref.getBoolean("can_send_forum_invite",false);

        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedFreelanceAdInvite : " + targetUserAllowedFreelanceAdInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedProjectInvite : " + targetUserAllowedProjectInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedHiringInvite : " + targetUserAllowedHiringInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedCampaignInvite : " + targetUserAllowedCampaignInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedAssetInvite : " + targetUserAllowedAssetInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons targetUserAllowedForumInvite : " + targetUserAllowedForumInvite);

        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendPortfolioInvite : " + currentUserCanSendPortfolioInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendProjectInvite : " + currentUserCanSendProjectInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendHiringInvite : " + currentUserCanSendHiringInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendCampaignInvite : " + currentUserCanSendCampaignInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendAssetInvite : " + currentUserCanSendAssetInvite);
        Log.d("ProfileShowDF", "ManageInviteButtons currentUserCanSendForumInvite : " + currentUserCanSendForumInvite);

        // The freelance-ad row is gated by the can_send_portfolio_invite key.
        if (targetUserAllowedFreelanceAdInvite && currentUserCanSendPortfolioInvite)
        {
            llProfileShowFreelanceAdInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
        }

        // Project invites are never offered to role 23 targets.
        if (targetUserAllowedProjectInvite && currentUserCanSendProjectInvite &&
                !Objects.equals(targetUserRoleCode, "23"))
        {
            llProfileShowProjectInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        // Hiring invites are never offered to role 22 or role 23 targets.
        if (targetUserAllowedHiringInvite && currentUserCanSendHiringInvite &&
                !Objects.equals(targetUserRoleCode, "22") &&
                !Objects.equals(targetUserRoleCode, "23"))
        {
            llProfileShowHiringInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowHiringInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedCampaignInvite && currentUserCanSendCampaignInvite)
        {
            llProfileShowCampaignInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowCampaignInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedAssetInvite && currentUserCanSendAssetInvite)
        {
            llProfileShowAssetInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowAssetInvite.setVisibility(View.GONE);
        }

        if (targetUserAllowedForumInvite && currentUserCanSendForumInvite)
        {
            llProfileShowForumInvite.setVisibility(View.VISIBLE);
        }
        else
        {
            llProfileShowForumInvite.setVisibility(View.GONE);
        }

    }

    /**
     * Decides whether the personal-info button shows and sets personalInfoAllowed, based on the
     * viewer's role and verification and on the target's privacy flags. Role codes other than 21,
     * 22 and 23 leave the button and the flag unchanged for non-agents.
     */
    private void ManagePersonalInfo() {
        Log.i("ProfileShowDF", "ManagePersonalInfo");

        // A missing role_code reads as "-1", which matches none of the branches below.
        String currentUserRoleCode = pref.getString("role_code","-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
        boolean currentUserVerified = pref.getBoolean("verified",false);

        boolean personalAllowedNotVerifiedUser = targetUserPrivates.get(0).getPersonal_allowed_not_verified_user();
        boolean personalAllowedVerifiedUser = targetUserPrivates.get(0).getPersonal_allowed_verified_user();
        boolean personalAllowedCompany = targetUserPrivates.get(0).getPersonal_allowed_company();
        boolean personalAllowedCharity = targetUserPrivates.get(0).getPersonal_allowed_charity();




        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);

        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);

        Log.d("ProfileShowDF", "personalAllowedNotVerifiedUser : " + personalAllowedNotVerifiedUser);
        Log.d("ProfileShowDF", "personalAllowedVerifiedUser : " + personalAllowedVerifiedUser);
        Log.d("ProfileShowDF", "personalAllowedCompany : " + personalAllowedCompany);
        Log.d("ProfileShowDF", "personalAllowedCharity : " + personalAllowedCharity);





        if (current_user_is_agent) { // is agent
            btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
            personalInfoAllowed = true;

        } else {
            // Company and charity viewers never see personal info.
            if (Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) { // is company or charity
                btProfileShowPersonalInfo.setVisibility(View.GONE);
                personalInfoAllowed = false;
            }else if (Objects.equals(currentUserRoleCode, "21")) { // is normal user

                // A verified viewer that is refused has the button hidden, and personalInfoAllowed
                // is left as it was.
                if (currentUserVerified) { // verified user
                    if (personalAllowedVerifiedUser) {
                        btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                        personalInfoAllowed = true;

                    } else { // target user does not allow verified users

                        btProfileShowPersonalInfo.setVisibility(View.GONE);
                    }
                } else {
                    // An unverified viewer always sees the button. Only the flag changes, and a
                    // refusal records the not-verified-users label.
                    btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                    if (personalAllowedNotVerifiedUser) {
                        personalInfoAllowed = true;
                    } else { // target user does not allow not verified users
                        personalInfoAllowed = false;
                        personalInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        // This runs after the visibility and flags are decided, so it sees their final state.
        setupButtonsShape();
    }

    /**
     * Works like ManagePersonalInfo, except that company and charity viewers are handled too. They
     * always see the button, gated by contactAllowedCompany or contactAllowedCharity, and a
     * refusal records their group label.
     */
    private void ManageContactInfo() {
        Log.i("ProfileShowDF", "ManageContactInfo");

        String currentUserRoleCode = pref.getString("role_code","-1");
        String currentUserGenderCode = pref.getString("gender_code","-1");
        boolean currentUserVerified = pref.getBoolean("verified",false);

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


        if (current_user_is_agent) { // is agent
            btProfileShowContactInfo.setVisibility(View.VISIBLE);
            contactInfoAllowed = true;

        } else {
            if (Objects.equals(currentUserRoleCode, "22")) { //  is company
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCompany) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.companies);
                }
            } else if (Objects.equals(currentUserRoleCode, "23")) { //  is charity
                btProfileShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCharity) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.charities);
                }
            } else if (Objects.equals(currentUserRoleCode, "21")) { //  is normal user

                // A verified viewer that is refused has the button hidden, and contactInfoAllowed
                // is left unchanged.
                if (currentUserVerified) { // is  verified user
                    if (contactAllowedVerifiedUser) {
                        btProfileShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;

                    } else { // target user does not allow verified users

                        btProfileShowContactInfo.setVisibility(View.GONE);
                    }
                } else {

                    // An unverified viewer always sees the button. Only contactInfoAllowed and the
                    // excepted-roles label depend on the target's setting.
                    btProfileShowContactInfo.setVisibility(View.VISIBLE);
                    if (contactAllowedNotVerifiedUser) {
                        contactInfoAllowed = true;
                    } else { // target user does not allow not verified users
                        contactInfoAllowed = false;
                        contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        // This is called last, after both the button and the flags are final.
        setupButtonsShape();
    }




}
