package ir.renrevex.main.jobs;

import static ir.renrevex.main.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** Jobs J87–J91: staff and admin tools (statistics, campaign evaluation, editorial tools, support-device login, accounting). */
@RunWith(RobolectricTestRunner.class)
public class StaffJobs2Test {
    private static final String SUPPORT_PHONE = "09120000090";

    /** As a new process: replies in flight arrive, and the support-device state (kept in statics) starts unset. */
    @After
    public void endProcess() {
        settle();
        MainActivity.mobile_is_support_device = false;
        MainActivity.support_device_phone = null;
    }

    /** J87: the support supervisor opens the section's ticket statistics and sees only the support figures. */
    @Test
    public void ticketStatistics() {
        MainActivity main = startSignedIn("09120000031");
        drawer(main, 12, 0);
        DialogFragment stats = shown(main, "TicketsStatisticsDF");
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_support_pending));
        assertEquals("1", text(stats, R.id.tv_tickets_statistics_support_open));
        assertTrue(view(stats, R.id.cv_tickets_statistics_support).isShown());
        assertFalse(view(stats, R.id.cv_tickets_statistics_evaluation).isShown());
    }

    /** J88: the evaluator opens the campaign of a licence-request ticket assigned to them and sends it on to payment. */
    @Test
    public void evaluateCampaignLicence() {
        MainActivity main = startSignedIn("09120000072");
        drawer(main, 14, 2);
        click(row(view(shown(main, "UserTicketsDF"), R.id.rv_user_tickets), "درخواست مجوز پویش"));
        click(view(shown(main, "TicketChildrenDF"), R.id.ll_ticket_children_open_related_page));
        DialogFragment campaign = shown(main, "CampaignShowDF");
        click(view(campaign, R.id.fab_campaign_show_license_evaluating));
        click(view(sheet(), R.id.tv_choice_1));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("license_payment", row("campaigns", "id", "221").get("status"));
        assertFalse(view(campaign, R.id.fab_campaign_show_license_evaluating).isShown());
    }

    /** J89: the editor makes a post the home banner, sends it as a public push, then unapproves and approves it again. */
    @Test
    public void editorialBlogTools() {
        MainActivity main = startSignedIn("09120000041");
        drawer(main, 4, 7);
        RecyclerView list = view(shown(main, "UserBlogsFragment"), R.id.rv_user_blogs);
        click(view(more(row(list, "اطلاعیه")), R.id.tv_popup_blog_action_active_banner));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(main.getString(R.string.active_banner_changed), latestToast());
        assertEquals(true, row("blogs", "id", "1").get("is_active_banner"));
        click(view(more(row(list, "اطلاعیه")), R.id.tv_popup_blog_action_send_notification));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(main.getString(R.string.notification_sent), latestToast());
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("/api/blogs/send_public_notification")));
        click(view(more(row(list, "اطلاعیه")), R.id.tv_popup_blog_action_edit));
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
    }

    /**
     * J90: a support employee asks the support device to sign in for them; the device (another phone) becomes a support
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
        assertEquals(main.getString(R.string.support_login_request_accepted), message());
        Map<String, Object> asked = new HashMap<>(row("support_phones", "phone", SUPPORT_PHONE));
        assertEquals(32L, asked.get("user_id"));

        pref(main).edit().clear().commit(); // the support device: another phone, with its own storage
        MainActivity device = start(() -> row("support_phones", "phone", SUPPORT_PHONE).putAll(asked));
        DialogFragment login = requestCode(device, SUPPORT_PHONE);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        enterCode(login, SUPPORT_PHONE);
        assertEquals(device.getString(R.string.login_support_device_success), message());
        assertEquals(SUPPORT_PHONE, pref(device).getString("device_phone", ""));
        assertEquals(View.VISIBLE, view(device, R.id.iv_drawer_support_phone_indicator).getVisibility());

        login = requestCode(device, SUPPORT_PHONE);
        assertTrue(text(login, R.id.tv_login_header_content).contains("کارمند پشتیبانی"));
        click(view(login, R.id.bt_requestCode));
        settle();
        assertEquals(device.getString(R.string.support_login_ready_header), header());
        click(view(sheet(), R.id.bt_bs_positive));
        ((EditText) view(login, R.id.et_phone)).setText("09120000032");
        click(view(login, R.id.bt_requestCode));
        enterCode(login, "09120000032");
        waitUntil("signed in for the employee", () -> pref(device).getBoolean("userIsLoggedIn", false) && repliesArrived());
        assertEquals(32, pref(device).getLong("user_id", -1));
        assertEquals(SUPPORT_PHONE, pref(device).getString("device_phone", ""));
    }

    /** J91: the accountant is refused a link whose shop has no approved market, pays the other at the gateway and finds it among their payments. */
    @Test
    public void accountantPaysPrivateLinks() {
        MainActivity main = startSignedIn("09120000082");
        drawer(main, 17, 5);
        DialogFragment pending = shown(main, "PrivateLinkPayerNewDF");
        assertEquals("۲", text(pending, R.id.tv_private_link_payer_new_not_payed_count));
        RecyclerView list = view(pending, R.id.rv_private_link_payer_new);
        click(view(row(list, "طراحی بنر"), R.id.bt_private_link_payer_new_item_payment));
        assertEquals(main.getString(R.string.private_link_payment_download_market_not_approved_warning), message());
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(row(list, "هزینه برگزاری پویش"), R.id.bt_private_link_payer_new_item_payment));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main);
        Map<String, Object> link = row("private_links", "id", "221");
        assertEquals(true, link.get("payment_done"));
        assertEquals(82L, link.get("payer_user_id"));
        assertEquals("۱", text(pending, R.id.tv_private_link_payer_new_not_payed_count));
        drawer(main, 17, 6);
        RecyclerView done = view(shown(main, "PrivateLinkPaymentDoneDF"), R.id.rv_private_link_payment_done);
        row(done, "هزینه برگزاری پویش");
        assertEquals(1, done.getAdapter().getItemCount());
    }

    /** The dialog with this tag once shown and its first replies have arrived. */
    private static <T extends DialogFragment> T shown(MainActivity main, String tag) {
        T d = waitForDialog(main, tag);
        settle();
        return d;
    }

    /** Opens the drawer (the app reloads the user's data and access), expands the group and taps the child row. */
    private static void drawer(MainActivity main, int group, int child) {
        click(view(main, R.id.iv_menu));
        ExpandableListView elv = view(main, R.id.elv_navigation_drawer_list_container);
        waitUntil("drawer list", () -> repliesArrived() && elv.isShown());
        tap(elv, ExpandableListView.getPackedPositionForGroup(group));
        assertTrue("group " + group + " expanded", elv.isGroupExpanded(group));
        tap(elv, ExpandableListView.getPackedPositionForChild(group, child));
        settle();
    }

    private static void tap(ExpandableListView elv, long packed) {
        int flat = elv.getFlatListPosition(packed);
        elv.setSelection(flat);
        waitUntil("drawer row " + flat, () -> flat >= elv.getFirstVisiblePosition() && flat <= elv.getLastVisiblePosition());
        View row = elv.getChildAt(flat - elv.getFirstVisiblePosition());
        assertFalse("drawer row " + flat + " hidden", texts(row).isEmpty());
        elv.performItemClick(row, flat, elv.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer → login; types the phone into the login dialog and returns it. */
    private static DialogFragment requestCode(MainActivity main, String phone) {
        click(view(main, R.id.iv_menu));
        click(view(main, R.id.tv_drawer_login));
        DialogFragment login = shown(main, "requestCodeFragment");
        ((EditText) view(login, R.id.et_phone)).setText(phone);
        return login;
    }

    /** Waits for the SMS code the stand-in sent to this phone, types it and sends it. */
    private static void enterCode(DialogFragment login, String phone) {
        waitUntil("SMS code to " + phone, () -> StandInServer.lastSmsCode(phone) != null && repliesArrived());
        ((EditText) view(login, R.id.et_code)).setText(StandInServer.lastSmsCode(phone));
        click(view(login, R.id.bt_sendCode));
        settle();
    }

    /** Taps the row's "more" button and returns the popup's content view. */
    private static View more(View row) {
        click(view(row, R.id.iv_user_blogs_more));
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** The gateway tab the app opened: marks its track paid at the stand-in, then the user closes the tab. */
    private static void gateway(MainActivity main) {
        waitUntil("gateway tab", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult tab = shadowOf(main).getNextStartedActivityForResult();
        StandInServer.markPaid(tab.intent.getData().getLastPathSegment());
        shadowOf(main).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        settle();
    }

    /** The shown list row whose texts contain text, swiping the list on until it appears. */
    private static View row(RecyclerView list, String text) {
        waitUntil("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).toString().contains(text)) return true;
            list.scrollBy(0, 100);
            return false;
        });
        for (int i = 0; ; i++) if (texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
    }

    /** A live row of the stand-in's table. */
    private static Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : StandInServer.rows(table)) if (String.valueOf(r.get(key)).equals(value)) return r;
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    private static SharedPreferences pref(MainActivity main) {
        return main.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
    }

    private static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    private static String header() {
        return text(sheet(), R.id.tv_bs_header);
    }

    private static String message() {
        return text(sheet(), R.id.tv_bs_message);
    }
}
