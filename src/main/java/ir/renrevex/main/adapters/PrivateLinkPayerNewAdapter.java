/*
 * Binds payer-side private-link payment requests to list rows and wires each row to server calls.
 * Each row shows the item's tracking code, amount, introduction, status chips, sender photo, pay
 * button and hide icon, all set by per-row setup steps in bind. Taps on a row can hide the link,
 * open the sender's profile, start an invoice payment or show a receipt. Every server call goes
 * through one VolleyService whose shared callback matches the request tag and reports outcomes to
 * the Returning listener as plain strings.
 */
package ir.renrevex.main.adapters;

import static ir.renrevex.main.utils.MyConvertors.convertFileNameToUrl;
import static ir.renrevex.main.utils.MyConvertors.distinctDigits;
import static ir.renrevex.main.utils.MyConvertors.enToFa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class PrivateLinkPayerNewAdapter extends RecyclerView.Adapter<PrivateLinkPayerNewAdapter.MyViewHolder> {

    private final String TAG = "PrivateLinkPayerAdp";

    Context mContext;
    /**
     * When the constructor gets a non-empty list it keeps that same list object, so replaceData
     * later clears and refills the caller's list too; a null or empty input gets a fresh ArrayList
     * owned by the adapter.
     */
    List<PrivateLink> dataList;
    Returning returning;
    /**
     * Assigned in each view holder's constructor, so it is set before any bind reads it for the
     * storage host or the payer user id.
     */
    SharedPreferences pref;
    AppCompatActivity activity;


    Resources res;


    // -----------    volley    ---------------------------------------------------------------------
    VolleyService mVolleyService;
    /**
     * One callback shared by every request this adapter sends; the request tag passed with each
     * call is what tells the responses apart.
     */
    private MainActivity.VolleyResult mResultCallback;
    /**
     * Must run before VolleyService is constructed, because the service receives mResultCallback
     * at construction and would otherwise hold null.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                new MyErrorController(mContext).hideProgressbar();
                // Only three tags are reported back: "PAYMENT_DONE", "PAYMENT_FAILURE" and "HIDE"
                // (which becomes "dataList_changed"). A "TARGET_SEEN" response matches no case, so
                // it only hides the progress bar.
                switch (tag) {
                    case "PAYMENT_DONE":
                        returning.return_value("payment_done");
                        break;
                    case "PAYMENT_FAILURE":
                        returning.return_value("payment_failure");
                        break;
                    case "HIDE":
                        returning.return_value("dataList_changed");
                        break;
                }
            }

            // Errors are logged and the progress bar is hidden, but nothing reaches the Returning
            // listener, so the caller is not told that a hide or payment update failed.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {}

        };
    }
    //---------------------------------------------------------------------------------------------

    private int size = 0;

    /**
     * The context must be an AppCompatActivity, because the cast below throws otherwise; the
     * activity supplies the fragment manager for dialogs and the shared preferences.
     */
    public PrivateLinkPayerNewAdapter(Context context, List<PrivateLink> dataList, Returning returning) {
        this.mContext = context;

        this.activity = (AppCompatActivity) context;

        res = mContext.getResources();

        this.returning = returning;

        // A null list is turned into an empty one, so the item count starts at 0 and later
        // dataList calls do not hit null.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            size = 0;
        }else {
            this.dataList = dataList;
            size = this.dataList.size();
        }


        // The callback is built first, then handed to the VolleyService.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);


        Log.d(TAG, "dataList :  " + this.dataList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row uses dialog_item_private_link_payer_new; the holder looks up all of its views
        // once here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_item_private_link_payer_new, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Builds the receipt shown when the "paid" chip is tapped. The date, origin user name, amount,
     * introduction and target user name are each placed after one resource label part, with blank
     * lines between them.
     */
    @SuppressLint("SetTextI18n")
    private void showPaymentReceipt(int position) {

        DecimalFormat formatter = new DecimalFormat("#,###");

        String trackingCode = enToFa(dataList.get(position).getTracking_code());
        // getAmount is an int, so dividing by 10 truncates: 125005 becomes 12500, formatted with
        // the default locale's grouping as "12,500", then the toman label is added and the text
        // goes through enToFa.
        String amountToman = enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
        // Objects.equals handles a null introduction safely, so "-1", "" or null all fall back to
        // the empty-content placeholder string.
        String introduction =
                (Objects.equals(dataList.get(position).getIntroduction(), "-1") || Objects.equals(dataList.get(position).getIntroduction(), "") || dataList.get(position).getIntroduction() == null)
                        ? res.getString(R.string.empty_content_) : enToFa(dataList.get(position).getIntroduction());
        String date = dataList.get(position).getPayed_at_fa();
        String userName = dataList.get(position).getOrigin_user_name();
        String payerUserName = dataList.get(position).getTarget_user_name();
        String headerText = res.getString(R.string.private_link_payment_receipt_header);
        String subject = res.getString(R.string.identification_code) + " " + res.getString(R.string.colon) + "  " + trackingCode;
        String payer_message =
                res.getString(R.string.private_link_payment_receipt_message_part_1) + "   " + date + "\n\n" +
                        res.getString(R.string.private_link_payment_receipt_message_part_2) + "   " + userName + "\n\n" +
                        res.getString(R.string.private_link_payment_receipt_message_part_3) + "   " + amountToman + "\n\n" +
                        res.getString(R.string.private_link_payment_receipt_message_part_4) + "   " + introduction + "\n\n" +
                        res.getString(R.string.private_link_payment_receipt_message_part_5) + "   " + payerUserName + "\n\n" +
                        res.getString(R.string.private_link_payment_receipt_message_part_6) + "\n";

        new MyServerMessageController(mContext).showContentFormal1(headerText, subject, payer_message);
    }

    /**
     * Holds one row's views. It also owns the per-row setup steps and the click actions, which
     * read the adapter's dataList by the position captured at bind time.
     */
    @SuppressLint("NonConstantResourceId")
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Chip
                cp_private_link_payer_new_item_new,
                cp_private_link_payer_new_item_status,
                cp_private_link_payer_new_item_payed;

        ImageView
                iv_private_link_payer_new_item_hide,
                iv_private_link_payer_new_item_user_photo,
                iv_private_link_payer_new_item_user_verified;

        TextView
                tv_private_link_payer_new_item_tracking_code,
                tv_private_link_payer_new_item_created_at_fa,
                tv_private_link_payer_new_item_expiring_days,
                tv_private_link_payer_new_item_user_name,
                tv_private_link_payer_new_item_introduction,
                tv_private_link_payer_new_item_amount;

        Button
                bt_private_link_payer_new_item_payment;

        LinearLayoutCompat
                ll_private_link_payer_new_item_header,
                ll_private_link_payer_new_item_user,
                ll_private_link_payer_new_item_payment,
                ll_private_link_payer_new_item_attachments,
                ll_private_link_payer_new_item_expiring_days;

        public MyViewHolder(View itemView) {
            super(itemView);

            cp_private_link_payer_new_item_new = itemView.findViewById(R.id.cp_private_link_payer_new_item_new);
            cp_private_link_payer_new_item_status = itemView.findViewById(R.id.cp_private_link_payer_new_item_status);
            cp_private_link_payer_new_item_payed = itemView.findViewById(R.id.cp_private_link_payer_new_item_payed);

            iv_private_link_payer_new_item_hide = itemView.findViewById(R.id.iv_private_link_payer_new_item_hide);

            iv_private_link_payer_new_item_user_photo = itemView.findViewById(R.id.iv_private_link_payer_new_item_user_photo);
            iv_private_link_payer_new_item_user_verified = itemView.findViewById(R.id.iv_private_link_payer_new_item_user_verified);

            tv_private_link_payer_new_item_tracking_code = itemView.findViewById(R.id.tv_private_link_payer_new_item_tracking_code);
            tv_private_link_payer_new_item_created_at_fa = itemView.findViewById(R.id.tv_private_link_payer_new_item_created_at_fa);
            tv_private_link_payer_new_item_expiring_days = itemView.findViewById(R.id.tv_private_link_payer_new_item_expiring_days);
            tv_private_link_payer_new_item_user_name = itemView.findViewById(R.id.tv_private_link_payer_new_item_user_name);
            tv_private_link_payer_new_item_introduction = itemView.findViewById(R.id.tv_private_link_payer_new_item_introduction);

            tv_private_link_payer_new_item_amount = itemView.findViewById(R.id.tv_private_link_payer_new_item_amount);

            bt_private_link_payer_new_item_payment = itemView.findViewById(R.id.bt_private_link_payer_new_item_payment);

            ll_private_link_payer_new_item_header = itemView.findViewById(R.id.ll_private_link_payer_new_item_header);
            ll_private_link_payer_new_item_user = itemView.findViewById(R.id.ll_private_link_payer_new_item_user);
            ll_private_link_payer_new_item_payment = itemView.findViewById(R.id.ll_private_link_payer_new_item_payment);
            ll_private_link_payer_new_item_attachments = itemView.findViewById(R.id.ll_private_link_payer_new_item_attachments);
            ll_private_link_payer_new_item_expiring_days = itemView.findViewById(R.id.ll_private_link_payer_new_item_expiring_days);
            // Set only once, when the holder is created, and never changed in bind. The
            // expiring-days block keeps its space but is never shown, even though setupTexts still
            // fills its text.
            ll_private_link_payer_new_item_expiring_days.setVisibility(View.INVISIBLE);

            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }

        /**
         * Runs the setup steps in a fixed order. The visibility of each view is set in both
         * branches, so a recycled holder never keeps state left over from an earlier item.
         */
        @SuppressLint("SetTextI18n")
        private void bind(int position) {

            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());

            // When the list is empty all view setup is skipped; the log lines above have already
            // read the item at this position.
            if (dataList.size() != 0) {
                setupDisableItems();
                setupChips(position);
                setupContainers(position);
                setupTexts(position);
                setupButtons(position);
                setupImages(position);
                setVerified(position);
                initListeners(position);
            }

        }

        /**
         * Runs on every bind, so the header and user blocks are always GONE. A GONE view gets no
         * touches, so the user-block click listener cannot fire while this holds.
         */
        private void setupDisableItems() {
            ll_private_link_payer_new_item_header.setVisibility(View.GONE);
            ll_private_link_payer_new_item_user.setVisibility(View.GONE);
        }
        /**
         * The status chip appears only when the status is exactly "expired" and then shows
         * getStatus_fa; the paid chip follows isPayment_done.
         */
        private void setupChips(int position) {

            if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                cp_private_link_payer_new_item_status.setVisibility(View.VISIBLE);
                cp_private_link_payer_new_item_status.setText(dataList.get(position).getStatus_fa());
            }else {
                cp_private_link_payer_new_item_status.setVisibility(View.GONE);
            }

            if (dataList.get(position).isPayment_done()) {
                cp_private_link_payer_new_item_payed.setVisibility(View.VISIBLE);
            }else {
                cp_private_link_payer_new_item_payed.setVisibility(View.GONE);
            }


        }
        /**
         * The attachments block is shown when there is a main file or a reply (each not "-1", not
         * empty and not null), or when the link was rejected or paid. Example: a rejected link
         * with no files still shows it.
         */
        private void setupContainers(int position) {

            if (
                    (!Objects.equals(dataList.get(position).getMain_file(), "-1") && !Objects.equals(dataList.get(position).getMain_file(), "") && dataList.get(position).getMain_file() != null)
                    ||
                    (!Objects.equals(dataList.get(position).getReply(), "-1") && !Objects.equals(dataList.get(position).getReply(), "") && dataList.get(position).getReply() != null)
                    ||
                    dataList.get(position).isRejected()
                    ||
                    dataList.get(position).isPayment_done()
            ) {
                ll_private_link_payer_new_item_attachments.setVisibility(View.VISIBLE);
            } else {
                ll_private_link_payer_new_item_attachments.setVisibility(View.GONE);
            }
        }
        /**
         * The amount uses the same divide-by-10 and grouping path as the receipt and invoice. The
         * tracking code goes through enToFa and then distinctDigits.
         */
        private void setupTexts(int position) {

            DecimalFormat formatter = new DecimalFormat("#,###");

            tv_private_link_payer_new_item_tracking_code.setText(distinctDigits(enToFa(dataList.get(position).getTracking_code())));
            tv_private_link_payer_new_item_user_name.setText(dataList.get(position).getOrigin_user_name());
            tv_private_link_payer_new_item_created_at_fa.setText(dataList.get(position).getCreated_at_fa());
            tv_private_link_payer_new_item_expiring_days.setText(enToFa("" + dataList.get(position).getExpiring_days()));
            tv_private_link_payer_new_item_amount.setText(enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman)));
            if (Objects.equals(dataList.get(position).getIntroduction(), "-1") || Objects.equals(dataList.get(position).getIntroduction(), "") || dataList.get(position).getIntroduction() == null) {
                tv_private_link_payer_new_item_introduction.setText(res.getString(R.string.empty_content_));
            } else {
                tv_private_link_payer_new_item_introduction.setText(enToFa(dataList.get(position).getIntroduction()));
            }
        }
        /**
         * The pay button is hidden once the link is paid or rejected. payment() also hides it
         * while the invoice is open and shows it again when a result arrives.
         */
        private void setupButtons(int position) {

            if (dataList.get(position).isPayment_done() || dataList.get(position).isRejected()) {
                bt_private_link_payer_new_item_payment.setVisibility(View.GONE);
            }else {
                bt_private_link_payer_new_item_payment.setVisibility(View.VISIBLE);
            }

        }
        /**
         * The hide icon appears when the target has seen the link or it has expired. Tapping it
         * asks for confirmation before the hide request is sent.
         */
        private void setupImages(int position) {

            if (dataList.get(position).isTarget_seen() || Objects.equals(dataList.get(position).getStatus(), "expired")) {
                iv_private_link_payer_new_item_hide.setVisibility(View.VISIBLE);
            }else {
                iv_private_link_payer_new_item_hide.setVisibility(View.GONE);
            }


            String mainPhotoUrl;
            if (!dataList.get(position).getOrigin_user_photo().equals("-1")) {
                String mainPhotoFileName = dataList.get(position).getOrigin_user_photo();
                String mainPhotoFolderName = convertFileNameToUrl(dataList.get(position).getOrigin_user_photo());
                mainPhotoUrl = "https://" + pref.getString("default_storage_location", "app-host.example") + "/photos/" + mainPhotoFolderName + "/" + mainPhotoFileName;
            } else if (dataList.get(position).getOrigin_user_role_code().equals("22")) {
                mainPhotoUrl = "https://app-host.example/photos/FX/companies.png";
            } else if (dataList.get(position).getOrigin_user_role_code().equals("23")) {
                mainPhotoUrl = "https://app-host.example/photos/FX/charities.png";
            } else {
                mainPhotoUrl = "https://app-host.example/photos/FX/users.png";
            }
            Log.d(TAG, "setupImages mainPhotoUrl : " + mainPhotoUrl);
            // The image is loaded as a Bitmap into a CustomTarget rather than straight into the
            // ImageView, with every cache level used on disk and a center crop. The bitmap is set
            // only when onResourceReady fires.
            Glide.with(mContext)
                    .asBitmap()
                    .load(mainPhotoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iv_private_link_payer_new_item_user_photo.setImageBitmap(resource);
                        }

                        // Does nothing, so when Glide clears the request the photo view keeps
                        // whatever bitmap it last had.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }
                    });

        }
        private void setVerified(int position) {

            if (dataList.get(position).isOrigin_user_verified()) {
                iv_private_link_payer_new_item_user_verified.setVisibility(View.VISIBLE);
            } else {
                iv_private_link_payer_new_item_user_verified.setVisibility(View.GONE);
            }
        }
        /**
         * Every listener captures the position passed to bind, not the holder's current adapter
         * position, so each action reads dataList at that fixed index.
         */
        private void initListeners(int position) {

            // The "yes" callable sends the hide request. The "no" callable returns null and leaves
            // the row unchanged.
            iv_private_link_payer_new_item_hide.setOnClickListener(v -> {
                String headerText = res.getString(R.string.private_link_hide_warning_header);
                String messageText = res.getString(R.string.private_link_hide_warning_message_line_1) + "\n" + res.getString(R.string.private_link_hide_warning_message_line_2);
                String buttonY = res.getString(R.string.delete);
                String buttonN = res.getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, headerText, messageText, buttonY, buttonN,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                hidePrivateLinkForTarget(position);
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            });
            // Opening the profile always happens. The seen flag is sent only when the status is
            // not "expired", so expired links are never marked seen from here.
            ll_private_link_payer_new_item_user.setOnClickListener(v -> {
                openProfileShowDF(position);
                if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                    setTargetSeen(position);
                }
            });
            // Payment starts only when the sender's market request status is exactly "approved",
            // and the seen flag is sent at the same time. Any other status shows a warning sheet
            // with a no-op OK. A null status throws here.
            bt_private_link_payer_new_item_payment.setOnClickListener(v -> {

                if (dataList.get(position).getOrigin_user_market_request_status().equals("approved")) {
                    payment(position);
                    setTargetSeen(position);

                } else {
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.private_link_payment_download_market_not_approved_warning), res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }

            });
            // The paid chip is visible only for paid links (setupChips), so the receipt can only
            // be opened for those.
            cp_private_link_payer_new_item_payed.setOnClickListener(v -> {
                showPaymentReceipt(position);
            });
        }

        /**
         * Sends the link id to hide_for_target under the tag "HIDE". On success the listener
         * receives "dataList_changed"; the list itself is not changed here.
         */
        private void hidePrivateLinkForTarget(int position) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/private_links/hide_for_target", null, params, "HIDE");
            // The progress bar is shown after the request is queued. It is hidden by the callback
            // on either success or error.
            new MyErrorController(mContext).showProgressbar();

        }
        /**
         * Passes the origin user's id as a string and a "from" marker in the arguments bundle,
         * which is attached after show() is called on the fragment.
         */
        private void openProfileShowDF(int position) {

            ProfileShowDialogFragment fragment = new ProfileShowDialogFragment();
            fragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
            Bundle args = new Bundle();
            args.putString("user_id", "" + dataList.get(position).getOrigin_user_id());
            args.putString("from", "PrivateLinkPayerAdp");
            fragment.setArguments(args);

        }
        /**
         * Tagged "TARGET_SEEN", which notifySuccess does not handle. The row's isTarget_seen value
         * stays as it was, so the hide icon does not update until the data is reloaded.
         */
        private void setTargetSeen(int position) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/private_links/set_target_seen", null, params, "TARGET_SEEN");
            new MyErrorController(mContext).showProgressbar();

        }

        /**
         * Hides the pay button, then opens an invoice bottom sheet for this link. The link id,
         * sender id and full amount are passed to it, and the result string decides which server
         * update follows.
         */
        private void payment(int position) {


            bt_private_link_payer_new_item_payment.setVisibility(View.GONE);

            DecimalFormat formatter = new DecimalFormat("#,###");

            int money = dataList.get(position).getAmount();
            long store_user_id = dataList.get(position).getOrigin_user_id();
            long private_link_id = dataList.get(position).getId();
            String amountToman = enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
            String orderName = dataList.get(position).getOrigin_user_name();
            String introduction = (Objects.equals(dataList.get(position).getIntroduction(), "-1") || Objects.equals(dataList.get(position).getIntroduction(), "") || dataList.get(position).getIntroduction() == null)
                    ? res.getString(R.string.empty_content_) : enToFa(dataList.get(position).getIntroduction());

            String headerText = res.getString(R.string.private_link_payment_invoice_header);
            String invoice_message =
                    res.getString(R.string.private_link_payment_invoice_message_part_1) + " " + amountToman + "\n" +
                            res.getString(R.string.private_link_payment_invoice_message_part_2) + " " + introduction + "\n" +
                            res.getString(R.string.private_link_payment_invoice_message_part_3) + " " + orderName + "\n" +
                            res.getString(R.string.private_link_payment_invoice_message_part_4) + " " + res.getString(R.string.private_link_payment_invoice_message_part_5);
            String t = "privateLinks";
            String direct_payment = "direct_payment";
            // The raw amount goes in as money, not the divided toman value. The result lambda runs
            // once the invoice reports back and uses the position captured at bind time.
            MyInvoiceBS invoice = new MyInvoiceBS(mContext, headerText, invoice_message, t, direct_payment, 0, 0, store_user_id, -1L, private_link_id, -1L, money, 0, money, 0, result -> {


                Log.i(TAG, "payment result : " + result);

                // Shown again for every result, including success. The button stays visible until
                // the data is rebound and setupButtons hides it for the paid link.
                bt_private_link_payer_new_item_payment.setVisibility(View.VISIBLE);

                // "error" sends the failure update, and the check below then skips both the done
                // update and the failure sheet.
                if (Objects.equals(result, "error")) setPaymentFailure(position);

                // Any result other than "failed", "canceled" or "error" counts as success. For
                // example, a result of "ok" sends set_payment_done, while "canceled" shows the
                // failure sheet and sends nothing.
                if ((!Objects.equals(result, "failed") && !Objects.equals(result, "canceled")) && !Objects.equals(result, "error")) {

                    setPaymentDone(position);

                } else {
                    // Reached only for "failed" or "canceled". It reuses the invoice header with a
                    // failed-message string and a no-op OK button.
                    if (!Objects.equals(result, "error")) MyCustomBottomSheet.showOkWithHeader(mContext, null, null, headerText, mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                }
            });
            invoice.show(activity.getSupportFragmentManager(), "MyInvoiceBS");

        }

        /**
         * Sends the link id and the logged-in user's id under the tag "PAYMENT_DONE"; on success
         * the listener receives "payment_done".
         */
        private void setPaymentDone(int position) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("private_link_id", "" + dataList.get(position).getId());
            // Read from the "loginSharePref" preferences. It falls back to -1 when no user id is
            // stored, and that -1 is sent as-is.
            params.put("payer_user_id", "" + pref.getLong("user_id", -1L));

            mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/private_links/set_payment_done", null, params, "PAYMENT_DONE");
            new MyErrorController(mContext).showProgressbar();

        }
        /**
         * Sends only the link id under the tag "PAYMENT_FAILURE"; on success the listener receives
         * "payment_failure".
         */
        private void setPaymentFailure(int position) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("private_link_id", "" + dataList.get(position).getId());

            mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST, "https://app-host.example/api/private_links/set_payment_failure", null, params, "PAYMENT_FAILURE");
            new MyErrorController(mContext).showProgressbar();

        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Returns the cached size field, which only the constructor and replaceData update, not
     * dataList.size() directly.
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Uses the server id of the private link as the row id, read from dataList at the given
     * position.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * The list must be non-null, because its size is logged first. The adapter's list object is
     * cleared and refilled in place, and size is recalculated so getItemCount matches.
     */
    public void replaceData(List<PrivateLink> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }

}
