package ir.renrevex.main.jobs;

import static ir.renrevex.main.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.views.EditTextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** Jobs J65–J72: private payment links and markets (own online shop). */
@RunWith(RobolectricTestRunner.class)
public class LinksMarketsJobsTest {

    /** J65: the company opens a user's profile from the people list and sends them a paid private link. */
    @Test
    public void createPrivateLink() {
        MainActivity main = startSignedIn("09120000022");
        click(view(main, R.id.fab_non_staff));
        settle();
        click(view(row(view(main, R.id.rv_main_list), "علی رضایی"), R.id.cv_mainListItem));
        DialogFragment profile = shown(main, "ProfileShowDF");
        click(view(profile, R.id.bt_profile_show_private_link));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        DialogFragment payment = shown(main, "PrivateLinkPaymentDF");
        ((EditTextView) view(payment, R.id.etv_private_link_payment_introduction)).getEtvEtContent().setText("طرح لوگو");
        click(view(payment, R.id.bt_private_link_payment_submit));
        assertEquals(main.getString(R.string.private_link_empty_amount_warning), message());
        ((EditTextView) view(payment, R.id.etv_private_link_payment_amount)).getEtvEtContent().setText("5000");
        click(view(payment, R.id.bt_private_link_payment_submit));
        click(view(shown(main, "PrivateLinkFileDF"), R.id.bt_private_link_file_submit));
        click(view(shown(main, "PrivateLinkMessageDF"), R.id.bt_private_link_message_submit));
        click(view(shown(main, "PrivateLinkTimingDF"), R.id.bt_private_link_timing_submit));
        click(view(shown(main, "PrivateLinkInvoiceDF"), R.id.bt_private_link_invoice_payment));
        gateway(main);
        assertEquals(main.getString(R.string.private_link_succeeded_header), header());
        Map<String, Object> link = last("private_links");
        assertEquals("22", String.valueOf(link.get("origin_user_id")));
        assertEquals("21", String.valueOf(link.get("target_user_id")));
        assertEquals("50000", String.valueOf(link.get("amount")));
        assertEquals("showing", link.get("status"));
    }

    /** J66: the user pays the link sent to them in the inbox, then answers it. */
    @Test
    public void payAndAnswerPrivateLink() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 6, 9);
        DialogFragment links = shown(main, "PrivateLinkReceiverDF");
        View item = row(view(links, R.id.rv_private_link_target), "معرفی نمونه");
        click(view(item, R.id.bt_private_link_item_payment));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main);
        assertEquals(true, row("private_links", "id", "1").get("payment_done"));
        item = row(view(links, R.id.rv_private_link_target), "معرفی نمونه");
        assertTrue(view(item, R.id.cp_private_link_item_payed).isShown());
        click(view(item, R.id.bt_private_link_item_reply));
        Dialog reply = sheet();
        ((EditTextView) view(reply, R.id.etv_get_content)).getEtvEtContent().setText("ممنون");
        click(view(reply, R.id.bt_get_content_submit));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("پیام ارسال شد.", latestToast());
        assertEquals("ممنون", row("private_links", "id", "1").get("reply"));
    }

    /** J67: the company follows the link it sent (outbox), reads its details and hides it. */
    @Test
    public void followMyPrivateLinks() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 7, 9);
        DialogFragment links = shown(main, "PrivateLinkOriginDF");
        View item = row(view(links, R.id.rv_private_link_origin), "معرفی نمونه");
        click(view(item, R.id.ll_private_link_item_payment));
        assertTrue(texts(sheet().getWindow().getDecorView()).toString().contains("معرفی نمونه"));
        click(view(item, R.id.iv_private_link_item_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("private_links", "id", "1").get("origin_hidden"));
    }

    /** J68: a licensed user asks for a market from the drawer, accepts the terms, pays and gets the shop address. */
    @Test
    public void startMarketRequest() {
        MainActivity main = startSignedIn("09120000025");
        drawer(main, 5, 0);
        click(view(sheet(), R.id.cb_confirm_bs_confirm_1));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_2));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(shown(main, "MarketRequestStp1DF"), R.id.bt_market_request_step_1_payment));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main);
        Map<String, Object> market = last("markets");
        assertEquals("25", String.valueOf(market.get("user_id")));
        assertEquals(track, market.get("track_id"));
        assertTrue(texts(sheet().getWindow().getDecorView()).toString().contains("https://" + market.get("sub_domain_en") + ".market.example"));
        assertEquals("web_created", main.getSharedPreferences("loginSharePref", 0).getString("market_request_status", ""));
    }

    /** J69: the user continues the request: e-trust code, its result, the logo, tax data, then the gateway test payment. */
    @Test
    public void continueMarketRequest() {
        MainActivity main = startSignedIn("09120000026");
        drawer(main, 5, 1);
        DialogFragment step = shown(main, "MarketRequestStp2_1DF");
        ((EditText) view(step, R.id.et_market_request_step_2_1_enamad_code)).setText("8765");
        click(view(step, R.id.bt_market_request_step_2_1_submit));
        step = shown(main, "MarketRequestStp2_2DF");
        assertTrue(texts(step.getDialog().getWindow().getDecorView()).contains("8765"));
        click(view(step, R.id.bt_market_request_step_2_2_positive));
        click(view(shown(main, "MarketRequestStep2_3DF"), R.id.bt_market_request_step_2_3_confirm));
        step = shown(main, "MarketRequestStp3DF");
        click(view(step, R.id.cb_market_request_step_3_confirm));
        click(view(step, R.id.bt_market_request_step_3_submit));
        assertEquals(main.getString(R.string.market_request_step_3_empty_data_warning_header), header());
        ((EditText) view(step, R.id.et_market_request_step_3_tax_code)).setText("1234567890");
        ((EditText) view(step, R.id.et_market_request_step_3_sheba)).setText("IR120000000000000000000001");
        click(view(step, R.id.bt_market_request_step_3_submit));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(shown(main, "MarketRequestStep4DF"), R.id.bt_market_request_step_4_test));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main);
        assertEquals(main.getString(R.string.market_request_step_4_success_header), header());
        Map<String, Object> market = row("markets", "user_id", "26");
        assertEquals("8765", market.get("enamad_code"));
        assertEquals("1234567890", market.get("tax_code"));
        assertEquals("gateway_ok", market.get("market_request_status"));
        click(view(sheet(), R.id.bt_bs_positive));
        shown(main, "MarketActivationDF");
    }

    /** J70: after the gateway test the owner activates the market (paid) and switches it to paid membership (paid). */
    @Test
    public void approveMarketAndSetMembership() {
        MainActivity main = startSignedIn("09120000026");
        // the stand-in's state once step 4 is done
        row("users", "id", "26").put("market_request_status", "gateway_ok");
        row("markets", "user_id", "26").put("market_request_status", "gateway_ok");
        drawer(main, 5, 3);
        DialogFragment approval = shown(main, "MarketActivationDF");
        click(view(approval, R.id.cb_market_approval_confirm));
        click(view(approval, R.id.bt_market_approval));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main);
        assertEquals(main.getString(R.string.market_approval_success_header), header());
        assertEquals("approved", row("markets", "user_id", "26").get("market_request_status"));
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment settings = shown(main, "MarketSettingsTypeDF");
        click(view(settings, R.id.rb_market_settings_market_type_2));
        click(view(settings, R.id.bt_market_settings_submit));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main);
        assertEquals(main.getString(R.string.market_settings_success_header), header());
        assertEquals("2", row("markets", "user_id", "26").get("market_type_code"));
    }

    /** J71: the company opens its market details and pauses, then resumes, the market. */
    @Test
    public void pauseAndResumeMyMarket() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 5, 2);
        DialogFragment details = shown(main, "marketDetailsDF");
        click(view(details, R.id.bt_market_pause));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_1));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_2));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        settle();
        assertEquals(true, row("markets", "id", "1").get("paused"));
        click(view(details, R.id.bt_market_unpause));
        settle();
        assertEquals(false, row("markets", "id", "1").get("paused"));
        assertTrue(view(details, R.id.bt_market_pause).isShown());
    }

    /** J72: the user renews a market membership (paid) and sees the markets recommended to them. */
    @Test
    public void myMembershipsAndRecommendedMarkets() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 5, 5);
        DialogFragment memberships = shown(main, "MemberMarketsDF");
        RecyclerView list = view(memberships, R.id.rv_member_markets);
        click(view(row(list, "حق عضویت"), R.id.cp_member_market_recharge_promote));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main);
        assertEquals(track, last("market_members").get("track_id"));
        assertEquals(2, list.getAdapter().getItemCount());
        drawer(main, 5, 6);
        DialogFragment recommended = shown(main, "UserMarketsDF");
        assertEquals(1, ((RecyclerView) view(recommended, R.id.rv_user_markets)).getAdapter().getItemCount());
    }

    /** The dialog with this tag once shown and its first replies have arrived (as a user waits for the page). */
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
        int flat = tap(elv, ExpandableListView.getPackedPositionForGroup(group));
        if (!elv.isGroupExpanded(group)) fail("group " + group + " did not expand (row " + flat + ")");
        tap(elv, ExpandableListView.getPackedPositionForChild(group, child));
        settle();
    }

    private static int tap(ExpandableListView elv, long packed) {
        int flat = elv.getFlatListPosition(packed);
        elv.setSelection(flat);
        waitUntil("drawer row " + flat, () -> flat >= elv.getFirstVisiblePosition() && flat <= elv.getLastVisiblePosition());
        View row = elv.getChildAt(flat - elv.getFirstVisiblePosition());
        assertFalse("drawer row " + flat + " hidden", texts(row).isEmpty());
        elv.performItemClick(row, flat, elv.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
        return flat;
    }

    /** The gateway tab the app opened: marks its track paid at the stand-in, then the user closes the tab. */
    private static String gateway(MainActivity main) {
        waitUntil("gateway tab", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult tab = shadowOf(main).getNextStartedActivityForResult();
        String track = tab.intent.getData().getLastPathSegment();
        StandInServer.markPaid(track);
        shadowOf(main).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        settle();
        return track;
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

    /** A live row of the stand-in's table (changes to it are the server's state). */
    private static Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : StandInServer.rows(table)) if (String.valueOf(r.get(key)).equals(value)) return r;
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    private static Map<String, Object> last(String table) {
        return StandInServer.rows(table).get(StandInServer.rows(table).size() - 1);
    }

    private static String header() {
        return ((TextView) view(sheet(), R.id.tv_bs_header)).getText().toString();
    }

    private static String message() {
        return ((TextView) view(sheet(), R.id.tv_bs_message)).getText().toString();
    }
}
