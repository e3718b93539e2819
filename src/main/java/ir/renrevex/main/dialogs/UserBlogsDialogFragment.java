/*
 * Shows the user's blogs in a dialog, one page at a time, filtered by one of five chips and, under
 * the "all" chip, by search text. Each fetch method records the requested page in currentPage and
 * posts a multipart request through VolleyService, always tagged GET_USER_BLOGS, so the one
 * callback built in initVolleyCallback handles replies for every filter. That callback appends the
 * parsed page to allUserBlogs, or replaces the list when dataListChanged is set, then gives the
 * list to UserBlogAdapter while keeping the scroll position. The scroll listener, chip group,
 * search controls and adapter callback all pick the fetch method from the checked chip.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserBlogAdapter;
import ir.renrevex.main.models.UserBlog;
import ir.renrevex.main.parsers.UserBlogParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserBlogsDialogFragment extends DialogFragment {

    private final String TAG = "UserBlogsDialog";

    /**
     * Login preferences, read in onCreateView; every request takes user_id from here (default -1,
     * sent as "-1") and role_code (default "-1").
     */
    SharedPreferences pref;
    ImageView ivUserBlogsDialogBack, ivUserBlogsSearch, ivUserBlogsClearSearch;
    EditText etUserBlogsSearch;
    LinearLayoutCompat llUserBlogsSearch;
    ChipGroup cgUserBlogsFilter;
    Chip cpUserBlogsFilterAll, cpUserBlogsFilterShowInAds, cpUserBlogsFilterNotShowInAds, cpUserBlogsFilterRejected, cpUserBlogsFilterPaused;
    RecyclerView userBlogsRecycler;
    UserBlogAdapter userBlogAdapter;
    /**
     * Zero-based index of the most recently requested page, set by each fetch method before its
     * request goes out; the success callback reads it to tell a first page from a later one.
     */
    int currentPage;
    LinearLayoutManager userBlogsLinearLayoutManager;
    /**
     * newUserBlogs holds only the last parsed page; allUserBlogs accumulates pages and is the list
     * handed to the adapter.
     */
    ArrayList<UserBlog> newUserBlogs, allUserBlogs = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Recreated by setupRecyclerView; its onLoadMore passes the listener's page number straight to
     * the fetch method for the checked chip.
     */
    EndlessMainListRecyclerViewScrollListener userBlogsScrollListener;
    /**
     * Layout manager state saved just before the adapter is set again and restored right after, so
     * appending a page does not jump the list back to the top.
     */
    Parcelable userBlogRecyclerViewState;
    /**
     * When true, the next non-empty reply replaces allUserBlogs instead of appending to it; the
     * success callback resets it to false.
     */
    boolean dataListChanged = false;
    /**
     * Stays null until getUserBlogs first runs; the other four fetch methods never read or change
     * it.
     */
    String currentSearchedText = null;

    public UserBlogsDialogFragment() {
    }

    /**
     * Supplies the style resource that DialogFragment applies to the dialog it creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);
        // Must run before the VolleyService constructor, because the service receives
        // mResultCallback there and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // A fresh manager is also created in setupRecyclerView for each new view.
        userBlogsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView method");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_blogs, container, false);
        // Loaded before the adapter and before the first fetch, since both read user_id from it.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // When the adapter invokes this callback, the list is reloaded from page 0 for the checked
        // chip, and dataListChanged makes the reply replace the old rows rather than add to them.
        userBlogAdapter = new UserBlogAdapter(getContext(), pref.getLong("user_id", -1) + "", new ArrayList<>(), position -> {
            dataListChanged = true;
            currentPage = 0;
            // The chips are tested in a fixed order; if none is checked, no request is sent.
            if (cpUserBlogsFilterAll.isChecked()) {
                getUserBlogs(currentPage);
            } else if (cpUserBlogsFilterShowInAds.isChecked()) {
                getShowInAdsUserBlogs(currentPage);
            } else if (cpUserBlogsFilterNotShowInAds.isChecked()) {
                getNotShowInAdsUserBlogs(currentPage);
            } else if (cpUserBlogsFilterRejected.isChecked()) {
                getRejectedUserBlogs(currentPage);
            } else if (cpUserBlogsFilterPaused.isChecked()) {
                getPausedUserBlogs(currentPage);
            }
        });

        userBlogsRecycler = view.findViewById(R.id.rv_user_blogs);
        cgUserBlogsFilter = view.findViewById(R.id.cg_user_blogs_filter);
        cpUserBlogsFilterAll = view.findViewById(R.id.cp_user_blogs_filter_all);
        cpUserBlogsFilterShowInAds = view.findViewById(R.id.cp_user_blogs_filter_show_in_ads);
        cpUserBlogsFilterNotShowInAds = view.findViewById(R.id.cp_user_blogs_filter_not_show_in_ads);
        cpUserBlogsFilterRejected = view.findViewById(R.id.cp_user_blogs_filter_rejected);
        cpUserBlogsFilterPaused = view.findViewById(R.id.cp_user_blogs_filter_paused);
        ivUserBlogsDialogBack = view.findViewById(R.id.iv_user_blogs_back);
        ivUserBlogsSearch = view.findViewById(R.id.iv_user_blogs_search);
        ivUserBlogsClearSearch = view.findViewById(R.id.iv_user_blogs_clear_search);
        etUserBlogsSearch = view.findViewById(R.id.et_user_blogs_search);
        llUserBlogsSearch = view.findViewById(R.id.ll_user_blogs_search);

        // Focuses the search box and asks for the soft keyboard; SHOW_IMPLICIT marks the request
        // as implicit rather than one the user explicitly made.
        etUserBlogsSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etUserBlogsSearch, InputMethodManager.SHOW_IMPLICIT);

        // setupRecyclerView runs before the first fetch, so the recycler has a layout manager by
        // the time the reply's state is saved and restored.
        currentPage = 0;
        setupRecyclerView();
        getUserBlogs(currentPage);

        // Each chip switch sets dataListChanged, clears the accumulated list and fetches page 0 of
        // the matching endpoint.
        cgUserBlogsFilter.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // If the checked chip is unchecked, checkedId is View.NO_ID, no case matches, and
                // the current list stays as it is.
                switch (checkedId) {
                    case R.id.cp_user_blogs_filter_all: {
                        // Clearing the text first means getUserBlogs(0) captures an empty search,
                        // so "all" shows the unfiltered list.
                        etUserBlogsSearch.getText().clear();
                        llUserBlogsSearch.setVisibility(View.VISIBLE);
                        dataListChanged = true;
                        allUserBlogs.clear();
                        getUserBlogs(0);
                    }
                    break;
                    case R.id.cp_user_blogs_filter_show_in_ads: {
                        // The search bar is hidden here because this endpoint, like the other
                        // non-"all" filters, is sent no search text.
                        llUserBlogsSearch.setVisibility(View.GONE);
                        dataListChanged = true;
                        allUserBlogs.clear();
                        getShowInAdsUserBlogs(0);
                    }
                    break;
                    case R.id.cp_user_blogs_filter_not_show_in_ads: {
                        llUserBlogsSearch.setVisibility(View.GONE);
                        dataListChanged = true;
                        allUserBlogs.clear();
                        getNotShowInAdsUserBlogs(0);
                    }
                    break;
                    case R.id.cp_user_blogs_filter_rejected: {
                        llUserBlogsSearch.setVisibility(View.GONE);
                        dataListChanged = true;
                        allUserBlogs.clear();
                        getRejectedUserBlogs(0);
                    }
                    break;
                    case R.id.cp_user_blogs_filter_paused: {
                        llUserBlogsSearch.setVisibility(View.GONE);
                        dataListChanged = true;
                        allUserBlogs.clear();
                        getPausedUserBlogs(0);
                    }
                    break;
                }
            }
        });

        ivUserBlogsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only toggles the clear icon: it is hidden when the text trimmed is empty, so "  " hides
        // it and " a" shows it.
        etUserBlogsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    ivUserBlogsClearSearch.setVisibility(View.GONE);
                } else {
                    ivUserBlogsClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etUserBlogsSearch.setHintTextColor(getResources().getColor(R.color.HintTextColor));
        // Only the key-down of ENTER starts a search and returns true to consume it; every other
        // key event returns false.
        etUserBlogsSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Page 0 makes getUserBlogs recapture the current text as the new search.
                    allUserBlogs.clear();
                    getUserBlogs(0);
                    return true;
                }
                return false;
            }
        });

        // Does the same as pressing ENTER: clears the rows and searches page 0 with the current
        // text.
        ivUserBlogsSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allUserBlogs.clear();
                getUserBlogs(0);
            }
        });

        ivUserBlogsClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides this icon again.
                etUserBlogsSearch.getText().clear();
                allUserBlogs.clear();
                getUserBlogs(0);
            }
        });

        return view;
    }

    private void setupRecyclerView() {

        Log.i(TAG, "setupRecyclerView");
        // Resets state kept at class level by the listener type, so page counting starts over for
        // the newly attached listener.
        EndlessMainListRecyclerViewScrollListener.resetState();

        userBlogsLinearLayoutManager = new LinearLayoutManager(getContext());
        userBlogsRecycler.setLayoutManager(userBlogsLinearLayoutManager);
        // A new layout manager is made for each view and shared with the scroll listener, which
        // reads its positions to decide when to load more.
        userBlogsScrollListener = new EndlessMainListRecyclerViewScrollListener(userBlogsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "setupRecyclerView onLoadMore page : " + page);
                // Uses the same chip order as the adapter callback; with no chip checked,
                // scrolling loads nothing.
                if (cpUserBlogsFilterAll.isChecked()) {
                    getUserBlogs(page);
                } else if (cpUserBlogsFilterShowInAds.isChecked()) {
                    getShowInAdsUserBlogs(page);
                } else if (cpUserBlogsFilterNotShowInAds.isChecked()) {
                    getNotShowInAdsUserBlogs(page);
                } else if (cpUserBlogsFilterRejected.isChecked()) {
                    getRejectedUserBlogs(page);
                } else if (cpUserBlogsFilterPaused.isChecked()) {
                    getPausedUserBlogs(page);
                }
            }
        };
        userBlogsRecycler.addOnScrollListener(userBlogsScrollListener);
    }

    private void getUserBlogs(int page) {
        Log.i(TAG, "getUserBlogs");
        Log.d(TAG, "getUserBlogs PAGE : " + page);
        Log.d(TAG, " getUserBlogs user_id : " + pref.getLong("user_id", -1));

        // Stored so the success callback knows, for example, that an empty reply to page 0 means
        // no blogs at all.
        currentPage = page;
        // The search text is captured when the first page is requested. Later pages fetched by
        // the scroll listener reuse that same text.
        if (page == 0 || currentSearchedText == null)
            currentSearchedText = etUserBlogsSearch.getText().toString();
        Log.d(TAG, "getUserBlogs currentPage : " + currentPage);
        Log.d(TAG, "getUserBlogs currentSearchedText : " + currentSearchedText);

        Map<String, String> params = new HashMap<>();
        // The local index is zero-based but the server is sent a one-based page: local page 0 goes
        // out as "1", page 2 as "3".
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", pref.getString("role_code", "-1"));
        params.put("searched_text", currentSearchedText);
        // Every fetch method uses the same request tag, so the shared callback handles replies
        // without knowing which filter produced them.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_all_blogs_by_user_id", null, params, "GET_USER_BLOGS");
        // The progress bar is shown only for a first page; later pages load silently while
        // scrolling.
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Same request shape as getUserBlogs, but without searched_text and against the show-in-ads
     * endpoint.
     */
    private void getShowInAdsUserBlogs(int page) {
        Log.i(TAG, "getShowInAdsUserBlogs");
        Log.d(TAG, "getShowInAdsUserBlogs PAGE : " + page);
        Log.d(TAG, " getShowInAdsUserBlogs user_id : " + pref.getLong("user_id", -1));

        currentPage = page;
        Log.d(TAG, "getShowInAdsUserBlogs currentPage : " + currentPage);

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", pref.getString("role_code", "-1"));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_show_in_ads_blogs_by_user_id", null, params, "GET_USER_BLOGS");
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Identical to getShowInAdsUserBlogs apart from the not-shown-in-ads endpoint.
     */
    private void getNotShowInAdsUserBlogs(int page) {
        Log.i(TAG, "getNotShowInAdsUserBlogs");
        Log.d(TAG, "getNotShowInAdsUserBlogs PAGE : " + page);
        Log.d(TAG, " getNotShowInAdsUserBlogs user_id : " + pref.getLong("user_id", -1));

        currentPage = page;
        Log.d(TAG, "getNotShowInAdsUserBlogs currentPage : " + currentPage);

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", pref.getString("role_code", "-1"));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_not_show_in_ads_blogs_by_user_id", null, params, "GET_USER_BLOGS");
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Identical to getShowInAdsUserBlogs apart from the rejected-blogs endpoint.
     */
    private void getRejectedUserBlogs(int page) {
        Log.i(TAG, "getRejectedUserBlogs");
        Log.d(TAG, "getRejectedUserBlogs PAGE : " + page);
        Log.d(TAG, " getRejectedUserBlogs user_id : " + pref.getLong("user_id", -1));

        currentPage = page;
        Log.d(TAG, "getRejectedUserBlogs currentPage : " + currentPage);

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", pref.getString("role_code", "-1"));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_rejected_blogs_by_user_id", null, params, "GET_USER_BLOGS");
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Identical to getShowInAdsUserBlogs apart from the paused-blogs endpoint.
     */
    private void getPausedUserBlogs(int page) {
        Log.i(TAG, "getPausedUserBlogs");
        Log.d(TAG, "getPausedUserBlogs PAGE : " + page);
        Log.d(TAG, " getPausedUserBlogs user_id : " + pref.getLong("user_id", -1));

        currentPage = page;
        Log.d(TAG, "getPausedUserBlogs currentPage : " + currentPage);

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("role_code", pref.getString("role_code", "-1"));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_paused_blogs_by_user_id", null, params, "GET_USER_BLOGS");
        if (page == 0)
            new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Builds the single listener for all list requests; it must exist before VolleyService is
     * constructed in onCreate.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String screenShootId) {
                Log.d("GET_USER_BLOGS", "notifySuccess : " + response);
                // A reply that comes after the user closed the dialog is dropped: the detached
                // fragment has no context for MyErrorController.
                if (!isAdded())
                    return;
                // A null, empty or "[]" reply counts as no data; anything else is parsed as a page
                // of blogs.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    UserBlogParser userBlogParser = new UserBlogParser();
                    newUserBlogs = userBlogParser.parseJson(response);
                    // For example, after a chip switch with 20 rows showing and a 10-row reply,
                    // the list ends at 10 rows; without the flag it would end at 30.
                    if (dataListChanged) {
                        allUserBlogs.clear();
                    }
                    allUserBlogs.addAll(newUserBlogs);
                    Log.d("GET_USER_BLOGS", "notifySuccess - currentPage : " + currentPage);
                    Log.d("GET_USER_BLOGS", "notifySuccess - newUserBlogs.size : " + newUserBlogs.size());
                    Log.d("GET_USER_BLOGS", "notifySuccess - allUserBlogs.size : " + allUserBlogs.size());
                    // Saved before the adapter is set again, which would otherwise reset the
                    // scroll position to the top.
                    userBlogRecyclerViewState = Objects.requireNonNull(userBlogsRecycler.getLayoutManager()).onSaveInstanceState();
                    userBlogsRecycler.setAdapter(userBlogAdapter);
                    userBlogAdapter.replaceData(allUserBlogs);
                    dataListChanged = false;
                    userBlogsRecycler.getLayoutManager().onRestoreInstanceState(userBlogRecyclerViewState);
                } else {
                    // An empty first page closes the dialog and shows the no-data page; an empty
                    // later page is ignored, so scrolling past the last page just stops adding
                    // rows.
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String screenShootId) {
                Log.i(TAG, "notifyError: " + error);
                if (!isAdded())
                    return;
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String screenShootId) {

            }
        };
    }
}
