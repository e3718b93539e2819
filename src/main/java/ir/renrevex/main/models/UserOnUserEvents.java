/*
 * Carries five independent Boolean flags. Two have no direction in their names, and three have
 * names that pair an operator with a target in one direction or the other. Each flag is null until
 * its setter runs, and each setter touches only its own field. A caller must therefore handle null
 * for every flag it unboxes.
 */
package ir.renrevex.main.models;

public class UserOnUserEvents {

    private Boolean bookmark_is_active;
    /**
     * block_is_active and operator_blocked_by_target are separate fields with nothing linking
     * them, so each must be set on its own and both may be true together.
     */
    private Boolean block_is_active;

    /**
     * target_reported_by_operator and operator_reported_by_target likewise change independently;
     * setting one never updates the other.
     */
    private Boolean target_reported_by_operator;
    private Boolean operator_blocked_by_target;
    private Boolean operator_reported_by_target;

    public Boolean getBookmark_is_active() {
        return bookmark_is_active;
    }

    public void setBookmark_is_active(Boolean bookmark_is_active) {
        this.bookmark_is_active = bookmark_is_active;
    }

    public Boolean getBlock_is_active() {
        return block_is_active;
    }

    public void setBlock_is_active(Boolean block_is_active) {
        this.block_is_active = block_is_active;
    }

    public Boolean getTarget_reported_by_operator() {
        return target_reported_by_operator;
    }

    public void setTarget_reported_by_operator(Boolean target_reported_by_operator) {
        this.target_reported_by_operator = target_reported_by_operator;
    }

    public Boolean getOperator_blocked_by_target() {
        return operator_blocked_by_target;
    }

    public void setOperator_blocked_by_target(Boolean operator_blocked_by_target) {
        this.operator_blocked_by_target = operator_blocked_by_target;
    }

    public Boolean getOperator_reported_by_target() {
        return operator_reported_by_target;
    }

    public void setOperator_reported_by_target(Boolean operator_reported_by_target) {
        this.operator_reported_by_target = operator_reported_by_target;
    }
}
