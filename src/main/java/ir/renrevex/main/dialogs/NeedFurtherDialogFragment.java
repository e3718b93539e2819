/*
 * A full-screen, non-cancelable dialog step in a need-registration flow. It takes the earlier
 * steps' values as fragment arguments and lets a verified user remove or replace one main photo
 * and type a description. It then forwards everything, plus the photo path and description, to one
 * of two next dialogs. onCreate reads the arguments, onCreateView reads login preferences and
 * wires the listeners, and onActivityResult takes the album picker's result. The photo and
 * description live in shared fields, with "-1" marking "nothing given". A "close" value from the
 * next dialog is passed back through returning and also dismisses this dialog.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
 * Holds the photo and description chosen in this step. The flags read from preferences decide
 * which dialog the submit button opens next.
 */
public class NeedFurtherDialogFragment extends DialogFragment {

    private final String TAG = "NeedFurtherDF";

    Context mContext;
    Resources res;
    SharedPreferences pref;
    Returning returning;

    /**
     * Values from the previous step; submit copies them unchanged into the next dialog's
     * arguments.
     */
    String introduction;
    String assetTypeCode;
    String budget;
    String stickerCategoriesStr;
    String stickersStr;

    /**
     * Decoded and compressed picked image, used only for display; submit forwards
     * bitmapPathString, not the bitmap.
     */
    private Bitmap bitmap = null;
    /**
     * Content URI string of the accepted photo, or "-1" when none is chosen or it was deleted; it
     * is set only after a successful decode.
     */
    String bitmapPathString = "-1";

    FloatingActionButton fabNeedFurtherHelp;
    ImageView sivNeedFurtherMainPhoto;
    LinearLayoutCompat llNeedFurtherChangeMainPhoto, llNeedFurtherDeleteMainPhoto;
    EditTextView etvNeedFurtherDescription;
    Button btNeedFurtherSubmit, btNeedFurtherBack;

    /**
     * Read from preferences in onCreateView; it can also become true while the dialog is open,
     * after the verification dialog reports "verified".
     */
    boolean current_user_is_verified = false;
    String need_photo;
    /**
     * Together with current_user_is_verified, these decide between the present-file dialog and the
     * sticker dialog on submit.
     */
    boolean presentFileServiceIsAvailable;
    boolean userCanBypassUnavailablePresentFileService;
    boolean registeringIsFree = false;
    /**
     * "-1" while the description field is empty, otherwise the field's exact text.
     */
    String description = "-1";


    /**
     * The callback receives "close" when a later dialog finishes the flow. It is stored so this
     * dialog can pass that value on.
     */
    public NeedFurtherDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * The framework uses this constructor when it recreates the fragment, leaving returning null;
     * that is why every use of returning is null-checked.
     */
    public NeedFurtherDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    /**
     * Needs arguments to be set before creation; getArguments() is dereferenced directly. A
     * missing key yields false for the boolean and null for the strings, and those nulls are
     * forwarded as is on submit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        introduction = getArguments().getString("introduction");
        assetTypeCode = getArguments().getString("asset_type_code");
        budget = getArguments().getString("budget");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  budget : " + budget);
    }

    /**
     * Reads the preference flags before wiring the listeners, because the submit and delete
     * handlers read those fields when clicked.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_need_further, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The service flag is stored as the string "yes"/"no"; a missing key defaults to "no",
        // meaning unavailable.
        presentFileServiceIsAvailable = pref.getString("need_present_file_service_is_available", "no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service", false);
        current_user_is_verified = pref.getBoolean("verified", false);

        // Back press and outside touches cannot close the dialog; it closes only through the back
        // button or a "close" from a later dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabNeedFurtherHelp = view.findViewById(R.id.fab_need_further_help);
        sivNeedFurtherMainPhoto = view.findViewById(R.id.siv_need_further_main_photo);
        llNeedFurtherChangeMainPhoto = view.findViewById(R.id.ll_need_further_change_main_photo);
        llNeedFurtherDeleteMainPhoto = view.findViewById(R.id.ll_need_further_delete_main_photo);
        etvNeedFurtherDescription = view.findViewById(R.id.etv_need_further_description);
        btNeedFurtherSubmit = view.findViewById(R.id.bt_need_further_submit);
        btNeedFurtherBack = view.findViewById(R.id.bt_need_further_back);

        fabNeedFurtherHelp.setOnClickListener(v -> openNodeBlogDF("NeedFurtherDF"));


        // Starts with the delete action visible, so the change action appears only after a delete.
        // Deleting requires verification, so an unverified user cannot reach the picker.
        llNeedFurtherChangeMainPhoto.setVisibility(View.GONE);
        llNeedFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);


        // Low-resolution thumbnail at 5% of the target size, shown while the full placeholder
        // image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

        Glide.with(mContext).load("https://media.example/photos/FX/needs.png").
                thumbnail(thumbnailRequest.load("https://media.example/photos/FX/needs.png")).
                override(150, 150).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().
                into(sivNeedFurtherMainPhoto);

        // Clearing the text also fires afterTextChanged, so description returns to "-1".
        etvNeedFurtherDescription.getEtvIvClear().setOnClickListener(v -> {
            etvNeedFurtherDescription.getEtvEtContent().getText().clear();
            etvNeedFurtherDescription.getEtvTvSubtitle().setText("");
        });

        etvNeedFurtherDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully empty field maps to "-1"; whitespace-only text is kept as the
                // description.
                if (!etvNeedFurtherDescription.getEtvEtContent().getText().toString().equals(""))
                    description = etvNeedFurtherDescription.getEtvEtContent().getText().toString();

                else
                    description = "-1";
            }
        });

        llNeedFurtherChangeMainPhoto.setOnClickListener(v -> changeNeedMainPhoto());

        // Unverified users get a bottom sheet offering verification instead of deletion.
        llNeedFurtherDeleteMainPhoto.setOnClickListener(v -> {

            if (current_user_is_verified)
                deleteNeedMainPhoto();

            else
                showVerificationWarningBS();

        });

        // Builds one bundle carrying all earlier values plus this step's photo path and
        // description, then opens the next dialog.
        btNeedFurtherSubmit.setOnClickListener(v -> {

            Log.d(TAG, "on submit :  presentFileServiceIsAvailable : " + presentFileServiceIsAvailable);
            Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
            Log.d(TAG, "on submit :  introduction : " + introduction);
            Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
            Log.d(TAG, "on submit :  budget : " + budget);
            Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
            Log.d(TAG, "on submit :  description : " + description);

            Bundle bundle = new Bundle();
            bundle.putBoolean("registering_is_free", registeringIsFree);
            bundle.putString("sticker_categories_str", stickerCategoriesStr);
            bundle.putString("stickers_str", stickersStr);
            bundle.putString("introduction", introduction);
            bundle.putString("asset_type_code", assetTypeCode);
            bundle.putString("budget", budget);
            bundle.putString("bitmap_path_string", bitmapPathString);
            bundle.putString("description", description);



            // Example: service unavailable, bypass allowed and user verified gives the
            // present-file dialog. The same flags with an unverified user give the sticker dialog,
            // regardless of service state.
            if ((presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) && current_user_is_verified) {

                // Prevents a second copy of the present-file dialog from opening on repeated taps.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NeedPresentDF") != null){
                    return;
                }

                // On "close", the flow's end is passed upward and this dialog is dismissed as
                // well, so the whole chain closes.
                NeedPresentDialogFragment dialogFragment = new NeedPresentDialogFragment(value -> {
                    if (value.equals("close")) {
                        if (returning != null) returning.return_value("close");
                        dismiss();
                    }
                });

                dialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedPresentDF");
                dialogFragment.setArguments(bundle);

            } else {

                FragmentManager fm = requireActivity().getSupportFragmentManager();
                Fragment frag = fm.findFragmentByTag("NeedStickerDF");

                // Same duplicate guard for the sticker dialog, done by tag lookup.
                if (frag == null) {

                    NeedStickerDialogFragment dialogFragment = new NeedStickerDialogFragment(value -> {
                        if (value.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });

                    dialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedStickerDF");

                    // This path skips the present-file step, so its fields get the "-1" path
                    // marker and a zero cost for the sticker dialog to receive.
                    bundle.putString("present_file_uri_string", "-1");
                    bundle.putInt("present_file_cost", 0);
                    dialogFragment.setArguments(bundle);
                }

            }

        });

        btNeedFurtherBack.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * The confirm option opens the verification dialog. If it reports "verified", the flag flips,
     * so the next delete click deletes directly. The other option only closes the sheet.
     */
    private void showVerificationWarningBS() {
        String warningHeader = getResources().getString(R.string.further_photo_verification_header);
        String message = getResources().getString(R.string.further_photo_verification_message_1) + "\n" + getResources().getString(R.string.further_photo_verification_message_2);
        String start = getResources().getString(R.string.verification);
        String confirm = getResources().getString(R.string.ok);

        MyCustomBottomSheet.showYesNoWithHeader(mContext,
                null, null,
                warningHeader,
                message,
                start,
                confirm,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        Bundle bundle = new Bundle();

                        VerificationDialogFragment dialogFragment = new VerificationDialogFragment(value -> {
                            if (value.equals("verified")) {
                                current_user_is_verified = true;
                            }
                        });

                        dialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        // Usage value passed unchanged to the verification dialog.
                        bundle.putString("usage", "melli");
                        dialogFragment.setArguments(bundle);

                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    /**
     * Opens the album picker for exactly one image (min and max both 1), with camera capture
     * allowed and GIFs excluded. It closes as soon as one is picked, and the result comes back
     * through onActivityResult under FishBun's request code.
     */
    public void changeNeedMainPhoto() {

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
                .isStartInAllView(true).setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();

    }

    /**
     * Handles only an OK result from the picker that carries data; any other result leaves the
     * photo state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the FishBun album picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Only the first URI is used, which matches the picker's limit of one image.
            ArrayList<Uri> selectedImagesUriList = data.getParcelableArrayListExtra("intent_path");

            Log.d(TAG, "onActivityResult paths : " + selectedImagesUriList);
            Log.d(TAG, "onActivityResult path : " + selectedImagesUriList.get(0));

            String pickedPathString = String.valueOf(selectedImagesUriList.get(0));

            Uri selectedImageUri = Uri.parse(pickedPathString);
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension keeps its dot and case: "IMG_1.JPG" gives ".JPG", which fails the
            // lowercase comparisons below. A name with no dot gives "" and is rejected too.
            int dotIndex = selectedImageName.lastIndexOf(".");
            String selectedImageExtension = dotIndex >= 0 ? selectedImageName.substring(dotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);

            // JPEG, PNG and BMP need both MIME type and extension to agree.
            boolean imageTypeCondition = ((Objects.equals(selectedImageMimeType, "image/jpeg") && (Objects.equals(selectedImageExtension, ".jpg") || Objects.equals(selectedImageExtension, ".jpeg"))) ||
                    (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png")) ||
                    (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp")));

            Log.d(TAG, " bitmapPathString : " + bitmapPathString);
            Log.d(TAG, " selectedImageUri : " + selectedImageUri);
            Log.d(TAG, " selectedImageName : " + selectedImageName);
            Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);


            // A rejected file only shows a warning; the previous photo, path and button states
            // stay as they were.
            if (!imageTypeCondition) {
                MyCustomBottomSheet.showOk(mContext,
                        res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        });
            } else {
                // If opening or decoding fails, decodedBitmap stays null and the method returns
                // before any field changes, so a bad file never replaces a good one.
                Bitmap decodedBitmap = null;
                try {
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(pickedPathString));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (decodedBitmap == null) {
                    return;
                }
                // The path is recorded only after a successful decode, so bitmapPathString always
                // refers to a readable image.
                bitmap = decodedBitmap;
                bitmapPathString = pickedPathString;

                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");

                // The compressed bitmap replaces the decoded one and is what the image view shows.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);

                sivNeedFurtherMainPhoto.setImageBitmap(bitmap);

                // After a successful pick the delete action is offered again, returning to the
                // initial layout.
                llNeedFurtherChangeMainPhoto.setVisibility(View.GONE);
                llNeedFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);


                Log.i(TAG, "bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");

            }
        }
    }

    /**
     * Resets the photo to the "-1" markers and a camera placeholder, then swaps in the change
     * action so the user can pick a new image.
     */
    public void deleteNeedMainPhoto() {

        bitmap = null;
        sivNeedFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        need_photo = "-1";
        bitmapPathString = "-1";

        llNeedFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llNeedFurtherDeleteMainPhoto.setVisibility(View.GONE);

    }


    /**
     * Runs after the dialog exists, so getDialog() is non-null here when the window animation
     * style is applied.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * The blog dialog's callback ignores every value it returns. The tag names the help topic and
     * "from" names this dialog as the caller.
     */
    private void openNodeBlogDF(String nodeTag) {

        NodeBlogsDialogFragment dialogFragment = new NodeBlogsDialogFragment(value -> {

        });

        dialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "NeedFurtherDF");
        dialogFragment.setArguments(bundle);


    }
}
