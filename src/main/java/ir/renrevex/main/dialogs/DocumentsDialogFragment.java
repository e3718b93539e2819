/*
 * Shows a full-screen list of documents fetched from the server by tag. onCreate reads
 * document_tag and attached_tag from the arguments. onCreateView sets the title, then sends one of
 * two requests: documents by tag when attached_tag is the empty string, or an attachment for the
 * pair of tags otherwise. Both requests share one callback, which parses the JSON with
 * DocumentParser and binds a DocumentsAdapter to the ListView. A progress indicator shown after
 * each request is hidden on success or on error.
 */
package ir.renrevex.main.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.DocumentsAdapter;
import ir.renrevex.main.models.Document;
import ir.renrevex.main.parsers.DocumentParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentsDialogFragment extends DialogFragment {

    private final String TAG = "DocumentsDF";

    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    ArrayList<Document> documents;
    ListView documentsListView;
    DocumentsAdapter documentsAdapter;
    String documentTag, attachedTag;
    /**
     * Reset to false before each request and set to true only after a non-empty response has been
     * parsed.
     */
    boolean documents_received;

    public DocumentsDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the VolleyService construction, which receives mResultCallback.
        initVolleyCallback(); //Call Back method instantiation  to call volleyService.sendVolleyMultiPartRequest function
        mVolleyService = new VolleyService(mResultCallback,getContext());//inform the object about Activity which have CallBack methods implemented

        documentTag = getArguments().getString("document_tag");
        attachedTag = getArguments().getString("attached_tag");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_document, container, false);

        documentsListView = view.findViewById(R.id.lv_documents);
        ImageView ivBack = view.findViewById(R.id.iv_documents_back);
        TextView tvTitle = view.findViewById(R.id.tv_documents_title);
        TextView tvHint = view.findViewById(R.id.tv_documents_hint);

        // Only "ABT" maps to a title, the about-us string. Any other tag leaves the title blank.
        switch (documentTag){
            case "ABT" : tvTitle.setText(requireContext().getResources().getString(R.string.about_us));break;
            default: tvTitle.setText("");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Objects.equals is null-safe, so a null attached_tag does not equal "" and takes the
        // attachment branch.
        if (Objects.equals(attachedTag, "")){
            tvHint.setVisibility(View.GONE);
            getDocuments();
        }else{
            tvHint.setVisibility(View.VISIBLE);
            getAttachment();
        }

        return view;
    }

    private void getDocuments() {

        documents_received = false;

        //Send information and get documents
        Map<String, String> params = new HashMap<String,  String>();
        // The documents endpoint takes the key "tag", while getAttachment sends "documentTag" and
        // "attachedTag".
        params.put("tag", documentTag);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/documents/get_document_by_tag", null, params,"GET_DOCUMENTS");//Request.Method.POST = 1 & Request.Method.GET = 0
        // Shown after the request is queued and hidden in notifySuccess or notifyError.
        new MyErrorController(getContext()).showProgressbar();
    }

    private void getAttachment() {

        documents_received = false;

        //Send information and get documents
        Map<String, String> params = new HashMap<String,  String>();
        params.put("documentTag", documentTag);
        params.put("attachedTag", attachedTag);

        // Uses the same progress pattern as getDocuments; the shared callback hides it.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://app.example/api/documents/get_attachment_by_tag", null, params,"GET_ATTACHMENT");//Request.Method.POST = 1 & Request.Method.GET = 0
        new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag)
            {
                Log.i(TAG, "notifySuccess   response : "+response);

                // The progress indicator is hidden before the tag check, so any response clears
                // it, whatever its tag.
                new MyErrorController(getContext()).hideProgressbar();

                switch (tag){

                    case "GET_DOCUMENTS":
                    case "GET_ATTACHMENT":
                        // Only the exact text "[]" is treated as empty, and in that case the list
                        // keeps whatever adapter it had. Any other body is parsed.
                        if (!response.equals("[]")) {
                            documents_received = true;
                            documents = new DocumentParser().parseJson(response);
                            // A new adapter is built on each success and replaces the previous one
                            // on the ListView.
                            documentsAdapter = new DocumentsAdapter(getContext(), documents);
                            documentsListView.setAdapter(documentsAdapter);
                        }
                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag)
            {
                Log.i(TAG, "notifyError: "+error);
                // On error the spinner is hidden and the list is left unchanged.
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

}
