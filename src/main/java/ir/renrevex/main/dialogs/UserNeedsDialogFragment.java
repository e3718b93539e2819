/*
 * Shows a full-screen dialog that lists one user's needs, loaded page by page from the server and
 * appended as the user scrolls. onCreate reads the arguments and builds the Volley service around
 * the callback from initVolleyCallback. onCreateView then chooses which user to query, builds the
 * adapter and the endless-scroll listener, and requests page 0. Each successful reply is parsed
 * and added to allUserNeeds, and the whole list is handed to the adapter. currentPage and
 * dataListChanged are shared between the request side and the callback, which uses them to decide
 * whether to append, replace or close on an empty reply.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserNeedAdapter;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.parsers.UserNeedParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserNeedsDialogFragment extends DialogFragment {

    /**
     * Supplies the full-screen style that DialogFragment applies when it builds the dialog window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme " + "method");
        return R.style.MyFullScreenDialog;
    }
    private final String TAG = "UserNeedsDF";
    /**
     * from, stickerCategories and stickers come from the arguments bundle; the two sticker strings
     * are only passed through to the adapter.
     */
    String from, stickerCategories, stickers;
    /**
     * userId is the id passed in by the caller, while requestedUserId is the one actually sent to
     * the server (see onCreateView).
     */
    long userId, requestedUserId;
    RecyclerView userNeedsRecycler;
    UserNeedAdapter userNeedAdapter;
    LinearLayoutManager userNeedsLinearLayoutManager;
    Parcelable userNeedRecyclerViewState;
    SharedPreferences pref;
    ImageView ivUserNeedsDialogBack;
    EndlessMainListRecyclerViewScrollListener userNeedsScrollListener;
    /**
     * Zero-based page index of the latest request; the callback reads it to tell a first-page
     * reply from a later one.
     */
    int currentPage;
    /**
     * newUserNeeds holds only the last parsed page, while allUserNeeds accumulates every page and
     * is what the adapter shows.
     */
    ArrayList<UserNeed> newUserNeeds, allUserNeeds = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Set by the adapter's update callback so that the next successful reply replaces allUserNeeds
     * instead of appending to it.
     */
    boolean dataListChanged = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; if none was set, getArguments()
        // returns null and this line throws.
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");
        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        // The callback must exist before VolleyService is built, because the service is given
        // mResultCallback; reversing these lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userNeedsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_user_needs, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Opened from "MyContactInfoBS", the dialog shows the passed user's needs; otherwise it
        // shows the logged-in user's, or -1 if no id is stored.
        if(Objects.equals(from, "MyContactInfoBS"))
            requestedUserId = userId;
        else
            requestedUserId = pref.getLong("user_id", -1);

        // Reloads the list from the first page when a need is updated
        userNeedAdapter = new UserNeedAdapter(getContext(), String.valueOf(requestedUserId), new ArrayList<>(), stickerCategories, stickers, result -> {
            dataListChanged = true;
            currentPage = 0;
            getUserNeeds(currentPage);
        });
        userNeedsRecycler = rootView.findViewById(R.id.rv_user_needs);
        ivUserNeedsDialogBack = rootView.findViewById(R.id.iv_user_needs_back);
        ivUserNeedsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        currentPage = 0;
        setupRecyclerView();
        getUserNeeds(currentPage);
        return rootView;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Resets the listener class's static state before a new listener is attached, so paging
        // for this list starts over.
        EndlessMainListRecyclerViewScrollListener.resetState();
        userNeedsRecycler.setLayoutManager(userNeedsLinearLayoutManager);

        userNeedsScrollListener = new EndlessMainListRecyclerViewScrollListener(userNeedsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // Triggered only when new data needs to be appended to the list
                getUserNeeds(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        userNeedsRecycler.addOnScrollListener(userNeedsScrollListener);
    }
    private void getUserNeeds(int page) {
        Log.i(TAG, "getUserNeeds");
        Log.d(TAG, "getUserNeeds PAGE : " + page);
        Log.d(TAG, " getUserNeeds " + "user_id" + " : " + requestedUserId);
        // Recorded before sending, so the callback compares against the page of the most recent
        // request.
        currentPage = page;
        Log.d(TAG, "getUserNeeds currentPage : " + currentPage);

        Map<String, String> params = new HashMap();
        // The server counts pages from one, so index 0 is sent as "1" and index 2 as "3".
        params.put("page", String.valueOf((page + 1)));
        params.put("user_id", String.valueOf(requestedUserId));
        String url = "https://app.example/api/needs/get_all_needs_by_user_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_USER_NEEDS");
        // Only the first page shows the progress bar; a non-empty reply or an error on page 0
        // hides it again.
        if(page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                Log.d(TAG, "notifySuccess currentPage : " + currentPage);

                // An empty body or "[]" means no data: on a later page nothing changes and the
                // list stays as it is, while on page 0 the dialog closes and a no-data page is
                // shown.
                if(response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserNeeds = new UserNeedParser().parseJson(response);
                    // After an update the list restarts from page 0, so the old items are dropped
                    // and the first page replaces them.
                    if (dataListChanged)
                        allUserNeeds.clear();
                    allUserNeeds.addAll(newUserNeeds);
                    // The scroll state is saved before the adapter is set again and restored at
                    // the end, so the view keeps its position while pages are appended.
                    userNeedRecyclerViewState = Objects.requireNonNull(userNeedsRecycler.getLayoutManager()).onSaveInstanceState();
                    userNeedsRecycler.setAdapter(userNeedAdapter);
                    userNeedAdapter.replaceData(allUserNeeds);
                    dataListChanged = false;
                    userNeedsRecycler.getLayoutManager().onRestoreInstanceState(userNeedRecyclerViewState);
                }
                else if (currentPage == 0){
                    dismiss();
                    new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged and the first page's progress bar is hidden; the dialog and
                // list stay as they are.
                Log.i(TAG, "notifyError: " + error);
                if (currentPage == 0)
                    new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

        };
    }
}
