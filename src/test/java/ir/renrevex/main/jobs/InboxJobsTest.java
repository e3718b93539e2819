package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.views.EditTextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inbox, outbox, my activities and replies to my comments. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest extends AppHarness {

    /** Maryam sends Ali a price proposal on his project and the company a hiring request with her CV (as in ItemDetailJobsTest.projectProposal and hiringRequestWithCv); Ali reads a message
     *  (marked seen), opens the hiring a company invited him to and reads the proposal under its project; the company reads the request
     *  under its hiring, with the CV to download, Ali's invite to his freelance ad (no message), showing the ad, and the charity's invites
     *  to two campaigns (no message), each showing and opening its campaign. */
    @Test
    public void readInbox() {
        MainActivity sender = withAccess(startSignedIn("09120000024"));
        DialogFragment project = openFreelanceList(sender, R.id.fab_project, "پروژه وب‌سایت", "ProjectShowDF");
        click(view(project, R.id.bt_project_get_proposal));
        type(sheet(), R.id.etv_get_proposal_price, "2000000");
        type(sheet(), R.id.etv_get_proposal_message, "در یک ماه");
        click(view(sheet(), R.id.bt_get_proposal_submit));
        waitUntil("proposal sent", () -> repliesArrived() && "قیمت پیشنهادی شما ارسال شد".equals(latestToast()));
        long proposal = (Long) last("events").get("id");
        project.dismiss();
        click(view(sender, R.id.iv_back));
        // a CV removed from the device after it was picked is not sent empty: the error page shows and no request is made
        DialogFragment hiringAd = openFreelanceList(sender, R.id.fab_hiring, "استخدام طراح", "HiringShowDF");
        click(view(hiringAd, R.id.bt_hiring_request));
        DialogFragment failed = waitForDialog(sender, "HiringRequestDF");
        ((EditTextView) view(failed, R.id.etv_get_request_message)).getEtvEtContent().setText("آماده همکاری هستم");
        click(view(failed, R.id.bt_get_request_choose_file));
        pickFile(sender, "cv.pdf", "%PDF-1.4 cv".getBytes());
        assertTrue(new File(sender.getCacheDir(), "picked.files/cv.pdf").delete());
        click(view(failed, R.id.bt_get_request_submit));
        waitForDialog(sender, "MyErrorPage").dismiss();
        assertNotEquals("hiring_request", last("events").get("kind"));
        hiringAd.dismiss();
        click(view(sender, R.id.iv_back));
        long request = sendHiringRequest(sender, "آماده همکاری هستم");

        MainActivity main = signIn(startOtherPhone(), "09120000021");
        drawer(main, 6, 0);
        DialogFragment inbox = waitForDialog(main, "UserEventsFragment");
        View item = row(view(inbox, R.id.rv_user_event), "مریم احمدی");
        assertTrue(view(item, R.id.tv_user_events_item_new).isShown());
        click(view(item, R.id.tv_user_events_item_content));
        assertTrue("message shown whole", windows().stream().anyMatch(w -> texts(w).equals(List.of("سلام"))));
        settle();
        assertEquals(true, row("events", 1).get("target_seen"));
        assertFalse(view(row(view(inbox, R.id.rv_user_event), "مریم احمدی"), R.id.tv_user_events_item_new).isShown());
        click(view(inbox, R.id.iv_user_event_back));

        drawer(main, 6, 3);
        DialogFragment invites = waitForDialog(main, "UserEventsFragment");
        item = row(view(invites, R.id.rv_user_event), "شرکت نمونه");
        assertTrue(text(item, R.id.tv_user_events_item_content).startsWith("به تیم"));
        click(view(item, R.id.iv_user_events_item_image));
        DialogFragment hiring = waitForDialog(main, "HiringShowDF");
        assertEquals("1", hiring.getArguments().getString("hiring_id"));
        settle();
        assertEquals(true, row("events", 172).get("target_seen"));
        click(view(hiring, R.id.iv_hiring_show_back));
        click(view(invites, R.id.iv_user_event_back));

        drawer(main, 6, 7);
        DialogFragment proposals = waitForDialog(main, "UserEventsFragment");
        item = row(view(proposals, R.id.rv_user_event), "مریم احمدی");
        assertEquals("عنوان پروژه : پروژه وب‌سایت", text(item, R.id.tv_user_events_item_title));
        click(view(item, R.id.tv_user_events_item_content));
        assertTrue("proposal shown whole", windows().stream().anyMatch(w -> texts(w).equals(List.of("۲,۰۰۰,۰۰۰ تومان \n\nدر یک ماه"))));
        settle();
        assertEquals(true, row("events", proposal).get("target_seen"));
        click(view(proposals, R.id.iv_user_event_back));
        invite(main, R.id.fab_profile_show_freelance_ad_invite, "طراحی لوگو"); // Ali invites the company to his freelance ad

        invite(withAccess(signIn(startOtherPhone(), "09120000023")), R.id.fab_profile_show_campaign_invite, "کمپین خیریه", "کمپین آلبوم خیریه");
        MainActivity company = signIn(startOtherPhone(), "09120000022");
        drawer(company, 6, 1); // Ali's freelance-ad invite, no message: it shows his ad
        DialogFragment adInvites = waitForDialog(company, "UserEventsFragment");
        assertEquals("طراحی لوگو", text(row(view(adInvites, R.id.rv_user_event), "علی رضایی"), R.id.tv_user_events_item_content));
        click(view(adInvites, R.id.iv_user_event_back));
        drawer(company, 6, 4); // the charity's campaign invites, no message: each shows its campaign and opens it
        DialogFragment campaignInvites = waitForDialog(company, "UserEventsFragment");
        openInvitedCampaigns(company, campaignInvites);
        click(view(campaignInvites, R.id.iv_user_event_back));
        drawer(company, 6, 8);
        DialogFragment requests = waitForDialog(company, "UserEventsFragment");
        item = row(view(requests, R.id.rv_user_event), "مریم احمدی");
        assertEquals("عنوان آگهی : استخدام طراح", text(item, R.id.tv_user_events_item_title));
        assertTrue("the CV to download", view(item, R.id.ll_user_events_item_download).isShown());
        click(view(item, R.id.tv_user_events_item_content));
        assertTrue("request shown whole", windows().stream().anyMatch(w -> texts(w).equals(List.of("آماده همکاری هستم"))));
        settle();
        assertEquals(true, row("events", request).get("target_seen"));
        click(view(row(view(requests, R.id.rv_user_event), "مریم احمدی"), R.id.iv_user_events_item_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        waitUntil("the hidden request gone after the reload", () -> repliesArrived() && dialog(company, "UserEventsFragment") == null);
    }

    /** The user reviews a sent message, edits the price proposal they sent, sees the invite to their freelance ad they send with no
     *  message (showing the ad) and the hiring request they send with a CV; a charity's sent campaign invites name their receiver (opening
     *  its profile) and open their campaigns. */
    @Test
    public void reviewAndEditOutbox() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 7, 0);
        DialogFragment outbox = waitForDialog(main, "UserEventsFragment");
        assertTrue(texts(row(view(outbox, R.id.rv_user_event), "مریم احمدی")).toString().contains("درود، پروژه"));
        click(view(outbox, R.id.iv_user_event_back));

        drawer(main, 7, 7);
        DialogFragment proposals = waitForDialog(main, "UserEventsFragment");
        click(view(row(view(proposals, R.id.rv_user_event), "مریم احمدی"), R.id.iv_user_events_item_edit));
        EditTextView price = view(sheet(), R.id.etv_get_proposal_price);
        price.getEtvEtContent().setText("1800000");
        type(sheet(), R.id.etv_get_proposal_message, "در ده روز انجام می‌دهم");
        click(view(sheet(), R.id.bt_get_proposal_submit));
        settle();
        assertEquals("پیشنهاد، اصلاح شد.", latestToast());
        Map<String, Object> proposal = row("events", 178);
        assertEquals("1800000", proposal.get("data"));
        assertEquals("در ده روز انجام می‌دهم", proposal.get("data_comment"));
        assertTrue(texts(row(view(proposals, R.id.rv_user_event), "مریم احمدی")).toString().contains("۱,۸۰۰,۰۰۰"));
        click(view(proposals, R.id.iv_user_event_back));

        // an invite to their freelance ad sent with no message (as in PersonJobsTest.inviteToMyAd) shows the ad
        invite(main, R.id.fab_profile_show_freelance_ad_invite, "طراحی لوگو");
        drawer(main, 7, 1);
        DialogFragment adInvites = waitForDialog(main, "UserEventsFragment");
        assertEquals("طراحی لوگو", text(row(view(adInvites, R.id.rv_user_event), "شرکت نمونه"), R.id.tv_user_events_item_content));
        click(view(adInvites, R.id.iv_user_event_back));

        // a hiring request sent with a CV (as in ItemDetailJobsTest.hiringRequestWithCv) shows under its hiring, with the CV to download
        sendHiringRequest(main, "سه سال سابقه طراحی دارم");
        drawer(main, 7, 8);
        View request = row(view(waitForDialog(main, "UserEventsFragment"), R.id.rv_user_event), "شرکت نمونه");
        assertEquals("عنوان آگهی : استخدام طراح", text(request, R.id.tv_user_events_item_title));
        assertTrue("the CV to download", view(request, R.id.ll_user_events_item_download).isShown());

        MainActivity charity = withAccess(signIn(startOtherPhone(), "09120000023")); // its sent campaign invites name the company
        invite(charity, R.id.fab_profile_show_campaign_invite, "کمپین خیریه", "کمپین آلبوم خیریه");
        drawer(charity, 7, 4);
        DialogFragment sent = waitForDialog(charity, "UserEventsFragment");
        View invite = row(view(sent, R.id.rv_user_event), "کمپین آلبوم خیریه");
        assertEquals("شرکت نمونه", text(invite, R.id.tv_user_events_item_header_2));
        click(view(invite, R.id.tv_user_events_item_header_2));
        DialogFragment receiver = waitForDialog(charity, "ProfileShowFragment");
        assertEquals("22", receiver.getArguments().getString("user_id"));
        receiver.dismiss();
        openInvitedCampaigns(charity, sent);
    }

    /** The user views a campaign, then looks through visits (the campaign among them; they open the visited hiring), bookmarks,
     *  campaign uploads (a row per upload, titled with its campaign) and blocks (a user blocked from her profile, as in PersonJobsTest.blockUnblock: the row opens it,
     *  showing unblock); another uploader sees her campaign uploads too. */
    @Test
    public void seeMyActivities() {
        MainActivity main = startSignedIn("09120000021");
        click(view(main, R.id.fab_campaign));
        click(view(openCard(main, "کمپین آلبوم خیریه", "CampaignShowDF"), R.id.iv_campaign_show_back));
        click(view(main, R.id.iv_back));
        drawer(main, 10, 0);
        DialogFragment visits = waitForDialog(main, "UserEventsFragment");
        assertEquals("کمپین", text(row(view(visits, R.id.rv_user_event), "کمپین آلبوم خیریه"), R.id.tv_user_events_item_header_1));
        View item = row(view(visits, R.id.rv_user_event), "شرکت نمونه");
        assertEquals("استخدام", text(item, R.id.tv_user_events_item_header_1));
        click(view(item, R.id.tv_user_events_item_content));
        DialogFragment hiring = shown(main, "HiringShowDF");
        assertEquals("1", hiring.getArguments().getString("hiring_id"));
        click(view(hiring, R.id.iv_hiring_show_back));
        click(view(visits, R.id.iv_user_event_back));

        drawer(main, 10, 1);
        DialogFragment bookmarks = waitForDialog(main, "UserEventsFragment");
        assertEquals(main.getString(R.string.my_bookmarks), text(bookmarks.getDialog(), R.id.tv_user_event_title));
        assertTrue(((RecyclerView) view(bookmarks, R.id.rv_user_event)).getAdapter().getItemCount() > 0);
        click(view(bookmarks, R.id.iv_user_event_back));

        drawer(main, 10, 3);
        DialogFragment uploads = waitForDialog(main, "UserEventsFragment");
        click(view(row(view(uploads, R.id.rv_user_event), "کمپین خیریه"), R.id.tv_user_events_item_content));
        DialogFragment campaign = shown(main, "CampaignShowDF");
        assertEquals("1", campaign.getArguments().getString("campaign_id"));
        click(view(campaign, R.id.iv_campaign_show_back));
        click(view(uploads, R.id.iv_user_event_back));

        DialogFragment maryam = openProfile(main, "مریم احمدی");
        click(view(maryam, R.id.iv_profile_show_menu));
        click(view(maryam, R.id.fab_profile_show_block_is_off));
        waitUntil("blocked", () -> repliesArrived() && main.getString(R.string.block_is_active).equals(latestToast()));
        maryam.dismiss();
        click(view(main, R.id.iv_back));
        drawer(main, 10, 4);
        DialogFragment blocks = waitForDialog(main, "UserEventsFragment");
        assertEquals(main.getString(R.string.my_blocks), text(blocks.getDialog(), R.id.tv_user_event_title));
        click(view(row(view(blocks, R.id.rv_user_event), "مریم احمدی"), R.id.tv_user_events_item_content));
        DialogFragment profile = shown(main, "ProfileShowDF");
        assertEquals("24", profile.getArguments().getString("user_id"));
        assertEquals(View.VISIBLE, view(profile, R.id.fab_profile_show_block_is_on).getVisibility());
        MainActivity uploader = signIn(startOtherPhone(), "09120000024"); // her two uploads into the charity campaign (assets 2 and 5)
        drawer(uploader, 10, 3);
        assertEquals(2, ((RecyclerView) view(shown(uploader, "UserEventsFragment"), R.id.rv_user_event)).getAdapter().getItemCount());
    }

    /** The user sees the ad owner's reply to their comment and opens the commented ad; a comment they leave on an ad (as in ItemDetailJobsTest.freelanceAdComment) shows
     *  under the ad, with the reply its owner gives it (as in MyAdsJobsTest.moderateCommentsOnMyForumAndFreelanceAd), and opens the ad. */
    @Test
    public void seeRepliesToMyComments() {
        MainActivity main = startSignedIn("09120000024");
        drawer(main, 10, 2);
        DialogFragment comments = waitForDialog(main, "UserCommentsFragment");
        View item = row(view(comments, R.id.rv_user_comments), "کار شما عالی است");
        assertEquals("سپاس از نظر شما", text(item, R.id.tv_user_comment_reply));
        click(view(item, R.id.ll_user_comment_target_container));
        DialogFragment ad = shown(main, "FreelanceAdShowFragment");
        assertEquals("1", ad.getArguments().getString("freelanceAd_id"));
        click(view(row(view(comments, R.id.rv_user_comments), "کار شما عالی است"), R.id.iv_user_comment_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        waitUntil("the hidden comment gone after the reload", () -> repliesArrived() && !texts(view(comments, R.id.rv_user_comments)).contains("کار شما عالی است"));
        ad.dismiss();
        comments.dismiss();

        ad = openFreelanceList(main, R.id.fab_freelanceAd, "طراحی لوگو", "FreelanceAdShowDF");
        ((TextView) view(ad, R.id.et_freelance_ad_show_comment)).setText("لوگوی خوبی است");
        click(view(ad, R.id.bt_freelance_ad_show_comment_submit));
        settle();
        click(view(sheet(), R.id.bt_bs_positive));
        MainActivity owner = signIn(startOtherPhone(), "09120000021");
        drawer(owner, 4, 1);
        click(view(popup(view(row(shown(owner, "UserFreelanceAdsFragment"), R.id.rv_user_freelance_ads, 0), R.id.iv_user_freelance_ads_more)),
                R.id.tv_popup_freelanceAd_action_comments));
        RecyclerView theirs = view(shown(owner, "FreelanceAdCommentsFragment"), R.id.rv_freelance_ad_comments);
        click(view(row(theirs, "لوگوی خوبی است"), R.id.cb_freelance_ad_comment_item_presentable)); // approved, so it counts as shown
        settle();
        View mine = row(theirs, "لوگوی خوبی است");
        ((TextView) view(mine, R.id.et_freelance_ad_comment_item_reply)).setText("ممنون، در خدمتم");
        click(view(mine, R.id.bt_freelance_ad_comment_item_submit));
        waitUntil("reply saved", () -> repliesArrived() && "پاسخ شما ثبت شد.".equals(latestToast()));

        MainActivity me = signIn(startOtherPhone(), "09120000024");
        drawer(me, 10, 2);
        item = row(view(waitForDialog(me, "UserCommentsFragment"), R.id.rv_user_comments), "لوگوی خوبی است");
        assertEquals("طراحی لوگو", text(item, R.id.tv_user_comment_target_introduction));
        assertEquals("ممنون، در خدمتم", text(item, R.id.tv_user_comment_reply));
        assertTrue(view(item, R.id.tv_user_comment_reply).isShown());
        assertEquals(todayFa(), text(item, R.id.tv_user_comment_created_at_fa)); // written today
        click(view(item, R.id.ll_user_comment_target_container));
        assertEquals("1", waitForDialog(me, "FreelanceAdShowFragment").getArguments().getString("freelanceAd_id"));
    }

    /** The sender (signed in) invites the company to its items of the profile's invite button fab, titled titles, with no message. */
    private static void invite(MainActivity sender, int fab, String... titles) {
        DialogFragment p = openProfile(sender, "شرکت نمونه");
        click(view(p, R.id.iv_profile_show_menu));
        for (String title : titles) {
            click(view(p, fab));
            RecyclerView items = view(waitForDialog(sender, "InviteListDF"), R.id.rv_invite_list);
            View row = row(items, title);
            click(view(row, R.id.cv_invite_item));
            settle();
            click(view(row, R.id.bt_invite_item_confirm));
            waitUntil("invited", () -> repliesArrived() && "دعوت انجام شد.".equals(latestToast()));
        }
        p.dismiss();
        click(view(sender, R.id.iv_back));
    }

    /** In the campaign invites list, each campaign's row (showing its title) opens that campaign's page. */
    private static void openInvitedCampaigns(MainActivity main, DialogFragment invites) {
        for (String[] c : new String[][] {{"1", "کمپین خیریه"}, {"4", "کمپین آلبوم خیریه"}}) {
            click(view(row(view(invites, R.id.rv_user_event), c[1]), R.id.iv_user_events_item_image));
            DialogFragment campaign = waitForDialog(main, "CampaignShowDF");
            assertEquals(c[0], campaign.getArguments().getString("campaign_id"));
            waitUntil("campaign " + c[0] + " shown", () -> repliesArrived() && c[1].equals(text(campaign, R.id.tv_campaign_show_introduction)));
            click(view(campaign, R.id.iv_campaign_show_back));
        }
    }

    /** Sends the company's hiring "استخدام طراح" a hiring request with a CV picked from the device, as ItemDetailJobsTest.hiringRequestWithCv does; its event's id. */
    private static long sendHiringRequest(MainActivity main, String message) {
        DialogFragment hiring = openFreelanceList(main, R.id.fab_hiring, "استخدام طراح", "HiringShowDF");
        click(view(hiring, R.id.bt_hiring_request));
        DialogFragment request = waitForDialog(main, "HiringRequestDF");
        ((EditTextView) view(request, R.id.etv_get_request_message)).getEtvEtContent().setText(message);
        click(view(request, R.id.bt_get_request_choose_file));
        pickFile(main, "cv.pdf", "%PDF-1.4 cv".getBytes());
        click(view(request, R.id.bt_get_request_submit));
        waitUntil("request sent", () -> repliesArrived() && "درخواست شما ثبت شد.".equals(latestToast()));
        hiring.dismiss();
        click(view(main, R.id.iv_back));
        return (Long) last("events").get("id");
    }
}
