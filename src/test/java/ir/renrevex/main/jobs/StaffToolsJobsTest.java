package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Staff and admin tools (statistics, campaign evaluation, editorial tools, support-device login, accounting). */
@RunWith(RobolectricTestRunner.class)
public class StaffToolsJobsTest extends AppHarness {
    private static final String SUPPORT_PHONE = "09120000090";

    /**
     * After a user opens two support tickets, the support supervisor opens the section's ticket statistics and sees only the
     * support figures; a ticket support refers to the technical desk counts there as not seen until that desk opens it.
     */
    @Test
    public void ticketStatistics() {
        MainActivity user = startSignedIn("09120000021");
        drawer(user, 11, 0);
        DialogFragment tickets = shown(user, "UserTicketsDF");
        for (String title : new String[] {"پرداخت ناموفق", "خطای ورود"}) { // opened as in ProfileSupportJobsTest.supportTicket
            click(view(tickets, R.id.ll_user_tickets_add_new));
            DialogFragment t = waitForDialog(user, "TicketDF");
            type(t, R.id.etv_ticket_introduction, title);
            ((EditText) view(t, R.id.et_ticket_description_content)).setText(title);
            click(view(t, R.id.bt_ticket_submit));
            waitUntil("ticket sent", () -> repliesArrived() && dialog(user, "TicketDF") == null);
            click(view(sheet(), R.id.bt_bs_positive));
        }
        MainActivity main = signIn(startOtherPhone(), "09120000031");
        drawer(main, 12, 0);
        DialogFragment stats = shown(main, "TicketsStatisticsDF");
        assertEquals("3", text(stats, R.id.tv_tickets_statistics_support_pending)); // the seed's pending ticket and the two new ones
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_support_open));
        assertTrue(view(stats, R.id.cv_tickets_statistics_support).isShown());
        assertFalse(view(stats, R.id.cv_tickets_statistics_evaluation).isShown());

        MainActivity employee = signIn(startOtherPhone(), "09120000032"); // support refers its open ticket to the technical desk
        drawer(employee, 12, 2);
        click(row(view(shown(employee, "UserTicketsDF"), R.id.rv_user_tickets), "سوال"));
        click(view(shown(employee, "TicketChildrenDF"), R.id.fab_ticket_children_referral));
        click(view(sheet(), R.id.tv_choice_2));
        settle();
        MainActivity technical = signIn(startOtherPhone(), "09120000061"); // seen only once the technical desk opens it
        drawer(technical, 15, 0);
        stats = shown(technical, "TicketsStatisticsDF");
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_technical_no_seen));
        assertEquals("0", text(stats, R.id.tv_tickets_statistics_technical_seen));
        stats.dismiss();
        drawer(technical, 15, 2);
        click(row(view(shown(technical, "UserTicketsDF"), R.id.rv_user_tickets), "سوال"));
        shown(technical, "TicketChildrenDF").dismiss();
        drawer(technical, 15, 0);
        stats = shown(technical, "TicketsStatisticsDF");
        assertEquals("0", text(stats, R.id.tv_tickets_statistics_technical_no_seen));
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_technical_seen));
    }

    /** The evaluator opens the campaigns of a licence-request and a checkout-request ticket assigned to them and sends each on to payment, which closes each ticket;
     *  a licence request an owner makes in the app is taken from the desk ("get new") and decided the same way; one the admin decides
     *  from "all tickets" without taking it stays, closed, among the evaluation section's tickets. */
    @Test
    public void evaluateCampaignLicence() {
        askLicence(startSignedIn("09120000021")); // Ali asks in the app for his editing campaign's licence (decided last)
        MainActivity main = signIn(startOtherPhone(), "09120000072");
        drawer(main, 14, 2);
        click(row(view(shown(main, "UserTicketsDF"), R.id.rv_user_tickets), "درخواست مجوز پویش"));
        click(view(shown(main, "TicketChildrenDF"), R.id.ll_ticket_children_open_related_page));
        DialogFragment campaign = approveLicence(main);
        assertEquals("bonus_payment", row("campaigns", "id", "221").get("status"));
        assertEquals("closed", row("tickets", 221).get("status")); // the request's ticket decided with it
        assertFalse(view(campaign, R.id.fab_campaign_show_license_evaluating).isShown());
        campaign.dismiss();
        dialog(main, "TicketChildrenDF").dismiss();

        // a checkout request: approved, it goes on to payment and is not offered for evaluation again
        click(row(view(shown(main, "UserTicketsDF"), R.id.rv_user_tickets), "درخواست تسویه پویش"));
        DialogFragment ticket = shown(main, "TicketChildrenDF");
        click(view(ticket, R.id.ll_ticket_children_open_related_page));
        click(view(shown(main, "CampaignShowDF"), R.id.fab_campaign_show_checkout_evaluating));
        click(view(sheet(), R.id.tv_choice_1));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("checkout_payment", row("campaigns", "id", "222").get("status"));
        assertEquals("closed", row("tickets", 222).get("status"));
        dialog(main, "CampaignShowDF").dismiss();
        click(view(ticket, R.id.ll_ticket_children_open_related_page));
        assertFalse(view(shown(main, "CampaignShowDF"), R.id.fab_campaign_show_checkout_evaluating).isShown());

        // Ali's request, taken with "get new": approved from its campaign, its ticket (the newest in the list) reads closed
        dialog(main, "CampaignShowDF").dismiss();
        ticket.dismiss();
        click(view(shown(main, "UserTicketsDF"), R.id.fab_user_tickets_get_new));
        click(view(shown(main, "TicketChildrenDF"), R.id.ll_ticket_children_open_related_page));
        approveLicence(main);
        dialog(main, "CampaignShowDF").dismiss();
        dialog(main, "TicketChildrenDF").dismiss();
        dialog(main, "UserTicketsDF").dismiss();
        drawer(main, 14, 2);
        View request = row(shown(main, "UserTicketsDF"), R.id.rv_user_tickets, 0);
        assertEquals("درخواست مجوز پویش", text(request, R.id.tv_ticket_item_introduction));
        assertEquals(main.getString(R.string.ticket_closed_status), text(request, R.id.cp_ticket_item_status));

        // a new phone on a fresh stand-in: Ali asks again; the admin decides it from "all tickets" without taking it: it stays,
        // closed, among the evaluation section's tickets
        pref(main).edit().clear().commit();
        askLicence(startSignedIn("09120000021"));
        MainActivity admin = signIn(startOtherPhone(), "09120000011");
        drawer(admin, 18, 1);
        click(view(sheet(), R.id.tv_choice_3));
        request = row(shown(admin, "UserTicketsDF"), R.id.rv_user_tickets, 0);
        String code = text(request, R.id.tv_ticket_item_tracking_code);
        click(request);
        click(view(shown(admin, "TicketChildrenDF"), R.id.ll_ticket_children_open_related_page));
        approveLicence(admin);
        dialog(admin, "CampaignShowDF").dismiss();
        dialog(admin, "TicketChildrenDF").dismiss();
        dialog(admin, "UserTicketsDF").dismiss();
        drawer(admin, 18, 1);
        click(view(sheet(), R.id.tv_choice_6));
        request = row(shown(admin, "UserTicketsDF"), R.id.rv_user_tickets, 0);
        assertEquals(code, text(request, R.id.tv_ticket_item_tracking_code));
        assertEquals(admin.getString(R.string.ticket_closed_status), text(request, R.id.cp_ticket_item_status));
    }

    /** The owner asks for her editing campaign's licence from her campaigns list. */
    private static void askLicence(MainActivity owner) {
        View editing = row(view(openMyAds(owner, 0, "UserCampaignsFragment"), R.id.rv_user_campaigns), "پویش در حال ویرایش");
        click(view(popup(view(editing, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_license_request));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
    }

    /** The staff approves the licence from the campaign page that is open; returns that page. */
    private static DialogFragment approveLicence(MainActivity staff) {
        DialogFragment campaign = shown(staff, "CampaignShowDF");
        click(view(campaign, R.id.fab_campaign_show_license_evaluating));
        click(view(sheet(), R.id.tv_choice_1));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        return campaign;
    }

    /** The editor makes a post the home banner, sends it as a public push, then unapproves and approves it again; the reopened
     *  list counts the banner and push, and another post made the banner takes the first's place. */
    @Test
    public void editorialBlogTools() {
        MainActivity main = startSignedIn("09120000041");
        drawer(main, 4, 7);
        RecyclerView list = view(shown(main, "UserBlogsFragment"), R.id.rv_user_blogs);
        click(view(popup(view(row(list, "اطلاعیه"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_active_banner));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(main.getString(R.string.active_banner_changed), latestToast());
        assertEquals(true, row("blogs", "id", "1").get("is_active_banner"));
        click(view(popup(view(row(list, "اطلاعیه"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_send_notification));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(main.getString(R.string.notification_sent), latestToast());
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("/api/blogs/send_public_notification")));
        click(view(popup(view(row(list, "اطلاعیه"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_edit));
        DialogFragment edit = shown(main, "blogFragment");
        SwitchCompat approved = view(edit, R.id.sw_blog_approved);
        click(approved);
        settle();
        assertEquals(false, row("blogs", "id", "1").get("approved"));
        assertFalse(view(edit, R.id.ll_blog_advanced_settings).isShown());
        click(approved);
        settle();
        assertEquals(true, row("blogs", "id", "1").get("approved"));
        assertTrue(view(edit, R.id.ll_blog_advanced_settings).isShown());
        edit.dismiss(); // reopened, the list warns of the post's banner and push, each once today; a second banner takes the first's place
        dialog(main, "UserBlogsFragment").dismiss();
        drawer(main, 4, 7);
        RecyclerView again = view(shown(main, "UserBlogsFragment"), R.id.rv_user_blogs);
        String today = new android.icu.text.SimpleDateFormat("yyyy/MM/dd", new android.icu.util.ULocale("en@calendar=persian")).format(new java.util.Date());
        click(view(popup(view(row(again, "اطلاعیه"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_active_banner));
        assertTrue(text(sheet(), R.id.tv_bs_message).endsWith(main.getString(R.string.current_blog_banner_count) + "   ۱   " + main.getString(R.string.count)
                + "\n" + main.getString(R.string.current_blog_banner_last_date) + "   " + today));
        click(view(sheet(), R.id.bt_bs_negative));
        click(view(popup(view(row(again, "اطلاعیه"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_send_notification));
        assertTrue(text(sheet(), R.id.tv_bs_message).endsWith(main.getString(R.string.current_blog_notification_count) + "۱   " + main.getString(R.string.count)
                + "\n" + main.getString(R.string.current_blog_notification_last_date) + "  " + today));
        click(view(sheet(), R.id.bt_bs_negative));
        click(view(popup(view(row(again, "راهنمای ثبت آگهی"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_active_banner));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("blogs", "id", "3").get("is_active_banner"));
        assertEquals(false, row("blogs", "id", "1").get("is_active_banner"));
    }

    /**
     * A support employee asks the support device to sign in for them; the device (another phone) becomes a support
     * device with its own number, sees who asked, is told "ready" when it types its own number, then signs in as the employee.
     */
    @Test
    public void supportDeviceLogin() {
        MainActivity main = startSignedIn("09120000032");
        drawer(main, 12, 6);
        DialogFragment request = shown(main, "SupportLoginRequestDF");
        ((EditText) view(request, R.id.et_support_login_request_phone)).setText(SUPPORT_PHONE);
        click(view(request, R.id.bt_support_login_request));
        settle();
        assertEquals(main.getString(R.string.support_login_request_accepted), text(sheet(R.id.tv_bs_message), R.id.tv_bs_message));
        assertEquals(32L, row("support_phones", "phone", SUPPORT_PHONE).get("user_id"));

        MainActivity device = startOtherPhone(); // the support device
        DialogFragment login = login(device, SUPPORT_PHONE);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        enterCode(login, SUPPORT_PHONE);
        // the app shows its spinner only after sending the code and never hides it here: a reply handled first leaves it over the sheet
        View ready = windows().stream().filter(w -> w.findViewById(R.id.tv_bs_message) != null).reduce((a, b) -> b).get();
        assertEquals(device.getString(R.string.login_support_device_success), text(ready, R.id.tv_bs_message));
        assertEquals(SUPPORT_PHONE, pref(device).getString("device_phone", ""));
        assertEquals(View.VISIBLE, view(device, R.id.iv_drawer_support_phone_indicator).getVisibility());

        login = login(device, SUPPORT_PHONE);
        assertTrue(text(login, R.id.tv_login_header_content).contains("کارمند پشتیبانی"));
        click(view(login, R.id.bt_requestCode));
        settle();
        assertEquals(device.getString(R.string.support_login_ready_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        ((EditText) view(login, R.id.et_phone)).setText("09120000032");
        click(view(login, R.id.bt_requestCode));
        enterCode(login, "09120000032");
        waitUntil("signed in for the employee", () -> pref(device).getBoolean("userIsLoggedIn", false) && repliesArrived());
        assertEquals(32, pref(device).getLong("user_id", -1));
        assertEquals(SUPPORT_PHONE, pref(device).getString("device_phone", ""));
    }

    /** The accountant is refused a link whose shop has no approved market, pays the other at the gateway and finds it among their payments. */
    @Test
    public void accountantPaysPrivateLinks() {
        MainActivity main = startSignedIn("09120000082");
        drawer(main, 17, 5);
        DialogFragment pending = shown(main, "PrivateLinkPayerNewDF");
        assertEquals("۲", text(pending, R.id.tv_private_link_payer_new_not_payed_count));
        RecyclerView list = view(pending, R.id.rv_private_link_payer_new);
        click(view(row(list, "طراحی بنر"), R.id.bt_private_link_payer_new_item_payment));
        assertEquals(main.getString(R.string.private_link_payment_download_market_not_approved_warning), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(row(list, "هزینه برگزاری پویش"), R.id.bt_private_link_payer_new_item_payment));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        Map<String, Object> link = row("private_links", "id", "221");
        assertEquals(true, link.get("payment_done"));
        assertEquals(82L, link.get("payer_user_id"));
        assertEquals("۱", text(pending, R.id.tv_private_link_payer_new_not_payed_count));
        drawer(main, 17, 6);
        RecyclerView done = view(shown(main, "PrivateLinkPaymentDoneDF"), R.id.rv_private_link_payment_done);
        row(done, "هزینه برگزاری پویش");
        assertEquals(1, done.getAdapter().getItemCount());
        DialogFragment payments = dialog(main, "PrivateLinkPaymentDoneDF"); // found by its tracking code, worked out from its id
        ((EditText) view(payments, R.id.et_private_link_payment_done_search)).setText("2000221");
        click(view(payments, R.id.iv_private_link_payment_done_search));
        settle();
        row(done, "هزینه برگزاری پویش");
        assertEquals(1, done.getAdapter().getItemCount());
    }
}
