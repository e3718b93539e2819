/*
 * A full-screen, non-cancelable step of an asset registration flow. It reads the asset details
 * passed in its arguments and lets the user set or clear a main photo, enter a description, and
 * enter a slogan when opened from CampaignShow. On submit it copies every incoming argument into a
 * new bundle, adds the photo path, slogan and description, and opens either the present-file step
 * or the sticker step, based on stored preferences and verification. Unset text and photo values
 * travel as the string "-1". When a child step reports "close", this dialog passes "close" on
 * through its Returning callback and dismisses itself, so the whole chain closes together.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

public class AssetFurtherDialogFragment extends DialogFragment {

    /**
     * Used as the log tag and also as the node tag sent to the help dialog.
     */
    private final String TAG = "AssetFurtherDF";
    /**
     * Shared by the slogan's length filter and its counter text, so the counter's limit always
     * matches the cap.
     */
    private final int SLOGAN_MAX_LENGTH = 120;
    SharedPreferences pref;
    Context mContext;
    Resources res;

    LinearLayoutCompat llAssetFurtherChangeMainPhoto ;
    LinearLayoutCompat llAssetFurtherDeleteMainPhoto ;
    ImageView sivAssetFurtherMainPhoto ;

    EditTextView etvAssetFurtherSlogan;
    EditTextView etvAssetFurtherDescription;

    Button btAssetFurtherSubmit, btAssetFurtherBack;

    boolean presentFileServiceIsAvailable ;
    boolean userCanBypassUnavailablePresentFileService ;
    String asset_photo ;
    private Bitmap bitmap;
    /**
     * "-1" means no photo is chosen; it is reset to "-1" by deleteAssetMainPhoto and sent as is on
     * submit.
     */
    String bitmapPathString = "-1";
    boolean current_user_is_verified = false;

    String from;
    boolean registeringIsFree =false;
    boolean isPortfolio =false;
    String stickerCategoriesStr;
    String stickersStr;
    String mainFileUriString;
    int mainFileCost;
    String assetTypeCode;
    int price;
    String introduction;
    /**
     * Both hold "-1" whenever their field is empty, so the next step receives "-1" rather than an
     * empty string.
     */
    String slogan = "-1";
    String description = "-1";

    Returning returning;
    FloatingActionButton fabAssetFurtherHelp;


    /**
     * Gives the dialog the full-screen style instead of the default dialog theme.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * With this constructor returning stays null, which is why every call on it is guarded by a
     * null check.
     */
    public AssetFurtherDialogFragment() {
    }

    public AssetFurtherDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs. Missing string keys give null, missing ints 0
        // and missing booleans false; all are forwarded unchanged on submit.
        from = getArguments().getString("from");
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        isPortfolio = getArguments().getBoolean("is_portfolio");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        mainFileUriString = getArguments().getString("main_file_uri_string");
        mainFileCost = getArguments().getInt("main_file_cost");
        assetTypeCode = getArguments().getString("asset_type_code");
        price = getArguments().getInt("price");
        introduction = getArguments().getString("introduction");
        Log.d(TAG, "onCreate :  from : "+from);
        Log.d(TAG, "onCreate :  registeringIsFree : "+registeringIsFree);
        Log.d(TAG, "onCreate :  isPortfolio : "+isPortfolio);
        Log.d(TAG, "onCreate :  selectedFileUriString : "+mainFileUriString);
        Log.d(TAG, "onCreate :  selectedFileCost : "+mainFileCost);
        Log.d(TAG, "onCreate :  selectedAssetTypeCode : "+assetTypeCode);
        Log.d(TAG, "onCreate :  price : "+price);
        Log.d(TAG, "onCreate :  introduction : "+introduction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_asset_further, container, false);

        mContext = getContext();
        res = getResources();

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The flag is stored as the string "yes" or "no". An absent key counts as "no", so the
        // present-file service is treated as unavailable.
        presentFileServiceIsAvailable = pref.getString("asset_present_file_service_is_available","no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service",false);

        current_user_is_verified = pref.getBoolean("verified",false);

        // Back and outside touches are ignored, so the Back button and the child callbacks are the
        // only ways this dialog closes.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabAssetFurtherHelp = v.findViewById(R.id.fab_asset_further_help);

        sivAssetFurtherMainPhoto = v.findViewById(R.id.siv_asset_further_main_photo);
        llAssetFurtherChangeMainPhoto = v.findViewById(R.id.ll_asset_further_change_main_photo);
        llAssetFurtherDeleteMainPhoto = v.findViewById(R.id.ll_asset_further_delete_main_photo);

        etvAssetFurtherSlogan = v.findViewById(R.id.etv_asset_further_slogan);
        etvAssetFurtherDescription = v.findViewById(R.id.etv_asset_further_description);

        btAssetFurtherSubmit = v.findViewById(R.id.bt_asset_further_submit);
        btAssetFurtherBack = v.findViewById(R.id.bt_asset_further_back);

        fabAssetFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF(TAG);
            }
        });

        // The slogan field is shown only for the CampaignShow flow. Everywhere else it is hidden
        // and forced to "-1", so submit never sends a stale slogan.
        if(Objects.equals(from, "CampaignShow") ){
            etvAssetFurtherSlogan.setVisibility(View.VISIBLE);
        } else {
            etvAssetFurtherSlogan.setVisibility(View.GONE);
            slogan = "-1";
        }

        // The dialog opens in the state with a photo, showing the delete control and a remote
        // image, even though bitmapPathString is still "-1".
        llAssetFurtherChangeMainPhoto.setVisibility(View.GONE);
        llAssetFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);
        // This builder is reused below as a 5% size thumbnail request for the same image, which
        // shows until the full 150x150 center-cropped image loads.
        RequestBuilder<Drawable> glideRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f); // thumbnail at 5% of the full size
        Glide.with(mContext)
                .load("https://media.example/photos/FX/assets.png")
                .thumbnail(glideRequest.load("https://media.example/photos/FX/assets.png")) // low resolution
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivAssetFurtherMainPhoto);

        // Clearing the text also fires afterTextChanged, which resets description to "-1".
        etvAssetFurtherDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvAssetFurtherDescription.getEtvEtContent().getText().clear();
                etvAssetFurtherDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvAssetFurtherDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit rewrites description from the whole field. Typing "a" and then
                // deleting it leaves "-1".
                if(!etvAssetFurtherDescription.getEtvEtContent().getText().toString().equals("")){
                    description = etvAssetFurtherDescription.getEtvEtContent().getText().toString();
                } else {
                    description = "-1";
                }
            }
        });

        // LengthFilter stops input beyond 120 characters, so the counter below never goes past
        // "120/120".
        etvAssetFurtherSlogan.getEtvEtContent().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(SLOGAN_MAX_LENGTH)
        });
        etvAssetFurtherSlogan.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvAssetFurtherSlogan.getEtvEtContent().getText().clear();
                etvAssetFurtherSlogan.getEtvTvSubtitle().setText("");
            }
        });
        etvAssetFurtherSlogan.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit clears any alert text and restores the plain black border on the
                // slogan box.
                etvAssetFurtherSlogan.getEtvTvAlert().setText("");
                etvAssetFurtherSlogan.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                if(!etvAssetFurtherSlogan.getEtvEtContent().getText().toString().equals("")){
                    slogan = etvAssetFurtherSlogan.getEtvEtContent().getText().toString();
                } else {
                    slogan = "-1";
                }

                // Shows the live character count, for example "45/120" after 45 characters.
                etvAssetFurtherSlogan.getEtvTvSubtitle().setText(editable.length() + "/" + SLOGAN_MAX_LENGTH);
            }
        });

        llAssetFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAssetMainPhoto();
            }
        });

        // Removing the photo requires a verified user; otherwise a bottom sheet offers
        // verification instead.
        llAssetFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(current_user_is_verified){
                    deleteAssetMainPhoto();
                } else {
                    showVerificationWarningBS();
                }
            }
        });

        btAssetFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : "+presentFileServiceIsAvailable);
                Log.d(TAG, "on submit :  from : "+from);
                Log.d(TAG, "on submit :  registeringIsFree : "+registeringIsFree);
                Log.d(TAG, "on submit :  isPortfolio : "+isPortfolio);
                Log.d(TAG, "on submit :  selectedFileUriString : "+mainFileUriString);
                Log.d(TAG, "on submit :  selectedFileCost : "+mainFileCost);
                Log.d(TAG, "on submit :  selectedAssetTypeCode : "+assetTypeCode);
                Log.d(TAG, "on submit :  price : "+price);
                Log.d(TAG, "on submit :  introduction : "+introduction);
                Log.d(TAG, "on submit :  bitmapPathString : "+bitmapPathString);
                Log.d(TAG, "on submit :  slogan : "+slogan);
                Log.d(TAG, "on submit :  description : "+description);

                // Every incoming argument is copied under its original key, so the next step reads
                // the same keys this dialog read in onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("from",from);
                bundle.putBoolean("registering_is_free",registeringIsFree);
                bundle.putBoolean("is_portfolio",isPortfolio);
                bundle.putString("sticker_categories_str",stickerCategoriesStr);
                bundle.putString("stickers_str",stickersStr);
                bundle.putString("main_file_uri_string",mainFileUriString);
                bundle.putInt("main_file_cost",mainFileCost);
                bundle.putString("asset_type_code",assetTypeCode);
                bundle.putInt("price",price);
                bundle.putString("introduction",introduction);

                bundle.putString("bitmap_path_string",bitmapPathString);
                bundle.putString("slogan",slogan);
                bundle.putString("description",description);

                // The present step opens only for a verified user when the service is available or
                // the user may bypass it. For example, service unavailable with bypass true and
                // verified true opens the present step; any unverified user goes to the sticker
                // step.
                if(
                        (presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) &&
                        current_user_is_verified
                )
                {
                    // Returns if a present dialog is already showing, so repeated taps do not
                    // stack duplicates.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("AssetPresentDF") != null){
                        return;
                    }

                    // A "close" from the child is passed up to this dialog's caller, and then this
                    // dialog dismisses too.
                    AssetPresentDialogFragment assetPresentDialogFragment = new AssetPresentDialogFragment((value)->{
                       if(value.equals("close")){
                           if(returning != null) returning.return_value("close");
                           dismiss();
                       }
                    });
                    assetPresentDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetPresentDF");
                    // Arguments are attached right after show, before the fragment manager runs
                    // the new fragment's onCreate.
                    assetPresentDialogFragment.setArguments(bundle);
                } else {
                    // The sticker dialog is also opened only once. Because the present step is
                    // skipped here, its file fields are filled as "-1" and cost 0.
                    if(requireActivity().getSupportFragmentManager().findFragmentByTag("AssetStickerDF") == null){
                        AssetStickerDialogFragment assetStickerDialogFragment = new AssetStickerDialogFragment((value)->{
                            if(value.equals("close")){
                                if(returning != null) returning.return_value("close");
                                dismiss();
                            }
                        });
                        assetStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetStickerDF");
                        bundle.putString("present_file_uri_string", "-1");
                        bundle.putInt("present_file_cost", 0);
                        assetStickerDialogFragment.setArguments(bundle);
                    }
                }
            }
        });

        btAssetFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * "verification" opens VerificationDialogFragment with usage "melli". A "verified" result sets
     * current_user_is_verified, so the next delete tap removes the photo without this sheet. The
     * "ok" choice does nothing.
     */
    private void showVerificationWarningBS(){
        String header = getResources().getString(R.string.further_photo_verification_header);
        String message = getResources().getString(R.string.further_photo_verification_message_1) + "\n"
                + getResources().getString(R.string.further_photo_verification_message_2);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                header,
                message,
                getResources().getString(R.string.verification),
                getResources().getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle bundle = new Bundle();
                        VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment((value)->{
                            if(value.equals("verified")){
                                current_user_is_verified = true;
                            }
                        });
                        verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        bundle.putString("usage","melli");
                        verificationDialogFragment.setArguments(bundle);
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    /**
     * Opens the FishBun picker for exactly one image, with the camera allowed and GIFs excluded.
     * The chosen image comes back through onActivityResult with FishBun's request code.
     */
    public void changeAssetMainPhoto() {
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor
                        (
                                res.getColor(R.color.app_first_color),
                                res.getColor(R.color.app_first_color),
                                false
                        )
                .setActionBarTitleColor(res.getColor(R.color.white))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("انتخاب کنید")
                .setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * Uses only the first returned URI. Its display name and MIME type are checked together before
     * the image is decoded, compressed and shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FishBun album result
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null)
        {
            ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : "+paths);
            Log.d(TAG, "onActivityResult path : "+paths.get(0));

            // The string form of the URI becomes the photo path forwarded on submit.
            bitmapPathString = String.valueOf(paths.get(0));

            Uri selectedImageUri = Uri.parse(bitmapPathString);
            String selectedImageName = MyFileUtils.getFileName(mContext,selectedImageUri);
            // The extension keeps its dot and comes from the last dot. "a.b.png" gives ".png", and
            // a null name or a name without a dot gives "".
            String selectedImageExtension = (selectedImageName == null || selectedImageName.lastIndexOf(".") < 0)
                    ? "" : selectedImageName.substring(selectedImageName.lastIndexOf("."));
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext,selectedImageUri);

            // Matching is case sensitive, so ".PNG" fails. A ".jpeg" name passes on its extension
            // alone, whatever its MIME type; .jpg, .png and .bmp also need the matching MIME type.
            boolean imageTypeCondition =
                            (Objects.equals(selectedImageMimeType,"image/jpeg") &&
                            Objects.equals(selectedImageExtension,".jpg")) ||
                            Objects.equals(selectedImageExtension,".jpeg") ||
                            (Objects.equals(selectedImageMimeType,"image/png") &&
                            Objects.equals(selectedImageExtension,".png")) ||
                    (Objects.equals(selectedImageMimeType,"image/bmp") &&
                    Objects.equals(selectedImageExtension,".bmp"));

            Log.d(TAG, " bitmapPathString : "+bitmapPathString);
            Log.d(TAG, " selectedImageUri : "+selectedImageUri);
            Log.d(TAG, " selectedImageName : "+selectedImageName);
            Log.d(TAG, " selectedImageExtension : "+selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : "+selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : "+imageTypeCondition);

            // A rejected type shows only a warning sheet and leaves the current image on screen.
            if(!imageTypeCondition){

                MyCustomBottomSheet.showOk(
                        mContext,
                        res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

            } else {

                // An IOException or an undecodable stream leaves bitmap null, and
                // deleteAssetMainPhoto then resets the photo state to "-1".
                InputStream in = null;
                try {
                    in = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap == null) {
                    deleteAssetMainPhoto();
                    return;
                }

                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : "
                        + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : "
                        + (bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density) + " px");

                // The decoded bitmap is replaced by the result of MyImageUtils.compressBitmap
                // before it is displayed.
                bitmap = MyImageUtils.compressBitmap(bitmap,300,100);
                sivAssetFurtherMainPhoto.setImageBitmap(bitmap);

                // Once an image is shown, only the delete control stays visible.
                llAssetFurtherChangeMainPhoto.setVisibility(View.GONE);
                llAssetFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

                Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : "
                        + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : "
                        + (bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density) + " px");
            }
        }
    }

    /**
     * Returns the photo to the empty state: "-1" paths, the camera placeholder icon, and the
     * change control in place of delete.
     */
    public void deleteAssetMainPhoto(){
        bitmap = null;
        sivAssetFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        asset_photo = "-1";
        bitmapPathString = "-1";
        llAssetFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llAssetFurtherDeleteMainPhoto.setVisibility(View.GONE);
    }

    /**
     * The window animation is set here because the dialog window exists by this point in the
     * lifecycle.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Add animation
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help blog dialog for the given node tag and tells it the caller is AssetFurtherDF.
     * Any value it returns is ignored.
     */
    private void openNodeBlogDF(String node_tag){
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment((value)->{});
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag",node_tag);
        bundle.putString("from","AssetFurtherDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
