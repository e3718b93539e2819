/*
 * Shows a user's campaigns as RecyclerView rows and runs the actions each row offers. The
 * constructor reads the login settings from the "loginSharePref" preferences and builds a
 * VolleyService around a single result callback. Every network action posts with a request tag,
 * and notifySuccess and notifyError dispatch on that tag, mostly by asking the host through
 * Returning to reload. MyViewHolder.bind fills a row from dataList and wires its buttons to three
 * popup menus (campaign, blog and album), to the statistics request and to the bonus payment. The
 * payment runs gateway(), then a custom tab, then bonus_payment() once the tab reports success,
 * carrying the amount and campaign id between steps in adapter fields. NewFilter narrows dataList
 * by status and keeps the unfiltered rows in dataListTemp.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AddPresentDialogFragment;
import ir.renrevex.main.dialogs.AddStickerDialogFragment;
import ir.renrevex.main.dialogs.AssetDialogFragment;
import ir.renrevex.main.dialogs.AssetFileUploadDialogFragment;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignAssetsDialogFragment;
import ir.renrevex.main.dialogs.CampaignDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.utils.MyCampaignStatistics;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyCustomTab;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Adapter whose item count comes from the size field rather than from dataList directly, so the
 * constructor and replaceData reset size along with dataList. Row actions post requests through
 * mVolleyService, and their replies come back through mResultCallback rather than to the code that
 * sent them.
 */
public class UserCampaignAdapter extends RecyclerView.Adapter<UserCampaignAdapter.MyViewHolder> implements Filterable {
    private final String TAG = "UserCampaignAdp";
    /**
     * Host callback. It receives "refresh please!" or "dataList_changed" from request replies and
     * from the edit, upload, present and sticker dialogs this adapter opens.
     */
    Returning returning;
    /**
     * dataList holds the rows being shown, and bind, the popups and getStatistics index it by
     * adapter position. dataListTemp stays null until the first filter result is published, and
     * after that it holds the unfiltered rows the next filter starts from.
     */
    List<UserCampaign> dataList, dataListTemp;
    Context mContext;
    long targetUserId;
    AppCompatActivity activity;
    /**
     * Working list for NewFilter. Each performFiltering call clears and refills it, and
     * publishResults then copies it into dataList through replaceData.
     */
    List<UserCampaign> mFiltered = new ArrayList<>();
    private final NewFilter mFilter = new NewFilter();

    /**
     * Bitmap cache keyed by the campaign id cast to int. bind looks a row up here before loading
     * the image with Glide, and the bitmap field is the scratch slot it stores the lookup in.
     */
    LruCache<Integer, Bitmap> imageCash;
    Bitmap bitmap;
    String stickerCategories, stickers;
    SharedPreferences pref;
    String campaign_edit_deadline;
    /**
     * Amounts for the bonus payment in progress, set by the row's payment button. bonus is the
     * campaign's current bonus, and bonus_total_payment adds the fee and its VAT to it. bind also
     * writes bonus_total_payment while drawing a "bonus_payment" row, so the button recomputes it
     * before calling gateway().
     */
    int bonus, bonus_total_payment;
    int campaign_min_days, campaign_min_assets;
    /**
     * Campaign the payment is for. gateway() sends it as subject_id and bonus_payment() sends it
     * as campaign_id, so it has to stay unchanged between the two requests.
     */
    long payment_campaign_id;
    /**
     * track_id is cut from the GATEWAY reply and then sent by bonus_payment(). payment_message is
     * the text bind builds for a "bonus_payment" row.
     */
    String payment_message, track_id;
    String currentUserRoleCode;
    int bonus_fee = 0, bonus_fee_vat = 0;
    String currentUserId;
    /**
     * True when the stored role code is none of "21", "22" or "23", which includes the "-1"
     * default for a missing role. When it is true and currentUserId differs from targetUserId, all
     * three popups offer Preview alone.
     */
    boolean current_user_is_agent;
    /**
     * Row count returned by getItemCount. It is 0 until a non-empty list is given.
     */
    private int size = 0;
    /**
     * Snapshot of the row whose statistics were last requested. The statistics click copies these
     * values from dataList before sending the request, because openStatisticBS runs later, inside
     * the GET_STATISTICS reply, and has no position to read from.
     */
    String currentCampaignStatus, currentCampaignTypeCode, currentCampaignAssetTypeCode, currentCampaignCheckoutStatus, currentCampaignChargedAt, currentCampaignExpiringDate, currentCampaignShowExpiringDate;
    int currentCampaignRemainingDays, currentCampaignBonusMin, currentCampaignBonusMax, currentCampaignCurrentBonus;
    /**
     * Views of the row that last asked for statistics, which the GET_STATISTICS reply and error
     * handlers swap back. They stay null until the first statistics click. A second click before
     * the reply repoints them to the newer row.
     */
    ImageView currentImageView;
    ProgressBar currentProgressBar;


    /**
     * Single callback for every request this adapter sends. initVolleyCallback builds it before
     * mVolleyService is created.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    /**
     * Takes the rows, the id of the user whose campaigns are shown, the sticker catalogue strings
     * that are passed on to AddStickerDialogFragment, and the host callback. A null or empty list
     * becomes a new empty list with size 0. A non-empty list is kept by reference and not copied,
     * so replaceData's clear and addAll act on the caller's list until a filter replaces dataList
     * with a copy.
     */
    @SuppressLint("CommitPrefEdits")
    public UserCampaignAdapter(Context context, long targetUserId, List<UserCampaign> list, String stickerCategories, String stickers, Returning returning) {
        this.mContext = context;
        this.targetUserId = targetUserId;
        // The context has to be an AppCompatActivity, because the cast throws ClassCastException
        // otherwise. The activity supplies the fragment manager for every dialog and for the
        // statistics sheet.
        this.activity = (AppCompatActivity) context;
        this.returning = returning;

        this.stickerCategories = stickerCategories;
        this.stickers = stickers;

        // Missing settings fall back to -1 or "-1". campaign_edit_deadline goes to the campaign
        // edit dialog, and campaign_min_assets feeds the Pause rule in the campaign popup.
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        campaign_edit_deadline = pref.getString("campaign_edit_deadline", "-1");
        campaign_min_days = pref.getInt("campaign_min_days", -1);
        campaign_min_assets = pref.getInt("campaign_min_assets", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        // User ids are compared as text, so targetUserId is also turned into a string with "" +
        // before each comparison. A missing user_id gives "-1".
        currentUserId = "" + pref.getLong("user_id", -1);
        current_user_is_agent = (!currentUserRoleCode.equals("21") && !currentUserRoleCode.equals("22") && !currentUserRoleCode.equals("23"));

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // use 1/32 of it.
        // After the division above, maxMemory is in kilobytes. A 256 MB heap gives 262144 KB, so
        // the limit here is 262144 / 32 = 8192.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        if (list != null && !list.isEmpty()) {
            dataList = list;
            size = dataList.size();
        } else {
            dataList = new ArrayList<>();
            size = 0;
        }
        // The order matters here. mResultCallback is passed to VolleyService by value, so building
        // the callback after this line would leave the service holding null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d("UserCampaignAdapter", "dataList :  " + dataList.size());
    }

    /**
     * First step of the bonus payment. It expects payment_campaign_id, bonus, bonus_fee_vat and
     * bonus_total_payment to have been set by the row's payment button. It posts the payment with
     * the tag GATEWAY, and the reply handler then opens the returned gateway address in a custom
     * tab.
     */
    @SuppressLint("SetTextI18n")
    private void gateway() {
        String target_amount = MyConvertors.encodePrice(bonus_total_payment);
        Log.d("encodePrice", "bonus_total_payment : " + bonus_total_payment);
        Log.d("encodePrice", "target encoded_price : " + target_amount);
        // MyConvertors.encodePrice must return at least three parts separated by '-'. The first
        // three parts become pin1 to pin3, and a result with fewer parts throws
        // ArrayIndexOutOfBoundsException at the log lines below.
        String[] target_pin = target_amount.split("\\-");
        Log.d("encodePrice", "target pin1 : " + target_pin[0]);
        Log.d("encodePrice", "target pin2 : " + target_pin[1]);
        Log.d("encodePrice", "target pin3 : " + target_pin[2]);

        // amount is the full total (bonus + fee + VAT), while creditor_amount is the bonus alone.
        // With a bonus of 100000, a fee of 5000 and VAT of 500, amount is 105500 and
        // creditor_amount is 100000. The current user is sent as both payer and creditor, and bv
        // carries the VAT part.
        Map<String, String> params = new HashMap<>();
        params.put("payer_user_id", "" + pref.getLong("user_id", -1));
        params.put("beneficiary_user_id", "0");
        params.put("subject", "campaigns");
        params.put("subject_id", "" + payment_campaign_id);
        params.put("subject_operation", "bonus_payment");
        params.put("amount", "" + bonus_total_payment);
        params.put("pin1", target_pin[0]);
        params.put("pin2", target_pin[1]);
        params.put("pin3", target_pin[2]);
        params.put("bv", "" + bonus_fee_vat);
        params.put("uv", "" + 0);
        params.put("creditor_amount", "" + bonus);
        params.put("creditor_user_id", "" + pref.getLong("user_id", -1));


        MyErrorController errorController = new MyErrorController(mContext);
        // This waiting progress bar is hidden by the GATEWAY reply or error.
        errorController.showWaitingProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/payment", null, params, "GATEWAY");
    }

    /**
     * Second step of the payment. The custom-tab callback runs it when the gateway reports
     * "success". It reports the campaign id and the track_id taken from the GATEWAY reply, and the
     * BONUS_PAYMENT reply asks the host to reload. The request is sent before the progress bar is
     * shown.
     */
    private void bonus_payment() {
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", "" + payment_campaign_id);
        // Only the GATEWAY reply sets track_id, so this request carries whatever that reply last
        // stored.
        params.put("track_id", track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/bonus_payment", null, params, "BONUS_PAYMENT");
        MyErrorController errorController = new MyErrorController(mContext);
        errorController.showProgressbar();
    }

    /**
     * Opens the row's present file in PlayerViewDialogFragment. The address is built from four
     * parts: the row's storage location (or the default_storage_location setting when the row has
     * none), the presents folder, the path MyConvertors.convertFileNameToUrl derives from the file
     * name, and the file name itself.
     */
    private void playPresent(int pos) {
        String presentFile = dataList.get(pos).getPresent_file();
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);

        String storage_present_location = dataList.get(pos).getStorage_present_location();
        if (storage_present_location == null) {
            storage_present_location = pref.getString("default_storage_location", "service.example");
        }
        String presentUrl = "https://" + storage_present_location + "/presents/" + presentPath + "/" + presentFile;

        Log.d(TAG, "iv_has_video  presentFile : " + presentFile);
        Log.d(TAG, "iv_has_video  presentPath : " + presentPath);
        Log.d(TAG, "iv_has_video  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        PlayerViewDialogFragment fragment = new PlayerViewDialogFragment();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The arguments set after show still reach the fragment, because show commits its
        // transaction asynchronously and the fragment isn't created yet when the bundle is
        // attached. The other dialogs in this adapter use the same order.
        fragment.show(fm, "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        fragment.setArguments(bundle);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_campaigns, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * Replaces the rows in place. dataList keeps its identity, so the list object it points at is
     * cleared and refilled. size is reset before notifyDataSetChanged so the rebind sees the new
     * count. NewFilter.publishResults also calls this method with the filtered rows.
     */
    public void replaceData(List<UserCampaign> list) {
            Log.d("replaceData", "list.size :  " + list.size());
            dataList.clear();
            dataList.addAll(list);
            size = dataList.size();
            notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Both "refresh please!" and "dataList_changed" are passed to the host through Returning,
     * which decides how to reload. notifyError only hides the progress bars, so a failed request
     * leaves the list untouched.
     */
    void initVolleyCallback() {
        // The anonymous callback reads adapter fields (currentImageView, currentProgressBar,
        // track_id) when a reply arrives, so it sees whatever the most recent click left in them.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.d(TAG, "notifySuccess : " + response);
                // Tags fall into four outcomes. GET_STATISTICS opens the statistics sheet, GATEWAY
                // starts the custom-tab payment, and the two delete tags report
                // "dataList_changed". The other action tags report "refresh please!", while the
                // two preference tags and unknown tags only log.
                switch (requestTag) {
                    case "APPROVE_BLOG":
                        Log.d(TAG, "notifySuccess BLOG APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "LICENSE_PENDING":
                        Log.d(TAG, "notifySuccess LICENSE PENDING ");
                        returning.return_value("refresh please!");
                        break;
                    case "APPROVE_CAMPAIGN":
                        Log.d(TAG, "notifySuccess APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "UN_APPROVE_BLOG":
                        Log.d(TAG, "notifySuccess BLOG UN APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "GET_STATISTICS":
                        Log.i("GET_STATISTICS", "notifySuccess : " + response);
                        // Relies on currentImageView and currentProgressBar having been set by the
                        // statistics click. The icon is shown again before the sheet opens.
                        currentImageView.setVisibility(View.VISIBLE);
                        currentProgressBar.setVisibility(View.GONE);
                        openStatisticBS(response);
                        break;
                    case "HIDE_CAMPAIGN":
                        Log.d(TAG, "notifySuccess HIDDEN ");
                        returning.return_value("refresh please!");
                        break;
                    case "HIDE_BLOG":
                        Log.d(TAG, "notifySuccess BLOG HIDDEN ");
                        returning.return_value("refresh please!");
                        break;
                    case "UN_APPROVE_CAMPAIGN":
                        Log.d(TAG, "notifySuccess UN APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "UNPAUSE_ASSET":
                        Log.d(TAG, "notifySuccess ALBUM UN PAUSED ");
                        returning.return_value("refresh please!");
                        break;
                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        // The two delete tags hide the progress bar that their confirm callback
                        // showed, and they report "dataList_changed" instead of "refresh please!".
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "BONUS_PAYMENT":
                        Log.d(TAG, "notifySuccess BONUS PAYMENT ");
                        returning.return_value("refresh please!");
                        break;
                    case "GET_APP_PREFERENCES":
                        Log.i("GET_APP_PREFERENCES", "notifySuccess : " + response);
                        response.equals("[]");
                        break;
                    case "PAUSE_CAMPAIGN":
                        Log.d(TAG, "notifySuccess PAUSED lottery_result : " + response);
                        returning.return_value("refresh please!");
                        break;
                    case "UNPAUSE_BLOG":
                        Log.d(TAG, "notifySuccess BLOG UN PAUSED ");
                        returning.return_value("refresh please!");
                        break;
                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "PAUSE_BLOG":
                        Log.d(TAG, "notifySuccess BLOG PAUSED ");
                        returning.return_value("refresh please!");
                        break;
                    case "GATEWAY":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // A reply of exactly "transaction_request_error" only hides the waiting
                        // bar. Any other reply is treated as the gateway address.
                        if (!Objects.equals(response, "transaction_request_error")) {
                            // the track id is the last segment of the gateway url
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            // MyCustomTab opens the address and hands back a result string. Only
                            // "success" goes on to bonus_payment(), and any other result ends the
                            // flow with nothing more sent.
                            new MyCustomTab(mContext, response, result -> {
                                Log.i(TAG, "notifySuccess transaction result : " + result);
                                if (Objects.equals(result, "success")) {
                                    bonus_payment();
                                }
                            }).openGatewayCustomTab();
                        }
                        break;
                    case "CHECKOUT_PENDING":
                        Log.d(TAG, "notifySuccess CHECKOUT PENDING ");
                        returning.return_value("refresh please!");
                        break;
                    case "GET_CURRENT_USER_PREFERENCES":
                        Log.i("GET_USER_PREFERENCES", "notifySuccess : " + response);
                        response.equals("[]");
                        break;
                    case "APPROVE_ASSET":
                        Log.d(TAG, "notifySuccess ALBUM APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "PAUSE_ASSET":
                        Log.d(TAG, "notifySuccess ALBUM PAUSED ");
                        returning.return_value("refresh please!");
                        break;
                    case "UN_APPROVE_ASSET":
                        Log.d(TAG, "notifySuccess ALBUM UN APPROVED ");
                        returning.return_value("refresh please!");
                        break;
                    case "DO_LOTTERY":
                        Log.d(TAG, "notifySuccess DO_LOTTERY : " + response);
                        returning.return_value("refresh please!");
                        break;
                    case "HIDE_ALBUM":
                        Log.d(TAG, "notifySuccess ALBUM HIDDEN ");
                        returning.return_value("refresh please!");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                new MyErrorController(mContext).hideWaitingProgressbar();
                if (Objects.equals(requestTag, "GET_STATISTICS")) {
                    currentImageView.setVisibility(View.VISIBLE);
                    currentProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String requestTag) {
            }
        };
    }

    /**
     * Filters rows by campaign status. performFiltering builds mFiltered from the unfiltered rows,
     * and publishResults saves those unfiltered rows in dataListTemp before showing mFiltered
     * through replaceData.
     */
    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.d("FilterResults", "charSequence :  " + charSequence);
            if(dataListTemp != null) {
                dataList = new ArrayList<>(dataListTemp);
            }
            mFiltered.clear();
            final FilterResults results = new FilterResults();
            // An empty query keeps every row.
            if (charSequence.length() == 0) {
                mFiltered.addAll(dataList);
            } else {
                // The query is lower-cased and trimmed once here, while each campaign's status is
                // lower-cased row by row.
                final String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d("FilterResults", "dataList.size() :  " + dataList.size());
                Log.d("FilterResults", "filterPattern :  " + filterPattern);
                for (UserCampaign campaign : dataList) {
                    Log.d("FilterResults", "Status :  " + campaign.getStatus().toLowerCase());
                    // The query acts as a set of statuses: a row stays when the query contains its
                    // status. So "joining hunted" keeps both joining and hunted rows, "join" keeps
                    // none, and "checkout_payment_done" keeps both checkout_payment_done and
                    // checkout_payment rows.
                    if (filterPattern.contains(campaign.getStatus().toLowerCase())) {
                        Log.d("FilterResults", "add :  " + filterPattern.contains(campaign.getStatus().toLowerCase()));
                        mFiltered.add(campaign);
                    }
                }
            }
            results.values = mFiltered;
            results.count = mFiltered.size();
            Log.d("FilterResults", "results.count :  " + results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            dataListTemp = new ArrayList<>(dataList);
            replaceData(mFiltered);
        }
    }

    /**
     * Holds one row's views, which are looked up once. bind reuses them when RecyclerView recycles
     * the row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name, tv_content, tv_subject, tv_assets_count,
                tv_sticker_text, tv_created_at_fa, tv_hits, tv_checkout_warning, tv_warranty_warning, tv_bonus_payment_message;
        Chip cp_status_campaign, cp_status_album, cp_status_blog;
        ImageView iv_image, iv_has_video, iv_has_audio, iv_sticker_right_image, iv_sticker_left_image,
                iv_campaign_more, iv_blog_more, iv_album_more, iv_statistics;
        LinearLayoutCompat ll_statistics, ll_checkout_warning, ll_warranty_warning, ll_status_campaign,
                ll_status_album, ll_status_blog, ll_bonus_payment_message,
                ll_bt_status_campaign, ll_bt_status_blog, ll_bt_status_album, ll_sticker_container;
        Button bt_bonus_payment, bt_bonus_payment_details;
        ProgressBar pb_statistics_progressbar;
        CardView cv_item, cv_sticker_container;

        /**
         * findViewById runs once per holder and not on each bind. If the layout lacks one of these
         * ids, that field stays null.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_user_campaigns_item_image);
            iv_has_video = itemView.findViewById(R.id.iv_user_campaigns_has_video);
            iv_has_audio = itemView.findViewById(R.id.iv_user_campaigns_has_audio);
            iv_sticker_right_image = itemView.findViewById(R.id.iv_user_campaigns_sticker_right_image);
            iv_sticker_left_image = itemView.findViewById(R.id.iv_user_campaigns_sticker_left_image);
            tv_sticker_text = itemView.findViewById(R.id.tv_user_campaigns_sticker_text);
            iv_campaign_more = itemView.findViewById(R.id.iv_user_campaigns_status_campaign_more);
            iv_blog_more = itemView.findViewById(R.id.iv_user_campaigns_status_blog_more);
            iv_album_more = itemView.findViewById(R.id.iv_user_campaigns_status_album_more);
            iv_statistics = itemView.findViewById(R.id.iv_user_campaigns_item_statistics);
            ll_statistics = itemView.findViewById(R.id.ll_user_campaigns_item_statistics);
            tv_user_name = itemView.findViewById(R.id.tv_user_campaigns_item_user_name);
            tv_content = itemView.findViewById(R.id.tv_user_campaigns_item_content);
            tv_created_at_fa = itemView.findViewById(R.id.tv_user_campaigns_item_created_at_fa);
            cp_status_campaign = itemView.findViewById(R.id.cp_user_campaigns_status_campaign);
            cp_status_album = itemView.findViewById(R.id.cp_user_campaigns_status_album);
            cp_status_blog = itemView.findViewById(R.id.cp_user_campaigns_status_blog);
            ll_bonus_payment_message = itemView.findViewById(R.id.ll_user_campaigns_bonus_payment_message);
            tv_bonus_payment_message = itemView.findViewById(R.id.tv_user_campaigns_bonus_payment_message);
            ll_checkout_warning = itemView.findViewById(R.id.ll_user_campaigns_checkout_warning);
            tv_checkout_warning = itemView.findViewById(R.id.tv_user_campaigns_checkout_warning);
            ll_warranty_warning = itemView.findViewById(R.id.ll_user_campaigns_warranty_warning);
            tv_warranty_warning = itemView.findViewById(R.id.tv_user_campaigns_warranty_warning);
            bt_bonus_payment = itemView.findViewById(R.id.bt_user_campaigns_bonus_payment);
            bt_bonus_payment_details = itemView.findViewById(R.id.bt_user_campaigns_bonus_payment_details);
            ll_status_campaign = itemView.findViewById(R.id.ll_user_campaigns_status_campaign);
            ll_status_blog = itemView.findViewById(R.id.ll_user_campaigns_status_blog);
            ll_status_album = itemView.findViewById(R.id.ll_user_campaigns_status_album);
            ll_bt_status_campaign = itemView.findViewById(R.id.ll_bt_user_campaigns_status_campaign);
            ll_bt_status_blog = itemView.findViewById(R.id.ll_bt_user_campaigns_status_blog);
            ll_bt_status_album = itemView.findViewById(R.id.ll_bt_user_campaigns_status_album);
            ll_sticker_container = itemView.findViewById(R.id.ll_user_campaigns_sticker_container);

            cv_item = itemView.findViewById(R.id.cv_user_campaigns_item);
            cv_sticker_container = itemView.findViewById(R.id.cv_user_campaigns_sticker_container);
            pb_statistics_progressbar = itemView.findViewById(R.id.pb_user_campaigns_item_statistics_progressbar);
        }


        @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
        private void bind(int pos) {
            Log.d("onBindViewHolder", "content :  " + dataList.get(pos).getIntroduction());
            Log.d("onBindViewHolder", "status :  " + dataList.get(pos).getStatus());
            Log.d("onBindViewHolder", "status blog :  " + dataList.get(pos).getStatus_blog());
            Log.d("onBindViewHolder", "status album :  " + dataList.get(pos).getStatus_album());

            if (dataList.size() != 0) {
                tv_user_name.setText(dataList.get(pos).getUser_name());
                // The introduction passes through MyConvertors.enToFa before display, and the
                // three chips take the _fa variants of the campaign, blog and album statuses.
                tv_content.setText(MyConvertors.enToFa(dataList.get(pos).getIntroduction()));
                tv_created_at_fa.setText(dataList.get(pos).getCreated_at_fa());
                cp_status_campaign.setText(dataList.get(pos).getStatus_fa());
                cp_status_blog.setText(dataList.get(pos).getStatus_blog_fa());
                cp_status_album.setText(dataList.get(pos).getStatus_album_fa());

                String presentFile = dataList.get(pos).getPresent_file();
                String extension = "-1";
                if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0) {
                    // The extension keeps its dot: "clip.mp4" gives ".mp4". A name with no '.'
                    // counts as no present file.
                    extension = presentFile.substring(presentFile.lastIndexOf("."));
                }
                // Only the exact lower-case extensions ".mp4" and ".mp3" show an icon. "clip.MP4"
                // or "song.wav" hide both icons, as does a missing file.
                if (!Objects.equals(extension, "-1")) {
                    if (Objects.equals(extension, ".mp4")) {
                        iv_has_video.setVisibility(View.VISIBLE);
                    } else {
                        iv_has_video.setVisibility(View.GONE);
                    }
                    if (Objects.equals(extension, ".mp3")) {
                        iv_has_audio.setVisibility(View.VISIBLE);
                    } else {
                        iv_has_audio.setVisibility(View.GONE);
                    }
                } else {
                    iv_has_video.setVisibility(View.GONE);
                    iv_has_audio.setVisibility(View.GONE);
                }

                String stickerImageRight = dataList.get(pos).getSticker_image_right();
                String stickerImageLeft = dataList.get(pos).getSticker_image_left();
                String stickerText = dataList.get(pos).getSticker_text();
                String stickerTextColor = dataList.get(pos).getSticker_text_color();
                String stickerBackColor = dataList.get(pos).getSticker_back_color();
                Log.d(TAG, "stickerImageRight : " + stickerImageRight);
                Log.d(TAG, "stickerImageLeft : " + stickerImageLeft);
                Log.d(TAG, "stickerText : " + stickerText);
                Log.d(TAG, "stickerTextColor : " + stickerTextColor);
                Log.d(TAG, "stickerBackColor : " + stickerBackColor);
                // A shared low-resolution request at 5% of the target size. Each Glide load below
                // passes it as the thumbnail, so a coarse preview shows while the full image
                // loads.
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .asDrawable()
                        .sizeMultiplier(.05f);

                // A sticker field counts as set when it is non-null, non-empty and not "-1". The
                // container shows when the text, the right image or the left image is set. The
                // text and background colours alone don't make it show.
                if ((!Objects.equals(stickerText, "-1") && !Objects.equals(stickerText, "") && stickerText != null) ||
                        (!Objects.equals(stickerImageRight, "-1") && !Objects.equals(stickerImageRight, "") && stickerImageRight != null) ||
                        (!Objects.equals(stickerImageLeft, "-1") && !Objects.equals(stickerImageLeft, "") && stickerImageLeft != null))
                {
                    cv_sticker_container.setVisibility(View.VISIBLE);

                    // Inside the container, each image shows when it is non-null and not "-1".
                    // Both images use the same sticker address prefix and Glide's full disk cache.
                    if (!Objects.equals(stickerImageRight, "-1") && stickerImageRight != null) {
                        String stickerImageUrlRight = "https://service.example/stickers/" + stickerImageRight;
                        Log.d(TAG, "rightImageUrl : " + stickerImageUrlRight);
                        iv_sticker_right_image.setVisibility(View.VISIBLE);
                        Glide
                                .with(mContext)
                                .load(stickerImageUrlRight)
                                .thumbnail(thumbnailRequest.load(stickerImageUrlRight))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_sticker_right_image);
                    } else {
                        iv_sticker_right_image.setVisibility(View.GONE);
                    }
                    if (!Objects.equals(stickerImageLeft, "-1") && stickerImageLeft != null) {
                        iv_sticker_left_image.setVisibility(View.VISIBLE);
                        String stickerImageUrlLeft = "https://service.example/stickers/" + stickerImageLeft;
                        Log.d(TAG, "leftImageUrl : " + stickerImageUrlLeft);
                        Glide
                                .with(mContext)
                                .load(stickerImageUrlLeft)
                                .thumbnail(thumbnailRequest.load(stickerImageUrlLeft))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_sticker_left_image);
                    } else {
                        iv_sticker_left_image.setVisibility(View.GONE);
                    }
                    if (!Objects.equals(stickerText, "-1") && stickerText != null) {
                        tv_sticker_text.setVisibility(View.VISIBLE);
                        tv_sticker_text.setText(stickerText);
                    } else {
                        tv_sticker_text.setVisibility(View.GONE);
                    }
                    // Colours are stored as hex without the '#', so "FF0000" becomes "#FF0000".
                    // Color.parseColor throws IllegalArgumentException for text that isn't a 6- or
                    // 8-digit hex colour. Both colours are applied only when the sticker text is
                    // non-null.
                    if (!Objects.equals(stickerTextColor, "-1") && stickerText != null && !Objects.equals(stickerTextColor, "") && stickerTextColor != null) {
                        tv_sticker_text.setTextColor(Color.parseColor("#" + stickerTextColor));
                    }
                    if (!Objects.equals(stickerBackColor, "-1") && stickerText != null && !Objects.equals(stickerBackColor, "") && stickerBackColor != null) {
                        ll_sticker_container.setBackgroundColor(Color.parseColor("#" + stickerBackColor));
                    }
                    // The text size is 10 only when both image fields equal "-1". When an image is
                    // present, or an image field is null, the size drops to 8.
                    if (Objects.equals(stickerImageLeft, "-1") && Objects.equals(stickerImageRight, "-1")) {
                        tv_sticker_text.setTextSize(10);
                    } else {
                        tv_sticker_text.setTextSize(8);
                    }
                } else {
                    cv_sticker_container.setVisibility(View.GONE);
                }


                // status must be non-null, because a switch on a null String throws
                // NullPointerException. The same holds for the blog and album switches below.
                String status = dataList.get(pos).getStatus();
                int hits_percent = dataList.get(pos).getHits_percent();
                int remaining_checkout_days = dataList.get(pos).getRemaining_checkout_days();
                // Both warnings show the same remaining-checkout-days text. The "finished" case
                // below decides which of the two is visible.
                tv_checkout_warning.setText(MyConvertors.enToFa(remaining_checkout_days + " " + mContext.getResources().getString(R.string.day)));
                tv_warranty_warning.setText(MyConvertors.enToFa(remaining_checkout_days + " " + mContext.getResources().getString(R.string.day)));

                Log.d(TAG, "hunting_test    campaign_status : " + status);
                Log.d(TAG, "hunting_test    hits_percent : " + hits_percent);

                // Sets the campaign chip colour and which sections the row shows. INVISIBLE keeps
                // a section's space and GONE removes it. The album and blog sections use INVISIBLE
                // for statuses such as joining and license_pending, but GONE for finished and
                // bonus_payment.
                switch (status)
                {
                    case "unapproved":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "joining":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "bonus_hunting":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hunting_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "hunted":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "finished":
                        ll_status_album.setVisibility(View.GONE);
                        ll_status_blog.setVisibility(View.GONE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.checkout_warning_status)));
                        // A finished campaign with hits_percent of at least 1 shows the checkout
                        // warning, and the campaign popup offers Request checkout under the same
                        // test. Below 1, the warranty warning shows instead.
                        if (hits_percent >= 1) {
                            ll_checkout_warning.setVisibility(View.VISIBLE);
                            ll_warranty_warning.setVisibility(View.GONE);
                        } else {
                            ll_checkout_warning.setVisibility(View.GONE);
                            ll_warranty_warning.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "license_rejected":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.license_rejected_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.GONE);
                        break;
                    case "hided":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.GONE);
                        break;
                    case "show_expired":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "checkout_payment":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.checkout_payment_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "checkout_pending":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.checkout_pending_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "license_editing":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.editing_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.GONE);
                        break;
                    case "bonus_payment":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.payment_status)));
                        ll_status_album.setVisibility(View.GONE);
                        ll_status_blog.setVisibility(View.GONE);
                        ll_bonus_payment_message.setVisibility(View.VISIBLE);
                        // The total shown is the bonus plus the fee plus the VAT, the same sum the
                        // payment button sends. It is written to the shared field while this row
                        // is drawn.
                        bonus_total_payment = dataList.get(pos).getCurrent_bonus() + dataList.get(pos).getBonus_fee() + dataList.get(pos).getBonus_fee_vat();
                        // Amounts are divided by 10 before they are shown in toman, with %,d
                        // adding grouping separators, and the result then passes through enToFa. A
                        // total of 105500 shows as 10,550, and 105505 also shows as 10,550 because
                        // of integer division.
                        payment_message = mContext.getResources().getString(R.string.campaign_bonus_payment_message_1) + " " +
                                MyConvertors.enToFa(String.format("%,d", bonus_total_payment / 10))
                                + " " + mContext.getResources().getString(R.string.toman) + "\n" +
                                mContext.getResources().getString(R.string.campaign_bonus_payment_message_2);
                        tv_bonus_payment_message.setText(payment_message);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.GONE);
                        break;
                    case "checkout_rejected":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.checkout_rejected_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "license_pending":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.pending_status)));
                        ll_status_album.setVisibility(View.INVISIBLE);
                        ll_status_blog.setVisibility(View.INVISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.GONE);
                        break;
                    case "checkout_payment_done":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.checkout_payment_done_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                    case "selling":
                        cp_status_campaign.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                        ll_status_album.setVisibility(View.VISIBLE);
                        ll_status_blog.setVisibility(View.VISIBLE);
                        ll_bonus_payment_message.setVisibility(View.GONE);
                        ll_checkout_warning.setVisibility(View.GONE);
                        ll_warranty_warning.setVisibility(View.GONE);
                        ll_statistics.setVisibility(View.VISIBLE);
                        break;
                }

                // Blog chip colour by status, where not_show_in_ads and show_in_ads share the
                // showing colour. A status with no case here leaves the chip colour as it was.
                String statusBlog = dataList.get(pos).getStatus_blog();
                switch (statusBlog) {
                    case "paused":
                        cp_status_blog.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                        break;
                    case "not_show_in_ads":
                    case "show_in_ads":
                        cp_status_blog.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                        break;
                    case "ready":
                        cp_status_blog.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.ready_status)));
                        break;
                    case "rejected":
                        cp_status_blog.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                        break;
                    case "expired":
                        cp_status_blog.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                        break;
                }

                String statusAlbum = dataList.get(pos).getStatus_album();
                // Album chip colour by status, with its own cases for showing and incomplete. A
                // status with no case here leaves the colour unchanged.
                switch (statusAlbum) {
                    case "paused":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                        break;
                    case "showing":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                        break;
                    case "ready":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.ready_status)));
                        break;
                    case "rejected":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                        break;
                    case "expired":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                        break;
                    case "incomplete":
                        cp_status_album.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.incomplete_status)));
                        break;
                }

                // Cached bitmaps are keyed by the campaign id cast to int. A cached bitmap is used
                // directly unless the photo name is "-1", which hides the image. Without a cached
                // bitmap, the image is loaded through Glide below.
                bitmap = imageCash.get((int) dataList.get(pos).getId());
                String imageName = dataList.get(pos).getPhoto();
                Log.d("campaign_adapt_onBind", "dataList size : " + dataList.size());
                Log.d("campaign_adapt_onBind", "size : " + size);
                Log.d("campaign_adapt_onBind", "position: " + pos);
                Log.d("campaign_adapt_onBind ", "id: " + dataList.get(pos).getId());
                Log.d("campaign_adapt_onBind", "Image_bitmap == null: " + (bitmap == null));
                Log.d("campaign_adapt_onBind", "imageName: " + imageName);

                if (bitmap != null) {
                    Log.d("campaign_adapt_onBind", "bitmap != null  getPhoto: " + dataList.get(pos).getPhoto());
                    if (!Objects.equals(imageName, "-1")) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageBitmap(bitmap);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                } else {
                    Log.d("campaign_adapter_onBind", "bitmap == null  getPhoto: " + dataList.get(pos).getPhoto());
                    String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(pos).getPhoto());

                    Log.d("campaign_adapter_onBind", "bitmap == null  imagePath: " + imagePath);

                    String url;
                    String storage_photo_location = dataList.get(pos).getStorage_photo_location();

                    // A row without a storage host, including one whose host is the literal text
                    // "null", uses the default_storage_location setting.
                    if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null")) {
                        storage_photo_location = pref.getString("default_storage_location", "service.example");
                    }
                    String storagePhotoUrlBase = "https://" + storage_photo_location + "/photos/";

                    // When convertFileNameToUrl returns "-1", the row has no photo of its own, and
                    // a PNG from a fixed FX folder named after getSubject_en() is loaded instead.
                    if (!Objects.equals(imagePath, "-1")) {
                        url = storagePhotoUrlBase + imagePath + "/" + imageName;
                        Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + url);

                    } else {
                        url = "https://service.example/photos/FX/" + dataList.get(pos).getSubject_en() + ".png";
                        Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + url);
                    }
                    // Images are scaled to 150 by 150 pixels and centre-cropped.
                    // DiskCacheStrategy.ALL keeps both the source data and the resized data on
                    // disk.
                    Glide
                            .with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_image);
                }

                // The listeners capture the pos from bind time and read dataList when clicked. The
                // notifyDataSetChanged in replaceData rebinds the rows, which installs listeners
                // for the new positions. Each status area opens its popup anchored to its status
                // layout.
                ll_bt_status_campaign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initiateCampaignPopupWindow(ll_status_campaign, pos);
                    }
                });
                ll_bt_status_blog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initiateBlogPopupWindow(ll_status_blog, pos);
                    }
                });
                ll_bt_status_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initiateAlbumPopupWindow(ll_status_album, pos);
                    }
                });

                // Copies the row's campaign fields, its icon and its progress bar into adapter
                // fields before the request. The GET_STATISTICS reply reads them to restore the
                // icon and to build the statistics sheet.
                ll_statistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentCampaignRemainingDays = dataList.get(pos).getRemaining_days();
                        currentCampaignTypeCode = dataList.get(pos).getCampaign_type_code();
                        currentCampaignAssetTypeCode = dataList.get(pos).getAsset_type_code();
                        currentCampaignStatus = dataList.get(pos).getStatus();
                        currentCampaignCheckoutStatus = dataList.get(pos).getCheckout_status();
                        currentCampaignBonusMin = dataList.get(pos).getBonus_min();
                        currentCampaignBonusMax = dataList.get(pos).getBonus_max();
                        currentCampaignCurrentBonus = dataList.get(pos).getCurrent_bonus();
                        currentCampaignChargedAt = dataList.get(pos).getCharged_at_fa();
                        currentCampaignExpiringDate = dataList.get(pos).getExpiring_date_fa();
                        currentCampaignShowExpiringDate = dataList.get(pos).getShow_expiring_date_fa();
                        currentImageView = iv_statistics;
                        currentProgressBar = pb_statistics_progressbar;

                        Log.d(TAG, "currentCampaign ShowExpiringDate :  " + currentCampaignShowExpiringDate);
                        Log.d(TAG, "currentCampaign ExpiringDate :  " + currentCampaignExpiringDate);
                        Log.d(TAG, "currentCampaign RemainingDays :  " + currentCampaignRemainingDays);
                        Log.d(TAG, "currentCampaignStatus :  " + currentCampaignStatus);
                        Log.d(TAG, "currentCampaignTypeCode :  " + currentCampaignTypeCode);
                        getStatistics(pos);
                    }
                });

                // Both present icons open the same player, and playPresent builds the address from
                // the row rather than from the icon clicked.
                iv_has_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPresent(pos);
                    }
                });

                iv_has_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPresent(pos);
                    }
                });

                // Recomputes the payment amounts from this row when clicked, so whatever bind last
                // wrote into bonus_total_payment is replaced before gateway() reads it. For
                // example, a bonus of 100000, a fee of 5000 and VAT of 500 gives 105500.
                bt_bonus_payment.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "bt_bonus_payment  campaignId: " + dataList.get(pos).getId());
                        payment_campaign_id = dataList.get(pos).getId();
                        bonus = dataList.get(pos).getCurrent_bonus();
                        bonus_fee = dataList.get(pos).getBonus_fee();
                        bonus_fee_vat = dataList.get(pos).getBonus_fee_vat();
                        bonus_total_payment = bonus + bonus_fee + bonus_fee_vat;
                        gateway();
                    }
                });

                bt_bonus_payment_details.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        // Builds the breakdown for the details sheet: the bonus line always, and
                        // the fee and VAT lines only when they are non-zero. Each amount is
                        // divided by 10 and shown in toman.
                        String bonus_message =  mContext.getResources().getString(R.string.campaign_bonus) + " " +
                                mContext.getResources().getString(R.string.colon) + " " +
                                MyConvertors.enToFa(String.format("%,d", (dataList.get(pos).getCurrent_bonus()) / 10))
                                + " " + mContext.getResources().getString(R.string.toman);

                        String bonus_fee_message = (dataList.get(pos).getBonus_fee() != 0) ?
                                mContext.getResources().getString(R.string.campaign_plan_bonus_fee_label) + " " +
                                mContext.getResources().getString(R.string.colon) + " " +
                                MyConvertors.enToFa(String.format("%,d",  dataList.get(pos).getBonus_fee() / 10)) +
                                        " " + mContext.getResources().getString(R.string.toman) : "";

                        String bonus_fee_vat_message = (dataList.get(pos).getBonus_fee_vat() != 0) ?
                                mContext.getResources().getString(R.string.vat) + " " +
                                        mContext.getResources().getString(R.string.colon) + " " +
                                        MyConvertors.enToFa(String.format("%,d",  dataList.get(pos).getBonus_fee_vat() / 10)) +
                                        " " + mContext.getResources().getString(R.string.toman) : "";



                        // An empty fee or VAT line still keeps its newline, so a zero fee leaves a
                        // blank line between the bonus line and the VAT line.
                        String finalMessage = bonus_message + "\n" +
                                bonus_fee_message + "\n" +
                                bonus_fee_vat_message;

                        // The OK callback does nothing, because the sheet only shows the
                        // breakdown.
                        MyCustomBottomSheet.showOk(mContext, finalMessage, mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }}
                        );
                    }
                });

            }
        }
    }

    /**
     * Shows the campaign action menu under the row's status area and returns it. The visible
     * actions depend on who is viewing and on the campaign status. The handlers either open a
     * dialog or post a request after a confirmation sheet, and that request's reply asks the host
     * to reload.
     */
    private PopupWindow initiateCampaignPopupWindow(View view, int pos) {

        // The values are read once here and captured by the click handlers, so they describe the
        // row as it was when the menu opened.
        long campaign_id = this.dataList.get(pos).getId();
        String status = this.dataList.get(pos).getStatus();
        int uploads_total_count = this.dataList.get(pos).getUploads_total_count();
        int uploads_showing_count = this.dataList.get(pos).getUploads_showing_count();
        int campaign_life_days = this.dataList.get(pos).getCampaign_life_days();
        int current_bonus = this.dataList.get(pos).getCurrent_bonus();
        String campaign_type_code = this.dataList.get(pos).getCampaign_type_code();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.popup_menu_user_campaign_actions_campaign, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // With a background drawable set, setOutsideTouchable(true) lets a touch outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        // Uses the same "set" test as bind's sticker container: the text or either image is
        // non-null, non-empty and not "-1". In license_editing it decides between Add sticker and
        // Remove sticker.
        boolean hasSticker = ((!Objects.equals(dataList.get(pos).getSticker_text(), "-1") && !Objects.equals(dataList.get(pos).getSticker_text(), "") && dataList.get(pos).getSticker_text() != null) ||
                (!Objects.equals(dataList.get(pos).getSticker_image_right(), "-1") && !Objects.equals(dataList.get(pos).getSticker_image_right(), "") && dataList.get(pos).getSticker_image_right() != null) ||
                (!Objects.equals(dataList.get(pos).getSticker_image_left(), "-1") && !Objects.equals(dataList.get(pos).getSticker_image_left(), "") && dataList.get(pos).getSticker_image_left() != null));

        // The menu is shown before its items are configured, and the visibility changes below
        // still apply because the views update in place. The -30 shifts the menu 30 pixels left of
        // the anchor.
        popupWindow.showAsDropDown(view, -30, 0);

        TextView tvEdit = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_edit);
        TextView tvAddPresent = popupView.findViewById(R.id.tv_popup_campaign_action_add_present);
        TextView tvRemovePresent = popupView.findViewById(R.id.tv_popup_campaign_action_remove_present);
        TextView tvAddSticker = popupView.findViewById(R.id.tv_popup_campaign_action_add_sticker);
        TextView tvRemoveSticker = popupView.findViewById(R.id.tv_popup_campaign_action_remove_sticker);
        TextView tvPreview = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_preview);
        TextView tvLimitedPreview = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_limited_preview);
        TextView tvRequestLicense = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_license_request);
        TextView tvRequestCheckout = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_checkout_request);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_pause);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_hide);
        TextView tvShowAssets = popupView.findViewById(R.id.tv_popup_campaign_action_campaign_assets);

        Log.d(TAG, "CampaignPopup status: " + status);
        Log.d(TAG, "CampaignPopup hits_percent: " + this.dataList.get(pos).getHits_percent());
        Log.d(TAG, "CampaignPopup current_bonus:  " + this.dataList.get(pos).getCurrent_bonus());
        Log.d(TAG, "CampaignPopup bonus_max:  " + this.dataList.get(pos).getBonus_max());

        Log.d("initiatePopupWindow", "status :  " + status);
        Log.d("initiatePopupWindow", "campaign_min_assets :  " + campaign_min_assets);
        Log.d("initiatePopupWindow", "uploads_showing_count :  " + uploads_showing_count);
        Log.d("initiatePopupWindow", "campaign_type_code :  " + campaign_type_code);


        // An agent looking at another user's campaigns gets Preview alone, whatever the status.
        if (current_user_is_agent && !currentUserId.equals("" + targetUserId)) {
            tvEdit.setVisibility(View.GONE);
            tvPreview.setVisibility(View.VISIBLE);
            tvLimitedPreview.setVisibility(View.GONE);
            tvRequestLicense.setVisibility(View.GONE);
            tvRequestCheckout.setVisibility(View.GONE);
            tvPause.setVisibility(View.GONE);
            tvHide.setVisibility(View.GONE);
            tvShowAssets.setVisibility(View.GONE);
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.GONE);
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.GONE);
        } else {
            // For the owner, or for a viewer who isn't an agent, the status decides the actions. A
            // status with no case here, such as checkout_rejected, changes nothing, so the items
            // keep the visibility the layout gives them.
            switch (status) {
                case "unapproved":
                case "selling":
                case "checkout_payment":
                case "checkout_payment_done":
                case "bonus_hunting":
                case "hunted":
                case "show_expired":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvLimitedPreview.setVisibility(View.GONE);
                    tvRequestLicense.setVisibility(View.GONE);
                    tvRequestCheckout.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvShowAssets.setVisibility(View.GONE);
                    tvAddPresent.setVisibility(View.GONE);
                    tvRemovePresent.setVisibility(View.GONE);
                    tvAddSticker.setVisibility(View.GONE);
                    tvRemoveSticker.setVisibility(View.GONE);
                    break;
                case "checkout_pending":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvLimitedPreview.setVisibility(View.GONE);
                    tvRequestLicense.setVisibility(View.GONE);
                    tvRequestCheckout.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvShowAssets.setVisibility(View.GONE);
                    tvAddPresent.setVisibility(View.GONE);
                    tvRemovePresent.setVisibility(View.GONE);
                    tvAddSticker.setVisibility(View.GONE);
                    tvRemoveSticker.setVisibility(View.GONE);
                    break;
                // finished adds Request checkout when hits_percent is at least 1, which matches
                // the checkout warning that bind shows.
                case "finished":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvLimitedPreview.setVisibility(View.GONE);
                    tvRequestLicense.setVisibility(View.GONE);
                    if (dataList.get(pos).getHits_percent() >= 1) {
                        tvRequestCheckout.setVisibility(View.VISIBLE);
                    } else {
                        tvRequestCheckout.setVisibility(View.GONE);
                    }
                    tvPause.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvShowAssets.setVisibility(View.GONE);
                    tvAddPresent.setVisibility(View.GONE);
                    tvRemovePresent.setVisibility(View.GONE);
                    tvAddSticker.setVisibility(View.GONE);
                    tvRemoveSticker.setVisibility(View.GONE);
                    break;
                case "joining":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvLimitedPreview.setVisibility(View.GONE);
                    tvRequestLicense.setVisibility(View.GONE);
                    tvRequestCheckout.setVisibility(View.GONE);
                    tvAddPresent.setVisibility(View.GONE);
                    tvRemovePresent.setVisibility(View.GONE);
                    tvAddSticker.setVisibility(View.GONE);
                    tvRemoveSticker.setVisibility(View.GONE);
                    // Pause shows when enough assets are showing for a type "1" campaign, or when
                    // the current bonus has reached bonus_max and hits_percent is exactly 1. With
                    // campaign_min_assets at 3, a type "1" campaign with 4 showing gets Pause,
                    // while one with 2 showing doesn't unless the bonus test holds. If the setting
                    // is missing it reads -1, so any count passes.
                    if ((uploads_showing_count >= campaign_min_assets && Objects.equals(campaign_type_code, "1")) ||
                            (current_bonus >= dataList.get(pos).getBonus_max() && dataList.get(pos).getHits_percent() == 1)
                    ) {
                        tvPause.setVisibility(View.VISIBLE);
                    } else {
                        tvPause.setVisibility(View.GONE);
                    }
                    tvHide.setVisibility(View.GONE);
                    // Show assets appears when the total upload count is non-zero.
                    if (uploads_total_count == 0) {
                        tvShowAssets.setVisibility(View.GONE);
                    } else {
                        tvShowAssets.setVisibility(View.VISIBLE);
                    }
                    break;
                // These four statuses offer only Limited preview, which opens the same show dialog
                // with preview_mode set to "limited".
                case "license_rejected":
                case "hided":
                case "bonus_payment":
                case "license_pending":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.GONE);
                    tvLimitedPreview.setVisibility(View.VISIBLE);
                    tvRequestLicense.setVisibility(View.GONE);
                    tvRequestCheckout.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvShowAssets.setVisibility(View.GONE);
                    tvAddPresent.setVisibility(View.GONE);
                    tvRemovePresent.setVisibility(View.GONE);
                    tvAddSticker.setVisibility(View.GONE);
                    tvRemoveSticker.setVisibility(View.GONE);
                    break;
                // license_editing is the editable state. Edit, Limited preview, Request license
                // and Hide show whether or not a sticker is set, and the present and sticker items
                // below switch between add and remove.
                case "license_editing":
                    if (hasSticker) {
                        tvEdit.setVisibility(View.VISIBLE);
                        tvPreview.setVisibility(View.GONE);
                        tvLimitedPreview.setVisibility(View.VISIBLE);
                        tvRequestLicense.setVisibility(View.VISIBLE);
                        tvRequestCheckout.setVisibility(View.GONE);
                        tvPause.setVisibility(View.GONE);
                        tvHide.setVisibility(View.VISIBLE);
                        tvShowAssets.setVisibility(View.GONE);
                    } else {
                        tvEdit.setVisibility(View.VISIBLE);
                        tvPreview.setVisibility(View.GONE);
                        tvLimitedPreview.setVisibility(View.VISIBLE);
                        tvRequestLicense.setVisibility(View.VISIBLE);
                        tvRequestCheckout.setVisibility(View.GONE);
                        tvPause.setVisibility(View.GONE);
                        tvHide.setVisibility(View.VISIBLE);
                        tvShowAssets.setVisibility(View.GONE);
                    }
                    // A present file of "-1" means there is none. Add present needs the
                    // campaign_present_file_service_is_available setting to be "yes" (its default
                    // is "no") or the bypass flag to be true.
                    if (Objects.equals(dataList.get(pos).getPresent_file(), "-1")) {
                        String campaign_present_file_service_status = pref.getString("campaign_present_file_service_is_available", "no");

                        if (campaign_present_file_service_status.equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
                            tvAddPresent.setVisibility(View.VISIBLE);
                        } else {
                            tvAddPresent.setVisibility(View.GONE);
                        }

                        tvRemovePresent.setVisibility(View.GONE);
                    } else {
                        tvAddPresent.setVisibility(View.GONE);
                        tvRemovePresent.setVisibility(View.VISIBLE);
                    }

                    // Exactly one of Add sticker and Remove sticker shows, chosen by hasSticker
                    // from above.
                    if (hasSticker) {
                        tvAddSticker.setVisibility(View.GONE);
                        tvRemoveSticker.setVisibility(View.VISIBLE);
                    } else {
                        tvAddSticker.setVisibility(View.VISIBLE);
                        tvRemoveSticker.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvAddPresent clicked.  campaign_id : " + campaign_id);
                popupWindow.dismiss();
                // The dialog's result reports "dataList_changed" to the host rather than "refresh
                // please!".
                AddPresentDialogFragment addPresentDialogFragment = new AddPresentDialogFragment(result -> returning.return_value("dataList_changed"));
                FragmentManager fm = activity.getSupportFragmentManager();
                addPresentDialogFragment.show(fm, "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("campaign_id", "" + campaign_id);
                bundle.putString("from", "UserCampaignAdp");
                addPresentDialogFragment.setArguments(bundle);
            }
        });

        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvRemovePresent clicked.  campaign_id : " + campaign_id);
                popupWindow.dismiss();
                @SuppressLint("UseCompatLoadingForDrawables") Drawable warning_icon_left = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String delete_present_warning_header = mContext.getResources().getString(R.string.delete_present_warning_header);
                String delete_present_warning_message = mContext.getResources().getString(R.string.delete_present_warning_message);
                String delete = mContext.getResources().getString(R.string.delete);
                String leave = mContext.getResources().getString(R.string.leave);
                // The delete request is sent only from the confirm callback. The progress bar it
                // opens is hidden by the DELETE_PRESENT_FILE reply or error.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, warning_icon_left, null, delete_present_warning_header, delete_present_warning_message, delete, leave, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("campaign_id", "" + campaign_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/delete_present_file", null, params, "DELETE_PRESENT_FILE");
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.showProgressbar();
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

        // Request license asks for confirmation first. Only the Submit callback posts the
        // LICENSE_PENDING request with the current user's id and the campaign id, and shows the
        // progress bar.
        tvRequestLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                @SuppressLint("UseCompatLoadingForDrawables") Drawable warning_icon_left = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                @SuppressLint("UseCompatLoadingForDrawables") Drawable warning_icon_right = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String license_request_warning_header = mContext.getResources().getString(R.string.license_request_warning_header);
                String license_request_warning_message = mContext.getResources().getString(R.string.license_request_warning_message);
                String submit = mContext.getResources().getString(R.string.submit);
                String leave = mContext.getResources().getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, warning_icon_left, warning_icon_right, license_request_warning_header, license_request_warning_message, submit, leave, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", "" + currentUserId);
                        params.put("campaign_id", "" + campaign_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/set_campaign_license_status_to_pending", null, params, "LICENSE_PENDING");
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.showProgressbar();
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

        tvAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvAddSticker clicked.  campaign_id : " + campaign_id);
                popupWindow.dismiss();
                // The sticker dialog receives the catalogue strings given to the constructor,
                // unchanged. It is shown under the tag "AddPresentDF", the same tag the present
                // dialog uses.
                AddStickerDialogFragment addStickerDialogFragment = new AddStickerDialogFragment(result -> returning.return_value("dataList_changed"));
                FragmentManager fm = activity.getSupportFragmentManager();
                addStickerDialogFragment.show(fm, "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("campaign_id", "" + campaign_id);
                bundle.putString("from", "UserCampaignAdp");
                bundle.putString("stickerCategoriesStr", stickerCategories);
                bundle.putString("stickersStr", stickers);
                addStickerDialogFragment.setArguments(bundle);
            }
        });



        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvRemoveSticker clicked.  campaign_id : " + campaign_id);
                popupWindow.dismiss();

                @SuppressLint("UseCompatLoadingForDrawables") Drawable warning_icon_left = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String delete_sticker_warning_header = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String delete_sticker_warning_message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String delete = mContext.getResources().getString(R.string.delete);
                String leave = mContext.getResources().getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, warning_icon_left, null, delete_sticker_warning_header, delete_sticker_warning_message, delete, leave, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The menu was already dismissed before the sheet opened, and dismissing a
                        // PopupWindow that isn't showing does nothing.
                        popupWindow.dismiss();

                        Map<String, String> params = new HashMap<>();
                        params.put("campaign_id", "" + campaign_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/delete_sticker", null, params, "DELETE_STICKER");
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.showProgressbar();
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

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Edit opens CampaignDialogFragment in edit mode, and its result asks the host to
                // reload.
                CampaignDialogFragment campaignDialogFragment = new CampaignDialogFragment(result -> {
                    Log.i("returning_test", "UserCampaignAdp campaign_tvEdit returning from CampaignDF");
                    returning.return_value("refresh please!");
                });
                FragmentManager fm = activity.getSupportFragmentManager();
                campaignDialogFragment.show(fm, "campaignFragment");
                Bundle bundle = new Bundle();
                bundle.putString("subject", "campaigns");
                bundle.putLong("campaign_id", campaign_id);
                bundle.putString("usage", "edit");
                // Passes the campaign_edit_deadline setting read in the constructor, which is "-1"
                // when missing.
                bundle.putString("campaignEditDeadline", campaign_edit_deadline);
                campaignDialogFragment.setArguments(bundle);
            }
        });

        // Preview and Limited preview open the same CampaignShowDialogFragment and differ only in
        // preview_mode, "normal" or "limited". user_id is the user being viewed, not the current
        // user.
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                CampaignShowDialogFragment campaignShowFragment = new CampaignShowDialogFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                campaignShowFragment.show(fm, "CampaignShowFragment");
                Bundle bundle = new Bundle();

                bundle.putLong("user_id", targetUserId);
                bundle.putString("campaign_id", "" + campaign_id);
                bundle.putString("preview_mode", "normal");
                bundle.putString("from", "UserCampaignAdp");
                campaignShowFragment.setArguments(bundle);
            }
        });

        tvLimitedPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                CampaignShowDialogFragment campaignShowFragment = new CampaignShowDialogFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                campaignShowFragment.show(fm, "CampaignShowFragment");
                Bundle bundle = new Bundle();

                bundle.putLong("user_id", targetUserId);
                bundle.putString("campaign_id", "" + campaign_id);
                bundle.putString("preview_mode", "limited");
                bundle.putString("from", "UserCampaignAdp");
                campaignShowFragment.setArguments(bundle);
            }
        });

        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                String pause_warning_message_line_1 = mContext.getResources().getString(R.string.campaign_pause_warning_message_line_1);
                // The second and fourth parts of the warning change with the campaign type: type
                // "1" uses the no-bonus strings and any other type uses the bonus strings. A blank
                // line follows the second part.
                String pause_warning_message_line_2 = Objects.equals(campaign_type_code, "1") ?
                        mContext.getResources().getString(R.string.campaign_pause_warning_message_line_2_no_bonus)
                        : mContext.getResources().getString(R.string.campaign_pause_warning_message_line_2_bonus);
                String pause_warning_message_line_3 = mContext.getResources().getString(R.string.campaign_pause_warning_message_line_3);
                String pause_warning_message_line_4 = Objects.equals(campaign_type_code, "1") ?
                        mContext.getResources().getString(R.string.campaign_pause_warning_message_line_4_no_bonus)
                        : mContext.getResources().getString(R.string.campaign_pause_warning_message_line_4_bonus);
                String pause_warning_message_line_5 = mContext.getResources().getString(R.string.campaign_pause_warning_message_line_5);
                String pause_warning_message_line_6 = mContext.getResources().getString(R.string.campaign_pause_warning_message_line_6);

                @SuppressLint("UseCompatLoadingForDrawables") Drawable pause_campaign_warning = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String pause_campaign_warning_header = mContext.getResources().getString(R.string.campaign_pause_warning_header);

                String pause_campaign_warning_message =
                        pause_warning_message_line_1 + "\n" +
                                pause_warning_message_line_2 + "\n\n" +
                                pause_warning_message_line_3 + "\n" +
                                pause_warning_message_line_4 + "\n" +
                                pause_warning_message_line_5 + "\n" +
                                pause_warning_message_line_6;

                String campaign_stop = mContext.getResources().getString(R.string.contribution_stop);
                String leave = mContext.getResources().getString(R.string.leave);
                // Only the confirm callback posts PAUSE_CAMPAIGN. No progress bar is shown for
                // this request, and its reply asks the host to reload.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, pause_campaign_warning, null, pause_campaign_warning_header, pause_campaign_warning_message, campaign_stop, leave, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        popupWindow.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("campaign_id", "" + campaign_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/pause_campaign_by_id", null, params, "PAUSE_CAMPAIGN");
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

        Log.d(TAG, "uploads total count : " + uploads_total_count);
        Log.d(TAG, "uploads showing count : " + uploads_showing_count);
        Log.d(TAG, "campaign min assets : " + campaign_min_assets);
        Log.d(TAG, "campaign life days : " + campaign_life_days);
        Log.d(TAG, "campaign min days : " + campaign_min_days);

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The confirmation text and button labels are fixed strings here rather than
                // resources. Only the confirm callback posts HIDE_CAMPAIGN.
                MyCustomBottomSheet.showYesNo(mContext, "حذف کمپین، غیر قابل برگشت است.", "حذف", "انصراف", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        popupWindow.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("campaign_id", "" + campaign_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/hide_campaign_by_id", null, params, "HIDE_CAMPAIGN");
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

        // Opens the campaign's asset list, passing the campaign id as a string.
        tvShowAssets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                CampaignAssetsDialogFragment fragment = new CampaignAssetsDialogFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                fragment.show(fm, "CampaignAssetsShowFragment");
                Bundle bundle = new Bundle();
                bundle.putString("campaign_id", "" + campaign_id);
                fragment.setArguments(bundle);
            }
        });

        // The message joins two resource lines. Here the menu stays open behind the confirmation
        // and is dismissed only after the checkout request is sent, so choosing Leave keeps it
        // open.
        tvRequestCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String header = mContext.getString(R.string.campaign_checkout_hits_warranty_warning_header);

                String message = mContext.getString(R.string.campaign_checkout_hits_warranty_warning_message_condition_line_1);
                message = message + "\n" + mContext.getString(R.string.campaign_checkout_hits_warranty_warning_message_album_line_1);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                        mContext.getResources().getString(R.string.checkout), mContext.getResources().getString(R.string.leave), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("campaign_id", "" + campaign_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/checkout", null, params, "CHECKOUT_PENDING");
                                popupWindow.dismiss();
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
        return popupWindow;
    }

    /**
     * Blog action menu for the row. The campaign status is checked before the blog status. An
     * agent viewing another user's campaign, or an unapproved or finished campaign, gets Preview
     * alone. checkout_rejected has its own rule, and otherwise status_blog picks the actions.
     */
    private PopupWindow initiateBlogPopupWindow(View v, int pos) {

        long campaign_id = this.dataList.get(pos).getId();
        long blog_id = this.dataList.get(pos).getBlog_id();
        String status_blog = dataList.get(pos).getStatus_blog();

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_menu_user_campaign_actions_blog, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, -30, 0);

        TextView tvEdit = popupView.findViewById(R.id.tv_popup_campaign_action_blog_edit);
        TextView tvPreview = popupView.findViewById(R.id.tv_popup_campaign_action_blog_preview);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_campaign_action_blog_pause);
        TextView tvPlay = popupView.findViewById(R.id.tv_popup_campaign_action_blog_play);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_campaign_action_blog_hide);
        Log.d(TAG, "blog_id:  " + blog_id);
        Log.d(TAG, "status_blog:  " + status_blog);

        if ((current_user_is_agent && !currentUserId.equals("" + targetUserId)) || Objects.equals(dataList.get(pos).getStatus(), "unapproved") || Objects.equals(dataList.get(pos).getStatus(), "finished")) {
            tvEdit.setVisibility(View.GONE);
            tvPreview.setVisibility(View.VISIBLE);
            tvPause.setVisibility(View.GONE);
            tvPlay.setVisibility(View.GONE);
            tvHide.setVisibility(View.GONE);
        } else if (Objects.equals(dataList.get(pos).getStatus(), "checkout_rejected")) {
            if (Objects.equals(status_blog, "hidden")) {

                tvPreview.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.GONE);
            } else if (Objects.equals(status_blog, "rejected")) {

                tvPreview.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
            } else {
                tvPreview.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.VISIBLE);
            }
            tvPause.setVisibility(View.GONE);
            tvPlay.setVisibility(View.GONE);
        } else {


            // Among the cases here, paused offers Play and the two ads statuses offer Pause, so
            // Pause and Play don't show together. A blog status with no case leaves the items as
            // the layout defines them.
            switch (status_blog) {
                case "expired":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    break;
                case "paused":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.VISIBLE);
                    tvHide.setVisibility(View.VISIBLE);
                    break;
                case "ready":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    break;
                case "rejected":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.VISIBLE);
                    break;
                case "not_show_in_ads":
                case "show_in_ads":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.VISIBLE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.VISIBLE);
                    break;
                case "hidden":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    break;
            }
        }


        // Edit uses one shared listener, and its result asks the host to reload.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tvEdit_clicked", "blog_id : " + blog_id);
                Log.d("tvEdit_clicked", "campaign_id : " + campaign_id);
                popupWindow.dismiss();

                BlogDialogFragment blogDialogFragment = new BlogDialogFragment(result -> {
                    Log.i("returning_test", "UserCampaignAdp blog_tvEdit returning from BlogDF");
                    returning.return_value("refresh please!");
                });
                FragmentManager fm = activity.getSupportFragmentManager();
                blogDialogFragment.show(fm, "blogFragment");
                Bundle bundle = new Bundle();
                bundle.putString("usage", "edit");
                // A hidden blog is opened with a blog_id of 0 instead of its stored id, together
                // with the campaign id.
                if (Objects.equals(status_blog, "hidden")) {
                    bundle.putLong("blog_id", 0L);
                } else {
                    bundle.putLong("blog_id", blog_id);
                }
                bundle.putLong("campaign_id", campaign_id);
                bundle.putString("from", "UserCampaignAdp");
                blogDialogFragment.setArguments(bundle);
            }
        };
        tvEdit.setOnClickListener(onClickListener);
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                blogShowDialogFragment.show(fm, "ProfileShowFragment");
                Bundle bundle = new Bundle();
                Log.d("tvPreview_clicked", "blog_id : " + blog_id);
                Log.d("tvPreview_clicked", "user_id : " + targetUserId);
                // The show dialog takes its ids as strings, while the edit dialog above takes
                // longs.
                bundle.putString("blog_id", "" + blog_id);
                bundle.putString("user_id", "" + targetUserId);
                bundle.putString("from", "userCampaignAdapter");
                blogShowDialogFragment.setArguments(bundle);
            }
        });

        // Pause and Play post straight away, with no confirmation and no progress bar. Their
        // replies, PAUSE_BLOG and UNPAUSE_BLOG, ask the host to reload.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("blog_id", "" + blog_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/blogs/pause_blog_by_id", null, params, "PAUSE_BLOG");
            }
        });

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("blog_id", "" + blog_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/blogs/unPause_blog_by_id", null, params, "UNPAUSE_BLOG");
            }
        });

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide confirms with fixed text, and the menu is dismissed only from the confirm
                // callback, so cancelling leaves it open.
                MyCustomBottomSheet.showYesNo(mContext, "حذف مطلب، غیر قابل برگشت است.", "حذف", "انصراف", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        popupWindow.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("blog_id", "" + blog_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/blogs/hide_blog_by_id", null, params, "HIDE_BLOG");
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
        return popupWindow;
    }

    /**
     * Album (asset) action menu, built like the blog menu. An agent viewing another user's
     * campaign, or an unapproved or finished campaign, gets Preview alone. checkout_rejected gets
     * Edit, Preview and Hide, and otherwise status_album decides.
     */
    private PopupWindow initiateAlbumPopupWindow(View v, int pos) {

        long campaign_id = this.dataList.get(pos).getId();
        String campaign_type_code = this.dataList.get(pos).getCampaign_type_code();
        String asset_type_code = this.dataList.get(pos).getAsset_type_code();
        long campaign_user_id = this.dataList.get(pos).getUser_id();
        String campaign_introduction = this.dataList.get(pos).getIntroduction();
        // asset_id is the row's album id. The upload, edit, preview, pause, play and hide actions
        // all act on it or on the campaign id above.
        long asset_id = this.dataList.get(pos).getAlbum_id();
        String status_album = dataList.get(pos).getStatus_album();

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_menu_user_campaign_actions_album, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, -30, 0);

        TextView tvUpload = popupView.findViewById(R.id.tv_popup_campaign_action_album_upload);
        TextView tvEdit = popupView.findViewById(R.id.tv_popup_campaign_action_album_edit);
        TextView tvPreview = popupView.findViewById(R.id.tv_popup_campaign_action_album_preview);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_campaign_action_album_pause);
        TextView tvPlay = popupView.findViewById(R.id.tv_popup_campaign_action_album_play);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_campaign_action_album_hide);
        Log.d(TAG, "asset_id:  " + asset_id);
        Log.d(TAG, "status_album:  " + status_album);

        if ((current_user_is_agent && !currentUserId.equals("" + targetUserId)) || Objects.equals(dataList.get(pos).getStatus(), "unapproved") || Objects.equals(dataList.get(pos).getStatus(), "finished")) {
            tvUpload.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvPreview.setVisibility(View.VISIBLE);
            tvHide.setVisibility(View.GONE);
            tvPause.setVisibility(View.GONE);
            tvPlay.setVisibility(View.GONE);
        } else if (Objects.equals(dataList.get(pos).getStatus(), "checkout_rejected")) {
            tvUpload.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            tvPreview.setVisibility(View.VISIBLE);
            tvHide.setVisibility(View.VISIBLE);
            tvPause.setVisibility(View.GONE);
            tvPlay.setVisibility(View.GONE);
        } else {
            // Upload is hidden first and shown again only for the "ready" and "hidden" statuses.
            tvUpload.setVisibility(View.GONE);
            // paused and showing mirror each other: paused offers Play and showing offers Pause.
            // expired and rejected offer Preview alone, and incomplete offers only Hide.
            switch (status_album) {
                case "ready":
                    tvUpload.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    break;
                case "hidden":
                    tvUpload.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    break;
                case "expired":
                case "rejected":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.GONE);
                    break;
                case "paused":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.VISIBLE);
                    tvHide.setVisibility(View.VISIBLE);
                    break;
                case "incomplete":
                    tvEdit.setVisibility(View.GONE);
                    tvPreview.setVisibility(View.GONE);
                    tvPause.setVisibility(View.GONE);
                    tvPlay.setVisibility(View.GONE);
                    tvHide.setVisibility(View.VISIBLE);
                    break;
                case "showing":
                    tvEdit.setVisibility(View.VISIBLE);
                    tvPreview.setVisibility(View.VISIBLE);
                    tvHide.setVisibility(View.VISIBLE);
                    tvPause.setVisibility(View.VISIBLE);
                    tvPlay.setVisibility(View.GONE);
                    break;
            }
        }


        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The upload dialog receives the campaign's owner, its type codes and its
                // introduction along with its id. campaign_user_id comes from the row, not from
                // targetUserId, and the result asks the host to reload.
                AssetFileUploadDialogFragment uploadDialogFragment = new AssetFileUploadDialogFragment(result -> {
                    Log.d("intro_test", "UserCampaignAdp tvUploadAlbum result : " + result);
                    returning.return_value("refresh please!");
                });
                FragmentManager fm = activity.getSupportFragmentManager();
                uploadDialogFragment.show(fm, "CampaignShowFragment");
                Bundle bundle = new Bundle();
                bundle.putString("campaign_id", "" + campaign_id);
                bundle.putString("campaign_user_id", "" + campaign_user_id);
                bundle.putString("campaign_type_code", "" + campaign_type_code);
                bundle.putString("asset_type_code", "" + asset_type_code);
                bundle.putString("campaign_introduction", campaign_introduction);
                bundle.putString("from", "UserCampaignAdp");
                uploadDialogFragment.setArguments(bundle);
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Edit opens AssetDialogFragment for asset_id in edit mode, and its result asks
                // the host to reload.
                AssetDialogFragment assetDialogFragment = new AssetDialogFragment(result -> {
                    returning.return_value("refresh please!");
                });
                FragmentManager fm = activity.getSupportFragmentManager();
                assetDialogFragment.show(fm, "AssetFragment");
                Bundle bundle = new Bundle();
                bundle.putLong("asset_id", asset_id);
                bundle.putString("usage", "edit");
                bundle.putString("from", "UserCampaignAdp");
                assetDialogFragment.setArguments(bundle);
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Preview passes the ids as strings and marks the caller as "userAssets".
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                assetShowDialogFragment.show(fm, "ProfileShowFragment");
                Bundle bundle = new Bundle();
                bundle.putString("asset_id", "" + asset_id);
                bundle.putString("user_id", "" + targetUserId);
                bundle.putString("from", "userAssets");
                assetShowDialogFragment.setArguments(bundle);
            }
        });

        // Pause and Play post immediately under PAUSE_ASSET and UNPAUSE_ASSET, and both replies
        // ask the host to reload.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("asset_id", "" + asset_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/assets/pause_asset_by_id", null, params, "PAUSE_ASSET");
            }
        });

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("asset_id", "" + asset_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/assets/unPause_asset_by_id", null, params, "UNPAUSE_ASSET");
            }
        });

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide confirms first and posts under the tag HIDE_ALBUM, which the reply switch
                // maps to a reload. The menu is dismissed only from the confirm callback.
                MyCustomBottomSheet.showYesNo(mContext, "حذف کالا، غیر قابل برگشت است.", "حذف", "انصراف", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        popupWindow.dismiss();
                        Map<String, String> params = new HashMap<>();
                        params.put("asset_id", "" + asset_id);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/assets/hide_asset_by_id", null, params, "HIDE_ALBUM");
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
        return popupWindow;
    }

    /**
     * Posts GET_STATISTICS for the row's campaign. currentImageView and currentProgressBar must
     * already point at this row's views, which the statistics click sets first. Without them, the
     * swap below throws NullPointerException.
     */
    private void getStatistics(int pos) {

        long campaign_id = dataList.get(pos).getId();
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", "" + campaign_id);
        // Send the request first, then swap the statistics icon for the progress bar. The
        // GET_STATISTICS reply or error swaps them back.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaigns/get_statistics_by_id", null, params, "GET_STATISTICS");

        // Show progress
        currentImageView.setVisibility(View.GONE);
        currentProgressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Called from the GET_STATISTICS reply with the raw response. The sheet's other inputs come
     * from the current* snapshot fields, so it describes the row that last requested statistics.
     */
    private void openStatisticBS(String response) {
        Log.d(TAG, "openStatisticBS currentCampaignStatus :  " + currentCampaignStatus);
        Log.d(TAG, "openStatisticBS currentCampaignTypeCode :  " + currentCampaignTypeCode);
        // open BS
        MyCampaignStatistics bottomFragment = MyCampaignStatistics.newInstance(
                response,
                currentCampaignTypeCode,
                currentCampaignStatus,
                currentCampaignCheckoutStatus,
                currentCampaignBonusMin,
                currentCampaignBonusMax,
                currentCampaignCurrentBonus,
                currentCampaignRemainingDays,
                currentCampaignChargedAt,
                currentCampaignExpiringDate,
                currentCampaignShowExpiringDate
        );
        bottomFragment.show(activity.getSupportFragmentManager(), "CampaignStatisticsBS");
    }
}
