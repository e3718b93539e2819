/*
 * Collects a message and one user-chosen file in a full-screen dialog and posts them as a
 * multipart upload. onCreate builds the Volley callback before the VolleyService that receives it,
 * then reads the target ids and titles from arguments. onCreateView reads the operator id from
 * shared preferences and wires the buttons. Choose-file launches the system picker, and
 * onActivityResult stores the Uri and display name and reveals submit. Submit sends everything
 * tagged "CONFIRM_COPYRIGHT_REPORT". On success the dialog dismisses and reports "sent" through
 * the Returning callback, if one was given.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DocumentFileUploadDialogFragment extends DialogFragment {
    private final String TAG = "DocumentUploadDialog";

    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its result.
     */
    private final int PICK_FILE_RESULT_CODE = 120;

    final int MESSAGE_MAX_LENGTH = 400;
    final int MESSAGE_MAX_LINES = 15;

    /**
     * Stays null until initVolleyCallback assigns it, which must happen before VolleyService is
     * constructed with it.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    EditTextView etvMessage;
    SharedPreferences pref;
    Context mContext;
    Button btDocumentChooseFile, btSubmit, btCancel;
    TextView tvDocumentTitle, tvDocumentFileName;
    LinearLayoutCompat llSubmit;
    /**
     * Null until a file is picked; sendDocument uploads whatever Uri is here.
     */
    Uri selectedFileUri;

    Returning returning;


    String messageTitle, dialogTitle, selectedFileName;

    /**
     * operator_id comes from preferences, and the two target ids come from arguments, where
     * getLong returns 0 for a missing key.
     */
    long operator_id, target_id, target_user_id;

    public DocumentFileUploadDialogFragment() {
    }

    /**
     * Only this constructor sets returning. When the framework recreates the fragment it uses the
     * no-argument constructor, so the callback is then null and success is not reported.
     */
    public DocumentFileUploadDialogFragment(Returning returning) {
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

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);//0 - for private mode
        // Must come before the next line, since the service keeps the callback reference passed to
        // its constructor.
        initVolleyCallback(); //Call Back method instantiation  to call volleyService.volleyMultiPartUploadFile function
        mVolleyService = new VolleyService(mResultCallback,getContext());//inform the object about Activity which have CallBack methods implemented

        target_id = getArguments().getLong("target_id");
        target_user_id = getArguments().getLong("target_user_id");
        dialogTitle = getArguments().getString("dialogTitle");
        messageTitle = getArguments().getString("messageTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_document_upload_file, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);//0 - for private mode
        // Gives -1 when no user_id is stored, and that value is sent as operator_id.
        operator_id = pref.getLong("user_id", -1);


        btDocumentChooseFile =view.findViewById(R.id.bt_document_choose_file);
        btSubmit = view.findViewById(R.id.bt_document_submit);
        btCancel = view.findViewById(R.id.bt_document_cancel);
        tvDocumentTitle = view.findViewById(R.id.tv_document_title);
        tvDocumentFileName = view.findViewById(R.id.tv_document_file_name);
        etvMessage = view.findViewById(R.id.etv_document_message);

        mContext = getContext();

        tvDocumentTitle.setText(dialogTitle);

        //PersianNumberFormat setup
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa"));

        // The clear icon empties the message field.
        etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {etvMessage.getEtvEtContent().getText().clear();}
        });
        // Initial text
        etvMessage.getEtvTvTitle().setText(messageTitle);
        etvMessage.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable s){
            }
        });

        btDocumentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDocumentFile();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDocument();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    public void chooseDocumentFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // Called on the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(Intent.createChooser(intent,"فایل را انتخاب کنید"),PICK_FILE_RESULT_CODE);
    }

    private void sendDocument() {

        Log.d(TAG, "Document sent");

        String message = etvMessage.getEtvEtContent().getText().toString();

        Log.d(TAG, "sendDocument selectedFileUri : "+selectedFileUri);

        //Send the chosen file with its details
        Map<String, String> params = new HashMap<String,  String>();
        // Every value becomes a string through concatenation with "". A null, such as a file name
        // never set, is therefore sent as the text "null".
        params.put("operator_id", "" + operator_id);
        params.put("target_id", "" + target_id);
        params.put("target_user_id", "" + target_user_id);
        params.put("message", "" + message);
        params.put("file_name", "" + selectedFileName);

        // The file is read from selectedFileUri as the multipart part. The tag routes the response
        // to the matching case in notifySuccess.
        mVolleyService.volleyMultiPartUploadFile(Request.Method.POST, "https://app.example/api/events/confirm_copyright_report" , selectedFileUri, params,"CONFIRM_COPYRIGHT_REPORT");//Request.Method.POST = 1 & Request.Method.GET = 0
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored, so any earlier selection and the
        // submit button's state stay as they were.
        if (requestCode == PICK_FILE_RESULT_CODE){
            if (resultCode == Activity.RESULT_OK){
                selectedFileUri = data.getData();
                Log.d(TAG, "onActivityResult selectedFileUri : "+selectedFileUri);
                // This display name is shown in the label and is also sent later as the file_name
                // parameter.
                selectedFileName = MyFileUtils.getFileName(mContext, selectedFileUri);//Get SelectedFileName
                tvDocumentFileName.setText(selectedFileName);
                btSubmit.setVisibility(View.VISIBLE);
            }
        }
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag)
            {
                // Only this tag is handled; responses with any other tag are ignored.
                switch (tag){

                    case "CONFIRM_COPYRIGHT_REPORT":
                        Log.i("COPYRIGHT_REPORT", "notifySuccess : " + response);
                        // A body of exactly "error" counts as failure, and the dialog stays open
                        // without a report. Any other body dismisses the dialog, then passes
                        // "sent" to the caller.
                        if (!response.equals("error")){
                            dismiss();
                            if (returning != null) {
                                returning.return_value("sent");
                            }
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag)
            {
                // Errors are only logged, and the dialog stays open so the user can submit again.
                Log.i(TAG, "notifyError: "+error);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

}
