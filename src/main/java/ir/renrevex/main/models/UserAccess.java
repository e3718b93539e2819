/*
 * Holds one account's permission settings as string fields, plus a numeric id and a role, and
 * turns each setting into a yes/no answer. The fields start null and are filled only through the
 * setters. The class never reads them from storage itself. Each check method compares one field
 * against fixed strings and also takes a boolean from the caller, so the same object can answer
 * differently depending on that argument. No setter validates its input, and each check reads
 * exactly one field, so setting one permission never changes another.
 */
package ir.renrevex.main.models;

import android.content.SharedPreferences;

import java.util.Objects;

/**
 * Instances are built empty and then filled field by field. Until a setter runs, every permission
 * field is null and its check returns false.
 */
public class UserAccess {
    /**
     * Plain numeric identifier that no check method reads. It stays 0 until setId is called.
     */
    private long id;
    /**
     * Every permission value is kept as a raw string and compared case-sensitively, so "Yes" or
     * "yes " with a trailing space behaves like null and the check returns false. The role string
     * is declared here too, but no check method reads it.
     */
    private String role,
            password_required,
            edit_profile,
            edit_privates,
            request_company_registration,
            request_charity_registration,
            register_ads,
            edit_freelance_ad,
            edit_project,
            edit_hiring,
            edit_asset,
            edit_portfolio,
            attach_portfolio,
            edit_campaign,
            edit_need,
            edit_blog,
            edit_forum,
            see_my_ads,
            see_my_freelance_ads,
            see_my_projects,
            see_my_hirings,
            see_my_needs,
            see_my_assets,
            see_my_campaigns,
            see_my_blogs,
            see_my_forums,
            send_freelanceAd_invite,
            send_project_invite,
            send_hiring_invite,
            send_campaign_invite,
            send_asset_invite,
            send_forum_invite,
            send_private_link,
            see_freelanceAd_invite,
            see_project_invite,
            see_hiring_invite,
            see_campaign_invite,
            see_asset_invite,
            see_forum_invite,
            see_private_link,
            send_project_proposal,
            send_hiring_request,
            see_project_proposal,
            see_hiring_request,
            upload_to_campaign,
            see_my_campaign_uploads,
            see_my_charge,
            see_my_fund,
            see_my_buys,
            see_my_sales,
            see_faq,
            see_help,
            see_regulations,
            see_routines,
            see_user_ads,
            get_pending_ticket,
            search_tickets,
            set_banner,
            send_notification,
            bypass_unavailable_present_file_service;
    SharedPreferences pref;

    /**
     * Leaves id at 0 and every string at null, which makes every check method return false until
     * setters are called.
     */
    public UserAccess() {
    }

    public long getId() {
        // Returns 0 if setId was never called.
        return id;
    }

    public void setId(long id) {
        // Accepts any long, including zero or negative values, without checks.
        this.id = id;
    }

    public String getRole() {
        // Returns the stored role unchanged, which is null if setRole was never called.
        return role;
    }

    public void setRole(String role) {
        // The role is kept only for getRole. None of the check methods consult it, so changing the
        // role alone does not change any permission answer.
        this.role = role;
    }

    public void setPassword_required(String password_required) {
        // Like every setter below, this one assigns without trimming or lowercasing, so the exact
        // spelling passed in decides the later check.
        this.password_required = password_required;
    }

    public void setEdit_profile(String edit_profile) {
        // The permission fields have setters but no getters, so outside the class they can only be
        // read back through the matching check method, which reduces the string to a boolean.
        this.edit_profile = edit_profile;
    }

    public void setEdit_privates(String edit_privates) {
        this.edit_privates = edit_privates;
    }

    public void setRequest_company_registration(String request_company_registration) {
        this.request_company_registration = request_company_registration;
    }

    public void setRequest_charity_registration(String request_charity_registration) {
        this.request_charity_registration = request_charity_registration;
    }

    public void setRegister_ads(String register_ads) {
        this.register_ads = register_ads;
    }

    public void setEdit_freelance_ad(String edit_freelance_ad) {
        this.edit_freelance_ad = edit_freelance_ad;
    }

    public void setEdit_project(String edit_project) {
        this.edit_project = edit_project;
    }

    public void setEdit_hiring(String edit_hiring) {
        this.edit_hiring = edit_hiring;
    }

    public void setEdit_asset(String edit_asset) {
        this.edit_asset = edit_asset;
    }

    public void setEdit_portfolio(String edit_portfolio) {
        this.edit_portfolio = edit_portfolio;
    }

    public void setAttach_portfolio(String attach_portfolio) {
        this.attach_portfolio = attach_portfolio;
    }

    public void setEdit_campaign(String edit_campaign) {
        // Writes only edit_campaign. The relative order of setter calls never matters, because
        // each setter touches a single field.
        this.edit_campaign = edit_campaign;
    }

    public void setEdit_blog(String edit_blog) {
        this.edit_blog = edit_blog;
    }

    public void setEdit_need(String edit_need) {
        this.edit_need = edit_need;
    }

    public void setEdit_forum(String edit_forum) {
        this.edit_forum = edit_forum;
    }

    public void setSee_my_ads(String see_my_ads) {
        this.see_my_ads = see_my_ads;
    }

    public void setSee_my_freelance_ads(String see_my_freelance_ads) {
        this.see_my_freelance_ads = see_my_freelance_ads;
    }

    public void setSee_my_projects(String see_my_projects) {
        this.see_my_projects = see_my_projects;
    }

    public void setSee_my_hirings(String see_my_hirings) {
        this.see_my_hirings = see_my_hirings;
    }

    public void setSee_my_needs(String see_my_needs) {
        this.see_my_needs = see_my_needs;
    }

    public void setSee_my_assets(String see_my_assets) {
        this.see_my_assets = see_my_assets;
    }

    public void setSee_my_campaigns(String see_my_campaigns) {
        this.see_my_campaigns = see_my_campaigns;
    }

    public void setSee_my_blogs(String see_my_blogs) {
        this.see_my_blogs = see_my_blogs;
    }

    public void setSee_my_forums(String see_my_forums) {
        this.see_my_forums = see_my_forums;
    }

    public void setSend_freelanceAd_invite(String send_freelanceAd_invite) {
        this.send_freelanceAd_invite = send_freelanceAd_invite;
    }

    public void setSend_project_invite(String send_project_invite) {
        this.send_project_invite = send_project_invite;
    }

    public void setSend_hiring_invite(String send_hiring_invite) {
        this.send_hiring_invite = send_hiring_invite;
    }

    public void setSend_campaign_invite(String send_campaign_invite) {
        this.send_campaign_invite = send_campaign_invite;
    }

    public void setSend_asset_invite(String send_asset_invite) {
        this.send_asset_invite = send_asset_invite;
    }

    public void setSend_forum_invite(String send_forum_invite) {
        this.send_forum_invite = send_forum_invite;
    }

    public void setSend_private_link(String send_private_link) {
        // A later call overwrites an earlier one, so the last value set is the one the check sees.
        this.send_private_link = send_private_link;
    }

    public void setSee_freelanceAd_invite(String see_freelanceAd_invite) {
        this.see_freelanceAd_invite = see_freelanceAd_invite;
    }

    public void setSee_project_invite(String see_project_invite) {
        this.see_project_invite = see_project_invite;
    }

    public void setSee_hiring_invite(String see_hiring_invite) {
        this.see_hiring_invite = see_hiring_invite;
    }

    public void setSee_campaign_invite(String see_campaign_invite) {
        this.see_campaign_invite = see_campaign_invite;
    }

    public void setSee_asset_invite(String see_asset_invite) {
        this.see_asset_invite = see_asset_invite;
    }

    public void setSee_forum_invite(String see_forum_invite) {
        this.see_forum_invite = see_forum_invite;
    }

    public void setSee_private_link(String see_private_link) {
        this.see_private_link = see_private_link;
    }

    public void setSend_project_proposal(String send_project_proposal) {
        this.send_project_proposal = send_project_proposal;
    }

    public void setSend_hiring_request(String send_hiring_request) {
        this.send_hiring_request = send_hiring_request;
    }

    public void setSee_project_proposal(String see_project_proposal) {
        this.see_project_proposal = see_project_proposal;
    }

    public void setSee_hiring_request(String see_hiring_request) {
        this.see_hiring_request = see_hiring_request;
    }

    public void setUpload_to_campaign(String upload_to_campaign) {
        this.upload_to_campaign = upload_to_campaign;
    }

    public void setSee_my_campaign_uploads(String see_my_campaign_uploads) {
        this.see_my_campaign_uploads = see_my_campaign_uploads;
    }

    public void setSee_my_charge(String see_my_charge) {
        this.see_my_charge = see_my_charge;
    }

    public void setSee_my_fund(String see_my_fund) {
        this.see_my_fund = see_my_fund;
    }

    public void setSee_my_buys(String see_my_buys) {
        this.see_my_buys = see_my_buys;
    }

    public void setSee_my_sales(String see_my_sales) {
        this.see_my_sales = see_my_sales;
    }

    public void setSee_faq(String see_faq) {
        this.see_faq = see_faq;
    }

    public void setSee_help(String see_help) {
        this.see_help = see_help;
    }

    public void setSee_regulations(String see_regulations) {
        this.see_regulations = see_regulations;
    }

    public void setSee_routines(String see_routines) {
        this.see_routines = see_routines;
    }

    public void setSee_user_ads(String see_user_ads) {
        this.see_user_ads = see_user_ads;
    }

    public void setGet_pending_ticket(String get_pending_ticket) {
        this.get_pending_ticket = get_pending_ticket;
    }

    public void setSearch_tickets(String search_tickets) {
        this.search_tickets = search_tickets;
    }

    public void setSet_banner(String set_banner) {
        this.set_banner = set_banner;
    }

    public void setSend_notification(String send_notification) {
        this.send_notification = send_notification;
    }

    public void setBypass_unavailable_present_file_service(String bypass_unavailable_present_file_service) {
        // Passing null here clears a previously stored "yes", after which the matching check
        // returns false.
        this.bypass_unavailable_present_file_service = bypass_unavailable_present_file_service;
    }


    // Each access value is "yes", "no" or "verify"; "verify" applies only when the flag is set.
    public boolean is_password_required(boolean is_suspected_user) {
        // Trace for "verify": the first equals fails, the not-"no" test passes and the "verify"
        // test passes, so the result equals is_suspected_user. For "no", the right-hand side stops
        // at its first test and the result is false. For null, Objects.equals returns false on
        // every comparison, so the result is false and no NullPointerException occurs.
        return (Objects.equals(password_required, "yes")) || ((!Objects.equals(password_required, "no")) && (Objects.equals(password_required, "verify")) && is_suspected_user);
    }

    public boolean can_edit_profile(boolean is_suspected_user) {
        // Only the exact strings "yes" and "verify" can produce true, and "verify" also needs the
        // caller's argument to be true.
        return (Objects.equals(edit_profile, "yes")) || ((!Objects.equals(edit_profile, "no")) && (Objects.equals(edit_profile, "verify")) && is_suspected_user);
    }

    public boolean can_edit_privates(boolean is_suspected_user) {
        // With edit_privates set to "verify" and false passed in, the first test fails and so does
        // the last conjunct, giving false. The same object returns true when called again with
        // true.
        return (Objects.equals(edit_privates, "yes")) || ((!Objects.equals(edit_privates, "no")) && (Objects.equals(edit_privates, "verify")) && is_suspected_user);
    }

    public boolean can_request_company_registration(boolean is_suspected_user) {
        // The argument matters only when the stored value is "verify". For "yes", the first
        // operand short-circuits the rest and the argument is ignored.
        return (Objects.equals(request_company_registration, "yes")) || ((!Objects.equals(request_company_registration, "no")) && (Objects.equals(request_company_registration, "verify")) && is_suspected_user);
    }

    public boolean can_request_charity_registration(boolean is_suspected_user) {
        // A value such as "maybe" passes the not-"no" test but fails the "verify" test, so it
        // yields false for either argument.
        return (Objects.equals(request_charity_registration, "yes")) || ((!Objects.equals(request_charity_registration, "no")) && (Objects.equals(request_charity_registration, "verify")) && is_suspected_user);
    }

    public boolean can_register_ads(boolean is_suspected_user) {
        // Nothing is cached. Each call re-reads register_ads, so a setter call between two checks
        // changes the second answer.
        return (Objects.equals(register_ads, "yes")) || ((!Objects.equals(register_ads, "no")) && (Objects.equals(register_ads, "verify")) && is_suspected_user);
    }

    public boolean can_edit_freelance_ad(boolean is_suspected_user) {
        // For "YES" in upper case all three equals calls fail and the result is false, because
        // matching is exact.
        return (Objects.equals(edit_freelance_ad, "yes")) || ((!Objects.equals(edit_freelance_ad, "no")) && (Objects.equals(edit_freelance_ad, "verify")) && is_suspected_user);
    }

    public boolean can_edit_project(boolean is_suspected_user) {
        // Returns true for "yes" whatever the argument, so passing false never restricts a value
        // stored as "yes".
        return (Objects.equals(edit_project, "yes")) || ((!Objects.equals(edit_project, "no")) && (Objects.equals(edit_project, "verify")) && is_suspected_user);
    }

    public boolean can_edit_hiring(boolean is_suspected_user) {
        // In the state right after construction, edit_hiring is null, every comparison is false,
        // and the method returns false.
        return (Objects.equals(edit_hiring, "yes")) || ((!Objects.equals(edit_hiring, "no")) && (Objects.equals(edit_hiring, "verify")) && is_suspected_user);
    }

    public boolean can_edit_asset(boolean is_suspected_user) {
        // The argument is read only in the last conjunct, so it has no effect unless edit_asset
        // equals "verify".
        return (Objects.equals(edit_asset, "yes")) || ((!Objects.equals(edit_asset, "no")) && (Objects.equals(edit_asset, "verify")) && is_suspected_user);
    }

    public boolean can_edit_portfolio(boolean is_suspected_user) {
        // Reads only edit_portfolio. attach_portfolio is a separate field with its own check, so
        // granting one leaves the other unchanged.
        return (Objects.equals(edit_portfolio, "yes")) || ((!Objects.equals(edit_portfolio, "no")) && (Objects.equals(edit_portfolio, "verify")) && is_suspected_user);
    }

    public boolean can_attach_portfolio(boolean is_suspected_user) {
        // Independent of can_edit_portfolio. For example, edit "yes" with attach "no" makes the
        // previous check pass while this one returns false.
        return (Objects.equals(attach_portfolio, "yes")) || ((!Objects.equals(attach_portfolio, "no")) && (Objects.equals(attach_portfolio, "verify")) && is_suspected_user);
    }

    public boolean can_edit_campaign(boolean is_suspected_user) {
        // Results for edit_campaign: "yes" gives true, "verify" gives the argument, and "no", null
        // or any other text gives false.
        return (Objects.equals(edit_campaign, "yes")) || ((!Objects.equals(edit_campaign, "no")) && (Objects.equals(edit_campaign, "verify")) && is_suspected_user);
    }

    public boolean can_edit_need(boolean is_suspected_user) {
        // Reads edit_need alone. Its setter appears after setEdit_blog, but that order has no
        // effect on this result.
        return (Objects.equals(edit_need, "yes")) || ((!Objects.equals(edit_need, "no")) && (Objects.equals(edit_need, "verify")) && is_suspected_user);
    }

    public boolean can_edit_blog(boolean is_suspected_user) {
        // With "verify" and true, the first comparison fails and the second operand succeeds on
        // its last conjunct, returning true.
        return (Objects.equals(edit_blog, "yes")) || ((!Objects.equals(edit_blog, "no")) && (Objects.equals(edit_blog, "verify")) && is_suspected_user);
    }

    public boolean can_edit_forum(boolean is_suspected_user) {
        // Applies the three-way rule to edit_forum only. No method in this class combines several
        // fields into one answer.
        return (Objects.equals(edit_forum, "yes")) || ((!Objects.equals(edit_forum, "no")) && (Objects.equals(edit_forum, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_ads(boolean is_suspected_user) {
        // Reads see_my_ads, which is independent of see_my_freelance_ads and the other see_my_
        // fields checked below.
        return (Objects.equals(see_my_ads, "yes")) || ((!Objects.equals(see_my_ads, "no")) && (Objects.equals(see_my_ads, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_freelance_ads(boolean is_suspected_user) {
        // With "no", the left operand fails and the not-"no" test ends the right operand at once,
        // returning false.
        return (Objects.equals(see_my_freelance_ads, "yes")) || ((!Objects.equals(see_my_freelance_ads, "no")) && (Objects.equals(see_my_freelance_ads, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_projects(boolean is_suspected_user) {
        // A pure function of see_my_projects and the argument. It has no side effects, so repeated
        // calls are harmless.
        return (Objects.equals(see_my_projects, "yes")) || ((!Objects.equals(see_my_projects, "no")) && (Objects.equals(see_my_projects, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_hirings(boolean is_suspected_user) {
        // Since see_my_hirings has no getter, this check is the only way code outside the class
        // can observe it.
        return (Objects.equals(see_my_hirings, "yes")) || ((!Objects.equals(see_my_hirings, "no")) && (Objects.equals(see_my_hirings, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_needs(boolean is_suspected_user) {
        // Reads see_my_needs. A value of "verify" with false passed in gives false, and with true
        // it gives true.
        return (Objects.equals(see_my_needs, "yes")) || ((!Objects.equals(see_my_needs, "no")) && (Objects.equals(see_my_needs, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_assets(boolean is_suspected_user) {
        // Null see_my_assets returns false, so forgetting to call its setter denies this check.
        return (Objects.equals(see_my_assets, "yes")) || ((!Objects.equals(see_my_assets, "no")) && (Objects.equals(see_my_assets, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_campaigns(boolean is_suspected_user) {
        // Returns true for "yes" even when false is passed, because the first operand decides
        // alone.
        return (Objects.equals(see_my_campaigns, "yes")) || ((!Objects.equals(see_my_campaigns, "no")) && (Objects.equals(see_my_campaigns, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_blogs(boolean is_suspected_user) {
        // Any text other than "yes" or "verify", including "no", gives false for see_my_blogs.
        return (Objects.equals(see_my_blogs, "yes")) || ((!Objects.equals(see_my_blogs, "no")) && (Objects.equals(see_my_blogs, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_forums(boolean is_suspected_user) {
        // Reads see_my_forums only. Its answer does not depend on can_edit_forum.
        return (Objects.equals(see_my_forums, "yes")) || ((!Objects.equals(see_my_forums, "no")) && (Objects.equals(see_my_forums, "verify")) && is_suspected_user);
    }

    public boolean can_send_freelanceAd_invite(boolean is_suspected_user) {
        // The mixed-case field name send_freelanceAd_invite is matched by its setter, but the
        // stored value is still compared case-sensitively.
        return (Objects.equals(send_freelanceAd_invite, "yes")) || ((!Objects.equals(send_freelanceAd_invite, "no")) && (Objects.equals(send_freelanceAd_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_project_invite(boolean is_suspected_user) {
        // For send_project_invite = "verify" the result is exactly the argument, because the first
        // two tests pass or fail independently of it.
        return (Objects.equals(send_project_invite, "yes")) || ((!Objects.equals(send_project_invite, "no")) && (Objects.equals(send_project_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_hiring_invite(boolean is_suspected_user) {
        // Sending and seeing hiring invites are separate fields, so this result says nothing about
        // can_see_hiring_invite.
        return (Objects.equals(send_hiring_invite, "yes")) || ((!Objects.equals(send_hiring_invite, "no")) && (Objects.equals(send_hiring_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_campaign_invite(boolean is_suspected_user) {
        // Reads send_campaign_invite. A trailing space in "yes " makes every comparison fail and
        // the result false.
        return (Objects.equals(send_campaign_invite, "yes")) || ((!Objects.equals(send_campaign_invite, "no")) && (Objects.equals(send_campaign_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_asset_invite(boolean is_suspected_user) {
        // Same evaluation over send_asset_invite: "yes" gives true, "verify" gives the argument,
        // and anything else gives false.
        return (Objects.equals(send_asset_invite, "yes")) || ((!Objects.equals(send_asset_invite, "no")) && (Objects.equals(send_asset_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_forum_invite(boolean is_suspected_user) {
        // Reads send_forum_invite and nothing else. Calls in any order give the same answer for
        // the same stored value and argument.
        return (Objects.equals(send_forum_invite, "yes")) || ((!Objects.equals(send_forum_invite, "no")) && (Objects.equals(send_forum_invite, "verify")) && is_suspected_user);
    }

    public boolean can_send_private_link(boolean is_suspected_user) {
        // Independent of can_see_private_link, which reads see_private_link.
        return (Objects.equals(send_private_link, "yes")) || ((!Objects.equals(send_private_link, "no")) && (Objects.equals(send_private_link, "verify")) && is_suspected_user);
    }

    public boolean can_send_project_proposal(boolean is_suspected_user) {
        // Sending a proposal and seeing proposals are separate fields. can_see_project_proposal
        // reads see_project_proposal, not this one.
        return (Objects.equals(send_project_proposal, "yes")) || ((!Objects.equals(send_project_proposal, "no")) && (Objects.equals(send_project_proposal, "verify")) && is_suspected_user);
    }

    public boolean can_send_hiring_request(boolean is_suspected_user) {
        // A null send_hiring_request gives false for both argument values.
        return (Objects.equals(send_hiring_request, "yes")) || ((!Objects.equals(send_hiring_request, "no")) && (Objects.equals(send_hiring_request, "verify")) && is_suspected_user);
    }

    public boolean can_see_freelanceAd_invite(boolean is_suspected_user) {
        // Reads see_freelanceAd_invite. Changing send_freelanceAd_invite does not affect this
        // result.
        return (Objects.equals(see_freelanceAd_invite, "yes")) || ((!Objects.equals(see_freelanceAd_invite, "no")) && (Objects.equals(see_freelanceAd_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_project_invite(boolean is_suspected_user) {
        // With "verify" and false passed in, the last conjunct fails and the method returns false.
        return (Objects.equals(see_project_invite, "yes")) || ((!Objects.equals(see_project_invite, "no")) && (Objects.equals(see_project_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_hiring_invite(boolean is_suspected_user) {
        // Returns true for "yes" without reading the argument.
        return (Objects.equals(see_hiring_invite, "yes")) || ((!Objects.equals(see_hiring_invite, "no")) && (Objects.equals(see_hiring_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_campaign_invite(boolean is_suspected_user) {
        // Reads see_campaign_invite only. Campaign upload permissions are checked separately
        // below.
        return (Objects.equals(see_campaign_invite, "yes")) || ((!Objects.equals(see_campaign_invite, "no")) && (Objects.equals(see_campaign_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_asset_invite(boolean is_suspected_user) {
        // Lowercase matching is exact: "Verify" with a capital letter gives false even when true
        // is passed.
        return (Objects.equals(see_asset_invite, "yes")) || ((!Objects.equals(see_asset_invite, "no")) && (Objects.equals(see_asset_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_forum_invite(boolean is_suspected_user) {
        // Evaluates see_forum_invite by the same three-way rule, and with no side effects.
        return (Objects.equals(see_forum_invite, "yes")) || ((!Objects.equals(see_forum_invite, "no")) && (Objects.equals(see_forum_invite, "verify")) && is_suspected_user);
    }

    public boolean can_see_private_link(boolean is_suspected_user) {
        // Null see_private_link, the default, gives false.
        return (Objects.equals(see_private_link, "yes")) || ((!Objects.equals(see_private_link, "no")) && (Objects.equals(see_private_link, "verify")) && is_suspected_user);
    }

    public boolean can_see_project_proposal(boolean is_suspected_user) {
        // Reads see_project_proposal, which is separate from send_project_proposal checked above.
        return (Objects.equals(see_project_proposal, "yes")) || ((!Objects.equals(see_project_proposal, "no")) && (Objects.equals(see_project_proposal, "verify")) && is_suspected_user);
    }

    public boolean can_see_hiring_request(boolean is_suspected_user) {
        // Reads see_hiring_request. "yes" gives true and "no" gives false regardless of the
        // argument.
        return (Objects.equals(see_hiring_request, "yes")) || ((!Objects.equals(see_hiring_request, "no")) && (Objects.equals(see_hiring_request, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_campaign_uploads(boolean is_suspected_user) {
        // Placed before can_upload_to_campaign although its field is declared after
        // upload_to_campaign. Method order has no effect on any result.
        return (Objects.equals(see_my_campaign_uploads, "yes")) || ((!Objects.equals(see_my_campaign_uploads, "no")) && (Objects.equals(see_my_campaign_uploads, "verify")) && is_suspected_user);
    }

    public boolean can_upload_to_campaign(boolean is_suspected_user) {
        // Reads upload_to_campaign alone. Being allowed to upload does not imply being allowed to
        // see one's own uploads.
        return (Objects.equals(upload_to_campaign, "yes")) || ((!Objects.equals(upload_to_campaign, "no")) && (Objects.equals(upload_to_campaign, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_charge(boolean is_suspected_user) {
        // Reads see_my_charge, independent of see_my_fund, which has its own check below.
        return (Objects.equals(see_my_charge, "yes")) || ((!Objects.equals(see_my_charge, "no")) && (Objects.equals(see_my_charge, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_fund(boolean is_suspected_user) {
        // With "verify", the result follows the argument. With null or "no", it is false.
        return (Objects.equals(see_my_fund, "yes")) || ((!Objects.equals(see_my_fund, "no")) && (Objects.equals(see_my_fund, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_buys(boolean is_suspected_user) {
        // Buys and sales are separate fields, so see_my_buys = "yes" leaves can_see_my_sales
        // unchanged.
        return (Objects.equals(see_my_buys, "yes")) || ((!Objects.equals(see_my_buys, "no")) && (Objects.equals(see_my_buys, "verify")) && is_suspected_user);
    }

    public boolean can_see_my_sales(boolean is_suspected_user) {
        // Reads see_my_sales. Any unexpected string yields false rather than an exception.
        return (Objects.equals(see_my_sales, "yes")) || ((!Objects.equals(see_my_sales, "no")) && (Objects.equals(see_my_sales, "verify")) && is_suspected_user);
    }

    public boolean can_see_faq(boolean is_suspected_user) {
        // Even general pages such as this one return false when see_faq was never set, because
        // null fails every comparison.
        return (Objects.equals(see_faq, "yes")) || ((!Objects.equals(see_faq, "no")) && (Objects.equals(see_faq, "verify")) && is_suspected_user);
    }

    public boolean can_see_help(boolean is_suspected_user) {
        // Reads see_help only. "yes" short-circuits the rest of the expression.
        return (Objects.equals(see_help, "yes")) || ((!Objects.equals(see_help, "no")) && (Objects.equals(see_help, "verify")) && is_suspected_user);
    }

    public boolean can_see_regulations(boolean is_suspected_user) {
        // Reads see_regulations. With "verify" and true passed in, the second operand returns
        // true.
        return (Objects.equals(see_regulations, "yes")) || ((!Objects.equals(see_regulations, "no")) && (Objects.equals(see_regulations, "verify")) && is_suspected_user);
    }

    public boolean can_see_routines(boolean is_suspected_user) {
        // Reads see_routines by the same rule. No default other than false applies.
        return (Objects.equals(see_routines, "yes")) || ((!Objects.equals(see_routines, "no")) && (Objects.equals(see_routines, "verify")) && is_suspected_user);
    }

    public boolean can_see_user_ads(boolean is_suspected_user) {
        // Reads see_user_ads, which is a separate field from see_my_ads checked earlier.
        return (Objects.equals(see_user_ads, "yes")) || ((!Objects.equals(see_user_ads, "no")) && (Objects.equals(see_user_ads, "verify")) && is_suspected_user);
    }

    public boolean can_get_pending_ticket(boolean is_suspected_user) {
        // Reads get_pending_ticket. "no" gives false for either argument.
        return (Objects.equals(get_pending_ticket, "yes")) || ((!Objects.equals(get_pending_ticket, "no")) && (Objects.equals(get_pending_ticket, "verify")) && is_suspected_user);
    }

    public boolean can_search_tickets(boolean is_suspected_user) {
        // Independent of can_get_pending_ticket, so one may be true while the other is false.
        return (Objects.equals(search_tickets, "yes")) || ((!Objects.equals(search_tickets, "no")) && (Objects.equals(search_tickets, "verify")) && is_suspected_user);
    }

    public boolean can_set_banner(boolean is_suspected_user) {
        // Reads set_banner. Its setter is named setSet_banner because the field name already
        // starts with "set".
        return (Objects.equals(set_banner, "yes")) || ((!Objects.equals(set_banner, "no")) && (Objects.equals(set_banner, "verify")) && is_suspected_user);
    }

    public boolean can_send_notification(boolean is_suspected_user) {
        // With send_notification = "verify", a false argument gives false and a true argument
        // gives true.
        return (Objects.equals(send_notification, "yes")) || ((!Objects.equals(send_notification, "no")) && (Objects.equals(send_notification, "verify")) && is_suspected_user);
    }

    public boolean can_bypass_unavailable_present_file_service(boolean is_suspected_user) {
        // Last check, following the same pattern: "yes" gives true, "verify" follows the argument,
        // and null or any other value gives false.
        return (Objects.equals(bypass_unavailable_present_file_service, "yes")) || ((!Objects.equals(bypass_unavailable_present_file_service, "no")) && (Objects.equals(bypass_unavailable_present_file_service, "verify")) && is_suspected_user);
    }
}
