/*
 * Shows a full-screen, non-cancelable invoice for a new hiring ad and runs the registration steps
 * in order. Fragment arguments and shared preferences feed a preview card and the priced invoice
 * rows. A non-zero total is paid first: a Volley payment request returns a gateway URL, which
 * opens in a custom tab. A "success" result from the tab, or a direct tap when the total is zero,
 * posts the ad data and optional image. The id the server returns then drives an optional Retrofit
 * file upload with progress before success is reported. The fields hiring_id, track_id,
 * operation_succeeded and failure_sent_to_server carry state between these asynchronous callbacks.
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
 * Each network reply comes back through the two callback objects built in initRetrofitCallback and
 * initVolleyCallback, and the request-type string routes it, so every UI change after a request
 * happens in those callbacks.
 */
public class HiringInvoiceDialogFragment extends DialogFragment {

    /**
     * Besides logging, this tag is sent as the "tag" parameter of every failure report, so
     * changing it changes what the server receives.
     */
    private final String TAG = "HiringInvoiceDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    /**
     * Size in bytes of the present file, used to turn the upload's percent progress into a byte
     * count; it stays 0 if the size lookup throws FileNotFoundException.
     */
    long presentFileSize;
    /**
     * Each price row is hidden when its amount is zero, and the "succeeded" rows are revealed one
     * by one as payment, data, sticker and file steps finish.
     */
    LinearLayoutCompat llHiringInvoice, llHiringInvoiceRegisterPrice, llHiringInvoicePresentFilePrice,
            llHiringInvoiceStickerPrice, llHiringInvoiceTotalPrice, llHiringInvoiceButtonsContainer,
            llHiringInvoiceProgressPaymentSucceeded, llHiringInvoiceProgressDataSucceeded,
            llHiringInvoiceProgressStickerSucceeded, llHiringInvoiceProgressPresentFileSucceeded,
            llHiringInvoiceMessages, llHiringInvoiceSuccessButtonsContainer, llHiringInvoiceVat, llHiringInvoiceCardStickerContainer;
    TextView  tvHiringInvoiceRegisterPrice, tvHiringInvoicePresentFilePrice,
            tvHiringInvoiceStickerPrice, tvHiringInvoiceTotalPrice, tvHiringInvoiceProgressPercentage,
            tvHiringInvoicePresentFileUploading, tvHiringInvoiceVat, tvHiringInvoiceCardContent,
            tvHiringInvoiceCardName, tvHiringInvoiceCardSubject, tvHiringInvoiceCardStickerText;

    CardView cvHiringInvoiceCardStickerContainer;
    ImageView ivHiringInvoiceCardImage, ivHiringInvoiceCardVerified, ivHiringInvoiceCardHasVideo,
            ivHiringInvoiceCardHasAudio, ivHiringInvoiceCardStickerImageRight, ivHiringInvoiceCardStickerImageLeft,
            ivHiringInvoiceCardRealName;
    /**
     * Payment and UpdateData are alternatives chosen by whether the total is zero; Preview and
     * Exit sit in the success container that only appears at the end.
     */
    Button btHiringInvoicePayment, btHiringInvoiceUploadPresentFile, btHiringInvoiceUpdateData, btHiringInvoiceBack, btHiringInvoicePreview, btHiringInvoiceExit;
    /**
     * This frame shows the upload progress and is also the tap target that cancels the running
     * upload.
     */
    FrameLayout flHiringInvoiceProgressBar;
    ProgressBar pbHiringInvoiceProgressBar, pbHiringInvoiceTotalProgressBar;

    //  InvoiceDialogFragment inputs ( are other fragments outputs )
    boolean registeringIsFree = false;
    /**
     * Strings that may be absent arrive as "-1", and the code tests bitmapPathString and
     * presentFileUriString against that value before opening anything.
     */
    String freelanceId, introduction, jobCityCode, hiringTypeCode, employeeGenderCode,
            employeeAgeLower, employeeAgeUpper, description, bitmapPathString, presentFileUriString;

    /**
     * The "-1" defaults mean "no sticker part", and they are sent to the server unchanged in the
     * data upload when no sticker was chosen.
     */
    String stickerCode, stickerCategoryCode, stickerId = "-1", stickerDataString, stickerText = "-1", stickerImageLeft = "-1", stickerImageRight = "-1";
    /**
     * stickerPrice stays 0 unless a sticker string is parsed, and only then does it add a row and
     * an amount to the invoice.
     */
    int stickerPrice = 0, stickerTextColor = -1, stickerBackColor = -1;

    /**
     * A cost of 0 hides the present-file price row and adds nothing to the total.
     */
    int presentFileCost;
    RetrofitService mRetrofitService;

    /**
     * The callbacks must exist before the services are constructed, because each service receives
     * the reference value current at construction time.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    //  data variables
    int totalPayment = 0, systemVat = 0, vatPercent;
    boolean systemIsVatable;
    Returning returning;
    /**
     * Stays 0 until the data-upload reply is parsed; the file upload, hide request, success report
     * and preview all send whatever value it holds.
     */
    long hiring_id;
    Uri presentFileUri = null;
    String presentFileName;
    String  presentFileExtension;
    String userName;
    String stickerTextColorHex, stickerBackColorHex;
    /**
     * Set to "present_file" just before a file upload so the cancel handler knows which buttons to
     * restore.
     */
    String uploadingFile;
    boolean verified;
    /**
     * Groups digits in threes, so 1234567 formats as "1,234,567" before the digits are passed to
     * enToFa.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * Holds "-1" until the payment reply supplies a gateway URL, and goes back to "-1" once a
     * failure report has been acknowledged.
     */
    String track_id = "-1";
    /**
     * Set by showSuccess; afterwards a Volley error only shows a notice instead of filing a
     * failure report.
     */
    boolean operation_succeeded = false;
    /**
     * Latch that limits each dialog instance to at most one failure report, however many error
     * paths fire.
     */
    boolean failure_sent_to_server = false;

    /**
     * With this constructor returning stays null, and every use of it is null-checked.
     */
    public HiringInvoiceDialogFragment() {
    }

    /**
     * The given Returning receives "close" when the flow ends, whether it succeeds or fails.
     */
    public HiringInvoiceDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Requires arguments to be set; a missing key gives null for strings, 0 for ints and false for
     * booleans, so absent sticker colours become 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        jobCityCode = getArguments().getString("job_city_code");
        hiringTypeCode = getArguments().getString("hiring_type_code");
        employeeGenderCode = getArguments().getString("employee_gender_code");
        employeeAgeLower = getArguments().getString("employee_age_lower");
        employeeAgeUpper = getArguments().getString("employee_age_upper");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");

        Log.d(TAG, "onCreate :  registeringIsFree : " + String.valueOf(registeringIsFree));
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  jobCityCode : " + jobCityCode);
        Log.d(TAG, "onCreate :  hiringTypeCode : " + hiringTypeCode);
        Log.d(TAG, "onCreate :  employeeGenderCode : " + employeeGenderCode);
        Log.d(TAG, "onCreate :  employeeAgeLower : " + employeeAgeLower);
        Log.d(TAG, "onCreate :  employeeAgeUpper : " + employeeAgeUpper);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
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
        // All view lookups must happen before fetchSelectedStickerData and the price logic below,
        // since both write to these views.
        View v = inflater.inflate(R.layout.dialog_fragment_hiring_invoice, container, false);

        mContext = getContext();
        res = getResources();
        // VAT settings default to 0 percent and not vatable, which makes the VAT row stay hidden.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        // Disabling cancel means the back key and outside touches cannot close the dialog; it
        // closes only through its own buttons and callbacks.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ivHiringInvoiceCardImage = v.findViewById(R.id.iv_hiring_invoice_card_image);
        ivHiringInvoiceCardVerified = v.findViewById(R.id.iv_hiring_invoice_card_verified);
        ivHiringInvoiceCardHasVideo = v.findViewById(R.id.iv_hiring_invoice_card_has_video);
        ivHiringInvoiceCardHasAudio = v.findViewById(R.id.iv_hiring_invoice_card_has_audio);
        llHiringInvoiceCardStickerContainer = v.findViewById(R.id.ll_hiring_invoice_card_sticker_container);
        tvHiringInvoiceCardSubject = v.findViewById(R.id.tv_hiring_invoice_card_subject);
        tvHiringInvoiceCardName = v.findViewById(R.id.tv_hiring_invoice_card_name);
        tvHiringInvoiceCardContent = v.findViewById(R.id.tv_hiring_invoice_card_content);
        cvHiringInvoiceCardStickerContainer = v.findViewById(R.id.cv_hiring_invoice_card_sticker_container);
        ivHiringInvoiceCardStickerImageRight = v.findViewById(R.id.iv_hiring_invoice_card_sticker_image_right);
        ivHiringInvoiceCardStickerImageLeft = v.findViewById(R.id.iv_hiring_invoice_card_sticker_image_left);
        tvHiringInvoiceCardStickerText = v.findViewById(R.id.tv_hiring_invoice_card_sticker_text);

        llHiringInvoice = v.findViewById(R.id.ll_hiring_invoice);
        llHiringInvoiceRegisterPrice = v.findViewById(R.id.ll_hiring_invoice_register_price);
        llHiringInvoicePresentFilePrice = v.findViewById(R.id.ll_hiring_invoice_present_file_price);
        llHiringInvoiceStickerPrice = v.findViewById(R.id.ll_hiring_invoice_sticker_price);
        llHiringInvoiceTotalPrice = v.findViewById(R.id.ll_hiring_invoice_total_price);
        tvHiringInvoiceRegisterPrice = v.findViewById(R.id.tv_hiring_invoice_register_price);
        tvHiringInvoicePresentFilePrice = v.findViewById(R.id.tv_hiring_invoice_present_file_price);
        tvHiringInvoiceStickerPrice = v.findViewById(R.id.tv_hiring_invoice_sticker_price);
        tvHiringInvoiceTotalPrice = v.findViewById(R.id.tv_hiring_invoice_total_price);
        tvHiringInvoiceProgressPercentage = v.findViewById(R.id.tv_hiring_invoice_progress_percentage);
        flHiringInvoiceProgressBar = v.findViewById(R.id.fl_hiring_invoice_progressbar);
        pbHiringInvoiceProgressBar = v.findViewById(R.id.pb_hiring_invoice_progressbar);
        pbHiringInvoiceTotalProgressBar = v.findViewById(R.id.pb_hiring_invoice_total_progressbar);

        llHiringInvoiceButtonsContainer = v.findViewById(R.id.ll_hiring_invoice_buttons_container);
        btHiringInvoicePayment = v.findViewById(R.id.bt_hiring_invoice_payment);
        btHiringInvoiceUpdateData = v.findViewById(R.id.bt_hiring_invoice_update_data);
        btHiringInvoiceUploadPresentFile = v.findViewById(R.id.bt_hiring_invoice_upload_present_file);
        btHiringInvoiceBack = v.findViewById(R.id.bt_hiring_invoice_back);
        llHiringInvoiceProgressPaymentSucceeded = v.findViewById(R.id.ll_hiring_invoice_progress_payment_succeeded);
        llHiringInvoiceProgressDataSucceeded = v.findViewById(R.id.ll_hiring_invoice_progress_data_succeeded);
        llHiringInvoiceProgressStickerSucceeded = v.findViewById(R.id.ll_hiring_invoice_progress_sticker_succeeded);
        llHiringInvoiceProgressPresentFileSucceeded = v.findViewById(R.id.ll_hiring_invoice_progress_present_file_succeeded);

        llHiringInvoiceVat = v.findViewById(R.id.ll_hiring_invoice_vat);
        tvHiringInvoiceVat = v.findViewById(R.id.tv_hiring_invoice_vat);

        llHiringInvoiceMessages = v.findViewById(R.id.ll_hiring_invoice_messages);
        tvHiringInvoicePresentFileUploading = v.findViewById(R.id.tv_hiring_invoice_present_file_uploading);

        llHiringInvoiceSuccessButtonsContainer = v.findViewById(R.id.ll_hiring_invoice_success_buttons_container);
        btHiringInvoicePreview = v.findViewById(R.id.bt_hiring_invoice_preview);
        btHiringInvoiceExit = v.findViewById(R.id.bt_hiring_invoice_exit);

        llHiringInvoice.setVisibility(View.VISIBLE);

        // The screen stays on while this bar is visible in the window, which covers the data and
        // file uploads.
        pbHiringInvoiceTotalProgressBar.setKeepScreenOn(true);

        // This must run before the totals are computed, because it is what sets stickerPrice from
        // the sticker string.
        fetchSelectedStickerData();

        // The name defaults to "-1" and the verified flag to true when the preferences lack them.
        userName = pref.getString("list_name", "-1");
        verified = pref.getBoolean("verified", true);

        if (!Objects.equals(presentFileUriString, "-1")) {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            // The extension keeps the dot and its case, so "clip.mp4" gives ".mp4" and shows the
            // video icon, while "clip.MP4" or a name with no dot shows neither icon.
            int dotIndex = presentFileName.lastIndexOf(".");
            presentFileExtension = dotIndex >= 0 ? presentFileName.substring(dotIndex) : "";
        } else {
            presentFileExtension = "-1";
        }

        Log.d(TAG, "userName :  " + userName);
        Log.d(TAG, "verified :  " + verified);

        // The badge on the preview card follows the stored verified flag.
        if (verified) {
            ivHiringInvoiceCardVerified.setVisibility(View.VISIBLE);
        } else {
            ivHiringInvoiceCardVerified.setVisibility(View.GONE);
        }

        // "-1" means no present file, and then both media icons are hidden.
        if (!Objects.equals(presentFileExtension, "-1")) {
            if (Objects.equals(presentFileExtension, ".mp4")) {
                ivHiringInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            } else {
                ivHiringInvoiceCardHasVideo.setVisibility(View.GONE);
            }

            if (Objects.equals(presentFileExtension, ".mp3")) {
                ivHiringInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            } else {
                ivHiringInvoiceCardHasAudio.setVisibility(View.GONE);
            }
        } else {
            ivHiringInvoiceCardHasVideo.setVisibility(View.GONE);
            ivHiringInvoiceCardHasAudio.setVisibility(View.GONE);
        }

        // Builds a 5%-size request so a quick thumbnail can appear while the full image loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        // The chosen image is read through the content resolver, decoded at full size, its stream
        // closed, and the bitmap set straight on the card.
        if (!Objects.equals(bitmapPathString, "-1")) {
            InputStream inputStream = null;
            try {
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
            ivHiringInvoiceCardImage.setImageBitmap(bitmap);
        } else {
            // Without a chosen image a shared default picture is loaded at 150 by 150,
            // centre-cropped and cached on disk in both original and resized forms.
            String defaultBackgroundPicture = "https://hiring-app.example/photos/FX/hirings.png";
            Glide.with(mContext)
                    .load(defaultBackgroundPicture)
                    .thumbnail(requestBuilder.load(defaultBackgroundPicture))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivHiringInvoiceCardImage);
        }

        // The card shows the introduction cut to the length stored in preferences, 30 when unset.
        String clippedIntroduction = MyConvertors.clipText(introduction, pref.getInt("clippedContentMaxLength", 30));
        Log.d(TAG, "clippedIntroduction :  " + clippedIntroduction);
        tvHiringInvoiceCardContent.setText(clippedIntroduction);

        tvHiringInvoiceCardName.setText(userName);

            // Subtotal is registration (unless free) plus present-file cost plus sticker price;
            // VAT applies to that subtotal. Example: 50000 + 20000 + 10000 = 80000, and 25 percent
            // VAT adds 20000, giving 100000, shown as 10,000.
            Log.d(TAG, "registeringIsFree :  " + registeringIsFree);
            totalPayment = 0;
            // The total row starts hidden and is shown by whichever cost row turns out non-zero;
            // VAT cannot be non-zero without one of them.
            llHiringInvoiceTotalPrice.setVisibility(View.GONE);
            int register_cost = pref.getInt("one_hiring_register_cost", 0);

            if (registeringIsFree) {
                llHiringInvoiceRegisterPrice.setVisibility(View.GONE);
            } else {
                llHiringInvoiceTotalPrice.setVisibility(View.VISIBLE);
                llHiringInvoiceRegisterPrice.setVisibility(View.VISIBLE);
                // Display divides by ten with integer division, so a cost of 12345 shows as 1,234
                // while the full 12345 goes into the total.
                tvHiringInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(register_cost / 10) + "   " + res.getString(R.string.toman)));
                totalPayment = totalPayment + register_cost;
            }

            Log.d(TAG, "presentFileCost :  " + presentFileCost);
            if (presentFileCost == 0) {
                llHiringInvoicePresentFilePrice.setVisibility(View.GONE);
            } else {
                llHiringInvoiceTotalPrice.setVisibility(View.VISIBLE);
                llHiringInvoicePresentFilePrice.setVisibility(View.VISIBLE);
                tvHiringInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));
                totalPayment = totalPayment + presentFileCost;
            }

            Log.d(TAG, "stickerPrice :  " + stickerPrice);
            if (stickerPrice == 0) {
                llHiringInvoiceStickerPrice.setVisibility(View.GONE);
            } else {
                llHiringInvoiceTotalPrice.setVisibility(View.VISIBLE);
                llHiringInvoiceStickerPrice.setVisibility(View.VISIBLE);
                tvHiringInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice / 10) + "   " + res.getString(R.string.toman)));
                totalPayment = totalPayment + stickerPrice;
            }

            if (systemIsVatable) {
                // The cast truncates, so 9 percent of 12345 (1111.05) becomes 1111.
                systemVat = (int) (vatPercent / 100.0 * totalPayment);
            } else {
                systemVat = 0;
            }

            Log.d(TAG, "systemVat :  " + systemVat);
            if (systemVat != 0) {
                tvHiringInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
                llHiringInvoiceVat.setVisibility(View.VISIBLE);
                totalPayment = totalPayment + systemVat;
            } else {
                llHiringInvoiceVat.setVisibility(View.GONE);
            }

            // A zero total skips payment: the update button posts the data directly, and track_id
            // stays "-1".
            if (totalPayment == 0) {
                btHiringInvoicePayment.setVisibility(View.GONE);
                btHiringInvoiceUpdateData.setVisibility(View.VISIBLE);
            } else {
                tvHiringInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));
            }

            // The cancel handler below makes the upload button visible after a file upload is
            // stopped; in that state leaving asks for confirmation, reports the cancel and hides
            // the hiring.
            btHiringInvoiceBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "btHiringInvoiceBack clicked");
                    Log.d(TAG, "btHiringInvoiceBack clicked btHiringInvoiceUploadPresentFile is visible : " + (btHiringInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));
                    if (btHiringInvoiceUploadPresentFile.getVisibility() == View.VISIBLE) {
                        showPresentFileCancelWarning();
                    } else {
                        dismiss();
                    }
                }
            });
            // The invoice and its buttons are hidden before paying; only failure paths show the
            // buttons again.
            btHiringInvoicePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "btHiringInvoicePayment clicked");
                    llHiringInvoice.setVisibility(View.GONE);
                    llHiringInvoiceButtonsContainer.setVisibility(View.GONE);
                    payment();
                }
            });
            // Used on the zero-total path, where no payment or track id precedes the data upload.
            btHiringInvoiceUpdateData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestHiringDataUpload();
                }
            });
            // Retries the file upload for the hiring already stored, reusing hiring_id from the
            // earlier data reply.
            btHiringInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "btHiringInvoiceUploadPresentFile clicked");
                    try {
                        requestPresentFileUpload();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });


        // Callback first, then the service, because RetrofitService keeps the callback reference
        // it is given.
        initRetrofitCallback();
        if (!Objects.equals(presentFileUriString, "-1")) {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            try {
                // A FileNotFoundException here leaves presentFileSize at 0, so the progress line
                // then reports zero bytes.
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The listener gets a percent string; for a 2,000,000-byte file, "40" gives 800,000
            // bytes uploaded, multiplying before dividing so no precision is lost.
            mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), result -> {
                long uploadedSize = (presentFileSize * Long.parseLong(result)) / 100;
                pbHiringInvoiceProgressBar.setProgress(Integer.parseInt(result));
                tvHiringInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploadedSize, presentFileSize));
            });
        }

        // Tapping the progress frame stops the upload and hides the total bar, then restores
        // buttons from uploadingFile; for the present file the upload button returns so it can be
        // retried, while payment stays hidden.
        flHiringInvoiceProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "flHiringInvoiceProgressBar clicked uploadingFile : " + uploadingFile);
                pbHiringInvoiceTotalProgressBar.setVisibility(View.GONE);
                mRetrofitService.retrofitCancelUploadRequest();

                if (Objects.equals(uploadingFile, "main_file")) {
                    llHiringInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flHiringInvoiceProgressBar.setVisibility(View.GONE);
                    tvHiringInvoiceProgressPercentage.setVisibility(View.GONE);
                    btHiringInvoicePayment.setVisibility(View.GONE);
                    btHiringInvoiceUploadPresentFile.setVisibility(View.GONE);
                    tvHiringInvoicePresentFileUploading.setVisibility(View.GONE);
                }
                if (Objects.equals(uploadingFile, "present_file")) {
                    llHiringInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flHiringInvoiceProgressBar.setVisibility(View.GONE);
                    tvHiringInvoiceProgressPercentage.setVisibility(View.GONE);
                    btHiringInvoicePayment.setVisibility(View.GONE);
                    btHiringInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                    tvHiringInvoicePresentFileUploading.setVisibility(View.GONE);
                }
            }
        });


        // Opens the ad viewer for the just-created hiring, passing its id, the user id and this
        // dialog's name as the "from" value.
        btHiringInvoicePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HiringShowDialogFragment hiringShowDF = new HiringShowDialogFragment();
                hiringShowDF.show(requireActivity().getSupportFragmentManager(), "HiringShowDF");
                Bundle args = new Bundle();
                args.putString("hiring_id", hiring_id + "");
                args.putString("user_id", pref.getLong("user_id", -1) + "");
                args.putString("from", "HiringInvoiceDF");
                hiringShowDF.setArguments(args);
            }
        });
        // Exit only dismisses, because the success report and the "close" return were already sent
        // when success was reached.
        btHiringInvoiceExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // As with Retrofit, the Volley callback must be built before the service that receives it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        return v;
    }

    /**
     * Parses a pipe-separated sticker string: fields 0 to 4 and 7 to 8 are used, 5 and 6 are
     * skipped, and colours come from separate arguments. Example "12|a|b|30000|Hi|x|y|r.png|l.png"
     * gives price 30000, text "Hi", right "r.png", left "l.png".
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if (!Objects.equals(stickerDataString, "-1")) {
            // split takes a regex, so the pipe is escaped; the string needs at least nine fields
            // and a numeric fourth field, or indexing or parseInt throws.
            String[] data = stickerDataString.split("\\|");
            stickerId = data[0];
            stickerCode = data[1];
            stickerCategoryCode = data[2];
            stickerPrice = Integer.parseInt(data[3]);
            stickerText = data[4];
            stickerImageRight = data[7];
            stickerImageLeft = data[8];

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
            // With no sticker the whole sticker card is hidden and the "-1" field defaults stay in
            // place.
            cvHiringInvoiceCardStickerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the preview card's sticker from the parsed fields: each image name is appended to the
     * sticker base URL, a "-1" part is hidden, and the colour ints are applied as ARGB values.
     */
    public void copySelectedStickerToPresentSticker() {


        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        if (!Objects.equals(stickerImageRight, "-1")) {
            String stickerImageRight_url = "https://hiring-app.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + stickerImageRight_url);
            ivHiringInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(stickerImageRight_url)
                    .thumbnail(requestBuilder.load(stickerImageRight_url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivHiringInvoiceCardStickerImageRight);
        } else {
            ivHiringInvoiceCardStickerImageRight.setVisibility(View.GONE);
        }
        if (!Objects.equals(stickerImageLeft, "-1")) {
            ivHiringInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);
            String stickerImageLeft_url = "https://hiring-app.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + stickerImageLeft_url);
            Glide.with(mContext)
                    .load(stickerImageLeft_url)
                    .thumbnail(requestBuilder.load(stickerImageLeft_url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivHiringInvoiceCardStickerImageLeft);
        } else {
            ivHiringInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerText, "-1")) {
            tvHiringInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvHiringInvoiceCardStickerText.setText(stickerText);
        } else {
            tvHiringInvoiceCardStickerText.setVisibility(View.GONE);
        }
        tvHiringInvoiceCardStickerText.setTextColor(stickerTextColor);
        llHiringInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        // Text alone gets size 10; with any side image it shrinks to 8 to share the strip.
        if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1")) {
            tvHiringInvoiceCardStickerText.setTextSize(10f);
        } else {
            tvHiringInvoiceCardStickerText.setTextSize(8f);
        }
    }

    /**
     * Sends the payment request with tag "PAYMENT"; the reply, a gateway URL or an error marker,
     * is handled in the Volley callback.
     */
    private void payment() {

        String encoded_price = MyConvertors.encodePrice(totalPayment);

        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        // The encoded price must split on "-" into at least three parts, which become pin1 to
        // pin3; fewer parts make the index throw.
        String[] pin_num = encoded_price.split("\\-");

        Log.d("encodePrice", "target pin1 : " + pin_num[0]);
        Log.d("encodePrice", "target pin2 : " + pin_num[1]);
        Log.d("encodePrice", "target pin3 : " + pin_num[2]);

        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", pref.getLong("user_id", -1) + "");
        params.put("beneficiary_user_id", "0");
        params.put("subject", "hirings");
        // No hiring id exists yet here, because the data upload only runs after the gateway
        // reports success.
        params.put("subject_id", "-1");
        params.put("subject_operation", "register");
        // amount is the full total including VAT, and bv carries the VAT part, both in the stored
        // unit rather than the displayed one.
        params.put("amount", (int) Math.ceil(totalPayment) + "");
        params.put("pin1", pin_num[0]);
        params.put("pin2", pin_num[1]);
        params.put("pin3", pin_num[2]);
        params.put("bv", (int) Math.ceil(systemVat) + "");
        params.put("uv", "0");
        params.put("creditor_amount", "0");
        params.put("creditor_user_id", "-1");

        // The waiting indicator shown here is hidden when the PAYMENT reply arrives.
        new MyErrorController(mContext).showWaitingProgressbar();

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://hiring-app.example/api/accounting/payment", null, params, "PAYMENT");
    }


    /**
     * Posts the ad data and optional image; the reply is the new hiring id or "error", handled
     * under UPLOAD_FREELANCE_AD_DATA.
     */
    private void requestHiringDataUpload() {
        Log.i(TAG, "requestHiringDataUpload");
        if (pbHiringInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbHiringInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // toHexString gives unsigned hex without padding: 0xFF112233 gives "ff112233", -1 gives
        // "ffffffff" and 0 gives "0".
        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG, "requestHiringDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestHiringDataUpload stickerBackColorString : " + stickerBackColorHex);

        InputStream inputStream = null;
        Bitmap bitmap = null;

        // The image is decoded again from its URI; with no image, bitmap stays null and the
        // request carries no picture.
        if (!Objects.equals(bitmapPathString, "-1")) {
            try {
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
        }

        Map<String, String> params = new HashMap<>();
        params.put("is_free", String.valueOf(registeringIsFree));
        params.put("freelance_id", freelanceId);
        // "-1" asks the server to create a new hiring, whose id comes back in the reply.
        params.put("hiring_id", "-1");
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("introduction", introduction);
        params.put("job_city_code", jobCityCode);
        params.put("hiring_type_code", hiringTypeCode);
        params.put("employee_gender_code", employeeGenderCode);
        params.put("employee_age_lower", employeeAgeLower);
        params.put("employee_age_upper", employeeAgeUpper);
        params.put("description", description);
        params.put("sticker_text", stickerText);
        params.put("sticker_image_right", stickerImageRight);
        params.put("sticker_image_left", stickerImageLeft);
        params.put("sticker_text_color", stickerTextColorHex);
        params.put("sticker_back_color", stickerBackColorHex);
        // On the zero-total path this still sends "-1", because no payment set a track id.
        if (track_id != null) {
            params.put("track_id", track_id);
        }

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://hiring-app.example/api/hirings/update", bitmap, params, "UPLOAD_FREELANCE_AD_DATA");
    }

    /**
     * Uploads the present file for hiring_id through Retrofit; its result arrives in notifySuccess
     * or notifyFailure of the Retrofit callback.
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestPresentFileUpload");
        llHiringInvoiceButtonsContainer.setVisibility(View.VISIBLE);
        if (pbHiringInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbHiringInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }
        // Set before the upload starts, so a cancel tap during the upload restores the retry
        // button.
        uploadingFile = "present_file";
        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "hiring_id : " + hiring_id);


        Map<String, String> params = new HashMap<>();
        params.put("hiring_id", hiring_id + "");
        params.put("file_name", presentFileName);

        tvHiringInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llHiringInvoiceButtonsContainer.setVisibility(View.GONE);
        flHiringInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvHiringInvoiceProgressPercentage.setVisibility(View.VISIBLE);
        // Needs mRetrofitService, which exists only when a present-file URI was passed in; both
        // callers check that URI first.
        mRetrofitService.retrofitUploadFile(mContext, "https://hiring-app.example/api/hirings/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");

    }

    /**
     * Warns that leaving now cancels the registration. One choice keeps the dialog as is; the
     * other files a cancel report, hides the stored hiring and dismisses.
     */
    private void showPresentFileCancelWarning() {
        Drawable warningDrawable = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String userNotice = res.getString(R.string.page_present_file_cancel_warning_header);
        String warning = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" +
                res.getString(R.string.cancel_money_return_warning_short);
        String yesButtonText = res.getString(R.string.continue_anyway);
        String noButtonText = res.getString(R.string.previous);

        MyCustomBottomSheet.showYesNoWithHeader(mContext, warningDrawable, null, userNotice, warning, yesButtonText, noButtonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The failure report and hide request are queued before dismiss, and their replies
                // still arrive through the Volley callback.
                sendFailedToServer("uploading_present_file", "cancel");
                hideCurrentHiring();
                dismiss();
                return null;
            }
        });
    }

    /**
     * Asks the server to hide the hiring that was stored before its file upload was abandoned; the
     * reply is only logged.
     */
    public void hideCurrentHiring() {
        Map<String, String> params = new HashMap<>();
        params.put("hiring_id", hiring_id + "");
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://hiring-app.example/api/hirings/hide_hiring_by_id", null, params, "HIDE_HIRING");
    }

    /**
     * Files one failure report per dialog. "cancel" and "technical" map to request tags whose
     * replies reset track_id and hide the progress bar shown here.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.d(TAG, "sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");
        if (!failure_sent_to_server) {
            failure_sent_to_server = true;

            String request_type = null;
            if (Objects.equals(reason, "cancel")) {
                request_type = "REQUEST_FAILED_CANCEL";
            } else if (Objects.equals(reason, "technical")) {
                request_type = "REQUEST_FAILED_TECHNICAL";
            }

            Map<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("user_id", pref.getLong("user_id", -1) + "");
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);

            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://hiring-app.example/api/accounting/operation_failed", null, params, request_type);
        }

    }

    /**
     * The flag is set first so that any later Volley error shows a notice instead of filing a
     * failure report.
     */
    private void showSuccess() {
        operation_succeeded = true;
        sendOperationSuccessToServer();
        pbHiringInvoiceTotalProgressBar.setVisibility(View.GONE);

        // The message includes the edit deadline from preferences, or a generic "some hours" text
        // when unset.
        String hiring_updating_duration = pref.getString("hiring_edit_deadline", res.getString(R.string.some_hours));

        String userNotice = res.getString(R.string.page_creating_succeeded_header);
        String warning = res.getString(R.string.page_creating_succeeded_message_part_1) +
                "  " + MyConvertors.enToFa(hiring_updating_duration) + "  " +
                res.getString(R.string.page_creating_succeeded_message_part_2);
        String buttonText = res.getString(R.string.ok);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, userNotice, warning, buttonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    /**
     * Tells the server the hiring and payment finished; the reply is only logged under
     * OPERATION_SUCCEEDED.
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG, "sendOperationSuccessToServer");
        Log.d(TAG, "sendOperationSuccessToServer hiring_id : " + hiring_id);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("hiring_id", hiring_id + "");
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://hiring-app.example/api/hirings/set_operation_success", null, params, "OPERATION_SUCCEEDED");
    }


    /**
     * Handles the present-file upload result: on a successful HTTP response the file row and
     * success buttons appear and success is reported; otherwise the dialog closes and a technical
     * failure is filed.
     */
    void initRetrofitCallback() {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String requestType) {
                switch (requestType) {

                    case "UPLOAD_PRESENT_FILE":

                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : " +
                                "(success = " + response.isSuccessful() + ") " +
                                "(code = " + response.code() + ") " +
                                "(message = " + response.message() + ")");

                        if (response.isSuccessful()) {
                            Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");

                            llHiringInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);

                            flHiringInvoiceProgressBar.setVisibility(View.GONE);
                            tvHiringInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvHiringInvoicePresentFileUploading.setVisibility(View.GONE);

                            llHiringInvoiceButtonsContainer.setVisibility(View.GONE);
                            llHiringInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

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
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());
                // "Canceled" and "Socket closed" come from the user cancelling, so they file no
                // report; any other message dismisses and files a technical failure.
                if (!Objects.equals(t.getMessage(), "Canceled") && !Objects.equals(t.getMessage(), "Socket closed")) {
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure", "technical");
                }
                // A timeout has already been reported above; this only adds a notice suggesting
                // the connection is slow.
                if (Objects.equals(t.getMessage(), "timeout")) {

                    String userNotice = res.getString(R.string.upload_failure);
                    String warning = res.getString(R.string.check_internet_speed);
                    String buttonText = res.getString(R.string.ok);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, userNotice, warning, buttonText, new Callable<Void>() {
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
     * Routes each Volley reply by its request tag; the failure-report tags close the flow, while
     * the success and hide tags are only logged.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String requestType) {
                Log.i("PAYMENT", "notifySuccess : " + response);

                switch (requestType) {
                    case "UPLOAD_FREELANCE_AD_DATA":
                        // The reply is "error" or the new hiring id in decimal; any other text
                        // makes parseLong throw.
                        if (!response.equals("error")) {
                            Log.i("UPLOAD_FREELANCE_AD", "uploading hiring data completed");

                            hiring_id = Long.parseLong(response);
                            Log.i(TAG, "retrofitUploadFile onResponse hiring_id : " + hiring_id);
                            try {
                                llHiringInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);
                                // The sticker row is marked done together with the data, since the
                                // sticker fields travel in the same request.
                                if (!Objects.equals(stickerDataString, "-1")) {
                                    llHiringInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);
                                }
                                // With a file to send, the flow continues to the upload; without
                                // one, the hiring is already complete.
                                if (!Objects.equals(presentFileUriString, "-1")) {
                                    requestPresentFileUpload();
                                } else {
                                    llHiringInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llHiringInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                                    showSuccess();
                                    if (returning != null) returning.return_value("close");
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendFailedToServer("uploading_hiring_data", "technical");
                        }
                        break;

                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // An error marker or empty reply means no gateway URL was issued, so the
                        // flow closes with a technical notice.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")) {
                            llHiringInvoiceButtonsContainer.setVisibility(View.VISIBLE);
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
                            // track_id is the last path segment of the gateway URL:
                            // ".../pay/abc123" gives "abc123", and a URL with no slash gives the
                            // whole reply.
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, result -> {
                                Log.i(TAG, "notifySuccess transaction result : " + result);
                                    // Only a "success" result leads on to the data upload; any
                                    // other result brings back the buttons and warns, with nothing
                                    // stored.
                                    if (Objects.equals(result, "success")) {
                                        requestHiringDataUpload();
                                    } else {
                                    llHiringInvoiceButtonsContainer.setVisibility(View.VISIBLE);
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
                            });
                            myCustomTab.openGatewayCustomTab();
                        }
                        break;

                    // Acknowledges a technical failure report: track_id resets, the dialog closes
                    // and the user is told the charge will be returned.
                    case "REQUEST_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        dismiss();
                        if (returning != null) returning.return_value("close");
                        String notice1 = res.getString(R.string.technical_registering_inform_header);
                        String warning1 = res.getString(R.string.technical_registering_inform_message) + "\n" +
                                res.getString(R.string.technical_charge_return_inform);

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, notice1, warning1,
                                res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        break;

                    // Acknowledges a cancel report; the dialog was already dismissed by the
                    // warning's callback, so this only shows the notice.
                    case "REQUEST_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        String notice2 = res.getString(R.string.cancel_registering_inform);


                        MyCustomBottomSheet.showOk(mContext, notice2,
                                res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                        break;

                    case "OPERATION_SUCCEEDED":
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);
                        break;

                    case "HIDE_HIRING":
                        Log.i("HIDE_HIRING", "response" + response);
                        break;
                }
            }

            // Before success, network, client and server errors each file a technical report;
            // other types, such as a parse error, file none. After success only a notice appears,
            // and every path dismisses.
            @Override
            public void notifyError(String requestType, VolleyError er, String tag) {
                Log.i(TAG, "notifyError Message : " + er.getMessage());
                if (!operation_succeeded) {
                    if (er instanceof NetworkError) {
                        sendFailedToServer("volley_network", "technical");
                        Log.i(TAG, "notifyError: NetworkError");
                    } else if (er instanceof ClientError) {
                        sendFailedToServer("volley_client", "technical");
                        Log.i(TAG, "notifyError: ClientError");
                    } else if (er instanceof ServerError) {
                        sendFailedToServer("volley_server", "technical");
                        Log.i(TAG, "notifyError: ServerError");
                    }
                } else {
                    String notice = res.getString(R.string.technical_registering_inform_header);
                    String warning = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, notice, warning,
                            res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
                dismiss();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String  tag) {

            }
        };
    }


    /**
     * Sets the window animation; requireNonNull throws if the fragment has no dialog at this
     * point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
