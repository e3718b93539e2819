package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Profiles and the Show dialogs' side menu (bookmark, share, report), and person-to-person actions (message, block, invite). */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest extends AppHarness {

    /** A user opens her own public profile from the drawer, then another user's, a company's and a charity's profile (their
     *  national ids) from the non-staff list; a profile's portfolios are only its uploads stored as portfolios. */
    @Test
    public void viewProfile() {
        MainActivity main = startSignedIn("09120000024");
        drawer(main, 0, 2);
        DialogFragment me = waitForDialog(main, "ProfileShowDF");
        waitUntil("own profile", () -> repliesArrived() && view(me, R.id.sv_profile_show).isShown());
        assertEquals("مریم احمدی", text(me, R.id.tv_profile_show_user_name));
        assertEquals("برنامه‌نویس موبایل و گرافیست", text(me, R.id.tv_profile_show_introduction)); // her own, and her own personal info
        assertEquals("اپلیکیشن اندروید می‌سازم و طرح‌های گرافیکی تبلیغاتی آماده می‌کنم.", text(me, R.id.tv_profile_show_description));
        click(view(me, R.id.bt_profile_show_personal_info));
        Dialog info = sheet(R.id.tv_pi_gender);
        assertEquals(List.of("زن", "۱۳۷۲", "اصفهان"), List.of(text(info, R.id.tv_pi_gender), text(info, R.id.tv_pi_birth_year), text(info, R.id.tv_pi_city)));
        info.dismiss();
        // no report or block on one's own profile
        assertEquals(View.GONE, view(me, R.id.fab_profile_show_report).getVisibility());
        assertEquals(View.GONE, view(me, R.id.fab_profile_show_block_is_off).getVisibility());
        // her public profile lists only her showing items: not her rejected project or unapproved need, forum or upload
        assertEquals(List.of(5L), held(me, R.id.rv_profile_show_assets)); // her shown upload
        assertEquals(List.of(), held(me, R.id.rv_profile_show_portfolios)); // which is no portfolio
        assertEquals(List.of("کمپین خیریه"), texts(view(me, R.id.rv_profile_show_charity_campaigns))); // the charity campaign she uploaded into
        for (String hidden : List.of("پروژه اپ", "نیاز به موسیقی", "پرسش", "برنامه‌نویسی اندروید", "طرح گرافیکی")) assertFalse(hidden, texts(me).contains(hidden));
        me.dismiss();
        drawer(main, 4, 2); // her own list keeps the rejected project
        row(view(shown(main, "UserProjectsFragment"), R.id.rv_user_projects), "پروژه اپ");
        dialog(main, "UserProjectsFragment").dismiss();
        DialogFragment p = openProfile(main, "علی رضایی");
        assertEquals("علی رضایی", text(p, R.id.tv_profile_show_user_name));
        assertEquals("1021", text(p, R.id.tv_profile_show_user_inquiry_id));
        assertEquals(View.VISIBLE, view(p, R.id.fab_profile_show_report).getVisibility());
        // his charity campaigns are those he uploaded into, not his own campaigns (their own row)
        assertEquals(List.of("کمپین خیریه"), texts(view(p, R.id.rv_profile_show_charity_campaigns)));
        assertEquals(List.of(1L), held(p, R.id.rv_profile_show_portfolios)); // his portfolio upload
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("/api/events/increase_hits")));
        click(view(p, R.id.iv_profile_show_menu)); // no market: no web rows in the menu
        waitUntil("menu open", () -> view(p, R.id.fab_profile_show_share).isShown());
        assertFalse(view(p, R.id.ll_profile_show_web).isShown() || view(p, R.id.ll_profile_show_web_charity).isShown());
        p.dismiss();
        DialogFragment sara = openCard(main, "سارا نوری", "ProfileShowDF"); // her market not approved: no web rows either
        waitUntil("sara shown", () -> repliesArrived() && view(sara, R.id.sv_profile_show).isShown());
        click(view(sara, R.id.iv_profile_show_menu));
        waitUntil("menu open", () -> view(sara, R.id.fab_profile_show_share).isShown());
        assertFalse(view(sara, R.id.ll_profile_show_web).isShown() || view(sara, R.id.ll_profile_show_web_charity).isShown());
        sara.dismiss();
        DialogFragment company = openCard(main, "شرکت نمونه", "ProfileShowDF"); // from the same list
        waitUntil("company shown", () -> repliesArrived() && view(company, R.id.sv_profile_show).isShown());
        assertEquals(MyConvertors.enToFa(String.valueOf(row("users", 22).get("company_melli_id"))), text(company, R.id.tv_profile_show_company_melli_id));
        click(view(company, R.id.iv_profile_show_menu)); // its approved market: its web row opens the market
        click(view(company, R.id.ll_profile_show_web));
        DialogFragment shop = shown(main, "MarketShowDF");
        waitUntil("its market", () -> "فروشگاه شرکت".equals(text(shop, R.id.tv_market_show_introduction)));
        shop.dismiss();
        company.dismiss();
        DialogFragment charity = openCard(main, "خیریه نمونه", "ProfileShowDF"); // a charity of no level shows its national id line
        waitUntil("charity shown", () -> repliesArrived() && view(charity, R.id.sv_profile_show).isShown());
        assertEquals(main.getString(R.string.profile_melli_id_header_charity), text(charity, R.id.tv_profile_show_company_melli_id_label));
        assertEquals(MyConvertors.enToFa(String.valueOf(row("users", 23).get("company_melli_id"))), text(charity, R.id.tv_profile_show_company_melli_id));
        click(view(charity, R.id.iv_profile_show_menu)); // its approved market: the charity's web row opens it
        click(view(charity, R.id.ll_profile_show_web_charity));
        DialogFragment charityShop = shown(main, "MarketShowDF");
        waitUntil("its market", () -> "فروشگاه خیریه".equals(text(charityShop, R.id.tv_market_show_introduction)));
    }

    /** A profile whose privates the server fails to send closes onto the error page, as the other Show dialogs do. */
    @Test
    public void viewProfileServerError() {
        MainActivity main = startSignedIn("09120000024");
        StandInServer.answerNext("user_privates/get_user_privates_by_user_id", 500, "error");
        click(view(main, R.id.fab_non_staff));
        click(view(row(view(main, R.id.rv_main_list), "علی رضایی"), R.id.cv_mainListItem));
        assertTrue(texts(waitForDialog(main, "MyErrorPage")).contains(MyConvertors.enToFa("کد : 20010"))); // a server error on the profile page
        settle();
        assertNull(dialog(main, "ProfileShowDF"));
    }

    /** Bookmark an asset from its side menu, then remove the bookmark; a bookmarked profile counts its bookmark; a bookmarked company shows as a company. */
    @Test
    public void bookmarkItem() {
        MainActivity main = startSignedIn("09120000024");
        DialogFragment a = openAsset(main);
        click(view(a, R.id.iv_asset_show_menu));
        click(view(a, R.id.fab_asset_show_bookmark_is_off));
        waitUntil("bookmarked", () -> repliesArrived() && view(a, R.id.fab_asset_show_bookmark_is_on).isShown());
        assertNotNull(event("asset_bookmark", 24, 1));
        click(view(main, R.id.iv_back));
        drawer(main, 10, 1); // "my bookmarks" now shows, with the asset
        DialogFragment bookmarks = waitForDialog(main, "UserEventsFragment");
        RecyclerView list = view(bookmarks, R.id.rv_user_event);
        waitUntil("my bookmark", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(bookmarks, R.id.rv_user_event, 0)).containsAll(List.of("فایل", "علی رضایی", "عکس طبیعت"))); // the asset, its owner
        bookmarks.dismiss();
        click(view(a, R.id.fab_asset_show_bookmark_is_on));
        waitUntil("unbookmarked", () -> repliesArrived() && view(a, R.id.fab_asset_show_bookmark_is_off).isShown());
        assertNull(event("asset_bookmark", 24, 1));
        a.dismiss(); // a profile's bookmark is counted on the profile
        DialogFragment p = openProfile(main, "علی رضایی");
        assertEquals("۰", text(p, R.id.tv_profile_show_bookmark_count));
        click(view(p, R.id.iv_profile_show_menu));
        click(view(p, R.id.fab_profile_show_bookmark_is_off));
        waitUntil("profile bookmarked", () -> repliesArrived() && view(p, R.id.fab_profile_show_bookmark_is_on).isShown());
        p.dismiss(); // reopened from the list
        DialogFragment again = openCard(main, "علی رضایی", "ProfileShowDF");
        waitUntil("profile shown", () -> repliesArrived() && view(again, R.id.sv_profile_show).isShown());
        assertEquals("۱", text(again, R.id.tv_profile_show_bookmark_count));
        again.dismiss();
        DialogFragment company = openCard(main, "شرکت نمونه", "ProfileShowDF"); // from the same list
        waitUntil("company shown", () -> repliesArrived() && view(company, R.id.sv_profile_show).isShown());
        click(view(company, R.id.iv_profile_show_menu));
        click(view(company, R.id.fab_profile_show_bookmark_is_off));
        waitUntil("company bookmarked", () -> repliesArrived() && event("user_bookmark", 24, 22) != null);
        company.dismiss();
        click(view(main, R.id.iv_back));
        drawer(main, 10, 1);
        DialogFragment mine = waitForDialog(main, "UserEventsFragment");
        RecyclerView rows = view(mine, R.id.rv_user_event);
        waitUntil("my profile bookmarks", () -> repliesArrived() && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(rows, "شرکت نمونه")).contains("شرکت")); // the company, beside the user "علی رضایی"
    }

    /** Share an asset: card with image and text, app link copied, then the chooser with the image and text; each asset has its own web link. */
    @Test
    public void shareItem() {
        MainActivity main = startSignedIn("09120000024");
        DialogFragment a = openAsset(main);
        click(view(a, R.id.iv_asset_show_menu));
        click(view(a, R.id.fab_asset_show_share));
        DialogFragment s = shown(main, "ImageTextDF");
        String text = text(s, R.id.tv_image_text_description);
        assertTrue(text, text.contains("https://portal.example/api/dl/?key=") && text.contains("As-1-21-"));
        click(view(s, R.id.bt_image_text_copy_deeplink));
        assertEquals("لینک در کلیپ بورد ذخیره شد.", latestToast());
        Uri link = Uri.parse(String.valueOf(main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText()));
        Intent open = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE); // the copied link opens the app
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        click(view(s, R.id.bt_image_text_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://ir.renrevex.main.myProvider/shared_images/shared_image.png", String.valueOf(image));
        assertTrue(text, text.endsWith("https://portal.example/show_ad/assets/1"));
        s.dismiss();
        a.dismiss();
        DialogFragment logo = openCard(main, "لوگوی شرکت", "AssetShowDF");
        click(view(logo, R.id.iv_asset_show_menu));
        click(view(logo, R.id.fab_asset_show_share));
        String other = text(shown(main, "ImageTextDF"), R.id.tv_image_text_description);
        assertTrue(other, other.endsWith("https://portal.example/show_ad/assets/3"));
    }

    /** Report an asset: the ticket dialog refuses an empty message, then opens a report ticket with the message; a second report of the owner's items is refused, a copyright claim of the asset is not; her own ticket is not new to her; both wait in the chief inspector's list, new to the staff (the row's chip, no "جدید" text); the inspector's list titles both from the asset. */
    @Test
    public void reportItem() {
        MainActivity main = startSignedIn("09120000024");
        DialogFragment a = openAsset(main);
        click(view(a, R.id.iv_asset_show_menu));
        click(view(a, R.id.fab_asset_show_report));
        DialogFragment t = waitForDialog(main, "TicketDF");
        click(view(t, R.id.cb_ticket_confirm));
        click(view(t, R.id.bt_ticket_submit));
        assertEquals("لطفا پیامتان را بنویسید", text(t, R.id.tv_ticket_description_alert));
        ((EditText) view(t, R.id.et_ticket_description_content)).setText("کپی از کار دیگران");
        click(view(t, R.id.bt_ticket_submit));
        waitUntil("report sent", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_header) != null);
        assertEquals(main.getString(R.string.after_report_ticket_created_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> ticket = last("tickets");
        assertEquals("assets", ticket.get("target_subject"));
        assertEquals("1", String.valueOf(ticket.get("target_id")));
        assertEquals("inspection_pending", ticket.get("status")); // an inspector takes it
        assertEquals("کپی از کار دیگران", last("ticket_children").get("description"));
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment again = openCard(main, "عکس طبیعت", "AssetShowDF"); // a second report is refused
        click(view(again, R.id.iv_asset_show_menu));
        click(view(again, R.id.fab_asset_show_report));
        assertEquals(main.getString(R.string.repeated_report_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(again, R.id.iv_asset_show_menu)); // a copyright claim of it is still open to her
        click(view(again, R.id.fab_asset_show_copyright));
        DialogFragment c = waitForDialog(main, "TicketDF");
        click(view(c, R.id.cb_ticket_confirm));
        ((EditText) view(c, R.id.et_ticket_description_content)).setText("اثر خود من است");
        click(view(c, R.id.bt_ticket_submit));
        waitUntil("claim sent", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_header) != null);
        assertEquals(main.getString(R.string.after_copyright_ticket_created_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_project)); // the report marked the asset's owner as reported: a report of his project is refused too
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 0);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, 0);
        DialogFragment project = openCard(main, "پروژه وب‌سایت", "ProjectShowDF");
        click(view(project, R.id.iv_project_show_menu));
        click(view(project, R.id.fab_project_show_report));
        assertEquals(main.getString(R.string.repeated_report_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        project.dismiss();
        click(view(main, R.id.iv_back));
        drawer(main, 11, 0); // her report, whose only message is hers, is not new to her
        assertFalse(view(row(view(shown(main, "UserTicketsDF"), R.id.rv_user_tickets), "گزارش فایل: عکس طبیعت"), R.id.cp_ticket_item_new_message).isShown());

        MainActivity chief = signIn(startOtherPhone(), "09120000051"); // both wait at the inspection desk: in the section's list, new to the staff
        drawer(chief, 13, 3);
        RecyclerView section = view(shown(chief, "UserTicketsDF"), R.id.rv_user_tickets);
        Map<String, Long> both = Map.of("گزارش فایل: عکس طبیعت", (Long) ticket.get("id"), "گزارش نقض کپی رایت: عکس طبیعت", (Long) last("tickets").get("id"));
        both.forEach((title, id) -> { // each by its own tracking code (the seed's claim 212 is of the same asset)
            View r = row(section, MyConvertors.enToFa(String.valueOf(1000000 + id)));
            assertTrue(texts(r).toString(), texts(r).toString().contains(title) && view(r, R.id.cp_ticket_item_new_message).isShown() && !texts(r).contains("جدید"));
        });

        MainActivity inspector = signIn(startOtherPhone(), "09120000052"); // the inspector takes both, titled from what they report
        for (int i = 0; i < 2; i++) {
            drawer(inspector, 13, 2);
            click(view(waitForDialog(inspector, "UserTicketsDF"), R.id.fab_user_tickets_get_new));
            shown(inspector, "TicketChildrenDF").dismiss();
        }
        drawer(inspector, 13, 2);
        RecyclerView taken = view(waitForDialog(inspector, "UserTicketsDF"), R.id.rv_user_tickets);
        both.forEach((title, id) -> assertTrue(texts(row(taken, MyConvertors.enToFa(String.valueOf(1000000 + id)))).toString().contains(title)));
    }

    /** Send a private message from a profile; an empty one is refused first. */
    @Test
    public void sendMessage() {
        MainActivity main = startSignedIn("09120000024");
        DialogFragment p = openProfile(main, "علی رضایی");
        click(view(p, R.id.iv_profile_show_menu));
        click(view(p, R.id.fab_profile_show_message));
        Dialog d = sheet();
        click(view(d, R.id.bt_get_content_submit));
        assertTrue(texts(d).contains("این قسمت را پر کنید."));
        type(d, R.id.etv_get_content, "سلام، همکاری؟");
        click(view(d, R.id.bt_get_content_submit));
        waitUntil("message sent", () -> repliesArrived() && "پیام شماارسال شد".equals(latestToast()));
        Map<String, Object> m = last("events");
        assertEquals("message", m.get("kind"));
        assertEquals("21", String.valueOf(m.get("target_id")));
        assertEquals("سلام، همکاری؟", m.get("data"));
    }

    /** Block a user from the profile, then unblock. */
    @Test
    public void blockUnblock() {
        MainActivity main = startSignedIn("09120000024");
        DialogFragment p = openProfile(main, "علی رضایی");
        click(view(p, R.id.iv_profile_show_menu));
        click(view(p, R.id.fab_profile_show_block_is_off));
        waitUntil("blocked", () -> repliesArrived() && main.getString(R.string.block_is_active).equals(latestToast()));
        assertNotNull(event("block", 24, 21));
        click(view(p, R.id.iv_profile_show_menu));
        click(view(p, R.id.fab_profile_show_block_is_on));
        waitUntil("unblocked", () -> repliesArrived() && main.getString(R.string.block_removed).equals(latestToast()));
        assertNull(event("block", 24, 21));
    }

    /** Invite a user to one of my projects from her profile; a charity with joining or selling campaigns is offered its campaigns. */
    @Test
    public void inviteToMyAd() {
        MainActivity main = withAccess(startSignedIn("09120000021"));
        DialogFragment p = openProfile(main, "مریم احمدی");
        click(view(p, R.id.iv_profile_show_menu));
        click(view(p, R.id.fab_profile_show_hiring_invite)); // I have no hiring showing: the sheet tells me so
        assertEquals("شما آگهی استخدام در حال نمایش ندارید.", text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(p, R.id.fab_profile_show_asset_invite)); // nor an asset: my showing upload is the charity's campaign's, not mine
        assertEquals(main.getString(R.string.no_showing_asset_message), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(p, R.id.fab_profile_show_project_invite));
        DialogFragment inv = waitForDialog(main, "InviteListDF");
        RecyclerView list = view(inv, R.id.rv_invite_list);
        waitUntil("my projects", () -> repliesArrived() && list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).contains("پروژه وب‌سایت"));
        click(view(list.getChildAt(0), R.id.cv_invite_item));
        settle();
        type(list.getChildAt(0), R.id.etv_invite_item_message, "به پروژه من بپیوندید");
        click(view(list.getChildAt(0), R.id.bt_invite_item_confirm));
        waitUntil("invited", () -> repliesArrived() && "دعوت انجام شد.".equals(latestToast()));
        Map<String, Object> e = event("project_invite", 21, 24);
        assertEquals("1", String.valueOf(e.get("data")));
        assertEquals("به پروژه من بپیوندید", e.get("data_comment"));
        click(view(p, R.id.fab_profile_show_project_invite)); // reopened, the list marks the project invited
        RecyclerView again = view(waitForDialog(main, "InviteListDF"), R.id.rv_invite_list);
        waitUntil("marked invited", () -> repliesArrived() && again.getChildCount() == 1
                && view(again.getChildAt(0), R.id.tv_invite_item_invited).isShown());

        MainActivity charity = withAccess(signIn(startOtherPhone(), "09120000023")); // a charity with a joining and a selling campaign
        drawer(charity, 8, 0); // its ad counts: as many assets as its assets list holds (its own and its campaigns' uploads)
        String assetsCount = text(shown(charity, "adsCountBS"), R.id.tv_ac_asset_ads_count);
        dialog(charity, "adsCountBS").dismiss();
        RecyclerView mine = view(openMyAds(charity, 4, "UserAssetsFragment"), R.id.rv_user_assets);
        assertEquals(MyConvertors.enToFa("" + mine.getAdapter().getItemCount()), assetsCount);
        dialog(charity, "UserAssetsFragment").dismiss();
        DialogFragment cp = openProfile(charity, "مریم احمدی");
        click(view(cp, R.id.iv_profile_show_menu));
        click(view(cp, R.id.fab_profile_show_campaign_invite)); // not the "no campaign" sheet: the list of its campaigns to invite to
        DialogFragment ci = waitForDialog(charity, "InviteListDF");
        assertEquals("campaign", ci.requireArguments().getString("usage"));
        RecyclerView camps = view(ci, R.id.rv_invite_list); // its joining and selling campaigns; it invites to the joining one
        waitUntil("my campaigns", () -> repliesArrived() && camps.getChildCount() == 2);
        View row = row(camps, "کمپین خیریه");
        click(view(row, R.id.cv_invite_item));
        settle();
        click(view(row, R.id.bt_invite_item_confirm));
        waitUntil("invited to the campaign", () -> repliesArrived() && event("campaign_invite", 23, 24) != null);
        assertEquals("1", String.valueOf(event("campaign_invite", 23, 24).get("data")));
        click(view(cp, R.id.fab_profile_show_asset_invite)); // offered its showing assets: its own and its campaign's uploads
        RecyclerView assets = view(waitForDialog(charity, "InviteListDF"), R.id.rv_invite_list);
        waitUntil("my assets", () -> repliesArrived() && assets.getChildCount() == 3);
        row(assets, "عکس طبیعت");

        // a message typed under one hiring, then another hiring chosen and confirmed: that invite goes without the first's message
        StandInServer.add("hirings", Map.of("id", 3, "user_id", 22, "introduction", "استخدام عکاس", "freelance_id", 1, "hiring_type_code", "1"));
        MainActivity co = withAccess(signIn(startOtherPhone(), "09120000022"));
        DialogFragment hp = openProfile(co, "مریم احمدی");
        click(view(hp, R.id.iv_profile_show_menu));
        click(view(hp, R.id.fab_profile_show_hiring_invite));
        RecyclerView hirings = view(waitForDialog(co, "InviteListDF"), R.id.rv_invite_list);
        waitUntil("my hirings", () -> repliesArrived() && hirings.getChildCount() == 2);
        click(view(row(hirings, "استخدام طراح"), R.id.cv_invite_item));
        settle();
        type(row(hirings, "استخدام طراح"), R.id.etv_invite_item_message, "برای طراحی");
        click(view(row(hirings, "استخدام عکاس"), R.id.cv_invite_item));
        settle();
        click(view(row(hirings, "استخدام عکاس"), R.id.bt_invite_item_confirm));
        waitUntil("invited to the hiring", () -> repliesArrived() && event("hiring_invite", 22, 24) != null);
        assertEquals("3", String.valueOf(event("hiring_invite", 22, 24).get("data")));
        assertNotEquals("برای طراحی", event("hiring_invite", 22, 24).get("data_comment"));
    }

    /** The asset ids a profile's list holds. Whether its section shows depends on which reply came last: the user's
     *  showing_assets_count (by owner, 0 for one whose only shown assets are uploads into another's campaign) hides it, and a
     *  list reply with rows shows it again. */
    private static List<Long> held(DialogFragment profile, int list) {
        RecyclerView rv = view(profile, list);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) ids.add(rv.getAdapter().getItemId(i));
        return ids;
    }

    private static DialogFragment openAsset(MainActivity main) {
        click(view(main, R.id.fab_asset));
        return openCard(main, "عکس طبیعت", "AssetShowDF");
    }

    /** The stand-in's event row of this kind from operator to target, or null. */
    private static Map<String, Object> event(String kind, long operator, long target) {
        for (Map<String, Object> r : StandInServer.rows("events")) {
            if (kind.equals(r.get("kind")) && String.valueOf(operator).equals(String.valueOf(r.get("operator_id")))
                    && String.valueOf(target).equals(String.valueOf(r.get("target_id")))) return r;
        }
        return null;
    }
}
