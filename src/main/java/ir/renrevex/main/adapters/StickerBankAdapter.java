/*
 * Feeds a RecyclerView of sticker cards and narrows them by category. The constructor keeps the
 * caller's list as dataList, bind reads each Sticker to show up to two images, a text, two colors
 * and a price, and a card tap sends the sticker's fields as one pipe-joined string to the
 * Returning callback. Filtering runs in NewFilter: the first published result snapshots the full
 * list into dataListTemp, and later runs filter that snapshot. Every result goes through
 * replaceData, which swaps the contents of dataList and the size that getItemCount reports.
 * Returning also receives "no_data" or "has_data" after each filter run.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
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
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class StickerBankAdapter extends RecyclerView.Adapter<StickerBankAdapter.MyViewHolder> implements Filterable {
    private final String TAG = "StickerBankAdp";
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * Row count reported to RecyclerView; it is set only in the constructor and in replaceData,
     * each time to the length of the list just stored.
     */
    private int size;
    Context mContext;
    Returning returning;
    /**
     * Set to false when a filter run starts computing and to true once its result is published.
     */
    boolean filter_is_activated;

    Bitmap rightBitmap;
    Bitmap leftBitmap;
    /**
     * Bitmaps keyed by the sticker id cast to int; bind shows a bitmap found here instead of
     * starting a Glide load.
     */
    LruCache<Integer, Bitmap> rightImageCash;
    LruCache<Integer, Bitmap> leftImageCash;

    List<Sticker> mFiltered = new ArrayList<>();
    /**
     * Snapshot of the unfiltered list, null until the first publishResults. Once it is set, every
     * filter run starts from it rather than from dataList, which by then holds the last filtered
     * result.
     */
    List<Sticker> dataListTemp;
    List<Sticker> dataList;
    private final NewFilter mFilter = new NewFilter();

    /**
     * Scratch fields that each bind call overwrites; they carry no state from one row to the next.
     */
    String stickerText,stickerBackColor,stickerTextColor;


    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            filter_is_activated = false;
            // On the first run dataListTemp is null and the live dataList is the source. Later
            // runs read a copy of the snapshot, so the loop never reads a list that replaceData is
            // changing.
            final List<Sticker> source = dataListTemp != null ? new ArrayList<>(dataListTemp) : dataList;
            // mFiltered is a new list on every run and is the same object as results.values.
            // publishResults reads results.values.
            mFiltered = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query keeps every sticker, which is how clearing the search restores the
            // full list.
            if (charSequence.length() == 0)
                mFiltered.addAll(source);
            else {
                final String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                for (Sticker sticker : source) {
                    // A sticker matches when its lowercased category code occurs anywhere inside
                    // the query, not the other way round. For example, the query "Love Birthday"
                    // becomes "love birthday", which keeps codes "love" and "birthday" but not
                    // "lovely". An empty category code matches any query.
                    if (filterPattern.contains((sticker).getSticker_category_code().toLowerCase())) {
                        mFiltered.add(sticker);
                    }
                }
            }
            results.values = mFiltered;
            results.count = mFiltered.size();

            // Filter runs performFiltering on a worker thread, so the Returning receiver gets
            // these strings off the main thread and before the rows change.
            if (results.count == 0) {
                returning.return_value("no_data");
            } else {
                returning.return_value("has_data");
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Taken on the first publish, before replaceData, while dataList still holds the full
            // list, so later runs can restore it.
            if (dataListTemp == null) {
                dataListTemp = new ArrayList<>(dataList);
            }
            filter_is_activated = true;
            @SuppressWarnings("unchecked")
            List<Sticker> published = (List<Sticker>) filterResults.values;
            replaceData(published);
        }
    }

    public StickerBankAdapter(final Context context_, List<Sticker> dataList_, Returning returning) {
        this.mContext = context_;
        this.activity = (AppCompatActivity) context_;
        this.returning = returning;

        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, and each cache gets a 64th
        // of that: a 256 MB heap gives 262144 / 64 = 4096. With no sizeOf override, LruCache
        // counts each entry as one, so this number limits how many entries each cache holds.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 64;
        rightImageCash = new LruCache<>(cacheSize);
        leftImageCash = new LruCache<>(cacheSize);

        // A null or empty argument is replaced by a new list, so dataList is never null. A
        // non-empty argument is kept by reference, so replaceData later clears and refills the
        // caller's own list.
        if (dataList_ != null && !dataList_.isEmpty()) {
            this.dataList = dataList_;
            this.size = dataList_.size();
        } else {// Set up with empty list
            dataList = new ArrayList<>();
            this.size = 0;
        }

    }

    @NonNull
    @Override
    public StickerBankAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_sticker_bank, parent, false);
        return new StickerBankAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerBankAdapter.MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the sticker id as the item id; RecyclerView relies on it only when stable ids are
        // enabled.
        return dataList.get(position).getId();
    }

    /**
     * dataList is cleared before copying, so list must not be dataList itself or the result is
     * empty. size is what getItemCount reports and must change together with the list.
     */
    public void replaceData(List<Sticker> list) {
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
        ImageView ivStickersItemRightImage;
        ImageView ivStickersItemLeftImage;
        TextView tvStickerItemText;
        TextView tvStickerItemPrice;
        LinearLayoutCompat llStickerItem;
        CardView cvStickerItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivStickersItemRightImage = itemView.findViewById(R.id.iv_sticker_bank_item_right_image);
            ivStickersItemLeftImage = itemView.findViewById(R.id.iv_sticker_bank_item_left_image);
            tvStickerItemText = itemView.findViewById(R.id.tv_sticker_bank_item_text);

            cvStickerItem = itemView.findViewById(R.id.cv_sticker_bank_item);
            llStickerItem = itemView.findViewById(R.id.ll_sticker_bank_item);

            tvStickerItemPrice = itemView.findViewById(R.id.tv_sticker_bank_item_price);

            // Each holder writes the same preferences object into the adapter-wide pref field,
            // opened through the activity the constructor cast from the context.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        private void bind(final int position) {

            mContext.getResources();
            // The thumbnail request loads the same URL at 5% of the target size, so a small
            // preview shows while the full image loads. One builder serves both image views of the
            // row.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

//////////////////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////< ivStickersItemRightImage >///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
            if (dataList.size() != 0) {

                String imagePathRight = dataList.get(position).getImage_right();

                // A cached bitmap is used before Glide. In both branches the path "-1" hides the
                // view, so "-1" marks a sticker with no right image.
                rightBitmap = rightImageCash.get((int) dataList.get(position).getId());
                if (rightBitmap != null) {
                    if(!Objects.equals(imagePathRight, "-1")){
                        ivStickersItemRightImage.setVisibility(View.VISIBLE);
                        ivStickersItemRightImage.setImageBitmap(rightBitmap);
                    }else {
                        ivStickersItemRightImage.setVisibility(View.GONE);
                    };

                } else {
                    if(!Objects.equals(imagePathRight, "-1")){
                        // Visibility is set on every bind because holders are recycled, and a row
                        // hidden for an earlier sticker must show again.
                        ivStickersItemRightImage.setVisibility(View.VISIBLE);
                        ////////////////////////////////////////////////
                        String imageUrlRight = "https://cdn.example/stickers/" + imagePathRight;

                        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed
                        // image on disk, and centerCrop fills the view and trims the overflow.
                        Glide.with(mContext).load(imageUrlRight)
                                .thumbnail(thumbnailRequest.load(imageUrlRight))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivStickersItemRightImage);

                        ////////////////////////////////////////////////
                    }else {
                        ivStickersItemRightImage.setVisibility(View.GONE);
                    }

                }
//////////////////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////< ivStickersItemLeftImage >///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////

                String imagePathLeft = dataList.get(position).getImage_left();

                // Same steps as the right image, with the left image's own cache, path and view.
                leftBitmap = leftImageCash.get((int) dataList.get(position).getId());
                if (leftBitmap != null) {
                    if(!Objects.equals(imagePathLeft, "-1")){
                        ivStickersItemLeftImage.setVisibility(View.VISIBLE);
                        ivStickersItemLeftImage.setImageBitmap(leftBitmap);
                    }else {
                        ivStickersItemLeftImage.setVisibility(View.GONE);
                    };

                } else {
                    if(!Objects.equals(imagePathLeft, "-1")){
                        ivStickersItemLeftImage.setVisibility(View.VISIBLE);
                        ////////////////////////////////////////////////
                        String imageUrlLeft = "https://cdn.example/stickers/" + imagePathLeft;

                        Glide.with(mContext).load(imageUrlLeft)
                                .thumbnail(thumbnailRequest.load(imageUrlLeft))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivStickersItemLeftImage);

                        ////////////////////////////////////////////////
                    }else {
                        ivStickersItemLeftImage.setVisibility(View.GONE);
                    }

                }
//////////////////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////< tvStickerItemText >///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////

                stickerText = dataList.get(position).getText();

                // A text of "-1" hides the text view; the VISIBLE branch undoes a hide left over
                // from a recycled row.
                if(!Objects.equals(stickerText, "-1")){
                    tvStickerItemText.setVisibility(View.VISIBLE);
                    tvStickerItemText.setText(stickerText);
                }else {
                    tvStickerItemText.setVisibility(View.GONE);
                };

                // Sizes are in sp: 10 for a text-only sticker, where both image paths are "-1",
                // and 8 when at least one image shares the row.
                if((Objects.equals(imagePathLeft, "-1") && Objects.equals(imagePathRight, "-1"))){//both image right and left is -1(not null)
                    tvStickerItemText.setTextSize(10);
                }else {
                    tvStickerItemText.setTextSize(8);//set text smaller
                }



                stickerBackColor = dataList.get(position).getBack_color();
                // Colors are stored without the leading '#', so "FF0000" becomes "#FF0000", which
                // is red. Color.parseColor takes six or eight hex digits (RRGGBB or AARRGGBB) and
                // throws IllegalArgumentException for anything else, including a null value, which
                // becomes "#null".
                llStickerItem.setBackgroundColor(Color.parseColor("#" + stickerBackColor));
                stickerTextColor = dataList.get(position).getText_color();
                tvStickerItemText.setTextColor(Color.parseColor("#" + stickerTextColor));
////////////////////////////////////////////////////////
                /////< Show price Part >/////
////////////////////////////////////////////////////////
                int price = dataList.get(position).getPrice();
                //////////////////////////////
                String priceReadable = MyConvertors.enToFa(String.format("%,d", price / 10));
                // The price is divided by 10 with integer division and grouped by thousands in the
                // default locale before MyConvertors.enToFa and a fixed suffix are applied: 125005
                // becomes 12500, then "12,500".
                tvStickerItemPrice.setText(priceReadable + " ت");
                //////////////////////////////

//////////////////////////////////////////////////////////////////////////////////////////////////
                ///////////////////////////////////< cvStickerItem >///////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////

                cvStickerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nine fields are joined with '|' in a fixed order, id first and left
                        // image last, read from the position captured at bind time. A text or
                        // color value that contains '|' adds extra separators to the string.
                        String data = (
                                dataList.get(position).getId()
                                        + "|" + dataList.get(position).getSticker_code()
                                        + "|" + dataList.get(position).getSticker_category_code()
                                        + "|" + dataList.get(position).getPrice()
                                        + "|" + dataList.get(position).getText()
                                        + "|" + dataList.get(position).getText_color()
                                        + "|" + dataList.get(position).getBack_color()
                                        + "|" + dataList.get(position).getImage_right()
                                        + "|" + dataList.get(position).getImage_left()

                        );
                        returning.return_value(data);
                    }
                });
            }
        }
    }


}
