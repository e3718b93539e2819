/*
 * Shows the signed-in operator's bookmarked events in a full-screen dialog, loading them from the
 * server one page at a time through VolleyService and letting the user narrow the list with
 * subject chips. onCreate builds the result callback before the VolleyService that receives it.
 * onCreateView binds the views, requests the first page and wires the filter, back, "more" and
 * scroll listeners. Each successful response is parsed with UserEventParser, appended to
 * allUserBookmarks (or replaces it after a refresh), handed to a new UserBookmarkAdapter and
 * filtered again with the last subject filter. Picking a bookmark sends its fields to the target
 * fragment through onActivityResult and closes the dialog, while an empty list or a failed request
 * closes it and shows a page from MyErrorController.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserBookmarkAdapter;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.parsers.UserEventParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyRecyclerViewScrollListener;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserBookmarksDialogFragment extends DialogFragment {

        private final String TAG = "UserBookmarksDF";

        Context mContext;
        ScrollView svUserBookmark;
        ConstraintLayout clUserBookmarkFiltersContainer;
        ImageView ivUserBookmarkDialogBack;
        LinearLayoutCompat llUserBookmarkNoItem;
        TextView tvUserBookmarkNoItem;
        TextView tvUserBookmarkNoItemCode;
        ProgressBar pbUserBookmarkProgressbar;
        RecyclerView userBookmarkRecycler;
        UserBookmarkAdapter userBookmarkAdapter;
        public Chip cpUserBookmarkFilters;
        public ChipGroup cgUserBookmarkFilterBySubject;
        public Chip cpUserBookmarkFilterBySubjectAll;
        TextView tvUserBookmarkTitle;
        TextView tvUserBookmarkMore;
        LinearLayoutCompat llUserBookmarkMore;
        /**
         * Holds only the most recently parsed page; allUserBookmarks keeps the running total.
         */
        public ArrayList<UserEvent> newUserBookmarks;
        /**
         * The last subject filter chosen with the chips. It starts empty and is passed to the
         * adapter's filter again after every successful load, so a newly loaded page keeps the
         * current filter.
         */
        String adapter_filter_value = "";
        /**
         * Read from preferences in onCreateView, with 20 as the default.
         */
        int recordsCountPerPage;
        /**
         * Zero-based page counter; getOperatorBookmarks sends it plus one, so page 0 is requested
         * as page "1".
         */
        int currentPage;
        /**
         * Set by the adapter's "refresh" result so that the next successful response clears
         * allUserBookmarks before adding the new page. It is reset once that list has been shown.
         */
        boolean dataListChanged = false;

        Resources res;
        SharedPreferences pref;
        VolleyService mVolleyService;
        /**
         * Accumulates every page loaded since the last refresh; the adapter is always handed this
         * whole list, never a single page.
         */
        public  ArrayList<UserEvent> allUserBookmarks = new ArrayList<>();
        /**
         * Must be built before VolleyService is constructed, because the service receives this
         * reference in its constructor.
         */
        MainActivity.VolleyResult mResultCallback = null;
        /**
         * Becomes false as soon as a page comes back with no items; while it is false, scrolling
         * and closing the filters cannot show the "more" row.
         */
        boolean moreButtonCanBeVisible = true;
        /**
         * Tracks scroll direction: true after a downward or zero scroll, false after an upward
         * one.
         */
        boolean moreButtonIsVisible = true;
        /**
         * Kept so that the previous listener can be removed before a new one is attached on each
         * successful load.
         */
        MyRecyclerViewScrollListener myRecyclerViewScrollListener;

        /**
         * Only logged in this class.
         */
        String usage;

        public UserBookmarksDialogFragment() {

        }

        /**
         * Gives the dialog the full-screen style instead of the default dialog frame.
         */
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

        /**
         * The callback is created first because VolleyService is given mResultCallback at
         * construction time; reversing the two calls would hand the service a null callback.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Log.i(TAG, "onCreate method");

            mContext = getContext();

            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, getContext());

        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);

            Log.i(TAG, "onCreateView method");

            final View root = inflater.inflate(R.layout.dialog_fragment_user_bookmarks, container, false);

            // The same preferences supply "user_id", which getOperatorBookmarks sends as
            // operator_id and the adapter receives.
            pref =   requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            res = getResources();
            recordsCountPerPage = pref.getInt("bookmarks_records_count_per_page",20);

            svUserBookmark                  = root.findViewById(R.id.sv_user_bookmark);
            clUserBookmarkFiltersContainer  = root.findViewById(R.id.cl_user_bookmark_filters_container);
            pbUserBookmarkProgressbar       = root.findViewById(R.id.pb_user_bookmark_progressbar);
            userBookmarkRecycler            = root.findViewById(R.id.rv_user_bookmark);
            cpUserBookmarkFilters           = root.findViewById(R.id.cp_user_bookmark_filters);
            cgUserBookmarkFilterBySubject   = root.findViewById(R.id.cg_user_bookmark_filter_by_subject);
            cpUserBookmarkFilterBySubjectAll= root.findViewById(R.id.cp_user_bookmark_filter_by_subject_all);
            ivUserBookmarkDialogBack        = root.findViewById(R.id.iv_user_bookmark_back);
            tvUserBookmarkTitle             = root.findViewById(R.id.tv_user_bookmark_title);
            tvUserBookmarkNoItem            = root.findViewById(R.id.tv_user_bookmark_no_item);
            tvUserBookmarkNoItemCode        = root.findViewById(R.id.tv_user_bookmark_no_item_code);
            llUserBookmarkNoItem            = root.findViewById(R.id.ll_user_bookmark_no_item);
            tvUserBookmarkMore              = root.findViewById(R.id.tv_user_bookmark_more);
            llUserBookmarkMore              = root.findViewById(R.id.ll_user_bookmark_more);

            // Starting at 0 makes the first request ask for page 1 and show the global progress
            // bar instead of the inline one.
            this.currentPage                = 0;

            // Must run after every findViewById above, because it touches the filter chips and
            // title and starts the request whose callback uses these views.
            manageBookmarksDialogContent(this.currentPage);

            cpUserBookmarkFilters.setCheckable(true);
            // Toggles the filter panel. Closing it brings back the "more" row only when both flags
            // allow it; opening it checks the "All" chip.
            cpUserBookmarkFilters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clUserBookmarkFiltersContainer.getVisibility() == View.VISIBLE){
                        clUserBookmarkFiltersContainer.setVisibility(View.GONE);
                        if (moreButtonIsVisible && moreButtonCanBeVisible) {llUserBookmarkMore.setVisibility(View.VISIBLE);}
                    }else {
                        clUserBookmarkFiltersContainer.setVisibility(View.VISIBLE);
                        cpUserBookmarkFilterBySubjectAll.setChecked(true);
                    }

                }
            });

            cgUserBookmarkFilterBySubject.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    Log.i(TAG, "cgUserBookmarkFilterBySubject onCreateView onCheckedChanged");
                    // The first change in the subject group also hides the "more" row before the
                    // real filtering listener is installed.
                    llUserBookmarkMore.setVisibility(View.GONE);
                    Log.d(TAG, "GET_BOOKMARKS  cgUserBookmarkFilterBySubject      more button is_gone checkd_id : "+checkedId);

                    // The first check change only swaps in the listener that applies the subject filter
                    cgUserBookmarkFilterBySubject.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(ChipGroup group, int checkedId) {

                            Log.i(TAG, "cgUserBookmarkFilterBySubject onResume onCheckedChanged");
                            // No adapter exists until the first successful response, so earlier
                            // chip changes are ignored.
                            if (userBookmarkAdapter == null)
                                return;
                            // Each chip maps to one subject key, and "All" joins all eleven keys
                            // with commas. The value is stored so that notifySuccess can apply it
                            // again to pages loaded later. Any other id leaves the current filter
                            // unchanged.
                            switch (checkedId){

                                case R.id.cp_user_bookmark_filter_by_subject_all:
                                    Log.i(TAG, "cp_user_bookmark_filter_by_subject_all selected");
                                    adapter_filter_value = "users,companies,charities,hirings,projects,freelanceAds,assets,campaigns,forums,needs,blogs";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_users:
                                    adapter_filter_value = "users";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_companies:
                                    adapter_filter_value = "companies";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_charities:
                                    adapter_filter_value = "charities";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_hirings:
                                    adapter_filter_value = "hirings";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_projects:
                                    adapter_filter_value = "projects";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_freelanceAds:
                                    adapter_filter_value = "freelanceAds";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_assets:
                                    adapter_filter_value = "assets";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_campaigns:
                                    adapter_filter_value = "campaigns";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_forums:
                                    adapter_filter_value = "forums";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_needs:
                                    adapter_filter_value = "needs";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                case R.id.cp_user_bookmark_filter_blogs:
                                    adapter_filter_value = "blogs";
                                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                                    break;
                                default:
                                    break;

                            }

                        }
                    });
                }
            });

            // Closing through the back icon sends no result to the target fragment.
            ivUserBookmarkDialogBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                }
            });

            // Requests the next page. After the first page currentPage is 0, so one tap makes it 1
            // and asks the server for page 2. The label gives way to the inline progress bar until
            // notifySuccess swaps them back.
            llUserBookmarkMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    currentPage++;
                    manageBookmarksDialogContent(currentPage);
                    tvUserBookmarkMore.setVisibility(View.GONE);
                    pbUserBookmarkProgressbar.setVisibility(View.VISIBLE);

                }
            });

            // A downward scroll, or a dy of 0, shows the "more" row only if the last page was not
            // empty; any upward scroll hides it and records that it is hidden.
            userBookmarkRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if(dy >= 0) {
                        if (moreButtonCanBeVisible) {
                            llUserBookmarkMore.setVisibility(View.VISIBLE);
                            moreButtonIsVisible = true;
                            Log.d(TAG, "GET_BOOKMARKS  userBookmarkRecycler       more button is_visible     dy = "+dy +"    dx = "+dx);
                        }
                    }else{
                        llUserBookmarkMore.setVisibility(View.GONE);
                        moreButtonIsVisible = false;
                        Log.d(TAG, "GET_BOOKMARKS  userBookmarkRecycler      more button is_gone     dy = "+dy +"    dx = "+dx);
                    }

                }
            });

            return root;
        }

        /**
         * Makes the subject chips, filter chip and title visible, then starts the request for the
         * given zero-based page.
         */
        private void manageBookmarksDialogContent(int currentPageValue) {

            Log.i(TAG, "manageBookmarksDialogContent");
            Log.i(TAG, "GET_BOOKMARKS manageBookmarksDialogContent");

            cgUserBookmarkFilterBySubject.setVisibility(View.VISIBLE);
            tvUserBookmarkTitle.setText(res.getString(R.string.my_bookmarks));
            cpUserBookmarkFilters.setVisibility(View.VISIBLE);
            getOperatorBookmarks(currentPageValue);
        }

        /**
         * Posts a multipart request with the operator id from preferences (-1 when absent), the
         * usage "bookmark" and the one-based page. The "GET_BOOKMARKS" tag is the one the logs and
         * callbacks use.
         */
        private void getOperatorBookmarks(int currentPageValue) {

            Log.i(TAG, "getOperatorBookmarks()");
            Log.d(TAG, "getOperatorBookmarks() operator_id : "+pref.getLong("user_id",-1));

            Map<String, String> params = new HashMap<>();

            params.put("operator_id", ""+pref.getLong("user_id",-1));
            params.put("usage", "bookmark");
            params.put("page", ""+(currentPageValue+1));

            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://bookmarks-app.example/api/events/get_all_events_by_operator_id", null, params, "GET_BOOKMARKS");

            // The global progress bar is shown only for the first page; later pages rely on the
            // inline progress bar set by the "more" click.
            if (currentPageValue == 0) {new MyErrorController(mContext).showProgressbar();}

        }

        /**
         * Builds the callback that VolleyService uses for every request this dialog makes, so all
         * loads and refreshes end in these methods.
         */
        void initVolleyCallback(){

            Log.i(TAG, "initVolleyCallback");
            mResultCallback = new MainActivity.VolleyResult() {
                @Override
                public void notifySuccess(String requestType, String response, String tag) {
                    Log.d(TAG, "GET_BOOKMARKS notifySuccess : "+response);
                    new MyErrorController(mContext).hideProgressbar();

                    svUserBookmark.setVisibility(View.VISIBLE);
                    // A new adapter, starting with an empty list, is made on each success and
                    // filled from allUserBookmarks further down. Its result callback receives
                    // "no_data", "refresh" or a selected bookmark encoded as a pipe-separated row.
                    userBookmarkAdapter = new UserBookmarkAdapter(getContext(), ""+ pref.getLong("user_id",-1),new ArrayList<UserEvent>(), result -> {
                            Log.d(TAG, "GET_BOOKMARKS userBookmarkAdapter->result : "+result);

                            switch (result){

                                case "no_data":
                                    // Shows the no-item panel with a code label passed through
                                    // MyConvertors.enToFa, and hides the list.
                                    tvUserBookmarkNoItemCode.setText(MyConvertors.enToFa("کد 10297"));
                                    llUserBookmarkNoItem.setVisibility(View.VISIBLE);
                                    userBookmarkRecycler.setVisibility(View.INVISIBLE);

                                    break;
                                case "refresh":
                                    llUserBookmarkNoItem.setVisibility(View.GONE);
                                    userBookmarkRecycler.setVisibility(View.VISIBLE);
                                    // The flag makes the next success replace allUserBookmarks
                                    // instead of appending to it. Loading restarts from the first
                                    // page.
                                    dataListChanged = true;
                                    currentPage = 0;
                                    getOperatorBookmarks(currentPage);
                                    break;
                                default:
                                    llUserBookmarkNoItem.setVisibility(View.INVISIBLE);
                                    userBookmarkRecycler.setVisibility(View.VISIBLE);
                                    // result format: id|user_id|subject|introduction
                                    String[] data = result.split("\\|", -1);
                                    Bundle data_bundle = new Bundle();
                                    data_bundle.putString("linked_page_id", data[0]);
                                    data_bundle.putString("linked_page_user_id", data[1]);
                                    data_bundle.putString("linked_page_subject", data[2]);
                                    data_bundle.putString("linked_page_introduction", data[3]);
                                    Intent intent = new Intent().putExtras(data_bundle);
                                    // The result goes straight to the target fragment before the
                                    // dialog closes. requireNonNull throws if no target fragment
                                    // was set.
                                    Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                    dismiss();
                                    Log.d("GET_BOOKMARKS", "on_result : "+result);
                                    Log.d("GET_BOOKMARKS", "on_result  linked_page_id : "+data[0]);
                                    Log.d("GET_BOOKMARKS", "on_result  linked_page_user_id : "+data[1]);
                                    Log.d("GET_BOOKMARKS", "on_result  linked_page_subject : "+data[2]);
                                    Log.d("GET_BOOKMARKS", "on_result  linked_page_introduction : "+data[3]);
                                    break;

                            }

                    });

                    // A new layout manager is created for each response, so the scroll listener
                    // below has to be rebuilt against it.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);

                    userBookmarkRecycler.setLayoutManager(linearLayoutManager);

                    UserEventParser userBookmarkParser = new UserEventParser();
                    newUserBookmarks = userBookmarkParser.parseJson(response);
                    int currentNewBookmarkSize = newUserBookmarks.size();
                    Log.d("GET_BOOKMARKS", "notifySuccess  currentNewBookmarkSize : "+currentNewBookmarkSize);

                    // Clearing happens before the size is read, so after a refresh
                    // previousAllBookmarksSize is 0 and the whole list is replaced rather than
                    // appended.
                    if (dataListChanged) {allUserBookmarks.clear();}

                    int previousAllBookmarksSize = allUserBookmarks.size();

                    allUserBookmarks.addAll(newUserBookmarks);

                    int currentAllBookmarkSize = allUserBookmarks.size();

                    pbUserBookmarkProgressbar.setVisibility(View.GONE);
                    // Undoes the label-to-progress swap made by the "more" click.
                    tvUserBookmarkMore.setVisibility(View.VISIBLE);

                    // An empty page hides the "more" row and blocks it until a later response
                    // brings items again, which ends paging on the first empty page.
                    if (currentNewBookmarkSize != 0) {
                        Log.d(TAG, "GET_BOOKMARKS  notifySuccess     more button is_visible");
                        llUserBookmarkMore.setVisibility(View.VISIBLE);
                        moreButtonCanBeVisible = true;
                    }else {
                        Log.d(TAG, "GET_BOOKMARKS  notifySuccess     more button is_gone");
                        llUserBookmarkMore.setVisibility(View.GONE);
                        moreButtonCanBeVisible = false;
                    }

                    // With nothing loaded at all, the dialog closes and MyErrorController shows
                    // its no-item page instead of an empty list.
                    if (allUserBookmarks.size() == 0){

                        dismiss();
                        new MyErrorController(mContext).showNoItemDataPage("UserBookmarksDF");

                    }else {
                        userBookmarkRecycler.setAdapter(userBookmarkAdapter);

                        // The adapter always receives the full accumulated list, so earlier pages
                        // stay on screen when a new page arrives.
                        userBookmarkAdapter.replaceData(allUserBookmarks);

                        dataListChanged = false;

                        // Removing the old listener stops one listener from piling up per loaded
                        // page.
                        if (myRecyclerViewScrollListener != null) {userBookmarkRecycler.removeOnScrollListener(myRecyclerViewScrollListener);}
                        myRecyclerViewScrollListener = new MyRecyclerViewScrollListener(linearLayoutManager);
                        userBookmarkRecycler.addOnScrollListener(myRecyclerViewScrollListener);

                        // For pages after the first, the list scrolls back near where the old
                        // items ended. For example, if getVisibleCount returns 5 and 40 items were
                        // already shown, it scrolls to position 35; with only 3 earlier items it
                        // scrolls to the last item instead.
                        if (!(currentPage == 0)){
                            if (previousAllBookmarksSize > MyRecyclerViewScrollListener.getVisibleCount()){
                                userBookmarkRecycler.scrollToPosition(previousAllBookmarksSize-MyRecyclerViewScrollListener.getVisibleCount());
                            }else {
                                userBookmarkRecycler.scrollToPosition(currentAllBookmarkSize-1);
                            }
                        }

                    }

                    // Runs on every success, including when the list was empty and the dialog was
                    // dismissed, so the new adapter shows only the subjects currently chosen.
                    userBookmarkAdapter.getFilter().filter(adapter_filter_value);
                    Log.d(TAG, "GET_BOOKMARKS filter_check adapter_filter_value : "+adapter_filter_value);
                    Log.d(TAG, "GET_BOOKMARKS filter_check usage : "+usage);

                }

                // Any failed request closes the dialog and passes the VolleyError to
                // MyErrorController to show an error page.
                @Override
                public void notifyError(String requestType, VolleyError error, String tag) {

                    Log.i(TAG, "notifyError: "+error);

                    dismiss();
                    new MyErrorController(mContext).showVolleyErrorPage(error, "UserBookmarksDF");

                }

                // Left empty; this dialog sends only the bookmark list request.
                @Override
                public void deliverImageResponse(Bitmap response, String tag) {

                }
            };
        }

        /**
         * The dialog object exists by this point, so its window animation can be set here.
         * requireNonNull throws if the fragment has no dialog.
         */
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Log.i(TAG, "onActivityCreated()");

            Dialog dialog = getDialog();
            Objects.requireNonNull(dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }
