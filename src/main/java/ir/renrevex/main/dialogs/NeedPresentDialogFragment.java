/*
 * Runs a full-screen, non-cancelable dialog step in which the user may attach one mp3 or mp4 file
 * to a request whose other details arrive as fragment arguments, and then forwards everything to
 * the sticker step. A picked file is checked first by MIME type and extension, then against a byte
 * limit read from SharedPreferences. A valid file shows its name, size and cost, while a rejected
 * one is cleared once the warning is acknowledged. On submit, the carried arguments plus the
 * file's URI string (or "-1") and its cost go to NeedStickerDialogFragment, and a "close" result
 * from that step is relayed to this fragment's Returning callback and dismisses this dialog too.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class NeedPresentDialogFragment extends DialogFragment {

    private final String TAG = "NeedPresentDF";
    Context mContext;
    SharedPreferences pref;
    Resources res;
    Returning returning;
    /**
     * No file is selected when the URI is null; the path and name use the string "-1" as their
     * unset value, and the delete icon restores exactly these values.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1", selectedPresentFileMimeType = "-1";
    TextView tvNeedPresentFileMaxSize, tvNeedPresentFileName, tvNeedPresentSizeCost;
    LinearLayoutCompat llNeedPresentSizeCost;
    ImageView ivNeedPresentDeleteFile;
    /**
     * The max size and default cost are loaded from preferences in onCreateView, while
     * selectedPresentFileCost is only computed at submit time from whether a URI is present.
     */
    int defaultPresentFileCost = 0, selectedPresentFileCost = 0, presentFileMaxSizeByte;
    boolean registeringIsFree = false;
    /**
     * These argument strings are read in onCreate and passed unchanged to the sticker dialog on
     * submit.
     */
    String assetTypeCode, budget, introduction, bitmapPathString, description;
    String stickerCategoriesStr, stickersStr;
    Button btNeedPresentChooseFile, btNeedPresentBack, btNeedPresentSubmit;
    FloatingActionButton fabNeedPresentHelp;

    /**
     * The callback receives "close" when the sticker step asks to end the whole flow.
     */
    public NeedPresentDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * With this constructor returning stays null, which the submit callback checks before relaying
     * "close".
     */
    public NeedPresentDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so arguments must be set before the
        // fragment is created; the sticker strings are read but not logged.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        assetTypeCode = getArguments().getString("asset_type_code");
        budget = getArguments().getString("budget");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  budget : " + budget);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_need_present, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Back presses and outside touches no longer close the dialog, so it only closes through
        // the back button or the relayed "close" result.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Both keys default to -1 when missing; with a -1 limit every picked file of an accepted
        // type fails the size check, since any size (even 0) is greater than -1.
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        Log.d(TAG, "presentFileCost : " + defaultPresentFileCost);

        fabNeedPresentHelp = view.findViewById(R.id.fab_need_present_help);
        btNeedPresentChooseFile = view.findViewById(R.id.bt_need_present_choose_file);
        ivNeedPresentDeleteFile = view.findViewById(R.id.iv_need_present_delete_file);
        tvNeedPresentFileMaxSize = view.findViewById(R.id.tv_need_present_file_max_size);
        tvNeedPresentFileName = view.findViewById(R.id.tv_need_present_file_name);
        tvNeedPresentSizeCost = view.findViewById(R.id.tv_need_present_file_cost);
        llNeedPresentSizeCost = view.findViewById(R.id.ll_need_present_file_cost);
        btNeedPresentSubmit = view.findViewById(R.id.bt_need_present_submit);
        btNeedPresentBack = view.findViewById(R.id.bt_need_present_back);

        // The integer division happens before the float cast, so the limit is truncated to whole
        // MB: 15,000,000 bytes gives 14 and shows "14 MB", and a -1 limit shows "0 MB".
        tvNeedPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / 1048576)) + " MB");

        fabNeedPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog's own tag is passed as the node tag for the help content.
                openNodeBlogDF("NeedPresentDF");
            }
        });

        btNeedPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNeedPresentFile();
            }
        });

        btNeedPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
                Log.d(TAG, "on submit :  budget : " + budget);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);

                // The tag lookup stops repeated taps from stacking sticker dialogs; it relies on
                // the show transaction being executed synchronously below.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NeedStickerDF") == null) {
                    // Only a "close" result is handled; any other result leaves this dialog open
                    // so the user can come back to it.
                    NeedStickerDialogFragment needStickerDialogFragment = new NeedStickerDialogFragment(result -> {
                        if (result.equals("close")) {
                            if (NeedPresentDialogFragment.this.returning != null) NeedPresentDialogFragment.this.returning.return_value("close");
                            dismiss();
                        }
                    });
                    Bundle args = new Bundle();
                    args.putBoolean("registering_is_free", registeringIsFree);
                    args.putString("sticker_categories_str", stickerCategoriesStr);
                    args.putString("stickers_str", stickersStr);
                    args.putString("introduction", introduction);
                    args.putString("asset_type_code", assetTypeCode);
                    args.putString("budget", budget);
                    args.putString("bitmap_path_string", bitmapPathString);
                    args.putString("description", description);
                    // The cost depends on whether a file is attached at the moment of submit, e.g.
                    // a stored cost of 50000 is sent with a file and 0 without one.
                    if (selectedPresentFileUri != null) {
                        args.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    } else {
                        // The sticker step receives the same "-1" marker used here for an unset
                        // file.
                        args.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    args.putInt("present_file_cost", selectedPresentFileCost);
                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);
                    needStickerDialogFragment.setArguments(args);
                    // The show transaction is executed right away so the tag lookup finds it.
                    needStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();

                }
            }
        });

        ivNeedPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This returns the UI and selection fields to their state before any pick; the
                // MIME type field is left as is but is overwritten on the next pick.
                tvNeedPresentFileName.setText("");
                llNeedPresentSizeCost.setVisibility(View.GONE);
                ivNeedPresentDeleteFile.setVisibility(View.GONE);

                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        btNeedPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling returning, so the caller is not told that this step
                // was left.
                dismiss();
            }
        });

        return view;
    }

    /**
     * The picker allows any openable type, so filtering by type and size happens in
     * onActivityResult, which matches this request through code 120.
     */
    public void chooseNeedPresentFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), 120);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is assumed to be non-null and to carry a URI.
                selectedPresentFileUri = data.getData();
                Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
                // For a content URI this is the provider's path segment rather than a filesystem
                // path; it is only logged and stored.
                selectedPresentFilePath = selectedPresentFileUri.getPath();
                Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
                try {
                    // If the size lookup throws, the size is treated as over the limit.
                    selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    selectedPresentFileSize = Long.MAX_VALUE;
                }
                selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);

                // The dot position and dot count only decide whether the extension hint is
                // appended to a type warning, e.g. "clip.mp4.txt" has two dots and "clip" has
                // none.
                int indexOfDot = selectedPresentFileName.lastIndexOf(".");

                int countDot = StringUtils.countMatches(selectedPresentFileName, ".");

                // endsWith is case-sensitive, so a name ending in ".MP3" does not count as mp3.
                boolean fileExtIsMP3 = selectedPresentFileName.endsWith(".mp3");
                boolean fileExtIsMP4 = selectedPresentFileName.endsWith(".mp4");

                selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);

                boolean correctFileType = false;

                // The MIME type and the extension must agree; video/mp4 and audio/mp4 require
                // ".mp4", and audio/mpeg requires ".mp3".
                if ((Objects.equals(selectedPresentFileMimeType, "video/mp4") && fileExtIsMP4) ||
                        (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && fileExtIsMP4) ||
                        (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && fileExtIsMP3))
                    correctFileType = true;

                if (!correctFileType) {
                    String message = res.getString(R.string.warning_file_type);
                    if (indexOfDot == -1 || countDot > 1) {
                        message += "\n" + res.getString(R.string.warning_file_extension);
                    }
                    // The selection is cleared inside the callable, which runs when the user taps
                    // OK on the bottom sheet.
                    MyCustomBottomSheet.showOk(mContext, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            selectedPresentFileUri = null;
                            tvNeedPresentFileName.setText("");
                            llNeedPresentSizeCost.setVisibility(View.GONE);
                            ivNeedPresentDeleteFile.setVisibility(View.GONE);
                            return null;
                        }
                    });
                } else {
                    // A failed size lookup stored Long.MAX_VALUE, which exceeds any int limit, so
                    // such a file always lands in this warning branch.
                    if (selectedPresentFileSize > presentFileMaxSizeByte) {
                        MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                selectedPresentFileUri = null;
                                tvNeedPresentFileName.setText("");
                                llNeedPresentSizeCost.setVisibility(View.GONE);
                                ivNeedPresentDeleteFile.setVisibility(View.GONE);
                                return null;
                            }
                        });
                    } else {
                        // Integer division by 1024 truncates before formatting, e.g. 1,500,000
                        // bytes shows as 1464 kB.
                        tvNeedPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024L)) + " kB )");
                        // The stored cost is divided by 10 and grouped with thousands separators,
                        // e.g. 250000 becomes "25,000", before it goes through MyConvertors.enToFa
                        // with the toman label.
                        tvNeedPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost / 10) + "   " + res.getString(R.string.toman)));
                        llNeedPresentSizeCost.setVisibility(View.VISIBLE);
                        ivNeedPresentDeleteFile.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slide animation is assigned once the dialog and its window exist, which is after
        // onCreateView.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * The help dialog's result callback is empty, and the "from" argument marks this dialog as the
     * caller.
     */
    private void openNodeBlogDF(String tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", tag);
        args.putString("from", "NeedPresentDF");
        nodeBlogsDialogFragment.setArguments(args);
    }

}
