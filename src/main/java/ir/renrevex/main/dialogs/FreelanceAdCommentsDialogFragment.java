/*
 * Shows the comments posted on one freelance ad and lets the user filter them by approval state.
 * onCreate builds the Volley callback before the VolleyService that receives it and reads the ad
 * id from the arguments. onCreateView then posts that id and shows a progress bar. The callback's
 * success branch builds a fresh adapter, fills it with the parsed events and resets the chips to
 * all, while the chip listener drives the adapter's filter. The adapter's own callback triggers a
 * new fetch, which repeats the same path.
 */
package ir.renrevex.main.dialogs;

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
import ir.renrevex.main.adapters.FreelanceAdCommentAdapter;
import ir.renrevex.main.models.FreelanceAdEvent;
import ir.renrevex.main.parsers.FreelanceAdEventParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FreelanceAdCommentsDialogFragment extends DialogFragment {
    private final String TAG = "FreelanceCommentsDF";

    RecyclerView freelanceAdCommentRecycler;
    /**
     * Holds the last parsed list, replaced on every successful fetch.
     */
    public ArrayList<FreelanceAdEvent> freelanceAdEvent;
    ImageView ivFreelanceAdCommentDialogBack;
    public ChipGroup cgFreelanceAdCommentsFilterByApproved;
    public Chip cpFreelanceAdCommentsFilterByApprovedAll, cpChecked;
    VolleyService mVolleyService;
    /**
     * adapter_filter_value keeps the filter string of the last chip chosen. After a refetch it is
     * only logged, not reapplied.
     */
    String freelanceAdId, adapter_filter_value = "";
    FreelanceAdCommentAdapter freelanceAdCommentAdapter;
    SharedPreferences pref;
    Resources res;
    Context mContext;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return (R.style.MyFullScreenDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Must run before the VolleyService is built, because mResultCallback is passed in as it
        // stands and would otherwise be null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // getArguments() must be non-null. The id is sent as target_id with every fetch.
        freelanceAdId = getArguments().getString("freelanceAd_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_comments, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();

        freelanceAdCommentRecycler = view.findViewById(R.id.rv_freelance_ad_comments);
        cgFreelanceAdCommentsFilterByApproved = view.findViewById(R.id.cg_freelance_ad_comments_filter_by_seen);
        cpFreelanceAdCommentsFilterByApprovedAll = view.findViewById(R.id.cp_freelance_ad_comments_filter_by_approved_all);
        ivFreelanceAdCommentDialogBack = view.findViewById(R.id.iv_freelance_ad_comments_back);

        // The first fetch starts as soon as the views are bound.
        getFreelanceAdCommentsByTarget();

        cgFreelanceAdCommentsFilterByApproved.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                cpChecked = view.findViewById(checkedId);
                // Chip changes before the first successful response are ignored, because no
                // adapter exists yet to filter.
                if (freelanceAdCommentAdapter == null) {
                    return;
                }
                switch (checkedId) {
                    case R.id.cp_freelance_ad_comments_filter_by_approved_all:
                        // The filter strings are comma-separated status values handed to the
                        // adapter's filter. "All" passes both "refused" and "approved".
                        adapter_filter_value = "refused,approved";
                        freelanceAdCommentAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    case R.id.cp_freelance_ad_comments_filter_by_approved_approved:
                        adapter_filter_value = "approved";
                        freelanceAdCommentAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    case R.id.cp_freelance_ad_comments_filter_by_approved_not_approved:
                        adapter_filter_value = "refused";
                        freelanceAdCommentAdapter.getFilter().filter(adapter_filter_value);
                        break;
                }
            }
        });

        ivFreelanceAdCommentDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Each fetch shows a progress bar. The success and error branches hide it.
     */
    private void getFreelanceAdCommentsByTarget() {
        // Sends target_id in a multipart POST tagged "GET_COMMENTS_BY_TARGET". That tag routes the
        // response in the callback's switch.
        Map<String, String> params = new HashMap<>();
        params.put("target_id", freelanceAdId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/events/get_all_freelanceAd_comments_by_target_id", null,
                params, "GET_COMMENTS_BY_TARGET");
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    /**
     * Stays null until initVolleyCallback runs in onCreate.
     */
    MainActivity.VolleyResult mResultCallback =null;
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Responses are routed by tag, and any other tag is ignored.
                switch (tag) {
                    case "GET_COMMENTS_BY_TARGET" : {
                        Log.d("GET_COMMENTS_BY_TARGET", "notifySuccess : " + response);
                        Log.d("GET_COMMENTS_BY_TARGET", "on_notifySuccess adapter_filter_value : " + adapter_filter_value);
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();

                        // A new adapter and layout manager are installed on each success, so a
                        // refetch discards the previous adapter along with its filter state.
                        freelanceAdCommentAdapter = new FreelanceAdCommentAdapter(getContext(),
                                new ArrayList<>(), new Returning() {
                            @Override
                            public void return_value(String object) {
                                Log.d("GET_COMMENTS_BY_TARGET", "on_result : " + adapter_filter_value);
                                // Any value from the adapter triggers a full refetch of the
                                // comment list.
                                getFreelanceAdCommentsByTarget();
                            }
                        });
                        freelanceAdCommentRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                                LinearLayoutManager.VERTICAL, false));
                        freelanceAdCommentRecycler.setAdapter(freelanceAdCommentAdapter);
                        freelanceAdEvent = new FreelanceAdEventParser().parseJson(response);
                        // An empty result closes this dialog and shows the no-items page for this
                        // dialog's tag instead of an empty list.
                        if (freelanceAdEvent.size() == 0) {
                            dismiss();
                            new MyErrorController(mContext).showNoItemDataPage("FreelanceCommentsDF");
                        } else {
                            freelanceAdCommentAdapter.replaceData(freelanceAdEvent);
                        }
                        // Runs for empty and non-empty results alike, resetting the chip selection
                        // to all after each load.
                        cpFreelanceAdCommentsFilterByApprovedAll.setChecked(true);
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only a failed comment fetch hides the progress bar and shows a short failure
                // toast.
                if ("GET_COMMENTS_BY_TARGET".equals(tag)) {
                    new MyErrorController(mContext).hideProgressbar();
                    Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The dialog window exists by this point, so its animation style can be set here.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
