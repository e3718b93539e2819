/*
 * Shows a mixed list of entries (profiles, markets and posts such as assets, blogs or projects) as
 * cards in a RecyclerView, and opens a detail dialog when a card is tapped. The constructor takes
 * the item list and the host activity, and picks the fragment manager that the dialogs use.
 * `onCreateViewHolder` inflates the card and loads the login preferences into the shared `pref`
 * field, which `bind` and the click listener read later. `bind` fills each card from one
 * `MainListData`: badges, clipped text, a media icon, an image loaded with Glide from a URL built
 * from item fields and preferences, and an optional sticker. `replaceData` and `removeAllData`
 * change the list in place, keep `size` equal to it and redraw.
 */
package ir.renrevex.main.adapters;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.MarketShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("FieldCanBeLocal")
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MyViewHolder> {
    /**
     * Log tag for this adapter's own messages; the click listener logs under its own literal tags
     * instead.
     */
    private final String TAG = "MainListAdp";
    /**
     * The list the adapter shows. When the constructor gets a non-empty list it keeps that same
     * object, so `clear` in `removeAllData` and `replaceData` also empties the caller's list.
     */
    private final List<MainListData> dataList;
    /**
     * Cached item count returned by `getItemCount`. Each method that changes `dataList` resets it
     * to `dataList.size()`, and it must stay in step, because RecyclerView asks for positions
     * below this count.
     */
    private int size = 0;


    Context mContext;
    AppCompatActivity appCompatActivity;
    FragmentActivity fragmentActivity;
    /**
     * Assigned in `onCreateViewHolder`, which runs for a holder before any `bind` on it, so `bind`
     * and the click listener can read it without a null check.
     */
    SharedPreferences pref;
    String subject;
    String from;
    VolleyService mVolleyService;
    /**
     * Stays null until `initVolleyCallback` fills it, which the constructor does before it builds
     * the `VolleyService`.
     */
    MainActivity.VolleyResult mResultCallback = null;
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Heap limit in kilobytes. For example, a 256 MB limit gives 262144 here and a cache bound of
     * 262144 / 32 = 8192. `LruCache` counts entries unless `sizeOf` is overridden, so that bound
     * caps the number of bitmaps.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    FragmentManager fragmentManager;


    /**
     * Casts the context to both activity types, so the context must be an `AppCompatActivity` or a
     * `ClassCastException` is thrown. Both casts point to the same object, so either branch below
     * gets the same activity's support fragment manager.
     */
    public MainListAdapter(Context context, List<MainListData> MainListDataList, String subject, String from) {

        mContext = context;
        appCompatActivity = (AppCompatActivity) context;
        fragmentActivity = (FragmentActivity) context;
        this.subject = subject;
        this.from = from;
        if (Objects.equals(from, "mainList")) {
            fragmentManager = appCompatActivity.getSupportFragmentManager();
        } else {
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }


        // Order matters here: the callback must exist before it is handed to `VolleyService`.
        // Otherwise the service would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // A null or empty input gets a fresh private list, so later `clear` and `addAll` calls
        // never run on null.
        if (MainListDataList == null || MainListDataList.isEmpty()) {
            dataList = new ArrayList<>();
            size = 0;
        } else {

            dataList = MainListDataList;

            size = dataList.size();
        }


    }

    @NonNull
    @Override
    public MainListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Inflates with `attachToRoot` set to false, so RecyclerView itself adds the card to the
        // parent. The parent is still passed so the card's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_list_item, parent, false);
        // Re-reads the same "loginSharePref" file each time a holder is created. The click handler
        // looks up login state when it runs, so a login or logout shows up without rebinding.
        pref = appCompatActivity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        pref.getBoolean("userIsLoggedIn", false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainListAdapter.MyViewHolder holder, int position) {
        // The item and its position are passed together; `bind` reads each field again from
        // `dataList` at that position.
        holder.bind(dataList.get(position), position);

    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, which is a `long`, rather than its list position.
        return dataList.get(position).getId();
    }

    /**
     * Clears in place and sets `size` to 0 before notifying, so that `getItemCount` already
     * reports 0 when RecyclerView asks again.
     */
    public void removeAllData() {
        dataList.clear();
        size = 0;
        notifyDataSetChanged();
    }

    /**
     * Copies the new items into the existing list rather than swapping the reference. After that,
     * `size` is updated and the whole list is redrawn with `notifyDataSetChanged`.
     */
    public void replaceData(List<MainListData> mainListDataList) {

        Log.d(TAG, "MainList_replaceData");

        dataList.clear();
        dataList.addAll(mainListDataList);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Holds the card's views, looked up once. It also keeps the sticker's layout defaults, so a
     * recycled card can be reset.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_image;
        ImageView iv_image;
        ImageView iv_verified;

        ImageView iv_has_video;
        ImageView iv_has_audio;
        ImageView iv_sticker_right_image;
        ImageView iv_sticker_left_image;
        TextView tv_sticker_text;


        TextView tv_inquiry_id;
        TextView tv_name;
        TextView tv_content;
        TextView tv_charged_ago;
        LinearLayoutCompat ll_sticker_container;
        CardView cv_sticker_container;
        CardView cvMainListItem;
        ColorStateList defaultStickerTextColors;
        Drawable defaultStickerBackground;

        /**
         * Looks up each child view once per holder, so `bind` does no `findViewById` calls while
         * scrolling.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_image = itemView.findViewById(R.id.tv_image);
            iv_image = itemView.findViewById(R.id.iv_image);

            iv_verified = itemView.findViewById(R.id.iv_verified);
            iv_has_video = itemView.findViewById(R.id.iv_has_video);
            iv_has_audio = itemView.findViewById(R.id.iv_has_audio);
            iv_sticker_right_image = itemView.findViewById(R.id.iv_sticker_right_image);
            iv_sticker_left_image = itemView.findViewById(R.id.iv_sticker_left_image);
            tv_sticker_text = itemView.findViewById(R.id.tv_sticker_text);
            tv_inquiry_id = itemView.findViewById(R.id.tv_inquiry_id);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_charged_ago = itemView.findViewById(R.id.tv_charged_ago);
            ll_sticker_container = itemView.findViewById(R.id.ll_sticker_container);
            cv_sticker_container = itemView.findViewById(R.id.cv_sticker_container);
            cvMainListItem = itemView.findViewById(R.id.cv_mainListItem);
            // Takes the sticker's color and background from the layout before any bind changes
            // them. A recycled holder can then return to these defaults when the next item has no
            // sticker colors of its own.
            defaultStickerTextColors = tv_sticker_text.getTextColors();
            defaultStickerBackground = ll_sticker_container.getBackground();

        }


        public void bind(MainListData mainListData, int position) {

            // Everything inside this check fills the card's main content; the sticker and click
            // handling after it run regardless.
            if (dataList.size() != 0) {
                if (dataList.get(position).isVerified()) {
                    iv_verified.setVisibility(View.VISIBLE);
                } else {
                    iv_verified.setVisibility(View.GONE);
                }
                tv_name.setText(dataList.get(position).getName());

                // Only profile-type items (users, companies, charities) show an inquiry id. Other
                // items get `INVISIBLE` rather than `GONE`, so the id's space stays reserved and
                // the name does not shift.
                if (Objects.equals(dataList.get(position).getSubject_en(), "users") || Objects.equals(dataList.get(position).getSubject_en(), "companies") || Objects.equals(dataList.get(position).getSubject_en(), "charities")) {
                    tv_inquiry_id.setVisibility(View.VISIBLE);
                    tv_inquiry_id.setText(dataList.get(position).getInquiry_id());

                } else {
                    tv_inquiry_id.setVisibility(View.INVISIBLE);

                }

                Log.d(TAG, "on bind " + " subject_en: " + " " + dataList.get(position).getSubject_en());


                // The preference supplies the clip length, with -1 when it was never stored; the
                // clipped result goes into the content text.
                String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));

                Log.d(TAG, "test_introduction : " + " " + dataList.get(position).getIntroduction());
                Log.d(TAG, "clippedIntroduction : " + " " + clippedIntroduction);

                tv_content.setText(clippedIntroduction);

                String extension;
                String presentStatus = dataList.get(position).getPresent_status();
                String presentFile = dataList.get(position).getPresent_file();
                // The checks short-circuit left to right, so the null test comes before
                // `lastIndexOf` is called. `Objects.equals` is null-safe for the earlier tests. An
                // expired present status hides the media icons even when a file name exists.
                if (Objects.equals(presentStatus, "expired") || Objects.equals(presentFile, "-1") || Objects.equals(presentFile, "") || presentFile == null
                        || presentFile.lastIndexOf(".") < 0) {
                    extension = "-1";
                } else {

                    // The extension keeps its leading dot, so "clip.mp4" gives ".mp4". A name with
                    // no dot counts as no present file.
                    extension = presentFile.substring(presentFile.lastIndexOf("."));
                }
                // The extension picks at most one icon. For example, "song.mp3" gives ".mp3", so
                // only the audio icon shows, while "doc.pdf" matches neither and both icons are
                // hidden. The match is case-sensitive, so ".MP4" shows nothing.
                if (Objects.equals(extension, "-1")) {
                    iv_has_video.setVisibility(View.GONE);
                    iv_has_audio.setVisibility(View.GONE);

                } else {
                    if (Objects.equals(extension, ".mp4")) {
                        iv_has_video.setVisibility(View.VISIBLE);
                    } else {
                        iv_has_video.setVisibility(View.GONE);
                    }

                    if (Objects.equals(extension, ".mp3")) {
                        iv_has_audio.setVisibility(View.VISIBLE);
                    } else {
                        iv_has_audio.setVisibility(View.GONE);
                    }
                }
                // Market items show a text tile in place of the photo, made of the subject and the
                // sticker text on two lines. Their charge line is a fixed Persian label plus
                // currency suffix, and each piece is passed through `enToFa`.
                if (Objects.equals(dataList.get(position).getSubject_en(), "markets")) {
                    iv_image.setVisibility(View.GONE);
                    tv_image.setVisibility(View.VISIBLE);


                    tv_image.setText(MyConvertors.enToFa(dataList.get(position).getSubject() + "\n" + dataList.get(position).getSticker_text()));

                    tv_charged_ago.setText(MyConvertors.enToFa("حق عضویت ماهانه : " + dataList.get(position).getCharged_ago() + " تومان"));


                } else {
                    iv_image.setVisibility(View.VISIBLE);
                    tv_image.setVisibility(View.GONE);

                    // Non-market items show `charged_ago` on its own, passed through `enToFa` with
                    // no label.
                    tv_charged_ago.setText(MyConvertors.enToFa(dataList.get(position).getCharged_ago()));

                    String imageName = dataList.get(position).getImage();
                    Log.d(TAG, "onBindViewHolder imageName: " + imageName);
                    // The cache is built anew on each bind, keyed by the item id cast to `int`.
                    imageCash = new LruCache<>(maxMemory / 32);
                    final Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
                    // The preview request decodes the same URL at 5% size, so a low-resolution
                    // image appears while the full one loads.
                    RequestBuilder<Drawable> thumbnailRequest = Glide
                            .with(mContext)
                            .asDrawable()
                            .sizeMultiplier(0.05f);



                    if (bitmap != null) {
                        if(!Objects.equals(imageName, "-1")){
                            Log.d(TAG, "onBindViewHolder imageName != -1 ");
                            iv_image.setImageBitmap(bitmap);
                        }else {
                            // Falls back to a per-subject image named after `subject_en` with a
                            // ".png" suffix under the fixed host's "photos/FX/" path.
                            String imageUrl = "https://media.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                            Log.d(TAG, "onBindViewHolder    bitmap != null      imageUrl: " + imageUrl);
                            Glide.with(mContext)
                                    .load(imageUrl)
                                    .dontTransform()
                                    .thumbnail(thumbnailRequest.load(imageUrl))
                                    .override(150, 150)
                                    .placeholder(R.drawable.app_ic_camera_white_24)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(iv_image);

                        }

                    } else {

                        // Builds the photo URL from three parts: a storage host, a directory
                        // derived from the image name, and the name itself.
                        String imageDir = MyConvertors.convertFileNameToUrl(dataList.get(position).getImage());

                        String storage_photo_location = dataList.get(position).getStorage_photo_location();
                        String baseUrl;

                        // A missing, empty or "-1" host falls back to the stored
                        // "default_storage_location" preference. If that preference is absent too,
                        // the fixed "media.example" host is used.
                        if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("-1")) {
                            storage_photo_location = pref.getString("default_storage_location", "media.example");

                        }
                        baseUrl = "https://" + storage_photo_location + "/photos/";


                        String imageUrl;
                        // For example, host h, directory d and name n.jpg give "photos/d/n.jpg" on
                        // host h over https. When the derived directory is "-1", the per-subject
                        // fallback image is used instead.
                        if (!Objects.equals(imageDir, "-1")) {
                            imageUrl = baseUrl + imageDir + "/" + imageName;
                        } else {
                            imageUrl = "https://media.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";
                        }

                        Log.d(TAG, "onBindViewHolder    bitmap == null      imageUrl: " + imageUrl);

                        // Decodes at 150×150 and center-crops into the card's image view.
                        // `DiskCacheStrategy.ALL` keeps both the original and the resized result
                        // on disk, so a rebind does not download again.
                        Glide.with(mContext)
                                .load(imageUrl)
                                .dontTransform()
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_image);

                    }


                }


            }
            String stickerImageRight = dataList.get(position).getSticker_image_right();
            String stickerImageLeft = dataList.get(position).getSticker_image_left();
            String stickerText = dataList.get(position).getSticker_text();
            String stickerTextColor = dataList.get(position).getSticker_text_color();
            String stickerBackColor = dataList.get(position).getSticker_back_color();

            // Second preview builder, declared in this outer scope because the sticker code runs
            // even when the earlier block is skipped.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            Log.d(TAG, "stickerImageRight : " + stickerImageRight);
            Log.d(TAG, "stickerImageLeft : " + stickerImageLeft);
            Log.d(TAG, "stickerText : " + stickerText);
            Log.d(TAG, "stickerTextColor : " + stickerTextColor);
            Log.d(TAG, "stickerBackColor : " + stickerBackColor);
            // `&&` binds tighter than `||`, so this reads as "markets OR (no text AND no right
            // image AND no left image)". A missing value is "-1", empty or null, so a market card
            // never shows a sticker, whatever its fields.
            if (Objects.equals(dataList.get(position).getSubject_en(), "markets") || (Objects.equals(stickerText, "-1") || Objects.equals(stickerText, "") || stickerText == null) && (Objects.equals(stickerImageRight, "-1") || Objects.equals(stickerImageRight, "") || stickerImageRight == null) && (Objects.equals(stickerImageLeft, "-1") || Objects.equals(stickerImageLeft, "") || stickerImageLeft == null)) {
                cv_sticker_container.setVisibility(View.GONE);

            } else {
                cv_sticker_container.setVisibility(View.VISIBLE);
                // Only "-1" and null hide this image. The container test above also counts "" as
                // missing, so an empty name passes here and goes into the URL.
                if (!Objects.equals(stickerImageRight, "-1") && stickerImageRight != null) {
                    String rightImageUrl = "https://media.example/stickers/" + stickerImageRight;
                    Log.d(TAG, "rightImageUrl : " + rightImageUrl);
                    iv_sticker_right_image.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(rightImageUrl)
                            .thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_sticker_right_image);

                } else {
                    // Each sticker part is explicitly hidden when absent, because a recycled card
                    // may still show the previous item's part.
                    iv_sticker_right_image.setVisibility(View.GONE);

                }
                if (!Objects.equals(stickerImageLeft, "-1") && stickerImageLeft != null) {
                    iv_sticker_left_image.setVisibility(View.VISIBLE);
                    String leftImageUrl = "https://media.example/stickers/" + stickerImageLeft;
                    Log.d(TAG, "leftImageUrl : " + leftImageUrl);
                    Glide.with(mContext)
                            .load(leftImageUrl)
                            .thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_sticker_left_image);


                } else {
                    iv_sticker_left_image.setVisibility(View.GONE);

                }
                // Text shows when it is neither "-1" nor null; an empty string leaves the view
                // visible but blank.
                if (!Objects.equals(stickerText, "-1") && stickerText != null) {
                    tv_sticker_text.setVisibility(View.VISIBLE);
                    tv_sticker_text.setText(stickerText);

                } else {
                    tv_sticker_text.setVisibility(View.GONE);

                }
                if (!Objects.equals(stickerTextColor, "-1") && stickerText != null && !Objects.equals(stickerTextColor, "") && stickerTextColor != null) {
                    // The value is prefixed with "#", so it must be hex RRGGBB or AARRGGBB, or
                    // parseColor throws IllegalArgumentException. When the value is skipped, the
                    // layout's default color is restored.
                    tv_sticker_text.setTextColor(Color.parseColor("#" + stickerTextColor));
                } else {
                    tv_sticker_text.setTextColor(defaultStickerTextColors);
                }
                // Follows the same "#"-prefixed hex rule as the text color above. When the value
                // is skipped, the layout's original background drawable is put back, not just a
                // color.
                if (!Objects.equals(stickerBackColor, "-1") && stickerText != null && !Objects.equals(stickerBackColor, "") && stickerBackColor != null) {
                    ll_sticker_container.setBackgroundColor(Color.parseColor("#" + stickerBackColor));
                } else {
                    ll_sticker_container.setBackground(defaultStickerBackground);
                }

            }
            Log.d("setOnClickListener", "subject: " + dataList.get(position).getSubject_en());
            Log.d("setOnClickListener", "id: " + dataList.get(position).getId());
            // A new listener is set on each bind and keeps the position it was bound with; the
            // item's fields are read from `dataList` only when the card is clicked.
            cvMainListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("cvMainListItem", "getSubject_en : " + " " + dataList.get(position).getSubject_en());
                    // Login state and user id are read from preferences at click time. A user id
                    // of -1 means none is stored.
                    boolean isUserLoggedIn = pref.getBoolean("userIsLoggedIn", false);
                    long currentUserId = pref.getLong("user_id", -1);


                    String subject = dataList.get(position).getSubject_en();
                    // Companies and charities are folded into "users" here only for the log line.
                    // The switch below reads the raw `subject_en` and groups those three cases
                    // itself.
                    if (Objects.equals(subject, "companies") || Objects.equals(subject, "charities")) {
                        subject = "users";
                    }
                    long targetId = dataList.get(position).getId();
                    long targetUserId = -1;

                    Log.d("cvMainListItem", "subject : " + " " + subject);
                    Log.d("cvMainListItem", "targetId : " + " " + targetId);
                    Log.d("cvMainListItem", "targetUserId : " + " " + targetUserId);

                    Bundle bundle = new Bundle();


                    // Logged-in users get a detail dialog chosen by subject; everyone else gets
                    // the login dialog. The string switch throws `NullPointerException` if
                    // `subject_en` is null, and an unlisted subject opens nothing.
                    if (isUserLoggedIn) {

                        switch (dataList.get(position).getSubject_en()) {
                            case "assets":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment assetShowDF = new AssetShowDialogFragment();
                                // `show` only commits a fragment transaction that runs later, so
                                // the arguments set a few lines down are in place before the
                                // dialog is created. Each case follows this same order.
                                assetShowDF.show(fragmentManager, "AssetShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("asset_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                assetShowDF.setArguments(bundle);

                                break;
                            case "campaigns":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment campaignShowDF = new CampaignShowDialogFragment();
                                campaignShowDF.show(fragmentManager, "CampaignShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                // Unlike every other case, the campaign dialog gets `user_id` as a
                                // `long`. Its reader must use `getLong`, while the others read a
                                // string.
                                bundle.putLong("user_id", targetUserId);
                                bundle.putString("campaign_id", dataList.get(position).getId() + "");
                                // Only the campaign dialog receives a preview mode, fixed to
                                // "normal" when opened from this list.
                                bundle.putString("preview_mode", "normal");
                                bundle.putString("from", "mainList");
                                campaignShowDF.setArguments(bundle);

                                break;
                            case "blogs":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment blogShowDF = new BlogShowDialogFragment();
                                blogShowDF.show(fragmentManager, "BlogShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("blog_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                blogShowDF.setArguments(bundle);

                                break;
                            case "companies":
                            case "charities":
                            case "users":
                                // A profile item is the user itself, so the item's own id is sent
                                // as `user_id`. No separate owner id is read.
                                targetId = dataList.get(position).getId();
                                DialogFragment profileShowDF = new ProfileShowDialogFragment();
                                profileShowDF.show(fragmentManager, "ProfileShowDF");
                                bundle.putString("user_id", targetId + "");
                                bundle.putString("from", "mainList");
                                profileShowDF.setArguments(bundle);
                                targetUserId = dataList.get(position).getId();


                                break;
                            case "needs":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment needShowDF = new NeedShowDialogFragment();
                                needShowDF.show(fragmentManager, "NeedShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("need_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                needShowDF.setArguments(bundle);

                                break;
                            case "projects":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment projectShowDF = new ProjectShowDialogFragment();
                                projectShowDF.show(fragmentManager, "ProjectShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("project_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                projectShowDF.setArguments(bundle);

                                break;

                            case "forums":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment forumShowDF = new ForumShowDialogFragment();
                                forumShowDF.show(fragmentManager, "ForumShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("forum_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                forumShowDF.setArguments(bundle);

                                break;

                            case "freelanceAds":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment freelanceAdShowDF = new FreelanceAdShowDialogFragment();
                                freelanceAdShowDF.show(fragmentManager, "FreelanceAdShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("freelanceAd_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                freelanceAdShowDF.setArguments(bundle);

                                break;

                            case "hirings":
                                targetUserId = dataList.get(position).getUser_id();

                                DialogFragment hiringShowDF = new HiringShowDialogFragment();
                                hiringShowDF.show(fragmentManager, "HiringShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("hiring_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                hiringShowDF.setArguments(bundle);

                                break;

                            case "markets":
                                targetUserId = dataList.get(position).getUser_id();

                                // The market dialog takes a result callback; an empty lambda is
                                // passed, so any result it returns is ignored by this list.
                                DialogFragment marketShowDF = new MarketShowDialogFragment(result -> {

                                });
                                marketShowDF.show(fragmentManager, "MarketShowDF");
                                Log.d("cvMainListItem", "userId : " + " " + dataList.get(position).getUser_id());
                                bundle.putString("user_id", targetUserId + "");
                                bundle.putString("market_id", dataList.get(position).getId() + "");
                                bundle.putString("from", "mainList");
                                marketShowDF.setArguments(bundle);

                                break;
                        }


                        // The current and target user ids are compared only in these log lines; no
                        // branch depends on them.
                        Log.d("cvMainListItem", "currentUserId : " + " " + currentUserId);
                        Log.d("cvMainListItem", "targetUserId : " + " " + targetUserId);
                        Log.d("cvMainListItem", "currentUserId != -1 : " + " " + (currentUserId != -1));
                        Log.d("cvMainListItem", "currentUserId != targetUserId : " + " " + (currentUserId != targetUserId));


                    } else {

                        Log.d(TAG, "cvMainListItem : openLoginDF");
                        DialogFragment loginDF = new LoginDialogFragment();
                        // Shown under the tag "requestCodeDF" through the same fragment manager as
                        // the detail dialogs.
                        loginDF.show(fragmentManager, "requestCodeDF");


                    }


                }
            });


        }
    }

    /**
     * Builds the callback that `VolleyService` reports to. Success and error are only logged, and
     * image responses are dropped.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {


            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                // Logs the whole response body at info level.
                Log.i(TAG, "notifySuccess : " + response);

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);


            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }


        };
    }

}
