/*
 * Shows a list of forum comments in a RecyclerView. Each card holds the author's name, the date
 * and the text, plus an optional link to another page of the app and an optional web link. The
 * constructor sets up a memory cache, a Volley callback and a VolleyService; replaceData swaps the
 * rows, and the ViewHolder's bind fills each card's views from dataList by position. Tapping the
 * author opens a profile dialog, openLinkedPage routes the page link to a dialog chosen by its
 * subject, and the web link opens a web view dialog. The author photo is loaded with Glide from a
 * URL built from the photo file name, or from a fallback picked by the "role_code" saved in the
 * "loginSharePref" preferences.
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.dialogs.WebViewDialogFragment;
import ir.renrevex.main.models.ForumComment;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class ForumShowCommentAdapter
        extends RecyclerView.Adapter<ForumShowCommentAdapter.MyViewHolder> {
    private final String TAG = "forumComAdapter";
    /**
     * Must be an AppCompatActivity: the constructor casts it to one to reach the support fragment
     * manager for the dialogs opened here, and any other Context fails there with
     * ClassCastException.
     */
    Context mContext;
    AppCompatActivity activity;
    /**
     * Holds the caller's own list when it is non-empty, so replaceData clears and refills that
     * same list object; an empty or null argument is swapped for a fresh ArrayList.
     */
    List<ForumComment> dataList;
    /**
     * Row count reported to the RecyclerView, set only in the constructor and replaceData; items
     * added to dataList elsewhere are not counted until replaceData runs.
     */
    private int size = 0;
    /**
     * Receives "ok" after a successful reply tagged as an approve or unapprove request.
     */
    Returning returning;
    /**
     * Author bitmaps keyed by comment id cast to int; bind checks it before asking Glide.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Set by every ViewHolder constructor to the same "loginSharePref" preferences, so it is ready
     * before any bind reads "role_code".
     */
    SharedPreferences pref;
    /**
     * Null until initVolleyCallback runs; the constructor calls that before building
     * mVolleyService so the service is handed a real callback.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;


    public ForumShowCommentAdapter(Context mContext, List<ForumComment> dataList, Returning returning) {
        this.mContext = mContext;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        //---- cash
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 32;
        imageCash = new LruCache<Integer, Bitmap>(cacheSize);
        //----
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        // Must come before the VolleyService is built, since the service receives the current
        // value of mResultCallback and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList :  " + this.dataList.size());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d("My_ViewHolder", "dataList :  " + dataList.size());
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_item_forum_show_comments, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(holder, position);

    }

    @Override
    public int getItemCount() {
        // Returns the stored count rather than dataList.size(), so replaceData must keep the two
        // equal.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the comment's own id as the row id.
        return dataList.get(position).getId();
    }

    /**
     * Replaces all rows and redraws the whole list. Clearing comes before copying, so passing the
     * adapter's own list, for example the one given to the constructor, empties it and leaves zero
     * rows. A null list throws in the log call before anything changes.
     */
    public void replaceData(List<ForumComment> list) {
        Log.d("forum_replaceData", "dataList.size :  " + dataList.size());
        Log.d("forum_replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cv_item;
        TextView tv_user_name, tv_created_at_fa, tv_comment, tv_linked_page, tv_linked_web;
        ImageView iv_user_image;
        LinearLayoutCompat ll_user_container,
                ll_linked_page, ll_linked_web;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            //---- Setup views
            cv_item =
                    itemView.findViewById(R.id.cv_forum_show_comment);
            ll_user_container =
                    itemView.findViewById(R.id.ll_forum_show_comment_user_container);

            iv_user_image =
                    itemView.findViewById(R.id.iv_forum_show_comment_user_image);

            tv_user_name =
                    itemView.findViewById(R.id.tv_forum_show_comment_user_name);
            tv_created_at_fa =
                    itemView.findViewById(R.id.tv_forum_show_comment_created_at_fa);

            tv_comment =
                    itemView.findViewById(R.id.tv_forum_show_comment_comment);

            tv_linked_page =
                    itemView.findViewById(R.id.tv_forum_show_comment_linked_page);

            tv_linked_web =
                    itemView.findViewById(R.id.tv_forum_show_comment_linked_web);

            ll_linked_page =
                    itemView.findViewById(R.id.ll_forum_show_comment_linked_page);
            ll_linked_web =
                    itemView.findViewById(R.id.ll_forum_show_comment_linked_web);

            // Stored in the adapter field rather than in the holder, so every holder reads the
            // same preferences.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * Fills one row from dataList at listPosition; holder is the same object bind is called
         * on, via onBindViewHolder. Click listeners capture listPosition when bound, so after the
         * data changes the rows must be rebound, as notifyDataSetChanged does, before taps point
         * at the right comment.
         */
        private void bind(MyViewHolder holder, int listPosition) {
            Log.d(TAG, "onBind_forum dataList.size() :  " + dataList.size());

            if (dataList.size() != 0) {

                holder.tv_user_name.setText(dataList.get(listPosition).getUser_name());
                holder.tv_created_at_fa.setText(dataList.get(listPosition).getCreated_at_fa());
                holder.tv_comment.setText(dataList.get(listPosition).getDescription());
                // A linked page id of 0 or -1 means the comment has no page link. The listener is
                // still attached, but a GONE view takes no clicks.
                if (dataList.get(listPosition).getLinked_page_id() > 0) {
                    holder.ll_linked_page.setVisibility(View.VISIBLE);
                    holder.tv_linked_page.setText(dataList.get(listPosition).getLinked_page_introduction());
                } else {
                    holder.ll_linked_page.setVisibility(View.GONE);
                }
                // The listener reads the link subject and ids from dataList at tap time, using the
                // captured position.
                holder.ll_linked_page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLinkedPage(
                                dataList.get(listPosition).getLinked_page_subject(),
                                dataList.get(listPosition).getLinked_page_id(),
                                dataList.get(listPosition).getLinked_page_user_id()
                        );
                    }
                });

                // The string "-1" marks a comment without a web link; any other value is shown as
                // the link text and makes the row visible.
                if (!Objects.equals(dataList.get(listPosition).getLinked_web_url(), "-1")) {
                    holder.ll_linked_web.setVisibility(View.VISIBLE);
                    holder.tv_linked_web.setText(dataList.get(listPosition).getLinked_web_url());
                } else {
                    holder.ll_linked_web.setVisibility(View.GONE);
                }
                holder.ll_linked_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLinkedWeb(dataList.get(listPosition).getLinked_web_url());
                    }
                });

                // The key is the comment id narrowed to int, so ids past the int range wrap; for
                // example 4294967297 becomes 1. A hit skips the whole URL and Glide step.
                Bitmap imageBitmap = imageCash.get((int) dataList.get(listPosition).getId());
                String userImageName = dataList.get(listPosition).getUser_photo();

                if (imageBitmap != null) {//---- if image exist in cash
                    Log.d(TAG, "onBind_forum userImageName bitmap != null: " + dataList.get(listPosition).getUser_photo());
                    holder.iv_user_image.setImageBitmap(imageBitmap);
                } else {
                    // When the converter returns "-1" there is no stored photo path, and a
                    // fallback picture is used instead.
                    String userImagePath = MyConvertors.convertFileNameToUrl(dataList.get(listPosition).getUser_photo());
                    Log.d(TAG, "onBind_forum userImagePath : " + userImagePath);
                    String url = null;
                    if (!Objects.equals(userImagePath, "-1")) {//---- if image name exist
                        url = "https://media.example/photos/" + userImagePath + "/" + userImageName;
                    } else {//---- get default image
                        // The fallback is chosen from the "role_code" string saved in preferences,
                        // read as "21" when absent; some paired codes, such as 31 and 32, share
                        // one picture.
                        String roleCode = pref.getString("role_code", "21");
                        switch (roleCode) {
                            // Any code not listed leaves url null, so Glide is given a null model
                            // and loads no photo.
                            default:
                                url = null;
                                break;
                            case "11": //"ادمین"
                                url = "https://media.example/photos/FX/admin.png";
                                break;
                            case "21": //"کاربران"
                                url = "https://media.example/photos/FX/users.png";
                                break;
                            case "22":
                                url = "https://media.example/photos/FX/companies.png";
                                break;
                            case "23":
                                url = "https://media.example/photos/FX/charities.png";
                                break;
                            case "31": //"سازمان حمایتگر"
                            case "32": //"پشتیبان"
                                url = "https://media.example/photos/FX/supports.png";
                                break;
                            case "41": //"ویراستار"
                                url = "https://media.example/photos/FX/editors.png";
                                break;
                            case "42": //"نویسنده"
                                url = "https://media.example/photos/FX/authors.png";
                                break;
                            case "51": //"بازرس"
                            case "52": //"سرپرست تیم بازرسی"
                                url = "https://media.example/photos/FX/inspectors.png";
                                break;
                            case "61": //"تکنولوژی"
                            case "62": //"سرپرست تیم تکنولوژی"
                                url = "https://media.example/photos/FX/technicals.png";
                                break;
                            case "71": //"ارزیاب پروژه"
                            case "72": //"سرپرست تیم ارزیابی پروژه"
                                url = "https://media.example/photos/FX/evaluators.png";
                                break;
                            case "81": //"حسابدار"
                            case "82": //"سرپرست تیم حسابداری"
                                url = "https://media.example/photos/FX/accountants.png";
                                break;
                        }
                    }//---- end of if or else
                    // Thumbnail request for the same url at 5% of the final size. With the 150 by
                    // 150 override that is about 7.5 pixels a side, shown blurred until the full
                    // image arrives.
                    RequestBuilder<Drawable> thumbnailRequest = Glide
                            .with(mContext)
                            .asDrawable()
                            .sizeMultiplier(0.05f);
                    // Decodes at 150 by 150, crops to fill the view, and caches both the
                    // downloaded source and the resized result on disk.
                    RequestOptions options = new RequestOptions()
                            .override(150, 150) //وضوح نمایش عکس در صفحه
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop();
                    // Loads into this holder's own image view, which is the same view as
                    // holder.iv_user_image since bind runs on the holder itself.
                    Glide.with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url))
                            .apply(options)
                            .into(iv_user_image);
                }//---- end of image url creation

                //---- user_container on click listener
                holder.ll_user_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show() only schedules the fragment transaction, so arguments set right
                        // after it are in place before the dialog is created.
                        DialogFragment dialogFragment = new ProfileShowDialogFragment();
                        dialogFragment.show(activity.getSupportFragmentManager(),
                                "ProfileShowDF");
                        Bundle bundle = new Bundle();
                        // The author's id is passed as a String, with "forumShowComments" naming
                        // the caller.
                        bundle.putString("user_id", "" + dataList.get(listPosition).getUser_id());
                        bundle.putString("from", "forumShowComments");
                        dialogFragment.setArguments(bundle);
                    }
                });

            }
        }
    }

    void initVolleyCallback() {
        // Handles the replies to requests sent through mVolleyService.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                MyErrorController myErrorController = new MyErrorController(mContext);
                // The progress bar is hidden on every successful reply, before the tag is checked.
                myErrorController.hideProgressbar();
                // Switching on a String throws NullPointerException if tag is null. Any unlisted
                // tag value only hides the progress bar.
                switch (tag) {
                    case "UN_APPROVE_COMMENT":
                    case "APPROVE_COMMENT":
                        returning.return_value("ok");
                        // Redraws all rows after an approval change; dataList itself is not
                        // changed here.
                        notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are only logged; nothing is reported to returning.
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

    //---- If there is a linked page, this action will be worked
    private void openLinkedPage(String subject, long id, long user_id) {
        // Opens the dialog that fits subject and passes the ids as Bundle extras. subject must not
        // be null, since switching on a null String throws NullPointerException; an unknown
        // subject shows a bottom sheet with the illegal_internal_link text instead.
        Log.d(TAG, "openLinkedPage linkedPageSubject : " + subject);
        Log.d(TAG, "openLinkedPage linkedPageId : " + id);
        Log.d(TAG, "openLinkedPage linkedPageUserId : " + user_id);
        Bundle bundle;

        switch (subject) {
            case "users":
            case "companies":
            case "charities":
                // For user, company and charity pages the linked id is itself the user id, so id,
                // not user_id, goes under "user_id", and "from" is "blogShow" rather than TAG.
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + id);
                bundle.putString("from", "blogShow");
                profileShowDialogFragment.setArguments(bundle);
                break;

            case "assets":
                // From here on each case shows its dialog first, then attaches user_id and the
                // page id under a subject-specific key such as "asset_id", with "from" set to TAG.
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                assetShowDialogFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("asset_id", "" + id);
                bundle.putString("from", TAG);
                assetShowDialogFragment.setArguments(bundle);
                break;

            case "campaigns":
                CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();
                campaignShowDialogFragment.show(activity.getSupportFragmentManager(), "CampaignShowDF");
                bundle = new Bundle();
                // Only this case stores user_id as a long, so the campaign dialog must read it
                // with getLong; the other dialogs receive it as a String.
                bundle.putLong("user_id", user_id);
                bundle.putString("campaign_id", "" + id);
                bundle.putString("preview_mode", "normal");
                bundle.putString("from", TAG);
                campaignShowDialogFragment.setArguments(bundle);
                break;

            case "blogs":
                BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
                blogShowDialogFragment.show(activity.getSupportFragmentManager(), "BlogShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("blog_id", "" + id);
                bundle.putString("from", TAG);
                blogShowDialogFragment.setArguments(bundle);
                break;

            case "forums":
                ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
                forumShowDialogFragment.show(activity.getSupportFragmentManager(), "ForumShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("forum_id", "" + id);
                bundle.putString("from", TAG);
                forumShowDialogFragment.setArguments(bundle);
                break;

            case "projects":
                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                projectShowDialogFragment.show(activity.getSupportFragmentManager(), "ProjectShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("project_id", "" + id);
                bundle.putString("from", TAG);
                projectShowDialogFragment.setArguments(bundle);
                break;

            case "freelanceAds":
                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("freelanceAd_id", "" + id);
                bundle.putString("from", TAG);
                freelanceAdShowDialogFragment.setArguments(bundle);
                break;
            case "needs":
                NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                needShowDialogFragment.show(activity.getSupportFragmentManager(), "NeedShowFDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("need_id", "" + id);
                bundle.putString("from", TAG);
                needShowDialogFragment.setArguments(bundle);
                break;
            case "hirings":
                HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();
                hiringShowDialogFragment.show(activity.getSupportFragmentManager(), "HiringShowDF");
                bundle = new Bundle();
                bundle.putString("user_id", "" + user_id);
                bundle.putString("hiring_id", "" + id);
                bundle.putString("from", TAG);
                hiringShowDialogFragment.setArguments(bundle);
                break;
            default:
                // The OK callback returns null and does nothing else, so the sheet only informs
                // the user.
                MyCustomBottomSheet.showOk(
                        mContext,
                        mContext.getResources().getString(R.string.illegal_internal_link),
                        mContext.getResources().getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                break;
        }
    }

    /**
     * Opens the link in a WebViewDialogFragment under the key "webUrl"; as elsewhere, the
     * arguments are attached right after show(), before the dialog is created.
     */
    private void openLinkedWeb(String linked_web_url) {
        Bundle bundle = new Bundle();
        WebViewDialogFragment webViewDialogFragment = new WebViewDialogFragment();
        webViewDialogFragment.show(activity.getSupportFragmentManager(), "WebViewFragment");
        bundle.putString("webUrl", linked_web_url);
        webViewDialogFragment.setArguments(bundle);
    }
}
