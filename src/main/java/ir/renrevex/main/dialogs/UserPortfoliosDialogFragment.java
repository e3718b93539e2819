/*
 * Shows a full-screen dialog listing the logged-in user's portfolio assets, loaded page by page,
 * and passes an item the user picks back to the caller. onCreate builds the layout manager and the
 * Volley service around the callback from initVolleyCallback. onCreateView wires the views, the
 * adapter and the endless-scroll listener, then requests page 0. Replies are parsed and appended
 * to allUserPortfolios, which is handed to the adapter whole. When the adapter reports a choice,
 * the dialog closes and forwards the result through the Returning given to its constructor. Any
 * request error also closes the dialog and shows an error page instead.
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
import ir.renrevex.main.adapters.UserPortfolioAdapter;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserPortfoliosDialogFragment extends DialogFragment {

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme " + "method");
        return R.style.MyFullScreenDialog;
    }
    private final String TAG = "UserPortfoliosDF";
    RecyclerView userPortfolioRecycler;
    UserPortfolioAdapter userPortfolioAdapter;
    LinearLayoutManager userPortfolioLinearLayoutManager;
    Parcelable userPortfolioRecyclerViewState;
    SharedPreferences pref;
    ImageView ivUserPortfolioDialogBack;
    LinearLayoutCompat llUserPortfolioNoItem;
    TextView tvUserPortfolioNoItem, tvUserPortfolioNoItemCode;
    EndlessMainListRecyclerViewScrollListener userPortfolioScrollListener;
    int currentPage;
    /**
     * newUserPortfolios holds only the last parsed page, while allUserPortfolios accumulates all
     * pages shown by the adapter.
     */
    public ArrayList<UserAsset> newUserPortfolios, allUserPortfolios = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    boolean dataListChanged = false;
    Resources res;
    ScrollView svUserPortfolio;
    /**
     * Cached in onCreate and used when showing the error page from the Volley callback.
     */
    Context mContext;
    /**
     * Receives the chosen item's result; it is null when the no-argument constructor was used.
     */
    Returning returning;

    /**
     * Used when the framework recreates the fragment itself; in that case no Returning is set and
     * picked results are not forwarded.
     */
    public UserPortfoliosDialogFragment() {
    }

    public UserPortfoliosDialogFragment(Returning returning) {
        this.returning = returning;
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
        userPortfolioLinearLayoutManager = new LinearLayoutManager(mContext);
        initVolleyCallback();
        // initVolleyCallback has to run first so that the service receives a non-null
        // mResultCallback.
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        View rootView = inflater.inflate(R.layout.dialog_fragment_user_portfolios, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();
        svUserPortfolio = rootView.findViewById(R.id.sv_user_portfolio);
        userPortfolioRecycler = rootView.findViewById(R.id.rv_user_portfolio);
        ivUserPortfolioDialogBack = rootView.findViewById(R.id.iv_user_portfolio_back);
        tvUserPortfolioNoItem = rootView.findViewById(R.id.tv_user_portfolio_no_item);
        tvUserPortfolioNoItemCode = rootView.findViewById(R.id.tv_user_portfolio_no_item_code);
        llUserPortfolioNoItem = rootView.findViewById(R.id.ll_user_portfolio_no_item);
        ivUserPortfolioDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When the adapter reports a result, the dialog is dismissed first and the result is then
        // passed on to the caller's Returning, if one was supplied.
        userPortfolioAdapter = new UserPortfolioAdapter(getContext(), new ArrayList<>(), new Returning() {
            @Override
            public void return_value(String result) {
                Log.d(TAG, "onCreateView() - from UserPortfolioAdapter - result  : " + result);
                dismiss();
                if (returning != null) returning.return_value(result);
            }
        });
        currentPage = 0;
        setupRecyclerView();
        getUserPortfolios(currentPage);
        return rootView;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("USER_PORTFOLIOS_TEST", "setupRecyclerView");
        // Clears the listener class's static paging state so this list starts counting pages
        // afresh.
        EndlessMainListRecyclerViewScrollListener.resetState();
        userPortfolioRecycler.setLayoutManager(userPortfolioLinearLayoutManager);

        userPortfolioScrollListener = new EndlessMainListRecyclerViewScrollListener(userPortfolioLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                Log.i("GET_USER_ASSETS_TEST", "onLoadMore");
                // Triggered only when new data needs to be appended to the list
                getUserPortfolios(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        userPortfolioRecycler.addOnScrollListener(userPortfolioScrollListener);
    }

    private void getUserPortfolios(int page) {
        Log.i(TAG, "getProfilePortfolios page : " + page);
        // Stored before sending so the callback can tell whether a reply belongs to the first
        // page.
        currentPage = page;
        Map<String, String> params = new HashMap();
        // The user id always comes from the stored login preferences, with -1 when none is saved.
        params.put("user_id", String.valueOf(pref.getLong("user_id", -1)));
        // The server pages are one-based, so index 0 goes out as "1".
        params.put("page", String.valueOf((page + 1)));
        String url = "https://app.example/api/assets/get_profile_portfolios_by_user_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_USER_PORTFOLIOS");
        if(page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d("GET_USER_PORTFOLIOS", "notifySuccess : " + response);
                // An empty body or "[]" leaves the list unchanged on later pages; on page 0 it
                // closes the dialog and shows the no-data page.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserPortfolios = new UserAssetParser().parseJson(response);
                    if (dataListChanged)
                        allUserPortfolios.clear();
                    allUserPortfolios.addAll(newUserPortfolios);
                    // Saving the layout state before setAdapter and restoring it afterwards keeps
                    // the scroll position while new pages are appended.
                    userPortfolioRecyclerViewState = Objects.requireNonNull(userPortfolioRecycler.getLayoutManager()).onSaveInstanceState();
                    userPortfolioRecycler.setAdapter(userPortfolioAdapter);
                    userPortfolioAdapter.replaceData(allUserPortfolios);
                    dataListChanged = false;
                    userPortfolioRecycler.getLayoutManager().onRestoreInstanceState(userPortfolioRecyclerViewState);
                }
                else if (currentPage == 0){
                    dismiss();
                    new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // On any error, whatever the page, the dialog closes and the Volley error page is
                // shown using the cached context.
                dismiss();
                new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated()");
        // getDialog() must be non-null here, otherwise requireNonNull throws; the dialog's window
        // then gets the DialogAnimation style for its enter and exit animations.
        Dialog dialog = Objects.requireNonNull(getDialog());
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
