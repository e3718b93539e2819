package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.views.EditTextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The "my ads" lists of drawer group 4 and their row actions. */
@RunWith(RobolectricTestRunner.class)
public class MyAdsJobsTest extends AppHarness {

    @Test
    public void manageMyProjects() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 2, "UserProjectsFragment");
        View row = row(list, R.id.rv_user_projects, 0);
        assertTrue(texts(row).contains("پروژه وب‌سایت"));

        // edit: an empty title is refused with the form's own alert, a new one is saved; the project's photo stays as it is
        row("projects", 1).put("main_photo", "sd-projects-1-main_photo-1-0-photo.png");
        click(view(popup(view(row, R.id.iv_user_projects_more)), R.id.tv_popup_project_action_edit));
        DialogFragment edit = shown(main, "ProjectDF");
        waitUntil("the photo loaded", () -> view(edit, R.id.ll_project_delete_main_photo).isShown());
        assertTrue(texts(view(edit, R.id.dsv_project_freelance)).contains("طراحی لوگو")); // its freelance by its title
        assertEquals(main.getString(R.string.edit_ad_deadline_warning_part_1) + "  ۲۴ ساعت  " + main.getString(R.string.edit_ad_deadline_warning_part_2),
                text(edit, R.id.tv_project_edit_deadline)); // the edit deadline with its unit
        EditTextView intro = view(edit, R.id.etv_project_introduction);
        intro.getEtvEtContent().setText("");
        click(view(edit, R.id.bt_project_submit));
        assertEquals("لطفا پروژه تان را معرفی کنید.", intro.getEtvTvAlert().getText().toString());
        intro.getEtvEtContent().setText("پروژه فروشگاه");
        click(view(edit, R.id.bt_project_submit));
        settle();
        assertEquals("اطلاعات شما ذخیره شد.", latestToast());
        assertEquals("پروژه فروشگاه", row("projects", 1).get("introduction"));
        assertEquals("sd-projects-1-main_photo-1-0-photo.png", row("projects", 1).get("main_photo"));

        // a budget past the int range is saved as typed (times ten) and the form reopens with it
        click(view(popup(view(row(list, R.id.rv_user_projects, 0), R.id.iv_user_projects_more)), R.id.tv_popup_project_action_edit));
        type(shown(main, "ProjectDF"), R.id.etv_project_budget, "300000000");
        click(view(shown(main, "ProjectDF"), R.id.bt_project_submit));
        settle();
        assertEquals("3000000000", String.valueOf(row("projects", 1).get("budget")));
        click(view(popup(view(row(list, R.id.rv_user_projects, 0), R.id.iv_user_projects_more)), R.id.tv_popup_project_action_edit));
        DialogFragment reopened = shown(main, "ProjectDF");
        assertEquals("300,000,000", ((EditTextView) view(reopened, R.id.etv_project_budget)).getEtvEtContent().getText().toString());
        reopened.dismiss();

        // pause, then resume from the reloaded row's popup
        row = row(list, R.id.rv_user_projects, 0);
        assertTrue(texts(row).contains("پروژه فروشگاه"));
        click(view(popup(view(row, R.id.iv_user_projects_more)), R.id.tv_popup_project_action_pause));
        settle();
        assertEquals("paused", row("projects", 1).get("status"));
        assertEquals("متوقف", text(row(list, R.id.rv_user_projects, 0), R.id.cp_user_projects_status));
        View popup = popup(view(row(list, R.id.rv_user_projects, 0), R.id.iv_user_projects_more));
        assertFalse(view(popup, R.id.tv_popup_project_action_pause).isShown());
        click(view(popup, R.id.tv_popup_project_action_play));
        settle();
        assertEquals("showing", row("projects", 1).get("status"));
    }

    @Test
    public void manageMyFreelanceAdsAndPortfolio() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 1, "UserFreelanceAdsFragment");
        View row = row(list, R.id.rv_user_freelance_ads, 0);
        assertTrue(texts(row).contains("طراحی لوگو"));
        assertFalse(view(row, R.id.iv_user_freelance_ads_has_portfolio).isShown());

        // attach my asset 1 as the ad's portfolio
        click(view(popup(view(row, R.id.iv_user_freelance_ads_more)), R.id.tv_popup_freelance_ad_action_add_portfolio));
        DialogFragment portfolios = shown(main, "userPortfolioDF");
        assertFalse(view(portfolios, R.id.ll_user_portfolio_no_item).isShown()); // it lists my portfolio: no "nothing found" row
        click(view(row(portfolios, R.id.rv_user_portfolio, 0), R.id.cv_user_portfolios_item));
        settle();
        assertEquals("1", String.valueOf(row("freelanceAds", 1).get("portfolio_id")));
        row = row(list, R.id.rv_user_freelance_ads, 0);
        assertTrue(view(row, R.id.iv_user_freelance_ads_has_portfolio).isShown());

        // detach it again after the confirmation sheet
        click(view(popup(view(row, R.id.iv_user_freelance_ads_more)), R.id.tv_popup_freelance_ad_action_remove_portfolio));
        assertTrue(sheetText().contains(main.getString(R.string.delete_portfolio_warning_header)));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("-1", String.valueOf(row("freelanceAds", 1).get("portfolio_id")));
        assertFalse(view(row(list, R.id.rv_user_freelance_ads, 0), R.id.iv_user_freelance_ads_has_portfolio).isShown());

        // edit the title of the ad with a photo, photo untouched: the title is saved, the stored photo kept (not the form's thumbnail)
        String photo = "sa-freelanceAds-1-main_photo-1-1700000000000-logo.png";
        row("freelanceAds", 1).put("main_photo", photo);
        click(view(popup(view(row(list, R.id.rv_user_freelance_ads, 0), R.id.iv_user_freelance_ads_more)), R.id.tv_popup_freelance_ad_action_edit));
        DialogFragment edit = shown(main, "FreelanceAdDF");
        waitUntil("the ad's photo shown", () -> view(edit, R.id.ll_freelanceAd_delete_main_photo).isShown());
        type(edit, R.id.etv_freelanceAd_introduction, "طراحی لوگو و کارت ویزیت");
        click(view(edit, R.id.bt_freelanceAd_submit));
        settle();
        assertEquals("طراحی لوگو و کارت ویزیت", row("freelanceAds", 1).get("introduction"));
        assertEquals(photo, row("freelanceAds", 1).get("main_photo"));

        // Maryam's ad awaiting approval offers no row actions (not pause and resume side by side)
        MainActivity maryam = signIn(startOtherPhone(), "09120000024");
        View pending = row(view(openMyAds(maryam, 1, "UserFreelanceAdsFragment"), R.id.rv_user_freelance_ads), "برنامه‌نویسی اندروید");
        assertFalse(view(pending, R.id.iv_user_freelance_ads_more).isShown());
    }

    @Test
    public void manageMyHiringAds() {
        MainActivity main = startSignedIn("09120000022");
        DialogFragment list = openMyAds(main, 3, "UserHiringsFragment");
        assertTrue(texts(row(list, R.id.rv_user_hirings, 1)).contains("استخدام طراح")); // newest first: hiring 2 (awaiting approval), then 1

        // edit: the form opens with the wanted genders ticked (both) and is saved as it is, keeping the ad's photo, then for men only; it reopens as saved
        row("hirings", 1).put("main_photo", "sd-hirings-1-main_photo-1-0-photo.png");
        DialogFragment edit = editHiring(main, list), loaded = edit;
        waitUntil("the photo loaded", () -> view(loaded, R.id.ll_hiring_delete_main_photo).isShown());
        assertTrue(((CheckBox) view(edit, R.id.cb_hiring_gender_female)).isChecked());
        click(view(edit, R.id.bt_hiring_submit));
        settle();
        assertEquals("sd-hirings-1-main_photo-1-0-photo.png", row("hirings", 1).get("main_photo"));
        // the photo removed and saved while its delete fails on the server: the user is told, the photo stays
        removePhotoAndSave(main, list, "hirings/delete_main_photo", 500, "");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.check_internet_speed)));
        assertEquals("sd-hirings-1-main_photo-1-0-photo.png", row("hirings", 1).get("main_photo"));
        // removed and saved again, the save refused by the server but the delete done: told, and no spinner is left over the form
        edit = removePhotoAndSave(main, list, "hirings/update", 200, "error");
        assertEquals(main.getString(R.string.saving_error), latestToast());
        assertEquals("-1", row("hirings", 1).get("main_photo"));
        assertNull(dialog(main, "MyProgressBar"));
        edit.dismiss();
        // for men only, the form closed (its spinner, then it) before the save's reply: saved all the same, and the user told
        edit = editHiring(main, list);
        click(view(edit, R.id.cb_hiring_gender_female));
        view(edit, R.id.bt_hiring_submit).performClick(); // the looper not run: no reply handled yet
        closeBeforeReply(main, "HiringDF", "MyProgressBar");
        settle();
        assertEquals("اطلاعات شما ذخیره شد.", latestToast());
        edit = editHiring(main, list);
        assertTrue(((CheckBox) view(edit, R.id.cb_hiring_gender_male)).isChecked());
        assertFalse(((CheckBox) view(edit, R.id.cb_hiring_gender_female)).isChecked());
        assertTrue(texts(view(edit, R.id.dsv_hiring_type)).contains("تمام وقت")); // the ad's type by its name
        edit.dismiss();
        // the form closed (its spinner, then it) before the ad has come: the reply is dropped, the app goes on
        view(popup(view(row(list, R.id.rv_user_hirings, 1), R.id.iv_user_hirings_more)), R.id.tv_popup_hiring_action_edit).performClick(); // the looper not run: no reply handled yet
        closeBeforeReply(main, "HiringDF", "MyProgressBar");
        settle();
        assertNull(dialog(main, "HiringDF"));

        // delete: the warning sheet first, then the ad is hidden on the server
        click(view(popup(view(row(list, R.id.rv_user_hirings, 1), R.id.iv_user_hirings_more)), R.id.tv_popup_hiring_action_hide));
        assertTrue(sheetText().contains(main.getString(R.string.delete_ad_warning_header)));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("hidden", row("hirings", 1).get("status"));
    }

    @Test
    public void manageMyNeeds() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 5, "UserNeedsFragment");
        View row = row(list, R.id.rv_user_needs, 0);
        assertTrue(texts(row).contains("نیاز به عکس"));

        // edit the budget: none given (and "no budget" unticked) is refused, a new one is saved ×10
        click(view(popup(view(row, R.id.iv_user_needs_more)), R.id.tv_popup_need_action_edit));
        DialogFragment edit = shown(main, "NeedDF");
        EditTextView budget = view(edit, R.id.etv_need_budget);
        budget.getEtvEtContent().setText("");
        click(view(edit, R.id.bt_need_submit));
        assertEquals("لطفا بودجه خرید را مشخص کنید.", budget.getEtvTvAlert().getText().toString());
        budget.getEtvEtContent().setText("250000");
        click(view(edit, R.id.bt_need_submit));
        settle();
        assertEquals("اطلاعات شما ذخیره شد.", latestToast());
        assertEquals("2500000", String.valueOf(row("needs", 1).get("budget")));
        assertNull(dialog(main, "NeedDF"));

        // "no budget" ticked is saved as -1; editing it again, the owner unticks the box and types a budget
        click(view(popup(view(row(list, R.id.rv_user_needs, 0), R.id.iv_user_needs_more)), R.id.tv_popup_need_action_edit));
        edit = shown(main, "NeedDF");
        click(((EditTextView) view(edit, R.id.etv_need_budget)).getEtvCbCheck());
        click(view(edit, R.id.bt_need_submit));
        settle();
        assertEquals("-1", String.valueOf(row("needs", 1).get("budget")));
        click(view(popup(view(row(list, R.id.rv_user_needs, 0), R.id.iv_user_needs_more)), R.id.tv_popup_need_action_edit));
        edit = shown(main, "NeedDF");
        budget = view(edit, R.id.etv_need_budget);
        assertTrue("the saved no-budget box is shown ticked", budget.getEtvCbCheck().isShown() && budget.getEtvCbCheck().isChecked());
        click(budget.getEtvCbCheck());
        budget.getEtvEtContent().setText("300000");
        click(view(edit, R.id.bt_need_submit));
        settle();
        assertEquals("3000000", String.valueOf(row("needs", 1).get("budget")));

        // a budget above 214,748,364 is saved ×10 without overflow and opens again for editing
        click(view(popup(view(row(list, R.id.rv_user_needs, 0), R.id.iv_user_needs_more)), R.id.tv_popup_need_action_edit));
        edit = shown(main, "NeedDF");
        budget = view(edit, R.id.etv_need_budget);
        budget.getEtvEtContent().setText("300000000");
        click(view(edit, R.id.bt_need_submit));
        settle();
        assertEquals("3000000000", String.valueOf(row("needs", 1).get("budget")));
        click(view(popup(view(row(list, R.id.rv_user_needs, 0), R.id.iv_user_needs_more)), R.id.tv_popup_need_action_edit));
        budget = view(shown(main, "NeedDF"), R.id.etv_need_budget);
        assertEquals("300,000,000", budget.getEtvEtContent().getText().toString());
    }

    @Test
    public void manageMyAssets() {
        MainActivity main = startSignedIn("09120000022");
        DialogFragment list = openMyAds(main, 4, "UserAssetsFragment");
        // the app's preferences say sellers don't pay the tax: the income method leaves it out
        assertFalse(text(list, R.id.tv_user_assets_title_description).contains(main.getString(R.string.income_calculation_method_line_2_sellersPayTax)));
        View row = row(list, R.id.rv_user_assets, 0);
        assertTrue(texts(row).contains("لوگوی شرکت"));

        // edit the price: below the minimum is refused with the app's sheet, a valid one is saved ×10
        click(view(popup(view(row, R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_edit));
        DialogFragment edit = shown(main, "AssetDF");
        EditTextView price = view(edit, R.id.etv_asset_price);
        price.getEtvEtContent().setText(""); // emptied: its price is asked for and nothing is sent
        click(view(edit, R.id.bt_asset_submit));
        assertEquals("لطفا قیمت کالا را مشخص کنید.", price.getEtvTvAlert().getText().toString());
        assertFalse(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/api/assets/update")));
        price.getEtvEtContent().setText("5");
        click(view(edit, R.id.bt_asset_submit));
        assertTrue(sheetText().contains(main.getString(R.string.asset_essential_min_price)));
        click(view(sheet(), R.id.bt_bs_positive));
        price.getEtvEtContent().setText("20000");
        click(view(edit, R.id.bt_asset_submit));
        settle();
        assertEquals("اطلاعات شما ذخیره شد.", latestToast());
        assertEquals("200000", String.valueOf(row("assets", 3).get("price")));
        assertEquals("showing", row("assets", 3).get("status")); // the edit of a showing asset keeps it on show

        // a portfolio's form asks no price: its new title is sent, stored and listed (one registered here, then the charity's asset 1)
        list.dismiss();
        drawer(main, 3, 5); // a free asset, registered as a portfolio
        DialogFragment essential = waitForDialog(main, "AssetEssentialDF");
        click(view(essential, R.id.bt_asset_essential_choose_file));
        pickFile(main, "sketch.png", PNG);
        settle();
        click(view(essential, R.id.dsv_asset_essential_type));
        item(waitForDialog(main, "editAssetType"), R.id.lv_asset_types, 0);
        type(essential, R.id.etv_asset_essential_introduction, "طرح مداد");
        click(view(essential, R.id.s_asset_essential_is_portfolio));
        click(view(essential, R.id.bt_asset_essential_submit));
        click(view(waitForDialog(main, "AssetFurtherDF"), R.id.bt_asset_further_submit));
        click(view(waitForDialog(main, "AssetPresentDF"), R.id.bt_asset_present_submit));
        click(view(waitForDialog(main, "AssetStickerDF"), R.id.bt_asset_sticker_submit));
        click(view(waitForDialog(main, "AssetInvoiceDF"), R.id.bt_asset_invoice_payment));
        gateway(main, true);
        sheet(R.id.tv_bs_header); // registered
        RecyclerView mine = view(openMyAds(main, 4, "UserAssetsFragment"), R.id.rv_user_assets);
        assertEquals(main.getString(R.string.free_portfolio), text(row(mine, "طرح مداد"), R.id.tv_user_assets_item_price));
        click(view(popup(view(row(mine, "طرح مداد"), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_edit));
        DialogFragment portfolio = shown(main, "AssetDF");
        type(portfolio, R.id.etv_asset_introduction, "طرح مدادی");
        click(view(portfolio, R.id.bt_asset_submit));
        settle();
        assertEquals("طرح مدادی", last("assets").get("introduction"));
        row(mine, "طرح مدادی");

        // the charity's list: user 24's upload into its campaign at its own price, what it sold for (events 176/179)
        MainActivity charityApp = signIn(startOtherPhone(), "09120000023");
        RecyclerView charity = view(openMyAds(charityApp, 4, "UserAssetsFragment"), R.id.rv_user_assets);
        assertEquals(MyConvertors.enToFa("3,000 " + main.getString(R.string.toman)), text(row(charity, "طرح گرافیکی"), R.id.tv_user_assets_item_price));
        // paused, then edited and saved (asset 1 its title, asset 5 its description): the edits stored, both still paused
        for (String title : List.of("عکس طبیعت", "طرح خیریه")) {
            click(view(popup(view(row(charity, title), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_pause));
            settle();
        }
        pref(charityApp).edit().putBoolean("verified", true).commit(); // photo removed, then a save refused (title emptied): the photo stays on the server
        click(view(popup(view(row(charity, "عکس طبیعت"), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_edit));
        portfolio = shown(charityApp, "AssetDF");
        settle();
        click(view(portfolio, R.id.ll_asset_delete_main_photo));
        type(portfolio, R.id.etv_asset_introduction, "");
        click(view(portfolio, R.id.bt_asset_submit));
        settle();
        assertFalse(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/api/assets/delete_main_photo")));
        portfolio.dismiss();
        click(view(popup(view(row(charity, "عکس طبیعت"), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_edit));
        portfolio = shown(charityApp, "AssetDF");
        type(portfolio, R.id.etv_asset_introduction, "عکس جنگل");
        click(view(portfolio, R.id.bt_asset_submit));
        settle();
        click(view(popup(view(row(charity, "طرح خیریه"), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_edit));
        DialogFragment design = shown(charityApp, "AssetDF");
        type(design, R.id.etv_asset_description, "طرحی تازه برای پوستر پویش خیریه.");
        click(view(design, R.id.bt_asset_submit));
        settle();
        assertEquals("عکس جنگل", row("assets", 1).get("introduction"));
        assertEquals("طرحی تازه برای پوستر پویش خیریه.", row("assets", 5).get("description"));
        assertEquals(List.of("paused", "paused"), List.of(row("assets", 1).get("status"), row("assets", 5).get("status")));
        assertEquals(MyConvertors.enToFa("5,000 " + main.getString(R.string.toman)), text(row(charity, "عکس جنگل"), R.id.tv_user_assets_item_price)); // its price kept
        for (String title : List.of("عکس جنگل", "طرح خیریه")) assertEquals("متوقف", text(row(charity, title), R.id.cp_user_assets_status));
        dialog(main, "UserAssetsFragment").dismiss(); // the company, a visitor: its assets list holds neither
        notListed(main, R.id.fab_asset, "لوگوی شرکت", "عکس جنگل", "طرح خیریه");
        // resumed from their popups: on show again, listed for the visitor
        for (String title : List.of("عکس جنگل", "طرح خیریه")) {
            click(view(popup(view(row(charity, title), R.id.iv_user_assets_more)), R.id.tv_popup_asset_action_play));
            settle();
            assertEquals("در حال نمایش", text(row(charity, title), R.id.cp_user_assets_status));
        }
        assertEquals(List.of("showing", "showing"), List.of(row("assets", 1).get("status"), row("assets", 5).get("status")));
        click(view(main, R.id.fab_asset));
        RecyclerView shop = view(main, R.id.rv_main_list);
        row(shop, "عکس جنگل");
        row(shop, "طرح خیریه");
    }

    @Test
    public void manageMyForums() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 6, "UserForumsFragment");
        View row = row(list, R.id.rv_user_forums, 0);
        assertTrue(texts(row).contains("گفتگوی عمومی"));

        // promote: invoice sheet, gateway, then the promotion is sent with the paid track id
        click(view(popup(view(row, R.id.iv_user_forums_more)), R.id.tv_popup_forum_action_promote));
        click(view(waitForDialog(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        settle();
        String track = gateway(main, true);
        Map<String, Object> pay = row("accounting", "track_id", track);
        assertEquals("forums", pay.get("subject"));
        assertEquals("promote", pay.get("subject_operation"));
        assertEquals("1", pay.get("subject_id"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/api/forums/promote")));
        assertEquals("showing", row("forums", 1).get("status"));
    }

    @Test
    public void manageMyCampaigns() {
        MainActivity main = startSignedIn("09120000021");
        Object hits = row("campaigns", 162).put("hits", 14); // finished with 14 hits of its 1,500 warranty (under 1%)
        DialogFragment list = openMyAds(main, 0, "UserCampaignsFragment");
        // newest first: 163 awaiting its bonus, 162 finished, 161 being edited, 2 awaiting approval
        View few = row(list, R.id.rv_user_campaigns, 1); // the hits-warranty warning, no checkout warning or request
        assertEquals(List.of(false, true), List.of(view(few, R.id.ll_user_campaigns_checkout_warning).isShown(), view(few, R.id.ll_user_campaigns_warranty_warning).isShown()));
        assertFalse(view(popup(view(few, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_checkout_request).isShown());
        row("campaigns", 162).put("hits", hits); // its stored hits meet its warranty (read again after the licence request)
        click(view(row(list, R.id.rv_user_campaigns, 1), R.id.ll_user_campaigns_item_statistics)); // its statistics: all its hits warranted
        DialogFragment stats = shown(main, "CampaignStatisticsBS");
        assertEquals(MyConvertors.enToFa("100 " + main.getString(R.string.percent)), text(stats, R.id.tv_cs_hits_warranty_percent));
        stats.dismiss();
        View editing = row(list, R.id.rv_user_campaigns, 2);
        assertTrue(texts(editing).contains("پویش در حال ویرایش"));
        View unapproved = row(list, R.id.rv_user_campaigns, 3); // its blog and album not yet written: their chips read their rows' status
        assertTrue(texts(unapproved).contains("کمپین کاربر"));
        assertEquals("آماده", text(unapproved, R.id.cp_user_campaigns_status_blog));
        assertEquals("آماده", text(unapproved, R.id.cp_user_campaigns_status_album));
        // its preview: the app's "not showing" page (the campaign page's code, unapproved), not an empty page
        click(view(popup(view(unapproved, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_preview));
        DialogFragment notShowing = waitForDialog(main, "MyErrorPage");
        assertTrue(texts(notShowing).contains(MyConvertors.enToFa("کد : 270851")));
        notShowing.dismiss();
        editing = row(list, R.id.rv_user_campaigns, 2);

        // licence request from the editing campaign's popup, after the warning sheet
        click(view(popup(view(editing, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_license_request));
        assertTrue(sheetText().contains(main.getString(R.string.license_request_warning_header)));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("license_pending", row("campaigns", 161).get("status"));

        // checkout request for the finished campaign
        View finished = row(list, R.id.rv_user_campaigns, 1);
        assertTrue(view(finished, R.id.ll_user_campaigns_checkout_warning).isShown());
        click(view(popup(view(finished, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_checkout_request));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("checkout_pending", row("campaigns", 162).get("status"));
        assertEquals("منقضی شده", text(row(list, R.id.rv_user_campaigns, 1), R.id.cp_user_campaigns_status_blog)); // its rows now shown, their terms over

        // bonus payment through the gateway: its current bonus 50,000 and fee 55,000 (10% of it and 5 contributions' share, no VAT)
        assertTrue(text(row(list, R.id.rv_user_campaigns, 0), R.id.tv_user_campaigns_bonus_payment_message).contains(MyConvertors.enToFa("10,500 ")));
        click(view(row(list, R.id.rv_user_campaigns, 0), R.id.bt_user_campaigns_bonus_payment));
        settle();
        String track = gateway(main, true);
        assertEquals("bonus_payment", row("accounting", "track_id", track).get("subject_operation"));
        assertEquals("joining", row("campaigns", 163).get("status"));
        assertFalse(view(row(list, R.id.rv_user_campaigns, 0), R.id.bt_user_campaigns_bonus_payment).isShown());
        View joining = popup(view(row(list, R.id.rv_user_campaigns, 0), R.id.ll_bt_user_campaigns_status_campaign));
        assertFalse(view(joining, R.id.tv_popup_campaign_action_campaign_assets).isShown()); // no uploads yet: no files entry (WalletJobsTest.uploadIntoCampaign: one after an upload)

        // another user opens campaign 2's link (as the app's share makes it): the same "not showing" page
        MainActivity company = withAccess(signIn(startOtherPhone(), "09120000022"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/api/dl/?key=0000Cp-2-21-0000000022"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, link.setClass(company, MainActivity.class)).setup().get();
        assertTrue(texts(waitForDialog(opened, "MyErrorPage")).contains(MyConvertors.enToFa("کد : 270851")));

        // a charity pauses its selling campaign's blog and album: the chips and the popups follow them
        MainActivity charity = signIn(startOtherPhone(), "09120000023");
        RecyclerView mine = view(openMyAds(charity, 0, "UserCampaignsFragment"), R.id.rv_user_campaigns);
        click(view(popup(view(row(mine, "کمپین آلبوم خیریه"), R.id.ll_bt_user_campaigns_status_blog)), R.id.tv_popup_campaign_action_blog_pause));
        settle();
        click(view(popup(view(row(mine, "کمپین آلبوم خیریه"), R.id.ll_bt_user_campaigns_status_album)), R.id.tv_popup_campaign_action_album_pause));
        settle();
        View selling = row(mine, "کمپین آلبوم خیریه");
        assertEquals("متوقف", text(selling, R.id.cp_user_campaigns_status_blog));
        assertEquals("متوقف", text(selling, R.id.cp_user_campaigns_status_album));
        View blog = popup(view(selling, R.id.ll_bt_user_campaigns_status_blog));
        assertTrue(view(blog, R.id.tv_popup_campaign_action_blog_play).isShown());
        assertFalse(view(blog, R.id.tv_popup_campaign_action_blog_pause).isShown());

        // the charity un-accepts an asset of its joining campaign: its chip reads "not accepted"
        click(view(popup(view(row(mine, "کمپین خیریه"), R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_assets));
        RecyclerView assets = view(shown(charity, "CampaignAssetsShowFragment"), R.id.rv_campaign_assets);
        click(view(row(assets, "۲۰,۰۰۰"), R.id.cb_campaign_asset_item_presentable));
        settle();
        assertEquals("پذیرفته نشده", text(row(assets, "۲۰,۰۰۰"), R.id.cp_campaign_asset_item_status));
        assertFalse(view(row(assets, "۲۰,۰۰۰"), R.id.ll_campaign_asset_item_present).isShown()); // uploaded without a present file
        assertTrue(view(row(assets, "۵۰,۰۰۰"), R.id.ll_campaign_asset_item_present).isShown()); // with one
        // its present icon downloads the present file, not the main file
        click(view(row(assets, "۵۰,۰۰۰"), R.id.iv_campaign_asset_item_download_present));
        waitUntil("present downloaded", () -> sheet() != null && sheet().findViewById(R.id.tv_bs_message) != null
                && text(sheet(), R.id.tv_bs_message).startsWith(charity.getString(R.string.download_completed_message)));
        assertTrue(text(sheet(), R.id.tv_bs_message).endsWith("\npresent.wav"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains(" GET /presents/") && r.endsWith("present.wav")));
        sheet().dismiss();
        // its price dialog submitted unedited keeps the asset's price
        click(view(row(assets, "۵۰,۰۰۰"), R.id.iv_campaign_asset_item_pricing));
        click(view(sheet(R.id.bt_get_number_submit), R.id.bt_get_number_submit));
        settle();
        assertEquals("50000", String.valueOf(row("assets", 1).get("price")));
        assertEquals("show_in_ads", row("blogs", 1).get("status")); // the blog it paused was its own, not the editor's post

        // the charity stops its joining campaign: its page no longer shown (show_expired), its row and menu of that status
        click(view(shown(charity, "CampaignAssetsShowFragment"), R.id.iv_campaign_assets_back));
        click(view(popup(view(row(mine, "کمپین خیریه"), R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_pause));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("show_expired", row("campaigns", 1).get("status"));
        assertEquals("پایان نمایش", text(row(mine, "کمپین خیریه"), R.id.cp_user_campaigns_status_campaign));
        View stopped = popup(view(row(mine, "کمپین خیریه"), R.id.ll_bt_user_campaigns_status_campaign));
        assertFalse(view(stopped, R.id.tv_popup_campaign_action_campaign_pause).isShown());
        click(view(stopped, R.id.tv_popup_campaign_action_campaign_preview)); // its preview: the "not showing" page
        waitForDialog(charity, "MyErrorPage");
        // a visitor no longer finds it in the campaigns list
        notListed(startOtherPhone(), R.id.fab_campaign, "کمپین آلبوم خیریه", "کمپین خیریه");

        // the owner's licence and checkout requests (above) reach the evaluation desk: its "get new" takes each in turn (StaffToolsJobsTest.evaluateCampaignLicence decides one)
        MainActivity desk = signIn(startOtherPhone(), "09120000072");
        drawer(desk, 14, 2);
        for (String request : List.of("درخواست مجوز پویش", "درخواست تسویه پویش")) {
            click(view(shown(desk, "UserTicketsDF"), R.id.fab_user_tickets_get_new));
            DialogFragment taken = shown(desk, "TicketChildrenDF");
            assertEquals(request, text(taken, R.id.tv_ticket_children_introduction));
            taken.dismiss();
        }
    }

    @Test
    public void manageMyBlogPosts() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 7, "UserBlogsFragment");
        View row = row(list, R.id.rv_user_blogs, 0);
        assertTrue(texts(row).contains("یادداشت منتشر شده"));
        assertEquals("علی رضایی", text(row, R.id.tv_user_blogs_item_user_name)); // its author

        // edit the title, untick showing it in the ads and on the web, and come back: the "not shown" tab lists it under the new title
        click(view(popup(view(row, R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_edit));
        DialogFragment blog = shown(main, "blogFragment");
        assertEquals("علی رضایی", text(blog, R.id.tv_blog_user_name));
        type(blog, R.id.etv_blog_introduction, "یادداشت ویرایش شده");
        click(view(blog, R.id.cb_blog_show_in_ads));
        click(view(blog, R.id.cb_blog_show_in_web));
        click(view(blog, R.id.bt_blog_submit));
        settle();
        click(view(blog, R.id.iv_blog_back));
        click(view(list, R.id.cp_user_blogs_filter_not_show_in_ads));
        assertTrue(texts(row(list, R.id.rv_user_blogs, 0)).contains("یادداشت ویرایش شده"));
        click(view(list, R.id.cp_user_blogs_filter_all));
        row = row(list, R.id.rv_user_blogs, 0);

        // pause: one that fails on the server takes the spinner away and says so, the post not paused
        StandInServer.answerNext("blogs/pause_blog_by_id", 500, "");
        click(view(popup(view(row, R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_pause));
        settle();
        assertEquals(main.getString(R.string.action_failed), latestToast());
        assertNull(dialog(main, "MyProgressBar"));
        assertNotEquals("paused", row("blogs", 161).get("status"));
        // pause: the post then sits under the "paused" tab, whose popup offers resume instead
        click(view(popup(view(row, R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_pause));
        settle();
        assertEquals("paused", row("blogs", 161).get("status"));
        click(view(list, R.id.cp_user_blogs_filter_paused));
        settle();
        RecyclerView rv = view(list, R.id.rv_user_blogs);
        assertEquals(1, rv.getAdapter().getItemCount());
        View popup = popup(view(row(list, R.id.rv_user_blogs, 0), R.id.iv_user_blogs_more));
        assertTrue(view(popup, R.id.tv_popup_blog_action_play).isShown());
        assertFalse(view(popup, R.id.tv_popup_blog_action_pause).isShown());

        // delete after the confirmation sheet
        click(view(popup, R.id.tv_popup_blog_action_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("hidden", row("blogs", 161).get("status"));
    }

    @Test
    public void moderateCommentsOnMyForumAndFreelanceAd() {
        MainActivity main = startSignedIn("09120000021");
        // forum: unticking "presentable" cancels the comment
        DialogFragment forums = openMyAds(main, 6, "UserForumsFragment");
        click(view(popup(view(row(forums, R.id.rv_user_forums, 0), R.id.iv_user_forums_more)), R.id.tv_popup_forum_action_comments));
        DialogFragment comments = shown(main, "ForumCommentsFragment");
        View comment = row(comments, R.id.rv_forum_comments, 0);
        assertTrue(texts(comment).contains("با کارهای قبلی‌ام مشتری پیدا کردم."));
        CheckBox presentable = view(comment, R.id.cb_forum_comment_item_presentable);
        assertTrue(presentable.isChecked());
        click(presentable);
        settle();
        assertEquals(false, row("events", 3).get("confirm"));
        assertFalse(((CheckBox) view(row(comments, R.id.rv_forum_comments, 0), R.id.cb_forum_comment_item_presentable)).isChecked());
        click(view(comments, R.id.iv_forum_comments_back));
        click(view(forums, R.id.iv_user_forums_back));

        // freelance ad: reply to a comment
        DialogFragment ads = openMyAds(main, 1, "UserFreelanceAdsFragment");
        click(view(popup(view(row(ads, R.id.rv_user_freelance_ads, 0), R.id.iv_user_freelance_ads_more)), R.id.tv_popup_freelanceAd_action_comments));
        comments = shown(main, "FreelanceAdCommentsFragment");
        comment = row(comments, R.id.rv_freelance_ad_comments, 0);
        assertTrue(texts(comment).contains("کار شما عالی است"));
        ((EditText) view(comment, R.id.et_freelance_ad_comment_item_reply)).setText("ممنون، در خدمتم");
        click(view(comment, R.id.bt_freelance_ad_comment_item_submit));
        settle();
        assertEquals("پاسخ شما ثبت شد.", latestToast());
        assertEquals("ممنون، در خدمتم", row("events", 175).get("data_comment"));
        comments.dismiss();
        ads.dismiss();

        // my own comment on the forum links a bookmarked page and a web page: its links open them; the first comment has none
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 0);
        DialogFragment forum = openCard(main, "گفتگوی عمومی", "ForumShowDF");
        assertFalse(texts(view(forum, R.id.rv_forum_show_comments)).contains("با کارهای قبلی‌ام مشتری پیدا کردم.")); // unticked: no longer shown to visitors
        click(view(forum, R.id.bt_forum_show_choose_linked_page));
        waitUntil("bookmark picker", () -> dialog(main, "ForumShowDF") != forum); // shown under the forum's tag
        click(view(row(view(dialog(main, "ForumShowDF"), R.id.rv_user_bookmark), "طرح گرافیکی"), R.id.cv_user_bookmarks_item));
        ((EditText) view(forum, R.id.et_forum_show_web)).setText("https://example.org/design");
        ((EditText) view(forum, R.id.et_forum_show_comment)).setText("این طرح را ببینید");
        click(view(forum, R.id.bt_forum_show_comment_submit));
        settle();
        click(view(sheet(), R.id.bt_bs_positive));
        forum.dismiss();
        click(view(main, R.id.iv_back));
        click(view(popup(view(row(openMyAds(main, 6, "UserForumsFragment"), R.id.rv_user_forums, 0), R.id.iv_user_forums_more)), R.id.tv_popup_forum_action_comments));
        RecyclerView list = view(shown(main, "ForumCommentsFragment"), R.id.rv_forum_comments);
        assertTrue(texts(row(list, "این طرح را ببینید")).contains("علی رضایی")); // its commenter
        click(view(row(list, "این طرح را ببینید"), R.id.bt_forum_comment_internal_link));
        DialogFragment linked = shown(main, "AssetShowDF");
        assertEquals("2", linked.getArguments().getString("asset_id"));
        linked.dismiss();
        click(view(row(list, "این طرح را ببینید"), R.id.bt_forum_comment_external_link));
        assertEquals("https://example.org/design", shown(main, "WebViewFragment").getArguments().getString("webUrl"));
        dialog(main, "WebViewFragment").dismiss();
        click(view(row(list, "با کارهای قبلی‌ام مشتری پیدا کردم."), R.id.bt_forum_comment_internal_link));
        settle();
        assertEquals(main.getString(R.string.no_internal_link), text(sheet(), R.id.tv_bs_message));
    }

    @Test
    public void addAndRemovePresentFile() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 2, "UserProjectsFragment");
        View row = row(list, R.id.rv_user_projects, 0);
        assertFalse(view(row, R.id.iv_user_projects_has_video).isShown());
        click(view(popup(view(row, R.id.iv_user_projects_more)), R.id.tv_popup_project_action_add_present));
        DialogFragment present = waitForDialog(main, "AddPresentDF");

        // a text file is refused with the app's type warning
        click(view(present, R.id.bt_add_present_choose_file));
        pickFile(main, "notes.txt", new byte[2048]);
        assertTrue(sheetText().contains(main.getString(R.string.warning_file_type)));
        click(view(sheet(), R.id.bt_bs_positive));
        assertFalse(view(present, R.id.bt_add_present_payment).isShown());

        // an mp4: pay, then the file is uploaded to the project
        click(view(present, R.id.bt_add_present_choose_file));
        pickFile(main, "clip.mp4", new byte[2048]);
        click(view(present, R.id.bt_add_present_payment));
        settle();
        String track = gateway(main, true);
        assertEquals("present_file", row("accounting", "track_id", track).get("subject_operation"));
        waitUntil("upload done", () -> dialog(main, "AddPresentDF") == null);
        settle();
        assertTrue(String.valueOf(row("projects", 1).get("present_file")).endsWith("clip.mp4"));
        row = row(list, R.id.rv_user_projects, 0);
        assertTrue(view(row, R.id.iv_user_projects_has_video).isShown());

        // remove it again after the warning sheet
        click(view(popup(view(row, R.id.iv_user_projects_more)), R.id.tv_popup_project_action_remove_present));
        assertTrue(sheetText().contains(main.getString(R.string.delete_present_warning_header)));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("-1", row("projects", 1).get("present_file"));
        assertFalse(view(row(list, R.id.rv_user_projects, 0), R.id.iv_user_projects_has_video).isShown());

        // my profile's present file: shown the preference's 30 days after its upload; a paid recharge adds 30 to the running term
        list.dismiss();
        drawer(main, 0, 3);
        DialogFragment profile = shown(main, "ProfileDF");
        click(view(profile, R.id.bt_profile_add_present));
        click(view(sheet(), R.id.bt_bs_positive));
        present = waitForDialog(main, "AddPresentDF");
        click(view(present, R.id.bt_add_present_choose_file));
        pickFile(main, "intro.mp4", new byte[2048]);
        click(view(present, R.id.bt_add_present_payment));
        settle();
        gateway(main, true);
        waitUntil("upload done", () -> dialog(main, "AddPresentDF") == null);
        settle();
        assertEquals("۳۰", text(profile, R.id.tv_profile_present_file_remaining_days));
        click(view(profile, R.id.cp_profile_present_file_recharge));
        click(view(shown(main, "MyInvoiceBS"), R.id.bt_bsi_positive));
        gateway(main, true);
        settle();
        assertEquals("۶۰", text(profile, R.id.tv_profile_present_file_remaining_days));
    }

    @Test
    public void addAndRemoveSticker() {
        MainActivity main = signIn(start(() -> { // a second sticker category, with one sticker
            StandInServer.add("sticker_categories", Map.of("id", 2, "sticker_category", "مناسبتی", "sticker_category_code", "2"));
            StandInServer.add("stickers", Map.of("id", 3, "sticker_code", "3", "sticker_category_code", "2", "text", "نوروز",
                    "image_right", "-1", "image_left", "-1", "price", 3000));
        }), "09120000021");
        DialogFragment list = openMyAds(main, 5, "UserNeedsFragment");
        View row = row(list, R.id.rv_user_needs, 0);
        assertFalse(view(row, R.id.cv_user_needs_sticker_container).isShown());
        click(view(popup(view(row, R.id.iv_user_needs_more)), R.id.tv_popup_need_action_add_sticker));
        DialogFragment sticker = shown(main, "AddPresentDF");
        assertFalse(view(sticker, R.id.bt_add_sticker_payment).isShown());

        // the bank: one category tapped, then the other before the first one's stickers have come: only the second one's are listed
        click(view(sticker, R.id.bt_add_sticker_more));
        DialogFragment bank = shown(main, "StickerBankDF");
        ViewGroup chips = (ViewGroup) ((ViewGroup) view(bank, R.id.ll_sticker_bank_categories_container)).getChildAt(0);
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        settle();
        assertEquals(1, ((RecyclerView) view(bank, R.id.rv_sticker_bank)).getAdapter().getItemCount());
        assertEquals("نوروز", text(row(bank, R.id.rv_sticker_bank, 0), R.id.tv_sticker_bank_item_text));
        click(view(bank, R.id.iv_sticker_bank_back));

        // choose the bank's "ویژه" sticker, pay for it, and it is set on the need
        click(view(row(sticker, R.id.rv_add_sticker, 0), R.id.cv_sticker_item));
        assertEquals("ویژه", text(sticker, R.id.tv_add_sticker_sticker_text));
        String back = Integer.toHexString(((ColorDrawable) view(sticker, R.id.v_add_sticker_select_back_color).getBackground()).getColor());
        click(view(sticker, R.id.ll_add_sticker_select_back_color)); // a colour tapped in the picker, then "leave": the sticker's own is kept
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        click(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(view(sticker, R.id.bt_add_sticker_payment));
        settle();
        String track = gateway(main, true);
        assertEquals("sticker", row("accounting", "track_id", track).get("subject_operation"));
        assertEquals("ویژه", row("needs", 1).get("sticker_text"));
        assertEquals(back, row("needs", 1).get("sticker_back_color"));
        row = row(list, R.id.rv_user_needs, 0);
        assertEquals("ویژه", text(row, R.id.tv_user_needs_sticker_text));

        // remove it after the warning sheet
        click(view(popup(view(row, R.id.iv_user_needs_more)), R.id.tv_popup_need_action_remove_sticker));
        assertTrue(sheetText().contains(main.getString(R.string.delete_sticker_warning_header)));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        assertEquals("-1", row("needs", 1).get("sticker_text"));
        assertFalse(view(row(list, R.id.rv_user_needs, 0), R.id.cv_user_needs_sticker_container).isShown());
    }

    /** The edit form of my hiring 1 (the list's second row), opened from its row's popup, shown. */
    private static DialogFragment editHiring(MainActivity main, DialogFragment list) {
        click(view(popup(view(row(list, R.id.rv_user_hirings, 1), R.id.iv_user_hirings_more)), R.id.tv_popup_hiring_action_edit));
        return shown(main, "HiringDF");
    }

    /** The hiring's form, its photo removed once shown and saved, the next request to api answered with status and body. */
    private static DialogFragment removePhotoAndSave(MainActivity main, DialogFragment list, String api, int status, String body) {
        DialogFragment edit = editHiring(main, list);
        waitUntil("the photo loaded", () -> view(edit, R.id.ll_hiring_delete_main_photo).isShown());
        click(view(edit, R.id.ll_hiring_delete_main_photo));
        StandInServer.answerNext(api, status, body);
        click(view(edit, R.id.bt_hiring_submit));
        settle();
        return edit;
    }

    /** The texts shown on the latest sheet, joined. */
    private static String sheetText() {
        return String.join("\n", texts(sheet()));
    }

    /** My blog posts searched, then closed (the spinner, then the list) before the results have come: they are dropped, the app goes on. */
    @Test
    public void myBlogPostsClosedBeforeTheyCome() {
        MainActivity main = startSignedIn("09120000021");
        DialogFragment list = openMyAds(main, 7, "UserBlogsFragment");
        view(list, R.id.iv_user_blogs_search).performClick();
        closeBeforeReply(main, "UserBlogsFragment", "MyProgressBar");
        assertNull(dialog(main, "UserBlogsFragment"));
        settle();
        assertNull(dialog(main, null));
    }
}
