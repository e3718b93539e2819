/*
 * Shows, in a full-screen dialog, a paged list of the freelance ads that belong to one user,
 * loaded from the server with Volley. onCreate reads the argument bundle and builds the Volley
 * callback and service, which must exist before onCreateView sends the first request. onCreateView
 * picks whose ads to load, builds the adapter and the endless-scroll listener, and asks for page
 * 0. Requests and replies share the fields currentPage, dataListChanged and allUserFreelanceAds: a
 * reply either appends a page or, after the adapter reports a change, replaces the whole list. An
 * empty first page closes the dialog and shows a no-data page instead.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserFreelanceAdAdapter;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.parsers.UserFreelanceAdParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserFreelanceAdsDialogFragment extends DialogFragment {

    private final String TAG = "UserFreelanceAdsDF";

    ImageView ivUserFreelanceAdsDialogBack;

    RecyclerView userFreelanceAdsRecycler;
    UserFreelanceAdAdapter userFreelanceAdAdapter;
    LinearLayoutManager userFreelanceAdsLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener userFreelanceAdsScrollListener;
    Parcelable userFreelanceAdRecyclerViewState;
    /**
     * Holds only the last parsed page; allUserFreelanceAds accumulates every page shown, in load
     * order.
     */
    ArrayList<UserFreelanceAd> newUserFreelanceAds;
    ArrayList<UserFreelanceAd> allUserFreelanceAds = new ArrayList<>();
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Set when the adapter reports a change, so the next non-empty reply clears the accumulated
     * list before adding the fresh page 0 instead of appending it after ads already shown.
     */
    boolean dataListChanged = false;
    /**
     * Zero-based page of the latest request; the server is sent one more. The reply handlers read
     * it to tell a first-page reply from a later one.
     */
    int currentPage = 0;
    SharedPreferences pref;
    /**
     * userId comes from the arguments; requestedUserId is the one actually sent, chosen in
     * onCreateView.
     */
    long userId, requestedUserId;
    String from;

    String freelanceCategories;
    String freelances;
    String stickerCategories;
    String stickers;




    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    public UserFreelanceAdsDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires an argument bundle: without one getArguments() returns null and these reads
        // throw. The sticker values are read under keys ending in "Str", unlike the freelance
        // ones.
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");

        Log.d(TAG , "onCreate  getArguments from :  " + from);
        Log.d(TAG , "onCreate  getArguments stickerCategories :  " + stickerCategories);
        Log.d(TAG , "onCreate  getArguments stickers :  " + stickers);
        Log.d(TAG , "onCreate  getArguments userId :  " + userId);

        // The callback must exist before VolleyService is built, because the service receives the
        // mResultCallback reference at construction; built in the other order it would get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        // Created before any view exists; setupRecyclerView attaches it to the recycler.
        userFreelanceAdsLinearLayoutManager = new LinearLayoutManager(getContext());

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_user_freelance_ads, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", MODE_PRIVATE);
        // Only when opened from "MyContactInfoBS" is the passed user's list shown; every other
        // caller sees the signed-in user's ads, read from loginSharePref, or -1 when no user_id is
        // stored.
        if (Objects.equals(from, "MyContactInfoBS")){
            requestedUserId = userId;
        }else {
            requestedUserId = pref.getLong("user_id", -1);
        }
        Log.d(TAG , "onCreateView  pref.user_id :  " + pref.getLong("user_id", -1));
        Log.d(TAG , "onCreateView  requestedUserId :  " + requestedUserId);


        // The adapter starts empty and is filled by replies. Its change callback reloads from page
        // 0 with dataListChanged set, so the reply replaces the list rather than extending it.
        userFreelanceAdAdapter = new UserFreelanceAdAdapter(getContext(), "" + requestedUserId, new ArrayList<>(),
                freelanceCategories,
                freelances,
                stickerCategories,
                stickers,
                userFreelanceAd -> {
                    Log.d("DELETE_PHOTO_TEST" , "UserFreelanceAdsDF- onCreateView");
                    dataListChanged = true;
                    currentPage = 0;
                    getUserFreelanceAds(currentPage);
                });

        userFreelanceAdsRecycler = rootView.findViewById(R.id.rv_user_freelance_ads);
        ivUserFreelanceAdsDialogBack = rootView.findViewById(R.id.iv_user_freelance_ads_back);

        ivUserFreelanceAdsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // currentPage is a field and may still hold a later page from a previous view; the first
        // request must be page 0 so the progress bar shows and an empty reply counts as no data.
        currentPage = 0;

        setupRecyclerView();

        getUserFreelanceAds(currentPage);

        return rootView;
    }




    // setup user freelance ads recycler view
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");

        // Resets the scroll listener class's shared paging state before the new listener is
        // attached, so counting starts over for this list.
        EndlessMainListRecyclerViewScrollListener.resetState();

        userFreelanceAdsRecycler.setLayoutManager(userFreelanceAdsLinearLayoutManager);

        userFreelanceAdsScrollListener = new EndlessMainListRecyclerViewScrollListener(userFreelanceAdsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // The listener's page is passed straight through; getUserFreelanceAds adds one
                // before sending.
                getUserFreelanceAds(page);
            }
        };

        userFreelanceAdsRecycler.addOnScrollListener(userFreelanceAdsScrollListener);
    }


    // get user freelance ads by freelancer user id
    private void getUserFreelanceAds(int page) {
        Log.i(TAG, "getUserFreelanceAds");
        Log.d(TAG, "getUserFreelanceAds PAGE : " + page);
        Log.d(TAG, " getUserFreelanceAds user_id : " + requestedUserId);
        Log.d("DELETE_PHOTO_TEST" , "UserFreelanceAdsDF - getUserFreelanceAds");


        // Stored before sending so the reply handlers can tell whether this was the first page.
        currentPage = page;

        String url = "https://api.example/api/freelanceAds/get_all_freelanceAds_by_user_id";

        Map<String, String> params;

        params = new HashMap<String, String>();
        // Server pages start at 1: page 0 is sent as "1", page 2 as "3".
        params.put("page", "" + (page + 1));
        params.put("user_id", "" + requestedUserId);


        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,

                "GET_USER_FREELANCE_ADS");

        // Only the first page shows the progress bar; later pages load beneath the list. The reply
        // or error handler hides it.
        if (page == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }

    }


    // volley callBack to handle the http responses
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response , String tag) {
                Log.d("GET_USER_FREELANCE_ADS", "notifySuccess : " + response);

                Log.d("DELETE_PHOTO_TEST" , "UserFreelanceAdsDF - initVolleyCallback");


                // A null, empty or "[]" body means this page has no ads.
                if (response != null && !response.equals("") && !response.equals("[]")) {

                    new MyErrorController(getContext()).hideProgressbar();
                    newUserFreelanceAds = new UserFreelanceAdParser().parseJson(response);

                    Log.d("DELETE_PHOTO_TEST" , "UserFreelanceAdsDF - notifySuccess - dataListChanged :" + dataListChanged);
                    Log.d("GET_USER_FREELANCE_ADS" , "dataListChanged :" + dataListChanged);

                    if (dataListChanged) {
                        allUserFreelanceAds.clear();
                    }

                  allUserFreelanceAds.addAll(newUserFreelanceAds);

                    Log.d("DELETE_PHOTO_TEST" , "UserFreelanceAdsDF - notifySuccess - allUserFreelanceAds.size :" + allUserFreelanceAds.size());
                    Log.d("GET_USER_FREELANCE_ADS" , "allUserFreelanceAds.size : " + allUserFreelanceAds.size());

                    // The scroll state is saved before setAdapter and restored after the data is
                    // replaced, so appending a page keeps the list where the user was instead of
                    // jumping back to the top.
                    userFreelanceAdRecyclerViewState = Objects.requireNonNull(userFreelanceAdsRecycler.getLayoutManager()).onSaveInstanceState();
                    userFreelanceAdsRecycler.setAdapter(userFreelanceAdAdapter);
                    userFreelanceAdAdapter.replaceData(allUserFreelanceAds);
                    // Cleared only after a non-empty reply, so a reload that returns nothing
                    // leaves the flag set for the next reply.
                    dataListChanged = false;
                    userFreelanceAdsRecycler.getLayoutManager().onRestoreInstanceState(userFreelanceAdRecyclerViewState);

                }


                else {
                    // An empty later page simply ends paging and the list stays; an empty first
                    // page means the user has no ads, so the dialog closes and a no-data page is
                    // shown.
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");

                    }
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only a first-page failure is shown, matching the progress bar that only page 0
                // displays; a failed later page is only logged.
                if (currentPage == 0) {
                    new MyErrorController(getContext()).hideProgressbar();
                    Toast.makeText(getContext(), R.string.check_internet_speed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
