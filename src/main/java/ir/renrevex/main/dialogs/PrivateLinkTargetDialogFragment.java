/*
 * Shows a full-screen list of private links whose target is the logged-in user, fetched page by
 * page from the backend and extended as the user scrolls. onCreateView requests page 0 and
 * attaches an endless-scroll listener whose onLoadMore requests later pages. Each reply reaches
 * the Volley callback, which parses it, grows allPrivateLinkTarget and hands the whole list to the
 * adapter. Accepting a link in the adapter sets dataListChanged and reloads page 0, so the next
 * non-empty reply replaces the list instead of extending it. An empty first page closes the dialog
 * and calls the no-data page instead.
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.PrivateLinkTargetAdapter;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.parsers.PrivateLinkParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PrivateLinkTargetDialogFragment extends DialogFragment {
    private final String TAG = "PrivateLinkTargetDF";

    //get from past dialogs or fragments bundle
    String from;


    //users pref
    SharedPreferences pref;
    /**
     * Logged-in user id read from loginSharePref and sent as target_user_id; it is -1 when no
     * user_id is stored.
     */
    long currentUserId;

    // Volley mVolleyService
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    //paging
    int currentPage;

    ImageView ivPrivateLinkTargetDialogBack;
    RecyclerView privateLinkTargetsRecycler;
    LinearLayoutManager privateLinkTargetsLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener privateLinkTargetsScrollListener;
    Parcelable privateLinkTargetRecyclerViewState;

    ArrayList<PrivateLink> newPrivateLinkTarget;
    /**
     * Every link received since the last refresh; on each reply the adapter is given this whole
     * list, not just the new page.
     */
    ArrayList<PrivateLink> allPrivateLinkTarget = new ArrayList<>();

    /**
     * True from an accept callback until the next successful non-empty reply, which then clears
     * allPrivateLinkTarget before adding the fresh page 0.
     */
    boolean dataListChanged = false;

    PrivateLinkTargetAdapter privateLinkTargetAdapter;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return (R.style.MyFullScreenDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get from past fragments or dialogs bundle
        from = getArguments().getString("from");

        //for requests
        initVolleyCallback();
        // The callback must already exist here because VolleyService receives mResultCallback at
        // construction; building the service first would hand it null.
        mVolleyService = new VolleyService(mResultCallback, getContext());


        //RV
        privateLinkTargetsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_private_link_target, container, false);

        //users pref
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = (pref.getLong("user_id", -1));

        // After a link is accepted the list is reloaded from page 0 with dataListChanged set, so
        // notifySuccess drops the pages already shown instead of appending them again.
        privateLinkTargetAdapter = new PrivateLinkTargetAdapter(getContext(), new ArrayList<PrivateLink>(), new PrivateLinkTargetAdapter.AcceptPrivateLinkHandle() {
            @Override
            public void acceptPrivateLinkCallback(String msg) {
                //notify change
                dataListChanged = true;
                currentPage = 0;
                getPrivateLinkTarget(currentPage);
            }
        });

        privateLinkTargetsRecycler = view.findViewById(R.id.rv_private_link_target);
        ivPrivateLinkTargetDialogBack = view.findViewById(R.id.iv_private_link_target_back);
        ivPrivateLinkTargetDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateLinkTargetDialogFragment.this.dismiss();
            }
        });

        // The first page is requested right after the listener is attached; the adapter itself is
        // only set on the RecyclerView once a non-empty reply arrives.
        currentPage = 0;
        setupRecyclerView();
        getPrivateLinkTarget(currentPage);

        return view;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // resetState is called on the class before the new listener is created, so any state it
        // holds statically starts fresh for this dialog.
        EndlessMainListRecyclerViewScrollListener.resetState();
        privateLinkTargetsRecycler.setLayoutManager(privateLinkTargetsLinearLayoutManager);
        privateLinkTargetsScrollListener = new EndlessMainListRecyclerViewScrollListener(privateLinkTargetsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // The listener's page is stored as currentPage by getPrivateLinkTarget, so a later
                // empty reply is treated as the end of the list rather than as an empty first
                // page.
                getPrivateLinkTarget(page);
            }
        };
        privateLinkTargetsRecycler.addOnScrollListener(privateLinkTargetsScrollListener);
    }

    private void getPrivateLinkTarget(int page) {
        Log.i(TAG, "getPrivateLinkTarget");
        Log.d(TAG, "getPrivateLinkTarget PAGE : " + page);
        Log.d(TAG, " getPrivateLinkTarget user_id : " + currentUserId);
        currentPage = page;
        Log.d(TAG, "getPrivateLinkTarget currentPage : " + currentPage);
        //create request (server pages start at 1)
        Map<String, String> params = new HashMap<>();
        // Pages are zero-based here and one-based on the server: page 0 is sent as "1", and an
        // onLoadMore page 2 as "3".
        params.put("page", "" + (page + 1));
        params.put("target_user_id", "" + currentUserId);

        //send request
        String url = "https://backend.example/api/private_links/get_all_private_links_for_target_user";

        // The reply arrives asynchronously through mResultCallback, after this method has returned
        // and the progress bar below has been shown.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_PRIVATE_LINKS");

        // The progress bar is shown only for the first page. It is hidden when a non-empty
        // response arrives or the request fails.
        if (page == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String which) {
                Log.i(TAG, "notifySuccess : " + response);
                Log.d(TAG, "notifySuccess currentPage : " + currentPage);
                // A reply that comes after the user closed the dialog is dropped: the detached
                // fragment has no context for MyErrorController.
                if (!isAdded())
                    return;
                // Blank and "[]" replies count as no data; anything else is parsed as a page of
                // links.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    //parse the data
                    newPrivateLinkTarget = new PrivateLinkParser().parseJson(response);
                    //on a refresh, clear the list first
                    if (dataListChanged) {
                        //clear all adapter data
                        allPrivateLinkTarget.clear();
                    }
                    //add new data retrieved from the server
                    allPrivateLinkTarget.addAll(newPrivateLinkTarget);

                    // The layout manager state is saved before the adapter is set and restored
                    // after the data is replaced, so re-setting the adapter on every page keeps
                    // the user's scroll position.
                    privateLinkTargetRecyclerViewState = Objects.requireNonNull(privateLinkTargetsRecycler.getLayoutManager()).onSaveInstanceState();
                    privateLinkTargetsRecycler.setAdapter(privateLinkTargetAdapter);
                    privateLinkTargetAdapter.replaceData(allPrivateLinkTarget);
                    // Cleared only after the list was rebuilt, so a refresh whose reply is empty
                    // or fails leaves it set and the next non-empty reply still clears the old
                    // pages.
                    dataListChanged = false;
                    privateLinkTargetsRecycler.getLayoutManager().onRestoreInstanceState(privateLinkTargetRecyclerViewState);

                } else if (response == null || response.equals("") || response.equals("[]")) {
                    //if the data from server is empty
                    if (currentPage == 0) {
                        // An empty first page, including one after an accept refresh, dismisses
                        // the list and passes this dialog's tag to showNoSubjectDataPage.
                        PrivateLinkTargetDialogFragment.this.dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("PrivateLinkTargetDF");
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String which) {
                // Errors are logged and, while the dialog is shown, hide the progress bar; the list
                // is left unchanged.
                Log.i(TAG, "notifyError: " + error);
                if (!isAdded())
                    return;
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String which) {

            }
        };
    }


}
