/*
 * Shows a full-screen invoice for a new private link, takes payment through a web gateway, then
 * creates the link on the server and uploads its optional main and present files one after the
 * other. onCreate copies the link's settings from the fragment arguments. onCreateView fills the
 * preview and price rows, wires the buttons and builds one Volley service and one Retrofit
 * service, whose callbacks drive the rest of the flow. After the payment button, each step starts
 * from the callback of the step before: gateway tab, create request, main-file upload,
 * present-file upload, then a success report. track_id, privateLinkId and uploadingFile carry
 * state between these steps. operation_succeeded, failure_sent_to_server and cleanup_requested
 * stop failure reports and cleanup from being sent more than once, or after success.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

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
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Must be shown with arguments set, because onCreate reads every setting from getArguments()
 * without a null check. When a Returning listener is given, it receives "close" on success and on
 * several failure paths.
 */
public class PrivateLinkInvoiceDialogFragment extends DialogFragment {
    private final String TAG = "PrivateLinkInvoiceDF";
    Context mContext;
    Resources res;
    Returning returning;
    SharedPreferences pref;
    /**
     * Each flag is worked out in onCreateView. A file or message flag is true only when its
     * argument string is not null, not empty and not "-1".
     */
    boolean hasPayment;
    boolean hasMainFile;
    boolean hasPresentFile;
    boolean hasMessage;

    /**
     * Both are read from shared preferences in onCreateView. With their defaults of 0 and false,
     * no VAT line is added to the invoice.
     */
    int vatPercent;
    boolean systemIsVatable;

    /**
     * View references are bound once in onCreateView and shown or hidden as the flow moves on. The
     * rows whose names end in Succeeded mark finished steps.
     */
    LinearLayoutCompat llPrivateLinkInvoice;
    LinearLayoutCompat llPrivateLinkInvoiceIntroduction;
    LinearLayoutCompat llPrivateLinkInvoiceMainFile;
    LinearLayoutCompat llPrivateLinkInvoiceMessage;
    LinearLayoutCompat llPrivateLinkInvoicePayment;
    LinearLayoutCompat llPrivateLinkInvoiceMessageText;
    LinearLayoutCompat llPrivateLinkInvoiceMessagePresentFile;
    LinearLayoutCompat llPrivateLinkInvoiceRegisterPrice;
    LinearLayoutCompat llPrivateLinkInvoiceMainFilePrice;
    LinearLayoutCompat llPrivateLinkInvoicePresentFilePrice;
    LinearLayoutCompat llPrivateLinkInvoiceButtonsContainer;
    LinearLayoutCompat llPrivateLinkInvoiceProgressPaymentSucceeded;
    LinearLayoutCompat llPrivateLinkInvoiceProgressMainFileSucceeded;
    LinearLayoutCompat llPrivateLinkInvoiceProgressPresentFileSucceeded;
    LinearLayoutCompat llPrivateLinkInvoiceProgressDataSucceeded;
    LinearLayoutCompat llPrivateLinkInvoiceMessages;
    LinearLayoutCompat llPrivateLinkInvoiceVat;
    LinearLayoutCompat llPrivateLinkInvoiceSuccessButtonsContainer;

    CardView cvPrivateLinkInvoicePreview;

    TextView tvPrivateLinkInvoiceExpiringDays;
    TextView tvPrivateLinkInvoiceAmount;
    TextView tvPrivateLinkInvoiceIntroduction;
    TextView tvPrivateLinkInvoiceMainFileName;
    TextView tvPrivateLinkInvoiceMainFileDownloadable;
    TextView tvPrivateLinkInvoiceMessageText;
    TextView tvPrivateLinkInvoiceMessagePresentFile;
    TextView tvPrivateLinkInvoiceRegisterPrice;
    TextView tvPrivateLinkInvoiceMainFilePrice;
    TextView tvPrivateLinkInvoicePresentFilePrice;
    TextView tvPrivateLinkInvoiceTotalPrice;
    TextView tvPrivateLinkInvoiceVat;
    TextView tvPrivateLinkInvoiceProgressPercentage;
    TextView tvPrivateLinkInvoiceMainFileUploading;
    TextView tvPrivateLinkInvoicePresentFileUploading;

    ImageView ivPrivateLinkInvoiceCardHasVideo;
    ImageView ivPrivateLinkInvoiceCardHasAudio;
    ImageView ivPrivateLinkInvoiceCardVerified;

    TextView tvPrivateLinkInvoiceCardName;
    TextView tvPrivateLinkInvoiceCardSubject;
    TextView tvPrivateLinkInvoiceCardContent;

    /**
     * The frame around pbPrivateLinkInvoiceProgressBar is also the tap target that cancels a
     * running upload. The total bar stays visible for the whole upload phase and keeps the screen
     * on.
     */
    ProgressBar pbPrivateLinkInvoiceProgressBar;
    ProgressBar pbPrivateLinkInvoiceTotalProgressBar;
    FrameLayout flPrivateLinkInvoiceProgressBar;

    Button btPrivateLinkInvoiceBack;
    Button btPrivateLinkInvoicePayment;
    Button btPrivateLinkInvoiceUploadMainFile;
    Button btPrivateLinkInvoiceUploadPresentFile;

    Button btPrivateLinkInvoicePreview;
    Button btPrivateLinkInvoiceExit;

    /**
     * Copied from the fragment arguments in onCreate, except the file names and sizes, which
     * initFiles fills in from the URIs.
     */
    String from;
    long targetUserId;
    int amount;
    String introduction;
    String mainFileName;
    String mainFileExtension;
    String mainFileUriString;
    int mainFileCost;
    long mainFileSize;
    boolean downloadIsFree;
    String message;
    String presentFileName;
    String presentFileExtension;
    String presentFileUriString;
    int presentFileCost;
    long presentFileSize;
    int expiringDays;
    /**
     * Holds "main_file" or "present_file" once an upload has started. The progress callback reads
     * it to pick the file size, and the progress-frame click reads it to choose which retry button
     * to bring back.
     */
    String uploadingFile;

    /**
     * Built at the end of onCreateView. All network traffic goes through these two services, and
     * their results arrive in the callbacks set up by initVolleyCallback and initRetrofitCallback.
     */
    VolleyService mVolleyService;
    RetrofitService mRetrofitService;

    /**
     * The framework re-creates fragments through this constructor, which leaves returning null.
     * Every use of returning checks for null first.
     */
    public PrivateLinkInvoiceDialogFragment() {
    }

    /**
     * Lets the caller receive "close" through Returning when the flow ends.
     */
    public PrivateLinkInvoiceDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to the Bundle defaults: null for strings, 0 for numbers and false
        // for booleans. An absent file URI therefore reads the same as no file.
        from = getArguments().getString("from");
        targetUserId = getArguments().getLong("targetUserId");
        amount = getArguments().getInt("amount");
        introduction = getArguments().getString("introduction");

        mainFileUriString = getArguments().getString("mainFileUriString");
        mainFileCost = getArguments().getInt("mainFileCost");
        downloadIsFree = getArguments().getBoolean("downloadIsFree");
        message = getArguments().getString("message");
        presentFileUriString = getArguments().getString("presentFileUriString");
        presentFileCost = getArguments().getInt("presentFileCost");
        expiringDays = getArguments().getInt("expiringDays");

        Log.d(TAG, "from : " + from);
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "amount : " + amount);
        Log.d(TAG, "introduction : " + introduction);

        Log.d(TAG, "mainFileUriString : " + mainFileUriString);
        Log.d(TAG, "mainFileCost : " + mainFileCost);
        Log.d(TAG, "downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "message : " + message);
        Log.d(TAG, "presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "presentFileCost : " + presentFileCost);
        Log.d(TAG, "expiringDays : " + expiringDays);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_private_link_invoice, container, false);
        mContext = getContext();
        res = getResources();
        // The preferences file read here also supplies the user id and the fixed registration cost
        // used later in the invoice and the requests.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);

        hasPayment = amount != 0;

        // These flags later decide which uploads follow the create request. For example, a main
        // URI of "-1" gives hasMainFile false, so UPLOAD_DATA skips the main upload.
        hasMainFile = !Objects.equals(mainFileUriString, "-1") && !Objects.equals(mainFileUriString, "") && mainFileUriString != null;
        hasPresentFile = !Objects.equals(presentFileUriString, "-1") && !Objects.equals(presentFileUriString, "") && presentFileUriString != null;
        hasMessage = !Objects.equals(message, "-1") && !Objects.equals(message, "") && message != null;

        // Back presses and outside touches do not close the dialog. Leaving goes through the Back
        // and Exit buttons, which can warn the user or report a cancel first.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        llPrivateLinkInvoice = view.findViewById(R.id.ll_private_link_invoice);
        cvPrivateLinkInvoicePreview = view.findViewById(R.id.cv_private_link_invoice_preview);
        llPrivateLinkInvoicePayment = view.findViewById(R.id.ll_private_link_invoice_payment);
        llPrivateLinkInvoiceIntroduction = view.findViewById(R.id.ll_private_link_invoice_introduction);
        llPrivateLinkInvoiceMainFile = view.findViewById(R.id.ll_private_link_invoice_main_file);
        llPrivateLinkInvoiceMessage = view.findViewById(R.id.ll_private_link_invoice_message);
        llPrivateLinkInvoiceMessageText = view.findViewById(R.id.ll_private_link_invoice_message_text);
        llPrivateLinkInvoiceMessagePresentFile = view.findViewById(R.id.ll_private_link_invoice_message_present_file);
        tvPrivateLinkInvoiceExpiringDays = view.findViewById(R.id.tv_private_link_invoice_expiring_days);
        tvPrivateLinkInvoiceAmount = view.findViewById(R.id.tv_private_link_invoice_amount);
        tvPrivateLinkInvoiceIntroduction = view.findViewById(R.id.tv_private_link_invoice_introduction);
        tvPrivateLinkInvoiceMainFileName = view.findViewById(R.id.tv_private_link_invoice_main_file_name);
        tvPrivateLinkInvoiceMainFileDownloadable = view.findViewById(R.id.tv_private_link_invoice_main_file_downloadable);
        tvPrivateLinkInvoiceMessageText = view.findViewById(R.id.tv_private_link_invoice_message_text);
        tvPrivateLinkInvoiceMessagePresentFile = view.findViewById(R.id.tv_private_link_invoice_message_present_file);
        llPrivateLinkInvoiceRegisterPrice = view.findViewById(R.id.ll_private_link_invoice_register_price);
        llPrivateLinkInvoiceMainFilePrice = view.findViewById(R.id.ll_private_link_invoice_main_file_price);
        llPrivateLinkInvoicePresentFilePrice = view.findViewById(R.id.ll_private_link_invoice_present_file_price);
        tvPrivateLinkInvoiceRegisterPrice = view.findViewById(R.id.tv_private_link_invoice_register_price);
        tvPrivateLinkInvoiceMainFilePrice = view.findViewById(R.id.tv_private_link_invoice_main_file_price);
        tvPrivateLinkInvoicePresentFilePrice = view.findViewById(R.id.tv_private_link_invoice_present_file_price);
        tvPrivateLinkInvoiceTotalPrice = view.findViewById(R.id.tv_private_link_invoice_total_price);
        tvPrivateLinkInvoiceProgressPercentage = view.findViewById(R.id.tv_private_link_invoice_progress_percentage);
        flPrivateLinkInvoiceProgressBar = view.findViewById(R.id.fl_private_link_invoice_progressbar);
        pbPrivateLinkInvoiceProgressBar = view.findViewById(R.id.pb_private_link_invoice_progressbar);
        pbPrivateLinkInvoiceTotalProgressBar = view.findViewById(R.id.pb_private_link_invoice_total_progressbar);
        llPrivateLinkInvoiceButtonsContainer = view.findViewById(R.id.ll_private_link_invoice_buttons_container);
        btPrivateLinkInvoicePayment = view.findViewById(R.id.bt_private_link_invoice_payment);
        btPrivateLinkInvoiceUploadMainFile = view.findViewById(R.id.bt_private_link_invoice_upload_main_file);
        btPrivateLinkInvoiceUploadPresentFile = view.findViewById(R.id.bt_private_link_invoice_upload_present_file);
        btPrivateLinkInvoiceBack = view.findViewById(R.id.bt_private_link_invoice_back);
        llPrivateLinkInvoiceProgressPaymentSucceeded = view.findViewById(R.id.ll_private_link_invoice_progress_payment_succeeded);
        llPrivateLinkInvoiceProgressMainFileSucceeded = view.findViewById(R.id.ll_private_link_invoice_progress_main_file_succeeded);
        llPrivateLinkInvoiceProgressDataSucceeded = view.findViewById(R.id.ll_private_link_invoice_progress_data_succeeded);
        llPrivateLinkInvoiceProgressPresentFileSucceeded = view.findViewById(R.id.ll_private_link_invoice_progress_present_file_succeeded);
        llPrivateLinkInvoiceVat = view.findViewById(R.id.ll_private_link_invoice_vat);
        tvPrivateLinkInvoiceVat = view.findViewById(R.id.tv_private_link_invoice_vat);
        llPrivateLinkInvoiceMessages = view.findViewById(R.id.ll_private_link_invoice_messages);
        tvPrivateLinkInvoiceMainFileUploading = view.findViewById(R.id.tv_private_link_invoice_main_file_uploading);
        tvPrivateLinkInvoicePresentFileUploading = view.findViewById(R.id.tv_private_link_invoice_present_file_uploading);
        llPrivateLinkInvoiceSuccessButtonsContainer = view.findViewById(R.id.ll_private_link_invoice_success_buttons_container);

        btPrivateLinkInvoicePreview = view.findViewById(R.id.bt_private_link_invoice_preview);
        btPrivateLinkInvoiceExit = view.findViewById(R.id.bt_private_link_invoice_exit);

        llPrivateLinkInvoice.setVisibility(View.VISIBLE);

        // The screen stays on while this bar is visible. showSuccess and the progress-frame cancel
        // both hide it again.
        pbPrivateLinkInvoiceTotalProgressBar.setKeepScreenOn(true);

        // initFiles must run first, because the preview shows the file names it sets and the
        // upload progress line uses the sizes it reads.
        initFiles();
        initPreviewContainer();
        initInvoiceContainer();

        //onClick
        llPrivateLinkInvoiceIntroduction.setOnClickListener(v -> {
            // Tapping the row shows the whole introduction, while the preview row shows only a
            // clipped version.
            MyServerMessageController mMyServerMessageController = new MyServerMessageController(mContext);
            mMyServerMessageController.showContent(introduction);
        });

        llPrivateLinkInvoiceMessageText.setOnClickListener(v -> {
            MyServerMessageController mMyServerMessageController = new MyServerMessageController(mContext);
            mMyServerMessageController.showContent(message);
        });

        btPrivateLinkInvoiceBack.setOnClickListener(v -> {
            Log.i(TAG, "btPrivateLinkInvoiceBack clicked");
            Log.d(TAG, "btPrivateLinkInvoiceBack clicked btPrivateLinkInvoiceUploadMainFile is visible : " + (btPrivateLinkInvoiceUploadMainFile.getVisibility() == View.VISIBLE));
            Log.d(TAG, "btPrivateLinkInvoiceBack clicked btPrivateLinkInvoiceUploadPresentFile is visible : " + (btPrivateLinkInvoiceUploadPresentFile.getVisibility() == View.VISIBLE));
            // In this code the upload buttons become visible only in the progress-frame cancel
            // handler. By then payment is done and the link exists, so leaving goes through the
            // warning. In every other state the dialog just closes.
            if(btPrivateLinkInvoiceUploadMainFile.getVisibility() == View.VISIBLE || btPrivateLinkInvoiceUploadPresentFile.getVisibility() == View.VISIBLE) {
                showCancelWarning();
            } else {
                dismiss();
            }
        });

        btPrivateLinkInvoicePayment.setOnClickListener(v -> {
            Log.i(TAG, "btPrivateLinkInvoicePayment clicked");
            // The invoice and its buttons hide while payment runs. The PAYMENT handler shows the
            // buttons again if the payment fails.
            llPrivateLinkInvoice.setVisibility(View.GONE);
            llPrivateLinkInvoiceButtonsContainer.setVisibility(View.GONE);
            payment();
        });

        btPrivateLinkInvoiceUploadMainFile.setOnClickListener(v -> {
            Log.i(TAG, "btPrivateLinkInvoiceUploadMainFile clicked");
            try {
                // A URISyntaxException is only printed, and no failure report is sent to the
                // server.
                requestMainFileUpload();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        });

        btPrivateLinkInvoiceUploadPresentFile.setOnClickListener(v -> {
            Log.i(TAG, "btPrivateLinkInvoiceUploadPresentFile clicked");
            try {
                requestPresentFileUpload();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        });

        flPrivateLinkInvoiceProgressBar.setOnClickListener(v -> {
            Log.i(TAG, "flPrivateLinkInvoiceProgressBar clicked uploadingFile : " + uploadingFile);
            // Cancelling the Retrofit call ends the upload in notifyFailure. This handler then
            // rebuilds the buttons for a retry.
            pbPrivateLinkInvoiceTotalProgressBar.setVisibility(View.GONE);
            mRetrofitService.retrofitCancelUploadRequest();

            // The retry button that comes back depends on uploadingFile. If it holds neither
            // value, the handler only hides the total bar and cancels the call.
            if(Objects.equals(uploadingFile, "main_file")) {
                llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                flPrivateLinkInvoiceProgressBar.setVisibility(View.GONE);
                tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.GONE);
                // The payment button stays hidden because payment has already gone through. Only
                // the main upload is offered again, and its success chains to the present file as
                // before.
                btPrivateLinkInvoicePayment.setVisibility(View.GONE);
                btPrivateLinkInvoiceUploadMainFile.setVisibility(View.VISIBLE);
                btPrivateLinkInvoiceUploadPresentFile.setVisibility(View.GONE);
                tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.GONE);
                tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.GONE);
            }

            // Here only the present-file retry returns, because the main file was already uploaded
            // before this step began.
            if(Objects.equals(uploadingFile, "present_file")) {
                llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                flPrivateLinkInvoiceProgressBar.setVisibility(View.GONE);
                tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.GONE);
                btPrivateLinkInvoicePayment.setVisibility(View.GONE);
                btPrivateLinkInvoiceUploadMainFile.setVisibility(View.GONE);
                btPrivateLinkInvoiceUploadPresentFile.setVisibility(View.VISIBLE);
                tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.GONE);
            }
        });

        btPrivateLinkInvoiceExit.setOnClickListener(v -> {
            // The caller is told "close" before the dialog is dismissed, so it learns the flow has
            // ended.
            if (returning != null) returning.return_value("close");
            dismiss();
        });

        btPrivateLinkInvoicePreview.setOnClickListener(v -> {
            PrivateLinkOriginDialogFragment newFragment = new PrivateLinkOriginDialogFragment();
            newFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkOriginDF");
            Bundle bundle = new Bundle();
            bundle.putString("from", "PrivateLinkInvoiceDF");
            newFragment.setArguments(bundle);
        });

        // Both callback objects must exist before the services are built, because each service
        // receives the callback field as it stands at construction. Building a service first would
        // hand it null.
        initRetrofitCallback();
        initUpload();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        return view;
    }

    /**
     * Turns each given URI into a display name and a byte size through MyFileUtils. An absent file
     * gets a null URI, a null name and size 0. A FileNotFoundException is rethrown as an unchecked
     * exception, which fails onCreateView.
     */
    private void initFiles() {
        if(!Objects.equals(mainFileUriString, "-1") && !Objects.equals(mainFileUriString, "") && mainFileUriString != null) {
            mainFileUri = Uri.parse(mainFileUriString);
            mainFileName = MyFileUtils.getFileName(mContext, mainFileUri);
        } else {
            mainFileUri = null;
            mainFileName = null;
        }

        if(!Objects.equals(presentFileUriString, "-1") && !Objects.equals(presentFileUriString, "") && presentFileUriString != null) {
            presentFileUri = Uri.parse(presentFileUriString);
            presentFileName = MyFileUtils.getFileName(mContext, presentFileUri);
        } else {
            presentFileUri = null;
            presentFileName = null;
        }

        // Sizes are read after the URIs have been parsed above. They become the denominators of
        // the upload progress line in initUpload.
        if(!Objects.equals(mainFileUriString, "-1") && !Objects.equals(mainFileUriString, "") && mainFileUriString != null) {
            try {
                mainFileSize = MyFileUtils.getFileSize(mContext, mainFileUri);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            mainFileSize = 0;
        }

        if(!Objects.equals(presentFileUriString, "-1") && !Objects.equals(presentFileUriString, "") && presentFileUriString != null) {
            try {
                presentFileSize = MyFileUtils.getFileSize(mContext, presentFileUri);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            presentFileSize = 0;
        }
    }

    /**
     * Fills the summary rows, showing "-" for every absent value. The numeric strings built here
     * go through MyConvertors.enToFa before display.
     */
    private void initPreviewContainer() {
        // For example, expiringDays 7 produces "7 " followed by the day string, and that text is
        // passed to MyConvertors.enToFa.
        tvPrivateLinkInvoiceExpiringDays.setText(MyConvertors.enToFa(expiringDays + " " + res.getString(R.string.day)));

        if(amount == 0) {
            tvPrivateLinkInvoiceAmount.setText("-");
        } else {
            // The amount is formatted as given, without dividing by 10. For example, 1250000
            // becomes "1,250,000" followed by the toman string.
            tvPrivateLinkInvoiceAmount.setText(MyConvertors.enToFa(decimalFormat.format(amount) + "   " + res.getString(R.string.toman)));
        }

        if(!Objects.equals(introduction, "-1") && !Objects.equals(introduction, "") && introduction != null) {
            // Long text is cut with MyConvertors.clipText at 20. Tapping the row opens the full
            // text through MyServerMessageController.
            String text = MyConvertors.clipText(introduction, 20);
            tvPrivateLinkInvoiceIntroduction.setText(text);

        } else {
            tvPrivateLinkInvoiceIntroduction.setText("-");
        }

        if(!Objects.equals(mainFileUriString, "-1") && !Objects.equals(mainFileUriString, "") && mainFileUriString != null) {
            tvPrivateLinkInvoiceMainFileName.setText(mainFileName);
            if(downloadIsFree) {
                tvPrivateLinkInvoiceMainFileDownloadable.setText(res.getString(R.string.free_cost));
            } else {
                tvPrivateLinkInvoiceMainFileDownloadable.setText(res.getString(R.string.after_payment));
            }
        } else {
            tvPrivateLinkInvoiceMainFileName.setText("-");
            tvPrivateLinkInvoiceMainFileDownloadable.setText("-");
        }

        if(!Objects.equals(message, "-1") && !Objects.equals(message, "") && message != null) {
            String text = MyConvertors.clipText(message, 20);
            tvPrivateLinkInvoiceMessageText.setText(text);

        } else {
            tvPrivateLinkInvoiceMessageText.setText("-");
        }

        if(!Objects.equals(presentFileUriString, "-1") && !Objects.equals(presentFileUriString, "") && presentFileUriString != null) {
            tvPrivateLinkInvoiceMessagePresentFile.setText(presentFileName);
        } else {
            tvPrivateLinkInvoiceMessagePresentFile.setText("-");
        }
    }

    /**
     * Builds totalPayment from the registration cost in preferences, the two file costs and VAT,
     * in that order. Each row shows its value divided by 10 with integer division, while
     * totalPayment keeps the undivided sum that payment() sends. Example: registration 100000,
     * main file 20000, no present file and 9% VAT give 120000 + 10800 = 130800, shown as 13,080
     * toman.
     */
    private void initInvoiceContainer() {
        totalPayment = 0;

        int registerPrice = pref.getInt("private_link_cost_fix_amount", 0);
        llPrivateLinkInvoiceRegisterPrice.setVisibility(View.VISIBLE);
        tvPrivateLinkInvoiceRegisterPrice.setText(MyConvertors.enToFa(decimalFormat.format(registerPrice / 10) + "   " + res.getString(R.string.toman)));
        totalPayment = totalPayment + registerPrice;

        // A cost of 0 hides its row and adds nothing to the total.
        if(mainFileCost == 0) {
            llPrivateLinkInvoiceMainFilePrice.setVisibility(View.GONE);
        } else {
            llPrivateLinkInvoiceMainFilePrice.setVisibility(View.VISIBLE);
            tvPrivateLinkInvoiceMainFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(mainFileCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + mainFileCost;
        }

        if(presentFileCost == 0) {
            llPrivateLinkInvoicePresentFilePrice.setVisibility(View.GONE);
        } else {
            llPrivateLinkInvoicePresentFilePrice.setVisibility(View.VISIBLE);
            tvPrivateLinkInvoicePresentFilePrice.setText(MyConvertors.enToFa(decimalFormat.format(presentFileCost / 10) + "   " + res.getString(R.string.toman)));
            totalPayment = totalPayment + presentFileCost;
        }

        if(systemIsVatable) {
            // VAT is taken on the sum before VAT and truncated by the int cast. For example, 9% of
            // 12345 is 1111.05, which becomes 1111.
            systemVat = (int) ((double) vatPercent / 100 * totalPayment);
        } else {
            systemVat = 0;
        }
        Log.d(TAG, "systemVat :  " + systemVat);
        // A zero VAT hides the row and adds nothing. This happens when the system is not vatable,
        // when the percent is 0, or when truncation leaves 0.
        if(systemVat != 0) {
            tvPrivateLinkInvoiceVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llPrivateLinkInvoiceVat.setVisibility(View.VISIBLE);
            totalPayment = totalPayment + systemVat;
        } else {
            llPrivateLinkInvoiceVat.setVisibility(View.GONE);
        }

        tvPrivateLinkInvoiceTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));
    }

    /**
     * The listener receives the progress as a percentage string and turns it into bytes of the
     * file being uploaded. The multiplication comes before the division and is done in long to
     * keep precision: "40" of 5,000,000 bytes gives 2,000,000. Before uploadingFile is set, the
     * size stays 0, so bytes is 0.
     */
    private void initUpload() {
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), percentage -> {
            if(Objects.equals(percentage, "99")) {
                Log.i(TAG, "file uploading percentage " + " : " + percentage);
            }

            long uploadingFileSize=0;
            if(Objects.equals(uploadingFile, "main_file")) {
                uploadingFileSize = mainFileSize;
            } else if(Objects.equals(uploadingFile, "present_file")) {
                uploadingFileSize = presentFileSize;
            }
            long bytes = Long.parseLong(percentage) * uploadingFileSize / 100;
            // The same string is parsed again as an int to drive the bar directly.
            pbPrivateLinkInvoiceProgressBar.setProgress(Integer.parseInt(percentage));
            tvPrivateLinkInvoiceProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(bytes, uploadingFileSize));
        });
    }

    /**
     * Starts the gateway step. totalPayment goes through MyConvertors.encodePrice, and the result
     * must split on "-" into at least three parts, which fill pin1 to pin3. Fewer parts would
     * throw ArrayIndexOutOfBoundsException. The server's answer arrives in the PAYMENT case.
     */
    private void payment() {
        String target_encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + target_encoded_price);
        String[] out = target_encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + out[0]);
        Log.d("encodePrice", "target pin2 : " + out[1]);
        Log.d("encodePrice", "target pin3 : " + out[2]);

        HashMap<String, String> params = new HashMap<>();
        // If no user id is stored in preferences, -1 is sent.
        params.put("payer_user_id", "" + pref.getLong("user_id", -1L));
        params.put("beneficiary_user_id", "0");
        params.put("subject", "privateLinks");
        // The link is created only after the gateway reports success, so no link id exists yet
        // when this request is sent.
        params.put("subject_id", "-1");
        params.put("subject_operation", "register");
        // totalPayment and systemVat are already ints, so Math.ceil leaves them unchanged. The
        // amount sent is the undivided total, not the divided figure shown on screen.
        params.put("amount", "" + (int) Math.ceil(totalPayment));
        params.put("pin1", out[0]);
        params.put("pin2", out[1]);
        params.put("pin3", out[2]);
        params.put("bv", "" + (int) Math.ceil(systemVat));
        params.put("uv", "0");
        params.put("creditor_amount", "0");
        params.put("creditor_user_id", "-1");

        MyErrorController mMyErrorController = new MyErrorController(mContext);
        // The waiting bar stays up until the PAYMENT response arrives, where the handler hides it.
        mMyErrorController.showWaitingProgressbar();

        mVolleyService.sendVolleyMultiPartRequest (Request.Method.POST, "https://api.example/api/accounting/payment", null, params, "PAYMENT");
    }

    /**
     * Runs after the gateway reports success. track_id from the payment response links the new
     * link to that payment. amount is sent multiplied by 10, so 5000 becomes 50000. The response,
     * handled under UPLOAD_DATA, is either the new link id or "error".
     */
    private void requestCreatePrivateLink() {
        Log.i(TAG, "requestCreatePrivateLink");

        Log.d(TAG, "on submit :  from : " + from);
        Log.d(TAG, "on submit :  targetUserId : " + targetUserId);
        Log.d(TAG, "on submit :  amount : " + amount * 10);
        Log.d(TAG, "on submit :  introduction : " + introduction);

        Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
        Log.d(TAG, "on submit :  mainFileCost : " + mainFileCost);
        Log.d(TAG, "on submit :  downloadIsFree : " + downloadIsFree);
        Log.d(TAG, "on submit :  message : " + message);
        Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
        Log.d(TAG, "on submit :  expiringDays : " + expiringDays);
        Log.d(TAG, "requestCreatePrivateLink track_id" + " : " + track_id);

        HashMap<String, String> params = new HashMap<>();
        params.put("origin_user_id", "" + pref.getLong("user_id", -1L));
        params.put("target_user_id", "" + targetUserId);
        params.put("amount", "" + amount * 10);
        params.put("introduction", introduction);

        params.put("main_file_cost", "" + mainFileCost);
        params.put("download_is_free", "" + downloadIsFree);
        params.put("message", message);
        params.put("present_file_cost", "" + presentFileCost);
        params.put("expiring_days", "" + expiringDays);
        params.put("track_id", "" + track_id);

        // Upload labels, buttons and the progress frame are hidden while the create request runs.
        // The next upload step shows what it needs again.
        tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.GONE);
        tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.GONE);
        llPrivateLinkInvoiceButtonsContainer.setVisibility(View.GONE);
        flPrivateLinkInvoiceProgressBar.setVisibility(View.GONE);
        tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.GONE);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/private_links/create", null, params, "UPLOAD_DATA");
    }

    /**
     * Needs privateLinkId from UPLOAD_DATA, because the upload is tied to that id. The Upload
     * button also calls this to retry after a cancel, and the retry reuses the same id.
     */
    private void requestMainFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestMainFileUpload");
        llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);
        if (pbPrivateLinkInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbPrivateLinkInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Set before the upload starts, so the progress callback uses the main file size and a
        // cancel brings back the main-file button.
        uploadingFile = "main_file";
        Log.d(TAG, "requestMainFileUpload mainFileUri : " + mainFileUri);
        Log.d(TAG, "requestMainFileUpload mainFileName : " + mainFileName);
        Log.d(TAG, "requestMainFileUpload private_link_id : " + privateLinkId);

        HashMap<String, String> params = new HashMap<>();
        params.put("private_link_id", "" + privateLinkId);

        tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.VISIBLE);
        tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.GONE);
        llPrivateLinkInvoiceButtonsContainer.setVisibility(View.GONE);
        flPrivateLinkInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.VISIBLE);

        // The result goes to the Retrofit callback under UPLOAD_MAIN_FILE. On success, it chains
        // to the present-file upload when a present file was given.
        mRetrofitService.retrofitUploadFile(mContext, "https://api.example/api/private_links/update_main_file", mainFileUri, params, "UPLOAD_MAIN_FILE");
    }

    /**
     * Uses the same steps as the main upload, but for the present file. It is reached after the
     * main upload succeeds, straight from UPLOAD_DATA when there is no main file, or from the
     * retry button.
     */
    private void requestPresentFileUpload() throws URISyntaxException {
        Log.i(TAG, "requestPresentFileUpload");
        llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);
        if (pbPrivateLinkInvoiceTotalProgressBar.getVisibility() == View.GONE) {
            pbPrivateLinkInvoiceTotalProgressBar.setVisibility(View.VISIBLE);
        }

        // Set before the upload, so progress uses presentFileSize and a cancel brings back the
        // present-file button.
        uploadingFile = "present_file";
        Log.d(TAG, "requestPresentFileUpload presentFileUri : " + presentFileUri);
        Log.d(TAG, "requestPresentFileUpload presentFileName : " + presentFileName);
        Log.d(TAG, "requestPresentFileUpload private_link_id : " + privateLinkId);

        HashMap<String, String> params = new HashMap<>();
        params.put("private_link_id", "" + privateLinkId);

        tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.GONE);
        tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.VISIBLE);
        llPrivateLinkInvoiceButtonsContainer.setVisibility(View.GONE);
        flPrivateLinkInvoiceProgressBar.setVisibility(View.VISIBLE);
        tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.VISIBLE);

        mRetrofitService.retrofitUploadFile(mContext, "https://api.example/api/private_links/update_present_file", presentFileUri, params, "UPLOAD_PRESENT_FILE");
    }

    /**
     * Asks for confirmation before leaving a half-built link. The positive callback does nothing,
     * so the dialog stays open. The negative callback hides the link on the server, reports a
     * cancel through sendFailedToServer and closes the dialog. The REQUEST_FAILED_CANCEL answer
     * then shows the cancel notice.
     */
    private void showCancelWarning() {
        Log.i(TAG, "showCancelWarning");
        Drawable icon = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.private_link_cancel_warning_header);
        String text = res.getString(R.string.private_link_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String positive_button = res.getString(R.string.continue_anyway);
        String negative_button = res.getString(R.string.previous);

        Callable<Void> doIfPositive = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };

        Callable<Void> doIfNegative = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                hideCurrentPrivateLink();
                sendFailedToServer("uploading_files", "cancel");
                dismiss();
                return null;
            }
        };

        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, text, positive_button, negative_button, doIfPositive, doIfNegative);
    }

    /**
     * Asks the server to hide the link by its id and the payment track_id; the response is only
     * logged. It is called on cancel, after failed uploads and during the Volley error cleanup.
     */
    public void hideCurrentPrivateLink() {
        Log.i(TAG, "hideCurrentPrivateLink");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("private_link_id", "" + privateLinkId);
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/private_links/hide_private_link_by_id", null, params, "HIDE_PRIVATE_LINK");
    }

    /**
     * Asks the server to remove the uploaded main file, and the response is only logged. It is
     * called when the present upload fails after the main file went up, and during the Volley
     * error cleanup.
     */
    public void deleteMainFile() {
        Log.d(TAG, "DELETE_MAIN_FILE deleteMainFile private_link_id: " + privateLinkId);

        HashMap<String, String> params = new HashMap<>();
        params.put("private_link_id", "" + privateLinkId);

        mVolleyService.sendVolleyMultiPartRequest (Request.Method.POST, "https://api.example/api/private_links/delete_main_file", null, params, "DELETE_MAIN_FILE");
    }

    /**
     * Asks the server to remove the present file. It is called only from the Volley error cleanup,
     * and its response is only logged.
     */
    public void deletePresentFile() {
        Log.d(TAG, "DELETE_PRESENT_FILE deletePresentFile private_link_id: " + privateLinkId);

        HashMap<String, String> params = new HashMap<>();
        params.put("private_link_id", "" + privateLinkId);

        mVolleyService.sendVolleyMultiPartRequest (Request.Method.POST, "https://api.example/api/private_links/delete_present_file", null, params, "DELETE_PRESENT_FILE");
    }

    /**
     * Reports the failed flow at most once per dialog, guarded by failure_sent_to_server. A second
     * failure, such as a Volley error after a non-2xx upload, sends nothing. The reasons "cancel"
     * and "technical" map to the two request tags the Volley handler answers, and source records
     * where the failure happened.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.d(TAG, "sendFailedToServer ( source : " + source + " )"+ "   reason : ( " + reason + " )");
        if(!failure_sent_to_server) {
            failure_sent_to_server = true;
            String tag = null;
            if(Objects.equals(reason, "cancel")) {
                tag = "REQUEST_FAILED_CANCEL";
            } else if(Objects.equals(reason, "technical")) {
                tag = "REQUEST_FAILED_TECHNICAL";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("user_id", "" + pref.getLong("user_id", -1L));
            // This "tag" parameter carries the class log tag, not the request tag chosen above.
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);

            MyErrorController mMyErrorController = new MyErrorController(mContext);
            // The progress bar is hidden again in the REQUEST_FAILED_CANCEL and
            // REQUEST_FAILED_TECHNICAL handlers once the server answers.
            mMyErrorController.showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest (Request.Method.POST, "https://api.example/api/accounting/operation_failed", null, params, tag);
        }
    }

    /**
     * operation_succeeded is set before the success report is queued. The flag is therefore
     * already in place whichever Volley error arrives next, including one on the report itself.
     */
    private void showSuccess() {
        Log.i(TAG, "showSuccess");
        operation_succeeded = true;
        sendOperationSuccessToServer();
        pbPrivateLinkInvoiceTotalProgressBar.setVisibility(View.GONE);
        String header = res.getString(R.string.private_link_succeeded_header);
        String text = res.getString(R.string.private_link_succeeded_message);

        Callable<Void> doIfOk = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, res.getString(R.string.ok), doIfOk);
    }

    /**
     * Sets the window animation once the dialog exists. getDialog() must not be null at this
     * point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * The link id returned by the create request. It stays 0 until UPLOAD_DATA succeeds and is
     * sent with every upload, hide, delete and success request.
     */
    long privateLinkId;

    /**
     * Filled by initRetrofitCallback and initVolleyCallback, which must run before the services
     * that receive these objects are built.
     */
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    MainActivity.VolleyResult mResultCallback = null;

    Uri mainFileUri = null;
    Uri presentFileUri = null;

    /**
     * Both hold undivided amounts. initInvoiceContainer sums them, and payment() sends them as
     * "amount" and "bv".
     */
    int totalPayment = 0;
    int systemVat = 0;

    /**
     * Groups thousands with commas, so 1250000 is shown as "1,250,000".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * The gateway track id, taken from the PAYMENT response. It stays "-1" until then and is set
     * back to "-1" once a failure report is answered.
     */
    String track_id = "-1";
    /**
     * Each flag only ever goes from false to true within one dialog. As a result, the success, the
     * failure report and the cleanup requests each happen at most once.
     */
    boolean operation_succeeded = false;
    boolean failure_sent_to_server = false;
    boolean cleanup_requested = false;

    /**
     * Tells the server the link finished along with its files. It is called from showSuccess, and
     * its response is only logged.
     */
    public void sendOperationSuccessToServer() {
        Log.i(TAG, "sendOperationSuccessToServer");
        Log.d(TAG, "sendOperationSuccessToServer user_id : " + pref.getLong("user_id", -1L));
        Log.d(TAG, "sendOperationSuccessToServer private_link_id : " + privateLinkId);
        Log.d(TAG, "sendOperationSuccessToServer track_id : " + track_id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("private_link_id", "" + privateLinkId);
        params.put("track_id", track_id);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/private_links/set_operation_success", null, params, "OPERATION_SUCCEEDED");
    }

    /**
     * Handles upload results. A response counts as a success only if isSuccessful() is true,
     * meaning an HTTP 2xx code; any other code is handled here as a failure. Network errors and
     * cancelled calls go to notifyFailure instead.
     */
    void initRetrofitCallback() {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag) {
                switch (tag) {
                    case "UPLOAD_MAIN_FILE": {
                        Log.i(TAG, "UPLOAD_MAIN_FILE notifySuccess : response" + response);
                        Log.i(TAG, "UPLOAD_MAIN_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ") (body = " + response.body() + ")");
                        // Once the main file is done, the flow chains to the present file if one
                        // was given, and otherwise finishes.
                        if (response.isSuccessful()) {
                            Log.i(TAG, "UPLOAD_MAIN_FILE uploading main file completed");
                            tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.GONE);
                            flPrivateLinkInvoiceProgressBar.setVisibility(View.GONE);
                            tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.GONE);
                            llPrivateLinkInvoiceProgressMainFileSucceeded.setVisibility(View.VISIBLE);

                            if (!Objects.equals(presentFileUriString, "-1") && !Objects.equals(presentFileUriString, "") && presentFileUriString != null) {
                                try {
                                    requestPresentFileUpload();
                                } catch (URISyntaxException e) {
                                    throw new RuntimeException(e);
                                }
                            } else {
                                showSuccess();
                            }
                        } else {
                            // A non-2xx main upload hides the link and reports a technical
                            // failure. The dialog stays open until the REQUEST_FAILED_TECHNICAL
                            // answer closes it.
                            hideCurrentPrivateLink();
                            sendFailedToServer("uploading_main_file", "technical");
                        }
                        break;
                    }
                    case "UPLOAD_PRESENT_FILE": {
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : response" + response);
                        Log.i(TAG, "UPLOAD_PRESENT_FILE notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");
                        if (response.isSuccessful()) {
                            Log.i(TAG, "UPLOAD_PRESENT_FILE uploading present file completed");
                            llPrivateLinkInvoiceProgressPresentFileSucceeded.setVisibility(View.VISIBLE);
                            flPrivateLinkInvoiceProgressBar.setVisibility(View.GONE);
                            tvPrivateLinkInvoiceProgressPercentage.setVisibility(View.GONE);
                            tvPrivateLinkInvoiceMainFileUploading.setVisibility(View.GONE);
                            tvPrivateLinkInvoicePresentFileUploading.setVisibility(View.GONE);
                            showSuccess();
                            // The dialog stays open showing the Preview and Exit buttons, even
                            // though the caller has already been told "close".
                            llPrivateLinkInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                            if (returning != null) returning.return_value("close");
                        } else {
                            // A failed present upload removes the main file that already went up,
                            // hides the link and reports the failure.
                            deleteMainFile();
                            hideCurrentPrivateLink();
                            sendFailedToServer("uploading_present_file", "technical");
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyFailure(Throwable t) {
                // Failures are told apart by the exact text of getMessage(). A null message or any
                // other text falls to the final branch, which closes the dialog.
                Log.i(TAG, "initRetrofitCallback notifyFailure message : " + t.getMessage());
                Log.i(TAG, "initRetrofitCallback notifyFailure cause : " + t.getCause());
                Log.i(TAG, "initRetrofitCallback notifyFailure suppressed : " + Arrays.toString(t.getSuppressed()));
                Log.i(TAG, "initRetrofitCallback notifyFailure localizedMessage : " + t.getLocalizedMessage());
                Log.i(TAG, "initRetrofitCallback notifyFailure stackTrace : " + Arrays.toString(t.getStackTrace()));
                Log.i(TAG, "initRetrofitCallback notifyFailure fillInStackTrace : " + t.fillInStackTrace());
                // A cancelled call or a closed socket is treated as the user's own cancel from the
                // progress frame, so the dialog stays open and the upload button is restored
                // there. A timeout closes the dialog, reports a technical failure once and shows
                // the slow-network notice. Any other failure closes the dialog and reports a
                // technical failure once.
                if(Objects.equals(t.getMessage(), "Canceled") || Objects.equals(t.getMessage(), "Socket closed") || Objects.equals(t.getMessage(), "timeout")) {
                    if(Objects.equals(t.getMessage(), "timeout")) {
                        dismiss();
                        sendFailedToServer("uploading_file_notifyFailure", "technical");
                        String header = res.getString(R.string.upload_failure);
                        String text = res.getString(R.string.check_internet_speed);

                        Callable<Void> doIfOk = new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        };

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, res.getString(R.string.ok), doIfOk);
                    }
                } else {
                    dismiss();
                    sendFailedToServer("uploading_file_notifyFailure", "technical");
                }
            }
        };
    }

    /**
     * Sends each Volley response to a case by the tag its request was sent with. PAYMENT,
     * UPLOAD_DATA and the two failure tags move the flow forward. HIDE_PRIVATE_LINK, the two
     * deletes and OPERATION_SUCCEEDED are only logged.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i("PAYMENT", "notifySuccess : " + response);
                switch (tag) {
                    case "PAYMENT": {
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                        MyErrorController mMyErrorController = new MyErrorController(mContext);
                        mMyErrorController.hideWaitingProgressbar();
                        // The response is taken as a gateway address unless it is empty or
                        // contains either error marker. The text after the last "/" becomes
                        // track_id: a response ending in "/ab12" gives "ab12", and a response with
                        // no "/" is used whole.
                        if(!response.contains("transaction_request_error") && !response.contains("security_error") && !response.equals("")) {
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            // MyCustomTab opens the gateway and reports its result. Only "success"
                            // goes on to create the link. Any other result brings back the invoice
                            // buttons and shows a failure notice, without reporting to the server.
                            MyCustomTab mMyCustomTab = new MyCustomTab(mContext, response, result -> {
                                Log.i(TAG, "notifySuccess transaction result : " + result);
                                if(Objects.equals(result, "success")) {
                                    requestCreatePrivateLink();
                                } else {
                                    llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);
                                    Callable<Void> doIfOk = new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    };
                                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.warning), mContext.getResources().getString(R.string.action_failed), mContext.getResources().getString(R.string.ok), doIfOk);
                                }
                            });
                            mMyCustomTab.openGatewayCustomTab();
                        } else {
                            // An error response ends the flow: the buttons are restored, the
                            // technical notice is shown, the caller is told "close" and the dialog
                            // closes.
                            llPrivateLinkInvoiceButtonsContainer.setVisibility(View.VISIBLE);

                            Callable<Void> doIfOk = new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            };

                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message), mContext.getResources().getString(R.string.ok), doIfOk);
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                        break;
                    }
                    case "REQUEST_FAILED_CANCEL": {
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);
                        // The cancel choice has already closed the dialog, so only the notice
                        // remains to show once the server has the report.
                        track_id = "-1";
                        MyErrorController mMyErrorController = new MyErrorController(mContext);
                        mMyErrorController.hideProgressbar();

                        String text = res.getString(R.string.cancel_registering_inform);

                        Callable<Void> doIfOk = new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        };

                        MyCustomBottomSheet.showOk(mContext, text, res.getString(R.string.ok), doIfOk);
                        break;
                    }
                    case "REQUEST_FAILED_TECHNICAL": {
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);
                        // A technical report answer clears track_id, closes the dialog, tells the
                        // caller "close" and shows the technical notice.
                        track_id = "-1";
                        MyErrorController mMyErrorController = new MyErrorController(mContext);
                        mMyErrorController.hideProgressbar();
                        dismiss();
                        if (returning != null) returning.return_value("close");

                        String header = res.getString(R.string.technical_registering_inform_header);
                        String text = res.getString(R.string.technical_registering_inform_message);

                        Callable<Void> doIfOk = new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        };

                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, res.getString(R.string.ok), doIfOk);
                        break;
                    }
                    case "UPLOAD_DATA": {
                        Log.i(TAG, "UPLOAD_DATA response : " + response);
                        // The body is either the literal "error" or the new link id as a decimal
                        // number. Any other text makes Long.parseLong throw NumberFormatException.
                        if(!response.equals("error")) {
                            Log.i(TAG, "UPLOAD_DATA uploading private_link data completed");
                            Log.i(TAG, "UPLOAD_DATA hasMainFile : " + hasMainFile);
                            Log.i(TAG, "UPLOAD_DATA hasPresentFile : " + hasPresentFile);
                            llPrivateLinkInvoiceProgressDataSucceeded.setVisibility(View.VISIBLE);
                            privateLinkId = Long.parseLong(response);
                            // With no files, the link is complete at once. Otherwise the main file
                            // goes first and its success chains to the present file, so a link
                            // with only a present file starts that upload straight away.
                            if(!hasMainFile && !hasPresentFile) {
                                showSuccess();
                                llPrivateLinkInvoiceSuccessButtonsContainer.setVisibility(View.VISIBLE);
                                if (returning != null) returning.return_value("close");
                            } else {
                                if(hasMainFile) {
                                    try {
                                        requestMainFileUpload();
                                    } catch (URISyntaxException e) {
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    try {
                                        requestPresentFileUpload();
                                    } catch (URISyntaxException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }
                        } else {
                            // A create error reports a technical failure, and the
                            // REQUEST_FAILED_TECHNICAL answer then closes the dialog.
                            sendFailedToServer("uploading_private_link_data", "technical");
                        }
                        break;
                    }
                    case "HIDE_PRIVATE_LINK": {
                        Log.i(TAG, "notifySuccess HIDE_PRIVATE_LINK : " + response);
                        break;
                    }
                    case "DELETE_MAIN_FILE": {
                        Log.i(TAG, "notifySuccess DELETE_MAIN_FILE : " + response);
                        break;
                    }
                    case "DELETE_PRESENT_FILE": {
                        Log.i(TAG, "notifySuccess DELETE_PRESENT_FILE : " + response);
                        break;
                    }
                    case "OPERATION_SUCCEEDED": {
                        Log.i(TAG, "OPERATION_SUCCEEDED response : " + response);
                        break;
                    }
                }
            }

            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "volley notifyError Message : " + error.getMessage());
                Log.d(TAG, "volley notifyError operation_succeeded : " + operation_succeeded);
                Log.d(TAG, "volley notifyError track_id : " + track_id);
                // Once showSuccess has run, Volley errors are only logged. This stops a failed
                // success report from hiding a link that was already completed. Before that point,
                // every error closes the dialog; the first one also asks the server to hide the
                // link and delete both files.
                if(!operation_succeeded) {
                    if (error instanceof NetworkError) {
                        Log.i(TAG, "volley notifyError: NetworkError");
                        sendFailedToServer("volley_network", "technical");
                    } else if (error instanceof ClientError) {
                        Log.i(TAG, "volley notifyError: ClientError");
                        sendFailedToServer("volley_client", "technical");
                    } else if (error instanceof ServerError) {
                        Log.i(TAG, "volley notifyError: ServerError");
                        sendFailedToServer("volley_server", "technical");
                    } else {
                        String header = res.getString(R.string.technical_registering_inform_header);
                        String text = res.getString(R.string.technical_registering_inform_message);
                        Callable<Void> doIfOk = new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        };
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, res.getString(R.string.ok), doIfOk);
                    }
                    dismiss();
                    // If the error arrives before UPLOAD_DATA has set privateLinkId, these
                    // requests carry its default of 0. The delete requests go out even when no
                    // file was chosen.
                    if(!cleanup_requested) {
                        cleanup_requested = true;
                        hideCurrentPrivateLink();
                        deleteMainFile();
                        deletePresentFile();
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String urlName) {

            }
        };
    }
}
