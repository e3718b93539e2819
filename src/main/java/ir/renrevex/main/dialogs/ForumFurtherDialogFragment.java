/*
 * Lets the user pick, preview or remove an optional main photo for a forum, then forwards the
 * forum data it received on to the next dialog in a chain. onCreate copies the incoming arguments
 * into fields, and onCreateView reads flags from the "loginSharePref" preferences and wires the
 * buttons. The photo is picked with FishBun, checked and decoded in onActivityResult, and its URI
 * is kept in bitmapPathString, where "-1" means no photo. On submit, the same arguments plus that
 * path go to ForumPresentDialogFragment or ForumStickerDialogFragment. A "close" result from
 * either dialog is passed up through the Returning callback, and this dialog then dismisses
 * itself.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Full-screen, non-cancelable dialog that forms one step of the forum flow; the caller must supply
 * its arguments before onCreate runs.
 */
public class ForumFurtherDialogFragment extends DialogFragment {
    private final String TAG = "ForumFurtherDF" ;

    Context mContext;
    Returning returning;
    Resources res;
    SharedPreferences pref ;

    FloatingActionButton fabForumFurtherHelp ;
    ImageView sivForumFurtherMainPhoto;
    LinearLayoutCompat llForumFurtherChangeMainPhoto, llForumFurtherDeleteMainPhoto;
    Button btForumFurtherSubmit, btForumFurtherBack ;

    /**
     * Holds the last decoded and compressed photo, used only for the preview; it is nulled again
     * on delete.
     */
    private Bitmap bitmap = null;
    String forum_photo;

    /**
     * The fields from here through description are copied from the arguments in onCreate and
     * passed on unchanged on submit.
     */
    boolean registeringIsFree ;
    String stickerCategoriesStr ;
    String stickersStr ;
    String categoryId ;
    String categoryTitle ;
    String introduction ;
    String description ;

    /**
     * URI string of the chosen photo, or the "-1" sentinel when none is set; this value is what
     * gets submitted as "bitmap_path_string".
     */
    String bitmapPathString = "-1" ;



    /**
     * These three flags are loaded from preferences in onCreateView and together choose which
     * dialog submit opens.
     */
    boolean presentFileServiceIsAvailable  ;
    boolean userCanBypassUnavailablePresentFileService  ;
    boolean current_user_is_verified = false;


    /**
     * Without a Returning, returning stays null, which is why each "close" forward checks it
     * first.
     */
    public ForumFurtherDialogFragment() {
    }

    /**
     * The given Returning receives "close" when a later dialog in the chain finishes, so the
     * caller can close as well.
     */
    public ForumFurtherDialogFragment(Returning returning) {
        this.returning = returning ;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method") ;
        return R.style.MyFullScreenDialog ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, or this throws; missing string keys simply leave
        // their fields null.
        registeringIsFree = getArguments().getBoolean("registering_is_free") ;
        stickerCategoriesStr = getArguments().getString("sticker_categories_str") ;
        stickersStr = getArguments().getString("stickers_str") ;
        categoryId = getArguments().getString("category_id") ;
        categoryTitle = getArguments().getString("category_title") ;
        introduction = getArguments().getString("introduction") ;
        description = getArguments().getString("description") ;



        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree) ;
        Log.d(TAG, "onCreate :  stickerCategoriesStr : " + stickerCategoriesStr) ;
        Log.d(TAG, "onCreate :  stickersStr : " + stickersStr) ;
        Log.d(TAG, "onCreate :  categoryId : " + categoryId) ;
        Log.d(TAG, "onCreate :  categoryTitle : " + categoryTitle) ;
        Log.d(TAG, "onCreate :  introduction : " + introduction) ;
        Log.d(TAG, "onCreate :  description : " + description) ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.dialog_fragment_forum_further, container, false) ;
        mContext = getContext() ;
        res = getResources() ;
        // The flags are read again every time the view is created, so changes made elsewhere show
        // up the next time this dialog opens.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE) ;

        // The service flag is stored as a string: only the exact value "yes" counts as available,
        // and a missing key falls back to "no".
        presentFileServiceIsAvailable =  pref.getString("forum_present_file_service_is_available" , "no").equals("yes") ;
        userCanBypassUnavailablePresentFileService =  pref.getBoolean("can_bypass_unavailable_present_file_service" , false) ;

        current_user_is_verified = pref.getBoolean("verified" , false) ;


        // Back presses and outside touches cannot close the dialog, so only the back button, a
        // forwarded "close" or a dismiss call ends it.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabForumFurtherHelp = rootView.findViewById(R.id.fab_forum_further_help);
        sivForumFurtherMainPhoto = rootView.findViewById(R.id.siv_forum_further_main_photo) ;
        llForumFurtherChangeMainPhoto = rootView.findViewById(R.id.ll_forum_further_change_main_photo) ;
        llForumFurtherDeleteMainPhoto = rootView.findViewById(R.id.ll_forum_further_delete_main_photo) ;
        btForumFurtherSubmit = rootView.findViewById(R.id.bt_forum_further_submit) ;
        btForumFurtherBack = rootView.findViewById(R.id.bt_forum_further_back) ;

        fabForumFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("ForumFurtherDF") ;
            }
        });

        // The dialog opens showing a default image with the delete option visible, so the user has
        // to delete before the change option appears.
        llForumFurtherChangeMainPhoto.setVisibility(View.GONE);
        llForumFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

        // The thumbnail request loads the same image at 5% of its size, so a rough preview shows
        // before the full 150x150 center-cropped image.
        RequestBuilder<Drawable> thumbnailMainPhotoRequest = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        Glide.with(mContext)
                .load("https://media.example/photos/FX/forums.png")
                .thumbnail(thumbnailMainPhotoRequest.load("https://media.example/photos/FX/forums.png"))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivForumFurtherMainPhoto) ;


        /*--------------------------------------------------------------listeners--------------------------------------------------------------*/


        llForumFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeForumMainPhoto();
            }
        });

        llForumFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only verified users may remove the photo; others get the verification prompt,
                // which can set the flag for the rest of this dialog's life.
                if (current_user_is_verified) {

                    deleteForumMainPhoto();
                }
                else {
                    showVerificationWarningBS() ;
                }

            }
        });


        btForumFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : " + presentFileServiceIsAvailable) ;

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree) ;
                Log.d(TAG, "on submit :  categoryId : " + categoryId) ;
                Log.d(TAG, "on submit :  categoryTitle : " + categoryTitle) ;
                Log.d(TAG, "on submit :  introduction : " + introduction) ;
                Log.d(TAG, "on submit :  description : " + description) ;
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString) ;

                // The next dialog receives every incoming argument again plus the photo path, so
                // the data collected so far moves along the chain intact.
                Bundle newArguments = new Bundle() ;
                newArguments.putBoolean("registering_is_free" , registeringIsFree) ;
                newArguments.putString("sticker_categories_str" , stickerCategoriesStr) ;
                newArguments.putString("stickers_str" , stickersStr) ;
                newArguments.putString("category_id" , categoryId) ;
                newArguments.putString("category_title" , categoryTitle) ;
                newArguments.putString("introduction" , introduction) ;
                newArguments.putString("description" , description) ;
                newArguments.putString("bitmap_path_string" , bitmapPathString) ;


                // The present-file step is shown only to verified users, and only when the service
                // is available or the user may bypass its absence; everyone else goes straight to
                // the sticker step.
                if ((presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) && current_user_is_verified) {

                    // Skips the action when a dialog with this tag already exists, so a double tap
                    // does not stack two copies.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("ForumPresentDF") != null){
                        return;
                    }

                    // When the next dialog reports "close", the result is passed up first and then
                    // this dialog closes, so the whole chain unwinds in order.
                    ForumPresentDialogFragment forumPresentDialogFragment = new ForumPresentDialogFragment(new Returning() {
                        @Override
                        public void return_value(String str) {
                            if (str.equals("close")) {
                                if (returning != null) returning.return_value("close") ;
                                dismiss();
                            }
                        }
                    }) ;
                    forumPresentDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumPresentDF");
                    forumPresentDialogFragment.setArguments(newArguments) ;

                } else {


                    // Checked by tag for the same reason as the present dialog, so repeated taps
                    // open only one sticker dialog.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("ForumStickerDF") == null) {

                        ForumStickerDialogFragment forumStickerDialogFragment = new ForumStickerDialogFragment(new Returning() {
                            @Override
                            public void return_value(String str) {
                                if (str.equals("close")) {
                                    if (returning != null) returning.return_value("close");
                                    dismiss();
                                }
                            }
                        });
                        forumStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumStickerDF");
                        // The sticker step expects these keys even though no present file was
                        // chosen, so "-1" and a cost of 0 are filled in for that case.
                        newArguments.putString("present_file_uri_string", "-1");
                        newArguments.putInt("present_file_cost", 0);
                        forumStickerDialogFragment.setArguments(newArguments);
                    }


                }
            }
        });


        btForumFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; the caller's Returning is not told anything, so the
                // previous step stays open.
                dismiss();
            }
        });


        return rootView ;
    }

    /**
     * Opens a yes/no sheet explaining that photo changes need verification; the first button opens
     * VerificationDialogFragment and the second does nothing.
     */
    private void showVerificationWarningBS() {

        String header = getResources().getString(R.string.further_photo_verification_header) ;
        String message = getResources().getString(R.string.further_photo_verification_message_1)
                + "\n"
                + getResources().getString(R.string.further_photo_verification_message_2);



        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                header,
                message,
                getResources().getString(R.string.verification),
                getResources().getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        Bundle bundle = new Bundle();
                        VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(new Returning() {
                            @Override
                            public void return_value(String str) {

                                // Only the "verified" result unlocks photo deletion and the
                                // present-file path; the new value is kept in memory only and is
                                // not written to preferences here.
                                if (str.equals("verified")) {

                                    current_user_is_verified = true ;
                                }
                            }
                        }) ;

                        verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        bundle.putString("usage" ,"melli") ;
                        verificationDialogFragment.setArguments(bundle) ;

                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        ) ;

    }



    /**
     * Opens the FishBun album with exactly one selectable image, camera enabled and GIF excluded;
     * the chosen image comes back through onActivityResult with FishBun's request code.
     */
    public void changeForumMainPhoto () {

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

        // result of the FishBun picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen URIs arrive under "intent_path"; because min and max count are 1, only
            // the first entry is used.
            ArrayList <Uri> path = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : " + path);
            Log.d(TAG, "onActivityResult path : " + path.get(0));


            // The previous path is saved so that a rejected or undecodable image leaves the
            // earlier choice in place.
            String previousPathString = bitmapPathString;
            bitmapPathString = String.valueOf(path.get(0));
            Uri selectedImageUri = Uri.parse(bitmapPathString);
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            int extensionDotIndex = selectedImageName.lastIndexOf(".");
            // The extension keeps its dot, for example "pic.PNG" gives ".PNG"; a name with no dot
            // gives "", and the case-sensitive checks below then reject it.
            String selectedImageExtension = extensionDotIndex >= 0 ? selectedImageName.substring(extensionDotIndex) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);


            // For example, "a.jpg" with "image/jpeg" passes, "a.png" with "image/jpeg" fails, and
            // any name ending in ".jpeg" passes whatever its MIME type is.
            boolean imageTypeCondition = (Objects.equals(selectedImageMimeType, "image/jpeg") && Objects.equals(selectedImageExtension, ".jpg"))
                    || (Objects.equals(selectedImageExtension, ".jpeg"))
                    ||(Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png"))
                    || (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"));


            Log.d(TAG, " bitmapPathString : " + bitmapPathString);
            Log.d(TAG, " selectedImageUri : " + selectedImageUri);
            Log.d(TAG, " selectedImageName : " + selectedImageName);
            Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);


            // A rejected image restores the old path, shows a warning sheet with an empty OK
            // action, and leaves the preview unchanged.
            if (!imageTypeCondition) {

                bitmapPathString = previousPathString;
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null ;
                            }
                        }) ;


            } else {
                Bitmap decodedBitmap = null;
                try {
                    // The URI is opened through the content resolver; read or permission failures
                    // are only logged, leaving decodedBitmap null.
                    InputStream is = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                    decodedBitmap = BitmapFactory.decodeStream(is);
                    is.close();

                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                }

                // A null bitmap also covers streams that open but are not a decodable image; the
                // old path is restored and no warning is shown.
                if (decodedBitmap == null) {
                    Log.w(TAG, "selected image could not be decoded");
                    bitmapPathString = previousPathString;
                    return;
                }
                bitmap = decodedBitmap;

                Log.i(TAG, "screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                Log.i(TAG, "bitmap size before compression : "
                        + (bitmap.getAllocationByteCount()) / (1000) + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : "
                        + bitmap.getWidth() + " dp --- EQUALS : "
                        + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");

                Log.i(TAG, "bitmap height before compression : "
                        + bitmap.getHeight() + " dp --- EQUALS : "
                        + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");


                // Only the compressed copy is displayed; the submitted value is the URI string,
                // not this bitmap.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);

                sivForumFurtherMainPhoto.setImageBitmap(bitmap);
                // After a successful pick, only the delete option stays visible, matching the
                // state when the dialog first opens.
                llForumFurtherChangeMainPhoto.setVisibility(View.GONE);
                llForumFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

                Log.i(TAG, "bitmap size after compression : "
                        + (bitmap.getAllocationByteCount()) / (1000) + " kilo byte ");

                Log.i(TAG, "bitmap width after compression : "
                        + bitmap.getWidth() + " dp --- EQUALS : "
                        + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");

                Log.i(TAG, "bitmap height after compression : "
                        + bitmap.getHeight() + " dp --- EQUALS : "
                        + bitmap.getHeight() * mContext.getResources().getDisplayMetrics().density + " px");

            }

        }
    }

    /**
     * Clears the bitmap, shows the camera placeholder and resets the path to the "-1" sentinel,
     * then swaps in the change option so a new photo can be picked.
     */
    public void deleteForumMainPhoto () {

        bitmap = null;
        sivForumFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        forum_photo = "-1";
        bitmapPathString = "-1" ;
        llForumFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llForumFurtherDeleteMainPhoto.setVisibility(View.GONE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog is created, so the enter and exit animation is
        // set here rather than in onCreate.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation ;
    }


    /**
     * Opens the help dialog; the given name is sent as "node_tag" to select the content, and
     * "from" always names this dialog; its Returning ignores every result.
     */
    private void openNodeBlogDF(String from) {

        NodeBlogsDialogFragment nodeBlogDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String str) {

            }
        });
        nodeBlogDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle newArguments = new Bundle() ;
        newArguments.putString("node_tag", from) ;
        newArguments.putString("from" , "ForumFurtherDF") ;
        nodeBlogDialogFragment.setArguments(newArguments) ;

    }
}
