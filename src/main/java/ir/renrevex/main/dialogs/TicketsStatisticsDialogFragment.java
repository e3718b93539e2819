/*
 * Shows a full-screen dialog with ticket counts, grouped into six cards, and picks which cards are
 * visible based on a role code stored in shared preferences. onCreate builds the Volley callback
 * and then the VolleyService that holds it. onCreateView binds the views, shows a progress
 * indicator and posts a request tagged "GET_STATISTICS". When the reply arrives, the callback
 * hides the progress and, unless the body is exactly "[]", runs initStatistics and then
 * setStatistics. initStatistics copies the first parsed record into int fields, and setStatistics
 * writes those fields into labels and toggles card visibility.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.TicketsStatistics;
import ir.renrevex.main.parsers.TicketsStatisticsParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Dialog that fetches ticket statistics once per view creation and shows them; the back icon
 * dismisses it.
 */
public class TicketsStatisticsDialogFragment extends DialogFragment {

    /**
     * Log tag for this dialog's lifecycle and error messages.
     */
    private final String TAG = "TicketsStatisticsDF";
    /**
     * Set in onCreateView and read by the callback to build MyErrorController instances, so it
     * must be assigned before a response can arrive.
     */
    Context mContext;
    ImageView ivStatisticsBack;
    /**
     * Labels that receive the count values; each one is paired by name with an int count field and
     * filled in setStatistics.
     */
    TextView tvSupportTicketsPending, tvSupportTicketsOpen,
    tvInspectionTicketsSupportReferredPending, tvInspectionTicketsSupportReferredOpen,
    tvInspectionTicketsReportPending, tvInspectionTicketsReportOpen,
    tvInspectionTicketsCopyrightPending, tvInspectionTicketsCopyrightOpen,
    tvEvaluationTicketsSupportReferredPending, tvEvaluationTicketsSupportReferredOpen,
    tvEvaluationTicketsCompanyPending, tvEvaluationTicketsCompanyOpen,
    tvEvaluationTicketsCharityPending, tvEvaluationTicketsCharityOpen,
    tvEvaluationTicketsCampaignLicensePending, tvEvaluationTicketsCampaignLicenseOpen,
    tvEvaluationTicketsCampaignCheckoutPending, tvEvaluationTicketsCampaignCheckoutOpen,
    tvAccountingTicketsSupportReferredPending, tvAccountingTicketsSupportReferredOpen,
    tvAccountingTicketsCampaignWinnersCheckoutPending, tvAccountingTicketsCampaignWinnersCheckoutOpen,
    tvAccountingTicketsCampaignCheckoutPending, tvAccountingTicketsCampaignCheckoutOpen,
    tvTechnicalTicketsNoSeen, tvTechnicalTicketsSeen,
    tvEditorialTicketsNoSeen, tvEditorialTicketsSeen;
    /**
     * Row containers bound in onCreateView but not read again in this class; visibility is
     * switched per card, not per row.
     */
    LinearLayoutCompat llSupportTicketsPending, llSupportTicketsOpen,
    llInspectionTicketsSupportReferredPending, llInspectionTicketsSupportReferredOpen,
    llInspectionTicketsReportPending, llInspectionTicketsReportOpen,
    llInspectionTicketsCopyrightPending, llInspectionTicketsCopyrightOpen,
    llEvaluationTicketsSupportReferredPending, llEvaluationTicketsSupportReferredOpen,
    llEvaluationTicketsCompanyPending, llEvaluationTicketsCompanyOpen,
    llEvaluationTicketsCharityPending, llEvaluationTicketsCharityOpen,
    llEvaluationTicketsCampaignLicensePending, llEvaluationTicketsCampaignLicenseOpen,
    llEvaluationTicketsCampaignCheckoutPending, llEvaluationTicketsCampaignCheckoutOpen,
    llAccountingTicketsSupportReferredPending, llAccountingTicketsSupportReferredOpen,
    llAccountingTicketsCampaignWinnersCheckoutPending, llAccountingTicketsCampaignWinnersCheckoutOpen,
    llAccountingTicketsCampaignCheckoutPending, llAccountingTicketsCampaignCheckoutOpen,
    llTechnicalTicketsNoSeen, llTechnicalTicketsSeen,
    llEditorialTicketsNoSeen, llEditorialTicketsSeen;
    /**
     * One card per ticket group; setStatistics shows or hides these according to role_code.
     */
    CardView cvSupportTickets, cvInspectionTickets, cvEvaluationTickets,
    cvAccountingTickets, cvTechnicalTickets, cvEditorialTickets;
    /**
     * Read from shared preferences as a string, defaulting to "-1" when no value is stored, and
     * compared as a string in setStatistics.
     */
    String role_code;
    /**
     * Static, so it is shared by every instance of this dialog; each successful parse replaces it
     * for all of them.
     */
    static ArrayList<TicketsStatistics> statistics;
    /**
     * The "loginSharePref" preferences file opened in onCreateView, used here only to read
     * role_code.
     */
    SharedPreferences pref;
    /**
     * Built in onCreate with mResultCallback, so responses to its requests are routed to that
     * callback.
     */
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; it must be assigned before the VolleyService is
     * constructed, which receives the current reference.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Counts copied from the first parsed statistics record; they stay 0 until a non-empty
     * response is parsed.
     */
    int support_pending_count, support_open_count,
    inspection_support_referred_pending_count, inspection_support_referred_open_count,
    inspection_report_pending_count, inspection_report_open_count,
    inspection_copyright_pending_count, inspection_copyright_open_count,
    evaluation_support_referred_pending_count, evaluation_support_referred_open_count,
    evaluation_company_pending_count, evaluation_company_open_count,
    evaluation_charity_pending_count, evaluation_charity_open_count,
    evaluation_campaign_license_pending_count, evaluation_campaign_license_open_count,
    evaluation_campaign_checkout_pending_count, evaluation_campaign_checkout_open_count,
    accounting_support_referred_pending_count, accounting_support_referred_open_count,
    accounting_campaign_winners_checkout_pending_count, accounting_campaign_winners_checkout_open_count,
    accounting_campaign_checkout_pending_count, accounting_campaign_checkout_open_count,
    technical_no_seen_count, technical_seen_count, editorial_no_seen_count, editorial_seen_count;

    /**
     * Makes the dialog use the full-screen style instead of the default dialog theme.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Prepares networking before any view exists, so the request sent in onCreateView already has
     * a service and callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the next line: Java passes the field's current value, so reversing the
        // order would hand VolleyService a null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    /**
     * Inflates the layout, binds views, reads the role code and starts the statistics request; the
     * labels are filled later from the callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the dialog framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.dialog_fragment_tickets_statistics, container, false);

        // Private-mode preferences from the hosting activity; requireActivity throws if the
        // fragment is not attached.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        // With no stored role, "-1" matches no case in setStatistics, so the cards keep the
        // visibility set in the layout.
        role_code = pref.getString("role_code", "-1");
        Log.i(TAG, "role_code: " + role_code);

        // The view lookups below must all finish before setStatistics runs, since it writes to
        // these fields without null checks.
        ivStatisticsBack = view.findViewById(R.id.iv_tickets_statistics_back);
        tvSupportTicketsPending = view.findViewById(R.id.tv_tickets_statistics_support_pending);
        tvSupportTicketsOpen = view.findViewById(R.id.tv_tickets_statistics_support_open);
        tvInspectionTicketsSupportReferredPending = view.findViewById(R.id.tv_tickets_statistics_inspection_support_referred_pending);
        tvInspectionTicketsSupportReferredOpen = view.findViewById(R.id.tv_tickets_statistics_inspection_support_referred_open);
        tvInspectionTicketsReportPending = view.findViewById(R.id.tv_tickets_statistics_inspection_report_pending);
        tvInspectionTicketsReportOpen = view.findViewById(R.id.tv_tickets_statistics_inspection_report_open);
        tvInspectionTicketsCopyrightPending = view.findViewById(R.id.tv_tickets_statistics_inspection_copyright_pending);
        tvInspectionTicketsCopyrightOpen = view.findViewById(R.id.tv_tickets_statistics_inspection_copyright_open);
        tvEvaluationTicketsSupportReferredPending = view.findViewById(R.id.tv_tickets_statistics_evaluation_support_referred_pending);
        tvEvaluationTicketsSupportReferredOpen = view.findViewById(R.id.tv_tickets_statistics_evaluation_support_referred_open);
        tvEvaluationTicketsCompanyPending = view.findViewById(R.id.tv_tickets_statistics_evaluation_company_pending);
        tvEvaluationTicketsCompanyOpen = view.findViewById(R.id.tv_tickets_statistics_evaluation_company_open);
        tvEvaluationTicketsCharityPending = view.findViewById(R.id.tv_tickets_statistics_evaluation_charity_pending);
        tvEvaluationTicketsCharityOpen = view.findViewById(R.id.tv_tickets_statistics_evaluation_charity_open);
        tvEvaluationTicketsCampaignLicensePending = view.findViewById(R.id.tv_tickets_statistics_evaluation_campaign_license_pending);
        tvEvaluationTicketsCampaignLicenseOpen = view.findViewById(R.id.tv_tickets_statistics_evaluation_campaign_license_open);
        tvEvaluationTicketsCampaignCheckoutPending = view.findViewById(R.id.tv_tickets_statistics_evaluation_campaign_checkout_pending);
        tvEvaluationTicketsCampaignCheckoutOpen = view.findViewById(R.id.tv_tickets_statistics_evaluation_campaign_checkout_open);
        tvAccountingTicketsSupportReferredPending = view.findViewById(R.id.tv_tickets_statistics_accounting_support_referred_pending);
        tvAccountingTicketsSupportReferredOpen = view.findViewById(R.id.tv_tickets_statistics_accounting_support_referred_open);
        tvAccountingTicketsCampaignWinnersCheckoutPending = view.findViewById(R.id.tv_tickets_statistics_accounting_campaign_winners_checkout_pending);
        tvAccountingTicketsCampaignWinnersCheckoutOpen = view.findViewById(R.id.tv_tickets_statistics_accounting_campaign_winners_checkout_open);
        tvAccountingTicketsCampaignCheckoutPending = view.findViewById(R.id.tv_tickets_statistics_accounting_campaign_checkout_pending);
        tvAccountingTicketsCampaignCheckoutOpen = view.findViewById(R.id.tv_tickets_statistics_accounting_campaign_checkout_open);
        tvTechnicalTicketsNoSeen = view.findViewById(R.id.tv_tickets_statistics_technical_no_seen);
        tvTechnicalTicketsSeen = view.findViewById(R.id.tv_tickets_statistics_technical_seen);
        tvEditorialTicketsNoSeen = view.findViewById(R.id.tv_tickets_statistics_editorial_no_seen);
        tvEditorialTicketsSeen = view.findViewById(R.id.tv_tickets_statistics_editorial_seen);

        // Row lookups that fill the ll fields; nothing later in this class reads them.
        llSupportTicketsPending = view.findViewById(R.id.ll_tickets_statistics_support_pending);
        llSupportTicketsOpen = view.findViewById(R.id.ll_tickets_statistics_support_open);
        llInspectionTicketsSupportReferredPending = view.findViewById(R.id.ll_tickets_statistics_inspection_support_referred_pending);
        llInspectionTicketsSupportReferredOpen = view.findViewById(R.id.ll_tickets_statistics_inspection_support_referred_open);
        llInspectionTicketsReportPending = view.findViewById(R.id.ll_tickets_statistics_inspection_report_pending);
        llInspectionTicketsReportOpen = view.findViewById(R.id.ll_tickets_statistics_inspection_report_open);
        llInspectionTicketsCopyrightPending = view.findViewById(R.id.ll_tickets_statistics_inspection_copyright_pending);
        llInspectionTicketsCopyrightOpen = view.findViewById(R.id.ll_tickets_statistics_inspection_copyright_open);
        llEvaluationTicketsSupportReferredPending = view.findViewById(R.id.ll_tickets_statistics_evaluation_support_referred_pending);
        llEvaluationTicketsSupportReferredOpen = view.findViewById(R.id.ll_tickets_statistics_evaluation_support_referred_open);
        llEvaluationTicketsCompanyPending = view.findViewById(R.id.ll_tickets_statistics_evaluation_company_pending);
        llEvaluationTicketsCompanyOpen = view.findViewById(R.id.ll_tickets_statistics_evaluation_company_open);
        llEvaluationTicketsCharityPending = view.findViewById(R.id.ll_tickets_statistics_evaluation_charity_pending);
        llEvaluationTicketsCharityOpen = view.findViewById(R.id.ll_tickets_statistics_evaluation_charity_open);
        llEvaluationTicketsCampaignLicensePending = view.findViewById(R.id.ll_tickets_statistics_evaluation_campaign_license_pending);
        llEvaluationTicketsCampaignLicenseOpen = view.findViewById(R.id.ll_tickets_statistics_evaluation_campaign_license_open);
        llEvaluationTicketsCampaignCheckoutPending = view.findViewById(R.id.ll_tickets_statistics_evaluation_campaign_checkout_pending);
        llEvaluationTicketsCampaignCheckoutOpen = view.findViewById(R.id.ll_tickets_statistics_evaluation_campaign_checkout_open);
        llAccountingTicketsSupportReferredPending = view.findViewById(R.id.ll_tickets_statistics_accounting_support_referred_pending);
        llAccountingTicketsSupportReferredOpen = view.findViewById(R.id.ll_tickets_statistics_accounting_support_referred_open);
        llAccountingTicketsCampaignWinnersCheckoutPending = view.findViewById(R.id.ll_tickets_statistics_accounting_campaign_winners_checkout_pending);
        llAccountingTicketsCampaignWinnersCheckoutOpen = view.findViewById(R.id.ll_tickets_statistics_accounting_campaign_winners_checkout_open);
        llAccountingTicketsCampaignCheckoutPending = view.findViewById(R.id.ll_tickets_statistics_accounting_campaign_checkout_pending);
        llAccountingTicketsCampaignCheckoutOpen = view.findViewById(R.id.ll_tickets_statistics_accounting_campaign_checkout_open);
        llTechnicalTicketsNoSeen = view.findViewById(R.id.ll_tickets_statistics_technical_no_seen);
        llTechnicalTicketsSeen = view.findViewById(R.id.ll_tickets_statistics_technical_seen);
        llEditorialTicketsNoSeen = view.findViewById(R.id.ll_tickets_statistics_editorial_no_seen);
        llEditorialTicketsSeen = view.findViewById(R.id.ll_tickets_statistics_editorial_seen);

        // These card lookups must succeed for setStatistics to change their visibility.
        cvSupportTickets = view.findViewById(R.id.cv_tickets_statistics_support);
        cvInspectionTickets = view.findViewById(R.id.cv_tickets_statistics_inspection);
        cvEvaluationTickets = view.findViewById(R.id.cv_tickets_statistics_evaluation);
        cvAccountingTickets = view.findViewById(R.id.cv_tickets_statistics_accounting);
        cvTechnicalTickets = view.findViewById(R.id.cv_tickets_statistics_technical);
        cvEditorialTickets = view.findViewById(R.id.cv_tickets_statistics_editorial);


        // The progress shown here is hidden from the callback, through a separate
        // MyErrorController built from the same context.
        MyErrorController getStatisticsProgress = new MyErrorController(mContext);
        getStatisticsProgress.showProgressbar();
        String get_statistics_url = "https://tickets-backend.example/api/tickets/get_statistics";
        HashMap<String, String> get_statistics_params = new HashMap<>();
        // POST with an empty parameter map. The tag "GET_STATISTICS" is what notifySuccess
        // switches on to route the reply, and its third argument is null.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, get_statistics_url, null, get_statistics_params, "GET_STATISTICS");

        // Closing goes through dismiss, so the dialog is removed the same way as when it is
        // dismissed elsewhere.
        ivStatisticsBack.setOnClickListener(v -> dismiss());


        // Returned before the response arrives, so the labels first show the layout's own text.
        return view;
    }

    /**
     * Builds the callback that VolleyService invokes for this dialog's requests; it reaches the
     * dialog's fields through the enclosing instance.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            // No image requests are made here, so this handler has no body.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

            // Dispatches on the request tag; a null tag would throw, because a switch on a String
            // dereferences it.
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {

                    // Handles the statistics reply by hiding the progress and then, if there is
                    // data, parsing it and updating the labels.
                    case "GET_STATISTICS":
                        Log.i("GET_STATISTICS", "notifySuccess : " + response);
                        // A new MyErrorController built from mContext hides the progress indicator
                        // shown in onCreateView.
                        MyErrorController statisticsProgress = new MyErrorController(mContext);
                        statisticsProgress.hideProgressbar();

                        // An exact match on "[]" skips parsing, so an empty result leaves the
                        // labels and cards unchanged. Any other text, even "[ ]", goes on to the
                        // parser.
                        if (!response.toString().equals("[]")) {
                            // The order matters: setStatistics reads the count fields that
                            // initStatistics has just assigned.
                            initStatistics(response);
                            setStatistics();
                        }

                        break;

                    // Replies with any other tag are ignored.
                    default:
                        break;

                }
            }

            // Errors are logged and the progress is hidden. Labels and card visibility stay as the
            // layout defines them.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                MyErrorController statisticsErrorProgress = new MyErrorController(mContext);
                statisticsErrorProgress.hideProgressbar();
            }

        };
    }

    /**
     * Parses the response into the static list and copies the first record's counts into the int
     * fields. It needs the parsed list to have at least one element, because get(0) throws
     * otherwise.
     */
    private void initStatistics(String response) {
        TicketsStatisticsParser ticketsStatisticsParser = new TicketsStatisticsParser();
        // Replaces the shared static list with this parse result before any of the counts are
        // read.
        statistics = ticketsStatisticsParser.parseJson(response);

        // Every count below comes from index 0; any further records in the list are not read.
        support_pending_count = statistics.get(0).getSupport_pending_count();
        support_open_count = statistics.get(0).getSupport_open_count();
        inspection_support_referred_pending_count = statistics.get(0).getInspection_support_referred_pending_count();
        inspection_support_referred_open_count = statistics.get(0).getInspection_support_referred_open_count();
        inspection_report_pending_count = statistics.get(0).getInspection_report_pending_count();
        inspection_report_open_count = statistics.get(0).getInspection_report_open_count();
        inspection_copyright_pending_count = statistics.get(0).getInspection_copyright_pending_count();
        inspection_copyright_open_count = statistics.get(0).getInspection_copyright_open_count();
        evaluation_support_referred_pending_count = statistics.get(0).getEvaluation_support_referred_pending_count();
        evaluation_support_referred_open_count = statistics.get(0).getEvaluation_support_referred_open_count();
        // The company and charity fields take their values from the getters named for registration
        // counts.
        evaluation_company_pending_count = statistics.get(0).getEvaluation_company_registration_pending_count();
        evaluation_company_open_count = statistics.get(0).getEvaluation_company_registration_open_count();
        evaluation_charity_pending_count = statistics.get(0).getEvaluation_charity_registration_pending_count();
        evaluation_charity_open_count = statistics.get(0).getEvaluation_charity_registration_open_count();
        evaluation_campaign_license_pending_count = statistics.get(0).getEvaluation_campaign_license_pending_count();
        evaluation_campaign_license_open_count = statistics.get(0).getEvaluation_campaign_license_open_count();
        evaluation_campaign_checkout_pending_count = statistics.get(0).getEvaluation_campaign_checkout_pending_count();
        evaluation_campaign_checkout_open_count = statistics.get(0).getEvaluation_campaign_checkout_open_count();
        accounting_support_referred_pending_count = statistics.get(0).getAccounting_support_referred_pending_count();
        accounting_support_referred_open_count = statistics.get(0).getAccounting_support_referred_open_count();
        accounting_campaign_winners_checkout_pending_count = statistics.get(0).getAccounting_campaign_winners_checkout_pending_count();
        accounting_campaign_winners_checkout_open_count = statistics.get(0).getAccounting_campaign_winners_checkout_open_count();
        accounting_campaign_checkout_pending_count = statistics.get(0).getAccounting_campaign_checkout_pending_count();
        accounting_campaign_checkout_open_count = statistics.get(0).getAccounting_campaign_checkout_open_count();
        // The technical and editorial groups are tracked as seen and not seen, not as pending and
        // open.
        technical_no_seen_count = statistics.get(0).getTechnical_no_seen_count();
        technical_seen_count = statistics.get(0).getTechnical_seen_count();
        editorial_no_seen_count = statistics.get(0).getEditorial_no_seen_count();
        editorial_seen_count = statistics.get(0).getEditorial_seen_count();

    }

    /**
     * Writes every count into its label, then applies role-based card visibility. It runs on the
     * callback after initStatistics and must not run before the views are bound.
     */
    private void setStatistics() {
        // String.valueOf turns the int into decimal text, so a count of 5 shows as "5" and an
        // untouched field shows "0".
        tvSupportTicketsPending.setText(String.valueOf(support_pending_count));
        tvSupportTicketsOpen.setText(String.valueOf(support_open_count));
        tvInspectionTicketsSupportReferredPending.setText(String.valueOf(inspection_support_referred_pending_count));
        tvInspectionTicketsSupportReferredOpen.setText(String.valueOf(inspection_support_referred_open_count));
        tvInspectionTicketsReportPending.setText(String.valueOf(inspection_report_pending_count));
        tvInspectionTicketsReportOpen.setText(String.valueOf(inspection_report_open_count));
        tvInspectionTicketsCopyrightPending.setText(String.valueOf(inspection_copyright_pending_count));
        tvInspectionTicketsCopyrightOpen.setText(String.valueOf(inspection_copyright_open_count));
        tvEvaluationTicketsSupportReferredPending.setText(String.valueOf(evaluation_support_referred_pending_count));
        tvEvaluationTicketsSupportReferredOpen.setText(String.valueOf(evaluation_support_referred_open_count));
        tvEvaluationTicketsCompanyPending.setText(String.valueOf(evaluation_company_pending_count));
        tvEvaluationTicketsCompanyOpen.setText(String.valueOf(evaluation_company_open_count));
        tvEvaluationTicketsCharityPending.setText(String.valueOf(evaluation_charity_pending_count));
        tvEvaluationTicketsCharityOpen.setText(String.valueOf(evaluation_charity_open_count));
        tvEvaluationTicketsCampaignLicensePending.setText(String.valueOf(evaluation_campaign_license_pending_count));
        tvEvaluationTicketsCampaignLicenseOpen.setText(String.valueOf(evaluation_campaign_license_open_count));
        tvEvaluationTicketsCampaignCheckoutPending.setText(String.valueOf(evaluation_campaign_checkout_pending_count));
        tvEvaluationTicketsCampaignCheckoutOpen.setText(String.valueOf(evaluation_campaign_checkout_open_count));
        tvAccountingTicketsSupportReferredPending.setText(String.valueOf(accounting_support_referred_pending_count));
        tvAccountingTicketsSupportReferredOpen.setText(String.valueOf(accounting_support_referred_open_count));
        tvAccountingTicketsCampaignWinnersCheckoutPending.setText(String.valueOf(accounting_campaign_winners_checkout_pending_count));
        tvAccountingTicketsCampaignWinnersCheckoutOpen.setText(String.valueOf(accounting_campaign_winners_checkout_open_count));
        tvAccountingTicketsCampaignCheckoutPending.setText(String.valueOf(accounting_campaign_checkout_pending_count));
        tvAccountingTicketsCampaignCheckoutOpen.setText(String.valueOf(accounting_campaign_checkout_open_count));
        tvTechnicalTicketsNoSeen.setText(String.valueOf(technical_no_seen_count));
        tvTechnicalTicketsSeen.setText(String.valueOf(technical_seen_count));
        tvEditorialTicketsNoSeen.setText(String.valueOf(editorial_no_seen_count));
        tvEditorialTicketsSeen.setText(String.valueOf(editorial_seen_count));


        // The string role_code picks which cards appear. Each listed case sets all six cards
        // explicitly, so the result does not depend on the previous visibility state.
        switch (role_code) {
            // Code "11" makes all six cards visible.
            case "11":
                cvSupportTickets.setVisibility(View.VISIBLE);
                cvInspectionTickets.setVisibility(View.VISIBLE);
                cvEvaluationTickets.setVisibility(View.VISIBLE);
                cvAccountingTickets.setVisibility(View.VISIBLE);
                cvTechnicalTickets.setVisibility(View.VISIBLE);
                cvEditorialTickets.setVisibility(View.VISIBLE);
                break;
            // Code "31" leaves only the support card visible and hides the other five.
            case "31":
                cvSupportTickets.setVisibility(View.VISIBLE);
                cvInspectionTickets.setVisibility(View.GONE);
                cvEvaluationTickets.setVisibility(View.GONE);
                cvAccountingTickets.setVisibility(View.GONE);
                cvTechnicalTickets.setVisibility(View.GONE);
                cvEditorialTickets.setVisibility(View.GONE);
                break;
            // Code "41" shows only the editorial card.
            case "41":
                cvSupportTickets.setVisibility(View.GONE);
                cvInspectionTickets.setVisibility(View.GONE);
                cvEvaluationTickets.setVisibility(View.GONE);
                cvAccountingTickets.setVisibility(View.GONE);
                cvTechnicalTickets.setVisibility(View.GONE);
                cvEditorialTickets.setVisibility(View.VISIBLE);
                break;
            // Code "51" shows only the inspection card.
            case "51":
                cvSupportTickets.setVisibility(View.GONE);
                cvInspectionTickets.setVisibility(View.VISIBLE);
                cvEvaluationTickets.setVisibility(View.GONE);
                cvAccountingTickets.setVisibility(View.GONE);
                cvTechnicalTickets.setVisibility(View.GONE);
                cvEditorialTickets.setVisibility(View.GONE);
                break;
            // Code "61" shows only the technical card.
            case "61":
                cvSupportTickets.setVisibility(View.GONE);
                cvInspectionTickets.setVisibility(View.GONE);
                cvEvaluationTickets.setVisibility(View.GONE);
                cvAccountingTickets.setVisibility(View.GONE);
                cvTechnicalTickets.setVisibility(View.VISIBLE);
                cvEditorialTickets.setVisibility(View.GONE);
                break;
            // Code "71" shows only the evaluation card.
            case "71":
                cvSupportTickets.setVisibility(View.GONE);
                cvInspectionTickets.setVisibility(View.GONE);
                cvEvaluationTickets.setVisibility(View.VISIBLE);
                cvAccountingTickets.setVisibility(View.GONE);
                cvTechnicalTickets.setVisibility(View.GONE);
                cvEditorialTickets.setVisibility(View.GONE);
                break;
            // Code "81" shows only the accounting card.
            case "81":
                cvSupportTickets.setVisibility(View.GONE);
                cvInspectionTickets.setVisibility(View.GONE);
                cvEvaluationTickets.setVisibility(View.GONE);
                cvAccountingTickets.setVisibility(View.VISIBLE);
                cvTechnicalTickets.setVisibility(View.GONE);
                cvEditorialTickets.setVisibility(View.GONE);
                break;
            // Any other code, including the "-1" default, leaves the cards as the layout defines
            // them.
            default:
                break;
        }
    }

    /**
     * Runs after the dialog exists, so its window can be configured here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window enter and exit animations from the dialog animation style.
        // requireNonNull throws if the fragment is used without a dialog, for example when it is
        // embedded as a plain fragment.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
