package ir.renrevex.main.dialogs;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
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

/**
 * Dialog showing another user's profile. It switches between a company/charity layout and a user
 * layout, shows invite rows allowed by both sides, gates the personal-info button, and shows the
 * bookmark count.
 */
public class ProfileShowDialogFragment extends DialogFragment {
    Context mContext;
    VolleyService mVolleyService;
    Resources res;
    /**
     * These lists are static, so they are shared by every instance of this dialog. Only index 0 is
     * read as the target user.
     */
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserPreferences> targetUserPreferences;
    SharedPreferences pref;
    boolean current_user_is_agent;
    boolean target_user_is_agent;
    LinearLayoutCompat llProfileShowCompany, llProfileShowUser, llProfileShowProjectInvite, llProfileShowHiringInvite, llProfileShowFreelanceAdInvite, llProfileShowCampaignInvite, llProfileShowAssetInvite, llProfileShowForumInvite;
    TextView tvProfileShowCompanyName, tvProfileShowCompanyMelliId, tvProfileShowCompanyMelliIdLabel, tvProfileShowCompanyMelliIdColon, tvProfileShowUserName, tvProfileShowBookmarkCount, tvProfileShowBookmarkUnit;
    ImageView ivProfileShowCompanyVerified, ivProfileShowUserVerified;
    ShapeableImageView sivProfileShowCompanyMainPhoto, sivProfileShowUserMainPhoto;
    boolean personalInfoAllowed;
    String currentUserLevel;
    String getCurrentUserLevelData;
    Button btProfileShowPersonalInfo;
    String targetUserId;
    String targetUserRoleCode;
    Bitmap mainPhotoBitmap;
    String mainPhotoUrl;
    String personalInfoExceptedRoles;
    private void increaseHits() {
        String targetUserRoleCodeForIncreaseHits = "users";
        // switch on a String throws if targetUserRoleCode is null, so the field must be set before
        // this runs. Codes not listed here, such as "23", keep the "users" default.
        switch (targetUserRoleCode) {
            case "11": // admin
                targetUserRoleCodeForIncreaseHits = "admin";
                break;
            case "21": // users
                targetUserRoleCodeForIncreaseHits = "users";
                break;
            case "22": // companies
                targetUserRoleCodeForIncreaseHits = "companies";
                break;
            case "31": // supports
                targetUserRoleCodeForIncreaseHits = "supports";
                break;
            case "32": // supports
                targetUserRoleCodeForIncreaseHits = "supports";
                break;
            case "51": // inspectors
                targetUserRoleCodeForIncreaseHits = "inspectors";
                break;
            case "52": // inspectors
                targetUserRoleCodeForIncreaseHits = "inspectors";
                break;
            case "61": // technicals
                targetUserRoleCodeForIncreaseHits = "technicals";
                break;
            case "62": // technicals
                targetUserRoleCodeForIncreaseHits = "technicals";
                break;
            case "71": // evaluators
                targetUserRoleCodeForIncreaseHits = "evaluators";
                break;
            case "72": // evaluators
                targetUserRoleCodeForIncreaseHits = "evaluators";
                break;
            case "81": // accountants
                targetUserRoleCodeForIncreaseHits = "accountants";
                break;
            case "82": // accountants
                targetUserRoleCodeForIncreaseHits = "accountants";
                break;
            case "41": // editors
                targetUserRoleCodeForIncreaseHits = "editors";
                break;
            case "42": // authors
                targetUserRoleCodeForIncreaseHits = "authors";
                break;
        }
        //-- Increase Hits for Target User ----------------------------------------------------------------------------//
        Map<String, String> map = new HashMap<>();
        // The stored id is a long turned into a decimal string; it is sent as "-1" when no user_id
        // is stored.
        map.put("operator_id", "" + pref.getLong("user_id", -1));
        map.put("target_id", targetUserId);
        map.put("subject", targetUserRoleCodeForIncreaseHits);
        // The subject tells the server which group's hit counter to raise, mapped from the role
        // code above.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/increase_hits", null, map, "INCREASE_HITS");
        //-------------------------------------------------------------------------------------------------------------//
    }
    private void initBookmarks() {
        // Requires targetUserPreferences to hold at least one element.
        Log.d("GET_TARGET_USER_DATA", "Bookmarks from sever : " + targetUserPreferences.get(0).getProfile_bookmarks_count());
        // The result is read as [0] = count text and [1] = unit text, both shown separately.
        String[] bookmarksCountUnit = MyConvertors.getReadableCountUnitFa("" + targetUserPreferences.get(0).getProfile_bookmarks_count(), "");
        Log.d("GET_TARGET_USER_DATA", "BookmarksCount : " + bookmarksCountUnit[0]);
        Log.d("GET_TARGET_USER_DATA", "BookmarksUnit : " + bookmarksCountUnit[1]);
        tvProfileShowBookmarkCount.setText(bookmarksCountUnit[0]);
        tvProfileShowBookmarkUnit.setText(bookmarksCountUnit[1]);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialog enter/exit animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
    private void initUserCompany() {
        Log.d("ProfileShowDF", "initUserCompany()");
        // This local shadows the field of the same name, so the branches below follow the role
        // code stored in targetUser rather than the field that increaseHits and
        // ManageInviteButtons read.
        String targetUserRoleCode = targetUser.get(0).getRole_code();
        Log.d("ProfileShowDF", "targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF", "targetUser_ getPhoto : " + targetUser.get(0).getPhoto());
        Log.d("ProfileShowDF", "targetUser_ privates : " + targetUserPrivates);
        Log.d("ProfileShowDF", "targetUser_ getPhoto_details_allowed : " + targetUserPrivates.get(0).getPhoto_details_allowed());
        // A photo value of "-1" means no uploaded photo, so a fallback image named after the
        // target's subject_en is used, for example FX/<subject_en>.png.
        if (targetUser.get(0).getPhoto().equals("-1") || targetUserPrivates == null) {
            mainPhotoUrl = "https://app.example/photos/FX/" + targetUser.get(0).getSubject_en() + ".png";
        } else {
            // Even with an uploaded photo, the real image is used only when the target allows
            // photo details; otherwise the same fallback as above is shown.
            if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                String target_user_photo_name = targetUser.get(0).getPhoto();
                // The folder path is derived from the file name itself, so the URL is
                // photos/<folder from name>/<name>.
                String target_user_photo_folder_relative_path = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());
                mainPhotoUrl = "https://app.example/photos/" + target_user_photo_folder_relative_path + "/" + target_user_photo_name;
                Log.d("ProfileShowDF", "initUserCompany imagePath : " + target_user_photo_folder_relative_path);
                Log.d("ProfileShowDF", "initUserCompany mainPhotoUrl : " + mainPhotoUrl);
            } else {
                mainPhotoUrl = "https://app.example/photos/FX/" + targetUser.get(0).getSubject_en() + ".png";
            }
        }
        Log.d("ProfileShowDF", "targetUser_ mainPhotoUrl : " + mainPhotoUrl);
        if (targetUser.get(0).getRole_code() != null) {
            // company or charity
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                llProfileShowCompany.setVisibility(View.VISIBLE);
                llProfileShowUser.setVisibility(View.GONE);
                tvProfileShowCompanyName.setText(targetUser.get(0).getProfile_name());
                tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                // company
                if (targetUserRoleCode.equals("22")) {
                    tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(res.getColor(R.color.company_color)));
                    // For a company the id and colon visibility is not changed here, so they keep
                    // the layout's own state.
                    tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_company));
                }
                // charity
                if (targetUserRoleCode.equals("23")) {
                    sivProfileShowCompanyMainPhoto.setStrokeColor(ColorStateList.valueOf(res.getColor(R.color.charity_color)));
                    // A charity's id is shown only when currentUserLevel is "0"; at any other
                    // level the id and colon are hidden and the label shows
                    // getCurrentUserLevelData instead.
                    if (Objects.equals(currentUserLevel, "0")) {
                        tvProfileShowCompanyMelliId.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.VISIBLE);
                        tvProfileShowCompanyMelliId.setText(MyConvertors.enToFa(targetUser.get(0).getCompany_melli_id()));
                        tvProfileShowCompanyMelliIdLabel.setText(res.getString(R.string.profile_melli_id_header_charity));
                    } else {
                        tvProfileShowCompanyMelliId.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdColon.setVisibility(View.GONE);
                        tvProfileShowCompanyMelliIdLabel.setText(getCurrentUserLevelData);
                    }
                }
                // main photo
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                sivProfileShowCompanyMainPhoto.setImageBitmap(resource);
                                // mainPhotoBitmap is filled in asynchronously and stays null until
                                // this callback runs, so code reading it must allow for null.
                                mainPhotoBitmap = resource;
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
                //-- Verified ---------------------------------------------------------------//
                if (targetUser.get(0).getVerified()) {
                    ivProfileShowCompanyVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowCompanyVerified.setVisibility(View.GONE);
                }
            } else {
                // user
                llProfileShowCompany.setVisibility(View.GONE);
                llProfileShowUser.setVisibility(View.VISIBLE);
                Log.d("ProfileShowDF", "checkName target_user_is_agent : " + target_user_is_agent);
                Log.d("ProfileShowDF", "checkName full_name : " + targetUser.get(0).getFull_name());
                Log.d("ProfileShowDF", "checkName profile_name : " + targetUser.get(0).getProfile_name());
                // name ---------------------------------------//
                if (target_user_is_agent) {
                    tvProfileShowUserName.setText(targetUser.get(0).getFull_name());
                } else {
                    tvProfileShowUserName.setText(targetUser.get(0).getProfile_name());
                }
                // Photo --------------------------------------//
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(mainPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                sivProfileShowUserMainPhoto.setImageBitmap(resource);
                                mainPhotoBitmap = resource;
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
                //-- Verified ---------------------------------------------------------------//
                if (targetUser.get(0).getVerified()) {
                    ivProfileShowUserVerified.setVisibility(View.VISIBLE);
                } else {
                    ivProfileShowUserVerified.setVisibility(View.GONE);
                }
            }
        }
    }
    private void ManageInviteButtons() {
        Log.i("ProfileShowDF", "ManageInviteButtons");
        // Every row is shown only when the target allows that invite type and the current user may
        // send it; a missing preference key reads as false and hides the row.
        boolean targetUserAllowedFreelanceAdInvite = targetUserPrivates.get(0).getFreelanceAd_invite_allowed();
        boolean targetUserAllowedProjectInvite = targetUserPrivates.get(0).getProject_invite_allowed();
        boolean targetUserAllowedHiringInvite = targetUserPrivates.get(0).getHiring_invite_allowed();
        boolean targetUserAllowedCampaignInvite = targetUserPrivates.get(0).getCampaign_invite_allowed();
        boolean targetUserAllowedAssetInvite = targetUserPrivates.get(0).getAsset_invite_allowed();
        boolean targetUserAllowedForumInvite = targetUserPrivates.get(0).getForum_invite_allowed();
        boolean currentUserCanSendPortfolioInvite = pref.getBoolean("can_send_portfolio_invite", false);
        boolean currentUserCanSendProjectInvite = pref.getBoolean("can_send_project_invite", false);
        boolean currentUserCanSendHiringInvite = pref.getBoolean("can_send_hiring_invite", false);
        boolean currentUserCanSendCampaignInvite = pref.getBoolean("can_send_campaign_invite", false);
        boolean currentUserCanSendAssetInvite = pref.getBoolean("can_send_asset_invite", false);
        boolean currentUserCanSendForumInvite = pref.getBoolean("can_send_forum_invite", false);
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

        // FreelanceAd settings //********************************************
        if (targetUserAllowedFreelanceAdInvite) {
            // The FreelanceAd row is gated by the "can_send_portfolio_invite" preference, not by a
            // freelance-ad key.
            if (currentUserCanSendPortfolioInvite) {
                llProfileShowFreelanceAdInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowFreelanceAdInvite.setVisibility(View.GONE);
        }
        // Project settings //********************************************
        if (targetUserAllowedProjectInvite) {
            // Project invites are never offered to a charity ("23"), even when both sides allow
            // them.
            if (currentUserCanSendProjectInvite && !Objects.equals(targetUserRoleCode, "23")) {
                llProfileShowProjectInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowProjectInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }
        // Hiring settings //********************************************
        if (targetUserAllowedHiringInvite) {
            // Hiring invites are offered only to plain users; companies ("22") and charities
            // ("23") never get this row.
            if (currentUserCanSendHiringInvite && !Objects.equals(targetUserRoleCode, "22") && !Objects.equals(targetUserRoleCode, "23")) {
                llProfileShowHiringInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowHiringInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowHiringInvite.setVisibility(View.GONE);
        }
        // Campaign settings //********************************************
        if (targetUserAllowedCampaignInvite) {
            if (currentUserCanSendCampaignInvite) {
                llProfileShowCampaignInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowCampaignInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowCampaignInvite.setVisibility(View.GONE);
        }
        // Asset settings //********************************************
        if (targetUserAllowedAssetInvite) {
            if (currentUserCanSendAssetInvite) {
                llProfileShowAssetInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowAssetInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowAssetInvite.setVisibility(View.GONE);
        }
        // Forum settings //********************************************
        if (targetUserAllowedForumInvite) {
            if (currentUserCanSendForumInvite) {
                llProfileShowForumInvite.setVisibility(View.VISIBLE);
            } else {
                llProfileShowForumInvite.setVisibility(View.GONE);
            }
        } else {
            llProfileShowForumInvite.setVisibility(View.GONE);
        }
    }
    private void ManagePersonalInfo() {
        Log.i("ProfileShowDF", "ManagePersonalInfo");
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
        boolean targetUserAllowedPersonalInfoNotVerifiedUsers = targetUserPrivates.get(0).getPersonal_allowed_not_verified_user();
        boolean targetUserAllowedPersonalInfoVerifiedUsers = targetUserPrivates.get(0).getPersonal_allowed_verified_user();
        boolean targetUserAllowedPersonalInfoCompanies = targetUserPrivates.get(0).getPersonal_allowed_company();
        boolean targetUserAllowedPersonalInfoCharities = targetUserPrivates.get(0).getPersonal_allowed_charity();
        // ----------------------------
        Log.d("ProfileShowDF", "currentUserId : " + pref.getLong("user_id", -1));
        Log.d("ProfileShowDF", "targetUserId : " + targetUserId);
        Log.d("ProfileShowDF", "currentUserRoleCode : " + currentUserRoleCode);
        Log.d("ProfileShowDF", "currentUserGenderCode : " + currentUserGenderCode);
        Log.d("ProfileShowDF", "currentUserVerified : " + currentUserVerified);
        Log.d("ProfileShowDF", "personalAllowedNotVerifiedUser : " + targetUserAllowedPersonalInfoNotVerifiedUsers);
        Log.d("ProfileShowDF", "personalAllowedVerifiedUser : " + targetUserAllowedPersonalInfoVerifiedUsers);
        Log.d("ProfileShowDF", "personalAllowedCompany : " + targetUserAllowedPersonalInfoCompanies);
        Log.d("ProfileShowDF", "personalAllowedCharity : " + targetUserAllowedPersonalInfoCharities);
        // ----------------------------
        if (current_user_is_agent) {
            // agent
            btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
            personalInfoAllowed = true;
        } else {
            //----------------------------------------------------------------------------------------------------//
            if (Objects.equals(currentUserRoleCode, "22") || Objects.equals(currentUserRoleCode, "23")) {
                //-----------------------------------------------------------------------------------
                // companies, charities
                //-----------------------------------------------------------------------------------
                btProfileShowPersonalInfo.setVisibility(View.GONE);
                personalInfoAllowed = false;
                //-----------------------------------------------------------------------------------
            } else if (Objects.equals(currentUserRoleCode, "21")) {
                //-----------------------------------------------------------------------------------
                // users
                //-----------------------------------------------------------------------------------
                // verified -----------------------------------------------------------------//
                if (currentUserVerified) {
                    // allowed verified user -------------------------------//
                    if (targetUserAllowedPersonalInfoVerifiedUsers) {
                        // allowed verified users
                        btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                        personalInfoAllowed = true;
                    } else {
                        // In this case personalInfoAllowed is not written and keeps its previous
                        // value.
                        btProfileShowPersonalInfo.setVisibility(View.GONE);
                    }
                } else {
                    // not verified user ------------------------------//
                    btProfileShowPersonalInfo.setVisibility(View.VISIBLE);
                    // The button stays visible for a non-verified user even when access is
                    // refused; in that case personalInfoAllowed is false and
                    // personalInfoExceptedRoles holds the text naming the refused group.
                    if (targetUserAllowedPersonalInfoNotVerifiedUsers) {
                        // allowed not-verified users
                        personalInfoAllowed = true;
                    } else {
                        personalInfoAllowed = false;
                        personalInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }
                }
            }
        }
        // Runs after every branch has set the button's visibility.
        setupButtonsShape();
    }
}
