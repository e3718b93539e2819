/*
 * Shows one card per UserNeed in a RecyclerView and runs each card's action menu, whose items
 * either open a dialog fragment or send a POST through one shared VolleyService. Binding a card
 * fills its header, text, present icons, main photo, sticker and verified badge in turn, then
 * wires its click listeners. The main photo goes through an in-memory bitmap cache and a Volley
 * image request, while a background HEAD request checks that the present file is still reachable;
 * both async paths check that the holder still shows the same position before touching its views.
 * Server actions report back to the single listener built by initVolleyCallback, whose success
 * branch for each known tag hides the progress bar and sends dataList_changed to the Returning
 * given to the constructor. Recharging shows an invoice sheet first and sends its request only
 * when the payment result is not failed, canceled or error.
 */
package ir.renrevex.main.adapters;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AddPresentDialogFragment;
import ir.renrevex.main.dialogs.AddStickerDialogFragment;
import ir.renrevex.main.dialogs.NeedDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserNeed;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class UserNeedAdapter extends RecyclerView.Adapter<UserNeedAdapter.MyViewHolder> {
    /**
     * Besides logging, TAG is the "from" argument given to the add-present and add-sticker
     * dialogs, so renaming it changes what those dialogs receive.
     */
    private final String TAG = "UserNeedAdp";
    Context mContext;
    List<UserNeed> dataList;
    /**
     * The same object as mContext, cast once; used for fragment managers when showing dialogs and
     * for the shared preferences.
     */
    AppCompatActivity activity;
    /**
     * Not set by the adapter constructor; each view holder's constructor assigns it, and every
     * adapter method that reads it is reached only from a bound card, so a holder has always set
     * it first.
     */
    SharedPreferences pref;
    /**
     * Item count returned by getItemCount; kept equal to dataList.size() by the constructor and
     * replaceData only, so any other change to the list leaves it stale.
     */
    private int size = 0;
    /**
     * Owner callback; every successful action and every dialog result is reduced to the single
     * value dataList_changed sent here.
     */
    Returning returning;
    /**
     * Raw strings passed through unchanged to the add-sticker dialog; this adapter never parses
     * them.
     */
    String stickerCategories, stickers;

    /**
     * Heap limit in KiB: Runtime.maxMemory() is in bytes, so a 256 MiB heap (268435456 bytes)
     * gives 262144 here. The bitmap cache below measures its capacity in the same unit.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Shared by all holders and created lazily on the first setMainPhoto. Keys are need ids
     * narrowed to int, so two ids that agree in their low 32 bits map to the same entry.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * The user whose needs are listed; compared with the logged-in user's id to decide whether an
     * agent gets the actions menu, and passed to the need view dialog.
     */
    String targetUserId;
    /**
     * Assigned in initVolleyCallback; the constructor must build it before creating
     * mVolleyService, which is handed this reference.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * One service for every action request; results come back through mResultCallback and are told
     * apart only by the tag string.
     */
    VolleyService mVolleyService;
    /**
     * Recomputed by setHeader on every bind from the stored role code; being adapter-wide, it
     * holds the value from the most recently bound card.
     */
    boolean current_user_is_agent;

    /**
     * Builds the one result listener shared by every request this adapter sends through
     * mVolleyService.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // Every known tag ends the same way: the progress bar shown when the request was
                // sent is hidden and the owner is asked to reload. A tag not listed here matches
                // no case, so the progress bar stays up.
                switch (tag) {
                    case "PAUSE_NEED":
                        Log.d(TAG, "notifySuccess PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UNPAUSE_NEED":
                        Log.d(TAG, "notifySuccess UN PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "HIDE_NEED":
                        Log.d(TAG, "notifySuccess HIDDEN ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "APPROVE_NEED":
                        Log.d(TAG, "notifySuccess APPROVED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UN_APPROVE_NEED":
                        Log.d(TAG, "notifySuccess UN APPROVED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    // Sent by requestRechargePromote after a payment result; the response body is
                    // only logged before the reload.
                    case "RECHARGE_PROMOTE_NEED":
                        Log.d(TAG, "notifySuccess RECHARGE_PROMOTE_NEED response : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                }
            }

            // Failures only hide the progress bar; the owner is not told, so the list keeps
            // showing the state from before the action.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    /**
     * mContext must be an AppCompatActivity, since it is cast here and later used for fragment
     * managers and runOnUiThread; any other Context makes this cast throw ClassCastException.
     */
    public UserNeedAdapter(Context mContext, String targetUserId, List<UserNeed> dataList, String stickerCategories, String stickers, Returning returning) {
        this.mContext = mContext;
        this.targetUserId = targetUserId;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        this.stickerCategories = stickerCategories;
        this.stickers = stickers;

        // A null or empty input is replaced by a new list; otherwise the caller's list is kept by
        // reference, so replaceData's clear and addAll also change that caller's list.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            this.size = 0;
        } else {
            this.dataList = dataList;
            this.size = dataList.size();
        }
        // Order matters: the callback has to exist before VolleyService is constructed with it,
        // otherwise the service is given null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d("UserNeedAdapter", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        // Every row uses the same layout; itemType is not consulted.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_item_user_needs, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(position);
    }

    /**
     * Returns the cached size rather than dataList.size(), so the two must be kept in step by
     * whoever changes the list.
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Reports the need id as the row id; RecyclerView uses it only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * Swaps the contents in place and resets size; it does not notify observers, so the caller has
     * to refresh the RecyclerView afterwards.
     */
    public void replaceData(List<UserNeed> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        this.dataList.clear();
        this.dataList.addAll(list);
        this.size = this.dataList.size();
    }

    /**
     * Holds one card's views. Each bind repaints every part, because a recycled holder still
     * carries the previous need's visibility, colors and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_user_needs_image, iv_user_needs_verified, iv_user_needs_has_video, iv_user_needs_has_audio, iv_user_needs_more, iv_user_needs_sticker_right_image, iv_user_needs_sticker_left_image;
        TextView tv_user_needs_item_user_name, tv_user_needs_item_content, tv_user_needs_sticker_text, tv_user_needs_item_charged_ago, tv_user_needs_item_subject;
        Chip cp_user_needs_status;
        CardView cv_user_needs_item, cv_user_needs_sticker_container;
        LinearLayoutCompat ll_user_needs_sticker_container, ll_user_needs_has_present;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_user_needs_image = itemView.findViewById(R.id.iv_user_needs_item_image);
            iv_user_needs_verified = itemView.findViewById(R.id.iv_user_needs_verified);
            iv_user_needs_has_video = itemView.findViewById(R.id.iv_user_needs_has_video);
            iv_user_needs_has_audio = itemView.findViewById(R.id.iv_user_needs_has_audio);
            iv_user_needs_more = itemView.findViewById(R.id.iv_user_needs_more);
            iv_user_needs_sticker_right_image = itemView.findViewById(R.id.iv_user_needs_sticker_right_image);
            iv_user_needs_sticker_left_image = itemView.findViewById(R.id.iv_user_needs_sticker_left_image);
            tv_user_needs_item_user_name = itemView.findViewById(R.id.tv_user_needs_item_user_name);
            tv_user_needs_item_content = itemView.findViewById(R.id.tv_user_needs_item_content);
            tv_user_needs_sticker_text = itemView.findViewById(R.id.tv_user_needs_sticker_text);
            tv_user_needs_item_charged_ago = itemView.findViewById(R.id.tv_user_needs_item_charged_ago);
            cp_user_needs_status = itemView.findViewById(R.id.cp_user_needs_status);
            cv_user_needs_item = itemView.findViewById(R.id.cv_user_needs_item);
            cv_user_needs_sticker_container = itemView.findViewById(R.id.cv_user_needs_sticker_container);

            ll_user_needs_sticker_container = itemView.findViewById(R.id.ll_user_needs_sticker_container);
            ll_user_needs_has_present = itemView.findViewById(R.id.ll_user_needs_has_present);

            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * The image tag is reset to "ok" before anything else, so only this bind's image error or
         * failed present check can turn it to "deleted", which the popup reads for expired needs.
         * Listeners are attached last so they capture this position.
         */
        private void bind(int position) {
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());
            if (dataList.size() != 0) {
                iv_user_needs_image.setTag("ok");
                setHeader(position);
                setContents(position);
                setPresentFile(position);
                setMainPhoto(position);
                setSticker(position);
                setVerified(position);
                initListeners(position);
            }
        }

        /**
         * Introduction digits go through MyConvertors.enToFa before display; the other fields are
         * shown as stored in the model.
         */
        private void setContents(int position) {
            tv_user_needs_item_user_name.setText(dataList.get(position).getUser_name());
            tv_user_needs_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_needs_item_charged_ago.setText(dataList.get(position).getCharged_ago());
            cp_user_needs_status.setText(dataList.get(position).getStatus_fa());
        }

        /**
         * Listeners capture the bind position, not a live adapter position, so on click they act
         * on whatever need sits at that index in dataList.
         */
        private void initListeners(int position) {
            iv_user_needs_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The main image view is passed along so the popup can read its "ok" or
                    // "deleted" tag.
                    initiatePopupWindow(iv_user_needs_more, dataList.get(position).getId(), position, iv_user_needs_image);
                }
            });
            // Tapping the card opens the need view with the same arguments as the popup's preview
            // item.
            cv_user_needs_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                    needShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("need_id", "" + dataList.get(position).getId());
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "userNeeds");
                    needShowDialogFragment.setArguments(bundle);
                }
            });
            // Video and audio icons open the same player; playPresent rebuilds the present URL on
            // each tap.
            iv_user_needs_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(position);
                }
            });

            iv_user_needs_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(position);
                }
            });
        }

        /**
         * Visibility is set both ways so a recycled card does not keep a badge from its previous
         * need.
         */
        private void setVerified(int position) {
            if (dataList.get(position).getUser_verified()) {
                iv_user_needs_verified.setVisibility(View.VISIBLE);
            } else {
                iv_user_needs_verified.setVisibility(View.GONE);
            }
        }

        /**
         * role_code defaults to "-1" and user_id to -1 when missing, so with nothing stored the
         * viewer counts as an agent whose id string is "-1".
         */
        private void setHeader(int position) {
            String role_code = pref.getString("role_code", "-1");
            String current_user_id = "" + pref.getLong("user_id", -1);
            // Any role code other than 21, 22 or 23, including the "-1" default, makes the viewer
            // an agent here.
            current_user_is_agent = !(role_code.equals("21") || role_code.equals("22") || role_code.equals("23"));
            // A status outside these five leaves the more button and chip color as the recycled
            // view had them. Hidden, pending and rejected needs get no more button, so no action
            // menu.
            switch (dataList.get(position).getStatus()) {
                case "expired":
                    iv_user_needs_more.setVisibility(View.VISIBLE);
                    cp_user_needs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                case "hidden":
                case "pending":
                    iv_user_needs_more.setVisibility(View.GONE);
                    cp_user_needs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
                case "paused":
                    iv_user_needs_more.setVisibility(View.VISIBLE);
                    cp_user_needs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    break;
                case "rejected":
                    iv_user_needs_more.setVisibility(View.GONE);
                    cp_user_needs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
                case "showing":
                    iv_user_needs_more.setVisibility(View.VISIBLE);
                    cp_user_needs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
            }

            // agents only get the actions menu on their own needs
            if (current_user_is_agent && !current_user_id.equals(targetUserId)) {
                iv_user_needs_more.setVisibility(View.GONE);
            }

        }

        /**
         * The container shows when at least one of text, right image or left image is set; a value
         * counts as unset when it is "-1", empty or null.
         */
        private void setSticker(int position) {
            String sticker_image_right = dataList.get(position).getSticker_image_right();
            String sticker_image_left = dataList.get(position).getSticker_image_left();
            String sticker_text = dataList.get(position).getSticker_text();
            String sticker_text_color = dataList.get(position).getSticker_text_color();
            String sticker_back_color = dataList.get(position).getSticker_back_color();

            // Reused as the thumbnail for both images: Glide first shows the same URL loaded at 5%
            // of its size, then the full image.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            if ((Objects.equals(sticker_text, "-1") || Objects.equals(sticker_text, "") || sticker_text == null) &&
                    (Objects.equals(sticker_image_right, "-1") || Objects.equals(sticker_image_right, "") || sticker_image_right == null) &&
                    (Objects.equals(sticker_image_left, "-1") || Objects.equals(sticker_image_left, "") || sticker_image_left == null))
                cv_user_needs_sticker_container.setVisibility(View.GONE);
            else {
                cv_user_needs_sticker_container.setVisibility(View.VISIBLE);

                // Unlike the container test above, an empty name is not excluded here, so it is
                // appended to the sticker path and a load is requested.
                if (!Objects.equals(sticker_image_right, "-1") && sticker_image_right != null) {
                    String rightImageUrl = "https://service.example/stickers/" + sticker_image_right;
                    Log.d("UserNeedAdp", "rightImageUrl : " + rightImageUrl);
                    iv_user_needs_sticker_right_image.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(rightImageUrl)
                            .thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_needs_sticker_right_image);
                } else
                    iv_user_needs_sticker_right_image.setVisibility(View.GONE);

                // Same rule as the right image: only "-1" and null hide the slot.
                if (!Objects.equals(sticker_image_left, "-1") && sticker_image_left != null) {
                    iv_user_needs_sticker_left_image.setVisibility(View.VISIBLE);
                    String leftImageUrl = "https://service.example/stickers/" + sticker_image_left;
                    Log.d("UserNeedAdp", "leftImageUrl : " + leftImageUrl);
                    Glide.with(mContext)
                            .load(leftImageUrl)
                            .thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_needs_sticker_left_image);
                } else
                    iv_user_needs_sticker_left_image.setVisibility(View.GONE);

                // Text is shown whenever it is neither "-1" nor null; empty text still makes the
                // view visible.
                if (!Objects.equals(sticker_text, "-1") && sticker_text != null) {
                    tv_user_needs_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_needs_sticker_text.setText(sticker_text);
                } else
                    tv_user_needs_sticker_text.setVisibility(View.GONE);

                // Colors are stored as hex digits without the leading #; Color.parseColor accepts
                // six or eight digits and throws IllegalArgumentException on anything else,
                // aborting this bind. When no color is given the view keeps whatever color it
                // already had.
                if (!Objects.equals(sticker_text_color, "-1") && sticker_text != null && !Objects.equals(sticker_text_color, "") && sticker_text_color != null) {
                    tv_user_needs_sticker_text.setTextColor(Color.parseColor("#" + sticker_text_color));
                }

                if (!Objects.equals(sticker_back_color, "-1") && sticker_text != null && !Objects.equals(sticker_back_color, "") && sticker_back_color != null) {
                    ll_user_needs_sticker_container.setBackgroundColor(Color.parseColor("#" + sticker_back_color));
                }

                // Text gets 10sp only when both image slots are exactly "-1"; any image, or a null
                // slot, gives 8sp.
                if (Objects.equals(sticker_image_left, "-1") && Objects.equals(sticker_image_right, "-1"))
                    tv_user_needs_sticker_text.setTextSize(10f);
                else
                    tv_user_needs_sticker_text.setTextSize(8f);
            }
        }

        /**
         * On a cache hit the bitmap is used directly unless the need has no photo ("-1"), in which
         * case the subject image is requested instead. On a miss the URL is built and fetched, and
         * the response fills the cache.
         */
        private void setMainPhoto(int position) {
            // The capacity is maxMemory / 32. With the 262144 from the example above, that is
            // 8192 KiB, as sizeOf counts each bitmap in KiB.
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            // The key is the need id narrowed to int, matching the put in volley_imageRequest.
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String photo = dataList.get(position).getPhoto();
            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                if (!Objects.equals(photo, "-1")) {
                    iv_user_needs_image.setImageBitmap(bitmap);
                } else {
                    // Fallback image named after the subject's English name, as a .png in the
                    // service's FX photo folder.
                    String imageUrl = "https://service.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    volley_imageRequest(imageUrl, position);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                // photoPath is a folder path derived from the file name by MyConvertors; when it
                // is "-1" the subject image is used instead.
                String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : " + photoPath);

                String storage_photo_location = dataList.get(position).getStorage_photo_location();
                String storage = "https://" + (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null") ? pref.getString("default_storage_location", "service.example") : storage_photo_location) + "/photos/";
                String imageUrl;
                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = storage + photoPath + "/" + photo;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    imageUrl = "https://service.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }

                volley_imageRequest(imageUrl, position);

            }

        }

        /**
         * Fetches the bitmap with Volley and caches it under the need id even if the holder has
         * moved on, so a later bind of that need hits the cache.
         */
        private void volley_imageRequest(String imageUrl, final int position) {
            int[] maxWidth = {0};
            int[] maxHeight = {0};
            // Read up front so the cache entry belongs to the need that asked, even if dataList
            // changes before the response arrives.
            final long needId = dataList.get(position).getId();
            // Volley's ImageRequest treats 0 for maximum width and height as no limit, so the
            // bitmap is decoded at full size in ARGB_8888, four bytes per pixel.
            ImageRequest imageRequest = new ImageRequest(
                    imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // A 300 by 300 bitmap at four bytes per pixel is 360000 bytes, which
                            // sizeOf counts as 351 KiB of the cache budget.
                            imageCash.put((int) needId, response);
                            // Recycling guard: paint only if the holder is still bound to the same
                            // position, so a slow response never shows another need's image on
                            // this card.
                            if (getAdapterPosition() == position)
                                iv_user_needs_image.setImageBitmap(response);

                            maxWidth[0] = 150;
                            maxHeight[0] = 150;
                        }
                    },
                    maxWidth[0],
                    maxHeight[0],
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same guard as on success; a stale error must not mark another need's
                            // card as deleted.
                            if (getAdapterPosition() != position) return;
                            iv_user_needs_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                            // The "deleted" tag makes the popup hide Recharge for an expired need.
                            iv_user_needs_image.setTag("deleted");
                            // An expired need whose image failed gets a fixed status text in place
                            // of its status_fa text, the same as when its present file check
                            // fails.
                            if (Objects.equals(dataList.get(position).getStatus(), "expired"))
                                cp_user_needs_status.setText("منقضی شده - غیر قابل تمدید");
                        }
                    });
            // Access the RequestQueue through the singleton class.
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }

        private void callGlideForMainImage(String url) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            Glide.with(mContext)
                    .addDefaultRequestListener(new RequestListener<Object>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                            iv_user_needs_image.setTag("deleted");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                            iv_user_needs_image.setTag("ok");
                            return false;
                        }
                    })
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.app_ic_camera_light_grey_24)
                            .error(R.drawable.app_ic_camera_light_grey_24))
                    .load(url)
                    .thumbnail(thumbnailRequest.load(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(iv_user_needs_image);
        }

        /**
         * The type is the file name from its last dot on, so "clip.mp4" gives ".mp4" and shows the
         * video icon. Matching is case-sensitive, so ".MP4" shows neither icon; a name without a
         * dot counts as no present.
         */
        private void setPresentFile(int position) {
            String present_file = dataList.get(position).getPresent_file();
            String presentFileType;
            if (!Objects.equals(present_file, "-1") && !Objects.equals(present_file, "") && present_file != null && present_file.lastIndexOf(".") >= 0)
                presentFileType = present_file.substring(present_file.lastIndexOf("."));
            else
                presentFileType = "-1";

            if (!Objects.equals(presentFileType, "-1")) {
                if (Objects.equals(presentFileType, ".mp4"))
                    iv_user_needs_has_video.setVisibility(View.VISIBLE);
                else
                    iv_user_needs_has_video.setVisibility(View.GONE);

                if (Objects.equals(presentFileType, ".mp3"))
                    iv_user_needs_has_audio.setVisibility(View.VISIBLE);
                else
                    iv_user_needs_has_audio.setVisibility(View.GONE);

            } else {
                iv_user_needs_has_video.setVisibility(View.GONE);
                iv_user_needs_has_audio.setVisibility(View.GONE);
            }

            // Runs for every need, even one with no present; checkPresentFileExists returns early
            // then.
            checkPresentFileExists(position);
        }

        /**
         * Makes the present row visible first and leaves it visible when the need has no present
         * file; otherwise it may hide the row later from a background thread.
         */
        private void checkPresentFileExists(int position) {
            ll_user_needs_has_present.setVisibility(View.VISIBLE);
            if (Objects.equals(dataList.get(position).getPresent_file(), "-1") || Objects.equals(dataList.get(position).getPresent_file(), "") || dataList.get(position).getPresent_file() == null)
                return;
            // Same folder derivation as the main photo, applied to the present file name.
            String presentFilePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());

            String storage_present_location = dataList.get(position).getStorage_present_location();
            // Unlike the photo URL, only a null location falls back to the stored default host; an
            // empty or "null" value is used as it stands.
            String storage = "https://" + (storage_present_location == null ? pref.getString("default_storage_location", "service.example") : storage_present_location) + "/presents/";
            String presentUrl = storage + presentFilePath + "/" + dataList.get(position).getPresent_file();
            Log.d("checkPresentFileExists", "intro : " + dataList.get(position).getIntroduction() + "  presentUrl : " + presentUrl);
            // HEAD request off the UI thread; a non-200 answer marks the present as missing
            new Thread() {
                // Android forbids network I/O on the main thread, so the HEAD check runs on a new
                // thread started for each bind of a need with a present.
                public void run() {
                    try {
                        // Redirects are off for this connection only. A 3xx answer is
                        // therefore not 200, and the present is treated as missing.
                        HttpURLConnection con =
                                (HttpURLConnection) new URL(presentUrl).openConnection();
                        con.setInstanceFollowRedirects(false);
                        con.setRequestMethod("HEAD");
                        // getResponseCode sends the request; an exception from opening or sending
                        // goes to the catch below, which only logs, leaving the row visible.
                        if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The holder may have been rebound while the request ran; a
                                    // different position means these views now belong to another
                                    // need.
                                    if (getAdapterPosition() != position)
                                        return;
                                    // Only a non-200 answer hides the present row. Each bind
                                    // shows it again.
                                    ll_user_needs_has_present.setVisibility(View.GONE);
                                    // Also marks the main image as deleted, so for an expired need
                                    // the popup hides Recharge.
                                    iv_user_needs_image.setTag("deleted");

                                    if (Objects.equals(dataList.get(position).getStatus(), "expired"))
                                        cp_user_needs_status.setText("منقضی شده - غیر قابل تمدید");
                                }
                            });

                    } catch (Exception exception) {
                        Log.d("checkMainFileExists", "test_tag Exception error : " + exception);
                    }
                }
            }.start();
        }

        /**
         * Builds the present URL exactly as checkPresentFileExists does and passes it to the
         * player dialog under mediaUrl.
         */
        private void playPresent(int position) {
            String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String storage_present_location = dataList.get(position).getStorage_present_location();
            String storage = "https://" + (storage_present_location == null ? pref.getString("default_storage_location", "service.example") : storage_present_location) + "/presents/";
            String presentUrl = storage + presentPath + "/" + dataList.get(position).getPresent_file();
            Log.d(TAG, "iv_user_needs_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d(TAG, "iv_user_needs_has_video  presentPath : " + presentPath);
            Log.d(TAG, "iv_user_needs_has_video  presentUrl : " + presentUrl);

            Bundle bundle = new Bundle();
            PlayerViewDialogFragment playerViewDF = new PlayerViewDialogFragment();
            playerViewDF.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            bundle.putString("mediaUrl", presentUrl);
            playerViewDF.setArguments(bundle);
        }
    }

    /**
     * Builds and shows the action menu under the card's more button, chooses which items appear
     * from the present file, sticker fields and status, then wires each item to a dialog or a
     * request.
     */
    private PopupWindow initiatePopupWindow(View anchorView, final long need_id, int position, ImageView imageView) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_menu_user_need_actions, null);
        // Initialize a new instance of popup window
        PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        // With a background drawable set, an outside-touchable popup is dismissed by a tap outside
        // it.
        popupWindow.setOutsideTouchable(true);
        // Offsets are in pixels: 250 to the left and 50 up from the anchor's lower-left corner.
        popupWindow.showAsDropDown(anchorView, -250, -50);

        TextView tvRecharge = customView.findViewById(R.id.tv_popup_need_action_recharge_promote);
        TextView tvEdit = customView.findViewById(R.id.tv_popup_need_action_edit);
        TextView tvAddPresent = customView.findViewById(R.id.tv_popup_need_action_add_present);
        TextView tvRemovePresent = customView.findViewById(R.id.tv_popup_need_action_remove_present);
        TextView tvAddSticker = customView.findViewById(R.id.tv_popup_need_action_add_sticker);
        TextView tvRemoveSticker = customView.findViewById(R.id.tv_popup_need_action_remove_sticker);
        TextView tvPreview = customView.findViewById(R.id.tv_popup_need_action_preview);
        TextView tvPause = customView.findViewById(R.id.tv_popup_need_action_pause);
        TextView tvPlay = customView.findViewById(R.id.tv_popup_need_action_play);
        TextView tvHide = customView.findViewById(R.id.tv_popup_need_action_hide);
        Log.d("initiatePopupWindow", "Status :  " + dataList.get(position).getStatus());
        Log.d("initiatePopupWindow", "editable :  " + dataList.get(position).getEditable());

        // Adding a present is offered only for needs without one, and only while the present
        // service is marked "yes" or the user may bypass it. A null or empty present_file falls
        // into the else branch and offers removal.
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            if (pref.getString("need_present_file_service_is_available", "no").equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false))
                tvAddPresent.setVisibility(View.VISIBLE);
            else
                tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.GONE);
        } else {
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.VISIBLE);
        }

        // True if any of text, right image or left image is set, using the same "-1", empty or
        // null test by which setSticker hides the sticker container.
        boolean has_sticker = ((!(Objects.equals(dataList.get(position).getSticker_text(), "-1")
                || Objects.equals(dataList.get(position).getSticker_text(), "")
                || dataList.get(position).getSticker_text() == null))
                || (!(Objects.equals(dataList.get(position).getSticker_image_right(), "-1")
                || Objects.equals(dataList.get(position).getSticker_image_right(), "")
                || dataList.get(position).getSticker_image_right() == null))
                || (!(Objects.equals(dataList.get(position).getSticker_image_left(), "-1")
                || Objects.equals(dataList.get(position).getSticker_image_left(), "")
                || dataList.get(position).getSticker_image_left() == null)));
        Log.d("initiatePopupWindow", "has_sticker :  " + has_sticker);
        if (has_sticker) {
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.VISIBLE);
        } else {
            tvAddSticker.setVisibility(View.VISIBLE);
            tvRemoveSticker.setVisibility(View.GONE);
        }

        // Status overrides the choices above: expired and rejected hide the present and sticker
        // items again. Any other status leaves the status-dependent items as the layout defines
        // them.
        switch (dataList.get(position).getStatus()) {
            case "showing": {
                tvRecharge.setVisibility(View.VISIBLE);
                // Edit appears only when the model's editable flag is set; showing and paused
                // apply the same rule.
                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else
                    tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                tvPlay.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            }
            case "paused": {
                tvRecharge.setVisibility(View.VISIBLE);
                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else
                    tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                // Resuming is not offered when the introduction is "-1".
                if (Objects.equals(dataList.get(position).getIntroduction(), "-1"))
                    tvPlay.setVisibility(View.GONE);
                else
                    tvPlay.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            }
            case "expired": {
                Log.d("tag_test", "imageView.getTag() :  " + imageView.getTag());
                // bind sets the tag to "ok", and a failed image load or present check turns it to
                // "deleted". String literals are interned, so this reference comparison matches
                // those literals; any other tag leaves Recharge as the layout set it.
                if (imageView.getTag() == "deleted")
                    tvRecharge.setVisibility(View.GONE);
                else if (imageView.getTag() == "ok")
                    tvRecharge.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                // Hiding stays available for expired needs, even though every other action except
                // Recharge is removed.
                tvHide.setVisibility(View.VISIBLE);
                break;
            }
            case "rejected": {
                tvRecharge.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvHide.setVisibility(View.GONE);
                break;
            }
        }

        // Recharge goes through payment, which shows an invoice before any request is sent.
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                payment(position);
            }
        });

        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  need_id : " + need_id);
                popupWindow.dismiss();
                // Whatever value the dialog returns, the adapter's owner only hears
                // dataList_changed.
                Returning returning = new Returning() {
                    @Override
                    public void return_value(String value) {
                        UserNeedAdapter.this.returning.return_value("dataList_changed");
                    }
                };
                AddPresentDialogFragment addPresentDF = new AddPresentDialogFragment(returning);
                addPresentDF.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("need_id", "" + need_id);
                bundle.putString("from", TAG);
                addPresentDF.setArguments(bundle);
            }
        });

        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  need_id : " + need_id);
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_present_warning_header);
                String message = mContext.getResources().getString(R.string.delete_present_warning_message);
                String actionButton = mContext.getResources().getString(R.string.delete);
                String cancelButton = mContext.getResources().getString(R.string.leave);
                // The first Callable runs on confirm and sends the request; the second runs on
                // cancel and does nothing. The progress bar stays up until mResultCallback
                // receives DELETE_PRESENT_FILE or an error.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, message, actionButton, cancelButton,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("need_id", "" + need_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/delete_present_file", null, params, "DELETE_PRESENT_FILE");
                                new MyErrorController(mContext).showProgressbar();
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
            public void onClick(View v) {
                Log.d(TAG, "tvAddSticker clicked.  need_id : " + need_id);
                popupWindow.dismiss();
                Returning returning = new Returning() {
                    @Override
                    public void return_value(String value) {
                        UserNeedAdapter.this.returning.return_value("dataList_changed");
                    }
                };
                // Uses the same wrapper pattern as adding a present, so a finished sticker dialog
                // also triggers a reload.
                AddStickerDialogFragment addStickerDF = new AddStickerDialogFragment(returning);
                addStickerDF.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("need_id", "" + need_id);
                bundle.putString("from", TAG);
                // Sticker catalog strings are passed through unchanged from the constructor.
                bundle.putString("stickerCategoriesStr", stickerCategories);
                bundle.putString("stickersStr", stickers);
                addStickerDF.setArguments(bundle);
            }
        });

        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemoveSticker clicked.  need_id : " + need_id);
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String actionButton = mContext.getResources().getString(R.string.delete);
                String cancelButton = mContext.getResources().getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, message, actionButton, cancelButton,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                popupWindow.dismiss();
                                Map<String, String> params = new HashMap<>();
                                params.put("need_id", "" + need_id);
                                // On success mResultCallback receives DELETE_STICKER and asks the
                                // owner to reload.
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/delete_sticker", null, params, "DELETE_STICKER");
                                new MyErrorController(mContext).showProgressbar();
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
            public void onClick(View v) {
                popupWindow.dismiss();
                Returning returning = new Returning() {
                    @Override
                    public void return_value(String value) {
                        UserNeedAdapter.this.returning.return_value("dataList_changed");
                    }
                };
                NeedDialogFragment needDialogFragment = new NeedDialogFragment(returning);
                needDialogFragment.show(activity.getSupportFragmentManager(), "NeedDF");
                Bundle bundle = new Bundle();
                // The edit dialog gets need_id as a long, while the other dialogs here get it as a
                // string.
                bundle.putLong("need_id", need_id);
                bundle.putString("usage", "edit");
                bundle.putString("from", "UserNeedAdapter");
                needDialogFragment.setArguments(bundle);
            }
        });

        // Same dialog and arguments as tapping the card itself, opened under a different fragment
        // tag.
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                needShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                Bundle bundle = new Bundle();
                bundle.putString("need_id", "" + need_id);
                bundle.putString("user_id", targetUserId);
                bundle.putString("from", "userNeeds");
                needShowDialogFragment.setArguments(bundle);
            }
        });

        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("need_id", "" + need_id);
                // Pausing and resuming are sent at once without a confirmation sheet; each shows
                // the progress bar that mResultCallback hides.
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/pause_need_by_id", null, params, "PAUSE_NEED");
                new MyErrorController(mContext).showProgressbar();
            }
        });

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("need_id", "" + need_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/unPause_need_by_id", null, params, "UNPAUSE_NEED");
                new MyErrorController(mContext).showProgressbar();
            }
        });

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_ad_warning_header);
                String message = mContext.getResources().getString(R.string.delete_ad_warning_message);
                String actionButton = mContext.getResources().getString(R.string.delete);
                String cancelButton = mContext.getResources().getString(R.string.leave);
                // Hiding asks for confirmation first, like the delete actions; the request carries
                // only need_id.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, header, message, actionButton, cancelButton,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("need_id", "" + need_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/hide_need_by_id", null, params, "HIDE_NEED");
                                new MyErrorController(mContext).showProgressbar();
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
     * Reads price and VAT settings from preferences with 0 and false as defaults, so missing
     * settings yield a zero-cost invoice without VAT.
     */
    private void payment(int position) {
        int promoteCost = pref.getInt("need_promote_cost", 0);
        boolean isVatAble = pref.getBoolean("system_is_vatable", false);
        int vatPercent = pref.getInt("vat_percent", 0);
        final long needId = dataList.get(position).getId();

        String header = mContext.getResources().getString(R.string.ad_recharge_promote_header);
        String message = mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_1) + "\n" + mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_2);
        // The extra warning appears when the need has a present and the present service is marked
        // "no" without a bypass, the case where requestRechargePromote sends keep_present "no".
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") && pref.getString("need_present_file_service_is_available", "no").equals("no") && !pref.getBoolean("can_bypass_unavailable_present_file_service", false))
            message += "\n\n"
                    + mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_1) + "\n"
                    + mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_2);

        int vatValue = 0;
        if (isVatAble)
            vatValue = (int) (promoteCost * ((double) vatPercent / 100));
        int payable = promoteCost + vatValue;

        // Positional arguments hand VAT, the need id, the payable total, the base cost and the
        // percent to the invoice sheet; its callback receives a transaction state string.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, header, message, "needs", "promote", vatValue, 0, 0L, -1L, needId, -1L, payable, 0, promoteCost, vatPercent, transactionState -> {
            Log.i(TAG, "payment result : " + transactionState);
            // "failed" and "canceled" show a failure notice, "error" ends silently, and any other
            // value is treated as the outgoing track id and sent with the recharge request.
            if (Objects.equals(transactionState, "failed") || Objects.equals(transactionState, "canceled") || Objects.equals(transactionState, "error")) {
                if (!Objects.equals(transactionState, "error")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            } else {
                requestRechargePromote(needId, transactionState, position);
            }
        });
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * keep_present is "yes" when the need has no present, the present service is marked "yes" or
     * the bypass flag is set, and "no" otherwise.
     */
    private void requestRechargePromote(long need_id, String outgoingTrackId, int position) {
        String keepPresentFile;
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1") || pref.getString("need_present_file_service_is_available", "no").equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false))
            keepPresentFile = "yes";
        else
            keepPresentFile = "no";

        Map<String, String> params = new HashMap<>();
        params.put("need_id", "" + need_id);
        // The track id is the invoice result string itself, forwarded unchanged.
        params.put("track_id", "" + outgoingTrackId);
        params.put("keep_present", keepPresentFile);
        // The reply arrives at mResultCallback as RECHARGE_PROMOTE_NEED, which hides the progress
        // bar shown next and asks the owner to reload.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/needs/recharge_and_promote", null, params, "RECHARGE_PROMOTE_NEED");
        new MyErrorController(mContext).showProgressbar();
    }
}
