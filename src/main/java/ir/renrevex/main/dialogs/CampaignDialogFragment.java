/*
 * Shows a full-screen dialog that creates or edits a campaign's asset type, introduction,
 * description and main photo. onCreate reads "usage" and "campaign_id" from the arguments and must
 * call initVolleyCallback before building VolleyService, because the service is given that
 * callback. In "edit" mode the view fetches the campaign, and the callback fills the form and
 * stores each loaded value twice, as a _before and an _after field. Text watchers, the asset type
 * picker and the photo picker then change only the _after fields. campaignNecessaryIsEmpty and
 * campaignNecessaryChanged compare these fields to decide whether the back button asks before
 * closing, and Submit validates the form, then sends an update request and, when a loaded photo
 * was removed, a delete request.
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
import ir.renrevex.main.models.CurrentCampaign;
import ir.renrevex.main.parsers.CurrentCampaignParser;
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
 * Throughout the class the string "-1" marks an absent value, both in server fields and in the
 * _before/_after fields, so comparisons use it instead of null or an empty string.
 */
public class CampaignDialogFragment extends DialogFragment {


    private final String TAG = "CampaignDF";
    /**
     * onActivityResult compares requestCode with this value to tell an asset type pick from a
     * FishBun photo pick.
     */
    private final int ASSET_TYPE_DIALOG_REQUEST_CODE = 120;
    /**
     * Used both by the LengthFilter on the introduction field and as the denominator of its
     * counter, which shows, for example, "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;

    /**
     * Stays null until a GET_CAMPAIGN_DATA response sets it. It is "-1" when the campaign has no
     * photo or the photo has been deleted, and otherwise holds the full photo URL.
     */
    String campaign_photo_url;

    DialogSpinnerView dsvAssetType;
    String selectedAssetTypeCode, selectedAssetTypeTitle,
            assetTypes;
    String usage, campaignEditDeadline;
    Button btSubmit;
    long campaign_id;
    EditTextView etvCampaignIntroduction, etvCampaignDescription;
    ImageView sivCampaignMainPhoto, ivCampaignBack;
    LinearLayoutCompat llChangeCampaignMainPhoto, llDeleteCampaignMainPhoto;
    ScrollView svCampaign;
    TextView tvCampaignEditDeadline, tvCampaignTitle;
    /**
     * Each _before field holds the value loaded from the server and each _after field holds the
     * current on-screen value, with "-1" meaning empty. campaignNecessaryChanged compares each
     * pair, so both start at "-1" in create mode.
     */
    String asset_type_code = "-1",
            introduction = "-1",
            description = "-1",
            asset_type_code_before = "-1", asset_type_code_after = "-1",
            introduction_before = "-1", introduction_after = "-1",
            description_before = "-1", description_after = "-1",
            campaignUserRoleCode;
    /**
     * campaignNecessaryChanged compares these two by reference, not by pixels, so only assigning a
     * different object counts as a photo change.
     */
    Bitmap bitmap_before, bitmap_after;
    boolean current_user_is_verified = false;
    /**
     * Sent as the upload part of the update request. It is set only when a photo is picked and set
     * back to null on delete, so a photo that was only loaded is not uploaded again.
     */
    private Bitmap bitmap = null;

    Returning returning;
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it, and onCreate passes it to VolleyService, so
     * that call has to come first.
     */
    MainActivity.VolleyResult mResultCallback = null;


    SharedPreferences pref;
    Resources res;

    Context mContext;
    /**
     * Being static, this list is shared by every instance of the dialog and is replaced by each
     * GET_CAMPAIGN_DATA response.
     */
    static ArrayList<CurrentCampaign> currentCampaign;

    /**
     * With this constructor, returning stays null and dismissDialogs skips the refresh
     * notification.
     */
    public CampaignDialogFragment() {
    }

    /**
     * After a successful save, dismissDialogs sends returning a message so the caller can refresh.
     */
    public CampaignDialogFragment(Returning returning) {
        this.returning=returning;
    }
    /**
     * Returns a full-screen style, so the dialog covers the whole window.
     */
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. Edit-only behaviour runs when
        // usage is "edit", and the back button checks for "create". A missing campaign_id makes
        // getLong return 0.
        usage = getArguments().getString("usage");
        campaign_id = getArguments().getLong("campaign_id");
        // Must run before the next line so that VolleyService receives a non-null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Do all the stuff to initialize your custom view

        View view = inflater.inflate(R.layout.dialog_fragment_campaign, container, false);

        // Reads the shared login preferences. Missing strings default to a single space and a
        // missing verified flag defaults to false.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();


        assetTypes = pref.getString("assetTypes", " ");
        campaignEditDeadline = pref.getString("campaign_edit_deadline", " ");
        // This flag decides whether the delete-photo control deletes the photo or shows the
        // verification sheet.
        current_user_is_verified = pref.getBoolean("verified", false);

        svCampaign =  view.findViewById(R.id.sv_campaign);
        ivCampaignBack = view.findViewById(R.id.iv_campaign_back);
        sivCampaignMainPhoto = view.findViewById(R.id.siv_campaign_main_photo);
        llChangeCampaignMainPhoto = view.findViewById(R.id.ll_campaign_change_main_photo);
        llDeleteCampaignMainPhoto = view.findViewById(R.id.ll_campaign_delete_main_photo);
        dsvAssetType = view.findViewById(R.id.dsv_campaign_asset_type);
        tvCampaignEditDeadline =  view.findViewById(R.id.tv_campaign_edit_deadline);
        etvCampaignIntroduction = view.findViewById(R.id.etv_campaign_introduction);
        etvCampaignDescription = view.findViewById(R.id.etv_campaign_description);
        btSubmit =  view.findViewById(R.id.bt_campaign_submit);



        mContext = getContext();

        // Gives the description box a larger minimum height than the introduction box, using two
        // dimension resources.
        etvCampaignIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvCampaignDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));

        Log.i(TAG, "campaign_photo: " + campaign_photo_url);
        // On first creation no response has arrived yet, so campaign_photo_url is null and the
        // change control shows. A campaign with a photo swaps the controls later, in
        // onResourceReady.
        if (!Objects.equals(campaign_photo_url, "-1") && campaign_photo_url != null) {
            llChangeCampaignMainPhoto.setVisibility(View.GONE);
            llDeleteCampaignMainPhoto.setVisibility(View.VISIBLE);
        } else {
            llChangeCampaignMainPhoto.setVisibility(View.VISIBLE);
            llDeleteCampaignMainPhoto.setVisibility(View.GONE);
        }

        Log.i(TAG, "id: "+ campaign_id);


        // getting data from server
        if (Objects.equals(usage, "edit")) {
            // Only edit mode fetches the campaign; in create mode every field keeps its "-1" start
            // value.
            Map<String, String> dataParts = new HashMap<>();
            dataParts.put("id", "" + campaign_id);
            // The "GET_CAMPAIGN_DATA" tag routes the reply to the matching case in
            // initVolleyCallback. No photo is sent, so the bitmap argument is null.
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://campaigns.example/api/campaigns/get_campaign_by_id", null, dataParts, "GET_CAMPAIGN_DATA");
            MyErrorController myErrorController = new MyErrorController(getContext());
            // The progress bar is hidden again in notifySuccess for this tag or in notifyError.
            myErrorController.showProgressbar();
        }

        // default campaign photo
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable().sizeMultiplier(0.05f);
        // Loads a placeholder campaign image, first showing a thumbnail at 5% size. In edit mode
        // the server photo or the camera icon replaces it once the response arrives.
        Glide.with(mContext)
                .load("https://campaigns.example/photos/FX/campaigns.png")
                .thumbnail(thumbnailRequest.load("https://campaigns.example/photos/FX/campaigns.png"))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(sivCampaignMainPhoto);

        // In create mode the dialog asks before closing while the introduction or asset type is
        // still "-1". In edit mode it asks when any _after value differs from its _before value,
        // and otherwise it closes at once. Example: in create mode with an introduction typed but
        // no asset type picked, asset_type_code_after is "-1", so the yes/no sheet appears.
        ivCampaignBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Objects.equals(usage, "create") && campaignNecessaryIsEmpty())) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز صفحه کمپین آماده نشده است. خارج می شوید؟", "بله", "خیر", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The negative choice does nothing, so the dialog stays open.
                            return null;
                        }
                    });
                } else if (Objects.equals(usage, "edit") && campaignNecessaryChanged()) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else dismiss();
            }
        });


        // The spinner and its inner edit text both open the picker, so a tap on either one works.
        dsvAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });
        dsvAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });
        dsvAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs when onActivityResult or the edit response puts a title in the field, and
                // clears the red border and alert text that a failed submit left.
                dsvAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvAssetType.getDsvTvAlert().setText("");
            }
        });


        // The LengthFilter cuts typed or pasted text at INTRODUCTION_MAX_LENGTH characters.
        etvCampaignIntroduction.getEtvEtContent().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)
        });
        etvCampaignIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which sets introduction_after to "-1"
                // and writes "0/50". The next line then blanks that counter, so the order of the
                // two lines matters.
                etvCampaignIntroduction.getEtvEtContent().getText().clear();
                etvCampaignIntroduction.getEtvTvSubtitle().setText("");
            }
        });
        etvCampaignIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                etvCampaignIntroduction.getEtvTvAlert().setText("");
                etvCampaignIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // Empty text is stored as "-1" so it matches the unset marker. Example: if the
                // loaded introduction was "-1", typing text and then deleting it leaves
                // introduction_after equal to introduction_before again, and no change is
                // reported.
                if (!etvCampaignIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction_after = etvCampaignIntroduction.getEtvEtContent().getText().toString();
                } else introduction_after = "-1";
                // The counter counts characters in the Editable, so it can reach at most "50/50"
                // because of the filter.
                etvCampaignIntroduction.getEtvTvSubtitle().setText(s.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });


        etvCampaignDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the description watcher, which resets description_after to "-1",
                // before the subtitle is blanked.
                etvCampaignDescription.getEtvEtContent().getText().clear();
                etvCampaignDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvCampaignDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Like the introduction, an empty description is stored as "-1", and
                // requestCampaignUpdate sends it that way.
                if (!etvCampaignDescription.getEtvEtContent().getText().toString().equals("")) {
                    description_after = etvCampaignDescription.getEtvEtContent().getText().toString();
                } else description_after = "-1";
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "introduction : " + introduction);
                Log.d(TAG, "bitmap : " + bitmap);
                Log.d(TAG, "dsvCampaignType : " + dsvAssetType.getDsvEtContent().getText().toString());
                Log.d(TAG, "dsvCampaignType.getDsvEtContent().getText() == null : " + String.valueOf(dsvAssetType.getDsvEtContent().getText().toString().equals("")));
                Log.d(TAG, "etvCampaignIntroduction.getEtvEtContent().getText().toString() == null : " + String.valueOf(etvCampaignIntroduction.getEtvEtContent().getText().toString().equals("")));

                Log.d(TAG, "conditions result : "
                        + String.valueOf((dsvAssetType.getDsvEtContent().getText().toString().equals(""))
                        || (etvCampaignIntroduction.getEtvEtContent().getText().toString().equals(""))));

                // Validation reads the on-screen text, not the _after fields. Both the asset type
                // title and the introduction must be non-empty, and the description is optional.
                if (!(dsvAssetType.getDsvEtContent().getText().toString().equals(""))
                        && !(etvCampaignIntroduction.getEtvEtContent().getText().toString().equals(""))) {
                    requestCampaignUpdate();
                    // Only once validation has passed, a photo that existed on load and was
                    // removed in the dialog is deleted on the server.
                    if ((bitmap_after == null) && (bitmap_before != null))
                        requestDeletePhoto();
                } else {
                    // The two checks are independent, so both fields can show an alert and a red
                    // border at the same time.
                    if ((dsvAssetType.getDsvEtContent().getText().toString().equals(""))) {
                        dsvAssetType.getDsvTvAlert().setText("لطفا محتوای فایل را انتخاب کنید.");
                        dsvAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                    }
                    if ((etvCampaignIntroduction.getEtvEtContent().getText().toString().equals(""))) {
                        etvCampaignIntroduction.getEtvTvAlert().setText("لطفا کالای خود را معرفی کنید.");
                        etvCampaignIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        // Blanks the length counter so that only the alert is shown under the
                        // empty introduction.
                        etvCampaignIntroduction.getEtvTvSubtitle().setText("");
                    }
                }

                Log.d("btSubmit",
                        "bitmap changed : " +
                                String.valueOf((bitmap_after == null) && (bitmap_before != null)));
            }
        });
        llChangeCampaignMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCampaignMainPhoto();
            }
        });
        llDeleteCampaignMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only verified users delete the photo directly. Others get a sheet that can start
                // verification, and a successful verification lets the next tap delete.
                if (current_user_is_verified)
                    deleteCampaignMainPhoto();
                else showVerificationWarningBS();
            }
        });
        return view;
    }

    /**
     * The positive button opens VerificationDialogFragment with usage "melli". When it returns
     * "verified", the flag is set in this instance only and is not written to the preferences.
     */
    private void showVerificationWarningBS() {

        Resources res = getResources();
        String message_header = res.getString(R.string.further_photo_verification_header);
        String message_content = res.getString(R.string.further_photo_verification_message_1) + "\n"
                + res.getString(R.string.further_photo_verification_message_2);
        String positive_btn_text = res.getString(R.string.verification);
        String negative_btn_text = res.getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, message_header, message_content, positive_btn_text, negative_btn_text, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Bundle bundle = new Bundle();
                VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {
                    if (result.equals("verified")) {
                        current_user_is_verified = true;
                    }
                });
                // show() commits its transaction asynchronously, so the bundle attached two lines
                // later is already set when the verification fragment is created.
                verificationDF.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                bundle.putString("usage", "melli");
                verificationDF.setArguments(bundle);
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
     * Passes the cached asset type list from the preferences and this class's TAG as "from". As in
     * the verification sheet, the arguments are set after show() but before the fragment is
     * created, because show() commits asynchronously.
     */
    private void showAssetTypeDialog() {
        AssetTypeDialogFragment assetTypeDialogFragment = new AssetTypeDialogFragment();
        // The target fragment routes the picker's result into onActivityResult() with
        // ASSET_TYPE_DIALOG_REQUEST_CODE.
        assetTypeDialogFragment.setTargetFragment(CampaignDialogFragment.this, ASSET_TYPE_DIALOG_REQUEST_CODE);
        assetTypeDialogFragment.show(requireActivity().getSupportFragmentManager(), "editAssetType");
        Bundle bundle = new Bundle();
        bundle.putString("assetTypes", assetTypes);
        bundle.putString("from", TAG);
        Log.d(TAG, "assetTypes: " + assetTypes);
        assetTypeDialogFragment.setArguments(bundle);
    }

    /**
     * Sends the _after values, so unchanged fields go out with their loaded values. Example: in
     * edit mode with only the description changed, the introduction and asset type code are resent
     * as loaded and bitmap is null. A success reply under the tag "AFTER_EDIT_CAMPAIGN" closes the
     * dialog through dismissDialogs.
     */
    private void requestCampaignUpdate() {
        Log.d(TAG, "campaign_updating_requested");
        Map<String, String> dataParts = new HashMap<>();
        dataParts.put("campaign_id", "" + campaign_id);
        // user_id is sent as "-1" when preferences lack it. An empty description goes out as "-1".
        // The bitmap is null unless a new photo was picked.
        dataParts.put("user_id", "" + pref.getLong("user_id", -1));
        dataParts.put("asset_type_code", "" + asset_type_code_after);
        dataParts.put("introduction", introduction_after);
        dataParts.put("description", description_after);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://campaigns.example/api/campaigns/update",
                bitmap, dataParts, "AFTER_EDIT_CAMPAIGN");
        MyErrorController myErrorController = new MyErrorController(getContext());
        myErrorController.showProgressbar();
    }

    /**
     * Sends only campaign_id. The "DELETE_CAMPAIGN_MAIN_PHOTO" reply resets the photo controls
     * unless the body is "error".
     */
    private void requestDeletePhoto() {
        Log.d(TAG, "delete_photo_requested");
        Map<String, String> dataParts = new HashMap<>();
        dataParts.put("campaign_id", "" + campaign_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://campaigns.example/api/campaigns/delete_main_photo",
                null, dataParts, "DELETE_CAMPAIGN_MAIN_PHOTO");
        MyErrorController myErrorController = new MyErrorController(getContext());
        myErrorController.showProgressbar();
    }

    /**
     * Handles results from two sources, the FishBun photo picker and AssetTypeDialogFragment, each
     * checked in turn against its own request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The submit button is made visible for any result, before either request code is checked.
        btSubmit.setVisibility(View.VISIBLE);

        // get selected photo and convert it to bitmap
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // The picker allows exactly one photo, so only the first URI is read.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            String photo_mainSource_address = String.valueOf(path.get(0));

            Uri campaignMainSource_Uri = Uri.parse(photo_mainSource_address);
            String mime_type = MyFileUtils.getMimeType(mContext, campaignMainSource_Uri);
            String nameWithExtension = MyFileUtils.getFileName(mContext, campaignMainSource_Uri);
            // The extension keeps its dot and its case. Example: "IMG.JPG" gives ".JPG", which
            // matches none of the allowed pairs, so the warning sheet is shown, and a name without
            // a dot gives "", which is rejected too.
            String extension = nameWithExtension.lastIndexOf(".") >= 0 ? nameWithExtension.substring(nameWithExtension.lastIndexOf(".")) : "";

            // ".jpg" and ".jpeg" need image/jpeg; ".png" and ".bmp" each need their matching MIME
            // type.
            boolean source_file_type_is_right = ((Objects.equals(mime_type, "image/jpeg") &&
                    (Objects.equals(extension, ".jpg") || Objects.equals(extension, ".jpeg"))) ||
                    (Objects.equals(mime_type, "image/png") && Objects.equals(extension, ".png")) ||
                    (Objects.equals(mime_type, "image/bmp") && Objects.equals(extension, ".bmp")));
            if (!source_file_type_is_right) {
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            } else {
                // convert uri to bitmap
                InputStream inputStream = null;
                Bitmap decodedBitmap = null;
                // If opening or decoding the stream fails, decodedBitmap stays null and the method
                // returns early, so the shown photo and all bitmap fields keep their earlier
                // values.
                try {
                    inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(photo_mainSource_address));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (decodedBitmap == null) {
                    return;
                }
                // The compressed copy, not the decoded original, becomes both the preview and the
                // upload payload.
                bitmap = MyImageUtils.compressBitmap(decodedBitmap, 300, 100);
                sivCampaignMainPhoto.setImageBitmap(bitmap);
                // A newly picked photo also becomes bitmap_after. bitmap_before keeps its loaded
                // value.
                bitmap_after = bitmap;
                llChangeCampaignMainPhoto.setVisibility(View.GONE);
                llDeleteCampaignMainPhoto.setVisibility(View.VISIBLE);
            }
        }

        // get selected asset type from AssetTypeDialogFragment
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE) {
            // Both keys must be present. Otherwise the earlier selection, if any, stays as it was.
            if (data.getExtras().containsKey("selectedAssetTypeCode") && data.getExtras().containsKey("selectedAssetTypeTitle")) {
                selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
                selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");

                // Setting the title fires the spinner's text watcher, which clears any validation
                // alert.
                dsvAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);
                Log.d("requestCampaignUpdate", "selectedAssetTypeCode : " + selectedAssetTypeCode);
                // Only the code goes into asset_type_code_after. The title is kept just for
                // display, and campaignNecessaryChanged compares codes.
                asset_type_code_after = selectedAssetTypeCode;
            }
        }
    }

    /**
     * Builds the single callback that VolleyService uses for every request. Success replies are
     * told apart by their tag, and any tag not listed in the switch is ignored.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_CAMPAIGN_DATA":
                        Log.i(tag, "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();


                        // A "[]" body means no campaign came back. Then nothing is filled in and
                        // svCampaign's visibility is not touched.
                        if (!response.toString().equals("[]")) {
                            svCampaign.setVisibility(View.VISIBLE);
                            // Only the first parsed campaign is used to fill the form.
                            currentCampaign = new CurrentCampaignParser().parseJson(response);
                            campaignUserRoleCode = currentCampaign.get(0).getUser_role_code();
                            // Setting _before and _after to the same loaded text means
                            // campaignNecessaryChanged reports no change right after loading. The
                            // setText call then fires the watcher, which writes the same text into
                            // introduction_after again.
                            if (!currentCampaign.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentCampaign.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvCampaignIntroduction.getEtvEtContent().setText(currentCampaign.get(0).getIntroduction());
                            } else {
                                etvCampaignIntroduction.getEtvEtContent().setText("");
                            }
                            // Works like the introduction branch: a server value of "-1" leaves
                            // both description fields at "-1" and shows an empty box.
                            if (!currentCampaign.get(0).getDescription().equals("-1")) {
                                description_before = currentCampaign.get(0).getDescription();
                                description_after = description_before;
                                etvCampaignDescription.getEtvEtContent().setText(currentCampaign.get(0).getDescription());
                            } else {
                                etvCampaignDescription.getEtvEtContent().setText("");
                            }

                            Log.d(TAG, "currentCampaign.get(0).getPhoto : " + currentCampaign.get(0).getPhoto());


                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                                    .asDrawable().sizeMultiplier(0.05f);

                            if (!currentCampaign.get(0).getPhoto().equals("-1")) {
                                String storage_location = currentCampaign.get(0).getStorage_photo_location();
                                if (storage_location == null)
                                    storage_location = pref.getString("default_storage_location", "campaigns.example");
                                String campaignPhotoPath = "https://" + storage_location + "/photos/";
                                String campaignPhotoFileName = currentCampaign.get(0).getPhoto();
                                String convertedPhotoFileName = MyConvertors.convertFileNameToUrl(currentCampaign.get(0).getPhoto());

                                campaign_photo_url = campaignPhotoPath + convertedPhotoFileName + "/" + campaignPhotoFileName;
                            } else {
                                campaign_photo_url = "-1";
                                sivCampaignMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            }
                            // Only a campaign with a photo reaches this load. Otherwise the camera
                            // icon stays on screen and the controls stay on "change".
                            if (!Objects.equals(campaign_photo_url, "-1"))
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(campaign_photo_url)
                                    .override(150, 150)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            sivCampaignMainPhoto.setImageBitmap(resource);
                                            // Both fields share one instance here, so
                                            // campaignNecessaryChanged() sees no photo change
                                            // until a delete nulls bitmap_after. This 150px copy
                                            // is not put in bitmap, so an unchanged photo is not
                                            // uploaded over the original.
                                            bitmap_before = resource;
                                            bitmap_after = resource;

                                            llChangeCampaignMainPhoto.setVisibility(View.GONE);
                                            llDeleteCampaignMainPhoto.setVisibility(View.VISIBLE);

                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });

                            // When the campaign's role code is "23", the asset type picker is
                            // hidden, and the title the server sends is still put in its text
                            // field.
                            if (Objects.equals(campaignUserRoleCode, "23")) {
                                dsvAssetType.setVisibility(View.GONE);
                            }

                            // asset type
                            if (!Objects.equals(currentCampaign.get(0).getAsset_type_code(), "-1")) {

                                asset_type_code_before = currentCampaign.get(0).getAsset_type_code();
                                Log.d(tag, "campaign_type_code_before : " + asset_type_code_before);
                                asset_type_code_after = asset_type_code_before;
                                dsvAssetType.getDsvEtContent().setText(currentCampaign.get(0).getAsset_type_title());

                            } else {
                                dsvAssetType.getDsvEtContent().setText("");
                            }
                        }


                        break;
                    // Success is assumed without checking the body. The dialog closes, the caller
                    // is notified through returning, and a toast confirms the save.
                    case "AFTER_EDIT_CAMPAIGN":
                        Log.i(tag, "notifySuccess : " + response);
                        dismissDialogs();
                        Toast.makeText(mContext, "اطلاعات، ذخیره شد.",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case "DELETE_CAMPAIGN_MAIN_PHOTO":
                        Log.i("DELETE_CAMPAIGN_PHOTO", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // Any reply other than the exact string "error" counts as success and
                        // switches the controls back to "change".
                        if (!response.equals("error")) {
                            sivCampaignMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            campaign_photo_url = "-1";
                            llChangeCampaignMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteCampaignMainPhoto.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                Toast.makeText(mContext, "خطا در ارتباط با سرور.",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap mBitmap, String filePath) {

            }
        };
    }


    /**
     * Sets the window animation once the dialog exists. requireNonNull throws if the fragment has
     * no dialog, for example when it is shown as a plain fragment.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Objects.requireNonNull(getDialog()).getWindow()
                .getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    /**
     * Only the introduction and asset type are required here. Example: introduction_after "hello"
     * with asset_type_code_after "-1" returns true.
     */
    public Boolean campaignNecessaryIsEmpty() {
        return ((this.introduction_after.equals("-1")) ||
                (asset_type_code_after.equals("-1")));
    }

    /**
     * Strings are compared by value and bitmaps by reference. Examples: deleting a loaded photo
     * makes bitmap_after null while bitmap_before is not, so the result is true; picking a photo
     * for a campaign that had none gives null against a new object, also true; deleting when no
     * photo was loaded leaves both null, so the result is false.
     */
    public Boolean campaignNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + String.valueOf(introduction_after.equals(introduction_before)));
        Log.d("NecessaryChanged", "description not changed: " + String.valueOf(description_after.equals(description_before)));
        Log.d("NecessaryChanged", "bitmap not changed : " + String.valueOf(bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);
        return (!(introduction_after.equals(introduction_before)) || !(description_after.equals(description_before)) ||
                !(Objects.equals(asset_type_code_after, asset_type_code_before)) ||
                !(bitmap_after == bitmap_before));
    }



    /**
     * Opens a picker limited to exactly one image, with the camera allowed and GIFs excluded.
     * Because it is started from this fragment, the result comes back to onActivityResult with
     * FishBun.FISHBUN_REQUEST_CODE.
     */
    public void changeCampaignMainPhoto() {
        FishBun.with(CampaignDialogFragment.this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(getResources().getColor(R.color.app_first_color),
                        getResources().getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(getResources().getColor(R.color.white))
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
     * Changes only local state. The server copy is deleted on Submit, through requestDeletePhoto,
     * when bitmap_before is not null and validation passes.
     */
    public void deleteCampaignMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivCampaignMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        campaign_photo_url = "-1";
        llChangeCampaignMainPhoto.setVisibility(View.VISIBLE);
        llDeleteCampaignMainPhoto.setVisibility(View.GONE);
    }
    
    /**
     * Closes this dialog, notifies returning when one was given, and hides the progress bar that
     * requestCampaignUpdate showed.
     */
    public void dismissDialogs(){
        dismiss();
        Log.i("returning_test", "CampaignDF  dismissDialogs()  send_returning");
        if (returning != null) returning.return_value("first step: hey adapter! refresh userCampaignDialog after me!");
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.hideProgressbar();
    }
}
