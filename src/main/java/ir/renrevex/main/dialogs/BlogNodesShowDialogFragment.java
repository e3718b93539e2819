/*
 * Shows, in a full-screen dialog, the nodes attached to one blog, and lets the user attach
 * another. onCreate reads the blog id and subject code from the fragment arguments. onCreateView
 * wires the views and sends the first list request. Every request goes through one VolleyService,
 * and every result comes back to the one callback built in initVolleyCallback, which branches on
 * the request tag. A list response rebuilds the adapter and fills it, and an attach response
 * starts a new list request, so the adapter callback and the node picker both end in a reload.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.BlogNodesAdapter;
import ir.renrevex.main.models.BlogNode;
import ir.renrevex.main.parsers.BlogNodeParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BlogNodesShowDialogFragment extends DialogFragment {

    private final String TAG = "BlogNodesShowDF";
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    RecyclerView rvBlogNodesShowRecycler;
    Context mContext;
    ArrayList<BlogNode> blogNodes;
    BlogNodesAdapter blogNodesAdapter;
    ImageView ivBlogNodesShowBack;
    FloatingActionButton fabBlogNodesAddNew;
    String blogId, blogSubjectCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the VolleyService is built on the next line, because the service takes
        // mResultCallback when it is constructed; swapping the two would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // getArguments() is null if the fragment was shown without arguments, and this line then
        // throws; a missing "blog_id" key leaves blogId null.
        blogId = getArguments().getString("blog_id");
        blogSubjectCode = getArguments().getString("blog_subject_code");

        Log.d(TAG, "onCreate blogId : " + blogId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_blog_nodes, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Set before getBlogNodes below, because that method and the result callback both build
        // MyErrorController from mContext.
        mContext = getContext();

        rvBlogNodesShowRecycler = view.findViewById(R.id.rv_blog_nodes);
        ivBlogNodesShowBack = view.findViewById(R.id.iv_blog_nodes_back);
        fabBlogNodesAddNew = view.findViewById(R.id.fab_blog_nodes_add_new);

        ivBlogNodesShowBack.setOnClickListener(v -> dismiss());

        fabBlogNodesAddNew.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The picker reports the chosen node id through this lambda, which sends it to the
            // attach endpoint.
            NodeCategoryDialogFragment dialogFragment = new NodeCategoryDialogFragment((nodeId) -> {
                Log.d(TAG, "fabBlogNodesAddNew result : " + nodeId);

                attachBlogNode(nodeId);

            });
            dialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeCategoryDF");

            // The arguments are set after show(); the show transaction commits later, so they are
            // in place before the picker's onCreate reads them.
            bundle.putString("blog_id", blogId + "");
            bundle.putString("blog_subject_code", blogSubjectCode);
            dialogFragment.setArguments(bundle);
        });

        getBlogNodes();

        return view;
    }

    private void attachBlogNode(String node_id) {
        Log.d(TAG, "attachBlogNode nodeId : " + node_id);

        Map<String, String> jsonData = new HashMap<>();
        // Adding an empty string turns a null blogId into the text "null" instead of putting a
        // null value in the map.
        jsonData.put("blog_id", blogId + "");
        jsonData.put("node_id", node_id);

        // The response comes back under the ATTACH_BLOG_NODE tag; no progress bar is shown for
        // this request.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://api-host.example/api/blog_node/attach_blog_node", null, jsonData,
                "ATTACH_BLOG_NODE");
    }

    private void getBlogNodes(){

        Map<String, String> jsonData = new HashMap<>();
        jsonData.put("blog_id", blogId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://api-host.example/api/blog_node/get_all_nodes_by_blog_id", null, jsonData,
                "GET_BLOG_NODES");

        MyErrorController myErrorController = new MyErrorController(mContext);
        // Shown after the request is queued, and hidden by the callback on either success or
        // error.
        myErrorController.showProgressbar();

    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                switch (requestTag) {
                    case "GET_BLOG_NODES":
                        Log.i("GET_BLOG_NODES", "notifySuccess : " + response);

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();

                        // A new adapter is built on every list response; it starts empty and is
                        // filled by replaceData below. Its callback reloads the list, so a change
                        // made through the adapter leads back here. Long.parseLong throws
                        // NumberFormatException if blogId is null or not numeric.
                        blogNodesAdapter = new BlogNodesAdapter(getContext(), new ArrayList<>(),
                                TAG, Long.parseLong(blogId), isSuccess -> getBlogNodes());

                        rvBlogNodesShowRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                        rvBlogNodesShowRecycler.setAdapter(blogNodesAdapter);

                        blogNodes = new BlogNodeParser().parseJson(response);
                        blogNodesAdapter.replaceData(blogNodes);

                        break;

                    case "ATTACH_BLOG_NODE":
                        // A body that is exactly "[]" causes no reload; any other body sends a new
                        // list request.
                        if(!response.equals("[]")){
                            getBlogNodes();
                        }
                        break;
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                // Hides the progress bar for every failed request, including attach requests,
                // which never showed it.
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws NullPointerException when the fragment has no dialog; otherwise it sets the
        // window animation used when the dialog opens and closes.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
