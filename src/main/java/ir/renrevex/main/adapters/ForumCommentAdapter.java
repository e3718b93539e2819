/*
 * Shows forum comment events as RecyclerView rows with the commenter's avatar, name, date, a
 * clipped comment text and a checkbox for the confirmed state, and sends moderation and link
 * lookups to the server. Row clicks send POST requests through one VolleyService built in the
 * constructor. Every reply comes back through the single callback from initVolleyCallback, which
 * picks a branch by request tag: it refreshes rows, tells the Returning owner, or opens an in-app
 * dialog or web view. The inner filter keeps rows by approval state and writes them in through
 * replaceData, keeping a snapshot of the unfiltered list so later queries start from all rows.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import ir.renrevex.main.models.ForumEvent;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The constructor casts the Context to AppCompatActivity, so it must be one. Its support fragment
 * manager shows every dialog opened from a row.
 */
public class ForumCommentAdapter extends RecyclerView.Adapter<ForumCommentAdapter.MyViewHolder> implements Filterable {

    Context mContext;
    List<ForumEvent> dataList;
    /**
     * Snapshot of the unfiltered rows, null until the first publishResults. Once set, the filter
     * reads from it instead of dataList, because dataList then holds only the filtered rows.
     */
    List<ForumEvent> dataListTemp;
    /**
     * Reused result buffer of the filter, cleared at the start of each run and handed to
     * replaceData, which copies its contents into dataList.
     */
    List<ForumEvent> mFiltered = new ArrayList<>();
    AppCompatActivity activity;
    /**
     * Bitmap cache keyed by the event id cast to int. LruCache's default sizeOf counts each entry
     * as one, so the limit from the constructor caps the number of entries.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Scratch fields overwritten on every bind; they hold the cache lookup for the row being
     * bound.
     */
    Bitmap imageBitmap;
    Bitmap userImageBitmap;
    private final NewFilter mFilter;
    /**
     * Row count returned by getItemCount, kept equal to dataList.size() by the constructor and
     * replaceData.
     */
    private int size = 0;
    /**
     * Set false when performFiltering starts and true in publishResults.
     */
    boolean filter_is_activated = false;
    private final String TAG = "ForumCommentAdp";
    /**
     * Assigned by each view holder's constructor, so it is set before onBindViewHolder reads
     * role_code from it.
     */
    SharedPreferences pref;

    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, and VolleyService receives it at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;
    Returning returning;

    /**
     * Views of the row whose link lookup was sent last, one pair per link kind. The callback
     * restores these, so a newer click replaces the row an earlier reply will restore.
     */
    LinearLayoutCompat activeInternalLinkProgressbar;
    LinearLayoutCompat activeExternalLinkProgressbar;
    Button activeInternalLinkButton;
    Button activeExternalLinkButton;


    /**
     * A null or empty list is replaced with a new ArrayList, so dataList is never null. A
     * non-empty list is kept by reference, so replaceData later clears and refills the caller's
     * own list.
     */
    public ForumCommentAdapter(Context mContext, List<ForumEvent> dataList, Returning returning) {
        mFilter = new NewFilter();
        this.mContext = mContext;
        activity = (AppCompatActivity) mContext;
        this.returning = returning;

        // Heap limit in kilobytes. For example, a 256 MB heap gives 262144, and dividing by 32
        // gives a cacheSize of 8192.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;


        imageCash = new LruCache<>(cacheSize);
        if (!(dataList == null || dataList.isEmpty())) {
            this.dataList = dataList;
            size = this.dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

        // The order matters: VolleyService takes mResultCallback when it is built, and that field
        // is null until initVolleyCallback assigns it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_forum_comments, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Log.d(TAG, "onBind id :  " + dataList.get(position).getId());
        Log.d(TAG, "onBind operator_name :  " + dataList.get(position).getOperator_name());
        // Converts the stored image file name into the folder segment of the photo URL. A result
        // of "-1" makes the code fall back to a default image chosen by role.
        String userImagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getOperator_image());

        if (dataList.size() != 0) {
            String imageName = dataList.get(position).getOperator_image();
            // Shows at most 50 characters. The "more" view below appears only for longer texts: a
            // 120-character comment is clipped and gets the link, while a comment of exactly 50
            // characters does not.
            holder.tvForumCommentItemComment.setText(MyConvertors.clipText(dataList.get(position).getData(), 50));
            holder.tvForumCommentItemUserName.setText(dataList.get(position).getOperator_name());
            holder.tvForumCommentItemCreatedAtFa.setText(dataList.get(position).getCreated_at_fa());
            holder.cbForumCommentItemPresentable.setChecked(dataList.get(position).getConfirm());

            if (dataList.get(position).getData().length() > 50)
                holder.tvForumCommentItemCommentMore.setVisibility(View.VISIBLE);
            else
                holder.tvForumCommentItemCommentMore.setVisibility(View.GONE);

            holder.cbForumCommentItemPresentable.setChecked(dataList.get(position).getConfirm());

            // Both fields read the same key, so they are either the same bitmap or both null.
            imageBitmap = imageCash.get((int) dataList.get(position).getId());
            userImageBitmap = imageCash.get((int) dataList.get(position).getId());

            // Low-resolution preview at 5% of the target size, shown while the full avatar loads.
            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            // Cache hit: the cached bitmap is drawn directly unless the image name is "-1".
            if (userImageBitmap != null) {

                if (!Objects.equals(imageName, "-1")) {
                    holder.ivForumCommentItemUserImage.setVisibility(View.VISIBLE);
                    holder.ivForumCommentItemUserImage.setImageBitmap(imageBitmap);
                } else {
                    Log.d(TAG, "onBind_forum userImagePath : " + userImagePath);
                    String imageFileName = dataList.get(position).getOperator_image();
                    String imageFilePath = null;
                    // Uses the computed folder when it has one; otherwise it picks a default
                    // avatar by the logged-in role.
                    if (!Objects.equals(userImagePath, "-1"))
                        imageFilePath = "https://forum-app.example/photos/" + userImagePath + "/" + imageFileName;
                    else {
                        // A missing role_code counts as "21". Any role outside the three cases
                        // leaves imageFilePath null.
                        String userRoleCode = pref.getString("role_code", "21"); // which is for users
                        switch (userRoleCode) {
                            case "22": //companies
                                imageFilePath = "https://forum-app.example/photos/FX/companies.png";
                                break;
                            case "21": //users
                                imageFilePath = "https://forum-app.example/photos/FX/users.png";
                                break;
                            case "23": // charity
                                imageFilePath = "https://forum-app.example/photos/FX/charities.png";
                                break;
                        }
                    }
                    // Loads the avatar at 50x50, center-cropped. DiskCacheStrategy.ALL keeps both
                    // the source and the transformed image on disk.
                    Glide.with(mContext)
                            .load(imageFilePath)
                            .thumbnail(thumbnailBuilder.load(imageFilePath))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivForumCommentItemUserImage);
                }
            } else {
                // Cache miss: builds the avatar URL from the folder segment and the stored file
                // name.
                String operatorImageName = dataList.get(position).getOperator_image();
                Log.d(TAG, "onBind bitmap == null  operatorImageName: " + operatorImageName);
                String imagePath = "https://forum-app.example/photos/" + userImagePath + "/" + operatorImageName;
                if (!Objects.equals(userImagePath, "-1")) {
                    holder.ivForumCommentItemUserImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(imagePath)
                            .thumbnail(thumbnailBuilder.load(imagePath))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivForumCommentItemUserImage);
                } else {
                    Log.d(TAG, "onBind_forum userImagePath : " + userImagePath);
                    String imageFileName = dataList.get(position).getOperator_image();
                    String imageFilePath = null;
                    // Inside this branch userImagePath already equals "-1", so this test is false
                    // and the role-based default is always used.
                    if (!Objects.equals(userImagePath, "-1"))
                        imageFilePath = "https://forum-app.example/photos/" + userImagePath + "/" + imageFileName;
                    else {
                        String userRoleCode = pref.getString("role_code", "21"); // which is for users
                        switch (userRoleCode) {
                            case "22": //companies
                                imageFilePath = "https://forum-app.example/photos/FX/companies.png";
                                break;
                            case "21": //users
                                imageFilePath = "https://forum-app.example/photos/FX/users.png";
                                break;
                            case "23": // charity
                                imageFilePath = "https://forum-app.example/photos/FX/charities.png";
                                break;
                        }
                    }
                    Glide.with(mContext)
                            .load(imageFilePath)
                            .thumbnail(thumbnailBuilder.load(imageFilePath))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivForumCommentItemUserImage);
                }
            }

            // The checkbox has already toggled when onClick runs. Checked sends the confirm and
            // approve endpoints; unchecked sends the cancel and unapprove endpoints.
            holder.cbForumCommentItemPresentable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "ItemPresentable clicked. isChecked? : " + holder.cbForumCommentItemPresentable.isChecked());
                    String url;
                    String approvalUrl;
                    Map<String, String> params = new HashMap<>();
                    // Both values are turned into strings by concatenation. id is the event's id
                    // and comment_id is the commented item's id, and both requests get the same
                    // map.
                    params.put("id", dataList.get(position).getId() + "");
                    params.put("comment_id", dataList.get(position).getData_comment() + "");

                    if (holder.cbForumCommentItemPresentable.isChecked()) {
                        url = "https://forum-app.example/api/events/confirm_forum_comment";
                        approvalUrl = "https://forum-app.example/api/forum_comments/approve_forum_comment";
                    } else {
                        url = "https://forum-app.example/api/events/cancel_forum_comment";
                        approvalUrl = "https://forum-app.example/api/forum_comments/unApprove_forum_comment";
                    }
                    // Two independent requests whose replies may arrive in any order. Only a
                    // CONFIRM_CANCEL success notifies the owner. An error on either one rebinds
                    // all rows, which resets each checkbox to its model's getConfirm value.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "CONFIRM_CANCEL");
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, approvalUrl, null, params, "APPROVE_UN_APPROVE");
                    MyErrorController myErrorController = new MyErrorController(mContext);
                    // Shows the progress indicator. The first reply of either request, success or
                    // error, hides it again.
                    myErrorController.showProgressbar();
                }
            });

            // Opens the full, unclipped comment text, which the row only shows clipped.
            holder.tvForumCommentItemCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyServerMessageController serverMessageController = new MyServerMessageController(mContext);
                    serverMessageController.showContent(dataList.get(position).getData());
                }
            });

            // Opens the commenter's profile. The Bundle is set right after show(), which only
            // commits a transaction that runs later, so the arguments are in place before the
            // dialog is created.
            holder.llForumCommentItemUserContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileShowDialogFragment fragment = new ProfileShowDialogFragment();
                    fragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", dataList.get(position).getOperator_id() + "");
                    bundle.putString("from", "ForumCommentsAdp");
                    fragment.setArguments(bundle);
                }
            });

            // Hides the button and shows the row's progress view. It records both views in the
            // shared fields before sending, so the reply can switch them back.
            holder.btForumCommentInternalLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.btForumCommentInternalLink.setVisibility(View.GONE);
                    holder.llForumCommentInternalLinkProgressbar.setVisibility(View.VISIBLE);
                    activeInternalLinkProgressbar = holder.llForumCommentInternalLinkProgressbar;
                    activeInternalLinkButton = holder.btForumCommentInternalLink;
                    getInternalLink(position);
                }
            });


            // Works like the internal link button, using the external fields and request tag.
            holder.btForumCommentExternalLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.btForumCommentExternalLink.setVisibility(View.GONE);
                    holder.llForumCommentExternalLinkProgressbar.setVisibility(View.VISIBLE);
                    activeExternalLinkProgressbar = holder.llForumCommentExternalLinkProgressbar;
                    activeExternalLinkButton = holder.btForumCommentExternalLink;
                    getExternalLink(position);
                }
            });
        }
    }

    /**
     * Returns the cached size instead of asking dataList, so any change to dataList must also
     * update size.
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Returns the event id. RecyclerView consults it only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }


    /**
     * Replaces the rows in place and redraws everything. all must not be dataList itself, because
     * clear() would empty it before addAll runs.
     */
    public void replaceData(@NonNull List<ForumEvent> all) {
        Log.d(TAG, "replaceData list.size :  " + all.size());
        dataList.clear();
        dataList.addAll(all);
        size = dataList.size();
        notifyDataSetChanged();
    }


    /**
     * Inner, not static, because its constructor writes the adapter's pref field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivForumCommentItemUserImage;
        ImageView ivForumCommentItemHide;
        TextView tvForumCommentItemUserName;
        TextView tvForumCommentItemCreatedAtFa;
        TextView tvForumCommentItemComment;
        TextView tvForumCommentItemCommentMore;
        CheckBox cbForumCommentItemPresentable;
        LinearLayoutCompat llForumCommentItemUserContainer;
        CardView cvForumCommentItem;
        Button btForumCommentInternalLink;
        Button btForumCommentExternalLink;

        LinearLayoutCompat llForumCommentInternalLinkProgressbar;
        LinearLayoutCompat llForumCommentExternalLinkProgressbar;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivForumCommentItemUserImage = itemView.findViewById(R.id.iv_forum_comment_item_user_image);
            tvForumCommentItemUserName = itemView.findViewById(R.id.tv_forum_comment_item_user_name);
            tvForumCommentItemCreatedAtFa = itemView.findViewById(R.id.tv_forum_comment_item_created_at_fa);
            tvForumCommentItemComment = itemView.findViewById(R.id.tv_forum_comment_item_comment);
            tvForumCommentItemCommentMore = itemView.findViewById(R.id.tv_forum_comment_item_comment_more);
            cbForumCommentItemPresentable = itemView.findViewById(R.id.cb_forum_comment_item_presentable);

            llForumCommentItemUserContainer = itemView.findViewById(R.id.ll_forum_comment_item_user_container);
            cvForumCommentItem = itemView.findViewById(R.id.cv_forum_comment_item);
            btForumCommentInternalLink = itemView.findViewById(R.id.bt_forum_comment_internal_link);
            btForumCommentExternalLink = itemView.findViewById(R.id.bt_forum_comment_external_link);

            llForumCommentInternalLinkProgressbar = itemView.findViewById(R.id.ll_forum_comment_internal_link_progressbar);
            llForumCommentExternalLinkProgressbar = itemView.findViewById(R.id.ll_forum_comment_external_link_progressbar);

            // Every holder assigns the same preferences file again, so pref is set once the first
            // row has been created.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
    }

    /**
     * Asks the server what the comment links to inside the app. The reply, tagged
     * GET_INTERNAL_LINK, is either "no_match" or a pipe-separated triple handled by
     * openLinkedPage.
     */
    private void getInternalLink(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", dataList.get(position).getData_comment() + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://forum-app.example/api/forum_comments/get_internal_link", null, params, "GET_INTERNAL_LINK");
    }

    /**
     * The reply, tagged GET_EXTERNAL_LINK, is "no_match", "-1" or a URL handled by openLinkedWeb.
     */
    private void getExternalLink(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", dataList.get(position).getData_comment() + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://forum-app.example/api/forum_comments/get_external_link", null, params, "GET_EXTERNAL_LINK");
    }


    /**
     * One callback serves every request this adapter sends, and tag selects the branch. Errors
     * are only logged.
     */
    void initVolleyCallback() {
        // Every success first hides the progress indicator, including link lookups that never
        // showed it.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.hideProgressbar();

                // A tag not listed here is ignored after the progress indicator is hidden.
                switch (tag) {
                    case "OPERATOR_HIDDEN":
                    // The owner receives "ok" and all rows rebind from the current model values.
                    case "CONFIRM_CANCEL": {
                        Log.d(TAG, "CONFIRM_CANCEL / OPERATOR_HIDDEN : " + response);
                        returning.return_value("ok");
                        notifyDataSetChanged();
                        break;
                    }
                    case "APPROVE_UN_APPROVE": {
                        Log.d(TAG, "APPROVE_UN_APPROVE : " + response);
                        break;
                    }

                    case "GET_INTERNAL_LINK": {
                        Log.d(TAG, "GET_INTERNAL_LINK : " + response);
                        // The button is restored before the reply is acted on, so it comes back
                        // even when only a bottom sheet follows.
                        activeInternalLinkProgressbar.setVisibility(View.GONE);
                        activeInternalLinkButton.setVisibility(View.VISIBLE);
                        if (!Objects.equals(response, "no_match"))
                            openLinkedPage(response);
                        else {
                            MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.no_internal_link),
                                    mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                        }
                        break;
                    }
                    case "GET_EXTERNAL_LINK": {
                        Log.d(TAG, "GET_EXTERNAL_LINK : " + response);
                        activeExternalLinkProgressbar.setVisibility(View.GONE);
                        activeExternalLinkButton.setVisibility(View.VISIBLE);
                        if (!Objects.equals(response, "no_match"))
                            openLinkedWeb(response);
                        else {
                            MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.no_external_link),
                                    mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // The button is restored only when a row has recorded one. Moderation errors
                // rebind the rows so the checkboxes match the model again.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                if (Objects.equals(tag, "GET_INTERNAL_LINK") && activeInternalLinkButton != null) {
                    activeInternalLinkProgressbar.setVisibility(View.GONE);
                    activeInternalLinkButton.setVisibility(View.VISIBLE);
                } else if (Objects.equals(tag, "GET_EXTERNAL_LINK") && activeExternalLinkButton != null) {
                    activeExternalLinkProgressbar.setVisibility(View.GONE);
                    activeExternalLinkButton.setVisibility(View.VISIBLE);
                } else if (Objects.equals(tag, "CONFIRM_CANCEL") || Objects.equals(tag, "APPROVE_UN_APPROVE")) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    /**
     * Expects "subject|id|userId". For example, "blogs|15|7" opens BlogShowDialogFragment with
     * blog_id "15" and user_id "7". A reply with fewer than three fields would throw
     * ArrayIndexOutOfBoundsException.
     */
    private void openLinkedPage(String response) {
        // The pipe is escaped because split takes a regex, and an unescaped "|" would split
        // between every character.
        String[] parts = response.split("\\|");
        String linkedPageSubject = parts[0];
        String linkedPageId = parts[1];
        String linkedPageUserId = parts[2];

        Log.d(TAG, "openLinkedPage linkedPageSubject : " + linkedPageSubject);
        Log.d(TAG, "openLinkedPage linkedPageId : " + linkedPageId);
        Log.d(TAG, "openLinkedPage linkedPageUserId : " + linkedPageUserId);

        // An id of "-1" or "0" means there is no linked page, and the else branch shows the
        // no_internal_link sheet.
        if (!Objects.equals(linkedPageId, "-1") && !Objects.equals(linkedPageId, "0")) {

            Bundle bundle = new Bundle();

            switch (linkedPageSubject) {
                case "campaigns":
                    CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();
                    campaignShowDialogFragment.show(activity.getSupportFragmentManager(), "CampaignShowDF");
                    // Only campaigns pass user_id as a long. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    bundle.putLong("user_id", Long.parseLong(linkedPageUserId));
                    bundle.putString("campaign_id", linkedPageId);
                    bundle.putString("preview_mode", "normal");
                    bundle.putString("from", "ForumCommentAdp");
                    campaignShowDialogFragment.setArguments(bundle);
                    break;
                case "assets":
                    AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                    assetShowDialogFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("asset_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    assetShowDialogFragment.setArguments(bundle);
                    break;
                case "blogs":
                    BlogShowDialogFragment showDialogFragment = new BlogShowDialogFragment();
                    showDialogFragment.show(activity.getSupportFragmentManager(), "BlogShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("blog_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    showDialogFragment.setArguments(bundle);
                    break;
                case "forums":
                    ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
                    forumShowDialogFragment.show(activity.getSupportFragmentManager(), "ForumShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("forum_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    forumShowDialogFragment.setArguments(bundle);
                    break;
                case "freelanceAds":
                    FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                    freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("freelanceAd_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    freelanceAdShowDialogFragment.setArguments(bundle);
                    break;
                case "hirings":
                    HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();
                    hiringShowDialogFragment.show(activity.getSupportFragmentManager(), "HiringShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("hiring_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    hiringShowDialogFragment.setArguments(bundle);
                    break;
                case "needs":
                    NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                    needShowDialogFragment.show(activity.getSupportFragmentManager(), "NeedShowFDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("need_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    needShowDialogFragment.setArguments(bundle);
                    break;
                case "projects":
                    ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                    projectShowDialogFragment.show(activity.getSupportFragmentManager(), "ProjectShowDF");
                    bundle.putString("user_id", linkedPageUserId);
                    bundle.putString("project_id", linkedPageId);
                    bundle.putString("from", "ForumCommentAdp");
                    projectShowDialogFragment.setArguments(bundle);
                    break;
                // For profile subjects the id itself is the user id, so the third field is not
                // used.
                case "users":
                case "companies":
                case "charities":
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                    bundle.putString("user_id", linkedPageId);
                    bundle.putString("from", "blogShow");
                    profileShowDialogFragment.setArguments(bundle);
                    break;

                // Any other subject gets the illegal_internal_link sheet.
                default:
                    MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.illegal_internal_link),
                            mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
            }

        } else {
            {
                MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.no_internal_link),
                        mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        }
    }

    /**
     * "-1" means there is no external address. Any other value goes to the web view as webUrl
     * unchanged.
     */
    private void openLinkedWeb(String response) {
        if (Objects.equals(response, "-1"))
            MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.no_external_link),
                    mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        else {
            Bundle bundle = new Bundle();
            WebViewDialogFragment webViewFragment = new WebViewDialogFragment();
            webViewFragment.show(activity.getSupportFragmentManager(), "WebViewFragment");
            bundle.putString("webUrl", response);
            webViewFragment.setArguments(bundle);
        }
    }


    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread. Both
     * share mFiltered, so a new query can clear it while the last result is being published.
     */
    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.d(TAG, "FilterResults charSequence :  " + charSequence);
            // Start from the full list, so each query starts from all rows. On the first run
            // dataListTemp is null and dataList is still unfiltered.
            filter_is_activated = false;
            List<ForumEvent> source = new ArrayList<>(dataListTemp != null ? dataListTemp : dataList);

            mFiltered.clear();
            final FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                // query is empty. so return all results
                mFiltered.addAll(source);
            } else {
                // lowercase the query to get case insensitive search
                final String filterPatternLowerCase = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                String confirm;
                Log.d(TAG, " FilterResults dataList.size() :  " + source.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPatternLowerCase);
                // A row is kept when the query contains its label: "approved" for confirmed rows,
                // "refused" otherwise. "Approved" keeps only confirmed rows, "approved refused"
                // keeps all rows, and "app" keeps none, because the query must contain the label
                // rather than the other way round.
                for (ForumEvent data : source) {
                    Log.d(TAG, "FilterResults data id:  " + data.getId());

                    if (data.getConfirm())
                        confirm = "approved";
                    else
                        confirm = "refused";

                    Log.d(TAG, "FilterResults id :  " + data.getId());
                    Log.d(TAG, "FilterResults confirm :  " + data.getConfirm());
                    Log.d(TAG, "FilterResults comment :  " + confirm);

                    // The label is already lowercase, so toLowerCase here does not change it.
                    if (filterPatternLowerCase.contains(confirm.toLowerCase())) {
                        Log.d("FilterResults", "data index :  " + source.indexOf(data));
                        mFiltered.add(data);
                        Log.d("FilterResults", "mFiltered index :  " + mFiltered.indexOf(data));
                    }
                }
            }
            // values points at mFiltered itself, and publishResults reads mFiltered directly
            // rather than results.values.
            results.values = mFiltered;
            results.count = mFiltered.size();
            Log.d(TAG, "FilterResults results.count :  " + results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Take the snapshot before replaceData overwrites dataList with the filtered rows.
            // It is taken only on the first run, while dataList is still unfiltered.
            if (dataListTemp == null)
                dataListTemp = new ArrayList<>(dataList);
            Log.d(TAG, "publishResults dataListTemp size:  " + dataListTemp.size());
            filter_is_activated = true;

            // Copies the filtered rows into dataList, updates size and redraws all rows.
            replaceData(mFiltered);
        }
    }
}
