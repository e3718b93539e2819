package ir.renrevex.main;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import ir.renrevex.main.dialogs.BootDialogDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.SecureScreenDialogFragment;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFilter;
import ir.renrevex.main.models.MainListFilterAttr;
import ir.renrevex.main.models.UserAccess;
import ir.renrevex.main.parsers.MainListFilterAttrParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Main screen: stores the user's access flags in preferences, resets user data, and builds the
 * filter chip rows for the main list. It also receives callbacks from the freelance and category
 * dialogs.
 */
public class MainActivity extends AppCompatActivity
        implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {
    SharedPreferences pref;

    ArrayList<UserAccess> userAccess;
    boolean current_user_is_verified;
    boolean password_checked;

    ChipGroup cg_item, cg_attr;
    HorizontalScrollView svFilterItems, svFilterItemsAttrs;

    /**
     * Item code to the chip ids checked under it, including 0 for "all". Used to re-check chips
     * when an item is reopened.
     */
    HashMap<String, ArrayList<Integer>> selectedFilters_itemAndAttrIds;
    /**
     * Filter method to the checked attribute ids, filled from the attribute chip listener.
     */
    HashMap<String, ArrayList<Integer>> methodAndAttrs;

    ArrayList<MainListFilterAttr> selectedFilter_attrs;
    MainListFilter selectedFilter;
    ArrayList<String> selectedAttrs;
    HashMap<String, ArrayList<Integer>> selectedItemAndAttrs;
    ArrayList<MainListFilter> applicableFilters;

    Chip cpRemoveFilters;
    Chip cpHunting;

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    static Boolean filter_is_active = false;

    ArrayList<MainListData> allData;

    String currentSubject;

    Boolean userIsLoggedIn;


    public void openBootDialog() {
        long boot_dialog_blog_id = pref.getLong("boot_dialog_blog_id", -1);
        long do_not_show_boot_dialog_blog_id = pref.getLong("do_not_show_boot_dialog_blog_id", -1);
        Log.d("bootDialog", "userIsLoggedIn : " + userIsLoggedIn);
        Log.d("bootDialog", "boot_dialog_blog_id : " + boot_dialog_blog_id);
        Log.d("bootDialog", "do_not_show_boot_dialog_blog_id : " + do_not_show_boot_dialog_blog_id);
        // Shown only for a logged-in user when a blog id is stored (-1 means none) and it differs
        // from the id the user chose not to see again. userIsLoggedIn must be set before this
        // runs.
        if (userIsLoggedIn && boot_dialog_blog_id != -1 && boot_dialog_blog_id != do_not_show_boot_dialog_blog_id) {
            // The tag lookup keeps repeated calls from stacking a second dialog.
            if (getSupportFragmentManager().findFragmentByTag("BootDialogDF") == null) {
                BootDialogDialogFragment bootDialogDF = new BootDialogDialogFragment();
                bootDialogDF.show(getSupportFragmentManager(), "BootDialogDF");
                Bundle args = new Bundle();
                args.putLong("blogId", boot_dialog_blog_id);
                bootDialogDF.setArguments(args);
            }
        }
    }

    private void initCurrentUserAccess() {
        Log.d("MainActivity", "ivMenu  initCurrentUserAccess ");
        if (userAccess != null) {
            // Only the first UserAccess entry is used, so a non-null list must not be empty.
            // Unlike the other flags, this one is evaluated with true instead of
            // current_user_is_verified.
            pref.edit().putBoolean("password_required", userAccess.get(0).is_password_required(true)).apply();
            pref.edit().putBoolean("can_edit_profile", userAccess.get(0).can_edit_profile(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_privates", userAccess.get(0).can_edit_privates(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_request_company_registration", userAccess.get(0).can_request_company_registration(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_request_charity_registration", userAccess.get(0).can_request_charity_registration(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_freelance_ad", userAccess.get(0).can_edit_freelance_ad(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_project", userAccess.get(0).can_edit_project(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_hiring", userAccess.get(0).can_edit_hiring(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_asset", userAccess.get(0).can_edit_asset(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_portfolio", userAccess.get(0).can_edit_portfolio(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_attach_portfolio", userAccess.get(0).can_attach_portfolio(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_campaign", userAccess.get(0).can_edit_campaign(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_forum", userAccess.get(0).can_edit_forum(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_blog", userAccess.get(0).can_edit_blog(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_edit_need", userAccess.get(0).can_edit_need(current_user_is_verified)).apply();

            // Each permission is written under its own key for other screens to read. Some keys
            // differ from the method names ("can_can_see_my_assets", "see_my_campaign_uploads"),
            // and readers must use the key exactly as written.
            pref.edit().putBoolean("can_see_my_ads", userAccess.get(0).can_see_my_ads(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_freelance_ads", userAccess.get(0).can_see_my_freelance_ads(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_projects", userAccess.get(0).can_see_my_projects(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_hirings", userAccess.get(0).can_see_my_hirings(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_needs", userAccess.get(0).can_see_my_needs(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_can_see_my_assets", userAccess.get(0).can_see_my_assets(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_campaigns", userAccess.get(0).can_see_my_campaigns(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_blogs", userAccess.get(0).can_see_my_blogs(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_send_freelanceAd_invite", userAccess.get(0).can_send_freelanceAd_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_project_invite", userAccess.get(0).can_send_project_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_hiring_invite", userAccess.get(0).can_send_hiring_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_campaign_invite", userAccess.get(0).can_send_campaign_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_asset_invite", userAccess.get(0).can_send_asset_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_forum_invite", userAccess.get(0).can_send_forum_invite(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_freelanceAd_invite", userAccess.get(0).can_see_freelanceAd_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_project_invite", userAccess.get(0).can_see_project_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_hiring_invite", userAccess.get(0).can_see_hiring_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_campaign_invite", userAccess.get(0).can_see_campaign_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_asset_invite", userAccess.get(0).can_see_asset_invite(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_forum_invite", userAccess.get(0).can_see_forum_invite(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_send_project_proposal", userAccess.get(0).can_send_project_proposal(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_hiring_request", userAccess.get(0).can_send_hiring_request(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_project_proposal", userAccess.get(0).can_see_project_proposal(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_hiring_request", userAccess.get(0).can_see_hiring_request(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_upload_to_campaign", userAccess.get(0).can_upload_to_campaign(current_user_is_verified)).apply();
            pref.edit().putBoolean("see_my_campaign_uploads", userAccess.get(0).can_see_my_campaign_uploads(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_my_charge", userAccess.get(0).can_see_my_charge(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_fund", userAccess.get(0).can_see_my_fund(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_buys", userAccess.get(0).can_see_my_buys(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_my_sales", userAccess.get(0).can_see_my_sales(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_see_faq", userAccess.get(0).can_see_faq(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_help", userAccess.get(0).can_see_help(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_regulations", userAccess.get(0).can_see_regulations(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_see_routines", userAccess.get(0).can_see_routines(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_see_user_ads", userAccess.get(0).can_see_user_ads(current_user_is_verified)).apply();


            pref.edit().putBoolean("can_get_pending_ticket", userAccess.get(0).can_get_pending_ticket(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_search_tickets", userAccess.get(0).can_search_tickets(current_user_is_verified)).apply();

            pref.edit().putBoolean("can_set_banner", userAccess.get(0).can_set_banner(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_send_notification", userAccess.get(0).can_send_notification(current_user_is_verified)).apply();
            pref.edit().putBoolean("can_bypass_unavailable_present_file_service", userAccess.get(0).can_bypass_unavailable_present_file_service(current_user_is_verified)).apply();


            // The flag is read back from the value just written. password_checked keeps the secure
            // screen from opening again on later calls in this instance.
            if (pref.getBoolean("password_required", false) && !password_checked) {
                new SecureScreenDialogFragment().show(getSupportFragmentManager(), "SecureScreenDF");
                password_checked = true;
            }
            Log.i("USER_ACCESS", "can_bypass_unavailable_present_file_service : " + pref.getBoolean("can_bypass_unavailable_present_file_service", false));

        }
    }


    //            clear userStuffs:
    private void clearAppPreferences() {
        Log.i("MainActivity", "clearAppPreferences");
        // Deadlines are stored as strings, so "-1" is written as text.
        pref.edit().putString("asset_edit_deadline", "-1").apply();
        pref.edit().putString("freelance_ad_edit_deadline", "-1").apply();
        pref.edit().putString("project_edit_deadline", "-1").apply();
        pref.edit().putString("hiring_edit_deadline", "-1").apply();
        pref.edit().putString("campaign_edit_deadline", "-1").apply();
        pref.edit().putString("need_edit_deadline", "-1").apply();

        pref.edit().putFloat("assetPresentFileSizePercent", 0).apply();
    }

    private void clearCurrentUserPref() {
        Log.i("MainActivity", "clearCurrentUserPref");
        // -1 matches the "no user" default that readers of user_id expect. The -1 limits below
        // follow the same convention.
        pref.edit().putLong("user_id", -1).apply();
        pref.edit().putString("first_name", "").apply();
        pref.edit().putString("last_name", "").apply();
        pref.edit().putString("introduction", "").apply();
        pref.edit().putString("description", "").apply();
        pref.edit().putString("name", "").apply();
        pref.edit().putString("role_code", "").apply();
        // level is stored as a string, so it resets to "0" rather than an int.
        pref.edit().putString("level", "0").apply();

        pref.edit().putString("profile_photo", "").apply();
        pref.edit().putBoolean("profile_approved", false).apply();
        pref.edit().putBoolean("verified", false).apply();
        pref.edit().putBoolean("list_allowed", false).apply();
        pref.edit().putInt("user_assets_count", 0).apply();
        pref.edit().putInt("user_freelance_ads_count", 0).apply();
        pref.edit().putInt("user_projects_count", 0).apply();
        pref.edit().putInt("user_hirings_count", 0).apply();
        pref.edit().putInt("user_campaigns_count", 0).apply();
        pref.edit().putInt("user_needs_count", 0).apply();
        pref.edit().putInt("user_visits_count", 0).apply();
        pref.edit().putInt("user_max_ads_allowed", -1).apply();
        pref.edit().putInt("user_max_invites_allowed", -1).apply();
        pref.edit().putInt("user_max_otps_allowed", -1).apply();

        pref.edit().putBoolean("userIsPresentableInList", false).apply();
        pref.edit().putBoolean("userIsLoggedIn", false).apply();
        // Clears the field as well as the preference, so openBootDialog stops showing the dialog
        // without a reload.
        userIsLoggedIn = false;

    }


    //   Filter Methods
    private void arrangeAllFilterChips() {
        Log.i("MainActivity", "arrangeAllFilterChips");
        Log.i("MainActivity", "GET_NEW_MARKETS arrangeAllFilterChips");
        // Rebuilt on every call, so attribute selections saved for earlier chips are dropped.
        selectedFilters_itemAndAttrIds = new HashMap<String, ArrayList<Integer>>();
            cg_item = new ChipGroup(this);
            if (applicableFilters != null) {
                for (MainListFilter filters : applicableFilters) {
                    final String applicableFilter_item = filters.getItemCode();
                    String applicableFilter_method = filters.getMethod();
                    String applicableFilter_itemTitle = filters.getItem();
                    Log.i("GET_FILTERS", "applicableFilter_itemTitle: " + applicableFilter_itemTitle);

                        Chip chip_item = (Chip) getLayoutInflater().inflate(R.layout.filter_item_chip, cg_item, false);
                        // The item row allows one checked chip at a time. Setting this per
                        // iteration is harmless since the value never changes.
                        cg_item.setSingleSelection(true);
                        cg_item.setChipSpacingHorizontal(10);
                        chip_item.setText(applicableFilter_itemTitle);

                        chip_item.setTag(applicableFilter_item);

                        chip_item.setChipIconResource(R.drawable.ic_baseline_check_10);
                        chip_item.setCheckable(true);

                        cg_item.addView(chip_item);
                        // HorizontalScrollView accepts only one child, so the old group is removed
                        // before cg_item is added. This repeats per filter, leaving the group with
                        // all chips attached.
                        svFilterItems.removeAllViews();
                        svFilterItems.addView(cg_item);


                        chip_item.setOnClickListener(new View.OnClickListener() {
                            // position and id of the "all" attribute chip, kept between clicks
                            int chip_attr_all_index = 0;
                            int chip_attr_all_id = 0;

                            @Override
                            public void onClick(View view) {
                                // Keeps a click on an already selected item chip from deselecting
                                // it.
                                if (!chip_item.isChecked()) {
                                    chip_item.setChecked(true);
                                }
                                String applicableFilter_item = view.getTag().toString();
                                // The last filter with a matching code wins. If none matches,
                                // selectedFilter keeps its previous value.
                                for (MainListFilter filter : applicableFilters) {
                                    if (filter.getItemCode().equals(applicableFilter_item)) {
                                        selectedFilter = filter;//new applicable filter that is selected
                                    }
                                }

                                // Attributes arrive as a JSON string inside the filter and are
                                // parsed fresh on every click, so chips are rebuilt each time.
                                String applicableFilter_HiddenAttrs = selectedFilter.getAttrs();
                                svFilterItemsAttrs.removeAllViews();

                                selectedFilter_attrs = new MainListFilterAttrParser().parseJson(applicableFilter_HiddenAttrs);


                                cg_attr = new ChipGroup(MainActivity.this);
                                cg_attr.setChipSpacingHorizontal(10);

                                for (MainListFilterAttr filterAttr : selectedFilter_attrs) {
                                    final String applicableFilterAttr_itemTitle = filterAttr.getTitle();
                                    final String applicableFilterAttr_item = filterAttr.getCode();
                                    // Both showInFilter and the attribute code must parse as int,
                                    // or parseInt throws NumberFormatException.
                                    final int can_show_title_filter = Integer.parseInt(filterAttr.getShowInFilter());

                                    Chip chip_attr = (Chip) getLayoutInflater().inflate(R.layout.filter_item_chip, null, false);
                                    chip_attr.setChipIconResource(R.drawable.ic_baseline_check_10);
                                    chip_attr.setCheckable(true);
                                    chip_attr.setText(applicableFilterAttr_itemTitle);
                                    chip_attr.setTag(applicableFilterAttr_item);
                                    // Attribute codes double as view ids through parseInt, so
                                    // every code must be a numeric string. Code "0" is the "all"
                                    // chip, and the listeners below treat id 0 as "no attribute
                                    // filter".
                                    chip_attr.setId(Integer.parseInt(applicableFilterAttr_item));
                                    chip_attr.setCheckedIconVisible(true);
                                    chip_attr.setCheckedIconTintResource(R.color.ChipCheckedIcon);

                                    // Chips with showInFilter other than 1 are built but never
                                    // added, so they cannot be checked or restored.
                                    if (can_show_title_filter == 1) {
                                        cg_attr.addView(chip_attr);
                                        svFilterItemsAttrs.removeAllViews();
                                        svFilterItemsAttrs.addView(cg_attr);
                                    }
                                    // "All" starts checked only while the item chip's icon is
                                    // hidden. The icon is the marker for "this item has an active
                                    // attribute selection".
                                    if (applicableFilterAttr_item.equals("0") & !chip_item.isChipIconVisible()) {
                                        chip_attr.setChecked(true);
                                        // This assumes the "0" chip was added to cg_attr above;
                                        // getParent() returns null for a chip whose showInFilter
                                        // is not 1.
                                        chip_attr_all_index = ((ChipGroup) chip_attr.getParent()).indexOfChild(chip_attr);
                                        chip_attr_all_id = chip_attr.getId();
                                    } else {
                                        chip_attr.setChecked(false);
                                    }

                                    // Until the "0" chip has been seen, chip_attr_all_index is
                                    // still 0, so listeners created in earlier iterations capture
                                    // whatever chip is first in the group.
                                    Chip chip_attr_all = (Chip) cg_attr.getChildAt(chip_attr_all_index);//this is "همهٔ موارد" chip

                                    String temp_filter_item = chip_item.getTag().toString();
                                    // Re-checks the chips saved the last time this item was used,
                                    // so reopening an item shows its earlier choice. The saved
                                    // list includes 0, so "all" is restored too.
                                    ArrayList<Integer> various_selected_attrs = selectedFilters_itemAndAttrIds.get(temp_filter_item);
                                    if (various_selected_attrs != null) {
                                        int n = various_selected_attrs.size();
                                        for (int i = 0; i < n; i++) {
                                            for (int a = 0; a < cg_attr.getChildCount(); a++) {
                                                Chip chip_checked = (Chip) cg_attr.getChildAt(a);
                                                if (chip_checked.getId() == various_selected_attrs.get(i))
                                                    chip_checked.setChecked(true);
                                            }
                                        }
                                    }

                                    selectedAttrs = new ArrayList<>();
                                    chip_attr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {


                                            // Read after the click has already toggled the chip,
                                            // so the list is the new checked state.
                                            List<Integer> selected_chip_ids = cg_attr.getCheckedChipIds();
                                            // Any checked chip other than "all" unchecks "all".
                                            // Unchecking the last chip leaves the list empty and
                                            // falls back to "all".
                                            if ((selected_chip_ids.size() > 0) & view.getId() != chip_attr_all_id) {
                                                chip_attr_all.setChecked(false);
                                            } else {
                                                Log.i("chip_attr_all", "2");
                                                chip_attr_all.setChecked(true);

                                            }
                                            // Clicking "all" while other chips are checked wipes
                                            // them and marks the item as unfiltered.
                                            if ((selected_chip_ids.size() > 0) & view.getId() == chip_attr_all_id) {
                                                cg_attr.clearCheck();
                                                chip_attr_all.setChecked(true);
                                                chip_item.setChipIconVisible(false);
                                                chip_item.setChecked(false);
                                            }
                                            if ((selected_chip_ids.size() > 0) & view.getId() != chip_attr_all_id) {
                                                chip_item.setChipIconVisible(true);
                                                chip_item.setChecked(true);
                                            } else {
                                                chip_item.setChipIconVisible(false);
                                                chip_item.setChecked(false);

                                            }
                                            selected_chip_ids = cg_attr.getCheckedChipIds();
                                            List<Integer> selected_chip_ids_after = new ArrayList<>();
                                            // Only non-zero ids count as a real attribute filter.
                                            // The item's entry is overwritten with the growing
                                            // list, and a checked 0 removes the item from
                                            // selectedItemAndAttrs. selectedItemAndAttrs must be
                                            // initialised before any chip is clicked.
                                            for (int i = 0; i < selected_chip_ids.size(); i++) {
                                                if (selected_chip_ids.get(i) != 0) {
                                                    selected_chip_ids_after.add(selected_chip_ids.get(i));
                                                    selectedItemAndAttrs.put(chip_item.getTag().toString(), (ArrayList<Integer>) selected_chip_ids_after);
                                                } else {
                                                    Iterator<Map.Entry<String, ArrayList<Integer>>> it = selectedItemAndAttrs.entrySet().iterator();
                                                    while (it.hasNext()) {
                                                        Map.Entry<String, ArrayList<Integer>> pair = it.next();
                                                        if (pair.getKey().equals(chip_item.getTag().toString())) it.remove();
                                                    }
                                                }
                                            }
                                            Log.i("GET_FILTERS", "selected_chip_ids_after: " + selected_chip_ids);
                                            // Stores the full checked list, including 0, for
                                            // restoring chips when the item is clicked again.
                                            selectedFilters_itemAndAttrIds.put(chip_item.getTag().toString(), (ArrayList<Integer>) selected_chip_ids);
                                            // Keyed by method rather than item code, so items
                                            // sharing a method share one entry and the last click
                                            // wins. methodAndAttrs must be non-null here.
                                            methodAndAttrs.put(applicableFilter_method, (ArrayList<Integer>) selected_chip_ids);


                                            Log.d("arrangefilter", "ChildCount(): " + cg_item.getChildCount());
                                            // Counts item chips whose icon is visible. Zero means
                                            // no filter is active anywhere, which decides whether
                                            // the remove-filters chip shows.
                                            int counter = 0;
                                            for (int i = 0; i < cg_item.getChildCount(); i++) {
                                                Chip chip = (Chip) cg_item.getChildAt(i);
                                                if (chip.isChipIconVisible()) counter++;
                                            }
                                            if (counter == 0) {
                                                filter_is_active = false;
                                                cpRemoveFilters.setVisibility(View.GONE);
                                                String hunting_pref = pref.getString("campaign_hunting_is_available", "no");
                                                // The hunting chip appears only with no active
                                                // filter, on the "campaigns" subject, and when the
                                                // preference is exactly "yes".
                                                if (Objects.equals(currentSubject, "campaigns") && hunting_pref.equals("yes")) {
                                                    cpHunting.setVisibility(View.VISIBLE);
                                                } else {
                                                    cpHunting.setVisibility(View.GONE);
                                                }
                                            } else {
                                                filter_is_active = true;
                                                cpRemoveFilters.setVisibility(View.VISIBLE);
                                                cpHunting.setVisibility(View.GONE);
                                                // The scroll is delayed so the chips added in this
                                                // pass have been laid out. An immediate fullScroll
                                                // would use the old content width.
                                                svFilterItems.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        svFilterItems.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                                    }
                                                }, 100L);
                                            }

                                            Log.d("arrangefilter", "counter: " + counter);
                                            Log.d("arrangefilter", "filter_is_active: " + filter_is_active);

                                            // The list and the endless-scroll state are cleared
                                            // before reloading from 0, so pages loaded under the
                                            // old filter are not appended to.
                                            allData = new ArrayList<>();
                                            EndlessMainListRecyclerViewScrollListener.resetState();

                                            loadDataFromApi(0);
                                        }
                                    });
                                }
                                // Delayed for the same reason as the item row: the new attribute
                                // group must be laid out before scrolling to its right end.
                                svFilterItemsAttrs.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        svFilterItemsAttrs.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                    }
                                }, 100L);
                            }
                        });

                    }
                // Scrolls the item row to its right end once all item chips have been laid out.
                svFilterItems.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        svFilterItems.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100L);

                }
    }
}
