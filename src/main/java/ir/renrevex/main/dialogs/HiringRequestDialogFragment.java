/*
 * Shows a dialog where the user writes a hiring request message, may attach one file of at most
 * 300 * 1024 bytes, and sends it either as a new request or, when the "usage" argument is
 * "update", as an edit of an existing one. onCreate reads the target ids from the arguments, and
 * for updates also the stored id, file name and comment, then builds the VolleyService around the
 * callback made by initVolleyCallback. onCreateView wires the message limits and the buttons.
 * Picking a file goes through chooseRequestFile and onActivityResult, which fill the selected Uri,
 * name and size. Submit dismisses the dialog and calls createRequest or updateRequest, whose
 * responses reach the callback, and the callback passes "ok" or "time_out" to the optional
 * Returning.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class HiringRequestDialogFragment extends DialogFragment {

    private final String TAG = "HiringRequestDF";

    /**
     * Assigned by initVolleyCallback at the start of onCreate and then handed to VolleyService, so
     * it must be set before the service is built or the service would keep null.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    EditTextView etvMessage;
    TextView tvMaxSize, tvRequestFileName;
    Button btnChooseFile, btnSubmit, btnCancel;

    /**
     * usage selects create or update mode. In create mode id, data and data_comment are all "-1".
     * In update mode data holds the stored file name, which is sent as old_file_name and shown
     * after its last '-'.
     */
    String usage, target_id, target_user_id, id, data, data_comment;
    Uri selectedRequestFileUri;

    /**
     * Matched in onActivityResult to recognise the result of the file chooser.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Upload limit of 300 * 1024 = 307200 bytes. A file of exactly 307200 bytes passes the check
     * and one of 307201 bytes is refused.
     */
    final int REQUEST_FILE_MAX_SIZE_BYTE = 300 * 1024;
    NumberFormat nf = NumberFormat.getInstance(new Locale("fa"));
    SharedPreferences pref;

    Context mContext;
    Resources res;

    String selectedRequestFileName;
    /**
     * Byte size of the last picked file. It is Long.MAX_VALUE when the descriptor could not be
     * opened, so that file fails the size check.
     */
    long selectedRequestFileSize = 0;

    /**
     * Optional receiver of the outcome. It is null with the no-argument constructor, and then
     * results show only as toasts or error pages.
     */
    Returning returning;

    /** Same as Returning; the result is passed on as true only when it is "ok". */
    public interface MyCallBack extends Returning {
        void sentRequest(Boolean isItSent);

        @Override
        default void return_value(String result) { sentRequest("ok".equals(result)); }
    }

    /**
     * A public no-argument constructor lets the fragment manager recreate the dialog. It leaves
     * returning null.
     */
    public HiringRequestDialogFragment(){
    }

    public HiringRequestDialogFragment(Returning returning){
        super();
        this.returning = returning;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        // The callback has to exist before VolleyService is constructed, because the service
        // receives the reference that mResultCallback holds at that moment.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Assumes arguments were set before the dialog is shown. The required keys are usage,
        // target_id and target_user_id, plus id, data and data_comment in update mode.
        usage = getArguments().getString("usage");
        target_id = getArguments().getString("target_id");
        target_user_id = getArguments().getString("target_user_id");
        // Objects.equals accepts a null usage, and a null usage falls into create mode.
        if (Objects.equals(usage, "update")) {
            id = getArguments().getString("id");
            data = getArguments().getString("data");
            data_comment = getArguments().getString("data_comment");
        }else {
            id = "-1";
            data = "-1";
            data_comment = "-1";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        View view = inflater.inflate(R.layout.dialog_message_get_request, container, false);
        // This store supplies user_id for operator_id in createRequest.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        //set dialog fragment style to no Frame margin background
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mContext = getContext();
        res = getResources();
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa"));
        //get views
        etvMessage = view.findViewById(R.id.etv_get_request_message);
        tvMaxSize = view.findViewById(R.id.tv_get_request_max_size);
        tvRequestFileName = view.findViewById(R.id.tv_get_request_file_name);
        btnChooseFile = view.findViewById(R.id.bt_get_request_choose_file);
        btnSubmit = view.findViewById(R.id.bt_get_request_submit);
        btnCancel = view.findViewById(R.id.bt_get_request_cancel);
        // The label shows the same 300 that REQUEST_FILE_MAX_SIZE_BYTE counts in kilobytes.
        tvMaxSize.setText(MyConvertors.enToFa("300"));

        if (Objects.equals(usage, "update")){
            etvMessage.getEtvEtContent().setText(data_comment);
            // Shows only the part after the last '-'. For example "12-cv.pdf" shows "cv.pdf", and
            // a name without '-' gives lastIndexOf -1, so the substring starts at 0 and keeps the
            // whole name.
            String fileName = data.substring(data.lastIndexOf("-")+1);
            tvRequestFileName.setText(fileName);
        }else {
            etvMessage.getEtvEtContent().setText("");
            tvRequestFileName.setText("");
        }
        //set UI back to default on touch
        etvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etvMessage.getEtvLLContent().setBackground(mContext.getResources().getDrawable(R.drawable.border_simple_black));
                etvMessage.getEtvTvAlert().setText("");
                return false;
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "btnSubmit clicked");
                Log.d(TAG, "tvRequestFileName.getText() : "+tvRequestFileName.getText().toString());
                // An empty message blocks sending and marks the field red with an alert. Otherwise
                // the dialog is dismissed first, the request is sent, and its outcome arrives
                // later through mResultCallback.
                if (etvMessage.getEtvEtContent().getText().toString().equals("")){
                    etvMessage.getEtvTvAlert().setText("لطفا درخواست خود را بنویسید.");
                    etvMessage.getEtvLLContent().setBackground(mContext.getResources().getDrawable(R.drawable.border_simple_red));
                }else {
                    dismiss();
                    if (Objects.equals(usage, "update")) {
                        updateRequest();
                    }else {
                        createRequest();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvMessage.getEtvEtContent().getText().clear();
            }
        });
        etvMessage.getEtvTvHint().setVisibility(View.VISIBLE);
        // The hint names the limits of 400 characters and 15 lines that are enforced a few lines
        // below, formatted in Persian digits.
        String line = res.getString(R.string.max)+nf.format(400)+" "+res.getString(R.string.in)+" "+res.getString(R.string.character)+nf.format(15)+" "+res.getString(R.string.line)+" ";
        etvMessage.getEtvTvHint().setText(line);
        etvMessage.getEtvLLContent().setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.large_wide));
        // There are two independent limits: EditTextLinesLimiter with 15 lines, and a LengthFilter
        // that stops input beyond 400 characters.
        etvMessage.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvMessage.getEtvEtContent(), 15));
        etvMessage.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        etvMessage.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes a counter after every edit, such as 120/400 for characters and 3/15
                // for lines, in Persian digits.
                etvMessage.getEtvTvSubtitle().setText(nf.format(s.length()) + "/" + nf.format(400) + "\n" + nf.format(etvMessage.getEtvEtContent().getLineCount()) + "/" + nf.format(15));
            }
        });
        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseRequestFile();
            }
        });

        return view;
    }

    /**
     * operator_id comes from the stored user_id and becomes "-1" when none is stored. Both
     * branches use the tag CONFIRM_REQUEST, which notifySuccess matches to report "ok".
     */
    private void createRequest() {
        //send hiring request
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", ""+pref.getLong("user_id", -1));
        params.put("target_id", target_id);
        params.put("target_user_id", target_user_id);
        params.put("data_comment", etvMessage.getEtvEtContent().getText().toString());

        Log.d(TAG, "tvRequestFileName : "+tvRequestFileName);

        // In create mode the label is non-empty only after an accepted pick, because a refused
        // file clears it. So an empty label means a plain multipart request, and otherwise the
        // picked Uri is uploaded with file_name.
        if(tvRequestFileName.getText().toString().equals("")){
            Log.i(TAG, "CONFIRM_REQUEST send Volley MULTIPART Request for ");
            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/events/confirm_hiring_request", null, params, "CONFIRM_REQUEST");
        } else {
            Log.i(TAG, "CONFIRM_REQUEST send Volley UPLOAD FILE Request");
            new MyErrorController(mContext).showProgressbar();
            params.put("file_name", selectedRequestFileName);
            mVolleyService.volleyMultiPartUploadFile(Request.Method.POST, "https://app-host.example/api/events/confirm_hiring_request", selectedRequestFileUri, params, "CONFIRM_REQUEST");
        }

    }

    /**
     * Sends the request id and the stored file name as old_file_name. Both branches use the tag
     * UPDATE_REQUEST.
     */
    private void updateRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("target_id", target_id);
        params.put("target_user_id", target_user_id);
        params.put("data_comment", etvMessage.getEtvEtContent().getText().toString());
        params.put("old_file_name", data);

        // Unlike createRequest, the picked Uri picks the plain or the upload request. In update
        // mode the label starts out holding the stored file name, so it is non-empty even when no
        // new file was picked.
        if(selectedRequestFileUri == null){
            Log.i(TAG, "UPDATE_REQUEST send Volley MULTIPART Request");
            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/events/update_hiring_request", null, params, "UPDATE_REQUEST");
        } else {
            Log.i(TAG, "UPDATE_REQUEST send Volley UPLOAD FILE Request");
            new MyErrorController(mContext).showProgressbar();
            params.put("new_file_name", selectedRequestFileName);
            mVolleyService.volleyMultiPartUploadFile(Request.Method.POST, "https://app-host.example/api/events/update_hiring_request", selectedRequestFileUri, params, "UPDATE_REQUEST");
        }
    }

    /**
     * Opens the system chooser for openable content of any MIME type. The pick comes back to
     * onActivityResult under PICK_FILE_RESULT_CODE.
     */
    public void chooseRequestFile() {
        Log.i(TAG, "chooseRequestFile");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        startActivityForResult(Intent.createChooser(intent, "فایل رزومه را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult method");
        Log.d(TAG, "onActivityResult requestCode : "+requestCode);
        // Only the chooser's request code is handled. A cancelled pick leaves any earlier
        // selection as it was.
        switch (requestCode) {
            case PICK_FILE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    selectedRequestFileUri = data.getData();
                    Log.d(TAG, "onActivityResult selectedRequestFileUri : "+selectedRequestFileUri);
                    Log.d(TAG, "onActivityResult selectedRequestFilePath : "+selectedRequestFileUri.getPath());

                    try {
                        // If the descriptor cannot be opened, the file is refused as too large.
                        selectedRequestFileSize = getFileSize(selectedRequestFileUri);
                        Log.d(TAG, "onActivityResult selectedRequestFileSize : "+selectedRequestFileSize);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        selectedRequestFileSize = Long.MAX_VALUE;
                    }
                    Log.d(TAG, "onActivityResult selectedRequestFileName : "+selectedRequestFileName);
                    Log.d(TAG, "onActivityResult selectedRequestFileSize byte : "+selectedRequestFileSize);
                    Log.d(TAG, "onActivityResult MaxFileSize byte : "+REQUEST_FILE_MAX_SIZE_BYTE);

                    // A negative size covers the unknown length of -1 from getFileSize. On refusal
                    // the Uri and the label are cleared, so createRequest sends a plain request
                    // and updateRequest keeps the stored file.
                    if (selectedRequestFileSize < 0 || selectedRequestFileSize > REQUEST_FILE_MAX_SIZE_BYTE) {
                        showContentDialog("حجم فایل، بیشتر از حد مجاز است.");
                        selectedRequestFileUri = null;
                        tvRequestFileName.setText("");
                    } else {
                        // The name is resolved only for an accepted file, and it becomes file_name
                        // or new_file_name when the request is sent.
                        selectedRequestFileName = getFileName(selectedRequestFileUri);
                        // Shows the size in kB to one decimal. For example 153600 bytes / 1024 =
                        // 150.0 gives "cv.pdf   ( 150.0 kB )".
                        tvRequestFileName.setText(selectedRequestFileName+"   "+"( "+String.format("%.1f", selectedRequestFileSize / 1024f)+" kB )");
                    }
                }
                break;
        }
    }


    /**
     * Throws FileNotFoundException when the resolver cannot open the Uri, and onActivityResult
     * turns that into a refusal. A failure to close is only logged, and the length read earlier is
     * still returned.
     */
    public long getFileSize(Uri uri) throws FileNotFoundException {
        Log.i(TAG, "getFileSize");
        AssetFileDescriptor fileDescriptor =
                mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
        // AssetFileDescriptor reports UNKNOWN_LENGTH (-1) when the provider gives no length, and
        // -1 is rejected by the size check.
        long fileSize = fileDescriptor.getLength();
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * For content Uris it uses the provider's DISPLAY_NAME from the first row, and the cursor is
     * closed by try-with-resources. Otherwise, or when no name was found, it keeps the text after
     * the last '/' of the path, so "/docs/cv.pdf" gives "cv.pdf".
     */
    public String getFileName(Uri uri) {
        Log.i(TAG, "getFileName");
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        // fall back to the last path segment
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Shows the text in a separate AlertDialog with a transparent window background. It is used
     * here for the size refusal message.
     */
    private void showContentDialog (String text) {
        Log.i(TAG, "showContentDialog");
        Log.d(TAG, "showContentDialog text : "+text);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View mView=requireActivity().getLayoutInflater().inflate(R.layout.dialog_message_show_content, null);
        builder.setView(mView);
        TextView content = mView.findViewById(R.id.tv_dialog_message_show_content);
        content.setText(text);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * On success, the tags CONFIRM_REQUEST and UPDATE_REQUEST report "ok" and show a toast, and
     * any other tag is ignored. On error, a timeout reports "time_out" without an error page, and
     * any other error opens MyErrorController's error page.
     */
    void initVolleyCallback(){
        Log.i(TAG, "initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult(){
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : "+response);
                switch (tag) {
                    case "CONFIRM_REQUEST":
                        if (returning != null) returning.return_value("ok");
                        Toast.makeText(mContext, "درخواست شما ثبت شد.", Toast.LENGTH_SHORT).show();
                        break;
                    case "UPDATE_REQUEST":
                        if (returning != null) returning.return_value("ok");
                        Toast.makeText(mContext, "درخواست، اصلاح شد.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: "+error);
                // A timeout goes only to returning. When returning is null, nothing is shown for
                // it.
                if (error instanceof TimeoutError) {
                    if (returning != null) returning.return_value("time_out");
                } else {
                    Log.d(TAG, "notifyError showVolleyErrorPage command");
                    new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap imageResponse, String tag) {}
        };
    }
}
