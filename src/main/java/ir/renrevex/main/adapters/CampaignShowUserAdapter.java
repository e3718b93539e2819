/*
 * Shows the users who joined a campaign, each with a clipped first name and a photo. A bitmap
 * cached under the user id is shown directly; otherwise Glide loads the photo, or a default user
 * image, with a low-resolution thumbnail first. Tapping a photo opens
 * CampaignUserAssetsShowDialogFragment with the user's details in a Bundle, together with
 * campaignId, albumId and a storage photo base. When that dialog answers, "ok" is passed on
 * through Returning.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.CampaignUserAssetsShowDialogFragment;
import ir.renrevex.main.models.CampaignUser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CampaignShowUserAdapter extends RecyclerView.Adapter<CampaignShowUserAdapter.MyViewHolder> {
    private final String TAG = "campaignShowUserAdp";
    Context mContext;
    AppCompatActivity activity;
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface CampaignShowUserAdapterResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    List<CampaignUser> dataList;
    private int size = 0;

    /**
     * Keyed by user id cast to int; onBindViewHolder checks it before loading through Glide.
     */
    LruCache<Integer, Bitmap> imageCash;
    String campaignId;
    String albumId;
    /**
     * Fallback host for user photos, used when a user's own storage location is null, empty or
     * "-1".
     */
    String defaultStorageUserPhotoLocation;

    /**
     * context must be an AppCompatActivity, because it is cast here and its fragment manager is
     * used to show the user dialog.
     */
    public CampaignShowUserAdapter(Context context, String campaignId, String albumId, List<CampaignUser> dataList, String defaultStorageUserPhotoLocation, Returning returning) {

        this.mContext = context;
        this.campaignId = campaignId;
        this.albumId = albumId;
        this.defaultStorageUserPhotoLocation = defaultStorageUserPhotoLocation;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;

        //Get max available VM memory, exceeding this amount will throw an OutOfMemory exception. Stored in kilobytes as LruCache takes an int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/32th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 32;
        this.imageCash = new LruCache<>(cacheSize);

        // A null or empty input is replaced with a new list, so getItemCount returns 0. A
        // non-empty list is kept by reference and is refilled in place by replaceData.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }
        Log.d("User_Show", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("My_ViewHolder", "dataList :  " + dataList.size());

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_campaign_show_users, parent, false);
        return new CampaignShowUserAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CampaignShowUserAdapter.MyViewHolder holder, final int position) {

        Log.d("onBind_user", "dataList.size() :  " + dataList.size());
        Log.d("onBind_user", "dataList.size() :  " + dataList.size());
        if (dataList.size() != 0) {
            // First names are clipped to 12 characters by MyConvertors.clipText.
            holder.tv_user_name.setText(MyConvertors.clipText(dataList.get(position).getUserFirstName(),12));

            Bitmap bitmap = imageCash.get((int) dataList.get(position).getUserId());

            // The thumbnail request loads at 5% of the target size and is shown until the full 50
            // by 50 image arrives.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

            String userPhoto = dataList.get(position).getUserPhoto();
            if (bitmap != null) {
                Log.d("onBind_user ", "Image bitmap != null: " + dataList.get(position).getUserPhoto());
                holder.iv_user_photo.setImageBitmap(bitmap);


            } else {
                Log.d("onBind_user", "Image bitmap = null: " + dataList.get(position).getUserPhoto());



                String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getUserPhoto());
                Log.d("onBind_user", "imagePath : " + photoPath);

                String imageUrl;
                // A "-1" directory from convertFileNameToUrl selects the default user image.
                // Otherwise the URL joins the directory and the photo file name.
                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = "https://service.example/photos/" + photoPath + "/" + userPhoto;

                } else {
                    imageUrl = "https://service.example/photos/FX/users.png";
                }
                // Glide loads into the view at 50 by 50, center-cropped. DiskCacheStrategy.ALL
                // keeps both the source and the resized result on disk.
                Glide.with(mContext).load(imageUrl).thumbnail(thumbnailRequest.load(imageUrl)).override(50, 50)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().into(holder.iv_user_photo);
            }

            holder.iv_user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle;
                    String storageUserPhotoLocation = dataList.get(position).getUser_storage_photo_location();
                    if (storageUserPhotoLocation == null || storageUserPhotoLocation.equals("")) {
                        storageUserPhotoLocation = defaultStorageUserPhotoLocation;
                    }
                    if (storageUserPhotoLocation.equals("-1")) {
                        storageUserPhotoLocation = defaultStorageUserPhotoLocation;
                    }
                    String storage_photo_url = "https://" + storageUserPhotoLocation + "/photos/";
                    Log.d("campaignShowUserAdp", "iv_user_photo clicked " + " userPhoto " +
                            "storageUserPhotoLocation : " + storageUserPhotoLocation);

                    // The dialog's returned value is ignored; the adapter always reports "ok".
                    CampaignUserAssetsShowDialogFragment userDialogFragment = new CampaignUserAssetsShowDialogFragment(value -> {
                        returning.return_value("ok");

                    });
                    // Arguments are attached right after show(). show() commits its transaction to
                    // run later, so the Bundle is in place before the dialog is created.
                    userDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    bundle = new Bundle();
                    bundle.putString("campaign_id", campaignId);
                    bundle.putString("album_id", albumId);
                    // The numeric user id is sent as a string, the same as the other ids in the
                    // Bundle.
                    bundle.putString("user_id", dataList.get(position).getUserId() + "");
                    bundle.putString("inquiry_id", dataList.get(position).getUserInquiryId());
                    bundle.putBoolean("verified", dataList.get(position).getUserIsVerified());
                    bundle.putString("storage_photo_url", storage_photo_url);
                    bundle.putString("user_photo", dataList.get(position).getUserPhoto());
                    bundle.putString("user_name", dataList.get(position).getName());
                    bundle.putString("contact_mobile", dataList.get(position).getUserContactMobile());
                    bundle.putString("user_introduction", dataList.get(position).getUserIntroduction());
                    bundle.putString("user_present_file", dataList.get(position).getUserPresentFile());
                    bundle.putString("user_present_file_status", dataList.get(position).getUserPresentFileStatus());
                    userDialogFragment.setArguments(bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the user ids of the rows.
        return dataList.get(position).getUserId();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceData(List<CampaignUser> list) {
        Log.d("user_replaceData", "dataList.size :  " + dataList.size());
        Log.d("user_replaceData", "list.size :  " + list.size());
        // A copy is taken first, so passing the adapter's own list back in is not emptied by
        // clear() before addAll.
        List<CampaignUser> newData = new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(newData);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Holds the name and photo views for one row, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name;
        ImageView iv_user_photo;

        public MyViewHolder(View view) {
            super(view);
            tv_user_name = view.findViewById(R.id.tv_campaign_show_users_name);
            iv_user_photo = view.findViewById(R.id.siv_campaign_show_users_photo);
        }
    }
}
