/*
 * Converts JSON text holding an array of ticket records into a list of Ticket objects. The
 * constants fix the JSON key names, and parseJson reads each array element in turn, copies every
 * key into a new Ticket through its setters and appends it to the list. The first malformed
 * element, missing key or value of the wrong type ends the whole parse. The error is printed, and
 * the tickets completed before that point are still returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Ticket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state and the constructor does nothing, so every parseJson call builds its own
 * list independently of earlier calls.
 */
public class TicketParser {
    /* Tickets fields */
    private static final String TAG_ID = "id";
    /**
     * Keys are matched case-sensitively against the object's names, so each constant must equal
     * the server's field name exactly; a renamed field on either side makes every ticket fail at
     * the get call that uses it.
     */
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_AGENT_USER_ID = "agent_user_id";
    private static final String TAG_AGENT_ROLE_CODE = "agent_role_code";
    private static final String TAG_TRACKING_CODE = "tracking_code";
    private static final String TAG_INTRODUCTION = "introduction";
    private static final String TAG_STATUS = "status";
    private static final String TAG_USER_SEEN = "user_seen";
    private static final String TAG_AGENT_SEEN = "agent_seen";
    private static final String TAG_TIMING_SCORE = "timing_score";
    private static final String TAG_FRIENDLY_SCORE = "friendly_score";
    private static final String TAG_REASONABLE_SCORE = "reasonable_score";
    private static final String TAG_SOLVING_SCORE = "solving_score";
    private static final String TAG_USER_COMMENT = "user_comment";
    private static final String TAG_USER_SCORE_REGISTERED = "user_score_registered";
    private static final String TAG_TICKET_SUBJECT_CODE = "ticket_subject_code";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_SUPPORT_COMMENT = "support_comment";
    private static final String TAG_INSPECTOR_COMMENT = "inspector_comment";
    private static final String TAG_EVALUATOR_COMMENT = "evaluator_comment";
    private static final String TAG_TECHNICAL_COMMENT = "technical_comment";
    private static final String TAG_SUBJECT_SCORE = "subject_score";
    private static final String TAG_RESPONSE_SCORE = "response_score";
    private static final String TAG_SUPERVISOR_SCORE_REGISTERED = "supervisor_score_registered";
    private static final String TAG_REFERRED_TO_INSPECTION = "referred_to_inspection";
    private static final String TAG_REFERRED_TO_EVALUATION = "referred_to_evaluation";
    private static final String TAG_REFERRED_TO_TECHNICAL = "referred_to_technical";
    private static final String TAG_REFERRED_TO_EDITORIAL = "referred_to_editorial";
    private static final String TAG_REFERRED_TO_ACCOUNTING = "referred_to_accounting";
    private static final String TAG_REFERRAL_SOURCE_ID = "referral_source_id";
    private static final String TAG_REFERRAL_USER_ID = "referral_user_id";
    private static final String TAG_REFERRAL_SUBJECT = "referral_subject";
    private static final String TAG_IS_HIDDEN_FOR_INSPECTOR = "is_hidden_for_inspector";
    private static final String TAG_IS_HIDDEN_FOR_EVALUATOR = "is_hidden_for_evaluator";
    private static final String TAG_IS_HIDDEN_FOR_TECHNICAL = "is_hidden_for_technical";
    private static final String TAG_IS_HIDDEN_FOR_EDITOR = "is_hidden_for_editor";
    private static final String TAG_IS_HIDDEN_FOR_ACCOUNTANT = "is_hidden_for_accountant";
    /**
     * The opened, closed, created and updated keys, including the _fa variants, are read as plain
     * text; nothing here parses them as dates, so their format is whatever the server sends.
     */
    private static final String TAG_OPENED_AT = "opened_at";
    private static final String TAG_CLOSED_AT = "closed_at";
    private static final String TAG_CLOSED_AT_FA = "closed_at_fa";
    private static final String TAG_FINISHER_USER_ID = "finisher_user_id";
    private static final String TAG_FINISHER_ROLE_CODE = "finisher_role_code";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";


    public TicketParser() {
    }

    /**
     * Always returns a new, non-null list. For "[]" or for text that is not a JSON array, the list
     * is empty; otherwise it holds one Ticket per element, in array order, up to the first element
     * that fails.
     */
    public ArrayList<Ticket> parseJson(String json) {
        ArrayList<Ticket> ticketList = new ArrayList<>();

        try {
            // Throws JSONException when the text is not an array, for example a single object
            // "{...}". Control then jumps to the catch with the list still empty.
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object, such as a bare number or string, throws here
                // and stops the loop at that index.
                JSONObject obj = array.getJSONObject(i);
                Ticket ticket = new Ticket();

                // Each get call throws JSONException when its key is absent or its value cannot be
                // converted to the requested type. A JSON null also throws, because null is not
                // converted to a long, int, boolean or usable text.
                ticket.setId(obj.getLong(TAG_ID));
                ticket.setUser_id(obj.getLong(TAG_USER_ID));
                ticket.setAgent_user_id(obj.getLong(TAG_AGENT_USER_ID));
                ticket.setAgent_role_code(obj.getString(TAG_AGENT_ROLE_CODE));
                ticket.setTracking_code(obj.getString(TAG_TRACKING_CODE));
                ticket.setIntroduction(obj.getString(TAG_INTRODUCTION));
                ticket.setStatus(obj.getString(TAG_STATUS));
                // getBoolean accepts true and false, and also the strings "true" and "false" in
                // any letter case. A numeric 0 or 1 throws.
                ticket.setUser_seen(obj.getBoolean(TAG_USER_SEEN));
                ticket.setAgent_seen(obj.getBoolean(TAG_AGENT_SEEN));
                // getInt takes the value's int part, so a score sent as 4.7 is stored as 4. A
                // numeric string such as "4" is accepted as well.
                ticket.setTiming_score(obj.getInt(TAG_TIMING_SCORE));
                ticket.setFriendly_score(obj.getInt(TAG_FRIENDLY_SCORE));
                ticket.setReasonable_score(obj.getInt(TAG_REASONABLE_SCORE));
                ticket.setSolving_score(obj.getInt(TAG_SOLVING_SCORE));
                ticket.setUser_comment(obj.getString(TAG_USER_COMMENT));
                ticket.setUser_score_registered(obj.getBoolean(TAG_USER_SCORE_REGISTERED));
                ticket.setTicket_subject_code(obj.getString(TAG_TICKET_SUBJECT_CODE));
                ticket.setSubject(obj.getString(TAG_SUBJECT));
                ticket.setSupport_comment(obj.getString(TAG_SUPPORT_COMMENT));
                ticket.setInspector_comment(obj.getString(TAG_INSPECTOR_COMMENT));
                ticket.setEvaluator_comment(obj.getString(TAG_EVALUATOR_COMMENT));
                ticket.setTechnical_comment(obj.getString(TAG_TECHNICAL_COMMENT));
                ticket.setSubject_score(obj.getInt(TAG_SUBJECT_SCORE));
                ticket.setResponse_score(obj.getInt(TAG_RESPONSE_SCORE));
                ticket.setSupervisor_score_registered(obj.getBoolean(TAG_SUPERVISOR_SCORE_REGISTERED));
                ticket.setReferred_to_inspection(obj.getBoolean(TAG_REFERRED_TO_INSPECTION));
                ticket.setReferred_to_evaluation(obj.getBoolean(TAG_REFERRED_TO_EVALUATION));
                ticket.setReferred_to_technical(obj.getBoolean(TAG_REFERRED_TO_TECHNICAL));
                ticket.setReferred_to_editorial(obj.getBoolean(TAG_REFERRED_TO_EDITORIAL));
                ticket.setReferred_to_accounting(obj.getBoolean(TAG_REFERRED_TO_ACCOUNTING));
                // The referral and finisher ids are read with getLong. A ticket with no referral
                // or finisher must therefore still carry a number in these keys, or parsing stops
                // here.
                ticket.setReferral_source_id(obj.getLong(TAG_REFERRAL_SOURCE_ID));
                ticket.setReferral_user_id(obj.getLong(TAG_REFERRAL_USER_ID));
                ticket.setReferral_subject(obj.getString(TAG_REFERRAL_SUBJECT));
                ticket.setIs_hidden_for_inspector(obj.getBoolean(TAG_IS_HIDDEN_FOR_INSPECTOR));
                ticket.setIs_hidden_for_evaluator(obj.getBoolean(TAG_IS_HIDDEN_FOR_EVALUATOR));
                ticket.setIs_hidden_for_technical(obj.getBoolean(TAG_IS_HIDDEN_FOR_TECHNICAL));
                ticket.setIs_hidden_for_editor(obj.getBoolean(TAG_IS_HIDDEN_FOR_EDITOR));
                ticket.setIs_hidden_for_accountant(obj.getBoolean(TAG_IS_HIDDEN_FOR_ACCOUNTANT));
                ticket.setOpened_at(obj.getString(TAG_OPENED_AT));
                ticket.setClosed_at(obj.getString(TAG_CLOSED_AT));
                ticket.setClosed_at_fa(obj.getString(TAG_CLOSED_AT_FA));
                ticket.setFinisher_user_id(obj.getLong(TAG_FINISHER_USER_ID));
                ticket.setFinisher_role_code(obj.getString(TAG_FINISHER_ROLE_CODE));
                ticket.setCreated_at_fa(obj.getString(TAG_CREATED_AT_FA));
                ticket.setCreated_at(obj.getString(TAG_CREATED_AT));
                ticket.setUpdated_at(obj.getString(TAG_UPDATED_AT));

                // The ticket is added only after every setter has run. A ticket whose parsing
                // fails partway is therefore dropped, never added half-filled.
                ticketList.add(ticket);
            }

        } catch (JSONException e) {
            // One try block covers the whole loop, so the first failure ends it. For example, with
            // three elements where the second lacks "status", the first ticket is kept, the second
            // is dropped and the third is never read. The exception is printed but not rethrown,
            // so the caller only sees a shorter list.
            e.printStackTrace();
        }
        // The same list is returned whether parsing was complete, partial or failed at once; its
        // size is the only signal of what happened.
        return ticketList;
    }
}
