/*
 * A full-screen dialog step in a freelance ad flow that collects an optional main photo and a
 * description, then hands everything on to the next dialog. onCreate copies the incoming arguments
 * into fields, and onCreateView reads the login preferences and wires the views. A photo is picked
 * through a FishBun album whose result arrives in onActivityResult, and deleting a photo first
 * requires the user to be verified. Submit bundles the original arguments with bitmapPathString
 * and description, each "-1" when empty. It then opens either the present-file dialog or the
 * sticker dialog, and closes this one when that child reports "close".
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
import android.text.Editable;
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

public class FreelanceAdFurtherDialogFragment extends DialogFragment {

    /**
     * Used as the log tag, and also passed to the help dialog as its node tag.
     */
    private final String TAG = "FreelanceAdFurtherDF";


    /**
     * Caller's callback that receives "close" when a later step closes the chain; it stays null
     * with the no-argument constructor, so every use is null-checked.
     */
    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;

    FloatingActionButton fabFreelanceAdFurtherHelp;
    ImageView sivFreelanceAdFurtherMainPhoto;
    LinearLayoutCompat llFreelanceAdFurtherChangeMainPhoto,llFreelanceAdFurtherDeleteMainPhoto;
    EditTextView etvFreelanceAdFurtherDescription;
    Button btFreelanceAdFurtherSubmit,btFreelanceAdFurtherBack;

    /**
     * Holds the decoded, compressed picked image for display only; submit never forwards it.
     */
    private Bitmap bitmap = null;
    /**
     * URI string of the picked image, or "-1" when none is chosen; this is what submit forwards.
     */
    String bitmapPathString = "-1";

    /**
     * Except freelance_ad_photo, these come from the arguments and go to the next step unchanged;
     * freelance_ad_photo is only ever set to "-1" on delete.
     */
    String introduction,freelanceId,freelance_ad_photo,stickerCategoriesStr,stickersStr;

    boolean current_user_is_verified = false;
    /**
     * Loaded from preferences in onCreateView; together with the verified flag they choose which
     * dialog submit opens.
     */
    boolean presentFileServiceIsAvailable,userCanBypassUnavailablePresentFileService;
    boolean registeringIsFree = false;

    /**
     * Kept in step with the text field by the TextWatcher; "-1" whenever the field is empty.
     */
    String description = "-1";


    /**
     * Used when the framework recreates the fragment; returning then stays null and no "close" is
     * passed back.
     */
    public FreelanceAdFurtherDialogFragment() {
    }

    public FreelanceAdFurtherDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so a caller has to call setArguments before
        // onCreate runs.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        introduction = getArguments().getString("introduction");
        freelanceId = getArguments().getString("freelance_id");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_further, container, false);
        mContext = getContext();
        res = getResources();
        // All three flags below come from this "loginSharePref" file, read each time the view is
        // created.
        pref = requireActivity().getSharedPreferences("loginSharePref",Context.MODE_PRIVATE);

        // Stored as the string "yes"/"no"; a missing key reads as "no", so the service counts as
        // unavailable.
        presentFileServiceIsAvailable = pref.getString("freelance_ad_present_file_service_is_available","no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service",false);
        current_user_is_verified = pref.getBoolean("verified",false);
        // Back presses and outside touches are ignored; only the Back button or a child's "close"
        // dismisses this dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabFreelanceAdFurtherHelp = view.findViewById(R.id.fab_freelance_ad_further_help);
        sivFreelanceAdFurtherMainPhoto = view.findViewById(R.id.siv_freelance_ad_further_main_photo);
        llFreelanceAdFurtherChangeMainPhoto = view.findViewById(R.id.ll_freelance_ad_further_change_main_photo);
        llFreelanceAdFurtherDeleteMainPhoto = view.findViewById(R.id.ll_freelance_ad_further_delete_main_photo);
        etvFreelanceAdFurtherDescription = view.findViewById(R.id.etv_freelance_ad_further_description);
        btFreelanceAdFurtherSubmit = view.findViewById(R.id.bt_freelance_ad_further_submit);
        btFreelanceAdFurtherBack = view.findViewById(R.id.bt_freelance_ad_further_back);


        fabFreelanceAdFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF(TAG);
            }
        });

        // Starts in the has-photo state with Delete shown and a default remote image, even though
        // bitmapPathString is still "-1".
        llFreelanceAdFurtherChangeMainPhoto.setVisibility(View.GONE);
        llFreelanceAdFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);
        // A 5% size copy of the same image loads first as a quick placeholder; the full request
        // below is cropped to 150x150 and cached on disk.
        RequestBuilder<Drawable> thumbnail = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
        Glide.with(mContext)
                .load("https://app.example/photos/FX/freelanceAds.png")
                .thumbnail(thumbnail.load("https://app.example/photos/FX/freelanceAds.png"))
                .override(150,150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivFreelanceAdFurtherMainPhoto);



        // Clearing the text fires afterTextChanged, which resets description to "-1"; the subtitle
        // is cleared too.
        etvFreelanceAdFurtherDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvFreelanceAdFurtherDescription.getEtvEtContent().getText().clear();
                etvFreelanceAdFurtherDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvFreelanceAdFurtherDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "-1" marks an empty description
                if (!etvFreelanceAdFurtherDescription.getEtvEtContent().getText().toString().equals("")) {
                    // Stored as typed, without trimming, so whitespace-only text is kept as a real
                    // description.
                    description = etvFreelanceAdFurtherDescription.getEtvEtContent().getText().toString();
                } else {
                    description = "-1";
                }
            }
        });

        llFreelanceAdFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFreelanceAdMainPhoto();
            }
        });

        llFreelanceAdFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users get a warning sheet instead; verifying from there sets the
                // flag, so the next tap deletes directly.
                if (current_user_is_verified) {
                    deleteFreelanceAdMainPhoto();
                } else {
                    showVerificationWarningBS();
                }

            }
        });

        btFreelanceAdFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : " + presentFileServiceIsAvailable);
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);

                // Carries every incoming argument plus the photo path and description to whichever
                // dialog opens next.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free",registeringIsFree);
                bundle.putString("sticker_categories_str",stickerCategoriesStr);
                bundle.putString("stickers_str",stickersStr);
                bundle.putString("introduction",introduction);
                bundle.putString("freelance_id",freelanceId);
                bundle.putString("bitmap_path_string",bitmapPathString);
                bundle.putString("description",description);



                // Present-file step only for verified users when the service is available or may be bypassed
                if ((presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) && current_user_is_verified) {
                    // Guards against repeated taps opening a second present dialog while one is
                    // showing.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("FreelanceAdPresentDF") != null){
                        return;
                    }

                    // When the present step reports "close", passes "close" up to this dialog's
                    // own caller and dismisses, so the whole chain closes.
                    FreelanceAdPresentDialogFragment freelanceAdPresentDialogFragment = new FreelanceAdPresentDialogFragment(result -> {
                        if (result.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });
                    freelanceAdPresentDialogFragment.show(requireActivity().getSupportFragmentManager(),"FreelanceAdPresentDF");
                    // Setting arguments after show still works, because show commits its
                    // transaction asynchronously and the arguments are in place before the child's
                    // onCreate.
                    freelanceAdPresentDialogFragment.setArguments(bundle);

                } else {
                    // Same duplicate guard, but a repeated tap simply falls through with no early
                    // return.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("FreelanceAdStickerDF") == null) {
                        FreelanceAdStickerDialogFragment stickerFragment = new FreelanceAdStickerDialogFragment(result -> {
                            if (result.equals("close")) {
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }
                        });
                        stickerFragment.show(requireActivity().getSupportFragmentManager(),"FreelanceAdStickerDF");
                        // No present file was chosen on this path, so the URI is "-1" and the cost
                        // 0.
                        bundle.putString("present_file_uri_string","-1");
                        bundle.putInt("present_file_cost",0);
                        stickerFragment.setArguments(bundle);
                    }
                }

            }
        });

        btFreelanceAdFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Shows a yes/no bottom sheet with a two-line message. The first button opens the verification
     * dialog with usage "melli", and the second button does nothing.
     */
    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.further_photo_verification_header);
        String message_1 = getResources().getString(R.string.further_photo_verification_message_1);
        String message_2 = getResources().getString(R.string.further_photo_verification_message_2);
        String message = message_1 + "\n" + message_2;
        String firstCustomButtonText = getResources().getString(R.string.verification);
        String secondCustomButtonText = getResources().getString(R.string.ok);

        Callable<Void> verificationCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Bundle bundle = new Bundle();
                VerificationDialogFragment dialogFragment = new VerificationDialogFragment(result -> {
                    if (result.equals("verified")) {
                        // Only this in-memory flag changes; the "verified" preference is not
                        // written here, so reopening the view reads the old value.
                        current_user_is_verified = true;
                    }
                });
                // Arguments are set after show, relying on the same asynchronous commit as the
                // submit path.
                dialogFragment.show(requireActivity().getSupportFragmentManager(),"verificationDF");
                bundle.putString("usage","melli");
                dialogFragment.setArguments(bundle);
                return null;
            }
        };

        Callable<Void> cancelCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };

        MyCustomBottomSheet.showYesNoWithHeader(mContext, null,null,header,message,
                firstCustomButtonText,
                secondCustomButtonText,
                verificationCallback,
                cancelCallback);
    }



    /**
     * Opens a FishBun album that takes exactly one image, allows the camera and excludes GIFs; it
     * closes itself once one image is picked, and the result comes back through onActivityResult.
     */
    public void changeFreelanceAdMainPhoto() {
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FishBun album request
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // With a maximum count of one, only the first URI is used; get(0) assumes FishBun
                // returned a non-empty list.
                ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
                Log.d(TAG, "onActivityResult paths : " + path);
                Log.d(TAG, "onActivityResult path : " + path.get(0));

                String pickedPathString = String.valueOf(path.get(0));
                Uri selectedImageUri = Uri.parse(pickedPathString);
                String selectedImageName = MyFileUtils.getFileName(mContext,selectedImageUri);
                // lastIndexOf keeps only the final extension with its dot, so "a.b.png" gives
                // ".png"; a name with no dot gives "", which fails every check below.
                int dotIndex = selectedImageName.lastIndexOf(".");
                String selectedImageExtension = dotIndex >= 0 ? selectedImageName.substring(dotIndex) : "";
                String selectedImageMimeType = MyFileUtils.getMimeType(mContext,selectedImageUri);
                // Accepted pairs are image/jpeg with ".jpg" or ".jpeg", image/png with ".png" and
                // image/bmp with ".bmp". The match is case-sensitive, so "photo.JPG" is rejected.
                boolean imageTypeCondition =
                        (Objects.equals(selectedImageMimeType,"image/jpeg") && (Objects.equals(selectedImageExtension,".jpg") ||
                                Objects.equals(selectedImageExtension,".jpeg"))) ||
                                (Objects.equals(selectedImageMimeType,"image/png") && Objects.equals(selectedImageExtension,".png")) ||
                                (Objects.equals(selectedImageMimeType,"image/bmp") && Objects.equals(selectedImageExtension,".bmp"));

                Log.d(TAG, " pickedPathString : " + pickedPathString);
                Log.d(TAG, " selectedImageUri : " + selectedImageUri);
                Log.d(TAG, " selectedImageName : " + selectedImageName);
                Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
                Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
                Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);

                if (imageTypeCondition) {
                    Bitmap decodedBitmap = null;
                    try {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, which
                        // is handled just below.
                        InputStream stream = requireActivity().getContentResolver()
                                .openInputStream(Uri.parse(pickedPathString));

                        decodedBitmap = BitmapFactory.decodeStream(stream);
                        stream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A failed decode leaves the previous bitmap, path and button state untouched
                    // and shows no message.
                    if (decodedBitmap == null) {
                        return;
                    }
                    // Path and bitmap are set together, so bitmapPathString names the original
                    // picked file, not the compressed copy.
                    bitmap = decodedBitmap;
                    bitmapPathString = pickedPathString;

                    // Screen density is used only for the size logs below.
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    Log.i(TAG,"screen density : " + scale + " dpi ");
                    Log.i(TAG,"bitmap size before compression : " + bitmap.getAllocationByteCount()/1000 + " kilo byte ");
                    Log.i(TAG,"bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * scale) + " px");
                    Log.i(TAG,"bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getHeight() * scale) + " px");

                    // The compressed result replaces the in-memory bitmap and is what the
                    // ImageView shows.
                    bitmap = MyImageUtils.compressBitmap(bitmap,300,100);
                    sivFreelanceAdFurtherMainPhoto.setImageBitmap(bitmap);

                    // A picked photo hides Change and shows Delete, so a new photo can only be
                    // chosen after deleting this one.
                    llFreelanceAdFurtherChangeMainPhoto.setVisibility(View.GONE);
                    llFreelanceAdFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

                    Log.i(TAG,"bitmap size after compression : " + bitmap.getAllocationByteCount()/1000 + " kilo byte ");
                    Log.i(TAG,"bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * scale) + " px");
                    Log.i(TAG,"bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getHeight() * scale) + " px");



                } else {

                    // On a rejected type, the current photo and path stay as they were; the OK
                    // callback does nothing.
                    MyCustomBottomSheet.showOk(mContext,res.getString(R.string.warning_image_type),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    return null;
                                }
                            });
                }






            }
        }
    }

    /**
     * Resets to the no-photo state: clears bitmap and path to "-1", shows a camera placeholder,
     * and swaps the buttons so Change becomes visible.
     */
    public void deleteFreelanceAdMainPhoto() {
        bitmap = null;
        sivFreelanceAdFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        freelance_ad_photo = "-1";
        bitmapPathString = "-1";

        llFreelanceAdFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llFreelanceAdFurtherDeleteMainPhoto.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window animations are set here, once the dialog and its window exist.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help dialog tagged "NodeBlogDF" with this dialog's tag as node_tag, and ignores
     * whatever it returns. Unlike submit, there is no duplicate guard, so repeated taps can stack
     * several help dialogs.
     */
    private void openNodeBlogDF(String tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(),"NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag",tag);
        bundle.putString("from","FreelanceAdFurtherDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }



}
