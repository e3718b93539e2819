/*
 * Shows a full-screen dialog listing the approved comments for the logged-in operator.
 * onCreateView sends one request keyed by the stored user id and shows a progress bar.
 * notifySuccess builds a new adapter, parses the response, and either fills the list or closes the
 * dialog when nothing comes back. The adapter's callback simply repeats the request, so every
 * refresh rebuilds the adapter and replaces the whole list.
 */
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserCommentAdapter;
import ir.renrevex.main.models.CommentEvent;
import ir.renrevex.main.parsers.CommentEventParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserCommentsDialogFragment extends DialogFragment {
    private final String TAG = "UserCommentsDF";
    /**
     * Captured in onCreate so later progress-bar calls reuse the same context.
     */
    Context mContext;
    VolleyService mVolleyService;
    public ArrayList<CommentEvent> commentEvent;
    UserCommentAdapter userCommentAdapter;
    RecyclerView userCommentRecycler;
    /**
     * Only logged in the success handler.
     */
    String adapter_filter_value = "";
    Resources res;
    ImageView ivUserCommentDialogBack;
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getContext();
        // Builds mResultCallback first, because the service is constructed with it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_comments, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();


        userCommentRecycler = view.findViewById(R.id.rv_user_comments);

        ivUserCommentDialogBack = view.findViewById(R.id.iv_user_comments_back);

        // Issued before the back button is wired. The response arrives asynchronously, so the
        // views found above must already exist.
        getUserCommentsByOperator();

        ivUserCommentDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;

    }

    private void getUserCommentsByOperator() {

        Map<String, String> params = new HashMap<>();
        // The operator is the logged-in user; -1 is sent if no id is stored.
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/events/get_approved_comments_by_operator_id", null, params, "GET_APPROVED_COMMENTS");
        // Hidden again in both notifySuccess and notifyError, so every request closes its own
        // progress bar.
        new MyErrorController(mContext).showProgressbar();


    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                // Responses with any other tag are ignored.
                switch (requestTag) {
                    case "GET_APPROVED_COMMENTS":
                        Log.d("GET_APPROVED_COMMENTS", "notifySuccess : " + response);
                        Log.d("GET_APPROVED_COMMENTS", "on_notifySuccess adapter_filter_value : " + adapter_filter_value);
                        new MyErrorController(mContext).hideProgressbar();
                if (response != null) {

                        // A fresh adapter is made for every response. Its callback re-runs the
                        // request, which rebuilds the adapter and list with the latest server
                        // data.
                        userCommentAdapter = new UserCommentAdapter(
                                getContext(),
                                new ArrayList<>(),
                                result -> getUserCommentsByOperator());

                        userCommentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        userCommentRecycler.setAdapter(userCommentAdapter);
                        commentEvent = new CommentEventParser().parseJson(response);
                        // An empty parse result closes the dialog and shows the no-item page
                        // instead of an empty list.
                        if (commentEvent.size() == 0) {
                            dismiss();
                            new MyErrorController(mContext).showNoItemDataPage(TAG);
                        } else {
                            userCommentAdapter.replaceData(commentEvent);
                        }

                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // animations
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
