/*
 * Lets the user attach an optional audio or video file to a set of values passed in through the
 * fragment arguments, then hands those values on to the next dialog. onCreate copies the argument
 * bundle into fields. onCreateView reads the size limit and cost from the "loginSharePref"
 * preferences and wires the buttons, and onActivityResult validates a picked file and fills the
 * selected-file fields. The submit button reads those fields, sets the cost to the stored cost
 * when a file Uri is kept and to 0 otherwise, and shows HiringStickerDialogFragment with every
 * received value plus the file Uri string and cost. A "close" reported by that dialog is passed on
 * through this fragment's own Returning and dismisses it as well.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;

import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Full-screen dialog whose fields are shared between the lifecycle methods and the click and
 * picker callbacks; of the selected-file fields, only selectedPresentFileUri is consulted by
 * submit to decide whether a file is attached.
 */
public class HiringPresentDialogFragment extends DialogFragment {
    private final String TAG = "HiringPresentDF";

    /**
     * Receives "close" when the next dialog closes the flow; it is null when the no-argument
     * constructor was used, which is why the callback checks it before calling.
     */
    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    FloatingActionButton fabHiringPresentHelp;
    Button btHiringPresentChooseFile;
    ImageView ivHiringPresentDeleteFile;
    TextView tvHiringPresentFileMaxSize;
    TextView tvHiringPresentFileName;
    TextView tvHiringPresentSizeCost;
    LinearLayoutCompat llHiringPresentSizeCost;
    Button btHiringPresentSubmit;
    Button btHiringPresentBack;

    /**
     * Values copied from the argument bundle in onCreate and passed unchanged to
     * HiringStickerDialogFragment on submit; any missing key leaves its field null.
     */
    String freelanceId;
    String introduction;
    String jobCityCode;
    String hiringTypeCode;
    String employeeGenderCode;
    String employeeAgeLower;
    String employeeAgeUpper;
    String bitmapPathString;
    String description;
    String stickerCategoriesStr;
    String stickersStr;

    /**
     * Request code for the file picker; onActivityResult ignores results carrying any other code.
     */
    private final int PICK_FILE_RESULT_CODE = 120;

    /**
     * Selected-file state: path, size, name and MIME type hold "-1" or 0 when nothing is picked,
     * and the delete button resets all of them except the MIME type.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1";
    String selectedPresentFileMimeType = "-1";
    /**
     * Limit in bytes and cost, read from preferences in onCreateView, each -1 when the key is
     * missing; with a -1 limit every file that passes the type check fails the size check. The
     * label divides by 1048576 in integer arithmetic before formatting, so 5242880 shows "5 MB",
     * 1500000 shows "1 MB" and -1 shows "0 MB".
     */
    int presentFileMaxSizeByte;
    int defaultPresentFileCost = 0;
    /**
     * Cost sent on submit: defaultPresentFileCost when a Uri is kept, otherwise 0.
     */
    int selectedPresentFileCost = 0;

    /**
     * Read from the arguments and only logged and forwarded to the next dialog; this class does
     * not branch on it.
     */
    boolean registeringIsFree = false;

    /**
     * Needed so the framework can recreate the fragment; an instance built this way has no
     * Returning.
     */
    public HiringPresentDialogFragment() {
    }

    public HiringPresentDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Makes the dialog window use the full-screen style.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a bundle; a
        // missing boolean key reads as false.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        jobCityCode = getArguments().getString("job_city_code");
        hiringTypeCode = getArguments().getString("hiring_type_code");
        employeeGenderCode = getArguments().getString("employee_gender_code");
        employeeAgeLower = getArguments().getString("employee_age_lower");
        employeeAgeUpper = getArguments().getString("employee_age_upper");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  jobCityCode : " + jobCityCode);
        Log.d(TAG, "onCreate :  hiringTypeCode : " + hiringTypeCode);
        Log.d(TAG, "onCreate :  employeeGenderCode : " + employeeGenderCode);
        Log.d(TAG, "onCreate :  employeeAgeLower : " + employeeAgeLower);
        Log.d(TAG, "onCreate :  employeeAgeUpper : " + employeeAgeUpper);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);

    }

    /**
     * Inflates the layout, loads the limits and wires the listeners; the listeners read the
     * selected-file fields at click time, not at setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_hiring_present, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Neither the system back action nor an outside touch closes the dialog, so it closes only
        // through the Back button or the next dialog's "close".
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // -1 marks a missing key; see the limit field for how that affects validation.
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        Log.d(TAG, "presentFileCost : " + defaultPresentFileCost);

        fabHiringPresentHelp = view.findViewById(R.id.fab_hiring_present_help);
        btHiringPresentChooseFile = view.findViewById(R.id.bt_hiring_present_choose_file);
        ivHiringPresentDeleteFile = view.findViewById(R.id.iv_hiring_present_delete_file);
        tvHiringPresentFileMaxSize = view.findViewById(R.id.tv_hiring_present_file_max_size);
        tvHiringPresentFileName = view.findViewById(R.id.tv_hiring_present_file_name);
        tvHiringPresentSizeCost = view.findViewById(R.id.tv_hiring_present_file_cost);
        llHiringPresentSizeCost = view.findViewById(R.id.ll_hiring_present_file_cost);
        btHiringPresentSubmit = view.findViewById(R.id.bt_hiring_present_submit);
        btHiringPresentBack = view.findViewById(R.id.bt_hiring_present_back);


        // The help button opens a blog dialog keyed by this dialog's tag.
        fabHiringPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("HiringPresentDF");
            }
        });

        // bytes to whole megabytes
        tvHiringPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / 1048576)) + " MB");

        btHiringPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseHiringPresentFile();
            }
        });

        btHiringPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  jobCityCode : " + jobCityCode);
                Log.d(TAG, "on submit :  hiringTypeCode : " + hiringTypeCode);
                Log.d(TAG, "on submit :  employeeGenderCode : " + employeeGenderCode);
                Log.d(TAG, "on submit :  employeeAgeLower : " + employeeAgeLower);
                Log.d(TAG, "on submit :  employeeAgeUpper : " + employeeAgeUpper);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);


                // The tag lookup ignores a click while the sticker dialog is already showing, so
                // it is never stacked twice.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("HiringStickerDF") == null) {
                    // Only the "close" value is acted on: it is forwarded to this fragment's
                    // caller, if one was given, and this dialog dismisses so both close together.
                    HiringStickerDialogFragment hiringStickerDF = new HiringStickerDialogFragment(value -> {
                        if (value.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });

                    // The bundle carries every argument this dialog received, under the same keys,
                    // plus the file Uri string and cost.
                    Bundle bSticker = new Bundle();
                    bSticker.putBoolean("registering_is_free", registeringIsFree);
                    bSticker.putString("sticker_categories_str", stickerCategoriesStr);
                    bSticker.putString("stickers_str", stickersStr);
                    bSticker.putString("introduction", introduction);
                    bSticker.putString("freelance_id", freelanceId);
                    bSticker.putString("job_city_code", jobCityCode);
                    bSticker.putString("hiring_type_code", hiringTypeCode);
                    bSticker.putString("employee_gender_code", employeeGenderCode);
                    bSticker.putString("employee_age_lower", employeeAgeLower);
                    bSticker.putString("employee_age_upper", employeeAgeUpper);
                    bSticker.putString("bitmap_path_string", bitmapPathString);
                    bSticker.putString("description", description);

                    // A non-null Uri is taken to mean a file is attached, so its cost is charged;
                    // "-1" in place of the Uri string and a cost of 0 tell the next dialog no file
                    // is attached. Example: with a stored cost of 250000 and a file kept, 250000
                    // is sent; after the delete button, 0.
                    if (selectedPresentFileUri != null) {
                        bSticker.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    }
                    else {
                        bSticker.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    bSticker.putInt("present_file_cost", selectedPresentFileCost);

                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);

                    hiringStickerDF.setArguments(bSticker);
                    // The show transaction is executed right away so the tag lookup finds it.
                    hiringStickerDF.show(requireActivity().getSupportFragmentManager(), "HiringStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();

                }
            }
        });

        // Clears the shown file and the selection, so a later submit sends "-1" and cost 0.
        ivHiringPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHiringPresentFileName.setText("");
                llHiringPresentSizeCost.setVisibility(View.GONE);
                ivHiringPresentDeleteFile.setVisibility(View.GONE);


                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        // Back only dismisses; nothing is reported to the Returning.
        btHiringPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return view;
    }// onCreateView

    public void chooseHiringPresentFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the current selection unchanged.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The new Uri replaces any earlier one at once, before validation; a rejected file
            // keeps it only until the warning's callback nulls it.
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            // The Uri path is stored and logged only; validation works from the Uri itself.
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);

            try {
                // On FileNotFoundException the file is refused as too large.
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPresentFileSize = Long.MAX_VALUE;
            }

            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            // Period position and count are used only to decide whether to add the extension
            // warning when the type check fails.
            int periodIndex = selectedPresentFileName.lastIndexOf(".");
            int periodCount = StringUtils.countMatches(selectedPresentFileName, ".");

            // These checks are case-sensitive, so a name ending in ".MP4" fails them.
            boolean endWithMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean endWithMp4 = selectedPresentFileName.endsWith(".mp4");

            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            // The MIME type reported for the Uri and the name's ending must match as a pair:
            // video/mp4 or audio/mp4 with ".mp4", or audio/mpeg with ".mp3". For example,
            // "talk.mp3" reported as audio/mp4 is refused.
            boolean okFileType = (Objects.equals(selectedPresentFileMimeType, "video/mp4")
                    && endWithMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mp4")
                            && endWithMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mpeg")
                            && endWithMp3)
            ;

            if (!okFileType) {
                String warningFileType = res.getString(R.string.warning_file_type);
                // Once the type check has failed, a name with no period or with more than one
                // period, such as "clip" or "clip.v2.mp4", gets both warnings, while "clip.wav"
                // gets only the type warning.
                if (periodIndex == -1 || periodCount > 1)
                    warningFileType += "\n" + res.getString(R.string.warning_file_extension);

                // The callback given to showOk clears the Uri so submit treats the dialog as
                // having no file, and hides any file row left from an earlier accepted pick.
                MyCustomBottomSheet.showOk(mContext, warningFileType, res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The Uri and the shown file are cleared. Name, path, size and MIME type
                        // keep the rejected file's values, but submit looks only at the Uri.
                        selectedPresentFileUri = null;
                        tvHiringPresentFileName.setText("");
                        llHiringPresentSizeCost.setVisibility(View.GONE);
                        ivHiringPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });

            }
            else if (selectedPresentFileSize > presentFileMaxSizeByte) {

                // Reached only for an accepted type. A size equal to the limit passes, and a size
                // set to Long.MAX_VALUE by a failed size lookup always lands here; the callback
                // resets the selection the same way as for a wrong type.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvHiringPresentFileName.setText("");
                        llHiringPresentSizeCost.setVisibility(View.GONE);
                        ivHiringPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });

            }
            else {
                // Integer division to whole kilobytes happens before formatting: 2500000 bytes
                // shows as "2441 kB", and files under 1024 bytes show "0 kB".
                tvHiringPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024L)) + " kB )");
                // The shown cost is the stored cost divided by 10 with the default locale's
                // grouping separators, then passed through MyConvertors.enToFa: in an English
                // locale 250000 becomes "25,000" before conversion. The value sent on submit is
                // the undivided cost.
                tvHiringPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost / 10) +
                        "   " + res.getString(R.string.toman)));

                // The cost row and delete icon appear only once a file is accepted.
                llHiringPresentSizeCost.setVisibility(View.VISIBLE);
                ivHiringPresentDeleteFile.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the enter and exit animation style on the dialog's window.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    /**
     * Shows the help dialog; its Returning ignores every result, so nothing comes back to this
     * dialog.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment NodesDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {

            }
        });
        NodesDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        // The arguments are set right after show() and are in place before the dialog's onCreate
        // runs.
        Bundle bNodeBlog = new Bundle();
        bNodeBlog.putString("node_tag", nodeTag);
        bNodeBlog.putString("from", "HiringPresentDF");
        NodesDF.setArguments(bNodeBlog);
    }
}
