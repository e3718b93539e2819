/*
 * Shows a full-screen invoice for a new forum and then runs its whole registration. onCreate reads
 * the caller's arguments, and onCreateView builds a preview card, adds up the costs and VAT, and
 * wires the buttons. A paid flow goes payment() → PAYMENT reply → gateway tab →
 * requestForumDataUpload() → UPLOAD_FORUM_DATA reply, which stores forum_id → an optional
 * present-file upload through Retrofit → showSuccess(). A free flow starts at
 * requestForumDataUpload(). All steps share track_id, forum_id, uploadingFile and the failure and
 * success flags. Each callback object must exist before the service that is built with it, so
 * initRetrofitCallback() and initVolleyCallback() run before their constructors.
 */
package ir.renrevex.main.dialogs;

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
import ir.renrevex.main.utils.MyServerMessageController;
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
 * Holds the invoice state parsed from the arguments and the server ids gathered during the flow.
 * The string "-1" marks absent values throughout: no image, no present file, no sticker, no
 * sticker text or image, and no track id yet.
 */
public class ForumInvoiceDialogFragment extends DialogFragment {

    /**
     * Logs use this tag, and sendFailedToServer also sends it as the "tag" parameter of the
     * failure report.
     */
    private final String TAG = "ForumInvoiceDF";

    /**
     * Context, resources and the shared login preferences are filled in onCreateView, so methods
     * that use them must run only after the view is built.
     */
    Context mContext;
    Resources res;
    SharedPreferences pref;

    /**
     * Both callbacks stay null until initRetrofitCallback and initVolleyCallback assign them, so
     * the services must be built after those calls.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    RetrofitService mRetrofitService;


    /**
     * These values come from the fragment arguments in onCreate; bitmapPathString and
     * presentFileUriString hold either a content URI or "-1".
     */
    boolean registeringIsFree = false;
    String categoryId;
    String categoryTitle;
    String introduction;
    String description;
    String bitmapPathString;
    String presentFileUriString;
    int presentFileCost;
    /**
     * The sticker fields default to the "-1" marker and a zero price, so with no sticker selected
     * they add nothing to the total, and the upload sends "-1" for text and images.
     */
    String stickerId = "-1";
    String stickerCode;
    String stickerCategoryCode;
    int stickerPrice = 0;
    String stickerText = "-1";
    /**
     * Both colours are overwritten from the arguments in onCreate; their hex forms are only
     * computed in requestForumDataUpload.
     */
    int stickerTextColor = Color.WHITE;
    String stickerTextColorHex;
    String stickerBackColorHex;
    int stickerBackColor = Color.WHITE;
    String stickerImageRight = "-1";
    String stickerImageLeft = "-1";
    String stickerDataString;

    /**
     * vatPercent and systemIsVatable come from preferences; totalPayment and systemVat are
     * computed once in onCreateView and later read by payment().
     */
    int vatPercent;
    boolean systemIsVatable;
    int totalPayment = 0;
    int systemVat = 0;

    String userName;

    /**
     * presentFileUri stays null when no present file was chosen; playPresent and the upload both
     * depend on it being set.
     */
    Uri presentFileUri = null;
    String presentFileName;
    String presentFileExtension;
    long presentFileSize;
    /**
     * forum_id is zero until the UPLOAD_FORUM_DATA reply parses the new id; the present-file
     * upload, preview, hide and success requests all send it.
     */
    long forum_id;

    /**
     * Groups thousands with commas, so 1234567 is printed as "1,234,567" before enToFa converts
     * the digits.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    boolean verified;


    /**
     * The caller's listener. It is null after the no-argument constructor, so every use is
     * guarded, and it receives "close" when the flow ends in success or in some failures.
     */
    Returning returning;


    ImageView ivForumInvoiceCardImage;
    ImageView ivForumInvoiceCardVerified;
    ImageView ivForumInvoiceCardRealName;
    ImageView ivForumInvoiceCardHasVideo;
    ImageView ivForumInvoiceCardHasAudio;
    LinearLayoutCompat llForumInvoiceCardStickerContainer;

    TextView tvForumInvoiceCardSubject;
    TextView tvForumInvoiceCardName;
    TextView tvForumInvoiceCardContent;

    CardView cvForumInvoiceCardStickerContainer;

    LinearLayoutCompat llForumInvoice;
    LinearLayoutCompat llForumInvoiceRegisterPrice;
    LinearLayoutCompat llForumInvoicePresentFilePrice;
    LinearLayoutCompat llForumInvoiceStickerPrice;
    LinearLayoutCompat llForumInvoiceTotalPrice;
    LinearLayoutCompat llForumInvoiceMessages;

    TextView tvForumInvoiceCategory;

    TextView tvForumInvoiceDescription;
    TextView tvForumInvoiceDescriptionMore;
    TextView tvForumInvoicePresentFileUploading;

    TextView tvForumInvoiceRegisterPrice;
    TextView tvForumInvoicePresentFilePrice;
    TextView tvForumInvoiceStickerPrice;
    TextView tvForumInvoiceTotalPrice;
    TextView tvForumInvoiceProgressPercentage;

    FrameLayout flForumInvoiceProgressBar;
    ProgressBar pbForumInvoiceProgressBar;
    ProgressBar pbForumInvoiceTotalProgressBar;

    LinearLayoutCompat llForumInvoiceButtonsContainer;
    Button btForumInvoicePayment;
    Button btForumInvoiceUpdateData;
    Button btForumInvoiceUploadPresentFile;
    Button btForumInvoiceBack;

    LinearLayoutCompat llForumInvoiceProgressPaymentSucceeded;
    LinearLayoutCompat llForumInvoiceProgressDataSucceeded;
    LinearLayoutCompat llForumInvoiceProgressStickerSucceeded;
    LinearLayoutCompat llForumInvoiceProgressPresentFileSucceeded;
    LinearLayoutCompat llForumInvoiceVat;
    TextView tvForumInvoiceVat;
    LinearLayoutCompat llForumInvoiceSuccessButtonsContainer;
    Button btForumInvoicePreview;
    Button btForumInvoiceExit;


    /**
     * failure_sent_to_server makes sendFailedToServer report at most once per dialog.
     * operation_succeeded switches notifyError from reporting failures to only informing the user.
     */
    boolean failure_sent_to_server = false;
    boolean operation_succeeded = false;

    /**
     * track_id starts as "-1", takes the last path segment of the payment URL, and is reset to
     * "-1" after a failure report is acknowledged.
     */
    String track_id = "-1";
    String uploadingFile;


    /**
     * The framework uses this no-argument form when it recreates the fragment, in which case
     * returning stays null.
     */
    public ForumInvoiceDialogFragment() {
    }

    /**
     * Stores the listener that is told "close" when the flow finishes.
     */
    public ForumInvoiceDialogFragment(Returning returning) {

        this.returning = returning;
    }

    @Override
    public int getTheme() {
        // Returns the full-screen style so the invoice fills the window.
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies every argument into fields. The caller must supply each key, using "-1" for an
        // absent image path, present file URI or sticker data string.
        super.onCreate(savedInstanceState);

        registeringIsFree = getArguments().getBoolean("registering_is_free");
        categoryId = getArguments().getString("category_id");
        categoryTitle = getArguments().getString("category_title");
        introduction = getArguments().getString("introduction");
        description = getArguments().getString("description");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");
        stickerDataString = getArguments().getString("sticker_data_string");
        stickerTextColor = getArguments().getInt("sticker_text_color");
        stickerBackColor = getArguments().getInt("sticker_back_color");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  categoryId : " + categoryId);
        Log.d(TAG, "onCreate :  categoryTitle : " + categoryTitle);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "onCreate :  stickerDataString : " + stickerDataString);
        Log.d(TAG, "onCreate :  stickerTextColor : " + stickerTextColor);
        Log.d(TAG, "onCreate :  stickerBackColor : " + stickerBackColor);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is discarded and replaced by the inflated invoice layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.dialog_fragment_forum_invoice, container, false);

        mContext = getContext();
        res = getResources();
        // All pricing, VAT settings, user name, verification flag and user id are read from the
        // "loginSharePref" preferences file.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        // Back presses and outside taps cannot close the dialog, so every exit goes through the
        // buttons, and an unfinished present-file upload can be routed through its cancel warning.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        ivForumInvoiceCardImage = v.findViewById(R.id.iv_forum_invoice_card_image);
        ivForumInvoiceCardVerified = v.findViewById(R.id.iv_forum_invoice_card_verified);
        ivForumInvoiceCardRealName = v.findViewById(R.id.iv_forum_invoice_card_real_name);
        ivForumInvoiceCardHasVideo = v.findViewById(R.id.iv_forum_invoice_card_has_video);
        ivForumInvoiceCardHasAudio = v.findViewById(R.id.iv_forum_invoice_card_has_audio);
        llForumInvoiceCardStickerContainer = v.findViewById(R.id.ll_forum_invoice_card_sticker_container);
        tvForumInvoiceCardSubject = v.findViewById(R.id.tv_forum_invoice_card_subject);
        tvForumInvoiceCardName = v.findViewById(R.id.tv_forum_invoice_card_name);
        tvForumInvoiceCardContent = v.findViewById(R.id.tv_forum_invoice_card_content);

        cvForumInvoiceCardStickerContainer = v.findViewById(R.id.cv_forum_invoice_card_sticker_container);
        // The three sticker views are fields declared further down and must be bound here, before
        // fetchSelectedStickerData uses them.
        ivForumInvoiceCardStickerImageRight = v.findViewById(R.id.iv_forum_invoice_card_sticker_image_right);
        ivForumInvoiceCardStickerImageLeft = v.findViewById(R.id.iv_forum_invoice_card_sticker_image_left);
        tvForumInvoiceCardStickerText = v.findViewById(R.id.tv_forum_invoice_card_sticker_text);
        llForumInvoice = v.findViewById(R.id.ll_forum_invoice);
        llForumInvoiceRegisterPrice = v.findViewById(R.id.ll_forum_invoice_register_price);
        llForumInvoicePresentFilePrice = v.findViewById(R.id.ll_forum_invoice_present_file_price);
        llForumInvoiceStickerPrice = v.findViewById(R.id.ll_forum_invoice_sticker_price);
        llForumInvoiceTotalPrice = v.findViewById(R.id.ll_forum_invoice_total_price);
        tvForumInvoiceCategory = v.findViewById(R.id.tv_forum_invoice_category);
        tvForumInvoiceDescription = v.findViewById(R.id.tv_forum_invoice_description);
        tvForumInvoiceDescriptionMore = v.findViewById(R.id.tv_forum_invoice_description_more);

        tvForumInvoiceRegisterPrice = v.findViewById(R.id.tv_forum_invoice_register_price);
        tvForumInvoicePresentFilePrice = v.findViewById(R.id.tv_forum_invoice_present_file_price);
        tvForumInvoiceStickerPrice = v.findViewById(R.id.tv_forum_invoice_sticker_price);
        tvForumInvoiceTotalPrice = v.findViewById(R.id.tv_forum_invoice_total_price);
        tvForumInvoiceProgressPercentage = v.findViewById(R.id.tv_forum_invoice_progress_percentage);
        flForumInvoiceProgressBar = v.findViewById(R.id.fl_forum_invoice_progressbar);
        pbForumInvoiceProgressBar = v.findViewById(R.id.pb_forum_invoice_progressbar);
        pbForumInvoiceTotalProgressBar = v.findViewById(R.id.pb_forum_invoice_total_progressbar);

        llForumInvoiceButtonsContainer = v.findViewById(R.id.ll_forum_invoice_buttons_container);
        btForumInvoicePayment = v.findViewById(R.id.bt_forum_invoice_payment);
        btForumInvoiceUpdateData = v.findViewById(R.id.bt_forum_invoice_update_data);
        btForumInvoiceUploadPresentFile = v.findViewById(R.id.bt_forum_invoice_upload_present_file);
        btForumInvoiceBack = v.findViewById(R.id.bt_forum_invoice_back);

        llForumInvoiceProgressPaymentSucceeded = v.findViewById(R.id.ll_forum_invoice_progress_payment_succeeded);
        llForumInvoiceProgressDataSucceeded = v.findViewById(R.id.ll_forum_invoice_progress_data_succeeded);
        llForumInvoiceProgressStickerSucceeded = v.findViewById(R.id.ll_forum_invoice_progress_sticker_succeeded);
        llForumInvoiceProgressPresentFileSucceeded = v.findViewById(R.id.ll_forum_invoice_progress_present_file_succeeded);
        llForumInvoiceVat = v.findViewById(R.id.ll_forum_invoice_vat);
        tvForumInvoiceVat = v.findViewById(R.id.tv_forum_invoice_vat);
        llForumInvoiceMessages = v.findViewById(R.id.ll_forum_invoice_messages);
        tvForumInvoicePresentFileUploading = v.findViewById(R.id.tv_forum_invoice_present_file_uploading);
        llForumInvoiceSuccessButtonsContainer = v.findViewById(R.id.ll_forum_invoice_success_buttons_container);
        btForumInvoicePreview = v.findViewById(R.id.bt_forum_invoice_preview);
        btForumInvoiceExit = v.findViewById(R.id.bt_forum_invoice_exit);


        llForumInvoice.setVisibility(View.VISIBLE);

        // The screen stays awake while this progress bar is visible during uploads.
        pbForumInvoiceTotalProgressBar.setKeepScreenOn(true);

        tvForumInvoiceCategory.setText(categoryTitle);

        // Counts lines across any line-ending style so a short but multi-line description still
        // gets the "more" link.
        String[] descriptionLines = description.split("\r\n|\r|\n");
        Log.d(TAG, "descriptionLines : " + descriptionLines.length);

        String displayedDescription = description;
        // Long descriptions are cut to their first 27 characters plus " ... ". A 40-character text
        // shows 27 characters and the ellipsis.
        if (description.length() > 30) {
            displayedDescription = description.substring(0, 27) + " ... ";
        }

        // The "more" link appears when text was cut or has several lines, and it opens the full,
        // uncut description.
        if (description.length() > 30 || descriptionLines.length > 1) {
            tvForumInvoiceDescriptionMore.setVisibility(View.VISIBLE);
        } else {
            tvForumInvoiceDescriptionMore.setVisibility(View.GONE);
        }

        tvForumInvoiceDescription.setText(MyConvertors.enToFa(displayedDescription));

        tvForumInvoiceDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyServerMessageController(mContext).showContent(description);
            }
        });

        // Must run before the totals below, because it sets stickerPrice, which adds a sticker
        // line to the invoice.
        fetchSelectedStickerData();


        userName = pref.getString("list_name", "-1");
        // A missing preference counts as verified, so the badge shows by default.
        verified = pref.getBoolean("verified", true);

        if (verified) {
            ivForumInvoiceCardVerified.setVisibility(View.VISIBLE);
        } else {
            ivForumInvoiceCardVerified.setVisibility(View.GONE);
        }

        // The audio and video icons both open the same player on the local present file; they are
        // only visible when the file has a matching extension.
        ivForumInvoiceCardHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent();
            }
        });

        ivForumInvoiceCardHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent();
            }
        });



        // A placeholder request at 5% of full size that Glide shows while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        // A chosen image is decoded straight from its content URI. Otherwise a default forum image
        // is fetched from the server, scaled to 150×150, centre-cropped and cached on disk.
        if (!Objects.equals(bitmapPathString, "-1")) {

            InputStream inputStream = null;
            try {
                // If opening fails, the stream stays null; decodeStream then yields no bitmap and
                // the card shows no image.
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap eventBitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
            ivForumInvoiceCardImage.setImageBitmap(eventBitmap);
        } else {
            Glide
                    .with(mContext)
                    .load("https://app-server.example/photos/FX/forums.png")
                    .thumbnail(thumbnailRequest.load("https://app-server.example/photos/FX/forums.png"))
                    .override(150, 150)// resizing
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivForumInvoiceCardImage);
        }


        // Clips the introduction to a length read from preferences, with -1 passed when none is
        // stored.
        String clippedIntroduction = MyConvertors.clipText(introduction, pref.getInt("clippedContentMaxLength", -1));
        tvForumInvoiceCardContent.setText(clippedIntroduction);
        tvForumInvoiceCardName.setText(userName);

        // Recomputed from zero each time the view is built, so totals never accumulate across
        // rebuilds.
        totalPayment = 0;

        // The total row starts hidden, and any non-zero item below reveals it.
        llForumInvoiceTotalPrice.setVisibility(View.GONE);
        int oneRegisterCost = pref.getInt("one_forum_register_cost", 0);
        if (registeringIsFree) {
            llForumInvoiceRegisterPrice.setVisibility(View.GONE);


        } else {
            llForumInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llForumInvoiceRegisterPrice.setVisibility(View.VISIBLE);
            // Prices are stored at ten times the toman value shown, so integer division drops the
            // last digit: 50000 displays as "5,000" toman, and 12345 as "1,234".
            tvForumInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(oneRegisterCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + oneRegisterCost;
        }

        // A zero present-file cost hides its row and adds nothing; otherwise the full stored
        // amount, not the divided display value, is added.
        if (presentFileCost == 0) {
            llForumInvoicePresentFilePrice.setVisibility(View.GONE);
        } else {
            llForumInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llForumInvoicePresentFilePrice.setVisibility(View.VISIBLE);

            tvForumInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + presentFileCost;
        }

        if (stickerPrice == 0) {
            llForumInvoiceStickerPrice.setVisibility(View.GONE);
        } else {
            llForumInvoiceTotalPrice.setVisibility(View.VISIBLE);
            llForumInvoiceStickerPrice.setVisibility(View.VISIBLE);

            tvForumInvoiceStickerPrice.setText(MyConvertors.enToFa(decimalFormat.format(stickerPrice / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + stickerPrice;
        }

        if (systemIsVatable) {
            // VAT is taken on the sum of the items and truncated. With 9% and a total of 100000,
            // systemVat is 9000 and the total becomes 109000.
            systemVat = (int) (vatPercent / 100.0 * totalPayment);
        } else {
            systemVat = 0;
        }
        Log.d(TAG, "systemVat :  " + systemVat);

        // VAT is added to totalPayment only here, after it was computed from the pre-VAT sum, so
        // it is never taxed twice.
        if (systemVat!=0) {
            tvForumInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llForumInvoiceVat.setVisibility(View.VISIBLE);
            totalPayment += systemVat;
        }else{
            llForumInvoiceVat.setVisibility(View.GONE);
        }


        // When nothing is payable, the payment step is skipped and the update-data button starts
        // the upload directly, with track_id still "-1".
        if (totalPayment == 0) {
            btForumInvoicePayment.setVisibility(View.GONE);
            btForumInvoiceUpdateData.setVisibility(View.VISIBLE);
        } else {
            tvForumInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));
        }

        btForumInvoiceBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "btForumInvoiceBack clicked");
                Log.d(TAG, "btForumInvoiceBack clicked btForumInvoiceUploadPresentFile is visible : " + (btForumInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));
                // The upload button is visible only after a present-file upload was cancelled
                // partway. Leaving then first asks whether to abandon the forum; otherwise the
                // dialog simply closes.
                if (btForumInvoiceUploadPresentFile.getVisibility() == View.VISIBLE) {
                    showPresentFileCancelWarning();
                } else {
                    dismiss();
                }
            }
        });



        btForumInvoicePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "btForumInvoicePayment clicked");

                String warning_title = res.getString(R.string.forum_invoice_payment_warning_header);
                String warning_message = res.getString(R.string.forum_invoice_payment_warning_message);
                String payment_approve = res.getString(R.string.payment);
                String cancel_target = res.getString(R.string.leave);

                // The first callback hides the invoice and buttons before starting payment; the
                // second does nothing, leaving the invoice as it was.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warning_title, warning_message, payment_approve, cancel_target, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        llForumInvoice.setVisibility(View.GONE);
                        llForumInvoiceButtonsContainer.setVisibility(View.GONE);
                        payment();
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            }
        });


        btForumInvoiceUpdateData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "btForumInvoicePayment clicked");

                String warning_title = res.getString(R.string.forum_invoice_update_data_warning_header);
                String warning_message = res.getString(R.string.forum_invoice_update_data_warning_message);
                String update_data_approve = res.getString(R.string.update_data);
                String cancel_target = res.getString(R.string.leave);

                // Used on the free path. Confirming sends the forum data without any payment.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, warning_title, warning_message, update_data_approve, cancel_target, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        requestForumDataUpload();
                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
            }
        });


        btForumInvoiceUploadPresentFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "btForumInvoiceUploadPresentFile clicked");
                // requestPresentFileUpload declares URISyntaxException, so it is caught and logged
                // here.
                try {
                    requestPresentFileUpload();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        });

        // Must come before the RetrofitService below, which is constructed with
        // mRetrofitResultCallback.
        initRetrofitCallback();

        if (!Objects.equals(presentFileUriString, "-1")) { // is not Default

            // The extension keeps its dot and is everything after the last dot, so
            // "clip.final.mp4" gives ".mp4"; a name without a dot gives "".
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
            presentFileExtension = presentFileName.lastIndexOf(".") >= 0 ? presentFileName.substring(presentFileName.lastIndexOf(".")) : "";

            try {
                // A failed size lookup leaves presentFileSize at zero, which only affects the
                // progress text.
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // progress arrives as a percentage string
            mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), progress -> {
                // Progress arrives as a whole percentage. For 40% of a 5,000,000-byte file, the
                // uploaded size shown is 2,000,000 bytes.
                long uploadedSizeNumber = Long.parseLong(progress) * presentFileSize / 100;

                pbForumInvoiceProgressBar.setProgress(Integer.parseInt(progress));
                tvForumInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploadedSizeNumber, presentFileSize));

            });

        } else {
            // "-1" here tells the icon check below that no file exists, as distinct from a file
            // with no extension.
            presentFileExtension = "-1";
        }

        if (!Objects.equals(presentFileExtension, "-1")) {

            // Matching is exact, so only a lowercase ".mp4" shows the video icon and only a
            // lowercase ".mp3" shows the audio icon.
            if (Objects.equals(presentFileExtension, ".mp4")) {
                ivForumInvoiceCardHasVideo.setVisibility(View.VISIBLE);
            } else {
                ivForumInvoiceCardHasVideo.setVisibility(View.GONE);
            }

            if (Objects.equals(presentFileExtension, ".mp3")) {
                ivForumInvoiceCardHasAudio.setVisibility(View.VISIBLE);
            } else {
                ivForumInvoiceCardHasAudio.setVisibility(View.GONE);
            }

        } else {
            ivForumInvoiceCardHasVideo.setVisibility(View.GONE);
            ivForumInvoiceCardHasAudio.setVisibility(View.GONE);
        }

        Log.d(TAG, "onCreateView presentFileUriString :  " + presentFileUriString);
        Log.d(TAG, "onCreateView presentFileUri :  " + presentFileUri);
        Log.d(TAG, "onCreateView presentFileName :  " + presentFileName);
        Log.d(TAG, "onCreateView presentFileExtension :  " + presentFileExtension);
        Log.d(TAG, "onCreateView presentFileSize :  " + presentFileSize);

        // Tapping the progress area cancels the running Retrofit upload. The "present_file" state
        // brings back the upload button, so the user can retry, or leave through the cancel
        // warning.
        flForumInvoiceProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(TAG, "flForumInvoiceProgressBar clicked uploadingFile : " + uploadingFile);

                pbForumInvoiceTotalProgressBar.setVisibility(View.GONE);
                // The cancel makes Retrofit fail with a "Canceled" or "Socket closed" message,
                // which notifyFailure ignores, so a user cancel is not reported as a technical
                // failure.
                mRetrofitService.retrofitCancelUploadRequest();

                if (Objects.equals(uploadingFile, "main_file")) {

                    llForumInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flForumInvoiceProgressBar.setVisibility(View.GONE);
                    tvForumInvoiceProgressPercentage.setVisibility(View.GONE);
                    btForumInvoicePayment.setVisibility(View.GONE);
                    btForumInvoiceUploadPresentFile.setVisibility(View.GONE);
                    tvForumInvoicePresentFileUploading.setVisibility(View.GONE);
                }

                if (Objects.equals(uploadingFile, "present_file")) {

                    llForumInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                    flForumInvoiceProgressBar.setVisibility(View.GONE);
                    tvForumInvoiceProgressPercentage.setVisibility(View.GONE);
                    btForumInvoicePayment.setVisibility(View.GONE);
                    btForumInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                    tvForumInvoicePresentFileUploading.setVisibility(View.GONE);
                }


            }
        });



        btForumInvoicePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the forum viewer for the id returned by the server. The tab is shown
                // before its arguments are set, so the bundle must be attached in this same call.
                ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
                forumShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumShowDF");
                Bundle forumShowBundle = new Bundle();
                forumShowBundle.putString("forum_id", forum_id + "");
                forumShowBundle.putString("user_id", pref.getLong("user_id", -1) + "");
                forumShowBundle.putString("from", "ForumInvoiceDF");
                forumShowDialogFragment.setArguments(forumShowBundle);

            }
        });

        btForumInvoiceExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only from the success buttons, after everything has been stored.
                dismiss();
            }
        });


        // Must precede the VolleyService constructor, which receives mResultCallback.
        initVolleyCallback();

        mVolleyService = new VolleyService(mResultCallback, getContext());

        return v;
    }


    /**
     * Plays the local present file in the player dialog. It is only reached through icons that are
     * visible when presentFileUri is set.
     */
    private void playPresent() {

        Bundle mediaBundle = new Bundle();

        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        mediaBundle.putString("mediaUrl", presentFileUri.toString());
        playerViewDialogFragment.setArguments(mediaBundle);

    }

    ImageView ivForumInvoiceCardStickerImageRight;
    ImageView ivForumInvoiceCardStickerImageLeft;
    TextView tvForumInvoiceCardStickerText;

    /**
     * Parses the '|'-separated sticker string. It needs at least nine fields and uses positions
     * 0–4, 7 and 8, while the colours come from separate arguments.
     */
    public void fetchSelectedStickerData() {

        Log.i(TAG, "fetchSelectedStickerData");


        Log.d(TAG, "fetchSelectedStickerData stickerDataString : " + stickerDataString);

        if (!Objects.equals(stickerDataString, "-1")) {
            // sticker data fields are separated by '|'
            String[] stickerDataArray = stickerDataString.split("\\|");
            stickerId = stickerDataArray[0];
            stickerCode = stickerDataArray[1];
            stickerCategoryCode = stickerDataArray[2];
            // The fourth field must be an integer, since it feeds stickerPrice and so the invoice
            // total.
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
            // Without a sticker, the whole sticker area of the card is hidden.
            cvForumInvoiceCardStickerContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Renders the chosen sticker onto the preview card, showing only the images and text that are
     * not "-1".
     */
    public void copySelectedStickerToPresentSticker() {


        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        if (!Objects.equals(stickerImageRight, "-1")) {
            // Image names are appended to the server's sticker path and loaded at 150×150 with a
            // small thumbnail first.
            String rightImageUrl = "https://app-server.example/stickers/" + stickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivForumInvoiceCardStickerImageRight.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .override(150, 150)// resizing
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivForumInvoiceCardStickerImageRight);

        } else {
            ivForumInvoiceCardStickerImageRight.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerImageLeft, "-1")) {

            ivForumInvoiceCardStickerImageLeft.setVisibility(View.VISIBLE);
            String leftImageUrl = "https://app-server.example/stickers/" + stickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide
                    .with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .override(150, 150)// resizing
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivForumInvoiceCardStickerImageLeft);

        } else {
            ivForumInvoiceCardStickerImageLeft.setVisibility(View.GONE);
        }

        if (!Objects.equals(stickerText, "-1")) {
            tvForumInvoiceCardStickerText.setVisibility(View.VISIBLE);
            tvForumInvoiceCardStickerText.setText(stickerText);
        } else {
            tvForumInvoiceCardStickerText.setVisibility(View.GONE);
        }

        // The colours are applied even when the text is hidden, so the background always reflects
        // the chosen sticker.
        tvForumInvoiceCardStickerText.setTextColor(stickerTextColor);
        llForumInvoiceCardStickerContainer.setBackgroundColor(stickerBackColor);

        // Text alone gets size 10; next to one or both images it shrinks to 8.
        if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1")) {
            tvForumInvoiceCardStickerText.setTextSize(10);
        } else {
            tvForumInvoiceCardStickerText.setTextSize(8);
        }


    }


    /**
     * Starts the paid flow. It sends totalPayment, which already includes VAT, and systemVat
     * separately as "bv".
     */
    private void payment() {

        // The encoded price must split on '-' into at least three parts, which are sent as pin1,
        // pin2 and pin3.
        String registering_payment_price_filtered = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + registering_payment_price_filtered);

        String[] reverse_order_price = registering_payment_price_filtered.split("\\-");
        Log.d("encodePrice", "target pin1 : " + reverse_order_price[0]);
        Log.d("encodePrice", "target pin2 : " + reverse_order_price[1]);
        Log.d("encodePrice", "target pin3 : " + reverse_order_price[2]);

        String payment_url = "https://app-server.example/api/accounting/payment";

        Map<String, String> paymentParams = new HashMap<>();
        paymentParams.put("payer_user_id", pref.getLong("user_id", -1) + "");
        paymentParams.put("beneficiary_user_id", "0");
        paymentParams.put("subject", "forums");
        paymentParams.put("subject_id", "-1");
        paymentParams.put("subject_operation", "register");
        // Math.ceil on an int value changes nothing; the amount is sent as the plain integer
        // total.
        paymentParams.put("amount", "" + (int) Math.ceil(totalPayment));
        paymentParams.put("pin1", reverse_order_price[0]);
        paymentParams.put("pin2", reverse_order_price[1]);
        paymentParams.put("pin3", reverse_order_price[2]);
        paymentParams.put("bv", "" + (int) Math.ceil(systemVat));
        paymentParams.put("uv", "0");
        paymentParams.put("creditor_amount", "0");
        paymentParams.put("creditor_user_id", "-1");

        // This waiting indicator is hidden again by the PAYMENT branch of the Volley callback.
        new MyErrorController(mContext).showWaitingProgressbar();

        // The reply is routed by the "PAYMENT" tag to notifySuccess or notifyError.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, payment_url, null, paymentParams, "PAYMENT");

    }

    /**
     * Sends the forum itself. It runs after a successful payment or directly on the free path, and
     * its reply arrives as "UPLOAD_FORUM_DATA".
     */
    private void requestForumDataUpload() {

        Log.i(TAG, "requestForumDataUpload");

        if (pbForumInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbForumInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Colours are sent as unpadded ARGB hex; white (0xFFFFFFFF) becomes "ffffffff".
        stickerTextColorHex = Integer.toHexString(stickerTextColor);
        stickerBackColorHex = Integer.toHexString(stickerBackColor);

        Log.d(TAG, "requestForumDataUpload stickerTextColorString : " + stickerTextColorHex);
        Log.d(TAG, "requestForumDataUpload stickerBackColorString : " + stickerBackColorHex);
        Log.d(TAG, "requestForumDataUpload is_free : " + registeringIsFree);

        InputStream inputStream = null;
        Bitmap bitmap = null;
        // Re-decodes the chosen image so it travels with the request. With "-1", the bitmap stays
        // null and no image is attached.
        if (!Objects.equals(bitmapPathString, "-1")) {
            try {
                inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            MyFileUtils.closeStream(inputStream);
        }

        String url = "https://app-server.example/api/forums/update";

        Map<String, String> Params = new HashMap<>();
        Params.put("is_free", String.valueOf(registeringIsFree));
        Params.put("category_id", categoryId);
        // forum_id is sent as "-1" in this request; the new id comes back as the response body.
        Params.put("forum_id", "-1");
        Params.put("user_id", pref.getLong("user_id", -1) + "");
        Params.put("introduction", introduction);
        Params.put("description", description);
        Params.put("sticker_text", stickerText);
        Params.put("sticker_image_right", stickerImageRight);
        Params.put("sticker_image_left", stickerImageLeft);
        Params.put("sticker_text_color", stickerTextColorHex);
        Params.put("sticker_back_color", stickerBackColorHex);

        // track_id is "-1" on the free path and the payment's track id on the paid path, so the
        // server can tie the forum to the transaction.
        if (track_id != null) {
            Params.put("track_id", track_id);
        }


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, bitmap, Params, "UPLOAD_FORUM_DATA");

    }

    /**
     * Needs forum_id from the data upload, and mRetrofitService, which exists only when a present
     * file was chosen. It swaps the buttons for the progress area during the upload.
     */
    private void requestPresentFileUpload() throws URISyntaxException {

        Log.i(TAG, "requestPresentFileUpload");

        llForumInvoiceButtonsContainer.setVisibility(View.VISIBLE);

        if (pbForumInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbForumInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Tells the progress-area tap handler which set of buttons to restore if the upload is
        // cancelled.
        uploadingFile = "present_file";

        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "forum_id : " + forum_id);

        Map<String, String> Params = new HashMap<>();
        Params.put("forum_id", forum_id + "");
        Params.put("file_name", presentFileName);

        tvForumInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llForumInvoiceButtonsContainer.setVisibility(View.GONE);
        flForumInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvForumInvoiceProgressPercentage.setVisibility(View.VISIBLE);


        // Its result arrives in mRetrofitResultCallback under the "UPLOAD_PRESENT_FILE" tag.
        mRetrofitService.retrofitUploadFile(mContext, "https://app-server.example/api/forums/update_present_file", presentFileUri, Params, "UPLOAD_PRESENT_FILE");
    }


    /**
     * Asks whether to abandon a forum whose present file was not uploaded. The message also notes
     * the money-return terms.
     */
    private void showPresentFileCancelWarning() {

        Drawable iconDrawable = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String warning_title = res.getString(R.string.page_present_file_cancel_warning_header);
        String warning_message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String cancel_approve = res.getString(R.string.continue_anyway);
        String cancel_target = res.getString(R.string.previous);

        // The first callback keeps the dialog open. The second reports the cancel, asks the server
        // to hide the half-made forum, and closes the dialog.
        MyCustomBottomSheet.showYesNoWithHeader(mContext, iconDrawable, null, warning_title, warning_message, cancel_approve, cancel_target, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                sendFailedToServer("uploading_present_file", "cancel");
                hideCurrentForum();
                dismiss();

                return null;
            }
        });


    }


    /**
     * Hides the forum by its id and track id; the reply is only logged under "HIDE_FORUM".
     */
    public void hideCurrentForum() {
        String register_failure_url = "https://app-server.example/api/forums/hide_forum_by_id";

        Map<String, String> Params = new HashMap<>();
        Params.put("forum_id", forum_id + "");
        Params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, register_failure_url, null, Params, "HIDE_FORUM");
    }

    /**
     * Reports a failed or cancelled operation once per dialog. Later calls do nothing, so one
     * failure seen by several callbacks is not reported twice.
     */
    private void sendFailedToServer(String source, String reason) {

        Log.d(TAG, "sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");

        String fail_tag = null;

        if (!failure_sent_to_server) {

            failure_sent_to_server = true;

            // The reason chooses the reply tag: "cancel" leads to the REQUEST_FAILED_CANCEL
            // branch, and "technical" to REQUEST_FAILED_TECHNICAL.
            if (Objects.equals(reason, "cancel")) {
                fail_tag = "REQUEST_FAILED_CANCEL";
            } else if (Objects.equals(reason, "technical")) {
                fail_tag = "REQUEST_FAILED_TECHNICAL";
            }

            String fail_reason_url = "https://app-server.example/api/accounting/operation_failed";

            Map<String, String> Params = new HashMap<>();
            Params.put("track_id", track_id);
            Params.put("user_id", pref.getLong("user_id", -1) + "");
            Params.put("tag", TAG);
            Params.put("source", source);
            Params.put("reason", reason);


            // This indicator is hidden by whichever of the two failure branches handles the reply.
            new MyErrorController(mContext).showProgressbar();


            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, fail_reason_url, null, Params, fail_tag);
        }


    }


    private void showSuccess() {


        // Set before anything else, so any Volley error that follows only shows an information
        // sheet instead of reporting a failure.
        operation_succeeded =true;

        // Tells the server that the forum and payment are complete; its reply is only logged.
        sendOperationSuccessToServer();


        pbForumInvoiceTotalProgressBar.setVisibility(View.GONE);

        String content_deadline = pref.getString("forum_edit_deadline", res.getString(R.string.some_hours));

        String page_creating_succeeded_header = res.getString(R.string.forum_creating_succeeded_header);
        String page_creating_succeeded_message = res.getString(R.string.forum_creating_succeeded_message);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, page_creating_succeeded_header, page_creating_succeeded_message, res.getString(R.string.ok), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                return null;
            }
        });

    }

    /**
     * Marks the forum with this id and track id as completed.
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG, "sendOperationSuccessToServer");

        Log.d(TAG, "sendOperationSuccessToServer forum_id : " + forum_id);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);

        String operation_success_url = "https://app-server.example/api/forums/set_operation_success";

        Map<String, String> Params = new HashMap<>();
        Params.put("user_id", pref.getLong("user_id", -1) + "");
        Params.put("forum_id", forum_id + "");
        Params.put("track_id", track_id);


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, operation_success_url, null, Params, "OPERATION_SUCCEEDED");


    }



    void initRetrofitCallback() {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {

            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag) {

                // Only the "UPLOAD_PRESENT_FILE" tag is handled; other tags are ignored.
                switch (tag) {

                    case "UPLOAD_PRESENT_FILE":
                        Log.i(TAG, tag + " notifySuccess : " + "(success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");
                        // An HTTP success marks the present-file step done, shows the preview and
                        // exit buttons, and tells the caller to close. Any other status closes the
                        // dialog and reports a technical failure.
                        if (response.isSuccessful()) {

                            Log.i(tag, "uploading present file completed");

                            llForumInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flForumInvoiceProgressBar.setVisibility(View.GONE);
                            tvForumInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvForumInvoicePresentFileUploading.setVisibility(View.GONE);
                            llForumInvoiceButtonsContainer.setVisibility(View.GONE);
                            llForumInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);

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

                // user cancellation closes the socket; only real failures are reported
                if (!Objects.equals(t.getMessage(), "Canceled") && !Objects.equals(t.getMessage(), "Socket closed")) {
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure", "technical");

                }

                if (Objects.equals(t.getMessage(), "timeout")) {
                    String upload_failure = res.getString(R.string.upload_failure);
                    String check_internet_speed = res.getString(R.string.check_internet_speed);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, upload_failure, check_internet_speed, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });

                }

            }

        };

    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String requestType) {
                Log.i("PAYMENT", "notifySuccess : " + response);

                // Dispatches on the tag given when each request was sent.
                switch (requestType) {



                    case "UPLOAD_FORUM_DATA":
                        // A reply other than "error" must be the new forum id as a number. Parsing
                        // it is what lets the present-file upload and later requests name the
                        // forum.
                        if (!response.equals("error")) {
                            Log.i("UPLOAD_FORUM_DATA", "uploading forum data completed");
                            forum_id = Long.parseLong(response);

                            Log.i(TAG, "retrofitUploadFile onResponse forum_id : " + forum_id);


                            try {
                                llForumInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);

                                // Marks the sticker step done only if one was chosen, since the
                                // sticker data travelled with the forum data.
                                if (!Objects.equals(stickerDataString, "-1")) {
                                    llForumInvoiceProgressStickerSucceeded.setVisibility(View.VISIBLE);
                                }

                                // A present file continues the chain through Retrofit; otherwise
                                // the flow ends here with success.
                                if (!Objects.equals(presentFileUriString, "-1")) {

                                    requestPresentFileUpload();
                                } else {
                                    llForumInvoiceButtonsContainer.setVisibility(View.GONE);
                                    llForumInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                                    showSuccess();

                                    if (returning != null) returning.return_value("close");

                                }

                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                        } else {
                            sendFailedToServer("uploading_forum_data", "technical");
                        }
                        break;

                    case "PAYMENT":


                        new MyErrorController(mContext).hideWaitingProgressbar();

                        // A reply containing either error marker, or an empty reply, means no
                        // payment was started. The buttons are restored, the user is told, and the
                        // dialog closes.
                        if ((response.contains("transaction_request_error") || response.contains("security_error")) || response.equals("")) { // error

                            llForumInvoiceButtonsContainer.setVisibility(View.VISIBLE);


                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                            if (returning != null) returning.return_value("close");

                            dismiss();


                        } else {

                            // A good reply is the gateway URL, and its last path segment becomes
                            // the track id: a URL ending in "/pay/ab12" gives "ab12".
                            track_id = response.substring(response.lastIndexOf("/") + 1);

                            // The gateway result comes back through this callback. "success" sends
                            // the forum data; any other result brings back the buttons and shows a
                            // warning.
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, object -> {

                                Log.i(TAG, "notifySuccess transaction result : " + object);


                                if (Objects.equals(object, "success")) {
                                    // register forum
                                    requestForumDataUpload();

                                } else {

                                    llForumInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.warning), mContext.getResources().getString(R.string.action_failed), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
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


                    case "REQUEST_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);
                        // After the server acknowledges a cancel, the track id is cleared so no
                        // later request reuses it.
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        String cancel_registering_inform = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext, cancel_registering_inform, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                        break;
                    case "REQUEST_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);
                        // A technical failure closes the dialog, tells the caller to close, and
                        // informs the user about the charge return.
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();

                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String technical_registering_inform_header = res.getString(R.string.technical_registering_inform_header);
                        String technical_registering_inform_message = res.getString(R.string.technical_registering_inform_message)
                                + "\n" + res.getString(R.string.technical_charge_return_inform);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, technical_registering_inform_header, technical_registering_inform_message, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        });

                        break;
                    case "OPERATION_SUCCEEDED":
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);
                        break;
                    case "HIDE_FORUM":
                        Log.i("HIDE_FORUM", "response" + response);

                        break;
                }

            }

            @Override
            public void notifyError(String url, VolleyError error, String requestType) {
                Log.i(TAG, "notifyError Message : " + error.getMessage());

                // Before success, network, client and server errors are each reported once as
                // technical failures; other error types are not reported. After success, the user
                // only sees an information sheet.
                if (!operation_succeeded) {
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
                }else{

                    String technical_registering_inform_header = res.getString(R.string.technical_registering_inform_header);
                    String technical_registering_inform_message = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, technical_registering_inform_header, technical_registering_inform_message, res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            return null;
                        }
                    });

                }
                // Every Volley error closes the dialog, whichever branch ran.
                dismiss();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the enter and exit animation; the dialog's window must exist by this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
