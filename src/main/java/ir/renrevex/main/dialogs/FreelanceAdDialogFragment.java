/*
 * Lets the user register a new freelance ad or edit an existing one in a full-screen dialog, then
 * posts the result to the server and tells the caller through a Returning callback. onCreate reads
 * the arguments, where an ad id of -1 selects register mode and any other id selects edit mode. It
 * also builds the Volley callback before the VolleyService is created. In edit mode onCreateView
 * asks the server for the ad, and the callback fills the form and records each value twice, as a
 * "before" and an "after" copy. Text watchers, the category dialog and the photo picker change
 * only the "after" copies, so freelanceAdNecessaryChanged can compare each pair to decide whether
 * leaving needs confirmation. Submit checks that the category and introduction are filled, posts
 * the update, and posts a photo deletion when a loaded photo was removed.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentFreelanceAd;
import ir.renrevex.main.parsers.CurrentFreelanceAdParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Most string and id fields use "-1" or -1 to mean "empty", so a field whose before and after
 * values are both "-1" counts as unchanged.
 */
public class FreelanceAdDialogFragment extends DialogFragment {
    private final String TAG = "FreelanceAdDialog";
    /**
     * Passed to setTargetFragment so that onActivityResult can tell the category dialog's result
     * apart from the FishBun picker's result.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;
    /**
     * Enforced through a LengthFilter on the introduction field and shown in its counter, for
     * example "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    DialogSpinnerView dsvFreelance;
    Resources res;

    Context mContext;
    EditTextView etvFreelanceAdIntroduction;
    EditTextView etvFreelanceAdDescription;
    Button btSubmit;
    ImageView ivFreelanceAdBack;

    /**
     * Set only from the category dialog's result, and then copied into freelanceId_after.
     */
    long selectedFreelanceId;
    String selectedFreelanceTitle;

    TextView tvFreelanceAdDeadline;
    ScrollView svFreelanceAd;

    /**
     * The before values change only when server data loads, and the after values change on every
     * edit. In register mode both stay "-1" until the user types.
     */
    String introduction_before = "-1";
    String introduction_after = "-1";
    String description_before = "-1";
    String description_after = "-1";
    /**
     * A value of -1 means no category. Ids are compared with == in freelanceAdNecessaryChanged.
     */
    long freelanceId_before = -1;
    long freelanceId_after = -1;

    /**
     * Holds the bitmap that the update request uploads. It is the loaded photo, the compressed
     * picked photo, or null after a delete.
     */
    private Bitmap bitmap = null;
    ImageView sivFreelanceAdMainPhoto;
    String mainPhotoUrl;
    LinearLayoutCompat llChangeFreelanceAdMainPhoto, llDeleteFreelanceAdMainPhoto;

    //Interface that the other screens will get data from:
    Returning returning;
    //Variables that should be got:
    static ArrayList<CurrentFreelanceAd> currentFreelanceAd;
    /**
     * These are compared by reference and not by pixels, so only a new Bitmap object (picked, or
     * null after a delete) counts as a change.
     */
    Bitmap bitmap_after, bitmap_before;
    /**
     * A value of null or "-1" means the ad has no photo. The delete paths set it to "-1".
     */
    String freelanceAd_photo;
    /**
     * Read from the "freelance_ad_id" argument. It is sent as freelance_ad_id in the update, and
     * -1 selects register mode.
     */
    long freelanceAd_id;
    /**
     * Comes from shared prefs. The value "-1" hides the edit-deadline warning.
     */
    String freelanceAdEditDeadline;

    //variables that should be passed to other dialogs:
    String freelanceCategories;
    /**
     * Kept only so it can be passed on to FreelanceCategoryDialogFragment, together with
     * freelanceCategories.
     */
    String freelances;
    /**
     * Set to "edit" or "register" from the ad id.
     */
    String usage;

    //shared prefs variables:
    SharedPreferences pref;
    /**
     * Blocks photo deletion until it is true. A successful verification started from this dialog
     * sets it in memory.
     */
    boolean current_user_is_verified = false;

    //VolleyService related variables:
    VolleyService mVolleyService;
    /**
     * Must be built by initVolleyCallback before the VolleyService is constructed, because the
     * service receives it.
     */
    MainActivity.VolleyResult mResultCallback = null;


    /**
     * With this constructor returning stays null, so dismissDialogs skips the notification.
     */
    public FreelanceAdDialogFragment() {
    }

    //Our dialog receives the feedback from the container dialog(DialogFragments) with its constructor....
    public FreelanceAdDialogFragment(Returning returning) {
        // The caller is told through this object when the ad is saved, so it can refresh its list.
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // Makes the dialog full screen. The slide animation is set later in onActivityCreated.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate freelanceCategories : " + freelanceCategories);
        // Throws a NullPointerException if the fragment was shown without an arguments bundle.
        freelanceCategories = Objects.requireNonNull(getArguments()).getString("freelanceCategories");
        freelances = Objects.requireNonNull(getArguments()).getString("freelances");

        // If the key is missing, Bundle.getLong returns 0, which counts as an existing id and
        // selects "edit".
        freelanceAd_id = Objects.requireNonNull(getArguments()).getLong("freelance_ad_id");
        if (freelanceAd_id != -1) usage = "edit"; else usage = "register";

        // The order matters: the callback must exist before the VolleyService is created, or the
        // service would hold null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_freelance_ad, container, false);

        // Holds the login data: user_id, the verified flag, the edit deadline and the default
        // storage location.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        res = getResources();
        // Falls back to the some_hours text when no deadline has been stored.
        freelanceAdEditDeadline = pref.getString("freelance_ad_edit_deadline", res.getString(R.string.some_hours));

        current_user_is_verified = pref.getBoolean("verified", false);
        svFreelanceAd = v.findViewById(R.id.sv_freelanceAd);
        btSubmit = v.findViewById(R.id.bt_freelanceAd_submit);
        dsvFreelance = v.findViewById(R.id.dsv_freelanceAd_freelance);
        tvFreelanceAdDeadline = v.findViewById(R.id.tv_freelanceAd_edit_deadline);
        etvFreelanceAdIntroduction = v.findViewById(R.id.etv_freelanceAd_introduction);
        etvFreelanceAdDescription = v.findViewById(R.id.etv_freelanceAd_description);
        ivFreelanceAdBack = v.findViewById(R.id.iv_freelanceAd_back);
        sivFreelanceAdMainPhoto = v.findViewById(R.id.siv_freelanceAd_main_photo);
        llChangeFreelanceAdMainPhoto = v.findViewById(R.id.ll_freelanceAd_change_main_photo);
        llDeleteFreelanceAdMainPhoto = v.findViewById(R.id.ll_freelanceAd_delete_main_photo);
        mContext = getContext();

        // Gives the introduction a medium minimum height and the description a large one, so the
        // description box is taller.
        etvFreelanceAdIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvFreelanceAdDescription.getEtvLLContent().setMinimumHeight((int)getResources().getDimension(R.dimen.large_wide));

        // The warning is part 1, the deadline converted by MyConvertors.enToFa, then part 2,
        // joined by two spaces. INVISIBLE keeps the warning's space in the layout.
        if (!Objects.equals(freelanceAdEditDeadline, "-1")) {
            tvFreelanceAdDeadline.setText(res.getString(R.string.edit_ad_deadline_warning_part_1) + "  " + MyConvertors.enToFa(freelanceAdEditDeadline) + "  " + res.getString(R.string.edit_ad_deadline_warning_part_2));
        } else tvFreelanceAdDeadline.setVisibility(View.INVISIBLE);

        //check main photo status and set views for new main photo or deleting it:
        Log.i(TAG, "freelanceAd_photo: " + freelanceAd_photo);
        // The null check comes second because Objects.equals already handles null. Both the null
        // case and "-1" show the change-photo control.
        if (Objects.equals(freelanceAd_photo, "-1") || freelanceAd_photo == null) {
            //The current LogedInUserFreelanceAd has no main photo, show changePhotoButton
            llChangeFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
            llDeleteFreelanceAdMainPhoto.setVisibility(View.GONE);
        } else {
            //Our CurrentUserFreelanceAd has a main photo, waiting for it to get loaded, then showing deletePhotoButton
            llChangeFreelanceAdMainPhoto.setVisibility(View.GONE);
            llDeleteFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
        }

        //Request for getting freelanceAd's current values:
        Log.i(TAG, "id: " + freelanceAd_id);
        // Only edit mode loads data. The progress bar shown here is hidden in notifySuccess or
        // notifyError for the same tag.
        if (freelanceAd_id != -1) {
            Map<String, String> paramsForCurrentFreelanceAd = new HashMap<String, String>();
            paramsForCurrentFreelanceAd.put("id", "" + freelanceAd_id);
            // The tag routes the response to the matching case in notifySuccess. A null bitmap
            // means no file part is sent.
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                    "https://app.example/api/freelanceAds/get_freelanceAd_by_id", null,
                    paramsForCurrentFreelanceAd,"GET_FREELANCE_AD_DATA");
            //This is the first call of the volly Request in this dialogfragment.
            //That's why the first progressbar is necessary... :)
            new MyErrorController(getContext()).showProgressbar();
        }

        //setting thumbnail before loading the final photo:
        final RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        // Shows a fixed placeholder picture, with a 5% size thumbnail of the same image first. It
        // is cropped to 150x150 and cached on disk, and the ad's own photo replaces it after the
        // data loads.
        Glide.with(mContext)
                .load("https://app.example/photos/FX/freelanceAds.png")
                .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/freelanceAds.png"))
                .override(150, 150) //Here you can specify the desired image size
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivFreelanceAdMainPhoto);

        // Leaving with unsaved changes opens a yes/no sheet. Its first callable dismisses the
        // dialog and its second does nothing, which keeps the dialog open.
        ivFreelanceAdBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "freelanceAdNecessaryChanged : " + freelanceAdNecessaryChanged());
                if (freelanceAdNecessaryChanged())
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله","خیر",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dismiss();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                else dismiss();
            }
        });

        // Both the outer spinner view and its inner text field open the category dialog, so a tap
        // anywhere on the control works.
        dsvFreelance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreelanceCategoryDialog();
            }
        });
        dsvFreelance.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreelanceCategoryDialog();
            }
        });
        // Any text change, including setText from the loaded data or from the category result,
        // removes the red border and alert set by submit validation.
        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvFreelance.getDsvTvAlert().setText("");
            }
        });

        etvFreelanceAdIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        // Clearing the text fires afterTextChanged, which sets introduction_after to "-1" and the
        // counter to "0/50". The next line then blanks the counter.
        etvFreelanceAdIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvFreelanceAdIntroduction.getEtvEtContent().getText().clear();
                etvFreelanceAdIntroduction.getEtvTvSubtitle().setText("");
            }
        });
        // Typing "abc" sets introduction_after to "abc" and the counter to "3/50". Emptying the
        // field sets introduction_after back to "-1".
        etvFreelanceAdIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                //clearing any possible alertmessage when user starts typing
                etvFreelanceAdIntroduction.getEtvTvAlert().setText("");
                etvFreelanceAdIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                //Setting introduction_after
                if (!etvFreelanceAdIntroduction.getEtvEtContent().getText().toString().equals(""))
                    introduction_after = etvFreelanceAdIntroduction.getEtvEtContent().getText().toString();
                else
                    introduction_after = "-1";
                etvFreelanceAdIntroduction.getEtvTvSubtitle().setText(s.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });

        // The description has no length limit and no counter, so clearing only blanks the
        // subtitle.
        etvFreelanceAdDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvFreelanceAdDescription.getEtvEtContent().getText().clear();
                etvFreelanceAdDescription.getEtvTvSubtitle().setText("");
            }
        });
        // Unlike the introduction, the description is optional. Its after value is "-1" when empty
        // and is sent as is.
        etvFreelanceAdDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                //Setting descrption_after
                if (!etvFreelanceAdDescription.getEtvEtContent().getText().toString().equals(""))
                    description_after = etvFreelanceAdDescription.getEtvEtContent().getText().toString();
                else
                    description_after = "-1";
            }
        });

        // Only the category and the introduction are required. The photo and the description may
        // be empty.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btSubmit clicked ");
                Log.d(TAG, "btSubmit clicked introduction_after : " + introduction_after);
                Log.d(TAG, "btSubmit clicked introduction_before : " + introduction_before);
                Log.d(TAG, "btSubmit clicked bitmap_after: " + bitmap_after);
                Log.d(TAG, "btSubmit clicked freelanceAdNecessaryChanged : " + freelanceAdNecessaryChanged());
                Log.d(TAG, "btSubmit clicked dsvFreelance : " + dsvFreelance.getDsvEtContent().getText().toString());
                Log.d(TAG, "btSubmit clicked dsvFreelance.getdsvEtContent().getText() == null : " + dsvFreelance.getDsvEtContent().getText().toString().equals(""));

                      // When both are filled the update is posted, and the code below may also
                      // post a photo deletion, so one click can send two requests.
                      if (!dsvFreelance.getDsvEtContent().getText().toString().equals("")
                              && !etvFreelanceAdIntroduction.getEtvEtContent().getText().toString().equals("")) {
                          Log.d("DELETE_PHOTO_TEST", "FreelanceAdDialog- btSubmit clicked");
                          requestFreelanceAdUpdate();
                      } else {
                        //Not all the necessary fileds are filled, guide user to fill them:
                        if (dsvFreelance.getDsvEtContent().getText().toString().equals("")) {
                            dsvFreelance.getDsvTvAlert().setText("لطفا دسته بندی را انتخاب کنید.");
                            dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        }
                        if ( etvFreelanceAdIntroduction.getEtvEtContent().getText().toString().equals("")) {
                            etvFreelanceAdIntroduction.getEtvTvAlert().setText("لطفا نمونه کارتان را معرفی کنید.");
                            etvFreelanceAdIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                            etvFreelanceAdIntroduction.getEtvTvSubtitle().setText("");
                        }
                        // Returning here means nothing is sent to the server, including the photo
                        // deletion.
                        return;
                    }
                //Check MainPhoto status, and send request for delteing photo if user has deleted photo.
                Log.d("btSubmit","bitmap_after: " + bitmap_after);
                // This check runs only when the fields passed validation above. It fires only
                // when a photo had been loaded (bitmap_before set) and is now cleared.
                if (bitmap_after == null && bitmap_before != null ) {
                    requestDeletePhoto();
                }
            }
        });

        // The picked photo comes back through onActivityResult with FishBun's request code.
        llChangeFreelanceAdMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFreelanceAdMainPhoto();
            }
        });
        // An unverified user gets the verification sheet instead. Once verification reports
        // "verified", the next tap deletes.
        llDeleteFreelanceAdMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_user_is_verified) deleteFreelanceAdMainPhoto();
                else showVerificationWarningBS();
            }
        });

        return v;
    }

    /**
     * The positive button opens VerificationDialogFragment with usage "melli". The negative button
     * only closes the sheet.
     */
    private void showVerificationWarningBS() {
        String title = getResources().getString(R.string.further_photo_verification_header);
        String message = getResources().getString(R.string.further_photo_verification_message_1) + "\n"
                + getResources().getString(R.string.further_photo_verification_message_2);
        String positiveButtonTitle = getResources().getString(R.string.verification);
        String negativeButtonTitle = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null,null, title, message, positiveButtonTitle, negativeButtonTitle,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle dialogArguments = new Bundle();
                        VerificationDialogFragment verificationDialog = new VerificationDialogFragment(new Returning() {
                            @Override
                            public void return_value(String string) {
                                // Only the exact string "verified" sets the flag, and only this
                                // in-memory field changes here.
                                if (string.equals("verified")) {
                                    current_user_is_verified = true;
                                }
                            }
                        });
                        verificationDialog.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        dialogArguments.putString("usage","melli");
                        verificationDialog.setArguments(dialogArguments);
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
     * Because the target fragment and request code are set, the chosen category comes back through
     * onActivityResult. The usage argument is "create" in both register and edit modes.
     */
    private void showFreelanceCategoryDialog() {
        FreelanceCategoryDialogFragment freelanceCategoryDialog = new FreelanceCategoryDialogFragment();
        freelanceCategoryDialog.setTargetFragment(FreelanceAdDialogFragment.this, CATEGORY_DIALOG_REQUEST_CODE);
        freelanceCategoryDialog.show(requireActivity().getSupportFragmentManager(), "editFreelanceFragment");
        Bundle dialogArguments = new Bundle();
        Log.i(TAG, "showFreelanceCategoryDialog freelanceCategories : " + freelanceCategories);
        dialogArguments.putString("freelanceCategories", freelanceCategories);
        dialogArguments.putString("freelances", freelances);
        dialogArguments.putString("subject", "freelanceAds");
        dialogArguments.putString("usage", "create");
        freelanceCategoryDialog.setArguments(dialogArguments);
    }
    /**
     * Sends every after value, with "-1" for an empty description. In register mode
     * freelance_ad_id is -1, and user_id is -1 when prefs hold none. is_free is sent as "true"
     * every time.
     */
    private void requestFreelanceAdUpdate() {
        Log.d(TAG, "freelanceAd updating requested");
        Log.d(TAG, " requestFreelanceAdUpdate freelanceId_after : " + freelanceId_after);
        Log.d("DELETE_PHOTO_TEST", "FreelanceAdDialog- requestFreelanceAdUpdate");
        Map<String, String> paramsForCurrentFreelanceAd = new HashMap<String, String>();
        paramsForCurrentFreelanceAd.put("is_free", String.valueOf(true));
        paramsForCurrentFreelanceAd.put("freelance_ad_id", "" + freelanceAd_id);
        paramsForCurrentFreelanceAd.put("user_id", "" + pref.getLong("user_id", -1));
        paramsForCurrentFreelanceAd.put("freelance_id", "" + freelanceId_after);
        paramsForCurrentFreelanceAd.put("introduction", introduction_after);
        paramsForCurrentFreelanceAd.put("description", description_after);
        // bitmap is null when there is no photo. Otherwise it is the loaded or picked bitmap, and
        // it is passed only when the photo has changed.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/freelanceAds/update", bitmap_after != bitmap_before ? bitmap : null, paramsForCurrentFreelanceAd, "AFTER_EDIT_FREELANCE_AD");
        // This progress bar is hidden by dismissDialogs on success, or in the "error" and
        // notifyError branches.
        new MyErrorController(getContext()).showProgressbar();
    }
    /**
     * Asks the server to remove the ad's main photo. The key here is freelanceAd_id, unlike
     * freelance_ad_id in the update.
     */
    private void requestDeletePhoto() {
        Map<String, String> paramsForFreelanceAdImageDelete = new HashMap<String, String>();
        // The id comes from the arguments. On success the callback switches the views back to "no
        // photo".
        paramsForFreelanceAdImageDelete.put("freelanceAd_id", "" + freelanceAd_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/freelanceAds/delete_main_photo", null, paramsForFreelanceAdImageDelete, "DELETE_FREELANCE_AD_MAIN_PHOTO");
        new MyErrorController(getContext()).showProgressbar();
    }
    /**
     * Handles two results: a picked photo from FishBun and a chosen category from the category
     * dialog. Any result makes the submit button visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        btSubmit.setVisibility(View.VISIBLE);
        // result of the FishBun photo picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first Uri is used, since the picker is set to exactly one image.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            String photo_uri_string = String.valueOf(path.get(0));
            Uri photo_uri = Uri.parse(photo_uri_string);
            String fileName = MyFileUtils.getFileName(mContext, photo_uri);
            // A name without a dot gives an empty type, which is refused below. For "a.b.jpg" the
            // type is ".jpg", taken from the last dot.
            String fileType = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String fileMimeType = MyFileUtils.getMimeType(mContext, photo_uri);
            // Accepted pairs are image/jpeg with .jpg or .jpeg, image/png with .png and image/bmp
            // with .bmp. The comparison is case-sensitive, so ".JPG" is refused.
            if (!(Objects.equals(fileMimeType, "image/jpeg") && (Objects.equals(fileType, ".jpg")
                    || Objects.equals(fileType, ".jpeg"))
                    || Objects.equals(fileMimeType, "image/png") && Objects.equals(fileType, ".png")
                    || Objects.equals(fileMimeType, "image/bmp") && Objects.equals(fileType, ".bmp"))) {
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok),new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            } else {
                //The file has a suitable extension, decoding it into a bitmap:
                Bitmap decodedBitmap = null;
                // If opening or decoding fails, decodedBitmap stays null and the method returns
                // early. The previous photo and all bitmap fields then stay as they were.
                try {
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(photo_uri_string));
                    // Convert the image to Bitmap
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // decodeStream also returns null when the stream holds data it cannot decode as an
                // image.
                if (decodedBitmap == null) {
                    return;
                }
                // The compressed bitmap is a new object, so it differs from bitmap_before.
                // freelanceAdNecessaryChanged then reports a change, and the update uploads it.
                bitmap = MyImageUtils.compressBitmap(decodedBitmap,300, 100);
                bitmap_after = bitmap;
                sivFreelanceAdMainPhoto.setImageBitmap(bitmap);
                llChangeFreelanceAdMainPhoto.setVisibility(View.GONE);
                llDeleteFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
            }
        }
        // Both extras must be present. setText then fires the category watcher, which clears any
        // red alert, and the chosen id becomes the "after" category.
        if (requestCode == CATEGORY_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedFreelanceId") && data.getExtras().containsKey("selectedFreelanceTitle") ) {
                selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
                selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");
                dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
                freelanceId_after = selectedFreelanceId;
            }
        }
    }

    /**
     * One callback serves all three requests. notifySuccess and notifyError use the tag given at
     * send time to pick the branch.
     */
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_FREELANCE_AD_DATA":
                        Log.i("GET_APPROVED_FREELANCE", "notifySuccess : " + response);
                        //hide progress bar
                        new MyErrorController(getContext()).hideProgressbar();
                        //checking if jsonString received from backend is not empty
                        if (!response.toString().equals("[]")) {
                            currentFreelanceAd  = new CurrentFreelanceAdParser().parseJson(response);
                            // The server's "-1" means empty. Otherwise before and after get the
                            // same text, so the loaded values alone do not count as a change.
                            if (!currentFreelanceAd.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentFreelanceAd.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvFreelanceAdIntroduction.getEtvEtContent().setText(currentFreelanceAd.get(0).getIntroduction());
                            } else {
                                etvFreelanceAdIntroduction.getEtvEtContent().setText("");
                            }
                            if (!currentFreelanceAd.get(0).getDescription().equals("-1")) {
                                description_before = currentFreelanceAd.get(0).getDescription();
                                description_after = description_before;
                                etvFreelanceAdDescription.getEtvEtContent().setText(currentFreelanceAd.get(0).getDescription());
                            } else {
                                etvFreelanceAdDescription.getEtvEtContent().setText("");
                            }

                            //Loading main photo image -> setting views for new photo or deleting it:
                            Log.d(TAG, "currentFreelanceAd.get(0).getPhoto : " + currentFreelanceAd.get(0).getPhoto());
                            final RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(mContext)
                                    .asDrawable()
                                    .sizeMultiplier(0.05f);
                            if (!currentFreelanceAd.get(0).getPhoto().equals("-1")) {
                                String storage_location = currentFreelanceAd.get(0).getStorage_photo_location();
                                //use the default storage location when the ad has no exact storage location.
                                if (storage_location == null) storage_location = pref.getString("default_storage_location", "app.example");
                                String main_photo_address = "https://" + storage_location  + "/photos/";
                                String currentPhoto = currentFreelanceAd.get(0).getPhoto();
                                String photoFolderName = MyConvertors.convertFileNameToUrl(currentFreelanceAd.get(0).getPhoto());
                                mainPhotoUrl = main_photo_address + photoFolderName + "/" + currentPhoto;
                            } else {
                                mainPhotoUrl = "-1";
                                sivFreelanceAdMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            }
                            // Only an ad with a photo reaches this load. Otherwise the camera icon
                            // stays on screen and the controls stay on "change".
                            if (!Objects.equals(mainPhotoUrl, "-1"))
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .override(150, 150) //Here you can specify the desired image size
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivFreelanceAdMainPhoto.setImageBitmap(resource);
                                            // All three fields get the same object, so
                                            // freelanceAdNecessaryChanged reports no photo change
                                            // until the user picks or deletes a photo. The next
                                            // update request does not pass this bitmap.
                                            bitmap_before = resource;
                                            bitmap_after = resource;
                                            bitmap = resource;
                                            llChangeFreelanceAdMainPhoto.setVisibility(View.GONE);
                                            llDeleteFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
                                        }
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {}
                                    });

                            // A freelance_id of -1 means the ad has no category, which leaves the
                            // field empty so submit will ask for one.
                            if (currentFreelanceAd.get(0).getFreelance_id() != -1) {
                                freelanceId_before = currentFreelanceAd.get(0).getFreelance_id();
                                freelanceId_after = freelanceId_before;
                                dsvFreelance.getDsvEtContent().setText(currentFreelanceAd.get(0).getFreelance_title());
                            } else {
                                dsvFreelance.getDsvEtContent().setText("");
                            }

                            // The form is revealed only after the loaded values are in place.
                            svFreelanceAd.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AFTER_EDIT_FREELANCE_AD":
                        Log.i("AFTER_EDIT_FREELANCE_AD", "notifySuccess : " + response);
                        Log.d("DELETE_PHOTO_TEST", "FreelanceAdDialog- AFTER_EDIT_FREELANCE_AD");
                        // Any reply other than "error" is read as the saved ad's id with
                        // Long.parseLong.
                        if (!response.equals("error")) {
                            freelanceAd_id = Long.parseLong(response);
                            Toast.makeText(mContext,"اطلاعات شما ذخیره شد." , Toast.LENGTH_SHORT).show();
                            // dismissDialogs closes this dialog, notifies the caller and hides the
                            // progress bar.
                            dismissDialogs();
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "DELETE_FREELANCE_AD_MAIN_PHOTO":
                        Log.i("DELETE_FREELANCE_PHOTO", "notifySuccess : " + response);
                        Log.d("DELETE_PHOTO_TEST", "FreelanceAdDialog - notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // Any reply other than "error" counts as a successful deletion. On "error"
                        // the views stay as they are, with the progress bar already hidden.
                        if (!response.equals("error")) {
                            sivFreelanceAdMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            freelanceAd_photo = "-1";
                            llChangeFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteFreelanceAdMainPhoto.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // No field or view is reset here; the progress bar is hidden and a failed load or
                // update is told.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // A failed photo deletion shows no message. Only failed loads and updates show the
                // connection toast.
                if (Objects.equals(tag, "GET_FREELANCE_AD_DATA") || Objects.equals(tag, "AFTER_EDIT_FREELANCE_AD")) {
                    Toast.makeText(mContext, res.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void deliverImageResponse(Bitmap image, String tag) {
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws a NullPointerException if the fragment has no dialog, for example when it is used
        // as a plain embedded fragment.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
    }


    /**
     * Returns true when any of four pairs differs: the two texts compared with equals, and the
     * category ids and bitmaps compared with ==. Typing "xy" over a loaded "x" and then deleting
     * the "y" gives equal texts again, so nothing has changed. On an ad without a photo, picking a
     * photo and then deleting it leaves both bitmaps null, so this also reports no change.
     */
    public Boolean freelanceAdNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);
        return !(introduction_after.equals(introduction_before))
                || !(description_after.equals(description_before))
                || freelanceId_after != freelanceId_before
                || bitmap_after != bitmap_before;
    }

    /**
     * Starts FishBun from this fragment so the result returns to onActivityResult. It allows
     * exactly one image, offers the camera and hides GIFs, and onActivityResult checks the type
     * again.
     */
    public void changeFreelanceAdMainPhoto() {
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter()) //use CoilAdapter here
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(getResources().getColor(R.color.app_first_color), getResources().getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(getResources().getColor(R.color.white))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("انتخاب کنید")
                .setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN) //select circle stroke Color
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * Changes only local state. The server copy is removed at submit, and only when a loaded photo
     * had set bitmap_before.
     */
    public void deleteFreelanceAdMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivFreelanceAdMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        freelanceAd_photo = "-1";
        llChangeFreelanceAdMainPhoto.setVisibility(View.VISIBLE);
        llDeleteFreelanceAdMainPhoto.setVisibility(View.GONE);
    }

    /**
     * Dismisses first, then sends a fixed message to the caller's Returning, if one was given, so
     * it can refresh, and finally hides the progress bar.
     */
    public void dismissDialogs() {
        dismiss();
        Log.d("DELETE_PHOTO_TEST", "FreelanceAdDialog- dismissDialogs");
        if (returning != null) returning.return_value("first step: hey adapter! refresh userFreelanceAdsDialog after me!");
        new MyErrorController(getContext()).hideProgressbar();
    }
}
