package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.views.EditTextView;

import standin.StandInServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J51–J54: inbox, outbox, my activities and replies to my comments. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest extends AppHarness {

    /** J51: the user reads a message (marked seen), opens the hiring a company invited them to, and reads a proposal and a hiring request sent to them. */
    @Test
    public void readInbox() {
        MainActivity main = signIn(start(() -> {
            row("users", 21).putAll(Map.of("input_proposals_count", 1, "input_hiring_requests_count", 1));
            StandInServer.add("events", Map.of("id", 901, "kind", "proposal", "operator_id", 24, "operator_name", "مریم احمدی", "target_id", 3,
                    "target_user_id", 21, "subject_en", "users", "introduction", "سایت فروشگاه", "data", "2000000", "data_comment", "در یک ماه"));
            StandInServer.add("events", Map.of("id", 902, "kind", "hiring_request", "operator_id", 24, "operator_name", "مریم احمدی", "target_id", 1,
                    "target_user_id", 21, "subject_en", "users", "introduction", "استخدام طراح", "data", "-1", "data_comment", "آماده همکاری هستم"));
        }), "09120000021");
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
        click(view(row(view(proposals, R.id.rv_user_event), "مریم احمدی"), R.id.tv_user_events_item_content));
        assertTrue("proposal shown whole", windows().stream().anyMatch(w -> texts(w).equals(List.of("۲,۰۰۰,۰۰۰ تومان \n\nدر یک ماه"))));
        settle();
        assertEquals(true, row("events", 901).get("target_seen"));
        click(view(proposals, R.id.iv_user_event_back));

        drawer(main, 6, 8);
        DialogFragment requests = waitForDialog(main, "UserEventsFragment");
        click(view(row(view(requests, R.id.rv_user_event), "مریم احمدی"), R.id.tv_user_events_item_content));
        assertTrue("request shown whole", windows().stream().anyMatch(w -> texts(w).equals(List.of("آماده همکاری هستم"))));
        settle();
        assertEquals(true, row("events", 902).get("target_seen"));
        click(view(row(view(requests, R.id.rv_user_event), "مریم احمدی"), R.id.iv_user_events_item_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        waitUntil("the hidden request gone after the reload", () -> repliesArrived() && dialog(main, "UserEventsFragment") == null);
    }

    /** J52: the user reviews a sent message and edits the price proposal they sent. */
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
    }

    /** J53: the user looks through visits (and opens the visited hiring), bookmarks, campaign uploads and blocks (the blocked profile shows unblock). */
    @Test
    public void seeMyActivities() {
        MainActivity main = signIn(start(() -> {
            row("users", 21).put("blocks_count", 1);
            StandInServer.add("events", Map.of("id", 903, "kind", "block", "operator_id", 21, "target_id", 24, "target_user_id", 24,
                    "target_user_name", "مریم احمدی", "subject_en", "users", "subject", "کاربر", "introduction", "طراح گرافیک"));
        }), "09120000021");
        drawer(main, 10, 0);
        DialogFragment visits = waitForDialog(main, "UserEventsFragment");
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
        click(view(row(view(uploads, R.id.rv_user_event), "عکس طبیعت"), R.id.tv_user_events_item_content));
        DialogFragment campaign = shown(main, "CampaignShowDF");
        assertEquals("1", campaign.getArguments().getString("campaign_id"));
        click(view(campaign, R.id.iv_campaign_show_back));
        click(view(uploads, R.id.iv_user_event_back));

        drawer(main, 10, 4);
        DialogFragment blocks = waitForDialog(main, "UserEventsFragment");
        assertEquals(main.getString(R.string.my_blocks), text(blocks.getDialog(), R.id.tv_user_event_title));
        click(view(row(view(blocks, R.id.rv_user_event), "مریم احمدی"), R.id.tv_user_events_item_content));
        DialogFragment profile = shown(main, "ProfileShowDF");
        assertEquals("24", profile.getArguments().getString("user_id"));
        assertEquals(View.VISIBLE, view(profile, R.id.fab_profile_show_block_is_on).getVisibility());
    }

    /** J54: the user sees the ad owner's reply to their comment and opens the commented ad. */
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
    }
}
