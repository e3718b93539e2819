/*
 * Full-screen dialog that cannot be cancelled, where the user attaches one file to a private link
 * before a message dialog is shown. onCreate reads the caller's values from the fragment
 * arguments. chooseFile opens the system picker, and onActivityResult checks the picked file's
 * name, type and size against the stored limit. A file that passes is listed with its size, and
 * its byte count is posted to the server; the reply, handled by the callback built in
 * initVolleyCallback, fills in the cost row. selectedMainFileUri, selectedMainFileCost and
 * downloadIsFree are shared by these steps and read by the submit button, which opens
 * PrivateLinkMessageDialogFragment with the caller's values plus the file URI string, cost and
 * free flag.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyAssetUtils;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class PrivateLinkFileDialogFragment extends DialogFragment {

    private final String TAG = "PrivateLinkFileDF";

    Context mContext;
    Resources res;
    SharedPreferences pref;

    /**
     * These four come from the fragment arguments in onCreate and are passed unchanged to the
     * message dialog on submit. amount also decides whether the free/not-free choice is shown.
     */
    String from;
    long targetUserId;
    int amount;
    String introduction;

    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback and given to VolleyService in onCreate. It receives the replies
     * tagged CALCULATE_COST that onActivityResult triggers.
     */
    MainActivity.VolleyResult mResultCallback = null;

    Button btPrivateLinkFileChoose, btPrivateLinkFileBack, btPrivateLinkFileSubmit;
    ImageView ivPrivateLinkFileDelete;
    TextView tvPrivateLinkFileMaxSize, tvPrivateLinkFileTypes, tvPrivateLinkFileName, tvPrivateLinkFileCost;
    LinearLayoutCompat llPrivateLinkFileCost, llPrivateLinkPermit, llPrivateLinkFileButtonsContainer;
    RadioGroup rgPrivateListPermit;
    RadioButton rbPrivateListPermitFree, rbPrivateListPermitNotFree;

    InputMethodManager imm;

    /**
     * Request code that onActivityResult matches, so only results started by chooseFile are
     * handled.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Non-null only while a picked file has passed every check. Each rejection, the delete icon
     * and a failed cost request set it back to null, and submit turns it into mainFileUriString.
     */
    Uri selectedMainFileUri;
    String mainFileUriString = null;
    String selectedMainFilePath;
    long selectedMainFileSize = 0;
    /**
     * Read from preferences in onCreateView. When the key is absent it is -1, and because any file
     * size of 0 or more is greater, the size check then rejects every file.
     */
    int private_link_file_max_size_byte;
    /**
     * "-1" is the no-file marker, also restored by the delete icon.
     */
    String selectedMainFileName = "-1";
    /**
     * Stays 0 from each new pick until the server reply sets it; this undivided value is what
     * submit sends as mainFileCost.
     */
    int selectedMainFileCost = 0;

    /**
     * Starts true and changes only through the radio group, which is hidden when amount is 0.
     */
    boolean downloadIsFree = true;


    Returning returning;


    /**
     * The system uses this constructor when it recreates the fragment. returning then stays null,
     * which the submit callback checks before calling it.
     */
    public PrivateLinkFileDialogFragment() {
    }

    public PrivateLinkFileDialogFragment(Returning returning) {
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

        // The callback must exist before VolleyService is built, because its reference is passed
        // to the constructor. In the reverse order the service would be handed null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // getArguments() must be non-null, so the fragment has to be created with a Bundle. Absent
        // keys give null strings and 0 numbers.
        from = getArguments().getString("from");
        targetUserId = getArguments().getLong("targetUserId");
        amount = getArguments().getInt("amount");
        introduction = getArguments().getString("introduction");

        Log.d(TAG, "from : " + from);
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "amount : " + amount);
        Log.d(TAG, "introduction : " + introduction);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_fragment_private_link_file, container, false);

        // mContext, res and pref are set here and later used by onActivityResult and the Volley
        // callbacks. Those only run after this view exists, because a request is sent only from a
        // picked file.
        mContext = getContext();
        res = getResources();

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // With cancel and outside touch disabled, the Back button and a close reply from the
        // message dialog are what dismiss this dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // For the label below, integer division runs before the float cast. For example,
        // 15,000,000 bytes divided by 1,048,576 gives 14, so the label reads 14 MB. A missing key
        // gives -1, which divides to 0 MB.
        private_link_file_max_size_byte = pref.getInt("private_link_main_file_max_size_byte", -1);

        btPrivateLinkFileChoose = root.findViewById(R.id.bt_private_link_file_choose);
        ivPrivateLinkFileDelete = root.findViewById(R.id.iv_private_link_file_delete);
        tvPrivateLinkFileMaxSize = root.findViewById(R.id.tv_private_link_file_max_size);
        tvPrivateLinkFileTypes = root.findViewById(R.id.tv_private_link_file_types);
        tvPrivateLinkFileName = root.findViewById(R.id.tv_private_link_file_name);
        tvPrivateLinkFileCost = root.findViewById(R.id.tv_private_link_file_cost);
        llPrivateLinkFileCost = root.findViewById(R.id.ll_private_link_file_cost);
        llPrivateLinkPermit = root.findViewById(R.id.ll_private_link_permit);
        rgPrivateListPermit = root.findViewById(R.id.rg_private_link_permit);
        rbPrivateListPermitFree = root.findViewById(R.id.rb_private_link_permit_free);
        rbPrivateListPermitNotFree = root.findViewById(R.id.rb_private_link_permit_not_free);
        btPrivateLinkFileSubmit = root.findViewById(R.id.bt_private_link_file_submit);
        btPrivateLinkFileBack = root.findViewById(R.id.bt_private_link_file_back);
        llPrivateLinkFileButtonsContainer = root.findViewById(R.id.ll_private_link_file_buttons_container);

        // With amount 0 the free/not-free choice is hidden, and downloadIsFree keeps its default
        // true.
        if (amount == 0)
            llPrivateLinkPermit.setVisibility(View.GONE);
        else
            llPrivateLinkPermit.setVisibility(View.VISIBLE);

        // whole megabytes, truncated
        tvPrivateLinkFileMaxSize.setText(String.format("%.0f", (float) (private_link_file_max_size_byte / (1024 * 1024))) + " MB");
        // The same extension list appears again in the type warning in onActivityResult.
        final MyAssetUtils assetUtils = new MyAssetUtils(mContext);
        tvPrivateLinkFileTypes.setText(assetUtils.getAllAssetExtensions());


        btPrivateLinkFileChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateLinkFileDialogFragment.this.chooseFile();
            }
        });

        ivPrivateLinkFileDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the selection to its initial state: path and name go back to the "-1"
                // marker and size and cost to 0. A later submit then sends a null URI string and
                // cost 0.
                tvPrivateLinkFileName.setText("");
                llPrivateLinkFileCost.setVisibility(View.GONE);
                ivPrivateLinkFileDelete.setVisibility(View.GONE);

                selectedMainFileUri = null;
                selectedMainFilePath = "-1";
                selectedMainFileSize = 0;
                selectedMainFileName = "-1";
                selectedMainFileCost = 0;
            }
        });

        rgPrivateListPermit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the free button's state rather than comparing checkedId, so every check
                // change sets the flag from that button.
                downloadIsFree = rbPrivateListPermitFree.isChecked();
            }
        });

        btPrivateLinkFileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling returning, so the caller gets no value on this path.
                PrivateLinkFileDialogFragment.this.dismiss();
            }
        });

        btPrivateLinkFileSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit works without a file. The message dialog then receives a null
                // mainFileUriString and a cost of 0, since every pick, delete and rejection leaves
                // the cost at 0.
                if (selectedMainFileUri == null)
                    mainFileUriString = null;
                else
                    mainFileUriString = selectedMainFileUri.toString();


                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  targetUserId : " + targetUserId);
                Log.d(TAG, "on submit :  amount : " + amount);
                Log.d(TAG, "on submit :  introduction : " + introduction);

                Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
                Log.d(TAG, "on submit :  mainFileCost : " + selectedMainFileCost);
                Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);


                // Only the value "close" is acted on. It is passed to this dialog's own returning,
                // if there is one, and then this dialog is dismissed as well. Other values are
                // ignored.
                PrivateLinkMessageDialogFragment privateLinkMessageDialogFragment = new PrivateLinkMessageDialogFragment(new Returning() {
                    @Override
                    public void return_value(String value) {
                        if (value.equals("close")){
                            if (returning != null) returning.return_value(value);
                            dismiss();
                        }
                    }
                });

                privateLinkMessageDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkMessageDF");

                // The keys mirror those read in onCreate, plus mainFileUriString, mainFileCost and
                // downloadIsFree for the message dialog.
                Bundle args = new Bundle();
                args.putString("from", from);
                args.putLong("targetUserId", targetUserId);
                args.putInt("amount", amount);
                args.putString("introduction", introduction);
                args.putString("mainFileUriString", mainFileUriString);
                args.putInt("mainFileCost", selectedMainFileCost);
                args.putBoolean("downloadIsFree", downloadIsFree);

                privateLinkMessageDialogFragment.setArguments(args);
            }
        });

        return root;
    }

    public void chooseFile() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        startActivityForResult(Intent.createChooser(chooseFile, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode : " + requestCode);
        Log.d(TAG, "onActivityResult resultCode : " + resultCode);

        Log.d(TAG, "onActivityResult requestCode == PICK_FILE_RESULT_CODE : " + (requestCode == PICK_FILE_RESULT_CODE));
        Log.d(TAG, "onActivityResult resultCode == Activity.RESULT_OK : " + (resultCode == Activity.RESULT_OK));

        // Cancelled picks and other request codes leave the current selection and labels
        // untouched.
        if ((requestCode == PICK_FILE_RESULT_CODE) && (resultCode == Activity.RESULT_OK)) {

            selectedMainFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedMainFileUri);

            // A new pick replaces the earlier file, so its name and cost are cleared first.
            tvPrivateLinkFileName.setText("");
            llPrivateLinkFileCost.setVisibility(View.GONE);
            selectedMainFileCost = 0;

            // The path is only logged and stored. Name and size come from MyFileUtils using the
            // URI.
            selectedMainFilePath = selectedMainFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedMainFilePath);

            Log.i("APP_PREFERENCES", "asset_file_max_size_byte : " + pref.getInt("asset_file_max_size_byte",-1));

            selectedMainFileName = MyFileUtils.getFileName(mContext, selectedMainFileUri);

            // Both counts are taken from the name before the size is read. For example, report.pdf
            // has one dot and passes, while archive.tar.gz has two and README has none, so both
            // are rejected below.
            int lastDotCharIndex = selectedMainFileName.lastIndexOf(".");
            int countDotChar = StringUtils.countMatches(selectedMainFileName, ".");

            MyAssetUtils assetUtils = new MyAssetUtils(mContext);
            try {
                selectedMainFileSize = MyFileUtils.getFileSize(mContext, selectedMainFileUri);

            } catch (FileNotFoundException e) {
                // An unreadable file clears the selection, warns the user and ends this callback.
                Log.e(TAG, "onActivityResult getFileSize : " + e);
                selectedMainFileUri = null;
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.action_failed), res.getString(R.string.ok),
                        new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
                return;
            }

            // the file name needs exactly one dot (a single extension)
            if ((lastDotCharIndex == -1) || (countDotChar > 1)){
                String warningMessage = res.getString(R.string.warning_file_extension);
                selectedMainFileUri = null;
                MyCustomBottomSheet.showOk(mContext, warningMessage, res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        return null;
                    }
                });
            }else {

                // The checks run in order: dot count, then allowed type, then size. The first
                // failure clears selectedMainFileUri and shows a bottom sheet whose OK callback
                // does nothing, so the name label stays empty and no request is sent.
                if (!assetUtils.assetTypeIsInList(selectedMainFileUri)) {
                    String message = res.getString(R.string.asset_type_not_in_list_warning_message_line_1) + "\n\n"
                            + res.getString(R.string.asset_type_not_in_list_warning_message_line_2) + "\n"
                            + assetUtils.getAllAssetExtensions() + "\n\n"
                            + res.getString(R.string.asset_type_not_in_list_warning_message_line_3) + "\n"
                            + assetUtils.getExtension(selectedMainFileUri).replace(".", "");
                    selectedMainFileUri = null;

                    MyCustomBottomSheet.showOk(mContext, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });

                } else if (selectedMainFileSize > private_link_file_max_size_byte) {
                    selectedMainFileUri = null;
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });
                } else {
                    // Size is shown in whole kB using long division before the float cast. For
                    // example, 5,000 bytes gives 4, so the label reads the name followed by ( 4 kB
                    // ).
                    tvPrivateLinkFileName.setText((selectedMainFileName) + "   ( " + String.format("%.0f", (float) (selectedMainFileSize/1024)) + " kB )");
                    ivPrivateLinkFileDelete.setVisibility(View.VISIBLE);

                    Log.d(TAG, " selectedFileUri : " + selectedMainFileUri);
                    Log.d(TAG, " selectedFileName : " + selectedMainFileName);
                    Log.d(TAG, " selectedFilePath : " + selectedMainFilePath);
                    Log.d(TAG, " selectedFileSize : " + selectedMainFileSize);

                    Map<String, String> params = new HashMap<>();
                    params.put("size", "" + selectedMainFileSize);

                    // The size goes out as a decimal string. The reply comes back under the tag
                    // "CALCULATE_COST", and until then the cost row and the buttons stay hidden.
                    // A failed request drops the file and shows the buttons again.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/private_links/calculate_cost_by_size", null, params, "CALCULATE_COST");

                    llPrivateLinkFileCost.setVisibility(View.GONE);
                    llPrivateLinkFileButtonsContainer.setVisibility(View.GONE);

                }

            }

        }

    }


    void initVolleyCallback(){
        // Replies come back with the tag given when the request was sent. Only CALCULATE_COST is
        // handled; other tags are ignored on both success and error.
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType,String response, String tag) {
                switch (tag) {


                    case "CALCULATE_COST":
                        Log.i("CALCULATE_COST", "notifySuccess : " + response);

                        // The buttons are shown again before the body is parsed, so they return
                        // even if parsing fails.
                        llPrivateLinkFileButtonsContainer.setVisibility(View.VISIBLE);

                        // The body must be a plain number, or parseFloat throws
                        // NumberFormatException. For example, "12345.6" rounds to 12346.
                        selectedMainFileCost = Math.round(Float.parseFloat(response));

                        Log.i("CALCULATE_COST", "selectedMainFileCost : " + selectedMainFileCost);

                        // The displayed value is the stored cost divided by 10 using integer
                        // division. For example, 12346 gives 1234, formatted with grouping as
                        // 1,234, then passed through MyConvertors.enToFa together with the toman
                        // label.
                        tvPrivateLinkFileCost.setText(MyConvertors.enToFa(String.format("%,d", (selectedMainFileCost /10)) + "   " + res.getString(R.string.toman)));

                        llPrivateLinkFileCost.setVisibility(View.VISIBLE);

                        break;


                }

            }

            @Override
            public void notifyError(String requestType,VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                if ("CALCULATE_COST".equals(tag)) {
                    // The cost row stays hidden because it was hidden when the request was sent,
                    // and selectedMainFileCost remains the 0 set at the pick.
                    selectedMainFileUri = null;
                    tvPrivateLinkFileName.setText("");
                    ivPrivateLinkFileDelete.setVisibility(View.GONE);
                    llPrivateLinkFileButtonsContainer.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window's animation once the dialog exists. getDialog() must be non-null
        // at this point, or requireNonNull throws.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
