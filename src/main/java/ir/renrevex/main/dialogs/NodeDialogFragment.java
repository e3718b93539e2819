/*
 * Shows, in a full-screen dialog, the nodes of one category fetched from the server by its tag,
 * and acts on the node the user picks. onCreate reads the "selectedCategoryTag" and "from"
 * arguments and builds the Volley callback before the service that reports to it. onCreateView
 * wires the list and back button and then starts the request. The callback either parses the JSON
 * reply into the list or closes the dialog with a notice. A tap on a row closes the dialog and,
 * depending on "from", returns the node id through Returning or opens NodeBlogsDialogFragment for
 * the node's tag.
 */
package ir.renrevex.main.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.NodeAdapter;
import ir.renrevex.main.models.Node;
import ir.renrevex.main.parsers.NodeParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class NodeDialogFragment extends DialogFragment {

    private final String TAG = "NodeDF";
    ArrayList<Node> nodeList;

    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    /**
     * False from the start of each request until a non-empty reply has been parsed; row taps are
     * ignored while it is false.
     */
    boolean nodes_received;
    long selectedNodeId;
    String selectedNodeTag;
    Node selectedNode;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    Returning returning;

    /**
     * Built this way the dialog has no Returning, so the id-return branch of the row click
     * delivers nothing.
     */
    public NodeDialogFragment() {
    }

    public NodeDialogFragment(Returning returning) {
        this.returning = returning;
    }

    String categoryTag, from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are read once here, so the arguments Bundle must be set before the fragment is
        // created.
        categoryTag = getArguments().getString("selectedCategoryTag");
        from = getArguments().getString("from");
        // Must run before the next line: VolleyService is handed mResultCallback, which would
        // still be null without it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }


    ArrayAdapter<Node> nodeAdapter;
    ListView nodeListView;
    String nodes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_node, container, false);
        nodeListView = v.findViewById(R.id.lv_nodes);
        ImageView iv_node_back = v.findViewById(R.id.iv_node_back);

        iv_node_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (nodes_received) {
                    selectedNode = (Node) nodeListView.getItemAtPosition(position);
                    selectedNodeId = selectedNode.getId();
                    selectedNodeTag = selectedNode.getTag();
                    Log.d(TAG, "openNodeDF onItemClick : " + selectedNodeId);

                    // The dialog is closed before the result is passed on, so either branch below
                    // runs with this list already going away.
                    dismiss();

                    // Objects.equals lets a null "from" fall through to the blog branch instead of
                    // throwing.
                    if (Objects.equals(from, "NodeCategoryDF")) {
                        // The id goes out as a decimal string, e.g. node id 42 is returned as
                        // "42".
                        if (returning != null) returning.return_value("" + selectedNodeId);
                    } else {
                        openNodeBlogDF(selectedNodeTag);
                    }
                }
            }
        });

        // Runs on every view creation, so each new view reloads the list from the server.
        getNodesByCategoryTag();


        return v;
    }

    private void getNodesByCategoryTag() {
        nodes_received = false;
        Map<String, String> getParamsFields = new HashMap<>();
        getParamsFields.put("category_tag", categoryTag);
        // The category tag travels as the "category_tag" field of a multipart POST; "GET_NODES" is
        // the request tag that notifySuccess switches on.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/nodes/get_all_nodes_by_category_tag", null, getParamsFields, "GET_NODES");
        // This progress bar is hidden again in notifySuccess or notifyError.
        new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void deliverImageResponse(Bitmap bitmap, String resultType) {

            }

            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;
                new MyErrorController(getContext()).hideProgressbar();
                switch (requestTag){
                    case "GET_NODES":
                        // Only the exact text "[]" counts as an empty category; any other reply,
                        // even "[ ]", goes to the parser.
                        if (!response.equals("[]")){
                            nodes_received = true;
                            nodes = response;
                            NodeParser nodeParser = new NodeParser();
                            nodeList = nodeParser.parseJson(nodes);
                            Log.d(TAG, "GET_NODES   nodesCount : " + nodeList.size());
                            // A fresh adapter is built from each parsed reply, replacing whatever
                            // the list showed before.
                            nodeAdapter = new NodeAdapter(getContext(), nodeList);
                            nodeListView.setAdapter(nodeAdapter);
                        }else{
                            // An empty category closes the list dialog and explains the empty
                            // result in a bottom sheet instead.
                            dismiss();
                            showNoNodesDialog();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String resultType) {
                // Logged before the isAdded check, so failures that arrive after the dialog closed
                // are still recorded.
                Log.i(TAG, "notifyError: "+error);
                if (!isAdded()) return;
                // A failed load tells the user and closes the dialog, whose list it left empty.
                new MyErrorController(getContext()).hideProgressbar();
                Toast.makeText(getContext(), R.string.action_failed, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        };
    }



    private void openNodeBlogDF(String tag) {
        // The blog dialog's Returning does nothing with what it gets back.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {
            }
        });

        // Shown through the activity's fragment manager, since this dialog has already been
        // dismissed when this runs.
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", tag);
        // Tells the blog dialog it was opened from this node list.
        bundle.putString("from", "NodeDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }

    private void showNoNodesDialog() {
        getResources().getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String mainMessage = getResources().getString(R.string.no_nodes_message);

        // The OK action is an empty Callable, so pressing OK does only what showOk itself does.
        MyCustomBottomSheet.showOk(getContext(), mainMessage, getResources().getString(R.string.ok),
            new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            }
        );
    }
}
