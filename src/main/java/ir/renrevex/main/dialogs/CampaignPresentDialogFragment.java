/*
 * Runs one step of a campaign setup flow as a full-screen dialog that offers an optional present
 * file and passes everything on to the sticker step. onCreate copies the campaign settings from
 * the arguments into fields. onCreateView reads the size limit and file cost from
 * SharedPreferences and wires the buttons. onActivityResult checks the file picked through the
 * system chooser against type and size, then fills the selected-file fields and the name and cost
 * views. The submit handler sends every received setting, plus the file uri string and its cost,
 * to CampaignStickerDialogFragment, and a "close" coming back from that step closes this dialog as
 * well.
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
import android.util.AttributeSet;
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

/**
 * The dialog is made non-cancelable in onCreateView, so neither back press nor an outside touch
 * closes it. Only the back button or a "close" from the sticker step dismisses it.
 */
public class CampaignPresentDialogFragment extends DialogFragment {

    private final String TAG = "CampaignPresentDF";
    Context mContext;
    Resources res;
    LinearLayoutCompat llCampaignPresentSizeCost;
    FloatingActionButton fabCampaignPresentHelp;
    Button btCampaignPresentChooseFile, btCampaignPresentSubmit, btCampaignPresentBack;
    ImageView ivCampaignPresentDeleteFile;
    SharedPreferences pref;
    /**
     * Request code that ties the chooser result to this fragment. In onActivityResult, any other
     * code or a result that is not OK leaves the current selection untouched.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * A null value means no file is selected. The submit handler checks only this field, sending
     * "-1" and cost 0 when it is null.
     */
    Uri selectedPresentFileUri;
    /**
     * Together with the name and mime type fields, uses "-1" as the no-file value. These fields
     * are informational, since submit never reads them.
     */
    String selectedPresentFilePath;
    long selectedPresentFileSize;
    String selectedPresentFileName;
    String selectedPresentFileMimeType;
    TextView tvCampaignPresentFileMaxSize, tvCampaignPresentFileName, tvCampaignPresentSizeCost;
    /**
     * Upper file size in bytes, read from preferences with -1 as the default. With the key absent,
     * any file's size (0 or more) exceeds it, so every pick is refused as too large.
     */
    int presentFileMaxSizeByte;
    /**
     * Cost read from preferences, -1 if absent. It is shown in the cost row and becomes the
     * submitted cost only when a file is selected.
     */
    int defaultPresentFileCost;
    /**
     * Computed in the submit handler: defaultPresentFileCost when a file is selected, otherwise 0.
     */
    int selectedPresentFileCost;
    boolean registeringIsFree;

    String campaignType;
    String stickerCategoriesStr;
    String stickersStr;

    int bonus_min;
    int bonus_max;

    int bonusFee, bonusFeeVat;

    int userContributionPayment, userContributionVat, userContributionFee, userContributionFeeVat;

    int hitsWarranty;

    String user_level;

    boolean downloadIsFree;

    String introduction;
    String description;

    String assetTypeCode;

    long targetSaleAmount;

    String bitmapPathString;
    Returning returning;

    /**
     * Leaves every field at its Java default, including a null returning. A fragment rebuilt by
     * the framework through this constructor therefore skips the "close" forwarding because of the
     * null check.
     */
    public CampaignPresentDialogFragment() {
    }

    /**
     * Sets the no-file values and stores the callback that receives "close" when the step chain
     * finishes.
     */
    public CampaignPresentDialogFragment(Returning returning) {
        this.selectedPresentFileUri = null;
        this.selectedPresentFilePath = "-1";
        this.selectedPresentFileSize = 0;
        this.selectedPresentFileName = "-1";
        this.selectedPresentFileMimeType = "-1";
        this.defaultPresentFileCost = 0;
        this.selectedPresentFileCost = 0;
        this.registeringIsFree = false;
        this.downloadIsFree = false;
        this.targetSaleAmount = 0;
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        Log.i(TAG, "onInflate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onInflate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        user_level = getArguments().getString("user_level");

        // Only forwarded to the next step; this class does not use it otherwise.
        registeringIsFree = getArguments().getBoolean("registering_is_free");

        campaignType = getArguments().getString("campaign_type");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");

        stickersStr = getArguments().getString("stickers_str");
        bonus_min = getArguments().getInt("bonus_min");
        bonus_max = getArguments().getInt("bonus_max");
        bonusFee = getArguments().getInt("bonus_fee");
        bonusFeeVat = getArguments().getInt("bonus_fee_vat");

        userContributionPayment = getArguments().getInt("user_contribution_payment");
        userContributionVat = getArguments().getInt("user_contribution_vat");
        userContributionFee = getArguments().getInt("user_contribution_fee");
        userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat");

        hitsWarranty = getArguments().getInt("hits_warranty");

        downloadIsFree = getArguments().getBoolean("download_is_free");

        introduction = getArguments().getString("introduction");
        description = getArguments().getString("description");

        assetTypeCode = getArguments().getString("asset_type_code");

        // Read with getLong, and forwarded as a long under the same key.
        targetSaleAmount = getArguments().getLong("target_sale_amount");

        bitmapPathString = getArguments().getString("bitmap_path_string");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_campaign_present, container, false);

        mContext = getContext();
        res = getResources();

        // The preference file is opened by name, so these values are shared with any other code
        // that uses the same name.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // The dialog already exists when a shown DialogFragment creates its view. requireNonNull
        // throws if the fragment is used without one.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);


        // Both limits are reloaded each time the view is created, so changed preference values
        // take effect the next time it opens.
        presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
        defaultPresentFileCost = pref.getInt("present_file_cost", -1);

        fabCampaignPresentHelp = view.findViewById(R.id.fab_campaign_present_help);
        btCampaignPresentChooseFile = view.findViewById(R.id.bt_campaign_present_choose_file);
        ivCampaignPresentDeleteFile = view.findViewById(R.id.iv_campaign_present_delete_file);
        tvCampaignPresentFileMaxSize = view.findViewById(R.id.tv_campaign_present_file_max_size);
        tvCampaignPresentFileName = view.findViewById(R.id.tv_campaign_present_file_name);
        tvCampaignPresentSizeCost = view.findViewById(R.id.tv_campaign_present_file_cost);
        llCampaignPresentSizeCost = view.findViewById(R.id.ll_campaign_present_file_cost);

        btCampaignPresentSubmit = view.findViewById(R.id.bt_campaign_present_submit);
        btCampaignPresentBack = view.findViewById(R.id.bt_campaign_present_back);

        // Help opens a NodeBlogsDialogFragment keyed by this screen's tag.
        fabCampaignPresentHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("CampaignPresentDF");
            }
        });

        // whole megabytes (integer division)
        tvCampaignPresentFileMaxSize.setText(String.format("%.0f", (float) (presentFileMaxSizeByte / (1024 * 1024))) + " MB");

        // Only launches the picker. Validation happens later, when the result arrives in
        // onActivityResult.
        btCampaignPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCampaignPresentFile();


            }
        });


        // Logs the collected state, then opens the sticker step at most once.
        btCampaignPresentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "stickerDF_test : go");

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);

                Log.d(TAG, "on submit :  campaign_type : " + campaignType);

                Log.d(TAG, "on submit :  bonus_min : " + bonus_min);
                Log.d(TAG, "on submit :  bonus_max : " + bonus_max);

                Log.d(TAG, "on submit :  bonusFee : " + bonusFee);
                Log.d(TAG, "on submit :  bonusFeeVat : " + bonusFeeVat);
                Log.d(TAG, "on submit :  userContributionPayment : " + userContributionPayment);
                Log.d(TAG, "on submit :  userContributionVat : " + userContributionVat);
                Log.d(TAG, "on submit :  userContributionFee : " + userContributionFee);
                Log.d(TAG, "on submit :  userContributionFeeVat : " + userContributionFeeVat);

                Log.d(TAG, "on submit :  hitsWarranty : " + hitsWarranty);

                Log.d(TAG, "on submit :  user_level : " + user_level);

                Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);

                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  description : " + description);

                Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);

                Log.d(TAG, "on submit :  targetSaleAmount : " + targetSaleAmount);

                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);

                Log.d(TAG, "on submit :  selectedPresentFileUri : " + selectedPresentFileUri);


                // A second tap finds the fragment already registered under "CampaignStickerDF" and
                // does nothing, which prevents duplicate dialogs.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("CampaignStickerDF") == null) {

                    // A "close" from the sticker step is forwarded to this dialog's own caller
                    // before dismissing, so the whole chain closes in order. Any other value is
                    // ignored.
                    CampaignStickerDialogFragment campaignStickerDialogFragment = new CampaignStickerDialogFragment(new Returning() {
                        @Override
                        public void return_value(String return_value) {
                            if (return_value.equals("close")) {
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }

                        }
                    });

                    // Carries every key read in onCreate under the same name, plus
                    // present_file_uri_string and present_file_cost.
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("registering_is_free", registeringIsFree);

                    bundle.putString("campaign_type", campaignType);
                    bundle.putString("sticker_categories_str", stickerCategoriesStr);

                    bundle.putString("stickers_str", stickersStr);
                    bundle.putInt("bonus_min", bonus_min);
                    bundle.putInt("bonus_max", bonus_max);
                    bundle.putInt("bonus_fee", bonusFee);
                    bundle.putInt("bonus_fee_vat", bonusFeeVat);

                    bundle.putInt("user_contribution_payment", userContributionPayment);
                    bundle.putInt("user_contribution_vat", userContributionVat);
                    bundle.putInt("user_contribution_fee", userContributionFee);
                    bundle.putInt("user_contribution_fee_vat", userContributionFeeVat);

                    bundle.putInt("hits_warranty", hitsWarranty);

                    bundle.putString("user_level", user_level);

                    bundle.putBoolean("download_is_free", downloadIsFree);

                    bundle.putString("introduction", introduction);
                    bundle.putString("description", description);

                    bundle.putString("asset_type_code", assetTypeCode);
                    bundle.putLong("target_sale_amount", targetSaleAmount);
                    bundle.putString("bitmap_path_string", bitmapPathString);
                    // For example, with a default cost of 50000 and a file selected, the uri
                    // string and 50000 are sent. With no file, "-1" and 0 are sent.
                    if (selectedPresentFileUri != null) {
                        bundle.putString("present_file_uri_string", selectedPresentFileUri.toString());
                        selectedPresentFileCost = defaultPresentFileCost;
                    } else {
                        bundle.putString("present_file_uri_string", "-1");
                        selectedPresentFileCost = 0;
                    }
                    bundle.putInt("present_file_cost", selectedPresentFileCost);

                    Log.d(TAG, "on submit :  presentFileCost : " + selectedPresentFileCost);

                    campaignStickerDialogFragment.setArguments(bundle);
                    // The show transaction is executed right away so the tag lookup finds it.
                    campaignStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignStickerDF");
                    requireActivity().getSupportFragmentManager().executePendingTransactions();


                }

            }
        });

        // Clears the selection and hides the cost row and delete icon. Clearing
        // selectedPresentFileUri is what makes the next submit send "-1" and cost 0.
        ivCampaignPresentDeleteFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCampaignPresentFileName.setText("");
                llCampaignPresentSizeCost.setVisibility(View.GONE);
                ivCampaignPresentDeleteFile.setVisibility(View.GONE);
                selectedPresentFileUri = null;
                selectedPresentFilePath = "-1";
                selectedPresentFileSize = 0;
                selectedPresentFileName = "-1";
            }
        });

        // Closes only this dialog and sends nothing through returning.
        btCampaignPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Opens a chooser for any openable content of any type. Because the fragment's own
     * startActivityForResult is used, the result comes back to this fragment's onActivityResult.
     */
    public void chooseCampaignPresentFile() {
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        intent = Intent.createChooser(chooseFile, "فایل را انتخاب کنید");
        startActivityForResult(intent, PICK_FILE_RESULT_CODE);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a foreign request code changes nothing.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // A successful pick is expected to carry an Intent with a uri.
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedPresentFileUri);

            // Kept and logged only. The uri is what gets submitted.
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedPresentFilePath);

            // If the size cannot be read, the file is refused as too large.
            try {
                // Reads the size of the picked content through MyFileUtils using the context
                // captured in onCreateView.
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPresentFileSize = Long.MAX_VALUE;
            }


            // The name feeds both the extension checks and the label shown to the user.
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);

            // Both values only decide whether the extension hint is added to the type warning.
            int dotIndex = selectedPresentFileName.lastIndexOf(".");
            int dotCounts = StringUtils.countMatches(selectedPresentFileName, ".");

            // These comparisons are case-sensitive, so a name ending in ".MP3" does not count as
            // an mp3.
            boolean endsWithMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean endsWithMp4 = selectedPresentFileName.endsWith(".mp4");


            // Objects.equals below treats a null mime type as no match, so the file is refused.
            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);

            // only mp4 video/audio and mp3 audio with a matching extension are accepted
            boolean fileMimeTypeIsValid = (Objects.equals(selectedPresentFileMimeType, "video/mp4") && endsWithMp4) || (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && endsWithMp4) || (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && endsWithMp3);

            // Type is checked before size, so a file with the wrong type gets only the type
            // warning. For example, "clip.mp4" reported as video/mp4 passes this check, while
            // "a.b.mp3" fails when its type does not match.
            if (!fileMimeTypeIsValid) {

                String warningText = res.getString(R.string.warning_file_type);

                // The extension hint is added when the name has no dot, or more than one dot; for
                // example, "a.b.mp3" contains 2.
                if (dotIndex == -1 || dotCounts > 1) {
                    warningText = warningText + "\n" + res.getString(R.string.warning_file_extension);
                }


                // The selection is cleared only after the user taps OK. Name, path and size keep
                // their values, but submit reads only the uri.
                MyCustomBottomSheet.showOk(mContext, warningText, res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvCampaignPresentFileName.setText("");
                        llCampaignPresentSizeCost.setVisibility(View.GONE);
                        ivCampaignPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });

            } else if (selectedPresentFileSize > presentFileMaxSizeByte) {

                // For example, with a limit of 10485760 bytes, a 12,000,000-byte file lands here,
                // as does any file whose size could not be read.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        selectedPresentFileUri = null;
                        tvCampaignPresentFileName.setText("");
                        llCampaignPresentSizeCost.setVisibility(View.GONE);
                        ivCampaignPresentDeleteFile.setVisibility(View.GONE);
                        return null;
                    }
                });

            } else {
                // Integer division truncates, so for example 1,536,500 bytes display as 1500 kB.
                long fileSizeKb = selectedPresentFileSize / 1024;
                tvCampaignPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", ((float) fileSizeKb)) + " kB )");


                // Displays the default cost divided by 10 with grouping separators, for example
                // 50000 as "5,000", passed through MyConvertors.enToFa with the toman label. The
                // undivided value is what submit sends.
                tvCampaignPresentSizeCost.setText(MyConvertors.enToFa(String.format("%,d", defaultPresentFileCost / 10) + "   " + res.getString(R.string.toman)));

                // The cost row and delete icon appear only for an accepted file.
                llCampaignPresentSizeCost.setVisibility(View.VISIBLE);
                ivCampaignPresentDeleteFile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog's window animation once the activity exists. A dialog must already be
        // present at this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help dialog with a bundle naming the node tag and this screen as the source. The
     * callback ignores every value it receives.
     */
    private void openNodeBlogDF(String node_tag) {
        Returning returning = new Returning() {
            @Override
            public void return_value(String return_value) {
            }
        };
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(returning);
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "CampaignPresentDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
