package ir.renrevex.main.dialogs;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyDeepLinkController;
import ir.renrevex.main.utils.MyInvitesCount;
import ir.renrevex.main.utils.MyServerMessageController;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Dialog that shows another user's profile and starts the related actions: share, message, private
 * link, invites, ticket and market view. Every method reads the profile from targetUser.get(0), so
 * that list must hold at least one user before any of them runs.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {
    Context mContext;
    TextView tvProfileShowWeb, tvProfileShowHasAudio, tvProfileShowHasVideo;
    LinearLayoutCompat llProfileShowWeb, llProfileShowWebCharity, llProfileShowHasAudio, llProfileShowHasVideo;
    TextView tvProfileShowPortfoliosTitle, tvProfileShowAssetsTitle,
            tvProfileShowProjectsTitle, tvProfileShowHiringsTitle,
            tvProfileShowNeedsTitle, tvProfileShowForumsTitle,
            tvProfileShowCampaignsTitle, tvProfileShowCharityCampaignsTitle;
    /**
     * Static, so one list is shared by every instance of this dialog. Opening a second profile
     * replaces what the first one reads.
     */
    static ArrayList<CurrentUser> targetUser;
    String targetUserId, targetUserRoleCode, marketTypeCode, messageExceptedRoles;
    long marketId;
    Bitmap mainPhotoBitmap;
    boolean current_user_is_agent, messageAllowed;
    FloatingActionButton fabProfileShowHasAudio, fabProfileShowHasVideo;
    SharedPreferences pref;
    Resources res;
    /**
     * The nine *_data_received flags gate initRecyclerViewsTitle(). The titles are written only
     * once all nine are true.
     */
    boolean target_user_data_received;
    boolean portfolio_data_received;
    boolean project_data_received;
    boolean asset_data_received;
    boolean charity_campaign_data_received;
    boolean need_data_received;
    boolean forum_data_received;
    boolean campaign_data_received;
    boolean hiring_data_received;

    private void openDeepLinkDialog()
    {
        String sheetIntroduction = targetUser.get(0).getIntroduction();

        String targetDescription = targetUser.get(0).getDescription();

        // "-1" marks a missing description, and then the share text is just the introduction.
        if (!Objects.equals(targetDescription, "-1")) {

            // Only descriptions longer than 30 characters are clipped, to 30 by clipText. Example:
            // a 45-character description is cut to 30, while one of exactly 30 is left as it is.
            if (targetDescription.length() > 30)
                targetDescription = MyConvertors.clipText(targetDescription, 30);

            // The share text is the introduction, a blank line, then the clipped description.
            String sheetText = sheetIntroduction + "\n" + "\n" + targetDescription;
            sheetIntroduction = sheetText;
        }

        long targetId = targetUser.get(0).getId();
        String targetTag = "ProfileShowDF";
        String targetSlug = targetUserId;

        // If the share link cannot be built, the exception is only printed and no share sheet
        // appears.
        try {
            new MyDeepLinkController(mContext).
                    initShareIntent(targetTag,sheetIntroduction,targetId+"",targetSlug,mainPhotoBitmap);
        } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void openImageTextDF()
    {
        String slug = targetUser.get(0).getSlug();

        String subjectFa = res.getString(R.string.renrevex_user);
        long targetId = targetUser.get(0).getId();
        String userName = targetUser.get(0).getProfile_name();
        String introduction = targetUser.get(0).getIntroduction();
        String description = targetUser.get(0).getDescription();
        String loadText = targetUser.get(0).getPhoto();
        Bundle bundle = new Bundle();
        String targetTag = "ProfileShowDF";
        String imageUrl = "";
        // A photo of "-1" falls back to a fixed default image. Otherwise the URL is base +
        // convertFileNameToUrl(name) + "/" + name, the same layout playPresent() uses for present
        // files.
        if (!loadText.equals("-1")) {
            imageUrl = "https://app-host.example/photos/" +
                    MyConvertors.convertFileNameToUrl(loadText) + "/" + loadText;
        } else {
            imageUrl = "https://app-host.example/photos/FX/users.png";
        }

        // Always true, so the image-text dialog is always told a web page exists.
        boolean hasWebPage = true;

        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        // The arguments are attached after show(). This relies on show() only committing a
        // fragment transaction, which runs later on the main thread, so setArguments() must stay
        // in the same synchronous block. The same ordering is used for every dialog opened from
        // this class.
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(),"ImageTextDF");
        bundle.putString("slug",slug);
        bundle.putBoolean("hasWebPage",hasWebPage);
        bundle.putString("subjectFa",subjectFa);
        bundle.putString("userName",userName);
        bundle.putString("introduction",introduction);
        bundle.putString("description",description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag",targetTag);
        // IDs go into the Bundle as strings; targetId + "" turns 42 into "42".
        bundle.putString("targetId",targetId + "");
        bundle.putString("targetUserId",targetUserId);
        imageTextDialogFragment.setArguments(bundle);

    }

    /**
     * Does nothing until every load flag is set. Calling it after each load therefore takes effect
     * only on the last call, whatever order the loads finish in.
     */
    private void initRecyclerViewsTitle()
    {
        if (target_user_data_received && portfolio_data_received && asset_data_received && charity_campaign_data_received
                && campaign_data_received && hiring_data_received && project_data_received && need_data_received
                && forum_data_received)
        {
            // Role codes "22" and "23" get the plural "our" titles. Every other code, including
            // null, gets the "my" titles. setupPresentFile() splits the roles the same way.
            if (Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23"))
             {
                 tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_portfolios));
                 tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_market));
                 tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_projects));
                 tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_hirings));
                 tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_needs));
                 tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_forums));
                 tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_campaigns));
                 tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_our_charity_campaigns));
             }
             else
             {

                 tvProfileShowPortfoliosTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_portfolios));
                 tvProfileShowAssetsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_market));
                 tvProfileShowProjectsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_projects));
                 tvProfileShowHiringsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_hirings));
                 tvProfileShowNeedsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_needs));
                 tvProfileShowForumsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_forums));
                 tvProfileShowCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_campaigns));
                 tvProfileShowCharityCampaignsTitle.setText(res.getString(R.string.profile_show_recyclerview_title_my_charity_campaigns));
             }
        }
    }

    private void initMessage()
    {
        Log.d("ProfileShowDF","initMessage messageAllowed : " + messageAllowed);
        if (messageAllowed)
        {
            MyServerMessageController myServerMessageController = new MyServerMessageController(mContext, result -> {
                // Only the "sent" result is acted on; any other result is ignored without
                // feedback.
                switch (result)
                {
                    case "sent" :
                        Toast.makeText(mContext, "پیام شمااارسال شد", Toast.LENGTH_SHORT).show();
                        break;

                }
            });

            // targetUserId must be a decimal number, or Long.parseLong throws
            // NumberFormatException before anything is sent.
            myServerMessageController.sendMessage(Long.parseLong(targetUserId));
        }
        else
        {
            // messageExceptedRoles is placed into the text as it is, so it must already be
            // readable to the user.
            final String message = "این کاربر، به " + messageExceptedRoles + " اجازه ارسال پیام خصوصی نداده است.";
            final String buttonName = "باشه";
            MyCustomBottomSheet.showOk(mContext,  message,buttonName,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });
        }

    }

    private void initPrivateLink()
    {
        final String subjectEn = "ProfileShowDF";
        String chatHash = null, token = "", message = null;
        final String header = res.getString(R.string.private_link_registration_confirm_header);
        final String before = res.getString(R.string.private_link_registration_confirm_before);
        final String body = res.getString(R.string.private_link_registration_confirm);
        final String after = res.getString(R.string.private_link_registration_confirm_after);
        final String via = "privateLinkBS";
        final String confirmButtonName = res.getString(R.string.next);
        final String cancelButtonName = res.getString(R.string.leave);
        MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, subjectEn, message,
                chatHash, header, token, before, body, after, via,
                confirmButtonName, cancelButtonName, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Only confirming opens the payment dialog. The toast fires from that
                        // dialog's result callback, not on confirm itself.
                        final PrivateLinkPaymentDialogFragment privateLinkPaymentDialogFragment = new PrivateLinkPaymentDialogFragment(result -> {
                            Toast.makeText(mContext, "لینک ایجاد شد.", Toast.LENGTH_LONG).show();
                        });
                        privateLinkPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(),"PrivateLinkPaymentDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("from",subjectEn);
                        bundle.putString("targetUserId",targetUserId);
                        privateLinkPaymentDialogFragment.setArguments(bundle);
                        return null;
                    }
                }, new Callable<Void>() {
                    // Cancelling just closes the sheet.
                    @Override
                    public Void call() throws Exception {

                        return null;
                    }
                });
    }

    private void initForumInvite()
    {
        int showingForumsCount = pref.getInt("user_showing_forums_count",-1);
        Log.d("ProfileShowDF","initForumInvite showingForumsCount : " + showingForumsCount);

        // A stored 0 and the -1 default for a missing key are treated alike: the user is told
        // nothing is showing and no invite list opens.
        if (showingForumsCount == 0 || showingForumsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_forum_header),
                    res.getString(R.string.no_showing_forum_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("forum");
    }

    private void initCampaignInvite()
    {

        // Campaign counts default to 0 rather than -1 and are summed. A missing key only adds
        // nothing, and the sheet appears only when both counts are 0.
        int showingJoiningCampaignsCount = pref.getInt("user_joining_campaigns_count",0);
        int showingSellingCampaignsCount = pref.getInt("user_selling_campaigns_count",0);
        int showingCampaignsCount = showingJoiningCampaignsCount + showingSellingCampaignsCount;
        Log.d("ProfileShowDF","initCampaignInvite showingCampaignsCount : " + showingCampaignsCount);

        if (showingCampaignsCount == 0)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_campaign_header),
                    res.getString(R.string.no_showing_campaign_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("campaign");
    }

    private void initAssetInvite()
    {

        int showingAssetsCount = pref.getInt("user_showing_assets_count",-1);
        Log.d("ProfileShowDF","fabProfileShowAssetInvite showingAssetsCount : " + showingAssetsCount);

        if (showingAssetsCount == 0 || showingAssetsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_asset_header),
                    res.getString(R.string.no_showing_asset_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("asset");
    }

    private void initFreelanceAdInvite()
    {
        int showingPortfoliosCount = pref.getInt("user_showing_portfolios_count",-1);
        Log.d("ProfileShowDF","initPortfolioInvite showingPortfoliosCount : " + showingPortfoliosCount);

        if (showingPortfoliosCount == 0 || showingPortfoliosCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_freelanceAd_header),
                    res.getString(R.string.no_showing_freelanceAd_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("portfolio");
    }

    private void initProjectInvite()
    {
        int showingProjectsCount = pref.getInt("user_showing_projects_count",-1);
        Log.d("ProfileShowDF","initProjectInvite showingProjectsCount : " + showingProjectsCount);

        if (showingProjectsCount == 0 || showingProjectsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_project_header),
                    res.getString(R.string.no_showing_project_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("project");
    }

    private void initHiringInvite()
    {
        int showingHiringsCount = pref.getInt("user_showing_hirings_count",-1);
        Log.d("ProfileShowDF","initHiringInvite showingHiringsCount : " + showingHiringsCount);

        if (showingHiringsCount == 0 || showingHiringsCount == -1)
        {
            MyCustomBottomSheet.showOkWithHeader(mContext,null,null,
                    res.getString(R.string.no_showing_hiring_header),
                    res.getString(R.string.no_showing_hiring_message),
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        }
        else
            setupInviteButtonAction("hiring");

    }

    private void setupInviteButtonAction(String usage)
    {
        Log.i("ProfileShowDF","setupInviteButtonAction");
        Log.d("ProfileShowDF","setupInviteButtonAction usage : " + usage);
        Log.d("ProfileShowDF","setupInviteButtonAction targetUserId : " + targetUserId);
        int maxInvitesAllowed = pref.getInt("user_max_invites_allowed",0);
        int portfolioInvitesCount = pref.getInt("portfolio_invites_count",0);
        int projectInvitesCount = pref.getInt("project_invites_count",0);
        int hiringsInvitesCount = pref.getInt("hiring_invites_count",0);
        int assetsInvitesCount = pref.getInt("asset_invites_count",0);
        int campaignsInvitesCount = pref.getInt("campaign_invites_count",0);
        int forumsInvitesCount = pref.getInt("forum_invites_count",0);

        int totalInvitesCount = portfolioInvitesCount + projectInvitesCount + hiringsInvitesCount + assetsInvitesCount
                + campaignsInvitesCount + forumsInvitesCount;

        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES maxInvitesAllowed : " + maxInvitesAllowed);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES portfolioInvitesCount : " + portfolioInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES projectInvitesCount : " + projectInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES hiringInvitesCount : " + hiringsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES assetInvitesCount : " + assetsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES campaignInvitesCount : " + campaignsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES forumInvitesCount : " + forumsInvitesCount);
        Log.d("ProfileShowDF","setupInviteButtonAction USER_PREFERENCES totalInvitesCount : " + totalInvitesCount);

        // The six per-type counters share one budget, whatever usage is asked for. Example: max 10
        // with counts 3+2+0+4+1+0 = 10 shows the warning; a total of 9 opens the invite list. If
        // "user_max_invites_allowed" is missing it reads as 0, so the warning is always shown.
        if (totalInvitesCount >= maxInvitesAllowed)
        {
            showInvitesChargeWarningBS();
        }
        else
        {
            Bundle bundle = new Bundle();
            final InviteListDialogFragment inviteManagerDialogFragment = new InviteListDialogFragment();
            inviteManagerDialogFragment.show(requireActivity().getSupportFragmentManager(),"InviteListDF");
            bundle.putString("target_user_id",targetUserId);
            bundle.putString("usage",usage);
            inviteManagerDialogFragment.setArguments(bundle);
        }
    }

    private void showInvitesChargeWarningBS()
    {
        String message = mContext.getResources().getString(R.string.invites_count_warning_message);
        String positiveId = mContext.getResources().getString(R.string.invites_count_warning_positive_button);
        String negativeId = mContext.getResources().getString(R.string.invites_count_warning_negative_button);
        MyCustomBottomSheet.showYesNo(mContext, message, positiveId, negativeId, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // "Yes" opens the invite-count sheet; "no" only closes the warning.
                BottomSheetDialogFragment bottomSheet = MyInvitesCount.newInstance();
                bottomSheet.show(requireActivity().getSupportFragmentManager(), "invitesCountBS");
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    private void setupShowWeb()
    {
        Log.d("ProfileShowDF","setupShowWeb marketTypeCode : " + marketTypeCode);
        Log.d("ProfileShowDF","setupShowWeb targetUserRoleCode : " + targetUserRoleCode);
        Log.d("ProfileShowDF","setupShowWeb ColorStateList : " + ColorStateList.valueOf(res.getColor(R.color.app_fourth_color)));
        Log.d("ProfileShowDF","setupShowWeb Color : " + res.getColor(R.color.app_fourth_color));

        // The web rows show only for market type "2" or when the current user is an agent. In
        // every other case both rows are hidden.
        if (Objects.equals(marketTypeCode, "2") || current_user_is_agent)
        {
            // targetUserRoleCode must be non-null here, because a switch on a null String throws
            // NullPointerException. "22" gets the "our" web row, "23" only the charity row, and
            // anything else the "my" web row.
            switch (targetUserRoleCode)
            {
                case "22" :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.our_web));
                    break;

                case "23" :
                    llProfileShowWeb.setVisibility(View.GONE);
                    llProfileShowWebCharity.setVisibility(View.VISIBLE);
                    break;

                default :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.my_web));
                    break;
            }

        }
        else {
            llProfileShowWeb.setVisibility(View.GONE);
            llProfileShowWebCharity.setVisibility(View.GONE);
        }
    }

    private void setupPresentFile(final String presentFile, String status)
    {
        // "-1" marks a missing or expired present file
        String extension;
        // "-1", an empty string, null and an "expired" status all lead to "-1", which hides both
        // media rows. Otherwise the extension keeps its dot: "intro.mp4" gives ".mp4".
        if (Objects.equals(status, "expired") || Objects.equals(presentFile, "-1") ||
                Objects.equals(presentFile, "") || presentFile == null)
            extension = "-1";
        else
            extension = presentFile.substring(presentFile.lastIndexOf("."));

        Log.d("ProfileShowDF","setupPresentFile targetUserRoleCode : " + targetUserRoleCode);

        switch (targetUserRoleCode)
        {
            case  "22" :
            case  "23" :
                tvProfileShowHasAudio.setText("درباره ما");
                tvProfileShowHasVideo.setText("درباره ما");
                break;

            default:
                tvProfileShowHasAudio.setText("درباره من");
                tvProfileShowHasVideo.setText("درباره من");
                break;
        }

        // The match is exact and case-sensitive. Only ".mp4" shows the video row and only ".mp3"
        // the audio row; ".MP4" or any other extension hides both.
        if (!Objects.equals(extension, "-1"))
        {
            if (Objects.equals(extension, ".mp4"))
                llProfileShowHasVideo.setVisibility(View.VISIBLE);
            else
                llProfileShowHasVideo.setVisibility(View.GONE);

            if (Objects.equals(extension, ".mp3"))
                llProfileShowHasAudio.setVisibility(View.VISIBLE);
            else
                llProfileShowHasAudio.setVisibility(View.GONE);
        }
        else
        {
            llProfileShowHasAudio.setVisibility(View.GONE);
            llProfileShowHasVideo.setVisibility(View.GONE);
        }

        // All four listeners are set whatever the extension, and the FABs' visibility is not
        // changed here. Only the row visibility above decides what can be tapped.
        llProfileShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        fabProfileShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        llProfileShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });

        fabProfileShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
    }

    private void playPresent(String presentFile)
    {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String presentUrl = "https://app-host.example/presents/" + presentPath + "/" + presentFile;
        Log.d("ProfileShowDF","playPresent  presentFile : " + presentFile);
        Log.d("ProfileShowDF","playPresent  presentPath : " + presentPath);
        Log.d("ProfileShowDF","playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        final PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(),"PlayerViewDF");

        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);

    }

    private void showTicketDialog()
    {
        Log.i("ProfileShowDF","showTicketDialog");
        // The ticket dialog's result is ignored.
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> {

        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(),"TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from","ProfileShowDF");
        bundle.putString("target_user_id",targetUserId);
        ticketDialogFragment.setArguments(bundle);
    }

    private void openMarketShowDF()
    {
        Bundle bundle = new Bundle();
        MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(result -> {

        });
        marketShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "MarketShowDF");

        // Both IDs travel as strings. If targetUserId is null, targetUserId + "" becomes the text
        // "null".
        bundle.putString("user_id",targetUserId + "");
        bundle.putString("market_id",marketId + "");
        bundle.putString("from","ProfileShowDF");
        marketShowDialogFragment.setArguments(bundle);
    }
}
