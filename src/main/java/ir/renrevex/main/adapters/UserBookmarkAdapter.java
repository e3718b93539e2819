/*
 * Feeds a RecyclerView of bookmarked user events and narrows them by subject. Each row shows the
 * subject with the target user's name, the introduction, and an image whose URL is built from the
 * target image name and storage location, with a preferences fallback and two fixed images.
 * Tapping a card sends target id, target user id, English subject and introduction, joined by '|',
 * to the Returning callback. NewFilter snapshots the full list into dataListTemp on the first
 * publish and filters that snapshot afterwards, passing results through replaceData. Returning
 * also gets "no_data" or "has_data" after each run.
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
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class UserBookmarkAdapter extends RecyclerView.Adapter<UserBookmarkAdapter.MyViewHolder> implements Filterable {
    private final String TAG = "UserBookmarkAdp";
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * Row count reported to RecyclerView, set only in the constructor and in replaceData to the
     * length of the list just stored.
     */
    private int size;
    Context mContext;
    Returning returning;
    String userId;
    boolean filter_is_activated;
    Bitmap bitmap;
    /**
     * Bitmaps keyed by the event id cast to int; a hit is shown directly and skips building a URL
     * and loading through Glide.
     */
    LruCache<Integer, Bitmap> imageCash;

    /**
     * Latest performFiltering result. publishResults hands this field, not filterResults.values,
     * to replaceData, so it must be assigned before publishing.
     */
    List<UserEvent> mFiltered = new ArrayList<>();
    List<UserEvent> dataListTemp;
    List<UserEvent> dataList;
    private final NewFilter mFilter = new NewFilter();


    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.d(TAG, "FilterResults filter_check charSequence :  " + charSequence);
            filter_is_activated = false;
            // The snapshot itself is iterated, not a copy; it is written only once, in
            // publishResults. On the first run it is null and the live dataList is read instead.
            final List<UserEvent> source = dataListTemp != null ? dataListTemp : dataList;
            final List<UserEvent> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query keeps every event, which restores the full list when the search is
            // cleared.
            if (charSequence.length() == 0)
                filtered.addAll(source);
            else {
                final String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d(TAG, " FilterResults dataList.size() :  " + source.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPattern);

                for (UserEvent userEvent : source) {
                    Log.d(TAG, "FilterResults getTarget_seen() :  " + userEvent.getTarget_seen());
                    // Log label: operator id 0 gives the admin_ prefix and any other id gives
                    // user_, and target_seen picks seen or new. For example, operator 0 with seen
                    // true logs "admin_seen".
                    Log.d(TAG, "FilterResults user :  " + (userEvent.getOperator_id() == 0L ? (userEvent.getTarget_seen() ? "admin_seen" : "admin_new") : (userEvent.getTarget_seen() ? "user_seen" : "user_new")));
                    // An event matches when its lowercased English subject occurs inside the
                    // query: the query "users,events" keeps subjects "users" and "events". An
                    // empty subject matches any query.
                    if (filterPattern.contains((userEvent.getSubject_en().toLowerCase())))
                        filtered.add(userEvent);
                }
            }
            mFiltered = filtered;
            results.values = filtered;
            results.count = filtered.size();
            Log.d(TAG, "FilterResults results.count :  " + results.count);
            // Filter runs performFiltering on a worker thread, so the Returning receiver gets
            // these strings off the main thread, before the rows change.
            if (results.count == 0) {
                returning.return_value("no_data");
            } else {
                returning.return_value("has_data");
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Copied once, before replaceData overwrites dataList with the filtered items.
            if (dataListTemp == null)
                dataListTemp = new ArrayList<>(dataList);
            Log.d(TAG, "publishResults dataListTemp size:  " + dataListTemp.size());
            filter_is_activated = true;
            // mFiltered and filterResults.values are the same list, both set by the
            // performFiltering call that produced this result.
            replaceData(mFiltered);
        }
    }

    public UserBookmarkAdapter(final Context context, String userId, List<UserEvent> dataList_, Returning returning) {
        this.mContext = context;
        this.userId = userId;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;

        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 32nd of the heap in kilobytes: a 256 MB heap gives 262144 / 32 = 8192. With no sizeOf
        // override, each entry counts as one.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty argument becomes a new list, so dataList is never null. A non-empty
        // argument is kept by reference, so replaceData clears and refills the caller's list.
        if (dataList_ != null && !dataList_.isEmpty()) {
            this.dataList = dataList_;
            this.size = dataList_.size();
        } else {// Set up with empty list
            dataList = new ArrayList<>();
            this.size = 0;
        }
        Log.d(TAG, "dataList size:  " + dataList.size());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_bookmarks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.size;
    }

    @Override
    public long getItemId(int position) {
        // The event id serves as the item id; RecyclerView relies on it only when stable ids are
        // enabled.
        return dataList.get(position).getId();
    }

    /**
     * list must not be dataList itself, since dataList is cleared before the copy.
     */
    public void replaceData(List<UserEvent> list) {
        Log.d(TAG, "replaceData list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        this.size = list.size();
        // Rebinds every visible row, which also replaces the click listeners and the positions
        // they captured.
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvUserBookmarksItem;
        ImageView ivUserBookmarksItemImage;
        TextView tvUserBookmarksItemName;
        TextView tvUserBookmarksItemIntroduction;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivUserBookmarksItemImage = itemView.findViewById(R.id.iv_user_bookmarks_item_image);

            tvUserBookmarksItemName = itemView.findViewById(R.id.tv_user_bookmarks_item_name);
            tvUserBookmarksItemIntroduction = itemView.findViewById(R.id.tv_user_bookmarks_item_introduction);

            cvUserBookmarksItem = itemView.findViewById(R.id.cv_user_bookmarks_item);
            // bind reads default_storage_location from pref. Each holder sets this shared field in
            // its constructor, so it is assigned before any bind.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        private void bind(final int position) {
            final String subjectEn = dataList.get(position).getSubject_en();
            Log.d(TAG, "onBind getSubject_en :  " + subjectEn);
            Log.d(TAG, "onBind id :  " + dataList.get(position).getId());
            Log.d(TAG, "onBind data :  " + dataList.get(position).getData());
            Log.d(TAG, "onBind data_comment :  " + dataList.get(position).getData_comment());
            if (dataList.size() != 0) {

                String imageName = dataList.get(position).getTarget_image();
                String imageLocation = dataList.get(position).getTarget_image_location();

                // The name line joins subject and target user name with " - ": subject "Follow"
                // and user "u1" give "Follow - u1".
                tvUserBookmarksItemName.setText(dataList.get(position).getSubject() + " - " + dataList.get(position).getTarget_user_name());
                tvUserBookmarksItemIntroduction.setText(dataList.get(position).getIntroduction());


//////////////////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////< ivUserBookmarksItemImage >///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);

                // A cached bitmap skips all URL building and the Glide request.
                bitmap = imageCash.get((int) dataList.get(position).getId());
                if (bitmap != null) {
                    ivUserBookmarksItemImage.setImageBitmap(bitmap);
                } else {
                    Log.d("onBindViewHolder_test", "Operator_name : " + dataList.get(position).getOperator_name());
                    Log.d("onBindViewHolder_test", "Target_user_name : " + dataList.get(position).getTarget_user_name());

                    Log.d("onBindViewHolder_test", "subject : " + subjectEn);
                    Log.d("onBindViewHolder_test", "imageName : " + imageName);
                    Log.d("onBindViewHolder_test", "imageLocation : " + imageLocation);

                    // The converted name supplies the folder part of the URL; a result of "-1"
                    // switches to one of the fixed images.
                    String imagePath = MyConvertors.convertFileNameToUrl(imageName);
                    String imageUrl;
                    // A null or empty location falls back to the stored default_storage_location,
                    // or to "cdn.example" when that key is absent.
                    if (imageLocation == null || imageLocation.equals("")) {
                        imageLocation = pref.getString("default_storage_location", "cdn.example");
                    }
                    if (!Objects.equals(imagePath, "-1")) {
                        imageUrl = "https://" + imageLocation + "/photos/" + imagePath + "/" + imageName;
                        Log.d("onBindViewHolder_test", "imagePath != -1 and imageUrl : " + imageUrl);
                        Log.d("onBindViewHolder_test", "target_id : " + dataList.get(position).getTarget_id());
                    } else {
                        // Only an event with English subject "users" and operator id 0 gets
                        // admin.png; every other event without an image path gets users.png.
                        if (Objects.equals(dataList.get(position).getSubject_en(), "users") && dataList.get(position).getOperator_id() == 0L)
                            imageUrl = "https://cdn.example/photos/FX/admin.png";
                        else
                            imageUrl = "https://cdn.example/photos/FX/users.png";
                        Log.d("onBindViewHolder_test", "imagePath == -1 and imageUrl : " + imageUrl);
                        Log.d("onBindViewHolder_test", "target_id : " + dataList.get(position).getTarget_id());
                    }

                    // The image is decoded at 150 by 150 pixels and center-cropped. A thumbnail of
                    // the same URL at 5% of that size shows while the full image loads, and both
                    // forms are kept in the disk cache.
                    Glide.with(mContext).load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivUserBookmarksItemImage);
                }

                // The listener reads the position captured at bind time. The four fields are
                // joined with '|', so an introduction that contains '|' adds extra separators.
                cvUserBookmarksItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        returning.return_value(
                                (dataList.get(position).getTarget_id())
                                        + "|" + (dataList.get(position).getTarget_user_id())
                                        + "|" + (dataList.get(position).getSubject_en())
                                        + "|" + (dataList.get(position).getIntroduction())
                        );
                    }
                });
            }
        }
    }
}
