package ir.renrevex.main.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Main list: home grid, subject lists, categories, search, filter chips, market sort, hunting count. */
@RunWith(RobolectricTestRunner.class)
public class MainListJobsTest extends AppHarness {

    @Test
    public void browseNiceGuysGridAndOpenProfile() {
        MainActivity main = startSignedIn("09120000021");
        RecyclerView grid = view(main, R.id.rv_nice_guys);
        // only the users meeting the showcase conditions with charge left, newest first: not Ali (no charge), companies, charities or staff
        waitUntil("nice guys", () -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2 && repliesArrived());
        assertEquals(List.of("طراح بنر و تبلیغات", "آهنگساز و صداگذار"), texts(grid)); // each card its user's own introduction
        click(view(grid.getChildAt(1), R.id.cv_nice_guy));
        assertEquals("رضا کریمی", text(sheet(R.id.tv_name), R.id.tv_name));
        sheet().dismiss();
        click(view(grid.getChildAt(0), R.id.cv_nice_guy));
        Dialog sheet = sheet(R.id.tv_name);
        assertEquals("سارا نوری", text(sheet, R.id.tv_name));
        click(view(sheet, R.id.bt_profile));
        assertNotNull(waitForDialog(main, "ProfileShowDF"));

        // an inspector unapproves Sara from her tile: a visitor's grid and user list (and so its search) no longer show her
        MainActivity inspector = signIn(startOtherPhone(), "09120000052");
        click(view(((RecyclerView) view(inspector, R.id.rv_nice_guys)).getChildAt(0), R.id.cv_nice_guy));
        click(view(sheet(R.id.bt_profile), R.id.bt_profile));
        DialogFragment profile = shown(inspector, "ProfileShowDF");
        click(view(profile, R.id.iv_profile_show_menu));
        click(view(profile, R.id.fab_profile_show_un_approve));
        click(view(sheet(), R.id.bt_bs_positive));
        settle();
        MainActivity visitor = startOtherPhone();
        assertEquals(1, ((RecyclerView) view(visitor, R.id.rv_nice_guys)).getAdapter().getItemCount());
        click(view(visitor, R.id.fab_non_staff));
        RecyclerView list = view(visitor, R.id.rv_main_list);
        long others = count("users", r -> String.valueOf(r.get("role_code")).startsWith("2")) - 1; // the members but her
        waitUntil("user list without her", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() == others);
    }

    @Test
    public void openSubjectAndPageThroughList() {
        MainActivity main = start();
        click(view(main, R.id.fab_non_staff));
        RecyclerView list = view(main, R.id.rv_main_list);
        long members = count("users", r -> String.valueOf(r.get("role_code")).startsWith("2"));
        // page 1 holds them all; scrolling to its end asks for page 2, which comes back empty
        waitUntil("non-staff users, then page 2", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == members
                && list.getChildCount() > 0 && repliesArrived() && requests("/api/users/get_all_non_staff") == 2);
        assertEquals(main.getString(R.string.non_staff), text(main, R.id.tv_header));
        assertFalse(view(main, R.id.cp_remove_filters).isShown()); // no filter set
        // the image's white placeholder shows on a tile that is not the white card
        assertNotEquals(Color.WHITE, ((ColorDrawable) view(list.getChildAt(0), R.id.iv_image).getBackground()).getColor());
        // logged out: a card opens the login dialog instead of the detail dialog
        click(view(list.getChildAt(0), R.id.cv_mainListItem));
        assertNotNull(waitForDialog(main, "requestCodeDF"));
        waitForDialog(main, "requestCodeDF").dismiss();
        click(view(main, R.id.iv_back));
        assertEquals(main.getString(R.string.home), text(main, R.id.tv_header));
        assertTrue(view(main, R.id.rv_nice_guys).isShown());
    }

    @Test
    public void pickCategoryAndListIt() {
        // the server's code-"0" row of a category stands for all its groups; its label is the layout's
        MainActivity main = start(() -> {
            StandInServer.add("freelances", Map.of("id", 3, "category_id", 1, "freelance", "طراحی", "freelance_code", "0"));
            StandInServer.add("freelances", Map.of("id", 4, "category_id", 2, "freelance", "برنامه‌نویسی", "freelance_code", "0"));
        });
        click(view(main, R.id.fab_project));
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 0);
        DialogFragment groups = waitForDialog(main, "editFreelanceFragment");
        waitUntil("all-groups row", () -> texts(view(groups, R.id.lv_freelances)).contains(main.getString(R.string.all_groups)));
        item(groups, R.id.lv_freelances, 0);
        RecyclerView list = view(main, R.id.rv_main_list);
        waitUntil("projects of the freelance", () -> repliesArrived() && list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(count("projects", r -> Long.valueOf(1).equals(r.get("freelance_id"))), list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("پروژه وب‌سایت"));
        assertEquals(main.getString(R.string.project_) + "  :  طراحی لوگو", text(main, R.id.tv_header));
        // all groups of a category: the projects whose freelance is of that category (and showing)
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_project));
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 0);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, 1);
        waitUntil("projects of the category", () -> repliesArrived() && text(main, R.id.tv_header).contains(main.getString(R.string.all_groups))
                && list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("پروژه وب‌سایت"));
        assertEquals(1, list.getAdapter().getItemCount());
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_project));
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 1);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, 1);
        // programming's only project (user 24's) is rejected: nothing to show, not another category's project
        waitUntil("no project of the category", () -> repliesArrived() && text(main, R.id.tv_header).contains("برنامه‌نویسی")
                && list.getAdapter().getItemCount() == 0);

        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 0);
        long forums = count("forums", r -> Long.valueOf(1).equals(r.get("category_id")) && showing(r)); // not user 24's unapproved one
        waitUntil("forums of the category", () -> repliesArrived() && list.getAdapter().getItemCount() == forums);
        assertEquals(" تالارهای طراحی", text(main, R.id.tv_header));
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_forums));
        item(waitForDialog(main, "ForumCategoryFragment"), R.id.lv_forum_categories, 2); // all groups
        waitUntil("all forums", () -> repliesArrived() && list.getAdapter().getItemCount() == count("forums", MainListJobsTest::showing));
    }

    @Test
    public void searchCurrentList() {
        MainActivity main = start(() -> {
            StandInServer.add("needs", Map.of("id", 3, "user_id", 25, "introduction", "نیاز به عکاس صنعتی", "city_code", "2"));
            StandInServer.add("hirings", Map.of("id", 3, "user_id", 22, "introduction", "استخدام عکاس", "freelance_id", 1, "job_city_code", "2"));
        });
        click(view(main, R.id.fab_asset));
        RecyclerView list = view(main, R.id.rv_main_list);
        long all = count("assets", MainListJobsTest::showing);
        waitUntil("assets", () -> repliesArrived() && list.getAdapter() != null && list.getAdapter().getItemCount() == all);
        ((EditText) view(main, R.id.et_search)).setText("طبیعت");
        click(view(main, R.id.iv_search));
        waitUntil("search result", () -> repliesArrived() && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).contains("عکس طبیعت"));
        click(view(main, R.id.iv_clear_text));
        waitUntil("unsearched list", () -> repliesArrived() && list.getAdapter().getItemCount() == all);
        // assets, then campaigns, by their own type's name: the shown ones of type 1 ("تصویر")
        for (String table : List.of("assets", "campaigns")) {
            Predicate<Map<String, Object>> shown = table.equals("assets") ? MainListJobsTest::showing
                    : r -> !String.valueOf(r.get("status")).matches("unapproved|license_(editing|pending|rejected)");
            if (table.equals("campaigns")) {
                click(view(main, R.id.iv_back));
                click(view(main, R.id.fab_campaign));
                waitUntil("campaigns", () -> repliesArrived() && list.getAdapter().getItemCount() == count(table, shown));
            }
            ((EditText) view(main, R.id.et_search)).setText("تصویر");
            click(view(main, R.id.iv_search));
            long images = count(table, shown.and(r -> "1".equals(r.get("asset_type_code"))));
            waitUntil(table + " searched for تصویر", () -> repliesArrived() && list.getAdapter().getItemCount() == images && images > 1);
        }
        // a need matches its own text, its own city's name and its own type's (need 1's "تصویر"), not its owner's introduction (Reza:
        // "آهنگساز و صداگذار") nor the default city (Tehran) of the needs that have none
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_need));
        waitUntil("needs", () -> repliesArrived() && list.getAdapter().getItemCount() == count("needs", MainListJobsTest::showing));
        for (String q : List.of("آهنگساز", "تهران", "تصویر", "اصفهان")) {
            ((EditText) view(main, R.id.et_search)).setText(q);
            click(view(main, R.id.iv_search));
            waitUntil("needs searched for " + q, () -> repliesArrived() && list.getAdapter().getItemCount() == (q.matches("اصفهان|تصویر") ? 1 : 0));
        }
        assertTrue(texts(row(main, R.id.rv_main_list, 0)).contains("نیاز به عکاس صنعتی"));
        // a hiring in Tehran by its own text ("... در تهران"), not the one in Isfahan by the default city
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_hiring));
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 0);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, 0);
        waitUntil("hirings", () -> repliesArrived() && list.getAdapter().getItemCount() == 2);
        ((EditText) view(main, R.id.et_search)).setText("تهران");
        click(view(main, R.id.iv_search));
        waitUntil("hirings searched for تهران", () -> repliesArrived() && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(main, R.id.rv_main_list, 0)).contains("استخدام طراح"));
    }

    @Test
    public void filterWithChipsAndRemoveFilters() {
        MainActivity main = start(() -> { // an audio asset, campaign (joining) and need (asset_type_code 2)
            StandInServer.add("assets", Map.of("id", 9, "user_id", 24, "introduction", "موسیقی بی‌کلام", "asset_type_code", "2"));
            StandInServer.add("campaigns", Map.of("id", 5, "user_id", 24, "introduction", "پویش موسیقی", "asset_type_code", "2", "status", "joining"));
            StandInServer.add("needs", Map.of("id", 3, "user_id", 25, "introduction", "نیاز به صداگذاری", "asset_type_code", "2"));
        });
        RecyclerView list = view(main, R.id.rv_main_list);
        HorizontalScrollView items = view(main, R.id.sv_filter_items), attrs = view(main, R.id.sv_filter_items_attrs);
        click(view(main, R.id.fab_blog)); // the blogs have no filters of their own: no chips
        waitUntil("blogs and their filters", () -> repliesArrived() && requests("/api/blog_filters") > 0);
        assertEquals(0, items.getChildCount());
        // the assets' filter, item "asset_type", attribute "صوت" (code 2): the audio asset only
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_asset));
        long assets = count("assets", MainListJobsTest::showing);
        waitUntil("assets and filters", () -> repliesArrived() && list.getAdapter() != null
                && list.getAdapter().getItemCount() == assets && items.getChildCount() > 0);
        chooseType(main, items, attrs, "صوت", "موسیقی بی‌کلام");
        click(view(main, R.id.cp_remove_filters));
        waitUntil("unfiltered assets", () -> repliesArrived() && list.getAdapter().getItemCount() == assets);
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_campaign));
        // as a visitor's campaign page shows them: not 2 (unapproved), nor 161 and 221 before their licence (edited, awaiting it)
        Predicate<Map<String, Object>> listed = r -> !String.valueOf(r.get("status")).matches("unapproved|license_(editing|pending|rejected)");
        long all = count("campaigns", listed);
        waitUntil("campaigns and filters", () -> repliesArrived() && list.getAdapter() != null
                && list.getAdapter().getItemCount() == all && items.getChildCount() > 0);
        chooseType(items, attrs, "تصویر");
        // item "asset_type", attribute code 1: the image campaigns
        long typeOne = count("campaigns", listed.and(r -> "1".equals(r.get("asset_type_code"))));
        waitUntil("filtered campaigns", () -> repliesArrived() && list.getAdapter().getItemCount() == typeOne);
        assertTrue(typeOne < all);
        assertTrue(view(main, R.id.cp_remove_filters).isShown());
        assertFalse(view(main, R.id.cp_hunting).isShown());
        click(view(main, R.id.cp_remove_filters));
        waitUntil("unfiltered campaigns", () -> repliesArrived() && list.getAdapter().getItemCount() == all);
        assertFalse(view(main, R.id.cp_remove_filters).isShown());
        assertTrue(view(main, R.id.cp_hunting).isShown());
        chooseType(main, items, attrs, "صوت", "پویش موسیقی"); // the audio campaign
        // the needs' filter, the same way: the image needs, then the audio one (not user 24's pending one)
        click(view(main, R.id.iv_back));
        click(view(main, R.id.fab_need));
        waitUntil("needs and filters", () -> repliesArrived() && list.getAdapter().getItemCount() == count("needs", MainListJobsTest::showing)
                && items.getChildCount() > 0);
        chooseType(main, items, attrs, "تصویر", "نیاز به عکس");
        click(view(main, R.id.cp_remove_filters));
        waitUntil("unfiltered needs", () -> repliesArrived() && list.getAdapter().getItemCount() == count("needs", MainListJobsTest::showing));
        chooseType(main, items, attrs, "صوت", "نیاز به صداگذاری");
    }

    /** Chooses the file type with this title on the open list's filter, which then lists one row, this one. */
    private static void chooseType(MainActivity main, HorizontalScrollView items, HorizontalScrollView attrs, String title, String only) {
        chooseType(items, attrs, title);
        waitUntil(title + ": " + only, () -> repliesArrived() && ((RecyclerView) view(main, R.id.rv_main_list)).getAdapter().getItemCount() == 1);
        assertTrue(texts(row(main, R.id.rv_main_list, 0)).contains(only));
    }

    /** Chooses the first filter item's ("نوع") attribute chip with this title (a file type: "تصویر", "صوت"). */
    private static void chooseType(HorizontalScrollView items, HorizontalScrollView attrs, String title) {
        click(((ViewGroup) items.getChildAt(0)).getChildAt(0));
        waitUntil("attribute chips", () -> attrs.getChildCount() > 0);
        ViewGroup chips = (ViewGroup) attrs.getChildAt(0);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (texts(chips.getChildAt(i)).equals(List.of(title))) {
                click(chips.getChildAt(i));
                return;
            }
        }
        fail("no attribute chip " + title);
    }

    @Test
    public void sortMarketList() {
        MainActivity main = start();
        click(view(main, R.id.fab_market));
        RecyclerView list = view(main, R.id.rv_main_list);
        waitUntil("markets", () -> repliesArrived() && list.getAdapter() != null && list.getChildCount() > 0);
        // default: most bookmarked first (the company's market, bookmarked once), each card with its owner's name
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("فروشگاه شرکت", "شرکت نمونه")));
        // the approved markets: not Sara's, whose market request is not through
        assertEquals(count("markets", r -> "approved".equals(r.get("market_request_status"))), list.getAdapter().getItemCount());
        click(view(main, R.id.cp_sort));
        DialogFragment sort = waitForDialog(main, "contactInfoBS");
        click(view(sort, R.id.rb_srt_sort_by_3));
        click(view(sort, R.id.bt_srt_positive));
        // highest membership cost first
        waitUntil("sorted markets", () -> repliesArrived() && list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("فروشگاه خیریه"));
        assertTrue(texts(list.getChildAt(0)).contains("خیریه نمونه"));
        assertTrue(text(list.getChildAt(0), R.id.tv_image).endsWith(MyConvertors.enToFa("1002"))); // its own market code
        assertEquals(main.getString(R.string.sorting_bs_sort_by_header) + " " + main.getString(R.string.sorting_bs_sort_by_3) + " - "
                + main.getString(R.string.sorting_bs_sort_direction_1), text(main, R.id.cp_sort));
        click(view(main, R.id.cp_sort)); // most members first: the company's market, the one with a member
        DialogFragment byMembers = waitForDialog(main, "contactInfoBS");
        click(view(byMembers, R.id.rb_srt_sort_by_2));
        click(view(byMembers, R.id.bt_srt_positive));
        waitUntil("sorted by members", () -> repliesArrived() && list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("فروشگاه شرکت"));
    }

    /** The device turns while the sort sheet is open: the sheet comes back, and its confirm no longer reaches the screen that is gone
     *  (whose reload of the markets crashed the app). */
    @Test
    public void sortSheetAfterRotation() {
        MainActivity main = start();
        click(view(main, R.id.fab_market));
        settle();
        click(view(main, R.id.cp_sort));
        waitForDialog(main, "contactInfoBS");
        main = rotate(main);
        DialogFragment sort = waitForDialog(main, "contactInfoBS");
        int sent = StandInServer.requests().size();
        click(view(sort, R.id.rb_srt_sort_by_3));
        click(view(sort, R.id.bt_srt_positive));
        settle();
        assertEquals(List.of(), StandInServer.requests().subList(sent, StandInServer.requests().size()));
    }

    @Test
    public void huntingCampaignsCount() {
        MainActivity main = start();
        click(view(main, R.id.fab_campaign));
        click(view(main, R.id.cp_hunting));
        waitUntil("hunting count sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_message) != null);
        Dialog sheet = sheet();
        assertEquals(main.getString(R.string.campaign_hunting_bs_header), text(sheet, R.id.tv_bs_header));
        assertTrue(text(sheet, R.id.tv_bs_message) // the campaigns open for hunting
                .contains("      " + MyConvertors.enToFa(String.valueOf(count("campaigns", r -> "bonus_hunting".equals(r.get("status"))))) + "  "));
        click(view(sheet, R.id.bt_bs_positive));
        // the hunting help: no post is tagged for it, so the help dialog gives way to the no-help sheet
        waitUntil("no-help sheet", () -> repliesArrived() && sheet() != null && sheet().findViewById(R.id.tv_bs_header) != null
                && main.getString(R.string.no_help_header).equals(text(sheet(), R.id.tv_bs_header)));
        assertTrue(requests("/api/blog_node/get_all_blogs_by_node_tag") > 0);
    }

    private static long count(String table, Predicate<Map<String, Object>> which) {
        return StandInServer.rows(table).stream().filter(which).count();
    }

    /** Whether a visitor's page shows the item (its status, "showing" unless stored). */
    private static boolean showing(Map<String, Object> r) {
        return "showing".equals(r.getOrDefault("status", "showing"));
    }

    private static long requests(String path) {
        return StandInServer.requests().stream().filter(r -> r.contains(path)).count();
    }
}
