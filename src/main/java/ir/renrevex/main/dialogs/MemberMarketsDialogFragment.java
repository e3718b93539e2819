/*
 * Shows a full-screen dialog listing the markets tied to the logged-in member, loaded page by page
 * from a server. onCreate builds the Volley result callback and service, and onCreateView reads
 * the member id from shared preferences, wires an adapter and an endless-scroll listener, and
 * requests the first page. Every request goes through getMemberMarkets, and its response returns
 * through the callback, which appends the parsed markets to allMemberMarkets and hands the whole
 * list to the adapter. A change reported by the adapter sets dataListChanged and reloads from the
 * first page, so the list is rebuilt rather than extended. A request error closes the dialog and
 * shows an error page.
 */
package ir.renrevex.main.dialogs;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.MemberMarketsAdapter;
import ir.renrevex.main.models.MemberMarket;
import ir.renrevex.main.parsers.MemberMarketParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MemberMarketsDialogFragment extends DialogFragment {
    private final String TAG = "MemberMarketsDF";
    Resources res;
    int recordsCountPerPage;
    /**
     * Zero-based page of the most recent request, which the server receives plus one; the success
     * callback reads it to decide whether an empty response means an empty list.
     */
    int currentPage;
    /**
     * True from an adapter-reported change until a non-empty reload is applied; while it is set,
     * plain page responses are dropped and the next applied page replaces the list instead of
     * extending it.
     */
    boolean dataListChanged = false;
    SharedPreferences pref;
    Context mContext;
    /**
     * Every market received so far across pages, in arrival order; the adapter is always given
     * this full list.
     */
    public ArrayList<MemberMarket> allMemberMarkets = new ArrayList<>();
    public ArrayList<MemberMarket> newMemberMarkets;
    MemberMarketsAdapter memberMarketsAdapter;
    LinearLayoutManager memberMarketsLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener memberMarketsScrollListener;
    Parcelable memberMarketsRecyclerViewState;
    /**
     * Assigned in initVolleyCallback and null until then.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    ImageView ivMemberMarketDialogBack;
    TextView tvMemberMarketTitle;
    LinearLayoutCompat llMemberMarketNoItem;
    RecyclerView rvMemberMarkets;
    ScrollView svMemberMarket;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // The full-screen look comes from this style, which DialogFragment applies when it builds
        // the dialog.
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

        mContext = getContext();
        // The callback must exist before the service is built, because the service is handed the
        // mResultCallback reference at construction and would otherwise receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // LinearLayoutManager is used here, this will layout the elements in a similar fashion to the way ListView would
        memberMarketsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");

        View view = inflater.inflate(R.layout.dialog_fragment_member_markets, container, false);

        // getMemberMarkets reads the member id from these preferences, so no request can run
        // before this line.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();
        recordsCountPerPage = pref.getInt("events_records_count_per_page", 20);
        // reload the list from the first page when the adapter reports a change
        memberMarketsAdapter = new MemberMarketsAdapter(getContext(), new ArrayList<>(), item -> {
            // Setting the flag before the request makes getMemberMarkets tag it as a reload and
            // makes the callback discard page responses still in flight.
            dataListChanged = true;
            currentPage = 0;
            getMemberMarkets(currentPage);
        });

        // Init.
        svMemberMarket = view.findViewById(R.id.sv_member_markets);
        rvMemberMarkets = view.findViewById(R.id.rv_member_markets);
        ivMemberMarketDialogBack = view.findViewById(R.id.iv_member_markets_back);
        tvMemberMarketTitle = view.findViewById(R.id.tv_member_markets_title);
        llMemberMarketNoItem = view.findViewById(R.id.ll_member_markets_no_item);

        ivMemberMarketDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberMarketsDialogFragment.this.dismiss();
            }
        });

        currentPage = 0;
        setupRecyclerView();
        // Requests page zero, which the server receives as page 1 and which also shows the
        // progress bar.
        getMemberMarkets(currentPage);


        return view;
    }

    // ------------------
    //  BEGIN REGION :: RECYCLERVIEW CONTROL
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Called on the class, not on an instance, before a new listener is created for this
        // dialog's list.
        EndlessMainListRecyclerViewScrollListener.resetState();
        rvMemberMarkets.setLayoutManager(memberMarketsLinearLayoutManager);
        memberMarketsScrollListener = new EndlessMainListRecyclerViewScrollListener(memberMarketsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // Pages requested while scrolling go out as GET_MEMBER_MARKETS unless a reload is
                // pending and the page is zero.
                getMemberMarkets(page);
            }
        };

        // add scroll listener
        rvMemberMarkets.addOnScrollListener(memberMarketsScrollListener);
    }
    //  END REGION :: RECYCLERVIEW CONTROL
    // ------------------


    private void getMemberMarkets(int pageNo) {
        Log.d(TAG, "getMemberMarkets page : " + pageNo);
        currentPage = pageNo;

        // request parameters
        Map<String, String> params = new HashMap<>();
        // If no user id is stored, the parameter is sent as "-1".
        params.put("member_id", "" + pref.getLong("user_id", -1));
        // The server counts pages from one, so page zero here is sent as "1".
        params.put("page", "" + (pageNo + 1));

        // For example, after an adapter change the call with page 0 is tagged
        // RELOAD_MEMBER_MARKETS, while the first load and later pages are tagged
        // GET_MEMBER_MARKETS; the callback branches on this name.
        String requestName = (pageNo == 0 && dataListChanged) ? "RELOAD_MEMBER_MARKETS" : "GET_MEMBER_MARKETS";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://api.example/api/market_members/get_all_markets_by_member_id", null, params, requestName);
        // The progress bar is shown only for the first page. Later pages load while the user
        // scrolls. Any member-markets success that is applied hides the bar again.
        if (pageNo == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }
    }

    void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestName) {
                Log.d(TAG, "GET_MEMBER_MARKETS notifySuccess : " + response);
                switch (requestName) {
                    case "GET_MEMBER_MARKETS":
                        // A page requested before a pending reload is outdated and is dropped.
                        if (dataListChanged) {
                            break;
                        }
                    // A GET response with no pending reload has no break above and falls into this
                    // case, so both names share the handling below.
                    case "RELOAD_MEMBER_MARKETS":
                        new MyErrorController(getContext()).hideProgressbar();
                        // A null, empty or "[]" body counts as no rows.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            rvMemberMarkets.setVisibility(View.VISIBLE);
                            llMemberMarketNoItem.setVisibility(View.GONE);
                            newMemberMarkets = new MemberMarketParser().parseJson(response);
                            // On a reload the earlier pages are discarded, so the list is rebuilt
                            // from this first page.
                            if (dataListChanged) {
                                allMemberMarkets.clear();
                            }
                            allMemberMarkets.addAll(newMemberMarkets);
                            // keep the scroll position while the adapter data is replaced
                            memberMarketsRecyclerViewState = Objects.requireNonNull(rvMemberMarkets.getLayoutManager()).onSaveInstanceState();
                            // The layout state is saved before the adapter is set and restored
                            // only after the data is replaced, since setting the adapter again can
                            // reset the scroll position.
                            rvMemberMarkets.setAdapter(memberMarketsAdapter);
                            memberMarketsAdapter.replaceData(allMemberMarkets);
                            dataListChanged = false;
                            rvMemberMarkets.getLayoutManager().onRestoreInstanceState(memberMarketsRecyclerViewState);
                        } else if (currentPage == 0) {
                            // The empty view appears only when the latest requested page is zero;
                            // an empty later page, such as page 3 past the last market, leaves the
                            // existing list shown.
                            rvMemberMarkets.setVisibility(View.GONE);
                            llMemberMarketNoItem.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, final VolleyError error, String requestName) {
                Log.i(TAG, "notifyError: " + error);
                // The dialog closes before the error page is shown, and the context saved in
                // onCreate is used rather than asking the fragment for one after dismiss.
                MemberMarketsDialogFragment.this.dismiss();
                new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap imageResponse, String requestName) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i(TAG, "onActivityCreated()");
        Dialog dialog = getDialog();
        // requireNonNull throws if getDialog returns null; otherwise this sets the enter and exit
        // animation style of the dialog window.
        Objects.requireNonNull(dialog).getWindow().getAttributes().windowAnimations
                = R.style.DialogAnimation;
    }
}
