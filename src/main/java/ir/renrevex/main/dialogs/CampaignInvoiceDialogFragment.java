/*
 * Walks a user through paying for and registering a campaign, then optionally uploading one
 * attached media file, all inside a full-screen dialog. onCreate copies the caller's arguments
 * into fields, and onCreateView builds a preview card and an itemised invoice from them. A
 * non-zero total goes through payment(), which opens a gateway tab; a zero total goes straight to
 * requestCampaignDataUpload(). The campaign id returned by that upload is then used by
 * requestPresentFileUpload() through Retrofit. Every Volley reply is routed by its string tag in
 * initVolleyCallback, and failures after payment are reported through sendFailedToServer using the
 * shared track_id.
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
 * Many String fields use "-1" to mean "not provided", and each branch compares against that text
 * with Objects.equals. A real null passes those checks as if a value were present.
 */
public class CampaignInvoiceDialogFragment extends DialogFragment
{
    /**
     * Used as the log tag and also sent as the "tag" parameter of the failure report, so renaming
     * it changes what the server receives.
     */
    private final String TAG = "CampaignInvoiceDF";

    Context mContext;
    Resources res;
    SharedPreferences pref;
    /**
     * Both callbacks stay null until initRetrofitCallback and initVolleyCallback run, and each
     * service keeps the reference it was given when built. The services must therefore be
     * constructed after these are assigned.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Receives "close" after a successful registration and after several failure paths. It is null
     * when the no-argument constructor was used, and every call site checks for that.
     */
    Returning returning;

    ImageView ivCampaignInvoiceCardImage, ivCampaignInvoiceCardVerified, ivCampaignInvoiceCardHasVideo, ivCampaignInvoiceCardHasAudio, ivCampaignInvoiceCardStickerImageRight, ivCampaignInvoiceCardStickerImageLeft;
    TextView tvCampaignInvoiceCardSubject, tvCampaignInvoiceCardName, tvCampaignInvoiceCardContent, tvCampaignInvoiceCardStickerText;
    CardView cvCampaignInvoiceCardStickerContainer;

    LinearLayoutCompat llCampaignInvoice, llCampaignInvoiceEvaluatingPrice, llCampaignInvoicePresentFilePrice, llCampaignInvoiceStickerPrice, llCampaignInvoiceTotalPrice, llCampaignInvoiceButtonsContainer, llCampaignInvoiceMessages, llCampaignInvoiceCardStickerContainer;
    TextView tvCampaignInvoiceProgressPercentage, tvCampaignInvoiceEvaluatingPrice, tvCampaignInvoicePresentFilePrice, tvCampaignInvoicePresentFileUploading, tvCampaignInvoiceStickerPrice, tvCampaignInvoiceTotalPrice, tvCampaignInvoiceVat;
    ProgressBar pbCampaignInvoiceTotalProgressBar, pbCampaignInvoiceProgressBar;
    FrameLayout flCampaignInvoiceProgressBar;
    Button btCampaignInvoicePayment, btCampaignInvoiceUpdateData, btCampaignInvoiceUploadPresentFile, btCampaignInvoiceBack;

    /**
     * Holds 0 until the UPLOAD_CAMPAIGN_DATA reply is parsed into it. The present-file upload,
     * hideCurrentCampaign and the success report all send whatever value it holds at that moment.
     */
    long campaign_id;
    /**
     * Chooses which buttons the cancel handler on the progress frame restores. The only assignment
     * in this class is "present_file", in requestPresentFileUpload.
     */
    String uploadingFile;

    boolean verified;
    String user_level;
    /**
     * Read from the arguments and only logged here. Whether payment is needed is decided by
     * totalPayment, not by this flag.
     */
    boolean registeringIsFree = false;
    String userName, presentFileName, presentFileExtension;
    String campaignType, campaignTypeCode;
    /**
     * These values are forwarded unchanged to the data upload. systemVat is the exception: it is
     * computed locally in onCreateView and also sent with the payment as "bv".
     */
    int bonus_min, bonus_max, bonusFee, bonusFeeVat, userContributionPayment, userContributionVat, userContributionFee, userContributionFeeVat, hitsWarranty, systemVat, vatPercent;
    /**
     * systemIsVatable comes from shared preferences. downloadIsFree comes from the arguments and
     * is sent to the server as "1" or "0".
     */
    boolean systemIsVatable, downloadIsFree = false;

    String assetTypeCode, introduction, description, bitmapPathString, presentFileUriString;
    long targetSaleAmount = 0;
    /**
     * totalPayment is rebuilt from zero in onCreateView as the sum of the shown invoice lines plus
     * VAT. That sum is both the amount charged and the amount shown.
     */
    int presentFileCost, totalPayment;
    /**
     * The sticker fields keep their "-1" defaults unless fetchSelectedStickerData parses a sticker
     * string. Those defaults are what requestCampaignDataUpload sends when no sticker was chosen.
     */
    String stickerDataString, stickerId = "-1", stickerCode, stickerCategoryCode, stickerText = "-1", stickerImageRight = "-1", stickerImageLeft = "-1", stickerTextColorHex, stickerBackColorHex;
    /**
     * Packed ARGB colours, overwritten from the arguments in onCreate. Bundle.getInt returns 0 for
     * a missing key, and 0 is fully transparent.
     */
    int stickerTextColor = -1;
    int stickerBackColor = -1;
    int stickerPrice = 0;
    Uri presentFileUri = null;
    /**
     * Groups thousands with commas, so 1234567 becomes "1,234,567" before MyConvertors.enToFa
     * converts the digits.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    LinearLayoutCompat llCampaignInvoiceProgressPaymentSucceeded, llCampaignInvoiceProgressDataSucceeded, llCampaignInvoiceProgressStickerSucceeded, llCampaignInvoiceProgressPresentFileSucceeded, llCampaignInvoiceVat;
    LinearLayoutCompat llCampaignInvoiceSuccessButtonsContainer;
    Button btCampaignInvoicePreview, btCampaignInvoiceExit;

    RetrofitService mRetrofitService;
    /**
     * Stays "-1" until a PAYMENT reply supplies the transaction id. It is reset to "-1" after a
     * failure report is acknowledged, and sendFailedToServer refuses to report while it is "-1".
     */
    String track_id = "-1";
    /**
     * File size in bytes, used only to turn upload percentages into byte counts for the progress
     * line.
     */
    long presentFileSize;
    /**
     * operation_succeeded makes notifyError show a notice instead of reporting a failure.
     * failure_sent_to_server limits failure reporting to one request per dialog instance.
     */
    boolean operation_succeeded = false, failure_sent_to_server = false;


    /**
     * Leaves returning null; the dialog still works but sends no "close" result to a caller.
     */
    public CampaignInvoiceDialogFragment() {
    }

    public CampaignInvoiceDialogFragment(Returning returning)
    {
        this.returning = returning;
    }

    /**
     * Supplies the full-screen dialog style used for every dialog this fragment creates.
     */
    @Override
    public int getTheme()
    {
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    /**
     * Copies every invoice input out of the arguments, which must be set before the fragment is
     * created. A missing key yields null, 0 or false rather than an error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user_level = getArguments().getString("user_level");
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        campaignType = getArguments().getString("campaign_type");
        bonus_min = getArguments().getInt("bonus_min");
        bonus_max = getArguments().getInt("bonus_max");
        bonusFee = getArguments().getInt("bonus_fee");
        bonusFeeVat = getArguments().getInt("bonus_fee_vat");
        userContributionPayment = getArguments().getInt("user_contribution_payment");
        userContributionVat = getArguments().getInt("user_contribution_vat");
        userContributionFee = getArguments().getInt("user_contribution_fee");
        userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat");
        hitsWarranty = getArguments().getInt("hits_warranty");
        downloadIsFree = getArguments().getBoolean("download_is_free");
        assetTypeCode = getArguments().getString("asset_type_code");
        targetSaleAmount = getArguments().getLong("target_sale_amount");
        introduction = getArguments().getString("introduction");
        description = getArguments().getString("description");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");

        // Maps the type name to the code sent as "campaign_type_code". Any other name, or a
        // missing one, leaves the code null. A null campaignType makes the switch itself throw a
        // NullPointerException.
        switch (campaignType)
        {
            case "no_bonus_campaign":
                campaignTypeCode = "1";
                break;
            case "bonus_campaign":
                campaignTypeCode = "2";
                break;

            default:
                break;
        }

        Log.d(TAG, "onCreate :  user_level : " + user_level);
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  campaignType : " + campaignType);
        Log.d(TAG, "onCreate :  campaignTypeCode : " + campaignTypeCode);
        Log.d(TAG, "onCreate :  bonus_min : " + bonus_min);
        Log.d(TAG, "onCreate :  bonus_max : " + bonus_max);
        Log.d(TAG, "onCreate :  bonusFee : " + bonusFee);
        Log.d(TAG, "onCreate :  userContributionPayment : " + userContributionPayment);
        Log.d(TAG, "onCreate :  userContributionVat : " + userContributionVat);
        Log.d(TAG, "onCreate :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  targetSaleAmount : " + targetSaleAmount);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);
        Log.d(TAG, "onCreate :  downloadIsFree : " + downloadIsFree);
    }

    /**
     * Binds the views, then fills the preview card and the invoice, wires the button handlers, and
     * finally builds the Retrofit and Volley services. Several steps depend on that order, as
     * noted below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_campaign_invoice, container, false);
        mContext = getContext();
        res = getResources();
        // Reads VAT settings and, further down, the user's display name, verified flag, user id
        // and clip length from this preferences file.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        vatPercent = pref.getInt("vat_percent", 0);

        // The dialog cannot be dismissed with the back key or an outside touch, so it only closes
        // through its own buttons and callbacks.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ivCampaignInvoiceCardImage = view.findViewById(R.id.iv_campaign_invoice_card_image);
        ivCampaignInvoiceCardVerified = view.findViewById(R.id.iv_campaign_invoice_card_verified);
        ivCampaignInvoiceCardHasVideo = view.findViewById(R.id.iv_campaign_invoice_card_has_video);
        ivCampaignInvoiceCardHasAudio = view.findViewById(R.id.iv_campaign_invoice_card_has_audio);
        llCampaignInvoiceCardStickerContainer = view.findViewById(R.id.ll_campaign_invoice_card_sticker_container);
        tvCampaignInvoiceCardSubject = view.findViewById(R.id.tv_campaign_invoice_card_subject);
        tvCampaignInvoiceCardName = view.findViewById(R.id.tv_campaign_invoice_card_name);
        tvCampaignInvoiceCardContent = view.findViewById(R.id.tv_campaign_invoice_card_content);
        cvCampaignInvoiceCardStickerContainer = view.findViewById(R.id.cv_campaign_invoice_card_sticker_container);
        ivCampaignInvoiceCardStickerImageRight = view.findViewById(R.id.iv_campaign_invoice_card_sticker_image_right);
        ivCampaignInvoiceCardStickerImageLeft = view.findViewById(R.id.iv_campaign_invoice_card_sticker_image_left);
        tvCampaignInvoiceCardStickerText = view.findViewById(R.id.tv_campaign_invoice_card_sticker_text);

        llCampaignInvoice = view.findViewById(R.id.ll_campaign_invoice);
        llCampaignInvoiceEvaluatingPrice = view.findViewById(R.id.ll_campaign_invoice_evaluating_price);
        llCampaignInvoicePresentFilePrice = view.findViewById(R.id.ll_campaign_invoice_present_file_price);
        llCampaignInvoiceStickerPrice = view.findViewById(R.id.ll_campaign_invoice_sticker_price);
        llCampaignInvoiceTotalPrice = view.findViewById(R.id.ll_campaign_invoice_total_price);
        tvCampaignInvoiceEvaluatingPrice = view.findViewById(R.id.tv_campaign_invoice_evaluating_price);
        tvCampaignInvoicePresentFilePrice = view.findViewById(R.id.tv_campaign_invoice_present_file_price);
        tvCampaignInvoiceStickerPrice = view.findViewById(R.id.tv_campaign_invoice_sticker_price);
        tvCampaignInvoiceTotalPrice = view.findViewById(R.id.tv_campaign_invoice_total_price);
        tvCampaignInvoiceProgressPercentage = view.findViewById(R.id.tv_campaign_invoice_progress_percentage);
        flCampaignInvoiceProgressBar = view.findViewById(R.id.fl_campaign_invoice_progressbar);
        pbCampaignInvoiceProgressBar = view.findViewById(R.id.pb_campaign_invoice_progressbar);

        pbCampaignInvoiceTotalProgressBar = view.findViewById(R.id.pb_campaign_invoice_total_progressbar);
        llCampaignInvoiceButtonsContainer = view.findViewById(R.id.ll_campaign_invoice_buttons_container);
        btCampaignInvoicePayment = view.findViewById(R.id.bt_campaign_invoice_payment);
        btCampaignInvoiceUpdateData = view.findViewById(R.id.bt_campaign_invoice_update_data);
        btCampaignInvoiceUploadPresentFile = view.findViewById(R.id.bt_campaign_invoice_upload_present_file);
        btCampaignInvoiceBack = view.findViewById(R.id.bt_campaign_invoice_back);
        llCampaignInvoiceProgressPaymentSucceeded = view.findViewById(R.id.ll_campaign_invoice_progress_payment_succeeded);
        llCampaignInvoiceProgressDataSucceeded = view.findViewById(R.id.ll_campaign_invoice_progress_data_succeeded);
        llCampaignInvoiceProgressStickerSucceeded = view.findViewById(R.id.ll_campaign_invoice_progress_sticker_succeeded);
        llCampaignInvoiceProgressPresentFileSucceeded = view.findViewById(R.id.ll_campaign_invoice_progress_present_file_succeeded);
        llCampaignInvoiceVat = view.findViewById(R.id.ll_campaign_invoice_vat);
        tvCampaignInvoiceVat = view.findViewById(R.id.tv_campaign_invoice_vat);
        llCampaignInvoiceMessages = view.findViewById(R.id.ll_campaign_invoice_messages);
        tvCampaignInvoicePresentFileUploading = view.findViewById(R.id.tv_campaign_invoice_present_file_uploading);

        llCampaignInvoiceSuccessButtonsContainer = view.findViewById(R.id.ll_campaign_invoice_success_buttons_container);
        btCampaignInvoicePreview = view.findViewById(R.id.bt_campaign_invoice_preview);
        btCampaignInvoiceExit = view.findViewById(R.id.bt_campaign_invoice_exit);

        llCampaignInvoice.setVisibility(View.VISIBLE);
        // Keeps the screen awake while this progress bar is on screen, so a long payment or upload
        // is not interrupted by the display timing out.
        pbCampaignInvoiceTotalProgressBar.setKeepScreenOn(true);

        // Must run after the sticker views are bound, because it writes to them. It must also run
        // before the invoice section below, because that section reads the stickerPrice it parses.
        fetchSelectedStickerData();

        // Missing preferences fall back to the name "-1" and to a verified badge being shown.
        userName = pref.getString("list_name", "-1");
        verified = pref.getBoolean("verified", true);

        if (!Objects.equals(presentFileUriString, "-1"))
        {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            // The extension keeps its leading dot and is compared case-sensitively, so only ".mp4"
            // and ".mp3" show the media icons. A name with no dot shows neither icon.
            int dotIndex = presentFileName.lastIndexOf(".");
            presentFileExtension = dotIndex >= 0 ? presentFileName.substring(dotIndex) : "";
        }
        else
            presentFileExtension = "-1";

        Log.d(TAG, "userName :  " + userName);
        Log.d(TAG, "verified :  " + verified);

        if (verified)
            ivCampaignInvoiceCardVerified.setVisibility(View.VISIBLE);
        else
            ivCampaignInvoiceCardVerified.setVisibility(View.GONE);

        // Only a chosen present file can show a media icon, and at most one of the two icons can
        // match.
        if (!Objects.equals(presentFileExtension, "-1"))
        {
            if (Objects.equals(presentFileExtension, ".mp4"))
                ivCampaignInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            else
                ivCampaignInvoiceCardHasVideo.setVisibility(View.GONE);

            if (Objects.equals(presentFileExtension, ".mp3"))
                ivCampaignInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            else
                ivCampaignInvoiceCardHasAudio.setVisibility(View.GONE);
        }
        else
        {
            ivCampaignInvoiceCardHasVideo.setVisibility(View.GONE);
            ivCampaignInvoiceCardHasAudio.setVisibility(View.GONE);
        }

        // Low-resolution request at 5% size, used as a placeholder thumbnail while each full image
        // loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        // A locally chosen image is decoded directly from the content resolver. A missing file is
        // only logged, and the decode then runs on a null stream.
        if (!Objects.equals(bitmapPathString, "-1"))
        {
            InputStream imageStream = null;

            try
            {
                imageStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
            MyFileUtils.closeStream(imageStream);
            ivCampaignInvoiceCardImage.setImageBitmap(selectedImage);

        }
        else
        {
            // With no chosen image, a fixed remote placeholder is loaded into a 150 by 150
            // centre-cropped target and cached on disk.
            String userCampaignImageAddress = "https://server.example/photos/FX/campaigns.png";

            Glide.with(mContext)
                    .load(userCampaignImageAddress)
                    .thumbnail(requestBuilder.load(userCampaignImageAddress))
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignInvoiceCardImage);

        }

        // A missing preference passes -1 as the maximum length; how that is treated is up to
        // MyConvertors.clipText.
        int clippedContentMaxLength = pref.getInt("clippedContentMaxLength", -1);
        String clippedContent = MyConvertors.clipText(introduction, clippedContentMaxLength);
        tvCampaignInvoiceCardContent.setText(clippedContent);

        tvCampaignInvoiceCardName.setText(userName);

        Log.d(TAG, "registeringIsFree :  " + registeringIsFree);

        // Each invoice line below adds to totalPayment and makes the total row visible. If no line
        // applies, the total row stays hidden.
        totalPayment = 0;
        llCampaignInvoiceTotalPrice.setVisibility(View.GONE);

        // Only user level "0" is charged the evaluation cost. Every other level, including a null
        // level, hides that line.
        int one_campaign_evaluating_cost = pref.getInt("one_campaign_evaluating_cost", 0);
        if (!Objects.equals(user_level, "0"))
            llCampaignInvoiceEvaluatingPrice.setVisibility(View.GONE);
        else
        {
            llCampaignInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llCampaignInvoiceEvaluatingPrice.setVisibility(View.VISIBLE);
            // Displayed amounts are the stored amount divided by 10 with integer division, so
            // 125000 shows as 12,500 and 125009 also shows as 12,500. totalPayment keeps the
            // undivided value.
            tvCampaignInvoiceEvaluatingPrice.setText(MyConvertors.enToFa(decimalFormat.format(one_campaign_evaluating_cost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + one_campaign_evaluating_cost;
        }

        Log.d(TAG, "presentFileCost :  " + presentFileCost);

        if (presentFileCost == 0)
            llCampaignInvoicePresentFilePrice.setVisibility(View.GONE);
        else
        {
            llCampaignInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llCampaignInvoicePresentFilePrice.setVisibility(View.VISIBLE);
            tvCampaignInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + presentFileCost;
        }

        Log.d(TAG, "stickerPrice :  " + stickerPrice);

        // stickerPrice is still 0 here unless fetchSelectedStickerData parsed a sticker.
        if (stickerPrice == 0)
            llCampaignInvoiceStickerPrice.setVisibility(View.GONE);
        else
        {
            llCampaignInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llCampaignInvoiceStickerPrice.setVisibility(View.VISIBLE);
            tvCampaignInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + stickerPrice;
        }

        // VAT is a truncated percentage of the subtotal. With vatPercent 9 and a subtotal of
        // 120000, systemVat is 10800 and the total becomes 130800, shown as 13,080.
        if (systemIsVatable)
            systemVat = (int) (vatPercent / 100.0 * totalPayment);
        else
            systemVat = 0;

        Log.d(TAG, "systemVat :  " + systemVat);

        if (systemVat != 0)
        {
            tvCampaignInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llCampaignInvoiceVat.setVisibility(View.VISIBLE);
            totalPayment = totalPayment + systemVat;
        }
        else
            llCampaignInvoiceVat.setVisibility(View.GONE);

        // A zero total hides Payment and shows the data-upload button instead, so no gateway
        // transaction happens and track_id stays "-1".
        if (totalPayment == 0)
        {
            btCampaignInvoicePayment.setVisibility(View.GONE);
            btCampaignInvoiceUpdateData.setVisibility(View.VISIBLE);
        }
        else
            tvCampaignInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));


        // The upload button is visible only after a present-file upload was cancelled, when the
        // campaign data is already saved. In that state leaving requires confirmation through
        // showPresentFileCancelWarning.
        btCampaignInvoiceBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "btCampaignInvoiceBack clicked");
                Log.d(TAG, "btCampaignInvoiceBack clicked btCampaignInvoiceUploadPresentFile is visible : " + (btCampaignInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));

                if (btCampaignInvoiceUploadPresentFile.getVisibility() == View.VISIBLE)
                    showPresentFileCancelWarning();
                else
                    dismiss();
            }
        });

        // Hides the invoice and buttons while the payment request runs. The PAYMENT handler shows
        // the buttons again on error or when the gateway does not report success.
        btCampaignInvoicePayment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "btCampaignInvoicePayment clicked");

                llCampaignInvoice.setVisibility(View.GONE);
                llCampaignInvoiceButtonsContainer.setVisibility(View.GONE);

                payment();
            }
        });

        // Used for free registrations: it uploads the campaign data without creating a payment
        // transaction.
        btCampaignInvoiceUpdateData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCampaignDataUpload();
            }
        });

        btCampaignInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "btCampaignInvoiceUploadPresentFile clicked");

                try {
                    requestPresentFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        // The callback must exist before RetrofitService is built below. The service receives the
        // callback reference as it is at that moment, so swapping the order would hand it null.
        initRetrofitCallback();

        // The Retrofit service is built only when a present file was chosen. Every path that
        // uploads or cancels a file assumes it exists.
        if (!Objects.equals(presentFileUriString, "-1"))
        {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            try {
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // progress arrives as a percentage string
            mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), progress -> {
                // Progress arrives as a whole-number percentage string. With "40" and a
                // 5,000,000-byte file, uploaded is 2,000,000. Multiplying before dividing keeps
                // precision for long sizes.
                long total_size = presentFileSize;
                long uploaded = (Long.parseLong(progress) * total_size) / 100;
                pbCampaignInvoiceProgressBar.setProgress(Integer.parseInt(progress));
                tvCampaignInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploaded, total_size));
            });
        }

        // Cancels the running upload and hides the progress UI. The Retrofit callback then ignores
        // the resulting "Canceled" or "Socket closed" failure. After a present-file cancel the
        // upload button is shown again, which makes Back ask for confirmation.
        flCampaignInvoiceProgressBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "flCampaignInvoiceProgressBar clicked uploadingFile : " + uploadingFile);

                pbCampaignInvoiceTotalProgressBar.setVisibility(View.GONE);
                mRetrofitService.retrofitCancelUploadRequest();
                if (Objects.equals(uploadingFile, "main_file"))
                {
                    llCampaignInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flCampaignInvoiceProgressBar.setVisibility(View.GONE);
                    tvCampaignInvoiceProgressPercentage.setVisibility(View.GONE);
                    btCampaignInvoicePayment.setVisibility(View.GONE);
                    btCampaignInvoiceUploadPresentFile.setVisibility(View.GONE);
                    tvCampaignInvoicePresentFileUploading.setVisibility(View.GONE);
                }
                if (Objects.equals(uploadingFile, "present_file"))
                {
                    llCampaignInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flCampaignInvoiceProgressBar.setVisibility(View.GONE);
                    tvCampaignInvoiceProgressPercentage.setVisibility(View.GONE);
                    btCampaignInvoicePayment.setVisibility(View.GONE);
                    btCampaignInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                    tvCampaignInvoicePresentFileUploading.setVisibility(View.GONE);

                }
            }
        });

        // Closes this dialog and opens the user's campaign list, tagging it with "from" =
        // "CampaignInvoiceDF". The arguments bundle is filled and attached after show() is called.
        btCampaignInvoicePreview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();

                Bundle bundle = new Bundle();

                UserCampaignsDialogFragment dialog = new UserCampaignsDialogFragment();
                dialog.show(requireActivity().getSupportFragmentManager(), "UserCampaignsFragment");
                bundle.putString("from", "CampaignInvoiceDF");
                dialog.setArguments(bundle);
            }
        });

        btCampaignInvoiceExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Same ordering rule as the Retrofit callback: VolleyService keeps the callback reference
        // it is given here, so that reference must already be assigned.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        return view;
    }

    /**
     * Created at the end of onCreateView. Every request method here uses it, so none of them may
     * run before the view is created.
     */
    VolleyService mVolleyService;

    /**
     * Parses a pipe-separated sticker record. For "7|C1|3|50000|Sale|a|b|r.png|-1" it sets id "7",
     * price 50000, text "Sale", right image "r.png" and left image "-1". Fields 5 and 6 are not
     * read. String.split drops trailing empty fields, so the record must keep at least nine
     * non-trailing fields or indexing throws. A non-numeric price throws NumberFormatException.
     */
    public void fetchSelectedStickerData()
    {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if (!Objects.equals(stickerDataString, "-1"))
        {
            // pipe-separated: id, code, category code, price, text, ..., right image, left image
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
        }
        else
        {
            cvCampaignInvoiceCardStickerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Loads each sticker image that is not "-1" from the sticker folder on the server and hides
     * the image otherwise. It then applies the parsed text and the two colours. Text is drawn at
     * size 10 when both images are absent and at 8 when either is present, leaving room for the
     * images.
     */
    public void copySelectedStickerToPresentSticker()
    {
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        if (!Objects.equals(stickerImageRight, "-1"))
        {
            String rightImageUrl = "https://server.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivCampaignInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(requestBuilder.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignInvoiceCardStickerImageRight);
        }
        else
            ivCampaignInvoiceCardStickerImageRight.setVisibility(View.GONE);

        if (!Objects.equals(stickerImageLeft, "-1"))
        {
            ivCampaignInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);
            String leftImageUrl = "https://server.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(requestBuilder.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignInvoiceCardStickerImageLeft);
        }
        else
        {
            ivCampaignInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerText, "-1"))
        {
            tvCampaignInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvCampaignInvoiceCardStickerText.setText(stickerText);
        }
        else
            tvCampaignInvoiceCardStickerText.setVisibility(View.GONE);

        // The colours are applied even when the text is hidden, so the container background always
        // reflects stickerBackColor.
        tvCampaignInvoiceCardStickerText.setTextColor(stickerTextColor);
        llCampaignInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1"))
            tvCampaignInvoiceCardStickerText.setTextSize(10);
        else
            tvCampaignInvoiceCardStickerText.setTextSize(8);
    }

    /**
     * Charges totalPayment through the accounting endpoint. Method code 1 is Volley's POST.
     * MyConvertors.encodePrice must return at least three dash-separated parts, or the indexing
     * below throws. The waiting progress bar opened here is hidden in the PAYMENT reply handler.
     */
    private void payment() {
        String encoded_price = MyConvertors.encodePrice(totalPayment);

        Log.d("encodePrice", "target encoded_price : " + encoded_price);

        // encoded price is three dash-separated pins
        String[] parts = encoded_price.split("\\-");
        String pin1 = parts[0];
        String pin2 = parts[1];
        String pin3 = parts[2];

        Log.d("encodePrice", "target pin1 : " + pin1);
        Log.d("encodePrice", "target pin2 : " + pin2);
        Log.d("encodePrice", "target pin3 : " + pin3);

        Map<String, String> paramsObject = new HashMap<>();
        // A missing stored user id is sent as "-1". The beneficiary, subject id and creditor
        // fields are fixed values for this registration payment.
        paramsObject.put("payer_user_id", pref.getLong("user_id", -1) + "");
        paramsObject.put("beneficiary_user_id", "0");
        paramsObject.put("subject", "campaigns");
        paramsObject.put("subject_id", "-1");
        paramsObject.put("subject_operation", "register");
        paramsObject.put("amount", (int) Math.ceil(totalPayment) + "");
        paramsObject.put("pin1", pin1);
        paramsObject.put("pin2", pin2);
        paramsObject.put("pin3", pin3);
        // The VAT part of the amount is sent separately as "bv", while "uv" is always "0" here.
        paramsObject.put("bv", (int) Math.ceil(systemVat) + "");
        paramsObject.put("uv", "0");
        paramsObject.put("creditor_amount", "0");
        paramsObject.put("creditor_user_id", "-1");

        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showWaitingProgressbar();

        mVolleyService.sendVolleyMultiPartRequest(1, "https://server.example/api/accounting/payment", null, paramsObject, "PAYMENT");
    }

    /**
     * Saves the campaign itself. It runs after a gateway transaction reports "success", or
     * directly from the free-registration button. Its reply, tagged UPLOAD_CAMPAIGN_DATA, carries
     * the new campaign id, which the file upload needs.
     */
    private void requestCampaignDataUpload() {
        Log.i(TAG, "requestCampaignDataUpload");

        Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "on submit :  campaign_type : " + campaignType);
        Log.d(TAG, "on submit :  bonus_min : " + bonus_min);
        Log.d(TAG, "on submit :  bonus_max : " + bonus_max);
        Log.d(TAG, "on submit :  bonusFee : " + bonusFee);
        Log.d(TAG, "on submit :  bonusFeeVat : " + bonusFeeVat);
        Log.d(TAG, "on submit :  userContributionPayment : " + userContributionPayment);
        Log.d(TAG, "on submit :  userContributionVat : " + userContributionVat);
        Log.d(TAG, "on submit :  userContributionFee : " + userContributionFee);
        Log.d(TAG, "on submit :  userContributionFeeVat : " + userContributionFeeVat);
        Log.d(TAG, "on submit :  hitsWarranty : " + hitsWarranty);
        Log.d(TAG, "on submit :  user_level : " + user_level);
        Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "on submit :  introduction : " + introduction);
        Log.d(TAG, "on submit :  description : " + description);
        Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "on submit :  targetSaleAmount : " + targetSaleAmount);
        Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);

        if (pbCampaignInvoiceTotalProgressBar.getVisibility() == View.GONE)
            pbCampaignInvoiceTotalProgressBar.setVisibility(View.VISIBLE);

        // Colours are sent as unpadded hex of the ARGB int. For example, -1 becomes "ffffffff" and
        // 0xFF000000 becomes "ff000000", but 0 becomes just "0".
        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG, "requestCampaignDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestCampaignDataUpload stickerBackColorString : " + stickerBackColorHex);


        InputStream imageStream = null;
        Bitmap selectedImage = null;

        // The campaign image is decoded again here and sent as the multipart image. Without a
        // chosen image, selectedImage stays null.
        if (!Objects.equals(bitmapPathString, "-1"))
        {
            try
            {
                imageStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            selectedImage = BitmapFactory.decodeStream(imageStream);
            MyFileUtils.closeStream(imageStream);
        }

        Map<String, String> paramsObject = new HashMap<>();
        // The id is sent as "-1" because the id is not known until this request's reply.
        paramsObject.put("campaign_id", "-1");
        paramsObject.put("user_id", pref.getLong("user_id", -1) + "");
        paramsObject.put("campaign_type_code", campaignTypeCode);
        paramsObject.put("bonus_min", bonus_min + "");
        paramsObject.put("bonus_max", bonus_max + "");
        paramsObject.put("bonus_fee", bonusFee + "");
        paramsObject.put("bonus_fee_vat", bonusFeeVat + "");
        paramsObject.put("user_contribution_payment", userContributionPayment + "");
        paramsObject.put("user_contribution_vat", userContributionVat + "");
        paramsObject.put("user_contribution_fee", userContributionFee + "");
        paramsObject.put("user_contribution_fee_vat", userContributionFeeVat + "");
        paramsObject.put("hits_warranty", hitsWarranty + "");
        paramsObject.put("download_is_free", booleanToString(downloadIsFree));
        paramsObject.put("user_level", user_level);
        paramsObject.put("introduction", introduction);
        paramsObject.put("description", description);
        paramsObject.put("asset_type_code", assetTypeCode);
        paramsObject.put("target_sale_amount", targetSaleAmount + "");
        paramsObject.put("sticker_text", stickerText);
        paramsObject.put("sticker_image_right", stickerImageRight);
        paramsObject.put("sticker_image_left", stickerImageLeft);
        paramsObject.put("sticker_text_color", stickerTextColorHex);
        paramsObject.put("sticker_back_color", stickerBackColorHex);

        // With a free registration, the "-1" value is still sent, because only null is excluded.
        if (track_id != null)
            paramsObject.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/campaigns/update", selectedImage, paramsObject, "UPLOAD_CAMPAIGN_DATA");
    }

    /**
     * Uploads the chosen present file through Retrofit with progress reporting. It needs
     * campaign_id from the data-upload reply and the service built in onCreateView. It swaps the
     * buttons for the cancellable progress frame, and the UPLOAD_PRESENT_FILE callback restores
     * the UI.
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestPresentFileUpload");

        llCampaignInvoiceButtonsContainer.setVisibility(View.VISIBLE);
        if (pbCampaignInvoiceTotalProgressBar.getVisibility() == View.GONE)
            pbCampaignInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        // Marks the upload kind so a cancel on the progress frame restores the right buttons.
        uploadingFile = "present_file";

        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "campaign_id : " + campaign_id);

        Map<String, String> paramsObject = new HashMap<>();
        paramsObject.put("campaign_id", campaign_id + "");
        paramsObject.put("file_name", presentFileName);

        tvCampaignInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llCampaignInvoiceButtonsContainer.setVisibility(View.GONE);

        flCampaignInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvCampaignInvoiceProgressPercentage.setVisibility(View.VISIBLE);

        mRetrofitService.retrofitUploadFile(mContext, "https://server.example/api/campaigns/update_present_file", presentFileUri, paramsObject, "UPLOAD_PRESENT_FILE");
    }

    /**
     * Asks whether to abandon the pending file upload. The message also includes the refund
     * warning text.
     */
    private void showPresentFileCancelWarning()
    {
        Log.i(TAG, "showPresentFileCancelWarning");

        Drawable icon = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_present_file_cancel_warning_header);
        String message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String acceptButtonText = res.getString(R.string.continue_anyway);
        String denyButtonText = res.getString(R.string.previous);

        // The first callback closes the sheet without any action. The second reports a "cancel"
        // failure, asks the server to hide the already saved campaign, and closes the dialog.
        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, message, acceptButtonText, denyButtonText, new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                return null;
            }
        }, () -> {
            sendFailedToServer("uploading_present_file", "cancel");
            hideCurrentCampaign();
            dismiss();
            return null;
        });
    }

    /**
     * Sends the current campaign_id and track_id to the hide endpoint. The HIDE_CAMPAIGN reply is
     * only logged.
     */
    public void hideCurrentCampaign()
    {
        Log.i(TAG, "hideCurrentCampaign");

        Map<String, String> paramsObject = new HashMap<>();
        paramsObject.put("campaign_id", campaign_id + "");
        paramsObject.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/campaigns/hide_campaign_by_id", null, paramsObject, "HIDE_CAMPAIGN");
    }

    /**
     * Reports a failed or cancelled operation for the current transaction. It sends at most once
     * per dialog instance and only after a payment set track_id. The reason picks the reply tag,
     * and so the follow-up in initVolleyCallback: "cancel" and "technical" are handled, while any
     * other reason leaves the tag null.
     */
    private void sendFailedToServer(String source, String reason)
    {
        Log.d(TAG, "sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");

        if (!failure_sent_to_server && !Objects.equals(track_id, "-1"))
        {
            // Set before sending, so a second failure during the request cannot report again.
            failure_sent_to_server = true;

            String tag = null;
            if (Objects.equals(reason, "cancel"))
                tag = "REQUEST_FAILED_CANCEL";
            else if (Objects.equals(reason, "technical"))
                tag = "REQUEST_FAILED_TECHNICAL";

            Map<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);

            MyErrorController myErrorController = new MyErrorController(mContext);
            myErrorController.showProgressbar();

            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/accounting/operation_failed", null, params, tag);
        }
    }

    /**
     * Marks the operation as succeeded before notifying the server. Any later Volley error then
     * only shows a notice and is not reported as a failure.
     */
    private void showSuccess()
    {
        Log.i(TAG, "showSuccess");

        operation_succeeded = true;
        sendOperationSuccessToServer();

        pbCampaignInvoiceTotalProgressBar.setVisibility(View.GONE);

        String inform_message = res.getString(R.string.campaign_creating_succeeded_message);
        String header = res.getString(R.string.campaign_page_creating_succeeded_header);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, inform_message, res.getString(R.string.ok), new Callable<Void>() {
            @Override
            public Void call()
            {
                return null;
            }
        });
    }

    /**
     * Tells the server that the paid operation finished, sending user, campaign and transaction
     * ids. The OPERATION_SUCCEEDED reply is only logged.
     */
    public void sendOperationSuccessToServer()
    {
        Log.i(TAG, "sendOperationSuccessToServer");
        Log.d(TAG, "sendOperationSuccessToServer campaign_id : " + campaign_id);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);

        Map<String, String> paramsObject = new HashMap<>();
        paramsObject.put("user_id", pref.getLong("user_id", -1) + "");
        paramsObject.put("campaign_id", campaign_id + "");
        paramsObject.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/campaigns/set_operation_success", null, paramsObject, "OPERATION_SUCCEEDED");
    }
    
    /**
     * Handles the Retrofit present-file upload reply. A successful HTTP reply completes the flow
     * and an unsuccessful one is reported as a technical failure. Transport failures are handled
     * in notifyFailure.
     */
    void initRetrofitCallback()
    {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag)
            {
                switch (tag)
                {
                    case "UPLOAD_PRESENT_FILE":
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");

                        // On success the progress UI is replaced by the success buttons before the
                        // success notice is shown and the caller is told to close.
                        if (response.isSuccessful())
                        {
                            Log.i(TAG, "UPLOAD_PRESENT_FILE uploading present file completed");

                            llCampaignInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flCampaignInvoiceProgressBar.setVisibility(View.GONE);
                            tvCampaignInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvCampaignInvoicePresentFileUploading.setVisibility(View.GONE);
                            llCampaignInvoiceButtonsContainer.setVisibility(View.GONE);
                            llCampaignInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                            showSuccess();
                            if (returning != null) returning.return_value("close");
                        }
                        else
                        {
                            // The dialog is dismissed first, and the failure report still goes out
                            // through the Volley service this fragment holds.
                            dismiss();
                            sendFailedToServer("uploading_present_file", "technical");
                        }

                        break;
                }
            }

            // Failure messages "Canceled" and "Socket closed" come from a user cancel and are
            // ignored. Any other message dismisses the dialog and reports a technical failure.
            // "timeout" does both and also tells the user to check the connection speed.
            @Override
            public void notifyFailure(Throwable t)
            {
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());

                if (!Objects.equals(t.getMessage(), "Canceled") && !Objects.equals(t.getMessage(), "Socket closed"))
                {
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure", "technical");
                }
                if (Objects.equals(t.getMessage(), "timeout"))
                {
                    String header = res.getString(R.string.upload_failure);
                    String message = res.getString(R.string.check_internet_speed);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call()
                        {
                            return null;
                        }
                    });
                }
            }
        };

    }

    /**
     * Routes each Volley reply by the tag its request was sent with. These tags are PAYMENT,
     * UPLOAD_CAMPAIGN_DATA, OPERATION_SUCCEEDED, HIDE_CAMPAIGN and the two REQUEST_FAILED tags.
     */
    void initVolleyCallback()
    {
        mResultCallback = new MainActivity.VolleyResult()
        {
            @Override
            public void notifySuccess(String successType, String response, String tag)
            {
                // The log label says PAYMENT, but this line logs every reply regardless of its
                // tag.
                Log.i(TAG, "PAYMENT notifySuccess : " + response);

                switch (tag)
                {
                    // The literal "error" marks a failed save. Any other text must be a number, or
                    // Long.parseLong throws.
                    case "UPLOAD_CAMPAIGN_DATA":
                        if (!response.equals("error"))
                        {
                            Log.i(TAG, "UPLOAD_CAMPAIGN uploading campaign data completed");

                            // Any response other than "error" is taken to be the new campaign's
                            // id. The present file upload needs this id.
                            campaign_id = Long.parseLong(response);

                            Log.i(TAG, "retrofitUploadFile onResponse campaign_id : " + campaign_id);
                            Log.d(TAG, "retrofitUploadFile presentFileUriString : " + presentFileUriString);

                            // The checkmarks record which parts were saved. The flow then either
                            // continues to the file upload or finishes here when no file was
                            // chosen.
                            try {
                                llCampaignInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);
                                if (!Objects.equals(stickerDataString, "-1"))
                                    llCampaignInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);
                                if (!Objects.equals(presentFileUriString, "-1"))
                                {
                                    requestPresentFileUpload();
                                }
                                else
                                {
                                    llCampaignInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llCampaignInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

                                    showSuccess();
                                    if (returning != null) returning.return_value("close");
                                }

                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // A failed save is reported only if a payment transaction exists; in a
                            // free registration no report is sent.
                            sendFailedToServer("uploading_campaign_data", "technical");
                        }
                        break;

                    case "OPERATION_SUCCEEDED":
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);
                        break;

                    // The server acknowledged a technical failure. Resetting track_id means any
                    // later error shows a notice instead of a second report. The dialog then
                    // closes and the user is told registration failed.
                    case "REQUEST_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);

                        track_id = "-1";

                        MyErrorController myErrorController2 = new MyErrorController(mContext);
                        myErrorController2.hideProgressbar();

                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String technical_inform_header = res.getString(R.string.technical_registering_inform_header);
                        String technical_inform_message = res.getString(R.string.technical_registering_inform_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, technical_inform_header, technical_inform_message, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                return null;
                            }
                        });

                        break;

                    case "HIDE_CAMPAIGN":
                        Log.i(TAG, "notifySuccess HIDE_CAMPAIGN : " + response);

                        break;

                    // The reply is either an error marker, an empty string, or a gateway address
                    // for the payment.
                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideWaitingProgressbar();

                        // On an error marker or an empty reply, the user sees a technical-failure
                        // notice and the dialog closes with "close" returned.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals(""))
                        {
                            llCampaignInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call()
                                {
                                    return null;
                                }
                            });

                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                        else
                        {
                            // The transaction id is the text after the last slash, so a reply
                            // ending in "/T42" gives "T42". A reply with no slash is used whole.
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            // When the gateway tab reports "success", the campaign data is saved.
                            // Any other result shows the buttons again so the user can retry the
                            // payment or go back.
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, transactionResultKey -> {
                                Log.i(TAG, "notifySuccess transaction result : " + transactionResultKey);

                                if (Objects.equals(transactionResultKey, "success"))
                                    requestCampaignDataUpload();
                                else
                                    llCampaignInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                            });
                            myCustomTab.openGatewayCustomTab();
                        }

                        break;

                    // The server acknowledged a cancel report. track_id is reset as in the
                    // technical case, and the user is told the registration was cancelled.
                    case "REQUEST_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);

                        track_id = "-1";

                        MyErrorController myErrorController3 = new MyErrorController(mContext);
                        myErrorController3.hideProgressbar();

                        String cancel_inform_message = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext, cancel_inform_message, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call()
                            {
                                return null;
                            }
                        });

                        break;
                }
            }

            // If the operation already succeeded, or no transaction exists, the user only sees a
            // notice. Otherwise the failure is reported according to the Volley error class; only
            // network, client and server errors are reported. In every case the dialog closes.
            @Override
            public void notifyError(String error_code, VolleyError error, String tag)
            {
                Log.i(TAG, "notifyError Message : " + error.getMessage());

                if (operation_succeeded || Objects.equals(track_id, "-1"))
                {
                    String technical_inform_header = res.getString(R.string.technical_registering_inform_header);
                    String technical_inform_message = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, technical_inform_header, technical_inform_message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call()
                        {
                            return null;
                        }
                    });
                }
                else
                {
                    if (error instanceof NetworkError)
                    {
                        sendFailedToServer("volley_network", "technical");
                        Log.i(TAG, "notifyError: NetworkError");
                    }
                    else if (error instanceof ClientError)
                    {
                        sendFailedToServer("volley_client", "technical");
                        Log.i(TAG, "notifyError: ClientError");
                    }
                    else if (error instanceof ServerError)
                    {
                        sendFailedToServer("volley_server", "technical");
                        Log.i(TAG, "notifyError: ServerError");
                    }
                }

                dismiss();
            }

            // Image replies are not requested by this dialog, so this handler does nothing.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    /**
     * Sets the enter and exit animation on the dialog window. It needs the dialog to exist, which
     * it does by this lifecycle step.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Encodes a flag as "1" or "0" for the form parameters, as used for download_is_free.
     */
    public String booleanToString(boolean boolValue)
    {
        if (boolValue)
            return  "1";
        else
            return "0";
    }

}
