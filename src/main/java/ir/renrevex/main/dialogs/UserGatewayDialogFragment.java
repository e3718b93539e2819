/*
 * Shows, in a full-screen dialog, the signed-in user's gateway wallet records as a paged,
 * searchable list together with their total, both fetched with Volley. Two requests share one
 * callback and are told apart by tag: GET_GATEWAY_ALL fills the list page by page and
 * GET_GATEWAY_SUM fills the total. Opening the view, the search icon, the Enter key, the clear
 * icon and an adapter change each set dataListChanged, go back to page 0 and send both requests,
 * while scrolling fetches only further list pages. onCreate must run first, since it builds the
 * callback and the service that onCreateView's requests use. An optional Returning receives
 * "closed" when the back icon is pressed.
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import ir.renrevex.main.adapters.UserGatewayAdapter;
import ir.renrevex.main.models.Wallet;
import ir.renrevex.main.parsers.WalletParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserGatewayDialogFragment extends DialogFragment {

    private final String TAG = "UserGatewayDF";

    /**
     * Captured in onCreateView; res supplies the toman label when the sum arrives.
     */
    Context mContext;
    Resources res;

    ImageView ivUserGatewayDialogBack, ivUserGatewayDialogSearch, ivUserGatewayDialogSearchClear;
    EditText etUserGatewayDialogSearch;

    RecyclerView userGatewayRecycler;
    UserGatewayAdapter userGatewayAdapter;
    LinearLayoutManager userGatewayLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener userGatewayScrollListener;
    Parcelable userGatewayRecyclerViewState;
    /**
     * Groups thousands with commas, e.g. 12500 becomes "12,500".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    ArrayList<Wallet> newGatewayRecords;
    ArrayList<Wallet> allGatewayRecords = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Null when the no-argument constructor is used, so the back handler checks it before calling.
     */
    Returning returning;

    /**
     * Set by each reset path so the next list reply clears allGatewayRecords before adding the new
     * page 0.
     */
    boolean dataListChanged = false;
    /**
     * Zero-based page of the latest list request; the server is sent one more.
     */
    int currentPage;

    /**
     * Both request methods overwrite this from the search field, so at reply time it holds the
     * text of the last request or of a later keystroke.
     */
    String currentSearchedText = null;

    ScrollView svUserGateway;
    LinearLayoutCompat llUserGatewayLabels;
    TextView tvUserGatewaySum, tvUserGatewayHint;

    long currentUserId;
    SharedPreferences pref;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    public UserGatewayDialogFragment() {
    }

    /**
     * Only this constructor sets returning; a fragment re-created by the system through the empty
     * constructor has none.
     */
    public UserGatewayDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is built before the service, which takes the mResultCallback reference at
        // construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userGatewayLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_user_gateway, container, false);

        mContext = getContext();
        res = mContext.getResources();

        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);

        // -1 when no user is stored; that value is sent as user_id unchanged.
        currentUserId = pref.getLong("user_id", -1);

        // The adapter starts empty; its change callback reloads page 0 and the total so both
        // reflect the change.
        userGatewayAdapter = new UserGatewayAdapter(getContext(), new ArrayList<>(), userGateway -> {
            dataListChanged = true;
            currentPage = 0;
            getUserGatewayAll(currentPage);
            getUserGatewaySum();
        });


        svUserGateway = rootView.findViewById(R.id.sv_user_gateway);
        llUserGatewayLabels = rootView.findViewById(R.id.ll_user_gateway_labels);
        userGatewayRecycler = rootView.findViewById(R.id.rv_user_gateway);
        ivUserGatewayDialogBack = rootView.findViewById(R.id.iv_user_gateway_back);
        etUserGatewayDialogSearch = rootView.findViewById(R.id.et_user_gateway_search);
        ivUserGatewayDialogSearch = rootView.findViewById(R.id.iv_user_gateway_search);
        ivUserGatewayDialogSearchClear = rootView.findViewById(R.id.iv_user_gateway_search_clear);
        tvUserGatewaySum = rootView.findViewById(R.id.tv_user_gateway_sum);
        tvUserGatewayHint = rootView.findViewById(R.id.tv_user_gateway_hint);


        // click on dialog back button
        ivUserGatewayDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the close to the caller before dismissing.
                if (returning != null) returning.return_value("closed");
                dismiss();

            }
        });


        // click on search icon
        ivUserGatewayDialogSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataListChanged = true;
                currentPage = 0;
                getUserGatewayAll(currentPage);
                getUserGatewaySum();
            }
        });


        // click on search button
        etUserGatewayDialogSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter starts a search, so one press sends one pair of
                // requests; returning true consumes it, while other keys return false and reach
                // the field normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    dataListChanged = true;
                    currentPage = 0;
                    getUserGatewayAll(currentPage);
                    getUserGatewaySum();
                    return true;
                }
                return false;
            }});


        // handle edit text change
        etUserGatewayDialogSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty and hides the clear icon.
                if (s.toString().trim().length() == 0) {
                    ivUserGatewayDialogSearchClear.setVisibility(View.GONE);
                } else {
                    ivUserGatewayDialogSearchClear.setVisibility(View.VISIBLE);
                }

                currentSearchedText = etUserGatewayDialogSearch.getText().toString();

                try {
                    currentSearchedText = URLEncoder.encode(currentSearchedText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // click on ic clear edit text during searching
        ivUserGatewayDialogSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivClearText clicked");

                // Clearing the field also fires onTextChanged, which hides the clear icon. The
                // list field gets a new empty ArrayList before the reload, and the next reply
                // fills that one.
                etUserGatewayDialogSearch.getText().clear();
                currentSearchedText = null;

                allGatewayRecords = new ArrayList<>();
                dataListChanged = true;
                currentPage = 0;
                getUserGatewayAll(currentPage);
                getUserGatewaySum();
            }
        });


        // Initial load: page 0 of the list, with the progress bar, plus the total.
        currentPage = 0;
        setupRecyclerView();
        getUserGatewayAll(currentPage);
        getUserGatewaySum();


        return rootView;
    }


    // setup user gateway recycler view
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");

        // Resets the scroll listener class's shared paging state before the new listener is
        // attached.
        EndlessMainListRecyclerViewScrollListener.resetState();

        userGatewayRecycler.setLayoutManager(userGatewayLinearLayoutManager);


        userGatewayScrollListener = new EndlessMainListRecyclerViewScrollListener(userGatewayLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // Only list pages are fetched here; the total has no page, so scrolling never
                // refetches it.
                getUserGatewayAll(page);
            }
        };

        userGatewayRecycler.addOnScrollListener(userGatewayScrollListener);
    }


    // get user all gateway records by user id
    private void getUserGatewayAll(int page) {
        Log.i(TAG, "getUserGatewayAll");
        Log.d(TAG, "getUserGatewayAll PAGE : " + page);
        Log.d(TAG, " getUserGatewayAll user_id : " + currentUserId);

        currentPage = page;
        // Reads the raw field text each time, replacing whatever the text watcher stored, so the
        // query sent matches the field.
        currentSearchedText = etUserGatewayDialogSearch.getText().toString();


        Log.d(TAG, "getUserGatewayAll currentPage : " + currentPage);
        Log.d(TAG, "getUserGatewayAll currentSearchedText : " + currentSearchedText);


        String url = "https://api.example/api/wallet_flows/get_gateway_all";

        Map<String, String> params;

        params = new HashMap<String, String>();
        // Server pages start at 1: page 0 is sent as "1", page 2 as "3".
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + currentUserId);



        // The search text goes through MyConvertors.farToEng before being sent as searched_text.
        if (currentSearchedText != null){
            params.put("searched_text", MyConvertors.farToEng(currentSearchedText));
        }


        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,

                "GET_GATEWAY_ALL");

        // Only the first list page shows the progress bar; the list reply or its error hides it,
        // and the sum request never touches it.
        if (page == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }

    }


    // get user gateway sum by user id
    private void getUserGatewaySum(){

        // Uses the same search text as the list request, so the total covers the same filtered
        // records; no page parameter is sent.
        currentSearchedText = etUserGatewayDialogSearch.getText().toString();
        Log.d(TAG, "getUserGatewaySum currentSearchedText : " + currentSearchedText);

        String url = "https://api.example/api/wallet_flows/get_gateway_sum";

        Map<String, String> params;

        params = new HashMap<String, String>();
        params.put("user_id", "" + currentUserId);

        if (currentSearchedText != null){
            params.put("searched_text", MyConvertors.farToEng(currentSearchedText));
        }

        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,

                "GET_GATEWAY_SUM");

    }


    // volley callBack to handle the http responses
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response , String requestTag) {
                Log.i(TAG, "notifySuccess : " + response);
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;

                // The tag given when each request was sent picks the branch.
                switch (requestTag){
                    case "GET_GATEWAY_ALL":

                        new MyErrorController(getContext()).hideProgressbar();

                        // Made visible on every list reply, whether or not it holds records.
                        svUserGateway.setVisibility(View.VISIBLE);

                        newGatewayRecords = new WalletParser().parseJson(response);

                        // After a reset the old records are dropped; otherwise the new page is
                        // appended to those already shown.
                        if (dataListChanged) {
                            allGatewayRecords.clear();
                        }
                        allGatewayRecords.addAll(newGatewayRecords);


                        // The scroll state is saved before setAdapter and restored after the new
                        // data, so appending a page keeps the user's position.
                        userGatewayRecyclerViewState = Objects.requireNonNull(userGatewayRecycler.getLayoutManager()).onSaveInstanceState();
                        userGatewayRecycler.setAdapter(userGatewayAdapter);
                        userGatewayAdapter.replaceData(allGatewayRecords);
                        dataListChanged = false;
                        userGatewayRecycler.getLayoutManager().onRestoreInstanceState(userGatewayRecyclerViewState);


                        // This check runs after the list update, so the list is already refreshed.
                        // The dialog closes only for an empty first page with no search text; an
                        // empty search result keeps the dialog open with an empty list, and an
                        // empty later page just ends paging.
                        if ((response == null || response.equals("") || response.equals("[]"))
                                && currentPage == 0
                                && (currentSearchedText == null || currentSearchedText.isEmpty())) {
                            dismiss();
                            new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                        }

                        break;

                    case "GET_GATEWAY_SUM":

                        Log.i(TAG, "GET_GATEWAY_SUM response : " + response);

                        // A null, empty or "[]" body leaves the previous total on screen.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            // The body must be a bare integer; it is read as a long, since a sum of
                            // int amounts can pass the int range. Integer division drops the last
                            // digit: "125009" becomes 12500, formatted as "12,500", then passed to
                            // enToFa along with the toman label.
                            tvUserGatewaySum.setText(MyConvertors.enToFa(decimalFormat.format((Long.parseLong(response) / 10)) + "   " + res.getString(R.string.toman)));
                        }



                        break;

                }


            }

            @Override
            public void notifyError(String url, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                // An error after the dialog closed is ignored, as a late reply is. Only the list
                // request shows the progress bar, so only its failure hides it; a failed sum
                // leaves the old total, and neither failure shows a message.
                if (!isAdded()) return;
                if ("GET_GATEWAY_ALL".equals(requestTag)) {
                    new MyErrorController(getContext()).hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
