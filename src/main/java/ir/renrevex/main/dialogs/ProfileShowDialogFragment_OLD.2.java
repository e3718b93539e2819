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
 * Profile dialog for one target user. Each piece of the profile is fetched with its own POST
 * request, and the page is shown only after checkReceivedData sees all four required responses
 * flagged.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {
    Context mContext;

    SharedPreferences pref;
    VolleyService mVolleyService;
    String targetUserId;
    ScrollView svProfileShow;
    boolean current_user_is_agent;

    // scroll listeners
    EndlessHorizontalRecyclerViewScrollListener forumScrollListener,
            campaignScrollListener,
            hiringScrollListener;
    LinearLayoutManager forumLinearLayoutManager,
            campaignLinearLayoutManager,
            hiringLinearLayoutManager;
    /**
     * Each counter holds the zero-based page index last requested for that list, not the one-based
     * value sent to the server. Resending the stored value fetches the same page again.
     */
    int portfolioCurrentPage,assetCurrentPage,charityCampaignCurrentPage,needCurrentPage,projectCurrentPage,forumCurrentPage,campaignCurrentPage,hiringCurrentPage;
    /**
     * The profile view is revealed only when all four of these flags are true.
     */
    boolean target_user_preferences_received,target_user_privates_received,target_user_data_received,user_on_user_events_received;
    RecyclerView profileForumsRecycler, profileCampaignsRecycler, profileHiringsRecycler;

    /**
     * These flags are static, so every instance of this dialog shares them. Whatever the last set
     * values were still applies when the next profile opens, until something overwrites them.
     */
    static boolean targetUserBlockedByOperator,
                   targetUserReportedByOperator,
                   operatorBlockedByTargetUser,
                   operatorReportedByTargetUser;

    private void setupForumRecyclerView() {
        Log.i("ProfileShowDF", "setupForumRecyclerView");
        Log.i("Endless_Test", "setupForumRecyclerView");
        // resetState is called on the class, not on a listener, so it resets state shared by all
        // three endless listeners. Each setup method resets it again, so the order of the setups
        // matters.
        EndlessHorizontalRecyclerViewScrollListener.resetState();

        profileForumsRecycler.setLayoutManager(forumLinearLayoutManager);
        // The page from onLoadMore goes straight to getProfileForums, which sends page + 1. Page 0
        // from the listener becomes "1" on the wire.
        forumScrollListener = new EndlessHorizontalRecyclerViewScrollListener(forumLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupForumRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupForumRecyclerView onLoadMore page : " + page);
                getProfileForums(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileForumsRecycler.addOnScrollListener(forumScrollListener);
    }
    private void setupCampaignRecyclerView() {
        Log.i("ProfileShowDF", "setupCampaignRecyclerView");
        Log.i("Endless_Test", "setupCampaignRecyclerView");
        // This is the same shared static reset as in setupForumRecyclerView. It also clears what
        // the forum setup left behind.
        EndlessHorizontalRecyclerViewScrollListener.resetState();

        profileCampaignsRecycler.setLayoutManager(campaignLinearLayoutManager);
        campaignScrollListener = new EndlessHorizontalRecyclerViewScrollListener(campaignLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupCampaignRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupCampaignRecyclerView onLoadMore page : " + page);
                getProfileCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileCampaignsRecycler.addOnScrollListener(campaignScrollListener);
    }
    private void setupHiringRecyclerView() {
        Log.i("ProfileShowDF", "setupHiringRecyclerView");
        Log.i("Endless_Test", "setupHiringRecyclerView");
        // This is the same shared static reset. It affects the forum and campaign listeners as
        // well.
        EndlessHorizontalRecyclerViewScrollListener.resetState();

        profileHiringsRecycler.setLayoutManager(hiringLinearLayoutManager);
        hiringScrollListener = new EndlessHorizontalRecyclerViewScrollListener(hiringLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupHiringRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupHiringRecyclerView onLoadMore page : " + page);
                getProfileHirings(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        profileHiringsRecycler.addOnScrollListener(hiringScrollListener);
    }

    private void getCurrentUserOnTargetUserEvents(){
        Log.i("ProfileShowDF", "getCurrentUserOnTargetUserEvents");

        Map<String, String> params = new HashMap<>();
        // If no user_id is stored, the default -1 is sent as the string "-1".
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/events/get_operator_targetUser_events",
                null, params, "GET_CURRENT_USER_EVENTS" );
    }
    private void getTargetUserPreferences() {
        Log.i("ProfileShowDF", "getTargetUserPreferences");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/user_preferences/get_user_preferences_by_id",
                null, params, "GET_TARGET_USER_PREFERENCES" );
    }
    private void getTargetUserPrivates() {
        Log.i("ProfileShowDF", "getTargetUserPrivates");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/user_privates/get_user_privates_by_user_id",
                null, params, "GET_TARGET_USER_PRIVATES" );
    }
    private void getTargetUserData(){
        Log.i("ProfileShowDF", "getTargetUserData");
        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,  "https://backend.example/api/users/get_user_by_id",
                null, params, "GET_TARGET_USER_DATA" );
    }
    private void getTargetUserLevel(){
        Log.i("ProfileShowDF", "getTargetUserLevel");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://backend.example/api/users/get_user_level",null, params, "GET_TARGET_USER_LEVEL");
    }
    private void getProfilePortfolios(int page) {
        Log.i("ProfileShowDF", "getProfilePortfolios page : " + page);
        // The field is set before the request is sent. It records the requested page even if the
        // request fails.
        portfolioCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_portfolios_by_user_id",
                null, params, "GET_USER_PORTFOLIOS");
    }

    private void getProfileProjects(int page) {
        Log.i("ProfileShowDF", "getProfileProjects page : " + page);
        projectCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/projects/get_profile_projects_by_user_id",
                null, params, "GET_USER_PROJECTS");


    }

    private void getProfileAssets(int page) {
        Log.i("ProfileShowDF", "getProfileAssets page : " + page);
        assetCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // set page for fetching correct data,for first page the value of page is 1 then we increase page by 1 (page+1) for next page
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_assets_by_user_id",
                null, params, "GET_USER_ASSETS");
    }

    private void getProfileCharityCampaigns(int page) {
        Log.i("ProfileShowDF", "getProfileCharityCampaigns page : " + page);

        charityCampaignCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The zero-based index is shifted to one-based here. For example, page 2 is sent as "3".
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_profile_charity_campaigns_by_messenger_id",
                null, params, "GET_USER_CHARITY_CAMPAIGNS");
    }
    private void getProfileNeeds(int page) {
        Log.i("ProfileShowDF", "getProfileNeeds page : " + page);

        needCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // The zero-based index is shifted to one-based here. For example, page 0 is sent as "1".
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/needs/get_profile_needs_by_user_id",
                null, params, "GET_USER_NEEDS");
    }
    private void getProfileForums(int page) {
        Log.i("ProfileShowDF", "getProfileForums page : " + page);

        forumCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // Page numbers from the forum scroll listener arrive here and go out one higher.
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/forums/get_profile_forums_by_user_id",
                null, params, "GET_USER_FORUMS");
    }
    private void getProfileCampaigns(int page) {
        Log.i("ProfileShowDF", "getProfileCampaigns page : " + page);

        campaignCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // Page numbers from the campaign scroll listener arrive here and go out one higher.
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/campaigns/get_profile_campaigns_by_user_id",
                null, params, "GET_USER_CAMPAIGNS");
    }
    private void getProfileHirings(int page) {
        Log.i("ProfileShowDF", "getProfileHirings page : " + page);

        hiringCurrentPage = page;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        // Page numbers from the hiring scroll listener arrive here and go out one higher.
        params.put("page", "" + (page + 1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/hirings/get_profile_hirings_by_user_id",
                null, params, "GET_USER_HIRINGS");
    }

    private void getMarketDetails() {
        Log.i("ProfileShowDF", "getMarketDetails");
        Log.d("ProfileShowDF", " getMarketDetails user_id : " + targetUserId);

        Map<String, String> params = new HashMap<>();
        // String concatenation turns a null targetUserId into the text "null" rather than failing.
        params.put("user_id", "" + targetUserId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/markets/get_details_by_user_id",
                null, params, "GET_DETAILS");
    }
    /**
     * This can be called any number of times. Nothing happens until all four flags are true. Once
     * they are, every later call hides the progress bar again and reruns all the Manage* and
     * initBookmarks steps.
     */
    private void checkReceivedData(){
        Log.d("ProfileShowDF", "checkReceivedData target_user_preferences_received : " +target_user_preferences_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_privates_received : " +target_user_privates_received);
        Log.d("ProfileShowDF", "checkReceivedData target_user_data_received : " +target_user_data_received);
        Log.d("ProfileShowDF", "checkReceivedData user_on_user_events_received : " +user_on_user_events_received);

        if (target_user_preferences_received && target_user_privates_received && target_user_data_received && user_on_user_events_received){
            new MyErrorController(mContext).hideProgressbar();
            Log.d("ProfileShowDF","checkReceivedData progressbar is OFF");

            // The scroll view is made visible before its contents are filled by the calls below.
            svProfileShow.setVisibility(View.VISIBLE);

            ManagePersonalInfo();
            ManageContactInfo();
            ManageInviteButtons();
            ManageMessageButton();
            initBookmarks();
        }
    }
    private void setupDialogShow(){
        Log.i("ProfileShowDF", "setupDialogShow");
        Log.d("ProfileShowDF", "targetUserBlockedByOperator : " + targetUserBlockedByOperator);
        Log.d("ProfileShowDF", "targetUserReportedByOperator : " + targetUserReportedByOperator);
        Log.d("ProfileShowDF", "operatorBlockedByTargetUser : " + operatorBlockedByTargetUser);
        Log.d("ProfileShowDF", "operatorReportedByTargetUser : " + operatorReportedByTargetUser);

        // && binds tighter than ||, so current_user_is_agent overrides any block or report flag.
        // If the user is an agent, hits are increased even when all four flags are set.
        if(!targetUserBlockedByOperator && !targetUserReportedByOperator && !operatorBlockedByTargetUser && !operatorReportedByTargetUser || current_user_is_agent){
            // increase hits only when no block or report stands between the two users, or the current user is an agent
            increaseHits();

        }else {
            // close the dialog
            dismiss();

            // The block dialog is built from the stored mContext after the fragment has been
            // dismissed. It receives the same four flags that were tested above.
            new MyErrorController(mContext).showBlockDialog(
                    targetUserId,
                    false,
                    targetUserBlockedByOperator,
                    targetUserReportedByOperator,
                    operatorBlockedByTargetUser,
                    operatorReportedByTargetUser
            );
        }
    }
}
