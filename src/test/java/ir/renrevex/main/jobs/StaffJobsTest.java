package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.views.DialogSpinnerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Staff and admin tools: each signs in as the seeded staff user of the role the drawer group and buttons are shown to. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest extends AppHarness {
    private static final List<String> CONTENT = List.of("assets", "blogs", "campaigns", "forums", "freelanceAds", "hirings", "needs", "projects");

    /** An inspector lists the unapproved ads, opens a rejected project, approves it and takes the approval back; the admin does so for a market. */
    @Test
    public void reviewUnapprovedAdsAndApprove() {
        // three more unapproved needs make a second page of the list (10 a page): page 2 adds its ads once to page 1's
        MainActivity main = signIn(start(() -> List.of(3, 4, 5).forEach(id -> StandInServer.add("needs",
                Map.of("id", id, "user_id", 24, "introduction", "نیاز شماره " + id, "approved", false, "status", "pending")))), "09120000052");
        drawer(main, 13, 5);
        RecyclerView list = view(main, R.id.rv_main_list);
        long unapproved = CONTENT.stream().flatMap(t -> StandInServer.rows(t).stream()).filter(r -> Boolean.FALSE.equals(r.get("approved"))).count();
        waitUntil("unapproved ads, then page 2", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() >= unapproved
                && StandInServer.requests().stream().filter(r -> r.contains("/api/ads/get_unapproved_ads")).count() >= 2);
        assertEquals(unapproved, list.getAdapter().getItemCount());
        DialogFragment project = openCard(main, "پروژه اپ", "ProjectShowDF");
        click(view(project, R.id.iv_project_show_menu));
        click(view(project, R.id.fab_project_show_approve));
        assertEquals(main.getString(R.string.approve_page_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("projects", 2).get("approved"));
        assertEquals("showing", row("projects", 2).get("status"));
        click(view(project, R.id.fab_project_show_un_approve));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(false, row("projects", 2).get("approved"));
        assertEquals("rejected", row("projects", 2).get("status"));
        assertTrue(view(project, R.id.fab_project_show_approve).isShown());

        // the admin unapproves a market: its owner's profile opens it unapproved; approved again (at no cost), the market list shows it approved
        MainActivity admin = signIn(startOtherPhone(), "09120000011");
        click(view(admin, R.id.fab_market));
        DialogFragment market = openCard(admin, "فروشگاه شرکت", "MarketShowDF");
        click(view(market, R.id.iv_market_show_menu));
        click(view(market, R.id.fab_market_show_un_approve));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        market.dismiss();
        click(view(admin, R.id.iv_back));
        click(view(admin, R.id.fab_non_staff));
        DialogFragment owner = openCard(admin, "شرکت نمونه", "ProfileShowDF");
        click(view(owner, R.id.iv_profile_show_menu));
        click(view(owner, R.id.ll_profile_show_web));
        market = shown(admin, "MarketShowDF");
        click(view(market, R.id.iv_market_show_menu));
        click(view(market, R.id.fab_market_show_approve));
        click(view(sheet(), R.id.bt_bs_negative));
        settle();
        market.dismiss();
        owner.dismiss();
        click(view(admin, R.id.iv_back));
        click(view(admin, R.id.fab_market));
        DialogFragment listed = openCard(admin, "فروشگاه شرکت", "MarketShowDF");
        click(view(listed, R.id.iv_market_show_menu));
        waitUntil("approved", () -> view(listed, R.id.fab_market_show_un_approve).isShown());
    }

    /** The admin approves a profile awaiting approval and activates the deactivated user. */
    @Test
    public void approveProfileAndActivateUser() {
        MainActivity main = signIn(start(() -> row("users", 24).putAll(Map.of("approved", false, "is_active", false))), "09120000011");
        click(view(main, R.id.fab_non_staff));
        DialogFragment profile = openCard(main, "مریم احمدی", "ProfileShowDF");
        click(view(profile, R.id.iv_profile_show_menu));
        click(view(profile, R.id.fab_profile_show_approve));
        assertEquals(main.getString(R.string.approve_profile_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("users", 24).get("approved"));
        assertTrue(view(profile, R.id.fab_profile_show_un_approve).isShown());
        click(view(profile, R.id.fab_profile_show_activate));
        assertEquals(main.getString(R.string.activate_user_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("users", 24).get("is_active"));
        assertTrue(view(profile, R.id.fab_profile_show_deactivate).isShown());
    }

    /**
     * A user answers the survey of their closed ticket; the support supervisor browses the support
     * staff, opens an employee's tickets, reads the user's answers and scores the closed, classified ticket; leaving the
     * scores half-done first brings the app's warning.
     */
    @Test
    public void browseStaffAndAssessTheirTicket() {
        MainActivity user = startSignedIn("09120000024");
        drawer(user, 11, 0);
        click(row(view(shown(user, "UserTicketsDF"), R.id.rv_user_tickets), "بازگشت وجه خرید"));
        click(view(shown(user, "TicketChildrenDF"), R.id.fab_ticket_children_survey));
        DialogFragment survey = waitForDialog(user, "TicketSurveyDF");
        click(view(survey, R.id.rb_ticket_survey_timing_score_no));
        click(view(survey, R.id.rb_ticket_survey_friendly_score_nothing));
        click(view(survey, R.id.rb_ticket_survey_solving_score_yes));
        click(view(survey, R.id.bt_ticket_survey_submit));
        settle();
        MainActivity main = signIn(startOtherPhone(), "09120000031");
        drawer(main, 12, 1);
        DialogFragment staff = waitForDialog(main, "StaffDF");
        RecyclerView members = view(staff, R.id.rv_campaign_assets_show);
        row(members, "سرپرست پشتیبانی");
        click(view(row(members, "کارمند پشتیبانی"), R.id.cFab_staff_item_contact));
        DialogFragment contact = waitForDialog(main, "privateContactInfoBS");
        assertEquals("09120000032", text(contact, R.id.tv_bci_mobile));
        shadowOf(main.getApplication()).checkActivities(true); // a tablet without a dialer: tapping the phone does nothing
        click(view(contact, R.id.ll_bci_mobile));
        shadowOf(main.getApplication()).checkActivities(false);
        contact.dismiss();
        click(view(row(members, "کارمند پشتیبانی"), R.id.cFab_staff_item_tickets));
        DialogFragment tickets = waitForDialog(main, "UserTicketsDF");
        RecyclerView list = view(tickets, R.id.rv_user_tickets);
        long assigned = StandInServer.rows("tickets").stream().filter(r -> "32".equals(String.valueOf(r.get("agent_user_id")))).count();
        waitUntil("the employee's tickets", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() == assigned);
        assertEquals(main.getString(R.string.tickets_of) + "  کارمند پشتیبانی", text(tickets, R.id.tv_user_tickets_title));

        click(row(list, "بازگشت وجه خرید"));
        DialogFragment ticket = shown(main, "TicketChildrenDF");
        click(view(ticket, R.id.fab_ticket_children_get_user_comment));
        assertEquals(main.getString(R.string.bad), text(sheet(), R.id.tv_bs_survey_timing_score));
        assertEquals(main.getString(R.string.no_mind), text(sheet(), R.id.tv_bs_survey_friendly_score));
        assertEquals(main.getString(R.string.good), text(sheet(), R.id.tv_bs_survey_solving_score));
        click(view(ticket, R.id.fab_ticket_children_assessment));
        DialogFragment assessment = waitForDialog(main, "TicketAssessmentDF");
        assertEquals("وجه بازگردانده شد", text(assessment, R.id.tv_ticket_assessment_support_comment));
        click(view(assessment, R.id.rb_ticket_assessment_subject_score_good));
        click(view(assessment, R.id.iv_ticket_assessment_back));
        assertEquals(main.getString(R.string.exit_ticket_assessment_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_negative));
        click(view(assessment, R.id.rb_ticket_assessment_response_score_normal));
        click(view(assessment, R.id.bt_ticket_assessment_submit));
        settle();
        assertEquals(main.getString(R.string.ticket_assessment_submit_succeeded_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        Map<String, Object> scored = row("tickets", 211);
        assertEquals("3", String.valueOf(scored.get("subject_score")));
        assertEquals("2", String.valueOf(scored.get("response_score")));
        assertEquals(true, scored.get("supervisor_score_registered"));
    }

    /**
     * A support employee takes the next pending ticket from their queue and refers it to accounting, then finds a ticket by
     * its tracking code (an unknown code finds nothing); the chief inspector's section list holds the reports and the copyright claim
     * waiting at the inspection desk, as its statistics count them; the accountant takes the referred ticket from the accounting queue.
     */
    @Test
    public void takeNewTicketAndSearchByTrackingCode() {
        MainActivity main = signIn(start(() -> { // two reports and a copyright claim waiting at the inspection desk, as users open them (as in PersonJobsTest.reportItem)
            StandInServer.add("tickets", Map.of("id", 301, "user_id", 25, "target_subject", "projects", "target_id", 1, "target_user_id", 21,
                    "status", "inspection_pending", "introduction", "گزارش پروژه: پروژه وب‌سایت"));
            StandInServer.add("tickets", Map.of("id", 302, "user_id", 26, "target_subject", "needs", "target_id", 1, "target_user_id", 21,
                    "status", "inspection_pending", "introduction", "گزارش نیاز: نیاز به عکس"));
            StandInServer.add("tickets", Map.of("id", 303, "user_id", 25, "asset_id", 3, "asset_user_id", 22, "status", "inspection_pending",
                    "introduction", "گزارش نقض کپی رایت: لوگوی شرکت"));
        }), "09120000032");
        drawer(main, 12, 2);
        DialogFragment mine = waitForDialog(main, "UserTicketsDF");
        assertEquals(main.getString(R.string.my_tickets), text(mine, R.id.tv_user_tickets_title));
        row(view(mine, R.id.rv_user_tickets), "سوال");
        click(view(mine, R.id.fab_user_tickets_get_new));
        DialogFragment taken = waitForDialog(main, "TicketChildrenDF");
        waitUntil("the pending ticket", () -> repliesArrived() && text(taken, R.id.tv_ticket_children_tracking_code).equals(MyConvertors.enToFa("1000001")));
        assertEquals("مشکل پرداخت", text(taken, R.id.tv_ticket_children_introduction));
        assertEquals("32", String.valueOf(row("tickets", 1).get("agent_user_id")));
        assertEquals("open", row("tickets", 1).get("status"));
        click(view(taken, R.id.fab_ticket_children_referral)); // referred to accounting: the accountant takes it below
        click(view(sheet(), R.id.tv_choice_5));
        waitUntil("ticket list reloaded", () -> repliesArrived() && dialog(main, "TicketChildrenDF") == null);
        click(view(mine, R.id.iv_user_tickets_back));

        drawer(main, 12, 4);
        ((EditText) view(sheet(), R.id.et_bs_data)).setText("1000002");
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment found = waitForDialog(main, "UserTicketsDF");
        assertEquals(main.getString(R.string.search_ticket), text(found, R.id.tv_user_tickets_title));
        RecyclerView list = view(found, R.id.rv_user_tickets);
        waitUntil("found ticket", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(MyConvertors.enToFa("1000002"), text(row(list, "سوال"), R.id.tv_ticket_item_tracking_code));
        click(view(found, R.id.iv_user_tickets_back));

        drawer(main, 12, 4);
        ((EditText) view(sheet(), R.id.et_bs_data)).setText("1000009");
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment nothing = waitForDialog(main, "MyErrorPage");
        assertTrue(texts(nothing).contains("چیزی برای نمایش ، وجود ندارد"));

        row("tickets", 212).put("status", "closed"); // the chief inspector hides a closed ticket of the section
        MainActivity chief = signIn(startOtherPhone(), "09120000051");
        drawer(chief, 13, 0);
        DialogFragment stats = shown(chief, "TicketsStatisticsDF");
        assertEquals("2", text(stats, R.id.tv_tickets_statistics_inspection_report_pending));
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_inspection_copyright_pending));
        stats.dismiss();
        drawer(chief, 13, 3);
        RecyclerView section = view(waitForDialog(chief, "UserTicketsDF"), R.id.rv_user_tickets);
        click(view(row(section, "نقض کپی رایت: عکس طبیعت"), R.id.iv_ticket_item_delete));
        click(view(sheet(), R.id.bt_bs_positive));
        waitUntil("the hidden ticket gone after the reload", () -> repliesArrived() && section.getAdapter().getItemCount() == 3);
        for (String waiting : List.of("گزارش پروژه: پروژه وب‌سایت", "گزارش نیاز: نیاز به عکس", "گزارش نقض کپی رایت: لوگوی شرکت")) row(section, waiting);

        MainActivity accountant = signIn(startOtherPhone(), "09120000082"); // the accounting desk takes the ticket support referred to it
        drawer(accountant, 17, 2);
        click(view(waitForDialog(accountant, "UserTicketsDF"), R.id.fab_user_tickets_get_new));
        DialogFragment referred = waitForDialog(accountant, "TicketChildrenDF");
        waitUntil("the referred ticket", () -> repliesArrived() && text(referred, R.id.tv_ticket_children_tracking_code).equals(MyConvertors.enToFa("1000001")));
        assertEquals("82", String.valueOf(row("tickets", 1).get("agent_user_id")));
    }

    /**
     * At the support desk: the employee closes an open ticket, then classifies it (its subject then served to the desk's list and the
     * supervisor's assessment); leaving the result dialog with a typed comment first brings the app's warning. Referred to
     * accounting instead, it is new there and its reference button opens the conversation it came from; referred to the technical
     * desk, it is new there until the technical employee opens it.
     */
    @Test
    public void referCloseAndClassifyTicket() {
        MainActivity main = signIn(start(() -> StandInServer.add("ticket_children",
                Map.of("id", 902, "ticket_id", 2, "user_id", 21, "user_role_code", "21", "description", "پرداختم کجا ثبت شد؟"))), "09120000032");
        drawer(main, 12, 2);
        DialogFragment mine = waitForDialog(main, "UserTicketsDF");
        RecyclerView list = view(mine, R.id.rv_user_tickets);
        click(row(list, "سوال"));
        DialogFragment ticket = waitForDialog(main, "TicketChildrenDF");
        waitUntil("thread shown", () -> texts(view(dialog(main, "TicketChildrenDF"), R.id.rv_ticket_children)).contains("پرداختم کجا ثبت شد؟"));
        click(view(ticket, R.id.fab_ticket_children_close));
        assertEquals(main.getString(R.string.close_ticket_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("closed", row("tickets", 2).get("status"));

        waitUntil("ticket list reloaded", () -> dialog(main, "TicketChildrenDF") == null);
        click(row(list, "سوال"));
        ticket = shown(main, "TicketChildrenDF");
        assertFalse(view(ticket, R.id.ll_ticket_children_close).isShown());
        click(view(ticket, R.id.fab_ticket_children_add_subject_code));
        DialogFragment result = shown(main, "TicketResultDF");
        type(result, R.id.etv_ticket_support_comment, "پرداخت بررسی شد");
        click(view(result, R.id.iv_ticket_result_back));
        assertEquals(main.getString(R.string.exit_ticket_result_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_negative));
        settle();
        click(((DialogSpinnerView) view(result, R.id.dsv_ticket_result_subject)).getDsvEtContent());
        item(waitForDialog(main, "editTicketSubject"), R.id.lv_ticket_subjects, 0);
        click(view(result, R.id.bt_ticket_result_submit));
        settle();
        assertEquals(main.getString(R.string.ticket_result_submit_succeeded_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        assertEquals("1", String.valueOf(row("tickets", 2).get("ticket_subject_code")));
        assertEquals("پرداخت بررسی شد", row("tickets", 2).get("support_comment"));
        click(row(list, "سوال")); // classified, the ticket is served under its subject's name: in the desk's list and the supervisor's assessment
        assertEquals("مالی", shown(main, "TicketChildrenDF").requireArguments().getString("subject"));
        MainActivity supervisor = signIn(startOtherPhone(), "09120000031");
        drawer(supervisor, 12, 1);
        click(view(row(view(waitForDialog(supervisor, "StaffDF"), R.id.rv_campaign_assets_show), "کارمند پشتیبانی"), R.id.cFab_staff_item_tickets));
        click(row(view(shown(supervisor, "UserTicketsDF"), R.id.rv_user_tickets), "سوال"));
        click(view(shown(supervisor, "TicketChildrenDF"), R.id.fab_ticket_children_assessment));
        assertEquals("مالی", text(waitForDialog(supervisor, "TicketAssessmentDF"), R.id.tv_ticket_assessment_subject));

        pref(main).edit().clear().commit(); // a new phone on a fresh stand-in: the ticket the employee opened, referred, is new to accounting
        referQuestion(R.id.tv_choice_5, R.string.accounting_section);
        assertEquals(true, row("tickets", 2).get("referred_to_accounting"));
        MainActivity chief = signIn(startOtherPhone(), "09120000081");
        drawer(chief, 17, 3);
        RecyclerView accounting = view(waitForDialog(chief, "UserTicketsDF"), R.id.rv_user_tickets);
        assertTrue(view(row(accounting, "سوال"), R.id.cp_ticket_item_new_message).isShown());
        click(row(accounting, "سوال")); // the referred ticket's reference button opens the conversation it came from
        DialogFragment referred = shown(chief, "TicketChildrenDF");
        assertTrue(view(referred, R.id.ll_ticket_children_get_reference).isShown());
        click(view(referred, R.id.fab_ticket_children_get_reference));
        waitUntil("earlier conversation shown", () -> dialog(chief, "TicketChildrenDF") != referred
                && texts(view(dialog(chief, "TicketChildrenDF"), R.id.rv_ticket_children)).contains("پرداختم کجا ثبت شد؟"));

        pref(chief).edit().clear().commit(); // a fresh stand-in: the ticket referred to the technical desk
        referQuestion(R.id.tv_choice_2, R.string.technical_section);
        MainActivity technical = signIn(startOtherPhone(), "09120000062");
        drawer(technical, 15, 2);
        RecyclerView desk = view(waitForDialog(technical, "UserTicketsDF"), R.id.rv_user_tickets);
        assertTrue(view(row(desk, "سوال"), R.id.cp_ticket_item_new_message).isShown());
        click(row(desk, "سوال"));
        shown(technical, "TicketChildrenDF").dismiss();
        dialog(technical, "UserTicketsDF").dismiss();
        drawer(technical, 15, 2);
        assertFalse(view(row(view(waitForDialog(technical, "UserTicketsDF"), R.id.rv_user_tickets), "سوال"), R.id.cp_ticket_item_new_message).isShown());
    }

    /** The support employee, signed in on a new phone, refers ticket 2 ("سوال", with the customer's message) from their list to the
     *  desk of the referral sheet's choice (the section it names). */
    private static void referQuestion(int choice, int section) {
        MainActivity employee = signIn(start(() -> StandInServer.add("ticket_children",
                Map.of("id", 902, "ticket_id", 2, "user_id", 21, "user_role_code", "21", "description", "پرداختم کجا ثبت شد؟"))), "09120000032");
        drawer(employee, 12, 2);
        click(row(view(waitForDialog(employee, "UserTicketsDF"), R.id.rv_user_tickets), "سوال"));
        click(view(shown(employee, "TicketChildrenDF"), R.id.fab_ticket_children_referral));
        assertEquals(employee.getString(section), text(sheet(), choice));
        click(view(sheet(), choice));
        waitUntil("referred", () -> repliesArrived() && dialog(employee, "TicketChildrenDF") == null);
    }

    /** At the inspection desk: an inspector opens the reported file from a report ticket, then closes the ticket with a result for the reporter. */
    @Test
    public void closeReportTicketWithResult() {
        MainActivity main = startSignedIn("09120000052");
        drawer(main, 13, 2);
        DialogFragment mine = waitForDialog(main, "UserTicketsDF");
        click(row(view(mine, R.id.rv_user_tickets), "نقض کپی رایت: عکس طبیعت"));
        DialogFragment ticket = shown(main, "TicketChildrenDF");
        click(view(ticket, R.id.fab_ticket_children_open_related_page));
        DialogFragment asset = waitForDialog(main, "AssetShowDF");
        assertEquals("1", asset.getArguments().getString("asset_id"));
        settle();
        asset.dismiss();
        click(view(ticket, R.id.fab_ticket_children_close));
        assertEquals(main.getString(R.string.not_enough_attachment), text(sheet(), R.id.tv_choice_3));
        click(view(sheet(), R.id.tv_choice_3));
        settle();
        assertEquals("closed", row("tickets", 212).get("status"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("/api/tickets/close_ticket_and_push_result")));
        assertEquals(todayFa(), text(row(view(mine, R.id.rv_user_tickets), "نقض کپی رایت: عکس طبیعت"), R.id.tv_ticket_item_closed_at_fa)); // the day it was closed
    }

    /**
     * At the evaluation desk: an evaluator checks a company registration request's documents and registers the company, then takes the
     * charity registration Reza asked for from the desk and registers it; each request's ticket is decided. Rejected instead,
     * the company's request is dropped and Maryam is offered the registration again.
     */
    @Test
    public void decideCompanyRegistration() {
        MainActivity reza = startSignedIn("09120000025");
        drawer(reza, 0, 7);
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment form = waitForDialog(reza, "CharityRegistrationDF");
        type(form, R.id.etv_charity_registration_name, "مهر");
        type(form, R.id.etv_charity_registration_melli_id, "14001234567");
        type(form, R.id.etv_charity_registration_tracking_number, "7788");
        click(view(form, R.id.bt_charity_registration_submit));
        click(view(waitForDialog(reza, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(reza, true);
        waitUntil("request sent", () -> repliesArrived() && StandInServer.requests().stream().anyMatch(r -> r.contains("charity_registration_request")));
        MainActivity main = signIn(startOtherPhone(), "09120000072");
        drawer(main, 14, 2);
        DialogFragment mine = waitForDialog(main, "UserTicketsDF");
        click(row(view(mine, R.id.rv_user_tickets), "درخواست ثبت شرکت"));
        waitUntil("documents sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_racking_number) != null);
        assertEquals("طراحان نو", text(sheet(), R.id.tv_bs_name));
        assertEquals(MyConvertors.enToFa("445566"), text(sheet(), R.id.tv_bs_racking_number));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertTrue(texts(sheet()).contains(main.getString(R.string.evaluation_submitted)));
        assertEquals("22", row("users", 24).get("role_code"));
        assertEquals("registered", row("tickets", 213).get("status")); // decided: not offered for a decision again
        click(view(mine, R.id.fab_user_tickets_get_new));
        waitUntil("charity documents sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_racking_number) != null);
        assertEquals(MyConvertors.enToFa("14001234567"), text(sheet(), R.id.tv_bs_melli_id));
        assertEquals(MyConvertors.enToFa("7788"), text(sheet(), R.id.tv_bs_racking_number));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("23", row("users", 25).get("role_code"));
        assertEquals("registered", row("tickets", "introduction", "درخواست ثبت خیریه").get("status"));

        pref(main).edit().clear().commit(); // a new phone on a fresh stand-in: the evaluator rejects the request instead
        MainActivity again = startSignedIn("09120000072");
        drawer(again, 14, 2);
        click(row(view(waitForDialog(again, "UserTicketsDF"), R.id.rv_user_tickets), "درخواست ثبت شرکت"));
        waitUntil("documents sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_racking_number) != null);
        click(view(sheet(), R.id.bt_bs_negative));
        click(view(sheet(), R.id.bt_bs_positive)); // no reason chosen yet: nothing is sent
        settle();
        assertFalse(StandInServer.requests().stream().anyMatch(r -> r.contains("reject_registration_request")));
        click(view(sheet(), R.id.rb_bs_choice_1));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("wrong_melli_id", row("users", 24).get("reason_code"));
        assertEquals("rejected", row("tickets", 213).get("status"));
        MainActivity maryam = signIn(startOtherPhone(), "09120000024"); // rejected, she may ask again
        drawer(maryam, 0, 6);
        assertEquals(maryam.getString(R.string.registration_profile_change_warning_header), text(sheet(), R.id.tv_bs_header));
    }

    /** The admin deletes a closed ticket from their own tickets: after the reload it is gone and the open one stays. */
    @Test
    public void adminHidesClosedTicketFromMyTickets() {
        MainActivity admin = signIn(start(() -> { // two tickets the admin has taken, one of them closed
            StandInServer.add("tickets", Map.of("id", 311, "user_id", 25, "agent_user_id", 11, "agent_role_code", "11",
                    "status", "closed", "introduction", "سوال بسته شده"));
            StandInServer.add("tickets", Map.of("id", 312, "user_id", 26, "agent_user_id", 11, "agent_role_code", "11",
                    "status", "open", "introduction", "سوال باز"));
        }), "09120000011");
        drawer(admin, 18, 1);
        click(view(sheet(), R.id.tv_choice_2));
        DialogFragment mine = waitForDialog(admin, "UserTicketsDF");
        assertEquals(admin.getString(R.string.my_tickets), text(mine, R.id.tv_user_tickets_title));
        RecyclerView list = view(mine, R.id.rv_user_tickets);
        row(list, "سوال باز");
        click(view(row(list, "سوال بسته شده"), R.id.iv_ticket_item_delete));
        click(view(sheet(), R.id.bt_bs_positive));
        waitUntil("the hidden ticket gone after the reload", () -> repliesArrived() && list.getAdapter().getItemCount() == 1);
        row(list, "سوال باز");
    }
}
