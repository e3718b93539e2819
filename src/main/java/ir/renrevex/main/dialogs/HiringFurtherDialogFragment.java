/*
 * Second step of a multi-dialog hiring form: a full-screen dialog that takes the values gathered
 * by the earlier step as fragment arguments, lets the user pick or clear a main photo and type a
 * description, and then hands everything on to either a present-file dialog or a sticker dialog.
 * Flags read from the "loginSharePref" preferences when the view is built decide which of those
 * two dialogs opens. The picked photo reaches the submit step only as a URI string in
 * bitmapPathString, and the description only as a string; both use "-1" to mean "nothing set". The
 * photo picker reports back through onActivityResult, which validates, decodes and previews the
 * image. When a later dialog reports "close", this dialog passes "close" up through its own
 * Returning callback and dismisses itself, so the whole chain closes together.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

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
import ir.renrevex.main.views.EditTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Holds the form state between the view callbacks; none of it is saved in the instance state, so
 * the values live only as long as this fragment instance.
 */
public class HiringFurtherDialogFragment extends DialogFragment {

    private final String TAG = "HiringFurtherDF";
    Context mContext;
    Resources res;

    SharedPreferences pref;

    FloatingActionButton fabHiringFurtherHelp;
    ImageView sivHiringFurtherMainPhoto;
    LinearLayoutCompat llHiringFurtherChangeMainPhoto;
    LinearLayoutCompat llHiringFurtherDeleteMainPhoto;
    EditTextView etvHiringFurtherDescription;
    Button btHiringFurtherSubmit;
    Button btHiringFurtherBack;

    /**
     * Compressed copy of the picked image, used only for the on-screen preview; submit never puts
     * the bitmap itself into the bundle.
     */
    private Bitmap bitmap = null;
    /**
     * "-1" means no photo is picked; after a successful pick it holds the content URI string,
     * which submit forwards under "bitmap_path_string".
     */
    String bitmapPathString = "-1";
    String hiring_photo;
    /**
     * Mirrors the description field: the typed text, or "-1" when the field is empty.
     */
    String description;

    /**
     * Filled in onCreateView: the first from the string preference compared with "yes", the other
     * two from boolean preferences that default to false.
     */
    boolean presentFileServiceIsAvailable;
    boolean userCanBypassUnavailablePresentFileService;
    boolean current_user_is_verified = false;
    boolean registeringIsFree = false;
    /**
     * Values received from the previous step in onCreate and passed through unchanged in the
     * submit bundle.
     */
    String stickerCategoriesStr;
    String stickersStr;
    String introduction;
    String freelanceId;
    String jobCityCode;
    String hiringTypeCode;
    String employeeGenderCode;
    String employeeAgeLower;
    String employeeAgeUpper;

    /**
     * May be null when the no-argument constructor was used; every call on it below is guarded by
     * a null check.
     */
    Returning returning;

    /**
     * Both constructors start description at "-1", so submitting without typing anything sends
     * "-1".
     */
    public HiringFurtherDialogFragment() {
        this.description = "-1";
    }

    public HiringFurtherDialogFragment(Returning returning) {
        this.description = "-1";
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

        registeringIsFree = getArguments().getBoolean("registering_is_free");
        introduction = getArguments().getString("introduction");
        freelanceId = getArguments().getString("freelance_id");
        jobCityCode = getArguments().getString("job_city_code");
        hiringTypeCode = getArguments().getString("hiring_type_code");
        employeeGenderCode = getArguments().getString("employee_gender_code");
        employeeAgeLower = getArguments().getString("employee_age_lower");
        employeeAgeUpper = getArguments().getString("employee_age_upper");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "onCreate :  registeringIsFree : "+registeringIsFree);
        Log.d(TAG, "onCreate :  introduction : "+introduction);
        Log.d(TAG, "onCreate :  freelanceId : "+freelanceId);
        Log.d(TAG, "onCreate :  jobCityCode : "+jobCityCode);
        Log.d(TAG, "onCreate :  hiringTypeCode : "+hiringTypeCode);
        Log.d(TAG, "onCreate :  employeeGenderCode : "+employeeGenderCode);
        Log.d(TAG, "onCreate :  employeeAgeLower : "+employeeAgeLower);
        Log.d(TAG, "onCreate :  employeeAgeUpper : "+employeeAgeUpper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_hiring_further, container, false);

        mContext = getContext();
        res = getResources();

        // Read on every view creation, so a preference change shows up the next time the view is
        // built, not while it is open.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Only the exact string "yes" counts as available; a missing key gives "no" and so false.
        presentFileServiceIsAvailable = pref.getString("hiring_present_file_service_is_available", "no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service", false);
        current_user_is_verified = pref.getBoolean("verified", false);

        // Back press and outside touches cannot close the dialog; only the back button, or a
        // "close" coming back from a later dialog, dismisses it.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // ALL CANCELED BY BTNS

        fabHiringFurtherHelp = view.findViewById(R.id.fab_hiring_further_help);
        sivHiringFurtherMainPhoto = view.findViewById(R.id.siv_hiring_further_main_photo);
        llHiringFurtherChangeMainPhoto = view.findViewById(R.id.ll_hiring_further_change_main_photo);
        llHiringFurtherDeleteMainPhoto = view.findViewById(R.id.ll_hiring_further_delete_main_photo);
        etvHiringFurtherDescription = view.findViewById(R.id.etv_hiring_further_description);
        btHiringFurtherSubmit = view.findViewById(R.id.bt_hiring_further_submit);
        btHiringFurtherBack = view.findViewById(R.id.bt_hiring_further_back);


        // The help button opens the help dialog keyed to this screen's tag.
        fabHiringFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("HiringFurtherDF");
            }
        });

        // Starts with a default picture and the delete control showing, so the change control
        // appears only after the user deletes that picture.
        llHiringFurtherChangeMainPhoto.setVisibility(View.GONE);
        llHiringFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);
        // Cheap request at 5% of the full size, used as a thumbnail while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        // Loads the default picture, cropped to 150 by 150, and caches both the source and the
        // transformed result on disk.
        Glide.with(mContext)
                .load("https://app.example/photos/FX/hirings.png")
                .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/hirings.png"))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivHiringFurtherMainPhoto);

        // region HiringFurtherDescription EditText ------------------------------------------------------------------------------------------------------

        etvHiringFurtherDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which resets description to "-1"; the
                // subtitle is cleared separately here.
                etvHiringFurtherDescription.getEtvEtContent().getText().clear();
                etvHiringFurtherDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvHiringFurtherDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text is kept as typed, e.g. "abc" is stored as "abc" and a lone
                // space as " "; only an empty field gives "-1".
                if (!etvHiringFurtherDescription.getEtvEtContent().getText().toString().equals("")){
                    description = etvHiringFurtherDescription.getEtvEtContent().getText().toString();
                }else {
                    description = "-1";
                }
            }
        });


        // endregion ------------------------------------------------------------------------------------------------------

        // region Main Photo & Buttons ------------------------------------------------------------------------------------------------------

        llHiringFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeHiringMainPhoto();
            }
        });
        llHiringFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the photo is open only to verified users; others get the verification
                // prompt, which can set the flag for the next tap.
                if (current_user_is_verified) {
                    deleteHiringMainPhoto();
                }else{
                    showVerificationWarningBS();
                }
            }
        });

        btHiringFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : "+presentFileServiceIsAvailable);
                Log.d(TAG, "on submit :  registeringIsFree : "+registeringIsFree);
                Log.d(TAG, "on submit :  introduction : "+introduction);
                Log.d(TAG, "on submit :  freelanceId : "+freelanceId);
                Log.d(TAG, "on submit :  jobCityCode : "+jobCityCode);
                Log.d(TAG, "on submit :  hiringTypeCode : "+hiringTypeCode);
                Log.d(TAG, "on submit :  employeeGenderCode : "+employeeGenderCode);
                Log.d(TAG, "on submit :  employeeAgeLower : "+employeeAgeLower);
                Log.d(TAG, "on submit :  employeeAgeUpper : "+employeeAgeUpper);
                Log.d(TAG, "on submit :  bitmapPathString : "+bitmapPathString);
                Log.d(TAG, "on submit :  description : "+description);

                // Forwards every received value plus this step's photo path and description, using
                // the same keys the previous step used.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putString("introduction", introduction);
                bundle.putString("freelance_id", freelanceId);
                bundle.putString("job_city_code", jobCityCode);
                bundle.putString("hiring_type_code", hiringTypeCode);
                bundle.putString("employee_gender_code", employeeGenderCode);
                bundle.putString("employee_age_lower", employeeAgeLower);
                bundle.putString("employee_age_upper", employeeAgeUpper);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("description", description);

                // Example: available="yes", bypass=false, verified=true opens the present-file
                // dialog; available="no", bypass=false opens the sticker dialog; an unverified
                // user always goes to the sticker dialog, whatever the service flags.
                if ((presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) && current_user_is_verified){
                    // A dialog already shown under this tag blocks a second one, so a double tap
                    // on submit opens only one.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("HiringPresentDF") != null){
                        return;
                    }

                    HiringPresentDialogFragment hiringPresentDialogFragment = new HiringPresentDialogFragment(new Returning() {
                        @Override
                        public void return_value(String valueStr) {
                            // Only "close" is acted on, and other values are ignored; passing it
                            // upward before dismissing lets every earlier step close as well.
                            if (valueStr.equals("close")){
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }
                        }
                    });
                    hiringPresentDialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringPresentDF");
                    hiringPresentDialogFragment.setArguments(bundle);
                }else{
                    // Same duplicate guard as the other branch, using the sticker dialog's tag.
                    Fragment dialogFragment = requireActivity().getSupportFragmentManager().findFragmentByTag("HiringStickerDF");
                    if (dialogFragment == null) {
                        HiringStickerDialogFragment hiringStickerDialogFragment = new HiringStickerDialogFragment(new Returning() {
                            @Override
                            public void return_value(String valueStr) {
                                if (valueStr.equals("close")){
                                    if (returning != null) returning.return_value("close");
                                    dismiss();
                                }
                            }
                        });
                        hiringStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringStickerDF");
                        // Because the present-file step is skipped on this path, its outputs are
                        // filled with "-1" and a cost of 0 for the sticker dialog.
                        bundle.putString("present_file_uri_string", "-1");
                        bundle.putInt("present_file_cost", 0);
                        hiringStickerDialogFragment.setArguments(bundle);
                    }
                }

            }
        });

        btHiringFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; returning is not called, so the earlier step stays
                // open.
                dismiss();
            }
        });

        // endregion ------------------------------------------------------------------------------------------------------

        return view;
    }

    /**
     * Shown when an unverified user tries to delete the photo; the message joins two strings on
     * separate lines.
     */
    private void showVerificationWarningBS(){
        String header = getResources().getString(R.string.further_photo_verification_header);
        String which_verification = getResources().getString(R.string.further_photo_verification_message_1);
        String why_verification = getResources().getString(R.string.further_photo_verification_message_2);
        String message = which_verification+"\n"+why_verification;
        String positiveButtonText = getResources().getString(R.string.verification);
        String negativeButtonText = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, positiveButtonText, negativeButtonText
                , new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle bundle = new Bundle();
                        VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(new Returning() {
                            @Override
                            public void return_value(String valueStr) {
                                // A "verified" result sets only this fragment's flag; the
                                // preference value is not written here, so a later onCreateView
                                // reads the stored value again.
                                if (valueStr.equals("verified")){
                                    current_user_is_verified = true;
                                }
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

    public void changeHiringMainPhoto() {
        // Opens an album picker for exactly one image, with the camera allowed and GIFs excluded;
        // the choice comes back through onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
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
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the image picker started in changeHiringMainPhoto()
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // With the picker capped at one image, only the first URI in the list is used.
            ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : "+paths);
            Log.d(TAG, "onActivityResult path : "+paths.get(0));
            // Once the image is accepted and decoded, bitmapPathString holds the picked URI
            // instead of "-1", and submit forwards it under "bitmap_path_string".
            String pickedPathString = String.valueOf(paths.get(0));
            Uri selectedImageUri = Uri.parse(pickedPathString);

            boolean imageTypeCondition = false;
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension is the text from the last dot, e.g. "img.photo.png" gives ".png"; a
            // name without a dot gives "", which matches none of the accepted types.
            int dotIndex = selectedImageName.lastIndexOf(".");
            String selectedImageExtension = dotIndex >= 0 ? selectedImageName.substring(dotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);
            // ".jpg", ".jpeg", ".png" and ".bmp" pass only when the MIME type matches as well.
            if ((Objects.equals(selectedImageMimeType, "image/jpeg") && (Objects.equals(selectedImageExtension, ".jpg") || Objects.equals(selectedImageExtension, ".jpeg")))
                    || (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png"))
                    || (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"))) {

                imageTypeCondition = true;
            }

            Log.d(TAG, " pickedPathString : "+pickedPathString);
            Log.d(TAG, " selectedImageUri : "+selectedImageUri);
            Log.d(TAG, " selectedImageName : "+selectedImageName);
            Log.d(TAG, " selectedImageExtension : "+selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : "+selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : "+imageTypeCondition);

            // On a rejected type only a warning is shown, and bitmapPathString keeps its earlier
            // value.
            if (!imageTypeCondition) {

                // The sheet's OK action does nothing beyond closing.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {
                Bitmap decodedBitmap = null;
                try {
                    // If opening the stream throws an IOException, decodedBitmap stays null and
                    // the return below leaves the earlier photo state untouched.
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(pickedPathString));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A stream that cannot be decoded also ends here, so the field and the path change
                // only together, after a successful decode.
                if (decodedBitmap == null){
                    return;
                }
                bitmap = decodedBitmap;
                bitmapPathString = pickedPathString;

                // Diagnostic logs only; the byte counts are divided by 1000, e.g. 4,000,000 bytes
                // logs as 4000.
                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");


                // Compress Bitmap
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);

                // Set Image on UI
                sivHiringFurtherMainPhoto.setImageBitmap(bitmap);
                // After a pick the change control is hidden again, so replacing the photo means
                // deleting it first.
                llHiringFurtherChangeMainPhoto.setVisibility(View.GONE);
                llHiringFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);
                Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
            }
        }
    }

    public void deleteHiringMainPhoto() {
        // Returns every photo field to "-1", shows the camera placeholder and swaps the controls,
        // so submit then sends "-1" as the photo path.
        bitmap = null;
        sivHiringFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        hiring_photo = "-1";
        bitmapPathString = "-1";
        llHiringFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llHiringFurtherDeleteMainPhoto.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help dialog for the given node tag; its callback ignores the returned value and
     * the source is always sent as "HiringFurtherDF".
     */
    private void openNodeBlogDF(String nodeTag){
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String val) {

            }
        });
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        // The arguments are attached right after show(), under "node_tag" and "from".
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "HiringFurtherDF");
        nodeBlogDF.setArguments(bundle);
    }
}
