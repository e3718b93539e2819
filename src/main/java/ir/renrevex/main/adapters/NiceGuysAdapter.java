/*
 * Shows a list of MainListData entries in a RecyclerView, each row with an introduction text and
 * an image loaded through Glide, and opens a bottom sheet with the entry's details when a row is
 * tapped. The row count comes from the size field, which the constructor and replaceData set.
 * NewFilter matches a query against name and introduction off the main thread. publishResults then
 * keeps the unfiltered entries in dataListTemp and passes the matches to replaceData, which
 * refills dataList and redraws.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NiceGuysAdapter extends RecyclerView.Adapter<NiceGuysAdapter.MyViewHolder> implements Filterable {
    private final String TAG = "NiceGuysAdp";
    /**
     * Rows currently bound. While it is the list given to the constructor, replaceData clears and
     * refills that same object, so the caller's list changes with it until publishResults assigns
     * a new list.
     */
    List<MainListData> dataList;
    /**
     * Last published filter result. replaceData copies its items into dataList, so this reference
     * stays a separate list.
     */
    List<MainListData> mFiltered = new ArrayList<>();
    /**
     * Null until the first publishResults. After that it holds the unfiltered entries that each
     * later filter run and publish start from.
     */
    List<MainListData> dataListTemp;
    AppCompatActivity activity;
    Context mContext;
    Bitmap bitmap;
    /**
     * Bitmap cache keyed by entry id narrowed to int. LruCache's default sizeOf counts each entry
     * as 1, so the capacity set in the constructor is a number of bitmaps.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Set by every MyViewHolder constructor. Row click listeners read it for the login flag and
     * the storage host.
     */
    SharedPreferences pref;
    /**
     * Row count reported to the RecyclerView. The constructor and replaceData keep it equal to
     * dataList's size.
     */
    private int size = 0;
    /**
     * Set to false when a filter run starts and to true once its result is published.
     */
    boolean filter_is_activated = false;

    public NiceGuysAdapter(Context mContext, List<MainListData> dataList) {
        this.mContext = mContext;
        // The cast requires the Context to be an AppCompatActivity, otherwise it throws
        // ClassCastException. The view holders use it to open SharedPreferences.
        activity = (AppCompatActivity) mContext;
        // The heap limit is taken in kilobytes and divided by 64. For example, a 256 MB heap gives
        // 262144 / 64 = 4096 cache entries.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 64;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty list is replaced by a new ArrayList, so later get, clear and addAll
        // calls always have an object to work on.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = this.dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        Log.d(TAG, "dataList size:  " + this.dataList.size());
        Log.d("loadDataFromApi", " NiceGuysAdapter ROOT dataList size :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("loadDataFromApi", "NiceGuysAdp onCreateViewHolder");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_nice_guy, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns the size field rather than dataList.size(). The two agree as long as dataList
        // changes only through replaceData.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // The entry id serves as the item id. The RecyclerView uses it only when stable ids are
        // enabled.
        return dataList.get(position).getId();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        TextView tvIntroduction;
        CardView cvItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_nice_guy);
            tvIntroduction = itemView.findViewById(R.id.tv_nice_guy_introduction);
            cvItem = itemView.findViewById(R.id.cv_nice_guy);
            // Each holder reassigns the adapter-wide pref field to the same file, so a click reads
            // whatever values that file holds at tap time.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Sets the introduction text and picks an image source: a cached bitmap, a per-subject
         * PNG, or a URL built from the stored file name. It then installs a click listener that
         * reads dataList at the captured position when tapped.
         */
        private void bind(final int position) {
            Log.d(TAG, "onBind id :  " + dataList.get(position).getId());
            Log.d(TAG, "onBind image :  " + dataList.get(position).getImage());
            Log.d("loadDataFromApi", "NiceGuysAdp onBind image :  " + dataList.get(position).getImage());

            final Resources r = mContext.getResources();

            if (dataList.size() != 0) {
                tvIntroduction.setText(dataList.get(position).getIntroduction());

                String imageName = dataList.get(position).getImage();

                Log.d(TAG, "onBindViewHolder imageName: " + imageName);
                // A cache miss returns null and takes the network branch below.
                Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());

                // Low-resolution preview at 5% of the target size, shown while the full image
                // loads. Both Glide loads below pass it to thumbnail().
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);

                if (bitmap != null) {
                    Log.d(TAG, "onBindViewHolder Image bitmap != null: " + dataList.get(position).getImage());
                    Log.d(TAG, "onBindViewHolder id bitmap != null: " + dataList.get(position).getId());
                    // With a cached bitmap, any image name other than "-1" shows the bitmap
                    // directly. The name "-1" instead loads the subject's PNG from the FX folder
                    // at 150x150.
                    if (!Objects.equals(imageName, "-1")) {
                        Log.d(TAG, "onBindViewHolder imageName != -1 ");
                        ivImage.setImageBitmap(bitmap);
                    } else {
                        String imageUrl = "https://app.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                        Glide.with(mContext)
                                .load(imageUrl)
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivImage);
                    }
                } else {
                    Log.d(TAG, "onBindViewHolder Image bitmap = null: " + dataList.get(position).getImage());
                    Log.d(TAG, "onBindViewHolder id bitmap = null: " + dataList.get(position).getId());
                    // The stored file name is converted to a folder path. A result of "-1" falls
                    // back to the per-subject PNG, otherwise the URL is that folder followed by
                    // the image name.
                    String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getImage());
                    Log.d(TAG, "onBindViewHolder photoPath : " + imagePath);

                    String imageUrl;
                    if (!Objects.equals(imagePath, "-1")) {
                        imageUrl = "https://app.example/photos/" + imagePath + "/" + imageName;
                        Log.d(TAG, "onBindViewHolder imagePath != -1 and imageUrl : " + imageUrl);
                    } else {
                        imageUrl = "https://app.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                        Log.d(TAG, "onBindViewHolder imagePath == -1 and imageUrl : " + imageUrl);
                    }

                    // Cache-miss images are decoded at 70x70, and DiskCacheStrategy.ALL keeps both
                    // the source and the resized data on disk.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(70, 70)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);
                }

                cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, " (cvItem clicked)  user_id : " + dataList.get(position).getId());
                        // The storage host comes from preferences with a default host and is
                        // wrapped into an https base ending in /photos/. The bottom sheet receives
                        // that base together with the entry's fields.
                        String defaultStorageLocation = "https://"+ pref.getString("default_storage_location", "app.example") + "/photos/";
                        MyCustomBottomSheet.showNiceGuyIntroduction(mContext,
                                pref.getBoolean("userIsLoggedIn", false),
                                true,
                                dataList.get(position).getId(),
                                dataList.get(position).getInquiry_id(),
                                defaultStorageLocation,
                                dataList.get(position).getImage(),
                                dataList.get(position).getName(),
                                dataList.get(position).getContact_mobile(),
                                dataList.get(position).getIntroduction(),
                                dataList.get(position).getPresent_file(),
                                dataList.get(position).getPresent_status()
                        );
                    }
                });
            }
        }
    }

    /**
     * Copies the given items into the existing dataList under the adapter lock, then updates size
     * and redraws every row. The argument must be a different list from dataList, because dataList
     * is cleared before the copy.
     */
    public void replaceData(List<MainListData> list) {
        Log.d(TAG, "replaceData list.size :  " + list.size());
        Log.d("loadDataFromApi", "niceGuysAdp replaceData list.size :  " + list.size());
        synchronized (this) {
            dataList.clear();
            dataList.addAll(list);
        }
        // size is set after the copy, so getItemCount matches the list that notifyDataSetChanged
        // redraws.
        size = list.size();
        notifyDataSetChanged();
    }

    private final NewFilter mFilter = new NewFilter();

    /**
     * Returns the same NewFilter instance on each call.
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread.
     * performFiltering works on a snapshot taken under the adapter lock; the shared lists
     * dataList, dataListTemp and mFiltered are changed only on the main thread.
     */
    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.d(TAG, "FilterResults charSequence :  " + charSequence);

            // Starts from the copy saved at the last publish, so each run uses the list as it was
            // before the previous filter was applied.
            filter_is_activated = false;
            final List<MainListData> source;
            synchronized (NiceGuysAdapter.this) {
                // Before the first publish dataListTemp is null, so the first run filters dataList
                // itself.
                source = new ArrayList<>(dataListTemp != null ? dataListTemp : dataList);
            }
            // Each run fills a fresh list, so results of an earlier run are not touched.
            final List<MainListData> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            String filterPattern;
            // Length is checked before trimming. A query of only spaces therefore trims to "", and
            // contains("") matches every entry that has a non-null name or introduction.
            if (charSequence.length() == 0) {
                filtered.addAll(source);
            } else {
                // Locale.ROOT keeps the lower-casing independent of the device language.
                filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d(TAG, " FilterResults dataList.size() :  " + source.size());
                Log.d("loadDataFromApi", "niceGuysAdp FilterResults dataList.size() :  " + source.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPattern);
                for (MainListData item : source) {
                    if ((item.getName() != null && item.getName().toString().toLowerCase(Locale.ROOT).contains(filterPattern))
                            || (item.getIntroduction() != null && item.getIntroduction().toString().toLowerCase(Locale.ROOT).contains(filterPattern))) {
                        filtered.add(item);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            Log.d(TAG, "FilterResults results.count :  " + results.count);

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // dataList is restored from the saved copy, and the copy is taken before replaceData
            // overwrites dataList with the filtered items, so the next run can start from it.
            synchronized (NiceGuysAdapter.this) {
                if (dataListTemp != null) {
                    dataList = new ArrayList<>(dataListTemp);
                }
                dataListTemp = new ArrayList<>(dataList);
            }
            Log.d(TAG, "publishResults dataListTemp size:  " + dataListTemp.size());
            Log.d("loadDataFromApi", "niceGuysAdp publishResults dataListTemp size:  " + dataListTemp.size());
            filter_is_activated = true;
            // The unchecked cast holds because performFiltering always stores an ArrayList of
            // MainListData in values.
            mFiltered = (List<MainListData>) filterResults.values;
            replaceData(mFiltered);
        }
    }
}
