/*
 * Shows a user's blog posts in a RecyclerView list and offers per-post actions according to the
 * signed-in role. Each row is filled by MyViewHolder.bind from the shared dataList: status chip
 * color, media icons, a main photo loaded through Volley into a shared LruCache, a sticker strip
 * loaded with Glide, and a HEAD request that hides the media row when the file is missing. The
 * overflow icon opens a popup whose items depend on the post status and on role flags read from
 * SharedPreferences when holders are created. Each action posts to the server through
 * VolleyService and shows a progress bar. initVolleyCallback's notifySuccess and notifyError then
 * hide it, and report back through the Returning callback or a Toast.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.BlogDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserBlog;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class UserBlogAdapter extends RecyclerView.Adapter<UserBlogAdapter.MyViewHolder> {
    //region properties
    private final String TAG = "UserBlogAdp";
    Context mContext;
    String userId;
    /**
     * Item count reported to RecyclerView. It must be updated together with dataList, as the
     * constructor and replaceData do, or binding reads positions that do not exist.
     */
    private int size = 0;
    /**
     * Never null after construction. A null or empty input list is replaced by a new ArrayList.
     */
    List<UserBlog> dataList;
    SharedPreferences pref;
    /**
     * Set from the stored role_code each time a MyViewHolder is created, and read later by
     * initiatePopupWindow. A missing code defaults to "-1", which leaves all three false.
     */
    boolean userIsAdmin, userIsEditor, userIsAuthor;
    /**
     * Main-photo cache keyed by the blog id cast to int, sized in kilobytes. setMainPhoto creates
     * it on first use, before any volley_imageRequest response can write to it.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Heap limit in kilobytes, the same unit that the cache's sizeOf returns.
     */
    final int maxMemory;
    VolleyService mVolleyService;
    /**
     * Handed to VolleyService in the constructor, so it must already be built by
     * initVolleyCallback at that point.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Owner-supplied callback. It gets a refresh message after most successful actions, and
     * "dataList_changed" after a promote.
     */
    Returning returning;
    AppCompatActivity activity;
    //endregion

    public UserBlogAdapter(Context context, String userId, List<UserBlog> userBlogList, Returning rtrn) {
        mContext = context;
        this.userId = userId;
        // The context is cast to AppCompatActivity so that dialogs can use its support
        // FragmentManager. Passing any other Context type throws ClassCastException here.
        activity = (AppCompatActivity) mContext;
        returning = rtrn;

        // Heap limit in KB. For example, a 256 MB heap gives 262144, so the photo cache later
        // holds up to 262144 / 32 = 8192 KB.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // A non-empty list is kept by reference rather than copied. Later replaceData calls clear
        // and refill that same list object.
        if (userBlogList == null) {
            dataList = new ArrayList<>();
            size = 0;
        } else if (!userBlogList.isEmpty()) {
            dataList = userBlogList;
            size = userBlogList.size();
        } else {
            dataList = new ArrayList<>();
            size = 0;
        }
        // Must run before VolleyService is constructed, because the service receives
        // mResultCallback. Swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
        Log.d("UserBlogAdapter", "dataList :  " + dataList.size());
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_blogs, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All row filling and listener wiring happens in the holder, which reads the adapter's
        // dataList at this position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns the cached size field rather than dataList.size(). The two match only because
        // every list change also updates size.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the blog's server id as the item id.
        return dataList.get(position).getId();
    }

    /**
     * Copies the new items into the existing dataList instead of swapping references. A later
     * change to the caller's list therefore does not show up here. notifyDataSetChanged then
     * redraws every row.
     */
    public void replaceData(List<UserBlog> userBlogList) {
        Log.d("replaceData", "list.size :  " + userBlogList.size());
        dataList.clear();
        dataList.addAll(userBlogList);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. Its methods read dataList and the adapter fields directly, so they
     * always reflect the adapter's current list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //region properties
        TextView tv_user_blogs_item_bookmarks, tv_user_blogs_item_user_name, tv_user_blogs_item_charged_ago, tv_user_blogs_item_subject, tv_user_blogs_item_content, tv_user_blogs_hits, tv_user_blogs_sticker_text;
        Chip cp_user_blogs_status;
        ImageView iv_user_blogs_image, iv_user_blogs_more, iv_user_blogs_has_video, iv_user_blogs_has_audio, iv_user_blogs_sticker_right_image, iv_user_blogs_sticker_left_image;
        LinearLayoutCompat ll_user_blogs_has_present, ll_user_blogs_sticker_container;
        CardView cv_user_blogs_item, cv_user_blogs_sticker_container;
        //endregion

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_blogs_image = itemView.findViewById(R.id.iv_user_blogs_item_image);
            iv_user_blogs_has_video = itemView.findViewById(R.id.iv_user_blogs_has_video);
            iv_user_blogs_has_audio = itemView.findViewById(R.id.iv_user_blogs_has_audio);
            iv_user_blogs_more = itemView.findViewById(R.id.iv_user_blogs_more);
            iv_user_blogs_sticker_right_image = itemView.findViewById(R.id.iv_user_blogs_sticker_right_image);
            iv_user_blogs_sticker_left_image = itemView.findViewById(R.id.iv_user_blogs_sticker_left_image);
            tv_user_blogs_hits = itemView.findViewById(R.id.tv_user_blogs_hits);
            tv_user_blogs_item_bookmarks = itemView.findViewById(R.id.tv_user_blogs_bookmarks);
            tv_user_blogs_item_subject = itemView.findViewById(R.id.tv_user_blogs_item_subject);
            tv_user_blogs_item_user_name = itemView.findViewById(R.id.tv_user_blogs_item_user_name);
            tv_user_blogs_item_content = itemView.findViewById(R.id.tv_user_blogs_item_content);
            tv_user_blogs_sticker_text = itemView.findViewById(R.id.tv_user_blogs_sticker_text);
            tv_user_blogs_item_charged_ago = itemView.findViewById(R.id.tv_user_blogs_item_charged_ago);
            cp_user_blogs_status = itemView.findViewById(R.id.cp_user_blogs_status);
            cv_user_blogs_item = itemView.findViewById(R.id.cv_user_blogs_item);
            cv_user_blogs_sticker_container = itemView.findViewById(R.id.cv_user_blogs_sticker_container);
            ll_user_blogs_sticker_container = itemView.findViewById(R.id.ll_user_blogs_sticker_container);
            ll_user_blogs_has_present = itemView.findViewById(R.id.ll_user_blogs_has_present);

            // Read on every holder creation, and it overwrites the adapter-wide role flags.
            // Holders only appear through onCreateViewHolder, so pref is set before any popup can
            // use it.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            userIsAdmin = Objects.equals(pref.getString("role_code", "-1"), "11");
            userIsEditor = Objects.equals(pref.getString("role_code", "-1"), "41");
            userIsAuthor = Objects.equals(pref.getString("role_code", "-1"), "42");
        }

        /**
         * Binds one row in a fixed order: media icons, status chip color, media row check, photo,
         * texts, sticker, and finally click listeners. The listeners capture pos, so they are
         * replaced on each rebind of a recycled holder.
         */
        private void bind(int pos) {
            Log.d("onBindViewHolder", "id : " + dataList.get(pos).getId() + " - status :  " + dataList.get(pos).getStatus());
            //region if there is no valued data
            if (dataList.size() == 0) {
                return;
            }
            //endregion

            //region check if file has music or video
            String presentFile = dataList.get(pos).getPresent_file();
            String fileExtension;
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0)
                fileExtension = presentFile.substring(presentFile.lastIndexOf("."));
            else
                fileExtension = "-1";
            // Same extension test as setPresentFile, which runs right after this and sets both
            // icons again. Only ".mp4" shows the video icon and only ".mp3" shows the audio icon.
            if (!Objects.equals(fileExtension, "-1")) {
                if (Objects.equals(fileExtension, ".mp4"))
                    iv_user_blogs_has_video.setVisibility(View.VISIBLE);
                else
                    iv_user_blogs_has_video.setVisibility(View.GONE);
                if (Objects.equals(fileExtension, ".mp3"))
                    iv_user_blogs_has_audio.setVisibility(View.VISIBLE);
                else
                    iv_user_blogs_has_audio.setVisibility(View.GONE);
            } else {
                iv_user_blogs_has_video.setVisibility(View.GONE);
                iv_user_blogs_has_audio.setVisibility(View.GONE);
            }
            //endregion

            setHeader(pos);

            // Also starts the background existence check for the media file.
            setPresentFile(pos);

            setMainPhoto(pos);

            setContents(pos);

            setSticker(pos);

            // Wired last, after all views are filled. Each listener reads dataList at the captured
            // position when clicked, not at bind time.
            initListeners(pos);
        }

        private void initListeners(int pos) {
            // The popup is built fresh on each click from the current item's id, introduction and
            // position.
            iv_user_blogs_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initiatePopupWindow(iv_user_blogs_more, dataList.get(pos).getId(), dataList.get(pos).getIntroduction(), pos);
                }
            });

            // Tapping the card opens the blog viewer with string copies of the blog and user ids,
            // and the source tag "UserBlogs".
            cv_user_blogs_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlogShowDialogFragment dialogFragment = new BlogShowDialogFragment();
                    // Arguments are attached after show() but in the same click handler, before
                    // the queued show transaction runs and the dialog reads them.
                    dialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle args = new Bundle();
                    Log.d("tvPreview_clicked", "blog_id : " + dataList.get(pos).getId());
                    Log.d("tvPreview_clicked", "user_id : " + dataList.get(pos).getUser_id());
                    args.putString("blog_id", "" + dataList.get(pos).getId());
                    args.putString("user_id", "" + dataList.get(pos).getUser_id());
                    args.putString("from", "UserBlogs");
                    dialogFragment.setArguments(args);
                }
            });

            // The video and audio icons open the same player. playPresent builds the URL from the
            // file name, whatever its type.
            iv_user_blogs_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(pos);
                }
            });

            iv_user_blogs_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(pos);
                }
            });
        }

        /**
         * Fills the text views and the chip label. Hits, bookmarks and introduction go through
         * MyConvertors.enToFa, while the other fields are shown as stored.
         */
        private void setContents(int pos) {
            //region contents
            tv_user_blogs_hits.setText(MyConvertors.enToFa(dataList.get(pos).getHits()));
            tv_user_blogs_item_bookmarks.setText(MyConvertors.enToFa(dataList.get(pos).getBookmarks()));
            tv_user_blogs_item_subject.setText(dataList.get(pos).getSubject());
            tv_user_blogs_item_user_name.setText(dataList.get(pos).getUser_profile_name());
            tv_user_blogs_item_content.setText(MyConvertors.enToFa(dataList.get(pos).getIntroduction()));
            tv_user_blogs_item_charged_ago.setText(dataList.get(pos).getCharged_ago());
            cp_user_blogs_status.setText(dataList.get(pos).getStatus_fa());
            //endregion
        }

        /**
         * Colors the status chip only. The label comes from setContents. "show_in_ads" and
         * "not_show_in_ads" share one color. Any status outside these five leaves the chip with
         * whatever color the recycled view last had. A null status throws NullPointerException,
         * because a switch on a null String does.
         */
        private void setHeader(int pos) {
            String status = dataList.get(pos).getStatus();
            switch (status) {
                case "show_in_ads":
                case "not_show_in_ads": {
                    cp_user_blogs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
                }
                case "expired": {
                    cp_user_blogs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                }
                case "paused": {
                    cp_user_blogs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    break;
                }

                case "rejected": {
                    cp_user_blogs_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
                }
            }
        }

        /**
         * Builds the sticker strip from up to two images, a text and two colors.
         * getSticker_image_right is stored in leftImageFile and drawn into the right image view,
         * and getSticker_image_left goes to the left view through rightImageFile.
         */
        private void setSticker(int pos) {
            String leftImageFile = dataList.get(pos).getSticker_image_right();
            String rightImageFile = dataList.get(pos).getSticker_image_left();
            String stickerText = dataList.get(pos).getSticker_text();
            String stickerTextColor = dataList.get(pos).getSticker_text_color();
            String stickerBackColor = dataList.get(pos).getSticker_back_color();

            // A shared Glide builder that first shows the same image at 5% of its size while the
            // full image loads.
            RequestBuilder<Drawable> thumbnail = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

            if ((Objects.equals(stickerText, "-1") || Objects.equals(stickerText, "") || stickerText == null) &&
                    (Objects.equals(leftImageFile, "-1") || Objects.equals(leftImageFile, "") || leftImageFile == null) &&
                    (Objects.equals(rightImageFile, "-1") || Objects.equals(rightImageFile, "") || rightImageFile == null))
                cv_user_blogs_sticker_container.setVisibility(View.GONE);
            else {
                // The container is shown if at least one of the text and the two images has a
                // value other than "-1", "" or null. Each part is then shown or hidden on its own.
                cv_user_blogs_sticker_container.setVisibility(View.VISIBLE);


                // Sticker files are fetched from the fixed stickers path with the bare file name
                // appended. The full image and its thumbnail are both cached on disk by Glide.
                if (!Objects.equals(leftImageFile, "-1") && leftImageFile != null) {
                    String leftImageUrl = "https://media-host.example/stickers/" + leftImageFile;
                    Log.d(TAG, "rightImageUrl : " + leftImageUrl);
                    iv_user_blogs_sticker_right_image.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(leftImageUrl)
                            .thumbnail(thumbnail.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_blogs_sticker_right_image);
                } else
                    iv_user_blogs_sticker_right_image.setVisibility(View.GONE);

                // Same loading as above, for the image that goes to the left view.
                if (!Objects.equals(rightImageFile, "-1") && rightImageFile != null) {
                    iv_user_blogs_sticker_left_image.setVisibility(View.VISIBLE);
                    String rightImageUrl = "https://media-host.example/stickers/" + rightImageFile;
                    Log.d(TAG, "leftImageUrl : " + rightImageUrl);
                    Glide.with(mContext)
                            .load(rightImageUrl)
                            .thumbnail(thumbnail.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_blogs_sticker_left_image);
                } else
                    iv_user_blogs_sticker_left_image.setVisibility(View.GONE);

                if (!Objects.equals(stickerText, "-1") && stickerText != null) {
                    tv_user_blogs_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_blogs_sticker_text.setText(stickerText);
                } else
                    tv_user_blogs_sticker_text.setVisibility(View.GONE);

                // Colors are stored as hex digits without "#". For example "1E88E5" becomes
                // "#1E88E5". Color.parseColor throws IllegalArgumentException on any other format.
                // The text color is applied only when stickerText is non-null and a color value is
                // present.
                if (!Objects.equals(stickerTextColor, "-1") && stickerText != null && !Objects.equals(stickerTextColor, "") && stickerTextColor != null)
                    tv_user_blogs_sticker_text.setTextColor(Color.parseColor("#" + stickerTextColor));

                // The background color follows the same rule and is set on the inner LinearLayout,
                // not on the CardView.
                if (!Objects.equals(stickerBackColor, "-1") && stickerText != null && !Objects.equals(stickerBackColor, "") && stickerBackColor != null)
                    ll_user_blogs_sticker_container.setBackgroundColor(Color.parseColor("#" + stickerBackColor));


                // Text-only stickers use size 10. If either image value differs from "-1",
                // including null or "", the text uses size 8 to fit beside the image.
                if (Objects.equals(leftImageFile, "-1") && Objects.equals(rightImageFile, "-1"))
                    tv_user_blogs_sticker_text.setTextSize(10);
                else
                    tv_user_blogs_sticker_text.setTextSize(8);
            }
        }

        /**
         * Shows the post photo from the shared cache or downloads it. A photo of "-1" always loads
         * the subject fallback PNG named by getSubject_en, even when a cached bitmap exists.
         */
        private void setMainPhoto(int pos) {
            //region main photo of blog
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    // Measures each entry in KB so that it matches the maxMemory / 32 capacity.
                    // For example, a 1000x750 ARGB_8888 bitmap is 3,000,000 bytes, or 2929 KB, so
                    // two of them fit in an 8192 KB cache.
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            // The long id is narrowed to int for the key. Volley responses store their bitmaps
            // under the same cast.
            Bitmap bitmap = imageCash.get(((int) dataList.get(pos).getId()));

            String imageFile = dataList.get(pos).getPhoto();
            // A cache hit with a real photo name is drawn at once without any network request.
            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(pos).getPhoto());

                if (!Objects.equals(imageFile, "-1"))
                    iv_user_blogs_image.setImageBitmap(bitmap);
                else {
                    String imgUrl = "https://media-host.example/photos/FX/" + dataList.get(pos).getSubject_en() + ".png";
                    volley_imageRequest(imgUrl, pos);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(pos).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(pos).getId());

                // MyConvertors.convertFileNameToUrl turns the file name into a directory part.
                // When that returns "-1", the subject fallback image is used instead.
                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(pos).getPhoto());

                Log.d("onBind_photoPath", "photoPath : " + imagePath);

                if (!Objects.equals(imagePath, "-1")) {
                    String imgUrl = "https://media-host.example/photos/" + imagePath + "/" + imageFile;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imgUrl);
                    volley_imageRequest(imgUrl, pos);
                } else {
                    String imgUrl = "https://media-host.example/photos/FX/" + dataList.get(pos).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imgUrl);
                    volley_imageRequest(imgUrl, pos);
                }
            }
            //endregion
        }

        /**
         * Downloads one bitmap with Volley, stores it in imageCache under the blog id, and draws
         * it only if this holder still shows the same position.
         */
        private void volley_imageRequest(String imageUrl, int pos) {
            // Single-element arrays so that the anonymous listener can assign them. Their values
            // are read when the request is built, so it is created with 0 x 0, which Volley treats
            // as decoding at full size.
            int[] mMaxWidth = {0};
            int[] mMaxHeight = {0};
            // The id is captured now, so the cache key stays tied to the requesting blog even if
            // dataList changes before the response arrives.
            final long blogId = dataList.get(pos).getId();

            ImageRequest imageRequest = new ImageRequest(
                    imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // Cached whatever the holder now shows. A recycled holder that has
                            // moved to another position skips only the drawing step.
                            imageCash.put((int) blogId, response);
                            if (getAdapterPosition() == pos)
                                iv_user_blogs_image.setImageBitmap(response);
                            mMaxWidth[0] = 150;
                            mMaxHeight[0] = 150;
                        }
                    },
                    mMaxWidth[0],
                    mMaxHeight[0],
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any load failure shows the grey camera drawable in place of the
                            // photo.
                            iv_user_blogs_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                        }
                    }
            );
            // Queued on the shared VolleySingleton request queue, which delivers the listeners on
            // the main thread.
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }

        /**
         * Sets the media icons from the file extension and then checks on the server that the file
         * exists.
         */
        private void setPresentFile(int pos) {
            //region check if file has music or video
            String presentFile = dataList.get(pos).getPresent_file();
            String fileExtension;
            // The extension is taken from the last "." and keeps the dot, and it is matched
            // case-sensitively: "a.b.mp4" gives ".mp4", while "clip.MP4" shows no icon. A name
            // with no "." counts as no media file.
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0)
                fileExtension = presentFile.substring(presentFile.lastIndexOf("."));
            else
                fileExtension = "-1";
            if (!Objects.equals(fileExtension, "-1")) {
                if (Objects.equals(fileExtension, ".mp4"))
                    iv_user_blogs_has_video.setVisibility(View.VISIBLE);
                else
                    iv_user_blogs_has_video.setVisibility(View.GONE);
                if (Objects.equals(fileExtension, ".mp3"))
                    iv_user_blogs_has_audio.setVisibility(View.VISIBLE);
                else
                    iv_user_blogs_has_audio.setVisibility(View.GONE);
            } else {
                iv_user_blogs_has_video.setVisibility(View.GONE);
                iv_user_blogs_has_audio.setVisibility(View.GONE);
            }
            //endregion

            //region check file if it's really exists
            checkPresentFileExists(pos);
            //endregion
        }

        /**
         * Shows the media row first, then sends a HEAD request for the file on a new thread. A
         * null, empty or "-1" file name skips the request, so the row stays visible for such
         * posts.
         */
        private void checkPresentFileExists(int pos) {
            // Reset to visible on every bind, because a recycled holder may still have the row
            // hidden from an earlier item.
            ll_user_blogs_has_present.setVisibility(View.VISIBLE);
            if (!Objects.equals(dataList.get(pos).getPresent_file(), "-1") && !Objects.equals(dataList.get(pos).getPresent_file(), "") && dataList.get(pos).getPresent_file() != null) {
                String presentUrl = "https://media-host.example/presents/" + MyConvertors.convertFileNameToUrl(dataList.get(pos).getPresent_file()) + "/" + dataList.get(pos).getPresent_file();
                Log.d("checkPresentFileExists", "intro : " + dataList.get(pos).getIntroduction() + "  presentUrl : " + presentUrl);
                // Network I/O runs off the main thread. One thread is started per bind of a row
                // with a media file.
                new Thread() {
                    public void run() {
                        try {
                            // Redirects are off for this connection only. With them off, a 3xx
                            // reply counts as not 200 and hides the row.
                            HttpURLConnection con = (HttpURLConnection) new URL(presentUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            con.setRequestMethod("HEAD");
                            // Any status other than 200 hides the row, including 404 and 5xx. View
                            // changes are posted back to the UI thread through the Activity that
                            // mContext must be.
                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                // run on UI thread using activity
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips hiding when the holder has been rebound to another
                                        // position by the time the reply arrives.
                                        if (getAdapterPosition() == pos)
                                            ll_user_blogs_has_present.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Connection errors are only logged, so the media row stays visible.
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                }.start();
            }
        }

        /**
         * Builds the media URL from the path given by convertFileNameToUrl plus the raw file name,
         * then opens the player dialog with it under the key "mediaUrl".
         */
        private void playPresent(int pos) {
            String fileName = dataList.get(pos).getPresent_file();
            String filePath = MyConvertors.convertFileNameToUrl(fileName);
            String url = "https://media-host.example/presents/" + filePath + "/" + fileName;

            Log.d(TAG, "iv_user_blogs_has_video  presentFile : " + dataList.get(pos).getPresent_file());
            Log.d(TAG, "iv_user_blogs_has_video  presentPath : " + filePath);
            Log.d(TAG, "iv_user_blogs_has_video  presentUrl : " + url);

            Bundle args = new Bundle();
            PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();

            // Shown first, then given its arguments in the same call, before the queued show
            // transaction runs.
            playerViewDialogFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            args.putString("mediaUrl", url);
            playerViewDialogFragment.setArguments(args);
        }

    }

    //region popup window
    private PopupWindow initiatePopupWindow(View anchorView, long blog_id, String blog_introduction, int position) {
        //region popupView , popupWindow
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because a PopupWindow provides its own window, so the
        // WRAP_CONTENT sizes below are applied by the popup.
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_menu_user_blog_actions, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        // Offsets are in pixels and shift the popup 250 left and 50 up from the anchor's
        // bottom-left corner.
        popupWindow.showAsDropDown(anchorView, -250, -50);
        //endregion

        //region items
        TextView tv_popup_blog_action_promote = popupView.findViewById(R.id.tv_popup_blog_action_promote);
        TextView tv_popup_blog_action_edit = popupView.findViewById(R.id.tv_popup_blog_action_edit);
        TextView tv_popup_blog_action_preview = popupView.findViewById(R.id.tv_popup_blog_action_preview);
        TextView tv_popup_blog_action_pause = popupView.findViewById(R.id.tv_popup_blog_action_pause);
        TextView tv_popup_blog_action_play = popupView.findViewById(R.id.tv_popup_blog_action_play);
        TextView tv_popup_blog_action_active_banner = popupView.findViewById(R.id.tv_popup_blog_action_active_banner);
        TextView tv_popup_blog_action_send_notification = popupView.findViewById(R.id.tv_popup_blog_action_send_notification);
        TextView tv_popup_blog_action_hide = popupView.findViewById(R.id.tv_popup_blog_action_hide);
        //endregion

        //region check if enabled to show or not
        boolean canSetBanner = pref.getBoolean("can_set_banner", false);
        boolean canSendNotification = pref.getBoolean("can_send_notification", false);
        // Compared below against "100". Only a different code allows the banner and notification
        // items.
        String blogSubjectCode = dataList.get(position).getBlog_subject_code();

        Log.d("initiatePopupWindow", "userIsAdmin :  " + userIsAdmin);
        Log.d("initiatePopupWindow", "userIsEditor :  " + userIsEditor);
        Log.d("initiatePopupWindow", "canSetBanner :  " + canSetBanner);
        Log.d("initiatePopupWindow", "canSendNotification :  " + canSendNotification);
        Log.d("initiatePopupWindow", "blogSubjectCode :  " + blogSubjectCode);
        //endregion

        //region edit items visibility
        String status = dataList.get(position).getStatus();
        // Chooses the visible items from post status and role. Admin and editor share one rule
        // set, authors get another, and everyone else a third. A status outside these five leaves
        // each item as the layout defines it. A null status throws NullPointerException.
        switch (status) {
            case "rejected":
            case "expired":
                //region show for admin and editor
                if (userIsAdmin || userIsEditor) {
                    // Closed posts can be edited, previewed or deleted by admins and editors, but
                    // not promoted, paused or resumed.
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                //region show for authors
                else if (userIsAuthor) {
                    // Authors may edit and preview a rejected or expired post, but not delete it.
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.GONE);
                }
                //endregion

                //region show for users except authors
                else {
                    // Other users only get the delete item here.
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.GONE);
                    tv_popup_blog_action_preview.setVisibility(View.GONE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                tv_popup_blog_action_active_banner.setVisibility(View.GONE);
                tv_popup_blog_action_send_notification.setVisibility(View.GONE);
                break;

            // For paused posts, admins and editors can resume. Authors can only preview. Others
            // can edit, preview, resume and delete.
            case "paused":
                //region show for admin and editor
                if (userIsAdmin || userIsEditor) {
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                //region show for authors
                else if (userIsAuthor) {
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.GONE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.GONE);
                }
                //endregion

                //region show for other users except authors
                else {
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                tv_popup_blog_action_active_banner.setVisibility(View.GONE);
                tv_popup_blog_action_send_notification.setVisibility(View.GONE);
                break;

            // Live posts can be paused by admins, editors and other users. Only admins and editors
            // see promote, and authors only see preview.
            case "show_in_ads":
            case "not_show_in_ads":
                //region show for admin and editor
                if (userIsAdmin || userIsEditor) {
                    tv_popup_blog_action_promote.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                //region show for authors
                else if (userIsAuthor) {
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.GONE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.GONE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.GONE);
                }
                //endregion

                //region show for other users except authors
                else {
                    tv_popup_blog_action_promote.setVisibility(View.GONE);
                    tv_popup_blog_action_edit.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_preview.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_pause.setVisibility(View.VISIBLE);
                    tv_popup_blog_action_play.setVisibility(View.GONE);
                    tv_popup_blog_action_hide.setVisibility(View.VISIBLE);
                }
                //endregion

                //region can set banner and subject is not "100"
                if (canSetBanner && !Objects.equals(blogSubjectCode, "100"))
                    tv_popup_blog_action_active_banner.setVisibility(View.VISIBLE);
                else
                    tv_popup_blog_action_active_banner.setVisibility(View.GONE);
                //endregion

                //region can send notification and subject is not "100"
                if (canSendNotification && !Objects.equals(blogSubjectCode, "100"))
                    tv_popup_blog_action_send_notification.setVisibility(View.VISIBLE);
                else
                    tv_popup_blog_action_send_notification.setVisibility(View.GONE);
                //endregion

                break;
        }
        //endregion

        //region click listeners
        tv_popup_blog_action_promote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read from dataList at click time and passed on, even though the
                // promote sheet does not use it.
                popupWindow.dismiss();
                showPromoteBS(blog_id, dataList.get(position).getStatus());
            }
        });
        tv_popup_blog_action_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // When the edit dialog reports back with any message, the owner is asked to reload
                // through the Returning callback.
                BlogDialogFragment dialog = new BlogDialogFragment(mess -> {
                    returning.return_value("refresh please!");
                });
                dialog.show(activity.getSupportFragmentManager(), "blogFragment");
                Bundle bundle = new Bundle();
                bundle.putString("usage", "edit");
                bundle.putLong("blog_id", blog_id);
                bundle.putString("from", "UserBlogAdp");
                dialog.setArguments(bundle);
            }
        });
        tv_popup_blog_action_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                BlogShowDialogFragment dialogFragment = new BlogShowDialogFragment();
                // Same viewer as the card click, but it uses the popup's blog_id and the source
                // tag "userBlogAdapter".
                dialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                Bundle args = new Bundle();
                Log.d("tvPreview_clicked", "blog_id : " + blog_id);
                Log.d("tvPreview_clicked", "user_id : " + dataList.get(position).getUser_id());
                args.putString("blog_id", "" + blog_id);
                args.putString("user_id", "" + dataList.get(position).getUser_id());
                args.putString("from", "userBlogAdapter");
                dialogFragment.setArguments(args);
            }
        });
        tv_popup_blog_action_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar stays up until notifySuccess handles the matching request type
                // or notifyError reports its failure.
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("blog_id", "" + blog_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/pause_blog_by_id", null, params, "PAUSE_BLOG");
                new MyErrorController(mContext).showProgressbar();
            }
        });
        tv_popup_blog_action_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Resumes a paused post with the same request shape as pause, under the tag
                // "UNPAUSE_BLOG".
                Map<String, String> params = new HashMap<>();
                params.put("blog_id", "" + blog_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/unPause_blog_by_id", null, params, "UNPAUSE_BLOG");
                new MyErrorController(mContext).showProgressbar();
            }
        });
        tv_popup_blog_action_active_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //region initial check
                Log.d(TAG, "active_banner_blog_introduction : " + pref.getString("active_banner_blog_introduction", "-1"));
                //endregion

                popupWindow.dismiss();
                //region current active banner data
                String activeBannerBlogIntroduction = pref.getString("active_banner_blog_introduction", "-1");
                // A count of 0 selects the short message with no history. Any other count adds the
                // count and the last banner date to the warning.
                int banner_count = dataList.get(position).getBanner_count();
                String currentBlogBannerCount = MyConvertors.enToFa("" + banner_count);
                String currentBlogLastBannerAt = dataList.get(position).getLast_banner_at_fa();

                Log.d(TAG, "activeBannerBlogIntroduction : " + activeBannerBlogIntroduction);
                Log.d(TAG, "currentBlogBannerCount : " + currentBlogBannerCount);
                Log.d(TAG, "currentBlogLastBannerAt : " + currentBlogLastBannerAt);
                //endregion

                //region drawables
                Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                Drawable rightDrawable = leftDrawable;
                //endregion

                //region texts
                String header = mContext.getResources().getString(R.string.change_active_banner_warning_header);
                String message;
                // For example, banner_count 3 builds the attention line, the repeat warning, then
                // "3" formatted by enToFa and the last banner date on its own line.
                if (banner_count != 0) {
                    message = mContext.getResources().getString(R.string.attention) + "\n\n" +
                            mContext.getResources().getString(R.string.change_active_banner_warning_message_repeated) + "\n\n" +
                            mContext.getResources().getString(R.string.current_blog_banner_count) + "   " + currentBlogBannerCount + "   " + mContext.getResources().getString(R.string.count) + "\n" +
                            mContext.getResources().getString(R.string.current_blog_banner_last_date) + "   " + currentBlogLastBannerAt;
                } else {
                    message = mContext.getResources().getString(R.string.change_active_banner_warning_message_no_repeated);
                }
                String yesText = mContext.getResources().getString(R.string.change);
                String noText = mContext.getResources().getString(R.string.leave);
                //endregion

                MyCustomBottomSheet.showYesNoWithHeader(mContext,
                        leftDrawable,
                        rightDrawable,
                        header,
                        message,
                        yesText,
                        noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The request is sent only when the stored active banner
                                // introduction differs from this blog's introduction. Confirming
                                // on the blog that is already active just closes the sheet. A
                                // stored value absent from prefs counts as "-1".
                                if (!activeBannerBlogIntroduction.equals(blog_introduction)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("blog_id", "" + blog_id);
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/set_active_banner", null, params, "SET_ACTIVE_BANNER");
                                    new MyErrorController(mContext).showProgressbar();
                                }
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
        tv_popup_blog_action_send_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //region current notification data
                int notification_count = dataList.get(position).getNotification_count();
                // Same count-based choice as the banner sheet. A count of 0 selects the no-repeat
                // message.
                String itemNotificationCount = MyConvertors.enToFa("" + notification_count);
                String itemLastNotificationDate = dataList.get(position).getLast_notification_at_fa();
                //endregion

                //region drawables
                Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                Drawable rightDrawable = null;
                //endregion

                //region texts
                String header = mContext.getResources().getString(R.string.send_notification_warning_header);
                String message;
                // The repeat message adds the count and the last notification date. This sheet has
                // only a left icon, since rightDrawable is null.
                if (notification_count != 0) {
                    message = mContext.getResources().getString(R.string.attention) + "\n\n" +
                            mContext.getResources().getString(R.string.send_notification_warning_message_repeated) +
                            "\n\n" + mContext.getResources().getString(R.string.current_blog_notification_count) + itemNotificationCount +
                            "   " + mContext.getResources().getString(R.string.count) + "\n" +
                            mContext.getResources().getString(R.string.current_blog_notification_last_date) +
                            "  " + itemLastNotificationDate;
                } else {
                    message = mContext.getResources().getString(R.string.send_notification_warning_message_no_repeated);
                }
                String yesText = mContext.getResources().getString(R.string.submit);
                String noText = mContext.getResources().getString(R.string.leave);
                //endregion

                MyCustomBottomSheet.showYesNoWithHeader(mContext,
                        leftDrawable,
                        rightDrawable,
                        header,
                        message,
                        yesText,
                        noText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The blog's introduction is sent with the id in the notification
                                // request.
                                Map<String, String> params = new HashMap<>();
                                params.put("blog_id", "" + blog_id);
                                params.put("blog_introduction", blog_introduction);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/send_public_notification", null, params, "SEND_NOTIFICATION");
                                new MyErrorController(mContext).showProgressbar();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
        tv_popup_blog_action_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Deletion needs a second confirmation in the bottom sheet. The "HIDE_BLOG"
                // request is posted only from the yes callback, and the no callback does nothing.
                MyCustomBottomSheet.showYesNo(mContext,
                        "حذف مطلب، غیر قابل برگشت است.",
                        "حذف",
                        "انصراف",
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The popup was already dismissed before the sheet opened, so this
                                // call runs on a popup that is no longer showing.
                                popupWindow.dismiss();
                                Map<String, String> params = new HashMap<>();
                                params.put("blog_id", "" + blog_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/hide_blog_by_id", null, params, "HIDE_BLOG");
                                new MyErrorController(mContext).showProgressbar();
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
        //endregion

        return popupWindow;

    }
    //endregion

    //region PROMOTE
    public void showPromoteBS(long blog_id, String itemStatus) {
        //region texts
        String header = mContext.getResources().getString(R.string.blog_promote_header);
        // Asks for confirmation before promoting. Only the confirm callback calls requestPromote,
        // and the itemStatus argument is not used in the sheet.
        String message = mContext.getResources().getString(R.string.blog_promote_message);
        String yesText = mContext.getResources().getString(R.string.confirm);
        String noText = mContext.getResources().getString(R.string.leave);

        //endregion

        MyCustomBottomSheet.showYesNoWithHeader(mContext,
                null,
                null,
                header,
                message,
                yesText,
                noText,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Runs only on confirm. Leaving the sheet sends nothing.
                        requestPromote(blog_id);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    /**
     * The progress bar is hidden when notifySuccess gets "PROMOTE", or by notifyError.
     */
    private void requestPromote(long blog_id) {
        // The blog id is sent as a string form field in a multipart POST, under the tag "PROMOTE".
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", "" + blog_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://media-host.example/api/blogs/promote", null, params, "PROMOTE");
        new MyErrorController(mContext).showProgressbar();
    }
    //endregion

    //region initiate volley callback
    void initVolleyCallback() {
        // Builds the callback that VolleyService reports to. It must be called before the service
        // is created, as the constructor does. Dispatch uses the tag string given to
        // sendVolleyMultiPartRequest, not requestType.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // A tag not listed here only gets logged, and any progress bar shown for it stays
                // up.
                switch (tag) {
                    // These four tags only forward the refresh message and do not hide the
                    // progress bar.
                    case "APPROVE_BLOG": {
                        Log.d(TAG, "notifySuccess " + "APPROVED ");
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "UN_APPROVE_BLOG": {
                        Log.d(TAG, "notifySuccess " + "UN APPROVED ");
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "SHOW_IN_ADS": {
                        Log.d(TAG, "notifySuccess " + "SHOW IN ADS ");
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "NOT_SHOW_IN_ADS": {
                        Log.d(TAG, "notifySuccess " + "NOT SHOW IN ADS ");
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    // Pause, resume, hide and the two delete tags hide the progress bar and then
                    // ask the owner to reload.
                    case "PAUSE_BLOG": {
                        Log.d(TAG, "notifySuccess " + "PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "UNPAUSE_BLOG": {
                        Log.d(TAG, "notifySuccess " + "UN PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "HIDE_BLOG": {
                        Log.d(TAG, "notifySuccess " + "HIDDEN ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    // Banner and notification results change nothing in the list, so they hide the
                    // progress bar and show a Toast instead of asking for a refresh.
                    case "SET_ACTIVE_BANNER": {
                        Log.d(TAG, "notifySuccess " + "SET_ACTIVE_BANNER ");
                        new MyErrorController(mContext).hideProgressbar();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.active_banner_changed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "SEND_NOTIFICATION": {
                        Log.d(TAG, "notifySuccess " + "SEND_NOTIFICATION ");
                        new MyErrorController(mContext).hideProgressbar();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_sent), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "DELETE_PRESENT_FILE": {
                        Log.d(TAG, "notifySuccess " + "DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    case "DELETE_STICKER": {
                        Log.d(TAG, "notifySuccess " + "DELETE STICKER ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("second step: hey UserBlogsDialog! blogDialog says: refresh please!");
                        break;
                    }
                    // Promote sends "dataList_changed" rather than the refresh message, so the
                    // owner can tell the two results apart.
                    case "PROMOTE": {
                        Log.d(TAG, "notifySuccess " + "PROMOTE response : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged, the progress bar is hidden and the user is told the action
                // failed.
                Log.i(TAG, "notifyError: " + error);
                // Called for any failed request, whatever its tag, so every action that shows the
                // progress bar also gets it hidden on failure.
                new MyErrorController(mContext).hideProgressbar();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
            }

            // Left empty, because images here are loaded through ImageRequest and Glide rather
            // than through this callback.
            @Override
            public void deliverImageResponse(Bitmap mBitmap, String tag) {

            }
        };
    }
    //endregion

}
