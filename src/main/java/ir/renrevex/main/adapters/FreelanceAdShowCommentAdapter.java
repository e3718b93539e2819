/*
 * Shows the comments on a freelance ad: each row has the commenter's name, a date, the comment
 * text and, when present, a reply in its own container. The avatar comes from the in-memory cache
 * when a bitmap is there; otherwise it is loaded with Glide from a URL built out of the operator's
 * image name. Tapping the user area opens a profile dialog for that commenter. replaceData swaps
 * the whole list and rebinds every row.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.FreelanceAdEvent;
import ir.renrevex.main.utils.MyConvertors;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreelanceAdShowCommentAdapter extends RecyclerView.Adapter<FreelanceAdShowCommentAdapter.MyViewHolder> {




    private final String TAG = "freelanceAdComAdapter";
    /**
     * Item count returned by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    Context mContext;
    AppCompatActivity activity;
    LruCache<Integer, Bitmap> imageCash;
    List<FreelanceAdEvent> dataList;
    SharedPreferences pref;


    /**
     * The context is cast to AppCompatActivity, which the profile dialog needs for its fragment
     * manager; any other Context throws ClassCastException.
     */
    public FreelanceAdShowCommentAdapter(Context context, List<FreelanceAdEvent> dataList) {
        this.mContext = context;
        this.activity = (AppCompatActivity) mContext;
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kb as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/32th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 32;
        this.imageCash = new LruCache<>(cacheSize);

        // A null or empty list is swapped for a new ArrayList so replaceData can clear and refill
        // it; a non-empty list is kept by reference.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        Log.d(TAG, "dataList :  " + this.dataList.size());

    }


    @NonNull
    @Override
    public FreelanceAdShowCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d("My_ViewHolder", "dataList :  " + dataList.size());


        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_freelance_ad_show_comments, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final FreelanceAdShowCommentAdapter.MyViewHolder holder, final int position) {

        holder.bind(holder, position);
    }


    @Override
    public int getItemCount() {
        return size;
    }


    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cv_item;
        TextView tv_user_name;
        TextView tv_created_at_fa;
        TextView tv_comment;
        TextView tv_reply;
        ImageView iv_user_image;
        LinearLayoutCompat ll_reply_container;
        LinearLayoutCompat ll_user_container;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cv_item = itemView.findViewById(R.id.cv_freelanceAd_show_comment);
            ll_reply_container = itemView.findViewById(R.id.ll_freelanceAd_show_comment_reply_container);
            ll_user_container = itemView.findViewById(R.id.ll_freelanceAd_show_comment_user_container);
            iv_user_image = itemView.findViewById(R.id.iv_freelanceAd_show_comment_user_image);
            tv_user_name = itemView.findViewById(R.id.tv_freelanceAd_show_comment_user_name);
            tv_created_at_fa = itemView.findViewById(R.id.tv_freelanceAd_show_comment_created_at_fa);
            tv_comment = itemView.findViewById(R.id.tv_freelanceAd_show_comment_comment);
            tv_reply = itemView.findViewById(R.id.tv_freelanceAd_show_comment_reply);
            // The adapter-wide pref field is written here and read in bind to pick a default
            // avatar.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

            // Clicks on the rest of the row do nothing; only the user container has an action.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }


        private void bind(MyViewHolder holder, int position) {
            Log.d(TAG, "onBind_freelanceAd dataList.size() :  " + dataList.size());

            if (dataList.size() != 0) {

                holder.tv_user_name.setText(dataList.get(position).getOperator_name());
                holder.tv_created_at_fa.setText(dataList.get(position).getCreated_at_fa());
                holder.tv_comment.setText(dataList.get(position).getData());

                // The reply shows only for a non-null, non-empty data_comment; Objects.equals is
                // null-safe, so the null check can come second. Otherwise the whole container is
                // hidden, which also hides tv_reply.
                if (!Objects.equals(dataList.get(position).getData_comment(), "") && dataList.get(position).getData_comment() != null) {
                    holder.ll_reply_container.setVisibility(View.VISIBLE);
                    holder.tv_reply.setVisibility(View.VISIBLE);
                    holder.tv_reply.setText(dataList.get(position).getData_comment());
                } else {
                    holder.ll_reply_container.setVisibility(View.GONE);
                }

                // The cache key is the comment's id cast to int, not the operator's id.
                Bitmap userImageBitmap = imageCash.get((int) dataList.get(position).getId());

                String userImageName = dataList.get(position).getOperator_image();
                Log.d(TAG, "onBind_freelanceAd userImageName : " + dataList.get(position).getOperator_image());
                if (userImageBitmap != null) {
                    Log.d(TAG, "onBind_freelanceAd userImageName bitmap != null: " + dataList.get(position).getOperator_image());
                    holder.iv_user_image.setImageBitmap(userImageBitmap);

                } else {

                    String userImagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getOperator_image());
                    Log.d(TAG, "onBind_freelanceAd userImagePath : " + userImagePath);
                    String imageUrl = null;

                    // When the operator has no image path, the default avatar follows the viewing
                    // user's own role_code from preferences ("21" when unset), not the commenter's
                    // role; any code other than 21, 22 or 23 leaves imageUrl null.
                    if (!Objects.equals(userImagePath, "-1")) {
                        imageUrl = "https://app.example/photos/" + userImagePath + "/" + userImageName;
                    } else {
                        switch (pref.getString("role_code", "21")) {
                            case "21":
                                imageUrl = "https://app.example/photos/FX/users.png";
                                break;
                            case "22":
                                imageUrl = "https://app.example/photos/FX/companies.png";
                                break;
                            case "23":
                                imageUrl = "https://app.example/photos/FX/charities.png";
                                break;
                        }
                    }

                    // The placeholder is a copy of the same image scaled to 5 percent, and the
                    // final image is cropped to 150 by 150.
                    RequestBuilder<Drawable> thumbnail = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnail.load(imageUrl))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_image);

                }

                holder.ll_user_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ProfileShowDialogFragment dialog_profile_show = new ProfileShowDialogFragment();

                        dialog_profile_show.show(
                                activity.getSupportFragmentManager(), "ProfileShowFragment");

                        Bundle bundle = new Bundle();


                        // The dialog receives the commenter's id as a string and a "from" value
                        // naming this screen.
                        bundle.putString("user_id", dataList.get(position).getOperator_id() + "");
                        bundle.putString("from", "freelanceAdShowComments");
                        dialog_profile_show.setArguments(bundle);
                    }
                });
            }
        }
    }


    /**
     * Clears and refills the same list object, so a list passed to the constructor changes too,
     * then updates size and rebinds every row.
     */
    public void replaceData(List<FreelanceAdEvent> list) {
        Log.d("freelanceAd_replaceData", "dataList.size :  " + dataList.size());
        Log.d("freelanceAd_replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();

    }
}
