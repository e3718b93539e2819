package ir.renrevex.main.dialogs;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.HorizontalAssetsAdapter;
import ir.renrevex.main.adapters.HorizontalCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalCharityCampaignsAdapter;
import ir.renrevex.main.adapters.HorizontalForumsAdapter;
import ir.renrevex.main.adapters.HorizontalFreelanceAdsAdapter;
import ir.renrevex.main.adapters.HorizontalHiringsAdapter;
import ir.renrevex.main.adapters.HorizontalNeedsAdapter;
import ir.renrevex.main.adapters.HorizontalProjectsAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.models.UserFreelanceAd;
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
import ir.renrevex.main.parsers.UserFreelanceAdParser;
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
 * Dialog that shows another user's profile, with viewer-dependent actions: approve, activate,
 * bookmark, block and report. Fields marked static are shared by every instance of this class.
 * They keep their values after the dialog is dismissed, and the next profile opened overwrites
 * them.
 */
public class ProfileShowDialogFragment extends DialogFragment {

    /*UI*/
    Resources res;
    SharedPreferences pref;
    static ArrayList<CurrentUser> targetUser;
    Context mContext;
    String currentUserRoleCode, targetUserRoleCode, targetUserId;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;

    /**
     * Static, so these states outlive one dialog. The events response sets them, and so do the
     * bookmark and block success cases below.
     */
    static boolean bookmarkIsActive, blockIsActive, targetUserBlockedByOperator, operatorBlockedByTargetUser, targetUserReportedByOperator, operatorReportedByTargetUser, popupIsLocked;
    /**
     * Each of these is set when its response has been parsed, always before checkReceivedData
     * runs, so the check sees the newest flag.
     */
    boolean target_user_data_received, target_user_preferences_received;
    boolean current_user_is_admin, current_user_is_agent, target_user_is_agent;
    FloatingActionButton /*WEB*/fabProfileShowApprove, fabProfileShowUnApprove, fabProfileShowActivate, fabProfileShowDeactivate
            , /*BOOKMARK-BLOCK*/fabProfileShowBookmarkIsOn, fabProfileShowBookmarkIsOff, fabProfileShowBlockIsOn, fabProfileShowBlockIsOff
            , /*REPORT*/fabProfileShowReport;
    TextView tvProfileShowIntroduction, tvProfileShowUserInquiryId, tvProfileShowCompanyInquiryId
            , tvProfileShowHitsCount, tvProfileShowHitsUnit
            , tvProfileShowDescriptionMore, tvProfileShowDescription;
    String targetUserDataString;
    RecyclerView profileCampaignsRecycler, profileCharityCampaignsRecycler, profileAssetsRecycler, profileNeedsRecycler, profilePortfoliosRecycler, profileHiringsRecycler, profileForumsRecycler, profileFreelanceAdsRecycler, profileProjectsRecycler;
    Parcelable campaignRecyclerViewState, charityCampaignRecyclerViewState, assetRecyclerViewState, needRecyclerViewState, portfolioRecyclerViewState, hiringRecyclerViewState, forumRecyclerViewState, freelanceAdRecyclerViewState, projectRecyclerViewState;
    HorizontalCampaignsAdapter horizontalCampaignsAdapter;
    HorizontalCharityCampaignsAdapter horizontalCharityCampaignsAdapter;
    HorizontalAssetsAdapter horizontalAssetsAdapter;
    HorizontalHiringsAdapter horizontalHiringsAdapter;
    HorizontalNeedsAdapter horizontalNeedsAdapter;
    HorizontalForumsAdapter horizontalForumsAdapter;
    HorizontalFreelanceAdsAdapter horizontalFreelanceAdsAdapter;
    HorizontalProjectsAdapter horizontalProjectsAdapter;
    int campaignCurrentPage, charityCampaignCurrentPage, assetCurrentPage, portfolioCurrentPage, hiringCurrentPage, needCurrentPage, forumCurrentPage, freelanceAdCurrentPage, projectCurrentPage;
    ArrayList<UserCampaign> newProfileCampaigns, newProfileCharityCampaigns;
    ArrayList<UserAsset> newProfileAssets;
    ArrayList<UserHiring> newProfileHirings;
    ArrayList<UserNeed> newProfileNeeds;
    ArrayList<UserForum> newProfileForums;
    ArrayList<UserFreelanceAd> newProfileFreelanceAds;
    ArrayList<UserProject> newProfileProjects;
    ArrayList<UserAsset> newProfilePortfolios;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    static ArrayList<UserPreferences> targetUserPreferences;
    ArrayList<MarketDetails> marketDetails;
    LinearLayoutCompat llProfileShowSubjectsContainer, llProfileShowCharityCampaigns, llProfileShowCampaigns, llProfileShowAssets, llProfileShowNeeds, llProfileShowDescription, llProfileShowHirings, llProfileShowForums, llProfileShowFreelanceAds, llProfileShowProjects, llProfileShowPortfolios, llProfileShowCharityHelp;
    String marketRequestsStatus, marketTypeCode;
    long marketId;



    //------------------------------------------------------------------------------------------------------------
    void initVolleyCallback() {
        // One callback serves every request made by this dialog, and `who` picks the handler.
        // Failures only reach notifyError, which logs them, so a failed request leaves buttons,
        // flags and lists as they were.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String volleyTag, String response, String who) {
                switch (who) {

                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // Only the literal "[]" counts as no user. Any other response is parsed
                        // and its first element is read, so the parser must return at least one
                        // item.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_data_received");
                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            //-----------------------------------------
                            targetUserRoleCode = targetUser.get(0).getRole_code();
                            marketRequestsStatus = targetUser.get(0).getMarket_request_status();
                            //-----------------------------------------
                            if (Objects.equals(marketRequestsStatus, "approved") || current_user_is_admin) {
                                getMarketDetails();
                            }
                            //-----------------------------------------
                            if (Objects.equals(targetUserRoleCode, "21") || Objects.equals(targetUserRoleCode, "22") || Objects.equals(targetUserRoleCode, "23")) {
                                target_user_is_agent = false;
                            } else {
                                target_user_is_agent = true;
                            }
                            //-----------------------------------------
                            if (Objects.equals(targetUserRoleCode, "23")) {
                                llProfileShowCharityHelp.setVisibility(View.VISIBLE);
                            } else {
                                llProfileShowCharityHelp.setVisibility(View.GONE);
                            }
                            //------------------------------------------
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                dismiss();
                                new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                            } else if (target_user_is_agent && !current_user_is_agent) {
                                dismiss();
                                new MyErrorController(mContext).showNoPermit("no_permit", "ProfileShowDF");
                            } else {
                                //-----------------------------------------
                                checkReceivedData();
                                //-----------------------------------------
                                initUserCompany();
                                //------------- bind-UI-data -----------------
                                /*approve*/
                                if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52")) {
                                    if (!targetUser.get(0).getApproved()) {
                                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                                        fabProfileShowUnApprove.setVisibility(View.GONE);
                                    } else {
                                        fabProfileShowApprove.setVisibility(View.GONE);
                                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowApprove.setVisibility(View.GONE);
                                    fabProfileShowUnApprove.setVisibility(View.GONE);
                                    // For every other viewer an unapproved profile closes the
                                    // dialog, unless the viewer is an agent.
                                    if (!targetUser.get(0).getApproved() && !current_user_is_agent) {
                                        dismiss();
                                        new MyErrorController(mContext).showNoSubjectDetailsPage("user_unapproved", "ProfileShowDF");
                                    }
                                }
                                /*activate*/
                                if (current_user_is_admin) {
                                    if (!targetUser.get(0).getIs_active()) {
                                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                                        fabProfileShowDeactivate.setVisibility(View.GONE);
                                    } else {
                                        fabProfileShowActivate.setVisibility(View.GONE);
                                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fabProfileShowActivate.setVisibility(View.GONE);
                                    fabProfileShowDeactivate.setVisibility(View.GONE);
                                    if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                        dismiss();
                                        new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ProfileShowDF");
                                    }
                                }
                                /*report*/
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    fabProfileShowReport.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOff.setVisibility(View.GONE);
                                    fabProfileShowBlockIsOn.setVisibility(View.GONE);
                                }
                                //-----------------------------------------
                                tvProfileShowUserInquiryId.setText(targetUser.get(0).getInquiry_id());
                                tvProfileShowCompanyInquiryId.setText(targetUser.get(0).getInquiry_id());
                                // "-1" is the placeholder for no introduction. It is shown as
                                // empty text instead of the literal.
                                if (Objects.equals(targetUser.get(0).getIntroduction(), "-1")) {
                                    tvProfileShowIntroduction.setText("");
                                } else {
                                    tvProfileShowIntroduction.setText(MyConvertors.enToFa(targetUser.get(0).getIntroduction()));
                                }

                                Log.d("GET_TARGET_USER_DATA", "tvProfileShowDescription : " + targetUser.get(0).getDescription());
                                // A "-1" description hides the whole description block. Otherwise
                                // the text is shown in full, with the "more" link hidden. Unlike
                                // the introduction, it is not passed through enToFa.
                                if (!Objects.equals(targetUser.get(0).getDescription(), "-1")) {
                                    llProfileShowDescription.setVisibility(View.VISIBLE);
                                    tvProfileShowDescriptionMore.setVisibility(View.GONE);
                                    tvProfileShowDescription.setText(targetUser.get(0).getDescription());
                                } else {
                                    llProfileShowDescription.setVisibility(View.GONE);
                                }

                                Log.d("GET_TARGET_USER_DATA", "Hits from sever : " + targetUser.get(0).getHits());
                                // Index 0 holds the count text and index 1 its unit. Both go to
                                // separate views.
                                String[] hitsCountSeparated = MyConvertors.getReadableCountUnitFa(targetUser.get(0).getHits(), "");
                                Log.d("GET_TARGET_USER_DATA", "HitsCount : " + hitsCountSeparated[0]);
                                Log.d("GET_TARGET_USER_DATA", "HitsUnit : " + hitsCountSeparated[1]);
                                tvProfileShowHitsCount.setText(hitsCountSeparated[0]);
                                tvProfileShowHitsUnit.setText(hitsCountSeparated[1]);

                                // The present file and its status travel together;
                                // setupPresentFile decides what to show from both.
                                String status = targetUser.get(0).getPresent_file_status();
                                String file = targetUser.get(0).getPresent_file();
                                setupPresentFile(file, status);

                            }
                        }
                        break;

                    // Chain step: a non-empty privates response leads to the level request, and
                    // the level handler requests the user data. An empty response only logs, so
                    // neither of those requests is made from here.
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_privates_received");
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            //-----------------------------------------------
                            checkReceivedData();
                            //-----------------------------------------------
                            getTargetUserLevel();
                        }
                        else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                        }
                        break;

                    case "GET_TARGET_USER_PREFERENCES":
                        Log.i("GET_TARGET_PREFERENCES", "notifySuccess : " + response);
                        // An empty preferences response changes nothing, and the preferences flag
                        // stays false.
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "target_user_preferences_received");
                            targetUserPreferences = new UserPreferencesParser().parseJson(response);
                            target_user_preferences_received = true;
                            //-----------------------------------------------
                            checkReceivedData();
                            //-----------------------------------------------
                            Log.d("ProfileShowDF", "showing_assets_count : " + targetUserPreferences.get(0).getShowing_assets_count());
                            // A zero asset count hides both the assets and the portfolios
                            // sections. These checks only hide. A list response that arrives later
                            // with items sets its own section visible again.
                            if (targetUserPreferences.get(0).getShowing_assets_count() == 0) {
                                llProfileShowAssets.setVisibility(View.GONE);
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_needs_count : " + targetUserPreferences.get(0).getShowing_needs_count());
                            if (targetUserPreferences.get(0).getShowing_needs_count() == 0) {
                                llProfileShowNeeds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_freelanceAads_count : " + targetUserPreferences.get(0).getShowing_freelanceAds_count());
                            if (targetUserPreferences.get(0).getShowing_freelanceAds_count() == 0) {
                                llProfileShowFreelanceAds.setVisibility(View.GONE);
                            }
                            Log.d("ProfileShowDF", "showing_projects_count : " + targetUserPreferences.get(0).getShowing_projects_count());
                            if (targetUserPreferences.get(0).getShowing_projects_count() == 0) {
                                llProfileShowProjects.setVisibility(View.GONE);
                            }
                            //-----------------------------------------------
                        }
                        break;

                    case "GET_CURRENT_USER_EVENTS":
                        Log.i("GET_CURRENT_USER_EVENTS", "notifySuccess : " + response);
                        // A null, empty or "no_match" response is taken as no relation between the
                        // two users. Both toggles then show their off state and both flags become
                        // false, while the report and blocked-by flags keep their earlier static
                        // values.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i("ProfileShowDF", "user_on_user_events_received");
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            //-----------------------------------------
                            checkReceivedData();
                            //-----------------------------------------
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
                            // Agents who are not admins never get the block toggle here. In that
                            // case blockIsActive keeps whatever value it had before.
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
                            fabProfileShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProfileShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                            fabProfileShowBlockIsOn.setVisibility(View.GONE);
                            fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                            blockIsActive = false;
                        }
                        break;

                    // Bookmark and block success cases flip the buttons and clear popupIsLocked.
                    // Only success clears it, since notifyError leaves it untouched.
                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        fabProfileShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBookmarkIsOff.setVisibility(View.GONE);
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

                    // The approve and activate cases only swap button visibility. The cached
                    // targetUser values are not updated.
                    case "APPROVE_PROFILE":
                        Log.i("APPROVE_PROFILE", "notifySuccess : " + response);
                        fabProfileShowApprove.setVisibility(View.GONE);
                        fabProfileShowUnApprove.setVisibility(View.VISIBLE);

                        break;

                    case "UN_APPROVE_PROFILE":
                        Log.i("UN_APPROVE_PROFILE", "notifySuccess : " + response);
                        fabProfileShowApprove.setVisibility(View.VISIBLE);
                        fabProfileShowUnApprove.setVisibility(View.GONE);

                        break;

                    case "ACTIVATE_USER":
                        Log.i("ACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.GONE);
                        fabProfileShowDeactivate.setVisibility(View.VISIBLE);

                        break;

                    case "DEACTIVATE_USER":
                        Log.i("DEACTIVATE_USER", "notifySuccess : " + response);
                        fabProfileShowActivate.setVisibility(View.VISIBLE);
                        fabProfileShowDeactivate.setVisibility(View.GONE);

                        break;

                    case "CONFIRM_BLOCK":
                        Log.i("CONFIRM_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.VISIBLE);
                        fabProfileShowBlockIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        blockIsActive = true;
                        // Keeps targetUserBlockedByOperator in step with blockIsActive, as the
                        // events handler does.
                        targetUserBlockedByOperator = true;
                        Toast.makeText(mContext, res.getString(R.string.block_is_active), Toast.LENGTH_LONG).show();

                        break;

                    case "CANCEL_BLOCK":
                        Log.i("CANCEL_BLOCK", "notifySuccess : " + response);
                        fabProfileShowBlockIsOn.setVisibility(View.GONE);
                        fabProfileShowBlockIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;
                        blockIsActive = false;
                        targetUserBlockedByOperator = false;
                        Toast.makeText(mContext, res.getString(R.string.block_removed), Toast.LENGTH_LONG).show();
                        break;

                    case "CONFIRM_MESSAGE":
                        Log.i("CONFIRM_MESSAGE", "notifySuccess : " + response);
                        Toast.makeText(mContext, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                        break;

                    case "GET_TARGET_USER_LEVEL":
                        Log.i("ProfileShowDF", "notifySuccess GET_USER_LEVEL : " + response);
                        // User data is requested before the level is parsed, and also when the
                        // level response is empty. An empty level therefore does not stop the
                        // profile from loading.
                        getTargetUserData();
                        if (!response.toString().equals("[]")) {
                            ArrayList<UserLevel> myLevels = new UserLevelParser().parseJson(response);
                            // Level fields are assigned only from a non-empty response, and only
                            // from its first item.
                            currentUserLevelUsage = myLevels.get(0).getUsage();
                            getCurrentUserLevelData = myLevels.get(0).getData();
                            currentUserLevel = myLevels.get(0).getLevel();
                            Log.d("ProfileShowDF", "current_user_level_str : " + response);
                            Log.d("ProfileShowDF", "currentUserLevel : " + currentUserLevel);
                            Log.d("ProfileShowDF", "getCurrentUserLevelData : " + getCurrentUserLevelData);
                            Log.d("ProfileShowDF", "currentUserLevelUsage : " + currentUserLevelUsage);
                        }
                        break;
                    //-------------------------------------------------------------------------------------------
                    case "GET_USER_CAMPAIGNS":
                        Log.i("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                        campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCampaigns.setVisibility(View.VISIBLE);
                            horizontalCampaignsAdapter = new HorizontalCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileCampaigns(0);
                                campaignDataListChanged = true;
                                campaignCurrentPage = 0;
                            });
                            newProfileCampaigns = new UserCampaignParser().parseJson(response);
                            // Without a reload pending, the new page is appended to everything
                            // loaded so far. For example, a page of 10 after 20 items leaves 30 in
                            // the list.
                            if (campaignDataListChanged) {
                                allProfileCampaigns.clear();
                            }
                            allProfileCampaigns.addAll(newProfileCampaigns);
                            // The scroll position is saved before setAdapter, because setting an
                            // adapter resets it. It is restored after replaceData, so loading
                            // another page keeps the user's place in the row.
                            campaignRecyclerViewState = Objects.requireNonNull(profileCampaignsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileCampaignsRecycler.setAdapter(horizontalCampaignsAdapter);
                            horizontalCampaignsAdapter.replaceData(allProfileCampaigns);
                            campaignDataListChanged = false;
                            profileCampaignsRecycler.getLayoutManager().onRestoreInstanceState(campaignRecyclerViewState);
                        } else {
                            // An empty first page hides the section. An empty later page only
                            // means there are no more items, and what is already shown stays.
                            if (campaignCurrentPage == 0) {
                                llProfileShowCampaigns.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // Same paging rules as campaigns, applied to charity campaigns. These are
                    // parsed with the same campaign parser.
                    case "GET_USER_CHARITY_CAMPAIGNS":
                        Log.i("GET_CHARITY_CAMPAIGNS", "notifySuccess : " + response);
                        charity_campaign_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "charity_campaign_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowCharityCampaigns.setVisibility(View.VISIBLE);
                            horizontalCharityCampaignsAdapter = new HorizontalCharityCampaignsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileCharityCampaigns(0);
                                charityCampaignDataListChanged = true;
                                charityCampaignCurrentPage = 0;
                            });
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

                    // Same paging rules as campaigns. The adapter type is "asset".
                    case "GET_USER_ASSETS":
                        Log.i("GET_USER_ASSETS", "notifySuccess : " + response);
                        asset_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "asset_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowAssets.setVisibility(View.VISIBLE);
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "asset", targetUserId, new ArrayList<>(), browseStatus -> {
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

                    case "GET_USER_PORTFOLIOS":
                        Log.i("GET_USER_PORTFOLIOS", "notifySuccess : " + response);
                        portfolio_data_received = true;
                        // Titles are set up on every portfolio response, empty or not.
                        initRecyclerViewsTitle();
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "portfolio_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowPortfolios.setVisibility(View.VISIBLE);
                            // Portfolios reuse the horizontalAssetsAdapter field with type
                            // "portfolio". The field holds whichever of the assets or portfolios
                            // adapters was built last.
                            horizontalAssetsAdapter = new HorizontalAssetsAdapter(getContext(), "portfolio",targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfilePortfolios(0);
                                portfolioDataListChanged = true;
                                portfolioCurrentPage = 0;
                            });
                            newProfilePortfolios = new UserAssetParser().parseJson(response);
                            if (portfolioDataListChanged) {
                                allProfilePortfolios.clear();
                            }
                            allProfilePortfolios.addAll(newProfilePortfolios);
                            portfolioRecyclerViewState = Objects.requireNonNull(profilePortfoliosRecycler.getLayoutManager()).onSaveInstanceState();
                            profilePortfoliosRecycler.setAdapter(horizontalAssetsAdapter);
                            horizontalAssetsAdapter.replaceData(allProfilePortfolios);
                            portfolioDataListChanged = false;
                            profilePortfoliosRecycler.getLayoutManager().onRestoreInstanceState(portfolioRecyclerViewState);
                        } else {
                            if (portfolioCurrentPage == 0) {
                                llProfileShowPortfolios.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // Same paging rules as campaigns, applied to hirings.
                    case "GET_USER_HIRINGS":
                        Log.i("GET_USER_HIRINGS", "notifySuccess : " + response);
                        hiring_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "hiring_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowHirings.setVisibility(View.VISIBLE);
                            horizontalHiringsAdapter = new HorizontalHiringsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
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

                    // Same paging rules as campaigns, applied to needs.
                    case "GET_USER_NEEDS":
                        Log.i("GET_USER_NEEDS", "notifySuccess : " + response);
                        need_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "need_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowNeeds.setVisibility(View.VISIBLE);
                            horizontalNeedsAdapter = new HorizontalNeedsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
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

                    // Same paging rules as campaigns, applied to forums.
                    case "GET_USER_FORUMS":
                        Log.i("GET_USER_FORUMS", "notifySuccess : " + response);
                        forum_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "forum_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowForums.setVisibility(View.VISIBLE);
                            horizontalForumsAdapter = new HorizontalForumsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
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

                    // Same paging rules as campaigns, applied to freelance ads.
                    case "GET_USER_FREELANCE_ADS":
                        Log.i("GET_USER_FREELANCE_ADS", "notifySuccess : " + response);
                        freelanceAd_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "freelanceAd_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowFreelanceAds.setVisibility(View.VISIBLE);
                            horizontalFreelanceAdsAdapter = new HorizontalFreelanceAdsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
                                getProfileFreelanceAds(0);
                                freelanceAdDataListChanged = true;
                                freelanceAdCurrentPage = 0;
                            });
                            newProfileFreelanceAds = new UserFreelanceAdParser().parseJson(response);
                            if (freelanceAdDataListChanged) {
                                allProfileFreelanceAds.clear();
                            }
                            allProfileFreelanceAds.addAll(newProfileFreelanceAds);
                            freelanceAdRecyclerViewState = Objects.requireNonNull(profileFreelanceAdsRecycler.getLayoutManager()).onSaveInstanceState();
                            profileFreelanceAdsRecycler.setAdapter(horizontalFreelanceAdsAdapter);
                            horizontalFreelanceAdsAdapter.replaceData(allProfileFreelanceAds);
                            freelanceAdDataListChanged = false;
                            profileFreelanceAdsRecycler.getLayoutManager().onRestoreInstanceState(freelanceAdRecyclerViewState);
                        } else {
                            if (freelanceAdCurrentPage == 0) {
                                llProfileShowFreelanceAds.setVisibility(View.GONE);
                            }
                        }
                        break;

                    // Same paging rules as campaigns, applied to projects.
                    case "GET_USER_PROJECTS":
                        Log.i("GET_USER_PROJECTS", "notifySuccess : " + response);
                        project_data_received = true;
                        if (!response.equals("[]")) {
                            Log.i("ProfileShowDF", "project_data_received");
                            llProfileShowSubjectsContainer.setVisibility(View.VISIBLE);
                            llProfileShowProjects.setVisibility(View.VISIBLE);
                            horizontalProjectsAdapter = new HorizontalProjectsAdapter(getContext(), targetUserId, new ArrayList<>(), browseStatus -> {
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

                    case "GET_DETAILS":
                        Log.i("GET_DETAILS", "notifySuccess : " + response);
                        // Details need a non-null response that is neither empty nor "[]". The
                        // market id and type are taken from the first item before setupShowWeb
                        // runs, so that method can use them.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            marketDetails = new MarketDetailsParser().parseJson(response);
                            marketId = marketDetails.get(0).getMarket_id();
                            marketTypeCode = marketDetails.get(0).getType_code();
                            setupShowWeb();
                        }

                        break;
                }
            }

            @Override
            public void notifyError(String volleyTag, VolleyError error, String who) {
                // Errors for every request tag end here and are only logged. No flag is reset and
                // no button changes, which includes popupIsLocked.
                Log.i("ProfileShowDF", "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String who) {

            }
        };
    }
    //-------------------------------------------------------------------------------------------------
}
