/*
 * Shows a list of paid private links as cards in a RecyclerView and handles taps on each card. The
 * constructor wires a Volley result callback into a VolleyService; each card then fills its chip,
 * texts, origin-user photo, verified badge and click listeners from the PrivateLink at its
 * position. Tapping the hide icon asks for confirmation in a bottom sheet and posts a hide request
 * for that link. When that request succeeds, the callback reports "dataList_changed" through the
 * Returning callback. Tapping a user row opens a profile dialog, and tapping the payment row opens
 * a formatted receipt.
 */
package ir.renrevex.main.adapters;

import static ir.renrevex.main.utils.MyConvertors.convertFileNameToUrl;
import static ir.renrevex.main.utils.MyConvertors.distinctDigits;
import static ir.renrevex.main.utils.MyConvertors.enToFa;
import static ir.renrevex.main.utils.MyCustomBottomSheet.showYesNoWithHeader;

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

import com.android.volley.Request;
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
import ir.renrevex.main.utils.MyErrorController;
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

/**
 * The adapter holds the list and its count itself, so getItemCount depends on size being kept in
 * step with dataList.
 */
public class PrivateLinkPaymentDoneAdapter extends RecyclerView.Adapter<PrivateLinkPaymentDoneAdapter.MyViewHolder> {

    private final String TAG = "PLPaymentDoneAdp";
    Context mContext;
    AppCompatActivity activity;
    Resources res;
    Returning returning;
    /**
     * After construction this is either a fresh empty list or the very list the caller passed in,
     * so replaceData changes that caller's list too.
     */
    List<PrivateLink> dataList;
    SharedPreferences pref;
    /**
     * Mirrors dataList.size(); only the constructor and replaceData update it, and getItemCount
     * returns it.
     */
    private int size = 0;

    /**
     * The context must be an AppCompatActivity, because it is cast below and later used for its
     * fragment manager and shared preferences.
     */
    public PrivateLinkPaymentDoneAdapter(Context mContext, List<PrivateLink> dataList, Returning returning) {
        this.mContext = mContext;
        this.activity = (AppCompatActivity) mContext;
        this.res = mContext.getResources();
        this.returning = returning;
        // A null or empty list is replaced by a new ArrayList, so later calls such as
        // replaceData's clear never run on null.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            this.size = 0;
        } else {
            this.dataList = dataList;
            this.size = dataList.size();
        }

        // The callback must exist before VolleyService is built, since the service is handed the
        // current mResultCallback reference; reversing these two lines would pass it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_private_link_payment_done, parent, false);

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
        // Uses the server id of the link as the row id.
        return dataList.get(position).getId();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        Chip cp_private_link_payment_done_item_status;

        ImageView iv_private_link_payment_done_item_hide,
                iv_private_link_payment_done_item_origin_user_photo,
                iv_private_link_payment_done_item_origin_user_verified;

        TextView tv_private_link_payment_done_item_tracking_code,
                tv_private_link_payment_done_item_created_at_fa,
                tv_private_link_payment_done_item_expiring_days,
                tv_private_link_payment_done_item_origin_user_name,
                tv_private_link_payment_done_item_payer_user_name,
                tv_private_link_payment_done_item_introduction,
                tv_private_link_payment_done_item_amount;


        LinearLayoutCompat ll_private_link_payment_done_item_origin_user,
                ll_private_link_payment_done_item_payer_user,
                ll_private_link_payment_done_item_message;


        LinearLayoutCompat ll_private_link_payment_done_item_payment,
                ll_private_link_payment_done_item_message_text,
                ll_private_link_payment_done_item_attachments;

        Button bt_private_link_payment_done_item_payment,
                bt_private_link_payment_done_item_reply,
                bt_private_link_payment_done_item_reject;

        /**
         * Kept per holder so the previous Glide load can be cancelled when the holder is bound to
         * another row.
         */
        CustomTarget<Bitmap> photoTarget;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cp_private_link_payment_done_item_status = itemView.findViewById(R.id.cp_private_link_payment_done_item_status);

            iv_private_link_payment_done_item_hide = itemView.findViewById(R.id.iv_private_link_payment_done_item_hide);
            iv_private_link_payment_done_item_origin_user_photo = itemView.findViewById(R.id.iv_private_link_payment_done_item_origin_user_photo);
            iv_private_link_payment_done_item_origin_user_verified = itemView.findViewById(R.id.iv_private_link_payment_done_item_origin_user_verified);


            tv_private_link_payment_done_item_tracking_code = itemView.findViewById(R.id.tv_private_link_payment_done_item_tracking_code);
            tv_private_link_payment_done_item_created_at_fa = itemView.findViewById(R.id.tv_private_link_payment_done_item_created_at_fa);
            tv_private_link_payment_done_item_expiring_days = itemView.findViewById(R.id.tv_private_link_payment_done_item_expiring_days);
            tv_private_link_payment_done_item_origin_user_name = itemView.findViewById(R.id.tv_private_link_payment_done_item_origin_user_name);
            tv_private_link_payment_done_item_payer_user_name = itemView.findViewById(R.id.tv_private_link_payment_done_item_payer_user_name);
            tv_private_link_payment_done_item_introduction = itemView.findViewById(R.id.tv_private_link_payment_done_item_introduction);
            tv_private_link_payment_done_item_amount = itemView.findViewById(R.id.tv_private_link_payment_done_item_amount);





            ll_private_link_payment_done_item_origin_user = itemView.findViewById(R.id.ll_private_link_payment_done_item_origin_user);
            ll_private_link_payment_done_item_payer_user = itemView.findViewById(R.id.ll_private_link_payment_done_item_payer_user);

            ll_private_link_payment_done_item_payment = itemView.findViewById(R.id.ll_private_link_payment_done_item_payment);

            // Every holder assigns the same adapter-level preferences; setupImages reads the
            // storage host from them, which works because a holder is always created before it is
            // bound.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);


        }

        /**
         * Fills the card in a fixed order; the listeners capture this position, so a later tap
         * acts on whatever link is at that index.
         */
        private void bind (int position){
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d( "onBindViewHolder", "status :  " + dataList.get(position).getStatus());
            if (dataList.size() != 0) {
                setupChips(position);
                setupTexts(position);
                setupImages(position);
                setVerified(position);
                initListeners(position);
            }
        }

        private void setupChips(int position) {

            // The status chip appears only for expired links and shows the localized status text;
            // every other status hides it.
            if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                cp_private_link_payment_done_item_status.setVisibility(View.VISIBLE);
                cp_private_link_payment_done_item_status.setText(dataList.get(position).getStatus_fa());
            } else {
                cp_private_link_payment_done_item_status.setVisibility(View.GONE);
            }

        }

        private void setupTexts(int position) {

            // The pattern "#,###" groups thousands with separators and shows no decimals.
            DecimalFormat formatter = new DecimalFormat("#,###");


            // In the list the tracking code gets Persian digits and is then passed through
            // distinctDigits; the receipt uses only the Persian digits.
            tv_private_link_payment_done_item_tracking_code.setText(distinctDigits(enToFa(dataList.get(position).getTracking_code())));
            tv_private_link_payment_done_item_origin_user_name.setText(dataList.get(position).getOrigin_user_name());
            tv_private_link_payment_done_item_payer_user_name.setText(dataList.get(position).getPayer_user_name());

            tv_private_link_payment_done_item_created_at_fa.setText(dataList.get(position).getCreated_at_fa());
            // The number of days is made into a string first, because enToFa takes text.
            tv_private_link_payment_done_item_expiring_days.setText(enToFa("" + dataList.get(position).getExpiring_days()));
            // The stored amount is divided by 10 before it is shown in toman. For example, 125000
            // becomes 12500, is formatted as "12,500", and is then turned into Persian digits with
            // the toman label after it.
            tv_private_link_payment_done_item_amount.setText(enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman)));


            // An introduction of "-1", an empty string or null counts as missing and shows the
            // empty-content text instead; Objects.equals lets the null check come last.
            if (!Objects.equals(dataList.get(position).getIntroduction(), "-1") && !Objects.equals(dataList.get(position).getIntroduction(), "") && (dataList.get(position).getIntroduction() != null)) {
                tv_private_link_payment_done_item_introduction.setText(enToFa(dataList.get(position).getIntroduction()));
            } else {
                tv_private_link_payment_done_item_introduction.setText(res.getString(R.string.empty_content_));
            }
        }

        private void setupImages(int position) {


            // The hide icon is shown only when the link has been seen by the target or has
            // expired, and also the payer role code is "11" or "81". Any other combination hides
            // it.
            if (((!dataList.get(position).isTarget_seen()) && (!Objects.equals(dataList.get(position).getStatus(), "expired"))) ||
                    (!((Objects.equals(dataList.get(position).getPayer_user_role_code(), "11") || (Objects.equals(dataList.get(position).getPayer_user_role_code(), "81"))))))
                iv_private_link_payment_done_item_hide.setVisibility(View.GONE);
            else
                iv_private_link_payment_done_item_hide.setVisibility(View.VISIBLE);

            String mainPhotoUrl = "";
            // The photo name is dereferenced directly, so this expects a non-null value, with "-1"
            // meaning no uploaded photo.
            if (!dataList.get(position).getOrigin_user_photo().equals("-1")) {
                String mainPhotoName = dataList.get(position).getOrigin_user_photo();
                String mainPhotoFolder = dataList.get(position).getOrigin_user_photo();
                // The folder part of the URL is derived from the same file name, so the URL has
                // the form host/photos/folder/name. The host comes from the
                // "default_storage_location" preference, or from the fallback host if that
                // preference is unset.
                mainPhotoFolder = convertFileNameToUrl(mainPhotoFolder);
                mainPhotoUrl = "https://" + pref.getString("default_storage_location", "service.example") + "/photos/" + mainPhotoFolder + "/" + mainPhotoName;
            } else {
                // default picture by the origin user's role
                switch (dataList.get(position).getOrigin_user_role_code()) {
                    // Role "22" and role "23" each get their own fallback image; every other role
                    // gets the generic users image.
                    case "22":
                        mainPhotoUrl = "https://service.example/photos/FX/companies.png";
                        break;
                    case "23":
                        mainPhotoUrl = "https://service.example/photos/FX/charities.png";
                        break;
                    default:
                        mainPhotoUrl = "https://service.example/photos/FX/users.png";
                        break;
                }

            }
            Log.d( "PLPaymentDoneAdp", "setupImages mainPhotoUrl : " + mainPhotoUrl);

            // Holders are recycled, so the earlier load is cleared first; otherwise a slow bitmap
            // from the previous row could arrive later and replace this row's photo.
            if (photoTarget != null)
                Glide.with(mContext).clear(photoTarget);
            // The bitmap is cached on disk in both original and transformed form and
            // centre-cropped before it is delivered to the custom target.
            photoTarget = Glide.with(mContext)
                    .asBitmap()
                    .load(mainPhotoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            iv_private_link_payment_done_item_origin_user_photo.setImageBitmap(resource);
                        }

                        // The previous bitmap is dropped from the view when its load is cleared.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            iv_private_link_payment_done_item_origin_user_photo.setImageDrawable(placeholder);
                        }

                    });

        }

        private void setVerified(int position) {

            // The badge beside the origin user follows the link's target_user_verified flag.
            if (dataList.get(position).isTarget_user_verified())
                iv_private_link_payment_done_item_origin_user_verified.setVisibility(View.VISIBLE);
            else
                iv_private_link_payment_done_item_origin_user_verified.setVisibility(View.GONE);

        }

        private void initListeners(int position) {

            iv_private_link_payment_done_item_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   String headerText = res.getString(R.string.private_link_hide_warning_header);
                   String warning = res.getString(R.string.private_link_hide_warning_message_line_1) + "\n" + res.getString(R.string.private_link_hide_warning_message_line_2);
                   String doText = res.getString(R.string.delete);
                   String cancelText = res.getString(R.string.leave);

                    // Both icon arguments are null; the first callable runs on confirm and the
                    // second on cancel.
                    showYesNoWithHeader(mContext, null, null,
                            headerText, warning, doText,
                           cancelText, new Callable<Void>() {
                                @Override
                                public Void call() {
                                    // Only the confirm path sends the hide request; the progress
                                    // bar and the list refresh follow from that request.
                                    hidePrivateLinkForTarget(position);
                                    return null;
                                }
                            }, new Callable<Void>() {
                                @Override
                                public Void call() {

                                    // Cancelling closes the sheet and sends nothing.
                                    return null;
                                }
                            });

                }
            });

            ll_private_link_payment_done_item_origin_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOriginProfileShowDF(position);
                }
            });


            ll_private_link_payment_done_item_payer_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPayerProfileShowDF(position);
                }
            });


            // The whole payment row opens the receipt rather than just a button.
            ll_private_link_payment_done_item_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPaymentReceipt(position);
                }
            });

        }

    /**
     * Sends the link id as a multipart POST tagged "HIDE", then shows the progress bar. Both
     * notifySuccess and notifyError hide it again, so it does not stay up after a reply.
     */
    private void hidePrivateLinkForTarget(int position) {

        Map<String, String> params = new HashMap<>();

        // The id is sent as a string because the params map only holds strings.
        params.put("private_link_id", dataList.get(position).getId() + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/hide_for_target", null, params, "HIDE");


        new MyErrorController(mContext).showProgressbar();

    }

    private void openOriginProfileShowDF(int position) {

        ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
        // The arguments are set after show() is called; the dialog gets the origin user's id under
        // "user_id" and this adapter's tag under "from".
        profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", dataList.get(position).getOrigin_user_id() + "");
        bundle.putString("from", "PLPaymentDoneAdp");
        profileShowDialogFragment.setArguments(bundle);
    }

    /**
     * Same flow as the origin profile, but with the payer's id.
     */
    private void openPayerProfileShowDF(int position) {

        ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
        profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", dataList.get(position).getPayer_user_id() + "");
        bundle.putString("from", "PLPaymentDoneAdp");
        profileShowDialogFragment.setArguments(bundle);
    }

    /**
     * Builds a receipt from the same item: a header title, a subtitle with the tracking code in
     * Persian digits, and a six-part description. It then shows them through
     * MyServerMessageController.
     */
    private void showPaymentReceipt(int position) {

        DecimalFormat formatter = new DecimalFormat("#,###");

        String trackingCode = enToFa(dataList.get(position).getTracking_code());
        // Uses the same divide-by-10 and toman formatting as the card, so the list and the receipt
        // show the same figure.
        String amount = enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));

        String introduction = "";
        if (!Objects.equals(dataList.get(position).getIntroduction(), "-1") && !Objects.equals(dataList.get(position).getIntroduction(), "") && (dataList.get(position).getIntroduction() != null)) {
            introduction = enToFa(dataList.get(position).getIntroduction());
        } else {
            introduction = res.getString(R.string.empty_content_);
        }

        // The receipt date is the payment time in Persian, not the creation date that the card
        // shows.
        String created_at_fa = dataList.get(position).getPayed_at_fa();
        String userName = dataList.get(position).getOrigin_user_name();
        // The receipt names the target user as the holder, while the card shows the payer.
        String holderName = dataList.get(position).getTarget_user_name();


        String title = res.getString(R.string.private_link_payment_receipt_header);
            String subtitle = res.getString(R.string.identification_code)
                    + " " + res.getString(R.string.colon)
                    + "  " + trackingCode;
            // Each labelled part is followed by its value and a blank line; the sixth part is a
            // closing line with no value.
            String description = res.getString(R.string.private_link_payment_receipt_message_part_1)
                    + "   " + created_at_fa + "\n\n"
                    + res.getString(R.string.private_link_payment_receipt_message_part_2)
                    + "   " + userName + "\n\n"
                    + res.getString(R.string.private_link_payment_receipt_message_part_3)
                    + "   " + amount + "\n\n"
                    + res.getString(R.string.private_link_payment_receipt_message_part_4)
                    + "   " + introduction + "\n\n"
                    + res.getString(R.string.private_link_payment_receipt_message_part_5)
                    + "   " + holderName + "\n\n"
                    + res.getString(R.string.private_link_payment_receipt_message_part_6)
                    + "\n";


                MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
            myServerMessageController.showContentFormal1(title, subtitle, description);

    }
}

    /**
     * The "= null" initializer runs before the constructor body, so initVolleyCallback in the
     * constructor sets the real callback afterwards.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * The callback is shared by every request this adapter sends through mVolleyService; only the
     * hide request uses it here.
     */
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.d(TAG, "notifySuccess : " + response);

                // Closes the progress bar that hidePrivateLinkForTarget opened.
                new MyErrorController(mContext).hideProgressbar();


                        // Any successful reply, whatever its request type or tag, is reported as
                        // "dataList_changed", and the owner of Returning is left to reload the
                        // list.
                        returning.return_value("dataList_changed");




            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {

                // Errors are logged and the progress bar is hidden; the caller gets no signal.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();

            }

            // Image responses are not used, since photos are loaded with Glide.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {

            }
        };
    }

    VolleyService mVolleyService;

    /**
     * Copies the new items into the existing list object, clearing it first, and updates size so
     * that getItemCount matches.
     */
    public void replaceData(List<PrivateLink> privateLinksList) {
        Log.d("replaceData", "list.size :  " + privateLinksList.size());
        dataList.clear();
        dataList.addAll(privateLinksList);
        // Without this line getItemCount would keep returning the old count even though the list
        // has changed.
        this.size = dataList.size();
    }


}
