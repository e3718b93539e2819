/*
 * Shows a user's comments on freelance ads and forums as RecyclerView cards, one per CommentEvent,
 * and lets the user hide a comment or open its target. The event type code "30" chooses the
 * freelance-ad path everywhere: whether the reply box shows, which default picture loads, which
 * hide endpoint is called and which dialog opens. Binding fills the texts, then shows a bitmap
 * from the in-memory cache or loads the target picture with Glide. Hiding asks for confirmation in
 * a bottom sheet, then posts through VolleyService with the tag "TARGET_HIDDEN". The callback made
 * in initVolleyCallback hides the progress bar and, on success, sends "ok" back through Returning.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.models.CommentEvent;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.MyViewHolder> {
    private final String TAG = "userCommentAdp";

    /**
     * Either the caller's own non-empty list or a new empty list made by the constructor;
     * replaceData refills this same object rather than swapping it.
     */
    List<CommentEvent> dataList;
    AppCompatActivity activity;
    /**
     * Looked up in bind with the comment id cast to int as the key.
     */
    LruCache<Integer, Bitmap> imageCash;
    Returning returning;

    /**
     * Row count given to RecyclerView, kept apart from dataList and set only by the constructor
     * and replaceData.
     */
    private int size = 0;

    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    Context mContext;

    public UserCommentAdapter(Context context, List<CommentEvent> dataList_, Returning returning_) {
        mContext = context;
        activity = (AppCompatActivity) context;
        returning = returning_;
        // Heap limit in kilobytes, and one thirty-second of it is the cache capacity; a 256 MB
        // heap gives 262144 KB, so the capacity is 8192.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);


        // A null or empty argument is replaced by an adapter-owned ArrayList, so later clear and
        // addAll calls never touch null.
        if (dataList_ != null && !dataList_.isEmpty()) {
            this.dataList = dataList_;
            this.size = dataList_.size();
        } else {
            dataList = new ArrayList<>();
            this.size = 0;
        }

        // The callback must exist before VolleyService is built, because the service is handed
        // mResultCallback here; reversing the two lines would pass null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Log.d(TAG, "dataList :  " + dataList.size());
    }
    /**
     * Opens the ad dialog with the ad id, the owner's user id and an origin marker, all as strings
     * built by concatenating onto an empty string.
     */
    private void openFreelanceAdShowDF(int position) {

        FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
        freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowFragment");

        Bundle bundle = new Bundle();
        bundle.putString("freelanceAd_id", "" + dataList.get(position).getTarget_id());
        bundle.putString("user_id", "" + dataList.get(position).getTarget_user_id());
        bundle.putString("from", "userCommentAdapter");
        freelanceAdShowDialogFragment.setArguments(bundle);
    }
    /**
     * Same as openFreelanceAdShowDF, but the target id goes in under the key "forum_id".
     */
    private void openForumShowDF(int position) {

        ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
        forumShowDialogFragment.show(activity.getSupportFragmentManager(), "ForumShowFragment");

        Bundle bundle = new Bundle();
        bundle.putString("forum_id", "" + dataList.get(position).getTarget_id());
        bundle.putString("user_id", "" + dataList.get(position).getTarget_user_id());
        bundle.putString("from", "userCommentAdapter");
        forumShowDialogFragment.setArguments(bundle);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("My_ViewHolder", "dataList :  " + dataList.size());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_comments, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the comment id, the same value that keys the image cache and is sent when hiding.
        return dataList.get(position).getId();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_created_at_fa, tv_target_introduction, tv_reply, tv_comment;
        LinearLayoutCompat ll_target_container, ll_reply_container;
        ImageView iv_target_image, iv_target_hide;
        CardView cv_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            cv_item = itemView.findViewById(R.id.cv_user_comment);
            ll_reply_container = itemView.findViewById(R.id.ll_user_comment_reply_container);
            ll_target_container = itemView.findViewById(R.id.ll_user_comment_target_container);
            iv_target_hide = itemView.findViewById(R.id.iv_user_comment_hide);
            iv_target_image = itemView.findViewById(R.id.iv_user_comment_target_image);
            tv_target_introduction = itemView.findViewById(R.id.tv_user_comment_target_introduction);
            tv_created_at_fa = itemView.findViewById(R.id.tv_user_comment_created_at_fa);
            tv_comment = itemView.findViewById(R.id.tv_user_comment_comment);
            tv_reply = itemView.findViewById(R.id.tv_user_comment_reply);
        }

        /**
         * The holder argument is this same holder in the only shown call, so its fields and the
         * holder's own fields are the same views.
         */
        private void bind(MyViewHolder holder, int position) {
            Log.d(TAG, "onBind dataList.size() :  " + dataList.size());

            // Stops binding when the list has been emptied while size still reports rows.
            if (dataList.size() == 0)
                return;

            // The target's introduction is cut to 40 by MyConvertors.clipText before display.
            holder.tv_target_introduction.setText(MyConvertors.clipText(dataList.get(position).getIntroduction(), 40));
            holder.tv_created_at_fa.setText(dataList.get(position).getCreated_at_fa());
            holder.tv_comment.setText(dataList.get(position).getData());
            // A reply shows only for type "30" with a non-null, non-empty data_comment; the else
            // branch hides the container but leaves tv_reply's own visibility as it was.
            if (!Objects.equals(dataList.get(position).getData_comment(), "") && dataList.get(position).getData_comment() != null
                    && Objects.equals(dataList.get(position).getEvent_type_code(), "30")) {
                holder.ll_reply_container.setVisibility(View.VISIBLE);
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(dataList.get(position).getData_comment());
            } else {
                holder.ll_reply_container.setVisibility(View.GONE);
            }

            // Ids beyond the int range wrap when cast, so two such ids can share a cache key.
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String targetImageName = dataList.get(position).getTarget_image();
            Log.d(TAG, "onBind targetImageName : " + dataList.get(position).getTarget_image());
            if (bitmap != null) {
                Log.d(TAG, "onBind targetImageName bitmap != null: " + dataList.get(position).getTarget_image());

                holder.iv_target_image.setImageBitmap(bitmap);
            } else {
                String targetImagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getTarget_image());
                Log.d(TAG, "onBind targetImagePath : " + targetImagePath);
                // "-1" means no image folder; fall back to a default picture per target type
                if (!Objects.equals(targetImagePath, "-1")) {
                    targetImageName = "https://service.example/photos/" + targetImagePath + "/" + targetImageName;
                } else if (Objects.equals(dataList.get(position).getEvent_type_code(), "30")) {
                    targetImageName = "https://service.example/photos/FX/freelanceAds.png";
                } else {
                    targetImageName = "https://service.example/photos/FX/forums.png";
                }

                // A drawable request at 5 percent of full size is loaded from the same URL and
                // shown until the full image arrives.
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);

                // The full image is scaled to 150 by 150 and center-cropped; DiskCacheStrategy.ALL
                // keeps both the downloaded data and the resized result on disk.
                Glide
                        .with(mContext)
                        .load(targetImageName)
                        .thumbnail(thumbnailRequest.load(targetImageName))
                        .override(150, 150)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.iv_target_image);
            }

            // The listener is set again on each bind and captures this position, so the id and
            // type it uses come from the row bound last.
            holder.iv_target_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCustomBottomSheet.showYesNo(mContext,"توجه : \n" +
                                    "این نظر، فقط از همین فهرست، حذف میشود و در محل اصلی، قابل مشاهده خواهد بود.", "حذف", "انصراف",
                            //on yes
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // The request carries only the comment id; the type code
                                    // decides which hide endpoint receives it.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("id", "" + dataList.get(position).getId());
                                    String url;
                                    if (Objects.equals(dataList.get(position).getEvent_type_code(), "30"))
                                        url = "https://service.example/api/events/hide_freelanceAd_comment_for_target";
                                    else
                                        url = "https://service.example/api/events/hide_forum_comment_for_target";

                                    // The "TARGET_HIDDEN" tag sends the reply to the matching case
                                    // in notifySuccess; the progress bar shown next is hidden
                                    // there or in notifyError.
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "TARGET_HIDDEN");
                                    new MyErrorController(mContext).showProgressbar();
                                    return null;
                                }
                            },
                            //on no
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            });

            // Tapping the target area opens the freelance-ad dialog for type "30" and the forum
            // dialog for any other type.
            holder.ll_target_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open in fragment
                    if (Objects.equals(dataList.get(position).getEvent_type_code(), "30"))
                        openFreelanceAdShowDF(position);
                    else
                        openForumShowDF(position);

                }
            });
        }
    }

    /**
     * The list is refilled in place. If the constructor kept the caller's list, that list changes
     * too, and passing dataList itself as list would leave it empty after clear().
     */
    public void replaceData(List<CommentEvent> list) {
        Log.d("freelanceAd_replaceData", "dataList.size :  " + dataList.size());

        Log.d("freelanceAd_replaceData", "list.size :  " + list.size());

        // Clearing first and then adding means the old items never stay mixed with the new ones;
        // size is synced before the redraw.
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Builds the listener that VolleyService reports to; each handler makes a new
     * MyErrorController to hide the progress bar.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);

                new MyErrorController(mContext).hideProgressbar();

                // Only the hide tag does more than hide the progress bar; dataList is not changed
                // here, so the redraw uses the same items.
                switch (tag) {
                    case "TARGET_HIDDEN":
                        returning.return_value("ok");
                        notifyDataSetChanged();

                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            // Image responses are ignored by this adapter.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
