/*
 * Shows a full-screen form for creating or editing a marketplace asset's photo, introduction,
 * description, type and price, and saves it through multipart POST requests. The arguments read in
 * onCreate pick the mode: "usage" chooses create or edit, and "from" with "source_from" decides
 * which fields are shown and whether a preview dialog comes before saving. Every request goes
 * through one VolleyService, whose callback from initVolleyCallback dispatches on the tag passed
 * with each request. Paired before/after fields hold loaded and edited values, with "-1" meaning
 * unset, so unsaved changes can be detected. Saves, photo deletions and cancellations end in
 * dismissDialogs, which closes the dialog once and reports "created" to the optional Returning
 * callback.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentAsset;
import ir.renrevex.main.parsers.CurrentAssetParser;
import ir.renrevex.main.utils.MyAssetUtils;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class AssetDialogFragment extends DialogFragment {
    private final String TAG = "AssetDF";
    /**
     * Request code that tags the asset type picker's result, which reaches onActivityResult
     * because showAssetTypeDialog registers this fragment as the picker's target.
     */
    private final int ASSET_TYPE_DIALOG_REQUEST_CODE = 120;
    /**
     * Cap applied to the introduction through an InputFilter; the same value is the denominator of
     * the live counter, so typing twelve characters shows "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    private final int SLOGAN_MAX_LENGTH = 120;
    /**
     * sourceFrom is read only when from is "AssetFileUploadDF"; in every other flow it stays null,
     * so no source_from comparison matches.
     */
    String  from, sourceFrom = null;
    Context mContext;
    Resources res;
    InputMethodManager imm; // Used to hide the keyboard
    SharedPreferences pref;
    ScrollView svAsset;
    ImageView ivAssetBack, sivAssetMainPhoto;
    EditTextView etvAssetIntroduction, etvAssetDescription, etvAssetPrice;
    DialogSpinnerView dsvAssetType;
    TextView tvAssetTitle, tvAssetEditDeadline;
    LinearLayoutCompat llChangeAssetMainPhoto, llDeleteAssetMainPhoto;
    /**
     * campaignTypeCode and campaignIntroduction keep "-1" unless the upload flow supplies them; a
     * campaignTypeCode of "1" hides the price and, outside CampaignShowDF, replaces the
     * introduction with an automatic one.
     */
    String campaignId, assetTypes, assetEditDeadline, track_id , campaignTypeCode = "-1", campaignIntroduction = "-1";
    String selectedAssetTypeCode, selectedAssetTypeTitle;
    Button btSubmit;
    String usage;
    long asset_id;
    String asset_photo_url;
    /**
     * "-1" marks an unset string. The *_before fields hold what the server returned in edit mode
     * and the *_after fields follow the form, so comparing each pair shows an unsaved change; only
     * the *_after values and slogan_after are sent. introduction, asset_type_code and description
     * are only logged.
     */
    String assetUserName = "-1", asset_type_code = "-1", introduction = "-1", description = "-1",  asset_type_code_before = "-1", asset_type_code_after = "-1", introduction_before = "-1", introduction_after = "-1", description_before = "-1", description_after = "-1", slogan_after = "-1";
    /**
     * Prices are held at one tenth of the stored amount: a stored 150000 shows as 15000, and
     * saving 15000 sends 150000. price_after 0 means free, and -2 is the charity marker set in
     * requestAssetUpdate.
     */
    int price_before, price_after, price;
    long assetPresentFileMaxSize;
    /**
     * bitmap_before and bitmap_after are compared by reference, not by pixels. bitmap_default
     * keeps the placeholder image so the preview has something to show when no photo was chosen.
     */
    Bitmap bitmap_after, bitmap_before, bitmap_default;
    boolean downloadIsFree = false, current_user_is_verified = false;
    static ArrayList<CurrentAsset> currentAsset;
    /**
     * Image attached to the update request. The placeholder, a picked photo, null after a loaded
     * photo arrives, or null after a local delete are the values it can take.
     */
    private Bitmap bitmap = null;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    Returning returning;
    /**
     * Set by the first dismissDialogs call so that a later success response, such as a photo
     * delete after an update, does not dismiss again or report twice.
     */
    private boolean dialogsDismissed = false;


    /**
     * The system recreates fragments with this constructor, so a recreated dialog has no Returning
     * callback; dismissDialogs checks for null.
     */
    public AssetDialogFragment() {
    }

    public AssetDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
       // Returns a full-screen dialog style; the window animation is added later, in
       // onActivityCreated.
       Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, because getArguments() is dereferenced directly. A missing
        // asset_id reads as 0, which Bundle.getLong returns by default.
        usage = getArguments().getString("usage");
        from = getArguments().getString("from");
        asset_id = getArguments().getLong("asset_id");
        // Campaign and tracking extras come only with the upload flow; elsewhere track_id and
        // campaignId stay null and the campaign fields keep "-1".
        if (Objects.equals(from, "AssetFileUploadDF")){
            sourceFrom = getArguments().getString("source_from");
            asset_type_code_after = getArguments().getString("asset_type_code");
            campaignTypeCode = getArguments().getString("campaign_type_code");
            campaignIntroduction = getArguments().getString("campaign_introduction");
            track_id = getArguments().getString("track_id");
            campaignId = getArguments().getString("campaign_id");
            downloadIsFree = getArguments().getBoolean("download_is_free");
        }
        Log.d(TAG, "usage : " + usage);
        Log.d(TAG, "from : " + from);
        Log.d(TAG, "campaignTypeCode : " + campaignTypeCode);
        Log.d(TAG, "sourceFrom : " + sourceFrom);
        Log.d(TAG, "asset_id : " + asset_id);
        Log.d(TAG, "asset_type_code_after : " + asset_type_code_after);
        Log.d(TAG, "track_id : " + track_id);
        Log.d(TAG, "campaignId : " + campaignId);
        Log.d(TAG, "downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "portfolio_test campaignIntroduction : " + campaignIntroduction);
        // The callback must exist before VolleyService is built, because the service is given
        // mResultCallback at construction; swapping these lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_asset, container, false);
        // Back key and outside touches cannot close the dialog, so the only way out is the back
        // icon with its confirmation logic, or a successful request.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asset types, the edit deadline, the profile name and the verification flag all come from
        // the login preferences written elsewhere; missing keys fall back to the defaults given
        // here.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        assetTypes = pref.getString("assetTypes", " ");
        assetEditDeadline = pref.getString("asset_edit_deadline", res.getString(R.string.some_hours));
        assetUserName = pref.getString("profile_name", " ");
        current_user_is_verified = pref.getBoolean("verified", false);

        // Get Object from the Layout
        svAsset = rootView.findViewById(R.id.sv_asset);
        ivAssetBack = rootView.findViewById(R.id.iv_asset_back);
        tvAssetTitle = rootView.findViewById(R.id.tv_asset_title);
        sivAssetMainPhoto = rootView.findViewById(R.id.siv_asset_main_photo);
        llChangeAssetMainPhoto = rootView.findViewById(R.id.ll_asset_change_main_photo);
        llDeleteAssetMainPhoto = rootView.findViewById(R.id.ll_asset_delete_main_photo);
        etvAssetPrice = rootView.findViewById(R.id.etv_asset_price);
        dsvAssetType = rootView.findViewById(R.id.dsv_asset_type);
        tvAssetEditDeadline = rootView.findViewById(R.id.tv_asset_edit_deadline);
        etvAssetIntroduction = rootView.findViewById(R.id.etv_asset_introduction);
        etvAssetDescription = rootView.findViewById(R.id.etv_asset_description);
        btSubmit = rootView.findViewById(R.id.bt_asset_submit);

        // Set initial values
        if(!Objects.equals(usage, "create")){
            tvAssetTitle.setVisibility(View.INVISIBLE);
        }else{
            tvAssetTitle.setVisibility(View.VISIBLE);
        }

        // In the upload flow the type chooser and deadline warning are always hidden. The price
        // stays visible from UserCampaignAdp, and from CampaignShowDF it is hidden when the
        // download is free or the campaign type is "1".
        if(Objects.equals(from, "AssetFileUploadDF")) {
            if (Objects.equals(sourceFrom, "UserCampaignAdp") ){
                svAsset.setVisibility(View.VISIBLE);
                etvAssetPrice.setVisibility(View.VISIBLE);
            }else if(Objects.equals(sourceFrom, "CampaignShowDF") ){
                svAsset.setVisibility(View.VISIBLE);
                if (downloadIsFree || Objects.equals(campaignTypeCode, "1")){
                    etvAssetPrice.setVisibility(View.GONE);
                }else {
                    etvAssetPrice.setVisibility(View.VISIBLE);
                }

            }
            dsvAssetType.setVisibility(View.GONE);
            tvAssetEditDeadline.setVisibility(View.GONE);

        }else{
            // Check necessary
            if(Objects.equals(usage, "create")) {
                dsvAssetType.setVisibility(View.VISIBLE);
            }else{
                dsvAssetType.setVisibility(View.GONE);
            }
            etvAssetPrice.setVisibility(View.VISIBLE);

            // Set warnings
            if(Objects.equals(from, "UserCampaignAdp")){
                tvAssetEditDeadline.setVisibility(View.GONE);
            }else{
                tvAssetEditDeadline.setVisibility(View.VISIBLE);
            }
            // A deadline of "-1" in preferences hides the warning; otherwise the value, converted
            // by MyConvertors.enToFa, sits between the two warning text resources.
            if (!Objects.equals(assetEditDeadline, "-1")) {
                tvAssetEditDeadline.setText(res.getString(R.string.edit_ad_deadline_warning_part_1) + "  " + MyConvertors.enToFa(assetEditDeadline) + "  " + res.getString(R.string.edit_ad_deadline_warning_part_2));
            } else {
                tvAssetEditDeadline.setVisibility(View.INVISIBLE);
            }
        }
        // The placeholder image sets bitmap, bitmap_before, bitmap_after and bitmap_default to one
        // object, so it never counts as a photo change. In edit mode the Glide load below also
        // writes these fields. Both are asynchronous, and a placeholder arriving after the loaded
        // photo only sets bitmap_default.
        volley_imageRequest("https://market.example/photos/FX/assets.png");

        // Get current asset data
        if(Objects.equals(usage, "edit")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", "" + asset_id);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/get_asset_by_id", null, params, "GET_ASSET_DATA");
            new MyErrorController(getContext()).showProgressbar();
        }

        // onClick listeners
        ivAssetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "assetNecessaryChanged : " + assetNecessaryChanged());
                Log.d(TAG, "assetNecessaryIsEmpty : " + assetNecessaryIsEmpty());
                Log.d(TAG, "usage : " + usage );
                // Create mode always asks before leaving, because leaving cancels the
                // registration. Edit mode asks only when assetNecessaryChanged reports a
                // difference, and any other usage closes straight away.
                if (Objects.equals(usage, "create") ) {
                    String message = mContext.getResources().getString(R.string.cancel_registering_question) + "\n" + mContext.getResources().getString(R.string.cancel_money_return_warning);
                    String right = mContext.getResources().getString(R.string.cancel_and_exit);
                    String wrong = mContext.getResources().getString(R.string.continue_anyway);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, null, message, right, wrong, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The cancel path queues three requests without waiting for their
                            // responses and then closes. The CANCELED response later hides the
                            // progress bar, shows an informational sheet and calls dismissDialogs.
                            sendFailedToServer();
                            hideAsset();
                            deleteMainFile();
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }else if (Objects.equals(usage, "edit")){
                    if (assetNecessaryChanged()) {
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
                    } else {
                        dismiss();
                    }
                }else {
                    dismiss();
                }
            }
        });

        // The price field takes only digits and shows its checkbox as the free option, so a price
        // is either typed or declared free.
        etvAssetPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvAssetPrice.getEtvEtContent().setTextSize(16);
        etvAssetPrice.getEtvCbCheck().setText(res.getString(R.string.free));
        etvAssetPrice.getEtvEtContent().setGravity(Gravity.CENTER);
        etvAssetPrice.getEtvCbCheck().setVisibility(View.VISIBLE);
        etvAssetPrice.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etvAssetPrice.getEtvEtContent().getWindowToken(), 0);
                // Checking free empties the text, which sends the watcher down its empty path,
                // hides the input and its hint, and forces price_after to 0. Unchecking only
                // reveals the input again, so a new price must be typed.
                if (etvAssetPrice.getEtvCbCheck().isChecked()){
                    Log.d(TAG, "etvAssetPrice_test  :  getEtvCbCheck clicked      visibility = GONE");
                    etvAssetPrice.getEtvEtContent().getText().clear();
                    etvAssetPrice.getEtvLLContent().setVisibility(View.GONE);
                    etvAssetPrice.getEtvTvAlert().setVisibility(View.GONE);
                    etvAssetPrice.getEtvTvHint().setVisibility(View.GONE);
                    price_after = 0;
                }else{
                    etvAssetPrice.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvAssetPrice.getEtvTvHint().setVisibility(View.VISIBLE);
                }

            }
        });
        // The clear icon empties the price and its subtitle and resets price_after to 0.
        etvAssetPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvAssetPrice.getEtvEtContent().getText().clear();
                etvAssetPrice.getEtvTvSubtitle().setText("");
                price_after = 0;
            }
        });
        // Every touch on the price input wipes it, clears the alert and resets the border and
        // price_after, so a price is always entered from scratch. Returning false lets the touch
        // still focus the field and open the keyboard.
        etvAssetPrice.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etvAssetPrice.getEtvEtContent().getText().clear();
                etvAssetPrice.getEtvTvAlert().setText("");
                etvAssetPrice.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                price_after = 0;
                return false;
            }
        });
        etvAssetPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commas added by the thousands formatter are stripped before parsing, so "15,000"
                // is read as 15000; empty text counts as 0.
                long p_price;
                MyAssetUtils myAssets = new MyAssetUtils(mContext);

                if (!s.toString().equals("")) {
                    p_price = Long.parseLong(s.toString().replaceAll(",",""));
                } else{
                    p_price = 0;
                }

                // Within the cap from MyAssetUtils, the text goes through
                // NumberTextWatcherForThousand, and its result value, parsed as an int, becomes
                // price_after. Any non-empty price also reveals the submit button.
                if (p_price <= myAssets.getAssetPriceMax()){

                    new NumberTextWatcherForThousand(this, etvAssetPrice.getEtvEtContent());
                    NumberTextWatcherForThousand.setup();
                    if (!etvAssetPrice.getEtvEtContent().getText().toString().equals("")){
                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : " + NumberTextWatcherForThousand.getResultValue() );
                        price_after = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());
                        btSubmit.setVisibility(View.VISIBLE);
                    }else {
                        price_after = 0;
                    }
                }else{
                    // Above the cap, the text is replaced by the value divided by ten, which drops
                    // the last digit. With a cap of 1,000,000, typing 10,000,005 leaves 1000000.
                    // setText runs this watcher again with the shorter value.
                    etvAssetPrice.getEtvEtContent().setText(""+p_price/10);
                    price_after = (int) p_price;
                }
                Log.d(TAG, "etvAssetEssentialPrice afterTextChanged p_price : " + p_price);
                Log.d(TAG, "etvAssetEssentialPrice etvAssetPrice : " + etvAssetPrice.getEtvEtContent().getText() );
            }
        });

        // Both the spinner and its inner text field open the type picker, so a tap anywhere on the
        // control works.
        dsvAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog();
            }
        });
        dsvAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog();
            }
        });
        // Any text set in the type field, normally the title from the picker, clears the red
        // border and alert left by a failed submit.
        dsvAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvAssetType.getDsvTvAlert().setText("");
            }
        });

        Log.d(TAG, "portfolio_test campaignTypeCode : " + campaignTypeCode);
        Log.d(TAG, "portfolio_test sourceFrom : " + sourceFrom);
        // For a type "1" campaign outside CampaignShowDF, the introduction is hidden and filled
        // with the album label plus the campaign introduction clipped to 30 characters. No watcher
        // is attached in this branch, so introduction_after is set here directly, and the hidden
        // non-empty text passes the submit checks.
        if(Objects.equals(campaignTypeCode,"1") && !Objects.equals(sourceFrom, "CampaignShowDF")){
            etvAssetIntroduction.setVisibility(View.GONE);

            introduction_after = res.getString(R.string.campaign_album) +" "+ res.getString(R.string.colon) +" "+ MyConvertors.clipText(campaignIntroduction, 30);
            etvAssetIntroduction.getEtvEtContent().setText(introduction_after);
        }else{
            etvAssetIntroduction.setVisibility(View.VISIBLE);
            etvAssetIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
            // Only the visible introduction gets the length filter, the clear button and the
            // counter watcher.
            etvAssetIntroduction.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
            etvAssetIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etvAssetIntroduction.getEtvEtContent().getText().clear();
                    etvAssetIntroduction.getEtvTvSubtitle().setText("");
                    introduction_after = "-1";
                }
            });
            etvAssetIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit clears any error styling and keeps introduction_after in step,
                    // using "-1" when the field is empty so that assetNecessaryChanged and
                    // assetNecessaryIsEmpty see an unset value.
                    etvAssetIntroduction.getEtvTvAlert().setText("");
                    etvAssetIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                    if (!etvAssetIntroduction.getEtvEtContent().getText().toString().equals("")){
                        introduction_after = etvAssetIntroduction.getEtvEtContent().getText().toString();
                    }else{
                        introduction_after = "-1";
                    }
                    etvAssetIntroduction.getEtvTvSubtitle().setText(editable.length() +"/" + INTRODUCTION_MAX_LENGTH);
                }
            });
        }
        // The description is optional and has no length filter. Clearing it through the watcher
        // below returns description_after to "-1".
        etvAssetDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));
        etvAssetDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvAssetDescription.getEtvEtContent().getText().clear();
                etvAssetDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvAssetDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text maps to "-1", matching description_before when the stored asset had
                // none, so clearing an added description does not count as a change.
                if (!etvAssetDescription.getEtvEtContent().getText().toString().equals("")){
                    description_after = etvAssetDescription.getEtvEtContent().getText().toString();
                }else{
                    description_after = "-1";
                }
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"showConfirmDialog btSubmit bitmap_after: "+ bitmap_after);

                // In the upload flow, only the introduction is required. CampaignShowDF first
                // shows a preview, which falls back to the placeholder when no photo is chosen.
                // Other sources save directly. Their type and price are asked for only while shown:
                // edit mode hides the type, and a portfolio's form hides the price (kept as stored).
                if(Objects.equals(from, "AssetFileUploadDF")){
                    if (etvAssetIntroduction.getEtvEtContent().getText().toString().equals("")){
                        etvAssetIntroduction.getEtvTvAlert().setText("لطفا کالای خود را معرفی کنید.");
                        etvAssetIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvAssetIntroduction.getEtvTvSubtitle().setText("");
                    }else if (Objects.equals(sourceFrom, "CampaignShowDF")){
                        if (bitmap_after == null){
                            showConfirmDialog(bitmap_default);
                        }else {
                            showConfirmDialog(bitmap_after);
                        }
                    }else{
                        requestAssetUpdate();
                    }

                }else if ((dsvAssetType.getVisibility() == View.VISIBLE && dsvAssetType.getDsvEtContent().getText().toString().equals("")) || etvAssetIntroduction.getEtvEtContent().getText().toString().equals("") || (etvAssetPrice.getVisibility() == View.VISIBLE && etvAssetPrice.getEtvEtContent().getText().toString().equals("") && !etvAssetPrice.getEtvCbCheck().isChecked())) {
                    if(dsvAssetType.getVisibility() == View.VISIBLE && dsvAssetType.getDsvEtContent().getText().toString().equals("")) {
                        dsvAssetType.getDsvTvAlert().setText("لطفا محتوای فایل را انتخاب کنید.");
                        dsvAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                    }
                    if (etvAssetIntroduction.getEtvEtContent().getText().toString().equals("")){
                        etvAssetIntroduction.getEtvTvAlert().setText("لطفا کالای خود را معرفی کنید.");
                        etvAssetIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvAssetIntroduction.getEtvTvSubtitle().setText("");
                    }
                    // A missing price forces the input and alert visible again, because checking
                    // and then unchecking free can leave them hidden.
                    if (etvAssetPrice.getEtvEtContent().getText().toString().equals("") && !etvAssetPrice.getEtvCbCheck().isChecked()){
                        etvAssetPrice.getEtvTvAlert().setVisibility(View.VISIBLE);
                        etvAssetPrice.getEtvLLContent().setVisibility(View.VISIBLE);
                        etvAssetPrice.getEtvTvAlert().setText("لطفا قیمت کالا را مشخص کنید.");
                        etvAssetPrice.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvAssetPrice.getEtvTvSubtitle().setText("");
                    }
                }else{
                    requestAssetUpdate();
                }

                Log.d("btSubmit","bitmap_after : "+bitmap_after);
                Log.d("btSubmit","bitmap_before : " + bitmap_before);
                // Logs whether a previously present photo has been removed; requestAssetUpdate
                // uses the same test to decide on requestDeletePhoto.
                Log.d("btSubmit","bitmap changed : " + ((bitmap_after == null && bitmap_before != null) ? true : false));
            }
        });

        llChangeAssetMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAssetMainPhoto();
            }
        });
        llDeleteAssetMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only verified users may remove the main photo; others get a sheet offering
                // verification, and after verifying must tap delete again.
                if (current_user_is_verified) {
                    deleteAssetMainPhoto();
                }else{
                    showVerificationWarningBS();
                }
            }
        });


        return rootView;
    }

    /**
     * Offers identity verification before photo removal. Choosing verify opens
     * VerificationDialogFragment, and the other button only closes the sheet.
     */
    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.further_photo_verification_header);
        String message = getResources().getString(R.string.further_photo_verification_message_1) + "\n" + getResources().getString(R.string.further_photo_verification_message_2);
        String verify = getResources().getString(R.string.verification);
        String ok = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message, verify, ok, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Bundle bundle = new Bundle();
                VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(result -> {
                    // A "verified" result flips the local flag, so later delete taps go straight
                    // to deleteAssetMainPhoto without rereading preferences.
                    if (result.equals("verified")){
                        current_user_is_verified = true;
                    }
                });
                verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                bundle.putString("usage", "melli");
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
     * Sent only from the create-mode cancel path, with the asset id and the current track_id; its
     * HIDE_ASSET response is only logged.
     */
    public void hideAsset() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("asset_id", ""+asset_id);
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/hide_asset_by_id", null, params, "HIDE_ASSET");
    }

    /**
     * Called after a successful update to record the completed operation against the user from
     * preferences (-1 if absent), the asset, the track and the campaign passed as shop_id. Its
     * response is only logged.
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG,"sendOperationSuccessToServer");
        Log.d(TAG,"sendOperationSuccessToServer asset_id : " + asset_id);
        Log.d(TAG,"sendOperationSuccessToServer track_id : " + track_id);
        Log.d(TAG,"sendOperationSuccessToServer campaignId : " + campaignId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ""+pref.getLong("user_id", -1));
        params.put("asset_id", ""+ asset_id);
        params.put("track_id", track_id);
        params.put("shop_id", campaignId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/set_operation_success", null, params, "OPERATION_SUCCEEDED");

    }

    /**
     * Opens the type picker with the cached asset type list and this dialog's tag; the choice
     * comes back through onActivityResult under ASSET_TYPE_DIALOG_REQUEST_CODE.
     */
    private void showAssetTypeDialog() {
        AssetTypeDialogFragment assetTypeDialogFragment = new AssetTypeDialogFragment();
        assetTypeDialogFragment.setTargetFragment(this,ASSET_TYPE_DIALOG_REQUEST_CODE);
        assetTypeDialogFragment.show(requireActivity().getSupportFragmentManager(), "editAssetType");
        Bundle bundle = new Bundle();
        bundle.putString("assetTypes",assetTypes);
        bundle.putString("from","AssetDF");
        Log.d(TAG,"assetTypes: "+assetTypes);
        assetTypeDialogFragment.setArguments(bundle);
    }

    /**
     * Preview shown before saving from CampaignShowDF. It displays the given bitmap with the
     * current text and price, and calls requestAssetUpdate only when its submit button is pressed.
     */
    private void showConfirmDialog(Bitmap bitmap) {
        Log.d(TAG, "showConfirmDialog portfolio_test bitmap : " + bitmap);
        Log.d(TAG, "showConfirmDialog portfolio_test introduction_after : " + introduction_after);
        Log.d(TAG, "showConfirmDialog assetUserName : " + assetUserName);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_message_confirm_asset_for_campaign,null);
        builder.setView(view);

        ShapeableImageView sivAssetPhoto = view.findViewById(R.id.siv_confirm_asset_photo);
        LinearLayoutCompat llAssetPrice  = view.findViewById(R.id.ll_confirm_asset_price);
        TextView tvAssetPrice = view.findViewById(R.id.tv_confirm_asset_price);
        TextView tvAssetIntroduction = view.findViewById(R.id.tv_confirm_asset_introduction);
        TextView tvAssetDescription = view.findViewById(R.id.tv_confirm_asset_description);

        sivAssetPhoto.setImageBitmap(bitmap);
        // These replacements write to the fields themselves, so a save made from this preview
        // sends "-" instead of "-1", and the user name as the slogan.
        if (Objects.equals(introduction_after, "-1")){
            introduction_after = "-";
        }
        if (Objects.equals(description_after, "-1")){
            description_after = "-";
        }
        if (Objects.equals(slogan_after, "-1")){
            slogan_after = assetUserName;
        }
        tvAssetIntroduction.setText(introduction_after);
        // The price row appears only for paid, non-charity campaigns. A price_after of 15000 shows
        // as "15,000" passed through enToFa plus the currency word, and 0 shows the free label.
        if (!Objects.equals(campaignTypeCode, "1") && !downloadIsFree){
            llAssetPrice.setVisibility(View.VISIBLE);
            if (price_after == 0){
                tvAssetPrice.setText(getResources().getString(R.string.free));
            }else{
                tvAssetPrice.setText(MyConvertors.enToFa(String.format("%,d", ((long)price_after)) + " " + getResources().getString(R.string.toman)));
            }
        }else {
            llAssetPrice.setVisibility(View.GONE);
        }
        tvAssetDescription.setText(description_after);

        Button btSubmit = view.findViewById(R.id.bt_confirm_asset_submit);
        Button btCancel = view.findViewById(R.id.bt_confirm_asset_cancel);


        AlertDialog dialog =  builder.create();
        dialog.show();

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestAssetUpdate();

            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates the price and sends the update with the current *_after values and bitmap. Failed
     * checks only show a bottom sheet, and the form stays open for another try.
     */
    private void requestAssetUpdate() {
        Log.i(TAG,"requestAssetUpdate");
        Log.d(TAG,"requestAssetUpdate price_after : " + price_after);
        // Charity campaigns from CampaignShowDF always send the -2 marker, whatever the form
        // holds.
        if (Objects.equals(campaignTypeCode, "1") && Objects.equals(sourceFrom, "CampaignShowDF")){
            price_after = -2;
        }
        MyAssetUtils myAssets = new MyAssetUtils(mContext);
        // Free (0) and the charity marker skip the minimum check, but every value still goes
        // through the maximum check. For example, a price below the minimum, such as 5 if the
        // minimum were 1000, shows the minimum-price sheet.
        if((price_after == 0 || price_after == -2) || myAssets.assetPriceMinIsTrue(price_after)){
            if(!myAssets.assetPriceMaxIsTrue(price_after)){
                String msg = res.getString(R.string.asset_essential_max_price) +" "+ MyConvertors.enToFa(""+ String.format("%,d", myAssets.getAssetPriceMax())) + " "+res.getString(R.string.toman);
                MyCustomBottomSheet.showOk(mContext,(msg),res.getString(R.string.ok), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            }else{
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", "AssetDF");
                // price is multiplied back by ten into the stored unit, so 15000 is sent as 150000
                // and the charity marker -2 as -20.
                params.put("is_free", String.valueOf(true));

                /*Assets object*/
                params.put("asset_id", "" + asset_id);
                params.put("price", ""+(price_after*10));
                params.put("asset_type_code", ""+( asset_type_code_after));
                params.put("introduction", introduction_after);
                params.put("description", description_after);
                params.put("slogan", slogan_after);

                // The update's progress bar stays up until AFTER_EDIT_ASSET succeeds and
                // dismissDialogs hides it, or until the error branch or notifyError hides it.
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/update", bitmap, params, "AFTER_EDIT_ASSET");
                new MyErrorController(getContext()).showProgressbar();
                // A photo that existed when loaded and has since been removed locally is deleted
                // on the server here.
                if (bitmap_after == null && bitmap_before != null) {
                    requestDeletePhoto();
                }
            }
        }else{
            String msg = res.getString(R.string.asset_essential_min_price) + " "+ MyConvertors.enToFa(""+ String.format("%,d", myAssets.getAssetPriceMin())) + " "+res.getString(R.string.toman);
            MyCustomBottomSheet.showOk(mContext,(msg),res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        }
    }

    /**
     * Asks the server to drop the asset's main photo. A successful DELETE_ASSET_MAIN_PHOTO
     * response resets the photo views and, outside the upload flow, closes the dialog.
     */
    private void requestDeletePhoto() {
        Log.d(TAG, "delete_photo_requested");
        Map<String, String> params = new HashMap<String, String>();
        params.put("asset_id", ""+asset_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/delete_main_photo", null, params, "DELETE_ASSET_MAIN_PHOTO");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The submit button is revealed for any returned result, whether a photo, a type or
        // nothing usable.
        btSubmit.setVisibility(View.VISIBLE);
        // FishBun's request code with RESULT_OK is treated as a picked photo. Only the first URI in
        // intent_path is used, which matches the picker's limit of exactly one image.
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //get the uri of data
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            // Only the first returned URI is read; the picker's min and max count of one make it
            // the only one.
            Uri picUri = Uri.parse("" +path.get(0));
            String fileName = MyFileUtils.getFileName(mContext, picUri);
            // The extension keeps its dot, and a name without a dot gives "", which matches no
            // accepted type.
            String ext = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String mimeType = MyFileUtils.getMimeType(mContext, picUri);
            // Accepted pairs are a JPEG MIME type with ".jpg", any ".jpeg" whatever the MIME type,
            // PNG with ".png", and BMP with ".bmp". The comparison is exact, so "photo.JPG" is
            // rejected.
            boolean extMatch = (Objects.equals(mimeType, "image/jpeg") && Objects.equals(ext, ".jpg")) || Objects.equals(ext, ".jpeg") || (Objects.equals(mimeType, "image/png") && Objects.equals(ext, ".png")) || (Objects.equals(mimeType, "image/bmp") && Objects.equals(ext, ".bmp"));

            if (extMatch) {
                try {
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse("" + path.get(0)));
                    // A read failure shows the image-type warning and returns before any photo
                    // field changes, so the previous photo stays in place.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.warning_image_type), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    return;
                }
                // The compressed copy is both uploaded and shown. Because it is a new object,
                // bitmap_after no longer equals bitmap_before, and assetNecessaryChanged reports a
                // change.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                sivAssetMainPhoto.setImageBitmap(bitmap);
                bitmap_after = bitmap;
                llChangeAssetMainPhoto.setVisibility(View.GONE);
                llDeleteAssetMainPhoto.setVisibility(View.VISIBLE);

            }else {
                final String message = mContext.getResources().getString(R.string.warning_image_type);
                final String right = mContext.getResources().getString(R.string.ok);
                MyCustomBottomSheet.showOk(mContext, message, right, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            }
        }
        // The picker returns both the code and the title. The title is shown in the field, which
        // clears its alert through the watcher, and the code becomes asset_type_code_after, which
        // is sent on save.
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedAssetTypeCode") && data.getExtras().containsKey("selectedAssetTypeTitle")) {
            selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
            selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");
            dsvAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);
            Log.d("requestAssetUpdate", "selectedAssetTypeCode : " +selectedAssetTypeCode);
            asset_type_code_after = selectedAssetTypeCode;
        }
    }

    /**
     * Builds the single callback shared by every request. The representor argument repeats the tag
     * given to sendVolleyMultiPartRequest, and the switch routes on it.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String representor) {

                switch (representor){

                    case "GET_ASSET_DATA":
                        Log.i("GET_ASSET_DATA", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();
                        // An empty JSON array means no asset was found, and the form is left
                        // unfilled and hidden.
                        if (!response.toString().equals("[]")) {
                            // Only the first parsed asset is read throughout this case.
                            currentAsset = (new CurrentAssetParser()).parseJson(response);
                            //Introduction
                            if(!currentAsset.get(0).getIntroduction().equals("-1")) {
                                // introduction_before is set before setText, so when the text
                                // watcher copies the text into introduction_after the pair still
                                // matches and no change is reported.
                                introduction_before = currentAsset.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvAssetIntroduction.getEtvEtContent().setText(currentAsset.get(0).getIntroduction());
                                // The asset's name is taken only when an introduction exists; it
                                // later serves as the default slogan in the preview.
                                assetUserName = currentAsset.get(0).getName();
                            }else{
                                etvAssetIntroduction.getEtvEtContent().setText("");
                            }
                            //Description
                            if(!currentAsset.get(0).getDescription().equals("-1")) {
                                description_before = currentAsset.get(0).getDescription();
                                description_after = description_before;
                                etvAssetDescription.getEtvEtContent().setText(currentAsset.get(0).getDescription());
                            }else{
                                etvAssetDescription.getEtvEtContent().setText("");
                            }
                            //Photo
                            Log.d("GET_ASSET_DATA", "Photo : " + currentAsset.get(0).getPhoto());
                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                            Log.d("check_bitmap", "photo : " + currentAsset.get(0).getPhoto());
                            Log.d("GET_ASSET_DATA", "main photo url : " + MyConvertors.convertFileNameToUrl(currentAsset.get(0).getPhoto()) + "/" + currentAsset.get(0).getPhoto());
                            if (!currentAsset.get(0).getPhoto().equals("-1")) {
                                String storageLocation = currentAsset.get(0).getStorage_photo_location();
                                // The host is the asset's stored location or, when that is null,
                                // the default from preferences. The path adds the converted file
                                // name and then the file name itself, and a photo of "-1" uses the
                                // placeholder image instead.
                                storageLocation = storageLocation == null? pref.getString("default_storage_location","market.example") :storageLocation;
                                asset_photo_url = "https://" + storageLocation + "/photos/" + MyConvertors.convertFileNameToUrl(currentAsset.get(0).getPhoto()) + "/" + currentAsset.get(0).getPhoto();
                            }else {
                                asset_photo_url = "https://market.example/photos/FX/assets.png";
                            }
                            Log.d(TAG,"asset_photo_url : " + asset_photo_url);
                            // The photo is loaded at 150 by 150, center-cropped, with full disk
                            // caching. The result arrives on a later frame, so the test log just
                            // below runs before it.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(asset_photo_url).override(150, 150)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resourceBitmap, @Nullable Transition<? super Bitmap> transition) {
                                            sivAssetMainPhoto.setImageBitmap(resourceBitmap);
                                            // Both point to the same object, so loading alone
                                            // never counts as a photo change. bitmap is cleared, so
                                            // neither this 150px copy nor an earlier placeholder is
                                            // uploaded over the original.
                                            bitmap_before = resourceBitmap;
                                            bitmap_after = resourceBitmap;
                                            bitmap = null;
                                            llChangeAssetMainPhoto.setVisibility(View.GONE);
                                            llDeleteAssetMainPhoto.setVisibility(View.VISIBLE);
                                        }
                                    });
                            Log.d("test_bitmap", "bitmap_before == bitmap_after : " + (bitmap_before == bitmap_after));
                            //Assets Type
                            if (!Objects.equals(currentAsset.get(0).getAsset_type_code(), "-1")){
                                asset_type_code_before = currentAsset.get(0).getAsset_type_code();
                                Log.d("GET_ASSET_DATA", "asset_type_code_before : " + asset_type_code_before);
                                asset_type_code_after = asset_type_code_before;
                                dsvAssetType.getDsvEtContent().setText(currentAsset.get(0).getAsset_type_title());
                            }else{
                                dsvAssetType.getDsvEtContent().setText("");
                            }
                            //Price
                            if(currentAsset.get(0).getIs_portfolio()){
                                Log.d(TAG,"etvAssetPrice_test  :  is_portfolio      visibility = GONE");
                                etvAssetPrice.setVisibility(View.GONE);
                                // Its stored price is sent back unchanged (the field's unit is a tenth).
                                price_after = currentAsset.get(0).getPrice() / 10;
                                price_before = price_after;
                            }else{
                                // Unless the user's market request is "approved", the free
                                // checkbox is disabled, so its state is fixed to what the stored
                                // price sets below.
                                if(!Objects.equals(currentAsset.get(0).getUser_market_request_status(), "approved")){
                                    etvAssetPrice.getEtvCbCheck().setEnabled(false);
                                }
                                etvAssetPrice.setVisibility(View.VISIBLE);
                                etvAssetPrice.getEtvCbCheck().setText("رایگان");
                                if(currentAsset.get(0).getPrice()!=0) {
                                    // A stored 150000 shows as 15000 with free unchecked. A stored
                                    // 0 checks free and hides the input, matching a price_after of
                                    // 0.
                                    price_before = currentAsset.get(0).getPrice() / 10;
                                    price_after = price_before;
                                    etvAssetPrice.getEtvEtContent().setText(price_before + "");
                                    etvAssetPrice.getEtvLLContent().setVisibility(View.VISIBLE);
                                    etvAssetPrice.getEtvCbCheck().setChecked(false);
                                    etvAssetPrice.getEtvTvHint().setVisibility(View.VISIBLE);
                                }else{
                                    Log.d(TAG,"etvAssetPrice_test  :  GET_ ASSET_DATA     currentAsset.get(0).getPrice() == 0      visibility = GONE");
                                    etvAssetPrice.getEtvEtContent().setText("");
                                    etvAssetPrice.getEtvLLContent().setVisibility(View.GONE);
                                    etvAssetPrice.getEtvCbCheck().setChecked(true);
                                    etvAssetPrice.getEtvTvHint().setVisibility(View.GONE);
                                    price_after = 0;
                                }
                            }
                            // The form becomes visible only once data has loaded, so an empty
                            // response leaves it hidden.
                            svAsset.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AFTER_EDIT_ASSET":
                        Log.i("AFTER_EDIT_ASSET", "notifySuccess : " + response);
                        // Only the literal response "error" is treated as a failure. It hides the
                        // progress bar and tells the user.
                        if (!response.equals("error")) {
                            if(Objects.equals(sourceFrom, "CampaignShowDF")){
                                final String header = res.getString(R.string.campaign_asset_creating_succeeded_header);
                                String message;
                                if(Objects.equals(campaignTypeCode, "1")){
                                    message = res.getString(R.string.charity_campaign_asset_creating_succeeded_message);
                                }else{
                                    message = res.getString(R.string.campaign_asset_creating_succeeded_message);
                                }
                                final String right = res.getString(R.string.ok);
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, right, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                            }else {
                                Toast.makeText(mContext, "اطلاعات شما ذخیره شد.", Toast.LENGTH_SHORT).show();
                            }
                            // After a successful save the server is told the operation succeeded,
                            // and then the dialog closes once and reports back.
                            sendOperationSuccessToServer();
                            dismissDialogs();
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, "اطلاعات شما ذخیره نشد.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // A failed delete, reported as the literal "error", changes nothing. In the
                    // upload flow only the progress bar is hidden, because that flow stays open
                    // after a delete.
                    case "DELETE_ASSET_MAIN_PHOTO":
                        Log.i("DELETE_ASSET_PHOTO", "notifySuccess : " + response);
                        if (!response.equals("error")) {
                            sivAssetMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            asset_photo_url = "-1";
                            llChangeAssetMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteAssetMainPhoto.setVisibility(View.GONE);
                            if(!Objects.equals(from, "AssetFileUploadDF")){
                                dismissDialogs();
                            }else{
                                new MyErrorController(mContext).hideProgressbar();
                            }
                        }
                        break;
                    // Response to sendFailedToServer. The informational sheet is shown and then
                    // the dialog is closed through dismissDialogs.
                    case "CANCELED":
                        Log.i(TAG, "notifySuccess CANCELED : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        String message = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext, (message), res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                               return null;
                            }
                        });
                        dismissDialogs();
                        break;
                    // These three tags need no follow-up beyond logging.
                    case "DELETE_MAIN_FILE":
                        Log.i(TAG,"notifySuccess DELETE_MAIN_FILE : " + response);
                        break;
                    case "HIDE_ASSET":
                        Log.i(TAG, "notifySuccess HIDE_ASSET : " + response);
                        break;
                    case "OPERATION_SUCCEEDED":
                        Log.i(TAG, "notifySuccess OPERATION_SUCCEEDED : " + response);
                        break;

                }
            }
            // Any transport error hides the progress bar. Only the fetch and the update show a
            // connection toast; the other requests fail silently.
            @Override
            public void notifyError(String requestType, VolleyError error, String representor) {

                Log.i(TAG,"notifyError: "+ error);
                new MyErrorController(mContext).hideProgressbar();
                if (Objects.equals(representor, "GET_ASSET_DATA") || Objects.equals(representor, "AFTER_EDIT_ASSET")) {
                    Toast.makeText(mContext, "ارتباط با سرور برقرار نشد.", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void deliverImageResponse(Bitmap response, String representor) { }
        };
    }

    /**
     * Loads the placeholder image at 150 by 150, center-cropped in ARGB_8888, through the shared
     * Volley queue. Failures are ignored, so the photo fields stay null.
     */
    private void volley_imageRequest(String imageUrl) {
        Log.i("volley_imageRequest","url : " + imageUrl);

        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // A non-null bitmap_before means a real photo loaded first, so the placeholder is
                // kept only for the preview and does not overwrite the display or the bitmap to
                // upload.
                if (bitmap_before != null) {
                    bitmap_default = response;
                    return;
                }
                bitmap = response;
                bitmap_before = response;
                bitmap_after = response;
                bitmap_default = response;
                sivAssetMainPhoto.setImageBitmap(response);
                llChangeAssetMainPhoto.setVisibility(View.GONE);
                llDeleteAssetMainPhoto.setVisibility(View.VISIBLE);

            }
        }, 150, 150, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(imageRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window animation here because the dialog's window exists only after the dialog
        // has been created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * True when the introduction or the type is still "-1". It is only logged, from the back
     * button.
     */
    public Boolean assetNecessaryIsEmpty() {
        Log.d("assetNecessaryIsEmpty","introduction : "+ introduction);
        Log.d("assetNecessaryIsEmpty", "asset_type_code : " + asset_type_code);

        return introduction_after.equals("-1") || asset_type_code_after.equals("-1");
    }
    /**
     * True when any edited value differs from the loaded one. Text and type are compared by value
     * and price by number, and the photo by reference, so a loaded photo is unchanged, while a
     * newly picked photo or a local delete (null) counts as a change.
     */
    public Boolean assetNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + (introduction_after.equals(introduction_before)));
        Log.d("NecessaryChanged", "description not changed: " + (description_after.equals(description_before)));
        Log.d("NecessaryChanged", "asset_type_code not changed: " + (Objects.equals(asset_type_code_after, asset_type_code_before)));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);

        return !introduction_after.equals(introduction_before) || !description_after.equals(description_before) || (price_after != price_before) || !Objects.equals(asset_type_code_after, asset_type_code_before) || bitmap_after != bitmap_before;
    }

    /**
     * Opens the FishBun picker for exactly one non-GIF image, with camera capture allowed and
     * automatic closing once one image is selected. The choice arrives in onActivityResult under
     * FishBun's request code.
     */
    public void changeAssetMainPhoto() {

        FishBun.with(AssetDialogFragment.this)
                .setImageAdapter(new CoilAdapter())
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
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }
    /**
     * Removes the photo only locally: clearing bitmap drops the upload image, and a null
     * bitmap_after makes requestAssetUpdate ask the server to delete the stored photo when saving.
     */
    public void deleteAssetMainPhoto() {
        Log.d(TAG,"btSubmit deleteAssetMainPhoto()");
        bitmap = null;
        bitmap_after = null;
        sivAssetMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        asset_photo_url = "-1";
        llChangeAssetMainPhoto.setVisibility(View.VISIBLE);
        llDeleteAssetMainPhoto.setVisibility(View.GONE);
    }
    /**
     * Sent only when a create is cancelled; its DELETE_MAIN_FILE response is only logged.
     */
    public void deleteMainFile() {
        Log.d(TAG,"DELETE_MAIN_FILE deleteMainFile asset_id: " + asset_id);
        Map<String, String> params = new HashMap<String, String>();
        params.put("asset_id", "" + asset_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/assets/delete_main_file", null, params, "DELETE_MAIN_FILE");
    }

    /**
     * Reports the cancelled operation once. track_id is set to "-1" before sending, so a second
     * call makes no request, and the CANCELED response finishes closing the dialog.
     */
    private void sendFailedToServer() {
        if(!Objects.equals(track_id, "-1")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("track_id", track_id);
            params.put("tag", "AssetDF");
            params.put("source", "contributor");
            params.put("reason", "cancel");
            track_id = "-1";
            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/accounting/operation_failed", null, params, "CANCELED");
        }
    }

    /**
     * Can be reached from several responses, and the flag makes only the first call hide the
     * progress bar, dismiss and report "created".
     */
    public void dismissDialogs(){
        Log.d("intro_test","AssetDF dismissDialogs ");
        if (dialogsDismissed) {
            return;
        }
        dialogsDismissed = true;
        new MyErrorController(mContext).hideProgressbar();
        this.dismiss();
        if (returning != null) returning.return_value("created");
    }
}
