package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import com.android.volley.Request;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.ProfileDialogFragment;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyAppUpdate;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MySortBS;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Main screen. It holds the current subject, search text and sort state for the main list, and it
 * receives results from the freelance-category, forum-category and freelance dialogs through the
 * listener interfaces it implements.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {

    Context mContext;

    LinearLayoutCompat llSearch, llBanner, llFabSubjects, llFabSubjectsReplacement;
    LinearLayoutCompat llDrawerProfilePresentAlert, llDrawerProfileExpiredAlert;
    TextView tvDrawerLogin, tvDrawerLogout, tvNoItemFound;
    EditText etSearch;
    ImageView ivMenu, ivBack, ivLogo, ivClearText, ivSearch;
    Chip cpHelp, cpSort, cpHunting, cpRemoveFilters;
    public static Chip cpUpdate;

    VolleyService mVolleyService;
    SharedPreferences pref;
    public static String stickersStr, stickerCategoriesStr;
    Toolbar toolbar;

    ArrayList<MainListData> allData;

    String currentSearchedText, currentSubject, currentSortBy, currentSortDirection, currentSortTextFa;

    boolean sort_mode_is_on;

    Boolean userIsLoggedIn;

    Button btBannerLeft, btBannerRight, btNavsRight, btNavsMiddle, btNavsLeft, btShowSubjects, btHideSubjects;

    FloatingActionButton fabProject, fabHiring, fabFreelanceAd, fabAsset, fabMarket, fabNonStaff, fabForums, fabCampaign, fabNeed, fabBlog;

    private void getAppPreferences() {

        Log.i("MainActivity", "getAppPreferences");

        String response_mode = "GET_APP_PREFERENCES";

        // POST with no file or string parameters. The result comes back through the VolleyService
        // callback under GET_APP_PREFERENCES.
        String url = "https://app.example/api/app_preferences";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, null, response_mode);
    }

    private void setupDrawerHeaderButtons() {

        Log.i("MainActivity", "setupDrawerHeaderButtons");

        tvDrawerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "tvDrawerLogin clicked");

                closeDrawerSmoothly();

                Log.d("MainActivity", "setupDrawerHeaderButtons : openLoginDF");

                LoginDialogFragment alert = new LoginDialogFragment();
                alert.show(getSupportFragmentManager(), "requestCodeFragment");
            }
        });

        tvDrawerLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "tvDrawerLogout clicked");

                closeDrawerImmediately();

                // The drawer is closed at once, not animated, so the confirmation sheet is not
                // covered by a closing drawer.
                MyCustomBottomSheet.showYesNo(MainActivity.this,
                        getResources().getString(R.string.logout_confirm),
                        getResources().getString(R.string.yes_fa),
                        getResources().getString(R.string.no_fa),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                logout();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        llDrawerProfilePresentAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "llDrawerProfileAlert clicked");

                Bundle mBundle = new Bundle();

                closeDrawerSmoothly();

                // show() only schedules the fragment transaction. The arguments set a few lines
                // later are therefore in place before the dialog is created. Moving setArguments
                // after anything that runs the transaction would break this.
                ProfileDialogFragment alert = new ProfileDialogFragment();
                alert.show(getSupportFragmentManager(), "editProfileFragment");

                // The static sticker strings are passed as they are at click time and may still be
                // null.
                mBundle.putString("stickersStr", stickersStr);
                mBundle.putString("stickerCategoriesStr", stickerCategoriesStr);

                alert.setArguments(mBundle);
            }
        });

        llDrawerProfileExpiredAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "شارژ نمایش", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logout() {

        String response_mode = "LOGOUT";

        Map<String, String> stringParams = new HashMap<>();
        // When nothing is stored, the request sends user_id "-1" and device_phone "-1" instead of
        // leaving the fields out.
        stringParams.put("user_id", pref.getLong("user_id", -1) + "");
        stringParams.put("device_phone", pref.getString("device_phone", "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/login/logout", null, stringParams, response_mode);

        // The menu is hidden as soon as the request is sent. It does not wait for the server
        // response.
        ivMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Same endpoint and parameters as logout(). Only the response mode differs, so the response
     * handler can tell a forced logout from a user one. The menu is not hidden here.
     */
    private void force_logout() {
        String response_mode = "FORCE_LOGOUT";

        Map<String, String> stringParams = new HashMap<>();
        stringParams.put("user_id", pref.getLong("user_id", -1) + "");
        stringParams.put("device_phone", pref.getString("device_phone", "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/login/logout", null, stringParams, response_mode);
    }

    private void setupHeaderContainer() {

        Log.i("MainActivity", "setupHeaderContainer");

        // The action bar is set only when a toolbar was found, so a layout without one does not
        // fail here.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MainActivity", "ivMenu clicked");

                openDrawerAndSetData();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBackFunctions();
            }
        });

        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "ivClearText clicked");

                etSearch.getText().clear();
                // etSearch.getText().clear() fires onTextChanged first, which sets this field to
                // an empty encoded string. This assignment runs after it and leaves null, so a
                // cleared box means "no search" rather than a search for "".
                currentSearchedText = null;


                // Both the list and the endless-scroll state are reset before loading page 0.
                // Otherwise new results would be appended to the old ones, or paging would resume
                // at a later offset.
                allData = new ArrayList<>();
                EndlessMainListRecyclerViewScrollListener.resetState();
                loadDataFromApi(0);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "ivSearch clicked");

                loadSearchedTextResultFromApi();
            }
        });

        etSearch.setHintTextColor(ContextCompat.getColor(this, R.color.HintTextColor));

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press starts one search and not two.
                // Returning true consumes the key, so no newline reaches the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            loadSearchedTextResultFromApi();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text hides the clear icon. The spaces are still stored below as
                // the search text.
                if (s.toString().trim().length() == 0) {
                    ivClearText.setVisibility(View.GONE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                currentSearchedText = etSearch.getText().toString();
                try {
                    // The stored search text is already percent-encoded as UTF-8, so it must not
                    // be encoded again when it goes into a URL. If encoding throws, the raw text
                    // stays in the field.
                    currentSearchedText = URLEncoder.encode(currentSearchedText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cpUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDrawerSmoothly();

                MyAppUpdate myAppUpdate = new MyAppUpdate(MainActivity.this);
                myAppUpdate.show(getSupportFragmentManager(), "MyAppUpdateBS");
            }
        });

        cpHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNodeBlogDF("ExpListHlps");

            }
        });

        cpRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MainActivity", "cpRemoveFilters clicked");

                // Filters are cleared before page 0 is reloaded, so the reload uses the unfiltered
                // state.
                removeAllFilters();
                loadDataFromApi(0);
                cpRemoveFilters.setVisibility(View.GONE);

                // A missing preference counts as "no". The hunting chip is shown only for the
                // campaigns subject when the server has enabled it.
                String isAvailable = pref.getString("campaign_hunting_is_available", "no");
                if (Objects.equals(currentSubject, "campaigns") && isAvailable.equals("yes")) {
                    cpHunting.setVisibility(View.VISIBLE);
                }else{
                    cpHunting.setVisibility(View.GONE);
                }
            }
        });

        // These defaults must match the first sort-by and direction options of the sort sheet, or
        // the chip text would not match the state shown when the sheet opens.
        currentSortBy = "bookmarks";
        currentSortDirection = "descending";
        currentSortTextFa = getResources().getString(R.string.sorting_bs_sort_by_header) + " " + getResources().getString(R.string.sorting_bs_sort_by_1) + " - " + getResources().getString(R.string.sorting_bs_sort_direction_1);

        // The sort chip starts hidden. Only fabMarket shows it, and every other subject button
        // hides it again.
        cpSort.setVisibility(View.GONE);

        cpSort.setText(currentSortTextFa);

        cpSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "cpSort clicked");

                // The flag is set before the sheet opens and is never cleared here.
                sort_mode_is_on = true;

                MySortBS sortBS = MySortBS.newInstance(currentSortBy, currentSortDirection, sortResult -> {
                    // result format: sortBy|sortDirection|sortTextFa
                    String[] splitedSort = sortResult.split("\\|");

                    currentSortBy = splitedSort[0];
                    currentSortDirection = splitedSort[1];
                    currentSortTextFa = splitedSort[2];

                    cpSort.setText(currentSortTextFa);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortBy : " + currentSortBy);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortDirection : " + currentSortDirection);
                    Log.d("MainActivity", "GET_NEW_MARKETS cpSort result currentSortTextFa : " + currentSortTextFa);

                    // The sort chip is only made visible by the markets button, so a sort always
                    // reloads markets. The subject is set before loadDataFromApi(0) so that call
                    // uses it.
                    currentSubject = "markets";

                    llBanner.setVisibility(View.GONE);
                    llFabSubjects.setVisibility(View.GONE);
                    cpHelp.setVisibility(View.GONE);

                    loadDataFromApi(0);

                });
                sortBS.show(getSupportFragmentManager(), "contactInfoBS");
            }
        });

        cpHunting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHuntingCampaignsCount();
            }
        });

        btShowSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFabSubjects.setVisibility(View.VISIBLE);
                llFabSubjectsReplacement.setVisibility(View.GONE);
                btShowSubjects.setVisibility(View.GONE);
                btHideSubjects.setVisibility(View.VISIBLE);
            }
        });

        btHideSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFabSubjects.setVisibility(View.GONE);
                llFabSubjectsReplacement.setVisibility(View.VISIBLE);
                btShowSubjects.setVisibility(View.VISIBLE);
                btHideSubjects.setVisibility(View.GONE);
            }
        });

        btNavsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userIsLoggedIn is a boxed Boolean. If it is still null when a button is tapped,
                // unboxing throws, so it must be assigned before these buttons are usable. The
                // same applies to the four buttons below.
                if (userIsLoggedIn) {
                    registerNeed();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsRight : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btNavsMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerFreeAsset();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsMiddle : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btNavsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerFreelanceAd();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btNavsLeft : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btBannerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerHiring();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btBannerRight : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btBannerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userIsLoggedIn) {
                    registerProject();
                } else {
                    // if user was not logged in -> show login DF
                    Log.d("MainActivity", "btBannerLeft : openLoginDF");

                    LoginDialogFragment alert = new LoginDialogFragment();
                    alert.show(getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        fabFreelanceAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjFreelanceAd clicked");

                // Category-based subjects keep the banner and subject buttons visible. The list
                // loads only after a category is picked in the dialog.
                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("freelanceAds");
            }
        });

        fabProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjProject clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("projects");
            }
        });

        fabHiring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjHiring clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showFreelanceCategoryDialog("hirings");
            }
        });

        fabAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjAsset clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllAssetsFromApi();
            }
        });

        fabMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjMarkets clicked");

                ivLogo.setVisibility(View.GONE);
                cpSort.setVisibility(View.VISIBLE);


                initFabMarketClicked();
            }
        });

        fabNonStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjNonStaff clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);
                cpHunting.setVisibility(View.GONE);

                removeAllFilters();

                loadAllNonStaffFromApi();
            }
        });

        fabForums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjCharities clicked");

                cpSort.setVisibility(View.GONE);

                removeAllFilters();

                showForumCategoryDialog();
            }
        });

        fabCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjCampaign clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                // No subject check is needed here because this button always switches to
                // campaigns.
                String isAvailable = pref.getString("campaign_hunting_is_available", "no");
                if (isAvailable.equals("yes")) {
                    cpHunting.setVisibility(View.VISIBLE);
                }else{
                    cpHunting.setVisibility(View.GONE);
                }

                removeAllFilters();

                loadAllCampaignsFromApi();
            }
        });

        fabNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjNeed clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllNeedsFromApi();
            }
        });

        fabBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainActivity", "sbjBlog clicked");

                cpSort.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                llFabSubjects.setVisibility(View.GONE);
                cpHelp.setVisibility(View.GONE);

                removeAllFilters();

                loadAllBlogsFromApi();
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Restores the logo and search bar, hides the empty-result message, clears filters and reloads
     * the default list.
     */
    private void ivBackFunctions() {
        Log.d("check_progressbar", "ivBack clicked");

        ivLogo.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);
        tvNoItemFound.setVisibility(View.GONE);

        Log.d("check_progressbar", "ivBack restartLoadingAds requested");

        removeAllFilters();

        rePresentNiceGuys();
    }

    /**
     * Same layout reset as the other list-only subjects. The logo and sort chip are set by the
     * caller before this runs.
     */
    private void initFabMarketClicked() {

        Log.d("MainActivity", "GET_NEW_MARKETS initFabMarketClicked");

        llBanner.setVisibility(View.GONE);
        llFabSubjects.setVisibility(View.GONE);
        cpHelp.setVisibility(View.GONE);

        removeAllFilters();

        loadAllMarketsFromApi();
    }

    private void showHuntingCampaignsBS(int countBack) {

        String mHeader = getResources().getString(R.string.campaign_hunting_bs_header);
        String mMessagePart1 = getResources().getString(R.string.campaign_hunting_bs_message_part_1);
        String mMessagePart2 = getResources().getString(R.string.campaign_hunting_bs_message_part_2);
        String mMessageLine2 = getResources().getString(R.string.campaign_hunting_bs_message_line_2);
        String mMessageNoHunting = getResources().getString(R.string.campaign_hunting_bs_message_no_hunting);

        // The count is shown with MyConvertors.enToFa digits. A count of 0 replaces the whole
        // message with the no-hunting text.
        String count = countBack + "";
        count = MyConvertors.enToFa(count);

        String msg = mMessageNoHunting;
        if (countBack != 0) {
            msg = mMessagePart1 + "      " + count + "  " + mMessagePart2 + "\n" + "\n" + mMessageLine2;
        }

        String buttonPositiveText = getResources().getString(R.string.campaign_hunting_bs_yes_button);
        String buttonNegativeText = getResources().getString(R.string.campaign_hunting_bs_no_button);

        // Only the positive button does something: it opens the help post. The negative callable
        // just lets the sheet close.
        MyCustomBottomSheet.showYesNoWithHeader(MainActivity.this, null, null, mHeader, msg, buttonPositiveText, buttonNegativeText,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        openNodeBlogDF("HUNTHLP");

                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    private void openBlogShowDF(long currentBlogId, long publisherUserId) {

        Bundle mBundle = new Bundle();

        BlogShowDialogFragment blogShowDF = new BlogShowDialogFragment();
        // show() only schedules the transaction, so the bundle attached below still arrives before
        // the dialog is created.
        blogShowDF.show(getSupportFragmentManager(), "BlogShowDF");

        // The ids are passed as strings, not longs, so the dialog must read them with getString.
        mBundle.putString("blog_id", currentBlogId + "");
        mBundle.putString("user_id", publisherUserId + "");
        mBundle.putString("from", "MainActivity");

        blogShowDF.setArguments(mBundle);

    }
}
