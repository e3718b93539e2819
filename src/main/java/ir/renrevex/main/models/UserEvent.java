/*
 * Holds one event record as plain mutable state: ids of an operator, a target and a target user,
 * display names, per-kind image and introduction strings, three visibility and seen flags, and
 * paired timestamp strings. Every field is private and is reached only through a get/set pair that
 * reads or overwrites it directly, with no validation, conversion or cross-field checks. Callers
 * may therefore set fields in any order, and the object holds whatever was last written. No
 * constructor is declared, so a new instance starts with every long at 0, every boolean false and
 * every String null.
 */
package ir.renrevex.main.models;

/**
 * No equals, hashCode or toString is declared, so two instances with identical fields still
 * compare unequal and hash by identity; as HashSet members or map keys they match only by
 * reference.
 */
public class UserEvent {

    /**
     * id stays 0 until setId is called, so this class cannot tell 0 apart from an unset id.
     */
    private long id;
    /**
     * The three ids are independent longs; nothing here ties target_user_id to target_id or keeps
     * operator_id different from either.
     */
    private long operator_id;
    private long target_id;
    private long target_user_id;
    private String operator_name;
    private String target_user_name;
    private String target_user_role_code;
    /**
     * These three flags are stored separately and never affect each other; for example, setting
     * target_hidden to true leaves target_seen unchanged.
     */
    private boolean target_seen;
    private boolean operator_hidden;
    private boolean target_hidden;
    /**
     * data and data_comment are free text; the setters accept null or empty strings and nothing
     * here parses them.
     */
    private String data;
    private String data_comment;
    /**
     * subject and subject_en are two separate values, so updating one does not change the other.
     */
    private String subject;
    private String subject_en;
    /**
     * Each operator_*_image field holds its own string and nothing here picks among them; a caller
     * reading one slot sees null if only a different slot was filled.
     */
    private String operator_asset_image;
    private String operator_freelanceAd_image;
    private String operator_image;
    private String operator_hiring_image;
    private String operator_campaign_image;
    private String operator_forum_image;
    private String target_image;
    /**
     * target_image_location and target_image are not combined by this class; any joining of the
     * two is left to the caller.
     */
    private String target_image_location;
    private String operator_project_image;
    /**
     * introduction and the operator_*_introduction fields below follow the same rule as the
     * images: each is written only by its own setter.
     */
    private String introduction;
    private String operator_asset_introduction;
    private String operator_freelanceAd_introduction;
    private String operator_project_introduction;
    private String operator_hiring_introduction;
    private String operator_campaign_introduction;
    private String operator_forum_introduction;
    /**
     * operator_verified and target_user_verified are primitive booleans, so a value that was never
     * set reads as false rather than null.
     */
    private boolean operator_verified;
    private boolean target_user_verified;
    /**
     * The time fields are plain strings with no parsing; updated_time and updated_at_fa, like
     * created_time and created_at_fa, are set independently and can disagree.
     */
    private String updated_time;
    private String updated_at_fa;
    private String created_time;
    private String created_at_fa;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Accessor names keep the underscores of the fields, so bean-style introspection derives
     * property names such as operator_id from getOperator_id.
     */
    public long getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(long operator_id) {
        this.operator_id = operator_id;
    }

    public long getTarget_id() {
        return target_id;
    }

    public void setTarget_id(long target_id) {
        this.target_id = target_id;
    }

    public long getTarget_user_id() {
        return target_user_id;
    }

    public void setTarget_user_id(long target_user_id) {
        this.target_user_id = target_user_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getTarget_user_name() {
        return target_user_name;
    }

    public void setTarget_user_name(String target_user_name) {
        this.target_user_name = target_user_name;
    }

    public String getTarget_user_role_code() {
        return target_user_role_code;
    }

    public void setTarget_user_role_code(String target_user_role_code) {
        this.target_user_role_code = target_user_role_code;
    }

    /**
     * Boolean getters use the get prefix instead of is; JavaBeans introspection accepts either for
     * a primitive boolean, so the property still reads as target_seen.
     */
    public boolean getTarget_seen() {
        return target_seen;
    }

    public void setTarget_seen(boolean target_seen) {
        this.target_seen = target_seen;
    }

    public boolean getOperator_hidden() {
        return operator_hidden;
    }

    public void setOperator_hidden(boolean operator_hidden) {
        this.operator_hidden = operator_hidden;
    }

    public boolean getTarget_hidden() {
        return target_hidden;
    }

    public void setTarget_hidden(boolean target_hidden) {
        this.target_hidden = target_hidden;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData_comment() {
        return data_comment;
    }

    public void setData_comment(String data_comment) {
        this.data_comment = data_comment;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject_en() {
        return subject_en;
    }

    public void setSubject_en(String subject_en) {
        this.subject_en = subject_en;
    }

    public String getOperator_asset_image() {
        return operator_asset_image;
    }

    public void setOperator_asset_image(String operator_asset_image) {
        this.operator_asset_image = operator_asset_image;
    }

    public String getOperator_freelanceAd_image() {
        return operator_freelanceAd_image;
    }

    public void setOperator_freelanceAd_image(String operator_freelanceAd_image) {
        this.operator_freelanceAd_image = operator_freelanceAd_image;
    }

    public String getOperator_image() {
        return operator_image;
    }

    public void setOperator_image(String operator_image) {
        this.operator_image = operator_image;
    }

    public String getOperator_hiring_image() {
        return operator_hiring_image;
    }

    public void setOperator_hiring_image(String operator_hiring_image) {
        this.operator_hiring_image = operator_hiring_image;
    }

    public String getOperator_campaign_image() {
        return operator_campaign_image;
    }

    public void setOperator_campaign_image(String operator_campaign_image) {
        this.operator_campaign_image = operator_campaign_image;
    }

    public String getOperator_forum_image() {
        return operator_forum_image;
    }

    public void setOperator_forum_image(String operator_forum_image) {
        this.operator_forum_image = operator_forum_image;
    }

    public String getTarget_image() {
        return target_image;
    }

    public void setTarget_image(String target_image) {
        this.target_image = target_image;
    }

    public String getTarget_image_location() {
        return target_image_location;
    }

    public void setTarget_image_location(String target_image_location) {
        this.target_image_location = target_image_location;
    }

    public String getOperator_project_image() {
        return operator_project_image;
    }

    public void setOperator_project_image(String operator_project_image) {
        this.operator_project_image = operator_project_image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOperator_asset_introduction() {
        return operator_asset_introduction;
    }

    public void setOperator_asset_introduction(String operator_asset_introduction) {
        this.operator_asset_introduction = operator_asset_introduction;
    }

    public String getOperator_freelanceAd_introduction() {
        return operator_freelanceAd_introduction;
    }

    public void setOperator_freelanceAd_introduction(String operator_freelanceAd_introduction) {
        this.operator_freelanceAd_introduction = operator_freelanceAd_introduction;
    }

    public String getOperator_project_introduction() {
        return operator_project_introduction;
    }

    public void setOperator_project_introduction(String operator_project_introduction) {
        this.operator_project_introduction = operator_project_introduction;
    }

    public String getOperator_hiring_introduction() {
        return operator_hiring_introduction;
    }

    public void setOperator_hiring_introduction(String operator_hiring_introduction) {
        this.operator_hiring_introduction = operator_hiring_introduction;
    }

    public String getOperator_campaign_introduction() {
        return operator_campaign_introduction;
    }

    public void setOperator_campaign_introduction(String operator_campaign_introduction) {
        this.operator_campaign_introduction = operator_campaign_introduction;
    }

    public String getOperator_forum_introduction() {
        return operator_forum_introduction;
    }

    public void setOperator_forum_introduction(String operator_forum_introduction) {
        this.operator_forum_introduction = operator_forum_introduction;
    }

    public boolean getOperator_verified() {
        return operator_verified;
    }

    public void setOperator_verified(boolean operator_verified) {
        this.operator_verified = operator_verified;
    }

    public boolean getTarget_user_verified() {
        return target_user_verified;
    }

    public void setTarget_user_verified(boolean target_user_verified) {
        this.target_user_verified = target_user_verified;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public String getUpdated_at_fa() {
        return updated_at_fa;
    }

    public void setUpdated_at_fa(String updated_at_fa) {
        this.updated_at_fa = updated_at_fa;
    }

    /**
     * setUpdated_time sits after the updated_at_fa pair but writes only updated_time; the order of
     * accessors in the class has no effect.
     */
    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_at_fa() {
        return created_at_fa;
    }

    /**
     * Like every setter here, this overwrites the field without returning the old value, so no
     * change history is kept.
     */
    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }
}
