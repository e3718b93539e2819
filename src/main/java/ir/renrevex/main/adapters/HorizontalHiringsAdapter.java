/*
 * Shows a list of UserHiring items as cards in a RecyclerView, each with its introduction text and
 * a small image. The constructor keeps the given list, or a new empty one, along with a size count
 * that getItemCount reports, and replaceData swaps the contents and resets that count.
 * onCreateViewHolder inflates a card and reads the "loginSharePref" preferences, which bind later
 * uses to choose a storage host, so a holder must be created before it is bound. bind first looks
 * in an in-memory bitmap cache keyed by item id; if nothing is cached it builds an image URL and
 * loads it through Glide. Tapping a card opens HiringShowDialogFragment for that item.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HorizontalHiringsAdapter extends RecyclerView.Adapter<HorizontalHiringsAdapter.MyViewHolder> {
    private final String TAG = "HorizontalHiringAdp";
    /**
     * Item count reported to RecyclerView. Only the constructor and replaceData set it, so changes
     * made to dataList any other way are not reflected here.
     */
    private int size = 0;
    /**
     * Bitmaps keyed by item id narrowed to int. When bind finds an entry, it shows that bitmap
     * instead of starting a network load.
     */
    LruCache<Integer, Bitmap> imageCash;//use for cashing images
    /**
     * Assigned in onCreateViewHolder, not in the constructor, so it stays null until the first
     * holder is created.
     */
    SharedPreferences pref;

    /**
     * Either the caller's own list object or a new empty list. replaceData changes it in place.
     */
    List<UserHiring> dataList;
    String userId;
    Context mContext;
    AppCompatActivity activity;
    Returning returning;

    /** Same as Returning; the result is passed on as true only when it is "ok". */
    public interface MyCallBack extends Returning {
        /**
         * A null result also arrives here as false, because the comparison is called on the
         * literal "ok" and so never throws.
         */
        void updateAdapter(Boolean isItUpdated);

        @Override
        default void return_value(String result) { updateAdapter("ok".equals(result)); }
    }

    /**
     * The context must be an AppCompatActivity: it is cast here so the click handler can reach its
     * fragment manager, and any other Context throws ClassCastException.
     */
    public HorizontalHiringsAdapter(Context context, String userId, List<UserHiring> inputDataList, Returning returning) {
        this.mContext=context;
        this.userId=userId;
        this.activity = (AppCompatActivity) context;
        this.returning=returning;

        //initialize image cash
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);//maxMemory return maximum avaliable memory
        // The limit is one thirty-second of the heap ceiling in KiB. For example, a 256 MiB heap
        // gives 262144 / 32 = 8192. sizeOf is not overridden, so LruCache counts entries, not
        // kilobytes.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A null or empty input is replaced by a new ArrayList, so later calls never see null. A
        // non-empty input is kept by reference, not copied.
        if (inputDataList != null && !inputDataList.isEmpty()) {
            this.dataList = inputDataList;
            this.size = inputDataList.size();
        } else {
            dataList = new ArrayList<>();
            this.size = 0;
        }
        Log.d(TAG, "dataList :  " +dataList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_horizontall_scroll_subjects, parent, false);
        //get shared preferences
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.d(TAG, "dataList.size() :  " +dataList.size());
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * replace adapter data with the given list
     */
    public void replaceData(List<UserHiring> list) {
        Log.d(TAG, "dataList.size :  " +dataList.size());
        Log.d(TAG, "list.size :  " +list.size());
        // Because dataList may be the very list given to the constructor, clearing it also empties
        // that caller's list.
        dataList.clear();// to prevent duplicates we should clear data
        dataList.addAll(list);
        // size must be updated before notifyDataSetChanged so that getItemCount matches the new
        // contents when RecyclerView rebinds.
        size = dataList.size();
        notifyDataSetChanged();//refresh data view
    }

    /**
     * Holds one card's views, looked up once when the holder is created. bind reads the adapter's
     * dataList, cache and preferences directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        CardView cv_item;
        TextView tv_introduction;
        ImageView iv_image;
        public MyViewHolder(View itemView) {
            super(itemView);
            //getting all views ID
            iv_image = itemView.findViewById(R.id.iv_horizontal_subject_image);
            cv_item = itemView.findViewById(R.id.cv_horizontal_subject);
            tv_introduction = itemView.findViewById(R.id.tv_horizontal_subject_introduction);
        }

        private void bind(int position) {
            // With an empty list nothing is bound, and the views keep whatever they showed before.
            if (dataList.size() != 0 ) {
                tv_introduction.setText(dataList.get(position).getIntroduction());
                // The cache key is the long id cast to int, so ids outside the int range are
                // truncated to their low 32 bits.
                Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
                String imageName = dataList.get(position).getPhoto();
                RequestBuilder<Drawable> thumbnailRequest;
                // One thumbnail request serves both load paths below. It asks for the image at 5%
                // of the target size and is shown while the full image loads.
                thumbnailRequest = Glide.with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);
                String imageUrl, directoryUrl, imagePath;
                // Fallback image. It is used on a cache hit when the photo name is "-1", and on a
                // miss when the converted path is "-1".
                imageUrl = "https://media.example/photos/FX/hirings.png";
                if (bitmap!=null) {
                    Log.d(TAG, "Image bitmap != null: "+ dataList.get(position).getPhoto());
                    Log.d(TAG, "id bitmap != null: "+ dataList.get(position).getId());
                    // On a cache hit the cached bitmap is shown, unless the item's photo is the
                    // string "-1"; in that case the fallback image is loaded instead.
                    if (!Objects.equals(imageName, "-1")) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageBitmap(bitmap);
                    } else {
                        iv_image.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(imageUrl)
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .override(80, 80)
                                .placeholder(R.drawable.app_ic_camera_light_grey_24)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_image);
                    }
                } else {
                    Log.d(TAG, "bitmap = null getPhoto(): "+ dataList.get(position).getPhoto());
                    Log.d(TAG, "bitmap = null getId() : "+ dataList.get(position).getId());
                    // Cache miss: MyConvertors turns the photo name into a path. A result of "-1"
                    // leaves imageUrl at the fallback.
                    imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    Log.d(TAG, "photoPath : "+imagePath);
                    String storageLocation = dataList.get(position).getStorage_photo_location();
                    directoryUrl = "https://" + ((storageLocation == null || storageLocation.equals("") || storageLocation.equals("null")) ? pref.getString("default_storage_location", "media.example") : storageLocation) + "/photos/";
                    if (!Objects.equals(imagePath, "-1")) {
                        imageUrl=directoryUrl + imagePath + "/" + imageName;
                        Log.d(TAG, "imagePath != -1 and imageUrl : "+ imageUrl);
                    }else
                        Log.d(TAG, "imagePath == -1 and imageUrl : "+ imageUrl);
                    // Loads at 80x80, centre-cropped, with the camera icon as placeholder.
                    // DiskCacheStrategy.ALL keeps both the source data and the resized data on
                    // disk.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(80, 80)
                            .placeholder(R.drawable.app_ic_camera_light_grey_24)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//use cashing
                            .centerCrop()
                            .into(iv_image);
                }
                //click on the card opens the hiring dialog
                cv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HiringShowDialogFragment dialog = new HiringShowDialogFragment();
                        dialog.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                        Bundle bundle = new Bundle();
                        // The id is passed as a string built by concatenation, together with the
                        // user id and this adapter's tag under "from".
                        bundle.putString("hiring_id", dataList.get(position).getId() + "");
                        bundle.putString("user_id", userId);
                        bundle.putString("from", "HorizontalHiringAdp");
                        dialog.setArguments(bundle);
                    }
                });

            }
        }

    }

}
