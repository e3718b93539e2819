/*
 * Shows market members in a RecyclerView, each row with the member's name and avatar; tapping a
 * row opens a profile dialog for that member. The item count comes from the size field, which the
 * constructor and replaceData keep equal to dataList's length. To bind a row, the adapter first
 * looks for a bitmap in an in-memory cache keyed by member id. Otherwise it builds a photo URL
 * from the member's storage host, or a stored default host, and loads it with Glide.
 * onCreateViewHolder fills pref, which bind needs for that default host, so pref is set before any
 * row is bound.
 */
package ir.renrevex.main.adapters;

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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.MemberMarket;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MarketMembersAdapter extends RecyclerView.Adapter<MarketMembersAdapter.MyViewHolder> {
    private final String TAG = "MarketMembersAdp";

    Context mContext;
    List<MemberMarket> dataList;
    String userId;
    AppCompatActivity activity;

    /**
     * Bitmaps keyed by member id cast to int. sizeOf is not overridden, so LruCache counts each
     * entry as 1 and the limit set in the constructor is a number of bitmaps.
     */
    LruCache<Integer, Bitmap> imageCash;
    SharedPreferences pref;
    Returning returning;

    /**
     * Returned by getItemCount in place of dataList.size(), so every change to dataList must also
     * update this field.
     */
    private int size = 0;

    public MarketMembersAdapter(Context mContext, String userId, List<MemberMarket> dataList, Returning returning) {
        this.mContext = mContext;
        this.userId = userId;
        this.activity = ((AppCompatActivity) mContext);
        this.returning = returning;
        // Max heap in kilobytes divided by 32; for a 256 MB heap that is 262144 / 32 = 8192.
        final int maxMemorySize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemorySize / 32;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty input is replaced by a new ArrayList, so dataList is never null and
        // replaceData can clear it.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            size = 0;
        } else {
            // A non-empty list is kept by reference, so later clear and addAll calls in
            // replaceData also change the caller's list.
            this.dataList = dataList;
            size = dataList.size();
        }

        Log.d(TAG, "dataList :  " + this.dataList.size());
        Log.d(TAG, "GET_MARKET_MEMBERS dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_market_show_members, parent, false);
        // Runs for each new holder and reassigns the same preferences, so pref exists before the
        // first bind reads default_storage_location.
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.d(TAG, "dataList.size() :  " + dataList.size());
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's id; bind casts the same value to int for the cache key.
        return dataList.get(position).getId();
    }

    /**
     * Throws on a null list at the first list.size() log. If list is dataList itself, clear()
     * empties it before addAll, and the adapter ends up with no rows.
     */
    public void replaceData(List<MemberMarket> list) {
        Log.d(TAG, "dataList.size :  " + dataList.size());
        Log.d(TAG, "list.size :  " + list.size());
        Log.d(TAG, "GET_MARKET_MEMBERS list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        // The count must be updated before notifyDataSetChanged, because RecyclerView then asks
        // getItemCount for the new length.
        this.size = dataList.size();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        LinearLayoutCompat ll_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_market_show_members_image);
            tv_name = itemView.findViewById(R.id.tv_market_show_members_name);
            ll_item = itemView.findViewById(R.id.ll_market_show_members);
        }

        private void bind(final int position) {
            // Guards against binding while the list is empty.
            if (dataList.size() == 0) {
                return;
            }

            tv_name.setText(dataList.get(position).getMember_name());

            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            final String member_image = dataList.get(position).getMember_image();

            // Low-resolution preview at 5% of the target size, passed as the thumbnail for both
            // image branches.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            if (bitmap != null) {
                Log.d(TAG, "Image bitmap != null: " + dataList.get(position).getMember_image());
                Log.d(TAG, "id bitmap != null: " + dataList.get(position).getId());

                // A member_image of "-1" means the member has no photo, so the cached bitmap is
                // skipped and the fixed default avatar URL is loaded.
                if (!Objects.equals(member_image, "-1")){
                    iv_image.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmap);
                } else {
                    iv_image.setVisibility(View.VISIBLE);
                    // The default avatar is decoded at 80×80, center-cropped, with both source and
                    // resized results kept in Glide's disk cache.
                    Glide
                            .with(mContext)
                            .load("https://market.example/photos/FX/users.png")
                            .thumbnail(thumbnailRequest.load("https://market.example/photos/FX/users.png"))
                            .override(80, 80) // resizing
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_image);
                }

            } else {
                Log.d(TAG, "bitmap = null getPhoto(): " + dataList.get(position).getMember_image());
                Log.d(TAG, "bitmap = null getId() : " + dataList.get(position).getId());

                // If this conversion returns "-1", the default avatar URL set below is used
                // instead of a built one.
                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getMember_image());
                Log.d(TAG, "photoPath : " + imagePath);

                String storage_photo_location = dataList.get(position).getMember_storage_photo_location();
                Log.d(TAG, "storagePhotoLocation : " + storage_photo_location);

                String storage_host;
                // Treats an empty storage location, or the literal string "null", like a missing
                // one and falls back to the stored default host.
                if (storage_photo_location == null
                        || storage_photo_location.equals("")
                        || storage_photo_location.equals("null")) {
                    storage_host = pref.getString("default_storage_location", "market.example");
                } else {
                    storage_host = storage_photo_location;
                }
                String urlHeader = "https://" + storage_host + "/photos/";
                String imageUrl = "https://market.example/photos/FX/users.png";

                if (!Objects.equals(imagePath, "-1")) {
                    imageUrl = urlHeader + imagePath + "/" + member_image;
                    Log.d(TAG, "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    Log.d(TAG, "imagePath == -1 and imageUrl : " + imageUrl);
                }

                Glide.with(mContext)
                        .load(imageUrl)
                        .thumbnail(thumbnailRequest.load(imageUrl))
                        .override(80, 80) // resizing
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_image);
            }

            // The listener captures the position passed to bind, so a tap reads the member at that
            // index when it fires.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                    // member_id is turned into a string for the dialog's user_id argument, and
                    // "from" tells the dialog which screen opened it.
                    bundle.putString("user_id", dataList.get(position).getMember_id() + "");
                    bundle.putString("from", "MarketMembersAdp");
                    profileShowDialogFragment.setArguments(bundle);
                }
            });
        }
    }
}
