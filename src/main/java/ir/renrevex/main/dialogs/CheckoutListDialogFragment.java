/*
 * Shows a full-screen dialog listing the wallet records of one checkout, fetched page by page from
 * the server with Volley. onCreate builds the result callback before the VolleyService that uses
 * it, and reads the checkout details from the arguments. onCreateView reads the user id, wires the
 * adapter and scroll listener, and requests page 0. Each request goes out through getCheckoutList
 * and its reply returns to notifySuccess. That method appends the parsed page to allWalletRecords,
 * redraws the header from the total count and hands the whole list to the adapter, while scrolling
 * near the end requests the next page and the adapter's callback restarts from page 0.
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
import ir.renrevex.main.adapters.UserWalletAdapter;
import ir.renrevex.main.models.Wallet;
import ir.renrevex.main.parsers.WalletParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CheckoutListDialogFragment extends DialogFragment {

    /**
     * Used as the log tag and also passed to UserWalletAdapter as its second constructor argument.
     */
    private final String TAG = "checkoutListDF";

    VolleyService mVolleyService;

    /**
     * Layout manager state saved just before the adapter is set in notifySuccess and restored
     * right after, so the scroll position survives the adapter being reattached on each page.
     */
    Parcelable checkoutListRecyclerViewState;

    ScrollView svCheckoutList;
    RecyclerView checkoutListRecycler;
    LinearLayoutManager checkoutListLinearLayoutManager;
    ImageView ivCheckoutListDialogBack;
    TextView tvCheckoutListTitle, tvCheckoutListHint, tvCheckoutListCodeLabel ;
    LinearLayoutCompat llCheckoutListLabels;

    UserWalletAdapter userWalletAdapter;
    EndlessMainListRecyclerViewScrollListener checkoutListScrollListener;
    SharedPreferences pref;
    /**
     * Every record received so far, in page order; it grows with each page and is emptied only
     * when dataListChanged marks a reload from page 0.
     */
    ArrayList<Wallet> allWalletRecords = new ArrayList<>();
    /**
     * Records parsed from the most recent response only.
     */
    ArrayList<Wallet> newWalletRecords;
    /**
     * Zero-based page of the last request; notifySuccess reads it to decide whether an empty reply
     * means no data at all or just the end of the list.
     */
    int currentPage;
    long currentUserId;
    String checkoutId, from, status,
            checkoutDate, checkoutDateShort, checkoutTrackingCode;
    int checkoutAmount;



    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Set by the adapter callback so the next successful reply replaces allWalletRecords instead
     * of appending to it; reset once the adapter has received the data.
     */
    boolean dataListChanged = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is built, since its constructor receives
        // mResultCallback and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        checkoutListLinearLayoutManager = new LinearLayoutManager(getContext());
        from = getArguments().getString("from");
        checkoutId = getArguments().getString("checkout_id");
        checkoutDate = getArguments().getString("checkout_date");
        checkoutDateShort = getArguments().getString("checkout_date_short");
        checkoutAmount = getArguments().getInt("checkout_amount");
        // Only a caller identified as UserWalletAdp passes a tracking code and status; for any
        // other caller the checkout is treated as settled with tracking code "-1".
        if (Objects.equals(from, "UserWalletAdp")){
            checkoutTrackingCode = getArguments().getString("checkout_tracking_code");
            status = getArguments().getString("status");
        } else{
            checkoutTrackingCode = "-1";
            status = "settled";
        }
        Log.i(TAG,"onCreate checkoutId : "+ checkoutId);
        Log.i(TAG,"onCreate checkoutDate : "+ checkoutDate);
        Log.i(TAG,"onCreate checkoutDateShort : "+ checkoutDateShort);
        Log.i(TAG,"onCreate checkoutAmount : "+ checkoutAmount);
        Log.i(TAG,"onCreate checkoutTrackingCode : "+ checkoutTrackingCode);
        Log.i(TAG,"onCreate status : "+ status);

    }

    //on dialog creation
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //inflate the view for this fragment
        View rootView = inflater.inflate(R.layout.dialog_fragment_checkout_list, container, false);

        //get user Id from sharePref file
        pref = this.requireActivity().getSharedPreferences("loginSharePref",
                Context.MODE_PRIVATE);
        // Falls back to -1 when no user id was stored; the value reaches the adapter as a string,
        // so 42 becomes "42".
        currentUserId = pref.getLong("user_id", -1);
        userWalletAdapter = new UserWalletAdapter(getContext(), TAG, ""+currentUserId, "", new ArrayList<Wallet>(), items -> {
            //reload the list from the first page
            dataListChanged = true;
            // Whatever the adapter reports, the list is reloaded from the first page, and
            // dataListChanged makes the next reply replace the old records.
            currentPage=0;
            getCheckoutList(0);
        });

        //initializing the view with the view on the layout
        svCheckoutList = rootView.findViewById(R.id.sv_checkout_list);
        checkoutListRecycler = rootView.findViewById(R.id.rv_checkout_list);
        ivCheckoutListDialogBack = rootView.findViewById(R.id.iv_checkout_list_back);
        tvCheckoutListTitle = rootView.findViewById(R.id.tv_checkout_list_title);
        tvCheckoutListHint = rootView.findViewById(R.id.tv_checkout_list_hint);
        llCheckoutListLabels = rootView.findViewById(R.id.ll_checkout_list_labels);
        tvCheckoutListCodeLabel = rootView.findViewById(R.id.tv_checkout_list_code_label);

        ivCheckoutListDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //first page to show
        currentPage = 0;

        //setting up recyclerView
        setupRecyclerView();

        //load the first page of the checkout list
        getCheckoutList(currentPage);

        //return the created view
        return rootView;

    }

    /**
     * Builds the title and hint from status and the number of records loaded so far. For a single
     * record the shorter _single wording is used and the amount is left out; otherwise the amount
     * is formatted with grouping separators, so 2500000 becomes "2,500,000", before going through
     * MyConvertors.enToFa. The pending hint always includes the tracking code, the single-record
     * settled hint does not. A status other than pending or settled leaves both texts null.
     */
    private void initHeader(int size) {
        String title = null, hint = null;
        switch (status){
            case "pending":
                title = getResources().getString(R.string.checkout_list_pending_title);
                if (size == 1){
                    hint = getResources().getString(R.string.checkout_list_pending_hint_part_1_single)
                            + " " + checkoutDateShort + " " +
                            getResources().getString(R.string.checkout_list_pending_hint_part_3) + " " +
                            MyConvertors.enToFa(checkoutTrackingCode) + " " +
                            getResources().getString(R.string.checkout_list_pending_hint_part_4);
                }else{
                    hint = getResources().getString(R.string.checkout_list_pending_hint_part_1) +
                            " " + checkoutDateShort + " " +
                            getResources().getString(R.string.checkout_list_pending_hint_part_2) + " " +
                            MyConvertors.enToFa(String.format("%,d",checkoutAmount)) + " " +
                            getString(R.string.rial) +
                            getResources().getString(R.string.checkout_list_pending_hint_part_3) + " " +
                            MyConvertors.enToFa(checkoutTrackingCode) + " " +
                            getResources().getString(R.string.checkout_list_pending_hint_part_4);
                }
                break;
            case  "settled":
                title = getResources().getString(R.string.checkout_list_settled_title);
                if (size == 1){
                    hint = getResources().getString(R.string.checkout_list_settled_hint_part_1_single)
                            + " " + checkoutDateShort + " " +
                            getResources().getString(R.string.checkout_list_settled_hint_part_3);
                }else{
                    hint = getResources().getString(R.string.checkout_list_settled_hint_part_1) +
                            " " + MyConvertors.enToFa(String.format("%,d",checkoutAmount)) + " " + getString(R.string.rial) +
                            getResources().getString(R.string.checkout_list_settled_hint_part_2) + " " + checkoutDateShort + " " +
                            getResources().getString(R.string.checkout_list_settled_hint_part_3) + " " +
                            MyConvertors.enToFa(checkoutTrackingCode) + " " +
                            getResources().getString(R.string.checkout_list_settled_hint_part_4);
                }
                break;

        }
        tvCheckoutListTitle.setText(title);
        tvCheckoutListHint.setText(hint);
    }


    //****************************** methods ************************************************


    private void setupRecyclerView() {
        Log.i(TAG,"setupRecyclerView");
        //initializing layoutManager for RecyclerView, and add scroll listener to it
        EndlessMainListRecyclerViewScrollListener.resetState();
        checkoutListRecycler.setLayoutManager(checkoutListLinearLayoutManager);

        //initializing checkout list Scroll Listener
        //we should watch this, to check whether we reached bottom of the checkout list
        //then we call getCheckoutList method and get more records
        checkoutListScrollListener = new EndlessMainListRecyclerViewScrollListener(checkoutListLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG,"setupRecyclerView onLoadMore");

                // page comes from the listener and is passed straight through as the zero-based
                // page index.
                getCheckoutList(page);
            }
        };

        //adding our Checkout list scroll listener to RecyclerView
        checkoutListRecycler.addOnScrollListener(checkoutListScrollListener);

    }

    /**
     * Posts a request for one page of the checkout's records, tagged GET_CHECKOUT_LIST so
     * notifySuccess can route the reply; currentPage is updated before the request goes out.
     */
    private void getCheckoutList(int page) {
        Log.i(TAG,"getUserWallet");

        Log.d(TAG,"getUserWallet PAGE : "+page);
        Log.d(TAG," getUserWallet user_id : "+ currentUserId);
        //setting currentPage to page
        currentPage = page;
        Log.d(TAG,"getUserWallet currentPage : "+currentPage);

        //build Volley post request parameters
        Map<String, String> params = new HashMap<>();
        //adding parameters (page, checkout_id) to Volley post request
        params.put("page", page+1+"");
        params.put("checkout_id", checkoutId );

        //Calling Volley
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/wallet_flows/get_checkout_list", null, params, "GET_CHECKOUT_LIST");

        // The progress bar is shown only for the first page; the success or error handler hides
        // it.
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();

    }

    //************** Listener for Volley **********************

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG,"notifySuccess : "+response);
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;

                // Only replies tagged GET_CHECKOUT_LIST are handled; any other tag is ignored.
                switch (tag) {
                    case "GET_CHECKOUT_LIST":
                        new MyErrorController(getContext()).hideProgressbar();
                        // An empty body or an empty JSON array means this page has no records.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            svCheckoutList.setVisibility(View.VISIBLE);
                            newWalletRecords = new WalletParser().parseJson(response);

                            if (dataListChanged){
                                allWalletRecords.clear();
                            }
                            allWalletRecords.addAll(newWalletRecords);

                            //set title and hint
                            initHeader(allWalletRecords.size());

                            checkoutListRecyclerViewState = Objects.requireNonNull(
                                    checkoutListRecycler.getLayoutManager())
                                    .onSaveInstanceState();
                            checkoutListRecycler.setAdapter(userWalletAdapter);
                            //passing the records to the adapter
                            userWalletAdapter.replaceData(allWalletRecords);

                            dataListChanged = false;
                            checkoutListRecycler.getLayoutManager().onRestoreInstanceState (checkoutListRecyclerViewState);
                        }
                        else{
                            // An empty first page means the checkout has no records, so the dialog
                            // closes and the no-data page is shown; an empty later page just marks
                            // the end of the list and leaves everything as it is.
                            if (currentPage == 0){
                                dismiss();
                                new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                            }
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG,"notifyError: "+error);
                if (!isAdded()) return;
                // On failure only the progress bar is hidden; the list keeps whatever was already
                // loaded.
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

        };
    }


}
