/*
 * Holds one set of visibility, invitation and contact permission flags keyed by user_id, as a
 * mutable bean with paired getters and setters and no other behavior. Every flag is a nullable
 * Boolean, so each has three states: null until set, then true or false. The class applies no
 * default and no rule between flags, so callers decide how null is treated, and unboxing a null
 * flag in a boolean context throws NullPointerException.
 */
package ir.renrevex.main.models;

/**
 * No flag depends on another here; for example, allowing contact for not-verified users does not
 * force the verified-user flag to true, so any such ordering must be enforced by callers.
 */
public class CurrentUserPrivates {
    /**
     * A primitive long, so it reads 0 until setUser_id is called; nothing in this class checks the
     * value.
     */
    private long user_id;
    /**
     * Set and read independently of the list and details flags below.
     */
    private Boolean vitrin_allowed;
    /**
     * The name and photo flags come in list and details pairs, and all four are independent, so a
     * photo can be allowed in details while its list flag is false.
     */
    private Boolean name_list_allowed;
    private Boolean photo_list_allowed;
    private Boolean name_details_allowed;
    private Boolean photo_details_allowed;
    /**
     * Six invite flags, one per kind named in the field; nothing here requires a general invite
     * permission before a specific kind is set.
     */
    private Boolean freelanceAd_invite_allowed;
    private Boolean project_invite_allowed;
    private Boolean hiring_invite_allowed;
    private Boolean campaign_invite_allowed;
    private Boolean asset_invite_allowed;
    private Boolean forum_invite_allowed;
    /**
     * Contact, personal and message permissions each have four audience flags (not verified user,
     * verified user, company, charity), giving twelve independent values; a caller checking one
     * audience must pick the matching flag, since no combined check exists here.
     */
    private Boolean contact_allowed_not_verified_user;
    private Boolean contact_allowed_verified_user;
    private Boolean contact_allowed_company;
    private Boolean contact_allowed_charity;
    private Boolean personal_allowed_not_verified_user;
    private Boolean personal_allowed_verified_user;
    private Boolean personal_allowed_company;
    private Boolean personal_allowed_charity;
    private Boolean message_allowed_not_verified_user;
    private Boolean message_allowed_verified_user;
    private Boolean message_allowed_company;
    private Boolean message_allowed_charity;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null for an instance where this flag was never set; Boolean.TRUE.equals(...) treats
     * that null as false without throwing.
     */
    public Boolean getVitrin_allowed() {
        return vitrin_allowed;
    }

    public void setVitrin_allowed(Boolean vitrin_allowed) {
        this.vitrin_allowed = vitrin_allowed;
    }

    public Boolean getName_list_allowed() {
        return name_list_allowed;
    }

    public void setName_list_allowed(Boolean name_list_allowed) {
        this.name_list_allowed = name_list_allowed;
    }

    public Boolean getPhoto_list_allowed() {
        return photo_list_allowed;
    }

    public void setPhoto_list_allowed(Boolean photo_list_allowed) {
        this.photo_list_allowed = photo_list_allowed;
    }

    public Boolean getName_details_allowed() {
        return name_details_allowed;
    }

    public void setName_details_allowed(Boolean name_details_allowed) {
        this.name_details_allowed = name_details_allowed;
    }

    public Boolean getPhoto_details_allowed() {
        return photo_details_allowed;
    }

    public void setPhoto_details_allowed(Boolean photo_details_allowed) {
        this.photo_details_allowed = photo_details_allowed;
    }

    public Boolean getFreelanceAd_invite_allowed() {
        return freelanceAd_invite_allowed;
    }

    public void setFreelanceAd_invite_allowed(Boolean freelanceAd_invite_allowed) {
        this.freelanceAd_invite_allowed = freelanceAd_invite_allowed;
    }

    public Boolean getProject_invite_allowed() {
        return project_invite_allowed;
    }

    public void setProject_invite_allowed(Boolean project_invite_allowed) {
        this.project_invite_allowed = project_invite_allowed;
    }

    public Boolean getHiring_invite_allowed() {
        return hiring_invite_allowed;
    }

    public void setHiring_invite_allowed(Boolean hiring_invite_allowed) {
        this.hiring_invite_allowed = hiring_invite_allowed;
    }

    public Boolean getCampaign_invite_allowed() {
        return campaign_invite_allowed;
    }

    public void setCampaign_invite_allowed(Boolean campaign_invite_allowed) {
        this.campaign_invite_allowed = campaign_invite_allowed;
    }

    public Boolean getAsset_invite_allowed() {
        return asset_invite_allowed;
    }

    public void setAsset_invite_allowed(Boolean asset_invite_allowed) {
        this.asset_invite_allowed = asset_invite_allowed;
    }

    public Boolean getForum_invite_allowed() {
        return forum_invite_allowed;
    }

    public void setForum_invite_allowed(Boolean forum_invite_allowed) {
        this.forum_invite_allowed = forum_invite_allowed;
    }

    public Boolean getContact_allowed_not_verified_user() {
        return contact_allowed_not_verified_user;
    }

    /**
     * Stores any Boolean, including null, which puts the flag back into its unset state.
     */
    public void setContact_allowed_not_verified_user(Boolean contact_allowed_not_verified_user) {
        this.contact_allowed_not_verified_user = contact_allowed_not_verified_user;
    }

    public Boolean getContact_allowed_verified_user() {
        return contact_allowed_verified_user;
    }

    public void setContact_allowed_verified_user(Boolean contact_allowed_verified_user) {
        this.contact_allowed_verified_user = contact_allowed_verified_user;
    }

    public Boolean getContact_allowed_company() {
        return contact_allowed_company;
    }

    public void setContact_allowed_company(Boolean contact_allowed_company) {
        this.contact_allowed_company = contact_allowed_company;
    }

    public Boolean getContact_allowed_charity() {
        return contact_allowed_charity;
    }

    public void setContact_allowed_charity(Boolean contact_allowed_charity) {
        this.contact_allowed_charity = contact_allowed_charity;
    }

    public Boolean getPersonal_allowed_not_verified_user() {
        return personal_allowed_not_verified_user;
    }

    public void setPersonal_allowed_not_verified_user(Boolean personal_allowed_not_verified_user) {
        this.personal_allowed_not_verified_user = personal_allowed_not_verified_user;
    }

    public Boolean getPersonal_allowed_verified_user() {
        return personal_allowed_verified_user;
    }

    public void setPersonal_allowed_verified_user(Boolean personal_allowed_verified_user) {
        this.personal_allowed_verified_user = personal_allowed_verified_user;
    }

    public Boolean getPersonal_allowed_company() {
        return personal_allowed_company;
    }

    public void setPersonal_allowed_company(Boolean personal_allowed_company) {
        this.personal_allowed_company = personal_allowed_company;
    }

    public Boolean getPersonal_allowed_charity() {
        return personal_allowed_charity;
    }

    public void setPersonal_allowed_charity(Boolean personal_allowed_charity) {
        this.personal_allowed_charity = personal_allowed_charity;
    }

    public Boolean getMessage_allowed_not_verified_user() {
        return message_allowed_not_verified_user;
    }

    public void setMessage_allowed_not_verified_user(Boolean message_allowed_not_verified_user) {
        this.message_allowed_not_verified_user = message_allowed_not_verified_user;
    }

    public Boolean getMessage_allowed_verified_user() {
        return message_allowed_verified_user;
    }

    public void setMessage_allowed_verified_user(Boolean message_allowed_verified_user) {
        this.message_allowed_verified_user = message_allowed_verified_user;
    }

    public Boolean getMessage_allowed_company() {
        return message_allowed_company;
    }

    public void setMessage_allowed_company(Boolean message_allowed_company) {
        this.message_allowed_company = message_allowed_company;
    }

    public Boolean getMessage_allowed_charity() {
        return message_allowed_charity;
    }

    /**
     * Like the other setters, it stores the reference directly and does no validation.
     */
    public void setMessage_allowed_charity(Boolean message_allowed_charity) {
        this.message_allowed_charity = message_allowed_charity;
    }
}
