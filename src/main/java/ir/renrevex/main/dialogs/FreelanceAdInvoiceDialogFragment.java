/*
 * Shows a full-screen dialog that the user cannot cancel. It previews a freelance ad card, adds up
 * what registering it costs (registration, presentation file, sticker and VAT), and then takes the
 * user through payment and uploads. With a non-zero total, the payment button posts a Volley
 * payment request; the reply is a gateway address opened in a custom tab, and a "success" result
 * there starts the ad data upload, while with a zero total the update-data button starts that
 * upload directly. The data upload replies with the new ad id, the Retrofit present-file upload
 * (when a file was chosen) uses that id, and each finished path reaches showSuccess, which reports
 * success to the server. Both callbacks dispatch on an operation string and share fields such as
 * track_id, freelanceAd_id, operation_succeeded and failure_sent_to_server.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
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
import androidx.fragment.app.FragmentManager;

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
 * Fields are filled in three places: onCreate fills them from the argument Bundle, onCreateView
 * fills them from the login preferences, and the network callbacks update them. Across them, the
 * string "-1" marks a sticker part, image, file or track id that is absent.
 */
public class FreelanceAdInvoiceDialogFragment extends DialogFragment {


    /**
     * Besides logging, this value is sent as the "tag" parameter of every failure report in
     * sendFailedToServer.
     */
    private final String TAG = "FreelanceAdInvoiceDF";
    /**
     * Optional listener told "close" when registration finishes or when payment or a technical
     * report ends the flow; it is null after the no-argument constructor, so each use checks for
     * null first.
     */
    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;
    RetrofitService mRetrofitService;
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * When true, the registration cost is left out of the invoice total and "is_free" is sent as
     * "true" with the ad data.
     */
    boolean registeringIsFree = false;
    String freelanceId, introduction, description;
    /**
     * Defaults of "-1" mean no sticker id, text or images; fetchSelectedStickerData overwrites
     * them only when sticker data was passed.
     */
    String stickerId = "-1", stickerCode, stickerCategoryCode, stickerText = "-1", stickerImageRight = "-1", stickerImageLeft = "-1";
    /**
     * stickerPrice stays 0 without a sticker, which hides its invoice row; the two colors are ARGB
     * ints taken from the arguments and later sent as hex text.
     */
    int stickerPrice = 0, stickerTextColor = -1, stickerBackColor = -1;
    int stickerCost;
    int presentFileCost;
    /**
     * Size in bytes of the presentation file, used to turn upload percentages into byte counts; it
     * stays 0 if the size lookup throws.
     */
    long presentFileSize;
    long portfolioId;
    String presentFileUriString;
    String stickerDataString, bitmapPathString;
    Uri presentFileUri = null;
    /**
     * Groups thousands with commas, so 1250000 is formatted as "1,250,000" before the digits go
     * through MyConvertors.enToFa.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    boolean systemIsVatable;
    /**
     * Both amounts are kept in the stored cost unit and are only divided by 10 for display, so a
     * total of 275000 is shown as "27,500" toman while 275000 is what gets paid.
     */
    int totalPayment = 0, systemVat = 0;
    int vatPercent;
    boolean verified;
    String userName;
    /**
     * Stays "-1" until a payment reply supplies a gateway address; it then goes with the data
     * upload, hide, success and failure requests, and is set back to "-1" once a failure report is
     * answered.
     */
    String track_id = "-1";
    /**
     * Set by showSuccess; after that, notifyError only shows a notice instead of reporting a
     * failed operation to the server.
     */
    boolean operation_succeeded = false;
    /**
     * One-shot guard: only the first failure report from this dialog is sent, so a report that
     * itself fails cannot start another report.
     */
    boolean failure_sent_to_server = false;
    /**
     * Records which upload is running so the progress-frame click handler knows which buttons to
     * bring back after cancelling; requestPresentFileUpload sets it to "present_file".
     */
    String presentFileName, presentFileExtension, uploadingFile;
    CardView cvFreelanceAdInvoiceCardStickerContainer;
    ImageView ivFreelanceAdInvoiceCardImage, ivFreelanceAdInvoiceCardVerified, ivFreelanceAdInvoiceCardRealName,
            ivFreelanceAdInvoiceCardHasVideo, ivFreelanceAdInvoiceCardHasAudio, ivFreelanceAdInvoiceCardStickerImageRight,
            ivFreelanceAdInvoiceCardStickerImageLeft;
    TextView tvFreelanceAdInvoiceCardSubject, tvFreelanceAdInvoiceCardName, tvFreelanceAdInvoiceCardContent,
            tvFreelanceAdInvoiceCardStickerText, tvFreelanceAdInvoiceRegisterPrice, tvFreelanceAdInvoicePresentFilePrice,
            tvFreelanceAdInvoiceStickerPrice, tvFreelanceAdInvoiceTotalPrice, tvFreelanceAdInvoiceProgressPercentage, tvFreelanceAdInvoiceVat,
            tvFreelanceAdInvoicePresentFileUploading;
    LinearLayoutCompat llFreelanceAdInvoiceCardStickerContainer, llFreelanceAdInvoice, llFreelanceAdInvoiceRegisterPrice, llFreelanceAdInvoicePresentFilePrice, llFreelanceAdInvoiceStickerPrice,
            llFreelanceAdInvoiceTotalPrice, llFreelanceAdInvoiceButtonsContainer, llFreelanceAdInvoiceVat,
            llFreelanceAdInvoiceProgressPaymentSucceeded, llFreelanceAdInvoiceProgressDataSucceeded, llFreelanceAdInvoiceProgressStickerSucceeded,
            llFreelanceAdInvoiceProgressPresentFileSucceeded, llFreelanceAdInvoiceMessages, llFreelanceAdInvoiceSuccessButtonsContainer;
    FrameLayout flFreelanceAdInvoiceProgressBar;
    ProgressBar pbFreelanceAdInvoiceProgressBar, pbFreelanceAdInvoiceTotalProgressBar;
    Button btFreelanceAdInvoicePayment, btFreelanceAdInvoiceUpdateData, btFreelanceAdInvoiceUploadPresentFile,
            btFreelanceAdInvoiceBack, btFreelanceAdInvoicePreview, btFreelanceAdInvoiceExit;
    String stickerTextColorHex, stickerBackColorHex;
    /**
     * Stays 0 until the data upload replies with the new ad's id; the present-file upload,
     * preview, hide and success requests all send this value.
     */
    long freelanceAd_id;



    /**
     * The framework needs a public no-argument constructor to recreate the fragment; in that case
     * returning stays null.
     */
    public FreelanceAdInvoiceDialogFragment() {

    }


    /**
     * Lets the caller receive "close" when the invoice flow ends.
     */
    public FreelanceAdInvoiceDialogFragment(Returning returning) {

        this.returning = returning;

    }


    /**
     * Uses the full-screen dialog style, so the invoice covers the whole window.
     */
    @Override
    public int getTheme() {

        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;

    }


    /**
     * Reads everything the caller put in the argument Bundle; the arguments must be set before the
     * fragment is created. Callers pass "-1" for absent strings, and later checks compare against
     * that marker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A free registration leaves the registration cost out of the total.
        registeringIsFree = getArguments().getBoolean("registering_is_free");

        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");

        presentFileUriString = getArguments().getString("present_file_uri_string");
        // A cost of 0 (also the default when the key is missing) hides the presentation file row
        // on the invoice.
        presentFileCost = getArguments().getInt("present_file_cost");

        // A single '|'-separated string that fetchSelectedStickerData splits, or "-1" when no
        // sticker was chosen.
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");
        // Sent unchanged as "portfolio_id" with the ad data.
        portfolioId = getArguments().getLong("portfolio_id");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);
        Log.d(TAG, "onCreate :  portfolioId : " + portfolioId);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The fields below are all looked up from this inflated layout, and the callbacks later
        // change their visibility.
        View cachedView = inflater.inflate(R.layout.dialog_fragment_freelance_ad_invoice, container, false);

        mContext = getContext();
        res = getResources();

        // These preferences supply the VAT settings, the user's name and id, the registration
        // cost, the clip length and the edit deadline.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // A whole-number percentage that only counts when system_is_vatable is true; with the
        // defaults, no VAT is charged.
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        // Neither back nor a touch outside closes the dialog, so it only closes through its own
        // buttons and the callbacks below.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);


        ivFreelanceAdInvoiceCardImage = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_image);
        ivFreelanceAdInvoiceCardVerified = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_verified);
        ivFreelanceAdInvoiceCardRealName = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_real_name);
        ivFreelanceAdInvoiceCardHasVideo = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_has_video);
        ivFreelanceAdInvoiceCardHasAudio = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_has_audio);
        llFreelanceAdInvoiceCardStickerContainer = cachedView.findViewById(R.id.ll_freelance_ad_invoice_card_sticker_container);
        tvFreelanceAdInvoiceCardSubject = cachedView.findViewById(R.id.tv_freelance_ad_invoice_card_subject);
        tvFreelanceAdInvoiceCardName = cachedView.findViewById(R.id.tv_freelance_ad_invoice_card_name);
        tvFreelanceAdInvoiceCardContent = cachedView.findViewById(R.id.tv_freelance_ad_invoice_card_content);
        cvFreelanceAdInvoiceCardStickerContainer = cachedView.findViewById(R.id.cv_freelance_ad_invoice_card_sticker_container);
        ivFreelanceAdInvoiceCardStickerImageRight = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_sticker_image_right);
        ivFreelanceAdInvoiceCardStickerImageLeft = cachedView.findViewById(R.id.iv_freelance_ad_invoice_card_sticker_image_left);
        tvFreelanceAdInvoiceCardStickerText = cachedView.findViewById(R.id.tv_freelance_ad_invoice_card_sticker_text);
        llFreelanceAdInvoice = cachedView.findViewById(R.id.ll_freelance_ad_invoice);
        llFreelanceAdInvoiceRegisterPrice = cachedView.findViewById(R.id.ll_freelance_ad_invoice_register_price);
        llFreelanceAdInvoicePresentFilePrice = cachedView.findViewById(R.id.ll_freelance_ad_invoice_present_file_price);
        llFreelanceAdInvoiceStickerPrice = cachedView.findViewById(R.id.ll_freelance_ad_invoice_sticker_price);
        llFreelanceAdInvoiceTotalPrice = cachedView.findViewById(R.id.ll_freelance_ad_invoice_total_price);
        tvFreelanceAdInvoiceRegisterPrice = cachedView.findViewById(R.id.tv_freelance_ad_invoice_register_price);
        tvFreelanceAdInvoicePresentFilePrice = cachedView.findViewById(R.id.tv_freelance_ad_invoice_present_file_price);
        tvFreelanceAdInvoiceStickerPrice = cachedView.findViewById(R.id.tv_freelance_ad_invoice_sticker_price);
        tvFreelanceAdInvoiceTotalPrice = cachedView.findViewById(R.id.tv_freelance_ad_invoice_total_price);
        tvFreelanceAdInvoiceProgressPercentage = cachedView.findViewById(R.id.tv_freelance_ad_invoice_progress_percentage);
        flFreelanceAdInvoiceProgressBar = cachedView.findViewById(R.id.fl_freelance_ad_invoice_progressbar);
        pbFreelanceAdInvoiceProgressBar = cachedView.findViewById(R.id.pb_freelance_ad_invoice_progressbar);
        pbFreelanceAdInvoiceTotalProgressBar = cachedView.findViewById(R.id.pb_freelance_ad_invoice_total_progressbar);
        llFreelanceAdInvoiceButtonsContainer = cachedView.findViewById(R.id.ll_freelance_ad_invoice_buttons_container);
        btFreelanceAdInvoicePayment = cachedView.findViewById(R.id.bt_freelance_ad_invoice_payment);
        btFreelanceAdInvoiceUpdateData = cachedView.findViewById(R.id.bt_freelance_ad_invoice_update_data);
        btFreelanceAdInvoiceUploadPresentFile = cachedView.findViewById(R.id.bt_freelance_ad_invoice_upload_present_file);
        btFreelanceAdInvoiceBack = cachedView.findViewById(R.id.bt_freelance_ad_invoice_back);
        llFreelanceAdInvoiceProgressPaymentSucceeded = cachedView.findViewById(R.id.ll_freelance_ad_invoice_progress_payment_succeeded);
        llFreelanceAdInvoiceProgressDataSucceeded = cachedView.findViewById(R.id.ll_freelance_ad_invoice_progress_data_succeeded);
        llFreelanceAdInvoiceProgressStickerSucceeded = cachedView.findViewById(R.id.ll_freelance_ad_invoice_progress_sticker_succeeded);
        llFreelanceAdInvoiceProgressPresentFileSucceeded = cachedView.findViewById(R.id.ll_freelance_ad_invoice_progress_present_file_succeeded);
        llFreelanceAdInvoiceVat = cachedView.findViewById(R.id.ll_freelance_ad_invoice_vat);
        tvFreelanceAdInvoiceVat = cachedView.findViewById(R.id.tv_freelance_ad_invoice_vat);
        llFreelanceAdInvoiceMessages =  cachedView.findViewById(R.id.ll_freelance_ad_invoice_messages);
        tvFreelanceAdInvoicePresentFileUploading =  cachedView.findViewById(R.id.tv_freelance_ad_invoice_present_file_uploading);
        llFreelanceAdInvoiceSuccessButtonsContainer = cachedView.findViewById(R.id.ll_freelance_ad_invoice_success_buttons_container);
        btFreelanceAdInvoicePreview = cachedView.findViewById(R.id.bt_freelance_ad_invoice_preview);
        btFreelanceAdInvoiceExit = cachedView.findViewById(R.id.bt_freelance_ad_invoice_exit);


        llFreelanceAdInvoice.setVisibility(View.VISIBLE);
        // Keeps the display awake while this progress bar is shown, so long uploads are not cut
        // short by the screen going off.
        pbFreelanceAdInvoiceTotalProgressBar.setKeepScreenOn(true);


        // Must run before the price block below, because it sets stickerPrice, and after mContext
        // is set, because it loads sticker images with Glide.
        fetchSelectedStickerData();


        // Defaults: "-1" for the name and true for verified when the keys are missing.
        userName = pref.getString("list_name", "-1");
        verified = pref.getBoolean("verified", true);

        // The extension comes from the file's display name and keeps its dot, so "demo.mp4" gives
        // ".mp4" and a name without a dot gives an empty string.
        if (!Objects.equals(presentFileUriString, "-1")) {

            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            presentFileExtension = presentFileName.lastIndexOf(".") >= 0 ? presentFileName.substring(presentFileName.lastIndexOf(".")) : "";

        } else {

            presentFileExtension = "-1";

        }


        Log.d(TAG, "userName :  " + userName);
        Log.d(TAG, "verified :  " + verified);

        if (verified) {

            ivFreelanceAdInvoiceCardVerified.setVisibility(View.VISIBLE);

        } else {

            ivFreelanceAdInvoiceCardVerified.setVisibility(View.GONE);

        }

        // Only an exact ".mp4" shows the video badge and only an exact ".mp3" shows the audio
        // badge; the match is case-sensitive, so ".MP4" shows neither.
        if (!Objects.equals(presentFileExtension, "-1")) {

            if (Objects.equals(presentFileExtension, ".mp4")) {

                ivFreelanceAdInvoiceCardHasVideo.setVisibility(View.VISIBLE);

            } else {

                ivFreelanceAdInvoiceCardHasVideo.setVisibility(View.GONE);

            }

            if (Objects.equals(presentFileExtension, ".mp3")) {

                ivFreelanceAdInvoiceCardHasAudio.setVisibility(View.VISIBLE);

            } else {

                ivFreelanceAdInvoiceCardHasAudio.setVisibility(View.GONE);

            }

        } else {

            ivFreelanceAdInvoiceCardHasVideo.setVisibility(View.GONE);
            ivFreelanceAdInvoiceCardHasAudio.setVisibility(View.GONE);

        }


        // A 5 percent size copy of the same image is loaded first and shown as a thumbnail while
        // the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);


        // The user's own image is a content URI that is opened through the content resolver and
        // decoded at full size; the stream is closed as soon as decoding returns.
        if (!Objects.equals(bitmapPathString, "-1")) {

            // Convert the content URI to an input stream.
            InputStream inputStream = null;

            try {

                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            }

            // Decode the InputStream into a bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
            ivFreelanceAdInvoiceCardImage.setImageBitmap(bitmap);


        } else {

            // Without a chosen image, the card shows the default ad image from the server,
            // center-cropped to 150 by 150 and cached on disk.
            Glide.with(mContext)
                    .load("https://service.example/photos/FX/freelanceAds.png")
                    .thumbnail(thumbnailRequest.load("https://service.example/photos/FX/freelanceAds.png"))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivFreelanceAdInvoiceCardImage);

        }

        // Shortens the introduction to the stored clipped length before it is shown on the card;
        // -1 is passed when that preference is missing.
        String clippedIntroduction = MyConvertors.clipText(introduction, pref.getInt("clippedContentMaxLength", -1));
        tvFreelanceAdInvoiceCardContent.setText(clippedIntroduction);
        tvFreelanceAdInvoiceCardName.setText(userName);


        //fill prices

        totalPayment = 0;

        // The total row stays hidden unless at least one cost line below becomes visible.
        llFreelanceAdInvoiceTotalPrice.setVisibility(View.GONE);
        // Costs are stored in the payment unit; each row shows the cost divided by 10 with integer
        // division, so 125005 is shown as "12,500".
        int oneFreelAdRegisterCost = pref.getInt("one_freelance_ad_register_cost", 0);

        // A free registration shows no registration row and adds nothing to the total.
        if (registeringIsFree) { // registering is free of charge

            llFreelanceAdInvoiceRegisterPrice.setVisibility(View.GONE);

        } else {

            llFreelanceAdInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llFreelanceAdInvoiceRegisterPrice.setVisibility(View.VISIBLE);
            tvFreelanceAdInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(oneFreelAdRegisterCost / 10) + "   " + res.getString(R.string.toman)));

            // The total is built up in the stored unit, not the displayed one, so amounts rounded
            // down for display add no error here.
            totalPayment = totalPayment + oneFreelAdRegisterCost;

        }

        // A presentation file with cost 0 still gets uploaded later; only its invoice row is
        // hidden.
        if (presentFileCost == 0) {

            llFreelanceAdInvoicePresentFilePrice.setVisibility(View.GONE);

        } else {

            llFreelanceAdInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llFreelanceAdInvoicePresentFilePrice.setVisibility(View.VISIBLE);
            tvFreelanceAdInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));

            totalPayment = totalPayment + presentFileCost;

        }

        // stickerPrice was set by fetchSelectedStickerData above, and it stays 0 when there is no
        // sticker.
        if (stickerPrice == 0) {

            llFreelanceAdInvoiceStickerPrice.setVisibility(View.GONE);

        } else {

            llFreelanceAdInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llFreelanceAdInvoiceStickerPrice.setVisibility(View.VISIBLE);
            tvFreelanceAdInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice / 10) + "   " + res.getString(R.string.toman)));

            totalPayment = totalPayment + stickerPrice;

        }


        //fill vat

        if (systemIsVatable) {

            // VAT is worked out on the sum of the cost lines only, and the int cast drops any
            // fraction; for example, 10 percent of 250000 gives 25000.
            systemVat = (int) ((vatPercent / 100.0) * totalPayment);

        } else {

            systemVat = 0;

        }


        Log.d(TAG, "systemVat :  " + systemVat);

        // VAT is added after it is worked out, so it is never charged on itself; 250000 plus 25000
        // gives a total of 275000.
        if (systemVat != 0) {

            tvFreelanceAdInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llFreelanceAdInvoiceVat.setVisibility(View.VISIBLE);

            totalPayment = totalPayment + systemVat;

        } else {

            llFreelanceAdInvoiceVat.setVisibility(View.GONE);

        }


        // With nothing to pay, the payment button is swapped for the update-data button, which
        // uploads the ad directly, and the total row stays hidden.
        if (totalPayment == 0) {

            btFreelanceAdInvoicePayment.setVisibility(View.GONE);
            btFreelanceAdInvoiceUpdateData.setVisibility(View.VISIBLE);

        } else {

            // For example, a total of 275000 is shown as "27,500" toman.
            tvFreelanceAdInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));

        }

        // The upload button becomes visible when a present-file upload is cancelled from the
        // progress frame, after the ad data is already stored; leaving in that state goes through
        // a warning that reports the cancel and hides the ad.
        btFreelanceAdInvoiceBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "btFreelanceAdInvoiceBack clicked");
                Log.d(TAG, "btFreelanceAdInvoiceBack clicked btFreelanceAdInvoiceUploadPresentFile is visible : " + (btFreelanceAdInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));

                if (btFreelanceAdInvoiceUploadPresentFile.getVisibility() == View.VISIBLE) {

                    showPresentFileCancelWarning();

                } else {

                    dismiss();

                }

            }

        });

        // Hides the invoice and buttons while the payment request runs; the payment reply handlers
        // show the buttons again when it fails.
        btFreelanceAdInvoicePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "btFreelanceAdInvoicePayment clicked");

                llFreelanceAdInvoice.setVisibility(View.GONE);
                llFreelanceAdInvoiceButtonsContainer.setVisibility(View.GONE);
                payment();

            }

        });

        // Used when the total is zero: it uploads the ad data without a payment, so track_id is
        // still "-1".
        btFreelanceAdInvoiceUpdateData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                requestFreelanceAdDataUpload();

            }

        });

        // Retries the presentation file upload for the ad id already received; a URI syntax error
        // is only printed.
        btFreelanceAdInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "btFreelanceAdInvoiceUploadPresentFile clicked");

                try {

                    requestPresentFileUpload();

                } catch (URISyntaxException e) {

                    e.printStackTrace();

                }

            }

        });


        // Must run before RetrofitService is built, because the constructor receives the current
        // value of mRetrofitResultCallback.
        initRetrofitCallback();

        // The Retrofit service exists only when a presentation file was chosen; without a file, no
        // present-file upload is started.
        if (!Objects.equals(presentFileUriString, "-1")) {

            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);

            // If the size lookup throws, presentFileSize stays 0, so the progress line reports
            // zero bytes while the bar still moves.
            try {

                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            }

            mRetrofitService =  new RetrofitService(mRetrofitResultCallback, getContext(),

                    progress -> {

                        // progress is a percentage of the whole file
                        long uploadedSize = presentFileSize * Long.parseLong(progress) / 100;

                        pbFreelanceAdInvoiceProgressBar.setProgress(Integer.parseInt(progress));
                        tvFreelanceAdInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploadedSize, presentFileSize));

                    });

        }


        // A tap on the progress frame cancels the running upload. For a present-file upload, it
        // brings back the button area with the upload button visible and the payment button
        // hidden, so the user can retry or leave.
        flFreelanceAdInvoiceProgressBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "flFreelanceAdInvoiceProgressBar clicked uploadingFile : " + uploadingFile);

                pbFreelanceAdInvoiceTotalProgressBar.setVisibility(View.GONE);
                // The cancelled call arrives in notifyFailure with a message that is skipped
                // there, so the dialog stays open.
                mRetrofitService.retrofitCancelUploadRequest();

                if (Objects.equals(uploadingFile, "main_file")) {

                    llFreelanceAdInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flFreelanceAdInvoiceProgressBar.setVisibility(View.GONE);
                    tvFreelanceAdInvoiceProgressPercentage.setVisibility(View.GONE);
                    btFreelanceAdInvoicePayment.setVisibility(View.GONE);
                    btFreelanceAdInvoiceUploadPresentFile.setVisibility(View.GONE);
                    tvFreelanceAdInvoicePresentFileUploading.setVisibility(View.GONE);

                }

                if (Objects.equals(uploadingFile, "present_file")) {

                    llFreelanceAdInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flFreelanceAdInvoiceProgressBar.setVisibility(View.GONE);
                    tvFreelanceAdInvoiceProgressPercentage.setVisibility(View.GONE);
                    btFreelanceAdInvoicePayment.setVisibility(View.GONE);
                    btFreelanceAdInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                    tvFreelanceAdInvoicePresentFileUploading.setVisibility(View.GONE);

                }

            }

        });

        btFreelanceAdInvoicePreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the saved ad in a preview dialog using the id from the data upload and the
                // stored user id, both passed as strings, with "from" naming this dialog.
                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                freelanceAdShowDialogFragment.show(fm, "FreelanceAdShowDF");

                Bundle args = new Bundle();

                args.putString("freelanceAd_id", "" + freelanceAd_id);
                args.putString("user_id", "" + pref.getLong("user_id", -1L));
                args.putString("from", "FreelanceAdInvoiceDF");

                freelanceAdShowDialogFragment.setArguments(args);

            }

        });

        btFreelanceAdInvoiceExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }

        });



        // Same order as the Retrofit setup: the callback must exist before VolleyService receives
        // it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        return cachedView;

    }


    /**
     * Splits the sticker string on '|' and needs at least nine fields: 0 is the id, 1 the code, 2
     * the category code, 3 an integer price, 4 the text, 7 the right image and 8 the left image,
     * and fields 5 and 6 are not read. For example, "12|A|B|30000|Hi|x|y|r.png|-1" gives price
     * 30000, a right image "r.png" and no left image. A short array or a price that is not a
     * number throws.
     */
    public void fetchSelectedStickerData() {

        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if (!Objects.equals(stickerDataString, "-1")) {

            // sticker fields are separated by '|'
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

        } else {

            // Without sticker data the sticker area of the card is hidden and all sticker fields
            // keep their "-1" and 0 defaults.
            cvFreelanceAdInvoiceCardStickerContainer.setVisibility(View.GONE);

        }

    }


    /**
     * Draws the chosen sticker on the preview card. Each image that is not "-1" is loaded by file
     * name from the server's sticker folder, center-cropped to 150 by 150, and the text is shown
     * only when it is not "-1". The colors come from the arguments, and the text is drawn at size
     * 10 with no images or at size 8 when either image is shown.
     */
    public void copySelectedStickerToPresentSticker() {

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);


        String rightImageAddress;
        String leftImageAddress;

        if (!Objects.equals(stickerImageRight, "-1")) {

            rightImageAddress = "https://service.example/stickers/" + stickerImageRight;

            Log.d(TAG, "rightImageUrl : " + rightImageAddress);

            ivFreelanceAdInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(rightImageAddress)
                    .thumbnail(thumbnailRequest.load(rightImageAddress))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivFreelanceAdInvoiceCardStickerImageRight);

        } else {

            ivFreelanceAdInvoiceCardStickerImageRight.setVisibility(View.GONE);

        }

        if (!Objects.equals(stickerImageLeft, "-1")) {

            ivFreelanceAdInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);

            leftImageAddress = "https://service.example/stickers/" + stickerImageLeft;

            Log.d(TAG, "leftImageUrl : " + leftImageAddress);

            Glide.with(mContext)
                    .load(leftImageAddress)
                    .thumbnail(thumbnailRequest.load(leftImageAddress))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivFreelanceAdInvoiceCardStickerImageLeft);

        } else {

            ivFreelanceAdInvoiceCardStickerImageLeft.setVisibility(View.GONE);

        }


        if (!Objects.equals(stickerText, "-1")) {

            tvFreelanceAdInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvFreelanceAdInvoiceCardStickerText.setText(stickerText);

        } else {

            tvFreelanceAdInvoiceCardStickerText.setVisibility(View.GONE);

        }


        // The colors are applied even when the text is hidden, so the background still shows the
        // chosen color.
        tvFreelanceAdInvoiceCardStickerText.setTextColor(stickerTextColor);

        llFreelanceAdInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1")) {

            tvFreelanceAdInvoiceCardStickerText.setTextSize(10);

        } else {

            tvFreelanceAdInvoiceCardStickerText.setTextSize(8);

        }


    }


    /**
     * Posts the payment request for the invoice total. MyConvertors.encodePrice must return at
     * least three '-'-separated parts, which are sent as pin1 to pin3; fewer parts throw. The
     * subject id is "-1" because the ad has no id before the data upload, and the VAT share goes
     * separately as "bv". The reply is handled in the "PAYMENT" case, which also hides this
     * waiting bar.
     */
    private void payment() {

        String encoded_price = MyConvertors.encodePrice((int) totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        String[] pinArray = encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + pinArray[0]);
        Log.d("encodePrice", "target pin2 : " + pinArray[1]);
        Log.d("encodePrice", "target pin3 : " + pinArray[2]);

        Map<String, String> params = new HashMap<>();

        params.put("payer_user_id", "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id", "" + 0);

        params.put("subject", "freelance_ads");
        params.put("subject_id", "-1");
        params.put("subject_operation", "register");

        // totalPayment is already an int, so the ceiling leaves it unchanged; a total of 275000 is
        // sent as "275000".
        params.put("amount", "" + (int) Math.ceil(totalPayment));

        params.put("pin1", pinArray[0]);
        params.put("pin2", pinArray[1]);
        params.put("pin3", pinArray[2]);

        params.put("bv", "" + (int) Math.ceil(systemVat));
        params.put("uv", "" + 0);

        params.put("creditor_amount", "" + 0);
        params.put("creditor_user_id", "-1");


        // Progress Bar until server responds
        MyErrorController mErrorController = new MyErrorController(mContext);
        mErrorController.showWaitingProgressbar();


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/payment", null, params, "PAYMENT");


    }


    /**
     * Sends the ad text, sticker choice and optional image as a multipart request, with
     * freelance_ad_id "-1" so the server creates the ad. Colors become hex without leading zeros:
     * 0xFF112233 gives "ff112233", the default -1 gives "ffffffff", and a color with zero alpha
     * such as 0x00112233 gives "112233". The reply, which is the new id or "error", is handled in
     * the UPLOAD_FREELANCE_AD_DATA case.
     */
    private void requestFreelanceAdDataUpload() {

        Log.i(TAG, "requestFreelanceAdDataUpload");

        if (pbFreelanceAdInvoiceTotalProgressBar.getVisibility() == View.GONE) {

            pbFreelanceAdInvoiceTotalProgressBar.setVisibility(View.VISIBLE);

        }


        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG, "requestFreelanceAdDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestFreelanceAdDataUpload stickerBackColorString : " + stickerBackColorHex);


        Bitmap bitmap = null;

        // The chosen image is decoded again from its URI and sent as the request's bitmap; without
        // one, null is passed and no image is sent.
        if (!Objects.equals(bitmapPathString, "-1")) {

            // Convert the content URI to an input stream.
            InputStream inputStream = null;

            try {

                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            }

            // Decode the InputStream into a bitmap.
            bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);

        }


        Map<String, String> params = new HashMap<>();

        params.put("is_free", String.valueOf(registeringIsFree));
        params.put("freelance_id", freelanceId);
        params.put("freelance_ad_id", "-1");
        params.put("user_id", "" + (pref.getLong("user_id", -1)));
        params.put("introduction", introduction);
        params.put("description", description);
        params.put("sticker_text", stickerText);
        params.put("sticker_image_right", stickerImageRight);
        params.put("sticker_image_left", stickerImageLeft);
        params.put("sticker_text_color", stickerTextColorHex);
        params.put("sticker_back_color", stickerBackColorHex);
        params.put("portfolio_id", "" + portfolioId);

        // track_id is "-1" rather than null when no payment was made, so this check passes and the
        // marker is sent.
        if (track_id != null) {

            params.put("track_id", track_id);

        }

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/freelanceAds/update", bitmap, params, "UPLOAD_FREELANCE_AD_DATA");


    }



    /**
     * Uploads the presentation file through Retrofit for the ad id from the data upload, so it
     * must only run after that reply has set freelanceAd_id. The progress frame replaces the
     * buttons, and the result arrives in the Retrofit callback under "UPLOAD_PRESENT_FILE".
     */
    private void requestPresentFileUpload() throws URISyntaxException {

        Log.i(TAG, "requestPresentFileUpload");

        llFreelanceAdInvoiceButtonsContainer.setVisibility(View.VISIBLE);

        if (pbFreelanceAdInvoiceTotalProgressBar.getVisibility() == View.GONE) {

            pbFreelanceAdInvoiceTotalProgressBar.setVisibility(View.VISIBLE);

        }


        // Read by the progress-frame click handler to decide which buttons come back after a
        // cancel.
        uploadingFile = "present_file";

        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "freelance_ad_id : " + freelanceAd_id);

        Map<String, String> params = new HashMap<>();

        params.put("freelance_ad_id", "" + freelanceAd_id);
        params.put("file_name", presentFileName);

        tvFreelanceAdInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llFreelanceAdInvoiceButtonsContainer.setVisibility(View.GONE);
        flFreelanceAdInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvFreelanceAdInvoiceProgressPercentage.setVisibility(View.VISIBLE);

        mRetrofitService.retrofitUploadFile(mContext, "https://service.example/api/freelanceAds/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");


    }


    /**
     * Warns before leaving with the ad data saved but the presentation file not uploaded. One
     * choice does nothing and keeps the dialog open. The other sends a cancel report, asks the
     * server to hide the ad and closes the dialog; both requests are built at once, so both carry
     * the current track_id, which is only reset when the cancel reply arrives.
     */
    private void showPresentFileCancelWarning() {

        Drawable headerDrawable = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);

        String headerString = res.getString(R.string.page_present_file_cancel_warning_header);
        String message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" +
                res.getString(R.string.cancel_money_return_warning_short);

        String okText = res.getString(R.string.continue_anyway);
        String cancelText = res.getString(R.string.previous);


        MyCustomBottomSheet.showYesNoWithHeader(mContext, headerDrawable, null, headerString, message, okText, cancelText,

                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        return null;

                    }

                },

                new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        sendFailedToServer("uploading_present_file", "cancel");
                        hideCurrentFreelanceAd();
                        dismiss();

                        return null;

                    }

                }

        );

    }


    /**
     * Asks the server to hide the ad created by the data upload, identified by its id and the
     * payment's track_id; the reply is only logged.
     */
    public void hideCurrentFreelanceAd() {

        Log.d(TAG, "hideCurrentFreelanceAd track_id : " + track_id);

        Map<String, String> params = new HashMap<>();

        params.put("freelanceAd_id", "" + freelanceAd_id);
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/freelanceAds/hide_freelanceAd_by_id", null, params, "HIDE_FREELANCE_AD");

    }


    /**
     * Maps reason "cancel" to REQUEST_FAILED_CANCEL and "technical" to REQUEST_FAILED_TECHNICAL;
     * these are the only two reasons passed in this class. The operation string is how the Volley
     * callback tells the two replies apart. Only the first call sends anything, because of
     * failure_sent_to_server.
     */
    private void sendFailedToServer(String source, String reason) {

        Log.d(TAG, "sendFailedToServer ( source : " + source + " )" + "   reason : ( " + reason + " )");

        if (!failure_sent_to_server) { //in order not to send repetitive...

            failure_sent_to_server = true;

            String url = "https://service.example/api/accounting/operation_failed";
            String operation = null;

            if (Objects.equals(reason, "cancel")) {

                operation = "REQUEST_FAILED_CANCEL";

            } else if (Objects.equals(reason, "technical")) {

                operation = "REQUEST_FAILED_TECHNICAL";

            }

            Map<String, String> params = new HashMap<>();

            params.put("track_id", track_id);
            params.put("user_id", "" + pref.getLong("user_id", -1));
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);

            MyErrorController mErrorController = new MyErrorController(mContext);
            // The REQUEST_FAILED_CANCEL and REQUEST_FAILED_TECHNICAL handlers hide this progress
            // bar when the report is answered.
            mErrorController.showProgressbar();

            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, operation);

        }

    }


    /**
     * Marks the operation as done before reporting it, so any later Volley error shows a notice
     * instead of sending a failure report. The message includes the stored edit deadline, or a
     * default text when none is stored.
     */
    private void showSuccess() {

        operation_succeeded = true;

        sendOperationSuccessToServer();

        pbFreelanceAdInvoiceTotalProgressBar.setVisibility(View.GONE);

        String freelanceAdEditDeadline = pref.getString("freelance_ad_edit_deadline", res.getString(R.string.some_hours));

        String headerString = res.getString(R.string.page_creating_succeeded_header);
        String message = res.getString(R.string.page_creating_succeeded_message_part_1) +
                "  " + MyConvertors.enToFa(freelanceAdEditDeadline) +
                "  " + res.getString(R.string.page_creating_succeeded_message_part_2);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerString, message,
                res.getString(R.string.ok), new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        return null;

                    }

                });


    }


    /**
     * Tells the server the ad was registered, using its id and the payment track id; the
     * "OPERATION_SUCCEEDED" reply is only logged.
     */
    public void sendOperationSuccessToServer() {

        Log.i(TAG, "sendOperationSuccessToServer");

        Log.d(TAG, "sendOperationSuccessToServer freelanceAd_id : " + freelanceAd_id);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);

        Map<String, String> params = new HashMap<>();

        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("freelanceAd_id", "" + freelanceAd_id);
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/freelanceAds/set_operation_success", null, params, "OPERATION_SUCCEEDED");

    }



    /**
     * Handles the present-file upload result. A successful response marks the file as done, swaps
     * in the preview and exit buttons, reports success and tells the listener "close". An
     * unsuccessful HTTP response closes the dialog and reports a technical failure.
     */
    void initRetrofitCallback() {

        mRetrofitResultCallback = new MainActivity.RetrofitResult() {

            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String operation) {

                switch (operation) {

                    case "UPLOAD_PRESENT_FILE":

                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");

                        if (response.isSuccessful()) {

                            Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");

                            llFreelanceAdInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flFreelanceAdInvoiceProgressBar.setVisibility(View.GONE);
                            tvFreelanceAdInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvFreelanceAdInvoicePresentFileUploading.setVisibility(View.GONE);
                            llFreelanceAdInvoiceButtonsContainer.setVisibility(View.GONE);

                            llFreelanceAdInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                            showSuccess();

                            if (returning != null) returning.return_value("close");

                        } else {

                            dismiss();

                            sendFailedToServer("uploading_present_file", "technical");

                        }

                        break;

                }

            }

            @Override
            public void notifyFailure(Throwable t) {

                // The messages "Canceled" and "Socket closed" are skipped, so a cancel from the
                // progress frame leaves the dialog open for a retry. Any other failure closes it
                // and sends a technical report; a "timeout" does both and also shows a notice
                // about connection speed.
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());

                if (!Objects.equals(t.getMessage(), "Canceled") &&
                        !Objects.equals(t.getMessage(), "Socket closed")) {

                    dismiss();

                    sendFailedToServer("uploading_file_notifyFailure", "technical");

                }

                if (Objects.equals(t.getMessage(), "timeout")) {

                    String headerString = res.getString(R.string.upload_failure);
                    String message = res.getString(R.string.check_internet_speed);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerString,
                            message, res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                }


            }

        };

    }


    /**
     * Handles every Volley reply by its operation string, in the order the flow needs: PAYMENT
     * opens the gateway, UPLOAD_FREELANCE_AD_DATA stores the new ad id and moves on to the file or
     * to success, and the REQUEST_FAILED_* cases close the flow after a failure report.
     * OPERATION_SUCCEEDED and HIDE_FREELANCE_AD replies are only logged.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {


            @Override
            public void notifySuccess(String url, String response, String operation) {

                Log.i("PAYMENT", "notifySuccess : " + response);

                switch (operation) {

                    case "UPLOAD_FREELANCE_AD_DATA":

                        // The reply is either "error" or the new ad id as decimal text; any other
                        // text makes Long.parseLong throw.
                        if (!response.equals("error")) {

                            Log.i("UPLOAD_FREELANCE_AD", "uploading freelance_ad data completed");

                            freelanceAd_id = Long.parseLong(response);

                            Log.i(TAG, "retrofitUploadFile onResponse freelance_ad_id : " + freelanceAd_id);

                            try {

                                llFreelanceAdInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);

                                // The sticker line is marked done only when a sticker was chosen,
                                // because the sticker went up with the ad data.
                                if (!Objects.equals(stickerDataString, "-1")) {

                                    llFreelanceAdInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);

                                }

                                // With a presentation file, success waits for the Retrofit upload;
                                // without one, the flow finishes here.
                                if (!Objects.equals(presentFileUriString, "-1")) {

                                    requestPresentFileUpload();

                                } else {

                                    llFreelanceAdInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llFreelanceAdInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                                    showSuccess();

                                    if (returning != null) returning.return_value("close");

                                }

                            } catch (URISyntaxException e) {

                                e.printStackTrace();

                            }

                        } else {

                            // A reply of "error" sends a technical failure report, and the dialog
                            // closes when that report is answered.
                            sendFailedToServer("uploading_freelance_ad_data", "technical");

                        }

                        break;

                    case "PAYMENT":

                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);

                        MyErrorController mErrorController = new MyErrorController(mContext);
                        mErrorController.hideWaitingProgressbar();

                        // An empty reply or one with an error marker counts as a failed payment
                        // request. The user gets a notice, the listener gets "close" and the
                        // dialog closes.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")) {

                            llFreelanceAdInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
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

                        } else {

                            // the track id is the last path segment of the gateway url
                            track_id = response.substring(response.lastIndexOf("/") + 1);

                            MyCustomTab mMyCustomTab = new MyCustomTab(mContext, response,

                                    new Returning() {

                                        @Override
                                        public void return_value(String result) {

                                            Log.i(TAG, "notifySuccess transaction result : " + result);

                                            // Only a "success" result from the gateway tab uploads
                                            // the ad data, which then carries this track_id; any
                                            // other result brings back the buttons and shows a
                                            // warning.
                                            if (Objects.equals(result, "success")) {

                                                requestFreelanceAdDataUpload();

                                            } else {

                                                llFreelanceAdInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                                        mContext.getResources().getString(R.string.warning),
                                                        mContext.getResources().getString(R.string.action_failed),
                                                        mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                                            @Override
                                                            public Void call() throws Exception {

                                                                return null;

                                                            }
                                                        });

                                            }

                                        }

                                    }

                            );

                            mMyCustomTab.openGatewayCustomTab();

                        }


                        break;

                    case "REQUEST_FAILED_CANCEL":

                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);

                        // Once the cancel report is answered, the track id is cleared.
                        track_id = "-1";

                        MyErrorController cancelErrorController = new MyErrorController(mContext);
                        cancelErrorController.hideProgressbar();

                        String cancel_registering_inform = res.getString(R.string.cancel_registering_inform);

                        MyCustomBottomSheet.showOk(mContext, cancel_registering_inform, res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;

                            }
                        });

                        break;

                    case "REQUEST_FAILED_TECHNICAL":

                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);

                        // The track id is cleared here as in the cancel case; this case then
                        // closes the dialog and says any charge will be returned.
                        track_id = "-1";

                        MyErrorController technicalErrorController = new MyErrorController(mContext);
                        technicalErrorController.hideProgressbar();

                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String header = res.getString(R.string.technical_registering_inform_header);
                        String message = res.getString(R.string.technical_registering_inform_message) + "\n" + res.getString(R.string.technical_charge_return_inform);

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                                message, res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {

                                        return null;

                                    }
                                });

                        break;

                    case "OPERATION_SUCCEEDED":

                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);

                        break;

                    case "HIDE_FREELANCE_AD":

                        Log.i("HIDE_FREELANCE_AD", "response" + response);

                        break;

                }

            }

            @Override
            public void notifyError(String url, VolleyError error, String operation) {

                // Every Volley error closes the dialog at the end of this method, whatever the
                // operation.
                Log.i(TAG, "notifyError Message : " + error.getMessage());

                // After success, only a notice is shown; before success, the error type picks the
                // failure report's source.
                if (operation_succeeded) {

                    String header = res.getString(R.string.technical_registering_inform_header);
                    String message = res.getString(R.string.technical_registering_inform_message);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message, res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    return null;

                                }
                            });

                } else {

                    // In Volley, ClientError is a subclass of ServerError, so it must be checked
                    // before ServerError to get its own source. Other errors such as TimeoutError
                    // or ParseError send no report.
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

                dismiss();

            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

                //NO USER INTERACT WITH IMAGE RESPONSE HERE

            }

        };

    }


    /**
     * The dialog window exists by this point, so its enter and exit animation style can be set.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {

        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }


}
