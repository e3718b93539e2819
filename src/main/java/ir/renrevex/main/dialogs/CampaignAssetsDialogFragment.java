package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.CampaignAssetAdapter;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.parsers.CampaignAssetParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Full-screen dialog listing the assets of the campaign given by the "campaign_id" argument,
 * filtered by status through a chip group. Each successful load rebuilds the adapter.
 */
public class CampaignAssetsDialogFragment extends DialogFragment {
    // a flag for identifying class with the TAG variable
    private final String TAG = "CampaignAssetsDF";

    // declaring the context
    Context mContext;

    // getting local resources
    Resources res;

    // shared preference
    SharedPreferences pref;

    // creating a array list of campaign assets
    public ArrayList<CampaignAsset> campaignAsset;

    // creating a variable to handle campaign id
    String campaignId;

    // declaring variables of views
    RecyclerView campaignAssetRecycler;
    ImageView ivCampaignAssetDialogBack;

    // declaring mVolleyService object
    VolleyService mVolleyService;

    // result callback interface
    MainActivity.VolleyResult mResultCallback = null;

    // declaring campaign assets adapter
    CampaignAssetAdapter campaignAssetAdapter;

    // seen chip group
    public ChipGroup cgCampaignAssetsFilterBySeen;
    public Chip cpCampaignAssetsFilterBySeenAll, cpChecked;

    // filter value for adapter
    String adapter_filter_value = "";

    // blank constructor
    public CampaignAssetsDialogFragment() {}

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The callback and service are built here, before onCreateView calls getCampaignAssets.
        // initVolleyCallback has to run first because the service receives the callback when it is
        // constructed. getArguments() must be non-null.
        super.onCreate(savedInstanceState);
        // initializing the mContext variable
        mContext = getContext();

        // initiating volley call backs
        initVolleyCallback();
        // creating the volley service
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // getting values
        campaignId = getArguments().getString("campaign_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //Rendering the view to inflate
        View view = inflater.inflate(R.layout.dialog_fragment_campaign_assets, container, false);

        // binding pref
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // binding res
        res = getResources();

        // bind the recycler view
        campaignAssetRecycler = view.findViewById(R.id.rv_campaign_assets);

        // binding views
        cgCampaignAssetsFilterBySeen = view.findViewById(R.id.cg_campaign_assets_filter_by_seen);
        cpCampaignAssetsFilterBySeenAll = view.findViewById(R.id.cp_campaign_assets_filter_by_seen_all);
        ivCampaignAssetDialogBack = view.findViewById(R.id.iv_campaign_assets_back);

        // getting campaign assets data
        getCampaignAssets();

        // adding filter listener on chips
        cgCampaignAssetsFilterBySeen.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            // campaignAssetAdapter is only created by notifySuccess, so a chip change before the
            // first reply does nothing. An id with no case, such as when no chip is checked,
            // leaves the current filter untouched.
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // getting the checked chip of the group
                cpChecked = view.findViewById(checkedId);
                // nothing to filter until the first reply has built the adapter
                if (campaignAssetAdapter == null) {
                    return;
                }
                // filtering the data on adapter
                // by checking which one is checked
                switch (checkedId) {
                    case R.id.cp_campaign_assets_filter_by_seen_all:
                        // The all chip passes all six statuses in one comma-separated value.
                        adapter_filter_value = "showing,unaccepted,rejected,expired,paused,hidden";
                        campaignAssetAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    // This chip filters on the "unaccepted" status.
                    case R.id.cp_campaign_assets_filter_by_seen_paused:
                        adapter_filter_value = "unaccepted";
                        campaignAssetAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    case R.id.cp_campaign_assets_filter_by_seen_showing:
                        adapter_filter_value = "showing";
                        campaignAssetAdapter.getFilter().filter(adapter_filter_value);
                        break;
                }
            }
        });

        // adding click listener on back button
        ivCampaignAssetDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closing the dialog
                dismiss();
            }
        });

        return view;
    }

    // getting campaign assets data
    private void getCampaignAssets() {
        // creating a key/value map object to send data to api
        // with the post request
        Map<String, String> params = new HashMap<>();

        // request params
        params.put("campaign_id", campaignId);

        // sending volley post request and setting callback url
        // and setting callback TAG
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                "https://app.example/api/assets/get_all_assets_by_campaign_id",
                null,
                params,
                "GET_ASSETS_DATA"
        );

        // creating error controller object
        MyErrorController errorController = new MyErrorController(mContext);
        // showing progress bar
        errorController.showProgressbar();
    }

    // setting the call backs of api services
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            // Every reply, including reloads the adapter asks for, replaces the adapter with a
            // fresh empty one and then fills it. An empty list dismisses the dialog and opens the
            // no-item page. The chip reset and progress-bar hide below still run on both paths.
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.d("GET_ASSETS_DATA", "notifySuccess : "+response);
                // adapter_filter_value survives reloads, but after every load the "all" chip is
                // checked, so the chosen filter is not re-applied. If "all" was already checked,
                // no change event fires and the fresh adapter shows the full list.
                Log.d("GET_ASSETS_DATA", "on_notifySuccess adapter_filter_value : "+adapter_filter_value);

                // initiating the adapter
                campaignAssetAdapter = new CampaignAssetAdapter(CampaignAssetsDialogFragment.this.getContext(),
                        pref.getLong("user_id", -1)+"",
                        campaignId,
                        new ArrayList<>(),
                        result -> {
                            // The adapter asks for a full reload. This shows the progress bar
                            // again and builds a new adapter when the reply arrives.
                            Log.d("GET_ASSETS_DATA", "on_result : "+adapter_filter_value);
                            getCampaignAssets();
                        });
                // binding the recycler view
                campaignAssetRecycler.setLayoutManager(new LinearLayoutManager(CampaignAssetsDialogFragment.this.getContext(), RecyclerView.VERTICAL, false));
                campaignAssetRecycler.setAdapter(campaignAssetAdapter);
                // assigning the data into variables
                campaignAsset = new CampaignAssetParser().parseJson(response);

                // check the array list and show error page if
                // the array list is empty
                if (campaignAsset.size() == 0) {
                    // dismissing dialog fragment
                    dismiss();
                    // creating error controller object
                    MyErrorController errorController = new MyErrorController(mContext);
                    // showing no item data error page
                    errorController.showNoItemDataPage(
                            "CampaignAssetsDF");
                } else {
                    // initializing the main array list data through the adapter
                    campaignAssetAdapter.replaceData(campaignAsset);
                }
                // selecting the default chip
                cpCampaignAssetsFilterBySeenAll.setChecked(true);

                // creating error controller object
                MyErrorController errorController = new MyErrorController(mContext);
                // hiding progress bar
                errorController.hideProgressbar();

            }

            // Errors are logged, the progress bar is hidden and a short message is shown.
            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: "+error);
                // creating error controller object
                MyErrorController errorController = new MyErrorController(mContext);
                // hiding progress bar
                errorController.hideProgressbar();
                if (mContext != null) {
                    Toast.makeText(mContext, res.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    /**
     * getDialog() and its window must exist by now. The animation style is set here so it applies
     * when the dialog first appears.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting up the Enter animation, before the dialog appears
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
