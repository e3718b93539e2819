/*
 * A full-screen dialog that cannot be cancelled, where the user may attach one audio or video file
 * to a project before moving on to the sticker step. onCreate reads the project values from the
 * arguments. On submit they are passed on unchanged to a ProjectStickerDialogFragment, together
 * with the chosen file's URI string (or "-1") and its cost. The file comes from a system chooser.
 * onActivityResult then checks the MIME type against the extension and the size against a limit
 * from shared preferences, and either shows the name, size and cost or warns and clears the
 * selection. When the sticker step reports "close", this dialog sends "close" to its own Returning
 * callback and dismisses itself.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

 public class ProjectPresentDialogFragment extends DialogFragment {

    private final String TAG = "ProjectPresentDF";
    FloatingActionButton fabProjectPresentHelp;
    Button btProjectPresentChooseFile, btProjectPresentSubmit, btProjectPresentBack;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    LinearLayoutCompat llProjectPresentSizeCost;
    ImageView ivProjectPresentDeleteFile;
    TextView tvProjectPresentFileMaxSize, tvProjectPresentFileName, tvProjectPresentSizeCost;

    /**
     * Request code given to the chooser in chooseProjectPresentFile; onActivityResult handles only
     * results that carry it.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    Uri selectedPresentFileUri = null;
    /**
     * "-1" marks "no file" in the string fields. The delete button resets the URI, path, size and
     * name to these values, but leaves the MIME type and extension as they were.
     */
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1", selectedPresentFileExtension = "-1", selectedPresentFileMimeType = "-1";

    /**
     * The limit and default cost are read from preferences in onCreateView and fall back to -1
     * when the key is absent. selectedPresentFileCost is decided only at submit time.
     */
    int presentFileMaxSizeByte, defaultPresentFileCost = 0, selectedPresentFileCost = 0;

    boolean registeringIsFree = false;
    String introduction, budget, freelanceId, bitmapPathString, description;
    String stickerCategoriesStr, stickersStr;

    /**
     * The callback given here is the only way returning gets set. With the no-argument constructor
     * it stays null, so a "close" from the sticker step just dismisses this dialog.
     */
    public ProjectPresentDialogFragment(Returning returning) {
        this.returning = returning;
    }

    public ProjectPresentDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the caller supplied an arguments bundle. Any string key that is missing leaves
        // its field null, and that null is passed on as is to the sticker dialog.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        budget = getArguments().getString("budget");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  budget : " + budget);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_project_present, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // With both flags off, neither the back key nor a touch outside closes the dialog. It
        // closes only through the back button or a "close" result from the sticker step.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The max-size label is computed from this value using integer division before the float
        // cast. For example, 5,500,000 bytes / 1,048,576 gives 5, shown as "5 MB". A missing key
        // (-1) shows "0 MB".
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        Log.d(TAG, "presentFileCost : " + defaultPresentFileCost);
        fabProjectPresentHelp = view.findViewById(R.id.fab_project_present_help);
        btProjectPresentChooseFile = view.findViewById(R.id.bt_project_present_choose_file);
        ivProjectPresentDeleteFile = view.findViewById(R.id.iv_project_present_delete_file);
        tvProjectPresentFileMaxSize = view.findViewById(R.id.tv_project_present_file_max_size);
        tvProjectPresentFileName = view.findViewById(R.id.tv_project_present_file_name);
        tvProjectPresentSizeCost = view.findViewById(R.id.tv_project_present_file_cost);
        llProjectPresentSizeCost = view.findViewById(R.id.ll_project_present_file_cost);
        btProjectPresentSubmit = view.findViewById(R.id.bt_project_present_submit);
        btProjectPresentBack = view.findViewById(R.id.bt_project_present_back);
        // end findView

        tvProjectPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / (1024 * 1024))) + " MB");

        fabProjectPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF(TAG);
            }
        });

        btProjectPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseProjectPresentFile();
            }
        });

        btProjectPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  budget : " + budget);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);


                // Looking up the tag first means a second tap on submit, while the sticker dialog
                // is open, does not stack another copy.
                String projectStickerFragmentTag = "ProjectStickerDF";
                FragmentManager projectStickerFragmentManager = requireActivity().getSupportFragmentManager();
                Fragment projectStickerFragment = projectStickerFragmentManager.findFragmentByTag(projectStickerFragmentTag);
                if (projectStickerFragment == null) {

                    // Only the "close" result is acted on. Any other value from the sticker step
                    // leaves this dialog open.
                    ProjectStickerDialogFragment projectStickerDialogFragment = new ProjectStickerDialogFragment(projectStickerResultReturn -> {
                        if (projectStickerResultReturn.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("registering_is_free", registeringIsFree);
                    bundle.putString("sticker_categories_str", stickerCategoriesStr);
                    bundle.putString("stickers_str", stickersStr);
                    bundle.putString("introduction", introduction);
                    bundle.putString("budget", budget);
                    bundle.putString("freelance_id", freelanceId);
                    bundle.putString("bitmap_path_string", bitmapPathString);
                    bundle.putString("description", description);
                    // The cost is charged only when a file is attached. Without one the URI string
                    // is "-1" and the cost is 0, so the sticker step can tell the two cases apart.
                    if (selectedPresentFileUri != null) {
                        bundle.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    } else {
                        bundle.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    bundle.putInt("present_file_cost", selectedPresentFileCost);
                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);
                    projectStickerDialogFragment.setArguments(bundle);
                    // The show transaction is executed right away so the tag lookup finds it.
                    projectStickerDialogFragment.show(projectStickerFragmentManager, projectStickerFragmentTag);
                    projectStickerFragmentManager.executePendingTransactions();
                }
            }
        });

        // Removing the file hides the name row and the cost row. The next submit then sends "-1"
        // and cost 0.
        ivProjectPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvProjectPresentFileName.setText("");
                llProjectPresentSizeCost.setVisibility(View.GONE);
                ivProjectPresentDeleteFile.setVisibility(View.GONE);

                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        btProjectPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    public void chooseProjectPresentFile() {
        // Every openable type is offered here. The restriction to mp3/mp4 is applied afterwards in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a different request code falls through, so any earlier selection and
        // its display stay unchanged.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {

            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // When the size cannot be read, Long.MAX_VALUE forces the size check to fail. An
                // unreadable file of an allowed type is therefore rejected as too large.
                selectedPresentFileSize = Long.MAX_VALUE;
            }
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            // containsExtension and extensionCount are used only to add the extension hint to the
            // type warning.
            boolean containsExtension = (selectedPresentFileName.lastIndexOf(".") != -1);
            int extensionCount = StringUtils.countMatches(selectedPresentFileName, ".");
            boolean endsWithMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean endsWithMp4 = selectedPresentFileName.endsWith(".mp4");
            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);

            // Exactly three pairs are accepted: video/mp4 or audio/mp4 with a ".mp4" name, and
            // audio/mpeg with a ".mp3" name. endsWith is case-sensitive, so "song.mp3" reported as
            // audio/mpeg passes, while "SONG.MP3" or "song.mp3" reported as audio/mp4 fails.
            boolean selectedFileCorrectType = ((Objects.equals(selectedPresentFileMimeType, "video/mp4")) && endsWithMp4) ||
                    ((Objects.equals(selectedPresentFileMimeType, "audio/mp4")) && endsWithMp4) ||
                    ((Objects.equals(selectedPresentFileMimeType, "audio/mpeg")) && endsWithMp3);

            // On rejection the URI and the file-name row are cleared when the user taps OK, so
            // submit then sends "-1".
            if (!selectedFileCorrectType) {

                String warning = res.getString(R.string.warning_file_type);

                // For example, "clip.final.mp4" has two dots and "clip" has none. Both get the
                // extension hint appended below the type warning.
                if ((!containsExtension) || (extensionCount > 1))
                    warning = warning + "\n" + res.getString(R.string.warning_file_extension);

                MyCustomBottomSheet.showOk(mContext, warning, res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvProjectPresentFileName.setText("");
                        llProjectPresentSizeCost.setVisibility(View.GONE);
                        ivProjectPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });
            } else if (selectedPresentFileSize > presentFileMaxSizeByte) {
                // This is reached only for an acceptable type. If the limit preference was missing
                // (-1), every file is larger than it and is refused here.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvProjectPresentFileName.setText("");
                        llProjectPresentSizeCost.setVisibility(View.GONE);
                        ivProjectPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });
            } else {
                // The size is shown in whole kilobytes via integer division. For example,
                // 1,536,000 bytes / 1024 = 1500, shown as "( 1500 kB )".
                tvProjectPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024L)) + " kB )");
                // The stored cost is divided by 10, grouped with commas, then converted by
                // MyConvertors.enToFa. For example, 500000 becomes "50,000" before conversion,
                // followed by the toman label.
                tvProjectPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", (defaultPresentFileCost / 10)) + "   " + res.getString(R.string.toman)));
                llProjectPresentSizeCost.setVisibility(View.VISIBLE);
                ivProjectPresentDeleteFile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation is set here, once the dialog and its window exist.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Receives "close" when the sticker step finishes. It stays null unless the one-argument
     * constructor was used.
     */
    Returning returning;

    /**
     * The help dialog's result is ignored. Its arguments are set right after show().
     */
    private void openNodeBlogDF(String nodeTag) {
        // Unlike the sticker dialog, there is no tag check here, so each tap on the help button
        // opens a new copy.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(nodeBlogResult -> {
        });

        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "ProjectPresentDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
