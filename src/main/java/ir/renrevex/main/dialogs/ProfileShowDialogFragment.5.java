package ir.renrevex.main.dialogs;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Dialog that shows another user's profile and runs the actions offered on it: blocking, private
 * messages, private links and invites. The block and report flags and targetUser are static, so
 * every instance of this dialog shares them and they keep the last values set until something sets
 * them again.
 */
public class ProfileShowDialogFragment extends DialogFragment {
    VolleyService mVolleyService;

    SharedPreferences pref;
    Resources res;


    // *********************************** flags
    static boolean operatorBlockedByTargetUser;
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;

    /**
     * One flag per data request. initRecyclerViewsTitle() sets titles only when all ten are true,
     * so the titles stay unset until the last response has arrived.
     */
    boolean target_user_data_received;
    boolean portfolio_data_received;
    boolean asset_data_received;
    boolean project_data_received;
    boolean hiring_data_received;
    boolean forum_data_received;
    boolean campaign_data_received;
    boolean charity_campaign_data_received;
    boolean need_data_received;
    boolean freelanceAd_data_received;

    /**
     * Decides the branch in initMessage(). When false, the user sees messageExceptedRoles inside
     * the refusal text.
     */
    boolean messageAllowed;

    // ************************************ Views
    TextView tvProfileShowHiringsTitle;
    TextView tvProfileShowProjectsTitle;
    TextView tvProfileShowPortfoliosTitle;
    TextView tvProfileShowFreelanceAdsTitle;
    TextView tvProfileShowAssetsTitle;
    TextView tvProfileShowNeedsTitle;
    TextView tvProfileShowCampaignsTitle;
    TextView tvProfileShowCharityCampaignsTitle;
    TextView tvProfileShowForumsTitle;

    // *********************************** Strings
    String targetUserId;
    String targetUserRoleCode;
    String messageExceptedRoles;


    static ArrayList<CurrentUser> targetUser;

    // *********************************** Context Types
    Context mContext;


    private void confirmBlock() {
        Map<String, String> mPostEvents = new HashMap<>();
        // The operator id is the stored "user_id". When no id is stored, the default -1 is sent as
        // the string "-1".
        mPostEvents.put("operator_id", pref.getLong("user_id", -1) + "");
        mPostEvents.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/events/confirm_block", null, mPostEvents, "CONFIRM_BLOCK");
    }

    private void cancelBlock() {
        Map<String, String> mPostEvents = new HashMap<>();
        mPostEvents.put("operator_id", pref.getLong("user_id", -1) + "");
        mPostEvents.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/events/cancel_block", null, mPostEvents, "CANCEL_BLOCK");
    }

    /**
     * Returns true when sending has to be refused, after showing one explanation sheet. Only the
     * first matching reason is shown, in this order: the operator blocked the target, the target
     * blocked the operator, the operator reported the target. The OK callbacks do nothing, so the
     * caller must check the result and stop itself.
     */
    public boolean blocked() {
        String header = res.getString(R.string.not_allowed_sending);
        if (targetUserBlockedByOperator) {
            String message = res.getString(R.string.target_blocked_by_operator_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        } else if (operatorBlockedByTargetUser) {
            String message = res.getString(R.string.operator_blocked_by_target_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        } else if (targetUserReportedByOperator) {
            String message = res.getString(R.string.target_reported_by_operator);
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Opens the public profile view for targetUser.get(0). That list must hold the target's data
     * first, or get(0) throws.
     */
    private void openImageTextDF() {
        String whoAmI = res.getString(R.string.renrevex_user);
        String slug = targetUser.get(0).getSlug();
        String id = targetUser.get(0).getId() + "";
        String profileName = targetUser.get(0).getProfile_name();
        String introduction = targetUser.get(0).getIntroduction();
        String description = targetUser.get(0).getDescription();
        String photo = targetUser.get(0).getPhoto();
        Bundle bundle = new Bundle();
        String photoUrl = "";
        // A photo value of "-1" means the user has no photo, so a fixed default image is used
        // instead. Any other value is turned into a folder path by MyConvertors and then the file
        // name is added.
        if (!photo.equals("-1"))
            photoUrl = "https://service.example/photos/" + MyConvertors.convertFileNameToUrl(photo) + "/" + photo;
        else
            photoUrl = "https://service.example/photos/FX/users.png";

        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        // Arguments are set after show(). This works because the show transaction is committed to
        // run later, so the bundle is in place before the dialog reads it. Do not move
        // setArguments to after any step that executes pending transactions.
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", whoAmI);
        bundle.putString("userName", profileName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", photoUrl);
        bundle.putString("targetTag", "ProfileShowDF");
        // "targetId" is the id taken from the loaded profile, while "targetUserId" is this
        // dialog's own field. Both are passed on.
        bundle.putString("targetId", id);
        bundle.putString("targetUserId", targetUserId);
        imageTextDialogFragment.setArguments(bundle);
    }

    // ********************************* Text Setup
    private void initRecyclerViewsTitle() {
        // Call this after each response. It does nothing until every data flag is true.
        if (target_user_data_received && portfolio_data_received && asset_data_received &&
                charity_campaign_data_received && campaign_data_received && hiring_data_received &&
                freelanceAd_data_received && project_data_received && need_data_received &&
                forum_data_received) {
            // Role codes "22" and "23" get the plural "our_" titles. Every other code, null
            // included, gets the "my_" titles.
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_portfolios));
                tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_market));
                tvProfileShowFreelanceAdsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_freelanceAds));
                tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_projects));
                tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_hirings));
                tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_needs));
                tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_forums));
                tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_campaigns));
                tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_charity_campaigns));
            } else {
                tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_portfolios));
                tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_market));
                tvProfileShowFreelanceAdsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_freelanceAds));
                tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_projects));
                tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_hirings));
                tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_needs));
                tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_forums));
                tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_campaigns));
                tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_charity_campaigns));
            }
        }
    }

    private void initMessage() {
        Log.d("ProfileShowDF", "initMessage messageAllowed : " + messageAllowed);
        // Long.parseLong throws NumberFormatException if targetUserId is null or not a number.
        if (messageAllowed)
            new MyServerMessageController(mContext, response -> {
                // A toast appears only when the response is exactly "sent". Any other response is
                // ignored without a message.
                if (response.equals("sent"))
                    Toast.makeText(mContext, "پیام شماارسال شد", Toast.LENGTH_SHORT).show();
            }).sendMessage(Long.parseLong(targetUserId));
        else MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + messageExceptedRoles + " اجازه" +
                        " ارسال پیام خصوصی نداده است.", "باشه", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    private void initPrivateLink() {
        // The "next" callback opens the payment dialog for a private link to targetUserId. The
        // "leave" callback does nothing.
        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, "ProfileShowDF", null, null,
                res.getString(R.string.private_link_registration_confirm_header), "",
                res.getString(R.string.private_link_registration_confirm_before),
                res.getString(R.string.private_link_registration_confirm),
                res.getString(R.string.private_link_registration_confirm_after),
                "privateLinkBS", res.getString(R.string.next), res.getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        PrivateLinkPaymentDialogFragment privateLinkPaymentDialogFragment =
                                new PrivateLinkPaymentDialogFragment(result -> Toast.makeText(mContext, "لینک ایجاد شد.", Toast.LENGTH_LONG).show());
                        privateLinkPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkPaymentDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "ProfileShowDF");
                        bundle.putString("targetUserId", targetUserId);
                        privateLinkPaymentDialogFragment.setArguments(bundle);
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    // *********************************** Invites
    private void initForumInvite() {
        // A missing preference reads as -1 and is treated the same as a count of 0: the user has
        // nothing to invite to, so the explanation sheet is shown instead. The asset,
        // freelance-ad, project and hiring checks below follow the same rule.
        int showingForumsCount = pref.getInt("user_showing_forums_count", -1);
        Log.d("ProfileShowDF", "initForumInvite showingForumsCount : " + showingForumsCount);
        if (showingForumsCount != 0 && showingForumsCount != -1) {
            setupInviteButtonAction("forum");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_forum_header),
                    res.getString(R.string.no_showing_forum_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initCampaignInvite() {
        // Campaign invites are allowed when the joining count plus the selling count is non-zero.
        // Both default to 0, so no -1 check is needed. For example, 0 joining and 2 selling gives
        // 2, which opens the invite list.
        int campaignsShowingCount = pref.getInt("user_joining_campaigns_count", 0) +
                pref.getInt("user_selling_campaigns_count", 0);
        Log.d("ProfileShowDF", "initCampaignInvite showingCampaignsCount : " + campaignsShowingCount);
        if (campaignsShowingCount != 0) {
            setupInviteButtonAction("campaign");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_campaign_header),
                    res.getString(R.string.no_showing_campaign_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initAssetInvite() {
        int showingAssetsCount = pref.getInt("user_showing_assets_count", -1);
        Log.d("ProfileShowDF", "fabProfileShowAssetInvite showingAssetsCount : " + showingAssetsCount);
        if (showingAssetsCount != 0 && showingAssetsCount != -1) {
            setupInviteButtonAction("asset");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_asset_header),
                    res.getString(R.string.no_showing_asset_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initFreelanceAdInvite() {
        // This check uses the portfolio count and passes usage "portfolio", even though the sheet
        // shown uses the freelance-ad strings.
        int showingPortfoliosCount = pref.getInt("user_showing_portfolios_count", -1);
        Log.d("ProfileShowDF", "initPortfolioInvite showingPortfoliosCount : " + showingPortfoliosCount);
        if (showingPortfoliosCount != 0 && showingPortfoliosCount != -1) {
            setupInviteButtonAction("portfolio");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_freelanceAd_header),
                    res.getString(R.string.no_showing_freelanceAd_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initProjectInvite() {
        int showingProjectsCount = pref.getInt("user_showing_projects_count", -1);
        Log.d("ProfileShowDF", "initProjectInvite showingProjectsCount : " + showingProjectsCount);
        if (showingProjectsCount != 0 && showingProjectsCount != -1) {
            setupInviteButtonAction("project");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_project_header),
                    res.getString(R.string.no_showing_project_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    private void initHiringInvite() {
        int showingHiringsCount = pref.getInt("user_showing_hirings_count", -1);
        Log.d("ProfileShowDF", "initHiringInvite showingHiringsCount : " + showingHiringsCount);
        if (showingHiringsCount != 0 && showingHiringsCount != -1) {
            setupInviteButtonAction("hiring");
        } else {
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                    res.getString(R.string.no_showing_hiring_header),
                    res.getString(R.string.no_showing_hiring_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
    }

    /**
     * Opens the invite list for targetUserId only while the invites already used are below the
     * stored allowance. Otherwise it offers to buy more through showInvitesChargeWarningBS().
     */
    private void setupInviteButtonAction(String usage) {
        Log.i("ProfileShowDF", "setupInviteButtonAction");
        Log.d("ProfileShowDF", "setupInviteButtonAction usage : " + usage);
        Log.d("ProfileShowDF", "setupInviteButtonAction targetUserId : " + targetUserId);
        // Defaults to 0 when not stored. Any total, even 0, then reaches the limit, so the charge
        // warning is always shown.
        int maxInvitesAllowedPref = pref.getInt("user_max_invites_allowed", 0);
        int portfolioInvitesCountPref = pref.getInt("portfolio_invites_count", 0);
        int projectInvitesCountPref = pref.getInt("project_invites_count", 0);
        int hiringInvitesCountPref = pref.getInt("hiring_invites_count", 0);
        int assetInvitesCountPref = pref.getInt("asset_invites_count", 0);
        int campaignInvitesCountPref = pref.getInt("campaign_invites_count", 0);
        int forumInvitesCountPref = pref.getInt("forum_invites_count", 0);
        // The limit is checked against the sum of all six kinds together, not per kind. For
        // example, with a limit of 5 and counts 2, 1, 0, 1, 0 and 1, the total is 5, and 5 >= 5
        // shows the warning.
        int totalInvitesCount = portfolioInvitesCountPref + projectInvitesCountPref +
                hiringInvitesCountPref + assetInvitesCountPref + campaignInvitesCountPref +
                forumInvitesCountPref;

        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES maxInvitesAllowed : " + maxInvitesAllowedPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES portfolioInvitesCount : " + portfolioInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES projectInvitesCount : " + projectInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES hiringInvitesCount : " + hiringInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES assetInvitesCount : " + assetInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES campaignInvitesCount : " + campaignInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES forumInvitesCount : " + forumInvitesCountPref);
        Log.d("ProfileShowDF", "setupInviteButtonAction USER_PREFERENCES totalInvitesCount : " + totalInvitesCount);

        // Uses >=, so reaching the allowance exactly already blocks a new invite.
        if (totalInvitesCount >= maxInvitesAllowedPref) showInvitesChargeWarningBS();
        else {
            Bundle bundle = new Bundle();
            InviteListDialogFragment inviteListDialogFragment = new InviteListDialogFragment();
            // As in openImageTextDF(), arguments are set after show() and are read once the
            // transaction runs.
            inviteListDialogFragment.show(requireActivity().getSupportFragmentManager(), "InviteListDF");
            bundle.putString("target_user_id", targetUserId);
            bundle.putString("usage", usage);
            inviteListDialogFragment.setArguments(bundle);
        }
    }

    private void showInvitesChargeWarningBS() {
        String message = mContext.getResources().getString(R.string.invites_count_warning_message);
        String positiveButtonText = mContext.getResources().getString(R.string.invites_count_warning_positive_button);
        String negativeButtonText = mContext.getResources().getString(R.string.invites_count_warning_negative_button);
        // "Yes" opens the MyInvitesCount sheet to buy more invites. "No" closes the sheet without
        // any further action.
        MyCustomBottomSheet.showYesNo(mContext, message, positiveButtonText, negativeButtonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MyInvitesCount.newInstance().show(requireActivity().getSupportFragmentManager(), "invitesCountBS");
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

}
