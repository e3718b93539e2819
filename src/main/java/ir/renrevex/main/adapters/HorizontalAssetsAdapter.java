/*
 * Binds a list of UserAsset items to horizontally scrolling cards, each showing an introduction,
 * an optional price line and a thumbnail image. The constructor fixes the backing list and the
 * item count. onCreateViewHolder inflates the card and loads the login preferences that bind later
 * reads for the default photo host. MyViewHolder.bind fills one card and makes a tap on it open an
 * AssetShowDialogFragment. replaceData swaps the list contents in place and refreshes every row,
 * and the context passed in must be an AppCompatActivity because the constructor casts it.
 */
package ir.renrevex.main.adapters;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalAssetsAdapter extends RecyclerView.Adapter<HorizontalAssetsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalAssetAdp";
    Context mContext;
    String userId;
    String usage;
    /**
     * Item count reported to RecyclerView; it has to change together with dataList, which the
     * constructor and replaceData both do.
     */
    private int size = 0;
    /**
     * Bitmaps keyed by the asset id cast to int; a hit lets bind show the bitmap directly instead
     * of going through Glide.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserAsset> dataList;
    AppCompatActivity activity;
    Returning returning;
    /**
     * Assigned in onCreateViewHolder and read in bind, so it is set by the time any holder is
     * bound.
     */
    SharedPreferences pref;
    /**
     * Shared by all rows and overwritten on every bind, so it only reflects the most recently
     * bound item.
     */
    boolean assetOwnerIsCharity = false;

    public HorizontalAssetsAdapter(Context context, String usage, String userId, List<UserAsset> list, Returning returning) {
        Log.d(TAG, "HorizontalAssetsAdapter");
        this.mContext = context;
        this.usage = usage;
        this.userId = userId;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        // cache size is a 32nd of the maximum heap, in kilobytes
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB maximum heap gives 262144 / 32 = 8192 as the cache capacity.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A non-empty list is kept by reference, so the adapter and caller share it; a null or
        // empty list is replaced by a new ArrayList, so later additions to the caller's empty list
        // are not seen.
        if (list != null && !list.isEmpty()) {
            dataList = list;
            size = dataList.size();
        } else {
            dataList = new ArrayList<>();
            size = 0;
        }
        Log.d(TAG, "dataList :  " + dataList.size());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_horizontall_scroll_assets, parent, false);
        // Read again on every inflation; bind needs it for the default storage location.
        pref = activity.getSharedPreferences("loginSharePref", MODE_PRIVATE);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder dataList.size() :  " + dataList.size());
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return size;

    }


    @Override
    public long getItemId(int position) {
        // Uses the asset's id as the row id; position must be inside dataList.
        return dataList.get(position).getId();
    }

    public void replaceData(List<UserAsset> list) {
        Log.d(TAG, "replaceData dataList.size :  " + dataList.size());
        Log.d(TAG, "replaceData list.size :  " + list.size());
        // Copying first keeps the data when the caller passes the same list object the adapter
        // already holds, since clearing dataList would otherwise empty the source too.
        List<UserAsset> newItems = new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(newItems);
        size = dataList.size();
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_price;
        ImageView iv_image;
        CardView cv_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d(TAG, "MyViewHolder");

            iv_image = itemView.findViewById(R.id.iv_horizontal_asset_image);
            cv_item = itemView.findViewById(R.id.cv_horizontal_asset);
            tv_introduction = itemView.findViewById(R.id.tv_horizontal_asset_introduction);
            tv_price = itemView.findViewById(R.id.tv_horizontal_asset_price);

        }

        private void bind(int position) {
            Log.d(TAG, "bind");
            // Nothing is bound when the list has been emptied.
            if (dataList.size() == 0) {

                return;
            }
            tv_introduction.setText(dataList.get(position).getIntroduction());
            // An owner role code of "23" makes the price line show a fixed label instead of a
            // number.
            assetOwnerIsCharity = Objects.equals(dataList.get(position).getOwner_role_code(), "23");
            // Only the "asset" usage shows a price; any other usage hides the price view.
            if (Objects.equals(usage, "asset")) {
                if (assetOwnerIsCharity) {
                    tv_price.setText("قیمت : آزاد");
                    tv_price.setTextColor(mContext.getResources().getColor(R.color.app_first_color));
                } else if (dataList.get(position).getPrice() == 0) {
                    if (dataList.get(position).getIs_portfolio()) {
                        tv_price.setText("رایگان (نمونه کار)");

                    } else {
                        tv_price.setText("رایگان");

                    }
                    tv_price.setTextColor(mContext.getResources().getColor(R.color.app_fourth_color));
                } else {
                    // The price is divided by 10 with integer division and grouped with commas
                    // before MyConvertors.enToFa, so 1250000 becomes "125,000" followed by the
                    // currency word.
                    tv_price.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getPrice() / 10) + " تومان "));
                    tv_price.setTextColor(mContext.getResources().getColor(R.color.app_medium_grey_color));
                }
            } else {
                tv_price.setVisibility(View.GONE);
            }
            String photoPath;
            // Default image used when no photo path can be built.
            String imageUrl = "https://media.example/photos/FX/assets.png";
            final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            final String photo = dataList.get(position).getPhoto();
            // Low-resolution preview request with a 0.05 size multiplier, shown while the full
            // image loads.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable().sizeMultiplier(0.05f);
            if (bitmap != null) {
                Log.d(TAG, "Image bitmap != null: " + dataList.get(position).getPhoto());
                Log.d(TAG, "id bitmap != null: " + dataList.get(position).getId());
                // A cached bitmap is shown only when the asset has a photo; a photo of "-1" loads
                // the default image instead.
                if (!Objects.equals(photo, "-1")) {
                    iv_image.setImageBitmap(bitmap);


                } else {

                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(80, 80)
                            .placeholder(
                                    R.drawable.app_ic_camera_light_grey_24)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_image);

                }
            } else {
                Log.d(TAG, "bitmap = null getPhoto(): " + dataList.get(position).getPhoto());
                Log.d(TAG, "bitmap = null getId() : " + dataList.get(position).getId());
                photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d(TAG, "photoPath : " + photoPath);
                String storage_photo_location = dataList.get(position).getStorage_photo_location();
                // The host is the asset's storage location unless it is null, empty or the text
                // "null", in which case the stored default_storage_location is used.
                String photos_url = "https://" + (storage_photo_location != null && !storage_photo_location.equals("") && !storage_photo_location.equals("null") ? storage_photo_location : pref.getString("default_storage_location", "media.example")) + "/photos/";
                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = photos_url + photoPath + "/" + photo;
                    Log.d(TAG, "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    Log.d(TAG, "imagePath == -1 and imageUrl : " + imageUrl);
                }

                // Loads at 80 by 80 pixels, centre-cropped, with a grey camera placeholder and
                // both source and resized images kept in Glide's disk cache.
                Glide.with(mContext)
                        .load(imageUrl)
                        .thumbnail(thumbnailRequest.load(imageUrl))
                        .override(80, 80)
                        .placeholder(
                                R.drawable.app_ic_camera_light_grey_24)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_image);
            }
            // The listener captures this bind's position, so a tap reads whatever asset sits at
            // that index.
            cv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssetShowDialogFragment fragment = new AssetShowDialogFragment();
                    fragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    // The id goes in as a string, alongside the user id and a "from" tag naming
                    // this adapter.
                    bundle.putString("asset_id", dataList.get(position).getId() + "");
                    bundle.putString("user_id", userId);
                    bundle.putString("from", "HorizontalAssetAdp");
                    fragment.setArguments(bundle);
                }
            });


        }

    }
}
