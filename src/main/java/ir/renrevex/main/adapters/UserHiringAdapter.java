/*
 * Binds a list of UserHiring records to RecyclerView rows and runs the owner's actions on each
 * row. The constructor keeps the list, four catalogue strings and a Returning callback, then
 * builds the Volley result callback before handing it to a VolleyService. Each MyViewHolder fills
 * its row from the record at its position: header, texts, present-file icons, main photo, sticker
 * and verified mark. Photos load through Volley into an LruCache keyed by hiring id, and stickers
 * load through Glide. The overflow icon opens a PopupWindow whose entries depend on status,
 * present file and sticker; they open dialogs or send multipart requests, and each success sends
 * "dataList_changed" through Returning so the owner reloads. Recharge first goes through an
 * invoice bottom sheet and only then sends the request with the sheet's result as track id.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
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
import ir.renrevex.main.dialogs.HiringDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserHiring;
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

/**
 * getItemCount returns the size field rather than dataList.size(), so the constructor and
 * replaceData must keep the two equal. Every row action ends by sending "dataList_changed" through
 * returning instead of editing dataList here; the owner is expected to reload and call
 * replaceData.
 */
public class UserHiringAdapter extends RecyclerView.Adapter<UserHiringAdapter.MyViewHolder> {
    private final String TAG = "UserHiringAdp";
    Returning returning;
    AppCompatActivity activity;
    Context mContext;
    List<UserHiring> dataList;
    /**
     * Computed again on every setHeader call from the stored role_code. It is shared by all
     * holders, but it only depends on preferences, so every row gets the same value.
     */
    boolean current_user_is_agent;
    /**
     * Upper bound of the heap in KiB, taken once in the constructor and used only to size
     * imageCash.
     */
    final int maxMemory;
    /**
     * Created lazily by the first setMainPhoto call and then shared by every holder. It maps a
     * hiring id, cast to int, to the bitmap decoded for that row, so a recycled row can be shown
     * again without a network request.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * The id of the user whose hirings are listed. setHeader compares it with the logged-in id,
     * and both show dialogs receive it as "user_id".
     */
    String targetUserId;
    /**
     * Row count reported to RecyclerView. It is 0 for a null or empty list and otherwise equals
     * dataList.size() after the constructor or replaceData.
     */
    private int size = 0;
    /**
     * Assigned in every MyViewHolder constructor. All readers run during a bind or from a click on
     * a bound row, so at least one holder has set it before any of them runs.
     */
    SharedPreferences pref;
    /**
     * Stays null until initVolleyCallback runs. The constructor calls that method before creating
     * mVolleyService, so the service receives the built callback and not null.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Passed unchanged into the HiringDialogFragment arguments when a row is edited.
     */
    String freelanceCategories, freelances;
    /**
     * Passed unchanged into the AddStickerDialogFragment arguments as "stickerCategoriesStr" and
     * "stickersStr".
     */
    String stickerCategories, stickers;

    /**
     * context must be an AppCompatActivity, because the cast below throws ClassCastException
     * otherwise and every dialog uses its fragment manager. The present-file check also casts
     * mContext to Activity for runOnUiThread.
     */
    public UserHiringAdapter(Context context, String targetUserId, List<UserHiring> dataList, String freelanceCategories, String freelances, String stickerCategories, String stickers, Returning returning) {

        this.mContext = context;
        this.targetUserId = targetUserId;
        activity = (AppCompatActivity) context;
        this.returning = returning;
        this.freelanceCategories = freelanceCategories;
        this.freelances = freelances;
        this.stickerCategories = stickerCategories;
        this.stickers = stickers;
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // A non-empty list is kept as the same object the caller passed in. A null or empty list
        // becomes a fresh ArrayList, so later code never sees a null dataList.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = this.dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        // The order matters: mResultCallback must exist before VolleyService is constructed with
        // it, or the service would hold null and no reply would reach this adapter.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d("UserHiringAdapter", "dataList :  " + this.dataList.size());
    }

    /**
     * Inflates the row layout with the parent for layout params and attachToRoot false, because
     * RecyclerView attaches the view itself. Each new holder also loads the shared preferences
     * into pref.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_hirings, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * All binding work happens in MyViewHolder.bind. The position passed here is captured by the
     * listeners that bind installs and is used again when they fire.
     */
    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") @NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Returns the size field, not dataList.size(), so a list change shows up only after
     * replaceData updates size.
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * RecyclerView uses this value only when stable ids are turned on, and this adapter never
     * turns them on itself. The id is the hiring id of the row.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }


    /**
     * Holds the views of one row. As an inner class it reads and writes the adapter's fields,
     * including pref, imageCash and current_user_is_agent.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_hirings_image;
        ImageView iv_user_hirings_verified;
        ImageView iv_user_hirings_has_video;
        ImageView iv_user_hirings_has_audio;
        ImageView iv_user_hirings_more;
        ImageView iv_user_hirings_sticker_right_image;
        ImageView iv_user_hirings_sticker_left_image;
        ImageView iv_user_hirings_real_name;
        TextView tv_user_hirings_item_subject;
        TextView tv_user_hirings_item_user_name;
        TextView tv_user_hirings_item_content;
        TextView tv_user_hirings_sticker_text;
        TextView tv_user_hirings_item_charged_ago;
        Chip cp_user_hirings_status;
        CardView cv_user_hirings_item;
        CardView cv_user_hirings_sticker_container;
        LinearLayoutCompat ll_user_hirings_sticker_container;
        LinearLayoutCompat ll_user_hirings_has_present;

        /**
         * Looks up each child view once, so later binds of this holder only set values and
         * listeners.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_user_hirings_image = itemView.findViewById(R.id.iv_user_hirings_item_image);
            iv_user_hirings_verified = itemView.findViewById(R.id.iv_user_hirings_verified);
            iv_user_hirings_has_video = itemView.findViewById(R.id.iv_user_hirings_has_video);
            iv_user_hirings_has_audio = itemView.findViewById(R.id.iv_user_hirings_has_audio);
            iv_user_hirings_more = itemView.findViewById(R.id.iv_user_hirings_more);
            iv_user_hirings_sticker_right_image = itemView.findViewById(R.id.iv_user_hirings_sticker_right_image);
            iv_user_hirings_sticker_left_image = itemView.findViewById(R.id.iv_user_hirings_sticker_left_image);
            tv_user_hirings_item_user_name = itemView.findViewById(R.id.tv_user_hirings_item_user_name);
            tv_user_hirings_item_content = itemView.findViewById(R.id.tv_user_hirings_item_content);
            tv_user_hirings_sticker_text = itemView.findViewById(R.id.tv_user_hirings_sticker_text);
            tv_user_hirings_item_charged_ago = itemView.findViewById(R.id.tv_user_hirings_item_charged_ago);
            cp_user_hirings_status = itemView.findViewById(R.id.cp_user_hirings_status);
            cv_user_hirings_item = itemView.findViewById(R.id.cv_user_hirings_item);
            cv_user_hirings_sticker_container = itemView.findViewById(R.id.cv_user_hirings_sticker_container);
            ll_user_hirings_sticker_container = itemView.findViewById(R.id.ll_user_hirings_sticker_container);
            ll_user_hirings_has_present = itemView.findViewById(R.id.ll_user_hirings_has_present);
            // Runs once per holder, so pref is always set before bind and any popup action that
            // reads preferences.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Fills every part of the row from dataList at this position and then installs listeners
         * that capture the same position. setPresentFile and setMainPhoto may later set the image
         * tag to "deleted" from async callbacks; initiatePopupWindow reads that tag for expired
         * rows.
         */
        private void bind(int position) {
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());

            if (dataList.size() != 0) {

                // Resets the tag on each bind, because a recycled view may still carry "deleted"
                // from a previous row. Only a failed image load or a missing present file should
                // set it again.
                iv_user_hirings_image.setTag("ok");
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
         * Fills the user name, the introduction run through MyConvertors.enToFa, the charged-ago
         * text and the localized status on the chip. setHeader only sets the chip's color.
         */
        private void setContents(int position) {
            tv_user_hirings_item_user_name.setText(dataList.get(position).getUser_name());
            tv_user_hirings_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_hirings_item_charged_ago.setText(dataList.get(position).getCharged_ago());
            cp_user_hirings_status.setText(dataList.get(position).getStatus_fa());
        }

        /**
         * Installs new listeners on every bind, replacing those from the row this holder showed
         * before. Each listener reads dataList at the captured position when it is clicked.
         */
        private void initListeners(int position) {

            iv_user_hirings_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's main image view so the popup can read its "ok" or "deleted"
                    // tag and decide on the recharge entry for expired rows.
                    initiatePopupWindow(iv_user_hirings_more, dataList.get(position).getId(), position, iv_user_hirings_image);
                }
            });

            // Tapping the card opens the read-only view of the hiring. The id is sent as a string,
            // together with targetUserId and the "userHirings" origin marker.
            cv_user_hirings_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create and show the dialog.
                    HiringShowDialogFragment newFragment = new HiringShowDialogFragment();
                    newFragment.show(activity.getSupportFragmentManager(), "HiringShowFragment");
                    Bundle args = new Bundle();
                    args.putString("hiring_id", "" + dataList.get(position).getId());
                    args.putString("user_id", targetUserId);
                    args.putString("from", "userHirings");
                    newFragment.setArguments(args);
                }
            });

            // The video and audio icons open the same player. Only the URL built from the present
            // file differs between rows.
            iv_user_hirings_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });

            iv_user_hirings_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });

        }

        /**
         * Shows the verified mark only when the record says the user is verified. Otherwise the
         * mark is GONE, so it takes no space in the row.
         */
        private void setVerified(int position) {
            if (dataList.get(position).getUser_verified()) {
                iv_user_hirings_verified.setVisibility(View.VISIBLE);
            } else {
                iv_user_hirings_verified.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the overflow icon's visibility and the chip color from the status. Only showing,
         * paused and expired rows keep the overflow menu. A status outside the six listed leaves
         * the icon and color as the recycled view last had them.
         */
        private void setHeader(int position) {
            // A missing role_code reads as "-1", which is not one of 21, 22 or 23. So
            // current_user_is_agent becomes true in that case as well as for every other code.
            String role_code = pref.getString("role_code", "-1");
            // Built as a string so it can be compared with targetUserId. A missing user_id gives
            // "-1".
            String my_id = "" + pref.getLong("user_id", -1);
            current_user_is_agent = !role_code.equals("21") && !role_code.equals("22") && !role_code.equals("23");
            switch (dataList.get(position).getStatus()) {
                case "showing":
                    iv_user_hirings_more.setVisibility(View.VISIBLE);
                    cp_user_hirings_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
                case "pending":
                case "hidden":
                    iv_user_hirings_more.setVisibility(View.GONE);
                    cp_user_hirings_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
                case "paused":
                    iv_user_hirings_more.setVisibility(View.VISIBLE);
                    cp_user_hirings_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    break;
                case "expired":
                    iv_user_hirings_more.setVisibility(View.VISIBLE);
                    cp_user_hirings_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                case "rejected":
                    iv_user_hirings_more.setVisibility(View.GONE);
                    cp_user_hirings_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
            }
            // An agent looking at another user's list never gets the overflow menu, whatever the
            // status. An agent looking at their own list, or a user with role 21, 22 or 23, keeps
            // the choice made by the switch.
            if (current_user_is_agent && !my_id.equals(targetUserId)) {
                iv_user_hirings_more.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the sticker card when any of text, right image or left image holds a value other
         * than "-1", "" or null. Inside the card each part is handled separately, and its text
         * size depends on whether images are present.
         */
        private void setSticker(int position) {
            String sticker_image_right = dataList.get(position).getSticker_image_right();
            String sticker_image_left = dataList.get(position).getSticker_image_left();
            String sticker_text = dataList.get(position).getSticker_text();
            String sticker_text_color = dataList.get(position).getSticker_text_color();
            String sticker_back_color = dataList.get(position).getSticker_back_color();

            // A request at 5% of full size, used as a thumbnail so a low-resolution version shows
            // while the full sticker image loads.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

            if ((!Objects.equals(sticker_text, "-1") && !Objects.equals(sticker_text, "") && sticker_text != null) || (!Objects.equals(sticker_image_right, "-1") && !Objects.equals(sticker_image_right, "") && sticker_image_right != null) || (!Objects.equals(sticker_image_left, "-1") && !Objects.equals(sticker_image_left, "") && sticker_image_left != null)) {
                cv_user_hirings_sticker_container.setVisibility(View.VISIBLE);
                // This test only excludes "-1" and null, so an image part that failed the wider
                // card test above is still hidden here when it is one of those two values.
                if (!Objects.equals(sticker_image_right, "-1") && sticker_image_right != null) {
                    String rightImageUrl = "https://app-host.example/stickers/" + sticker_image_right;
                    Log.d(TAG, "rightImageUrl : " + rightImageUrl);
                    iv_user_hirings_sticker_right_image.setVisibility(View.VISIBLE);
                    // DiskCacheStrategy.ALL keeps both the downloaded source and the resized
                    // result on disk. centerCrop fills the image view and cuts off whatever does
                    // not fit.
                    Glide.with(mContext)
                            .load(rightImageUrl)
                            .thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_hirings_sticker_right_image);
                } else {
                    iv_user_hirings_sticker_right_image.setVisibility(View.GONE);
                }
                if (!Objects.equals(sticker_image_left, "-1") && sticker_image_left != null) {
                    iv_user_hirings_sticker_left_image.setVisibility(View.VISIBLE);
                    String leftImageUrl = "https://app-host.example/stickers/" + sticker_image_left;
                    Log.d(TAG, "leftImageUrl : " + leftImageUrl);
                    Glide.with(mContext)
                            .load(leftImageUrl)
                            .thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_hirings_sticker_left_image);
                } else {
                    iv_user_hirings_sticker_left_image.setVisibility(View.GONE);
                }
                if (!Objects.equals(sticker_text, "-1") && sticker_text != null) {
                    tv_user_hirings_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_hirings_sticker_text.setText(sticker_text);
                } else {
                    tv_user_hirings_sticker_text.setVisibility(View.GONE);
                }

                // Colors are stored without the '#', so "FF0000" becomes "#FF0000".
                // Color.parseColor throws IllegalArgumentException for text it cannot parse. A
                // recycled row with no color here keeps the previous row's text color.
                if (!Objects.equals(sticker_text_color, "-1") && sticker_text != null && !Objects.equals(sticker_text_color, "") && sticker_text_color != null) {
                    tv_user_hirings_sticker_text.setTextColor(Color.parseColor("#" + sticker_text_color));
                }
                // Same rule as the text color, but applied to the sticker's inner layout
                // background.
                if (!Objects.equals(sticker_back_color, "-1") && sticker_text != null && !Objects.equals(sticker_back_color, "") && sticker_back_color != null) {
                    ll_user_hirings_sticker_container.setBackgroundColor(Color.parseColor("#" + sticker_back_color));
                }

                // Text-only stickers use size 10 and stickers with an image use 8. Both images
                // must be exactly "-1" for size 10; a null image name gives 8.
                if (Objects.equals(sticker_image_left, "-1") && Objects.equals(sticker_image_right, "-1")) {
                    tv_user_hirings_sticker_text.setTextSize(10);
                } else {
                    tv_user_hirings_sticker_text.setTextSize(8);
                }

            } else {
                cv_user_hirings_sticker_container.setVisibility(View.GONE);
            }
        }

        /**
         * Chooses between a cached bitmap and a URL. A cache hit is shown directly unless the
         * photo is "-1". A miss builds the URL from the storage location, the converted folder
         * path and the file name. Both a "-1" photo and a "-1" photoPath fall back to a PNG named
         * after getSubject_en.
         */
        private void setMainPhoto(int position) {
            // sizeOf counts each bitmap in KiB, so maxMemory / 32 is a size limit. For example,
            // 262144 KiB / 32 = 8192 KiB.
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            // The key is the hiring id cast to int, the same cast used in the Volley response
            // listener when storing, so lookups and stores agree.
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String imagePath = dataList.get(position).getPhoto();

            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());

                // Even with a cached bitmap, a "-1" photo still requests the subject image, so
                // what is shown always matches the subject fallback.
                if (!Objects.equals(imagePath, "-1")) {
                    iv_user_hirings_image.setImageBitmap(bitmap);
                } else {
                    String imageUrl = "https://app-host.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    volley_imageRequest(imageUrl, position);
                }

            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : " + photoPath);
                String imageUrl;
                String storageLocation = dataList.get(position).getStorage_photo_location();
                // A null, empty or literal "null" storage location falls back to
                // default_storage_location, with a fixed host when that preference is missing too.
                if (storageLocation == null || storageLocation.equals("") || storageLocation.equals("null")) {
                    storageLocation = pref.getString("default_storage_location", "app-host.example");
                }
                String baseUrl = "https://" + storageLocation + "/photos/";

                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = baseUrl + photoPath + "/" + imagePath;

                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);

                } else {
                    imageUrl = "https://app-host.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }

                volley_imageRequest(imageUrl, position);
            }
        }

        /**
         * Loads one main image through the shared Volley queue. hiringId and hiringStatus are read
         * now, so the listeners use the values the row had when the request started.
         */
        private void volley_imageRequest(String imageUrl, int position) {
            long hiringId = dataList.get(position).getId();
            String hiringStatus = dataList.get(position).getStatus();
            // These one-element arrays are read when the ImageRequest is built, while they are
            // still 0. In Volley 0 means no size limit, so the bitmap is decoded at full size.
            int[] maxWidth = {0};
            int[] maxHeight = {0};

            ImageRequest imageRequest = new ImageRequest(imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // `position`, the hiring id and this holder are captured when the
                            // request starts. The bitmap is cached under that id and shown only
                            // if the holder still shows the same row when it arrives.
                            imageCash.put((int) hiringId, bitmap);
                            if (getAdapterPosition() == position && dataList.get(position).getId() == hiringId) {
                                iv_user_hirings_image.setImageBitmap(bitmap);
                            }
                            maxWidth[0] = 150;
                            maxHeight[0] = 150;
                        }
                    }, maxWidth[0], maxHeight[0], Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the row shows the grey camera icon and is tagged
                            // "deleted". For an expired row the chip text becomes a fixed expired,
                            // not renewable label. Together these make the popup hide recharge for
                            // that row.
                            iv_user_hirings_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                            iv_user_hirings_image.setTag("deleted");
                            if (Objects.equals(hiringStatus, "expired"))
                                cp_user_hirings_status.setText("منقضی شده - غیر قابل تمدید");
                        }
                    });

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }

        private void callGlideForMainImage(String imageUrl) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
            Glide.with(mContext)
                    .addDefaultRequestListener(new RequestListener<Object>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                            iv_user_hirings_image.setTag("deleted");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                            iv_user_hirings_image.setTag("ok");
                            return false;
                        }
                    })
                    .applyDefaultRequestOptions(
                            new RequestOptions()
                                    .placeholder(R.drawable.app_ic_camera_light_grey_24)
                                    .error(R.drawable.app_ic_camera_light_grey_24)

                    )
                    .load(imageUrl)
                    .thumbnail(thumbnailRequest.load(imageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .centerCrop()
                    .into(iv_user_hirings_image);
        }

        /**
         * Decides which media icon to show from the present file's extension and then starts the
         * remote existence check. Example: "u/clip.mp4" shows only the video icon, "u/voice.mp3"
         * only the audio icon, and "u/doc.pdf" neither. The comparison is case-sensitive, so
         * ".MP4" shows neither icon.
         */
        private void setPresentFile(int position) {
            String presentFile = dataList.get(position).getPresent_file();
            String extension;
            if (Objects.equals(presentFile, "-1") || Objects.equals(presentFile, "") || presentFile == null
                    || presentFile.lastIndexOf(".") < 0) {
                extension = "-1";
            } else {
                // The extension includes the dot, e.g. "a/b.mp4" gives ".mp4". A non-empty name
                // without a '.' counts as no present file.
                extension = presentFile.substring(presentFile.lastIndexOf("."));
            }

            if (!Objects.equals(extension, "-1")) {
                if (Objects.equals(extension, ".mp4")) {
                    iv_user_hirings_has_video.setVisibility(View.VISIBLE);
                } else {
                    iv_user_hirings_has_video.setVisibility(View.GONE);
                }
                if (Objects.equals(extension, ".mp3")) {
                    iv_user_hirings_has_audio.setVisibility(View.VISIBLE);
                } else {
                    iv_user_hirings_has_audio.setVisibility(View.GONE);
                }
            } else {
                iv_user_hirings_has_video.setVisibility(View.GONE);
                iv_user_hirings_has_audio.setVisibility(View.GONE);
            }

            // Made visible again on every bind, because a recycled view may have been hidden by an
            // earlier failed check. The check below hides it again if the file is missing.
            ll_user_hirings_has_present.setVisibility(View.VISIBLE);
            checkPresentFileExists(position);

        }

        private void checkPresentFileExists(int position) {

            // Checks on a background thread whether the present file still exists on the server.
            if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") && !Objects.equals(dataList.get(position).getPresent_file(), "") && dataList.get(position).getPresent_file() != null) {
                // Builds the same URL as playPresent, so the check tests exactly the file the
                // player would open. Only a null location falls back to the default; an empty
                // string is used as given.
                String folderPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
                String present_remote_location = dataList.get(position).getStorage_present_location();
                String defaultLocation = present_remote_location == null ? pref.getString("default_storage_location", "app-host.example") : present_remote_location;
                String presentUrl;
                String baseUrl = "https://" + defaultLocation + "/presents/";

                presentUrl = baseUrl + folderPath + "/" + dataList.get(position).getPresent_file();
                String hiringStatus = dataList.get(position).getStatus();

                Log.d("checkPresentFileExists", "intro : " + dataList.get(position).getIntroduction() + "  presentUrl : " + presentUrl);
                // A new thread runs on every bind of a row that has a present file, since
                // HttpURLConnection blocks and cannot run on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Redirects are turned off for this connection only. With redirects
                            // off, a 3xx answer is not 200 and is treated as missing.

                            HttpURLConnection con = (HttpURLConnection) new URL(presentUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            // HEAD asks only for status and headers, so the media file itself is
                            // never downloaded.
                            con.setRequestMethod("HEAD");
                            // Any answer other than 200 counts as missing, for example 404 or 500.
                            // The UI change is posted with runOnUiThread because views may only be
                            // touched on the main thread.
                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_user_hirings_has_present.setVisibility(View.GONE);
                                        iv_user_hirings_image.setTag("deleted");
                                        if (Objects.equals(hiringStatus, "expired"))
                                            cp_user_hirings_status.setText("منقضی شده - غیر قابل تمدید");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A network failure only logs. The present indicator stays visible and
                            // the tag stays "ok", so an unreachable server does not mark the row
                            // as deleted.
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                }.start();

            }
        }

        /**
         * Opens the present file in PlayerViewDialogFragment. The URL is built as in
         * checkPresentFileExists: host from the record or the preference default, then the folder
         * from MyConvertors, then the file name.
         */
        private void playPresent(int position) {
            String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String present_remote_location = dataList.get(position).getStorage_present_location();
            String defaultLocation = present_remote_location == null ? pref.getString("default_storage_location", "app-host.example") : present_remote_location;

            String presentUrl;
            String baseUrl = "https://" + defaultLocation + "/presents/";

            presentUrl = baseUrl + presentPath + "/" + dataList.get(position).getPresent_file();
            Log.d(TAG, "iv_user_hirings_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d(TAG, "iv_user_hirings_has_video  presentPath : " + presentPath);
            Log.d(TAG, "iv_user_hirings_has_video  presentUrl : " + presentUrl);

            Bundle args = new Bundle();

            // Create and show the dialog.
            PlayerViewDialogFragment newFragment = new PlayerViewDialogFragment();
            newFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            args.putString("mediaUrl", presentUrl);
            newFragment.setArguments(args);
        }
    }

    /**
     * Copies the new records into the existing dataList object and updates size. It does not
     * notify RecyclerView, so the caller must call a notify method before rows redraw. A null list
     * throws at the log line before anything changes.
     */
    public void replaceData(List<UserHiring> list) {
        Log.d("replaceData", "list.size :  " + list.size());

        dataList.clear();
        dataList.addAll(list);
        this.size = dataList.size();
    }

    //
    //    Volley Api Request
    //
    void initVolleyCallback() {
        // Every successful action hides the progress bar and asks the owner to reload. Replies
        // with any other tag value are ignored.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                MyErrorController myErrorController;
                switch (tag) {
                    case "PAUSE_HIRING":
                        Log.d(TAG, "notifySuccess PAUSED ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UNPAUSE_HIRING":
                        Log.d(TAG, "notifySuccess UN PAUSED ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "HIDE_HIRING":
                        Log.d(TAG, "notifySuccess HIDDEN ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UN_APPROVE_HIRING":
                        Log.d(TAG, "notifySuccess UN APPROVED ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "APPROVE_HIRING":
                        Log.d(TAG, "notifySuccess APPROVED ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "RECHARGE_PROMOTE_HIRING":
                        Log.d(TAG, "notifySuccess RECHARGE_PROMOTE_HIRING response : " + response);
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    /**
     * Builds, shows and wires the overflow menu for one row. Visibility is decided in three
     * passes: present entries, then sticker entries, then the status switch. For rejected and
     * expired rows the switch overrides the first two passes. Every entry closes the window before
     * doing its work.
     */
    private PopupWindow initiatePopupWindow(View iv, long hiring_id, int position, ImageView iv_main_photo) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popup_menu_user_hiring_actions, null);

        // create and show a popup window using the custom layout.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus setOutsideTouchable(true) lets a touch outside the popup
        // close it. showAsDropDown shifts it 250 px left and 50 px up from the icon.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(iv, -250, -50);

        TextView tvRechargePromote = layout.findViewById(R.id.tv_popup_hiring_action_recharge_promote);
        TextView tvEdit = layout.findViewById(R.id.tv_popup_hiring_action_edit);
        TextView tvAddPresent = layout.findViewById(R.id.tv_popup_hiring_action_add_present);
        TextView tvRemovePresent = layout.findViewById(R.id.tv_popup_hiring_action_remove_present);
        TextView tvAddSticker = layout.findViewById(R.id.tv_popup_hiring_action_add_sticker);
        TextView tvRemoveSticker = layout.findViewById(R.id.tv_popup_hiring_action_remove_sticker);
        TextView tvPreview = layout.findViewById(R.id.tv_popup_hiring_action_preview);
        TextView tvPause = layout.findViewById(R.id.tv_popup_hiring_action_pause);
        TextView tvPlay = layout.findViewById(R.id.tv_popup_hiring_action_play);
        TextView tvHide = layout.findViewById(R.id.tv_popup_hiring_action_hide);

        Log.d("initiatePopupWindow", "Status :  " + dataList.get(position).getStatus());
        Log.d("initiatePopupWindow", "editable :  " + dataList.get(position).getEditable());

        // set different state for add or remove present button
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            if (pref.getString("hiring_present_file_service_is_available", "no").equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
                tvAddPresent.setVisibility(View.VISIBLE);
            } else {
                tvAddPresent.setVisibility(View.GONE);
            }
            tvRemovePresent.setVisibility(View.GONE);
        } else {
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.VISIBLE);
        }

        // set different state for add or remove sticker button
        boolean has_sticker =
                (!Objects.equals(dataList.get(position).getSticker_text(), "-1") && !Objects.equals(dataList.get(position).getSticker_text(), "") && dataList.get(position).getSticker_text() != null) ||
                        (!Objects.equals(dataList.get(position).getSticker_image_right(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_right(), "") && dataList.get(position).getSticker_image_right() != null) ||
                        (!Objects.equals(dataList.get(position).getSticker_image_left(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_left(), "") && dataList.get(position).getSticker_image_left() != null);

        Log.d("initiatePopupWindow", "has_sticker :  " + has_sticker);
        if (has_sticker) {
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.VISIBLE);
        } else {
            tvAddSticker.setVisibility(View.VISIBLE);
            tvRemoveSticker.setVisibility(View.GONE);
        }

        // Status decides the remaining entries. showing offers pause, paused offers play unless
        // the introduction is "-1", rejected hides every entry, and expired keeps only hide plus
        // possibly recharge.
        switch (dataList.get(position).getStatus()) {
            case "showing":
                tvRechargePromote.setVisibility(View.VISIBLE);
                if (dataList.get(position).getEditable()) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                tvPlay.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            case "paused":
                tvRechargePromote.setVisibility(View.VISIBLE);
                if (dataList.get(position).getEditable()) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                if (Objects.equals(dataList.get(position).getIntroduction(), "-1")) {
                    tvPlay.setVisibility(View.GONE);
                } else {
                    tvPlay.setVisibility(View.VISIBLE);
                }
                tvHide.setVisibility(View.VISIBLE);
                break;
            case "rejected":
                tvRechargePromote.setVisibility(View.GONE);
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
            case "expired":

                // The tags compared here are the literals set by bind, the image error listener
                // and the present-file check. A row marked "deleted" cannot be recharged; a row
                // with any other tag keeps the layout's default visibility for this entry.
                if (iv_main_photo.getTag() == "deleted") {
                    tvRechargePromote.setVisibility(View.GONE);
                } else if (iv_main_photo.getTag() == "ok") {
                    tvRechargePromote.setVisibility(View.VISIBLE);
                }

                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
                break;
        }


        // Recharge does not call the server directly. payment first shows the invoice, and its
        // result decides whether requestRechargePromote runs.
        tvRechargePromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                payment(position);

            }
        });

        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "tvAddPresent clicked.  hiring_id : " + hiring_id);
                popupWindow.dismiss();

                // Create and show the dialog.
                AddPresentDialogFragment newFragment = new AddPresentDialogFragment(result -> {
                    returning.return_value("dataList_changed");
                });
                newFragment.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle args = new Bundle();
                args.putString("hiring_id", "" + hiring_id);
                args.putString("from", TAG);
                newFragment.setArguments(args);
            }
        });

        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "tvAddPresent clicked.  hiring_id : " + hiring_id);
                popupWindow.dismiss();

                // Let's show the dialog
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_present_warning_header);
                String message = mContext.getResources().getString(R.string.delete_present_warning_message);
                String button0Text = mContext.getResources().getString(R.string.delete);
                String button1Text = mContext.getResources().getString(R.string.leave);

                // The first callable belongs to the delete button: it sends the request and shows
                // the progress bar. The second belongs to the leave button and does nothing,
                // leaving the row as it was.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, iconDrawable, null, title, message, button0Text, button1Text,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mapData = new HashMap<>();
                                mapData.put("hiring_id", "" + hiring_id);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/delete_present_file", null, mapData, "DELETE_PRESENT_FILE");
                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();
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

                Log.d(TAG, "tvAddSticker clicked.  hiring_id : " + hiring_id);
                popupWindow.dismiss();

                // Create and show the dialog.
                AddStickerDialogFragment newFragment = new AddStickerDialogFragment(result -> {
                    returning.return_value("dataList_changed");
                });
                newFragment.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle args = new Bundle();
                args.putString("hiring_id", "" + hiring_id);
                args.putString("from", TAG);
                args.putString("stickerCategoriesStr", stickerCategories);
                args.putString("stickersStr", stickers);
                newFragment.setArguments(args);

            }
        });

        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "tvRemoveSticker clicked.  hiring_id : " + hiring_id);
                popupWindow.dismiss();

                // Let's show the dialog
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String button0Text = mContext.getResources().getString(R.string.delete);
                String button1Text = mContext.getResources().getString(R.string.leave);

                // Same confirm pattern as removing the present file. Success arrives as
                // DELETE_STICKER, hides the progress bar and asks the owner to reload.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, iconDrawable, null, title, message, button0Text, button1Text,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                popupWindow.dismiss();
                                Map<String, String> mapData = new HashMap<>();
                                mapData.put("hiring_id", "" + hiring_id);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/delete_sticker", null, mapData, "DELETE_STICKER");
                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();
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
                // Edit sends hiring_id as a long, while the other dialogs here receive it as a
                // string. The freelance catalogue strings go along in the arguments.
                HiringDialogFragment newFragment = new HiringDialogFragment(result -> {
                    returning.return_value("dataList_changed");
                });
                // Create and show the dialog.
                newFragment.show(activity.getSupportFragmentManager(), "HiringDF");

                Bundle args = new Bundle();
                args.putLong("hiring_id", hiring_id);
                args.putString("usage", "edit");
                args.putString("from", "UserHiringAdapter");
                args.putString("freelanceCategories", freelanceCategories);
                args.putString("freelances", freelances);
                newFragment.setArguments(args);
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Create and show the dialog.
                HiringShowDialogFragment newFragment = new HiringShowDialogFragment();
                // Preview opens the same read-only view as tapping the card, under a different
                // fragment tag.
                newFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                Bundle args = new Bundle();
                args.putString("hiring_id", "" + hiring_id);
                args.putString("user_id", targetUserId);
                args.putString("from", "userHirings");
                newFragment.setArguments(args);
            }
        });

        // Pause needs no confirmation. The request goes out at once and the progress bar stays
        // until notifySuccess or notifyError hides it.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> mapData = new HashMap<>();
                mapData.put("hiring_id", "" + hiring_id);
                mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/pause_hiring_by_id", null, mapData, "PAUSE_HIRING");
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showProgressbar();
            }
        });

        // Play is the reverse of pause and is offered only for paused rows whose introduction is
        // not "-1".
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> mapData = new HashMap<>();
                mapData.put("hiring_id", "" + hiring_id);
                mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/unPause_hiring_by_id", null, mapData, "UNPAUSE_HIRING");
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showProgressbar();
            }
        });
        // Hiding asks for confirmation first. The request's tag is HIDE_HIRING, and its success
        // reloads the list like every other action.
        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Let's show the dialog
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_ad_warning_header);
                String message = mContext.getResources().getString(R.string.delete_ad_warning_message);
                String button0Text = mContext.getResources().getString(R.string.delete);
                String button1Text = mContext.getResources().getString(R.string.leave);

                MyCustomBottomSheet.showYesNoWithHeader(mContext, iconDrawable, null, title, message, button0Text, button1Text,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mapData = new HashMap<>();
                                mapData.put("hiring_id", "" + hiring_id);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/hide_hiring_by_id", null, mapData, "HIDE_HIRING");
                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();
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
     * Builds the promotion invoice from preferences and opens MyInvoiceBS. Example:
     * hiring_promote_cost 100000, vatable with vat_percent 9: the VAT is (int)(9 / 100.0 * 100000)
     * = 9000 and the total is 109000. The system fee is always 0 because its percent is fixed at
     * 0. Not vatable gives a VAT of 0 and a total of 100000.
     */
    private void payment(int position) {
        int customer_amount, base_amount, total_amount;
        long hiring_id;
        long customer_id, supplier_id;
        int system_payment_percent, system_vat_percent;
        int system_payment_amount, system_vat_amount;
        boolean system_is_vatable;
        String subject, message;

        customer_amount = pref.getInt("hiring_promote_cost", 0);
        supplier_id = -1;
        customer_id = 0;
        hiring_id = dataList.get(position).getId();
        system_payment_percent = 0;
        system_is_vatable = pref.getBoolean("system_is_vatable", false);
        system_vat_percent = pref.getInt("vat_percent", 0);

        base_amount = customer_amount;
        system_payment_amount = (int) (system_payment_percent / (double) 100 * customer_amount);
        system_vat_amount = system_is_vatable ? (int) ((double) system_vat_percent / 100 * customer_amount) : 0;
        total_amount = base_amount + system_vat_amount;

        subject = mContext.getResources().getString(R.string.ad_recharge_promote_header);
        message = mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_1) + "\n" +
                mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_2);

        // The warning is added when the row has a present file, the service preference is "no"
        // (also its default when missing) and no bypass flag is set.
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") &&
                pref.getString("hiring_present_file_service_is_available", "no").equals("no") &&
                !pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {

            message = message + "\n\n" + mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_1) + "\n" +
                    mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_2);
        }

        MyInvoiceBS bottomSheet = new MyInvoiceBS(mContext, subject, message, "hirings", "promote",
                system_vat_amount, system_payment_amount, customer_id, supplier_id, hiring_id, -1, total_amount, 0, customer_amount, system_vat_percent, result -> {
            Log.i(TAG, "payment result : " + result);
            // Any result other than failed, canceled or error is passed on as the payment track
            // id. failed and canceled show a failure sheet, while error shows nothing here.
            if (!Objects.equals(result, "failed") && !Objects.equals(result, "canceled") && !Objects.equals(result, "error")) {
                requestRechargePromote(hiring_id, result, position);
            } else if (!Objects.equals(result, "error")) {
                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, subject, mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok)
                        , new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
        bottomSheet.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Sends the paid recharge. keep_present is "no" only when the row has a present file, the
     * service preference is not "yes" and there is no bypass flag; every other case sends "yes".
     * The progress bar stays until the tagged reply arrives.
     */
    private void requestRechargePromote(long hiring_id, String track_id, int position) {
        String keep_present;
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            if (!pref.getString("hiring_present_file_service_is_available", "no").equals("yes") && !pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
                keep_present = "no";
            } else {
                keep_present = "yes";
            }
        } else {
            keep_present = "yes";
        }
        Map<String, String> mapData = new HashMap<>();
        mapData.put("hiring_id", "" + hiring_id);
        mapData.put("track_id", "" + track_id);
        mapData.put("keep_present", keep_present);
        mVolleyService.sendVolleyMultiPartRequest(1, "https://app-host.example/api/hirings/recharge_and_promote", null, mapData, "RECHARGE_PROMOTE_HIRING");
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

}
