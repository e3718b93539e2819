/*
 * Shows a full-screen dialog that lists a campaign's assets, loaded one page at a time from a
 * server. onCreate builds the Volley service around the callback from initVolleyCallback and reads
 * the campaign and album ids from the arguments. onCreateView then shows a progress bar, attaches
 * an endless scroll listener and requests page zero. The listener's onLoadMore requests later
 * pages. Each non-empty response is parsed, appended to allCampaignAssets, and the full list is
 * given to a fresh adapter while the scroll position is saved and restored. Both the back button
 * and the adapter's callback report "ok" to the optional Returning receiver.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.CampaignAssetsShowAdapter;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.parsers.CampaignAssetParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CampaignAssetsShowDialogFragment extends DialogFragment {

    private final String TAG = "CampaignShowDialog";
    ImageView ivCampaignAssetsShowBack;
    String campaignId, albumId;
    RecyclerView campaignAssetsShowRecycler;
    LinearLayoutManager campaignAssetsShowLinearLayoutManager;
    CampaignAssetsShowAdapter campaignAssetsShowAdapter;
    SharedPreferences pref;
    Context mContext;
    Parcelable campaignAssetsShowRecyclerViewState;
    /**
     * Holds every asset received so far across all pages, so each new adapter can be given the
     * complete list.
     */
    ArrayList<CampaignAsset> allCampaignAssets = new ArrayList<>();
    /**
     * Zero-based page index of the last request; the server receives this value plus one.
     */
    int currentPage;
    /**
     * When true, the next non-empty response replaces the accumulated list instead of appending to
     * it; it is reset to false after each such response.
     */
    boolean dataListChanged = false;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    EndlessMainListRecyclerViewScrollListener campaignAssetsShowScrollListener;
    ArrayList<CampaignAsset> newCampaignAssets;
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface CampaignAssetsShowDialogResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    /**
     * Leaves returning null; every place that reports a result checks for null first.
     */
    public CampaignAssetsShowDialogFragment() {
    }

    public CampaignAssetsShowDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // An arguments bundle must be set before onCreate, otherwise getArguments() returns null
        // and this line throws.
        campaignId = getArguments().getString("campaign_id");
        albumId = getArguments().getString("album_id");
        campaignAssetsShowLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_campaign_assets_show, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        //view finding
        ivCampaignAssetsShowBack = rootView.findViewById(R.id.iv_campaign_assets_show_back);
        campaignAssetsShowRecycler = rootView.findViewById(R.id.rv_campaign_assets_show);

        // Dismisses the dialog first, then reports "ok" if a receiver was supplied.
        ivCampaignAssetsShowBack.setOnClickListener(view -> {
            dismiss();
            if (returning != null)
                returning.return_value("ok");
        });
        // The progress bar is hidden again in both notifySuccess and notifyError for the first
        // response.
        new MyErrorController(mContext).showProgressbar();
        // Starts at page zero, which getCampaignAssets sends to the server as page 1.
        currentPage = 0;
        setupRecyclerView();
        getCampaignAssets(currentPage);
        return rootView;
    }

    private void getCampaignAssets(int page) {
        Log.i(TAG, "getCampaignAssets page : " + page);
        currentPage = page;
        String url = "https://app.example/api/assets/get_all_showing_assets_by_campaign_id";
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", campaignId);
        // the server counts pages from 1
        params.put("page", String.valueOf((page + 1)));
        // The "GET_ASSETS_DATA" tag is what routes the reply to the matching case in
        // notifySuccess.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_ASSETS_DATA");
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("Endless_Test", "setupRecyclerView");
        // resetState is called on the class, so whatever state it clears is not tied to one
        // listener instance; it runs before the new listener is created.
        EndlessMainListRecyclerViewScrollListener.resetState();
        campaignAssetsShowRecycler.setLayoutManager(campaignAssetsShowLinearLayoutManager);
        campaignAssetsShowScrollListener = new EndlessMainListRecyclerViewScrollListener(campaignAssetsShowLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                // The listener's page number goes straight to getCampaignAssets, which adds one,
                // so listener page 2 is requested as server page 3.
                getCampaignAssets(page);
            }
        };
        campaignAssetsShowRecycler.addOnScrollListener(campaignAssetsShowScrollListener);
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_ASSETS_DATA":
                        Log.i("GET_ASSETS_DATA", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // A response of exactly "[]" leaves the list and adapter untouched, so a
                        // page past the end changes nothing on screen.
                        if (!Objects.equals(response, "[]")) {
                            // A new adapter is built on every non-empty response with an empty
                            // list; replaceData below fills it with all accumulated assets.
                            campaignAssetsShowAdapter = new CampaignAssetsShowAdapter(getContext(), new ArrayList<>(), campaignId, albumId, str -> {
                                if (returning != null)
                                    returning.return_value("ok");
                            });
                            newCampaignAssets = new CampaignAssetParser().parseJson(response);
                            if (dataListChanged)
                                allCampaignAssets.clear();
                            // Appends to the existing list, so after pages of 10 and then 7 assets
                            // the adapter receives 17.
                            allCampaignAssets.addAll(newCampaignAssets);
                            Log.d("Endless_Test", "notifySuccess newCampaignAssets.size : " + newCampaignAssets.size());
                            Log.d("Endless_Test", "notifySuccess allCampaignAssets.size : " + allCampaignAssets.size());
                            // keep the scroll position while the adapter is replaced
                            campaignAssetsShowRecyclerViewState = Objects.requireNonNull(campaignAssetsShowRecycler.getLayoutManager()).onSaveInstanceState();
                            // Setting a new adapter would otherwise reset the scroll position,
                            // which is why the state was saved just before.
                            campaignAssetsShowRecycler.setAdapter(campaignAssetsShowAdapter);
                            campaignAssetsShowAdapter.replaceData(allCampaignAssets);
                            dataListChanged = false;
                            // Restoring after replaceData returns the user to the saved position
                            // instead of the top of the list.
                            campaignAssetsShowRecycler.getLayoutManager().onRestoreInstanceState(campaignAssetsShowRecyclerViewState);
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Failures are logged and reported to the user; nothing is retried.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // mContext is assigned in onCreateView and may be null, so the toast is shown only
                // when a context exists.
                if (mContext != null)
                    Toast.makeText(mContext, mContext.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() must be non-null here, otherwise requireNonNull throws; the animation style
        // applies to the dialog's window.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
