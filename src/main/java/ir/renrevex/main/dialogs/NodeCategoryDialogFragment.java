/*
 * Shows, in a full-screen dialog, the node categories fetched by a GET request, with a progress
 * bar during loading. Tapping a category opens NodeDialogFragment with that category's tag and
 * links it back to this dialog as its target. Results come back in two ways. The child's Returning
 * callback closes this dialog and passes the result to the Returning given to this fragment.
 * onActivityResult relays a chosen node id and title to this fragment's own target, and closes
 * this dialog when asked.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.NodeCategoryAdapter;
import ir.renrevex.main.models.NodeCategory;
import ir.renrevex.main.parsers.NodeCategoriesParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.Objects;

public class NodeCategoryDialogFragment extends DialogFragment {

    private final String TAG = "NodeCategoryDF";
    /**
     * This is null when the no-argument constructor is used, so it is checked before use.
     */
    Returning returning;

    String blogSubjectCode;
    String nodeCategories;
    /**
     * Taps on the category list are ignored until a non-empty category reply has been parsed.
     */
    boolean node_categories_received;

    ImageView ivNodeCategoryBack;
    ListView categoryListView;
    ArrayList<NodeCategory> nodeCategoryList;
    String selectedCategoryTag;
    long selectedCategoryId;
    long selectedNodeId;
    String selectedNodeTitle;

    private final int NODE_DIALOG_REQUEST_CODE = 110;

    //Volley
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    public NodeCategoryDialogFragment() {
    }

    public NodeCategoryDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The blog subject code is handed to the category adapter together with the list.
        blogSubjectCode = getArguments().getString("blog_subject_code");

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The window animation is set here because the dialog window exists by this stage.
        // requireNonNull throws if the fragment has no dialog.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_node_category, container, false);

        categoryListView = view.findViewById(R.id.lv_node_categories);
        ivNodeCategoryBack = view.findViewById(R.id.iv_node_category_back);

        ivNodeCategoryBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are ignored while the categories have not arrived yet.
                if (node_categories_received)
                {
                    NodeCategory selectedCategory = (NodeCategory) categoryListView.getItemAtPosition(position);
                    Log.d(TAG, "selectedCategory id: " + selectedCategory.getId());
                    Log.d(TAG, "selectedCategory title: " + selectedCategory.getCategory());
                    selectedCategoryTag = selectedCategory.getTag();

                    openNodeDF(selectedCategory);
                }
            }
        });

        getNodeCategories();

        return view;
    }

    private void openNodeDF(NodeCategory selectedCategory)
    {
        // When the node dialog reports a result, this dialog closes first and then passes the same
        // string to its own Returning, if one was given.
        NodeDialogFragment nodeDF = new NodeDialogFragment(result -> {
            Log.d(TAG, "openNodeDF result : " + result);
            dismiss(); // Calling dismiss() on the current fragment
            if (returning != null) this.returning.return_value(result);
        });
        // Setting this as target fragment with request code 110
        nodeDF.setTargetFragment(this, NODE_DIALOG_REQUEST_CODE);
        nodeDF.show(requireActivity().getSupportFragmentManager(), "editNodeFragment");

        Bundle bundle = new Bundle();
        bundle.putString("selectedCategoryTag", selectedCategory.getTag());
        bundle.putString("from" , TAG);

        nodeDF.setArguments(bundle);
    }

    /**
     * The two extras keys are checked independently, so a single result can both relay a node and
     * close the dialog. data and its extras must be non-null, or the first check throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode: " + requestCode);

        // The node id and title are copied into a new Intent and passed on with RESULT_OK and this
        // fragment's own target request code. requireNonNull throws if this dialog was shown
        // without a target.
        if (data.getExtras().containsKey("selectedNodeId"))
        {
            selectedNodeId = data.getExtras().getLong("selectedNodeId");
            selectedNodeTitle = data.getExtras().getString("selectedNodeTitle");

            Bundle bundle = new Bundle();
            bundle.putLong("selectedNodeId", selectedNodeId);
            bundle.putString("selectedNodeTitle", selectedNodeTitle);
            Intent intent = new Intent().putExtras(bundle);

            Log.d(TAG, "getTargetFragment: " + getTargetFragment());
            Log.d(TAG, "getTargetRequestCode: " + getTargetRequestCode());

            Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }

        // The dialog closes only when "close" is true. A false value leaves it open.
        if (data.getExtras().containsKey("close"))
        {
            boolean close = data.getExtras().getBoolean("close");
            if (close) dismiss();
        }
    }

    /**
     * Clears the received flag, sends a GET with no parameters, and shows the progress bar while
     * waiting.
     */
    private void getNodeCategories()
    {
        node_categories_received = false;
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://backend.example/api/node_categories", null, null, "GET_NODE_CATEGORIES");
        // hideProgressbar is called when the category response or an error arrives.
        new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag)
            {
                switch (tag)
                {
                    case "GET_NODE_CATEGORIES":
                    {
                        new MyErrorController(getContext()).hideProgressbar();
                        // A "[]" reply leaves the list empty, with no message, and the flag stays
                        // false.
                        if (!response.equals("[]"))
                        {
                            node_categories_received = true;
                            nodeCategories = response;

                            NodeCategoriesParser mNodeCategoryParser = new NodeCategoriesParser();
                            nodeCategoryList = mNodeCategoryParser.parseJson(nodeCategories);

                            NodeCategoryAdapter nodeCategoryAdapter = new NodeCategoryAdapter(getContext(), nodeCategoryList , blogSubjectCode);
                            categoryListView.setAdapter(nodeCategoryAdapter);
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag)
            {
                Log.i(TAG, "notifyError: " + error);
                // On error the progress bar is hidden. The flag stays false, so the list stays
                // inert.
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap , String tag) { }
        };
    }
}
