package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Registering ads through the wizard (drawer group 3 "register ads"), within and past the ad quota, and writing a blog post. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends AppHarness {
    /** A company under its ad quota registers a project for free; a GIF photo is refused with the app's message. */
    @Test
    public void registerProject() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 3, 2);
        DialogFragment essential = waitForDialog(main, "ProjectEssentialDF");
        View submit = view(essential, R.id.bt_project_essential_submit);
        click(((DialogSpinnerView) view(essential, R.id.dsv_project_essential_freelance)).getDsvEtContent());
        freelance(main, 0, 0);
        type(essential, R.id.etv_project_essential_introduction, "طراحی فروشگاه اینترنتی");
        assertFalse("Submit waits for a budget or the no-budget box", submit.isShown());
        CheckBox noBudget = ((EditTextView) view(essential, R.id.etv_project_essential_budget)).getEtvCbCheck();
        click(noBudget); // ticked, the box stays on screen to be unticked; the budget typed then is the one stored
        assertTrue("the ticked no-budget box is still shown", noBudget.isShown());
        click(noBudget);
        type(essential, R.id.etv_project_essential_budget, "5000");
        click(submit);

        DialogFragment further = waitForDialog(main, "ProjectFurtherDF");
        photo(main, further, R.id.ll_project_further_delete_main_photo, R.id.ll_project_further_change_main_photo);
        type(further, R.id.etv_project_further_description, "یک فروشگاه با درگاه پرداخت");
        click(view(further, R.id.bt_project_further_submit));
        click(view(waitForDialog(main, "ProjectPresentDF"), R.id.bt_project_present_submit));
        DialogFragment stickers = waitForDialog(main, "ProjectStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_project_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_project_sticker_submit));
        DialogFragment invoice = waitForDialog(main, "ProjectInvoiceDF");
        assertFalse("free: nothing to pay", view(invoice, R.id.bt_project_invoice_payment).isShown());
        click(view(invoice, R.id.bt_project_invoice_update_data));
        settle();

        assertEquals(main.getString(R.string.page_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> project = last("projects");
        assertEquals("طراحی فروشگاه اینترنتی", project.get("introduction"));
        assertEquals("50000", String.valueOf(project.get("budget")));
        assertEquals("22", String.valueOf(project.get("user_id")));
        assertEquals("true", String.valueOf(project.get("is_free")));
        assertEquals("showing", project.get("status"));
        assertTrue(String.valueOf(project.get("main_photo")).endsWith(".png"));
        DialogFragment review = newAd("طراحی فروشگاه اینترنتی", "ProjectShowDF");
        click(view(review, R.id.iv_project_show_menu));
        waitUntil("unapprove offered", () -> view(review, R.id.fab_project_show_un_approve).isShown());
    }

    /**
     * A user whose ads fill the quota continues with a paid registration,
     * links a portfolio; the unpaid gateway ends the first try, the paid one registers the ad.
     */
    @Test
    public void registerFreelanceAdPastQuota() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 3, 1);
        assertEquals(main.getString(R.string.ads_count_warning_message), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_negative));
        DialogFragment essential = waitForDialog(main, "FreelanceAdEssentialDF");
        click(((DialogSpinnerView) view(essential, R.id.dsv_freelance_ad_essential_freelance)).getDsvEtContent());
        freelance(main, 0, 0);
        type(essential, R.id.etv_freelance_ad_essential_introduction, "طراحی لوگو و هویت بصری");
        click(view(essential, R.id.bt_freelance_ad_essential_submit));
        click(view(waitForDialog(main, "FreelanceAdFurtherDF"), R.id.bt_freelance_ad_further_submit));
        click(view(waitForDialog(main, "FreelanceAdPresentDF"), R.id.bt_freelance_ad_present_submit));
        DialogFragment stickers = waitForDialog(main, "FreelanceAdStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_freelance_ad_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_freelance_ad_sticker_submit));
        DialogFragment portfolio = waitForDialog(main, "FreelanceAdPortfolioDF");
        click(view(portfolio, R.id.bt_freelance_ad_portfolio_choose_linked_page));
        DialogFragment portfolios = shown(main, "userPortfolioDF");
        click(view(row(portfolios, R.id.rv_user_portfolio, 0), R.id.cv_user_portfolios_item));
        assertEquals("عکس طبیعت", text(portfolio, R.id.tv_freelance_ad_portfolio_linked_page_introduction));
        click(view(portfolio, R.id.bt_freelance_ad_portfolio_submit));

        DialogFragment invoice = waitForDialog(main, "FreelanceAdInvoiceDF");
        int ads = StandInServer.rows("freelanceAds").size();
        click(view(invoice, R.id.bt_freelance_ad_invoice_payment));
        gateway(main, false);
        assertEquals(main.getString(R.string.action_failed), text(sheet(R.id.tv_bs_message), R.id.tv_bs_message));
        assertEquals(ads, StandInServer.rows("freelanceAds").size());
        click(view(sheet(R.id.bt_bs_positive), R.id.bt_bs_positive));
        click(view(invoice, R.id.bt_freelance_ad_invoice_payment));
        String track = gateway(main, true);

        assertEquals(main.getString(R.string.page_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> ad = last("freelanceAds");
        assertEquals("طراحی لوگو و هویت بصری", ad.get("introduction"));
        assertEquals("21", String.valueOf(ad.get("user_id")));
        assertEquals("false", String.valueOf(ad.get("is_free")));
        assertEquals("1", String.valueOf(ad.get("portfolio_id")));
        assertEquals(track, String.valueOf(ad.get("track_id")));
        assertEquals("freelance_ads", last("accounting").get("subject"));
    }

    /** A company registers a hiring ad: freelance, province → city, hiring type, gender and age range; when the phone turns at the invoice each choice keeps its own text. */
    @Test
    public void registerHiring() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 3, 3);
        DialogFragment essential = shown(main, "HiringEssentialDF");
        View submit = view(essential, R.id.bt_hiring_essential_submit);
        click(((DialogSpinnerView) view(essential, R.id.dsv_hiring_essential_freelance)).getDsvEtContent());
        freelance(main, 1, 0);
        type(essential, R.id.etv_hiring_essential_introduction, "استخدام برنامه‌نویس اندروید");
        click(((DialogSpinnerView) view(essential, R.id.dsv_hiring_essential_city)).getDsvEtContent());
        item(waitForDialog(main, "editHiringFragment"), R.id.lv_provinces, 1);
        item(waitForDialog(main, "editCityFragment"), R.id.lv_cities, 0);
        click(((DialogSpinnerView) view(essential, R.id.dsv_hiring_essential_type)).getDsvEtContent());
        item(waitForDialog(main, "editHiringFragment"), R.id.lv_hiring_types, 1);
        click(view(essential, R.id.cb_hiring_essential_gender_female));
        touch(view(essential, R.id.tv_hiring_essential_age_lower));
        touch(view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_popup_lower_ages_20));
        assertFalse("Submit waits for the upper age", submit.isShown());
        touch(view(essential, R.id.tv_hiring_essential_age_upper));
        touch(view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_popup_upper_ages_40));
        click(submit);
        click(view(waitForDialog(main, "HiringFurtherDF"), R.id.bt_hiring_further_submit));
        click(view(waitForDialog(main, "HiringPresentDF"), R.id.bt_hiring_present_submit));
        DialogFragment stickers = waitForDialog(main, "HiringStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_hiring_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_hiring_sticker_submit));
        waitForDialog(main, "HiringInvoiceDF");
        main = rotate(main); // the phone turns: each choice of the essentials keeps its own text
        essential = waitForDialog(main, "HiringEssentialDF");
        assertEquals(List.of("اندروید", "اصفهان", "پاره وقت"), List.of(dsvText(essential, R.id.dsv_hiring_essential_freelance), dsvText(essential, R.id.dsv_hiring_essential_city), dsvText(essential, R.id.dsv_hiring_essential_type)));
        click(view(waitForDialog(main, "HiringInvoiceDF"), R.id.bt_hiring_invoice_update_data));
        settle();

        assertEquals(main.getString(R.string.page_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> hiring = last("hirings");
        assertEquals("استخدام برنامه‌نویس اندروید", hiring.get("introduction"));
        assertEquals("22", String.valueOf(hiring.get("user_id")));
        assertEquals("2", String.valueOf(hiring.get("freelance_id")));
        assertEquals("2", String.valueOf(hiring.get("job_city_code")));
        assertEquals("2", String.valueOf(hiring.get("hiring_type_code")));
        assertEquals("[2]", String.valueOf(hiring.get("employee_gender_code")));
        assertEquals("20", String.valueOf(hiring.get("employee_age_lower")));
        assertEquals("40", String.valueOf(hiring.get("employee_age_upper")));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(dialog(main, "HiringInvoiceDF"), R.id.bt_hiring_invoice_preview)); // names of the codes posted
        DialogFragment show = shown(main, "HiringShowDF");
        assertEquals("اصفهان", text(show, R.id.tv_hiring_show_city));
        assertEquals("پاره وقت", text(show, R.id.tv_hiring_show_type));
    }

    /** A charity registers a need of the type it picks by name, with no budget (Submit waits until a budget is given or the no-budget box is ticked); when the phone turns at the stickers every step comes back. */
    @Test
    public void registerNeed() {
        MainActivity main = startSignedIn("09120000023");
        drawer(main, 3, 6);
        DialogFragment essential = waitForDialog(main, "NeedDF");
        View submit = view(essential, R.id.bt_need_essential_submit);
        DialogSpinnerView assetType = view(essential, R.id.dsv_need_essential_asset_type);
        click(assetType.getDsvEtContent());
        DialogFragment types = shown(main, "editAssetType"); // the picker names each type; the one chosen is written in the form
        assertEquals(List.of("تصویر", "صوت"), texts(view(types, R.id.lv_asset_types)));
        item(types, R.id.lv_asset_types, 1);
        assertEquals("صوت", assetType.getDsvEtContent().getText().toString());
        type(essential, R.id.etv_need_essential_introduction, "نیاز به موسیقی متن");
        assertFalse("Submit waits for a budget or the no-budget box", submit.isShown());
        CheckBox noBudget = ((EditTextView) view(essential, R.id.etv_need_essential_budget)).getEtvCbCheck();
        click(noBudget); // ticked, the box stays on screen; unticked, Submit waits for a budget again
        assertTrue("the ticked no-budget box is still shown", noBudget.isShown());
        click(noBudget);
        assertFalse("unticked: Submit waits for a budget", submit.isShown());
        click(noBudget);
        click(submit);
        type(waitForDialog(main, "NeedFurtherDF"), R.id.etv_need_further_description, "برای یک فیلم کوتاه");
        click(view(waitForDialog(main, "NeedFurtherDF"), R.id.bt_need_further_submit));
        click(view(waitForDialog(main, "NeedPresentDF"), R.id.bt_need_present_submit));
        waitForDialog(main, "NeedStickerDF");
        main = rotate(main); // the phone turns at the stickers: each step comes back and the need is registered as given
        DialogFragment stickers = waitForDialog(main, "NeedStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_need_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_need_sticker_submit));
        click(view(waitForDialog(main, "NeedInvoiceDF"), R.id.bt_need_invoice_update_data));
        settle();

        assertEquals(main.getString(R.string.page_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> need = last("needs");
        assertEquals("نیاز به موسیقی متن", need.get("introduction"));
        assertEquals("برای یک فیلم کوتاه", need.get("description"));
        assertEquals("23", String.valueOf(need.get("user_id")));
        assertEquals("2", String.valueOf(need.get("asset_type_code")));
        assertEquals("-1", String.valueOf(need.get("budget")));
    }

    /** A company opens a discussion hall: category, title and description. */
    @Test
    public void registerForum() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 3, 7);
        DialogFragment essential = waitForDialog(main, "ForumDF");
        click(((DialogSpinnerView) view(essential, R.id.dsv_forum_essential_category)).getDsvEtContent());
        item(waitForDialog(main, "ForumCategoryDF"), R.id.lv_forum_categories, 1);
        type(essential, R.id.etv_forum_essential_introduction, "تجربه‌های برنامه‌نویسی");
        type(essential, R.id.etv_forum_essential_description, "از پروژه‌هایتان بگویید");
        click(view(essential, R.id.bt_forum_essential_submit));
        click(view(waitForDialog(main, "ForumFurtherDF"), R.id.bt_forum_further_submit));
        click(view(waitForDialog(main, "ForumPresentDF"), R.id.bt_forum_present_submit));
        DialogFragment stickers = waitForDialog(main, "ForumStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_forum_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_forum_sticker_submit));
        click(view(waitForDialog(main, "ForumInvoiceDF"), R.id.bt_forum_invoice_update_data));
        assertEquals(main.getString(R.string.forum_invoice_update_data_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();

        assertEquals(main.getString(R.string.forum_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> forum = last("forums");
        assertEquals("تجربه‌های برنامه‌نویسی", forum.get("introduction"));
        assertEquals("از پروژه‌هایتان بگویید", forum.get("description"));
        assertEquals("22", String.valueOf(forum.get("user_id")));
        assertEquals("2", String.valueOf(forum.get("category_id")));
        click(view(sheet(), R.id.bt_bs_positive)); // the halls of all groups: the new one, not user 24's unapproved one
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 2);
        RecyclerView halls = view(main, R.id.rv_main_list);
        waitUntil("all halls", () -> repliesArrived() && halls.getAdapter() != null && texts(halls).contains("تجربه‌های برنامه‌نویسی"));
        assertFalse(texts(halls).contains("پرسش"));
    }

    /**
     * A company with an approved market puts an image up for sale; a file that does not match
     * the chosen asset type is refused with the app's message; a bigger file costs more; when the phone turns the invoice
     * keeps its total and each essential field its own text; the storage cost is paid at the gateway;
     * the asset's page shows the uploaded file's size.
     */
    @Test
    public void registerAssetForSale() {
        MainActivity main = startSignedIn("09120000022");
        drawer(main, 3, 4);
        DialogFragment essential = waitForDialog(main, "AssetEssentialDF");
        click(view(essential, R.id.bt_asset_essential_choose_file));
        pickFile(main, "sunset.png", PNG);
        settle();
        String cost = text(essential, R.id.tv_asset_essential_size_cost);
        click(view(essential, R.id.bt_asset_essential_choose_file)); // a bigger file costs more
        pickFile(main, "sunset.png", Arrays.copyOf(PNG, 3 << 20));
        settle();
        assertTrue(cost, toman(text(essential, R.id.tv_asset_essential_size_cost)) > toman(cost));
        click(((DialogSpinnerView) view(essential, R.id.dsv_asset_essential_type)).getDsvEtContent());
        item(waitForDialog(main, "editAssetType"), R.id.lv_asset_types, 1);
        type(essential, R.id.etv_asset_essential_price, "5000");
        type(essential, R.id.etv_asset_essential_introduction, "غروب دریا");
        click(view(essential, R.id.bt_asset_essential_submit));
        assertTrue(text(sheet(), R.id.tv_bs_message).startsWith(main.getString(R.string.asset_type_no_match_warning_message_line_1)));
        click(view(sheet(), R.id.bt_bs_positive));
        click(((DialogSpinnerView) view(essential, R.id.dsv_asset_essential_type)).getDsvEtContent());
        item(waitForDialog(main, "editAssetType"), R.id.lv_asset_types, 0);
        click(view(essential, R.id.bt_asset_essential_submit));

        DialogFragment further = waitForDialog(main, "AssetFurtherDF");
        type(further, R.id.etv_asset_further_slogan, "آرامش");
        click(view(further, R.id.bt_asset_further_submit));
        click(view(waitForDialog(main, "AssetPresentDF"), R.id.bt_asset_present_submit));
        click(view(waitForDialog(main, "AssetStickerDF"), R.id.bt_asset_sticker_submit));
        DialogFragment invoice = waitForDialog(main, "AssetInvoiceDF");
        String total = text(invoice, R.id.tv_asset_invoice_total_price);
        main = rotate(main); // the phone turns: the invoice comes back with the same total, each essential field with its own text
        invoice = waitForDialog(main, "AssetInvoiceDF");
        assertEquals(total, text(invoice, R.id.tv_asset_invoice_total_price));
        essential = waitForDialog(main, "AssetEssentialDF");
        assertEquals("5,000", ((EditTextView) view(essential, R.id.etv_asset_essential_price)).getEtvEtContent().getText().toString());
        assertEquals("غروب دریا", ((EditTextView) view(essential, R.id.etv_asset_essential_introduction)).getEtvEtContent().getText().toString());
        click(view(invoice, R.id.bt_asset_invoice_payment));
        String track = gateway(main, true);
        String header = main.getString(R.string.page_creating_succeeded_header);
        waitUntil("main file uploaded, asset registered", () -> sheet() != null && header.equals(text(sheet(), R.id.tv_bs_header)));
        settle();

        Map<String, Object> asset = last("assets");
        assertEquals("غروب دریا", asset.get("introduction"));
        assertEquals("آرامش", asset.get("slogan"));
        assertEquals("22", String.valueOf(asset.get("user_id")));
        assertEquals("50000", String.valueOf(asset.get("price")));
        assertEquals("1", String.valueOf(asset.get("asset_type_code")));
        assertEquals(track, String.valueOf(asset.get("track_id")));
        assertTrue(String.valueOf(asset.get("main_file")).endsWith(".png"));
        assertEquals("showing", asset.get("status"));
        click(view(main, R.id.fab_asset));
        DialogFragment page = openCard(main, "غروب دریا", "AssetShowDF");
        String[] size = MyConvertors.getReadableByteUnitFa(3 << 20);
        assertEquals(size[0] + " " + size[1], text(page, R.id.tv_asset_show_file_size) + " " + text(page, R.id.tv_asset_show_file_size_unit));
        newAd("غروب دریا", "AssetShowDF");
    }

    /**
     * A company with an approved market starts an asset campaign: plan (bonus prepayment),
     * essentials, further steps (the phone turns at the photo step and every step comes back), pays the bonus at the gateway, then finds it in its campaigns list with its whole term left and its
     * page's owner label not "خیریه" and its current bonus the plan's bonus min; the public list leaves it out in editing and once
     * she deletes it (her list shows it deleted); once licensed its row asks the plan's bonus
     * prepayment. A charity's new campaign has its whole showing term left; at the app's limits its next one is refused with the
     * pending warning (the new one in editing), then, once that one joins, the showing warning.
     */
    @Test
    public void registerCampaign() {
        MainActivity main = signIn(start(() -> row("app_preferences", 1).put("campaign_show_expiring_days", 45)), "09120000022");
        drawer(main, 3, 0);
        assertEquals(main.getString(R.string.choose_campaign_type_header), text(sheet(), R.id.tv_bs_ch_yn_message));
        assertEquals(main.getString(R.string.asset_campaign), text(sheet(), R.id.rb_bs_ch_yn_choice_3));
        click(view(sheet(), R.id.rb_bs_ch_yn_choice_3));
        DialogFragment plan = waitForDialog(main, "CampaignPlanDF"); // its bonus min, and the prepayment: that min, the fee and its VAT
        ((android.widget.SeekBar) view(plan, R.id.sb_campaign_plan_bonus)).setProgress(5000000); // one step above the stored minimum (1,000) per winner
        assertEquals(MyConvertors.enToFa(String.format("%,d", 5001000 / 10)), text(plan, R.id.tv_campaign_plan_bonus_max_per_winner));
        String bonusMin = text(plan, R.id.tv_campaign_plan_bonus_min), prepayment = text(plan, R.id.tv_campaign_plan_bonus_payment);
        click(view(plan, R.id.bt_campaign_plan_submit));
        DialogFragment essential = waitForDialog(main, "CampaignEssentialDF");
        View submit = view(essential, R.id.bt_campaign_essential_submit);
        click(((DialogSpinnerView) view(essential, R.id.dsv_campaign_essential_asset_type)).getDsvEtContent());
        item(waitForDialog(main, "editAssetType"), R.id.lv_asset_types, 0);
        type(essential, R.id.etv_campaign_essential_introduction, "پویش عکس شهر");
        assertFalse("Submit waits for a description", submit.isShown());
        type(essential, R.id.etv_campaign_essential_description, "بهترین عکس‌های شهر را بفرستید");
        click(submit);
        waitForDialog(main, "CampaignFurtherDF");
        main = rotate(main); // the phone turns at the photo step: the steps come back and the campaign goes on as given
        click(view(waitForDialog(main, "CampaignFurtherDF"), R.id.bt_campaign_further_submit));
        click(view(waitForDialog(main, "CampaignPresentDF"), R.id.bt_campaign_present_submit));
        DialogFragment stickers = waitForDialog(main, "CampaignStickerDF"); // a category chip tapped, no sticker chosen: the invoice opens without one
        click(((ViewGroup) ((ViewGroup) view(stickers, R.id.ll_campaign_sticker_categories_container)).getChildAt(0)).getChildAt(0));
        click(view(stickers, R.id.bt_campaign_sticker_submit));
        DialogFragment invoice = waitForDialog(main, "CampaignInvoiceDF");
        click(view(invoice, R.id.bt_campaign_invoice_payment));
        String track = gateway(main, true);

        assertEquals(main.getString(R.string.campaign_page_creating_succeeded_header), text(sheet(), R.id.tv_bs_header));
        Map<String, Object> campaign = last("campaigns");
        assertEquals("پویش عکس شهر", campaign.get("introduction"));
        assertEquals("22", String.valueOf(campaign.get("user_id")));
        assertEquals("2", String.valueOf(campaign.get("campaign_type_code")));
        assertEquals(track, String.valueOf(campaign.get("track_id")));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(invoice, R.id.bt_campaign_invoice_preview));
        DialogFragment mine = shown(main, "UserCampaignsFragment");
        View row = row(mine, R.id.rv_user_campaigns, 0);
        assertTrue(texts(row).contains("پویش عکس شهر"));
        assertEquals("در حال ویرایش", text(row, R.id.cp_user_campaigns_status_campaign)); // before its licence request
        assertFalse(view(row, R.id.bt_user_campaigns_bonus_payment).isShown());
        assertEquals("فروش کالا", campaignShown(main, row, R.id.cp_campaign_show_class)); // its class, by the type it was posted with
        assertEquals(MyConvertors.enToFa("30"), campaignShown(main, row, R.id.tv_campaign_show_remaining_days)); // its whole term (campaign_expiring_days)
        click(view(popup(view(row, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_limited_preview));
        DialogFragment show = shown(main, "CampaignShowFragment"); // its owner's label says what it opens, not "خیریه"
        assertEquals(List.of("سازنده کمپین"), texts(view(show, R.id.ll_campaign_show_charity)));
        assertEquals(bonusMin, text(show, R.id.tv_campaign_show_bonus_per_winner_current) + " " + main.getString(R.string.toman)); // its current bonus: the min posted
        show.dismiss(); // the public campaigns list (hers too) leaves it out until its licence is granted
        notListed(main, R.id.fab_campaign, "پویش شکار جایزه", "پویش عکس شهر");
        // she deletes it (its popup's hide, confirmed): her list shows it deleted, the public list still leaves it out
        click(view(popup(view(row(mine, R.id.rv_user_campaigns, 0), R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_hide));
        click(view(sheet(), R.id.bt_bs_positive));
        assertEquals("حذف شده", text(row(mine, R.id.rv_user_campaigns, 0), R.id.cp_user_campaigns_status_campaign));
        notListed(main, R.id.fab_campaign, "پویش شکار جایزه", "پویش عکس شهر");
        campaign.put("status", "bonus_payment"); // its licence granted (the evaluator's decision, as in StaffToolsJobsTest.evaluateCampaignLicence): its row asks the plan's prepayment
        assertEquals(main.getString(R.string.campaign_bonus_payment_message_1) + " " + prepayment + "\n" + main.getString(R.string.campaign_bonus_payment_message_2),
                text(row(openMyAds(main, 0, "UserCampaignsFragment"), R.id.rv_user_campaigns, 0), R.id.tv_user_campaigns_bonus_payment_message));

        row("app_preferences", 1).putAll(Map.of("max_sync_showing_campaigns_allowed", 2, "max_sync_pending_campaigns_allowed", 1)); // the charity's next launch
        MainActivity charity = signIn(startOtherPhone(), "09120000023"); // a charity with its approved market passes the market gate
        drawer(charity, 3, 0);
        essential = waitForDialog(charity, "CampaignEssentialDF"); // its asset type is set
        type(essential, R.id.etv_campaign_essential_introduction, "پویش کتاب برای روستا");
        type(essential, R.id.etv_campaign_essential_description, "کتاب بفروشید تا کتابخانه بسازیم");
        type(essential, R.id.etv_campaign_essential_target_sale_amount, "50000"); // typed last, it still brings up the submit
        click(view(essential, R.id.bt_campaign_essential_submit));
        click(view(waitForDialog(charity, "CampaignFurtherDF"), R.id.bt_campaign_further_submit));
        click(view(waitForDialog(charity, "CampaignPresentDF"), R.id.bt_campaign_present_submit));
        click(view(waitForDialog(charity, "CampaignStickerDF"), R.id.bt_campaign_sticker_submit));
        invoice = waitForDialog(charity, "CampaignInvoiceDF");
        click(view(invoice, R.id.bt_campaign_invoice_payment));
        gateway(charity, true);
        assertEquals("1", String.valueOf(last("campaigns").get("campaign_type_code")));
        click(view(sheet(R.id.bt_bs_positive), R.id.bt_bs_positive));
        click(view(invoice, R.id.bt_campaign_invoice_preview));
        row = row(shown(charity, "UserCampaignsFragment"), R.id.rv_user_campaigns, 0);
        assertTrue(texts(row).contains("پویش کتاب برای روستا"));
        assertEquals("خیریه", campaignShown(charity, row, R.id.cp_campaign_show_class)); // shown as a charity's campaign (its target sale, not a bonus)
        assertEquals(MyConvertors.enToFa("45"), campaignShown(charity, row, R.id.tv_campaign_show_remaining_days)); // its whole showing term
        drawer(charity, 3, 0); // its new campaign in editing reaches the pending limit (1)
        assertEquals(charity.getString(R.string.campaign_pending_count_warning_header), text(sheet(), R.id.tv_bs_header));
        click(view(sheet(), R.id.bt_bs_positive));
        last("campaigns").put("status", "joining"); // once licensed, with its joining campaign 1 it reaches the showing limit (2)
        drawer(charity, 3, 0);
        assertEquals(charity.getString(R.string.campaign_showing_count_warning_header), text(sheet(), R.id.tv_bs_header));
    }

    /** A user writes a blog post (the subject is required, with the app's alert), adds a paragraph and a topic node, and a FAQ topic that then lists it; her posts show its subject and her name. */
    @Test
    public void writeBlogPost() {
        MainActivity main = startSignedIn("09120000021");
        drawer(main, 3, 8);
        DialogFragment blog = waitForDialog(main, "BlogDF");
        type(blog, R.id.etv_blog_introduction, "سفر به کویر");
        click(view(blog, R.id.bt_blog_submit));
        DialogSpinnerView subject = view(blog, R.id.dsv_blog_subject);
        assertEquals("لطفا دسته بندی را انتخاب کنید.", subject.getDsvTvAlert().getText().toString());
        click(subject.getDsvEtContent());
        item(waitForDialog(main, "editBlogSubject"), R.id.lv_blog_subjects, 1);
        type(blog, R.id.etv_blog_description, "شب‌های پرستاره");
        click(view(blog, R.id.cb_blog_show_in_ads));
        click(view(blog, R.id.cb_blog_show_in_web));
        click(view(blog, R.id.bt_blog_submit));
        settle();
        assertEquals(main.getString(R.string.register_done), latestToast());
        Map<String, Object> post = last("blogs");
        assertEquals("سفر به کویر", post.get("introduction"));
        assertEquals("شب‌های پرستاره", post.get("description"));
        assertEquals("2", String.valueOf(post.get("blog_subject_code")));
        assertEquals("21", String.valueOf(post.get("user_id")));
        String blogId = String.valueOf(post.get("id"));

        click(view(blog, R.id.fab_blog_paragraphs));
        DialogFragment paragraphs = shown(main, "BlogParagraphsDF");
        click(view(paragraphs, R.id.fab_blog_paragraphs_add_new));
        waitUntil("paragraph editor", () -> dialog(main, "BlogParagraphsDF") != paragraphs);
        DialogFragment paragraph = dialog(main, "BlogParagraphsDF");
        type(paragraph, R.id.etv_blog_paragraph_description, "آسمان کویر بی‌نظیر است.");
        click(view(paragraph, R.id.bt_blog_paragraph_submit));
        settle();
        Map<String, Object> p = last("blog_paragraphs");
        assertEquals(blogId, String.valueOf(p.get("blog_id")));
        assertEquals("آسمان کویر بی‌نظیر است.", p.get("description"));
        assertTrue(texts(row(paragraphs, R.id.rv_blog_paragraphs, 0)).toString().contains("آسمان کویر بی‌نظیر است."));
        click(view(paragraphs, R.id.iv_blog_paragraphs_back));

        click(view(blog, R.id.ll_blog_advanced_settings_more));
        DialogFragment nodes = shown(main, "BlogNodesDF");
        click(view(nodes, R.id.fab_blog_nodes_add_new));
        item(shown(main, "NodeCategoryDF"), R.id.lv_node_categories, 0);
        item(waitForDialog(main, "editNodeFragment"), R.id.lv_nodes, 0);
        settle();
        Map<String, Object> node = last("blog_node");
        assertEquals(blogId, String.valueOf(node.get("blog_id")));
        assertEquals("1", String.valueOf(node.get("node_id")));
        click(view(row(nodes, R.id.rv_blog_nodes, 0), R.id.iv_blog_node_item_delete)); // detached by the node's id
        settle();
        assertTrue(StandInServer.rows("blog_node").stream().noneMatch(r -> blogId.equals(String.valueOf(r.get("blog_id")))));
        click(view(nodes, R.id.fab_blog_nodes_add_new)); // attached to the FAQ's payment topic, which then lists it: its only post opens at once
        item(shown(main, "NodeCategoryDF"), R.id.lv_node_categories, 1);
        item(waitForDialog(main, "editNodeFragment"), R.id.lv_nodes, 0);
        settle();
        dialog(main, "BlogDF").dismiss();
        drawer(main, 11, 3);
        item(shown(main, "NodeDF"), R.id.lv_nodes, 0);
        DialogFragment faq = shown(main, "BlogShowDF");
        waitUntil("the topic's post", () -> texts(faq).contains("سفر به کویر"));
        faq.dismiss(); // the new post opens from the blog list
        click(view(main, R.id.fab_blog));
        DialogFragment show = openCard(main, "سفر به کویر", "BlogShowDF");
        waitUntil("post shown", () -> repliesArrived() && view(show, R.id.ll_blog_show).isShown());
        show.dismiss(); // my posts show it under its subject
        click(view(main, R.id.iv_back));
        drawer(main, 4, 7);
        View mine = row(view(shown(main, "UserBlogsFragment"), R.id.rv_user_blogs), "سفر به کویر");
        assertEquals("آموزش", text(mine, R.id.tv_user_blogs_item_subject));
        assertEquals("علی رضایی", text(mine, R.id.tv_user_blogs_item_user_name)); // and her as its author
        click(view(popup(view(mine, R.id.iv_user_blogs_more)), R.id.tv_popup_blog_action_edit)); // reopened, both boxes as she ticked them
        DialogFragment edit = shown(main, "blogFragment");
        assertTrue(((CheckBox) view(edit, R.id.cb_blog_show_in_ads)).isChecked() && ((CheckBox) view(edit, R.id.cb_blog_show_in_web)).isChecked());
    }

    // ------------------------------------------------------------------------------------------

    /** The new ad opened from the inspectors' new ads list (an inspector on another phone), where it waits, not yet approved. */
    private static DialogFragment newAd(String title, String tag) {
        MainActivity inspector = signIn(startOtherPhone(), "09120000052");
        drawer(inspector, 13, 5);
        return openCard(inspector, title, tag);
    }

    /** The text of a view (id) of the campaign of this my-campaigns row, in its limited preview. */
    private static String campaignShown(MainActivity main, View row, int id) {
        click(view(popup(view(row, R.id.ll_bt_user_campaigns_status_campaign)), R.id.tv_popup_campaign_action_campaign_limited_preview));
        DialogFragment show = shown(main, "CampaignShowFragment");
        String shown = text(show, id);
        show.dismiss();
        return shown;
    }

    /** The text shown in the DialogSpinnerView with this id. */
    private static String dsvText(DialogFragment in, int id) {
        return ((DialogSpinnerView) view(in, id)).getDsvEtContent().getText().toString();
    }

    /** The figure of a cost shown in toman. */
    private static long toman(String shown) {
        return Long.parseLong(MyConvertors.farToEng(shown).replaceAll("\\D", ""));
    }

    /** A finger down and up on the view (the age fields and their lists answer touches, not clicks). */
    private static void touch(View v) {
        waitUntil("shown: " + v, v::isShown);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the freelance category picker: the category row, then the freelance row. */
    private static void freelance(MainActivity main, int category, int freelance) {
        item(waitForDialog(main, "FreelanceDF"), R.id.lv_categories, category);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, freelance);
    }

    /** Further step: deletes the default photo, picks a GIF (refused with the app's message), then a PNG. */
    private static void photo(MainActivity main, DialogFragment further, int deleteId, int changeId) {
        click(view(further, deleteId));
        click(view(further, changeId));
        pick(main, "anim.gif");
        assertEquals(main.getString(R.string.warning_image_type), text(sheet(), R.id.tv_bs_message));
        click(view(sheet(), R.id.bt_bs_positive));
        click(view(further, changeId));
        pick(main, "photo.png");
        assertTrue(view(further, deleteId).isShown());
    }

    /** Answers the FishBun picker the fragment opened with an image of this name. */
    private static void pick(MainActivity main, String name) {
        shadowOf(main).receiveResult(started(main, "com.sangcomz.fishbun.PickerActivity"), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", new ArrayList<>(List.of(file(name, PNG)))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
