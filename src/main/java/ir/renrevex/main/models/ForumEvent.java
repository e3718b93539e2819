/*
 * Holds one forum event record (acting and target ids, display name and images, visibility and
 * confirm flags, payload text and pre-formatted creation times) as a mutable bean with paired
 * getters and setters and no logic. The ids start at 0 and the flags at false because they are
 * primitives, while the strings start null until set.
 */
package ir.renrevex.main.models;

public class ForumEvent {
    /**
     * All four ids are primitive longs, so 0 stands for both an unset id and a real 0, and no
     * relation between target_id and target_user_id is checked.
     */
    private long id;
    private long operator_id;
    private long target_id;
    private long target_user_id;
    private String operator_name;
    private String operator_image;
    /**
     * The hidden and confirm flags are primitive, so they read false until set; their getters use
     * the get prefix rather than is.
     */
    private boolean operator_hidden;
    private boolean target_hidden;
    private boolean confirm;
    private String introduction;
    private String target_image;
    /**
     * data and data_comment are stored as raw strings; nothing here parses any structure inside
     * them.
     */
    private String data;
    private String data_comment;
    /**
     * Both creation-time strings are stored already formatted, and the class keeps no timestamp to
     * recompute created_ago, so it stays exactly as set even as time passes.
     */
    private String created_at_fa;
    private String created_ago;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getOperator_image() {
        return operator_image;
    }

    public void setOperator_image(String operator_image) {
        this.operator_image = operator_image;
    }

    /**
     * Returns the primitive flag, which is never null, unlike the Boolean flags in the user
     * models.
     */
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

    public boolean getConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTarget_image() {
        return target_image;
    }

    public void setTarget_image(String target_image) {
        this.target_image = target_image;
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

    public String getCreated_at_fa() {
        return created_at_fa;
    }

    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }

    public String getCreated_ago() {
        return created_ago;
    }

    public void setCreated_ago(String created_ago) {
        this.created_ago = created_ago;
    }
}
