/*
 * Shows stickers as RecyclerView cards with an optional right image, optional left image, optional
 * text, and a background and text colour taken from hex strings. When a card is tapped, its
 * sticker's fields are joined with '|' and passed to the Returning callback. The same callback
 * receives "no_data" or "has_data" each time a filter pass runs. Filtering keeps stickers whose
 * category code occurs inside the query. publishResults saves the full list once and then replaces
 * dataList with the matches, so every later query is checked against that saved list.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.models.Sticker;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> implements Filterable {

    private final String TAG = "StickerAdp";

    private int size = 0;
    List<Sticker> dataList;
    /**
     * Null until the first filter result is published; after that it holds the unfiltered stickers
     * that every later query is checked against.
     */
    List<Sticker> dataListTemp;
    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * Two separate LRU caches, keyed by the sticker id narrowed to int, so a sticker's right and
     * left images can be cached separately.
     */
    LruCache<Integer, Bitmap> rightImageCash;
    LruCache<Integer, Bitmap> leftImageCash;

    /**
     * One callback receives two kinds of value: pipe-joined sticker data on a tap, and filter
     * status strings.
     */
    Returning returning;
    /**
     * Adapter-wide scratch fields that each bind overwrites, so they only hold the values of the
     * most recently bound card.
     */
    Bitmap rightBitmap;
    Bitmap leftBitmap;
    String stickerText;
    String stickerBackColor;
    String stickerTextColor;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvStickerItem;
        ImageView ivStickersItemLeftImage, ivStickersItemRightImage;
        TextView tvStickerItemText;
        LinearLayoutCompat llStickerItem;

        public MyViewHolder(View view) {
            super(view);
            ivStickersItemRightImage = view.findViewById(R.id.iv_sticker_item_right_image);
            ivStickersItemLeftImage = view.findViewById(R.id.iv_sticker_item_left_image);
            tvStickerItemText = view.findViewById(R.id.tv_sticker_item_text);
            cvStickerItem = view.findViewById(R.id.cv_sticker_item);
            llStickerItem = view.findViewById(R.id.ll_sticker_item);

            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Fills this holder from dataList at the given position. For each image, a cache hit is
         * shown directly and a miss is loaded through Glide. A value of "-1" hides the image in
         * either case.
         */
        private void bind(int position) {
            Resources r = mContext.getResources();

            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            if (dataList.size() != 0) {

                // set image
                //-------------------------------------------------------
                // set image   right
                //-------------------------------------------------------
                String imageRight = dataList.get(position).getImage_right();

                // The cached bitmap is only shown if imageRight is not "-1", so a stale cache
                // entry cannot make a hidden image reappear.
                rightBitmap = rightImageCash.get((int) dataList.get(position).getId());
                if (rightBitmap != null) {
                    if (!Objects.equals(imageRight, "-1")) {
                        ivStickersItemRightImage.setVisibility(View.VISIBLE);
                        ivStickersItemRightImage.setImageBitmap(rightBitmap);
                    } else {
                        ivStickersItemRightImage.setVisibility(View.GONE);
                    }
                } else {
                    // On a cache miss, the image file name is appended to the stickers URL, and a
                    // thumbnail at 5% of the target size is shown until the full image arrives.
                    if (!Objects.equals(imageRight, "-1")) {
                        ivStickersItemRightImage.setVisibility(View.VISIBLE);
                        String imageUrl = "https://media.example/stickers/" + imageRight;
                        Glide.with(mContext).load(imageUrl)
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivStickersItemRightImage);
                    } else {
                        ivStickersItemRightImage.setVisibility(View.GONE);
                    }
                }

                //-------------------------------------------------------
                // set image   left
                //-------------------------------------------------------
                String imageLeft = dataList.get(position).getImage_left();

                leftBitmap = leftImageCash.get((int) dataList.get(position).getId());
                if (leftBitmap != null) {
                    if (!Objects.equals(imageLeft, "-1")) {
                        ivStickersItemLeftImage.setVisibility(View.VISIBLE);
                        ivStickersItemLeftImage.setImageBitmap(leftBitmap);
                    } else {
                        ivStickersItemLeftImage.setVisibility(View.GONE);
                    }
                } else {
                    if (!Objects.equals(imageLeft, "-1")) {
                        ivStickersItemLeftImage.setVisibility(View.VISIBLE);
                        String imageUrl = "https://media.example/stickers/" + imageLeft;
                        Glide.with(mContext).load(imageUrl)
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivStickersItemLeftImage);
                    } else {
                        ivStickersItemLeftImage.setVisibility(View.GONE);
                    }
                }

                //-------------------------------------------------------
                // set text
                //-------------------------------------------------------
                stickerText = dataList.get(position).getText();
                // A text of "-1" hides the label, using the same sentinel as the images.
                if (!Objects.equals(stickerText, "-1")) {
                    tvStickerItemText.setVisibility(View.VISIBLE);
                    tvStickerItemText.setText(stickerText);
                } else {
                    tvStickerItemText.setVisibility(View.GONE);
                }
                // setTextSize(float) is in sp: 10sp when neither image is shown, leaving the text
                // the whole card, and 8sp otherwise.
                if (Objects.equals(imageLeft, "-1") && Objects.equals(imageRight, "-1"))
                    tvStickerItemText.setTextSize(10f);
                else
                    tvStickerItemText.setTextSize(8f);

                //-------------------------------------------------------
                // set background color
                //-------------------------------------------------------
                stickerBackColor = dataList.get(position).getBack_color();
                // Colours are stored as hex digits without '#', for example "FF0000" becomes
                // "#FF0000". Color.parseColor throws IllegalArgumentException if the string is
                // malformed.
                llStickerItem.setBackgroundColor(Color.parseColor("#" + stickerBackColor));

                //-------------------------------------------------------
                // set Text color
                //-------------------------------------------------------
                stickerTextColor = dataList.get(position).getText_color();
                tvStickerItemText.setTextColor(Color.parseColor("#" + stickerTextColor));

                //-------------------------------------------------------
                // set on clickListener
                //-------------------------------------------------------
                cvStickerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Field order is id, code, category, price, text, text colour, back
                        // colour, right image, left image. The receiver must split on '|' in this
                        // order, and "-1" values are passed through unchanged.
                        String returnVal =
                                dataList.get(position).getId() + "|" +
                                        dataList.get(position).getSticker_code() + "|" +
                                        dataList.get(position).getSticker_category_code() + "|" +
                                        dataList.get(position).getPrice() + "|" +
                                        dataList.get(position).getText() + "|" +
                                        dataList.get(position).getText_color() + "|" +
                                        dataList.get(position).getBack_color() + "|" +
                                        dataList.get(position).getImage_right() + "|" +
                                        dataList.get(position).getImage_left();
                        returning.return_value(returnVal);
                    }
                });

            }

        }
    }

    /**
     * The context must be an AppCompatActivity or the cast fails. A non-empty list is kept by
     * reference, so replaceData and filtering also change the caller's list.
     */
    public StickerAdapter(Context mContext, List<Sticker> dataList, Returning returning) {
        this.mContext = mContext;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        // Each cache holds up to maxMemory/64 entries, because LruCache counts entries by default.
        // For example, a 256 MiB heap gives 262144 / 64 = 4096 entries per side.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        rightImageCash = new LruCache<Integer, Bitmap>(maxMemory / 64);
        leftImageCash = new LruCache<Integer, Bitmap>(maxMemory / 64);
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_item_stickers, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return (dataList.get(position)).getId();
    }

    /**
     * Because dataList may be the caller's list, clearing it here also empties that list. The
     * filter snapshot in dataListTemp is what preserves the full set.
     */
    public void replaceData(List<Sticker> data) {
        dataList.clear();
        dataList.addAll(data);
        this.size = data.size();
        notifyDataSetChanged();
    }


    //-------------------------------------------------------
    // filter section
    //-------------------------------------------------------
    boolean filter_is_activated = false;
    List<Sticker> mFiltered = new ArrayList<>();
    /**
     * A single filter instance is returned every time, so its state and the snapshot in
     * dataListTemp last as long as the adapter.
     */
    private final NewFilter mFilter = new NewFilter();

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * performFiltering computes matches from the saved full list, and publishResults applies them
     * to the adapter; Filter calls the second after the first.
     */
    public class NewFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Cleared at the start of each pass and set again in publishResults, so it is true
            // only after a result has been applied.
            filter_is_activated = false;

            // dataListTemp holds the full list saved on the first publish, so every query
            // starts from all stickers instead of narrowing the last result. dataList itself is
            // left to the UI thread.
            final List<Sticker> source = dataListTemp != null ? new ArrayList<>(dataListTemp) : dataList;
            final List<Sticker> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores every sticker from the saved full list.
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                final String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();
                Sticker sticker;
                for (int i = 0; i < source.size(); i++) {
                    sticker = source.get(i);
                    // The test checks whether the query contains the category code, not the
                    // reverse. For example, the query "abc" matches stickers in category "b",
                    // while the query "b" does not match category "abc".
                    if (filterPattern.contains(sticker.getSticker_category_code().toLowerCase())) {
                        filtered.add(sticker);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            // This status is sent from the filtering thread before any result is published, so the
            // callback may run off the UI thread.
            if (results.count == 0)
                returning.return_value("no_data");
            else
                returning.return_value("has_data");

            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence sequence, FilterResults filterResults) {
            // Runs on the UI thread and, the first time, snapshots the full list before
            // replaceData overwrites dataList with the filtered items.
            if (dataListTemp == null)
                dataListTemp = new ArrayList<>(dataList);
            // Applying the filtered list through replaceData keeps size in step and redraws all
            // cards.
            filter_is_activated = true;
            replaceData((List<Sticker>) filterResults.values);
        }

    }

}
