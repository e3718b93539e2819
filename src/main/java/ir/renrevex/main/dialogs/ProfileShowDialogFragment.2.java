package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that shows another user's profile. It waits for four initial requests before revealing
 * the profile, and it pages eight horizontal lists from the server as the user scrolls.
 */
public class ProfileShowDialogFragment extends DialogFragment {

    Context mContext;
    VolleyService mVolleyService;
    SharedPreferences pref;
    ScrollView svProfileShow;
    String targetUserId;
    /**
     * Each flag marks that one of the four responses checkReceivedData() waits for has arrived.
     * The level request has no flag, so it never holds the profile back.
     */
    boolean target_user_data_received, target_user_preferences_received, target_user_privates_received
            , user_on_user_events_received;
    RecyclerView profileAssetsRecycler, profileCampaignsRecycler, profileCharityCampaignsRecycler
            , profileForumsRecycler, profileFreelanceAdsRecycler, profileHiringsRecycler, profileNeedsRecycler
            , profileProjectsRecycler;
    EndlessHorizontalRecyclerViewScrollListener assetScrollListener, campaignScrollListener, charityCampaignScrollListener
            , forumScrollListener, projectScrollListener, hiringScrollListener, needScrollListener
            , freelanceAdScrollListener;
    /**
     * Each list needs its own manager, because a RecyclerView rejects a LayoutManager that is
     * already attached to another RecyclerView.
     */
    LinearLayoutManager assetLinearLayoutManager, campaignLinearLayoutManager,charityCampaignLinearLayoutManager
            , forumLinearLayoutManager, projectLinearLayoutManager, hiringLinearLayoutManager, needLinearLayoutManager
            , freelanceAdLinearLayoutManager;
    /**
     * These hold the page value last passed to each fetch method, not the one-based number sent to
     * the server.
     */
    int portfolioCurrentPage, freelanceAdCurrentPage, projectCurrentPage, assetCurrentPage, charityCampaignCurrentPage
            , needCurrentPage
            , forumCurrentPage, campaignCurrentPage, hiringCurrentPage;

    private void setupFreelanceAdRecyclerView() {
        Log.i("ProfileShowDF", "setupFreelanceAdRecyclerView");
        Log.i("Endless_Test", "setupFreelanceAdRecyclerView");
        // This is a static call made before the new listener exists, so it cannot be resetting
        // that instance. Every setup method repeats it, so whatever it clears is shared across all
        // lists.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        // The listener below is built on this same manager. If the two differ, it would measure
        // scroll positions on a manager the list does not use.
        profileFreelanceAdsRecycler.setLayoutManager(freelanceAdLinearLayoutManager);
        freelanceAdScrollListener = new EndlessHorizontalRecyclerViewScrollListener(freelanceAdLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupFreelanceAdRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupFreelanceAdRecyclerView onLoadMore page : " +  page);
                // This passes the listener's page straight through; getProfileFreelanceAds adds
                // one before sending.
                getProfileFreelanceAds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileFreelanceAdsRecycler.addOnScrollListener(freelanceAdScrollListener);

    }

    private void setupProjectRecyclerView() {
        Log.i("ProfileShowDF", "setupProjectRecyclerView");
        Log.i("Endless_Test", "setupProjectRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileProjectsRecycler.setLayoutManager(projectLinearLayoutManager);
        projectScrollListener = new EndlessHorizontalRecyclerViewScrollListener(projectLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupProjectRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupProjectRecyclerView onLoadMore page : " +  page);
                getProfileProjects(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileProjectsRecycler.addOnScrollListener(projectScrollListener);

    }

    private void setupAssetRecyclerView() {
        Log.i("ProfileShowDF", "setupAssetRecyclerView");
        Log.i("Endless_Test", "setupAssetRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileAssetsRecycler.setLayoutManager(assetLinearLayoutManager);
        assetScrollListener = new EndlessHorizontalRecyclerViewScrollListener(assetLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupAssetRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupAssetRecyclerView onLoadMore page : " +  page);
                getProfileAssets(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileAssetsRecycler.addOnScrollListener(assetScrollListener);

    }

    private void setupCharityCampaignRecyclerView() {
        Log.i("ProfileShowDF", "setupCharityCampaignRecyclerView");
        Log.i("Endless_Test", "setupCharityCampaignRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileCharityCampaignsRecycler.setLayoutManager(charityCampaignLinearLayoutManager);
        charityCampaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(charityCampaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCharityCampaignRecyclerView onLoadMore page : " +  page);
                getProfileCharityCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCharityCampaignsRecycler.addOnScrollListener(charityCampaignScrollListener);

    }

    private void setupNeedRecyclerView() {
        Log.i("ProfileShowDF", "setupNeedRecyclerView");
        Log.i("Endless_Test", "setupNeedRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileNeedsRecycler.setLayoutManager(needLinearLayoutManager);
        needScrollListener = new EndlessHorizontalRecyclerViewScrollListener(needLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupNeedRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupNeedRecyclerView onLoadMore page : " +  page);
                getProfileNeeds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileNeedsRecycler.addOnScrollListener(needScrollListener);

    }

    private void setupForumRecyclerView() {
        Log.i("ProfileShowDF", "setupForumRecyclerView");
        Log.i("Endless_Test", "setupForumRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileForumsRecycler.setLayoutManager(forumLinearLayoutManager);
        forumScrollListener = new EndlessHorizontalRecyclerViewScrollListener(forumLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupForumRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupForumRecyclerView onLoadMore page : " +  page);
                getProfileForums(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileForumsRecycler.addOnScrollListener(forumScrollListener);

    }

    private void setupCampaignRecyclerView() {
        Log.i("ProfileShowDF", "setupCampaignRecyclerView");
        Log.i("Endless_Test", "setupCampaignRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileCampaignsRecycler.setLayoutManager(campaignLinearLayoutManager);
        campaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(campaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCampaignRecyclerView onLoadMore page : " +  page);
                getProfileCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCampaignsRecycler.addOnScrollListener(campaignScrollListener);

    }

    private void setupHiringRecyclerView() {
        Log.i("ProfileShowDF", "setupHiringRecyclerView");
        Log.i("Endless_Test", "setupHiringRecyclerView");
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        profileHiringsRecycler.setLayoutManager(hiringLinearLayoutManager);
        hiringScrollListener = new EndlessHorizontalRecyclerViewScrollListener(hiringLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupHiringRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupHiringRecyclerView onLoadMore page : " +  page);
                getProfileHirings(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileHiringsRecycler.addOnScrollListener(hiringScrollListener);

    }

    private void getCurrentUserOnTargetUserEvents() {
        Log.i("ProfileShowDF", "getCurrentUserOnTargetUserEvents");
        Map<String, String> params = new HashMap<>();
        // If no user_id is stored, the default -1 is sent as the text "-1". The empty-string
        // concatenation turns the long into a String for the map.
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        // The map holds targetUserId as given, so a null id goes into the request params as null.
        params.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/events/get_operator_targetUser_events")
                , null
                ,params
                , "GET_CURRENT_USER_EVENTS");
    }

    private void getTargetUserPreferences() {
        Log.i("ProfileShowDF", "getTargetUserPreferences");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/user_preferences/get_user_preferences_by_id")
                , null
                ,params
                , "GET_TARGET_USER_PREFERENCES");
    }

    private void getTargetUserPrivates() {
        Log.i("ProfileShowDF", "getTargetUserPrivates");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/user_privates/get_user_privates_by_user_id")
                , null
                ,params
                , "GET_TARGET_USER_PRIVATES");
    }

    private void getTargetUserData() {
        Log.i("ProfileShowDF", "getTargetUserData");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/users/get_user_by_id")
                , null
                ,params
                , "GET_TARGET_USER_DATA");
    }

    private void getTargetUserLevel() {
        Log.i("ProfileShowDF", "getTargetUserLevel");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/users/get_user_level")
                , null
                ,params
                , "GET_TARGET_USER_LEVEL");
    }

    private void getProfilePortfolios(int portfolioCurrentPage) {
        Log.i("ProfileShowDF", "getProfilePortfolios page : " + portfolioCurrentPage);
        // This records the page before the request goes out, so the field reflects the latest
        // request even if its response never arrives.
        this.portfolioCurrentPage = portfolioCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The server page is one higher than the stored value. A stored page of 0 is sent as "1",
        // and 2 is sent as "3".
        params.put("page", "" + (portfolioCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_portfolios_by_user_id")
                , null
                ,params
                , "GET_USER_PORTFOLIOS");
    }

    private void getProfileFreelanceAds(int freelanceAdCurrentPage) {
        Log.i("ProfileShowDF", "getProfileFreelanceAds page : " + freelanceAdCurrentPage);
        // This records the requested page before sending, whatever the outcome of the request.
        this.freelanceAdCurrentPage = freelanceAdCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The value is sent one-based, so page 0 becomes "1" and page 4 becomes "5".
        params.put("page", "" + (freelanceAdCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/freelanceAds/get_profile_freelanceAds_by_user_id")
                , null
                ,params
                , "GET_USER_FREELANCE_ADS");
    }

    private void getProfileProjects(int projectCurrentPage) {
        Log.i("ProfileShowDF", "getProfileProjects page : " + projectCurrentPage);
        // This stores the listener's page, not the number sent below.
        this.projectCurrentPage = projectCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // Sending page 1 means the stored page was 0.
        params.put("page", "" + (projectCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/projects/get_profile_projects_by_user_id")
                , null
                ,params
                , "GET_USER_PROJECTS");
    }

    private void getProfileAssets(int assetCurrentPage) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + assetCurrentPage);
        // This records the page before the request, so the field may point at a page that never
        // loaded.
        this.assetCurrentPage = assetCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // A stored page of 3 is sent to the server as "4".
        params.put("page", "" + (assetCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_assets_by_user_id")
                , null
                ,params
                , "GET_USER_ASSETS");
    }

    private void getProfileCharityCampaigns(int charityCampaignCurrentPage) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + charityCampaignCurrentPage);
        // This stores the listener's page for the charity campaign list only; the other lists keep
        // their own counters.
        this.charityCampaignCurrentPage = charityCampaignCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The server page is the stored page plus one.
        params.put("page", "" + (charityCampaignCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/assets/get_profile_charity_campaigns_by_messenger_id")
                , null
                ,params
                , "GET_USER_CHARITY_CAMPAIGNS");
    }

    private void getProfileNeeds(int needCurrentPage) {
        Log.i("ProfileShowDF", "getProfileNeeds page : " + needCurrentPage);
        // This holds the page last asked for, before any response.
        this.needCurrentPage = needCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The request uses a one-based page, so 0 is sent as "1".
        params.put("page", "" + (needCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/needs/get_profile_needs_by_user_id")
                , null
                ,params
                , "GET_USER_NEEDS");
    }

    private void getProfileForums(int forumCurrentPage) {
        Log.i("ProfileShowDF", "getProfileForums page : " + forumCurrentPage);
        // This records the requested page before sending.
        this.forumCurrentPage = forumCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // A stored page of 1 is sent as "2".
        params.put("page", "" + (forumCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/forums/get_profile_forums_by_user_id")
                , null
                ,params
                , "GET_USER_FORUMS");
    }

    private void getProfileCampaigns(int campaignCurrentPage) {
        Log.i("ProfileShowDF", "getProfileCampaigns page : " + campaignCurrentPage);
        // This stores the page before the request goes out.
        this.campaignCurrentPage = campaignCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The server page is one higher than the stored value.
        params.put("page", "" + (campaignCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/campaigns/get_profile_campaigns_by_user_id")
                , null
                ,params
                , "GET_USER_CAMPAIGNS");
    }

    private void getProfileHirings(int hiringCurrentPage) {
        Log.i("ProfileShowDF", "getProfileHirings page : " + hiringCurrentPage);
        // This records the page last requested for the hiring list.
        this.hiringCurrentPage = hiringCurrentPage;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // A stored page of 0 is sent as "1".
        params.put("page", "" + (hiringCurrentPage + 1));
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                String.format("https://api.example/api/hirings/get_profile_hirings_by_user_id")
                , null
                ,params
                , "GET_USER_HIRINGS");
    }

    private void getMarketDetails() {

        Log.i("ProfileShowDF", "getMarketDetails");
        Log.d("ProfileShowDF", " getMarketDetails user_id : " + targetUserId);

        Map<String, String> params = new HashMap<>();
        // Concatenation means a null targetUserId is sent as the four-letter text "null", not as a
        // null value.
        params.put("user_id", "" + targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/markets/get_details_by_user_id", null, params, "GET_DETAILS");
    }

    // Shows the profile only once all four initial responses have arrived.
    private void checkReceivedData() {
        Log.d("ProfileShowDF", "checkReceivedData target_user_preferences_received : " + target_user_preferences_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_privates_received : " + target_user_privates_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_data_received : " + target_user_data_received);
        Log.d("ProfileShowDF", "checkReceivedData user_on_user_events_received : " + user_on_user_events_received);

        // Nothing here clears the four flags. Any call made after all are true runs the whole
        // block again, including increaseHits().
        if (target_user_preferences_received
                && target_user_privates_received
                && target_user_data_received
                && user_on_user_events_received) {
            // The progress bar comes down only here, so it stays up while any of the four
            // responses is missing.
            new MyErrorController(mContext).hideProgressbar();
            Log.d("ProfileShowDF", "checkReceivedData progressbar is OFF");
            // The scroll view is made visible before the Manage* calls fill its contents.
            svProfileShow.setVisibility(View.VISIBLE);
            ManagePersonalInfo();
            ManageContactInfo();
            ManageInviteButtons();
            ManageMessageButton();
            initBookmarks();
            increaseHits();
        }

    }

}
