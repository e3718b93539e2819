/*
 * Shows a full-screen dialog of the logged-in operator's market bookmarks, loaded page by page as
 * the list scrolls. onCreate keeps the context and builds the Volley callback and service, and
 * onCreateView wires the views, the adapter and the endless-scroll listener, then requests page 0.
 * Each request stores its page in currentPage so that the success handler can switch to the
 * no-items view only when the first page is empty. Loaded items build up in allUserMarkets until
 * the adapter's delete callback sets dataListChanged and reloads page 0. Any request error closes
 * the dialog and shows an error page.
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserMarketsAdapter;
import ir.renrevex.main.models.UserMarket;
import ir.renrevex.main.parsers.UserMarketParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The dialog opens with a custom window animation that is applied once the activity is created.
 */
public class UserMarketsDialogFragment extends DialogFragment {

    private final String TAG = "UserMarketsDF";
    Context mContext;
    SharedPreferences pref;
    Resources res;
    int recordsCountPerPage;
    ScrollView svUserMarket;
    TextView tvUserMarketTitle;
    ImageView ivUserMarketDialogBack;
    RecyclerView rvUserMarkets;
    /**
     * Shown in place of the list when the first page comes back empty.
     */
    LinearLayoutCompat llUserMarketNoItem;
    LinearLayoutManager userMarketsLinearLayoutManager;
    Parcelable userMarketsRecyclerViewState;
    /**
     * Zero-based page of the most recent request; the server receives it plus one.
     */
    int currentPage;
    EndlessMainListRecyclerViewScrollListener userMarketsScrollListener;
    UserMarketsAdapter userMarketsAdapter;
    VolleyService mVolleyService;
    /**
     * allUserMarkets holds every page loaded so far, and newUserMarkets holds only the latest
     * parsed page.
     */
    public ArrayList<UserMarket> newUserMarkets, allUserMarkets = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * When true, the next non-empty response replaces allUserMarkets instead of appending to it.
     */
    boolean dataListChanged = false;

    public UserMarketsDialogFragment() {

    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume method");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");

        // Kept so that the error handler shows its page with the context captured at creation.
        mContext = getContext();
        // The callback is built first because the service receives mResultCallback at
        // construction; reversing the order would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userMarketsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        View view = inflater.inflate(R.layout.dialog_fragment_user_markets, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);
        res = getResources();
        recordsCountPerPage = pref.getInt("events_records_count_per_page", 20);

        // A delete restarts paging from page 0 and flags the result to replace the accumulated
        // list.
        userMarketsAdapter = new UserMarketsAdapter(getContext(), new ArrayList<>(), isDeleted -> {
            dataListChanged = true;
            currentPage = 0;
            getBookmarks(0);
        });

        svUserMarket = view.findViewById(R.id.sv_user_markets);
        rvUserMarkets = view.findViewById(R.id.rv_user_markets);
        ivUserMarketDialogBack = view.findViewById(R.id.iv_user_markets_back);
        tvUserMarketTitle = view.findViewById(R.id.tv_user_markets_title);
        llUserMarketNoItem = view.findViewById(R.id.ll_user_markets_no_item);

        ivUserMarketDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        currentPage = 0;
        setupRecyclerView();
        getBookmarks(currentPage);
        return view;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Scroll Listener
        EndlessMainListRecyclerViewScrollListener.resetState();
        rvUserMarkets.setLayoutManager(userMarketsLinearLayoutManager);
        userMarketsScrollListener = new EndlessMainListRecyclerViewScrollListener(userMarketsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                getBookmarks(page);
            }
        };
        rvUserMarkets.addOnScrollListener(userMarketsScrollListener);
    }

    private void getBookmarks(int page) {
        Log.i(TAG, "getBookmarks()");
        // The success handler reads this to decide whether an empty response means the whole list
        // is empty.
        currentPage = page;

        String URL = "https://app.example/api/events/get_all_market_bookmarks_by_operator_id";
        Map<String, String> params = new HashMap<>();
        // The operator is always the logged-in user from preferences, or -1 when no id is stored.
        params.put("operator_id", pref.getLong("user_id",-1)+"");
        // The server counts pages from 1, so page 0 is sent as "1" and page 1 as "2".
        params.put("page", (page + 1) + "");
        params.put("usage", "bookmark");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, URL, null, params, "GET_BOOKMARKS");
        // Only the first page shows the progress bar; later pages load without it.
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }


    // Handles the responses of the bookmarks request
    void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "GET_BOOKMARKS notifySuccess : " + response);
                // Only responses tagged "GET_BOOKMARKS" are handled and others are ignored. tag
                // must not be null, because a switch on a null String throws NullPointerException.
                switch (tag) {
                    case "GET_BOOKMARKS":
                        // The progress bar is hidden for every tagged response, including later
                        // pages where it was never shown.
                        new MyErrorController(getContext()).hideProgressbar();
                        // An empty body or "[]" counts as no data; a non-empty page also brings
                        // the list back into view.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            rvUserMarkets.setVisibility(View.VISIBLE);
                            llUserMarketNoItem.setVisibility(View.GONE);
                            newUserMarkets = new UserMarketParser().parseJson(response);
                            // Without this clear, reloading after a delete would repeat the rows
                            // that remain.
                            if (dataListChanged)
                                allUserMarkets.clear();
                            allUserMarkets.addAll(newUserMarkets);
                            // Setting the adapter again can reset the scroll position, so the
                            // state is saved here and restored after replaceData.
                            userMarketsRecyclerViewState = Objects.requireNonNull(rvUserMarkets.getLayoutManager()).onSaveInstanceState();
                            rvUserMarkets.setAdapter(userMarketsAdapter);
                            userMarketsAdapter.replaceData(allUserMarkets);
                            dataListChanged = false;
                            rvUserMarkets.getLayoutManager().onRestoreInstanceState(userMarketsRecyclerViewState);
                        } else {
                            // An empty later page only means the end of the list, so the current
                            // items stay visible.
                            if (currentPage == 0) {
                                rvUserMarkets.setVisibility(View.GONE);
                                llUserMarketNoItem.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Any failure, on any page, closes the dialog before the error page appears.
                dismiss();
                new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated()");

        // change dialog animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
