/*
 * Holds a snapshot of ticket counts as plain int fields, one per queue and state, read and written
 * only through matched getter and setter pairs. Nothing is computed here: each setter stores its
 * argument unchanged and each getter returns the last stored value, so any total, difference or
 * ratio is left to the caller. Most queues are counted as a pending and open pair, while the
 * technical and editorial queues use a no_seen and seen pair instead. No call order is required,
 * and a field that was never set reads as 0.
 */
package ir.renrevex.main.models;

/**
 * The class declares no constructor, so only the implicit no-argument one exists and every count
 * starts at 0. An instance is filled one field at a time through the setters, and the fields are
 * not kept consistent with each other.
 */
public class TicketsStatistics {
    /**
     * Support has a single pending/open pair with no sub-category. Each department group that
     * follows instead starts with its own support_referred pair.
     */
    private int support_pending_count;
    private int support_open_count;
    private int inspection_support_referred_pending_count;
    private int inspection_support_referred_open_count;
    private int inspection_report_pending_count;
    private int inspection_report_open_count;
    private int inspection_copyright_pending_count;
    private int inspection_copyright_open_count;
    /**
     * The evaluation group is the largest, with five pending/open pairs (support_referred,
     * company_registration, charity_registration, campaign_license, campaign_checkout), which
     * makes ten fields.
     */
    private int evaluation_support_referred_pending_count;
    private int evaluation_support_referred_open_count;
    private int evaluation_company_registration_pending_count;
    private int evaluation_company_registration_open_count;
    private int evaluation_charity_registration_pending_count;
    private int evaluation_charity_registration_open_count;
    private int evaluation_campaign_license_pending_count;
    private int evaluation_campaign_license_open_count;
    /**
     * This campaign checkout pair belongs to the evaluation group and is separate from the
     * accounting campaign checkout pair further down. Setting one never changes the other.
     */
    private int evaluation_campaign_checkout_pending_count;
    private int evaluation_campaign_checkout_open_count;
    /**
     * The accounting group has three pending/open pairs (support_referred,
     * campaign_winners_checkout, campaign_checkout).
     */
    private int accounting_support_referred_pending_count;
    private int accounting_support_referred_open_count;
    private int accounting_campaign_winners_checkout_pending_count;
    private int accounting_campaign_winners_checkout_open_count;
    private int accounting_campaign_checkout_pending_count;
    private int accounting_campaign_checkout_open_count;
    /**
     * From here on the pairs are split by no_seen and seen rather than by pending and open.
     * Technical and editorial therefore do not follow the state naming used above.
     */
    private int technical_no_seen_count;
    private int technical_seen_count;


    private int editorial_no_seen_count;
    private int editorial_seen_count;

    /**
     * The accessor names keep the field's underscores. Under JavaBeans naming rules,
     * getSupport_pending_count maps to the property support_pending_count rather than a camel-case
     * name.
     */
    public int getSupport_pending_count() {
        return support_pending_count;
    }

    /**
     * The argument is not checked, so negative values are stored as given. A later call replaces
     * the earlier value instead of adding to it: setSupport_pending_count(5) followed by
     * setSupport_pending_count(2) leaves 2.
     */
    public void setSupport_pending_count(int support_pending_count) {
        this.support_pending_count = support_pending_count;
    }

    public int getSupport_open_count() {
        return support_open_count;
    }

    public void setSupport_open_count(int support_open_count) {
        this.support_open_count = support_open_count;
    }

    /**
     * Referred counts are kept per department. The inspection, evaluation and accounting
     * support_referred fields are three independent values, not views of one shared number.
     */
    public int getInspection_support_referred_pending_count() {
        return inspection_support_referred_pending_count;
    }

    public void setInspection_support_referred_pending_count(int inspection_support_referred_pending_count) {
        this.inspection_support_referred_pending_count = inspection_support_referred_pending_count;
    }

    public int getInspection_support_referred_open_count() {
        return inspection_support_referred_open_count;
    }

    public void setInspection_support_referred_open_count(int inspection_support_referred_open_count) {
        this.inspection_support_referred_open_count = inspection_support_referred_open_count;
    }

    public int getInspection_report_pending_count() {
        return inspection_report_pending_count;
    }

    /**
     * Setting this field does not touch the matching open count. After
     * setInspection_report_pending_count(4), getInspection_report_pending_count() returns 4 while
     * getInspection_report_open_count() still returns 0 unless it was set as well.
     */
    public void setInspection_report_pending_count(int inspection_report_pending_count) {
        this.inspection_report_pending_count = inspection_report_pending_count;
    }

    public int getInspection_report_open_count() {
        return inspection_report_open_count;
    }

    public void setInspection_report_open_count(int inspection_report_open_count) {
        this.inspection_report_open_count = inspection_report_open_count;
    }

    public int getInspection_copyright_pending_count() {
        return inspection_copyright_pending_count;
    }

    public void setInspection_copyright_pending_count(int inspection_copyright_pending_count) {
        this.inspection_copyright_pending_count = inspection_copyright_pending_count;
    }

    public int getInspection_copyright_open_count() {
        return inspection_copyright_open_count;
    }

    public void setInspection_copyright_open_count(int inspection_copyright_open_count) {
        this.inspection_copyright_open_count = inspection_copyright_open_count;
    }

    public int getEvaluation_support_referred_pending_count() {
        return evaluation_support_referred_pending_count;
    }

    public void setEvaluation_support_referred_pending_count(int evaluation_support_referred_pending_count) {
        this.evaluation_support_referred_pending_count = evaluation_support_referred_pending_count;
    }

    public int getEvaluation_support_referred_open_count() {
        return evaluation_support_referred_open_count;
    }

    public void setEvaluation_support_referred_open_count(int evaluation_support_referred_open_count) {
        this.evaluation_support_referred_open_count = evaluation_support_referred_open_count;
    }

    /**
     * Company and charity registration are counted in separate pairs. A combined registration
     * figure would have to be added up by the caller from the four fields.
     */
    public int getEvaluation_company_registration_pending_count() {
        return evaluation_company_registration_pending_count;
    }

    public void setEvaluation_company_registration_pending_count(int evaluation_company_registration_pending_count) {
        this.evaluation_company_registration_pending_count = evaluation_company_registration_pending_count;
    }

    public int getEvaluation_company_registration_open_count() {
        return evaluation_company_registration_open_count;
    }

    public void setEvaluation_company_registration_open_count(int evaluation_company_registration_open_count) {
        this.evaluation_company_registration_open_count = evaluation_company_registration_open_count;
    }

    public int getEvaluation_charity_registration_pending_count() {
        return evaluation_charity_registration_pending_count;
    }

    public void setEvaluation_charity_registration_pending_count(int evaluation_charity_registration_pending_count) {
        this.evaluation_charity_registration_pending_count = evaluation_charity_registration_pending_count;
    }

    public int getEvaluation_charity_registration_open_count() {
        return evaluation_charity_registration_open_count;
    }

    public void setEvaluation_charity_registration_open_count(int evaluation_charity_registration_open_count) {
        this.evaluation_charity_registration_open_count = evaluation_charity_registration_open_count;
    }

    public int getEvaluation_campaign_license_pending_count() {
        return evaluation_campaign_license_pending_count;
    }

    public void setEvaluation_campaign_license_pending_count(int evaluation_campaign_license_pending_count) {
        this.evaluation_campaign_license_pending_count = evaluation_campaign_license_pending_count;
    }

    public int getEvaluation_campaign_license_open_count() {
        return evaluation_campaign_license_open_count;
    }

    public void setEvaluation_campaign_license_open_count(int evaluation_campaign_license_open_count) {
        this.evaluation_campaign_license_open_count = evaluation_campaign_license_open_count;
    }

    /**
     * This getter reads only the evaluation pair and never the accounting campaign checkout
     * fields, even though the names differ by just the group prefix.
     */
    public int getEvaluation_campaign_checkout_pending_count() {
        return evaluation_campaign_checkout_pending_count;
    }

    public void setEvaluation_campaign_checkout_pending_count(int evaluation_campaign_checkout_pending_count) {
        this.evaluation_campaign_checkout_pending_count = evaluation_campaign_checkout_pending_count;
    }

    public int getEvaluation_campaign_checkout_open_count() {
        return evaluation_campaign_checkout_open_count;
    }

    public void setEvaluation_campaign_checkout_open_count(int evaluation_campaign_checkout_open_count) {
        this.evaluation_campaign_checkout_open_count = evaluation_campaign_checkout_open_count;
    }

    public int getAccounting_support_referred_pending_count() {
        return accounting_support_referred_pending_count;
    }

    public void setAccounting_support_referred_pending_count(int accounting_support_referred_pending_count) {
        this.accounting_support_referred_pending_count = accounting_support_referred_pending_count;
    }

    public int getAccounting_support_referred_open_count() {
        return accounting_support_referred_open_count;
    }

    public void setAccounting_support_referred_open_count(int accounting_support_referred_open_count) {
        this.accounting_support_referred_open_count = accounting_support_referred_open_count;
    }

    /**
     * Winners checkout is counted apart from the general campaign checkout pair below it. For
     * example, 2 winners-checkout and 3 campaign-checkout pending items are stored as 2 and 3, not
     * folded into 5.
     */
    public int getAccounting_campaign_winners_checkout_pending_count() {
        return accounting_campaign_winners_checkout_pending_count;
    }

    public void setAccounting_campaign_winners_checkout_pending_count(int accounting_campaign_winners_checkout_pending_count) {
        this.accounting_campaign_winners_checkout_pending_count = accounting_campaign_winners_checkout_pending_count;
    }

    public int getAccounting_campaign_winners_checkout_open_count() {
        return accounting_campaign_winners_checkout_open_count;
    }

    public void setAccounting_campaign_winners_checkout_open_count(int accounting_campaign_winners_checkout_open_count) {
        this.accounting_campaign_winners_checkout_open_count = accounting_campaign_winners_checkout_open_count;
    }

    /**
     * This pair is the accounting counterpart of the evaluation campaign checkout pair. The two
     * are read and written independently.
     */
    public int getAccounting_campaign_checkout_pending_count() {
        return accounting_campaign_checkout_pending_count;
    }

    public void setAccounting_campaign_checkout_pending_count(int accounting_campaign_checkout_pending_count) {
        this.accounting_campaign_checkout_pending_count = accounting_campaign_checkout_pending_count;
    }

    public int getAccounting_campaign_checkout_open_count() {
        return accounting_campaign_checkout_open_count;
    }

    public void setAccounting_campaign_checkout_open_count(int accounting_campaign_checkout_open_count) {
        this.accounting_campaign_checkout_open_count = accounting_campaign_checkout_open_count;
    }

    /**
     * As with the other setters, the no_seen and seen values are unrelated fields. Raising one
     * does not lower the other, so a caller that moves an item from no_seen to seen has to update
     * both.
     */
    public int getTechnical_no_seen_count() {
        return technical_no_seen_count;
    }

    public void setTechnical_no_seen_count(int technical_no_seen_count) {
        this.technical_no_seen_count = technical_no_seen_count;
    }

    public int getTechnical_seen_count() {
        return technical_seen_count;
    }

    public void setTechnical_seen_count(int technical_seen_count) {
        this.technical_seen_count = technical_seen_count;
    }

    /**
     * The editorial pair mirrors the technical pair's no_seen/seen split and its accessor naming.
     */
    public int getEditorial_no_seen_count() {
        return editorial_no_seen_count;
    }

    public void setEditorial_no_seen_count(int editorial_no_seen_count) {
        this.editorial_no_seen_count = editorial_no_seen_count;
    }

    public int getEditorial_seen_count() {
        return editorial_seen_count;
    }

    /**
     * This is the last setter. Like the others it overwrites the field with no bounds check, and
     * it leaves every other count untouched.
     */
    public void setEditorial_seen_count(int editorial_seen_count) {
        this.editorial_seen_count = editorial_seen_count;
    }
}
