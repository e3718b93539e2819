/*
 * Shows a full-screen dialog that cannot be cancelled. It previews the need card being registered,
 * lists its charges (registration, present file, sticker, VAT) and then runs the registration
 * requests one after another. When the total is above zero, payment() posts a payment request
 * through Volley, and a "success" result from the payment page leads to requestNeedDataUpload().
 * When the total is zero, the update-data button calls requestNeedDataUpload() directly. That
 * upload's reply becomes need_id, which requestPresentFileUpload() then sends with the chosen file
 * through Retrofit, reporting progress as it goes. Each step finishes in one of two places:
 * showSuccess, or sendFailedToServer, which reports a failure only once per instance. All steps
 * share track_id, need_id, uploadingFile and the two boolean flags.
 */
package ir.renrevex.main.dialogs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Needs an arguments bundle holding the keys read in onCreate. When a Returning callback is given,
 * it receives "close" after success, after a payment-request error reply, or after a technical
 * failure has been reported.
 */
public class NeedInvoiceDialogFragment extends DialogFragment {
    /**
     * Also sent as the "from" argument when the preview dialog is opened.
     */
    private final String TAG = "NeedInvoiceDF";

    /**
     * Built in initRetrofitCallback. That must run before RetrofitService is constructed, because
     * the service is handed this reference at construction; a null here would leave the service
     * with no callback.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    RetrofitService mRetrofitService;

    /**
     * Built in initVolleyCallback, which runs just before VolleyService is constructed with this
     * reference, for the same reason as the Retrofit callback.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    Returning returning; Context mContext; Resources res; SharedPreferences pref;
    String userName; boolean verified;
    /**
     * Read from the arguments. When true, the registration charge row is hidden and the charge is
     * left out of the total.
     */
    boolean registeringIsFree = false;
    /**
     * The string "-1" marks "no value" here and in the other sticker fields, the bitmap path, the
     * present file Uri and track_id. Every check compares against it with Objects.equals.
     */
    String stickerId = "-1";
    String stickerCode, stickerCategoryCode;
    /**
     * Stays 0 when no sticker was chosen, which hides the sticker price row and adds nothing to
     * the total.
     */
    int stickerPrice = 0;
    String stickerText = "-1";
    String stickerDataString;
    String stickerTextColorHex, stickerBackColorHex;
    /**
     * Both colours are overwritten in onCreate by Bundle.getInt, so a missing key gives 0 there,
     * not white.
     */
    int stickerTextColor = Color.WHITE;
    int stickerBackColor = Color.WHITE;
    String stickerImageRight = "-1";
    String stickerImageLeft = "-1";

    String bitmapPathString;
    String presentFileUriString, presentFileName, presentFileExtension;
    String description, assetTypeCode, budget, introduction;
    /**
     * Charges are integer amounts in a unit ten times smaller than the toman shown to the user,
     * which is why every displayed value is divided by 10.
     */
    int presentFileCost, vatPercent, systemVat = 0;
    long presentFileSize;
    boolean systemIsVatable;
    Uri presentFileUri = null;

    /**
     * Sum of registration, present file, sticker and VAT charges. It decides which button is shown
     * and is the amount sent in payment().
     */
    int totalPayment = 0;
    /**
     * Groups thousands with commas, for example 125000 becomes "125,000" before enToFa converts
     * the digits.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * uploadingFile tells the progress-frame click handler which upload is being cancelled;
     * requestPresentFileUpload sets it to "present_file". track_id stays "-1" until a payment
     * reply supplies one.
     */
    String uploadingFile, track_id = "-1";
    /**
     * operation_succeeded is set by showSuccess and changes how notifyError reacts.
     * failure_sent_to_server makes sendFailedToServer post at most once per dialog instance.
     */
    boolean operation_succeeded = false, failure_sent_to_server = false;
    /**
     * Id assigned by the server and parsed from the UPLOAD_NEED_DATA reply. It is 0 until then and
     * is sent with the present file upload, hide, success and preview requests.
     */
    long need_id;

    ImageView ivNeedInvoiceCardVerified, ivNeedInvoiceCardHasVideo, ivNeedInvoiceCardHasAudio;
    ImageView ivNeedInvoiceCardImage, ivNeedInvoiceCardStickerImageLeft, ivNeedInvoiceCardStickerImageRight;
    TextView tvNeedInvoiceCardSubject, tvNeedInvoiceCardName, tvNeedInvoiceCardContent, tvNeedInvoiceCardStickerText;
    LinearLayoutCompat llNeedInvoice, llNeedInvoiceRegisterPrice, llNeedInvoicePresentFilePrice, llNeedInvoiceStickerPrice;
    LinearLayoutCompat llNeedInvoiceButtonsContainer, llNeedInvoiceTotalPrice, llNeedInvoiceCardStickerContainer;
    LinearLayoutCompat llNeedInvoiceProgressPaymentSucceeded, llNeedInvoiceProgressDataSucceeded;
    LinearLayoutCompat llNeedInvoiceProgressStickerSucceeded, llNeedInvoiceProgressPresentFileSucceeded;
    LinearLayoutCompat llNeedInvoiceSuccessButtonsContainer, llNeedInvoiceMessages, llNeedInvoiceVat;
    TextView tvNeedInvoiceRegisterPrice, tvNeedInvoicePresentFilePrice, tvNeedInvoiceVat;
    TextView tvNeedInvoiceStickerPrice, tvNeedInvoiceTotalPrice, tvNeedInvoicePresentFileUploading;
    TextView tvNeedInvoiceProgressPercentage;
    FrameLayout flNeedInvoiceProgressBar;
    ProgressBar pbNeedInvoiceProgressBar, pbNeedInvoiceTotalProgressBar;
    Button btNeedInvoicePayment, btNeedInvoiceUpdateData, btNeedInvoiceUploadPresentFile;
    Button btNeedInvoiceBack, btNeedInvoicePreview, btNeedInvoiceExit;
    CardView cvNeedInvoiceCardStickerContainer;

    public NeedInvoiceDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * With this constructor returning stays null, so each returning.return_value call is skipped
     * by its null check.
     */
    public NeedInvoiceDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every input comes from the arguments bundle, so a fragment shown without arguments
        // throws NullPointerException here. Absent string keys give null, absent boolean keys give
        // false and absent int keys give 0.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        assetTypeCode = getArguments().getString("asset_type_code");
        budget = getArguments().getString("budget");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        // A cost of 0 hides the present file price row and adds nothing to the total.
        presentFileCost = getArguments().getInt("present_file_cost");
        // Either "-1" for no sticker, or a "|"-separated record parsed by
        // fetchSelectedStickerData.
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");

        Log.d(TAG,"onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG,"onCreate :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG,"onCreate :  budget : " + budget);
        Log.d(TAG,"onCreate :  introduction : " + introduction);
        Log.d(TAG,"onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG,"onCreate :  description : " + description);
        Log.d(TAG,"onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG,"onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG,"onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG,"onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG,"onCreate :  stickerBackColor : " + stickerBackColor);

    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_need_invoice,container,false);

        // mContext and res are kept in fields because the callbacks and bottom sheets use them
        // after this method returns.
        mContext = getContext(); res = getResources();
        // The same preferences supply the VAT settings, user name, user id, verification flag,
        // charge amounts and edit deadline used below.
        pref = requireActivity().getSharedPreferences("loginSharePref",MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent",0);
        systemIsVatable = pref.getBoolean("system_is_vatable",false);
        // Back presses and outside touches no longer close the dialog, so it only closes through
        // its own buttons and callbacks.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ivNeedInvoiceCardImage = view.findViewById(R.id.iv_need_invoice_card_image);
        ivNeedInvoiceCardVerified = view.findViewById(R.id.iv_need_invoice_card_verified);
        ivNeedInvoiceCardHasVideo = view.findViewById(R.id.iv_need_invoice_card_has_video);
        ivNeedInvoiceCardHasAudio = view.findViewById(R.id.iv_need_invoice_card_has_audio);
        llNeedInvoiceCardStickerContainer = view.findViewById(R.id.ll_need_invoice_card_sticker_container);
        tvNeedInvoiceCardSubject = view.findViewById(R.id.tv_need_invoice_card_subject);
        tvNeedInvoiceCardName = view.findViewById(R.id.tv_need_invoice_card_name);

        tvNeedInvoiceCardContent = view.findViewById(R.id.tv_need_invoice_card_content);
        cvNeedInvoiceCardStickerContainer = view.findViewById(R.id.cv_need_invoice_card_sticker_container);
        ivNeedInvoiceCardStickerImageRight = view.findViewById(R.id.iv_need_invoice_card_sticker_image_right);
        ivNeedInvoiceCardStickerImageLeft = view.findViewById(R.id.iv_need_invoice_card_sticker_image_left);
        tvNeedInvoiceCardStickerText = view.findViewById(R.id.tv_need_invoice_card_sticker_text);

        llNeedInvoice = view.findViewById(R.id.ll_need_invoice);
        llNeedInvoiceRegisterPrice = view.findViewById(R.id.ll_need_invoice_register_price);
        llNeedInvoicePresentFilePrice = view.findViewById(R.id.ll_need_invoice_present_file_price);
        llNeedInvoiceStickerPrice = view.findViewById(R.id.ll_need_invoice_sticker_price);
        llNeedInvoiceTotalPrice = view.findViewById(R.id.ll_need_invoice_total_price);
        tvNeedInvoiceRegisterPrice = view.findViewById(R.id.tv_need_invoice_register_price);
        tvNeedInvoicePresentFilePrice = view.findViewById(R.id.tv_need_invoice_present_file_price);
        tvNeedInvoiceStickerPrice = view.findViewById(R.id.tv_need_invoice_sticker_price);
        tvNeedInvoiceTotalPrice = view.findViewById(R.id.tv_need_invoice_total_price);

        tvNeedInvoiceProgressPercentage = view.findViewById(R.id.tv_need_invoice_progress_percentage);
        flNeedInvoiceProgressBar = view.findViewById(R.id.fl_need_invoice_progressbar);
        pbNeedInvoiceProgressBar = view.findViewById(R.id.pb_need_invoice_progressbar);
        pbNeedInvoiceTotalProgressBar = view.findViewById(R.id.pb_need_invoice_total_progressbar);
        llNeedInvoiceButtonsContainer = view.findViewById(R.id.ll_need_invoice_buttons_container);
        btNeedInvoicePayment = view.findViewById(R.id.bt_need_invoice_payment);
        btNeedInvoiceUpdateData = view.findViewById(R.id.bt_need_invoice_update_data);
        btNeedInvoiceUploadPresentFile = view.findViewById(R.id.bt_need_invoice_upload_present_file);
        btNeedInvoiceBack = view.findViewById(R.id.bt_need_invoice_back);
        llNeedInvoiceProgressPaymentSucceeded = view.findViewById(R.id.ll_need_invoice_progress_payment_succeeded);
        llNeedInvoiceProgressDataSucceeded = view.findViewById(R.id.ll_need_invoice_progress_data_succeeded);
        llNeedInvoiceProgressStickerSucceeded = view.findViewById(R.id.ll_need_invoice_progress_sticker_succeeded);
        llNeedInvoiceProgressPresentFileSucceeded = view.findViewById(R.id.ll_need_invoice_progress_present_file_succeeded);

        llNeedInvoiceVat = view.findViewById(R.id.ll_need_invoice_vat);
        tvNeedInvoiceVat = view.findViewById(R.id.tv_need_invoice_vat);
        llNeedInvoiceMessages = view.findViewById(R.id.ll_need_invoice_messages);
        tvNeedInvoicePresentFileUploading = view.findViewById(R.id.tv_need_invoice_present_file_uploading);
        llNeedInvoiceSuccessButtonsContainer = view.findViewById(R.id.ll_need_invoice_success_buttons_container);
        btNeedInvoicePreview = view.findViewById(R.id.bt_need_invoice_preview);
        btNeedInvoiceExit = view.findViewById(R.id.bt_need_invoice_exit);

        llNeedInvoice.setVisibility(View.VISIBLE);

        // Keeps the screen on while this view is shown, so the device does not sleep during the
        // payment and upload steps.
        pbNeedInvoiceTotalProgressBar.setKeepScreenOn(true);

        // Must run after the view lookups, because it writes to the sticker views. It must also
        // run before the charges are added up, because it sets stickerPrice.
        fetchSelectedStickerData();

        // The name shown on the card defaults to "-1" when the preference is missing, and the
        // verified badge defaults to shown.
        userName = pref.getString("list_name","-1");
        verified = pref.getBoolean("verified",true);
        // The caller signals "no present file" with "-1". Any other value is parsed as a Uri, and
        // the file name is read through MyFileUtils.
        if (!Objects.equals(presentFileUriString,"-1")){
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext,presentFileUri);
            // A file name without a dot gives an empty extension. The extension keeps the dot, for
            // example "clip.mp4" gives ".mp4".
            int dotIndex = presentFileName.lastIndexOf(".");
            presentFileExtension = dotIndex >= 0 ? presentFileName.substring(dotIndex) : "";
        } else {
            // A "-1" extension takes the else branch at the badge check below, hiding both media
            // badges.
            presentFileExtension = "-1";
        }

        Log.d(TAG,"userName :  " + userName);
        Log.d(TAG,"verified :  " + verified);

        if (verified){
            ivNeedInvoiceCardVerified.setVisibility(View.VISIBLE);
        } else {
            ivNeedInvoiceCardVerified.setVisibility(View.GONE);
        }

        // Only the exact lowercase extensions ".mp4" and ".mp3" show the video or audio badge, so
        // "clip.MP4" shows neither.
        if (!Objects.equals(presentFileExtension,"-1")){
            if (Objects.equals(presentFileExtension,".mp4")){
                ivNeedInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            } else {
                ivNeedInvoiceCardHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension,".mp3")){
                ivNeedInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            } else {
                ivNeedInvoiceCardHasAudio.setVisibility(View.GONE);
            }
        } else {
            ivNeedInvoiceCardHasVideo.setVisibility(View.GONE);
            ivNeedInvoiceCardHasAudio.setVisibility(View.GONE);
        }

        // Loads a copy at 5% of full size to show as a placeholder while the full image is
        // fetched.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05F);

        // The chosen image is read from its content Uri and decoded on the main thread. If the
        // file cannot be opened, the exception is only logged.
        if (!Objects.equals(bitmapPathString,"-1")){
            InputStream myInputStream = null;
            try {
                myInputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap selectedImageBitmap = BitmapFactory.decodeStream(myInputStream);
            MyFileUtils.closeStream(myInputStream);
            ivNeedInvoiceCardImage.setImageBitmap(selectedImageBitmap);
        } else {
            // With no chosen image, a default picture is loaded by Glide, resized to 150x150 and
            // cached on disk.
            Glide.with(mContext)
                    .load("https://service.example/photos/FX/needs.png")
                    .thumbnail(thumbnailRequest.load("https://service.example/photos/FX/needs.png"))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into(ivNeedInvoiceCardImage);
        }

        // The introduction is shortened to the length stored under "clippedContentMaxLength",
        // which defaults to -1 when unset.
        String clippedContent = MyConvertors.clipText(introduction,pref.getInt("clippedContentMaxLength",-1));
        tvNeedInvoiceCardContent.setText(clippedContent);

        tvNeedInvoiceCardName.setText(userName);

        // The total row starts hidden, and each charged item below makes it visible again.
        totalPayment = 0;
        llNeedInvoiceTotalPrice.setVisibility(View.GONE);

        // Example: register cost 50000, file cost 20000 and no sticker give 70000. With 9% VAT
        // that becomes 70000 + 6300 = 76300, shown as "7,630" toman.
        int oneNeedRegisterCost = pref.getInt("one_need_register_cost",0);
        if (registeringIsFree){
            llNeedInvoiceRegisterPrice.setVisibility(View.GONE);
        } else {
            llNeedInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llNeedInvoiceRegisterPrice.setVisibility(View.VISIBLE);
            // Integer division drops the last digit, so a cost of 12345 is shown as "1,234".
            tvNeedInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(oneNeedRegisterCost/10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + oneNeedRegisterCost;
        }
        if (presentFileCost == 0){
            llNeedInvoicePresentFilePrice.setVisibility(View.GONE);
        } else {
            llNeedInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llNeedInvoicePresentFilePrice.setVisibility(View.VISIBLE);
            tvNeedInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost/10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + presentFileCost;
        }
        if (stickerPrice == 0){
            llNeedInvoiceStickerPrice.setVisibility(View.GONE);
        } else {
            llNeedInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llNeedInvoiceStickerPrice.setVisibility(View.VISIBLE);
            tvNeedInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice/10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + stickerPrice;
        }

        // The cast truncates, so 9% of 12345 (1111.05) becomes 1111. VAT is only added when the
        // system is flagged as VAT-liable in preferences.
        if (systemIsVatable){
            systemVat = (int) ((vatPercent/100.0) * totalPayment);
        } else {
            systemVat = 0;
        }
        Log.d(TAG,"systemVat :  " + systemVat);

        // When VAT works out to 0, including a VAT-liable system whose percent is 0, the VAT row
        // stays hidden.
        if (systemVat != 0){
            tvNeedInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat/10) + "   " + res.getString(R.string.toman)));
            llNeedInvoiceVat.setVisibility(View.VISIBLE);
            totalPayment = totalPayment + systemVat;
        } else {
            llNeedInvoiceVat.setVisibility(View.GONE);
        }

        // With nothing to pay, the payment step is skipped and the update-data button starts
        // straight at the need-data upload. Otherwise the buttons keep the visibility the layout
        // gives them.
        if (totalPayment == 0){
            btNeedInvoicePayment.setVisibility(View.GONE);
            btNeedInvoiceUpdateData.setVisibility(View.VISIBLE);
        } else {
            tvNeedInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment/10) + "   " + res.getString(R.string.toman)));
        }

        // The upload button is only made visible after a present file upload has been cancelled,
        // when the need is already on the server. In that case leaving needs the cancel warning;
        // otherwise the dialog just closes.
        btNeedInvoiceBack.setOnClickListener(v -> {
            Log.i(TAG,"btNeedInvoiceBack clicked");
            Log.d(TAG,"btNeedInvoiceBack clicked btNeedInvoiceUploadPresentFile is visible : " + (btNeedInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));
            if (btNeedInvoiceUploadPresentFile.getVisibility() == View.VISIBLE){
                showPresentFileCancelWarning();
            } else {
                dismiss();
            }
        });

        // The card and buttons are hidden while the payment request runs. The PAYMENT handler
        // shows the buttons again when it fails.
        btNeedInvoicePayment.setOnClickListener(v -> {
            Log.i(TAG,"btNeedInvoicePayment clicked");
            llNeedInvoice.setVisibility(View.GONE);
            llNeedInvoiceButtonsContainer.setVisibility(View.GONE);
            payment();
        });

        btNeedInvoiceUpdateData.setOnClickListener(v -> {
            requestNeedDataUpload();
        });

        // requestPresentFileUpload declares URISyntaxException; it is only logged here.
        btNeedInvoiceUploadPresentFile.setOnClickListener(v -> {
            Log.i(TAG,"btNeedInvoiceUploadPresentFile clicked");
            try {
                requestPresentFileUpload();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        });

        // Must run before the RetrofitService below is constructed, so the service is given a
        // non-null callback.
        initRetrofitCallback();

        // The Retrofit service is created only when a present file was chosen. File name and size
        // are read again here for the upload and the progress line.
        if (!Objects.equals(presentFileUriString,"-1")){
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext,presentFileUri);
            try {presentFileSize = MyFileUtils.getFileSize(mContext,presentFileUri);
            } catch (FileNotFoundException e) {e.printStackTrace();}

            // The service reports progress as a percentage string. Uploaded bytes are percent ×
            // size / 100 in long arithmetic, for example "40" of a 5,000,000-byte file gives
            // 2,000,000.
            mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), totalSizeWithPercent -> {
                long presentFileUploadedBytes = (Long.parseLong(totalSizeWithPercent) * presentFileSize) / 100L;
                pbNeedInvoiceProgressBar.setProgress(Integer.parseInt(totalSizeWithPercent));
                tvNeedInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(presentFileUploadedBytes, presentFileSize));
            });
        }

        // Tapping the progress frame cancels the running upload. For a present file the upload
        // button comes back, so the user can retry or use back. notifyFailure ignores failures
        // whose message is "Canceled" or "Socket closed", so those do not become technical failure
        // reports.
        flNeedInvoiceProgressBar.setOnClickListener(v -> {
            Log.i(TAG,"flNeedInvoiceProgressBar clicked uploadingFile : " + uploadingFile);
            pbNeedInvoiceTotalProgressBar.setVisibility(View.GONE);
            mRetrofitService.retrofitCancelUploadRequest();
            if (Objects.equals(uploadingFile,"main_file")) {
                llNeedInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                flNeedInvoiceProgressBar.setVisibility(View.GONE);
                tvNeedInvoiceProgressPercentage.setVisibility(View.GONE);
                btNeedInvoicePayment.setVisibility(View.GONE);
                btNeedInvoiceUploadPresentFile.setVisibility(View.GONE);
                tvNeedInvoicePresentFileUploading.setVisibility(View.GONE);
            }
            if (Objects.equals(uploadingFile,"present_file")) {
                llNeedInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                flNeedInvoiceProgressBar.setVisibility(View.GONE);
                tvNeedInvoiceProgressPercentage.setVisibility(View.GONE);
                btNeedInvoicePayment.setVisibility(View.GONE);
                btNeedInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                tvNeedInvoicePresentFileUploading.setVisibility(View.GONE);
            }
        });

        // Opens the detail dialog for the just-registered need, passing need_id, the user id and
        // this dialog's TAG as "from".
        btNeedInvoicePreview.setOnClickListener(v -> {

            NeedShowDialogFragment df= new NeedShowDialogFragment();
            df.show(requireActivity().getSupportFragmentManager(),"NeedShowDF");

            Bundle bundle = new Bundle();
            bundle.putString("need_id",need_id+"");
            bundle.putString("user_id",""+ pref.getLong("user_id",-1));
            bundle.putString("from",TAG);
            df.setArguments(bundle);
        });

        btNeedInvoiceExit.setOnClickListener(v -> dismiss());

        // Must run before VolleyService is constructed, for the same reason as
        // initRetrofitCallback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());

        return view;
    }

    /**
     * Parses the sticker record and fills the sticker fields and views. Without a sticker the
     * whole sticker card is hidden.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG,"fetchSelectedStickerData");
        Log.d(TAG,"fetchSelectedStickerData stickerDataString : " + stickerDataString);
        if (!Objects.equals(stickerDataString,"-1")) {
            // The record must have at least nine "|"-separated fields with an integer price at
            // index 3, or this throws. Indexes 5 and 6 are not read, because the colours arrive as
            // separate int arguments.
            String[] stickerDetails = stickerDataString.split("\\|");
            stickerId = stickerDetails[0];
            stickerCode = stickerDetails[1];
            stickerCategoryCode = stickerDetails[2];
            stickerPrice = Integer.parseInt(stickerDetails[3]);
            stickerText = stickerDetails[4];
            stickerImageRight = stickerDetails[7];
            stickerImageLeft = stickerDetails[8];
            Log.d(TAG, "stickerId : " + stickerId);
            Log.d(TAG, "stickerCode : " + stickerCode);
            Log.d(TAG, "stickerCategoryCode : " + stickerCategoryCode);
            Log.d(TAG, "stickerPrice : " + stickerPrice);
            Log.d(TAG, "stickerText : " + stickerText);
            Log.d(TAG, "stickerTextColor : " + stickerTextColor);
            Log.d(TAG, "stickerImageRight : " + stickerImageRight);
            Log.d(TAG, "stickerImageLeft : " + stickerImageLeft);
            copySelectedStickerToPresentSticker();
        } else {
            cvNeedInvoiceCardStickerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each sticker image only when its name is not "-1", loading it from the sticker base
     * path at 150x150. It then applies the text and colours.
     */
    public void copySelectedStickerToPresentSticker(){

        String leftImageUrl,rightImageUrl;

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05F);

        if (!Objects.equals(stickerImageRight,"-1")) {
            rightImageUrl = "https://service.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivNeedInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into(ivNeedInvoiceCardStickerImageRight);
        } else {
            ivNeedInvoiceCardStickerImageRight.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerImageLeft,"-1")) {
            ivNeedInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);
            leftImageUrl = "https://service.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .override(150,150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into(ivNeedInvoiceCardStickerImageLeft);
        } else {
            ivNeedInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerText,"-1")) {
            tvNeedInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvNeedInvoiceCardStickerText.setText(stickerText);
        } else {
            tvNeedInvoiceCardStickerText.setVisibility(View.GONE);
        }

        // The colours are applied even when the text itself is hidden.
        tvNeedInvoiceCardStickerText.setTextColor(stickerTextColor);

        llNeedInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        // The text is size 10 when the sticker has no images and size 8 when it has at least one.
        if (Objects.equals(stickerImageLeft,"-1") && Objects.equals(stickerImageRight,"-1")){
            tvNeedInvoiceCardStickerText.setTextSize(10);
        } else {
            tvNeedInvoiceCardStickerText.setTextSize(8);
        }

    }

    /**
     * Sends the total to the payment endpoint. The reply is handled in the PAYMENT case of the
     * Volley callback.
     */
    private void payment(){

        // encodePrice must return three parts separated by "-", sent as pin1, pin2 and pin3; fewer
        // parts make the indexing below throw.
        String encodedPrice = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice","target encoded_price : " + encodedPrice);
        String[] pins = encodedPrice.split("\\-");
        String pin1 = pins[0];
        String pin2 = pins[1];
        String pin3 = pins[2];
        Log.d("encodePrice","target pin1 : " + pin1);
        Log.d("encodePrice","target pin2 : " + pin2);
        Log.d("encodePrice","target pin3 : " + pin3);

        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", "" + pref.getLong("user_id",-1));
        params.put("beneficiary_user_id","0");
        params.put("subject","needs");
        params.put("subject_id","-1");
        params.put("subject_operation","register");
        // amount carries the full total including VAT, and bv carries the VAT part alone.
        params.put("amount", String.valueOf((int) Math.ceil(totalPayment)));
        params.put("pin1",pin1);
        params.put("pin2",pin2);
        params.put("pin3",pin3);
        params.put("bv", String.valueOf((int) Math.ceil(systemVat)));
        params.put("uv","0");
        params.put("creditor_amount","0");
        params.put("creditor_user_id","-1");

        // The waiting indicator shown here is hidden when the PAYMENT reply arrives.
        new MyErrorController(mContext).showWaitingProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/payment", null, params, "PAYMENT");

    }

    /**
     * Uploads the need text, sticker choices and optional image. It runs after a successful
     * payment, or directly when there is nothing to pay.
     */
    private void requestNeedDataUpload() {
        Log.i(TAG,"requestNeedDataUpload");
        if (pbNeedInvoiceTotalProgressBar.getVisibility() == View.GONE){
            pbNeedInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Integer.toHexString drops leading zeros and keeps alpha, so opaque white becomes
        // "ffffffff" and 0 becomes "0".
        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG,"requestNeedDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG,"requestNeedDataUpload stickerBackColorString : " + stickerBackColorHex);

        // The image is decoded again from its Uri and sent as the multipart bitmap. It stays null
        // when no image was chosen.
        Bitmap selectedImageBitmap = null;
        if (!Objects.equals(bitmapPathString,"-1")){
            InputStream myInputStream = null;
            try {
                myInputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            selectedImageBitmap = BitmapFactory.decodeStream(myInputStream);
            MyFileUtils.closeStream(myInputStream);
        }

        Map<String, String> params = new HashMap<>();
        params.put("is_free",String.valueOf(registeringIsFree));
        params.put("need_id","-1");
        params.put("user_id",""+ pref.getLong("user_id",-1));
        params.put("introduction",introduction);
        params.put("asset_type_code",assetTypeCode);
        params.put("budget",budget);
        params.put("description",description);

        params.put("sticker_text",stickerText);
        params.put("sticker_image_right",stickerImageRight);
        params.put("sticker_image_left",stickerImageLeft);
        params.put("sticker_text_color",stickerTextColorHex);
        params.put("sticker_back_color",stickerBackColorHex);
        // track_id is still "-1" when no payment took place.
        if (track_id != null){params.put("track_id", track_id);}

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/update", selectedImageBitmap, params, "UPLOAD_NEED_DATA");
    }

    /**
     * Needs need_id from a successful UPLOAD_NEED_DATA reply, since the file is attached to that
     * need. The result arrives in the Retrofit callback under UPLOAD_PRESENT_FILE.
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG,"requestPresentFileUpload");
        llNeedInvoiceButtonsContainer.setVisibility(View.VISIBLE);
        if (pbNeedInvoiceTotalProgressBar.getVisibility() == View.GONE){
            pbNeedInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Read by the progress-frame click handler to choose which views to restore on cancel.
        uploadingFile = "present_file";

        Log.d(TAG,"requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG,"requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG,"need_id : " + need_id);

        Map<String, String> params = new HashMap<>();
        params.put("need_id",need_id+"");
        params.put("file_name",presentFileName);
        // The buttons are swapped for the progress frame and percentage text for the duration of
        // the upload.
        tvNeedInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llNeedInvoiceButtonsContainer.setVisibility(View.GONE);
        flNeedInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvNeedInvoiceProgressPercentage.setVisibility(View.VISIBLE);
        mRetrofitService.retrofitUploadFile(mContext, "https://service.example/api/needs/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");
    }

    /**
     * Warns before leaving with the file not yet uploaded. The first callback does nothing. The
     * second reports a cancel, asks the server to hide the need and closes the dialog.
     */
    private void showPresentFileCancelWarning(){
        Drawable drawable = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_present_file_cancel_warning_header);
        String message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String ok_text = res.getString(R.string.continue_anyway), cancel_text = res.getString(R.string.previous);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, drawable, null, header, message, ok_text, cancel_text, () -> {
            return null;
        }, () -> {
            sendFailedToServer("uploading_present_file","cancel");
            hideCurrentNeed();
            dismiss();
            return null;
        });
    }

    /**
     * Sends need_id and track_id to the hide endpoint. The reply is only logged under HIDE_NEED.
     */
    public void hideCurrentNeed(){
        Map<String, String> params = new HashMap<>();
        params.put("need_id", ""+need_id);
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/hide_need_by_id", null, params, "HIDE_NEED");
    }

    /**
     * Only the first call per instance posts; later calls are ignored because the flag is never
     * cleared. The reason picks the request tag, so the reply reaches the matching REQUEST_FAILED
     * case, which resets track_id and hides the progress indicator.
     */
    private void sendFailedToServer(String source, String reason){

        Log.d(TAG,"sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");

        if (!failure_sent_to_server) {
            failure_sent_to_server = true;
            String tag = null;
            if (Objects.equals(reason, "cancel")) {tag = "REQUEST_FAILED_CANCEL";}
            if (Objects.equals(reason, "technical")) {tag = "REQUEST_FAILED_TECHNICAL";}

            Map<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("user_id", "" + pref.getLong("user_id",-1));
            // This "tag" form field is always "NeedInvoiceDF". It is separate from the Volley
            // request tag chosen above.
            params.put("tag", "NeedInvoiceDF");
            params.put("source", source);
            params.put("reason", reason);
            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/operation_failed", null, params, tag);

        }

    }

    /**
     * Sets operation_succeeded before any further request, so a Volley error after this point,
     * including one from the success notice, shows a notice instead of reporting a failure.
     */
    private void showSuccess(){
        operation_succeeded = true;
        sendOperationSuccessToServer();
        pbNeedInvoiceTotalProgressBar.setVisibility(View.GONE);
        // The edit deadline text falls back to a generic resource string when the preference is
        // missing.
        String need_edit_deadline = pref.getString("need_edit_deadline",res.getString(R.string.some_hours));

        String header = res.getString(R.string.page_creating_succeeded_header);
        String message = res.getString(R.string.page_creating_succeeded_message_part_1) + "  " + MyConvertors.enToFa(need_edit_deadline) + "  " + res.getString(R.string.page_creating_succeeded_message_part_2);
        String ok_text = res.getString(R.string.ok);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, ok_text, () -> {
            return null;
        });
    }

    /**
     * Tells the server that the need with this need_id and track_id is complete. The reply is only
     * logged.
     */
    public void sendOperationSuccessToServer(){
        Log.i(TAG,"sendOperationSuccessToServer");
        Log.d(TAG,"sendOperationSuccessToServer need_id : " + need_id);
        Log.d(TAG,"sendOperationSuccessToServer track_id : " + track_id);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + pref.getLong("user_id",-1));
        params.put("need_id", "" + need_id);
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/set_operation_success", null, params, "OPERATION_SUCCEEDED");
    }

    /**
     * Handles Retrofit upload results. Only the UPLOAD_PRESENT_FILE tag has a case, so results
     * under other tags are ignored.
     */
    void initRetrofitCallback(){
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {

            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String requestTag) {

                switch (requestTag){

                    case "UPLOAD_PRESENT_FILE": {
                        Log.i(TAG,"UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");
                        // An HTTP reply outside the success range closes the dialog and reports a
                        // technical failure. A success marks the file step done and finishes the
                        // whole registration.
                        if (response.isSuccessful()) {
                            Log.i(requestTag,"uploading present file completed");
                            llNeedInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flNeedInvoiceProgressBar.setVisibility(View.GONE);
                            tvNeedInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvNeedInvoicePresentFileUploading.setVisibility(View.GONE);
                            llNeedInvoiceButtonsContainer.setVisibility(View.GONE);
                            llNeedInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                            showSuccess();
                            if (returning != null) returning.return_value("close");
                        } else {
                            dismiss();
                            sendFailedToServer("uploading_present_file","technical");
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyFailure(Throwable t) {
                Log.i(TAG,"initRetrofitCallback notifyFailure: " + t.getMessage());
                // Messages are compared exactly. Any failure except "Canceled" or "Socket closed"
                // closes the dialog and reports a technical failure. A "timeout" also shows a
                // notice asking the user to check the connection speed.
                if (!Objects.equals(t.getMessage(),"Canceled") && !Objects.equals(t.getMessage(),"Socket closed") ){
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure","technical");
                }
                if (Objects.equals(t.getMessage(),"timeout")) {
                    String header = res.getString(R.string.upload_failure);
                    String message = res.getString(R.string.check_internet_speed);
                    String ok_text = res.getString(R.string.ok);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, ok_text, () -> {
                        return null;
                    });
                }
            }
        };
    }

    /**
     * Routes each Volley reply by the tag given when the request was sent.
     */
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i("PAYMENT","notifySuccess : " + response);
                switch (requestTag) {
                    case "PAYMENT":{

                        Log.i(TAG,"notifySuccess PAYMENT response : " + response);
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // The reply counts as failed if it contains either error marker or is
                        // empty. The buttons come back, a notice is shown and the dialog closes.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")){

                            llNeedInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                    mContext.getResources().getString(R.string.technical_failed_header),
                                    mContext.getResources().getString(R.string.technical_failed_message),
                                    mContext.getResources().getString(R.string.ok), () -> {
                                return null;
                            });

                            if (returning != null) returning.return_value("close");
                            dismiss();

                        } else {

                            // track_id is the text after the last "/" of the reply, for example
                            // "a/b/XYZ" gives "XYZ"; a reply with no "/" is used whole.
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            // The reply is handed to MyCustomTab. A "success" result continues
                            // with the need-data upload; any other result brings the buttons back
                            // and shows a warning.
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, transactionResult -> {
                                Log.i(TAG, "notifySuccess transaction result : " + transactionResult);
                                if (Objects.equals(transactionResult, "success")) {

                                    requestNeedDataUpload();

                                } else {

                                    llNeedInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                            mContext.getResources().getString(R.string.warning),
                                            mContext.getResources().getString(R.string.action_failed),
                                            mContext.getResources().getString(R.string.ok), () -> {
                                        return null;
                                    });

                                }
                            });
                            myCustomTab.openGatewayCustomTab();
                        }

                        break;
                    }

                    case "UPLOAD_NEED_DATA":{

                        // A reply of "error" is reported as a technical failure. Any other reply
                        // must be a number, or Long.parseLong throws.
                        if (!response.equals("error")) {

                            Log.i("UPLOAD_NEED", "uploading need data completed");

                            // need_id is needed by the present file upload and by every later
                            // request.
                            need_id = Long.parseLong(response);

                            Log.i(TAG, "retrofitUploadFile onResponse need_id : " + need_id);

                            try {
                                llNeedInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);
                                // The sticker step is ticked only when a sticker was chosen.
                                if (!Objects.equals(stickerDataString, "-1")) {
                                    llNeedInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);
                                }
                                // With a present file, success is deferred to the Retrofit
                                // callback. Without one, registration finishes here.
                                if (!Objects.equals(presentFileUriString, "-1")) {
                                    requestPresentFileUpload();
                                } else {
                                    llNeedInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llNeedInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                                    showSuccess();
                                    if (returning != null) returning.return_value("close");
                                }
                            } catch (URISyntaxException e) {e.printStackTrace();}
                        } else {
                            sendFailedToServer("uploading_need_data", "technical");
                        }
                        break;
                    }

                    case "REQUEST_FAILED_CANCEL":{
                        Log.i(TAG,"notifySuccess REQUEST_FAILED_CANCEL : " + response);

                        // The failure report has been answered, so the payment id is no longer
                        // kept.
                        track_id = "-1";

                        new MyErrorController(mContext).hideProgressbar();
                        String inform = res.getString(R.string.cancel_registering_inform);
                        String ok_text = res.getString(R.string.ok);
                        MyCustomBottomSheet.showOk(mContext, inform, ok_text, () -> {
                            return null;
                        });

                        break;
                    }
                    case "REQUEST_FAILED_TECHNICAL":{
                        Log.i(TAG,"notifySuccess REQUEST_FAILED_TECHNICAL : " + response);

                        track_id = "-1";

                        new MyErrorController(mContext).hideProgressbar();
                        // The dialog closes and the caller is told "close" before the notice about
                        // the returned charge is shown.
                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String header = res.getString(R.string.technical_registering_inform_header);
                        String message = res.getString(R.string.technical_registering_inform_message) + "\n" + res.getString(R.string.technical_charge_return_inform);
                        String ok_text = res.getString(R.string.ok);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, ok_text, () -> {
                            return null;
                        });
                        break;
                    }
                    case "HIDE_NEED":{
                        Log.i("HIDE_NEED","response"+response);
                        break;
                    }
                    case "OPERATION_SUCCEEDED":{
                        Log.i(TAG,"OPERATION_SUCCEEDED response : " + response);
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG,"notifyError Message : " + error.getMessage());
                // Before success, network, client and server errors each report a technical
                // failure, at most once. Other error types send nothing. After success, only a
                // notice is shown.
                if (!operation_succeeded) {
                    if (error instanceof NetworkError) {
                        sendFailedToServer("volley_network","technical");
                        Log.i(TAG,"notifyError: NetworkError");
                    } else if (error instanceof ClientError) {
                        sendFailedToServer("volley_client","technical");
                        Log.i(TAG,"notifyError: ClientError");
                    } else if (error instanceof ServerError) {
                        sendFailedToServer("volley_server","technical");
                        Log.i(TAG,"notifyError: ServerError");
                    }
                } else {
                    String header = res.getString(R.string.technical_registering_inform_header);
                    String message = res.getString(R.string.technical_registering_inform_message);
                    String ok_text = res.getString(R.string.ok);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, ok_text, () -> {
                        return null;
                    });
                }
                // Every Volley error closes the dialog, whichever branch ran.
                dismiss();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String TAG) {}
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist by now. Its window gets the enter and exit animation style.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
