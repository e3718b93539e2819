/*
 * Shows the paragraphs of one blog post as RecyclerView rows, and turns each row's clicks into
 * dialogs or server requests. The constructor keeps the caller's paragraph list, the blog id, a
 * caller tag (from), a subject code and a Returning callback. Each bind runs the holder's set*
 * helpers on the row's fields, and they share the photoUrl field. Because setFullFit reads what
 * setPhoto wrote, setPhoto must run first. The edit, reorder and hide actions report back through
 * the Volley callback or the paragraph dialog, and on success they call
 * returning.return_value("BlogParagraphsAdp").
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogParagraphDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.dialogs.WebViewDialogFragment;
import ir.renrevex.main.models.BlogParagraph;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Adapter over BlogParagraph rows. The size field is what getItemCount reports, so every method
 * that changes dataList must also set size to dataList.size() before it notifies the RecyclerView.
 */
public class BlogParagraphsAdapter extends RecyclerView.Adapter<BlogParagraphsAdapter.MyViewHolder> {
    private final String TAG = "BlogParagraphsAdp";
    /**
     * Reassigned each time a view holder is built, from the activity's "loginSharePref" file in
     * private mode.
     */
    SharedPreferences pref;
    /**
     * When the constructor gets a non-empty list, this is the caller's own list object and not a
     * copy, so clear/addAll here also change the caller's list.
     */
    List<BlogParagraph> dataList;
    Context mContext;
    private int size = 0;
    Resources res;
    /**
     * Bitmap cache keyed by paragraph id cast to int. setPhoto replaces this instance each time it
     * binds a row whose subject code is not "100".
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Heap ceiling in kilobytes, computed once in the constructor. setPhoto uses it again to size
     * each new cache.
     */
    final int maxMemory;
    /**
     * Photo URL written by setPhoto and read by setFullFit during the same bind. It is null when
     * the row's photo path is "-1".
     */
    String photoUrl;
    long blogId;
    /**
     * Caller tag. Only the value "BlogParagraphsShowDF" shows the editor controls and lets the
     * edit button open the paragraph dialog.
     */
    String from;
    /**
     * The value "100" hides the photo, the media icons, the linked page and the linked web box,
     * and turns off full-fit zoom for every row.
     */
    String blogSubjectCode;
    VolleyService mVolleyService;
    /**
     * Must be non-null before VolleyService is built, since the constructor passes it in by value.
     * That is why initVolleyCallback runs first.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Owner callback. It is called with "BlogParagraphsAdp" after a request succeeds or the
     * paragraph dialog returns a value, so the owner can reload.
     */
    Returning returning;
    AppCompatActivity activity;

    /**
     * Precondition: context must be an AppCompatActivity, because the cast below throws
     * ClassCastException otherwise. The activity's support fragment manager hosts every dialog
     * opened from a row.
     */
    public BlogParagraphsAdapter(Context context, List<BlogParagraph> blogParagraphs, String from, long blogId, String blogSubjectCode, Returning returning) {
        this.mContext = context;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        this.from = from;
        this.blogId = blogId;
        this.blogSubjectCode = blogSubjectCode;
        this.res = context.getResources();
        // Builds mResultCallback first so that the VolleyService made on the next line gets a
        // non-null listener.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);

        //-----loading bitmaps ----------
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // No sizeOf override is given, so LruCache counts each bitmap as 1. cacheSize therefore
        // limits the number of entries, not kilobytes. For example, a 256 MB heap gives maxMemory
        // 262144 and cacheSize 32768.
        imageCash = new LruCache(cacheSize);

        // A null or empty input gets a fresh ArrayList of the adapter's own, so removeAllData and
        // replaceData can always call clear and addAll on a mutable list.
        if (blogParagraphs != null && !blogParagraphs.isEmpty()) {
            this.dataList = blogParagraphs;
            size = blogParagraphs.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dialog_item_blog_paragraph, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Passes both the item and its index. bind reads all its fields again through
        // dataList.get(position).
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * Empties dataList (which may be the caller's list) and resets size to 0, so getItemCount
     * agrees before the full refresh.
     */
    public void removeAllData() {
        dataList.clear();
        size = 0;
        notifyDataSetChanged();
    }

    /**
     * dataList is cleared before list is copied in. list must therefore be a different list
     * from dataList: passing the same list, including the one given to the constructor, leaves the
     * adapter empty. A null list throws after the clear has already happened.
     */
    public void replaceData(List<BlogParagraph> list) {
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row and does all the per-row display work. Holders are recycled, so
     * each set* helper sets both its shown and hidden states to clear out whatever the previous
     * row left.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat ll_blog_paragraph_item;
        LinearLayoutCompat ll_blog_paragraph_item_editor;
        LinearLayoutCompat ll_blog_paragraph_item_main_container;
        LinearLayoutCompat ll_blog_paragraph_item_introduction;
        ImageView iv_blog_paragraph_item_has_audio;
        ImageView iv_blog_paragraph_item_has_video;
        ImageView iv_blog_paragraph_item_edit;
        ImageView iv_blog_paragraph_item_change_order;
        ImageView iv_blog_paragraph_item_delete;
        FrameLayout fl_blog_paragraph_item_main_photo;
        ImageView iv_blog_paragraph_item_main_photo;
        ImageView iv_blog_paragraph_item_main_photo_zoom;
        TextView tv_blog_paragraph_item_introduction;
        TextView tv_blog_paragraph_item_description;
        LinearLayoutCompat ll_blog_paragraph_item_linked_page;
        TextView tv_blog_paragraph_item_linked_page_label;
        TextView tv_blog_paragraph_item_linked_page_introduction;
        LinearLayoutCompat ll_blog_paragraph_item_linked_web;
        TextView tv_blog_paragraph_item_linked_web_label;
        TextView tv_blog_paragraph_item_linked_web_title;
        LinearLayoutCompat ll_blog_paragraph_item_linked_items;

        /**
         * Looks up every child view once per holder, so bind only sets state and listeners.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            ll_blog_paragraph_item = itemView.findViewById(R.id.ll_blog_paragraph_item);
            ll_blog_paragraph_item_editor = itemView.findViewById(R.id.ll_blog_paragraph_item_editor);
            ll_blog_paragraph_item_main_container = itemView.findViewById(R.id.ll_blog_paragraph_item_main_container);
            ll_blog_paragraph_item_introduction = itemView.findViewById(R.id.ll_blog_paragraph_item_introduction);
            iv_blog_paragraph_item_has_audio = itemView.findViewById(R.id.iv_blog_paragraph_item_has_audio);
            iv_blog_paragraph_item_has_video = itemView.findViewById(R.id.iv_blog_paragraph_item_has_video);
            iv_blog_paragraph_item_edit = itemView.findViewById(R.id.iv_blog_paragraph_item_edit);
            iv_blog_paragraph_item_change_order = itemView.findViewById(R.id.iv_blog_paragraph_item_change_order);
            iv_blog_paragraph_item_delete = itemView.findViewById(R.id.iv_blog_paragraph_item_delete);
            fl_blog_paragraph_item_main_photo = itemView.findViewById(R.id.fl_blog_paragraph_item_main_photo);
            iv_blog_paragraph_item_main_photo = itemView.findViewById(R.id.iv_blog_paragraph_item_main_photo);
            iv_blog_paragraph_item_main_photo_zoom = itemView.findViewById(R.id.iv_blog_paragraph_item_main_photo_zoom);
            tv_blog_paragraph_item_introduction = itemView.findViewById(R.id.tv_blog_paragraph_item_introduction);
            tv_blog_paragraph_item_description = itemView.findViewById(R.id.tv_blog_paragraph_item_description);
            ll_blog_paragraph_item_linked_page = itemView.findViewById(R.id.ll_blog_paragraph_item_linked_page);
            tv_blog_paragraph_item_linked_page_label = itemView.findViewById(R.id.tv_blog_paragraph_item_linked_page_label);
            tv_blog_paragraph_item_linked_page_introduction = itemView.findViewById(R.id.tv_blog_paragraph_item_linked_page_introduction);
            ll_blog_paragraph_item_linked_web = itemView.findViewById(R.id.ll_blog_paragraph_item_linked_web);
            tv_blog_paragraph_item_linked_web_label = itemView.findViewById(R.id.tv_blog_paragraph_item_linked_web_label);
            tv_blog_paragraph_item_linked_web_title = itemView.findViewById(R.id.tv_blog_paragraph_item_linked_web_title);
            ll_blog_paragraph_item_linked_items = itemView.findViewById(R.id.ll_blog_paragraph_item_linked_items);
        }

        /**
         * Does nothing when dataList is empty. Otherwise it sets the editor controls, photo, media
         * icons, text, links, container visibility, full-fit zoom and direction, in that order.
         * Every listener captures position at bind time, so a click acts on whatever dataList
         * holds at that index when it is clicked.
         */
        public void bind(BlogParagraph blogParagraph, final int position) {
            if (dataList.size() != 0) {
                setEditorLayout();
                String mainPhotoName = dataList.get(position).getMain_photo();
                Log.d("onBindViewHolder ", "mainPhotoName: " + mainPhotoName);
                setPhoto(position, mainPhotoName);
                String presentFile = dataList.get(position).getPresent_file();
                Log.d("onBindViewHolder ", "presentFileName: " + presentFile);
                setPresentFileIcon(presentFile);
                String introduction = dataList.get(position).getIntroduction();
                Log.d("onBindViewHolder ", "introduction: " + introduction);
                setIntroduction(introduction, mainPhotoName);
                String description = dataList.get(position).getDescription();
                Log.d("onBindViewHolder ", "description: " + description);
                setDescription(description);
                long linkedPageId = dataList.get(position).getLinked_page_id();
                String linkedPageIntroduction = dataList.get(position).getLinked_page_introduction();
                String linkedPageLabel = dataList.get(position).getLinked_page_label();
                Log.d("onBindViewHolder ", "linkedPageIntroduction: " + linkedPageIntroduction);
                Log.d("onBindViewHolder ", "linkedPageLabel: " + linkedPageLabel);
                setLinkedPage(linkedPageId, linkedPageIntroduction, linkedPageLabel);
                String linkedWebUrl = dataList.get(position).getLinked_web_url();
                String linkedWebLabel = dataList.get(position).getLinked_web_label();
                String linkedWebTitle = dataList.get(position).getLinked_web_title();
                Log.d("onBindViewHolder ", "linkedWebUrl: " + linkedWebUrl);
                Log.d("onBindViewHolder ", "linkedWebLabel: " + linkedWebLabel);
                Log.d("onBindViewHolder ", "linkedWebTitle: " + linkedWebTitle);
                setLinkedWeb(linkedWebUrl, linkedWebLabel, linkedWebTitle);
                setContentLayout(presentFile, introduction, description);
                // Must come after setPhoto, because photoUrl is the value setPhoto just stored (or
                // the one it kept).
                setFullFit(position, photoUrl);
                setDirection(position);

                // Opens the linked item using its subject, id and owner id, read again from
                // dataList at click time.
                ll_blog_paragraph_item_linked_page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLinkedPage(dataList.get(position).getLinked_page_subject(), dataList.get(position).getLinked_page_id(), dataList.get(position).getLinked_page_user_id());
                    }
                });

                ll_blog_paragraph_item_linked_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLinkedWeb(dataList.get(position).getLinked_web_url());
                    }
                });

                // Only has an effect when from is "BlogParagraphsShowDF", which
                // showParagraphDialog checks again.
                iv_blog_paragraph_item_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showParagraphDialog(position);
                    }
                });

                iv_blog_paragraph_item_change_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeParagraphOrder(position);
                    }
                });

                iv_blog_paragraph_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideParagraph(position);
                    }
                });

                // Audio and video icons both go to playPresent. The file extension only decides
                // which icon setPresentFileIcon makes visible.
                iv_blog_paragraph_item_has_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPresent(position);
                    }
                });

                iv_blog_paragraph_item_has_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPresent(position);
                    }
                });
            }
        }

        /**
         * Shows the introduction block when at least one of present file, introduction or
         * description is non-null, non-empty and not "-1". For example, with present file "-1", an
         * empty introduction and description "abc", the block is visible. When all three are
         * absent it becomes INVISIBLE, which keeps its space in the layout instead of collapsing
         * like GONE.
         */
        private void setContentLayout(String presentFileName, String introduction, String description) {
            if ((presentFileName != null &&
                    !presentFileName.equals("") &&
                    !Objects.equals(presentFileName, "-1")) ||
                    (introduction != null &&
                            !introduction.equals("") &&
                            !Objects.equals(introduction, "-1")) ||
                    (description != null &&
                            !description.equals("") &&
                            !Objects.equals(description, "-1")))
                ll_blog_paragraph_item_introduction.setVisibility(View.VISIBLE);
            else
                ll_blog_paragraph_item_introduction.setVisibility(View.INVISIBLE);
        }

        /**
         * Edit, reorder and delete controls appear only for the "BlogParagraphsShowDF" caller.
         * Every other caller gets GONE, so the row takes no space for them.
         */
        private void setEditorLayout() {
            if (Objects.equals(from, "BlogParagraphsShowDF"))
                ll_blog_paragraph_item_editor.setVisibility(View.VISIBLE);
            else
                ll_blog_paragraph_item_editor.setVisibility(View.GONE);
        }

        /**
         * The media URL is the presents base, then the path that MyConvertors.convertFileNameToUrl
         * derives from the file name, then the file name itself. For "clip.mp4" that is
         * .../presents/<derived path>/clip.mp4.
         */
        private void playPresent(int position) {
            String presentFileName = dataList.get(position).getPresent_file();
            String presentFilePath = MyConvertors.convertFileNameToUrl(presentFileName);
            String presentFileUrl = "https://app-server.example/presents/" + presentFilePath + "/" + presentFileName;
            Log.d(TAG, "iv_user_assets_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d(TAG, "iv_user_assets_has_video  presentPath : " + presentFilePath);
            Log.d(TAG, "iv_user_assets_has_video  presentUrl : " + presentFileUrl);
            Bundle bundle = new Bundle();
            PlayerViewDialogFragment playerViewFragment = new PlayerViewDialogFragment();
            // show() comes before setArguments(). DialogFragment.show commits its transaction
            // asynchronously, so the bundle is attached before the dialog is created and reads
            // "mediaUrl".
            playerViewFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            bundle.putString("mediaUrl", presentFileUrl);
            playerViewFragment.setArguments(bundle);
        }

        /**
         * Zoom needs full_fit_enabled and a subject code other than "100". The listener captures
         * imageUrl at bind time, so a later change to photoUrl by another row does not affect this
         * row's click.
         */
        private void setFullFit(int position, String imageUrl) {
            Log.d(TAG, "setFullFit  full_fit_enabled : " + dataList.get(position).full_fit_enabled());
            if (dataList.get(position).full_fit_enabled() && !Objects.equals(blogSubjectCode, "100")) {
                iv_blog_paragraph_item_main_photo_zoom.setVisibility(View.VISIBLE);
                iv_blog_paragraph_item_main_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyImageUtils.showPhotoFullFitByUrl(mContext, imageUrl);
                    }
                });
            } else {
                iv_blog_paragraph_item_main_photo_zoom.setVisibility(View.GONE);
                // A recycled holder could still carry the zoom listener from an earlier row.
                // Setting it to null makes sure the photo does nothing when clicked here.
                iv_blog_paragraph_item_main_photo.setOnClickListener(null);
            }
        }

        /**
         * Only the exact value "rtl" flips the container to right-to-left, and even then the
         * introduction block is kept left-to-right. Any other value, including null, sets only the
         * container to LTR.
         */
        private void setDirection(int position) {
            Log.d(TAG, "setDirection  direction : " + dataList.get(position).getDirection());
            if (Objects.equals(dataList.get(position).getDirection(), "rtl")) {
                ll_blog_paragraph_item_main_container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ll_blog_paragraph_item_introduction.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                ll_blog_paragraph_item_main_container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        private void setLinkedWeb(String linkedWebUrl, String linkedWebLabel, String linkedWebTitle) {
            if (linkedWebUrl != null &&
                    !linkedWebUrl.equals("") &&
                    !Objects.equals(linkedWebUrl, "-1") &&
                    !Objects.equals(blogSubjectCode, "100")) {
                ll_blog_paragraph_item_linked_web.setVisibility(View.VISIBLE);
                if (linkedWebLabel != null &&
                        !Objects.equals(linkedWebLabel, "") &&
                        !Objects.equals(linkedWebLabel, "-1")) {
                    tv_blog_paragraph_item_linked_web_label.setVisibility(View.VISIBLE);
                    tv_blog_paragraph_item_linked_web_label.setText(linkedWebLabel);
                } else
                    tv_blog_paragraph_item_linked_web_label.setVisibility(View.GONE);
                if (linkedWebTitle != null &&
                        !Objects.equals(linkedWebTitle, "") &&
                        !Objects.equals(linkedWebTitle, "-1"))
                    tv_blog_paragraph_item_linked_web_title.setText(linkedWebTitle);
                else
                    tv_blog_paragraph_item_linked_web_title.setText(linkedWebUrl);
            } else
                ll_blog_paragraph_item_linked_web.setVisibility(View.GONE);
        }

        /**
         * Ids -1 and 0 both mean no linked page. The label is optional, and the introduction is
         * always passed through MyConvertors.enToFa when the block is shown.
         */
        private void setLinkedPage(long linkedPageId, String linkedPageIntroduction, CharSequence linkedPageLabel) {
            Log.d(TAG, "setLinkedPage()  linkedPageId : " + linkedPageId);
            if (linkedPageId != -1 && linkedPageId != 0 && !Objects.equals(blogSubjectCode, "100")) {
                ll_blog_paragraph_item_linked_page.setVisibility(View.VISIBLE);
                // Objects.equals against "" and "-1" matches only when the label is a String with
                // that value. Another CharSequence type holding the same text does not match.
                if (linkedPageLabel != null &&
                        !Objects.equals(linkedPageLabel, "") &&
                        !Objects.equals(linkedPageLabel, "-1")) {
                    tv_blog_paragraph_item_linked_page_label.setVisibility(View.VISIBLE);
                    tv_blog_paragraph_item_linked_page_label.setText(linkedPageLabel);
                } else
                    tv_blog_paragraph_item_linked_page_label.setVisibility(View.GONE);
                tv_blog_paragraph_item_linked_page_introduction.setText(MyConvertors.enToFa(linkedPageIntroduction));
            } else
                ll_blog_paragraph_item_linked_page.setVisibility(View.GONE);
        }

        /**
         * null, "" and "-1" all hide the description, using GONE so the row closes up.
         */
        private void setDescription(String description) {
            if (description != null &&
                    !Objects.equals(description, "") &&
                    !Objects.equals(description, "-1")) {
                tv_blog_paragraph_item_description.setVisibility(View.VISIBLE);
                tv_blog_paragraph_item_description.setText(description);
            } else {
                tv_blog_paragraph_item_description.setVisibility(View.GONE);
            }
        }

        /**
         * Visible for any introduction that is non-null, not "" and not "-1". Its size depends
         * only on whether mainPhotoName is exactly "-1". A null or empty photo name gets the
         * with-photo sizing.
         */
        private void setIntroduction(CharSequence introduction, String mainPhotoName) {
            Log.d(TAG, "setIntroduction introduction : " + introduction);
            Log.d(TAG, "setIntroduction mainPhotoName : " + mainPhotoName);
            if (introduction != null &&
                    !Objects.equals(introduction, "") &&
                    !Objects.equals(introduction, "-1")) {
                tv_blog_paragraph_item_introduction.setVisibility(View.VISIBLE);
                // Appending "" turns the CharSequence into the String that enToFa takes. Null was
                // already excluded above.
                tv_blog_paragraph_item_introduction.setText(MyConvertors.enToFa(introduction + ""));
                if (Objects.equals(mainPhotoName, "-1")) {
                    // Without a photo, the text takes the remaining width through weight 1.0 and a
                    // fixed height of 40. The raw int is in pixels, not dp.
                    LinearLayoutCompat.LayoutParams lparams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            40, 1.0f);
                    tv_blog_paragraph_item_introduction.setLayoutParams(lparams);
                } else {
                    // With a photo, the text gets a fixed width of 250 pixels next to it and wraps
                    // its height. Weight 1.0 still lets it grow.
                    LinearLayoutCompat.LayoutParams lparams = new LinearLayoutCompat.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    tv_blog_paragraph_item_introduction.setLayoutParams(lparams);
                }
            } else {
                tv_blog_paragraph_item_introduction.setVisibility(View.GONE);
            }
        }

        /**
         * The extension is everything from the last dot on, including the dot. "talk.v2.mp3" gives
         * ".mp3", which shows only the audio icon. The match is case-sensitive, so ".MP4" shows
         * neither icon. A name with no dot, a null name, "-1" or subject code "100" hides both
         * icons.
         */
        private void setPresentFileIcon(String presentFileName) {
            if (!Objects.equals(blogSubjectCode, "100")) {
                String presentFileExtension = "-1";
                // Only names that actually carry an extension are inspected
                if (presentFileName != null &&
                        !Objects.equals(presentFileName, "-1") &&
                        presentFileName.lastIndexOf(".") >= 0) {
                    presentFileExtension = presentFileName.substring(presentFileName.lastIndexOf("."));
                }
                if (!Objects.equals(presentFileExtension, "-1")) {
                    if (Objects.equals(presentFileExtension, ".mp4")) {
                        Log.d(TAG, "setPresentFileIcon  presentFileExtension : " + presentFileExtension);
                        iv_blog_paragraph_item_has_video.setVisibility(View.VISIBLE);
                    } else {
                        iv_blog_paragraph_item_has_video.setVisibility(View.GONE);
                    }
                    if (Objects.equals(presentFileExtension, ".mp3")) {
                        Log.d(TAG, "setPresentFileIcon  presentFileExtension : " + presentFileExtension);
                        iv_blog_paragraph_item_has_audio.setVisibility(View.VISIBLE);
                    } else {
                        iv_blog_paragraph_item_has_audio.setVisibility(View.GONE);
                    }
                } else {
                    iv_blog_paragraph_item_has_video.setVisibility(View.GONE);
                    iv_blog_paragraph_item_has_audio.setVisibility(View.GONE);
                }
            } else {
                iv_blog_paragraph_item_has_video.setVisibility(View.GONE);
                iv_blog_paragraph_item_has_audio.setVisibility(View.GONE);
            }

        }

        /**
         * Subject code "100" hides the photo frame for every row. Otherwise the row's id is looked
         * up in the cache. A stored bitmap is shown directly when the name is usable, and if not,
         * Glide loads the photo from the server.
         */
        private void setPhoto(int position, String mainPhotoName) {
            Log.i(TAG, "setPhoto");
            Log.d(TAG, "setPhoto blogSubjectCode : " + blogSubjectCode);
            Log.d(TAG, "setPhoto dataList.get(position).getMain_photo() : " + dataList.get(position).getMain_photo());
            if (!Objects.equals(blogSubjectCode, "100")) {
                // Replaces the shared cache with a new, empty LruCache of maxMemory / 8 entries
                // before the lookup on the next line.
                imageCash = new LruCache(maxMemory / 8);
                // The long id is cast to int for the key, so ids beyond int range wrap around and
                // can collide.
                Bitmap image = imageCash.get((int) dataList.get(position).getId());
                if (image != null) {
                    Log.d(TAG, "setPhoto Image bitmap != null: " + dataList.get(position).getMain_photo());
                    Log.d(TAG, "setPhoto id bitmap != null: " + dataList.get(position).getId());
                    if (!Objects.equals(mainPhotoName, "-1") &&
                            !Objects.equals(mainPhotoName, "") &&
                            mainPhotoName != null) {
                        Log.d(TAG, "setPhoto imageName != -1 ");
                        fl_blog_paragraph_item_main_photo.setVisibility(View.VISIBLE);
                        // On this branch photoUrl is not assigned, so setFullFit sees the value
                        // left by an earlier bind.
                        iv_blog_paragraph_item_main_photo.setImageBitmap(image);
                    } else {
                        fl_blog_paragraph_item_main_photo.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "setPhoto Image bitmap = null: " + dataList.get(position).getMain_photo());
                    Log.d(TAG, "setPhoto id bitmap = null: " + dataList.get(position).getId());
                    String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getMain_photo());
                    Log.d(TAG, "setPhoto photoPath : " + imagePath);
                    // Low-resolution preview at 5% of the target size. It is loaded from the same
                    // URL and shown until the full image arrives.
                    RequestBuilder<Drawable> thumbnailRequest = Glide
                            .with(mContext)
                            .asDrawable()
                            .sizeMultiplier(0.05f);
                    // Reset before the check, so a row whose path is "-1" hands setFullFit null
                    // and not the previous row's URL.
                    photoUrl = null;
                    if (!Objects.equals(imagePath, "-1")) {
                        fl_blog_paragraph_item_main_photo.setVisibility(View.VISIBLE);
                        // URL is the photos base, then the derived path, then mainPhotoName. It is
                        // built only when convertFileNameToUrl did not return "-1".
                        photoUrl = "https://app-server.example/photos/" + imagePath + "/" + mainPhotoName;
                        Log.d(TAG, "setPhoto imagePath != -1 and imageUrl : " + photoUrl);
                    } else {
                        fl_blog_paragraph_item_main_photo.setVisibility(View.GONE);
                    }
                    // Glide runs even when photoUrl is null. That replaces any image left in the
                    // recycled ImageView. The image is decoded at 150x150, center-cropped, and
                    // both source and transformed results are kept in the disk cache.
                    Glide.with(mContext).load(photoUrl)
                            .thumbnail(thumbnailRequest.load(photoUrl))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_blog_paragraph_item_main_photo);
                }
            } else {
                fl_blog_paragraph_item_main_photo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the paragraph id as a multipart POST tagged "CHANGE_ORDER", then shows the progress
     * bar. Both Volley callbacks hide it again, and only success calls returning so the owner
     * reloads with the new order.
     */
    private void changeParagraphOrder(final int position) {
        Map<String, String> params = new HashMap();
        params.put("blog_paragraph_id", "" + dataList.get(position).getId());
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                "https://app-server.example/api/blog_paragraphs/change_paragraph_order",
                null,
                params,
                "CHANGE_ORDER");
        MyErrorController eController = new MyErrorController(mContext);
        eController.showProgressbar();
    }

    /**
     * Asks for confirmation in a bottom sheet. Only the yes callable sends the "HIDE_PARAGRAPH"
     * request. The no callable returns without doing anything, so the row stays as it is.
     */
    private void hideParagraph(final int position) {
        Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String title = mContext.getResources().getString(R.string.delete_present_warning_header);
        String content = mContext.getResources().getString(R.string.delete_paragraph_warning_message);
        String btnYesLabel = mContext.getResources().getString(R.string.delete);
        String btnNoLabel = mContext.getResources().getString(R.string.leave);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, title, content, btnYesLabel, btnNoLabel,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Map<String, String> params = new HashMap();
                        // Reads the id when the user confirms, not when the sheet opens, using the
                        // position captured when the row was bound.
                        params.put("blog_paragraph_id", "" + dataList.get(position).getId());
                        mVolleyService.sendVolleyMultiPartRequest(
                                Request.Method.POST,
                                "https://app-server.example/api/blog_paragraphs/hide_blog_paragraph_by_id",
                                null,
                                params,
                                "HIDE_PARAGRAPH");
                        MyErrorController eController = new MyErrorController(mContext);
                        eController.showProgressbar();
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
     * Opens the paragraph editor for this row, with blog id, paragraph id, caller tag and subject
     * code as arguments. When the dialog returns a value, the owner is notified through returning.
     */
    private void showParagraphDialog(int position) {
        if (Objects.equals(from, "BlogParagraphsShowDF")) {
            Log.d(TAG, "showParagraphDialog blogId : " + blogId);
            Log.d(TAG, "showParagraphDialog blog_paragraph_id : " + dataList.get(position).getId());
            Bundle bundle = new Bundle();
            BlogParagraphDialogFragment blogParagraphFragment = new BlogParagraphDialogFragment(value -> {
                //method implementation for interface , if we don't use it , we don't need to send it as constructor parameter, so add it like this
                returning.return_value("BlogParagraphsAdp");
            });
            blogParagraphFragment.show(activity.getSupportFragmentManager(), "BlogParagraphsDF");
            bundle.putLong("blog_id", blogId);
            bundle.putLong("blog_paragraph_id", dataList.get(position).getId());
            bundle.putString("from", "BlogParagraphsAdp");
            bundle.putString("blog_subject_code", blogSubjectCode);
            blogParagraphFragment.setArguments(bundle);
        }
    }

    /**
     * Both callbacks hide the progress bar that the request methods showed. Success ignores
     * requestType, response and tag and always calls returning, so "CHANGE_ORDER" and
     * "HIDE_PARAGRAPH" lead to the same owner refresh. Errors are only logged. This adapter sends
     * no image requests, so deliverImageResponse is empty.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i(TAG, "notifySuccess : " + response);
                MyErrorController eController = new MyErrorController(mContext);
                eController.hideProgressbar();
                returning.return_value("BlogParagraphsAdp");
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                MyErrorController eController = new MyErrorController(mContext);
                eController.hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {

            }
        };
    }

    /**
     * Picks the dialog from the linked subject. "users", "charities" and "companies" all open a
     * profile, with linkedId as user_id. The other subjects send userId as owner and linkedId as
     * the item id. An unlisted subject opens nothing, and a null subject throws
     * NullPointerException at the String switch.
     */
    private void openLinkedPage(String articleSubject, long linkedId, long userId) {
        Bundle bundle = new Bundle();
        switch (articleSubject) {
            case "users":
            case "charities":
            case "companies":
                ProfileShowDialogFragment profileFragment = new ProfileShowDialogFragment();
                profileFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                // Profiles are the only case that passes the linked id itself as user_id, and the
                // only one with from set to "blogShow".
                bundle.putString("user_id", "" + linkedId);
                bundle.putString("from", "blogShow");
                profileFragment.setArguments(bundle);
                break;
            case "projects":
                ProjectShowDialogFragment projectFragment = new ProjectShowDialogFragment();
                projectFragment.show(activity.getSupportFragmentManager(), "ProjectShowDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("project_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                projectFragment.setArguments(bundle);
                break;
            case "campaigns":
                CampaignShowDialogFragment campaignFragment = new CampaignShowDialogFragment();
                campaignFragment.show(activity.getSupportFragmentManager(), "CampaignShowDF");
                // Campaigns are the only case that stores user_id as a long. Every other branch
                // stores it as a String, so the receiving dialog must read it with the matching
                // getter.
                bundle.putLong("user_id", userId);
                bundle.putString("campaign_id", "" + linkedId);
                bundle.putString("preview_mode", "normal");
                bundle.putString("from", "BlogParagraphsAdp");
                campaignFragment.setArguments(bundle);
                break;
            case "blogs":
                BlogShowDialogFragment blogFragment = new BlogShowDialogFragment();
                blogFragment.show(activity.getSupportFragmentManager(), "BlogShowDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("blog_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                blogFragment.setArguments(bundle);
                break;
            case "assets":
                AssetShowDialogFragment assetFragment = new AssetShowDialogFragment();
                assetFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("asset_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                assetFragment.setArguments(bundle);
                break;
            case "freelanceAds":
                FreelanceAdShowDialogFragment freelanceAdFragment = new FreelanceAdShowDialogFragment();
                freelanceAdFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("freelanceAd_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                freelanceAdFragment.setArguments(bundle);
                break;
            case "hirings":
                HiringShowDialogFragment hiringFragment = new HiringShowDialogFragment();
                hiringFragment.show(activity.getSupportFragmentManager(), "HiringShowDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("hiring_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                hiringFragment.setArguments(bundle);
                break;
            case "needs":
                NeedShowDialogFragment needFragment = new NeedShowDialogFragment();
                needFragment.show(activity.getSupportFragmentManager(), "NeedShowFDF");
                bundle.putString("user_id", "" + userId);
                bundle.putString("need_id", "" + linkedId);
                bundle.putString("from", "BlogParagraphsAdp");
                needFragment.setArguments(bundle);
                break;
        }
    }

    /**
     * Passes the paragraph's linked URL to the web view dialog under "webUrl" unchanged.
     * setLinkedWeb only shows the clickable box when that URL is non-empty and not "-1".
     */
    private void openLinkedWeb(String url) {
        Bundle bundle = new Bundle();
        WebViewDialogFragment webviewFragment = new WebViewDialogFragment();
        webviewFragment.show(activity.getSupportFragmentManager(), "WebViewFragment");
        bundle.putString("webUrl", url);
        webviewFragment.setArguments(bundle);
    }
}
