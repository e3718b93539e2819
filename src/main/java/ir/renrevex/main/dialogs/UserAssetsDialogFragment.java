/*
 * Shows a full-screen dialog listing one user's assets, fetched from the server one page at a time
 * and added to as the user scrolls. onCreate reads the arguments and builds the network service
 * around a result callback. onCreateView decides whose assets to show, builds the adapter, list
 * and header text, and asks for page zero. Every request goes through getUserAssets, which stores
 * the page in a field that the callback reads later to decide how to handle the response. When the
 * adapter reports a change, the list is fetched again from page zero and replaced instead of
 * appended.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserAssetAdapter;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserAssetsDialogFragment extends DialogFragment  {
    private final String TAG = "UserAssetsDF";
    SharedPreferences pref;
    VolleyService mVolleyService;
    /**
     * Zero-based page of the latest request. It is written by getUserAssets and read by the
     * success callback, so it always reflects the most recent call, not the response being
     * handled.
     */
    int currentPage;
    String stickerCategories, stickers;
    EndlessMainListRecyclerViewScrollListener userAssetsScrollListener;
    RecyclerView userAssetsRecycler;
    UserAssetAdapter userAssetAdapter;
    ImageView ivUserAssetsDialogBack;
    TextView tvUserAssetsTitleDescription;
    /**
     * userId comes from the arguments. requestedUserId is the owner actually queried, chosen in
     * onCreateView.
     */
    long userId, requestedUserId;
    /**
     * Every asset received so far, across all pages. The adapter is given this whole list on each
     * successful response.
     */
    ArrayList<UserAsset> allUserAssets = new ArrayList<>();
    ArrayList<UserAsset> newUserAssets;
    Parcelable userAssetRecyclerViewState;
    LinearLayoutManager userAssetsLinearLayoutManager;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Set by the adapter's change callback so that the next successful response clears
     * allUserAssets before adding, giving a fresh first page instead of a duplicate.
     */
    boolean dataListChanged = false;
    boolean sellersPayTax;
    String from;


    public UserAssetsDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate method");
        super.onCreate(savedInstanceState);
        // The arguments must be set and hold these keys. getArguments() returning null would throw
        // here.
        from = getArguments().getString("from");
        userId = getArguments().getLong("user_id");
        stickerCategories = getArguments().getString("stickerCategoriesStr");
        stickers = getArguments().getString("stickersStr");
        // The callback must exist before VolleyService is constructed, because it is passed in by
        // reference at that point. Reversing these lines would hand the service a null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userAssetsLinearLayoutManager = new LinearLayoutManager(getContext());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView method");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_user_assets, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        sellersPayTax = pref.getBoolean("sellers_pay_tax", false);
        // Objects.equals tolerates a null "from". Only the "MyContactInfoBS" caller views the user
        // passed in the arguments. Every other caller sees the logged-in user from preferences, or
        // -1 if none is stored.
        if (Objects.equals(from, "MyContactInfoBS"))
            requestedUserId = userId;
        else
            requestedUserId = pref.getLong("user_id", -1);
        userAssetAdapter = new UserAssetAdapter(getContext(), "" + requestedUserId, new ArrayList<UserAsset>(), stickerCategories, stickers, result -> {
            // reload the list from the first page
            dataListChanged = true;
            // Resetting to page zero also sets the field that getUserAssets and the callback rely
            // on.
            currentPage = 0;
            getUserAssets(currentPage);
        });
        userAssetsRecycler = rootView.findViewById(R.id.rv_user_assets);
        ivUserAssetsDialogBack = rootView.findViewById(R.id.iv_user_assets_back);
        tvUserAssetsTitleDescription = rootView.findViewById(R.id.tv_user_assets_title_description);
        setIncomeMethodDescription();
        ivUserAssetsDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Log.i("GET_USER_ASSETS_TEST", "call new UserAssetAdapter");
        currentPage = 0;
        setupRecyclerView();
        getUserAssets(currentPage);
        return rootView;
    }

    private void setIncomeMethodDescription()
    {
        String description = getResources().getString(R.string.income_calculation_method_line_1) + "\n"
                + getResources().getString(sellersPayTax ? R.string.income_calculation_method_line_2_sellersPayTax : R.string.income_calculation_method_line_2) +
                getResources().getString(R.string.income_calculation_method_line_3);
        tvUserAssetsTitleDescription.setText(description);
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("GET_USER_ASSETS_TEST", "setupRecyclerView");
        // The listener's paging state is reset through a static call before a new listener is
        // created, so the listener starts counting from the first page.
        EndlessMainListRecyclerViewScrollListener.resetState();
        userAssetsRecycler.setLayoutManager(userAssetsLinearLayoutManager);
        userAssetsScrollListener = new EndlessMainListRecyclerViewScrollListener(userAssetsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                Log.i("GET_USER_ASSETS_TEST", "onLoadMore");
                // The page number supplied by the listener is used as-is, so it overwrites the
                // currentPage field.
                getUserAssets(page);
            }
        };
        // Adds the scroll listener to RecyclerView
        userAssetsRecycler.addOnScrollListener(userAssetsScrollListener);
    }

    private void getUserAssets(int currentPage) {
        Log.i("GET_USER_ASSETS_TEST", "getUserAssets");
        Log.i(TAG, "getUserAssets");
        Log.d(TAG, "getUserAssets PAGE : " + currentPage);
        Log.d(TAG, " getUserAssets user_id : " + requestedUserId);
        this.currentPage = currentPage;
        Map<String, String> params = new HashMap<>();
        // pages are zero-based here, one-based on the server
        params.put("page", "" + (currentPage + 1));
        params.put("owner_id", "" + requestedUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/get_all_assets_by_owner_id",
                null, params, "GET_USER_ASSETS");
        // The progress bar is shown only for first-page loads. Later pages load silently.
        if (currentPage == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }
    }

    void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d("GET_USER_ASSETS", "notifySuccess : " + response);
                // An empty or "[]" reply on page zero means the user has no assets, so the dialog
                // closes and a no-data page appears. On later pages it simply ends paging with no
                // visible change.
                if ((response == null) || (response.equals("")) || (response.equals("[]"))) {
                    if (currentPage == 0) {
                        dismiss();
                        new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                    }
                } else {
                    // Hiding the progress bar happens only on a non-empty reply. The empty
                    // first-page branch dismisses the dialog instead.
                    new MyErrorController(getContext()).hideProgressbar();
                    newUserAssets = new UserAssetParser().parseJson(response);
                    if (dataListChanged) {
                        allUserAssets.clear();
                    }
                    allUserAssets.addAll(newUserAssets);
                    // keep the scroll position while the adapter is reset
                    userAssetRecyclerViewState = Objects.requireNonNull(userAssetsRecycler.getLayoutManager()).onSaveInstanceState();
                    userAssetsRecycler.setAdapter(userAssetAdapter);
                    userAssetAdapter.replaceData(allUserAssets);
                    // The flag is cleared only after a non-empty reply is merged. If a reload
                    // returns empty, the flag stays set and the next non-empty reply will clear
                    // the list.
                    dataListChanged = false;
                    userAssetsRecycler.getLayoutManager().onRestoreInstanceState(userAssetRecyclerViewState);
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Every failure, on any page, goes to the shared error page with this fragment's
                // tag.
                new MyErrorController(getContext()).showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
