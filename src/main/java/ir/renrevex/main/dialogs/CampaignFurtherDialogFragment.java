/*
 * A full-screen, non-cancelable step in a campaign flow that takes campaign settings as fragment
 * arguments, lets the user pick or clear one main photo, and on submit passes every setting plus
 * the photo's URI string to the next dialog. The photo goes through three steps:
 * changeCampaignMainPhoto opens the picker, onActivityResult checks and decodes the pick into
 * bitmap and bitmapPathString, and deleteCampaignMainPhoto resets both. On submit, two flags read
 * from shared preferences in onCreateView choose between the sticker dialog and the present-file
 * dialog. When that next dialog reports "close", this one passes "close" to its own Returning
 * callback and dismisses itself, so the chain closes together.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Expects its arguments Bundle to be set before onCreate runs, because onCreate reads every
 * setting from it with no null check.
 */
public class CampaignFurtherDialogFragment extends DialogFragment {

    private final String TAG = "CampaignFurtherDF" ;
    Context mContext ;
    Resources res ;
    SharedPreferences pref ;

    String user_level ;
    /**
     * Starts as false but onCreate always overwrites it from the arguments; a missing key also
     * yields false.
     */
    boolean registeringIsFree = false;
    String assetTypeCode  ;
    String campaignType  ;
    String stickerCategoriesStr  ;
    String stickersStr  ;
    int bonus_min ;
    int bonus_max ;
    int bonusFee ;
    int bonusFeeVat ;
    int userContributionPayment ;
    int userContributionVat ;
    int userContributionFee ;
    int userContributionFeeVat ;
    int hitsWarranty ;
    boolean downloadIsFree ;
    String introduction ;
    String description ;
    String campaign_photo ;
    /**
     * The only long-valued setting; it is read with getLong and forwarded with putLong, so callers
     * must store it as a long under "target_sale_amount".
     */
    long targetSaleAmount = 0 ;
    /**
     * Derived from a "yes"/"no" string preference in onCreateView; together with the bypass flag
     * it picks which dialog the submit button opens.
     */
    boolean presentFileServiceIsAvailable ;
    boolean userCanBypassUnavailablePresentFileService ;


    FloatingActionButton fabCampaignFurtherHelp ;
    Button btCampaignFurtherSubmit , btCampaignFurtherBack ;
    LinearLayoutCompat llCampaignFurtherChangeMainPhoto , llCampaignFurtherDeleteMainPhoto ;
    ImageView sivCampaignFurtherMainPhoto ;


    /**
     * Holds the decoded and compressed preview of the picked image, used only for display; the
     * submit bundle carries the URI string, not this bitmap.
     */
    private Bitmap bitmap = null;

    /**
     * "-1" marks that no photo has been picked; otherwise it holds the picked image's URI string
     * and is forwarded as "bitmap_path_string".
     */
    String bitmapPathString = "-1" ;


    /**
     * Receives "close" when a downstream dialog finishes; it stays null when the no-argument
     * constructor is used, which is why every call on it is null-checked.
     */
    Returning returning ;

    /**
     * With this constructor no Returning is set, so a "close" from the next dialog still dismisses
     * this one but nothing is reported back to the caller.
     */
    public CampaignFurtherDialogFragment() {
    }

    public CampaignFurtherDialogFragment(Returning returning)
    {
        this.returning = returning ;
    }






    /**
     * Supplies the full-screen dialog style used for this dialog's window.
     */
    @Override
    public int getTheme(){

        Log.i(TAG , "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys fall back to Bundle defaults: null for strings, 0 for ints and longs, false
        // for booleans, so a missing "bonus_min" becomes 0 rather than an error.
        user_level = getArguments().getString("user_level" ) ;
        registeringIsFree = getArguments().getBoolean("registering_is_free" ) ;
        campaignType = getArguments().getString("campaign_type" ) ;
        stickerCategoriesStr = getArguments().getString("sticker_categories_str" ) ;
        stickersStr = getArguments().getString("stickers_str" ) ;
        bonus_min = getArguments().getInt("bonus_min" ) ;
        bonus_max = getArguments().getInt("bonus_max" ) ;
        bonusFee = getArguments().getInt("bonus_fee" ) ;
        bonusFeeVat = getArguments().getInt("bonus_fee_vat" ) ;
        userContributionPayment = getArguments().getInt("user_contribution_payment" ) ;
        userContributionVat = getArguments().getInt("user_contribution_vat" ) ;
        userContributionFee = getArguments().getInt("user_contribution_fee" ) ;
        userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat" ) ;
        hitsWarranty = getArguments().getInt("hits_warranty" ) ;
        downloadIsFree = getArguments().getBoolean("download_is_free" ) ;
        introduction = getArguments().getString("introduction" ) ;
        description = getArguments().getString("description" ) ;
        assetTypeCode = getArguments().getString("asset_type_code" ) ;
        targetSaleAmount = getArguments().getLong("target_sale_amount" ) ;

        Log.d(TAG, "onCreate :  user_level : " + user_level);
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  campaignType : " + campaignType);
        Log.d(TAG, "onCreate :  bonus_min : " + bonus_min);
        Log.d(TAG, "onCreate :  bonus_max : " + bonus_max);
        Log.d(TAG, "onCreate :  bonusFee : " + bonusFee);
        Log.d(TAG, "onCreate :  userContributionPayment : " + userContributionPayment);
        Log.d(TAG, "onCreate :  userContributionVat : " + userContributionVat);
        Log.d(TAG, "onCreate :  userContributionFee : " + userContributionFee);
        Log.d(TAG, "onCreate :  hitsWarranty : " + hitsWarranty);
        Log.d(TAG, "onCreate :  downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  targetSaleAmount : " + targetSaleAmount);



    }










    //-------------------------------------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_campaign_further , container, false);

        mContext = getContext();
        res = getResources();

        // Both flags are read again each time the view is built, so preference changes take effect
        // the next time this dialog's view is created.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Any value other than the exact string "yes", including a missing key that defaults to
        // "no", counts as unavailable.
        presentFileServiceIsAvailable = pref.getString("campaign_present_file_service_is_available" , "no" ).equals("yes") ;
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service" , false) ;




        // Back-press and outside taps cannot close the dialog; it closes only through the Back
        // button or a "close" result from a downstream dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);


        fabCampaignFurtherHelp = view.findViewById(R.id.fab_campaign_further_help) ;

        sivCampaignFurtherMainPhoto = view.findViewById(R.id.siv_campaign_further_main_photo) ;
        llCampaignFurtherChangeMainPhoto = view.findViewById(R.id.ll_campaign_further_change_main_photo) ;
        llCampaignFurtherDeleteMainPhoto = view.findViewById(R.id.ll_campaign_further_delete_main_photo) ;

        btCampaignFurtherSubmit = view.findViewById(R.id.bt_campaign_further_submit) ;
        btCampaignFurtherBack = view.findViewById(R.id.bt_campaign_further_back) ;







        fabCampaignFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help dialog keyed to this screen's tag, with this screen also named as
                // its origin.
                openNodeBlogDF("CampaignFurtherDF");
            }
        });








        // The view starts with a default remote image and the delete control shown;
        // bitmapPathString is still "-1", so submitting without picking sends no photo.
        llCampaignFurtherChangeMainPhoto.setVisibility(View.GONE);
        llCampaignFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

        // A request at 5% of full size, shown as a low-resolution placeholder while the full image
        // loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);


        // Loads the default image scaled to 150 by 150 and center-cropped, with both the original
        // and the transformed data kept in Glide's disk cache.
        Glide
                .with(mContext)
                .load("https://app.example/photos/FX/campaigns.png")
                .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/campaigns.png"))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivCampaignFurtherMainPhoto);


        llCampaignFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeCampaignMainPhoto();

            }
        });


        llCampaignFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCampaignMainPhoto();
            }
        });







        btCampaignFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : " + presentFileServiceIsAvailable);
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




                // Uses the same keys this dialog read in onCreate, plus "bitmap_path_string", so
                // the next dialog can read the settings under identical names.
                Bundle bundle = new Bundle() ;


                bundle.putBoolean( "registering_is_free",registeringIsFree);
                bundle.putString( "campaign_type",campaignType);
                bundle.putString( "sticker_categories_str",stickerCategoriesStr);
                bundle.putString( "stickers_str",stickersStr);
                bundle.putInt("bonus_min",bonus_min);
                bundle.putInt("bonus_max",bonus_max);
                bundle.putInt("bonus_fee",bonusFee);
                bundle.putInt("bonus_fee_vat",bonusFeeVat);
                bundle.putInt("user_contribution_payment",userContributionPayment);
                bundle.putInt("user_contribution_vat",userContributionVat);
                bundle.putInt("user_contribution_fee",userContributionFee);
                bundle.putInt("user_contribution_fee_vat",userContributionFeeVat);
                bundle.putInt("hits_warranty",hitsWarranty);
                bundle.putString( "user_level",user_level);
                bundle.putBoolean( "download_is_free",downloadIsFree);
                bundle.putString( "introduction",introduction);
                bundle.putString( "description",description);
                bundle.putString( "asset_type_code",assetTypeCode);
                bundle.putLong("target_sale_amount",targetSaleAmount);
                bundle.putString( "bitmap_path_string",bitmapPathString);







                // Sticker dialog only when the service is unavailable and the user cannot bypass
                // it; for example, available=false with bypass=true still goes to the present-file
                // dialog, as does available=true.
                if (!presentFileServiceIsAvailable && !userCanBypassUnavailablePresentFileService){


                    CampaignStickerDialogFragment campaignStickerDialogFragment ;

                    // Looking up the tag first means a second tap while the sticker dialog exists
                    // does nothing instead of stacking a duplicate.
                    Fragment nextDialog = requireActivity().getSupportFragmentManager().findFragmentByTag("CampaignStickerDF");

                    if (nextDialog == null){

                        // Only a "close" value is acted on; any other value returned by the
                        // sticker dialog is ignored here.
                        campaignStickerDialogFragment = new CampaignStickerDialogFragment(value -> {

                            // do action from CampaignStickerDialogFragment

                            if (value.equals("close")){
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }

                        });

                        campaignStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignStickerDF");

                        // Because the present-file step is skipped on this path, its outputs are
                        // filled with the "-1" no-file marker and a zero cost.
                        bundle.putString("present_file_uri_string" , "-1");
                        bundle.putInt( "present_file_cost",0);
                        campaignStickerDialogFragment.setArguments(bundle);



                    }



                }else {



                    CampaignPresentDialogFragment campaignPresentDialogFragment ;

                    // Same duplicate guard as the sticker path, written as an early return from
                    // the click handler.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("CampaignPresentDF") != null){
                        return;
                    }


                    // Forwards "close" up the chain and dismisses this dialog, so closing from the
                    // present-file step also ends this step.
                    campaignPresentDialogFragment =
                            new CampaignPresentDialogFragment(value -> {
                                // do action from CampaignPresentDialogFragment
                                if (value.equals("close")) {
                                    if (returning != null) returning.return_value("close");
                                    dismiss();
                                }
                            });



                    campaignPresentDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignPresentDF");
                    campaignPresentDialogFragment.setArguments(bundle);


                }








            }
        });


        btCampaignFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes only this dialog; unlike the downstream "close" paths, it does not notify
                // returning.
                dismiss();

            }
        });


        return view;
    }




   // ---------------------------------------------------------------------------------------------------------------------------------------------

    public void changeCampaignMainPhoto(){

        // Configures the picker for exactly one image, camera allowed and GIFs excluded, closing
        // once the limit is reached; its result is handled in onActivityResult under
        // FISHBUN_REQUEST_CODE.
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(res.getColor(R.color.app_first_color), res.getColor(R.color.app_first_color), false)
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
                .exceptMimeType(Arrays.asList( MimeType.GIF ))
                .startAlbum();

    }






    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with any other request code, a non-OK result or no data fall through with no
        // change to the photo state.
        super.onActivityResult(requestCode, resultCode, data);

        // FishBun album result
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Picked URIs arrive under "intent_path"; only the first is used, since the picker
            // allows one image.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");

            Log.d(TAG, "onActivityResult paths : " + path);
            Log.d(TAG, "onActivityResult path : " + path.get(0));

            boolean imageTypeCondition = false ;

            String pickedPathString = String.valueOf(path.get(0));
            Uri selectedImageUri = Uri.parse(pickedPathString );
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension keeps the dot: "photo.final.jpg" gives ".jpg" and a name with no dot
            // gives "". Case matters, so ".JPG" fails the checks below.
            int dotIndex = selectedImageName.lastIndexOf(".");
            String selectedImageExtension = dotIndex >= 0 ? selectedImageName.substring(dotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);

            // MIME type and extension must agree: image/jpeg with .jpg or .jpeg, image/png with
            // .png, image/bmp with .bmp. For example, image/png named ".jpg" is rejected;
            // Objects.equals lets a null MIME type simply fail.
            if ((Objects.equals(selectedImageMimeType, "image/jpeg") && (Objects.equals(selectedImageExtension, ".jpg") || Objects.equals(selectedImageExtension, ".jpeg"))) || (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png")) || (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"))){
                imageTypeCondition = true ;
            }

            Log.d(TAG , " bitmapPathString : " + bitmapPathString) ;
            Log.d(TAG , " selectedImageUri : " + selectedImageUri) ;
            Log.d(TAG , " selectedImageName : " + selectedImageName) ;
            Log.d(TAG , " selectedImageExtension : " + selectedImageExtension) ;
            Log.d(TAG , " selectedImageMimeType : " + selectedImageMimeType) ;
            Log.d(TAG , " imageTypeCondition : " + imageTypeCondition) ;


            if (!imageTypeCondition){

                // A rejected pick only shows a warning with an OK button whose action does
                // nothing; the previous bitmap and path are kept.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        });


            }else {




                Bitmap decodedBitmap = null;
                // The image is decoded from the content resolver stream; an IOException is printed
                // and leaves decodedBitmap null.
                try {
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(pickedPathString));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If decoding fails, the method returns before touching state, so bitmapPathString
                // never points at an image that could not be decoded.
                if (decodedBitmap == null){
                    return;
                }
                // Both fields are assigned only after a successful decode, keeping the preview and
                // the forwarded URI in step.
                bitmap = decodedBitmap;
                bitmapPathString = pickedPathString;


                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");

                // The compressed copy replaces the preview bitmap only; the URI forwarded on
                // submit still refers to the original picked file.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                sivCampaignFurtherMainPhoto.setImageBitmap(bitmap);
                // After a successful pick only the delete control is visible, the reverse of the
                // state deleteCampaignMainPhoto leaves.
                llCampaignFurtherChangeMainPhoto.setVisibility(View.GONE);
                llCampaignFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

                Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");



            }






        }
    }



    /**
     * Returns to the no-photo state: placeholder icon, "-1" markers and only the change control
     * visible, so a later submit sends "-1" as the photo path.
     */
    public void deleteCampaignMainPhoto(){

        bitmap = null ;

        sivCampaignFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24); // default

        // campaign_photo is written only here and is not included in the submit bundle;
        // bitmapPathString is the value forwarded.
        campaign_photo = "-1";
        bitmapPathString = "-1" ;
        llCampaignFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llCampaignFurtherDeleteMainPhoto.setVisibility(View.GONE);

    }









    /**
     * Applies the dialog's window animation style once the host activity exists and the dialog's
     * window can be reached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }



    //-------------------------------------------------------------------------------------------------------------------------------------------

    private void openNodeBlogDF(String node_tag){

        // The callback is empty, so any value the help dialog returns is ignored.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(values -> {
        });
        nodeBlogsDialogFragment.show( requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        // Arguments are attached right after show, using the same show-then-setArguments order as
        // the submit handler.
        Bundle bundle = new Bundle();
        bundle.putString("node_tag" , node_tag);
        bundle.putString("from" , "CampaignFurtherDF");
        nodeBlogsDialogFragment.setArguments(bundle);

    }


}
