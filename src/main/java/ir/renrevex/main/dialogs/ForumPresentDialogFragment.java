/*
 * Collects an optional audio or video attachment for a forum post being built, then hands
 * everything on to the sticker step. The arguments read in onCreate are carried through unchanged
 * and re-packed into a ForumStickerDialogFragment opened on submit, together with the chosen file
 * URI and its cost. A file is picked through the system content chooser. onActivityResult checks
 * its MIME type, extension and size against a limit from shared preferences, and either shows the
 * file's name and cost or rejects it with a bottom-sheet warning. When the sticker step reports
 * "close", this dialog passes "close" to its own caller and dismisses itself.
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

public class ForumPresentDialogFragment extends DialogFragment {
    private final String TAG = "ForumPresentDF";
    /**
     * Optional caller callback. The no-arg constructor leaves it null, and the submit path checks
     * for null before forwarding "close".
     */
    Returning returning;

    FloatingActionButton fabForumPresentHelp;
    Button btForumPresentChooseFile, btForumPresentSubmit, btForumPresentBack;
    ImageView ivForumPresentDeleteFile;
    TextView tvForumPresentFileMaxSize, tvForumPresentFileName, tvForumPresentSizeCost;
    LinearLayoutCompat llForumPresentSizeCost;
    SharedPreferences pref;
    Resources res;
    Context mContext;

    String stickerCategoriesStr, stickersStr;
    String categoryId, categoryTitle, introduction, description, bitmapPathString;
    boolean registeringIsFree;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so results of
     * other requests are ignored.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Selection state: "-1" marks an unset path, name or MIME type, and null marks an unset URI.
     * The submit handler tests only the URI, so the URI alone decides whether a file is sent on.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1";
    String selectedPresentFileMimeType = "-1";
    /**
     * The max size and default cost are read from shared preferences in onCreateView and are -1
     * when the keys are absent. selectedPresentFileCost is set only at submit time.
     */
    int presentFileMaxSizeByte, defaultPresentFileCost = 0, selectedPresentFileCost = 0;

    public ForumPresentDialogFragment() {
    }

    public ForumPresentDialogFragment(Returning callback) {
        returning = callback;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return (R.style.MyFullScreenDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the dialog has to be created with an argument
        // bundle. Every value read here is forwarded unchanged to the sticker dialog on submit.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        categoryId = getArguments().getString("category_id");
        categoryTitle = getArguments().getString("category_title");
        introduction = getArguments().getString("introduction");
        description = getArguments().getString("description");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  stickerCategoriesStr : " + stickerCategoriesStr);
        Log.d(TAG, "onCreate :  stickersStr : " + stickersStr);
        Log.d(TAG, "onCreate :  categoryId : " + categoryId);
        Log.d(TAG, "onCreate :  categoryTitle : " + categoryTitle);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_forum_present, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Neither a back press nor an outside tap closes the dialog. It closes only through the
        // back button or the sticker step's close callback.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // With the -1 defaults, any picked file of 0 bytes or more exceeds the limit and is
        // rejected. The displayed cost becomes 0, because -1 / 10 is 0 in integer division.
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        Log.d(TAG, "presentFileCost : " + (defaultPresentFileCost));

        fabForumPresentHelp = view.findViewById(R.id.fab_forum_present_help);
        btForumPresentChooseFile = view.findViewById(R.id.bt_forum_present_choose_file);
        ivForumPresentDeleteFile = view.findViewById(R.id.iv_forum_present_delete_file);
        tvForumPresentFileMaxSize = view.findViewById(R.id.tv_forum_present_file_max_size);
        tvForumPresentFileName = view.findViewById(R.id.tv_forum_present_file_name);
        tvForumPresentSizeCost = view.findViewById(R.id.tv_forum_present_file_cost);
        llForumPresentSizeCost = view.findViewById(R.id.ll_forum_present_file_cost);
        btForumPresentSubmit = view.findViewById(R.id.bt_forum_present_submit);
        btForumPresentBack = view.findViewById(R.id.bt_forum_present_back);

        fabForumPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help dialog with this dialog's tag as the node tag.
                openNodeBlogDF("ForumPresentDF");
            }
        });

        // Integer division runs before the float cast, so the megabyte figure is truncated. For
        // example, 5,767,168 bytes gives 5 and shows "5 MB", and anything under 1,048,576 bytes
        // shows "0 MB".
        tvForumPresentFileMaxSize.setText(String.format("%.0f",
                (float) (presentFileMaxSizeByte / (1024 * 1024))) + " MB"); // Mega (MB)
        btForumPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseForumPresentFile();
            }
        });

        btForumPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  categoryId : " + categoryId);
                Log.d(TAG, "on submit :  categoryTitle : " + categoryTitle);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);

                // The tag lookup stops a second tap from stacking another sticker dialog while one
                // is already showing.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("ForumStickerDF") == null) {
                    ForumStickerDialogFragment
                            forumStickerDialogFragment = new ForumStickerDialogFragment(returningValue -> {
                        // Only "close" is acted on. It is passed up to this dialog's caller, if
                        // there is one, and then this dialog is dismissed as well, so both close
                        // together.
                        if (returningValue.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });
                    Bundle arguments = new Bundle();

                    arguments.putBoolean("registering_is_free", registeringIsFree);
                    arguments.putString("sticker_categories_str", stickerCategoriesStr);
                    arguments.putString("stickers_str", stickersStr);
                    arguments.putString("category_id", categoryId);
                    arguments.putString("category_title", categoryTitle);
                    arguments.putString("introduction", introduction);
                    arguments.putString("description", description);
                    arguments.putString("bitmap_path_string", bitmapPathString);

                    // The cost sent depends only on whether a URI is held: the preference cost
                    // with a file, 0 without. "-1" in the URI argument stands for no file.
                    if (selectedPresentFileUri != null) {
                        arguments.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    } else {
                        arguments.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    arguments.putInt("present_file_cost", selectedPresentFileCost);
                    Log.d(TAG, "on submit :  presentFileCost : " + (selectedPresentFileCost));

                    forumStickerDialogFragment.setArguments(arguments);
                    // The show transaction is executed right away so the tag lookup finds it.
                    forumStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();
                }
            }
        });

        ivForumPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the display and the selection fields. The MIME type and cost fields keep
                // their values; the submit path reads neither of them.
                tvForumPresentFileName.setText("");
                llForumPresentSizeCost.setVisibility(View.GONE);
                ivForumPresentDeleteFile.setVisibility(View.GONE);
                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        btForumPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    public void chooseForumPresentFile() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE and a wildcard type lets any openable file be
        // picked. Type filtering happens afterwards, in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or another request code leaves the current selection untouched.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);
            // If the size cannot be read, Long.MAX_VALUE is used, so the size check below always
            // rejects the file.
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri); // byte
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPresentFileSize = Long.MAX_VALUE;
            }
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            // The dot index and dot count only choose the warning text. Acceptance rests on the
            // MIME type and the suffix.
            int pointIndex = selectedPresentFileName.lastIndexOf(".");
            int pointCount = StringUtils.countMatches(selectedPresentFileName, ".");
            boolean containsMP3 = selectedPresentFileName.endsWith(".mp3");
            boolean containsMP4 = selectedPresentFileName.endsWith(".mp4");
            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            // A file passes only when its MIME type and lowercase suffix agree: video/mp4 or
            // audio/mp4 with .mp4, or audio/mpeg with .mp3. For example, song.mp3 reported as
            // audio/mpeg passes, while SONG.MP3 fails because endsWith is case-sensitive.
            boolean fileType = ((Objects.equals(selectedPresentFileMimeType, "video/mp4") && containsMP4)
                    || (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && containsMP4)
                    || (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && containsMP3));

            if (!fileType) {
                tvForumPresentFileName.setText("");
                llForumPresentSizeCost.setVisibility(View.GONE);
                ivForumPresentDeleteFile.setVisibility(View.GONE);
                String type = res.getString(R.string.warning_file_type);
                String ext = res.getString(R.string.warning_file_extension);
                String text;
                // The extension line is added when the name has no dot or more than one. For
                // example, "track" or "a.b.mp3" gets both lines, while "clip.avi" gets only the
                // type warning.
                if ((pointIndex == -1) || (pointCount > 1)) {
                    text = type + "\n" + ext;
                } else {
                    text = type;
                }
                // The URI is cleared only when the user taps OK. The name, path, size and MIME
                // fields keep the rejected file's values.
                MyCustomBottomSheet.showOk(mContext, text, res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        return null;
                    }
                });
            } else if ((selectedPresentFileSize > presentFileMaxSizeByte)) {
                // Reached only for an accepted type. The size is compared in bytes, so a file
                // exactly at the limit is allowed.
                tvForumPresentFileName.setText("");
                llForumPresentSizeCost.setVisibility(View.GONE);
                ivForumPresentDeleteFile.setVisibility(View.GONE);
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size),
                        res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                selectedPresentFileUri = null;
                                return null;
                            }
                        });
            } else {
                // Both figures use integer division. For example, 2,500 bytes shows "2 kB", and a
                // cost of 125000 shows 12,500 after division by 10, grouped per the default locale
                // and then passed through enToFa.
                tvForumPresentFileName.setText(selectedPresentFileName + "   ( " +
                        String.format("%.0f", (float) (selectedPresentFileSize / 1024)) + " kB )"); // Kilo (kB)
                tvForumPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost/10) +
                        "   " + res.getString(R.string.toman)));
                llForumPresentSizeCost.setVisibility(View.VISIBLE);
                ivForumPresentDeleteFile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The dialog window exists by this point, so its animation style can be set here.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Shows the help dialog with a no-op callback. The arguments are attached after show() is
     * called, with node_tag set to from and from fixed to this dialog's tag.
     */
    private void openNodeBlogDF(String from){
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String object) {
            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(),"NodeBlogDF");
        Bundle arguments = new Bundle();
        arguments.putString("node_tag",from);
        arguments.putString("from","ForumPresentDF");
        nodeBlogsDialogFragment.setArguments(arguments);
    }
}
