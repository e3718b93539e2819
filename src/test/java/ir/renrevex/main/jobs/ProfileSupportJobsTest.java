package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyFirebaseMessagingService;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** My profile, privacy, identity and account type; support tickets, phones and help; pushes and app links. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSupportJobsTest extends AppHarness {
    private static final String ALI = "09120000021";

    /** Edit my public profile; a contact mobile of the wrong form is refused with the form's sheet first. */
    @Test
    public void editMyProfile() {
        MainActivity main = startSignedIn(ALI);
        drawer(main, 0, 3);
        DialogFragment p = shown(main, "ProfileDF");
        EditText mobile = view(p, R.id.et_profile_contact_mobile);
        mobile.setText("0912");
        click(view(p, R.id.bt_profile_submit));
        assertEquals(main.getString(R.string.profile_edit_save_contact_phone_warning_header), text(sheet(), R.id.tv_bs_header));
        assertEquals(MyConvertors.enToFa("\n" + main.getString(R.string.profile_edit_save_contact_mobile_warning_message)), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));

        mobile.setText("09121112233");
        type(p, R.id.etv_profile_introduction, "عکاس طبیعت");
        click(view(p, R.id.rb_profile_gender_female));
        click(view(p, R.id.bt_profile_submit));
        settle();
        assertEquals("اطلاعات شما ذخیره شد.", latestToast());
        assertEquals("عکاس طبیعت", row("users", 21).get("introduction"));
        assertEquals("09121112233", row("users", 21).get("contact_mobile"));
        p.dismiss(); // the personal-info sheet names the gender chosen
        drawer(main, 0, 2);
        click(view(shown(main, "ProfileShowDF"), R.id.bt_profile_show_personal_info));
        assertEquals("زن", text(sheet(R.id.tv_pi_gender), R.id.tv_pi_gender));

        // a new account: what its user never entered shows unset, and saving only an introduction keeps it unset
        MainActivity fresh = signIn(startOtherPhone(), "09120000099");
        drawer(fresh, 0, 3);
        DialogFragment mine = shown(fresh, "ProfileDF");
        assertEquals(List.of("", "", "", "", "_", true), List.of(((EditTextView) view(mine, R.id.etv_profile_first_name)).getEtvEtContent().getText().toString(),
                ((EditTextView) view(mine, R.id.etv_profile_last_name)).getEtvEtContent().getText().toString(),
                ((EditTextView) view(mine, R.id.etv_profile_description)).getEtvEtContent().getText().toString(),
                ((DialogSpinnerView) view(mine, R.id.dsv_profile_city)).getDsvEtContent().getText().toString(),
                text(mine, R.id.tv_profile_year_first_digit), ((RadioButton) view(mine, R.id.rb_profile_gender_unknown)).isChecked()));
        type(mine, R.id.etv_profile_introduction, "طراح گرافیک");
        click(view(mine, R.id.bt_profile_submit));
        settle();
        Map<String, Object> me = row("users", "phone", "09120000099");
        assertEquals(List.of("-1", "-1", "-1", "-1", "-1", -1L), List.of(me.get("first_name"), me.get("last_name"), me.get("description"), me.get("gender_code"),
                me.get("city_code"), me.get("birth_year")));
    }

    /** Allow messages from companies and refuse project invites; then allow charities and close the page before the reply: the change is kept. */
    @Test
    public void setMyPrivacy() {
        MainActivity main = startSignedIn(ALI);
        drawer(main, 0, 4);
        DialogFragment p = shown(main, "UserPrivatesDF");
        assertFalse(((CheckBox) view(p, R.id.cb_privates_message_allowed_company)).isChecked());
        click(view(p, R.id.cb_privates_message_allowed_company));
        click(view(p, R.id.rb_privates_project_allowed_no));
        click(view(p, R.id.bt_privates_submit));
        settle();
        assertEquals("تغییرات انجام شد.", latestToast());
        assertEquals(true, row("users", 21).get("message_allowed_company"));
        assertEquals(false, row("users", 21).get("project_invite_allowed"));
        assertEquals(true, row("users", 21).get("message_allowed_verified_user"));

        // a second change, saved and closed (the spinner, then the page) before the reply: the reply finds no page, the change is kept
        drawer(main, 0, 4);
        DialogFragment again = shown(main, "UserPrivatesDF");
        click(view(again, R.id.cb_privates_message_allowed_charity));
        view(again, R.id.bt_privates_submit).performClick(); // the looper not run: no reply handled yet
        closeBeforeReply(main, "UserPrivatesDF", "MyProgressBar");
        settle();
        assertNull(dialog(main, null));
        assertEquals(true, row("users", 21).get("message_allowed_charity"));
    }

    /** The privacy page at a failing server: a failed load says so and closes the page; a save the server refuses ("error") or
     *  fails says so and keeps the page open with the edit, which is not stored. */
    @Test
    public void setMyPrivacyAtAFailingServer() {
        MainActivity main = startSignedIn(ALI);
        Object stored = row("users", 21).get("message_allowed_company");
        StandInServer.answerNext("user_privates/get_user_privates_by_user_id", 500, "");
        drawer(main, 0, 4);
        settle();
        assertEquals(main.getString(R.string.action_failed), latestToast());
        assertNull(dialog(main, "UserPrivatesDF"));
        drawer(main, 0, 4);
        DialogFragment p = shown(main, "UserPrivatesDF");
        click(view(p, R.id.cb_privates_message_allowed_company));
        ShadowToast.reset();
        StandInServer.answerNext("user_privates/update", 200, "error");
        click(view(p, R.id.bt_privates_submit));
        settle();
        assertEquals(main.getString(R.string.action_failed), latestToast());
        assertSame(p, dialog(main, "UserPrivatesDF"));
        ShadowToast.reset();
        StandInServer.answerNext("user_privates/update", 500, "");
        click(view(p, R.id.bt_privates_submit));
        settle();
        assertEquals(main.getString(R.string.action_failed), latestToast());
        assertSame(p, dialog(main, "UserPrivatesDF"));
        assertTrue(((CheckBox) view(p, R.id.cb_privates_message_allowed_company)).isChecked());
        assertEquals(stored, row("users", 21).get("message_allowed_company"));
    }

    /** A new account (unverified) enters its name, pays at the gateway and verifies with national code and birth date; a short code keeps submit hidden. */
    @Test
    public void verifyMyIdentity() {
        MainActivity main = startSignedIn("09120000099");
        drawer(main, 0, 3); // the name it verifies under: the one entered in its profile
        DialogFragment p = shown(main, "ProfileDF");
        type(p, R.id.etv_profile_first_name, "نیما");
        type(p, R.id.etv_profile_last_name, "رادمنش");
        click(view(p, R.id.bt_profile_submit));
        settle();
        p.dismiss();
        drawer(main, 0, 5);
        DialogFragment v = waitForDialog(main, "verificationDF");
        EditText code = ((EditTextView) view(v, R.id.etv_verification_melli_code)).getEtvEtContent();
        pick(view(v, R.id.tv_verification_year_second_digit), R.id.tv_popup_digit_6);
        pick(view(v, R.id.tv_verification_year_first_digit), R.id.tv_popup_digit_5);
        pick(view(v, R.id.tv_verification_month_second_digit), R.id.tv_popup_month_0);
        pick(view(v, R.id.tv_verification_month_first_digit), R.id.tv_popup_digit_6);
        pick(view(v, R.id.tv_verification_day_second_digit), R.id.tv_popup_day_1);
        pick(view(v, R.id.tv_verification_day_first_digit), R.id.tv_popup_digit_5);
        code.setText("001234567");
        assertFalse(view(v, R.id.bt_verification_submit).isShown());
        code.setText("0012345678");
        click(view(v, R.id.bt_verification_submit));
        assertEquals(main.getString(R.string.verification_payment_hint_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        String track = gateway(main, true);
        waitUntil("verified", () -> repliesArrived() && pref(main).getBoolean("verified", false));
        assertEquals("کد ملی 0012345678 به نام نیما رادمنش تایید شد.", text(sheet(), R.id.tv_bs_message)); // what was verified, for whom
        Map<String, Object> me = row("users", "phone", "09120000099");
        assertEquals(true, me.get("verified"));
        assertEquals("0012345678", me.get("melli_code"));
        assertEquals(List.of(1365L, 6L, 15L), List.of(me.get("birth_year"), me.get("birth_month"), me.get("birth_day")));
        assertEquals("melli_verification", row("accounting", "track_id", track).get("subject_operation"));
    }

    /** An account with a shop may not register as a charity; it pays and requests registration as a company. */
    @Test
    public void requestCompanyOrCharityRegistration() {
        MainActivity main = startSignedIn("09120000026"); // Sara, verified, has a shop
        drawer(main, 0, 7);
        assertEquals(main.getString(R.string.charity_registration_market_warning_message), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));

        drawer(main, 0, 6);
        assertEquals(main.getString(R.string.registration_profile_change_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        DialogFragment r = waitForDialog(main, "CompanyRegistrationDF");
        type(r, R.id.etv_company_registration_name, "نقش نو");
        type(r, R.id.etv_company_registration_melli_id, "10101234567");
        assertFalse(view(r, R.id.bt_company_registration_submit).isShown()); // the tracking number is still missing
        type(r, R.id.etv_company_registration_tracking_number, "98765");
        click(view(r, R.id.bt_company_registration_submit));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        waitUntil("request sent", () -> repliesArrived() && sheet() != null
                && main.getString(R.string.registration_payment_succeeded_header).equals(text(sheet(), R.id.tv_bs_header)));
        Map<String, Object> me = row("users", 26);
        assertEquals("نقش نو", me.get("company_name"));
        assertEquals("10101234567", me.get("company_melli_id"));
        assertEquals("98765", me.get("company_tracking_number"));
        assertEquals("company_registration", row("accounting", "track_id", track).get("subject_operation"));
    }

    /** Open a support ticket (a missing title is refused first) with an image and a bookmarked page, then follow it and add a
     *  message with an image and a page (the first page chosen is removed for another) to its conversation; it is new to the staff,
     *  not to her, until the support employee's reply, which is new to her until she opens it (the row's chip, no "جدید" text). */
    @Test
    public void supportTicket() {
        MainActivity main = startSignedIn(ALI);
        drawer(main, 11, 0);
        DialogFragment list = shown(main, "UserTicketsDF");
        click(view(list, R.id.ll_user_tickets_add_new));
        DialogFragment t = waitForDialog(main, "TicketDF");
        ((EditText) view(t, R.id.et_ticket_description_content)).setText("پرداختم ثبت نشد");
        click(view(t, R.id.bt_ticket_submit));
        assertEquals("لطفا یک عنوان برای پیامتان بنویسید", ((EditTextView) view(t, R.id.etv_ticket_introduction)).getEtvTvAlert().getText().toString());
        type(t, R.id.etv_ticket_introduction, "پرداخت ناموفق");
        Intent picked = new Intent().putParcelableArrayListExtra("intent_path", new ArrayList<>(List.of(file("receipt.png", PNG)))); // the FishBun picker's answer
        click(view(t, R.id.iv_ticket_attachment_add)); // an image and a bookmarked page go with it
        shadowOf(main).receiveResult(started(main, "com.sangcomz.fishbun.PickerActivity"), Activity.RESULT_OK, picked);
        assertTrue(view(t, R.id.siv_ticket_attachment).isShown());
        click(view(t, R.id.iv_ticket_link_add));
        settle();
        click(view(row(view(dialog(main, null), R.id.rv_user_bookmark), "طرح گرافیکی"), R.id.cv_user_bookmarks_item));
        assertEquals("طرح گرافیکی", text(t, R.id.tv_ticket_link));
        click(view(t, R.id.bt_ticket_submit));
        waitUntil("ticket sent", () -> repliesArrived() && dialog(main, "TicketDF") == null);
        assertEquals(main.getString(R.string.after_ticket_child_created_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> ticket = last("tickets");
        assertEquals("پرداخت ناموفق", ticket.get("introduction"));
        assertEquals("21", String.valueOf(ticket.get("user_id")));
        assertEquals(String.valueOf(ticket.get("id")), String.valueOf(last("ticket_children").get("ticket_id")));
        assertEquals("طرح گرافیکی", last("ticket_children").get("linked_page_introduction"));
        assertTrue(String.valueOf(last("ticket_children").get("attachment")).endsWith(".png"));
        click(view(sheet(), R.id.bt_bs_positive));

        // the list shows it first; its conversation holds my message, and a reply is added to it
        View row = row(list, R.id.rv_user_tickets, 0);
        assertTrue(texts(row).toString(), texts(row).contains("پرداخت ناموفق"));
        assertFalse(texts(row).toString(), texts(row).contains("جدید"));
        assertFalse(view(row, R.id.cp_ticket_item_new_message).isShown()); // her own ticket is not new to her
        assertEquals(MyConvertors.enToFa(String.valueOf(1000000 + (Long) ticket.get("id"))), text(row, R.id.tv_ticket_item_tracking_code)); // its own code
        assertEquals(todayFa(), text(row, R.id.tv_ticket_item_created_at_fa)); // opened today, not closed
        assertFalse(view(row, R.id.ll_ticket_item_closed_at_fa).isShown());
        click(row);
        DialogFragment c = shown(main, "TicketChildrenDF");
        waitUntil("conversation", () -> texts(view(c, R.id.rv_ticket_children)).contains("پرداختم ثبت نشد"));
        assertFalse(view(c, R.id.ll_ticket_children_link).isShown()); // no empty link row before a page is chosen
        ((EditText) view(c, R.id.et_ticket_children_description_content)).setText("شماره پیگیری ۱۲۳");
        click(view(c, R.id.iv_ticket_children_attachment_add)); // an image, and a page chosen, removed and chosen again
        shadowOf(main).receiveResult(started(main, "com.sangcomz.fishbun.PickerActivity"), Activity.RESULT_OK, picked);
        assertTrue(view(c, R.id.siv_ticket_children_attachment).isShown());
        for (String page : new String[] {"طرح گرافیکی", "فروشگاه شرکت"}) {
            click(view(c, R.id.iv_ticket_children_link_add));
            settle();
            click(view(row(view(dialog(main, null), R.id.rv_user_bookmark), page), R.id.cv_user_bookmarks_item));
            assertEquals(page, text(c, R.id.tv_ticket_children_link));
            if (page.equals("طرح گرافیکی")) click(view(c, R.id.iv_ticket_children_link_remove));
        }
        click(view(c, R.id.bt_ticket_children_submit));
        waitUntil("reply sent", () -> repliesArrived() && dialog(main, "TicketChildrenDF") == null);
        assertEquals(main.getString(R.string.after_ticket_child_created_header), text(sheet(R.id.tv_bs_header), R.id.tv_bs_header));
        assertEquals("شماره پیگیری ۱۲۳", last("ticket_children").get("description"));
        assertEquals("فروشگاه شرکت", last("ticket_children").get("linked_page_introduction"));
        assertTrue(String.valueOf(last("ticket_children").get("attachment")).endsWith(".png"));
        assertEquals(String.valueOf(ticket.get("id")), String.valueOf(last("ticket_children").get("ticket_id")));

        MainActivity staff = signIn(startOtherPhone(), "09120000032"); // the support employee takes the pending tickets (the seed's first)
        drawer(staff, 12, 2);
        DialogFragment mine = shown(staff, "UserTicketsDF");
        for (int i = 0; i < 2; i++) {
            click(view(mine, R.id.fab_user_tickets_get_new));
            shown(staff, "TicketChildrenDF").dismiss();
        }
        mine.dismiss();
        drawer(staff, 12, 2);
        View taken = row(view(shown(staff, "UserTicketsDF"), R.id.rv_user_tickets), "پرداخت ناموفق");
        assertTrue(view(taken, R.id.cp_ticket_item_new_message).isShown()); // new to the staff
        assertFalse(texts(taken).toString(), texts(taken).contains("جدید")); // by its chip, not a text of its own
        click(taken);
        DialogFragment reply = shown(staff, "TicketChildrenDF");
        ((EditText) view(reply, R.id.et_ticket_children_description_content)).setText("پرداخت بررسی می شود");
        click(view(reply, R.id.bt_ticket_children_submit));
        waitUntil("staff reply sent", () -> repliesArrived() && dialog(staff, "TicketChildrenDF") == null);

        MainActivity again = signIn(startOtherPhone(), ALI); // the reply is new to her until she opens it
        for (boolean unread : new boolean[] {true, false}) {
            drawer(again, 11, 0);
            DialogFragment tickets = shown(again, "UserTicketsDF");
            View mineNow = row(tickets, R.id.rv_user_tickets, 0);
            assertEquals(unread, view(mineNow, R.id.cp_ticket_item_new_message).isShown());
            assertFalse(texts(mineNow).toString(), texts(mineNow).contains("جدید"));
            click(mineNow);
            shown(again, "TicketChildrenDF").dismiss();
            tickets.dismiss();
        }

        // more tickets than a page holds (10): scrolling on adds the next page under the first
        for (int id = 401; id <= 410; id++)
            StandInServer.add("tickets", Map.of("id", id, "user_id", 21, "introduction", "تیکت " + id, "tracking_code", "" + (1000000 + id), "status", "closed"));
        drawer(again, 11, 0);
        RecyclerView all = view(shown(again, "UserTicketsDF"), R.id.rv_user_tickets);
        row(all, "مشکل پرداخت"); // the seed's first, on page 2
        assertEquals(StandInServer.rows("tickets").stream().filter(r -> "21".equals(String.valueOf(r.get("user_id")))).count(), all.getAdapter().getItemCount());
    }

    /** The support phones list shows each number's own code, hours and description, and dials the number tapped with its code. */
    @Test
    public void callSupport() {
        MainActivity main = startSignedIn(ALI);
        drawer(main, 11, 1);
        DialogFragment phones = shown(main, "AppPhonesDF");
        ListView lv = view(phones, R.id.lv_app_phones);
        waitUntil("phones", () -> lv.getChildCount() > 0);
        assertTrue(texts(lv.getChildAt(0)).containsAll(List.of("پشتیبانی", MyConvertors.enToFa("031"), MyConvertors.enToFa("8-16"), "پاسخگویی به پرسش‌های خرید و پرداخت")));
        click(view(lv.getChildAt(0), R.id.cv_app_phones_item));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03188888888", dial.getDataString());
    }

    /** Help opens its post (an untitled paragraph shows without a heading), a deleted post no longer listed; an FAQ topic with no post offers ticket or call; routines have no topic yet; about us and regulations show their documents. */
    @Test
    public void readHelpFaqAndDocuments() {
        MainActivity main = startSignedIn(ALI);
        drawer(main, 11, 2);
        DialogFragment help = waitForDialog(main, "NodeBlogDF");
        ListView posts = view(help, R.id.lv_node_blogs);
        waitUntil("help posts", () -> repliesArrived() && posts.getChildCount() == 2);
        item(help, R.id.lv_node_blogs, texts(posts.getChildAt(0)).contains("راهنمای ثبت آگهی") ? 0 : 1);
        DialogFragment post = shown(main, "BlogShowDF");
        waitUntil("help post", () -> texts(post).contains("راهنمای ثبت آگهی"));
        RecyclerView paragraphs = view(post, R.id.rv_blog_show_paragraphs);
        waitUntil("its paragraph", () -> texts(paragraphs).contains("آگهی را از منوی کناری ثبت کنید."));
        assertEquals(List.of("آگهی را از منوی کناری ثبت کنید."), texts(paragraphs)); // untitled: no heading
        post.dismiss();
        drawer(main, 11, 2); // a search finds a post by its title, which its link row does not copy; a single one opens at once
        DialogFragment search = waitForDialog(main, "NodeBlogDF");
        waitUntil("help posts", () -> repliesArrived() && view(search, R.id.et_node_blogs_search).isShown());
        ((EditText) view(search, R.id.et_node_blogs_search)).setText("اطلاعیه");
        click(view(search, R.id.iv_node_blogs_search));
        DialogFragment found = shown(main, "BlogShowDF");
        waitUntil("found post", () -> texts(found).contains("اطلاعیه"));
        found.dismiss();
        row("blogs", 3).put("status", "hidden"); // its writer deletes a help post: the help lists the one its page still shows, which opens at once
        drawer(main, 11, 2);
        DialogFragment left = shown(main, "BlogShowDF");
        waitUntil("the post left", () -> texts(left).contains("اطلاعیه"));
        left.dismiss();

        StandInServer.answerNext("nodes/get_all_nodes_by_category_tag", 500, ""); // the FAQ's topics fail to come: it says so and closes
        drawer(main, 11, 3);
        assertEquals(main.getString(R.string.action_failed), latestToast());
        assertNull(dialog(main, "NodeDF"));
        drawer(main, 11, 3);
        DialogFragment faq = shown(main, "NodeDF");
        ListView topics = view(faq, R.id.lv_nodes);
        waitUntil("topics", () -> topics.getChildCount() > 0);
        assertTrue(texts(topics.getChildAt(0)).contains("پرداخت"));
        topics.performItemClick(topics.getChildAt(0), 0, topics.getItemIdAtPosition(0));
        settle();
        waitUntil("no-help sheet", () -> sheet() != null && sheet().findViewById(R.id.tv_bs_header) != null);
        assertEquals(main.getString(R.string.no_help_header), text(sheet(), R.id.tv_bs_header));
        assertEquals(main.getString(R.string.call), text(sheet(), R.id.bt_bs_negative));
        click(view(sheet(), R.id.bt_bs_negative));
        DialogFragment phones = shown(main, "AppPhonesDF");
        phones.dismiss();

        drawer(main, 11, 6);
        waitUntil("no-topics sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_message) != null
                && main.getString(R.string.no_nodes_message).equals(text(sheet(), R.id.tv_bs_message)));
        click(view(sheet(), R.id.bt_bs_positive));

        for (int child : new int[] {4, 5}) {
            drawer(main, 11, child);
            DialogFragment doc = shown(main, "DocumentsFragment");
            String expected = child == 4 ? "ما بازاری برای کار آزاد هستیم" : "قوانین و مقررات";
            waitUntil("document " + expected, () -> texts(view(doc, R.id.lv_documents)).contains(expected)); // no numbering before it
            doc.dismiss();
        }
        MainActivity editor = signIn(startOtherPhone(), "09120000041"); // the editor sees post 3's help-list link among its topics and detaches it
        drawer(editor, 4, 7);
        click(view(popup(view(row(view(shown(editor, "UserBlogsFragment"), R.id.rv_user_blogs), "راهنمای ثبت آگهی"), R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_edit));
        click(view(shown(editor, "blogFragment"), R.id.ll_blog_advanced_settings_more));
        DialogFragment nodes = shown(editor, "BlogNodesDF");
        assertEquals("فهرست راهنما", text(row(nodes, R.id.rv_blog_nodes, 0), R.id.tv_blog_node_item_node));
        click(view(row(nodes, R.id.rv_blog_nodes, 0), R.id.iv_blog_node_item_delete));
        waitUntil("detached", () -> repliesArrived() && ((RecyclerView) view(nodes, R.id.rv_blog_nodes)).getAdapter().getItemCount() == 0);
        click(view(nodes, R.id.fab_blog_nodes_add_new)); // the help topics it may be attached to, by their names
        item(shown(editor, "NodeCategoryDF"), R.id.lv_node_categories, 0);
        ListView helpTopics = view(shown(editor, "editNodeFragment"), R.id.lv_nodes);
        waitUntil("help topics", () -> repliesArrived() && texts(helpTopics).equals(List.of("صفحه اصلی", "فهرست راهنما")));
    }

    /** A push with an action key posts a notification; tapping it opens the screen the key names (here my profile), and a later push's tap opens its own. */
    @Test
    public void pushOpensScreen() {
        MainActivity main = startSignedIn(ALI);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "حساب کاربری").addData("gcm.n.body", "پروفایل شما غیرفعال شد")
                .addData("action_key", "profile_deactivated").build());
        Notification n = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("پروفایل شما غیرفعال شد", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(main.getSystemService(NotificationManager.class).getNotificationChannels().stream() // else dropped on Android 8+
                .anyMatch(c -> c.getId().equals(n.getChannelId())));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        DialogFragment p = waitForDialog(opened, "ProfileShowDF");
        waitUntil("my profile", () -> repliesArrived() && view(p, R.id.sv_profile_show).isShown());
        assertEquals("علی رضایی", text(p, R.id.tv_profile_show_user_name));

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com") // a later push, the first one's intent still pending
                .addData("gcm.n.e", "1").addData("gcm.n.title", "پیام").addData("gcm.n.body", "پیام تازه").addData("action_key", "messages").build());
        Intent later = shadowOf(shadowOf(main.getSystemService(NotificationManager.class)).getNotification(0).contentIntent).getSavedIntent();
        waitForDialog(Robolectric.buildActivity(MainActivity.class, later).setup().get(), "UserEventsDF");
    }

    /** A shop's shared app link, opened with the app, shows that shop. */
    @Test
    public void appLinkOpensItem() {
        MainActivity main = startSignedIn("09120000024");
        click(view(main, R.id.fab_market));
        DialogFragment shop = openCard(main, "فروشگاه شرکت", "MarketShowDF");
        click(view(shop, R.id.iv_market_show_menu));
        click(view(shop, R.id.fab_market_show_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(text.substring(text.indexOf("https://")));
        assertTrue(String.valueOf(link), link.getQueryParameter("key").matches("....Mk-1-22-\\w{8}24"));
        shop.dismiss();

        Intent open = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open.setClass(main, MainActivity.class)).setup().get();
        DialogFragment shown = shown(opened, "MarketShowDF");
        waitUntil("shop", () -> "فروشگاه شرکت".equals(text(shown, R.id.tv_market_show_introduction)));
    }

    // ------------------------------------------------------------------------------------------

    /** Taps a digit box and the digit in the popup it opens. */
    private static void pick(View box, int digit) {
        click(view(popup(box), digit));
    }

    /** A push with a data payload only (no notification part) is taken without a crash and posts no empty notification. */
    @Test
    public void dataOnlyPushIsTaken() {
        MainActivity main = start();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("action_key", "messages").build());
        assertNull(shadowOf(main.getSystemService(NotificationManager.class)).getNotification(0));
    }

    /** Help closed before its posts have come: the one post it would open at once, or the no-help sheet it would give way to, does not come up over the screen the user went back to;
     *  the FAQ closed (its spinner, then its list) before its topics have come: they are dropped, the app goes on. */
    @Test
    public void helpClosedBeforeItsPostsCome() {
        MainActivity main = start(() -> row("blogs", 3).put("status", "hidden")); // the help lists one post
        for (String posts : new String[] {"one", "none"}) {
            if (posts.equals("none")) row("blogs", 1).put("status", "hidden");
            assertTrue(view(main, R.id.cp_help).isShown());
            view(main, R.id.cp_help).performClick();
            main.getSupportFragmentManager().executePendingTransactions(); // the help is up and has asked for its posts
            view(dialog(main, "NodeBlogDF"), R.id.iv_node_blogs_back).performClick(); // the user goes back before they come
            main.getSupportFragmentManager().executePendingTransactions();
            assertNull(dialog(main, "NodeBlogDF"));
            settle();
            assertNull(posts, dialog(main, "BlogShowDF"));
            assertNull(posts, sheet());
        }
        main.openNodeDF("FAQ"); // as the FAQ's drawer row does
        closeBeforeReply(main, "NodeDF", "MyProgressBar");
        settle();
        assertNull(dialog(main, null));
    }
}
