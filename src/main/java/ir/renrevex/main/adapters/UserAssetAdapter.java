/*
 * Renders a user's assets as cards in a RecyclerView and turns each card's overflow menu into
 * server actions. Each bind fills the status chip, sale box, text, sticker and main photo, and
 * starts background checks on the asset's files. The photo comes from an in-memory bitmap cache or
 * a Volley image request. Any failed file or image check sets the image view's tag to "deleted",
 * and the popup menu reads that tag for expired assets. Menu actions open dialogs, post requests
 * through one VolleyService, or go through an invoice sheet first. Every handled success reports
 * back through Returning so the owner can reload the list.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AddPresentDialogFragment;
import ir.renrevex.main.dialogs.AddStickerDialogFragment;
import ir.renrevex.main.dialogs.AssetDialogFragment;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserAsset;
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

public class UserAssetAdapter extends RecyclerView.Adapter<UserAssetAdapter.MyViewHolder> {
    private final String TAG = "UserAssetAdp";
    /**
     * Assigned inside each view holder's constructor rather than here, so it stays null until the
     * first holder exists; every reader is bind-time code or code reached from a bound card.
     */
    SharedPreferences pref;
    Context mContext;
    AppCompatActivity activity;
    /**
     * Mirrors dataList.size() and is what getItemCount reports; the constructor and replaceData
     * are the only places that set it, so both must update it together with the list.
     */
    private int size;
    VolleyService mVolleyService;
    /**
     * Adapter-wide flag recomputed from the stored role code on every setHeader call, so it holds
     * whatever the most recent bind found.
     */
    boolean current_user_is_agent;
    /**
     * Shared by all holders: each bind resets it to true and any holder's failed file check on an
     * expired asset sets it false, so the last async result to arrive wins.
     */
    boolean promote_allowed = true;
    String targetUserId;
    Returning returning;
    /**
     * Heap ceiling in kilobytes, the same unit that the cache's sizeOf returns.
     */
    final int maxMemory;
    /**
     * One bitmap cache shared by all holders, created on the first setMainPhoto call and keyed by
     * the asset id narrowed to int.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Built by initVolleyCallback and handed to VolleyService in the constructor, so all requests
     * this adapter sends report to the same switch.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Passed unchanged as bundle strings to the add-sticker dialog; nothing here parses them.
     */
    String stickerCategories, stickers;
    List<UserAsset> dataList;

    /**
     * The context is cast to AppCompatActivity, so any other kind of Context throws
     * ClassCastException here; the later casts to Activity for runOnUiThread rely on this.
     */
    public UserAssetAdapter(Context context, String targetUserId, List<UserAsset> dataList, String stickerCategories, String stickers, Returning returning) {
        this.mContext = context;
        this.targetUserId = targetUserId;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        this.stickerCategories = stickerCategories;
        this.stickers = stickers;

        // getting max available memory
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        Log.i("GET_USER_ASSETS_TEST", "dataList.size() : " + (dataList != null ? dataList.size() : 0));

        // A null or empty list is replaced by a new list owned by the adapter; otherwise the
        // caller's list object itself is kept, not copied, so later changes by either side are
        // seen by both.
        if (dataList == null || dataList.isEmpty()) {
            Log.i("GET_USER_ASSETS_TEST", "dataList == null || dataList.isEmpty()");

            this.dataList = new ArrayList<>();
            this.size = 0;
        } else {
            Log.i("GET_USER_ASSETS_TEST", "dataList != null && !dataList.isEmpty()");

            this.dataList = dataList;
            this.size = this.dataList.size();
        }

        // The callback must exist before VolleyService is built, because the service receives
        // mResultCallback at construction; swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);

        Log.d("UserAssetAdapter", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("GET_USER_ASSETS_TEST", "onCreateViewHolder");

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(R.layout.dialog_item_user_assets, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.i("GET_USER_ASSETS_TEST", "onBindViewHolder");

        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        // Reports the cached size field, not dataList.size(), so a list changed without updating
        // size would show a stale count.
        return size;
    }

    @Override
    public long getItemId(int position) {
        Log.i("GET_USER_ASSETS_TEST", "getItemId");

        // Returns the asset's server id instead of the row position.
        return dataList.get(position).getId();
    }


    /**
     * Empties and refills the list in place, which also changes a list the caller passed to the
     * constructor. No notify call happens here, so the caller has to notify the adapter before the
     * rows redraw.
     */
    public void replaceData(List<UserAsset> newUserAsset) {
        Log.i("GET_USER_ASSETS_TEST", "replaceData");
        Log.d("GET_USER_ASSETS_TEST", " replaceData list.size :  " + newUserAsset.size());

        dataList.clear();
        dataList.addAll(newUserAsset);
        size = dataList.size();
    }


    /**
     * Holds one card's views and the identity of the asset it shows. The saved default sticker
     * colors let a recycled card drop the previous item's custom colors. boundAssetId lets late
     * network callbacks recognise that the card now shows something else.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_assets_item_image, iv_user_assets_verified, iv_user_assets_has_video, iv_user_assets_has_audio, iv_user_assets_more,
                iv_user_assets_sticker_right_image, iv_user_assets_sticker_left_image;
        TextView tv_user_assets_item_subject, tv_user_assets_item_user_name, tv_user_assets_item_price, tv_user_assets_item_sale_count, tv_user_assets_item_sale_count_label,
                tv_user_assets_item_total_sale_amount, tv_user_assets_sticker_text, tv_user_assets_item_content, tv_user_assets_item_updated_ago;
        Chip cp_user_assets_status, cp_user_assets_unfinished;
        CardView cv_user_assets_item, cv_user_assets_sticker_container;
        LinearLayoutCompat ll_user_assets_sticker_container, ll_user_assets_has_present, ll_user_assets_item_price, ll_user_assets_item_sale_count, ll_user_assets_item_total_sale_amount;
        /**
         * Read once from the freshly inflated layout, before any bind changes the colors, so
         * setSticker can restore them.
         */
        ColorStateList defaultStickerTextColors;
        /**
         * Saved as constant state so each restore builds a new drawable through newDrawable
         * instead of reusing one instance.
         */
        Drawable.ConstantState defaultStickerBackground;
        /**
         * Id of the asset most recently bound to this holder. Async callbacks compare it with the
         * id they captured when they started.
         */
        long boundAssetId;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            this.iv_user_assets_item_image = itemView.findViewById(R.id.iv_user_assets_item_image);
            this.iv_user_assets_verified = itemView.findViewById(R.id.iv_user_assets_verified);
            this.iv_user_assets_has_video = itemView.findViewById(R.id.iv_user_assets_has_video);
            this.iv_user_assets_has_audio = itemView.findViewById(R.id.iv_user_assets_has_audio);
            this.iv_user_assets_more = itemView.findViewById(R.id.iv_user_assets_more);
            this.iv_user_assets_sticker_right_image = itemView.findViewById(R.id.iv_user_assets_sticker_right_image);
            this.iv_user_assets_sticker_left_image = itemView.findViewById(R.id.iv_user_assets_sticker_left_image);
            this.tv_user_assets_item_user_name = itemView.findViewById(R.id.tv_user_assets_item_user_name);
            this.tv_user_assets_item_price = itemView.findViewById(R.id.tv_user_assets_item_price);
            this.tv_user_assets_item_sale_count = itemView.findViewById(R.id.tv_user_assets_item_sale_count);
            this.tv_user_assets_item_sale_count_label = itemView.findViewById(R.id.tv_user_assets_item_sale_count_label);
            this.tv_user_assets_item_total_sale_amount = itemView.findViewById(R.id.tv_user_assets_item_total_sale_amount);
            this.tv_user_assets_item_content = itemView.findViewById(R.id.tv_user_assets_item_content);
            this.tv_user_assets_sticker_text = itemView.findViewById(R.id.tv_user_assets_sticker_text);
            this.tv_user_assets_item_updated_ago = itemView.findViewById(R.id.tv_user_assets_item_updated_ago);
            this.cp_user_assets_status = itemView.findViewById(R.id.cp_user_assets_status);
            this.cp_user_assets_unfinished = itemView.findViewById(R.id.cp_user_assets_unfinished);
            this.cv_user_assets_item = itemView.findViewById(R.id.cv_user_assets_item);
            this.cv_user_assets_sticker_container = itemView.findViewById(R.id.cv_user_assets_sticker_container);
            this.ll_user_assets_sticker_container = itemView.findViewById(R.id.ll_user_assets_sticker_container);
            this.ll_user_assets_has_present = itemView.findViewById(R.id.ll_user_assets_has_present);
            this.ll_user_assets_item_price = itemView.findViewById(R.id.ll_user_assets_item_price);
            this.ll_user_assets_item_sale_count = itemView.findViewById(R.id.ll_user_assets_item_sale_count);
            this.ll_user_assets_item_total_sale_amount = itemView.findViewById(R.id.ll_user_assets_item_total_sale_amount);
            this.defaultStickerTextColors = tv_user_assets_sticker_text.getTextColors();
            this.defaultStickerBackground = ll_user_assets_sticker_container.getBackground() != null ? ll_user_assets_sticker_container.getBackground().getConstantState() : null;

            // Every holder assigns the same preferences file into the adapter field, so later
            // holders simply overwrite it with an equal value.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }


        /**
         * Runs the setters in a fixed order: promote_allowed, boundAssetId and the image tag are
         * reset before any async check starts, so checks from this bind see fresh state. Callbacks
         * left over from an earlier bind are dropped by the id and position guards.
         */
        private void bind(int position) {
            Log.i(TAG, "bind");
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "hits :  " + dataList.get(position).getHits());
            Log.d("onBindViewHolder", "content :  " + dataList.get(position).getIntroduction());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());


            // A non-empty list is needed because every setter indexes dataList by position.
            if (dataList.size() != 0) {
                promote_allowed = true;
                // Set before any request is queued, so callbacks from the previous asset on this
                // recycled card see a different id and return early.
                boundAssetId = dataList.get(position).getId();

                // Starts each bind as "ok". The main-file check, the present-file check and a
                // failed image request can each change it to "deleted", and the popup reads it for
                // expired assets.
                iv_user_assets_item_image.setTag("ok");

                setHeader(position);

                setSaleBox(position);

                setContents(position);

                checkMainFileExists(position);

                setPresentFile(position);

                setMainPhoto(position);

                setSticker(position);

                setVerified(position);

                initListeners(position);
            }
        }

        /**
         * A zero price labels the count as downloads and hides the total-sales row. Any other
         * price labels it as sales and shows that row. In both cases the count is formatted with
         * thousands separators before MyConvertors.enToFa.
         */
        private void setSaleBox(int position) {
            tv_user_assets_item_sale_count.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getTotal_sale_count()) +
                    " " + mContext.getResources().getString(R.string.count)));

            // Zero means free: portfolio assets get a separate free label, and other assets get
            // the plain one.
            if (dataList.get(position).getPrice() == 0) {
                if (dataList.get(position).getIs_portfolio())
                    tv_user_assets_item_price.setText(mContext.getResources().getString(R.string.free_portfolio));
                else
                    tv_user_assets_item_price.setText(mContext.getResources().getString(R.string.free));

                tv_user_assets_item_sale_count_label.setText(mContext.getResources().getString(R.string.download));

                ll_user_assets_item_total_sale_amount.setVisibility(View.GONE);
            } else {
                // A price of -2 shows the free_payment_ string and skips the numeric format.
                if (dataList.get(position).getPrice() == -2)
                    tv_user_assets_item_price.setText(mContext.getResources().getString(R.string.free_payment_));
                else {
                    // The stored price is divided by 10 with integer division before formatting:
                    // 1250000 becomes "125,000" followed by the toman string.
                    tv_user_assets_item_price.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getPrice() / 10) + " " +
                            mContext.getResources().getString(R.string.toman)));
                }

                tv_user_assets_item_sale_count_label.setText(mContext.getResources().getString(R.string.sale));

                ll_user_assets_item_total_sale_amount.setVisibility(View.VISIBLE);

                // The total sale amount uses the same division: 3000000 shows as "300,000".
                tv_user_assets_item_total_sale_amount.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getTotal_sale_amount() / 10) + " " +
                        mContext.getResources().getString(R.string.toman)));
            }
        }

        /**
         * An introduction equal to "-1" marks an unfinished asset. Its text is hidden and the
         * unfinished chip is shown instead; that chip's click listener opens the edit dialog.
         */
        private void setContents(int position) {
            tv_user_assets_item_user_name.setText(dataList.get(position).getUser_name());
            tv_user_assets_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_assets_item_updated_ago.setText(dataList.get(position).getUpdated_ago());
            cp_user_assets_status.setText(dataList.get(position).getStatus_fa());

            if (Objects.equals(dataList.get(position).getIntroduction(), "-1")) {
                tv_user_assets_item_content.setVisibility(View.GONE);
                cp_user_assets_unfinished.setVisibility(View.VISIBLE);
            } else {
                tv_user_assets_item_content.setVisibility(View.VISIBLE);
                cp_user_assets_unfinished.setVisibility(View.GONE);
            }
        }

        private void setVerified(int position) {
            if (dataList.get(position).getUser_verified())
                iv_user_assets_verified.setVisibility(View.VISIBLE);
            else
                iv_user_assets_verified.setVisibility(View.GONE);
        }

        /**
         * Colors the status chip and sets the overflow button by status, then may hide that button
         * for the viewer's role. A status outside the switch leaves the button and chip color as
         * the recycled view last had them.
         */
        private void setHeader(int position) {
            String role_code = pref.getString("role_code", "-1");
            String user_id = "" + pref.getLong("user_id", -1);

            // Any stored role code other than the three listed counts as agent, including the "-1"
            // default when nothing is stored.
            current_user_is_agent = !role_code.equals("21") && !role_code.equals("22") && !role_code.equals("23");

            // Paused, expired and showing assets keep the overflow menu. Rejected, pending and
            // hidden assets lose it, and pending and hidden share one chip color.
            switch (dataList.get(position).getStatus()) {
                case "paused":
                    iv_user_assets_more.setVisibility(View.VISIBLE);

                    cp_user_assets_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    break;
                case "expired":
                    iv_user_assets_more.setVisibility(View.VISIBLE);

                    cp_user_assets_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                case "showing":
                    iv_user_assets_more.setVisibility(View.VISIBLE);

                    cp_user_assets_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
                case "rejected":
                    iv_user_assets_more.setVisibility(View.GONE);

                    cp_user_assets_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
                case "pending":
                case "hidden":
                    iv_user_assets_more.setVisibility(View.GONE);

                    cp_user_assets_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
            }

            // The stored user id defaults to -1, giving the string "-1". An agent viewing another
            // user's list never gets the menu, whatever the status.
            if (current_user_is_agent && !user_id.equals(targetUserId)) {
                iv_user_assets_more.setVisibility(View.GONE);
            }
        }

        /**
         * Every listener captures the position passed to bind and not the holder's current adapter
         * position, so a click acts on whatever dataList holds at that index when it fires.
         */
        private void initListeners(int position) {
            iv_user_assets_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The asset id is read when the click happens, and the image view is passed
                    // along so the popup can read its "ok"/"deleted" tag.
                    initiatePopupWindow(iv_user_assets_more, dataList.get(position).getId(), position, iv_user_assets_item_image);
                }
            });


            cv_user_assets_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                    // The dialog is shown first and given its arguments after. A fragment
                    // transaction commit runs asynchronously, so the bundle is in place before the
                    // fragment is created.
                    assetShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                    bundle.putString("asset_id", "" + dataList.get(position).getId());
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "userAssets");
                    assetShowDialogFragment.setArguments(bundle);
                }
            });

            cp_user_assets_unfinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The dialog's completion callback forwards a refresh request to the owner
                    // through returning.
                    AssetDialogFragment assetDialogFragment = new AssetDialogFragment(result -> returning.return_value("second step: hey UserAssetsDialog! projectDialog says: refresh please!"));
                    assetDialogFragment.show(activity.getSupportFragmentManager(), "AssetDF");

                    bundle.putLong("asset_id", dataList.get(position).getId());
                    bundle.putString("usage", "edit");
                    bundle.putString("from", "UserAssetAdapter");
                    assetDialogFragment.setArguments(bundle);
                }
            });

            // The video and audio icons both start the same player; which icon is visible was
            // decided by the present file's extension in setPresentFile.
            iv_user_assets_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });

            iv_user_assets_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });
        }

        /**
         * On a cache hit with a real file name, the cached bitmap is shown with no network use. On
         * a cache hit whose photo is "-1", the subject's default image is requested again. On a
         * miss, the URL is built from the storage host and the path derived from the file name.
         */
        private void setMainPhoto(int position) {
            //this part of the code gets and sets the "MAIN" image of ads from server for the adapter.
            // checks if the bitmap is available from inMemory cache.
            // if NOT, tries to get it with volley from the server
            // if YES, just fill imageView
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 8) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        // Sizes entries in kilobytes to match the budget: a 150 by 150 ARGB_8888
                        // bitmap is 90000 bytes and counts as 87.
                        return value.getByteCount() / 1024;
                    }
                };
            // The lookup uses the same int-narrowed id that volley_imageRequest stores under.
            Bitmap presentBitmap = imageCash.get((int) dataList.get(position).getId());
            String mainPhotoFileName = dataList.get(position).getPhoto();


            if (presentBitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                if (!Objects.equals(mainPhotoFileName, "-1")) {

                    iv_user_assets_item_image.setImageBitmap(presentBitmap);

                } else {

                    // if user hasn't uploaded photo, set default photo
                    String imageUrl = "https://app.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";

                    // The subject's default image is fetched again rather than taken from the
                    // cache; its result then goes into the cache under this asset's id.
                    volley_imageRequest(imageUrl, position);

                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());

                // A result of "-1" from MyConvertors.convertFileNameToUrl sends the request to the
                // subject's default image instead of the stored photo.
                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : " + imagePath);
                String imageUrl;
                String storage_photo_location = dataList.get(position).getStorage_photo_location();

                // Empty, null or the literal text "null" all fall back to the default storage host
                // saved in preferences, or to the built-in host if none is saved.
                if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null"))
                    storage_photo_location = pref.getString("default_storage_location", "app.example");

                imageUrl = "https://" + storage_photo_location + "/photos/";


                // With a path, the URL is the host, then the photos folder, then the path, a slash
                // and the original file name.
                if (!Objects.equals(imagePath, "-1")) {

                    imageUrl = imageUrl + imagePath + "/" + mainPhotoFileName;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);

                } else {
                    // no photo path, fall back to the default FX image
                    imageUrl = "https://app.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }

                volley_imageRequest(imageUrl, position);
            }


        }

        private void setPresentFile(int position) {
            String extension;
            String presentFile = dataList.get(position).getPresent_file();

            // "-1", empty and null all mean that no present file is set.
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null) {
                // The extension keeps its dot and is taken after the last one: "clip.final.mp4"
                // gives ".mp4".
                extension = presentFile.substring(presentFile.lastIndexOf('.'));
            } else {
                extension = "-1";
            }


            // if user has uploaded present file
            if (!Objects.equals(extension, "-1")) {

                // Matching is exact and case-sensitive, so ".MP4" or any other type shows neither
                // the video nor the audio icon.
                if (Objects.equals(extension, ".mp4")) {

                    iv_user_assets_has_video.setVisibility(View.VISIBLE);

                } else iv_user_assets_has_video.setVisibility(View.GONE);


                if (Objects.equals(extension, ".mp3")) {

                    iv_user_assets_has_audio.setVisibility(View.VISIBLE);

                } else iv_user_assets_has_audio.setVisibility(View.GONE);

            } else {

                // if user hasn't uploaded any present file


                iv_user_assets_has_video.setVisibility(View.GONE);
                iv_user_assets_has_audio.setVisibility(View.GONE);
            }


            // The present row is made visible on every bind, because a recycled card may have
            // hidden it. checkPresentFileExists hides it again if the server does not return 200
            // for the file.
            ll_user_assets_has_present.setVisibility(View.VISIBLE);
            checkPresentFileExists(position);
        }

        /**
         * The sticker box appears when any of the text, right image or left image is set, meaning
         * not null, empty or "-1". Each part is then shown or hidden on its own, and colors and
         * text size fall back to the saved defaults when unset.
         */
        private void setSticker(int position) {
            String sticker_image_right = dataList.get(position).getSticker_image_right();
            String sticker_image_left = dataList.get(position).getSticker_image_left();
            String sticker_text = dataList.get(position).getSticker_text();
            String sticker_text_color = dataList.get(position).getSticker_text_color();
            String sticker_back_color = dataList.get(position).getSticker_back_color();
            // Builds a thumbnail request at 5% of full size, which Glide shows while the full
            // sticker image loads.
            RequestBuilder<Drawable> loadingRequestBuilder = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

            if ((!Objects.equals(sticker_text, "-1") && !Objects.equals(sticker_text, "") && sticker_text != null)
                    || (!Objects.equals(sticker_image_right, "-1") && !Objects.equals(sticker_image_right, "") && sticker_image_right != null)
                    || (!Objects.equals(sticker_image_left, "-1") && !Objects.equals(sticker_image_left, "") && sticker_image_left != null)) {
                cv_user_assets_sticker_container.setVisibility(View.VISIBLE);

                // This check only excludes "-1" and null, so an empty name still makes the image
                // visible and starts a load with nothing after the stickers folder.
                if (!Objects.equals(sticker_image_right, "-1") && sticker_image_right != null) {
                    String rightImageUrl = "https://app.example/stickers/" + sticker_image_right;

                    Log.d(TAG, "rightImageUrl : " + rightImageUrl);

                    iv_user_assets_sticker_right_image.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(rightImageUrl).thumbnail(loadingRequestBuilder.load(rightImageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .into(iv_user_assets_sticker_right_image);
                } else
                    iv_user_assets_sticker_right_image.setVisibility(View.GONE);

                if (!Objects.equals(sticker_image_left, "-1") && sticker_image_left != null) {
                    iv_user_assets_sticker_left_image.setVisibility(View.VISIBLE);

                    String leftImageUrl = "https://app.example/stickers/" + sticker_image_left;

                    Log.d(TAG, "leftImageUrl : " + leftImageUrl);

                    Glide.with(mContext).load(leftImageUrl).thumbnail(loadingRequestBuilder.load(leftImageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .into(iv_user_assets_sticker_left_image);
                } else
                    iv_user_assets_sticker_left_image.setVisibility(View.GONE);


                // The text view is hidden for "-1" or null. An empty string still shows the view,
                // with no text in it.
                if (!Objects.equals(sticker_text, "-1") && sticker_text != null) {
                    tv_user_assets_sticker_text.setVisibility(View.VISIBLE);

                    tv_user_assets_sticker_text.setText(sticker_text);
                } else tv_user_assets_sticker_text.setVisibility(View.GONE);


                // The stored color has "#" prefixed before parsing, so "FF0000" becomes "#FF0000".
                // The color is only applied when sticker text exists; otherwise the saved default
                // colors are restored so a recycled card keeps no earlier item's color.
                if (!Objects.equals(sticker_text_color, "-1") && sticker_text != null && !Objects.equals(sticker_text_color, "") && sticker_text_color != null)
                    tv_user_assets_sticker_text.setTextColor(Color.parseColor("#" + sticker_text_color));
                else tv_user_assets_sticker_text.setTextColor(defaultStickerTextColors);

                // Same rule for the background: a parsed color when set and the text exists,
                // otherwise a new copy of the layout's default background, or none if the layout
                // had none.
                if (!Objects.equals(sticker_back_color, "-1") && sticker_text != null && !Objects.equals(sticker_back_color, "") && sticker_back_color != null)
                    ll_user_assets_sticker_container.setBackgroundColor(Color.parseColor("#" + sticker_back_color));
                else ll_user_assets_sticker_container.setBackground(defaultStickerBackground != null ? defaultStickerBackground.newDrawable() : null);

                // The text uses size 10 only when both images are exactly "-1". A null image name
                // does not meet that test and leaves the size at 8.
                if (Objects.equals(sticker_image_left, "-1") && Objects.equals(sticker_image_right, "-1"))
                    tv_user_assets_sticker_text.setTextSize(10);
                else tv_user_assets_sticker_text.setTextSize(8);
            } else cv_user_assets_sticker_container.setVisibility(View.GONE);
        }

        /**
         * Starts a Volley image request. On success it caches and shows the bitmap. On failure it
         * shows a placeholder and marks the image "deleted". Either result is ignored if the card
         * has been rebound meanwhile.
         */
        private void volley_imageRequest(String imageUrl, int position) {
            int max_width = 0;
            int max_height = 0;

            // Single-element arrays let the anonymous listeners assign these values. The request
            // receives 0 for both sizes, which Volley treats as no limit when decoding.
            final int[] maxWidth = {max_width};
            final int[] maxHeight = {max_height};
            // Captured now and compared with boundAssetId when the response arrives. This is what
            // detects that the holder was recycled to another asset in the meantime.
            final long assetId = dataList.get(position).getId();


            //Here is the code for ImageRequest from Volley
            ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                // The guard also compares the holder's current adapter position with the position
                // at request time, so a moved or removed card is left alone. The cache is only
                // filled when the guard passes.
                @Override
                public void onResponse(Bitmap bitmap) {
                    // adding ads image to memory cash as a bitmap
                    if (boundAssetId != assetId || getAdapterPosition() != position) return;
                    // Stored under the int-narrowed asset id, the same key setMainPhoto looks up
                    // on later binds.
                    imageCash.put((int) dataList.get(position).getId(), bitmap);

                    // filling imageView
                    iv_user_assets_item_image.setImageBitmap(bitmap);

                    // updating max measurements
                    maxWidth[0] = 150;
                    maxHeight[0] = 150;
                }
            }, maxWidth[0], maxHeight[0], Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                // The error path has the same guard. It replaces the photo with a camera
                // placeholder and sets the "deleted" tag, which later hides recharge-promote for
                // expired assets.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (boundAssetId != assetId || getAdapterPosition() != position) return;
                    iv_user_assets_item_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                    iv_user_assets_item_image.setTag("deleted");
                    Log.d("test_promote", "volley_imageRequest iv_user_assets_item_image.TAG = deleted");

                    // For an expired asset the chip text is replaced with a fixed string and
                    // promote_allowed is cleared. The main-file and present-file checks do the
                    // same.
                    if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                        cp_user_assets_status.setText("منقضی شده - غیر قابل تمدید");
                        Log.d("test_promote", "volley_imageRequest status = expired");
                        promote_allowed = false;
                    }
                }
            });

            //here we add the request to request queue
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }

        /**
         * Only runs when a main file is set. It sends a HEAD request on a new thread, and a
         * non-200 answer marks the image "deleted" back on the UI thread.
         */
        private void checkMainFileExists(int position) {
            if (!Objects.equals(dataList.get(position).getMain_file(), "-1") && !Objects.equals(dataList.get(position).getMain_file(), "") && dataList.get(position).getMain_file() != null) {
                String fileName, mainFilePath, baseUrl;
                String storage_file_location = dataList.get(position).getStorage_file_location();

                // Unlike the photo logic, only null falls back to the stored default host here; an
                // empty or "null" location string is used as it is.
                if (storage_file_location == null)
                    storage_file_location = pref.getString("default_storage_location", "app.example");

                baseUrl = "https://" + storage_file_location + "/assets/";
                // Captured before the thread starts so the UI-thread callback can tell whether
                // this holder still shows the same asset.
                final long assetId = dataList.get(position).getId();

                mainFilePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getMain_file());
                fileName = "/" + dataList.get(position).getMain_file();

                String fileUrl = baseUrl + mainFilePath + fileName;

                // network calls must not run on the UI thread
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Redirects are turned off for this connection only. With
                            // redirects off, a 3xx answer is not followed and counts as a non-200
                            // status, so a moved file is treated the same as a missing one.
                            HttpURLConnection con = (HttpURLConnection) new URL(fileUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            con.setRequestMethod("HEAD");  //here the request won't return a response body because we just want the STATUS!

                            // Any status other than 200, including 404, 500 or an unfollowed
                            // redirect, counts as a missing file.
                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                //run from UI thread
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both the asset id and the adapter position must still
                                        // match, or the result belongs to an earlier binding and
                                        // is dropped.
                                        if (boundAssetId != assetId || getAdapterPosition() != position) return;
                                        Log.d("test_promote", "checkMainFileExists iv_user_assets_item_image.TAG = deleted");
                                        iv_user_assets_item_image.setTag("deleted");

                                        if (Objects.equals(dataList.get(position).getStatus(), "expired")) {

                                            Log.d("test_promote", "checkMainFileExists status = expired");

                                            cp_user_assets_status.setText("منقضی شده - غیر قابل تمدید");
                                            promote_allowed = false;
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Connection failures and other exceptions are only logged, so an
                            // unreachable server leaves the tag at "ok".
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                }.start();
            }
        }

        /**
         * Same HEAD-check pattern as checkMainFileExists but against the presents folder and the
         * present storage host. A missing present file also hides the present row.
         */
        private void checkPresentFileExists(int position) {
            if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") && !Objects.equals(dataList.get(position).getPresent_file(), "") && dataList.get(position).getPresent_file() != null) {
                String fileName, mainFilePath, baseUrl;
                String storage_file_location = dataList.get(position).getStorage_present_location();

                if (storage_file_location == null)
                    storage_file_location = pref.getString("default_storage_location", "app.example");

                baseUrl = "https://" + storage_file_location + "/presents/";

                mainFilePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
                final long assetId = dataList.get(position).getId();
                fileName = "/" + dataList.get(position).getPresent_file();

                String fileUrl = baseUrl + mainFilePath + fileName;

                // network calls must not run on the UI thread
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection con = (HttpURLConnection) new URL(fileUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            con.setRequestMethod("HEAD");  //here the request won't return a response body because we just want the STATUS!

                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                //run from UI thread
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (boundAssetId != assetId || getAdapterPosition() != position) return;
                                        // Undoes the unconditional VISIBLE set by setPresentFile,
                                        // so a card only keeps its play icons while the server
                                        // still has the file.
                                        ll_user_assets_has_present.setVisibility(View.GONE);

                                        iv_user_assets_item_image.setTag("deleted");
                                        Log.d("test_promote", "checkPresentFileExists iv_user_assets_item_image.TAG = deleted");

                                        if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                                            Log.d("test_promote", "checkPresentFileExists status = expired");

                                            cp_user_assets_status.setText("منقضی شده - غیر قابل تمدید");
                                            promote_allowed = false;
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Uses the same log tag as the main-file check, so the two failures
                            // can't be told apart by tag.
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                }.start();
            }
        }

        /**
         * Builds the present file's URL the same way as checkPresentFileExists: host, presents
         * folder, converted path, then a slash and the file name. It then opens the player dialog
         * with that URL as its only argument.
         */
        private void playPresent(int position) {
            Bundle bundle;
            String fileName, mediaFilePath, baseUrl;
            String storage_file_location = dataList.get(position).getStorage_present_location();
            String mediaUrl;

            if (storage_file_location == null)
                storage_file_location = pref.getString("default_storage_location", "app.example");

            baseUrl = "https://" + storage_file_location + "/presents/";

            mediaFilePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            fileName = "/" + dataList.get(position).getPresent_file();

            mediaUrl = baseUrl + mediaFilePath + fileName;

            Log.d("UserAssetAdp", "iv_user_assets_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d("UserAssetAdp", "iv_user_assets_has_video  presentPath : " + mediaFilePath);
            Log.d("UserAssetAdp", "iv_user_assets_has_video  presentUrl : " + mediaUrl);

            bundle = new Bundle();
            PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
            // Shown before the bundle is attached, relying on the asynchronous commit the same way
            // as the other dialogs in this file.
            playerViewDialogFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");

            bundle.putString("mediaUrl", mediaUrl);
            playerViewDialogFragment.setArguments(bundle);
        }
    }


    /**
     * Shows an anchored popup, offset 250 pixels left and 50 up from the overflow icon. It sets
     * which actions are visible from the present file, stickers, status and image tag, and wires
     * each action. Every action dismisses the popup before it acts.
     */
    private PopupWindow initiatePopupWindow(View view, long asset_id, int position, ImageView image) {

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup window, not a view group, hosts it.
        View popupView = inflater.inflate(R.layout.popup_menu_user_asset_actions, null);

        // create the popup window
        int width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
        int height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // add a border
        Drawable border = mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame);
        popupWindow.setBackgroundDrawable(border);

        // set outside touchable
        popupWindow.setOutsideTouchable(true);

        // show the popup window
        popupWindow.showAsDropDown(view, -250, -50);

        //start initiating

        TextView tvPromote = popupView.findViewById(R.id.tv_popup_asset_action_promote);
        TextView tvRechargePromote = popupView.findViewById(R.id.tv_popup_asset_action_recharge_promote);
        TextView tvEdit = popupView.findViewById(R.id.tv_popup_asset_action_edit);

        TextView tvAddPresent = popupView.findViewById(R.id.tv_popup_asset_action_add_present);
        TextView tvRemovePresent = popupView.findViewById(R.id.tv_popup_asset_action_remove_present);

        TextView tvAddSticker = popupView.findViewById(R.id.tv_popup_asset_action_add_sticker);
        TextView tvRemoveSticker = popupView.findViewById(R.id.tv_popup_asset_action_remove_sticker);

        TextView tvPreview = popupView.findViewById(R.id.tv_popup_asset_action_preview);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_asset_action_pause);
        TextView tvPlay = popupView.findViewById(R.id.tv_popup_asset_action_play);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_asset_action_hide);

        // With a present file set, only removal is offered. Without one, adding is offered only
        // when the present service flag is "yes" or the bypass flag is true.
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.VISIBLE);
        } else {
            // check if service is available
            if (pref.getString("asset_present_file_service_is_available", "no").equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
                tvAddPresent.setVisibility(View.VISIBLE);
            } else {
                tvAddPresent.setVisibility(View.GONE);
            }

            tvRemovePresent.setVisibility(View.GONE);
        }


        Log.d("initiatePopupWindow", "sticker_text :  " + dataList.get(position).getSticker_text());
        Log.d("initiatePopupWindow", "sticker_image_right :  " + dataList.get(position).getSticker_image_right());
        Log.d("initiatePopupWindow", "sticker_image_left :  " + dataList.get(position).getSticker_image_left());

        boolean has_sticker = false;

        // Uses the same test as setSticker, so the add and remove choices match whether the card
        // shows a sticker box.
        if ((!Objects.equals(dataList.get(position).getSticker_text(), "-1") && !Objects.equals(dataList.get(position).getSticker_text(), "") && dataList.get(position).getSticker_text() != null) ||
                (!Objects.equals(dataList.get(position).getSticker_image_right(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_right(), "") && dataList.get(position).getSticker_image_right() != null) ||
                (!Objects.equals(dataList.get(position).getSticker_image_left(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_left(), "") && dataList.get(position).getSticker_image_left() != null))
            has_sticker = true;

        Log.d("initiatePopupWindow", "has_sticker :  " + has_sticker);

        if (has_sticker) {
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.VISIBLE);

        } else {
            tvAddSticker.setVisibility(View.VISIBLE);
            tvRemoveSticker.setVisibility(View.GONE);
        }

        // Applied after the present and sticker choices, so rejected and expired assets override
        // them and hide all four. Pending and hidden statuses are not listed and keep the layout's
        // default visibility for the status-driven items.
        switch (dataList.get(position).getStatus()) {
            case "showing":
                tvPromote.setVisibility(View.VISIBLE);

                tvRechargePromote.setVisibility(View.GONE);

                // Edit is offered only when the asset is marked editable, for both showing and
                // paused assets.
                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else
                    tvEdit.setVisibility(View.GONE);

                tvPreview.setVisibility(View.VISIBLE);

                tvPause.setVisibility(View.VISIBLE);

                tvPlay.setVisibility(View.GONE);

                tvHide.setVisibility(View.VISIBLE);

                break;

            case "paused":
                tvPromote.setVisibility(View.VISIBLE);

                tvRechargePromote.setVisibility(View.GONE);

                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else
                    tvEdit.setVisibility(View.GONE);

                tvPreview.setVisibility(View.VISIBLE);

                tvPause.setVisibility(View.GONE);

                // A paused asset with an unfinished introduction ("-1") cannot be resumed from
                // here.
                if (Objects.equals(dataList.get(position).getIntroduction(), "-1"))
                    tvPlay.setVisibility(View.GONE);
                else
                    tvPlay.setVisibility(View.VISIBLE);

                tvHide.setVisibility(View.VISIBLE);
                break;

            // Rejected assets get no actions at all; setHeader also hides their overflow button,
            // so this branch matters only if the popup is opened another way.
            case "rejected":
                tvPromote.setVisibility(View.GONE);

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
                tvPromote.setVisibility(View.GONE);

                // Both tag values are string literals, and Java interns literals, so this
                // reference comparison matches the values set in bind and the failure callbacks. A
                // missing main file, missing present file or failed image load all hide recharge.
                if (image.getTag() == "deleted")
                    tvRechargePromote.setVisibility(View.GONE);

                else if (image.getTag() == "ok")
                    tvRechargePromote.setVisibility(View.VISIBLE);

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


        //set the listeners

        tvRechargePromote.setOnClickListener(new View.OnClickListener() {
            // Recharge and promote both go through payment, which shows an invoice before any
            // server request is made.
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                payment("recharge_promote", position);
            }
        });

        tvPromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                payment("promote", position);
            }
        });

        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  asset_id : " + asset_id);

                popupWindow.dismiss();
                // A finished add reports "dataList_changed" through returning so the owner reloads
                // the list.
                AddPresentDialogFragment addPresentDialogFragment = new AddPresentDialogFragment(result -> returning.return_value("dataList_changed"));
                addPresentDialogFragment.show(activity.getSupportFragmentManager(), "AddPresentDF");

                Bundle bundle = new Bundle();
                bundle.putString("asset_id", "" + asset_id);
                bundle.putString("from", "UserAssetAdp");
                addPresentDialogFragment.setArguments(bundle);
            }
        });

        // Asks for confirmation in a bottom sheet. Only the yes branch posts the delete request
        // and shows the progress bar; the DELETE_PRESENT_FILE success case hides it again.
        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  asset_id : " + asset_id);

                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_present_warning_header);
                String message = mContext.getResources().getString(R.string.delete_present_warning_message);
                String yes = mContext.getResources().getString(R.string.delete);
                String no = mContext.getResources().getString(R.string.leave);


                MyCustomBottomSheet.showYesNoWithHeader(mContext,
                        icon,
                        null,
                        title,
                        message,
                        yes,
                        no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("asset_id", asset_id + "");

                                // No files are attached (null), and the tag routes the response to
                                // the DELETE_PRESENT_FILE case in mResultCallback.
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/delete_present_file", null, params, "DELETE_PRESENT_FILE");

                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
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
                Log.d(TAG, "tvAddSticker clicked.  asset_id : " + asset_id);

                popupWindow.dismiss();
                AddStickerDialogFragment addStickerDialogFragment = new AddStickerDialogFragment(result -> returning.return_value("dataList_changed"));
                addStickerDialogFragment.show(activity.getSupportFragmentManager(), "AddStickerDF");

                Bundle bundle = new Bundle();
                bundle.putString("asset_id", "" + asset_id);
                bundle.putString("from", "UserAssetAdp");
                // The sticker catalogue strings given to the constructor are forwarded so the
                // dialog can offer choices.
                bundle.putString("stickerCategoriesStr", stickerCategories);
                bundle.putString("stickersStr", stickers);
                addStickerDialogFragment.setArguments(bundle);
            }
        });

        // Confirms before deleting. The yes branch dismisses the popup a second time, which has no
        // further effect because it is already closed.
        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemoveSticker clicked.  asset_id : " + asset_id);

                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String yes = mContext.getResources().getString(R.string.delete);
                String no = mContext.getResources().getString(R.string.leave);


                MyCustomBottomSheet.showYesNoWithHeader(mContext,
                        icon,
                        null,
                        title,
                        message,
                        yes,
                        no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                popupWindow.dismiss();

                                Map<String, String> params = new HashMap<>();
                                params.put("asset_id", asset_id + "");

                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/delete_sticker", null, params, "DELETE_STICKER");

                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

            }
        });

        // Opens the same edit dialog as the unfinished chip but reports "dataList_changed" on
        // completion.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                AssetDialogFragment assetDialogFragment = new AssetDialogFragment(result -> returning.return_value("dataList_changed"));
                assetDialogFragment.show(activity.getSupportFragmentManager(), "AssetDF");

                bundle.putLong("asset_id", asset_id);
                bundle.putString("usage", "edit");
                bundle.putString("from", "UserAssetAdapter");
                assetDialogFragment.setArguments(bundle);
            }
        });

        // Opens the same read-only view as tapping the card itself.
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                assetShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");

                bundle.putString("asset_id", "" + asset_id);
                bundle.putString("user_id", targetUserId);
                bundle.putString("from", "userAssets");
                assetShowDialogFragment.setArguments(bundle);
            }
        });

        // Sends the pause request with no confirmation; the PAUSE_ASSET success case hides the
        // progress bar and triggers a reload.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("asset_id", asset_id + "");

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/pause_asset_by_id", null, params, "PAUSE_ASSET");

                new MyErrorController(mContext).showProgressbar();
            }
        });

        // Resumes the asset; success arrives under the UNPAUSE_ASSET tag.
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("asset_id", asset_id + "");

                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/unPause_asset_by_id", null, params, "UNPAUSE_ASSET");

                new MyErrorController(mContext).showProgressbar();
            }
        });

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String title = mContext.getResources().getString(R.string.delete_ad_warning_header);
                String message = mContext.getResources().getString(R.string.delete_ad_warning_message);
                String yes = mContext.getResources().getString(R.string.delete);
                String no = mContext.getResources().getString(R.string.leave);

                MyCustomBottomSheet.showYesNoWithHeader(mContext,
                        icon,
                        null,
                        title,
                        message,
                        yes,
                        no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("asset_id", asset_id + "");

                                // Unlike pause and play, no progress bar is shown before this
                                // request, although the HIDE_ASSET success case still calls
                                // hideProgressbar.
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/hide_asset_by_id", null, params, "HIDE_ASSET");

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });


        //end initiating
        return popupWindow;
    }


    /**
     * Builds the single result listener given to VolleyService. Tags not in the switch are ignored
     * on success, and every error, whatever its tag, only hides the progress bar.
     */
    void initVolleyCallback() {
        Log.i("GET_USER_ASSETS_TEST", "initVolleyCallback");

        // Every handled success tag hides the progress bar and asks the owner to reload through
        // returning. Errors are logged and hide the progress bar.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String reqType, String response, String tag) {
                Log.d("UserAssetAdp", "notifySuccess : " + response);

                // Each handled tag hides the progress bar and calls returning. Success is decided
                // by the transport only; the response body is logged but never parsed.
                switch (tag) {
                    case "PROMOTE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess PROMOTE_ASSET response : " + response);

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;

                    case "RECHARGE_PROMOTE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess RECHARGE_PROMOTE_ASSET response : " + response);

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;


                    case "PAUSE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess PAUSED ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;


                    case "UNPAUSE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess UN PAUSED ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;

                    case "HIDE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess HIDDEN ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;


                    case "DELETE_PRESENT_FILE":
                        Log.d("UserAssetAdp", "notifySuccess DELETE PRESENT FILE ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;

                    case "DELETE_STICKER":
                        Log.d("UserAssetAdp", "notifySuccess DELETE STICKER ");

                        new MyErrorController(mContext).hideProgressbar();

                        // This tag sends its own string, with a trailing exclamation mark, so a
                        // receiver matching the exact "dataList_changed" text treats it
                        // differently.
                        returning.return_value("dataList_changed!");
                        break;

                    case "APPROVE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess APPROVED ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;


                    case "UN_APPROVE_ASSET":
                        Log.d("UserAssetAdp", "notifySuccess UN APPROVED ");

                        new MyErrorController(mContext).hideProgressbar();

                        returning.return_value("dataList_changed");
                        break;
                }

            }

            @Override
            public void notifyError(String reqType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);

                new MyErrorController(mContext).hideProgressbar();
            }

            // Image responses are not used here; card images go through volley_imageRequest and
            // the VolleySingleton queue instead.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }


    /**
     * Works out the price for the chosen payment type, adds VAT when enabled and shows the invoice
     * sheet. The sheet's callback either shows a failure notice or sends the matching server
     * request, passing the returned status as the track id.
     */
    private void payment(String payment_type, int position) {
        int price = 0;
        String description = null;

        int first_price, extra_price;

        // The main file cost is only added for recharge; the promote cost comes from preferences
        // and defaults to 0.
        first_price = dataList.get(position).getMain_file_cost();
        extra_price = pref.getInt("asset_promote_cost", 0);

        boolean pricingSystemIsVatable = pref.getBoolean("system_is_vatable", false);
        int system_tax_percent = pref.getInt("vat_percent", 0);

        long owner_id = dataList.get(position).getId();
        long city_id = -1;
        long ads_id = -1;
        int tax = 0;
        int payable = 0;
        int final_price = 0;
        String headerTitle = null;


        switch (payment_type) {
            case "promote":
                headerTitle = mContext.getResources().getString(R.string.asset_promote_header);
                description = mContext.getResources().getString(R.string.asset_promote_message_1_line_1) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_2) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_3) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_4);

                // Promote charges only the stored promote cost, so a cost of 30000 gives price and
                // final price of 30000.
                price = final_price = extra_price;
                break;

            case "recharge_promote":
                headerTitle = mContext.getResources().getString(R.string.ad_recharge_promote_header);
                description = mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_1) + "\n" +
                        mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_2);


                // Warns that the present file may be lost when one exists, the service flag is
                // "no" and no bypass is allowed. requestRechargePromote sends keep_present "no" in
                // exactly that case.
                if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") && pref.getString("asset_present_file_service_is_available", "no").equals("no")
                        && pref.getBoolean("can_bypass_unavailable_present_file_service", false) == false) {
                    description += "\n\n" +
                            mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_1) + "\n" +
                            mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_2);
                }

                // Recharge adds both costs: a main file cost of 20000 and a promote cost of 30000
                // give 50000. An unknown payment type leaves both at 0 and the title and
                // description null.
                price = final_price = extra_price + first_price;

                break;
        }

        // Tax is the percentage of the final price, truncated to int: 9 percent of 50000 gives
        // 4500, so the payable amount is 54500. With VAT off the tax stays 0.
        if (pricingSystemIsVatable)
            tax = (int) ((system_tax_percent / 100.0) * final_price);


        payable = final_price + tax;

        String finalHeaderTitle = headerTitle;
        // The asset id goes in as owner_id, while city_id and ads_id are -1 because assets belong
        // to neither.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(
                mContext,
                headerTitle,
                description,
                "assets",
                payment_type,
                tax,
                0,
                0L,
                city_id,
                owner_id,
                ads_id,
                payable,
                0,
                price,
                system_tax_percent,
                status -> {
                    Log.i(TAG, "payment result : " + status);

                    // "failed" and "canceled" show a failure notice; "error" closes silently. Any
                    // other status is taken as a successful payment's track id.
                    if (Objects.equals(status, "failed") || Objects.equals(status, "canceled") || Objects.equals(status, "error")) {
                        if (!Objects.equals(status, "error")) {
                            MyCustomBottomSheet.showOkWithHeader(mContext,
                                    null,
                                    null,
                                    finalHeaderTitle,
                                    mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                    mContext.getResources().getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                        }
                    } else {
                        // Dispatches on the same payment_type that priced the invoice, so the
                        // request matches what the user paid for.
                        switch (payment_type) {
                            case "promote":
                                requestPromote(owner_id, status);
                                break;
                            case "recharge_promote":
                                requestRechargePromote(owner_id, status, position);
                                break;
                        }
                    }
                });

        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Sends the paid promote request with the invoice's track id and shows the progress bar until
     * PROMOTE_ASSET or an error arrives.
     */
    private void requestPromote(long spot_id, String trackId) {
        Map<String, String> params = new HashMap<>();
        params.put("asset_id", spot_id + "");
        params.put("track_id", trackId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/promote", null, params, "PROMOTE_ASSET");

        new MyErrorController(mContext).showProgressbar();
    }

    private void requestRechargePromote(long spot_id, String trackId, int position) {
        String keep_present = "no";

        // keep_present is "yes" when there is no present file, the service flag is "yes", or
        // bypass is allowed. For example, a present file with the service "no" and no bypass gives
        // "no", matching the warning shown in payment.
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1") || pref.getString("asset_present_file_service_is_available", "no").equals("yes")
                || pref.getBoolean("can_bypass_unavailable_present_file_service", false))
            keep_present = "yes";


        Map<String, String> params = new HashMap<>();
        params.put("asset_id", spot_id + "");
        params.put("track_id", "" + trackId);
        params.put("keep_present", keep_present);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/recharge_and_promote", null, params, "RECHARGE_PROMOTE_ASSET");

        new MyErrorController(mContext).showProgressbar();
    }
}
