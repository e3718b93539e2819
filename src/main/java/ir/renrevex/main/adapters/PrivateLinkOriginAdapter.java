/*
 * Binds a list of PrivateLink records into rows built from dialog_item_private_link and lets the
 * user act on each row. The constructor keeps the list and a row count, builds the Volley callback
 * and then the VolleyService that uses it. onBindViewHolder hands each row to the holder's bind,
 * which sets visibility, texts, the photo and the click listeners in a fixed order. Clicks open
 * bottom sheets, message dialogs, a profile dialog, a media player dialog or a file download,
 * while the hide action posts to the server. A successful hide reports "dataList_changed" through
 * the Returning object, and replaceData swaps new records into the same list.
 */
package ir.renrevex.main.adapters;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class PrivateLinkOriginAdapter extends RecyclerView.Adapter<PrivateLinkOriginAdapter.MyViewHolder> {
    /**
     * Used as the log tag and also passed as the "from" argument when the profile dialog is
     * opened.
     */
    private final String TAG="PrivateLinkOriginAdp";
    List<PrivateLink> dataList;
    /**
     * Row count reported by getItemCount. Only the constructor and replaceData update it, so any
     * other change to dataList leaves the reported count stale.
     */
    private int size=0;
    /**
     * Assigned in every ViewHolder constructor from the "loginSharePref" file and read by
     * setupImages and playPresent for "default_storage_location". It stays null until the first
     * holder is created.
     */
    SharedPreferences pref;									//share preferenced for this app
    Context mContext;
    AppCompatActivity activity;
    Resources res;
    /**
     * Built by initVolleyCallback before mVolleyService is created, because the service receives
     * this reference in its constructor.
     */
    MainActivity.VolleyResult mResultCallback=null;
    VolleyService mVolleyService;
    /**
     * Receives "dataList_changed" after the server accepts a hide request, so the owner of this
     * adapter can reload the records.
     */
    Returning returning;

    /**
     * The context is cast to AppCompatActivity, so passing any other kind of Context throws
     * ClassCastException here. The activity supplies the fragment manager for dialogs and the
     * shared preferences.
     */
    public PrivateLinkOriginAdapter(Context context,List<PrivateLink>privateLinks, Returning returning) {
        mContext = context;
        activity = (AppCompatActivity) context;
        res=mContext.getResources();
        this.returning = returning;

        //init datalist
        if (privateLinks == null || privateLinks.isEmpty()) {
            // A null or empty input becomes a fresh empty list, so dataList is never null and
            // later calls such as replaceData can clear and fill it.
            dataList = new ArrayList<>();
            size=0;
        }else {
            // The caller's list object itself is kept, not a copy, so replaceData's clear and
            // addAll also change the list the caller holds.
            dataList = privateLinks;
            size=privateLinks.size();
        }

        // Must run before the next line: VolleyService is given mResultCallback, which is still
        // null until initVolleyCallback assigns it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        Log.d(TAG,"dataList :  "+dataList.size());
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_private_link, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Uses the record's server id as the item id, which is also what the hide request sends.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * Holds the views of one row. Because RecyclerView reuses holders, every bind resets each
     * visibility it controls in both directions, so no state from a previous row survives.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Chip cp_private_link_item_new,cp_private_link_item_status,cp_private_link_item_payed,cp_private_link_item_rejected
                ,cp_private_link_item_replied,cp_private_link_item_download_on,cp_private_link_item_download_off;

        FloatingActionButton fab_private_link_item_video_message,fab_private_link_item_audio_message;

        ImageView iv_private_link_item_seen,iv_private_link_item_hide,iv_private_link_item_user_photo
                ,iv_private_link_item_user_verified;

        TextView tv_private_link_item_user_name,tv_private_link_item_tracking_code,tv_private_link_item_expiring_days,
                tv_private_link_item_created_at_fa,tv_private_link_item_amount,tv_private_link_item_introduction
                ,tv_private_link_item_message;

        Button bt_private_link_item_reply,bt_private_link_item_reject,bt_private_link_item_payment;

        LinearLayoutCompat ll_private_link_item_user,ll_private_link_item_message_text,ll_private_link_item_attachments,
                ll_private_link_item_expiring_days,ll_private_link_item_payment,ll_private_link_item_message;

        /**
         * The Glide target of the last photo load for this holder, kept so the next bind can clear
         * it before loading a new photo.
         */
        CustomTarget<Bitmap> photoTarget;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cp_private_link_item_new=itemView.findViewById(R.id.cp_private_link_item_new);
            cp_private_link_item_status=itemView.findViewById(R.id.cp_private_link_item_status);
            cp_private_link_item_payed=itemView.findViewById(R.id.cp_private_link_item_payed);
            cp_private_link_item_rejected=itemView.findViewById(R.id.cp_private_link_item_rejected);
            cp_private_link_item_replied=itemView.findViewById(R.id.cp_private_link_item_replied);
            cp_private_link_item_download_on=itemView.findViewById(R.id.cp_private_link_item_download_on);
            cp_private_link_item_download_off=itemView.findViewById(R.id.cp_private_link_item_download_off);
            fab_private_link_item_audio_message=itemView.findViewById(R.id.fab_private_link_item_audio_message);
            fab_private_link_item_video_message=itemView.findViewById(R.id.fab_private_link_item_video_message);
            iv_private_link_item_hide = itemView.findViewById(R.id.iv_private_link_item_hide);
            iv_private_link_item_seen=itemView.findViewById(R.id.iv_private_link_item_seen);
            iv_private_link_item_user_photo=itemView.findViewById(R.id.iv_private_link_item_user_photo);
            iv_private_link_item_user_verified=itemView.findViewById(R.id.iv_private_link_item_user_verified);
            tv_private_link_item_tracking_code=itemView.findViewById(R.id.tv_private_link_item_tracking_code);
            tv_private_link_item_created_at_fa=itemView.findViewById(R.id.tv_private_link_item_created_at_fa);
            tv_private_link_item_expiring_days=itemView.findViewById(R.id.tv_private_link_item_expiring_days);
            tv_private_link_item_user_name=itemView.findViewById(R.id.tv_private_link_item_user_name);
            tv_private_link_item_introduction=itemView.findViewById(R.id.tv_private_link_item_introduction);
            tv_private_link_item_amount=itemView.findViewById(R.id.tv_private_link_item_amount);
            tv_private_link_item_message=itemView.findViewById(R.id.tv_private_link_item_message);
            bt_private_link_item_payment=itemView.findViewById(R.id.bt_private_link_item_payment);
            bt_private_link_item_reject=itemView.findViewById(R.id.bt_private_link_item_reject);
            bt_private_link_item_reply=itemView.findViewById(R.id.bt_private_link_item_reply);
            ll_private_link_item_user=itemView.findViewById(R.id.ll_private_link_item_user);
            ll_private_link_item_expiring_days=itemView.findViewById(R.id.ll_private_link_item_expiring_days);
            ll_private_link_item_payment=itemView.findViewById(R.id.ll_private_link_item_payment);
            ll_private_link_item_message=itemView.findViewById(R.id.ll_private_link_item_message);
            ll_private_link_item_message_text=itemView.findViewById(R.id.ll_private_link_item_message_text);
            ll_private_link_item_attachments=itemView.findViewById(R.id.ll_private_link_item_attachments);

            // Each holder writes the same shared preferences file into the adapter field, so the
            // value is ready before the first bind reads it.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
        /**
         * Runs the setup steps in order: hide the always-hidden views first, then set chips, media
         * buttons, containers, texts, images and the verified badge, and finally attach listeners
         * that capture this position. Each bind replaces the listeners set for the row the holder
         * showed before.
         */
        private void bind(int position){
            Log.d(TAG,"onBindViewHolder id :  "+dataList.get(position).getId());
            Log.d("onBindViewHolder","status :  "+ dataList.get(position).getStatus());

            if (dataList.size()!=0){
                //disable some items
                setupDisableItems();

                //Setup Chips
                setupChips(position);

                //setup present file
                setupPresentFile(position);

                //setup Containers (LinearLayouts)
                setupContainers(position);

                //setup Texts
                setupTexts(position);

                //setup Images
                setupImages(position);

                //set Verified for target user
                setVerified(position);

                //initialize all listeners
                initListeners(position);
            }

        }

        /**
         * The new chip, the three buttons and the download-off chip are set to GONE on every bind,
         * and nothing in this class makes them visible again.
         */
        private void setupDisableItems() {
            //disables view
            cp_private_link_item_new.setVisibility(View.GONE);
            bt_private_link_item_payment.setVisibility(View.GONE);
            bt_private_link_item_reject.setVisibility(View.GONE);
            bt_private_link_item_reply.setVisibility(View.GONE);
            cp_private_link_item_download_off.setVisibility(View.GONE);
        }

        /**
         * A field counts as absent when it is "-1", empty or null throughout this class. Here the
         * status chip only appears for the "expired" status and shows the status_fa text, while
         * the paid, rejected, replied and download chips follow their own fields.
         */
        private void setupChips(int position) {

            // if status==expired The status  visibility -> VISIBLE else GONE
            if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                cp_private_link_item_status.setVisibility(View.VISIBLE);
                cp_private_link_item_status.setText(dataList.get(position).getStatus_fa());
            } else {
                cp_private_link_item_status.setVisibility(View.GONE);
            }

            if (dataList.get(position).isPayment_done()){
                cp_private_link_item_payed.setVisibility(View.VISIBLE);
            }else {
                cp_private_link_item_payed.setVisibility(View.GONE);
            }

            if (dataList.get(position).isRejected()) {
                cp_private_link_item_rejected.setVisibility(View.VISIBLE);
            }else {
                cp_private_link_item_rejected.setVisibility(View.GONE);
            }

            // Objects.equals accepts null, so a null reply reaches the final null check without
            // throwing and hides the replied chip.
            if (Objects.equals(dataList.get(position).getReply(), "-1")||
                    Objects.equals(dataList.get(position).getReply(), "")||dataList.get(position).getReply()==null){
                cp_private_link_item_replied.setVisibility(View.GONE);
            }else {
                cp_private_link_item_replied.setVisibility(View.VISIBLE);
            }

            // The download chip is shown only when a main file name exists; its click still checks
            // expiry and the stored byte size before downloading.
            if (Objects.equals(dataList.get(position).getMain_file(), "-1")||
                    Objects.equals(dataList.get(position).getMain_file(), "")||
                    dataList.get(position).getMain_file()==null) {
                cp_private_link_item_download_on.setVisibility(View.GONE);
            } else {
                cp_private_link_item_download_on.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Derives the extension from the last dot of present_file and shows at most one media
         * button: the video button for ".mp4", the audio button for ".mp3". Any other extension,
         * or an absent file, hides both buttons.
         */
        private void setupPresentFile(int position) {
            //get extensionPresent : extension of present file
            String present_file=dataList.get(position).getPresent_file();
            String extensionPresent;
            if (Objects.equals(present_file, "-1")||
                    Objects.equals(present_file, "")||
                    present_file==null||
                    present_file.lastIndexOf(".") < 0){
                extensionPresent= "-1";
            }else {
                // A file name without a dot counts as no present file (checked above). The match
                // is case sensitive, so "clip.mp4" yields ".mp4"
                // and shows the video button, while "clip.MP4" shows neither button.
                extensionPresent=present_file.substring(present_file.lastIndexOf("."));
            }

            // if extensionPresent != null
            if (!Objects.equals(extensionPresent, "-1")) {

                // if extensionPresent == .mp4
                if (Objects.equals(extensionPresent, ".mp4")) {
                    fab_private_link_item_video_message.setVisibility(View.VISIBLE);
                } else {
                    fab_private_link_item_video_message.setVisibility(View.GONE);
                }

                // if extensionPresent == .mp3
                if (Objects.equals(extensionPresent, ".mp3")) {
                    fab_private_link_item_audio_message.setVisibility(View.VISIBLE);
                } else {
                    fab_private_link_item_audio_message.setVisibility(View.GONE);
                }

            } else {
                // extension == null
                fab_private_link_item_audio_message.setVisibility(View.GONE);
                fab_private_link_item_video_message.setVisibility(View.GONE);
            }
        }

        /**
         * Sets container visibility from the record. The message container needs a non-zero target
         * user and either a message or a present file; the attachments container appears when any
         * of main file, reply, rejected or paid applies.
         */
        private void setupContainers(int position) {
            // setup Containers (LinearLayouts)

            // if Target_user_id == 0
            // ll_private_link_item_expiring_days will be INVISIBLE
            if (dataList.get(position).getTarget_user_id()==0){
                // INVISIBLE, unlike GONE, keeps the space of the expiring-days block in the
                // layout, so the row keeps its shape when there is no target user.
                ll_private_link_item_expiring_days.setVisibility(View.INVISIBLE);
            }else {
                ll_private_link_item_expiring_days.setVisibility(View.VISIBLE);
            }

            // if Amount == 0
            // ll_private_link_item_payment will be GONE
            if (dataList.get(position).getAmount()==0){
                ll_private_link_item_payment.setVisibility(View.GONE);
            }else {
                ll_private_link_item_payment.setVisibility(View.VISIBLE);
            }

            // if (Message == null && Present == null) || Target_user_id == 0
            // ll_private_link_item_message will be GONE
            if (!(((!Objects.equals(dataList.get(position).getMessage(), "-1")&&
                    !Objects.equals(dataList.get(position).getMessage(), "")&&
                    dataList.get(position).getMessage()!=null)||
                    (!Objects.equals(dataList.get(position).getPresent_file(), "-1")&&
                            !Objects.equals(dataList.get(position).getPresent_file(), "")&&
                            dataList.get(position).getPresent_file()!=null)))||
                    dataList.get(position).getTarget_user_id()==0){
                // Worked case: target id 5, message "-1", present file "a.mp3" gives the inner OR
                // true, the negation false and target id not zero, so the container is shown. With
                // target id 0 it is hidden whatever the message and file hold.
                ll_private_link_item_message.setVisibility(View.GONE);
            } else {
                ll_private_link_item_message.setVisibility(View.VISIBLE);
            }

            // if (Message == null)
            // ll_private_link_item_message_text will be GONE
            if (Objects.equals(dataList.get(position).getMessage(), "-1")||
                    Objects.equals(dataList.get(position).getMessage(), "")||
                    dataList.get(position).getMessage()==null){
                ll_private_link_item_message_text.setVisibility(View.GONE);
            }else {
                ll_private_link_item_message_text.setVisibility(View.VISIBLE);
            }

            // if (Main_file == null && Reply == null && Rejected == false && Payment_done == false)
            // ll_private_link_item_attachments will be gone
            if (((Objects.equals(dataList.get(position).getMain_file(), "-1")||
                    Objects.equals(dataList.get(position).getMain_file(), "")||
                    dataList.get(position).getMain_file()==null)&&
                    (Objects.equals(dataList.get(position).getReply(), "-1")||
                            Objects.equals(dataList.get(position).getReply(), "")||
                            dataList.get(position).getReply()==null)&&
                    (!dataList.get(position).isRejected())&&
                    (!dataList.get(position).isPayment_done())))
            {
                // Worked case: no main file, no reply, not rejected but paid gives a false last
                // term, so the whole AND fails and the attachments container stays visible to hold
                // the paid chip.
                ll_private_link_item_attachments.setVisibility(View.GONE);
            }else {
                ll_private_link_item_attachments.setVisibility(View.VISIBLE);
            }
        }

        private void setupTexts(int position) {
            // Pattern "#,###" groups thousands. The amount is divided by 10 before formatting, the
            // toman label is appended, and the whole string then goes through enToFa. For example
            // 1234560 becomes 123456, formatted "123,456", followed by three spaces and the label.
            DecimalFormat format = new DecimalFormat("#,###");
            //set TrackingCode - format: convert EN digits to FA digits + distinct digits
            tv_private_link_item_tracking_code.setText(MyConvertors.distinctDigits(MyConvertors.enToFa(dataList.get(position).getTracking_code())));

            //set User name
            tv_private_link_item_user_name.setText(dataList.get(position).getTarget_user_name());

            //set Date
            tv_private_link_item_created_at_fa.setText(dataList.get(position).getCreated_at_fa());

            // set Expiring days
            tv_private_link_item_expiring_days.setText(MyConvertors.enToFa(dataList.get(position).getExpiring_days() + ""));

            //ammount
            tv_private_link_item_amount.setText(MyConvertors.enToFa(format.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman)));

            //introduction
            if (!Objects.equals(dataList.get(position).getIntroduction(), "-1")&&
                    !Objects.equals(dataList.get(position).getIntroduction(), "")&&
                    dataList.get(position).getIntroduction()!=null){
                // Introduction and message texts in the row pass through MyConvertors.clipText
                // with a limit of 20; the full texts appear only in the dialogs opened by the
                // click handlers.
                String introduction_final= MyConvertors.clipText(dataList.get(position).getIntroduction(),20);
                tv_private_link_item_introduction.setText(introduction_final);
            }else {
                tv_private_link_item_introduction.setText(res.getString(R.string.empty_content_));
            }

            //message
            if (!Objects.equals(dataList.get(position).getMessage(), "-1")&&
                    !Objects.equals(dataList.get(position).getMessage(), "")&&
                    dataList.get(position).getMessage()!=null){
                String message_final= MyConvertors.clipText(dataList.get(position).getMessage(),20);
                tv_private_link_item_message.setText(message_final);
            }else {
                tv_private_link_item_message.setText(res.getString(R.string.empty_content_));
            }
        }

        /**
         * Shows the seen icon from target_seen, decides whether the hide icon appears, then builds
         * the photo URL and loads it into the user image through a CustomTarget.
         */
        private void setupImages(int position) {
            if (dataList.get(position).isTarget_seen()) {
                iv_private_link_item_seen.setVisibility(View.VISIBLE);
            } else {
                iv_private_link_item_seen.setVisibility(View.GONE);
            }
            // if the target has seen this renrevex or the status of renrevex is expired
            // and also the target_user_id is not 0
            if ((dataList.get(position).isTarget_seen() || Objects.equals(dataList.get(position).getStatus(), "expired"))
                    && dataList.get(position).getTarget_user_id() != 0) {
                // Hiding is only offered once the target has seen the link or it has expired, and
                // never for target user id 0. The click listener is attached regardless, but a
                // GONE view receives no clicks.
                iv_private_link_item_hide.setVisibility(View.VISIBLE);
            } else {
                iv_private_link_item_hide.setVisibility(View.GONE);
            }


            //load main photo into iv_private_link_item_user_photo
            //region set main of the user or admin to imageview
            String mainPhotoUrl="";

            RequestBuilder<Drawable> defaultRequestBuilder = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            if (!dataList.get(position).getTarget_user_photo().equals("-1")){
                String photo_file_name=dataList.get(position).getTarget_user_photo();
                String folder_name= MyConvertors.convertFileNameToUrl(dataList.get(position).getTarget_user_photo());
                String storage_file_location=pref.getString("default_storage_location", "appserver.example");
                String storage_photo_url="https://"+storage_file_location+ "/photos/";
                //download from server
                mainPhotoUrl=storage_photo_url+ folder_name +"/"+photo_file_name;
            }else {
                //user has no photo: pick a default photo by role_code
                switch (dataList.get(position).getTarget_user_role_code()) {
                    // Without a stored photo the target's role code picks a fixed default image;
                    // "81" and "82" share one image, and any code not listed falls to the default
                    // branch.
                    case "11":
                        mainPhotoUrl="https://appserver.example/photos/FX/admin.png";
                        break;
                    case "22":
                        mainPhotoUrl="https://appserver.example/photos/FX/companies.png";
                        break;
                    case "23":
                        mainPhotoUrl="https://appserver.example/photos/FX/charities.png";
                        break;
                    case "81":
                    case "82":
                        mainPhotoUrl="https://appserver.example/photos/FX/accountants.png";
                        break;
                    default:
                        mainPhotoUrl="https://appserver.example/photos/FX/users.png";
                        break;
                }
            }

            Log.d(TAG,"setupImages mainPhotoUrl : "+mainPhotoUrl);

            // The target is a CustomTarget, not the ImageView itself. The bitmap is set by hand,
            // and clearing the previous load drops its photo from the view.
            Glide.with(mContext).clear(photoTarget);
            // into() returns the same target it receives, so photoTarget holds this load for the
            // clear at the start of the next bind. ALL caches both the fetched data and the
            // transformed bitmap on disk, and centerCrop fills the requested size.
            photoTarget = Glide.with(mContext)
                    .asBitmap()
                    .load(mainPhotoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    // The loaded bitmap is set on the holder's image view directly, because the
                    // target is not bound to the ImageView.
                    iv_private_link_item_user_photo.setImageBitmap(resource);

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // this is called when imageView is cleared on lifecycle call or for
                    // some other reason.
                    // if you are referencing the bitmap somewhere else too other than this imageView
                    // clear it here as you can no longer have the bitmap
                    iv_private_link_item_user_photo.setImageDrawable(placeholder);
                }
            });
        }

        private void setVerified(int position) {
            if (dataList.get(position).isTarget_user_verified()) {
                iv_private_link_item_user_verified.setVisibility(View.VISIBLE);
            } else {
                iv_private_link_item_user_verified.setVisibility(View.GONE);
            }
        }

        /**
         * Each listener captures the position given to bind. Audio, video and download clicks
         * refuse expired links with showExpiringMessage; the other clicks open read-only content
         * dialogs or the profile.
         */
        private void initListeners(int position) {
            iv_private_link_item_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = res.getString(R.string.private_link_hide_warning_header);
                    String details = res.getString(R.string.private_link_hide_warning_message_line_1) + "\n" + res.getString(R.string.private_link_hide_warning_message_line_2);
                    String yesText = res.getString(R.string.delete);
                    String noText = res.getString(R.string.leave);

                    // The first Callable runs on the confirm choice and starts the hide request;
                    // the second, for the leave choice, does nothing and just returns null as
                    // Callable<Void> requires.
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, title, details, yesText, noText, new Callable<Void>() {
                        @Override
                        public Void call() {
                            //delete
                            hidePrivateLinkForOrigin(position);

                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() {
                            //leave

                            return null;
                        }
                    });
                }

            });

            ll_private_link_item_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProfileShowDF(position);
                }
            });

            ll_private_link_item_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPaymentContent(position);
                }
            });

            ll_private_link_item_message_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageText(position);
                }
            });

            fab_private_link_item_audio_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")){
                        playPresent(position);
                    }else {
                        showExpiringMessage();
                    }
                }
            });

            fab_private_link_item_video_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")){
                        playPresent(position);
                    }else {
                        showExpiringMessage();
                    }
                }
            });

            cp_private_link_item_download_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Objects.equals(dataList.get(position).getStatus(), "expired")){
                        downloadMainFile(position);
                    }else {
                        showExpiringMessage();
                    }
                }
            });

            cp_private_link_item_replied.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReplyText(position);
                }
            });

            cp_private_link_item_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRejectingText(position);
                }
            });

            cp_private_link_item_payed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPaymentReceipt(position);
                }
            });
        }

        /**
         * Shows a single-button sheet with the expiry text; its callback does nothing, so the
         * sheet only informs.
         */
        private void showExpiringMessage() {
            MyCustomBottomSheet.showOk(mContext, res.getString(R.string.private_link_payment_expiring_message), res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() {

                    return null;
                }
            });
        }

        /**
         * Sends the record id as the "private_link_id" multipart field with the "HIDE" tag, then
         * shows a progress bar. The bar is hidden again by notifySuccess or notifyError in the
         * callback built by initVolleyCallback.
         */
        private void hidePrivateLinkForOrigin(int position) {
            final Map<String, String> params = new HashMap<>();
            params.put("private_link_id", dataList.get(position).getId() + "");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://appserver.example/api/private_links/hide_for_origin", null, params, "HIDE");
            //show progressbar
            new MyErrorController(mContext).showProgressbar();
        }

        /**
         * Only role codes "21", "22" and "23" open the profile dialog; for any other code the user
         * block click does nothing.
         */
        private void openProfileShowDF(int position) {
            if (Objects.equals(dataList.get(position).getTarget_user_role_code(),"21")||
                    Objects.equals(dataList.get(position).getTarget_user_role_code(),"22")||
                    Objects.equals(dataList.get(position).getTarget_user_role_code(),"23")){
                FragmentManager fm = activity.getSupportFragmentManager();
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                // The arguments bundle is attached after show(); show() commits a fragment
                // transaction that runs later, so the fragment is not yet added when setArguments
                // is called.
                profileShowDialogFragment.show(fm, "ProfileShowDF");
                Bundle args = new Bundle();
                args.putString("user_id", dataList.get(position).getTarget_user_id() + "");
                args.putString("from", TAG);
                profileShowDialogFragment.setArguments(args);
            }
        }

        /**
         * Builds the payment text from three string parts: the formatted amount, the full
         * introduction (not clipped, digits converted by enToFa) or the empty-content text, and a
         * closing line, each separated by a newline.
         */
        private void showPaymentContent(int position) {
            //show payment content
            String details_Final;
            String amount_final,introduction_final;

            DecimalFormat format = new DecimalFormat("#,###");
            // Same amount formatting as setupTexts: divided by 10, grouped with "#,###", label
            // appended, digits converted.
            amount_final= MyConvertors.enToFa(format.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));

            if (!Objects.equals(dataList.get(position).getIntroduction(), "-1")&&
                    !Objects.equals(dataList.get(position).getIntroduction(), "")&&
                    dataList.get(position).getIntroduction()!=null){
                introduction_final= MyConvertors.enToFa(dataList.get(position).getIntroduction());
            }else {
                introduction_final=res.getString(R.string.empty_content_);
            }

            String main_string_1 = res.getString(R.string.private_link_payment_content_message_part_1);
            String main_string_2 = res.getString(R.string.private_link_payment_content_message_part_2);
            String main_string_3 = res.getString(R.string.private_link_payment_content_message_part_3);

            details_Final=main_string_1+" "+amount_final+"\n"+main_string_2+" "+introduction_final
                    +"\n"+main_string_3;

            new MyServerMessageController(mContext).showContent(details_Final);
        }

        /**
         * Shows the full message through the content dialog, using the empty-content text when the
         * message is absent, the same test the row uses to hide the message text block.
         */
        private void showMessageText(int position) {
            String details_Final;
            if (!Objects.equals(dataList.get(position).getMessage(), "-1")&&
                    !Objects.equals(dataList.get(position).getMessage(), "")&&
                    dataList.get(position).getMessage()!=null){
                details_Final= MyConvertors.enToFa(dataList.get(position).getMessage());
            }else {
                details_Final=res.getString(R.string.empty_content_);
            }

            //show message
            MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
            myServerMessageController.showContent(details_Final);
        }

        /**
         * Builds the media URL from the present file and opens PlayerViewDialogFragment with it
         * under the "mediaUrl" argument. The button that calls this is only visible for ".mp3" or
         * ".mp4" files.
         */
        private void playPresent(int position) {
            Log.i(TAG, "playPresent()");
            //get url of playable_present
            String presentPath=MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String storagePresentLocation=dataList.get(position).getStorage_present_location();
            // A record without its own present storage location falls back to the default storage
            // host from preferences, the same setting the photo URL uses.
            if (storagePresentLocation==null){
                storagePresentLocation=pref.getString("default_storage_location", "appserver.example");
            }
            String storagePresentUrl="https://"+storagePresentLocation+"/PLPresents/";
            String presentUrl=storagePresentUrl+presentPath+"/"+dataList.get(position).getPresent_file();
            Log.d(TAG,"playPresent  id : "+dataList.get(position).getId());
            Log.d(TAG,"playPresent  presentPath : "+presentPath);
            Log.d(TAG,"playPresent  storagePresentLocation : "+storagePresentLocation);
            Log.d(TAG,"playPresent  storagePresentUrl : "+storagePresentUrl);
            Log.d(TAG,"playPresent  presentUrl : "+presentUrl);

            //open player dialog
            Bundle args = new Bundle();
            FragmentManager fm = activity.getSupportFragmentManager();
            PlayerViewDialogFragment playerViewFragment = new PlayerViewDialogFragment();
            // As with the profile dialog, the arguments are set right after show(), before the
            // fragment has been added.
            playerViewFragment.show(fm,"PlayerViewDF");
            args.putString("mediaUrl",presentUrl);
            playerViewFragment.setArguments(args);
        }


    }

    /**
     * A stored byte size of 0 is treated as no file and shows the no-file sheet; otherwise
     * MyFileUtils.downloadFile_PR_PL receives the record's storage location, file name, size and
     * the cancel question text. The completion callback given here ignores the saved path.
     */
    private void downloadMainFile(int position) {
        Log.i(TAG, "downloadFile ");
        Log.d(TAG, "downloadFile id : " + dataList.get(position).getId());
        Log.d(TAG, "downloadFile file : " + dataList.get(position).getMain_file());
        Log.d(TAG, "downloadFile size : " + dataList.get(position).getMain_file_size_byte());
        String fileName = dataList.get(position).getMain_file();
        long totalBytes = dataList.get(position).getMain_file_size_byte();
        Log.d(TAG, "downloadFile totalBytes : " + totalBytes);
        String message = mContext.getResources().getString(R.string.download_cancel_question);
        String storage_file_location = dataList.get(position).getStorage_file_location();

        // The download decision rests only on the stored size, not on the file name; the chip that
        // leads here is shown only when a main file name exists.
        if (totalBytes != 0){
            MyFileUtils.downloadFile_PR_PL(mContext, storage_file_location,fileName, totalBytes, message, outputSavedPath -> {
            });
        }else {
            MyCustomBottomSheet.showOk(mContext,res.getString(R.string.no_file_exists),res.getString(R.string.ok), new Callable<Void>() {
                @Override
                public Void call() {

                    return null;
                }
            });
        }
    }

    /**
     * Passes the reply through enToFa and shows it. The replied chip that calls this is visible
     * only when a reply exists, so an absent reply does not reach here from the row.
     */
    private void showReplyText(int position) {
        String details_Final;
        String replyText = MyConvertors.enToFa(dataList.get(position).getReply());
        details_Final=replyText;

        //show message
        MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
        myServerMessageController.showContent( details_Final);
    }

    /**
     * Joins the first rejecting text part, the rejection date string and, on a new line, the
     * second part into one dialog message.
     */
    private void showRejectingText(int position) {
        String details_Final;
        String rejected_at_fa = dataList.get(position).getRejected_at_fa();

        String part_1 = res.getString(R.string.private_link_payment_rejecting_message_part_1);
        String part_2 = res.getString(R.string.private_link_payment_rejecting_message_part_2);

        details_Final = part_1+" "+rejected_at_fa+"\n"+part_2;

        MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
        myServerMessageController.showContent( details_Final);
    }

    /**
     * Builds a formal receipt: the header string, a title of the identification code label, a
     * colon and the tracking code, then a body passed to showContentFormal1.
     */
    private void showPaymentReceipt(int position) {
        String title,part_1,part_2,part_3,part_4,part_5,part_6,header,details_Final;

        String tracking_code = MyConvertors.enToFa(dataList.get(position).getTracking_code());
        String payed_at_fa = dataList.get(position).getPayed_at_fa();
        String origin_user_name = dataList.get(position).getOrigin_user_name();

        DecimalFormat format = new DecimalFormat("#,###");
        String amount_final = MyConvertors.enToFa(format.format(dataList.get(position).getAmount() / 10) + "   " + res.getString(R.string.toman));
        String introduction_final;
        if (!Objects.equals(dataList.get(position).getIntroduction(), "-1")&&
                !Objects.equals(dataList.get(position).getIntroduction(), "")&&
                dataList.get(position).getIntroduction()!=null){
            introduction_final= MyConvertors.enToFa(dataList.get(position).getIntroduction());
        }else {
            introduction_final= res.getString(R.string.empty_content_);
        }

        String target_user_name = dataList.get(position).getTarget_user_name();

        header = res.getString(R.string.private_link_payment_receipt_header);
        title = res.getString(R.string.identification_code)+" "+res.getString(R.string.colon)+"  "+tracking_code;
        part_1 = res.getString(R.string.private_link_payment_receipt_message_part_1);
        part_2 = res.getString(R.string.private_link_payment_receipt_message_part_2);
        part_3 = res.getString(R.string.private_link_payment_receipt_message_part_3);
        part_4 = res.getString(R.string.private_link_payment_receipt_message_part_4);
        part_5 = res.getString(R.string.private_link_payment_receipt_message_part_5);
        part_6 = res.getString(R.string.private_link_payment_receipt_message_part_6);

        // Six labelled parts, each followed by a blank line: paid date, origin user name,
        // formatted amount, full introduction, target user name, and a closing part that carries
        // no value.
        details_Final = part_1+"   "+payed_at_fa+"\n"+"\n"+part_2+"   "+origin_user_name+"\n"+"\n"+
                part_3+"   "+amount_final+"\n"+"\n"+part_4+"   "+introduction_final+"\n"+"\n"
                +part_5+"   "+target_user_name+"\n"+"\n"+part_6+"\n";

        MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
        myServerMessageController.showContentFormal1(header,title,details_Final);
    }

    /**
     * Clears dataList and fills it from the new list, then updates size to match. Because dataList
     * may be the list first passed to the constructor, the caller's original list is changed as
     * well.
     */
    public void replaceData(List<PrivateLink> privateLinkList) {
        Log.d("replaceData","list.size :  "+privateLinkList.size());
        dataList.clear();
        dataList.addAll(privateLinkList);
        size=dataList.size();
    }



    //region initVolleyCallback
    void initVolleyCallback() {
        // The only request this class sends is the hide request, so the callback does not check
        // requestType. On success it hides the progress bar and reports "dataList_changed" through
        // returning; the response body is only logged.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                //hide progressbar
                new MyErrorController(mContext).hideProgressbar();
                //update datalist on client
                returning.return_value("dataList_changed");
            }

            @Override
            public void notifyError(String requestType, VolleyError volleyError, String tag) {
                // Errors are logged, and the progress bar shown by hidePrivateLinkForOrigin is
                // hidden on this path.
                Log.i(TAG, "notifyError: " + volleyError);
                new MyErrorController(mContext).hideProgressbar();

            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }
    //endregion

}
