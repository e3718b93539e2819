/*
 * Holds one record's tallies as plain mutable state: a long id and a flat set of int counters. The
 * counters fall into groups: owned collections, per-state showing and campaign counts, visits,
 * bookmarks and comments, output, input and unseen input counts for each message, request and
 * invite channel, then blocks, buys and sales. Each getter returns its field as stored, and each
 * setter overwrites it without any check. No count is derived from or compared with another, so
 * setters can run in any order and the final state is just the last value written to each field. A
 * new instance holds 0 in every field, which reads the same as a real count of zero. No method is
 * synchronized.
 */
package ir.renrevex.main.models;

public class UserPreferences {
    /**
     * A long, unlike every counter below, so it holds values past the int limit. It stays 0 until
     * setId runs, and the class cannot tell an unset id from a real id of 0.
     */
    private long id;

    //collections
    private  int assets_count;
    /**
     * Each counter is an int, so it holds at most 2,147,483,647. A caller that reads that value,
     * adds one and writes it back stores -2,147,483,648 with no error, because Java int addition
     * wraps.
     */
    private  int freelanceAds_count;
    private  int projects_count;
    private  int hirings_count;
    private  int campaigns_count;
    private  int campaign_uploads_count;
    private  int needs_count;
    private  int blogs_count;
    private  int forums_count;

    //asset showing cases
    private  int showing_assets_count;
    //freelanceAd showing cases
    private  int showing_freelanceAds_count;
    //project showing cases
    private  int showing_projects_count;
    //hiring showing cases
    private  int showing_hirings_count;
    //campaign showing cases
    private  int editing_campaigns_count;
    /**
     * Campaign states are spread over this field, editing_campaigns_count above it and the four
     * fields after it. Their sum is not tied to campaigns_count: after setting pending to 2 and
     * rejected to 3, campaigns_count still holds whatever was last stored in it.
     */
    private  int pending_campaigns_count;
    private  int rejected_campaigns_count;
    private  int payment_campaigns_count;
    private  int joining_campaigns_count;
    private  int selling_campaigns_count;
    //need showing cases
    private  int showing_needs_count;
    //blog showing cases
    private  int showing_blogs_count;
    //forum showing cases
    private  int showing_forums_count;

    /**
     * These four tallies stand outside the commented groups. Each is changed only through its own
     * setter pair.
     */
    private  int visits_count;
    private  int output_bookmarks_count;
    private  int profile_bookmarks_count;
    private  int freelanceAd_comments_count;
    //message status
    private  int output_messages_count;
    /**
     * Each message, proposal and hiring request group keeps an unseen input count beside the total
     * input count. Nothing ties the two, so an unseen count of 5 with a total of 3 is stored
     * exactly as given.
     */
    private  int input_messages_no_seen_count;
    private  int input_messages_count;
    //proposal status
    private  int output_proposals_count;
    private  int input_proposals_no_seen_count;
    private  int input_proposals_count;
    //hiringRequest status
    private  int output_hiring_requests_count;
    private  int input_hiring_requests_no_seen_count;
    private  int input_hiring_requests_count;
    //freelanceAdInvite status
    private  int freelanceAd_invites_count;
    /**
     * Every invite group has four fields, one more than the message groups: a plain count next to
     * the output, unseen input and input counts. The plain count is kept apart from the others, so
     * an output count of 2 and an input count of 3 do not make it 5.
     */
    private  int output_freelanceAd_invites_count;
    private  int input_freelanceAd_invites_no_seen_count;
    private  int input_freelanceAd_invites_count;
    //projectInvite status
    private  int project_invites_count;
    private  int output_project_invites_count;
    private  int input_project_invites_no_seen_count;
    private  int input_project_invites_count;
    //hiringInvite status
    private  int hiring_invites_count;
    private  int output_hiring_invites_count;
    private  int input_hiring_invites_no_seen_count;
    private  int input_hiring_invites_count;
    //campaignInvite status
    private  int campaign_invites_count;
    private  int output_campaign_invites_count;
    private  int input_campaign_invites_no_seen_count;
    private  int input_campaign_invites_count;
    //assetInvite status
    private  int asset_invites_count;
    private  int output_asset_invites_count;
    private  int input_asset_invites_no_seen_count;
    private  int input_asset_invites_count;
    //forumInvite status
    private  int forum_invites_count;
    private  int output_forum_invites_count;
    private  int input_forum_invites_no_seen_count;
    private  int input_forum_invites_count;
    //privateLink status
    private  int output_private_links_count;
    /**
     * In this group the input total is declared before the unseen count, unlike the other groups.
     * Declaration order has no effect, because every field is reached only by its own name.
     */
    private  int input_private_links_count;
    private  int input_private_links_no_seen_count;
    //blockedUsers
    private  int blocks_count;

    /**
     * Buy and sale tallies have no combined getter. A figure such as 4 buys plus 7 sales, 11 in
     * all, has to be worked out by the caller.
     */
    private int buys_count;
    private int sales_count;

    /**
     * Returns the stored id, which is 0 if setId has never been called.
     */
    public long getId() {
        return id;
    }
    /**
     * Accepts any long, including 0 and negatives. Nothing here checks that the id is unique.
     */
    public void setId(long id) {
        this.id = id;
    }
    /**
     * Accessor names keep the field's underscore spelling, as in getAssets_count rather than
     * getAssetsCount. Callers must use these exact names.
     */
    public  int getAssets_count() {
        return assets_count;
    }
    /**
     * Overwrites rather than adds. To record one more asset, a caller reads the value, adds one
     * and writes it back, for example getAssets_count() returns 4 and then setAssets_count(5). Two
     * such read-then-write updates running at once can lose one of the increments.
     */
    public void setAssets_count( int assets_count) {
        this.assets_count = assets_count;
    }
    public  int getFreelanceAds_count() {
        return freelanceAds_count;
    }
    public void setFreelanceAds_count( int freelanceAds_count) {
        this.freelanceAds_count = freelanceAds_count;
    }
    public  int getProjects_count() {
        return projects_count;
    }
    public void setProjects_count( int projects_count) {
        this.projects_count = projects_count;
    }
    public  int getHirings_count() {
        return hirings_count;
    }
    public void setHirings_count( int hirings_count) {
        this.hirings_count = hirings_count;
    }
    public  int getCampaigns_count() {
        return campaigns_count;
    }
    public void setCampaigns_count( int campaigns_count) {
        this.campaigns_count = campaigns_count;
    }
    public  int getCampaign_uploads_count() {
        return campaign_uploads_count;
    }
    public void setCampaign_uploads_count( int campaign_uploads_count) {
        this.campaign_uploads_count = campaign_uploads_count;
    }
    public  int getNeeds_count() {
        return needs_count;
    }
    public void setNeeds_count( int needs_count) {
        this.needs_count = needs_count;
    }
    public  int getBlogs_count() {
        return blogs_count;
    }
    public void setBlogs_count( int blogs_count) {
        this.blogs_count = blogs_count;
    }
    public  int getForums_count() {
        return forums_count;
    }
    public void setForums_count( int forums_count) {
        this.forums_count = forums_count;
    }
    /**
     * Showing counts are stored apart from the collection counts. showing_assets_count can hold 6
     * while assets_count holds 4, because neither setter looks at the other field.
     */
    public  int getShowing_assets_count() {
        return showing_assets_count;
    }
    public void setShowing_assets_count( int showing_assets_count) {
        this.showing_assets_count = showing_assets_count;
    }
    public  int getShowing_freelanceAds_count() {
        return showing_freelanceAds_count;
    }
    public void setShowing_freelanceAds_count( int showing_freelanceAds_count) {
        this.showing_freelanceAds_count = showing_freelanceAds_count;
    }
    public  int getShowing_projects_count() {
        return showing_projects_count;
    }
    public void setShowing_projects_count( int showing_projects_count) {
        this.showing_projects_count = showing_projects_count;
    }
    public  int getShowing_hirings_count() {
        return showing_hirings_count;
    }
    public void setShowing_hirings_count( int showing_hirings_count) {
        this.showing_hirings_count = showing_hirings_count;
    }
    public  int getEditing_campaigns_count() {
        return editing_campaigns_count;
    }
    /**
     * Each campaign state setter changes only its own field. Moving a campaign from editing to
     * pending takes two calls, one lowering editing_campaigns_count and one raising
     * pending_campaigns_count. Between those calls the counts are briefly inconsistent.
     */
    public void setEditing_campaigns_count( int editing_campaigns_count) {
        this.editing_campaigns_count = editing_campaigns_count;
    }
    public  int getPending_campaigns_count() {
        return pending_campaigns_count;
    }
    public void setPending_campaigns_count( int pending_campaigns_count) {
        this.pending_campaigns_count = pending_campaigns_count;
    }
    public  int getRejected_campaigns_count() {
        return rejected_campaigns_count;
    }
    public void setRejected_campaigns_count( int rejected_campaigns_count) {
        this.rejected_campaigns_count = rejected_campaigns_count;
    }
    public  int getPayment_campaigns_count() {
        return payment_campaigns_count;
    }
    public void setPayment_campaigns_count( int payment_campaigns_count) {
        this.payment_campaigns_count = payment_campaigns_count;
    }
    public  int getJoining_campaigns_count() {
        return joining_campaigns_count;
    }
    public void setJoining_campaigns_count( int joining_campaigns_count) {
        this.joining_campaigns_count = joining_campaigns_count;
    }
    public  int getSelling_campaigns_count() {
        return selling_campaigns_count;
    }
    public void setSelling_campaigns_count( int selling_campaigns_count) {
        this.selling_campaigns_count = selling_campaigns_count;
    }
    public  int getShowing_needs_count() {
        return showing_needs_count;
    }
    public void setShowing_needs_count( int showing_needs_count) {
        this.showing_needs_count = showing_needs_count;
    }
    public  int getShowing_blogs_count() {
        return showing_blogs_count;
    }
    public void setShowing_blogs_count( int showing_blogs_count) {
        this.showing_blogs_count = showing_blogs_count;
    }
    public  int getShowing_forums_count() {
        return showing_forums_count;
    }
    public void setShowing_forums_count( int showing_forums_count) {
        this.showing_forums_count = showing_forums_count;
    }
    /**
     * Returns the visit tally as last set. Reading it does not change it.
     */
    public  int getVisits_count() {
        return visits_count;
    }
    public void setVisits_count( int visits_count) {
        this.visits_count = visits_count;
    }
    public  int getOutput_bookmarks_count() {
        return output_bookmarks_count;
    }
    public void setOutput_bookmarks_count( int output_bookmarks_count) {
        this.output_bookmarks_count = output_bookmarks_count;
    }
    public  int getProfile_bookmarks_count() {
        return profile_bookmarks_count;
    }
    public void setProfile_bookmarks_count( int profile_bookmarks_count) {
        this.profile_bookmarks_count = profile_bookmarks_count;
    }
    public  int getFreelanceAd_comments_count() {
        return freelanceAd_comments_count;
    }
    public void setFreelanceAd_comments_count( int freelanceAd_comments_count) {
        this.freelanceAd_comments_count = freelanceAd_comments_count;
    }
    public  int getOutput_messages_count() {
        return output_messages_count;
    }
    public void setOutput_messages_count( int output_messages_count) {
        this.output_messages_count = output_messages_count;
    }
    /**
     * Returns the last stored unseen count. Reading it does not reset it, so clearing it after the
     * messages are viewed takes an explicit setInput_messages_no_seen_count(0).
     */
    public  int getInput_messages_no_seen_count() {
        return input_messages_no_seen_count;
    }
    public void setInput_messages_no_seen_count( int input_messages_no_seen_count) {
        this.input_messages_no_seen_count = input_messages_no_seen_count;
    }
    public  int getInput_messages_count() {
        return input_messages_count;
    }
    /**
     * Changing the total leaves the unseen count unchanged. Lowering the total from 5 to 2 keeps
     * an unseen count of 5 until that count is set separately.
     */
    public void setInput_messages_count( int input_messages_count) {
        this.input_messages_count = input_messages_count;
    }
    public  int getOutput_proposals_count() {
        return output_proposals_count;
    }
    public void setOutput_proposals_count( int output_proposals_count) {
        this.output_proposals_count = output_proposals_count;
    }
    public  int getInput_proposals_no_seen_count() {
        return input_proposals_no_seen_count;
    }
    public void setInput_proposals_no_seen_count( int input_proposals_no_seen_count) {
        this.input_proposals_no_seen_count = input_proposals_no_seen_count;
    }
    public  int getInput_proposals_count() {
        return input_proposals_count;
    }
    public void setInput_proposals_count( int input_proposals_count) {
        this.input_proposals_count = input_proposals_count;
    }
    public  int getOutput_hiring_requests_count() {
        return output_hiring_requests_count;
    }
    public void setOutput_hiring_requests_count( int output_hiring_requests_count) {
        this.output_hiring_requests_count = output_hiring_requests_count;
    }
    public  int getInput_hiring_requests_no_seen_count() {
        return input_hiring_requests_no_seen_count;
    }
    public void setInput_hiring_requests_no_seen_count( int input_hiring_requests_no_seen_count) {
        this.input_hiring_requests_no_seen_count = input_hiring_requests_no_seen_count;
    }
    public  int getInput_hiring_requests_count() {
        return input_hiring_requests_count;
    }
    public void setInput_hiring_requests_count( int input_hiring_requests_count) {
        this.input_hiring_requests_count = input_hiring_requests_count;
    }
    /**
     * Returns only the plain freelanceAd invite count field, not the sum of the output and input
     * invite counts.
     */
    public  int getFreelanceAd_invites_count() {
        return freelanceAd_invites_count;
    }
    public void setFreelanceAd_invites_count( int freelanceAd_invites_count) {
        this.freelanceAd_invites_count = freelanceAd_invites_count;
    }
    public  int getOutput_freelanceAd_invites_count() {
        return output_freelanceAd_invites_count;
    }
    public void setOutput_freelanceAd_invites_count( int output_freelanceAd_invites_count) {
        this.output_freelanceAd_invites_count = output_freelanceAd_invites_count;
    }
    /**
     * Same unseen-count rule as the message group. The value persists until the matching setter
     * overwrites it.
     */
    public  int getInput_freelanceAd_invites_no_seen_count() {
        return input_freelanceAd_invites_no_seen_count;
    }
    public void setInput_freelanceAd_invites_no_seen_count( int input_freelanceAd_invites_no_seen_count) {
        this.input_freelanceAd_invites_no_seen_count = input_freelanceAd_invites_no_seen_count;
    }
    public  int getInput_freelanceAd_invites_count() {
        return input_freelanceAd_invites_count;
    }
    public void setInput_freelanceAd_invites_count( int input_freelanceAd_invites_count) {
        this.input_freelanceAd_invites_count = input_freelanceAd_invites_count;
    }
    public  int getProject_invites_count() {
        return project_invites_count;
    }
    public void setProject_invites_count( int project_invites_count) {
        this.project_invites_count = project_invites_count;
    }
    public  int getOutput_project_invites_count() {
        return output_project_invites_count;
    }
    public void setOutput_project_invites_count( int output_project_invites_count) {
        this.output_project_invites_count = output_project_invites_count;
    }
    public  int getInput_project_invites_no_seen_count() {
        return input_project_invites_no_seen_count;
    }
    public void setInput_project_invites_no_seen_count( int input_project_invites_no_seen_count) {
        this.input_project_invites_no_seen_count = input_project_invites_no_seen_count;
    }
    public  int getInput_project_invites_count() {
        return input_project_invites_count;
    }
    public void setInput_project_invites_count( int input_project_invites_count) {
        this.input_project_invites_count = input_project_invites_count;
    }
    public  int getHiring_invites_count() {
        return hiring_invites_count;
    }
    public void setHiring_invites_count( int hiring_invites_count) {
        this.hiring_invites_count = hiring_invites_count;
    }
    public  int getOutput_hiring_invites_count() {
        return output_hiring_invites_count;
    }
    public void setOutput_hiring_invites_count( int output_hiring_invites_count) {
        this.output_hiring_invites_count = output_hiring_invites_count;
    }
    public  int getInput_hiring_invites_no_seen_count() {
        return input_hiring_invites_no_seen_count;
    }
    public void setInput_hiring_invites_no_seen_count( int input_hiring_invites_no_seen_count) {
        this.input_hiring_invites_no_seen_count = input_hiring_invites_no_seen_count;
    }
    public  int getInput_hiring_invites_count() {
        return input_hiring_invites_count;
    }
    public void setInput_hiring_invites_count( int input_hiring_invites_count) {
        this.input_hiring_invites_count = input_hiring_invites_count;
    }
    /**
     * Returns the plain campaign invite count, which is separate from the campaign counts above.
     * Inviting to a campaign changes neither campaigns_count nor any campaign state count unless a
     * caller sets them.
     */
    public  int getCampaign_invites_count() {
        return campaign_invites_count;
    }
    public void setCampaign_invites_count( int campaign_invites_count) {
        this.campaign_invites_count = campaign_invites_count;
    }
    public  int getOutput_campaign_invites_count() {
        return output_campaign_invites_count;
    }
    public void setOutput_campaign_invites_count( int output_campaign_invites_count) {
        this.output_campaign_invites_count = output_campaign_invites_count;
    }
    public  int getInput_campaign_invites_no_seen_count() {
        return input_campaign_invites_no_seen_count;
    }
    public void setInput_campaign_invites_no_seen_count( int input_campaign_invites_no_seen_count) {
        this.input_campaign_invites_no_seen_count = input_campaign_invites_no_seen_count;
    }
    public  int getInput_campaign_invites_count() {
        return input_campaign_invites_count;
    }
    public void setInput_campaign_invites_count( int input_campaign_invites_count) {
        this.input_campaign_invites_count = input_campaign_invites_count;
    }
    public  int getAsset_invites_count() {
        return asset_invites_count;
    }
    public void setAsset_invites_count( int asset_invites_count) {
        this.asset_invites_count = asset_invites_count;
    }
    public  int getOutput_asset_invites_count() {
        return output_asset_invites_count;
    }
    public void setOutput_asset_invites_count( int output_asset_invites_count) {
        this.output_asset_invites_count = output_asset_invites_count;
    }
    public  int getInput_asset_invites_no_seen_count() {
        return input_asset_invites_no_seen_count;
    }
    public void setInput_asset_invites_no_seen_count( int input_asset_invites_no_seen_count) {
        this.input_asset_invites_no_seen_count = input_asset_invites_no_seen_count;
    }
    public  int getInput_asset_invites_count() {
        return input_asset_invites_count;
    }
    public void setInput_asset_invites_count( int input_asset_invites_count) {
        this.input_asset_invites_count = input_asset_invites_count;
    }
    public  int getForum_invites_count() {
        return forum_invites_count;
    }
    public void setForum_invites_count( int forum_invites_count) {
        this.forum_invites_count = forum_invites_count;
    }
    public  int getOutput_forum_invites_count() {
        return output_forum_invites_count;
    }
    public void setOutput_forum_invites_count( int output_forum_invites_count) {
        this.output_forum_invites_count = output_forum_invites_count;
    }
    /**
     * Forum invite unseen count. It is read and cleared like the other unseen counts, and only
     * through this pair of methods.
     */
    public  int getInput_forum_invites_no_seen_count() {
        return input_forum_invites_no_seen_count;
    }
    public void setInput_forum_invites_no_seen_count( int input_forum_invites_no_seen_count) {
        this.input_forum_invites_no_seen_count = input_forum_invites_no_seen_count;
    }
    public  int getInput_forum_invites_count() {
        return input_forum_invites_count;
    }
    public void setInput_forum_invites_count( int input_forum_invites_count) {
        this.input_forum_invites_count = input_forum_invites_count;
    }
    public  int getOutput_private_links_count() {
        return output_private_links_count;
    }
    public void setOutput_private_links_count( int output_private_links_count) {
        this.output_private_links_count = output_private_links_count;
    }
    public  int getInput_private_links_count() {
        return input_private_links_count;
    }
    public void setInput_private_links_count( int input_private_links_count) {
        this.input_private_links_count = input_private_links_count;
    }
    /**
     * Returns the unseen private link count, which is declared after the input total but follows
     * the same rule as every other unseen count.
     */
    public  int getInput_private_links_no_seen_count() {
        return input_private_links_no_seen_count;
    }
    public void setInput_private_links_no_seen_count( int input_private_links_no_seen_count) {
        this.input_private_links_no_seen_count = input_private_links_no_seen_count;
    }
    /**
     * Returns a count only. No list of blocked users is held in this class.
     */
    public  int getBlocks_count()
    {
        return blocks_count;
    }
    public void setBlocks_count( int blocks_count)
    {
        // Stores the block count as given; a negative value such as -1 is kept and read back
        // unchanged.
        this.blocks_count = blocks_count;
    }
    public  int getBuys_count()
    {
        return buys_count;
    }
    public void setBuys_count( int buys_count)
    {
        this.buys_count = buys_count;
    }
    /**
     * Returns the sales tally as last set, 0 for a new instance.
     */
    public  int getSales_count()
    {
        return sales_count;
    }
    public void setSales_count( int sales_count)
    {
        // Overwrites the sales tally. setSales_count(-1) followed by getSales_count() returns -1,
        // since no range is enforced.
        this.sales_count = sales_count;
    }
}
