/*
 * Shows a list of PrivateLink records as RecyclerView rows and turns taps on a row into server
 * requests, dialogs, media playback, payment and file downloads. The constructor builds one Volley
 * result callback and one VolleyService, and every view holder posts through that service. Each
 * successful response is passed to the owner's Returning as "dataList_changed" so the owner can
 * reload and call replaceData. Each bind recomputes every chip, container, button, text and image
 * of the row from the item at that position, then attaches listeners that capture the position.
 * The SharedPreferences field is filled when a holder is created and is read later for the storage
 * host and the current user id.
 */
package ir.renrevex.main.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class PrivateLinkTargetAdapter extends RecyclerView.Adapter<PrivateLinkTargetAdapter.MyViewHolder> {

    /**
     * Log tag for this adapter. It is also passed as the "from" argument of the profile dialog and
     * as the tag argument of the payment confirmation sheet.
     */
    private final String TAG = "PrivateLinkTargetAdp";
    /**
     * Must be an AppCompatActivity, because the constructor casts it. It is used for resources,
     * dialogs, Glide loads and the request service.
     */
    Context mContext;
    AppCompatActivity activity;
    Resources res;
    /**
     * Assigned in each view holder's constructor, not in the adapter's constructor, so it is
     * non-null only once onCreateViewHolder has run. Binds and payment code read it for
     * "default_storage_location" and "user_id".
     */
    SharedPreferences pref;
    /**
     * Row count returned by getItemCount. It is a separate copy of dataList.size(), so any change
     * to dataList must also update it, as the constructor and replaceData do.
     */
    private int size;
    /**
     * Never null. A null or empty list passed in is replaced by a new ArrayList. A non-empty list
     * is kept by reference, so replaceData's clear and addAll also change the caller's list.
     */
    List<PrivateLink> dataList;
    /**
     * Created by initVolleyCallback and handed to VolleyService, so the constructor must build it
     * before it builds the service.
     */
    MainActivity.VolleyResult mResultCallback;
    /**
     * One service shared by every holder. Every request posted through it reports back to
     * mResultCallback together with the tag it was sent with, such as "HIDE" or "REPLY".
     */
    VolleyService mVolleyService;
    /**
     * Owner callback. It receives "dataList_changed" after every successful request, whatever the
     * tag.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface AcceptPrivateLinkHandle extends Returning {
        void acceptPrivateLinkCallback(String result);

        @Override
        default void return_value(String result) { acceptPrivateLinkCallback(result); }
    }


    /**
     * The order of steps matters: initVolleyCallback must run before VolleyService is constructed.
     * The service is given whatever mResultCallback holds at that moment, and without the callback
     * it would receive the null assigned just above. The list check means a null list is accepted
     * and gives zero rows.
     */
    public PrivateLinkTargetAdapter(Context mContext, List<PrivateLink> dataList, Returning returning) {
        size = 0;
        mResultCallback = null;
        this.mContext = mContext;
        // Throws ClassCastException unless the context is an AppCompatActivity. The activity's
        // fragment manager and layout inflater are needed by every dialog, invoice sheet and
        // player opened from a row.
        activity = (AppCompatActivity) mContext;
        res = mContext.getResources();
        this.returning = returning;
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the RecyclerView, and the
        // RecyclerView attaches the row itself when it is shown.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_private_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Delegates to the holder, which reads the item at this index from dataList again on every
        // call instead of caching it.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns the cached size field rather than dataList.size(), so the two must be kept equal
        // whenever the list changes.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the link's server id as the row's item id.
        return dataList.get(position).getId();
    }

    /**
     * Holds the views of one row. RecyclerView reuses holders for different items, so every setup
     * method below sets both the shown and the hidden state of each view, and no visibility
     * carries over from the item this holder showed before.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        Chip cp_private_link_item_new, cp_private_link_item_status, cp_private_link_item_payed, cp_private_link_item_rejected,
                cp_private_link_item_replied, cp_private_link_item_download_on, cp_private_link_item_download_off;
        Button bt_private_link_item_payment, bt_private_link_item_reject, bt_private_link_item_reply;
        FloatingActionButton fab_private_link_item_audio_message, fab_private_link_item_video_message;
        ImageView iv_private_link_item_hide, iv_private_link_item_seen, iv_private_link_item_user_photo, iv_private_link_item_user_verified;
        TextView tv_private_link_item_tracking_code, tv_private_link_item_created_at_fa,
                tv_private_link_item_expiring_days, tv_private_link_item_user_name,
                tv_private_link_item_introduction, tv_private_link_item_amount, tv_private_link_item_message;
        LinearLayoutCompat ll_private_link_item_user, ll_private_link_item_payment, ll_private_link_item_message,
                ll_private_link_item_message_text, ll_private_link_item_attachments;
        /**
         * The current Glide target for the user photo. It is kept so the next bind can cancel it
         * before it starts a new load.
         */
        CustomTarget<Bitmap> photoTarget;

        public MyViewHolder(View view) {
            super(view);

            cp_private_link_item_new = view.findViewById(R.id.cp_private_link_item_new);
            cp_private_link_item_status = view.findViewById(R.id.cp_private_link_item_status);
            cp_private_link_item_payed = view.findViewById(R.id.cp_private_link_item_payed);
            cp_private_link_item_rejected = view.findViewById(R.id.cp_private_link_item_rejected);
            cp_private_link_item_replied = view.findViewById(R.id.cp_private_link_item_replied);
            cp_private_link_item_download_on = view.findViewById(R.id.cp_private_link_item_download_on);
            cp_private_link_item_download_off = view.findViewById(R.id.cp_private_link_item_download_off);

            fab_private_link_item_audio_message = view.findViewById(R.id.fab_private_link_item_audio_message);
            fab_private_link_item_video_message = view.findViewById(R.id.fab_private_link_item_video_message);
            iv_private_link_item_hide = view.findViewById(R.id.iv_private_link_item_hide);
            iv_private_link_item_seen = view.findViewById(R.id.iv_private_link_item_seen);
            iv_private_link_item_user_photo = view.findViewById(R.id.iv_private_link_item_user_photo);
            iv_private_link_item_user_verified = view.findViewById(R.id.iv_private_link_item_user_verified);
            tv_private_link_item_tracking_code = view.findViewById(R.id.tv_private_link_item_tracking_code);
            tv_private_link_item_created_at_fa = view.findViewById(R.id.tv_private_link_item_created_at_fa);
            tv_private_link_item_expiring_days = view.findViewById(R.id.tv_private_link_item_expiring_days);
            tv_private_link_item_user_name = view.findViewById(R.id.tv_private_link_item_user_name);
            tv_private_link_item_introduction = view.findViewById(R.id.tv_private_link_item_introduction);
            tv_private_link_item_amount = view.findViewById(R.id.tv_private_link_item_amount);
            tv_private_link_item_message = view.findViewById(R.id.tv_private_link_item_message);
            bt_private_link_item_payment = view.findViewById(R.id.bt_private_link_item_payment);
            bt_private_link_item_reject = view.findViewById(R.id.bt_private_link_item_reject);
            bt_private_link_item_reply = view.findViewById(R.id.bt_private_link_item_reply);
            ll_private_link_item_user = view.findViewById(R.id.ll_private_link_item_user);
            ll_private_link_item_payment = view.findViewById(R.id.ll_private_link_item_payment);
            ll_private_link_item_message = view.findViewById(R.id.ll_private_link_item_message);
            ll_private_link_item_message_text = view.findViewById(R.id.ll_private_link_item_message_text);
            ll_private_link_item_attachments = view.findViewById(R.id.ll_private_link_item_attachments);

            // Writes the adapter-wide pref field. Every holder assigns the same "loginSharePref"
            // file, so the last assignment wins, but the value is identical each time.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Runs the setup steps in a fixed order and then attaches listeners. Each step reads
         * dataList.get(position) again instead of sharing one fetched item.
         */
        private void bind(int position) {

            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());

            if (dataList.size() != 0) {
                setupDisableItems();
                setupChips(position);
                setupPresentFile(position);
                setupContainers(position);
                setupTexts(position);
                setupButtons(position);
                setupImages(position);
                setVerified(position);
                // Listeners capture this position. A click acts on whatever item sits at that
                // index in dataList at click time, which matches the row while the list is
                // unchanged or after the row has been rebound.
                initListeners(position);
            }
        }

        /**
         * This adapter never shows the seen marker, whatever the item's state.
         */
        private void setupDisableItems() {
            iv_private_link_item_seen.setVisibility(View.GONE);
        }

        private void setupChips(int position) {
            // The "new" chip marks links whose target_seen flag is false. setTargetSeen asks the
            // server to change that flag, and the chip disappears after the owner reloads.
            if (dataList.get(position).isTarget_seen()) {
                cp_private_link_item_new.setVisibility(View.GONE);
            } else {
                cp_private_link_item_new.setVisibility(View.VISIBLE);
            }

            // Only the status "expired" gets a chip, labelled with the status_fa text from the
            // item. Any other status shows no chip here, and a null status also hides it.
            if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                cp_private_link_item_status.setVisibility(View.VISIBLE);
                cp_private_link_item_status.setText(dataList.get(position).getStatus_fa());
            } else {
                cp_private_link_item_status.setVisibility(View.GONE);
            }

            if (dataList.get(position).isPayment_done()) {
                cp_private_link_item_payed.setVisibility(View.VISIBLE);
            } else {
                cp_private_link_item_payed.setVisibility(View.GONE);
            }

            // The rejected and paid chips are independent of each other. If both flags are true,
            // both chips show.
            if (dataList.get(position).isRejected()) {
                cp_private_link_item_rejected.setVisibility(View.VISIBLE);
            } else {
                cp_private_link_item_rejected.setVisibility(View.GONE);
            }

            // A reply counts as present only when it is non-null, non-empty and not "-1".
            // Objects.equals accepts null, so checking null last does not throw.
            if (!Objects.equals(dataList.get(position).getReply(), "-1")
                    && !Objects.equals(dataList.get(position).getReply(), "")
                    && dataList.get(position).getReply() != null) {
                cp_private_link_item_replied.setVisibility(View.VISIBLE);
            } else {
                cp_private_link_item_replied.setVisibility(View.GONE);
            }

            // Download chips need a main file. With one, the on chip shows when download is free
            // or payment is done, and the off chip shows otherwise. For example free=false and
            // paid=false gives the off chip, while free=false and paid=true gives the on chip.
            // With no main file, both chips are hidden.
            if (!Objects.equals(dataList.get(position).getMain_file(), "-1")
                    && !Objects.equals(dataList.get(position).getMain_file(), "")
                    && dataList.get(position).getMain_file() != null) {
                if (dataList.get(position).isDownload_is_free()) {
                    cp_private_link_item_download_on.setVisibility(View.VISIBLE);
                    cp_private_link_item_download_off.setVisibility(View.GONE);
                } else {
                    if (dataList.get(position).isPayment_done()) {
                        cp_private_link_item_download_on.setVisibility(View.VISIBLE);
                        cp_private_link_item_download_off.setVisibility(View.GONE);
                    } else {
                        cp_private_link_item_download_on.setVisibility(View.GONE);
                        cp_private_link_item_download_off.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                cp_private_link_item_download_on.setVisibility(View.GONE);
                cp_private_link_item_download_off.setVisibility(View.GONE);
            }
        }

        /**
         * Decides which play button the row shows from the extension of the present file.
         */
        private void setupPresentFile(int position) {
            String presentExt;
            String file = dataList.get(position).getPresent_file();

            if (!Objects.equals(file, "-1") && !Objects.equals(file, "") && file != null && file.lastIndexOf(".") >= 0) {
                // The extension keeps its dot, e.g. "x1.mp4" gives ".mp4". A name without a dot
                // counts as no present file. Matching below is exact
                // and case-sensitive, so any other extension, ".MP4" included, leaves both play
                // buttons hidden.
                presentExt = file.substring(file.lastIndexOf("."));
            } else {
                presentExt = "-1";
            }

            // "-1" here means no present file or no extension. In that case both buttons are
            // hidden. ".mp4" shows only the video button and ".mp3" shows only the audio button.
            if (!Objects.equals(presentExt, "-1")) {
                if (Objects.equals(presentExt, ".mp4")) {
                    fab_private_link_item_video_message.setVisibility(View.VISIBLE);
                } else {
                    fab_private_link_item_video_message.setVisibility(View.GONE);
                }
                if (Objects.equals(presentExt, ".mp3")) {
                    fab_private_link_item_audio_message.setVisibility(View.VISIBLE);
                } else {
                    fab_private_link_item_audio_message.setVisibility(View.GONE);
                }
            } else {
                fab_private_link_item_audio_message.setVisibility(View.GONE);
                fab_private_link_item_video_message.setVisibility(View.GONE);
            }
        }

        private void setupContainers(int position) {
            // The payment area shows for any non-zero amount. This includes negative amounts,
            // because the check is only against zero.
            if (dataList.get(position).getAmount() == 0) {
                ll_private_link_item_payment.setVisibility(View.GONE);
            } else {
                ll_private_link_item_payment.setVisibility(View.VISIBLE);
            }

            // && binds tighter than ||, so this reads as (message present) or (present file
            // present). A voice or video present therefore shows the message area even when there
            // is no text.
            if (!Objects.equals(dataList.get(position).getMessage(), "-1")
                    && !Objects.equals(dataList.get(position).getMessage(), "")
                    && dataList.get(position).getMessage() != null
                    || !Objects.equals(dataList.get(position).getPresent_file(), "-1")
                    && !Objects.equals(dataList.get(position).getPresent_file(), "")
                    && dataList.get(position).getPresent_file() != null) {
                ll_private_link_item_message.setVisibility(View.VISIBLE);
            } else {
                ll_private_link_item_message.setVisibility(View.GONE);
            }

            // The text line inside the message area needs a real message. Clicking it opens the
            // full, unclipped text.
            if (!Objects.equals(dataList.get(position).getMessage(), "-1")
                    && !Objects.equals(dataList.get(position).getMessage(), "")
                    && dataList.get(position).getMessage() != null) {
                ll_private_link_item_message_text.setVisibility(View.VISIBLE);
            } else {
                ll_private_link_item_message_text.setVisibility(View.GONE);
            }

            // The attachments area shows when there is a main file, there is a reply, the link was
            // rejected or the link was paid. These are exactly the cases in which at least one of
            // the download, replied, rejected or paid chips can be visible.
            if (!Objects.equals(dataList.get(position).getMain_file(), "-1")
                    && !Objects.equals(dataList.get(position).getMain_file(), "")
                    && dataList.get(position).getMain_file() != null
                    || !Objects.equals(dataList.get(position).getReply(), "-1")
                    && !Objects.equals(dataList.get(position).getReply(), "")
                    && dataList.get(position).getReply() != null
                    || dataList.get(position).isRejected()
                    || dataList.get(position).isPayment_done()) {
                ll_private_link_item_attachments.setVisibility(View.VISIBLE);
            } else {
                ll_private_link_item_attachments.setVisibility(View.GONE);
            }
        }

        private void setupTexts(int position) {
            // "#,###" groups thousands with the default locale's separator and prints no fraction
            // digits.
            DecimalFormat formatter = new DecimalFormat("#,###");
            tv_private_link_item_tracking_code.setText(MyConvertors.distinctDigits(MyConvertors.enToFa(dataList.get(position).getTracking_code())));
            tv_private_link_item_user_name.setText(dataList.get(position).getOrigin_user_name());
            tv_private_link_item_created_at_fa.setText(dataList.get(position).getCreated_at_fa());
            // The day count is joined to an empty string first so it becomes text, which is what
            // enToFa takes.
            tv_private_link_item_expiring_days.setText(MyConvertors.enToFa("" + dataList.get(position).getExpiring_days()));
            // The stored amount is divided by 10 with integer division before formatting, so any
            // remainder is dropped. For example 125009 gives 12500, printed as "12,500" in an
            // English locale, then converted to Persian digits with the toman label appended.
            tv_private_link_item_amount.setText(MyConvertors.enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman)));

            if (!Objects.equals(dataList.get(position).getIntroduction(), "-1")
                    && !Objects.equals(dataList.get(position).getIntroduction(), "")
                    && dataList.get(position).getIntroduction() != null) {
                // The row shows a version clipped by clipText with a limit of 20. The payment
                // dialog shows the full introduction and the message dialog shows the full
                // message.
                tv_private_link_item_introduction.setText(MyConvertors.clipText(dataList.get(position).getIntroduction(), 20));
            } else {
                tv_private_link_item_introduction.setText(res.getString(R.string.empty_content_));
            }

            if (!Objects.equals(dataList.get(position).getMessage(), "-1")
                    && !Objects.equals(dataList.get(position).getMessage(), "")
                    && dataList.get(position).getMessage() != null) {
                tv_private_link_item_message.setText(MyConvertors.clipText(dataList.get(position).getMessage(), 20));
            } else {
                tv_private_link_item_message.setText(res.getString(R.string.empty_content_));
            }
        }

        private void setupButtons(int position) {
            // Pay and reject are offered together, and only while the link is neither paid nor
            // rejected. Once either state comes back from the server on reload, both buttons are
            // hidden.
            if (!dataList.get(position).isPayment_done() && !dataList.get(position).isRejected()) {
                bt_private_link_item_payment.setVisibility(View.VISIBLE);
                bt_private_link_item_reject.setVisibility(View.VISIBLE);
            } else {
                bt_private_link_item_payment.setVisibility(View.GONE);
                bt_private_link_item_reject.setVisibility(View.GONE);
            }

            // The reply button is the inverse of the replied chip: it shows until a reply exists.
            if (!Objects.equals(dataList.get(position).getReply(), "-1")
                    && !Objects.equals(dataList.get(position).getReply(), "")
                    && dataList.get(position).getReply() != null) {
                bt_private_link_item_reply.setVisibility(View.GONE);
            } else {
                bt_private_link_item_reply.setVisibility(View.VISIBLE);
            }
        }

        private void setupImages(int position) {
            String mainPhotoUrl;
            Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
            // The hide icon stays hidden only for a link that is both unseen and not expired. Once
            // the link is seen, or once it expires, the user can hide it.
            if (!dataList.get(position).isTarget_seen() && !Objects.equals(dataList.get(position).getStatus(), "expired")) {
                iv_private_link_item_hide.setVisibility(View.GONE);
            } else {
                iv_private_link_item_hide.setVisibility(View.VISIBLE);
            }
            // origin
            if (!dataList.get(position).getOrigin_user_photo().equals("-1")) {
                String fileName = dataList.get(position).getOrigin_user_photo();
                String folderPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getOrigin_user_photo());
                String storageLocation = "https://" + pref.getString("default_storage_location", "service.example") + "/photos/";
                mainPhotoUrl = storageLocation + folderPath + "/" + fileName;
            } else {
                // The role code must be non-null for this string switch. Any code other than the
                // two listed uses the user image.
                switch (dataList.get(position).getOrigin_user_role_code()) {
                    case "22":
                        // company
                        mainPhotoUrl = "https://service.example/photos/FX/companies.png";
                        break;
                    case "23":
                        // charity
                        mainPhotoUrl = "https://service.example/photos/FX/charities.png";
                        break;
                    default:
                        // user
                        mainPhotoUrl = "https://service.example/photos/FX/users.png";
                }
            }
            Log.d(TAG, "setupImages mainPhotoUrl : " + mainPhotoUrl);

            // Main original photo
            Glide.with(mContext).clear(photoTarget);
            // The previous target was cleared just above. Without that, a slow load started for an
            // earlier item shown by this recycled holder could later put its bitmap on this row.
            photoTarget = Glide.with(mContext).asBitmap().load(mainPhotoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iv_private_link_item_user_photo.setImageBitmap(resource);
                        }

                        // The previous bitmap is dropped from the view when its load is cleared.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            iv_private_link_item_user_photo.setImageDrawable(placeholder);
                        }
                    });
        }

        private void setVerified(int position) {
            // The verified badge follows the origin user's verified flag.
            if (dataList.get(position).isOrigin_user_verified()) {
                iv_private_link_item_user_verified.setVisibility(View.VISIBLE);
            } else {
                iv_private_link_item_user_verified.setVisibility(View.GONE);
            }
        }

        /**
         * Every bind replaces each click listener, so closures over a previous position are
         * dropped. Most actions are refused with the expiring sheet when the status is "expired".
         * Viewing the profile, the payment details and the message text still works then, but does
         * not send a seen request.
         */
        private void initListeners(int position) {
            iv_private_link_item_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String headerText = res.getString(R.string.private_link_hide_warning_header);
                    // The two warning lines are joined with a newline into a single body text.
                    String contentText = res.getString(R.string.private_link_hide_warning_message_line_1) + "\n" + res.getString(R.string.private_link_hide_warning_message_line_2);
                    String dangerBtnText = res.getString(R.string.delete);
                    String confidentBtnText = res.getString(R.string.leave);

                    // The danger button runs the hide request and the other button does nothing.
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                            headerText, contentText, dangerBtnText, confidentBtnText,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    hidePrivateLinkForTarget(position);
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

            ll_private_link_item_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfileShowDF(position);
                    // The profile opens for any status, and only non-expired links are marked
                    // seen.
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        setTargetSeen(position);
                    }
                }
            });

            ll_private_link_item_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment details dialog opens for any status, and it marks the link seen
                    // unless the link is expired.
                    showPaymentContent(position);
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        setTargetSeen(position);
                    }
                }
            });

            // There are three cases. If the origin user cannot request market, a warning is shown.
            // If the market request status is "approved", the confirmation and payment follow
            // unless the link is expired. Any other status shows the not-approved warning.
            bt_private_link_item_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String market_request_status = dataList.get(position).getOrigin_user_market_request_status();
                    if (!dataList.get(position).getOrigin_user_can_request_market()) {
                        String warningMessage = res.getString(R.string.private_link_payment_market_request_warning);
                        MyCustomBottomSheet.showOk(mContext, warningMessage, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else if (market_request_status.equals("approved")) {
                        if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                            // The yes callback opens the payment and marks the link seen together.
                            // payment() only opens the invoice sheet, so the seen request is sent
                            // before the payment outcome is known.
                            MyCustomBottomSheet.showConfirmedYesNoWithHeader(mContext, TAG,
                                    null, null, res.getString(R.string.private_link_registration_confirm_header), "",
                                    res.getString(R.string.private_link_registration_confirm_before),
                                    res.getString(R.string.private_link_registration_confirm), res.getString(R.string.private_link_registration_confirm_after),
                                    "PRIVATELINKREG", res.getString(R.string.next), res.getString(R.string.leave),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            payment(position);
                                            setTargetSeen(position);
                                            return null;
                                        }
                                    }, new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                        } else {
                            // An expired link shows the refusal sheet even when the origin user's
                            // market request is approved.
                            showExpiringMessage();
                        }
                    } else {
                        String warningMessage = res.getString(R.string.private_link_payment_download_market_not_approved_warning);
                        MyCustomBottomSheet.showOk(mContext, warningMessage, res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    }


                }
            });

            bt_private_link_item_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting needs confirmation and is blocked for expired links. The row
                    // changes only after the owner reloads on "dataList_changed".
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                                res.getString(R.string.private_link_rejecting_confirm_header),
                                res.getString(R.string.private_link_rejecting_confirm_message),
                                res.getString(R.string.next),
                                res.getString(R.string.leave),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        setRejected(position);
                                        return null;
                                    }
                                }, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                    } else {
                        showExpiringMessage();
                    }
                }
            });

            bt_private_link_item_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        // Opens the reply editor for non-expired links. The reply itself is sent
                        // only after two further confirmations.
                        sendReply(position);
                    } else {
                        showExpiringMessage();
                    }
                }
            });

            ll_private_link_item_message_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the full message, and marks the link seen only when it is not expired.
                    showMessageText(position);
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        setTargetSeen(position);
                    }
                }
            });

            fab_private_link_item_audio_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        // The audio and video buttons both call playPresent. The file's extension
                        // only decides which of the two buttons is visible.
                        playPresent(position);
                        setTargetSeen(position);
                    } else {
                        showExpiringMessage();
                    }
                }
            });

            fab_private_link_item_video_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        playPresent(position);
                        setTargetSeen(position);
                    } else {
                        showExpiringMessage();
                    }
                }
            });

            // The on chip is visible only when download is free or payment is done, so its click
            // does not check payment again.
            cp_private_link_item_download_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        downloadMainFile(position);
                        setTargetSeen(position);
                    } else {
                        showExpiringMessage();
                    }
                }
            });

            cp_private_link_item_download_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        // Marks the link seen before explaining that download needs payment, so a
                        // tap on the off chip still counts as opening the link.
                        setTargetSeen(position);
                        MyCustomBottomSheet.showOk(mContext, res.getString(R.string.private_link_payment_download_not_free_message), res.getString(R.string.ok),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });

                    } else {
                        showExpiringMessage();
                    }
                }
            });

            // The replied, rejected and paid chips show their details for any status, and they
            // never send a seen request.
            cp_private_link_item_replied.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReplyText(position);
                }
            });

            cp_private_link_item_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRejectingText(position);
                }
            });

            cp_private_link_item_payed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPaymentReceipt(position);
                }
            });
        }

        /**
         * The shared refusal sheet for actions on expired links. Its OK button does nothing else.
         */
        private void showExpiringMessage() {
            MyCustomBottomSheet.showOk(mContext, res.getString(R.string.private_link_payment_expiring_message), res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        }

        /**
         * Posts the link id under the tag "HIDE". Any effect on the list appears only after the
         * owner reloads, which happens when the callback forwards "dataList_changed".
         */
        private void hidePrivateLinkForTarget(int position) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/hide_for_target", null, postMap, "HIDE");
            MyErrorController errorController = new MyErrorController(mContext);
            // Showing the progress bar after queueing is fine here. Volley delivers responses on
            // the main thread, which is busy running this click until it returns, so the hide call
            // in the callback always comes later.
            errorController.showProgressbar();
        }

        /**
         * Arguments are attached right after show(). This works because show() commits its
         * transaction asynchronously, so the dialog has its arguments by the time it is created.
         */
        private void openProfileShowDF(int position) {
            ProfileShowDialogFragment mPSDF = new ProfileShowDialogFragment();
            FragmentManager fm = activity.getSupportFragmentManager();
            mPSDF.show(fm, "ProfileShowDF");
            Bundle bundle = new Bundle();
            // The id is sent as a string, so 42 becomes "42".
            bundle.putString("user_id", dataList.get(position).getOrigin_user_id() + "");
            bundle.putString("from", TAG);
            mPSDF.setArguments(bundle);
        }

        /**
         * Sent on many taps, including taps on links that are already seen. Each call shows the
         * progress bar and, on success, triggers another "dataList_changed" reload.
         */
        private void setTargetSeen(int position) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/set_target_seen", null, postMap, "TARGET_SEEN");
            MyErrorController errorController = new MyErrorController(mContext);
            errorController.showProgressbar();
        }

        private void showPaymentContent(int position) {
            DecimalFormat formatter = new DecimalFormat("#,###");
            // The amount is divided by 10 and formatted the same way as the row's amount text.
            String amount = MyConvertors.enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
            String introduction = introductionText(position);
            // The three resource parts frame the amount and the full introduction, one part per
            // line.
            String textMessage = res.getString(R.string.private_link_payment_content_message_part_1)
                    + " " + amount
                    + "\n" + res.getString(R.string.private_link_payment_content_message_part_2)
                    + " " + introduction
                    + "\n" + res.getString(R.string.private_link_payment_content_message_part_3);

            new MyServerMessageController(mContext).showContent(textMessage);
        }

        /**
         * Opens the invoice sheet for this link. The sheet reports the payment outcome through
         * return_class.
         */
        private void payment(int position) {
            DecimalFormat formatter = new DecimalFormat("#,###");
            long originUserId = dataList.get(position).getOrigin_user_id();
            long privateLinkId = dataList.get(position).getId();
            // The text shows the amount divided by 10 as toman. itemPrice below passes the
            // undivided stored amount to the invoice.
            String amount = MyConvertors.enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
            String introduction = introductionText(position);
            String origin_user_name = dataList.get(position).getOrigin_user_name();
            String headerText = res.getString(R.string.private_link_payment_invoice_header);
            String messageText = res.getString(R.string.private_link_payment_invoice_message_part_1) + " " + amount + "\n"
                    + res.getString(R.string.private_link_payment_invoice_message_part_2) + " " + introduction + "\n"
                    + res.getString(R.string.private_link_payment_invoice_message_part_3) + " " + origin_user_name + "\n"
                    + res.getString(R.string.private_link_payment_invoice_message_part_4) + " " + res.getString(R.string.private_link_payment_invoice_message_part_5);

            int itemPrice = dataList.get(position).getAmount();
            Returning return_class = new Returning() {
                @Override
                public void return_value(String pmStatus) {
                    Log.i(TAG, "payment result : " + pmStatus);
                    if (Objects.equals(pmStatus, "error")) {
                        setPaymentFailure(position);
                    }
                    if (Objects.equals(pmStatus, "failed") ||
                            Objects.equals(pmStatus, "canceled") ||
                            Objects.equals(pmStatus, "error")) {
                        if (!Objects.equals(pmStatus, "error")) {
                            String title = headerText;
                            String contentText = mContext.getResources().getString(R.string.showcase_promote_failed_message);
                            String btnText = mContext.getResources().getString(R.string.ok);
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, title, contentText, btnText, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        }
                    } else {
                        setPaymentDone(position);
                        if (!Objects.equals(dataList.get(position).getMain_file(), "-1")
                                && !Objects.equals(dataList.get(position).getMain_file(), "")
                                && dataList.get(position).getMain_file() != null) {
                            // The download starts right after the payment-done request is queued,
                            // without waiting for the server's answer to it.
                            downloadMainFile(position);
                        }
                    }
                }
            };
            new MyInvoiceBS(mContext, headerText, messageText,
                            "privateLinks", "direct_payment",
                            0, 0, originUserId,
                            (long) -1, privateLinkId, (long) -1,
                            itemPrice, 0, itemPrice,
                            0, return_class)
                    .show(activity.getSupportFragmentManager(), "MyInvoiceBS");
        }

        /**
         * Reports a completed payment for this link together with the payer's id.
         */
        private void setPaymentDone(int position) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + dataList.get(position).getId());
            // The payer id comes from the stored "user_id". With no id stored, it is sent as "-1".
            postMap.put("payer_user_id", "" + pref.getLong("user_id", -1));
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/set_payment_done", null, postMap, "PAYMENT_DONE");
            MyErrorController errorController = new MyErrorController(mContext);
            errorController.showProgressbar();
        }

        /**
         * Called only for the "error" payment status. "failed" and "canceled" send nothing to the
         * server.
         */
        private void setPaymentFailure(int position) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/set_payment_failure", null, postMap, "PAYMENT_FAILURE");
            MyErrorController errorController = new MyErrorController(mContext);
            errorController.showProgressbar();
        }

        /**
         * Posted only after the user confirms in the reject sheet. The reject buttons then
         * disappear after the reload, once the server reports the link as rejected.
         */
        private void setRejected(int position) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + dataList.get(position).getId());
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/set_rejected", null, postMap, "REJECTED");
            MyErrorController errorController = new MyErrorController(mContext);
            errorController.showProgressbar();
        }

        /**
         * Builds the reply dialog from dialog_message_get_content. Nothing is sent until the user
         * presses Submit and then confirms in a second sheet.
         */
        private void sendReply(int position) {
            long privateLinkId = dataList.get(position).getId();
            // The map is built once per dialog and captured by the confirm callback, which adds
            // "reply" to it before posting.
            final Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("private_link_id", "" + privateLinkId);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent, because the AlertDialog provides the window the view is
            // placed in.
            final View dialogView = inflater.inflate(R.layout.dialog_message_get_content, null);
            dialogBuilder.setView(dialogView);

            LinearLayoutCompat ll_get_content_confirm = dialogView.findViewById(R.id.ll_get_content_confirm);
            final EditTextView etv = dialogView.findViewById(R.id.etv_get_content);
            etv.getEtvTvTitle().setText(res.getString(R.string.reply));
            Button bt_get_content_submit = dialogView.findViewById(R.id.bt_get_content_submit);
            Button bt_get_content_cancel = dialogView.findViewById(R.id.bt_get_content_cancel);

            // The confirm row of this shared layout is not used for replies.
            ll_get_content_confirm.setVisibility(View.GONE);


            final AlertDialog alertDialog = dialogBuilder.create();
            // The transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            bt_get_content_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String headerText = res.getString(R.string.private_link_reply_warning_header);
                    String contentText = res.getString(R.string.private_link_reply_warning_message);
                    String confidentText = res.getString(R.string.submit);
                    String dangerText = res.getString(R.string.leave);

                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                            headerText, contentText, confidentText, dangerText,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // The text is read when the user confirms, not when Submit is
                                    // pressed. An empty reply sends nothing and leaves the dialog
                                    // open so the user can keep typing.
                                    String reply = etv.getEtvEtContent().getText().toString();
                                    if (!reply.equals("")) {
                                        postMap.put("reply", reply);
                                        // No progress bar is shown for this request. The callback
                                        // shows a toast on success and another on failure for the
                                        // "REPLY" tag.
                                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/private_links/set_reply", null, postMap, "REPLY");
                                        alertDialog.dismiss();
                                    }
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

            bt_get_content_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the editor without sending, and the typed text is lost.
                    alertDialog.dismiss();
                }
            });

            etv.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the field in place; the dialog stays open.
                    etv.getEtvEtContent().getText().clear();
                }
            });
        }

        private void showMessageText(int position) {
            String text;
            if (!Objects.equals(dataList.get(position).getMessage(), "-1")
                    && !Objects.equals(dataList.get(position).getMessage(), "")
                    && dataList.get(position).getMessage() != null) {
                // The full message is shown unclipped, with digits converted to Persian form, and
                // the empty-content text replaces it when there is no message.
                text = MyConvertors.enToFa(dataList.get(position).getMessage());
            } else {
                text = res.getString(R.string.empty_content_);
            }
            new MyServerMessageController(mContext).showContent(text);
        }

        private void playPresent(int position) {
            Log.i(TAG, "playPresent()");
            String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String storagePresentLocation = dataList.get(position).getStorage_present_location();
            // Only null falls back to the stored default host. An empty location is used as it is.
            if (storagePresentLocation == null) {
                storagePresentLocation = pref.getString("default_storage_location", "service.example");
            }
            String storagePresentUrl = "https://" + storagePresentLocation + "/PLPresents/";
            String presentUrl = storagePresentUrl + presentPath + "/" + dataList.get(position).getPresent_file();
            Log.d(TAG, "playPresent  id : " + dataList.get(position).getId());
            Log.d(TAG, "playPresent  presentPath : " + presentPath);
            Log.d(TAG, "playPresent  storagePresentLocation : " + storagePresentLocation);
            Log.d(TAG, "playPresent  storagePresentUrl : " + storagePresentUrl);
            Log.d(TAG, "playPresent  presentUrl : " + presentUrl);

            Bundle bundle = new Bundle();
            PlayerViewDialogFragment playerBottomSheet = new PlayerViewDialogFragment();
            FragmentManager fm = activity.getSupportFragmentManager();
            // Arguments are set right after show(), as in openProfileShowDF.
            playerBottomSheet.show(fm, "PlayerViewDF");
            bundle.putString("mediaUrl", presentUrl);
            playerBottomSheet.setArguments(bundle);
        }
    }

    /**
     * Clears and refills the held list and updates size. No change notification is sent from here,
     * so rows redraw only when a notify method is called on this adapter. list must be non-null.
     */
    public void replaceData(List<PrivateLink> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }

    /**
     * Called from the download chip and after a successful payment. A stored size of 0 counts as
     * no file and shows a sheet instead. Otherwise the download is handed to MyFileUtils with the
     * link's file storage location, and its result is ignored.
     */
    private void downloadMainFile(int position) {
        Log.i(TAG, "downloadFile ");
        Log.d(TAG, "downloadFile id : " + dataList.get(position).getId());
        Log.d(TAG, "downloadFile file : " + dataList.get(position).getMain_file());
        Log.d(TAG, "downloadFile size : " + dataList.get(position).getMain_file_size_byte());
        String filename = dataList.get(position).getMain_file();
        long totalBytes = dataList.get(position).getMain_file_size_byte();
        Log.d(TAG, "downloadFile totalBytes : " + totalBytes);

        String dialogMessage = mContext.getResources().getString(R.string.download_cancel_question);
        String storage_location = dataList.get(position).getStorage_file_location();
        // totalBytes is the size stored on the item, not a size measured from the server.
        if (totalBytes != 0){
            MyFileUtils.downloadFile_PR_PL(mContext, storage_location, filename, totalBytes, dialogMessage, new Returning() {
                @Override
                public void return_value(String value) {

                }
            });
        } else {
            MyCustomBottomSheet.showOk(mContext, res.getString(R.string.no_file_exists), res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        }
    }

    /**
     * Reachable only from the replied chip, which shows only when a reply exists, so the reply
     * here is non-null and not "-1".
     */
    private void showReplyText(int position) {
        String text;
        text = MyConvertors.enToFa(dataList.get(position).getReply());
        new MyServerMessageController(mContext).showContent(text);
    }

    /**
     * Shows the rejected_at_fa text between the two fixed message parts.
     */
    private void showRejectingText(int position) {
        String reply_at_fa;
        reply_at_fa = dataList.get(position).getRejected_at_fa();
        String text = res.getString(R.string.private_link_payment_rejecting_message_part_1)
                + " " + reply_at_fa
                + "\n" + res.getString(R.string.private_link_payment_rejecting_message_part_2);
        new MyServerMessageController(mContext).showContent(text);
    }

    /**
     * The link's introduction in Persian digits, or the empty-content text when it has none
     * ("-1", empty or missing).
     */
    private String introductionText(int position) {
        String introduction = dataList.get(position).getIntroduction();
        if (!Objects.equals(introduction, "-1") && !Objects.equals(introduction, "") && introduction != null)
            return MyConvertors.enToFa(introduction);
        return res.getString(R.string.empty_content_);
    }

    /**
     * The receipt shows the tracking code and the amount in Persian digits, then the payment date,
     * origin user name, amount, introduction and target user name, each separated by a blank line.
     */
    private void showPaymentReceipt(int position) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        String tracking_code = MyConvertors.enToFa(dataList.get(position).getTracking_code());
        // The amount uses the same divide-by-10 formatting as the row.
        String amount = MyConvertors.enToFa(formatter.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
        String introduction = introductionText(position);
        String payed_at_fa = dataList.get(position).getPayed_at_fa();
        String origin_user_name = dataList.get(position).getOrigin_user_name();
        String target_user_name = dataList.get(position).getTarget_user_name();

        String headerText = res.getString(R.string.private_link_payment_receipt_header);
        // The identification line pairs the label, a colon and the tracking code.
        String idText = res.getString(R.string.identification_code) + " "
                + res.getString(R.string.colon) + "  " + tracking_code;
        String contentText = res.getString(R.string.private_link_payment_receipt_message_part_1)
                + "   " + payed_at_fa
                + "\n\n" + res.getString(R.string.private_link_payment_receipt_message_part_2)
                + "   " + origin_user_name
                + "\n\n" + res.getString(R.string.private_link_payment_receipt_message_part_3)
                + "   " + amount
                + "\n\n" + res.getString(R.string.private_link_payment_receipt_message_part_4)
                + "   " + introduction
                + "\n\n" + res.getString(R.string.private_link_payment_receipt_message_part_5)
                + "   " + target_user_name
                + "\n\n" + res.getString(R.string.private_link_payment_receipt_message_part_6)
                + "\n";

        // The header, the id line and the body are passed separately to the formal content dialog.
        new MyServerMessageController(mContext).showContentFormal1(headerText, idText, contentText);
    }

    /**
     * This one callback serves every request the service sends. Success is told apart only by
     * tag, for example "HIDE", "TARGET_SEEN", "PAYMENT_DONE", "PAYMENT_FAILURE",
     * "REJECTED" or "REPLY".
     */
    void initVolleyCallback() {
        // Built here and passed to VolleyService in the constructor, so every request from every
        // holder shares this one callback.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);

                // hide progress bar
                MyErrorController errorController = new MyErrorController(mContext);
                errorController.hideProgressbar();
                // Every successful request, whatever its type, reports "dataList_changed" so the
                // owner can reload. tag must be non-null for the check below.
                returning.return_value("dataList_changed");

                // Only the reply request gets a success toast. The other tags rely on the reload
                // alone.
                if (tag.equals("REPLY")) {
                    Log.d(TAG, "notifySuccess REPLY");
                    // Shows a fixed toast text, not a resource string.
                    Toast.makeText(mContext, "پیام ارسال شد.", Toast.LENGTH_LONG).show();
                }
            }

            // Unlike success, an error does not call returning, so the list is not reloaded after
            // a failed request.
            @Override
            public void notifyError(String requestType, VolleyError error, String currentTag) {
                // Errors are logged and the progress bar is hidden; a failed reply is reported.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                if (Objects.equals(currentTag, "REPLY"))
                    Toast.makeText(mContext, R.string.action_failed, Toast.LENGTH_LONG).show();
            }

            // Image responses are ignored.
            @Override
            public void deliverImageResponse(Bitmap mBitmap, String currentTag) {

            }
        };
    }
}
