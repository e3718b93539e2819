/*
 * Shows a user's portfolio assets in a RecyclerView, one card per UserAsset with its introduction
 * text and an image. The adapter keeps its own list and a separate item count in size.
 * RecyclerView calls onCreateViewHolder to inflate a card and onBindViewHolder, which hands off to
 * MyViewHolder.bind to fill the text, load the image through Glide and attach a click listener. A
 * click passes the item's id and introduction to the Returning callback. Each holder's constructor
 * stores the login SharedPreferences in the adapter's pref field, which setImage later reads for a
 * fallback storage host.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserPortfolioAdapter extends RecyclerView.Adapter<UserPortfolioAdapter.MyViewHolder> {
    private final String TAG = "UserPortfolioAdp";
    LruCache<Integer, Bitmap> imageCash;
    Context mContext;
    AppCompatActivity activity;
    Returning returning;
    List<UserAsset> dataList;
    SharedPreferences pref;
    /**
     * Max heap in kilobytes, set once in the constructor. setImage sizes its cache at one eighth
     * of this, so a 262144 KB (256 MB) heap gives 32768.
     */
    final int maxMemory;
    /**
     * Item count reported to RecyclerView. Only the constructor and replaceData change it, so it
     * must be kept in step with dataList.
     */
    private int size = 0;

    /**
     * The context must be an AppCompatActivity, since it is cast here and the holders use it to
     * open preferences. A null or empty list is replaced by a new ArrayList, so later calls never
     * see a null dataList.
     */
    public UserPortfolioAdapter(Context mContext, List<UserAsset> dataList, Returning returning) {
        this.mContext = mContext;
        activity = (AppCompatActivity) mContext;
        this.returning = returning;
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        Log.i("USER_PORTFOLIOS_TEST", "dataList.size() : " + (dataList == null ? 0 : dataList.size()));

        if (dataList != null && !dataList.isEmpty()) {
            Log.i("USER_PORTFOLIOS_TEST", "dataList != null && !dataList.isEmpty()");
            // The given list itself is kept, not copied, so a later replaceData clears and refills
            // the caller's own list.
            this.dataList = dataList;
            size = dataList.size();
        } else {
            Log.i("USER_PORTFOLIOS_TEST", "dataList == null || dataList.isEmpty()");
            this.dataList = new ArrayList<>();
            size = 0;
        }
        Log.d("UserPortfolioAdapter", "dataList :  " + this.dataList.size());
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("GET_USER_ASSETS_TEST", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.dialog_item_user_portfolios, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.i("GET_USER_ASSETS_TEST", "onBindViewHolder");
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        Log.i("GET_USER_ASSETS_TEST", "getItemId");
        // Returns the asset's id, which RecyclerView reads when stable ids are on. The position
        // must lie within dataList.
        return dataList.get(position).getId();
    }

    /**
     * Empties the held list, copies in the new items, then resets size. The list must not be null,
     * since its size is logged first.
     */
    public void replaceData(List<UserAsset> list) {
        Log.i("GET_USER_ASSETS_TEST", "replaceData");
        Log.d("GET_USER_ASSETS_TEST", " replaceData list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_user_portfolios_item_image;
        TextView tv_user_portfolios_item_introduction;
        CardView cv_user_portfolios_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_user_portfolios_item_image = itemView.findViewById(R.id.iv_user_portfolios_item_image);
            tv_user_portfolios_item_introduction = itemView.findViewById(R.id.tv_user_portfolios_item_introduction);
            cv_user_portfolios_item = itemView.findViewById(R.id.cv_user_portfolios_item);

            // Each new holder rewrites the shared pref field. setImage relies on it being set
            // before the first bind.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }

        /**
         * Fills the card for one position in order: the introduction text goes through
         * MyConvertors.enToFa, then the image loads, then the click listener is attached. The
         * listener uses the position captured at bind time.
         */
        private void bind(int position) {
            Log.i(TAG, "bind");
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "content :  " + dataList.get(position).getIntroduction());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());
            if (dataList.size() != 0) {
                tv_user_portfolios_item_introduction.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
                setImage(position);

                cv_user_portfolios_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returns "id|introduction" of the clicked item
                        String object;
                        object = dataList.get(position).getId() + "|" + dataList.get(position).getIntroduction();
                        returning.return_value(object);
                    }
                });
            }
        }

        private void setImage(int position) {
            Log.d(TAG, "setImage  position :" + position);
            Log.d(TAG, "setImage  getId :" + dataList.get(position).getId());

            // Builds a new cache sized at maxMemory / 8, with entries keyed by the asset id cast
            // to int.
            imageCash = new LruCache<>(maxMemory / 8);

            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String imagePath = dataList.get(position).getPhoto();

            // Thumbnail request at 5% of the target size, so a 400 px view shows a 20 px preview
            // while the full image loads.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
            String imageUrl = "https://media-host.example/photos/FX/assets.png";

            // With a cached bitmap, that bitmap is shown directly. If the photo path is the
            // literal "-1", the fixed imageUrl is loaded instead.
            if (bitmap != null) {
                Log.d(TAG, "Image bitmap != null: " + dataList.get(position).getPhoto());
                Log.d(TAG, "id bitmap != null: " + dataList.get(position).getId());

                if(!Objects.equals(imagePath, "-1")) {
                    iv_user_portfolios_item_image.setImageBitmap(bitmap);
                }else{
                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .placeholder(R.drawable.app_ic_camera_light_grey_24)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_portfolios_item_image);
                }
            } else {
                Log.d(TAG, "bitmap = null getPhoto(): " + dataList.get(position).getPhoto());
                Log.d(TAG, "bitmap = null getId() : " + dataList.get(position).getId());

                String image = dataList.get(position).getPhoto();
                String imagePathNew = MyConvertors.convertFileNameToUrl(image);
                Log.d(TAG, "photoPath : " + imagePathNew);

                String storage = dataList.get(position).getStorage_photo_location();
                String default_storage = "media-host.example";
                // A missing host, an empty string or the text "null" falls back to the stored
                // default_storage_location preference, and then to default_storage.
                if (storage == null || storage.equals("") || storage.equals("null")) {
                    storage = pref.getString("default_storage_location", default_storage);
                }
                String HTTPs = "https://";
                String imageBaseUrl = HTTPs + storage + "/photos/";

                if(!Objects.equals(imagePathNew, "-1")){
                    imageUrl = imageBaseUrl + imagePathNew +"/" + image;
                    Log.d(TAG, "imagePath != -1 and imageUrl : " + imageUrl);
                }else{
                    Log.d(TAG, "imagePath == -1 and imageUrl : " + imageUrl);
                }

                // Glide caches both the original and the resized images on disk and center-crops
                // into the view. The grey camera drawable shows until the load completes.
                Glide.with(mContext)
                        .load(imageUrl)
                        .thumbnail(thumbnailRequest.load(imageUrl))
                        .placeholder(R.drawable.app_ic_camera_light_grey_24)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_user_portfolios_item_image);
            }
        }


    }
}
