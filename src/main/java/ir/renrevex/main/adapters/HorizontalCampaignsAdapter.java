/*
 * Binds UserCampaign items to horizontally scrolling cards that show an introduction and a
 * thumbnail, and opens a CampaignShowDialogFragment when a card is tapped. The constructor fixes
 * the backing list and the count. onCreateViewHolder inflates the card and loads the login
 * preferences that bind reads for the default photo host. MyViewHolder.bind fills a card from the
 * item at its position, and replaceData refills the list in place and refreshes all rows. The
 * context passed in must be an AppCompatActivity because the constructor casts it.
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
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalCampaignsAdapter extends RecyclerView.Adapter<HorizontalCampaignsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalCampaignAdp";
    Context mContext;
    String userId;
    /**
     * Count returned by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    /**
     * Bitmaps keyed by campaign id cast to int; a hit skips Glide for that row.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserCampaign> dataList;
    AppCompatActivity activity;
    Returning returning;
    /**
     * Assigned in onCreateViewHolder, which runs before any bind, so bind can read it.
     */
    SharedPreferences pref;

    public HorizontalCampaignsAdapter(Context context, String userId, List<UserCampaign> list, Returning returning) {
        this.mContext = context;
        this.userId = userId;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        // cache size is a 32nd of the maximum heap, in kilobytes
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 256 MB maximum heap gives 262144 / 32 = 8192 as the capacity.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A non-empty list is shared with the caller by reference; a null or empty one becomes a
        // new ArrayList.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_horizontall_scroll_subjects, parent, false);
        pref = activity.getSharedPreferences("loginSharePref", MODE_PRIVATE);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        Log.d(TAG, "dataList.size() :  " + dataList.size());
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return size;

    }


    @Override
    public long getItemId(int position) {
        // The campaign id serves as the row id; position must be inside dataList.
        return dataList.get(position).getId();
    }

    public void replaceData(List<UserCampaign> list) {
        Log.d(TAG, "dataList.size :  " + dataList.size());
        Log.d(TAG, "list.size :  " + list.size());
        // Contents are replaced in place, so the list reference held since construction stays the
        // same.
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        // Every row is redrawn since no diff between old and new data is computed.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_introduction;
        ImageView iv_image;
        CardView cv_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_horizontal_subject_image);
            cv_item = itemView.findViewById(R.id.cv_horizontal_subject);
            tv_introduction = itemView.findViewById(R.id.tv_horizontal_subject_introduction);


        }


        private void bind(int position) {
            // Nothing is bound when the list is empty.
            if (dataList.size() == 0) {

                return;
            }
            tv_introduction.setText(dataList.get(position).getIntroduction());
            String photoPath;
            // Default image kept when no photo path can be built.
            String imageUrl = "https://media.example/photos/FX/campaigns.png";
            final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            final String photo = dataList.get(position).getPhoto();
            // Preview request with a 0.05 size multiplier, displayed until the full image arrives.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable().sizeMultiplier(0.05f);
            if (bitmap != null) {
                Log.d(TAG, "Image bitmap != null: " + dataList.get(position).getPhoto());
                Log.d(TAG, "id bitmap != null: " + dataList.get(position).getId());
                // Even with a cached bitmap, a photo of "-1" loads the default image rather than
                // the bitmap.
                if (!Objects.equals(photo, "-1")) {
                    iv_image.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmap);


                } else {
                    iv_image.setVisibility(View.VISIBLE);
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
                // Uses the campaign's storage host unless it is null, empty or the literal "null",
                // then falls back to default_storage_location from the preferences.
                String photos_url = "https://" + (storage_photo_location != null && !storage_photo_location.equals("") && !storage_photo_location.equals("null") ? storage_photo_location : pref.getString("default_storage_location", "media.example")) + "/photos/";
                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = photos_url + photoPath + "/" + photo;
                    Log.d(TAG, "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    Log.d(TAG, "imagePath == -1 and imageUrl : " + imageUrl);
                }

                // 80 by 80 pixel centre crop, with a grey camera icon until loading finishes and
                // all variants disk-cached.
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
            // A tap reads the campaign at the position captured when this row was bound.
            cv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CampaignShowDialogFragment fragment = new CampaignShowDialogFragment();
                    fragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("campaign_id", dataList.get(position).getId() + "");
                    // Unlike the campaign id, the user id is passed as a long; Long.parseLong
                    // throws if userId is null or not a number.
                    bundle.putLong("user_id", Long.parseLong(userId));
                    bundle.putString("from", "HorizontalCampaignAdp");
                    fragment.setArguments(bundle);
                }
            });
        }

    }
}
