/*
 * Shows a full-screen dialog with a paged list of campaigns for one user. The list grows as the
 * user scrolls. onCreate builds the Volley callback and service. onCreateView picks the user id,
 * creates the adapter and scroll listener, and asks for page 0. Each page comes back through
 * notifySuccess and is appended to allUserCampaigns, which is then pushed into the adapter. When
 * the adapter reports a change, the flow restarts at page 0 with dataListChanged set, so the next
 * response replaces the list instead of extending it.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserCampaignAdapter;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.parsers.UserCampaignParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserCampaignsDialogFragment extends DialogFragment {
    private final String TAG = "UserCampaignsDF";
    VolleyService mVolleyService;
    /**
     * Every page received so far, in arrival order. The adapter is always fed this whole list, not
     * just the newest page.
     */
    ArrayList<UserCampaign> allUserCampaigns = new ArrayList<>();
    ArrayList<UserCampaign> newUserCampaigns;

    LinearLayoutManager userCampaignsLinearLayoutManager;
    RecyclerView userCampaignsRecycler;
    EndlessMainListRecyclerViewScrollListener userCampaignsScrollListener;
    UserCampaignAdapter userCampaignAdapter;
    ImageView ivUserCampaignsDialogBack;
    TextView tvUserCampaignsExpiring, tvUserCampaignsJoiningExpiring, tvUserCampaignsMinAssets;
    LinearLayoutCompat llUserCampaignsMinAssets;
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Set when the adapter reports a change. The next successful response then clears
     * allUserCampaigns before adding, so a reload from page 0 does not duplicate items. It is
     * reset after each successful response.
     */
    boolean dataListChanged = false;
    /**
     * Zero-based page of the latest request. The response callback reads it to tell a first-page
     * result (show or dismiss) from a later one.
     */
    int currentPage = 0;
    Parcelable userCampaignRecyclerViewState;
    int campaignExpiringDays;
    int campaignJoiningExpiringDays;
    int campaignShowExpiringDays;
    int campaignMinAssets;
    String currentUserRoleCode;
    SharedPreferences pref;
    String from, stickers, stickerCategories;
    long userId, requestedUserId;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set. A missing "from" simply fails the MyContactInfoBS check
        // later; a missing user_id reads as 0.
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");
        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        // Must run before the service is built, because the service receives mResultCallback and
        // would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userCampaignsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_campaigns, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        campaignExpiringDays = pref.getInt("campaign_expiring_days", 0);
        campaignJoiningExpiringDays = pref.getInt("campaign_joining_expiring_days", 0);
        campaignShowExpiringDays = pref.getInt("campaign_show_expiring_days", 0);
        campaignMinAssets = pref.getInt("campaign_min_assets", -1);
        currentUserRoleCode = pref.getString("role_code", "21");
        // Opened from MyContactInfoBS, the dialog shows the user passed in the arguments.
        // Otherwise it shows the logged-in user from preferences, or -1 if none is stored.
        // Objects.equals also copes with a null "from".
        if (Objects.equals(from, "MyContactInfoBS")) {
            requestedUserId = userId;
        } else {
            requestedUserId = pref.getLong("user_id", -1);
        }
        // The adapter's result callback reloads from page 0 and marks the list for replacement.
        userCampaignAdapter = new UserCampaignAdapter(getContext(), requestedUserId, new ArrayList<>(), stickerCategories, stickers, result -> {
            Log.d("intro_test", "UserCampaignsDF onCreateView result : " + result);
            dataListChanged = true;
            Log.i("returning_test", "UserCampaignDF onCreateView()   returning   from UserCampaignAdp   dataListChanged = true");
            currentPage = 0;
            getUserCampaigns(currentPage);
        });

        userCampaignsRecycler = view.findViewById(R.id.rv_user_campaigns);


        ivUserCampaignsDialogBack = view.findViewById(R.id.iv_user_campaigns_back);
        tvUserCampaignsExpiring = view.findViewById(R.id.tv_user_campaigns_expiring);
        tvUserCampaignsJoiningExpiring = view.findViewById(R.id.tv_user_campaigns_joining_expiring);
        tvUserCampaignsMinAssets = view.findViewById(R.id.tv_user_campaigns_min_assets);
        llUserCampaignsMinAssets = view.findViewById(R.id.ll_user_campaigns_min_assets);

        ivUserCampaignsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        currentPage = 0;

        // Attaches the layout manager before the first request, so the success handler can save
        // and restore its state.
        setupRecyclerView();
        getUserCampaigns(currentPage);
        return view;

    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Reset the shared scroll listener state before attaching a new listener
        EndlessMainListRecyclerViewScrollListener.resetState();
        userCampaignsRecycler.setLayoutManager(userCampaignsLinearLayoutManager);
        userCampaignsScrollListener = new EndlessMainListRecyclerViewScrollListener(userCampaignsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                getUserCampaigns(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        userCampaignsRecycler.addOnScrollListener(userCampaignsScrollListener);
    }

    private void getUserCampaigns(int currentPage) {
        Log.i("GET_USER_ASSETS_TEST", "getUserCampaigns");
        Log.i(TAG, "getUserCampaigns");
        Log.d(TAG, "getUserCampaigns PAGE : " + currentPage);
        Log.d(TAG, " getUserCampaigns user_id : " + requestedUserId);
        Log.d("returning_test", "UserCampaignDF  getUserCampaigns() - dataListChanged : " + dataListChanged);
        // The parameter shadows the field. Copying it keeps the callback's first-page checks in
        // step with the request just sent.
        this.currentPage = currentPage;
        Map<String, String> params = new HashMap<>();
        // The server counts pages from 1, so internal page 0 is sent as "1" and page 2 as "3".
        params.put("page", "" + (currentPage + 1));
        params.put("user_id", "" + requestedUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/campaigns/get_all_campaigns_by_user_id", null, params, "GET_USER_CAMPAIGNS");
        // Only the first page shows the blocking progress bar. Later pages load quietly while
        // scrolling.
        if (currentPage == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }

    }

    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.d("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                // A null, empty or "[]" body counts as no data.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserCampaigns = new UserCampaignParser().parseJson(response);
                    Log.d("returning_test", "UserCampaignDF  GET_USER_CAMPAIGNS - notifySuccess before allUserCampaigns.clear() - dataListChanged : " + dataListChanged);
                    if (dataListChanged) {
                        allUserCampaigns.clear();
                    }
                    allUserCampaigns.addAll(newUserCampaigns);

                    // Saves the scroll position, because setting the adapter again below resets
                    // it. Restoring afterwards keeps the user where they were when a new page is
                    // appended.
                    userCampaignRecyclerViewState = Objects.requireNonNull(userCampaignsRecycler.getLayoutManager()).onSaveInstanceState();

                    userCampaignsRecycler.setAdapter(userCampaignAdapter);
                    userCampaignAdapter.replaceData(allUserCampaigns);
                    // Cleared only after the data is in place, so only one response replaces the
                    // list per reload.
                    dataListChanged = false;
                    Log.d("returning_test", "UserCampaignDF  GET_USER_CAMPAIGNS - notifySuccess after replaceData - dataListChanged : " + dataListChanged);
                    userCampaignsRecycler.getLayoutManager().onRestoreInstanceState(userCampaignRecyclerViewState);


                } else {
                    // An empty first page closes the dialog and shows the no-data page. An empty
                    // later page is treated as the end of the list and changes nothing.
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                // Matches the progress bar that only page 0 shows.
                if (currentPage == 0) {
                    new MyErrorController(getContext()).hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };

    }


}
