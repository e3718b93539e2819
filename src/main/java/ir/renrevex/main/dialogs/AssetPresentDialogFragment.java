/*
 * A full-screen dialog step that cannot be cancelled by touch or back press. It receives asset
 * details as arguments, lets the user attach one optional mp4 or mp3 file, and checks that file's
 * MIME type, extension and size against limits read from shared preferences. The picker is started
 * in chooseAssetPresentFile and its answer handled in onActivityResult, which fills the
 * selectedPresentFile* fields. Submit then forwards every received argument, plus the chosen
 * file's URI string and cost, to a dialog tagged "AssetStickerDF". When that dialog reports
 * "close", this one passes "close" to its own Returning and dismisses.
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

public class AssetPresentDialogFragment extends DialogFragment {
    private final String TAG = "AssetPresentDF";
    /**
     * Request code that onActivityResult matches to recognise the file picker's answer.
     */
    private final int PICK_FILE_RESULT_CODE = 120;

    Button btAssetPresentChooseFile, btAssetPresentSubmit, btAssetPresentBack;
    ImageView ivAssetPresentDeleteFile;
    FloatingActionButton fabAssetPresentHelp;

    TextView tvAssetPresentFileMaxSize, tvAssetPresentFileName, tvAssetPresentSizeCost;
    LinearLayoutCompat llAssetPresentSizeCost;
    
    Context mContext;
    Resources res;
    SharedPreferences pref;

    Returning returning;


    /**
     * Null means no file is attached; submit then sends "-1" as the URI string and a cost of 0.
     */
    Uri selectedPresentFileUri = null;
    /**
     * "-1" marks the path, name and MIME type as unset.
     */
    String selectedPresentFilePath = "-1";
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1";
    String selectedPresentFileMimeType = "-1";

    /**
     * Filled from shared preferences in onCreateView and is -1 when the key is missing, so no file
     * of zero or more bytes passes the size check.
     */
    int presentFileMaxSizeByte;
    /**
     * Also -1 when the preference is missing; it is charged only when a file is attached at
     * submit.
     */
    int defaultPresentFileCost = 0;
    int selectedPresentFileCost = 0;

    
    
    /**
     * Carried from the previous step and forwarded unchanged to the sticker dialog.
     */
    String from;
    boolean registeringIsFree = false;
    boolean isPortfolio = false;
    String stickerCategoriesStr;
    String stickersStr;


    /**
     * Asset details received in the arguments and copied as they are into the next dialog's
     * bundle.
     */
    String mainFileUriString;
    int mainFileCost;
    String assetTypeCode;
    int price;
    String introduction;
    String bitmapPathString;
    String slogan;
    String description;

    /**
     * With this constructor returning stays null, which the close handler checks before calling
     * it.
     */
    public AssetPresentDialogFragment() {
    }

    /**
     * The given Returning receives "close" when the sticker step closes the whole flow.
     */
    public AssetPresentDialogFragment(Returning returning) {
        this.returning = returning;
    }
    
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * getArguments() must be non-null here or this throws; a missing key yields null for strings,
     * false for booleans and 0 for ints.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        from = this.getArguments().getString("from");
        
        registeringIsFree = this.getArguments().getBoolean("registering_is_free");
        isPortfolio = this.getArguments().getBoolean("is_portfolio");
        stickerCategoriesStr = this.getArguments().getString("sticker_categories_str");
        stickersStr = this.getArguments().getString("stickers_str");
        mainFileUriString = this.getArguments().getString("main_file_uri_string");
        mainFileCost = this.getArguments().getInt("main_file_cost");
        assetTypeCode = this.getArguments().getString("asset_type_code");
        price = this.getArguments().getInt("price");
        introduction = this.getArguments().getString("introduction");
        bitmapPathString = this.getArguments().getString("bitmap_path_string");
        slogan = this.getArguments().getString("slogan");
        description = this.getArguments().getString("description");

        Log.d(TAG, "onCreate :  from : " + from);
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  isPortfolio : " + isPortfolio);
        Log.d(TAG, "onCreate :  selectedFileUriString : " + mainFileUriString);
        Log.d(TAG, "onCreate :  selectedFileCost : " + mainFileCost);
        Log.d(TAG, "onCreate :  selectedAssetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  price : " + price);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  slogan : " + slogan);
        Log.d(TAG, "onCreate :  description : " + description);
        

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View dialogFragmentView = inflater.inflate(R.layout.dialog_fragment_asset_present, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Only the Back button or the "close" chain can dismiss the dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte",  -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);
        
        Log.d(TAG, "presentFileCost : " + defaultPresentFileCost);
        
        fabAssetPresentHelp = dialogFragmentView.findViewById(R.id.fab_asset_present_help);
        btAssetPresentChooseFile = dialogFragmentView.findViewById(R.id.bt_asset_present_choose_file);
        ivAssetPresentDeleteFile = dialogFragmentView.findViewById(R.id.iv_asset_present_delete_file);

        tvAssetPresentFileMaxSize = dialogFragmentView.findViewById(R.id.tv_asset_present_file_max_size);
        tvAssetPresentFileName = dialogFragmentView.findViewById(R.id.tv_asset_present_file_name);
        tvAssetPresentSizeCost = dialogFragmentView.findViewById(R.id.tv_asset_present_file_cost);
        llAssetPresentSizeCost = dialogFragmentView.findViewById(R.id.ll_asset_present_file_cost);

        btAssetPresentSubmit = dialogFragmentView.findViewById(R.id.bt_asset_present_submit);
        btAssetPresentBack = dialogFragmentView.findViewById(R.id.bt_asset_present_back);


        fabAssetPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF(TAG);
            }
        });

        // The division is integer before the float cast, so the value is truncated: 15,728,640
        // bytes gives "15 MB", 10,000,000 bytes gives "9 MB", and the -1 default gives "0 MB".
        tvAssetPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / (1024 * 1024))) + " MB");


        btAssetPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAssetPresentFile();
            }
        });

        // Builds the next step's arguments from this dialog's fields and the current file
        // selection.
        btAssetPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  isPortfolio : " + isPortfolio);
                Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
                Log.d(TAG, "on submit :  mainFileCost : " + mainFileCost);
                Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
                Log.d(TAG, "on submit :  price : " + price);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  slogan : " + slogan);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);
                
                // go to next dialog fragment ... (AssetSticker ...)
                
                Fragment nextDialog = requireActivity().getSupportFragmentManager().findFragmentByTag("AssetStickerDF");
                
                if(nextDialog == null){
                    AssetStickerDialogFragment assetStickerDialog = new AssetStickerDialogFragment(new Returning() {
                        @Override
                        public void return_value(String value) {
                            // Only "close" is acted on; any other value from the sticker step is
                            // ignored.
                            if(value.equals("close")){
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }
                        }
                    });
                    Bundle bundleAssetSticker = new Bundle();
                    bundleAssetSticker.putString("from", from);
                    bundleAssetSticker.putBoolean("registering_is_free", registeringIsFree);
                    bundleAssetSticker.putBoolean("is_portfolio", isPortfolio);
                    bundleAssetSticker.putString("sticker_categories_str", stickerCategoriesStr);
                    bundleAssetSticker.putString("stickers_str", stickersStr);
                    bundleAssetSticker.putString("main_file_uri_string", mainFileUriString);
                    bundleAssetSticker.putInt("main_file_cost", mainFileCost);
                    bundleAssetSticker.putString("asset_type_code", assetTypeCode);
                    bundleAssetSticker.putInt("price", price);
                    bundleAssetSticker.putString("introduction", introduction);
                    bundleAssetSticker.putString("bitmap_path_string", bitmapPathString);
                    bundleAssetSticker.putString("slogan", slogan);
                    bundleAssetSticker.putString("description", description);
                    
                    // The cost depends on the selection at submit time: with a file it is
                    // defaultPresentFileCost, and without one the URI string is "-1" and the cost
                    // is 0.
                    if(selectedPresentFileUri != null){
                        bundleAssetSticker.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    } else {
                        bundleAssetSticker.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    bundleAssetSticker.putInt("present_file_cost", selectedPresentFileCost);
                    
                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);
                    
                    assetStickerDialog.setArguments(bundleAssetSticker);
                    // The show transaction is executed right away so the tag lookup finds it.
                    assetStickerDialog.show(requireActivity().getSupportFragmentManager(), "AssetStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();
                }
            }
        });

        // Resets the selection so a later submit sends "-1" and a cost of 0, and hides the cost
        // row and this icon.
        ivAssetPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAssetPresentFileName.setText("");
                llAssetPresentSizeCost.setVisibility(View.GONE);
                ivAssetPresentDeleteFile.setVisibility(View.GONE);

                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        // Dismisses only this dialog; the earlier steps stay open.
        btAssetPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialogFragmentView;
    }
    
    /**
     * Offers openable content of any type; the type and size checks happen afterwards in
     * onActivityResult.
     */
    public void chooseAssetPresentFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    /**
     * Reads the URI, path, size, name and MIME type, then accepts the file only if its MIME type
     * and name suffix match and the size is within the limit. On rejection a bottom sheet explains
     * why and clears the selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the returned Intent is expected to carry the URI; a null data would
            // throw here.
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);

            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);

            // If the size lookup throws, the size is treated as over the limit.
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPresentFileSize = Long.MAX_VALUE;
            }

            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            // The dot position and count feed only the extra extension hint in the rejection
            // message.
            int indexOfDot = selectedPresentFileName.lastIndexOf(".");
            int countOfDots = StringUtils.countMatches(selectedPresentFileName, ".");

            // endsWith is case-sensitive, so a name ending in ".MP4" or ".Mp3" fails validation.
            boolean endsWithMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean endsWithMp4 = selectedPresentFileName.endsWith(".mp4");

            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);

            // Valid pairs are video/mp4 or audio/mp4 with a ".mp4" name, and audio/mpeg with a
            // ".mp3" name; any other MIME type, or a null one, is rejected.
            boolean fileMimeTypeIsValid =
                    (Objects.equals(selectedPresentFileMimeType, "video/mp4") && endsWithMp4)
                            || (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && endsWithMp4)
                            || (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && endsWithMp3);
            if(fileMimeTypeIsValid){
                // A failed size lookup set the size to Long.MAX_VALUE, so it always lands in the
                // rejection branch.
                if(selectedPresentFileSize <= presentFileMaxSizeByte){
                    // Shown in whole kB through integer division: 1,536 bytes shows "1 kB" and
                    // 1,000 bytes shows "0 kB".
                    tvAssetPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float)(selectedPresentFileSize / 1024)) + " kB )");

                    // The stored cost is divided by 10 for display in toman: 50,000 becomes
                    // "5,000", which is then passed through MyConvertors.enToFa.
                    tvAssetPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost / 10) + "   " + res.getString(R.string.toman)));

                    llAssetPresentSizeCost.setVisibility(View.VISIBLE);
                    ivAssetPresentDeleteFile.setVisibility(View.VISIBLE);
                } else {
                    MyCustomBottomSheet.showOk(mContext,
                            res.getString(R.string.warning_file_size),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // Runs when the user confirms the bottom sheet; clearing the
                                    // URI makes a later submit behave as if no file was chosen.
                                    selectedPresentFileUri = null;
                                    tvAssetPresentFileName.setText("");
                                    llAssetPresentSizeCost.setVisibility(View.GONE);
                                    ivAssetPresentDeleteFile.setVisibility(View.GONE);
                                    return null;
                                }
                            });
                }
            } else {
                String warningMessage;

                warningMessage = res.getString(R.string.warning_file_type);

                // The extension hint is added when the name has no dot or more than one, e.g.
                // "clip" or "my.clip.avi".
                if(indexOfDot == -1 || countOfDots > 1){
                    warningMessage += "\n" + res.getString(R.string.warning_file_extension);
                }

                MyCustomBottomSheet.showOk(mContext,
                        warningMessage,
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                selectedPresentFileUri = null;
                                tvAssetPresentFileName.setText("");
                                llAssetPresentSizeCost.setVisibility(View.GONE);
                                ivAssetPresentDeleteFile.setVisibility(View.GONE);
                                return null;
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the dialog to exist already, which holds by the time the activity-created callback
        // runs.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
    
    /**
     * Opens the help dialog for this step, passing the given tag as "node_tag" and
     * "AssetPresentDF" as its source; its callback ignores whatever it returns.
     */
    private void openNodeBlogDF(String tag) {
        NodeBlogsDialogFragment dialog = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {}
        });
        dialog.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle arg = new Bundle();
        arg.putString("node_tag", tag);
        arg.putString("from", "AssetPresentDF");
        dialog.setArguments(arg);
    }
}
