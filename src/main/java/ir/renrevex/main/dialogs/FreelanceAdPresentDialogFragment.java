/*
 * Full-screen, non-cancelable dialog step in which a freelance ad may get an optional mp3 or mp4
 * presentation file before moving on to the sticker step. The ad data arrive as arguments in
 * onCreate, and the size limit and file cost are read from the login shared preferences in
 * onCreateView. The system file picker's result is checked in onActivityResult against mime type,
 * extension and the maximum byte size. A valid pick fills the shared selectedPresentFile fields
 * and shows the file's name, size and cost, while a rejected pick is cleared once the warning is
 * acknowledged. Submit forwards all ad data plus the file URI and cost to
 * FreelanceAdStickerDialogFragment, and a "close" result from that step is passed to the Returning
 * callback and closes this dialog too.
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

public class FreelanceAdPresentDialogFragment extends DialogFragment {

    private final String TAG = "FreelanceAdPresentDF";
    /**
     * Request code sent with the picker intent; onActivityResult uses it to recognise the picker's
     * reply.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    TextView tvFreelanceAdPresentFileMaxSize, tvFreelanceAdPresentFileName, tvFreelanceAdPresentSizeCost;
    FloatingActionButton fabFreelanceAdPresentHelp;
    Button btFreelanceAdPresentChooseFile, btFreelanceAdPresentSubmit, btFreelanceAdPresentBack;
    ImageView ivFreelanceAdPresentDeleteFile;
    LinearLayoutCompat llFreelanceAdPresentSizeCost;
    /**
     * Upper limit in bytes, read in onCreateView. It is -1 when the preference is missing, and
     * then any pick of size zero or more fails the size check.
     */
    int presentFileMaxSizeByte;
    /**
     * Non-null only while a picked file is in use; the submit handler uses this to decide whether
     * a URI and a cost are sent on.
     */
    Uri selectedPresentFileUri = null;
    /**
     * The string fields use "-1" to mean that no file is selected.
     */
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1"; // with extension and without directory refer
    String selectedPresentFileMimeType = "-1";
    /**
     * defaultPresentFileCost comes from preferences. selectedPresentFileCost is set only at
     * submit: to the default when a file is picked, otherwise to 0.
     */
    int defaultPresentFileCost = 0, selectedPresentFileCost = 0;

    boolean registeringIsFree = false;
    /**
     * Argument values copied in onCreate and passed on unchanged to the sticker dialog on submit.
     */
    String introduction, bitmapPathString, description, freelanceId, stickerCategoriesStr, stickersStr;

    /**
     * Optional callback. The no-argument constructor, which the framework also uses when it
     * recreates fragments, leaves it null, and then a close result is not reported upward.
     */
    Returning returning;
    public FreelanceAdPresentDialogFragment() {
    }

    public FreelanceAdPresentDialogFragment(Returning returning) {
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

        // Arguments must be set before the fragment is created; these keys match the ones the
        // submit handler forwards.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_fragment_freelance_ad_present, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Back presses and outside taps do not close the dialog. Only the back button or a "close"
        // result from the sticker step dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        Log.d(TAG, "presentFileCost : " + defaultPresentFileCost);

        fabFreelanceAdPresentHelp = root.findViewById(R.id.fab_freelance_ad_present_help);
        btFreelanceAdPresentChooseFile = root.findViewById(R.id.bt_freelance_ad_present_choose_file);
        ivFreelanceAdPresentDeleteFile = root.findViewById(R.id.iv_freelance_ad_present_delete_file);
        tvFreelanceAdPresentFileMaxSize = root.findViewById(R.id.tv_freelance_ad_present_file_max_size);
        tvFreelanceAdPresentFileName = root.findViewById(R.id.tv_freelance_ad_present_file_name);
        tvFreelanceAdPresentSizeCost = root.findViewById(R.id.tv_freelance_ad_present_file_cost);
        llFreelanceAdPresentSizeCost = root.findViewById(R.id.ll_freelance_ad_present_file_cost);
        btFreelanceAdPresentSubmit = root.findViewById(R.id.bt_freelance_ad_present_submit);
        btFreelanceAdPresentBack = root.findViewById(R.id.bt_freelance_ad_present_back);

        fabFreelanceAdPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { openNodeBlogDF(TAG); }
        });

        // Integer division truncates before the float cast: 5242880 bytes gives "5 MB", and
        // 6291455 bytes also gives "5 MB".
        tvFreelanceAdPresentFileMaxSize
                .setText(String.format("%.0f", (float) (presentFileMaxSizeByte / 1048576)) + " MB");

        btFreelanceAdPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { chooseFreelanceAdPresentFile(); }
        });

        btFreelanceAdPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);

                // The tag lookup keeps repeated taps from stacking a second sticker dialog while
                // one is already shown.
                Fragment freelanceAdStickerDF = requireActivity().getSupportFragmentManager()
                        .findFragmentByTag("FreelanceAdStickerDF");
                if (freelanceAdStickerDF == null) {
                    FreelanceAdStickerDialogFragment newFreelanceAdStickerDialogFragment =
                            new FreelanceAdStickerDialogFragment(result -> {
                                // Only "close" is acted on; any other result from the sticker step
                                // is ignored.
                                if (result.equals("close")) {
                                    if (FreelanceAdPresentDialogFragment.this.returning != null)
                                        FreelanceAdPresentDialogFragment.this.returning.return_value("close");
                                    FreelanceAdPresentDialogFragment.this.dismiss();
                                }
                            });
                    Bundle args = new Bundle();
                    args.putBoolean("registering_is_free", registeringIsFree);
                    args.putString("sticker_categories_str", stickerCategoriesStr);
                    args.putString("stickers_str", stickersStr);
                    args.putString("introduction", introduction);
                    args.putString("freelance_id", freelanceId);
                    args.putString("bitmap_path_string", bitmapPathString);
                    args.putString("description", description);

                    // The cost travels with the file. A picked file sends defaultPresentFileCost
                    // (for example 150000), and no file sends 0 with the URI string "-1".
                    if (selectedPresentFileUri != null) {
                        args.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    }
                    else {
                        args.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    args.putInt("present_file_cost", selectedPresentFileCost);
                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);

                    newFreelanceAdStickerDialogFragment.setArguments(args);
                    // The show transaction is executed right away so the tag lookup finds it.
                    newFreelanceAdStickerDialogFragment
                            .show(requireActivity().getSupportFragmentManager(), "FreelanceAdStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();
                }
            }
        });

        ivFreelanceAdPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown file and the fields that mark a selection. The mime type keeps
                // its last value, and a new pick overwrites it.
                tvFreelanceAdPresentFileName.setText("");
                llFreelanceAdPresentSizeCost.setVisibility(View.GONE);
                ivFreelanceAdPresentDeleteFile.setVisibility(View.GONE);
                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        btFreelanceAdPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dismiss(); }
        });

        return root;
    }

    public void chooseFreelanceAdPresentFile() {
        // Opens the system picker for any openable content; the reply arrives in onActivityResult
        // under PICK_FILE_RESULT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the current selection untouched.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
            // If this throws FileNotFoundException, the file is refused as too large.
            try { selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri); }
            catch (FileNotFoundException e) { e.printStackTrace(); selectedPresentFileSize = Long.MAX_VALUE; }
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);

            // The dot counts are used only to add the extension warning. "clip" gives index -1,
            // and "clip.final.mp4" gives a count of 2.
            int extensionDotIndex = selectedPresentFileName.lastIndexOf(".");
            int totalDotCount = StringUtils.countMatches(selectedPresentFileName, ".");

            boolean musicExtensionRight = selectedPresentFileName.endsWith(".mp3") ;
            boolean videoExtensionRight = selectedPresentFileName.endsWith(".mp4");

            // only mp4 video/audio and mp3 audio whose extension matches the mime type are accepted
            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            // Since && binds tighter than ||, each mime type is paired with its own extension
            // check. "song.mp3" reported as audio/mpeg passes, but the same name reported as
            // audio/mp4 fails because audio/mp4 requires ".mp4".
            boolean mediaTypeRight = Objects.equals(selectedPresentFileMimeType, "video/mp4") && videoExtensionRight
                    || Objects.equals(selectedPresentFileMimeType, "audio/mp4") && videoExtensionRight
                    || Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && musicExtensionRight;

            if(!mediaTypeRight) {
                String warning = res.getString(R.string.warning_file_type);
                if(extensionDotIndex == -1 || totalDotCount > 1) { warning +=
                        "\n" + res.getString(R.string.warning_file_extension); }
                // The rejected URI and the shown file are cleared only when the user taps OK. The
                // path and size keep the rejected file's values.
                MyCustomBottomSheet.showOk(mContext, warning, res.getString(R.string.ok), new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvFreelanceAdPresentFileName.setText("");
                        llFreelanceAdPresentSizeCost.setVisibility(View.GONE);
                        ivFreelanceAdPresentDeleteFile.setVisibility(View.GONE); return null; } });
            }
            else if(selectedPresentFileSize > presentFileMaxSizeByte) {
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size),
                        res.getString(R.string.ok), new Callable<Void>() {
                            @Override public Void call() throws Exception {
                                selectedPresentFileUri = null;
                                tvFreelanceAdPresentFileName.setText("");
                                llFreelanceAdPresentSizeCost.setVisibility(View.GONE);
                                ivFreelanceAdPresentDeleteFile.setVisibility(View.GONE); return null; } });
            }
            else {
                // The size shown is truncated to whole kB: 1536000 bytes / 1024 gives "1500 kB".
                tvFreelanceAdPresentFileName
                        .setText(selectedPresentFileName + "   ( " + String.format("%.0f",
                                (float) (selectedPresentFileSize / 1024)) + " kB )");
                // The stored cost is divided by 10 and grouped before conversion: 150000 becomes
                // "15,000", followed by the toman label.
                tvFreelanceAdPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost / 10)
                + "   " + res.getString(R.string.toman)));
                llFreelanceAdPresentSizeCost.setVisibility(View.VISIBLE);
                ivFreelanceAdPresentDeleteFile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is applied here because the dialog's window exists by this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Help button target: shows the node blog dialog with this dialog's tag as node_tag and as
     * "from". Its result callback does nothing.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment newNodeBlogsDF = new NodeBlogsDialogFragment(result -> { });
        newNodeBlogsDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", node_tag);
        args.putString("from", TAG);
        // show() commits a transaction that runs later, so the arguments are in place before the
        // blog fragment is created.
        newNodeBlogsDF.setArguments(args);
    }
}
