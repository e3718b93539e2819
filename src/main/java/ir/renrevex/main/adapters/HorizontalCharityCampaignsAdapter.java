/*
 * Feeds a horizontal RecyclerView with charity campaign cards, each showing an introduction text
 * and an 80x80 image, and opens a campaign dialog when a card is tapped. The constructor keeps the
 * list and sizes an in-memory bitmap cache. onCreateViewHolder inflates the card and loads the
 * login preferences. onBindViewHolder hands the position to MyViewHolder.bind, which fills the
 * text and shows one of three images: a cached bitmap, a URL built from the item's storage host
 * and photo name, or a default campaign image loaded with Glide. replaceData swaps the contents
 * and redraws every row.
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
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalCharityCampaignsAdapter extends RecyclerView.Adapter<HorizontalCharityCampaignsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalCampaignAdp";
    Context mContext;
    AppCompatActivity activity;
    Returning returning;
    SharedPreferences pref;

    /**
     * Mirrors dataList.size() but is only updated by the constructor and replaceData, so
     * getItemCount does not see changes made to the list some other way.
     */
    private int size = 0;
    /**
     * Keyed by the item id cast to int; a hit lets bind show the bitmap without a network load.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserCampaign> dataList;

    String profileUserId;

    /**
     * context is cast to AppCompatActivity, so any other Context throws here. A non-empty list is
     * kept by reference, not copied, so replaceData later clears and refills the caller's own
     * list.
     */
    public HorizontalCharityCampaignsAdapter(Context context, String profileUserId, List<UserCampaign> dataList, Returning returning) {
        this.mContext = context;
        this.profileUserId = profileUserId;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        // The limit is the heap ceiling in kilobytes divided by 32: a 256 MB heap gives 262144 /
        // 32 = 8192. LruCache's default sizeOf counts each entry as 1, so this caps the number of
        // bitmaps held.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty list becomes a fresh ArrayList, so later calls never dereference null.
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
        // pref is assigned only here, so bind relies on a holder having been created first.
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        HorizontalCharityCampaignsAdapter.MyViewHolder vh = new HorizontalCharityCampaignsAdapter.MyViewHolder(view);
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
        // Uses the model id as the row id; i must be a valid index into dataList or get throws.
        return dataList.get(i).getId();
    }

    /**
     * items must be non-null, since its size is logged before anything changes.
     * notifyDataSetChanged then redraws every row rather than animating single changes.
     */
    public void replaceData(List<UserCampaign> items) {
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
            // Stops get from running on an empty list.
            if (dataList.size() != 0) {
                tv_introduction.setText(dataList.get(position).getIntroduction());
                final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
                String fileName = dataList.get(position).getPhoto();

                // Shared thumbnail request for the same URL at 5% of the target size: with the
                // 80x80 override the preview is about 4x4 pixels and appears before the full
                // image.
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

                if (bitmap != null) {
                    Log.d(TAG, "Image " + "bitmap != null: "  + dataList.get(position).getPhoto());
                    Log.d(TAG, "id bitmap != null: "  + dataList.get(position).getId());
                    // Even on a cache hit, the sentinel photo name "-1" replaces the cached bitmap
                    // with the default campaign image.
                    if (!Objects.equals(fileName, "-1")) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageBitmap(bitmap);
                    } else {
                        imageUrl = "https://storage.example/photos/FX/campaigns.png";
                        iv_image.setVisibility(View.VISIBLE);
                        // DiskCacheStrategy.ALL keeps both the downloaded and the resized data on
                        // disk, centerCrop fills the 80x80 box, and the placeholder shows while
                        // the load runs.
                        Glide.with(mContext)
                                .load(imageUrl).thumbnail(requestBuilder.load(imageUrl))
                                .override(80, 80).placeholder(R.drawable.app_ic_camera_light_grey_24)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(iv_image);
                    }
                } else {
                    Log.d(TAG, "bitmap = null getPhoto(): "  + dataList.get(position).getPhoto());
                    Log.d(TAG, "bitmap = null getId() : "  + dataList.get(position).getId());
                    // Cache miss: the raw photo name is converted to a path, and imageUrl starts
                    // as the default campaign image in case that path is "-1".
                    String imagePath = dataList.get(position).getPhoto();
                    imagePath = MyConvertors.convertFileNameToUrl(imagePath);
                    imageUrl = "https://storage.example/photos/FX/" + "campaigns.png";
                    Log.d(TAG, "photoPath : " + imagePath);
                    String storageLocation = dataList.get(position).getStorage_photo_location();
                    // A missing host, an empty one or the literal text "null" falls back to the
                    // saved default_storage_location and then to storage.example.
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
                // The listener captures position at bind time, so a tap reads whatever item sits
                // at that index in dataList when clicked. It sends the campaign id as a string,
                // the item's user id as a long and a source tag.
                cv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CampaignShowDialogFragment newFragment = new CampaignShowDialogFragment();
                        newFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                        Bundle args = new Bundle();
                        args.putString("campaign_id", "" + dataList.get(position).getId());
                        args.putLong("user_id", dataList.get(position).getUser_id());
                        args.putString("from", "HorizontalCampaignAdp");
                        newFragment.setArguments(args);
                    }
                });
            }
        }
    }

}
