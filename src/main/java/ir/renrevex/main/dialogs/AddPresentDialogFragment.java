/*
 * A full-screen, non-cancellable dialog lets a verified user pick an MP3 or MP4 file, pay a fee
 * for it and upload it as the present file of an item or of the user profile, with the item kind
 * taken from the "from" argument. Control runs from the file picker to onActivityResult, which
 * validates the pick and calls initInvoice. The payment button then sends a Volley payment
 * request, whose response opens a gateway tab, and a "success" result triggers requestFileUpload
 * through Retrofit with the stored track_id. Blog callers skip payment: "UserBlogAdp" uploads
 * directly, and "BlogDF" only hands the picked URI back through Returning. Failures and
 * cancellations are reported to the server at most once per dialog, and both result callbacks must
 * be built before the services that receive them.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Shared state across the callbacks lives in fields: the picked file's details, the computed
 * amounts and track_id, which links the payment to the later upload and to any failure report.
 */
public class AddPresentDialogFragment extends DialogFragment {

    /**
     * Besides logging, TAG is sent as the "tag" field of failure reports, so changing it changes
     * what the server receives.
     */
    private final String      TAG = "AddPresentDF";
    /**
     * Request code passed to startActivityForResult in choosePresentFile and matched in
     * onActivityResult; results with any other code are ignored there.
     */
    private final int         PICK_FILE_RESULT_CODE = 120;
    VolleyService             mVolleyService;
    RetrofitService           mRetrofitService;
    /**
     * Built by initVolleyCallback and handed to VolleyService, which is constructed with whatever
     * value this field holds at that moment, so the callback must be assigned first.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Built by initRetrofitCallback before RetrofitService is constructed, for the same reason as
     * the Volley callback.
     */
    MainActivity.RetrofitResult    mRetrofitResultCallback = null;

    // ids received from the calling screen
    String from;
    /**
     * Only the id matching "from" is filled in onCreate; the others stay null and are only logged.
     */
    String freelanceAdId;
    String projectId;
    String hiringId;
    String assetId;
    String campaignId;
    String needId;
    String blogId;

    // components
    LinearLayoutCompat llAddPresentButtonsContainer;
    Button btAddPresentBack;
    Button btAddPresentChooseFile;
    Button btAddPresentUploadFile;
    Button btAddPresentPayment;
    FrameLayout flAddPresentProgressBar;
    LinearLayoutCompat llAddPresentPaymentSucceeded;
    LinearLayoutCompat llAddPresentInvoice;
    LinearLayoutCompat llAddPresentFileCost;
    LinearLayoutCompat llAddPresentVat;
    LinearLayoutCompat llAddPresentTotalPrice;
    ProgressBar pbAddPresentProgressBar;
    TextView tvAddPresentFileUploading;
    TextView tvAddPresentProgressPercentage;
    TextView tvAddPresentFileMaxSize;
    TextView tvAddPresentFileName;
    TextView tvAddPresentFileCost;
    TextView tvAddPresentVat;
    TextView tvAddPresentTotalPrice;
    ImageView ivAddPresentBack;
    View vAddPresentInvoice;

    /**
     * Replaced by onActivityResult on every successful pick, whether the file is then accepted or
     * rejected; the path, size, name and MIME fields below describe the same pick and hold "-1" or
     * 0 until the first one.
     */
    Uri selectedPresentFileUri = null;
    String selectedPresentFilePath = "-1";
    /**
     * Used both for the max-size check and to turn upload percentages into byte counts; set to
     * Long.MAX_VALUE when the size cannot be read.
     */
    long selectedPresentFileSize = 0;
    String selectedPresentFileName = "-1";
    String selectedPresentFileMimeType = "-1";

    Context mContext;
    Resources res;
    SharedPreferences pref;
    /**
     * Fee in the stored currency unit, which is ten times the displayed toman amount; read in
     * onCreateView from profile or item preferences depending on "from".
     */
    int defaultPresentFileCost =0;
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * Fee plus VAT, recomputed from scratch by initInvoice and sent as "amount" by payment.
     */
    int totalPayment = 0;
    int systemVat = 0;

    /**
     * Upper limit in bytes; -1 when the preference is missing, in which case every file fails the
     * size check because any size is greater than -1.
     */
    int presentFileMaxSizeByte;
    int vatPercent;
    boolean systemIsVatable;

    /**
     * Guards sendFailedToServer so that at most one failure report is sent per dialog instance,
     * even when several error paths fire one after another.
     */
    boolean failure_sent_to_server=false;
    boolean current_user_is_verified =false;
    /**
     * "-1" until a payment response arrives; it then holds the last segment of that response and
     * travels with the upload and with any failure report, and it returns to "-1" once a failure
     * report is acknowledged.
     */
    String track_id = "-1";
    /**
     * Only false is assigned in the shown code; notifyError reports failures while it is false and
     * just shows a message when it is true.
     */
    boolean operation_succeeded;

    Returning returning;

    /**
     * The framework re-creates fragments through this constructor, which leaves returning null;
     * that is why every use of returning is null-checked.
     */
    public AddPresentDialogFragment() {
    }

    /**
     * returning receives the picked URI string for "BlogDF", or "close" after a successful upload.
     */
    public AddPresentDialogFragment(Returning returning) {
        operation_succeeded = false;
        this.returning = returning;
    }

    /**
     * Gives the dialog window a full-screen style.
     */
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "from"; switching on a null string throws NullPointerException.
        // "ProfileDF" has no case here because the profile flow reads user_id from preferences
        // when it needs it.
        from = getArguments().getString("from");
        switch (from){
            case "UserFreelanceAdAdp" :
                Log.d(TAG,"onCreate switch -  from : UserFreelanceAdAdp");
                freelanceAdId = getArguments().getString("freelance_ad_id");
                break;
            case "UserProjectAdp" :
                Log.d(TAG,"onCreate switch -  from : UserProjectAdp");
                projectId = getArguments().getString("project_id");
                break;
            case "UserHiringAdp" :
                Log.d(TAG,"onCreate switch -  from : UserHiringAdp");
                hiringId = getArguments().getString("hiring_id");
                break;
            case "UserAssetAdp" :
                Log.d(TAG,"onCreate switch -  from : UserAssetAdp");
                assetId = getArguments().getString("asset_id");
                break;
            case "UserCampaignAdp" :
                Log.d(TAG,"onCreate switch -  from : UserCampaignAdp");
                campaignId = getArguments().getString("campaign_id");
                break;
            case "UserNeedAdp" :
                Log.d(TAG,"onCreate switch -  from : UserNeedAdp");
                needId = getArguments().getString("need_id");
                break;
            // Both blog callers read the same "blog_id" argument.
            case "UserBlogAdp":
            case "BlogDF":
                Log.d(TAG,"onCreate switch -  from : UserBlogAdp");
                blogId = getArguments().getString("blog_id");
                break;
        }
        Log.d(TAG,"onCreate :  from : " + from );
        Log.d(TAG,"onCreate :  freelanceAdId : " + freelanceAdId);
        Log.d(TAG,"onCreate :  projectId : " + projectId);
        Log.d(TAG,"onCreate :  hiringId : " + hiringId);
        Log.d(TAG,"onCreate :  assetId : " + assetId);
        Log.d(TAG,"onCreate :  campaignId : " + campaignId);
        Log.d(TAG,"onCreate :  needId : " + needId);
        Log.d(TAG,"onCreate :  blogId : " + blogId);
    }

    /**
     * Reads the fee, size limit and VAT settings, wires every button and creates both network
     * services; each service captures the callback built just before it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_add_present,container,false);
        mContext = getContext();
        res = getResources();
        // VAT settings and the verified flag are read once per view creation, so later preference
        // changes are not seen by an open dialog.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        current_user_is_verified = pref.getBoolean("verified", false);

        // Back key and outside touches cannot close the dialog, so leaving goes through the back
        // icon, which may first ask for confirmation.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Profile presents use their own preference keys and a higher default fee: 1,000,000
        // against 250,000 when the key is missing.
        if (Objects.equals(from, "ProfileDF")) {
            presentFileMaxSizeByte = pref.getInt("user_present_file_max_size_byte", -1);
            defaultPresentFileCost = pref.getInt("user_present_file_cost", 1000000);
        }else{
            presentFileMaxSizeByte = pref.getInt("present_file_max_size_byte", -1);
            defaultPresentFileCost = pref.getInt("present_file_cost", 250000);
        }

        Log.d(TAG,"present_file_max_size_byte : " + pref.getInt("present_file_max_size_byte",10000));
        Log.d(TAG,"user_present_file_max_size_byte : " + pref.getInt("user_present_file_max_size_byte",10000));
        Log.d(TAG,"presentFileMaxSizeByte : " + presentFileMaxSizeByte);
        Log.d(TAG,"present_file_cost : " + pref.getInt("present_file_cost",10000));
        Log.d(TAG,"user_present_file_cost : " + pref.getInt("user_present_file_cost",10000));
        Log.d(TAG,"defaultPresentFileCost : " + defaultPresentFileCost);

        llAddPresentButtonsContainer = view.findViewById(R.id.ll_add_present_buttons_container);
        btAddPresentChooseFile = view.findViewById(R.id.bt_add_present_choose_file);
        btAddPresentPayment = view.findViewById(R.id.bt_add_present_payment);
        btAddPresentUploadFile = view.findViewById(R.id.bt_add_present_upload_file);
        flAddPresentProgressBar = view.findViewById(R.id.fl_add_present_progressbar);
        pbAddPresentProgressBar = view.findViewById(R.id.pb_add_present_progressbar);
        tvAddPresentProgressPercentage =view.findViewById(R.id.tv_add_present_progress_percentage);
        tvAddPresentFileUploading = view.findViewById(R.id.tv_add_present_file_uploading);
        llAddPresentPaymentSucceeded = view.findViewById(R.id.ll_add_present_payment_succeeded);
        tvAddPresentFileMaxSize = view.findViewById(R.id.tv_add_present_file_max_size);
        tvAddPresentFileName = view.findViewById(R.id.tv_add_present_file_name);
        llAddPresentInvoice = view.findViewById(R.id.ll_add_present_invoice);
        vAddPresentInvoice = view.findViewById(R.id.v_add_present_invoice);
        llAddPresentFileCost = view.findViewById(R.id.ll_add_present_file_cost);
        tvAddPresentFileCost = view.findViewById(R.id.tv_add_present_file_cost);
        llAddPresentVat = view.findViewById(R.id.ll_add_present_vat);
        tvAddPresentVat = view.findViewById(R.id.tv_add_present_vat);
        llAddPresentTotalPrice = view.findViewById(R.id.ll_add_present_total_price);
        tvAddPresentTotalPrice = view.findViewById(R.id.tv_add_present_total_price);
        ivAddPresentBack = view.findViewById(R.id.iv_add_present_back);

        // Keeps the screen awake while the progress overlay is shown, so a long upload is not cut
        // by the display sleeping.
        flAddPresentProgressBar.setKeepScreenOn(true);

        // Integer division happens before the float cast, so the shown limit is rounded down to
        // whole megabytes: 5,500,000 bytes gives 5 MB, and the missing-preference value -1 gives 0
        // MB.
        tvAddPresentFileMaxSize.setText(
                String.format("%.0f", (float) (presentFileMaxSizeByte / (1024 * 1024))) + " MB");

        btAddPresentChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAddPresentChooseFile clicked");
                // Picking is gated on the verified flag from preferences; the verification dialog
                // can turn it on for this instance.
                if(current_user_is_verified){
                    choosePresentFile();
                }else{
                    showVerificationWarningBS();
                }
            }
        });

        btAddPresentPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAddPresentPayment clicked");
                // Hides the controls and the invoice before the request, so the payment cannot be
                // sent twice while the response is pending.
                llAddPresentButtonsContainer.setVisibility(View.GONE);
                ivAddPresentBack.setVisibility(View.GONE);
                btAddPresentChooseFile.setVisibility(View.GONE);
                llAddPresentInvoice.setVisibility(View.GONE);
                payment();
            }
        });

        btAddPresentUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btAddPresentUploadFile clicked");
                // For "BlogDF" the URI string goes back to the caller and nothing is uploaded
                // here; the dialog also stays open.
                if (Objects.equals(from, "BlogDF")) {
                    if (returning != null) returning.return_value(selectedPresentFileUri.toString());
                } else {
                    requestFileUpload();
                }
            }
        });

        ivAddPresentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning appears when the upload button is visible outside the blog flows, as
                // after a paid upload is stopped from the progress overlay; choosing exit there
                // reports a cancellation for the current track_id, while every other case simply
                // closes the dialog.
                if (btAddPresentUploadFile.getVisibility() == View.VISIBLE
                        && !Objects.equals(from, "BlogDF") && !Objects.equals(from, "UserBlogAdp")) {
                    showCancelWarning();
                } else {
                    dismiss();
                }
            }
        });

        // Must run before the RetrofitService constructor, which receives the callback field's
        // current value.
        initRetrofitCallback();
        // The listener gets the percentage as a decimal string, parsed once as long for the byte
        // count and once as int for the bar. For example, a 2,000,000-byte file at "40" gives
        // 2,000,000 × 40 / 100 = 800,000 uploaded bytes and sets the bar to 40.
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), percentage -> {
            Log.i(TAG,"file uploading percentage  : " + percentage);
            long percentageLong = Long.parseLong(percentage);
            long uploaded = selectedPresentFileSize * percentageLong / 100;
            String progressTextLine = MyFileUtils.getProgressDisplayLine(uploaded,selectedPresentFileSize);
            pbAddPresentProgressBar.setProgress(Integer.parseInt(percentage));
            tvAddPresentProgressPercentage.setText(progressTextLine);
        });

        // Tapping the overlay stops the upload and brings back the upload button instead of the
        // payment button, so a retry goes through requestFileUpload with the already paid track_id
        // and no second payment.
        flAddPresentProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "flAssetInvoiceProgressBar clicked");
                mRetrofitService.retrofitCancelUploadRequest();
                llAddPresentButtonsContainer.setVisibility(View.VISIBLE);
                ivAddPresentBack.setVisibility(View.VISIBLE);
                flAddPresentProgressBar.setVisibility(View.GONE);
                tvAddPresentProgressPercentage.setVisibility(View.INVISIBLE);
                btAddPresentPayment.setVisibility(View.GONE);
                btAddPresentUploadFile.setVisibility(View.VISIBLE);
                tvAddPresentFileUploading.setVisibility(View.INVISIBLE);
            }
        });

        // Same ordering rule as for Retrofit: the callback is built before VolleyService captures
        // it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        return view;
    }

    /**
     * Explains why picking is blocked; the first action opens the verification dialog and the
     * second does nothing.
     */
    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.add_present_verification_header);
        String message = getResources().getString(R.string.add_present_verification_message_1) + "\n" + getResources().getString(R.string.add_present_verification_message_2);
        MyCustomBottomSheet.showYesNoWithHeader
                (mContext, null, null, header, message,
                        getResources().getString(R.string.verification),
                        getResources().getString(R.string.ok),
                        new Callable<Void>() {
                            @Override public Void call() throws Exception {
                                Bundle bundle = new Bundle();
                                // A "verified" result only updates the in-memory flag, so the next
                                // tap on the choose button goes on to the picker.
                                VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(verification_status -> {
                                    if (verification_status.equals("verified")) {
                                        current_user_is_verified = true;
                                    }
                                });
                                verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                                bundle.putString("usage", "melli");
                                verificationDialogFragment.setArguments(bundle);
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override public Void call() throws Exception {
                                return null;
                            }
                        });
    }

    /**
     * Opens a system chooser for any openable file; type filtering is left to onActivityResult,
     * which checks both the MIME type and the extension.
     */
    public void choosePresentFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, res.getString(R.string.choose)), PICK_FILE_RESULT_CODE);
    }

    /**
     * Called after an accepted pick and after any Volley error. It decides which action button
     * shows and starts totalPayment again from the fee, so repeated calls never add VAT twice.
     */
    private void initInvoice() {
        // Blog flows have no payment step: the invoice and payment button are hidden and the
        // upload button is shown instead.
        if (Objects.equals(from, "BlogDF") || Objects.equals(from, "UserBlogAdp")) {
            llAddPresentInvoice.setVisibility(View.GONE);
            btAddPresentPayment.setVisibility(View.GONE);
            btAddPresentUploadFile.setVisibility(View.VISIBLE);
        } else {
            llAddPresentInvoice.setVisibility(View.VISIBLE);
            btAddPresentPayment.setVisibility(View.VISIBLE);
            btAddPresentUploadFile.setVisibility(View.GONE);
        }

        totalPayment = defaultPresentFileCost;

        if (systemIsVatable) {
            // VAT is the given percentage of the fee, truncated to an int: 9 percent of 250,000
            // gives 22,500, and 9 percent of 250,005 gives 22,500 after truncating 22,500.45.
            systemVat = (int) ((double) vatPercent / (double) 100 * totalPayment);
        } else {
            systemVat = 0;
        }
        Log.d(TAG,"systemVat :  " + systemVat);

        // The fee and VAT rows show only when VAT is non-zero. Stored amounts are ten times the
        // toman figure, so each is divided by 10 before formatting and then converted to Persian
        // digits; with 250,000 and 22,500 the rows show 25,000 and 2,250 toman and the total
        // 27,250.
        if (systemVat != 0) {
            tvAddPresentFileCost.setText(MyConvertors.enToFa(String.format("%,d", (defaultPresentFileCost / 10)) + "   " + res.getString(R.string.toman)));
            tvAddPresentVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10) + "   " + res.getString(R.string.toman)));
            llAddPresentFileCost.setVisibility(View.VISIBLE);
            llAddPresentVat.setVisibility(View.VISIBLE);
            vAddPresentInvoice.setVisibility(View.VISIBLE);
            totalPayment += systemVat;
        } else {
            llAddPresentFileCost.setVisibility(View.GONE);
            llAddPresentVat.setVisibility(View.GONE);
            vAddPresentInvoice.setVisibility(View.GONE);
        }
        tvAddPresentTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10) + "   " + res.getString(R.string.toman)));

    }

    /**
     * Set by payment from "from"; blog callers have no case there, matching their hidden payment
     * button.
     */
    String subject = "-1";
    String subject_id = "-1";

    /**
     * Builds the payment request for the current subject; its response is handled under the
     * "PAYMENT" tag in initVolleyCallback.
     */
    private void payment() {
        switch (from) {
            case "UserFreelanceAdAdp":
                subject = "freelance_ads";
                subject_id = freelanceAdId;
                break;
            case "UserProjectAdp":
                subject = "projects";
                subject_id = projectId;
                break;
            case "UserHiringAdp":
                subject = "hirings";
                subject_id = hiringId;
                break;
            case "UserAssetAdp":
                subject = "assets";
                subject_id = assetId;
                break;
            case "UserCampaignAdp":
                subject = "campaigns";
                subject_id = campaignId;
                break;
            case "UserNeedAdp":
                subject = "needs";
                subject_id = needId;
                break;
            case "ProfileDF":
                subject = "users";
                // The profile subject is the logged-in user, -1 when no id is stored.
                subject_id = "" + pref.getLong("user_id", -1);
                break;
        }

        // The encoded price is split on '-' and must yield at least three parts, otherwise reading
        // pins[1] or pins[2] throws ArrayIndexOutOfBoundsException.
        String target_encoded_price = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + target_encoded_price);
        String[] pins = target_encoded_price.split("\\-");
        Log.d("encodePrice", "target pin1 : " + pins[0]);
        Log.d("encodePrice", "target pin2 : " + pins[1]);
        Log.d("encodePrice", "target pin3 : " + pins[2]);

        Map<String, String> params = new HashMap<>();
        // The payer is the logged-in user; "amount" includes VAT while "bv" carries VAT alone,
        // e.g. 272,500 and 22,500 with the numbers from initInvoice.
        params.put("payer_user_id", "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id", "0");
        params.put("subject", subject);
        params.put("subject_id", subject_id);
        params.put("subject_operation", "present_file");
        params.put("amount", "" + (int) Math.ceil(totalPayment));
        params.put("pin1", pins[0]);
        params.put("pin2", pins[1]);
        params.put("pin3", pins[2]);
        params.put("bv", "" + (int) Math.ceil(systemVat));
        params.put("uv", "0");
        params.put("creditor_amount","0");
        params.put("creditor_user_id","-1");

        // The waiting progress bar stays until the PAYMENT response is handled, where
        // hideWaitingProgressbar closes it.
        new MyErrorController(mContext).showWaitingProgressbar();
        String url = "https://app-server.example/api/accounting/payment";
        // The method value 1 matches Request.Method.POST, which sendFailedToServer names
        // explicitly.
        mVolleyService.sendVolleyMultiPartRequest(1, url, null, params, "PAYMENT");
    }

    /**
     * Sends the picked file with track_id and the subject id to the endpoint chosen by "from". It
     * runs after a "success" gateway result, or straight from the upload button for every caller
     * but "BlogDF", including a retry after a stopped upload.
     */
    private void requestFileUpload() {
        Log.i(TAG,"requestFileUpload");
        Log.d(TAG,"requestFileUpload :  from : " + from );
        Log.d(TAG,"requestFileUpload :  freelanceAdId : " + freelanceAdId);
        Log.d(TAG,"requestFileUpload :  projectId : " + projectId);
        Log.d(TAG,"requestFileUpload :  hiringId : " + hiringId);
        Log.d(TAG,"requestFileUpload :  assetId : " + assetId);
        Log.d(TAG,"requestFileUpload :  campaignId : " + campaignId);
        Log.d(TAG,"requestFileUpload :  needId : " + needId);
        Log.d(TAG,"requestFileUpload :  blogId : " + blogId);
        Log.d(TAG,"requestFileUpload :  track_id : " + track_id);

        llAddPresentButtonsContainer.setVisibility(View.VISIBLE);
        ivAddPresentBack.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("file_name", selectedPresentFileName);
        params.put("track_id", track_id);
        // url stays empty when "from" matches no case; "BlogDF" does not get here because its
        // upload button returns the URI instead.
        String url = "";

        switch (from) {
            case "UserFreelanceAdAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserFreelanceAdAdp");
                params.put("freelance_ad_id", freelanceAdId);
                url = "https://app-server.example/api/freelanceAds/update_present_file";
                break;
            case "UserProjectAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserProjectAdp");
                params.put("project_id", projectId);
                url = "https://app-server.example/api/projects/update_present_file";
                break;
            case "UserHiringAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserHiringAdp");
                params.put("hiring_id", hiringId);
                url = "https://app-server.example/api/hirings/update_present_file";
                break;
            case "UserAssetAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserAssetAdp");
                params.put("asset_id", assetId);
                url = "https://app-server.example/api/assets/update_present_file";
                break;
            case "UserCampaignAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserCampaignAdp");
                params.put("campaign_id", campaignId);
                url = "https://app-server.example/api/campaigns/update_present_file";
                break;
            case "UserNeedAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserNeedAdp");
                params.put("need_id", needId);
                url = "https://app-server.example/api/needs/update_present_file";
                break;
            case "UserBlogAdp":
                Log.d(TAG, "requestFileUpload switch -  from : UserBlogAdp");
                params.put("blog_id", blogId);
                url = "https://app-server.example/api/blogs/update_present_file";
                break;
            case "ProfileDF":
                Log.d(TAG, "requestFileUpload switch -  from : UserFreelanceAdAdp");
                // The profile upload identifies the user by the stored user_id rather than by an
                // argument.
                params.put("user_id", "" + pref.getLong("user_id", -1));
                url = "https://app-server.example/api/users/update_present_file";
                break;
        }

        // The upload runs asynchronously: results arrive in the Retrofit callback under
        // "UPLOAD_PRESENT_FILE" and progress through the listener given in onCreateView, so the
        // switch to the progress overlay below happens right after submitting.
        mRetrofitService.retrofitUploadFile(mContext,url, selectedPresentFileUri, params, "UPLOAD_PRESENT_FILE");

        tvAddPresentFileUploading.setVisibility(View.VISIBLE);
        llAddPresentButtonsContainer.setVisibility(View.GONE);
        ivAddPresentBack.setVisibility(View.GONE);
        btAddPresentChooseFile.setVisibility(View.GONE);
        flAddPresentProgressBar.setVisibility(View.VISIBLE);
        tvAddPresentProgressPercentage.setVisibility(View.VISIBLE);
    }

    /**
     * Confirms leaving after a paid upload was stopped; the first action keeps the dialog, the
     * second reports a "cancel" failure with the current track_id and then closes it.
     */
    private void showCancelWarning() {
        Drawable icon = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String header = res.getString(R.string.page_add_present_cancel_warning_header);
        String message = res.getString(R.string.page_present_file_cancel_warning_message) + "\n" + res.getString(R.string.cancel_money_return_warning_short);
        String btnName_1 = res.getString(R.string.continue_anyway);
        String btnName_2 = res.getString(R.string.exit);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, message, btnName_1, btnName_2,
                new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        sendFailedToServer("uploading_present_file","cancel");
                        dismiss();
                        return null;
                    }
                });
    }

    /**
     * Generic technical message shown when the payment request or the gateway result fails.
     */
    private void showConnectionErrorMessage() {
        String header = res.getString(R.string.technical_registering_inform_header);
        String message = res.getString(R.string.technical_registering_inform_message);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message,
                res.getString(R.string.ok),
                new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
    }

    private void showSuccess() {
        String header = res.getString(R.string.present_file_succeeded);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, null,
                res.getString(R.string.ok),
                new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
    }

    /**
     * Handles only picker results the user confirmed; a cancelled picker leaves the previous
     * selection and the visible buttons as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // Get the Uri of the selected file
            selectedPresentFileUri = data.getData();
            Log.d(TAG, "selectedFileUri : " + selectedPresentFileUri );
            selectedPresentFilePath = selectedPresentFileUri.getPath();
            Log.d(TAG, "selectedFilePath : " + selectedPresentFilePath );
            // If the size cannot be read, the file is refused as too large.
            try {
                selectedPresentFileSize = MyFileUtils.getFileSize(mContext, selectedPresentFileUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                selectedPresentFileSize = Long.MAX_VALUE;
            }
            // lastIndexOfDot and countOfDots only decide whether the rejection message adds the
            // extension hint.
            selectedPresentFileName = MyFileUtils.getFileName(mContext, selectedPresentFileUri);
            int lastIndexOfDot = selectedPresentFileName.lastIndexOf(".");
            int countOfDots = StringUtils.countMatches(selectedPresentFileName, ".");
            boolean selectedFileIsMp3 = selectedPresentFileName.endsWith(".mp3");
            boolean selectedFileIsMp4 = selectedPresentFileName.endsWith(".mp4");
            Log.d(TAG, "selectedPresentFileName : " + selectedPresentFileName);
            Log.d(TAG, " lastIndexOfDot: " + lastIndexOfDot);
            Log.d(TAG, " countOfDots: " + countOfDots);
            Log.d(TAG, " selectedPresentFileName.endsWith(.mp3): " + selectedPresentFileName.endsWith(".mp3"));
            Log.d(TAG, " selectedPresentFileName.contains(.mp3): " + selectedPresentFileName.contains(".mp3"));
            Log.d(TAG, " selectedFileIsMp3 : " + selectedFileIsMp3);
            Log.d(TAG, " selectedFileIsMp4 : " + selectedFileIsMp4);

            selectedPresentFileMimeType = MyFileUtils.getMimeType(mContext, selectedPresentFileUri);
            Log.d(TAG, " selectedFileMimeType : " + selectedPresentFileMimeType);

            // Both the MIME type and the lower-case extension must agree: "song.mp3" reported as
            // audio/mpeg passes, and "clip.mp4" passes as video/mp4 or audio/mp4, while "clip.MP4"
            // or an MP3 reported with another type fails, since endsWith is case-sensitive.
            boolean fileCanUse = (Objects.equals(selectedPresentFileMimeType, "video/mp4") && selectedFileIsMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mp4") && selectedFileIsMp4) ||
                    (Objects.equals(selectedPresentFileMimeType, "audio/mpeg") && selectedFileIsMp3);

            // The actions stay hidden unless this pick is accepted, which calls initInvoice.
            llAddPresentInvoice.setVisibility(View.GONE);
            btAddPresentPayment.setVisibility(View.GONE);
            btAddPresentUploadFile.setVisibility(View.GONE);

            if (!fileCanUse) {
                String message = res.getString(R.string.warning_file_type);
                // The extension hint is added when the name has no dot or more than one, e.g.
                // "my.song.mp3" with two dots.
                if (lastIndexOfDot == -1 || countOfDots > 1) {
                    message = message + "\n" + res.getString(R.string.warning_file_extension);
                }
                MyCustomBottomSheet.showOk(mContext, message, res.getString(R.string.ok), new Callable<Void>() {
                    @Override public Void call() throws Exception {return null;}});
            } else if (selectedPresentFileSize > presentFileMaxSizeByte) {
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>() {
                    @Override public Void call() throws Exception {return null;}});
            } else {
                // Kilobytes are truncated by integer division before formatting: 1,536,500 bytes
                // shows 1500 kB.
                tvAddPresentFileName.setText(selectedPresentFileName + "   ( " + String.format("%.0f", (float) (selectedPresentFileSize / 1024L)) + " kB )");
                initInvoice();
            }
        }
    }

    /**
     * Reports a failed or cancelled operation for track_id; the request tag picks the
     * acknowledgement branch in initVolleyCallback.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.d(TAG,"sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");
        if (!failure_sent_to_server) {
            failure_sent_to_server = true;
            String tag = null;
            // The shown callers pass only "cancel" or "technical"; any other reason would leave
            // tag null.
            if(Objects.equals(reason, "cancel")){
                tag = "REQUEST_FAILED_CANCEL";
            }else if(Objects.equals(reason, "technical")){
                tag = "REQUEST_FAILED_TECHNICAL";
            }
            Map<String, String> params = new HashMap<>();
            params.put("track_id", track_id);
            params.put("user_id", "" + pref.getLong("user_id", -1));
            params.put("tag", TAG);
            params.put("source", source);
            params.put("reason", reason);
            // This progress bar is hidden when the acknowledgement arrives under either failure
            // tag.
            new MyErrorController(mContext).showProgressbar();
            String url = "https://app-server.example/api/accounting/operation_failed";
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, tag);
        }
    }

    /**
     * Handles the present-file upload result: a successful response closes the dialog and returns
     * "close", while an unsuccessful one closes it and reports a technical failure.
     */
    void initRetrofitCallback() {
        mRetrofitResultCallback = new MainActivity.RetrofitResult() {
            @Override
            public void notifySuccess(Response<RetrofitUploadFileResponse> response, String tag) {
                switch (tag) {
                    case "UPLOAD_PRESENT_FILE":
                        Log.i(TAG,"UPLOAD_PRESENT_FILE notifySuccess" + " : (success = " + response.isSuccessful() + ") " + "(code = " + response.code() + ") " + "(message = " + response.message() + ")" );

                            if (response.isSuccessful()) {
                                Log.i("UPLOAD_PRESENT_FILE", "uploading present file completed");
                                flAddPresentProgressBar.setVisibility(View.GONE);
                                tvAddPresentProgressPercentage.setVisibility(View.INVISIBLE);
                                tvAddPresentFileUploading.setVisibility(View.INVISIBLE);
                                // The dialog is dismissed before the views are reset and the
                                // caller is told "close", so the caller gets the result after the
                                // dialog is gone.
                                dismiss();
                                llAddPresentButtonsContainer.setVisibility(View.VISIBLE);
                                ivAddPresentBack.setVisibility(View.VISIBLE);
                                btAddPresentChooseFile.setVisibility(View.VISIBLE);
                                if (returning != null) returning.return_value("close");
                            } else {
                                dismiss();
                                sendFailedToServer("uploading_present_file","technical");
                            }
                        break;
                }
            }

            @Override
            public void notifyFailure(Throwable t) {
                Log.i(TAG, "initRetrofitCallback notifyFailure: " + t.getMessage());
                // The "Canceled" and "Socket closed" messages of a stopped upload close nothing
                // and report nothing, so the user can retry from the restored upload button; every
                // other failure closes the dialog and reports a technical failure.
                if (!Objects.equals(t.getMessage(), "Canceled") && !Objects.equals(t.getMessage(), "Socket closed")) {
                    dismiss();
                    sendFailedToServer("uploading_present_file_notifyFailure","technical");
                }
                // A timeout also takes the branch above and additionally shows a hint to check the
                // connection speed.
                if (Objects.equals(t.getMessage(), "timeout")) {
                    String header = res.getString(R.string.upload_failure);
                    String message = res.getString(R.string.check_internet_speed);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
                }
            }
        };
    }


    /**
     * Handles Volley responses by tag: failure acknowledgements reset track_id and inform the
     * user, while "PAYMENT" either restores the controls or opens the payment gateway.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i("PAYMENT", "notifySuccess : " + response);
                switch (tag) {

                    case "REQUEST_FAILED_TECHNICAL":

                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);
                        // After the acknowledgement, later requests carry "-1" instead of the
                        // reported transaction's track id.
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        String headerTechnical = res.getString(R.string.technical_registering_inform_header);
                        String messageTechnical = res.getString(R.string.technical_registering_inform_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerTechnical, messageTechnical,
                                res.getString(R.string.ok),
                                new Callable<Void>() {@Override public Void call() throws Exception {return null;}});

                        break;

                    case "REQUEST_FAILED_CANCEL":

                        Log.i(TAG, "notifySuccess REQUEST_FAILED_CANCEL : " + response);
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        String messageCancel = res.getString(R.string.cancel_registering_inform);
                        MyCustomBottomSheet.showOk(mContext, messageCancel, res.getString(R.string.ok), new Callable<Void>() {
                            @Override public Void call() throws Exception {return null;}});
                        break;

                    case "PAYMENT":
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // This literal response means no transaction was started, so the choose
                        // and payment controls come back and the user can try again.
                        if(Objects.equals(response,"transaction_request_error")){
                            llAddPresentButtonsContainer.setVisibility(View.VISIBLE);
                            ivAddPresentBack.setVisibility(View.VISIBLE);
                            btAddPresentChooseFile.setVisibility(View.VISIBLE);
                            showConnectionErrorMessage();
                        }else {
                            // The whole response goes to MyCustomTab, and its part after the last
                            // '/' becomes track_id: a response ending in "/ABC" gives "ABC", and
                            // one without '/' gives the whole string.
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, response, transactionResult -> {
                                Log.i(TAG, "notifySuccess transaction result : " + transactionResult);
                                // upload the present file once the payment succeeded
                                if (Objects.equals(transactionResult, "success")) {
                                    requestFileUpload();
                                } else {
                                    // Any result other than "success" restores the controls and
                                    // shows the connection message without reporting a failure to
                                    // the server.
                                    llAddPresentButtonsContainer.setVisibility(View.VISIBLE);
                                    ivAddPresentBack.setVisibility(View.VISIBLE);
                                    btAddPresentChooseFile.setVisibility(View.VISIBLE);
                                    showConnectionErrorMessage();
                                }
                            });
                            myCustomTab.openGatewayCustomTab();
                        }
                        break;
                }
            }

            // Any Volley error re-runs initInvoice to restore the payment or upload button,
            // reports a technical failure for network, client and server errors while
            // operation_succeeded is false, and then dismisses the dialog. Other error types such
            // as TimeoutError report nothing. Because failure_sent_to_server blocks a second
            // report, an error on the report request itself does not send another one.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                initInvoice();
                if(!operation_succeeded){
                    if (error instanceof NetworkError) {
                        sendFailedToServer("volley_network","technical");
                        Log.i(TAG, "notifyError: NetworkError");
                    } else if (error instanceof ClientError) {
                        sendFailedToServer("volley_client","technical");
                        Log.i(TAG, "notifyError: ClientError");
                    } else if (error instanceof ServerError) {
                        sendFailedToServer("volley_server","technical");
                        Log.i(TAG, "notifyError: ServerError");
                    }
                }else{ //operation_succeeded = true
                    String header = res.getString(R.string.technical_registering_inform_header);
                    String message = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
                }
                dismiss();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    /**
     * Applies the dialog's animation style to its window; requireNonNull throws if the fragment
     * has no dialog, as when it is added as a plain fragment instead of being shown.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
