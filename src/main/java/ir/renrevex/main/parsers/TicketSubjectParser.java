/*
 * Parses a JSON array of subject records into TicketSubject objects, reading id as a long and both
 * subject fields as text. The first bad element or key ends the loop, and the subjects read before
 * it are returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.TicketSubject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSubjectParser {


    /* Ticket subject fields */
    private static final String TAG_ID = "id";
    private static final String TAG_TICKET_SUBJECT = "ticket_subject";
    private static final String TAG_TICKET_SUBJECT_CODE = "ticket_subject_code";

    public TicketSubjectParser() {
    }

    public ArrayList<TicketSubject> parseJson(String json) {
        ArrayList<TicketSubject> ticketSubjectList = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TicketSubject ticketSubject = new TicketSubject();

                ticketSubject.setId(obj.getLong(TAG_ID));
                ticketSubject.setTicket_subject(obj.getString(TAG_TICKET_SUBJECT));
                ticketSubject.setTicket_subject_code(obj.getString(TAG_TICKET_SUBJECT_CODE));

                ticketSubjectList.add(ticketSubject);
            }

        }catch (JSONException e){
            // For example, "[{...valid...}, {\"id\":2}]" yields one subject: the second element
            // lacks ticket_subject, and the error is only printed.
            e.printStackTrace();
        }

        return ticketSubjectList;
    }
}
