/*
 * Shows, in a full-screen dialog, the private links whose origin is the logged-in user, loading
 * them from the backend one page at a time as the list is scrolled. onCreate builds the Volley
 * callback and passes it to the service. onCreateView reads the user id, wires the adapter and
 * back button, attaches an endless-scroll listener and requests the first page. Each successful
 * response appends the parsed page to allPrivateLinkOrigin. When an adapter action has set
 * dataListChanged, the response instead replaces the list from the first page. currentPage is
 * shared by the request method and the callback, which uses it to decide first-page progress and
 * empty handling.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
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
import ir.renrevex.main.adapters.PrivateLinkOriginAdapter;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.parsers.PrivateLinkParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PrivateLinkOriginDialogFragment extends DialogFragment {
    //For Log.<>
    private final String TAG = "PrivateLinkOriginDF";

    //Views
    RecyclerView privateLinkOriginsRecycler;
    ImageView ivPrivateLinkOriginDialogBack;

    PrivateLinkOriginAdapter privateLinkOriginAdapter;
    /**
     * Holds only the page parsed from the latest non-empty response.
     */
    ArrayList<PrivateLink> newPrivateLinkOrigin;
    /**
     * The accumulated list handed to the adapter. It is cleared only when dataListChanged is set,
     * so ordinary pages are appended after earlier ones.
     */
    ArrayList<PrivateLink> allPrivateLinkOrigin = new ArrayList<PrivateLink>();

    //Shared Pref
    SharedPreferences pref;

    //RecyclerView state save
    Parcelable privateLinkOriginRecyclerViewState;

    //Volley
    VolleyService mVolleyService;
    /**
     * Must be assigned by initVolleyCallback before the VolleyService is constructed, because the
     * service receives this reference at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;

    //RecyclerView LayoutManager
    LinearLayoutManager privateLinkOriginsLinearLayoutManager;

    //RecyclerView Scroll Listener
    EndlessMainListRecyclerViewScrollListener privateLinkOriginsScrollListener;

    //Variables
    boolean dataListChanged = false;
    /**
     * Is -1 when no id is stored in the preferences, and that value is sent to the server
     * unchanged.
     */
    long currentUserId;
    /**
     * The zero-based page of the most recent request. A later request overwrites it, so the
     * callback sees the latest requested page rather than the page its response belongs to.
     */
    int currentPage;
    String from;

    /**
     * DialogFragment uses this style when it builds the dialog, which makes the dialog full
     * screen.
     */
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or this call fails with a
        // NullPointerException.
        from = getArguments().getString("from");

        // Runs before the service is created so that the service gets a non-null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // Created once here and attached to the RecyclerView in setupRecyclerView; the scroll
        // listener reads positions from this same instance.
        privateLinkOriginsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_private_link_origin, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = pref.getLong("user_id", -1);

        // On an item action, reload the list from the first page
        privateLinkOriginAdapter = new PrivateLinkOriginAdapter(getContext(), new ArrayList<>(), result -> {
            // The flag makes the next non-empty response clear the accumulated list before adding,
            // so a reload from page 0 does not duplicate items.
            dataListChanged = true;
            currentPage = 0;
            getPrivateLinkOrigin(currentPage);
        });

        privateLinkOriginsRecycler = view.findViewById(R.id.rv_private_link_origin);

        ivPrivateLinkOriginDialogBack = view.findViewById(R.id.iv_private_link_origin_back);
        ivPrivateLinkOriginDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The recycler and listener are set up before the first request, so the success callback
        // finds a layout manager to save and restore.
        currentPage = 0;
        setupRecyclerView();
        getPrivateLinkOrigin(currentPage);

        return view;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Called on the class itself, before the new listener is created and attached.
        EndlessMainListRecyclerViewScrollListener.resetState();
        privateLinkOriginsRecycler.setLayoutManager(privateLinkOriginsLinearLayoutManager);

        privateLinkOriginsScrollListener = new EndlessMainListRecyclerViewScrollListener(privateLinkOriginsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                // Add whatever code is needed to append new items to the bottom of the list
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // The listener's page number goes straight to the request, which stores it in
                // currentPage.
                getPrivateLinkOrigin(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        privateLinkOriginsRecycler.addOnScrollListener(privateLinkOriginsScrollListener);

    }

    private void getPrivateLinkOrigin(int page) {
        Log.i(TAG, "getPrivateLinkOrigin");
        Log.d(TAG, "getPrivateLinkOrigin PAGE : " + page);
        Log.d(TAG, " getPrivateLinkOrigin user_id : " + currentUserId);
        currentPage = page;
        Log.d(TAG, "getPrivateLinkOrigin currentPage : " + currentPage);

        HashMap<String, String> params = new HashMap<String, String>();
        // The server counts pages from one, so page 0 is sent as "1" and page 2 as "3".
        params.put("page", "" + (page + 1));
        params.put("origin_user_id", "" + currentUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/private_links/get_all_private_links_for_origin_user", null, params, "GET_PRIVATE_LINKS");
        // The progress bar is shown only for the first page. It is hidden by a non-empty
        // success response or by an error on the first page.
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i(TAG, "notifySuccess : " + response);
                Log.d(TAG, "notifySuccess currentPage : " + currentPage);
                // An empty body or "[]" counts as no data.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newPrivateLinkOrigin = new PrivateLinkParser().parseJson(response);
                    if (dataListChanged)
                        allPrivateLinkOrigin.clear();

                    allPrivateLinkOrigin.addAll(newPrivateLinkOrigin);

                    //Save RecyclerView state
                    privateLinkOriginRecyclerViewState = Objects.requireNonNull(privateLinkOriginsRecycler.getLayoutManager()).onSaveInstanceState();

                    privateLinkOriginsRecycler.setAdapter(privateLinkOriginAdapter);

                    privateLinkOriginAdapter.replaceData(allPrivateLinkOrigin);

                    // Cleared after use, so only the first response after an item action replaces
                    // the list.
                    dataListChanged = false;

                    //Return RecyclerView state
                    privateLinkOriginsRecycler.getLayoutManager().onRestoreInstanceState(privateLinkOriginRecyclerViewState);

                } else if (currentPage == 0) {
                    // An empty first page closes the dialog and shows the no-data page. An empty
                    // later page is ignored, and the list keeps what it has.
                    dismiss();
                    new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Errors are logged and the first page progress bar is hidden. The list keeps its current contents.
                Log.i(TAG, "notifyError: " + error);
                if (currentPage == 0)
                    new MyErrorController(getContext()).hideProgressbar();
            }

            // Image responses are not used by this dialog.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {
            }
        };
    }
}
