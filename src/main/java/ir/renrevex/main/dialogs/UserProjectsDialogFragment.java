/*
 * Shows one user's projects in a full-screen dialog as a paged list that loads more as the user
 * scrolls. The opening arguments decide whose projects to show and carry category and item strings
 * that go straight to the adapter. getUserProjects posts a page request through VolleyService. The
 * callback built in initVolleyCallback parses each response, adds it to allUserProjects and pushes
 * the whole list into the adapter. The scroll listener asks for later pages, while the adapter's
 * change callback sets dataListChanged and reloads from page zero so the next response replaces
 * the list instead of extending it.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserProjectAdapter;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.parsers.UserProjectParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserProjectsDialogFragment extends DialogFragment {
    private final String TAG = "UserProjectsDF";

    RecyclerView userProjectsRecycler;
    UserProjectAdapter userProjectAdapter;
    String from;
    int currentPage;

    SharedPreferences pref;

    EndlessMainListRecyclerViewScrollListener userProjectsScrollListener;
    ArrayList<UserProject> allUserProjects = new ArrayList<>();
    ArrayList<UserProject> newUserProjects;
    Parcelable userProjectRecyclerViewState;
    MainActivity.VolleyResult mResultCallback =null;

    VolleyService mVolleyService;
    LinearLayoutManager userProjectsLinearLayoutManager;

    boolean dataListChanged = false;

    long userId;
    long requestedUserId;

    ImageView ivUserProjectsDialogBack;

    String freelanceCategories;
    String freelances;
    String stickerCategories;
    String stickers;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments Bundle or onCreate throws a NullPointerException; a missing key leaves its
        // string null and userId 0.
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");


        // The callback must exist before VolleyService is built, because the service receives
        // mResultCallback at construction and would otherwise hold null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        userProjectsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_projects, container ,false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Show the given user's projects when opened from contact info, otherwise the logged-in user's
        if (Objects.equals(from, "MyContactInfoBS")){
            requestedUserId = userId;
        }else{
            // If no logged-in id is stored, -1 is used and still sent to the server as user_id.
            requestedUserId = pref.getLong("user_id", -1);
        }

        userProjectAdapter = new UserProjectAdapter(
                getContext(),
                ""+requestedUserId,
                new ArrayList<>(),
                freelanceCategories,
                freelances,
                stickerCategories,
                stickers,
                value -> {
                    // A change reported by the adapter restarts paging from page zero, and the
                    // flag makes the success handler clear the old items first.
                    dataListChanged=true;
                    currentPage = 0;
                    getUserProjects(0);
                }
        );

        userProjectsRecycler = view.findViewById(R.id.rv_user_projects);
        ivUserProjectsDialogBack = view.findViewById(R.id.iv_user_projects_back);


        ivUserProjectsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        currentPage = 0;
        setupRecyclerView();

        getUserProjects(currentPage);

        return view;
    }

    private void setupRecyclerView(){
        Log.i(TAG,"setupRecyclerView");
        // This is called on the class before the new listener exists, so any paging state kept at
        // class level is cleared for this list.
        EndlessMainListRecyclerViewScrollListener.resetState();

        userProjectsRecycler.setLayoutManager(userProjectsLinearLayoutManager);
        userProjectsScrollListener = new EndlessMainListRecyclerViewScrollListener(userProjectsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG,"setupRecyclerView onLoadMore");
                // In normal scrolling dataListChanged is false, so the page requested here is
                // added after the items already loaded.
                getUserProjects(page);
            }
        };
        userProjectsRecycler.addOnScrollListener(userProjectsScrollListener);
    }

    /**
     * page is a 0-based index; it is also stored in currentPage so the response handler knows
     * whether the first page came back empty.
     */
    private void getUserProjects(int page) {
        Log.i("GET_USER_ASSETS_TEST","getUserProjects");
        Log.i(TAG,"getUserProjects");
        Log.d(TAG,"getUserProjects PAGE : " +page);
        Log.d(TAG," getUserProjects user_id : "+requestedUserId);
        currentPage=page;
        Map<String, String> params = new HashMap<>();
        // Server pages are 1-based
        params.put("page",""+(page+1));
        params.put("user_id", ""+requestedUserId);
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                "https://app.example/api/projects/get_all_projects_by_user_id",
                null,
                params,
                "GET_USER_FREELANCE_ADS"
        );
        // The progress bar only appears for the first page. It is hidden on a non-empty success or
        // on any error.
        if (page==0){
            new MyErrorController(getContext()).showProgressbar();
        }
    }


    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType,String response,String commandName) {
                Log.d("GET_USER_PROJECTS", "notifySuccess : " + response);
                // A null, empty or "[]" body counts as no data rather than as a parse input.
                if (response != null && !response.equals("") && !response.equals("[]")){
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserProjects = new UserProjectParser().parseJson(response);
                    // On a reload the old items are dropped before the new ones are added. For
                    // example, with 20 items shown and one deleted, a page-zero reload that
                    // returns 19 leaves 19 items, not 39.
                    if (dataListChanged){
                        allUserProjects.clear();
                    }
                    allUserProjects.addAll(newUserProjects);
                    // Keep the scroll position across the adapter refresh
                    userProjectRecyclerViewState = userProjectsRecycler.getLayoutManager().onSaveInstanceState();
                    // The adapter is attached again on every success and then given the full
                    // accumulated list, not only the new page.
                    userProjectsRecycler.setAdapter(userProjectAdapter);
                    userProjectAdapter.replaceData(allUserProjects);
                    dataListChanged=false;
                    userProjectsRecycler.getLayoutManager().onRestoreInstanceState(userProjectRecyclerViewState);
                }else{
                    // An empty later page just ends paging with no visible effect, while an empty
                    // first page closes the dialog and shows the no-data screen.
                    if (currentPage==0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }

                }

            }
            @Override
            public void notifyError(String requestType,VolleyError error,String commandName) {
                Log.i(TAG, "notifyError: " + error);
                // A failed request only hides the progress bar. There is no retry, and currentPage
                // keeps the page that failed.
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap b, String imageURL) {}
        };
    }
}
