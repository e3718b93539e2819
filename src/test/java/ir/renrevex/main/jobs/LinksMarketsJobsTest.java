package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.PrivateLinkTargetDialogFragment;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Private payment links and markets (own online shop). */
@RunWith(RobolectricTestRunner.class)
public class LinksMarketsJobsTest extends AppHarness {

    /** The company opens a user's profile from the people list and sends them a paid private link. */
    @Test
    public void createPrivateLink() {
        MainActivity main = startSignedIn("09120000022");
        click(view(main, R.id.fab_non_staff));
        DialogFragment profile = openCard(main, "علی رضایی", "ProfileShowDF");
        click(view(profile, R.id.bt_profile_show_private_link));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        DialogFragment payment = shown(main, "PrivateLinkPaymentDF");
        type(payment, R.id.etv_private_link_payment_introduction, "طرح لوگو");
        click(view(payment, R.id.bt_private_link_payment_submit));
        assertEquals(main.getString(R.string.private_link_empty_amount_warning), text(sheet(), R.id.tv_bs_message));
        type(payment, R.id.etv_private_link_payment_amount, "5000");
        click(view(payment, R.id.bt_private_link_payment_submit));
        DialogFragment file = shown(main, "PrivateLinkFileDF");
        click(view(file, R.id.bt_private_link_file_choose)); // a file is chosen, priced, then removed
        pickFile(main, "logo.png", "png".getBytes());
        waitUntil("the file's cost shown", () -> repliesArrived() && view(file, R.id.ll_private_link_file_cost).getVisibility() == View.VISIBLE);
        click(view(file, R.id.iv_private_link_file_delete));
        click(view(file, R.id.bt_private_link_file_submit));
        click(view(shown(main, "PrivateLinkMessageDF"), R.id.bt_private_link_message_submit));
        click(view(shown(main, "PrivateLinkTimingDF"), R.id.bt_private_link_timing_submit));
        click(view(shown(main, "PrivateLinkInvoiceDF"), R.id.bt_private_link_invoice_payment));
        gateway(main, true);
        assertEquals(main.getString(R.string.private_link_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> link = last("private_links");
        assertEquals("22", String.valueOf(link.get("origin_user_id")));
        assertEquals("21", String.valueOf(link.get("target_user_id")));
        assertEquals("50000", String.valueOf(link.get("amount")));
        assertEquals("0", String.valueOf(link.get("main_file_cost"))); // the removed file is not charged
        assertEquals("showing", link.get("status"));

        MainActivity ali = signIn(startOtherPhone(), "09120000021"); // the receiver finds and pays it
        drawer(ali, 6, 9);
        click(view(row(view(shown(ali, "PrivateLinkReceiverDF"), R.id.rv_private_link_target), "طرح لوگو"), R.id.bt_private_link_item_payment));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(shown(ali, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(ali, true);
        assertEquals(true, row("private_links", "id", String.valueOf(link.get("id"))).get("payment_done"));
    }

    /** The user pays the link sent to them in the inbox, then answers it. */
    @Test
    public void payAndAnswerPrivateLink() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 6, 9);
        DialogFragment links = shown(main, "PrivateLinkReceiverDF");
        View item = row(view(links, R.id.rv_private_link_target), "قالب وب‌سایت شخصی");
        click(view(item, R.id.bt_private_link_item_payment));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        assertEquals(true, row("private_links", "id", "1").get("payment_done"));
        item = row(view(links, R.id.rv_private_link_target), "قالب وب‌سایت شخصی");
        assertTrue(view(item, R.id.cp_private_link_item_payed).isShown());
        click(view(item, R.id.bt_private_link_item_reply));
        Dialog reply = sheet();
        type(reply, R.id.etv_get_content, "ممنون");
        click(view(reply, R.id.bt_get_content_submit));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("پیام ارسال شد.", latestToast());
        assertEquals("ممنون", row("private_links", "id", "1").get("reply"));
        MainActivity company = signIn(startOtherPhone(), "09120000022"); // the link's beneficiary: a waiting deposit of the amount paid
        drawer(company, 9, 1);
        DialogFragment wallet = shown(company, "WalletStatisticsDF");
        assertEquals(MyConvertors.enToFa("20,000 " + main.getString(R.string.rial)), text(wallet, R.id.tv_wallet_statistics_waiting));
        click(view(wallet, R.id.bt_wallet_statistics_waiting));
        View flow = row(view(shown(company, "UserWalletDF"), R.id.rv_user_wallet), MyConvertors.enToFa("20,000"));
        assertEquals("", text(flow, R.id.tv_user_wallet_description)); // none was posted
    }

    /** The company follows the link it sent (outbox), reads its details and hides it. */
    @Test
    public void followMyPrivateLinks() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 7, 9);
        DialogFragment links = shown(main, "PrivateLinkOriginDF");
        View item = row(view(links, R.id.rv_private_link_origin), "قالب وب‌سایت شخصی");
        click(view(item, R.id.ll_private_link_item_payment));
        assertTrue(texts(sheet()).toString().contains("قالب وب‌سایت شخصی"));
        click(view(item, R.id.iv_private_link_item_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals(true, row("private_links", "id", "1").get("origin_hidden"));
        waitUntil("the hidden link gone after the reload", () -> repliesArrived() && dialog(main, "PrivateLinkOriginDF") == null);
    }

    /** A licensed user asks for a market from the drawer, accepts the terms, pays and gets the shop address; the drawer then offers to continue. */
    @Test
    public void startMarketRequest() {
        MainActivity main = startSignedIn("09120000025");
        drawer(main, 5, 0);
        click(view(sheet(), R.id.cb_confirm_bs_confirm_1));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_2));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(shown(main, "MarketRequestStp1DF"), R.id.bt_market_request_step_1_payment));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        Map<String, Object> market = last("markets");
        assertEquals("25", String.valueOf(market.get("user_id")));
        assertEquals(track, market.get("track_id"));
        assertTrue(texts(sheet()).toString().contains("https://" + market.get("sub_domain_en") + ".market.example"));
        assertEquals("web_created", pref(main).getString("market_request_status", ""));
        sheet().cancel();
        drawer(main, 5, 1); // the drawer, reloading the user, offers to continue the request
        shown(main, "MarketRequestStp2_1DF");
    }

    /** The user continues the request: e-trust code, its result, the logo, tax data, then the gateway test payment. */
    @Test
    public void continueMarketRequest() {
        continueRequest(startSignedIn("09120000026"));
    }

    /** The market request's steps after the first, from the drawer to the activation offered after the gateway test. */
    private static DialogFragment continueRequest(MainActivity main) {
        drawer(main, 5, 1);
        DialogFragment step = shown(main, "MarketRequestStp2_1DF");
        assertEquals("شخص حقیقی", text(step, R.id.tv_market_request_step_2_1_enamad_type)); // a person's market
        ((EditText) view(step, R.id.et_market_request_step_2_1_enamad_code)).setText("8765");
        click(view(step, R.id.bt_market_request_step_2_1_submit));
        step = shown(main, "MarketRequestStp2_2DF");
        assertTrue(texts(step).contains("8765"));
        click(view(step, R.id.bt_market_request_step_2_2_positive));
        click(view(shown(main, "MarketRequestStep2_3DF"), R.id.bt_market_request_step_2_3_confirm));
        step = shown(main, "MarketRequestStp3DF");
        click(view(step, R.id.cb_market_request_step_3_confirm));
        click(view(step, R.id.bt_market_request_step_3_submit));
        assertEquals(main.getString(R.string.market_request_step_3_empty_data_warning_header), text(sheet(), R.id.tv_bs_header));
        ((EditText) view(step, R.id.et_market_request_step_3_tax_code)).setText("1234567890");
        ((EditText) view(step, R.id.et_market_request_step_3_sheba)).setText("IR120000000000000000000001");
        click(view(step, R.id.bt_market_request_step_3_submit));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(shown(main, "MarketRequestStep4DF"), R.id.bt_market_request_step_4_test));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        assertEquals(main.getString(R.string.market_request_step_4_success_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        Map<String, Object> market = row("markets", "user_id", "26");
        assertEquals("8765", market.get("enamad_code"));
        assertEquals("1234567890", market.get("tax_code"));
        assertEquals("gateway_ok", market.get("market_request_status"));
        click(view(sheet(R.id.bt_bs_positive), R.id.bt_bs_positive));
        return shown(main, "MarketActivationDF");
    }

    /**
     * After the request's steps (as in continueMarketRequest) the owner activates the market (paid) from the drawer and switches it to paid
     * membership (paid); the drawer then offers the settings, which show the type chosen and its own last settings payment (none
     * before, then the one paid: nothing more to pay for the same settings; after a raise, paid as the difference, the sum paid).
     */
    @Test
    public void approveMarketAndSetMembership() {
        MainActivity main = startSignedIn("09120000026");
        continueRequest(main).dismiss();
        drawer(main, 5, 3);
        DialogFragment approval = shown(main, "MarketActivationDF");
        assertFalse(view(approval, R.id.bt_market_approval).isShown()); // not before the confirm box is ticked
        click(view(approval, R.id.cb_market_approval_confirm));
        click(view(approval, R.id.bt_market_approval));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        assertEquals(main.getString(R.string.market_approval_success_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        assertEquals("approved", row("markets", "user_id", "26").get("market_request_status"));
        click(view(sheet(R.id.bt_bs_positive), R.id.bt_bs_positive));
        DialogFragment settings = shown(main, "MarketSettingsTypeDF");
        String toman = "   " + main.getString(R.string.toman);
        assertEquals(MyConvertors.enToFa("0" + toman), text(settings, R.id.tv_market_settings_last_payment));
        click(view(settings, R.id.rb_market_settings_market_type_2));
        click(view(settings, R.id.bt_market_settings_submit));
        click(view(sheet(), R.id.bt_bs_positive)); // the type's warning
        DialogFragment reopened = paySettings(main, settings);
        assertTrue(((RadioButton) view(reopened, R.id.rb_market_settings_market_type_2)).isChecked());
        long paid = Long.parseLong(String.valueOf(row("accounting", "subject_operation", "change_market_settings").get("amount")));
        assertEquals(MyConvertors.enToFa(String.format("%,d", paid / 10) + toman), text(reopened, R.id.tv_market_settings_last_payment));
        assertEquals(MyConvertors.enToFa("0" + toman), text(reopened, R.id.tv_market_settings_new_payment));
        type(reopened, R.id.etv_market_settings_introduction, ""); // the introduction cleared before the raise: sent as unset
        ((SeekBar) view(reopened, R.id.sb_market_settings_membership_cost)).setProgress(90000); // a raise: only the difference is paid
        click(view(reopened, R.id.bt_market_settings_submit));
        reopened = paySettings(main, reopened);
        assertEquals("-1", row("markets", "user_id", "26").get("introduction"));
        paid += Long.parseLong(String.valueOf(last("accounting").get("amount")));
        assertEquals(MyConvertors.enToFa(String.format("%,d", paid / 10) + toman), text(reopened, R.id.tv_market_settings_last_payment));
        assertEquals(MyConvertors.enToFa("0" + toman), text(reopened, R.id.tv_market_settings_new_payment));
    }

    /** Pays the invoice of the market settings submitted and reopens them from the drawer. */
    private DialogFragment paySettings(MainActivity main, DialogFragment settings) {
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        assertEquals(main.getString(R.string.market_settings_success_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        sheet(R.id.tv_bs_header).cancel();
        settings.dismiss();
        drawer(main, 5, 4);
        return shown(main, "MarketSettingsTypeDF");
    }

    /** The company's market settings fail to load at the server: a sheet says so (no spinner left over the page) and its retry loads
     *  them; the sheet closed without a choice leaves a page with nothing loaded, whose submit sends nothing. */
    @Test
    public void retryMarketSettingsAfterAFailedLoad() {
        MainActivity main = startSignedIn("09120000022");
        StandInServer.answerNext("markets/get_details_by_user_id", 500, "");
        drawer(main, 5, 4);
        DialogFragment settings = shown(main, "MarketSettingsTypeDF");
        assertEquals(main.getString(R.string.action_failed), text(sheet(R.id.tv_bs_message), R.id.tv_bs_message));
        assertNull(dialog(main, "MyProgressBar"));
        click(view(sheet(R.id.bt_bs_positive), R.id.bt_bs_positive));
        settle();
        assertTrue(((RadioButton) view(settings, R.id.rb_market_settings_market_type_2)).isChecked());
        settings.dismiss();
        StandInServer.answerNext("markets/get_details_by_user_id", 500, "");
        drawer(main, 5, 4);
        settings = shown(main, "MarketSettingsTypeDF");
        sheet(R.id.tv_bs_message).cancel();
        click(view(settings, R.id.bt_market_settings_submit));
        settle();
        assertSame(settings, dialog(main, "MarketSettingsTypeDF"));
        assertFalse(StandInServer.requests().toString().contains("change_market_settings"));
    }

    /** The company opens its market details (its step, address and e-trust type) and pauses, then resumes, the market (its showing word follows). */
    @Test
    public void pauseAndResumeMyMarket() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 5, 2);
        DialogFragment details = shown(main, "marketDetailsDF");
        assertEquals("تایید شده", text(details, R.id.tv_market_market_request_status_fa));
        assertEquals("shop1.market.example", text(details, R.id.tv_market_enamad_address));
        assertEquals("شخص حقوقی (شرکت)", text(details, R.id.tv_market_enamad_type));
        click(view(details, R.id.bt_market_pause));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_1));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_2));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        settle();
        assertEquals(true, row("markets", "id", "1").get("paused"));
        assertEquals("متوقف", text(details, R.id.tv_market_web_showing_status_fa));
        click(view(details, R.id.bt_market_unpause));
        settle();
        assertEquals(false, row("markets", "id", "1").get("paused"));
        assertTrue(view(details, R.id.bt_market_pause).isShown());
        assertEquals("در حال نمایش", text(details, R.id.tv_market_web_showing_status_fa));
        MainActivity charity = signIn(startOtherPhone(), "09120000023"); // the charity's market may be paused too
        drawer(charity, 5, 2);
        DialogFragment theirs = shown(charity, "marketDetailsDF");
        assertTrue(view(theirs, R.id.bt_market_pause).isShown());
        assertEquals("shop2.market.example", text(theirs, R.id.tv_market_enamad_address));
        assertEquals("شخص حقوقی (موسسه خیریه)", text(theirs, R.id.tv_market_enamad_type));
    }

    /** The user renews a market membership (paid; a term from today, the seed's charged in 2024 has run out), which keeps one row,
     *  and sees the markets recommended to them (its bookmarked ones, one bookmarked now), each at its code and cost; the market's
     *  owner finds each renewal in their wallet. */
    @Test
    public void myMembershipsAndRecommendedMarkets() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 5, 5);
        DialogFragment memberships = shown(main, "MemberMarketsDF");
        RecyclerView list = view(memberships, R.id.rv_member_markets);
        click(view(row(list, "حق عضویت"), R.id.cp_member_market_recharge_promote));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        assertEquals(track, last("market_members").get("track_id"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, R.id.rv_member_markets, 0)).containsAll(List.of("فروشگاه شرکت", "شرکت نمونه"))); // its market, renewed
        int term = pref(main).getInt("market_membership_expiring_days", -1);
        assertEquals(MyConvertors.enToFa("" + term), text(row(list, R.id.rv_member_markets, 0), R.id.tv_member_market_remaining_membership_days));
        click(view(row(list, "حق عضویت"), R.id.cp_member_market_recharge_promote)); // renewed while running: from its end
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        assertEquals(MyConvertors.enToFa("" + 2 * term), text(row(list, R.id.rv_member_markets, 0), R.id.tv_member_market_remaining_membership_days));
        memberships.dismiss();
        click(view(main, R.id.fab_market)); // the charity's market, bookmarked now, is recommended too
        DialogFragment market = openCard(main, "فروشگاه خیریه", "MarketShowDF");
        click(view(market, R.id.iv_market_show_menu));
        click(view(market, R.id.fab_market_show_bookmark_is_off));
        waitUntil("bookmarked", () -> repliesArrived() && view(market, R.id.fab_market_show_bookmark_is_on).isShown());
        market.dismiss();
        click(view(main, R.id.iv_back));
        drawer(main, 5, 6);
        RecyclerView markets = view(shown(main, "UserMarketsDF"), R.id.rv_user_markets);
        assertEquals(2, markets.getAdapter().getItemCount());
        for (String[] m : new String[][] {{"فروشگاه شرکت", "1001", "1500"}, {"فروشگاه خیریه", "1002", "2000"}}) { // each its market's code and cost
            assertEquals(MyConvertors.enToFa("فروشگاه\n" + m[1]), text(row(markets, m[0]), R.id.tv_user_market_image));
            assertEquals(MyConvertors.enToFa("حق عضویت ماهانه : " + m[2] + " تومان"), text(row(markets, m[0]), R.id.tv_user_market_membership_cost));
        }
        MainActivity owner = signIn(startOtherPhone(), "09120000022"); // the market's owner: each renewal a waiting deposit of the amount paid
        drawer(owner, 9, 1);
        DialogFragment wallet = shown(owner, "WalletStatisticsDF");
        assertEquals(MyConvertors.enToFa("30,000 " + main.getString(R.string.rial)), text(wallet, R.id.tv_wallet_statistics_waiting));
        click(view(wallet, R.id.bt_wallet_statistics_waiting));
        click(view(row(view(shown(owner, "UserWalletDF"), R.id.rv_user_wallet), MyConvertors.enToFa("15,000")), R.id.ll_user_wallet_details));
        assertTrue(text(shown(owner, "WalletDetailsBS"), R.id.tv_wd_subject_introduction).startsWith("حق عضویت فروشگاه"));
    }

    /** The links sent to me closed (the spinner, then the list) before they have come: they are dropped, the app goes on. */
    @Test
    public void privateLinksClosedBeforeTheyCome() {
        MainActivity main = startSignedIn("09120000021");
        PrivateLinkTargetDialogFragment links = new PrivateLinkTargetDialogFragment(); // as inbox child 9 opens it
        links.show(main.getSupportFragmentManager(), "PrivateLinkReceiverDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "MainActivity");
        links.setArguments(bundle);
        closeBeforeReply(main, "PrivateLinkReceiverDF", "MyProgressBar");
        assertNull(dialog(main, "PrivateLinkReceiverDF"));
        settle();
        assertNull(dialog(main, null));
    }
}
