/*
 * Shows a full-screen, non-cancelable dialog step in which the user may attach one main photo and
 * a free-text description to a project before moving on. onCreate reads the values handed in from
 * the previous step, and onCreateView reads feature and verification flags from shared preferences
 * and wires the controls. The submit button forwards everything in one Bundle to either the
 * present-file step or the sticker step. The photo path and description live in fields where "-1"
 * means absent: the picker result fills them in onActivityResult, and deleteProjectMainPhoto
 * resets them. A "close" result from the next step is passed back through returning and also
 * dismisses this dialog.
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

public class ProjectFurtherDialogFragment extends DialogFragment {
    private final String TAG = "ProjectFurtherDF";

    Context mContext;
    SharedPreferences pref;
    Resources res;
    /**
     * Set in onCreateView to true only when the preference string is exactly "yes". Together with
     * the bypass flag and verification, it decides on submit whether the present-file step is
     * shown.
     */
    boolean presentFileServiceIsAvailable;
    boolean userCanBypassUnavailablePresentFileService;
    Returning returning;
    FloatingActionButton fabProjectFurtherHelp;
    ImageView sivProjectFurtherMainPhoto;
    LinearLayoutCompat llProjectFurtherChangeMainPhoto;
    LinearLayoutCompat llProjectFurtherDeleteMainPhoto;
    EditTextView etvProjectFurtherDescription;
    Button btProjectFurtherSubmit;
    Button btProjectFurtherBack;

    String project_photo;
    private Bitmap bitmap = null;
    /**
     * Content URI string of the accepted photo, or "-1" when none is chosen. It is sent as
     * bitmap_path_string on submit.
     */
    String bitmapPathString = "-1";
    /**
     * Starts from the "verified" preference and can flip to true when the verification dialog
     * returns "verified". It gates both photo deletion and the present-file step.
     */
    boolean current_user_is_verified = false;

    // Get Arguments
    boolean registeringIsFree = false;
    String introduction;
    String budget;
    String freelanceId;
    /**
     * Holds the description text, or "-1" while the field is empty. The text watcher keeps it in
     * sync.
     */
    String description = "-1";

    String stickerCategoriesStr;
    String stickersStr;

    /**
     * Returning a full-screen style here applies it to the dialog window this fragment creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");

        return R.style.MyFullScreenDialog;
    }


    /**
     * getArguments() is used without a null check, so the fragment must carry its arguments before
     * onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registeringIsFree = getArguments().getBoolean("registering_is_free");
        introduction = getArguments().getString("introduction");
        budget = getArguments().getString("budget");
        freelanceId = getArguments().getString("freelance_id");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  budget : " + budget);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_project_further,container,false);
        mContext = getContext();
        res = getResources();
        // The flags are read once per view creation, so later preference changes are not seen
        // while the dialog is open. The exception is current_user_is_verified, which the
        // verification callback updates in memory.
        pref = requireActivity().getSharedPreferences("loginSharePref",Context.MODE_PRIVATE);
        presentFileServiceIsAvailable = pref.getString("project_present_file_service_is_available","no").equals("yes");
        userCanBypassUnavailablePresentFileService = pref.getBoolean("can_bypass_unavailable_present_file_service",false);
        current_user_is_verified = pref.getBoolean("verified",false);

        // Back presses and outside taps are disabled. The dialog then closes only through the back
        // button or a "close" result relayed from the next step.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabProjectFurtherHelp = view.findViewById(R.id.fab_project_further_help);
        sivProjectFurtherMainPhoto = view.findViewById(R.id.siv_project_further_main_photo);
        llProjectFurtherChangeMainPhoto = view.findViewById(R.id.ll_project_further_change_main_photo);
        llProjectFurtherDeleteMainPhoto = view.findViewById(R.id.ll_project_further_delete_main_photo);
        etvProjectFurtherDescription = view.findViewById(R.id.etv_project_further_description);
        btProjectFurtherSubmit = view.findViewById(R.id.bt_project_further_submit);
        btProjectFurtherBack = view.findViewById(R.id.bt_project_further_back);

        fabProjectFurtherHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("ProjectFurtherDF");
            }
        });


        // The dialog starts with a default image showing, so delete is visible and change is
        // hidden. Every place in this class toggles the two controls as a pair.
        llProjectFurtherChangeMainPhoto.setVisibility(View.GONE);
        llProjectFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);


        // Low-resolution request at 5% of the target size. It is shown first while the full image
        // loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);


        // Loads a fixed remote default image into the photo view, cropped to 150x150 and cached on
        // disk. No path is recorded, so bitmapPathString stays "-1" until the user picks a photo.
        Glide.with(mContext)
                .load("https://photos-host.example/photos/FX/projects.png")
                .thumbnail(thumbnailRequest.load("https://photos-host.example/photos/FX/projects.png"))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivProjectFurtherMainPhoto);


        // Clearing non-empty text fires the watcher below, which resets description to "-1". The
        // subtitle is blanked as well.
        etvProjectFurtherDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProjectFurtherDescription.getEtvEtContent().getText().clear();
                etvProjectFurtherDescription.getEtvTvSubtitle().setText("");
            }
        });


        etvProjectFurtherDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is stored as "-1", the same marker the next steps receive for no
                // description. Whitespace-only text counts as non-empty and is sent as typed.
                if(!etvProjectFurtherDescription.getEtvEtContent().getText().toString().equals("")){
                    description = etvProjectFurtherDescription.getEtvEtContent().getText().toString();
                }else {
                    description = "-1";
                }
            }
        });


        llProjectFurtherChangeMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeProjectMainPhoto();
            }
        });


        // Only verified users may delete the photo. Others get a bottom sheet that can start
        // verification, after which a later tap goes through.
        llProjectFurtherDeleteMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(current_user_is_verified){
                    deleteProjectMainPhoto();
                }else {
                    showVerificationWarningBS();
                }
            }
        });


        btProjectFurtherSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "on submit :  presentFileServiceIsAvailable : " + presentFileServiceIsAvailable);
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  budget : " + budget);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);

                // Carries every value gathered so far, including those only passed through from
                // the earlier step, so the next step receives the whole form.
                Bundle args = new Bundle();

                args.putBoolean("registering_is_free",registeringIsFree);
                args.putString("sticker_categories_str",stickerCategoriesStr);
                args.putString("stickers_str",stickersStr);
                args.putString("introduction",introduction);
                args.putString("budget",budget);
                args.putString("freelance_id",freelanceId);
                args.putString("bitmap_path_string",bitmapPathString);
                args.putString("description",description);


                // The present-file step is chosen only for a verified user, and only when the
                // service is available or the user may bypass its absence. Otherwise the flow goes
                // straight to the sticker step with no present file.
                if((presentFileServiceIsAvailable || userCanBypassUnavailablePresentFileService) && current_user_is_verified) {
                    // A fragment already registered under this tag means the step is showing, so a
                    // repeated tap does nothing.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("ProjectPresentDF") != null){
                        return;
                    }

                    // When the next step ends the whole flow with "close", the result is relayed
                    // to this dialog's caller and this dialog dismisses too.
                    ProjectPresentDialogFragment projectPresentDialogFragment = new ProjectPresentDialogFragment(result -> {
                        if(result.equals("close")){
                            if(returning != null) returning.return_value("close");
                            dismiss();
                        }
                    });

                    projectPresentDialogFragment.show(requireActivity().getSupportFragmentManager(),"ProjectPresentDF");


                    projectPresentDialogFragment.setArguments(args);

                } else {
                    FragmentManager fm_Project_sticker_DF = requireActivity().getSupportFragmentManager();
                    Fragment Project_sticker_DF = fm_Project_sticker_DF.findFragmentByTag("ProjectStickerDF");

                    if(Project_sticker_DF == null){
                        ProjectStickerDialogFragment projectStickerDialogFragment = new ProjectStickerDialogFragment(result -> {
                            if(result.equals("close")){
                                if(returning != null) returning.return_value("close");
                                dismiss();
                            }
                        });

                        projectStickerDialogFragment.show(requireActivity().getSupportFragmentManager(),"ProjectStickerDF");

                        // Skipping the present-file step is expressed as "-1" for the file URI and
                        // a cost of 0.
                        args.putString("present_file_uri_string","-1");
                        args.putInt("present_file_cost",0);

                        projectStickerDialogFragment.setArguments(args);

                    }
                }
            }
        });


        btProjectFurtherBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }


    /**
     * Builds a two-button sheet from string resources. The positive action opens verification with
     * usage "melli", and the negative action does nothing beyond closing the sheet. The
     * verification callback only updates the in-memory flag.
     */
    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.further_photo_verification_header);
        String messageFirstPart = getResources().getString(R.string.further_photo_verification_message_1);
        String messageSecondPart = getResources().getString(R.string.further_photo_verification_message_2);
        String message = messageFirstPart + "\n" + messageSecondPart;
        String positiveButtonTitle = getResources().getString(R.string.verification);
        String negativeButtonTitle = getResources().getString(R.string.ok);

        MyCustomBottomSheet.showYesNoWithHeader(mContext,
                null,
                null,
                header,
                message,
                positiveButtonTitle,
                negativeButtonTitle,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle bundle = new Bundle();

                        VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(result -> {
                            if (result.equals("verified")) {
                                current_user_is_verified = true;
                            }
                        });

                        verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");

                        bundle.putString("usage", "melli");

                        verificationDialogFragment.setArguments(bundle);

                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }


    /**
     * Opens the picker for exactly one image, with min and max both 1. Camera capture is allowed
     * and GIFs are excluded. The picked URI comes back through onActivityResult under FishBun's
     * request code.
     */
    public void changeProjectMainPhoto() {
        FishBun.with(ProjectFurtherDialogFragment.this)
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

        // result of the FishBun album picker
        if(requestCode == FishBun.FISHBUN_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK && data != null) {
                // The picked URIs arrive as a parcelable list under the intent_path extra.
                ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
                Log.d(TAG, "onActivityResult paths : " + paths);
                Log.d(TAG, "onActivityResult path : " + paths.get(0));


                // The URI string is kept as-is and sent on submit once the image is accepted. The
                // picker is limited to one image, so only index 0 is read.
                String pickedPathString = String.valueOf(paths.get(0));
                Uri selectedImageUri = Uri.parse(pickedPathString);
                String selectedImageName = MyFileUtils.getFileName(mContext,selectedImageUri);
                // The extension keeps its leading dot, so "photo.jpeg" gives ".jpeg". A name with
                // no dot yields an empty extension, which never passes the type check.
                int dotIndex = selectedImageName.lastIndexOf(".");
                String selectedImageExtension = dotIndex >= 0 ? selectedImageName.substring(dotIndex) : "";
                String selectedImageMimeType = MyFileUtils.getMimeType(mContext,selectedImageUri);


                // The comparisons are exact and case-sensitive, so "photo.JPG" with image/jpeg is
                // rejected. Objects.equals lets a null MIME type fail the check instead of
                // throwing.
                boolean imageTypeCondition;
                // Each extension only passes together with its matching MIME type.
                if((Objects.equals(selectedImageMimeType, "image/jpeg") && (Objects.equals(selectedImageExtension, ".jpg") || Objects.equals(selectedImageExtension, ".jpeg")))
                        || (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png"))
                        || (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"))) {
                    imageTypeCondition = true;
                } else {
                    imageTypeCondition = false;
                }

                Log.d(TAG, " pickedPathString : " + pickedPathString);
                Log.d(TAG, " selectedImageUri : " + selectedImageUri);
                Log.d(TAG, " selectedImageName : " + selectedImageName);
                Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
                Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
                Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);

                // A rejected type only shows a warning. bitmapPathString and the photo controls
                // stay unchanged.
                if(! imageTypeCondition) {
                    MyCustomBottomSheet.showOk(
                            mContext,
                            res.getString(R.string.warning_image_type),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                } else {
                    // Reads the whole image through the content resolver. An IOException is only
                    // logged and leaves decodedBitmap null.
                    Bitmap decodedBitmap = null;
                    try {
                        InputStream ims = requireActivity().getContentResolver().openInputStream(Uri.parse(pickedPathString));
                        decodedBitmap = BitmapFactory.decodeStream(ims);
                        ims.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A file that cannot be opened or decoded leaves the previous photo and path
                    // untouched, and the user sees no message.
                    if(decodedBitmap == null) {
                        return;
                    }
                    bitmap = decodedBitmap;
                    // The path is recorded before compression, so the submitted URI points at the
                    // picked file, not the compressed bitmap shown here.
                    bitmapPathString = pickedPathString;


                    Log.i(TAG,"screen density : " + mContext.getResources().getDisplayMetrics().density + " dpi ");
                    Log.i(TAG,"bitmap size before compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                    Log.i(TAG,"bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                    Log.i(TAG,"bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");


                    // From here the field holds the compressed copy returned by MyImageUtils, and
                    // that copy is what the view shows.
                    bitmap = MyImageUtils.compressBitmap(bitmap,300,100);
                    sivProjectFurtherMainPhoto.setImageBitmap(bitmap);

                    // A photo is now set, so delete becomes available and change is hidden.
                    llProjectFurtherChangeMainPhoto.setVisibility(View.GONE);
                    llProjectFurtherDeleteMainPhoto.setVisibility(View.VISIBLE);

                    Log.i(TAG,"bitmap size after compression : " + bitmap.getAllocationByteCount() / 1000 + " kilo byte ");
                    Log.i(TAG,"bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");
                    Log.i(TAG,"bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density + " px");

                }
            }
        }
    }


    /**
     * Returns the dialog to the no-photo state. Both path fields go back to "-1" so submit reports
     * no photo, and only the change control is offered.
     */
    public void deleteProjectMainPhoto() {
        bitmap = null;
        sivProjectFurtherMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        project_photo = "-1";
        bitmapPathString = "-1";
        llProjectFurtherChangeMainPhoto.setVisibility(View.VISIBLE);
        llProjectFurtherDeleteMainPhoto.setVisibility(View.GONE);
    }


    /**
     * returning receives "close" when a later step ends the flow. The no-argument constructor
     * below leaves it null, which both submit callbacks check before calling it.
     */
    public ProjectFurtherDialogFragment(Returning returning) {
        this.returning = returning;
    }

    public ProjectFurtherDialogFragment() {
    }


    /**
     * Sets the dialog window's enter and exit animation. requireNonNull throws if the fragment is
     * not hosting a dialog at this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    /**
     * Shows the help dialog for the given node and names this dialog as the source. Its result
     * callback ignores every value.
     */
    private void openNodeBlogDF(String node) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node);
        bundle.putString("from", "ProjectFurtherDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }
}
