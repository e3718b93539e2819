package ir.renrevex.main.models;

/**
 * Plain holder for one ticket record, with its scores, referral flags and per-role visibility
 * flags. No method validates or links fields, and each setter writes exactly one field. The
 * class-wide suppression keeps unused warnings off accessors.
 */
@SuppressWarnings("unused")
public class Ticket
{
    /**
     * A primitive long, so an unset id reads 0, never null. The same holds for every long id
     * below.
     */
    private long id; //کلید اصلی -  همان شناسه تیکت  !
    private long user_id; //کاربر ارسال کننده تیکت
    /**
     * 0 means no agent has been set. agent_role_code is a separate field and is not derived from
     * this id.
     */
    private long agent_user_id; //کاربر عامل اداری یا مسئول یا پشتیبان یا ارزیاب - بستگی به وضعیت و خطاکار کیست متغیر باشد
    /**
     * Kept as a plain string. No set of allowed role codes is checked here.
     */
    private String agent_role_code; //نقش عامل
    private String tracking_code; //شناسه تیکت برای رهگیری
    private String introduction; //عنوان تیکت نوشتاری
    private String status; //وضعیت فعلی فرایند تیکت
    private boolean user_seen; //مشاهده تیکت توسط کاربر
    private boolean agent_seen; //مشاهده تیکت توسط عامل اداری یا مسئول یا پشتیبان یا ارزیاب
    /**
     * Scores are ints that default to 0, and no range is checked here. An unscored ticket
     * therefore reads 0, so user_score_registered, not the score values, tells whether the user
     * has scored.
     */
    private int timing_score; //نمره وقت شناسی
    private int friendly_score; //نمره رفتار دوستانه
    private int reasonable_score; //نمره معقول بودن
    private int solving_score; //نمره حل مشکل
    private String user_comment; //نظر شفاهی و محتوایی کاربر
    private String inspector_comment; //نظر شفاهی و محتوایی عامل اداری یا مسئول یا پشتیبان یا ارزیاب
    private String evaluator_comment; //نظر شفاهی و محتوایی ارزیاب
    private String technical_comment; //نظر شفاهی و محتوایی فنی
    /**
     * Covers the four scores above. Setting a score does not set this flag, so the two are written
     * separately.
     */
    private boolean user_score_registered; //ثبت نمرات بالا از جانب کاربر صورت گرفته است یا خیر ؟
    /**
     * Holds the code only. It shares its field name with TicketSubject.ticket_subject_code, which
     * carries the title beside it.
     */
    private String ticket_subject_code; //کد موضوع ارتباطی با تیکت
    private String subject; //موضوع معنی دار نوشته شده و تأیید توسط سرپرست یا همانی که بسته توسط کاربر به تأیید می رسد
    private String support_comment; //نظر شفاهی و محتوایی پشتیبانی یا سرپرست اداری
    /**
     * Defaults to 0 like the user scores. supervisor_score_registered tells whether these two were
     * actually recorded.
     */
    private int subject_score; //نمره دقت و صحت موضوع انتخابی ثبت شده ی کاربر
    private int response_score; //نمره محتوایی پاسخ ارائه شده به تیکت کاربر و دقت پاسخگویی
    private boolean supervisor_score_registered; //ثبت نمرات بالا از جانب سوپروایزر صورت گرفته است یا خیر ؟
    /**
     * Each referral flag has its own setter and none clears another, so several can be true at
     * once.
     */
    private boolean referred_to_inspection; // Is it referred to the inspector or not ?
    private boolean referred_to_evaluation; // it is referred to the evaluator or not ?
    private boolean referred_to_technical; // Is it referred to the technical department or not ?
    private boolean referred_to_editorial; // Is it referred to the writing group or not ?
    private boolean referred_to_accounting; // آیا به حسابداری ارجاع داده شده یا خیر ؟
    /**
     * Reads 0 until set, as does referral_user_id. Neither is derived from the referral flags.
     */
    private long referral_source_id; //منبع ارجاع - پشتیبان ، عامل اداری ، ارزیابی یا ...  برای ارجاع باشد یا مجوز لغو ارجاع
    private long referral_user_id; //کاربر ارجاع داده شده - شناسه کاربر عامل ، ارزیاب ، فنی و یا ... می باشد
    private String referral_subject; //موضوع ارجاع
    /**
     * Visibility is tracked per role, independently of the referral flags above. Referring a
     * ticket to a role does not change that role's hidden flag.
     */
    private boolean is_hidden_for_inspector; // Is it hidden for the inspector or not ?
    private boolean is_hidden_for_evaluator; // Is it hidden for the evaluator or not ?
    private boolean is_hidden_for_technical; // Is it hidden for the technical department or not ?
    private boolean is_hidden_for_editor; // Is it hidden for the editor or not ?
    private boolean is_hidden_for_accountant; // Is it hidden for the accountant or not ?
    /**
     * opened_at, closed_at, created_at and updated_at are raw strings. The _fa fields are separate
     * display strings, and setting one never updates its pair.
     */
    private String opened_at; //تاریخ و زمان افتتاح تیکت
    private String closed_at; //تاریخ و زمان بسته شدن تیکت
    private String closed_at_fa; //تاریخ و زمان بسته شدن تیکت تفسیری
    /**
     * Reads 0 until set. finisher_role_code is kept separately and is not looked up from this id.
     */
    private long finisher_user_id; //شناسه ی کاربری می باشد که علت به اتمام رسیدن تیکت می شود
    private String finisher_role_code; //نقش نهایی کنندگی تیکت که کاربر است
    private String created_at_fa; //تاریخ و زمان ایجاد رکورد تفسیری
    private String created_at; //تاریخ و زمان ایجاد رکورد
    private String updated_at; //تاریخ و زمان آخرین بار این رکورد ویرایش شده است

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getAgent_user_id() {
        return agent_user_id;
    }

    public void setAgent_user_id(long agent_user_id) {
        this.agent_user_id = agent_user_id;
    }

    public String getAgent_role_code() {
        return agent_role_code;
    }

    public void setAgent_role_code(String agent_role_code) {
        this.agent_role_code = agent_role_code;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This and the other bare boolean accessors lack an is or get prefix, so JavaBeans
     * introspection does not treat them as property getters. Callers must use these exact names.
     */
    public boolean user_seen() {
        return user_seen;
    }

    public void setUser_seen(boolean user_seen) {
        this.user_seen = user_seen;
    }

    public boolean agent_seen() {
        return agent_seen;
    }

    public void setAgent_seen(boolean agent_seen) {
        this.agent_seen = agent_seen;
    }

    public int getTiming_score() {
        return timing_score;
    }

    public void setTiming_score(int timing_score) {
        this.timing_score = timing_score;
    }

    public int getFriendly_score() {
        return friendly_score;
    }

    public void setFriendly_score(int friendly_score) {
        this.friendly_score = friendly_score;
    }

    public int getReasonable_score() {
        return reasonable_score;
    }

    public void setReasonable_score(int reasonable_score) {
        this.reasonable_score = reasonable_score;
    }

    public int getSolving_score() {
        return solving_score;
    }

    public void setSolving_score(int solving_score) {
        this.solving_score = solving_score;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public String getInspector_comment() {
        return inspector_comment;
    }

    public void setInspector_comment(String inspector_comment) {
        this.inspector_comment = inspector_comment;
    }

    public String getEvaluator_comment() {
        return evaluator_comment;
    }

    public void setEvaluator_comment(String evaluator_comment) {
        this.evaluator_comment = evaluator_comment;
    }

    public String getTechnical_comment() {
        return technical_comment;
    }

    public void setTechnical_comment(String technical_comment) {
        this.technical_comment = technical_comment;
    }

    public boolean user_score_registered() {
        return user_score_registered;
    }

    public void setUser_score_registered(boolean user_score_registered) {
        this.user_score_registered = user_score_registered;
    }

    public String getTicket_subject_code() {
        return ticket_subject_code;
    }

    public void setTicket_subject_code(String ticket_subject_code) {
        this.ticket_subject_code = ticket_subject_code;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSupport_comment() {
        return support_comment;
    }

    public void setSupport_comment(String support_comment) {
        this.support_comment = support_comment;
    }

    public int getSubject_score() {
        return subject_score;
    }

    public void setSubject_score(int subject_score) {
        this.subject_score = subject_score;
    }

    public int getResponse_score() {
        return response_score;
    }

    public void setResponse_score(int response_score) {
        this.response_score = response_score;
    }

    public boolean supervisor_score_registered() {
        return supervisor_score_registered;
    }

    public void setSupervisor_score_registered(boolean supervisor_score_registered) {
        this.supervisor_score_registered = supervisor_score_registered;
    }

    public boolean referred_to_inspection() {
        return referred_to_inspection;
    }

    public void setReferred_to_inspection(boolean referred_to_inspection) {
        this.referred_to_inspection = referred_to_inspection;
    }

    public boolean referred_to_evaluation() {
        return referred_to_evaluation;
    }

    public void setReferred_to_evaluation(boolean referred_to_evaluation) {
        this.referred_to_evaluation = referred_to_evaluation;
    }

    public boolean referred_to_technical() {
        return referred_to_technical;
    }

    public void setReferred_to_technical(boolean referred_to_technical) {
        this.referred_to_technical = referred_to_technical;
    }

    public boolean referred_to_editorial() {
        return referred_to_editorial;
    }

    public void setReferred_to_editorial(boolean referred_to_editorial) {
        this.referred_to_editorial = referred_to_editorial;
    }

    public boolean referred_to_accounting() {
        return referred_to_accounting;
    }

    public void setReferred_to_accounting(boolean referred_to_accounting) {
        this.referred_to_accounting = referred_to_accounting;
    }

    public long getReferral_source_id() {
        return referral_source_id;
    }

    public void setReferral_source_id(long referral_source_id) {
        this.referral_source_id = referral_source_id;
    }

    public long getReferral_user_id() {
        return referral_user_id;
    }

    public void setReferral_user_id(long referral_user_id) {
        this.referral_user_id = referral_user_id;
    }

    public String getReferral_subject() {
        return referral_subject;
    }

    public void setReferral_subject(String referral_subject) {
        this.referral_subject = referral_subject;
    }

    public boolean is_hidden_for_inspector() {
        return is_hidden_for_inspector;
    }

    public void setIs_hidden_for_inspector(boolean is_hidden_for_inspector) {
        this.is_hidden_for_inspector = is_hidden_for_inspector;
    }

    public boolean is_hidden_for_evaluator() {
        return is_hidden_for_evaluator;
    }

    public void setIs_hidden_for_evaluator(boolean is_hidden_for_evaluator) {
        this.is_hidden_for_evaluator = is_hidden_for_evaluator;
    }

    public boolean is_hidden_for_technical() {
        return is_hidden_for_technical;
    }

    public void setIs_hidden_for_technical(boolean is_hidden_for_technical) {
        this.is_hidden_for_technical = is_hidden_for_technical;
    }

    public boolean is_hidden_for_editor() {
        return is_hidden_for_editor;
    }

    public void setIs_hidden_for_editor(boolean is_hidden_for_editor) {
        this.is_hidden_for_editor = is_hidden_for_editor;
    }

    public boolean is_hidden_for_accountant() {
        return is_hidden_for_accountant;
    }

    public void setIs_hidden_for_accountant(boolean is_hidden_for_accountant) {
        this.is_hidden_for_accountant = is_hidden_for_accountant;
    }

    /**
     * Package-private, unlike every other accessor, so only code in ir.renrevex.main.models can
     * read opened_at through it. setOpened_at is public.
     */
    String getOpened_at() {
        return opened_at;
    }

    public void setOpened_at(String opened_at) {
        this.opened_at = opened_at;
    }

    public String getClosed_at() {
        return closed_at;
    }

    public void setClosed_at(String closed_at) {
        this.closed_at = closed_at;
    }

    public String getClosed_at_fa() {
        return closed_at_fa;
    }

    public void setClosed_at_fa(String closed_at_fa) {
        this.closed_at_fa = closed_at_fa;
    }

    public long getFinisher_user_id() {
        return finisher_user_id;
    }

    public void setFinisher_user_id(long finisher_user_id) {
        this.finisher_user_id = finisher_user_id;
    }

    public String getFinisher_role_code() {
        return finisher_role_code;
    }

    public void setFinisher_role_code(String finisher_role_code) {
        this.finisher_role_code = finisher_role_code;
    }

    public String getCreated_at_fa() {
        return created_at_fa;
    }

    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
