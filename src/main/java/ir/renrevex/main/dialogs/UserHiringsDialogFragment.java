/*
 * Shows a full-screen dialog listing a user's hirings, fetched from the server one page at a time
 * and appended as the list scrolls. onCreate reads the arguments and builds the Volley callback
 * and service, and onCreateView then picks whose hirings to show, wires the adapter and the
 * endless-scroll listener, and requests page 0. Each request records its page in currentPage, and
 * the success and error handlers read it to treat the first page specially. Results build up in
 * allUserHirings, and the adapter's delete callback restarts that list by setting dataListChanged
 * and reloading page 0.
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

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
import ir.renrevex.main.adapters.UserHiringAdapter;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.parsers.UserHiringParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserHiringsDialogFragment extends DialogFragment {

    /**
     * These four strings come from the arguments and are only passed through to the adapter.
     */
    String freelanceCategories;
    String freelances;
    String stickerCategories;
    String stickers;
    /**
     * Names the caller; only the value "MyContactInfoBS" changes behaviour, by making the dialog
     * show userId's hirings.
     */
    String from;
    long userId;

    private final String TAG = "UserHiringsDF";
    SharedPreferences pref;
    ImageView ivUserHiringsDialogBack;
    RecyclerView userHiringsRecycler;
    LinearLayoutManager userHiringsLinearLayoutManager;
    /**
     * Scroll position saved just before the adapter is reattached and restored just after it.
     */
    Parcelable userHiringRecyclerViewState;
    /**
     * Zero-based page of the most recent request; the server receives it plus one.
     */
    int currentPage;
    EndlessMainListRecyclerViewScrollListener userHiringsScrollListener;
    UserHiringAdapter userHiringAdapter;
    /**
     * allUserHirings holds every page loaded so far, and newUserHirings holds only the latest
     * parsed page.
     */
    ArrayList<UserHiring> newUserHirings, allUserHirings = new ArrayList<>();
    VolleyService mVolleyService;
    long requestedUserId;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * When true, the next non-empty response replaces allUserHirings instead of appending to it.
     */
    boolean dataListChanged=false;
    public UserHiringsDialogFragment(){

    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle.
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");

        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");
        // The callback must exist before the service is built, because the service receives
        // mResultCallback at construction and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userHiringsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_hirings, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref",MODE_PRIVATE);

        // Shows the passed-in user's hirings for that caller; otherwise it shows the logged-in
        // user from preferences, or -1 if none is stored.
        if (Objects.equals(from, "MyContactInfoBS")) {
            requestedUserId = userId;
        }else {
            requestedUserId = pref.getLong("user_id", -1);
        }

        // On a delete, page 0 is fetched again and flagged so that its result replaces the whole
        // list rather than being added after the old items.
        userHiringAdapter = new UserHiringAdapter(getContext(),requestedUserId + "",new ArrayList<>(),freelanceCategories,freelances,stickerCategories,stickers,isDeleted -> {
            dataListChanged=true;
            currentPage=0;
            getUserHirings(0);
        });

        userHiringsRecycler = view.findViewById(R.id.rv_user_hirings);
        ivUserHiringsDialogBack = view.findViewById(R.id.iv_user_hirings_back);
        ivUserHiringsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        currentPage = 0;
        setupRecyclerView();
        getUserHirings(currentPage);
        return view;
    }


    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // Scroll Listener
        EndlessMainListRecyclerViewScrollListener.resetState();
        // resetState is static, so it clears paging state at class level before this list attaches
        // a new listener.
        userHiringsRecycler.setLayoutManager(userHiringsLinearLayoutManager);
        userHiringsScrollListener = new EndlessMainListRecyclerViewScrollListener(userHiringsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                getUserHirings(page);
            }
        };
        userHiringsRecycler.addOnScrollListener(userHiringsScrollListener);
    }

    private void getUserHirings(int page) {
        Log.i("GET_USER_ASSETS_TEST", "getUserHirings");
        Log.i(TAG, "getUserHirings");
        Log.d(TAG, "getUserHirings PAGE : " + page);
        Log.d(TAG, " getUserHirings user_id : " + requestedUserId);

        // The callbacks read this later to tell whether the response belongs to the first page.
        currentPage = page;

        String URL = "https://app.example/api/hirings/get_all_hirings_by_user_id";
        Map<String, String> params = new HashMap<>();
        // The server counts pages from 1, so page 0 is sent as "1" and page 2 as "3".
        params.put("page", (page + 1) + "");
        params.put("user_id", requestedUserId + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, URL, null, params, "GET_USER_HIRINGS");
        // The progress bar only appears for the first page. It is hidden in the non-empty
        // success branch and on error.
        if(page ==0)
            new MyErrorController(getContext()).showProgressbar();
    }

    // Handles the responses of the user hirings request
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d("GET_USER_HIRINGS", "notifySuccess : " + response);
                Log.d("GET_USER_HIRINGS", "currentPage : " + currentPage);

                // An empty body or "[]" counts as no data.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserHirings = new UserHiringParser().parseJson(response);
                    // Without this clear, a reload after a delete would duplicate every row still
                    // on the server.
                    if(dataListChanged)
                        allUserHirings.clear();
                    allUserHirings.addAll(newUserHirings);
                    // Setting the adapter again can reset the scroll position, so the state is
                    // saved here and restored after replaceData.
                    userHiringRecyclerViewState = Objects.requireNonNull(userHiringsRecycler.getLayoutManager()).onSaveInstanceState();
                    userHiringsRecycler.setAdapter(userHiringAdapter);
                    userHiringAdapter.replaceData(allUserHirings);
                    dataListChanged=false;
                    userHiringsRecycler.getLayoutManager().onRestoreInstanceState(userHiringRecyclerViewState);
                } else {
                    // An empty later page just ends paging silently; an empty first page closes
                    // the dialog and shows the no-data page.
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged. A failed first page hides the progress bar, and the dialog
                // closes if nothing has loaded; otherwise it stays open with whatever has loaded.
                Log.i(TAG, "notifyError: " + error);
                if (currentPage == 0) {
                    new MyErrorController(getContext()).hideProgressbar();
                    if (allUserHirings.isEmpty())
                        dismiss();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }
}
