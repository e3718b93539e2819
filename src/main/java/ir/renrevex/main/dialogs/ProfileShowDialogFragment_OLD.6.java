package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.adapters.HorizontalAssetsAdapter;
import ir.renrevex.main.adapters.HorizontalCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalCharityCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalForumsAdapter;
import ir.renrevex.main.adapters.HorizontalHiringsAdapter;
import ir.renrevex.main.adapters.HorizontalNeedsAdapter;
import ir.renrevex.main.adapters.HorizontalProjectsAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.models.UserLevel;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.parsers.UserCampaignParser;
import ir.renrevex.main.parsers.UserForumParser;
import ir.renrevex.main.parsers.UserHiringParser;
import ir.renrevex.main.parsers.UserLevelParser;
import ir.renrevex.main.parsers.UserNeedParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.parsers.UserPreferencesParser;
import ir.renrevex.main.parsers.UserProjectParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Dialog showing another user's profile. A single Volley callback drives it, and its replies fill
 * the header, the action buttons and up to eight paged horizontal lists.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {
    //  ================================== basic variables
    Context mContext;


    //  ================================== views
    LinearLayoutCompat llProfileShowSubjectsContainer;
    LinearLayoutCompat llProfileShowCampaigns;
    LinearLayoutCompat llProfileShowCharityHelp;
    LinearLayoutCompat llProfileShowCharityCampaigns;
    LinearLayoutCompat llProfileShowForums;
    LinearLayoutCompat llProfileShowHirings;
    LinearLayoutCompat llProfileShowPortfolios;
    LinearLayoutCompat llProfileShowAssets;
    LinearLayoutCompat llProfileShowNeeds;
    LinearLayoutCompat llProfileShowProjects;
    LinearLayoutCompat llProfileShowDescription;

    FloatingActionButton fabProfileShowApprove;
    FloatingActionButton fabProfileShowUnApprove;
    FloatingActionButton fabProfileShowActivate;
    FloatingActionButton fabProfileShowDeactivate;
    FloatingActionButton fabProfileShowReport;
    FloatingActionButton fabProfileShowBlockIsOn;
    FloatingActionButton fabProfileShowBlockIsOff;
    FloatingActionButton fabProfileShowBookmarkIsOn;
    FloatingActionButton fabProfileShowBookmarkIsOff;

    TextView tvProfileShowUserInquiryId;
    TextView tvProfileShowCompanyInquiryId;
    TextView tvProfileShowIntroduction;
    TextView tvProfileShowDescription;
    TextView tvProfileShowDescriptionMore;
    TextView tvProfileShowHitsCount;
    TextView tvProfileShowHitsUnit;

    RecyclerView profileCampaignsRecycler;
    RecyclerView profileCharityCampaignsRecycler;
    RecyclerView profileForumsRecycler;
    RecyclerView profileHiringsRecycler;
    RecyclerView profilePortfoliosRecycler;
    RecyclerView profileAssetsRecycler;
    RecyclerView profileNeedsRecycler;
    RecyclerView profileProjectsRecycler;

    //  ================================== adapters
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;
    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalProjectsAdapter horizontalProjectsAdapter;

    //  ================================== SharedPreferences
    SharedPreferences pref;

    //  ================================== status flags
    static boolean blockIsActive = false;
    /**
     * Static fields are shared by every instance of this dialog and keep their values after it is
     * dismissed. A new dialog therefore starts with the last values until its own replies arrive.
     */
    static boolean bookmarkIsActive = false;
    static boolean popupIsLocked = false;
    boolean user_on_user_events_received = false;

    /**
     * Relationship flags between the viewer and the target, copied from the first events entry.
     */
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;

    //  ================================== cached data
    static ArrayList<CurrentUser> targetUser;
    /**
     * Parsed reply lists; every reader takes element 0.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserPreferences> targetUserPreferences;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    ArrayList<MarketDetails> marketDetails;

    /**
     * Raw JSON of the last non-empty user reply.
     */
    String targetUserDataString;

    //  ================================== data containers
    ArrayList<UserAsset> allProfilePortfolios = new ArrayList<>();

    ArrayList<UserCampaign> newProfileCampaigns;
    ArrayList<UserCampaign> newProfileCharityCampaigns;
    ArrayList<UserForum> newProfileForums;
    ArrayList<UserAsset> newProfilePortfolios;
    ArrayList<UserHiring> newProfileHirings;
    ArrayList<UserAsset> newProfileAssets;
    ArrayList<UserProject> newProfileProjects;
    ArrayList<UserNeed> newProfileNeeds;

    //  ================================== target user info
    String targetUserId;
    String currentUserRoleCode;
    String targetUserRoleCode;
    String marketTypeCode;
    String marketRequestsStatus;


    //  ================================== control variables
    boolean current_user_is_admin;
    boolean current_user_is_agent;
    boolean target_user_is_agent;
    /**
     * Each flag is set to true when its reply arrives.
     */
    boolean target_user_preferences_received = false;
    boolean target_user_privates_received = false;
    boolean portfolio_data_received = false;
    boolean project_data_received = false;
    boolean asset_data_received = false;
    boolean charity_campaign_data_received = false;
    boolean need_data_received = false;
    boolean forum_data_received = false;
    boolean campaign_data_received = false;
    boolean hiring_data_received = false;
    boolean target_user_data_received = false;

    //  ================================== RECYCLERVIEW use variables
    boolean projectDataListChanged = false;
    /**
     * Page counters start at 0. Only a page-0 reply can hide a section for being empty.
     */
    int portfolioCurrentPage = 0;
    int assetCurrentPage = 0;
    int hiringCurrentPage = 0;
    int needCurrentPage = 0;
    int forumCurrentPage = 0;
    int projectCurrentPage = 0;
    int charityCampaignCurrentPage = 0;
    int campaignCurrentPage = 0;
    /**
     * Each state holds a list's layout manager position between saving it before an adapter swap
     * and restoring it after.
     */
    Parcelable portfolioRecyclerViewState;
    Parcelable assetRecyclerViewState;
    Parcelable hiringRecyclerViewState;
    Parcelable forumRecyclerViewState;
    Parcelable campaignRecyclerViewState;
    Parcelable charityCampaignRecyclerViewState;
    Parcelable projectRecyclerViewState;
    Parcelable needRecyclerViewState;

    //  ================================== market details
    long marketId;

    //  ================================== VolleyCallback
    void initVolleyCallback() {
        // Builds the one callback that handles every reply for this dialog, dispatching on
        // requestType.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String reference_key, String response, String requestType) {
                // requestType must match one of these labels exactly; any other label is ignored.
                switch (requestType) {

                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // Only the exact text "[]" counts as no user. Any other reply must parse
                        // to at least one user, since element 0 is read throughout.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_data_received");
                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;

                            // Only role codes 21, 22 and 23 make the target a non-agent. Any other
                            // code, null included, sets target_user_is_agent to true, and
                            // Objects.equals keeps a null code from throwing.
                            targetUserRoleCode = targetUser.get(0).getRole_code();
                            marketRequestsStatus = targetUser.get(0).getMarket_request_status();
                            // Market details are fetched for an approved market request or for an
                            // admin viewer. The GET_DETAILS reply then supplies the market id and
                            // type code.
                            if (Objects.equals(marketRequestsStatus, "approved") || current_user_is_admin) {
                                getMarketDetails();
                            }

                            //  سمت
                            if (Objects.equals(targetUserRoleCode, "21") ||
                                    Objects.equals(targetUserRoleCode, "22") ||
                                    Objects.equals(targetUserRoleCode, "23")) {
                                target_user_is_agent = false;
                            } else {
                                target_user_is_agent = true;
                            }

                            if (Objects.equals(targetUserRoleCode, "23")) {
                                // Role code 23 shows the charity help block; any other code hides
                                // it.
                                llProfileShowCharityHelp.setVisibility(View.VISIBLE);
                            } else {
                                llProfileShowCharityHelp.setVisibility(View.GONE);
                            }

                            // These two checks run before anything is shown. A viewer who is not
                            // an agent is turned away from an inactive target, or from a target
                            // that counts as an agent, by dismissing and opening an error page.
                            if ((!targetUser.get(0).getIs_active() && !current_user_is_agent)) {
                                dismiss();
                                new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                            } else if ((target_user_is_agent && !current_user_is_agent)) {
                                dismiss();
                                new MyErrorController(mContext).showNoPermit("no_permit", "ProfileShowDF");
                            } else {
                                // checkReceivedData() and initUserCompany() run before the
                                // approval and active checks below, so they also run for a target
                                // that is dismissed further down.
                                checkReceivedData();
                                initUserCompany();

                                //  اکنون که مطمعنم کاربر اکتیو هست
                                //  باید ببینم
                                //  1.    شغل فعلی کاربر بالای اگنت هست یا نه
                                //  2.    کاربر تصویب شده(تایید شده)هست یا نه
                                if ((Objects.equals(currentUserRoleCode, "11")
                                        || Objects.equals(currentUserRoleCode, "51")
                                        || Objects.equals(currentUserRoleCode, "52"))) {
                                    // Viewers with role code 11, 51 or 52 get the approve pair.
                                    // The button shown is the opposite of the target's current
                                    // approval state.
                                    if (!(targetUser.get(0).getApproved())) {
                                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                                        fabProfileShowUnApprove.setVisibility(View.GONE);
                                    }
                                    else {
                                        fabProfileShowApprove.setVisibility(View.GONE);
                                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowApprove.setVisibility(View.GONE);
                                    fabProfileShowUnApprove.setVisibility(View.GONE);
                                    if (!(targetUser.get(0).getApproved())) {
                                        // An unapproved target is hidden from viewers who are not
                                        // agents. dismiss() does not leave this handler, so the
                                        // steps after it still fill the views and call
                                        // setupDialogShow().
                                        if (!current_user_is_agent) {
                                            dismiss();
                                            new MyErrorController(mContext).showNoSubjectDetailsPage("user_unapproved", "ProfileShowDF");
                                        }
                                    }
                                }
                                // Only admins see activate and deactivate. The visible button is
                                // the one that flips the target's current is_active value.
                                if (current_user_is_admin) {
                                    if (!targetUser.get(0).getIs_active()) {
                                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                                        fabProfileShowDeactivate.setVisibility(View.GONE);
                                    }
                                    else {
                                        fabProfileShowActivate.setVisibility(View.GONE);
                                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowActivate.setVisibility(View.GONE);
                                    fabProfileShowDeactivate.setVisibility(View.GONE);
                                    if (!targetUser.get(0).getIs_active()) {
                                        if (!current_user_is_agent) {
                                            dismiss();
                                            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                                        }
                                    }
                                }

                                // On the viewer's own profile the report and block buttons are
                                // hidden. The stored id defaults to -1, so with no stored id the
                                // target's id is compared against -1.
                                if (pref.getLong("user_id", -1L) == targetUser.get(0).getId()) {
                                    fabProfileShowReport.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                }

                                tvProfileShowUserInquiryId.setText(targetUser.get(0).getInquiry_id());
                                // Both inquiry id views show the same user inquiry id.
                                tvProfileShowCompanyInquiryId.setText(targetUser.get(0).getInquiry_id());

                                // "-1" from the server marks an empty introduction. Any other text
                                // is passed through MyConvertors.enToFa before display.
                                if (Objects.equals(targetUser.get(0).getIntroduction(), "-1")) {
                                    tvProfileShowIntroduction.setText("");
                                } else {
                                    tvProfileShowIntroduction.setText(MyConvertors.enToFa(targetUser.get(0).getIntroduction()));
                                }

                                Log.d("GET_TARGET_USER_DATA", "tvProfileShowDescription : " + targetUser.get(0).getDescription());
                                // The description uses the same "-1" marker but hides the whole
                                // block instead. Its text is shown without conversion, and the
                                // "more" link starts hidden.
                                if (!Objects.equals(targetUser.get(0).getDescription(), "-1")) {
                                    llProfileShowDescription.setVisibility(View.VISIBLE);
                                    tvProfileShowDescriptionMore.setVisibility(View.GONE);
                                    tvProfileShowDescription.setText(targetUser.get(0).getDescription());
                                } else {
                                    llProfileShowDescription.setVisibility(View.GONE);
                                }

                                //  الان می خام هیت های اعداد لاتین رابفرستم به متود و در متود تبدیل شه به فارسی و بره جواب بده بهم
                                Log.d("GET_TARGET_USER_DATA", "Hits from sever : " + targetUser.get(0).getHits());
                                // The converter returns the count at index 0 and its unit at index
                                // 1, and they are shown in two separate views.
                                String[] hits_count_extracted = MyConvertors.getReadableCountUnitFa(targetUser.get(0).getHits(), "");
                                Log.d("GET_TARGET_USER_DATA", "HitsCount : " + hits_count_extracted[0]);
                                Log.d("GET_TARGET_USER_DATA", "HitsUnit : " + hits_count_extracted[1]);
                                tvProfileShowHitsCount.setText(hits_count_extracted[0]);
                                tvProfileShowHitsUnit.setText(hits_count_extracted[1]);
                                String present_file_status = targetUser.get(0).getPresent_file_status();
                                String present_file = targetUser.get(0).getPresent_file();
                                setupPresentFile(present_file, present_file_status);
                                // setupDialogShow() runs last, after every view above has its
                                // value.
                                setupDialogShow();
                            }
                        }
                        break;

                    case "UN_APPROVE_PROFILE":
                        Log.i("UN_APPROVE_PROFILE", "notifySuccess : " + response);
                        // The approve and unapprove buttons are swapped only on a successful
                        // reply.
                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                        fabProfileShowUnApprove.setVisibility(View.GONE);
                        break;

                    case "APPROVE_PROFILE":
                        Log.i("APPROVE_PROFILE", "notifySuccess : " + response);
                        fabProfileShowApprove.setVisibility(View.GONE);
                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                        break;

                    case "GET_CURRENT_USER_EVENTS":
                        Log.i("GET_CURRENT_USER_EVENTS", "notifySuccess : " + response);
                        // null, an empty string and "no_match" all mean there are no events
                        // between the two users yet. Those replies fall to the defaults in the
                        // else branch, and any other reply must parse to at least one entry.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i("ProfileShowDF", "user_on_user_events_received");
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            // checkReceivedData() runs before the four relationship flags below
                            // are copied from the new events. At that moment those static fields
                            // still hold their earlier values.
                            checkReceivedData();

                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();

                            Log.d("GET_CURRENT_USER_EVENTS", "bookmark_is_active : " + currentUserOnTargetUserEvents.get(0).getBookmark_is_active());
                            Log.d("GET_CURRENT_USER_EVENTS", "block_is_active : " + currentUserOnTargetUserEvents.get(0).getBlock_is_active());

                            if (currentUserOnTargetUserEvents.get(0).getBookmark_is_active()) {
                                Log.d("GET_CURRENT_USER_EVENTS", "bookmark is active ");
                                fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                Log.d("GET_CURRENT_USER_EVENTS", "bookmark is NOT active ");
                                fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                                fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }

                            // Agents who are not admins get no block buttons, and blockIsActive
                            // keeps its previous value for them.
                            if (current_user_is_agent && !current_user_is_admin) {
                                fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                fabProfileShowBlockIsOff.setVisibility(View.GONE);
                            } else {
                                if (currentUserOnTargetUserEvents.get(0).getBlock_is_active()) {
                                    Log.d("GET_CURRENT_USER_EVENTS", "block is active ");
                                    fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    blockIsActive = true;
                                } else {
                                    Log.d("GET_CURRENT_USER_EVENTS", "block is NOT active ");
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                                    blockIsActive = false;
                                }
                            }
                        } else {
                            //  no events between current user and target user yet
                            fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;

                            // Unlike the branch above, this branch shows the block-off button
                            // whatever the viewer's role.
                            fabProfileShowBlockIsOn.setVisibility(View.GONE);
                            fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                            blockIsActive = false;
                        }
                        break;

                    case "GET_TARGET_USER_PREFERENCES":
                        Log.i("GET_TARGET_PREFERENCES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_preferences_received");
                            targetUserPreferences = new UserPreferencesParser().parseJson(response);
                            target_user_preferences_received = true;
                            checkReceivedData();

                            Log.d("ProfileShowDF", "showing_assets_count : " + targetUserPreferences.get(0).getShowing_assets_count());
                            // A showing count of 0 hides a section, and a zero asset count also
                            // hides portfolios. A later non-empty list reply sets its section
                            // visible again, so the outcome depends on which reply arrives last.
                            if (targetUserPreferences.get(0).getShowing_assets_count() == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_needs_count : " + targetUserPreferences.get(0).getShowing_needs_count());
                            if (targetUserPreferences.get(0).getShowing_needs_count() == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_projects_count : " + targetUserPreferences.get(0).getShowing_projects_count());
                            if (targetUserPreferences.get(0).getShowing_projects_count() == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_privates_received");
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // Success here starts the level request, and that handler then
                            // requests the user data. A "[]" reply ends this chain, so no user
                            // data is requested from this path.
                            getTargetUserLevel();
                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;

                    case "GET_USER_PORTFOLIOS":
                        Log.i("GET_USER_PORTFOLIOS", "notifySuccess : " + response);
                        // The received flag is set even for an empty page. It records that a reply
                        // came, not that there is data.
                        portfolio_data_received = true;
                        // Only the portfolio reply refreshes the section titles.
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "portfolio_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowPortfolios.setVisibility(View.VISIBLE);
                            // The reload callback restarts at page 0 and sets the changed flag.
                            // The next reply then replaces the collected items instead of
                            // appending to them.
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "portfolio", targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfilePortfolios(0);
                                portfolioDataListChanged = true;
                                portfolioCurrentPage = 0;
                            });
                            newProfilePortfolios = new UserAssetParser().parseJson(response);
                            // Without a reload, each page's items are appended to the items
                            // already collected.
                            if (portfolioDataListChanged) {
                                allProfilePortfolios.clear();
                            }
                            allProfilePortfolios.addAll(newProfilePortfolios);
                            // The layout manager state is saved before the new adapter is set and
                            // restored afterwards. This keeps the row's scroll position as it
                            // grows page by page.
                            portfolioRecyclerViewState = Objects.requireNonNull(profilePortfoliosRecycler.getLayoutManager()).onSaveInstanceState();
                            profilePortfoliosRecycler.setAdapter(horizontalAssetsAdapter);
                            // A fresh adapter is built for every non-empty page and is given the
                            // full collected list, not just the new page.
                            horizontalAssetsAdapter.replaceData(allProfilePortfolios);
                            portfolioDataListChanged = false;
                            profilePortfoliosRecycler.getLayoutManager().onRestoreInstanceState(portfolioRecyclerViewState);
                        } else {
                            // An empty first page hides the section. An empty later page only
                            // means there are no more items, so the items already shown stay.
                            if (portfolioCurrentPage == 0) {
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_ASSETS":
                        Log.i("GET_USER_ASSETS", "notifySuccess : " + response);
                        asset_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "asset_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowAssets.setVisibility(View.VISIBLE);
                            // Portfolios and assets share the horizontalAssetsAdapter field, so it
                            // holds whichever adapter was built last.
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "asset", targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileAssets(0);
                                assetDataListChanged = true;
                                assetCurrentPage = 0;
                            });
                            newProfileAssets = new UserAssetParser().parseJson(response);
                            if (assetDataListChanged) {
                                allProfileAssets.clear();
                            }
                            allProfileAssets.addAll(newProfileAssets);
                            assetRecyclerViewState = Objects.requireNonNull(profileAssetsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileAssetsRecycler.setAdapter(horizontalAssetsAdapter);
                            horizontalAssetsAdapter.replaceData(allProfileAssets);
                            assetDataListChanged = false;
                            profileAssetsRecycler.getLayoutManager().onRestoreInstanceState(assetRecyclerViewState);

                        } else {
                            if (assetCurrentPage == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_NEEDS":
                        Log.i("GET_USER_NEEDS", "notifySuccess : " + response);
                        need_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "need_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowNeeds.setVisibility(View.VISIBLE);
                            horizontalNeedsAdapter = new HorizontalNeedsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileNeeds(0);
                                needDataListChanged = true;
                                needCurrentPage = 0;
                            });

                            newProfileNeeds = new UserNeedParser().parseJson(response);
                            if (needDataListChanged) {
                                allProfileNeeds.clear();
                            }
                            allProfileNeeds.addAll(newProfileNeeds);
                            needRecyclerViewState = Objects.requireNonNull(profileNeedsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileNeedsRecycler.setAdapter(horizontalNeedsAdapter);
                            horizontalNeedsAdapter.replaceData(allProfileNeeds);
                            needDataListChanged = false;
                            profileNeedsRecycler.getLayoutManager().onRestoreInstanceState(needRecyclerViewState);
                        } else {
                            if (needCurrentPage == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_PROJECTS":
                        Log.i("GET_USER_PROJECTS", "notifySuccess : " + response);
                        project_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "project_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowProjects.setVisibility(View.VISIBLE);
                            horizontalProjectsAdapter = new HorizontalProjectsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileProjects(0);
                                projectDataListChanged = true;
                                projectCurrentPage = 0;
                            });

                            newProfileProjects = new UserProjectParser().parseJson(response);
                            if (projectDataListChanged) {
                                allProfileProjects.clear();
                            }
                            allProfileProjects.addAll(newProfileProjects);
                            projectRecyclerViewState = Objects.requireNonNull(profileProjectsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileProjectsRecycler.setAdapter(horizontalProjectsAdapter);
                            horizontalProjectsAdapter.replaceData(allProfileProjects);
                            projectDataListChanged = false;
                            profileProjectsRecycler.getLayoutManager().onRestoreInstanceState(projectRecyclerViewState);
                        } else {
                            if (projectCurrentPage == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_FORUMS":
                        Log.i("GET_USER_FORUMS", "notifySuccess : " + response);
                        forum_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "forum_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowForums.setVisibility(View.VISIBLE);
                            horizontalForumsAdapter = new HorizontalForumsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileForums(0);
                                forumDataListChanged = true;
                                forumCurrentPage = 0;
                            });

                            newProfileForums = new UserForumParser().parseJson(response);
                            if (forumDataListChanged) {
                                allProfileForums.clear();
                            }
                            allProfileForums.addAll(newProfileForums);
                            forumRecyclerViewState = Objects.requireNonNull(profileForumsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileForumsRecycler.setAdapter(horizontalForumsAdapter);
                            horizontalForumsAdapter.replaceData(allProfileForums);
                            forumDataListChanged = false;
                            profileForumsRecycler.getLayoutManager().onRestoreInstanceState(forumRecyclerViewState);
                        } else {
                            if (forumCurrentPage == 0) {
                                llProfileShowForums.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_HIRINGS":
                        Log.i("GET_USER_HIRINGS", "notifySuccess : " + response);
                        hiring_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "hiring_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowHirings.setVisibility(View.VISIBLE);
                            horizontalHiringsAdapter = new HorizontalHiringsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileHirings(0);
                                hiringDataListChanged = true;
                                hiringCurrentPage = 0;
                            });
                            newProfileHirings = new UserHiringParser().parseJson(response);
                            if (hiringDataListChanged) {
                                allProfileHirings.clear();
                            }
                            allProfileHirings.addAll(newProfileHirings);
                            hiringRecyclerViewState = Objects.requireNonNull(profileHiringsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileHiringsRecycler.setAdapter(horizontalHiringsAdapter);
                            horizontalHiringsAdapter.replaceData(allProfileHirings);
                            hiringDataListChanged = false;
                            profileHiringsRecycler.getLayoutManager().onRestoreInstanceState(hiringRecyclerViewState);
                        } else {
                            if (hiringCurrentPage == 0) {
                                llProfileShowHirings.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_CAMPAIGNS":
                        Log.i("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                        campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCampaigns.setVisibility(View.VISIBLE);
                            horizontalCampaignsAdapter = new HorizontalCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileCampaigns(0);
                                campaignDataListChanged = true;
                                campaignCurrentPage = 0;
                            });

                            newProfileCampaigns = new UserCampaignParser().parseJson(response);
                            if (campaignDataListChanged) {
                                allProfileCampaigns.clear();
                            }
                            allProfileCampaigns.addAll(newProfileCampaigns);
                            campaignRecyclerViewState = Objects.requireNonNull(profileCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCampaignsRecycler.setAdapter(horizontalCampaignsAdapter);
                            horizontalCampaignsAdapter.replaceData(allProfileCampaigns);
                            campaignDataListChanged = false;
                            profileCampaignsRecycler.getLayoutManager().onRestoreInstanceState(campaignRecyclerViewState);
                        } else {
                            if (campaignCurrentPage == 0) {
                                llProfileShowCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_USER_CHARITY_CAMPAIGNS":
                        Log.i("GET_CHARITY_CAMPAIGNS", "notifySuccess : " + response);
                        charity_campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "charity_campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCharityCampaigns.setVisibility(View.VISIBLE);
                            horizontalCharityCampaignsAdapter = new HorizontalCharityCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), reloadKey -> {
                                getProfileCharityCampaigns(0);
                                charityCampaignDataListChanged = true;
                                charityCampaignCurrentPage = 0;
                            });

                            // Charity campaigns are parsed with the same parser as ordinary
                            // campaigns.
                            newProfileCharityCampaigns = new UserCampaignParser().parseJson(response);
                            if (charityCampaignDataListChanged) {
                                allProfileCharityCampaigns.clear();
                            }
                            allProfileCharityCampaigns.addAll(newProfileCharityCampaigns);
                            charityCampaignRecyclerViewState = Objects.requireNonNull(profileCharityCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCharityCampaignsRecycler.setAdapter(horizontalCharityCampaignsAdapter);
                            horizontalCharityCampaignsAdapter.replaceData(allProfileCharityCampaigns);
                            charityCampaignDataListChanged = false;
                            profileCharityCampaignsRecycler.getLayoutManager().onRestoreInstanceState(charityCampaignRecyclerViewState);
                        } else {
                            if (charityCampaignCurrentPage == 0) {
                                llProfileShowCharityCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_DETAILS":
                        Log.i("GET_DETAILS", "notifySuccess : " + response);
                        // null, an empty string and "[]" are skipped. The id and type code come
                        // from element 0 and are set before setupShowWeb() uses them.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            marketId = marketDetails.get(0).getMarket_id();
                            marketTypeCode = marketDetails.get(0).getType_code();
                            setupShowWeb();
                        }
                        break;

                    case "GET_TARGET_USER_LEVEL":
                        Log.i("ProfileShowDF", "notifySuccess GET_USER_LEVEL : " + response);
                        // The user data request is started here, on any level reply including
                        // "[]". The load order is therefore privates, then level, then user data.
                        // The level fields below are filled only when the reply is not "[]".
                        getTargetUserData();
                        if (!response.toString().equals("[]")) {
                            ArrayList<UserLevel> currentUserLevelTemp = new UserLevelParser().parseJson(response);
                            currentUserLevelUsage = currentUserLevelTemp.get(0).getUsage();
                            getCurrentUserLevelData = currentUserLevelTemp.get(0).getData();
                            currentUserLevel = currentUserLevelTemp.get(0).getLevel();
                            Log.d("ProfileShowDF", "current_user_level_str : " + response);
                            Log.d("ProfileShowDF", "currentUserLevel : " + currentUserLevel);
                            Log.d("ProfileShowDF", "getCurrentUserLevelData : " + getCurrentUserLevelData);
                            Log.d("ProfileShowDF", "currentUserLevelUsage : " + currentUserLevelUsage);
                        }
                        break;

                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
                        // A successful bookmark or block reply releases popupIsLocked. Failed
                        // requests only reach notifyError, so the lock and the buttons then stay
                        // as they were.
                        popupIsLocked = false;
                        bookmarkIsActive = true;
                        break;

                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        bookmarkIsActive = false;
                        break;

                    case "CONFIRM_BLOCK":
                        Log.i("CONFIRM_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBlockIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        blockIsActive = true;
                        break;

                    case "CONFIRM_MESSAGE":
                        Log.i("CONFIRM_MESSAGE", "notifySuccess : " + response);
                        // Shows a fixed confirmation toast; the reply body is only logged.
                        Toast.makeText(mContext, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                        break;
                    case "DEACTIVATE_USER":
                        Log.i("DEACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                        // Activate and deactivate are swapped only after the server confirms.
                        fabProfileShowDeactivate.setVisibility(View.GONE);
                        break;

                    case "ACTIVATE_USER":
                        Log.i("ACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.GONE);
                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void notifyError(String reference_key, VolleyError error, String requestType) {
                // Errors of every request type end here and are only logged. No button, flag or
                // section is changed.
                Log.i("ProfileShowDF", "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap picture, String imageUrl) {

            }
        };
    }
}
