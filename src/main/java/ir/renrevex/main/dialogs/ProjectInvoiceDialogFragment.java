/*
 * Shows a full-screen, non-cancelable invoice for registering a new project. It previews the
 * project card (image, clipped introduction, name, verified mark, media icons, sticker) and sums
 * the register, present-file and sticker costs, plus VAT when enabled in shared preferences. A
 * non-zero total goes through payment(), whose reply is opened as a gateway custom tab; a
 * "success" result there, or the update-data button when the total is zero, calls
 * requestProjectDataUpload(). That reply supplies project_id, after which the optional present
 * file is uploaded through RetrofitService with progress, and either path ends in showSuccess().
 * Both services answer through the callback objects built in initRetrofitCallback and
 * initVolleyCallback, which switch on the key sent with each request and share track_id,
 * project_id, operation_succeeded and failure_sent_to_server.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.ClientError;
import com.android.volley.NetworkError;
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
 * Must be shown with an arguments Bundle holding the keys read in onCreate. String arguments use
 * "-1" to mean "not supplied", and every later branch tests for that exact value with
 * Objects.equals.
 */
public class ProjectInvoiceDialogFragment extends DialogFragment {
    /**
     * Also sent to the server as the "tag" parameter in sendFailedToServer, so changing it changes
     * what the failure report carries.
     */
    private final String TAG = "ProjectInvoiceDF";

    /**
     * Set in onCreateView and used later by Glide, the bottom sheets and the error controllers,
     * including from network callbacks that can arrive after dismiss().
     */
    Context mContext;
    Resources res;
    RetrofitService mRetrofitService;
    VolleyService mVolleyService;
    Returning returning;
    SharedPreferences pref;
    /**
     * Groups thousands with commas, e.g. 1234567 is formatted as "1,234,567" before being passed
     * to MyConvertors.enToFa.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * String fields use "-1" as the absent marker. track_id starts at "-1", is replaced by the
     * last path segment of the payment reply, and is set back to "-1" once a failure report has
     * been answered.
     */
    String userName, uploadingFile, bitmapPathString , stickerDataString , track_id = "-1" , description , presentFileUriString , freelanceId , introduction , budget;
    String presentFileExtension,presentFileName, stickerCode, stickerCategoryCode, stickerText = "-1", stickerImageRight = "-1", stickerImageLeft = "-1", stickerId = "-1" , stickerBackColorHex , stickerTextColorHex;
    /**
     * Amounts are ints in the stored unit and are divided by 10 only for display. The two sticker
     * colors are packed ARGB ints taken from the arguments.
     */
    int vatPercent,presentFileCost,stickerCost,stickerPrice,stickerTextColor = -1,stickerBackColor = -1,systemVat,totalPayment;
    /**
     * project_id stays 0 until the data-upload reply is parsed into it. presentFileSize is the
     * file length in bytes and is used to turn a percentage into a loaded-bytes figure.
     */
    long project_id,presentFileSize;
    /**
     * operation_succeeded is set in showSuccess and makes notifyError ignore later errors.
     * failure_sent_to_server limits sendFailedToServer to a single report per dialog instance.
     */
    boolean verified,registeringIsFree,systemIsVatable,operation_succeeded,failure_sent_to_server;
    Uri presentFileUri;

    /**
     * Views bound in onCreateView. The four ...Succeeded rows act as step markers and are made
     * visible as payment, data, sticker and present-file stages complete.
     */
    LinearLayoutCompat llProjectInvoice, llProjectInvoiceMessages, llProjectInvoiceProgressStickerSucceeded, llProjectInvoiceProgressDataSucceeded, llProjectInvoiceProgressPresentFileSucceeded, llProjectInvoiceProgressPaymentSucceeded, llProjectInvoicePresentFilePrice, llProjectInvoiceCardStickerContainer, llProjectInvoiceVat, llProjectInvoiceStickerPrice, llProjectInvoiceRegisterPrice, llProjectInvoiceTotalPrice;
    LinearLayoutCompat llProjectInvoiceButtonsContainer,llProjectInvoiceSuccessButtonsContainer;
    ImageView ivProjectInvoiceCardStickerImageRight, ivProjectInvoiceCardStickerImageLeft, ivProjectInvoiceCardVerified, ivProjectInvoiceCardHasAudio, ivProjectInvoiceCardHasVideo, ivProjectInvoiceCardImage, ivProjectInvoiceCardRealName;
    TextView tvProjectInvoiceCardContent, tvProjectInvoiceCardSubject, tvProjectInvoiceCardName, tvProjectInvoiceStickerPrice, tvProjectInvoiceCardStickerText, tvProjectInvoicePresentFileUploading, tvProjectInvoiceProgressPercentage, tvProjectInvoiceVat , tvProjectInvoicePresentFilePrice, tvProjectInvoiceRegisterPrice, tvProjectInvoiceTotalPrice;
    CardView cvProjectInvoiceCardStickerContainer;
    FrameLayout flProjectInvoiceProgressBar;
    ProgressBar pbProjectInvoiceProgressBar,pbProjectInvoiceTotalProgressBar;
    Button btProjectInvoicePayment, btProjectInvoiceUpdateData, btProjectInvoiceUploadPresentFile,btProjectInvoiceBack,btProjectInvoicePreview,btProjectInvoiceExit;

    /**
     * Must be assigned before the matching service is constructed, because each service receives
     * the reference held at construction time; reassigning these fields afterwards would not reach
     * an existing service.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    MainActivity.VolleyResult mResultCallback = null;

    //dialog fragment constructor
    public ProjectInvoiceDialogFragment(Returning returning) {
        // The Returning receiver gets "close" when the flow ends in success, in a gateway error,
        // or after a technical failure report.
        this.returning = returning;
    }

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, which
     * leaves returning null; this is why every use of returning is null-checked.
     */
    public ProjectInvoiceDialogFragment() {
    }


    //dialog fragment methods
    @Override
    public int getTheme() {
        // DialogFragment builds its dialog with this style, which makes the invoice fill the
        // screen.
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    /**
     * Copies the launch arguments into fields. getArguments() must not be null here. A missing
     * string key reads as null and a missing int key reads as 0, so absent sticker colors become 0
     * and overwrite the -1 field defaults.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        registeringIsFree = getArguments().getBoolean("registering_is_free");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        budget = getArguments().getString("budget");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");
        // A '|'-separated record that is split into fields in fetchSelectedStickerData.
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor= getArguments().getInt("sticker_back_color");


        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  budget : " + budget);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);


    }

    /**
     * Order matters here: views are bound before fetchSelectedStickerData touches them; the
     * sticker price is parsed before the pricing block reads it; and each callback object is built
     * before the service that receives it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_project_invoice, container, false);

        mContext = getContext();
        res = getResources();
        // A missing vat_percent reads as 0 and a missing system_is_vatable reads as false, and
        // either one results in no VAT row and no VAT in the total.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);



        // The back key and outside taps do not close the dialog, so it only closes through the
        // explicit dismiss() calls in the button handlers and callbacks.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        //initializing
        ivProjectInvoiceCardImage = v.findViewById(R.id.iv_project_invoice_card_image);
        ivProjectInvoiceCardVerified = v.findViewById(R.id.iv_project_invoice_card_verified);
        ivProjectInvoiceCardHasVideo = v.findViewById(R.id.iv_project_invoice_card_has_video);
        ivProjectInvoiceCardHasAudio = v.findViewById(R.id.iv_project_invoice_card_has_audio);
        llProjectInvoiceCardStickerContainer = v.findViewById(R.id.ll_project_invoice_card_sticker_container);
        tvProjectInvoiceCardSubject = v.findViewById(R.id.tv_project_invoice_card_subject);
        tvProjectInvoiceCardName = v.findViewById(R.id.tv_project_invoice_card_name);
        tvProjectInvoiceCardContent = v.findViewById(R.id.tv_project_invoice_card_content);
        cvProjectInvoiceCardStickerContainer = v.findViewById(R.id.cv_project_invoice_card_sticker_container);
        ivProjectInvoiceCardStickerImageRight = v.findViewById(R.id.iv_project_invoice_card_sticker_image_right);
        ivProjectInvoiceCardStickerImageLeft = v.findViewById(R.id.iv_project_invoice_card_sticker_image_left);
        tvProjectInvoiceCardStickerText = v.findViewById(R.id.tv_project_invoice_card_sticker_text);
        llProjectInvoice = v.findViewById(R.id.ll_project_invoice);
        llProjectInvoiceRegisterPrice = v.findViewById(R.id.ll_project_invoice_register_price);
        llProjectInvoicePresentFilePrice = v.findViewById(R.id.ll_project_invoice_present_file_price);
        llProjectInvoiceStickerPrice = v.findViewById(R.id.ll_project_invoice_sticker_price);
        llProjectInvoiceTotalPrice = v.findViewById(R.id.ll_project_invoice_total_price);
        tvProjectInvoiceRegisterPrice = v.findViewById(R.id.tv_project_invoice_register_price);
        tvProjectInvoicePresentFilePrice = v.findViewById(R.id.tv_project_invoice_present_file_price);
        tvProjectInvoiceStickerPrice = v.findViewById(R.id.tv_project_invoice_sticker_price);
        tvProjectInvoiceTotalPrice = v.findViewById(R.id.tv_project_invoice_total_price);
        tvProjectInvoiceProgressPercentage = v.findViewById(R.id.tv_project_invoice_progress_percentage);
        flProjectInvoiceProgressBar = v.findViewById(R.id.fl_project_invoice_progressbar);
        pbProjectInvoiceProgressBar = v.findViewById(R.id.pb_project_invoice_progressbar);
        pbProjectInvoiceTotalProgressBar = v.findViewById(R.id.pb_project_invoice_total_progressbar);
        llProjectInvoiceButtonsContainer = v.findViewById(R.id.ll_project_invoice_buttons_container);
        btProjectInvoicePayment = v.findViewById(R.id.bt_project_invoice_payment);
        btProjectInvoiceUpdateData = v.findViewById(R.id.bt_project_invoice_update_data);
        btProjectInvoiceUploadPresentFile = v.findViewById(R.id.bt_project_invoice_upload_present_file);
        btProjectInvoiceBack = v.findViewById(R.id.bt_project_invoice_back);
        llProjectInvoiceProgressPaymentSucceeded = v.findViewById(R.id.ll_project_invoice_progress_payment_succeeded);
        llProjectInvoiceProgressDataSucceeded = v.findViewById(R.id.ll_project_invoice_progress_data_succeeded);
        llProjectInvoiceProgressStickerSucceeded = v.findViewById(R.id.ll_project_invoice_progress_sticker_succeeded);
        llProjectInvoiceProgressPresentFileSucceeded = v.findViewById(R.id.ll_project_invoice_progress_present_file_succeeded);
        llProjectInvoiceVat = v.findViewById(R.id.ll_project_invoice_vat);
        tvProjectInvoiceVat = v.findViewById(R.id.tv_project_invoice_vat);
        llProjectInvoiceMessages = v.findViewById(R.id.ll_project_invoice_messages);
        tvProjectInvoicePresentFileUploading = v.findViewById(R.id.tv_project_invoice_present_file_uploading);
        llProjectInvoiceSuccessButtonsContainer = v.findViewById(R.id.ll_project_invoice_success_buttons_container);
        btProjectInvoicePreview = v.findViewById(R.id.bt_project_invoice_preview);
        btProjectInvoiceExit = v.findViewById(R.id.bt_project_invoice_exit);

        //creating ui
        llProjectInvoice.setVisibility(View.VISIBLE);

        // Keeps the display awake while this view is shown, so the screen does not sleep during a
        // long upload.
        pbProjectInvoiceTotalProgressBar.setKeepScreenOn(true);

        //running other functions
        fetchSelectedStickerData();

        // A missing list_name is shown on the card as the literal "-1". A missing verified flag
        // defaults to true, which shows the verified mark.
        userName = pref.getString("list_name", "-1");
        verified = pref.getBoolean("verified", true);

        // The extension keeps its dot and comes from the last dot in the name: "clip.final.mp4"
        // gives ".mp4", and a name with no dot gives "".
        if (!Objects.equals(presentFileUriString, "-1")) {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            int dotIndex = presentFileName.lastIndexOf(".");
            presentFileExtension = dotIndex >= 0 ? presentFileName.substring(dotIndex) : ""; //with '.'
        } else presentFileExtension = "-1";

        Log.d(TAG, "userName :  " + userName);
        Log.d(TAG, "verified :  " + verified);

        //check verification
        if (verified)
            ivProjectInvoiceCardVerified.setVisibility(View.VISIBLE);
        else
            ivProjectInvoiceCardVerified.setVisibility(View.GONE);

        //check if present file is video or audio
        if (!Objects.equals(presentFileExtension, "-1")) {
            // The match is exact and case-sensitive, so ".MP4" or any other extension shows
            // neither the video icon nor the audio icon.
            if (Objects.equals(presentFileExtension, ".mp4"))
                ivProjectInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            else ivProjectInvoiceCardHasVideo.setVisibility(View.GONE);


            if (Objects.equals(presentFileExtension, ".mp3"))
                ivProjectInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            else ivProjectInvoiceCardHasAudio.setVisibility(View.GONE);
        } else {
            ivProjectInvoiceCardHasVideo.setVisibility(View.GONE);
            ivProjectInvoiceCardHasAudio.setVisibility(View.GONE);
        }


        //showing in the list 1 -> showing in card container
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        // A chosen image arrives as a content URI and is decoded at full size straight into the
        // card. Otherwise a fixed remote default is loaded at 150x150 and cached on disk, with the
        // 5%-size thumbnail request shown while it loads.
        if (!Objects.equals(bitmapPathString, "-1")) {
            Bitmap bitmap = null;
            InputStream input = null;

            try {
                input = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(input);
            MyFileUtils.closeStream(input);

            ivProjectInvoiceCardImage.setImageBitmap(bitmap);
        } else {
            Glide
                    .with(mContext)
                    .load("https://app-host.example/photos/FX/projects.png")
                    .thumbnail(thumbnailRequest.load("https://app-host.example/photos/FX/projects.png"))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivProjectInvoiceCardImage);
        }

        //showing in the list 2 -> showing in card container
        //content
        String clippedContent = introduction;
        // The length limit comes from preferences with -1 as its default and is applied by
        // MyConvertors.clipText before the text is shown.
        int clippedContentMaxLength = pref.getInt("clippedContentMaxLength", -1);
        clippedContent = MyConvertors.clipText(clippedContent, clippedContentMaxLength);
        tvProjectInvoiceCardContent.setText(clippedContent);

        tvProjectInvoiceCardName.setText(userName);

        //pricing
        totalPayment = 0;
        // The total row starts hidden, and each non-zero component makes it visible. Example: a
        // register cost of 50000, a file cost of 0 and a sticker price of 30000 show two rows and
        // a total of 80000, displayed as "8,000".
        llProjectInvoiceTotalPrice.setVisibility(View.GONE);

        //register price
        int one_project_register_cost = pref.getInt("one_project_register_cost", 0);
        if (registeringIsFree) {
            llProjectInvoiceRegisterPrice.setVisibility(View.GONE);
        } else {
            llProjectInvoiceTotalPrice.setVisibility(View.VISIBLE);

            llProjectInvoiceRegisterPrice.setVisibility(View.VISIBLE);
            // Integer division truncates the displayed value, e.g. 125005 is shown as 12,500.
            // totalPayment still adds the full stored amount.
            tvProjectInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(one_project_register_cost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment += one_project_register_cost;
        }

        // presentFileCost comes from the arguments, so a caller that attaches a file with no
        // charge passes 0 and the row stays hidden.
        if (presentFileCost == 0) {
            llProjectInvoicePresentFilePrice.setVisibility(View.GONE);
        } else {
            llProjectInvoiceTotalPrice.setVisibility(View.VISIBLE);

            llProjectInvoicePresentFilePrice.setVisibility(View.VISIBLE);
            tvProjectInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment += presentFileCost;
        }

        // stickerPrice was already parsed by fetchSelectedStickerData at this point, and it stays
        // 0 when no sticker was chosen.
        if (stickerPrice == 0) {
            llProjectInvoiceStickerPrice.setVisibility(View.GONE);
        } else {
            llProjectInvoiceTotalPrice.setVisibility(View.VISIBLE);

            llProjectInvoiceStickerPrice.setVisibility(View.VISIBLE);
            tvProjectInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice / 10) + "   " + res.getString(R.string.toman)));
            totalPayment += stickerPrice;
        }

        //vat
        if (systemIsVatable)
            systemVat = (int) (totalPayment * (vatPercent / 100.0));
        else
            systemVat = 0;

        // VAT is computed on the pre-VAT sum using double division, so an int percent is not
        // truncated to zero. Example: 80000 at 9 percent gives 7200; 12345 at 9 percent gives
        // 1111.05, which the int cast truncates to 1111.
        Log.d(TAG, "systemVat :  " + systemVat);

        // VAT is added to the total only after it has been computed, so it is never taxed on
        // itself.
        if (systemVat != 0) {
            tvProjectInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llProjectInvoiceVat.setVisibility(View.VISIBLE);
            totalPayment += systemVat;
        } else llProjectInvoiceVat.setVisibility(View.GONE);

        //total cost
        if (totalPayment == 0) {
            // With nothing to pay, the gateway step is skipped: the update-data button calls
            // requestProjectDataUpload directly, and track_id stays "-1".
            btProjectInvoicePayment.setVisibility(View.GONE);
            btProjectInvoiceUpdateData.setVisibility(View.VISIBLE);
        } else
            tvProjectInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));



        //listeners
        btProjectInvoiceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "btProjectInvoiceBack clicked");
                Log.d(TAG, "btProjectInvoiceBack clicked btProjectInvoiceUploadPresentFile is visible : " + (btProjectInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));

                //in final step, show warning
                if (btProjectInvoiceUploadPresentFile.getVisibility() == View.VISIBLE) {
                    // The progress-frame cancel handler makes this button visible again after a
                    // cancelled present-file upload, when the project data is already stored. In
                    // that state this handler goes to a warning that can report the cancel and
                    // hide the project, rather than closing the dialog silently.
                    showPresentFileCancelWarning();

                } else {
                    dismiss();
                }
            }
        });

        btProjectInvoicePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "btProjectInvoicePayment clicked");

                // Hiding the invoice and its buttons prevents a second payment tap while the
                // request runs. The PAYMENT failure branches make the buttons visible again.
                llProjectInvoice.setVisibility(View.GONE);
                llProjectInvoiceButtonsContainer.setVisibility(View.GONE);

                payment();
            }
        });

        btProjectInvoiceUpdateData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestProjectDataUpload();
            }
        });

        btProjectInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "btProjectInvoiceUploadPresentFile clicked");

                // requestPresentFileUpload declares URISyntaxException. Here it is only printed,
                // and the upload is not started.
                try {
                    requestPresentFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        });

        //retrofit and volley callbacks
        initRetrofitCallback();

        // The upload service and its progress listener exist only when a present file was
        // supplied. The file size is read once here for the progress text.
        if (!Objects.equals(presentFileUriString, "-1")) {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            try {
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), percentage -> {

                long file_size = presentFileSize;
                // The percentage arrives as a string. Multiplying before dividing keeps precision:
                // "40" for a 5,000,000-byte file gives 2,000,000 bytes loaded.
                long loaded = Long.parseLong(percentage) * file_size / 100;

                pbProjectInvoiceProgressBar.setProgress(Integer.parseInt(percentage));
                tvProjectInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(loaded, file_size));

            });
        }

        flProjectInvoiceProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "flProjectInvoiceProgressBar clicked uploadingFile : " + uploadingFile);
                //when uploading
                pbProjectInvoiceTotalProgressBar.setVisibility(View.GONE);
                // notifyFailure ignores failures whose message is "Canceled" or "Socket closed",
                // so the UI reset after a user cancel is done here instead.
                mRetrofitService.retrofitCancelUploadRequest();

                if (Objects.equals(uploadingFile, "main_file")) {
                    llProjectInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flProjectInvoiceProgressBar.setVisibility(View.GONE);
                    tvProjectInvoiceProgressPercentage.setVisibility(View.GONE);
                    btProjectInvoicePayment.setVisibility(View.GONE);
                    btProjectInvoiceUploadPresentFile.setVisibility(View.GONE);
                    tvProjectInvoicePresentFileUploading.setVisibility(View.GONE);
                }

                // After a present-file cancel, the upload button comes back so the file can be
                // sent again. The payment button stays hidden because the project data was already
                // registered.
                if (Objects.equals(uploadingFile, "present_file")) {
                    llProjectInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flProjectInvoiceProgressBar.setVisibility(View.GONE);
                    tvProjectInvoiceProgressPercentage.setVisibility(View.GONE);
                    btProjectInvoicePayment.setVisibility(View.GONE);
                    btProjectInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                    tvProjectInvoicePresentFileUploading.setVisibility(View.GONE);
                }

            }
        });

        btProjectInvoicePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the project view for the project_id returned by the data upload. "from"
                // tells the opened dialog which screen started it.
                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                projectShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProjectShowDF");
                Bundle bundle = new Bundle();
                bundle.putString("project_id", project_id + "");
                bundle.putString("user_id", pref.getLong("user_id", -1) + "");
                bundle.putString("from","ProjectInvoiceDF");
                projectShowDialogFragment.setArguments(bundle);

            }
        });

        btProjectInvoiceExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initVolleyCallback();
        // Receives mResultCallback, which initVolleyCallback assigned on the line above. Every
        // Volley request in this class is routed back through it by its key.
        mVolleyService = new VolleyService(mResultCallback, getContext());


        return v;
    }


    //regular methods
    public void fetchSelectedStickerData() {
        // Expects at least nine '|'-separated fields: 0 id, 1 code, 2 category, 3 price, 4 text, 7
        // right image, 8 left image. Fields 5 and 6 are not read. For example
        // "12|A1|C3|30000|Hi|x|y|r.png|l.png" gives a price of 30000. A non-numeric price throws
        // NumberFormatException. Without a sticker, the sticker card is hidden instead.
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if (!Objects.equals(stickerDataString, "-1")) {

            //fields of stickerDataString are separated by '|'
            String[] stickerDataStringMainArray = stickerDataString.split("\\|");
            stickerId = stickerDataStringMainArray[0];
            stickerCode = stickerDataStringMainArray[1];
            stickerCategoryCode = stickerDataStringMainArray[2];
            stickerPrice = Integer.parseInt(stickerDataStringMainArray[3]);
            stickerText = stickerDataStringMainArray[4];
            stickerImageRight = stickerDataStringMainArray[7];
            stickerImageLeft = stickerDataStringMainArray[8];


            Log.d(TAG, "stickerId : " + stickerId);
            Log.d(TAG, "stickerCode : " + stickerCode);
            Log.d(TAG, "stickerCategoryCode : " + stickerCategoryCode);
            Log.d(TAG, "stickerPrice : " + stickerPrice);
            Log.d(TAG, "stickerText : " + stickerText);
            Log.d(TAG, "stickerTextColor : " + stickerTextColor);
            Log.d(TAG, "stickerImageRight : " + stickerImageRight);
            Log.d(TAG, "stickerImageLeft : " + stickerImageLeft);

            // Needs the card views already bound, which is why onCreateView finds them before
            // calling this method.
            copySelectedStickerToPresentSticker();

        } else cvProjectInvoiceCardStickerContainer.setVisibility(View.GONE);
    }

    /**
     * Renders the parsed sticker on the card. Each image is loaded from the sticker path plus its
     * file name unless it is "-1", with a 5%-size thumbnail shown while it loads. The text is
     * shown unless it is "-1", and the colors are applied to the text and the container. The text
     * size is 10 when both images are absent and 8 otherwise, leaving room beside the images.
     */
    public void copySelectedStickerToPresentSticker() {

        //images
        //rightImage
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        if (!Objects.equals(stickerImageRight, "-1")) {

            String rightImageUrl = "https://app-host.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);

            ivProjectInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivProjectInvoiceCardStickerImageRight);
        } else {
            ivProjectInvoiceCardStickerImageRight.setVisibility(View.GONE);
        }

        //leftImage
        if (!Objects.equals(stickerImageLeft, "-1")) {
            ivProjectInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);

            String leftImageUrl = "https://app-host.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);

            Glide
                    .with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivProjectInvoiceCardStickerImageLeft);

        } else {
            ivProjectInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }


        //text and color
        if (!Objects.equals(stickerText, "-1")) {
            tvProjectInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvProjectInvoiceCardStickerText.setText(stickerText);
        } else {
            tvProjectInvoiceCardStickerText.setVisibility(View.GONE);
        }
        // The color is applied even when the text is hidden. A sticker text color missing from the
        // arguments arrives as 0 from Bundle.getInt.
        tvProjectInvoiceCardStickerText.setTextColor(stickerTextColor);

        //container
        llProjectInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        //text size
        if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1"))
            tvProjectInvoiceCardStickerText.setTextSize(10);
        else tvProjectInvoiceCardStickerText.setTextSize(8);


    }

    /**
     * Starts a payment for totalPayment. The encoded price must split on '-' into at least three
     * parts, otherwise indexing separated[2] throws. subject_id is "-1" because the project does
     * not exist yet. bv carries the VAT share. The reply is handled under the "PAYMENT" key in
     * initVolleyCallback.
     */
    private void payment() {
        //encoding price
        String encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        String[] separated = encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + separated[0]);
        Log.d("encodePrice", "target pin2 : " + separated[1]);
        Log.d("encodePrice", "target pin3 : " + separated[2]);

        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", pref.getLong("user_id", -1) + "");
        params.put("beneficiary_user_id", "0");
        params.put("subject", "projects");
        params.put("subject_id", "-1");
        params.put("subject_operation", "register");
        params.put("amount", (int) Math.ceil(totalPayment) + "");
        params.put("pin1", separated[0]);
        params.put("pin2", separated[1]);
        params.put("pin3", separated[2]);
        params.put("bv", (int) Math.ceil(systemVat) + "");
        params.put("uv", "0");
        params.put("creditor_amount", "0");
        params.put("creditor_user_id", "-1");

        MyErrorController myErrorController = new MyErrorController(mContext);
        // The waiting indicator shown here is hidden at the start of the PAYMENT branch in the
        // Volley success callback.
        myErrorController.showWaitingProgressbar();

        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/accounting/payment", null, params, "PAYMENT");
    }

    /**
     * Sends the project fields and the optional image as one multipart request. It is reached
     * after a successful gateway result or from the zero-total button. The colors go as unpadded
     * hex: 0xFF112233 becomes "ff112233", 0 becomes "0" and -1 becomes "ffffffff". track_id ties
     * the upload to the payment and is "-1" on the free path. The reply is handled under
     * "UPLOAD_PROJECT_DATA".
     */
    private void requestProjectDataUpload() {
        Log.i(TAG, "requestProjectDataUpload");
        Log.d(TAG, "requestProjectDataUpload is_free  : " + registeringIsFree);

        // The total progress bar stays visible until showSuccess or the progress-frame cancel
        // handler hides it.
        if (pbProjectInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbProjectInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG, "requestProjectDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestProjectDataUpload stickerBackColorString : " + stickerBackColorHex);

        // The image is decoded again from its URI instead of reusing the card's bitmap. It stays
        // null when bitmapPathString is "-1", so the request then carries no image.
        Bitmap bitmap = null;
        InputStream input = null;
        if (!Objects.equals(bitmapPathString, "-1")) {
            try {
                input = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(input);
            MyFileUtils.closeStream(input);
        }


        Map<String, String> params = new HashMap<>();
        params.put("is_free", String.valueOf(registeringIsFree));
        params.put("freelance_id", freelanceId);
        params.put("project_id", "-1");
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("introduction", introduction);
        params.put("budget", budget);
        params.put("description", description);
        params.put("sticker_text", stickerText);
        params.put("sticker_image_right", stickerImageRight);
        params.put("sticker_image_left", stickerImageLeft);
        params.put("sticker_text_color", stickerTextColorHex);
        params.put("sticker_back_color", stickerBackColorHex);
        if (track_id != null)
            params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/projects/update", bitmap, params, "UPLOAD_PROJECT_DATA");
    }

    /**
     * Requires project_id from the data-upload reply, because the file is attached to that
     * project. uploadingFile tells the progress-frame cancel handler which UI state to restore.
     * The result comes back through the Retrofit callback under "UPLOAD_PRESENT_FILE".
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestPresentFileUpload");

        llProjectInvoiceButtonsContainer.setVisibility(View.VISIBLE);

        if (pbProjectInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbProjectInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        uploadingFile = "present_file";

        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "project_id : " + project_id);



        Map<String, String> params = new HashMap<>();
        params.put("project_id", project_id + "");
        params.put("file_name", presentFileName);

        tvProjectInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llProjectInvoiceButtonsContainer.setVisibility(View.GONE);

        // The progress frame doubles as the cancel control, and its click listener stops this
        // upload.
        flProjectInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvProjectInvoiceProgressPercentage.setVisibility(View.VISIBLE);

        mRetrofitService.retrofitUploadFile( mContext, "https://app-host.example/api/projects/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");
    }

    /**
     * Asks whether to abandon the pending present file. The second callable reports a "cancel"
     * failure, hides the already-registered project and closes the dialog, in that order. The
     * first callable does nothing, so the dialog stays open for another upload attempt.
     */
    private void showPresentFileCancelWarning() {

        Drawable drawable = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_present_file_cancel_warning_header);
        String message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String first_button_text = res.getString(R.string.continue_anyway);
        String second_button_text = res.getString(R.string.previous);

        MyCustomBottomSheet.showYesNoWithHeader(mContext, drawable, null, header, message, first_button_text, second_button_text, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                sendFailedToServer("uploading_present_file", "cancel");
                hideCurrentProject();
                dismiss();
                return null;
            }
        });
    }

    /**
     * Hides the project identified by project_id and track_id on the server. The reply is only
     * logged under "HIDE_PROJECT".
     */
    public void hideCurrentProject() {
        Map<String, String> params = new HashMap<>();
        params.put("project_id", project_id + "");
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/projects/hide_project_by_id", null, params, "HIDE_PROJECT");
    }

    /**
     * Sends at most one failure report per dialog instance: later calls return without doing
     * anything once failure_sent_to_server is true. "cancel" and "technical" map to the keys whose
     * replies reset track_id and hide the progress bar shown here.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.d(TAG, "sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");

        if (!failure_sent_to_server) {

            failure_sent_to_server = true;

            String returnKey = null;

            if (Objects.equals(reason, "cancel"))
                returnKey = "REQUEST_FAILED_CANCEL";
            else if (Objects.equals(reason, "technical"))
                returnKey = "REQUEST_FAILED_TECHNICAL";


            Map<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("user_id", pref.getLong("user_id", -1) + "");
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);


            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showProgressbar();

            mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/accounting/operation_failed", null, params, returnKey);

            Log.d(TAG, "sendFailedToServer returnKey : " + returnKey);
        }
    }

    /**
     * Sets operation_succeeded before reporting success, so that from here on any Volley error,
     * including one from the success report itself, no longer dismisses the dialog or files a
     * failure. The edit deadline falls back to a string resource when the preference is absent.
     */
    private void showSuccess() {
        operation_succeeded = true;

        sendOperationSuccessToServer();

        pbProjectInvoiceTotalProgressBar.setVisibility(View.GONE);

        //show success response
        String allowed_edit_deadline = pref.getString("project_edit_deadline", res.getString(R.string.some_hours));


        String header = res.getString(R.string.page_creating_succeeded_header);
        String message = res.getString(R.string.page_creating_succeeded_message_part_1) + "  " + MyConvertors.enToFa(allowed_edit_deadline) + "  " + res.getString(R.string.page_creating_succeeded_message_part_2);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok),new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }

    /**
     * Marks the project as completed on the server using user_id, project_id and track_id. The
     * reply is only logged under "OPERATION_SUCCEEDED".
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG, "sendOperationSuccessToServer");
        Log.d(TAG, "sendOperationSuccessToServer project_id : " + project_id);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("project_id", project_id + "");
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/projects/set_operation_success", null, params, "OPERATION_SUCCEEDED");
    }

    //retrofit methods
    void initRetrofitCallback() {
        // Handles only the "UPLOAD_PRESENT_FILE" key. A 2xx response marks the file step done,
        // swaps in the success buttons, calls showSuccess and returns "close". Any other response
        // closes the dialog and reports a technical failure.
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {

            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String key) {
                switch (key) {
                    case "UPLOAD_PRESENT_FILE":
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");

                        if (response.isSuccessful()) {
                            Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");

                            llProjectInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flProjectInvoiceProgressBar.setVisibility(View.GONE);
                            tvProjectInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvProjectInvoicePresentFileUploading.setVisibility(View.GONE);
                            llProjectInvoiceButtonsContainer.setVisibility(View.GONE);
                            llProjectInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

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
                // Failures with the messages "Canceled" or "Socket closed" are treated as user
                // cancels, which the progress-frame handler has already handled. Every other
                // failure closes the dialog and reports a technical failure. A "timeout" also
                // shows an upload-failure sheet after that, using mContext, which is still held.
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());

                //a canceled upload is not reported as a failure
                if (Objects.equals(t.getMessage(), "Canceled") || Objects.equals(t.getMessage(), "Socket closed")) {

                } else {
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure", "technical");
                }

                if (Objects.equals(t.getMessage(), "timeout")) {
                    String header = res.getString(R.string.upload_failure);
                    String message = res.getString(R.string.check_internet_speed);

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok),new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        };
    }


    //volley methods
    void initVolleyCallback() {
        // Routes Volley replies by key: PAYMENT, UPLOAD_PROJECT_DATA, the two REQUEST_FAILED_*
        // report replies, and two keys whose replies are only logged. notifyError covers transport
        // failures for all of them.
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String key) {
                Log.i("PAYMENT", "notifySuccess : " + response);

                switch (key) {
                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideWaitingProgressbar();

                        // A reply containing either error marker, or an empty reply, means no
                        // gateway session was created. The buttons are restored, an error sheet is
                        // shown, and the dialog closes with "close" sent back.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")) {

                            llProjectInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                            String header = mContext.getResources().getString(R.string.technical_failed_header);
                            String message = mContext.getResources().getString(R.string.technical_failed_message);

                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                            if (returning != null) returning.return_value("close");

                            dismiss();

                        } else {
                            //now track is existed
                            track_id = response.substring(response.lastIndexOf("/") + 1);

                            //custom tab handler to know transaction result
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, (String transaction_result) -> {
                                Log.i(TAG, "notifySuccess transaction result : " + transaction_result);

                                // Only the exact string "success" continues to the data upload,
                                // which sends the track_id taken above from the text after the
                                // reply's last '/'. For example ".../pay/AB12" gives "AB12", and a
                                // reply with no '/' is used whole. Any other result restores the
                                // buttons so payment can be retried.
                                if (Objects.equals(transaction_result,"success")) {
                                    //starting upload files
                                    requestProjectDataUpload();
                                } else {
                                    llProjectInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                                    String header = mContext.getResources().getString(R.string.warning);
                                    String message = mContext.getResources().getString(R.string.action_failed);

                                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                                }

                            });

                            //opening custom tab
                            myCustomTab.openGatewayCustomTab();

                        }


                        break;

                    // Any reply other than "error" must be a decimal project id, because
                    // Long.parseLong throws NumberFormatException on anything else.
                    case "UPLOAD_PROJECT_DATA":
                        if (!response.equals("error")) {

                            Log.i("UPLOAD_PROJECT", "uploading project data completed");

                            project_id = Long.parseLong(response);
                            Log.i(TAG, "retrofitUploadFile onResponse project_id : " + project_id);

                            try {
                                llProjectInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);

                                // The sticker step marker is shown only when a sticker was chosen,
                                // since the sticker fields travel inside the same data request.
                                if (!Objects.equals(stickerDataString, "-1")) {
                                    llProjectInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);
                                }

                                // With a present file, the flow continues to the Retrofit upload
                                // and success is declared in its callback. Without one, the flow
                                // ends here.
                                if (!Objects.equals(presentFileUriString, "-1")) {
                                    requestPresentFileUpload();
                                } else {
                                    llProjectInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llProjectInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                                    showSuccess();

                                    if (returning != null) returning.return_value("close");

                                }

                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A server-side "error" goes to the one-time failure report. The
                            // dialog is closed when the REQUEST_FAILED_TECHNICAL reply arrives.
                            sendFailedToServer("uploading_project_data", "technical");
                        }
                        break;

                    // The reply to a technical failure report. It clears track_id, hides the
                    // report progress bar, closes the dialog, returns "close", and tells the user
                    // that the registration failed and the charge will be returned.
                    case "REQUEST_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);

                        track_id = "-1";

                        MyErrorController myErrorController2 = new MyErrorController(mContext);
                        myErrorController2.hideProgressbar();

                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String header2 = res.getString(R.string.technical_registering_inform_header);
                        String message2 = res.getString(R.string.technical_registering_inform_message) + "\n" + res.getString(R.string.technical_charge_return_inform);

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header2, message2, res.getString(R.string.ok),new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                        break;


                    // The reply to a cancel report. There is no dismiss() here because the cancel
                    // warning handler has already closed the dialog; only the progress bar is
                    // hidden and an acknowledgement is shown.
                    case "REQUEST_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);

                        track_id = "-1";

                        MyErrorController myErrorController3 = new MyErrorController(mContext);
                        myErrorController3.hideProgressbar();

                        String cancel_inform = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext,cancel_inform,res.getString(R.string.ok),new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

                        break;

                    case "HIDE_PROJECT":
                        Log.i("HIDE_PROJECT","response" + response);
                        break;

                    case "OPERATION_SUCCEEDED":
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);

                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String key) {
                Log.i(TAG, "notifyError Message : " + error.getMessage());
                Log.i(TAG, "notifyError class : " + error.getClass().getSimpleName());

                Log.i(TAG, "notifyError track_id : " + track_id);
                Log.i(TAG, "notifyError totalPayment : " + totalPayment);
                Log.i(TAG, "notifyError operation_succeeded : " + operation_succeeded);


                // After showSuccess, errors are only logged. Before it, Volley's ClientError
                // extends ServerError, so ClientError must be tested first to keep "volley_client"
                // as its source. Other error types, such as timeouts or parse errors, show a
                // message without sending a report. The dialog closes in every pre-success case.
                if (!operation_succeeded) {

                    Log.i(TAG, "notifyError operation_succeeded == false and error class is server error : " + error.getClass().getSimpleName().equals("ServerError"));

                    if (error instanceof NetworkError) {
                        sendFailedToServer("volley_network", "technical");
                        Log.i(TAG, "notifyError: NetworkError");

                    } else if (error instanceof ClientError) {
                        sendFailedToServer("volley_client", "technical");
                        Log.i(TAG, "notifyError: ClientError");

                    } else if (error instanceof ServerError) {
                        sendFailedToServer("volley_server", "technical");
                        Log.i(TAG, "notifyError: ServerError");

                    } else {
                        String header = res.getString(R.string.technical_registering_inform_header);
                        String message = res.getString(R.string.technical_registering_inform_message);

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok),new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    }

                    dismiss();
                }
            }

            // No image requests are sent through this callback, so image responses are left
            // unhandled.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    //other methods
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets the window's enter and exit animations. It runs after super so the dialog and its
        // window already exist.
        super.onActivityCreated(savedInstanceState);

        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
