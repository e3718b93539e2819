/*
 * Shows a full-screen dialog with a paged list of forums for one user. The list grows through an
 * endless scroll listener. Arguments choose whose forums to show and pass category data to the
 * adapter. Each page is requested with a one-based page number, and the response is appended to
 * allUserForums before the adapter is refilled. When the adapter reports a change, loading
 * restarts from page 0 with dataListChanged set, so the next response replaces the accumulated
 * list instead of extending it.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserForumAdapter;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.parsers.UserForumParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserForumsDialogFragment extends DialogFragment {
    private final String TAG = "UserForumsDF";
    VolleyService mVolleyService;
    /**
     * Holds every forum page received so far; the adapter is always given this whole list.
     */
    ArrayList<UserForum> allUserForums = new ArrayList<>();
    ArrayList<UserForum> newUserForums;

    LinearLayoutManager userForumsLinearLayoutManager;
    RecyclerView userForumsRecycler;
    EndlessMainListRecyclerViewScrollListener userForumsScrollListener;
    UserForumAdapter userForumAdapter;
    ImageView ivUserForumsDialogBack;
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * True between an adapter-triggered reload and its first successful response. The handler
     * clears allUserForums first, so items from before the reload are not kept twice.
     */
    boolean dataListChanged = false;
    /**
     * Zero-based page of the latest request. The callback uses it to treat first-page results and
     * errors differently.
     */
    int currentPage = 0;
    Parcelable userForumRecyclerViewState;
    SharedPreferences pref;
    String freelanceCategories;
    String from;
    long userId, requestedUserId;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments. A missing user_id reads as 0, and a missing "from" just selects the
        // logged-in user later.
        freelanceCategories = getArguments().getString("freelanceCategories");
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");
        Log.d(TAG, "onCreate  getArguments from :  " + from);
        Log.d(TAG, "onCreate  getArguments userId :  " + userId);
        // Must come before the service is built, since the service is given mResultCallback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userForumsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_forums, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // From MyContactInfoBS the argument user id is used; otherwise the stored login id, or -1
        // if absent.
        if (Objects.equals(from, "MyContactInfoBS")) {
            requestedUserId = userId;
        } else {
            requestedUserId = pref.getLong("user_id", -1);
        }
        Log.d(TAG, "onCreateView  pref.user_id :  " + pref.getLong("user_id", -1));
        Log.d(TAG, "onCreateView  requestedUserId :  " + requestedUserId);

        // The adapter gets the id as a string. Its callback marks the list for replacement and
        // reloads from page 0.
        userForumAdapter = new UserForumAdapter(getContext(), "" + requestedUserId, new ArrayList<>(), freelanceCategories, result -> {
            Log.d("DELETE_PHOTO_TEST", "UserForumsDF- onCreateView");
            dataListChanged = true;
            currentPage = 0;
            getUserForums(currentPage);
        });
        userForumsRecycler = view.findViewById(R.id.rv_user_forums);
        ivUserForumsDialogBack = view.findViewById(R.id.iv_user_forums_back);
        ivUserForumsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        currentPage = 0;

        // The layout manager must be attached before the first response, because the success
        // handler reads its saved state.
        setupRecyclerView();
        getUserForums(currentPage);
        return view;

    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Reset the shared scroll listener state before attaching a new listener
        EndlessMainListRecyclerViewScrollListener.resetState();
        userForumsRecycler.setLayoutManager(userForumsLinearLayoutManager);
        userForumsScrollListener = new EndlessMainListRecyclerViewScrollListener(userForumsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // The listener's zero-based page goes through the same request method as the first
                // page.
                getUserForums(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        userForumsRecycler.addOnScrollListener(userForumsScrollListener);
    }

    private void getUserForums(int currentPage) {
        Log.i(TAG, "getUserForums");
        Log.d(TAG, "getUserForums PAGE : " + currentPage);
        Log.d(TAG, " getUserForums user_id : " + requestedUserId);
        Log.d("DELETE_PHOTO_TEST", "UserForumsDF - getUserForums");
        // Keeps the field in step with the page just requested, since the parameter shadows it.
        this.currentPage = currentPage;
        Map<String, String> params = new HashMap<>();
        // The server pages from 1: internal page 0 becomes "1", page 1 becomes "2".
        params.put("page", "" + (currentPage + 1));
        params.put("user_id", "" + requestedUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/forums/get_all_forums_by_user_id", null, params, "GET_USER_FORUMS");
        // Only the first page shows the progress bar; later pages load while scrolling.
        if (currentPage == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }

    }

    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.d("GET_USER_FORUMS", "notifySuccess : " + response);
                // Null, empty or "[]" bodies count as no data.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserForums = new UserForumParser().parseJson(response);
                    Log.d("DELETE_PHOTO_TEST", "UserForumsDF - notifySuccess - dataListChanged :" + dataListChanged);
                    Log.d("GET_USER_FORUMS", "dataListChanged :" + dataListChanged);
                    if (dataListChanged) {
                        allUserForums.clear();
                    }
                    allUserForums.addAll(newUserForums);
                    Log.d("DELETE_PHOTO_TEST", "UserForumsDF - notifySuccess - allUserForums.size :" + allUserForums.size());
                    Log.d("GET_USER_FORUMS", "allUserForums.size : " + allUserForums.size());

                    // Setting the adapter below resets scrolling. Saving the state here and
                    // restoring it after replaceData keeps the visible position when a page is
                    // appended.
                    userForumRecyclerViewState = Objects.requireNonNull(userForumsRecycler.getLayoutManager()).onSaveInstanceState();

                    userForumsRecycler.setAdapter(userForumAdapter);
                    userForumAdapter.replaceData(allUserForums);
                    dataListChanged = false;
                    userForumsRecycler.getLayoutManager().onRestoreInstanceState(userForumRecyclerViewState);


                } else {
                    // No data on page 0 closes the dialog and shows the no-data page. No data on a
                    // later page means the list has ended and is left as is.
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                // Only page 0 showed the progress bar, so only page 0 hides it.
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
