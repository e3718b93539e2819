package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.views.EditTextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Item detail dialogs, each opened from a card of the main list by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailJobsTest extends AppHarness {

    /** A user opens another user's project and sends a price proposal (an empty price is refused first). */
    @Test
    public void projectProposal() {
        MainActivity inspector = startSignedIn("09120000052"); // an inspector approves user 24's rejected project first (as StaffJobsTest.reviewUnapprovedAdsAndApprove does)
        drawer(inspector, 13, 5);
        DialogFragment approved = openCard(inspector, "پروژه اپ", "ProjectShowDF");
        click(view(approved, R.id.iv_project_show_menu));
        click(view(approved, R.id.fab_project_show_approve));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        MainActivity main = withAccess(signIn(startOtherPhone(), "09120000024"));
        DialogFragment project = openFreelanceList(main, R.id.fab_project, "پروژه وب‌سایت", "ProjectShowDF");
        assertEquals("وب‌سایت فروشگاهی با صفحه محصولات و سبد خرید.", text(project, R.id.tv_project_show_description)); // its own description
        assertEquals(MyConvertors.enToFa("200,000") + " تومان ", text(project, R.id.tv_project_show_budget)); // and budget
        // the other projects of its owner (user 21): none, not user 24's own showing one
        assertFalse(texts(view(project, R.id.rv_project_show_projects)).contains("پروژه اپ"));
        click(view(project, R.id.bt_project_get_proposal));
        Dialog form = sheet();
        click(view(form, R.id.bt_get_proposal_submit));
        assertEquals("لطفا قیمت پیشنهادی خود را وارد کنید.", ((EditTextView) view(form, R.id.etv_get_proposal_price)).getEtvTvAlert().getText().toString());
        type(form, R.id.etv_get_proposal_price, "1500000");
        type(form, R.id.etv_get_proposal_message, "در یک ماه تحویل می‌دهم");
        click(view(form, R.id.bt_get_proposal_submit));
        settle();
        assertEquals("قیمت پیشنهادی شما ارسال شد", latestToast());
        Map<String, Object> proposal = last("events");
        assertEquals("proposal", proposal.get("kind"));
        assertEquals("24", String.valueOf(proposal.get("operator_id")));
        assertEquals("1", String.valueOf(proposal.get("target_id")));
        assertEquals("21", String.valueOf(proposal.get("target_user_id")));
        assertEquals("1500000", String.valueOf(proposal.get("data")));
        assertEquals("در یک ماه تحویل می‌دهم", proposal.get("data_comment"));
        project.dismiss(); // reopened, the project counts the proposal
        assertEquals("۱", text(openCard(main, "پروژه وب‌سایت", "ProjectShowDF"), R.id.tv_project_show_proposals));
        dialog(main, "ProjectShowDF").dismiss(); // a budget past the int range shows as stored
        row("projects", 1).put("budget", "3000000000");
        assertEquals(MyConvertors.enToFa("300,000,000") + " تومان ", text(openCard(main, "پروژه وب‌سایت", "ProjectShowDF"), R.id.tv_project_show_budget));
    }

    /** A user opens a freelance ad, reads its approved comments and leaves one (an empty one is refused first). */
    @Test
    public void freelanceAdComment() {
        MainActivity main = withAccess(startSignedIn("09120000024"));
        DialogFragment ad = openFreelanceList(main, R.id.fab_freelanceAd, "طراحی لوگو", "FreelanceAdShowDF");
        assertTrue(texts(view(ad, R.id.rv_freelance_ad_show_comments)).contains("کار شما عالی است"));
        assertEquals("۱", text(ad, R.id.tv_freelance_ad_show_comments_count)); // its one approved comment
        assertFalse(texts(view(ad, R.id.rv_freelance_ad_show_freelance_ads)).contains("برنامه‌نویسی اندروید")); // another owner's, unapproved
        click(view(ad, R.id.bt_freelance_ad_show_comment_submit));
        assertEquals("لطفا پیامتان را بنویسید", text(ad, R.id.tv_freelance_ad_show_comment_alert));
        ((TextView) view(ad, R.id.et_freelance_ad_show_comment)).setText("لوگوی خوبی است");
        click(view(ad, R.id.bt_freelance_ad_show_comment_submit));
        settle();
        assertEquals(main.getString(R.string.received_comment_message), text(sheet(), R.id.tv_bs_message));
        Map<String, Object> comment = last("events");
        assertEquals("freelanceAd_comment", comment.get("kind"));
        assertEquals("24", String.valueOf(comment.get("operator_id")));
        assertEquals("1", String.valueOf(comment.get("target_id")));
        assertEquals("لوگوی خوبی است", comment.get("data"));
        click(view(sheet(), R.id.bt_bs_positive));
        ad.dismiss();
        ad = openCard(main, "طراحی لوگو", "FreelanceAdShowDF"); // the new comment waits for the ad's owner
        assertFalse(texts(view(ad, R.id.rv_freelance_ad_show_comments)).contains("لوگوی خوبی است"));
        MainActivity owner = signIn(startOtherPhone(), "09120000021"); // who ticks it presentable among the ad's comments
        drawer(owner, 4, 1);
        click(view(popup(view(row(shown(owner, "UserFreelanceAdsFragment"), R.id.rv_user_freelance_ads, 0), R.id.iv_user_freelance_ads_more)),
                R.id.tv_popup_freelanceAd_action_comments));
        CheckBox presentable = view(row(view(shown(owner, "FreelanceAdCommentsFragment"), R.id.rv_freelance_ad_comments), "لوگوی خوبی است"),
                R.id.cb_freelance_ad_comment_item_presentable);
        assertFalse(presentable.isChecked());
        click(presentable);
        settle();
        MainActivity visitor = withAccess(signIn(startOtherPhone(), "09120000024"));
        ad = openFreelanceList(visitor, R.id.fab_freelanceAd, "طراحی لوگو", "FreelanceAdShowDF"); // now it shows, with no reply yet
        View mine = row((RecyclerView) view(ad, R.id.rv_freelance_ad_show_comments), "لوگوی خوبی است");
        assertFalse(view(mine, R.id.ll_freelanceAd_show_comment_reply_container).isShown());
    }

    /** A user opens a hiring ad and sends a hiring request with a CV picked from the device (an empty text is refused first). */
    @Test
    public void hiringRequestWithCv() {
        MainActivity main = withAccess(startSignedIn("09120000024"));
        DialogFragment hiring = openFreelanceList(main, R.id.fab_hiring, "استخدام طراح", "HiringShowDF");
        assertEquals(main.getString(R.string.female_and_male), text(hiring, R.id.tv_hiring_show_gender));
        assertFalse(texts(view(hiring, R.id.rv_hiring_show_hirings)).contains("استخدام برنامه‌نویس")); // its owner's other one is unapproved
        click(view(hiring, R.id.bt_hiring_request));
        DialogFragment request = waitForDialog(main, "HiringRequestDF");
        EditTextView message = view(request, R.id.etv_get_request_message);
        click(view(request, R.id.bt_get_request_submit));
        assertEquals("لطفا درخواست خود را بنویسید.", message.getEtvTvAlert().getText().toString());
        message.getEtvEtContent().setText("سه سال سابقه طراحی دارم");
        click(view(request, R.id.bt_get_request_choose_file));
        Intent chooser = pickFile(main, "cv.pdf", "%PDF-1.4 cv".getBytes());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(text(request, R.id.tv_get_request_file_name).startsWith("cv.pdf"));
        click(view(request, R.id.bt_get_request_submit));
        settle();
        waitUntil("request sent", () -> "درخواست شما ثبت شد.".equals(latestToast()));
        Map<String, Object> sent = last("events");
        assertEquals("hiring_request", sent.get("kind"));
        assertEquals("24", String.valueOf(sent.get("operator_id")));
        assertEquals("1", String.valueOf(sent.get("target_id")));
        assertEquals("22", String.valueOf(sent.get("target_user_id")));
        assertEquals("سه سال سابقه طراحی دارم", sent.get("data_comment"));
        assertEquals("cv.pdf", sent.get("file_name"));
        assertTrue(String.valueOf(sent.get("main_file")).endsWith(".pdf"));
        hiring.dismiss(); // reopened, the hiring counts the request
        assertEquals("۱", text(openCard(main, "استخدام طراح", "HiringShowDF"), R.id.tv_hiring_show_requests));
    }

    /** A company answers a user's need: it invites the user to its asset, then starts a private payment link. */
    @Test
    public void answerNeed() {
        MainActivity main = withAccess(startSignedIn("09120000022"));
        click(view(main, R.id.fab_need));
        DialogFragment need = openCard(main, "نیاز به عکس", "NeedShowDF");
        assertEquals(MyConvertors.enToFa("50,000 " + main.getString(R.string.toman)), text(need, R.id.tv_need_show_budget)); // its own budget
        click(view(need, R.id.bt_need_show_asset_invite));
        DialogFragment invite = shown(main, "NeedShow");
        RecyclerView assets = view(invite, R.id.rv_invite_list);
        click(view(row(assets, "لوگوی شرکت"), R.id.cv_invite_item));
        View item = row(assets, "لوگوی شرکت");
        type(item, R.id.etv_invite_item_message, "این لوگو به کارتان می‌آید");
        click(view(item, R.id.bt_invite_item_confirm));
        settle();
        assertEquals("دعوت انجام شد.", latestToast());
        Map<String, Object> sent = last("events");
        assertEquals("asset_invite", sent.get("kind"));
        assertEquals("22", String.valueOf(sent.get("operator_id")));
        assertEquals("21", String.valueOf(sent.get("target_id")));
        assertEquals("3", String.valueOf(sent.get("data")));
        assertEquals("این لوگو به کارتان می‌آید", sent.get("data_comment"));

        click(view(need, R.id.bt_need_show_private_link));
        click(view(sheet(), R.id.cb_confirm_bs_confirm));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        assertNotNull(waitForDialog(main, "PrivateLinkPaymentDF"));

        MainActivity uploader = signIn(startOtherPhone(), "09120000024"); // her only showing upload is the charity's, not hers: no offer
        click(view(uploader, R.id.fab_need));
        assertFalse(view(openCard(uploader, "نیاز به عکس", "NeedShowDF"), R.id.bt_need_show_asset_invite).isShown());
    }

    /** A user buys a company's asset at the gateway; the file, of the size its page shows, is downloaded from the file host
     *  and the purchase sent; liked from the asset's like button (in my purchases), the asset counts the like. */
    @Test
    public void buyAndDownloadAsset() {
        MainActivity main = withAccess(startSignedIn("09120000024"));
        click(view(main, R.id.fab_asset));
        DialogFragment inCampaign = openCard(main, "عکس طبیعت", "AssetShowDF"); // an upload into campaign 1: its campaign card
        waitUntil("campaign card", () -> view(inCampaign, R.id.cv_asset_show_campaign).isShown());
        assertEquals("کمپین خیریه", text(inCampaign, R.id.tv_asset_show_campaign_introduction));
        assertEquals("خیریه نمونه", text(inCampaign, R.id.tv_asset_show_campaign_owner_name)); // its owner the campaign's, as an upload stores it
        inCampaign.dismiss();
        DialogFragment asset = openCard(main, "لوگوی شرکت", "AssetShowDF");
        assertFalse(view(asset, R.id.cv_asset_show_campaign).isShown()); // of no campaign: no campaign card
        assertEquals("تصویر", text(asset, R.id.tv_asset_show_file_type)); // its type by its title
        assertEquals("خرید", text(asset, R.id.bt_asset_show_download_main_file));
        click(view(asset, R.id.bt_asset_show_download_main_file));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        File file = downloaded(main, asset);
        assertTrue(file.getName().startsWith("assetshop_") && file.getName().endsWith(".png") && file.length() > 0);
        assertEquals(main.getString(R.string.show_file_location), text(sheet(), R.id.bt_bs_positive));
        settle();
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("GET /assets/sd/assets/3/main_file/1/sd-assets-3-main_file-1-0-logo.png")));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("POST /api/assets/buy")));
        assertEquals("۱", text(asset, R.id.tv_asset_show_sale_count));
        asset.dismiss(); // reopened, the asset counts its sale itself
        DialogFragment bought = openCard(main, "لوگوی شرکت", "AssetShowDF");
        assertEquals("۱", text(bought, R.id.tv_asset_show_sale_count));
        click(view(bought, R.id.bt_asset_show_download_main_file)); // bought again, on a second track
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        downloaded(main, bought);
        click(view(bought, R.id.bt_asset_show_like_dislike)); // liked in my purchases, reopened, the asset counts the like
        DialogFragment buys = waitForDialog(main, "UserEventsFragment");
        click(view(row((RecyclerView) view(buys, R.id.rv_user_event), "لوگوی شرکت"), R.id.iv_user_events_item_like_is_off));
        settle();
        buys.dismiss();
        bought.dismiss();
        assertEquals("۱", text(openCard(main, "لوگوی شرکت", "AssetShowDF"), R.id.tv_asset_show_like_count));
        Map<String, Object> payment = StandInServer.rows("accounting").stream().filter(r -> track.equals(r.get("track_id"))).findFirst().get();
        assertEquals("assets", payment.get("subject"));
        assertEquals("3", payment.get("subject_id"));
        assertEquals("24", payment.get("payer_user_id"));
        assertEquals("success", payment.get("status"));
        MainActivity seller = signIn(startOtherPhone(), "09120000022"); // the company's sales: one row of the asset, counting both buys
        drawer(seller, 9, 3);
        RecyclerView sales = view(waitForDialog(seller, "UserEventsFragment"), R.id.rv_user_event);
        assertTrue(texts(row(sales, "لوگوی شرکت")).containsAll(List.of(MyConvertors.enToFa("تعداد فروش : 2 بار "), MyConvertors.enToFa("جمع فروش : 4,000 تومان "))));
        assertEquals(1, sales.getAdapter().getItemCount());
        MainActivity inspector = signIn(startOtherPhone(), "09120000052"); // user 24's unapproved asset 2, bought by user 21: its page counts the sale
        drawer(inspector, 13, 5);
        assertEquals("۱", text(openCard(inspector, "طرح گرافیکی", "AssetShowDF"), R.id.tv_asset_show_sale_count));
    }

    /** A user views a charity campaign that is selling: statistics (no sale count; its bookmark and hit counts follow their bookmark and view), no contributors
     *  (its album is no upload) and so no winner, then its blog and album; a joining campaign lists each contributor once. */
    @Test
    public void viewCampaign() {
        MainActivity main = withAccess(startSignedIn("09120000024"));
        click(view(main, R.id.fab_campaign));
        DialogFragment campaign = openCard(main, "کمپین آلبوم خیریه", "CampaignShowDF");
        assertEquals("کمپین آلبوم خیریه", text(campaign, R.id.tv_campaign_show_introduction));
        // its album is its owner's (album_id), no upload: no contributor (not the charity), none counted, nothing to visit
        assertEquals(List.of(List.of(), "۰"), List.of(texts(view(campaign, R.id.rv_campaign_show_users)), text(campaign, R.id.tv_campaign_show_users_count)));
        assertFalse(view(campaign, R.id.bt_campaign_show_visit).isShown());
        assertFalse(view(campaign, R.id.ll_campaign_show_winners).isShown()); // no winner (a winner is one of its contributors): no winners section
        assertEquals("۰", text(campaign, R.id.tv_campaign_show_bookmark_count));
        assertFalse(view(campaign, R.id.tv_campaign_show_sale_label).isShown()); // not joining: no sale block
        assertFalse(view(campaign, R.id.ll_campaign_show_upload).isShown() || view(campaign, R.id.ll_campaign_show_invite).isShown()); // nor upload or invite row
        click(view(campaign, R.id.iv_campaign_show_menu));
        click(view(campaign, R.id.fab_campaign_show_bookmark_is_off));
        waitUntil("bookmarked", () -> repliesArrived() && view(campaign, R.id.fab_campaign_show_bookmark_is_on).isShown());
        assertEquals(MyConvertors.enToFa("100,000"), text(campaign, R.id.tv_campaign_show_target_sale)); // its own target sale

        click(view(campaign, R.id.bt_campaign_show_blog));
        DialogFragment blog = waitForDialog(main, "BlogShowFragment");
        waitUntil("blog paragraphs", () -> repliesArrived() && texts(view(blog, R.id.rv_blog_show_paragraphs)).contains("با هر خرید از این آلبوم، هزینه تحصیل یک کودک نزدیک‌تر می‌شود."));
        assertEquals(List.of("گزارش کمپین آلبوم خیریه", "خیریه نمونه"), List.of(text(blog, R.id.tv_blog_show_introduction), text(blog, R.id.tv_blog_show_user_name))); // the charity's own post
        blog.dismiss();

        click(view(campaign, R.id.bt_campaign_show_buy_album));
        DialogFragment album = shown(main, "AssetShowFragment");
        assertTrue(view(album, R.id.sv_asset_show).isShown());
        assertEquals(List.of("آلبوم خیریه", "خیریه نمونه"), List.of(text(album, R.id.tv_asset_show_introduction), text(album, R.id.tv_asset_show_user_name))); // of its owner
        assertFalse(view(album, R.id.cv_asset_show_campaign).isShown()); // the campaign's album: no campaign card
        click(view(album, R.id.bt_asset_show_download_main_file)); // bought, the album's file downloads, of the size shown
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        assertEquals("23", String.valueOf(row("accounting", "track_id", track).get("beneficiary_user_id"))); // paid to the campaign's charity
        downloaded(main, album);
        album.dismiss();
        campaign.dismiss(); // a bonus campaign shows its own bonus (2,000 to 20,000 toman, now 2,000) and warranty
        DialogFragment hunting = openCard(main, "پویش شکار جایزه", "CampaignShowDF");
        waitUntil("its bonus", () -> repliesArrived() && MyConvertors.enToFa("20,000").equals(text(hunting, R.id.tv_campaign_show_bonus_per_winner_max)));
        assertEquals(List.of(MyConvertors.enToFa("2,000"), MyConvertors.enToFa("2,000"), MyConvertors.enToFa("2,000 ") + main.getString(R.string.hits)), List.of(text(hunting,
                R.id.tv_campaign_show_bonus_per_winner_min), text(hunting, R.id.tv_campaign_show_bonus_per_winner_current), text(hunting, R.id.tv_campaign_show_hits_warranty)));
        assertFalse(view(hunting, R.id.ll_campaign_show_upload).isShown() || view(hunting, R.id.ll_campaign_show_invite).isShown()); // hunting: no upload or invite row
        hunting.dismiss(); // the joining campaign lists the uploaders of its showing uploads (not user 24's unapproved one), each once, as its page counts them
        DialogFragment joining = openCard(main, "کمپین خیریه", "CampaignShowDF");
        RecyclerView users = view(joining, R.id.rv_campaign_show_users);
        waitUntil("contributors", () -> repliesArrived() && users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        long uploaders = StandInServer.rows("assets").stream().filter(r -> "1".equals(String.valueOf(r.get("campaign_id")))
                && !Boolean.FALSE.equals(r.get("approved"))).map(r -> String.valueOf(r.get("user_id"))).distinct().count();
        assertEquals(List.of(uploaders, MyConvertors.enToFa(String.valueOf(uploaders))), List.of((long) users.getAdapter().getItemCount(), text(joining, R.id.tv_campaign_show_users_count)));
        assertEquals(List.of(main.getString(R.string.sale), "۲", "بار"), texts(view(joining, R.id.cv_campaign_show_data_sale))); // its sale block: assets 1 and 2 sold once each
        assertTrue(view(joining, R.id.ll_campaign_show_winners).isShown() && texts(view(joining, R.id.rv_campaign_show_winners)).contains("علی")); // its winner, user 21
        joining.dismiss(); // an audio campaign (asset_type_code 2) shows its type by name
        row("campaigns", 1).put("asset_type_code", "2");
        assertEquals("صوت", text(openCard(main, "کمپین خیریه", "CampaignShowDF"), R.id.tv_campaign_show_asset_type));
        MainActivity owner = signIn(startOtherPhone(), "09120000023"); // the selling campaign read again by its owner (whose view counts no hit): the user's bookmark and view
        click(view(owner, R.id.fab_campaign));
        DialogFragment again = openCard(owner, "کمپین آلبوم خیریه", "CampaignShowDF");
        assertEquals(List.of("۱", "۱"), List.of(text(again, R.id.tv_campaign_show_bookmark_count), text(again, R.id.tv_campaign_show_hits_count)));
    }

    /** The file a paid download saved (its sheet's second line), once done; the asset's page shows that file's size. */
    private static File downloaded(MainActivity main, DialogFragment asset) {
        waitUntil("download completed", () -> sheet() != null && sheet().findViewById(R.id.tv_bs_message) != null
                && text(sheet(), R.id.tv_bs_message).startsWith(main.getString(R.string.asset_show_download_completed_message_line_1)));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), text(sheet(), R.id.tv_bs_message).split("\n")[1]);
        assertEquals(List.of(MyConvertors.getReadableByteUnitFa(file.length())), List.of(text(asset, R.id.tv_asset_show_file_size), text(asset, R.id.tv_asset_show_file_size_unit)));
        return file;
    }

    /** A user opens a forum, reads its comments (one without a link shows no link row) and posts one linking a bookmarked
     *  page (an empty one is refused first), listed with its link row. */
    @Test
    public void forumComment() {
        MainActivity main = withAccess(startSignedIn("09120000021"));
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 0);
        DialogFragment forum = openCard(main, "گفتگوی عمومی", "ForumShowDF");
        RecyclerView comments = view(forum, R.id.rv_forum_show_comments);
        assertFalse(view(row(comments, "با کارهای قبلی‌ام مشتری پیدا کردم."), R.id.ll_forum_show_comment_linked_page).isShown());
        assertEquals("۱", text(forum, R.id.tv_forum_show_comments_count)); // its one approved comment
        assertEquals("۱", text(forum, R.id.tv_forum_show_members_count)); // its one commenter
        click(view(forum, R.id.bt_forum_show_comment_submit));
        assertEquals(main.getString(R.string.fill_comment_box), text(forum, R.id.tv_forum_show_comment_alert));
        ((TextView) view(forum, R.id.et_forum_show_comment)).setText("من هم موافقم");
        click(view(forum, R.id.bt_forum_show_choose_linked_page));
        settle();
        click(view(row(view(dialog(main, null), R.id.rv_user_bookmark), "طرح گرافیکی"), R.id.cv_user_bookmarks_item));
        click(view(forum, R.id.bt_forum_show_comment_submit));
        settle();
        assertEquals(main.getString(R.string.received_comment_message), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));
        assertFalse(texts(comments).contains("من هم موافقم")); // it waits for the forum's owner, here its author, to tick it presentable
        forum.dismiss();
        click(view(main, R.id.iv_back));
        drawer(main, 4, 6);
        click(view(popup(view(row(shown(main, "UserForumsFragment"), R.id.rv_user_forums, 0), R.id.iv_user_forums_more)), R.id.tv_popup_forum_action_comments));
        click(view(row(view(shown(main, "ForumCommentsFragment"), R.id.rv_forum_comments), "من هم موافقم"), R.id.cb_forum_comment_item_presentable));
        settle();
        dialog(main, "ForumCommentsFragment").dismiss();
        dialog(main, "UserForumsFragment").dismiss();
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 0);
        forum = openCard(main, "گفتگوی عمومی", "ForumShowDF");
        assertEquals("۲", text(forum, R.id.tv_forum_show_members_count)); // she takes part too
        click(view(row((RecyclerView) view(forum, R.id.rv_forum_show_comments), "من هم موافقم"), R.id.ll_forum_show_comment_linked_page));
        assertEquals("2", shown(main, "AssetShowDF").getArguments().getString("asset_id")); // the picked bookmark's asset
        Map<String, Object> comment = last("forum_comments");
        assertEquals("1", String.valueOf(comment.get("forum_id")));
        assertEquals("21", String.valueOf(comment.get("user_id")));
        Map<String, Object> event = last("events");
        assertEquals("forum_comment", event.get("kind"));
        assertEquals("من هم موافقم", event.get("data"));
        assertEquals(String.valueOf(comment.get("id")), String.valueOf(event.get("data_comment")));
    }

    /** A user reads a blog post and its paragraphs; once its author is deactivated, the admin still reads it. */
    @Test
    public void readBlog() {
        MainActivity main = withAccess(startSignedIn("09120000024"));
        click(view(main, R.id.fab_blog));
        DialogFragment blog = openCard(main, "اطلاعیه", "BlogShowDF");
        waitUntil("paragraphs", () -> texts(view(blog, R.id.rv_blog_show_paragraphs)).containsAll(List.of("از این هفته پرداخت‌ها با درگاه تازه انجام می‌شود.", "پشتیبانی در ساعت‌های کاری پاسخگوی پرسش‌های شماست.")));
        assertTrue(texts(view(blog, R.id.sv_blog_show)).contains("اطلاعیه"));

        row("users", 41).put("is_active", false);
        MainActivity admin = signIn(startOtherPhone(), "09120000011");
        click(view(admin, R.id.fab_blog));
        DialogFragment kept = openCard(admin, "اطلاعیه", "BlogShowDF");
        waitUntil("paragraphs for the admin", () -> repliesArrived() && view(kept, R.id.sv_blog_show).isShown()
                && texts(view(kept, R.id.rv_blog_show_paragraphs)).contains("از این هفته پرداخت‌ها با درگاه تازه انجام می‌شود."));
    }

    /** A member leaves a market, then joins it again and pays the membership at the gateway. */
    @Test
    public void marketLeaveAndJoin() {
        MainActivity main = withAccess(startSignedIn("09120000021"));
        click(view(main, R.id.fab_market));
        DialogFragment market = openCard(main, "فروشگاه شرکت", "MarketShowDF");
        assertEquals("نرم‌افزارها و قالب‌های وب شرکت را از اینجا بخرید.", text(market, R.id.tv_market_show_description)); // its own description
        assertEquals("۱", text(market, R.id.tv_market_show_members_count)); // its one member, me
        click(view(market, R.id.bt_market_show_cancel_membership));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("به درخواست شما، عضویت لغو شد.", latestToast());
        assertEquals("۰", text(market, R.id.tv_market_show_members_count));
        assertTrue(StandInServer.rows("market_members").stream().noneMatch(r -> "21".equals(String.valueOf(r.get("user_id")))));

        click(view(market, R.id.bt_market_show_confirm_membership));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_1));
        click(view(sheet(), R.id.cb_confirm_bs_confirm_2));
        click(view(sheet(), R.id.bt_confirm_bs_positive));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        String track = gateway(main, true);
        assertTrue(view(market, R.id.bt_market_show_cancel_membership).isShown());
        assertEquals("۱", text(market, R.id.tv_market_show_members_count));
        Map<String, Object> member = last("market_members");
        assertEquals("membership", member.get("kind"));
        assertEquals("21", String.valueOf(member.get("user_id")));
        assertEquals("1", String.valueOf(member.get("market_id")));
        assertEquals(track, member.get("track_id"));
        assertEquals("success", StandInServer.rows("accounting").stream().filter(r -> track.equals(r.get("track_id"))).findFirst().get().get("status"));
        market.dismiss(); // the charity's market offers joining too
        DialogFragment charity = openCard(main, "فروشگاه خیریه", "MarketShowDF");
        assertTrue(view(charity, R.id.ll_market_show_buttons_container).isShown());
    }
}
