/*
 * Shows a user's forum posts as cards in a RecyclerView and lets the user preview them, open their
 * comments, play an attached media file or pay to promote a post. MyViewHolder.bind fills each
 * card in a fixed order: status header, texts, present-file icons, main photo, sticker, verified
 * badge, then click listeners. Main photos come through Volley and are kept in one LruCache shared
 * by all holders, keyed by forum id. Present files are checked on a background thread with a HEAD
 * request, and sticker images load through Glide. Promotion runs from the popup menu to payment,
 * then requestPromote, then the VolleyService callback built in initVolleyCallback, which reports
 * "dataList_changed" through the Returning passed to the constructor.
 */
package ir.renrevex.main.adapters;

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
import android.widget.PopupWindow;
import android.widget.TextView;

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
import ir.renrevex.main.dialogs.ForumCommentsDialogFragment;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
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

/**
 * The Context given to the constructor must be an AppCompatActivity, because it is cast once and
 * its fragment manager shows every dialog and bottom sheet opened here.
 */
public class UserForumAdapter extends RecyclerView.Adapter<UserForumAdapter.MyViewHolder> {

    private final String TAG = "UserForumAdp";
    Context mContext;
    String targetUserId;
    AppCompatActivity activity;
    /**
     * Receives "dataList_changed" from notifySuccess after a successful promote request; the
     * adapter does not reload its own list.
     */
    Returning returning;
    String freelanceCategories;
    /**
     * Assigned in every MyViewHolder constructor, so it stays null until the first holder is
     * created; payment reads it and is only reachable from a bound card.
     */
    SharedPreferences pref;
    List<UserForum> dataList;
    /**
     * Value returned by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    boolean current_user_is_agent;
    /**
     * Created on the first setMainPhoto call and then shared by all holders; keys are forum ids
     * narrowed to int, in both get and put.
     */
    LruCache<Integer, Bitmap> imageCash;
    final int maxMemory;

    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, so the constructor must build it before handing it
     * to VolleyService.
     */
    MainActivity.VolleyResult mResultCallback = null;


    /**
     * A non-empty list is stored by reference, so the caller and the adapter share it and
     * replaceData changes both; a null or empty list is swapped for a new ArrayList so later clear
     * and addAll calls always have a list to work on.
     */
    public UserForumAdapter(Context context, String targetUserId, List<UserForum> dataList, String freelanceCategories , Returning returning) {
        this.mContext = context;
        this.targetUserId = targetUserId;
        // Throws ClassCastException right away if the context is not an AppCompatActivity.
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        this.freelanceCategories = freelanceCategories;
        // Heap limit in KiB: a 256 MiB heap gives 262144, and maxMemory / 32 is then 8192 KiB
        // of bitmaps, as sizeOf below counts each entry in KiB.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        // The order matters: VolleyService receives mResultCallback when it is constructed, so the
        // callback has to exist first or promote answers would go nowhere.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Log.d("UserForumAdapter", "dataList :  "+this.dataList.size());
    }

    /**
     * Inflates dialog_item_user_forums without attaching it, because the RecyclerView attaches the
     * row itself.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View packageRow = layoutInflater.inflate(R.layout.dialog_item_user_forums, parent, false);
        return new MyViewHolder(packageRow);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All view setup is in MyViewHolder.bind, which works from the position and reads dataList
        // directly.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Returns the forum id of the row as the RecyclerView item id.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }


    /**
     * Refills the shared list in place and updates size, but notifies no observers, so the caller
     * has to trigger a notify call for rows to redraw; passing the adapter's own list leaves it
     * empty, since clear runs before addAll.
     */
    public void replaceData(List<UserForum> list) {
        Log.d("replaceData", "list.size :  "+list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }


    /**
     * Looks up every view once in the constructor; bind then sets all of them again on each bind,
     * because recycled holders keep the visibility and colours of the item they showed before.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_forums_image;
        ImageView iv_user_forums_verified;
        ImageView iv_user_forums_more;
        ImageView iv_user_forums_has_video;
        ImageView iv_user_forums_has_audio;
        ImageView iv_user_forums_sticker_left_image, iv_user_forums_sticker_right_image;

        TextView tv_user_forums_item_user_name, tv_user_forums_item_content , tv_user_forums_sticker_text, tv_user_forums_item_charged_ago;
        com.google.android.material.chip.Chip cp_user_forums_status;
        CardView cv_user_forums_item, cv_user_forums_sticker_container;
        LinearLayoutCompat ll_user_forums_sticker_container, ll_user_forums_has_present;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_forums_image = itemView.findViewById(R.id.iv_user_forums_item_image);
            iv_user_forums_verified = itemView.findViewById(R.id.iv_user_forums_verified);
            iv_user_forums_more = itemView.findViewById(R.id.iv_user_forums_more);
            iv_user_forums_has_video = itemView.findViewById(R.id.iv_user_forums_has_video);
            iv_user_forums_has_audio = itemView.findViewById(R.id.iv_user_forums_has_audio);
            iv_user_forums_sticker_right_image = itemView.findViewById(R.id.iv_user_forums_sticker_right_image);
            iv_user_forums_sticker_left_image = itemView.findViewById(R.id.iv_user_forums_sticker_left_image);

            tv_user_forums_item_user_name = itemView.findViewById(R.id.tv_user_forums_item_user_name);
            tv_user_forums_item_content = itemView.findViewById(R.id.tv_user_forums_item_content);
            tv_user_forums_sticker_text = itemView.findViewById(R.id.tv_user_forums_sticker_text);
            tv_user_forums_item_charged_ago = itemView.findViewById(R.id.tv_user_forums_item_charged_ago);

            cp_user_forums_status = itemView.findViewById(R.id.cp_user_forums_status);

            cv_user_forums_item = itemView.findViewById(R.id.cv_user_forums_item);
            cv_user_forums_sticker_container = itemView.findViewById(R.id.cv_user_forums_sticker_container);
            ll_user_forums_sticker_container = itemView.findViewById(R.id.ll_user_forums_sticker_container);
            ll_user_forums_has_present = itemView.findViewById(R.id.ll_user_forums_has_present);

            // Every holder assigns the same adapter-level pref, which checkPresentFileExists,
            // playPresent, setMainPhoto and payment read later.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        private void bind(int position) {
            Log.d(TAG, "onBindViewHolder id :  "+dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  "+dataList.get(position).getStatus());

            // Only when the list has items are the setters and listeners run; initListeners comes
            // last so its click handlers capture the position just bound.
            if (dataList.size() != 0) {
                setHeader(position);
                setContents(position);
                setPresentFile(position);
                setMainPhoto(position);
                setSticker(position);
                setVerified(position);

                initListeners(position);
            }
        }

        /**
         * Only the "showing" status makes the more button visible, so the popup with promote,
         * preview and comments can only be opened for showing posts. A status not in the switch
         * changes neither the button nor the chip colour, so a recycled card keeps its old state.
         */
        private void setHeader(int position) {
            // A switch on a String throws NullPointerException when getStatus returns null.
            switch (dataList.get(position).getStatus()) {
                case "showing":
                    iv_user_forums_more.setVisibility(View.VISIBLE);
                    cp_user_forums_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
                case "expired":
                    iv_user_forums_more.setVisibility(View.GONE);
                    cp_user_forums_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                case "rejected":
                    iv_user_forums_more.setVisibility(View.GONE);
                    cp_user_forums_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
                case "hidden":
                case "pending":
                    iv_user_forums_more.setVisibility(View.GONE);
                    cp_user_forums_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
            }
        }

        /**
         * The chip text comes from getStatus_fa, while its colour was set from getStatus in
         * setHeader; only the introduction goes through MyConvertors.enToFa before display.
         */
        private void setContents(int position) {
            tv_user_forums_item_user_name.setText(dataList.get(position).getUser_name());
            tv_user_forums_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_forums_item_charged_ago.setText(dataList.get(position).getCharged_ago());
            cp_user_forums_status.setText(dataList.get(position).getStatus_fa());
        }

        private void setPresentFile(int position) {
            String presentFile = dataList.get(position).getPresent_file();

            String presentFileFormat = "-1";
            // "-1", "", null and a name without a dot all mean no present file. The extension
            // keeps its dot: "clip.mp4" gives ".mp4".
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0)
                presentFileFormat = presentFile.substring(presentFile.lastIndexOf("."));

            // Only the extension picks the icon, compared with case: "song.mp3" shows the audio
            // icon and hides the video icon, "clip.MP4" or "a.wav" hide both.
            if (!Objects.equals(presentFileFormat, "-1")) {
                if (Objects.equals(presentFileFormat, ".mp4")) {
                    iv_user_forums_has_video.setVisibility(View.VISIBLE);
                }
                else {
                    iv_user_forums_has_video.setVisibility(View.GONE);
                }
                if (Objects.equals(presentFileFormat, ".mp3")) {
                    iv_user_forums_has_audio.setVisibility(View.VISIBLE);
                }
                else {
                    iv_user_forums_has_audio.setVisibility(View.GONE);
                }
            }
            else {
                iv_user_forums_has_video.setVisibility(View.GONE);
                iv_user_forums_has_audio.setVisibility(View.GONE);
            }

            // The present container is made visible on every bind because a recycled card may
            // still have it hidden; checkPresentFileExists may hide it again later, from another
            // thread.
            ll_user_forums_has_present.setVisibility(View.VISIBLE);
            checkPresentFileExists(position);
        }

        // hides the present indicator when a HEAD request for the file does not return 200
        private void checkPresentFileExists(int position) {
            // Unlike setPresentFile, this guard does not check for a dot, so a file name without
            // an extension is still checked over the network.
            if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") &&
                    !Objects.equals(dataList.get(position).getPresent_file(), "") && dataList.get(position).getPresent_file() != null) {

                String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());

                String storage_present_location = dataList.get(position).getStorage_present_location();
                // Items without their own storage host use the "default_storage_location"
                // preference, or the built-in host when that preference is not set.
                if(storage_present_location == null) storage_present_location = pref.getString("default_storage_location", "forumapp.example");
                String presentLocation = "https://" + storage_present_location + "/presents/";

                final String presentUrl = presentLocation + presentPath + "/" + dataList.get(position).getPresent_file();
                Log.d("checkPresentFileExists", "intro : "+dataList.get(position).getIntroduction() + "  presentUrl : "+presentUrl);

                // A new thread starts on every bind, because HttpURLConnection may not do network
                // work on the main thread; a fast scroll can therefore start many checks at once.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Redirects are off for this connection only. With redirects off, a
                            // 3xx answer counts as "not 200" and hides the indicator.
                            HttpURLConnection con =
                                    (HttpURLConnection) new URL(presentUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            con.setRequestMethod("HEAD");
                            int responseCode = con.getResponseCode();
                            if (responseCode != HttpURLConnection.HTTP_OK) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // By the time the answer arrives the holder may have been
                                        // rebound to another item, so the container is hidden only
                                        // if the holder is still at the position this check was
                                        // started for.
                                        if (getAdapterPosition() == position)
                                            ll_user_forums_has_present.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any failure, such as an unknown host or a timeout, is only logged
                            // and the present container stays visible.
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                }.start();
            }
        }

        /**
         * Builds the media URL the same way as checkPresentFileExists and gives it to
         * PlayerViewDialogFragment under "mediaUrl"; both the video and the audio icon lead here.
         */
        private void playPresent(int position) {
            String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String storage_present_location = dataList.get(position).getStorage_present_location();
            if(storage_present_location == null) storage_present_location = pref.getString("default_storage_location", "forumapp.example");
            String presentLocation = "https://" + storage_present_location + "/presents/";

            final String presentUrl = presentLocation + presentPath + "/" + dataList.get(position).getPresent_file();
            Log.d("UserForumAdp", "iv_user_forums_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d("UserForumAdp", "iv_user_forums_has_video  presentPath : " + presentPath);
            Log.d("UserForumAdp", "iv_user_forums_has_video  presentUrl : " + presentUrl);

            Bundle bundle = new Bundle();
            PlayerViewDialogFragment playerFragment = new PlayerViewDialogFragment();
            playerFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            bundle.putString("mediaUrl", presentUrl);
            playerFragment.setArguments(bundle);
        }

        /**
         * A cached bitmap is shown directly unless the photo is "-1"; every other case goes
         * through volley_imageRequest, which stores its result under this forum id for later
         * binds.
         */
        private void setMainPhoto(int position) {
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String photo = dataList.get(position).getPhoto();
            // Fallback image URL, used when the photo name is "-1" and left unchanged when
            // convertFileNameToUrl returns "-1".
            String imageUrl = "https://forumapp.example/photos/FX/forums.png";

            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: "+dataList.get(position).getPhoto());
                if (!Objects.equals(photo, "-1")) {
                    iv_user_forums_image.setImageBitmap(bitmap);
                } else {
                    volley_imageRequest(imageUrl, position);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: "+dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: "+dataList.get(position).getId());
                String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : "+photoPath);

                String storage_photo_location = dataList.get(position).getStorage_photo_location();
                // Null, an empty string and the literal text "null" all fall back to the stored
                // default storage host.
                if(storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null"))
                    storage_photo_location = pref.getString("default_storage_location", "forumapp.example");

                String photoLocation = "https://" + storage_photo_location + "/photos/";

                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = photoLocation + photoPath + "/" + photo;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                } else
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                volley_imageRequest(imageUrl, position);
            }
        }

        /**
         * Both size bounds are 0 when the ImageRequest is built, which Volley takes as no limit,
         * so the bitmap is decoded at full size.
         */
        private void volley_imageRequest(String imageUrl, int position) {
            int[] maxWidth = {0};
            int[] maxHeight = {0};
            // The id is read before the request goes out, so the cache key belongs to the item
            // that asked for the image even if the holder is rebound meanwhile.
            final long forumId = dataList.get(position).getId();
            ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // Volley delivers this callback on the main thread. The bitmap is cached under
                    // the id of the item at the position captured when the request started.
                    imageCash.put((int) forumId, response);
                    // The bitmap is always cached, but it is only drawn if this holder still shows
                    // the position it was requested for.
                    if (getAdapterPosition() == position)
                        iv_user_forums_image.setImageBitmap(response);
                    maxWidth[0] = 150;
                    maxHeight[0] = 150;
                }
            }, maxWidth[0], maxHeight[0], Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any Volley error the grey camera icon is shown, with no check of the
                    // holder's current position.
                    iv_user_forums_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                }
            });
            // The request goes on the app-wide queue from VolleySingleton, so it is not cancelled
            // when the holder is recycled.
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }

        /**
         * The sticker card is shown when at least one of text, right image or left image is
         * present, meaning not "-1", not empty and not null; each part is then shown or hidden on
         * its own.
         */
        private void setSticker(int position){
            String sticker_image_right = dataList.get(position).getSticker_image_right();
            String sticker_image_left = dataList.get(position).getSticker_image_left();
            String sticker_text = dataList.get(position).getSticker_text();
            String sticker_text_color = dataList.get(position).getSticker_text_color();
            String sticker_back_color = dataList.get(position).getSticker_back_color();

            // use Glide library for thumbnail image of sticker
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            // check if there is at least one sticker data
            if ((!Objects.equals(sticker_text, "-1") && !Objects.equals(sticker_text, "") && sticker_text != null) ||
                    (!Objects.equals(sticker_image_right, "-1") && !Objects.equals(sticker_image_right, "") && sticker_image_right != null) ||
                    (!Objects.equals(sticker_image_left, "-1") && !Objects.equals(sticker_image_left, "") && sticker_image_left != null)) {

                cv_user_forums_sticker_container.setVisibility(View.VISIBLE);

                // The right image loads from the stickers base URL plus its name; Glide first
                // shows the 5% thumbnail request built above, then the full image, and keeps both
                // in its disk cache.
                if (!Objects.equals(sticker_image_right, "-1") && sticker_image_right != null) {
                    String rightImageUrl = "https://forumapp.example/stickers/" + sticker_image_right;
                    Log.d(TAG, "rightImageUrl : "+rightImageUrl);
                    iv_user_forums_sticker_right_image.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(rightImageUrl)
                            .thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_forums_sticker_right_image);
                } else {
                    iv_user_forums_sticker_right_image.setVisibility(View.GONE);
                }

                if (!Objects.equals(sticker_image_left, "-1") && sticker_image_left != null) {
                    iv_user_forums_sticker_left_image.setVisibility(View.VISIBLE);
                    String leftImageUrl = "https://forumapp.example/stickers/"+sticker_image_left;
                    Log.d(TAG, "leftImageUrl : "+leftImageUrl);

                    Glide.with(mContext).load(leftImageUrl)
                            .thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_forums_sticker_left_image);
                } else {
                    iv_user_forums_sticker_left_image.setVisibility(View.GONE);
                }

                if (!Objects.equals(sticker_text, "-1") && sticker_text != null) {
                    tv_user_forums_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_forums_sticker_text.setText(sticker_text);
                } else {
                    tv_user_forums_sticker_text.setVisibility(View.GONE);
                }

                // Colours are hex digits without "#", so "FF0000" becomes "#FF0000";
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, and
                // colours apply only when sticker_text is not null.
                if (!Objects.equals(sticker_text_color, "-1") && sticker_text != null && !Objects.equals(sticker_text_color, "") && sticker_text_color != null)
                    tv_user_forums_sticker_text.setTextColor(Color.parseColor("#"+sticker_text_color));
                if (!Objects.equals(sticker_back_color, "-1") && sticker_text != null && !Objects.equals(sticker_back_color, "") && sticker_back_color != null)
                    ll_user_forums_sticker_container.setBackgroundColor(Color.parseColor("#"+sticker_back_color));

                // Only when both image names are exactly "-1" does the text get the larger size of
                // 10 sp; in every other case it gets 8 sp.
                if(Objects.equals(sticker_image_left, "-1") && Objects.equals(sticker_image_right, "-1")) {
                    tv_user_forums_sticker_text.setTextSize(10);
                }
                else {
                    tv_user_forums_sticker_text.setTextSize(8);
                }

            } else {
                // Without any sticker data the whole sticker card is hidden, so old sticker views
                // of a recycled card are not seen.
                cv_user_forums_sticker_container.setVisibility(View.GONE);
            }
        }

        private void setVerified(int position) {
            if(dataList.get(position).getUser_verified()){
                iv_user_forums_verified.setVisibility(View.VISIBLE);
            }else {
                iv_user_forums_verified.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are replaced on every bind and capture that position, so each tap acts on the
         * item bound last.
         */
        private void initListeners(int position) {
            iv_user_forums_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiatePopupWindow(iv_user_forums_more, dataList.get(position).getId(), position);

                }
            });

            // Tapping the card opens ForumShowDialogFragment with this adapter's TAG as "from";
            // the popup's preview opens the same fragment with "userForums" instead.
            cv_user_forums_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        ForumShowDialogFragment forumShowFragment = new ForumShowDialogFragment();
                        forumShowFragment.show(activity.getSupportFragmentManager(), "ForumShowFragment");
                        Bundle bundle = new Bundle();
                        bundle.putString("forum_id", "" + dataList.get(position).getId());
                        bundle.putString("user_id", targetUserId);
                        bundle.putString("from", TAG);
                        forumShowFragment.setArguments(bundle);
                }
            });

            iv_user_forums_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });

            iv_user_forums_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });
        }
    }


    /**
     * Builds a new dropdown on every tap of the more button, anchored to it; each of the three
     * actions closes the popup before it runs.
     */
    private PopupWindow initiatePopupWindow(View parent , long forum_id, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_menu_user_forum_actions, null);

        final PopupWindow dropDown = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        // Touches outside the popup close it.
        dropDown.setOutsideTouchable(true);
        // The offsets are pixels, moving the dropdown left and up from its usual spot under the
        // anchor.
        dropDown.showAsDropDown(parent, -250, -50);

        TextView tv_popup_forum_action_promote = layout.findViewById(R.id.tv_popup_forum_action_promote);
        TextView tv_popup_forum_action_preview = layout.findViewById(R.id.tv_popup_forum_action_preview);
        TextView tv_popup_forum_action_comments = layout.findViewById(R.id.tv_popup_forum_action_comments);

        Log.d("initiatePopupWindow", "Status :  "+dataList.get(position).getStatus());

        // Promote leads to payment, which shows the invoice and starts the server request only
        // after a successful payment result.
        tv_popup_forum_action_promote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDown.dismiss();
                payment(position);
            }
        });

        tv_popup_forum_action_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDown.dismiss();
                ForumShowDialogFragment forumShowFragment = new ForumShowDialogFragment();
                forumShowFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                Bundle bundle = new Bundle();
                bundle.putString("forum_id", ""+forum_id);
                bundle.putString("user_id", targetUserId);
                bundle.putString("from", "userForums");
                forumShowFragment.setArguments(bundle);

            }
        });

        // The comments dialog only gets the forum id, without the user id or the "from" value the
        // preview passes.
        tv_popup_forum_action_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDown.dismiss();
                ForumCommentsDialogFragment forumCommentsDialogFragment = new ForumCommentsDialogFragment();
                forumCommentsDialogFragment.show(activity.getSupportFragmentManager(), "ForumCommentsFragment");

                Bundle bundle = new Bundle();
                bundle.putString("forum_id", ""+forum_id);
                forumCommentsDialogFragment.setArguments(bundle);
            }
        });

        return dropDown;
    }




    /**
     * Price data comes from preferences: with cost 10000 and a VAT of 9, vat = (int)(0.09 * 10000)
     * = 900 and the total is 10900; the cast drops fractions, so cost 999 gives vat 89. When the
     * system is not vatable, or a preference is missing, vat stays 0.
     */
    private void payment(int position) {
        int promote_cost = pref.getInt("forum_promote_cost", 0);
        boolean systemIsVatable = pref.getBoolean("system_is_vatable", false);
        int systemVatPercent = pref.getInt("vat_percent", 0);

        long forum_id = dataList.get(position).getId();

        Log.d(TAG, "payment   promote_cost : " + pref.getInt("forum_promote_cost", 0));
        Log.d(TAG, "payment   systemIsVatable : " + pref.getBoolean("system_is_vatable", false));

        String header = mContext.getResources().getString(R.string.asset_promote_header);
        String inquiry =
                mContext.getResources().getString(R.string.asset_promote_message_1_line_1) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_2) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_3) + "\n" +
                        mContext.getResources().getString(R.string.asset_promote_message_1_line_4);

        int vat = 0;
        if (systemIsVatable)
            vat = (int) ((systemVatPercent / 100.0) * promote_cost);
        int totalPrice = promote_cost + vat;

        // MyInvoiceBS gets the VAT, total, net cost and percent worked out above, plus the forum
        // id; its Returning callback receives the payment result as a string.
        MyInvoiceBS invoiceBS = new MyInvoiceBS(mContext, header, inquiry, "forums", "promote",
                vat, 0, 0, -1, forum_id, -1, totalPrice, 0,
                promote_cost, systemVatPercent, new Returning() {
            @Override
            public void return_value(String result) {

                Log.i(TAG, "payment result : " + result);
                // Any result other than "failed", "canceled" or "error" counts as a tracking code
                // and is sent on to requestPromote.
                if (!Objects.equals(result, "failed") && !Objects.equals(result, "canceled")
                        && !Objects.equals(result, "error")) {
                    // result is the tracking code
                    // start promote process
                    requestPromote(forum_id, result);
                } else {
                    // "error" shows nothing here, while "failed" and "canceled" show the
                    // promote-failed sheet, whose OK button does nothing more.
                    if (!Objects.equals(result, "error")) {
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                                header,
                                mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                mContext.getResources().getString(R.string.ok),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                }
                        );
                    }
                }
            }
        });
        invoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Posts forum_id and track_id as a multipart POST tagged "PROMOTE_FORUM", so the answer
     * reaches mResultCallback, which checks that tag.
     */
    private void requestPromote(long id, String tracking_code) {
        Map<String, String> params = new HashMap<>();
        params.put("forum_id", ""+id);
        params.put("track_id", tracking_code);

        String url = "https://forumapp.example/api/forums/promote";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                params, "PROMOTE_FORUM");

        // The progress bar is hidden in notifySuccess or notifyError for PROMOTE_FORUM.
        new MyErrorController(mContext).showProgressbar();
    }


    //Volley Callback Interface mResultCallback
    void initVolleyCallback() {
        // VolleyService calls back through this object; in both notifySuccess and notifyError only
        // the "PROMOTE_FORUM" tag is handled, and every other tag is logged and ignored.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : "+response);
                MyErrorController errorController;

                // A switch on a String throws NullPointerException if tag is null, while
                // notifyError compares with Objects.equals and accepts null.
                switch (tag) {
                    case "PROMOTE_FORUM":
                        Log.d(TAG, "notifySuccess PROMOTE_FORUM response : "+response);
                        errorController = new MyErrorController(mContext);
                        errorController.hideProgressbar();

                        // Any successful response counts as success, without reading its content.
                        returning.return_value("dataList_changed");

                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                if (Objects.equals(tag, "PROMOTE_FORUM")) {
                    // The progress bar is hidden before the failure sheet is shown, so the user is
                    // not left with both on screen.
                    new MyErrorController(mContext).hideProgressbar();
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            mContext.getResources().getString(R.string.asset_promote_header),
                            mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }
}
