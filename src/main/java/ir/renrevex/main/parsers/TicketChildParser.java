/*
 * Turns a JSON array text into TicketChild models, one per element, each tied to a ticket id and a
 * user id and carrying an attachment and linked-page data. Every key is read with a throwing
 * getter, so the linked-page fields must be present on each element too. Errors are printed, not
 * thrown, and they end the loop with earlier entries kept.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.TicketChild;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketChildParser {

    private static final String TAG_ID = "id";
    private static final String TAG_TICKET_ID = "ticket_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_ROLE_CODE = "user_role_code";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_ATTACHMENT = "attachment";
    private static final String TAG_LINKED_PAGE_ID = "linked_page_id";
    private static final String TAG_LINKED_PAGE_USER_ID = "linked_page_user_id";
    private static final String TAG_LINKED_PAGE_SUBJECT = "linked_page_subject";
    private static final String TAG_LINKED_PAGE_INTRODUCTION = "linked_page_introduction";
    private static final String TAG_CREATED_AT_FA = "created_at_fa";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_UPDATED_AT = "updated_at";

    public ArrayList<TicketChild> parseJson(String json) {
        ArrayList<TicketChild> ticketChildren = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                TicketChild user = new TicketChild();
                user.setId(object.getLong(TAG_ID));
                user.setTicket_id(object.getLong(TAG_TICKET_ID));
                user.setUser_id(object.getLong(TAG_USER_ID));
                user.setUser_role_code(object.getString(TAG_USER_ROLE_CODE));
                user.setDescription(object.getString(TAG_DESCRIPTION));
                user.setAttachment(object.getString(TAG_ATTACHMENT));
                // linked_page_id and linked_page_user_id are required longs; a JSON null or an
                // absent value in either ends parsing at this element.
                user.setLinked_page_id(object.getLong(TAG_LINKED_PAGE_ID));
                user.setLinked_page_user_id(object.getLong(TAG_LINKED_PAGE_USER_ID));
                user.setLinked_page_subject(object.getString(TAG_LINKED_PAGE_SUBJECT));
                user.setLinked_page_introduction(object.getString(TAG_LINKED_PAGE_INTRODUCTION));
                // Three date strings are kept: created_at_fa plus the raw created_at and
                // updated_at, all stored unparsed as text.
                user.setCreated_at_fa(object.getString(TAG_CREATED_AT_FA));
                user.setCreated_at(object.getString(TAG_CREATED_AT));
                user.setUpdated_at(object.getString(TAG_UPDATED_AT));

                // The entry is added only after all thirteen fields are read, so a failure partway
                // leaves it out.
                ticketChildren.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty list, not null, when the text is not a JSON array or the array is
        // empty.
        return ticketChildren;
    }
}
