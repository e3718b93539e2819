/*
 * Shows a user's projects as cards and runs the actions each card offers. The adapter owns the
 * list, a shared bitmap cache and one VolleyService. Each MyViewHolder.bind fills in the header,
 * texts, present-file icons, main photo, sticker and verified mark, then attaches listeners that
 * capture the bound position. Image loads and HEAD checks re-check getAdapterPosition when they
 * finish. Server actions answer through the tag-keyed callback built in initVolleyCallback.
 * Confirmed changes are reported through the Returning callback so the owner can reload and pass a
 * new list to replaceData.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AddPresentDialogFragment;
import ir.renrevex.main.dialogs.AddStickerDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.dialogs.ProjectDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.models.UserProject;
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
 * The context given to the constructor must be an AppCompatActivity, because dialogs are shown
 * through its support fragment manager.
 */
public class UserProjectAdapter extends RecyclerView.Adapter<UserProjectAdapter.MyViewHolder> {

    private final String TAG = "UserProjectAdp";
    /**
     * Reads the "loginSharePref" preferences file. It is assigned in MyViewHolder's constructor,
     * so it stays null until the RecyclerView creates the first holder. payment,
     * requestRechargePromote and initiatePopupWindow read it, and they are reached only from
     * holder click listeners, after that point.
     */
    SharedPreferences pref;
    Context mContext;
    /**
     * Backing list for every position lookup. A non-empty list passed to the constructor is kept
     * as the same instance, so replaceData's clear and addAll act on the caller's list as well.
     */
    List<UserProject> dataList;
    String targetUserId;
    /**
     * Recomputed on every setHeader call from the stored role code. It is true for any role code
     * other than "21", "22" or "23", including the "-1" default when no role is stored.
     */
    boolean current_user_is_agent;
    /**
     * Project photos keyed by the project id cast to int, shared by all holders. It is created
     * lazily on the first setMainPhoto call and filled by volley_imageRequest responses.
     */
    LruCache<Integer, Bitmap> imageCash;
    AppCompatActivity activity;
    /**
     * Heap limit in kilobytes, computed once in the constructor and used only to size imageCash.
     */
    final int maxMemory;
    /**
     * Count returned by getItemCount. The constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    Returning returning;
    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback before mVolleyService is created. It handles every tagged server
     * response that this adapter triggers.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * These four strings are passed on unchanged in bundles: the freelance pair to the edit dialog
     * and the sticker pair to the add-sticker dialog.
     */
    String freelanceCategories;
    String freelances;
    String stickerCategories;
    String stickers;

    /**
     * Casting the context to AppCompatActivity throws ClassCastException for any other Context
     * type. A null or empty list is replaced with a new ArrayList, so getItemCount returns 0 and
     * later replaceData calls have a list to fill.
     */
    public UserProjectAdapter(Context context, String targetUserId, List<UserProject> data, String freelanceCategories, String freelances, String stickerCategories, String stickers, Returning returning) {
        this.mContext = context;
        this.targetUserId = targetUserId;
        activity = (AppCompatActivity) context;
        this.returning = returning;
        this.freelanceCategories = freelanceCategories;
        this.freelances = freelances;
        this.stickerCategories = stickerCategories;
        this.stickers = stickers;
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        if (data == null || data.isEmpty()) {
            this.dataList = new ArrayList<>();
            size = 0;
        } else {
            this.dataList = data;
            size = data.size();
        }
        // initVolleyCallback must run first. VolleyService receives mResultCallback by value, so
        // swapping these two lines would hand it null and leave server responses without a
        // handler.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d("UserProjectAdapter", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params resolve, but with attachToRoot false, because
        // RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View myView = inflater.inflate(R.layout.dialog_item_user_projects, parent, false);
        return new MyViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the project id as the item id. A position outside dataList throws
        // IndexOutOfBoundsException.
        return this.dataList.get(position).getId();
    }

    /**
     * Clears the held list, refills it and resyncs size so getItemCount matches the new contents.
     * It sends no change notification to the RecyclerView itself.
     */
    public void replaceData(List<UserProject> addedList) {
        Log.d("replaceData", "list.size :  " + addedList.size());
        this.dataList.clear();
        this.dataList.addAll(addedList);
        this.size = this.dataList.size();
    }

    /**
     * Holds one card's views. RecyclerView reuses holders for other projects, so each bind resets
     * or overwrites everything it may change: visibility, colours, listeners and the image tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_user_projects_image;
        ImageView iv_user_projects_verified;
        ImageView iv_user_projects_has_video;
        ImageView iv_user_projects_has_audio;
        ImageView iv_user_projects_more;
        ImageView iv_user_projects_sticker_right_image;
        ImageView iv_user_projects_sticker_left_image;
        TextView tv_user_projects_item_user_name;
        TextView tv_user_projects_item_content;
        TextView tv_user_projects_sticker_text;
        TextView tv_user_projects_item_subject;
        TextView tv_user_projects_item_charged_ago;
        Chip cp_user_projects_status;
        CardView cv_user_projects_item;
        CardView cv_user_projects_sticker_container;
        LinearLayoutCompat ll_user_projects_sticker_container;
        LinearLayoutCompat ll_user_projects_has_present;
        ImageView iv_user_projects_real_name;
        ColorStateList defaultStickerTextColors;
        Drawable.ConstantState defaultStickerBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iv_user_projects_image = itemView.findViewById(R.id.iv_user_projects_item_image);
            this.iv_user_projects_verified = itemView.findViewById(R.id.iv_user_projects_verified);
            this.iv_user_projects_has_video = itemView.findViewById(R.id.iv_user_projects_has_video);
            this.iv_user_projects_has_audio = itemView.findViewById(R.id.iv_user_projects_has_audio);
            this.iv_user_projects_more = itemView.findViewById(R.id.iv_user_projects_more);

            this.iv_user_projects_sticker_right_image = itemView.findViewById(R.id.iv_user_projects_sticker_right_image);
            this.iv_user_projects_sticker_left_image = itemView.findViewById(R.id.iv_user_projects_sticker_left_image);

            this.tv_user_projects_item_user_name = itemView.findViewById(R.id.tv_user_projects_item_user_name);
            this.tv_user_projects_item_content = itemView.findViewById(R.id.tv_user_projects_item_content);
            this.tv_user_projects_sticker_text = itemView.findViewById(R.id.tv_user_projects_sticker_text);
            this.tv_user_projects_item_charged_ago = itemView.findViewById(R.id.tv_user_projects_item_charged_ago);
            this.cp_user_projects_status = itemView.findViewById(R.id.cp_user_projects_status);
            this.cv_user_projects_item = itemView.findViewById(R.id.cv_user_projects_item);
            this.cv_user_projects_sticker_container = itemView.findViewById(R.id.cv_user_projects_sticker_container);
            this.ll_user_projects_sticker_container = itemView.findViewById(R.id.ll_user_projects_sticker_container);
            this.ll_user_projects_has_present = itemView.findViewById(R.id.ll_user_projects_has_present);
            // Captured from the freshly inflated layout before any bind. setSticker uses it to
            // restore the layout's own text colours after a project with custom sticker colours
            // has used this holder.
            this.defaultStickerTextColors = tv_user_projects_sticker_text.getTextColors();
            Drawable stickerBackground = ll_user_projects_sticker_container.getBackground();
            // Keeps a ConstantState rather than the drawable itself. Each restore then gets a new
            // drawable through newDrawable instead of sharing one instance between views.
            this.defaultStickerBackground = stickerBackground != null ? stickerBackground.getConstantState() : null;
            // Every holder re-reads the same preferences file. Creating the first holder is what
            // makes pref non-null for the rest of the adapter.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Runs the setters in a fixed order. The image tag is reset to "ok" first, so a "deleted"
         * mark left by the previous project on this holder does not carry over. setPresentFile and
         * setMainPhoto may set the tag back to "deleted" later, asynchronously, when their checks
         * fail. Listeners are attached last and capture this position.
         */
        private void bind(int position) {
            Log.d("UserProjectAdp", "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());

            if (dataList.size() != 0) {

                // initiatePopupWindow reads this tag for expired projects: "ok" offers recharge
                // and "deleted" hides it.
                iv_user_projects_image.setTag("ok");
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
         * All four texts are overwritten on every bind, so a recycled card never shows the
         * previous project's name, introduction, charge age or status text.
         */
        private void setContents(int position) {
            tv_user_projects_item_user_name.setText(dataList.get(position).getUser_name());
            tv_user_projects_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_projects_item_charged_ago.setText(dataList.get(position).getCharged_ago());
            cp_user_projects_status.setText(dataList.get(position).getStatus_fa());
        }

        /**
         * Every bind replaces all four click listeners, so each refers to the position of the
         * current bind. The more icon opens the action popup, the card opens the project view, and
         * both media icons play the present file.
         */
        private void initListeners(int position) {
            iv_user_projects_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initiatePopupWindow(iv_user_projects_more, dataList.get(position).getId(), position, iv_user_projects_image);
                }
            });
            cv_user_projects_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the project id as a string and marks the user-projects list as the
                    // caller. The popup's preview action builds the same bundle.
                    ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                    projectShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("project_id", "" + dataList.get(position).getId());
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "userProjects");
                    projectShowDialogFragment.setArguments(bundle);
                }
            });
            iv_user_projects_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(position);
                }
            });
            iv_user_projects_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPresent(position);
                }
            });
        }

        private void setVerified(int position) {
            if (dataList.get(position).getUser_verified()) {
                iv_user_projects_verified.setVisibility(View.VISIBLE);
            } else {
                iv_user_projects_verified.setVisibility(View.GONE);
            }
        }

        /**
         * The status switch sets the chip colour and decides whether the more icon shows: expired,
         * paused and showing show it; hidden, pending and rejected hide it. Any other status
         * leaves both as the previous bind of this holder set them. Afterwards an agent viewing
         * another user's list loses the icon whatever the status. For example, a stored user_id 42
         * with targetUserId "42" keeps the icon, while targetUserId "7" hides it.
         */
        private void setHeader(int position) {
            String current_user_role_code = pref.getString("role_code", "-1");
            // Turns the long id into a string so it can be compared with targetUserId, which is
            // held as a string. A missing id becomes "-1".
            String current_user_id = "" + pref.getLong("user_id", -1);
            current_user_is_agent = !(current_user_role_code.equals("21") || current_user_role_code.equals("22") || current_user_role_code.equals("23"));

            switch (dataList.get(position).getStatus()) {
                case "expired":
                    iv_user_projects_more.setVisibility(View.VISIBLE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    break;
                case "hidden":
                    iv_user_projects_more.setVisibility(View.GONE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
                case "paused":
                    iv_user_projects_more.setVisibility(View.VISIBLE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    break;
                // Pending reuses the hidden colour and, like hidden, has no more icon.
                case "pending":
                    iv_user_projects_more.setVisibility(View.GONE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.hidden_status)));
                    break;
                case "rejected":
                    iv_user_projects_more.setVisibility(View.GONE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    break;
                case "showing":
                    iv_user_projects_more.setVisibility(View.VISIBLE);
                    cp_user_projects_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    break;
            }

            if (current_user_is_agent && !current_user_id.equals(targetUserId)) {
                iv_user_projects_more.setVisibility(View.GONE);
            }
        }

        /**
         * The sticker card shows when at least one of text, right image or left image is set;
         * "-1", "" and null all count as unset. Inside the card each part is shown or hidden on
         * its own. Colours and text size fall back to fixed values or the layout defaults, so a
         * recycled holder never keeps another project's sticker.
         */
        private void setSticker(int position) {
            String rightImageStr = dataList.get(position).getSticker_image_right();
            String leftImageStr = dataList.get(position).getSticker_image_left();
            String textStr = dataList.get(position).getSticker_text();
            String textColor = dataList.get(position).getSticker_text_color();
            String backColor = dataList.get(position).getSticker_back_color();
            // A shared low-resolution request: Glide first shows the image decoded at 5% of its
            // target size, then swaps in the full image. It is reloaded with each side image's own
            // URL below.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);
            if ((!Objects.equals(textStr, "-1") && !Objects.equals(textStr, "") && textStr != null) ||
                    (!Objects.equals(rightImageStr, "-1") && !Objects.equals(rightImageStr, "") && rightImageStr != null) ||
                    (!Objects.equals(leftImageStr, "-1") && !Objects.equals(leftImageStr, "") && leftImageStr != null)) {
                cv_user_projects_sticker_container.setVisibility(View.VISIBLE);

                // Here only "-1" and null hide a side image. The file name is appended to the
                // fixed stickers address, and DiskCacheStrategy.ALL keeps both the original and
                // the transformed data on disk.
                if (!Objects.equals(rightImageStr, "-1") && rightImageStr != null) {
                    final String rightImageUrl = "https://appserver.example/stickers/" + rightImageStr;
                    Log.d("UserProjectAdp", "rightImageUrl : " + rightImageUrl);
                    iv_user_projects_sticker_right_image.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(rightImageUrl)
                            .thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_projects_sticker_right_image);
                } else {
                    iv_user_projects_sticker_right_image.setVisibility(View.GONE);
                }
                // The left image follows the same rule and URL shape as the right one.
                if (!Objects.equals(leftImageStr, "-1") && leftImageStr != null) {
                    iv_user_projects_sticker_left_image.setVisibility(View.VISIBLE);
                    final String leftImageUrl = "https://appserver.example/stickers/" + leftImageStr;
                    Log.d("UserProjectAdp", "leftImageUrl : " + leftImageUrl);
                    Glide.with(mContext)
                            .load(leftImageUrl)
                            .thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_user_projects_sticker_left_image);
                } else {
                    iv_user_projects_sticker_left_image.setVisibility(View.GONE);
                }

                // An empty text passes this check and shows an empty label, as long as one of the
                // images made the card visible.
                if (!Objects.equals(textStr, "-1") && textStr != null) {
                    tv_user_projects_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_projects_sticker_text.setText(textStr);
                } else {
                    tv_user_projects_sticker_text.setVisibility(View.GONE);
                }

                // A colour is applied only when the sticker has text and the value is set. Stored
                // values have no leading hash, so "FF0000" becomes "#FF0000". Color.parseColor
                // throws IllegalArgumentException for a value it cannot parse.
                if (!Objects.equals(textColor, "-1") && textStr != null && !Objects.equals(textColor, "") && textColor != null) {
                    tv_user_projects_sticker_text.setTextColor(Color.parseColor("#" + textColor));
                } else {
                    tv_user_projects_sticker_text.setTextColor(defaultStickerTextColors);
                }
                if (!Objects.equals(backColor, "-1") && textStr != null && !Objects.equals(backColor, "") && backColor != null) {
                    ll_user_projects_sticker_container.setBackgroundColor(Color.parseColor("#" + backColor));
                } else {
                    // Restores the layout's original background; if the layout had none, the
                    // container is left without one.
                    ll_user_projects_sticker_container.setBackground(defaultStickerBackground != null ? defaultStickerBackground.newDrawable() : null);
                }

                // Text alone gets the larger size, 10 sp. With any side image the text shrinks to
                // 8 sp to share the card.
                if (Objects.equals(leftImageStr, "-1") && Objects.equals(rightImageStr, "-1")) {
                    tv_user_projects_sticker_text.setTextSize(10);
                } else {
                    tv_user_projects_sticker_text.setTextSize(8);
                }

            } else {
                cv_user_projects_sticker_container.setVisibility(View.GONE);
            }
        }

        private void setMainPhoto(int position) {
            // maxMemory is in kilobytes, and sizeOf counts each bitmap in kilobytes. For example,
            // a 256 MB heap gives 262144 / 32 = 8192 KB.
            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            // The long id is narrowed to int for the lookup; volley_imageRequest stores responses
            // under the same narrowed id.
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            String imagePath = dataList.get(position).getPhoto();

            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                if (!Objects.equals(imagePath, "-1")) {
                    iv_user_projects_image.setImageBitmap(bitmap);
                } else {
                    final String imageUrl = "https://appserver.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    volley_imageRequest(imageUrl, position);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                final String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : " + photoPath);
                String storageLocation = dataList.get(position).getStorage_photo_location();

                // A missing storage host covers null, an empty string and the literal text "null".
                // All three fall back to the stored default_storage_location.
                if (storageLocation == null || storageLocation.equals("") || storageLocation.equals("null")) {
                    storageLocation = pref.getString("default_storage_location", "appserver.example");
                }
                String storagePath = "https://" + storageLocation + "/photos/";
                String imageUrl;
                if (!Objects.equals(photoPath, "-1")) {
                    imageUrl = storagePath + photoPath + "/" + imagePath;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    imageUrl = "https://appserver.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }
                volley_imageRequest(imageUrl, position);
            }
        }

        /**
         * Fetches one bitmap through Volley's shared request queue. The success path caches it
         * under the project id captured before the request, so the cache is filled even if the
         * holder has moved on. The image itself is set only while the holder still shows the same
         * position. The failure path makes the same position check before showing the placeholder.
         */
        private void volley_imageRequest(String address, final int position) {
            // These arrays are read as 0 when the request is built. Volley treats zero width and
            // height as no downscaling, so the full image is decoded in ARGB_8888, four bytes per
            // pixel.
            final int[] maxWidth = {0};
            final int[] maxHeight = {0};
            final long projectId = dataList.get(position).getId();
            // Initialize a new ImageRequest
            ImageRequest imageRequest = new ImageRequest(
                    address, // Image URL
                    new Response.Listener<Bitmap>() { // Bitmap listener
                        @Override
                        public void onResponse(Bitmap response) {
                            // Volley delivers responses on the main thread, so this cache write
                            // and the view update below run there.
                            imageCash.put((int) projectId, response);
                            // If this holder has since been bound to another row, the comparison
                            // fails, so a late response cannot overwrite that row's photo.
                            if (getAdapterPosition() == position) {
                                iv_user_projects_image.setImageBitmap(response);
                            }
                            maxWidth[0] = 150;
                            maxHeight[0] = 150;
                        }
                    },
                    maxWidth[0], // Image width
                    maxHeight[0], // Image height
                    Bitmap.Config.ARGB_8888, // Image decode configuration
                    new Response.ErrorListener() { // Error listener
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getAdapterPosition() != position) {
                                return;
                            }
                            iv_user_projects_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                            // Marks the photo as missing so an expired project's popup hides the
                            // recharge action. checkPresentFileExists sets the same mark.
                            iv_user_projects_image.setTag("deleted");
                            if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                                cp_user_projects_status.setText("منقضی شده - غیر قابل تمدید");
                            }
                        }
                    }
            );

            // Add the request to the Volley queue
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);

        }

        /**
         * Makes the present row visible on every bind; checkPresentFileExists may hide it later
         * after its network check. The video icon shows only for ".mp4" and the audio icon only
         * for ".mp3". Any other extension, or no file, hides both.
         */
        private void setPresentFile(int position) {
            String presentFile = dataList.get(position).getPresent_file();
            // "-1" here means no usable extension. It stays so for "-1", "", null and names
            // without a dot.
            String extension = "-1";
            ll_user_projects_has_present.setVisibility(View.VISIBLE);
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0) {
                // The extension keeps its leading dot, e.g. "clip.mp4" gives ".mp4". A file name
                // without a dot counts as no present file. Matching is case-sensitive, so ".MP4"
                // shows neither icon.
                int dotPos = presentFile.lastIndexOf(".");
                extension = presentFile.substring(dotPos);
            }
            if (!Objects.equals(extension, "-1")) {
                if (Objects.equals(extension, ".mp4")) {
                    iv_user_projects_has_video.setVisibility(View.VISIBLE);
                } else {
                    iv_user_projects_has_video.setVisibility(View.GONE);
                }
                if (Objects.equals(extension, ".mp3")) {
                    iv_user_projects_has_audio.setVisibility(View.VISIBLE);
                } else {
                    iv_user_projects_has_audio.setVisibility(View.GONE);
                }
            } else {
                iv_user_projects_has_video.setVisibility(View.GONE);
                iv_user_projects_has_audio.setVisibility(View.GONE);
            }

            checkPresentFileExists(position);
        }

        /**
         * Runs only for a set present file; "-1", "" and null mean none. Unlike setMainPhoto, only
         * a null storage host falls back to the stored default, and an empty host is used as is.
         * Each call starts a new thread, so every bind of a project with a present file sends one
         * HEAD request.
         */
        private void checkPresentFileExists(int position) {
            if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") &&
                    (!Objects.equals(dataList.get(position).getPresent_file(), "")
                            && dataList.get(position).getPresent_file() != null)) {
                final String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
                String storageLocation = dataList.get(position).getStorage_present_location();
                if (storageLocation == null) {
                    storageLocation = pref.getString("default_storage_location", "appserver.example");
                }
                String storagePath = "https://" + storageLocation + "/presents/";
                // Same URL shape as playPresent: the host, "/presents/", the converted path, "/",
                // then the file name.
                final String presentUrl = storagePath + presentPath + "/" + dataList.get(position).getPresent_file();

                Log.d("checkPresentFileExists", "intro : " + dataList.get(position).getIntroduction() + "  presentUrl : " + presentUrl);

                // Checks with a HEAD request whether the present file is still on the server
                Thread checkPresentFileThread = new Thread() {
                    @Override
                    public void run() {
                        // Any exception, such as a missing network, is only logged, and the
                        // present row then stays visible.
                        try {
                            // Redirects are off for this connection only. With redirects off,
                            // a 3xx answer is not followed and counts as "not HTTP_OK" below,
                            // which hides the present indicator.
                            HttpURLConnection con = (HttpURLConnection) new URL(presentUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            // HEAD asks only for the status line and headers, so the file body is
                            // never downloaded.
                            con.setRequestMethod("HEAD");
                            // Only exactly 200 counts as present. A 404, any 3xx or any other code
                            // takes the hiding path.
                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views may be touched only on the main thread, hence
                                        // runOnUiThread. This check drops the result if the holder
                                        // was rebound while the request ran.
                                        if (getAdapterPosition() != position) {
                                            return;
                                        }
                                        ll_user_projects_has_present.setVisibility(View.GONE);
                                        iv_user_projects_image.setTag("deleted");
                                        if (Objects.equals(dataList.get(position).getStatus(), "expired")) {
                                            cp_user_projects_status.setText("منقضی شده - غیر قابل تمدید");
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);
                        }
                    }
                };
                // The thread is not kept, joined or cancelled; only the position check above
                // filters its result.
                checkPresentFileThread.start();

            }
        }

        /**
         * Builds the present URL the same way as checkPresentFileExists and opens the player
         * dialog with it as "mediaUrl". The extension is not checked here, because only the video
         * and audio icons call this, and setPresentFile shows them just for ".mp4" and ".mp3".
         */
        private void playPresent(int position) {
            final String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
            String presentUrl;
            String storageLocation = dataList.get(position).getStorage_present_location();
            if (storageLocation == null) {
                storageLocation = pref.getString("default_storage_location", "appserver.example");
            }
            String storagePath = "https://" + storageLocation + "/presents";

            presentUrl = storagePath + "/" + presentPath + "/" + dataList.get(position).getPresent_file();

            Log.d(TAG, "iv_user_projects_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d(TAG, "iv_user_projects_has_video  presentPath : " + presentPath);
            Log.d(TAG, "iv_user_projects_has_video  presentUrl : " + presentUrl);

            Bundle bundle = new Bundle();
            PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
            playerViewDialogFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            bundle.putString("mediaUrl", presentUrl);
            playerViewDialogFragment.setArguments(bundle);
        }
    }

    /**
     * Shows a dropdown of actions anchored on the more icon and decides which entries appear.
     * Present and sticker state set the entries first, then the status switch overrides them. Each
     * entry dismisses the popup and either opens a dialog, whose completion sends
     * "dataList_changed" through returning, or sends a tagged request whose answer reaches the
     * callback from initVolleyCallback. The holder's caller ignores the returned window.
     */
    private PopupWindow initiatePopupWindow(View v, long project_id, int position, ImageView imageView) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the layout of the popup window
        View popupView = inflater.inflate(R.layout.popup_menu_user_project_actions, null);

        // create the popup window
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With WRAP_CONTENT the popup sizes itself to its inflated layout. The background drawable
        // together with setOutsideTouchable lets a tap outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);
        // show the popup window
        popupWindow.showAsDropDown(v, -250, -50);

        TextView tvRechargePromote = popupView.findViewById(R.id.tv_popup_project_action_recharge_promote);
        TextView tvEdit = popupView.findViewById(R.id.tv_popup_project_action_edit);
        TextView tvAddPresent = popupView.findViewById(R.id.tv_popup_project_action_add_present);
        TextView tvRemovePresent = popupView.findViewById(R.id.tv_popup_project_action_remove_present);
        TextView tvAddSticker = popupView.findViewById(R.id.tv_popup_project_action_add_sticker);
        TextView tvRemoveSticker = popupView.findViewById(R.id.tv_popup_project_action_remove_sticker);
        TextView tvPreview = popupView.findViewById(R.id.tv_popup_project_action_preview);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_project_action_pause);
        TextView tvPlay = popupView.findViewById(R.id.tv_popup_project_action_play);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_project_action_hide);

        Log.d("initiatePopupWindow", "Status :  " + dataList.get(position).getStatus());
        Log.d("initiatePopupWindow", "editable :  " + dataList.get(position).getEditable());

        // Present button display set
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            // Adding a present needs a project without one, plus either the service flag stored as
            // "yes" or the bypass permission. Removing needs an existing present file.
            if (pref.getString("project_present_file_service_is_available", "no").equals("yes") || pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
                tvAddPresent.setVisibility(View.VISIBLE);
            } else {
                tvAddPresent.setVisibility(View.GONE);
            }
            tvRemovePresent.setVisibility(View.GONE);
        } else {
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.VISIBLE);
        }

        // Sticker button display set
        boolean has_sticker = false;
        // Uses the same has-sticker rule as setSticker, so the menu offers removal exactly when
        // the card shows a sticker.
        if ((!Objects.equals(dataList.get(position).getSticker_text(), "-1") && !Objects.equals(dataList.get(position).getSticker_text(), "") && dataList.get(position).getSticker_text() != null) ||
                (!Objects.equals(dataList.get(position).getSticker_image_right(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_right(), "") && dataList.get(position).getSticker_image_right() != null) ||
                (!Objects.equals(dataList.get(position).getSticker_image_left(), "-1") && !Objects.equals(dataList.get(position).getSticker_image_left(), "") && dataList.get(position).getSticker_image_left() != null)) {
            has_sticker = true;
        }
        Log.d("initiatePopupWindow", "has_sticker :  " + has_sticker);
        if (has_sticker) {
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.VISIBLE);
        } else {
            tvAddSticker.setVisibility(View.VISIBLE);
            tvRemoveSticker.setVisibility(View.GONE);
        }

        // Buttons display set by status
        switch (dataList.get(position).getStatus()) {
            // An expired project offers recharge only when the bind left the photo marked "ok",
            // and Hide stays available. The tags are compared by identity, which matches because
            // setTag received the same string literals, which Java interns. With any other tag,
            // recharge keeps its layout visibility.
            case "expired":
                if (imageView.getTag() == "deleted") {
                    tvRechargePromote.setVisibility(View.GONE);
                } else if (imageView.getTag() == "ok") {
                    tvRechargePromote.setVisibility(View.VISIBLE);
                }
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            // A paused project can be recharged, previewed and hidden. Edit follows getEditable,
            // and resume is offered unless the introduction is "-1". Present and sticker entries
            // keep the choice made above.
            case "paused":
                tvRechargePromote.setVisibility(View.VISIBLE);

                if (dataList.get(position).getEditable()) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);

                if (Objects.equals(dataList.get(position).getIntroduction(), "-1")) {
                    tvPlay.setVisibility(View.GONE);
                } else {
                    tvPlay.setVisibility(View.VISIBLE);
                }
                tvHide.setVisibility(View.VISIBLE);
                break;
            // A rejected project gets every entry hidden, which leaves an empty popup; setHeader
            // hides the more icon for this status anyway.
            case "rejected":
                tvRechargePromote.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvHide.setVisibility(View.GONE);
                break;
            // A showing project can be paused but not resumed. Present and sticker entries keep
            // the choice made above.
            case "showing":
                tvRechargePromote.setVisibility(View.VISIBLE);

                if (dataList.get(position).getEditable()) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                tvPlay.setVisibility(View.GONE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            // Other statuses keep the layout's visibility for these entries, plus the present and
            // sticker choice above. setHeader hides the more icon for hidden and pending, so those
            // rarely get here.
            default:
                break;
        }
        // handle button clicks
        tvRechargePromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                payment(position);
            }
        });
        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  project_id : " + project_id);
                popupWindow.dismiss();
                // The lambda ignores its argument and asks the owner to reload once the present
                // has been added.
                AddPresentDialogFragment addPresentDialogFragment = new AddPresentDialogFragment(object -> returning.return_value("dataList_changed"));
                addPresentDialogFragment.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("project_id", "" + project_id);
                bundle.putString("from", "UserProjectAdp");
                addPresentDialogFragment.setArguments(bundle);
            }
        });
        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  project_id : " + project_id);
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_present_warning_header);
                String message = mContext.getResources().getString(R.string.delete_present_warning_message);
                String positiveButtonText = mContext.getResources().getString(R.string.delete);
                String negativeButtonText = mContext.getResources().getString(R.string.leave);
                // Yes sends the delete request and shows a progress bar, which notifySuccess or
                // notifyError later hides. No does nothing.
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        message,
                        positiveButtonText,
                        negativeButtonText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The server identifies the project only by this id, sent as a
                                // string.
                                Map<String, String> params = new HashMap<>();
                                params.put("project_id", "" + project_id);
                                mVolleyService.sendVolleyMultiPartRequest(
                                        1,
                                        "https://appserver.example/api/projects/delete_present_file",
                                        null,
                                        params,
                                        "DELETE_PRESENT_FILE"
                                );

                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();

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
        tvAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddSticker clicked.  project_id : " + project_id);
                popupWindow.dismiss();
                // Passes on the sticker catalogue strings from the constructor so the dialog can
                // show the choices.
                AddStickerDialogFragment addStickerDialogFragment = new AddStickerDialogFragment(object -> returning.return_value("dataList_changed"));
                addStickerDialogFragment.show(activity.getSupportFragmentManager(), "AddPresentDF");
                Bundle bundle = new Bundle();
                bundle.putString("project_id", "" + project_id);
                bundle.putString("from", "UserProjectAdp");
                bundle.putString("stickerCategoriesStr", stickerCategories);
                bundle.putString("stickersStr", stickers);
                addStickerDialogFragment.setArguments(bundle);
            }
        });
        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemoveSticker clicked.  project_id : " + project_id);
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String positiveButtonText = mContext.getResources().getString(R.string.delete);
                String negativeButtonText = mContext.getResources().getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        message,
                        positiveButtonText,
                        negativeButtonText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The popup was already dismissed on the first click; this call
                                // repeats that dismissal.
                                popupWindow.dismiss();
                                Map<String, String> params = new HashMap<>();
                                params.put("project_id", "" + project_id);
                                mVolleyService.sendVolleyMultiPartRequest(
                                        1,
                                        "https://appserver.example/api/projects/delete_sticker",
                                        null,
                                        params,
                                        "DELETE_STICKER"
                                );

                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();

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

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ProjectDialogFragment projectDialogFragment = new ProjectDialogFragment(object -> returning.return_value("dataList_changed"));
                projectDialogFragment.show(activity.getSupportFragmentManager(), "ProjectDF");
                Bundle bundle = new Bundle();
                // Unlike the other dialogs here, the edit dialog receives project_id as a long
                // rather than a string, so each receiver must read the type it was given.
                bundle.putLong("project_id", project_id);
                bundle.putString("usage", "edit");
                bundle.putString("from", "UserProjectAdapter");
                bundle.putString("freelanceCategories", freelanceCategories);
                bundle.putString("freelances", freelances);
                projectDialogFragment.setArguments(bundle);
            }
        });
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                projectShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                Bundle bundle = new Bundle();
                bundle.putString("project_id", "" + project_id);
                bundle.putString("user_id", targetUserId);
                bundle.putString("from", "userProjects");
                projectShowDialogFragment.setArguments(bundle);
            }
        });
        // Pause and resume go straight to the server without asking for confirmation. On success,
        // notifySuccess sends the refresh text that tells the owner to reload.
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("project_id", "" + project_id);
                mVolleyService.sendVolleyMultiPartRequest(
                        1,
                        "https://appserver.example/api/projects/pause_project_by_id",
                        null,
                        params,
                        "PAUSE_PROJECT"
                );

                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showProgressbar();
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("project_id", "" + project_id);
                mVolleyService.sendVolleyMultiPartRequest(
                        1,
                        "https://appserver.example/api/projects/unPause_project_by_id",
                        null,
                        params,
                        "UNPAUSE_PROJECT"
                );

                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showProgressbar();
            }
        });
        // Hiding asks for confirmation first, using the delete-ad wording.
        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_ad_warning_header);
                String message = mContext.getResources().getString(R.string.delete_ad_warning_message);
                String positiveButtonText = mContext.getResources().getString(R.string.delete);
                String negativeButtonText = mContext.getResources().getString(R.string.leave);
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        message,
                        positiveButtonText,
                        negativeButtonText,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> params = new HashMap<>();
                                params.put("project_id", "" + project_id);
                                mVolleyService.sendVolleyMultiPartRequest(
                                        1,
                                        "https://appserver.example/api/projects/hide_project_by_id",
                                        null,
                                        params,
                                        "HIDE_PROJECT"
                                );

                                MyErrorController myErrorController = new MyErrorController(mContext);
                                myErrorController.showProgressbar();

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

        return popupWindow;
    }

    /**
     * Builds an invoice for recharging and promoting one project from stored prices. VAT applies
     * only when system_is_vatable is set and is truncated to int. For example, cost 100000 at 9%
     * gives 9000 and a total of 109000, while cost 1005 at 9% gives 90.45, kept as 90, for a total
     * of 1095. The invoice sheet reports back a result string.
     */
    private void payment(int position) {
        int project_promote_cost = pref.getInt("project_promote_cost", 0);
        boolean system_is_vatable = pref.getBoolean("system_is_vatable", false);
        int vat_percent = pref.getInt("vat_percent", 0);
        long project_id = dataList.get(position).getId();

        String header = mContext.getResources().getString(R.string.ad_recharge_promote_header);

        String messageFirstLine = mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_1) + "\n" + mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_2);
        String messageWarningLine = "";
        // Adds a warning when the project has a present file, the service flag is "no" and bypass
        // is not allowed. That is when requestRechargePromote sends keep_present "no".
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") && pref.getString("project_present_file_service_is_available", "no").equals("no") && !pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
            messageWarningLine = "\n\n" + mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_1) + "\n" + mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_2);
        }
        String message = messageFirstLine + messageWarningLine;

        int vat_amount = 0;
        if (system_is_vatable) {
            // Dividing by 100.0 forces floating-point division; with integer 100, any percent
            // under 100 would give 0.
            vat_amount = (int) (project_promote_cost * (vat_percent / 100.0));
        }
        int invoiceTotalAmount = project_promote_cost + vat_amount;

        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(
                mContext,
                header,
                message,
                "projects",
                "promote",
                vat_amount,
                0,
                0L,
                -1L,
                project_id,
                -1L,
                invoiceTotalAmount,
                0,
                project_promote_cost,
                vat_percent,
                object -> {
                    Log.i(TAG, "payment result : " + object);
                    String result = "" + object;
                    // Any result other than "failed", "canceled" and "error" is taken as the
                    // payment track id and starts the recharge request. "failed" and "canceled"
                    // show the failure sheet, while "error" shows nothing here.
                    if (!Objects.equals(result, "failed") && !Objects.equals(result, "canceled") && !Objects.equals(result, "error")) {
                        requestRechargePromote(project_id, result, position);
                    } else if (!Objects.equals(result, "error")) {
                        MyCustomBottomSheet.showOkWithHeader(
                                mContext,
                                null,
                                null,
                                header,
                                mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                mContext.getResources().getString(R.string.ok),
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                    }
                }
        );
        // Only shows the sheet; its result arrives later through the lambda above.
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * keep_present is "yes" when the project has no present file, the service flag is "yes" or
     * bypass is allowed, and "no" otherwise. The track id from the invoice travels with the
     * project id. The answer comes back under RECHARGE_PROMOTE_PROJECT: success asks the owner to
     * reload, failure shows the failure sheet.
     */
    private void requestRechargePromote(long project_id, String track_id, int position) {
        String keep_present = "no";
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1") ||
                pref.getString("project_present_file_service_is_available", "no").equals("yes") ||
                pref.getBoolean("can_bypass_unavailable_present_file_service", false)) {
            keep_present = "yes";
        }
        Map<String, String> params = new HashMap<>();
        params.put("project_id", "" + project_id);
        params.put("track_id", "" + track_id);
        params.put("keep_present", keep_present);

        mVolleyService.sendVolleyMultiPartRequest(
                1,
                "https://appserver.example/api/projects/recharge_and_promote",
                null,
                params,
                "RECHARGE_PROMOTE_PROJECT"
        );

        // The callback hides this progress bar on both success and error.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    /**
     * Builds the one result handler shared by every request this adapter sends through
     * mVolleyService. The tag passed to sendVolleyMultiPartRequest selects the branch. This must
     * run before the VolleyService is constructed.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // Each branch hides the progress bar shown when its request was sent and then
                // notifies the owner. Pause, resume and hide send a longer refresh text, while the
                // others send "dataList_changed". A tag not listed here gets neither.
                switch (tag) {
                    case "PAUSE_PROJECT":
                        Log.d(TAG, "notifySuccess PAUSED ");
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        returning.return_value("second step: hey userProjectsDialog! ProjectDialog says: refresh please!");
                        break;
                    case "UNPAUSE_PROJECT":
                        Log.d(TAG, "notifySuccess UN PAUSED ");
                        MyErrorController myErrorController2 = new MyErrorController(mContext);
                        myErrorController2.hideProgressbar();
                        returning.return_value("second step: hey userProjectsDialog! ProjectDialog says: refresh please!");
                        break;
                    case "HIDE_PROJECT":
                        Log.d(TAG, "notifySuccess HIDDEN ");
                        MyErrorController myErrorController3 = new MyErrorController(mContext);
                        myErrorController3.hideProgressbar();
                        returning.return_value("second step: hey userProjectsDialog! ProjectDialog says: refresh please!");
                        break;
                    case "APPROVE_PROJECT":
                        Log.d(TAG, "notifySuccess APPROVED ");
                        MyErrorController myErrorController4 = new MyErrorController(mContext);
                        myErrorController4.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UN_APPROVE_PROJECT":
                        Log.d(TAG, "notifySuccess UN APPROVED ");
                        MyErrorController myErrorController5 = new MyErrorController(mContext);
                        myErrorController5.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "RECHARGE_PROMOTE_PROJECT":
                        Log.d(TAG, "notifySuccess RECHARGE_PROMOTE_PROJECT response : " + response);
                        MyErrorController myErrorController6 = new MyErrorController(mContext);
                        myErrorController6.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        MyErrorController myErrorController7 = new MyErrorController(mContext);
                        myErrorController7.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        MyErrorController myErrorController8 = new MyErrorController(mContext);
                        myErrorController8.hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged, the progress bar is hidden and a failed recharge is reported.
                Log.i(TAG, "notifyError: " + error);
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.hideProgressbar();
                // Other failed actions end silently, with only the progress bar hidden.
                if (Objects.equals(tag, "RECHARGE_PROMOTE_PROJECT")) {
                    MyCustomBottomSheet.showOkWithHeader(
                            mContext,
                            null,
                            null,
                            mContext.getResources().getString(R.string.ad_recharge_promote_header),
                            mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
