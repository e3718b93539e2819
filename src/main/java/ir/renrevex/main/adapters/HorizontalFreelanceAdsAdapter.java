/*
 * Feeds a horizontal RecyclerView with freelance-ad cards, each showing an introduction text and
 * an 80x80 image, and opens an ad dialog when a card is tapped. The constructor stores the list
 * and creates a bitmap cache. onCreateViewHolder inflates the card and reads the login
 * preferences. onBindViewHolder delegates to MyViewHolder.bind, which picks a cached bitmap, a
 * Glide load from a URL built from the ad's storage host and photo, or a default ad image.
 * replaceData swaps the list contents and refreshes every row.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalFreelanceAdsAdapter extends RecyclerView.Adapter<HorizontalFreelanceAdsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalFreelanceAdAdp";
    Context mContext;
    AppCompatActivity activity;
    Returning returning;
    SharedPreferences pref;

    /**
     * Holds the row count for getItemCount; it only changes in the constructor and replaceData,
     * not when the list is edited directly.
     */
    private int size = 0;
    /**
     * Keyed by ad id cast to int; a hit shows the stored bitmap with no Glide request.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserFreelanceAd> dataList;

    String userId;

    /**
     * The cast makes an AppCompatActivity context a requirement. A non-empty list is stored as the
     * same object the caller passed, so later replaceData calls clear and refill that list.
     */
    public HorizontalFreelanceAdsAdapter(Context context, String userId, List<UserFreelanceAd> dataList, Returning returning) {
        this.mContext = context;
        this.userId = userId;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        // Heap ceiling in kilobytes divided by 32, e.g. a 256 MB heap gives 8192. With LruCache's
        // default sizeOf of 1, that number bounds the count of cached bitmaps.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        // Null or empty input yields a new empty ArrayList, so dataList is never null.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }
        Log.d(TAG, "dataList :  " + this.dataList.size());
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_horizontall_scroll_subjects, parent, false);
        // pref is only set here, and bind needs it when the cache misses. A holder must therefore
        // exist before binding.
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        HorizontalFreelanceAdsAdapter.MyViewHolder vh = new HorizontalFreelanceAdsAdapter.MyViewHolder(view);
        return vh;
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
    public long getItemId(int i) {
        // The ad id becomes the row id; i must index an existing element.
        return dataList.get(i).getId();
    }

    /**
     * items must not be null, because its size is logged before the list is touched. After the
     * refill, size is reset and notifyDataSetChanged rebinds all rows.
     */
    public void replaceData(List<UserFreelanceAd> items) {
        Log.d(TAG, "dataList.size :  " + dataList.size());
        Log.d(TAG, "list.size :  " + items.size());
        dataList.clear();
        dataList.addAll(items);
        size = this.dataList.size();
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_introduction;
        CardView cv_item;

        public MyViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_horizontal_subject_image);
            cv_item = view.findViewById(R.id.cv_horizontal_subject);
            tv_introduction = view.findViewById(R.id.tv_horizontal_subject_introduction);
        }

        private void bind(final int position) {
            String imageUrl;
            // Prevents get on an empty list.
            if (dataList.size() != 0) {
                tv_introduction.setText(dataList.get(position).getIntroduction());
                final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
                String fileName = dataList.get(position).getPhoto();

                // The thumbnail loads the same URL at 5% of the target size, about 4x4 pixels
                // under the 80x80 override, and shows before the full image.
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

                if (bitmap != null) {
                    Log.d(TAG, "Image " + "bitmap != null: " + dataList.get(position).getPhoto());
                    Log.d(TAG, "id bitmap != null: " + dataList.get(position).getId());
                    // A cached bitmap is used only when the photo is not the sentinel "-1";
                    // otherwise the default freelance-ad image is loaded.
                    if (!Objects.equals(fileName, "-1")) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageBitmap(bitmap);
                    } else {
                        imageUrl = "https://storage.example/photos/FX/freelanceAds.png";
                        iv_image.setVisibility(View.VISIBLE);
                        // Glide keeps both the original and the transformed data in its disk
                        // cache, center-crops into 80x80 and shows the placeholder until done.
                        Glide.with(mContext)
                                .load(imageUrl).thumbnail(requestBuilder.load(imageUrl))
                                .override(80, 80).placeholder(R.drawable.app_ic_camera_light_grey_24)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(iv_image);
                    }
                } else {
                    Log.d(TAG, "bitmap = null getPhoto(): " + dataList.get(position).getPhoto());
                    Log.d(TAG, "bitmap = null getId() : " + dataList.get(position).getId());
                    // Cache miss: the photo name is converted to a path, and imageUrl defaults to
                    // the ad image in case the conversion yields "-1".
                    String imagePath = dataList.get(position).getPhoto();
                    imagePath = MyConvertors.convertFileNameToUrl(imagePath);
                    imageUrl = "https://storage.example/photos/FX/" + "freelanceAds.png";
                    Log.d(TAG, "photoPath : " + imagePath);
                    String storageLocation = dataList.get(position).getStorage_photo_location();
                    // A host that is null, empty or the string "null" is replaced by the saved
                    // default_storage_location, or by storage.example if nothing is saved.
                    if (storageLocation == null || storageLocation.equals("") || storageLocation.equals("null")) {
                        storageLocation = pref.getString("default_storage_location", "storage.example");
                    }
                    String photoStorageAddress = "https://" + storageLocation + "/photos/";
                    if (!Objects.equals(imagePath, "-1")) {
                        imageUrl = photoStorageAddress + imagePath + "/" + fileName;
                        Log.d(TAG, "imagePath != -1 and imageUrl : " + imageUrl);
                    } else {
                        Log.d(TAG, "imagePath == -1 and imageUrl : " + imageUrl);
                    }
                    Glide.with(mContext).load(imageUrl).thumbnail(requestBuilder.load(imageUrl))
                            .override(80, 80).placeholder(R.drawable.app_ic_camera_light_grey_24)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().into(iv_image);
                }
                // The captured position decides which ad the tap opens, read from dataList at
                // click time. The dialog receives the ad id as a string, the adapter-wide userId
                // and a source tag.
                cv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FreelanceAdShowDialogFragment newFragment = new FreelanceAdShowDialogFragment();
                        newFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                        Bundle args = new Bundle();
                        args.putString("freelanceAd_id", "" + dataList.get(position).getId());
                        args.putString("user_id", userId);
                        args.putString("from", "HorizontalFreelanceAdAdp");
                        newFragment.setArguments(args);
                    }
                });
            }
        }
    }

}
