package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.UserGatewayDialogFragment;
import ir.renrevex.main.dialogs.WalletStatisticsDialogFragment;
import ir.renrevex.main.utils.MyConvertors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Wallet, gateway income, purchases and sales, quota recharges, OTP, promotion, and taking part in campaigns. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppHarness {

    /** The user reads the wallet totals, the flow their last settled checkout took, and the withdrawable list (a flow's own code,
     *  date, status and details), then asks for a checkout: the withdrawable amount moves to pending, the checkout lists the flow it
     *  took, and the gateway's income does not count it. */
    @Test
    public void walletAndCheckout() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 9, 1);
        DialogFragment wallet = shown(main, "WalletStatisticsDF");
        assertEquals(MyConvertors.enToFa("30,000 " + main.getString(R.string.rial)), text(wallet, R.id.tv_wallet_statistics_withdrawable));
        String pending = text(wallet, R.id.tv_wallet_statistics_pending);
        click(view(wallet, R.id.bt_wallet_statistics_last_settled));
        DialogFragment settled = shown(main, "CheckoutListDF");
        RecyclerView paid = view(settled, R.id.rv_checkout_list);
        assertEquals(1, paid.getAdapter().getItemCount()); // the last settled checkout lists the flow it took
        assertTrue(texts(paid).toString().contains(MyConvertors.enToFa("50,000")));
        settled.dismiss();
        click(view(wallet, R.id.bt_wallet_statistics_withdrawable));
        DialogFragment list = shown(main, "UserWalletDF");
        assertEquals(MyConvertors.enToFa("30,000"), text(row(view(list, R.id.rv_user_wallet), MyConvertors.enToFa("30,000")), R.id.tv_user_wallet_amount));
        View flow = row(view(list, R.id.rv_user_wallet), MyConvertors.enToFa("30,000")); // flow 3, of 2024-06-10
        assertEquals(MyConvertors.enToFa("3000003"), text(flow, R.id.tv_user_wallet_tracking_code));
        assertEquals("1403/03/21", text(flow, R.id.tv_user_wallet_date));
        click(view(flow, R.id.ll_user_wallet_details)); // its own details
        DialogFragment details = shown(main, "WalletDetailsBS");
        assertEquals(MyConvertors.enToFa("3000003"), text(details, R.id.tv_wd_tracking_code));
        assertEquals(main.getString(R.string.user_wallet_title_withdrawable), text(details, R.id.tv_wd_status));
        assertEquals("1403/03/21", text(details, R.id.tv_wd_date));
        assertTrue(text(details, R.id.tv_wd_subject_introduction).contains("30,000"));
        assertTrue(text(details, R.id.tv_wd_subject_introduction).startsWith("فروش فایل"));
        assertEquals("", text(details, R.id.tv_wd_description)); // a sale's flow: none was posted
        details.dismiss();
        click(view(list, R.id.cp_user_wallet_checkout));
        assertEquals(main.getString(R.string.user_wallet_checkout_request_header), text(top(R.id.tv_bs_header)));
        click(top(R.id.bt_bs_positive));
        settle();
        assertEquals(main.getString(R.string.user_wallet_checkout_succeeded_header), text(top(R.id.tv_bs_header)));
        Map<String, Object> checkout = last("wallet_flows");
        assertEquals("21", String.valueOf(checkout.get("user_id")));
        assertEquals("pending", checkout.get("status"));
        waitUntil("pending sum with the checkout", () -> repliesArrived() && !pending.equals(text(wallet, R.id.tv_wallet_statistics_pending)));
        assertEquals(MyConvertors.enToFa("50,000 " + main.getString(R.string.rial)), text(wallet, R.id.tv_wallet_statistics_pending));
        assertEquals(MyConvertors.enToFa("0 " + main.getString(R.string.rial)), text(wallet, R.id.tv_wallet_statistics_withdrawable));
        assertEquals(1, ((Spinner) view(wallet, R.id.sp_wallet_statistics_description)).getCount()); // the description filter: its hint, no flow has one
        click(view(wallet, R.id.bt_wallet_statistics_pending));
        DialogFragment pendings = shown(main, "UserWalletDF");
        View made = row(view(pendings, R.id.rv_user_wallet), MyConvertors.enToFa("30,000")); // the checkout, of today
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian")).format(new Date()), text(made, R.id.tv_user_wallet_date));
        assertEquals("", text(made, R.id.tv_user_wallet_description)); // none was posted
        click(view(made, R.id.ll_user_wallet_details));
        RecyclerView taken = view(shown(main, "CheckoutListDF"), R.id.rv_checkout_list);
        assertEquals(1, taken.getAdapter().getItemCount()); // the sale flow it took, no other user's
        assertTrue(texts(taken).toString().contains(MyConvertors.enToFa("30,000")));
        drawer(main, 9, 0);
        DialogFragment gateway = shown(main, "UserGatewayDF"); // the seeded flows, not the checkout
        assertEquals(MyConvertors.enToFa("10,000   " + main.getString(R.string.toman)), text(gateway, R.id.tv_user_gateway_sum));
    }

    /** The user reads the income through the payment gateway (each flow with its own date) and narrows it with a search; after two
     *  large sales the sum passes the int range and is still shown. */
    @Test
    public void gatewayIncome() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 9, 0);
        DialogFragment gateway = shown(main, "UserGatewayDF");
        RecyclerView rv = view(gateway, R.id.rv_user_gateway);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(MyConvertors.enToFa("10,000   " + main.getString(R.string.toman)), text(gateway, R.id.tv_user_gateway_sum));
        assertEquals("1403/01/08", text(row(rv, MyConvertors.enToFa("5,000")), R.id.tv_user_gateway_date)); // each flow's own date (an income, not its checkout)
        assertEquals("1403/03/21", text(row(rv, MyConvertors.enToFa("3,000")), R.id.tv_user_gateway_date));
        ((EditText) view(gateway, R.id.et_user_gateway_search)).setText("50000");
        click(view(gateway, R.id.iv_user_gateway_search));
        settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(MyConvertors.enToFa("5,000   " + main.getString(R.string.toman)), text(gateway, R.id.tv_user_gateway_sum));
        for (String q : List.of("نمونه", "فروشگاه")) { // no flow holds the defaults' words ("…نمونه", web_prefix_fa): nothing to show
            ((EditText) view(gateway, R.id.et_user_gateway_search)).setText(q);
            click(view(gateway, R.id.iv_user_gateway_search));
            settle();
            assertSame(gateway, dialog(main, "UserGatewayDF")); // an empty list, the search still there to change
            assertEquals(0, rv.getAdapter().getItemCount());
        }
        ((EditText) view(gateway, R.id.et_user_gateway_search)).setText("فروش"); // each holds its subject, "فروش فایل"
        click(view(gateway, R.id.iv_user_gateway_search));
        settle();
        assertEquals(3, ((RecyclerView) view(gateway, R.id.rv_user_gateway)).getAdapter().getItemCount());
        for (long id : new long[] {6, 7}) { // two large sales: each fits an int, their sum with the others does not
            StandInServer.add("wallet_flows", Map.of("id", id, "amount", 2000000000, "status", "withdrawable", "showing_status", "withdrawable",
                    "subject", "فروش فایل", "updated_at", "2024-06-11 10:00:00", "user_id", 21));
        }
        click(view(gateway, R.id.iv_user_gateway_search));
        settle();
        assertEquals(5, ((RecyclerView) view(gateway, R.id.rv_user_gateway)).getAdapter().getItemCount());
        assertEquals(MyConvertors.enToFa("400,010,000   " + main.getString(R.string.toman)), text(gateway, R.id.tv_user_gateway_sum));
    }

    /** The user dislikes an asset they bought and likes it instead: one like, no dislike; its seller sees the sale's total. */
    @Test
    public void purchasesAndSales() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 9, 2);
        DialogFragment buys = waitForDialog(main, "UserEventsFragment");
        click(view(row(view(buys, R.id.rv_user_event), "طرح گرافیکی"), R.id.iv_user_events_item_dislike_is_off));
        settle();
        View item = row(view(buys, R.id.rv_user_event), "طرح گرافیکی");
        assertTrue(view(item, R.id.iv_user_events_item_dislike_is_on).isShown());
        click(view(item, R.id.iv_user_events_item_like_is_off));
        settle();
        Map<String, Object> like = last("events");
        assertEquals("asset_like", like.get("kind"));
        assertEquals("2", String.valueOf(like.get("target_id")));
        assertEquals("21", String.valueOf(like.get("operator_id")));
        item = row(view(buys, R.id.rv_user_event), "طرح گرافیکی");
        assertFalse(view(item, R.id.pb_user_events_item_like_progressbar).isShown());
        assertTrue(view(item, R.id.iv_user_events_item_like_is_on).isShown()); // the reloaded list shows the like
        assertFalse(view(item, R.id.iv_user_events_item_dislike_is_on).isShown());
        MainActivity inspector = signIn(startOtherPhone(), "09120000052"); // the (unapproved) asset counts the like in place of the dislike
        drawer(inspector, 13, 5);
        DialogFragment asset = openCard(inspector, "طرح گرافیکی", "AssetShowDF");
        assertEquals("۱", text(asset, R.id.tv_asset_show_like_count));
        assertEquals("۰", text(asset, R.id.tv_asset_show_dislike_count));
        row("events", 177).put("data", "1234567890"); // a large sales total is shown to the toman
        MainActivity seller = signIn(startOtherPhone(), "09120000023"); // its seller: the charity of the campaign it was uploaded into
        drawer(seller, 9, 3);
        RecyclerView sales = view(waitForDialog(seller, "UserEventsFragment"), R.id.rv_user_event);
        assertTrue(texts(row(sales, "طرح گرافیکی")).contains(MyConvertors.enToFa("جمع فروش : 3,000 تومان ")));
        assertTrue(texts(row(sales, "عکس طبیعت")).contains(MyConvertors.enToFa("جمع فروش : 123,456,789 تومان ")));
    }

    /** The user buys an invites pack; the stand-in's gateway reports it paid, and the invites charge counts the pack. */
    @Test
    public void rechargeInvites() {
        MainActivity main = startSignedIn("09120000021");
        click(view(tenInvitesPack(main), R.id.bt_recharge_payment));
        String track = gateway(main, true);
        assertEquals(main.getString(R.string.recharge_success_message), text(top(R.id.tv_bs_message)));
        Map<String, Object> payment = row("accounting", "track_id", track);
        assertEquals("max_invites_recharge", payment.get("subject_operation"));
        assertEquals("10", payment.get("operation_count"));
        assertEquals("success", payment.get("status"));
        click(top(R.id.bt_bs_positive));
        drawer(main, 8, 1);
        assertEquals(MyConvertors.enToFa("15"), text(shown(main, "invitesCountBS"), R.id.tv_ic_max_ads_allowed)); // 5 and the pack's 10
        drawer(main, 8, 0); // the ads packs and the one-time password packs, each with its own title
        click(view(shown(main, "adsCountBS"), R.id.bt_ac_increase_charge));
        assertEquals(List.of("بسته پنج آگهی", "بسته بیست آگهی"), packs(main));
        drawer(main, 8, 3);
        click(view(shown(main, "otpsCountBS"), R.id.bt_oc_increase_charge));
        assertEquals(List.of("بسته پنج رمز یک‌بار مصرف", "بسته بیست رمز یک‌بار مصرف"), packs(main));
    }

    /** The payment request of a pack fails on the server: the waiting spinner goes and the failed sheet shows. */
    @Test
    public void rechargePaymentFails() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment recharge = tenInvitesPack(main);
        StandInServer.answerNext("accounting/payment", 500, "");
        click(view(recharge, R.id.bt_recharge_payment));
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MyWaitingProgressBar"));
        assertEquals(main.getString(R.string.recharge_failed_message), text(top(R.id.tv_bs_message)));
    }

    /** Drawer → the invites count → increase → the ten invites pack: its recharge sheet. */
    private static DialogFragment tenInvitesPack(MainActivity main) {
        drawer(main, 8, 1);
        click(view(waitForDialog(main, "invitesCountBS"), R.id.bt_ic_increase_charge));
        DialogFragment packs = waitForDialog(main, "RechargePacksDF");
        click(view(row(view(packs, R.id.rv_recharge_pack), "بسته ده دعوت"), R.id.cv_recharge_pack_item));
        return waitForDialog(main, "RechargeBS");
    }

    /** The titles of the packs the open packs list offers. */
    private static List<String> packs(MainActivity main) {
        DialogFragment packs = shown(main, "RechargePacksDF");
        List<String> titles = new ArrayList<>();
        int n = ((RecyclerView) view(packs, R.id.rv_recharge_pack)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) titles.add(text(row(packs, R.id.rv_recharge_pack, i), R.id.tv_recharge_pack_item_introduction));
        packs.dismiss();
        return titles;
    }

    /** The user, who has none yet, gets a one-time password; each uses one of their three, then the no-charge sheet shows. */
    @Test
    public void getOtp() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 8, 3);
        DialogFragment otps = shown(main, "otpsCountBS");
        assertEquals(main.getString(R.string.do_not_have), text(otps, R.id.tv_oc_current_otp));
        click(view(otps, R.id.bt_oc_set_new_otp));
        settle();
        String otp = (String) row("users", "id", "21").get("otp");
        assertEquals(MyConvertors.enToFa(otp), text(otps, R.id.tv_oc_current_otp));
        assertEquals(MyConvertors.enToFa("2 ") + main.getString(R.string.count), text(otps, R.id.tv_oc_max_otps_allowed));
        for (int i = 0; i < 2; i++) {
            click(view(otps, R.id.bt_oc_set_new_otp));
            settle();
        }
        assertEquals(MyConvertors.enToFa("0 ") + main.getString(R.string.count), text(otps, R.id.tv_oc_max_otps_allowed));
        click(view(otps, R.id.bt_oc_set_new_otp));
        assertEquals(main.getString(R.string.no_otp_charge_warning_header), text(top(R.id.tv_bs_header)));
    }

    /** The user meets the showcase conditions and pays for promoting their profile, which gives a day of showcase charge. */
    @Test
    public void showcaseAndPromotion() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 0, 0);
        DialogFragment showcase = shown(main, "MyShowcaseBS");
        assertTrue(view(showcase, R.id.ll_sc_conditions_done).isShown());
        assertEquals(List.of("شرایط انجام شد", "ویترین"), texts(showcase)); // no condition row or its button beside "done"
        click(view(showcase, R.id.bt_sc_showcase));
        assertEquals(main.getString(R.string.nice_guy_charging_header), text(top(R.id.tv_bs_header)));
        click(top(R.id.bt_bs_positive));
        DialogFragment invoice = waitForDialog(main, "MyInvoiceBS");
        assertEquals(MyConvertors.enToFa("1,000"), text(invoice, R.id.tv_bsi_total_amount));
        click(view(invoice, R.id.bt_bsi_positive));
        String track = gateway(main, true);
        assertEquals(main.getString(R.string.showcase_promote_success_message), text(top(R.id.tv_bs_message)));
        Map<String, Object> payment = row("accounting", "track_id", track);
        assertEquals("users", payment.get("subject"));
        assertEquals("recharge", payment.get("subject_operation"));
        click(top(R.id.bt_bs_positive));
        drawer(main, 0, 0); // the showcase sheet reads the user again
        shown(main, "MyShowcaseBS");
        drawer(main, 8, 2);
        assertTrue(texts(sheet().getWindow().getDecorView()).contains(MyConvertors.enToFa("1 " + main.getString(R.string.day))));
        RecyclerView grid = view(startOtherPhone(), R.id.rv_nice_guys); // the charge puts him on the home grid, beside the two charged seed users
        waitUntil("nice guys", () -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3 && repliesArrived());
        click(view(grid.getChildAt(2), R.id.cv_nice_guy));
        assertEquals("علی رضایی", text(sheet(R.id.tv_name), R.id.tv_name));
    }

    /** The device turns while the showcase sheet is shown, and again while the invoice of the promotion is: each comes back as it was,
     *  and the payment goes through. */
    @Test
    public void showcaseAndInvoiceAfterRotation() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 0, 0);
        shown(main, "MyShowcaseBS");
        main = rotate(main);
        DialogFragment showcase = shown(main, "MyShowcaseBS");
        assertTrue(view(showcase, R.id.ll_sc_conditions_done).isShown());
        click(view(showcase, R.id.bt_sc_showcase));
        click(top(R.id.bt_bs_positive));
        waitForDialog(main, "MyInvoiceBS");
        main = rotate(main);
        DialogFragment invoice = waitForDialog(main, "MyInvoiceBS");
        assertEquals(MyConvertors.enToFa("1,000"), text(invoice, R.id.tv_bsi_total_amount));
        click(view(invoice, R.id.bt_bsi_positive));
        String track = gateway(main, true);
        Map<String, Object> payment = row("accounting", "track_id", track);
        assertEquals("recharge", payment.get("subject_operation"));
        assertEquals("10000", payment.get("amount"));
    }

    /** The user promotes one of their projects from its "more" menu and pays for it. */
    @Test
    public void promoteMyProject() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 4, 2);
        DialogFragment projects = waitForDialog(main, "UserProjectsFragment");
        View more = popup(view(row(view(projects, R.id.rv_user_projects), "پروژه وب‌سایت"), R.id.iv_user_projects_more));
        click(view(more, R.id.tv_popup_project_action_recharge_promote));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        assertEquals("projects", row("accounting", "track_id", track).get("subject"));
        Map<String, Object> project = row("projects", "id", "1");
        assertEquals(track, project.get("track_id"));
        assertEquals("showing", project.get("status"));
        drawer(main, 4, 2); // charged today
        assertEquals("0 روز پیش", text(row(view(waitForDialog(main, "UserProjectsFragment"), R.id.rv_user_projects), "پروژه وب‌سایت"),
                R.id.tv_user_projects_item_charged_ago));
    }

    /** The upload page a campaign's page opens, past the confirm sheet of its upload button. */
    private static DialogFragment uploadPage(MainActivity main, DialogFragment campaign) {
        click(view(campaign, R.id.bt_campaign_show_upload));
        settle();
        click(top(R.id.cb_confirm_bs_confirm));
        click(top(R.id.bt_confirm_bs_positive));
        return waitForDialog(main, "CampaignShowFragment");
    }

    /** From their campaign uploads the user opens the charity campaign and joins again: a text file is refused, a picture is paid for
     *  and uploaded, listed among their campaign uploads and offered for sale in the campaign; a paid contribution to a bonus campaign
     *  is its owner's waiting deposit, and their statistics of it show that amount per upload. */
    @Test
    public void uploadIntoCampaign() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 10, 3);
        DialogFragment uploads = waitForDialog(main, "UserEventsFragment");
        click(view(row(view(uploads, R.id.rv_user_event), "کمپین خیریه"), R.id.tv_user_events_item_content));
        DialogFragment upload = uploadPage(main, shown(main, "CampaignShowDF"));
        click(view(upload, R.id.bt_asset_choose_file));
        pickFile(main, "notes.txt", "text".getBytes());
        assertTrue(text(top(R.id.tv_bs_message)).startsWith(main.getString(R.string.asset_type_no_match_warning_message_line_2)));
        click(top(R.id.bt_bs_positive));
        click(view(upload, R.id.bt_asset_choose_file));
        pickFile(main, "flower.png", PNG);
        settle();
        assertFalse(view(upload, R.id.tv_asset_free).isShown()); // a paid upload: not marked free
        click(view(upload, R.id.bt_asset_file_upload));
        settle();
        String track = gateway(main, true);
        waitUntil("upload done", () -> "فایل، بارگذاری شد.".equals(latestToast()));
        waitForDialog(main, "AssetDF");
        Map<String, Object> asset = last("assets");
        assertEquals("21", String.valueOf(asset.get("user_id")));
        assertEquals("23", String.valueOf(asset.get("owner_id")));
        assertEquals(track, asset.get("track_id"));
        assertTrue(String.valueOf(asset.get("main_file")).endsWith("flower.png"));
        drawer(main, 10, 3);
        DialogFragment again = shown(main, "UserEventsFragment");
        assertNotSame(uploads, again);
        assertEquals(2, ((RecyclerView) view(again, R.id.rv_user_event)).getAdapter().getItemCount()); // the seeded upload and this one
        MainActivity buyer = signIn(startOtherPhone(), "09120000025"); // another user may buy it while the campaign is joining (as in buyInsideCampaign)
        click(view(buyer, R.id.fab_campaign));
        DialogFragment joined = openCard(buyer, "کمپین خیریه", "CampaignShowDF"); // its contributors each once (his two uploads too), as its page counts them
        RecyclerView contributors = view(joined, R.id.rv_campaign_show_users);
        waitUntil("contributors", () -> repliesArrived() && contributors.getAdapter() != null && contributors.getAdapter().getItemCount() > 0);
        assertEquals(List.of(2, "۲"), List.of(contributors.getAdapter().getItemCount(), text(joined, R.id.tv_campaign_show_users_count)));
        click(view(joined, R.id.bt_campaign_show_visit));
        RecyclerView shop = view(shown(buyer, "CampaignShowFragment"), R.id.rv_campaign_assets_show);
        assertTrue(view(row(shop, "معرفی نمونه"), R.id.bt_campaign_assets_show_buy).isShown()); // not introduced yet: the default introduction
        click(view(row(shop, "معرفی نمونه"), R.id.ll_campaign_assets_show_content)); // its page shows its campaign's card (as in ItemDetailJobsTest.buyAndDownloadAsset)
        DialogFragment page = shown(buyer, "campaignAssetsShowFragment");
        assertTrue(view(page, R.id.cv_asset_show_campaign).isShown());
        assertEquals("کمپین خیریه", text(page, R.id.tv_asset_show_campaign_introduction));
        row("campaigns", 1).put("download_is_free", true); // its downloads made free: an upload from its page is marked free
        row("campaigns", 1).put("asset_type_code", "2"); // and made audio: a .wav (picked as audio/x-wav) is taken
        MainActivity free = withAccess(signIn(startOtherPhone(), "09120000026"));
        click(view(free, R.id.fab_campaign));
        DialogFragment audio = uploadPage(free, openCard(free, "کمپین خیریه", "CampaignShowDF"));
        assertTrue(view(audio, R.id.tv_asset_free).isShown());
        click(view(audio, R.id.bt_asset_choose_file));
        pickFile(free, "song.wav", new byte[2048]);
        assertTrue(text(audio, R.id.tv_asset_file_name).startsWith("song.wav"));
        MainActivity charity = signIn(startOtherPhone(), "09120000023"); // the campaign's owner lists it among its assets, at its file's size
        RecyclerView campaigns = myCampaigns(charity);
        click(view(popup(view(row(campaigns, "کمپین خیریه"), R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_assets));
        String[] size = MyConvertors.getReadableByteUnitFa(PNG.length);
        RecyclerView assets = view(shown(charity, "CampaignAssetsShowFragment"), R.id.rv_campaign_assets);
        assertEquals(size[0] + " " + size[1], text(row(assets, size[0] + " " + size[1]), R.id.tv_campaign_asset_item_file_size));
        click(view(row(assets, MyConvertors.enToFa("20,000")), R.id.cb_campaign_asset_item_presentable)); // it un-accepts 24's only shown upload
        waitUntil("un-accepted", () -> repliesArrived() && "unaccepted".equals(row("assets", 5).get("status")));
        MainActivity visitor = signIn(startOtherPhone(), "09120000025"); // the campaign's page then counts the contributors its list serves
        click(view(visitor, R.id.fab_campaign));
        DialogFragment left = openCard(visitor, "کمپین خیریه", "CampaignShowDF");
        RecyclerView one = view(left, R.id.rv_campaign_show_users);
        waitUntil("contributors", () -> repliesArrived() && one.getAdapter() != null && one.getAdapter().getItemCount() > 0);
        assertEquals(List.of(1, "۱"), List.of(one.getAdapter().getItemCount(), text(left, R.id.tv_campaign_show_users_count)));
        charity = signIn(startOtherPhone(), "09120000023"); // the charity stops it (as in MyAdsJobsTest.manageMyCampaigns) while the visitor's page is open
        click(view(popup(view(row(myCampaigns(charity), "کمپین خیریه"), R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_pause));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        buyer = withAccess(signIn(startOtherPhone(), "09120000025")); // its seeded upload: no longer offered for sale in its shop,
        click(view(left, R.id.bt_campaign_show_visit));
        assertFalse(view(row(view(shown(visitor, "CampaignShowFragment"), R.id.rv_campaign_assets_show), "عکس طبیعت"), R.id.bt_campaign_assets_show_buy).isShown());
        click(view(buyer, R.id.fab_asset)); // and its page reads the campaign's own status words
        assertEquals("پایان نمایش", text(openCard(buyer, "عکس طبیعت", "AssetShowDF"), R.id.tv_asset_show_campaign_status));
        // a bonus campaign: once its owner pays the bonus it joins; a company's upload into it pays the campaign's own contribution
        // (no VAT: neither the system nor the owner is vatable), and the owner is credited with it less the system's fee
        MainActivity owner = signIn(startOtherPhone(), "09120000021");
        click(view(row(myCampaigns(owner), "پویش منتظر جایزه"), R.id.bt_user_campaigns_bonus_payment));
        settle();
        gateway(owner, true);
        MainActivity company = withAccess(signIn(startOtherPhone(), "09120000022"));
        click(view(company, R.id.fab_campaign));
        DialogFragment join = uploadPage(company, openCard(company, "پویش منتظر جایزه", "CampaignShowDF"));
        click(view(join, R.id.bt_asset_choose_file));
        pickFile(company, "logo.png", PNG);
        settle();
        assertEquals(MyConvertors.enToFa(" 13,553 " + main.getString(R.string.toman)), text(join, R.id.tv_asset_contribution_payment));
        click(view(join, R.id.bt_asset_file_upload));
        settle();
        Map<String, Object> paid = row("accounting", "track_id", gateway(company, true)); // upload 10,000 + contribution 135,531 rial
        assertEquals(List.of("145531", "0", "0", "122100", "21"),
                List.of(paid.get("amount"), paid.get("bv"), paid.get("uv"), paid.get("creditor_amount"), paid.get("creditor_user_id")));
        owner = signIn(startOtherPhone(), "09120000021"); // its share is the owner's waiting deposit (the bonus they paid: none)
        drawer(owner, 9, 1);
        assertEquals(MyConvertors.enToFa("122,100 " + main.getString(R.string.rial)), text(shown(owner, "WalletStatisticsDF"), R.id.tv_wallet_statistics_waiting));
        // the owner's statistics of the campaign (as in MyAdsJobsTest.manageMyCampaigns): an upload gives them what that payment credited, its one shown upload as much
        click(view(row(myCampaigns(owner), "پویش منتظر جایزه"), R.id.ll_user_campaigns_item_statistics));
        DialogFragment stats = shown(owner, "CampaignStatisticsBS");
        assertEquals(MyConvertors.enToFa("12,210 " + main.getString(R.string.toman)), text(stats, R.id.tv_cs_one_upload_amount));
        assertEquals(MyConvertors.enToFa("12,210 " + main.getString(R.string.toman)), text(stats, R.id.tv_cs_uploads_showing_amount));
        stats.dismiss(); // and its menu offers the campaign's files
        View menu = popup(view(row(myCampaigns(owner), "پویش منتظر جایزه"), R.id.ll_bt_user_campaigns_status_campaign));
        assertTrue(view(menu, R.id.tv_popup_campaign_action_campaign_assets).isShown());
    }

    /** From the rows of my campaigns: a campaign hunted in the app has a ready album and blog of its owner, whose rows offer only the upload and
     *  the edit; the owner uploads the album from its row, which then shows that upload, and writes the blog, which is then shown. */
    @Test
    public void uploadAlbumOfHuntedCampaign() {
        MainActivity hunter = startSignedIn("09120000022");
        click(view(hunter, R.id.fab_campaign));
        click(view(openCard(hunter, "پویش شکار جایزه", "CampaignShowDF"), R.id.cp_campaign_show_hunt));
        settle();
        click(top(R.id.bt_bs_positive));
        MainActivity owner = signIn(startOtherPhone(), "09120000024");
        RecyclerView mine = myCampaigns(owner);
        assertEquals("آماده", text(row(mine, "پویش شکار جایزه"), R.id.cp_user_campaigns_status_album));
        assertEquals("آماده", text(row(mine, "پویش شکار جایزه"), R.id.cp_user_campaigns_status_blog));
        View album = popup(view(row(mine, "پویش شکار جایزه"), R.id.ll_bt_user_campaigns_status_album));
        assertFalse(view(album, R.id.tv_popup_campaign_action_album_preview).isShown());
        click(view(album, R.id.tv_popup_campaign_action_album_upload));
        DialogFragment upload = waitForDialog(owner, "CampaignShowFragment");
        click(view(upload, R.id.bt_asset_choose_file));
        pickFile(owner, "album.png", PNG);
        settle();
        assertFalse(view(upload, R.id.tv_asset_free).isShown()); // the owner's paid album upload: not marked free
        click(view(upload, R.id.bt_asset_file_upload));
        settle();
        assertEquals("campaign_albums", row("accounting", "track_id", gateway(owner, true)).get("subject"));
        waitUntil("upload done", () -> "فایل، بارگذاری شد.".equals(latestToast()));
        waitForDialog(owner, "AssetDF").dismiss();
        mine = myCampaigns(owner); // the album row shows the upload: shown, to preview
        assertEquals("در حال نمایش", text(row(mine, "پویش شکار جایزه"), R.id.cp_user_campaigns_status_album));
        album = popup(view(row(mine, "پویش شکار جایزه"), R.id.ll_bt_user_campaigns_status_album));
        assertFalse(view(album, R.id.tv_popup_campaign_action_album_upload).isShown());
        assertTrue(view(album, R.id.tv_popup_campaign_action_album_preview).isShown());
        View blog = popup(view(row(mine, "پویش شکار جایزه"), R.id.ll_bt_user_campaigns_status_blog));
        assertFalse(view(blog, R.id.tv_popup_campaign_action_blog_preview).isShown());
        click(view(blog, R.id.tv_popup_campaign_action_blog_edit));
        DialogFragment edit = shown(owner, "blogFragment");
        type(edit, R.id.etv_blog_introduction, "گزارش شکار جایزه");
        click(view(edit, R.id.bt_blog_submit));
        settle();
        assertEquals("در حال نمایش", text(row(myCampaigns(owner), "پویش شکار جایزه"), R.id.cp_user_campaigns_status_blog));
        assertEquals("گزارش شکار جایزه", row("blogs", "id", String.valueOf(row("campaigns", 3).get("blog_id"))).get("introduction"));
    }

    /** Drawer → my ads → my campaigns: the list, shown. */
    private static RecyclerView myCampaigns(MainActivity main) {
        return view(openMyAds(main, 0, "UserCampaignsFragment"), R.id.rv_user_campaigns);
    }

    /** A user buys two uploads of the charity campaign (the charity's) at prices of their own (one under the served minimum is
     *  refused in its uploader's list and on its row, one within it taken); the paid files are downloaded, the purchases sent and
     *  counted in the campaign's sales at the amounts paid. */
    @Test
    public void buyInsideCampaign() {
        MainActivity main = startSignedIn("09120000025");
        click(view(main, R.id.fab_campaign));
        DialogFragment campaign = openCard(main, "کمپین خیریه", "CampaignShowDF");
        click(view(row(view(campaign, R.id.rv_campaign_show_users), "مریم"), R.id.siv_campaign_show_users_photo)); // the charity's asset in its uploader's list
        DialogFragment uploader = shown(main, "ProfileShowFragment");
        click(view(row(view(uploader, R.id.rv_campaign_user_assets_show), "طرح خیریه"), R.id.bt_campaign_user_assets_show_buy));
        click(view(refusedUnderMinimum(main), R.id.bt_mgp_leave));
        uploader.dismiss();
        click(view(campaign, R.id.bt_campaign_show_visit));
        DialogFragment assets = shown(main, "CampaignShowFragment");
        click(view(row(view(assets, R.id.rv_campaign_assets_show), "عکس طبیعت"), R.id.bt_campaign_assets_show_buy)); // at 5,000 toman
        Dialog named = sheet(R.id.etv_mgp_price);
        type(named, R.id.etv_mgp_price, "5000");
        click(view(named, R.id.bt_mgp_confirm));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        waitUntil("purchase sent", () -> StandInServer.requests().stream().anyMatch(r -> r.contains("/api/assets/buy")));
        settle();
        Map<String, Object> payment = row("accounting", "track_id", track);
        assertEquals("campaign_assets", payment.get("subject"));
        assertEquals("1", payment.get("subject_id"));
        assertEquals("success", payment.get("status"));
        click(view(row(view(assets, R.id.rv_campaign_assets_show), "طرح خیریه"), R.id.bt_campaign_assets_show_buy)); // and on its row: 500 toman, within
        Dialog price = refusedUnderMinimum(main);
        type(price, R.id.etv_mgp_price, "500");
        click(view(price, R.id.bt_mgp_confirm));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String chosen = gateway(main, true);
        waitUntil("second purchase sent", () -> StandInServer.requests().stream().filter(r -> r.contains("/api/assets/buy")).count() == 2);
        settle();
        assertEquals("5000", row("accounting", "track_id", chosen).get("amount"));
        click(view(assets, R.id.iv_campaign_assets_show_back)); // the campaign's sales: the seeded two (50,000 and 30,000) and these two (50,000 and 5,000)
        waitUntil("sales counted", () -> repliesArrived() && "۴".equals(text(campaign, R.id.tv_campaign_show_sale_count)));
        assertEquals(MyConvertors.enToFa("13,500"), text(campaign, R.id.tv_campaign_show_total_sale));
        MainActivity charity = signIn(startOtherPhone(), "09120000023"); // the beneficiary: both sales, each a waiting deposit of its amount
        drawer(charity, 9, 3);
        DialogFragment sales = waitForDialog(charity, "UserEventsFragment");
        assertTrue(texts(row(view(sales, R.id.rv_user_event), "عکس طبیعت")).contains(MyConvertors.enToFa("جمع فروش : 10,000 تومان "))); // with its seeded sale
        sales.dismiss();
        drawer(charity, 9, 1);
        assertEquals(MyConvertors.enToFa("55,000 " + main.getString(R.string.rial)), text(shown(charity, "WalletStatisticsDF"), R.id.tv_wallet_statistics_waiting));
        drawer(charity, 9, 0);
        DialogFragment income = shown(charity, "UserGatewayDF");
        assertEquals(2, ((RecyclerView) view(income, R.id.rv_user_gateway)).getAdapter().getItemCount());
        assertEquals(MyConvertors.enToFa("5,500   " + main.getString(R.string.toman)), text(income, R.id.tv_user_gateway_sum));
        RecyclerView mine = view(openMyAds(charity, 4, "UserAssetsFragment"), R.id.rv_user_assets); // its assets: the sold one totals its sale, an unsold one 0
        assertEquals(MyConvertors.enToFa("500 " + main.getString(R.string.toman)), text(row(mine, "طرح خیریه"), R.id.tv_user_assets_item_total_sale_amount));
        assertEquals(MyConvertors.enToFa("0 " + main.getString(R.string.toman)), text(row(mine, "آلبوم خیریه"), R.id.tv_user_assets_item_total_sale_amount));
    }

    /** Offers 50 toman on the price sheet: refused under the minimum the stand-in serves (1,000 rial, shown as 100 toman). */
    private static Dialog refusedUnderMinimum(MainActivity main) {
        Dialog price = sheet(R.id.etv_mgp_price);
        type(price, R.id.etv_mgp_price, "50");
        click(view(price, R.id.bt_mgp_confirm));
        assertEquals(main.getString(R.string.asset_essential_min_price) + " " + MyConvertors.enToFa("100") + " " + main.getString(R.string.toman),
                text(sheet(R.id.tv_bs_message), R.id.tv_bs_message));
        click(view(sheet(R.id.tv_bs_message), R.id.bt_bs_positive));
        return price;
    }

    /** A company with an approved market hunts the bonus of a campaign open for hunting and is its winner; a later hunter finds it hunted. */
    @Test
    public void huntCampaignBonus() {
        MainActivity main = startSignedIn("09120000022");
        click(view(main, R.id.fab_campaign));
        DialogFragment campaign = openCard(main, "پویش شکار جایزه", "CampaignShowDF");
        click(view(campaign, R.id.cp_campaign_show_hunt));
        settle();
        assertEquals(main.getString(R.string.campaign_hunt_done_header), text(top(R.id.tv_bs_header)));
        Map<String, Object> hunt = last("campaign_winners");
        assertEquals("22", String.valueOf(hunt.get("hunter_user_id")));
        assertEquals("3", String.valueOf(hunt.get("campaign_id")));
        click(top(R.id.bt_bs_positive));
        waitUntil("the hunter as winner", () -> repliesArrived() && texts(view(campaign, R.id.rv_campaign_show_winners)).contains("شرکت"));
        MainActivity later = signIn(startOtherPhone(), "09120000021");
        click(view(later, R.id.fab_campaign));
        DialogFragment hunted = openCard(later, "پویش شکار جایزه", "CampaignShowDF");
        assertFalse(view(hunted, R.id.cp_campaign_show_hunt).isEnabled());
        waitUntil("its winner listed", () -> repliesArrived() && texts(view(hunted, R.id.rv_campaign_show_winners)).contains("شرکت")); // its bonus paid: its page lists its winners
    }

    /** The view with this id in the topmost window that shows one (a sheet over the dialogs). */
    private static View top(int id) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = w.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The user closes the last settled checkout's list, then the wallet totals, then the gateway income, while each is still loading (its spinner and
     *  it closed before the reply came): the replies that come after find no screen, and the app carries on. */
    @Test
    public void leaveWalletWhileLoading() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 9, 1);
        DialogFragment wallet = shown(main, "WalletStatisticsDF");
        view(wallet, R.id.bt_wallet_statistics_last_settled).performClick(); // the looper not run: no reply handled yet
        closeBeforeReply(main, "CheckoutListDF", "MyProgressBar");
        wallet.dismiss();
        new WalletStatisticsDialogFragment().show(main.getSupportFragmentManager(), "WalletStatisticsDF"); // as its drawer row does
        closeBeforeReply(main, "WalletStatisticsDF", "MyOnProgressProgressBar");
        new UserGatewayDialogFragment(result -> {}).show(main.getSupportFragmentManager(), "UserGatewayDF"); // as its drawer row does
        closeBeforeReply(main, "UserGatewayDF", "MyProgressBar");
        settle();
        drawer(main, 9, 1);
        assertEquals(MyConvertors.enToFa("30,000 " + main.getString(R.string.rial)), text(shown(main, "WalletStatisticsDF"), R.id.tv_wallet_statistics_withdrawable));
    }
}
