package ir.renrevex.main.dialogs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

import ir.renrevex.main.R;

/**
 * Dialog that shows one profile. Every view field below stays null until setupViews binds it, so
 * nothing may touch a view before that call.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {

    // VIEW ITEMS
    Button btProfileShowContactInfo, btProfileShowPersonalInfo, btProfileShowPrivateLink;
    /**
     * The user and company headers each have their own photo, verified badge, name and inquiry ID.
     * The values shown depend on which header block is used.
     */
    ImageView ivProfileShowUserVerified, ivProfileShowCompanyVerified, ivProfileShowBack, ivProfileShowMenu;
    /**
     * The fields are package-private, so other classes in this package can reach them directly.
     */
    TextView
            tvProfileShowUserInquiryId, tvProfileShowUserName, tvProfileShowCompanyInquiryId, tvProfileShowCompanyName, tvProfileShowCompanyMelliId,
            tvProfileShowCompanyMelliIdColon, tvProfileShowCompanyMelliIdLabel,
            tvProfileShowHitsCount, tvProfileShowHitsUnit, tvProfileShowBookmarkCount, tvProfileShowBookmarkUnit,
            tvProfileShowIntroduction, tvProfileShowDescription, tvProfileShowDescriptionMore, tvProfileShowWeb, tvProfileShowWebCharity, tvProfileShowHasAudio, tvProfileShowHasVideo,
            tvProfileShowAssetsTitle, tvProfileShowPortfoliosTitle, tvProfileShowProjectsTitle, tvProfileShowHiringsTitle, tvProfileShowNeedsTitle,
            tvProfileShowCampaignsTitle,  tvProfileShowCharityCampaignsTitle, tvProfileShowForumsTitle;
    LinearLayoutCompat
            llProfileShowDescription, llProfileShowSubjectsContainer, llProfileShowUser, llProfileShowCompany,
            llProfileShowCharityHelp, llProfileShowWeb, llProfileShowWebCharity, llProfileShowHasAudio, llProfileShowHasVideo, llProfileShowMessage,
            llProfileShowAssets, llProfileShowPortfolios, llProfileShowProjects, llProfileShowHirings, llProfileShowNeeds,
            llProfileShowCampaigns, llProfileShowCharityCampaigns, llProfileShowForums, llProfileShowAssetInvite, llProfileShowCampaignInvite,
            llProfileShowForumInvite,
            llProfileShowHiringInvite, llProfileShowProjectInvite, llProfileShowFreelanceAdInvite;
    ScrollView svProfileShow;
    DrawerLayout drProfileShow;
    ShapeableImageView sivProfileShowUserMainPhoto, sivProfileShowCompanyMainPhoto;
    RecyclerView profilePortfoliosRecycler, profileAssetsRecycler, profileProjectsRecycler, profileHiringsRecycler,
            profileNeedsRecycler, profileCampaignsRecycler, profileCharityCampaignsRecycler,
            profileForumsRecycler;
    FloatingActionButton fabProfileShowHelp, fabProfileShowCharityHelp;
    /**
     * Each on/off pair, such as bookmark, block, approve and activate, uses two separate buttons
     * rather than one toggling button. Both buttons of a pair are bound here.
     */
    FloatingActionButton fabProfileShowBookmarkIsOn, fabProfileShowBookmarkIsOff,
            fabProfileShowShare,
            fabProfileShowReport, fabProfileShowBlockIsOn, fabProfileShowBlockIsOff,
            fabProfileShowApprove, fabProfileShowUnApprove,
            fabProfileShowActivate, fabProfileShowDeactivate,
            fabProfileShowHasAudio, fabProfileShowHasVideo,
            fabProfileShowMessage, fabProfileShowWeb, fabProfileShowWebCharity,
            fabProfileShowHiringInvite, fabProfileShowProjectInvite, fabProfileShowFreelanceAdInvite, fabProfileShowAssetInvite,
            fabProfileShowCampaignInvite, fabProfileShowForumInvite;

    /**
     * Looks up every view in the inflated layout, hides the subjects container, and wires the
     * description click. It must run on the fragment's own root view after inflation. The listener
     * goes on last because it reads a recycler that is bound earlier in this method. The subjects
     * container starts as GONE, so it takes no space until code elsewhere shows it. If the layout
     * has no view with that ID, findViewById returns null and setVisibility throws a
     * NullPointerException.
     */
    private void setupViews(View view) {
        // Logged under the tag "ProfileShowDF" rather than the class name, so filter logcat by
        // that tag.
        Log.i("ProfileShowDF", "setupViews");
        // findViewById is generic, so the result is cast to the field's type on assignment. If a
        // layout ID points at a view of another class, this line throws ClassCastException, not a
        // later call. An ID missing from the layout just leaves the field null.
        svProfileShow = view.findViewById(R.id.sv_profile_show);
        drProfileShow = view.findViewById(R.id.dr_profile_show);
        ivProfileShowMenu = view.findViewById(R.id.iv_profile_show_menu);
        btProfileShowContactInfo = view.findViewById(R.id.bt_profile_show_contact_info);
        btProfileShowPersonalInfo = view.findViewById(R.id.bt_profile_show_personal_info);
        btProfileShowPrivateLink = view.findViewById(R.id.bt_profile_show_private_link);
        //---------- header section
        tvProfileShowUserName = view.findViewById(R.id.tv_profile_show_user_name);
        tvProfileShowUserInquiryId = view.findViewById(R.id.tv_profile_show_user_inquiry_id);
        tvProfileShowCompanyInquiryId = view.findViewById(R.id.tv_profile_show_company_inquiry_id);
        tvProfileShowCompanyName = view.findViewById(R.id.tv_profile_show_company_name);
        tvProfileShowCompanyMelliId = view.findViewById(R.id.tv_profile_show_company_melli_id);
        // The national ID value, its colon and its label are three separate views. Hiding or
        // showing one does not affect the others, so they have to be changed together.
        tvProfileShowCompanyMelliIdColon = view.findViewById(R.id.tv_profile_show_company_melli_id_colon);
        tvProfileShowCompanyMelliIdLabel = view.findViewById(R.id.tv_profile_show_company_melli_id_label);
        tvProfileShowIntroduction = view.findViewById(R.id.tv_profile_show_introduction);
        tvProfileShowBookmarkCount = view.findViewById(R.id.tv_profile_show_bookmark_count);
        tvProfileShowBookmarkUnit = view.findViewById(R.id.tv_profile_show_bookmark_unit);
        tvProfileShowHitsCount = view.findViewById(R.id.tv_profile_show_hits_count);
        tvProfileShowHitsUnit = view.findViewById(R.id.tv_profile_show_hits_unit);
        tvProfileShowDescription = view.findViewById(R.id.tv_profile_show_description);
        tvProfileShowDescriptionMore = view.findViewById(R.id.tv_profile_show_description_more);
        tvProfileShowAssetsTitle = view.findViewById(R.id.tv_profile_show_assets_title);
        tvProfileShowPortfoliosTitle = view.findViewById(R.id.tv_profile_show_portfolios_title);
        tvProfileShowProjectsTitle = view.findViewById(R.id.tv_profile_show_projects_title);
        tvProfileShowHiringsTitle = view.findViewById(R.id.tv_profile_show_hirings_title);
        tvProfileShowNeedsTitle = view.findViewById(R.id.tv_profile_show_needs_title);
        tvProfileShowCampaignsTitle = view.findViewById(R.id.tv_profile_show_campaigns_title);
        tvProfileShowCharityCampaignsTitle = view.findViewById(R.id.tv_profile_show_charity_campaigns_title);
        tvProfileShowForumsTitle = view.findViewById(R.id.tv_profile_show_forums_title);
        tvProfileShowWeb = view.findViewById(R.id.tv_profile_show_web);
        tvProfileShowWebCharity = view.findViewById(R.id.tv_profile_show_web_charity);
        tvProfileShowHasAudio = view.findViewById(R.id.tv_profile_show_has_audio);
        tvProfileShowHasVideo = view.findViewById(R.id.tv_profile_show_has_video);

        //---------- heading section
        ivProfileShowBack = view.findViewById(R.id.iv_profile_show_back);
        sivProfileShowUserMainPhoto = view.findViewById(R.id.siv_profile_show_user_main_photo);
        sivProfileShowCompanyMainPhoto = view.findViewById(R.id.siv_profile_show_company_main_photo);
        ivProfileShowUserVerified = view.findViewById(R.id.iv_profile_show_user_verified);
        ivProfileShowCompanyVerified = view.findViewById(R.id.iv_profile_show_company_verified);

        //---------- floating buttons
        fabProfileShowHelp = view.findViewById(R.id.fab_profile_show_help);
        fabProfileShowCharityHelp = view.findViewById(R.id.fab_profile_show_charity_help);
        fabProfileShowBookmarkIsOn = view.findViewById(R.id.fab_profile_show_bookmark_is_on);
        fabProfileShowBookmarkIsOff = view.findViewById(R.id.fab_profile_show_bookmark_is_off);
        fabProfileShowShare = view.findViewById(R.id.fab_profile_show_share);
        fabProfileShowReport = view.findViewById(R.id.fab_profile_show_report);
        fabProfileShowBlockIsOn = view.findViewById(R.id.fab_profile_show_block_is_on);
        fabProfileShowBlockIsOff = view.findViewById(R.id.fab_profile_show_block_is_off);
        fabProfileShowApprove = view.findViewById(R.id.fab_profile_show_approve);
        fabProfileShowUnApprove = view.findViewById(R.id.fab_profile_show_un_approve);
        fabProfileShowActivate = view.findViewById(R.id.fab_profile_show_activate);
        fabProfileShowDeactivate = view.findViewById(R.id.fab_profile_show_deactivate);
        fabProfileShowHasAudio = view.findViewById(R.id.fab_profile_show_has_audio);
        fabProfileShowHasVideo = view.findViewById(R.id.fab_profile_show_has_video);
        fabProfileShowWeb = view.findViewById(R.id.fab_profile_show_web);
        fabProfileShowWebCharity = view.findViewById(R.id.fab_profile_show_web_charity);
        fabProfileShowHiringInvite = view.findViewById(R.id.fab_profile_show_hiring_invite);
        fabProfileShowProjectInvite = view.findViewById(R.id.fab_profile_show_project_invite);
        fabProfileShowFreelanceAdInvite = view.findViewById(R.id.fab_profile_show_freelance_ad_invite);
        fabProfileShowAssetInvite = view.findViewById(R.id.fab_profile_show_asset_invite);
        fabProfileShowCampaignInvite = view.findViewById(R.id.fab_profile_show_campaign_invite);
        fabProfileShowForumInvite = view.findViewById(R.id.fab_profile_show_forum_invite);
        fabProfileShowMessage = view.findViewById(R.id.fab_profile_show_message);

        //---------- linear layout compat nested section
        llProfileShowUser = view.findViewById(R.id.ll_profile_show_user);
        llProfileShowCompany = view.findViewById(R.id.ll_profile_show_company);
        llProfileShowCharityHelp = view.findViewById(R.id.ll_profile_show_charity_help);
        llProfileShowDescription = view.findViewById(R.id.ll_profile_show_description);
        llProfileShowSubjectsContainer = view.findViewById(R.id.ll_profile_show_subjects_container);
        llProfileShowPortfolios = view.findViewById(R.id.ll_profile_show_portfolios);
        llProfileShowAssets = view.findViewById(R.id.ll_profile_show_assets);
        llProfileShowCharityCampaigns = view.findViewById(R.id.ll_profile_show_charity_campaigns);
        llProfileShowNeeds = view.findViewById(R.id.ll_profile_show_needs);
        llProfileShowProjects = view.findViewById(R.id.ll_profile_show_projects);
        llProfileShowForums = view.findViewById(R.id.ll_profile_show_forums);
        llProfileShowCampaigns = view.findViewById(R.id.ll_profile_show_campaigns);
        llProfileShowHirings = view.findViewById(R.id.ll_profile_show_hirings);
        llProfileShowHiringInvite = view.findViewById(R.id.ll_profile_show_hiring_invite);
        llProfileShowProjectInvite = view.findViewById(R.id.ll_profile_show_project_invite);
        llProfileShowFreelanceAdInvite = view.findViewById(R.id.ll_profile_show_freelance_ad_invite);
        llProfileShowAssetInvite = view.findViewById(R.id.ll_profile_show_asset_invite);
        llProfileShowCampaignInvite = view.findViewById(R.id.ll_profile_show_campaign_invite);
        llProfileShowForumInvite = view.findViewById(R.id.ll_profile_show_forum_invite);
        llProfileShowMessage = view.findViewById(R.id.ll_profile_show_message);
        llProfileShowWeb = view.findViewById(R.id.ll_profile_show_web);
        llProfileShowWebCharity = view.findViewById(R.id.ll_profile_show_web_charity);
        llProfileShowHasAudio = view.findViewById(R.id.ll_profile_show_has_audio);
        llProfileShowHasVideo = view.findViewById(R.id.ll_profile_show_has_video);

        //---------- recyclers
        profilePortfoliosRecycler = view.findViewById(R.id.rv_profile_show_portfolios);
        profileAssetsRecycler = view.findViewById(R.id.rv_profile_show_assets);
        profileCharityCampaignsRecycler = view.findViewById(R.id.rv_profile_show_charity_campaigns);
        profileNeedsRecycler = view.findViewById(R.id.rv_profile_show_needs);
        profileProjectsRecycler = view.findViewById(R.id.rv_profile_show_projects);
        profileForumsRecycler = view.findViewById(R.id.rv_profile_show_forums);
        profileCampaignsRecycler = view.findViewById(R.id.rv_profile_show_campaigns);
        profileHiringsRecycler = view.findViewById(R.id.rv_profile_show_hirings);

        /*------------------------------------------------------------------------------------------------------------
         *  Default Values and necessary Settings
         *-------------------------------------------------------------------------------------------------------------- */
        llProfileShowSubjectsContainer.setVisibility(View.GONE);

        /*------------------------------------------------------------------------------------------------------------
         * Functions for views, lists and methods (need views to be initialized)
         *-------------------------------------------------------------------------------------------------------------- */
        llProfileShowDescription.setOnClickListener(new View.OnClickListener() {
            // The field profileForumsRecycler is read when the click happens, not when the
            // listener is created. Reassigning the field later changes which view is brought into
            // focus. The request goes to the recycler's parent because requestChildFocus is a
            // ViewParent method; the recycler is passed as both the child and the focused view.
            // getParent() returns null once the recycler is detached, so a click after that would
            // throw.
            @Override
            public void onClick(View v) {
                // scroll the forums list into view
                profileForumsRecycler.getParent().requestChildFocus(profileForumsRecycler,profileForumsRecycler);
            }
        });
    }

}
