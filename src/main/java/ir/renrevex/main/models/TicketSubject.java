/*
 * Holds one ticket subject record as plain fields with unchecked getters and setters; its
 * ticket_subject_code field has the same name as the one in Ticket.
 */
package ir.renrevex.main.models;

@SuppressWarnings("unused")
public class TicketSubject
{
    /**
     * Boxed Long, so an id that was never set reads as null rather than 0, unlike the primitive id
     * in Ticket.
     */
    private Long id; //شناسه رکورد
    private String ticket_subject; //عنوان فارسی موضوع
    private String ticket_subject_code; //عنوان لاتین موضوع

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTicket_subject() {
        return ticket_subject;
    }

    public void setTicket_subject(String ticket_subject) {
        this.ticket_subject = ticket_subject;
    }

    public String getTicket_subject_code() {
        return ticket_subject_code;
    }

    public void setTicket_subject_code(String ticket_subject_code) {
        this.ticket_subject_code = ticket_subject_code;
    }
}
