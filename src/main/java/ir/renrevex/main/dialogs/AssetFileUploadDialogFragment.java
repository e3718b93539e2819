/*
 * Runs a full-screen dialog that lets a user pick a file, has the server price it by size, takes
 * payment through a gateway and then uploads the file as a new asset. The steps are chained
 * through callbacks: the picker result sends a cost request, its reply feeds initPayment, the
 * upload button calls payment, a successful gateway result calls requestCreateAsset, and the
 * upload reply opens AssetDialogFragment. The "from" argument and values in the "loginSharePref"
 * preferences set the prices, VAT and request fields, all held in instance fields shared by these
 * steps. Failures after payment are reported to the server through sendFailedToServer, keyed by
 * the track id taken from the payment reply.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.AssetType;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.parsers.AssetTypeParser;
import ir.renrevex.main.retrofit.RetrofitService;
import ir.renrevex.main.utils.MyAssetUtils;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyCustomTab;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AssetFileUploadDialogFragment extends DialogFragment
{
    /**
     * Also sent to the server as the "tag" field of a failure report, so changing it changes what
     * the server records.
     */
    private final String TAG = "AssetFileUploadDF";

    VolleyService mVolleyService;
    RetrofitService mRetrofitService;
    /**
     * Receives "asset created." once the follow-up AssetDialogFragment returns. It may be null,
     * and that callback checks for null before calling it.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface AssetFileUploadDialogResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    SharedPreferences pref;

    LinearLayoutCompat
            llAssetHeaderHint, llAssetPayment, llAssetSizeCost, llAssetContributionCost,
            llAssetSubmitHint, llAssetSubmit, llAssetTotalPayment, llAssetContributionVat
            , llAssetButtonsContainer, llAssetProgressBar, llAssetPrice;

    FrameLayout flAssetProgressBar;

    ProgressBar pbAssetProgressBar;

    View vAssetPaymentDivider;

    Button btAssetChooseFile, btAssetUpload;

    ImageView ivAssetFileUploadBack;

    TextView
            tvAssetFileMaxSize, tvAssetFileName, tvAssetSizeCost, tvAssetContributionPayment,
            tvAssetTotalPayment, tvAssetFree, tvAssetContributionVat, tvAssetProgressPercentage,
            tvAssetBeneficiary, tvAssetPrice;

    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Set from the picker result. It is cleared when the provider cannot open the file and when
     * the user confirms a type or size warning.
     */
    Uri selectedFileUri;
    Context mContext;
    MainActivity.VolleyResult mResultCallback;
    MainActivity.RetrofitResult mRetrofitResultCallback;
    /**
     * Parsed from the JSON string stored under "assetTypes". It is read only to find the
     * extensions for assetTypeCode.
     */
    ArrayList<AssetType> assetTypeList;

    String selectedFileName, selectedFileMimeType, selectedFileExtension, selectedFilePath;
    /**
     * Only campaignIntroduction starts as "-1". Both argument branches in onCreate overwrite it
     * with getString, which yields null when the key is absent.
     */
    String assetTypes, assetTypeExtensionsStr, assetTypeCode, campaignTypeCode,
            campaignUserId, campaignUserRoleCode, campaignId, campaignIntroduction = "-1";

    /**
     * systemUploadingVat and systemTotalVat are assigned only when the system is VAT-liable.
     * Otherwise they keep their current value, which is zero unless a former calculation set them.
     */
    double userContributionTotalVat, systemUploadingVat, systemTotalVat, totalVat;
    long asset_id,selectedFileSize;
    /**
     * uploadingFileCost is the number the cost request returns. totalPayment is the amount charged
     * and also sent as main_file_cost. assetPresentFileSizePercent scales the file size into the
     * preview size limit stored after upload.
     */
    float uploadingFileCost, totalPayment, assetPresentFileSizePercent, systemSharePayment;

    boolean systemIsVatable, organizerIsVatable, downloadIsFree;

    /**
     * userContributionPaymentAndVat, userContributionFee and userContributionFeeVat come from the
     * arguments. The NotVat and organizer VAT values are derived in initPayment by int truncation.
     */
    int vatPercent, asset_file_max_size_byte,
            userContributionPaymentNotVat=0,
            userContributionPaymentAndVat,
            userContributionFee=0,
            userContributionFeeVat=0,
            charityOffPercent,
            systemShareContributionPercent,
            systemShareContributionVat,
            organizerShareContributionVat,
            systemShareContributionNotVat,
            organizerShareContributionNotVat,
            systemTotalShareContribution,
            organizerTotalShareContribution,
            systemPerOrganizerShareContributionPercent;

    /**
     * Net amount owed to the campaign owner, sent as creditor_amount in the payment request.
     */
    float organizerSharePayment;

    String from;
    /**
     * The last path segment of the gateway URL from a successful payment. It is set to "-1" once a
     * failure report is answered, and sendFailedToServer then sends nothing more.
     */
    String track_id;

    Resources res;

    /**
     * Keeps the callback that hears about a finished asset creation.
     */
    public AssetFileUploadDialogFragment(Returning returning)
    {
        this.returning = returning;

    }

    /**
     * Leaves returning null. Android re-creates fragments through this constructor, and in that
     * case the creation result is not forwarded.
     */
    public AssetFileUploadDialogFragment()
    {
    }

    @Override
    public int getTheme()
    {
        Log.i(TAG,"getTheme method");
        // Makes the dialog use the full-screen style instead of the default dialog theme.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Volley callback must exist before VolleyService is built, because the service is
        // given mResultCallback at construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Arguments must be set before this point; getArguments() is dereferenced with no null
        // check. The "from" value picks which keys are read, and a value matching neither branch
        // leaves every price field at its default.
        from = getArguments().getString("from");

        // Opening from a campaign view brings the owner's VAT status, the free-download flag and
        // the contribution amounts the payer adds. The VAT amounts are read as ints but stored in
        // a double field.
        if (Objects.equals(getArguments().getString("from"), "CampaignShowDF")) {
            assetTypeCode = getArguments().getString("asset_type_code");
            campaignTypeCode = getArguments().getString("campaign_type_code");
            campaignIntroduction=getArguments().getString("campaign_introduction");
            organizerIsVatable = getArguments().getBoolean("campaign_user_is_vatable");
            campaignUserId = getArguments().getString("campaign_user_id");
            campaignUserRoleCode = getArguments().getString("campaign_user_role_code");
            campaignId = getArguments().getString("campaign_id");
            downloadIsFree = getArguments().getBoolean("download_is_free");
            userContributionPaymentAndVat = getArguments().getInt("user_contribution_payment");
            userContributionTotalVat = getArguments().getInt("user_contribution_vat");
            userContributionFee = getArguments().getInt("user_contribution_fee");
            userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat");


        }
        else if (Objects.equals(getArguments().getString("from"), "UserCampaignAdp"))
        {
            Log.d(TAG,"from UserCampaignAdapter campaign_id : "+getArguments().getLong("campaign_id"));
            assetTypeCode = getArguments().getString("asset_type_code");
            campaignTypeCode = getArguments().getString("campaign_type_code");
            campaignIntroduction=getArguments().getString("campaign_introduction");
            campaignUserId = getArguments().getString("campaign_user_id");
            campaignId = getArguments().getString("campaign_id");
            userContributionPaymentAndVat = 0;
            userContributionTotalVat = 0;
            userContributionFee = 0;
            userContributionFeeVat = 0;
        }

        Log.d(TAG, "from : " + from);

        Log.d(TAG, "assetTypeCode : " + assetTypeCode);
        Log.d(TAG, "campaignTypeCode : " + campaignTypeCode);
        Log.d(TAG, "campaignUserId : " + campaignUserId);
        Log.d(TAG, "campaignId : " + campaignId);
        Log.d(TAG, "userContributionPayment : " + userContributionPaymentAndVat);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fragment_asset_upload_file, container, false);
        // The dialog cannot be closed by back press or an outside touch, so every exit goes
        // through the back icon, a completed upload or a failure path.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        res = getResources();
        // These preferences supply the limits and rates: preview size percent, maximum file bytes,
        // asset type JSON, VAT percent, system VAT status, contribution fee percent and charity
        // discount. Each falls back to its default when absent, so a missing maximum reads as -1.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        assetPresentFileSizePercent = pref.getFloat("assetPresentFileSizePercent", 0);
        asset_file_max_size_byte = pref.getInt("asset_file_max_size_byte", -1);
        assetTypes = pref.getString("assetTypes", " ");
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        systemShareContributionPercent = pref.getInt("campaign_contribution_fee_percent", 0);
        charityOffPercent = pref.getInt("charity_off_percent", 0);

        assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        Log.d(TAG, "assetTypes : " + assetTypes);
        Log.d(TAG, "assetTypeCode : " + assetTypeCode);

        // Scans the whole list without stopping, so if several entries share the code, the last
        // match sets the extension string.
        for (int i = 0; i < assetTypeList.size(); i++) {
            if (Objects.equals(assetTypeCode, assetTypeList.get(i).getAsset_type_code())) {
                assetTypeExtensionsStr = assetTypeList.get(i).getAsset_type_extensions();
            }
        }

        btAssetChooseFile = rootView.findViewById(R.id.bt_asset_choose_file);
        btAssetUpload = rootView.findViewById(R.id.bt_asset_file_upload);
        tvAssetFileMaxSize = rootView.findViewById(R.id.tv_asset_file_max_size);
        tvAssetFree = rootView.findViewById(R.id.tv_asset_free);
        tvAssetFileName = rootView.findViewById(R.id.tv_asset_file_name);
        tvAssetSizeCost = rootView.findViewById(R.id.tv_asset_size_cost);
        tvAssetContributionPayment = rootView.findViewById(R.id.tv_asset_contribution_payment);
        vAssetPaymentDivider = rootView.findViewById(R.id.v_asset_payment_divider);
        tvAssetTotalPayment = rootView.findViewById(R.id.tv_asset_total_payment);
        tvAssetContributionVat = rootView.findViewById(R.id.tv_asset_contribution_vat);
        tvAssetProgressPercentage = rootView.findViewById(R.id.tv_asset_progress_percentage);
        ivAssetFileUploadBack = rootView.findViewById(R.id.iv_asset_file_upload_back);
        llAssetHeaderHint = rootView.findViewById(R.id.ll_asset_header_hint);
        llAssetPayment = rootView.findViewById(R.id.ll_asset_payment);
        llAssetSizeCost = rootView.findViewById(R.id.ll_asset_size_cost);
        llAssetContributionCost = rootView.findViewById(R.id.ll_contribution_cost);
        llAssetSubmitHint = rootView.findViewById(R.id.ll_asset_file_upload_submit_hint);
        llAssetTotalPayment = rootView.findViewById(R.id.ll_asset_total_payment);
        llAssetContributionVat = rootView.findViewById(R.id.ll_asset_contribution_vat);
        llAssetButtonsContainer = rootView.findViewById(R.id.ll_asset_buttons_container);
        llAssetSubmit = rootView.findViewById(R.id.ll_asset_file_upload_submit);
        flAssetProgressBar = rootView.findViewById(R.id.fl_asset_progressbar);
        pbAssetProgressBar = rootView.findViewById(R.id.pb_asset_progressbar);

        mContext = getContext();
        // Upload stays hidden until the cost reply arrives. Only choosing a file is possible at
        // first.
        btAssetChooseFile.setVisibility(View.VISIBLE);
        btAssetUpload.setVisibility(View.GONE);

        // Campaign uploads show the header and submit hints, plus a free-download label when the
        // campaign is marked free. Other sources hide the hints and the contribution row.
        if (Objects.equals(from, "CampaignShowDF")) {

            llAssetHeaderHint.setVisibility(View.VISIBLE);
            llAssetSubmitHint.setVisibility(View.VISIBLE);

            if (downloadIsFree) {
                tvAssetFree.setVisibility(View.VISIBLE);
            } else {
                tvAssetFree.setVisibility(View.GONE);
            }

        } else {
            llAssetHeaderHint.setVisibility(View.GONE);
            llAssetContributionCost.setVisibility(View.GONE);
            llAssetSubmitHint.setVisibility(View.GONE);
        }
        // The price rows stay hidden until initPayment fills them after the cost reply.
        llAssetSizeCost.setVisibility(View.GONE);
        vAssetPaymentDivider.setVisibility(View.GONE);
        llAssetTotalPayment.setVisibility(View.GONE);

        ivAssetFileUploadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The label's text is compared with the empty literal. When they differ, a yes/no
                // sheet appears whose first action dismisses the dialog and whose second does
                // nothing; otherwise the dialog closes at once.
                Log.d(TAG, "assetNecessaryChanged : " + (tvAssetFileName.getText()!= ""));
                if (tvAssetFileName.getText()!= "")
                {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر", new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            return null;
                        }
                    });
                }

                else
                {
                    dismiss();
                }

            }
        });

        // The division is integer and runs before the float cast, so the shown size is truncated.
        // For example, 16,000,000 bytes gives 15 MB, and the default -1 gives 0 MB.
        tvAssetFileMaxSize.setText(String.format("%.0f", (float) (asset_file_max_size_byte / (1024 * 1024))) + " MB");

        btAssetChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                chooseAssetFile();
            }
        });

        // Hides both the chooser and the button row while the payment request runs. The PAYMENT
        // error handler and a non-success gateway result restore them.
        btAssetUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btAssetChooseFile.setVisibility(View.GONE);
                llAssetButtonsContainer.setVisibility(View.GONE);
                payment();
            }
        });

        initRetrofitCallback();
        // The progress lambda gets the percentage as an integer string. For 40 on a 2,000,000 byte
        // file, uploadedSize is 40*2,000,000/100 = 800,000, which drives the bar and the byte
        // text. Only 1 and 99 are logged.
        mRetrofitService = new RetrofitService(mRetrofitResultCallback, getContext(), percentage ->
        {
            if (Objects.equals(percentage, "1")||Objects.equals(percentage, "99"))
            {
                Log.i(TAG,"file uploading percentage  : "+percentage);
            }
            long fileSize=selectedFileSize;
            long uploadedSize=Long.parseLong(percentage)*fileSize/100L;
            pbAssetProgressBar.setProgress(Integer.parseInt(percentage));
            tvAssetProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(uploadedSize, fileSize));
        });

        // cancel request
        {
            // Tapping the progress area cancels the running upload first and then asks. Confirming
            // reports a "cancel" failure and closes the dialog. Continuing calls
            // requestCreateAsset, which starts the upload again from the beginning with the same
            // body fields.
            flAssetProgressBar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mRetrofitService.retrofitCancelUploadRequest();
                    String message = res.getString(R.string.upload_cancel_question) + "\n" + res.getString(R.string.cancel_money_return_warning);
                    MyCustomBottomSheet.showYesNo(mContext, message, res.getString(R.string.cancel_upload), res.getString(R.string.continue_upload), new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            btAssetUpload.setVisibility(View.VISIBLE);
                            flAssetProgressBar.setVisibility(View.GONE);
                            tvAssetProgressPercentage.setVisibility(View.GONE);
                            sendFailedToServer("cancel");
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            requestCreateAsset();
                            return null;
                        }
                    });
                }
            });
        }

        return rootView;
    }

    /**
     * Sends the payment request for the amount initPayment computed; the reply arrives under the
     * "PAYMENT" key. Every amount is rounded up with Math.ceil, so 165000.2 is charged as 165001.
     */
    private void payment()
    {
        // The encoded price is split on hyphens, and its first three parts are sent as pin1 to
        // pin3 with the same ceiled amount.
        String encoded_price = MyConvertors.encodePrice((int) Math.ceil(totalPayment));

        Log.d("encodePrice", "target totalPayment : " + totalPayment);
        Log.d("encodePrice", "target encoded_price : " + encoded_price);
        Log.d("encodePrice", "subject_parent_id : " + campaignId);

        String[] pins = encoded_price.split("\\-");

        Log.d("encodePrice", "target pin1 : " + pins[0]);
        Log.d("encodePrice", "target pin2 : " + pins[1]);
        Log.d("encodePrice", "target pin3 : " + pins[2]);

        Log.d(TAG, "payment() systemVat : " + (int) Math.ceil(systemTotalVat));
        Log.d(TAG, "payment() userVat : " + (int) Math.ceil(organizerShareContributionVat));
        Log.d(TAG, "payment() amount : " + (int) Math.ceil(totalPayment));

        // The beneficiary is fixed at "0" and the creditor is the campaign user. bv carries the
        // system VAT, uv the owner's contribution VAT, and creditor_amount the owner's net share.
        Map<String, String> mRequestBody = new HashMap<String, String>();
        mRequestBody.put("payer_user_id", pref.getLong("user_id", -1) + "");
        mRequestBody.put("beneficiary_user_id", "0");
        // Campaign uploads are billed as campaign_assets; every other source is billed as
        // campaign_albums.
        if (Objects.equals(from, "CampaignShowDF"))
        {
            mRequestBody.put("subject", "campaign_assets");
        }
        else
        {
            mRequestBody.put("subject", "campaign_albums");
        }
        mRequestBody.put("subject_id", "0");
        mRequestBody.put("subject_parent_id", campaignId);
        mRequestBody.put("subject_operation", "register");
        mRequestBody.put("amount", (int) Math.ceil(totalPayment) + "");
        mRequestBody.put("pin1", pins[0]);
        mRequestBody.put("pin2", pins[1]);
        mRequestBody.put("pin3", pins[2]);
        mRequestBody.put("bv",  (int) Math.ceil(systemTotalVat)+"");
        mRequestBody.put("uv",  (int) Math.ceil(organizerShareContributionVat)+"");
        mRequestBody.put("creditor_amount",  (int) Math.ceil(organizerSharePayment)+"");
        mRequestBody.put("creditor_user_id",  (campaignUserId));

        MyErrorController myErrorController = new MyErrorController(mContext);
        // The waiting indicator is hidden again by the PAYMENT branch of either notifySuccess or
        // notifyError.
        myErrorController.showWaitingProgressbar();

        String url = "https://app.example/api/accounting/payment";

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, mRequestBody, "PAYMENT");

    }

    /**
     * Opens a chooser for any openable file of any MIME type. The pick returns through
     * onActivityResult under PICK_FILE_RESULT_CODE.
     */
    public void chooseAssetFile()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    /**
     * Reads the length from a read-only descriptor, which can be
     * AssetFileDescriptor.UNKNOWN_LENGTH (-1) when the provider does not know it. A failure while
     * closing is only printed, and the length is still returned.
     */
    public long getFileSize(Uri fileUri) throws FileNotFoundException
    {
        ContentResolver cr = mContext.getContentResolver();

        AssetFileDescriptor assetFileDescriptor = cr.openAssetFileDescriptor(fileUri, "r");
        long fileSize = assetFileDescriptor.getLength();
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }


    /**
     * For content URIs this uses the provider's display name. Otherwise, or when there is no row,
     * it falls back to the last path segment, so a path of /docs/a.pdf gives a.pdf.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result.toString();
    }


    /**
     * Starts the multipart upload of the picked file along with its metadata. The reply comes to
     * the Retrofit callback under "CREATE_ASSET". It runs after a successful gateway result and
     * again when the user chooses to continue after a cancel.
     */
    private void requestCreateAsset() throws URISyntaxException {

        Log.d(TAG, "requestCreateAsset() from : " + from);
        Log.d(TAG, "requestCreateAsset() campaignUserId : " + campaignUserId);

        llAssetButtonsContainer.setVisibility(View.VISIBLE);

        Map<String, String> mRequestBody = new HashMap<String, String>();
        mRequestBody.put("user_id", pref.getLong("user_id", -1) + "");
        mRequestBody.put("shop_id", campaignId);
        mRequestBody.put("file_name", selectedFileName);
        // totalPayment is appended as a float, so the server gets text such as "165000.0" rather
        // than an integer.
        mRequestBody.put("main_file_cost", totalPayment + "");
        // For campaign uploads, campaign type "1" is sent as a charity upload whose beneficiary is
        // the campaign owner. Other campaigns credit the current user. A free download marks the
        // asset as a portfolio item.
        if (Objects.equals(from, "CampaignShowDF")) {

            if (Objects.equals(campaignTypeCode, "1")) {
                mRequestBody.put("from", "charity_campaign");
            } else {
                mRequestBody.put("from", "campaign");
            }
            mRequestBody.put("owner_id", campaignUserId);
            mRequestBody.put("owner_role_code", campaignUserRoleCode);

            if (Objects.equals(campaignTypeCode, "1"))
            {
                mRequestBody.put("beneficiary_id", campaignUserId + "");
            }
            else
            {
                mRequestBody.put("beneficiary_id", pref.getLong("user_id", -1) + "");
            }

            if (downloadIsFree) {
                mRequestBody.put("is_portfolio", "1");
            } else {
                mRequestBody.put("is_portfolio", "0");
            }

        }
        else
        {
            mRequestBody.put("from", "owner");
            mRequestBody.put("owner_id", pref.getLong("user_id", -1) + "");
            mRequestBody.put("owner_role_code", pref.getString("role_code", "-1") + "");
            mRequestBody.put("beneficiary_id", pref.getLong("user_id", -1) + "");
            mRequestBody.put("is_portfolio", "0");
        }
        {
            // The track id is added only when it is non-null, which links the upload to its
            // payment.
            if (track_id != null) {
                mRequestBody.put("track_id", track_id);

            }
        }

        {

            Log.d(TAG, "requestCreateAsset :  user_id : " + pref.getLong("user_id", -1));
            Log.d(TAG, "requestCreateAsset :  shop_id : " + campaignId);
            Log.d(TAG, "requestCreateAsset :  file_name : " + selectedFileName);
            Log.d(TAG, "requestCreateAsset :  main_file_cost : " + totalPayment);

            Log.d(TAG, "requestCreateAsset :  from : " + from);
            Log.d(TAG, "requestCreateAsset :  owner_id : " + campaignUserId);
            Log.d(TAG, "requestCreateAsset :  owner_role_code : " + campaignUserRoleCode);
            Log.d(TAG, "requestCreateAsset :  campaignTypeCode : " + campaignTypeCode);
            Log.d(TAG, "requestCreateAsset :  beneficiary_id : " + pref.getLong("user_id", -1));
            Log.d(TAG, "requestCreateAsset :  track_id : " + track_id + "");

        }

        // Swaps the upload button for the progress area. This area is also the tap target that
        // cancels the upload.
        btAssetUpload.setVisibility(View.GONE);
        flAssetProgressBar.setVisibility(View.VISIBLE);
        tvAssetProgressPercentage.setVisibility(View.VISIBLE);

        mRetrofitService.retrofitUploadFile(mContext, "https://app.example/api/assets/create", selectedFileUri, mRequestBody, "CREATE_ASSET");

    }

        /**
         * Reports a failed or cancelled upload for the current track id, unless the id is "-1". A
         * null id still sends. A source other than "cancel" or "technical" leaves the return key
         * null, so no handler branch hides the progress bar.
         */
        private void sendFailedToServer(String source)
        {
            Log.d(TAG,"sendFailedToServer  reason : "+source);
            if (!Objects.equals(track_id, "-1")) {

                String VolleyReturnKey = null;

                if (Objects.equals(source, "cancel"))
                {
                    VolleyReturnKey = "UPLOADING_FAILED_CANCEL";
                } else if (Objects.equals(source, "technical"))
                {
                    VolleyReturnKey = "UPLOADING_FAILED_TECHNICAL";
                }

                Log.d(TAG, "sendFailedToServer  returnKey : " + VolleyReturnKey);

                Map<String, String> mRequestBody = new HashMap<String, String>();
                mRequestBody.put("track_id", track_id);
                mRequestBody.put("tag", TAG);
                mRequestBody.put("source", "uploading_main_file");
                mRequestBody.put("reason", source+"");

                MyErrorController myErrorController = new MyErrorController((mContext));
                myErrorController.showProgressbar();

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/accounting/operation_failed", null, mRequestBody, VolleyReturnKey);
            }
        }



        /**
         * Computes the charge from the file cost and the contribution arguments, then fills the
         * price rows. For example: VAT 10, cost 50000, system liable, contribution 110000 with VAT
         * 10000, fee 5000, fee VAT 500. That gives owner VAT 9500, system VAT 5000+500 = 5500,
         * owner share 104500, net contribution 100000, total VAT 15000 and total 165000.
         */
        private void initPayment()
        {
            organizerShareContributionVat = (int) (userContributionTotalVat - userContributionFeeVat);

            if (systemIsVatable) {
                systemUploadingVat = vatPercent / 100.0 * uploadingFileCost;
                systemTotalVat = systemUploadingVat + userContributionFeeVat;
            }

            organizerSharePayment = userContributionPaymentAndVat - userContributionFee - userContributionFeeVat;
            userContributionPaymentNotVat = (int) (userContributionPaymentAndVat - userContributionTotalVat);
            totalVat = systemUploadingVat + userContributionTotalVat;
            // The total is the file cost, plus the contribution without VAT, plus all VAT. Because
            // of that, the contribution's VAT is counted only once, through totalVat.
            totalPayment = (float) (uploadingFileCost + userContributionPaymentNotVat + totalVat);

            Log.d(TAG, "initPayment vatPercent  : " + vatPercent);

            Log.d(TAG, "initPayment --------------------------------");
            Log.d(TAG, "initPayment uploadingFileCost  : " + uploadingFileCost);

            Log.d(TAG, "initPayment --------------------------------");
            Log.d(TAG, "initPayment userContributionPaymentNotVat  : " + userContributionPaymentNotVat);
            Log.d(TAG, "initPayment userContributionTotalVat  : " + userContributionTotalVat);
            Log.d(TAG, "initPayment userContributionPaymentAndVat  : " + userContributionPaymentAndVat);

            Log.d(TAG, "initPayment --------------------------------");
            Log.d(TAG, "initPayment organizerShareContributionVat  : " + organizerShareContributionVat);

            Log.d(TAG, "initPayment --------------------------------");
            Log.d(TAG, "initPayment systemTotalVat  : " + systemTotalVat);
            Log.d(TAG, "initPayment systemUploadingVat  : " + systemUploadingVat);
            Log.d(TAG, "initPayment userContributionTotalVat  : " + userContributionTotalVat);
            Log.d(TAG, "initPayment totalVat  : " + totalVat);

            Log.d(TAG, "initPayment --------------------------------");
            Log.d(TAG, "initPayment organizerSharePayment  : " + organizerSharePayment);
            Log.d(TAG, "initPayment totalPayment  : " + totalPayment);


            llAssetPayment.setVisibility(View.VISIBLE);

            // The VAT row shows only for a non-zero total. An exact zero happens when no VAT was
            // charged on either part.
            if (totalVat == 0)
            {
                llAssetContributionVat.setVisibility(View.GONE);
            }
            else
            {
                llAssetContributionVat.setVisibility(View.VISIBLE);

                // Amounts are divided by 10 before display in toman, and "%, .0f" groups thousands
                // and pads positives with a space. For example, 165000 becomes " 16,500". The text
                // then goes through enToFa.
                String totalVatText = String.format("%, .0f", totalVat / 10);
                tvAssetContributionVat.setText(MyConvertors.enToFa(totalVatText + " " + res.getString(R.string.toman)));
            }

            String uploadingFileCostText = String.format("%, .0f", uploadingFileCost / 10);
            String totalPaymentText = String.format("%, .0f", totalPayment / 10);
            String contributionPaymentText = String.format("%, .0f", userContributionPaymentNotVat / 10f);

            tvAssetSizeCost.setText(MyConvertors.enToFa(uploadingFileCostText + " " + res.getString(R.string.toman)));
            tvAssetContributionPayment.setText(MyConvertors.enToFa(contributionPaymentText + " " + res.getString(R.string.toman)));
            tvAssetTotalPayment.setText(MyConvertors.enToFa(totalPaymentText + " " + res.getString(R.string.toman)));

            // The contribution row is hidden for charity campaigns (type "1") and for non-campaign
            // sources. In those cases only the file cost and the total are listed.
            if (Objects.equals(campaignTypeCode, "1") || !Objects.equals(from, "CampaignShowDF"))
            {
                llAssetContributionCost.setVisibility(View.GONE);
            }
            else
            {
                llAssetContributionCost.setVisibility(View.VISIBLE);
            }
            llAssetSizeCost.setVisibility(View.VISIBLE);
            vAssetPaymentDivider.setVisibility(View.VISIBLE);
            llAssetTotalPayment.setVisibility(View.VISIBLE);

            llAssetSubmit.setVisibility(View.VISIBLE);

        }



        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);

            // Results for other request codes, and cancelled picks, are ignored. The dialog then
            // keeps its current state.
            if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK)
            {
                selectedFileUri = data.getData();
                Log.d(TAG, "onActivityResult selectedFileUri : " + selectedFileUri);

                try
                {
                    // If the provider cannot open the file, the exception is printed and the
                    // pick is dropped.
                    selectedFileSize = MyFileUtils.getFileSize(mContext, selectedFileUri);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    selectedFileUri = null;
                    llAssetSubmit.setVisibility(View.GONE);
                    return;
                }

                // The dot count decides whether an extension hint is added to a type warning.
                // "photo" has no dot and "photo.final.jpg" has two, and both get the hint.
                selectedFileName = MyFileUtils.getFileName(mContext, selectedFileUri);
                int lastDotPosition = selectedFileName.lastIndexOf(".");
                int countOfDot = StringUtils.countMatches(selectedFileName, ".");
                selectedFileMimeType = MyFileUtils.getMimeType(mContext, selectedFileUri);

                MyAssetUtils assetUtils = new MyAssetUtils(mContext);
                // The type is checked before the size, so only one warning shows per pick.
                // Confirming either warning clears selectedFileUri.
                if (!assetUtils.assetTypeIsTrue(selectedFileUri, assetTypeCode))
                {
                    String warningString = res.getString(R.string.asset_type_no_match_warning_message_line_2)
                            + " " + assetUtils.getAssetTypeDetails(assetTypeCode) + " " + res.getString(R.string.asset_type_no_match_warning_message_line_3);
                    if (lastDotPosition == -1 || countOfDot > 1)
                    {
                        warningString += "\n" + res.getString(R.string.warning_file_extension);
                    }
                    MyCustomBottomSheet.showOk(mContext, warningString, res.getString(R.string.ok), new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            selectedFileUri = null;
                            return null;
                        }
                    });
                }

                else if (selectedFileSize > asset_file_max_size_byte)
                {
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_file_size), res.getString(R.string.ok), new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {
                            selectedFileUri = null;
                            return null;
                        }
                    });
                }

                else
                {

                    // The kB figure uses integer division, so 1536 bytes shows as 1 kB.
                    tvAssetFileName.setText(selectedFileName + "   ( " + String.format("%.0f", (float) (selectedFileSize / 1024L)) + " kB )");

                    Log.d(TAG, " selectedFileUri : " + selectedFileUri);
                    Log.d(TAG, " selectedFileName : " + selectedFileName);
                    Log.d(TAG, " selectedFileSize : " + selectedFileSize);

                    Map<String, String> mRequestBody = new HashMap<String, String>();
                    mRequestBody.put("size", selectedFileSize + "");


                    // Asks the server for the price of this size; the CALCULATE_COST branch reads
                    // the reply. The submit area stays hidden until initPayment shows it again.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/calculate_cost_by_size", null, mRequestBody, "CALCULATE_COST");

                    llAssetSubmit.setVisibility(View.GONE);
                    MyErrorController myErrorController = new MyErrorController(mContext);
                    myErrorController.showOnProgress();
                }


            }
        }


        /**
         * Handles every Volley reply by its return key. Errors are logged, and a failed payment or
         * cost request hides its progress indicator.
         */
        void initVolleyCallback()
        {
            // Each reply is routed by the key given when the request was sent: PAYMENT,
            // CALCULATE_COST, or one of the two failure report keys.
            mResultCallback = new MainActivity.VolleyResult()
            {
                @Override
                public void notifySuccess(String requestType, String response, String VolleyReturnKey)
                {

                    switch (VolleyReturnKey)
                    {
                        case "DELETE_ASSET_FILE":
                        {
                            Log.i("DELETE_ASSET_PHOTO", "notifySuccess : " + response);
                            // Clears the file-name label, which is also what the back button's
                            // check compares against.
                            tvAssetFileName.setText("");
                            break;
                        }

                        case "UPLOAD_ASSET_FILE":
                        {
                            Log.i("UPLOAD_ASSET_FILE", "notifySuccess : " + response);
                            break;
                        }
                        case "CALCULATE_COST":
                        {
                            Log.i("CALCULATE_COST", "notifySuccess : " + response);

                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideOnProgress();
                            btAssetUpload.setVisibility(View.VISIBLE);
                            // The reply body must be a bare number; it becomes the file cost that
                            // initPayment adds VAT to.
                            uploadingFileCost = Float.parseFloat(response);

                            initPayment();

                            break;
                        }

                        case "PAYMENT":
                        {
                            Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideWaitingProgressbar();

                            // A reply is a failure when it contains either error word or is empty.
                            // Only the exact text "security_error" gets the security message;
                            // everything else gets the technical sheet. Both close the dialog.
                            if (response.contains("transaction_request_error") ||
                                    response.contains("security_error") ||
                                    response.equals(""))
                            {
                                if (Objects.equals(response, "security_error"))
                                {
                                    MyCustomBottomSheet.showOk(mContext, "به علت خطای امنیتی، عملیات متوقف شد", "باشه", new Callable<Void>()
                                    {
                                        @Override
                                        public Void call() throws Exception
                                        {
                                            return null;
                                        }
                                    });
                                    dismiss();
                                }
                                else
                                {
                                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.technical_failed_header), mContext.getResources().getString(R.string.technical_failed_message), mContext.getResources().getString(R.string.ok), new Callable<Void>()
                                    {
                                        @Override
                                        public Void call() throws Exception
                                        {
                                            return null;
                                        }
                                    });
                                    dismiss();
                                }

                            }
                            else
                                { //success

                                // Takes the text after the last slash of the gateway URL as the
                                // track id. A reply ending in /abc123 gives "abc123". This id
                                // links the upload and any failure report to the payment.
                                track_id = response.substring(response.lastIndexOf("/") + 1) + "";

                                String orderUrl = response;

                                MyCustomTab myCustomTab = new MyCustomTab(mContext, orderUrl, result ->
                                {
                                    Log.i(TAG, "notifySuccess transaction result : " + result);

                                    // Only the exact result "success" starts the upload. Any other
                                    // result puts back the chooser and buttons and shows a failure
                                    // warning.
                                    if (Objects.equals(result, "success"))
                                    {
                                        try
                                        {
                                            requestCreateAsset();
                                        }
                                        catch (URISyntaxException e)
                                        {
                                            throw new RuntimeException(e);
                                        }

                                    }
                                    else
                                        {
                                        btAssetChooseFile.setVisibility(View.VISIBLE);
                                        llAssetButtonsContainer.setVisibility(View.VISIBLE);
                                        MyCustomBottomSheet.showOkWithHeader(mContext,
                                                null,
                                                null,
                                                mContext.getResources().getString(R.string.warning),
                                                mContext.getResources().getString(R.string.action_failed),
                                                mContext.getResources().getString(R.string.ok), new Callable<Void>()
                                                {
                                                    @Override
                                                    public Void call() throws Exception
                                                    {
                                                        return null;
                                                    }
                                                });
                                    }


                                });
                                myCustomTab.openGatewayCustomTab();

                            }


                            break;
                        }

                        case "UPLOADING_FAILED_TECHNICAL":
                        {
                            Log.i(TAG, "notifySuccess UPLOADING_FAILED_TECHNICAL : " + response);

                            // Setting "-1" here keeps sendFailedToServer from reporting the same
                            // payment a second time.
                            track_id = "-1";

                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideProgressbar();

                            String informHeader = res.getString(R.string.technical_registering_inform_header);
                            String informMessage = res.getString(R.string.technical_registering_inform_message) + "\n" + res.getString(R.string.technical_charge_return_inform);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, informHeader, informMessage, res.getString(R.string.ok), new Callable<Void>()
                            {
                                @Override
                                public Void call() throws Exception
                                {
                                    return null;
                                }
                            });
                            break;
                        }
                        case "UPLOADING_FAILED_CANCEL":
                        {
                            Log.i(TAG, "notifySuccess UPLOADING_FAILED_CANCEL : " + response);
                            // As with the technical report, "-1" stops repeat reports for this
                            // track id.
                            track_id = "-1";

                            MyErrorController myErrorController = new MyErrorController(mContext);
                            myErrorController.hideProgressbar();
                            String informMessage = res.getString(R.string.cancel_upload_refused_inform);

                            MyCustomBottomSheet.showOk(mContext, informMessage, res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception
                                {
                                    return null;
                                }
                            });
                            break;
                        }

                    }
                }

                @Override
                public void notifyError(String requestType, VolleyError error, String VolleyReturnKey)
                {
                    Log.i(TAG, "notifyError: " + error);
                    MyErrorController myErrorController = new MyErrorController(mContext);
                    // A failed payment puts the chooser and buttons back so the user can try
                    // again. A failed cost request hides its own indicator. Any other key hides
                    // the general progress bar.
                    if (Objects.equals(VolleyReturnKey, "PAYMENT"))
                    {
                        myErrorController.hideWaitingProgressbar();
                        btAssetChooseFile.setVisibility(View.VISIBLE);
                        llAssetButtonsContainer.setVisibility(View.VISIBLE);
                    }
                    else if (Objects.equals(VolleyReturnKey, "CALCULATE_COST"))
                    {
                        myErrorController.hideOnProgress();
                    }
                    else
                    {
                        myErrorController.hideProgressbar();
                    }
                }


                @Override
                public void deliverImageResponse(Bitmap response, String VolleyReturnKey) {

                }

            };
        }

        /**
         * Handles the upload reply and transport failures of the create-asset request.
         */
        void initRetrofitCallback()
        {
            mRetrofitResultCallback = new MainActivity.RetrofitResult()
            {
                @Override
                public void notifySuccess(Response<RetrofitUploadFileResponse> response, String returnKey)
                {

                    switch (returnKey)
                    {
                        case "CREATE_ASSET":
                        {
                            Log.i(TAG, "initRetrofitCallback notifySuccess : (success = " + response.isSuccessful() + ") (code = " + response.code() + ") (message = " + response.message() + ")");

                            // An unsuccessful HTTP status counts as a technical failure and is
                            // reported under the current track id.
                            if (response.isSuccessful())
                            {
                                asset_id = -1;
                                try {
                                    // The body is turned back into JSON text with Gson so that
                                    // "id" can be read. If it is missing, the JSONException is
                                    // printed and asset_id stays -1.
                                    JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                                    obj.getString("id");
                                    asset_id = Long.parseLong(obj.getString("id"));

                                    Log.i(TAG, "retrofitUploadFile onResponse asset_id : " + obj.getString("id"));

                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                                // Chains to the asset details dialog in "create" mode. When that
                                // dialog returns any result, this fragment's own caller is told
                                // "asset created.".
                                AssetDialogFragment assetDialogFragment = new AssetDialogFragment(new Returning()
                                {
                                    @Override
                                    public void return_value(String result)
                                    {
                                        Log.d("intro_test","AssetFileUploadDF initRetrofitCallback  result : "+result);
                                        if (returning != null)
                                        {
                                            returning.return_value("asset created.");
                                        }
                                    }
                                });

                                assetDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetDF");

                                Bundle myBundle = new Bundle();
                                myBundle.putString("usage", "create");
                                myBundle.putLong("asset_id", asset_id);
                                myBundle.putString("from", "AssetFileUploadDF");
                                myBundle.putString("source_from", from);
                                myBundle.putString("asset_type_code", assetTypeCode);
                                myBundle.putString("track_id", track_id);
                                myBundle.putString("campaign_id", campaignId);
                                myBundle.putString("campaign_type_code", campaignTypeCode);
                                myBundle.putString("campaign_introduction", campaignIntroduction);
                                myBundle.putBoolean("download_is_free", downloadIsFree);

                                // Stores the preview size limit for the next dialog. For example,
                                // a percent of 0.1 and a 5,000,000 byte file store 500,000.
                                long assetPresentFileMaxSize = (long) (assetPresentFileSizePercent*selectedFileSize);
                                pref.edit().putLong("assetPresentFileMaxSize", assetPresentFileMaxSize).apply();

                                Log.d("CREATE_ASSET","portfolio_test campaignIntroduction : "+campaignIntroduction);

                                assetDialogFragment.setArguments(myBundle);

                                Toast.makeText(mContext, "فایل، بارگذاری شد.", Toast.LENGTH_SHORT).show();
                                dismiss();

                            }
                            else
                            {
                                sendFailedToServer("technical");

                            }

                            break;
                        }

                    }
                }

                @Override
                public void notifyFailure(Throwable t)
                {

                    Log.i(TAG, "initRetrofitCallback notifyFailure message : " + t.getMessage());
                    Log.i(TAG, "initRetrofitCallback notifyFailure cause : " + t.getCause());

                    // "Canceled" and "Socket closed" follow a user cancel from the progress area,
                    // so those failures neither close the dialog nor report. Any other message
                    // closes the dialog and sends a technical failure report.
                    if (!Objects.equals(t.getMessage(), "Canceled") && !Objects.equals(t.getMessage(), "Socket closed"))
                    {
                        dismiss();
                        sendFailedToServer("technical");
                    }

                    // A timeout is also not excluded above, so it both reports the failure and
                    // shows a hint to check the connection speed.
                    if (Objects.equals(t.getMessage(), "timeout"))
                    {
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, res.getString(R.string.upload_failure), res.getString(R.string.check_internet_speed), res.getString(R.string.ok), new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                return null;
                            }
                        });

                    }

                }
            };

        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // Sets the window animation here, since the dialog window exists by this point in the
            // lifecycle.
            Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

}
