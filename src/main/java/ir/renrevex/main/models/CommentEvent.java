/*
 * Carries one event record: a type code, an operator and a target with their ids and images, the
 * operator's name, hide and confirm flags, introduction text, two data strings and two
 * creation-time strings. All of it is stored and returned as given through getters and setters,
 * with no checks and no value derived from another.
 */
package ir.renrevex.main.models;

public class CommentEvent {

    private long id;
    /**
     * The type code is a plain String. No set of allowed codes is enforced here, so any value,
     * including null, is accepted.
     */
    private String event_type_code;
    private long operator_id;
    /**
     * target_id and target_user_id are separate longs. Setting one does not fill the other, and
     * both start at 0.
     */
    private long target_id;
    private long target_user_id;
    /**
     * Only the operator has a name field. The target has an image but no name in this class.
     */
    private String operator_name;
    private String operator_image;
    private String target_image;
    /**
     * Both hidden flags and confirm start false and change only through their own setters. None of
     * them affects the others.
     */
    private boolean operator_hidden;
    private boolean target_hidden;
    private boolean confirm;
    private String introduction;
    /**
     * data and data_comment are opaque Strings. Nothing here parses or validates their content.
     */
    private String data;
    private String data_comment;
    /**
     * created_at_fa and created_ago are set independently. Nothing here recomputes created_ago
     * from created_at_fa, so the two can disagree if only one is updated.
     */
    private String created_at_fa;
    private String created_ago;


    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getEvent_type_code() {
        return event_type_code;
    }
    public void setEvent_type_code(String event_type_code) {
        this.event_type_code = event_type_code;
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
