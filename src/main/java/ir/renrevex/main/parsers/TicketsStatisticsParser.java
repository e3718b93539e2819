/*
 * Parses JSON text holding an array of ticket-count records into TicketsStatistics objects, one
 * per array element. Every field is an int read under the key constants below and passed to the
 * matching setter in a fixed order. As in the other parsers, a single try block means the first
 * bad element or key ends parsing. The exception is printed, and the list built so far is
 * returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.TicketsStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketsStatisticsParser {

    /* Tickets Statistics fields */
    private static final String TAG_SUPPORT_PENDING_COUNT = "support_pending_count";
    private static final String TAG_SUPPORT_OPEN_COUNT = "support_open_count";
    private static final String TAG_INSPECTION_SUPPORT_REFERRED_PENDING_COUNT = "inspection_support_referred_pending_count";
    private static final String TAG_INSPECTION_SUPPORT_REFERRED_OPEN_COUNT = "inspection_support_referred_open_count";
    private static final String TAG_INSPECTION_REPORT_PENDING_COUNT = "inspection_report_pending_count";
    private static final String TAG_INSPECTION_REPORT_OPEN_COUNT = "inspection_report_open_count";
    private static final String TAG_INSPECTION_COPYRIGHT_PENDING_COUNT = "inspection_copyright_pending_count";
    private static final String TAG_INSPECTION_COPYRIGHT_OPEN_COUNT = "inspection_copyright_open_count";
    private static final String TAG_EVALUATION_SUPPORT_REFERRED_PENDING_COUNT = "evaluation_support_referred_pending_count";
    private static final String TAG_EVALUATION_SUPPORT_REFERRED_OPEN_COUNT = "evaluation_support_referred_open_count";
    private static final String TAG_EVALUATION_COMPANY_REGISTRATION_PENDING_COUNT = "evaluation_company_registration_pending_count";
    private static final String TAG_EVALUATION_COMPANY_REGISTRATION_OPEN_COUNT = "evaluation_company_registration_open_count";
    private static final String TAG_EVALUATION_CHARITY_REGISTRATION_PENDING_COUNT = "evaluation_charity_registration_pending_count";
    private static final String TAG_EVALUATION_CHARITY_REGISTRATION_OPEN_COUNT = "evaluation_charity_registration_open_count";
    private static final String TAG_EVALUATION_CAMPAIGN_LICENSE_PENDING_COUNT = "evaluation_campaign_license_pending_count";
    private static final String TAG_EVALUATION_CAMPAIGN_LICENSE_OPEN_COUNT = "evaluation_campaign_license_open_count";
    private static final String TAG_EVALUATION_CAMPAIGN_CHECKOUT_PENDING_COUNT = "evaluation_campaign_checkout_pending_count";
    private static final String TAG_EVALUATION_CAMPAIGN_CHECKOUT_OPEN_COUNT = "evaluation_campaign_checkout_open_count";
    private static final String TAG_ACCOUNTING_SUPPORT_REFERRED_PENDING_COUNT = "accounting_support_referred_pending_count";
    private static final String TAG_ACCOUNTING_SUPPORT_REFERRED_OPEN_COUNT = "accounting_support_referred_open_count";
    private static final String TAG_ACCOUNTING_CAMPAIGN_WINNERS_CHECKOUT_PENDING_COUNT = "accounting_campaign_winners_checkout_pending_count";
    private static final String TAG_ACCOUNTING_CAMPAIGN_WINNERS_CHECKOUT_OPEN_COUNT = "accounting_campaign_winners_checkout_open_count";
    private static final String TAG_ACCOUNTING_CAMPAIGN_CHECKOUT_PENDING_COUNT = "accounting_campaign_checkout_pending_count";
    private static final String TAG_ACCOUNTING_CAMPAIGN_CHECKOUT_OPEN_COUNT = "accounting_campaign_checkout_open_count";
    /**
     * The technical and editorial counts are split by seen and no_seen rather than by pending and
     * open, so they do not follow the pair pattern above.
     */
    private static final String TAG_TECHNICAL_NO_SEEN_COUNT = "technical_no_seen_count";
    private static final String TAG_TECHNICAL_SEEN_COUNT = "technical_seen_count";
    private static final String TAG_EDITORIAL_NO_SEEN_COUNT = "editorial_no_seen_count";
    private static final String TAG_EDITORIAL_SEEN_COUNT = "editorial_seen_count";


    public TicketsStatisticsParser() {
    }

    /**
     * Always returns a non-null list. It is empty for "[]", for text that is not a JSON array, or
     * when the first element fails; otherwise it holds one object per element up to the first
     * failure.
     */
    public ArrayList<TicketsStatistics> parseJson(String json) {
        ArrayList<TicketsStatistics> ticketsStatisticsList = new ArrayList<>();

        try {
            // A top-level JSON object not wrapped in an array throws here and yields an empty
            // list, even if the object itself holds every expected key.
            JSONArray array = new JSONArray(json);


            // Each element becomes its own TicketsStatistics. If the server sends several records,
            // they all appear in array order, and nothing here merges or sums them.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TicketsStatistics ticketsStatistics = new TicketsStatistics();

                // getInt throws when a key is missing, null or not numeric. It truncates
                // fractional numbers, so 3.9 becomes 3, and accepts numeric strings such as "3". A
                // count larger than the int range does not fit and is not read as its true value.
                ticketsStatistics.setSupport_pending_count(obj.getInt(TAG_SUPPORT_PENDING_COUNT));
                ticketsStatistics.setSupport_open_count(obj.getInt(TAG_SUPPORT_OPEN_COUNT));
                ticketsStatistics.setInspection_support_referred_pending_count(obj.getInt(TAG_INSPECTION_SUPPORT_REFERRED_PENDING_COUNT));
                ticketsStatistics.setInspection_support_referred_open_count(obj.getInt(TAG_INSPECTION_SUPPORT_REFERRED_OPEN_COUNT));
                ticketsStatistics.setInspection_report_pending_count(obj.getInt(TAG_INSPECTION_REPORT_PENDING_COUNT));
                ticketsStatistics.setInspection_report_open_count(obj.getInt(TAG_INSPECTION_REPORT_OPEN_COUNT));
                ticketsStatistics.setInspection_copyright_pending_count(obj.getInt(TAG_INSPECTION_COPYRIGHT_PENDING_COUNT));
                ticketsStatistics.setInspection_copyright_open_count(obj.getInt(TAG_INSPECTION_COPYRIGHT_OPEN_COUNT));
                ticketsStatistics.setEvaluation_support_referred_pending_count(obj.getInt(TAG_EVALUATION_SUPPORT_REFERRED_PENDING_COUNT));
                ticketsStatistics.setEvaluation_support_referred_open_count(obj.getInt(TAG_EVALUATION_SUPPORT_REFERRED_OPEN_COUNT));
                ticketsStatistics.setEvaluation_company_registration_pending_count(obj.getInt(TAG_EVALUATION_COMPANY_REGISTRATION_PENDING_COUNT));
                ticketsStatistics.setEvaluation_company_registration_open_count(obj.getInt(TAG_EVALUATION_COMPANY_REGISTRATION_OPEN_COUNT));
                ticketsStatistics.setEvaluation_charity_registration_pending_count(obj.getInt(TAG_EVALUATION_CHARITY_REGISTRATION_PENDING_COUNT));
                ticketsStatistics.setEvaluation_charity_registration_open_count(obj.getInt(TAG_EVALUATION_CHARITY_REGISTRATION_OPEN_COUNT));
                ticketsStatistics.setEvaluation_campaign_license_pending_count(obj.getInt(TAG_EVALUATION_CAMPAIGN_LICENSE_PENDING_COUNT));
                ticketsStatistics.setEvaluation_campaign_license_open_count(obj.getInt(TAG_EVALUATION_CAMPAIGN_LICENSE_OPEN_COUNT));
                ticketsStatistics.setEvaluation_campaign_checkout_pending_count(obj.getInt(TAG_EVALUATION_CAMPAIGN_CHECKOUT_PENDING_COUNT));
                ticketsStatistics.setEvaluation_campaign_checkout_open_count(obj.getInt(TAG_EVALUATION_CAMPAIGN_CHECKOUT_OPEN_COUNT));
                ticketsStatistics.setAccounting_support_referred_pending_count(obj.getInt(TAG_ACCOUNTING_SUPPORT_REFERRED_PENDING_COUNT));
                ticketsStatistics.setAccounting_support_referred_open_count(obj.getInt(TAG_ACCOUNTING_SUPPORT_REFERRED_OPEN_COUNT));
                ticketsStatistics.setAccounting_campaign_winners_checkout_pending_count(obj.getInt(TAG_ACCOUNTING_CAMPAIGN_WINNERS_CHECKOUT_PENDING_COUNT));
                ticketsStatistics.setAccounting_campaign_winners_checkout_open_count(obj.getInt(TAG_ACCOUNTING_CAMPAIGN_WINNERS_CHECKOUT_OPEN_COUNT));
                ticketsStatistics.setAccounting_campaign_checkout_pending_count(obj.getInt(TAG_ACCOUNTING_CAMPAIGN_CHECKOUT_PENDING_COUNT));
                ticketsStatistics.setAccounting_campaign_checkout_open_count(obj.getInt(TAG_ACCOUNTING_CAMPAIGN_CHECKOUT_OPEN_COUNT));
                ticketsStatistics.setTechnical_no_seen_count(obj.getInt(TAG_TECHNICAL_NO_SEEN_COUNT));
                ticketsStatistics.setTechnical_seen_count(obj.getInt(TAG_TECHNICAL_SEEN_COUNT));
                ticketsStatistics.setEditorial_no_seen_count(obj.getInt(TAG_EDITORIAL_NO_SEEN_COUNT));
                ticketsStatistics.setEditorial_seen_count(obj.getInt(TAG_EDITORIAL_SEEN_COUNT));


                // Adding only after all setters have run means a record that fails partway is
                // dropped rather than returned with some counts left unset.
                ticketsStatisticsList.add(ticketsStatistics);
            }
        }catch (JSONException e){
            // Reached on the first failure anywhere in the loop. For example, if the second of two
            // records lacks editorial_seen_count, only the first is returned. Nothing is rethrown,
            // so callers cannot tell a partial result from a complete one except by the list size.
            e.printStackTrace();
        }

        // The same list object is returned in every case: complete, partial or empty.
        return ticketsStatisticsList;
    }
}
