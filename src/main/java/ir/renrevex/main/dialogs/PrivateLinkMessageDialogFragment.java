/*
 * Shows a full-screen, non-cancelable dialog where the user adds an optional text message and an
 * optional present file (mp3 or mp4) to a private link whose other values arrive in the fragment
 * arguments. Picking a file goes through the system chooser. onActivityResult checks the file's
 * type and size, then asks the server for its cost through VolleyService. The callback built in
 * initVolleyCallback shows that cost and re-enables the buttons. Submit either warns that nothing
 * was entered or opens PrivateLinkTimingDialogFragment with all collected values, and closes
 * itself when that dialog reports "close". The selectedPresentFile fields are the state shared
 * between the picker, the delete icon, the cost callbacks and submit.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Passes a "close" result from the timing dialog on to the Returning given at construction, so the
 * caller can close its own flow as well.
 */
public class PrivateLinkMessageDialogFragment extends DialogFragment {

    private final String TAG = "PrivateLinkMessageDF";
    /**
     * Request code passed to startActivityForResult in chooseFile and matched in onActivityResult;
     * results carrying any other code are ignored here.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    Context mContext;
    SharedPreferences pref;
    Resources res;
    InputMethodManager imm;
    EditTextView etvPrivateLinkMessageText;
    LinearLayoutCompat llPrivateLinkMessagePresentFile;
    LinearLayoutCompat llPrivateLinkMessagePresentFileCost;
    LinearLayoutCompat llPrivateLinkMessageButtonsContainer;
    Button btPrivateLinkMessageChoose;
    Button btPrivateLinkMessageSubmit;
    Button btPrivateLinkMessageBack;
    TextView tvPrivateLinkMessagePresentFileMaxSize;
    TextView tvPrivateLinkMessagePresentFileName;
    TextView tvPrivateLinkMessagePresentFileCost;
    ImageView ivPrivateLinkMessageDeletePresentFile;
    VolleyService mVolleyService;
    Returning returning;
    String from;
    long targetUserId;
    int amount;
    String introduction;
    String mainFileUriString;
    int mainFileCost;
    boolean downloadIsFree;
    /**
     * Read from preferences in onCreateView, with -1 when absent. A file larger than this is
     * refused, so with the default -1 every file, even an empty one, is refused as too large.
     */
    int private_link_present_file_max_size_byte;
    boolean presentFileServiceIsAvailable;
    boolean userCanBypassUnavailablePresentFileService;
    boolean current_user_is_verified = false;
    /**
     * Holds the typed text, or the sentinel "-1" whenever the field is empty; the submit check
     * treats "-1", "" and null alike as no message.
     */
    String message = "-1";
    /**
     * Null means no present file is chosen. It is set from the picked URI and cleared by the
     * delete icon, by a rejected pick and by a failed cost request; submit forwards it as
     * presentFileUriString.
     */
    String selectedPresentFileUriString = null;
    Uri selectedPresentFileUri;
    String selectedPresentFilePath;
    long selectedPresentFileSize = 0;
    /**
     * Cost returned by the server for the chosen file, rounded to a whole number. The delete icon
     * and a rejected pick reset it to 0, and submit forwards it as presentFileCost.
     */
    int selectedPresentFileCost;
    String selectedPresentFileMimeType = "-1";
    String selectedPresentFileName = "-1";
    /**
     * Built by initVolleyCallback and handed to VolleyService in onCreate; responses are routed
     * through it by their tag.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Leaves returning null, so a close from the timing dialog only dismisses this dialog. The
     * framework also uses this constructor when it recreates the fragment, and a Returning given
     * to the other constructor is then lost.
     */
    public PrivateLinkMessageDialogFragment() {
    }

    public PrivateLinkMessageDialogFragment(Returning returning) {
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
        // initVolleyCallback must run first, because the VolleyService is built with
        // mResultCallback, which is still null before that call.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Fragment arguments are required: without them getArguments() returns null and this line
        // throws. Absent keys give null for strings, 0 for numbers and false for the boolean.
        this.from = getArguments().getString("from");
        this.targetUserId = getArguments().getLong("targetUserId");
        this.amount = getArguments().getInt("amount");
        this.introduction = getArguments().getString("introduction");
        this.mainFileUriString = getArguments().getString("mainFileUriString");
        this.mainFileCost = getArguments().getInt("mainFileCost");
        this.downloadIsFree = getArguments().getBoolean("downloadIsFree");
        Log.d(TAG, "from : " + this.from);
        Log.d(TAG, "targetUserId : " + this.targetUserId);
        Log.d(TAG, "amount : " + this.amount);
        Log.d(TAG, "introduction : " + this.introduction);
        Log.d(TAG, "mainFileUriString : " + this.mainFileUriString);
        Log.d(TAG, "mainFileCost : " + this.mainFileCost);
        Log.d(TAG, "downloadIsFree : " + this.downloadIsFree);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_private_link_message, container, false);

        // mContext and res are set only here, and chooseFile, onActivityResult and the request
        // callbacks all use them, so those depend on the view having been created.
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Back presses and outside taps cannot close the dialog, so in this code it closes only
        // through the Back button or a close result from the timing dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Missing preference entries make the service unavailable, bypass false and the user
        // unverified, and any one of these defaults is enough to hide the file section below.
        private_link_present_file_max_size_byte = pref.getInt("private_link_present_file_max_size_byte", -1);
        presentFileServiceIsAvailable = pref.getString("private_link_present_file_service_is_available", "no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service", false);
        current_user_is_verified = pref.getBoolean("verified", false);

        etvPrivateLinkMessageText = view.findViewById(R.id.etv_private_link_message_text);
        btPrivateLinkMessageChoose = view.findViewById(R.id.bt_private_link_message_choose_present_file);
        ivPrivateLinkMessageDeletePresentFile = view.findViewById(R.id.iv_private_link_message_delete_present_file);
        tvPrivateLinkMessagePresentFileMaxSize = view.findViewById(R.id.tv_private_link_message_present_file_max_size);
        tvPrivateLinkMessagePresentFileName = view.findViewById(R.id.tv_private_link_message_present_file_name);
        tvPrivateLinkMessagePresentFileCost = view.findViewById(R.id.tv_private_link_message_present_file_cost);
        llPrivateLinkMessagePresentFile = view.findViewById(R.id.ll_private_link_message_present_file);
        llPrivateLinkMessagePresentFileCost = view.findViewById(R.id.ll_private_link_message_present_file_cost);
        btPrivateLinkMessageSubmit = view.findViewById(R.id.bt_private_link_message_submit);
        btPrivateLinkMessageBack = view.findViewById(R.id.bt_private_link_message_back);
        llPrivateLinkMessageButtonsContainer = view.findViewById(R.id.ll_private_link_message_buttons_container);

        // An unverified user never sees the file section; a verified one loses it only when the
        // service is unavailable and bypass is not allowed. Example: service unavailable, bypass
        // allowed and verified gives a visible section.
        if ((!presentFileServiceIsAvailable && !userCanBypassUnavailablePresentFileService) ||
                !current_user_is_verified)
            llPrivateLinkMessagePresentFile.setVisibility(View.GONE);
        else
            llPrivateLinkMessagePresentFile.setVisibility(View.VISIBLE);

        // Clearing the text also fires the text watcher below, which resets message to "-1".
        etvPrivateLinkMessageText.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvPrivateLinkMessageText.getEtvEtContent().getText().clear();
                etvPrivateLinkMessageText.getEtvTvSubtitle().setText("");
            }
        });

        etvPrivateLinkMessageText.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps message in step with the field on every edit, so submit reads it without
                // touching the view.
                if (!etvPrivateLinkMessageText.getEtvEtContent().getText().toString().equals(""))
                    message = etvPrivateLinkMessageText.getEtvEtContent().getText().toString();
                else
                    message = "-1";
            }
        });

        // The division is done on ints before the cast, so the limit is cut to whole megabytes:
        // 5,500,000 bytes gives 5 and shows "5 MB", and a missing limit of -1 shows "0 MB".
        tvPrivateLinkMessagePresentFileMaxSize.setText(
                String.format("%.0f", (float) (private_link_present_file_max_size_byte / 1048576)) + " MB");

        btPrivateLinkMessageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFile();
            }
        });

        // Resets the selection so submit no longer sees a present file. The name is blanked, and
        // the cost row and this icon stay hidden until another file is accepted.
        ivPrivateLinkMessageDeletePresentFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPrivateLinkMessagePresentFileName.setText("");
                llPrivateLinkMessagePresentFileCost.setVisibility(View.GONE);
                ivPrivateLinkMessageDeletePresentFile.setVisibility(View.GONE);
                selectedPresentFileUri = null;
                selectedPresentFileUriString = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
                selectedPresentFileCost = 0;
            }
        });

        btPrivateLinkMessageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btPrivateLinkMessageSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  targetUserId : " + targetUserId);
                Log.d(TAG, "on submit :  amount : " + amount);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
                Log.d(TAG, "on submit :  mainFileCost : " + mainFileCost);
                Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);
                Log.d(TAG, "on submit :  message : " + message);
                Log.d(TAG, "on submit :  presentFileUriString : " + selectedPresentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);
                Log.d(TAG, "on submit :  amount condition : " + (amount == 0));
                Log.d(TAG, "on submit :  introduction  condition : " +
                        (Objects.equals(introduction, -1) || Objects.equals(introduction, "") || introduction == null)
                );
                Log.d(TAG, "on submit :  mainFileUriString  condition : " +
                        (Objects.equals(mainFileUriString, "") || mainFileUriString == null)
                );
                Log.d(TAG, "on submit :  message  condition : " +
                        (Objects.equals(message, -1) || Objects.equals(message, "") || message == null)
                );
                Log.d(TAG, "on submit :  selectedPresentFileUriString  condition : " +
                        (Objects.equals(selectedPresentFileUriString, "") || selectedPresentFileUriString == null)
                );

                // Nothing to submit means amount 0, introduction "-1", "" or null, no main file
                // URI, message "-1", "" or null, and no present file URI. The warning shows only
                // when every one of these holds; otherwise the timing dialog opens.
                if (amount == 0 &&
                        (Objects.equals(introduction, "-1") || Objects.equals(introduction, "") || introduction == null) &&
                        (Objects.equals(mainFileUriString, "") || mainFileUriString == null) &&
                        (Objects.equals(message, "-1") || Objects.equals(message, "") || message == null) &&
                        (Objects.equals(selectedPresentFileUriString, "") || selectedPresentFileUriString == null)
                ) {
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.nothing_to_submit),
                            res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    // The timing dialog takes over from here. When it returns "close", this dialog
                    // passes that on to its own Returning, if one was given, and dismisses itself;
                    // other results are ignored.
                    PrivateLinkTimingDialogFragment privateLinkTimingDialogFragment = new PrivateLinkTimingDialogFragment(new Returning() {
                        @Override
                        public void return_value(String result) {
                            if (result.equals("close")) {
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }
                        }
                    });
                    privateLinkTimingDialogFragment.show(requireActivity().getSupportFragmentManager(),
                            "PrivateLinkTimingDF");
                    // Forwards the arguments received in onCreate unchanged, plus the collected
                    // message, the present file URI string and its cost.
                    Bundle bundle = new Bundle();
                    bundle.putString("from", from);
                    bundle.putLong("targetUserId", targetUserId);
                    bundle.putInt("amount", amount);
                    bundle.putString("introduction", introduction);
                    bundle.putString("mainFileUriString", mainFileUriString);
                    bundle.putInt("mainFileCost", mainFileCost);
                    bundle.putBoolean("downloadIsFree", downloadIsFree);
                    bundle.putString("message", message);
                    bundle.putString("presentFileUriString", selectedPresentFileUriString);
                    bundle.putInt("presentFileCost", selectedPresentFileCost);
                    privateLinkTimingDialogFragment.setArguments(bundle);
                }
            }
        });

        return view;
    }

    public void chooseFile() {
        // Use the GET_CONTENT intent
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.addCategory(Intent.CATEGORY_OPENABLE);
        target.setType("*/*");
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, "فایل را انتخاب کنید");
        startActivityForResult(intent, PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick skips every branch below and leaves any earlier selection as it was.
        if (requestCode == PICK_FILE_RESULT_CODE) {
            // If the file selection was successful
            if (resultCode == Activity.RESULT_OK) {
                // Get the file's content URI from the incoming Intent
                selectedPresentFileUri = data.getData();
                Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
                selectedPresentFileUriString = selectedPresentFileUri.toString();
                selectedPresentFilePath = selectedPresentFileUri.getPath();
                Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
                try {
                    // If getFileSize throws, the file is refused as too large.
                    selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Long.MAX_VALUE is larger than any int limit, so the size check below then
                    // refuses the file.
                    selectedPresentFileSize = Long.MAX_VALUE;
                }
                selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
                // The dot position and dot count only shape the warning text for a rejected file;
                // acceptance rests on the MIME type and the name ending together.
                int indexOfExtension = selectedPresentFileName.lastIndexOf(".");
                int matchesOfExtension = StringUtils.countMatches(selectedPresentFileName, ".");
                boolean selected_file_is_mp3 = selectedPresentFileName.endsWith(".mp3");
                boolean selected_file_is_mp4 = selectedPresentFileName.endsWith(".mp4");
                selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
                // A file passes only when its MIME type and name ending agree: video/mp4 or
                // audio/mp4 with ".mp4", or audio/mpeg with ".mp3". The ending check is
                // case-sensitive, so "song.MP3" is refused even with audio/mpeg.
                boolean selected_file_can_post = (
                        (Objects.equals(selectedPresentFileMimeType, "video/mp4") && selected_file_is_mp4) ||
                                (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && selected_file_is_mp4) ||
                                (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && selected_file_is_mp3));
                if (!selected_file_can_post) {
                    String warning_text = res.getString(R.string.warning_file_type);
                    // The extension hint is added for a rejected name with no dot, such as
                    // "voice", or with more than one, such as "clip.part.mp3".
                    if (indexOfExtension == -1 || matchesOfExtension > 1)
                        warning_text += "\n" + res.getString(R.string.warning_file_extension);
                    // The rejected file is cleared before the warning, so it is not sent on
                    // submit however the warning is closed.
                    selectedPresentFileUri = null;
                    selectedPresentFileUriString = null;
                    selectedPresentFileCost = 0;
                    tvPrivateLinkMessagePresentFileName.setText("");
                    llPrivateLinkMessagePresentFileCost.setVisibility(View.GONE);
                    MyCustomBottomSheet.showOk(mContext, warning_text, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    // Compares bytes with bytes, so a size exactly equal to the limit is accepted.
                    if (selectedPresentFileSize > private_link_present_file_max_size_byte) {
                        // Same reset as for a wrong type, so the oversized file is not sent on
                        // submit.
                        selectedPresentFileUri = null;
                        selectedPresentFileUriString = null;
                        selectedPresentFileCost = 0;
                        tvPrivateLinkMessagePresentFileName.setText("");
                        llPrivateLinkMessagePresentFileCost.setVisibility(View.GONE);
                        MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else {
                        selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
                        // Long division by 1024 drops the remainder before the cast, so 1,500,000
                        // bytes shows as "1464 kB"; the name goes through MyConvertors.clipText
                        // with 20 first.
                        tvPrivateLinkMessagePresentFileName.setText(
                                MyConvertors.clipText(selectedPresentFileName, 20) + "   " +
                                        "( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024)) + " kB )"
                        );
                        ivPrivateLinkMessageDeletePresentFile.setVisibility(View.VISIBLE);
                        Log.d(TAG, " selectedFileUri : " + selectedPresentFileUri);
                        Log.d(TAG, " selectedFileName : " + selectedPresentFileName);
                        Log.d(TAG, " selectedFilePath : " + selectedPresentFilePath);
                        Log.d(TAG, " selectedFileSize : " + selectedPresentFileSize);
                        // send selected file size for get cost to private link API
                        Map<String, String> params = new HashMap<>();
                        // The cost is requested from the size alone, sent as the byte count in
                        // decimal, and the CALCULATE_COST tag on the request routes the reply to
                        // the callback built in initVolleyCallback.
                        params.put("size", "" + selectedPresentFileSize);
                        // request the cost of the present file from the server
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/private_links/calculate_cost_by_size",
                                null, params, "CALCULATE_COST"
                        );
                        // Hiding the cost and the buttons here disables submit until the cost is
                        // known. A CALCULATE_COST response shows them again; a failed request
                        // also drops the selected file.
                        llPrivateLinkMessagePresentFileCost.setVisibility(View.GONE);
                        llPrivateLinkMessageButtonsContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // start request methods //
    void initVolleyCallback() {
        // Both handlers dispatch on the tag given to the request, and only CALCULATE_COST has an
        // effect; replies with other tags are ignored by notifySuccess and only logged by
        // notifyError.
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                switch (tag) {
                    case "CALCULATE_COST":
                        Log.i(tag, "notifySuccess : " + response);
                        // The reply body is read as a number and rounded, so "12345.6" gives
                        // 12346; a body that is not a number makes parseFloat throw.
                        selectedPresentFileCost = Math.round(Float.parseFloat(response));
                        Log.i(tag, "selectedPresentFileCost : " + selectedPresentFileCost);
                        // Shows a tenth of the cost, grouped in the default locale, with the toman
                        // label, passed through MyConvertors.enToFa. Example: 12346 becomes 1234
                        // by integer division, then "1,234".
                        tvPrivateLinkMessagePresentFileCost.setText(
                                MyConvertors.enToFa(
                                        String.format("%,d", selectedPresentFileCost / 10) +
                                                "   " + res.getString(R.string.toman)));
                        // Showing the buttons again is what re-enables submit after they were
                        // hidden in onActivityResult.
                        llPrivateLinkMessagePresentFileCost.setVisibility(View.VISIBLE);
                        llPrivateLinkMessageButtonsContainer.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // On a failed cost request the chosen file is dropped, so submit no longer sees
                // it. The buttons come back, so the user can submit without a file or pick again.
                if ("CALCULATE_COST".equals(tag)) {
                    selectedPresentFileUri = null;
                    selectedPresentFileUriString = null;
                    tvPrivateLinkMessagePresentFileName.setText("");
                    ivPrivateLinkMessageDeletePresentFile.setVisibility(View.GONE);
                    llPrivateLinkMessageButtonsContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists by this point, so its animation style can be set here; requireNonNull
        // throws if the fragment has no dialog.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
