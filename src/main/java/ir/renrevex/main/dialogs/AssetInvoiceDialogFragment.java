/*
 * Shows a full-screen, non-cancelable invoice for registering an asset, prices it from fragment
 * arguments and shared preferences, then drives the payment and the uploads that follow. Tapping
 * the payment button posts a payment request through VolleyService. A reply without error markers
 * opens a gateway tab, and a "success" result starts the main-file upload through RetrofitService,
 * whose reply supplies assetId. That id is used to post the asset's text, image and sticker data,
 * then to upload the present file only when one was chosen, and success is finally reported to the
 * server. Both service callbacks dispatch on a string tag and share field state (assetId,
 * track_id, uploadingFile and the success, failure and cleanup flags), and the string "-1" marks
 * an absent value throughout.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.retrofit.RetrofitService;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyCustomTab;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Needs an argument Bundle holding the keys read in onCreate. The Returning listener may be null;
 * when present it receives "close" after a finished registration or after some failure paths.
 */
public class AssetInvoiceDialogFragment extends DialogFragment {

    /**
     * Used as the log tag and also sent as the "tag" parameter of the failure report, so the
     * server sees this exact string.
     */
    private final String TAG = "AssetInvoiceDF";

    /**
     * Set from getContext in onCreateView and reused for Glide loads, file lookups, bottom sheets
     * and error controllers, including from the asynchronous callbacks.
     */
    Context mContext;
    Resources res;

    /**
     * Stays null when the no-argument constructor is used, which is why every call to return_value
     * is null-checked first.
     */
    Returning returning;

    SharedPreferences pref;

    /**
     * Filled by initRetrofitCallback, which must run before RetrofitService is constructed in
     * onCreateView, because the constructor receives whatever value this field holds at that
     * moment.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;

    /**
     * Filled by initVolleyCallback; as with the Retrofit callback, it must be assigned before
     * VolleyService is built, or the service gets null.
     */
    MainActivity.VolleyResult mResultCallback = null;

    VolleyService mVolleyService;

    RetrofitService mRetrofitService;


    CardView cvAssetInvoiceCardStickerContainer;


    ImageView ivAssetInvoiceCardImage, ivAssetInvoiceCardVerified, ivAssetInvoiceCardHasVideo, ivAssetInvoiceCardHasAudio;
    LinearLayoutCompat llAssetInvoiceCardStickerContainer, llAssetInvoice;
    TextView tvAssetInvoiceCardSubject, tvAssetInvoiceCardName, tvAssetInvoiceCardContent;


    ImageView ivAssetInvoiceCardStickerImageRight, ivAssetInvoiceCardStickerImageLeft;
    TextView tvAssetInvoiceCardStickerText;


    LinearLayoutCompat llAssetInvoiceRegisterPrice, llAssetInvoiceMainFilePrice, llAssetInvoicePresentFilePrice, llAssetInvoiceStickerPrice;
    TextView tvAssetInvoiceRegisterPrice, tvAssetInvoiceMainFilePrice, tvAssetInvoicePresentFilePrice, tvAssetInvoiceStickerPrice, tvAssetInvoiceTotalPrice;


    TextView tvAssetInvoiceProgressPercentage;
    FrameLayout flAssetInvoiceProgressBar;
    ProgressBar pbAssetInvoiceProgressBar, pbAssetInvoiceTotalProgressBar;


    LinearLayoutCompat llAssetInvoiceButtonsContainer;
    Button btAssetInvoicePayment;
    Button btAssetInvoiceUploadMainFile;
    Button btAssetInvoiceUploadPresentFile;
    Button btAssetInvoiceBack;


    LinearLayoutCompat llAssetInvoiceProgressPaymentSucceeded;
    LinearLayoutCompat llAssetInvoiceProgressMainFileSucceeded;
    LinearLayoutCompat llAssetInvoiceProgressDataSucceeded;
    LinearLayoutCompat llAssetInvoiceProgressStickerSucceeded;
    LinearLayoutCompat llAssetInvoiceProgressPresentFileSucceeded;


    LinearLayoutCompat llAssetInvoiceVat;
    TextView tvAssetInvoiceVat;


    LinearLayoutCompat llAssetInvoiceMessages;
    TextView tvAssetInvoicePreUploading, tvAssetInvoiceMainFileUploading, tvAssetInvoicePresentFileUploading;


    LinearLayoutCompat llAssetInvoiceSuccessButtonsContainer;
    Button btAssetInvoicePreview;
    Button btAssetInvoiceExit;


    /**
     * Read from the "from" argument and only logged in this class; userName comes from the
     * "list_name" preference and is shown on the card.
     */
    String
            from,
            userName;


    boolean
            verified;


    // selected has setting data
    String
            mainFileName,
            assetTypeCode,
            introduction,
            description,
            slogan,
            bitmapPathString,
            presentFileUriString,
            presentFileExtension,
            presentFileName;


    /**
     * Filled from MyFileUtils.getFileSize in onCreateView and used only to turn the upload
     * percentage into a progress line; it stays 0 if the lookup throws FileNotFoundException.
     */
    long
            mainFileSize;

    /**
     * Amounts from the arguments: mainFileCost and presentFileCost are added to totalPayment,
     * while price is only sent along with the asset data and never enters the invoice total.
     */
    int
            price,
            mainFileCost,

            presentFileCost;

    long
            presentFileSize;


    //selected has sticker data
    String
            stickerDataString,
            stickerCode;

    //selected only at dialog
    String
            stickerCategoryCode;


    String
            stickerText,
            stickerId,
            stickerImageLeft,
            stickerImageRight;


    /**
     * stickerPrice is parsed from the sticker data and billed when non-zero; stickerCost keeps its
     * constructor value of 0 and is only logged.
     */
    int
            stickerCost,
            stickerPrice;

    Uri
            presentFileUri;

    /**
     * The two colours are packed int colours from the arguments, applied directly to the sticker
     * preview and later sent as hex strings.
     */
    int
            stickerBackColor, //selected only at dialog
            stickerTextColor, //selected only at dialog
            vatPercent,
            totalPayment;  // invoice calculating


    /**
     * registeringIsFree hides and skips the register fee, systemIsVatable decides whether VAT is
     * added, and isPortfolio is sent as "1" or "0" when the asset is created.
     */
    boolean
            registeringIsFree,
            systemIsVatable,
            isPortfolio;


    DecimalFormat
            decimalFormat;


    /**
     * VAT amount in the same stored unit as the other costs; it stays 0 when the system is not
     * VAT-able and is sent as "bv" with the payment.
     */
    int systemVat;

    String
            mainFileUriString,
            stickerTextColorHex,
            stickerBackColorHex;

    Uri mainFileUri;
    /**
     * Stays 0 until the main-file upload reply is parsed; the data upload, present-file upload,
     * hide, delete and success requests all send this value.
     */
    long assetId;
    /**
     * Replaced by the part of the payment reply after its last "/" and reset to "-1" once the
     * server acknowledges a failure report.
     */
    String track_id = "-1";  // payment tracking id


    /**
     * Either "main_file" or "present_file"; it selects which file size the progress callback
     * scales by and which retry button a cancel tap restores.
     */
    String uploadingFile;

    /**
     * operation_succeeded changes how Volley errors are shown, failure_sent_to_server limits the
     * failure report to one per instance, and cleanup_requested limits the hide-and-delete
     * requests to one run.
     */
    boolean
            operation_succeeded,
            failure_sent_to_server,
            cleanup_requested;


    /**
     * Delegates with a null Returning, so an instance built this way, including one the framework
     * recreates, reports nothing back through return_value.
     */
    public AssetInvoiceDialogFragment() {
        this(null);
    }

    /**
     * Sets every sticker string to "-1" so the preview and data upload treat them as absent until
     * sticker data is parsed. The "#,###" format groups thousands, so 1234567 prints as
     * "1,234,567" and fractions are dropped.
     */
    public AssetInvoiceDialogFragment(Returning returning){
        this.decimalFormat = new DecimalFormat("#,###");
        this.totalPayment = 0;
        this.mainFileCost = 0;
        this.price = 0;
        this.presentFileCost = 0;
        this.stickerCost = 0;
        this.registeringIsFree = false;
        this.isPortfolio = false;
        this.stickerId = "-1";
        this.stickerCost = 0;
        this.stickerPrice = 0;
        this.stickerText = "-1";
        this.stickerTextColor = -1;
        this.stickerBackColor = -1;
        this.stickerImageRight = "-1";
        this.stickerImageLeft = "-1";
        this.totalPayment = 0;

        // asset data after created and data upload
        this.mainFileUri = null;
        this.presentFileUri = null;
        this.systemVat = 0;

        this.track_id = "-1";

        this.operation_succeeded = false;
        this.failure_sent_to_server = false;

        this.returning = returning;
    }


    /**
     * Returns the full-screen dialog style so the invoice covers the whole window instead of a
     * floating dialog.
     */
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");

        return R.style.MyFullScreenDialog;
    }


    /**
     * getArguments must be non-null here; a missing string key yields null and a missing int or
     * boolean yields 0 or false. The colour arguments overwrite the -1 defaults from the
     * constructor, becoming 0 if absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        from = getArguments().getString("from");
        //selected has price data
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        isPortfolio = getArguments().getBoolean("is_portfolio");

        //selected has main file data
        mainFileUriString = getArguments().getString("main_file_uri_string");
        mainFileCost = getArguments().getInt("main_file_cost");

        //selected has setting data
        assetTypeCode = getArguments().getString("asset_type_code");
        price = getArguments().getInt("price");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        slogan = getArguments().getString("slogan");
        description = getArguments().getString("description");


        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

        //selected has sticker data
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");


        Log.d(TAG, "onCreate :  from : " + from);
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  isPortfolio : " + isPortfolio);

        Log.d(TAG, "onCreate :  selectedFileUriString : " + mainFileUriString);
        Log.d(TAG, "onCreate :  selectedFileCost : " + mainFileCost);

        Log.d(TAG, "onCreate :  selectedAssetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  price : " + price);

        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  slogan : " + slogan);
        Log.d(TAG, "onCreate :  description : " + description);

        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);

        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_fragment_asset_invoice, container, false);

        mContext = getContext();
        res = getResources();

        // Only the VAT settings are read here; "list_name", "verified", "user_id", "role_code",
        // "clippedContentMaxLength", "one_asset_register_cost" and "asset_edit_deadline" are read
        // from the same preferences further on.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent",0);
        systemIsVatable = pref.getBoolean("system_is_vatable",false);

        // With back-press and outside-touch cancelling disabled, the dialog closes only through
        // the explicit dismiss calls, which lets the back button show a cancel warning first.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ivAssetInvoiceCardImage =rootView.findViewById(R.id.iv_asset_invoice_card_image);
        ivAssetInvoiceCardVerified =rootView.findViewById(R.id.iv_asset_invoice_card_verified);
        ivAssetInvoiceCardHasVideo =rootView.findViewById(R.id.iv_asset_invoice_card_has_video);
        ivAssetInvoiceCardHasAudio =rootView.findViewById(R.id.iv_asset_invoice_card_has_audio);


        llAssetInvoiceCardStickerContainer =rootView.findViewById(R.id.ll_asset_invoice_card_sticker_container);

        tvAssetInvoiceCardSubject =rootView.findViewById(R.id.tv_asset_invoice_card_subject);
        tvAssetInvoiceCardName =rootView.findViewById(R.id.tv_asset_invoice_card_name);
        tvAssetInvoiceCardContent =rootView.findViewById(R.id.tv_asset_invoice_card_content);

        cvAssetInvoiceCardStickerContainer =rootView.findViewById(R.id.cv_asset_invoice_card_sticker_container);

        ivAssetInvoiceCardStickerImageRight =rootView.findViewById(R.id.iv_asset_invoice_card_sticker_image_right);
        ivAssetInvoiceCardStickerImageLeft =rootView.findViewById(R.id.iv_asset_invoice_card_sticker_image_left);
        tvAssetInvoiceCardStickerText =rootView.findViewById(R.id.tv_asset_invoice_card_sticker_text);


        llAssetInvoice =rootView.findViewById(R.id.ll_asset_invoice);

        llAssetInvoiceRegisterPrice =rootView.findViewById(R.id.ll_asset_invoice_register_price);
        llAssetInvoiceMainFilePrice =rootView.findViewById(R.id.ll_asset_invoice_main_file_price);
        llAssetInvoicePresentFilePrice =rootView.findViewById(R.id.ll_asset_invoice_present_file_price);
        llAssetInvoiceStickerPrice =rootView.findViewById(R.id.ll_asset_invoice_sticker_price);

        tvAssetInvoiceRegisterPrice =rootView.findViewById(R.id.tv_asset_invoice_register_price);
        tvAssetInvoiceMainFilePrice =rootView.findViewById(R.id.tv_asset_invoice_main_file_price);
        tvAssetInvoicePresentFilePrice =rootView.findViewById(R.id.tv_asset_invoice_present_file_price);

        tvAssetInvoiceStickerPrice =rootView.findViewById(R.id.tv_asset_invoice_sticker_price);
        tvAssetInvoiceTotalPrice =rootView.findViewById(R.id.tv_asset_invoice_total_price);


        tvAssetInvoiceProgressPercentage =rootView.findViewById(R.id.tv_asset_invoice_progress_percentage);
        flAssetInvoiceProgressBar=rootView.findViewById(R.id.fl_asset_invoice_progressbar);
        pbAssetInvoiceProgressBar =rootView.findViewById(R.id.pb_asset_invoice_progressbar);
        pbAssetInvoiceTotalProgressBar =rootView.findViewById(R.id.pb_asset_invoice_total_progressbar);

        llAssetInvoiceButtonsContainer =rootView.findViewById(R.id.ll_asset_invoice_buttons_container);
        btAssetInvoicePayment =rootView.findViewById(R.id.bt_asset_invoice_payment);
        btAssetInvoiceUploadMainFile =rootView.findViewById(R.id.bt_asset_invoice_upload_main_file);
        btAssetInvoiceUploadPresentFile =rootView.findViewById(R.id.bt_asset_invoice_upload_present_file);
        btAssetInvoiceBack =rootView.findViewById(R.id.bt_asset_invoice_back);

        llAssetInvoiceProgressPaymentSucceeded =rootView.findViewById(R.id.ll_asset_invoice_progress_payment_succeeded);
        llAssetInvoiceProgressMainFileSucceeded =rootView.findViewById(R.id.ll_asset_invoice_progress_main_file_succeeded);
        llAssetInvoiceProgressDataSucceeded =rootView.findViewById(R.id.ll_asset_invoice_progress_data_succeeded);
        llAssetInvoiceProgressStickerSucceeded =rootView.findViewById(R.id.ll_asset_invoice_progress_sticker_succeeded);
        llAssetInvoiceProgressPresentFileSucceeded =rootView.findViewById(R.id.ll_asset_invoice_progress_present_file_succeeded);

        llAssetInvoiceVat =rootView.findViewById(R.id.ll_asset_invoice_vat);
        tvAssetInvoiceVat =rootView.findViewById(R.id.tv_asset_invoice_vat);

        llAssetInvoiceMessages =rootView.findViewById(R.id.ll_asset_invoice_messages);
        tvAssetInvoiceMainFileUploading =rootView.findViewById(R.id.tv_asset_invoice_main_file_uploading);
        tvAssetInvoicePresentFileUploading =rootView.findViewById(R.id.tv_asset_invoice_present_file_uploading);

        llAssetInvoiceSuccessButtonsContainer =rootView.findViewById(R.id.ll_asset_invoice_success_buttons_container);
        btAssetInvoicePreview =rootView.findViewById(R.id.bt_asset_invoice_preview);
        btAssetInvoiceExit =rootView.findViewById(R.id.bt_asset_invoice_exit);


        llAssetInvoice.setVisibility(View.VISIBLE);
        // The screen stays awake while this total progress bar is visible; the bar is hidden when
        // an upload is cancelled or success is shown.
        pbAssetInvoiceTotalProgressBar.setKeepScreenOn(true);


        // Must run after the view lookups because it fills the sticker views, and before the
        // pricing below because it sets stickerPrice, which decides whether the sticker row is
        // billed.
        fetchSelectedStickerData();


        userName = pref.getString("list_name","-1");
        verified = pref.getBoolean("verified", true);

        // The extension is taken from the last dot of the resolved display name, so "clip.mp4"
        // gives ".mp4" and a name without a dot gives an empty string; "-1" marks that no present
        // file was chosen.
        if(!Objects.equals(presentFileUriString, "-1")){
            this.presentFileUri = Uri.parse(presentFileUriString);
            this.presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            int dotIndex = presentFileName.lastIndexOf(".");
            presentFileExtension = dotIndex >= 0 ? presentFileName.substring(dotIndex) : "";
        }else {
            presentFileExtension = "-1";
        }


        Log.d(TAG, "userName :  " + userName);
        Log.d(TAG, "verified :  " + verified);

        if(verified)
            ivAssetInvoiceCardVerified.setVisibility(View.VISIBLE);
        else
            ivAssetInvoiceCardVerified.setVisibility(View.GONE);

        // The comparisons are exact and case-sensitive, so only ".mp4" lights the video badge and
        // only ".mp3" the audio badge; ".MP4" shows neither.
        if (!Objects.equals(presentFileExtension, "-1"))
        {
            if (Objects.equals(presentFileExtension, ".mp4"))
                ivAssetInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            else
                ivAssetInvoiceCardHasVideo.setVisibility(View.GONE);

            if (Objects.equals(presentFileExtension, ".mp3"))
                ivAssetInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            else
                ivAssetInvoiceCardHasAudio.setVisibility(View.GONE);
        }
        else
        {
            ivAssetInvoiceCardHasVideo.setVisibility(View.GONE);
            ivAssetInvoiceCardHasAudio.setVisibility(View.GONE);
        }


        // Builds a low-resolution request at 5% of the target size that Glide shows while the full
        // image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable().sizeMultiplier(0.05f);

        // A chosen local image is decoded straight from its content Uri; otherwise a default
        // picture is fetched from the server and cached on disk.
        if(!Objects.equals(bitmapPathString, "-1"))
        {
            // A FileNotFoundException is only printed, leaving the stream null before it is
            // decoded and closed.
            InputStream inputStream = null;
            try {
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);

            ivAssetInvoiceCardImage.setImageBitmap(bitmap);

        }
        else
        {
            Glide
                    .with(mContext)
                    .load("https://app-host.example/photos/FX/assets.png")
                    .thumbnail(thumbnailRequest.load("https://app-host.example/photos/FX/assets.png"))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAssetInvoiceCardImage);

        }



        // The maximum length defaults to -1 when the preference is missing and is passed unchanged
        // to clipText, which decides how that value is handled.
        int clippedContentMaxLength = pref.getInt("clippedContentMaxLength", -1);
        String clippedIntroduction = MyConvertors.clipText(introduction, clippedContentMaxLength);



        tvAssetInvoiceCardContent.setText(clippedIntroduction);
        tvAssetInvoiceCardName.setText(userName);


        // initialize total price with main file upload cost
        totalPayment = mainFileCost;


        // checking if asset is free or has price
        int oneAssetRegisterCost = pref.getInt("one_asset_register_cost", 0);

        // The total starts from mainFileCost and the register fee is added only when registering
        // is not free. For example, a main cost of 200000, a register fee of 50000, no present
        // file and a sticker at 30000 give 280000 before VAT.
        if(registeringIsFree)
            llAssetInvoiceRegisterPrice.setVisibility(View.GONE);
        else
        {
            llAssetInvoiceRegisterPrice.setVisibility(View.VISIBLE);
            // Each amount is divided by 10 with integer division before formatting, so 50000 shows
            // as "5,000" and 50005 also shows as "5,000"; enToFa then converts the digits for
            // display.
            String costString = decimalFormat.format(oneAssetRegisterCost/10) + "   " + res.getString(R.string.toman);
            tvAssetInvoiceRegisterPrice.setText(MyConvertors.enToFa(costString));

            // adding asset register cost
            totalPayment += oneAssetRegisterCost;
        }


        // The main-file row has no visibility check, so it is always shown, even when its cost is
        // 0.
        String costString = decimalFormat.format(mainFileCost/10) + "   " + res.getString(R.string.toman);
        tvAssetInvoiceMainFilePrice.setText(MyConvertors.enToFa(costString));


        // A present file with zero cost hides its row and adds nothing, which also covers the case
        // where no present file was chosen.
        if(presentFileCost == 0)
            llAssetInvoicePresentFilePrice.setVisibility(View.GONE);
        else
        {
            llAssetInvoicePresentFilePrice.setVisibility(View.VISIBLE);

            costString = decimalFormat.format(presentFileCost/10) + "   " + res.getString(R.string.toman);
            tvAssetInvoicePresentFilePrice.setText(MyConvertors.enToFa(costString));

            totalPayment += presentFileCost;
        }


        // stickerPrice is still 0 when the sticker data was "-1", so the sticker row is hidden and
        // nothing is added.
        if(stickerPrice == 0)
            llAssetInvoiceStickerPrice.setVisibility(View.GONE);
        else
        {
            llAssetInvoiceStickerPrice.setVisibility(View.VISIBLE);

            costString = decimalFormat.format(stickerPrice/10) + "   " + res.getString(R.string.toman);
            tvAssetInvoiceStickerPrice.setText(MyConvertors.enToFa(costString));

            totalPayment += stickerPrice;
        }


        // VAT is taken on the running total, which already includes every fee, and truncated to an
        // int. With 10 percent on 280000 this gives 28000, so the total becomes 308000 and
        // displays as "30,800".
        if(systemIsVatable){
            systemVat = (int)((vatPercent/100.0) * totalPayment);
        }else {
            systemVat = 0;
        }
        Log.d(TAG, "systemVat :  " + systemVat);

        // A VAT of 0, whether from a non-VAT-able system or a small total, hides the VAT row and
        // leaves the total unchanged.
        if(systemVat != 0){
            costString = decimalFormat.format(systemVat/10) + "   " + res.getString(R.string.toman);
            tvAssetInvoiceVat.setText(MyConvertors.enToFa(costString));
            llAssetInvoiceVat.setVisibility(View.VISIBLE);

            totalPayment += systemVat;
        }else {
            llAssetInvoiceVat.setVisibility(View.GONE);
        }


        costString = decimalFormat.format(totalPayment/10) + "   " + res.getString(R.string.toman);
        tvAssetInvoiceTotalPrice.setText(MyConvertors.enToFa(costString));



        // The visible upload buttons show which stage was interrupted: a visible main-file retry
        // leads to the main cancel warning, a visible present-file retry leads to the present
        // cancel warning, and otherwise the dialog simply closes.
        btAssetInvoiceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAssetInvoiceBack clicked");
                Log.d(TAG, "btAssetInvoiceBack clicked btAssetInvoiceUploadMainFile is visible : " + (btAssetInvoiceUploadMainFile.getVisibility() == View.VISIBLE));
                Log.d(TAG, "btAssetInvoiceBack clicked btAssetInvoiceUploadPresentFile is visible : " + (btAssetInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));



                if(btAssetInvoiceUploadMainFile.getVisibility() == View.VISIBLE){
                    showMainFileCancelWarning();
                }else if(btAssetInvoiceUploadPresentFile.getVisibility() == View.VISIBLE){
                    showPresentFileCancelWarning();
                }else {
                    dismiss();
                }
            }
        });
        // Hiding the invoice and the button row stops a second payment from starting; the buttons
        // come back only on the payment failure paths in the Volley callback.
        btAssetInvoicePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAssetInvoicePayment clicked");

                llAssetInvoice.setVisibility(View.GONE);
                llAssetInvoiceButtonsContainer.setVisibility(View.GONE);


                payment();
            }
        });
        // Retries the main-file upload after a cancel; the URISyntaxException declared by
        // requestCreateAsset is only printed.
        btAssetInvoiceUploadMainFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAssetInvoiceUploadMainFile clicked");

                try {
                    requestCreateAsset();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        // Retries the present-file upload after a cancel, with the same exception handling as the
        // main-file retry.
        btAssetInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAssetInvoiceUploadPresentFile clicked");

                try {
                    requestPresentFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });


        // Both the Retrofit callback and, further down, the Volley callback are created before
        // their service objects, because each service receives the callback field's value when it
        // is constructed.
        initRetrofitCallback();

        // Parsed here and not in onCreate because MyFileUtils needs mContext, which is only set
        // earlier in this method.
        mainFileUri = Uri.parse(mainFileUriString);
        mainFileName = MyFileUtils.getFileName(mContext, mainFileUri);
        if(!Objects.equals(presentFileUriString, "-1")){
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
        }
        try {
            mainFileSize = MyFileUtils.getFileSize(mContext, mainFileUri);
            if(!Objects.equals(presentFileUriString, "-1"))
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The progress listener gets the percentage as a string. It moves the bar to that
        // percentage and shows the transferred amount against the size of the file named by
        // uploadingFile, or against 0 when neither name matches.
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), (progressValue) -> {

            if(Objects.equals(progressValue, "99")){
                Log.i(TAG,"file uploading percentage  : " + progressValue);
            }

            long fileSize = 0;

            if(Objects.equals(uploadingFile, "main_file")){
                fileSize = mainFileSize;
            }else if(Objects.equals(uploadingFile, "present_file")) {
                fileSize = presentFileSize;
            }

            // Scales the percentage to the file size; for "40" with a main file of 5000000, 40 *
            // 5000000 / 100 = 2000000. The percentage must be an integer string, since
            // Long.parseLong and Integer.parseInt both reject anything else.
            long realProgressValue = (Long.parseLong(progressValue) * fileSize) / 100;
            pbAssetInvoiceProgressBar.setProgress(Integer.parseInt(progressValue));
            tvAssetInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(realProgressValue, fileSize));
        });



        // Tapping the progress frame cancels the running upload and restores only the retry button
        // for the file that was uploading, so the payment button stays hidden.
        flAssetInvoiceProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "flAssetInvoiceProgressBar clicked uploadingFile : " + uploadingFile);


                pbAssetInvoiceTotalProgressBar.setVisibility(View.GONE);

                mRetrofitService.retrofitCancelUploadRequest();

                // For the main file, the main retry button is shown again, which also makes the
                // back button open the main-file cancel warning.
                if(Objects.equals(uploadingFile, "main_file")){
                    llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flAssetInvoiceProgressBar.setVisibility(View.GONE);
                    tvAssetInvoiceProgressPercentage.setVisibility(View.GONE);

                    btAssetInvoicePayment.setVisibility(View.GONE);
                    btAssetInvoiceUploadMainFile.setVisibility(View.VISIBLE);
                    btAssetInvoiceUploadPresentFile.setVisibility(View.GONE);

                    tvAssetInvoiceMainFileUploading.setVisibility(View.GONE);
                    tvAssetInvoicePresentFileUploading.setVisibility(View.GONE);
                }

                // For the present file, the present retry button is shown, so the back button then
                // leads to the present-file cancel warning with its hide and delete steps.
                if(Objects.equals(uploadingFile, "present_file")){
                    llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flAssetInvoiceProgressBar.setVisibility(View.GONE);
                    tvAssetInvoiceProgressPercentage.setVisibility(View.GONE);

                    btAssetInvoicePayment.setVisibility(View.GONE);
                    btAssetInvoiceUploadMainFile.setVisibility(View.GONE);
                    btAssetInvoiceUploadPresentFile.setVisibility(View.VISIBLE);

                    tvAssetInvoicePresentFileUploading.setVisibility(View.GONE);
                }

            }
        });



        // Opens the asset view for the newly created asset; the ids are passed as strings, and the
        // user id comes from preferences with -1 when absent.
        btAssetInvoicePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                assetShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetShowDF");

                Bundle bundle = new Bundle();

                bundle.putString("asset_id","" + assetId);
                bundle.putString("user_id","" + pref.getLong("user_id", -1));
                bundle.putString("from","AssetInvoiceDF");

                assetShowDialogFragment.setArguments(bundle);
            }
        });

        btAssetInvoiceExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The Volley service is built last, after its callback exists; it is used by the payment,
        // data, report and cleanup requests.
        initVolleyCallback();

        mVolleyService = new VolleyService(mResultCallback, getContext());


        return rootView;
    }

    /**
     * The sticker data is one "|"-separated string. For "12|c|k|30000|Hi|a|b|r.png|l.png" it gives
     * id "12", code "c", category "k", price 30000, text "Hi", right image "r.png" and left image
     * "l.png", while fields 5 and 6 are not read.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if(!Objects.equals(stickerDataString, "-1")){

            // The pattern is escaped because split takes a regular expression. Java drops trailing
            // empty fields, so the string needs at least nine fields with a non-empty last one,
            // and field 3 must be an integer.
            String[] stickerDataArray = stickerDataString.split("\\|");

            stickerId = stickerDataArray[0];
            stickerCode = stickerDataArray[1];
            stickerCategoryCode = stickerDataArray[2];
            stickerPrice = Integer.parseInt(stickerDataArray[3]);
            stickerText = stickerDataArray[4];
            stickerImageRight = stickerDataArray[7];
            stickerImageLeft = stickerDataArray[8];


            Log.d(TAG, "stickerId : " + stickerId);
            Log.d(TAG, "stickerCode : " + stickerCode);
            Log.d(TAG, "stickerCategoryCode : " + stickerCategoryCode);
            Log.d(TAG, "stickerPrice : " + stickerPrice);
            Log.d(TAG, "stickerText : " + stickerText);
            Log.d(TAG, "stickerTextColor : " + stickerTextColor);
            Log.d(TAG, "stickerImageRight : " + stickerImageRight);
            Log.d(TAG, "stickerImageLeft : " + stickerImageLeft);


            copySelectedStickerToPresentSticker();

        }else {
            // With no sticker the whole sticker card is hidden, and stickerPrice keeps its default
            // of 0.
            cvAssetInvoiceCardStickerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the sticker preview from the parsed fields. Each image name is appended to the
     * server's sticker path and loaded through Glide, a "-1" text or image hides that view, and
     * the colours are applied in every case.
     */
    public void copySelectedStickerToPresentSticker() {

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable().sizeMultiplier(0.05f);

        if(!Objects.equals(stickerImageRight, "-1"))
        {
            String rightImageUrl = "https://app-host.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivAssetInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);

            Glide
                    .with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAssetInvoiceCardStickerImageRight);
        }
        else
        {
            ivAssetInvoiceCardStickerImageRight.setVisibility(View.GONE);
        }

        if(!Objects.equals(stickerImageLeft, "-1"))
        {
            ivAssetInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);

            String leftImageUrl = "https://app-host.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);

            Glide
                    .with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAssetInvoiceCardStickerImageLeft);
        }
        else
        {
            ivAssetInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }


        if(!Objects.equals(stickerText, "-1"))
        {
            tvAssetInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvAssetInvoiceCardStickerText.setText(stickerText);
        }else {
            tvAssetInvoiceCardStickerText.setVisibility(View.GONE);
        }

        tvAssetInvoiceCardStickerText.setTextColor(stickerTextColor);


        llAssetInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);


        // The text is set to size 10 when neither side image is shown and to size 8 when at least
        // one image shares the row.
        if(Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1"))
            tvAssetInvoiceCardStickerText.setTextSize(10);
        else
            tvAssetInvoiceCardStickerText.setTextSize(8);
    }




    /* SERVER ACTIONS METHODS */
    // payment
    private void payment() {

        // encode amount into three pins
        String encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice","target encoded_price : " + encoded_price);

        // encodePrice must return at least three "-"-separated parts, or reading pinArray[2]
        // throws ArrayIndexOutOfBoundsException; the parts are sent as pin1 to pin3.
        String [] pinArray = encoded_price.split("\\-");

        Log.d("encodePrice","target pin1 : " + pinArray[0]);
        Log.d("encodePrice","target pin2 : " + pinArray[1]);
        Log.d("encodePrice","target pin3 : " + pinArray[2]);


        // The payer is the stored user id, or -1 if absent. subject_id is "-1" because in this
        // flow the asset is only created after the payment succeeds.
        Map<String, String> params = new HashMap<>();

        params.put("payer_user_id",     "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id",   "0");

        params.put("subject",           "assets");
        params.put("subject_id",        "-1");
        params.put("subject_operation", "register");

        // The amount sent is the full invoice total, VAT included, as a whole number in the same
        // stored unit, not the value divided by 10 for display.
        double ceiled_total_payment = Math.ceil(totalPayment);
        params.put("amount",  "" + (int) ceiled_total_payment);
        params.put("pin1",  pinArray[0]);
        params.put("pin2",  pinArray[1]);
        params.put("pin3",  pinArray[2]);

        // systemVat is sent separately as "bv", and "uv" together with the creditor fields are
        // sent as fixed zero or "-1" values.
        double ceiled_system_vat = Math.ceil(systemVat);
        params.put("bv",  "" + (int) ceiled_system_vat);
        params.put("uv",  "0");
        params.put("creditor_amount",  "0");
        params.put("creditor_user_id",  "-1");

        // The waiting progress bar shown here is hidden by the PAYMENT branch of the Volley
        // callback when the reply arrives.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showWaitingProgressbar();

        // The "PAYMENT" tag is what the Volley callback switches on to route this reply.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/accounting/payment", null, params, "PAYMENT");

    }

    /**
     * Starts the main-file upload, either after a successful gateway payment or from the retry
     * button; uploadingFile is set first so the progress callback scales by the main file's size.
     */
    private void requestCreateAsset() throws URISyntaxException {
        Log.i(TAG, "requestCreateAsset");

        llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);

        if (pbAssetInvoiceTotalProgressBar.getVisibility() == View.GONE)
            pbAssetInvoiceTotalProgressBar.setVisibility(View.VISIBLE);


        uploadingFile = "main_file";


        Log.d(TAG, "requestCreateAsset :  from : " + from);
        Log.d(TAG, "requestCreateAsset :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "requestCreateAsset :  isPortfolio : " + isPortfolio);

        Log.d(TAG, "requestCreateAsset :  mainFileUriString : " + mainFileUriString);
        Log.d(TAG, "requestCreateAsset :  mainFileCost : " + mainFileCost);

        Log.d(TAG, "requestCreateAsset :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "requestCreateAsset :  price : " + price);

        Log.d(TAG, "requestCreateAsset :  introduction : " + introduction);
        Log.d(TAG, "requestCreateAsset :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "requestCreateAsset :  slogan : " + slogan);
        Log.d(TAG, "requestCreateAsset :  description : " + description);


        Log.d(TAG, "requestCreateAsset :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "requestCreateAsset :  presentFileCost : " + presentFileCost);

        Log.d(TAG, "requestCreateAsset :  selectedStickerId : " + stickerId);
        Log.d(TAG, "requestCreateAsset :  selectedStickerPrice : " + stickerCost);

        Log.d(TAG, "requestCreateAsset :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "requestCreateAsset :  stickerBackColor : " + stickerBackColor);


        Log.d(TAG, "requestCreateAsset :  totalPayment : " + totalPayment);

        Log.d(TAG, "requestCreateAsset mainFileUri : " + mainFileUri);
        Log.d(TAG, "requestCreateAsset mainFileName : " + mainFileName);

        Log.d(TAG, "requestCreateAsset track_id : " + track_id);


        // The stored user id fills user_id, owner_id and beneficiary_id alike, with "-1" when
        // absent, and is_portfolio goes out as "1" or "0" through booleanToString.
        Map<String, String> params = new HashMap<>();
        params.put("user_id",  "" + pref.getLong("user_id", -1));
        params.put("shop_id",  "0");
        params.put("file_name",  mainFileName);
        params.put("main_file_cost",  "" + mainFileCost);
        params.put("owner_id",  "" + pref.getLong("user_id", -1));
        params.put("owner_role_code",  pref.getString("role_code", "-1"));
        params.put("beneficiary_id",  "" + pref.getLong("user_id", -1));
        params.put("from",  "owner");
        params.put("is_portfolio",  booleanToString(isPortfolio));


        // track_id holds the id taken from the payment reply, or "-1" if a failure report has
        // since been acknowledged.
        if (track_id != null)
            params.put("track_id", track_id);


        // Shows the main-file uploading message and the progress frame in place of the buttons, so
        // the frame can be tapped to cancel.
        tvAssetInvoiceMainFileUploading.setVisibility(View.VISIBLE);
        tvAssetInvoicePresentFileUploading.setVisibility(View.GONE);
        llAssetInvoiceButtonsContainer.setVisibility(View.GONE);
        flAssetInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvAssetInvoiceProgressPercentage.setVisibility(View.VISIBLE);


        // The "UPLOAD_MAIN_FILE" tag routes the reply to the branch that parses the new asset id
        // and chains the data upload.
        mRetrofitService.retrofitUploadFile(mContext,"https://app-host.example/api/assets/create", mainFileUri, params, "UPLOAD_MAIN_FILE");

    }
    /**
     * Runs only from the main-file success branch, so assetId has already been parsed when it is
     * sent here.
     */
    private void requestAssetDataUpload() {
        Log.i(TAG, "requestAssetDataUpload");


        if (pbAssetInvoiceTotalProgressBar.getVisibility() == View.GONE)
            pbAssetInvoiceTotalProgressBar.setVisibility(View.VISIBLE);


        // The colours are sent as unpadded lowercase hex of the packed int, so 0xFF112233 becomes
        // "ff112233", -1 becomes "ffffffff" and 0x00FF00 becomes "ff00".
        stickerTextColorHex = Integer.toHexString (stickerTextColor);
        stickerBackColorHex = Integer.toHexString (stickerBackColor);
        Log.d(TAG, "requestCreateAsset stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestCreateAsset stickerBackColorString : " + stickerBackColorHex);


        // generate bitmap to send as selected asset image
        InputStream inputStream = null;
        // The bitmap stays null when no image was chosen and is then passed as a null image to the
        // multipart request.
        Bitmap bitmap = null;
        if(!Objects.equals(bitmapPathString, "-1"))
        {
            try
            {
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
        }


        // send data to server
        Map<String, String> params = new HashMap<>();

        params.put("from", "AssetInvoiceDF");
        // is_free is sent as "true" or "false" by string concatenation, unlike is_portfolio, which
        // is sent as "1" or "0".
        params.put("is_free", "" + registeringIsFree );  // is register fee free for owner or not

        //data
        params.put("asset_id", "" + assetId);
        params.put("price", "" + price);
        params.put("asset_type_code","" + assetTypeCode);
        params.put("introduction", introduction);
        params.put("description", description);
        params.put("slogan", slogan);


        // sticker key and values
        params.put("sticker_text", stickerText);
        params.put("sticker_image_right", stickerImageRight);
        params.put("sticker_image_left", stickerImageLeft);
        params.put("sticker_text_color", stickerTextColorHex);
        params.put("sticker_back_color", stickerBackColorHex);


        // The "UPLOAD_ASSET_DATA" tag leads the reply to the branch that either uploads the
        // present file or shows success.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/assets/update", bitmap, params, "UPLOAD_ASSET_DATA");
    }
    /**
     * Called after a successful data upload when a present file exists, or from its retry button;
     * it relies on assetId being set by the main-file reply.
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestPresentFileUpload");

        llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);

        if (pbAssetInvoiceTotalProgressBar.getVisibility() == View.GONE)
            pbAssetInvoiceTotalProgressBar.setVisibility(View.VISIBLE);


        // Set before the upload starts so that progress is scaled by presentFileSize and a cancel
        // tap restores the present-file retry button.
        uploadingFile = "present_file";


        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "asset_id : " + assetId);


        Map<String, String> params = new HashMap<>();
        params.put("asset_id",  "" + assetId);
        params.put("file_name",  presentFileName);



        tvAssetInvoiceMainFileUploading.setVisibility(View.GONE);
        tvAssetInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llAssetInvoiceButtonsContainer.setVisibility(View.GONE);
        flAssetInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvAssetInvoiceProgressPercentage.setVisibility(View.VISIBLE);


        // The "UPLOAD_PRESENT_FILE" tag routes the reply to the branch that finishes the flow or
        // deletes the main file on failure.
        mRetrofitService.retrofitUploadFile(mContext,"https://app-host.example/api/assets/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");

    }






    /**
     * The "continue anyway" choice does nothing, so the invoice stays open for a retry. The
     * "previous" choice reports a cancel for the main-file stage and closes the dialog without any
     * hide or delete request.
     */
    private void showMainFileCancelWarning() {
        Log.i(TAG, "showMainFileCancelWarning");

        Drawable icon = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_main_file_cancel_warning_header);
        String text = res.getString(R.string.page_main_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String yesText = res.getString(R.string.continue_anyway);
        String noText = res.getString(R.string.previous);

        Callable<Void> yesCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };
        Callable<Void> noCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                sendFailedToServer("uploading_main_file", "cancel");

                dismiss();
                return null;
            }
        };

        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon,null, header, text, yesText, noText, yesCallback, noCallback);
    }
    /**
     * Reached only after the main file and data were sent, so the "previous" choice also hides the
     * created asset and deletes its main file before closing; "continue anyway" again does
     * nothing.
     */
    private void showPresentFileCancelWarning() {
        Log.i(TAG, "showPresentFileCancelWarning");

        Drawable icon = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_present_file_cancel_warning_header);
        String text = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String yesText = res.getString(R.string.continue_anyway);
        String noText = res.getString(R.string.previous);

        Callable<Void> yesCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };
        Callable<Void> noCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                sendFailedToServer("uploading_present_file","cancel");

                hideCurrentAsset();
                deleteMainFile();

                dismiss();


                return null;
            }
        };

        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon,null, header, text, yesText, noText, yesCallback, noCallback);
    }

    /**
     * Sends the asset id with the payment track id; the "HIDE_ASSET" reply is only logged.
     */
    public void hideCurrentAsset() {
        Log.i(TAG, "hideCurrentAsset");

        // send data to server
        Map<String, String> params = new HashMap<>();
        params.put("asset_id", "" + assetId);
        params.put("track_id", track_id);


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/assets/hide_asset_by_id", null, params, "HIDE_ASSET");
    }
    /**
     * Asks the server to delete the main file of assetId; the reply is only logged, so a failed
     * delete goes unnoticed here.
     */
    public void deleteMainFile() {
        Log.d(TAG, "DELETE_MAIN_FILE deleteMainFile asset_id: " + assetId);

        Map<String, String> params = new HashMap<>();
        params.put("asset_id",  "" + assetId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/assets/delete_main_file", null, params, "DELETE_MAIN_FILE");
    }
    /**
     * Called only from the one-time cleanup in notifyError; its reply is only logged.
     */
    public void deletePresentFile() {
        Log.d(TAG, "DELETE_PRESENT_FILE deletePresentFile asset_id: " + assetId);

        Map<String, String> params = new HashMap<>();
        params.put("asset_id",  "" + assetId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/assets/delete_present_file", null, params, "DELETE_PRESENT_FILE");
    }


    /**
     * Only the first call per instance sends anything, and later calls just log. A reason of
     * "cancel" maps to "REQUEST_FAILED_CANCEL" and "technical" to "REQUEST_FAILED_TECHNICAL";
     * every call in this class passes one of those two reasons.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.d(TAG,"sendFailedToServer ( source : " + source + " )  " + " reason : ( " + reason + " )");

        if(!failure_sent_to_server)
        {
            failure_sent_to_server = true;

            String request_tag = null;

            if(Objects.equals(reason, "cancel")){
                request_tag = "REQUEST_FAILED_CANCEL";
            } else if (Objects.equals(reason, "technical")) {
                request_tag = "REQUEST_FAILED_TECHNICAL";
            }

            Map<String, String> params = new HashMap<>();

            params.put("track_id", track_id);
            params.put("user_id", "" + pref.getLong("user_id", -1));

            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);


            // The progress bar shown here is hidden by the matching REQUEST_FAILED branch of the
            // Volley callback.
            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showProgressbar();

            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/accounting/operation_failed", null, params, request_tag);
        }
    }

    /**
     * operation_succeeded is set before anything else, so any Volley error arriving afterwards
     * takes the informational branch and sends no failure report.
     */
    private void showSuccess() {
        Log.i(TAG, "showSuccess");

        operation_succeeded = true;
        sendOperationSuccessToServer();

        pbAssetInvoiceTotalProgressBar.setVisibility(View.GONE);

        // The approval deadline text defaults to the "some hours" string when the preference is
        // missing and is inserted between the two halves of the success message.
        String approving_deadline = pref.getString("asset_edit_deadline", res.getString(R.string.some_hours));


        String header = res.getString(R.string.page_creating_succeeded_header);
        String text = res.getString(R.string.page_creating_succeeded_message_part_1) + "  " + MyConvertors.enToFa(approving_deadline) + "  " + res.getString(R.string.page_creating_succeeded_message_part_2);
        String yesText = res.getString(R.string.ok);

        Callable<Void> yesCallback = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };

        MyCustomBottomSheet.showOkWithHeader(mContext, null,null, header, text, yesText, yesCallback);
    }

    /**
     * Confirms the finished operation with the asset id and track id; the "OPERATION_SUCCEEDED"
     * reply is only logged.
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG, "sendOperationSuccessToServer");
        Log.d(TAG, "sendOperationSuccessToServer user_id : " + pref.getLong("user_id", -1));
        Log.d(TAG, "sendOperationSuccessToServer asset_id : " + assetId);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);


        Map<String, String> params = new HashMap<>();

        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("asset_id", "" + assetId);
        params.put("shop_id", "0");
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/assets/set_operation_success", null, params, "OPERATION_SUCCEEDED");

    }



    /* CALL BACK METHOD */
    void initRetrofitCallback(){
        // Handles Retrofit replies by tag. A main-file success chains the data upload, a
        // present-file success finishes the flow, and any unsuccessful response sends a technical
        // failure report.
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag) {

                switch (tag) {

                    case "UPLOAD_MAIN_FILE": {
                        Log.i(TAG,"UPLOAD_MAIN_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ") (body = " + response.body() + ")");

                        // A successful response hides the upload progress, records the asset id
                        // and marks the main-file step as done before the next request starts.
                        if (response.isSuccessful()) {
                            Log.i("UPLOAD_MAIN_FILE", "uploading main file completed");


                            tvAssetInvoiceMainFileUploading.setVisibility(View.GONE);
                            flAssetInvoiceProgressBar.setVisibility(View.GONE);
                            tvAssetInvoiceProgressPercentage.setVisibility(View.GONE);


                            // saving asset id
                            try {
                                Gson gson = new Gson();
                                // The body is serialised back to JSON with Gson so that "id" can
                                // be read as a string; a body with id 57 sets assetId to 57. A
                                // JSONException is only logged, and assetId then keeps its
                                // previous value, 0 at first, while the flow continues.
                                JSONObject myJson = new JSONObject(gson.toJson(response.body()));

                                Log.i(TAG,"UPLOAD_MAIN_FILE notifySuccess : (json = " + myJson + ")");

                                myJson.getString("id");
                                assetId = Long.parseLong(myJson.getString("id"));
                                Log.i(TAG, "retrofitUploadFile onResponse asset_id : " + assetId);


                            } catch (JSONException e) {
                                Log.i(TAG, "retrofitUploadFile onResponse exception : " + e.getMessage());
                            }


                            llAssetInvoiceProgressMainFileSucceeded.setVisibility(View.VISIBLE);


                            // request for update data
                            requestAssetDataUpload();

                        } else {

                            // The server's error message is read only for logging; parsing
                            // problems are swallowed so that the failure report below is always
                            // sent.
                            JSONObject backError;
                            try {
                                backError = new JSONObject(response.errorBody().string());
                                JSONObject theRealError = backError.getJSONObject("error");
                                String message = theRealError.getString("message");

                                Log.d(TAG, "RETROFIT ERROR :" + message);

                            } catch (Exception e) {
                                Log.d(TAG, "RETROFIT EXCEPTION :" + e.getMessage());
                            }


                            sendFailedToServer("uploading_main_file", "technical");

                        }

                        break;
                    }
                    case "UPLOAD_PRESENT_FILE": {
                        Log.i(TAG,"UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");

                        // Marks the present-file step, clears the upload indicators, shows success
                        // and offers the preview and exit buttons.
                        if (response.isSuccessful()) {

                            Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");

                            llAssetInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);


                            flAssetInvoiceProgressBar.setVisibility(View.GONE);
                            tvAssetInvoiceProgressPercentage.setVisibility(View.GONE);

                            tvAssetInvoiceMainFileUploading.setVisibility(View.GONE);
                            tvAssetInvoicePresentFileUploading.setVisibility(View.GONE);


                            showSuccess();


                            llAssetInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);


                            if (returning != null) returning.return_value("close");
                        } else {

                            // A failed present-file upload reports a technical failure and deletes
                            // the main file, but the asset is neither hidden nor is the dialog
                            // dismissed here.
                            sendFailedToServer("uploading_present_file", "technical");


                            deleteMainFile();
                        }


                        break;
                    }

                }
            }

            // Transport failures are told apart only by the throwable's message text.
            @Override
            public void notifyFailure(Throwable t) {
                Log.i(TAG, "initRetrofitCallback notifyFailure message : " + t.getMessage());
                Log.i(TAG, "initRetrofitCallback notifyFailure cause : " + t.getCause());
                Log.i(TAG, "initRetrofitCallback notifyFailure suppressed : " + Arrays.toString(t.getSuppressed()));
                Log.i(TAG, "initRetrofitCallback notifyFailure localizedMessage : " + t.getLocalizedMessage());
                Log.i(TAG, "initRetrofitCallback notifyFailure stackTrace : " + Arrays.toString(t.getStackTrace()));
                Log.i(TAG, "initRetrofitCallback notifyFailure fillInStackTrace : " + t.fillInStackTrace());

                // "Canceled" and "Socket closed" take no action, leaving the screen as it is, so
                // the retry buttons set by the progress frame's click handler remain usable. Only
                // "timeout" closes the dialog, reports a failure and asks the user to check the
                // connection.
                if(Objects.equals(t.getMessage(), "Canceled") || Objects.equals(t.getMessage(), "Socket closed") || Objects.equals(t.getMessage(), "timeout"))
                {
                    // upload cancelled or failed; a timeout is reported as a failure too
                    if(Objects.equals(t.getMessage(), "timeout")){
                        dismiss();
                        sendFailedToServer("uploading_file_notifyFailure", "technical");
                        String header = res.getString(R.string.upload_failure);
                        String message = res.getString(R.string.check_internet_speed);
                        String okText = res.getString(R.string.ok);

                        MyCustomBottomSheet.showOkWithHeader(mContext,null,null, header, message, okText, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    }
                }
                else
                {
                    // Any other failure message closes the dialog and sends a technical failure
                    // report without showing a message.
                    dismiss();

                    sendFailedToServer("uploading_file_notifyFailure", "technical");
                }

            }
        };
    }
    void initVolleyCallback(){
        // Handles Volley replies; the switch uses the third parameter, the tag given when each
        // request was sent, not the first.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String tag, String notifySuccessResponse, String requestType) {

                Log.i("PAYMENT", "notifySuccess : " + notifySuccessResponse);

                switch (requestType) {
                    // The success, hide and delete replies are only logged; nothing in the flow
                    // waits for them.
                    case "OPERATION_SUCCEEDED": {
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + notifySuccessResponse);

                        break;
                    }
                    case "HIDE_ASSET": {
                        Log.i(TAG, "notifySuccess HIDE_ASSET : " + notifySuccessResponse);

                        break;
                    }
                    case "DELETE_PRESENT_FILE": {
                        Log.i(TAG, "notifySuccess DELETE_PRESENT_FILE : " + notifySuccessResponse);

                        break;
                    }
                    case "DELETE_MAIN_FILE": {
                        Log.i(TAG, "notifySuccess DELETE_MAIN_FILE : " + notifySuccessResponse);

                        break;
                    }
                    // A reply equal to "error" counts as failure; anything else marks the data
                    // step done and moves on to the present file or to success.
                    case "UPLOAD_ASSET_DATA": {

                        // data successfully uploaded
                        if (!notifySuccessResponse.equals("error")) {
                            Log.i(TAG, "UPLOAD_ASSET_DATA uploading asset data completed");


                            try {
                                llAssetInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);

                                // The sticker step is marked done only when sticker data was
                                // supplied.
                                if (!Objects.equals(stickerDataString, "-1"))
                                    llAssetInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);


                                // actions after uploading data
                                if (!Objects.equals(presentFileUriString, "-1"))
                                    requestPresentFileUpload();
                                else {

                                    showSuccess();


                                    llAssetInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                                    if (returning != null) returning.return_value("close");
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendFailedToServer("uploading_asset_data", "technical");
                        }

                        break;
                    }
                    // The reply is either an error marker or a gateway address; in both cases the
                    // waiting bar from payment() is hidden first.
                    case "PAYMENT": {

                        Log.i(TAG, "notifySuccess PAYMENT response : " + notifySuccessResponse);

                        String responseString = notifySuccessResponse;

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideWaitingProgressbar();

                        // A reply containing "transaction_request_error" or "security_error", or
                        // an empty reply, counts as a failed payment request: the buttons return,
                        // a technical message is shown and the dialog closes.
                        if(responseString.contains("transaction_request_error") || responseString.contains("security_error") || responseString.equals("")){

                            llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                            MyCustomBottomSheet.showOkWithHeader(mContext,
                                    null,null,
                                    mContext.getResources().getString(R.string.technical_failed_header),
                                    mContext.getResources().getString(R.string.technical_failed_message),
                                    mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });

                            if (returning != null) returning.return_value("close");
                            dismiss();

                        }else {
                            // The track id is everything after the last "/", so a reply ending in
                            // "/pay/778" gives "778"; without any "/" the whole reply is used.
                            track_id = responseString.substring(responseString.lastIndexOf("/") + 1);

                            // The gateway tab reports a result string; only "success" starts the
                            // asset creation, and any other result brings the buttons back with a
                            // warning.
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, responseString, result -> {
                                Log.i(TAG,"notifySuccess transaction result : " + result);

                                if(Objects.equals(result, "success")){
                                    try {
                                        requestCreateAsset();
                                    } catch (URISyntaxException e) {
                                        // Unlike the button handlers, which only print this
                                        // exception, here it is rethrown as a RuntimeException.
                                        throw new RuntimeException(e);
                                    }
                                }else {
                                    llAssetInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                                    MyCustomBottomSheet.showOkWithHeader(mContext,
                                            null,null,
                                            mContext.getResources().getString(R.string.warning),
                                            mContext.getResources().getString(R.string.action_failed),
                                            mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    return null;
                                                }
                                            });
                                }


                            });
                            myCustomTab.openGatewayCustomTab();
                        }

                        break;
                    }
                    // The server acknowledged a cancel report: track_id is cleared and the user is
                    // told the registration was cancelled, while the dialog stays as it is.
                    case "REQUEST_FAILED_CANCEL": {
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + notifySuccessResponse);

                        track_id = "-1";

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();


                        String text = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext, text, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

                        break;
                    }
                    // The server acknowledged a technical failure report: track_id is cleared, the
                    // dialog closes, the listener is told to close, and a message about the charge
                    // being returned is shown.
                    case "REQUEST_FAILED_TECHNICAL": {
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + notifySuccessResponse);

                        track_id = "-1";

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();

                        dismiss();
                        if (returning != null) returning.return_value("close");


                        String header = res.getString(R.string.technical_registering_inform_header);
                        String text = res.getString(R.string.technical_registering_inform_message) + "\n" + res.getString(R.string.technical_charge_return_inform);
                        MyCustomBottomSheet.showOkWithHeader(mContext,null,null, header, text, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

                        break;
                    }

                }
            }

            // Any Volley error ends the dialog. Before success it sends a technical report for
            // network, client or server errors, while other VolleyError subclasses send none;
            // after success it only shows an informational message.
            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {

                Log.i(TAG, "notifyError Message : " + error.getMessage());
                Log.d(TAG, "notifyError operation_succeeded : " + operation_succeeded);
                Log.d(TAG, "notifyError track_id : " + track_id);

                // report the failure to the server unless the operation already succeeded
                if(!operation_succeeded){
                    if (error instanceof NetworkError) {

                        sendFailedToServer("volley_network", "technical");

                        Log.i(TAG, "notifyError: NetworkError");

                    } else if (error instanceof ClientError) {

                        sendFailedToServer("volley_client", "technical");

                        Log.i(TAG, "notifyError: ClientError");

                    } else if (error instanceof ServerError) {

                        sendFailedToServer("volley_server", "technical");

                        Log.i(TAG, "notifyError: ServerError");
                    }
                }
                else
                {

                    String header = res.getString(R.string.technical_registering_inform_header);
                    String text = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null,null, header, text, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }


                // The dismiss and the one-time cleanup run on both branches. Since
                // cleanup_requested is never reset, later errors skip it, and if the error
                // happened before the main-file reply, assetId is still 0 in these requests.
                dismiss();
                if(!cleanup_requested){
                    cleanup_requested = true;
                    hideCurrentAsset();
                    deleteMainFile();
                    deletePresentFile();
                }
            }

            // Image responses are not used by this dialog, so the method is left empty.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }


    /**
     * Applies the dialog animation style to the window; getDialog must be non-null here, as
     * requireNonNull enforces.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }



    /**
     * Turns a flag into the "1" or "0" form sent as is_portfolio.
     */
    public String booleanToString(boolean value){

        if(value)
            return "1";
        else
            return "0";
    }
}
