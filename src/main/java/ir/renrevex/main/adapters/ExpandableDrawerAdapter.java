/*
 * Builds the rows of an expandable navigation drawer and decides, for every group header and every
 * child row, whether it is shown, which icon and colour it gets and, for one row, which label it
 * carries. The constructor reads the login preferences and the first element of the access and
 * preferences lists once, turning them into role flags, permission flags and item counts kept in
 * fields. getGroupView and getChildView then branch only on those cached fields and on fixed group
 * and child positions, so the header list and child map must be ordered to match those positions.
 * Values are computed only in the constructor, so changed preferences or counts appear only after
 * a new adapter is built.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.UserAccess;
import ir.renrevex.main.models.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Hidden entries are never removed from the data. Only an inner layout of the row is set to GONE,
 * so group and child positions keep their fixed meanings whatever the user's role, and the list
 * view still counts every header and child.
 */
public class ExpandableDrawerAdapter extends BaseExpandableListAdapter {

    /**
     * Tag used by the debug and info log lines written in the constructor and in getChildView.
     */
    private final String TAG = "ExpandDrawerAdapter";

    private final Context context;
    /**
     * Each header string serves both as the displayed group title and as the key into
     * listDataChild; the order of this list fixes groupPosition, which both view switches read as
     * a fixed menu slot from 0 to 18.
     */
    private final List<String> listDataHeader; // header titles

    // child data in format of header title, child title
    private final HashMap<String, List<String>> listDataChild;

    /**
     * Only element 0 of each of these three lists is ever read, through get(0). Each list
     * therefore needs at least one element, or the constructor or the view methods throw
     * IndexOutOfBoundsException. currentUser is read only in getGroupView for groups 0 to 2.
     */
    ArrayList<CurrentUser> currentUser;
    ArrayList<UserPreferences> currentUserPreferences;
    ArrayList<UserAccess> currentUserAccess;

    /**
     * Opened once in the constructor from the private "loginSharePref" file; no other method reads
     * it, so later preference changes are not seen by this instance.
     */
    SharedPreferences pref;

    /**
     * True only when the stored user_status is exactly "rejected"; a missing key yields "-1" and
     * so false. It hides account actions in groups 0 to 2.
     */
    boolean user_is_unapproved;
    boolean verified;
    /**
     * role_code becomes "-1" when no role is stored, and marketRequestStatus becomes "-1" when no
     * request status is stored; both defaults are matched explicitly further on.
     */
    String role_code,marketRequestIsActive,marketRequestStatus;
    /**
     * The five market flags are filled by the status switch in the constructor and drive children
     * 0 to 4 of group 5; when a status matches no case they all stay at the field default false.
     */
    boolean canRequestMarket,canSeeMarketRequest,canSeeMarketRequestContinue,canSeeVitrinDetails;
    boolean canSeeMarketApproval,canSeeChangeMarketSettings;
    /**
     * Role flags derived from role_code by exact string comparison. At most one of the specific
     * roles is true, while user_is_agent is set independently and overlaps with every staff role.
     */
    boolean user_is_normal,user_is_company,user_is_charity,user_is_admin,user_is_support_supervisor,user_is_support_employee;
    boolean user_is_editor,user_is_author,user_is_chief_inspector,user_is_inspector;
    boolean user_is_technical_supervisor,user_is_technical_employee,user_is_chief_evaluator,user_is_evaluator;
    boolean user_is_chief_accountant,user_is_accountant,user_is_agent;
    boolean user_is_nice_guy;
    /**
     * The two service flags are compared against "yes" in group 11; any other value, including the
     * "no" default, hides the row. company_tracking_number keeps "-1" when none is stored.
     */
    String ticket_service_is_available,phone_service_is_available,company_tracking_number;
    boolean canSeeLoginRequest;

    /**
     * Permission flags asked of the first UserAccess element, each with the cached verified flag
     * except the two registration checks.
     */
    boolean canRegisterAds;
    boolean canSeeMyAds;
    boolean canSeeMyCharge;
    boolean canSeeMyFund;
    boolean canEditProfile;
    boolean canEditPrivates;
    boolean canRequestCompanyRegistration;
    boolean canRequestCharityRegistration;
    boolean canEditFreelanceAd;
    boolean canEditProject;
    boolean canEditHiring;
    boolean canEditAsset;
    boolean canEditPortfolio;
    boolean canEditCampaign;
    boolean canEditForum;
    boolean canEditBlog;
    boolean canEditNeed;
    boolean canSeeMyFreelanceAds;
    boolean canSeeMyProjects;
    boolean canSeeMyHirings;
    boolean canSeeMyNeeds;
    boolean canSeeMyAssets;
    boolean canSeeMyCampaigns;
    boolean canSeeMyBlogs;
    boolean canSeeMyForums;
    boolean canSendFreelanceAdInvite;
    boolean canSendProjectInvite;
    boolean canSendHiringInvite;
    boolean canSendCampaignInvite;
    boolean canSendAssetInvite;
    boolean canSendForumInvite;
    boolean canSendPrivateLink;
    boolean canSeeFreelanceAdInvite;
    boolean canSeeProjectInvite;
    boolean canSeeHiringInvite;
    boolean canSeeCampaignInvite;
    boolean canSeeAssetInvite;
    boolean canSeeForumInvite;
    boolean canSeePrivateLink;
    boolean canSendProjectProposal;
    boolean canSendHiringRequest;
    boolean canSeeProjectProposal;
    boolean canSeeHiringRequest;
    boolean canSeeMyCampaignUploads;
    boolean canSeeMyBuys;
    boolean canSeeMySales;
    boolean canSeeFaq;
    boolean canSeeHelp;
    boolean canSeeRegulations;
    boolean canSeeRoutines;
    boolean canSearchTickets;
    /**
     * Per-type item counts copied from the preferences only when the matching edit permission is
     * granted, and zero otherwise; they gate both the group 4 rows and myAdsCount.
     */
    int accessibleFreelanceAdsCount;
    int accessibleProjectsCount;
    int accessibleHiringsCount;
    int accessibleAssetsCount;
    int accessibleCampaignsCount;
    int accessibleNeedsCount;
    int accessibleBlogsCount;
    int accessibleForumsCount;
    /**
     * Totals over several preference counters; myAdsCount, myInboxCount, myOutboxCount and
     * myActivitiesCount decide whether whole group headers are shown.
     */
    int myAdsCount;
    int myInboxCount;
    int myOutboxCount;
    int myActivitiesCount;
    int myFundsCount;

    /**
     * Order inside the constructor matters: verified must be read before the UserAccess calls that
     * receive it, company_tracking_number before the registration flags, the edit flags before the
     * accessible counts, and those counts before myAdsCount sums them.
     */
    public ExpandableDrawerAdapter(Context context, List<String> listDataHeader,
                                   HashMap<String, List<String>> listChildData,
                                   ArrayList<CurrentUser> currentUser,
                                   ArrayList<UserPreferences> currentUserPreferences,
                                   ArrayList<UserAccess> currentUserAccess) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.currentUser = currentUser;
        this.currentUserPreferences = currentUserPreferences;
        this.currentUserAccess = currentUserAccess;
        pref = context.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Any user_status other than "rejected", including a missing value, leaves the user
        // treated as approved.
        user_is_unapproved = pref.getString("user_status","-1").equals("rejected");
        verified = pref.getBoolean("verified",false);
        role_code = pref.getString("role_code","-1");
        marketRequestIsActive = pref.getString("market_request_is_active","no");
        canRequestMarket = pref.getBoolean("can_request_market",false);
        marketRequestStatus = pref.getString("market_request_status","-1");
        // Only users allowed to request a market go through the status switch. For example, status
        // "tax_done" shows the continue-request and showcase-details rows, "gateway_ok" shows
        // details and approval, "approved" shows details and the settings change, and
        // "deactivated" shows details alone. A status not listed, such as an unknown string,
        // matches no case and leaves all five flags false, so every market row except the last two
        // is hidden.
        if(canRequestMarket){
            switch (marketRequestStatus) {
                case "creation_payment_done":
                // A missing status ("-1") and an empty string are handled like
                // "creation_payment_done": only the new-request row is offered.
                case "-1":
                case "": {
                    canSeeMarketRequest = true;
                    canSeeMarketRequestContinue = false;
                    canSeeVitrinDetails = false;
                    canSeeMarketApproval = false;
                    canSeeChangeMarketSettings = false;
                    break;
                }
                case "enamad_meta_created":
                case "enamad_failed":
                case "tax_done":
                case "enamad_logo_appeared":
                case "web_created":
                case "enamad_approved": {
                    canSeeMarketRequest = false;
                    canSeeMarketRequestContinue = true;
                    canSeeVitrinDetails = true;
                    canSeeMarketApproval = false;
                    canSeeChangeMarketSettings = false;
                    break;
                }
                case "gateway_ok":
                case "unapproved":{
                    canSeeMarketRequest = false;
                    canSeeMarketRequestContinue = false;
                    canSeeVitrinDetails = true;
                    canSeeMarketApproval = true;
                    canSeeChangeMarketSettings = false;
                    break;
                }
                case "deactivated": {
                    canSeeMarketRequest = false;
                    canSeeMarketRequestContinue = false;
                    canSeeVitrinDetails = true;
                    canSeeMarketApproval = false;
                    canSeeChangeMarketSettings = false;
                    break;
                }
                case "approved": {
                    canSeeMarketRequest = false;
                    canSeeMarketRequestContinue = false;
                    canSeeVitrinDetails = true;
                    canSeeMarketApproval = false;
                    canSeeChangeMarketSettings = true;
                    break;
                }
            }
        }else{
            // Without the request permission the showcase details row is always shown, and the
            // approval row appears only when the stored status is exactly "approved"; the request,
            // continue and settings rows stay hidden.
            canSeeMarketRequest = false;
            canSeeMarketRequestContinue = false;
            canSeeVitrinDetails = true;
            canSeeMarketApproval = marketRequestStatus.equals("approved");
            canSeeChangeMarketSettings = false;
        }

        // Role codes are compared as strings, so a stored code with extra spaces or a different
        // format matches none of these flags.
        user_is_normal = role_code.equals("21");
        user_is_company = role_code.equals("22");
        user_is_charity = role_code.equals("23");
        user_is_admin = role_code.equals("11");
        user_is_support_supervisor = role_code.equals("31");
        user_is_support_employee = role_code.equals("32");
        user_is_editor = role_code.equals("41");
        user_is_author = role_code.equals("42");
        user_is_chief_inspector = role_code.equals("51");
        user_is_inspector = role_code.equals("52");
        user_is_technical_supervisor = role_code.equals("61");
        user_is_technical_employee = role_code.equals("62");
        user_is_chief_evaluator = role_code.equals("71");
        user_is_evaluator = role_code.equals("72");
        user_is_chief_accountant = role_code.equals("81");
        user_is_accountant = role_code.equals("82");
        // Any code other than "21", "22" and "23" makes the user an agent, including the "-1"
        // default when no role is stored. Role "11" is therefore both admin and agent, which is
        // why several rows below test user_is_agent && !user_is_admin to keep them visible for
        // admins.
        user_is_agent = !role_code.equals("21") && !role_code.equals("22") && !role_code.equals("23") ;
        // Stored flag that unlocks the showcase promotion label in groups 0 to 2 and row 2 of
        // group 8.
        user_is_nice_guy = pref.getBoolean("user_is_nice_guy",false);
        ticket_service_is_available = pref.getString("ticket_service_is_available","no");
        phone_service_is_available = pref.getString("phone_service_is_available","no");
        // The registration flags below require this to be exactly "-1", so any stored tracking
        // number removes both registration rows.
        company_tracking_number = pref.getString("company_tracking_number","-1");
        // Gates the login-request row at the end of groups 12, 13 and 18.
        canSeeLoginRequest = pref.getBoolean("can_request_support_login",false);

        // Every call goes to the same first UserAccess element; what each method does with
        // verified is decided inside that class.
        canRegisterAds = currentUserAccess.get(0).can_register_ads(verified);
        canSeeMyAds = currentUserAccess.get(0).can_see_my_ads(verified);
        canSeeMyCharge = currentUserAccess.get(0).can_see_my_charge(verified);
        canSeeMyFund = currentUserAccess.get(0).can_see_my_fund(verified);
        canEditProfile = currentUserAccess.get(0).can_edit_profile(verified);
        canEditPrivates = currentUserAccess.get(0).can_edit_privates(verified);
        // A literal true is passed instead of verified, so these two flags do not depend on
        // verification; they still turn false once any tracking number other than "-1" is stored.
        canRequestCompanyRegistration = (currentUserAccess.get(0).can_request_company_registration(true)&& Objects.equals(company_tracking_number, "-1"));
        canRequestCharityRegistration = (currentUserAccess.get(0).can_request_charity_registration(true) && Objects.equals(company_tracking_number, "-1")) ;
        canEditFreelanceAd = currentUserAccess.get(0).can_edit_freelance_ad(verified);
        canEditProject   = currentUserAccess.get(0).can_edit_project(verified);
        canEditHiring    = currentUserAccess.get(0).can_edit_hiring(verified);
        canEditAsset     = currentUserAccess.get(0).can_edit_asset(verified);
        canEditPortfolio = currentUserAccess.get(0).can_edit_portfolio(verified);
        canEditCampaign  = currentUserAccess.get(0).can_edit_campaign(verified);
        canEditForum     = currentUserAccess.get(0).can_edit_forum(verified);
        canEditBlog      = currentUserAccess.get(0).can_edit_blog(verified);
        canEditNeed      = currentUserAccess.get(0).can_edit_need(verified);
        canSeeMyFreelanceAds = currentUserAccess.get(0).can_see_my_freelance_ads(verified);
        canSeeMyProjects= currentUserAccess.get(0).can_see_my_projects(verified);
        canSeeMyHirings = currentUserAccess.get(0).can_see_my_hirings(verified);
        canSeeMyNeeds   = currentUserAccess.get(0).can_see_my_needs(verified);
        canSeeMyAssets=  currentUserAccess.get(0).can_see_my_assets(verified);
        canSeeMyCampaigns = currentUserAccess.get(0).can_see_my_campaigns(verified);
        canSeeMyBlogs     = currentUserAccess.get(0).can_see_my_blogs(verified);
        canSeeMyForums    = currentUserAccess.get(0).can_see_my_forums(verified);
        canSendFreelanceAdInvite = currentUserAccess.get(0).can_send_freelanceAd_invite(verified);
        canSendProjectInvite = currentUserAccess.get(0).can_send_project_invite(verified);
        canSendHiringInvite = currentUserAccess.get(0).can_send_hiring_invite(verified);
        canSendCampaignInvite = currentUserAccess.get(0).can_send_campaign_invite(verified);
        canSendAssetInvite = currentUserAccess.get(0).can_send_asset_invite(verified);
        canSendForumInvite = currentUserAccess.get(0).can_send_forum_invite(verified);
        canSendPrivateLink = currentUserAccess.get(0).can_send_private_link(verified);
        canSeeFreelanceAdInvite = currentUserAccess.get(0).can_see_freelanceAd_invite(verified);
        canSeeProjectInvite = currentUserAccess.get(0).can_see_project_invite(verified);
        canSeeHiringInvite = currentUserAccess.get(0).can_see_hiring_invite(verified);
        canSeeCampaignInvite = currentUserAccess.get(0).can_see_campaign_invite(verified);
        canSeeAssetInvite = currentUserAccess.get(0).can_see_asset_invite(verified);
        canSeeForumInvite = currentUserAccess.get(0).can_see_forum_invite(verified);
        canSeePrivateLink = currentUserAccess.get(0).can_see_private_link(verified);
        canSendProjectProposal = currentUserAccess.get(0).can_send_project_proposal(verified);
        canSendHiringRequest = currentUserAccess.get(0).can_send_hiring_request(verified);
        canSeeProjectProposal = currentUserAccess.get(0).can_see_project_proposal(verified);
        canSeeHiringRequest = currentUserAccess.get(0).can_see_hiring_request(verified);
        canSeeMyCampaignUploads = currentUserAccess.get(0).can_see_my_campaign_uploads(verified);
        canSeeMyBuys = currentUserAccess.get(0).can_see_my_buys(verified);
        canSeeMySales = currentUserAccess.get(0).can_see_my_sales(verified);
        canSeeFaq = currentUserAccess.get(0).can_see_faq(verified);
        canSeeHelp = currentUserAccess.get(0).can_see_help(verified);
        canSeeRegulations = currentUserAccess.get(0).can_see_regulations(verified);
        canSeeRoutines = currentUserAccess.get(0).can_see_routines(verified);
        canSearchTickets = currentUserAccess.get(0).can_search_tickets(verified);

        // Without edit permission the count is forced to zero even when the preferences hold a
        // positive value, so the matching group 4 row stays hidden and the items are left out of
        // myAdsCount.
        if(canEditFreelanceAd) accessibleFreelanceAdsCount = currentUserPreferences.get(0).getFreelanceAds_count();
        else accessibleFreelanceAdsCount = 0;

        if(canEditProject) accessibleProjectsCount = currentUserPreferences.get(0).getProjects_count();
        else accessibleProjectsCount = 0;

        if(canEditHiring) accessibleHiringsCount = currentUserPreferences.get(0).getHirings_count();
        else accessibleHiringsCount = 0;

        // Assets and portfolio share one counter: either edit permission is enough to keep the
        // assets count.
        if(canEditAsset || canEditPortfolio) accessibleAssetsCount = currentUserPreferences.get(0).getAssets_count();
        else accessibleAssetsCount = 0;

        if(canEditCampaign)accessibleCampaignsCount = currentUserPreferences.get(0).getCampaigns_count();
        else accessibleCampaignsCount = 0;

        if(canEditNeed)accessibleNeedsCount = currentUserPreferences.get(0).getNeeds_count();
        else accessibleNeedsCount = 0;

        if(canEditBlog)accessibleBlogsCount = currentUserPreferences.get(0).getBlogs_count();
        else accessibleBlogsCount = 0;

        if(canEditForum)accessibleForumsCount = currentUserPreferences.get(0).getForums_count();
        else accessibleForumsCount = 0;

        // Worked example: freelance ads 2, projects stored as 5 but canEditProject false so 0,
        // blogs 1 and all others 0 gives myAdsCount 3, enough to show group 4 when canSeeMyAds
        // holds.
        myAdsCount = accessibleFreelanceAdsCount
                + accessibleProjectsCount
                + accessibleHiringsCount
                + accessibleAssetsCount
                + accessibleCampaignsCount
                + accessibleNeedsCount
                + accessibleBlogsCount
                + accessibleForumsCount;

        // Debug output of the blog edit permission only; it has no effect on the layout.
        Log.d(TAG, "canEditBlog : "+canEditBlog);

        // Sum of the ten inbox counters, taken without any permission filter; when it is zero the
        // whole inbox group 6 is hidden, even though its individual rows also check permissions.
        myInboxCount = currentUserPreferences.get(0).getInput_messages_count()
                + currentUserPreferences.get(0).getInput_asset_invites_count()
                + currentUserPreferences.get(0).getInput_freelanceAd_invites_count()
                + currentUserPreferences.get(0).getInput_project_invites_count()
                + currentUserPreferences.get(0).getInput_hiring_invites_count()
                + currentUserPreferences.get(0).getInput_campaign_invites_count()
                + currentUserPreferences.get(0).getInput_forum_invites_count()
                + currentUserPreferences.get(0).getInput_proposals_count()
                + currentUserPreferences.get(0).getInput_hiring_requests_count()
                + currentUserPreferences.get(0).getInput_private_links_count();

        // Outbox total over the same ten categories, used only to hide group 7 when it is zero.
        myOutboxCount = currentUserPreferences.get(0).getOutput_messages_count()
                + currentUserPreferences.get(0).getOutput_asset_invites_count()
                + currentUserPreferences.get(0).getOutput_freelanceAd_invites_count()
                + currentUserPreferences.get(0).getOutput_project_invites_count()
                + currentUserPreferences.get(0).getOutput_hiring_invites_count()
                + currentUserPreferences.get(0).getOutput_campaign_invites_count()
                + currentUserPreferences.get(0).getOutput_forum_invites_count()
                + currentUserPreferences.get(0).getOutput_proposals_count()
                + currentUserPreferences.get(0).getOutput_hiring_requests_count()
                + currentUserPreferences.get(0).getOutput_private_links_count();

        // The five terms match the five rows of group 10 one for one, so the header hides exactly
        // when every activity row would be hidden by its count.
        myActivitiesCount = currentUserPreferences.get(0).getVisits_count()
                + currentUserPreferences.get(0).getOutput_bookmarks_count()
                + currentUserPreferences.get(0).getFreelanceAd_comments_count()
                + currentUserPreferences.get(0).getCampaign_uploads_count()
                + currentUserPreferences.get(0).getBlocks_count();

        myFundsCount = currentUserPreferences.get(0).getBuys_count()
                + currentUserPreferences.get(0).getSales_count() ;

    }

    /**
     * Looks up the header title for the group, then the child list stored under that title. It
     * expects every header to have a list in the map, while getChildrenCount tolerates a missing
     * entry by returning 0.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    /**
     * The child position doubles as its id; hasStableIds returns false, so the list does not treat
     * these ids as lasting across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Rows may be recycled from another group or position, so each branch sets visibility
     * explicitly and the text colour is reset before the switch; otherwise a row could keep the
     * hidden state or colour of the row it was built for.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The child map holds strings, so the cast always succeeds for entries that exist.
        final String childText = (String) getChild(groupPosition, childPosition);

        // A new row is inflated only when the list offers no view to reuse; otherwise the passed
        // view is rebound in place.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navigation_drawer_list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);
        txtListChild.setText(childText);
        // Default colour for every child; a few branches below override it with the first or
        // fourth colour.
        txtListChild.setTextColor(context.getResources().getColor(R.color.app_second_color));

        // Visibility is toggled on this inner layout rather than on the returned view, so a hidden
        // child still occupies its position in the list.
        final LinearLayout layout = convertView.findViewById(R.id.ll_drawer_item_child);

        // Outer switch selects the menu group by position, inner switches select the row; groups
        // 0, 1 and 2 fall through to one shared set of account rows.
        switch (groupPosition){
            case 0:
            case 1:
            case 2:{
                switch (childPosition) {
                    // First account row: hidden for users whose status is "rejected" and for every
                    // agent role, otherwise shown in the first accent colour.
                    case 0: {
                        if(user_is_unapproved || user_is_agent) layout.setVisibility(View.GONE);
                        else {
                            layout.setVisibility(View.VISIBLE);
                            txtListChild.setTextColor(context.getResources().getColor(R.color.app_first_color));
                        }
                        break;
                    }
                    case 1: {
                        // The label is replaced here instead of coming from the child list. The
                        // nice-guy test runs first, so a role "21" user flagged as nice guy gets
                        // the showcase promotion text rather than the plain promotion text; a
                        // rejected user sees neither.
                        if(!user_is_unapproved && user_is_nice_guy) {
                            layout.setVisibility(View.VISIBLE);
                            txtListChild.setText(context.getResources().getString(R.string.showcase_promote));
                            txtListChild.setTextColor(context.getResources().getColor(R.color.app_fourth_color));
                        }
                        else if(!user_is_unapproved && user_is_normal ) {
                            layout.setVisibility(View.VISIBLE);
                            txtListChild.setText(context.getResources().getString(R.string.promote));
                            txtListChild.setTextColor(context.getResources().getColor(R.color.app_fourth_color));
                        }
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    // This account row is always shown, regardless of role or status.
                    case 2: {
                        layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        if (canEditProfile) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canEditPrivates) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        // Compares role_code to "21" directly, the same test as user_is_normal;
                        // the row appears only for unverified users of that role.
                        if (Objects.equals(role_code, "21") && !verified) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    // The registration flag already requires no stored tracking number, so this
                    // row needs a non-rejected user plus that flag; row 7 applies the same rule
                    // for charities.
                    case 6: {
                        if (!user_is_unapproved && canRequestCompanyRegistration)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        if (!user_is_unapproved && canRequestCharityRegistration)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }

            // Group 3 rows follow the edit permissions in the order campaign, freelance ad,
            // project, hiring, asset, portfolio, need, forum, blog, which is not the order the
            // fields are declared in; the child list must follow this order.
            case 3:{
                switch (childPosition) {
                    case 0: {
                        if(canEditCampaign) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (canEditFreelanceAd) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if(canEditProject) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if(canEditHiring) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if(canEditAsset) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if(canEditPortfolio) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if(canEditNeed) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        if(canEditForum) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 8: {
                        if(canEditBlog) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }

            // Each row needs both the view permission and a non-zero accessible count; since the
            // count is already zero without the edit permission, the row effectively needs view
            // and edit rights plus at least one item.
            case 4:{
                switch (childPosition) {
                    case 0: {
                        // Example: canSeeMyCampaigns true but canEditCampaign false makes
                        // accessibleCampaignsCount 0, so the row is hidden even with campaigns
                        // stored in the preferences.
                        if(canSeeMyCampaigns && accessibleCampaignsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (canSeeMyFreelanceAds && accessibleFreelanceAdsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if(canSeeMyProjects && accessibleProjectsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if(canSeeMyHirings && accessibleHiringsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if(canSeeMyAssets && accessibleAssetsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if(canSeeMyNeeds && accessibleNeedsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if(canSeeMyForums && accessibleForumsCount != 0) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        // Blogs are the one type also shown at zero count, for role codes "11" and
                        // "41", matching the same exception on the group 4 header so those users
                        // can reach an empty blog list.
                        if((canSeeMyBlogs && (accessibleBlogsCount != 0 || role_code.equals("11") || role_code.equals("41")))) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }

                }
                break;

            }

            // Rows 0 to 4 follow the market flags set by the status switch in the constructor;
            // rows 5 and 6 are shown to everyone who can see the group, which getGroupView hides
            // for agents.
            case 5: {
                switch (childPosition) {
                    case 0:{
                        if(canSeeMarketRequest) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1:{
                        if(canSeeMarketRequestContinue) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2:{
                        if(canSeeVitrinDetails) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3:{
                        if(canSeeMarketApproval) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4:{
                        if(canSeeChangeMarketSettings) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5:{
                        layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6:{
                        // Logged every time this row is bound, including on each scroll or expand.
                        Log.i(TAG, "getChildView: my_recommends");
                        layout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            }

            // Inbox rows read their counts live from the preferences element; the messages row
            // depends on its count alone, while every invite, proposal, request and link row also
            // needs the matching see permission.
            case 6: {
                switch (childPosition) {
                    case 0: {
                        if (currentUserPreferences.get(0).getInput_messages_count() == 0)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        if (canSeeFreelanceAdInvite && currentUserPreferences.get(0).getInput_freelanceAd_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (canSeeProjectInvite && currentUserPreferences.get(0).getInput_project_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (canSeeHiringInvite && currentUserPreferences.get(0).getInput_hiring_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSeeCampaignInvite && currentUserPreferences.get(0).getInput_campaign_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if (canSeeAssetInvite && currentUserPreferences.get(0).getInput_asset_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if (canSeeForumInvite && currentUserPreferences.get(0).getInput_forum_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        if (canSeeProjectProposal && currentUserPreferences.get(0).getInput_proposals_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 8: {
                        if (canSeeHiringRequest && currentUserPreferences.get(0).getInput_hiring_requests_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 9: {
                        if (canSeePrivateLink && currentUserPreferences.get(0).getInput_private_links_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            } // case 6: inbox

            // Outbox rows mirror the inbox layout but check the send permissions instead of the
            // see permissions, with the same ten categories in the same order.
            case 7: {
                switch (childPosition) {
                    case 0: {
                        if (currentUserPreferences.get(0).getOutput_messages_count() == 0)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        if (canSendFreelanceAdInvite && currentUserPreferences.get(0).getOutput_freelanceAd_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (canSendProjectInvite && currentUserPreferences.get(0).getOutput_project_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (canSendHiringInvite && currentUserPreferences.get(0).getOutput_hiring_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSendCampaignInvite && currentUserPreferences.get(0).getOutput_campaign_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if (canSendAssetInvite && currentUserPreferences.get(0).getOutput_asset_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if (canSendForumInvite && currentUserPreferences.get(0).getOutput_forum_invites_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        if (canSendProjectProposal && currentUserPreferences.get(0).getOutput_proposals_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 8: {
                        if (canSendHiringRequest && currentUserPreferences.get(0).getOutput_hiring_requests_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 9: {
                        if (canSendPrivateLink && currentUserPreferences.get(0).getOutput_private_links_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            } // case 7: outbox

            // Rows 0, 1 and 3 are hidden for staff roles except admin; row 2 only for nice-guy
            // users or admins. For example, role "31" hides rows 0, 1 and 3, while role "11" shows
            // all four.
            case 8: {
                switch (childPosition) {
                    case 0: {
                        if(user_is_agent && !user_is_admin) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        if(user_is_agent && !user_is_admin) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        if(user_is_nice_guy || user_is_admin) layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if(user_is_agent && !user_is_admin) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            } // case 8: payments

            // Rows 0 and 1 use the same agent-but-not-admin rule and get distinct accent colours;
            // the buy and sale rows need both permission and a non-zero count.
            case 9: {
                switch (childPosition) {
                    case 0: {
                        if(user_is_agent && !user_is_admin) layout.setVisibility(View.GONE);
                        else {
                            layout.setVisibility(View.VISIBLE);
                            txtListChild.setTextColor(context.getResources().getColor(R.color.app_fourth_color));
                        }

                        break;
                    }
                    case 1: {
                        if(user_is_agent && !user_is_admin) layout.setVisibility(View.GONE);
                        else {
                            layout.setVisibility(View.VISIBLE);
                            txtListChild.setTextColor(context.getResources().getColor(R.color.app_first_color));
                        }
                        break;
                    }
                    case 2: {
                        if (canSeeMyBuys && currentUserPreferences.get(0).getBuys_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (canSeeMySales && currentUserPreferences.get(0).getSales_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }//case 9: my funds

            // Each activity row hides at zero count; only the campaign uploads row also needs a
            // permission.
            case 10: {
                switch (childPosition) {
                    case 0: {
                        if(currentUserPreferences.get(0).getVisits_count() == 0) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        if(currentUserPreferences.get(0).getOutput_bookmarks_count() == 0) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        if(currentUserPreferences.get(0).getFreelanceAd_comments_count() == 0) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        if (canSeeMyCampaignUploads && currentUserPreferences.get(0).getCampaign_uploads_count() != 0)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if(currentUserPreferences.get(0).getBlocks_count() == 0) layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            } // case 10: my activities

            case 11: {
                switch (childPosition) {
                    case 0: {
                        // The ticket row needs a non-agent user and the stored ticket flag equal
                        // to "yes"; the phone row on the next case needs only its flag, for any
                        // role.
                        if(user_is_agent || !Objects.equals(ticket_service_is_available, "yes"))
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        if(Objects.equals(phone_service_is_available, "yes"))
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if(!canSeeHelp)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        if(!canSeeFaq)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    // This aid row is always shown.
                    case 4: {
                        layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 5: {
                        if(!canSeeRegulations)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6: {
                        if(!canSeeRoutines)
                            layout.setVisibility(View.GONE);
                        else layout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            } // case 11: aid

            // Support staff rows: supervisors get rows 0 and 1, employees row 2, either role rows
            // 3 and 5. Row 4 depends on canSearchTickets alone and row 6 on the stored
            // login-request flag, both independent of the support roles.
            case 12: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_support_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_support_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_support_employee)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_support_employee || user_is_support_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSearchTickets)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if (user_is_support_employee || user_is_support_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if (canSeeLoginRequest)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            } // case 12: managing supports

            // Same row pattern as the support group, applied to the chief inspector and inspector
            // roles.
            case 13: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_chief_inspector)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_chief_inspector)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_inspector)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_inspector || user_is_chief_inspector)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSearchTickets)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if (user_is_inspector || user_is_chief_inspector)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if (canSeeLoginRequest)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 13: managing inspectors


            // Evaluator rows follow the same pattern but stop at the search row, with no entries
            // at positions 5 and 6.
            case 14: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_chief_evaluator)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_chief_evaluator)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_evaluator)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_evaluator || user_is_chief_evaluator)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSearchTickets)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 14: managing evaluators

            // Four technical rows: supervisors alone see rows 0 and 1, both technical roles see
            // rows 2 and 3.
            case 15: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_technical_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_technical_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_technical_employee || user_is_technical_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_technical_employee || user_is_technical_supervisor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 15: managing technicals

            // Editors see all four rows, authors only rows 2 and 3.
            case 16: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_editor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_editor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_author || user_is_editor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_author || user_is_editor)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 16: managing editors

            // Seven accountant rows: the chief sees rows 0 and 1, the accountant row 2, both roles
            // rows 3, 5 and 6, and row 4 follows canSearchTickets.
            case 17: {
                switch (childPosition) {
                    case 0: {
                        if (user_is_chief_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        if (user_is_chief_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        if (user_is_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        if (user_is_accountant || user_is_chief_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        if (canSearchTickets)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        if (user_is_accountant || user_is_chief_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                    case 6: {
                        if (user_is_accountant || user_is_chief_accountant)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 17: managing accountants

            // Rows 0 to 2 are always shown here; the group header is visible only for role "11",
            // which restricts who reaches them.
            case 18: {
                switch (childPosition) {
                    case 0:
                    case 1:
                    case 2: {
                        layout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        if (canSeeLoginRequest)
                            layout.setVisibility(View.VISIBLE);
                        else layout.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }// case 18: managing admins


        }

        return convertView;
    }

    /**
     * Returns 0 both when the header is missing from the map and when it maps to null;
     * getGroupView relies on this to hide the expand indicators of empty groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) != null) {
            return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    /**
     * Group ids are their positions, consistent with getChildId.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Like getChildView, this rebinds possibly recycled rows, so text, colour and visibility are
     * reset before the per-group switch applies its rules.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navigation_drawer_list_group, null);

        }

        ImageView ivIndicatorDown = convertView.findViewById(R.id.iv_drawer_item_group_indicator_down);
        ImageView ivIndicatorUp = convertView.findViewById(R.id.iv_drawer_item_group_indicator_up);
        ImageView icon = convertView.findViewById(R.id.iv_drawer_item_group_icon);

        // No children hides both arrows; otherwise an expanded group shows the up arrow and a
        // collapsed one the down arrow.
        if(getChildrenCount(groupPosition) == 0) {
            ivIndicatorDown.setVisibility(View.GONE);
            ivIndicatorUp.setVisibility(View.GONE);
        }else if (isExpanded) {
            ivIndicatorDown.setVisibility(View.GONE);
            ivIndicatorUp.setVisibility(View.VISIBLE);
        } else {
            ivIndicatorDown.setVisibility(View.VISIBLE);
            ivIndicatorUp.setVisibility(View.GONE);
        }

        TextView group = convertView.findViewById(R.id.tv_drawer_item_group);
        group.setText(headerTitle);
        group.setTag(groupPosition);
        // Reset to the default colour because groups 3, 6 and 11 change it and the row may have
        // been built for one of them.
        group.setTextColor(context.getResources().getColor(R.color.app_second_color));

        LinearLayout layout = convertView.findViewById(R.id.ll_drawer_item_group);
        // Made visible first so branches that only hide the layout under a condition (groups 3, 6,
        // 7 and 10) start from a visible row even when the recycled view was hidden.
        layout.setVisibility(View.VISIBLE);

        // Total of the unseen inbox counters; it is computed on every group bind but only group 6
        // reads it to choose its highlighted style.
        int noSeenCount = currentUserPreferences.get(0).getInput_messages_no_seen_count()
                //outputs are irrelevant
                + currentUserPreferences.get(0).getInput_proposals_no_seen_count()
                + currentUserPreferences.get(0).getInput_hiring_requests_no_seen_count()
                + currentUserPreferences.get(0).getInput_asset_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_freelanceAd_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_project_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_hiring_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_campaign_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_forum_invites_no_seen_count()
                + currentUserPreferences.get(0).getInput_private_links_no_seen_count();

        switch (groupPosition){
            case 0:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                // Unlike the other checks this reads the role from the CurrentUser object, not
                // from the preferences. Role "21" or any agent shows group 0, so an admin sees
                // this group while roles "22" and "23" see groups 1 and 2 instead.
                if(Objects.equals(currentUser.get(0).getRole_code(), "21") || user_is_agent){
                    layout.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_users_grey_20));
                }else{
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            case 1:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(Objects.equals(currentUser.get(0).getRole_code(), "22")){
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_companies_grey_20));
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            case 2:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(Objects.equals(currentUser.get(0).getRole_code(), "23")){
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_forums_grey_20));
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            // Group 3 gets the fourth accent colour on its title and arrows when ads may be
            // registered; when hidden, no colour filter is set because the row is not visible.
            case 3:{
                if(canRegisterAds) {
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_register_ads_fourth_color_20));
                    group.setTextColor(context.getResources().getColor(R.color.app_fourth_color));
                    ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_fourth_color), PorterDuff.Mode.MULTIPLY);
                    ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_fourth_color), PorterDuff.Mode.MULTIPLY);
                }else{
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            case 4:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                // Same rule as the blog row: at least one accessible item, or role "11" or "41",
                // together with the permission to see own ads.
                if(canSeeMyAds && (myAdsCount != 0 || role_code.equals("11") || role_code.equals("41"))){
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_my_ads_grey_20));
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE);
                }
                break;
            }

            // The market icon is set before the agent check, so the group is shown for roles "21",
            // "22" and "23" only.
            case 5:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_market_grey_20));
                if(user_is_agent) layout.setVisibility(View.GONE);
                else layout.setVisibility(View.VISIBLE);
                break;
            }

            // Example: inbox total 3 with 1 unseen gives the green icon, title and arrows; with 0
            // unseen every element is set back to grey, which is needed because a recycled row may
            // still carry the green style.
            case 6:{
                if(myInboxCount == 0) {
                    layout.setVisibility(View.GONE);
                }else{
                    if(noSeenCount == 0) {
                        icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_inbox_grey_20));
                        group.setTextColor(context.getResources().getColor(R.color.app_second_color));
                        ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                        ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                    }else{
                        icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_inbox_green_20));
                        group.setTextColor(context.getResources().getColor(R.color.app_green_color));
                        ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_green_color), PorterDuff.Mode.MULTIPLY);
                        ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_green_color), PorterDuff.Mode.MULTIPLY);
                    }

                }
                break;
            }

            // The outbox has no unseen highlighting; it is either hidden at zero total or shown in
            // grey.
            case 7:{
                if(myOutboxCount == 0) layout.setVisibility(View.GONE);
                else {
                    ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                    ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_outbox_grey_20));
                }
                break;
            }

            case 8:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                // Charge and fund groups depend only on their permissions, not on any count.
                if(canSeeMyCharge){
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_my_charge_grey_20));
                    layout.setVisibility(View.VISIBLE);
                }else layout.setVisibility(View.GONE);
                break;
            }

            case 9:{
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(canSeeMyFund){
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_my_fund_grey_20));
                    layout.setVisibility(View.VISIBLE);
                }else layout.setVisibility(View.GONE);
                break;
            }

            case 10:{
                if(myActivitiesCount == 0) layout.setVisibility(View.GONE);
                else{
                    ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                    ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                    icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_my_activities_grey_20));
                }
                break;
            }

            // The aid group always uses the first accent colour and is hidden for all staff roles,
            // so admins and other agents do not see it.
            case 11:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_support_agent_first_color_20));
                group.setTextColor(context.getResources().getColor(R.color.app_first_color));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_first_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_first_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_agent) layout.setVisibility(View.GONE);
                else layout.setVisibility(View.VISIBLE);
                break;
            }

            // Groups 12 to 17 share the same icon and grey arrows and differ only in the pair of
            // roles that reveals them.
            case 12:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_support_employee || user_is_support_supervisor) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }

            case 13:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_inspector || user_is_chief_inspector) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }

            case 14:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_evaluator || user_is_chief_evaluator) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }

            case 15:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_technical_employee || user_is_technical_supervisor) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }

            case 16:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_author || user_is_editor) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }

            case 17:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_accountant || user_is_chief_accountant) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }
            // Only role "11" sees the admin group, even though its rows 0 to 2 carry no role check
            // of their own.
            case 18:{
                icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.app_ic_person_outline_grey_20));
                ivIndicatorUp.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                ivIndicatorDown.setColorFilter(ContextCompat.getColor(context, R.color.app_medium_grey_color), PorterDuff.Mode.MULTIPLY);
                if(user_is_admin) layout.setVisibility(View.VISIBLE);
                else layout.setVisibility(View.GONE);
                break;
            }
        }

        return convertView;
    }

    /**
     * Ids are plain positions, which change if headers or children are reordered, so they are not
     * reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child is selectable, including rows whose layout was hidden above.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    

}
