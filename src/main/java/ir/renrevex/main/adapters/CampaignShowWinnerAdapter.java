/*
 * Shows a campaign's winners in a RecyclerView, each row with a clipped first name and a small
 * photo. The constructor takes the winner list and campaign context, and `replaceData` swaps the
 * rows and refreshes. `onBindViewHolder` fills each row, loading the photo through Glide unless
 * `imageCash` already holds a bitmap for that winner id. Tapping another user's photo opens
 * `CampaignUserAssetsShowDialogFragment` with that winner's details. When that dialog reports
 * back, the adapter passes "ok" to the caller's `Returning`.
 */
package ir.renrevex.main.adapters;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.CampaignUserAssetsShowDialogFragment;
import ir.renrevex.main.models.CampaignWinner;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CampaignShowWinnerAdapter extends RecyclerView.Adapter<CampaignShowWinnerAdapter.MyViewHolder> {

    String campaignStatus;
    String campaignId;
    long campaignUserId;
    String albumId;
    String defaultStorageUserPhotoLocation;

    /**
     * Caller's callback; it receives "ok" whenever a winner-detail dialog opened from this adapter
     * reports a result.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface CampaignShowWinnerAdapterResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    List<CampaignWinner> dataList;
    /**
     * Bitmaps keyed by winner id cast to int; a hit here skips the Glide request in
     * `onBindViewHolder`.
     */
    LruCache<Integer, Bitmap> imageCash;

    AppCompatActivity activity;

    Context mContext;
    /**
     * Row count reported by `getItemCount`; it is set together with `dataList` in the constructor
     * and in `replaceData`.
     */
    private int size = 0;
    private final String TAG = "campaignShowWinnerAdp";


    /**
     * `mContext` must be an `AppCompatActivity`, because it is cast for its fragment manager;
     * otherwise the cast throws here.
     */
    public CampaignShowWinnerAdapter(Context mContext, String campaignId,String albumId, long campaignUserId, String campaignStatus, List<CampaignWinner> dataList, String defaultStorageUserPhotoLocation, Returning returning) {
        this.mContext = mContext;
        this.campaignId = campaignId;
        this.albumId = albumId;
        this.campaignUserId = campaignUserId;
        this.campaignStatus = campaignStatus;
        this.defaultStorageUserPhotoLocation=defaultStorageUserPhotoLocation;
        this.activity=(AppCompatActivity)mContext;
        this.returning=returning;

        //################### Defining LRU CASH ###################
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The heap limit is taken in kilobytes and one thirty-second of it becomes the cache
        // capacity. For example, a 256 MB heap gives 262144 / 32 = 8192. `LruCache`'s default
        // entry size of one makes that a count of bitmaps.
        final int cacheSize = maxMemory / 32;

        imageCash = new LruCache<>(cacheSize);
        // The caller's non-empty list is kept as is, not copied, so later `replaceData` calls
        // clear and refill that same list object. A null or empty list becomes a fresh empty list.
        if ((dataList != null) && (!dataList.isEmpty())) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

        Log.d("User_Show", "dataList :  " + this.dataList.size());

    }

    @Override
    public CampaignShowWinnerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("My_ViewHolder", "dataList :  " + dataList.size());

        View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_campaign_show_winners, parent, false);
        return new MyViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(CampaignShowWinnerAdapter.MyViewHolder holder, int position) {

        Log.d("onBind_user", "dataList.size() :  " + dataList.size());

        Log.d("onBind_user", "dataList.size() :  " + dataList.size());
        // With no data nothing is bound; `getItemCount` is then 0, so this is only a guard.
        if (dataList.size() != 0) {

            // First names longer than 12 are shortened by `MyConvertors.clipText` so the row label
            // stays short.
            holder.tv_winner_name.setText(MyConvertors.clipText(dataList.get(position).getWinner_first_name(),12));

            Bitmap imageBitmap = imageCash.get(((int) dataList.get(position).getWinner_id()));

            // Thumbnail request at 5% of the target size; it shows while the full 50×50 image
            // loads.
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            String winner_photo = dataList.get(position).getWinner_photo();   //imageName

            if (imageBitmap != null) {
                Log.d("onBind_user ", "Image bitmap != null: " + dataList.get(position).getWinner_photo());
                holder.iv_winner_photo.setImageBitmap(imageBitmap);
            } else {
                Log.d("onBind_user", "Image bitmap = null: " + dataList.get(position).getWinner_photo());
                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getWinner_photo());

                Log.d("onBind_user", "imagePath : " + imagePath);

                String userPhotoPath;
                // `convertFileNameToUrl` returns "-1" when it has no folder for the file name. In
                // that case a shared default user image is loaded instead of the winner's own
                // photo.
                if (!Objects.equals(imagePath, "-1")) {
                    userPhotoPath = "https://media.example/photos/" + imagePath + "/" + winner_photo;
                } else {
                    userPhotoPath = "https://media.example/photos/FX/users.png";
                }

                // Both disk-cache layers are kept, so a winner's photo is fetched from the network
                // only once.
                Glide.with(mContext).load(userPhotoPath)
                        .thumbnail(requestBuilder.load(userPhotoPath))
                        .override(50, 50)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.iv_winner_photo);
            }

            holder.iv_winner_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the current user's own entry (winner id equals `campaignUserId`)
                    // does nothing.
                    if (dataList.get(position).getWinner_id() != campaignUserId) {
                        String storageUserPhotoLocation = dataList.get(position).getWinner_storage_photo_location();
                        // A missing, empty or "-1" storage location falls back to the host given
                        // to the constructor.
                        if (storageUserPhotoLocation == null || storageUserPhotoLocation.equals("") || storageUserPhotoLocation.equals("-1")) {
                            storageUserPhotoLocation = defaultStorageUserPhotoLocation;
                        }

                        String userPhotoUrl = "https://" + storageUserPhotoLocation + "/photos/";
                        Log.d(TAG, "iv_winner_photo clicked  userPhoto storageUserPhotoLocation : " + storageUserPhotoLocation);

                        Bundle bundle = new Bundle();
                        // The dialog's result is not forwarded; any result is reported to the
                        // caller as "ok".
                        CampaignUserAssetsShowDialogFragment showDialogFragment = new CampaignUserAssetsShowDialogFragment(
                                        result -> {
                            returning.return_value("ok");
                        }
                        );

                        showDialogFragment.show((activity).getSupportFragmentManager(), "ProfileShowFragment");
                        // The dialog reads its data from these argument keys, so key names must
                        // match what `CampaignUserAssetsShowDialogFragment` expects.
                        bundle.putString("campaign_id", campaignId);
                        bundle.putString("album_id", albumId);
                        bundle.putString("user_id", "" + dataList.get(position).getWinner_user_id());
                        bundle.putString("inquiry_id", dataList.get(position).getWinner_inquiry_id());
                        bundle.putBoolean("verified", dataList.get(position).getWinner_verified());
                        bundle.putString("storage_photo_url", userPhotoUrl);

                        bundle.putString("user_photo", dataList.get(position).getWinner_photo());
                        bundle.putString("user_name", dataList.get(position).getWinner_name());
                        bundle.putString("contact_mobile", dataList.get(position).getWinner_contact_mobile());
                        bundle.putString("user_introduction", dataList.get(position).getWinner_introduction());
                        bundle.putString("user_present_file", dataList.get(position).getWinner_present_file());
                        bundle.putString("user_present_file_status", dataList.get(position).getWinner_present_file_status());
                        showDialogFragment.setArguments(bundle);
                    }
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
        // The row id is the winner id, the same value used as the bitmap cache key.
        return dataList.get(position).getWinner_id();
    }

    public void replaceData(List<CampaignWinner> list) {
        Log.d("user_replaceData", "dataList.size :  " + dataList.size());
        Log.d("user_replaceData", "list.size :  " + list.size());

        // The copy comes first because `list` may be `dataList` itself; clearing first would then
        // empty both before the rows are re-added.
        List<CampaignWinner> copy = new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(copy);
        size = dataList.size();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_winner_name;
        ImageView iv_winner_photo;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_winner_photo = itemView.findViewById(R.id.siv_campaign_show_winners_photo);
            tv_winner_name = itemView.findViewById(R.id.tv_campaign_show_winners_name);
        }

    }
}
