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
 * Dialog that shows a profile. It only keeps references to its views. Every field is
 * package-private and stays null until setupViews has run on the inflated layout.
 */
public class ProfileShowDialogFragment extends DialogFragment {

    /*VIEWS*/
    ScrollView svProfileShow;
    /**
     * The drawer and the menu icon below are bound together in setupViews. Nothing shown here
     * attaches a listener to the icon.
     */
    DrawerLayout drProfileShow;
    ImageView ivProfileShowMenu;

    Button btProfileShowContactInfo;
    Button btProfileShowPersonalInfo;
    Button btProfileShowPrivateLink;

    /**
     * Each field's type must match the class of the view its id resolves to in the layout.
     * findViewById is generic, so a mismatch compiles but fails with a ClassCastException at
     * assignment time.
     */
    TextView tvProfileShowCompanyInquiryId;

    TextView tvProfileShowCompanyName;
    TextView tvProfileShowCompanyMelliId;
    TextView tvProfileShowCompanyMelliIdColon;
    TextView tvProfileShowCompanyMelliIdLabel;
    TextView tvProfileShowIntroduction;

    TextView tvProfileShowBookmarkCount;
    TextView tvProfileShowBookmarkUnit;

    TextView tvProfileShowHitsCount;
    TextView tvProfileShowHitsUnit;

    TextView tvProfileShowDescription;
    TextView tvProfileShowDescriptionMore;
    TextView tvProfileShowAssetsTitle;
    TextView tvProfileShowPortfoliosTitle;
    TextView tvProfileShowProjectsTitle;
    TextView tvProfileShowFreelanceAdsTitle;
    TextView tvProfileShowHiringsTitle;
    TextView tvProfileShowNeedsTitle;
    TextView tvProfileShowCampaignsTitle;
    TextView tvProfileShowCharityCampaignsTitle;
    TextView tvProfileShowForumsTitle;

    TextView tvProfileShowHasAudio;
    TextView tvProfileShowHasVideo;

    ImageView ivProfileShowBack;

    ShapeableImageView sivProfileShowUserMainPhoto;
    ShapeableImageView sivProfileShowCompanyMainPhoto;

    ImageView ivProfileShowUserVerified;
    ImageView ivProfileShowCompanyVerified;

    FloatingActionButton fabProfileShowHelp;
    FloatingActionButton fabProfileShowCharityHelp;

    /**
     * Bookmark, block, approve and activate each have two separate buttons, one per state. Both
     * views of a pair are looked up independently.
     */
    FloatingActionButton fabProfileShowBookmarkIsOn;
    FloatingActionButton fabProfileShowBookmarkIsOff;

    FloatingActionButton fabProfileShowShare;
    FloatingActionButton fabProfileShowReport;

    FloatingActionButton fabProfileShowBlockIsOn;
    FloatingActionButton fabProfileShowBlockIsOff;

    FloatingActionButton fabProfileShowApprove;
    FloatingActionButton fabProfileShowUnApprove;

    FloatingActionButton fabProfileShowActivate;
    FloatingActionButton fabProfileShowDeactivate;

    FloatingActionButton fabProfileShowHasAudio;
    FloatingActionButton fabProfileShowHasVideo;

    FloatingActionButton fabProfileShowWeb;
    FloatingActionButton fabProfileShowWebCharity;

    FloatingActionButton fabProfileShowHiringInvite;
    FloatingActionButton fabProfileShowProjectInvite;
    FloatingActionButton fabProfileShowFreelanceAdInvite;
    FloatingActionButton fabProfileShowAssetInvite;
    FloatingActionButton fabProfileShowCampaignInvite;
    FloatingActionButton fabProfileShowForumInvite;
    FloatingActionButton fabProfileShowMessage;

    LinearLayoutCompat llProfileShowUser;
    LinearLayoutCompat llProfileShowCompany;
    LinearLayoutCompat llProfileShowCharityHelp;

    LinearLayoutCompat llProfileShowDescription;

    LinearLayoutCompat llProfileShowSubjectsContainer;

    LinearLayoutCompat llProfileShowPortfolios;
    LinearLayoutCompat llProfileShowAssets;
    LinearLayoutCompat llProfileShowCharityCampaigns;
    LinearLayoutCompat llProfileShowNeeds;
    LinearLayoutCompat llProfileShowFreelanceAds;
    LinearLayoutCompat llProfileShowProjects;
    LinearLayoutCompat llProfileShowForums;
    LinearLayoutCompat llProfileShowCampaigns;
    LinearLayoutCompat llProfileShowHirings;

    LinearLayoutCompat llProfileShowHiringInvite;
    LinearLayoutCompat llProfileShowProjectInvite;
    LinearLayoutCompat llProfileShowFreelanceAdInvite;
    LinearLayoutCompat llProfileShowAssetInvite;
    LinearLayoutCompat llProfileShowCampaignInvite;
    LinearLayoutCompat llProfileShowForumInvite;
    LinearLayoutCompat llProfileShowMessage;

    LinearLayoutCompat llProfileShowWeb;
    LinearLayoutCompat llProfileShowWebCharity;

    LinearLayoutCompat llProfileShowHasAudio;
    LinearLayoutCompat llProfileShowHasVideo;

    /**
     * These fields use a profile…Recycler naming scheme instead of the view-type prefix used
     * elsewhere. Their ids follow rv_profile_show_*, which is the name to search for in the
     * layout.
     */
    RecyclerView profilePortfoliosRecycler;
    RecyclerView profileAssetsRecycler;
    RecyclerView profileCharityCampaignsRecycler;
    RecyclerView profileNeedsRecycler;
    RecyclerView profileFreelanceAdsRecycler;
    RecyclerView profileProjectsRecycler;
    RecyclerView profileForumsRecycler;
    RecyclerView profileCampaignsRecycler;
    RecyclerView profileHiringsRecycler;

    /**
     * Resolves every view field from the root v and wires the description click. This must run
     * before any field is read. findViewById returns null for an id that is not under v, and the
     * dereferences at the end of this method would then throw a NullPointerException.
     */
    private void setupViews (View v) {

        // Logcat can be filtered by this tag to confirm the method ran for a given dialog
        // instance.
        Log.i("ProfileShowDF", "setupViews");

        /*VIEWS*/
        svProfileShow = v.findViewById (R.id.sv_profile_show);
        drProfileShow = v.findViewById (R.id.dr_profile_show);
        ivProfileShowMenu = v.findViewById (R.id.iv_profile_show_menu);

        btProfileShowContactInfo = v.findViewById (R.id.bt_profile_show_contact_info);
        btProfileShowPersonalInfo = v.findViewById (R.id.bt_profile_show_personal_info);
        btProfileShowPrivateLink = v.findViewById (R.id.bt_profile_show_private_link);

        // Later lookups go through the same root, so every id used in this method must exist
        // inside v's hierarchy, not just somewhere in the activity.
        tvProfileShowUserName = v.findViewById (R.id.tv_profile_show_user_name);
        tvProfileShowUserInquiryId = v.findViewById (R.id.tv_profile_show_user_inquiry_id);
        tvProfileShowCompanyInquiryId = v.findViewById (R.id.tv_profile_show_company_inquiry_id);

        tvProfileShowCompanyName = v.findViewById (R.id.tv_profile_show_company_name);
        tvProfileShowCompanyMelliId = v.findViewById (R.id.tv_profile_show_company_melli_id);
        tvProfileShowCompanyMelliIdColon = v.findViewById (R.id.tv_profile_show_company_melli_id_colon);
        tvProfileShowCompanyMelliIdLabel = v.findViewById (R.id.tv_profile_show_company_melli_id_label);

        tvProfileShowIntroduction = v.findViewById (R.id.tv_profile_show_introduction);

        tvProfileShowBookmarkCount = v.findViewById (R.id.tv_profile_show_bookmark_count);
        tvProfileShowBookmarkUnit = v.findViewById (R.id.tv_profile_show_bookmark_unit);

        tvProfileShowHitsCount = v.findViewById (R.id.tv_profile_show_hits_count);
        tvProfileShowHitsUnit = v.findViewById (R.id.tv_profile_show_hits_unit);

        tvProfileShowDescription = v.findViewById (R.id.tv_profile_show_description);
        tvProfileShowDescriptionMore = v.findViewById (R.id.tv_profile_show_description_more);

        tvProfileShowAssetsTitle = v.findViewById (R.id.tv_profile_show_assets_title);
        tvProfileShowPortfoliosTitle = v.findViewById (R.id.tv_profile_show_portfolios_title);
        tvProfileShowProjectsTitle = v.findViewById (R.id.tv_profile_show_projects_title);
        // Unlike the other ids, freelanceAds keeps camel case. The spelling must match the layout
        // exactly, or the lookup returns null.
        tvProfileShowFreelanceAdsTitle = v.findViewById (R.id.tv_profile_show_freelanceAds_title);
        tvProfileShowHiringsTitle = v.findViewById (R.id.tv_profile_show_hirings_title);
        tvProfileShowNeedsTitle = v.findViewById (R.id.tv_profile_show_needs_title);
        tvProfileShowCampaignsTitle = v.findViewById (R.id.tv_profile_show_campaigns_title);
        tvProfileShowCharityCampaignsTitle = v.findViewById (R.id.tv_profile_show_charity_campaigns_title);
        tvProfileShowForumsTitle = v.findViewById (R.id.tv_profile_show_forums_title);

        tvProfileShowWeb = v.findViewById (R.id.tv_profile_show_web);
        tvProfileShowWebCharity = v.findViewById (R.id.tv_profile_show_web_charity);
        tvProfileShowHasAudio = v.findViewById (R.id.tv_profile_show_has_audio);
        tvProfileShowHasVideo = v.findViewById (R.id.tv_profile_show_has_video);

        ivProfileShowBack = v.findViewById (R.id.iv_profile_show_back);

        sivProfileShowUserMainPhoto = v.findViewById (R.id.siv_profile_show_user_main_photo);
        sivProfileShowCompanyMainPhoto = v.findViewById (R.id.siv_profile_show_company_main_photo);

        ivProfileShowUserVerified = v.findViewById (R.id.iv_profile_show_user_verified);
        ivProfileShowCompanyVerified = v.findViewById (R.id.iv_profile_show_company_verified);

        fabProfileShowHelp = v.findViewById (R.id.fab_profile_show_help);
        fabProfileShowCharityHelp = v.findViewById (R.id.fab_profile_show_charity_help);

        fabProfileShowBookmarkIsOn = v.findViewById (R.id.fab_profile_show_bookmark_is_on);
        fabProfileShowBookmarkIsOff = v.findViewById (R.id.fab_profile_show_bookmark_is_off);

        fabProfileShowShare = v.findViewById (R.id.fab_profile_show_share);
        fabProfileShowReport = v.findViewById (R.id.fab_profile_show_report);

        fabProfileShowBlockIsOn = v.findViewById (R.id.fab_profile_show_block_is_on);
        fabProfileShowBlockIsOff = v.findViewById (R.id.fab_profile_show_block_is_off);

        fabProfileShowApprove = v.findViewById (R.id.fab_profile_show_approve);
        // The id spells the unapprove state as un_approve, with an underscore the field name does
        // not have.
        fabProfileShowUnApprove = v.findViewById (R.id.fab_profile_show_un_approve);

        fabProfileShowActivate = v.findViewById (R.id.fab_profile_show_activate);
        fabProfileShowDeactivate = v.findViewById (R.id.fab_profile_show_deactivate);

        fabProfileShowHasAudio = v.findViewById (R.id.fab_profile_show_has_audio);
        fabProfileShowHasVideo = v.findViewById (R.id.fab_profile_show_has_video);

        fabProfileShowWeb = v.findViewById (R.id.fab_profile_show_web);
        fabProfileShowWebCharity = v.findViewById (R.id.fab_profile_show_web_charity);

        fabProfileShowHiringInvite = v.findViewById (R.id.fab_profile_show_hiring_invite);
        fabProfileShowProjectInvite = v.findViewById (R.id.fab_profile_show_project_invite);
        fabProfileShowFreelanceAdInvite = v.findViewById (R.id.fab_profile_show_freelance_ad_invite);
        fabProfileShowAssetInvite = v.findViewById (R.id.fab_profile_show_asset_invite);
        fabProfileShowCampaignInvite = v.findViewById (R.id.fab_profile_show_campaign_invite);
        fabProfileShowForumInvite = v.findViewById (R.id.fab_profile_show_forum_invite);
        fabProfileShowMessage = v.findViewById (R.id.fab_profile_show_message);

        // The user and company containers are separate roots in the layout, each with its own
        // photo, verified icon and inquiry id view.
        llProfileShowUser = v.findViewById (R.id.ll_profile_show_user);
        llProfileShowCompany = v.findViewById (R.id.ll_profile_show_company);
        llProfileShowCharityHelp = v.findViewById (R.id.ll_profile_show_charity_help);

        llProfileShowDescription = v.findViewById (R.id.ll_profile_show_description);

        llProfileShowSubjectsContainer = v.findViewById (R.id.ll_profile_show_subjects_container);

        llProfileShowPortfolios = v.findViewById (R.id.ll_profile_show_portfolios);
        llProfileShowAssets = v.findViewById (R.id.ll_profile_show_assets);
        llProfileShowCharityCampaigns = v.findViewById (R.id.ll_profile_show_charity_campaigns);
        llProfileShowNeeds = v.findViewById (R.id.ll_profile_show_needs);
        // Same camel-case freelanceAds spelling as the title id above. It must stay in step with
        // the layout.
        llProfileShowFreelanceAds = v.findViewById (R.id.ll_profile_show_freelanceAds);
        llProfileShowProjects = v.findViewById (R.id.ll_profile_show_projects);
        llProfileShowForums = v.findViewById (R.id.ll_profile_show_forums);
        llProfileShowCampaigns = v.findViewById (R.id.ll_profile_show_campaigns);
        llProfileShowHirings = v.findViewById (R.id.ll_profile_show_hirings);

        llProfileShowHiringInvite = v.findViewById (R.id.ll_profile_show_hiring_invite);
        llProfileShowProjectInvite = v.findViewById (R.id.ll_profile_show_project_invite);
        llProfileShowFreelanceAdInvite = v.findViewById (R.id.ll_profile_show_freelance_ad_invite);
        llProfileShowAssetInvite = v.findViewById (R.id.ll_profile_show_asset_invite);
        llProfileShowCampaignInvite = v.findViewById (R.id.ll_profile_show_campaign_invite);
        llProfileShowForumInvite = v.findViewById (R.id.ll_profile_show_forum_invite);
        llProfileShowMessage = v.findViewById (R.id.ll_profile_show_message);

        llProfileShowWeb = v.findViewById (R.id.ll_profile_show_web);
        llProfileShowWebCharity = v.findViewById (R.id.ll_profile_show_web_charity);

        llProfileShowHasAudio = v.findViewById (R.id.ll_profile_show_has_audio);
        llProfileShowHasVideo = v.findViewById (R.id.ll_profile_show_has_video);

        // The subjects container hidden just after this block is the only view this method
        // changes. All other visibility is left as the layout defines it.
        profilePortfoliosRecycler = v.findViewById (R.id.rv_profile_show_portfolios);
        profileAssetsRecycler = v.findViewById (R.id.rv_profile_show_assets);
        profileCharityCampaignsRecycler = v.findViewById (R.id.rv_profile_show_charity_campaigns);
        profileNeedsRecycler = v.findViewById (R.id.rv_profile_show_needs);
        // Third id with the camel-case freelanceAds spelling. A rename in the layout has to be
        // applied here too.
        profileFreelanceAdsRecycler = v.findViewById (R.id.rv_profile_show_freelanceAds);
        profileProjectsRecycler = v.findViewById (R.id.rv_profile_show_projects);
        profileForumsRecycler = v.findViewById (R.id.rv_profile_show_forums);
        profileCampaignsRecycler = v.findViewById (R.id.rv_profile_show_campaigns);
        profileHiringsRecycler = v.findViewById (R.id.rv_profile_show_hirings);

        /*INITIALIZE*/
        llProfileShowSubjectsContainer.setVisibility (View.GONE);

        /*ONCLICK*/
        llProfileShowDescription.setOnClickListener (new View.OnClickListener () {@Override public void onClick (View view) {
            // The focus request travels up through each ancestor ViewGroup to the root. Any
            // enclosing ScrollView along that path scrolls the forums list into view. The click
            // therefore only moves the scroll position and does not change the description text.
            // If the forums list is detached, getParent returns null and this line throws.
            profileForumsRecycler.getParent ().requestChildFocus (profileForumsRecycler, profileForumsRecycler);
        }});
    }
}
