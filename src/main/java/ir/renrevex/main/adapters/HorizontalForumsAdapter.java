/*
 * Feeds a horizontal RecyclerView with forum cards, each showing an introduction text and an 80x80
 * image, and opens a forum dialog when a card is tapped. The constructor keeps the list and sizes
 * a bitmap cache. onCreateViewHolder inflates the card and loads the login preferences that bind
 * uses for a fallback storage host. MyViewHolder.bind fills each row from dataList by position and
 * shows one of three images: a cached bitmap, a Glide load from the item's storage URL, or a
 * default forum image. replaceData copies the new items in and redraws all rows.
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
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalForumsAdapter extends RecyclerView.Adapter<HorizontalForumsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalForumAdp";
    Context mContext;
    AppCompatActivity activity;
    Returning returning;
    SharedPreferences pref;

    /**
     * Tracks dataList.size() for getItemCount, but only the constructor and replaceData refresh
     * it.
     */
    private int size = 0;
    /**
     * Keyed by forum id cast to int; a hit lets bind skip the network load.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserForum> dataList;

    String userId;

    /**
     * The context must be an AppCompatActivity because of the cast. userId is stored once and sent
     * with every card's tap. A non-empty list is held by reference, so replaceData also changes
     * the caller's list.
     */
    public HorizontalForumsAdapter(Context context, String userId, List<UserForum> dataList, Returning returning) {
        this.mContext = context;
        this.userId = userId;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        // One thirty-second of the heap ceiling in kilobytes, e.g. 262144 / 32 = 8192 for a 256 MB
        // heap. The default LruCache sizeOf is 1 per entry, so this caps how many bitmaps are
        // held.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty list is replaced by a new ArrayList, keeping dataList non-null.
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
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        HorizontalForumsAdapter.MyViewHolder vh = new HorizontalForumsAdapter.MyViewHolder(view);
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
        // Returns the forum id as the row id; the index must lie inside dataList.
        return dataList.get(i).getId();
    }

    public void replaceData(List<UserForum> items) {
        Log.d(TAG, "dataList.size :  " + dataList.size());
        // items is copied before clear(), so it may be the list held here. A null items throws
        // on this line.
        Log.d(TAG, "list.size :  " + items.size());
        List<UserForum> copy = new ArrayList<>(items);
        dataList.clear();
        dataList.addAll(copy);
        // The count is recomputed from the refilled list, and notifyDataSetChanged redraws every
        // row.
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
            // Skips all binding when the list is empty, so get is never called on it.
            if (dataList.size() != 0) {
                tv_introduction.setText(dataList.get(position).getIntroduction());
                final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
                // A thumbnail of the same URL at 5% of the target size: under the 80x80 override
                // that is about 4x4 pixels, shown until the full image arrives.
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                String fileName = dataList.get(position).getPhoto();

                if (bitmap != null) {
                    Log.d(TAG, "Image " + "bitmap != null: "  + dataList.get(position).getPhoto());
                    Log.d(TAG, "id bitmap != null: "  + dataList.get(position).getId());
                    // On a cache hit, the sentinel photo "-1" still switches to the default forum
                    // image instead of the cached bitmap.
                    if (!Objects.equals(fileName, "-1")) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageBitmap(bitmap);
                    } else {
                        imageUrl = "https://storage.example/photos/FX/forums.png";
                        iv_image.setVisibility(View.VISIBLE);
                        // Caches both the original and the resized image on disk, crops to fill
                        // 80x80 and shows the camera placeholder while loading.
                        Glide.with(mContext)
                                .load(imageUrl).thumbnail(requestBuilder.load(imageUrl))
                                .override(80, 80).placeholder(R.drawable.app_ic_camera_light_grey_24)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(iv_image);
                    }
                } else {
                    Log.d(TAG, "bitmap = null getPhoto(): "  + dataList.get(position).getPhoto());
                    Log.d(TAG, "bitmap = null getId() : "  + dataList.get(position).getId());
                    // On a cache miss the photo name is converted to a path, and the default forum
                    // image is prepared for the case where that path comes back as "-1".
                    String imagePath = dataList.get(position).getPhoto();
                    imagePath = MyConvertors.convertFileNameToUrl(imagePath);
                    imageUrl = "https://storage.example/photos/FX/" + "forums.png";
                    Log.d(TAG, "photoPath : " + imagePath);
                    String storageLocation = dataList.get(position).getStorage_photo_location();
                    // An empty host, a null host or the text "null" falls back to the
                    // default_storage_location preference, and then to storage.example when that
                    // key is absent.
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

                // position is captured when the row is bound, so the tap reads the item at that
                // index when clicked. The dialog gets the forum id as a string, the adapter's
                // userId (the same for every card) and a source tag.
                cv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ForumShowDialogFragment newFragment = new ForumShowDialogFragment();
                        newFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                        Bundle args = new Bundle();
                        args.putString("forum_id", dataList.get(position).getId() + "");
                        args.putString("user_id", userId);
                        args.putString("from", "HorizontalForumAdp");
                        newFragment.setArguments(args);
                    }
                });
            }
        }
    }

}
